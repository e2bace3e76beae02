/*
 * Wraps one PathEscape value, set to msopathEscapeExtension when built without an argument.
 */
package app.sheet;

public final class PathEscapeHolder {

  PathEscape escape;

  public PathEscapeHolder() {
    this.escape = PathEscape.msopathEscapeExtension;
  }

  public PathEscapeHolder(PathEscape escape) {
    this.escape = escape;
  }

}

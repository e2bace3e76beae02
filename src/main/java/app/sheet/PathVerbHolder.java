/*
 * Wraps one PathSegmentType value, set to msopathLineTo when built without an argument.
 */
package app.sheet;

public final class PathVerbHolder {

  PathSegmentType verb;

  public PathVerbHolder() {
    this.verb = PathSegmentType.msopathLineTo;
  }

  public PathVerbHolder(PathSegmentType verb) {
    this.verb = verb;
  }

}

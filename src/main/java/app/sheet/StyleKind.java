/*
 * Enum with the single style kind NORMAL, constructed with the int value 0.
 */
package app.sheet;

public enum StyleKind
{
  NORMAL(0);

  private StyleKind(int value) {}
}

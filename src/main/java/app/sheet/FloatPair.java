/*
 * Mutable x and y float pair, built by the constructor or the static of factory.
 */
package app.sheet;

public final class FloatPair {
  public float x;
  public float y;

  public static FloatPair of(float x, float y) {
    return new FloatPair(x, y);
  }

  public FloatPair(float x, float y) {
    this.x = x;
    this.y = y;
  }
}

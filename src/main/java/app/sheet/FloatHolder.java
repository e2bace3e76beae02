/*
 * One public mutable float, boxed so several callers can share and change a value.
 */
package app.sheet;

public final class FloatHolder {
  public float value;

  public FloatHolder(float value) {
    this.value = value;
  }
}

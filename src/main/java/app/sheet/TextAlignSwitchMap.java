/*
 * Table from TextAlignment2 ordinals to case numbers: left 1, center 2, right 3, justified 4, and
 * any other constant 0. A NoSuchFieldError from a missing constant is caught and leaves only that
 * slot 0.
 */
package app.sheet;

public final class TextAlignSwitchMap {
  public static final int[] $SwitchMap$o2$TextAlignment = new int[TextAlignment2.values().length];

  static {
    try {
      $SwitchMap$o2$TextAlignment[TextAlignment2._ta_left.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }

    try {
      $SwitchMap$o2$TextAlignment[TextAlignment2._ta_center.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }

    try {
      $SwitchMap$o2$TextAlignment[TextAlignment2._ta_right.ordinal()] = 3;
    } catch (NoSuchFieldError e) {
    }

    try {
      $SwitchMap$o2$TextAlignment[TextAlignment2._ta_justified.ordinal()] = 4;
    } catch (NoSuchFieldError e) {
    }
  }
}

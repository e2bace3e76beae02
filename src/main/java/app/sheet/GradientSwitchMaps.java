/*
 * Static tables from enum ordinals to fixed case numbers: GradientStyle maps to 1–4 and
 * GradientTileAlignment to 1–5, and every unlisted constant stays at 0. Each store sits in its own
 * try block. A constant missing at run time throws NoSuchFieldError, which is swallowed, so only
 * that slot stays 0 and the rest of initialization carries on.
 */
package app.sheet;

public final class GradientSwitchMaps {
  /**
   * Sized and indexed by GradientTileAlignment ordinals and assigned in the static block; for
   * example, _gdt_centered gives 3.
   */
  public static final int[] $SwitchMap$o2$GradientDirection;
  public static final int[] $SwitchMap$o2$GradientStyle = new int[GradientStyle.values().length];

  static {
    try {
      $SwitchMap$o2$GradientStyle[GradientStyle._gs_linear.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }

    try {
      $SwitchMap$o2$GradientStyle[GradientStyle._gs_rectanguar.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }

    try {
      $SwitchMap$o2$GradientStyle[GradientStyle._gs_path.ordinal()] = 3;
    } catch (NoSuchFieldError e) {
    }

    try {
      $SwitchMap$o2$GradientStyle[GradientStyle._gs_radial.ordinal()] = 4;
    } catch (NoSuchFieldError e) {
    }

    $SwitchMap$o2$GradientDirection = new int[GradientTileAlignment.values().length];

    try {
      $SwitchMap$o2$GradientDirection[GradientTileAlignment._gdt_upper_left.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }

    try {
      $SwitchMap$o2$GradientDirection[GradientTileAlignment._gdt_upper_right.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }

    try {
      $SwitchMap$o2$GradientDirection[GradientTileAlignment._gdt_centered.ordinal()] = 3;
    } catch (NoSuchFieldError e) {
    }

    try {
      $SwitchMap$o2$GradientDirection[GradientTileAlignment._gdt_lower_left.ordinal()] = 4;
    } catch (NoSuchFieldError e) {
    }

    try {
      $SwitchMap$o2$GradientDirection[GradientTileAlignment._gdt_lower_right.ordinal()] = 5;
    } catch (NoSuchFieldError e) {
    }
  }
}

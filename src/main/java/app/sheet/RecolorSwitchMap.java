/*
 * Package-private table from RecolorType ordinals to case numbers 1–6, running from _rt_duotone to
 * _rt_no_recolor in the listed order; constants not listed stay 0. A constant missing at run time
 * throws NoSuchFieldError, which is caught, so only its own slot stays 0.
 */
package app.sheet;

final class RecolorSwitchMap {
  static final int[] $SwitchMap$o2$RecolorType = new int[RecolorType.values().length];

  static {
    try {
      $SwitchMap$o2$RecolorType[RecolorType._rt_duotone.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }

    try {
      $SwitchMap$o2$RecolorType[RecolorType._rt_bw_25_pct.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }

    try {
      $SwitchMap$o2$RecolorType[RecolorType._rt_bw_50_pct.ordinal()] = 3;
    } catch (NoSuchFieldError e) {
    }

    try {
      $SwitchMap$o2$RecolorType[RecolorType._rt_bw_75_pct.ordinal()] = 4;
    } catch (NoSuchFieldError e) {
    }

    try {
      $SwitchMap$o2$RecolorType[RecolorType._rt_greyscale.ordinal()] = 5;
    } catch (NoSuchFieldError e) {
    }

    try {
      $SwitchMap$o2$RecolorType[RecolorType._rt_no_recolor.ordinal()] = 6;
    } catch (NoSuchFieldError e) {
    }
  }
}

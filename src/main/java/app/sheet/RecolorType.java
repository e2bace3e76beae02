package app.sheet;

/**
 * Recoloring applied to a picture when it is drawn: none, greyscale, black and white cut at a
 * quarter, half or three quarters of the grey range, or a duotone between two colors.
 */
public enum RecolorType {
  _rt_no_recolor,
  _rt_greyscale,
  _rt_bw_25_pct,
  _rt_bw_50_pct,
  _rt_bw_75_pct,
  _rt_duotone;
}

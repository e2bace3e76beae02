/*
 * Table regions: first and last row and column, odd and even bands, and the four corner cells,
 * coded 0 to 11.
 */
package app.sheet;

public enum TableConditionalRegion {
  _dtcf_first_row(0),
  _dtcf_last_row(1),
  _dtcf_first_col(2),
  _dtcf_last_col(3),
  _dtcf_odd_h_band(4),
  _dtcf_odd_v_band(5),
  _dtcf_even_h_band(6),
  _dtcf_even_v_band(7),
  _dtcf_first_row_first_col(8),
  _dtcf_first_row_last_col(9),
  _dtcf_last_row_first_col(10),
  _dtcf_last_row_last_col(11);

  private TableConditionalRegion(int code) {}
}

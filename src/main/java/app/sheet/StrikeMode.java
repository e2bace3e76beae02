/*
 * Strike-through modes invalid, none, single and double, coded -1 to 2.
 */
package app.sheet;

public enum StrikeMode {
  _dss_invalid(-1),
  _dss_none(0),
  _dss_single(1),
  _dss_double(2);

  private StrikeMode(int code) {}
}

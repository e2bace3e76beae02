/*
 * Mutable holder for a strike mode, defaulting to _dss_none when none is given.
 */
package app.sheet;

public final class StrikeHolder {
  public StrikeMode strike = StrikeMode._dss_none;

  public StrikeHolder() {
    super();
    this.strike = StrikeMode._dss_none;
  }
  
  public StrikeHolder(StrikeMode strike) {
    this.strike = strike;
  }
}

/*
 * Mutable holder for a CaseType, defaulting to _dcs_normal unless one is given.
 */
package app.sheet;

public final class ModeHolder {
  CaseType mode = CaseType._dcs_normal;

  public ModeHolder() {
    super();
    this.mode = CaseType._dcs_normal;
  }
  
  public ModeHolder(CaseType mode) {
    this.mode = mode;
  }
  
}

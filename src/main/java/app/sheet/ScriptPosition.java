/*
 * Script positions with values -1 to 2, where -1 marks an invalid position.
 */
package app.sheet;

public enum ScriptPosition {
  _dsss_invalid(-1),
  _dsss_normal(0),
  _dsss_superscript(1),
  _dsss_subscript(2);
  
  /**
   * Unknown values fall back to _dsss_normal, while -1 still maps to _dsss_invalid.
   */
  public static ScriptPosition fromValue(int value) {
    ScriptPosition result = _dsss_normal;
    for (ScriptPosition val : ScriptPosition.values()) { 
      if (val.value == value) {
        result = val;
        break;
      }
    }
    return result;
  }
  
  public final int value;

  private ScriptPosition(int value) {
    this.value = value;
  }
}

/*
 * Maps the integer codes 1 and 3 to update modes.
 */
package app.sheet;

public enum OleUpdateMode {

  OU_Always       (1),
  OU_OnCall       (3);

  final int code;

  private OleUpdateMode(int code) {
    this.code = code;
  }

  /**
   * Scans values() in order. Any code other than 1 or 3 falls back to OU_Always, so this never
   * returns null.
   */
  public static OleUpdateMode fromCode(int code) {
    OleUpdateMode result = OU_Always;
    OleUpdateMode[] values = values();
    int length = values.length;
    for (int i = 0; i < length; i++) {
      OleUpdateMode value = values[i];
      if (value.code == code) {
        result = value;
        break;
      }
    }
    return result;
  }

}

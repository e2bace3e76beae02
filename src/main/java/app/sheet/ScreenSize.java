/*
 * Maps the integer codes 0 to 10 to screen size constants through a linear lookup.
 */
package app.sheet;

public enum ScreenSize {

  MSOWOPTScreenSize544x376    (0),
  /**
   * Shares code 0 with the constant above. fromCode stops at the first match, so code 0 always
   * yields MSOWOPTScreenSize544x376 and never this constant.
   */
  MSOWOPTScreenSizeWebTV      (0),
  MSOWOPTScreenSize640x480    (1),
  MSOWOPTScreenSize720x512    (2),
  MSOWOPTScreenSize800x600    (3),
  MSOWOPTScreenSize1024x768   (4),
  MSOWOPTScreenSize1152x882   (5),
  MSOWOPTScreenSize1152x900   (6),
  MSOWOPTScreenSize1280x1024  (7),
  MSOWOPTScreenSize1600x1200  (8),
  MSOWOPTScreenSize1800x1440  (9),
  MSOWOPTScreenSize1920x1200  (10);

  final int code;

  private ScreenSize(int code) {
    this.code = code;
  }

  /**
   * Scans in declaration order. Codes outside 0 to 10 also fall back to MSOWOPTScreenSize544x376.
   */
  public static ScreenSize fromCode(int code) {
    ScreenSize result = MSOWOPTScreenSize544x376;
    ScreenSize[] values = values();
    int length = values.length;
    for (int i = 0; i < length; i++) {
      ScreenSize value = values[i];
      if (value.code == code) {
        result = value;
        break;
      }
    }
    return result;
  }

}

package app.sheet;

/**
 * Format of the bytes of an embedded picture. The code is the value that a picture node writes
 * into its two-byte field when the document tree is copied or saved.
 */
public enum ImageType {
  _it_unknown(0),
  _it_jpeg(1),
  _it_png(2),
  _it_emf(3),
  _it_wmf(4),
  _it_pict(5),
  _it_dib(6),
  _it_tiff(7),
  _it_gif(8);

  /**
   * A code with no match yields _it_unknown.
   */
  public static ImageType fromCode(int code) {
    ImageType result = _it_unknown;
    for (ImageType val : ImageType.values()) {
      if (val.code == code) {
        result = val;
        break;
      }
    }
    return result;
  }

  public final int code;

  private ImageType(int code) {
    this.code = code;
  }
}

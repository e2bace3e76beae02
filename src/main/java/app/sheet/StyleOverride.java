package app.sheet;

/**
 * Character style with a bitmask saying which fields are overridden.
 */
public final class StyleOverride extends CharStyle {
  public int flags;

  /**
   * Copies only the fields whose bits are set in the other's flags, then takes its flags whole
   * instead of combining them. Example: flags 0x09 copy bold and font size.
   */
  public final void mergeFrom(StyleOverride other) {
    if ((other.flags & 0x01) > 0) {
      this.bold = other.bold;
    }

    if ((other.flags & 0x02) > 0) {
      this.italic = other.italic;
    }

    if ((other.flags & 0x04) > 0) {
      this.underline = other.underline;
    }

    if ((other.flags & 0x08) > 0) {
      this.fontSize = other.fontSize;
    }

    if ((other.flags & 0x20) > 0) {
      this.color = other.color;
    }

    if ((other.flags & 0x40) > 0) {
      this.highlight = other.highlight;
    }

    if ((other.flags & 0x10) > 0) {
      this.fontName = other.fontName;
    }

    this.flags = other.flags;
  }
}

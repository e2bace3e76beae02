/*
 * Three shared flags, keyed by one character each, that test bold, italic or underline on a
 * CharacterStyle and name themselves.
 */
package app.sheet;

/**
 * Simple bold, italic or underline checker
 * 
 */
public final class StyleFlag {
  public static StyleFlag BOLD = new StyleFlag('b');
  public static StyleFlag ITALIC = new StyleFlag('i');
  public static StyleFlag UNDERLINE = new StyleFlag('u');

  private char style;

  private StyleFlag(char d) {
    this.style = d;
  }

  public final boolean isSetIn(CharacterStyle d) {
    // A null style counts as having no flag set.
    if (d != null) {
      switch (this.style) {
      case 'b':
        return d.isBold();
      case 'i':
        return d.isItalic();
      case 'u':
        // Underline counts as set for any style other than the none value.
        return d.getUnderline() != UnderlineStyle._dus_none;
      }
    }
    return false;
  }

  @Override
  public final String toString() {
    switch (this.style) {
    case 'b':
      return "Bold";
    case 'i':
      return "Italic";
    case 'u':
      return "Underline";
    }

    // Reached only for a key other than the three defined ones.
    return "?";
  }
}

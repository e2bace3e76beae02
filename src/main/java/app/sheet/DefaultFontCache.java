/*
 * Holds the default text attributes (bold, italic, underline, strike, size 11 and a colour value)
 * and a default font built from "Helvetica" through CurrencySymbols.copyOrDefault, shared through
 * one lazily created instance. Shape properties ask it for a font when they have none of their
 * own.
 */
package app.sheet;

final class DefaultFontCache
  extends RefCountedObject
{
  private static DefaultFontCache instance = null;
  private boolean defaultBold = false;
  private boolean defaultItalic = false;
  private boolean defaultUnderline = false;
  private boolean defaultStrike = false;
  public double defaultSize = 11.0D;
  private TextBuffer3 font = null;
  public int defaultColor = -256;
  
  /**
   * The instance is created on the first call and the same object is returned afterwards; dispose
   * does not clear it, so after dispose this still returns that object, whose font is then null.
   */
  public static DefaultFontCache getInstance()
  {
    if (instance == null) {
      instance = new DefaultFontCache();
    }
    return instance;
  }
  
  public DefaultFontCache()
  {
    LineSpacingKind initialSpacing = LineSpacingKind._line_spacing_multiplier;
    
    this.defaultBold = false;
    this.defaultItalic = false;
    this.defaultUnderline = false;
    this.defaultStrike = false;
    this.defaultColor = -256;
    this.defaultSize = 11.0D;
    this.font = CurrencySymbols.copyOrDefault(new TextBuffer3("Helvetica"), false, TriState._invalid_bool);
    
    LineSpacingKind finalSpacing = LineSpacingKind._line_spacing_multiplier;
  }
  
  @Override
  public final void dispose()
  {
    // The font is released once and set to null, so a second dispose does nothing and getFont then
    // returns null.
    if (this.font != null)
    {
      this.font.release();
      this.font = null;
    }
  }
  
  public final TextBuffer3 getFont()
  {
    // Each call retains the font, so the caller holds a reference it must release.
    return (TextBuffer3)(this.font == null ? null : this.font.retain());
  }
}

/*
 * Keeps the drawing properties of a shape: a pending Timestamp, a line style list, an optional
 * effect, a randomly generated text frame id, two optional fonts and a scale. The fonts are owned
 * references: the setters retain the new font and release the old one, and the getters fall back
 * to the shared DefaultFontCache font when none is set. enable and disable switch the active flag
 * and manage the pending Timestamp, and dispose releases every owned member.
 */
package app.sheet;

public class ShapeProperties5
  extends RefCountedObject
{
  /**
   * Set by enable and cleared by disable; it is separate from the enabled field, which only
   * setEnabled changes.
   */
  public boolean active = false;
  public Timestamp pending = null;
  public ShapeBucketList lineStyle = null;
  public boolean enabled = false;
  public ShapeEffect effect = null;
  private Guid textFrame = null;
  private TextBuffer3 primaryFont = null;
  private TextBuffer3 secondaryFont = null;
  /**
   * Starts at 0.5 from the constructor; setScale stores any value with no range check.
   */
  private double scale = 0.0D;
  
  public ShapeProperties5()
  {
    this.active = false;
    this.pending = null;
    this.lineStyle = new ShapeBucketList();
    this.enabled = false;
    this.effect = null;
    this.primaryFont = null;
    this.secondaryFont = null;
    // Each instance gets its own random Guid, and getTextFrame returns this same object without
    // retaining it, so the caller does not own it.
    this.textFrame = new Guid();
    this.textFrame.randomize();
    this.scale = 0.5D;
  }
  
  @Override
  public void dispose()
  {
    if (this.pending != null)
    {
      this.pending.release();
      this.pending = null;
    }
    if (this.lineStyle != null)
    {
      this.lineStyle.release();
      this.lineStyle = null;
    }
    if (this.effect != null)
    {
      this.effect.release();
      this.effect = null;
    }
    if (this.textFrame != null)
    {
      this.textFrame.release();
      this.textFrame = null;
    }
    if (this.primaryFont != null)
    {
      this.primaryFont.release();
      this.primaryFont = null;
    }
    if (this.secondaryFont != null)
    {
      this.secondaryFont.release();
      this.secondaryFont = null;
    }
  }
  
  /**
   * Each font is retained, so both objects hold their own reference. The target's previous fonts
   * are released when replaced.
   */
  public final void copyFontsTo(ShapeProperties5 target)
  {
    target.setPrimaryFont(this.primaryFont);
    
    target.setSecondaryFont(this.secondaryFont);
  }
  
  public RefCountedObject findRelated(RefCountedObject owner)
  {
    return null;
  }
  
  public int getIndex()
  {
    // With no effect this is -1, and with a ShapeEffect present it is also -1, since that class
    // always returns -1.
    int index = -1;
    if (this.effect != null) {
      index = this.effect.getIndex();
    }
    return index;
  }
  
  public final Guid getTextFrame()
  {
    return this.textFrame;
  }
  
  /**
   * Always replaces any pending Timestamp with a fresh one.
   */
  public final void enable()
  {
    this.active = true;
    if (this.pending != null)
    {
      this.pending.release();
      this.pending = null;
    }
    this.pending = new Timestamp();
  }
  
  /**
   * With releasePending false, the pending Timestamp is kept for a later caller.
   */
  public final void disable(boolean releasePending)
  {
    this.active = false;
    if ((releasePending) && (this.pending != null))
    {
      this.pending.release();
      this.pending = null;
    }
  }
  
  public boolean isEnabled()
  {
    return this.enabled;
  }
  
  public boolean setEnabled(boolean value)
  {
    // The old value is returned so a caller can restore it: with enabled false, setEnabled(true)
    // returns false.
    boolean previous = this.enabled;
    this.enabled = value;
    return previous;
  }
  
  public final boolean isLineVisible()
  {
    boolean visible;
    // Reads the flag from the line style list created in the constructor; after dispose lineStyle
    // is null.
    return visible = this.lineStyle.enabled;
  }
  
  public final void setStyle(ObjectHandler action)
  {
    this.lineStyle.addShape(action);
  }
  
  public final void setFont(TextBuffer3 value)
  {
    this.lineStyle.endBatch(value);
  }
  
  public TextBuffer3 getPrimaryFont()
  {
    return resolvePrimaryFont();
  }
  
  // Falls back to the shared default font when no primary font is set.
  private TextBuffer3 resolvePrimaryFont()
  {
    TextBuffer3 result;
    // Neither branch retains the result, so the caller gets a reference it does not own and must
    // retain it to keep it beyond this object or the cache.
    if (this.primaryFont != null)
    {
      result = this.primaryFont;
    }
    else
    {
      DefaultFontCache defaults = DefaultFontCache.getInstance();
      result = defaults.getFont();
      // The release balances the retain made in DefaultFontCache.getFont, so the cache keeps
      // holding the font and the caller is handed a borrowed reference.
      if (result != null) {
        result.release();
      }
    }
    return result;
  }
  
  public TextBuffer3 getSecondaryFont()
  {
    return resolveSecondaryFont();
  }
  
  // Falls back to the shared default font when no secondary font is set.
  private TextBuffer3 resolveSecondaryFont()
  {
    TextBuffer3 result;
    if (this.secondaryFont != null)
    {
      result = this.secondaryFont;
    }
    else
    {
      DefaultFontCache defaults = DefaultFontCache.getInstance();
      result = defaults.getFont();
      if (result != null) {
        result.release();
      }
    }
    return result;
  }
  
  public final void setPrimaryFont(TextBuffer3 value)
  {
    // Setting the font to the object already held does nothing; without this check the old font
    // would be released before the same object was retained again.
    if (value != this.primaryFont)
    {
      if (this.primaryFont != null)
      {
        this.primaryFont.release();
        this.primaryFont = null;
      }
      // Passing null clears the font, so later getters fall back to the default font.
      if (value != null) {
        value = (TextBuffer3)value.retain();
      } else {
        value = null;
      }
      this.primaryFont = value;
    }
  }
  
  public final void setSecondaryFont(TextBuffer3 value)
  {
    if (value != this.secondaryFont)
    {
      if (this.secondaryFont != null)
      {
        this.secondaryFont.release();
        this.secondaryFont = null;
      }
      // A non-null font is retained before it is stored, so this object and the caller each hold
      // their own reference.
      if (value != null) {
        value = (TextBuffer3)value.retain();
      } else {
        value = null;
      }
      this.secondaryFont = value;
    }
  }
  
  public TextBuffer3 getPrimaryFontFor(RefCountedObject owner)
  {
    return getPrimaryFont();
  }
  
  public TextBuffer3 getSecondaryFontFor(RefCountedObject owner)
  {
    return getSecondaryFont();
  }
  
  public final double getScale()
  {
    return this.scale;
  }
  
  public final void setScale(double value)
  {
    this.scale = value;
  }
}

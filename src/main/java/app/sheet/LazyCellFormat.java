/*
 * Caches the conditional-format result for one cell and reads it from a CondFormatState only when
 * a getter is first called. Every getter calls load, which queries the state for each property and
 * records in flags which ones a rule supplied. reset points the object at another cell and clears
 * the cache so it can be reused. isSameSheet compares the stored sheetIndex with the state's
 * revision.
 */
package app.sheet;

public final class LazyCellFormat extends RefCountedObject
{
    /**
     * Source of all properties; dispose does not release it and reset does not replace it.
     */
    private CondFormatState sheet = null;
  
    private int column = 0;
      
    private int row = 0;
      
    /**
     * Compared with sheet.revision in isSameSheet.
     */
    private int sheetIndex = 0;
      
    /**
     * Once set, load does nothing more until reset clears it.
     */
    private boolean loaded = false;
      
    /**
     * Bit set of CondFormatFontProperty masks for the properties a rule supplied; while a bit is
     * clear, the matching field keeps its default.
     */
    private int flags = 0;
      
    private int backgroundColor = 0;
      
    private GradientFill2 patternFill = null;
      
    private TriState backgroundGradient = TriState._invalid_bool;
      
    private int textColor = 0;
      
    private BorderSide3 topBorder = null;
      
    private BorderSide3 bottomBorder = null;
      
    private BorderSide3 leftBorder = null;
      
    private BorderSide3 rightBorder = null;

    private boolean bold = false;
      
    private boolean italic = false;
      
    private UnderlineType underline = UnderlineType._ut_none;
      
    private boolean strikethrough = false;

    private IconSetType iconSetType = IconSetType._ist_3trafficlights1;
      
    private int iconSetIndex = 0;

    private SelectionSpec dataBar = null;
      
    private double dataBarWidth = 0.0;

    private boolean showValue = false;
      
    private boolean iconOnly = false;
      
    private TextBuffer3 numberFormat = null;
      
    public LazyCellFormat(CondFormatState sheet, int sheetIndex, int row, int column) 
    {
        this.sheet = sheet;
        this.row = row;
        this.column = column;
        this.sheetIndex = sheetIndex;
        
        this.loaded = false;
        this.flags = 0;
        // Background and text color start at -256 and keep that value unless load finds a color.
        this.backgroundColor = -256;
        this.patternFill = null;
        this.backgroundGradient = TriState._invalid_bool;
        this.textColor = -256;
        this.bold = false;
        this.italic = false;
        this.underline = UnderlineType._ut_none;
        this.strikethrough = false;
        this.iconSetType = IconSetType._ist_3trafficlights1;
        this.iconSetIndex = 0;
        this.dataBar = null;
        this.dataBarWidth = 0.0D;
        // The value is shown by default; load changes this only when an icon set or data bar
        // applies.
        this.showValue = true;
        this.iconOnly = false;
        this.numberFormat = null;
        this.topBorder = null;
        this.bottomBorder = null;
        this.leftBorder = null;
        this.rightBorder = null;
    }
      
    @Override
    public final void dispose()
    {
        if (this.topBorder != null) {
            
            this.topBorder.release();
            this.topBorder = null;
        }
        
        if (this.bottomBorder != null) {
            
            this.bottomBorder.release();
            this.bottomBorder = null;
        }
        
        if (this.leftBorder != null) {
            
            this.leftBorder.release();
            this.leftBorder = null;
        }
        
        if (this.rightBorder != null) {
            
            this.rightBorder.release();
            this.rightBorder = null;
        }
    }
    
    /**
     * Reuses the object for another cell on the same CondFormatState. It restores every cached
     * value to the constructor's defaults and releases the border sides, so the next getter loads
     * again.
     */
    public final void reset(int sheetIndex, int row, int column)
    {
        this.row = row;
        this.column = column;
        this.sheetIndex = sheetIndex;
        
        this.loaded = false;
        this.flags = 0;
        this.backgroundColor = -256;
        this.patternFill = null;
        this.backgroundGradient = TriState._invalid_bool;
        this.textColor = -256;
        this.bold = false;
        this.italic = false;
        this.underline = UnderlineType._ut_none;
        this.strikethrough = false;
        this.iconSetType = IconSetType._ist_3trafficlights1;
        this.iconSetIndex = 0;
        this.dataBar = null;
        this.dataBarWidth = 0.0D;
        this.showValue = true;
        this.iconOnly = false;
        this.numberFormat = null;

        if (this.topBorder != null) {
            
            this.topBorder.release();
            this.topBorder = null;
        }
        
        if (this.bottomBorder != null) {
            
            this.bottomBorder.release();
            this.bottomBorder = null;
        }
        
        if (this.leftBorder != null) {
            
            this.leftBorder.release();
            this.leftBorder = null;
        }
        
        if (this.rightBorder != null) {
            
            this.rightBorder.release();
            this.rightBorder = null;
        }
    }
        
    /**
     * Reads all conditional format properties of the cell on first access.
     */
    private void load()
    {
        if (!this.loaded) {
            
            IntHolder _backgroundColor_ = new IntHolder(0);
            TriStateHolder _backgoundGradient_ = new TriStateHolder(TriState._invalid_bool);
            BoolFlag _boolean_ = new BoolFlag(false);
            UnderlineTypeHolder _underlineType_ = new UnderlineTypeHolder(UnderlineType._ut_none);
            IconSetHolder _icon_ = new IconSetHolder(IconSetType._ist_3trafficlights1);
            IntHolder _iconHolder_ = new IntHolder(0);
            DoubleHolder _dataBarWidth_ = new DoubleHolder(0.0D);
            IntHolder _iconOrder_ = new IntHolder(-1);
            IntHolder _dataBarOrder_ = new IntHolder(-1);
    
            // Set first, so the object counts as loaded even when none of the reads below finds
            // anything.
            this.loaded = true;
            
            if (this.sheet.readBackgroundColor(this.row, this.column, _backgroundColor_)) {
                
                this.backgroundColor = _backgroundColor_.value;
                
                this.flags = this.flags | CondFormatFontProperty._cffpt_background_color.mask;
            }
            
            // The gradient fill is stored whatever comes back; the flag is set only when the
            // gradient state is _true.
            this.patternFill = this.sheet.readBackgroundGradient(this.row, column, _backgoundGradient_);
            
            if ((this.backgroundGradient = _backgoundGradient_.value) == TriState._true) {
                
                this.flags = this.flags | CondFormatFontProperty._cffpt_background_gradient.mask;
            }
            
            // The background-color holder is reused for the text color; each read overwrites it.
            if (this.sheet.readTextColor(this.row, this.column, _backgroundColor_)) {
                
                this.textColor = _backgroundColor_.value;
                
                this.flags = this.flags | CondFormatFontProperty._cffpt_text_color.mask;
            }        
            
            // The border sides returned by the state are kept as returned and released in dispose
            // or reset.
            if ((this.topBorder = this.sheet.readTopBorder(this.row, this.column)) != null) {
                
                this.flags = this.flags | CondFormatFontProperty._cffpt_top_border.mask;
            }
            
            if ((this.bottomBorder = this.sheet.readBottomBorder(this.row, this.column)) != null) {
                
                this.flags = this.flags | CondFormatFontProperty._cffpt_bottom_border.mask;
            }
            
            if ((this.leftBorder = this.sheet.readLeftBorder(this.row, this.column)) != null) {
                
                this.flags = this.flags | CondFormatFontProperty._cffpt_left_border.mask;
            }
        
            if ((this.rightBorder = this.sheet.readRightBorder(this.row, this.column)) != null) {
                
                this.flags = this.flags | CondFormatFontProperty._cffpt_right_border.mask;
            }
        
            // _boolean_ is shared by the bold, italic, strikethrough and icon set reads, and each
            // read overwrites it; the show-value logic below depends on the value the icon set
            // read leaves behind.
            if (this.sheet.readBold(this.row, this.column, _boolean_)) {
                
                this.bold = _boolean_.value;
                
                this.flags = this.flags | CondFormatFontProperty._cffpt_bold.mask;
            }
                
            if (this.sheet.readItalic(this.row, this.column, _boolean_)) {
            
                this.italic = _boolean_.value;
            
                this.flags = this.flags | CondFormatFontProperty._cffpt_italic.mask;
            }
            
            if (this.sheet.readUnderline(this.row, this.column, _underlineType_)) {
                
                this.underline = _underlineType_.underlineType;
                
                this.flags = this.flags | CondFormatFontProperty._cffpt_underline.mask;
            }
            
            if (this.sheet.readStrikethrough(this.row, column, _boolean_)) {
                
                this.strikethrough = _boolean_.value;
            
                this.flags = this.flags | CondFormatFontProperty._cffpt_strikethrough.mask;
            }
    
            // iconOnly is the opposite of the flag the icon set read returns, and that flag also
            // serves as the icon set's show-value setting.
            if (this.sheet.applyIconSetStyle(this.row, this.column, _icon_, _iconHolder_, _boolean_, _iconOrder_)) {
                
                this.iconSetType = _icon_.iconSet;
                this.iconSetIndex = _iconHolder_.value;
            
                this.flags = this.flags | CondFormatFontProperty._cffpt_iconset.mask;
            
                this.iconOnly = !_boolean_.value;
            }
            
            // _iconOrder_ and _dataBarOrder_ start at -1 and are filled by the icon set and data
            // bar reads for the ordering below.
            if ((this.dataBar = this.sheet.applyDataBarStyle(this.row, this.column, _dataBarWidth_, _dataBarOrder_)) != null) {
            
                this.dataBarWidth = _dataBarWidth_.value;
            
                this.flags = this.flags | CondFormatFontProperty._cffpt_databar.mask;
            }
            
            // With both an icon set and a data bar, the rule with the lower order decides whether the value is shown.
            if ((this.flags & CondFormatFontProperty._cffpt_iconset.mask) != 0 &&
                (this.flags & CondFormatFontProperty._cffpt_databar.mask) != 0) {
                
                // Example: with icon order 1 and data bar order 2 the icon set flag is used; with
                // icon order 2 and bar order 1, or equal orders, the data bar's showsValue
                // decides.
                this.showValue = (_iconOrder_.value < _dataBarOrder_.value ? _boolean_.value : (this.dataBar != null ? this.dataBar.showsValue() : true));
            }
            else if ((this.flags & CondFormatFontProperty._cffpt_iconset.mask) != 0) {
                
                this.showValue = _boolean_.value;
            }
            else if ((this.flags & CondFormatFontProperty._cffpt_databar.mask) != 0 && this.dataBar != null) {
                
                this.showValue = this.dataBar.showsValue();
            }
            
            if ((this.numberFormat = this.sheet.readNumberFormat(this.row, this.column)) != null) {
                
                this.flags = this.flags | CondFormatFontProperty._cffpt_number_format_code.mask;
            }            
        }
    }
    
    public final boolean isSameSheet()
    {
        boolean _same_ = false;
        
        if (this.sheetIndex == this.sheet.revision) {
            
            _same_ = true;
        }
        
        return _same_;
    }
    
    public final int getFlags()
    {
        load();
        
        return this.flags;
    }
  
    public final int getBackgroundColor()
    {
        load();
        
        return this.backgroundColor;
    }
  
    public final GradientFill2 getPatternFill()
    {
        load();
        
        return this.patternFill;
    }
      
    public final int getTextColor()
    {
        load();
        
        return this.textColor;
    }
      
    public final BorderSide3 getTopBorder()
    {
        load();
        
        return this.topBorder;
    }
  
    public final BorderSide3 getBottomBorder()
    {
        load();
        
        return this.bottomBorder;
    }
      
    public final BorderSide3 getLeftBorder()
    {
        load();
        
        return this.leftBorder;
    }
    
    public final BorderSide3 getRightBorder()
    {
        load();
        
        return this.rightBorder;
    }
  
    public final boolean isBold()
    {
        load();
        
        return this.bold;
    }
      
    public final boolean isItalic()
    {
        load();
    
        return this.italic;
    }
      
    public final UnderlineType getUnderline()
    {
        load();
        
        return this.underline;
    }
  
    public final boolean isStrikethrough()
    {
        load();
        
        return this.strikethrough;
    }
  
    public final IconSetType getIconSetType()
    {
        load();
        
        return this.iconSetType;
    }
      
    public final int getIconSetIndex()
    {
        load();
    
        return this.iconSetIndex;
    }
      
    public final SelectionSpec getDataBar()
    {
        load();
    
        return this.dataBar;
    }
      
    public final double getDataBarWidth()
    {
        load();
        
        return this.dataBarWidth;
    }
  
    public final boolean isShowValue()
    {
        load();
    
        return this.showValue;
    }
      
    public final boolean isIconOnly()
    {
        load();
    
        return this.iconOnly;
    }

    public final boolean hasBorder()
    {
        load();
            
        BoolFlag _border_ = new BoolFlag(false);
            
        // True when any of the four border flags is set, meaning load received at least one side
        // from the state.
        if ((this.flags & (CondFormatFontProperty._cffpt_top_border.mask |
                CondFormatFontProperty._cffpt_bottom_border.mask |
                CondFormatFontProperty._cffpt_left_border.mask |
                CondFormatFontProperty._cffpt_right_border.mask)) != 0) {
                
            _border_.value = true;
        }
        
        return _border_.value;
    }
        
    public final TextBuffer3 getNumberFormat()
    {
        // Stays null unless the state supplies a number format.
        load();
        
        return this.numberFormat;
    }
  
}

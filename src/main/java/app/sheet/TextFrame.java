/*
 * Describes a positioned text frame: anchoring, horizontal and vertical placement with offsets and
 * reference kinds, size, spacing, line and column numbers, text contents, and optional margins,
 * options, borders, fill, shadow and wrapping. Both constructors pass their model, or null, to the
 * base and then call reset, so every instance starts from the same defaults. contents is the one
 * member this class releases, both in setContents and in m; the other objects are only referenced
 * and dropped.
 */
package app.sheet;

public final class TextFrame extends DualCdtHolder
{
    
    public TextFrame()
    {
        super( null );
        this.reset();
    }
    public TextFrame(RefCountedObject model)
    {
        super( model );
        this.reset();
    }
    
    /**
     * Defaults are no anchor lock, zero offsets, size and spacing, left and top positions relative
     * to column and paragraph, line and column numbers of -1, an empty text buffer and no
     * decoration objects. It assigns rather than releases, and it is called only from the
     * constructors, while contents is still null.
     */
    private void reset()
    {
        this.lockAnchor           = false;
        this.horizontalOffset         = 0.0;
        this.horizontalPosition     = HorizontalAlignmentOption._dtp_horz_position_left;
        this.horizontalRelativeTo   = HorizontalRelativeTo2._dtp_horz_position_column;
        this.verticalOffset           = 0.0;
        this.verticalPosition       = VerticalPositionOption._dtp_vert_position_top;
        this.verticalRelativeTo     = VertPositionKind._dtp_vert_position_paragraph;
        this.width                   = 0.0;
        this.height                  = 0.0;
        this.horizontalSpacing        = 0.0;
        this.verticalSpacing          = 0.0;
        // Both numbers start at -1, unlike the numeric fields above, which start at 0.
        this.lineNumber                = -1;
        this.columnNumber              = -1;
        
        // A new empty buffer owned by this frame; m and setContents release it.
        this.contents = new TextBuffer3("");
        
        this.margins            = null;
        this.options          = null;
        this.borders = null;
        this.fill      = null;
        this.shadow    = null;
        this.wrapping  = null;
    }
    
    /**
     * contents is released before being dropped because this frame owns it; the six decoration
     * objects are only unreferenced, with no call made on them.
     */
    @Override
    public final void m()
    {
        if(this.contents != null)
        {
            this.contents.release();
            this.contents = null;
        }
        this.options = null;
        this.borders = null;
        this.fill = null;
        this.shadow = null;
        this.wrapping = null;
        this.margins = null;
    }
    
    public final boolean isLockAnchor()
    {
        return this.lockAnchor;
    }
    public final void setLockAnchor(boolean value)
    {
        this.lockAnchor = value;
    }
    
    public final double getHorizontalOffset()
    {
        return this.horizontalOffset;
    }
    /**
     * Offsets, size and spacing are stored as given, with no range check, so negative values are
     * kept.
     */
    public final void setHorizontalOffset(double value)
    {
        this.horizontalOffset = value;
    }
    
    public final HorizontalAlignmentOption getHorizontalPosition()
    {
        return this.horizontalPosition;
    }
    public final void setHorizontalPosition(HorizontalAlignmentOption value)
    {
        this.horizontalPosition = value;
    }
    
    public final HorizontalRelativeTo2 getHorizontalRelativeTo()
    {
        return this.horizontalRelativeTo;
    }
    public final void setHorizontalRelativeTo(HorizontalRelativeTo2 value)
    {
        this.horizontalRelativeTo = value;
    }
    
    public final double getVerticalOffset()
    {
        return this.verticalOffset;
    }
    public final void setVerticalOffset(double value)
    {
        this.verticalOffset = value;
    }
    
    public final VerticalPositionOption getVerticalPosition()
    {
        return this.verticalPosition;
    }
    public final void setVerticalPosition(VerticalPositionOption value)
    {
        this.verticalPosition = value;
    }
    
    public final VertPositionKind getVerticalRelativeTo()
    {
        return this.verticalRelativeTo;
    }
    public final void setVerticalRelativeTo(VertPositionKind value)
    {
        this.verticalRelativeTo = value;
    }
    
    public final double getWidth()
    {
        return this.width;
    }
    public final void setWidth(double value)
    {
        this.width = value;
    }
    
    public final double getHeight()
    {
        return this.height;
    }
    public final void setHeight(double value)
    {
        this.height = value;
    }
    
    public final double getHorizontalSpacing()
    {
        return this.horizontalSpacing;
    }
    public final void setHorizontalSpacing(double value)
    {
        this.horizontalSpacing = value;
    }
    
    public final double getVerticalSpacing()
    {
        return this.verticalSpacing;
    }
    public final void setVerticalSpacing(double value)
    {
        this.verticalSpacing = value;
    }
    
    public final int getLineNumber()
    {
        return this.lineNumber;
    }
    public final void setLineNumber(int value)
    {
        this.lineNumber = value;
    }
    
    public final int getColumnNumber()
    {
        return this.columnNumber;
    }
    public final void setColumnNumber(int value)
    {
        this.columnNumber = value;
    }
    
    /**
     * Releases the current buffer before replacing it, so the frame never holds two buffers. The
     * new one comes from CurrencySymbols.copyOrDefault with the given value, true and
     * TriState._invalid_bool, and whatever that call returns becomes the contents.
     */
    public final void setContents(TextBuffer3 value)
    {
        if(this.contents != null)
        {
            this.contents.release();
            this.contents = null;
        }
        this.contents =
            CurrencySymbols.copyOrDefault(
                    value, true, TriState._invalid_bool);
    }
    
    public final Decoration getMargins()
    {
        return this.margins;
    }
    /**
     * Setters for the decoration objects store the given reference as is; the previous object is
     * not released.
     */
    public final void setMargins(Decoration value)
    {
        this.margins = value;
    }
    
    public final BoolOptions getOptions()
    {
        return this.options;
    }
    public final void setOptions(BoolOptions value)
    {
        this.options = value;
    }
    
    public final BorderSet getBorders()
    {
        return this.borders;
    }
    public final void setBorders(BorderSet value)
    {
        this.borders = value;
    }
    
    public final TextMetrics getFill()
    {
        return this.fill;
    }
    public final void setFill(TextMetrics value)
    {
        this.fill = value;
    }
    
    public final TextMetrics getShadow()
    {
        return this.shadow;
    }
    public final void setShadow(TextMetrics value)
    {
        this.shadow = value;
    }
    
    public final DualLinkNode getWrapping()
    {
        return this.wrapping;
    }
    public final void setWrapping(DualLinkNode value)
    {
        this.wrapping = value;
    }
    
    /**
     * Values are set in reset, not here, so these field declarations carry no initialisers.
     */
    private boolean lockAnchor;
    private double horizontalOffset;
    private HorizontalAlignmentOption horizontalPosition;
    private HorizontalRelativeTo2 horizontalRelativeTo;
    private double verticalOffset;
    private VerticalPositionOption verticalPosition;
    private VertPositionKind verticalRelativeTo;
    private double width;
    private double height;
    private double horizontalSpacing;
    private double verticalSpacing;
    private int lineNumber;
    private int columnNumber;
    private TextBuffer3 contents;
    private Decoration margins;
    private BoolOptions options;
    private BorderSet borders;
    private TextMetrics fill;
    private TextMetrics shadow;
    private DualLinkNode wrapping;
}

/*
 * Holds one slot's formatting sources: a fixed content region given at construction, plus an
 * anchor style, a paragraph format, a text frame and a FrameFormat that start null and are set
 * later. The iterators in this package read the paragraph format and the FrameFormat from slots
 * collected by Timeline.applyBorders.
 */
package app.sheet;

final class FrameSlot extends RefCountedObject
{
    
    public FrameSlot(TableConditionalRegion content)
    {
        this.content         = content;
        this.anchor         = null;
        this.paragraphFormat     = null;
        this.frame  = null;
        this.properties = null;
    }
    
    /**
     * content is left in place, so a slot still reports its region after the other four references
     * are dropped.
     */
    @Override
    public final void m()
    {
        this.anchor         = null;
        this.paragraphFormat     = null;
        this.frame  = null;
        this.properties = null;
    }
    
    public final TableConditionalRegion getContent()
    {
        return this.content;
    }
    
    public final CharacterStyle getAnchor()
    {
        return this.anchor;
    }
    public final void setAnchor(CharacterStyle value)
    {
        this.anchor = value;
    }
    
    public final FlaggedNode getParagraphFormat()
    {
        return this.paragraphFormat;
    }
    public final void setParagraphFormat(FlaggedNode value)
    {
        this.paragraphFormat = value;
    }
    
    public final TextFrame getFrame()
    {
        return this.frame;
    }
    public final void setFrame(TextFrame value)
    {
        this.frame = value;
    }
    
    public final FrameFormat getProperties()
    {
        return this.properties;
    }
    public final void setProperties(FrameFormat value)
    {
        this.properties = value;
    }
    
    private TableConditionalRegion content;
    private CharacterStyle anchor;
    private FlaggedNode paragraphFormat;
    private TextFrame frame;
    private FrameFormat properties;
}

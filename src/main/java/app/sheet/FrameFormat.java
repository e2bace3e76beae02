/*
 * Bundles a frame's formatting: a fill, a FlagSet, a text-wrap node, margins, a BorderSet and a
 * vertical alignment. copyFrom pushes each of these from this object into the argument, creating
 * parts the argument lacks and nulling the parts this object lacks, while m drops the five object
 * references but leaves the alignment. A new instance has every part null and the alignment unset.
 */
package app.sheet;

public final class FrameFormat extends RefCountedObject
{
    
    public FrameFormat()
    {
        
    }
    
    /**
     * Only references are dropped here; verticalAlignment keeps its value because it is an enum,
     * not a held object.
     */
    @Override
    public final void m()
    {
        this.fill = null;
        this.flags = null;
        this.textWrap = null;
        this.margins = null;
        this.borders = null;
    }
    
    /**
     * Works like BorderSet.copyFrom, writing into the argument. Each of the five parts is skipped
     * when the argument is null or is this object, nulled in the argument when absent here, and
     * otherwise created in the argument if needed before this part's copy method runs. textWrap is
     * the one part copied through copyTo rather than copyFrom.
     */
    public void copyFrom(FrameFormat src)
    {
        FrameFormat dst = this;
        
        TextMetrics ls;
        
        if(dst != src && src != null)
        {
            if((ls = dst.fill) == null)
            {
                src.fill = null;
            }
            else
            {
                if((src.fill) == null)
                {
                    src.fill = new TextMetrics();
                }
                ls.copyFrom(src.fill);
            }
        }
        
        if(dst != src && src != null)
        {
            FlagSet item;
            if((item = dst.flags) == null)
            {
                src.flags = null;
            }
            else
            {
                if((src.flags) == null)
                {
                    src.flags = new FlagSet();
                }
                item.copyFrom(src.flags);
            }
        }
        
        if(dst != src && src != null)
        {
            StyledDualLinkNode obj1;
            if((obj1 = dst.textWrap) == null)
            {
                src.textWrap = null;
            }
            else
            {
                if((src.textWrap) == null)
                {
                    src.textWrap = new StyledDualLinkNode();
                }
                obj1.copyTo(src.textWrap);
            }
        }
        
        if(dst != src && src != null)
        {
            Decoration obj2;
            if((obj2 = dst.margins) == null)
            {
                src.margins = null;
            }
            else
            {
                if((src.margins) == null)
                {
                    src.margins = new Decoration();
                }
                obj2.copyFrom(src.margins);
            }
        }
        
        if(dst != src && src != null)
        {
            BorderSet item;
            if((item = dst.borders) == null)
            {
                src.borders = null;
            }
            else
            {
                if((src.borders) == null)
                {
                    src.borders = new BorderSet();
                }
                item.copyFrom(src.borders);
            }
        }
        
        // The alignment is a plain value, so it is assigned directly, after all five guarded
        // blocks.
        src.verticalAlignment = dst.verticalAlignment;
    }
    
    public final void setFill(TextMetrics value)
    {
        this.fill = value;
    }
    
    public final void setFlags(FlagSet value)
    {
        this.flags = value;
    }
    
    public final StyledDualLinkNode getTextWrap()
    {
        return this.textWrap;
    }
    public final void setTextWrap(StyledDualLinkNode value)
    {
        this.textWrap = value;
    }
    
    public final Decoration getMargins()
    {
        return this.margins;
    }
    public final void setMargins(Decoration value)
    {
        this.margins = value;
    }
    
    /**
     * Same effect as setMargins(null).
     */
    public final void clearMargins()
    {
        this.margins = null;
    }
    
    public final BorderSet getBorders()
    {
        return this.borders;
    }
    public final void setBorders(BorderSet value)
    {
        this.borders = value;
    }
    
    public final VerticalAlignment3 getVerticalAlignment()
    {
        return this.verticalAlignment;
    }
    public final void setVerticalAlignment(VerticalAlignment3 value)
    {
        this.verticalAlignment = value;
    }
    
    private TextMetrics fill = null;
    private FlagSet flags = null;
    private StyledDualLinkNode textWrap = null;
    private Decoration margins = null;
    private BorderSet borders = null;
    /**
     * Starts unset rather than null, so getVerticalAlignment does not return null unless a caller
     * sets it so.
     */
    private VerticalAlignment3 verticalAlignment = VerticalAlignment3._dvat_unset;
}

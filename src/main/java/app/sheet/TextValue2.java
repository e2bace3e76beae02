/*
 * Holds a text constant as an expression. It keeps its own retained reference to a text buffer
 * plus a quoted flag, hands out a newly retained reference from computeText, and renders the text
 * back, escaped and wrapped in quotes when quoted. The buffer reference is released in dispose or
 * when setText replaces it.
 */
package app.sheet;

public final class TextValue2 extends ValueToken
{
    public TextBuffer3 text = null;
    private boolean quoted = false;
    
    public TextValue2(RefCountedObject owner)
    {
        super(owner);
        text = null;
        quoted = false;
    }
    
    public TextValue2(RefCountedObject owner, TextBuffer3 t, boolean quotedFlag)
    {
        super(owner);
        // The buffer is retained, so the caller keeps its own reference and must still release it.
        text = (t != null) ? (TextBuffer3) t.retain() : (TextBuffer3) null;
        quoted = quotedFlag;
    }
    
    private TextValue2(RefCountedObject owner, TextValue2 other)
    {
        super(null, other);
        text = (other != null) ? ((other.text != null) ? (TextBuffer3) other.text.retain() : (TextBuffer3) null) : (TextBuffer3) null;
        quoted = (other != null) ? other.quoted : false;
    }
    
    @Override
    public final void dispose()
    {
        if (text != null)
        {
            text.release();
            text = null;
        }
    }
    
    @Override
    public final Expression newInstance()
    {
        return new TextValue2(null, this);
    }
    
    @Override
    public final int getKind()
    {
        return 7;
    }
    
    public final void setText(TextBuffer3 t, boolean quotedFlag)
    {
        // Assigning the same buffer again leaves its reference count alone and skips reset(); the
        // quoted flag is updated either way.
        if (text != t)
        {
            if (text != null)
            {
                text.release();
                text = null;
            }
            text = (t != null) ? (TextBuffer3) t.retain() : (TextBuffer3) null;
            reset();
        }
        quoted = quotedFlag;
    }
    
    @Override
    public final CellType computeValueType(EvalContext ctx, ObjectList allArrays)
    {
        return CellType._ct_text;
    }
    
    @Override
    public final TextBuffer3 computeText(EvalContext ctx, ObjectList allArrays, ErrorOperand err)
    {
        // Each call hands out a fresh retained reference that the caller must release.
        return (text != null) ? (TextBuffer3) text.retain() : (TextBuffer3) null;
    }
    
    @Override
    public final TextBuffer3 renderText(boolean asFormula)
    {
        MutableText sb = CurrencySymbols.newBuilder(text, true);
        if (quoted)
        {
            // Double embedded quotes and surround the text with quotes
            CurrencySymbols.replaceStringText(sb, "\"", "\"\"", false);
            MutableText target = (sb == null) ? new MutableText() : sb;
            CurrencySymbols.appendCharNonNull(target, '"');
            sb = (target == null) ? new MutableText() : target;
            CurrencySymbols.appendChar(sb, '"');
        }
        return sb;
    }
}

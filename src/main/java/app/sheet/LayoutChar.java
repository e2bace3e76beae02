package app.sheet;

/**
 * Describes one piece of laid-out text: an offset into text, a type, a run style, and flags and
 * metrics used by line layout. When type is 1 the character tests read text.charAt(start); for
 * other types they return fixed answers. The metric getters use the style's runDelegate when it is
 * present and otherwise fall back to the stored width and margin fields. getWidth is derived from
 * two of those getters, and copy duplicates the style but shares the text.
 */
public final class LayoutChar {

    public int start;
    /**
     * Only the value 1 makes the character tests read text.
     */
    public int type;
    public final String text;
    public boolean hidden;
    public RunProperties2 style;
    public boolean wrapFlag;
    public int level;
    public byte flags = 0;
    public float width;
    /**
     * leftMargin and rightMargin are the fallbacks for getAscent and getHeight when the style has
     * no run delegate.
     */
    float leftMargin;
    float rightMargin;
    public boolean tabMark;
    
    public LayoutChar(final int chOffset, final int szOffset, final String text, final boolean hidden, final RunProperties2 style, final boolean flag, final int level) {
        this.start = chOffset;
        this.type = szOffset;
        this.text = text;
        this.hidden = hidden;
        this.style = style;
        // tabMark is set only for type 1 when the character at chOffset is a tab, and charAt
        // throws for an offset outside text.
        if (this.type == 1 && text.charAt(chOffset) == '\t') {
            this.tabMark = true;
        }
        this.wrapFlag = flag;
        this.level = level;
    }
    
    public final LayoutChar copy() {
        // The style is duplicated through copy() while text is shared. tabMark and the fields the
        // constructor does not take are copied afterwards, replacing the values the constructor
        // set.
        final LayoutChar c = new LayoutChar(this.start, this.type, this.text, this.hidden, this.style.copy(), this.wrapFlag, this.level);
        c.tabMark = this.tabMark;
        c.flags = this.flags;
        c.leftMargin = this.leftMargin;
        c.rightMargin = this.rightMargin;
        c.width = this.width;
        return c;
    }
    
    /**
     * With leftMargin 2 and rightMargin 10 this gives 10 - 2 = 8; with a delegate of height 12 and
     * depth 3 it gives 3 - (-12) = 15.
     */
    public final float getWidth() {
        // The edges come from runDelegate when present, otherwise from the margins.
        return this.getHeight() - this.getAscent();
    }
    
    public final float getDescent() {
        // Without a run delegate, the stored width field is returned.
        float ret = this.width;
        if (this.style.runDelegate != null) {
            ret = this.style.runDelegate.getWidth();
        }
        return ret;
    }
    
    /**
     * Falls back to leftMargin; with a run delegate it is the negated delegate height, so height
     * 12 gives -12.
     */
    public final float getAscent() {
        float ret = this.leftMargin;
        if (this.style.runDelegate != null) {
            ret = -this.style.runDelegate.getHeight();
        }
        return ret;
    }
    
    /**
     * Falls back to rightMargin; with a run delegate it is the delegate's depth.
     */
    public final float getHeight() {
        float ret = this.rightMargin;
        if (this.style.runDelegate != null) {
            ret = this.style.runDelegate.getDepth();
        }
        return ret;
    }
    
    /**
     * Pairs start with type; no font data is read here.
     */
    public final IntPair getFontMeasure() {
        return IntPair.of(this.start, this.type);
    }
    
    /**
     * Control characters, the space and U+2028 count as whitespace; a piece of any type other than
     * 1 never does.
     */
    public final boolean isWhitespace() {
        boolean ret = false;
        if (this.type == 1) {
            final char ch = this.text.charAt(this.start);
            ret = (ch <= ' ' || ch == '\u2028');
        }
        return ret;
    }
    
    /**
     * Both carriage return and U+2028 end a line, while isCarriageReturn accepts only the first.
     */
    public final boolean isLineBreak() {
        boolean ret = false;
        if (this.type == 1) {
            final char ch = this.text.charAt(this.start);
            ret = (ch == '\r' || ch == '\u2028');
        }
        return ret;
    }
    
    /**
     * Visible unless a run delegate reports otherwise.
     */
    public final boolean isVisible() {
        boolean ret = true;
        if (this.style.runDelegate != null) {
            ret = this.style.runDelegate.isVisible();
        }
        return ret;
    }
    
    public final boolean isCarriageReturn() {
        boolean ret = false;
        if (this.type == 1) {
            final char ch = this.text.charAt(this.start);
            ret = (ch == '\r');
        }
        return ret;
    }
    
    /**
     * For type 1 this is almost the opposite of isWhitespace, but the space is both whitespace and
     * printable; any other type is always printable.
     */
    public final boolean isPrintable() {
        boolean ret = true;
        if (this.type == 1) {
            final char ch = this.text.charAt(this.start);
            ret = (ch >= ' ' && ch != '\u2028');
        }
        return ret;
    }
}

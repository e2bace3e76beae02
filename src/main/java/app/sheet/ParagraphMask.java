package app.sheet;

/**
 * The 4-byte mask that opens the paragraph properties of PowerPoint text ([MS-PPT] PFMasks): one
 * bit per property, set when the property follows in the stream. Bits that stand for no property
 * here are written as zero.
 */
final class ParagraphMask extends RefCountedObject {
    /** hasBullet, bulletHasFont, bulletHasColor and bulletHasSize: the bullet flags follow. */
    public boolean bulletFlag1 = false;
    public boolean bulletFlag2 = false;
    public boolean bulletFlag3 = false;
    public boolean bulletFlag4 = false;
    /** The bullet font. */
    public boolean charFlag = false;
    /** The bullet color. */
    public boolean spacingFlag = false;
    /** The bullet size. */
    public boolean scaleFlag = false;
    /** The bullet character. */
    public boolean bulletCharFlag = false;
    public boolean leftMarginFlag = false;
    public boolean indentFlag = false;
    /** The text alignment. */
    public boolean fontRefFlag = false;
    public boolean lineSpacingFlag = false;
    public boolean spaceBeforeFlag = false;
    public boolean spaceAfterFlag = false;
    /** The default tab size. */
    public boolean alignmentFlag = false;
    /** The font alignment. */
    public boolean bulletSizeFlag = false;
    /** charWrap, wordWrap and overflow: the wrap flags follow. */
    public boolean styleFlag1 = false;
    public boolean styleFlag2 = false;
    public boolean styleFlag3 = false;
    /** The tab stops. */
    public boolean rulerFlag = false;
    /** The text direction. */
    public boolean colorRefFlag = false;
    /** The bullet picture (PowerPoint 2000 properties). */
    public boolean indentValueFlag = false;
    /** The automatic numbering scheme (PowerPoint 2000 properties). */
    public boolean tabsFlag = false;
    /** Whether the bullet is numbered (PowerPoint 2000 properties). */
    public boolean depthValueFlag = false;

    public ParagraphMask() {
    }

    public final boolean read(ByteArrayStream stream) {
        int bits = CurrencySymbols.readInt(stream);
        this.bulletFlag1 = (bits & 0x1) != 0;
        this.bulletFlag2 = (bits & 0x2) != 0;
        this.bulletFlag3 = (bits & 0x4) != 0;
        this.bulletFlag4 = (bits & 0x8) != 0;
        this.charFlag = (bits & 0x10) != 0;
        this.spacingFlag = (bits & 0x20) != 0;
        this.scaleFlag = (bits & 0x40) != 0;
        this.bulletCharFlag = (bits & 0x80) != 0;
        this.leftMarginFlag = (bits & 0x100) != 0;
        this.indentFlag = (bits & 0x400) != 0;
        this.fontRefFlag = (bits & 0x800) != 0;
        this.lineSpacingFlag = (bits & 0x1000) != 0;
        this.spaceBeforeFlag = (bits & 0x2000) != 0;
        this.spaceAfterFlag = (bits & 0x4000) != 0;
        this.alignmentFlag = (bits & 0x8000) != 0;
        this.bulletSizeFlag = (bits & 0x10000) != 0;
        this.styleFlag1 = (bits & 0x20000) != 0;
        this.styleFlag2 = (bits & 0x40000) != 0;
        this.styleFlag3 = (bits & 0x80000) != 0;
        this.rulerFlag = (bits & 0x100000) != 0;
        this.colorRefFlag = (bits & 0x200000) != 0;
        this.indentValueFlag = (bits & 0x800000) != 0;
        this.tabsFlag = (bits & 0x1000000) != 0;
        this.depthValueFlag = (bits & 0x2000000) != 0;
        return true;
    }

    public final boolean write(BufferStream stream) {
        int bits = (this.bulletFlag1 ? 0x1 : 0)
                | (this.bulletFlag2 ? 0x2 : 0)
                | (this.bulletFlag3 ? 0x4 : 0)
                | (this.bulletFlag4 ? 0x8 : 0)
                | (this.charFlag ? 0x10 : 0)
                | (this.spacingFlag ? 0x20 : 0)
                | (this.scaleFlag ? 0x40 : 0)
                | (this.bulletCharFlag ? 0x80 : 0)
                | (this.leftMarginFlag ? 0x100 : 0)
                | (this.indentFlag ? 0x400 : 0)
                | (this.fontRefFlag ? 0x800 : 0)
                | (this.lineSpacingFlag ? 0x1000 : 0)
                | (this.spaceBeforeFlag ? 0x2000 : 0)
                | (this.spaceAfterFlag ? 0x4000 : 0)
                | (this.alignmentFlag ? 0x8000 : 0)
                | (this.bulletSizeFlag ? 0x10000 : 0)
                | (this.styleFlag1 ? 0x20000 : 0)
                | (this.styleFlag2 ? 0x40000 : 0)
                | (this.styleFlag3 ? 0x80000 : 0)
                | (this.rulerFlag ? 0x100000 : 0)
                | (this.colorRefFlag ? 0x200000 : 0)
                | (this.indentValueFlag ? 0x800000 : 0)
                | (this.tabsFlag ? 0x1000000 : 0)
                | (this.depthValueFlag ? 0x2000000 : 0);
        return CurrencySymbols.writeInt(stream, bits);
    }
}

/*
 * Reads, sizes and writes a paragraph formatting block: a ParagraphMask followed by the optional
 * fields whose flags are set. The fields always come in the same order: bullet atom, bullet char,
 * char flag, scale, spacing atom, font ref, line spacing, space before, space after, left margin,
 * indent, alignment, ruler, bullet size, text flags, color ref. readRecord, getSize and
 * writeRecord must walk that order alike, or lengths and offsets stop matching. Single values are
 * kept in one-element arrays, where null means absent. The setters set a mask flag together with
 * its field, and applyFont passes the font ref on to a paragraph in a shape's layout.
 */
package app.sheet;

/**
 * Paragraph formatting; each optional field is present when its mask flag is set.
 */
final class ParagraphFormat extends RefCountedObject {
    /**
     * Created in the constructor and read in place, so it is non-null until onRelease.
     */
    public ParagraphMask mask = null;
    /**
     * Present when any of the four bullet mask flags is set. writeRecord does not reset those
     * flags from this field, so a flag set without the atom throws on write.
     */
    public FlagsAtom bullet = null;
    /**
     * Each array holds its single value, or is null when the matching mask flag is clear.
     */
    public short[] bulletChar = null;
    public char[] charFlag = null;
    public short[] scale = null;
    public FourByteAtom spacing = null;
    public TextAlignment3[] fontRef = null;
    public short[] lineSpacing = null;
    public short[] spaceBefore = null;
    public short[] spaceAfter = null;
    public short[] leftMargin = null;
    public short[] indent = null;
    public short[] alignment = null;
    public TabDescriptor ruler = null;
    public BulletSize[] bulletSize = null;
    /**
     * Present when any of the three style mask flags is set. Like bullet, its flags are kept as
     * read and are not taken from the field.
     */
    private TextFlags flags = null;
    private TextDirection3[] colorRef = null;

    public ParagraphFormat() {
        this.mask = new ParagraphMask();
        this.bullet = null;
        this.bulletChar = null;
        this.charFlag = null;
        this.scale = null;
        this.spacing = null;
        this.fontRef = null;
        this.lineSpacing = null;
        this.spaceBefore = null;
        this.spaceAfter = null;
        this.leftMargin = null;
        this.indent = null;
        this.alignment = null;
        this.ruler = null;
        this.bulletSize = null;
        this.flags = null;
        this.colorRef = null;
    }

    @Override
    public void onRelease() {
        if (this.mask != null) {
            this.mask.release();
            this.mask = null;
        }
        if (this.bullet != null) {
            this.bullet.release();
            this.bullet = null;
        }
        this.bulletChar = null;
        this.charFlag = null;
        this.scale = null;
        if (this.spacing != null) {
            this.spacing.release();
            this.spacing = null;
        }
        this.fontRef = null;
        this.lineSpacing = null;
        this.spaceBefore = null;
        this.spaceAfter = null;
        this.leftMargin = null;
        this.indent = null;
        this.alignment = null;
        if (this.ruler != null) {
            this.ruler.release();
            this.ruler = null;
        }
        this.bulletSize = null;
        if (this.flags != null) {
            this.flags.release();
            this.flags = null;
        }
        this.colorRef = null;
    }

    /**
     * Reads the mask, then each flagged field in order. A field whose flag is clear keeps its
     * previous value.
     */
    public boolean readRecord(ByteArrayStream byteSlice, ShapeTable destData) {
        this.mask.read(byteSlice);
        // Only the ruler read can make this false; the bullet and spacing branches reset it to
        // true.
        boolean ok = true;
        if (this.mask.bulletFlag1 || this.mask.bulletFlag2 || this.mask.bulletFlag3 || this.mask.bulletFlag4) {
            this.bullet = new FlagsAtom();
            this.bullet.read(byteSlice);
            ok = true;
        }
        if (this.mask.bulletCharFlag) {
            this.bulletChar = new short[1];
            this.bulletChar[0] = CurrencySymbols.readShort(byteSlice);
        }
        if (this.mask.charFlag) {
            this.charFlag = new char[1];
            this.charFlag[0] = CurrencySymbols.readChar(byteSlice);
        }
        if (this.mask.scaleFlag) {
            this.scale = new short[1];
            this.scale[0] = CurrencySymbols.readShort(byteSlice);
        }
        if (this.mask.spacingFlag) {
            this.spacing = new FourByteAtom();
            this.spacing.read(byteSlice);
            ok = true;
        }
        if (this.mask.fontRefFlag) {
            this.fontRef = new TextAlignment3[1];
            this.fontRef[0] = TextAlignment3.fromCode(CurrencySymbols.readShort(byteSlice));
        }
        if (this.mask.lineSpacingFlag) {
            this.lineSpacing = new short[1];
            this.lineSpacing[0] = CurrencySymbols.readShort(byteSlice);
        }
        if (this.mask.spaceBeforeFlag) {
            this.spaceBefore = new short[1];
            this.spaceBefore[0] = CurrencySymbols.readShort(byteSlice);
        }
        if (this.mask.spaceAfterFlag) {
            this.spaceAfter = new short[1];
            this.spaceAfter[0] = CurrencySymbols.readShort(byteSlice);
        }
        if (this.mask.leftMarginFlag) {
            this.leftMargin = new short[1];
            this.leftMargin[0] = CurrencySymbols.readShort(byteSlice);
        }
        if (this.mask.indentFlag) {
            this.indent = new short[1];
            this.indent[0] = CurrencySymbols.readShort(byteSlice);
        }
        if (this.mask.alignmentFlag) {
            this.alignment = new short[1];
            this.alignment[0] = CurrencySymbols.readShort(byteSlice);
        }
        if (this.mask.rulerFlag) {
            this.ruler = new TabDescriptor();
            // The result of the ruler read replaces any earlier result.
            ok = this.ruler.readFrom(byteSlice, destData);
        }
        if (this.mask.bulletSizeFlag) {
            this.bulletSize = new BulletSize[1];
            this.bulletSize[0] = BulletSize.fromCode(CurrencySymbols.readShort(byteSlice));
        }
        // Text flags are read only when the ruler read succeeded; otherwise the object stays
        // unread, the stream is not advanced for it and the result is false.
        if (this.mask.styleFlag1 || this.mask.styleFlag2 || this.mask.styleFlag3) {
            this.flags = new TextFlags();
            if (ok) {
                this.flags.readFrom(byteSlice);
                ok = true;
            } else {
                ok = false;
            }
        }
        if (this.mask.colorRefFlag) {
            this.colorRef = new TextDirection3[1];
            this.colorRef[0] = TextDirection3.fromCode(CurrencySymbols.readShort(byteSlice));
        }
        // The color ref is still read after a failed ruler, so its bytes may be taken from the
        // wrong offset.
        return ok;
    }

    /**
     * Starts with 4 bytes for the mask and adds each flagged field; only the ruler has a size of
     * its own. Example: bullet flags, scale and alignment set give 6 + 2 + 2 = 10.
     */
    public int getSize() {
        int length = 4;
        if (this.mask.bulletFlag1 || this.mask.bulletFlag2 || this.mask.bulletFlag3 || this.mask.bulletFlag4) {
            // Setting 6 is the same as adding 2, because length is still 4 at this point.
            length = 6;
        }
        if (this.mask.bulletCharFlag) {
            length += 2;
        }
        if (this.mask.charFlag) {
            length += 2;
        }
        if (this.mask.scaleFlag) {
            length += 2;
        }
        if (this.mask.spacingFlag) {
            length += 4;
        }
        if (this.mask.fontRefFlag) {
            length += 2;
        }
        if (this.mask.lineSpacingFlag) {
            length += 2;
        }
        if (this.mask.spaceBeforeFlag) {
            length += 2;
        }
        if (this.mask.spaceAfterFlag) {
            length += 2;
        }
        if (this.mask.leftMarginFlag) {
            length += 2;
        }
        if (this.mask.indentFlag) {
            length += 2;
        }
        if (this.mask.alignmentFlag) {
            length += 2;
        }
        if (this.mask.rulerFlag) {
            length += this.ruler.getSize();
        }
        if (this.mask.bulletSizeFlag) {
            length += 2;
        }
        if (this.mask.styleFlag1 || this.mask.styleFlag2 || this.mask.styleFlag3) {
            length += 2;
        }
        if (this.mask.colorRefFlag) {
            length += 2;
        }
        return length;
    }

    /**
     * Most flags are derived from non-null fields, so assigning a field adds it to the output. The
     * bullet and style flags are kept as they are and must agree with bullet and flags.
     */
    public boolean writeRecord(BufferStream oleDataPacket, ShapeTable conformanceTable) {
        this.mask.bulletCharFlag = this.bulletChar != null;
        this.mask.charFlag = this.charFlag != null;
        this.mask.scaleFlag = this.scale != null;
        this.mask.spacingFlag = this.spacing != null;
        this.mask.fontRefFlag = this.fontRef != null;
        this.mask.lineSpacingFlag = this.lineSpacing != null;
        this.mask.spaceBeforeFlag = this.spaceBefore != null;
        this.mask.spaceAfterFlag = this.spaceAfter != null;
        this.mask.leftMarginFlag = this.leftMargin != null;
        this.mask.indentFlag = this.indent != null;
        this.mask.alignmentFlag = this.alignment != null;
        this.mask.rulerFlag = this.ruler != null;
        this.mask.bulletSizeFlag = this.bulletSize != null;
        this.mask.colorRefFlag = this.colorRef != null;
        // Once any write fails, each && skips the later writes and the result stays false.
        boolean result = this.mask.write(oleDataPacket);
        if (this.mask.bulletFlag1 || this.mask.bulletFlag2 || this.mask.bulletFlag3 || this.mask.bulletFlag4) {
            boolean ok = result && this.bullet.write(oleDataPacket);
            result = ok;
        }
        if (this.mask.bulletCharFlag) {
            boolean ok = result && CurrencySymbols.writeShort(oleDataPacket, this.bulletChar[0]);
            result = ok;
        }
        if (this.mask.charFlag) {
            boolean ok = result && CurrencySymbols.writeChar(oleDataPacket, this.charFlag[0]);
            result = ok;
        }
        if (this.mask.scaleFlag) {
            boolean ok = result && CurrencySymbols.writeShort(oleDataPacket, this.scale[0]);
            result = ok;
        }
        if (this.mask.spacingFlag) {
            boolean ok = result && this.spacing.write(oleDataPacket);
            result = ok;
        }
        if (this.mask.fontRefFlag) {
            // Enum values are written by their code, which is the same short that fromCode turns
            // back into the value on read.
            boolean ok = result && CurrencySymbols.writeShort(oleDataPacket, (short) this.fontRef[0].code);
            result = ok;
        }
        if (this.mask.lineSpacingFlag) {
            boolean ok = result && CurrencySymbols.writeShort(oleDataPacket, this.lineSpacing[0]);
            result = ok;
        }
        if (this.mask.spaceBeforeFlag) {
            boolean ok = result && CurrencySymbols.writeShort(oleDataPacket, this.spaceBefore[0]);
            result = ok;
        }
        if (this.mask.spaceAfterFlag) {
            boolean ok = result && CurrencySymbols.writeShort(oleDataPacket, this.spaceAfter[0]);
            result = ok;
        }
        if (this.mask.leftMarginFlag) {
            boolean ok = result && CurrencySymbols.writeShort(oleDataPacket, this.leftMargin[0]);
            result = ok;
        }
        if (this.mask.indentFlag) {
            boolean ok = result && CurrencySymbols.writeShort(oleDataPacket, this.indent[0]);
            result = ok;
        }
        if (this.mask.alignmentFlag) {
            boolean ok = result && CurrencySymbols.writeShort(oleDataPacket, this.alignment[0]);
            result = ok;
        }
        if (this.mask.rulerFlag) {
            // The ruler gets the shared table; the other fields are written without it.
            boolean ok = result && this.ruler.writeTo(oleDataPacket, conformanceTable);
            result = ok;
        }
        if (this.mask.bulletSizeFlag) {
            boolean ok = result && CurrencySymbols.writeShort(oleDataPacket, (short) this.bulletSize[0].code);
            result = ok;
        }
        if (this.mask.styleFlag1 || this.mask.styleFlag2 || this.mask.styleFlag3) {
            boolean ok = result && this.flags.writeTo(oleDataPacket);
            result = ok;
        }
        if (this.mask.colorRefFlag) {
            boolean ok = result && CurrencySymbols.writeShort(oleDataPacket, (short) this.colorRef[0].code);
            result = ok;
        }
        return result;
    }

    /**
     * Sets all three style mask flags whatever the arguments are, so getSize counts 2 more bytes
     * and writeRecord writes the new TextFlags.
     */
    public void setFlags(boolean flags1, boolean flags2, boolean flags3) {
        this.mask.styleFlag1 = true;
        this.mask.styleFlag2 = true;
        this.mask.styleFlag3 = true;
        this.flags = new TextFlags();
        this.flags.flagOne = flags1;
        this.flags.flagTwo = flags2;
        this.flags.flagThree = flags3;
    }

    // The arguments are ignored; fixed default values are set.
    public void setDefaults(boolean bullet1, boolean bullet2, boolean bullet3, boolean bullet4, short bulletCharValue, char charValue, short scaleValue, byte flag1, byte flag2, byte flag3, byte flag4) {
        // Turns on the bullet, char, spacing, scale and bullet-char flags, and fills each of those
        // fields with fixed values so the flags and fields stay in step.
        this.mask.bulletFlag1 = true;
        this.mask.bulletFlag2 = true;
        this.mask.bulletFlag3 = true;
        this.mask.bulletFlag4 = true;
        this.mask.charFlag = true;
        this.mask.spacingFlag = true;
        this.mask.scaleFlag = true;
        this.mask.bulletCharFlag = true;
        this.bullet = new FlagsAtom();
        this.bullet.flag1 = false;
        this.bullet.flag2 = false;
        this.bullet.flag3 = false;
        this.bullet.flag4 = false;
        this.bulletChar = new short[1];
        this.bulletChar[0] = 8226;
        this.charFlag = new char[1];
        this.charFlag[0] = 1;
        this.scale = new short[1];
        this.scale[0] = 100;
        this.spacing = new FourByteAtom();
        this.spacing.valueA = (byte) 0;
        this.spacing.valueB = (byte) 0;
        this.spacing.valueC = (byte) 0;
        this.spacing.valueD = (byte) -1;
    }

    /**
     * Sets bulletFlag1 and reuses an existing bullet atom, setting its second flag true and the
     * other three false.
     */
    public void enableBullet() {
        this.mask.bulletFlag1 = true;
        if (this.bullet == null) {
            this.bullet = new FlagsAtom();
        }
        this.bullet.flag1 = false;
        this.bullet.flag2 = true;
        this.bullet.flag3 = false;
        this.bullet.flag4 = false;
    }

    public void setBulletChar(short bc) {
        this.mask.bulletCharFlag = true;
        this.bulletChar = new short[1];
        this.bulletChar[0] = bc;
    }

    /**
     * Sets fixed values: line spacing 100, and 0 for both space before and space after.
     */
    public void setSpacingDefaults(short x, short y, short z) {
        this.mask.lineSpacingFlag = true;
        this.mask.spaceBeforeFlag = true;
        this.mask.spaceAfterFlag = true;
        this.lineSpacing = new short[1];
        this.lineSpacing[0] = 100;
        this.spaceBefore = new short[1];
        this.spaceBefore[0] = 0;
        this.spaceAfter = new short[1];
        this.spaceAfter[0] = 0;
    }

    public void setLeftMargin(short s) {
        this.mask.leftMarginFlag = true;
        this.leftMargin = new short[1];
        this.leftMargin[0] = s;
    }

    /**
     * Sets both left margin and indent together, so both are written.
     */
    public void setIndent(short lm, short ind) {
        this.mask.leftMarginFlag = true;
        this.mask.indentFlag = true;
        this.leftMargin = null;
        this.leftMargin = new short[1];
        this.leftMargin[0] = lm;
        this.indent = null;
        this.indent = new short[1];
        this.indent[0] = ind;
    }

    public void setFontRef(TextAlignment3 alignmentValue) {
        this.mask.fontRefFlag = true;
        this.fontRef = new TextAlignment3[1];
        this.fontRef[0] = alignmentValue;
    }

    public void setColorRef(TextDirection3 colorRefValue) {
        this.mask.colorRefFlag = true;
        this.colorRef = new TextDirection3[1];
        this.colorRef[0] = colorRefValue;
    }

    /**
     * Takes effect only when this block has a font ref and the holder is a TextBlockNode whose
     * shape has a pathStyle.
     */
    public void applyFont(ObjectHolder2 holder) {
        // Does nothing without a fontRef, a text block visitor (the shape visitor of a drawing
        // reads the text with the rest of the text box), a shape or its pathStyle.
        if (this.fontRef == null || !(holder instanceof TextBlockNode)) {
            return;
        }
        // The node at nextIndex must be a ParagraphNode, or the cast throws.
        ConnectorShape shape = ((TextBlockNode) holder).getShape();
        if (shape == null || shape.pathStyle == null) {
            return;
        }
        // nextIndex picks which child of the first content block gets the converted alignment.
        int n = ((TextBlockNode) holder).nextIndex();
        LayoutNode3 wml = shape.pathStyle;
        ParagraphNode para = (ParagraphNode) wml.content.getBlock(0).childAt(n);
        para.getListInfo().setAlignment(ChartPartConverter.toVmlAlign(this.fontRef[0]));
    }
}

/*
 * Holds paragraph spacing values that fall back to a master paragraph when they are not set
 * locally. Bits 0 to 3 of the inherited flags word mark space before, space after, line spacing
 * and indent as set. Each getter returns its own value when its bit is set; otherwise it asks the
 * master ParagraphSpacing, which is resolved from the child ParagraphProperties4 through a
 * DeferredLookup. Line spacing and indent can be absolute, or multiples converted with a reference
 * size taken from the owning paragraph. getRecordSize, readFrom and writeTo share one fixed
 * little-endian layout that follows the base record.
 */
package app.sheet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class ParagraphSpacing extends ShapeWrapper
{
    public double spaceBefore;
    public double spaceAfter;
    public double lineSpacing;

    // when set, the line spacing is scaled by the paragraph's reference size and divided by 72
    public boolean lineSpacingIsMultiple;

    /**
     * The indent is used as an absolute value, or as a multiple when indentIsMultiple is set, by
     * the same rule as line spacing.
     */
    public double indent;
    public boolean indentIsMultiple;

    /**
     * The constructor zeroes the values and sets no flag bits, so a getter returns a local value
     * only after its setter has marked it.
     */
    public ParagraphSpacing(RefCountedObject parent)
    {
        super(parent);
        this.spaceBefore = 0.0;
        this.spaceAfter = 0.0;
        this.lineSpacing = 0.0;
        this.lineSpacingIsMultiple = false;
        this.indent = 0.0;
        this.indentIsMultiple = false;
    }

    @Override
    public final void onRelease()
    {
    }

    /**
     * Each setter sets its own bit, so after this call no getter consults the master. Line spacing
     * and indent become absolute 1.0, not multiples.
     */
    public final void applyDefaults()
    {
        this.setSpaceBefore(1.25);
        this.setSpaceAfter(1.25);
        this.setLineSpacing(1.0, false);
        this.setIndent(1.0, false);
    }

    /**
     * Returns null unless the child is a ParagraphProperties4 whose deferred lookup resolves. The
     * lookup is released as soon as it is used.
     */
    private ParagraphSpacing getMasterParagraph()
    {
        ParagraphSpacing result = null;

        if (this.child instanceof ParagraphProperties4) {
            ParagraphProperties4 masterProps1 = (ParagraphProperties4) this.child;
            DeferredLookup masterElement1 = new DeferredLookup(masterProps1, true);
            masterProps1 = masterElement1.resolve();
            masterElement1.release();

            if (masterProps1 != null) {
                result = masterProps1.getSpacing();
            }
        }

        return result;
    }

    public final double getSpaceBefore()
    {
        double result = this.spaceBefore;

        // With bit 0 clear and no master, the local field is returned, which clearSpaceBefore
        // leaves at 0.0.
        if ((this.flags & (1 << 0)) == 0) {
            // !ownSpaceBefore
            ParagraphSpacing master1 = this.getMasterParagraph();
            if (master1 != null) {
                result = master1.getSpaceBefore();
            }
        }

        return result;
    }

    public final void setSpaceBefore(double value)
    {
        this.flags &= ~(1 << 4); // flag: inheritSpaceBefore
        this.flags |= (1 << 0); // flag: ownSpaceBefore
        this.spaceBefore = value;
    }

    public final void clearSpaceBefore()
    {
        this.flags &= ~(1 << 0);
        // Unlike the other clear methods, this one also sets bit 4, which setSpaceBefore clears
        // again.
        this.flags |= (1 << 4);
        this.spaceBefore = 0.0;
    }

    public final double getSpaceAfter()
    {
        double result = this.spaceAfter;

        if ((this.flags & (1 << 1)) == 0) {
            // !ownSpaceAfter
            ParagraphSpacing master1 = this.getMasterParagraph();
            if (master1 != null) {
                result = master1.getSpaceAfter();
            }
        }

        return result;
    }

    public final void setSpaceAfter(double value)
    {
        this.flags |= (1 << 1);
        this.spaceAfter = value;
    }

    public final void clearSpaceAfter()
    {
        this.flags &= ~(1 << 1);
        this.spaceAfter = 0.0;
    }

    /**
     * The owning paragraph comes from the child's getRootSheet. It stays null when the child is
     * not a ParagraphProperties4 or the root is not a ParagraphNode.
     */
    public final double getLineSpacing()
    {
        ParagraphNode owningParagraph = null;
        if (this.child instanceof ParagraphProperties4) {
            RefCountedObject owningParagraph1 = ((ParagraphProperties4) this.child).getRootSheet();
            if (owningParagraph1 instanceof ParagraphNode) {
                owningParagraph = (ParagraphNode) owningParagraph1;
            }
        }

        return this.computeLineSpacing(owningParagraph);
    }

    private double computeLineSpacing(ParagraphNode para1)
    {
        double result = 0.0;

        // For example, a multiple of 1.5 with no owning paragraph gives 1.5 × 11.0 / 72 ≈ 0.229.
        // With a paragraph whose max value is 12 and a multiplier rule whose effective spacing is
        // 2, it gives 1.5 × 12 × 2 / 72 = 0.5.
        if ((this.flags & (1 << 2)) != 0) {
            // ownLineSpacing
            if (this.lineSpacingIsMultiple) {
                // 11.0 is the reference size whenever there is no owning paragraph.
                double referenceSpacing = 11.0;
                if (para1 != null) {
                    referenceSpacing = para1.getMaxValue();
                }

                double multiplier = this.lineSpacing * referenceSpacing;

                if (para1 != null) {
                    ParagraphProperties4 paraProps1 = para1.getParagraphProperties();
                    LineSpacingProperty ls1 = paraProps1.getLineSpacing();
                    if (ls1 != null) {
                        if (ls1.spacingRule == LineSpacingKind._line_spacing_multiplier) {
                            multiplier *= ls1.effectiveSpacing();
                        }
                    }
                }

                result = (multiplier / 72.0);
            } else {
                result = this.lineSpacing;
            }
        } else {
            // The master receives this object's paragraph, not its own, so a multiple set on the
            // master scales with the paragraph being measured.
            ParagraphSpacing master1 = this.getMasterParagraph();
            if (master1 != null) {
                // Inheritance recurses through each master until one has bit 2 set. If no master
                // resolves first, the result is 0.0.
                result = master1.computeLineSpacing(para1);
            }
        }

        return result;
    }

    public final void setLineSpacing(double spacing, boolean isMultiple)
    {
        this.flags |= (1 << 2);
        this.lineSpacing = spacing;
        this.lineSpacingIsMultiple = isMultiple;
    }

    public final void clearLineSpacing()
    {
        this.flags &= ~(1 << 2);
        this.lineSpacing = 0.0;
    }

    public final double getIndent()
    {
        ParagraphNode owningParagraph = null;
        if (this.child instanceof ParagraphProperties4) {
            RefCountedObject owningParagraph1 = ((ParagraphProperties4) this.child).getRootSheet();
            if (owningParagraph1 instanceof ParagraphNode) {
                owningParagraph = (ParagraphNode) owningParagraph1;
            }
        }

        return this.computeIndent(owningParagraph);
    }

    private double computeIndent(ParagraphNode para1)
    {
        double result = 0.0;

        // This mirrors computeLineSpacing but uses indent and bit 3; the paragraph's line-spacing
        // multiplier also scales a multiple indent.
        if ((this.flags & (1 << 3)) != 0) {
            // ownIndent
            if (this.indentIsMultiple) {
                double referenceSpacing = 11.0;
                if (para1 != null) {
                    referenceSpacing = para1.getMaxValue();
                }

                double multiplier = this.indent * referenceSpacing;

                if (para1 != null) {
                    ParagraphProperties4 paraProps1 = para1.getParagraphProperties();
                    LineSpacingProperty ls1 = paraProps1.getLineSpacing();
                    if (ls1 != null) {
                        if (ls1.spacingRule == LineSpacingKind._line_spacing_multiplier) {
                            multiplier *= ls1.effectiveSpacing();
                        }
                    }
                }

                result = (multiplier / 72.0);
            } else {
                result = this.indent;
            }
        } else {
            ParagraphSpacing master1 = this.getMasterParagraph();
            if (master1 != null) {
                result = master1.computeIndent(para1);
            }
        }

        return result;
    }

    public final void setIndent(double indent, boolean isMultiple)
    {
        this.flags |= (1 << 3);
        this.indent = indent;
        this.indentIsMultiple = isMultiple;
    }

    public final void clearIndent()
    {
        this.flags &= ~(1 << 3);
        this.indent = 0.0;
    }

    @Override
    public final ShapeWrapper getParentWrapper()
    {
        // The copy's parent is this object's child, and copyTo fills in the values.
        ParagraphSpacing result = new ParagraphSpacing(this.child);
        this.copyTo(result);
        return result;
    }

    @Override
    public final void copyTo(ShapeWrapper item)
    {
        super.copyTo(item);

        // item must be a ParagraphSpacing; any other ShapeWrapper throws a ClassCastException
        // here.
        ParagraphSpacing real1 = (ParagraphSpacing) item;
        real1.spaceBefore = this.spaceBefore;
        real1.spaceAfter = this.spaceAfter;
        real1.lineSpacing = this.lineSpacing;
        real1.lineSpacingIsMultiple = this.lineSpacingIsMultiple;
        real1.indent = this.indent;
        real1.indentIsMultiple = this.indentIsMultiple;
    }

    @Override
    public final int getRecordSize(LinkedSource source)
    {
        // 34 bytes for four little-endian doubles and the two isMultiple flags. This must match the
        // field order in readFrom and writeTo.
        int serializedSize = super.getRecordSize(source);
        serializedSize += 8; // SpaceBefore
        serializedSize += 8; // SpaceAfter
        serializedSize += 8; // LineSpacing
        serializedSize += 8; // Indent
        serializedSize += 2; // LineSpacingIsMultiple, IndentIsMultiple
        return serializedSize;
    }

    @Override
    public final void readFrom(byte[] bytes, IntHolder offset, LinkedSource source)
    {
        super.readFrom(bytes, offset, source);
        // Values are read in a fixed order: spaceBefore, spaceAfter, lineSpacing and indent, then
        // one byte for each multiple flag. This differs from the declaration order, and offset
        // advances past each value.
        this.spaceBefore = ByteBuffer.wrap(bytes, offset.value, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble(); if (offset != null) offset.value += 8;
        this.spaceAfter = ByteBuffer.wrap(bytes, offset.value, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble(); if (offset != null) offset.value += 8;
        this.lineSpacing = ByteBuffer.wrap(bytes, offset.value, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble(); if (offset != null) offset.value += 8;
        this.indent = ByteBuffer.wrap(bytes, offset.value, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble(); if (offset != null) offset.value += 8;
        // Any nonzero byte reads as true, while writeTo always writes 1 or 0.
        this.lineSpacingIsMultiple = bytes[offset.value] != 0; offset.value += 1;
        this.indentIsMultiple = bytes[offset.value] != 0; offset.value += 1;
    }

    @Override
    public final void writeTo(byte[] bytes, IntHolder offset, LinkedSource source)
    {
        super.writeTo(bytes, offset, source);
        // This must mirror readFrom byte for byte, or rereading the record would put values into
        // the wrong fields.
        ByteBuffer.wrap(bytes, offset.value, 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(this.spaceBefore); if (offset != null) offset.value += 8;
        ByteBuffer.wrap(bytes, offset.value, 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(this.spaceAfter); if (offset != null) offset.value += 8;
        ByteBuffer.wrap(bytes, offset.value, 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(this.lineSpacing); if (offset != null) offset.value += 8;
        ByteBuffer.wrap(bytes, offset.value, 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(this.indent); if (offset != null) offset.value += 8;
        bytes[offset.value] = (byte)(this.lineSpacingIsMultiple ? 1 : 0); offset.value += 1;
        bytes[offset.value] = (byte)(this.indentIsMultiple ? 1 : 0); offset.value += 1;
    }
}

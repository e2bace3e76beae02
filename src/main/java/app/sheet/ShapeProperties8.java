/*
 * A single-child node holding an optional ParagraphProperties4 and an index, which serves as its
 * length. Copying it gives the copy its own properties wrapper bound to the copy. Its text output
 * follows the child's text with a carriage return, plus a line feed when codes is false.
 */
package app.sheet;

final class ShapeProperties8 extends SingleChildNode {
    public ParagraphProperties4 shape = null;
    public int index = 0;

    public ShapeProperties8() {
        // Marks the width as valid from the start.
        this.widthValid = true;
        this.shape = null;
        this.index = 0;
    }

    @Override
    public final void dispose() {
        if (this.shape != null) {
            this.shape.release();
            this.shape = null;
        }
    }

    @Override
    public final DocNode newInstance() {
        return new ShapeProperties8();
    }

    @Override
    public final void copyInto(DocNode to, ViewOptions stash) {
        super.copyInto(to, stash);
        ShapeProperties8 other = (ShapeProperties8) to;
        ParagraphProperties4 paragraphProperties4;
        if (this.shape == null) {
            paragraphProperties4 = null;
        } else {
            // getParentWrapper creates a new wrapper, and setChild then binds it to the copy
            // instead of the original.
            paragraphProperties4 = (ParagraphProperties4) this.shape.getParentWrapper();
        }
        other.shape = paragraphProperties4;
        if (other.shape != null) {
            other.shape.setChild(to);
        }
        other.index = this.index;
    }

    @Override
    public final int computeLength() {
        // The length is simply the stored index; for example, index 3 gives 3.
        return this.index;
    }

    @Override
    public final void appendTextTo(MutableText output, boolean codes) {
        // The child's text comes first, so the break is added after it.
        super.appendTextTo(output, codes);
        if (output == null) {
            output = new MutableText();
        }
        // A carriage return is always added, and a line feed follows only when codes is false; for
        // example, false gives "\r\n".
        CurrencySymbols.appendChar(output, '\r');
        if (!codes) {
            if (output == null) {
                output = new MutableText();
            }
            CurrencySymbols.appendChar(output, '\n');
        }
    }
}

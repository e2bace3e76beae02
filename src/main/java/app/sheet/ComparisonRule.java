/*
 * Serializes one comparison condition: an operator byte, a formatted operand and, in some cases,
 * an eight-byte threshold. read, dataLength and matches (which writes) use the same test to decide
 * whether the threshold is present: the operand code is '\0' and the operator is neither 2 nor 3.
 * All three must change together, or computed sizes and streams fall out of step.
 */
package app.sheet;

final class ComparisonRule extends RecordNode {

    private byte operator;
    private double threshold;
    private FormattedText operand;

    /**
     * Starts with an empty operand so read can load into it at once; after destroy releases it and
     * sets it to null, read, dataLength and matches can no longer be used.
     */
    public ComparisonRule() {
        this.operator = 0;
        this.threshold = 0.0;
        this.operand = new FormattedText();
    }

    @Override
    public final void destroy() {
        if (this.operand != null) {
            this.operand.release();
            this.operand = null;
        }
    }

    public final boolean read(BinaryReader reader) {
        boolean result;

        // Read comparison operator
        byte operator = CurrencySymbols.readByte(reader);

        this.operator = operator;

        // Read comparison operand
        if ((result = this.operand.loadFromSource(reader)) && (this.operand.getCode() == '\0')) {
            // Operators 2 and 3 carry no threshold
            if ((operator != 2) && (operator != 3)) {
                // Read threshold
                this.threshold = CurrencySymbols.readDouble(reader);
            }
        }

        // The result reflects only the operand load; the threshold read does not change it.
        return result;
    }

    @Override
    public final int dataLength() {
        // Example: operand length 5, code '\0' and operator 1 give 1 + 2 + 5 + 8 = 16; with
        // operator 2 the total is 8.
        int length = 1 + (2 + this.operand.getLength());

        byte operator = this.operator;

        if (this.operand.getCode() == '\0') {
            // Operators 2 and 3 carry no threshold
            if ((operator != 2) && (operator != 3)) {
                length += 8; // sizeof(double)
            }
        }

        return length;
    }

    public final boolean matches(AlignedReader writer) {
        boolean result;

        byte operator = this.operator;

        // Write operator
        if (result = !!CurrencySymbols.writeByte(writer, operator)) {
            // Write comparison operand
            if (result = this.operand.matchesAt(writer)) {
                if (this.operand.getCode() == '\0') {
                    // Operators 2 and 3 carry no threshold
                    if ((operator != 2) && (operator != 3)) {
                        // Write threshold
                        result = !!CurrencySymbols.writeDouble(writer, this.threshold);
                    }
                }
            }
        }

        return result;
    }

    public final boolean applyRange(RangeMatcher2 matcher, char lo, char hi) {
        this.operand.search(matcher, lo, hi);
        return true;
    }
}

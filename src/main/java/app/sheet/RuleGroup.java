/*
 * Reads and writes a group of conditional rules: a six-byte header (column index, rule type, rule
 * count, priority, stop-if-true) followed by each FlaggedRecord4 in order. read fills the owned
 * list, dataLength sums the header and rule sizes, matches writes the same layout, and applyRange
 * passes a range on to every rule. The rule count is not kept as a field; it is taken from the
 * list when writing.
 */
package app.sheet;

final class RuleGroup extends RecordNode {

    private char columnIndex;
    private byte ruleType;
    private byte priority;
    private byte stopIfTrue;
    private ObjectList rules;

    public RuleGroup() {
        this.columnIndex = (char) 0;
        this.ruleType = 0;
        this.priority = 0;
        this.stopIfTrue = 0;
        this.rules = CurrencySymbols.newEmptyList();
    }

    @Override
    public final void destroy() {
        // Release all owned rules
        CurrencySymbols.releaseAll(this.rules);

        if (this.rules != null) {
            this.rules.release();
            this.rules = null;
        }
    }

    public final boolean read(BinaryReader reader) {
        RuleGroup self = this;

        // Ensure existing rules list is empty
        CurrencySymbols.releaseAll(self.rules);

        boolean success = true;

        // Read header fields
        self.columnIndex = CurrencySymbols.readCharValue(reader);
        self.ruleType    = CurrencySymbols.readByte(reader);

        // This is a signed byte, so it is taken as unsigned (0-255) when the rules are read.
        byte ruleCount = CurrencySymbols.readByte(reader);

        self.priority    = CurrencySymbols.readByte(reader);
        self.stopIfTrue  = CurrencySymbols.readByte(reader);

        // Read rules
        for (int i = 0; success && i < (ruleCount & 0xFF); i++) {
            FlaggedRecord4 rule = new FlaggedRecord4();

            if ((success = rule.read(reader))) {
                CurrencySymbols.addItem(self.rules, rule, true);
            }

            // The loop releases its own reference whether or not the rule was added.
            rule.release();
        }

        return success;
    }

    @Override
    public final int dataLength() {
        RuleGroup self = this;
        int length = 6; // 2 + 1 + 1 + 1 + 1

        // Example: two rules of 10 and 14 bytes give 6 + 24 = 30.
        int count = CurrencySymbols.sizeOf((NodeArray) self.rules);

        for (int i = 0; i < count; i++) {
            FlaggedRecord4 rule =
                (FlaggedRecord4) CurrencySymbols.getItem(self.rules, i);

            length += rule.dataLength();
        }

        return length;
    }

    public final boolean matches(AlignedReader writer) {
        RuleGroup self = this;

        int count = CurrencySymbols.sizeOf((NodeArray) self.rules);

        boolean matches;
        int state = 1;

        // Write common header
        boolean s1 = CurrencySymbols.writeCharValue(writer, self.columnIndex);
        // Each header field is written only if the previous one succeeded; the first failure makes
        // the result false and no rules are written.
        state = s1 ? 1 : 0;

        if (state != 0) {
            s1 = CurrencySymbols.writeByte(writer, self.ruleType);
            state = s1 ? 1 : 0;
        }

        if (state != 0) {
            // Only the low eight bits of the count are written, matching the unsigned read, so a
            // group holds at most 255 rules if it is to read back as written.
            s1 = CurrencySymbols.writeByte(writer, (byte) count);
            state = s1 ? 1 : 0;
        }

        if (state != 0) {
            s1 = CurrencySymbols.writeByte(writer, self.priority);
            state = s1 ? 1 : 0;
        }

        if (state != 0) {
            s1 = CurrencySymbols.writeByte(writer, self.stopIfTrue);
            matches = s1;
        } else {
            matches = false;
        }

        boolean success = matches;
        int idx = 0;

        // Write rule-specific parts
        while (success && idx < count) {
            FlaggedRecord4 rule =
                (FlaggedRecord4) CurrencySymbols.getItem(self.rules, idx);

            success = rule.matches(writer);
            idx++;
        }

        return success;
    }

    public final boolean applyRange(RangeMatcher2 matcher, char lo, char hi) {
        RuleGroup self = this;

        int count = CurrencySymbols.sizeOf((NodeArray) self.rules);

        for (int i = 0; i < count; i++) {
            FlaggedRecord4 rule =
                (FlaggedRecord4) CurrencySymbols.getItem(self.rules, i);

            // Return values of the rules are ignored; the method always returns true.
            rule.apply(matcher, lo, hi);
        }

        return true;
    }

}

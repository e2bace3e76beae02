/*
 * Holds a line-spacing rule with two doubles and stores them as 20 bytes after the base wrapper's
 * data: the rule as a 4-byte little-endian int, then lineSpacing and offset as little-endian
 * doubles. getRecordSize, readFrom and writeTo must agree on this layout and order. The setters
 * choose the rule: setSpacing always selects the multiplier rule and sets both values, while
 * setSpacingRule selects exact or at-least and leaves offset as it was.
 */
package app.sheet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class LineSpacingProperty extends ShapeWrapper {
    public LineSpacingKind spacingRule = LineSpacingKind._line_spacing_multiplier;
    public double lineSpacing = 0.0;
    public double offset = 0.0;

    public LineSpacingProperty(RefCountedObject def) {
        super(def);
        spacingRule = LineSpacingKind._line_spacing_multiplier;
        // A new property defaults to a multiplier of 1.0, not the field's initial 0.0.
        lineSpacing = 1.0;
        offset = 0.0;
    }

    @Override
    public final void dispose() {}

    public final double effectiveSpacing() {
        // Scales lineSpacing down by offset: 1.5 with offset 0.2 gives 1.5 * 0.8 = 1.2.
        return this.lineSpacing * (1.0 - this.offset);
    }

    public final void setSpacing(double fontScale, double deltaSpacing) {
        spacingRule = LineSpacingKind._line_spacing_multiplier;
        this.lineSpacing = fontScale;
        this.offset = deltaSpacing;
    }

    public final void setSpacingRule(double spacing, boolean exact) {
        spacingRule = exact ? LineSpacingKind._line_spacing_exact : LineSpacingKind._line_spacing_at_least;
        this.lineSpacing = spacing;
    }

    @Override
    public final ShapeWrapper getParentWrapper() {
        // The copy shares this property's child and takes all three fields through copyTo.
        ShapeWrapper prop = new LineSpacingProperty(this.child);
        copyTo(prop);
        return prop;
    }

    @Override
    public final void copyTo(ShapeWrapper clone) {
        super.copyTo(clone);
        LineSpacingProperty that = (LineSpacingProperty)clone;
        that.spacingRule = this.spacingRule;
        that.lineSpacing = this.lineSpacing;
        that.offset = this.offset;
    }

    @Override
    public final int getRecordSize(LinkedSource attrs) {
        int len = super.getRecordSize(attrs);
        len += 4; // spacingRule
        len += 8; // lineSpacing
        len += 8; // offset
        return len;
    }

    @Override
    public final void readFrom(byte[] array, IntHolder offset, LinkedSource attrs) {
        super.readFrom(array, offset, attrs);

        int ruleValue = 0;
        // Assembles the rule value low byte first; bytes 02 01 00 00 give 0x0102, which is 258.
        ruleValue |= array[offset.value] & 0xFF;
        ruleValue += (array[offset.value + 1] & 0xFF) << 8;
        ruleValue += (array[offset.value + 2] & 0xFF) << 16;
        ruleValue += (array[offset.value + 3] & 0xFF) << 24;
        if (offset != null)
            offset.value += 4;
        this.spacingRule = LineSpacingKind.fromValue(ruleValue);

        ByteBuffer buf = null;
        buf = ByteBuffer.wrap(array, offset.value, 8).order(ByteOrder.LITTLE_ENDIAN);
        lineSpacing = buf.getDouble();
        if (offset != null)
            offset.value += 8;

        buf = ByteBuffer.wrap(array, offset.value, 8).order(ByteOrder.LITTLE_ENDIAN);
        // this.offset is the double field, while the bare offset is the read position.
        this.offset = buf.getDouble();
        if (offset != null)
            offset.value += 8;
    }

    @Override
    public final void writeTo(byte[] array, IntHolder offset, LinkedSource attrs) {
        super.writeTo(array, offset, attrs);

        // Mirrors readFrom by writing the rule value low byte first.
        array[offset.value + 0] = (byte)(this.spacingRule.value);
        array[offset.value + 1] = (byte)((this.spacingRule.value >>> 8) & 0xFF);
        array[offset.value + 2] = (byte)((this.spacingRule.value >>> 16) & 0xFF);
        array[offset.value + 3] = (byte)((this.spacingRule.value & 0xFF000000) >> 24);
        if (offset != null)
            offset.value += 4;

        ByteBuffer buf = null;

        buf = ByteBuffer.wrap(array, offset.value, 8).order(ByteOrder.LITTLE_ENDIAN);
        buf.putDouble(lineSpacing);
        if (offset != null)
            offset.value += 8;

        buf = ByteBuffer.wrap(array, offset.value, 8).order(ByteOrder.LITTLE_ENDIAN);
        buf.putDouble(this.offset);
        if (offset != null)
            offset.value += 8;
    }

}

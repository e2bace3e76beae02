/*
 * Holds a constant logical formula value: its value type is always _ct_logical, it evaluates to
 * the flag as a logical and to 1 or 0 as a number, and it renders through
 * FormulaHelpers.booleanToText.
 */
package app.sheet;

public final class BooleanValue3 extends ValueToken {

    /**
     * Callers read this flag directly; the constructor that takes no flag leaves it false.
     */
    public boolean value = false;

    public BooleanValue3(RefCountedObject state) {
        super(null);
        this.value = false;
    }

    public BooleanValue3(RefCountedObject state, boolean value) {
        super(state);
        this.value = value;
    }

    private BooleanValue3(RefCountedObject state, BooleanValue3 other) {
        super(null, other);
        this.value = other.value;
    }

    @Override
    public final void onRelease() {}

    /**
     * newInstance builds a fresh token through the private constructor, which copies the flag from
     * this token.
     */
    @Override
    public final Expression newInstance() {
        return new BooleanValue3(null, this);
    }

    @Override
    public final int getKind() {
        return 8;
    }

    @Override
    public final CellType computeValueType(EvalContext context, ObjectList state) {
        return CellType._ct_logical;
    }

    @Override
    public final boolean computeLogical(EvalContext context, ObjectList state, ErrorOperand errState) {
        return this.value;
    }

    /** In arithmetic TRUE counts as 1 and FALSE as 0. */
    @Override
    public final double computeNumber(EvalContext context, ObjectList state, ErrorOperand errState) {
        return this.value ? 1 : 0;
    }

    @Override
    public final TextBuffer3 renderText(boolean excelCompat) {
        return FormulaHelpers.booleanToText(this.value);
    }
}

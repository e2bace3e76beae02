/*
 * A formula token that always evaluates to the error cell type with its stored code, and renders
 * that code as text through FormulaHelpers.errorCodeToText.
 */
package app.sheet;

public final class ErrorValueNode extends ValueToken {
    public ErrorCode errorCode = ErrorCode._wse_no_error;

    public ErrorValueNode(RefCountedObject parent) {
        super(parent);
        this.errorCode = ErrorCode._wse_no_error;
    }

    public ErrorValueNode(RefCountedObject parent ,
    ErrorCode errorCode) {
        super(parent);
        this.errorCode = errorCode;
    }

    private ErrorValueNode(RefCountedObject parent ,
    ErrorValueNode other) {
        super(null ,
                other);
        // A null source gives _wse_no_error. newInstance uses this constructor, so the copy has
        // the same code and no parent.
        this.errorCode = other != null ? other.errorCode : ErrorCode._wse_no_error;
    }

    /**
     * Nothing to release, because the only state is an enum value.
     */
    @Override
    public final void dispose() {
    }

    @Override
    public final Expression newInstance() {
        return new ErrorValueNode(null ,
                this);
    }

    @Override
    public final int getKind() {
        return 9;
    }

    @Override
    public final CellType computeValueType(EvalContext context ,
    ObjectList newRefs) {
        return CellType._ct_error_value;
    }

    @Override
    public final ErrorCode computeError(EvalContext context ,
    ObjectList newRefs) {
        return this.errorCode;
    }

    @Override
    public final TextBuffer3 renderText(boolean emitLabel) {
        return FormulaHelpers.errorCodeToText(this.errorCode);
    }
}

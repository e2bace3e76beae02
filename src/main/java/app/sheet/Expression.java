/*
 * Memoizing base for formula tree nodes: subclasses supply computeValueType and the compute
 * methods, while final methods cache and convert their results. resolveValueType is the entry
 * point for every conversion. evaluateString, evaluateDouble and evaluateBoolean switch on that
 * type and call getText, getNumber, getLogical or getError, which in turn call the overridable
 * compute methods. Text results are reference-counted, so getters return retained buffers that the
 * caller must release, while dispose and reset drop the node's own references. Nodes find their
 * sheet by walking up the parents to a CellValue.
 */
package app.sheet;

/**
 * Base formula node. It memoizes its value type and each conversion in separate fields, and reset
 * clears them all. The parent is either a CellValue or another Expression.
 */
public class Expression extends RefCountedObject {
    public RefCountedObject parent = null;
    public boolean hasParens = false;
    /**
     * _ct_invalid marks the type as not yet computed.
     */
    private CellType valueType = CellType._ct_invalid;
    /**
     * The text form built by evaluateString, kept across calls.
     */
    private TextBuffer3 cachedValue = null;
    /**
     * valueCached and numberResult serve evaluateDouble only.
     */
    private boolean valueCached = false;
    private double numberResult = 0.000000;
    /**
     * _invalid_bool means evaluateBoolean has not run yet.
     */
    private TriState boolResult = TriState._invalid_bool;
    /**
     * One flag serves getText, getNumber, getLogical and getError. Only the first of them to run
     * calls its compute method; later calls to the others return their field as it stands, such as
     * null text or zero, until reset.
     */
    private boolean resultCached = false;
    private TextBuffer3 cachedText = null;
    private double cachedNumber = 0.000000;
    private boolean cachedLogical = false;
    private ErrorCode cachedError = ErrorCode._wse_no_error;
    
    public Expression(RefCountedObject parent) {
        this.parent = parent;
        hasParens = false;
        valueType = CellType._ct_invalid;
        cachedValue = null;
        valueCached = false;
        numberResult = 0.000000;
        boolResult = TriState._invalid_bool;
        resultCached = false;
        cachedText = null;
        cachedNumber = 0.000000;
        cachedLogical = false;
        cachedError = ErrorCode._wse_no_error;
        
    }
    
    /**
     * Copies every cache from source and retains the two text buffers, so each node owns a
     * reference and its dispose releases only its own. A null source gives the same state as the
     * other constructor.
     */
    public Expression(RefCountedObject parent, Expression source) {
        this.parent = parent;
        hasParens = (source != null && source.hasParens);
        valueType = (source != null ? source.valueType : CellType._ct_invalid);
        cachedValue = (source != null ? ((source.cachedValue == null) ? null : (TextBuffer3) source.cachedValue.retain()) : null);
        valueCached = (source != null && source.valueCached);
        numberResult = (source != null ? source.numberResult : 0.000000);
        boolResult = (source != null ? source.boolResult : TriState._invalid_bool);
        resultCached = (source != null && source.resultCached);
        cachedText = (source != null ? ((source.cachedText == null) ? null : (TextBuffer3) source.cachedText.retain()) : null);
        cachedNumber = (source != null ? source.cachedNumber : 0.000000);
        cachedLogical = (source != null && source.cachedLogical);
        cachedError = (source != null ? source.cachedError : ErrorCode._wse_no_error);
        
    }
    
    @Override
    public void dispose() {
        if (cachedValue != null) {
            cachedValue.release();
            cachedValue = null;
        }
        if (cachedText != null) {
            cachedText.release();
            cachedText = null;
        }
        
    }
    
    public int getKind() {
        return -1;
    }
    
    public boolean isVolatile() {
        return false;
    }
    
    /**
     * The base returns null, so withParent and getParent need a subclass that overrides this.
     */
    public Expression newInstance() {
        return null;
    }
    
    /**
     * The copy from newInstance is re-parented; the assignment fails if newInstance returned null.
     */
    public final Expression withParent(RefCountedObject parent) {
        Expression copy = newInstance();
        {
            copy.parent = parent;
        }
        return copy;
    }
    
    /**
     * Returns a copy of this node attached to the same parent, not the parent node itself.
     */
    public final Expression getParent() {
        return withParent(this.parent);
    }
    
    /**
     * Gives the workbook of the nearest CellValue ancestor, or null when there is none.
     */
    public final Sheet2 getReference() {
        CellValue number;
        return ((number = getReferenceNode()) != null) ? number.workbook : null;
    }
    
    /**
     * Walks up the parent chain to the first CellValue. Any other non-null parent must be an
     * Expression or the cast fails. A chain that ends in null gives null.
     */
    public final CellValue getReferenceNode() {
        CellValue cref = null;
        {
            if (this.parent instanceof CellValue) {
                cref = ((CellValue)(this.parent));
            } else if (this.parent != null) {
                cref = ((Expression)(this.parent)).getReferenceNode();
            }
        }
        return cref;
    }
    
    public NumberFormat6 getFormat(EvalContext ctx) {
        return null;
    }
    
    public int colCount(EvalContext ctx) {
        return 1;
    }
    
    public int rowCount(EvalContext ctx) {
        return 1;
    }
    
    /**
     * The cell count of the node's shape: 3 rows by 4 columns gives 12. The base shape is one
     * cell.
     */
    public final int getPrecedence(EvalContext ctx) {
        return (rowCount(ctx) * colCount(ctx));
    }
    
    /**
     * A base node is a single cell, so only offset (0, 0) resolves, to this node unretained. Any
     * other offset returns null and sets _wse_invalid_ref when error is given.
     */
    public Expression resolveOffset(int offsetRow, int offsetColumn, EvalContext ctx, ErrorOperand error) {
        Expression node = null;
        {
            if (offsetRow == 0 && offsetColumn == 0) {
                node = this;
            } else if (error != null) {
                error.error = ErrorCode._wse_invalid_ref;
            }
        }
        return node;
    }
    
    /**
     * Splits a flat index by the column count, row by row. With 4 columns, index 6 passes 1 as the
     * row offset and 2 as the column offset. The column count must not be zero.
     */
    public final Expression resolveIndex(int index, EvalContext ctx, ErrorOperand error) {
        int cols = colCount(ctx);
        return resolveOffset((index / cols), (index % cols), ctx, error);
    }
    
    /**
     * The resolved node must be a ValueToken or the cast fails. It is retained, so the caller
     * releases it.
     */
    public ValueToken valueAt(int offsetRow, int offsetColumn, EvalContext ctx, ObjectList path, ErrorOperand error) {
        ValueToken node = null;
        return (node = ((ValueToken)(resolveOffset(offsetRow, offsetColumn, ctx, error)))) == null ? null : (ValueToken) node.retain();
    }
    
    public void applyBounds(ShapeBounds bounds) {
        
    }
    
    /**
     * A computeValueType result of _ct_invalid is not cached, so it is recomputed on the next
     * call; the base always returns that.
     */
    public final CellType resolveValueType(EvalContext ctx, ObjectList path) {
        if (this.valueType == CellType._ct_invalid) {
            this.valueType = computeValueType(ctx, path);
        }
        return this.valueType;
    }
    
    public CellType computeValueType(EvalContext ctx, ObjectList path) {
        return CellType._ct_invalid;
    }
    
    /**
     * Builds the text once from the value type and returns a retained reference. Because of the
     * cache, useCurrentFormat only counts on the first call until reset, and _invalid_bool is
     * treated as true. Types outside the switch leave the cache null, so null is returned and the
     * next call tries again.
     */
    public final TextBuffer3 evaluateString(EvalContext ctx, TriState useCurrentFormat, ObjectList path, ErrorOperand error) {
        if (this.cachedValue == null) {
            CellType valueType = resolveValueType(ctx, path);
            switch (valueType) {
                case _ct_empty:
                this.cachedValue = CurrencySymbols.getEmptyString();
                break;
                case _ct_text:
                this.cachedValue = getText(ctx, path, error);
                break;
                case _ct_number:
                {
                    double number = getNumber(ctx, path, error);
                    MutableText builder = CurrencySymbols.newEmptyBuilder();
                    {
                        CurrencySymbols.appendDoubleWithFlag(builder, number, (useCurrentFormat == TriState._invalid_bool) ? true : (useCurrentFormat == TriState._true));
                    }
                    this.cachedValue = builder;
                }
                break;
                case _ct_logical:
                this.cachedValue = FormulaHelpers.booleanToText(getLogical(ctx, path, error));
                break;
                case _ct_error_value:
                this.cachedValue = FormulaHelpers.errorCodeToText(getError(ctx, path));
                break;
                default:
                break;
            }
            
        }
        return (this.cachedValue == null) ? null : (TextBuffer3) this.cachedValue.retain();
    }
    
    /**
     * Caches a number. Text becomes its date value when matchesDateFormat accepts it and 0
     * otherwise. A number is used as is, TRUE and FALSE give 1 and 0, and other types give 0.
     */
    public final double evaluateDouble(EvalContext ctx, ObjectList path, ErrorOperand error) {
        if (!this.valueCached) {
            this.numberResult = 0.000000;
            CellType valueType = resolveValueType(ctx, path);
            switch (valueType) {
                case _ct_text:
                {
                    TextBuffer3 text = getText(ctx, path, error);
                    DoubleHolder dateValue = new DoubleHolder(0.0);
                    {
                        if (FormulaHelpers.matchesDateFormat(text, dateValue)) {
                            {
                                this.numberResult = dateValue.value;
                            }
                        }
                    }
                    if (text != null) {
                        text.release();
                    }
                }
                break;
                case _ct_number:
                this.numberResult = getNumber(ctx, path, error);
                break;
                case _ct_logical:
                {
                    boolean logical = getLogical(ctx, path, error);
                    {
                        this.numberResult = logical ? 1.000000 : 0.000000;
                    }
                }
                break;
                default:
                break;
            }
            
            this.valueCached = true;
        }
        return this.numberResult;
    }
    
    public final boolean evaluateBoolean(EvalContext ctx, ObjectList path, ErrorOperand error) {
        // Starts at false, so types outside the switch, and text that is not a boolean literal,
        // give false. A number is true unless it is zero, so 0.5 gives true.
        if (this.boolResult == TriState._invalid_bool) {
            this.boolResult = TriState._false;
            CellType valueType = resolveValueType(ctx, path);
            switch (valueType) {
                case _ct_text:
                {
                    TextBuffer3 text = getText(ctx, path, error);
                    BoolFlag boolValue = new BoolFlag(false);
                    {
                        if (FormulaHelpers.parseBooleanLiteral(text, boolValue)) {
                            {
                                this.boolResult = (boolValue.value) ? TriState._true : TriState._false;
                            }
                        }
                    }
                    if (text != null) {
                        text.release();
                    }
                }
                break;
                case _ct_number:
                {
                    double numberValue = getNumber(ctx, path, error);
                    {
                        this.boolResult = (numberValue == 0.000000) ? TriState._false : TriState._true;
                    }
                }
                break;
                case _ct_logical:
                this.boolResult = (getLogical(ctx, path, error)) ? TriState._true : TriState._false;
                break;
                default:
                break;
            }
            
        }
        return this.boolResult == TriState._true;
    }
    
    /**
     * Not cached: it reads getNumber on each call. With no CellValue ancestor, forCalendar is false.
     */
    public final Timestamp evaluateTimestamp(EvalContext ctx, ObjectList path, ErrorOperand error) {
        Sheet2 owner;
        boolean forCalendar = ((owner = getReference()) != null) ? owner.uses1904() : false;
        double number = getNumber(ctx, path, error);
        return CurrencySymbols.getYear(number, forCalendar);
    }
    
    /**
     * Returns a retained buffer or null; the caller releases it.
     */
    public final TextBuffer3 getText(EvalContext ctx, ObjectList path, ErrorOperand error) {
        if (!this.resultCached) {
            this.cachedText = computeText(ctx, path, error);
            this.resultCached = true;
        }
        return (this.cachedText == null) ? null : (TextBuffer3) this.cachedText.retain();
    }
    
    public TextBuffer3 computeText(EvalContext ctx, ObjectList path, ErrorOperand error) {
        return null;
    }
    
    public final double getNumber(EvalContext ctx, ObjectList path, ErrorOperand error) {
        if (!this.resultCached) {
            this.cachedNumber = computeNumber(ctx, path, error);
            this.resultCached = true;
        }
        return this.cachedNumber;
    }
    
    public double computeNumber(EvalContext ctx, ObjectList path, ErrorOperand error) {
        return 0.000000;
    }
    
    public final boolean getLogical(EvalContext ctx, ObjectList path, ErrorOperand error) {
        if (!this.resultCached) {
            this.cachedLogical = computeLogical(ctx, path, error);
            this.resultCached = true;
        }
        return this.cachedLogical;
    }
    
    public boolean computeLogical(EvalContext ctx, ObjectList path, ErrorOperand error) {
        return false;
    }
    
    public final ErrorCode getError(EvalContext ctx, ObjectList path) {
        if (!this.resultCached) {
            this.cachedError = computeError(ctx, path);
            this.resultCached = true;
        }
        return this.cachedError;
    }
    
    public ErrorCode computeError(EvalContext ctx, ObjectList path) {
        return ErrorCode._wse_no_error;
    }
    
    /**
     * Returns this node with one more reference, for the caller to release.
     */
    public Expression resolveSelf(EvalContext ctx, ObjectList path) {
        return (this == null) ? null : ((Expression)(retain()));
    }
    
    /**
     * A plain forward to computeValue, which returns null in the base.
     */
    public final ValueToken resolveValue(EvalContext ctx, ObjectList path, ParenContext parens) {
        return computeValue(ctx, path, parens);
    }
    
    public ValueToken computeValue(EvalContext ctx, ObjectList path, ParenContext parens) {
        return null;
    }
    
    /**
     * Returns null when the operands were collected without error, after fetching each operand's
     * result from last to first; every operand must be a CellValue. On a collection error it returns a
     * new error node instead. The operand list is released in both cases.
     */
    public final ValueToken evaluateCached(EvalContext ctx, ObjectList path) {
        ValueToken error = null;
        ErrorOperand operandError = new ErrorOperand();
        {
            // Operands come from collectInto, which adds nothing in the base, so the base collects
            // an empty list and returns null.
            NodeArray operands = collectOperands(ctx, path, operandError);
            if (!operandError.isError()) {
                int index = CurrencySymbols.sizeOrZero(operands) - 1;
                while (index >= 0) {
                    {
                        ((CellValue) CurrencySymbols.itemAtRaw(operands, index)).fetchResult(path, false);
                    }
                    index -= 1;
                }
                
            } else {
                // The new error node takes this node as parent and the error code reported during
                // collection.
                error = new ErrorValueNode(this, operandError.error);
            }
            if (operands != null) {
                operands.release();
            }
            
        }
        operandError.release();
        return error;
    }
    
    private NodeArray collectOperands(EvalContext ctx, ObjectList path, ErrorOperand error) {
        ObjectList list = CurrencySymbols.newEmptyList();
        collectInto(list, ctx, path, error);
        return list;
    }
    
    public void collectInto(ObjectList operands, EvalContext ctx, ObjectList path, ErrorOperand error) {
        
    }
    
    /**
     * Wraps the rendered text in parentheses when hasParens is set, so A1+B1 becomes (A1+B1). A
     * null rendering becomes "()".
     */
    public final TextBuffer3 toStringValue(boolean isTopLevel) {
        TextBuffer3 text = renderText(isTopLevel);
        if (this.hasParens) {
            MutableText builder = CurrencySymbols.toBuilder(text, false);
            {
                if (builder == null) {
                    builder = new MutableText();
                }
                CurrencySymbols.prependChar(builder, '(');
                CurrencySymbols.appendChar(builder, ')');
            }
            {
                // The rendered text's reference is released once builder takes its place.
                if (text != null) {
                    text.release();
                }
                text = builder;
            }
        }
        return text;
    }
    
    public TextBuffer3 renderText(boolean isTopLevel) {
        return null;
    }
    
    /**
     * Returns every cache to its constructor state and releases both text buffers, so the next
     * call to any getter or evaluate method computes afresh.
     */
    public void reset() {
        this.valueType = CellType._ct_invalid;
        if (this.cachedValue != null) {
            this.cachedValue.release();
            this.cachedValue = null;
        }
        this.valueCached = false;
        this.numberResult = 0.000000;
        this.boolResult = TriState._invalid_bool;
        this.resultCached = false;
        if (this.cachedText != null) {
            this.cachedText.release();
            this.cachedText = null;
        }
        this.cachedNumber = 0.000000;
        this.cachedLogical = false;
        this.cachedError = ErrorCode._wse_no_error;
        
    }
    
    public void setSheet(Sheet2 sheet) {
        
    }
    
    /**
     * Empty and number values give true. Text gives true when it is empty or matches a date
     * format, and a logical value gives true, but both only when strict is set or the node is not
     * volatile. Errors and other types give false.
     */
    public final boolean isTruthy(EvalContext ctx, boolean strict, ObjectList path, ErrorOperand error) {
        boolean truthy = false;
        CellType type = resolveValueType(ctx, path);
        switch (type) {
            case _ct_empty:
            truthy = true;
            break;
            case _ct_text:
            {
                if (strict || !isVolatile()) {
                    TextBuffer3 text = getText(ctx, path, error);
                    {
                        DoubleHolder dateValue = new DoubleHolder(0.0);
                        {
                            if (CurrencySymbols.isLengthZero(text) || FormulaHelpers.matchesDateFormat(text, dateValue)) {
                                {
                                    truthy = true;
                                }
                            }
                        }
                    }
                    if (text != null) {
                        text.release();
                    }
                }
            }
            break;
            case _ct_number:
            truthy = true;
            break;
            case _ct_logical:
            {
                if (strict || !isVolatile()) {
                    truthy = true;
                }
            }
            break;
            default:
            break;
        }
        
        return truthy;
    }
    
    /**
     * Empty, number and logical values give true. Text gives true only when parseBooleanLiteral
     * accepts it. Error values give false.
     */
    public final boolean isNonEmptyValue(EvalContext ctx, ObjectList path, ErrorOperand error) {
        boolean isNonEmpty = false;
        CellType type = resolveValueType(ctx, path);
        switch (type) {
            case _ct_empty:
            isNonEmpty = true;
            break;
            case _ct_text:
            {
                TextBuffer3 text = getText(ctx, path, error);
                {
                    if (FormulaHelpers.parseBooleanLiteral(text, new BoolFlag(false))) {
                        {
                            isNonEmpty = true;
                        }
                    }
                }
                if (text != null) {
                    text.release();
                }
            }
            break;
            case _ct_number:
            isNonEmpty = true;
            break;
            case _ct_logical:
            isNonEmpty = true;
            break;
            default:
            break;
        }
        
        return isNonEmpty;
    }
    
    /**
     * Base nodes simplify to themselves, unretained.
     */
    public Expression simplify(EvalContext ctx, ObjectList path, ErrorOperand error) {
        return this;
    }
    
}

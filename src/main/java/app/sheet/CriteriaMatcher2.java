/*
 * Tests one cell expression against a single criterion: an operator plus a text, number, logical
 * or error operand, set by one of three constructors. matches picks a type-specific test from
 * criteriaType. Text criteria with a wildcard operator go through wildcard matching, where
 * buildPattern splits the criteria once into cached parts and matchFrom walks them recursively
 * over the upper-cased cell text. Text criteria with other operators only match numeric cells,
 * after the criteria text is parsed into criteriaNumber. Buffers and lists are released after each
 * test, and dispose frees the criteria copy and the cached pattern.
 */
package app.sheet;

public final class CriteriaMatcher2 extends RefCountedObject {
    /**
     * These defaults describe an unset criterion; each constructor overwrites every field.
     */
    private CriteriaComparisonType operator = CriteriaComparisonType._cct_invalid;
    private TextBuffer3 criteriaValue = null;
    private CellType criteriaType = CellType._ct_error_value;
    private ErrorCode criteriaError = ErrorCode._wse_no_error;
    /**
     * Holds the number for number criteria. For logical criteria, any nonzero value means TRUE.
     * Text criteria also store their parsed number here when a number cell is compared.
     */
    private double criteriaNumber = 0.000000;
    /**
     * Built lazily by buildPattern and kept until dispose. Null means not built yet, while an
     * empty list means the criteria text had no characters.
     */
    private ObjectList wildcardPattern = null;
    
    /**
     * For error criteria. criteriaType is taken as given, so matches routes by it rather than by
     * which constructor was used.
     */
    public CriteriaMatcher2(CriteriaComparisonType operator, CellType criteriaType, ErrorCode criteriaError) {
        this.operator = operator;
        criteriaValue = null;
        this.criteriaType = criteriaType;
        this.criteriaNumber = 0.000000;
        this.criteriaError = criteriaError;
        this.wildcardPattern = null;
        
    }
    
    /**
     * For number or logical criteria, depending on criteriaType. matchesLogical reads
     * criteriaNumber as FALSE when it is zero and TRUE otherwise.
     */
    public CriteriaMatcher2(CriteriaComparisonType operator, CellType criteriaType, double criteriaNumber) {
        this.operator = operator;
        criteriaValue = null;
        this.criteriaType = criteriaType;
        this.criteriaNumber = criteriaNumber;
        criteriaError = ErrorCode._wse_no_error;
        wildcardPattern = null;
        
    }
    
    /**
     * For text criteria. The type is fixed to _ct_text, and the text is held as the copy made by
     * copyOrDefault, which dispose releases.
     */
    public CriteriaMatcher2(CriteriaComparisonType operator, TextBuffer3 criteriaValue) {
        this.operator = operator;
        this.criteriaValue = CurrencySymbols.copyOrDefault(criteriaValue, false, TriState._invalid_bool);
        criteriaType = CellType._ct_text;
        criteriaNumber = 0.000000;
        criteriaError = ErrorCode._wse_no_error;
        wildcardPattern = null;
        
    }
    
    @Override
    public final void dispose() {
        if (criteriaValue != null) {
            criteriaValue.release();
            criteriaValue = null;
        }
        // Pattern parts are released before the list that holds them.
        CurrencySymbols.releaseAll(wildcardPattern);
        if (wildcardPattern != null) {
            wildcardPattern.release();
            wildcardPattern = null;
        }
        
    }
    
    /**
     * Dispatches on criteriaType. _ct_empty shares the text test, and any other type, such as
     * _ct_invalid, never matches.
     */
    public final boolean matches(EvalContext ctx, Expression node, ObjectList path) {
        boolean matched = false;
        {
            switch (this.criteriaType) {
                case _ct_empty:
                case _ct_text:
                matched = matchesText(ctx, node, path);
                break;
                case _ct_number:
                matched = matchesNumber(ctx, node, path);
                break;
                case _ct_logical:
                matched = matchesLogical(ctx, node, path);
                break;
                case _ct_error_value:
                matched = matchesError(ctx, node, path);
                break;
                default:
                break;
            }
            
        }
        return matched;
    }
    
    /**
     * The two wildcard operators compare text. Any other operator only matches when the cell value
     * is a number.
     */
    private boolean matchesText(EvalContext ctx, Expression node, ObjectList path) {
        boolean matched = false;
        ErrorOperand error = new ErrorOperand();
        {
            if (this.operator == CriteriaComparisonType._cct_text_match || this.operator == CriteriaComparisonType._cct_no_text_match) {
                TextBuffer3 text = FormulaHelpers.evaluateText(node, ctx, TriState._invalid_bool, path, error);
                if (this.operator != CriteriaComparisonType._cct_text_match && this.operator != CriteriaComparisonType._cct_no_text_match) {
                    int cmp = CurrencySymbols.compareText(this.criteriaValue, text);
                    switch (this.operator) {
                        case _cct_less_than:
                        {
                            matched = (cmp < 0);
                        }
                        break;
                        case _cct_greater_than:
                        {
                            matched = (cmp > 0);
                        }
                        break;
                        case _cct_less_or_equal:
                        {
                            matched = (cmp <= 0);
                        }
                        break;
                        case _cct_greater_or_equal:
                        {
                            matched = (cmp >= 0);
                        }
                        break;
                        case _cct_equal:
                        {
                            matched = (cmp == 0);
                        }
                        break;
                        case _cct_not_equal:
                        {
                            matched = (cmp != 0);
                        }
                        break;
                        default:
                        break;
                    }
                    
                } else if (!CurrencySymbols.isLengthZero(text)) {
                    matched = matchesWildcard(text);
                    if (this.operator == CriteriaComparisonType._cct_no_text_match) {
                        matched = !matched;
                    }
                } else if (CurrencySymbols.isLengthZero(this.criteriaValue)) {
                    matched = (this.operator == CriteriaComparisonType._cct_text_match);
                } else {
                    matched = (this.operator == CriteriaComparisonType._cct_no_text_match);
                }
                // evaluateText hands back a reference that this method must release.
                if (text != null) {
                    text.release();
                }
            } else {
                // Example: criteria text "10" with _cct_greater_than against a cell holding 12.
                // The text becomes 10 in criteriaNumber, and matchesNumber compares 12 with it. A
                // text cell gives false here.
                CellType valueType = FormulaHelpers.getValueType(node, ctx, path);
                if (valueType == CellType._ct_number) {
                    // This overwrites criteriaNumber on each call, replacing the zero set by the
                    // text constructor before matchesNumber reads it.
                    this.criteriaNumber = this.criteriaValue.toDouble();
                    matched = matchesNumber(ctx, node, path);
                }
            }
        }
        error.release();
        return matched;
    }
    
    /**
     * Empty cells match only _cct_not_equal. Number cells are compared, and any other cell type,
     * or an evaluation error, gives false.
     */
    private boolean matchesNumber(EvalContext ctx, Expression node, ObjectList path) {
        boolean matched = false;
        ErrorOperand error = new ErrorOperand();
        {
            CellType valueType = FormulaHelpers.getValueType(node, ctx, path);
            if (valueType == CellType._ct_empty) {
                if (this.operator == CriteriaComparisonType._cct_not_equal) {
                    matched = true;
                }
            } else if (valueType == CellType._ct_number) {
                double number = FormulaHelpers.evaluateNumber(node, ctx, path, error);
                if (!error.isError()) {
                    // cmp comes from comparing the cell number with criteriaNumber, in that
                    // argument order. The two wildcard operators act as equal and not equal here.
                    int cmp = CurrencySymbols.compareDoubles(number, this.criteriaNumber);
                    switch (this.operator) {
                        case _cct_less_than:
                        {
                            matched = (cmp < 0);
                        }
                        break;
                        case _cct_greater_than:
                        {
                            matched = (cmp > 0);
                        }
                        break;
                        case _cct_less_or_equal:
                        {
                            matched = (cmp <= 0);
                        }
                        break;
                        case _cct_greater_or_equal:
                        {
                            matched = (cmp >= 0);
                        }
                        break;
                        case _cct_equal:
                        case _cct_text_match:
                        {
                            matched = (cmp == 0);
                        }
                        break;
                        case _cct_not_equal:
                        case _cct_no_text_match:
                        {
                            matched = (cmp != 0);
                        }
                        break;
                        default:
                        break;
                    }
                    
                }
            }
        }
        error.release();
        return matched;
    }
    
    /**
     * Empty cells match only _cct_not_equal. Logical cells support just equal and not equal, and
     * every other operator gives false.
     */
    private boolean matchesLogical(EvalContext ctx, Expression node, ObjectList path) {
        boolean matched = false;
        ErrorOperand error = new ErrorOperand();
        {
            CellType valueType = FormulaHelpers.getValueType(node, ctx, path);
            if (valueType == CellType._ct_empty) {
                if (this.operator == CriteriaComparisonType._cct_not_equal) {
                    matched = true;
                }
            }
            if (valueType == CellType._ct_logical) {
                boolean logical = FormulaHelpers.evaluateLogical(node, ctx, path, error);
                // Example: criteriaNumber 1 means TRUE, so a FALSE cell fails _cct_equal and
                // passes _cct_not_equal.
                boolean criteriaLogical = this.criteriaNumber != 0.000000;
                boolean equal = (criteriaLogical == logical);
                switch (this.operator) {
                    case _cct_equal:
                    {
                        matched = equal;
                    }
                    break;
                    case _cct_not_equal:
                    {
                        matched = !equal;
                    }
                    break;
                    default:
                    break;
                }
                
            }
        }
        error.release();
        return matched;
    }
    
    /**
     * Both error cells and empty cells reach the comparison, so an empty cell is compared by
     * whatever error code its node reports. Other types never match.
     */
    private boolean matchesError(EvalContext ctx, Expression node, ObjectList path) {
        boolean matched = false;
        ErrorOperand error = new ErrorOperand();
        {
            CellType valueType = FormulaHelpers.getValueType(node, ctx, path);
            if (valueType == CellType._ct_error_value || valueType == CellType._ct_empty) {
                // A null node counts as having no error.
                ErrorCode itemError = (node != null) ? node.getError(ctx, path) : ErrorCode._wse_no_error;
                {
                    boolean equal = (this.criteriaError == itemError);
                    switch (this.operator) {
                        case _cct_equal:
                        {
                            matched = equal;
                        }
                        break;
                        case _cct_not_equal:
                        {
                            matched = !equal;
                        }
                        break;
                        default:
                        break;
                    }
                    
                }
            }
        }
        error.release();
        return matched;
    }
    
    /**
     * Both the criteria (in buildPattern) and the text are upper-cased, so matching ignores letter
     * case. An empty pattern matches any text.
     */
    private boolean matchesWildcard(TextBuffer3 text) {
        buildPattern();
        boolean matched = false;
        {
            if (!CurrencySymbols.isEmpty(this.wildcardPattern)) {
                text = text.toUpperCase();
                // Matching runs on a fresh list holding the cached parts, so matchFrom is never
                // handed wildcardPattern itself.
                ObjectList pattern = CurrencySymbols.newEmptyList();
                {
                    CurrencySymbols.addAllItems(pattern, this.wildcardPattern, false);
                    matched = matchFrom(pattern, text, 0, true);
                }
                if (pattern != null) {
                    pattern.release();
                }
                // text now refers to the upper-cased copy, which is released here; the caller
                // still releases the buffer it passed in.
                text.release();
            } else {
                matched = true;
            }
        }
        return matched;
    }
    
    // A null part stands for '*', an empty part for '?'.
    private boolean matchFrom(ObjectList pattern, TextBuffer3 text, int index, boolean anchored) {
        // anchored means the next literal part must start exactly at index. Example with pattern
        // A, *, B over AXXB: A is found at 0 as anchored requires, and the rest recurses at index
        // 1. The null part recurses unanchored. B is found at 3 and, with no parts left, 3 + 1
        // equals the length 4, so the text matches.
        boolean matched = false;
        {
            TextBuffer3 currentPart = (TextBuffer3) CurrencySymbols.firstItem(pattern);
            if (currentPart == null) {
                // A '*' with nothing after it matches whatever text remains.
                if (!CurrencySymbols.isEmpty(pattern)) {
                    matched = matchFrom(pattern, text, index, false);
                } else {
                    matched = true;
                }
            } else {
                int partLength = CurrencySymbols.lengthOrZero(currentPart);
                int textLength = CurrencySymbols.lengthOrZero(text);
                // A '?' part needs one character at index. As the last part, that character must
                // also be the last one, so "A?" matches "AB" but not "ABC".
                if (partLength == 0) {
                    if (index < textLength) {
                        if (!CurrencySymbols.isEmpty(pattern)) {
                            matched = matchFrom(pattern, text, (index + 1), anchored);
                        } else if ((index + 1) == textLength) {
                            matched = true;
                        }
                    }
                } else {
                    int foundIndex = -1;
                    int searchFrom = index;
                    // Tries each occurrence of the literal in turn until one leads to a full
                    // match. When anchored, a hit anywhere other than index ends the search.
                    do {
                        foundIndex = CurrencySymbols.indexOfSubtextFrom(text, currentPart, searchFrom);
                        if (foundIndex != -1) {
                            if (!anchored || foundIndex == index) {
                                if (!CurrencySymbols.isEmpty(pattern)) {
                                    // A fresh copy for each attempt keeps pattern untouched by the
                                    // recursive call, so a later occurrence is tried against the
                                    // same remaining parts.
                                    ObjectList rest = CurrencySymbols.newEmptyList();
                                    CurrencySymbols.addAllItems(rest, pattern, false);
                                    matched = matchFrom(rest, text, (foundIndex + partLength), true);
                                    rest.release();
                                } else if ((foundIndex + partLength) == textLength) {
                                    matched = true;
                                }
                                // The next search starts one past this hit, so overlapping
                                // occurrences are tried too.
                                searchFrom = foundIndex + 1;
                            } else {
                                break;
                            }
                        }
                    } while (!matched && foundIndex != -1);
                    
                }
            }
        }
        return matched;
    }
    
    // Splits the criteria text into literal parts and wildcards; '~' escapes the next character.
    private void buildPattern() {
        // Runs only once; later calls reuse the cached list until dispose. Example: "a*b?"
        // upper-cases to "A*B?" and gives the parts A, null, B and empty. "5~*" gives the single
        // literal "5*".
        if (this.wildcardPattern == null) {
            this.wildcardPattern = CurrencySymbols.newEmptyList();
            {
                int count = CurrencySymbols.lengthOrZero(this.criteriaValue);
                TextBuffer3 upper = this.criteriaValue.toUpperCase();
                if (count > 0) {
                    boolean escapeNext = false;
                    MutableText builder = null;
                    int index = 0;
                    while (index < count) {
                        {
                            char ch = CurrencySymbols.charAt(upper, index);
                            boolean appendChar = false;
                            // An escaped character is taken literally, even '*', '?' or '~'. A
                            // trailing '~' with nothing after it adds nothing.
                            if (escapeNext) {
                                appendChar = true;
                                escapeNext = false;
                            } else if (ch == '~') {
                                escapeNext = true;
                            } else if (ch == '*') {
                                // A pending literal is closed before the wildcard part is added,
                                // so the parts stay in text order.
                                if (builder != null) {
                                    CurrencySymbols.addItem(this.wildcardPattern, builder, false);
                                    builder = null;
                                }
                                CurrencySymbols.addItem(this.wildcardPattern, null, false);
                            } else if (ch == '?') {
                                if (builder != null) {
                                    CurrencySymbols.addItem(this.wildcardPattern, builder, false);
                                    builder = null;
                                }
                                CurrencySymbols.addItem(this.wildcardPattern, new TextBuffer3(), false);
                            } else {
                                appendChar = true;
                            }
                            if (appendChar) {
                                if (builder == null) {
                                    builder = CurrencySymbols.newEmptyBuilder();
                                }
                                CurrencySymbols.appendChar(builder, ch);
                            }
                        }
                        index += 1;
                    }
                    
                    // Flushes the last literal run, which has no wildcard after it to close it.
                    if (builder != null) {
                        CurrencySymbols.addItem(this.wildcardPattern, builder, false);
                    }
                }
                upper.release();
            }
        }
    }
    
}

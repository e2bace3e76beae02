/*
 * Represents one unary or binary operator node in a formula expression tree and evaluates it in
 * each form the Expression base class asks for: result type, number, text, logical, error code,
 * display format, folded constant and full ValueToken. The node owns its children, points their
 * parent at itself and releases a child when it is replaced or when releaseChildren runs. Right is
 * required, left may be null, and the negative and positive operators use only right when building
 * tokens and formula text. computeValue resolves both children to tokens and routes them to
 * arithmeticOperator, booleanOperator, negate, plusValue or concatenate, which broadcast over
 * ArrayFormula2 operands element by element and otherwise work on scalars. Token comparisons go
 * through compareValues, while computeLogical keeps its own cross-type ordering. Methods release
 * the scratch ErrorOperand objects they create before returning, and the returned token, text or
 * format passes to the caller.
 */
package app.sheet;

import static app.sheet.TriState.*;
import static app.sheet.CellType.*;
import static app.sheet.ErrorCode.*;
import static app.sheet.NumberFormatCategory.*;
import static app.sheet.OperatorType.*;

/**
 * Node for an operator applied to one or two child expressions; reference counting and the parent
 * link it sets on children come from the base types.
 */
public final class OperatorNode extends Expression {
    /**
     * Starts as _ot_invalid; an operator with no case in a switch falls through to that method's
     * starting result, such as _ct_invalid from computeValueType or 0 from computeNumber.
     */
    public OperatorType operator = _ot_invalid;
    /**
     * Null when the node holds one operand; the binary paths in computeError, renderText and
     * computeLogical dereference it directly, so a binary operator needs it set.
     */
    public Expression left = null;
    /**
     * Required: the constructors, setOperands, reset, applyBounds and the unary paths dereference
     * it without a null check.
     */
    public Expression right = null;
    /**
     * Takes ownership of both children and points their parent at this node; i_right must not be
     * null because its parent is set unconditionally, while i_left may be null.
     */
    public OperatorNode(RefCountedObject ref,Expression i_left,OperatorType i_operator,Expression i_right) {
        super(ref);
        operator = i_operator;
        left = i_left;
        // A null left is accepted here, as used by the unary operators.
        if(left != null) {
            left.parent = this;
        }
        right = i_right;
        right.parent = this;
    }
    /**
     * Releases each child once and clears the field, so a second call finds both null and releases
     * nothing.
     */
    @Override
    public final void releaseChildren() {
        if(left != null) {
            left.release();
            left = null;
        }
        if(right != null) {
            right.release();
            right = null;
        }
    }
    /**
     * Builds a copy through the private copy constructor, which takes the operator and reattaches
     * the children through withParent.
     */
    @Override
    public final Expression newInstance() {
        return new OperatorNode(null,this);
    }
    /**
     * Same kind number for every operator node, whatever its operator.
     */
    @Override
    public final int getKind() {
        return 4;
    }
    /**
     * Replaces the operands in place. A child is released only when a different one is passed, so
     * passing the current child keeps it alive instead of releasing an object that is then stored
     * again; i_right must not be null.
     */
    public final void setOperands(Expression i_left,OperatorType i_operator,Expression i_right) {
        if(left!=i_left) {
            if(left != null) {
                left.release();
                left = null;
            }
            left = i_left;
            if(left != null) {
                left.parent = this;
            }
        }
        operator = i_operator;
        if(right!=i_right) {
            if(right != null) {
                right.release();
                right = null;
            }
            right = i_right;
            right.parent = this;
        }
    }
    //This - the constructor is only called from the above Expression.copy
    private OperatorNode(RefCountedObject ref,OperatorNode clientData) {
        super(null,clientData);
        // A null source gives an empty node with the invalid operator and no children; otherwise
        // left is reattached only when present, while right is required on the source.
        if(clientData != null) {
            operator = clientData.operator;
            // withParent hands back a child whose parent is this new node, so the copy's children
            // point at the copy and not at the source.
            left = clientData.left != null ? clientData.left.withParent(this) : null;
            right = clientData.right.withParent(this);
        } else {
            operator = _ot_invalid;
            left  = null;
            right = null;
        }
    }
    //These are the general-purpose Expression virtual members
    /**Determines the cell type the operation yields*/
    @Override
    public final CellType computeValueType(EvalContext context,ObjectList cwsp) {
        // Returned unchanged for operators with no case below.
        CellType res = _ct_invalid;
        // Scratch holder for the flag and number evaluations; released just before returning.
        ErrorOperand state = new ErrorOperand();
        // Both types are read up front even for unary operators, where left may be null and
        // FormulaHelpers receives null.
        CellType left_type = FormulaHelpers.getValueType(left,context,cwsp);
        CellType right_type = FormulaHelpers.getValueType(right,context,cwsp);
        switch(operator) {
        case _ot_add:
        case _ot_subtract:
        case _ot_multiply:
        case _ot_divide:
        case _ot_power:
            // Arithmetic yields a number only when both operands pass evaluateFlag with true; if
            // either fails the result type is an error.
            boolean left_is_number = FormulaHelpers.evaluateFlag(left,context,true,cwsp,state);
            boolean right_is_number = FormulaHelpers.evaluateFlag(right,context,true,cwsp,state);
            if(left_is_number && right_is_number) {
                res = _ct_number;
                // A right operand that evaluates to exactly 0 turns a division into an error type,
                // in line with the _wse_div_by_zero that computeError reports; 7/0 gives
                // _ct_error_value while 7/0.5 gives _ct_number.
                if(operator == _ot_divide && FormulaHelpers.evaluateNumber(right,context,cwsp,state) == 0) {
                    res = _ct_error_value;
                }
            } else {
                res = _ct_error_value;
            }
            break;
        case _ot_equal:
        case _ot_not_equal:
        case _ot_less_than:
        case _ot_greater_than:
        case _ot_greater_than_or_equal:
        case _ot_less_than_or_equal:
            // Any two non-error operands give a logical, so text compared with a number is still
            // _ct_logical; an error on either side makes the whole result an error.
            if(left_type!=_ct_error_value && right_type!=_ct_error_value) {
                res = _ct_logical;
            } else {
                res = _ct_error_value;
            }
            break;
        case _ot_negative:
            // Negation tests only the right operand.
            res = FormulaHelpers.evaluateFlag(right,context,true,cwsp,state) ? _ct_number : _ct_error_value;
            break;
        case _ot_positive:
            // Unary plus keeps the operand's type but turns empty into number, matching plusValue,
            // which turns an empty token into 0.
            res = right_type == _ct_empty ? _ct_number : right_type;
            break;
        case _ot_concatenate:
            // Concatenation gives text for any non-error pair, including numbers and logicals.
            if(left_type != _ct_error_value && right_type!=_ct_error_value) {
                res = _ct_text;
            } else {
                res = _ct_error_value;
            }
        }
        state.release();
        return res;
    }
    /**
     * True when the two categories form the unordered pair of dtype1 and dtype2; with dtype1 date
     * and dtype2 time, both (date, time) and (time, date) match.
     */
    private static boolean isSameTypePair(NumberFormatCategory left_type,NumberFormatCategory right_type,NumberFormatCategory dtype1,NumberFormatCategory dtype2) {
        boolean res = false;
        if(left_type==dtype1&&right_type==dtype2) {
            res = true;
        } else {
            if(left_type==dtype2&&right_type==dtype1) {
                res = true;
            }
        }
        return res;
    }
    /**
     * Chooses the display format of the result from the operand formats. The result is one of the
     * operand formats or a new date-time format, so the caller takes over the reference produced
     * by the child's getFormat; null means no format is implied.
     */
    @Override
    public final NumberFormat6 getFormat(EvalContext context) {
        NumberFormat6 new_value_format = null;
        // Each child's getFormat result is held here and released at the end unless it is the one
        // returned.
        NumberFormat6 left_format = left != null ? left.getFormat(context) : null;
        NumberFormat6 right_format = right != null ? right.getFormat(context) : null;
        // With neither operand formatted there is nothing to inherit.
        if(left_format==null&&right_format==null) {
            new_value_format = null;
        } else {
            if(left_format != null && right_format != null) {
                NumberFormatCategory left_type = left_format.getType();
                NumberFormatCategory right_type = right_format.getType();
                // Same category on both sides: add and subtract keep it unless it is date, and
                // multiply and divide keep it only for scientific or percentage; anything else,
                // such as two currencies multiplied, returns null.
                if(left_type==right_type) {
                    switch(operator) {
                    case _ot_add:
                    case _ot_subtract:
                        switch(left_type) {
                        // Adding or subtracting two dates leaves the format null.
                        case _dt_date:
                            break;
                        default:
                            new_value_format = left_format;
                            break;
                        }
                        break;
                    case _ot_multiply:
                    case _ot_divide:
                        switch(left_type) {
                        case _dt_scientific:
                        case _dt_percentage:
                            new_value_format = left_format;
                            break;
                        }
                        break;
                    }
                } else {
                    //if dates are combined with times we get date and time
                    //if either of them are percentages the date/time takes precedence
                    if(isSameTypePair(left_type,right_type,_dt_date,_dt_time)) {
                        //add or subtract of a date and a time yields a date/time
                        if(operator == _ot_add || operator == _ot_subtract) {
                            // A fixed day, month, year, hour and minute pattern is built for a
                            // date and time pair under add or subtract, in either operand order;
                            // other operators on this pair return null.
                            new_value_format = NumberFormat6.dateFormat(new TextBuffer3("dd/mm/yy hh:mm"));
                        }
                    } else {
                        // Reached only when the categories differ and are not a date and time
                        // pair.
                        if(isSameTypePair(left_type,right_type,_dt_date,_dt_percentage)) {
                            //add or subtract keeps the left format, multiply or divide keeps the date
                            if(operator == _ot_add || operator == _ot_subtract) {
                                new_value_format = left_format;
                            } else {
                                if(operator == _ot_multiply || operator == _ot_divide) {
                                    // Keeps whichever side is the date, so percentage times date
                                    // returns the right format.
                                    new_value_format = _dt_date == left_type ? left_format : right_format;
                                }
                            }
                        } else {
                            if(isSameTypePair(left_type,right_type,_dt_time,_dt_percentage)) {
                                //add or subtract keeps the left format, multiply or divide keeps the time
                                if(operator == _ot_add || operator == _ot_subtract) {
                                    new_value_format = left_format;
                                } else {
                                    if(operator == _ot_multiply || operator == _ot_divide) {
                                        // Same rule as the date case: the side holding the time
                                        // supplies the format.
                                        new_value_format = _dt_time == left_type ? left_format : right_format;
                                    }
                                }
                            } else {
                                // Number acts as neutral, so the other side's format wins: number
                                // plus currency and currency times number both keep the currency
                                // format.
                                if(left_type == _dt_number || right_type == _dt_number) {
                                    new_value_format = left_type == _dt_number ? right_format : left_format;
                                } else {
                                    // Any other differing pair, such as currency and percentage,
                                    // keeps the left format only for add and subtract; multiply,
                                    // divide and the remaining operators return null.
                                    if(operator == _ot_add || operator == _ot_subtract) {
                                        new_value_format = left_format;
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                //only one of the operands has a format
                NumberFormat6 non_null_format = left_format != null ? left_format : right_format;
                // With one format, add and subtract always inherit it, while multiply and divide
                // inherit it only for currency, scientific, date and time, so a percentage times
                // an unformatted value gives null.
                switch(operator) {
                case _ot_add:
                case _ot_subtract:
                    new_value_format = non_null_format;
                    break;
                case _ot_multiply:
                case _ot_divide:
                    switch(non_null_format.getType()) {
                    case _dt_currency:
                    case _dt_scientific:
                    case _dt_date:
                    case _dt_time:
                        new_value_format = non_null_format;
                        break;
                    }
                    break;
                }
            }
        }
        // Formats not being returned are released here; the returned one is left unreleased so its
        // reference passes to the caller.
        if(new_value_format != left_format && left_format != null) {
            left_format.release();
        }
        if(new_value_format != right_format && right_format != null) {
            right_format.release();
        }
        return new_value_format;
    }
    /**
     * Text of the result: unary plus passes right's text through, and every other operator yields
     * the left text followed by the right text, so "ab" and "cd" give "abcd".
     */
    @Override
    public final TextBuffer3 computeText(EvalContext context,ObjectList cwsp,ErrorOperand state) {
        TextBuffer3 res;
        TextBuffer3 left_value,right_value;
        // Right is evaluated first because unary plus returns this buffer directly, without
        // release, as its result.
        right_value = FormulaHelpers.evaluateText(right,context,_invalid_bool,cwsp,state);
        if(operator == _ot_positive) {
            res = right_value;
        } else {
            MutableText builder = null;
            left_value = FormulaHelpers.evaluateText(left,context,_invalid_bool,cwsp,state);
            builder = CurrencySymbols.newBuilder(left_value,true);
            // When newBuilder returns null an empty MutableText is used so the right text is still
            // appended.
            if(builder == null) {
                builder = new MutableText();
            }
            CurrencySymbols.appendNonNull(builder,right_value);
            res = builder;
            // The builder is the result, so only the two operand buffers are released.
            if(left_value != null) {
                left_value.release();
            }
            if(right_value != null) {
                right_value.release();
            }
        }
        return res;
    }
    /**
     * Numeric value using plain double arithmetic; operators with no case, such as comparisons and
     * concatenation, return 0.
     */
    @Override
    public final double computeNumber(EvalContext context,ObjectList cwsp,ErrorOperand state) {
        double res = 0;
        // Both operands are evaluated even for unary operators, where only right is used.
        double left_value = FormulaHelpers.evaluateNumber(left,context,cwsp,state);
        double right_value = FormulaHelpers.evaluateNumber(right,context,cwsp,state);
        switch(operator) {
        case _ot_add:
            res = left_value + right_value;
            break;
        case _ot_subtract:
            res = left_value - right_value;
            break;
        case _ot_multiply:
            res = left_value * right_value;
            break;
        case _ot_divide:
            //go past div by zero here and let caller deal.
            res = left_value / right_value;
            break;
        case _ot_power:
            // Powers go straight to MathUtils.pow; the token path in arithmeticOperator turns 0^0
            // into an error first.
            res = MathUtils.pow(left_value,right_value);
            break;
        case _ot_negative:
            res = -right_value;
            break;
        case _ot_positive:
            res = right_value;
            break;
        }
        return res;
    }
    /**
     * Logical value of a comparison, computed from each operand's resolved type with a fixed
     * cross-type order: empty behaves like 0 or false and sits below any text, numbers sort below
     * text, and logicals sort above both. Unary plus returns right's own boolean.
     */
    @Override
    public final boolean computeLogical(EvalContext context,ObjectList cwsp,ErrorOperand state) {
        boolean res = false;
        int comparison;
        // Right's type is resolved first because both the unary and binary branches need it.
        CellType right_type = right.resolveValueType(context,cwsp);
        if(operator == _ot_positive) {
            res = right.evaluateBoolean(context,cwsp,state);
        } else {
            CellType left_type = FormulaHelpers.getValueType(left,context,cwsp);
            // Type pairs with no case below, such as an error operand, leave comparison at 0, the
            // same result as equal operands.
            comparison = 0;
            switch(left_type) {
            case _ct_text:
                TextBuffer3 left_value = FormulaHelpers.evaluateText(left,context,_invalid_bool,cwsp,state);
                switch(right_type) {
                case _ct_text:
                    TextBuffer3 right_value = FormulaHelpers.evaluateText(right,context,_invalid_bool,cwsp,state);
                    // Two texts are ordered by compareTextAlt; only the sign matters to the
                    // operator switch below.
                    comparison = CurrencySymbols.compareTextAlt(left_value,right_value);
                    if(right_value != null) {
                        right_value.release();
                    }
                    break;
                case _ct_number:
                    //a text is always greater than a number
                    comparison = 1;
                    break;
                case _ct_logical:
                    //a boolean is always greater than a text
                    comparison = -1;
                    break;
                case _ct_empty:
                    comparison = 1;
                    break;
                }
                if(left_value != null) {
                    left_value.release();
                }
                break;
            case _ct_number:
                // The left number is read once here and shared by every right-type case.
                double left_number = left.evaluateDouble(context,cwsp,state);
                switch(right_type) {
                case _ct_text:
                    //a text is always greater than a number
                    comparison = -1;
                    break;
                case _ct_number:
                    double right_number = right.evaluateDouble(context,cwsp,state);
                    // Explicit three-way test: 2 against 5 gives -1 and 5 against 5 gives 0.
                    comparison = left_number > right_number ? 1 : (left_number < right_number ? -1 : 0);
                    break;
                case _ct_logical:
                    //a boolean is greater than a number
                    comparison = -1;
                    break;
                case _ct_empty:
                    // Empty behaves as 0, so -3 against empty gives -1 and 0 against empty gives
                    // 0.
                    comparison = left_number < 0 ? -1 : (left_number > 0 ? 1 : 0);
                    break;
                }
                break;
            case _ct_logical:
                boolean left_flag = left.evaluateBoolean(context,cwsp,state);
                switch(right_type) {
                case _ct_text:
                    //a boolean is always greater than a text
                    comparison = 1;
                    break;
                case _ct_number:
                    //a boolean is always greater than a number
                    comparison = 1;
                    break;
                case _ct_logical:
                    boolean right_flag = right.evaluateBoolean(context,cwsp,state);
                    // False sorts below true: false against true gives -1.
                    comparison = left_flag == right_flag ? 0 : (left_flag ? 1 : -1);
                    break;
                case _ct_empty:
                    // Empty behaves as false, so false equals empty and true is greater.
                    comparison = left_flag ? 1 : 0;
                    break;
                }
                break;
            case _ct_empty:
                double right_number;
                boolean right_flag;
                switch(right_type) {
                case _ct_text:
                    //a text is always greater than an empty
                    comparison = -1;
                    break;
                case _ct_number:
                    right_number = right.evaluateDouble(context,cwsp,state);
                    // Mirror of the number-versus-empty case with the sign reversed, so empty
                    // against -3 gives 1.
                    comparison = right_number < 0 ? 1 : (right_number > 0 ? -1 : 0);
                    break;
                case _ct_logical:
                    right_flag = right.evaluateBoolean(context,cwsp,state);
                    comparison = right_flag ? -1 : 0;
                    break;
                case _ct_empty:
                    comparison = 0;
                    break;
                }
                break;
            }
            // Maps the three-way result to the operator; a comparison of -1 makes < and <> true
            // and = false.
            switch(operator) {
            case _ot_equal:
                res = comparison == 0;
                break;
            case _ot_not_equal:
                res = comparison != 0;
                break;
            case _ot_less_than:
                res = comparison < 0;
                break;
            case _ot_greater_than:
                res = comparison > 0;
                break;
            case _ot_greater_than_or_equal:
                res = comparison >= 0;
                break;
            case _ot_less_than_or_equal:
                res = comparison <= 0;
                break;
            }
        }
        return res;
    }
    /**
     * Error code of the result. A left operand error is reported before a right one, and a zero
     * divisor is reported only when neither side is an error.
     */
    @Override
    public final ErrorCode computeError(EvalContext context,ObjectList cwsp) {
        // Returned when no operand error and no zero divisor is found, which covers non-number
        // arithmetic operands such as "abc"+1 that computeValueType marks as an error.
        ErrorCode res = _wse_invalid_value;
        ErrorOperand state = new ErrorOperand();
        CellType right_type = right.resolveValueType(context,cwsp);
        switch(operator) {
        case _ot_add:
        case _ot_subtract:
        case _ot_multiply:
        case _ot_divide:
        case _ot_power:
        case _ot_equal:
        case _ot_not_equal:
        case _ot_less_than:
        case _ot_greater_than:
        case _ot_greater_than_or_equal:
        case _ot_less_than_or_equal:
        case _ot_concatenate:
            CellType left_type;
            // Binary operators dereference left here, so they need a left child.
            if((left_type = left.resolveValueType(context,cwsp)) == _ct_error_value) {
                //left errors always win
                res = left.getError(context,cwsp);
            } else {
                if(right_type==_ct_error_value) {
                    //right errors always win - as long as left havent lost yet
                    res = right.getError(context,cwsp);
                } else {
                    if(operator == _ot_divide) {
                        // Only an exact 0 counts; a divisor of 1e-300 gives no error here.
                        if(FormulaHelpers.evaluateNumber(right,context,cwsp,state) == 0) {
                            res = _wse_div_by_zero;
                        }
                    }
                }
            }
            break;
        case _ot_negative:
        // Unary operators can only take an error from right.
        case _ot_positive:
            if(right_type == _ct_error_value) {
                res = right.getError(context,cwsp);
            }
        }
        state.release();
        return res;
    }
    /**
     * Folds this node into a constant token of its resolved type by evaluating it through the base
     * class getters; a type outside text, number, logical and error, such as empty, returns null.
     */
    @Override
    public final Expression resolveSelf(EvalContext context,ObjectList cwsp) {
        ValueToken res = null;
        ErrorOperand state = new ErrorOperand();
        // The type is resolved first so that only the matching getter runs.
        CellType resType = resolveValueType(context,cwsp);
        switch(resType) {
        case _ct_text:
            TextBuffer3 value = getText(context,cwsp,state);
            res = new TextValue2(null,value,false);
            if(value != null) {
                value.release();
            }
            break;
        case _ct_number:
            double num = evaluateDouble(context,cwsp,state);
            res = new NumberResult(null,num,false);
            break;
        case _ct_logical:
            boolean flag = evaluateBoolean(context,cwsp,state);
            res = new BooleanValue3(null,flag);
            break;
        case _ct_error_value:
            ErrorCode err = getError(context,cwsp);
            res = new ErrorValueNode(null,err);
            break;
        }
        state.release();
        return res;
    }
    /**
     * Full token evaluation: each child is resolved to a ValueToken, the helper for the operator
     * combines them, and the child tokens are then released.
     */
    @Override
    public final ValueToken computeValue(EvalContext context,ObjectList cwsp,ParenContext frame) {
        ValueToken res = null;
        // Both children are resolved before dispatch, so unary operators reach their helpers with
        // a null left_token.
        ValueToken left_token = left != null ? left.resolveValue(context,cwsp,frame) : null;
        ValueToken right_token = right != null ? right.resolveValue(context,cwsp,frame) : null;
        switch(operator) {
        case _ot_add:
            res = add(context,left_token,right_token,cwsp);
            break;
        case _ot_subtract:
            res = subtract(context,left_token,right_token,cwsp);
            break;
        case _ot_multiply:
            res = multiply(context,left_token,right_token,cwsp);
            break;
        case _ot_divide:
            res = divide(context,left_token,right_token,cwsp);
            break;
        case _ot_power:
            res = power(context,left_token,right_token,cwsp);
            break;
        case _ot_equal:
            res = equal(context,left_token,right_token,cwsp);
            break;
        case _ot_not_equal:
            res = notEqual(context,left_token,right_token,cwsp);
            break;
        case _ot_less_than:
            res = lessThan(context,left_token,right_token,cwsp);
            break;
        case _ot_greater_than:
            res = greaterThan(context,left_token,right_token,cwsp);
            break;
        case _ot_greater_than_or_equal:
            res = greaterOrEqual(context,left_token,right_token,cwsp);
            break;
        case _ot_less_than_or_equal:
            res = lessOrEqual(context,left_token,right_token,cwsp);
            break;
        case _ot_negative:
            res = negate(context,right_token,cwsp);
            break;
        case _ot_positive:
            res = plusValue(context,right_token,cwsp);  //plus value
            break;
        case _ot_concatenate:
            res = concatenate(context,left_token,right_token,cwsp);
        }
        // Releasing the inputs is safe here because the helpers that pass an input through call
        // retain on it first.
        if(left_token != null) {
            left_token.release();
        }
        if(right_token != null) {
            right_token.release();
        }
        return res;
    }
    /**
     * Gathers into range what each child contributes, left first; the right child is skipped once
     * state reports an error, while a null state never stops the walk.
     */
    @Override
    public final void collectInto(ObjectList range,EvalContext context,ObjectList slide_range,ErrorOperand state) {
        if(left != null) {
            left.collectInto(range,context,slide_range,state);
        }
        if(right != null) {
            if(state == null || !state.isError()) {
                right.collectInto(range,context,slide_range,state);
            }
        }
    }
    /**
     * Thin wrappers that fix the operator passed to arithmeticOperator.
     */
    private ValueToken add(EvalContext context,ValueToken left_token,ValueToken right_token,ObjectList cwsp) {
        return arithmeticOperator(context,left_token,right_token,cwsp,_ot_add);
    }
    private ValueToken subtract(EvalContext context,ValueToken left_token,ValueToken right_token,ObjectList cwsp) {
        return arithmeticOperator(context,left_token,right_token,cwsp,_ot_subtract);
    }
    private ValueToken multiply(EvalContext context,ValueToken left_token,ValueToken right_token,ObjectList cwsp) {
        return arithmeticOperator(context,left_token,right_token,cwsp,_ot_multiply);
    }
    private ValueToken divide(EvalContext context,ValueToken left_token,ValueToken right_token,ObjectList cwsp) {
        return arithmeticOperator(context,left_token,right_token,cwsp,_ot_divide);
    }
    private ValueToken power(EvalContext context,ValueToken left_token,ValueToken right_token,ObjectList cwsp) {
        return arithmeticOperator(context,left_token,right_token,cwsp,_ot_power);
    }
    /**
     * Applies one arithmetic operator to two tokens, broadcasting over arrays. With two arrays
     * each dimension takes the other side's size when one side is 1, else the smaller size; an
     * array with a scalar keeps the array's shape in either order. Scalars are checked in order:
     * left error, left text failing evaluateFlag, right error, right text failing evaluateFlag,
     * then the numeric step.
     */
    private ValueToken arithmeticOperator(EvalContext context,ValueToken left_token,ValueToken right_token,ObjectList cwsp,OperatorType a_op) {
        ValueToken res;
        ErrorOperand state = new ErrorOperand();
        if(left_token instanceof ArrayFormula2) {
            //if left token is an array then right token must broadcast as an array also
            ArrayFormula2 left_array = (ArrayFormula2)left_token;
            // Result rows are collected as lists of tokens and then wrapped in one ArrayFormula2.
            ObjectList res_array = CurrencySymbols.newEmptyList();
            int row,col;
            int left_col_count = left_array.colCount(context);
            int left_row_count = left_array.rowCount(context);
            if(right_token instanceof ArrayFormula2) {
                //two arrays
                ArrayFormula2 right_array = (ArrayFormula2)right_token;
                int right_col_count = right_array.colCount(context);
                int right_row_count = right_array.rowCount(context);
                
                // Example: left 3 rows by 1 column against right 1 row by 4 columns gives 3 by 4;
                // left 2 columns against right 3 columns gives 2 columns, leaving the last right
                // column out.
                int res_col_count = left_col_count==1?right_col_count:
                    (right_col_count==1?left_col_count:
                     MathUtils.minInt(left_col_count,right_col_count));
                int res_row_count = left_row_count==1?right_row_count:
                    (right_row_count==1?left_row_count:
                     MathUtils.minInt(left_row_count,right_row_count));

                // The result is built row by row, so each inner list holds one row. The
                // modulo maps a side that is one wide onto index 0 at every position.
                for(row=0; row<res_row_count; row++) {
                    ObjectList res_row = CurrencySymbols.newEmptyList();
                    for(col=0; col<res_col_count; col++) {
                        // With left_row_count 1, row%1 is 0 for every row, so the single left row
                        // is paired with each right row.
                        ValueToken left_col_value = (ValueToken)left_array.resolveOffset(row%left_row_count,col%left_col_count,context,state);
                        ValueToken right_col_value = (ValueToken)right_array.resolveOffset(row%right_row_count,col%right_col_count,context,state);
                        // Each element pair goes back through the scalar path, so an element error
                        // or bad text becomes that element's result instead of failing the whole
                        // array.
                        ValueToken res_value = applyArithmetic(context,left_col_value,right_col_value,cwsp,a_op);
                        CurrencySymbols.addItem(res_row,res_value,false);
                    }
                    CurrencySymbols.addItem(res_array,(RefCountedObject)res_row,false);
                }
            } else {
                //right token is a scalar
                for(row=0; row<left_row_count; row++) {
                    ObjectList res_row = CurrencySymbols.newEmptyList();
                    for(col=0; col<left_col_count; col++) {
                        ValueToken left_value = (ValueToken)left_array.resolveOffset(row,col,context,state);
                        ValueToken res_value = applyArithmetic(context,left_value,right_token,cwsp,a_op);
                        CurrencySymbols.addItem(res_row,res_value,false);
                    }
                    CurrencySymbols.addItem(res_array,(RefCountedObject)res_row,false);
                }
            }
            res = new ArrayFormula2(null,res_array,true);
        } else {
            if(right_token instanceof ArrayFormula2) {
                //must broadcast in reverse
                ArrayFormula2 right_array = (ArrayFormula2)right_token;
                ObjectList res_array = CurrencySymbols.newEmptyList();
                int row,col;
                int right_col_count = right_array.colCount(context);
                int right_row_count = right_array.rowCount(context);
                // Scalar left: the result has the right array's shape, and left stays the first
                // operand so subtraction and division keep their order, e.g. 10 - {1,2} gives
                // {9,8}.
                for(row=0; row<right_row_count; row++) {
                    ObjectList res_row = CurrencySymbols.newEmptyList();
                    for(col=0; col<right_col_count; col++) {
                        ValueToken right_value = (ValueToken)right_array.resolveOffset(row,col,context,state);
                        ValueToken res_value = applyArithmetic(context,left_token,right_value,cwsp,a_op);
                        CurrencySymbols.addItem(res_row,res_value,false);
                    }
                    CurrencySymbols.addItem(res_array,(RefCountedObject)res_row,false);
                }
                res = new ArrayFormula2(null,res_array,true);
            } else {
                CellType left_type = FormulaHelpers.getValueType(left_token,context,cwsp);
                CellType right_type;
                if(left_type == _ct_error_value) {
                    // An error operand is passed on with an extra reference, so the caller's later
                    // release of left_token leaves the result alive.
                    res = (ValueToken)(left_token == null ? null : left_token.retain());
                } else {
                    // Text is accepted only when evaluateFlag with false passes; other text gives
                    // _wse_invalid_value before right is even typed.
                    if((left_type == _ct_text) && !FormulaHelpers.evaluateFlag(left_token,context,false,cwsp,state)) {
                        res = new ErrorValueNode(null,_wse_invalid_value);
                    } else {
                        right_type = FormulaHelpers.getValueType(right_token,context,cwsp);
                        if(right_type == _ct_error_value) {
                            res = (ValueToken)(right_token == null ? null : right_token.retain());
                        } else {
                            if((right_type == _ct_text) && !FormulaHelpers.evaluateFlag(right_token,context,false,cwsp,state)) {
                                res = new ErrorValueNode(null,_wse_invalid_value);
                            } else {
                                // Numbers, logicals, empty values and accepted text all reach this
                                // point and are read through evaluateNumber.
                                double left_number = FormulaHelpers.evaluateNumber(left_token,context,cwsp,state);
                                double right_number = FormulaHelpers.evaluateNumber(right_token,context,cwsp,state);
                                ErrorCode err = _wse_no_error;
                                double res_num = 0;
                                switch(a_op) {
                                case _ot_add:
                                    res_num = left_number + right_number;
                                    break;
                                case _ot_subtract:
                                    res_num = left_number - right_number;
                                    break;
                                case _ot_multiply:
                                    res_num = left_number * right_number;
                                    break;
                                case _ot_divide:
                                    // Unlike computeNumber, a zero divisor here becomes a
                                    // _wse_div_by_zero error token rather than an infinite value,
                                    // e.g. 4/0.
                                    if(right_number == 0) {
                                        err = _wse_div_by_zero;
                                    } else {
                                        res_num = left_number / right_number;
                                    }
                                    break;
                                case _ot_power:
                                    // 0^0 becomes _wse_invalid_number; other powers, such as 0^2
                                    // giving 0 and 2^0 giving 1, are computed.
                                    if(left_number == 0 && right_number == 0) {
                                        err = _wse_invalid_number;
                                    } else {
                                        res_num = MathUtils.pow(left_number,right_number);
                                    }
                                    break;
                                }
                                if(err == _wse_no_error) {
                                    res = new NumberResult(null,res_num,false);
                                } else {
                                    res = new ErrorValueNode(null,err);
                                }
                            }
                        }
                    }
                }
            }
        }
        state.release();
        return res;
    }
    /**
     * Per-element entry point for the array loops; it re-enters arithmeticOperator, so an element
     * that is itself an array is broadcast again.
     */
    private ValueToken applyArithmetic(EvalContext context,ValueToken left_token,ValueToken right_token,ObjectList cwsp,OperatorType a_op) {
        return arithmeticOperator(context,left_token,right_token,cwsp,a_op);
    }
    /**
     * Thin wrappers that fix the operator passed to booleanOperator.
     */
    private ValueToken equal(EvalContext context,ValueToken left_value,ValueToken right_value,ObjectList cwsp) {
        return booleanOperator(context,left_value,right_value,cwsp,_ot_equal);
    }
    private ValueToken notEqual(EvalContext context,ValueToken left_value,ValueToken right_value,ObjectList cwsp) {
        return booleanOperator(context,left_value,right_value,cwsp,_ot_not_equal);
    }
    private ValueToken lessThan(EvalContext context,ValueToken left_value,ValueToken right_value,ObjectList cwsp) {
        return booleanOperator(context,left_value,right_value,cwsp,_ot_less_than);
    }
    private ValueToken lessOrEqual(EvalContext context,ValueToken left_value,ValueToken right_value,ObjectList cwsp) {
        return booleanOperator(context,left_value,right_value,cwsp,_ot_less_than_or_equal);
    }
    private ValueToken greaterThan(EvalContext context,ValueToken left_value,ValueToken right_value,ObjectList cwsp) {
        return booleanOperator(context,left_value,right_value,cwsp,_ot_greater_than);
    }
    private ValueToken greaterOrEqual(EvalContext context,ValueToken left_value,ValueToken right_value,ObjectList cwsp) {
        return booleanOperator(context,left_value,right_value,cwsp,_ot_greater_than_or_equal);
    }
    /**
     * Comparison counterpart of arithmeticOperator with the same broadcasting rules; for two
     * scalars a left error wins over a right one, and otherwise compareValues gives a three-way
     * result that the operator turns into a BooleanValue3.
     */
    private ValueToken booleanOperator(EvalContext context,ValueToken left_token,ValueToken right_token,ObjectList cwsp,OperatorType a_op) {
        ValueToken res;
        ErrorOperand state = new ErrorOperand();
        if(left_token instanceof ArrayFormula2) {
            //if left token is an array then right token must broadcast as an array also
            ArrayFormula2 left_array = (ArrayFormula2)left_token;
            ObjectList res_array = CurrencySymbols.newEmptyList();
            int row,col;
            int left_col_count = left_array.colCount(context);
            int left_row_count = left_array.rowCount(context);
            if(right_token instanceof ArrayFormula2) {
                //two arrays
                ArrayFormula2 right_array = (ArrayFormula2)right_token;
                int right_col_count = right_array.colCount(context);
                int right_row_count = right_array.rowCount(context);
                
                // Same size rule as arithmetic: a size of 1 stretches to the other side, otherwise
                // the smaller count is used.
                int res_col_count = left_col_count==1?right_col_count:
                    (right_col_count==1?left_col_count:
                     MathUtils.minInt(left_col_count,right_col_count));
                int res_row_count = left_row_count==1?right_row_count:
                    (right_row_count==1?left_row_count:
                     MathUtils.minInt(left_row_count,right_row_count));

                for(row=0; row<res_row_count; row++) {
                    ObjectList res_row = CurrencySymbols.newEmptyList();
                    for(col=0; col<res_col_count; col++) {
                        ValueToken left_col_value = (ValueToken)left_array.resolveOffset(row%left_row_count,col%left_col_count,context,state);
                        ValueToken right_col_value = (ValueToken)right_array.resolveOffset(row%right_row_count,col%right_col_count,context,state);
                        ValueToken res_value = applyComparison(context,left_col_value,right_col_value,cwsp,a_op);
                        CurrencySymbols.addItem(res_row,res_value,false);
                    }
                    CurrencySymbols.addItem(res_array,(RefCountedObject)res_row,false);
                }
            } else {
                //right token is a scalar
                for(row=0; row<left_row_count; row++) {
                    ObjectList res_row = CurrencySymbols.newEmptyList();
                    for(col=0; col<left_col_count; col++) {
                        ValueToken left_value = (ValueToken)left_array.resolveOffset(row,col,context,state);
                        ValueToken res_value = applyComparison(context,left_value,right_token,cwsp,a_op);
                        CurrencySymbols.addItem(res_row,res_value,false);
                    }
                    CurrencySymbols.addItem(res_array,(RefCountedObject)res_row,false);
                }
            }
            res = new ArrayFormula2(null,res_array,true);
        } else {
            if(right_token instanceof ArrayFormula2) {
                //must broadcast in reverse
                ArrayFormula2 right_array = (ArrayFormula2)right_token;
                ObjectList res_array = CurrencySymbols.newEmptyList();
                int row,col;
                int right_col_count = right_array.colCount(context);
                int right_row_count = right_array.rowCount(context);
                for(row=0; row<right_row_count; row++) {
                    ObjectList res_row = CurrencySymbols.newEmptyList();
                    for(col=0; col<right_col_count; col++) {
                        ValueToken right_value = (ValueToken)right_array.resolveOffset(row,col,context,state);
                        ValueToken res_value = applyComparison(context,left_token,right_value,cwsp,a_op);
                        CurrencySymbols.addItem(res_row,res_value,false);
                    }
                    CurrencySymbols.addItem(res_array,(RefCountedObject)res_row,false);
                }
                res = new ArrayFormula2(null,res_array,true);
            } else {
                // Error checks come before any comparison, so an error on either side is returned
                // retained instead of a boolean.
                CellType left_type = FormulaHelpers.getValueType(left_token,context,cwsp);
                CellType right_type = FormulaHelpers.getValueType(right_token,context,cwsp);
                switch(left_type) {
                case _ct_error_value:
                    res = (ValueToken)(left_token == null ? null : left_token.retain());
                    break;
                default:
                    switch(right_type) {
                    case _ct_error_value:
                        res = (ValueToken)(right_token == null ? null : right_token.retain());
                        break;
                    default:
                        // The same context is passed for both sides, so left and right tokens are
                        // read in one context.
                        int comparison = compareValues(context,context,left_token,right_token,cwsp);
                        boolean boolean_res = false;
                        // compareValues puts a number below text, so 3 < "a" and 3 <> "a" are true
                        // while 3 = "a" is false.
                        switch(a_op) {
                        case _ot_equal:
                            boolean_res = comparison == 0;
                            break;
                        case _ot_not_equal:
                            boolean_res = comparison != 0;
                            break;
                        case _ot_less_than:
                            boolean_res = comparison < 0;
                            break;
                        case _ot_less_than_or_equal:
                            boolean_res = comparison <= 0;
                            break;
                        case _ot_greater_than:
                            boolean_res = comparison > 0;
                            break;
                        case _ot_greater_than_or_equal:
                            boolean_res = comparison >= 0;
                            break;
                        }
                        res = new BooleanValue3(null,boolean_res);
                        break;
                    }
                }
            }
        }
        state.release();
        return res;
    }
    /**
     * Per-element entry point for the comparison loops, re-entering booleanOperator.
     */
    private ValueToken applyComparison(EvalContext context,ValueToken left_token,ValueToken right_token,ObjectList cwsp,OperatorType a_op) {
        return booleanOperator(context,left_token,right_token,cwsp,a_op);
    }
    /**
     * Unary minus on a token, applied to arrays element by element through recursion. An error is
     * rebuilt from its code, logicals and numbers are negated, and text must pass evaluateFlag
     * with false or the result is _wse_invalid_value.
     */
    private ValueToken negate(EvalContext context,ValueToken right_token,ObjectList cwsp) {
        ValueToken res;
        ErrorOperand state = new ErrorOperand();
        if(right_token instanceof ArrayFormula2) {
            ArrayFormula2 right_array = (ArrayFormula2)right_token;
            ObjectList res_array = CurrencySymbols.newEmptyList();
            int row,col;
            int col_count = right_array.colCount(context);
            int row_count = right_array.rowCount(context);
            for(row=0; row<row_count; row++) {
                ObjectList res_row = CurrencySymbols.newEmptyList();
                for(col=0; col<col_count; col++) {
                    ValueToken right_value = (ValueToken)right_array.resolveOffset(row,col,context,state);
                    ValueToken res_value = negate(context,right_value,cwsp);
                    CurrencySymbols.addItem(res_row,res_value,false);
                }
                CurrencySymbols.addItem(res_array,(RefCountedObject)res_row,false);
            }
            res = new ArrayFormula2(null,res_array,true);
        } else {
            CellType right_type = FormulaHelpers.getValueType(right_token,context,cwsp);
            double right_number = 0;
            ErrorCode err = _wse_no_error;
            // A type with no case, such as empty, leaves right_number at 0, so the result is a
            // negated zero.
            switch(right_type) {
            case _ct_error_value:
                err = right_token.getError(context,cwsp);
                break;
            case _ct_logical:
                // A logical is read through evaluateNumber before negation.
                right_number = FormulaHelpers.evaluateNumber(right_token,context,cwsp,state);
                break;
            case _ct_text:
                if(FormulaHelpers.evaluateFlag(right_token,context,false,cwsp,state)) {
                    right_number = FormulaHelpers.evaluateNumber(right_token,context,cwsp,state);
                } else {
                    err = _wse_invalid_value;
                }
                break;
            case _ct_number:
                right_number = right_token.evaluateDouble(context,cwsp,state);
                break;
            }
            if(err == _wse_no_error) {
                res = new NumberResult(null,-right_number,false);
            } else {
                res = new ErrorValueNode(null,err);
            }
        }
        state.release();
        return res;
    }
    /**
     * Unary plus on a token: arrays are mapped element by element, an empty value becomes the
     * number 0, and anything else, including text and errors, is returned as the same token with
     * one more reference.
     */
    private ValueToken plusValue(EvalContext context,ValueToken right_token,ObjectList cwsp) {
        ValueToken res;
        if(right_token instanceof ArrayFormula2) {
            ArrayFormula2 right_array = (ArrayFormula2)right_token;
            ErrorOperand state = new ErrorOperand();
            ObjectList res_array = CurrencySymbols.newEmptyList();
            int row,col;
            int col_count = right_array.colCount(context);
            int row_count = right_array.rowCount(context);
            for(row=0; row<row_count; row++) {
                ObjectList res_row = CurrencySymbols.newEmptyList();
                for(col=0; col<col_count; col++) {
                    ValueToken right_value = (ValueToken)right_array.resolveOffset(row,col,context,state);
                    // res holds each element's result here and is replaced by the finished array
                    // after the loops.
                    res = plusValue(context,right_value,cwsp);
                    CurrencySymbols.addItem(res_row,res,false);
                }
                CurrencySymbols.addItem(res_array,(RefCountedObject)res_row,false);
            }
            res = new ArrayFormula2(null,res_array,true);
            state.release();
        } else {
            //plus an empty cell yields zero
            CellType type;
            // The type is read once and only empty is changed; a number 5 stays the same token.
            if((type = FormulaHelpers.getValueType(right_token,context,cwsp)) == _ct_empty) {
                res = new NumberResult(null,0,false);
            } else {
                res = (ValueToken)(right_token == null ? null : right_token.retain());
            }
        }
        return res;
    }
    /**
     * Joins the text forms of two tokens; if either side is an error, the first error operand,
     * left before right, is returned retained instead.
     */
    private static ValueToken concatenate(EvalContext context,ValueToken left_token,ValueToken right_token,ObjectList cwsp) {
        ValueToken res;
        CellType left_type = FormulaHelpers.getValueType(left_token,context,cwsp),
            right_type = FormulaHelpers.getValueType(right_token,context,cwsp);
        if(left_type == _ct_error_value) {
            res = (ValueToken)(left_token == null ? null : left_token.retain());
        } else {
            if(right_type == _ct_error_value) {
                res = (ValueToken)(right_token == null ? null : right_token.retain());
            } else {
                // The scratch holder is only needed once both sides are known not to be errors.
                ErrorOperand state = new ErrorOperand();
                TextBuffer3 left_value = FormulaHelpers.evaluateText(left_token,context,_invalid_bool,cwsp,state);
                TextBuffer3 right_value =  FormulaHelpers.evaluateText(right_token,context,_invalid_bool,cwsp,state);
                // Left text seeds the builder and right text is appended, so "x" and "y" give
                // "xy".
                MutableText builder = CurrencySymbols.newBuilder(left_value,true);
                CurrencySymbols.appendNonNull(builder,right_value);
                res = new TextValue2(null,builder,false);
                if(builder != null) {
                    builder.release();
                }
                if(left_value != null) {
                    left_value.release();
                }
                if(right_value != null) {
                    right_value.release();
                }
                state.release();
            }
        }
        return res;
    }
    /**
     * Rebuilds formula text from the tree with no spaces and no added parentheses: binary
     * operators write left, symbol, right, so children rendering as 1 and 2 under add give 1+2,
     * and negative writes the symbol before right.
     */
    @Override
    public final TextBuffer3 renderText(boolean in_row0) {
        ObjectHolder4 formula = new ObjectHolder4();
        formula.value = CurrencySymbols.newEmptyBuilder();
        switch(operator) {
        case _ot_add:
        case _ot_subtract:
        case _ot_multiply:
        case _ot_divide:
        case _ot_power:
        case _ot_equal:
        case _ot_not_equal:
        case _ot_less_than:
        case _ot_greater_than:
        case _ot_greater_than_or_equal:
        case _ot_less_than_or_equal:
        case _ot_concatenate:
            // Left is dereferenced directly, so binary operators need a left child here.
            TextBuffer3 left_tokens = left.toStringValue(in_row0);
            TextBuffer3 right_tokens = right.toStringValue(in_row0);
            CurrencySymbols.appendNonNullToHolder(formula,left_tokens);
            TextBuffer3 op_token = operatorToken(operator);
            CurrencySymbols.appendNonNullToHolder(formula,op_token);
            CurrencySymbols.appendNonNullToHolder(formula,right_tokens);
            if(left_tokens != null) {
                left_tokens.release();
            }
            if(op_token != null) {
                op_token.release();
            }
            if(right_tokens != null) {
                right_tokens.release();
            }
            break;
        case _ot_negative:
            right_tokens = right.toStringValue(in_row0);
            op_token = operatorToken(operator);
            CurrencySymbols.appendNonNullToHolder(formula,op_token);
            CurrencySymbols.appendNonNullToHolder(formula,right_tokens);
            if(op_token != null) {
                op_token.release();
            }
            if(right_tokens != null) {
                right_tokens.release();
            }
            break;
        case _ot_positive:
            // The plus sign is written only when right is not a NumberResult, so a unary plus
            // directly on a number literal renders without its sign.
            if(!(right instanceof NumberResult)) {
                op_token = operatorToken(operator);
                CurrencySymbols.appendNonNullToHolder(formula,op_token);
                if(op_token != null) {
                    op_token.release();
                }
            }
            right_tokens = right.toStringValue(in_row0);
            CurrencySymbols.appendNonNullToHolder(formula,right_tokens);
            if(right_tokens != null) {
                right_tokens.release();
            }
            break;
        }
        // The builder is taken out of the holder and returned to the caller.
        return (TextBuffer3)formula.detach();
    }
    /**
     * Maps an operator to its formula symbol; unary and binary forms share + and -, and an
     * operator with no case passes a null token to stringOrEmpty.
     */
    private static TextBuffer3 operatorToken(OperatorType a_operator) {
        //returns the formula text of the operator
        String token = null;
        switch(a_operator) {
        case _ot_add:
        case _ot_positive:
            token = "+";
            break;
        case _ot_subtract:
        case _ot_negative:
            token = "-";
            break;
        case _ot_multiply:
            token = "*";
            break;
        case _ot_divide:
            token = "/";
            break;
        case _ot_power:
            token = "^";
            break;
        case _ot_equal:
            token = "=";
            break;
        case _ot_not_equal:
            token = "<>";
            break;
        case _ot_less_than:
            token = "<";
            break;
        case _ot_greater_than:
            token = ">";
            break;
        case _ot_greater_than_or_equal:
            token = ">=";
            break;
        case _ot_less_than_or_equal:
            token = "<=";
            break;
        case _ot_concatenate:
            token = "&";
        }
        return CurrencySymbols.stringOrEmpty(token,true);
    }
    /**
     * Resets this node through the base class and then each child; right is required.
     */
    @Override
    public final void reset() {
        super.reset();
        if(left != null) {
            left.reset();
        }
        right.reset();
    }
    /**
     * Passes the bounds down to both children, left only when present.
     */
    @Override
    public final void applyBounds(ShapeBounds names) {
        if(left != null) {
            left.applyBounds(names);
        }
        right.applyBounds(names);
    }
    /**
     * Passes the sheet to the children the operator uses: both for binary operators, only right
     * for negative and positive.
     */
    @Override
    public final void setSheet(Sheet2 visitor) {
        switch(operator) {
        case _ot_add:
        case _ot_subtract:
        case _ot_multiply:
        case _ot_divide:
        case _ot_power:
        case _ot_equal:
        case _ot_not_equal:
        case _ot_less_than:
        case _ot_greater_than:
        case _ot_greater_than_or_equal:
        case _ot_less_than_or_equal:
        case _ot_concatenate:
            if(left != null) {
                left.setSheet(visitor);
            }
            right.setSheet(visitor);
            break;
        case _ot_negative:
        case _ot_positive:
            right.setSheet(visitor);
        }
    }
    /**
     * Simplifies the children in place by storing what each child's simplify returns; the node
     * itself is returned unchanged, so no folding happens at this level.
     */
    @Override
    public final Expression simplify(EvalContext context,ObjectList cwsp,ErrorOperand state) {
        if(left != null) {
            left = left.simplify(context,cwsp,state);
        }
        if(right != null) {
            right = right.simplify(context,cwsp,state);
        }
        return this;
    }
    /**
     * Three-way comparison of two tokens used by booleanOperator. Empty acts as 0, false or an
     * empty string; across types numbers sort below text and text below logicals; a left error
     * sorts above any non-error, and two errors compare by code in reverse.
     */
    private static int compareValues(EvalContext context0,EvalContext context1,ValueToken left_token,ValueToken right_token,ObjectList cwsp) {
        int res = 0;
        ErrorOperand state = new ErrorOperand();
        CellType left_type = FormulaHelpers.getValueType(left_token,context0,cwsp);
        CellType right_type = FormulaHelpers.getValueType(right_token,context1,cwsp);
        // Each left type reads its own value once, then the right type picks the rule.
        switch(left_type) {
        case _ct_empty:
            switch(right_type) {
            case _ct_text:
                TextBuffer3 right_string = right_token.getText(context1,cwsp,state);
                // Empty equals an empty string and sorts below any non-empty text.
                res = -(CurrencySymbols.isLengthZero(right_string) ? 0 : 1);
                if(right_string != null) {
                    right_string.release();
                }
                break;
            case _ct_number:
                double right_num = right_token.evaluateDouble(context1,cwsp,state);
                // The right value is compared with 0 and the sign flipped so the result reads from
                // the left side, e.g. empty against -2 is the negation of compareDoubles(-2, 0).
                res = -(CurrencySymbols.compareDoubles(right_num,0));
                break;
            case _ct_logical:
                boolean right_bool = right_token.evaluateBoolean(context1,cwsp,state);
                res = -(right_bool ? 1 : 0);
                break;
            case _ct_empty:
                res = 0;
                break;
            case _ct_error_value:
            default:
                // Empty against an error sorts below it.
                res = -1;
                break;
            }
            break;
        case _ct_number:
            double left_num = left_token.evaluateDouble(context0,cwsp,state);
            switch(right_type) {
            case _ct_empty:
                res = CurrencySymbols.compareDoubles(left_num,0);
                break;
            case _ct_number:
                double right_num = right_token.evaluateDouble(context1,cwsp,state);
                res = CurrencySymbols.compareDoubles(left_num,right_num);
                break;
            case _ct_logical:
            case _ct_text:
            case _ct_error_value:
            default:
                // A number sorts below logicals, text and errors.
                res = -1;
                break;
            }
            break;
        case _ct_text:
            TextBuffer3 left_string = left_token.getText(context0,cwsp,state);
            switch(right_type) {
            case _ct_empty:
                res = CurrencySymbols.isLengthZero(left_string) ? 0 : 1;
                break;
            case _ct_number:
                res = 1;
                break;
            case _ct_text: {
                TextBuffer3 right_string = right_token.getText(context1,cwsp,state);
                res = CurrencySymbols.compareTextAlt(left_string,right_string);
                if(right_string != null) {
                    right_string.release();
                }
            }
            break;
            case _ct_logical:
            case _ct_error_value:
            default:
                // Text sorts below logicals and errors.
                res = -1;
                break;
            }
            if(left_string != null) {
                left_string.release();
            }
            break;
        case _ct_logical:
            boolean left_bool = left_token.evaluateBoolean(context0,cwsp,state);
            switch(right_type) {
            case _ct_empty:
                res = left_bool ? 1 : 0;
                break;
            case _ct_number:
            case _ct_text:
                res = 1;
                break;
            case _ct_logical:
            case _ct_error_value:
            default:
                // A logical right side, and any type not listed, including an error, is read
                // through evaluateBoolean and compared with compareBooleans.
                boolean right_bool = right_token.evaluateBoolean(context1,cwsp,state);
                res = CurrencySymbols.compareBooleans(left_bool,right_bool);
                break;
            }
            break;
        case _ct_error_value:
            //compare the error values (they are in reverse order so larger errors are less than smaller ones)
            if(right_type == _ct_error_value) {
                ErrorCode left_err = left_token.getError(context0,cwsp);
                ErrorCode right_err = right_token.getError(context0,cwsp);
                // Example: left code 2 against right code 5 gives 1, so the lower code is the
                // greater error.
                res = left_err.code < right_err.code ? 1 : (left_err.code > right_err.code ? -1 : 0);
            } else {
                // A left error against any non-error right side sorts above it.
                res = 1;
            }
            break;
        }
        state.release();
        return res;
    }
}

package app.sheet;

public final class FormulaHelpers extends RefCountedObject {
    public static char markerChar = 0x01;

    public static boolean isNumericType(CellType type) {
        switch (type) {
            case _ct_number:
                return true;
            default:
                break;
        }
        return false;
    }

    public static Timestamp parseDateText(TextBuffer3 text, boolean strict, ObjectHolder4 trailing) {
        return FormulaParser3.parseFormulaTree(text, strict, trailing);
    }

    public static Timestamp parseDateStrict(TextBuffer3 text, boolean strict, ObjectHolder4 trailing) {
        Timestamp result = FormulaParser3.parseFormulaTreeAlt(text, strict, trailing);
        if (result != null) {
            IntHolder y = new IntHolder();
            IntHolder mo = new IntHolder();
            IntHolder d = new IntHolder();
            IntHolder h = new IntHolder();
            IntHolder mi = new IntHolder();
            IntHolder s = new IntHolder();
            CurrencySymbols.decodeDateTime(result, y, mo, d, h, mi, s, true);
            if (!(y.value > 1899 || mo.value > 12 || d.value > 31)) {
                return result;
            }
            if (s.value > 0) {
                trailing.replace(CurrencySymbols.patternText(TimeFormat._tft_hhhh_mm_ss_));
            } else {
                trailing.replace(CurrencySymbols.patternText(TimeFormat._tft_hhhh_mm_));
            }
        }
        return result;
    }

    public static Timestamp parseDateTime(TextBuffer3 text, NumberFormatHolder formatHolder, ObjectHolder4 trailing) {
        NumberFormatCategory cat = formatHolder.category;
        Timestamp result = null;
        ObjectHolder4 dateTrail = new ObjectHolder4();
        ObjectHolder4 timeTrail = new ObjectHolder4();
        MutableText trimmed = CurrencySymbols.toMutable(text, true);
        CurrencySymbols.trim(trimmed);
        int spacePos = CurrencySymbols.indexOfAny(trimmed, new TextBuffer3(" \t"));
        if (spacePos == -1) {
            result = parseDateText(text, false, dateTrail);
            if (result != null) {
                cat = NumberFormatCategory._dt_date;
            } else {
                result = parseDateStrict(text, false, timeTrail);
                if (result != null) {
                    cat = NumberFormatCategory._dt_time;
                } else {
                    result = parseDateText(text, true, dateTrail);
                    if (result != null) {
                        cat = NumberFormatCategory._dt_date;
                    }
                }
            }
        } else {
            TextBuffer3 datePart = CurrencySymbols.left(trimmed, spacePos);
            MutableText timePart = CurrencySymbols.toMutable(trimmed.substringFrom(spacePos), true);
            CurrencySymbols.trim(timePart);
            Timestamp dateResult = parseDateText(datePart, true, dateTrail);
            Timestamp timeResult = parseDateStrict(timePart, true, timeTrail);
            if (datePart != null) {
                datePart.release();
            }
            if (timePart != null) {
                timePart.release();
            }
            if (CurrencySymbols.isInvalid(dateResult) || CurrencySymbols.isInvalid(timeResult)) {
                result = parseDateStrict(text, false, timeTrail);
                if (result != null) {
                    cat = NumberFormatCategory._dt_time;
                }
            } else {
                result = CurrencySymbols.combineDateTime(dateResult, timeResult, true);
                cat = NumberFormatCategory._dt_date;
            }
            if (dateResult != null) {
                dateResult.release();
            }
            if (timeResult != null) {
                timeResult.release();
            }
        }
        if (trimmed != null) {
            trimmed.release();
        }
        if (cat == NumberFormatCategory._dt_invalid) {
            dateTrail.releaseValue();
            dateTrail.release();
            timeTrail.releaseValue();
            timeTrail.release();
            return result;
        }
        formatHolder.category = cat;
        if (cat == NumberFormatCategory._dt_time) {
            trailing.value = timeTrail.takeText();
        } else {
            MutableText sb = CurrencySymbols.newMutable();
            CurrencySymbols.appendText(sb, (TextBuffer3) dateTrail.value);
            if (((TextBuffer3) timeTrail.value) != null) {
                CurrencySymbols.appendChar(sb, ' ');
                CurrencySymbols.appendText(sb, (TextBuffer3) timeTrail.value);
            }
            trailing.value = sb;
        }
        dateTrail.releaseValue();
        dateTrail.release();
        timeTrail.releaseValue();
        timeTrail.release();
        return result;
    }

    public static boolean matchesDateFormat(TextBuffer3 text, DoubleHolder valueOut) {
        return FormulaParser3.tryParseNumber(text, valueOut);
    }

    private static boolean isCurrencySymbol(char c) {
        switch (c) {
            case '$':
            case '\u00a3':
            case '\u20ac':
            case '\u00a5':
            case '\uffe5':
                return true;
            default:
                return false;
        }
    }

    private static boolean parseBinaryOperator(char first, char second, OpTypeHolder opOut, BoolFlag twoCharOut) {
        boolean result = false;
        twoCharOut.value = false;
        if (first == '+') {
            if (opOut != null) {
                opOut.opType = OperatorType._ot_add;
            }
            result = true;
        } else if (first == '-') {
            if (opOut != null) {
                opOut.opType = OperatorType._ot_subtract;
            }
            result = true;
        } else if (first == '*') {
            if (opOut != null) {
                opOut.opType = OperatorType._ot_multiply;
            }
            result = true;
        } else if (first == '/') {
            if (opOut != null) {
                opOut.opType = OperatorType._ot_divide;
            }
            result = true;
        } else if (first == '^') {
            if (opOut != null) {
                opOut.opType = OperatorType._ot_power;
            }
            result = true;
        } else if (first == '&') {
            if (opOut != null) {
                opOut.opType = OperatorType._ot_concatenate;
            }
            result = true;
        } else if (first == '<') {
            if (second == '>') {
                if (opOut != null) {
                    opOut.opType = OperatorType._ot_not_equal;
                }
                twoCharOut.value = true;
            } else if (second == '=') {
                if (opOut != null) {
                    opOut.opType = OperatorType._ot_less_than_or_equal;
                }
                twoCharOut.value = true;
            } else if (opOut != null) {
                opOut.opType = OperatorType._ot_less_than;
            }
            result = true;
        } else if (first == '>') {
            if (second == '=') {
                if (opOut != null) {
                    opOut.opType = OperatorType._ot_greater_than_or_equal;
                }
                twoCharOut.value = true;
            } else if (opOut != null) {
                opOut.opType = OperatorType._ot_greater_than;
            }
            result = true;
        } else if (first == '=') {
            if (opOut != null) {
                opOut.opType = OperatorType._ot_equal;
            }
            result = true;
        }
        return result;
    }

    private static boolean parseUnaryOperator(char ch, OpTypeHolder opOut) {
        boolean result = false;
        if (ch == '+') {
            if (opOut != null) {
                opOut.opType = OperatorType._ot_positive;
            }
            result = true;
        } else if (ch == '-') {
            if (opOut != null) {
                opOut.opType = OperatorType._ot_negative;
            }
            result = true;
        }
        return result;
    }

    public static boolean parseOperatorText(TextBuffer3 text, OpTypeHolder opOut) {
        int length = CurrencySymbols.size(text);
        char first = CurrencySymbols.charAt(text, 0);
        char second = length > 1 ? CurrencySymbols.charAt(text, 1) : '\u0000';
        BoolFlag twoChar = new BoolFlag();
        return parseBinaryOperator(first, second, opOut, twoChar);
    }

    public static boolean parseLeadingOperator(TextBuffer3 text, OpTypeHolder opOut) {
        char c = CurrencySymbols.charAt(text, 0);
        return parseUnaryOperator(c, opOut);
    }

    public static boolean lookupTypeFromName(TextBuffer3 name, FunctionRef funcOut) {
        SpreadsheetFunction func = SpreadsheetFunction.findByFormula(name);
        if (func != null) {
            funcOut.function = func.functionId;
            return true;
        }
        return false;
    }

    public static TextBuffer3 stripLeadingCurrency(TextBuffer3 text) {
        MutableText result = CurrencySymbols.toMutable(text, true);
        int i = 0;
        int length = CurrencySymbols.length(result);
        while (i < length) {
            char ch = CurrencySymbols.charAt(result, i);
            if (isCurrencySymbol(ch)) {
                CurrencySymbols.delete(result, i, 1);
                break;
            }
            i++;
        }
        if (text != null) {
            text.release();
        }
        return result;
    }

    public static TextBuffer3 stripTrailingPercent(TextBuffer3 text) {
        MutableText result = CurrencySymbols.toMutable(text, true);
        int i = 0;
        int length = CurrencySymbols.length(result);
        while (i < length) {
            char ch = CurrencySymbols.charAt(result, i);
            if (ch == '%') {
                CurrencySymbols.delete(result, i, 1);
                break;
            }
            i++;
        }
        if (text != null) {
            text.release();
        }
        return result;
    }

    public static TextBuffer3 negateParenthesized(TextBuffer3 text) {
        MutableText result = CurrencySymbols.toMutable(text, true);
        int length = CurrencySymbols.length(result);
        if (length >= 2 && CurrencySymbols.charAt(result, 0) == '(' && CurrencySymbols.charAt(result, length - 1) == ')') {
            CurrencySymbols.delete(result, length - 1, 1);
            CurrencySymbols.delete(result, 0, 1);
            MutableText newResult = result != null ? result : new MutableText();
            CurrencySymbols.prependChar(newResult, '-');
            result = newResult;
        }
        if (text != null) {
            text.release();
        }
        return result;
    }

    public static void appendEvaluatedText(EvalContext ctx, MutableText out, Expression expr, ObjectList recalculate, ErrorOperand suppressErrors) {
        if (expr != null) {
            TextBuffer3 value = expr.evaluateString(ctx, TriState._invalid_bool, recalculate, suppressErrors);
            CurrencySymbols.setText(out, value);
            if (value != null) {
                value.release();
            }
            return;
        }
        CurrencySymbols.setString(out, "");
    }

    public static CellType typeOfValue(CellValue cell) {
        CellType result = CellType._ct_empty;
        if (cell != null) {
            result = cell.getValueType();
        }
        return result;
    }

    public static double factorial(int n, ErrorOperand errOut) {
        double result = 0.0d;
        if (n < 0) {
            errOut.error = ErrorCode._wse_invalid_number;
        } else {
            result = 1.0d;
            int i = 2;
            while (i <= n) {
                result *= (double) i;
                i++;
            }
        }
        return result;
    }

    public static double modulo(double dividend, double divisor, ErrorOperand errOut) {
        double result = 0.0d;
        if (divisor != 0.0d) {
            boolean dividendNegative = dividend < 0.0d;
            if (!dividendNegative && divisor > 0.0d || dividendNegative && divisor < 0.0d) {
                double quotient = ((int) (dividend / divisor)) * divisor;
                if ((!dividendNegative || quotient <= dividend) && (dividendNegative || quotient >= dividend)) {
                    result = quotient;
                } else {
                    result = quotient + divisor;
                }
            } else {
                errOut.error = ErrorCode._wse_invalid_number;
            }
        }
        return result;
    }

    public static double floorMultiple(double dividend, double divisor, ErrorOperand errOut) {
        double result = 0.0d;
        if (divisor == 0.0d) {
            errOut.error = ErrorCode._wse_div_by_zero;
        } else if (dividend < 0.0d || divisor > 0.0d) {
            result = ((double) ((int) (dividend / divisor))) * divisor;
        } else {
            errOut.error = ErrorCode._wse_invalid_number;
        }
        return result;
    }

    public static double sqrtOfPositive(double value, ErrorOperand errOut) {
        double result = 0.0d;
        if (value > 0.0d) {
            result = MathUtils.log(value);
        } else {
            errOut.error = ErrorCode._wse_invalid_number;
        }
        return result;
    }

    public static double safeRatio(double numerator, double denominator, ErrorOperand errOut) {
        double result = 0.0d;
        double num = sqrtOfPositive(numerator, errOut);
        if (!errOut.isError()) {
            double den = sqrtOfPositive(denominator, errOut);
            if (!errOut.isError()) {
                if (den != 0.0d) {
                    result = num / den;
                } else {
                    errOut.error = ErrorCode._wse_div_by_zero;
                }
            }
        }
        return result;
    }

    public static double logOfPositive(double value, ErrorOperand errOut) {
        double result = 0.0d;
        if (value > 0.0d) {
            result = MathUtils.log10(value);
        } else {
            errOut.error = ErrorCode._wse_invalid_number;
        }
        return result;
    }

    public static double transformValue(double value) {
        return CurrencySymbols.inverseSinh(value);
    }

    public static double nonNegativeSqrt(double value, ErrorOperand errOut) {
        double result = 0.0d;
        int i = CurrencySymbols.compare(value, 1.0d);
        if (i >= 0) {
            result = CurrencySymbols.inverseCosh(value);
        } else {
            errOut.error = ErrorCode._wse_invalid_number;
        }
        return result;
    }

    public static double negativeCheckedValue(double value, ErrorOperand errOut) {
        double result = 0.0d;
        int i = CurrencySymbols.compare(value, 1.0d);
        if (i < 0) {
            result = CurrencySymbols.inverseTanh(value);
        } else {
            errOut.error = ErrorCode._wse_invalid_number;
        }
        return result;
    }

    // Counts the operands of a chain of unparenthesized operator nodes.
    private static int countLeaves(Expression expr) {
        int count = 1;
        if (expr instanceof OperatorNode) {
            OperatorNode op = (OperatorNode) expr;
            count = 0;
            Expression left = op.left;
            Expression right = op.right;
            if (left != null && !left.hasParens) {
                count = 0 + countLeaves(left);
            } else {
                count++;
            }
            if (right != null && !right.hasParens) {
                return count + countLeaves(right);
            }
            count++;
        }
        return count;
    }

    private static void flattenOperands(Expression expr, ObjectList operands, OperatorType[] operators, IntHolder operatorIndex) {
        boolean isLeaf = true;
        if (expr instanceof OperatorNode) {
            OperatorNode op = (OperatorNode) expr;
            Expression left = op.left;
            Expression right = op.right;
            if (left == null || left.hasParens) {
                if (left != null) {
                    reorderTree(left);
                }
                CurrencySymbols.add(operands, left, true);
            } else {
                flattenOperands(left, operands, operators, operatorIndex);
            }
            operators[operatorIndex.value] = op.operator;
            if (operatorIndex != null) {
                operatorIndex.value++;
            }
            if (right.hasParens) {
                reorderTree(right);
                CurrencySymbols.add(operands, right, true);
            } else {
                flattenOperands(right, operands, operators, operatorIndex);
            }
            isLeaf = false;
        }
        if (isLeaf) {
            CurrencySymbols.add(operands, expr, true);
        }
    }

    private static void removeOperatorAt(OperatorType[] operators, IntHolder count, int index) {
        for (int i = index; i < count.value - 1; i++) {
            operators[i] = operators[i + 1];
        }
        if (count != null) {
            count.value--;
        }
    }

    private static void combineOperandsAt(Sheet2 sheet, ObjectList operands, OperatorType[] operators, IntHolder count, int index) {
        Expression lhs = (Expression) CurrencySymbols.get((NodeArray) operands, index);
        Expression rhs = (Expression) CurrencySymbols.get((NodeArray) operands, index + 1);
        if (lhs != null) {
            lhs.parent = null;
        }
        if (rhs != null) {
            rhs.parent = null;
        }
        OperatorNode node = new OperatorNode(sheet, lhs == null ? null : (Expression) lhs.copy(), operators[index], rhs == null ? null : (Expression) rhs.copy());
        CurrencySymbols.removeAt(operands, index, false);
        CurrencySymbols.removeAt(operands, index, false);
        removeOperatorAt(operators, count, index);
        CurrencySymbols.insertAt(operands, node, index);
        node.release();
    }

    // Rebuilds a flat operator chain so that operators bind by precedence.
    public static void reorderTree(Expression expr) {
        if (expr instanceof OperatorNode) {
            OperatorNode op = (OperatorNode) expr;
            Expression left = op.left;
            Expression right = op.right;
            if (left != null && left.hasParens) {
                reorderTree(left);
            }
            if (right != null && right.hasParens) {
                reorderTree(right);
            }
            if ((left != null && !left.hasParens) || (right != null && !right.hasParens)) {
                int totalOperators = countLeaves(expr);
                if (totalOperators > 2) {
                    Sheet2 sheet = expr.getReference();
                    ObjectList lhs = CurrencySymbols.newList();
                    OperatorType[] operators = new OperatorType[totalOperators - 1];
                    IntHolder count = new IntHolder(0);
                    flattenOperands(expr, lhs, operators, count);
                    int i = 0;
                    for (i = count.value - 1; i >= 0 && count.value > 1; i--) {
                        OperatorType type = operators[i];
                        if (type == OperatorType._ot_negative || type == OperatorType._ot_positive) {
                            combineOperandsAt(sheet, lhs, operators, count, i);
                        }
                    }
                    for (i = 0; i < count.value && count.value > 1; i++) {
                        if (operators[i] == OperatorType._ot_power) {
                            combineOperandsAt(sheet, lhs, operators, count, i);
                            i--;
                        }
                    }
                    for (i = 0; i < count.value && count.value > 1; i++) {
                        OperatorType type = operators[i];
                        if (type == OperatorType._ot_multiply || type == OperatorType._ot_divide) {
                            combineOperandsAt(sheet, lhs, operators, count, i);
                            i--;
                        }
                    }
                    for (i = 0; i < count.value && count.value > 1; i++) {
                        OperatorType type = operators[i];
                        if (type == OperatorType._ot_add || type == OperatorType._ot_subtract) {
                            combineOperandsAt(sheet, lhs, operators, count, i);
                            i--;
                        }
                    }
                    for (i = 0; i < count.value && count.value > 1; i++) {
                        if (operators[i] == OperatorType._ot_concatenate) {
                            combineOperandsAt(sheet, lhs, operators, count, i);
                            i--;
                        }
                    }
                    for (i = 0; i < count.value && count.value > 1; i++) {
                        OperatorType type = operators[i];
                        if (type == OperatorType._ot_equal || type == OperatorType._ot_not_equal || type == OperatorType._ot_less_than || type == OperatorType._ot_greater_than || type == OperatorType._ot_less_than_or_equal || type == OperatorType._ot_greater_than_or_equal) {
                            combineOperandsAt(sheet, lhs, operators, count, i);
                            i--;
                        }
                    }
                    Expression newLeft = (Expression) CurrencySymbols.get((NodeArray) lhs, 0);
                    Expression newRight = (Expression) CurrencySymbols.get((NodeArray) lhs, 1);
                    if (newLeft != left) {
                        newLeft.parent = null;
                        if (newLeft != null) {
                            newLeft.copy();
                        }
                    }
                    if (newRight != right) {
                        newRight.parent = null;
                        if (newRight != null) {
                            newRight.copy();
                        }
                    }
                    op.setOperands(newLeft, operators[0], newRight);
                    CurrencySymbols.detachAll(lhs);
                    if (lhs != null) {
                        lhs.release();
                    }
                }
            }
        }
    }

    public static boolean isInRectangle(int x, int y, int minX, int maxX, int minY, int maxY) {
        return x >= minX && x <= maxX && y >= minY && y <= maxY;
    }

    public static boolean parseBooleanLiteral(TextBuffer3 text, BoolFlag valueOut) {
        boolean match = false;
        boolean value = false;
        if (CurrencySymbols.matches(text, "true")) {
            match = true;
            value = true;
        } else if (CurrencySymbols.matches(text, "false")) {
            match = true;
            value = false;
        }
        valueOut.value = value;
        return match;
    }

    public static TextBuffer3 formatNumber(TextRunState runState, CellFormat2 format, double value) {
        if (format != null) {
            return format.formatNumber(runState, value, false);
        }
        return NumberFormat6.formatValue(runState, CellType._ct_number, value, null, NumberFormatCategory._dt_general, 2, false, true, false, CurrencyType.currency_locale_specific, null, false, null, null);
    }

    public static TextBuffer3 formatText(TextRunState runState, CellFormat2 format, TextBuffer3 text) {
        if (format != null) {
            return format.formatWith(runState, text);
        }
        return text;
    }

    public static TextBuffer3 booleanToText(boolean value) {
        if (value) {
            return CurrencySymbols.fromString("TRUE", false);
        }
        return CurrencySymbols.fromString("FALSE", false);
    }

    public static ErrorCode parseErrorCode(TextBuffer3 text) {
        ErrorCode result = ErrorCode._wse_no_error;
        if (CurrencySymbols.matches(text, "#NULL!")) {
            return ErrorCode._wse_null;
        }
        if (CurrencySymbols.matches(text, "#DIV/0!")) {
            return ErrorCode._wse_div_by_zero;
        }
        if (CurrencySymbols.matches(text, "#VALUE!")) {
            return ErrorCode._wse_invalid_value;
        }
        if (CurrencySymbols.matches(text, "#REF!")) {
            return ErrorCode._wse_invalid_ref;
        }
        if (CurrencySymbols.matches(text, "#NAME?")) {
            return ErrorCode._wse_name;
        }
        if (CurrencySymbols.matches(text, "#NUM!")) {
            return ErrorCode._wse_invalid_number;
        }
        if (CurrencySymbols.matches(text, "#N/A")) {
            return ErrorCode._wse_n_a;
        }
        if (CurrencySymbols.matches(text, "#GETTING_DATA")) {
            return ErrorCode._wse_getting_data;
        }
        return result;
    }

    public static TextBuffer3 errorCodeToText(ErrorCode code) {
        TextBuffer3 result = null;
        switch (code) {
            case _wse_div_by_zero:
                result = CurrencySymbols.fromString("#DIV/0!", false);
                break;
            case _wse_null:
                result = CurrencySymbols.fromString("#NULL!", false);
                break;
            case _wse_invalid_value:
                result = CurrencySymbols.fromString("#VALUE!", false);
                break;
            case _wse_invalid_ref:
                result = CurrencySymbols.fromString("#REF!", false);
                break;
            case _wse_invalid_args:
                result = CurrencySymbols.fromString("#ARG!", false);
                break;
            case _wse_n_a:
                result = CurrencySymbols.fromString("#N/A", false);
                break;
            case _wse_name:
                result = CurrencySymbols.fromString("#NAME?", false);
                break;
            case _wse_invalid_number:
                result = CurrencySymbols.fromString("#NUM!", false);
                break;
            case _wse_getting_data:
                result = CurrencySymbols.fromString("#GETTING_DATA", false);
                break;
            case _wse_circular_reference:
                result = CurrencySymbols.fromString("#CIRC!", false);
                break;
            default:
                break;
        }
        return result;
    }

    public static TextBuffer3 quoteSheetName(TextBuffer3 name) {
        ObjectHolder4 quoted = new ObjectHolder4();
        if (Bits.needsQuoting(name)) {
            quoted.value = CurrencySymbols.toMutable(name, false);
            CurrencySymbols.replaceAll((MutableText) quoted.value, "'", "''", false);
            CurrencySymbols.prependToHolder(quoted, '\'');
            CurrencySymbols.appendToHolder(quoted, '\'');
            if (name != null) {
                name.release();
            }
        } else {
            quoted.value = name;
        }
        return (TextBuffer3) quoted.detach();
    }

    public static boolean addIfAbsent(ObjectList list, CellValue cell) {
        boolean added = false;
        if (list.indexOf(cell) == Integer.MAX_VALUE) {
            CurrencySymbols.add(list, cell, false);
            added = true;
        }
        return added;
    }

    public static void clearCollection(ObjectList list) {
        CurrencySymbols.clear(list, false);
    }

    public static boolean addIfAbsentAwi(ObjectList list, NameReference name) {
        boolean added = false;
        if (list.indexOf(name) == Integer.MAX_VALUE) {
            CurrencySymbols.add(list, name, false);
            added = true;
        }
        return added;
    }

    public static void clearEntries(ObjectList list) {
        CurrencySymbols.clear(list, false);
    }

    public static double yearFraction(Timestamp start, Timestamp end, int basis, boolean disregardDates) {
        double result = 0.0d;
        if (basis == 0) {
            result = daysThirty360(start, end, disregardDates);
        } else if (basis <= 0 || basis >= 4) {
            if (basis == 4) {
                result = daysThirty360Simple(start, end, disregardDates);
            }
        } else if (!disregardDates) {
            if (basis == 1) {
                result = daysActualActual(start, end);
            } else {
                double div = basis == 2 ? 360.0d : 365.0d;
                result = CurrencySymbols.daysBetween(end, start) / div;
            }
        } else {
            result = CurrencySymbols.daysBetween(end, start);
        }
        return result;
    }

    private static double daysThirty360(Timestamp start, Timestamp end, boolean simplified) {
        IntHolder sd = new IntHolder(0);
        IntHolder sm = new IntHolder(0);
        IntHolder sy = new IntHolder(0);
        IntHolder sh = new IntHolder(0);
        IntHolder smin = new IntHolder(0);
        IntHolder sS = new IntHolder(0);
        IntHolder ed = new IntHolder(0);
        IntHolder em = new IntHolder(0);
        IntHolder ey = new IntHolder(0);
        IntHolder eh = new IntHolder(0);
        IntHolder emin = new IntHolder(0);
        IntHolder eS = new IntHolder(0);
        CurrencySymbols.decodeDateTime(start, sy, sm, sd, sh, smin, sS, true);
        CurrencySymbols.decodeDateTime(end, ey, em, ed, eh, emin, eS, true);
        int startDay = sd.value;
        int endDay = ed.value;
        if (sd.value == 31 && ed.value == 31) {
            startDay = 30;
            endDay = 30;
        } else if (sd.value == 31) {
            startDay = 30;
        } else if (sd.value == 30 && ed.value == 31) {
            endDay = 30;
        } else if (sm.value == 2 && em.value == 2 && sd.value == CurrencySymbols.daysInMonth(sm.value, sy.value) && ed.value == CurrencySymbols.daysInMonth(em.value, ey.value)) {
            startDay = 30;
            endDay = 30;
        } else if (sm.value == 2 && sd.value == CurrencySymbols.daysInMonth(sm.value, sy.value)) {
            startDay = 30;
        }
        return ((double) ((((ey.value * 360) + endDay) + (em.value * 30)) - ((sy.value * 360) + startDay + (sm.value * 30)))) / (simplified ? 1.0d : 360.0d);
    }

    private static double daysActualActual(Timestamp start, Timestamp end) {
        IntHolder sd = new IntHolder(0);
        IntHolder sm = new IntHolder(0);
        IntHolder sy = new IntHolder(0);
        IntHolder sh = new IntHolder(0);
        IntHolder smin = new IntHolder(0);
        IntHolder sS = new IntHolder(0);
        IntHolder ed = new IntHolder(0);
        IntHolder em = new IntHolder(0);
        IntHolder ey = new IntHolder(0);
        IntHolder eh = new IntHolder(0);
        IntHolder emin = new IntHolder(0);
        IntHolder eS = new IntHolder(0);
        CurrencySymbols.decodeDateTime(start, sy, sm, sd, sh, smin, sS, true);
        CurrencySymbols.decodeDateTime(end, ey, em, ed, eh, emin, eS, true);
        int diff = MathUtils.abs((int) CurrencySymbols.daysBetween(start, end));
        double result = 0.0d;
        if (sy.value != ey.value && !(sy.value + 1 == ey.value && (sm.value > em.value || (sm.value == em.value && sd.value >= ed.value)))) {
            // Spans more than a year: average the year length over all covered years.
            Timestamp yearStart = CurrencySymbols.createDate(sy.value, 1, 1, 0, 0, 0, false);
            Timestamp yearEnd = CurrencySymbols.createDate(ey.value + 1, 1, 1, 0, 0, 0, false);
            int days = MathUtils.abs((int) CurrencySymbols.daysBetween(yearStart, yearEnd));
            result = 1.0d;
            if (days != 0) {
                result = ((double) diff) / (((double) days) / ((double) ((ey.value - sy.value) + 1)));
            }
            if (yearStart != null) {
                yearStart.release();
            }
            if (yearEnd != null) {
                yearEnd.release();
            }
        } else {
            int div = 365;
            if (sy.value == ey.value && CurrencySymbols.isLeapYear(sy.value)) {
                div = 366;
            } else if (CurrencySymbols.isLeapYear(sy.value) && (sm.value == 1 || (sm.value == 2 && sd.value != 29))) {
                div = 366;
            } else if (CurrencySymbols.isLeapYear(ey.value) && (em.value > 2 || (em.value == 2 && ed.value == 29))) {
                div = 366;
            }
            result = ((double) diff) / ((double) div);
        }
        return result;
    }

    private static double daysThirty360Simple(Timestamp start, Timestamp end, boolean simplified) {
        IntHolder sd = new IntHolder(0);
        IntHolder sm = new IntHolder(0);
        IntHolder sy = new IntHolder(0);
        IntHolder sh = new IntHolder(0);
        IntHolder smin = new IntHolder(0);
        IntHolder sS = new IntHolder(0);
        IntHolder ed = new IntHolder(0);
        IntHolder em = new IntHolder(0);
        IntHolder ey = new IntHolder(0);
        IntHolder eh = new IntHolder(0);
        IntHolder emin = new IntHolder(0);
        IntHolder eS = new IntHolder(0);
        CurrencySymbols.decodeDateTime(start, sy, sm, sd, sh, smin, sS, true);
        CurrencySymbols.decodeDateTime(end, ey, em, ed, eh, emin, eS, true);
        int startDay = sd.value;
        int endDay = ed.value;
        if (sd.value == 31) {
            startDay = 30;
        }
        if (ed.value == 31) {
            endDay = 30;
        }
        return ((double) ((((ey.value * 360) + endDay) + (em.value * 30)) - ((sy.value * 360) + startDay + (sm.value * 30)))) / (simplified ? 1.0d : 360.0d);
    }

    public static TextBuffer3 resolveDefinedName(FormulaFunction functionId) {
        TextBuffer3 result;
        SpreadsheetFunction func = SpreadsheetFunction.findById(functionId);
        if (func != null) {
            result = CurrencySymbols.toText(func.firstArg, false, TriState._invalid_bool);
        } else {
            result = ErrorOperand.createValue("#NAME?");
        }
        return result;
    }

    public static Expression dereferenceSingleCell(Expression expr, EvalContext ctx) {
        Expression result = expr;
        if (result != null) {
            if (result instanceof AreaReference) {
                CellValue cell = ((AreaReference) result).cellAtOffset(0, 0, ctx, null);
                if (cell != null) {
                    result = cell.getContent(true);
                } else {
                    result = null;
                }
            } else if (result instanceof ArrayFormula2) {
                result = ((ArrayFormula2) result).resolveElement(ctx, (ErrorOperand) null);
                if (result == null) {
                    result = new ErrorValueNode(null, ErrorCode._wse_invalid_ref);
                }
            }
        }
        return result;
    }

    public static Expression cellAtOffset(Expression expr, int offset, EvalContext ctx) {
        Expression result = expr;
        if (result != null) {
            if (result instanceof AreaReference) {
                CellValue cell = ((AreaReference) result).cellAtLinear(offset, ctx, null);
                if (cell != null) {
                    result = cell.getContent(true);
                } else {
                    result = null;
                }
            } else if (result instanceof ArrayFormula2) {
                int width = ((ArrayFormula2) result).colCount(ctx);
                result = ((ArrayFormula2) result).resolveOffset(offset / width, offset % width, ctx, null);
            }
        }
        return result;
    }

    public static CellValue getSingleCell(Expression expr, EvalContext ctx) {
        CellValue result = null;
        if (expr != null && (expr instanceof AreaReference)) {
            AreaReference area = (AreaReference) expr;
            int width = area.colCount(ctx);
            int height = area.rowCount(ctx);
            if (width == 1 || height == 1) {
                ErrorOperand error = new ErrorOperand();
                if (width == 1 && height == 1) {
                    result = area.cellAtLinear(0, ctx, error);
                } else {
                    int i = 0;
                    if (width == 1) {
                        if (ctx != null) {
                            int top = area.topIndex(ctx);
                            while (true) {
                                if (i < height) {
                                    if (top + i == ctx.row) {
                                        result = area.cellAtOffset(i, 0, ctx, error);
                                        break;
                                    }
                                    i++;
                                } else {
                                    break;
                                }
                            }
                        }
                    } else if (height == 1 && ctx != null) {
                        int left = area.leftIndex(ctx);
                        while (true) {
                            if (i < width) {
                                if (left + i == ctx.column) {
                                    result = area.cellAtOffset(0, i, ctx, error);
                                    break;
                                }
                                i++;
                            } else {
                                break;
                            }
                        }
                    }
                }
                error.release();
            }
        }
        return result;
    }

    public static boolean isMultiCellRange(Expression expr, EvalContext ctx) {
        boolean result = false;
        if (expr != null && (expr instanceof AreaReference) && ((AreaReference) expr).getPrecedence(ctx) > 1) {
            result = true;
        }
        return result;
    }

    public static CellType getValueType(Expression expr, EvalContext ctx, ObjectList recalculate) {
        CellType result = CellType._ct_empty;
        if (expr != null) {
            result = expr.resolveValueType(ctx, recalculate);
        }
        return result;
    }

    public static boolean evaluateFlag(Expression expr, EvalContext ctx, boolean fallback, ObjectList recalculate, ErrorOperand errorOut) {
        boolean result = true;
        if (expr != null) {
            result = expr.isTruthy(ctx, fallback, recalculate, errorOut);
        }
        return result;
    }

    public static boolean isBlank(Expression expr, EvalContext ctx, ObjectList recalculate, ErrorOperand errorOut) {
        boolean result = true;
        if (expr != null) {
            result = expr.isNonEmptyValue(ctx, recalculate, errorOut);
        }
        return result;
    }

    public static TextBuffer3 evaluateText(Expression expr, EvalContext ctx, TriState mode, ObjectList recalculate, ErrorOperand errorOut) {
        TextBuffer3 result = null;
        if (expr != null) {
            result = expr.evaluateString(ctx, mode, recalculate, errorOut);
        }
        return result;
    }

    public static Timestamp evaluateDate(Expression expr, EvalContext ctx, ObjectList recalculate, ErrorOperand errorOut) {
        Timestamp result = null;
        if (expr != null) {
            result = expr.evaluateTimestamp(ctx, recalculate, errorOut);
        }
        return result;
    }

    public static double evaluateNumber(Expression expr, EvalContext ctx, ObjectList recalculate, ErrorOperand errorOut) {
        double result = 0.0d;
        if (expr != null) {
            result = expr.getNumber(ctx, recalculate, errorOut);
        }
        return result;
    }

    public static boolean evaluateLogical(Expression expr, EvalContext ctx, ObjectList recalculate, ErrorOperand errorOut) {
        boolean result = false;
        if (expr != null) {
            result = expr.evaluateBoolean(ctx, recalculate, errorOut);
        }
        return result;
    }

    public static void appendValueText(Expression expr, EvalContext ctx, MutableText out, ObjectList recalculate, ErrorOperand errorOut) {
        TextBuffer3 text;
        CellType type = expr.resolveValueType(ctx, recalculate);
        switch (type) {
            case _ct_text:
                text = expr.getText(ctx, recalculate, errorOut);
                out.append(text);
                if (text != null) {
                    text.release();
                }
                return;
            case _ct_logical:
                if (expr.evaluateBoolean(ctx, recalculate, errorOut)) {
                    out.append(new TextBuffer3("TRUE"));
                    return;
                } else {
                    out.append(new TextBuffer3("FALSE"));
                    return;
                }
            case _ct_empty:
                CurrencySymbols.setString(out, "");
                return;
            case _ct_number:
                CurrencySymbols.appendNumber(out, expr.evaluateDouble(ctx, recalculate, errorOut), 1e-19d, 1E20d, 19, true);
                return;
            default:
                return;
        }
    }

    public static GradientFill2 buildGradient(GeometryState geometry, Sheet2 sheet) {
        GradientFill2 result = new GradientFill2();
        switch (geometry.getSteps()) {
            case 0:
                result.gradientStyle = GradientStyle._gs_linear;
                break;
            case 1:
                result.gradientStyle = GradientStyle._gs_path;
                break;
            default:
                break;
        }
        result.setAngle(geometry.getValueB());
        if (geometry.getValueC() == 0.5d && geometry.getValueD() == 0.5d && geometry.getValueE() == 0.5d && geometry.getValueA() == 0.5d) {
            result.gradientDirection = GradientTileAlignment._gdt_centered;
        } else if (geometry.getValueC() == 0.0d && geometry.getValueD() == 0.0d && geometry.getValueE() == 0.0d && geometry.getValueA() == 0.0d) {
            result.gradientDirection = GradientTileAlignment._gdt_upper_left;
        } else if (geometry.getValueC() == 1.0d && geometry.getValueD() == 1.0d && geometry.getValueE() == 0.0d && geometry.getValueA() == 0.0d) {
            result.gradientDirection = GradientTileAlignment._gdt_upper_right;
        } else if (geometry.getValueC() == 0.0d && geometry.getValueD() == 0.0d && geometry.getValueE() == 1.0d && geometry.getValueA() == 1.0d) {
            result.gradientDirection = GradientTileAlignment._gdt_lower_left;
        } else if (geometry.getValueC() == 1.0d && geometry.getValueD() == 1.0d && geometry.getValueE() == 1.0d && geometry.getValueA() == 1.0d) {
            result.gradientDirection = GradientTileAlignment._gdt_lower_right;
        }
        int n = CurrencySymbols.count((NodeArray) geometry.getBuffer());
        for (int i = 0; i < n; i++) {
            ColorRef2 color = (ColorRef2) CurrencySymbols.elementAt(geometry.getBuffer(), i);
            result.addStop(geometry.getSamples()[i], sheet.changeListener.resolveCode(color));
        }
        return result;
    }

    // Formats a value with a number or date/time format pattern. Positions of
    // '_' padding and '?' placeholders, and the '*' fill, are reported to runState.
    public static TextBuffer3 formatNumberWithPattern(double value, TextBuffer3 format, boolean is1904, ErrorOperand errorOut, TextRunState runState, boolean allowNegative) {
        MutableText temp = CurrencySymbols.newMutable();
        MutableText result = CurrencySymbols.newMutable();
        boolean numberParts = false;
        boolean dateParts = false;
        boolean inDecimals = false;
        int decimalZeros = 0;
        int underscoreCount = 0;
        int questionMarkCount = 0;
        int paddedPlaceholders = 0;
        int[] runPositions = null;
        char[] runChars = null;
        int runIndex = 0;
        boolean localize = runState != null;
        char decimalSep = localize ? '.' : CurrencySymbols.decimalSeparator;
        char groupSep = localize ? ',' : CurrencySymbols.groupSeparator;
        boolean seenSlash = false;
        int formatLength = CurrencySymbols.length(format);
        if (errorOut == null || !errorOut.isError()) {
            // First pass: validate the pattern and decide between number and date formatting.
            for (int i = 0; i < formatLength; i++) {
                char ch = CurrencySymbols.charAt(format, i);
                if (ch != '\\' && ch != '*' && ch != '_') {
                    if (ch == '\"') {
                        while (++i < formatLength && CurrencySymbols.charAt(format, i) != '\"') {
                        }
                        if (errorOut != null && i == formatLength) {
                            errorOut.error = ErrorCode._wse_invalid_value;
                        }
                        continue;
                    }
                } else {
                    if (i != formatLength - 1) {
                        i++;
                        if (ch == '_') {
                            underscoreCount++;
                        }
                        continue;
                    }
                    if (errorOut != null) {
                        errorOut.error = ErrorCode._wse_invalid_value;
                    }
                }
                if (inDecimals) {
                    if (ch != '0') {
                        inDecimals = false;
                        decimalZeros = 0;
                    } else if (++decimalZeros > 3) {
                        inDecimals = false;
                        decimalZeros = 0;
                    }
                }
                if (ch == decimalSep) {
                    inDecimals = true;
                }
                if (ch == '?') {
                    questionMarkCount++;
                }
                if (ch == '?' || ch == '#' || (ch == '0' && !inDecimals)) {
                    numberParts = true;
                } else if (ch == '[' || ch == 'm' || ch == 'M' || ch == 'd' || ch == 'D' || ch == 'y' || ch == 'Y' || ch == 's' || ch == 'S') {
                    dateParts = true;
                } else if (ch == 'a' || ch == 'A') {
                    int next = i + 1;
                    if (next < formatLength - 1) {
                        char following = CurrencySymbols.charAt(format, next);
                        if (following == '/') {
                            next++;
                            char marker = CurrencySymbols.charAt(format, next);
                            if (marker == 'p' || marker == 'P') {
                                dateParts = true;
                                i = next;
                            }
                        } else if ((following == 'm' || following == 'M') && next < formatLength - 3) {
                            next++;
                            if (CurrencySymbols.charAt(format, next) == '/') {
                                next++;
                                char marker = CurrencySymbols.charAt(format, next);
                                if (marker == 'p' || marker == 'P') {
                                    next++;
                                    char last = CurrencySymbols.charAt(format, next);
                                    if (last == 'm' || last == 'M') {
                                        dateParts = true;
                                        i = next;
                                    }
                                }
                            }
                        }
                    }
                } else if (ch == 'E') {
                    if ((!numberParts || i + 1 >= formatLength || CurrencySymbols.charAt(format, i + 1) != '+' && CurrencySymbols.charAt(format, i + 1) != '-') && errorOut != null) {
                        errorOut.error = ErrorCode._wse_invalid_value;
                    }
                } else if (ch != ']' && ch == '/' && !dateParts) {
                    if (errorOut != null) {
                        if (seenSlash) {
                            errorOut.error = ErrorCode._wse_invalid_value;
                        }
                        int before = i;
                        while (--before >= 0 && (CurrencySymbols.charAt(format, before) != '?' && CurrencySymbols.charAt(format, before) != '#' && CurrencySymbols.charAt(format, before) != '0')) {
                        }
                        if (before < 0) {
                            errorOut.error = ErrorCode._wse_invalid_value;
                        }
                        int after = i;
                        while (++after < formatLength && (CurrencySymbols.charAt(format, after) != '?' && CurrencySymbols.charAt(format, after) != '#' && !Character.isDigit(CurrencySymbols.charAt(format, after)))) {
                        }
                        if (after >= formatLength) {
                            errorOut.error = ErrorCode._wse_invalid_value;
                        } else if (after < formatLength - 1) {
                            boolean misplaced = false;
                            boolean fixedDenominator = Character.isDigit(CurrencySymbols.charAt(format, after)) && CurrencySymbols.charAt(format, after) != '0';
                            if (fixedDenominator) {
                                after++;
                                if (CurrencySymbols.charAt(format, after) == '?' || CurrencySymbols.charAt(format, after) == '#') {
                                    errorOut.error = ErrorCode._wse_invalid_value;
                                    misplaced = true;
                                }
                            }
                            if (!misplaced) {
                                after++;
                                if (Character.isDigit(CurrencySymbols.charAt(format, after)) && CurrencySymbols.charAt(format, after) != '0') {
                                    errorOut.error = ErrorCode._wse_invalid_value;
                                }
                            }
                        }
                    }
                    seenSlash = true;
                }
            }
            if (runState != null && (underscoreCount != 0 || questionMarkCount != 0)) {
                runPositions = new int[underscoreCount + questionMarkCount];
                runChars = new char[underscoreCount + questionMarkCount];
            }
        }
        if (numberParts && dateParts && errorOut != null) {
            errorOut.error = ErrorCode._wse_invalid_value;
        } else if (errorOut == null || !errorOut.isError()) {
            TextBuilder buffer = new TextBuilder();
            if (!numberParts && !dateParts) {
                numberParts = true;
            }
            if (numberParts) {
                double number = value;
                IntHolder integerDigits = new IntHolder(0);
                int decimalDigits = 0;
                IntHolder exponentDigits = new IntHolder(0);
                MutableText digitsText = null;
                MutableText exponentText = null;
                boolean isNegative = false;
                boolean negativeExponent = false;
                boolean grouping = containsSeparator(format, decimalSep, groupSep);
                int percentCount = 0;
                boolean improperFraction = true;
                int numeratorStart = -1;
                int denominatorStart = -1;
                int fractionStart = -1;
                int denominatorDigits = -1;
                boolean hasFraction = true;
                int numeratorDigits = 0;
                MutableText wholeText = null;
                MutableText numeratorText = null;
                MutableText denominatorText = null;
                int fixedDenominator = -1;
                IntHolder whole = new IntHolder(0);
                IntHolder numerator = new IntHolder(0);
                IntHolder denominator = new IntHolder(0);
                if (number < 0.0d) {
                    number = -number;
                    isNegative = true;
                }
                boolean afterDecimal = false;
                boolean inExponent = false;
                boolean inFraction = false;
                // Second pass: measure integer, decimal, exponent and fraction placeholders.
                for (int i = 0; i < formatLength; i++) {
                    char ch = CurrencySymbols.charAt(format, i);
                    if ((ch != '\\' && ch != '*' && ch != '_') || i == formatLength - 1) {
                        if (ch == '\"') {
                            do {
                                i++;
                            } while (CurrencySymbols.charAt(format, i) != '\"' && i < formatLength);
                            continue;
                        }
                        if (ch == '[') {
                            while (i < formatLength && CurrencySymbols.charAt(format, i) != ']') {
                                i++;
                            }
                            continue;
                        }
                        if (inFraction && Character.isDigit(ch)) {
                            int digitsStart = i;
                            denominatorStart = i;
                            while (++i < formatLength) {
                                if (!Character.isDigit(ch = CurrencySymbols.charAt(format, i))) {
                                    i--;
                                    break;
                                }
                            }
                            TextBuffer3 numberPart = CurrencySymbols.substring(format, digitsStart, i - digitsStart + 1);
                            fixedDenominator = numberPart.toInt();
                            if (numberPart != null) {
                                numberPart.release();
                            }
                        }
                        if (ch != '?' && ch != '#' && ch != '0') {
                            if (ch == decimalSep) {
                                afterDecimal = true;
                            } else if (ch == 'E') {
                                afterDecimal = false;
                                inExponent = true;
                            } else if (ch == '%') {
                                percentCount++;
                            } else if (ch == '/' && i > 0) {
                                inFraction = true;
                                int j = i;
                                while (j-- > 0) {
                                    char prev = CurrencySymbols.charAt(format, j);
                                    if (fractionStart == -1) {
                                        for (; (prev == '?' || prev == '#' || prev == '0') && j > 0; j--, prev = CurrencySymbols.charAt(format, j)) {
                                            numeratorDigits++;
                                        }
                                        fractionStart = j + 1;
                                        continue;
                                    }
                                    if (prev != '?' && prev != '#' && prev != '0') {
                                        continue;
                                    }
                                    improperFraction = false;
                                    numeratorStart = fractionStart;
                                    integerDigits.value -= numeratorDigits;
                                    break;
                                }
                            }
                        } else {
                            if (!afterDecimal && !inExponent && !inFraction) {
                                integerDigits.value++;
                            } else if (afterDecimal && !inExponent) {
                                decimalDigits++;
                            } else if (!afterDecimal && inExponent) {
                                exponentDigits.value++;
                            }
                            if (inFraction && fixedDenominator == -1 && denominatorDigits == -1) {
                                denominatorStart = i;
                                denominatorDigits = 1;
                                int j = i;
                                char next = ch;
                                while ((next == '?' || next == '#' || next == '0') && j < formatLength - 1) {
                                    j++;
                                    if ((next = CurrencySymbols.charAt(format, j)) != '?' && next != '#' && next != '0') {
                                        continue;
                                    }
                                    denominatorDigits++;
                                }
                            }
                        }
                    } else {
                        i++;
                    }
                }
                if (inFraction) {
                    whole.value = (int) MathUtils.floor(number);
                    double fractionValue = MathUtils.mod(number, 1.0d);
                    if (fixedDenominator == -1) {
                        hasFraction = approximateFraction(fractionValue, denominatorDigits, whole, numerator, denominator);
                    } else {
                        hasFraction = fractionWithDenominator(fractionValue, fixedDenominator, whole, numerator);
                    }
                    if (improperFraction) {
                        whole.value = whole.value * denominator.value;
                        whole.value = whole.value + numerator.value;
                        wholeText = CurrencySymbols.mutableCopy(CurrencySymbols.formatInt(whole.value, 0));
                        denominatorText = CurrencySymbols.mutableCopy(CurrencySymbols.formatInt(denominator.value, 0));
                    } else {
                        wholeText = CurrencySymbols.mutableCopy(CurrencySymbols.formatInt(whole.value, 0));
                        if (hasFraction) {
                            numeratorText = CurrencySymbols.mutableCopy(CurrencySymbols.formatInt(numerator.value, 0));
                            denominatorText = CurrencySymbols.mutableCopy(CurrencySymbols.formatInt(denominator.value, 0));
                        }
                    }
                }
                for (; percentCount > 0; percentCount--) {
                    number *= 100.0d;
                }
                if (inExponent) {
                    int exponent = decimalExponent(number);
                    int leading = integerDigits.value;
                    if (leading > 0) {
                        if (leading < exponent) {
                            exponent -= leading - 1;
                        }
                    } else {
                        exponent++;
                    }
                    number /= MathUtils.pow(10.0d, exponent);
                    if (exponent < 0) {
                        negativeExponent = true;
                        exponent = -exponent;
                    }
                    exponentText = CurrencySymbols.mutableCopy(CurrencySymbols.formatInt(exponent, 0));
                }
                IntHolder digitIndex = new IntHolder(0);
                int integerLength = 0;
                int trailingZeros = 0;
                int digitsLength;
                if (!inFraction) {
                    digitsText = CurrencySymbols.newMutable();
                    CurrencySymbols.appendFixed(digitsText, number, decimalDigits);
                    digitsLength = CurrencySymbols.length((TextBuffer3) digitsText);
                    for (; integerLength < digitsLength && CurrencySymbols.charAt((TextBuffer3) digitsText, integerLength) != CurrencySymbols.decimalSeparator; integerLength++) {
                    }
                } else {
                    integerLength = digitsLength = CurrencySymbols.length((TextBuffer3) wholeText);
                }
                if (decimalDigits != 0) {
                    int j = digitsLength - 1;
                    while (CurrencySymbols.charAt((TextBuffer3) digitsText, j) == '0') {
                        j--;
                        trailingZeros++;
                    }
                }
                BoolFlag started = new BoolFlag(false);
                boolean seenPlaceholder = false;
                boolean afterDecimalOut = false;
                boolean inExponentOut = false;
                if (isNegative && allowNegative) {
                    buffer.appendChar('-');
                }
                // Third pass: produce the output.
                for (int i = 0; i < formatLength; i++) {
                    if (inFraction) {
                        if (i == 0) {
                            digitsText = wholeText;
                            number = whole.value;
                        } else if (i == numeratorStart && !improperFraction) {
                            if (hasFraction) {
                                started.value = false;
                                integerDigits.value = numeratorDigits;
                                digitsText = numeratorText;
                                digitIndex.value = 0;
                                integerLength = CurrencySymbols.size((TextBuffer3) numeratorText);
                                grouping = false;
                            }
                            number = numerator.value;
                        } else if (i == denominatorStart && (hasFraction || improperFraction)) {
                            started.value = false;
                            integerDigits.value = denominatorDigits;
                            digitsText = denominatorText;
                            digitIndex.value = 0;
                            integerLength = CurrencySymbols.size((TextBuffer3) denominatorText);
                            number = denominator.value;
                            grouping = false;
                        }
                    }
                    char ch = CurrencySymbols.charAt(format, i);
                    boolean skipOutput = false;
                    if (ch == '\\') {
                        i++;
                        buffer.appendChar(CurrencySymbols.charAt(format, i));
                    } else if (ch == '_') {
                        i++;
                        if (runState != null) {
                            runPositions[runIndex] = buffer.getLength();
                            runChars[runIndex++] = CurrencySymbols.charAt(format, i);
                        }
                        buffer.appendChar(' ');
                    } else if (ch == '*') {
                        if (++i < formatLength && runState != null) {
                            runState.setIndex(buffer.getLength());
                            runState.setFlag(CurrencySymbols.charAt(format, i));
                        } else if (errorOut != null && i >= formatLength) {
                            errorOut.error = ErrorCode._wse_invalid_value;
                        }
                    } else if (ch == '\"') {
                        char literal;
                        while (++i < formatLength && (literal = CurrencySymbols.charAt(format, i)) != '\"') {
                            buffer.appendChar(literal);
                        }
                    } else if (ch == '[') {
                        // a bracketed part shows nothing but the currency symbol of "[$€-407]"
                        int end = i;
                        while (++end < formatLength && CurrencySymbols.charAt(format, end) != ']') {
                        }
                        if (i + 1 < formatLength && CurrencySymbols.charAt(format, i + 1) == '$') {
                            for (int k = i + 2; k < end && CurrencySymbols.charAt(format, k) != '-'; k++) {
                                buffer.appendChar(CurrencySymbols.charAt(format, k));
                            }
                        }
                        i = end;
                    } else {
                        if (ch != '?' && ch != '#' && ch != '0') {
                            if (ch == decimalSep && !afterDecimalOut) {
                                if ((!seenPlaceholder || number == 0.0d) && number < 1.0d && decimalDigits != 0) {
                                    digitIndex.value++;
                                }
                                if (!inExponentOut) {
                                    digitIndex.value++;
                                }
                                afterDecimalOut = true;
                            } else if (ch == 'E') {
                                afterDecimalOut = false;
                                inExponentOut = true;
                                started.value = false;
                                digitIndex.value = 0;
                            } else if (i > 1 && CurrencySymbols.charAt(format, i - 1) == 'E' && (ch == '-' || ch == '+' && negativeExponent)) {
                                skipOutput = true;
                            } else if (grouping && ch == groupSep) {
                                if (started.value) {
                                    skipOutput = true;
                                }
                            }
                        } else {
                            skipOutput = true;
                            seenPlaceholder = true;
                        }
                        if (i > 1 && CurrencySymbols.charAt(format, i - 1) == 'E' && negativeExponent) {
                            buffer.appendChar('-');
                        }
                        if (ch != '?' && ch != '#' && ch != '0') {
                            if (ch == decimalSep) {
                                buffer.appendChar(CurrencySymbols.decimalSeparator);
                            } else if (ch == '/') {
                                buffer.appendChar(!hasFraction && !improperFraction ? ' ' : '/');
                            } else if (inFraction && fixedDenominator != -1 && !improperFraction && !hasFraction && i >= denominatorStart && Character.isDigit(ch)) {
                                buffer.appendChar(' ');
                            } else if (!skipOutput) {
                                buffer.appendChar(ch);
                            }
                        } else if (!afterDecimalOut && !inExponentOut) {
                            if (integerDigits.value <= integerLength && number == 0.0d) {
                                if (number == 0.0d) {
                                    if (ch == '?') {
                                        buffer.appendChar(' ');
                                        if (runState != null) {
                                            runPositions[runIndex] = buffer.getLength() - 1;
                                            runChars[runIndex++] = '0';
                                            paddedPlaceholders++;
                                        }
                                    } else if (ch == '0') {
                                        buffer.appendChar('0');
                                    } else if (inFraction && (i < numeratorStart && !improperFraction && !hasFraction || i < denominatorStart && improperFraction)) {
                                        buffer.appendChar('0');
                                    }
                                }
                            } else if (appendDigitPlaceholder(buffer, started, integerDigits, digitIndex, digitsText, integerLength, ch, number, grouping) && runState != null) {
                                runPositions[runIndex] = buffer.getLength() - 1;
                                runChars[runIndex++] = '0';
                                paddedPlaceholders++;
                            }
                        } else if (afterDecimalOut && !inExponentOut) {
                            if (digitIndex.value < digitsLength - trailingZeros) {
                                buffer.appendChar(CurrencySymbols.charAt((TextBuffer3) digitsText, digitIndex.value));
                                digitIndex.value++;
                            } else if (ch == '?') {
                                buffer.appendChar(' ');
                                if (runState != null) {
                                    runPositions[runIndex] = buffer.getLength() - 1;
                                    runChars[runIndex++] = '0';
                                    paddedPlaceholders++;
                                }
                            } else if (ch == '0') {
                                buffer.appendChar('0');
                            }
                        } else if (!afterDecimalOut && inExponentOut) {
                            if (appendDigitPlaceholder(buffer, started, exponentDigits, digitIndex, exponentText, CurrencySymbols.length((TextBuffer3) exponentText), ch, 1.0d, false) && runState != null) {
                                runPositions[runIndex] = buffer.getLength() - 1;
                                runChars[runIndex++] = '0';
                                paddedPlaceholders++;
                            }
                        } else if (afterDecimalOut && inExponentOut) {
                            if (ch == '?') {
                                buffer.appendChar(' ');
                                if (runState != null) {
                                    runPositions[runIndex] = buffer.getLength() - 1;
                                    runChars[runIndex++] = '0';
                                    paddedPlaceholders++;
                                }
                            } else if (ch == '0') {
                                buffer.appendChar('0');
                            }
                        }
                    }
                }
                CurrencySymbols.setText(result, buffer.toText());
                if (!inFraction) {
                    if (digitsText != null) {
                        digitsText.release();
                    }
                } else {
                    if (wholeText != null) {
                        wholeText.release();
                    }
                    if (numeratorText != null) {
                        numeratorText.release();
                    }
                    if (denominatorText != null) {
                        denominatorText.release();
                    }
                }
                if (exponentText != null) {
                    exponentText.release();
                }
            } else if (dateParts) {
                Timestamp dateTime = CurrencySymbols.fromSerial(value, is1904);
                if (dateTime != null) {
                    boolean inBrackets = false;
                    int bracketCount = 0;
                    boolean amPm = false;
                    boolean shortAmPm = false;
                    IntHolder year = new IntHolder(0);
                    IntHolder month = new IntHolder(0);
                    IntHolder day = new IntHolder(0);
                    IntHolder hour = new IntHolder(0);
                    IntHolder minutes = new IntHolder(0);
                    IntHolder seconds = new IntHolder(0);
                    CurrencySymbols.decodeDateTime(dateTime, year, month, day, hour, minutes, seconds, true);
                    double dayFraction = CurrencySymbols.timeFraction(dateTime, is1904);
                    int dayOfWeek = CurrencySymbols.dayOfWeek(dateTime, true);
                    boolean afterDecimalSep = false;
                    int clockHour = hour.value;
                    if ((CurrencySymbols.indexOf(format, new TextBuffer3("AM/PM")) != -1 || CurrencySymbols.indexOf(format, new TextBuffer3("A/P")) != -1 || CurrencySymbols.indexOf(format, new TextBuffer3("am/pm")) != -1 || CurrencySymbols.indexOf(format, new TextBuffer3("a/p")) != -1) && (clockHour %= 12) == 0) {
                        clockHour = 12;
                    }
                    for (int i = 0; i < formatLength; i++) {
                        char ch = CurrencySymbols.charAt(format, i);
                        boolean handled = false;
                        if (ch == '\\') {
                            i++;
                            buffer.appendChar(CurrencySymbols.charAt(format, i));
                        } else if (ch == '_') {
                            i++;
                            int position = buffer.getLength();
                            buffer.appendChar(' ');
                            if (runState != null) {
                                runPositions[runIndex] = position;
                                runChars[runIndex++] = CurrencySymbols.charAt(format, i);
                            }
                        } else if (ch == '*') {
                            if (++i < formatLength && runState != null) {
                                runState.setIndex(buffer.getLength());
                                runState.setFlag(CurrencySymbols.charAt(format, i));
                            }
                        } else if (ch == '\"') {
                            char literal;
                            while (++i < formatLength && (literal = CurrencySymbols.charAt(format, i)) != '\"') {
                                buffer.appendChar(literal);
                            }
                        } else {
                            if (ch == '[') {
                                inBrackets = true;
                                bracketCount++;
                                if (errorOut != null) {
                                    if (bracketCount <= 1 && i <= formatLength - 3) {
                                        char unit;
                                        if (i + 1 < formatLength && (unit = CurrencySymbols.charAt(format, i + 1)) != 'H' && unit != 'h' && unit != 'M' && unit != 'm' && unit != 's' && unit != 'S') {
                                            errorOut.error = ErrorCode._wse_invalid_value;
                                        }
                                    } else {
                                        errorOut.error = ErrorCode._wse_invalid_value;
                                    }
                                }
                                handled = true;
                            } else if (ch == 'y' || ch == 'Y') {
                                int yearTokenCount = 1;
                                for (; i + 1 < formatLength && ((ch = CurrencySymbols.charAt(format, i + 1)) == 'y' || ch == 'Y'); i++) {
                                    yearTokenCount++;
                                }
                                appendYear(buffer, year.value, yearTokenCount);
                                handled = true;
                            } else if (ch == 'm' || ch == 'M') {
                                int minuteTokenCount = 1;
                                for (; i + 1 < formatLength && ((ch = CurrencySymbols.charAt(format, i + 1)) == 'm' || ch == 'M'); i++) {
                                    minuteTokenCount++;
                                }
                                appendMonthOrMinute(buffer, month.value, minutes.value, minuteTokenCount, format, i, formatLength, inBrackets, dayFraction, errorOut);
                                handled = true;
                            } else if (ch == 'd' || ch == 'D') {
                                int dayTokenCount = 1;
                                for (; i + 1 < formatLength && ((ch = CurrencySymbols.charAt(format, i + 1)) == 'd' || ch == 'D'); i++) {
                                    dayTokenCount++;
                                }
                                appendDateField(buffer, day.value, dayOfWeek, dayTokenCount);
                                handled = true;
                            } else if (ch == 'h' || ch == 'H') {
                                int hourTokenCount = 1;
                                for (; i + 1 < formatLength && ((ch = CurrencySymbols.charAt(format, i + 1)) == 'h' || ch == 'H'); i++) {
                                    hourTokenCount++;
                                }
                                appendTimeComponent(buffer, clockHour, 0, dayFraction, inBrackets, hourTokenCount, i + 1, format, formatLength, errorOut);
                                handled = true;
                            } else if (ch == 's' || ch == 'S') {
                                int secondTokenCount = 1;
                                for (; i + 1 < formatLength && ((ch = CurrencySymbols.charAt(format, i + 1)) == 's' || ch == 'S'); i++) {
                                    secondTokenCount++;
                                }
                                appendTimeComponent(buffer, seconds.value, 3, dayFraction, inBrackets, secondTokenCount, i + 1, format, formatLength, errorOut);
                                handled = true;
                            } else if (ch == 'a' || ch == 'A') {
                                if (i + 4 < formatLength) {
                                    char clockChar1 = CurrencySymbols.charAt(format, i + 1);
                                    char clockChar2 = CurrencySymbols.charAt(format, i + 2);
                                    char clockChar3 = CurrencySymbols.charAt(format, i + 3);
                                    char clockChar4 = CurrencySymbols.charAt(format, i + 4);
                                    if ((clockChar1 == 'm' || clockChar1 == 'M') && clockChar2 == '/' && (clockChar3 == 'p' || clockChar3 == 'P') && (clockChar4 == 'm' || clockChar4 == 'M')) {
                                        amPm = true;
                                        handled = true;
                                    }
                                }
                                if (i + 2 < formatLength && !amPm) {
                                    char clockChar1 = CurrencySymbols.charAt(format, i + 1);
                                    char clockChar2 = CurrencySymbols.charAt(format, i + 2);
                                    if (clockChar1 == '/' && (clockChar2 == 'p' || clockChar2 == 'P')) {
                                        shortAmPm = true;
                                        handled = true;
                                    }
                                }
                            } else if (ch == ']' && inBrackets) {
                                handled = true;
                                inBrackets = false;
                            }
                            if (afterDecimalSep) {
                                if (ch == '0') {
                                    int zeroCount = 1;
                                    for (; i + 1 < formatLength && (ch = CurrencySymbols.charAt(format, i + 1)) == '0'; i++) {
                                        zeroCount++;
                                    }
                                    appendFractionalSeconds(buffer, dayFraction, zeroCount);
                                    handled = true;
                                } else {
                                    afterDecimalSep = false;
                                }
                            }
                            if (ch == decimalSep) {
                                afterDecimalSep = true;
                            }
                            if (!handled) {
                                if (ch == decimalSep) {
                                    buffer.appendChar(CurrencySymbols.decimalSeparator);
                                } else {
                                    buffer.appendChar(ch);
                                }
                            }
                            if (amPm || shortAmPm) {
                                TextBuffer3 meridian;
                                if (isMorning(hour.value)) {
                                    if (amPm) {
                                        meridian = new TextBuffer3("AM");
                                    } else if (ch == 'a') {
                                        meridian = new TextBuffer3("a");
                                    } else {
                                        meridian = new TextBuffer3("A");
                                    }
                                } else if (amPm) {
                                    meridian = new TextBuffer3("PM");
                                } else if (ch == 'a') {
                                    meridian = new TextBuffer3("p");
                                } else {
                                    meridian = new TextBuffer3("P");
                                }
                                buffer.appendText(meridian);
                                if (amPm) {
                                    i += 4;
                                    amPm = false;
                                } else {
                                    i += 2;
                                    shortAmPm = false;
                                }
                            }
                        }
                    }
                    CurrencySymbols.setText(result, buffer.toText());
                } else if (runState != null) {
                    runState.setIndex(0);
                    runState.setFlag('#');
                }
                if (dateTime != null) {
                    dateTime.release();
                }
            }
            buffer.release();
        }
        if ((underscoreCount != 0 || paddedPlaceholders != 0) && runState != null) {
            runState.setCount(underscoreCount + paddedPlaceholders);
            runState.setInts(runPositions);
            runState.setChars(runChars);
        }
        temp.release();
        return result;
    }

    public static TextBuffer3 formatTextWithPattern(TextBuffer3 text, TextBuffer3 format, TextRunState runState) {
        MutableText temp = CurrencySymbols.newMutable();
        int formatTokens = CurrencySymbols.length(format);
        int textLength = CurrencySymbols.length(text);
        TextBuilder buffer = new TextBuilder();
        int underscoreCount = 0;
        int runPos = 0;
        int runIndex = 0;
        int[] runPositions = null;
        char[] runChars = null;
        for (int i = 0; i < formatTokens; i++) {
            char formatChar = CurrencySymbols.charAt(format, i);
            if (formatChar == '_') {
                underscoreCount++;
            }
        }
        if (underscoreCount != 0) {
            runState.setCount(underscoreCount);
            runPositions = new int[underscoreCount];
            runChars = new char[underscoreCount];
        }
        for (int i = 0; i < formatTokens; i++) {
            char formatChar = CurrencySymbols.charAt(format, i);
            if (formatChar == '\\') {
                i++;
                formatChar = CurrencySymbols.charAt(format, i);
            } else {
                if (formatChar == '\"') {
                    int stringEnd = i;
                    while (++stringEnd < formatTokens && CurrencySymbols.charAt(format, stringEnd) != '\"') {
                    }
                    TextBuffer3 literal = CurrencySymbols.substring(format, i + 1, stringEnd - i - 1);
                    buffer.appendText(literal);
                    if (literal != null) {
                        literal.release();
                    }
                    runPos += stringEnd - i - 1;
                    i = stringEnd;
                    continue;
                }
                if (formatChar == '_') {
                    runPositions[runIndex] = runPos++;
                    i++;
                    runChars[runIndex] = CurrencySymbols.charAt(format, i);
                    buffer.appendChar(' ');
                    runIndex++;
                    continue;
                }
                if (formatChar == '*') {
                    runState.setIndex(runPos++);
                    i++;
                    runState.setFlag(CurrencySymbols.charAt(format, i));
                    continue;
                }
                if (formatChar == '@') {
                    buffer.appendText(text);
                    runPos += textLength;
                    continue;
                }
            }
            buffer.appendChar(formatChar);
            runPos++;
        }
        CurrencySymbols.setText(temp, buffer.toText());
        buffer.release();
        runState.setInts(runPositions);
        runState.setChars(runChars);
        return temp;
    }

    private static TextBuffer3 padNumber(int value, int minimumDigits, char padChar) {
        MutableText result = CurrencySymbols.newMutable();
        int actualDigits = 0;
        int working = value;
        if (value == 0) {
            actualDigits++;
        }
        while (working != 0) {
            working /= 10;
            actualDigits++;
        }
        if (minimumDigits > actualDigits) {
            for (int i = 0; i < minimumDigits - actualDigits; i++) {
                CurrencySymbols.appendChar(result, '0');
            }
        }
        TextBuffer3 padded = CurrencySymbols.formatInt(value, 0);
        CurrencySymbols.appendText(result, padded);
        if (padded != null) {
            padded.release();
        }
        return result;
    }

    private static void appendYear(TextBuilder builder, int year, int tokenLength) {
        TextBuffer3 yearText;
        if (tokenLength <= 2) {
            yearText = CurrencySymbols.formatInt(year % 100, 2);
        } else {
            yearText = CurrencySymbols.formatInt(year, 0);
        }
        builder.appendText(yearText);
        if (yearText != null) {
            yearText.release();
        }
    }

    private static void appendSubstring(TextBuilder builder, TextBuffer3 text, int start, int length) {
        TextBuffer3 substring = CurrencySymbols.substring(text, 0, length);
        builder.appendText(substring);
        if (substring != null) {
            substring.release();
        }
    }

    // units: bit 0 and bit 1 each scale the elapsed value by another factor of sixty.
    private static void appendTimeComponent(TextBuilder buffer, int value, int units, double dayFraction, boolean elapsedTime, int tokenLength, int index, TextBuffer3 format, int length, ErrorOperand errorOut) {
        TextBuffer3 text;
        if (elapsedTime) {
            if (index < length) {
                char nextChar = CurrencySymbols.charAt(format, index);
                if (nextChar != ']' && errorOut != null) {
                    errorOut.error = ErrorCode._wse_invalid_value;
                }
            } else if (errorOut != null) {
                errorOut.error = ErrorCode._wse_invalid_value;
            }
            text = padNumber((int) MathUtils.floor(dayFraction * 24.0d * ((units & 1) != 0 ? 60 : 1) * ((units & 2) != 0 ? 60 : 1)), tokenLength, '0');
        } else if (tokenLength == 1) {
            text = CurrencySymbols.formatInt(value, 0);
        } else {
            text = CurrencySymbols.formatInt(value, 2);
        }
        buffer.appendText(text);
        if (text != null) {
            text.release();
        }
    }

    // An "m" run means minutes when it follows hours or precedes seconds, otherwise months.
    private static void appendMonthOrMinute(TextBuilder buffer, int month, int minute, int tokenLength, TextBuffer3 format, int index, int length, boolean elapsedTime, double dayFraction, ErrorOperand errorOut) {
        boolean isMonth = true;
        boolean foundNext = false;
        boolean sawSeconds = false;
        if (elapsedTime) {
            isMonth = false;
        } else if (tokenLength < 3) {
            int next = index;
            while (++next < length && !foundNext) {
                char nextChar = CurrencySymbols.charAt(format, next);
                if (nextChar != 's' && nextChar != 'S') {
                    if (nextChar == 'm' || nextChar == 'M' || nextChar == 'y' || nextChar == 'Y' || nextChar == 'h' || nextChar == 'H' || nextChar == 'd' || nextChar == 'D') {
                        foundNext = true;
                    }
                } else {
                    foundNext = true;
                    isMonth = false;
                }
            }
            if (isMonth && index > 0) {
                int prev = index - tokenLength + 1;
                boolean foundPrev = false;
                while (prev-- > 0 && !foundPrev) {
                    char prevChar = CurrencySymbols.charAt(format, prev);
                    if (prevChar == 'h' || prevChar == 'H') {
                        foundPrev = true;
                        isMonth = false;
                    } else if (prevChar == 's' || prevChar == 'S') {
                        sawSeconds = true;
                    } else if (prevChar == 'm' || prevChar == 'M') {
                        foundPrev = true;
                    } else if (prevChar == 'y' || prevChar == 'Y' || prevChar == 'h' || prevChar == 'H' || prevChar == 'd' || prevChar == 'D') {
                        if (sawSeconds) {
                            isMonth = false;
                        }
                        foundPrev = true;
                    }
                }
                if (sawSeconds && prev == 0) {
                    isMonth = false;
                }
            }
        }
        if (isMonth) {
            TextBuffer3 text;
            if (tokenLength == 1) {
                text = CurrencySymbols.formatInt(month, 0);
            } else if (tokenLength == 2) {
                text = CurrencySymbols.formatInt(month, 2);
            } else if (tokenLength == 3) {
                text = CurrencySymbols.monthShortName(month);
            } else {
                text = CurrencySymbols.monthName(month);
            }
            if (tokenLength == 5) {
                buffer.appendChar(CurrencySymbols.charAt(text, 0));
            } else {
                buffer.appendText(text);
            }
            if (text != null) {
                text.release();
            }
            return;
        }
        appendTimeComponent(buffer, minute, 1, dayFraction, elapsedTime, tokenLength, index + 1, format, length, errorOut);
    }

    private static void appendDateField(TextBuilder buffer, int value, int weekday, int tokenLength) {
        TextBuffer3 text;
        if (tokenLength == 1) {
            text = CurrencySymbols.formatInt(value, 0);
        } else if (tokenLength == 2) {
            text = CurrencySymbols.formatInt(value, 2);
        } else if (tokenLength == 3) {
            text = CurrencySymbols.dayShortName(weekday);
        } else {
            text = CurrencySymbols.dayName(weekday);
        }
        buffer.appendText(text);
        if (text != null) {
            text.release();
        }
    }

    private static boolean isMorning(int hours) {
        return hours % 24 < 12;
    }

    private static void appendFractionalSeconds(TextBuilder buffer, double dayFraction, int precision) {
        double hours = dayFraction * 24.0d;
        double minutes = hours * 60.0d;
        double seconds = minutes * 60.0d;
        double fractionalSeconds = seconds - MathUtils.floor(seconds);
        TextBuffer3 text = padNumber((int) (fractionalSeconds * MathUtils.pow(10.0d, precision)), precision, '0');
        buffer.appendText(text);
        if (text != null) {
            text.release();
        }
    }

    private static int decimalExponent(double value) {
        int exponent = 0;
        double working = value;
        if (value != 0.0d) {
            while (working >= 10.0d) {
                exponent++;
                working /= 10.0d;
            }
            while (value < 1.0d) {
                exponent--;
                value *= 10.0d;
            }
        }
        return exponent;
    }

    // Writes the output for one integer-part placeholder; returns true if it produced a padding space.
    private static boolean appendDigitPlaceholder(TextBuilder buffer, BoolFlag started, IntHolder placeholdersLeft, IntHolder digitIndex, MutableText digits, int integerLength, char placeholder, double value, boolean grouping) {
        boolean startedValue = started.value;
        int remaining = placeholdersLeft.value;
        int index = digitIndex.value;
        int digitsLength = CurrencySymbols.length((TextBuffer3) digits);
        boolean padded = false;
        if (!startedValue) {
            startedValue = true;
            if (integerLength > remaining) {
                if (!grouping) {
                    appendSubstring(buffer, digits, 0, integerLength - remaining);
                    index += integerLength - remaining;
                } else {
                    int end = index + integerLength - remaining;
                    do {
                        buffer.appendChar(CurrencySymbols.charAt((TextBuffer3) digits, index));
                        if ((integerLength - index - 1) % 3 == 0 && index != integerLength - 1) {
                            buffer.appendChar(CurrencySymbols.groupSeparator);
                        }
                    } while (++index < end);
                }
            }
        }
        if (remaining > integerLength) {
            if (placeholder == '?') {
                buffer.appendChar(' ');
                padded = true;
            } else if (placeholder == '0') {
                buffer.appendChar('0');
                if (grouping && (remaining - 1) % 3 == 0 && index != integerLength - 1) {
                    buffer.appendChar(CurrencySymbols.groupSeparator);
                }
            }
        } else {
            if (value < 1.0d && placeholder != '0') {
                if (placeholder == '?') {
                    buffer.appendChar(' ');
                    padded = true;
                }
            } else if (index < digitsLength) {
                buffer.appendChar(CurrencySymbols.charAt((TextBuffer3) digits, index));
                if (grouping && (integerLength - index - 1) % 3 == 0 && index != integerLength - 1) {
                    buffer.appendChar(CurrencySymbols.groupSeparator);
                }
            }
            index++;
        }
        remaining--;
        started.value = startedValue;
        placeholdersLeft.value = remaining;
        digitIndex.value = index;
        return padded;
    }

    // True when a group separator follows an integer-part digit placeholder.
    private static boolean containsSeparator(TextBuffer3 text, char decimalSep, char groupSep) {
        boolean afterPlaceholder = false;
        boolean found = false;
        boolean afterDecimal = false;
        int length = CurrencySymbols.length(text);
        for (int i = 0; i < length; i++) {
            char ch = CurrencySymbols.charAt(text, i);
            if ((ch != '\\' && ch != '*' && ch != '_') || i == length - 1) {
                if (ch == '\"') {
                    do {
                        i++;
                    } while (CurrencySymbols.charAt(text, i) != '\"' && i < length);
                    continue;
                }
                if (ch == '[') {
                    while (i < length && CurrencySymbols.charAt(text, i) != ']') {
                        i++;
                    }
                    continue;
                }
                if ((ch == '?' || ch == '#' || ch == '0') && !afterDecimal) {
                    afterPlaceholder = true;
                } else if (ch == decimalSep) {
                    afterPlaceholder = false;
                    afterDecimal = true;
                } else if (ch == groupSep && afterPlaceholder) {
                    found = true;
                }
            } else {
                i++;
            }
        }
        return found;
    }

    private static boolean approximateFraction(double value, int maxDigits, IntHolder wholeNumber, IntHolder numerator, IntHolder denominator) {
        boolean hasFraction = true;
        int limit = (int) MathUtils.pow(10.0d, maxDigits);
        int resultNumerator = 0;
        int resultDenominator = 1;
        double bestError = 1.0d;
        int candidateDenominator = 1;
        int candidateNumerator = 1;
        while (candidateDenominator < limit) {
            candidateNumerator--;
            double currentFraction = ((double) candidateNumerator) / ((double) candidateDenominator);
            while (currentFraction > value && candidateNumerator > 0) {
                candidateNumerator--;
                currentFraction = ((double) candidateNumerator) / ((double) candidateDenominator);
            }
            double candidateError = value - currentFraction;
            if (candidateError < bestError) {
                bestError = candidateError;
                resultNumerator = candidateNumerator;
                resultDenominator = candidateDenominator;
                if (bestError == 0.0d) {
                    break;
                }
            }
            candidateNumerator++;
            candidateError = (((double) candidateNumerator) / ((double) candidateDenominator)) - value;
            if (candidateError < bestError) {
                bestError = candidateError;
                resultNumerator = candidateNumerator;
                resultDenominator = candidateDenominator;
            }
            candidateDenominator++;
            candidateNumerator = candidateDenominator;
        }
        if (resultDenominator == 1) {
            hasFraction = false;
            if (resultNumerator == 1) {
                resultNumerator = 0;
                wholeNumber.value++;
            }
        }
        numerator.value = resultNumerator;
        denominator.value = resultDenominator;
        return hasFraction;
    }

    private static boolean fractionWithDenominator(double value, int denominator, IntHolder wholeNumber, IntHolder numerator) {
        boolean hasFraction = true;
        int resultNumerator = denominator;
        double bestError = Double.MAX_VALUE;
        while (true) {
            double candidateError = CurrencySymbols.abs((((double) resultNumerator) / ((double) denominator)) - value);
            if (candidateError >= bestError) {
                break;
            }
            bestError = candidateError;
            resultNumerator--;
        }
        resultNumerator++;
        if (resultNumerator == 0) {
            hasFraction = false;
        } else if (resultNumerator == denominator) {
            hasFraction = false;
            wholeNumber.value++;
            resultNumerator = 0;
        }
        numerator.value = resultNumerator;
        return hasFraction;
    }

    public static TextBuffer3 formatScientific(double value) {
        ObjectHolder4 result = new ObjectHolder4(CurrencySymbols.newMutable());
        if (value != 0.0d && (value <= -1.0E11d || value >= 1.0E11d || (value > -1.0E-9d && value < 1.0E-9d))) {
            CurrencySymbols.appendScientific((MutableText) result.value, value, -5);
        } else {
            CurrencySymbols.appendDouble((MutableText) result.value, value);
        }
        return (TextBuffer3) result.detach();
    }
}

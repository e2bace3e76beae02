/*
 * Implements the six coupon-date financial functions (COUPDAYBS, COUPDAYS, COUPDAYSNC, COUPNCD,
 * COUPNUM, COUPPCD) in one class, choosing which one by the function id. The spreadsheet engine
 * gets a ReferencePair2 scratch object from newEvaluator and then calls evaluateNumber once per
 * argument. Each call validates one argument and stores it in that object: settlement in left,
 * maturity in right, frequency in row and basis in column. On the last argument, evaluateNumber
 * dispatches to a compute method. Each compute method steps back from maturity in whole coupon
 * periods with advanceMonth until it reaches a date on or before settlement. It then measures days
 * with FormulaHelpers.yearFraction, returns a serial day number counted from 1899-12-30, or
 * returns the number of steps taken.
 */
package app.sheet;

public final class CouponFunction extends SpreadsheetFunction {

    /**
     * The function id selects which display name goes to setFirstArg and which description text
     * goes to setSecondArg. An id outside the six coupon cases sets neither.
     */
    public CouponFunction(FormulaFunction id) {
        // The two numeric bounds passed here match evaluateNumber, which handles argument indexes
        // 0 to 2 and, when a fourth argument is given, index 3.
        super(FunctionCategory.FINANCIAL, id, null,
                CellType._ct_number, NumberFormatCategory._dt_general, 3, 4, null);

        switch (id) {
            case _fn_coupdaybs:
                setFirstArg(new TextBuffer3("COUPDAYBS"));
                setSecondArg(new TextBuffer3(
                        "The COUPDAYBS() function returns the number of days from the beginning of the coupon period to the settlement date."));
                break;
            case _fn_coupdays:
                setFirstArg(new TextBuffer3("COUPDAYS"));
                setSecondArg(new TextBuffer3(
                        "The COUPDAYS() function returns the number of days in the coupon period that contains the settlement date."));
                break;
            case _fn_coupdaysnc:
                setFirstArg(new TextBuffer3("COUPDAYSNC"));
                setSecondArg(new TextBuffer3(
                        "The COUPDAYSNC() function returns the number of days from the settlement date to the next coupon date."));
                break;
            case _fn_coupncd:
                setFirstArg(new TextBuffer3("COUPNCD"));
                setSecondArg(new TextBuffer3(
                        "The COUPNCD() function returns a number that represents the next coupon date after the settlement date."));
                break;
            case _fn_coupnum:
                setFirstArg(new TextBuffer3("COUPNUM"));
                setSecondArg(new TextBuffer3(
                        "The COUPNUM() function returns the number of coupons payable between the settlement date and maturity date, rounded up to the nearest whole coupon."));
                break;
            case _fn_couppcd:
                setFirstArg(new TextBuffer3("COUPPCD"));
                setSecondArg(new TextBuffer3(
                        "The COUPPCD() function returns a number that represents the previous coupon date before the settlement date."));
                break;
        }
    }

    /**
     * Returns a fresh instance for the same function id, so the constructor sets up the name and
     * description again.
     */
    @Override
    public final SpreadsheetFunction newInstance() {
        return new CouponFunction(functionId);
    }

    /**
     * The ReferencePair2 built here is the per-evaluation scratch that evaluateNumber casts back
     * and fills in, one argument at a time.
     */
    @Override
    public final DelegatingHandler newEvaluator(EvalContext context, NodeArray args, int nestingLevel) {
        return new ReferencePair2(this, args);
    }

    /**
     * Runs once per argument with its argIndex and carries state between calls in the scratch
     * evaluator. The compute step reads all earlier fields, so arguments must arrive in index
     * order and the evaluator must be the one from newEvaluator. A null expression or an earlier
     * error skips both storing and computing.
     */
    @Override
    public final void evaluateNumber(EvalContext context, Expression expr, DoubleHolder result,
                                     int argIndex, int argCount, DelegatingHandler eval, ObjectList storage, ErrorOperand err) {
        ReferencePair2 scratch = (ReferencePair2) eval;

        if (expr != null && !err.isError()) {
            switch (argIndex) {
                case 0:
                    // Settlement date, read later by every compute method as scratch.left.
                    scratch.left = FormulaHelpers.evaluateDate(expr, context, storage, err);
                    break;

                case 1:
                    // Maturity date is stored as scratch.right, and the check below compares the
                    // whole-day serials of the two dates.
                    scratch.right = FormulaHelpers.evaluateDate(expr, context, storage, err);
                    if (!err.isError()) {
                        // The cast to int drops the time of day, so a maturity on the same
                        // calendar day as settlement counts as equal and raises an invalid-number
                        // error.
                        int leftSerial = (int) CurrencySymbols.dateToSerial(scratch.left, false);
                        int rightSerial;

                        // maturity must come after settlement
                        if ((rightSerial = (int) CurrencySymbols.dateToSerial(scratch.right, false)) <= leftSerial) {
                            err.error = ErrorCode._wse_invalid_number;
                        }
                    }
                    break;

                case 2: {
                    // The frequency ranges accept 1, 2 and 4 after truncation. For example, 2.7
                    // becomes 2, while 3.0 or 0.5 gives an invalid-number error.
                    double freq = expr.evaluateDouble(context, storage, err);

                    if (!err.isError()) {
                        if ((freq >= 1.0 && freq < 3.0) || (freq >= 4.0 && freq < 5.0))
                            scratch.row = (int) freq;
                        else
                            err.error = ErrorCode._wse_invalid_number;
                    }
                    break;
                }

                case 3: {
                    // Basis is truncated to 0 to 4; for example, 4.9 becomes 4 and 5 gives an
                    // error. When only three arguments are passed, this case never runs and
                    // scratch.column is not set here.
                    double basis = expr.evaluateDouble(context, storage, err);

                    if (!err.isError()) {
                        if (basis >= 0 && basis < 5)
                            scratch.column = (int) basis;
                        else
                            err.error = ErrorCode._wse_invalid_number;
                    }
                    break;
                }
            }

            // The computation waits for the final argument because it needs settlement, maturity,
            // frequency and, if given, basis.
            if (argIndex == argCount - 1 && !err.isError()) {
                switch (functionId) {
                    case _fn_coupdaybs:
                        computeDaysBeforeSettlement(result, scratch);
                        return;
                    case _fn_coupdays:
                        computeDaysInPeriod(result, scratch);
                        return;
                    case _fn_coupdaysnc:
                        computeDaysToNextCoupon(result, scratch);
                        return;
                    case _fn_coupncd:
                        computeNextCouponDate(result, scratch);
                        return;
                    case _fn_coupnum:
                        computeCouponCount(result, scratch);
                        return;
                    case _fn_couppcd:
                        computePrevCouponDate(result, scratch);
                        return;
                }
            }
        }
    }

    // Moves the given year/month back by one coupon period of the given frequency.
    private static void advanceMonth(int frequency, IntHolder year, IntHolder month) {
        // Only the day-free year and month move here; callers keep maturity's day and clamp it
        // afterwards. Any frequency other than 1 or 2, which in practice is 4, takes the
        // three-month branch.
        if (frequency == 1) {
            year.value -= 1;
            return;
        }

        if (frequency == 2)
            month.value -= 6;
        else
            month.value -= 3;

        // Borrows a year when the month drops below one. For example, month 2 with quarterly
        // frequency becomes -1, which becomes 11 of the previous year.
        if (month.value < 1) {
            month.value += 12;
            year.value -= 1;
        }
    }

    /**
     * Finds the previous coupon date on or before settlement and returns yearFraction from that
     * date to settlement under the basis. For example, with settlement 2024-03-15, maturity
     * 2026-11-30 and semiannual frequency, six steps reach 2023-11-30.
     */
    private void computeDaysBeforeSettlement(DoubleHolder result, ReferencePair2 scratch) {
        IntHolder leftYear = new IntHolder(0);
        IntHolder rightYear = new IntHolder(0);
        IntHolder leftMonth = new IntHolder(0);
        IntHolder rightMonth = new IntHolder(0);
        IntHolder leftDay = new IntHolder(0);
        IntHolder rightDay = new IntHolder(0);
        IntHolder leftHour = new IntHolder(0);
        IntHolder rightHour = new IntHolder(0);
        IntHolder leftMinute = new IntHolder(0);
        IntHolder rightMinute = new IntHolder(0);
        IntHolder leftSecond = new IntHolder(0);
        IntHolder rightSecond = new IntHolder(0);

        // The hour, minute and second fields are filled but not compared; only year, month and day
        // drive the loop below.
        CurrencySymbols.extractDateFields(scratch.left, leftYear, leftMonth, leftDay, leftHour, leftMinute, leftSecond, true);
        CurrencySymbols.extractDateFields(scratch.right, rightYear, rightMonth, rightDay, rightHour, rightMinute, rightSecond, true);

        // step back from maturity until the date is on or before settlement
        while (rightYear.value > leftYear.value
                || (rightYear.value == leftYear.value && rightMonth.value > leftMonth.value)
                || (rightYear.value == leftYear.value && rightMonth.value == leftMonth.value && rightDay.value > leftDay.value)) {
            // The loop compares maturity's own day, because clamping happens only after the loop
            // ends.
            advanceMonth(scratch.row, rightYear, rightMonth);
        }

        // Clamps maturity's day to the length of the month reached, so a day of 31 in November
        // becomes 30 and in February 2024 becomes 29.
        if (CurrencySymbols.daysInMonth(rightMonth.value, rightYear.value) < rightDay.value)
            rightDay.value = CurrencySymbols.daysInMonth(rightMonth.value, rightYear.value);

        Timestamp stamp = CurrencySymbols.createDateTimeFromFields(rightYear.value, rightMonth.value, rightDay.value, rightHour.value, rightMinute.value, rightSecond.value, false);
        // The coupon date is passed first and settlement second, giving the span from the previous
        // coupon up to settlement.
        double value = FormulaHelpers.yearFraction(stamp, scratch.left, scratch.column, true);

        // The timestamp from createDateTimeFromFields is released here once yearFraction has used
        // it.
        if (stamp != null)
            stamp.release();
        if (result != null)
            result.value = value;
    }

    /**
     * With basis 1 this measures the actual coupon period between the previous and next coupon
     * dates. Every other basis uses a fixed period length divided by frequency.
     */
    private void computeDaysInPeriod(DoubleHolder result, ReferencePair2 scratch) {
        double value;

        if (scratch.column == 1) {
            IntHolder leftYear = new IntHolder(0);
            IntHolder rightYear = new IntHolder(0);
            IntHolder leftMonth = new IntHolder(0);
            IntHolder rightMonth = new IntHolder(0);
            IntHolder leftDay = new IntHolder(0);
            IntHolder rightDay = new IntHolder(0);
            IntHolder leftHour = new IntHolder(0);
            IntHolder rightHour = new IntHolder(0);
            IntHolder leftMinute = new IntHolder(0);
            IntHolder rightMinute = new IntHolder(0);
            IntHolder leftSecond = new IntHolder(0);
            IntHolder rightSecond = new IntHolder(0);
            // prevYear and prevMonth keep the last date after settlement, which is the next
            // coupon. They are only set if the loop runs, which depends on maturity's date fields
            // coming after settlement's, as the serial check in evaluateNumber enforces.
            int prevYear = 0;
            int prevMonth = 0;
            int day;

            CurrencySymbols.extractDateFields(scratch.left, leftYear, leftMonth, leftDay, leftHour, leftMinute, leftSecond, true);
            CurrencySymbols.extractDateFields(scratch.right, rightYear, rightMonth, rightDay, rightHour, rightMinute, rightSecond, true);

            // step back from maturity, remembering the last date after settlement
            while (rightYear.value > leftYear.value
                    || (rightYear.value == leftYear.value && rightMonth.value > leftMonth.value)
                    || (rightYear.value == leftYear.value && rightMonth.value == leftMonth.value && rightDay.value > leftDay.value)) {
                prevYear = rightYear.value;
                prevMonth = rightMonth.value;
                advanceMonth(scratch.row, rightYear, rightMonth);
            }

            // The original maturity day is copied before rightDay is clamped. This lets each of
            // the two coupon dates clamp against its own month. For example, for maturity
            // 2025-08-31 and settlement 2025-03-10 (semiannual), the previous coupon becomes
            // 2025-02-28 while the next stays 2025-08-31.
            day = rightDay.value;

            if (CurrencySymbols.daysInMonth(rightMonth.value, rightYear.value) < rightDay.value)
                rightDay.value = CurrencySymbols.daysInMonth(rightMonth.value, rightYear.value);

            if (CurrencySymbols.daysInMonth(prevMonth, prevYear) < day)
                day = CurrencySymbols.daysInMonth(prevMonth, prevYear);

            // Despite the names, left is the previous coupon date and right is the next one.
            Timestamp left = CurrencySymbols.createDateTimeFromFields(rightYear.value, rightMonth.value, rightDay.value, rightHour.value, rightMinute.value, rightSecond.value, false);
            Timestamp right = CurrencySymbols.createDateTimeFromFields(prevYear, prevMonth, day, rightHour.value, rightMinute.value, rightSecond.value, false);

            value = FormulaHelpers.yearFraction(left, right, scratch.column, true);

            if (left != null)
                left.release();
            if (right != null)
                right.release();
        } else {
            if (scratch.column == 3) {
                // Basis 3 uses a 365-day year, so quarterly gives 91.25 and semiannual gives
                // 182.5.
                value = 365.0 / scratch.row;
            } else {
                // This is integer division, but it is exact because frequency is only 1, 2 or 4,
                // giving 360, 180 or 90.
                value = 360 / scratch.row;
            }
        }

        if (result != null)
            result.value = value;
    }

    /**
     * Finds the next coupon date after settlement and returns yearFraction from settlement to it
     * under the basis.
     */
    private void computeDaysToNextCoupon(DoubleHolder result, ReferencePair2 scratch) {
        IntHolder leftYear = new IntHolder(0);
        IntHolder rightYear = new IntHolder(0);
        IntHolder leftMonth = new IntHolder(0);
        IntHolder rightMonth = new IntHolder(0);
        IntHolder leftDay = new IntHolder(0);
        IntHolder rightDay = new IntHolder(0);
        IntHolder leftHour = new IntHolder(0);
        IntHolder rightHour = new IntHolder(0);
        IntHolder leftMinute = new IntHolder(0);
        IntHolder rightMinute = new IntHolder(0);
        IntHolder leftSecond = new IntHolder(0);
        IntHolder rightSecond = new IntHolder(0);
        int prevYear = 0;
        int prevMonth = 0;

        CurrencySymbols.extractDateFields(scratch.left, leftYear, leftMonth, leftDay, leftHour, leftMinute, leftSecond, true);
        CurrencySymbols.extractDateFields(scratch.right, rightYear, rightMonth, rightDay, rightHour, rightMinute, rightSecond, true);

        while (rightYear.value > leftYear.value
                || (rightYear.value == leftYear.value && rightMonth.value > leftMonth.value)
                || (rightYear.value == leftYear.value && rightMonth.value == leftMonth.value && rightDay.value > leftDay.value)) {
            // Each pass records the date before stepping, so when the loop stops, prevYear and
            // prevMonth hold the first coupon after settlement.
            prevYear = rightYear.value;
            prevMonth = rightMonth.value;
            advanceMonth(scratch.row, rightYear, rightMonth);
        }

        // The day is clamped against the next coupon's month, not the month where the loop
        // stopped.
        if (CurrencySymbols.daysInMonth(prevMonth, prevYear) < rightDay.value)
            rightDay.value = CurrencySymbols.daysInMonth(prevMonth, prevYear);

        Timestamp stamp = CurrencySymbols.createDateTimeFromFields(prevYear, prevMonth, rightDay.value, rightHour.value, rightMinute.value, rightSecond.value, false);
        // Settlement comes first here, the reverse of the order in computeDaysBeforeSettlement,
        // giving the span forward to the next coupon.
        double value = FormulaHelpers.yearFraction(scratch.left, stamp, scratch.column, true);

        if (stamp != null)
            stamp.release();
        if (result != null)
            result.value = value;
    }

    /**
     * Locates the next coupon date in the same way as computeDaysToNextCoupon, but returns it as a
     * serial day number instead of a day count.
     */
    private void computeNextCouponDate(DoubleHolder result, ReferencePair2 scratch) {
        IntHolder leftYear = new IntHolder(0);
        IntHolder rightYear = new IntHolder(0);
        IntHolder leftMonth = new IntHolder(0);
        IntHolder rightMonth = new IntHolder(0);
        IntHolder leftDay = new IntHolder(0);
        IntHolder rightDay = new IntHolder(0);
        IntHolder leftHour = new IntHolder(0);
        IntHolder rightHour = new IntHolder(0);
        IntHolder leftMinute = new IntHolder(0);
        IntHolder rightMinute = new IntHolder(0);
        IntHolder leftSecond = new IntHolder(0);
        IntHolder rightSecond = new IntHolder(0);
        int prevYear = 0;
        int prevMonth = 0;

        CurrencySymbols.extractDateFields(scratch.left, leftYear, leftMonth, leftDay, leftHour, leftMinute, leftSecond, true);
        CurrencySymbols.extractDateFields(scratch.right, rightYear, rightMonth, rightDay, rightHour, rightMinute, rightSecond, true);

        while (rightYear.value > leftYear.value
                || (rightYear.value == leftYear.value && rightMonth.value > leftMonth.value)
                || (rightYear.value == leftYear.value && rightMonth.value == leftMonth.value && rightDay.value > leftDay.value)) {
            prevYear = rightYear.value;
            prevMonth = rightMonth.value;
            advanceMonth(scratch.row, rightYear, rightMonth);
        }

        if (CurrencySymbols.daysInMonth(prevMonth, prevYear) < rightDay.value)
            rightDay.value = CurrencySymbols.daysInMonth(prevMonth, prevYear);

        // serial day numbers count from this base date
        Timestamp base = CurrencySymbols.createDateTimeFromFields(1899, 12, 30, 0, 0, 0, false);
        // The time of day comes from the maturity date, while the base date is at midnight.
        Timestamp stamp = CurrencySymbols.createDateTimeFromFields(prevYear, prevMonth, rightDay.value, rightHour.value, rightMinute.value, rightSecond.value, false);
        // The value daysBetween returns for the coupon date and the 1899-12-30 base becomes the
        // result serial.
        double serial = CurrencySymbols.daysBetween(stamp, base);

        if (stamp != null)
            stamp.release();
        // Both timestamps are released after use, in either order.
        if (base != null)
            base.release();
        if (result != null)
            result.value = serial;
    }

    /**
     * Counts coupon periods by counting backward steps from maturity until the date is on or
     * before settlement. The 2024-03-15 to 2026-11-30 semiannual example takes six steps, so it
     * returns 6. No date is built, so no day clamping is needed.
     */
    private void computeCouponCount(DoubleHolder result, ReferencePair2 scratch) {
        double value = 0.0;
        IntHolder leftYear = new IntHolder(0);
        IntHolder rightYear = new IntHolder(0);
        IntHolder leftMonth = new IntHolder(0);
        IntHolder rightMonth = new IntHolder(0);
        IntHolder leftDay = new IntHolder(0);
        IntHolder rightDay = new IntHolder(0);
        IntHolder leftHour = new IntHolder(0);
        IntHolder rightHour = new IntHolder(0);
        IntHolder leftMinute = new IntHolder(0);
        IntHolder rightMinute = new IntHolder(0);
        IntHolder leftSecond = new IntHolder(0);
        IntHolder rightSecond = new IntHolder(0);

        CurrencySymbols.extractDateFields(scratch.left, leftYear, leftMonth, leftDay, leftHour, leftMinute, leftSecond, true);
        CurrencySymbols.extractDateFields(scratch.right, rightYear, rightMonth, rightDay, rightHour, rightMinute, rightSecond, true);

        while (rightYear.value > leftYear.value
                || (rightYear.value == leftYear.value && rightMonth.value > leftMonth.value)
                || (rightYear.value == leftYear.value && rightMonth.value == leftMonth.value && rightDay.value > leftDay.value)) {
            advanceMonth(scratch.row, rightYear, rightMonth);
            // Each step back is one coupon between settlement and maturity, including maturity
            // itself.
            value += 1.0;
        }

        if (result != null)
            result.value = value;
    }

    /**
     * Finds the next coupon after settlement, then steps one more period back to get the previous
     * coupon date, returned as a serial day number from the same base.
     */
    private void computePrevCouponDate(DoubleHolder result, ReferencePair2 scratch) {
        IntHolder leftYear = new IntHolder(0);
        IntHolder rightYear = new IntHolder(0);
        IntHolder leftMonth = new IntHolder(0);
        IntHolder rightMonth = new IntHolder(0);
        IntHolder leftDay = new IntHolder(0);
        IntHolder rightDay = new IntHolder(0);
        IntHolder leftHour = new IntHolder(0);
        IntHolder rightHour = new IntHolder(0);
        IntHolder leftMinute = new IntHolder(0);
        IntHolder rightMinute = new IntHolder(0);
        IntHolder leftSecond = new IntHolder(0);
        IntHolder rightSecond = new IntHolder(0);
        int prevYear = 0;
        int prevMonth = 0;

        CurrencySymbols.extractDateFields(scratch.left, leftYear, leftMonth, leftDay, leftHour, leftMinute, leftSecond, true);
        CurrencySymbols.extractDateFields(scratch.right, rightYear, rightMonth, rightDay, rightHour, rightMinute, rightSecond, true);

        while (rightYear.value > leftYear.value
                || (rightYear.value == leftYear.value && rightMonth.value > leftMonth.value)
                || (rightYear.value == leftYear.value && rightMonth.value == leftMonth.value && rightDay.value > leftDay.value)) {
            prevYear = rightYear.value;
            prevMonth = rightMonth.value;
            advanceMonth(scratch.row, rightYear, rightMonth);
        }

        // one coupon period before the next coupon date
        if (scratch.row == 1) {
            // These steps repeat advanceMonth's rules inline, so annual goes back a year,
            // semiannual six months and quarterly three months.
            prevYear -= 1;
        } else {
            if (scratch.row == 2)
                prevMonth -= 6;
            else
                prevMonth -= 3;

            // Borrows a year on underflow; for example, month 2 minus 3 becomes 11 of the previous
            // year.
            if (prevMonth < 1) {
                prevMonth += 12;
                prevYear -= 1;
            }
        }

        // The maturity day is clamped to the previous coupon's month before the date is built.
        if (CurrencySymbols.daysInMonth(prevMonth, prevYear) < rightDay.value)
            rightDay.value = CurrencySymbols.daysInMonth(prevMonth, prevYear);

        Timestamp base = CurrencySymbols.createDateTimeFromFields(1899, 12, 30, 0, 0, 0, false);
        Timestamp stamp = CurrencySymbols.createDateTimeFromFields(prevYear, prevMonth, rightDay.value, rightHour.value, rightMinute.value, rightSecond.value, false);
        // The result serial comes from daysBetween for the previous coupon date and the base, as
        // in computeNextCouponDate.
        double serial = CurrencySymbols.daysBetween(stamp, base);

        if (stamp != null)
            stamp.release();
        if (base != null)
            base.release();
        if (result != null)
            result.value = serial;
    }
}

/*
 * Turns a matched date expression into a timestamp and reports the display pattern it picked.
 * create reads the date order detected from the context stream. It then branches on the name of
 * the rule that matched the last child: three numbers, a day and month, or one number. It reads
 * those numbers from the cell text and assigns them to year, month and day. Finally it checks and
 * builds the date, and when a format was chosen it writes that format's pattern back into the
 * context's holder, so the caller's stream changes as a side effect.
 */
package app.sheet;

public final class DateFunction2 extends MatchFactory {
    @Override
    public final RefCountedObject create(TextBuffer3 cell, MatchState expr, ParseOptions pOptions) {
        Timestamp ptime = null;
        boolean good = true;
        DateFormat fmt = DateFormat._dft_invalid_;
        TextBuffer3 format = null;

        {
            // pOptions must be a StreamContext; any other ParseOptions subtype throws
            // ClassCastException here.
            StreamContext ctx = (StreamContext) pOptions;
            TextBuffer3 stream = ctx.getStream();
            // order is 1-based, since every switch below indexes DateOrder.values()[order - 1]. It
            // must be read now, because setStream at the end replaces this stream.
            int order = DateOrder.detect(stream);

            {
                int mday = 0;                                                //!< Day of the month (0-31)
                int mon = 0;                                                 //!< Month (1-12)
                int year = 0;                                                //!< year

                // The last child's matcher source names the rule that matched; c1 to c4 are the
                // three-number forms, c1 and c3 day-first, c2 and c4 year-first.
                MatchState child = (MatchState) CurrencySymbols.lastElement(expr.children);
                boolean c1 = CurrencySymbols.isSameTextAsString(child.matcher.source, "DATE_DMY_1_CONST");
                boolean c2 = CurrencySymbols.isSameTextAsString(child.matcher.source, "DATE_YDM_1_CONST");
                boolean c3 = CurrencySymbols.isSameTextAsString(child.matcher.source, "DATE_DMY_2_CONST");
                boolean c4 = CurrencySymbols.isSameTextAsString(child.matcher.source, "DATE_YDM_2_CONST");
                // third, second and first parsed number
                int year_yy = 0, month_yy = 0, day_yy = 0;
                if (!c1 && !c2 && !c3 && !c4) {
                    boolean c5 = CurrencySymbols.isSameTextAsString(child.matcher.source, "DATE_DM_1_CONST");
                    boolean c6 = CurrencySymbols.isSameTextAsString(child.matcher.source, "DATE_DM_2_CONST");
                    if (c5 || c6) {
                        // In the two-number forms the numbers sit at children 0 and 2; child 1 is
                        // never read.
                        MatchState day_expr = (MatchState) CurrencySymbols.getAtRaw(child.children, 0);
                        MatchState sep_expr = (MatchState) CurrencySymbols.getAtRaw(child.children, 2);

                        TextBuffer3 temp1 = day_expr.getText(cell);
                        TextBuffer3 temp2 = sep_expr.getText(cell);
                        day_yy = temp1.toInt();
                        month_yy = temp2.toInt();
                        // For input "3/4", DMY or YDM order gives day 3 and month 4, while YMD or
                        // MDY gives month 3 and day 4.
                        switch (DateOrder.values()[order - 1]) {
                            case DMY:
                            case YDM:
                                mon = month_yy;
                                mday = day_yy;
                                break;
                            case YMD:
                            case MDY:
                                mon = day_yy;
                                mday = month_yy;
                                break;
                        }
                        // The year comes from CurrencySymbols.getYear() and is also stored in
                        // year_yy, which the retry check further down compares against a day
                        // count.
                        year = year_yy = CurrencySymbols.getYear();

                        fmt = DateFormat._dft_locale_specific_dm_;

                        if (temp1 != null) {
                            temp1.release();
                        }
                        if (temp2 != null) {
                            temp2.release();
                        }
                    } else {
                        MatchState expr_child = (MatchState) CurrencySymbols.getAtRaw(child.children, 0);

                        TextBuffer3 temp = expr_child.getText(cell);
                        int value_int = temp.toInt();
                        if (temp != null) {
                            temp.release();
                        }

                        {
                            // 0 to 31 is read as a day in the getMonth()/getYear() month. Above 31
                            // it is read as a year, giving 1 January of that year, and fmt stays
                            // invalid so the stream is kept. A negative value sets good to false,
                            // so null is returned.
                            if (value_int >= 0) {
                                if (value_int <= 31) {
                                    mon = CurrencySymbols.getMonth();
                                    fmt = DateFormat._dft_mmm_yy_dash_;
                                    mday = value_int;
                                    year = CurrencySymbols.getYear();
                                } else {
                                    mon = 1;
                                    mday = 1;
                                    year = value_int;
                                }
                            } else {
                                good = false;
                            }
                        }
                    }
                } else {
                    // The three numbers sit at children 0, 2 and 4.
                    MatchState day_expr = (MatchState) CurrencySymbols.getAtRaw(child.children, 0);
                    MatchState sep_expr = (MatchState) CurrencySymbols.getAtRaw(child.children, 2);
                    MatchState year_expr = (MatchState) CurrencySymbols.getAtRaw(child.children, 4);

                    TextBuffer3 temp1 = day_expr.getText(cell);
                    TextBuffer3 temp2 = sep_expr.getText(cell);
                    TextBuffer3 temp_year = year_expr.getText(cell);
                    day_yy = temp1.toInt();
                    month_yy = temp2.toInt();
                    year_yy = temp_year.toInt();

                    // In the year-first forms (c2, c4) the first number is always the year; the
                    // order only decides which of the other two is the month.
                    if (!c1 && !c3) {
                        switch (DateOrder.values()[order - 1]) {
                            case DMY:
                            case YDM:
                                year = day_yy;
                                mon = year_yy;
                                mday = month_yy;
                                break;
                            case YMD:
                            case MDY:
                                year = day_yy;
                                mon = month_yy;
                                mday = year_yy;
                                break;
                        }
                    } else {
                        // In the day-first forms (c1, c3) the positions map straight from the
                        // order: DMY day-month-year, YMD year-month-day, MDY month-day-year, YDM
                        // year-day-month.
                        switch (DateOrder.values()[order - 1]) {
                            case DMY:
                                mon = month_yy;
                                mday = day_yy;
                                year = year_yy;
                                break;
                            case YMD:
                                mon = month_yy;
                                mday = year_yy;
                                year = day_yy;
                                break;
                            case MDY:
                                mon = day_yy;
                                mday = month_yy;
                                year = year_yy;
                                break;
                            case YDM:
                                mon = year_yy;
                                mday = month_yy;
                                year = day_yy;
                                break;
                        }
                    }

                    // Every three-number form ends with the short pattern, whatever order was
                    // used.
                    fmt = DateFormat._dft_locale_specific_short;

                    if (temp1 != null) {
                        temp1.release();
                    }
                    if (temp2 != null) {
                        temp2.release();
                    }
                    if (temp_year != null) {
                        temp_year.release();
                    }
                }
                // The first check caps the day only from above. Example: "2024/5/17" in a
                // year-first form with DMY order gives month 17, which fails the check. The retry
                // then takes 2024 as the year, 5 as the month and 17 as the day, and 17 <= 31
                // passes. In the one-number branch month_yy stays 0, so the retry never applies
                // there.
                if (good) {
                    if ((mon > 0) && (mon < 13) && (mday <= CurrencySymbols.daysInMonth(mon, year))) {
                        ptime = CurrencySymbols.createDateTimeFromFields(year, mon, mday, 0, 0, 0, true);
                    } else if ((month_yy > 0) && (month_yy < 13) && (year_yy <= CurrencySymbols.daysInMonth(month_yy, day_yy))) {
                        // retry with the parsed numbers taken as year, month, day
                        ptime = CurrencySymbols.createDateTimeFromFields(day_yy, month_yy, year_yy, 0, 0, 0, true);
                    }
                }

                // fmt is still invalid for a year-only or negative input, so no pattern is looked
                // up.
                if (fmt != DateFormat._dft_invalid_) {
                    format = CurrencySymbols.getDatePattern(fmt);
                }

                if (format != null) {
                    // This replaces the text that order was detected from with the pattern, in the
                    // holder shared with the caller.
                    ctx.setStream(format);
                }
            }
        }

        // ptime is null when good is false or when both checks fail.
        return ptime;
    }
}

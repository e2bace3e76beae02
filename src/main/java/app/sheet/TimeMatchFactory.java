/*
 * Turns a matched time string into a Timestamp on 1899-12-31 and stores a matching display pattern
 * in the CellResult passed as options. The last child of state is the time match; its matcher
 * source names one of six shapes, which decides which children hold the hour (0), minutes (2),
 * seconds (4) and the AM/PM marker. An AM/PM shape with an hour above 12 yields null with no
 * result set.
 */
package app.sheet;

public final class TimeMatchFactory extends MatchFactory {
    @Override
    public final RefCountedObject create(final TextBuffer3 input, final MatchState state, final ParseOptions options) {
        Timestamp timestamp = null;
        // options must be a CellResult, or this cast throws ClassCastException.
        final CellResult cellResult = (CellResult)options;
        int minutes = 0;
        int seconds = 0;
        final MatchState timeState = (MatchState)CurrencySymbols.lastElement(state.children);
        final TextBuffer3 kind = timeState.matcher.source;
        final boolean isHmsAmPm = CurrencySymbols.isSameTextAsString(kind, "TIME_HMSAMPM_CONST");
        final boolean isHms = CurrencySymbols.isSameTextAsString(kind, "TIME_HMS_CONST");
        final boolean isHmAmPm = CurrencySymbols.isSameTextAsString(kind, "TIME_HMAMPM_CONST");
        final boolean isHm = CurrencySymbols.isSameTextAsString(kind, "TIME_HM_CONST");
        final boolean isHAmPm = CurrencySymbols.isSameTextAsString(kind, "TIME_HAMPM_CONST");
        final boolean isH = CurrencySymbols.isSameTextAsString(kind, "TIME_H_CONST");
        final TextBuffer3 hourText = ((MatchState)CurrencySymbols.itemAtRaw(timeState.children, 0)).getText(input);
        int hours = hourText.toInt();
        // Read before hourText is released; a leading zero later picks _tft_hh_mm_ss_ over
        // _tft_h_mm_ss_.
        final boolean leadingZero = CurrencySymbols.charAt(hourText, 0) == '0';
        if (hourText != null) {
            hourText.release();
        }
        // an hour above 12 is rejected when an AM/PM marker follows
        if (!isHmsAmPm && !isHmAmPm && !isHAmPm || hours <= 12) {
            if (isHmsAmPm || isHms || isHmAmPm || isHm) {
                final TextBuffer3 minuteText = ((MatchState)CurrencySymbols.itemAtRaw(timeState.children, 2)).getText(input);
                minutes = minuteText.toInt();
                if (minuteText != null) {
                    minuteText.release();
                }
            }
            if (isHmsAmPm || isHms) {
                final TextBuffer3 secondText = ((MatchState)CurrencySymbols.itemAtRaw(timeState.children, 4)).getText(input);
                seconds = secondText.toInt();
                if (secondText != null) {
                    secondText.release();
                }
            }
            if (isHmsAmPm || isHmAmPm || isHAmPm) {
                // The marker follows the last numeric part: index 5 after seconds, 3 after
                // minutes, 1 after a bare hour.
                final TextBuffer3 markerText = ((MatchState)CurrencySymbols.itemAtRaw(timeState.children, isHmsAmPm ? 5 : (isHmAmPm ? 3 : 1))).getText(input);
                final TextBuffer3 marker = CurrencySymbols.trimCopy(markerText);
                if (markerText != null) {
                    markerText.release();
                }
                // Hours fold into 0 to 11 and PM adds 12: 12 AM gives 0, 12 PM gives 12, 7 PM
                // gives 19; any marker other than PM counts as AM.
                hours %= 12;
                if (CurrencySymbols.isEqualToString(marker, "PM")) {
                    hours += 12;
                }
                if (marker != null) {
                    marker.release();
                }
            }
            timestamp = CurrencySymbols.createDateTimeFromFields(1899, 12, 31, hours, minutes, seconds, true);
            // Default pattern, kept only for an hour-minute time up to 12.
            TimeFormat format = TimeFormat._tft_locale_specific_hm;
            if (isH) {
                // Hours above 23 can only come from shapes without a marker and switch to the
                // _tft_hhhh forms.
                format = hours > 23 ? TimeFormat._tft_hhhh : TimeFormat._tft_hh;
            }
            else if (isHm) {
                if (hours > 23) {
                    format = TimeFormat._tft_hhhh_mm_;
                }
                else if (hours > 12) {
                    format = TimeFormat._tft_hh_mm_;
                }
            }
            else if (isHms) {
                if (hours > 23) {
                    format = TimeFormat._tft_hhhh_mm_ss_;
                }
                else if (hours <= 12 && !leadingZero) {
                    format = TimeFormat._tft_h_mm_ss_;
                }
                else {
                    format = TimeFormat._tft_hh_mm_ss_;
                }
            }
            else if (isHmsAmPm) {
                format = TimeFormat._tft_hh_mm_ss_am_pm_;
            }
            else if (isHmAmPm || isHAmPm) {
                format = TimeFormat._tft_hh_mm_am_pm_;
            }
            cellResult.setResult(CurrencySymbols.timeFormatPattern(format));
        }
        return timestamp;
    }
}

/*
 * A fixed table of font metrics, filled once when the table is built. matches looks up a
 * Measurement in registration order and writes that entry's ascent and height into whichever
 * holders are non-null. For unknown fonts it writes size-based estimates and returns false.
 * dispose releases each entry and then the list.
 */
package app.sheet;

// A table of known fonts and their metrics.
final class FontTable extends NeverMatcher {

    private ObjectList fonts = null;

    public FontTable() {
        this.fonts = CurrencySymbols.newEmptyList();
        this.registerFonts();
    }

    @Override
    public final void dispose() {
        // The entries are released before the list itself, because the list holds the only
        // references created by registerFonts.
        CurrencySymbols.releaseAll(this.fonts);
        if (this.fonts == null) {
            return;
        } else {
            this.fonts.release();
            this.fonts = null;
        }
    }

    // Populate the table with the known fonts and their metrics.
    private void registerFonts() {
        // Arial appears at two sizes. A lookup distinguishes entries only through equalsMeasure,
        // so each size needs its own entry.
        CurrencySymbols.addItem(this.fonts, new FontEntry(new Measurement(new TextBuffer3("Arial"), 11.0, false), 6.0, 14.0), false);
        CurrencySymbols.addItem(this.fonts, new FontEntry(new Measurement(new TextBuffer3("Arial"), 10.0, false), 6.0, 13.0), false);
        CurrencySymbols.addItem(this.fonts, new FontEntry(new Measurement(new TextBuffer3("Calibri"), 12.0, false), 6.0, 16.0), false);
        CurrencySymbols.addItem(this.fonts, new FontEntry(new Measurement(new TextBuffer3("Calibri"), 11.0, false), 6.0, 15.0), false);
        CurrencySymbols.addItem(this.fonts, new FontEntry(new Measurement(new TextBuffer3("Calibri"), 10.0, false), 5.0, 14.0), false);
        CurrencySymbols.addItem(this.fonts, new FontEntry(new Measurement(new TextBuffer3("Calibri"), 9.0, false), 5.0, 12.0), false);
        CurrencySymbols.addItem(this.fonts, new FontEntry(new Measurement(new TextBuffer3("Cambria"), 11.0, false), 6.0, 14.0), false);
        CurrencySymbols.addItem(this.fonts, new FontEntry(new Measurement(new TextBuffer3("Franklin Gothic Medium"), 9.0, false), 6.0, 11.0), false);
        CurrencySymbols.addItem(this.fonts, new FontEntry(new Measurement(new TextBuffer3("Helvetica"), 10.0, false), 6.0, 12.0), false);
        CurrencySymbols.addItem(this.fonts, new FontEntry(new Measurement(new TextBuffer3("Bookman Old Style"), 10.0, false), 7.0, 12.0), false);
        CurrencySymbols.addItem(this.fonts, new FontEntry(new Measurement(new TextBuffer3("Segoe UI Light"), 10.0, false), 7.0, 13.0), false);
        CurrencySymbols.addItem(this.fonts, new FontEntry(new Measurement(new TextBuffer3("Century Gothic"), 12.0, false), 7.0, 16.0), false);
        CurrencySymbols.addItem(this.fonts, new FontEntry(new Measurement(new TextBuffer3("Rockwell"), 10.0, false), 6.0, 12.0), false);
        CurrencySymbols.addItem(this.fonts, new FontEntry(new Measurement(new TextBuffer3("Segoe Print"), 11.0, false), 8.0, 15.0), false);
    }

    // Find the first registered font matching the given specification.
    private FontEntry findFont(Measurement spec) {
        // Entries are scanned in insertion order, so if two entries match the same specification,
        // the earlier one wins.
        FontEntry result = null;
        int count = CurrencySymbols.sizeOrZero(this.fonts);
        for (int i = 0; i < count; i++) {
            FontEntry entry = (FontEntry) CurrencySymbols.itemAtRaw(this.fonts, i);
            // Matching depends entirely on Measurement.equalsMeasure applied to each entry's
            // matcher.
            if (entry.matcher.equalsMeasure(spec)) {
                result = entry;
                break;
            }
        }
        return result;
    }

    @Override
    public final boolean matches(Measurement font, DoubleHolder ascent, DoubleHolder height) {
        FontEntry entry = findFont(font);
        boolean found = true;
        if (entry == null) {
            // No registered metrics; fall back to size-based estimates.
            // Ascent is half the size, height is size plus a small margin.
            if (ascent == null) {
            } else {
                // Example: an unregistered 12-point font gets ascent 0.5 * 12 = 6 and height 12 +
                // 3 = 15.
                ascent.value = 0.5 * font.value;
            }
            if (height == null) {
            } else {
                height.value = 1.0 * font.value + 3.0;
            }
            // Returning false still leaves the estimates in the holders, so callers can use them
            // either way.
            found = false;
        } else {
            if (ascent == null) {
            } else {
                ascent.value = entry.ascent;
            }
            if (height == null) {
            } else {
                height.value = entry.height;
            }
        }
        return found;
    }
}

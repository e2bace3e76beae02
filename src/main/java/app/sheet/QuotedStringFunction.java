/*
 * Turns a quoted-string match into a StringProperty whose text has each doubled quote collapsed to
 * one.
 */
package app.sheet;

final class QuotedStringFunction extends MatchFactory {
    public QuotedStringFunction() {
    }

    @Override
    public final RefCountedObject create(TextBuffer3 key, MatchState match, ParseOptions options) {
        TextBuffer3 raw = match.getText(key);
        // For example the matched text a""b becomes a"b.
        TextBuffer3 txt2 = CurrencySymbols.replaceStringCopy(raw, "\"\"", "\"", true);
        StringProperty s = new StringProperty();
        s.setText(txt2);
        if (txt2 != null) {
            txt2.release();
        }
        // Both temporary buffers are released after setText has been called.
        if (raw != null) {
            raw.release();
        }
        return s;
    }
}

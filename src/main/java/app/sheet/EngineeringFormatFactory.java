/*
 * Match factory that parses the matched text into a NumberResult double. When the matcher's source
 * reads ENGINEERING_CONST and a holder is given, it may also replace the holder's format with
 * NumberFormat6.scientificFormat(2). The replacement is skipped when the current format's category
 * is number, currency, time, text, special or custom, so only other categories change. The matched
 * text is released before returning, whichever branch runs.
 */
package app.sheet;

final class EngineeringFormatFactory extends MatchFactory
{
    @Override
    public final RefCountedObject create(final TextBuffer3 textBuffer3, final MatchState matchState, final ParseOptions parseOptions) {
        // parseOptions must be a ReferenceHolder3 or null. When it is null, the number is still
        // parsed, but no format is changed.
        final ReferenceHolder3 computedHolder = (ReferenceHolder3)((parseOptions != null) ? parseOptions : null);
        NumberFormat6 reference;
        if (computedHolder != null) {
            reference = computedHolder.reference;
        }
        else {
            reference = null;
        }
        final TextBuffer3 t = matchState.getText(textBuffer3);
        final NumberResult numberValue = new NumberResult(null);
        numberValue.value = CurrencySymbols.parseDouble(t);
        if (computedHolder != null && CurrencySymbols.isSameTextAsString(matchState.matcher.source, "ENGINEERING_CONST")) {
            // A missing format counts as general, so it gets the scientific format.
            final NumberFormatCategory type = (reference != null) ? reference.getType() : NumberFormatCategory._dt_general;
            if (type != NumberFormatCategory._dt_number && type != NumberFormatCategory._dt_currency && type != NumberFormatCategory._dt_time && type != NumberFormatCategory._dt_text && type != NumberFormatCategory._dt_special && type != NumberFormatCategory._dt_custom) {
                final NumberFormat6 scientificFormat = NumberFormat6.scientificFormat(2);
                computedHolder.setReference(scientificFormat);
                scientificFormat.release();
            }
        }
        if (t != null) {
            t.release();
        }
        return numberValue;
    }
}

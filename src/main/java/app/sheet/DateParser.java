/*
 * Turns a matched text span into a date/time number. FormulaHelpers.parseDateTime yields a
 * Timestamp plus a category and format text. The Timestamp becomes a serial in the owning sheet's
 * date system, and a date or time number format is set on the options holder. Returns null when
 * the text does not parse.
 */
package app.sheet;

final class DateParser extends MatchFactory {
	public DateParser() {}
	@Override
	public final RefCountedObject create(final TextBuffer3 text, final MatchState stringID, final ParseOptions opts) {
		final ReferenceHolder3 holder = ((ReferenceHolder3) (opts));
		final Sheet2 currentSheet = holder.owner;
		final TextBuffer3 chartId = stringID.getText(text);
		NumberResult result = null;
		final NumberFormatHolder catHolder = new NumberFormatHolder(NumberFormatCategory._dt_invalid);
		final ObjectHolder4 formatHolder = new ObjectHolder4();
		final Timestamp newFormat = FormulaHelpers.parseDateTime(chartId, catHolder, formatHolder);
		final NumberFormatCategory cat = catHolder.category;
		if ((newFormat) != null) {
			final TextBuffer3 fmt = ((TextBuffer3) (formatHolder.value));
			final double serial = CurrencySymbols.dateToSerial(newFormat, currentSheet.uses1904());
			result = new NumberResult(null, serial, false);
			result.setHidden(CurrencySymbols.containsDatePattern(fmt), CurrencySymbols.containsTimeTokens(fmt));
			// A date category selects a date format; any other category gets a time format.
			final NumberFormat6 cf = cat == (NumberFormatCategory._dt_date) ? NumberFormat6.dateFormat(fmt) : NumberFormat6.timeFormat(fmt);
			holder.setReference(cf);
			cf.release();
		}
		formatHolder.releaseValue();
		formatHolder.release();
		if ((newFormat) != null) {
			newFormat.release();
		}
		if ((chartId) != null) {
			chartId.release();
		}
		return result;
	}
}

/*
 * Binary record holding two column values and two RefIndex values, plus a name string for each
 * index whose kind() is 6. readRecordData, lengthFor and writeData walk one layout in the same
 * order: the two columns, the two indexes, then the start name and the end name when present. The
 * token code picks the name encoding in all three. attach copies another token's fields, and
 * dispose releases the names.
 */
package app.sheet;

final class RangeToken extends RecordNode {

	private char start_col = 0;
	private char end_col = 0;

	/**
	 * Created along with the token so that readRecordData can fill them in place.
	 */
	private RefIndex start_hr_index = new RefIndex();
	private RefIndex end_hr_index = new RefIndex();

	private TextBuffer3 start_name = new TextBuffer3("");
	private TextBuffer3 end_name = new TextBuffer3("");

	/**
	 * Releases the current name before storing what copyText returns for the new one.
	 */
	private void setStartName(TextBuffer3 name)
	{
		if (start_name != null) {
			start_name.release();
			start_name = null;
		}

		start_name = CurrencySymbols.copyText(name, true, TriState._invalid_bool);
	}

	private void setEndName(TextBuffer3 name)
	{
		if (end_name != null) {
			end_name.release();
			end_name = null;
		}

		end_name = CurrencySymbols.copyText(name, true, TriState._invalid_bool);
	}

	public RangeToken() {}

	@Override
	public final RecordNode newInstance()
	{
		return new RangeToken();
	}

	@Override
	public final void attach(RecordNode rec)
	{
		RangeToken src_token;

		super.attach(rec);
		src_token = (RangeToken) rec;

		this.start_col = src_token.start_col;
		this.end_col = src_token.end_col;

		// Indexes are duplicated rather than shared, and stay null when the source's indexes are
		// null.
		this.start_hr_index = null;
		if (src_token.start_hr_index != null) {
			this.start_hr_index = src_token.start_hr_index.duplicate();
		}

		this.end_hr_index = null;
		if (src_token.end_hr_index != null) {
			this.end_hr_index = src_token.end_hr_index.duplicate();
		}

		setStartName(src_token.start_name);
		setEndName(src_token.end_name);
	}

	@Override
	public final boolean readRecordData(Cursor2 token, BinaryReader reader, int size)
	{
		RefIndex start_hr_index;
		RefIndex end_hr_index;
		boolean is_excel_97;

		char _t_585 = CurrencySymbols.readCharValue(reader); this.start_col = _t_585;
		char _t_586 = CurrencySymbols.readCharValue(reader); this.end_col = _t_586;

		start_hr_index = this.start_hr_index;
		end_hr_index = this.end_hr_index;

		// The token's own indexes are filled here, so their kind() is known before any names are
		// read.
		start_hr_index.read(reader);
		end_hr_index.read(reader);

		// token codes of 1536 and above set is_excel_97, which Bits.readCharString, nameSize and
		// writeName all receive
		is_excel_97 = (token.code >= 1536);

		if (start_hr_index.kind() == 6) {
			// A name is read only for kind 6, and the temporary text returned here is released
			// once setStartName has stored its result.
			TextBuffer3 name; name = Bits.readCharString(is_excel_97, ((start_hr_index.getValue())), ((reader)));

			setStartName(name);
			if (name != null) {
				name.release();
				name = null;
			}
		}

		if (end_hr_index.kind() == 6) {
			TextBuffer3 name; name = Bits.readCharString(is_excel_97, ((end_hr_index.getValue())), ((reader)));

			setEndName(name);

			if (name != null) {
				name.release();
				name = null;
			}
		}

		return true;
	}

	@Override
	public final int lengthFor(Cursor2 token)
	{
		boolean is_excel_97;
		int size;

		RefIndex start_hr_index;
		RefIndex end_hr_index;

		// The fixed part starts at 4 for the two columns and adds 10 for each RefIndex, giving 24;
		// each name then adds Bits.nameSize when its index is kind 6.
		size = 4;
		start_hr_index = this.start_hr_index;
		end_hr_index = this.end_hr_index;

		size += 10;
		size += 10;

		is_excel_97 = (token.code >= 1536);

		if (start_hr_index.kind() == 6) {
			size += Bits.nameSize(is_excel_97, this.start_name, false);
		}

		if (end_hr_index.kind() == 6) {
			size += Bits.nameSize(is_excel_97, this.end_name, false);
		}

		return size;
	}

	@Override
	public final boolean writeData(Cursor2 token, AlignedReader grid_buffer)
	{
		boolean _t_587;
		boolean is_excel_97;
		boolean result;

		RefIndex start_hr_index;
		RefIndex end_hr_index;

		result = ((_t_587 = CurrencySymbols.writeCharValue(grid_buffer, this.start_col))) ? CurrencySymbols.writeCharValue(grid_buffer, this.end_col) : _t_587;

		start_hr_index = this.start_hr_index;
		end_hr_index = this.end_hr_index;

		// Each step runs only while every earlier write has succeeded; the first failure skips the
		// rest and makes the method return false.
		result = ((_t_587 = result)) ? start_hr_index.write(grid_buffer) : _t_587;
		result = ((_t_587 = result)) ? end_hr_index.write(grid_buffer) : _t_587;

		is_excel_97 = (token.code >= 1536);

		if (start_hr_index.kind() == 6) {
			result = ((_t_587 = result)) ? Bits.writeName(is_excel_97, this.start_name, false, grid_buffer) : _t_587;
		}

		if (end_hr_index.kind() == 6) {
			result = ((_t_587 = result)) ? Bits.writeName(is_excel_97, this.end_name, false, grid_buffer) : _t_587;
		}

		return result;
	}

	@Override
	public final void dispose()
	{
		// The indexes are dropped, and the names this token holds are released.
		start_hr_index = null;
		end_hr_index = null;

		if (start_name != null) {
			start_name.release();
			start_name = null;
		}

		if (end_name != null) {
			end_name.release();
			end_name = null;
		}
	}
}

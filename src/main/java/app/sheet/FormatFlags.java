/*
 * Serialises text formatting in one fixed order on both read and write. Four style bits share one
 * char: bit 0 is bold_unused, bit 1 italic, bits 2–3 underline_style and bit 4 strikeout.
 * font_family follows as a char, then font_size and font_weight as ints.
 */
package app.sheet;

public final class FormatFlags extends RefCountedObject {

	public boolean bold_unused = false;
	public boolean italic = false;
	public byte underline_style = 0;
	public boolean strikeout = false;

	public char font_family = '\0';
	public int font_size = 0;
	public int font_weight = 0;

	@Override
	public final void dispose()
	{
		return;
	}

	public final boolean readFrom(ByteArrayStream byte_stream)
	{
		boolean result;

		char ext_val;

		result = true;

		ext_val = CurrencySymbols.readChar(byte_stream);
		bold_unused = (ext_val & ((char)(0x01))) != 0;
		italic = (ext_val & ((char)(0x02))) != 0;
		byte _t_610 = ((byte)((ext_val & ((char)(12))) >>> 2)); underline_style = _t_610;
		strikeout = (ext_val & ((char)(0x10))) != 0;

		char _t_611 = CurrencySymbols.readChar(byte_stream); font_family = _t_611;
		font_size = CurrencySymbols.readInt(byte_stream);
		int _t_612 = CurrencySymbols.readInt(byte_stream); font_weight = _t_612;

		return result;
	}

	public final boolean writeTo(BufferStream byte_stream)
	{
		boolean _t_613;

		char flags;
		boolean result;

		flags = ((char)(0));
		flags |= ((char)((bold_unused ? 1 : 0))); flags |= ((char)((italic ? 2 : 0)));
		// underline_style is masked to two bits, so a value of 5 is written as 1 (5 & 3).
		flags |= ((char)((underline_style & 3) << 2)); flags |= ((char)((strikeout ? 16 : 0)));

		// Each later write runs only if every earlier one succeeded; the first failure skips the
		// rest and makes the method return false.
		result = ((_t_613 = CurrencySymbols.writeChar(byte_stream, flags))) ? CurrencySymbols.writeChar(byte_stream, font_family) : _t_613;
		result = ((_t_613 = result)) ? CurrencySymbols.writeInt(byte_stream, font_size) : _t_613;
		result = ((_t_613 = result)) ? CurrencySymbols.writeInt(byte_stream, font_weight) : _t_613;

		return result;
	}

	public FormatFlags() {
		bold_unused = false;
		italic = false;
		underline_style = 0;
		strikeout = false;

		font_family = '\0';
		font_size = 0;
		font_weight = 0;
	}
}

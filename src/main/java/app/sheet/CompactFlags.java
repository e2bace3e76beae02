/*
 * Packs a run length into bits 0–6, a style index into bits 8–13 and two flags into bits 14 and 15
 * of a single char that is read or written through CurrencySymbols.
 */
package app.sheet;

final class CompactFlags extends RefCountedObject {

	public char run_length = 0;
	public char style_index = 0;

	public boolean flag1 = false;
	public boolean flag2 = false;

	@Override
	public final void dispose()
	{
		return;
	}

	public final boolean readFrom(ByteArrayStream stream)
	{
		boolean result;

		char run_pair;

		result = true;

		run_pair = CurrencySymbols.readChar(stream);

		// Bit 7 is masked out on read and never set on write; for 0xC305, run_length is 5,
		// style_index is 3 and both flags are true.
		run_length = ((char)((run_pair) & (0x7f)));
		style_index = ((char)(((run_pair) & (0x3f00)) >>> 8));

		flag1 = (run_pair & (0x4000)) != 0;
		flag2 = (run_pair & (0x8000)) != 0;

		return result;
	}

	public final boolean writeTo(BufferStream output_stream)
	{
		boolean _t_595;
		char mask;

		return (_t_595 = CurrencySymbols.writeChar(output_stream, (char) ((((mask = (0)) | ((run_length) & (127))) | (((style_index) & (63)) << 8)) | ((!(flag1)) ? 0 : 0x4000) | ((!(flag2)) ? 0 : (0x8000)))));
	}

	public CompactFlags() {
		run_length = 0;
		style_index = 0;

		flag1 = false;
		flag2 = false;
	}
}

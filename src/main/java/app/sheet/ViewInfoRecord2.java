/*
 * A view info atom made of two child parts and a flags byte. Reading reads the first part and
 * skips 24 bytes. It reads the second part only if the first succeeded, then skips one byte, keeps
 * the flags byte and skips two more. Writing follows the same layout: the first part, six zero
 * ints for the 24 skipped bytes, the second part, a zero byte, the flags byte and a zero char.
 */
package app.sheet;

final class ViewInfoRecord2 extends RecordBase
{
	public ViewInfoRecord2()
	{
		super((byte) 0, '\0',
				(char) RecordType2.RT_ViewInfoAtom.code);
		colorInfo = new ChunkPairRecord();
		viewInfo = new TextOffsetRecord();
		flags = 0;
	}

	@Override
	public final void dispose()
	{
		if (colorInfo != null)
		{
			colorInfo.release();
			colorInfo = null;
		}
		if (viewInfo != null)
		{
			viewInfo.release();
			viewInfo = null;
		}
	}

	@Override
	public final boolean acceptsWith(ByteArrayStream input, IdCounter counter)
	{
		ShapeTable shapes = (ShapeTable) counter;
		int flag = (colorInfo.read(input, shapes)) ? 1 : 0;
		// The 24 bytes are skipped even when the first part failed, so the stream position is the
		// same either way.
		input.skipBytes(24);
		boolean result;
		if (flag != 0)
		{
			viewInfo.readAtom(input);
			result = true;
		} else
			result = false;
		// The trailing bytes are consumed regardless of the result.
		input.skipBytes(1);
		flags = CurrencySymbols.readByte(input);
		input.skipBytes(2);
		return result;
	}

	@Override
	public final boolean isEligibleWith(BufferStream output, IdCounter counter)
	{
		ShapeTable shapes = (ShapeTable) counter;
		int flag = (colorInfo.write(output, shapes)) ? 1 : 0;
		// Each step runs only if every earlier one succeeded, so the first failure stops all
		// further output.
		flag = ((flag != 0) && (CurrencySymbols.checkZero(output, 0))) ? 1 : 0;
		flag = ((flag != 0) && (CurrencySymbols.checkZero(output, 0))) ? 1 : 0;
		flag = ((flag != 0) && (CurrencySymbols.checkZero(output, 0))) ? 1 : 0;
		flag = ((flag != 0) && (CurrencySymbols.checkZero(output, 0))) ? 1 : 0;
		flag = ((flag != 0) && (CurrencySymbols.checkZero(output, 0))) ? 1 : 0;
		flag = ((flag != 0) && (CurrencySymbols.checkZero(output, 0))) ? 1 : 0;
		flag = ((flag != 0) && viewInfo.writeAtom(output)) ? 1 : 0;
		flag = ((flag != 0) && (CurrencySymbols.checkByte(output, (byte) 0))) ? 1 : 0;
		flag = ((flag != 0) && (CurrencySymbols.checkByte(output, flags))) ? 1 : 0;
		return ((flag != 0) && (CurrencySymbols.checkChar(output, (char) 0)));
	}

	private ChunkPairRecord colorInfo = null;
	private TextOffsetRecord viewInfo = null;
	private byte flags = 0;
}

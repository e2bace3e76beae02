/*
 * Reads and writes a record that follows the extended-flag header with a reserved int, a packed
 * status int, four reserved ints, a nested layout block and optional raw trailing bytes. readBody
 * and writeBody must keep the same field order, and the trailing bytes are stored verbatim so that
 * writeBody can emit them back.
 */
package app.sheet;

import java.util.Arrays;

public final class BufferedRecord extends ExtendedFlagRecord
{
	private static final int OVERFLOW_CHUNK = 8192;
	private boolean pageFlagOne = false;
	private boolean pageFlagTwo = false;
	private byte pageKind = 0;
	private boolean pageFlagThree = false;
	private boolean pageFlagFour = false;
	private CellLayoutRecord payload = null;
	private byte[] overflowBuffer = null;
	private int overflowLen = 0;

	public BufferedRecord()
	{
		pageFlagOne = false;
		pageFlagTwo = false;
		pageKind = 0;
		pageFlagThree = false;
		pageFlagFour = false;
		payload = new CellLayoutRecord();
		overflowBuffer = null;
		overflowLen = 0;
	}

	@Override
	public final void releaseFields()
	{
		if (payload != null)
		{
			payload.release();
			payload = null;
		}
		overflowBuffer = null;
	}

	public final boolean readBody(ByteArrayStream s, int length)
	{
		boolean base = super.readExtended(s);
		CurrencySymbols.readIntFrom(s);
		// Bits 0, 1, 9 and 10 are flags and bits 5 to 8 hold pageKind, so info 0xC3 sets flags one
		// and two and gives pageKind 6.
		int info = CurrencySymbols.readIntFrom(s);
		pageFlagOne = (info & 1) != 0;
		pageFlagTwo = (info & 2) != 0;
		pageKind = (byte) ((info & 480) >>> 5);
		pageFlagThree = (info & 512) != 0;
		pageFlagFour = (info & 1024) != 0;

		CurrencySymbols.readIntFrom(s);
		CurrencySymbols.readIntFrom(s);
		CurrencySymbols.readIntFrom(s);
		CurrencySymbols.readIntFrom(s);

		boolean result = base;
		if (base)
		{
			payload.readFrom(s);
		}
		// bytes past the fixed 674-byte record are kept as raw overflow
		if (length > 674)
		{
			// A length of 700 keeps 26 raw bytes; after a failed base read they are skipped and
			// the count is cleared.
			overflowLen = length - 674;
			if (result)
			{
				result = readOverflow(s, overflowLen);
			}
			else
			{
				overflowLen = 0;
				overflowBuffer = null;
			}
		}
		return result;
	}

	private boolean readOverflow(ByteArrayStream s, int total)
	{
		// The buffer grows by doubling, capped at total, so 20000 bytes take buffers of 8192, then
		// 16384, then 20000.
		overflowBuffer = new byte[Math.min(total, OVERFLOW_CHUNK)];
		int read = 0;
		while (read < total)
		{
			int n = Math.min(total - read, OVERFLOW_CHUNK);
			if (read + n > overflowBuffer.length)
			{
				overflowBuffer = Arrays.copyOf(overflowBuffer,
					Math.min(total, Math.max(read + n, overflowBuffer.length * 2)));
			}
			if (!CurrencySymbols.readBytesFrom(s, overflowBuffer, read, n, true))
			{
				// Only bytes from chunks that finished count, so writeBody re-emits just those.
				overflowLen = read;
				return false;
			}
			read += n;
		}
		return true;
	}

	public final boolean writeBody(BufferStream o)
	{
		boolean base = super.writeExtended(o);
		base = (base) && CurrencySymbols.writeIntTo(o, 0);
		// pageKind is cut to four bits, the width that readBody extracts.
		int status =
			(pageFlagOne ? 0x01 : 0) | (pageFlagTwo ? 0x02 : 0)
				| ((pageKind & 0x0F) << 5) | (pageFlagThree ? 0x200 : 0)
				| (pageFlagFour ? 0x400 : 0);
		boolean result =
			base && CurrencySymbols.writeIntTo(o, status)
				&& CurrencySymbols.writeIntTo(o, 0)
				&& CurrencySymbols.writeIntTo(o, 0)
				&& CurrencySymbols.writeIntTo(o, 0)
				&& CurrencySymbols.writeIntTo(o, 0)
				&& payload.writeTo(o);
		if (overflowLen > 0)
		{
			result =
				result
					&& CurrencySymbols.writeBytesTo(
						o,
						overflowBuffer,
						0,
						overflowLen);
		}
		return result;
	}
}

/*
 * Holds the optional fields of a special-info text record and moves them to and from a stream. The
 * stream holds a flag word using bits 0, 1, 2, 5, 6 and 9, followed by each present field.
 * readFrom sets the presence flags from the stream, getSize sums bytes from those flags, and
 * writeTo rebuilds them from which fields are non-null. The header and extra parts are nested
 * objects that read and write themselves, while the others are single values in one-element
 * arrays.
 */
package app.sheet;

final class TextSpecialInfoData extends RefCountedObject {

	private boolean hasHeader = false;
	private boolean hasFirstChars = false;
	private boolean hasSecondChars = false;
	private boolean hasFlagBits = false;
	private boolean hasShorts = false;
	private boolean hasExtra = false;

	private TextFlagsField header = null;
	private char[] firstChars = null;
	private char[] secondChars = null;
	private short[] shorts = null;
	private byte[] bytes = null;
	private boolean[] flags = null;
	private IntArrayRecord3 extra = null;

	public TextSpecialInfoData() {
		this.hasHeader = false;
		this.hasFirstChars = false;
		this.hasSecondChars = false;
		this.hasFlagBits = false;
		this.hasShorts = false;
		this.hasExtra = false;
		this.header = null;
		this.firstChars = null;
		this.secondChars = null;
		this.shorts = null;
		this.bytes = null;
		this.flags = null;
		this.extra = null;
	}

	@Override
	public final void dispose() {
		if (header != null) {
			header.release();
			header = null;
		}

		firstChars = null;
		secondChars = null;
		shorts = null;
		bytes = null;
		flags = null;

		if (extra != null) {
			extra.release();
			extra = null;
		}
	}

	public final boolean readFrom(ByteArrayStream stream, ShapeTable table) {
		int bits = CurrencySymbols.readInt(stream);

		// Bits 3, 4, 7, 8 and those above 9 are ignored, so they are lost when the record is
		// written back.
		hasHeader = (bits & (1 << 0)) != 0;
		hasFirstChars = (bits & (1 << 1)) != 0;
		hasSecondChars = (bits & (1 << 2)) != 0;
		hasFlagBits = (bits & (1 << 5)) != 0;
		hasShorts = (bits & (1 << 6)) != 0;
		hasExtra = (bits & (1 << 9)) != 0;

		if (hasHeader) {
			header = new TextFlagsField();
			header.readFrom(stream);
		}

		if (hasFirstChars) {
			firstChars = new char[1];
			firstChars[0] = CurrencySymbols.readChar(stream);
		}

		if (hasSecondChars) {
			secondChars = new char[1];
			secondChars[0] = CurrencySymbols.readChar(stream);
		}

		// The short field is read before the flag word even though its bit is higher, and writeTo
		// keeps the same order.
		if (hasShorts) {
			shorts = new short[1];
			shorts[0] = CurrencySymbols.readShort(stream);
		}

		if (hasFlagBits) {
			int flagWord = CurrencySymbols.readInt(stream);
			// low 4 bits -> bytes[0], bit 31 -> flags[0]
			bytes = new byte[1];
			// Only the low four bits and bit 31 are kept. For example, 0x80000013 gives bytes[0] =
			// 3 and flags[0] = true, and it writes back as 0x80000003.
			bytes[0] = (byte) (flagWord & 0xF);
			flags = new boolean[1];
			flags[0] = (flagWord & 0x80000000) != 0;
		}

		if (hasExtra) {
			extra = new IntArrayRecord3();
			extra.read(stream);
		}

		// This always reports success, and the nested reads are not checked here.
		return true;
	}

	public final int getSize() {
		int total = 0;
		total += 4; // base size

		if (hasHeader) {
			total = 6;
		}

		if (hasFirstChars) {
			total += 2; // char[1]
		}

		if (hasSecondChars) {
			total += 2; // char[1]
		}

		if (hasShorts) {
			total += 2; // short[1]
		}

		if (hasFlagBits) {
			total += 4; // packed flag word
		}

		if (hasExtra) {
			total += extra.getSize();
		}

		return total;
	}

	public final boolean writeTo(BufferStream out, ShapeTable table) {
		boolean result;

		hasHeader = (header != null);
		hasFirstChars = (firstChars != null);
		hasSecondChars = (secondChars != null);
		hasShorts = (shorts != null);
		// The flag word is written only when both arrays exist, since it packs bytes[0] and
		// flags[0] together.
		hasFlagBits = (bytes != null && flags != null);
		hasExtra = (extra != null);

		int bits = 0;
		if (hasHeader) {
			bits |= (1 << 0);
		}
		if (hasFirstChars) {
			bits |= (1 << 1);
		}
		if (hasSecondChars) {
			bits |= (1 << 2);
		}
		if (hasFlagBits) {
			bits |= (1 << 5);
		}
		if (hasShorts) {
			bits |= (1 << 6);
		}
		if (hasExtra) {
			bits |= (1 << 9);
		}

		// Once a write fails, && short-circuits, so the remaining writes are skipped and false is
		// returned.
		result = CurrencySymbols.writeInt(out, bits);

		if (hasHeader) {
			result = result && header.writeTo(out);
		}

		if (hasFirstChars) {
			result = result && CurrencySymbols.writeChar(out, firstChars[0]);
		}

		if (hasSecondChars) {
			result = result && CurrencySymbols.writeChar(out, secondChars[0]);
		}

		if (hasShorts) {
			result = result && CurrencySymbols.writeShort(out, shorts[0]);
		}

		if (hasFlagBits) {
			int flagWord = (bytes[0] & 0x0F)
					| (flags[0] ? 0x80000000 : 0x00000000);
			result = result && CurrencySymbols.writeInt(out, flagWord);
		}

		if (hasExtra) {
			result = result && extra.write(out);
		}

		return result;
	}

	/**
	 * Creates the header field; only the second flag is taken from the arguments.
	 */
	public final void initHeader(boolean first, boolean second, boolean third) {
		hasHeader = true;
		header = new TextFlagsField();
		header.firstFlag = false;
		header.secondFlag = second;
		header.thirdFlag = false;
	}

	/**
	 * The short is stored as a char, keeping its 16 bits unchanged.
	 */
	public final void setFirstChars(short value) {
		hasFirstChars = true;
		firstChars = new char[1];
		firstChars[0] = (char) value;
	}

	/**
	 * Creates the second character field; its value is always zero.
	 */
	public final void setSecondChars(short value) {
		hasSecondChars = true;
		secondChars = new char[1];
		secondChars[0] = 0;
	}
}

package app.sheet;

/**
 * State of the LZW decoder of TIFF strips (compression 5): the bit reader over the compressed
 * bytes, the code table and the stack of bytes still to be written, kept from one row to the next.
 * Codes are at most 12 bits wide, so the table holds 4096 entries.
 */
final class LzwState {
	static final int MAX_CODES = 1 << 12;

	/** Compressed bytes and the read position in them. */
	byte[] data;
	int dataPos;
	/** Bits read ahead but not yet used, and their count. */
	int bitBuffer;
	int bitCount;

	int rootSize;
	int codeSize;
	int codeMask;
	int codeLimit;
	int clearCode;
	int endCode;
	int nextCode;
	int firstFreeCode;
	int firstChar;
	int oldCode;
	int earlyChange;
	/** Bytes that make one decoded row. */
	int rowBytes;

	/** For each code: the code of its string without the last byte, and that last byte. */
	final int[] prefix = new int[MAX_CODES];
	final byte[] suffix = new byte[MAX_CODES];

	/** Bytes of the current string, last byte first; stackTop is the count. */
	final byte[] stack = new byte[MAX_CODES + 1];
	int stackTop;
}

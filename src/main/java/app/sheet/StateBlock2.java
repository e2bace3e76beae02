package app.sheet;

/**
 * Payload that stores a sequence of {@link TaggedValue3} state ops.
 *
 * <p><b>Serialization:</b> the first <b>byte</b> contains the total number of bytes in the payload.
 */
public final class StateBlock2 extends ExpressionList {
	/**
	 * Cached boolean flag for the {@code 0x855} {@link TaggedValue3}.
	 *
	 * <p>Tri-state:
	 *
	 * <ul>
	 *   <li>{@link TriState#_true}: the {@code 0x855} tag is present with a one-byte non-zero payload</li>
	 *   <li>{@link TriState#_false}: otherwise</li>
	 *   <li>{@link TriState#_invalid_bool}: not yet computed</li>
	 * </ul>
	 */
	private TriState flagState = TriState._invalid_bool;

	/**
	 * Constructs a state-op payload covering the given offsets.
	 *
	 * @param start start offset
	 * @param end end offset
	 */
	public StateBlock2(int start, int end) {
		super(start, end);
		flagState = TriState._invalid_bool;
	}

	@Override
	public final void dispose() {
	}

	/**
	 * Reads the payload body from the stream.
	 *
	 * <p>Wire format:
	 *
	 * <ol>
	 *   <li><b>byte</b> count of the bytes remaining</li>
	 *   <li>{@link TaggedValue3} records, each reporting the bytes it consumed</li>
	 * </ol>
	 */
	public final boolean readOps(ByteArrayStream stream) {
		boolean ok = true;

		// Read the remaining byte count (one byte).
		char remainingWords = (char) (CurrencySymbols.readByte(stream) & 0xff);

		// Consume tuples while there remains at least one word.
		while (remainingWords > 0) {
			TaggedValue3 tuple = new TaggedValue3();
			// The tuple is added before the check, so a failing tuple stays in items.
			char consumed = tuple.readFrom(stream);
			CurrencySymbols.addItem(items, tuple, false);
			// A zero count would never end the loop. A count above the remainder runs past the
			// declared length.
			if (consumed == 0 || consumed > remainingWords) {
				ok = false;
				break;
			}
			remainingWords -= consumed;
		}

		return ok;
	}

	/**
	 * Returns serialized size (including the initial word-count header).
	 */
	public final int serializedSize() {
		// The header is one byte. The reader masks it to 0..255 and writeTo casts totalLength to
		// byte, so larger totals don't round-trip.
		return 1 + totalLength();
	}

	/**
	 * Writes the payload body to the stream.
	 */
	public final boolean writeTo(BufferStream stream) {
		// Write the byte count (one byte) followed by all serialized tuples.
		boolean b = CurrencySymbols.writeByte(stream, (byte) totalLength());

		allMatch(stream);

		return b;
	}

	/**
	 * Returns whether this op sequence is marked as flagged via {@code 0x855}=1.
	 */
	public final boolean isFlagged() {
		// Computed once. Later changes to items don't refresh the cache.
		if (flagState == TriState._invalid_bool) {
			boolean hasFlag = false;

			for (int ops_len = CurrencySymbols.sizeOrZero(items), i = 0; i < ops_len; ++i) {
				final TaggedValue3 cur = (TaggedValue3) CurrencySymbols.itemAtRaw(items, i);

				// Only the first 0x855 tag counts, even when its value type isn't one byte.
				if (cur.key == 0x855) {
					if (cur.valueType == (char) 0x0001) {
						hasFlag = (cur.byteValue != 0);
					}
					break;
				}
			}

			flagState = (hasFlag ? TriState._true : TriState._false);
		}

		return (flagState == TriState._true);
	}

	@Override
	public final ExpressionList copyEmpty() {
		// The copy keeps the same offsets.
		StateBlock2 copy = new StateBlock2(startRow, endRow);
		copyTo(copy);
		return copy;
	}

	/**
	 * Carries the cached flag over so the copy needn't rescan its items.
	 */
	@Override
	public final void onCopied(ExpressionList mdst) {
		((StateBlock2) (mdst)).flagState = flagState;
	}
}

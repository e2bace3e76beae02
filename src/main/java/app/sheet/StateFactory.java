/*
 * Creates, reads, sizes and writes StateBlock2 entries for the surrounding block; readEntry gets a
 * fresh empty block from lookupEntry and fills it with readOps, while entrySize and writeEntry
 * cast each entry to StateBlock2 and delegate to it.
 */
package app.sheet;

/**
 * Factory for {@link StateBlock2} entries.
 */
public final class StateFactory extends EncodedBlock {
	public StateFactory(int rangeFirst, int rangeSize) {
		super(rangeFirst, rangeSize);
	}

	@Override
	public final void dispose()
	{
	}

	@Override
	public final ExpressionList lookupEntry(int start, int end) {
		return new StateBlock2(start, end);
	}

	@Override
	public final ExpressionList readEntry(ByteArrayStream stream, ByteBlock2 orEntry, int start, int end) {
		StateBlock2 rec = (StateBlock2) (lookupEntry(start, end));
		rec.readOps(stream);
		return rec;
	}

	@Override
	public final int entrySize(ExpressionList colOrItem) {
		// The cast is unchecked, so any entry that is not a StateBlock2 throws ClassCastException
		// here and in writeEntry.
		return ((StateBlock2) (colOrItem)).serializedSize();
	}

	@Override
	public final boolean writeEntry(BufferStream stream, ExpressionList colOrItem) {
		return ((StateBlock2) (colOrItem)).writeTo(stream);
	}
}

/*
 * Owns two reference-counted objects and releases each one on dispose, nulling the fields so that
 * a repeated dispose releases nothing.
 */
package app.sheet;

// Holds a retained BlipStoreEntryRecord together with a ByteBlock2.
final class RangeRefHolder extends RefCountedObject
{
	public RangeRefHolder()
	{
		rangeRef =	null;
		cellNode = null;
	}

	@Override
	public final void dispose()
	{
		if (rangeRef != null) {
			rangeRef.release();
			rangeRef = null;
		}
		if (cellNode != null) {
			cellNode.release();
			cellNode = null;
		}
	}

	/**
	 * Only range is retained here; cell is stored as given, so the holder takes over the caller's
	 * reference to it.
	 */
	public final void assignRefs(BlipStoreEntryRecord range, ByteBlock2 cell)
	{
		cellNode = cell;
		rangeRef = range == null ? null : (BlipStoreEntryRecord)range.retain();
	}

	public BlipStoreEntryRecord rangeRef = null;

	public ByteBlock2 cellNode = null;
}

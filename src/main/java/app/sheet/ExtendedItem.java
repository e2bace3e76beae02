/*
 * Wraps a CompoundItem followed by an optional RecordList2 tail. readRecordData reads the compound
 * part, then treats any record length beyond that part's computed size as a tail list. lengthFor
 * and writeData add the tail only when it exists.
 */
package app.sheet;

final class ExtendedItem extends RecordNode {

	private CompoundItem baseItem = new CompoundItem();
	private RecordList2 tailItem = null;
	public ExtendedItem() {}
	@Override
	public final void onRelease() {
        this.baseItem = null;
        this.tailItem = null;
	}
	@Override
	public final RecordNode newInstance() {
		return new ExtendedItem();
	}
	@Override
	public final void attach(RecordNode src) {
		super.attach(src);
		final ExtendedItem other = ((ExtendedItem) (src));
		// Copies are deep; a null base in the source leaves this item's base null.
		this.baseItem = null;
		if ((other.baseItem) != null) {
			this.baseItem = ((CompoundItem) (other.baseItem.createCopy()));
		}
		if ((other.tailItem) != null) {
			this.tailItem = null;
			if ((other.tailItem) != null) {
				this.tailItem = ((RecordList2) (other.tailItem.createCopy()));
			}
		} else {
			this.tailItem = null;
		}
	}
	@Override
	public final boolean readRecordData(final Cursor2 cursor, final BinaryReader reader, final int recLen) {
		boolean success = true;
		success = (success) && (this.baseItem.readFrom(cursor, reader));
		// Tail presence is inferred from size: for example, recLen 20 against a compound length of
		// 12 leaves 8 more bytes, so a tail is read; if recLen is not larger, any old tail is
		// dropped.
		if (recLen > this.baseItem.lengthFor(cursor)) {
			if ((this.tailItem) == null) {
				this.tailItem = (new RecordList2());
			}
			if (success) {
				this.tailItem.read(reader);
			}
		} else {
			this.tailItem = null;
		}
		return success;
	}
	@Override
	public final int lengthFor(final Cursor2 cursor) {
		int size = this.baseItem.lengthFor(cursor);
		if ((this.tailItem) != null) {
			size += this.tailItem.dataLength();
		}
		return size;
	}
	@Override
	public final boolean writeData(final Cursor2 cursor, final AlignedReader writer) {
		boolean success = this.baseItem.writeData(cursor, writer);
		if ((this.tailItem) != null) {
			success = (success) && (this.tailItem.matches(writer));
		}
		return success;
	}
}

/*
 * Reads and writes a length-prefixed wrapper around an optional CompoundItem. A leading int gives
 * the byte count of what follows; zero marks the empty form, which is the length plus a two-byte
 * filler. Otherwise a CompoundItem is read, and any bytes it did not use up to that count are kept
 * raw in trailer and written back unchanged.
 */
package app.sheet;

final class NestedItem extends RecordNode {

	private CompoundItem compoundItem = null;
	private ByteBlock2 trailer = null;
	public NestedItem() {}
	@Override
	public final void onRelease() {
        this.compoundItem = null;
        this.trailer = null;
	}
	@Override
	public final RecordNode newInstance() {
		return new NestedItem();
	}
	@Override
	public final void attach(RecordNode src) {
		super.attach(src);
		final NestedItem other = ((NestedItem) (src));
		this.compoundItem = null;
		if ((other.compoundItem) != null) {
			this.compoundItem = ((CompoundItem) (other.compoundItem.createCopy()));
		}
		if ((other.trailer) != null) {
			ByteBlock2 buf;
			buf = new ByteBlock2();
			buf = buf.assignCopy(other.trailer.getData(), other.trailer.size());
			this.trailer = buf;
		}
	}
	public final boolean readFrom(final Cursor2 cursor, final BinaryReader reader) {
		boolean success = true;
		this.compoundItem = null;
		this.trailer = null;
		final int extra = CurrencySymbols.readIntSecond(reader);
		// The two filler bytes are skipped so the reader ends where writeData's empty form ends.
		if (extra == 0) {
			reader.skipBytes(2);
			return success;
		}
		final int start = reader.getPosition();
		this.compoundItem = (new CompoundItem());
		success = (success) && (this.compoundItem.readFrom(cursor, reader));
		if (!(success)) {
			return false;
		}
		final int consumed = reader.getPosition() - start;
		// Example: extra 20 with a compound part using 14 bytes leaves 6 bytes stored as trailer;
		// if the compound used 20 or more, no trailer is kept.
		if (consumed < extra) {
			this.trailer = CurrencySymbols.readBytesChecked(reader, extra - consumed, true);
		}
		return success;
	}
	@Override
	public final int lengthFor(final Cursor2 cursor) {
		if ((this.compoundItem) == null) {
			// The empty form is 4 bytes of length plus 2 of filler, matching what writeData emits.
			return 4 + 2;
		} else {
			int size = 4 + this.compoundItem.lengthFor(cursor);
			if ((this.trailer) != null) {
				size += this.trailer.size();
			}
			return size;
		}
	}
	@Override
	public final boolean writeData(final Cursor2 cursor, final AlignedReader writer) {
		boolean success = true;
		if ((this.compoundItem) == null) {
			success = (success) && (CurrencySymbols.writeIntSecond(writer, 0));
			success = (success) && (CurrencySymbols.writeCharValue(writer, ((char) (0))));
		} else {
			// The prefix excludes its own 4 bytes, so it equals the compound length plus the
			// trailer, the same count readFrom compared against.
			final int length = this.lengthFor(cursor) - 4;
			success = (success) && (CurrencySymbols.writeIntSecond(writer, length));
			success = (success) && (this.compoundItem.writeData(cursor, writer));
			if ((this.trailer) != null) {
				success = (success) && (CurrencySymbols.writeBytes(writer, this.trailer));
			}
		}
		return success;
	}
}

/*
 * Chooses the concrete record that will hold a drawing child's body from the record type already
 * in its header, and releases any earlier child it replaces.
 */
package app.sheet;

final class DrawingChild extends SingleChildRecord {

	public DrawingChild() {
	}

	@Override
	public final void beforeRead() {
		DrawingRecord2 record = null;
		if (this.header.recordType == '\uf007') {
			record = new BlipStoreEntryRecord(BlipType.msoblipUNKNOWN);
		} else if (this.header.recordType >= '\uf018' && this.header.recordType <= '\uf117') {
			record = new ShapeRecord5();
		}

		if (this.child != null) {
			this.child.release();
			this.child = null;
		}

		this.child = record;
		if (record != null) {
			// Linking the parent lets setRecordInstance pass instance changes up to this holder.
			record.parent = this;
		}

	}
}

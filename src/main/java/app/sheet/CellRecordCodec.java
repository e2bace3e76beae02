/*
 * Codec for an entry list whose entries are CellRecord objects, with entries ended by a newline
 * terminator. createEntry only allocates an empty record, readEntryBody then fills its data from
 * the stream, and writeEntryBody writes that data back.
 */
package app.sheet;

final class CellRecordCodec extends EntryListCodec {
	public CellRecordCodec() {
		this.terminator = '\n';
	}
	
	@Override
	public final void onRelease() {
	}
	
	/**
	 * Neither the stream nor recordSize is used here; every byte of the entry is read later by
	 * readEntryBody.
	 */
	@Override
	public final IntArgRecord createEntry(ByteArrayStream stream, int recordSize) {
		/* alloc record */
		CellRecord item = new CellRecord();
		
		return item;
	}
	
	/**
	 * The result is whatever data.readFrom reports, so a failed read of the cell data fails the
	 * entry.
	 */
	@Override
	public final boolean readEntryBody(ByteArrayStream stream, IntArgRecord xxentryAbstract) {
		boolean ok = true;
		
		/* get record */
		CellRecord item = (CellRecord) xxentryAbstract;
		
		/* read data */
		ok = item.data.readFrom(stream);
		
		return ok;
	}
	
	@Override
	public final boolean writeEntryBody(BufferStream stream, IntArgRecord xxentryAbstract) {
		boolean ok = true;
		
		/* get record */
		CellRecord item = (CellRecord) xxentryAbstract;
		
		/* write data */
		ok = ok && item.data.writeTo(stream);
		
		return ok;
	}
}

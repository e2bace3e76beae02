package app.sheet;

/**
 * Reads a fixed header with a total character count, then a SmallRecord. After that it reads
 * StringRecord2 entries until their text lengths use up that count. Each entry is kept in a list
 * this record owns and releases.
 */
public final class PaletteListRecord extends RefCountedObject {

	private short count = 0;
	private SmallRecord header = null;
	private ObjectList records = null;

    public PaletteListRecord() {
        this.count = 0;
        this.header = new SmallRecord();
        this.records = CurrencySymbols.newEmptyList();
    }

	public final boolean read(BinaryReader reader) {
		// These header fields are read only to advance. Together with count and the 8-byte
		// SmallRecord they make the 22 bytes that size9 starts from.
		CurrencySymbols.readShort(reader);
		CurrencySymbols.readShort(reader);
		CurrencySymbols.readIntAlt(reader);
		CurrencySymbols.readShort(reader);
		this.count = CurrencySymbols.readShort(reader);
		CurrencySymbols.readShort(reader);
		this.header.read(reader);
		int total = this.count;
		// The loop ends once total reaches zero or below. Example: a count of 10 with entries of
		// length 4 and 6 stops after two entries.
		while (total > 0) {
			StringRecord2 item = new StringRecord2();
			item.read(reader);
			total -= item.textLength;
			CurrencySymbols.addItem(this.records, item, false);
			// A zero-length entry would never reduce total, so the loop stops after keeping it.
			if (item.textLength == 0) {
				break;
			}
		}
		return true;
	}

	public final int size9() {
		int size = 22;
		int total = CurrencySymbols.sizeOrZero((NodeArray) this.records);
		for (int i = 0; i < total; i++) {
			StringRecord2 item = (StringRecord2) CurrencySymbols.itemAtRaw(this.records, i);
			size += item.size8();
		}
		return size;
	}

	@Override
	public final void onRelease() {
		if (this.header != null) {
			this.header.release();
			this.header = null;
		}
		// The entries are released before the list that holds them.
		CurrencySymbols.releaseAll(this.records);
		if (this.records != null) {
			this.records.release();
			this.records = null;
		}
	}
}

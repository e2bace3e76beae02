/*
 * Reads, sizes and writes a record whose optional parts are chosen by bits of a 4-byte flags word
 * and a 2-byte extension word. readFrom decodes the two words and then builds only the sub-items
 * whose bits are set. lengthFor and writeData walk the same fields in the same order, so the
 * written bytes follow the layout that was read. attach deep-copies every present sub-item from
 * another instance through createCopy.
 */
package app.sheet;

final class CompoundItem extends RecordNode {

	/**
	 * Sub-items stay null unless their flag bit was set during readFrom; null means absent for
	 * both the size and the output.
	 */
	private ShortPairItem shortItem = null;
	private StringItem stringItem = null;
	private LabelRecord hashItem = null;
	private IntPairRecord bodyItem = null;
	private IntPairRecord extraItem = null;
	private IntItem intItem = null;
	private CharItem charItem = null;
	private int flags = 0;
	private char flagsExt = 0;
	public CompoundItem() {}
	@Override
	public final void onRelease() {
        this.shortItem = null;
        this.stringItem = null;
        this.hashItem = null;
        this.bodyItem = null;
        this.extraItem = null;
        this.intItem = null;
        this.charItem = null;
	}
	@Override
	public final RecordNode newInstance() {
		return new CompoundItem();
	}
	@Override
	public final void attach(RecordNode src) {
		super.attach(src);
		final CompoundItem other = ((CompoundItem) (src));
		// Each field is reset first, so a part absent in the source does not survive from an
		// earlier state of this object.
		this.shortItem = null;
		if ((other.shortItem) != null) {
			this.shortItem = ((ShortPairItem) (other.shortItem.createCopy()));
		}
		this.stringItem = null;
		if ((other.stringItem) != null) {
			this.stringItem = ((StringItem) (other.stringItem.createCopy()));
		}
		this.hashItem = null;
		if ((other.hashItem) != null) {
			this.hashItem = ((LabelRecord) (other.hashItem.createCopy()));
		}
		this.bodyItem = null;
		if ((other.bodyItem) != null) {
			this.bodyItem = ((IntPairRecord) (other.bodyItem.createCopy()));
		}
		this.extraItem = null;
		if ((other.extraItem) != null) {
			this.extraItem = ((IntPairRecord) (other.extraItem.createCopy()));
		}
		this.intItem = null;
		if ((other.intItem) != null) {
			this.intItem = ((IntItem) (other.intItem.createCopy()));
		}
		this.charItem = null;
		if ((other.charItem) != null) {
			this.charItem = ((CharItem) (other.charItem.createCopy()));
		}
		this.flags = other.flags;
		this.flagsExt = other.flagsExt;
	}
	public final boolean readFrom(final Cursor2 cursor, final BinaryReader reader) {
		boolean success = true;
		this.flags = CurrencySymbols.readIntThird(reader);
		this.flagsExt = CurrencySymbols.readCharSecond(reader);
		// Bit 0x2000000 selects an optional leading part; bit 0 of flagsExt picks the two-byte
		// ShortPairItem form when clear and the cursor-dependent StringItem form when set.
		if ((this.flags & 0x2000000) != 0) {
			if ((this.flagsExt & 0x1) == 0) {
				this.shortItem = new ShortPairItem();
				this.shortItem.readFrom(reader);
				success = true;
			} else {
				this.stringItem = new StringItem();
				this.stringItem.readFrom(cursor, reader);
				success = true;
			}
		}
		// Only the LabelRecord read can change success, since the earlier branch always leaves it
		// true.
		if ((this.flags & 0x4000000) != 0) {
			this.hashItem = new LabelRecord();
			success = this.hashItem.readFrom(cursor, reader);
		}
		// the remaining parts are read only while everything so far succeeded
		if ((this.flags & 0x8000000) != 0) {
			// The item is created even when success is false, so it still adds its fixed length in
			// lengthFor and is written with its zero defaults.
			this.bodyItem = new IntPairRecord();
			if (success) {
				this.bodyItem.readFrom(reader);
			}
		}
		if ((this.flags & 0x10000000) != 0) {
			this.extraItem = new IntPairRecord();
			if (success) {
				this.extraItem.readFrom(reader);
			}
		}
		if ((this.flags & 0x20000000) != 0) {
			this.intItem = new IntItem();
			if (success) {
				this.intItem.readFrom(reader);
			}
		}
		// 1073741824 is 0x40000000, the bit after 0x20000000.
		if ((this.flags & 1073741824) != 0) {
			this.charItem = new CharItem();
			if (success) {
				this.charItem.readFrom(reader);
			}
		}
		return success;
	}
	@Override
	public final int lengthFor(final Cursor2 cursor) {
		// 4 bytes for flags and 2 for flagsExt; for example, with only bodyItem and charItem
		// present the total is 6 plus bodyItem.dataLength() plus 2.
		int size = 4 + 2;
		if ((this.shortItem) != null) {
			size += this.shortItem.dataLength();
		}
		if ((this.stringItem) != null) {
			size += this.stringItem.lengthFor(cursor);
		}
		if ((this.hashItem) != null) {
			size += this.hashItem.lengthFor(cursor);
		}
		if ((this.bodyItem) != null) {
			size += this.bodyItem.dataLength();
		}
		if ((this.extraItem) != null) {
			size += this.extraItem.dataLength();
		}
		if ((this.intItem) != null) {
			size += this.intItem.dataLength();
		}
		if ((this.charItem) != null) {
			size += this.charItem.dataLength();
		}
		return size;
	}
	@Override
	public final boolean writeData(final Cursor2 cursor, final AlignedReader writer) {
		// Fields are written in readFrom's order; later writes still run after a failure because
		// &= does not short-circuit, but the result stays false.
		boolean success = CurrencySymbols.writeIntThird(writer, this.flags);
		success = (success) && (CurrencySymbols.writeCharSecond(writer, this.flagsExt));
		if ((this.shortItem) != null) {
			success &= this.shortItem.matches(writer);
		}
		if ((this.stringItem) != null) {
			success &= this.stringItem.writeData(cursor, writer);
		}
		if ((this.hashItem) != null) {
			success &= this.hashItem.writeData(cursor, writer);
		}
		if ((this.bodyItem) != null) {
			success &= this.bodyItem.writeTo(writer);
		}
		if ((this.extraItem) != null) {
			success &= this.extraItem.writeTo(writer);
		}
		if ((this.intItem) != null) {
			success &= this.intItem.matches(writer);
		}
		if ((this.charItem) != null) {
			success &= this.charItem.matches(writer);
		}
		return success;
	}
}

package app.sheet;

/**
 * A point of two signed 32-bit coordinates (a PointL object of an enhanced metafile), 8 bytes:
 * the width of a logical pen, the reference point of a text run, a point of a poly record.
 */
public final class IndexRange extends RefCountedObject {

	public int x = 0;
	public int y = 0;

	public IndexRange() {
		this.x = 0;
		this.y = 0;
	}

	public final boolean read(BinaryReader reader) {
		this.x = CurrencySymbols.readIntAlt(reader);
		this.y = CurrencySymbols.readIntAlt(reader);
		return true;
	}

	@Override
	public final void onRelease() {}
}

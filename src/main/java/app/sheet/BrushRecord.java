/*
 * Holds a 16-bit style followed by a PointRecord2 and a ColorRecord, read in that order. The
 * constructor creates both sub-records so read can fill them, and onRelease releases and drops
 * them.
 */
package app.sheet;

public final class BrushRecord extends RefCountedObject {

	public char style = '\0';
	public PointRecord2 position = null;
	public ColorRecord pattern = null;

    public BrushRecord() {
        this.style = '\0';
        this.position = new PointRecord2();
        this.pattern = new ColorRecord();
    }

	public final boolean read(BinaryReader reader) {
		this.style = CurrencySymbols.readCharValue(reader);
		this.position.read(reader);
		this.pattern.read(reader);
		// Always reports success; the results of the sub-record reads are ignored.
		return true;
	}

	@Override
	public final void onRelease() {
		if (this.position != null) {
			this.position.release();
			this.position = null;
		}
		if (this.pattern != null) {
			this.pattern.release();
			this.pattern = null;
		}
	}
}

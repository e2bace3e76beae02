package app.sheet;

public final class RangeRecord extends RefCountedObject {

	public int lo = 0;
	public int hi = 0;

    public RangeRecord() {
        this.lo = 0;
        this.hi = 0;
    }

	public final boolean read(BinaryReader reader) {
		this.lo = ListUtil.readIntAlt(reader);
		this.hi = ListUtil.readIntAlt(reader);
		return true;
	}

	@Override
	public final void onRelease() {}
}

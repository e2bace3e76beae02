package app.sheet;

public final class PolyPolygonRecord2 extends RefCountedObject {

	private char count = '\0';
	private ObjectList items = null;

    public PolyPolygonRecord2() {
        this.count = '\0';
        this.items = ListUtil.newEmptyList();
    }

	public final boolean read(BinaryReader reader) {
		ListUtil.readCharValue(reader);
		this.count = ListUtil.readCharValue(reader);
		for (int i = 0; i < this.count; i++) {
			PaddingRecord item = new PaddingRecord();
			item.read(reader);
			ListUtil.addItem(this.items, item, false);
		}
		return true;
	}

	public final int size6() {
		int size = 0;
		size += 2;
		size += 2;
		int total = ListUtil.sizeOrZero((NodeArray) this.items);
		for (int i = 0; i < total; i++) {
			ListUtil.itemAtRaw(this.items, i);
			size += 4;
		}
		return size;
	}

	@Override
	public final void onRelease() {
		ListUtil.releaseAll(this.items);
		if (this.items != null) {
			this.items.release();
			this.items = null;
		}
	}
}

package app.sheet;

public final class SmallRecord extends RefCountedObject {

	public final boolean read(BinaryReader reader) {
		ListUtil.readShort(reader);
		ListUtil.readShort(reader);
		ListUtil.readShort(reader);
		ListUtil.readShort(reader);
		return true;
	}

	@Override
	public final void onRelease() {}
}

package app.sheet;

public final class PaddingRecord extends RefCountedObject {

	public final boolean read(BinaryReader reader) {
		ListUtil.readByte(reader);
		ListUtil.readByte(reader);
		ListUtil.readByte(reader);
		ListUtil.readByte(reader);
		return true;
	}

	@Override
	public final void onRelease() {}
}

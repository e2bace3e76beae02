package app.sheet;

final class BuildAtom extends BaseRecord {
	private TimelineBuild buildType = TimelineBuild.TL_BuildParagraph;
	private int slideId = 0;
	private int layoutId = 0;
	private byte bulletFlag = 0;
	private byte stepFlag = 0;

	public BuildAtom() {
		super((byte)0, '\u0000', (char)RecordType2.RT_BuildAtom.code);
		this.buildType = TimelineBuild.TL_BuildParagraph;
		this.slideId = 0;
		this.layoutId = 0;
		this.bulletFlag = 0;
		this.stepFlag = 0;
	}

	@Override
	public final void onRelease() {
	}

	@Override
	public final boolean acceptsWith(ByteSlice wrapper, IdCounter container) {
		byte typeByte = ListUtil.readByteValue(wrapper);
		this.buildType = TimelineBuild.fromValue(typeByte & 255);
		this.slideId = ListUtil.readIntFrom(wrapper);
		this.layoutId = ListUtil.readIntFrom(wrapper);
		this.bulletFlag = ListUtil.readByteFrom(wrapper);
		this.stepFlag = ListUtil.readByteFrom(wrapper);
		wrapper.skipBytes(2);
		return true;
	}

	@Override
	public final int getMode() {
		int recordMode = super.getMode();
		recordMode += 4;
		recordMode += 4;
		recordMode += 4;
		++recordMode;
		++recordMode;
		recordMode += 2;
		return recordMode;
	}

	@Override
	public final boolean isEligibleWith(OutputBuffer writer, IdCounter container) {
		TimelineBuild type = this.buildType;
		return ListUtil.writeEnumValue(writer, type.value) && ListUtil.writeIntTo(writer, this.slideId) && ListUtil.writeIntTo(writer, this.layoutId) && ListUtil.writeByteTo(writer, this.bulletFlag) && ListUtil.writeByteTo(writer, this.stepFlag) && ListUtil.writeFlagWord(writer, (char)0);
	}
}

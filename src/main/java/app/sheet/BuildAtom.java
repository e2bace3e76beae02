package app.sheet;

final class BuildAtom extends RecordBase {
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
	public final boolean acceptsWith(ByteArrayStream wrapper, IdCounter container) {
		byte typeByte = CurrencySymbols.readByteValue(wrapper);
		this.buildType = TimelineBuild.fromValue(typeByte & 255);
		this.slideId = CurrencySymbols.readIntFrom(wrapper);
		this.layoutId = CurrencySymbols.readIntFrom(wrapper);
		this.bulletFlag = CurrencySymbols.readByteFrom(wrapper);
		this.stepFlag = CurrencySymbols.readByteFrom(wrapper);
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
	public final boolean isEligibleWith(BufferStream writer, IdCounter container) {
		TimelineBuild type = this.buildType;
		return CurrencySymbols.writeEnumValue(writer, type.value) && CurrencySymbols.writeIntTo(writer, this.slideId) && CurrencySymbols.writeIntTo(writer, this.layoutId) && CurrencySymbols.writeByteTo(writer, this.bulletFlag) && CurrencySymbols.writeByteTo(writer, this.stepFlag) && CurrencySymbols.writeFlagWord(writer, (char)0);
	}
}

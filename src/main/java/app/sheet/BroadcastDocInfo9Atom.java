package app.sheet;

final class BroadcastDocInfo9Atom extends RecordBase {
	private boolean flag1 = false;
	private boolean flag2 = false;
	private boolean flag3 = false;
	private boolean flag4 = false;
	private boolean flag5 = false;
	private boolean flag6 = false;
	private boolean flag7 = false;
	private boolean flag8 = false;
	private boolean flag9 = false;
	private boolean flag10 = false;
	private boolean flag11 = false;
	private boolean flag12 = false;
	private FormulaCache firstAtom = null;
	private FormulaCache secondAtom = null;
	public BroadcastDocInfo9Atom() {
		super((byte)0, '\u0000', (char)RecordType2.RT_BroadcastDocInfo9Atom.code);
		this.flag1 = false;
		this.flag2 = false;
		this.flag3 = false;
		this.flag4 = false;
		this.flag5 = false;
		this.flag6 = false;
		this.flag7 = false;
		this.flag8 = false;
		this.flag9 = false;
		this.flag10 = false;
		this.flag11 = false;
		this.flag12 = false;
		this.firstAtom = new FormulaCache();
		this.secondAtom = new FormulaCache();
	}

	@Override
	public final void onRelease() {
		if(this.firstAtom != null) {
			this.firstAtom.release();
			this.firstAtom = null;
		}

		if(this.secondAtom != null) {
			this.secondAtom.release();
			this.secondAtom = null;
		}

	}

	@Override
	public final boolean acceptsWith(ByteArrayStream reader, IdCounter document) {
		char flags = CurrencySymbols.readFlagWord(reader);
		this.flag1 = (flags & 1) != 0;
		this.flag2 = (flags & 2) != 0;
		this.flag3 = (flags & 4) != 0;
		this.flag4 = (flags & 8) != 0;
		this.flag5 = (flags & 16) != 0;
		this.flag6 = (flags & 32) != 0;
		this.flag7 = (flags & 64) != 0;
		this.flag8 = (flags & 128) != 0;
		this.flag9 = (flags & 256) != 0;
		this.flag10 = (flags & 512) != 0;
		this.flag11 = (flags & 1024) != 0;
		this.flag12 = (flags & 2048) != 0;
		return this.firstAtom.readFrom(reader) && this.secondAtom.readFrom(reader);
	}

	@Override
	public final boolean isEligibleWith(BufferStream writer1, IdCounter writer2) {
		return CurrencySymbols.writeFlagWord(writer1, (char)((this.flag1?1:0) | (this.flag2?2:0) | (this.flag3?4:0) | (this.flag4?8:0) | (this.flag5?16:0) | (this.flag6?32:0) | (this.flag7?64:0) | (this.flag8?128:0) | (this.flag9?256:0) | (this.flag10?512:0) | (this.flag11?1024:0) | (this.flag12?2048:0))) && this.firstAtom.writeTo(writer1) && this.secondAtom.writeTo(writer1);
	}
}

package app.sheet;

final class NotesTextViewInfoContainer extends RecordBase {
	
	public ViewInfoAtom textViewInfo;
	
	public NotesTextViewInfoContainer() {
		super((byte)0x0F, '\u0001', (char) RecordType2.RT_NotesTextViewInfo9.code);
		textViewInfo = null;
	}

	@Override
	public final void releaseResources() {
		if(textViewInfo != null){
			textViewInfo.release();
			textViewInfo = null;
		}
	}
	
	@Override
	public final boolean acceptsWith(ByteArrayStream in, IdCounter sl) {
		boolean ok1 = true;
		final int start = in.position;
		if(in.position - start < this.props.length) {
			this.textViewInfo = new ViewInfoAtom();
			ok1 = this.textViewInfo.canApply(in, sl);
		}
		return ok1;
	}
	
	@Override
	public final boolean isEligibleWith(BufferStream dos, IdCounter sl) {
		boolean ok = true;
		if(this.textViewInfo != null) {		
			ok = this.textViewInfo.rejectsWith(dos,sl);
		}
		return ok;
	}

}

package app.sheet;

final class BuildList extends RecordBase {
	private ObjectList children15 = null;

	public BuildList() {
		super((byte)15, '\u0000', (char)RecordType2.RT_BuildList.code);
		this.children15 = CurrencySymbols.newEmptyList();
	}

	@Override
	public final void onRelease() {
		CurrencySymbols.releaseAll(this.children15);
		if(this.children15 != null) {
			this.children15.release();
			this.children15 = null;
		}

	}

	@Override
	public final boolean acceptsWith(ByteArrayStream reader, IdCounter document) {
		boolean result = true;
		int start;

		// stop once a child fails, since a failed read no longer advances the position
		for(int remaining = this.props.length; remaining > 0 && result; remaining -= reader.position - start) {
			BuildRecord record = new BuildRecord();
			CurrencySymbols.addItem(this.children15, record, false);
			start = reader.position;
			result = result && record.canApply(reader, document);
		}

		return result;
	}

	@Override
	public final int getMode() {
		int size = super.getMode();
		int count = CurrencySymbols.sizeOrZero((NodeArray)this.children15);

		for(int i = 0; i < count; ++i) {
			BuildRecord rec = (BuildRecord)CurrencySymbols.itemAtRaw(this.children15, i);
			size += rec.getMode();
		}

		return size;
	}

	@Override
	public final boolean isEligibleWith(BufferStream writer, IdCounter container) {
		boolean result = true;
		int size = CurrencySymbols.sizeOrZero((NodeArray)this.children15);

		for(int i = 0; i < size; ++i) {
			BuildRecord rec = (BuildRecord)CurrencySymbols.itemAtRaw(this.children15, i);
			result = result && rec.rejectsWith(writer, container);
		}

		return result;
	}
}

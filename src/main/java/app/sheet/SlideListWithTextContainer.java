package app.sheet;

final class SlideListWithTextContainer extends RecordBase {

	public ObjectList	slideList;

	public SlideListWithTextContainer() {
		super((byte) 15, '\u0002', (char) RecordType2.RT_SlideListWithText.code);
		slideList = CurrencySymbols.newEmptyList();
	}

	@Override
	public final void releaseResources() {
		{
			CurrencySymbols.releaseAll(slideList);
			if (slideList != null) {
				slideList.release();
				slideList = null;
			}
		}
	}

	@Override
	public final boolean acceptsWith(ByteArrayStream in, IdCounter sl) {
		boolean ok1 = true;
		for (int left = props.length; left > 0 && ok1;) {
			SlidePersistAtomRecord atom = new SlidePersistAtomRecord();
			CurrencySymbols.addItem(slideList, atom, false);

			final int before = in.position;
			ok1 = ok1 && atom.canApply(in, sl);

			final int consumed = in.position - before;
			if (consumed <= 0) {
				break;
			}
			left -= consumed;
		}
		return ok1;
	}

	@Override
	public final boolean isEligibleWith(BufferStream dos, IdCounter sl) {
		boolean ok = true;
		for (int i = 0, len = CurrencySymbols.size(slideList); i < len; i++) {
			SlidePersistAtomRecord atom = (SlidePersistAtomRecord) CurrencySymbols.itemAt(slideList, i);
			ok = ok && atom.rejectsWith(dos, sl);
		}
		return ok;
	}

}

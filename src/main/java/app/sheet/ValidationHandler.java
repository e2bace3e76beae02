/*
 * Keeps the validation rules in one TextRunRecord and hands each step to it: reading, sizing,
 * writing and checking edits.
 */
package app.sheet;

final class ValidationHandler extends RecordNode {

	private TextRunRecord rules = new TextRunRecord();

	public ValidationHandler() {
	}

	@Override
	public final void dispose() {
		rules = null;
	}

	@Override
	public final boolean readRecordData(Cursor2 cursor, BinaryReader reader, int ver) {
		return rules.readFrom(cursor, reader);
	}

	@Override
	public final int lengthFor(Cursor2 pCursor) {
		return rules.lengthFor(pCursor);
	}

	@Override
	public final boolean writeData(Cursor2 pCursor, AlignedReader pBuf) {
		return rules.writeData(pCursor, pBuf);
	}

	@Override
	public final boolean acceptEdit(RangeMatcher2 edit) {
		// An inactive edit is accepted at once without asking the rules.
		return !edit.isActive() || rules.acceptEdit(edit);
	}
}

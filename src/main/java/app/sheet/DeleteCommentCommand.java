/*
 * Redo adds the held comment again on its own sheet and holds the new comment instead; undo
 * deletes the held comment.
 */
package app.sheet;

final class DeleteCommentCommand extends CommentHolder {
	public DeleteCommentCommand(DocumentEditor doc, FormulaCell comment) {
		super(doc, ArrayUtil.mapText(new TextBuffer3("Delete Comment")), comment);
	}

	@Override
	public final void dispose() {
	}

	@Override
	public final boolean redo(SectionContainer record) {
		// The current sheet is saved here and set back once addComment has run with the comment's
		// sheet selected.
		int originSheet = this.getPosition();
		this.setPosition(this.comment.sheetIndex);
		TextRange range = this.comment.getRange();
		TextBuffer3 text = this.comment.getCell(Integer.MAX_VALUE);
		FormulaCell comment = this.context.document.addComment(range, text);
		// Holding the new comment lets the next undo delete the comment just added.
		this.setComment(comment);
		this.setPosition(originSheet);
		if (range != null) {
			range.release();
		}

		if (text != null) {
			text.release();
		}

		return true;
	}

	@Override
	public final boolean undo(SectionContainer record) {
		this.context.document.deleteComment(this.comment);
		return true;
	}
}

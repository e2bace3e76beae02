package app.sheet;

/**
 * Adding a comment over a text range. The comment is handed over once the document has made it.
 * Redo takes the comment out again; undo adds it anew over the same range, with the same text and
 * author.
 */
final class AddCommentCommand extends CommentHolder {
	private Cursor start = null;
	private Cursor end = null;
	private TextBuffer3 text = null;

	public AddCommentCommand(Slide slide, TextRange range, TextBuffer3 text) {
		super(slide, ArrayUtil.mapText(new TextBuffer3("Add Comment")));
		this.start = range.start.copyAtBlockStart();
		this.end = range.end.copyAtBlockStart();
		this.text = (TextBuffer3) (text == null ? null : text.retain());
	}

	@Override
	public final void dispose() {
		super.dispose();
		if (this.start != null) {
			this.start.release();
			this.start = null;
		}

		if (this.end != null) {
			this.end.release();
			this.end = null;
		}

		if (this.text != null) {
			this.text.release();
			this.text = null;
		}

	}

	@Override
	public final boolean redo(SectionContainer record) {
		this.context.document.deleteComment(this.comment);
		return true;
	}

	@Override
	public final boolean undo(SectionContainer record) {
		// The document gives a new comment the current author, so the position switches to the
		// comment's author for the insertion and is then set back.
		int originSheet = this.getPosition();
		this.setPosition(this.comment.sheetIndex);
		this.start.releaseCaches();
		this.end.releaseCaches();
		TextRange range = new TextRange(this.start, this.end);
		FormulaCell comment = this.context.document.addComment(range, this.text);
		this.setComment(comment);
		range.release();
		this.setPosition(originSheet);
		return true;
	}
}

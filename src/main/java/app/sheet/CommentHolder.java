/*
 * Keeps one retained FormulaCell for comment commands built on ActionCommand, releasing it on
 * dispose and whenever it is replaced, and reads or sets the index of the slide that getSlide
 * returns.
 */
package app.sheet;

class CommentHolder extends ActionCommand {
	public FormulaCell comment = null;

	public CommentHolder(DocumentEditor doc, TextBuffer3 label) {
		super(doc, label);
		this.comment = null;
	}

	public CommentHolder(DocumentEditor doc, TextBuffer3 label, FormulaCell comment) {
		super(doc, label);
		this.comment = (FormulaCell) (comment == null ? null : comment.retain());
	}

	@Override
	public void dispose() {
		if (this.comment != null) {
			this.comment.release();
			this.comment = null;
		}

	}

	public final void setComment(FormulaCell comment) {
		// Passing the reference already held does nothing, because releasing it first could free
		// the object before it is retained again.
		if (comment != this.comment) {
			if (this.comment != null) {
				this.comment.release();
				this.comment = null;
			}

			this.comment = (FormulaCell) (comment == null ? null : comment.retain());
		}
	}

	public final int getPosition() {
		Slide doc = this.getSlide();
		return doc.getIndex3();
	}

	public final void setPosition(int position) {
		Slide doc = this.getSlide();
		doc.setIndex(position);
	}
}

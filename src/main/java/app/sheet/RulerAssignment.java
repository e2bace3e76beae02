/*
 * Text run that carries only a character style and a character count, and reports index as its
 * text length instead of stored characters. A copy points its style at the source style's parent
 * wrapper and registers the copy as that wrapper's child.
 */
package app.sheet;

final class RulerAssignment extends TextRunBase {

	public CharacterStyle ruler = null;
	public int index = 0;

	public RulerAssignment() {
		this.ruler = null;
		this.index = 0;
		this.hasText = true;
	}

	@Override
	public final void dispose() {
		if (ruler != null) {
			ruler.release();
			ruler = null;
		}
	}

	@Override
	public final DocNode newInstance() {
		return new RulerAssignment();
	}

	@Override
	public final void copyInto(DocNode target, ViewOptions options) {
		super.copyInto(target, options);
		((RulerAssignment) target).ruler = (ruler == null) ? null
				: (CharacterStyle) (ruler.getParentWrapper());
		if (((RulerAssignment) target).ruler != null) {
			((ShapeWrapper) ((RulerAssignment) target).ruler).setChild(target);
		}
		((RulerAssignment) target).index = index;
	}

	@Override
	public final int getTextLength() {
		return index;
	}
}

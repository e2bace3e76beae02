/*
 * Wraps a shape group with two optional texts, a label and a caption. The shape holds its own copy
 * of each, and that copy is released when it is replaced or when the shape's resources are freed.
 */
package app.sheet;

public final class CaptionedShape extends ShapeDecorator {

	private TextBuffer3	label;
	private TextBuffer3	caption;

	public CaptionedShape(ShapeGroup3 base) {
		super(base);

		label = caption = null;
	}

	@Override
	public final void releaseResources() {
		if (label != null) {
			label.release();
			label = null;
		}

		if (caption != null) {
			caption.release();
			caption = null;
		}
	}

	public final TextBuffer3 getLabel() {
		return label;
	}

	public final TextBuffer3 getCaption() {
		return caption;
	}

	/**
	 * The old copy is released and replaced only when CurrencySymbols.sameText reports a
	 * difference, so setting an equal text keeps the existing copy.
	 */
	public final void setLabel(TextBuffer3 string) {
		if (!CurrencySymbols.sameText(label, string)) {
			if (label != null) {
				label.release();
				label = null;
			}
			label = (string == null ? null : (TextBuffer3) string.copy());
		}
	}

	public final void setCaption(TextBuffer3 cap) {
		if (!CurrencySymbols.sameText(caption, cap)) {
			if (caption != null) {
				caption.release();
				caption = null;
			}
			caption = (cap == null ? null : (TextBuffer3) cap.copy());
		}
	}

	@Override
	public final void copyTo(ShapeContainer2 to) {
		// The casts throw if the target is not a CaptionedShape. Label and caption go through the
		// setters, so the target gets copies rather than these buffers.
		super.copyTo((CaptionedShape) to);
		((CaptionedShape) to).setLabel(label);
		((CaptionedShape) to).setCaption(caption);
	}

}

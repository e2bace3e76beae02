/*
 * Compares a paragraph's border shape with the shapes of two neighbours to decide which border
 * lines it reports itself. sameAsStart checks it against leftLine and endCell, and sameAsEnd
 * against rightLine and endCellRef. Each line getter returns its line, or null, depending on those
 * checks and on shadow links.
 */
package app.sheet;

final class CellBorderSet {
	/**
	 * Must be non-null for getFirstLine and getThirdLine, which dereference it directly;
	 * CellMetrics builds a set only when the paragraph has tabs.
	 */
	final LinkedShape topLine;
	private LinkedShape leftLine;
	private LinkedShape rightLine;
	private ParagraphProperties4 endCellRef;
	private ParagraphProperties4 startCell;
	private ParagraphProperties4 endCell;

	public CellBorderSet(final LinkedShape topLine, final LinkedShape leftLine, final LinkedShape rightLine,
			final ParagraphProperties4 startCell, final ParagraphProperties4 endCell,
			final ParagraphProperties4 endCellRef) {
		super();
		this.topLine = topLine;
		this.leftLine = leftLine;
		this.rightLine = rightLine;
		this.startCell = startCell;
		this.endCell = endCell;
		this.endCellRef = endCellRef;
	}

	/**
	 * Uses the first link, falling back to the second when the first is a shadow; returns null
	 * when there is no first link.
	 */
	public final RunProperties4 getFirstLine() {
		RunProperties4 f = topLine.getFirstLink();
		if (f == null) {
			f = null;
		} else {
			if (f.isShadow()) {
				f = topLine.getSecondLink();
			}
		}
		return f;
	}

	public final RunProperties4 getSecondLine() {
		RunProperties4 a = null;
		if (!this.sameAsStart()) {
			a = topLine.getFourthLink();
		}
		return a;
	}

	/**
	 * Returns null when there is no third link or the shape matches the end neighbour. A shadow
	 * third link is replaced by the fourth.
	 */
	public final RunProperties4 getThirdLine() {
		RunProperties4 a = topLine.getThirdLink();
		if (a == null) {
			a = null;
		} else {
			if (this.sameAsEnd()) {
				a = null;
			} else {
				if (a.isShadow()) {
					a = topLine.getFourthLink();
				}
			}
		}
		return a;
	}

	/**
	 * Returns the top shape's first found link only when it matches the end neighbour;
	 * getLowerOuter does the same for leftLine against the start neighbour.
	 */
	public final RunProperties4 getUpperOuter() {
		RunProperties4 a = null;
		if (this.sameAsEnd()) {
			a = ((topLine != null) ? topLine.findFirstLink() : null);
		}
		return a;
	}

	public final RunProperties4 getLowerOuter() {
		RunProperties4 a = null;
		if (this.sameAsStart()) {
			a = ((leftLine != null) ? leftLine.findFirstLink() : null);
		}
		return a;
	}

	public final boolean sameAsEnd() {
		return sameBorders(topLine, rightLine, startCell, endCellRef);
	}

	public final boolean sameAsStart() {
		return sameBorders(topLine, leftLine, startCell, endCell);
	}

	/**
	 * Two missing shapes match and one missing shape does not; otherwise all four links must match
	 * pairwise.
	 */
	private static boolean sameLines(final LinkedShape linkedShape, final LinkedShape linkedShape2) {
		boolean b = false;
		if (linkedShape == null && linkedShape2 == null) {
			b = true;
		} else {
			if (linkedShape2 == null || linkedShape == null) {
				b = false;
			} else {
				if (sameLine(linkedShape.getSecondLink(), linkedShape2.getSecondLink())
						&& sameLine(linkedShape.getFourthLink(), linkedShape2.getFourthLink())
						&& sameLine(linkedShape.getFirstLink(), linkedShape2.getFirstLink())
						&& sameLine(linkedShape.getThirdLink(), linkedShape2.getThirdLink())) {
					b = true;
				} else {
					b = false;
				}
			}
		}
		return b;
	}

	private static boolean sameBorders(final LinkedShape linkedShape, final LinkedShape linkedShape2,
			final ParagraphProperties4 paragraphProperties4, final ParagraphProperties4 paragraphProperties5) {
		boolean b = false;
		if (sameLines(linkedShape, linkedShape2)) {
			float firstMin = 0.0f;
			float firstRight = 0.0f;
			float secondMin = 0.0f;
			float secondRight = 0.0f;
			if (paragraphProperties4 != null) {
				final float indent = (float) paragraphProperties4.getIndentWidth();
				firstMin = Math.min(indent + (float) paragraphProperties4.getFirstLineIndent(), indent);
				firstRight = (float) RefCountedObject.getRightIndent(paragraphProperties4);
			}
			if (paragraphProperties5 != null) {
				final float indent = (float) paragraphProperties5.getIndentWidth();
				secondMin = Math.min(indent + (float) paragraphProperties5.getFirstLineIndent(), indent);
				secondRight = (float) RefCountedObject.getRightIndent(paragraphProperties5);
			}
			return firstMin == secondMin && firstRight == secondRight;
		}
		return b;
	}

	/**
	 * Null on both sides matches and null on one side does not; otherwise isSameAs decides.
	 */
	private static boolean sameLine(final RunProperties4 runProperties, final RunProperties4 runProperties2) {
		boolean b = false;
		if (runProperties == null && runProperties2 == null) {
			b = true;
		} else {
			if (runProperties != null) {
				if (runProperties2 != null) {
					return runProperties.isSameAs(runProperties2);
				}
			}
		}
		return b;
	}
}

/*
 * Derives, in points, the spacing, indent and border widths a paragraph needs from its own
 * properties and from those of neighbouring paragraphs under the same parent. The constructor
 * resolves the neighbours once, decides whether the left and top borders are hidden, and builds a
 * CellBorderSet when the paragraph has tabs. The public width getters then combine these pieces,
 * and each border-line getter returns null when there is no set. Collapsing follows
 * CellBorderSet.sameAsStart and sameAsEnd.
 */
package app.sheet;

public final class CellMetrics
{
    public final boolean inFrame;
    /**
     * True inside a Sheet when no following paragraph shares the parent.
     */
    public final boolean hasExtraEdge;
    /**
     * Properties of the previous sibling under the same parent, or null.
     */
    private final ParagraphProperties4 prevCell;
    private final ParagraphProperties4 cell;
    private boolean hideLeftBorder;
    private boolean hideTopBorder;
    /**
     * Properties of the next paragraph under the same parent, or null.
     */
    private final ParagraphProperties4 nextCell;
    private PresetFlags options;
    /**
     * Null when the paragraph has no tabs; then every border-line getter returns null and every
     * border-width part is 0.
     */
    private CellBorderSet borderState;
    
    public CellMetrics(final ParagraphNode node, final PresetFlags options) {
        this.options = options;
        this.cell = (node != null) ? node.getParagraphProperties() : null;
        // true when the paragraph returned by getNextParagraph() is missing or belongs to another parent
        boolean nextCell = false;
        ParagraphProperties4 prevCell = null;
        ParagraphProperties4 paragraphProperties4 = null;
        if (node != null) {
            final DocNode parent = node.parent;
            final ParagraphNode nextSibling = node.getNextParagraph();
            if(nextSibling != null) {
                nextCell = (nextSibling.parent != parent);	
        	}
            else {
                nextCell = true;
            }
            if (!nextCell) {
                prevCell = nextSibling.getParagraphProperties();
            }
            final ParagraphNode prevSibling = node.getPrevSibling();
            if(prevSibling != null) {
		        if (prevSibling.parent == parent) {
		            paragraphProperties4 = prevSibling.getParagraphProperties();
		        }
        	}
        }
        this.nextCell = prevCell;
        this.prevCell = paragraphProperties4;
        this.inFrame = (node != null && node.parent instanceof Sheet);
        this.hasExtraEdge = (this.inFrame && nextCell);
        // Inside a Sheet, the last paragraph hides its left border unless options.visible is set,
        // and the first paragraph hides its top border unless options.filled is set.
        this.hideLeftBorder = (this.hasExtraEdge && !this.options.visible);
        this.hideTopBorder = (!options.filled && this.inFrame && node.getPrevSibling() == null);
        if (this.cell != null) {
            // A border not already hidden becomes hidden when the paragraph cannot merge tabs with
            // the neighbour: the previous paragraph for the left border, the next one for the top.
            if (!this.hideLeftBorder && this.prevCell != null) {
                this.hideLeftBorder = !this.cell.canMergeTabs(this.prevCell);
            }
            if (!this.hideTopBorder && this.nextCell != null) {
                this.hideTopBorder = !this.cell.canMergeTabs(this.nextCell);
            }
            final LinkedShape tabs = this.cell.getTabs();
            if (tabs != null) {
                final LinkedShape prevTabs = (prevCell != null) ? prevCell.getTabs() : null;
                final LinkedShape nextTabs = (paragraphProperties4 != null) ? paragraphProperties4.getTabs() : null;
                // The next paragraph's shape and properties go in as the start-side neighbour and
                // the previous paragraph's as the end side. So sameAsStart compares with the next
                // paragraph and sameAsEnd with the previous one.
                this.borderState = new CellBorderSet(tabs, prevTabs, nextTabs, this.cell, prevCell, paragraphProperties4);
            }
        }
    }
    
    /**
     * The start-side border width, which is 0 when that side collapses, plus the left spacing.
     */
    public final float getHorizontalSpan() {
        return this.getLeftWidthPart() + this.getLeftBorderWidth();
    }
    
    public final float getVerticalSpan() {
        return this.getTopWidthPart() + this.getRightBorderWidth();
    }
    
    /**
     * The hanging first-line amount plus the indent plus the width of the top shape's second link.
     */
    public final float getLeftInset() {
        return this.getLeftOverhang() + this.getTopOffset() + this.getCornerWidth();
    }
    
    public final float getRightInset() {
        return this.getLeftEdge() + this.getRightWidthPart();
    }
    
    public final boolean hasBorderState() {
        return this.borderState != null;
    }
    
    /**
     * Space before in points, reduced by the previous paragraph's space after when options.clipped
     * is set; e.g. 18 and 9 points leave 9, and a negative result becomes 0. A hidden border or
     * missing properties give 0.
     */
    public final float getLeftBorderWidth() {
        float s = 0.0f;
        if (!this.hideLeftBorder && this.cell != null) {
            s = (float)GraphicsUtils.inchesToPoints(RefCountedObject.getSpaceBefore(this.cell));
            if (this.options.clipped && this.prevCell != null) {
                s -= (float)GraphicsUtils.inchesToPoints(RefCountedObject.getSpaceAfter(this.prevCell));
            }
        }
        return (s > 0.0f) ? s : 0.0f;
    }
    
    /**
     * Space after in points, or 0 when the top border is hidden or the paragraph has no
     * properties.
     */
    public final float getRightBorderWidth() {
        float s = 0.0f;
        if (!this.hideTopBorder && this.cell != null) {
            s = (float)GraphicsUtils.inchesToPoints(RefCountedObject.getSpaceAfter(this.cell));
        }
        return (s > 0.0f) ? s : 0.0f;
    }
    
    public final float getTopOffset() {
        if (this.cell != null) {
            return (float)GraphicsUtils.inchesToPoints(this.cell.getIndentWidth());
        }
        return 0.0f;
    }
    
    public final float getLeftEdge() {
        if (this.cell != null) {
            return (float)GraphicsUtils.inchesToPoints(rightIndentOf(this.cell));
        }
        return 0.0f;
    }

    /**
     * The resolved right indent in inches: the space after of the paragraph spacing, which holds
     * the left and right indents as its space before and after; 0 when no spacing resolves.
     */
    private static double rightIndentOf(final ParagraphProperties4 paragraphProperties4) {
        final ParagraphSpacing spacing = paragraphProperties4.getSpacing();
        return (spacing != null) ? spacing.getSpaceAfter() : 0.0;
    }
    
    /**
     * widthOf yields a negative first-line indent in points, or 0, so a hanging indent becomes a
     * positive overhang; a positive first-line indent gives 0.
     */
    public final float getLeftOverhang() {
        final float widthOf = widthOf(this.cell);
        return (widthOf < 0.0f) ? (-widthOf) : 0.0f;
    }
    
    private static float widthOf(final ParagraphProperties4 paragraphProperties4) {
        final double indent = (paragraphProperties4 != null) ? paragraphProperties4.getFirstLineIndent() : 0.0;
        return GraphicsUtils.inchesToPoints(indent < 0.0 ? (float) indent : 0.0f);
    }
    
    public final Decoration getCellFill() {
        return (this.cell != null) ? this.cell.getShading() : null;
    }
    
    public final RunProperties4 getLeftBorderLine() {
        if (!this.hasBorderState()) {
            return null;
        }
        return this.borderState.topLine.getSecondLink();
    }
    
    public final RunProperties4 getTopBorderLine() {
        if (!this.hasBorderState()) {
            return null;
        }
        return this.borderState.getFirstLine();
    }
    
    public final RunProperties4 getRightBorderLine() {
        if (!this.hasBorderState()) {
            return null;
        }
        return this.borderState.getSecondLine();
    }
    
    public final RunProperties4 getBottomBorderLine() {
        if (!this.hasBorderState()) {
            return null;
        }
        return this.borderState.getThirdLine();
    }
    
    public final RunProperties4 getDiagonalLine() {
        if (!this.hasBorderState()) {
            return null;
        }
        return this.borderState.getUpperOuter();
    }
    
    public final RunProperties4 getOuterLine() {
        if (!this.hasBorderState()) {
            return null;
        }
        return this.borderState.getLowerOuter();
    }
    
    /**
     * Left collapsed follows sameAsEnd, against the previous paragraph; right collapsed follows
     * sameAsStart, against the next paragraph.
     */
    public final boolean isLeftCollapsed() {
        return this.hasBorderState() && this.borderState.sameAsEnd();
    }
    
    public final boolean isRightCollapsed() {
        return this.hasBorderState() && this.borderState.sameAsStart();
    }
    
    /**
     * Total width of the right border line's spec, or 0 when the shape matches the next paragraph.
     */
    private float getLeftWidthPart() {
        float topWidthPart = 0.0f;
        if (this.hasBorderState()) {
            final BorderSpec onStart = BorderSpec.fromRun(this.getRightBorderLine());
            topWidthPart = (this.borderState.sameAsStart() ? 0.0f : onStart.getTotalWidth());
        }
        return topWidthPart;
    }
    
    private float getTopWidthPart() {
        float n = 0.0f;
        if (this.hasBorderState()) {
            // When the shape matches the previous paragraph, this is the width of the line from
            // getDiagonalLine; otherwise it is the bottom line's total width plus its spacing.
            n = (this.borderState.sameAsEnd() ? this.getTopWidthOffset() : (this.borderState.sameAsEnd() ? 0.0f : BorderSpec.fromRun(this.getBottomBorderLine()).getTotalWidth() + this.getBottomWidthPart()));
        }
        return n;
    }
    
    /**
     * Spacing of the bottom line's spec, or 0 when the shape matches the previous paragraph.
     */
    private float getBottomWidthPart() {
        float spacing = 0.0f;
        if (this.hasBorderState()) {
            final BorderSpec onEnd = BorderSpec.fromRun(this.getBottomBorderLine());
            spacing = (this.borderState.sameAsEnd() ? 0.0f : onEnd.getSpacing());
        }
        return spacing;
    }
    
    private float getCornerWidth() {
        float n = 0.0f;
        if (this.hasBorderState()) {
            n = BorderSpec.fromRun(this.getLeftBorderLine()).getTotalWidth();
        }
        return n;
    }
    
    private float getRightWidthPart() {
        float totalWidth = 0.0f;
        if (this.hasBorderState()) {
            final BorderSpec alongTop = BorderSpec.fromRun(this.getTopBorderLine());
            totalWidth = alongTop.getTotalWidth();
        }
        return totalWidth;
    }
    
    private float getTopWidthOffset() {
        float n = 0.0f;
        if (this.hasBorderState()) {
            final BorderSpec fromRun = BorderSpec.fromRun(this.getDiagonalLine());
            n = (this.borderState.sameAsEnd() ? fromRun.getTotalWidth() : 0.0f);
        }
        return n;
    }
}

/*
 * Draws the borders and fill of a table cell through BorderRenderer, using one lazily created
 * renderer for every call. Each draw call builds a CellMetrics from the paragraph and flags and
 * turns its border lines into edge specs and corner join flags. It then lays out and draws only if
 * needsDraw agrees, and resets in every case so the shared instance holds nothing between calls.
 * The side and padding hooks depend on the model's left and right collapsed states.
 */
package app.sheet;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.valroro.iphone.TEXT_RECT;

public final class CellBorderRenderer extends BorderRenderer {
    /**
     * Reused by every call; setup overwrites the model and edges each time.
     */
    private static CellBorderRenderer instance;

    private CellMetrics model;

    static {
        CellBorderRenderer.instance = null;
    }

    public CellBorderRenderer() {
        super();
    }

    private static CellBorderRenderer getInstance() {
        if(CellBorderRenderer.instance == null) {
            CellBorderRenderer.instance = new CellBorderRenderer();
        }

        return CellBorderRenderer.instance;
    }

    /**
     * Runs setup, layout, draw and reset in that order; reset runs even when nothing was drawn.
     */
    public static void draw(Canvas canvas, Paint paint, ParagraphNode paragraph, PresetFlags flags, TEXT_RECT rect, float scale) {
        CellBorderRenderer lRenderer = CellBorderRenderer.getInstance();
        lRenderer.setup(paragraph, flags);
        if(lRenderer.needsDraw()) {
            lRenderer.layout(rect, scale);
            lRenderer.draw(canvas, paint);
        }

        lRenderer.reset();
    }

    @Override
    protected final Decoration getBackground() {
        return this.model.getCellFill();
    }

    @Override
    protected final float getHorizontalPadding() {
        return this.model.getLeftOverhang();
    }

    @Override
    protected final boolean isEnabled() {
        return this.model.hasBorderState();
    }

    @Override
    protected final boolean hasBottomPadding() {
        return this.model.isLeftCollapsed();
    }

    /**
     * Left collapse switches between the inner-edge lines and the bottom side: hasLeftSide needs
     * it and hasBottomSide needs its absence, so at most one is true, and bottom padding comes
     * with the former.
     */
    @Override
    protected final boolean hasLeftSide() {
        return super.hasLeftSide() ? this.model.isLeftCollapsed() : false;
    }

    @Override
    protected final boolean hasRightSide() {
        return super.hasRightSide() ? this.model.isRightCollapsed() : false;
    }

    @Override
    protected final boolean hasBottomSide() {
        return super.hasBottomSide() ? !this.model.isLeftCollapsed() : false;
    }

    @Override
    protected final boolean hasTopPadding() {
        return this.model.isRightCollapsed();
    }

    /**
     * Right collapse likewise turns the top side off and the top padding on.
     */
    @Override
    protected final boolean hasTopSide() {
        return super.hasTopSide() ? !this.model.isRightCollapsed() : false;
    }

    /**
     * Edges are set only when the model has a border state. Otherwise they stay null from the last
     * reset, and layout and draw then leave them unread because isEnabled is false.
     */
    private void setup(ParagraphNode paragraph, PresetFlags flags) {
        this.model = new CellMetrics(paragraph, flags);
        if(this.model.hasBorderState()) {
            BorderSpec lBorderSpecDefault = BorderSpec.getDefault();

            // Mapping: left line to leftEdge, right line to topEdge, top line to rightEdge, bottom
            // line to bottomEdge, diagonal to innerEdge and outer line to innerLeftEdge; the draw
            // passes read these fields.
            this.leftEdge = BorderSpec.from(this.model.getLeftBorderLine(), false, lBorderSpecDefault);
            this.topEdge = BorderSpec.from(this.model.getRightBorderLine(), false, lBorderSpecDefault);
            this.rightEdge = BorderSpec.from(this.model.getTopBorderLine(), true, lBorderSpecDefault);
            this.bottomEdge = BorderSpec.from(this.model.getBottomBorderLine(), true, lBorderSpecDefault);
            this.innerEdge = BorderSpec.from(this.model.getDiagonalLine(), true, lBorderSpecDefault);
            this.innerLeftEdge = BorderSpec.from(this.model.getOuterLine(), true, lBorderSpecDefault);

            this.drawInnerLines = BorderRenderer.hasLines(this.leftEdge);
            this.topEnabled = BorderRenderer.hasLines(this.topEdge);
            this.rightEnabled = BorderRenderer.hasLines(this.rightEdge);
            this.bottomEnabled = BorderRenderer.hasLines(this.bottomEdge);
            this.rightSideEnabled = BorderRenderer.hasLines(this.innerLeftEdge);
            this.leftEnabled = BorderRenderer.hasLines(this.innerEdge);
            // Each join flag pairs two edges and is true only when both have lines and match in
            // style and width, per isSameBorder.
            this.topLinesEnabled = BorderRenderer.isSameBorder(this.leftEdge, this.topEdge);
            this.bottomLinesEnabled = BorderRenderer.isSameBorder(this.topEdge, this.rightEdge);
            this.bottomExtraEnabled = BorderRenderer.isSameBorder(this.rightEdge, this.bottomEdge);
            this.topExtraEnabled = BorderRenderer.isSameBorder(this.bottomEdge, this.leftEdge);
            this.rightExtraEnabled = BorderRenderer.isSameBorder(this.innerEdge, this.leftEdge);
            this.bottomSpacingEnabled = BorderRenderer.isSameBorder(this.innerEdge, this.rightEdge);
            this.leftSpacingEnabled = BorderRenderer.isSameBorder(this.innerLeftEdge, this.leftEdge);
            this.rightSpacingEnabled = BorderRenderer.isSameBorder(this.innerLeftEdge, this.rightEdge);

            // layout always applies leftPadding and rightPadding, but topPadding and bottomPadding
            // only under the collapse hooks.
            this.topPadding = this.model.getLeftBorderWidth();
            this.bottomPadding = this.model.getRightBorderWidth();
            this.leftPadding = this.model.getTopOffset();
            this.rightPadding = this.model.getLeftEdge();
        }
    }

    @Override
    protected final void reset() {
        super.reset();
        this.model = null;
    }
}

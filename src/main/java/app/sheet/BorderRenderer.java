/*
 * Draws a cell's background shading and its border lines onto an Android canvas, using edge specs
 * and on/off flags that a subclass sets before each pass. A caller runs layout first, which stores
 * the scale, grows the text rect by the border widths and paddings and builds three nested line
 * rects. Then draw paints the background and strokes each enabled edge segment by segment, and
 * reset drops the edges and rects. Corner join flags decide whether a line stops at the text rect
 * or runs into the neighbouring border. Every stroke goes through one helper that sets up the
 * shared paint, draws and rewinds the path.
 */
package app.sheet;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PathEffect;
import android.graphics.RectF;

import com.valroro.iphone.CGRect;
import com.valroro.iphone.TEXT_RECT;

import java.util.ArrayList;

public abstract class BorderRenderer {

    /**
     * Builds the path effect that gives a border its line style, sized from the given width. By
     * the order of LineStyle2, ordinal 0 (PLAIN) matches no case and yields null, which strokes a
     * solid line. Ordinals 2 to 6 are dash on/off arrays in multiples of width; for example
     * DASH_SMALL_GAP at width 2 gives 8 on and 2 off. Ordinals 1 and 7 stamp a shape along the
     * line instead.
     */
    private static PathEffect createDashEffect(LineStyle2 style, float width) {
        Path lPath;
        PathEffect lPathEffect = null;
        switch(style.ordinal()) {
            case 2: {
                lPathEffect = new DashPathEffect(new float[]{width * 2.0f, width * 2.0f}, 0.0f);
                break;
            }
            case 3: {
                lPathEffect = new DashPathEffect(new float[]{width * 4.0f, width}, 0.0f);
                break;
            }
            case 4: {
                lPathEffect = new DashPathEffect(new float[]{width * 4.0f, width * 2.0f}, 0.0f);
                break;
            }
            case 5: {
                lPathEffect = new DashPathEffect(new float[]{width * 2.0f, width * 2.0f, width * 6.0f, width * 2.0f}, 0.0f);
                break;
            }
            case 6: {
                lPathEffect = new DashPathEffect(new float[]{width * 2.0f, width * 2.0f, width * 2.0f, width * 2.0f, width * 6.0f, width * 2.0f}, 0.0f);
                break;
            }
            case 1: {
                lPath = new Path();
                // Zigzag for WAVE: one V per advance, with a peak of 2.5*width/1.5/2 on either
                // side of the line. At width 1.5 it runs from (0,-1.25) to (2.5,1.25) to (5,-1.25)
                // and repeats every 5 units, and MORPH bends it along the path.
                lPath.moveTo(0.0f, -(2.5f * width) / 1.5f / 2.0f);
                lPath.lineTo(2.5f * width / 1.5f, 2.5f * width / 1.5f / 2.0f);
                lPath.lineTo(5.0f * width / 1.5f, -(2.5f * width) / 1.5f / 2.0f);
                lPathEffect = new PathDashPathEffect(lPath, 5.0f * width / 1.5f, 0.0f, PathDashPathEffect.Style.MORPH);
                break;
            }
            case 7: {
                // Two slanted quadrilaterals per 14*width advance for DASH_DOT_STROKED, each
                // 2*width tall around the line; the first spans x from -width to 4*width, the
                // second from 4*width to 13*width.
                lPath = new Path();
                lPath.moveTo(width, -width);
                lPath.lineTo(width * 4.0f, -width);
                lPath.lineTo(width * 2.0f, width);
                lPath.lineTo(-width, width);
                lPath.lineTo(width, -width);
                lPath.close();
                lPath.moveTo(width * 6.0f, -width);
                lPath.lineTo(width * 13.0f, -width);
                lPath.lineTo(width * 11.0f, width);
                lPath.lineTo(width * 4.0f, width);
                lPath.lineTo(width * 6.0f, -width);
                lPathEffect = new PathDashPathEffect(lPath, width * 14.0f, 0.0f, PathDashPathEffect.Style.MORPH);
                break;
            }
        }

        return lPathEffect;
    }

    protected boolean bottomSpacingEnabled;
    protected float bottomPadding;
    protected BorderSpec bottomEdge;
    protected boolean bottomExtraEnabled;
    protected boolean bottomLinesEnabled;
    protected boolean bottomEnabled;
    protected boolean drawInnerLines;
    protected BorderSpec innerEdge;
    protected BorderSpec innerLeftEdge;
    protected boolean leftSpacingEnabled;
    protected float leftPadding;
    protected BorderSpec leftEdge;
    protected boolean leftEnabled;
    /**
     * Three rects, one per segment index, appended by layout and read by index in every draw loop;
     * an edge with more than three segments would index past the list.
     */
    private ArrayList lineRects;
    /**
     * Multiplier from layout units to canvas units, applied to every coordinate and stroke width
     * at draw time.
     */
    private float scale;
    protected float rightPadding;
    protected BorderSpec rightEdge;
    protected boolean rightEnabled;
    protected boolean rightExtraEnabled;
    protected boolean rightSpacingEnabled;
    protected boolean rightSideEnabled;
    /**
     * Holds the raw rect when borders are off; otherwise layout replaces it with the grown rect.
     * It is the reference for each stroke's unjoined ends and for the background.
     */
    private TEXT_RECT textRect;
    protected float topPadding;
    protected BorderSpec topEdge;
    protected boolean topEnabled;
    protected boolean topExtraEnabled;
    protected boolean topLinesEnabled;

    protected BorderRenderer() {
        super();
        // Capacity matches the three line rects that layout adds.
        this.lineRects = new ArrayList(3);
    }

    protected abstract Decoration getBackground();

    /**
     * Subtracted from the left side in layout, before leftPadding is added back.
     */
    protected abstract float getHorizontalPadding();

    /**
     * Grows rect outward by the segment length at index on each side, giving the nested rect for
     * that segment. Top uses the top edge, or the inner-left edge when only the right side is on.
     * Bottom uses the bottom edge, or the inner edge when only the left side is on; otherwise that
     * side stays put. E.g. left 10 with a left segment length of 2 gives left 8.
     */
    private TEXT_RECT expandRect(TEXT_RECT rect, int index) {
        float lLeftSideWidth = this.leftEdge.getSegmentLength(index);
        float lRightSideWidth = this.rightEdge.getSegmentLength(index);
        float lTopSideWidth = 0.0f;
        if(this.hasTopSide()) {
            lTopSideWidth = this.topEdge.getSegmentLength(index);
        }
        else if(this.hasRightSide()) {
            lTopSideWidth = this.innerLeftEdge.getSegmentLength(index);
        }

        float lBottomSideLength = 0.0f;
        if(this.hasBottomSide()) {
            lBottomSideLength = this.bottomEdge.getSegmentLength(index);
        }
        else if(this.hasLeftSide()) {
            lBottomSideLength = this.innerEdge.getSegmentLength(index);
        }

        float lLeftBound = rect.left - lLeftSideWidth;
        float lRightBound = rect.right + lRightSideWidth;
        float lTopBound = rect.top - lTopSideWidth;
        float lBottomBound = rect.bottom + lBottomSideLength;

        return new TEXT_RECT(new RectF(lLeftBound, lTopBound, lRightBound, lBottomBound));
    }

    /**
     * The background is painted before the enabled check, so shading shows even without borders.
     * Then come the vertical left lines (drawTopLines), the horizontal top lines (drawLeftLines)
     * and the vertical right lines (drawBottomLines) with their cap. Last comes either the bottom
     * side with its cap or the inner-edge lines. Later strokes paint over earlier ones where they
     * meet.
     */
    protected final void draw(Canvas canvas, Paint paint) {
        this.drawBackground(canvas, paint);
        if(!this.isEnabled()) {
            return;
        }
        else {
            if(this.drawInnerLines) {
                this.drawTopLines(canvas, paint);
            }

            if(this.hasTopSide()) {
                this.drawLeftLines(canvas, paint);
            }

            if(this.hasRightLine()) {
                this.drawBottomLines(canvas, paint);
                if(this.rightEdge.showSpacing) {
                    this.drawRightCap(canvas, paint);
                }
            }

            if(this.hasBottomSide()) {
                this.drawBottomSides(canvas, paint);
                if(this.bottomEdge.showSpacing) {
                    this.drawBottomCap(canvas, paint);
                }

                // Returning here means the inner-edge lines below are drawn only when there is no
                // bottom side.
                return;

            }

            if(this.hasLeftSide()) {
                this.drawTopSides(canvas, paint);
            }
        }
    }

    protected abstract boolean isEnabled();

    /**
     * Fills the scaled text rect with the subclass's decoration. The pattern colour defaults to
     * black and the fill colour to 0, which has alpha 0, so a missing fill paints nothing.
     */
    private void drawBackground(Canvas canvas, Paint paint) {
        Decoration lDecoration = this.getBackground();
        if(lDecoration == null) {
            return;
        }

        // Converted to canvas units with the same scale as the strokes; the rect is the grown one
        // only when layout ran with borders enabled.
        CGRect lCGRect = new CGRect(this.textRect.left * this.scale, this.textRect.top * this.scale, this.textRect.width() * this.scale, this.textRect.height() * this.scale);
        drawShading(canvas, paint, lCGRect, lDecoration, Color.BLACK, 0);
    }

    /**
     * Paints a shading over rect: the fill colour (the decoration's second value) first, then the
     * pattern colour (its first value) at the share of the area that the pattern covers (5% for
     * pct5, all of it for solid, half for a stripe or cross, a quarter for a thin one, none for
     * clear). An automatic or missing colour takes the given default (Android colours, ARGB); a
     * transparent default paints nothing.
     */
    private static void drawShading(Canvas canvas, Paint paint, RectF rect, Decoration shading, int patternDefault,
            int fillDefault) {
        IntFlag fill = shading.getSecond();
        int fillColor = (fill == null || fill.flag) ? fillDefault : fill.getValue();
        IntFlag pattern = shading.getFirst();
        int patternColor = (pattern == null || pattern.flag) ? patternDefault : pattern.getValue();
        // Saves the caller's colour and style so they can be put back at the end, since the fill
        // steps below change both.
        int oldColor = paint.getColor();
        Paint.Style oldStyle = paint.getStyle();
        paint.setStyle(Paint.Style.FILL);
        if (Color.alpha(fillColor) != 0) {
            paint.setColor(fillColor);
            canvas.drawRect(rect, paint);
        }
        double coverage = patternCoverage(shading.getStyle());
        if (coverage > 0.0 && Color.alpha(patternColor) != 0) {
            // Pattern alpha is scaled by coverage and rounded: alpha 255 at 0.5 coverage gives
            // 128, so the pattern is drawn as a flat translucent layer over the fill.
            int alpha = (int) (Color.alpha(patternColor) * coverage + 0.5);
            paint.setColor(Color.argb(alpha, Color.red(patternColor), Color.green(patternColor), Color.blue(patternColor)));
            canvas.drawRect(rect, paint);
        }
        paint.setColor(oldColor);
        paint.setStyle(oldStyle);
    }

    /**
     * Share of the area that a shading pattern paints in its pattern colour: the percentage of a
     * pctN pattern (pct12, pct37, pct62 and pct87 stand for 12.5, 37.5, 62.5 and 87.5), 1 for
     * solid, 0 for clear and nil, 0.5 for the stripes and crosses and 0.25 for their thin forms.
     */
    private static double patternCoverage(FillPattern pattern) {
        String name = pattern.name();
        double coverage;
        if (name.startsWith("_dspt_pct")) {
            // The prefix is nine characters, so _dspt_pct37 yields 37, then 37.5 after the half
            // step, then 0.375. A non-numeric suffix makes parseInt throw.
            coverage = Integer.parseInt(name.substring(9));
            if (coverage == 12 || coverage == 37 || coverage == 62 || coverage == 87) {
                coverage += 0.5;
            }
            coverage /= 100.0;
        } else if (pattern == FillPattern._dspt_solid) {
            coverage = 1.0;
        } else if (pattern == FillPattern._dspt_clear || pattern == FillPattern._dspt_nil) {
            coverage = 0.0;
        } else if (name.startsWith("_dspt_thin")) {
            coverage = 0.25;
        } else {
            coverage = 0.5;
        }
        return coverage;
    }

    /**
     * Strokes an undashed black horizontal line, spacing wide, at the bottom of the text rect copy
     * inset by minus (length + spacing/2). It runs from the text rect's left to the copy's right
     * plus half the spacing. E.g. length 3 and spacing 2 give an inset of -4.
     */
    private void drawBottomCap(Canvas canvas, Paint paint) {
        float lBottomBorderLength = this.bottomEdge.getLength();
        float lBottomBorderSpacing = this.bottomEdge.getSpacing();
        float lCapWidth = lBottomBorderLength + lBottomBorderSpacing / 2.0f;

        TEXT_RECT lInflatedRect = this.textRect.copyTextRect();
        lInflatedRect.inset(-lCapWidth, -lCapWidth);

        float lBottom = lInflatedRect.bottom * this.scale;
        float lLeft = this.textRect.left * this.scale;
        float lRight = (lInflatedRect.right * this.scale) + (this.bottomEdge.getSpacing() / 2.0f * this.scale);

        Path lPath = GraphicsUtils.sharedPath();
        int lColor = Color.BLACK;
        GraphicsUtils.moveTo(lPath, lLeft, lBottom);
        GraphicsUtils.lineTo(lPath, lRight, lBottom);
        strokePath(canvas, paint, lPath, this.bottomEdge.getSpacing() * this.scale, lColor, null);
    }

    /**
     * Strokes the right border as vertical lines, one per right-edge segment, each centred in its
     * band at the line rect's right plus half the segment width. Segments run from last to first,
     * so segment 0 is painted over the others.
     */
    private void drawBottomLines(Canvas canvas, Paint paint) {
        int lLastIndex = this.rightEdge.getSegmentCount();--lLastIndex;
        int i = lLastIndex;

        while(i >= 0) {
            TEXT_RECT lLineRect = (TEXT_RECT)this.lineRects.get(i);
            float lTop = this.textRect.top;
            float lRectTop = lLineRect.top;
            // With bottomLinesEnabled the line runs up past this line rect's top by the top edge's
            // offset. Otherwise it starts at the text rect top. Segment 0 under
            // rightSpacingEnabled is raised by the last inner-left offset; any other case is
            // raised by the total inner-left width when bottomSpacingEnabled is set.
            if(this.bottomLinesEnabled) {
                lTop = lRectTop - this.topEdge.getOffset(i);
            }
            else if(!this.rightSpacingEnabled || i != 0) {
                if(this.bottomSpacingEnabled) {
                    lTop -= this.innerLeftEdge.getTotalWidth();
                }
            }
            else {
                lTop = lTop - this.innerLeftEdge.getOffset(this.innerLeftEdge.getSegmentCount() - 1);
            }

            // The bottom extends by the bottom edge's offset with bottomExtraEnabled, else by the
            // inner edge's offset with rightExtraEnabled, else it stops at the text rect bottom.
            float lBottom = this.bottomExtraEnabled ? lLineRect.bottom + this.bottomEdge.getOffset(i) : this.rightExtraEnabled ? lLineRect.bottom + this.innerEdge.getOffset(i) : this.textRect.bottom;

            float lRectRight = lLineRect.right;
            float lRightBorderWidth = this.rightEdge.getOffset(i);
            float lXPos = (lRectRight + lRightBorderWidth / 2.0f) * this.scale;

            Path lPath = GraphicsUtils.sharedPath();
            GraphicsUtils.moveTo(lPath, lXPos, lTop * this.scale);
            GraphicsUtils.lineTo(lPath, lXPos, lBottom * this.scale);
            float lPathEffect = lRightBorderWidth * this.scale;

            int lColor = this.rightEdge.getColor(i);
            PathEffect lEffect = createDashEffect(this.rightEdge.getStyleAt(i), lRightBorderWidth);

            strokePath(canvas, paint, lPath, lPathEffect, lColor, lEffect);

            --i;
        }
    }

    /**
     * Strokes the bottom border as horizontal lines, one per bottom-edge segment, centred half a
     * segment width below its line rect, last segment first. topExtraEnabled and
     * bottomExtraEnabled decide whether the left and right ends join.
     */
    private void drawBottomSides(Canvas canvas, Paint paint) {
        int lLastIndex = this.bottomEdge.getSegmentCount();--lLastIndex;
        int i = lLastIndex;

        while(i >= 0) {
            TEXT_RECT lLineRect = (TEXT_RECT) this.lineRects.get(i);
            float lYPos = lLineRect.bottom + this.bottomEdge.getOffset(i) / 2.0f;
            Path lPath = GraphicsUtils.sharedPath();

            float lBottomBorderWidth = this.bottomEdge.getOffset(i);

            boolean lRectInterior = this.topExtraEnabled;
            boolean lRectExterior = this.bottomExtraEnabled;
            this.addHorizontalPath(lPath, i, lLineRect, lYPos, lRectInterior, lRectExterior);

            float lScaledPathEffect = lBottomBorderWidth * this.scale;
            int lColor = this.bottomEdge.getColor(i);
            PathEffect lEffect = createDashEffect(this.bottomEdge.getStyleAt(i), lBottomBorderWidth);

            strokePath(canvas, paint, lPath, lScaledPathEffect, lColor, lEffect);

            --i;
        }
    }

    /**
     * Strokes the top edge as horizontal lines half a segment width above each line rect top, last
     * segment first. topLinesEnabled and bottomLinesEnabled are the end joins.
     */
    private void drawLeftLines(Canvas canvas, Paint paint) {
        int lLastIndex = this.topEdge.getSegmentCount();--lLastIndex;
        int i = lLastIndex;

        while(i >= 0) {
            TEXT_RECT lLineRect = (TEXT_RECT)this.lineRects.get(i);
            float lTopBorderWidth = this.topEdge.getOffset(i);
            float lYPos = lLineRect.top - lTopBorderWidth / 2.0f;

            Path lPath = GraphicsUtils.sharedPath();
            boolean lRectInterior = this.topLinesEnabled;
            boolean lRectExterior = this.bottomLinesEnabled;
            this.addHorizontalPath(lPath, i, lLineRect, lYPos, lRectInterior, lRectExterior);

            float lScaledPathEffect = lTopBorderWidth * this.scale;
            int lColor = this.topEdge.getColor(i);
            PathEffect lEffect = createDashEffect(this.topEdge.getStyleAt(i), lTopBorderWidth);

            strokePath(canvas, paint, lPath, lScaledPathEffect, lColor, lEffect);

            --i;
        }
    }

    /**
     * Strokes an undashed black vertical line, spacing wide, at the right of the text rect copy
     * inset by minus (length + spacing/2). It runs from that copy's bottom, lowered by the bottom
     * padding, up to the text rect top, raised by the top padding. The paddings count only when
     * the subclass reports them; here both checks return false.
     */
    private void drawRightCap(Canvas canvas, Paint paint) {
        float lRightBorderLength = this.rightEdge.getLength();
        float lRightBorderSpacing = this.rightEdge.getSpacing();

        float lOutdent = 0.0f;
        if(this.hasBottomPadding()) {
            // Scaled here because it is added to edges that are already in canvas units.
            lOutdent = this.bottomPadding * this.scale;
        }

        float lIndent = 0.0f;
        if(this.hasTopPadding()) {
            lIndent = this.topPadding * this.scale;
        }

        float lCapWidth = lRightBorderLength + lRightBorderSpacing / 2.0f;

        TEXT_RECT lInflatedRect = this.textRect.copyTextRect();
        lInflatedRect.inset(-lCapWidth, -lCapWidth);

        float lRightEdge = lInflatedRect.right * this.scale;

        float lBottomEdge = lInflatedRect.bottom * this.scale;
        lBottomEdge = lBottomEdge + lOutdent;

        float lTopEdge = this.textRect.top * this.scale;
        lTopEdge = lTopEdge - lIndent;

        Path lPath = GraphicsUtils.sharedPath();
        int lColor = Color.BLACK;
        GraphicsUtils.moveTo(lPath, lRightEdge, lBottomEdge);
        GraphicsUtils.lineTo(lPath, lRightEdge, lTopEdge);
        strokePath(canvas, paint, lPath, this.rightEdge.getSpacing() * this.scale, lColor, null);
    }

    /**
     * Strokes the left border as vertical lines, one per left-edge segment, centred at the line
     * rect's left minus half the segment width, last segment first, from the chosen bottom up to
     * the chosen top.
     */
    private void drawTopLines(Canvas canvas, Paint paint) {
        int lLastIndex = this.leftEdge.getSegmentCount();--lLastIndex;
        int i = lLastIndex;

        while(i >= 0) {
            TEXT_RECT lLineRect = (TEXT_RECT)this.lineRects.get(i);
            float lLeftBorderWidth = this.leftEdge.getOffset(i);

            float lBottom = this.textRect.bottom;
            float lRectBottom = lLineRect.bottom;
            // The bottom runs past the line rect by the bottom edge's offset with topExtraEnabled,
            // by the inner edge's offset with rightExtraEnabled, and otherwise stays at the text
            // rect bottom.
            if(this.topExtraEnabled) {
                lBottom = lRectBottom + this.bottomEdge.getOffset(i);
            }
            else if(this.rightExtraEnabled) {
                lBottom = lRectBottom + this.innerEdge.getOffset(i);
            }

            float lTop = this.textRect.top;
            float lRectTop = lLineRect.top;
            // With topLinesEnabled the top reaches past the line rect top by the top edge's
            // offset. Otherwise, under leftSpacingEnabled, segment 0 is raised by the last
            // inner-left offset and other segments by the total inner-left width. Without
            // leftSpacingEnabled there is no raise.
            if(this.topLinesEnabled) {
                lTop = lRectTop - this.topEdge.getOffset(i);
            }
            else {
                if(!this.leftSpacingEnabled || i != 0) {
                    lTop -= this.leftSpacingEnabled ? innerLeftEdge.getTotalWidth() : 0.0f;
                }
                else {
                    lTop -= innerLeftEdge.getOffset(innerLeftEdge.getSegmentCount() - 1);
                }
            }

            float lXPos = (lLineRect.left - lLeftBorderWidth / 2.0f) * this.scale;

            Path lPath = GraphicsUtils.sharedPath();
            GraphicsUtils.moveTo(lPath, lXPos, lBottom * this.scale);
            GraphicsUtils.lineTo(lPath, lXPos, lTop * this.scale);
            float lScaledPathEffect = lLeftBorderWidth * this.scale;
            int lColor = this.leftEdge.getColor(i);
            PathEffect lEffect = createDashEffect(this.leftEdge.getStyleAt(i), lLeftBorderWidth);

            strokePath(canvas, paint, lPath, lScaledPathEffect, lColor, lEffect);

            --i;
        }
    }

    /**
     * Strokes the inner edge as horizontal lines half a segment width below each line rect bottom,
     * last segment first. rightExtraEnabled and bottomSpacingEnabled are the end joins.
     */
    private void drawTopSides(Canvas canvas, Paint paint) {
        int lLastIndex = this.innerEdge.getSegmentCount();--lLastIndex;
        int i = lLastIndex;

        while(i >= 0) {
            TEXT_RECT lLineRect = (TEXT_RECT)this.lineRects.get(i);
            float lInnerBorderWidth = this.innerEdge.getOffset(i);
            Path lPath = GraphicsUtils.sharedPath();
            this.addVerticalPath(lPath, i, lLineRect.bottom + lInnerBorderWidth / 2.0f, this.rightExtraEnabled, this.bottomSpacingEnabled);

            float lScaledPathEffect = lInnerBorderWidth * this.scale;
            int lColor = this.innerEdge.getColor(i);
            PathEffect lEffect = createDashEffect(this.innerEdge.getStyleAt(i), lInnerBorderWidth);

            strokePath(canvas, paint, lPath, lScaledPathEffect, lColor, lEffect);

            --i;
        }
    }

    /**
     * Appends one horizontal line at position, drawn from right to left. A joined end goes to the
     * line rect's edge, pushed out by that side's segment offset. An unjoined end stays at the
     * text rect edge, pushed out by the side's full length only when that side is drawn
     * (drawInnerLines on the left, hasRightLine on the right). E.g. text right 100 with right
     * length 6 gives 106 unjoined with the right line on, and 100 without it.
     */
    private void addHorizontalPath(Path path, int index, TEXT_RECT rect, float position, boolean joinLeft, boolean joinRight) {
        float lRightBound;
        float lLeftBound;
        float lRectRightEdge = rect.right;
        float lRightBorderWidth = this.rightEdge.getOffset(index);
        float lInflatedRightEdge = lRectRightEdge + lRightBorderWidth;
        float lTextRightEdge = this.textRect.right;
        float lTextRightEdgeMaxOffset = this.rightEdge.getLength();
        float lTextRightEdgeAdjusted = lTextRightEdge + lTextRightEdgeMaxOffset;

        float lRectLeftEdge = rect.left;
        float lLeftBorderWidth = this.leftEdge.getOffset(index);
        float lInflatedLeftEdge = lRectLeftEdge - lLeftBorderWidth;
        float lTextLeftEdge = this.textRect.left;
        float lTextLeftEdgeMaxOffset = this.leftEdge.getLength();
        float lTextLeftEdgeAdjusted = lTextLeftEdge - lTextLeftEdgeMaxOffset;

        if(joinLeft) {
            lLeftBound = lInflatedLeftEdge;
        }
        else {
            lLeftBound = this.drawInnerLines ? lTextLeftEdgeAdjusted : lTextLeftEdge;
        }

        if(joinRight) {
            lRightBound = lInflatedRightEdge;
        }
        else {
            lRightBound = this.hasRightLine() ? lTextRightEdgeAdjusted : lTextRightEdge;
        }

        float lYPos = position * this.scale;
        GraphicsUtils.moveTo(path, lRightBound * this.scale, lYPos);
        GraphicsUtils.lineTo(path, lLeftBound * this.scale, lYPos);
    }

    /**
     * Also appends a horizontal line at position, but rects and side offsets come from a mirrored
     * index, so the outer segments share rect 0: with three inner segments, indices 0, 1, 2 map to
     * 0, 1, 0. Unjoined ends always extend by the side's segment 0 offset.
     */
    private void addVerticalPath(Path path, int index, float position, boolean joinLeft, boolean joinRight) {
        TEXT_RECT lLineRect = (TEXT_RECT)this.lineRects.get(GraphicsUtils.minInt(index, this.innerEdge.getSegmentCount() - 1 - index));
        float lLineRectRightEdge = lLineRect.right;
        float lRightBorderWidth = this.rightEdge.getOffset(GraphicsUtils.minInt(index, this.innerEdge.getSegmentCount() - 1 - index));
        float lInflatedRightEdge = lLineRectRightEdge + lRightBorderWidth;

        float lTextRightEdge = this.textRect.right;
        float lTextRightEdgeMaxOffset = this.rightEdge.getOffset(0);
        float lTextRightEdgeAdjusted = lTextRightEdge + lTextRightEdgeMaxOffset;

        float lLineRectLeftEdge = lLineRect.left;
        float lLeftBorderWidth = this.leftEdge.getOffset(GraphicsUtils.minInt(index, this.innerEdge.getSegmentCount() - 1 - index));
        float lInflatedLeftEdge = lLineRectLeftEdge - lLeftBorderWidth;

        float lTextLeftEdge = this.textRect.left;
        float lTextLeftEdgeMaxOffset = this.leftEdge.getOffset(0);
        float lTextLeftEdgeAdjusted = lTextLeftEdge - lTextLeftEdgeMaxOffset;

        float lLeftBound = joinLeft ? lInflatedLeftEdge : lTextLeftEdgeAdjusted;
        float lRightBound = joinRight ? lInflatedRightEdge : lTextRightEdgeAdjusted;
        lLeftBound *= this.scale;
        lRightBound *= this.scale;
        float lYPos = position * this.scale;

        GraphicsUtils.moveTo(path, lRightBound, lYPos);
        GraphicsUtils.lineTo(path, lLeftBound, lYPos);
    }

    /**
     * Padding hooks default to off; a subclass overrides them to make layout and the right cap add
     * topPadding and bottomPadding.
     */
    protected boolean hasBottomPadding() {
        return false;
    }

    /**
     * The side checks report flags that a subclass sets before layout; subclasses may narrow them
     * further.
     */
    protected boolean hasBottomSide() {
        return this.bottomEnabled;
    }

    protected boolean hasLeftSide() {
        return this.leftEnabled;
    }

    protected boolean hasRightLine() {
        return this.rightEnabled;
    }

    protected boolean hasRightSide() {
        return this.rightSideEnabled;
    }

    protected boolean hasTopPadding() {
        return false;
    }

    protected boolean hasTopSide() {
        return this.topEnabled;
    }

    /**
     * True when borders are enabled or hasDecoration accepts the background, so a bordered or
     * shaded cell is laid out and drawn and any other is skipped.
     */
    protected final boolean needsDraw() {
        boolean lNeedsDraw = true;

        if(this.isEnabled() || RefCountedObject.hasDecoration(this.getBackground())) {
            return lNeedsDraw;
        }

        return false;
    }

    /**
     * Drops every edge, the text rect and the line rects, so a reused renderer starts clean. The
     * clear matters because layout appends three rects each time; without it, indices 0 to 2 would
     * still point at the previous cell's rects.
     */
    protected void reset() {
        this.lineRects.clear();
        this.leftEdge = null;
        this.topEdge = null;
        this.rightEdge = null;
        this.bottomEdge = null;
        this.innerLeftEdge = null;
        this.innerEdge = null;
        this.textRect = null;
    }

    /**
     * A null spec or a spec with no segments counts as no border, which keeps the matching draw
     * pass off.
     */
    protected static boolean hasLines(BorderSpec spec) {
        if(spec == null || spec.getSegmentCount() <= 0) {
            return false;
        }

        return true;
    }

    /**
     * Must run before draw. The scale and raw rect are kept even when borders are off, so the
     * background can still be painted. Only an enabled renderer grows the rect and builds the line
     * rects, which needs leftEdge and rightEdge to be set.
     */
    protected final void layout(TEXT_RECT rect, float scale) {
        this.scale = scale;
        this.textRect = rect;
        if(!this.isEnabled()) {
            return;
        }

        // grow the text rect by the outer border widths and paddings
        float lTopEdge = rect.top + (this.hasTopSide() ? -this.topEdge.offset : 0.0f) + (this.hasTopPadding() ? -this.topPadding : 0.0f);

        boolean lHasBottomPadding = this.hasBottomPadding();
        // Bottom grows by the bottom edge's offset, or by the inner edge's offset when there is no
        // bottom side and the inner edge is set, plus the bottom padding either way.
        float lBottomEdge = rect.bottom + (this.hasBottomSide() ? this.bottomEdge.offset + (lHasBottomPadding ? this.bottomPadding : 0.0f) : (this.innerEdge != null ? this.innerEdge.offset : 0.0f) + (lHasBottomPadding ? this.bottomPadding : 0.0f));

        // E.g. left 10, offset 2, horizontal padding 1 and leftPadding 0.5 give 7.5. The right
        // side only adds its offset and subtracts rightPadding.
        float lLeftEdge = rect.left - this.leftEdge.offset;
        lLeftEdge -= this.getHorizontalPadding();
        lLeftEdge += this.leftPadding;

        float lRightEdge = rect.right + this.rightEdge.offset;
        lRightEdge -= this.rightPadding;

        this.textRect = new TEXT_RECT(new RectF(lLeftEdge, lTopEdge, lRightEdge, lBottomEdge));
        // Each line rect grows the already-grown text rect by its own segment lengths, giving
        // three nested rects.
        int i = 0;
        while(i < 3) {
            this.lineRects.add(this.expandRect(this.textRect, i));
            ++i;
        }
    }

    /**
     * Two edges join at a corner when both have lines, share a style or one is the other's
     * opposite, and have exactly equal widths, compared with ==.
     */
    protected static boolean isSameBorder(BorderSpec first, BorderSpec second) {
        boolean result = false;
        if((BorderRenderer.hasLines(first)) && (BorderRenderer.hasLines(second))) {
            if(first.borderStyle == second.borderStyle || first.borderStyle == BorderSpec.getOpposite(second.borderStyle)) {
                if(first.width == second.width) {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Strokes path with the given width, colour and effect, then rewinds the path and clears the
     * effect so the next stroke starts from an empty path with no dash. Style, antialiasing,
     * colour and width stay set on the paint afterwards.
     */
    private static void strokePath(Canvas canvas, Paint paint, Path path, float strokeWidth, int color, PathEffect effect) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        paint.setPathEffect(effect);
        canvas.drawPath(path, paint);
        path.rewind();
        paint.setPathEffect(null);
    }
}

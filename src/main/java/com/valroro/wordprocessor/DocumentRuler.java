/*
 * Keeps three indent markers and one marker per tab stop positioned over the ruler, and writes
 * dragged marker positions back into the paragraph properties. Positions are converted between
 * document points and pixels using the zoom, the pixels-per-point value and a page offset built
 * from the scroll origin. setZoom, setOrigin, setTextArea, setDocument and refresh all run
 * updateMovers, then layoutTabStops, then invalidate. layoutTabStops first reconciles the tab stop
 * views with the document's tab stops. The marker callbacks convert a view's pixel position back
 * into points, store it in the document and notify the listener, so listener, zoom, textArea and
 * document must be set before any drag is reported.
 */
package com.valroro.wordprocessor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.valroro.iphone.CGPoint;
import com.valroro.iphone.CGRect;
import com.valroro.iphone.PIXEL_POINT;
import com.valroro.iphone.RulerBase;
import com.valroro.o2.api.R;

import java.util.ArrayList;

import app.sheet.FixedRateTimer;
import app.sheet.GraphicsUtils;
import app.sheet.ParagraphProperties4;
import app.sheet.RulerListener;
import app.sheet.RulerMoveListener;
import app.sheet.RulerRefreshTimer;
import app.sheet.TabStop2;
import app.sheet.TabStopMoverListener;
import app.sheet.TabStops2;
import app.sheet.TabStopType;

/**
 * A tool for manipulating text indent and tab stops,
 */
public class DocumentRuler extends RulerBase implements RulerMoveListener, TabStopMoverListener {

    /**
     * Gets onRulerDetached, onRulerChanged, onRulerAttached, onRulerInvalidated and onWidthChanged
     * from the drag and touch handlers; those handlers call it without a null check.
     */
    public RulerListener listener;
    /**
     * Pixel widths from dimension resources; half of each is subtracted so a marker view is
     * centred on its anchor x.
     */
    private final int moverWidth, tabStopWidth;
    private RulerBarMoverView leftIndentMover, rightIndentMover, firstLineMover;
    private ArrayList<TabStopMoverView> tabStopViews;
    /**
     * Zero until setZoom is called, so toPixels returns 0 and the callbacks' divisions by zoom
     * have no finite result before then.
     */
    private float zoom = 0.0f;
    /**
     * Always zoom / 72; it scales the text area edges, while toPixels scales indents and tab
     * positions by zoom itself.
     */
    private float pixelsPerPoint = 0.0f;
    /**
     * Text area in points; while it is null, updateMovers, layoutTabStops and getRulerRect leave
     * positions alone.
     */
    private RectF textArea;
    ParagraphProperties4 document;
    /**
     * Only origin.x is read, as the horizontal scroll position subtracted from offset.x.
     */
    private PointF origin;
    PointF offset;
    /**
     * baseRect is scaled by pixelsPerPoint / baseScale, where baseScale is pixelsPerPoint when the
     * rectangle was stored.
     */
    private RectF baseRect;
    private float baseScale;
    /**
     * Non-null only while the refresh timer runs; onTouchEvent branches on this.
     */
    private FixedRateTimer autoScroller;

    /**
     * Default Constructor.
     */
    public DocumentRuler(Context aContext) {
        this(aContext, null);
    }

    /**
     * Default Constructor.
     */
    public DocumentRuler(Context aContext, AttributeSet setup) {
        super(aContext, setup);
        // Both widths are read once, so the markers keep these sizes for the life of the view.
        moverWidth = getResources().getDimensionPixelSize(R.dimen.o2__ruler_mover_width);
        tabStopWidth = getResources().getDimensionPixelSize(R.dimen.o2__ruler_tab_stop_width);
        // initialize fields to good values
        minValue = 0;
        maxValue = 8.25;
        labelScale = 1;
        majorTickInterval = 8;
        minorTicks = true;
        textShadow = true;
        origin = GraphicsUtils.newPointF();
        offset = GraphicsUtils.newPointF();
        baseRect = GraphicsUtils.newRectF();
        // The markers start as 1x1 views and are given real bounds only by updateMovers; the left
        // and right indent markers pass true and the first-line marker passes false.
        leftIndentMover = new RulerBarMoverView(this.getContext(),
                CGRect.of(0.0F, 0.0F, 1.0F, 1.0F), true);
        rightIndentMover = new RulerBarMoverView(this.getContext(),
                CGRect.of(0.0F, 0.0F, 1.0F, 1.0F), true);
        firstLineMover = new RulerBarMoverView(this.getContext(),
                CGRect.of(0.0F, 0.0F, 1.0F, 1.0F), false);
        this.addView(leftIndentMover);
        this.addView(rightIndentMover);
        this.addView(firstLineMover);
        // Kept hidden until setDocument calls showMovers, so no marker shows before a paragraph is
        // set.
        leftIndentMover.setVisibility(View.INVISIBLE);
        rightIndentMover.setVisibility(View.INVISIBLE);
        firstLineMover.setVisibility(View.INVISIBLE);
        // Routes each marker's release back to onRulerMoved, which tells the three markers apart
        // by identity.
        leftIndentMover.listener = this;
        rightIndentMover.listener = this;
        firstLineMover.listener = this;
        this.setBackgroundColor(Color.DKGRAY);
        tabStopViews = new ArrayList<TabStopMoverView>();
        document = null;
        this.setClipChildren(false); // the movers may draw outside their bounds
    }

    /**
     * compute the offset to the page
     */
    private PIXEL_POINT getPageOffset() {
        // Page left edge in ruler pixels, e.g. offset.x 40 and origin.x 100 give -60; y comes from
        // offset.y alone.
        return new PIXEL_POINT(offset.x - origin.x, offset.y);
    }

    /**
     * Returns the base rectangle scaled by the zoom change since it was set.
     */
    @Override
    protected final RectF getTargetBounds() {
        // Example: a rectangle stored at pixelsPerPoint 1 is returned at double size once
        // pixelsPerPoint is 2.
        float zoom = pixelsPerPoint / baseScale;
        return new RectF(baseRect.left * zoom,
                baseRect.top * zoom, baseRect.right * zoom, baseRect.bottom * zoom);
    }

    /**
     * set the target bounds
     */
    protected final void setBaseRect(RectF field) {
        // Records the scale at storage time so getTargetBounds can scale by the later change.
        baseScale = pixelsPerPoint;
        baseRect = field;
    }

    /**
     * Resets the zoom according to the caller
     */
    private void setZoomValue(float value) {
        zoom = value;
        // Example: 144 gives 2 pixels per point.
        pixelsPerPoint = value / 72.0f;
    }

    /**
     * convert using the zoom
     */
    private float toPixels(double value) {
        return (float) (value * zoom);
    }

    /**
     * User asked to update the position of the movers
     */
    private void updateMovers() {
        // The margins are the text area's left and right edges in pixels: pageOffset.x -60,
        // textArea.left 72 and pixelsPerPoint 2 give a left margin of 84.
        PIXEL_POINT pageOffset = getPageOffset();
        if (textArea != null) {
            float leftMargin = (float) (pageOffset.x + (double) textArea.left * pixelsPerPoint);
            float rightMargin = (float) (pageOffset.x + (double) (textArea.left + textArea.width()) * pixelsPerPoint);
            // With no document the markers keep their previous bounds and stay in whatever
            // visibility they had.
            if (document != null) {
                float indentWidth = toPixels(document.getIndentWidth());
                // The right marker's distance from the text edge comes from the spacing's
                // space-after value, or 0 when the document has no spacing.
                float bodyIndent = toPixels(document.getSpacing() != null ? document.getSpacing().getSpaceAfter() : 0.0);
                float leftIndent = toPixels(document.getLeftIndent());
                // When reversed every distance is measured leftward from the right margin, and the
                // right marker is measured from the left margin.
                if (this.reversed) {
                    int leftAnchor = (int) (rightMargin - leftIndent - indentWidth - (moverWidth / 2));
                    // The first-line marker fills the top half of the ruler; the two indent
                    // markers fill the bottom half.
                    firstLineMover.layout(leftAnchor, 0, leftAnchor + moverWidth, 0 + this.getHeight() / 2);
                    leftAnchor = (int) (rightMargin - indentWidth - (moverWidth / 2));
                    leftIndentMover.layout(leftAnchor, this.getHeight() / 2, leftAnchor + moverWidth, this.getHeight() / 2 + this.getHeight() / 2);
                    leftAnchor = (int) (leftMargin + bodyIndent - (moverWidth / 2));
                    rightIndentMover.layout(leftAnchor, this.getHeight() / 2, leftAnchor + moverWidth, this.getHeight() / 2 + this.getHeight() / 2);
                    this.firstLineMover.invalidate();
                    this.leftIndentMover.invalidate();
                    this.rightIndentMover.invalidate();
                } else {
                    // The first-line marker sits at leftIndent plus indentWidth from the left
                    // margin, the left marker at indentWidth alone; e.g. margin 84, sums of 30 and
                    // 10 pixels with width 20 give left edges 104 and 84.
                    int leftAnchor = (int) (leftMargin + leftIndent + indentWidth - (moverWidth / 2));
                    firstLineMover.layout(leftAnchor, 0, leftAnchor + moverWidth, 0 + this.getHeight() / 2);
                    leftAnchor = (int) (leftMargin + indentWidth - (moverWidth / 2));
                    leftIndentMover.layout(leftAnchor, this.getHeight() / 2, leftAnchor + moverWidth, this.getHeight() / 2 + this.getHeight() / 2);
                    leftAnchor = (int) (rightMargin - bodyIndent - (moverWidth / 2));
                    rightIndentMover.layout(leftAnchor, this.getHeight() / 2, leftAnchor + moverWidth, this.getHeight() / 2 + this.getHeight() / 2);
                    this.firstLineMover.invalidate();
                    this.leftIndentMover.invalidate();
                    this.rightIndentMover.invalidate();
                }
            }
        }
    }

    /**
     * reposition the tab stops on the ruler
     */
    private void layoutTabStops() {
        if (GraphicsUtils.isNotNull(textArea)) {
            // Views are added or removed first so that every view laid out below still matches a
            // tab stop in the document.
            this.syncTabStops();
            int count = tabStopViews.size();
            for (int i = 0; i < count; ++i) {
                TabStopMoverView stop = tabStopViews.get(i);
                float offset = toPixels(stop.stopPosition);
                // positionFor shifts the view left so its marker point, not its left edge, falls
                // on the stop position; reversed adds it back twice so the shift mirrors to the
                // other side.
                offset -= stop.positionFor(tabStopWidth);
                PIXEL_POINT pageOffset = getPageOffset();
                if (this.reversed) {
                    float x = (float) (pageOffset.x + (double) (textArea.left + textArea.width()) * pixelsPerPoint);
                    offset += 2 * stop.positionFor(tabStopWidth);
                    // In reversed mode the view is placed leftward from the right text edge by the
                    // shifted offset.
                    stop.layout((int) (x - offset), 0, (int) (x - offset + tabStopWidth), this.getHeight());
                } else {
                    float x = (float) (pageOffset.x + (double) textArea.left * pixelsPerPoint);
                    stop.layout((int) (x + offset), 0, (int) (x + offset + tabStopWidth), this.getHeight());
                }
                stop.invalidate();
            }
        }
    }

    /**
     * Resets the zoom amount that's used in the drawing.
     * resets our internal constants, repositions our movers,
     * invalidates the display
     */
    public final void setZoom(float value) {
        setZoomValue(value);
        updateMovers();
        layoutTabStops();
        invalidate();
    }

    /**
     * Resets the x coordinate of our current view. This is used to determine
     * which portion of the ruler will be displayed.
     */
    public final void setOrigin(float x, float y) {
        // Only a change of x repositions and redraws, and that branch stores x alone; when x is
        // unchanged, x and y are stored without a redraw.
        if (origin.x != x) {
            origin.x = x;
            updateMovers();
            layoutTabStops();
            invalidate();
        } else {
            origin.x = x;
            origin.y = y;
        }
    }

    /**
     * Keeps the tab stop views in step with the document's tab stops:
     * views whose tab stop is gone are removed, and a view is created for
     * each tab stop that has none yet.
     */
    private void syncTabStops() {
        if (document != null) {
            TabStops2 body = document.getBorders();
            // Stale views are collected first and removed afterwards, so tabStopViews is not
            // changed while it is being iterated.
            ArrayList<TabStopMoverView> zombies = new ArrayList<TabStopMoverView>();
            int tc = (body != null) ? (body.getCount()) : 0;
            int cc = tabStopViews.size();
            for (int ci = 0; ci < cc; ++ci) {
                TabStopMoverView mover = tabStopViews.get(ci);
                boolean found = false;
                for (int ti = 0; ti < tc; ++ti) {
                    TabStop2 tot = body.getTabStop(ti);
                    // Matching is by object identity, so a tab stop replaced by a new TabStop2
                    // object, even at the same position, gets a fresh view and its old view is
                    // removed.
                    if (mover.tabStopData == tot) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    zombies.add(mover);
                }
            }
            cc = zombies.size();
            for (int ci = 0; ci < cc; ++ci) {
                TabStopMoverView zombie = zombies.get(ci);
                // The view is detached from whatever parent it has, then dropped from the list.
                ViewGroup parent = (ViewGroup) zombie.getParent();
                parent.removeView(zombie);
                tabStopViews.remove(zombie);
            }
            zombies.clear();
            // Second pass: each document tab stop without a view gets one, indexed by its position
            // in the document's list; views already present keep the stopIndex they had.
            for (int ti = 0; ti < tc; ++ti) {
                TabStop2 tttt = body.getTabStop(ti);
                boolean found = false;
                cc = tabStopViews.size();
                for (int ci = 0; ci < cc; ++ci) {
                    TabStopMoverView mover = tabStopViews.get(ci);
                    if (mover.tabStopData == tttt) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    float pos = (float) tttt.position;
                    TabStopMoverView stop = new TabStopMoverView(this.getContext());
                    stop.tabStopType = tttt.justification;
                    stop.stopPosition = pos;
                    stop.tabStopData = tttt;
                    stop.listener = this;
                    stop.stopIndex = ti;
                    tabStopViews.add(stop);
                    this.addView(stop);
                }
            }
        }
    }

    /**
     * Helper function to return the rulerRect based on the margin information
     * in the bounds.
     */
    @Override
    protected final RectF getRulerRect(Rect bounds) {
        // Starts from the base computation and, when a text area is set, replaces the left and
        // right edges with the text edges in pixels, the same values updateMovers uses as margins.
        RectF margins = computeRulerRect(bounds);
        PointF pageOffset = getPageOffset();
        if (textArea != null) {
            margins.left = (float) (pageOffset.x + (double) textArea.left * pixelsPerPoint);
            margins.right = (float) (pageOffset.x + (double) textArea.right * pixelsPerPoint);
        }
        return margins;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The markers take the ruler's height, so they are placed again when it changes (the ruler
     * shown from the View menu is laid out from 0 pixels tall).
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refresh();
    }

    /**
     * Left empty, so children never get bounds from the layout pass; only updateMovers and
     * layoutTabStops position them.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    /**
     * Let's us track the current overall page size	
     */
    public final void setTextArea(RectF aPage) {
        // A null area leaves the markers where they were, since both layout steps skip it.
        textArea = aPage;
        updateMovers();
        layoutTabStops();
        invalidate();
    }

    /**
     * Follows the scrolling of the document view: the scroll position is the part of the ruler
     * shown.
     */
    public final void setScrollOffset(int x, int y) {
        // Goes through setOrigin, so a purely vertical scroll stores y without any redraw.
        setOrigin(x, y);
    }

    /**
     * The bounds of the paragraph at the caret, in points at the current zoom; the target bounds
     * scale from them as the zoom changes.
     */
    public final void setCaretBounds(CGRect bounds) {
        // The rectangle is kept together with the current pixels-per-point so later zoom changes
        // can scale it.
        setBaseRect(bounds);
        invalidate();
    }

    /**
     * Places the movers and tab stops again for the current paragraph and draws the ruler.
     */
    public final void refresh() {
        updateMovers();
        layoutTabStops();
        invalidate();
    }

    /**
     * Use this method to reset the data.
     */
    final void setDocument(ParagraphProperties4 data, boolean iReverse) {
        // The direction is set before the markers are placed, because both layout steps branch on
        // reversed.
        document = data;
        setReversed(iReverse);
        showMovers();
        updateMovers();
        layoutTabStops();
        invalidate();
    }

    /**
     * Call this method to make the indent markers visible.
     */
    final void showMovers() {
        leftIndentMover.setVisibility(View.VISIBLE);
        rightIndentMover.setVisibility(View.VISIBLE);
        firstLineMover.setVisibility(View.VISIBLE);
    }

    /**
     * delegate from the RulerMoverView dragging message
     * scale and compute position
     */
    @Override
    public final void onRulerMoved(RulerBarMoverView mover) {
        // Each branch takes the marker's centre as its anchor, clamps it against the neighbouring
        // markers and the page edge, and divides the pixel distance by zoom to get points.
        PIXEL_POINT pageOffset = this.getPageOffset();
        float leftMargin = (float) (pageOffset.x + (double) textArea.left * pixelsPerPoint);
        float rightMargin = (float) (pageOffset.x + (double) (textArea.left + textArea.width()) * pixelsPerPoint);
        float anchor = mover.getLeft() + (moverWidth) / 2;
        if (mover == leftIndentMover) {
            float value;
            if (this.reversed) {
                value = (float) ((double) (rightMargin - GraphicsUtils.maxFloat(pageOffset.x,
                        GraphicsUtils.maxFloat(anchor, rightIndentMover.getLeft() + moverWidth))) / zoom);
            } else {
                // The left marker cannot pass the right marker's left edge or go left of the page
                // offset; e.g. anchor 124, margin 84, zoom 2 give 20.
                value = (float) ((double) (GraphicsUtils.maxFloat(pageOffset.x,
                        GraphicsUtils.minFloat(anchor, rightIndentMover.getLeft())) - leftMargin) / zoom);
            }
            // Values within 0.1 of zero snap to exactly 0, so a marker dropped next to the margin
            // stores no indent.
            if (value < 0.1f && value > -0.1f) {
                value = 0.0f;
            }
            // The left marker's value is stored as the spacing's space-before, and ensureSpacing
            // supplies a spacing object when none exists.
            document.ensureSpacing().setSpaceBefore(value);
            this.updateMovers();
            listener.onRulerDetached(this);
        } else if (mover == rightIndentMover) {
            float value;
            if (this.reversed) {
                anchor = GraphicsUtils.minFloat(
                        anchor, GraphicsUtils.minInt(firstLineMover.getLeft(), leftIndentMover.getLeft()));
                value = (float) ((double) (leftMargin - GraphicsUtils.maxFloat(pageOffset.x, anchor)) / zoom);
            } else {
                // The right marker cannot go left of the right edge of whichever of the other two
                // markers lies further right.
                anchor = GraphicsUtils.maxFloat(
                        anchor, GraphicsUtils.maxInt(firstLineMover.getLeft(), leftIndentMover.getLeft()) + moverWidth);
                value = (float) ((double) (GraphicsUtils.maxFloat(pageOffset.x, anchor) - rightMargin) / zoom);
            }
            if (value < 0.1f && value > -0.1f) {
                value = 0.0f;
            }
            // The distance is negative inside the margin and stored negated: anchor 300, margin
            // 340 and zoom 2 give -20, stored as 20.
            document.ensureSpacing().setSpaceAfter(-value);
            this.updateMovers();
            listener.onRulerChanged(this);
        } else if (mover == firstLineMover) {
            // The first-line marker is measured like the left marker, then the current indent
            // width is subtracted, so setIndent receives a value relative to it.
            float firstIndent = (float) document.getIndentWidth();
            float value;
            if (this.reversed) {
                value = (float) ((double) (rightMargin - GraphicsUtils.maxFloat(pageOffset.x,
                        GraphicsUtils.maxFloat(anchor, rightIndentMover.getLeft() + moverWidth))) / zoom);
            } else {
                value = (float) ((double) (GraphicsUtils.maxFloat(pageOffset.x,
                        GraphicsUtils.minFloat(anchor, rightIndentMover.getLeft())) - leftMargin) / zoom);
            }
            value -= firstIndent;
            if (value < 0.1f && value > -0.1f) {
                value = 0.0f;
            }
            document.setIndent(value);
            this.updateMovers();
            listener.onRulerAttached(this);
        }
    }

    /**
     * The delegate method has the view that moved. The current position is the
     * x of the current tab stop times the zoom factor
     */
    @Override
    public final void onLeftTabStopMove(TabStopMoverView tabMover) {
        PIXEL_POINT pageOffset = this.getPageOffset();
        float value;
        if (this.reversed) {
            float pageRight = (float) (pageOffset.x + (double) (textArea.left + textArea.width()) * pixelsPerPoint);
            // The tab's point is the view's left edge plus its marker position, measured from the
            // right text edge when reversed and from the left edge otherwise.
            float anchor = tabMover.getLeft() + tabMover.currentPosition();
            value = (float) ((double) (pageRight - anchor) / zoom);
        } else {
            float pageLeft = (float) (pageOffset.x + (double) textArea.left * pixelsPerPoint);
            float anchor = tabMover.getLeft() + tabMover.currentPosition();
            value = (float) ((double) (anchor - pageLeft) / zoom);
        }
        // The stop is rewritten at its index with its current type and its original leader, and
        // the views are not laid out again here.
        document.ensureBorders().modifyTabStop(
                tabMover.stopIndex, value, tabMover.tabStopType, tabMover.tabStopData.leader);
        listener.onRulerInvalidated();
    }

    /**
     * cycle the alignment of the tab stop: left, center, right
     */
    @Override
    public final void onRightTabStopMove(TabStopMoverView tabMover) {
        TabStopType nextType;
        // Left goes to center, center to right, and any other type goes back to left.
        switch (tabMover.tabStopType) {
            case _tst_left:
                nextType = TabStopType._tst_center;
                break;
            case _tst_center:
                nextType = TabStopType._tst_right;
                break;
            default:
                nextType = TabStopType._tst_left;
                break;
        }
        // The position is recomputed from the view as it stands, so only the type changes in the
        // stored stop.
        PIXEL_POINT pageOffset = this.getPageOffset();
        float value;
        if (this.reversed) {
            float pageRight = (float) (pageOffset.x + (double) (textArea.left + textArea.width()) * pixelsPerPoint);
            float anchor = tabMover.getLeft() + tabMover.currentPosition();
            value = (float) ((double) (pageRight - anchor) / zoom);
        } else {
            float pageLeft = (float) (pageOffset.x + (double) textArea.left * pixelsPerPoint);
            float anchor = tabMover.getLeft() + tabMover.currentPosition();
            value = (float) ((double) (anchor - pageLeft) / zoom);
        }
        document.ensureBorders().modifyTabStop(
                tabMover.stopIndex, value, nextType, tabMover.tabStopData.leader);
        listener.onRulerInvalidated();
        // The views are laid out again after the document is changed.
        layoutTabStops();
    }

    /**
     * Remove the tab stop and renumber the ones after it
     */
    @Override
    public final void onCenterTabStopMove(TabStopMoverView tabMover) {
        // The document removes the stop first; then later views' indices drop by one to stay
        // aligned, e.g. removing index 1 from 0, 1, 2 turns index 2 into 1.
        document.ensureBorders().removeTabStop(tabMover.stopIndex);
        int count = tabStopViews.size();
        for (int i = 0; i < count; ++i) {
            TabStopMoverView mover = tabStopViews.get(i);
            if (mover.stopIndex > tabMover.stopIndex) {
                mover.stopIndex -= 1;
            }
        }
        tabStopViews.remove(tabMover);
        this.removeView(tabMover);
        listener.onRulerInvalidated();
    }

    /**
     * stop the autoscroll timer
     */
    public final void stopAutoScroll() {
        // Safe to call when no timer runs; a cancelled timer is dropped so a new one can be made.
        if (autoScroller != null) {
            autoScroller.cancel();
            autoScroller = null;
        }
    }

    /**
     * start the autoscroll timer
     */
    private void startAutoScroll() {
        stopAutoScroll();
        // Any running timer is cancelled first, so at most one timer exists; 250L is passed for
        // both timing arguments.
        autoScroller = new RulerRefreshTimer(this, 250L, 250L);
        autoScroller.start();
    }

    /**
     * Reports the touched position, in points from the text edge, to the
     * listener
     */
    private void scrollToTouch(MotionEvent event) {
        // Converts the touch x into points from the text edge on the side the ruler reads from and
        // reports it as a width.
        CGPoint touch = CGPoint.of(event.getX(), event.getY());
        PIXEL_POINT pageOffset = this.getPageOffset();
        if (this.reversed) {
            if (textArea != null) {
                float pageRight = (float) (pageOffset.x + (double) (textArea.left + textArea.width()) * pixelsPerPoint);
                float anchor = touch.x;
                float value = (float) ((double) (pageRight - anchor) / zoom);
                listener.onWidthChanged(value);
            }
        } else {
            if (textArea != null) {
                float pageLeft = (float) (pageOffset.x + (double) textArea.left * pixelsPerPoint);
                float anchor = touch.x;
                float value = (float) ((double) (anchor - pageLeft) / zoom);
                listener.onWidthChanged(value);
            }
        }
        // Tab stops are laid out again even when no text area is set, in which case layoutTabStops
        // does nothing.
        this.layoutTabStops();
    }

    /**
     * A press while the timer runs stops it and reports the touched position;
     * lifting the finger starts the timer again
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A press while the timer runs stops it and returns false; under Android touch dispatch
        // this view then gets no further events in that gesture, so that gesture's release does
        // not restart the timer.
        boolean consume = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (this.autoScroller != null) {
                    this.stopAutoScroll();
                    this.scrollToTouch(event);
                    consume = false;
                }
                break;
            // Any release this view receives starts the timer, even if none was running before.
            case MotionEvent.ACTION_UP:
                this.startAutoScroll();
                break;
            default:
                break;
        }
        return consume;
    }

    /**
     * Returns the page offset as the ruler origin
     */
    @Override
    public final PointF getTargetOrigin() {
        // The same page offset used to place the markers is returned as the ruler's origin.
        return getPageOffset();
    }
}

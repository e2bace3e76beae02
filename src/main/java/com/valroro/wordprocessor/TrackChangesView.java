/*
 * Draws a side panel of bubbles for the tracked changes on one page. The user can scroll the panel
 * and tap a bubble, and a popup menu then offers accept, reject or delete for the selected change.
 * layoutChanges must run before drawing or hit-testing: it sorts the page's entries, stacks their
 * bubbles in content coordinates, stores each top in entry.offset and sets contentHeight. onDraw
 * draws a dashed leader from each change's text line to its bubble, shifted up by scrollOffset.
 * Touches become content coordinates by adding scrollOffset, so one set of offsets serves
 * dragging, hit-testing and menu placement.
 */
package com.valroro.wordprocessor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.valroro.iphone.CGPoint;
import com.valroro.iphone.PIXEL_POINT;
import com.valroro.iphone.TEXT_POINT;
import com.valroro.o2.api.R;

import java.util.ArrayList;
import java.util.Collections;

import app.sheet.Duplicable;
import app.sheet.FormulaCell;
import app.sheet.GraphicsUtils;
import app.sheet.IdentifiedText;
import app.sheet.PointAwareView;
import app.sheet.RefCountedObject;
import app.sheet.ScrollHost;
import app.sheet.Slide;
import app.sheet.TabAlignment;
import app.sheet.TextRange;
import app.sheet.TrackChangeEntry;
import app.sheet.TrackChangeYComparator;

public class TrackChangesView extends FrameLayout implements ScrollHost
{
    /**
     * Supplies the page and its entries, the zoom scale, and the scroll view. That scroll view's
     * document decides read-only, and the scroll view performs accept and reject.
     */
    private CoreTextPageView pageView;
    private Duplicable trackHelper;
    /**
     * Popup menu for the selected change; canScroll fills its items and setPosition handles the
     * chosen one.
     */
    private PointAwareView contextMenu;
    
    /**
     * Total height in pixels of the stacked bubbles, set by layoutChanges; it bounds scrolling and
     * the area that containsPoint accepts.
     */
    private float contentHeight = 0.0f;
    
    /**
     * Content y of the last ACTION_DOWN, that is its raw y plus scrollOffset at that moment.
     */
    private float lastTouchY = 0.0f;
    
    /**
     * How far the bubble stack is scrolled up, in pixels; a drag clamps it between 0 and
     * contentHeight minus the view height.
     */
    private int scrollOffset = 0;
    
    private TrackChangeEntry selectedChange = null;
    
    /**
     * Set by selectChange and cleared by any touch or viewport change; the menu point is placed
     * only while it is set.
     */
    private boolean pendingReveal = false;
    
    /**
     * True once a move in the current gesture exceeded 5 pixels, so the following ACTION_UP does
     * not select a bubble.
     */
    private boolean dragged = false;

    public TrackChangesView(Context context, CoreTextPageView contentView)
    {
        super(context);
        this.setWillNotDraw(false);
        this.pageView = contentView;
        this.trackHelper = new Duplicable();
        this.contextMenu = new PointAwareView(context, this);
    }
    
    /**
     * Pixels per point of the page at the scroll view's zoom, the scale that the page draws its
     * text with. Every dimension resource is multiplied by it so bubbles follow the zoom.
     */
    private float getScale()
    {
        return this.pageView.scale;
    }
    
    /**
     * True only when the bubbles stand taller than the view; otherwise moves do not scroll.
     */
    private boolean isScrollable()
    {
        if (this.contentHeight > getHeight())
        {
            return true;
        }
        return false;
    }
    
    private float getBubbleLeftMargin()
    {
        return getScale() * getContext().getResources().getDimension(R.dimen.o2__track_changes_bubble_left_margin);
    }
    
    private float getBubbleRightMargin()
    {
        return getScale() * getContext().getResources().getDimension(R.dimen.o2__track_changes_bubble_right_margin);
    }
    
    /**
     * Text size is the dimension resource times scale; a new paint is built on each call, so
     * callers can change its style and colour without affecting other bubbles.
     */
    private Paint createHeaderPaint(float scale)
    {
        Paint headerPaint = new Paint();
        headerPaint.setTypeface(Typeface.DEFAULT);
        float fontSize = getContext().getResources().getDimension(R.dimen.o2__track_changes_header_font_size);
        headerPaint.setTextSize(fontSize * scale);
        return headerPaint;
    }
    
    private Paint createBodyPaint(float scale)
    {
        Paint bodyPaint = new Paint();
        bodyPaint.setTypeface(Typeface.DEFAULT);
        float fontSize = getContext().getResources().getDimension(R.dimen.o2__track_changes_body_font_size);
        bodyPaint.setTextSize(fontSize * scale);
        return bodyPaint;
    }
    
    /**
     * Square of side 2 * radius centred on point, used as the oval for one corner arc.
     */
    private static RectF boundsAround(PointF point, float radius)
    {
        return new RectF(point.x - radius, point.y - radius, point.x + radius, point.y + radius);
    }

    /**
     * point is the centre of the top-left corner arc. The bubble reaches one radius beyond it to the
     * left and top, and the author/date text fills the header strip from that top. The body height
     * comes from the wrapped change label.
     */
    private void drawBubble(TrackChangeEntry change, CGPoint point, Canvas canvas)
    {
        float scale = getScale();
        float dimension = getContext().getResources().getDimension(R.dimen.o2__track_changes_bubble_radius);
        float bubbleRadius = dimension * scale;
        String authorAndDate = change.getAuthorDateText(getContext());
        Paint headerPaint = createHeaderPaint(scale);
        float headerHeight = headerPaint.descent() - headerPaint.ascent();
        Paint bodyPaint = createBodyPaint(scale);
        String changeLabel = change.getChangeLabel(getContext());
        float width = getWidth();
        // A view not yet laid out has width 0, and then nothing is drawn.
        if (width > 0.0f)
        {
            TextPaint textPaint = new TextPaint(bodyPaint);
            // Label wrap width runs from the corner point to the right margin, less two radii,
            // clamped at 0; e.g. width 400, right margin 10, point.x 40, radius 5 gives 400 - 10 -
            // 40 - 10 = 340.
            float layoutWidth = Math.max(0.0f, width - getBubbleRightMargin() - point.x - bubbleRadius * 2.0f);
            StaticLayout labelLayout = new StaticLayout(changeLabel, textPaint, (int)layoutWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, false);
            float labelHeight = labelLayout.getHeight();
            headerPaint.setAntiAlias(true);
            float rightEdge = getWidth() - getBubbleRightMargin();
            // Where the header strip ends: the bubble top is point.y - radius, so the strip is
            // exactly headerHeight tall, and the label is drawn from here down.
            float bottom = point.y + headerHeight - bubbleRadius;
            PointF topLeftCorner = new PointF(point.x, point.y);
            PointF topRightCorner = new PointF(rightEdge, point.y);
            // Lower corner centres sit just below the label, so the bubble ends one radius under
            // the last label line.
            PointF bottomLeftCorner = new PointF(point.x, bottom + labelHeight);
            PointF bottomRightCorner = new PointF(rightEdge, bottom + labelHeight);
            RectF topLeftBounds = boundsAround(topLeftCorner, bubbleRadius);
            RectF topRightBounds = boundsAround(topRightCorner, bubbleRadius);
            boundsAround(bottomLeftCorner, bubbleRadius);
            RectF bottomRightBounds = boundsAround(bottomRightCorner, bubbleRadius);
            int fillColor = change.getFillColor();
            int lightFillColor = change.getLightFillColor();
            // Outer rectangle of the whole bubble, from the top-left oval to the bottom-right
            // oval.
            RectF bubbleRect = new RectF(topLeftBounds.left, topLeftBounds.top, topRightBounds.right, bottomRightBounds.bottom);
            // The light colour fills the whole bubble first; the header and the outline are
            // painted over it.
            bodyPaint.setColor(lightFillColor);
            headerPaint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(bubbleRect, bubbleRadius, bubbleRadius, bodyPaint);
            // Header shape with rounded top corners and a square bottom edge at bottom, so it
            // meets the light body without a gap.
            Path bubblePath = new Path();
            bubblePath.moveTo(topLeftBounds.left, topLeftBounds.bottom);
            bubblePath.arcTo(topLeftBounds, 180.0f, 90.0f);
            bubblePath.lineTo(topRightBounds.left, topRightBounds.top);
            bubblePath.arcTo(topRightBounds, 270.0f, 90.0f);
            bubblePath.lineTo(topRightBounds.right, bottom);
            bubblePath.lineTo(topLeftBounds.left, bottom);
            bubblePath.close();
            headerPaint.setStyle(Paint.Style.FILL);
            headerPaint.setColor(fillColor);
            canvas.drawPath(bubblePath, headerPaint);
            headerPaint.setColor(Color.WHITE);
            // The baseline sits one ascent below the bubble top, so the top of the text touches
            // the top edge.
            canvas.drawText(authorAndDate, point.x, point.y - bubbleRadius - headerPaint.ascent(), headerPaint);
            // Stroke width 0 draws a hairline.
            bodyPaint.setColor(Color.BLACK);
            bodyPaint.setStrokeWidth(0.0f);
            bodyPaint.setStyle(Paint.Style.STROKE);
            // The outline is drawn after both fills so neither covers it.
            canvas.drawRoundRect(bubbleRect, bubbleRadius, bubbleRadius, bodyPaint);
            textPaint.setColor(Color.BLACK);
            canvas.save();
            // The label layout draws from its own origin, so the canvas is moved to the header's
            // lower-left point and restored afterwards.
            canvas.translate(topLeftCorner.x, bottom);
            labelLayout.draw(canvas);
            canvas.restore();
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        canvas.save();
        Paint linePaint = new Paint();
        // Entries are drawn in the page's own order; their offsets must already come from
        // layoutChanges.
        java.util.ArrayList<TrackChangeEntry> entries = this.pageView.page.entries;
        boolean readOnly = this.pageView.scrollView.document.isReadOnly();
        float scale = getScale();
        Paint headerPaint = createHeaderPaint(scale);
        float headerHeight = headerPaint.descent() - headerPaint.ascent();
        float dimension = getContext().getResources().getDimension(R.dimen.o2__track_changes_bubble_radius);
        float bubbleRadius = dimension * scale;
        for (TrackChangeEntry entry : entries)
        {
            // When editable, RIGHT and CENTER entries are drawn. When read-only, only those whose
            // visible flag is false are drawn, and layoutChanges clears that flag on each entry it
            // places.
            if ((!entry.visible && readOnly && (entry.changeType == TabAlignment.RIGHT || entry.changeType == TabAlignment.CENTER)) || (!readOnly && (entry.changeType == TabAlignment.RIGHT || entry.changeType == TabAlignment.CENTER)))
            {
                TextRange range = entry.change.getRange();
                // Anchor is the bottom of the line holding the change's first character, in page
                // units, scaled to pixels below.
                TEXT_POINT textPoint = RefCountedObject.pointAt(range.start, this.pageView.page, true);
                textPoint.y += RefCountedObject.lineHeightAt(range.start, this.pageView.page, true);
                float y = textPoint.y * scale;
                Path linePath = new Path();
                // Leader end lies headerHeight below the bubble's corner point, after the scroll
                // is applied.
                float bubbleY = headerHeight + entry.offset - this.scrollOffset;

                // Dashed leader line from the changed text to its bubble
                linePath.moveTo(0.0f, y);
                // The leader ends one radius left of the corner point, which is the bubble's left
                // edge.
                linePath.lineTo(getBubbleLeftMargin() - bubbleRadius, bubbleY);
                
                GraphicsUtils.isSupported();
                // Dash, gap and stroke width are all 2 points scaled; e.g. at scale 1.5 each is 3
                // pixels.
                float dashLength = 2.0f * scale;
                float[] dashes = new float[] { dashLength, dashLength };
                linePaint.setStrokeWidth(dashLength);
                linePaint.setPathEffect(new DashPathEffect(dashes, 0.0f));
                linePaint.setStyle(Paint.Style.STROKE);
                linePaint.setColor(Color.BLACK);
                canvas.drawPath(linePath, linePaint);
                linePaint.setPathEffect(null);

                // The corner point uses the left margin and the entry's offset moved up by the
                // scroll. This is the same x that measureBubbleHeight assumes for the label width.
                drawBubble(entry, CGPoint.of(getBubbleLeftMargin(), (entry.offset - this.scrollOffset)), canvas);
            }
        }
        canvas.restore();
    }
    
    /**
     * Height a bubble takes in the stack: header, wrapped label, two radii and the gap below it;
     * e.g. header 20, label 40, radius 5, gap 8 gives 78. The wrap width matches drawBubble's
     * because onDraw passes the left margin as point.x.
     */
    private float measureBubbleHeight(TrackChangeEntry entry)
    {
        float scale = getScale();
        float dimension = getContext().getResources().getDimension(R.dimen.o2__track_changes_bubble_radius);
        float bubbleRadius = dimension * scale;
        Paint headerPaint = createHeaderPaint(scale);
        Paint bodyPaint = createBodyPaint(scale);
        float headerHeight = headerPaint.descent() - headerPaint.ascent();
        String changeLabel = entry.getChangeLabel(getContext());
        float width = getWidth();
        float labelHeight = 0.0f;
        // When the view is too narrow to leave any label width, the label counts as 0 tall.
        if (width > getBubbleRightMargin() + getBubbleLeftMargin() + bubbleRadius * 2.0f)
        {
            float layoutWidth = Math.max(0.0f, width - getBubbleRightMargin() - getBubbleLeftMargin() - bubbleRadius * 2.0f);
            TextPaint textPaint = new TextPaint(bodyPaint);
            StaticLayout labelLayout = new StaticLayout(changeLabel, textPaint, (int)layoutWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, false);
            labelHeight = labelLayout.getHeight();
        }
        float height = headerHeight + labelHeight + bubbleRadius * 2.0f;
        float gap = scale * getContext().getResources().getDimension(R.dimen.o2__track_changes_gap_between_bubbles);
        return height + gap;
    }

    /**
     * Returns the first entry whose span (offset, offset + measured height] holds the y. Callers
     * pass raw y plus scrollOffset, so after the view's screen top is subtracted the value is in
     * content coordinates, like entry.offset. Returns null when there is no page or no hit.
     */
    private TrackChangeEntry findChangeAt(float screenY)
    {
        if (this.pageView != null && this.pageView.page != null)
        {
            int[] location = new int[2];
            getLocationOnScreen(location);
            float localY = screenY - location[1];
            TrackChangeEntry match = null;
            java.util.ArrayList<TrackChangeEntry> entries = this.pageView.page.entries;
            boolean readOnly = this.pageView.scrollView.document.isReadOnly();
            for (TrackChangeEntry entry : entries)
            {
                // Whatever the read-only flag is, this test keeps the entries whose changeType is
                // RIGHT or CENTER.
                if ((readOnly && (entry.changeType == TabAlignment.RIGHT || entry.changeType == TabAlignment.CENTER)) || (!readOnly && (entry.changeType == TabAlignment.RIGHT || entry.changeType == TabAlignment.CENTER)))
                {
                    float bubbleTop = entry.offset;
                    float bubbleHeight = measureBubbleHeight(entry);
                    if (localY > bubbleTop && localY <= bubbleTop + bubbleHeight)
                    {
                        match = entry;
                        break;
                    }
                }
            }
            return match;
        }
        return null;
    }
    
    /**
     * Puts each RIGHT or CENTER bubble at the lower of its anchor and the bottom of the bubble
     * above, so bubbles never overlap or rise above their text. E.g. with anchors 100 and 120 and
     * a first height of 78, the offsets are 100 and max(178, 120) = 178.
     */
    final void layoutChanges()
    {
        float bubbleTop = 0.0f;
        if (this.pageView.page != null)
        {
            // Sorting a clone leaves the page's own entry order unchanged.
            java.util.ArrayList<TrackChangeEntry> sortedEntries = (java.util.ArrayList<TrackChangeEntry>)this.pageView.page.entries.clone();
            Collections.sort(sortedEntries, new TrackChangeYComparator(this));
            boolean readOnly = this.pageView.scrollView.document.isReadOnly();
            boolean isFirst = true;
            for (TrackChangeEntry entry : sortedEntries)
            {
                if ((readOnly && (entry.changeType == TabAlignment.RIGHT || entry.changeType == TabAlignment.CENTER)) || (!readOnly && (entry.changeType == TabAlignment.RIGHT || entry.changeType == TabAlignment.CENTER)))
                {
                    TextRange range = entry.change.getRange();
                    TEXT_POINT textPoint = RefCountedObject.pointAt(range.start, this.pageView.page, true);
                    textPoint.y += RefCountedObject.lineHeightAt(range.start, this.pageView.page, true);
                    float topY = textPoint.y * getScale();
                    if (isFirst)
                    {
                        bubbleTop = topY;
                        isFirst = false;
                    }
                    bubbleTop = GraphicsUtils.maxFloat(bubbleTop, topY);
                    float bubbleHeight = measureBubbleHeight(entry);
                    entry.offset = bubbleTop;
                    // Clearing visible lets onDraw draw this entry even when the document is
                    // read-only.
                    entry.visible = false;
                    bubbleTop += bubbleHeight;
                }
            }
        }
        // With no page or no matching entries this stays 0, which turns off scrolling and every
        // touch area.
        this.contentHeight = bubbleTop;
    }
    
    /**
     * With normalize set, the point is screen-absolute and is first moved into view coordinates.
     * The vertical limit is contentHeight rather than the view height, because the y passed in
     * already carries scrollOffset.
     */
    private boolean containsPoint(float x, float y, boolean normalize)
    {
        int[] location = new int[2];
        getLocationOnScreen(location);
        int viewX = location[0];
        int viewY = location[1];
        int width = getWidth();
        int height = (int)this.contentHeight;
        if (normalize)
        {
            x -= viewX;
            y -= viewY;
        }
        
        return x >= 0.0f && y >= 0.0f && x < width && y < height;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        float touchX = event.getRawX();
        // Raw y plus scrollOffset gives the touch's content y.
        float touchY = event.getRawY() + this.scrollOffset;
        // Any touch hides the menu and drops a pending reveal.
        this.contextMenu.dismiss();
        this.pendingReveal = false;
        // Touches outside the bubble area go to the default FrameLayout handling.
        if (containsPoint(touchX, touchY, true))
        {
            boolean consumed = true;
            
            if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                this.lastTouchY = touchY;
                this.dragged = false;
            }
            else
            if (event.getAction() == MotionEvent.ACTION_MOVE && isScrollable())
            {
                this.contextMenu.dismiss();
                this.pendingReveal = false;
                // Scrolls by the distance from the down point; the result is clamped below.
                float deltaY = this.lastTouchY - touchY;
                this.scrollOffset = (int)(this.scrollOffset + deltaY);
                // Reaching either end clamps the offset and returns false, leaving the move
                // unconsumed; e.g. contentHeight 900 and height 600 clamp 350 to 300.
                if (this.scrollOffset < 0)
                {
                    this.scrollOffset = 0;
                    consumed = false;
                }
                else
                if (this.scrollOffset + getHeight() > this.contentHeight)
                {
                    this.scrollOffset = (int)this.contentHeight - getHeight();
                    consumed = false;
                }
                else
                if (Math.abs(deltaY) > 5.0f)
                {
                    this.dragged = true;
                }
                invalidate();
            }
            else
            if (event.getAction() == MotionEvent.ACTION_UP && !this.dragged)
            {
                // A tap selects only when the down point and the up point hit the same bubble, and
                // that entry is passed to the page view.
                TrackChangeEntry matchStart = findChangeAt(this.lastTouchY);
                TrackChangeEntry endY = findChangeAt(event.getRawY() + this.scrollOffset);
                if (matchStart != null && matchStart.equals(endY))
                {
                    this.pageView.setTrackChangesState(endY);
                }
            }
            return consumed;
        }
        return super.onTouchEvent(event);
    }
    
    /**
     * pendingReveal must be set before showMenuForSelection, which does nothing without it.
     */
    public final void selectChange(TrackChangeEntry selectedChange)
    {
        this.selectedChange = selectedChange;
        this.pendingReveal = true;
        showMenuForSelection();
    }

    /**
     * Places the menu point at the view's horizontal centre and at the selected bubble's on-screen
     * offset. It passes that point to the menu only when it lies inside the bubble area.
     */
    private void showMenuForSelection()
    {
        if (this.pendingReveal && this.selectedChange != null)
        {
            this.contextMenu.dismiss();
            if (this.pendingReveal)
            {
                PIXEL_POINT pixelPoint = PIXEL_POINT.create(getWidth() / 2, this.selectedChange.offset - this.scrollOffset);
                if (containsPoint(pixelPoint.x, pixelPoint.y, false))
                {
                    this.contextMenu.getScreenSize(pixelPoint.toPoint());
                }
            }
            else
            {
                this.contextMenu.dismiss();
            }
        }
        else
        {
            this.pendingReveal = false;
        }
    }
    
    private void acceptChange()
    {
        if (this.selectedChange != null)
        {
            this.pageView.scrollView.acceptEdit();
        }
    }

    private void rejectChange()
    {
        if (this.selectedChange != null)
        {
            this.pageView.scrollView.rejectEdit();
        }
    }

    /**
     * Only CENTER entries can be deleted. Their change is cast to FormulaCell and removed through
     * the Slide taken from its range's getFont, then the scroll view is refreshed.
     */
    private void deleteChange()
    {
        if (this.selectedChange != null && this.selectedChange.changeType == TabAlignment.CENTER)
        {
            FormulaCell ref = (FormulaCell)this.selectedChange.change;
            TextRange range = ref.getRange();
            Slide column = (Slide)range.getFont();
            column.deleteComment(ref);
            this.pageView.scrollView.refreshView();
        }
    }
    
    /**
     * Menu callback that routes the accept, reject and delete ids; other ids do nothing.
     */
    @Override
    public final void setPosition(int itemId)
    {
        if (itemId == R.id.o2__menu_accept)
        {
            acceptChange();
            return;
        }
        if (itemId == R.id.o2__menu_reject)
        {
            rejectChange();
            return;
        }
        if (itemId == R.id.o2__menu_delete)
        {
            deleteChange();
        }
    }
    
    /**
     * Accept and reject are enabled for a selected non-CENTER entry and delete only for a CENTER
     * one; with no selection, none is enabled.
     */
    private boolean isMenuItemEnabled(int itemId)
    {        
        boolean enabled = false;
        
        if (itemId == R.id.o2__menu_accept)
        {
            enabled = this.selectedChange != null && this.selectedChange.changeType != TabAlignment.CENTER;
        }
        
        if (itemId == R.id.o2__menu_reject)
        {
            enabled = this.selectedChange != null && this.selectedChange.changeType != TabAlignment.CENTER;
        }
        
        if (itemId == R.id.o2__menu_delete)
        {
            enabled = this.selectedChange != null && this.selectedChange.changeType == TabAlignment.CENTER;
        }
        
        return enabled;
    }

    /**
     * Rebuilds the menu items from scratch and returns true when at least one item was added.
     */
    @Override
    public final boolean canScroll()
    {
        boolean visible = false;
        this.contextMenu.reset();
        if (isMenuItemEnabled(R.id.o2__menu_accept))
        {
            IdentifiedText identifiable = new IdentifiedText(R.id.o2__menu_accept, getContext().getString(R.string.o2__menu_accept));
            this.contextMenu.addItem(identifiable);
            visible = true;
        }
        if (isMenuItemEnabled(R.id.o2__menu_reject))
        {
            IdentifiedText identifiable = new IdentifiedText(R.id.o2__menu_reject, getContext().getString(R.string.o2__menu_reject));
            this.contextMenu.addItem(identifiable);
            visible = true;
        }
        if (isMenuItemEnabled(R.id.o2__menu_delete))
        {
            IdentifiedText identifiable = new IdentifiedText(R.id.o2__menu_delete, getContext().getString(R.string.o2__menu_delete));
            this.contextMenu.addItem(identifiable);
            visible = true;
        }
        return visible;
    }

    /**
     * Any viewport change drops the menu and any pending reveal.
     */
    public final void onViewportChanged(boolean zoomAnimation, int currentPage)
    {
        this.contextMenu.dismiss();
        this.pendingReveal = false;
    }
    
    public static CoreTextPageView getPageView(TrackChangesView view)
    {
        return view.pageView;
    }
}

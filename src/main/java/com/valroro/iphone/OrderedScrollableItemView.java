/*
 * A strip of Confirmable items that can be selected by tapping and reordered by dragging after a
 * long press, with subclasses supplying item sizes and drawing. A press records its point;
 * handleTouchDown, reached through dispatchTouchDown, fixes the dragged item and clears the parent
 * FullScrollView's dragEnabled flag. Dragging past a threshold starts a timer, and
 * updateAnimation, reached through dispatchAnimationTick, slides the neighbour 40 pixels per call
 * until it has passed, then swaps the two items in the list. Release either reports a drop or
 * resolves a tap into a header click, item click or selection, then clears all drag state.
 */
package com.valroro.iphone;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;

import app.sheet.Confirmable;
import app.sheet.FixedRateTimer;
import app.sheet.GraphicsUtils;
import app.sheet.ItemLifetimeTimer;
import app.sheet.ItemLongClickListener;

public abstract class OrderedScrollableItemView extends ViewGroup {
    
    public OrderedScrollableItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        items = new ArrayList();
        animOffset = 0.0f;
        dragOffset = 0.0f;
        pendingIndex = -1;
        draggedIndex = -1;
        itemMoved = false;
        selectedIndex = 0;
        selectionChanged = false;
        
        animator = null;
        animatingForward = false;
        
        // Long clicks must be enabled for the platform's long-press detection, run through
        // super.onTouchEvent, to fire the listener set in onFinishInflate.
        this.setLongClickable(true);
    }
    
    public final Confirmable getItem(final int index) {
        // Out-of-range indexes, including -1, return null instead of throwing.
        if(index < 0 || index >= items.size())
            return null;
        return (Confirmable) items.get(index);
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        
    }
    
    public void setVertical(boolean v) {
        vertical = v;
    }
    
    public final boolean isVertical() {
        return vertical;
    }
    
    /**
     * The default header is null, and drawItems still passes it to drawItem, so a subclass's
     * drawItem must cope with a null header unless this is overridden.
     */
    protected Confirmable getHeaderItem() {
        return null;
    }
    
    public final void addItem(Confirmable item) {
        enqueueItem(item);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        // This listener is attached only when the view is inflated from XML.
        setOnLongClickListener(new ItemLongClickListener(this));
    }
    
    protected int getBackgroundColor() {
        return Color.DKGRAY;
    }
    
    public final Paint getPaint() {
        // Every caller gets the same Paint; each call resets fill style, default typeface and size
        // 22, but other settings such as colour carry over from the previous user.
        Paint paint = this.paint;
        paint.setStyle(Paint.Style.FILL);        
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(22.0f);
        return paint;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        
        int width = widthSize;
        int height = heightSize;
        
         
        Paint paint = getPaint();
        
        // Vertically, the height is at least the footer size and the width follows the spec;
        // horizontally, the width is at least the header size, so a header of 300 with a width
        // spec of 200 measures 300 wide.
        if(vertical) {
            float maxWidth = GraphicsUtils.maxFloat(getFooterSize(), heightSize);
            height = (int) maxWidth;
            
            switch(widthMode) {
            case MeasureSpec.EXACTLY:
                width = widthSize;
                break;
            case MeasureSpec.AT_MOST:
                width = widthSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                // UNSPECIFIED keeps the width from the previous measure pass, which is 0 before
                // the first one.
                width = getMeasuredWidth();
                break;
            }
        }
        else {
            float maxHeight = GraphicsUtils.maxFloat(getHeaderSize(paint), widthSize);
            width = (int) maxHeight;
            switch(heightMode) {
            case MeasureSpec.EXACTLY:
                height = heightSize;
                break;
            case MeasureSpec.AT_MOST:
                height = heightSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                height = getMeasuredHeight();
                break;
            }
        }
        
        new StringBuilder("onMeasure width: ").append(width).append(" height: ").append(height);
        
        setMeasuredDimension(width, height);
    }
    
    private void enqueueItem(Confirmable item) {
        // An item whose isDone() is false is dropped without being added or reported.
        if(item.isDone()) {
            items.add(item);
            requestLayout();
        }
    }
    
    public void removeItem(int index) {
        // selectedIndex moves to the removed position, or to the new last item if that position is
        // past the end: removing index 2 of 3 gives 1, and emptying the list gives -1. An invalid
        // index makes ArrayList throw.
        items.remove(index);
        int count = items.size();
        selectedIndex = index < count ? index : count-1;
    }
    
    
    protected abstract float getHeaderSize(Paint paint);
    
    protected abstract float getFooterSize();
    
    protected float getOffset(int index, Paint paint) {
        // Sums the sizes of the items before index, and an index past the end sums them all, so
        // getOffset(items.size()) is where the header starts; with sizes 80, 120 and 100,
        // getOffset(2) is 200.
        float offset = 0;
        
        int count = Math.min(index, items.size());
        for(int i=0; i<count; i++)
            offset += getItemSize(i, paint);
        return offset;
    }
    
    protected float getFixedOffset(int index, Paint paint) {
        // Uses the default size for every item, so with a default of 90 getFixedOffset(2) is 180;
        // a negative index gives 0.
        float offset = 0;
        
        int count = Math.min(index, items.size());
        for(int i=0; i<count; i++)
            offset += getDefaultItemSize();
        return offset;
    }
    
    protected abstract void drawItem(Canvas canvas, Paint paint, CGRect bounds, Confirmable item, int index);
    
    private void drawDraggedItem(Canvas canvas, Paint paint, CGRect bounds) {
        // Nothing is drawn when the selection is past the end or is the item sliding aside, which
        // drawItems has already placed.
        if (items.size() <= selectedIndex || pendingIndex == selectedIndex)
            return;
        
        float itemOffset = getOffset(selectedIndex, paint);
        // Only the dragged item follows the finger; a selected item that is not being dragged is
        // redrawn at its own slot, on top of the others.
        if (selectedIndex == draggedIndex)
            itemOffset += dragOffset;
        CGRect itemBounds = CGRect.of(itemOffset, bounds.top, bounds.width(), bounds.height());
        drawItem(canvas, paint, itemBounds, (Confirmable) items.get(selectedIndex), selectedIndex);
    }
    
    protected void drawItems(Canvas canvas, Paint paint, CGRect bounds) {
        int count = items.size();
        // The header takes the slot after the last item and is passed index items.size(), which
        // drawItem can use to recognise it.
        if (headerEnabled && reorderable) {
            float offset = getOffset(count, paint);
            CGRect itemBounds = CGRect.of(offset, bounds.top, bounds.width(), bounds.height());
            Confirmable headerItem = getHeaderItem();
            drawItem(canvas, paint, itemBounds, headerItem, items.size());
        }
        // Items are painted last to first so earlier items overlap later ones; the sliding
        // neighbour is shifted by animOffset and the dragged item is left for drawDraggedItem.
        for (int index = count - 1; index >= 0; index--) {
            float offset = getOffset(index, paint);
            if (index == pendingIndex)
                offset += animOffset;
            
            if (index != draggedIndex) {
                CGRect itemBounds = CGRect.of(offset, bounds.top, bounds.width(), bounds.height());
                Confirmable item = (Confirmable) items.get(index);
                drawItem(canvas, paint, itemBounds, item, index);
            }
        }
        
        // Draw the dragged view last.
        drawDraggedItem(canvas, paint, bounds);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);        
        
        Paint paint = getPaint();
        canvas.drawColor(getBackgroundColor());
        
        if(items.size() > 0) {
            CGRect bounds = CGRect.of(0, 0, getWidth(), getHeight());
            drawItems(canvas, paint, bounds);
        }
    }
    
    protected abstract float getItemSize(final int index, final Paint paint);
    
    protected abstract float getDefaultItemSize();
    
    private int indexAt(CGPoint pt, Paint paint) {
        // Adds up item ends until one passes the point and returns that index; a point past every
        // item returns items.size(), which callers treat as the header. Vertical mode uses default
        // sizes on y, horizontal mode real sizes on x: with sizes 100 and 100, x 150 gives 1 and x
        // 250 gives 2.
        float start = 0;
        int i;
        int count = items.size();
        for(i=0; i<count; i++) {
            if(vertical) {
                start += getDefaultItemSize();
                if(start > pt.y)
                    break;
            }
            else {
                start += getItemSize(i, paint);
                if(start > pt.x)
                    break;
            }
        }

        return i;
    }
    
    /**
     * Latest finger position during a drag; updateAnimation reads it to recompute dragOffset after
     * a swap.
     */
    private CGPoint lastPoint;
    /**
     * Where the press began, moved after each swap so that dragOffset stays relative to the
     * dragged item's new slot.
     */
    private CGPoint downPoint;
    /**
     * Index under the initial press, reported to onItemDropped as the item's original position.
     */
    private int pressedIndex;
    /**
     * Distance from the dragged item's start to the finger, measured in handleTouchDown and kept
     * through swaps.
     */
    private float grabOffset;
    /**
     * Direction of the current slide: true while the dragged item moves toward higher indexes.
     */
    private boolean animatingForward = false;
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean consumed = false;
        
        switch(ev.getAction()) {
        
        case MotionEvent.ACTION_DOWN:
            downPoint = CGPoint.of(ev.getX(), ev.getY());
            // The press only records where it landed; a drag starts later, in handleTouchDown.
            pressedIndex = indexAt(downPoint, getPaint());
            if (pressedIndex != selectedIndex && pressedIndex != -1)
                selectionChanged = true;
            consumed = true;
            break;
            
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            // CANCEL skips tap and drop handling but still stops the timer, clears the drag state
            // and sets the parent's dragEnabled again.
            if (ev.getAction() == MotionEvent.ACTION_UP)
                handleTouchUp(ev);
            stopAnimation();
            draggedIndex = -1;
            pendingIndex = -1;
            animOffset = 0.0f;
            dragOffset = 0.0f;
            itemMoved = false;
            selectionChanged = false;
            
            setParentIntercept(true);
            
            consumed = true;
            break;
            
        case MotionEvent.ACTION_MOVE:
            if (draggedIndex != -1 && reorderable) {
                lastPoint = CGPoint.of(ev.getX(), ev.getY());
                
                // Get the offset of the view from where it was touched.
                dragOffset = vertical ? lastPoint.y - downPoint.y: lastPoint.x - downPoint.x;
                
                Paint paint = getPaint();
                
                // Only start the swap animation once the view has been dragged
                // far enough: half an item when vertical, a whole item when
                // horizontal.
                float defaultSize = getDefaultItemSize();
                float halfWidth = defaultSize / 2.0f;
                float width = getItemSize(draggedIndex, paint);
                
                // With a horizontal item 120 wide, a drag of 130 to the right starts a forward
                // slide and -130 a backward one.
                if (dragOffset > (vertical ? halfWidth: width))
                    startItemAnimation(draggedIndex, true);
                else if (dragOffset < (vertical ? -halfWidth: -width))
                    startItemAnimation(draggedIndex, false);
                
                invalidate();
            }
            consumed = true;
            break;
            
        default:
            break;
        }
        
        // super.onTouchEvent still runs so the platform's long-press detection can fire the
        // long-click listener; its return value is ignored.
        super.onTouchEvent(ev);
        return consumed;
    }
    
    /**
     * Hooks for subclasses, whose base versions do nothing; handleTouchUp calls onItemSelected,
     * onItemDropped, onHeaderClicked and onItemClicked.
     */
    protected void onItemSelected(int index) {
        
    }
    
    protected void onItemDropped(int index, int newIndex, boolean moved) {
        
    }
    
    protected void onHeaderClicked() {
        
    }
    
    protected void onItemDragStart(int index) {
        
    }
    
    protected void onItemDragEnd(int index) {
        
    }
    
    protected void onItemSwapped(int indexed) {
        
    }
    
    protected void onItemClicked() {
        
    }
    
    protected void onItemScrolled(int index) {
        
    }
    
    protected void onItemTapped(int index) {
        
    }
    
    private void stopAnimation() {
        // Does nothing when no timer is running; otherwise cancels it and drops the reference.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
    
    private void startItemAnimation(int index, boolean forward) {
        // The neighbour in the drag direction becomes pendingIndex; at either end of the list
        // there is none, so pendingIndex goes back to -1 and no timer starts, but draggedIndex is
        // still set.
        pendingIndex = forward ? index + 1 : index - 1;
        if (pendingIndex < items.size() && pendingIndex >= 0) {
            // Each call made while the finger stays past the threshold replaces the timer but
            // keeps animOffset, so the slide carries on from where it was.
            stopAnimation();
            animator = new ItemLifetimeTimer(this, Long.MAX_VALUE, 1L);
            animator.start();
            animatingForward = forward;
            new StringBuilder("startItemAnimation index:").append(index);
        }
        else
            pendingIndex = -1;
        draggedIndex = index;
    }
    
    private void updateAnimation() {
        // Each call slides the neighbour 40 pixels toward the dragged item's slot; when there is
        // no neighbour it only redraws.
        if (pendingIndex >= 0) {
            Paint paint = getPaint();
            
            if (!animatingForward) {
                // Backward drag: the lower neighbour moves up until it has travelled its own size,
                // so a 100-wide item swaps on the third call at 120.
                animOffset += 40.0f;
                if (animOffset > (vertical ? getDefaultItemSize(): getItemSize(pendingIndex, paint))) {
                    stopAnimation();
                    animOffset = 0.0f;
                    
                    // Swap the items.
                    Confirmable item = (Confirmable) items.get(draggedIndex);
                    // Removing first and then inserting at pendingIndex swaps the pair, so
                    // dragging C back in A, B, C gives A, C, B.
                    items.remove(draggedIndex);
                    items.add(pendingIndex, item);
                    
                    draggedIndex = pendingIndex;
                    pendingIndex = -1;
                    dragOffset = vertical ? lastPoint.y - grabOffset: lastPoint.x - grabOffset;
                    selectedIndex = draggedIndex;
                    
                    // Since the view moved, we need to track the touch point.
                    downPoint.y = getFixedOffset(draggedIndex, paint) + grabOffset;
                    downPoint.x = getOffset(draggedIndex, paint) + grabOffset;
                    // Rebasing keeps the item under the finger: a grab 30 into an item whose slot
                    // now starts at 100, with the finger at 140, leaves dragOffset at 10.
                    dragOffset = vertical ? lastPoint.y - downPoint.y : lastPoint.x - downPoint.x;
                    
                    // itemMoved makes the release report a drop instead of a tap.
                    itemMoved = true;
                }
            }
            else {
                animOffset -= 40.0f;
                // Forward drag: the higher neighbour moves down and the swap comes once it has
                // passed the dragged item's size, because pendingIndex - 1 is draggedIndex here.
                if (animOffset < (vertical ? -getDefaultItemSize(): -getItemSize(pendingIndex - 1, paint))) {
                    stopAnimation();
                    animOffset = 0.0f;
                    
                    // Swap the items.
                    Confirmable item = (Confirmable) items.get(draggedIndex);
                    // In A, B, C, dragging A forward removes it and inserts it at 1, giving B, A,
                    // C.
                    items.remove(draggedIndex);
                    items.add(pendingIndex, item);
                    
                    draggedIndex = pendingIndex;
                    pendingIndex = -1;
                    selectedIndex = draggedIndex;
                    
                    // Since the view moved, we need to track the touch point.
                    downPoint.y = getFixedOffset(draggedIndex, paint) + grabOffset;
                    downPoint.x = getOffset(draggedIndex, paint) + grabOffset;
                    dragOffset = vertical ? lastPoint.y - downPoint.y : lastPoint.x - downPoint.x;
                    
                    itemMoved = true;
                }
            }
        }
        invalidate();
    }
    
    private boolean handleTouchUp(MotionEvent ev) {
        // A drag that produced a swap reports the original index, the final index and whether the
        // selection changed; a long press with no swap falls through to tap handling.
        if (draggedIndex != -1 && itemMoved) {
            onItemDropped(pressedIndex, draggedIndex, selectionChanged);
        }
        else {
            Paint paint = getPaint();
            CGPoint pt = CGPoint.of(ev.getX(), ev.getY());
            
            int tapIndex = indexAt(pt, paint);
            if (tapIndex == items.size()) {
                // In the case of the header.
                float headerSize = getHeaderSize(paint);
                if (pt.x < headerSize)
                    onHeaderClicked();
            }
            else if (tapIndex == selectedIndex && !selectionChanged) {
                onItemClicked();
            }
            else {
                // A tap on another item, or on one that became selected during this gesture,
                // selects it and calls onItemSelected.
                selectedIndex = tapIndex;
                onItemSelected(tapIndex);
            }
        }
        invalidate();
        
        return true;
    }
    
    public final Confirmable getSelectedItem() {
        // Throws when selectedIndex is outside the list, as it is after the last item is removed.
        return (Confirmable) items.get(selectedIndex);
    }
    
    public final void setSelectedItem(Confirmable item) {
        // An item not in the list sets selectedIndex to -1.
        selectedIndex = items.indexOf(item);
    }
    
    private void handleTouchDown() {
        Paint paint = getPaint();
        draggedIndex = indexAt(downPoint, paint);
        // A press past every item, on the header, starts no drag.
        if (draggedIndex >= items.size())
            draggedIndex = -1;
        
        // grabOffset is how far into the item the press landed; with draggedIndex -1 the offset is
        // 0, so it is the raw coordinate.
        grabOffset = vertical ? downPoint.y - getFixedOffset(draggedIndex, paint)
                              : downPoint.x - getOffset(draggedIndex, paint);
        if (selectedIndex != draggedIndex && draggedIndex != -1) {
            selectedIndex = draggedIndex;
            selectionChanged = true;
        }

        // The parent's dragEnabled flag stays cleared for the whole drag; ACTION_UP and
        // ACTION_CANCEL set it again.
        setParentIntercept(false);
        
        invalidate();
    }
    
    private void setParentIntercept(boolean flag) {
        ViewParent p = getParent();
        // Only a direct FullScrollView parent is changed; any other parent is left alone.
        if(p instanceof FullScrollView) {
            FullScrollView nsv = (FullScrollView)p;
            nsv.dragEnabled = flag;
        }
    }
    
    public final float getSelectedOffset(boolean fixed) {
        return fixed ? getFixedOffset(selectedIndex, getPaint()) :  getOffset(selectedIndex, getPaint());
    }
    
    /**
     * These static methods let helper classes start a drag and advance the slide, whose methods
     * are private here.
     */
    public static void dispatchTouchDown(OrderedScrollableItemView view) {
        view.handleTouchDown();
    }
    
    public static void dispatchAnimationTick(OrderedScrollableItemView view) {
        view.updateAnimation();
    }
    
    public ArrayList items = null;
    /**
     * Shift applied to the item at pendingIndex while it slides; 0 when no slide is running.
     */
    private float animOffset;
    /**
     * How far the dragged item is drawn from its slot: the finger position minus downPoint along
     * the strip.
     */
    public float dragOffset;
    /**
     * Neighbour currently sliding aside, or -1 when there is none.
     */
    public int pendingIndex;
    /**
     * Item under the finger during a drag, or -1 when there is none.
     */
    public int draggedIndex;
    /**
     * Set once a swap happens in the current gesture and cleared on release.
     */
    private boolean itemMoved;
    /**
     * The header is drawn only when both headerEnabled and reorderable are true.
     */
    public boolean headerEnabled = true;
    public int selectedIndex = 0;
    /**
     * True when this gesture moved the selection to another item; cleared on release.
     */
    private boolean selectionChanged = false;
    private boolean vertical;
    private FixedRateTimer animator;
    private Paint paint = new Paint();
    public boolean reorderable = true;
    
}

/*
 * Owns the left and right selection handle views for one text view and keeps them placed around a
 * text range. updateHandles turns the range's start and end cursors into handle rectangles under
 * each cursor, decides whether both handles are flipped, and passes the rectangles to the views.
 * show and hide place or dismiss both popups and track visibility. The contains and distance
 * methods hit-test touch points against the stored rectangles so a caller can tell which handle is
 * being dragged, with dragOffset recording where the finger sits relative to the handle.
 */
package app.sheet;

import android.content.Context;

import com.valroro.iphone.PIXEL_POINT;
import com.valroro.iphone.PIXEL_RECT;
import com.valroro.wordprocessor.CoreTextScrollView;

import o2.PageLayoutEngine;

/**
 * Contains both left and right selection handle object
 * 
 */
public final class SelectionHandles {
  /**
   * Left handle view
   */
  private SelectionHandleView leftHandle;
  /**
   * Right handle view
   */
  private SelectionHandleView rightHandle;
  /**
   * Handle initial drawable width
   */
  public final float handleWidth;
  /**
   * Handle initial drawable height
   */
  public final float handleHeight;
  /**
   * Distance between the current touch point to the actual
   * Handler X, Y
   */
  public PIXEL_POINT dragOffset = new PIXEL_POINT(0.0f, 0.0f);
  /**
   * Layout object which provide information about text
   */
  public PageLayoutEngine layout;
  
  private final CoreTextScrollView textView;
  public boolean visible;

  public SelectionHandles(Context context, CoreTextScrollView textView) {
    this.leftHandle = new SelectionHandleView(context, textView, HandleType.LEFT);
    this.rightHandle = new SelectionHandleView(context, textView, HandleType.RIGHT);
    // Both sizes are read from the left handle's drawable only.
    this.handleWidth = this.leftHandle.getHandleWidth();
    this.handleHeight = this.leftHandle.getHandleHeight();

    this.textView = textView;
  }

  public final void show() {
    this.leftHandle.updatePopup();
    this.rightHandle.updatePopup();
    visible = true;
  }

  public final void hide() {
    this.leftHandle.popup.dismiss();
    this.rightHandle.popup.dismiss();
    visible = false;
  }

  public final void updateHandles(TextRange range, float contentWidth) {
    // layout must be assigned before this is called; the flag is set before any cursor bounds are
    // computed.
    layout.pendingNewline = true;

    float hdw = leftHandle.getHandleWidth();
    float hdh = leftHandle.getHandleHeight();
    Cursor start = range.start;
    Cursor end = range.end;

    PIXEL_RECT startBounds = getHandleRect(start);
    float top = startBounds.bottom;
    // Each handle is centred under its cursor rectangle and shifted by contentWidth. Example:
    // cursor left 200, width 2, bottom 300, handle width 44 and contentWidth 0 give a handle from
    // x 179 to 223 starting at y 300.
    float lx = contentWidth + startBounds.left + startBounds.width() * 0.5f - hdw * 0.5f;
    startBounds.set(lx, top, lx + hdw, top + hdh);

    PIXEL_RECT endBounds = getHandleRect(end);
    float dropTop = endBounds.bottom;
    float dropX = contentWidth + endBounds.left + endBounds.width() * 0.5f - hdw * 0.5f;
    endBounds.set(dropX, dropTop, dropX + hdw, dropTop + hdh);

    // Check whether handles flipped...
    TextColumn startPage = layout.findPageAt(start, false);
    TextColumn endPage = layout.findPageAt(end, false);
    // The start character is looked up with true and the end character with false, and a missing
    // character counts as not wrapped.
    LayoutChar startChar = RefCountedObject.findCharAt(start, startPage, true);
    LayoutChar endChar = RefCountedObject.findCharAt(end, endPage, false);
    boolean flipped = (startChar != null ? startChar.wrapFlag : false)
        || (endChar != null ? endChar.wrapFlag : false);

    // Both handles share one flip state, set before updateBounds so the nudge direction uses it.
    leftHandle.setFlipped(flipped);
    rightHandle.setFlipped(flipped);

    leftHandle.updateBounds(startBounds);
    rightHandle.updateBounds(endBounds);
  }

  private PIXEL_RECT getHandleRect(Cursor start) {
    PIXEL_RECT startBounds = null;
    startBounds = SelectionPopupController.computeBounds(
        start,
        this.layout,
        this.textView);
    return startBounds;
  }
  
  public final boolean containsLeft(PIXEL_POINT pt, boolean updateDragOffset) {
    final int EXTRA = 4;
    // The hit area is the stored rectangle inflated by -4 on each axis. Example: an area of 100 to
    // 140 by 200 to 260 gives an anchor at (120, 215); a touch at (110, 230) gives dragOffset (10,
    // -15).
    PIXEL_RECT bounds = PIXEL_RECT.inflate(leftHandle.bounds, -EXTRA, -EXTRA);
    boolean contains = bounds.contains(pt.x, pt.y);
    if (updateDragOffset) {
      if (contains) {
        float cx = bounds.centerX();
        float cy = bounds.top + bounds.height() * 0.25f;
        dragOffset.x = cx - pt.x;
        dragOffset.y = cy - pt.y;
      } else {
        // A miss clears dragOffset, so a stale offset from an earlier drag is not reused.
        dragOffset.x = dragOffset.y = 0.0f;
      }
    }
    return contains;
  }

  public final boolean containsRight(PIXEL_POINT pt, boolean updateDragOffset) {
    final int EXTRA = 4;
    PIXEL_RECT bounds = PIXEL_RECT.inflate(rightHandle.bounds, -EXTRA, -EXTRA);
    boolean contains = bounds.contains(pt.x, pt.y);
    if (updateDragOffset) {
      if (contains) {
        float cx = bounds.centerX();
        float cy = bounds.top + bounds.height() * 0.25f;
        dragOffset.x = cx - pt.x;
        dragOffset.y = cy - pt.y;
      } else {
        dragOffset.x = dragOffset.y = 0.0f;
      }
    }
    return contains;
  }

  public final float distanceToLeft(PIXEL_POINT pt) {
    final int EXTRA = 4;
    PIXEL_RECT bounds = PIXEL_RECT.inflate(leftHandle.bounds, -EXTRA, -EXTRA);
    // Straight-line distance from the touch point to the centre of the same inset rectangle used
    // for hit-testing.
    float dx = bounds.centerX() - pt.x;
    float dy = bounds.centerY() - pt.y;
    return (float) Math.sqrt(dx * dx + dy * dy);
  }

  public final float distanceToRight(PIXEL_POINT pt) {
    final int EXTRA = 4;
    PIXEL_RECT bounds = PIXEL_RECT.inflate(rightHandle.bounds, -EXTRA, -EXTRA);
    float dx = bounds.centerX() - pt.x;
    float dy = bounds.centerY() - pt.y;
    return (float) Math.sqrt(dx * dx + dy * dy);
  }
}

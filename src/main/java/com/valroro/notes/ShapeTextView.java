package com.valroro.notes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.valroro.iphone.CGPoint;
import com.valroro.iphone.FullScrollView;
import com.valroro.iphone.PIXEL_POINT;
import com.valroro.iphone.TEXT_POINT;
import com.valroro.presentation.SingleSlideView;
import com.valroro.wordprocessor.CoreTextPageView;
import com.valroro.wordprocessor.UIRichTextView;

import app.sheet.BitmapCache;
import app.sheet.BoolFlag;
import app.sheet.BulletParagraph;
import app.sheet.ConnectorShape;
import app.sheet.ContentFilter;
import app.sheet.Cursor;
import app.sheet.Hyperlink2;
import app.sheet.KeyboardHost;
import app.sheet.LayoutNode3;
import app.sheet.RefCountedObject;
import app.sheet.SelectionHandles;
import app.sheet.Sheet;
import app.sheet.ShapeNode3;
import app.sheet.ShapeStateHandler;
import app.sheet.TextAlignment2;
import app.sheet.TextColumn;

public class ShapeTextView extends UIRichTextView {

    public float leftInset, topInset = 0.0f;
    private CGPoint touchStart;
    private boolean tapPending;
    private final float touchSlop;

    public ShapeStateHandler frame;

    /**
     * The frame that shows and hides the keyboard for this text.
     */
    private KeyboardHost keyboardHost;

    /**
     * The selection handles; they stand over the text as popup windows while a range is selected.
     */
    private SelectionHandles popup;

    /**
     * While the frame draws itself into a bitmap (for its effects), the text is drawn into
     * snapshot, which the frame then draws in its place; transform is the frame's 3D transform.
     */
    private boolean renderToBitmap;
    private Bitmap snapshot;
    private Matrix transform;

    public ShapeTextView(Context context, BulletParagraph bbp,
                         TextColumn column, ContentFilter filter) {
        super(context, bbp, column, filter);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public final void attachFrame(KeyboardHost host) {
        keyboardHost = host;
    }

    /**
     * Shows another paragraph in this view.
     */
    public final void setParagraph(BulletParagraph paragraph) {
        loadDocument(paragraph);
    }

    /**
     * Starts typing: the view takes the focus and the frame shows the keyboard.
     */
    public final void beginEditing() {
        if (becomeFirstResponder()) {
            keyboardHost.getInputMethodManager().showSoftInput(this, 0);
        }
    }

    /**
     * Losing the focus, as endEditing makes it, ends the editing of the shape text.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (!gainFocus && canResignFirstResponder()) {
            resignFirstResponder();
        }
    }

    /**
     * The point is in this view's coordinates.
     */
    public final boolean containsPoint(PIXEL_POINT point) {
        return point.x >= 0 && point.y >= 0 && point.x < getWidth() && point.y < getHeight();
    }

    /**
     * A link tap is armed: the frame passes the rest of the touch on to this view.
     */
    public final boolean isTracking() {
        return tapPending;
    }

    /**
     * The text's page changed size: with relayout the text is laid out again, otherwise it is
     * only drawn again.
     */
    public final void refresh(boolean relayout) {
        if (relayout) {
            relayout();
            updateLayout();
        } else {
            refreshView();
        }
    }

    /**
     * After the view moved or was laid out again, the selection is drawn and its handles placed
     * anew.
     */
    public final void updateSelection() {
        refreshSelection(document.selection, false);
        updateOverlayPositions();
    }

    /**
     * Puts the selection handles at the ends of the selected range while the text is edited; with
     * no range selected they are hidden.
     */
    public final void updateOverlayPositions() {
        if (isEditingEnabled() && hasTextSelection()) {
            if (popup == null) {
                popup = new SelectionHandles(getContext(), this);
            }
            popup.layout = document;
            popup.updateHandles(document.selection, 0.0f);
            popup.show();
        } else {
            hideHandles();
        }
    }

    public final void hideHandles() {
        if (popup != null) {
            popup.hide();
        }
    }

    public final void setRenderToBitmap(boolean toBitmap) {
        renderToBitmap = toBitmap;
    }

    public final void setTransform(Matrix transform) {
        this.transform = transform;
    }

    /**
     * The text as last drawn into a bitmap, or null when it never was.
     */
    public final Bitmap getSnapshot() {
        return snapshot;
    }

    public final void recycleBitmaps() {
        BitmapCache.recycle(snapshot);
        snapshot = null;
    }

    /**
     * In bitmap mode the text goes into snapshot only. Otherwise the frame's transform, given in
     * the frame's coordinates, is applied around this view's position in the frame.
     */
    @Override
    public void draw(Canvas canvas) {
        if (renderToBitmap) {
            snapshot = BitmapCache.obtain(snapshot, getWidth(), getHeight());
            snapshot.eraseColor(Color.TRANSPARENT);
            super.draw(new Canvas(snapshot));
        } else if (transform != null) {
            canvas.save();
            canvas.translate(-getLeft(), -getTop());
            canvas.concat(transform);
            canvas.translate(getLeft(), getTop());
            super.draw(canvas);
            canvas.restore();
        } else {
            super.draw(canvas);
        }
    }

    /**
     * The link of the text at point (pixels on the content of this view), or null.
     */
    private Hyperlink2 findLinkAt(PIXEL_POINT point) {
        TextColumn page = pageViews.length > 0 ? pageViews[0].page : null;
        if (page == null) {
            return null;
        }
        Cursor cursor = document.cursor.copy();
        TEXT_POINT location = TEXT_POINT.create((float) toDocumentWidth(point.x), (float) toDocumentWidth(point.y));
        RefCountedObject.hitTestCursor(cursor, location, page, new BoolFlag(false));
        Hyperlink2 link = cursor.getStyle();
        cursor.release();
        return link;
    }

    final boolean isCenterAligned() {
        return getParagraphProperties().alignment ==
                TextAlignment2._ta_center;
    }

    final boolean isRightAligned() {
        return getParagraphProperties().alignment ==
                TextAlignment2._ta_right;
    }

    /**
     * The frame must be a ShapeFrameView whose shape is a ConnectorShape, or a cast throws. Each
     * edit below calls this after the superclass change.
     */
    private void getSelectionHandles() {

        ShapeFrameView sfv = (ShapeFrameView) frame;
        ShapeNode3 shape = sfv.getShape();

        LayoutNode3 editor = (
                (ConnectorShape) shape).setHidden(true);
        editor.reload();

    }

    @Override
    public final void updateLayout() {
        super.updateLayout();

        Sheet sheet = getParagraph().getBlock(0);

        int pageCount = sheet.count;
        // Only sheets with more than one page take their page spacing from this view's height.
        if (pageCount > 1) {
            double prefh = toDocumentWidth(getHeight());
            setPageSpacing(prefh);
        }

        // A null frame, or one without custom spacing, always gets the default spacing of 60.
        if ((frame == null || !((ShapeFrameView) frame).startHoldTimer())) {
            resetSpacing(60);
        }
    }

    @Override
    protected final void textDidChange() {
        super.textDidChange();
        if (frame != null) {
            ((ShapeFrameView) frame).relayoutText();
        }
    }

    public final void syncShapeText() {

        BulletParagraph paragraph = getParagraph();
        if (paragraph.active) {
            getSelectionHandles();
        }
    }

    @Override
    public final boolean allowTouch(MotionEvent e) {
        return false;
    }

    public final void updatePopupPosition(boolean focused) {
        setFocusable(focused);
		setFocusableInTouchMode(focused);
    }


    @Override
    public final boolean becomeFirstResponder() {

        updatePopupPosition(true);
        return super.becomeFirstResponder();
    }


    @Override
    public final boolean canResignFirstResponder() {
        return super.canResignFirstResponder();
    }

    @Override
    public final boolean resignFirstResponder() {
        // The text is synced while this view still holds focus. The frame is notified only after
        // resigning, and it must not be null here; the text let go keeps no selection.
        syncShapeText();
        boolean result = super.resignFirstResponder();
        document.collapseToStart();
        refreshPages();
        frame.notifyChanged();
        updatePopupPosition(false);
        clearPendingAction();
        dismissPopup();
        return result;
    }

    protected final double getVisibleHeight() {
        ViewParent parent = getParent();
        float vh = 0.0f;
        if (parent != null) vh = ((View) parent).getHeight();
        // A detached view counts its parent height as 0, so the result is never below the text
        // height.
        return Math.max(getContentHeight(), vh);
    }

    protected final void resetFrame() {
        frame.reset();
    }

    @Override
    public final void scrollToCaret(boolean b, boolean b1, float v) {
    }

    @Override
    public final void deleteBackward(Boolean autoScroll) {
        super.deleteBackward(autoScroll);
        getSelectionHandles();
    }

    @Override
    public final void deleteForward(Boolean autoScroll) {
        super.deleteForward(autoScroll);
        getSelectionHandles();
    }

    @Override
    public final void insertLineBreak(Boolean autoScroll) {
        super.insertLineBreak(autoScroll);
        getSelectionHandles();
    }

    @Override
    public final void insertParagraphBreak(Boolean autoScroll) {
        super.insertParagraphBreak(autoScroll);
        getSelectionHandles();
    }

    protected final boolean isScrollable() {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        if (isEditingEnabled()) {
            handled = super.onTouchEvent(event);
        } else if (allowsLinkTaps()) {
            // The scroll offset is added so the point matches the content coordinates given to
            // findLinkAt.
            PIXEL_POINT pt = PIXEL_POINT.create(
                    event.getX() + getScrollX(),
                    event.getY() + getScrollY());
            // A link tap is armed by a press on a link, survives moves within the touch slop, and
            // fires on release. A cancel or a second finger drops it.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    touchStart = pt;
                    tapPending = false;
                    Hyperlink2 link = findLinkAt(pt);
                    if (link != null) {
                        handled = true;
                        tapPending = true;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_POINTER_DOWN:
                    tapPending = false;
                    touchStart = null;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (tapPending) handled = true;
                    if (touchStart != null) {
                        // moving further than the touch slop cancels the tap
                        int dx = (int) (touchStart.x - pt.x);
                        int dy = (int) (touchStart.y - pt.y);
                        // Comparing squared distances avoids a square root. With touchSlop 8, a
                        // move of dx 5 and dy 7 gives 74 > 64, so the tap is dropped.
                        boolean longPress = dx * dx + dy * dy > touchSlop * touchSlop;
                        if (longPress) {
                            tapPending = false;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (tapPending) {
                        handled = true;
                        // The link is looked up again at the release point, which can be up to the
                        // touch slop away from the press.
                        Hyperlink2 hl = findLinkAt(pt);
                        if (stateListener.accepts(hl)) stateListener.addChunk(hl);
                    }
                    clearPendingAction();
                    break;
            }
        }
        return handled;
    }

    public final boolean isEditingEnabled() {
        return frame.isActive();
    }

    public final boolean isFrameSelected() {
        return frame.isSelected();
    }

    protected final float getZoomScale() {
        return frame.getScale();
    }

    public final void dismissPopup() {
        hideContextMenu();
        if (popup != null) {
            popup.hide();
            popup = null;
        }
    }

    public final void clearPendingAction() {
        tapPending = false;
        touchStart = null;
    }

    @Override
    public final int[] getScreenLocation() {
        ShapeFrameView sfv = (ShapeFrameView) frame;
        BaseOfficeDocumentFrameView rootView = sfv.getEditingRoot();
        FullScrollView scrollView = null;
        int[] location = new int[2];
        if (rootView instanceof CoreTextPageView) {
            scrollView = ((CoreTextPageView) rootView).scrollView;
        } else if (rootView instanceof SingleSlideView) {
            // A slide must sit directly inside a FullScrollView, or the cast fails.
            scrollView = (FullScrollView) rootView.getParent();
        }
        if (scrollView != null) {
            scrollView.getLocationOnScreen(location);
            // This turns the scroll view's screen position into its vertical range. At y 200 with
            // height 800 the result is [200, 1000]. Without a scroll view it stays [0, 0].
            location[0] = location[1];
            location[1] += scrollView.getHeight();
        }
        return location;
    }

    protected final boolean allowsLinkTaps() {
        // Link taps reach this path only when editing is off, and only while the frame is locked.
        return frame.isLocked();
    }
}

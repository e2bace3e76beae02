package com.valroro.notes;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.valroro.iphone.CGPoint;
import com.valroro.iphone.FullScrollView;
import com.valroro.iphone.PIXEL_POINT;
import com.valroro.presentation.SingleSlideView;
import com.valroro.wordprocessor.CoreTextPageView;
import com.valroro.wordprocessor.UIRichTextView;

import app.sheet.BulletParagraph;
import app.sheet.ConnectorShape;
import app.sheet.ContentFilter;
import app.sheet.Hyperlink2;
import app.sheet.LayoutNode3;
import app.sheet.Sheet;
import app.sheet.ShapeNode3;
import app.sheet.ShapeStateHandler;
import app.sheet.TextAlignment2;
import app.sheet.TextColumn;

public class ShapeTextView extends UIRichTextView {

    public float leftInset, topInset = 0.0f;
    private CGPoint touchStart;
    private boolean tapPending;

    public ShapeStateHandler frame;

    public ShapeTextView(Context context, BulletParagraph bbp,
                         TextColumn column, ContentFilter filter) {
        super(context, bbp, column, filter);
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
        if ((frame == null || !((ShapeFrameView) frame).hasCustomSpacing())) {
            resetSpacing(60);
        }
    }

    @Override
    protected final void textDidChange() {
        super.textDidChange();
        if (frame != null) {
            ((ShapeFrameView) frame).handleTextChange();
        }
    }

    public final void syncShapeText() {

        BulletParagraph paragraph = getParagraph();
        if (paragraph.changed) {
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
        // resigning, and it must not be null here.
        syncShapeText();
        boolean result = super.resignFirstResponder();
        frame.notifyChanged();
        updatePopupPosition(false);
        clearPendingAction();
        dismissPopup();
        return result;
    }

    @Override
    protected final double getVisibleHeight() {
        ViewParent parent = getParent();
        float vh = 0.0f;
        if (parent != null) vh = ((View) parent).getHeight();
        // A detached view counts its parent height as 0, so the result is never below the text
        // height.
        return Math.max(getTextHeight(), vh);
    }

    @Override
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

    @Override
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
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchStart = pt;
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
                        boolean longPress = dx * dx + dy * dy > touchSlop * touchSlop ? true : false;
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
                        linkListener.onLinkTapped(hl);
                    }
                    break;
            }
        }
        return handled;
    }

    @Override
    public final boolean isEditingEnabled() {
        return frame.isActive();
    }

    @Override
    public final boolean isFrameSelected() {
        return frame.isSelected();
    }

    @Override
    protected final float getZoomScale() {
        return frame.getScale();
    }

    @Override
    public final void dismissPopup() {
        super.dismissPopup();
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }

    @Override
    public final void clearPendingAction() {
        super.clearPendingAction();
        pendingAction = null;
    }

    @Override
    public final int[] getVisibleScreenRange() {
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

    @Override
    protected final boolean allowsLinkTaps() {
        // Link taps reach this path only when editing is off, and only while the frame is locked.
        return frame.isLocked();
    }
}

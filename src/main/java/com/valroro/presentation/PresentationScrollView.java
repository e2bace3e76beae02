/*
 * Scroll container for a presentation whose child 0 is a SingleSlideView, with touch routing
 * chosen by that child's locked flag. When unlocked, dispatchTouchEvent first offers the slide a
 * copy of each event shifted into its coordinates. When locked, onTouchEvent feeds the laser
 * pointer and, while the pointer is not visible, a gesture detector and a pinch detector. Playback
 * events from the shared EventBus switch child clipping and hide the laser pointer, between
 * registerEvents and unregisterEvents. onLayout keeps every child at its existing bounds.
 */
package com.valroro.presentation;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.valroro.iphone.CGPoint;
import com.valroro.iphone.FullScrollView;
import com.valroro.o2.api.R;

import app.sheet.ValueHolder;
import app.sheet.EventBus;
import app.sheet.Callback;
import app.sheet.PlaybackEvent;
import app.sheet.PlaybackAction;
import app.sheet.PresentationGestureListener;
import app.sheet.PinchZoomListener;
import app.sheet.RefCountedObject;

public class PresentationScrollView extends FullScrollView implements Callback {
	private EventBus eventBus = EventBus.getInstance();
	private LaserPointerView laserPointer;
	private GestureDetector gestureDetector;
	private ScaleGestureDetector scaleDetector3;

	public PresentationScrollView(Context context) {
		super(context);
		initGestures();
	}

	public PresentationScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initGestures();
	}

	public PresentationScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGestures();
	}

	private void initGestures() {
		setClipChildren(false);
		Context appContext = getContext().getApplicationContext();
		gestureDetector = new GestureDetector(appContext, new PresentationGestureListener());
		scaleDetector3 = new ScaleGestureDetector(appContext, new PinchZoomListener());
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The pointer is found through the root view, so it can sit anywhere in the window. Touch
		// and playback handling dereference this field, so they depend on the view being attached
		// first.
		laserPointer = (LaserPointerView) getRootView().findViewById(R.id.o2__laser_pointer);
	}

	public final void registerEvents() {
		// Subscribes to PlaybackEvent for six PlaybackAction values only.
		eventBus.registerEnums(this, PlaybackEvent.class, new Enum[] { PlaybackAction.PLAY,
			PlaybackAction.STOP, PlaybackAction.MOVE_FORWARD, PlaybackAction.MOVE_BACK,
			PlaybackAction.GO_TO_END, PlaybackAction.GO_TO_START });
	}

	public final void unregisterEvents() {
		eventBus.unregister(this);
	}

	@Override
	public final boolean allowTouch(MotionEvent ev) {
		// True only when two or more pointers are down.
		return ev.getPointerCount() > 1;
	}

	@Override
	public void getHitRect(Rect outRect) {
		super.getHitRect(outRect);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = false;
		final SingleSlideView slideView = (SingleSlideView) getChildAt(0);
		// While locked, the event is always reported handled, whatever the pointer and detectors
		// do with it.
		if (slideView.locked) {
			handled = true;
			laserPointer.onTouchEvent(ev);
			// Visibility is checked after the pointer has seen the event. An ACTION_UP that hides
			// the pointer therefore reaches the detectors in the same call.
			if (laserPointer.getVisibility() != VISIBLE) {
				gestureDetector.onTouchEvent(ev);
				scaleDetector3.onTouchEvent(ev);
			}
		}

		if (handled || super.onTouchEvent(ev)) {
			return true;
		}
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = false;
		final SingleSlideView slideView = (SingleSlideView) getChildAt(0);
		if (!slideView.locked) {
			// A copy is offset because offsetLocation mutates the event. The untouched original
			// still goes to super below, and the copy is recycled once the slide has used it.
			MotionEvent e = MotionEvent.obtain(ev);
			CGPoint off = RefCountedObject.offsetBetween(this, slideView);
			// The shift adds the current scroll to the offset between the two views. For example,
			// an offset of (10, 20) with scroll (100, 0) moves the event by (110, 20).
			e.offsetLocation(off.x + getScrollX(), off.y + getScrollY());
			handled = slideView.dispatchTouchEvent(e);
			e.recycle();
		}

		// The normal scroll dispatch runs only when the slide did not handle the copy.
		if (handled || super.dispatchTouchEvent(ev)) {
			return true;
		}
		return false;
	}

	@Override
	public final void accept(ValueHolder event) {
		if (event instanceof PlaybackEvent) {
			handlePresentationEvent((PlaybackEvent) event);
		}
	}

	private void handlePresentationEvent(PlaybackEvent pEvent) {
		PlaybackAction action = pEvent.value;
		switch (action) {
		case PLAY:
			// PLAY enables clipping and returns without touching the laser pointer.
			setClipChildren(true);
			return;
		case STOP:
			// STOP has no break: it turns clipping off and then falls through to hide the laser
			// pointer, like the navigation actions.
			setClipChildren(false);
		case MOVE_FORWARD:
		case MOVE_BACK:
		case GO_TO_END:
		case GO_TO_START:
			laserPointer.hide();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// GONE children are skipped. Visible ones are laid out at their current bounds, so
			// this container never moves them.
			if (child.getVisibility() != GONE) {
				child.layout(child.getLeft(), child.getTop(),
	                     child.getRight(), child.getBottom());
			}
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// scrollListener is inherited and may be null.
		if (scrollListener != null) {
			scrollListener.onScrollHold();
		}
	}
}

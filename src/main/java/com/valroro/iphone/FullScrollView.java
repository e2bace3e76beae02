/*
 * Provides a two-axis scrolling FrameLayout around a single child, which can be dragged, flung,
 * moved by keys and zoomed by pinch. The scroll position lives in offsetX and offsetY, which
 * scrollTo and computeScroll set only after clampX and clampY limit them to the child plus the
 * extra margins, and each applied move is passed to the registered TouchCallbacks.
 * onInterceptTouchEvent decides when a finger becomes a drag, and onTouchEvent then scrolls by
 * per-move deltas and starts a Scroller fling on release, which computeScroll plays frame by
 * frame. Key and focus handling picks focusable descendants and scrolls them into view through
 * computeDeltaX and computeDeltaY, holding focus scrolling back while a layout is pending. The
 * shared tempRect is scratch space that many helpers overwrite.
 */
package com.valroro.iphone;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.valroro.o2.api.R;

import java.util.ArrayList;

import app.sheet.GraphicsUtils;
import app.sheet.ZoomGestureListener;
import app.sheet.ScrollCallbacks;
import app.sheet.TouchCallbacks;
import app.sheet.ContentFilter;

public class FullScrollView extends FrameLayout {
   /**
    * extraBottom, together with extraLeft, extraRight and extraTop, is the number of pixels the
    * scroll range reaches past the child's edges. They widen the clamp limits, the fling bounds,
    * the drag limits in onTouchEvent and the overflow tests in canScrollHorizontally and
    * canScrollVertically.
    */
   private int extraBottom;

   private int extraLeft = 0;

   private int extraRight = 0;

   private int extraTop = 0;

   /**
    * offsetX and offsetY hold the scroll position as this class tracks it. Inside this class they
    * are written only next to a super.scrollTo call, which keeps them equal to getScrollX and
    * getScrollY, the values scrollBy builds on.
    */
   public int offsetX;

   public int offsetY;

   public float defaultScale = 1.0F;

   /**
    * Inside this class scale and baseScale are only read, by isScaled. While they differ,
    * onInterceptTouchEvent keeps handling touches even when the content fits on both axes.
    */
   public float scale = 1.0F;

   public float baseScale = 1.0F;

   private ScaleGestureDetector scaleDetector;

   public ScrollCallbacks scrollListener = null;

   public ContentFilter stateListener = null;

   /**
    * This is the animation-clock time of the last smooth scroll or startScrollBy. smoothScrollBy
    * compares against it to decide whether to animate or jump.
    */
   private long lastScrollTime;

   /**
    * This is scratch space shared by the focus, visibility, paging and resize helpers. Each caller
    * must read its values before calling another helper that fills it, such as
    * isHorizontallyVisible.
    */
   private final Rect tempRect = new Rect();

   private Scroller scroller;

   /**
    * While this is true, requestChildFocus skips its scroll-into-view step. The fling and focus
    * helpers set it and then clear it right after.
    */
   private boolean suppressFocusScroll;

   /**
    * lastTouchX and lastTouchY hold the reference point for the drag deltas. They are reset on
    * ACTION_DOWN and whenever the pointer count changes, and each ACTION_MOVE handled in
    * onTouchEvent advances them.
    */
   private float lastTouchX;

   private float lastTouchY;

   /**
    * This is true from requestLayout until onLayout finishes. While it is set, child positions may
    * be stale, so requestChildFocus defers its scroll.
    */
   private boolean layoutRequested;

   /**
    * This is the focused view whose scroll-into-view is put off until the next onLayout. onLayout
    * clears it whether or not it was used.
    */
   private View pendingFocusChild;

   /**
    * draggingX and draggingY are the per-axis drag flags set by onInterceptTouchEvent. Once either
    * one is set, each later ACTION_MOVE is intercepted without further checks.
    */
   private boolean draggingX;

   private boolean draggingY;

   /**
    * The tracker is obtained lazily on the first scrollable event and recycled on ACTION_UP, so it
    * is null between gestures.
    */
   private VelocityTracker velocityTracker;

   /**
    * When set, onMeasure stretches a child narrower than this view to the view's width minus
    * padding; fillViewportY does the same for height.
    */
   private boolean fillViewportX;

   private boolean fillViewportY;

   /**
    * When false, moving past the touch slop never starts a drag, so the child keeps receiving the
    * gesture.
    */
   public boolean dragEnabled;

   /**
    * When false, both canScroll checks return false. That turns off touch drags and key scrolling,
    * and interception as well unless the view is zoomed.
    */
   public boolean clampEnabled;

   /**
    * This raw list holds TouchCallbacks objects; notifyScrollCallbacks casts each one back.
    */
   private ArrayList scrollCallbacks;

   /**
    * This is set true in the constructor. It makes scrollByX and scrollByY go through
    * smoothScrollBy instead of an instant scrollBy.
    */
   private boolean smoothScrollEnabled;

   /**
    * contentLeft, contentTop, contentRight and contentBottom are the union of the child bounds
    * with the origin, filled by updateContentBounds. contentLeft and contentTop feed the lower
    * clamp limits and the fling minimums.
    */
   private int contentLeft;

   private int contentTop;

   private int contentRight;

   private int contentBottom;

   /**
    * This is the pointer count seen at the last event. A change between ACTION_MOVE events resets
    * the drag reference point, so adding or lifting a finger does not cause a jump.
    */
   private int pointerCount;

   /**
    * When false, clampX and clampY return their input unchanged, so scrollTo and computeScroll
    * accept any position.
    */
   private boolean clampToContent;

   public FullScrollView(Context context) {
      this(context, null);
   }

   public FullScrollView(Context context, AttributeSet attrs) {
      this(context, attrs, android.R.attr.scrollViewStyle);
   }

   /**
    * The one- and two-argument constructors lead here, using the platform scrollViewStyle as the
    * default style.
    */
   public FullScrollView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      this.pendingFocusChild = null;
      this.dragEnabled = true;
      this.clampEnabled = true;
      this.scrollCallbacks = new ArrayList();
      this.smoothScrollEnabled = true;
      this.pointerCount = 0;
      this.clampToContent = true;
      this.layoutRequested = true;
      this.extraBottom = 0;
      this.draggingY = false;
      this.draggingX = false;
      this.initScroller();
      // The scale detector is created only when GraphicsUtils.isMainThread() returns true.
      // onTouchEvent passes every event to it.
      if(GraphicsUtils.isMainThread()) {
         this.scaleDetector = new ScaleGestureDetector(this.getContext(), new ZoomGestureListener(this, this));
         disableQuickScale(this.scaleDetector, false);
      }

      // Styled attributes are read only outside the layout editor. The content bounds start at
      // zero until updateContentBounds runs.
      if(!this.isInEditMode()) {
         TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.o2__FullScrollView);
         boolean fillViewportX = a.getBoolean(R.styleable.o2__FullScrollView_o2__fillViewportX, false);
         boolean fillViewportY = a.getBoolean(R.styleable.o2__FullScrollView_o2__fillViewportY, false);
         this.setFillViewportX(fillViewportX);
         this.setFillViewportY(fillViewportY);
         this.contentLeft = this.contentTop = this.contentRight = this.contentBottom = 0;
         a.recycle();
      }

   }

   /**
    * The new margins are stored but not applied immediately; they take effect at the next
    * scrollTo, fling, drag or layout.
    */
   public final void setScrollMargins(int left, int top, int right, int bottom) {
      this.extraLeft = left;
      this.extraRight = right;
      this.extraTop = top;
      this.extraBottom = bottom;
   }

   // The argument is ignored; clamping is always turned off.
   public final void disableClamp(boolean enabled) {
      this.clampToContent = false;
   }

   /**
    * Quick scale, the double-tap-and-drag zoom gesture, is switched off on API 19 and later, where
    * setQuickScaleEnabled exists. Detectors on older versions are left unchanged.
    */
   private static void disableQuickScale(ScaleGestureDetector detector, boolean enabled) {
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
         detector.setQuickScaleEnabled(false);
      }

   }

   /**
    * This method is synchronized on this view. Each added callback receives onPress from
    * notifyScrollCallbacks.
    */
   public synchronized void addScrollCallback(TouchCallbacks cb) {
      this.scrollCallbacks.add(cb);
   }

   /**
    * This runs on every scrollTo that moved, fling and animation frame.
    */
   private void notifyScrollCallbacks() {
      int count = this.scrollCallbacks.size();

      for(int i = 0; i < count; ++i) {
         TouchCallbacks cb = (TouchCallbacks)this.scrollCallbacks.get(i);
         cb.onPress();
      }

   }

   /**
    * The fade ramps up with the scroll offset. For example, with a fade length of 20, offsetX 10
    * gives 0.5, and any offset of 20 or more gives full strength.
    */
   protected float getLeftFadingEdgeStrength() {
      if(this.getChildCount() == 0) {
         return 0.0F;
      } else {
         int length = this.getHorizontalFadingEdgeLength();
         return (float)this.offsetX < (float)length?(float)this.offsetX / (float)length:1.0F;
      }
   }

   /**
    * The right fade depends on how far the child's right edge lies past the visible area. With
    * child right 1200, offsetX 100 and width 1000, 100 pixels remain, so a fade length of 20 gives
    * 1.0.
    */
   protected float getRightFadingEdgeStrength() {
      if(this.getChildCount() == 0) {
         return 0.0F;
      } else {
         int length = this.getHorizontalFadingEdgeLength();
         int rightEdge = this.getChildAt(0).getRight() - this.offsetX - this.getWidth();
         return (float)rightEdge < (float)length?(float)rightEdge / (float)length:1.0F;
      }
   }

   protected float getTopFadingEdgeStrength() {
      if(this.getChildCount() == 0) {
         return 0.0F;
      } else {
         int length = this.getVerticalFadingEdgeLength();
         return (float)this.offsetY < (float)length?(float)this.offsetY / (float)length:1.0F;
      }
   }

   protected float getBottomFadingEdgeStrength() {
      if(this.getChildCount() == 0) {
         return 0.0F;
      } else {
         int length = this.getVerticalFadingEdgeLength();
         int bottomEdge = this.getChildAt(0).getBottom() - this.offsetY - this.getHeight();
         return (float)bottomEdge < (float)length?(float)bottomEdge / (float)length:1.0F;
      }
   }

   /**
    * Half the view height, truncated. focusAndScrollNext uses it as both its visibility slop and
    * its scroll step.
    */
   private int getHalfHeight() {
      return (int)((float)(this.getBottom() - this.getTop()) * 0.5F);
   }

   private int getHalfWidth() {
      return (int)((float)(this.getRight() - this.getLeft()) * 0.5F);
   }

   /**
    * This returns true while a fling or a smooth-scroll animation is still running in the
    * Scroller.
    */
   public final boolean isAnimating() {
      return !this.scroller.isFinished();
   }

   /**
    * The view is made focusable so it can take focus when no descendant does, and
    * FOCUS_AFTER_DESCENDANTS gives descendants the first chance. setWillNotDraw(false) makes the
    * view's own draw pass run.
    */
   private void initScroller() {
      this.scroller = new Scroller(this.getContext(), null);
      this.setFocusable(true);
      this.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
      this.setWillNotDraw(false);
   }

   /**
    * Each addView overload refuses a second child, because every helper reads the content from
    * getChildAt(0).
    */
   public void addView(View child) {
      if(this.getChildCount() > 0) {
         throw new IllegalStateException("ScrollView can contain only one direct child");
      } else {
         super.addView(child);
      }
   }

   public void addView(View child, int index) {
      if(this.getChildCount() > 0) {
         throw new IllegalStateException("ScrollView can contain only one direct child");
      } else {
         super.addView(child, index);
      }
   }

   public void addView(View child, ViewGroup.LayoutParams params) {
      if(this.getChildCount() > 0) {
         throw new IllegalStateException("ScrollView can contain only one direct child");
      } else {
         super.addView(child, params);
      }
   }

   public void addView(View child, int index, ViewGroup.LayoutParams params) {
      if(this.getChildCount() > 0) {
         throw new IllegalStateException("ScrollView can contain only one direct child");
      } else {
         super.addView(child, index, params);
      }
   }

   /**
    * The check uses exact float inequality, so any difference between scale and baseScale counts
    * as zoomed.
    */
   private boolean isScaled() {
      return this.scale != this.baseScale;
   }

   /**
    * The test uses the child's scaled width. For example, width 800 at scaleX 1.5 is 1200, which
    * overflows a 1000-pixel view with zero padding and margins. Without a child, or with
    * clampEnabled false, the result is false.
    */
   private boolean canScrollHorizontally() {
      boolean result = false;
      View child = this.getChildAt(0);
      if(child != null && this.clampEnabled) {
         float scale = child.getScaleX();
         int childSize = (int)((float)child.getWidth() * scale);
         int parentSpace = this.getWidth();
         result = parentSpace < childSize + this.getPaddingLeft() + this.getPaddingRight() + this.extraLeft + this.extraRight;
      }

      return result;
   }

   private boolean canScrollVertically() {
      boolean result = false;
      View child = this.getChildAt(0);
      if(child != null && this.clampEnabled) {
         float scale = child.getScaleY();
         int childSize = (int)((float)child.getHeight() * scale);
         int parentSpace = this.getHeight();
         result = parentSpace < childSize + this.getPaddingTop() + this.getPaddingBottom() + this.extraTop + this.extraBottom;
      }

      return result;
   }

   /**
    * requestLayout runs only when the flag actually changes. onMeasure reads the flag.
    */
   public final void setFillViewportX(boolean fillViewport) {
      if(fillViewport != this.fillViewportX) {
         this.fillViewportX = fillViewport;
         this.requestLayout();
      }

   }

   public final void setFillViewportY(boolean fillViewport) {
      if(fillViewport != this.fillViewportY) {
         this.fillViewportY = fillViewport;
         this.requestLayout();
      }

   }

   /**
    * FrameLayout measures first, and the child may then be measured again at an exact size.
    * Nothing is done when both specs are UNSPECIFIED.
    */
   public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      if(this.fillViewportX || this.fillViewportY) {
         int wMode = MeasureSpec.getMode(widthMeasureSpec);
         int hMode = MeasureSpec.getMode(heightMeasureSpec);
         if(hMode != MeasureSpec.UNSPECIFIED || wMode != MeasureSpec.UNSPECIFIED) {
            View child = this.getChildAt(0);
            int width = this.getMeasuredWidth();
            int height = this.getMeasuredHeight();
            // This branch runs when the child is smaller on both axes and both flags are set. For
            // example, in a 1080 by 1920 view with 16-pixel padding, a 500 by 600 child is
            // re-measured to exactly 1048 by 1888.
            if(child.getMeasuredWidth() < width && child.getMeasuredHeight() < height && hMode != MeasureSpec.UNSPECIFIED && wMode != MeasureSpec.UNSPECIFIED && this.fillViewportX && this.fillViewportY) {
               int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width - this.getPaddingLeft() - this.getPaddingRight(), MeasureSpec.EXACTLY);
               int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height - this.getPaddingTop() - this.getPaddingBottom(), MeasureSpec.EXACTLY);
               child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            } else if(child.getMeasuredHeight() < height && hMode != MeasureSpec.UNSPECIFIED && this.fillViewportY) {
               FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)child.getLayoutParams();
               int params = getChildMeasureSpec(widthMeasureSpec, this.getPaddingLeft() + this.getPaddingRight(), lp.width);
               height -= this.getPaddingTop();
               int childHeightMeasureSpec1 = MeasureSpec.makeMeasureSpec(height - this.getPaddingBottom(), MeasureSpec.EXACTLY);
               child.measure(params, childHeightMeasureSpec1);
            } else if(child.getMeasuredWidth() < width && wMode != MeasureSpec.UNSPECIFIED && this.fillViewportX) {
               FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)child.getLayoutParams();
               int params = getChildMeasureSpec(heightMeasureSpec, this.getPaddingTop() + this.getPaddingBottom(), lp.height);
               width -= this.getPaddingLeft();
               int childWidthMeasureSpec1 = MeasureSpec.makeMeasureSpec(width - this.getPaddingRight(), MeasureSpec.EXACTLY);
               child.measure(childWidthMeasureSpec1, params);
            }
         }
      }

   }

   /**
    * Descendants get the key first; only keys they leave unhandled reach the scrolling and focus
    * logic.
    */
   public boolean dispatchKeyEvent(KeyEvent event) {
      boolean handled = super.dispatchKeyEvent(event);
      return handled?true:this.handleKeyEvent(event);
   }

   /**
    * Arrow and space keys scroll only when the content overflows on both axes, and only on key
    * down. Otherwise, if this view itself has focus, focus moves to the next view in direction
    * FOCUS_DOWN.
    */
   private boolean handleKeyEvent(KeyEvent event) {
      this.tempRect.setEmpty();
      boolean handled;
      // Alt with an arrow jumps to that edge of the content. A plain arrow moves focus and scrolls
      // toward it. Space pages one view height, or pages up when Shift is held.
      if(this.canScrollHorizontally() && this.canScrollVertically()) {
         handled = false;
         if(this.canScrollVertically() && event.getAction() == KeyEvent.ACTION_DOWN) {
            switch(event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
               if(!event.isAltPressed()) {
                  handled = this.focusAndScrollNext(View.FOCUS_UP);
               } else {
                  handled = this.scrollToEdgeVertical(View.FOCUS_UP);
               }
               break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
               if(!event.isAltPressed()) {
                  handled = this.focusAndScrollNext(View.FOCUS_DOWN);
               } else {
                  handled = this.scrollToEdgeVertical(View.FOCUS_DOWN);
               }
               break;
            case KeyEvent.KEYCODE_SPACE:
               this.pageVertical(event.isShiftPressed()?View.FOCUS_UP:View.FOCUS_DOWN);
            }
         }

         if(this.canScrollHorizontally() && event.getAction() == KeyEvent.ACTION_DOWN) {
            switch(event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
               if(!event.isAltPressed()) {
                  handled = this.focusAndScrollNext(View.FOCUS_LEFT);
               } else {
                  handled = this.scrollToEdgeHorizontal(View.FOCUS_LEFT);
               }
               break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
               if(!event.isAltPressed()) {
                  handled = this.focusAndScrollNext(View.FOCUS_RIGHT);
               } else {
                  handled = this.scrollToEdgeHorizontal(View.FOCUS_RIGHT);
               }
            }
         }

         return handled;
      } else if(this.isFocused()) {
         View focusSearch = this.findFocus();
         if(focusSearch == this) {
            focusSearch = null;
         }

         focusSearch = FocusFinder.getInstance().findNextFocus(this, focusSearch, View.FOCUS_DOWN);
         return focusSearch != null && focusSearch != this && focusSearch.requestFocus(View.FOCUS_DOWN);
      } else {
         return false;
      }
   }

   /**
    * This is a public hook that subclasses can override. Returning false stops
    * onInterceptTouchEvent from ever taking the gesture.
    */
   public boolean allowTouch(MotionEvent ev) {
      return true;
   }

   /**
    * Where the finger was at the last touch event this view followed, in pixels on this view.
    */
   public final PIXEL_POINT getLastTouchPoint() {
      return PIXEL_POINT.create(this.lastTouchX, this.lastTouchY);
   }

   /**
    * This decides when a touch aimed at a child becomes a scroll of this view. Returning true
    * routes the remaining events to onTouchEvent.
    */
   public boolean onInterceptTouchEvent(MotionEvent ev) {
      if(!this.allowTouch(ev)) {
         return false;
      } else {
         int action = ev.getAction();
         // Once a drag has started, each move is taken, with no slop check and no canScroll check.
         if(action == MotionEvent.ACTION_MOVE && (this.draggingX || this.draggingY)) {
            return true;
         } else {
            if(!this.canScrollHorizontally()) {
               this.draggingX = false;
            }

            if(!this.canScrollVertically()) {
               this.draggingY = false;
            }

            // When nothing overflows and the view is not zoomed, the touch is never intercepted.
            if(!this.canScrollVertically() && !this.canScrollHorizontally() && !this.isScaled()) {
               return false;
            } else if(action == MotionEvent.ACTION_CANCEL) {
               this.draggingX = false;
               this.draggingY = false;
               return false;
            } else {
               float x = ev.getX();
               float y = ev.getY();
               switch(action) {
               case MotionEvent.ACTION_DOWN:
                  this.lastTouchX = x;
                  this.lastTouchY = y;
                  // A touch that lands while a fling is still running is treated as a drag on both
                  // axes, so the finger catches the content at once.
                  this.draggingX = !this.scroller.isFinished();
                  this.draggingY = !this.scroller.isFinished();
                  break;
               case MotionEvent.ACTION_UP:
                  this.draggingX = false;
                  this.draggingY = false;
                  break;
               case MotionEvent.ACTION_MOVE:
                  // Distances are measured from the ACTION_DOWN point, because this method does
                  // not update lastTouchX or lastTouchY on a move. With a slop of 24, a 30-pixel
                  // horizontal move sets draggingX.
                  int touchSlop = Math.abs(ViewConfiguration.get(this.getContext()).getScaledTouchSlop());
                  int xDiff = (int)Math.abs(x - this.lastTouchX);
                  if(xDiff > touchSlop) {
                     this.draggingX = this.dragEnabled;
                  }

                  int yDiff = (int)Math.abs(y - this.lastTouchY);
                  if(yDiff > touchSlop) {
                     this.draggingY = this.dragEnabled;
                  }
               }

               return this.draggingX || this.draggingY;
            }
         }
      }
   }

   /**
    * Each child rectangle is folded into a rectangle that starts at the origin, so contentLeft and
    * contentTop never go above 0. For example, a child at left -50, top 10, right 900 and bottom
    * 700 gives -50, 0, 900 and 700. Nothing in this class calls this method.
    */
   public final void updateContentBounds() {
      this.contentLeft = this.contentTop = this.contentRight = this.contentBottom = 0;
      int childCount = this.getChildCount();

      for(int i = 0; i < childCount; ++i) {
         View child = this.getChildAt(i);
         this.contentLeft = Math.min(this.contentLeft, child.getLeft());
         this.contentTop = Math.min(this.contentTop, child.getTop());
         this.contentRight = Math.max(this.contentRight, child.getRight());
         this.contentBottom = Math.max(this.contentBottom, child.getBottom());
      }

   }

   /**
    * A true result from the superclass, such as a click on this view, ends handling before any
    * scrolling or scaling.
    */
   public boolean onTouchEvent(MotionEvent ev) {
      if(super.onTouchEvent(ev)) {
         return true;
      } else {
         this.scaleDetector.onTouchEvent(ev);
         // A down event touching a screen edge is refused, which also refuses the rest of that
         // gesture.
         if(ev.getAction() == MotionEvent.ACTION_DOWN && ev.getEdgeFlags() != 0) {
            return false;
         } else {
            int action = ev.getAction();
            float x = ev.getX();
            float y = ev.getY();
            if(action == MotionEvent.ACTION_DOWN) {
               this.lastTouchX = x;
               this.lastTouchY = y;
            }

            // The down point is recorded first, so a later gesture starts from it even when this
            // event is refused for lack of overflow.
            if(!this.canScrollHorizontally() && !this.canScrollVertically()) {
               return false;
            } else {
               if(this.velocityTracker == null) {
                  this.velocityTracker = VelocityTracker.obtain();
               }

               this.velocityTracker.addMovement(ev);
               switch(action) {
               case MotionEvent.ACTION_DOWN:
                  this.pointerCount = ev.getPointerCount();
                  if(!this.scroller.isFinished()) {
                     this.scroller.abortAnimation();
                  }

                  this.velocityTracker.clear();
                  break;
               case MotionEvent.ACTION_UP:
                  // The velocity read here is the value computeCurrentVelocity produced at the
                  // last move, in pixels per second.
                  this.pointerCount = ev.getPointerCount() - 1;
                  int velocityX = (int)this.velocityTracker.getXVelocity();
                  int velocityY = (int)this.velocityTracker.getYVelocity();
                  // The flings scroll against the finger at half the finger speed. A swipe at 3000
                  // pixels per second to the right flings the offset at -1500. When both axes pass
                  // the minimum, one two-axis fling runs.
                  if(Math.abs(velocityX) > ViewConfiguration.getMinimumFlingVelocity() && this.getChildCount() > 0 && Math.abs(velocityY) > ViewConfiguration.getMinimumFlingVelocity()) {
                     this.flingBoth(-velocityX / 2, -velocityY / 2);
                  } else if(Math.abs(velocityX) > ViewConfiguration.getMinimumFlingVelocity() && this.getChildCount() > 0) {
                     this.flingHorizontal(-velocityX / 2);
                  } else if(Math.abs(velocityY) > ViewConfiguration.getMinimumFlingVelocity() && this.getChildCount() > 0) {
                     this.flingVertical(-velocityY / 2);
                  }

                  if(this.velocityTracker != null) {
                     this.velocityTracker.recycle();
                     this.velocityTracker = null;
                  }
                  break;
               case MotionEvent.ACTION_MOVE:
                  // The velocity is computed in pixels per second on every move, so ACTION_UP can
                  // read it directly.
                  this.velocityTracker.computeCurrentVelocity(1000);
                  boolean pointersChanged;
                  if(this.pointerCount != ev.getPointerCount()) {
                     pointersChanged = true;
                     this.pointerCount = ev.getPointerCount();
                  } else {
                     pointersChanged = false;
                  }

                  if(pointersChanged) {
                     // Restart the drag from the current position when fingers are added or lifted.
                     this.lastTouchX = x;
                     this.lastTouchY = y;
                  } else {
                     // delta is the old point minus the new one, so a finger moving left gives a
                     // positive deltaX and raises the offset.
                     int deltaX = (int)(this.lastTouchX - x);
                     this.lastTouchX = x;
                     int deltaY = (int)(this.lastTouchY - y);
                     this.lastTouchY = y;
                     int leftEdge;
                     int rightEdge;
                     // For a move toward the start, the limit is child width - view width +
                     // offsetX + extraLeft. With a 1500-pixel child, a 1000-pixel view, offsetX
                     // 100 and no margin, that is 600, so a delta of -30 passes through. scrollBy
                     // then goes through the clamping scrollTo.
                     if(deltaX < 0) {
                        leftEdge = this.getChildAt(0).getWidth() - this.getWidth() + this.offsetX + this.extraLeft;
                        if(leftEdge > 0) {
                           rightEdge = -leftEdge;
                           deltaX = Math.max(rightEdge, deltaX);
                           this.scrollBy(deltaX, 0);
                        }
                     } else if(deltaX > 0) {
                        // For a move toward the end, the step is capped to the child's right edge
                        // - offsetX - (view width - right padding) + extraRight. With right 1500,
                        // offsetX 100, width 1000 and no padding, the cap is 400, so a delta of
                        // 500 becomes 400.
                        leftEdge = this.getWidth() - this.getPaddingRight();
                        rightEdge = this.getChildAt(0).getRight();
                        int vis = rightEdge - this.offsetX - leftEdge + this.extraRight;
                        if(vis > 0) {
                           deltaX = Math.min(vis, deltaX);
                           this.scrollBy(deltaX, 0);
                        }
                     }

                     // The vertical axis follows the same two rules, using heights, offsetY,
                     // extraTop, extraBottom and the bottom padding.
                     if(deltaY < 0) {
                        leftEdge = this.getChildAt(0).getHeight() - this.getHeight() + this.offsetY + this.extraTop;
                        if(leftEdge > 0) {
                           rightEdge = -leftEdge;
                           deltaY = Math.max(rightEdge, deltaY);
                           this.scrollBy(0, deltaY);
                        }
                     } else if(deltaY > 0) {
                        leftEdge = this.getHeight() - this.getPaddingBottom();
                        rightEdge = this.getChildAt(0).getBottom();
                        int vis1 = rightEdge - this.offsetY - leftEdge + this.extraBottom;
                        if(vis1 > 0) {
                           deltaY = Math.min(vis1, deltaY);
                           this.scrollBy(0, deltaY);
                        }
                     }
                  }
               case MotionEvent.ACTION_CANCEL:
               }

               return true;
            }
         }
      }
   }

   /**
    * The visible window at the predicted scroll position is narrowed by half the fading-edge
    * length on each side. The old focus is kept if it overlaps that window. With a fade length of
    * 20, position 500 and width 1000, the window is 510 to 1490.
    */
   private View getNextFocusHorizontal(boolean down, int position, View oldFocused) {
      int screenLeft = this.getHorizontalFadingEdgeLength() / 2;
      int leftEdge = position + screenLeft;
      int rightEdge = position + this.getWidth() - screenLeft;
      if(oldFocused != null && oldFocused.getLeft() < rightEdge && oldFocused.getRight() > leftEdge) {
         return oldFocused;
      }

      return this.findFocusableHorizontal(down, leftEdge, rightEdge);
   }

   private View getNextFocusVertical(boolean down, int position, View oldFocused) {
      int screenTop = this.getVerticalFadingEdgeLength() / 2;
      int topEdge = position + screenTop;
      int bottomEdge = position + this.getHeight() - screenTop;
      if(oldFocused != null && oldFocused.getTop() < bottomEdge && oldFocused.getBottom() > topEdge) {
         return oldFocused;
      }

      return this.findFocusableVertical(down, topEdge, bottomEdge);
   }

   /**
    * Among focusables overlapping the range, a fully contained view beats a partly visible one.
    * Within the same group, a forward search picks the smallest left edge and a backward search
    * picks the largest right edge.
    */
   private View findFocusableHorizontal(boolean forward, int left, int right) {
      ArrayList focusables = this.getFocusables(View.FOCUS_FORWARD);
      View focusCandidate = null;
      boolean foundFullyContainedFocusable = false;
      int count = focusables.size();

      for(int i = 0; i < count; ++i) {
         View view = (View)focusables.get(i);
         int viewLeft = view.getLeft();
         int viewRight = view.getRight();
         if(left < viewRight && viewLeft < right) {
            // Containment is strict, so a view that touches the range's edge counts only as partly
            // visible.
            boolean viewIsFullyContained = left < viewLeft && viewRight < right;
            if(focusCandidate == null) {
               focusCandidate = view;
               foundFullyContainedFocusable = viewIsFullyContained;
            } else {
               boolean viewIsCloser = forward?viewLeft < focusCandidate.getLeft():viewRight > focusCandidate.getRight();
               if(foundFullyContainedFocusable) {
                  if(viewIsFullyContained && viewIsCloser) {
                     focusCandidate = view;
                  }
               } else if(viewIsFullyContained) {
                  focusCandidate = view;
                  foundFullyContainedFocusable = true;
               } else if(viewIsCloser) {
                  focusCandidate = view;
               }
            }
         }
      }

      return focusCandidate;
   }

   /**
    * This is the vertical counterpart of findFocusableHorizontal, comparing top and bottom edges
    * instead.
    */
   private View findFocusableVertical(boolean forward, int top, int bottom) {
      ArrayList focusables = this.getFocusables(View.FOCUS_FORWARD);
      View focusCandidate = null;
      boolean foundFullyContainedFocusable = false;
      int count = focusables.size();

      for(int i = 0; i < count; ++i) {
         View view = (View)focusables.get(i);
         int viewTop = view.getTop();
         int viewBottom = view.getBottom();
         if(top < viewBottom && viewTop < bottom) {
            boolean viewIsFullyContained = top < viewTop && viewBottom < bottom;
            if(focusCandidate == null) {
               focusCandidate = view;
               foundFullyContainedFocusable = viewIsFullyContained;
            } else {
               boolean viewIsCloser = forward?viewTop < focusCandidate.getTop():viewBottom > focusCandidate.getBottom();
               if(foundFullyContainedFocusable) {
                  if(viewIsFullyContained && viewIsCloser) {
                     focusCandidate = view;
                  }
               } else if(viewIsFullyContained) {
                  focusCandidate = view;
                  foundFullyContainedFocusable = true;
               } else if(viewIsCloser) {
                  focusCandidate = view;
               }
            }
         }
      }

      return focusCandidate;
   }

   /**
    * The target page is one view height away, and it is kept from running past the last child's
    * bottom or above 0. For example, with height 800, scrollY 1000 and a bottom at 2200, the
    * target becomes 1400 to 2200.
    */
   private boolean pageVertical(int direction) {
      boolean down = direction == View.FOCUS_DOWN;
      int height = this.getHeight();
      int count;
      View lastChild;
      if(down) {
         this.tempRect.top = this.getScrollY() + height;
         count = this.getChildCount();
         if(count > 0) {
            lastChild = this.getChildAt(count - 1);
            if(this.tempRect.top + height > lastChild.getBottom()) {
               this.tempRect.top = lastChild.getBottom() - height;
            }
         }
      } else {
         this.tempRect.top = this.getScrollY() - height;
         if(this.tempRect.top < 0) {
            this.tempRect.top = 0;
         }
      }

      this.tempRect.bottom = this.tempRect.top + height;
      return this.focusWithinRange(direction, this.tempRect.top, this.tempRect.bottom);
   }

   /**
    * The target is the first or the last view-width of content. The focusable to pick is chosen
    * before scrolling, and the view itself is used when none overlaps. The method returns whether
    * the position changed.
    */
   private boolean scrollToEdgeHorizontal(int direction) {
      int width = this.getWidth();
      int left = 0;
      if(direction == View.FOCUS_RIGHT && this.getChildCount() > 0) {
         left = this.getChildAt(this.getChildCount() - 1).getRight() - width;
      }

      int currentLeft = this.getScrollX();
      View newFocused = this.findFocusableHorizontal(direction == View.FOCUS_LEFT, left, left + width);
      if(newFocused == null) {
         newFocused = this;
      }

      this.scrollByX(left - currentLeft);
      if(newFocused != this.findFocus()) {
         newFocused.requestFocus(direction);
      }

      return left != currentLeft;
   }

   /**
    * The range is the top page, or for FOCUS_DOWN the last view-height ending at the last child's
    * bottom.
    */
   private boolean scrollToEdgeVertical(int direction) {
      boolean down = direction == View.FOCUS_DOWN;
      int height = this.getHeight();
      this.tempRect.top = 0;
      this.tempRect.bottom = height;
      if(down) {
         int count = this.getChildCount();
         if(count > 0) {
            View view = this.getChildAt(count - 1);
            this.tempRect.bottom = view.getBottom();
            this.tempRect.top = this.tempRect.bottom - height;
         }
      }

      return this.focusWithinRange(direction, this.tempRect.top, this.tempRect.bottom);
   }

   /**
    * If the range lies partly outside the viewport, the view scrolls so the range's leading edge
    * lines up. For example, a viewport of 1000 to 1800 and a downward range of 1400 to 2200 scroll
    * by 400. If the range is already visible, it returns false but still moves focus.
    */
   private boolean focusWithinRange(int direction, int top, int bottom) {
      boolean handled = true;
      int height = this.getHeight();
      int currentTop = this.getScrollY();
      int currentBottom = currentTop + height;
      boolean above = direction == View.FOCUS_UP;
      View newFocused = this.findFocusableVertical(above, top, bottom);
      if(newFocused == null) {
         newFocused = this;
      }

      if(top < currentTop || bottom > currentBottom) {
         int delta = above?top - currentTop:bottom - currentBottom;
         this.scrollByY(delta);
      } else {
         handled = false;
      }

      if(newFocused != this.findFocus() && newFocused.requestFocus(direction)) {
         this.suppressFocusScroll = true;
         this.suppressFocusScroll = false;
      }

      return handled;
   }

   /**
    * Focus moves to the next focusable in the given direction when it lies within half a view of
    * the viewport. Otherwise the view scrolls by up to half a view, less the room left. It returns
    * false only when no room is left on either axis.
    */
   private boolean focusAndScrollNext(int direction) {
      View currentFocused = this.findFocus();
      if(currentFocused == this) {
         currentFocused = null;
      }

      View next = FocusFinder.getInstance().findNextFocus(this, currentFocused, direction);
      int horizontalDelta = this.getHalfWidth();
      int verticalDelta = this.getHalfHeight();
      // The half-view deltas act here as the visibility slop, and in the branch below as the
      // scroll step.
      if(next == null || !this.isHorizontallyVisible(next, horizontalDelta) || !this.isVerticallyVisible(next, verticalDelta)) {
         if(direction == View.FOCUS_UP && this.getScrollX() < horizontalDelta) {
            horizontalDelta = this.getScrollX();
         } else if(direction == View.FOCUS_DOWN) {
            int daRight = this.getChildAt(this.getChildCount() - 1).getRight();
            int screenRight = this.getScrollX() + this.getWidth();
            if(daRight - screenRight < horizontalDelta) {
               horizontalDelta = daRight - screenRight;
            }
         }

         if(direction == View.FOCUS_UP && this.getScrollY() < verticalDelta) {
            verticalDelta = this.getScrollY();
         } else if(direction == View.FOCUS_DOWN) {
            int daBottom = this.getChildAt(this.getChildCount() - 1).getBottom();
            int screenBottom = this.getScrollY() + this.getHeight();
            if(daBottom - screenBottom < verticalDelta) {
               verticalDelta = daBottom - screenBottom;
            }
         }

         // A scroll happens only when exactly one delta is zero; that axis stays put and the other
         // moves. For example, FOCUS_DOWN with content right 2300, scrollX 1000 and width 1000
         // gives a horizontal step of min(500, 300).
         if(horizontalDelta == 0 && verticalDelta == 0) {
            return false;
         }

         if(horizontalDelta == 0) {
            this.scrollByY(direction == View.FOCUS_DOWN?verticalDelta:-verticalDelta);
         } else if(verticalDelta == 0) {
            this.scrollByX(direction == View.FOCUS_DOWN?horizontalDelta:-horizontalDelta);
         }
      } else {
         // The target's rectangle, mapped into this view's content coordinates, is scrolled into
         // view on each axis before focus is requested.
         next.getDrawingRect(this.tempRect);
         this.offsetDescendantRectToMyCoords(next, this.tempRect);
         this.scrollByX(this.computeDeltaX(this.tempRect));
         this.scrollByY(this.computeDeltaY(this.tempRect));
         next.requestFocus(direction);
      }

      // An old focus left off-screen on both axes is moved to this view. FOCUS_BEFORE_DESCENDANTS
      // is set briefly so the view takes focus itself, then the previous mode is restored.
      if(currentFocused != null && currentFocused.isFocused() && this.isOutsideViewport(currentFocused)) {
         int descendantFocusability = this.getDescendantFocusability();
         this.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
         this.requestFocus();
         this.setDescendantFocusability(descendantFocusability);
      }

      return true;
   }

   /**
    * A view counts as outside only when it is off-screen on both axes; being visible on one axis
    * is enough to keep it.
    */
   private boolean isOutsideViewport(View descendant) {
      return !this.isHorizontallyVisible(descendant, 0) && !this.isVerticallyVisible(descendant, 0);
   }

   /**
    * This overwrites tempRect with the descendant's rectangle in content coordinates and tests
    * whether it overlaps the viewport widened by slop. For example, a rectangle from 1100 to 1200
    * with scrollX 0, width 1000 and slop 500 counts as visible.
    */
   private boolean isHorizontallyVisible(View descendant, int slop) {
      descendant.getDrawingRect(this.tempRect);
      this.offsetDescendantRectToMyCoords(descendant, this.tempRect);
      return this.tempRect.right + slop >= this.getScrollX() && this.tempRect.left - slop <= this.getScrollX() + this.getWidth();
   }

   private boolean isVerticallyVisible(View descendant, int slop) {
      descendant.getDrawingRect(this.tempRect);
      this.offsetDescendantRectToMyCoords(descendant, this.tempRect);
      return this.tempRect.bottom + slop >= this.getScrollY() && this.tempRect.top - slop <= this.getScrollY() + this.getHeight();
   }

   /**
    * A zero delta is ignored, so it neither starts an animation nor resets the 250 ms timer in
    * smoothScrollBy.
    */
   private void scrollByX(int dx) {
      if(dx != 0) {
         if(this.smoothScrollEnabled) {
            this.smoothScrollBy(dx, 0);
         } else {
            this.scrollBy(dx, 0);
         }
      }

   }

   private void scrollByY(int dy) {
      if(dy != 0) {
         if(this.smoothScrollEnabled) {
            this.smoothScrollBy(0, dy);
         } else {
            this.scrollBy(0, dy);
         }
      }

   }

   /**
    * This always animates from the current offsets, unlike smoothScrollBy. The redraw it requests
    * makes computeScroll step the animation, and stamping lastScrollTime makes a smoothScrollBy
    * within 250 ms jump.
    */
   public final void startScrollBy(int dx, int dy) {
      this.scroller.startScroll(this.offsetX, this.offsetY, dx, dy);
      this.notifyScrollCallbacks();
      this.invalidate();
      this.lastScrollTime = AnimationUtils.currentAnimationTimeMillis();
   }

   /**
    * Only a scroll more than 250 ms after the previous one animates. Quicker repeats, such as two
    * key presses 100 ms apart, cancel any running animation and jump at once through the clamping
    * scrollBy.
    */
   private void smoothScrollBy(int dx, int dy) {
      long duration = AnimationUtils.currentAnimationTimeMillis() - this.lastScrollTime;
      if(duration > 250L) {
         this.scroller.startScroll(this.offsetX, this.offsetY, dx, dy);
         this.notifyScrollCallbacks();
         this.invalidate();
      } else {
         if(!this.scroller.isFinished()) {
            this.scroller.abortAnimation();
         }

         this.scrollBy(dx, dy);
      }

      this.lastScrollTime = AnimationUtils.currentAnimationTimeMillis();
   }

   /**
    * The target is turned into a delta from offsetX and offsetY, so it follows the same 250 ms
    * rule as smoothScrollBy.
    */
   public final void smoothScrollTo(int x, int y) {
      this.smoothScrollBy(x - this.offsetX, y - this.offsetY);
   }

   /**
    * The scroll bar range is the child's right edge, or the view width when there is no child.
    */
   protected int computeHorizontalScrollRange() {
      int count = this.getChildCount();
      return count == 0?this.getWidth():this.getChildAt(0).getRight();
   }

   protected int computeVerticalScrollRange() {
      int count = this.getChildCount();
      return count == 0?this.getHeight():this.getChildAt(0).getBottom();
   }

   /**
    * The child is measured with size 0 and mode UNSPECIFIED on both axes, so it takes its natural
    * size, which may exceed this view. The parent specs are not used.
    */
   protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
      int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
      int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
      child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
   }

   /**
    * The margins go in only as the size of an UNSPECIFIED spec, and widthUsed and heightUsed are
    * not used.
    */
   protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
      ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)child.getLayoutParams();
      int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(lp.leftMargin + lp.rightMargin, MeasureSpec.UNSPECIFIED);
      int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(lp.topMargin + lp.bottomMargin, MeasureSpec.UNSPECIFIED);
      child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
   }

   /**
    * This runs on each redraw while the Scroller is active. It takes the interpolated position,
    * clamps it, and applies it only if it differs from the last one. postInvalidate keeps the
    * frames coming until computeScrollOffset returns false.
    */
   public void computeScroll() {
      if(this.scroller.computeScrollOffset()) {
         int oldX = this.offsetX;
         int oldY = this.offsetY;
         int x = this.scroller.getCurrX();
         int y = this.scroller.getCurrY();
         // With a child, the animated position is clamped like any scrollTo. Without one, it is
         // applied as given.
         if(this.getChildCount() > 0) {
            View child = this.getChildAt(0);
            this.offsetX = this.clampX(x, this.getWidth(), child);
            this.offsetY = this.clampY(y, this.getHeight(), child);
         } else {
            this.offsetX = x;
            this.offsetY = y;
            super.scrollTo(this.offsetX, this.offsetY);
         }

         // onScrollChanged is called directly because the offsets are compared here rather than
         // inside super.scrollTo.
         if(oldX != this.offsetX || oldY != this.offsetY) {
            super.scrollTo(this.offsetX, this.offsetY);
            this.onScrollChanged(this.offsetX, this.offsetY, oldX, oldY);
         }

         this.postInvalidate();
         this.notifyScrollCallbacks();
      }

   }

   /**
    * This only forwards to the superclass, and it is where subclasses can hook scroll changes.
    */
   protected void onScrollChanged(int l, int t, int oldl, int oldt) {
      super.onScrollChanged(l, t, oldl, oldt);
   }

   /**
    * This scrolls at once, without animation, by the deltas that bring the descendant's rectangle
    * into view. It does nothing when the rectangle is already visible.
    */
   private void scrollViewIntoView(View descendant) {
      descendant.getDrawingRect(this.tempRect);
      this.offsetDescendantRectToMyCoords(descendant, this.tempRect);
      int dx = this.computeDeltaX(this.tempRect);
      int dy = this.computeDeltaY(this.tempRect);
      if(dy != 0 || dx != 0) {
         this.scrollBy(dx, dy);
      }

   }

   /**
    * scrollToX and scrollToY keep the other axis at its current offset and go through the clamping
    * scrollTo.
    */
   public final void scrollToX(int x) {
      this.scrollTo(x, this.offsetY);
   }

   public final void scrollToY(int y) {
      this.scrollTo(this.offsetX, y);
   }

   /**
    * The rectangle must be in this view's content coordinates. immediate chooses a jump over
    * smoothScrollBy. It returns whether any scroll was asked for.
    */
   private boolean scrollRectIntoView(Rect rect, boolean immediate) {
      int dx = this.computeDeltaX(rect);
      int dy = this.computeDeltaY(rect);
      boolean result;
      if(dx != 0 || dy != 0) {
         if(immediate) {
            this.scrollBy(dx, dy);
         } else {
            this.smoothScrollBy(dx, dy);
         }

         result = true;
      } else {
         result = false;
      }

      return result;
   }

   /**
    * Each side of the viewport is narrowed by the fading edge unless the rectangle touches that
    * edge of the content. The result is the smallest horizontal scroll that shows the rectangle,
    * and 0 if it is already fully visible.
    */
   private int computeDeltaX(Rect rect) {
      int width = this.getWidth();
      int screenLeft = this.getScrollX();
      int screenRight = screenLeft + width;
      int fadingEdge = this.getHorizontalFadingEdgeLength();
      if(rect.left > 0) {
         screenLeft += fadingEdge;
      }

      View child = this.getChildAt(0);
      if((float)rect.right < (float)child.getWidth() * child.getScaleX()) {
         screenRight -= fadingEdge;
      }

      int scrollXDelta = 0;
      // When the rectangle sticks out to the right, a rectangle wider than the view is aligned to
      // its left edge and a narrower one to its right edge. The step never goes past the content's
      // right end. For example, width 1000, scrollX 0, no fade, a rectangle from 900 to 1100 and
      // content right 2000 give 100.
      if(rect.right > screenRight && rect.left > screenLeft) {
         if(rect.width() > width) {
            scrollXDelta = 0 + (rect.left - screenLeft);
         } else {
            scrollXDelta = 0 + (rect.right - screenRight);
         }

         int right = this.getChildAt(this.getChildCount() - 1).getRight();
         scrollXDelta = Math.min(scrollXDelta, right - screenRight);
      } else if(rect.left < screenLeft && rect.right < screenRight) {
         if(rect.width() > width) {
            scrollXDelta = 0 - (screenRight - rect.right);
         } else {
            scrollXDelta = 0 - (screenLeft - rect.left);
         }

         // The leftward step is capped at -scrollX, so it never scrolls before position 0.
         scrollXDelta = Math.max(scrollXDelta, -this.getScrollX());
      }

      return scrollXDelta;
   }

   /**
    * This is the vertical counterpart of computeDeltaX. Here the bottom fade test uses the child's
    * unscaled height.
    */
   private int computeDeltaY(Rect rect) {
      int height = this.getHeight();
      int screenTop = this.getScrollY();
      int screenBottom = screenTop + height;
      int fadingEdge = this.getVerticalFadingEdgeLength();
      if(rect.top > 0) {
         screenTop += fadingEdge;
      }

      if(rect.bottom < this.getChildAt(0).getHeight()) {
         screenBottom -= fadingEdge;
      }

      int scrollYDelta = 0;
      if(rect.bottom > screenBottom && rect.top > screenTop) {
         if(rect.height() > height) {
            scrollYDelta = 0 + (rect.top - screenTop);
         } else {
            scrollYDelta = 0 + (rect.bottom - screenBottom);
         }

         int bottom = this.getChildAt(this.getChildCount() - 1).getBottom();
         scrollYDelta = Math.min(scrollYDelta, bottom - screenBottom);
      } else if(rect.top < screenTop && rect.bottom < screenBottom) {
         if(rect.height() > height) {
            scrollYDelta = 0 - (screenBottom - rect.bottom);
         } else {
            scrollYDelta = 0 - (screenTop - rect.top);
         }

         scrollYDelta = Math.max(scrollYDelta, -this.getScrollY());
      }

      return scrollYDelta;
   }

   /**
    * While a layout is pending, the focused view is stored and scrolled into view by onLayout,
    * because its position may change.
    */
   public void requestChildFocus(View child, View focused) {
      if(!this.suppressFocusScroll) {
         if(!this.layoutRequested) {
            this.scrollViewIntoView(focused);
         } else {
            this.pendingFocusChild = focused;
         }
      }

      super.requestChildFocus(child, focused);
   }

   /**
    * FOCUS_FORWARD and FOCUS_BACKWARD are mapped to FOCUS_DOWN and FOCUS_UP before the search.
    * Views off-screen on both axes are refused focus.
    */
   protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
      if(direction == View.FOCUS_FORWARD) {
         direction = View.FOCUS_DOWN;
      } else if(direction == View.FOCUS_BACKWARD) {
         direction = View.FOCUS_UP;
      }

      // With a previously focused rectangle, the search starts from that rectangle; otherwise it
      // starts with no focused view.
      View nextFocus = previouslyFocusedRect == null?FocusFinder.getInstance().findNextFocus(this, (View)null, direction):FocusFinder.getInstance().findNextFocusFromRect(this, previouslyFocusedRect, direction);
      return nextFocus == null?false:(this.isOutsideViewport(nextFocus)?false:nextFocus.requestFocus(direction, previouslyFocusedRect));
   }

   /**
    * The rectangle comes in the child's coordinates and is shifted into this view's content
    * coordinates. For example, child left 200 and scrollX 0 move a rectangle from 10 to 50 to 210
    * to 250.
    */
   public boolean requestChildRectangleOnScreen(View child, Rect rectangle, boolean immediate) {
      rectangle.offset(child.getLeft() - child.getScrollX(), child.getTop() - child.getScrollY());
      return this.scrollRectIntoView(rectangle, immediate);
   }

   /**
    * The pending flag is set before forwarding, so focus requests made after this call wait for
    * onLayout.
    */
   public void requestLayout() {
      this.layoutRequested = true;
      super.requestLayout();
   }

   /**
    * The pending flag is cleared before the focus scroll so that scroll is not deferred again. The
    * pending view is scrolled to only if it is still a descendant.
    */
   protected void onLayout(boolean changed, int l, int t, int r, int b) {
      super.onLayout(changed, l, t, r, b);
      this.layoutRequested = false;
      if(this.pendingFocusChild != null && this.isDescendantOf(this.pendingFocusChild, this)) {
         this.scrollViewIntoView(this.pendingFocusChild);
      }

      this.pendingFocusChild = null;
      // The stored offsets are re-applied after layout. Because scrollTo clamps, a child that
      // shrank pulls the position back in range, for example offsetX 900 becoming 600 when the
      // maximum drops to 600.
      this.scrollTo(this.offsetX, this.offsetY);
   }

   /**
    * After a resize, the focused descendant is scrolled back into view on each axis where it lies
    * within one full view size of the viewport.
    */
   public void onSizeChanged(int w, int h, int oldw, int oldh) {
      super.onSizeChanged(w, h, oldw, oldh);
      View currentFocused = this.findFocus();
      if(null != currentFocused && this != currentFocused) {
         // The slop equals the view's full width and height, so only focus lying more than one
         // view away is left off-screen.
         int maxJump = this.getRight() - this.getLeft();
         int maxYJump = this.getBottom() - this.getTop();
         if(this.isHorizontallyVisible(currentFocused, maxJump)) {
            currentFocused.getDrawingRect(this.tempRect);
            this.offsetDescendantRectToMyCoords(currentFocused, this.tempRect);
            int dx = this.computeDeltaX(this.tempRect);
            this.scrollByX(dx);
         }

         if(this.isVerticallyVisible(currentFocused, maxYJump)) {
            currentFocused.getDrawingRect(this.tempRect);
            this.offsetDescendantRectToMyCoords(currentFocused, this.tempRect);
            int dy = this.computeDeltaY(this.tempRect);
            this.scrollByY(dy);
         }
      }

   }

   /**
    * The walk climbs parents until it reaches the target or a parent that is not a ViewGroup, such
    * as the window root.
    */
   private boolean isDescendantOf(View child, View parent) {
      if(child == parent) {
         return true;
      } else {
         ViewParent theParent = child.getParent();
         return theParent instanceof ViewGroup && this.isDescendantOf((View)theParent, parent);
      }
   }

   /**
    * The horizontal fling is bounded from the child's left minus extraLeft to its right minus the
    * view width plus extraRight. For example, a child from 0 to 3000, width 1000 and extraRight 50
    * give a maximum of 2050. The vertical velocity is 0, so the vertical position stays put.
    */
   public final void flingHorizontal(int velocityX) {
      View child = this.getChildAt(0);
      int right = child.getRight();
      int width = this.getWidth();
      int maxX = right - width + this.extraRight;
      int minX = child.getLeft() - this.extraLeft;
      this.scroller.fling(this.offsetX, this.offsetY, velocityX, 0, minX, maxX, this.contentTop, Integer.MAX_VALUE);
      boolean movingRight = velocityX > 0;
      View currentFocused = this.findFocus();
      // Focus is picked at the fling's predicted end position, so it lands on a view that will be
      // on screen when the fling stops.
      View newFocused = this.getNextFocusHorizontal(movingRight, this.scroller.getFinalX(), currentFocused);
      if(newFocused == null) {
         newFocused = this;
      }

      if(newFocused != currentFocused && newFocused.requestFocus(movingRight?View.FOCUS_DOWN:View.FOCUS_UP)) {
         this.suppressFocusScroll = true;
         this.suppressFocusScroll = false;
      }

      this.invalidate();
      this.notifyScrollCallbacks();
   }

   /**
    * The vertical bounds run from contentTop minus extraTop to the child's bottom minus the view
    * height plus extraBottom.
    */
   private void flingVertical(int velocityY) {
      View child = this.getChildAt(0);
      int bottom = child.getBottom();
      int top = this.contentTop - this.extraTop;
      int maxY = bottom - this.getHeight() + this.extraBottom;
      this.scroller.fling(this.offsetX, this.offsetY, 0, velocityY, this.contentLeft, Integer.MAX_VALUE, top, maxY);
      boolean movingDown = velocityY > 0;
      View currentFocused = this.findFocus();
      View newFocused = this.getNextFocusVertical(movingDown, this.scroller.getFinalY(), currentFocused);
      if(newFocused == null) {
         newFocused = this;
      }

      if(newFocused != currentFocused && newFocused.requestFocus(movingDown?View.FOCUS_DOWN:View.FOCUS_UP)) {
         this.suppressFocusScroll = true;
         this.suppressFocusScroll = false;
      }

      this.invalidate();
      this.notifyScrollCallbacks();
   }

   /**
    * One Scroller fling covers both axes. Focus is then adjusted horizontally and then vertically,
    * each at that axis's predicted end.
    */
   private void flingBoth(int velocityX, int velocityY) {
      boolean movingRight = velocityX > 0;
      View child = this.getChildAt(0);
      int right = child.getRight();
      int bottom = child.getBottom();
      int width = this.getWidth();
      int maxR = right - width + this.extraRight;
      int maxB = bottom - this.getHeight() + this.extraBottom;
      int minY = this.contentTop - this.extraTop;
      int minX = child.getLeft() - this.extraLeft;
      this.scroller.fling(this.offsetX, this.offsetY, velocityX, velocityY, minX, maxR, minY, maxB);
      View currentFocused = this.findFocus();
      View newFocused = this.getNextFocusHorizontal(movingRight, this.scroller.getFinalX(), currentFocused);
      if(newFocused == null) {
         newFocused = this;
      }

      if(newFocused != currentFocused && newFocused.requestFocus(movingRight?View.FOCUS_DOWN:View.FOCUS_UP)) {
         this.suppressFocusScroll = true;
         this.suppressFocusScroll = false;
      }

      // The vertical search starts from the focus left by the horizontal step, so findFocus is
      // called again.
      boolean movingDown = velocityY > 0;
      currentFocused = this.findFocus();
      newFocused = this.getNextFocusVertical(movingDown, this.scroller.getFinalY(), currentFocused);
      if(newFocused == null) {
         newFocused = this;
      }

      if(newFocused != currentFocused && newFocused.requestFocus(movingDown?View.FOCUS_DOWN:View.FOCUS_UP)) {
         this.suppressFocusScroll = true;
         this.suppressFocusScroll = false;
      }

      this.invalidate();
      this.notifyScrollCallbacks();
   }

   /**
    * Every explicit scroll ends here and is clamped before super.scrollTo, so offsetX and offsetY
    * always match the applied scroll. The callbacks are notified only when the offsets moved.
    */
   public void scrollTo(int x, int y) {
      if(this.getChildCount() > 0) {
         View child = this.getChildAt(0);
         int newX = this.clampX(x, this.getWidth(), child);
         int newY = this.clampY(y, this.getHeight(), child);
         if(newX != this.offsetX || newY != this.offsetY) {
            super.scrollTo(newX, newY);
            this.offsetX = newX;
            this.offsetY = newY;
            this.notifyScrollCallbacks();
         }
      }
   }

   /**
    * The lower limit is contentLeft minus extraLeft. Content that fits within the view, margin
    * included, pins x to 0; otherwise the right end is capped. For example, width 1000, child 1500
    * and extraRight 100 cap x at 600.
    */
   private int clampX(int x, int width, View child) {
      if(this.clampToContent) {
         int cw = child.getWidth();
         x = Math.max(this.contentLeft - this.extraLeft, x);
         if(width >= cw + this.extraRight) {
            x = 0;
         } else if(width + x > cw + this.extraRight) {
            x = cw + this.extraRight - width;
         }

         return x;
      } else {
         return x;
      }
   }

   /**
    * Unlike clampX, this uses the child height multiplied by its scaleY. Example: height 1000 at
    * scaleY 1.5 is 1500; with a view height of 800 and extraBottom 0, y is capped at 700.
    */
   private int clampY(int y, int height, View child) {
      if(this.clampToContent) {
         int ch = (int)((float)child.getHeight() * child.getScaleY());
         y = Math.max(this.contentTop - this.extraTop, y);
         // As in clampX, content that fits pins y to 0 even when the lower limit would allow a
         // negative value.
         if(height >= ch + this.extraBottom) {
            y = 0;
         } else if(height + y > ch + this.extraBottom) {
            y = ch + this.extraBottom - height;
         }

         return y;
      } else {
         return y;
      }
   }

}

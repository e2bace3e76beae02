/*
 * An image view that serves as a text-selection handle for a CoreTextScrollView and is shown in
 * its own popup window. Its drawable depends on the handle type and on a flip flag that swaps the
 * left and right images. updateBounds stores the handle rectangle and a horizontal nudge, and
 * updatePopup places the popup there, rotated with the text view and adjusted for scroll and
 * screen position, dismissing it when it leaves the view's vertical screen range. Touches on the
 * handle are converted into the text view's coordinates and passed to it, so the text view handles
 * the drag.
 */
package app.sheet;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.valroro.iphone.PIXEL_RECT;
import com.valroro.notes.ShapeTextView;
import com.valroro.o2.api.R;
import com.valroro.wordprocessor.CoreTextScrollView;

public final class SelectionHandleView extends ImageView {
  private int handleType;
  private CoreTextScrollView textView;

  public final PopupWindow popup;

  /**
   * Last rectangle given to updateBounds, in the text view's unrotated content coordinates;
   * updatePopup positions the popup from it.
   */
  final PIXEL_RECT bounds = PIXEL_RECT.createEmpty();

  private boolean flipped;

  /**
   * Horizontal nudge set by updateBounds for left and right handles; middle handles keep their
   * previous value.
   */
  private int offsetX;

  private Matrix matrix = new Matrix();

  public SelectionHandleView(Context context, CoreTextScrollView textView, int handleType) {
    super(context);
    this.textView = textView;
    // The popup has no background and clipping is off, so only the handle image shows and it may
    // extend past the window edges.
    this.popup = new PopupWindow(context, null);
    popup.setSplitTouchEnabled(true);
    popup.setClippingEnabled(false);
    popup.setContentView(this);
    popup.setBackgroundDrawable(null);
    setBackgroundColor(Color.TRANSPARENT);
    
    this.setScaleType(ImageView.ScaleType.FIT_XY);

    this.applyHandleType(handleType);
  }

  private void applyHandleType(int handleType) {
    this.handleType = handleType;
    switch (handleType) {
    case HandleType.LEFT:
      // When flipped, the left handle shows the right image and vice versa; the middle handle is
      // never flipped.
      if (flipped) {
        this.setImageResource(R.drawable.o2__text_select_handle_right);
      } else {
        this.setImageResource(R.drawable.o2__text_select_handle_left);
      }
      break;
    case HandleType.RIGHT:
      if (flipped) {
        this.setImageResource(R.drawable.o2__text_select_handle_left);
      } else {
        this.setImageResource(R.drawable.o2__text_select_handle_right);
      }
      break;
    case HandleType.MIDDLE:
      this.setImageResource(R.drawable.o2__text_select_handle_middle);
      break;
    }
  }

  public final void setFlipped(boolean flipped) {
    this.flipped = flipped;
    // Reapplies the current type so the drawable changes at once.
    this.applyHandleType(handleType);
  }

  @Override
  protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Measured from the drawable's intrinsic size, so the view and popup match the image exactly.
    float w = getHandleWidth();
    float h = getHandleHeight();
    this.setMeasuredDimension((int) w, (int) h);
  }

  @Override
  public final boolean onTouchEvent(MotionEvent event) {
    super.onTouchEvent(event);

    // Works on a copy so the caller's event keeps its coordinates; the copy is recycled after the
    // text view consumes it.
    MotionEvent evt = MotionEvent.obtain(event);

    int[] viewOffset = new int[2];
    float[] xy = new float[2];

    GraphicsUtils.getAbsoluteLocation(textView, viewOffset);
    // Raw screen coordinates minus the text view's absolute location give coordinates relative to
    // the text view.
    xy[0] = evt.getRawX() - viewOffset[0];
    xy[1] = evt.getRawY() - viewOffset[1];

    // The text rotation is negated to undo it, using the same pivot that updatePopup uses to
    // rotate the handle.
    float degrees = -textView.getTextRotation();
    if (degrees != 0) {
      // The event will be inside a rotated View, convert the event coordinate
      // into the un-rotated View's coordinate
      float px, py;

      if (textView instanceof ShapeTextView) {
        px = ((ShapeTextView) textView).leftInset;
        py = ((ShapeTextView) textView).topInset;
      } else {
        px = textView.getWidth() * 0.5f;
        py = textView.getHeight() * 0.5f;
      }

      matrix.reset();
      matrix.setRotate(degrees, px, py);
      matrix.mapPoints(xy);
    }

    evt.setLocation(xy[0], xy[1]);

    boolean result = textView.onTouchEvent(evt);
    evt.recycle();
    return result;
  }

  public final float getHandleWidth() {
    return getDrawable().getIntrinsicWidth();
  }

  public final float getHandleHeight() {
    return getDrawable().getIntrinsicHeight();
  }

  public final void updateBounds(PIXEL_RECT offset) {
    bounds.set(offset);
    // The nudge is a quarter of the handle width: a 40-wide rectangle gives 10, so an unflipped
    // left handle moves 10 left and an unflipped right handle moves 10 right.
    int hdh = (int) ((offset.right - offset.left) / 4f);
    switch (handleType) {
    case HandleType.LEFT:
      if (flipped) {
        offsetX = hdh;
      } else {
        offsetX = -hdh;
      }
      break;
    case HandleType.RIGHT:
      if (flipped) {
        offsetX = -hdh;
      } else {
        offsetX = hdh;
      }
      break;
    }
    // A hidden popup is not moved here; show later places it through updatePopup.
    if (this.popup.isShowing()) {
      this.updatePopup();
    }
  }

  public final void updatePopup() {
    float degrees = textView.getTextRotation();

    int[] viewOffset = new int[2];
    float[] xy = new float[2];

    GraphicsUtils.getAbsoluteLocation(textView, viewOffset);

    // The handle centre is rotated, not its corner. Example: bounds left 100, top 50, size 40 by
    // 60, offsetX -10 gives centre (110, 80) and, without rotation, originX 90 minus scrollX plus
    // the view's x.
    int hdw = (int) (bounds.width() * 0.5f);
    int hdh = (int) (bounds.height() * 0.5f);

    xy[0] = bounds.left + offsetX + hdw;
    xy[1] = bounds.top + hdh;
    if (degrees != 0) {
      // The image itself is rotated to match the text before its centre is rotated around the same
      // pivot.
      this.setRotation(degrees);
      
      float px, py;

      if (textView instanceof ShapeTextView) {
        px = ((ShapeTextView) textView).leftInset;
        py = ((ShapeTextView) textView).topInset;
      } else {
        px = textView.getWidth() * 0.5f;
        py = textView.getHeight() * 0.5f;
      }
      
      matrix.reset();
      matrix.setRotate(degrees, px, py);
      matrix.mapPoints(xy);
    }

    int originX = (int) xy[0] - hdw - textView.getScrollX() + viewOffset[0];
    int originY = (int) xy[1] - hdh - textView.getScrollY() + viewOffset[1];

    int[] screenOffset = textView.getScreenLocation();
    // The popup is dismissed when its top falls outside the two values returned by
    // getScreenLocation, which serve as lower and upper limits; otherwise it is shown or moved.
    if (originY < screenOffset[0] || originY > screenOffset[1]) {
      this.popup.dismiss();
    } else {
      if (!this.popup.isShowing()) {
        this.popup.showAtLocation(textView, Gravity.NO_GRAVITY, originX, originY);
      } else {
        this.popup.update(originX, originY, -1, -1);
      }
    }
  }
}

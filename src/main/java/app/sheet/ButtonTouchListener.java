/*
 * Touch handler for a DialogButtons strip split at its horizontal midpoint: a press sets
 * okHighlighted left of it or cancelHighlighted right of it, and a release clears both flags and
 * redraws.
 */
package app.sheet;

import android.view.MotionEvent;
import android.view.View;

import com.valroro.iphone.DialogButtons;

public final class ButtonTouchListener implements View.OnTouchListener {
  private DialogButtons buttons;

  public ButtonTouchListener(DialogButtons buttons) {
    this.buttons = buttons;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event) {
    boolean handled = false;
    // Only MOVE returns true.
    if (event.getAction() == MotionEvent.ACTION_UP) {
      this.buttons.okHighlighted = false;
      this.buttons.cancelHighlighted = false;
      this.buttons.invalidate();
    } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
      int x = (int) event.getX();
      event.getY();
      // Integer division sets the midpoint, and the cast truncates x. With width 301 the midpoint
      // is 150, so x 150.7 becomes 150 and sets neither flag, while x 149 sets only okHighlighted.
      this.buttons.okHighlighted = x < this.buttons.getWidth() / 2;
      this.buttons.cancelHighlighted = x > this.buttons.getWidth() / 2;
    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
      event.getX();
      event.getY();
      handled = true;
      this.buttons.invalidate();
    }

    return handled;
  }
}

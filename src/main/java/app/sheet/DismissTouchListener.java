/*
 * Closes its owner's popup window when a touch lands outside it, and leaves every other touch to
 * the popup's normal handling.
 */
package app.sheet;

import android.view.MotionEvent;
import android.view.View;

final class DismissTouchListener implements View.OnTouchListener {
        private QuickAction owner;
        DismissTouchListener(QuickAction owner) {
            this.owner = owner;
        }

        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            // Returning true consumes the outside touch; returning false lets the popup window
            // handle the event itself.
            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                owner.popupWindow.dismiss();
                return true;
            } else {
                return false;
            }
        }
    }

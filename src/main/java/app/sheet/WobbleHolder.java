/*
 * Holds the animator set that WobbleTransition started for one view, so it can be cancelled later.
 */
package app.sheet;

import android.animation.AnimatorSet;

final class WobbleHolder {
    public AnimatorSet set;

    private WobbleHolder() {
    }

    WobbleHolder(WobbleTransition wobbleTransition, byte b) {
        this();
    }
}

/*
 * Holds the property animator that AlphaTransition started for one view, so it can be cancelled
 * later.
 */
package app.sheet;

import android.view.ViewPropertyAnimator;

final class AlphaHolder {
    public ViewPropertyAnimator animator;

    private AlphaHolder() {
    }

    AlphaHolder(AlphaTransition alphaTransition, byte b) {
        this();
    }
}

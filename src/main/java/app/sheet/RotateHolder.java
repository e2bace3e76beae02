/*
 * Holds the ViewPropertyAnimator that RotateTransition records for each view so cancelAnimations
 * can cancel it.
 */
package app.sheet;

import android.view.ViewPropertyAnimator;

final class RotateHolder {
    public ViewPropertyAnimator animator;

    private RotateHolder(RotateTransition host) { }

    RotateHolder(RotateTransition host, byte marker) {
        this(host);
    }
}

/*
 * Per-view record that keeps the running animator so a cancel can stop it.
 */
package app.sheet;

import android.view.ViewPropertyAnimator;

final class FadeState
{
    public ViewPropertyAnimator animator;

    private FadeState(FadeScaleEffect effect) {
    }

    FadeState(FadeScaleEffect effect, byte marker) {
        this(effect);
    }
}

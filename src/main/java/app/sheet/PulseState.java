/*
 * Per-view record that holds the AnimatorSet so cancelAnimations can stop it.
 */
package app.sheet;

import android.animation.AnimatorSet;

final class PulseState
{
    public AnimatorSet animators;

    private PulseState(PulseEffect effect) {
    }

    PulseState(PulseEffect effect, byte marker) {
        this(effect);
    }
}

/*
 * Holds the AnimationSet that PageCurlTransition records for each view so it can be cancelled
 * later.
 */
package app.sheet;

import android.view.animation.AnimationSet;

final class AnimationHolder2 {
    public AnimationSet set;

    private AnimationHolder2(PageCurlTransition host) { }

    AnimationHolder2(PageCurlTransition host, byte marker) {
        this(host);
    }
}

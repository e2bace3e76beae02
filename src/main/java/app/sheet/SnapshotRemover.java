/*
 * Runs on the main thread after TextureSnapshotTransition.finishView. It looks up the snapshot
 * entry for the given view, shows or hides the original view, and removes the snapshot from the
 * slide.
 */
package app.sheet;

import android.view.View;

final class SnapshotRemover implements Runnable {
    private View view;
    private TextureSnapshotTransition owner;

    SnapshotRemover(TextureSnapshotTransition transition, View view2) {
        this.owner = transition;
        this.view = view2;
    }

    @Override
    public final void run() {
        SnapshotHolder holder = this.owner.snapshots.get(this.view);
        // With the sign bit set the original view stays hidden; otherwise it is shown again.
        if ((this.owner.flags & Integer.MIN_VALUE) != 0) {
            holder.originalView.setVisibility(View.INVISIBLE);
        } else {
            holder.originalView.setVisibility(View.VISIBLE);
        }
        holder.slide.removeView(holder.snapshot);
    }
}

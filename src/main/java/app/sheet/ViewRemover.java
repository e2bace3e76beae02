/*
 * Runnable ending a texture fade for one view: sets its final visibility from the sign bit of the
 * effect's flags and detaches its texture view.
 */
package app.sheet;

import android.view.View;

final class ViewRemover implements Runnable {
    private View view;
    private TextureFadeEffect host;

    ViewRemover(TextureFadeEffect host, View view) {
        this.host = host;
        this.view = view;
    }

    @Override
    public final void run() {
        // The host's states map must hold an entry for this view; a missing one leaves holder null
        // and throws below.
        ViewHolder holder = (ViewHolder) this.host.states.get(this.view);
        boolean hidden = (this.host.flags & Integer.MIN_VALUE) != 0;
        if (hidden) {
            holder.view.setVisibility(View.INVISIBLE);
        } else {
            holder.view.setVisibility(View.VISIBLE);
        }
        holder.slideView.removeView(holder.textureView);
    }
}

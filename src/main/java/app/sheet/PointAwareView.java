/*
 * Popup that shows itself over a scroll host and sends item selections back to the host as
 * positions.
 */
package app.sheet;

import android.content.Context;
import android.graphics.Point;
import android.view.View;

public final class PointAwareView extends QuickAction {

    private ScrollHost host = null;

    public PointAwareView(Context context, ScrollHost scrollHost) {
        super(context);

        host = scrollHost;

        // The adapter sets the host's position whenever an item is picked.
        this.listener = new ScrollCallbackAdapter(this, scrollHost);
    }

    /**
     * Shows the popup only when the host can scroll, anchored at the given point. The host must
     * also be a View, or the cast throws ClassCastException.
     */
    public final void getScreenSize(Point pt) {
        if (this.host.canScroll()) {
            this.show((View)this.host, pt);
        }
    }
}

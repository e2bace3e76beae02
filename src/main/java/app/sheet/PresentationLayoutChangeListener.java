/*
 * When the view's bounds change and zoom is not locked, this resets the zoom state and reapplies
 * the base zoom, scaled down in landscape.
 */
package app.sheet;

import android.view.View;

import com.valroro.presentation.PresentationView;

public final class PresentationLayoutChangeListener implements View.OnLayoutChangeListener {
    private PresentationView wb;

    public PresentationLayoutChangeListener(PresentationView wb) {
        this.wb = wb;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int ol, int ot, int or, int ob) {
        // A change in any edge counts, so a pure move of the same size also triggers a re-zoom.
        boolean sizeChanged = right != or || bottom != ob || left != ol || top != ot;
        if (sizeChanged && !PresentationView.isZoomLocked(this.wb)) {
            PresentationView.resetZoomState(this.wb);
            // For example, a base zoom of 2.0 gives 2.0 in portrait and 1.9 in landscape.
            PresentationView.applyZoom(this.wb, true, PresentationView.getBaseZoom(this.wb)
                    * (PresentationView.isPortraitLayout(this.wb) ? 1.0f : 0.95f));
        }
    }
}

/*
 * Thumbnail task built from a document view, a shape group and a zoom, whose callback executes
 * each ThumbnailUpdater it receives.
 */
package app.sheet;

import com.valroro.presentation.PresentationView;

public final class PresentationTransitionTask extends ThumbnailTask {
    public PresentationTransitionTask(PresentationView wb, PresentationView doc, ShapeGroup3 group, float zoom) {
        super(doc, group, zoom);
    }

    @Override
    public final void onThumbnail(ThumbnailUpdater thumbnailUpdater) {
        thumbnailUpdater.execute();
    }
}

/*
 * Shows each rendered thumbnail's scaled bitmap in the slide image view of the given insert-slide
 * container.
 */
package app.sheet;

import com.valroro.presentation.InsertSlideContainerView;

public final class ThumbnailListener implements SlideRenderCallback {
	private InsertSlideContainerView container;

	public ThumbnailListener(InsertSlideContainerView container) {
		this.container = container;
	}

	@Override
	public final void onSlideRendered(SlideThumbnail slideThumbnail) {
		InsertSlideContainerView.getSlideImageView(container).setImageBitmap(slideThumbnail.scaledThumbnail);
	}
}

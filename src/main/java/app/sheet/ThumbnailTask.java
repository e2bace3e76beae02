/*
 * Renders slide thumbnails one by one on a background thread and hands each to the UI thread. The
 * ready flag links the two threads: onProgressUpdate clears it, updates the thumbnail, calls the
 * onThumbnail hook, releases the slide view and then sets it again. The background loop spins
 * until the flag is set before taking the next thumbnail. Thumbnails that already have an image
 * are skipped, as is any slide that fails to render.
 */
package app.sheet;

import android.os.AsyncTask;

import com.valroro.presentation.PresentationView;
import com.valroro.presentation.SingleSlideView;

public abstract class ThumbnailTask extends AsyncTask<SlideThumbnail, ThumbnailUpdater, Void> {

	/**
	 * Volatile because it is written on the UI thread and read in the background loop.
	 */
	private volatile boolean ready = true;
	private final ShapeGroup3 slides;
	private PresentationView presentationView;

	public ThumbnailTask(PresentationView presentationView, ShapeGroup3 slides, float scale) {
		this.slides = slides;
		this.presentationView = presentationView;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		ready = true;
	}

	@Override
	protected Void doInBackground(SlideThumbnail... thumbnails) {

		// Cancellation is checked before each thumbnail, and the inner wait checks it too, so
		// cancelling also ends a wait.
		for (int i = 0; i < thumbnails.length && !isCancelled(); i++) {
			// wait until the previous thumbnail has been handed to the UI thread
			while (!ready && !isCancelled()) {
			}
			SlideThumbnail thumbnail = thumbnails[i];
			if (!thumbnail.imageSet && !isCancelled()) {
				// Create and render our thumbnail.
				SingleSlideView thumbnailSlideView = SlideThumbnail.createThumbnailView(presentationView, thumbnail.scale,
						slides);
				if (!SlideThumbnail.renderSlide(thumbnailSlideView, thumbnail.slide))
					continue;
				new StringBuilder("+++++++++++++++++++++++++++ Created thumbnail: ").append(i).append(" ++++++++++++++++");
				publishProgress(new ThumbnailUpdater(thumbnailSlideView, thumbnail, thumbnail.slide));
			}
		}
		return null;
	}

	/**
	 * Called on the UI thread after the thumbnail is updated and before its slide view is
	 * released, so implementations must not keep the slide view.
	 */
	public abstract void onThumbnail(ThumbnailUpdater thumbnailUpdater);

	@Override
	protected void onProgressUpdate(ThumbnailUpdater... slideThumbnailRenderers) {

		super.onProgressUpdate(slideThumbnailRenderers);
		// Only the first updater is handled; doInBackground passes exactly one per publishProgress
		// call.
		ready = false;
		// run on UI thread
		ThumbnailUpdater thumbnailUpdater = slideThumbnailRenderers[0];

		thumbnailUpdater.thumbnail.updateThumbnail(thumbnailUpdater.slideView);
		onThumbnail(thumbnailUpdater);
		thumbnailUpdater.slideView.release();
		ready = true;
	}


}

/*
 * Notified with each slide thumbnail once it has been rendered.
 */
package app.sheet;

public interface SlideRenderCallback {
	void onSlideRendered(final SlideThumbnail slideThumbnail);
}

package app.sheet;

/**
 * Page transition drawn by a renderer thread; the transition type is chosen by
 * getSurfaceType().
 */
public class SurfaceTransition extends SlideThumbnailTransition {
	private PageTransition animator;
	private GLViewRenderer renderer;

	public int getSurfaceType() {
		return TransitionTypes.ORBITAL_SPIRAL;
	}

	@Override
	public final void pause() {
		super.pause();
		// A new PageTransition and renderer are created on every pause; resume drops the animator
		// reference.
		this.animator = PageTransition.create(getSurfaceType());
		this.animator.setBitmaps(this.startBitmap, this.endBitmap);
		this.animator.configure(this.duration, this.flags);

		this.renderer = new GLViewRenderer(this.textureView.getContext(), this.textureView, this.animator, this, this.bounds, this.slideView);
		this.renderer.start();
	}

	@Override
	public final void resume() {
		this.animator = null;
		super.resume();
	}

	@Override
	public final void onFinish(PresentationEffect view, boolean next) {
		// Reports completion to the presentation view without changing slideView visibility.
		presentationView.onTransitionReady(view);
	}
}

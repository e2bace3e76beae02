package app.sheet;

/**
 * Switching revision tracking (the slide's trackChanges flag) on or off. Redo puts back the setting from
 * before the switch; undo makes the switch again. Neither records a further step.
 */
final class ToggleCommand extends ActionCommand {
	private boolean tracking = false;

	public ToggleCommand(Slide slide, boolean tracking) {
		super(slide, ArrayUtil.mapText(new TextBuffer3("Track Changes")));
		this.tracking = tracking;
	}

	@Override
	public final void dispose() {
	}

	@Override
	public final boolean redo(SectionContainer record) {
		// Slide.setTrackChanges records a step only when the flag changes, so the earlier setting is the
		// opposite one.
		this.getSlide().applyTrackChanges(!this.tracking);
		return true;
	}

	@Override
	public final boolean undo(SectionContainer record) {
		this.getSlide().applyTrackChanges(this.tracking);
		return true;
	}
}

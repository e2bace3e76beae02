package app.sheet;

/**
 * Switching revision tracking (the slide's hidden flag) on or off. Redo puts back the setting from
 * before the switch; undo makes the switch again. Neither records a further step.
 */
final class ToggleCommand extends ActionCommand {
	private boolean hidden = false;

	public ToggleCommand(Slide slide, boolean hidden) {
		super(slide, ArrayUtil.mapText(new TextBuffer3("Track Changes")));
		this.hidden = hidden;
	}

	@Override
	public final void dispose() {
	}

	@Override
	public final boolean redo(SectionContainer record) {
		// Slide.setHidden records a step only when the flag changes, so the earlier setting is the
		// opposite one.
		this.getSlide().applyHidden(!this.hidden);
		return true;
	}

	@Override
	public final boolean undo(SectionContainer record) {
		this.getSlide().applyHidden(this.hidden);
		return true;
	}
}

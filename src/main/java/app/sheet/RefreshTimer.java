/*
 * Calls the owner's toggleVisibility every 500 ms over a Long.MAX_VALUE duration, so in practice
 * it does not run out.
 */
package app.sheet;

final class RefreshTimer extends FixedRateTimer {

	private SelectionPopupController owner;

	RefreshTimer(SelectionPopupController owner, long millisInFuture, long countdownInterval) {

		super(Long.MAX_VALUE, 500L);
		this.owner = owner;

	}

	@Override
	public final void onTick() {
		this.owner.toggleVisibility();
	}

}

/*
 * When a fixed 250 ms countdown with 250 ms ticks ends, stops the ruler's auto-scroll.
 */
package app.sheet;

import com.valroro.wordprocessor.DocumentRuler;

public final class RulerRefreshTimer extends FixedRateTimer {

	private DocumentRuler ruler;

	public RulerRefreshTimer(DocumentRuler ruler, long duration, long interval) {

		super(250L,250L);
		this.ruler = ruler;

	}

	@Override
	public final void onFinish() {
		this.ruler.stopAutoScroll();

	}

}

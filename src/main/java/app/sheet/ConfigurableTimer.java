/*
 * Fixed-rate timer that, when it finishes, tells its scroll view that the caret has moved.
 */
package app.sheet;

import com.valroro.wordprocessor.CoreTextScrollView;

public final class ConfigurableTimer extends FixedRateTimer {
		private CoreTextScrollView view;
		
		public ConfigurableTimer(CoreTextScrollView view, long milliseconds, long period) {
			super(milliseconds, period);
			this.view = view;
		}
		
		@Override
		public void onFinish() {
			view.notifyCaretMoved();
		}
	}

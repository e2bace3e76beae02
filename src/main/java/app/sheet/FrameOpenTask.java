/*
 * Timer task that, on finishing, cancels the owner's hold timer. Only if the owner has not already
 * handled the selection does it report the frame opened to any listener and pass the frame view to
 * handleClick as an Android View.
 */
package app.sheet;

import android.view.View;

import com.valroro.notes.BaseOfficeDocumentFrameView;

public final class FrameOpenTask extends FixedRateTimer {
	private BaseOfficeDocumentFrameView ownerView;
	private BaseOfficeDocumentFrameView htmlFrameView;
	
	public FrameOpenTask(BaseOfficeDocumentFrameView view, long launchTime, long initialDelay, BaseOfficeDocumentFrameView frameMenuView) {
		super(200L, 200L);
		ownerView = view;
		htmlFrameView = frameMenuView;
	}
	
	@Override
	public final void onFinish() {
		ownerView.cancelHoldTimer();
		if (!ownerView.isSelectionHandled()) {
			FrameCallbacks fc = ownerView.listener;
			if (fc != null)
				fc.onFrameOpened(htmlFrameView);
			ownerView.handleClick((View) htmlFrameView);
		}
	}
}

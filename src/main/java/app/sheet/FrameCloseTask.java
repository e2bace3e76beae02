/*
 * Timer task that, on finishing, cancels the owner view's press timer, sets the shared static
 * suppressClick flag, reports the frame closed to any listener, and then invalidates the owner.
 */
package app.sheet;

import com.valroro.notes.BaseOfficeDocumentFrameView;

public final class FrameCloseTask extends FixedRateTimer {
	private BaseOfficeDocumentFrameView ownerView;
	private BaseOfficeDocumentFrameView htmlFrameView;
	
	public FrameCloseTask(BaseOfficeDocumentFrameView view, long launchTime, long initialDelay, BaseOfficeDocumentFrameView frameView) {
		super(200L, 50L);
		ownerView = view;
		htmlFrameView = frameView;
	}
	
	@Override
	public final void onFinish() {
		ownerView.cancelPressTimer();
		BaseOfficeDocumentFrameView.suppressClick = true;
		
		FrameCallbacks fc = ownerView.listener;
		if(fc != null)
			fc.onFrameClosed(htmlFrameView);
		
		BaseOfficeDocumentFrameView.invalidateOwnerOf(ownerView);
	}
}

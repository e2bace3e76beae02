/*
 * Runnable that shows a tooltip at the stored point only if the view reports its selection as
 * handled at the moment it runs; otherwise it does nothing.
 */
package app.sheet;

import com.valroro.iphone.CGPoint;
import com.valroro.notes.BaseOfficeDocumentFrameView;

public final class PointScrollTask implements Runnable {
	private BaseOfficeDocumentFrameView view;
	private CGPoint point;
	
	public PointScrollTask(BaseOfficeDocumentFrameView view, CGPoint point) {
		this.view = view;
		this.point = point;
	}
	
	@Override
	public final void run() {
		if (view.isSelectionHandled()) {
			view.showTooltipAt(point);
		}
	}
}

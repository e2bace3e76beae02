/*
 * Listener contract through which frame views report lifecycle and gesture events (opened, closed,
 * selected, tapped, moved, resized, rotated, deleted and others) and ask the host for frame
 * bounds, busy state and interactivity. FrameCloseTask and FrameOpenTask read it from the view's
 * listener field and call it only when that field is non-null.
 */
package app.sheet;

import com.valroro.iphone.PIXEL_RECT;
import com.valroro.notes.BaseOfficeDocumentFrameView;

public interface FrameCallbacks {
	void onFrameClosed(BaseOfficeDocumentFrameView bofv);
	void onFrameOpened(BaseOfficeDocumentFrameView bofv);
	void onFrameSelected(BaseOfficeDocumentFrameView bofv);

	boolean onFrameTapped(BaseOfficeDocumentFrameView bofv);
	void finishEditing();
	boolean isBusy();

	boolean isInteractive();

	void onFrameChanged(BaseOfficeDocumentFrameView bofd);

	void onFrameFocused(BaseOfficeDocumentFrameView bofv);

	void onFrameMoved(BaseOfficeDocumentFrameView bofv);

	void onFrameResized(BaseOfficeDocumentFrameView bofv);

	void onInteractionFinished();

	void onFrameHidden(BaseOfficeDocumentFrameView bofv);

	PIXEL_RECT getFrameRect(BaseOfficeDocumentFrameView bofv);

	void onFrameRotated(BaseOfficeDocumentFrameView bofd);

	void onFrameDeleted(BaseOfficeDocumentFrameView bofv);

	void onFrameClicked(BaseOfficeDocumentFrameView bofd);
}

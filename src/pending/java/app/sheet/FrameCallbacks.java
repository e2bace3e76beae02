package app.sheet;

import com.valroro.iphone.PIXEL_RECT;
import com.valroro.notes.BaseOfficeDocumentFrameView;

public interface FrameCallbacks {
	void onFrameClosed(BaseOfficeDocumentFrameView bofv);
	void onFrameOpened(BaseOfficeDocumentFrameView bofv);
	void onFrameSelected(BaseOfficeDocumentFrameView bofv);

	boolean onFrameTapped(BaseOfficeDocumentFrameView bofv);
	void refresh();
	boolean isEditable();

	boolean canUndo();

	void onFrameChanged(BaseOfficeDocumentFrameView bofd);

	void onFrameFocused(BaseOfficeDocumentFrameView bofv);

	void onFrameMoved(BaseOfficeDocumentFrameView bofv);

	void onFrameResized(BaseOfficeDocumentFrameView bofv);

	void onPaused();

	void onFrameHidden(BaseOfficeDocumentFrameView bofv);

	PIXEL_RECT getFrameRect(BaseOfficeDocumentFrameView bofv);

	void onFrameRotated(BaseOfficeDocumentFrameView bofd);

	void onFrameDeleted(BaseOfficeDocumentFrameView bofv);

	void onFrameLongPressed(BaseOfficeDocumentFrameView bofd);
}

package app.sheet;

import android.view.View;

import com.valroro.notes.BaseOfficeDocumentFrameView;

/**
 * Receives events from the document frame. There are no default methods, so an implementer must
 * supply all of them.
 */
public interface DocumentFrameCallback {
	void onEditStart();

	void onFrameChosen(BaseOfficeDocumentFrameView view);

	void onEditFinish();

	void onSelectionCleared();

	void onScrollStart();

	void onScrollEnd();

	void onZoomStart();

	void onLayoutChanged(PageLayout layout);

    void onZoomEnd();

    void onCaretMoved();

    void onModeChanged(int toolbar);

    void onDismiss();

    void onEditableChanged(boolean editable);

    void onPopupPositioned(View popup, float heightOffset);

    void onHandlesHidden();

    void onFocusChanged(boolean hasFocus);

    void onRefresh();
}

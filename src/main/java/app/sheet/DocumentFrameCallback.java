/*
 * Declares the hooks that a frame host receives: scrolling, frame selection, adding, removing and
 * changes, selection, style, edit-mode and layout events, plus requests for a note dialog, zoom,
 * full screen and auto-scroll.
 */
package app.sheet;

import android.view.View;

import com.valroro.notes.BaseOfficeDocumentFrameView;

import o2.PageLayoutEngine;

public interface DocumentFrameCallback {
	void onScrolled();

	void onFrameSelected(BaseOfficeDocumentFrameView view);

	void refreshDocumentState();

	void onFrameAdded();

	void onFrameRemoved();

	void onSelectionUpdated();

	void onStyleChanged();

	void showInsertNoteDialog(PageLayoutEngine documentState);

    void onEditModeChanged();

    void onTextSelectionChanged();

    void onInsertAction(int action);

    void onFrameChanged();

    void setNeedsLayout(boolean flag);

    void onZoomGesture(View zoomView, float zoom);

    void onLayoutStart();

    void setFullScreenMode(boolean fullScreen);

    void startAutoScroll();
}

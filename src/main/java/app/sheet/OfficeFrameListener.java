/*
 * Callbacks for a document frame view being shown or hidden and for playback control: start, end,
 * back, forward, play and pause.
 */
package app.sheet;

import com.valroro.notes.BaseOfficeDocumentFrameView;

public interface OfficeFrameListener {

    void onFrameHidden(BaseOfficeDocumentFrameView baseOfficeDocumentFrameView);

    void onFrameShown(BaseOfficeDocumentFrameView baseOfficeDocumentFrameView);

    void onGoToEnd();

    void onGoToStart();

    void onMoveBack();

    void onMoveForward();

    void onPause2();

    void onPlay();
}

package app.sheet;

import android.content.Context;

import com.valroro.o2.document.Office2DocumentView;

/**
 * Loader that reports loaded data to the document view
 */
public final class DocumentLoader extends ImageLoadTask {

    /**
     * The base view controlling the document
     */
    private Office2DocumentView view;

    /**
     * Creates the loader
     *
     * @param view    The view controlling the document
     * @param context The application context
     */
    public DocumentLoader(Office2DocumentView view, Context context) {
        super(context);
        this.view = view;
    }

    /**
     * Posts the loaded data to the document
     */
    @Override
    public final void onImageLoaded(ByteBuffer2 data) {
        // The data is not applied here. It is posted to the view's bus as a DATA_LOADED event and
        // passed along unchanged.
        view.settings.post(new ImageEvent(ImageAction.DATA_LOADED, data));
    }
}

/*
 * Links a texture snapshot to the view it replaces and to the slide that holds it, so
 * SnapshotRemover can restore the view and take the snapshot off the slide.
 */
package app.sheet;

import android.view.TextureView;
import android.view.View;

import com.valroro.presentation.SingleSlideView;

final class SnapshotHolder {
    public View originalView;
    public TextureView snapshot;
    public SingleSlideView slide;

    private SnapshotHolder() {
    }

    SnapshotHolder(TextureSnapshotTransition textureSnapshotTransition, byte b) {
        this();
    }
}

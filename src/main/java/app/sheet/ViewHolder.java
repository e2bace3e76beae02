/*
 * Per-view record for TextureFadeEffect: the texture view, the slide view holding it and the
 * animated view, read back by ViewRemover.
 */
package app.sheet;

import android.view.TextureView;
import android.view.View;

import com.valroro.presentation.SingleSlideView;

final class ViewHolder {
    public TextureView textureView;
    public SingleSlideView slideView;
    public View view;

    private ViewHolder(TextureFadeEffect host) { }

    ViewHolder(TextureFadeEffect host, byte marker) {
        this(host);
    }
}

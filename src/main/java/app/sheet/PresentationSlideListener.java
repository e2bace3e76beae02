/*
 * Image load task whose callback sets the loaded image as the slide pane's background. A null
 * result is ignored, so the previous background stays in place.
 */
package app.sheet;

import android.content.Context;

import com.valroro.presentation.PresentationView;

public final class PresentationSlideListener extends ImageLoadTask {
    private PresentationView wb;

    public PresentationSlideListener(PresentationView bottom, Context context) {
        super(context);
        this.wb = bottom;
    }

    @Override
    public final void onImageLoaded(ByteBuffer2 backgroundImage) {
        if (backgroundImage != null) {
            PresentationView.getSlidePane(this.wb).setBackgroundImage(backgroundImage);
        } 
    }
}

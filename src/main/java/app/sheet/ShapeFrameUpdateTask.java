/*
 * A FixedRateTimer subclass, built with a delay and rate, that resets the given view's rotation
 * when the timer finishes.
 */
package app.sheet;

import com.valroro.notes.ShapeFrameView;

public final class ShapeFrameUpdateTask extends FixedRateTimer {
    private ShapeFrameView view;

    public ShapeFrameUpdateTask(ShapeFrameView view, long delay, long rate) {
        super(delay, rate);
        this.view = view;
    }
    
    @Override
    public final void onFinish() {
        view.resetRotation();
    }
}

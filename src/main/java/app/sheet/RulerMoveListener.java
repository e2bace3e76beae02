package app.sheet;

import com.valroro.wordprocessor.RulerBarMoverView;

/**
 * Told when an indent mover of the ruler is dragged to a new place.
 */
public interface RulerMoveListener {
    public void onRulerMoved(RulerBarMoverView mover);
}

package app.sheet;

import com.valroro.wordprocessor.TabStopMoverView;

/**
 * Callbacks for moving left, right or centre tab stops on a view.
 */
public interface TabStopMoverListener {
  public abstract void onLeftTabStopMove(TabStopMoverView view);
  public abstract void onRightTabStopMove(TabStopMoverView view);
  public abstract void onCenterTabStopMove(TabStopMoverView view);
}

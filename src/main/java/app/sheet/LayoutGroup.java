package app.sheet;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * A view group that draws itself and places its children by their own frames: each child keeps
 * the frame given to it with layout(), and a layout pass only lays the child out in it again.
 */
public abstract class LayoutGroup extends ViewGroup {
    /** Whether the current touch gesture has moved the view. */
    protected boolean interactive = false;

    public LayoutGroup(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0, n = getChildCount(); i < n; i++) {
            View child = getChildAt(i);
            child.layout(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
        }
    }
}

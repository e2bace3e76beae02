/*
 * Fades a view by letting BaseFadeTransition build the animator and then adding the start delay,
 * after forcing software layering and setting the starting visibility. finishView sets the end
 * visibility from the sign bit of flags and then defers to the base. cancelAnimations defers to
 * the base and clears any view animation.
 */
package app.sheet;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.BaseOfficeDocumentFrameView;

import java.util.HashMap;

public final class FadeAnimator extends BaseFadeTransition {
    private HashMap animations = new HashMap();

    @Override
    protected final ViewPropertyAnimator createAnimation(View view) {
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // When reversed, the view starts visible and is invalidated so it redraws; otherwise its
        // starting visibility follows the sign bit of flags, VISIBLE if set.
        if (reversed) {
            view.setVisibility(View.VISIBLE);
            view.invalidate();
        } else {
            view.setVisibility((this.flags & Integer.MIN_VALUE) != 0 ? View.VISIBLE : View.INVISIBLE);
        }

        ViewPropertyAnimator animation = super.createAnimation(view);

        // The delay is set on the animator that the base returns, cast to long.
        animation.setStartDelay((long)startDelay);
        return animation;
    }

    @Override
    public final void setViewVisibility(View paramView, int paramInt) {
        super.setViewVisibility(paramView, paramInt);
    }

    @Override
    public final void finishView(View paramView) {
        // In the non-reversed case this is the opposite of the starting visibility: INVISIBLE when
        // the sign bit is set, VISIBLE otherwise.
        paramView.setVisibility((flags & Integer.MIN_VALUE) != 0 ? View.INVISIBLE : View.VISIBLE);

        if(animations.containsKey(paramView))
            animations.remove(paramView);

        super.finishView(paramView);
    }

    @Override
    final void cancelAnimations(BaseOfficeDocumentFrameView paramEditableView, boolean paramBoolean1, boolean paramBoolean2)
    {
        super.cancelAnimations(paramEditableView, paramBoolean1, paramBoolean2);
        paramEditableView.clearAnimation();

        if(animations.containsKey(paramEditableView)) {
            animations.get(paramEditableView);
        }
    }

}

/*
 * Moves a view along a two-segment line path while scaling, rotating and fading it, using a
 * PathAnimation inside an AnimationSet. createAnimation stores an AnimationState holding the
 * animation for each view. PathAnimationListener replaces that entry with the end pose, and
 * finishView copies the pose onto the view's position, scale, alpha and rotation and removes the
 * entry. The sign bit of flags selects the reverse case, which shrinks and rotates the view away
 * instead of bringing it in.
 */
package app.sheet;

import android.graphics.Path;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AnimationSet;

import com.valroro.notes.BaseOfficeDocumentFrameView;

import java.util.HashMap;

public final class PathSlideAnimator extends BaseMotionTransition {
    /**
     * Package-private so PathAnimationListener can write end poses into it; its values are
     * AnimationState.
     */
    HashMap animations = new HashMap();

    @Override
    public final int getFlags() {
        return -1073741824;
    }

    @Override
    protected final ViewPropertyAnimator createAnimation(View view) {
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // The parent's size sets the path; with no parent nothing runs and null is returned.
        View window = (View)view.getParent();
        if (window == null)
            return null;

        view.setVisibility(View.VISIBLE);
        view.setAlpha(1.0F);

        boolean reverse = (flags & Integer.MIN_VALUE) != 0;
        Path path = new Path();

        float windowWidth = window.getWidth();
        float windowHeight = window.getHeight();
        float centerX = windowWidth * 0.5F;
        float yOffset = windowHeight * 0.1F;
        // Forward starts at (half width, minus 10% of height) with scale 0.1 to 1, alpha 0 to 1
        // and rotation -135 to 0 degrees; reverse starts at (0,0) with scale 1 to 0.1, alpha 1 to
        // 0 and rotation from 0 to a negative angle.
        float startX = reverse ? 0.0F : centerX;
        float startY = reverse ? 0.0F : -yOffset;
        float fromScale = reverse ? 1.0F : 0.1F;
        float toScale = reverse ? 0.1F : 1.0F;
        float fromAlpha = reverse ? 1.0F : 0.0F;
        float toAlpha = 1.0F - fromAlpha;
        float fromRotation = reverse ? 0.0F : (float) Math.toDegrees(-2.356194490192345D);
        float toRotation = reverse ? (float)Math.toDegrees(-1.413716694115407D) : 0.0F;
        // For a 400x200 parent, forward goes (200,-20) to (0,20) to (0,0), and reverse goes (0,0)
        // to (0,20) to (200,-20), relative to the view's layout position.
        path.moveTo(startX, startY);
        path.lineTo(0.0F, yOffset);
        path.lineTo(centerX - startX, -yOffset - startY);

        PathAnimation pathAnim = new PathAnimation(path, fromScale, toScale, fromRotation, toRotation, fromAlpha, toAlpha);
        pathAnim.setDuration((long)duration);
        pathAnim.setStartOffset((long)startDelay);
        pathAnim.setAnimationListener(new PathAnimationListener(this, view,this));

        AnimationSet set = new AnimationSet(false);
        set.addAnimation(pathAnim);

        // A fresh state holding only the animation, so cancelAnimations can reach it; its pose
        // fields stay zero until the listener replaces the entry.
        AnimationState state = new AnimationState();
        state.animation = pathAnim;
        animations.put(view, state);

        view.startAnimation(set);
        return null;
    }

    @Override
    public final void setViewVisibility(View paramView, int paramInt)
    {
        final boolean reverse = (flags & Integer.MIN_VALUE) != 0;
        // Alpha is preset to the animation's starting value, 0 forward and 1 reverse, before the
        // base sets visibility.
        paramView.setAlpha(reverse ? 1.0F : 0.0F);
        super.setViewVisibility(paramView, paramInt);
    }

    @Override
    public final void finishView(View view)
    {
        AnimationState state = (AnimationState)animations.get(view);

        if (state != null)
            {
                // The pose offsets are added to the layout position, matching the translation
                // PathAnimation drew, so the view stays where the last frame left it.
                view.setX(view.getLeft() + state.posX);
                view.setY(view.getTop() + state.posY);
                view.setScaleX(state.scale);
                view.setAlpha(state.alpha);
                view.setRotation(state.rotation);
                animations.remove(view);
            }

        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        view.setVisibility((flags & Integer.MIN_VALUE) != 0 ? View.INVISIBLE : View.VISIBLE);
        super.finishView(view);
    }

    @Override
    final void cancelAnimations(BaseOfficeDocumentFrameView view, boolean flag, boolean flag1)
    {
        super.cancelAnimations(view, flag, flag1);
        view.clearAnimation();
        if(animations.containsKey(view))
        {
            AnimationState state = (AnimationState)animations.get(view);
            if(state.animation != null)
                state.animation.cancel();
        }
        
    }

}

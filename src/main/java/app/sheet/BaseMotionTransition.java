/*
 * Computes target points for motion transitions by shifting a view's position by its parent's
 * size, in directions chosen by bits of flags. Both entry points call one static helper with
 * this.flags. computeTarget uses the full parent size and honours the backward argument.
 * computeTargetWithFlags uses a tenth of the size and always moves forward.
 */
package app.sheet;

import android.view.View;

import com.valroro.iphone.CGPoint;

public class BaseMotionTransition extends SlideTransition {
    // Moves the view's position by the parent's (scaled) size along the directions selected in flags
    private static FloatPoint2 computeTargetPoint(View view, int flags, boolean backward, boolean useFullSizeFallback) {
        CGPoint point = new CGPoint(view.getX(), view.getY());
        View parent = (View) view.getParent();
        // A detached view falls back to its own width and height as the reference size.
        if (parent == null) {
            parent = view;
        }
        // Example: a 1000 by 800 parent gives offsets of 1000 and 800 at full size, or 100 and 80
        // at the 0.1 scale.
        float scale = useFullSizeFallback ? 1.0F : 0.1F;
        FloatPair size = new FloatPair(parent.getWidth() * scale, parent.getHeight() * scale);
        float x = point.x;
        float y = point.y;
        if ((flags & 1) != 0) {
            x = backward ? point.x - size.x : point.x + size.x;
        }
        if ((flags & 2) != 0) {
            y = backward ? point.y - size.y : point.y + size.y;
        }
        // Bits 4 and 8 are checked after bits 1 and 2, so when opposing bits are both set the
        // later check decides that axis.
        if ((flags & 4) != 0) {
            x = backward ? point.x + size.x : point.x - size.x;
        }
        if ((flags & 8) != 0) {
            y = backward ? point.y + size.y : point.y - size.y;
        }
        // Bit 32768 overrides every direction and returns half the scaled size on each axis,
        // ignoring the view's own position.
        if ((flags & 32768) != 0) {
            x = size.x / 2.0F;
            y = size.y / 2.0F;
        }
        return new FloatPoint2(x, y);
    }

    final FloatPoint2 computeTarget(View view, boolean backward) {
        return computeTargetPoint(view, this.flags, backward, true);
    }

    final FloatPoint2 computeTargetWithFlags(View view, boolean reset, boolean ignored) {
        return computeTargetPoint(view, this.flags, false, false);
    }
}

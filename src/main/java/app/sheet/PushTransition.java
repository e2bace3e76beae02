/*
 * Surface transition whose only override selects the spinning-quads surface type.
 */
package app.sheet;

public final class PushTransition extends SurfaceTransition {
    @Override
    public final int getSurfaceType() {
        return TransitionTypes.SPINNING_QUADS;
    }
}

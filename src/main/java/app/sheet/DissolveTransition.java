/*
 * Surface transition that only selects the dissolve surface type.
 */
package app.sheet;

public final class DissolveTransition extends SurfaceTransition {
    @Override
    public final int getSurfaceType() {
        return TransitionTypes.DISSOLVE;
    }
}

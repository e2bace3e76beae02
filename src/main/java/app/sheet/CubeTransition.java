/*
 * Surface transition using the layered-bars surface type with fixed flags 192.
 */
package app.sheet;

public final class CubeTransition extends SurfaceTransition {
    @Override
    public final int getFlags() {
        return 192;
    }

    @Override
    public final int getSurfaceType() {
        return TransitionTypes.LAYERED_BARS;
    }
}

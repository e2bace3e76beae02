/*
 * Surface transition using the WAVE_BARS surface type with inherited flags.
 */
package app.sheet;

public final class ConstantAnimatorB extends SurfaceTransition
{
    public final int getSurfaceType() {
        return TransitionTypes.WAVE_BARS;
    }
}

/*
 * Surface transition fixed to flags 5 and the SHAPE surface type.
 */
package app.sheet;

public final class SlideConstantA extends SurfaceTransition
{
    @Override
    public final int getFlags() {
        return 5;
    }
    
    @Override
    public final int getSurfaceType() {
        return TransitionTypes.SHAPE;
    }
}

/*
 * A SurfaceTransition with fixed flags that reports the page-turn surface type.
 */
package app.sheet;

public final class DefaultLayoutSpec extends SurfaceTransition {

    @Override
    public final int getFlags() {
        return 48;
    }

    @Override
    public final int getSurfaceType() {
        return TransitionTypes.PAGE_TURN;
    }
}

/*
 * A DelayTransition whose only change is a fixed default flags value.
 */
package app.sheet;

public final class DefaultAnimationSpec extends DelayTransition {

    @Override
    public final int getDefaultFlags()
    {
        return 576;
    }
}

/*
 * A FlipTransition whose default flags are zero; nothing else changes.
 */
package app.sheet;

public final class NoneEffect extends FlipTransition
{
    @Override
    public final int getDefaultFlags() {
        return 0;
    }
}

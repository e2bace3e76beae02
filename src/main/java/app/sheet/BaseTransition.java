/*
 * Extends SplitFlipTransition, changing only the default flags to the constant 128.
 */
package app.sheet;

public class BaseTransition extends SplitFlipTransition {
    @Override
    public int getDefaultFlags() {
        return 128;
    }
}

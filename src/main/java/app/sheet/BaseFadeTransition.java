/*
 * Subclass of BaseMotionTransition whose only change is a fixed getFlags constant.
 */
package app.sheet;

public class BaseFadeTransition extends BaseMotionTransition {
    @Override
    public int getFlags() {
        return -1073741824;
    }
}

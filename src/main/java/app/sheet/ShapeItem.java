/*
 * A SingleChildRecord whose release hook does nothing and whose container factory returns null.
 */
package app.sheet;

public class ShapeItem extends SingleChildRecord {
    public final void onRelease() {
    }

    public ShapeContainer createContainer() {
        return null;
    }
}

/*
 * Typed event that reports show, change or dismiss through its type.
 */
package app.sheet;

public class VisibilityEvent  extends ValueHolder<VisibilityEventType> {

    public VisibilityEvent(VisibilityEventType type) {
        super(type);
    }

}

/*
 * Event whose only payload is the BreakKind held as its value.
 */
package app.sheet;

public class BreakEvent extends ValueHolder<BreakKind> {
    public BreakEvent(BreakKind kind) {
        super(kind);
    }
}

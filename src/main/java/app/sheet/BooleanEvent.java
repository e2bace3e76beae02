/*
 * Wraps an EventType in a ValueHolder as a plain typed event.
 */
package app.sheet;

public class BooleanEvent extends ValueHolder<EventType> {

    public BooleanEvent(EventType type, Boolean withShift) {
        super(type);
    }
}

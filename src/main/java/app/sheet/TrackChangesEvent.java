/*
 * Typed event for track-changes actions that holds only its type.
 */
package app.sheet;

public class TrackChangesEvent extends ValueHolder<TrackChangesEventType> {
    public TrackChangesEvent(TrackChangesEventType type) {
        super(type);
    }
}

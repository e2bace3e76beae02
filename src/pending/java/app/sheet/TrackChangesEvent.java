package app.sheet;

/**
 * Carries nothing beyond its TrackChangesEventType.
 */
public class TrackChangesEvent extends Event {
    public TrackChangesEvent(TrackChangesEventType type) {
        super(type);
    }
}

package app.sheet;

/**
 * Carries nothing beyond its NoteEventType.
 */
public class NoteEvent extends Event {
    public NoteEvent(NoteEventType type) {
        super(type);
    }
}

/*
 * Typed note event holding only its NoteEventType, such as NEWNOTE.
 */
package app.sheet;

public class NoteEvent extends ValueHolder<NoteEventType> {
    public NoteEvent(NoteEventType type) {
        super(type);
    }
}

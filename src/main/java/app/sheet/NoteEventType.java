/*
 * NEWNOTE is the single note event kind, built with the value 0.
 */
package app.sheet;

public enum NoteEventType {
    NEWNOTE(0);

    NoteEventType(int value) {}
}

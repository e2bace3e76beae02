/*
 * The undo and redo actions, plus the request and state kinds, that an UndoRedoStateEvent carries.
 */
package app.sheet;

public enum UndoRedoAction {
    UNDO, REDO, REQUEST, STATE
}

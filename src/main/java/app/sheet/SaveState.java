/*
 * The save stages and kinds that a SaveEvent carries as its value.
 */
package app.sheet;

public enum SaveState {
    SAVE, SAVE_AS, SAVING, SAVED, AUTO_SAVE
}

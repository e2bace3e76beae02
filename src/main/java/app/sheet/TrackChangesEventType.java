/*
 * Toggles change tracking, or accepts or rejects all changes.
 */
package app.sheet;

public enum TrackChangesEventType {
    TRACKCHANGES,
    ACCEPT_ALL,
    REJECT_ALL
}

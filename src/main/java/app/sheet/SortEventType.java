/*
 * Sort event kinds: SHOW or SORT.
 */
package app.sheet;

public enum SortEventType {
    SHOW,
    SORT
}

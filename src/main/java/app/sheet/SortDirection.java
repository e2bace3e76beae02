/*
 * Sort order, which SortEvent derives from its ascending flag.
 */
package app.sheet;

public enum SortDirection {
    ASCENDING,
    DESCENDING
}

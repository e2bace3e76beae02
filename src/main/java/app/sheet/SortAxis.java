/*
 * Whether a sort runs along columns or along rows.
 */
package app.sheet;

public enum SortAxis {
    COLUMN,
    ROW
}

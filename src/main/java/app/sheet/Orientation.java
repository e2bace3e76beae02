/*
 * Whether a dimension event affects rows or columns.
 */
package app.sheet;

public enum Orientation {
    ROW,
    COLUMN
}

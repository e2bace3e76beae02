/*
 * Whether a cell position event only shows a cell or moves to it.
 */
package app.sheet;

public enum CellNavigationType {
    SHOW,
    GOTO
}

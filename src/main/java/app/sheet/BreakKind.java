/*
 * The break kinds a BreakEvent can carry, from tab to section breaks.
 */
package app.sheet;

public enum BreakKind {
    TAB, TAB_STOP, COLUMN, PAGE, SECTION_CONTINUOUS, SECTION_NEXT_PAGE
}

/*
 * Whether a row or column edit deletes or inserts.
 */
package app.sheet;

public enum EditAction {
    DELETE,
    INSERT
}

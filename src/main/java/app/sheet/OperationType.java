/*
 * Kinds of sheet item operations carried by an OperationEvent.
 */
package app.sheet;

public enum OperationType {
    SELECT,
    SELECTED,
    DELETE,
    RENAME,
    REORDER,
    CREATE
}

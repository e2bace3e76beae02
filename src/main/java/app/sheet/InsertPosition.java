package app.sheet;

/**
 * Where XmlNode.createChildAt puts a new child when no sibling of the same name exists: START puts
 * it first, DEFAULT after the last child.
 */
final class InsertPosition {
    public static final int START = 0;
    public static final int DEFAULT = 1;
}

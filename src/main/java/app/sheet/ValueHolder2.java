package app.sheet;

/**
 * The context handed down while the element tree of an XML part is read: each element's parse
 * passes it on to readValue for its attributes and readCategory for its children. The readers
 * keep what they find in their own nodes, so the context itself carries no state.
 */
public final class ValueHolder2 {
}

package app.sheet;

/**
 * Receives the text content that holds a document position, as filled in by
 * DocumentEditor.locateContent.
 */
public final class ContentLocation {
    public TextContent content = null;
}

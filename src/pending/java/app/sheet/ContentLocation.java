package app.sheet;

/**
 * Receives the Word paragraph that holds a document position, as filled in by
 * DocumentEditor.locateContent.
 */
public final class ContentLocation {
    public Paragraph content = null;
}

package app.sheet;

/**
 * Container tree element
 */
final class ContainerNode extends Element {
    /** Next node */
    public Element next = null;

    /**
     * Initialize object with given stream, not closed
     * @param stream Stream
     * @param closed Whether the element should be written out
     */
    public ContainerNode(TextBuffer3 stream, boolean closed) {
        // The closed argument becomes the dirty flag; the node itself starts not closed.
        super(stream, closed);
        this.next = null;
    }

    /**
     * Empty override: unlike Element, the stream is not released here.
     */
    @Override
    public final void dispose() {

    }
}

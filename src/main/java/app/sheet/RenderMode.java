package app.sheet;

/**
 * How a frame view on a page edits its shape: not at all, as a plain shape with a rotate handle
 * above it (the frame keeps a band on top for that handle), or drawing the content itself.
 * BaseOfficeDocumentFrameView looks its handle band up at index mode - 1.
 */
public final class RenderMode {
    public static final int NONE = 1;
    public static final int SHAPE = 2;
    public static final int SELF_DRAWN = 3;

    private RenderMode() {
    }
}

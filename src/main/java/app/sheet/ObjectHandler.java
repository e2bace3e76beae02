/*
 * Base handler that keeps a parent list, its own text buffer from copyOrDefault, and enabled and
 * visible flags, all reset in the constructor. update, handle, tryHandle and apply do nothing
 * here, and the two handle methods return false, so subclasses override only what they need.
 * dispose and setBuffer both release the held buffer before dropping it.
 */
package app.sheet;

class ObjectHandler extends RefCountedObject {
    public ShapeBucketList parent = null;
    private TextBuffer3 buffer = null;
    public boolean enabled = false;
    public boolean visible = false;

    public ObjectHandler(TextBuffer3 text) {
        this.parent = null;
        this.buffer = CurrencySymbols.copyOrDefault(text, false, TriState._invalid_bool);
        this.enabled = false;
        this.visible = false;
    }

    @Override
    public void dispose() {
        if (this.buffer != null) {
            this.buffer.release();
            this.buffer = null;
        }
    }

    public final void setBuffer(TextBuffer3 value) {
        // The old buffer is released before the new one is stored, so replacing it does not leave
        // a reference behind.
        if (this.buffer != null) {
            this.buffer.release();
            this.buffer = null;
        }
        this.buffer = CurrencySymbols.copyOrDefault(value, false, TriState._invalid_bool);
    }

    public void update() {
    }

    public boolean handle(GraphicsObject event) {
        return false;
    }

    public boolean tryHandle(GraphicsObject event) {
        return false;
    }

    public void apply(int x, int y, RefCountedObject bbox, boolean invert) {
    }
}

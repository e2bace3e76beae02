/*
 * Reads EmptyRecord3's layout and then a RectangleRecord of ids, which is read only if the header
 * read succeeded; the result is judged by the header alone, and size4 adds a fixed 16 bytes for
 * the ids.
 */
package app.sheet;

public final class IdPayloadBox extends EmptyRecord3 {
    private RectangleRecord ids;

    public IdPayloadBox() {
        this.ids = null;
        this.ids = new RectangleRecord();
    }

    @Override
    public final void dispose() {
        if (this.ids != null) {
            this.ids.release();
            this.ids = null;
        }
    }

    @Override
    public final boolean read(BinaryReader reader) {
        boolean ok;
        boolean headerRead = super.read(reader);
        if (headerRead) {
            this.ids.read(reader);
            ok = true;
        } else {
            ok = false;
        }
        return ok;
    }

    @Override
    public final int size4() {
        return super.size4() + 16;
    }
}

/*
 * Reads BaseRecord's layout followed by a RectangleRecord of ids, which size4 counts as 16 bytes.
 */
package app.sheet;

public final class IdBox extends BaseRecord {
    public RectangleRecord ids;

    public IdBox() {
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
        // When the header read fails, the ids are left unread and false is returned; otherwise
        // true is returned without checking what the ids read reported.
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

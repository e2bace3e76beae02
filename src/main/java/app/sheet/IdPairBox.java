/*
 * Reads BaseRecord's layout, then a RectangleRecord of ids and two RangeRecords, sized as 16 + 8 +
 * 8 bytes past the parent. The nested records are built in the constructor and released and nulled
 * in dispose.
 */
package app.sheet;

public final class IdPairBox extends BaseRecord {
    public RectangleRecord ids;
    public RangeRecord first;
    public RangeRecord second;

    public IdPairBox() {
        this.ids = null;
        this.first = null;
        this.second = null;
        this.ids = new RectangleRecord();
        this.first = new RangeRecord();
        this.second = new RangeRecord();
    }

    @Override
    public final void dispose() {
        if (this.ids != null) {
            this.ids.release();
            this.ids = null;
        }
        if (this.first != null) {
            this.first.release();
            this.first = null;
        }
        if (this.second != null) {
            this.second.release();
            this.second = null;
        }
    }

    @Override
    public final boolean read(BinaryReader reader) {
        boolean ok;
        boolean headerRead = super.read(reader);
        if (headerRead) {
            this.ids.read(reader);
        }
        // idsRead is just a copy of headerRead, so the result depends only on the header: if it
        // fails, nothing nested is read and false is returned; if it succeeds, all three are read
        // and true is returned whatever they report.
        boolean idsRead = headerRead;
        if (idsRead) {
            this.first.read(reader);
        }
        if (idsRead) {
            this.second.read(reader);
            ok = true;
        } else {
            ok = false;
        }
        return ok;
    }

    @Override
    public final int size4() {
        return super.size4() + 16 + 8 + 8;
    }
}

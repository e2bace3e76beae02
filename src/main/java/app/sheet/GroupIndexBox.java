/*
 * Reads ArcRecord's layout, an int kept as index, and a nested CharSetRecord that is read only
 * when the parent read succeeded.
 */
package app.sheet;

public final class GroupIndexBox extends ArcRecord {
    public int index;
    public CharSetRecord group;

    public GroupIndexBox() {
        this.index = 0;
        this.group = null;
        this.index = 0;
        this.group = new CharSetRecord();
    }

    @Override
    public final void dispose() {
        if (this.group != null) {
            this.group.release();
            this.group = null;
        }
    }

    @Override
    public final boolean read(BinaryReader reader) {
        boolean read = super.read(reader);
        this.index = CurrencySymbols.readIntSecond(reader);
        return read && this.group.read(reader);
    }

    @Override
    public final int size4() {
        // The 4 is the index; the group is counted as a fixed 16 bytes rather than by asking the
        // nested record for its size.
        return super.size4() + 4 + 16;
    }
}

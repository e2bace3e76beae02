/*
 * Pairs a record with an int offset and owns one reference to the record; dispose releases that
 * reference once and clears the field, so a second dispose does nothing.
 */
package app.sheet;

final class ChildRecordRef extends RefCountedObject {
    public RecordBase target = null;
    public int offset = 0;

    public ChildRecordRef(final RecordBase recordBase, final int recordCount) {
        target = recordBase;
        offset = recordCount;
    }

    @Override
    public final void dispose() {
        if (target != null) {
            target.release();
            target = null;
        }
    }
}

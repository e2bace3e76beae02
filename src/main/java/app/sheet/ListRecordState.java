/*
 * Holds a record type, a count, an offset and a reference-counted TextBuffer3 payload. The payload
 * belongs to this object: setPayload releases the old one before storing a new one, copy gives the
 * new instance its own payload reference, and onRelease releases whatever payload is held at the
 * end.
 */
package app.sheet;

final class ListRecordState extends RefCountedObject {
    public ListRecordState() {
        recordType = 0;
        payload = null;
        count = 0;
        offset = 0;
    }

    @Override
    public final void onRelease() {
        if (payload != null) {
            payload.release();
            payload = null;
        }
    }

    public final int getRecordType() {
        return recordType;
    }

    public final TextBuffer3 getPayload() {
        return payload;
    }

    public final int getCount() {
        return count;
    }

    public final int getOffset() {
        return offset;
    }

    public final void setRecordType(int value) {
        recordType = value;
    }

    /**
     * Stores what CurrencySymbols.copyOrDefault returns for value, not value itself. Passing null
     * still releases any previous payload first.
     */
    public final void setPayload(TextBuffer3 value) {
        if (payload != null) {
            payload.release();
            payload = null;
        }
        payload = CurrencySymbols.copyOrDefault(value, false, TriState._invalid_bool);
    }

    public final void setCount(int value) {
        count = value;
    }

    public final void setOffset(int value) {
        offset = value;
    }

    /**
     * The copy's payload also comes from copyOrDefault, as in setPayload, and the copy releases it
     * in its own onRelease. The scalar fields are copied as they are.
     */
    public final ListRecordState copy() {
        ListRecordState that = new ListRecordState();
        that.recordType = recordType;
        that.payload = CurrencySymbols.copyOrDefault(payload, false, TriState._invalid_bool);
        that.count = count;
        that.offset = offset;
        return that;
    }

    private int recordType;
    private TextBuffer3 payload;
    private int count;
    private int offset;
}

/*
 * Wraps one optional record whose kind is picked by a numeric type code. readRecord builds and
 * reads the record for code 8 or 16, getRecordType maps the held object back to that code, and
 * writeRecord writes it with the matching method, so all three must stay in step.
 */
package app.sheet;

final class ContainerRecordHolder extends RefCountedObject {
    public RefCountedObject record = null;

    public ContainerRecordHolder() {
        this.record = null;
    }

    @Override
    public final void onRelease() {
        if (this.record != null) {
            this.record.release();
            this.record = null;
        }
    }

    /**
     * Any code other than 8 or 16 reads nothing from the stream and leaves record as it was.
     */
    public final boolean readRecord(ByteArrayStream stream, int recordType) {
        switch (recordType) {
            case 8: {
                this.record = new ShortQuadRecord2();
                ((ShortQuadRecord2) this.record).read(stream);
                break;
            }
            case 16: {
                this.record = new Insets();
                ((Insets) this.record).readFrom(stream);
                break;
            }
        }
        return true;
    }

    /**
     * Returns 0 when no record is held.
     */
    public final int getRecordType() {
        int result = 0;
        if (this.record instanceof ShortQuadRecord2) {
            result = 8;
        } else if (this.record instanceof Insets) {
            result = 16;
        }
        return result;
    }

    public final boolean writeRecord(BufferStream stream) {
        boolean result = true;
        if (this.record instanceof ShortQuadRecord2) {
            result = ((ShortQuadRecord2) this.record).write(stream);
        } else if (this.record instanceof Insets) {
            result = ((Insets) this.record).matches(stream);
        }
        return result;
    }
}

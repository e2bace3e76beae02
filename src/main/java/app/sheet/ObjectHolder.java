/*
 * Holder that owns an ExtendedRecord2 created at construction; clear() releases it and nulls the
 * field, so repeated calls do nothing.
 */
package app.sheet;

public final class ObjectHolder extends IntArgRecord {

    public ExtendedRecord2 buffer;


    public ObjectHolder() {
        buffer = null;

        // Create the internal buffer
        buffer = new ExtendedRecord2();
    }


    public final void clear() {
        if (buffer != null) {
            buffer.release();
            buffer = null;
        }
    }

}

package app.sheet;

/**
 * One fixed-size entry of a PowerPoint atom that holds a list of entries (OffsetEntryList): it
 * reads its fields from the record body and writes them back in validate.
 */
abstract class ListEntry extends RefCountedObject {

    /**
     * Reads the entry's fields. An entry that its list reads another way (TableRecord through
     * TextSlideRecord.readEntry) does not override this: it reads nothing and reports failure.
     */
    public boolean read(ByteArrayStream stream) {
        return false;
    }

    /**
     * Writes the entry's fields in the order read takes them.
     */
    public abstract boolean validate(BufferStream out);
}

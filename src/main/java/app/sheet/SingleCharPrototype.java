package app.sheet;

/**
 * Prototype record built with (byte) 0 and (char) 0x01. It adds nothing else.
 */
final class SingleCharPrototype extends ExtendedCStringRecord {

    public SingleCharPrototype() {
        // Simply construct the base object
        super((byte) 0, (char) 0x01);
    }

}

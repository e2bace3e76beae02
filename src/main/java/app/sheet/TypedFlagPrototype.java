package app.sheet;

/**
 * Prototype record built with (byte) 0 and (char) 0x03. It adds nothing else.
 */
final class TypedFlagPrototype extends CStringRecord2 {

    public TypedFlagPrototype() {
        // Call up the base record construction
        super((byte) 0, (char) 0x03);
    }

}

package app.sheet;

/**
 * Base of the records whose body is kept as an unparsed block of bytes; the constructor gives the
 * size of the block a new record starts with.
 */
class ByteBlockFactory extends RefCountedObject
{
    public byte[] data = null;

    public ByteBlockFactory(int size) {
        this.data = new byte[size];
    }
}

package app.sheet;

/**
 * Base for byte operations; does nothing by default
 */

public class ByteSink extends RefCountedObject {

    /**
     * Does nothing by default
     */
    public void copyBytes(byte[] input, int inputOffset, int inputLength, byte[] data, int dataOffset, byte[] output, int outputOffset, int outputLength) {
    }

    /**
     * Read bytes from BLOB
     * @param buffer2
     * @param length
     * @return null by default
     */
    public byte[] readRaw(TextBuffer3 buffer2, int length) {
        // null means no data; subclasses override this to return bytes.
        return null;
    }
}

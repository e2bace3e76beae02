/*
 * Holds a two-char header and three 16-byte blocks, read from a stream and written back in header,
 * key, salt, check order. The header starts as 1,1 until read replaces it. write takes 16 bytes
 * from each array, so all three must be set first, either by read or by the caller.
 */
package app.sheet;

public final class KeyBlock extends RefCountedObject {
    private CharPair header = null;
    public byte[] key = null;
    public byte[] salt = null;
    public byte[] check = null;

    public @Override void onRelease() {
        if (header != null) {
            header.release();
            header = null;
        }
        key = null;
        salt = null;
        check = null;
    }

    public KeyBlock() {
        header = new CharPair();
        header.firstChar = 0x01;
        header.secondChar = 0x01;
        key = null;
        salt = null;
        check = null;
    }

    public boolean read(ByteArrayStream file) {
        header.read(file);
        key = new byte[16];
        boolean ok = CurrencySymbols.readBytesFromStream(file, key, 0, 16, true);
        // all three blocks are allocated even when an earlier read fails
        salt = new byte[16];
        ok = ok && CurrencySymbols.readBytesFromStream(file, salt, 0, 16, true);
        check = new byte[16];
        return ok && CurrencySymbols.readBytesFromStream(file, check, 0, 16, true);
    }

    public boolean write(BufferStream file) {
        return header.write(file)
            && CurrencySymbols.writeBytesTo(file, key, 0, 16)
            && CurrencySymbols.writeBytesTo(file, salt, 0, 16)
            && CurrencySymbols.writeBytesTo(file, check, 0, 16);
    }
}

package app.sheet;

/**
 * Copies decoded bytes and derives keys from a password. The derivation depends on whether the
 * source is a StandardEncryptionInfo or a KeyBlock.
 */
public final class BlipDecoder
extends ByteSink {
    private FormulaBuffer codec = null;
    private RefCountedObject source = null;

    public BlipDecoder(FormulaBuffer buffer, RefCountedObject rawSource) {
        this.codec = buffer;
        this.source = rawSource;
    }

    @Override
    public final void copyBytes(byte[] src, int srcOffset, int count, byte[] dst, int dstOffset, byte[] aux, int auxOffset, int direction) {
        // number of leading bytes left out of the copy
        int start = direction == 0 ? 68 : (direction == 1 ? this.codec.settings.keySize : 0);
        // The first start bytes of dst keep their current content. count must be at least start.
        ArrayUtil.copyBytesAt(aux, auxOffset + start, dst, dstOffset + start, count - start);
    }

    @Override
    public final byte[] readRaw(TextBuffer3 password, int index) {
        byte[] result;
        // Any source that is not a StandardEncryptionInfo must be a KeyBlock, or the cast throws
        // ClassCastException.
        if (this.source instanceof StandardEncryptionInfo) {
            StandardEncryptionInfo hasher = (StandardEncryptionInfo)this.source;
            IntHolder dummy = new IntHolder(20);
            result = Bits.computeHash(password, hasher.getSalt(new IntHolder(0)), 16, index, dummy);
        } else {
            KeyBlock keyBlock = (KeyBlock)this.source;
            result = CurrencySymbols.deriveKey(password, keyBlock.key, index);
        }
        return result;
    }
}

/*
 * Reads a colour-follow setting from a short, then three single bytes and one skipped byte.
 * Writing emits the same fields in the same order, with a zero byte in place of the skipped one.
 */
package app.sheet;

final class ExternalOleEmbedAtom extends RecordBase {
    private ExtColorFollow colorFollow = ExtColorFollow.ExColor_FollowNone;
    private byte firstByte = 0;
    private byte secondByte = 0;
    private byte thirdByte = 0;

    public ExternalOleEmbedAtom() {
        super((byte) 0, (char) 0, (char) RecordType2.RT_ExternalOleEmbedAtom.code);
        colorFollow = ExtColorFollow.ExColor_FollowNone;
        firstByte = 0;
        secondByte = 0;
        thirdByte = 0;
    }

    @Override
    public final void releaseContents() {
    }

    @Override
    public final boolean acceptsWith(ByteArrayStream data, IdCounter base) {
        // The short is kept only as the enum returned by fromValue, and writing emits
        // colorFollow.value rather than the raw short.
        colorFollow = ExtColorFollow.fromValue(CurrencySymbols.readShort(data));
        firstByte = CurrencySymbols.readByte(data);
        secondByte = CurrencySymbols.readByte(data);
        thirdByte = CurrencySymbols.readByte(data);
        // The skipped byte is not stored, and isEligibleWith writes 0 for it, so a non-zero input
        // byte is not reproduced.
        data.skipBytes(1);
        return true;
    }

    @Override
    public final boolean isEligibleWith(BufferStream buffer, IdCounter base) {
        return (CurrencySymbols.putValue(buffer, colorFollow.value)) &&
                (CurrencySymbols.putByte(buffer, firstByte)) &&
                (CurrencySymbols.putByte(buffer, secondByte)) &&
                (CurrencySymbols.putByte(buffer, thirdByte)) &&
                (CurrencySymbols.putByte(buffer, (byte) 00));
    }
}

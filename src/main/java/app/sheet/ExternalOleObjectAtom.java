/*
 * Decodes the fixed fields of an OLE object record: two shorts mapped to render-mode and
 * object-kind enums, an int draw aspect, a short mapped to a subtype enum, an int object id, and
 * then four skipped bytes. Writing emits the enums' stored codes and the raw ints in the same
 * order, ending with an int zero. objectId is the only public field and can be read directly by
 * holders of this atom.
 */
package app.sheet;

final class ExternalOleObjectAtom extends RecordBase {
    private ResourceRole renderMode = ResourceRole.OR_Content;
    private OleType objectKind = OleType.ExOle_Embedded;
    private int drawAspect = 0;
    private OleSubType subType = OleSubType.ExOleSub_Default;
    public int objectId = 0;

    public ExternalOleObjectAtom() {
        // This atom's header version is 1, while the other atoms here use 0.
        super((byte) 1, (char) 0, (char) RecordType2.RT_ExternalOleObjectAtom.code);
        renderMode = ResourceRole.OR_Content;
        objectKind = OleType.ExOle_Embedded;
        drawAspect = 0;
        subType = OleSubType.ExOleSub_Default;
        objectId = 0;
    }

    @Override
    public final void releaseContents() {
    }

    @Override
    public final boolean acceptsWith(ByteArrayStream data, IdCounter base) {
        renderMode = ResourceRole.fromFlag(CurrencySymbols.readShort(data));
        objectKind = OleType.fromValue(CurrencySymbols.readShort(data));
        drawAspect = CurrencySymbols.readInt(data);
        subType = OleSubType.fromValue(CurrencySymbols.readShort(data));
        objectId = CurrencySymbols.readInt(data);
        // The four trailing bytes are not kept, and isEligibleWith writes an int zero in their
        // place.
        data.skipBytes(4);
        return true;
    }

    @Override
    public final boolean isEligibleWith(BufferStream buffer, IdCounter base) {
        return CurrencySymbols.putValue(buffer, renderMode.flag) && CurrencySymbols.putValue(buffer, objectKind.value) &&
                CurrencySymbols.putInt(buffer, drawAspect) && CurrencySymbols.putValue(buffer, subType.value) &&
                CurrencySymbols.putInt(buffer, objectId) && CurrencySymbols.putInt(buffer, 0);
    }
}

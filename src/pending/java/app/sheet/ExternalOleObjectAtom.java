package app.sheet;

final class ExternalOleObjectAtom extends RecordBase {
    private ResourceRole renderMode = ResourceRole.OR_Content;
    private OleType objectKind = OleType.ExOle_Embedded;
    private int drawAspect = 0;
    private OleSubType subType = OleSubType.ExOleSub_Default;
    public int objectId = 0;

    public ExternalOleObjectAtom() {
        // The header version is 1, unlike the other atoms here, which use 0.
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
    public final boolean acceptsWith(ByteSlice data, IdCounter base) {
        // The fields must be read in exactly the order the writer emits them: three 16-bit codes
        // and two ints interleaved.
        renderMode = ResourceRole.fromFlag(ListUtil.readShort(data));
        objectKind = OleType.fromValue(ListUtil.readShort(data));
        drawAspect = ListUtil.readInt(data);
        subType = OleSubType.fromValue(ListUtil.readShort(data));
        objectId = ListUtil.readInt(data);
        // The trailing four bytes are not kept. They are always written back as zero.
        data.skipBytes(4);
        return true;
    }

    @Override
    public final boolean isEligibleWith(OutputBuffer buffer, IdCounter base) {
        return ListUtil.putValue(buffer, renderMode.flag) && ListUtil.putValue(buffer, objectKind.value) &&
                ListUtil.putInt(buffer, drawAspect) && ListUtil.putValue(buffer, subType.value) &&
                ListUtil.putInt(buffer, objectId) && ListUtil.putInt(buffer, 0);
    }
}

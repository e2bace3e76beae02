/*
 * Reads a one-byte placeholder kind for a header/footer round-trip record and writes it back as
 * one byte; when visited by a ShapeVisitorBase that has a shape, it converts the kind and stores
 * it as that shape's layer type.
 */
package app.sheet;

final class HFPlaceholderAtom extends RecordBase {
    public PlaceholderType2 placeholderType = PlaceholderType2.PT_None;

    public HFPlaceholderAtom() {
        super((byte) 0, (char) 0, (char) RecordType2.RT_RoundTripHFPlaceholder12Atom.typeId);
        placeholderType = PlaceholderType2.PT_None;
    }

    @Override
    public final void releaseContents() {
    }

    @Override
    public final boolean acceptsWith(ByteArrayStream slice, IdCounter idCounter) {
        // Masking with 0xff turns the byte into 0..255, so a byte of 0x80 is looked up as 128
        // rather than as a negative value.
        placeholderType = PlaceholderType2.fromValue(CurrencySymbols.readByteFromSlice(slice) & 0xff);
        return true;
    }

    @Override
    public final int getMode() {
        int r = super.getMode();
        r++;
        return r;
    }

    @Override
    public final boolean isEligibleWith(BufferStream out, IdCounter idCounter) {
        return CurrencySymbols.writeByteToBuffer(out, (byte) placeholderType.value);
    }

    @Override
    public final void visitChildren(ObjectHolder2 holder) {
        if (holder instanceof ShapeVisitorBase) {
            ConnectorShape shape = ((ShapeVisitorBase) holder).getShape();
            // With no shape the visit changes nothing.
            if (shape != null) {
                PlaceholderType type = ChartPartConverter.toShapeType(placeholderType);
                shape.layerType = type;
            }
        }
    }
}

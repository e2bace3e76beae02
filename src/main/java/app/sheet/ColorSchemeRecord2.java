package app.sheet;

final class ColorSchemeRecord2 extends RecordBase {
    private ObjectList colors = null;

    public ColorSchemeRecord2() {
        super((byte) 0, '\u0006', (char) RecordType2.RT_ColorSchemeAtom.typeId);
        this.colors = CurrencySymbols.newEmptyList();
    }

    @Override
    public final void destroy() {
        CurrencySymbols.releaseAll(this.colors);
        if (this.colors != null) {
            this.colors.release();
            this.colors = null;
        }
    }

    @Override
    public final boolean acceptsWith(ByteArrayStream slice, IdCounter counter) {
        for (int i = 0; i < 8; ++i) {
            ThreeByteAtom atom = new ThreeByteAtom();
            CurrencySymbols.addItem(this.colors, atom, false);
            atom.read(slice);
        }
        return true;
    }

    @Override
    public final boolean isEligibleWith(BufferStream writer, IdCounter sink) {
        boolean b = true;
        for (int i = 0; i < 8; ++i) {
            ThreeByteAtom atom = (ThreeByteAtom) CurrencySymbols.itemAtRaw(this.colors, i);
            b = b && atom.write(writer);
        }
        return b;
    }

    public final void setColor(final byte valueA, final byte valueB, final byte valueC) {
        ThreeByteAtom atom = new ThreeByteAtom();
        CurrencySymbols.addItem(this.colors, atom, false);
        atom.valueA = valueA;
        atom.valueB = valueB;
        atom.valueC = valueC;
    }
}

/*
 * Reads and writes a fixed-length record made of a length-prefixed label in a 63-byte area, a
 * CharacterProps block, and a run of int and char values, two of which are reserved and always
 * written as zero. The length byte, the label area and its padding must stay in step between
 * readFrom and writeData, and lengthFor reports the fixed total. attach takes another record's
 * state, setting the label through setLabel and copying extra.
 */
package app.sheet;

final class LabelRecord extends RecordNode {
    private int tagH;
    private TextBuffer3 label;
    private CharacterProps extra;
    private int count;
    private int offset;
    private boolean enabledFlag;
    private boolean ready;
    private boolean active;
    private int slotA;
    private int slotB;
    private int slotC;

    /**
     * Releases the current label before replacing it, so the record holds one label at a time; the
     * stored value is whatever copyOrDefault returns for value.
     */
    private void setLabel(final TextBuffer3 value) {
        if (this.label != null) {
            this.label.release();
            this.label = null;
        }
        this.label = CurrencySymbols.copyOrDefault(value, true, TriState.DEFAULT);
    }

    public LabelRecord() {
        this.label = new TextBuffer3("");
        this.extra = null;
    }

    @Override
    public final void dispose() {
        if (this.label != null) {
            this.label.release();
            this.label = null;
        }
        this.extra = null;
    }

    @Override
    public final RecordNode newInstance() {
        return new LabelRecord();
    }

    @Override
    public final void attach(final RecordNode source) {
        super.attach(source);
        final LabelRecord src = (LabelRecord) source;
        this.tagH = src.tagH;
        this.setLabel(src.label);
        this.extra = null;
        // extra is copied with createCopy only when the source has one. Otherwise it stays null,
        // and writeData cannot run until readFrom creates it.
        if (src.extra != null) {
            this.extra = (CharacterProps) src.extra.createCopy();
        }
        this.count = src.count;
        this.offset = src.offset;
        this.enabledFlag = src.enabledFlag;
        this.ready = src.ready;
        this.active = src.active;
        this.slotA = src.slotA;
        this.slotB = src.slotB;
        this.slotC = src.slotC;
    }

    public final boolean readFrom(final Cursor2 sl, final BinaryReader in) {
        // passed on to the string reader
        final boolean codeAtLeast600 = sl.code >= '\u0600';
        // The first byte is the label length. When it is zero or less, no text is read and the
        // previous label is kept; on a fresh record that is the empty label from the constructor.
        this.tagH = CurrencySymbols.readByte(in);
        final int pos = in.getPosition();
        if (this.tagH > 0) {
            final TextBuffer3 text = Bits.readText(codeAtLeast600, this.tagH, in);
            this.setLabel(text);
            if (text != null) {
                // setLabel has already stored its own result, so the buffer returned by readText
                // is released here.
                text.release();
            }
        }
        // the label occupies a fixed 63-byte area
        in.seek(pos + 63);
        // extra is created on the first read and reused on later reads.
        if (this.extra == null) {
            this.extra = new CharacterProps();
        }
        this.extra.readFrom(in);
        this.count = CurrencySymbols.readIntAlt(in);
        // Reserved int, read and discarded. writeData writes 0 in its place, as it also does for
        // the reserved int after the three flags.
        CurrencySymbols.readIntThird(in);
        this.offset = CurrencySymbols.readIntThird(in);
        // Any nonzero value reads as true, and writeData writes true back as 1.
        this.enabledFlag = (CurrencySymbols.readIntThird(in) != 0);
        this.ready = (CurrencySymbols.readIntThird(in) != 0);
        this.active = (CurrencySymbols.readIntThird(in) != 0);
        CurrencySymbols.readIntThird(in);
        this.slotA = CurrencySymbols.readIntAlt(in);
        this.slotB = CurrencySymbols.readIntAlt(in);
        // slotC is read as a char and kept as an int; writeData casts it back to char.
        this.slotC = CurrencySymbols.readCharValue(in);
        return true;
    }

    @Override
    public final int lengthFor(final Cursor2 sl) {
        return 118;
    }

    @Override
    public final boolean writeData(final Cursor2 sl, final AlignedReader out) {
        // passed on to the string writer
        final boolean codeAtLeast600 = sl.code >= '\u0600';
        boolean ok = true;
        ok = (ok && CurrencySymbols.writeByte(out, (byte) CurrencySymbols.lengthOrZero(this.label)));
        final int pos = out.getPosition();
        // An empty label writes only the length byte 0, and the padding loop then fills all 63
        // bytes. If the string takes 10 bytes, 53 zero bytes follow.
        if (!CurrencySymbols.isLengthZero(this.label)) {
            ok = (ok && EscherUtil.writeString(codeAtLeast600, this.label, false, out));
        }
        // pad the label area to 63 bytes
        while (out.getPosition() < pos + 63) {
            ok = (ok && CurrencySymbols.writeByte(out, (byte) 0));
        }
        // extra must be non-null here; it is set by readFrom, or by attach from a source that had
        // one.
        ok = (ok && this.extra.matches(out));
        ok = (ok && CurrencySymbols.writeIntAlt(out, this.count));
        ok = (ok && CurrencySymbols.writeIntThird(out, 0));
        ok = (ok && CurrencySymbols.writeIntThird(out, this.offset));
        ok = (ok && CurrencySymbols.writeIntThird(out, this.enabledFlag ? 1 : 0));
        ok = (ok && CurrencySymbols.writeIntThird(out, this.ready ? 1 : 0));
        ok = (ok && CurrencySymbols.writeIntThird(out, this.active ? 1 : 0));
        ok = (ok && CurrencySymbols.writeIntThird(out, 0));
        ok = (ok && CurrencySymbols.writeIntAlt(out, this.slotA));
        ok = (ok && CurrencySymbols.writeIntAlt(out, this.slotB));
        ok = (ok && CurrencySymbols.writeCharValue(out, (char) this.slotC));
        return ok;
    }
}

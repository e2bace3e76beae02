package app.sheet;

/**
 * The header of a diff record of the PowerPoint binary format: the diff container's own header
 * (props, RT_Diff10), then the header of its diff atom (RT_Diff10Atom) and the diff type that
 * opens the atom's body. The rest of the atom's body and the sub-diffs after it are read by the
 * diff record (DiffHolder) that this header introduces.
 */
final class DiffDocRule extends RecordBase {
    /** Header of the diff atom. */
    public RecordHeader2 header = null;
    /** What the diff describes; it picks the diff record that reads the rest. */
    public DiffType kind = DiffType.Diff_DocDiff;

    public DiffDocRule() {
        super((byte) 15, '\0', (char) RecordType2.RT_Diff10.code);
        this.header = new RecordHeader2((byte) 0, '\0', (char) RecordType2.RT_Diff10Atom.code);
        this.kind = DiffType.Diff_DocDiff;
    }

    @Override
    public final void releaseContents() {
        if (this.header != null) {
            this.header.release();
            this.header = null;
        }
    }

    /**
     * Takes over the three parts of another diff header; the headers are copied, not shared.
     */
    public final void copyFrom(DiffDocRule other) {
        this.setHeader(other.props);
        this.header.copyFrom(other.header);
        this.kind = other.kind;
    }

    /**
     * Reads the diff atom's header and the diff type.
     */
    @Override
    public final boolean acceptsWith(ByteArrayStream stream, IdCounter context) {
        boolean ok = this.header.readFrom(stream);
        this.kind = DiffType.fromValue(CurrencySymbols.readInt(stream));
        return ok;
    }

    @Override
    public final boolean isEligibleWith(BufferStream stream, IdCounter context) {
        return this.header.writeTo(stream) && CurrencySymbols.writeInt(stream, this.kind.value);
    }

    /**
     * Both headers and the diff type: 20 bytes.
     */
    @Override
    public final int getMode() {
        return super.getMode() + 8 + 4;
    }
}

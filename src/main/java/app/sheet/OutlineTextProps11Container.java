package app.sheet;

/**
 * Container RT_OutlineTextProps11: the PowerPoint 2003 text properties of the outline texts.
 * Its child records are kept as they were read (children) and written back unchanged.
 */
final class OutlineTextProps11Container extends RecordBase {
    public OutlineTextProps11Container() {
        super((byte) 15, '\0', (char) RecordType2.RT_OutlineTextProps11.code);
    }

    @Override
    public final boolean acceptsWith(ByteArrayStream stream, IdCounter context) {
        return this.hasRange(stream, context, stream.position, this.props.length);
    }

    @Override
    public final int getMode() {
        return super.getMode() + this.getLevel();
    }

    @Override
    public final boolean isEligibleWith(BufferStream stream, IdCounter context) {
        return this.isBlocked(stream, context);
    }
}

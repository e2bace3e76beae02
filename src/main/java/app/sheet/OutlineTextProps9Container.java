package app.sheet;

/**
 * Container RT_OutlineTextProps9: the PowerPoint 2000 text properties of the outline texts.
 * Its child records are kept as they were read (children) and written back unchanged.
 */
final class OutlineTextProps9Container extends RecordBase {
    public OutlineTextProps9Container() {
        super((byte) 15, '\0', (char) RecordType2.RT_OutlineTextProps9.code);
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

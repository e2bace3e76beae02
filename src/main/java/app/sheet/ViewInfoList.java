package app.sheet;

/**
 * Container RT_List of a PowerPoint document: the document-wide lists and view settings.
 * Its child records are kept as they were read (children) and written back unchanged.
 */
final class ViewInfoList extends RecordBase {
    public ViewInfoList() {
        super((byte) 15, '\0', (char) RecordType2.RT_List.code);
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

/*
 * Parse options that wrap an ObjectHolder4 whose value is read and replaced as the TextBuffer3
 * stream.
 */
package app.sheet;

public final class StreamContext extends ParseOptions {
    private ObjectHolder4 cell = null;

    public StreamContext(
            ObjectHolder4 stream
    ) {
        this.cell = stream;
    }

    public final TextBuffer3 getStream() {
        TextBuffer3 rv = null;

        // With a null holder getStream returns null and setStream does nothing.
        if (this.cell != null) {

            // A non-TextBuffer3 value in the holder throws ClassCastException here.
            return (((TextBuffer3) this.cell.value));
        }

        return rv;
    }

    public final void setStream(TextBuffer3 stream) {
        if (this.cell != null) {

            this.cell.value = stream;
        }
    }
}

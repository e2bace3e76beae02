/*
 * A drawing record that adds nothing to DrawingRecord2: reading, sizing and writing all defer to
 * the base class, and release has nothing to free.
 */
package app.sheet;

public class PassThroughRecord extends DrawingRecord2 {
    @Override
    public void onRelease() {
    }

    @Override
    public boolean readBody(ByteArrayStream stream) {
        return super.readBody(stream);
    }

    @Override
    public int getBodySize() {
        return super.getBodySize();
    }

    @Override
    public boolean writeBody(BufferStream stream) {
        return super.writeBody(stream);
    }
}

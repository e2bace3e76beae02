/*
 * Holds one shared string: its position in the table and its retained text, which is released on
 * dispose.
 */
package app.sheet;

final class SharedStringEntry extends RefCountedObject {
    public int index;
    public TextBuffer3 text;

    public SharedStringEntry(int index) {
        super();
        this.index = 0;
        this.text = null;
        this.index = index;
        this.text = null;
    }

    @Override
    public final void dispose() {
        if(this.text != null) {
            this.text.release();
            this.text = null;
        }
    }
}

/*
 * A mutable text accumulator built on StringBuilder. It can append or prepend strings, chars or
 * TextBuffer3 contents, and toText takes a snapshot.
 */
package app.sheet;

// Growable text backed by a StringBuilder.
public final class TextBuilder extends RefCountedObject {

    private StringBuilder buffer;

    public TextBuilder() {
        this.buffer = new StringBuilder();
    }

    public TextBuilder(int cap) {
        this.buffer = new StringBuilder(cap);
    }

    public final void appendText(TextBuffer3 text) {
        // The text is converted through toString, so a null TextBuffer3 throws.
        this.buffer.append(text.toString());
    }

    public final void append(String text) {
        this.buffer.append(text);
    }

    public final void appendChar(char ch) {
        this.buffer.append(ch);
    }

    public final void prependText(TextBuffer3 text) {
        // Inserting at index 0 shifts every existing character, so each prepend costs time in
        // proportion to the current length.
        this.buffer.insert(0, text.toString());
    }

    public final void prepend(String s) {
        this.buffer.insert(0, s);
    }

    public final void prependChar(char ch) {
        this.buffer.insert(0, ch);
    }

    public final int getLength() {
        int result;
        result = this.buffer.length();
        return result;
    }

    public final TextBuffer3 toText() {
        TextBuffer3 result;
        // The new TextBuffer3 is built from a String snapshot, so later appends do not change it.
        result = new TextBuffer3(this.buffer.toString());
        return result;
    }
}

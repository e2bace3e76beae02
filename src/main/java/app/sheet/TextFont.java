/*
 * Keeps a font name and size and a TextRenderer set up from them. The canvas measures and draws
 * text through that renderer. Height is the renderer's line gap, and width is its ascent negated.
 */
package app.sheet;

final
class TextFont extends Dimensions {
    String text; float size;
    TextRenderer painter;

    @Override
    public
    float getHeight() {
        return this.painter.lineGap;
    }

    @Override
    public
    float getWidth() {
        return -this.painter.ascent;
    }

    public
    TextFont(TextBuffer3 name, float em, int flags) {
        this.text = name.toString();
        this.size = em;

        this.painter = new TextRenderer();
        // The flag value 2 becomes the first boolean and the value 1 the second, so flags 3 sets
        // both.
        this.painter.drawTextWithFlags(this.text,
                                       0 != (flags & 2),
                                       0 != (flags & 1),
                                       em);
    }

    @Override
    public
    String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append('[');
        sb.append(this.text);

        sb.append(" size=");
        sb.append(this.size);

        sb.append(']');
        return sb.toString();
    }
}

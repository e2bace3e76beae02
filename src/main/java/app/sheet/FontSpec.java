package app.sheet;

/**
 * The font a bullet is drawn with: a face name, or a mark that the face is taken from the
 * paragraph's text or from the next run, the size in points and the colour.
 */
public final class FontSpec extends RefCountedObject {
    private TextBuffer3 name = null;
    private boolean fontFromText = false;
    private boolean fontFromNext = false;
    private double size = 0.0;
    private int color = 0;

    public FontSpec() {
    }

    @Override
    public void dispose() {
        if (this.name != null) {
            this.name.release();
            this.name = null;
        }
    }

    public final TextBuffer3 getName() {
        return this.name;
    }

    public final void setName(TextBuffer3 name) {
        if (name != null) {
            name.retain();
        }
        if (this.name != null) {
            this.name.release();
        }
        this.name = name;
    }

    public final boolean isFontFromText() {
        return this.fontFromText;
    }

    public final void setFontFromText(boolean fromText) {
        this.fontFromText = fromText;
    }

    public final boolean isFontFromNext() {
        return this.fontFromNext;
    }

    public final void setFontFromNext(boolean fromNext) {
        this.fontFromNext = fromNext;
    }

    public final double getSize() {
        return this.size;
    }

    public final void setSize(double size) {
        this.size = size;
    }

    public final int getColor() {
        return this.color;
    }

    public final void setColor(int color) {
        this.color = color;
    }

    /**
     * Sets the colour from a stored colour value (the bullet record's own colour field).
     */
    public final void setColorValue(int value) {
        this.color = value;
    }
}

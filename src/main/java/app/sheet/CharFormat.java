/*
 * Owns a CellFormatRecord2 reference and forwards each setter to it, while onRelease releases and
 * clears that reference. text must be set before any setter is called, or the setter throws
 * NullPointerException.
 */
package app.sheet;

final class CharFormat extends RefCountedObject {
    public CellFormatRecord2 text = null;

    public CharFormat() {
        this.text = null;
    }

    @Override
    public final void onRelease() {
        if (this.text != null) {
            this.text.release();
            this.text = null;
        }
    }

    public final void setChar(char value) {
        this.text.setColEnd(value);
    }

    public final void setCharWithFlag(char value, TriState hidden) {
        this.text.setRowEnd(value);
        this.text.setLocked(true);
        // _invalid_bool leaves the hidden flag as it was.
        if (hidden != TriState._invalid_bool) {
            this.text.setHidden(hidden == TriState._true);
        }
    }

    public final void setBold(boolean value) {
        this.text.setFlag((char) 1, value);
    }
}

/*
 * Holds two formula slots, five color references, three flags and a mode value for a style, each
 * exposed through a plain get and set pair. The setters store the given reference as is, and
 * dispose drops the references without releasing the objects they point to.
 */
package app.sheet;

/** Holder of style flags and references. */
final class StyleSnapshot extends RefCountedObject {
    private FormulaSlot fill = null;
    private FormulaSlot font = null;
    private ColorRef2 border = null;
    private ColorRef2 shadow = null;
    private ColorRef2 textStyle = null;
    private ColorRef2 effect = null;
    private ColorRef2 extension = null;
    /**
     * Defaults: active and autoFit start true, locked starts false and mode starts at
     * PatternIds.DEFAULT.
     */
    private boolean active = true;
    private boolean locked = false;
    private int mode = PatternIds.DEFAULT;
    private boolean autoFit = true;

    public final boolean getActive() { return active; }
    public final void setActive(boolean value) { active = value; }
    public final boolean getLocked() { return locked; }
    public final void setLocked(boolean value) { locked = value; }
    public final int getMode() { return mode; }
    public final void setMode(int value) { mode = value; }
    public final boolean getAutoFit() { return autoFit; }
    public final void setAutoFit(boolean value) { autoFit = value; }
    public final FormulaSlot getFill() { return fill; }
    public final void setFill(FormulaSlot value) { fill = value; }
    public final FormulaSlot getFont() { return font; }
    public final void setFont(FormulaSlot value) { font = value; }
    public final ColorRef2 getBorder() { return border; }
    public final void setBorder(ColorRef2 value) { border = value; }
    public final ColorRef2 getShadow() { return shadow; }
    public final void setShadow(ColorRef2 value) { shadow = value; }
    public final ColorRef2 getTextStyle() { return textStyle; }
    public final void setTextStyle(ColorRef2 value) { textStyle = value; }
    public final ColorRef2 getEffect() { return effect; }
    public final void setEffect(ColorRef2 value) { effect = value; }
    public final ColorRef2 getExtension() { return extension; }
    public final void setExtension(ColorRef2 value) { extension = value; }

    public StyleSnapshot() {}

    @Override
    public final void dispose() {
        // Only references are cleared; the flags and mode keep their values after dispose.
        fill = null;
        font = null;
        border = null;
        shadow = null;
        textStyle = null;
        effect = null;
        extension = null;
    }
}

/*
 * Keeps the formatting state of one text run in public fields, packing bold, italic and a font
 * index into the single int styleFlags. applyProperty applies one FormattingToggle and reports
 * whether anything changed, copy makes a field-by-field duplicate, and diff reports whether two
 * runs differ in any field. Callers may also write the fields directly, bypassing the setters.
 */
package app.sheet;

/**
 * Run Formatting Properties
 */
public final class RunProperties2 {

    /** run properties formatting */
    public int styleFlags = 0; // bits: [0]-bold, [1]-italic, [3..]-font index
    public float fontSize = 12;
    public int color = 0xFF000000;
    public int highlight = 0; // color
    public UnderlineStyle underline = UnderlineStyle._dus_none;
    public int underlineColor = 0;
    public ScriptPosition scriptStyle = ScriptPosition._dsss_normal;
    public int strikethrough = 0;

    public boolean smallCaps;
    public GradientFill2 gradient;
    public StrokeStyle shadow;
    public Measure runDelegate;

    public RunProperties2() {
    }

    /**
     * Applies one property change.
     *
     * @return whether the property value changed
     */
    public boolean applyProperty(FormattingToggle toggle) {
        // Stays false for owners with no case; those fall to default and change no field.
        boolean result = false;

        switch (toggle.run.owner) {
            case _bold: {
                // Bold, italic and font index share styleFlags, so the whole word is saved before
                // the setter and compared after it; setting bold on flags 0x01 leaves 0x01 and
                // reports no change.
                int flags = styleFlags;
                setBold(toggle.run.flag);
                result = styleFlags != flags;
                break;
            }

            case _italic: {
                int flags = styleFlags;
                setItalic(toggle.run.flag);
                result = styleFlags != flags;
                break;
            }

            case _underline: {
                UnderlineStyle styleBefore = underline;
                // The incoming integer is compared with the current style's code before
                // conversion, so a change is reported whenever the codes differ, whatever fromCode
                // then returns.
                result = (toggle.run.intValue != styleBefore.code);
                underline = UnderlineStyle.fromCode(toggle.run.intValue);
                break;
            }

            case _underline_color: {
                result = (toggle.run.intValue != underlineColor);
                underlineColor = toggle.run.intValue;
                break;
            }

            case _script_style: {
                ScriptPosition styleBefore = scriptStyle;
                // Same pattern as underline: the raw value is compared with the current position's
                // value before fromValue converts it.
                result = (toggle.run.intValue != styleBefore.value);
                scriptStyle = ScriptPosition.fromValue(toggle.run.intValue);
                break;
            }

            case _strikethrough:
                result = (toggle.run.intValue != strikethrough);
                strikethrough = toggle.run.intValue;
                break;

            case _small_caps:
                result = (toggle.run.flag != smallCaps);
                smallCaps = toggle.run.flag;
                break;

            case _font_name_index: {
                int flags = styleFlags;
                setFontIndex(toggle.run.intValue);
                result = styleFlags != flags;
                break;
            }
            case _font_size:
                // Plain float comparison: a NaN size always counts as a change, while 0.0 against
                // -0.0 counts as none.
                result = (toggle.run.floatValue != fontSize);
                fontSize = toggle.run.floatValue;
                break;

            case _text_color: {
                result = (toggle.run.intValue != color);
                color = toggle.run.intValue;
                break;
            }

            case _text_highlight: {
                result = (toggle.run.intValue != highlight);
                highlight = toggle.run.intValue;
                break;
            }

            case _gradient: {
                // Object values compare by reference, so a distinct but equal object still reports
                // a change; the cast throws ClassCastException if objectValue holds another type.
                result = (toggle.run.objectValue != gradient);
                gradient = (GradientFill2) toggle.run.objectValue;
                break;
            }

            case _shadow: {
                result = (toggle.run.objectValue != shadow);
                shadow = (StrokeStyle) toggle.run.objectValue;
                break;
            }

            case _run_delegate: {
                result = (toggle.run.objectValue != runDelegate);
                runDelegate = (Measure) toggle.run.objectValue;
                break;
            }

            default:
                break;
        }

        return result;
    }

    public void setFontIndex(int value) {
        // Keeps the low three bits and puts the index above them, clearing any previous index:
        // flags 0x03 with index 2 become 0x03 | 0x10 = 0x13. An index needing more than 29 bits
        // loses its top bits in the shift.
        styleFlags = (styleFlags & 0x07) | (value << 3);
    }

    public void setBold(boolean on) {
        // Clears bit 0, then sets it only when on; every other bit, including the font index, is
        // untouched.
        styleFlags = (styleFlags & ~0x01) | (on ? 0x01 : 0x00);
    }

    public void setItalic(boolean on) {
        styleFlags = (styleFlags & ~0x02) | (on ? 0x02 : 0x00);
    }

    public boolean isSubscript() {
        return (scriptStyle == ScriptPosition._dsss_subscript);
    }

    public boolean isSuperscript() {
        return (scriptStyle == ScriptPosition._dsss_superscript);
    }

    /**
     * A run is renderable unless it has a runDelegate that is not empty; a null delegate or an
     * empty one leaves it renderable.
     */
    public boolean isRenderable() {
        boolean result = true;

        if (runDelegate != null) {
            if (!runDelegate.isEmpty()) {
                result = false;
            }
        }

        return result;
    }

    // Methods

    /**
     * Copies the properties of this run into a new instance
     * 
     * @return the cloned run
     */
    public RunProperties2 copy() {
        // The copy shares the gradient, shadow and runDelegate objects with this run instead of
        // duplicating them, so changing one of those objects affects both runs.
        RunProperties2 result = new RunProperties2();

        result.styleFlags = styleFlags;
        result.fontSize = fontSize;
        result.color = color;
        result.highlight = highlight;
        result.underline = underline;
        result.underlineColor = underlineColor;
        result.scriptStyle = scriptStyle;
        result.strikethrough = strikethrough;
        result.smallCaps = smallCaps;
        result.gradient = gradient;
        result.shadow = shadow;
        result.runDelegate = runDelegate;

        return result;
    }

    public int diff(RunProperties2 run2) {
        // Returns 1 at the first differing field and 0 when all twelve match; object fields
        // compare by reference, as in applyProperty, and a null run2 throws NullPointerException
        // on the first read.
        int result = 0;

        // The do/while(false) block only gives break a target, so the checks stop at the first
        // difference.
        do {
            if (run2.styleFlags != styleFlags) {
                result = 1;
                break;
            }

            if (run2.fontSize != fontSize) {
                result = 1;
                break;
            }

            if (run2.color != color) {
                result = 1;
                break;
            }

            if (run2.highlight != highlight) {
                result = 1;
                break;
            }

            if (run2.underline != underline) {
                result = 1;
                break;
            }

            if (run2.underlineColor != underlineColor) {
                result = 1;
                break;
            }

            if (run2.scriptStyle != scriptStyle) {
                result = 1;
                break;
            }

            if (run2.strikethrough != strikethrough) {
                result = 1;
                break;
            }

            if (run2.smallCaps != smallCaps) {
                result = 1;
                break;
            }

            if (run2.gradient != gradient) {
                result = 1;
                break;
            }

            if (run2.shadow != shadow) {
                result = 1;
                break;
            }

            if (run2.runDelegate != runDelegate) {
                result = 1;
                break;
            }
        } while (false);

        return result;
    }
}

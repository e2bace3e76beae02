/*
 * Lazily mirrors the color attributes auto, indexed, rgb, theme and tint of one XML element into
 * fields, reads them on first access and writes each change back to the element. Every public
 * accessor and setter calls load while initialized is false, so the element is parsed at most
 * once. A null element starts as initialized and simply holds the defaults. The flags mask records
 * which attributes were present or later set, and copyFrom copies only those. matches compares all
 * five values and treats a null argument as one holding the defaults.
 */
package app.sheet;

final class ColorSpec extends RefCountedObject {
    /**
     * Element backing the values; when null the object is detached, and setters change only the
     * fields.
     */
    private XmlNode source = null;
    private boolean auto = false;
    private int indexed = 0;
    private int rgb = 0;
    private int theme = 0;
    private double tint = 0.0;
    // Bit mask of the attributes that were set: 2 auto, 4 indexed, 8 rgb, 16 theme, 32 tint
    private int flags = 0;
    /**
     * False until load has run; a null source sets it during construction so no XML is ever read.
     */
    private boolean initialized = false;

    @Override
    public final void onRelease() {
    }

    public ColorSpec(XmlNode source) {
        initialized = false;
        this.source = source;
        if (this.source == null) {
            initialized = true;
        }
        auto = false;
        // Defaults are 0x40 for indexed and 1 for theme; reset and matches use the same literals,
        // so all three places must stay in step.
        indexed = 0x40;
        rgb = 0;
        theme = 1;
        tint = 0.0;
        flags = 0;
    }

    private void load() {
        TextBuffer3 indexedAttr;
        TextBuffer3 rgbAttr;
        TextBuffer3 themeAttr;
        TextBuffer3 tintAttr;

        // Set before any attribute is read because setFlag calls load while this is false; setting
        // it first keeps the setFlag calls below from re-entering load.
        initialized = true;
        // Only a readable auto attribute counts; a missing or invalid one keeps the default false
        // and leaves flag 2 clear.
        TriState autoState = ChartPartConverter.getBoolAttrState(source, "auto");
        if (TriState._invalid_bool != autoState) {
            auto = autoState == TriState._true;
            setFlag(2, true);
        }

        if ((indexedAttr = source.getAttribute("indexed")) != null) {
            indexed = indexedAttr.toInt();
            setFlag(4, true);
        }

        // Each buffer returned by getAttribute is released once its value has been copied into the
        // field.
        if (indexedAttr != null) {
            indexedAttr.release();
        }

        if ((rgbAttr = source.getAttribute("rgb")) != null) {
            // The hex text is parsed and passed through normalizeRgb before it is stored; setRgb
            // applies formatRgb on the way back out.
            rgb = Bits.normalizeRgb(CurrencySymbols.parseHexInt(rgbAttr));
            setFlag(8, true);
        }

        if (rgbAttr != null) {
            rgbAttr.release();
        }

        if ((themeAttr = source.getAttribute("theme")) != null) {
            theme = themeAttr.toInt();
            setFlag(16, true);
        }

        if (themeAttr != null) {
            themeAttr.release();
        }

        if ((tintAttr = source.getAttribute("tint")) != null) {
            tint = tintAttr.toDouble();
            setFlag(32, true);
        }

        if (tintAttr != null) {
            tintAttr.release();
        }
    }

    /**
     * Compares exact field values, including tint with ==, and ignores the presence flags. A null
     * rhs is compared with the constructor defaults, so a spec holding false, 0x40, 0, 1 and 0.0
     * matches null.
     */
    public final boolean matches(ColorSpec rhs) {
        if (!initialized) {
            load();
        }
        boolean otherAuto = false;
        int otherIndexed = 0x40;
        int otherRgb = 0;
        int otherTheme = 1;
        double otherTint = 0.0;

        if (rhs != null) {
            otherAuto = rhs.getAuto();
            otherIndexed = rhs.getIndexed();
            otherRgb = rhs.getRgb();
            otherTheme = rhs.getTheme();
            otherTint = rhs.getTint();
        }

        return auto == otherAuto
                && indexed == otherIndexed
                && rgb == otherRgb
                && theme == otherTheme
                && tint == otherTint;
    }

    /**
     * Loads first so the other attributes are read and flagged before this one changes, then
     * updates the field, the flag and, when attached, the element attribute.
     */
    public final void setAuto(boolean value) {
        if (!initialized) {
            load();
        }
        auto = value;
        setFlag(2, true);
        if (source != null) {
            ChartPartConverter.setBoolAttr(source, "auto", value);
        }
    }

    public final boolean getAuto() {
        if (!initialized) {
            load();
        }
        boolean value = auto;
        return value;
    }

    /**
     * Same order as setAuto, writing the value as an integer attribute.
     */
    public final void setIndexed(int value) {
        if (!initialized) {
            load();
        }
        indexed = value;
        setFlag(4, true);
        if (source != null) {
            ChartPartConverter.setIntAttr(source, "indexed", value);
        }
    }

    public final int getIndexed() {
        if (!initialized) {
            load();
        }
        int value = indexed;
        return value;
    }

    /**
     * Returns every value to its default, clears all flags and removes the five attributes by
     * setting them to null. Loading first marks the object initialized, so no later access reads
     * the element again.
     */
    private void reset() {
        if (!initialized) {
            load();
        }
        auto = false;
        indexed = 0x40;
        rgb = 0;
        theme = 1;
        tint = 0.0;
        flags = 0;
        if (source != null) {
            source.setAttribute("auto", (TextBuffer3) null);
            source.setAttribute("indexed", (TextBuffer3) null);
            source.setAttribute("rgb", (TextBuffer3) null);
            source.setAttribute("theme", (TextBuffer3) null);
            source.setAttribute("tint", (TextBuffer3) null);
        }
    }

    public final void setRgb(int value) {
        if (!initialized) {
            load();
        }
        rgb = value;
        setFlag(8, true);
        if (source != null) {
            // The value goes through formatRgb and is rendered with the %08X pattern; the format
            // buffer and the result are released once the attribute holds the text.
            TextBuffer3 formatText = new TextBuffer3("%08X");
            TextBuffer3 rgbValue = CurrencySymbols.formatInt(formatText, Bits.formatRgb(value));
            formatText.release();
            source.setAttribute("rgb", rgbValue);
            if (rgbValue != null) {
                rgbValue.release();
            }
        }
    }

    public final int getRgb() {
        if (!initialized) {
            load();
        }
        int value = rgb;
        return value;
    }

    /**
     * Private and reached only through copyFrom; same order as setAuto.
     */
    private void setTheme(int value) {
        if (!initialized) {
            load();
        }
        theme = value;
        setFlag(16, true);
        if (source != null) {
            ChartPartConverter.setIntAttr(source, "theme", value);
        }
    }

    public final int getTheme() {
        if (!initialized) {
            load();
        }
        int value = theme;
        return value;
    }

    private void setTint(double value) {
        if (!initialized) {
            load();
        }
        tint = value;
        setFlag(32, true);
        if (source != null) {
            ChartPartConverter.setDoubleAttr(source, "tint", value);
        }
    }

    public final double getTint() {
        if (!initialized) {
            load();
        }
        double value = tint;
        return value;
    }

    /**
     * ORs the bit into the mask; bits are cleared only by reset.
     */
    private void setFlag(int flag, boolean value) {
        if (!initialized) {
            load();
        }
        flags |= flag;
    }

    /**
     * True when any bit of the mask is set, so hasFlag(4 | 8) asks whether indexed or rgb is
     * present.
     */
    public final boolean hasFlag(int mask) {
        if (!initialized) {
            load();
        }
        return (mask & flags) != 0;
    }

    /**
     * Clears this spec and its element, then copies and writes back only the attributes flagged in
     * the other spec. For example, a source with flags 8 | 16 leaves this spec with its rgb and
     * theme and defaults elsewhere. A null argument changes nothing. The parameter hides the
     * source field, but the setters still write to this object's own element.
     */
    public final void copyFrom(ColorSpec source) {
        if (source != null) {
            reset();
            if (source.hasFlag(2)) {
                setAuto(source.getAuto());
            }
            if (source.hasFlag(4)) {
                setIndexed(source.getIndexed());
            }
            if (source.hasFlag(8)) {
                setRgb(source.getRgb());
            }
            if (source.hasFlag(16)) {
                setTheme(source.getTheme());
            }
            if (source.hasFlag(32)) {
                setTint(source.getTint());
            }
        }
    }
}

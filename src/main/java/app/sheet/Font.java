/*
 * Holds one text-run font's properties as plain fields and, when an XML node is held in extra, as
 * child elements of that node that every setter keeps in step. A font is built empty with
 * defaults, copied from a FontRecord4, or filled from XML by init, which walks the node's
 * children; every accessor calls ensureInit before it reads or writes a field. A bit mask records
 * which properties were stated explicitly, so callers can tell a stated value from a default
 * through hasFlag. sameAs compares two fonts property by property and treats a missing font as one
 * with all defaults.
 */
package app.sheet;

// Font for a text run.
final class Font extends LazyProperties {

    // Font style flags
    private boolean bold;
    private boolean italic;
    /**
     * Underline code: 0 none, 1 double, 2 doubleAccounting, 3 single, 4 singleAccounting, as
     * mapped by init and setUnderline.
     */
    private int underline;

    // Font family/typeface
    private TextBuffer3 name;
    private double size; // Font size in points
    /**
     * Scheme code: 0 none, 1 major, 2 minor; 2 is the default and also the value clearScheme
     * restores.
     */
    private int scheme;
    /**
     * Family number as read from the family element; it defaults to 2 and clearFamily resets it to
     * 2.
     */
    private int family;
    private int charset; // Character set code

    // Font effects
    private boolean condense;
    private boolean extend;
    private boolean outline;
    private boolean shadow;
    private boolean strike;
    /**
     * Vertical alignment code: 0 baseline, 1 subscript, 2 superscript.
     */
    private int vertAlign;

    // Font color
    private ColorSpec color;

    // Bit set of the properties that have been explicitly set
    private int flags;

    /**
     * Starts an empty font for the given style sheet, with every property at its default and no
     * flag bit set.
     */
    public Font(StyleSheet owner) {
        super(owner);
        resetDefaults();
    }

    // Create a font from a font record.
    public Font(FontRecord4 font) {
        // Set defaults
        resetDefaults();

        // Copy the font record's data
        if (font.isBold()) {
            // Flag bits per property: 1 bold, 2 italic, 4 underline, 8 name, 0x10 size, 0x20
            // color, 0x40 scheme, 0x80 family, 0x100 charset, 0x200 condense, 0x400 extend, 0x800
            // outline, 0x1000 shadow, 0x2000 strike, 0x4000 vertAlign; for these style booleans a
            // bit is set only when the record's value is true.
            bold = true;
            setFlag(1, true);
        }
        if (font.isItalic()) {
            italic = true;
            setFlag(2, true);
        }
        if (font.isStrikeout()) {
            strike = true;
            setFlag(0x2000, true);
        }
        if (font.isShadow()) {
            outline = true;
            setFlag(0x800, true);
        }
        if (font.isOutline()) {
            shadow = true;
            setFlag(0x1000, true);
        }

        // Underline and vertical alignment become codes through WorkbookBuilder and are flagged
        // only when they differ from none and baseline, so a plain record leaves bits 4 and 0x4000
        // clear.
        UnderlineType tmpUnderline = font.getUnderline();
        if (tmpUnderline != UnderlineType._ut_none) {
            underline = WorkbookBuilder.underlineToCode(tmpUnderline);
            setFlag(4, true);
        }

        FontVerticalAlignment tmpVertAlign = font.getVertAlign();
        if (tmpVertAlign != FontVerticalAlignment._fvt_baseline) {
            vertAlign = WorkbookBuilder.verticalAlignToCode(tmpVertAlign);
            setFlag(0x4000, true);
        }

        // An empty record name falls back to Calibri, so copyOrDefault always receives non-empty
        // text and bit 8 is always set on this path.
        TextBuffer3 tmpName = font.getName();
        if (CurrencySymbols.isLengthZero(tmpName)) {
            tmpName = new TextBuffer3("Calibri");
        }
        name = CurrencySymbols.copyOrDefault(tmpName, true, TriState._invalid_bool);
        setFlag(8, true);

        // Scheme becomes 2 when the record has its scheme set, or else 1 when it has a family set;
        // with neither, scheme keeps the default 2 and bit 0x40 stays clear.
        if (font.isFontSchemeSet()) {
            scheme = 2; // minor
            setFlag(0x40, true);
        } else if (font.isFamilySet()) {
            scheme = 1; // major
            setFlag(0x40, true);
        }

        // Size is copied and flagged whatever its value, even when it equals the default 12.
        size = font.getSize();
        setFlag(0x10, true);

        // The color has no XML node and takes the record's RGB value; bit 0x20 is not set here, so
        // hasFlag(0x20) is false even though getColor returns an object.
        color = new ColorSpec(null);
        color.setRgb(font.getColor());
    }

    /**
     * Puts every field at its default and clears all flags; name and color are set to null without
     * release, and it is called only from the constructors, where neither holds an object yet.
     */
    private void resetDefaults() {
        bold = false;
        italic = false;
        underline = 0; // none
        name = null;
        size = 12.0; // Default font size
        scheme = 2; // minor
        family = 2;
        charset = 0;
        condense = false;
        extend = false;
        outline = false;
        shadow = false;
        strike = false;
        vertAlign = 0; // baseline
        color = null;
        flags = 0;
    }

    // Destructor
    @Override
    public final void destroy() {
        // Releases the name and color this font holds and nulls them, so a second destroy call has
        // nothing left to release.
        if (name != null) {
            name.release();
            name = null;
        }
        if (color != null) {
            color.release();
            color = null;
        }
    }

    // Initialize children and properties from the XML document
    @Override
    public final void init() {
        // Reads the element held in extra. Each recognized child sets its property bit and then
        // its field, and unknown tags are skipped. A repeated tag overwrites the earlier value, so
        // the last one wins.
        int i;
        XmlNode fontNode = extra;
        NodeArray children = fontNode.children;
        ShapeProps tagName;
        int childCount = CurrencySymbols.sizeOrZero(children);

        for (i = 0; i < childCount; i++) {
            XmlNode node = (XmlNode) CurrencySymbols.itemAtRaw(children, i);
            tagName = node;
            // For the boolean tags, a val that getBoolAttrState reports as _invalid_bool, such as
            // a missing one, counts as true, so a bare b element means bold; otherwise the field
            // is true only for an explicit true value.
            if (tagName.equalsString("b")) {
                setFlag(1, true);
                String attrVal = "val";
                TriState rawVal = ChartPartConverter.getBoolAttrState(node, attrVal);
                if (rawVal == TriState._invalid_bool) {
                    bold = true;
                } else {
                    bold = (rawVal == TriState._true);
                }
            } else if (tagName.equalsString("i")) {
                setFlag(2, true);
                String attrVal = "val";
                TriState rawVal = ChartPartConverter.getBoolAttrState(node, attrVal);
                if (rawVal == TriState._invalid_bool) {
                    italic = true;
                } else {
                    italic = (rawVal == TriState._true);
                }
            } else if (tagName.equalsString("u")) {
                setFlag(4, true);
                String attrVal = "val";
                TextBuffer3 rawVal = node.getAttribute(attrVal);
                // An empty or missing val means single (code 3). An unrecognized value leaves the
                // previous code in place but still sets bit 4; for example, val wavy on a fresh
                // font keeps 0.
                if (CurrencySymbols.isLengthZero(rawVal) || CurrencySymbols.isSameTextAsString(rawVal, "single")) {
                    underline = 3;
                } else if (CurrencySymbols.isSameTextAsString(rawVal, "double")) {
                    underline = 1;
                } else if (CurrencySymbols.isSameTextAsString(rawVal, "doubleAccounting")) {
                    underline = 2;
                } else if (CurrencySymbols.isSameTextAsString(rawVal, "singleAccounting")) {
                    underline = 4;
                } else if (CurrencySymbols.isSameTextAsString(rawVal, "none")) {
                    underline = 0;
                }
                // The attribute text is released once it has been mapped, because only the code is
                // kept.
                if (rawVal != null) {
                    rawVal.release();
                }
            } else if (tagName.equalsString("name")) {
                setFlag(8, true);
                String attrVal = "val";
                // Unlike the u, scheme and vertAlign cases, the attribute text is kept as the name
                // instead of being released.
                name = node.getAttribute(attrVal);
            } else if (tagName.equalsString("sz")) {
                setFlag(0x10, true);
                String attrVal = "val";
                int rawVal = 0;
                // The 0 passed here is the fallback value handed to getDoubleAttr, not the default
                // size of 12.
                double rawDouble = ChartPartConverter.getDoubleAttr(node, attrVal, (double) rawVal);
                size = rawDouble;
            } else if (tagName.equalsString("family")) {
                setFlag(0x80, true);
                String attrVal = "val";
                int rawVal = 0;
                int rawInt = ChartPartConverter.getIntAttr(node, attrVal, rawVal);
                family = rawInt;
            } else if (tagName.equalsString("charset")) {
                setFlag(0x100, true);
                String attrVal = "val";
                int rawVal = 0;
                int rawInt = ChartPartConverter.getIntAttr(node, attrVal, rawVal);
                charset = rawInt;
            } else if (tagName.equalsString("scheme")) {
                setFlag(0x40, true);
                String attrVal = "val";
                TextBuffer3 rawVal = node.getAttribute(attrVal);
                // Empty or none gives 0; unrecognized text leaves scheme as it was while bit 0x40
                // is still set.
                if (CurrencySymbols.isLengthZero(rawVal) || CurrencySymbols.isSameTextAsString(rawVal, "none")) {
                    scheme = 0;
                } else if (CurrencySymbols.isSameTextAsString(rawVal, "major")) {
                    scheme = 1;
                } else if (CurrencySymbols.isSameTextAsString(rawVal, "minor")) {
                    scheme = 2;
                }
                if (rawVal != null) {
                    rawVal.release();
                }
            } else if (tagName.equalsString("condense")) {
                setFlag(0x200, true);
                String attrVal = "val";
                TriState rawVal = ChartPartConverter.getBoolAttrState(node, attrVal);
                if (rawVal == TriState._invalid_bool) {
                    condense = true;
                } else {
                    condense = (rawVal == TriState._true);
                }
            } else if (tagName.equalsString("extend")) {
                setFlag(0x400, true);
                String attrVal = "val";
                TriState rawVal = ChartPartConverter.getBoolAttrState(node, attrVal);
                if (rawVal == TriState._invalid_bool) {
                    extend = true;
                } else {
                    extend = (rawVal == TriState._true);
                }
            } else if (tagName.equalsString("outline")) {
                setFlag(0x800, true);
                String attrVal = "val";
                TriState rawVal = ChartPartConverter.getBoolAttrState(node, attrVal);
                if (rawVal == TriState._invalid_bool) {
                    outline = true;
                } else {
                    outline = (rawVal == TriState._true);
                }
            } else if (tagName.equalsString("shadow")) {
                setFlag(0x1000, true);
                String attrVal = "val";
                TriState rawVal = ChartPartConverter.getBoolAttrState(node, attrVal);
                if (rawVal == TriState._invalid_bool) {
                    shadow = true;
                } else {
                    shadow = (rawVal == TriState._true);
                }
            } else if (tagName.equalsString("strike")) {
                setFlag(0x2000, true);
                String attrVal = "val";
                TriState rawVal = ChartPartConverter.getBoolAttrState(node, attrVal);
                if (rawVal == TriState._invalid_bool) {
                    strike = true;
                } else {
                    strike = (rawVal == TriState._true);
                }
            } else if (tagName.equalsString("vertAlign")) {
                setFlag(0x4000, true);
                String attrVal = "val";
                TextBuffer3 rawVal = node.getAttribute(attrVal);
                // Empty or baseline gives 0; unrecognized text leaves vertAlign unchanged while
                // bit 0x4000 is still set.
                if (CurrencySymbols.isLengthZero(rawVal) || CurrencySymbols.isSameTextAsString(rawVal, "baseline")) {
                    vertAlign = 0;
                } else if (CurrencySymbols.isSameTextAsString(rawVal, "subscript")) {
                    vertAlign = 1;
                } else if (CurrencySymbols.isSameTextAsString(rawVal, "superscript")) {
                    vertAlign = 2;
                }
                if (rawVal != null) {
                    rawVal.release();
                }
            } else if (tagName.equalsString("color")) {
                setFlag(0x20, true);
                // The color element itself is handed to the new ColorSpec, and bit 0x20 records
                // that a color was stated.
                color = new ColorSpec(node);
            }
        }
    }

    // Returns true if the font is bolded
    public final boolean isBold() {
        // Each getter calls ensureInit first, so a font backed by XML is filled before any field
        // is read.
        ensureInit();
        return bold;
    }

    // Sets calling font bold or not
    public final void setBold(boolean isBold) {
        // Setters follow one pattern: initialize, store the field, mark the bit, and, when an XML
        // node backs the font, write the same value into its child element, which getOrAddChild
        // creates if it is absent.
        ensureInit();
        bold = isBold;
        setFlag(1, true);
        if (extra != null) {
            XmlNode node = extra.getOrAddChild("b", false);
            String attrVal = "val";
            ChartPartConverter.setBoolAttr(node, attrVal, isBold);
        }
    }

    // Returns true if the font is italicized
    public final boolean isItalic() {
        ensureInit();
        return italic;
    }

    // Sets calling font italicized or not
    public final void setItalic(boolean isItalic) {
        ensureInit();
        italic = isItalic;
        setFlag(2, true);
        if (extra != null) {
            XmlNode node = extra.getOrAddChild("i", false);
            String attrVal = "val";
            ChartPartConverter.setBoolAttr(node, attrVal, isItalic);
        }
    }

    // Returns the type of underlining for the font
    public final int getUnderline() {
        ensureInit();
        return underline;
    }

    // Sets the type of underlining for the font
    public final void setUnderline(int uType) {
        ensureInit();
        // Codes 1 to 4 map back to their names. Any other code, 0 included, is written as none
        // while the field keeps the given number; for example, 9 stores 9 but writes none.
        underline = uType;
        setFlag(4, true);
        if (extra != null) {
            XmlNode node = extra.getOrAddChild("u", false);
            String attrVal = "val";
            TextBuffer3 val;
            switch (uType) {
                case 1:
                    val = new TextBuffer3("double");
                    break;
                case 2:
                    val = new TextBuffer3("doubleAccounting");
                    break;
                case 3:
                    val = new TextBuffer3("single");
                    break;
                case 4:
                    val = new TextBuffer3("singleAccounting");
                    break;
                default:
                    val = new TextBuffer3("none");
                    break;
            }
            node.setAttribute(attrVal, val);
        }
    }

    // Returns the font scheme used
    public final int getScheme() {
        ensureInit();
        return scheme;
    }

    // Sets the font scheme used
    public final void setScheme(int fontScheme) {
        ensureInit();
        // Only codes 0 to 2 have names; for any other code val stays null and is passed to
        // setAttribute as null.
        scheme = fontScheme;
        setFlag(64, true);
        if (extra != null) {
            XmlNode node = extra.getOrAddChild("scheme", false);
            String attrVal = "val";
            TextBuffer3 val = null;
            switch (fontScheme) {
                case 0:
                    val = new TextBuffer3("none");
                    break;
                case 1:
                    val = new TextBuffer3("major");
                    break;
                case 2:
                    val = new TextBuffer3("minor");
                    break;
            }
            node.setAttribute(attrVal, val);
        }
    }

    private void clearScheme() {
        ensureInit();
        // Restores the default scheme, clears bit 0x40 and removes the scheme element, so the font
        // reads as having no stated scheme.
        scheme = 2; // minor
        setFlag(64, false);
        if (extra != null) {
            String nodeName = "scheme";
            extra.removeChild(nodeName);
        }
    }

    // Returns the vertical alignment of the font
    public final int getVertAlign() {
        ensureInit();
        return vertAlign;
    }

    // Sets the vertical alignment of the font
    public final void setVertAlign(int vertAlignCode) {
        ensureInit();
        vertAlign = vertAlignCode;
        setFlag(0x4000, true);
        if (extra != null) {
            XmlNode node = extra.getOrAddChild("vertAlign", false);
            String attrVal = "val";
            TextBuffer3 val = null;
            switch (vertAlignCode) {
                case 0:
                    val = new TextBuffer3("baseline");
                    break;
                case 1:
                    val = new TextBuffer3("subscript");
                    break;
                case 2:
                    val = new TextBuffer3("superscript");
                    break;
            }
            node.setAttribute(attrVal, val);
        }
    }

    // Returns a string with the font name
    public final TextBuffer3 getName() {
        ensureInit();
        return name;
    }

    // Sets the typeface name of the font; clears family and scheme
    public final void setName(TextBuffer3 fontName) {
        ensureInit();
        setFlag(8, true);
        // When fontName is the very object already held, release and retain are both skipped, so
        // that object's count stays unchanged.
        if (name != fontName) {
            if (name != null) {
                name.release();
                name = null;
            }
            if (fontName == null) {
                name = null;
            } else {
                // The font keeps its own reference through retain and gives it up in destroy or on
                // the next setName with a different object.
                name = (TextBuffer3) fontName.retain();
            }
        }
        if (extra != null) {
            XmlNode node = extra.getOrAddChild("name", false);
            String attrVal = "val";
            // The attribute receives fontName as passed, including null.
            node.setAttribute(attrVal, fontName);
        }
        // Changing the typeface drops any stated family and scheme, resets both to 2 and clears
        // bits 0x80 and 0x40; since these run after the name is written, a caller that wants a
        // family or scheme must set it after setName.
        clearFamily();
        clearScheme();
    }

    // Returns the size of the font
    public final double getSize() {
        ensureInit();
        return size;
    }

    /**
     * Stores the size in points and writes it as a double attribute on the sz element.
     */
    public final void setSize(double szVal) {
        ensureInit();
        size = szVal;
        setFlag(0x10, true);
        if (extra != null) {
            XmlNode node = extra.getOrAddChild("sz", false);
            String attrVal = "val";
            ChartPartConverter.setDoubleAttr(node, attrVal, szVal);
        }
    }

    // Returns/sets the font family
    public final int getFamily() {
        ensureInit();
        return family;
    }

    public final void setFamily(int fontFamily) {
        ensureInit();
        family = fontFamily;
        setFlag(0x80, true);
        if (extra != null) {
            XmlNode node = extra.getOrAddChild("family", false);
            String attrVal = "val";
            ChartPartConverter.setIntAttr(node, attrVal, fontFamily);
        }
    }

    /**
     * Works like clearScheme for the family: the value goes back to 2, bit 0x80 is cleared and the
     * family element is removed.
     */
    private void clearFamily() {
        ensureInit();
        family = 2;
        setFlag(0x80, false);
        if (extra != null) {
            String nodeName = "family";
            extra.removeChild(nodeName);
        }
    }

    // Returns/sets the character set code for the font
    public final int getCharset() {
        ensureInit();
        return charset;
    }

    /**
     * Stores the code as given, with no range check, and writes it as an integer attribute.
     */
    public final void setCharset(int charsetCode) {
        ensureInit();
        charset = charsetCode;
        setFlag(0x100, true);
        if (extra != null) {
            XmlNode node = extra.getOrAddChild("charset", false);
            String attrVal = "val";
            ChartPartConverter.setIntAttr(node, attrVal, charsetCode);
        }
    }

    // Returns/sets whether the font is condensed
    public final boolean isCondense() {
        ensureInit();
        return condense;
    }

    public final void setCondense(boolean isCondense) {
        ensureInit();
        condense = isCondense;
        setFlag(0x200, true);
        if (extra != null) {
            XmlNode node = extra.getOrAddChild("condense", false);
            String attrVal = "val";
            ChartPartConverter.setBoolAttr(node, attrVal, isCondense);
        }
    }

    // Returns/sets whether the font is extended
    public final boolean isExtend() {
        ensureInit();
        return extend;
    }

    public final void setExtend(boolean isExtend) {
        ensureInit();
        extend = isExtend;
        setFlag(0x400, true);
        if (extra != null) {
            XmlNode node = extra.getOrAddChild("extend", false);
            String attrVal = "val";
            ChartPartConverter.setBoolAttr(node, attrVal, isExtend);
        }
    }

    // Returns/sets whether the font is outlined
    public final boolean isOutline() {
        ensureInit();
        return outline;
    }

    public final void setOutline(boolean isOutline) {
        ensureInit();
        outline = isOutline;
        setFlag(0x800, true);
        if (extra != null) {
            XmlNode node = extra.getOrAddChild("outline", false);
            String attrVal = "val";
            ChartPartConverter.setBoolAttr(node, attrVal, isOutline);
        }
    }

    // Returns/sets whether the font has a shadow
    public final boolean isShadow() {
        ensureInit();
        return shadow;
    }

    public final void setShadow(boolean isShadow) {
        ensureInit();
        shadow = isShadow;
        setFlag(0x1000, true);
        if (extra != null) {
            XmlNode node = extra.getOrAddChild("shadow", false);
            String attrVal = "val";
            ChartPartConverter.setBoolAttr(node, attrVal, isShadow);
        }
    }

    // Returns/sets whether the font is struck-through
    public final boolean isStrike() {
        ensureInit();
        return strike;
    }

    public final void setStrike(boolean isStrike) {
        ensureInit();
        strike = isStrike;
        setFlag(0x2000, true);
        if (extra != null) {
            XmlNode node = extra.getOrAddChild("strike", false);
            String attrVal = "val";
            ChartPartConverter.setBoolAttr(node, attrVal, isStrike);
        }
    }

    // Returns the font's color
    public final ColorSpec getColor() {
        // Returns null when no color was read, copied or created; getOrCreateColor guarantees a
        // non-null result.
        ensureInit();
        return color;
    }

    // Returns the font's color (creates color object if needed)
    public final ColorSpec getOrCreateColor() {
        ensureInit();
        // A color is made only on first need. With an XML node behind the font, a color element is
        // added whose theme attribute is the cached digit text for 2, and that element backs the
        // ColorSpec; without a node, the ColorSpec gets null. Bit 0x20 is not set here.
        if (color == null) {
            XmlNode colorNode = null;
            if (extra != null) {
                String nodeName = "color";
                String attrName = "theme";
                TextBuffer3 attrVal = CurrencySymbols.cachedDigitText(2);
                colorNode = extra.addChildWithAttr(nodeName, attrName, attrVal);
            }
            color = new ColorSpec(colorNode);
        }
        return color;
    }

    // Compares the calling font to another font; a missing font counts as default values.
    // Returns true if the fonts match.
    public final boolean sameAs(Font otherFont) {
        ensureInit();

        // Values of the other font, defaults if there is none
        boolean matches = true;
        // These values stand in for a missing other font; they match resetDefaults except for the
        // name, which is Calibri here.
        boolean otherBold = false;
        boolean otherItalic = false;
        int otherUnderline = 0;
        TextBuffer3 otherName = new TextBuffer3("Calibri");
        double otherSize = 12.0;
        int otherScheme = 2; // minor
        int otherFamily = 2;
        int otherCharset = 0;
        boolean otherCondense = false;
        boolean otherExtend = false;
        boolean otherOutline = false;
        boolean otherShadow = false;
        boolean otherStrike = false;
        ColorSpec otherColor = null;
        int otherVertAlign = 0;

        if (otherFont != null) {
            otherBold = otherFont.isBold();
            otherItalic = otherFont.isItalic();
            otherUnderline = otherFont.getUnderline();
            otherName = otherFont.getName();
            otherSize = otherFont.getSize();
            otherScheme = otherFont.getScheme();
            otherFamily = otherFont.getFamily();
            otherCharset = otherFont.getCharset();
            otherCondense = otherFont.isCondense();
            otherExtend = otherFont.isExtend();
            otherOutline = otherFont.isOutline();
            otherShadow = otherFont.isShadow();
            otherStrike = otherFont.isStrike();
            otherVertAlign = otherFont.getVertAlign();
            otherColor = otherFont.getColor();
        }

        // The chain stops at the first differing property. The name is compared as text through
        // isSameText and the size with exact double equality, so 11.0 and 11.00001 differ.
        if (bold != otherBold) {
            matches = false;
        } else if (italic != otherItalic) {
            matches = false;
        } else if (underline != otherUnderline) {
            matches = false;
        } else if (!CurrencySymbols.isSameText(name, otherName)) {
            matches = false;
        } else if (size != otherSize) {
            matches = false;
        } else if (scheme != otherScheme) {
            matches = false;
        } else if (family != otherFamily) {
            matches = false;
        } else if (charset != otherCharset) {
            matches = false;
        } else if (condense != otherCondense) {
            matches = false;
        } else if (extend != otherExtend) {
            matches = false;
        } else if (outline != otherOutline) {
            matches = false;
        } else if (shadow != otherShadow) {
            matches = false;
        } else if (strike != otherStrike) {
            matches = false;
        } else if (vertAlign != otherVertAlign) {
            matches = false;
        }

        // Color is checked last, and only if everything else matched: whichever side has a color
        // calls matches with the other side's color, and two null colors match. With a null
        // otherFont, a font at its defaults that is named Calibri and has no color passes every
        // test, so the result is true.
        if (matches) {
            if (color != null) {
                if (!color.matches(otherColor)) {
                    matches = false;
                }
            } else if (otherColor != null) {
                if (!otherColor.matches(color)) {
                    matches = false;
                }
            } else {
                matches = true;
            }
        }

        return matches;
    }

    // Marks the given property bits as explicitly set, or clears them.
    private void setFlag(int index, boolean val) {
        // Setting ORs the bits in; clearing ANDs with the inverted mask, and the char cast keeps
        // the low 16 bits, which hold every bit used here (the highest is 0x4000).
        if (val) {
            flags |= index;
        } else {
            flags = (char) (flags & ~index);
        }
    }

    // Checks whether any of the given property bits is marked as set.
    public final boolean hasFlag(int index) {
        // True if any of the given bits is set, so hasFlag(0x40 | 0x80) is true when either scheme
        // or family was stated.
        boolean flagPresent = false;
        if ((index & flags) != 0) {
            flagPresent = true;
        }
        return flagPresent;
    }
}

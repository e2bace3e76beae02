package app.sheet;

/**
 * Represents run-level properties (rPr element) in WordprocessingML.
 *
 * This class manages all run-level formatting properties including:
 * - Font properties (name, size, color, bold, italic, underline)
 * - Text effects (strikethrough, double-strike, caps, small caps)
 * - Highlighting and shading
 * - Vertical alignment (superscript, subscript)
 * - Other text attributes (vanish, border)
 *
 * Supports both ascii/hAnsi and theme-based font specifications.
 */
public final class RunProperties3 extends PropertiesBase {
  private Run part = null;

  // XML element references
  private XmlNode fonts = null;      // rFonts element
  private XmlNode size = null;       // sz element (half-points)
  private XmlNode sizeCs = null;     // szCs element (complex script size)
  private XmlNode bold = null;       // b element
  private XmlNode italic = null;     // i element
  private XmlNode underline = null;  // u element
  private XmlNode color = null;      // color element
  private XmlNode highlight = null;  // highlight element
  private XmlNode shading = null;    // shd element
  private XmlNode noProof = null;    // noProof element
  private XmlNode vertAlign = null;  // vertAlign element
  private XmlNode strike = null;     // strike element
  private XmlNode dstrike = null;    // dstrike element (double strike)
  private XmlNode caps = null;       // caps element
  private XmlNode smallCaps = null;  // smallCaps element
  private XmlNode vanish = null;     // vanish element
  private XmlNode border = null;     // bdr element

  // Parsed property values
  private TextBuffer3 asciiFont = null;                  // Font name for ASCII characters
  /**
   * _invalid_bool means getSize has not read w:sz yet; afterwards it records whether a size was
   * found.
   */
  private TriState sizeState = TriState._invalid_bool;   // Tracks if size was checked
  private double sizePt = 0.0;                           // Font size in points
  private boolean boldValue = false;                     // Bold state
  private boolean italicValue = false;                   // Italic state
  private TextBuffer3 underlineValue = null;             // Underline type (val attribute)
  private TextBuffer3 colorValue = null;                 // Text color (hex)
  private TextBuffer3 highlightValue = null;             // Highlight color name
  private boolean noProofOn = false;                     // Spell check disabled
  private TextBuffer3 underlineColor = null;             // Underline color (hex or auto)
  private TextBuffer3 vertAlignValue = null;             // Vertical alignment (baseline/superscript/subscript)
  private boolean strikeValue = false;                   // Strikethrough state
  private boolean dstrikeValue = false;                  // Double-strikethrough state
  private boolean capsValue = false;                     // All caps state
  private boolean smallCapsValue = false;                // Small caps state
  private boolean vanishValue = false;                   // Hidden text state
  private ShadowProperties borderValue = null;           // Border properties

  // Style reference
  private TextBuffer3 styleId = null;                    // Character style ID (rStyle)

  // Theme flags
  public boolean minorTheme = false;  // Using minor theme font
  /**
   * At most one of these is set; setting a theme or an explicit font clears the other flags.
   */
  public boolean majorTheme = false;  // Using major theme font

  public RunProperties3(Run part) {
    this.part = part;

    // Initialize all elements to null
    fonts = null;
    size = null;
    sizeCs = null;
    bold = null;
    italic = null;
    underline = null;
    color = null;
    highlight = null;
    shading = null;
    noProof = null;
    vertAlign = null;
    strike = null;
    dstrike = null;
    caps = null;
    smallCaps = null;
    vanish = null;
    border = null;

    // Initialize values
    asciiFont = null;
    sizeState = TriState._invalid_bool;
    sizePt = 0.0;
    boldValue = false;
    italicValue = false;
    underlineValue = null;
    colorValue = null;
    highlightValue = null;
    noProofOn = false;
    underlineColor = null;
    vertAlignValue = null;
    strikeValue = false;
    dstrikeValue = false;
    capsValue = false;
    smallCapsValue = false;
    vanishValue = false;
    borderValue = null;
    styleId = null;
    minorTheme = false;
    majorTheme = false;
  }

  /**
   * Releases only the owned text values and the border; the element fields are left as they are.
   */
  @Override
  public final void dispose() {
    if (asciiFont != null) {
      asciiFont.release();
      asciiFont = null;
    }
    if (underlineValue != null) {
      underlineValue.release();
      underlineValue = null;
    }
    if (colorValue != null) {
      colorValue.release();
      colorValue = null;
    }
    if (highlightValue != null) {
      highlightValue.release();
      highlightValue = null;
    }
    if (underlineColor != null) {
      underlineColor.release();
      underlineColor = null;
    }
    if (vertAlignValue != null) {
      vertAlignValue.release();
      vertAlignValue = null;
    }
    if (styleId != null) {
      styleId.release();
      styleId = null;
    }
    if (borderValue != null) {
      borderValue.release();
      borderValue = null;
    }
  }

  /** The children of a w:rPr in the schema's order. */
  private static final String[] CHILD_ORDER = { "ins", "del", "moveFrom", "moveTo", "rStyle", "rFonts", "b", "bCs", "i",
      "iCs", "caps", "smallCaps", "strike", "dstrike", "outline", "shadow", "emboss", "imprint", "noProof", "snapToGrid",
      "vanish", "webHidden", "color", "spacing", "w", "kern", "position", "sz", "szCs", "highlight", "u", "effect", "bdr",
      "shd", "fitText", "vertAlign", "rtl", "cs", "em", "lang", "eastAsianLayout", "specVanish", "oMath", "rPrChange" };

  /**
   * Creates the child name of the w:rPr in its place in the schema's order: before the first
   * child that the schema puts after it, else at the end.
   */
  private XmlNode createChild(TextBuffer3 ns, String name) {
    return properties.createChildInOrder(ns, name, CHILD_ORDER);
  }

  /**
   * Prefix for qualified names: the run's namespace name, or "w" when there is no run.
   */
  @Override
  public final TextBuffer3 createValue() {
    TextBuffer3 value;

    // Create qualified name for elements
    value = new TextBuffer3("w");
    if (part != null) {
      value = part.getText();
    }
    return value;
  }

  /**
   * Scans the rPr children once. For each recognised child it keeps the element and, where needed,
   * its value. If a child repeats, the later one overwrites the fields.
   */
  @Override
  public final void load() {
    TextBuffer3 name;
    XmlNode child;
    NodeArray children;
    ObjectHolder4 attrValue;
    int count;
    int i;
    TextBuffer3 value;
    TextBuffer3 theme;

    if (properties != null) {
      name = createValue();
      children = properties.children;
      attrValue = new ObjectHolder4();

      // Parse all child elements
      count = CurrencySymbols.sizeOrZero(children);
      for (i = 0; i < count; ++i) {
        child = (XmlNode)CurrencySymbols.itemAtRaw(children, i);

        if (child.matchesQualified(name, "rFonts")) {
          fonts = child;
          child.readAttribute(name, "ascii", attrValue);
          asciiFont = attrValue.takeText();
          // Check for theme-based fonts if ascii is empty
          if (CurrencySymbols.isLengthZero(asciiFont)) {
            theme = child.getAttribute(name, "asciiTheme");
            if (CurrencySymbols.compareText(theme, new TextBuffer3("minorHAnsi")) == 0) {
              minorTheme = true;
            } else if (CurrencySymbols.compareText(theme, new TextBuffer3("majorHAnsi")) == 0) {
              majorTheme = true;
            }
            if (theme != null) {
              theme.release();
            }
          }
        } else if (child.matchesQualified(name, "sz")) {
          size = child;
        } else if (child.matchesQualified(name, "szCs")) {
          sizeCs = child;
        } else if (child.matchesQualified(name, "b")) {
          // Toggle rule used for b, i, strike, dstrike, caps, smallCaps and vanish: a missing val
          // means on; otherwise ChartPartConverter.isTrue decides.
          child.readAttribute(name, "val", attrValue);
          value = attrValue.takeText();
          if (value != null) {
            boldValue = ChartPartConverter.isTrue(value);
            if (value != null) {
              value.release();
            }
          } else {
            boldValue = true;  // No val means true
          }
          bold = child;
        } else if (child.matchesQualified(name, "i")) {
          child.readAttribute(name, "val", attrValue);
          value = attrValue.takeText();
          if (value != null) {
            italicValue = ChartPartConverter.isTrue(value);
            if (value != null) {
              value.release();
            }
          } else {
            italicValue = true;  // No val means true
          }
          italic = child;
        } else if (child.matchesQualified(name, "u")) {
          child.readAttribute(name, "val", attrValue);
          underlineValue = attrValue.takeText();
          child.readAttribute(name, "color", attrValue);
          underlineColor = attrValue.takeText();
          underline = child;
        } else if (child.matchesQualified(name, "color")) {
          child.readAttribute(name, "val", attrValue);
          colorValue = attrValue.takeText();
          color = child;
        } else if (child.matchesQualified(name, "highlight")) {
          child.readAttribute(name, "val", attrValue);
          highlightValue = attrValue.takeText();
          highlight = child;
        } else if (child.matchesQualified(name, "shd")) {
          // Kept unparsed; applyShading reads it on demand.
          shading = child;
        } else if (child.matchesQualified(name, "noProof")) {
          // Presence alone turns noProof on; its val attribute is not read.
          noProofOn = true;
          noProof = child;
        } else if (child.matchesQualified(name, "vertAlign")) {
          child.readAttribute(name, "val", attrValue);
          vertAlignValue = attrValue.takeText();
          vertAlign = child;
        } else if (child.matchesQualified(name, "strike")) {
          child.readAttribute(name, "val", attrValue);
          value = attrValue.takeText();
          if (value != null) {
            strikeValue = ChartPartConverter.isTrue(value);
            if (value != null) {
              value.release();
            }
          } else {
            strikeValue = true;  // No val means true
          }
          strike = child;
        } else if (child.matchesQualified(name, "dstrike")) {
          child.readAttribute(name, "val", attrValue);
          value = attrValue.takeText();
          if (value != null) {
            dstrikeValue = ChartPartConverter.isTrue(value);
            if (value != null) {
              value.release();
            }
          } else {
            dstrikeValue = true;  // No val means true
          }
          dstrike = child;
        } else if (child.matchesQualified(name, "caps")) {
          child.readAttribute(name, "val", attrValue);
          value = attrValue.takeText();
          if (value != null) {
            capsValue = ChartPartConverter.isTrue(value);
            if (value != null) {
              value.release();
            }
          } else {
            capsValue = true;  // No val means true
          }
          caps = child;
        } else if (child.matchesQualified(name, "smallCaps")) {
          child.readAttribute(name, "val", attrValue);
          value = attrValue.takeText();
          if (value != null) {
            smallCapsValue = ChartPartConverter.isTrue(value);
            if (value != null) {
              value.release();
            }
          } else {
            smallCapsValue = true;  // No val means true
          }
          smallCaps = child;
        } else if (child.matchesQualified(name, "vanish")) {
          child.readAttribute(name, "val", attrValue);
          value = attrValue.takeText();
          if (value != null) {
            vanishValue = ChartPartConverter.isTrue(value);
            if (value != null) {
              value.release();
            }
          } else {
            vanishValue = true;  // No val means true
          }
          vanish = child;
        } else if (child.matchesQualified(name, "bdr")) {
          border = child;
          borderValue = new ShadowProperties(name, child);
          borderValue.load();
        } else if (child.matchesQualified(name, "rStyle")) {
          // Only the id is kept, not the element, so rStyle alone does not make hasProperties()
          // true.
          child.readAttribute(name, "val", attrValue);
          styleId = attrValue.takeText();
        }
      }
      attrValue.release();
    }
  }

  @Override
  public final boolean hasProperties() {
    boolean result = false;

    if (fonts != null || size != null || sizeCs != null ||
        bold != null || italic != null || underline != null ||
        color != null || highlight != null || shading != null ||
        noProof != null || vertAlign != null || strike != null ||
        dstrike != null || caps != null || smallCaps != null ||
        vanish != null || border != null) {
      result = true;
    }
    return result;
  }

  // Getters
  public final TextBuffer3 getAsciiFont() {
    // Getters of text values return copies the caller owns, or null when absent.
    return asciiFont == null ? null : (TextBuffer3)asciiFont.copy();
  }

  /**
   * Reads w:sz only on the first call and caches the result; w:szCs is not consulted. A val of 24
   * half-points gives 12.0 pt. When no size is present, sizePt keeps its current value.
   */
  public final double getSize(BoolFlag flag) {
    TextBuffer3 sizeStr;
    TextBuffer3 attrValue;

    // Return cached value if already parsed
    if (sizeState != TriState._invalid_bool) {
      flag.value = (sizeState == TriState._true);
    } else {
      sizeStr = null;
      attrValue = null;

      flag.value = false;
      if (size != null) {
        attrValue = size.prefix();
        sizeStr = size.getAttribute(attrValue, "val");
      }

      if (sizeStr != null) {
        // Convert half-points to points
        sizePt = sizeStr.toDouble() / 2.0;
        if (sizeStr != null) {
          sizeStr.release();
          sizeStr = null;
        }
        flag.value = true;
      }

      if (attrValue != null) {
        attrValue.release();
        attrValue = null;
      }

      // Cache the result
      sizeState = (flag.value ? TriState._true : TriState._false);
    }
    return sizePt;
  }

  /**
   * For boolean getters, flag reports whether the element exists, and the return value is its
   * parsed state.
   */
  public final boolean isBold(BoolFlag flag) {
    flag.value = (bold != null);
    return boldValue;
  }

  public final boolean isItalic(BoolFlag flag) {
    flag.value = (italic != null);
    return italicValue;
  }

  /**
   * Returns 0 when there is no u element. Otherwise val is mapped through FormatCodes.
   */
  public final int getUnderlineType(BoolFlag flag) {
    int result = 0;

    flag.value = (underline != null);
    if (flag.value) {
      result = FormatCodes.bitsToInt(underlineValue);
    }
    return result;
  }

  public final TextBuffer3 getColor() {
    return colorValue == null ? null : (TextBuffer3)colorValue.copy();
  }

  public final TextBuffer3 getHighlight() {
    return highlightValue == null ? null : (TextBuffer3)highlightValue.copy();
  }

  /**
   * Returns false and leaves attr unchanged when there is no shd element. Otherwise readColorAttrs
   * fills attr from the element, and the other holders are discarded afterwards.
   */
  public final boolean applyShading(IntHolder attr) {
    FillPattern preset;
    IntHolder red;
    BoolFlag used;
    BoolFlag gray;
    PatternHolder pattern;
    boolean r;

    r = false;
    if (shading != null) {
      red = new IntHolder(0xffffff00);
      used = new BoolFlag(true);
      gray = new BoolFlag(true);
      preset = FillPattern._dspt_clear;
      pattern = new PatternHolder(preset);
      ChartPartConverter.readColorAttrs(shading, red, attr, used, gray, pattern);
      r = true;
    }
    return r;
  }

  public final TextBuffer3 getUnderlineColor() {
    return underlineColor == null ? null : (TextBuffer3)underlineColor.copy();
  }

  public final int getVertAlign(BoolFlag flag) {
    int result = 0;

    flag.value = (vertAlign != null);
    if (flag.value) {
      result = FormatCodes.bitsToIntAlt(vertAlignValue);
    }
    return result;
  }

  public final boolean isStrike(BoolFlag flag) {
    if (flag != null) {
      flag.value = (strike != null);
    }
    return strikeValue;
  }

  /**
   * Single strike wins. When strike is present and on, this returns false and flag reports strike.
   * Otherwise flag and the result describe dstrike. With both on, the result is false. Unlike
   * isStrike, flag must be non-null.
   */
  public final boolean isDoubleStrike(BoolFlag flag) {
    boolean r;
    boolean b;

    r = false;
    b = isStrike(flag);
    if (flag.value && b) {
      r = false;
    } else {
      flag.value = (dstrike != null);
      r = dstrikeValue;
    }
    return r;
  }

  public final boolean isCaps(BoolFlag flag) {
    flag.value = (caps != null);
    return capsValue;
  }

  public final boolean isSmallCaps(BoolFlag flag) {
    flag.value = (smallCaps != null);
    return smallCapsValue;
  }

  public final boolean isVanish(BoolFlag flag) {
    flag.value = (vanish != null);
    return vanishValue;
  }

  public final ShadowProperties getBorder(BoolFlag flag) {
    flag.value = (border != null);
    return borderValue;
  }

  public final TextBuffer3 getStyleId() {
    return styleId == null ? null : (TextBuffer3)styleId.copy();
  }

  /**
   * Applies run properties from a character style.
   * Only applies properties specified in the style's mask.
   *
   * @param style The character style containing formatting properties
   * @param clear If true, every property is set, using defaults where the style has none
   */
  public final void applyProperties(CharacterStyle style, boolean clear) {
    char mask;
    TextBuffer3 defFont;
    double fontSize;
    TextBuffer3 defaultColour;
    TextBuffer3 defColor;
    int underlineType;
    TextBuffer3 underColor;
    boolean isBoldValue;
    boolean isItalicValue;
    boolean themeMinor;
    boolean themeMajor;
    IntFlag underlineColorFlag;

    // Get style properties mask
    mask = ((style == null) ? (char)0 : style.getFlags());

    // Apply ASCII font
    if (clear || (mask & 0x40) != 0) {
      defFont = null;
      themeMinor = false;
      themeMajor = false;

      if ((mask & 0x40) != 0) {
        defFont = style.font;
        themeMinor = style.inheritSecondary;
        themeMajor = style.inheritPrimary;
      }

      // Check for theme fonts
      if (themeMinor) {
        // Minor theme takes precedence over major theme, which takes precedence over an explicit
        // font name.
        setMinorTheme();
      } else if (themeMajor) {
        setMajorTheme();
      } else {
        setAsciiFont(defFont);
      }
    }

    // Apply font size
    if (clear || (mask & 0x20) != 0) {
      fontSize = 0.0;
      if ((mask & 0x20) != 0) {
        fontSize = style.fontSize;
      }

      setSize(fontSize);
    }

    // Apply text color: the text fill (0x8), else the text colour (0x200)
    if (clear || (mask & 0x208) != 0) {
      defaultColour = null;
      defColor = null;

      if ((mask & 0x208) != 0) {
        // Convert color to hex string; a transparent colour gives none
        defColor = ChartPartConverter.colorToText((mask & 0x8) != 0 ? style.getFillColorValue() : style.color.value);
        defaultColour = defColor;
      }

      // setColor stores its own copy, so the resolved value can be released right after.
      setColor(defaultColour);

      if (defColor != null) {
        defColor.release();
        defColor = null;
      }
    }

    // Apply highlight color
    if (clear || (mask & 0x10) != 0) {
      defaultColour = null;
      defColor = null;
      if ((mask & 0x10) != 0) {
        // Convert highlight color to its highlight name; a transparent colour gives none
        defColor = ChartPartConverter.highlightToText(style.backgroundColor);
        defaultColour = defColor;
      }

      setHighlight(defaultColour);

      if (defColor != null) {
        defColor.release();
        defColor = null;
      }
    }

    // Apply underline type
    if (clear || (mask & 0x4) != 0) {
      underlineType = 0;
      if ((mask & 0x4) != 0) {
        underlineType = AnimationBuilder.borderStyleToIndex(style.underline);
      }

      // Must run before the underline color step below.
      setUnderline(underlineType);
    }

    // Apply underline color
    if (clear || (mask & 0x200) != 0) {
      // setUnderlineColor writes the attribute only when a u element exists. With no underline,
      // the color is kept in the field alone.
      underColor = null;
      defColor = null;
      if ((mask & 0x200) != 0) {
        underlineColorFlag = style.color;
        // Convert underline color to hex; a transparent colour gives none
        defColor = ChartPartConverter.colorToText(underlineColorFlag.value);
        underColor = defColor;
      }

      setUnderlineColor(underColor);
      if (defColor != null) {
        defColor.release();
        defColor = null;
      }
    }

    // Apply bold formatting
    if (clear || (mask & 0x2) != 0) {
      isBoldValue = false;

      if ((mask & 0x2) != 0) {
        isBoldValue = style.bold;
      }

      setBold(isBoldValue);
    }

    // Apply italic formatting
    if (clear || (mask & 0x1) != 0) {
      isItalicValue = false;

      if ((mask & 0x1) != 0) {
        isItalicValue = style.italic;
      }

      setItalic(isItalicValue);
    }
  }

  // Setters
  /**
   * Sets the ASCII font name.
   * Clears theme-based fonts and sets explicit font for w:ascii and w:hAnsi.
   *
   * @param name Font name or null to remove
   */
  public final void setAsciiFont(TextBuffer3 name) {
    // Writes the same name to ascii and hAnsi and drops the theme attributes. A null name removes
    // the whole rFonts element, with any theme attributes on it.
    TextBuffer3 elementName;

    // Clear existing font
    if (asciiFont != null) {
      asciiFont.release();
      asciiFont = null;
    }

    // Set new font name
    asciiFont = (name == null ? null : (TextBuffer3)name.copy());

    // Clear theme flags when setting explicit font
    minorTheme = false;
    majorTheme = false;

    if (name != null) {
      elementName = createValue();

      // Create rFonts element if needed
      if (fonts == null) {
        ensureProperties();
        fonts = createChild(elementName, "rFonts");
      }

      // Set both ascii and hAnsi to same font
      fonts.setAttribute(elementName, "ascii", name);
      fonts.setAttribute(elementName, "hAnsi", name);

      // Remove theme attributes
      fonts.removeAttribute(elementName, "asciiTheme");
      fonts.removeAttribute(elementName, "hAnsiTheme");
    } else {
      // Remove font properties if name is null
      if (fonts != null) {
        properties.removeChild(fonts);
        fonts = null;
      }
    }
  }

  /**
   * Points ascii and hAnsi at the minor theme; explicit font names are removed.
   */
  private void setMinorTheme() {
    TextBuffer3 name;
    TextBuffer3 theme;

    // Clear explicit font name
    if (asciiFont != null) {
      asciiFont.release();
      asciiFont = null;
    }

    minorTheme = true;
    majorTheme = false;
    name = createValue();

    if (fonts == null) {
      ensureProperties();
      fonts = createChild(name, "rFonts");
    }

    // Remove explicit font attributes
    fonts.removeAttribute(name, "ascii");
    fonts.removeAttribute(name, "hAnsi");

    // Set theme attributes
    theme = new TextBuffer3("minorHAnsi");
    fonts.setAttribute(name, "asciiTheme", theme);
    fonts.setAttribute(name, "hAnsiTheme", theme);
  }

  /**
   * Points ascii and hAnsi at the major theme; explicit font names are removed.
   */
  private void setMajorTheme() {
    TextBuffer3 name;
    TextBuffer3 theme;

    // Clear explicit font name
    if (asciiFont != null) {
      asciiFont.release();
      asciiFont = null;
    }

    minorTheme = false;
    majorTheme = true;
    name = createValue();

    if (fonts == null) {
      ensureProperties();
      fonts = createChild(name, "rFonts");
    }

    // Remove explicit font attributes
    fonts.removeAttribute(name, "ascii");
    fonts.removeAttribute(name, "hAnsi");

    // Set theme attributes
    theme = new TextBuffer3("majorHAnsi");
    fonts.setAttribute(name, "asciiTheme", theme);
    fonts.setAttribute(name, "hAnsiTheme", theme);
  }

  /**
   * Sets the font size in points.
   * Stores both w:sz and w:szCs (complex script) values.
   * Size is stored in half-points (WordprocessingML format).
   *
   * @param pt Font size in points, or 0 to remove size property
   */
  public final void setSize(double pt) {
    // The half-point value is truncated to an int, so 10.5 pt gives 21 and 10.25 pt gives 20. sz
    // and szCs always receive the same value.
    TextBuffer3 frag1;
    TextBuffer3 name;

    sizePt = pt;
    sizeState = TriState._invalid_bool;

    if (pt != 0.0) {
      name = createValue();
      ensureProperties();

      // Create size elements if needed
      if (size == null) {
        size = createChild(name, "sz");
      }
      if (sizeCs == null) {
        sizeCs = createChild(name, "szCs");
      }

      // Convert points to half-points (×2)
      frag1 = CurrencySymbols.formatIntPair((int)(pt * 2.0), 0);
      size.setAttribute(name, "val", frag1);
      sizeCs.setAttribute(name, "val", frag1);

      if (frag1 != null) {
        frag1.release();
        frag1 = null;
      }
    } else {
      // Remove size properties if zero
      if (size != null || sizeCs != null) {
        // Both elements are removed together, since this setter always creates them as a pair.
        properties.removeChild(size);
        size = null;
        properties.removeChild(sizeCs);
        sizeCs = null;
      }
    }
  }

  /**
   * Sets bold formatting for the run.
   *
   * @param enabled True to enable bold, false to disable
   */
  public final void setBold(boolean enabled) {
    TextBuffer3 name;

    // Presence of b means on, so no val attribute is written; turning bold off removes the
    // element. setItalic follows the same rule.
    boldValue = enabled;

    if (bold == null && boldValue) {
      // Create bold element when enabling
      name = createValue();
      ensureProperties();
      bold = createChild(name, "b");
    } else if (bold != null && !boldValue) {
      // Remove bold element when disabling
      properties.removeChild(bold);
      bold = null;
    }
  }

  /**
   * Hides the run's text (w:vanish) or shows it again. Like b, presence means on, so hiding adds
   * the element without a val and showing removes it.
   */
  public final void setVanish(boolean enabled) {
    TextBuffer3 name;

    vanishValue = enabled;

    if (vanish == null && vanishValue) {
      name = createValue();
      ensureProperties();
      vanish = createChild(name, "vanish");
    } else if (vanish != null && !vanishValue) {
      properties.removeChild(vanish);
      vanish = null;
    }
  }

  /**
   * Sets italic formatting for the run.
   *
   * @param enabled True to enable italic, false to disable
   */
  public final void setItalic(boolean enabled) {
    TextBuffer3 name;

    italicValue = enabled;

    if (italic == null && italicValue) {
      // Create italic element when enabling
      name = createValue();
      ensureProperties();
      italic = createChild(name, "i");
    } else if (italic != null && !italicValue) {
      // Remove italic element when disabling
      properties.removeChild(italic);
      italic = null;
    }
  }

  /**
   * Sets underline type for the run.
   *
   * @param type Underline type code, or 0 to remove the underline
   */
  public final void setUnderline(int type) {
    TextBuffer3 name;

    // The stored value is rebuilt even for 0. A new u element gets val through setAttributeValue;
    // an existing one through setAttribute.
    if (underlineValue != null) {
      underlineValue.release();
      underlineValue = null;
    }

    // Convert the type code to its attribute value
    underlineValue = CurrencySymbols.stringOrEmpty(FormatCodes.intToBits(type), false);
    name = createValue();

    if (underline == null && type != 0) {
      // Create underline element when enabling
      ensureProperties();
      underline = createChild(name, "u");
      underline.setAttribute(name, "val", underlineValue);
    } else if (underline != null && type == 0) {
      // Remove underline element when disabling
      properties.removeChild(underline);
      underline = null;
    } else if (underline != null) {
      // Update existing underline
      underline.setAttribute(name, "val", underlineValue);
    }
  }

  private void setUnderlineColor(TextBuffer3 hex) {
    TextBuffer3 name;

    // Clear existing color
    if (underlineColor != null) {
      underlineColor.release();
      underlineColor = null;
    }

    // The field is always updated; the element changes only when a u element exists. A null color
    // removes the attribute by its prefixed name.
    underlineColor = (hex == null ? null : (TextBuffer3)hex.copy());

    if (underline == null) {
      return;
    }

    name = createValue();
    if (hex != null) {
      underline.setAttribute(name, "color", hex);
    } else {
      underline.removeAttribute(name, "color");
    }
  }

  /**
   * Sets text color for the run.
   *
   * @param hex Hex color string (e.g., "FF0000") or null to clear color
   */
  public final void setColor(TextBuffer3 hex) {
    TextBuffer3 name;

    // Clear existing color value
    if (colorValue != null) {
      colorValue.release();
      colorValue = null;
    }

    // Set new color value
    colorValue = (hex == null ? null : (TextBuffer3)hex.copy());

    if (hex != null) {
      name = createValue();
      if (color == null) {
        ensureProperties();
        color = createChild(name, "color");
      }
      color.setAttribute(name, "val", hex);
    } else if (color != null) {
      properties.removeChild(color);
      color = null;
    }
  }

  /**
   * Sets highlight color for the run.
   *
   * @param name Highlight color name (e.g., "yellow", "green") or null to clear
   */
  public final void setHighlight(TextBuffer3 name) {
    TextBuffer3 elementName;

    // Clear existing highlight value
    if (highlightValue != null) {
      highlightValue.release();
      highlightValue = null;
    }

    // Set new highlight value
    highlightValue = (name == null ? null : (TextBuffer3)name.copy());

    if (name != null) {
      elementName = createValue();
      if (highlight == null) {
        ensureProperties();
        highlight = createChild(elementName, "highlight");
      }
      highlight.setAttribute(elementName, "val", name);
    } else if (highlight != null) {
      properties.removeChild(highlight);
      highlight = null;
    }
  }

  public final void setNoProof(boolean flag) {
    // Presence of w:noProof means on; turning it off removes the element.
    noProofOn = flag;

    if (noProof == null && noProofOn) {
      ensureProperties();
      noProof = createChild(createValue(), "noProof");
    } else if (noProof != null && !noProofOn) {
      properties.removeChild(noProof);
      noProof = null;
    }
  }

  // Helpers
  @Override
  public final void ensureProperties() {
    // Creates rPr at position 0 of the run's elements when it does not exist yet.
    TextBuffer3 name;
    if (properties == null) {
      name = createValue();
      properties = part.layout.createChild(name, "rPr", false, 0);
    }
  }


  /**
   * Presence of w:rtl means on. rPr is created even when clearing.
   */
  public final void setRtl(boolean flag) {
    XmlNode v;
    ensureProperties();
    v = properties.findChild("w:rtl", 0);
    if (flag) {
      if (v == null) {
        createChild(createValue(), "rtl");
      }
    } else {
      if (v != null) {
        properties.removeChild(v);
      }
    }
  }
}

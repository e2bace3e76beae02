package app.sheet;

/**
 * Shared helpers of the drawing and record code: VML elements and their CSS-like style texts,
 * colour words and angles of Office drawing properties, cell reference texts, XML character
 * entities and the strings of BIFF records (8-bit before BIFF8, a flag byte and 8-bit or UTF-16
 * characters from BIFF8 on). Returned strings belong to the caller unless said otherwise.
 */
public final class EscherUtil {

    private EscherUtil() {
    }

    // -- VML --

    /** The VML shape elements (the v:group container included). */
    private static final String[] VML_SHAPES = {
        "v:shape", "v:rect", "v:roundrect", "v:oval", "v:line", "v:polyline", "v:curve", "v:arc",
        "v:image", "v:group"
    };

    /**
     * A length in twips as the EMU text of DrawingML (635 EMU to the twip): 1440 gives "914400".
     */
    public static TextBuffer3 formatLength(short twips) {
        return new TextBuffer3(Long.toString(twips * 635L));
    }

    /**
     * The extension of a media part holding a picture of the type, one that the DOCX reader reads
     * back as that type: "jpeg", "gif", "emf", "wmf", "pict", "bmp" (a DIB), "tiff", and "png" for
     * PNG and an unknown type.
     */
    public static String imageExtension(ImageType kind) {
        switch (kind) {
            case _it_jpeg: return "jpeg";
            case _it_emf: return "emf";
            case _it_wmf: return "wmf";
            case _it_pict: return "pict";
            case _it_dib: return "bmp";
            case _it_tiff: return "tiff";
            case _it_gif: return "gif";
            default: return "png";
        }
    }

    /**
     * Builds, as the new last child of the run's w:r, the w:drawing of an inline picture: the image
     * of the relationship relationshipId shown scaledWidth by scaledHeight (EMU texts), with a
     * docPr named after the image index. width and height, the picture's size before scaling, are
     * not written: DrawingML keeps only the size shown. The content types of the package get a
     * default for the image's extension (see imageExtension) when they lack one. Returns the
     * w:drawing element.
     */
    public static XmlNode createPictureElement(WordDocument document, Run run, int imageIndex, TextBuffer3 relationshipId,
            ImageType kind, TextBuffer3 width, TextBuffer3 height, TextBuffer3 scaledWidth, TextBuffer3 scaledHeight) {
        String extension = imageExtension(kind);
        String mediaType = kind == ImageType._it_emf || kind == ImageType._it_wmf || kind == ImageType._it_pict ? "image/x-" : "image/";
        if (document.contentTypes != null && document.contentTypes.xmlDocument != null) {
            XmlNode types = document.contentTypes.xmlDocument.standaloneAttr;
            boolean found = false;
            int count = CurrencySymbols.sizeOrZero(types.children);
            for (int i = 0; i < count && !found; i++) {
                XmlNode entry = (XmlNode) CurrencySymbols.itemAtRaw(types.children, i);
                TextBuffer3 value = entry.getAttribute("Extension");
                found = entry.equalsString("Default") && CurrencySymbols.isSameTextAsString(value, extension);
                if (value != null) {
                    value.release();
                }
            }
            if (!found) {
                XmlNode entry = types.createChild("Default", false, 0);
                entry.setAttribute("Extension", new TextBuffer3(extension));
                entry.setAttribute("ContentType", new TextBuffer3(mediaType + extension));
            }
        }
        TextBuffer3 id = new TextBuffer3(Integer.toString(imageIndex));
        TextBuffer3 name = new TextBuffer3("Picture " + imageIndex);
        TextBuffer3 zero = new TextBuffer3("0");
        XmlNode drawing = run.layout.createChild("w:drawing", false);
        XmlNode inline = drawing.createChild("wp:inline", false);
        inline.setAttribute("xmlns:wp", new TextBuffer3("http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing"));
        inline.setAttribute("distT", zero);
        inline.setAttribute("distB", zero);
        inline.setAttribute("distL", zero);
        inline.setAttribute("distR", zero);
        XmlNode extent = inline.createChild("wp:extent", false);
        extent.setAttribute("cx", scaledWidth);
        extent.setAttribute("cy", scaledHeight);
        XmlNode effectExtent = inline.createChild("wp:effectExtent", false);
        effectExtent.setAttribute("l", zero);
        effectExtent.setAttribute("t", zero);
        effectExtent.setAttribute("r", zero);
        effectExtent.setAttribute("b", zero);
        XmlNode docPr = inline.createChild("wp:docPr", false);
        docPr.setAttribute("id", id);
        docPr.setAttribute("name", name);
        XmlNode frameProps = inline.createChild("wp:cNvGraphicFramePr", false);
        XmlNode locks = frameProps.createChild("a:graphicFrameLocks", false);
        locks.setAttribute("xmlns:a", new TextBuffer3("http://schemas.openxmlformats.org/drawingml/2006/main"));
        locks.setAttribute("noChangeAspect", new TextBuffer3("1"));
        XmlNode graphic = inline.createChild("a:graphic", false);
        graphic.setAttribute("xmlns:a", new TextBuffer3("http://schemas.openxmlformats.org/drawingml/2006/main"));
        XmlNode graphicData = graphic.createChild("a:graphicData", false);
        graphicData.setAttribute("uri", new TextBuffer3("http://schemas.openxmlformats.org/drawingml/2006/picture"));
        XmlNode pic = graphicData.createChild("pic:pic", false);
        pic.setAttribute("xmlns:pic", new TextBuffer3("http://schemas.openxmlformats.org/drawingml/2006/picture"));
        XmlNode nvPicPr = pic.createChild("pic:nvPicPr", false);
        XmlNode cNvPr = nvPicPr.createChild("pic:cNvPr", false);
        cNvPr.setAttribute("id", zero);
        cNvPr.setAttribute("name", new TextBuffer3("image" + imageIndex + "." + extension));
        nvPicPr.createChild("pic:cNvPicPr", false);
        XmlNode blipFill = pic.createChild("pic:blipFill", false);
        XmlNode blip = blipFill.createChild("a:blip", false);
        blip.setAttribute("r:embed", relationshipId);
        XmlNode stretch = blipFill.createChild("a:stretch", false);
        stretch.createChild("a:fillRect", false);
        XmlNode spPr = pic.createChild("pic:spPr", false);
        XmlNode xfrm = spPr.createChild("a:xfrm", false);
        XmlNode off = xfrm.createChild("a:off", false);
        off.setAttribute("x", zero);
        off.setAttribute("y", zero);
        XmlNode ext = xfrm.createChild("a:ext", false);
        ext.setAttribute("cx", scaledWidth);
        ext.setAttribute("cy", scaledHeight);
        XmlNode geometry = spPr.createChild("a:prstGeom", false);
        geometry.setAttribute("prst", new TextBuffer3("rect"));
        geometry.createChild("a:avLst", false);
        return drawing;
    }

    /** True for a w:pict element, the run child that holds VML markup. */
    public static boolean isVmlShape(XmlNode element) {
        return element != null && element.equalsString("w:pict");
    }

    /** True for a VML shape element (v:shape, v:rect, v:oval, v:group and the like). */
    public static boolean isShapeElement(XmlNode node) {
        if (node != null) {
            for (String name : VML_SHAPES) {
                if (node.equalsString(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The VML shape element of the adapter's w:pict or w:object element: its shapeIndex-th VML
     * shape child, counted in document order; the element itself when it is a VML shape. Null
     * when there is none.
     */
    public static XmlNode findVmlElement(ShapeAdapter adapter) {
        XmlNode element = adapter.element;
        if (element == null) {
            return null;
        }
        if (isShapeElement(element)) {
            return element;
        }
        int index = 0;
        int count = CurrencySymbols.sizeOrZero(element.children);
        for (int i = 0; i < count; i++) {
            XmlNode child = (XmlNode) CurrencySymbols.itemAtRaw(element.children, i);
            if (isShapeElement(child)) {
                if (index == adapter.shapeIndex) {
                    return child;
                }
                index++;
            }
        }
        return null;
    }

    /**
     * The value of one property of a CSS-like style text ("position:absolute;width:10pt"),
     * trimmed, or null when the style is null or lacks the property. Property names compare
     * without regard to case.
     */
    public static TextBuffer3 findStyleValue(TextBuffer3 name, TextBuffer3 style) {
        if (name == null || style == null) {
            return null;
        }
        String key = name.toString().trim();
        for (String entry : style.toString().split(";")) {
            int colon = entry.indexOf(':');
            if (colon != -1 && entry.substring(0, colon).trim().equalsIgnoreCase(key)) {
                return new TextBuffer3(entry.substring(colon + 1).trim());
            }
        }
        return null;
    }

    /** The same as findStyleValue. */
    public static TextBuffer3 styleValue(TextBuffer3 name, TextBuffer3 style) {
        return findStyleValue(name, style);
    }

    /** The same as findStyleValue. */
    public static TextBuffer3 styleProperty(TextBuffer3 name, TextBuffer3 style) {
        return findStyleValue(name, style);
    }

    /**
     * The arrow head of a VML startarrow or endarrow value: block, classic, diamond, oval and
     * open; anything else (none included) gives no arrow.
     */
    public static ArrowType parseArrowStyle(TextBuffer3 text) {
        if (text != null) {
            switch (text.toString().trim().toLowerCase()) {
                case "block": return ArrowType._as_triangle;
                case "classic": return ArrowType._as_stealth;
                case "diamond": return ArrowType._as_diamond;
                case "oval": return ArrowType._as_oval;
                case "open": return ArrowType._as_arrow;
                default: break;
            }
        }
        return ArrowType._as_none;
    }

    /**
     * The size of a VML arrow head length (startarrowlength or endarrowlength): short 0.2, long
     * 0.75, and medium (also for a missing or unknown value) 0.4, one value in each size class the
     * shape views draw by (up to 0.25, up to 0.5, larger).
     */
    public static double parseArrowLength(TextBuffer3 text) {
        return arrowSizeOf(text, "short", "long");
    }

    /**
     * The size of a VML arrow head width (startarrowwidth or endarrowwidth): narrow 0.2, wide
     * 0.75, and medium (also for a missing or unknown value) 0.4.
     */
    public static double parseArrowWidth(TextBuffer3 text) {
        return arrowSizeOf(text, "narrow", "wide");
    }

    static double arrowSizeOf(TextBuffer3 text, String small, String large) {
        if (text != null) {
            String value = text.toString().trim().toLowerCase();
            if (value.equals(small)) {
                return 0.2;
            }
            if (value.equals(large)) {
                return 0.75;
            }
        }
        return 0.4;
    }

    // -- Colours and angles --

    /** A colour held as 0xRRGGBBAA turned into 0xAARRGGBB. */
    public static int toStoredColor(int rgba) {
        return (rgba >>> 8) | (rgba << 24);
    }

    /** A colour given as 0xAARRGGBB turned into 0xRRGGBBAA. */
    public static int fromStoredColor(int argb) {
        return (argb << 8) | (argb >>> 24);
    }

    /** The same as toStoredColor: 0xRRGGBBAA to 0xAARRGGBB. */
    public static int decodeColor(int rgba) {
        return toStoredColor(rgba);
    }

    /** The same as fromStoredColor: 0xAARRGGBB to 0xRRGGBBAA. */
    public static int encodeColor(int argb) {
        return fromStoredColor(argb);
    }

    /** A length in EMUs as twips (635 EMUs each), clamped to the range of a short. */
    public static short toShort(int value) {
        return (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, value / 635));
    }

    /** A DrawingML percentage in thousandths of a percent as a fraction (100000 gives 1.0). */
    public static double scaleValue(double value) {
        return value / 100000.0;
    }

    /**
     * The angle brought into [0, 360) when it is in degrees, or into (-π, π] when it is in
     * radians (the range of shape rotations).
     */
    public static double normalizeAngle(double angle, boolean radians) {
        if (radians) {
            double result = angle % (2.0 * Math.PI);
            if (result <= -Math.PI) {
                result += 2.0 * Math.PI;
            } else if (result > Math.PI) {
                result -= 2.0 * Math.PI;
            }
            return result;
        }
        double result = angle % 360.0;
        if (result < 0.0) {
            result += 360.0;
        }
        return result;
    }

    /** The sum of angle and base, normalized as normalizeAngle(double, boolean) does. */
    public static double normalizeAngle(double angle, double base, boolean radians) {
        return normalizeAngle(angle + base, radians);
    }

    // -- Cell references --

    /** The letters of a zero-based column index: 0 gives "A", 26 gives "AA". */
    public static TextBuffer3 columnName(int column) {
        StringBuilder name = new StringBuilder();
        int value = column;
        do {
            name.insert(0, (char) ('A' + value % 26));
            value = value / 26 - 1;
        } while (value >= 0);
        return new TextBuffer3(name.toString());
    }

    /** The number of a zero-based row index as written in a reference: 0 gives "1". */
    public static TextBuffer3 rowNumber(int row) {
        return new TextBuffer3(Integer.toString(row + 1));
    }

    // -- Word properties --

    /**
     * The bits of a w:cnfStyle value, a string of '0' and '1' read as a binary number (the first
     * character is the highest bit). Null or a text without digits gives 0.
     */
    public static int flagValue(TextBuffer3 text) {
        int result = 0;
        if (text != null) {
            String value = text.toString();
            for (int i = 0; i < value.length(); i++) {
                char c = value.charAt(i);
                if (c == '0' || c == '1') {
                    result = (result << 1) | (c - '0');
                }
            }
        }
        return result;
    }

    /** True when the numbering properties name a numbering (a w:numId is present). */
    public static boolean isValid(NumberingProperties numbering) {
        return numbering != null && !CurrencySymbols.isLengthZero(numbering.numIdRef);
    }

    /** True when the numbering properties number the paragraph: a w:numId other than 0. */
    public static boolean isNumberedProps(NumberingProperties numbering) {
        return isValid(numbering) && numbering.getNumId() != 0;
    }

    // -- Formula tokens --

    private static final TextBuffer3[] ERROR_TEXTS = new TextBuffer3[7];

    /**
     * The text of a BIFF error value: 0x00 #NULL!, 0x07 #DIV/0!, 0x0F #VALUE!, 0x17 #REF!, 0x1D
     * #NAME?, 0x24 #NUM!, 0x2A #N/A; null for any other code. The text is shared: a caller that
     * keeps it retains it.
     */
    public static TextBuffer3 makeFunction(int code) {
        int slot;
        String text;
        switch (code) {
            case 0x00: slot = 0; text = "#NULL!"; break;
            case 0x07: slot = 1; text = "#DIV/0!"; break;
            case 0x0F: slot = 2; text = "#VALUE!"; break;
            case 0x17: slot = 3; text = "#REF!"; break;
            case 0x1D: slot = 4; text = "#NAME?"; break;
            case 0x24: slot = 5; text = "#NUM!"; break;
            case 0x2A: slot = 6; text = "#N/A"; break;
            default: return null;
        }
        synchronized (ERROR_TEXTS) {
            if (ERROR_TEXTS[slot] == null) {
                ERROR_TEXTS[slot] = new TextBuffer3(text);
            }
            return ERROR_TEXTS[slot];
        }
    }

    /**
     * The built-in function of a function token's number (BiffFunctionTable): its name goes into
     * name (the caller's), the least and most arguments into minArgs and maxArgs. False for a
     * number that no built-in function has.
     */
    public static boolean splitName(char index, ObjectHolder4 name, ShortHolder minArgs, ShortHolder maxArgs) {
        String text = BiffFunctionTable.nameOf(index);
        if (text == null) {
            return false;
        }
        name.replace(new TextBuffer3(text));
        minArgs.value = (short) BiffFunctionTable.minArgs(index);
        maxArgs.value = (short) BiffFunctionTable.maxArgs(index);
        return true;
    }

    // -- XML character entities --

    /**
     * The character of an entity given from its '&' up to (without) its ';': "&amp" gives '&',
     * "&#65" and "&#x41" give 'A'. An unknown entity gives '&', so that it reads literally.
     */
    public static char decodeEntity(TextBuffer3 entity) {
        if (entity == null) {
            return '&';
        }
        String name = entity.toString();
        if (name.startsWith("&")) {
            name = name.substring(1);
        }
        switch (name) {
            case "amp": return '&';
            case "lt": return '<';
            case "gt": return '>';
            case "quot": return '"';
            case "apos": return '\'';
            default: break;
        }
        if (name.startsWith("#")) {
            try {
                int code = (name.length() > 1 && (name.charAt(1) == 'x' || name.charAt(1) == 'X'))
                        ? Integer.parseInt(name.substring(2), 16) : Integer.parseInt(name.substring(1));
                if (code >= 0 && code <= 0xFFFF) {
                    return (char) code;
                }
            } catch (NumberFormatException e) {
                return '&';
            }
        }
        return '&';
    }

    /** The text with every known entity ("&amp;", "&#65;", ...) replaced by its character. */
    private static String decodeEntityText(String text) {
        if (text.indexOf('&') == -1) {
            return text;
        }
        StringBuilder result = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            int end;
            if (c == '&' && (end = text.indexOf(';', i + 1)) != -1) {
                String entity = text.substring(i, end);
                char decoded = decodeEntity(new TextBuffer3(entity));
                if (decoded != '&' || entity.equals("&amp") || entity.equals("&#38") || entity.equalsIgnoreCase("&#x26")) {
                    result.append(decoded);
                    i = end + 1;
                    continue;
                }
            }
            result.append(c);
            i++;
        }
        return result.toString();
    }

    /** Replaces the entities of the text in place and returns it; null stays null. */
    public static TextBuffer3 decodeEntities(TextBuffer3 text) {
        if (text != null) {
            text.set(decodeEntityText(text.toString()));
        }
        return text;
    }

    /** The same as decodeEntities: the text with its entities replaced, in place. */
    public static TextBuffer3 unescape(TextBuffer3 text) {
        return decodeEntities(text);
    }

    /** A new string holding the text with its entities replaced; null for null. */
    public static TextBuffer3 unescapeRaw(TextBuffer3 text) {
        return text == null ? null : new TextBuffer3(decodeEntityText(text.toString()));
    }

    // -- BIFF record strings --

    /** True when every character fits in 8 bits. */
    private static boolean fitsInBytes(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) > 0xFF) {
                return false;
            }
        }
        return true;
    }

    /** Reads count characters: 8-bit ones, or UTF-16 ones when wide. */
    private static TextBuffer3 readChars(BinaryReader in, int count, boolean wide) {
        char[] chars = new char[count];
        for (int i = 0; i < count; i++) {
            chars[i] = wide ? in.readChar() : (char) (in.readByte() & 0xFF);
        }
        return new TextBuffer3(new String(chars));
    }

    /** Writes the characters as 8-bit ones, or as UTF-16 ones when wide. */
    private static boolean writeChars(AlignedReader out, String text, boolean wide) {
        boolean ok = true;
        for (int i = 0; ok && i < text.length(); i++) {
            char c = text.charAt(i);
            ok = out.writeByte((byte) c);
            if (ok && wide) {
                ok = out.writeByte((byte) (c >>> 8));
            }
        }
        return ok;
    }

    /** True when a BIFF8 string is written with 16-bit characters. */
    private static boolean isWide(String text, boolean compress) {
        return !(compress && fitsInBytes(text));
    }

    /**
     * Reads a string whose character count is stored elsewhere: from BIFF8 on (isNewFormat) a
     * flag byte (bit 0 set for UTF-16) and the characters, before it 8-bit characters alone.
     */
    public static TextBuffer3 readFormula(boolean isNewFormat, char count, BinaryReader in) {
        boolean wide = false;
        if (isNewFormat) {
            wide = (in.readByte() & 0x01) != 0;
        }
        return readChars(in, count, wide);
    }

    /**
     * The bytes that matchFormula writes for the text. compress lets a BIFF8 string whose
     * characters all fit in 8 bits be written with 8-bit characters.
     */
    public static int formulaLength(boolean isNewFormat, TextBuffer3 text, boolean compress) {
        String value = text == null ? "" : text.toString();
        if (!isNewFormat) {
            return value.length();
        }
        return 1 + value.length() * (isWide(value, compress) ? 2 : 1);
    }

    /** Writes the text without its character count, in the form that readFormula reads. */
    public static boolean matchFormula(boolean isNewFormat, TextBuffer3 text, boolean compress, AlignedReader out) {
        String value = text == null ? "" : text.toString();
        if (!isNewFormat) {
            return writeChars(out, value, false);
        }
        boolean wide = isWide(value, compress);
        return out.writeByte((byte) (wide ? 1 : 0)) && writeChars(out, value, wide);
    }

    /**
     * Reads a string with its 16-bit character count: from BIFF8 on (unicode) the count, a flag
     * byte (bit 0 set for UTF-16) and the characters; before it the count and 8-bit characters.
     */
    public static TextBuffer3 readString(boolean unicode, BinaryReader in) {
        int count = in.readChar();
        return readFormula(unicode, (char) count, in);
    }

    /** The bytes that writeText writes for the text, its count included. */
    public static int textSize(boolean unicode, TextBuffer3 text, boolean compress) {
        return 2 + formulaLength(unicode, text, compress);
    }

    /** The same as textSize. */
    public static int stringSize(boolean unicode, TextBuffer3 text, boolean compress) {
        return textSize(unicode, text, compress);
    }

    /** Writes the text with its 16-bit character count, in the form that readString reads. */
    public static boolean writeText(boolean unicode, TextBuffer3 text, boolean compress, AlignedReader out) {
        int count = text == null ? 0 : text.length();
        return out.writeByte((byte) count) && out.writeByte((byte) (count >>> 8))
                && matchFormula(unicode, text, compress, out);
    }

    /** The same as writeText. */
    public static boolean writeString(boolean unicode, TextBuffer3 text, boolean compress, AlignedReader out) {
        return writeText(unicode, text, compress, out);
    }

    /** The w:type value of a section break: continuous, nextColumn, nextPage, evenPage, oddPage. */
    public static TextBuffer3 formatSectionType(SectionBreakType type) {
        switch (type) {
            case _sbt_continuous: return new TextBuffer3("continuous");
            case _sbt_new_column: return new TextBuffer3("nextColumn");
            case _sbt_even_page: return new TextBuffer3("evenPage");
            case _sbt_odd_page: return new TextBuffer3("oddPage");
            default: return new TextBuffer3("nextPage");
        }
    }

    /** The w:jc value of a paragraph alignment: left, center, right, both or distribute. */
    public static TextBuffer3 formatAlignment(TextAlignment2 alignment) {
        switch (alignment) {
            case _ta_center: return new TextBuffer3("center");
            case _ta_right: return new TextBuffer3("right");
            case _ta_justified: return new TextBuffer3("both");
            case _ta_distributed: return new TextBuffer3("distribute");
            default: return new TextBuffer3("left");
        }
    }

    /**
     * A workbook colour (0xRRGGBBAA) with a tint from -1 to 1 applied to its luminance as the
     * SpreadsheetML tint attribute defines: a negative tint darkens by that fraction, a positive
     * one lightens toward white.
     */
    public static int applyTint(int rgba, double tint) {
        if (tint == 0.0) {
            return rgba;
        }
        double[] hsl = Bits.toHsl(rgba);
        double lum = tint < 0.0 ? hsl[2] * (1.0 + tint) : hsl[2] * (1.0 - tint) + tint;
        return Bits.fromHsl(hsl[0], hsl[1], lum, rgba);
    }

    /**
     * The format code of a built-in SpreadsheetML number format id (0 "General", 14 "mm-dd-yy",
     * 49 "@" and so on); null for an id without a built-in format.
     */
    public static TextBuffer3 builtInNumberFormat(int id) {
        String code;
        switch (id) {
            case 0: code = "General"; break;
            case 1: code = "0"; break;
            case 2: code = "0.00"; break;
            case 3: code = "#,##0"; break;
            case 4: code = "#,##0.00"; break;
            case 5: code = "$#,##0_);($#,##0)"; break;
            case 6: code = "$#,##0_);[Red]($#,##0)"; break;
            case 7: code = "$#,##0.00_);($#,##0.00)"; break;
            case 8: code = "$#,##0.00_);[Red]($#,##0.00)"; break;
            case 9: code = "0%"; break;
            case 10: code = "0.00%"; break;
            case 11: code = "0.00E+00"; break;
            case 12: code = "# ?/?"; break;
            case 13: code = "# ??/??"; break;
            case 14: code = "mm-dd-yy"; break;
            case 15: code = "d-mmm-yy"; break;
            case 16: code = "d-mmm"; break;
            case 17: code = "mmm-yy"; break;
            case 18: code = "h:mm AM/PM"; break;
            case 19: code = "h:mm:ss AM/PM"; break;
            case 20: code = "h:mm"; break;
            case 21: code = "h:mm:ss"; break;
            case 22: code = "m/d/yy h:mm"; break;
            case 37: code = "#,##0 ;(#,##0)"; break;
            case 38: code = "#,##0 ;[Red](#,##0)"; break;
            case 39: code = "#,##0.00;(#,##0.00)"; break;
            case 40: code = "#,##0.00;[Red](#,##0.00)"; break;
            case 41: code = "_(* #,##0_);_(* \\(#,##0\\);_(* \"-\"_);_(@_)"; break;
            case 42: code = "_(\"$\"* #,##0_);_(\"$\"* \\(#,##0\\);_(\"$\"* \"-\"_);_(@_)"; break;
            case 43: code = "_(* #,##0.00_);_(* \\(#,##0.00\\);_(* \"-\"??_);_(@_)"; break;
            case 44: code = "_(\"$\"* #,##0.00_);_(\"$\"* \\(#,##0.00\\);_(\"$\"* \"-\"??_);_(@_)"; break;
            case 45: code = "mm:ss"; break;
            case 46: code = "[h]:mm:ss"; break;
            case 47: code = "mmss.0"; break;
            case 48: code = "##0.0E+0"; break;
            case 49: code = "@"; break;
            default: return null;
        }
        return new TextBuffer3(code);
    }

    /**
     * The zero-based corners of an A1 range such as "B2:D5" ("$" signs allowed) or of a single
     * cell, as {first column, first row, last column, last row}; null when the text is no range.
     */
    static int[] parseA1Range(TextBuffer3 text) {
        if (text == null) {
            return null;
        }
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("\\$?([A-Za-z]{1,3})\\$?([0-9]+)(?::\\$?([A-Za-z]{1,3})\\$?([0-9]+))?")
                .matcher(text.toString().trim());
        if (!m.matches()) {
            return null;
        }
        int column1 = columnIndex(m.group(1));
        int row1 = Integer.parseInt(m.group(2)) - 1;
        int column2 = m.group(3) == null ? column1 : columnIndex(m.group(3));
        int row2 = m.group(4) == null ? row1 : Integer.parseInt(m.group(4)) - 1;
        return new int[] { Math.min(column1, column2), Math.min(row1, row2), Math.max(column1, column2), Math.max(row1, row2) };
    }

    /** The zero-based index of column letters: "A" gives 0, "AA" gives 26. */
    static int columnIndex(String letters) {
        int index = 0;
        for (int i = 0; i < letters.length(); i++) {
            index = index * 26 + (Character.toUpperCase(letters.charAt(i)) - 'A' + 1);
        }
        return index - 1;
    }

    /**
     * Reads an A1 range ("B2:D5", or one cell) into zero-based first and last rows and columns;
     * the holders stay unchanged and false comes back when the text is no range.
     */
    public static boolean parseRange(TextBuffer3 text, IntHolder firstRow, IntHolder firstColumn, IntHolder lastRow, IntHolder lastColumn) {
        int[] range = parseA1Range(text);
        if (range == null) {
            return false;
        }
        firstColumn.value = range[0];
        firstRow.value = range[1];
        lastColumn.value = range[2];
        lastRow.value = range[3];
        return true;
    }

    /**
     * The BIFF code of an error value's text, any case ("#N/A" gives 0x2A; see makeFunction); -1
     * for any other text.
     */
    public static int toInt(TextBuffer3 text) {
        for (int code : new int[] {0x00, 0x07, 0x0F, 0x17, 0x1D, 0x24, 0x2A}) {
            if (text != null && makeFunction(code).toString().equalsIgnoreCase(text.toString().trim())) {
                return code;
            }
        }
        return -1;
    }

    /** The BIFF code of a border line style (0 none, 1 thin, ... 13 slanted dash-dot). */
    public static int toBorderIndex(BorderStyle2 style) {
        return style.code;
    }

    /** True for a VML picture: a v:image, or a v:shape that holds a v:imagedata. */
    public static boolean isPicture(XmlNode node) {
        if (node == null) {
            return false;
        }
        return node.equalsString("v:image") || (node.equalsString("v:shape") && node.findChild("v:imagedata", 0) != null);
    }

    /** The type of the next BIFF record, read without moving the reader (see Bits.peekChar). */
    public static char peekRecordType(BinaryReader in) {
        return Bits.peekChar(in);
    }

    /**
     * The vertical part of a VML v-text-anchor value: "middle..." gives middle, "bottom..."
     * bottom, anything else (top, top-center, top-baseline, ...) top.
     */
    public static TextVerticalAnchor parseVerticalAnchor(TextBuffer3 anchor) {
        String value = anchor == null ? "" : anchor.toString().trim();
        if (value.startsWith("middle")) {
            return TextVerticalAnchor._tvat_middle;
        }
        if (value.startsWith("bottom")) {
            return TextVerticalAnchor._tvat_bottom;
        }
        return TextVerticalAnchor._tvat_top;
    }

    /**
     * True when a rotation in radians turns the shape's axes across its anchor: within 45° of 90°
     * or of 270°, where Office stores the anchor of the turned box.
     */
    private static boolean turnsAxes(double rotation) {
        double degrees = normalizeAngle(Math.toDegrees(rotation), false);
        return (degrees >= 45.0 && degrees < 135.0) || (degrees >= 225.0 && degrees < 315.0);
    }

    /** True when the shape's rotation turns its axes across its anchor (see turnsAxes). */
    public static boolean isRotated(ConnectorShape shape) {
        return turnsAxes(shape.rotation);
    }

    /**
     * Turns an anchor box into the box that Office stores for a shape with the rotation (in
     * radians): when the rotation turns the axes, the box keeps its centre and swaps width and
     * height. Otherwise the values stay as they are.
     */
    public static void adjustForRotation(double rotation, DoubleHolder left, DoubleHolder top, DoubleHolder width, DoubleHolder height) {
        if (turnsAxes(rotation)) {
            double w = width.value;
            double h = height.value;
            left.value += (w - h) / 2.0;
            top.value += (h - w) / 2.0;
            width.value = h;
            height.value = w;
        }
    }

    /**
     * Turns a part of a box with the box: box's start, relative to the box, is the start of a
     * width by height part of a boxWidth by boxHeight box; the part's centre is turned by rotation
     * (radians, clockwise on screen) around the box centre, and box's start is set to where the
     * part, which keeps its size, then starts. Example: a 10 by 10 part at (0,0) of a 100 by 100
     * box, turned by a half turn, starts at (90,90).
     */
    public static void rotateBox(BoundingBox box, double rotation, double width, double height, double boxWidth,
            double boxHeight) {
        double cx = box.getStartX() + width / 2.0 - boxWidth / 2.0;
        double cy = box.getStartY() + height / 2.0 - boxHeight / 2.0;
        double cos = Math.cos(rotation);
        double sin = Math.sin(rotation);
        double x = cx * cos - cy * sin;
        double y = cx * sin + cy * cos;
        box.setStart(boxWidth / 2.0 + x - width / 2.0, boxHeight / 2.0 + y - height / 2.0);
    }

    /**
     * The A1 text of a cell reference from its zero-based row and column, with '$' before each
     * absolute part ("B3", "$B$3").
     */
    public static TextBuffer3 formatRange(char row, char column, boolean rowAbsolute, boolean columnAbsolute) {
        return Bits.pointText(row, column, rowAbsolute, columnAbsolute);
    }

    /**
     * The A1 text of a range from the zero-based rows and columns of its two corners, with '$'
     * before each absolute part ("B3:IV3").
     */
    public static TextBuffer3 buildRange(int row1, int column1, int row2, int column2, boolean rowAbsolute1,
            boolean columnAbsolute1, boolean rowAbsolute2, boolean columnAbsolute2) {
        TextBuffer3 first = Bits.pointText(row1, column1, rowAbsolute1, columnAbsolute1);
        TextBuffer3 second = Bits.pointText(row2, column2, rowAbsolute2, columnAbsolute2);
        TextBuffer3 result = new TextBuffer3(first + ":" + second);
        first.release();
        second.release();
        return result;
    }

    /** The same as Bits.parseReference: an A1 cell reference read into column, row and flags. */
    public static boolean parseRangeBounds(TextBuffer3 text, IntHolder column, IntHolder row, BoolFlag columnAbsolute, BoolFlag rowAbsolute) {
        return Bits.parseReference(text, column, row, columnAbsolute, rowAbsolute);
    }

    // -- Records and formulas --

    /**
     * Reads a BIFF record header: the 16-bit record type into type and the 16-bit size of the
     * data into size. False, with the holders unchanged, when fewer than the header's four bytes
     * remain.
     */
    public static boolean readHeader(ByteArrayStream in, CharHolder type, CharHolder size) {
        if (in.limit - in.position < 4) {
            return false;
        }
        type.value = in.readChar();
        size.value = in.readChar();
        return true;
    }

    /** The same as Bits.createChainMatcher: a formula read from its binary form. */
    public static ChainMatcher createDecoder(byte[] data, int offset, int length, char tokenLength) {
        return Bits.createChainMatcher(data, offset, length, tokenLength);
    }

    /** The same as Bits.needsQuoting: true when a sheet name must be quoted in a formula. */
    public static boolean needsQuoting(TextBuffer3 name) {
        return Bits.needsQuoting(name);
    }

    /** The same as toStoredColor: a colour held as 0xRRGGBBAA given as 0xAARRGGBB. */
    public static int toColorIndex(int rgba) {
        return toStoredColor(rgba);
    }

    /**
     * The text anchor of a VML v-text-anchor value: its vertical part (top, middle, bottom) and
     * whether it is centred ("-center"); the baseline forms anchor as their top or bottom forms.
     */
    public static Fill parseTextAnchor(TextBuffer3 anchor) {
        String value = anchor == null ? "" : anchor.toString().trim();
        boolean centered = value.contains("-center");
        if (value.startsWith("middle")) {
            return centered ? Fill._etat_middle_centered : Fill._etat_middle;
        }
        if (value.startsWith("bottom")) {
            return centered ? Fill._etat_bottom_centered : Fill._etat_bottom;
        }
        return centered ? Fill._etat_top_centered : Fill._etat_top;
    }

    /**
     * The opaque colour (0xRRGGBBAA) of an HSL colour as PresentationML gives it: the hue in
     * 60000ths of a degree, the luminance and the saturation in thousandths of a percent.
     */
    public static int hslToColor(double hue, double luminance, double saturation) {
        return Bits.fromHsl(hue / 21600000.0, saturation / 100000.0, luminance / 100000.0, 0xFF);
    }

    /** The same as findVmlElement: the VML shape element of the adapter. */
    public static XmlNode vmlShapeElement(ShapeAdapter adapter) {
        return findVmlElement(adapter);
    }

    /** The adapter's current element, kept by a caller that points the adapter elsewhere for a while. */
    public static XmlNode saveCurrentNode(ShapeAdapter adapter) {
        return adapter.element;
    }

    // -- Shape options of an Office drawing shape (its OfficeArtFOPT and OfficeArtFSP records) --

    /**
     * The size class of an arrow head width or length, with the bounds the shape views draw it by
     * (up to 0.25 small, up to 0.5 medium, else large): the codes of LineArrowWidth and
     * LineArrowLength, which are the same (0 narrow or short, 1 medium, 2 wide or long).
     */
    private static int toArrowSize(double size) {
        if (size <= 0.25) {
            return LineArrowWidth.msolineNarrowArrow.value;
        }
        if (size <= 0.5) {
            return LineArrowWidth.msolineMediumWidthArrow.value;
        }
        return LineArrowWidth.msolineWideArrow.value;
    }

    /** Sets the shape type (the instance of the shape's OfficeArtFSP record). */
    private static void setShapeType(ShapeContainer shape, ShapeType type) {
        FlagsRecord5 flags = shape.getOrCreateShapeData(type, new BoolFlag(false));
        flags.setRecordInstance((char) type.code);
    }

    /** The same as Bits.convertColor: a colour of the screens (0xAARRGGBB) as 0xRRGGBBAA. */
    public static int convertColor(int argb) {
        return Bits.convertColor(argb);
    }

    /** The same as Bits.setFillColor: fillColor (0x0181), given as 0xRRGGBBAA. */
    public static void setFillColor(ShapeContainer shape, int rgba) {
        Bits.setFillColor(shape, rgba);
    }

    /** The same as Bits.setFillAlpha: fillOpacity (0x0182), 1.0 for opaque. */
    public static void setFillOpacity(ShapeContainer shape, double opacity) {
        Bits.setFillAlpha(shape, opacity);
    }

    /** The same as Bits.setLineVisible: fLine of lineStyleBooleanProperties (0x01FF). */
    public static void setLineVisible(ShapeContainer shape, boolean visible) {
        Bits.setLineVisible(shape, visible);
    }

    /** The same as Bits.setLineColor: lineColor (0x01C0), given as 0xRRGGBBAA. */
    public static void setLineColor(ShapeContainer shape, int rgba) {
        Bits.setLineColor(shape, rgba);
    }

    /** The same as Bits.setLineOpacity: lineOpacity (0x01C1), 1.0 for opaque. */
    public static void setLineOpacity(ShapeContainer shape, double opacity) {
        Bits.setLineOpacity(shape, opacity);
    }

    /** The same as Bits.setLineWidth: lineWidth (0x01CB) from points. */
    public static void setLineWidth(ShapeContainer shape, double width) {
        Bits.setLineWidth(shape, width);
    }

    /** The same as Bits.setLineStyle: lineDashing (0x01CE). */
    public static void setLineStyle(ShapeContainer shape, LineStyle3 style) {
        Bits.setLineStyle(shape, style);
    }

    /** The same as Bits.setStartArrow: lineStartArrowhead (0x01D0). */
    public static void setHeadArrow(ShapeContainer shape, ArrowType type) {
        Bits.setStartArrow(shape, type);
    }

    /** The same as Bits.setEndArrow: lineEndArrowhead (0x01D1). */
    public static void setTailArrow(ShapeContainer shape, ArrowType type) {
        Bits.setEndArrow(shape, type);
    }

    /** lineStartArrowWidth (0x01D2). */
    public static void setHeadWidth(ShapeContainer shape, double width) {
        Bits.setFillProperty(shape, (char) 0x01D2, toArrowSize(width));
    }

    /** lineStartArrowLength (0x01D3). */
    public static void setHeadLength(ShapeContainer shape, double length) {
        Bits.setFillProperty(shape, (char) 0x01D3, toArrowSize(length));
    }

    /** lineEndArrowWidth (0x01D4). */
    public static void setTailWidth(ShapeContainer shape, double width) {
        Bits.setFillProperty(shape, (char) 0x01D4, toArrowSize(width));
    }

    /** lineEndArrowLength (0x01D5). */
    public static void setTailLength(ShapeContainer shape, double length) {
        Bits.setFillProperty(shape, (char) 0x01D5, toArrowSize(length));
    }

    /** The same as Bits.setRotation: the shape's rotation (0x0004) from radians. */
    public static void setRotation(ShapeContainer shape, double rotation) {
        Bits.setRotation(shape, rotation);
    }

    /** fFlipH of the shape's OfficeArtFSP record; a new record takes its id from allocator. */
    public static void setFlipHorizontal(ShapeContainer shape, boolean flip, ShapeIdAllocator allocator) {
        Bits.getOrCreateFlags(shape, allocator, new BoolFlag(false)).flag64 = flip;
    }

    /** fFlipV of the shape's OfficeArtFSP record; a new record takes its id from allocator. */
    public static void setFlipVertical(ShapeContainer shape, boolean flip, ShapeIdAllocator allocator) {
        Bits.getOrCreateFlags(shape, allocator, new BoolFlag(false)).flag128 = flip;
    }

    /** The apex of a triangle (a fraction of its width) as the shape's adjust value. */
    public static void setEffectOffset(ShapeContainer shape, double apex) {
        ShapeUtil.applyAdjustment(shape, apex);
    }

    /** The corner of a rounded rectangle (a fraction of its shorter side) as the adjust value. */
    public static void setEffectSize(ShapeContainer shape, double size) {
        ShapeUtil.applyAdjustment(shape, size);
    }

    /** A rectangle with or without rounded corners. */
    public static void setEffectEnabled(ShapeContainer shape, boolean rounded) {
        setShapeType(shape, rounded ? ShapeType.msosptRoundRectangle : ShapeType.msosptRectangle);
    }

    /** A text box, or else a plain rectangle. */
    public static void setNodeOption(ShapeContainer shape, boolean textBox) {
        setShapeType(shape, textBox ? ShapeType.msosptTextBox : ShapeType.msosptRectangle);
    }

    /** The option id (such as the geometry bounds 0x0140 to 0x0143) set to value. */
    public static void setTextProperty(ShapeContainer shape, char id, int value) {
        Bits.setFillProperty(shape, id, value);
    }

    /** anchorText (0x0087): the anchor codes are those of the text anchor option. */
    public static void setTextAnchor(ShapeContainer shape, Fill anchor) {
        Bits.setFillProperty(shape, (char) 0x0087, anchor.code);
    }

    /**
     * Whether the list of format (its kind, bullet character or numbering type, left and first-line
     * indents) is the one of the level properties it inherits.
     */
    private static boolean sameNumbering(ParagraphProperties4 format, ParagraphProperties4 inherited) {
        ParagraphBullets own = format.getNumbering();
        ParagraphBullets level = (inherited == null || (inherited.flags & 4) == 0) ? null : inherited.getNumbering();
        ParagraphProperties3 ownStyle = own.getBulletStyle(format.level);
        ParagraphProperties3 levelStyle = (level == null) ? null : level.getBulletStyle(inherited.level);
        if (!(ownStyle instanceof BulletSettings) || !(levelStyle instanceof BulletSettings) || format.getListStyle() != inherited.getListStyle()
                || ((BulletSettings) ownStyle).bulletType != ((BulletSettings) levelStyle).bulletType
                || !CurrencySymbols.isSameText(ownStyle.getBulletText(), levelStyle.getBulletText())) {
            return false;
        }
        DoubleHolder ownIndent = new DoubleHolder(0.0);
        DoubleHolder levelIndent = new DoubleHolder(0.0);
        boolean same = own.getRightIndent(format.level, ownIndent) == level.getRightIndent(inherited.level, levelIndent) && ownIndent.value == levelIndent.value;
        ownIndent.value = levelIndent.value = 0.0;
        return same && own.getFirstIndent(format.level, ownIndent) == level.getFirstIndent(inherited.level, levelIndent) && ownIndent.value == levelIndent.value;
    }

    /**
     * Writes text into a DrawingML shape (p:sp) of the slide part: the a:p paragraphs of its
     * p:txBody (made, with an empty a:bodyPr and a:lstStyle, when the shape has none) give way to
     * one per paragraph of text, with its indent level (lvl, when above 0), the alignment, line
     * spacing, space before and after, direction and bullet or numbering that it sets itself
     * (algn, rtl, a:lnSpc, a:spcBef, a:spcAft, a:buChar, a:buAutoNum or a:buNone with the list's
     * marL and indent; a value the same as the one its level inherits from the shape's list
     * style, the layout or the master is left to them) and an a:r per text run whose a:rPr
     * carries the bold, italic, underline
     * kind, strike, baseline, caps, size (hundredths of a point), colour (a:solidFill), highlight
     * and latin typeface that the run sets itself. Anything else in the body stays.
     */
    public static void applyBitmapFill(BasePart part, XmlNode shape, BulletParagraph text) {
        XmlNode body = shape.findChild("p:txBody", 0);
        if (body == null) {
            body = shape.createChild("p:txBody", false);
            body.createChild("a:bodyPr", false);
            body.createChild("a:lstStyle", false);
        }
        for (int i = CurrencySymbols.sizeOrZero(body.children); --i >= 0; ) {
            if (((XmlNode) CurrencySymbols.itemAtRaw(body.children, i)).equalsString("a:p")) {
                body.removeChildAt(i);
            }
        }
        ObjectList blocks = text.document.children;
        ParagraphStyleReader levels = new ParagraphStyleReader();
        ShapeTextBoxInfo binding = new ShapeTextBoxInfo(shape);
        for (int b = 0, blockCount = CurrencySymbols.sizeOrZero(blocks); b < blockCount; b++) {
            DocNode block = (DocNode) CurrencySymbols.itemAtRaw(blocks, b);
            for (int p = 0, paragraphCount = block.childCount(); p < paragraphCount; p++) {
                if (!(block.childAt(p) instanceof ParagraphNode)) {
                    continue;
                }
                ParagraphNode paragraph = (ParagraphNode) block.childAt(p);
                XmlNode node = body.createChild("a:p", false);
                int level = paragraph.getListInfo().level;
                if (level > 0) {
                    node.addChildWithAttr("a:pPr", "lvl", new TextBuffer3(Integer.toString(level)));
                }
                ParagraphProperties4 paragraphFormat = paragraph.getParagraphProperties();
                // What its level takes from the shape's list style, the layout and the master (the
                // text's bullet levels, read with it): a value the same as that isn't its own.
                ParagraphProperties4 inherited = text.bulletBody instanceof ParagraphBulletList && CurrencySymbols.sizeOf(text.bulletBody.storage) > 0
                        ? ((ParagraphBulletList) text.bulletBody).getBulletInfo(level) : null;
                if (paragraphFormat != null && (paragraphFormat.flags & 1) != 0
                        && (inherited == null || (inherited.flags & 1) == 0 || inherited.alignment != paragraphFormat.alignment)) {
                    node.getOrAddChild("a:pPr", false, 0).setAttribute("algn",
                            new TextBuffer3(DRAWING_ALIGNMENTS[paragraphFormat.alignment.ordinal()]));
                }
                // Its direction, when it isn't the one its level inherits.
                levels.applyParagraphStyles(part, binding, body, level);
                TextBuffer3 inheritedDirection = levels.findValue("rtl");
                if (paragraph.isVisible() != (inheritedDirection != null && ChartPartConverter.isTrue(inheritedDirection))) {
                    node.getOrAddChild("a:pPr", false, 0).setAttribute("rtl", new TextBuffer3(paragraph.isVisible() ? "1" : "0"));
                }
                if (inheritedDirection != null) {
                    inheritedDirection.release();
                }
                // Its own line spacing (a multiple or points) and space before and after (points or a
                // part of a line).
                LineSpacingProperty inheritedLine = (inherited == null || (inherited.flags & 16) == 0) ? null : inherited.lineSpacing;
                if (paragraphFormat != null && (paragraphFormat.flags & 16) != 0 && paragraphFormat.lineSpacing != null
                        && (inheritedLine == null || inheritedLine.spacingRule != paragraphFormat.lineSpacing.spacingRule
                        || inheritedLine.effectiveSpacing() != paragraphFormat.lineSpacing.effectiveSpacing())) {
                    LineSpacingProperty lineSpacing = paragraphFormat.lineSpacing;
                    boolean multiple = lineSpacing.spacingRule == LineSpacingKind._line_spacing_multiplier;
                    node.getOrAddChild("a:pPr", false, 0).createChild("a:lnSpc", false).addChildWithAttr(multiple ? "a:spcPct" : "a:spcPts", "val",
                            new TextBuffer3(Long.toString(Math.round(multiple ? lineSpacing.effectiveSpacing() * 100000.0 : lineSpacing.lineSpacing * 100.0))));
                }
                ParagraphSpacing spacing = (paragraphFormat != null && (paragraphFormat.flags & 64) != 0) ? paragraphFormat.spacing : null;
                ParagraphSpacing inheritedSpacing = (inherited == null || (inherited.flags & 64) == 0) ? null : inherited.spacing;
                if (spacing != null && (spacing.flags & 4) != 0 && (inheritedSpacing == null || (inheritedSpacing.flags & 4) == 0
                        || inheritedSpacing.lineSpacing != spacing.lineSpacing || inheritedSpacing.lineSpacingIsMultiple != spacing.lineSpacingIsMultiple)) {
                    node.getOrAddChild("a:pPr", false, 0).createChild("a:spcBef", false).addChildWithAttr(spacing.lineSpacingIsMultiple ? "a:spcPct" : "a:spcPts", "val",
                            new TextBuffer3(Long.toString(Math.round(spacing.lineSpacing * (spacing.lineSpacingIsMultiple ? 100000.0 : 7200.0)))));
                }
                if (spacing != null && (spacing.flags & 8) != 0 && (inheritedSpacing == null || (inheritedSpacing.flags & 8) == 0
                        || inheritedSpacing.indent != spacing.indent || inheritedSpacing.indentIsMultiple != spacing.indentIsMultiple)) {
                    node.getOrAddChild("a:pPr", false, 0).createChild("a:spcAft", false).addChildWithAttr(spacing.indentIsMultiple ? "a:spcPct" : "a:spcPts", "val",
                            new TextBuffer3(Long.toString(Math.round(spacing.indent * (spacing.indentIsMultiple ? 100000.0 : 7200.0)))));
                }
                ParagraphBullets numbering;
                if (paragraphFormat != null && (paragraphFormat.flags & 4) != 0 && (numbering = paragraphFormat.getNumbering()) != null
                        && !sameNumbering(paragraphFormat, inherited)) {
                    XmlNode paragraphProperties = node.getOrAddChild("a:pPr", false, 0);
                    ListStyle list = paragraphFormat.getListStyle();
                    ParagraphProperties3 bulletStyle = numbering.getBulletStyle(paragraphFormat.level);
                    BulletType bulletType = bulletStyle instanceof BulletSettings ? ((BulletSettings) bulletStyle).bulletType : BulletType._plt_undefined;
                    if (list == ListStyle._pls_bulleted) {
                        TextBuffer3 bullet = numbering.getBulletText(paragraphFormat.level);
                        paragraphProperties.addChildWithAttr("a:buChar", "char", CurrencySymbols.lengthOrZero(bullet) > 0 ? bullet : new TextBuffer3("\u2022"));
                    } else if (list == ListStyle._pls_numbered) {
                        paragraphProperties.addChildWithAttr("a:buAutoNum", "type",
                                new TextBuffer3(bulletType.ordinal() > BulletType._plt_bullet.ordinal() ? bulletType.name().substring(5) : "arabicPeriod"));
                    } else {
                        paragraphProperties.createChild("a:buNone", false);
                    }
                    // The list's left and first-line indents (inches) as marL and indent (EMUs).
                    DoubleHolder indentation = new DoubleHolder(0.0);
                    if (numbering.getRightIndent(paragraphFormat.level, indentation)) {
                        paragraphProperties.setAttribute("marL", new TextBuffer3(Long.toString(Math.round(indentation.value * 914400.0))));
                    }
                    // The paragraph's own first-line indent (the half inch that Bullets and Numbers
                    // give, BulletParagraph2.adjustIndent) stands before its list's, as on the screen.
                    if ((paragraphFormat.flags & 2) != 0 || numbering.getFirstIndent(paragraphFormat.level, indentation)) {
                        paragraphProperties.setAttribute("indent", new TextBuffer3(Long.toString(Math.round(
                                ((paragraphFormat.flags & 2) != 0 ? paragraphFormat.indent : indentation.value) * 914400.0))));
                    }
                }
                for (int r = 0, runCount = paragraph.childCount(); r < runCount; r++) {
                    if (!(paragraph.childAt(r) instanceof TextRunBase)) {
                        continue;
                    }
                    TextRunBase run = (TextRunBase) paragraph.childAt(r);
                    if (CurrencySymbols.lengthOrZero(run.getText()) == 0) {
                        continue;
                    }
                    XmlNode runNode = node.createChild("a:r", false);
                    XmlNode properties = runNode.createChild("a:rPr", false);
                    properties.setAttribute("lang", new TextBuffer3("en-US"));
                    CharacterStyle format = run.ruler;
                    char set = format != null ? format.getFlags() : 0;
                    // Its own size, or the one that the text gives all its runs (a new shape's,
                    // ConnectorShape.ensureLayout), which its levels read back wouldn't give.
                    CharacterStyle sized = (set & 32) != 0 ? format
                            : text.overlay != null && (text.overlay.getFlags() & 32) != 0 ? text.overlay : null;
                    if (sized != null) {
                        // getFontScale is the size in points already (size × scale).
                        long size = Math.round(sized.getFontScale() * 100.0);
                        properties.setAttribute("sz", new TextBuffer3(Long.toString(size)));
                    }
                    if ((set & 2) != 0) {
                        properties.setAttribute("b", new TextBuffer3(format.bold ? "1" : "0"));
                    }
                    if ((set & 1) != 0) {
                        properties.setAttribute("i", new TextBuffer3(format.italic ? "1" : "0"));
                    }
                    if ((set & 4) != 0) {
                        properties.setAttribute("u", new TextBuffer3(DRAWING_UNDERLINES[format.underline.code]));
                    }
                    if ((set & 128) != 0) {
                        properties.setAttribute("strike", new TextBuffer3(format.singleUnderline ? "sngStrike" : format.doubleUnderline ? "dblStrike" : "noStrike"));
                    }
                    if ((set & 256) != 0) {
                        ScriptPosition baseline = format.getScriptPosition();
                        properties.setAttribute("baseline", new TextBuffer3(baseline == ScriptPosition._dsss_superscript ? "30000"
                                : baseline == ScriptPosition._dsss_subscript ? "-25000" : "0"));
                    }
                    if ((set & 1024) != 0) {
                        properties.setAttribute("cap", new TextBuffer3(format.smallCaps ? "small" : format.allCaps ? "all" : "none"));
                    }
                    if ((set & 512) != 0) {
                        properties.createChild("a:solidFill", false).addChildWithAttr("a:srgbClr", "val", ChartPartConverter.rgbText(format.color.value));
                    }
                    if ((set & 16) != 0) {
                        properties.createChild("a:highlight", false).addChildWithAttr("a:srgbClr", "val", ChartPartConverter.rgbText(format.backgroundColor));
                    }
                    if ((set & 64) != 0) {
                        TextBuffer3 face = format.inheritPrimary ? new TextBuffer3("+mj-lt")
                                : format.inheritSecondary ? new TextBuffer3("+mn-lt") : format.font;
                        if (face != null) {
                            properties.addChildWithAttr("a:latin", "typeface", face);
                        }
                    }
                    runNode.createChild("a:t", false).setNamespace(run.getText());
                }
            }
        }
        levels.release();
        binding.release();
        // A text body holds at least one paragraph.
        if (body.findChild("a:p", 0) == null) {
            body.createChild("a:p", false);
        }
    }

    /** The DrawingML algn values, in the order of TextAlignment2. */
    static final String[] DRAWING_ALIGNMENTS = { "l", "ctr", "r", "just", "dist" };

    /** The DrawingML underline (a:rPr u) of each underline kind, by its code. */
    static final String[] DRAWING_UNDERLINES = { "none", "sng", "dbl", "heavy", "dotted", "dash", "dotDash", "dotDotDash",
            "wavy", "dotDotDashHeavy", "dotDashHeavy", "dashHeavy", "dashLong", "dashLongHeavy", "dottedHeavy", "wavyDbl",
            "wavyHeavy", "words" };

    // -- Placement of a floating drawing in a Word document --

    /**
     * The position of the adapter's anchored DrawingML drawing, from the wp:positionH and
     * wp:positionV of its wp:anchor: a named alignment (wp:align), a fraction (wp14:pctPosHOffset
     * or wp14:pctPosVOffset, in thousandths of a percent) or an offset in inches (wp:posOffset, in
     * EMUs), each with the frame its relativeFrom names. False, with nothing set, when the adapter
     * has no wp:anchor.
     */
    public static boolean tryApplyFillEffects(DoubleHolder hOffset, DoubleHolder vOffset, AlignmentProperty hAlign,
            ValueProperty vAlign, RotationProperty hRelative, VerticalRotationProperty vRelative, ShapeAdapter adapter) {
        XmlNode anchor = adapter.getAnchorElement();
        if (anchor == null) {
            return false;
        }
        XmlNode position = anchor.findChild("wp:positionH", 0);
        if (position != null) {
            hRelative.rotation = horizontalRelativeTo(attributeText(position, "relativeFrom"), false);
            String align = childText(position, "wp:align");
            String percent = childText(position, "wp14:pctPosHOffset");
            String offset = childText(position, "wp:posOffset");
            if (align != null) {
                hAlign.alignment = horizontalAlignment(align);
            } else if (percent != null) {
                hAlign.alignment = HorizontalAlignment._dha_percentage;
                hOffset.value = parseNumber(percent) / 100000.0;
            } else if (offset != null) {
                hAlign.alignment = HorizontalAlignment._dha_absolute;
                hOffset.value = parseNumber(offset) / 914400.0;
            }
        }
        position = anchor.findChild("wp:positionV", 0);
        if (position != null) {
            vRelative.rotation = verticalRelativeTo(attributeText(position, "relativeFrom"), false);
            String align = childText(position, "wp:align");
            String percent = childText(position, "wp14:pctPosVOffset");
            String offset = childText(position, "wp:posOffset");
            if (align != null) {
                vAlign.value = verticalAlignment(align);
            } else if (percent != null) {
                vAlign.value = VerticalAlignment2._dva_percentage;
                vOffset.value = parseNumber(percent) / 100000.0;
            } else if (offset != null) {
                vAlign.value = VerticalAlignment2._dva_absolute;
                vOffset.value = parseNumber(offset) / 914400.0;
            }
        }
        return true;
    }

    /**
     * The position of the adapter's VML shape, from its style: a named alignment
     * (mso-position-horizontal, mso-position-vertical), a fraction (mso-left-percent,
     * mso-top-percent, in tenths of a percent) or else an offset in inches (margin-left,
     * margin-top), each with the frame of mso-position-horizontal-relative or
     * mso-position-vertical-relative. Nothing is set without a VML shape or style.
     */
    public static void applyFillEffectsFallback(DoubleHolder hOffset, DoubleHolder vOffset, AlignmentProperty hAlign,
            ValueProperty vAlign, RotationProperty hRelative, VerticalRotationProperty vRelative, ShapeAdapter adapter) {
        XmlNode vml = findVmlElement(adapter);
        String style = (vml == null) ? null : attributeText(vml, "style");
        if (style == null) {
            return;
        }
        String hFrame = styleText("mso-position-horizontal-relative", style);
        // A style that names no frame measures from the column (VML's "text").
        hRelative.rotation = horizontalRelativeTo(hFrame == null ? "text" : hFrame, true);
        HorizontalAlignment hNamed = horizontalAlignment(styleText("mso-position-horizontal", style));
        String hPercent = styleText("mso-left-percent", style);
        if (hNamed != HorizontalAlignment._dha_invalid) {
            hAlign.alignment = hNamed;
        } else if (hPercent != null) {
            hAlign.alignment = HorizontalAlignment._dha_percentage;
            hOffset.value = parseNumber(hPercent) / 1000.0;
        } else {
            hAlign.alignment = HorizontalAlignment._dha_absolute;
            hOffset.value = styleLength("margin-left", style) / 72.0;
        }
        vRelative.rotation = verticalRelativeTo(styleText("mso-position-vertical-relative", style), true);
        VerticalAlignment2 vNamed = verticalAlignment(styleText("mso-position-vertical", style));
        String vPercent = styleText("mso-top-percent", style);
        if (vNamed != VerticalAlignment2._dva_invalid) {
            vAlign.value = vNamed;
        } else if (vPercent != null) {
            vAlign.value = VerticalAlignment2._dva_percentage;
            vOffset.value = parseNumber(vPercent) / 1000.0;
        } else {
            vAlign.value = VerticalAlignment2._dva_absolute;
            vOffset.value = styleLength("margin-top", style) / 72.0;
        }
    }

    /**
     * The size of the adapter's DrawingML drawing: width and height in inches from the wp:extent
     * of its wp:anchor (or wp:inline), and a fraction (wp14:pctWidth, wp14:pctHeight, in
     * thousandths of a percent) of the frame named by wp14:sizeRelH or wp14:sizeRelV when that is
     * above 0. False, with nothing set, when the adapter has neither element.
     */
    public static boolean tryApplyLineEffects(DoubleHolder width, DoubleHolder height, WrapProperty widthType,
            AnchorProperty heightType, RotationProperty widthRelative, VerticalRotationProperty heightRelative, ShapeAdapter adapter) {
        XmlNode frame = adapter.getAnchorElement();
        if (frame == null) {
            frame = adapter.getInlineElement();
        }
        if (frame == null) {
            return false;
        }
        XmlNode extent = frame.findChild("wp:extent", 0);
        if (extent != null) {
            width.value = parseNumber(attributeText(extent, "cx")) / 914400.0;
            height.value = parseNumber(attributeText(extent, "cy")) / 914400.0;
        }
        XmlNode relative = frame.findChild("wp14:sizeRelH", 0);
        double percent = (relative == null) ? 0.0 : parseNumber(childText(relative, "wp14:pctWidth"));
        if (percent > 0.0) {
            widthType.wrap = WidthUnitType._dwt_percentage;
            width.value = percent / 100000.0;
            widthRelative.rotation = horizontalRelativeTo(attributeText(relative, "relativeFrom"), false);
        }
        relative = frame.findChild("wp14:sizeRelV", 0);
        percent = (relative == null) ? 0.0 : parseNumber(childText(relative, "wp14:pctHeight"));
        if (percent > 0.0) {
            heightType.anchor = HeightType._dht_percentage;
            height.value = percent / 100000.0;
            heightRelative.rotation = verticalRelativeTo(attributeText(relative, "relativeFrom"), false);
        }
        return true;
    }

    /**
     * The size of the adapter's VML shape, from its style: width and height in inches, and a
     * fraction (mso-width-percent, mso-height-percent, in tenths of a percent) of the frame named
     * by mso-width-relative or mso-height-relative when that is above 0. Nothing is set without a
     * VML shape or style.
     */
    public static void applyLineEffectsFallback(DoubleHolder width, DoubleHolder height, WrapProperty widthType,
            AnchorProperty heightType, RotationProperty widthRelative, VerticalRotationProperty heightRelative, ShapeAdapter adapter) {
        XmlNode vml = findVmlElement(adapter);
        String style = (vml == null) ? null : attributeText(vml, "style");
        if (style == null) {
            return;
        }
        width.value = styleLength("width", style) / 72.0;
        height.value = styleLength("height", style) / 72.0;
        double percent = parseNumber(styleText("mso-width-percent", style));
        if (percent > 0.0) {
            widthType.wrap = WidthUnitType._dwt_percentage;
            width.value = percent / 1000.0;
            widthRelative.rotation = horizontalRelativeTo(styleText("mso-width-relative", style), true);
        }
        percent = parseNumber(styleText("mso-height-percent", style));
        if (percent > 0.0) {
            heightType.anchor = HeightType._dht_percentage;
            height.value = percent / 1000.0;
            heightRelative.rotation = verticalRelativeTo(styleText("mso-height-relative", style), true);
        }
    }

    /** The text of an attribute of node, or null when it has none. */
    private static String attributeText(XmlNode node, String name) {
        TextBuffer3 value = node.getAttribute(name);
        if (value == null) {
            return null;
        }
        String text = value.toString();
        value.release();
        return text;
    }

    /** The trimmed text of the first child of node with that name, or null when it has none. */
    private static String childText(XmlNode node, String name) {
        XmlNode child = node.findChild(name, 0);
        TextBuffer3 value = (child == null) ? null : child.getText(true);
        if (value == null) {
            return null;
        }
        String text = value.toString().trim();
        value.release();
        return text;
    }

    /** The value of one property of a VML style text, or null; see findStyleValue. */
    private static String styleText(String name, String style) {
        TextBuffer3 value = findStyleValue(new TextBuffer3(name), new TextBuffer3(style));
        return (value == null) ? null : value.toString();
    }

    /** A length of a VML style text in points, 0 when the style lacks it. */
    private static double styleLength(String name, String style) {
        String value = styleText(name, style);
        return (value == null) ? 0.0 : ChartPartConverter.parseLength(new TextBuffer3(value));
    }

    /** A number text, 0 for null or a text that is no number. */
    private static double parseNumber(String text) {
        if (text != null) {
            try {
                return Double.parseDouble(text.trim());
            } catch (NumberFormatException e) {
                // no number: 0 below
            }
        }
        return 0.0;
    }

    /** A wp:align or mso-position-horizontal value: left, right, center, inside or outside. */
    private static HorizontalAlignment horizontalAlignment(String text) {
        if ("left".equals(text)) {
            return HorizontalAlignment._dha_left;
        } else if ("right".equals(text)) {
            return HorizontalAlignment._dha_right;
        } else if ("center".equals(text)) {
            return HorizontalAlignment._dha_center;
        } else if ("inside".equals(text)) {
            return HorizontalAlignment._dha_inside;
        } else if ("outside".equals(text)) {
            return HorizontalAlignment._dha_outside;
        }
        return HorizontalAlignment._dha_invalid;
    }

    /** A wp:align or mso-position-vertical value: top, bottom, center, inside or outside. */
    private static VerticalAlignment2 verticalAlignment(String text) {
        if ("top".equals(text)) {
            return VerticalAlignment2._dva_top;
        } else if ("bottom".equals(text)) {
            return VerticalAlignment2._dva_bottom;
        } else if ("center".equals(text)) {
            return VerticalAlignment2._dva_center;
        } else if ("inside".equals(text)) {
            return VerticalAlignment2._dva_inside;
        } else if ("outside".equals(text)) {
            return VerticalAlignment2._dva_outside;
        }
        return VerticalAlignment2._dva_invalid;
    }

    /**
     * The frame of a DrawingML relativeFrom value (vml false) or of a VML
     * mso-position-horizontal-relative or mso-width-relative value (vml true).
     */
    private static HorizontalRelativeTo horizontalRelativeTo(String text, boolean vml) {
        if ("margin".equals(text)) {
            return HorizontalRelativeTo._dhrt_margin;
        } else if ("page".equals(text)) {
            return HorizontalRelativeTo._dhrt_page;
        } else if ((vml ? "text" : "column").equals(text)) {
            return HorizontalRelativeTo._dhrt_column;
        } else if ((vml ? "char" : "character").equals(text)) {
            return HorizontalRelativeTo._dhrt_character;
        } else if ((vml ? "left-margin-area" : "leftMargin").equals(text)) {
            return HorizontalRelativeTo._dhrt_leftMargin;
        } else if ((vml ? "right-margin-area" : "rightMargin").equals(text)) {
            return HorizontalRelativeTo._dhrt_rightMargin;
        } else if ((vml ? "inner-margin-area" : "insideMargin").equals(text)) {
            return HorizontalRelativeTo._dhrt_insideMargin;
        } else if ((vml ? "outer-margin-area" : "outsideMargin").equals(text)) {
            return HorizontalRelativeTo._dhrt_outsideMargin;
        }
        return HorizontalRelativeTo._dhrt_invalid;
    }

    /**
     * The frame of a DrawingML relativeFrom value (vml false) or of a VML
     * mso-position-vertical-relative or mso-height-relative value (vml true).
     */
    private static VerticalRelativeTo verticalRelativeTo(String text, boolean vml) {
        if ("margin".equals(text)) {
            return VerticalRelativeTo._dvrt_margin;
        } else if ("page".equals(text)) {
            return VerticalRelativeTo._dvrt_page;
        } else if ((vml ? "text" : "paragraph").equals(text)) {
            return VerticalRelativeTo._dvrt_paragraph;
        } else if ("line".equals(text)) {
            return VerticalRelativeTo._dvrt_line;
        } else if ((vml ? "top-margin-area" : "topMargin").equals(text)) {
            return VerticalRelativeTo._dvrt_topMargin;
        } else if ((vml ? "bottom-margin-area" : "bottomMargin").equals(text)) {
            return VerticalRelativeTo._dvrt_bottomMargin;
        } else if ((vml ? "inner-margin-area" : "insideMargin").equals(text)) {
            return VerticalRelativeTo._dvrt_insideMargin;
        } else if ((vml ? "outer-margin-area" : "outsideMargin").equals(text)) {
            return VerticalRelativeTo._dvrt_outsideMargin;
        }
        return VerticalRelativeTo._dvrt_invalid;
    }

    // -- Shape type of a Word drawing --

    /**
     * The DrawingML preset geometry name of a drawing's shape: the prst of the a:prstGeom in a
     * wps:wsp or pic:pic shape's properties; for VML the kind of a v:rect, v:roundrect, v:oval
     * or v:line, else the o:spt of the shape or of the v:shapetype among shapeTypes that its type
     * names. Null when none of these is found.
     */
    public static TextBuffer3 findAttributeValue(XmlNode shape, NodeArray shapeTypes) {
        XmlNode properties = shape.findChild("wps:spPr", 0);
        if (properties == null) {
            properties = shape.findChild("pic:spPr", 0);
        }
        if (properties != null) {
            XmlNode geometry = properties.findChild("a:prstGeom", 0);
            return (geometry == null) ? null : geometry.getAttribute("prst");
        }
        if (shape.equalsString("v:rect")) {
            return ShapeUtil.toPresetGeometry(ShapeType.msosptRectangle);
        } else if (shape.equalsString("v:roundrect")) {
            return ShapeUtil.toPresetGeometry(ShapeType.msosptRoundRectangle);
        } else if (shape.equalsString("v:oval")) {
            return ShapeUtil.toPresetGeometry(ShapeType.msosptEllipse);
        } else if (shape.equalsString("v:line")) {
            return ShapeUtil.toPresetGeometry(ShapeType.msosptLine);
        }
        String spt = attributeText(shape, "o:spt");
        if (spt == null) {
            TextBuffer3 type = shape.getAttribute("type");
            XmlNode shapeType = (type == null) ? null : findTypedShape(type, shapeTypes);
            if (type != null) {
                type.release();
            }
            if (shapeType != null) {
                spt = attributeText(shapeType, "o:spt");
            }
        }
        return (spt == null) ? null : ShapeUtil.toPresetGeometry(ShapeType.fromCode((int) parseNumber(spt)));
    }

    /**
     * The v:shapetype among shapeTypes whose id a VML type attribute names ("#_x0000_t75" names
     * the id "_x0000_t75"), or null.
     */
    public static XmlNode findTypedShape(TextBuffer3 type, NodeArray shapeTypes) {
        String id = type.toString().trim();
        if (id.startsWith("#")) {
            id = id.substring(1);
        }
        int count = CurrencySymbols.sizeOrZero(shapeTypes);
        for (int i = 0; i < count; i++) {
            XmlNode shapeType = (XmlNode) CurrencySymbols.itemAt(shapeTypes, i);
            if (shapeType != null && id.equals(attributeText(shapeType, "id"))) {
                return shapeType;
            }
        }
        return null;
    }

    // -- Lists of a binary Word document --

    /**
     * The numbering style of the number format (nfc, an MSONFC value) of a Word list level; the
     * styles follow the order of the formats, and a format without a style of its own is decimal.
     */
    public static NumberingStyle2 toNumberingStyle(byte nfc) {
        switch (NumberFormat3.fromCode(nfc & 0xFF)) {
            case msonfcUCRoman: return NumberingStyle2._dlt_upperRoman;
            case msonfcLCRoman: return NumberingStyle2._dlt_lowerRoman;
            case msonfcUCLetter: return NumberingStyle2._dlt_upperLetter;
            case msonfcLCLetter: return NumberingStyle2._dlt_lowerLetter;
            case msonfcOrdinal: return NumberingStyle2._dlt_ordinal;
            case msonfcCardtext: return NumberingStyle2._dlt_cardinalText;
            case msonfcOrdtext: return NumberingStyle2._dlt_ordinalText;
            case msonfcHex: return NumberingStyle2._dlt_hex;
            case msonfcChiManSty: return NumberingStyle2._dlt_chicago;
            case msonfcDbNum1: return NumberingStyle2._dlt_ideographDigital;
            case msonfcDbNum2: return NumberingStyle2._dlt_japaneseCounting;
            case msonfcAiueo: return NumberingStyle2._dlt_aiueo;
            case msonfcIroha: return NumberingStyle2._dlt_iroha;
            case msonfcDbChar: return NumberingStyle2._dlt_decimalFullWidth;
            case msonfcSbChar: return NumberingStyle2._dlt_decimalHalfWidth;
            case msonfcDbNum3: return NumberingStyle2._dlt_japaneseLegal;
            case msonfcDbNum4: return NumberingStyle2._dlt_japaneseDigitalTenThousand;
            case msonfcCirclenum: return NumberingStyle2._dlt_decimalEnclosedCircle;
            case msonfcDArabic: return NumberingStyle2._dlt_decimalFullWidth2;
            case msonfcDAiueo: return NumberingStyle2._dlt_aiueoFullWidth;
            case msonfcDIroha: return NumberingStyle2._dlt_irohaFullWidth;
            case msonfcArabicLZ: return NumberingStyle2._dlt_decimalZero;
            case msonfcBullet: return NumberingStyle2._dlt_bullet;
            case msonfcGanada: return NumberingStyle2._dlt_ganada;
            case msonfcChosung: return NumberingStyle2._dlt_chosung;
            case msonfcGB1: return NumberingStyle2._dlt_decimalEnclosedFullstop;
            case msonfcGB2: return NumberingStyle2._dlt_decimalEnclosedParen;
            case msonfcGB3: return NumberingStyle2._dlt_decimalEnclosedCircleChinese;
            case msonfcGB4: return NumberingStyle2._dlt_ideographEnclosedCircle;
            case msonfcZodiac1: return NumberingStyle2._dlt_ideographTraditional;
            case msonfcZodiac2: return NumberingStyle2._dlt_ideographZodiac;
            case msonfcZodiac3: return NumberingStyle2._dlt_ideographZodiacTraditional;
            case msonfcTpeDbNum1: return NumberingStyle2._dlt_taiwaneseCounting;
            case msonfcTpeDbNum2: return NumberingStyle2._dlt_ideographLegalTraditional;
            case msonfcTpeDbNum3: return NumberingStyle2._dlt_taiwaneseCountingThousand;
            case msonfcTpeDbNum4: return NumberingStyle2._dlt_taiwaneseDigital;
            case msonfcChnDbNum1: return NumberingStyle2._dlt_chineseCounting;
            case msonfcChnDbNum2: return NumberingStyle2._dlt_chineseLegalSimplified;
            case msonfcChnDbNum3: return NumberingStyle2._dlt_chineseCountingThousand;
            case msonfcKorDbNum1: return NumberingStyle2._dlt_koreanDigital;
            case msonfcKorDbNum2: return NumberingStyle2._dlt_koreanCounting;
            case msonfcKorDbNum3: return NumberingStyle2._dlt_koreanLegal;
            case msonfcKorDbNum4: return NumberingStyle2._dlt_koreanDigital2;
            case msonfcHebrew1: return NumberingStyle2._dlt_hebrew1;
            case msonfcArabic1: return NumberingStyle2._dlt_arabicAlpha;
            case msonfcHebrew2: return NumberingStyle2._dlt_hebrew2;
            case msonfcArabic2: return NumberingStyle2._dlt_arabicAbjad;
            case msonfcHindi1: return NumberingStyle2._dlt_hindiVowels;
            case msonfcHindi2: return NumberingStyle2._dlt_hindiConsonants;
            case msonfcHindi3: return NumberingStyle2._dlt_hindiNumbers;
            case msonfcHindi4: return NumberingStyle2._dlt_hindiCounting;
            case msonfcThai1: return NumberingStyle2._dlt_thaiLetters;
            case msonfcThai2: return NumberingStyle2._dlt_thaiNumbers;
            case msonfcThai3: return NumberingStyle2._dlt_thaiCounting;
            case msonfcViet1: return NumberingStyle2._dlt_vietnameseCounting;
            case msonfcNumInDash: return NumberingStyle2._dlt_numberInDash;
            case msonfcLCRus: return NumberingStyle2._dlt_russianLower;
            case msonfcUCRus: return NumberingStyle2._dlt_russianUpper;
            case msonfcNone: return NumberingStyle2._dlt_none;
            default: return NumberingStyle2._dlt_decimal;
        }
    }

    /** The alignment of the number of a Word list level (the jc of its LVLF): 1 centred, 2 right, else left. */
    public static ParagraphAlignment toAlignment(byte jc) {
        switch (jc) {
            case 1: return ParagraphAlignment._na_center;
            case 2: return ParagraphAlignment._na_right;
            default: return ParagraphAlignment._na_left;
        }
    }

    /**
     * The level whose number the number text of a Word list level shows: the placeholder
     * character at the last offset of its LVLF (rgbxchNums, 1-based offsets into the xst, 0 after
     * the last). -1 when the text shows no number.
     */
    public static int numberLevel(ConditionalFormatRecord lvl) {
        int level = -1;
        byte[] offsets = lvl.header.data;
        for (int i = 0; offsets != null && i < offsets.length && offsets[i] != 0; i++) {
            int at = (offsets[i] & 0xFF) - 1;
            if (lvl.tail != null && at < lvl.tail.length && lvl.tail.chars[at] < 9) {
                level = lvl.tail.chars[at];
            }
        }
        return level;
    }

    /**
     * The level text of a Word list level (the xst of its LVL) in the form of a lvlText: each
     * placeholder character 0 to 8, which stands for the number of that level, becomes "%1" to
     * "%9"; the other characters stay.
     */
    public static TextBuffer3 bulletText(UnicodeStringRecord xst) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < xst.length; i++) {
            char c = xst.chars[i];
            if (c < 9) {
                text.append('%').append((char) ('1' + c));
            } else {
                text.append(c);
            }
        }
        return new TextBuffer3(text.toString());
    }

    // -- Binary Word documents (.doc) --

    /**
     * Reads a binary Word document (Word 97 or later) from its compound file: the File Information
     * Block, the characters of all stories through the piece table, the character and paragraph
     * property pages, the sections, the style sheet, the fonts, the document properties, the list
     * tables, the fields and the shape anchors of the main document. Null when the data is not
     * such a document, is encrypted, or a store can't be read.
     */
    public static FormulaBuffer readBuffer(ByteBlock2 data, StringCache3 cache,
            CharacterStyleApplier styles, StubRecord options) {
        FormulaBuffer model = null;
        ByteArrayStream in = new ByteArrayStream(data.getData(), CurrencySymbols.byteLength(data));
        ShapeTree root = CompoundFile.readDocument(in, cache);
        in.release();
        if (root == null) {
            return null;
        }
        FileInfoBlock fib = new FileInfoBlock();
        ByteArrayStream doc = null;
        ByteArrayStream table = null;
        try {
            PayloadElement main = (PayloadElement) root.findRecord(new TextBuffer3("\\WordDocument"));
            // A document saved with a password opens with it: its streams are decrypted first.
            if (main != null && main.length > 68 && (main.payload[11] & 1) != 0
                    && !decryptStreams(root, main, options == null ? null : options.getPassword(), cache)) {
                main = null;
            }
            if (main != null && fib.readFrom(doc = main.toBlob()) && !fib.isEncrypted()) {
                PayloadElement tableStream = (PayloadElement) root.findRecord(
                        new TextBuffer3(fib.usesTable1() ? "\\1Table" : "\\0Table"));
                if (tableStream != null) {
                    model = new FormulaBuffer();
                    model.settings = (FileInfoBlock) fib.retain();
                    model.charStyles = styles == null ? null : (CharacterStyleApplier) styles.retain();
                    model.records = new ByteBuffer2();
                    model.records.assignCopy(main.payload, main.length);
                    PayloadElement dataStream = (PayloadElement) root.findRecord(new TextBuffer3("\\Data"));
                    if (dataStream != null) {
                        model.data = new ByteBlock2().assignCopy(dataStream.payload, dataStream.length);
                    }
                    table = tableStream.toBlob();
                    if (!readStores(model, fib, doc, table)) {
                        model.release();
                        model = null;
                    }
                }
            }
        } catch (RuntimeException e) {
            if (model != null) {
                model.release();
                model = null;
            }
        }
        if (doc != null) {
            doc.release();
        }
        if (table != null) {
            table.release();
        }
        fib.release();
        root.release();
        return model;
    }

    /**
     * Decrypts in place the streams of a document saved with RC4 encryption (version 1.1 of the
     * encryption header at the start of the table stream: the salt, the encrypted verifier and its
     * encrypted hash): the WordDocument stream past its FIB base, the table stream past the header
     * and the Data stream, in blocks of 512 bytes; the FIB then reads as that of a document
     * without encryption. Without a password cache.state is 32768, with a wrong one 32770, and
     * 32771 for another encryption; false then.
     */
    private static boolean decryptStreams(ShapeTree root, PayloadElement main, TextBuffer3 password, StringCache3 cache) {
        byte[] word = main.payload;
        int keySize = (word[14] & 0xFF) | (word[15] & 0xFF) << 8 | (word[16] & 0xFF) << 16 | (word[17] & 0xFF) << 24;
        PayloadElement table = (PayloadElement) root.findRecord(new TextBuffer3((word[11] & 2) != 0 ? "\\1Table" : "\\0Table"));
        if ((word[11] & 0x80) != 0 || table == null || keySize < 52 || table.length < keySize
                || table.payload[0] != 1 || table.payload[1] != 0 || table.payload[2] != 1 || table.payload[3] != 0) {
            cache.state = 32771;
            return false;
        }
        if (CurrencySymbols.isLengthZero(password)) {
            cache.state = 32768;
            return false;
        }
        byte[] salt = java.util.Arrays.copyOfRange(table.payload, 4, 20);
        if (!CurrencySymbols.verifySignature(password, salt, java.util.Arrays.copyOfRange(table.payload, 20, 36),
                java.util.Arrays.copyOfRange(table.payload, 36, 52))) {
            cache.state = 32770;
            return false;
        }
        StreamKeys keys = new StreamKeys(salt);
        transform(main, password, keys, 68);
        transform(table, password, keys, keySize);
        transform((PayloadElement) root.findRecord(new TextBuffer3("\\Data")), password, keys, 0);
        keys.release();
        word[11] &= ~1;
        return true;
    }

    /** Runs the stream of element, when there is one, through RC4 with keys, past its first plain bytes. */
    private static void transform(PayloadElement element, TextBuffer3 password, StreamKeys keys, int plain) {
        if (element != null) {
            ByteArrayStream stream = element.toBlob();
            CurrencySymbols.transformOk(stream, password, 512, keys, plain);
            stream.release();
        }
    }

    /**
     * Encrypts the streams of a document to be saved with password, as decryptStreams reads them:
     * the table stream gets the encryption header in front and the FIB's store offsets move past
     * it; the FIB flags the encryption (fEncrypted, lKey). Returns the new table stream.
     */
    private static byte[] encryptStreams(byte[] stream, FileInfoBlock fib, byte[] table, int tableLength,
            byte[] data, TextBuffer3 password) {
        ByteData salt = new ByteData();
        ByteData verifier = new ByteData();
        ByteData hash = new ByteData();
        CurrencySymbols.generateKeyPair(password, salt, verifier, hash);
        byte[] result = new byte[52 + tableLength];
        result[0] = 1;
        result[2] = 1;
        System.arraycopy(salt.data, 0, result, 4, 16);
        System.arraycopy(verifier.data, 0, result, 20, 16);
        System.arraycopy(hash.data, 0, result, 36, 16);
        System.arraycopy(table, 0, result, 52, tableLength);
        int pairs = (stream[fib.pairsAt - 2] & 0xFF) | (stream[fib.pairsAt - 1] & 0xFF) << 8;
        for (int i = 0; i < pairs; i++) {
            int at = fib.pairsAt + 8 * i;
            int offset = ((stream[at] & 0xFF) | (stream[at + 1] & 0xFF) << 8 | (stream[at + 2] & 0xFF) << 16
                    | (stream[at + 3] & 0xFF) << 24) + 52;
            stream[at] = (byte) offset;
            stream[at + 1] = (byte) (offset >>> 8);
            stream[at + 2] = (byte) (offset >>> 16);
            stream[at + 3] = (byte) (offset >>> 24);
        }
        stream[11] |= 1;
        stream[14] = 52;
        stream[15] = 0;
        stream[16] = 0;
        stream[17] = 0;
        StreamKeys keys = new StreamKeys(salt.data);
        ByteArrayStream blob = new ByteArrayStream(stream, stream.length);
        CurrencySymbols.transformOk(blob, password, 512, keys, 68);
        blob.release();
        blob = new ByteArrayStream(result, result.length);
        CurrencySymbols.transformOk(blob, password, 512, keys, 52);
        blob.release();
        if (data != null) {
            blob = new ByteArrayStream(data, data.length);
            CurrencySymbols.transformOk(blob, password, 512, keys, 0);
            blob.release();
        }
        keys.release();
        return result;
    }

    /** Seeks the table stream to the store with the given FIB index; false when the store is empty. */
    private static boolean seekStore(FileInfoBlock fib, int index, ByteArrayStream table) {
        if (fib.sizes[index] <= 0 || fib.offsets[index] < 0
                || fib.offsets[index] + fib.sizes[index] > table.limit) {
            return false;
        }
        table.position = fib.offsets[index];
        return true;
    }

    private static boolean readStores(FormulaBuffer model, FileInfoBlock fib, ByteArrayStream doc,
            ByteArrayStream table) {
        // the piece table is required: it says where the characters are
        if (!seekStore(fib, FileInfoBlock.CLX, table)) {
            return false;
        }
        model.pieces = new RuleSet();
        if (!model.pieces.read(table)) {
            return false;
        }
        model.width = fib.totalLength();
        model.characters = readCharacters(model.pieces.tail.cells, doc);

        model.tableData = new ByteBlock2().assignCopy(table.data, table.limit);
        model.characterPages = CurrencySymbols.newEmptyList();
        model.characterPageNumbers = readPages(fib, FileInfoBlock.PLCF_BTE_CHPX, doc, table, model.data,
                model.characterPages, false);
        model.paragraphPages = CurrencySymbols.newEmptyList();
        model.paragraphPageNumbers = readPages(fib, FileInfoBlock.PLCF_BTE_PAPX, doc, table, model.data,
                model.paragraphPages, true);
        model.sections = readSections(fib, doc, table, model);

        if (seekStore(fib, FileInfoBlock.STSHF, table)) {
            model.styleSheetHeader = readStyleSheet(table, model.shapeProps);
        }
        model.fonts = new BlobEntryCodec();
        if (seekStore(fib, FileInfoBlock.STTBF_FFN, table)) {
            model.fonts.readEntries(table);
        }
        if (seekStore(fib, FileInfoBlock.DOP, table)) {
            model.versioned = new VersionedProperties();
            model.versioned.readVersioned(table, fib.sizes[FileInfoBlock.DOP]);
        }
        if (seekStore(fib, FileInfoBlock.PLF_LST, table)) {
            model.seriesStyles.readAtom(table);
            // the levels of every list follow the list definitions: one for a simple list, else nine
            table.position = fib.offsets[FileInfoBlock.PLF_LST] + fib.sizes[FileInfoBlock.PLF_LST];
            int count = CurrencySymbols.sizeOrZero(model.seriesStyles.bullets);
            for (int i = 0; i < count; i++) {
                SeriesStyleRecord list = (SeriesStyleRecord) CurrencySymbols.itemAtRaw(model.seriesStyles.bullets, i);
                for (int level = list.flagA ? 1 : 9; level > 0; level--) {
                    ConditionalFormatRecord lvl = new ConditionalFormatRecord();
                    lvl.read(table);
                    CurrencySymbols.addItem(list.list, lvl, false);
                }
            }
        }
        if (seekStore(fib, FileInfoBlock.PLF_LFO, table)) {
            model.rulers.readAtom(table);
        }
        if (seekStore(fib, FileInfoBlock.STTB_LIST_NAMES, table)) {
            model.textGroup.readEntries(table);
        }
        if (seekStore(fib, FileInfoBlock.PLCF_FLD_MOM, table)) {
            int count = (fib.sizes[FileInfoBlock.PLCF_FLD_MOM] - 4) / 6;
            model.fieldPlex = new EntryPlex(count);
            for (int i = 0; i <= count; i++) {
                model.fieldPlex.positions[i] = CurrencySymbols.readInt(table);
            }
            for (int i = 0; i < count; i++) {
                BytePair mark = new BytePair();
                mark.read(table);
                model.fieldPlex.setEntry(mark, i);
            }
        }
        if (seekStore(fib, FileInfoBlock.PLC_SPA_MOM, table)) {
            int count = (fib.sizes[FileInfoBlock.PLC_SPA_MOM] - 4) / 30;
            model.shapePlex = new EntryPlex(count);
            for (int i = 0; i <= count; i++) {
                model.shapePlex.positions[i] = CurrencySymbols.readInt(table);
            }
            for (int i = 0; i < count; i++) {
                FormatRecord3 anchor = new FormatRecord3();
                anchor.read(table);
                model.shapePlex.setEntry(anchor, i);
            }
        }
        if (model.charStyles != null && seekStore(fib, FileInfoBlock.DGG_INFO, table)) {
            // the drawings' readers look one record header past what they read, so the store is
            // read from a copy with room for it; drawings that can't be read are left out
            int size = fib.sizes[FileInfoBlock.DGG_INFO];
            int from = table.offset + table.position;
            ByteArrayStream drawings = new ByteArrayStream(java.util.Arrays.copyOfRange(table.data, from, from + size + 8), size + 8);
            model.drawings = new ShapeBlockRecord();
            try {
                model.drawings.readChildren(drawings, size, model.charStyles);
                model.drawings.readBlips(doc);
            } catch (RuntimeException e) {
                model.drawings.release();
                model.drawings = null;
            }
            drawings.release();
        }
        return true;
    }

    /**
     * The characters of all pieces in character position order. A piece descriptor (PCD) holds at
     * bytes 2 to 5 the stream offset of its text; bit 30 set means 8-bit characters (Windows-1252)
     * at half that offset, else UTF-16 characters.
     */
    private static char[] readCharacters(EightByteTagList pieces, ByteArrayStream doc) {
        int count = pieces.pieces.length;
        char[] text = new char[count == 0 ? 0 : Math.max(pieces.positions[count], 0)];
        java.nio.charset.Charset ansi = java.nio.charset.Charset.forName("windows-1252");
        for (int i = 0; i < count; i++) {
            byte[] pcd = pieces.pieces[i];
            int fc = (pcd[2] & 0xFF) | (pcd[3] & 0xFF) << 8 | (pcd[4] & 0xFF) << 16 | (pcd[5] & 0xFF) << 24;
            boolean compressed = (fc & 0x40000000) != 0;
            int start = Math.max(pieces.positions[i], 0);
            int end = Math.min(pieces.positions[i + 1], text.length);
            fc &= 0x3FFFFFFF;
            if (compressed) {
                fc /= 2;
                int n = Math.max(0, Math.min(end - start, doc.limit - fc));
                String chars = new String(doc.data, doc.offset + fc, n, ansi);
                chars.getChars(0, n, text, start);
            } else {
                doc.position = fc;
                for (int cp = start; cp < end && doc.position + 2 <= doc.limit; cp++) {
                    text[cp] = CurrencySymbols.readChar(doc);
                }
            }
        }
        return text;
    }

    /**
     * Reads into pages the property pages (FKPs) that the bin table with the given FIB index lists:
     * n + 1 stream offsets, then n page numbers; each page is 512 bytes at its number times 512 in
     * the WordDocument stream. Returns the page numbers of the pages read.
     */
    private static int[] readPages(FileInfoBlock fib, int index, ByteArrayStream doc,
            ByteArrayStream table, ByteBlock2 data, ObjectList pages, boolean paragraphs) {
        int[] numbers = new int[0];
        if (seekStore(fib, index, table)) {
            int count = (fib.sizes[index] - 4) / 8;
            numbers = new int[count];
            int read = 0;
            table.position += (count + 1) * 4;
            for (int i = 0; i < count; i++) {
                int pn = CurrencySymbols.readInt(table) & 0x003FFFFF;
                if ((pn + 1) * 512 <= doc.limit) {
                    EncodedBlock page = paragraphs ? new ParagraphFactory(0, 0) : new StateFactory(0, 0);
                    doc.position = pn * 512;
                    page.decode(doc, data);
                    CurrencySymbols.addItem(pages, page, false);
                    numbers[read++] = pn;
                }
            }
            numbers = java.util.Arrays.copyOf(numbers, read);
        }
        return numbers;
    }

    /**
     * The sections (PlcfSed): n + 1 character positions, then a 12-byte SED for each section, whose
     * bytes 2 to 5 give the offset of its SEPX (a 16-bit size and the section sprms) in the
     * WordDocument stream, or -1 for none.
     */
    private static ObjectList readSections(FileInfoBlock fib, ByteArrayStream doc, ByteArrayStream table,
            FormulaBuffer model) {
        ObjectList sections = CurrencySymbols.newEmptyList();
        model.sectionOffsets = new int[0];
        if (seekStore(fib, FileInfoBlock.PLCF_SED, table)) {
            int count = (fib.sizes[FileInfoBlock.PLCF_SED] - 4) / 16;
            model.sectionOffsets = new int[count];
            int[] positions = new int[count + 1];
            for (int i = 0; i <= count; i++) {
                positions[i] = CurrencySymbols.readInt(table);
            }
            for (int i = 0; i < count; i++) {
                CurrencySymbols.readShort(table);
                int fcSepx = CurrencySymbols.readInt(table);
                CurrencySymbols.readShort(table);
                CurrencySymbols.readInt(table);
                model.sectionOffsets[i] = fcSepx;
                ExpressionList section = new ExpressionList(positions[i], positions[i + 1]);
                if (fcSepx >= 0 && fcSepx + 2 <= doc.limit) {
                    doc.position = fcSepx;
                    int cb = CurrencySymbols.readUnsignedShort(doc);
                    StyleRecord6.readSprms(doc, Math.min(doc.position + cb, doc.limit), section.items);
                }
                CurrencySymbols.addItem(sections, section, false);
            }
        }
        return sections;
    }

    /**
     * Reads the style sheet (STSH) at the stream's position into styles: its header (Stshi), then
     * for each style index a 16-bit size and the style definition, an empty slot (size 0) as null.
     * Returns the header's bytes.
     */
    private static byte[] readStyleSheet(ByteArrayStream table, ObjectList styles) {
        int cbStshi = CurrencySymbols.readUnsignedShort(table);
        int start = table.position;
        byte[] header = new byte[cbStshi];
        CurrencySymbols.readBytesChecked(table, header, 0, cbStshi, false);
        table.position = start;
        int cstd = CurrencySymbols.readUnsignedShort(table);
        int baseSize = CurrencySymbols.readUnsignedShort(table);
        table.position = start + cbStshi;
        for (int i = 0; i < cstd && table.position + 2 <= table.limit; i++) {
            int cbStd = CurrencySymbols.readUnsignedShort(table);
            StyleRecord6 style = null;
            if (cbStd > 0) {
                style = new StyleRecord6();
                style.readFrom(table, cbStd, baseSize);
            }
            CurrencySymbols.addItem(styles, style, false);
        }
        return header;
    }

    /**
     * Links a style of the document to the style that its Word style definition is based on, and
     * reads the definition's paragraph and character modifiers into the style.
     */
    public static void importStyle(FormulaBuffer model, Slide editor, ChartFormat format) {
        StyleRecord6 style = format.getHyperlink();
        if (style == null) {
            return;
        }
        StyleRecord6 base;
        if (style.baseIndex < CurrencySymbols.sizeOrZero(model.shapeProps)
                && (base = (StyleRecord6) CurrencySymbols.itemAtRaw(model.shapeProps, style.baseIndex)) != null) {
            ChartFormat parent = editor.document.findFormat(base.name);
            if (parent != null && parent != format) {
                format.setParent(parent);
            }
        }
        if (format.getParagraphNode() != null) {
            readParagraphModifiers(model, editor, format.getParagraphNode(), style.paragraphProps);
        }
        if (format.getCharacterStyle() != null) {
            readCharacterStyle(null, model, editor, format.getCharacterStyle(), style.characterProps);
        }
    }

    /** The colours of the Word colour index (Ico) 1 to 16 as 0xRRGGBB; 0 is automatic. */
    private static final int[] WORD_COLORS = {
        0x000000, 0x0000FF, 0x00FFFF, 0x00FF00, 0xFF00FF, 0xFF0000, 0xFFFF00, 0xFFFFFF,
        0x000080, 0x008080, 0x008000, 0x800080, 0x800000, 0x808000, 0x808080, 0xC0C0C0 };

    /** An opaque colour (0xRRGGBBAA) from a COLORREF (0x00BBGGRR). */
    private static int fromColorRef(int cv) {
        return (cv & 0xFF) << 24 | ((cv >>> 8) & 0xFF) << 16 | ((cv >>> 16) & 0xFF) << 8 | 0xFF;
    }

    /** A toggle property: 0 off, 1 on, 0x80 as in the base style, 0x81 the opposite of it. */
    private static boolean toggle(byte value, boolean inBase) {
        int v = value & 0xFF;
        return v == 0x80 ? inBase : (v == 0x81 ? !inBase : v != 0);
    }

    /**
     * Applies the character sprms (Prl) of a list to a character style: bold, italic, strike,
     * double strike, caps, small caps, underline, colour, highlight, shading, size, font and
     * sub-/superscript. Toggle values are resolved against base, or against off when base is null.
     * The run's character style (sprmCIstd) becomes the style's secondary, as w:rStyle does.
     */
    public static void readCharacterStyle(CharacterStyle base, FormulaBuffer model, Slide editor,
            CharacterStyle style, ObjectList sprms) {
        int count = CurrencySymbols.sizeOrZero(sprms);
        BoolFlag flag = new BoolFlag(false);
        for (int i = 0; i < count; i++) {
            TaggedValue3 prl = (TaggedValue3) CurrencySymbols.itemAtRaw(sprms, i);
            switch (prl.key) {
                case 0x0835:
                    flag.value = false;
                    style.setBold(toggle(prl.byteValue, base != null && base.fetchBold(flag) && flag.value));
                    break;
                case 0x0836:
                    flag.value = false;
                    style.setItalic(toggle(prl.byteValue, base != null && base.fetchItalic(flag) && flag.value));
                    break;
                case 0x0837:
                    flag.value = false;
                    style.setSingleFlag(toggle(prl.byteValue, base != null && base.fetchStrikeFlag(flag) && flag.value));
                    break;
                case 0x2A53:
                    style.setDoubleFlag(toggle(prl.byteValue, false));
                    break;
                case 0x083A:
                    style.setSmallCapsValue(toggle(prl.byteValue, false));
                    break;
                case 0x083B:
                    style.setSmallCapsFlag(toggle(prl.byteValue, false));
                    break;
                case 0x2A3E:
                    style.setUnderline(underlineStyle(prl.byteValue & 0xFF));
                    break;
                case 0x2A42:
                    if ((prl.byteValue & 0xFF) >= 1 && (prl.byteValue & 0xFF) <= 16) {
                        style.setColorInt(WORD_COLORS[(prl.byteValue & 0xFF) - 1] << 8 | 0xFF);
                    }
                    break;
                case 0x6870:
                    if ((prl.intValue & 0xFF000000) == 0) {
                        style.setColorInt(fromColorRef(prl.intValue));
                    }
                    break;
                case 0x2A0C:
                    if ((prl.byteValue & 0xFF) >= 1 && (prl.byteValue & 0xFF) <= 16) {
                        style.setBackgroundValue(WORD_COLORS[(prl.byteValue & 0xFF) - 1] << 8 | 0xFF);
                    }
                    break;
                case 0xCA71:
                    // SHDOperand: the foreground, then the background COLORREF, then the pattern
                    if (prl.data != null && prl.data.length >= 8) {
                        int cv = (prl.data[4] & 0xFF) | (prl.data[5] & 0xFF) << 8
                                | (prl.data[6] & 0xFF) << 16 | (prl.data[7] & 0xFF) << 24;
                        if ((cv & 0xFF000000) == 0) {
                            style.setBackgroundValue(fromColorRef(cv));
                        }
                    }
                    break;
                case 0x4A43:
                    style.setSizeAndScale(prl.charValue / 2.0, 1.0);
                    break;
                case 0x4A30:
                    StyleRecord6 record;
                    ChartFormat format;
                    if (model != null && prl.charValue < CurrencySymbols.sizeOrZero(model.shapeProps)
                            && (record = (StyleRecord6) CurrencySymbols.itemAtRaw(model.shapeProps, prl.charValue)) != null
                            && (format = editor.document.findFormat(record.name)) != null) {
                        style.setSecondary(format);
                    }
                    break;
                case 0x4A4F:
                    if (model != null && model.fonts != null && prl.charValue < CurrencySymbols.sizeOrZero(model.fonts.entries)) {
                        style.setFontRef(((IntArgRecord) CurrencySymbols.itemAtRaw(model.fonts.entries, prl.charValue)).text);
                    }
                    break;
                case 0x2A48:
                    style.setBaseline(prl.byteValue == 1 ? ScriptPosition._dsss_superscript
                            : (prl.byteValue == 2 ? ScriptPosition._dsss_subscript : ScriptPosition._dsss_normal));
                    break;
                default:
                    break;
            }
        }
    }

    /** The underline of a Word underline code (kul). */
    private static UnderlineStyle underlineStyle(int kul) {
        switch (kul) {
            case 0: return UnderlineStyle._dus_none;
            case 2: return UnderlineStyle._dus_words;
            case 3: return UnderlineStyle._dus_double;
            case 4: return UnderlineStyle._dus_dotted;
            case 6: return UnderlineStyle._dus_thick;
            case 7: return UnderlineStyle._dus_dashed;
            case 9: return UnderlineStyle._dus_dot_dash;
            case 10: return UnderlineStyle._dus_dot_dot_dash;
            case 11: return UnderlineStyle._dus_wave;
            case 20: return UnderlineStyle._dus_dottedheavy;
            case 23: return UnderlineStyle._dus_dashedheavy;
            case 25: return UnderlineStyle._dus_dashdotheavy;
            case 26: return UnderlineStyle._dus_dashdotdotheavy;
            case 27: return UnderlineStyle._dus_wavyheavy;
            case 39: return UnderlineStyle._dus_dashlong;
            case 43: return UnderlineStyle._dus_wavydouble;
            case 55: return UnderlineStyle._dus_dashlongheavy;
            default: return UnderlineStyle._dus_single;
        }
    }

    /** The Word underline code (kul) that reads back as the underline (see underlineStyle). */
    static int underlineCode(UnderlineStyle underline) {
        int kul = 0;
        while (kul < 56 && underlineStyle(kul) != underline) {
            kul++;
        }
        return kul < 56 ? kul : 1;
    }

    /**
     * Applies the paragraph sprms (Prl) of a list to paragraph properties, in inches: alignment,
     * left and right indent (the spacing's before and after values), first-line indent, space
     * before and after (the spacing's line and indent values), line spacing, tab stops, a page
     * break before, and the list of the paragraph (its list format override, sprmPIlfo, names the
     * list table that the document's lists hold under the negated override number) and its level
     * in it. Returns whether the paragraph is right to left (sprmPFBiDi), which its node holds.
     */
    public static boolean readParagraphModifiers(FormulaBuffer model, Slide editor, FlaggedNode props, ObjectList sprms) {
        int count = CurrencySymbols.sizeOrZero(sprms);
        int override = -1;
        int level = 0;
        boolean bidi = false;
        for (int i = 0; i < count; i++) {
            TaggedValue3 prl = (TaggedValue3) CurrencySymbols.itemAtRaw(sprms, i);
            switch (prl.key) {
                case 0x2403:
                case 0x2461:
                    switch (prl.byteValue) {
                        case 1: props.setAlignment(TextAlignment2._ta_center); break;
                        case 2: props.setAlignment(TextAlignment2._ta_right); break;
                        case 3: props.setAlignment(TextAlignment2._ta_justified); break;
                        case 4: props.setAlignment(TextAlignment2._ta_distributed); break;
                        default: props.setAlignment(TextAlignment2._ta_left); break;
                    }
                    break;
                case 0x840F:
                case 0x845E:
                    props.ensureSpacing().setSpaceBefore((short) prl.charValue / 1440.0);
                    break;
                case 0x840E:
                case 0x845D:
                    props.ensureSpacing().setSpaceAfter((short) prl.charValue / 1440.0);
                    break;
                case 0x8411:
                case 0x8460:
                    props.setIndent((short) prl.charValue / 1440.0);
                    break;
                case 0xA413:
                    props.ensureSpacing().setLineSpacing(prl.charValue / 1440.0, false);
                    break;
                case 0xA414:
                    props.ensureSpacing().setIndent(prl.charValue / 1440.0, false);
                    break;
                case 0x6412: {
                    // LSPD: a signed 16-bit line height, then 1 when it is a multiple of 240
                    short line = (short) prl.intValue;
                    if ((prl.intValue >>> 16) != 0) {
                        props.ensureLineSpacing().setSpacing(line / 240.0, 0.0);
                    } else {
                        props.ensureLineSpacing().setSpacingRule(Math.abs(line) / 20.0, line < 0);
                    }
                    break;
                }
                case 0xC615:
                    readTabStops(props.ensureBorders(), prl.data);
                    break;
                case 0x2407:
                    props.resolveBorders(prl.byteValue != 0);
                    break;
                case 0x460B:
                    override = (short) prl.charValue;
                    break;
                case 0x260A:
                    level = prl.byteValue;
                    break;
                case 0x2441:
                    bidi = prl.byteValue != 0;
                    break;
                default:
                    break;
            }
        }
        if (override >= 0) {
            ListParagraphProperties list = (ListParagraphProperties) props.ensureNumbering();
            list.setBulleted(override > 0);
            int tables = override > 0 ? CurrencySymbols.sizeOrZero(editor.getTagList()) : 0;
            for (int i = 0; i < tables; i++) {
                ListLevelTable table = (ListLevelTable) CurrencySymbols.itemAtRaw(editor.getTagList(), i);
                if (table.child instanceof CharCountKey && ((CharCountKey) table.child).letter == (char) -override) {
                    list.setListTable(table, true);
                    break;
                }
            }
            props.setLevel(level);
        }
        return bidi;
    }

    /**
     * Adds the tab stops that a sprmPChgTabsPapx operand adds: a count of deleted positions and
     * their values, a count of added positions, the positions and a descriptor (TBD) byte for
     * each, whose bits 0 to 2 give the kind and bits 3 to 5 the leader.
     */
    private static void readTabStops(TabStops2 tabs, byte[] data) {
        if (data == null || data.length < 2) {
            return;
        }
        // the operand as TaggedValue3 keeps it: two 16-bit values for each deleted position
        int at = 1 + 4 * (data[0] & 0xFF);
        int added = at < data.length ? data[at] & 0xFF : 0;
        for (int i = 0; i < added && at + 1 + 2 * added + i < data.length; i++) {
            int p = at + 1 + 2 * i;
            short position = (short) ((data[p] & 0xFF) | (data[p + 1] & 0xFF) << 8);
            int tbd = data[at + 1 + 2 * added + i];
            TabStopType type;
            switch (tbd & 7) {
                case 1: type = TabStopType._tst_center; break;
                case 2: type = TabStopType._tst_right; break;
                case 3: type = TabStopType._tst_decimal; break;
                case 4: type = TabStopType._tst_bar; break;
                default: type = TabStopType._tst_left; break;
            }
            TabLeaderType leader;
            switch ((tbd >>> 3) & 7) {
                case 1: leader = TabLeaderType._tslt_dots; break;
                case 2: leader = TabLeaderType._tslt_dashes; break;
                case 3: case 4: leader = TabLeaderType._tslt_line; break;
                default: leader = TabLeaderType._tslt_none; break;
            }
            tabs.insertTabStop(position / 1440.0, type, leader);
        }
    }

    /** The paragraph is in a table cell (sprmPFInTable). */
    private static boolean inTable(ExpressionList papx) {
        TaggedValue3 prl = papx == null ? null : papx.findByChar('\u2416');
        return prl != null && prl.byteValue != 0;
    }

    /** The paragraph is the end mark of a table row (sprmPFTtp). */
    private static boolean isRowEnd(ExpressionList papx) {
        TaggedValue3 prl = papx == null ? null : papx.findByChar('\u2417');
        return prl != null && prl.byteValue != 0;
    }

    /** The style definition of a paragraph (its istd), or null. */
    private static StyleRecord6 paragraphStyle(FormulaBuffer model, ParagraphStyle papx) {
        StyleRecord6 style = null;
        if (papx != null && papx.styleIndex < CurrencySymbols.sizeOrZero(model.shapeProps)) {
            style = (StyleRecord6) CurrencySymbols.itemAtRaw(model.shapeProps, papx.styleIndex);
        }
        return style;
    }

    /**
     * Starts reading the paragraph at the ruler's position: propsHolder receives new properties for it,
     * whose styleId is the name of the paragraph's style, and the paragraph's properties (PAPX,
     * kept by the model) are returned; null when the ruler is at its end.
     */
    public static ParagraphStyle startParagraph(FormulaBuffer model, ObjectHolder4 propsHolder, TextRuler ruler) {
        ParagraphStyle papx = null;
        if (ruler.position < ruler.end) {
            papx = ruler.paragraphAt(ruler.paragraphEnd(ruler.position, ruler.end) - 1);
        }
        ShapeProperties4 props = new ShapeProperties4();
        StyleRecord6 style = paragraphStyle(model, papx);
        if (style != null && style.name != null) {
            props.styleId = (TextBuffer3) style.name.retain();
        }
        propsHolder.releaseValue();
        propsHolder.value = props;
        return papx;
    }

    /**
     * Starts the table that the paragraph at the ruler's position is in: counts its rows (each
     * ends with a row end mark) and its columns (the most cells of a row), inserts a table of that
     * size where the ruler's text goes and gives cellHolder a cursor into its first cell. Returns the
     * table, which the document holds, or null when the paragraph is not in a table or its table
     * has no complete row. A nested table is read as the text of its cells.
     */
    public static Timeline startTable(TextRuler ruler, FormulaBuffer model, Slide editor, ShapeProperties4 props,
            ObjectHolder4 cellHolder) {
        int rows = 0;
        int columns = 0;
        int cells = 0;
        for (int cp = ruler.position; cp < ruler.end; ) {
            int next = ruler.paragraphEnd(cp, ruler.end);
            ParagraphStyle papx = ruler.paragraphAt(next - 1);
            if (!inTable(papx)) {
                break;
            }
            if (model.characters[next - 1] == '\u0007') {
                if (isRowEnd(papx)) {
                    rows++;
                    columns = Math.max(columns, cells);
                    cells = 0;
                } else {
                    cells++;
                }
            }
            cp = next;
        }
        if (rows == 0 || columns == 0) {
            return null;
        }
        if (ruler.cursor == null) {
            ruler.cursor = editor.getLineAt(0);
        }
        ruler.cursor.setLevel(ruler.cursor.findSpan().depth());
        Timeline table = editor.insertTable(ruler.cursor, rows, columns);
        moveToCell(table, 0, 0, cellHolder);
        return table;
    }

    /**
     * Gives holder a cursor at the end of the table's cell, when the table has that cell: on the
     * story, as the text's cursors are, since the text is inserted at the cursor's offset.
     */
    private static void moveToCell(Timeline table, int row, int column, ObjectHolder4 holder) {
        TableCell3 cell = row < table.childCount() ? table.getCell(row, column, false) : null;
        if (cell != null) {
            holder.releaseValue();
            holder.value = cell.findBlockOwner().newCursor(cell.startPosition() + cell.length() - 1, false);
        }
    }

    /**
     * Reads the text from position start up to end into the document: paragraph by paragraph,
     * each with its paragraph properties and style, in character runs with their character
     * properties; tables into tables of the document. Text goes where the ruler's text goes: at
     * first to parent, or when it is null to the document's start. propsHolder, papxHolder and tableHolder hold the
     * properties of the current paragraph, its PAPX and the current table; cellHolder the cursor into the
     * current cell. Field instructions, field marks and object anchors are left out; model.positions
     * keeps where the text of each character position went.
     */
    public static void importText(FormulaBuffer model, CharacterStyleApplier am, Slide editor, Cursor parent,
            int start, int end, ObjectHolder4 propsHolder, ObjectHolder4 papxHolder, ObjectHolder4 tableHolder, ObjectHolder4 cellHolder,
            TextRuler ruler) {
        if (ruler.cursor == null) {
            ruler.cursor = parent != null ? parent.copy() : editor.getLineAt(0);
        }
        if (model.positions == null) {
            model.positions = new int[model.characters.length + 1];
            java.util.Arrays.fill(model.positions, -1);
        }
        Cursor story = ruler.cursor;
        boolean undo = editor.lineStyle.setEnabled(false);
        boolean empty = story.atSpanStart() && story.atSpanEnd();
        boolean cellEmpty = true;
        int row = 0;
        int column = 0;
        int cp = start;
        while (cp < end) {
            int next = ruler.paragraphEnd(cp, end);
            ParagraphStyle papx = ruler.paragraphAt(next - 1);
            papxHolder.value = papx;
            boolean inTable = inTable(papx);
            if (tableHolder.value != null && !inTable) {
                // the text after the table goes at the story's end, through a cursor on the story
                // (the document, or a header's) that follows what is inserted through it
                story.moveToEnd();
                Cursor after = story.getNode().findBlockOwner().newCursor(story.getAbsoluteOffset(), false);
                story.copyFrom(after);
                after.release();
                story.setLevel(story.findSpan().depth() - 1);
                tableHolder.value = null;
                cellHolder.releaseValue();
                empty = true;
            } else if (tableHolder.value == null && inTable) {
                ruler.position = cp;
                ruler.end = end;
                tableHolder.value = startTable(ruler, model, editor, (ShapeProperties4) propsHolder.value, cellHolder);
                row = 0;
                column = 0;
                cellEmpty = true;
            }
            ruler.position = cp;
            startParagraph(model, propsHolder, ruler);
            char mark = model.characters[next - 1];
            if (tableHolder.value != null) {
                Timeline table = (Timeline) tableHolder.value;
                if (mark == '\u0007' && isRowEnd(papx)) {
                    // the columns are as wide as the first row's cells (sprmTDefTable)
                    TaggedValue3 cells = papx.findByChar('\uD608');
                    if (cells != null && CurrencySymbols.isNullOrEmpty((NodeArray) table.entries)) {
                        IndexedRuleRecord bounds = new IndexedRuleRecord();
                        bounds.readFrom(cells.data, cells.valueType);
                        for (int i = 0; bounds.f_shorts != null && i < bounds.f_count; i++) {
                            table.setEntryValue(i, bounds.f_shorts[i + 1] - bounds.f_shorts[i]);
                        }
                        bounds.release();
                    }
                    row++;
                    column = 0;
                    cellEmpty = true;
                    moveToCell(table, row, column, cellHolder);
                } else {
                    importParagraph(model, editor, ruler, (Cursor) cellHolder.value, cp, mark == '\u0007' || mark == '\r' ? next - 1 : next,
                            papx, (ShapeProperties4) propsHolder.value, !cellEmpty);
                    cellEmpty = false;
                    if (mark == '\u0007') {
                        column++;
                        cellEmpty = true;
                        moveToCell(table, row, column, cellHolder);
                    }
                }
            } else {
                importParagraph(model, editor, ruler, story, cp, mark == '\r' || mark == '\u0007' ? next - 1 : next,
                        papx, (ShapeProperties4) propsHolder.value, !empty);
                empty = false;
                if (mark == '\u000C' && ruler.sectionEnd(next - 1)) {
                    // the section ends here: what follows goes into a new one, which starts as its
                    // break kind (sprmSBkc) says
                    editor.document.setProperty(story, SectionBreakType.fromValue(sectionValue(
                            (ExpressionList) CurrencySymbols.itemAtRaw(model.sections, ruler.section(next)), '\u3009', 2)));
                    Cursor after = story.getNode().findBlockOwner().newCursor(
                            story.getContainer().findNextSibling().startPosition(), false);
                    story.copyFrom(after);
                    after.release();
                    // its first paragraph, split off the section's last, keeps none of its properties
                    story.findSpan().applyListInfo(null, false);
                    empty = true;
                }
            }
            cp = next;
        }
        if (tableHolder.value != null) {
            story.moveToEnd();
            story.setLevel(story.findSpan().depth() - 1);
            tableHolder.value = null;
            cellHolder.releaseValue();
        }
        editor.lineStyle.setEnabled(undo);
    }

    /**
     * Reads the headers and footers of the sections into their stories: the header document
     * (PlcfHdd) follows the main document and the footnotes and holds, after six separator
     * stories, six stories for each section in the order of Sheet.ensureEdge (even and odd header,
     * even and odd footer, first page header and footer). Each story ends with one more paragraph
     * mark after its last paragraph's, which is left out; a story of no more than that mark is
     * left out.
     */
    public static void importHeaders(FormulaBuffer model, CharacterStyleApplier am, Slide editor) {
        ByteArrayStream table = tableStream(model);
        FileInfoBlock fib = model.settings;
        int[] positions = new int[0];
        if (table != null && seekStore(fib, FileInfoBlock.PLCF_HDD, table)) {
            positions = readPositions(table, fib.sizes[FileInfoBlock.PLCF_HDD] / 4 - 1);
        }
        if (table != null) {
            table.release();
        }
        int base = fib.counts[3] + fib.counts[4];
        for (int i = 6; i + 1 < positions.length && (i - 6) / 6 < editor.document.childCount(); i++) {
            if (positions[i + 1] - positions[i] > 1 && base + positions[i + 1] <= model.characters.length) {
                ChainedNode story = ((Sheet) editor.document.childAt((i - 6) / 6)).ensureEdge((i - 6) % 6);
                TextRuler ruler = new TextRuler(model);
                ruler.reset(0, 0, model.width);
                ObjectHolder4 propsHolder = new ObjectHolder4();
                ObjectHolder4 papxHolder = new ObjectHolder4();
                ObjectHolder4 tableHolder = new ObjectHolder4();
                ObjectHolder4 cellHolder = new ObjectHolder4();
                Cursor at = story.newCursor(0, false);
                importText(model, am, editor, at, base + positions[i], base + positions[i + 1] - 1, propsHolder, papxHolder, tableHolder, cellHolder, ruler);
                at.release();
                cellHolder.releaseValue();
                propsHolder.release();
                papxHolder.release();
                tableHolder.release();
                cellHolder.release();
                ruler.release();
            }
        }
    }

    /**
     * Reads the paragraph text from start to end (its mark left out) at the cursor, after a new
     * paragraph break when split is set, and gives the paragraph its properties and the style
     * named by the styleId of props.
     */
    private static void importParagraph(FormulaBuffer model, Slide editor, TextRuler ruler, Cursor cursor, int start,
            int end, ParagraphStyle papx, ShapeProperties4 props, boolean split) {
        if (cursor == null) {
            return;
        }
        if (split) {
            editor.insertText(cursor, new TextBuffer3("\r"));
            // the new paragraph keeps none of the properties (a list's indents) of the one before
            cursor.findSpan().applyListInfo(null, false);
        }
        ChartFormat format = props == null || props.styleId == null ? null : editor.document.findFormat(props.styleId);
        CharacterStyle base = format == null ? null : format.getCharacterStyle();
        int at = cursor.getAbsoluteOffset();
        for (int cp = start; cp < end; ) {
            int next = ruler.runEnd(cp, end);
            StateBlock2 chpx = ruler.runAt(cp);
            StringBuilder text = new StringBuilder();
            for (int i = cp; i < next; i++) {
                char c = model.characters[i];
                if (c >= '\u0013' && c <= '\u0015') {
                    // a field mark ends the text before it, so that a field's result is text of its own
                    at += text.length();
                    insertRun(model, editor, cursor, text, chpx, base);
                }
                model.positions[i] = at + text.length();
                if (c == '\u0001' && ruler.fieldInstructions == 0) {
                    insertRun(model, editor, cursor, text, chpx, base);
                    importPicture(model, editor, cursor, chpx);
                    at = cursor.getAbsoluteOffset();
                } else if ((c == '\u000C' && !ruler.sectionEnd(i) || c == '\u000E') && ruler.fieldInstructions == 0) {
                    insertRun(model, editor, cursor, text, chpx, base);
                    if (c == '\u000E') {
                        editor.document.insertColumnBreak(cursor);
                    } else {
                        editor.document.insertPageBreak(cursor);
                    }
                    cursor.move(1);
                    at = cursor.getAbsoluteOffset();
                } else if (c == '\u0013') {
                    ruler.fieldDepth++;
                    ruler.fieldInstructions |= 1L << Math.min(ruler.fieldDepth, 63);
                } else if (c == '\u0014') {
                    ruler.fieldInstructions &= ~(1L << Math.min(ruler.fieldDepth, 63));
                } else if (c == '\u0015') {
                    ruler.fieldInstructions &= ~(1L << Math.min(ruler.fieldDepth, 63));
                    ruler.fieldDepth = Math.max(ruler.fieldDepth - 1, 0);
                } else if (ruler.fieldInstructions == 0) {
                    if (c == '\u000B') {
                        text.append('\u2028');
                    } else if (c == '\u001E') {
                        text.append('-');
                    } else if (c == '\t' || c >= ' ') {
                        text.append(c);
                    }
                }
            }
            at += text.length();
            insertRun(model, editor, cursor, text, chpx, base);
            cp = next;
        }
        if (end < model.positions.length) {
            model.positions[end] = at;
        }
        FlaggedNode paragraph = (FlaggedNode) editor.getStyle();
        if (papx != null) {
            cursor.findSpan().setVisibleState(readParagraphModifiers(model, editor, paragraph, papx.items));
        }
        if (format != null) {
            paragraph.setSecondary(format);
            cursor.findSpan().getOrCreateShading().setSecondary(format);
        }
        if (paragraph.getListStyle() == ListStyle._pls_none) {
            // not the list of the paragraph that this one was split from
            paragraph.setListStyle(ListStyle._pls_none);
        }
        TextRange range = cursor.atSpanStart() ? new TextRange(cursor, cursor) : cursor.selectParagraph();
        editor.applyStyle(range, paragraph);
        if (format != null) {
            cursor.findSpan().getListInfo().setSecondary(format);
        }
        range.release();
        paragraph.release();
    }

    /** Inserts the text gathered at the cursor, with the character properties of the run, and empties it. */
    private static void insertRun(FormulaBuffer model, Slide editor, Cursor cursor, StringBuilder text, StateBlock2 chpx,
            CharacterStyle base) {
        if (text.length() > 0) {
            Cursor from = cursor.copy();
            editor.insertText(cursor, new TextBuffer3(text.toString()));
            // the text may have joined the run before it: it keeps none of that run's format
            ObjectList runs = CurrencySymbols.newEmptyList();
            Document.collectRuns(cursor.getNode().findBlockOwner(), from.getAbsoluteOffset(), cursor.getAbsoluteOffset(), runs);
            for (int i = 0; i < CurrencySymbols.sizeOrZero(runs); i++) {
                ((TextRunRecord3) CurrencySymbols.itemAtRaw(runs, i)).replaceRuler(null);
            }
            runs.release();
            CharacterStyle style = new CharacterStyle();
            if (chpx != null) {
                readCharacterStyle(base, model, editor, style, chpx.items);
            }
            editor.applyAttributes(from, cursor, style);
            style.release();
            from.release();
            text.setLength(0);
        }
    }

    /**
     * Inserts at the cursor the inline picture of a picture character whose run is special
     * (sprmCFSpec) and gives its location in the Data stream (sprmCPicLocation): the picture
     * header (PICF) there, its size and scale, and the image of its blip store entry.
     */
    private static void importPicture(FormulaBuffer model, Slide editor, Cursor cursor, StateBlock2 chpx) {
        TaggedValue3 special = chpx == null ? null : chpx.findByChar('\u0855');
        TaggedValue3 location = chpx == null ? null : chpx.findByChar('\u6A03');
        if (model.data == null || special == null || special.byteValue == 0 || location == null
                || location.intValue < 0 || location.intValue >= model.data.size()) {
            return;
        }
        ByteArrayStream in = new ByteArrayStream(model.data.getData(), model.data.size());
        in.position = location.intValue;
        ParagraphGroup picture = new ParagraphGroup();
        BlipStoreEntryRecord entry;
        if (picture.readFrom(in) && (entry = picture.findSpecial()) != null
                && entry.blip != null && entry.blip.childData != null) {
            Cell image = ShapeUtil.toPictureShape(entry.blip);
            image.width = (short) picture.paragraph.border.topLine;
            image.height = (short) picture.paragraph.border.leftLine;
            image.xScale = picture.paragraph.border.bottomLine;
            image.yScale = picture.paragraph.border.rightLine;
            cursor.move(editor.insertField(cursor, image).length());
            image.release();
        }
        picture.release();
        in.release();
    }

    /**
     * Writes the inline pictures of the document into a new model's Data stream, each as a
     * picture header (PICF) with its shape and blip store entry; each picture node keeps where.
     */
    public static void exportDrawings(FormulaBuffer model, Slide editor) {
        BufferStream data = new BufferStream(10240);
        ChunkWriter pictures = new ChunkWriter(data);
        editor.document.walk(pictures);
        pictures.release();
        if (data.position > 0) {
            if (model.data != null) {
                model.data.release();
            }
            model.data = data.detachBuffer();
        }
        data.release();
    }

    /**
     * Adds the drawn shape of floating, anchored at character position position, to a new model's
     * main document drawing: its type, place and size (twips), wrap, fill and line; the shape keeps
     * the record, as a picture does.
     */
    static void exportShape(FormulaBuffer model, int position, FloatingObject floating) {
        ConnectorShape drawn = (ConnectorShape) floating.getContent();
        ShapeTypeHolder type = new ShapeTypeHolder(ShapeType.msosptRectangle);
        ShapeUtil.matchPrimitive(ChartPartConverter.presetGeometry(ShapeNode3.getShapeType(drawn)), type);
        ShapeConverter shape = model.registerShape(type.shapeType, position, (short) Math.round(floating.getHPosition() * 1440),
                (short) Math.round(floating.getVPosition() * 1440), (short) Math.round(floating.getHWrapDistance() * 1440),
                (short) Math.round(floating.getVWrapDistance() * 1440),
                (byte) (floating.hRelativeTo == HorizontalRelativeTo._dhrt_margin ? 0 : floating.hRelativeTo == HorizontalRelativeTo._dhrt_page ? 1 : 2),
                (byte) (floating.vRelativeTo == VerticalRelativeTo._dvrt_margin ? 0 : floating.vRelativeTo == VerticalRelativeTo._dvrt_page ? 1 : 2));
        model.getRecord(model.shapePlex.entries.length - 1).modeC = Bits.toWrapCode(floating.wrapType);
        FillFormat fill = drawn.getInheritedFill();
        ShapeUtil.applyFillType(shape, fill == null ? FillType2._ft_empty : fill.fillType);
        if (fill != null) {
            Bits.setFillColor(shape, fill.unpackColor());
            Bits.setFillAlpha(shape, fill.getOpacity());
        }
        ShapeStyle line = drawn.lineStyleOrCreate();
        Bits.setLineVisible(shape, line.visible);
        Bits.setLineColor(shape, line.packColor());
        Bits.setLineOpacity(shape, line.opacity);
        Bits.setLineWidth(shape, line.width);
        Bits.setLineStyle(shape, line.lineStyle);
        Bits.setRotation(shape, drawn.rotation);
        drawn.parentGroup = shape;
    }

    /**
     * The document position where the text of character position cp went (see importText): for a
     * position that importText did not reach, the place after the text before it.
     */
    private static int documentPosition(FormulaBuffer model, int cp) {
        int k = Math.min(cp, model.positions.length - 1);
        while (k > 0 && model.positions[k] < 0) {
            k--;
        }
        return k < 0 || model.positions[k] < 0 ? 0 : model.positions[k] + (k < cp ? 1 : 0);
    }

    /**
     * After one position was inserted into the document at position, for the character at cp:
     * the text of the later characters moves on by one, and so do the bookmarks that
     * importHyperlinks gave the document (types 0, 1, ...) at or after it.
     */
    private static void shiftPositions(FormulaBuffer model, Slide editor, int cp, int position) {
        for (int k = cp + 1; k < model.positions.length; k++) {
            if (model.positions[k] >= 0) {
                model.positions[k]++;
            }
        }
        ListRecordState bookmark;
        for (int type = 0; (bookmark = editor.document.findListRecord(type)) != null; type++) {
            if (bookmark.getCount() >= position) {
                bookmark.setCount(bookmark.getCount() + 1);
            }
            if (bookmark.getOffset() > position || bookmark.getOffset() < bookmark.getCount()) {
                bookmark.setOffset(Math.max(bookmark.getOffset() + 1, bookmark.getCount()));
            }
        }
    }

    /** The count + 1 character positions (CPs) of a plex, at the stream's position. */
    private static int[] readPositions(ByteArrayStream table, int count) {
        int[] positions = new int[count + 1];
        for (int i = 0; i <= count; i++) {
            positions[i] = CurrencySymbols.readInt(table);
        }
        return positions;
    }

    /** The table stream that the model was read from, or null for a new model. */
    private static ByteArrayStream tableStream(FormulaBuffer model) {
        return model.settings == null || model.tableData == null || model.positions == null ? null
                : new ByteArrayStream(model.tableData.getData(), model.tableData.size());
    }

    /**
     * Makes the runs of one paragraph from position from up to to the result of a hyperlink field
     * with the link and the field's instructions, as a w:hyperlink of Word XML is read; with no
     * link, of a field of the type that its instructions name, as a w:fldSimple is read.
     */
    static void insertLink(Slide editor, int from, int to, Hyperlink2 link, String instructions) {
        ObjectList runs = CurrencySymbols.newEmptyList();
        Document.collectRuns(editor.document, from, to, runs);
        int count = CurrencySymbols.sizeOrZero(runs);
        DocNode paragraph = count == 0 ? null : ((DocNode) CurrencySymbols.itemAtRaw(runs, 0)).parent;
        for (int i = 1; i < count; i++) {
            if (((DocNode) CurrencySymbols.itemAtRaw(runs, i)).parent != paragraph) {
                paragraph = null;
            }
        }
        if (paragraph instanceof ParagraphNode) {
            FieldRun field = new FieldRun();
            paragraph.insertChild(field, ((DocNode) CurrencySymbols.itemAtRaw(runs, 0)).indexInParent());
            field.setInstruction(new TextBuffer3(instructions));
            if (link != null) {
                field.setFieldType(FieldType._ft_hyperlink);
                field.setLink(link);
            } else {
                field.parseField();
            }
            ParagraphNode result = field.getResultBlock();
            for (int i = 0; i < count; i++) {
                DocNode run = (DocNode) CurrencySymbols.itemAtRaw(runs, i);
                run.detachFromParent(false);
                result.insertChild(run, Integer.MAX_VALUE);
                run.release();
            }
            field.release();
            editor.document.invalidateRoot();
        }
        runs.release();
    }

    /**
     * Whether the instructions of a field other than a link name a type that a new model's field
     * table writes (fieldKind); the result of any other field is read as plain text.
     */
    static boolean isTypedField(String instructions) {
        return fieldKind(instructions) != 1;
    }

    /**
     * The field type ([MS-DOC] Flt) that the first word of a field's instructions names: PAGE 33,
     * PAGEREF 37, REF 3, DATE 31, TIME 32, NUMPAGES 26, FILENAME 29, AUTHOR 17 or TITLE 15; 1 for
     * any other.
     */
    static int fieldKind(String instructions) {
        int i = java.util.Arrays.asList("PAGE", "PAGEREF", "REF", "DATE", "TIME", "NUMPAGES", "FILENAME", "AUTHOR", "TITLE")
                .indexOf(instructions.trim().split("\\s+")[0]);
        return i < 0 ? 1 : new int[] {33, 37, 3, 31, 32, 26, 29, 17, 15}[i];
    }

    /**
     * The link of the instructions of a field, from position from up to to, when they are a
     * HYPERLINK field's: to its address (a URL, followed by #anchor when the \l switch names one
     * too), to the top of the document (\l "_top") or to a bookmark (\l); null for any other
     * field. Quoted arguments may hold doubled backslashes.
     */
    static Hyperlink2 parseHyperlink(char[] text, int from, int to) {
        java.util.List<String> words = new java.util.ArrayList<>();
        java.util.List<Boolean> quoted = new java.util.ArrayList<>();
        int i = from;
        while (i < to) {
            char c = text[i];
            if (c <= ' ') {
                i++;
                continue;
            }
            StringBuilder word = new StringBuilder();
            boolean inQuotes = c == '"';
            if (inQuotes) {
                i++;
                while (i < to && text[i] != '"') {
                    if (text[i] == '\\' && i + 1 < to && (text[i + 1] == '\\' || text[i + 1] == '"')) {
                        i++;
                    }
                    word.append(text[i++]);
                }
                i++;
            } else {
                while (i < to && text[i] > ' ') {
                    word.append(text[i++]);
                }
            }
            words.add(word.toString());
            quoted.add(inQuotes);
        }
        if (words.isEmpty() || !words.get(0).equalsIgnoreCase("HYPERLINK")) {
            return null;
        }
        String address = null;
        String anchor = null;
        for (int k = 1; k < words.size(); k++) {
            String word = words.get(k);
            boolean isSwitch = !quoted.get(k) && word.startsWith("\\");
            if (isSwitch && word.equalsIgnoreCase("\\l") && k + 1 < words.size()) {
                anchor = words.get(++k);
            } else if (isSwitch && (word.equalsIgnoreCase("\\o") || word.equalsIgnoreCase("\\t")) && k + 1 < words.size()) {
                k++;
            } else if (!isSwitch && address == null) {
                address = word;
            }
        }
        Hyperlink2 link = new Hyperlink2();
        if (address != null) {
            link.setHyperlinkType(HyperlinkAction._hyperlink_url);
            link.setActionLink(new TextBuffer3(anchor == null ? address : address + "#" + anchor));
        } else if ("_top".equals(anchor)) {
            link.setHyperlinkType(HyperlinkAction._hyperlink_top);
        } else if (anchor != null) {
            link.setHyperlinkType(HyperlinkAction._hyperlink_bookmark);
            link.setTargetLink(new TextBuffer3(anchor));
        } else {
            link.release();
            link = null;
        }
        return link;
    }

    /**
     * Reads the links of the main document: its bookmarks (SttbfBkmk with the starts in PlcfBkf
     * and the ends in PlcfBkl), which become the document's bookmarks, numbered from 0, and its
     * fields (in Plcfld): the result text of one whose instructions start with HYPERLINK becomes a
     * field with the link, that of a field of a type that isTypedField names a field with its
     * instructions.
     */
    public static void importHyperlinks(FormulaBuffer model, Slide editor) {
        ByteArrayStream table = tableStream(model);
        if (table == null) {
            return;
        }
        FileInfoBlock fib = model.settings;
        EntryListCodec names = new EntryListCodec();
        int[] starts = new int[0];
        int[] ends = new int[0];
        int[] endIndexes = new int[0];
        if (seekStore(fib, FileInfoBlock.STTBF_BKMK, table)) {
            names.readEntries(table);
        }
        if (seekStore(fib, FileInfoBlock.PLCF_BKF, table)) {
            int count = (fib.sizes[FileInfoBlock.PLCF_BKF] - 4) / 8;
            starts = readPositions(table, count);
            endIndexes = new int[count];
            for (int i = 0; i < count; i++) {
                endIndexes[i] = CurrencySymbols.readUnsignedShort(table);
                CurrencySymbols.readShort(table);
            }
        }
        if (seekStore(fib, FileInfoBlock.PLCF_BKL, table)) {
            ends = readPositions(table, fib.sizes[FileInfoBlock.PLCF_BKL] / 4 - 1);
        }
        int type = 0;
        int count = Math.min(CurrencySymbols.sizeOrZero(names.entries), endIndexes.length);
        for (int i = 0; i < count; i++) {
            IntArgRecord name = (IntArgRecord) CurrencySymbols.itemAtRaw(names.entries, i);
            if (endIndexes[i] < ends.length && starts[i] < fib.pageSize && name.text != null) {
                ListRecordState bookmark = new ListRecordState();
                bookmark.setRecordType(type++);
                bookmark.setPayload(name.text);
                bookmark.setCount(documentPosition(model, starts[i]));
                bookmark.setOffset(Math.max(documentPosition(model, ends[endIndexes[i]]), bookmark.getCount()));
                editor.document.addRecord(bookmark);
                bookmark.release();
            }
        }
        names.release();
        table.release();

        EntryPlex plex = model.fieldPlex;
        if (plex == null) {
            return;
        }
        int marks = plex.entries.length;
        int[] begins = new int[marks];
        int[] separators = new int[marks];
        int depth = 0;
        for (int i = 0; i < marks; i++) {
            int cp = plex.positions[i];
            char c = cp >= 0 && cp < model.characters.length ? model.characters[cp] : 0;
            if (c == '\u0013') {
                begins[depth] = cp;
                separators[depth] = -1;
                depth++;
            } else if (c == '\u0014' && depth > 0) {
                separators[depth - 1] = cp;
            } else if (c == '\u0015' && depth > 0) {
                depth--;
                if (separators[depth] != -1) {
                    String instructions = new String(model.characters, begins[depth] + 1, separators[depth] - begins[depth] - 1);
                    Hyperlink2 link = parseHyperlink(model.characters, begins[depth] + 1, separators[depth]);
                    if (link != null || isTypedField(instructions)) {
                        insertLink(editor, documentPosition(model, separators[depth]), documentPosition(model, cp), link, instructions);
                    }
                    if (link != null) {
                        link.release();
                    }
                }
            }
        }
    }

    /**
     * Reads the revision marks of the main document's runs, as a w:ins and a w:del are read: the
     * text of a run marked inserted (sprmCFRMarkIns) is an insertion (the run's textBody), the
     * text of a run marked deleted (sprmCFRMarkDel) deleted text (a TextBody3 with textBodyAlt)
     * in the run's place, which takes no position: the positions after it move back.
     */
    public static void importRevisions(FormulaBuffer model, Slide editor) {
        java.util.List<String> authors = new java.util.ArrayList<>();
        ByteArrayStream table = tableStream(model);
        if (table != null && seekStore(model.settings, FileInfoBlock.STTBF_RMARK, table)) {
            CurrencySymbols.readUnsignedShort(table);
            int entries = CurrencySymbols.readUnsignedShort(table);
            int extra = CurrencySymbols.readUnsignedShort(table);
            for (int i = 0; i < entries; i++) {
                StringBuilder name = new StringBuilder();
                for (int cch = CurrencySymbols.readUnsignedShort(table); cch > 0; cch--) {
                    name.append(CurrencySymbols.readChar(table));
                }
                authors.add(name.toString());
                table.position += extra;
            }
        }
        if (table != null) {
            table.release();
        }
        TextRuler ruler = new TextRuler(model);
        ruler.reset(0, 0, model.width);
        int end = Math.min(model.settings.pageSize, model.positions.length - 1);
        for (int cp = 0; cp < end; ) {
            int next = ruler.runEnd(cp, end);
            StateBlock2 chpx = ruler.runAt(cp);
            Bookmark insertion = readRevision(editor, chpx, FormulaBuffer.INSERTION_KEYS, authors);
            Bookmark deletion = readRevision(editor, chpx, FormulaBuffer.DELETION_KEYS, authors);
            // each paragraph's part of the run on its own, its paragraph or cell mark left out
            for (int from = cp, k = cp; (insertion != null || deletion != null) && k <= next; k++) {
                if (k < next && model.characters[k] != '\r' && model.characters[k] != '\u0007') {
                    continue;
                }
                int start = documentPosition(model, from), stop = documentPosition(model, k);
                from = k + 1;
                ObjectList runs = CurrencySymbols.newEmptyList();
                TextRange range = editor.createRange(start, stop);
                if (start < stop) {
                    Document.collectRuns(range.start.getNode().findBlockOwner(), start, stop, runs);
                }
                range.release();
                int removed = 0;
                for (int i = 0; i < CurrencySymbols.sizeOrZero(runs); i++) {
                    TextRunRecord3 run = (TextRunRecord3) CurrencySymbols.itemAtRaw(runs, i);
                    BaseShapeNode node = run;
                    if (deletion != null) {
                        node = new TextBody3();
                        ((TextBody3) node).setText(run.getText());
                        ((TextBody3) node).replaceRuler(run.ruler);
                        node.textBodyAlt = (Bookmark) deletion.retain();
                        DocNode parent = run.parent;
                        int at = run.indexInParent(), length = run.length();
                        parent.removeChildAt(at);
                        parent.insertChild(node, at);
                        node.release();
                        parent.updateLayout(start, -length, false, true);
                        removed += length;
                    }
                    node.textBody = insertion == null ? null : (Bookmark) insertion.retain();
                }
                runs.release();
                for (int i = k; removed > 0 && i < model.positions.length; i++) {
                    if (model.positions[i] >= 0) {
                        model.positions[i] -= removed;
                    }
                }
            }
            if (insertion != null) {
                insertion.release();
            }
            if (deletion != null) {
                deletion.release();
            }
            cp = next;
        }
        ruler.release();
    }

    /**
     * The revision that a run's keys (FormulaBuffer.INSERTION_KEYS or DELETION_KEYS) mark, as
     * FormulaBuffer.revisionSprms writes it: by the author that its ibst names among the authors
     * (SttbfRMark), at the time of its DTTM; null when the run is not marked so.
     */
    private static Bookmark readRevision(Slide editor, StateBlock2 chpx, char[] keys, java.util.List<String> authors) {
        TaggedValue3 mark = chpx == null ? null : chpx.findByChar(keys[0]);
        if (mark == null || mark.byteValue == 0) {
            return null;
        }
        Bookmark revision = new Bookmark();
        revision.init(editor);
        TaggedValue3 ibst = chpx.findByChar(keys[1]);
        TaggedValue3 dttm = chpx.findByChar(keys[2]);
        if (ibst != null && ibst.charValue < authors.size()) {
            revision.lastIndex = editor.findStyleIndex(new TextBuffer3(authors.get(ibst.charValue)));
        }
        if (dttm != null && dttm.intValue != 0) {
            java.util.Calendar time = java.util.Calendar.getInstance();
            time.clear();
            time.set((dttm.intValue >>> 20 & 0x1FF) + 1900, (dttm.intValue >>> 16 & 0xF) - 1, dttm.intValue >>> 11 & 0x1F,
                    dttm.intValue >>> 6 & 0x1F, dttm.intValue & 0x3F);
            revision.handle.date = time.getTime();
        }
        return revision;
    }

    /**
     * Reads the comments (annotations) of the main document: for each reference mark (PlcfandRef,
     * with its ATRD) a comment by the author that the ATRD names among the authors
     * (GrpXstAtnOwners), else by its initials, over the text of its bookmark (SttbfAtnBkmk with
     * PlcfAtnBkf and PlcfAtnBkl, found by the ATRD's tag) or at the mark, whose text is the
     * comment's text in the annotation story (PlcfandTxt), paragraphs ending with a break. The
     * comments go in from the last, each inserting its mark.
     */
    public static void importAnimations(FormulaBuffer model, Slide editor) {
        ByteArrayStream table = tableStream(model);
        if (table == null) {
            return;
        }
        FileInfoBlock fib = model.settings;
        if (!seekStore(fib, FileInfoBlock.PLCF_AND_REF, table)) {
            table.release();
            return;
        }
        int count = (fib.sizes[FileInfoBlock.PLCF_AND_REF] - 4) / 34;
        int[] references = readPositions(table, count);
        String[] initials = new String[count];
        int[] owners = new int[count];
        int[] tags = new int[count];
        for (int i = 0; i < count; i++) {
            int start = table.position;
            int cch = Math.min(CurrencySymbols.readUnsignedShort(table), 9);
            StringBuilder text = new StringBuilder();
            for (int k = 0; k < cch; k++) {
                text.append(CurrencySymbols.readChar(table));
            }
            initials[i] = text.toString();
            table.position = start + 20;
            owners[i] = CurrencySymbols.readShort(table);
            CurrencySymbols.readInt(table);
            tags[i] = CurrencySymbols.readInt(table);
        }
        int[] texts = new int[0];
        if (seekStore(fib, FileInfoBlock.PLCF_AND_TXT, table)) {
            texts = readPositions(table, fib.sizes[FileInfoBlock.PLCF_AND_TXT] / 4 - 1);
        }
        java.util.List<String> authors = new java.util.ArrayList<>();
        if (seekStore(fib, FileInfoBlock.GRP_XST_ATN_OWNERS, table)) {
            int end = table.position + fib.sizes[FileInfoBlock.GRP_XST_ATN_OWNERS];
            while (table.position + 2 <= end) {
                int cch = CurrencySymbols.readUnsignedShort(table);
                StringBuilder name = new StringBuilder();
                for (int k = 0; k < cch && table.position + 2 <= end; k++) {
                    name.append(CurrencySymbols.readChar(table));
                }
                authors.add(name.toString());
            }
        }
        int[] bookmarkTags = new int[0];
        int[] starts = new int[0];
        int[] endIndexes = new int[0];
        int[] ends = new int[0];
        if (seekStore(fib, FileInfoBlock.STTBF_ATN_BKMK, table)) {
            CurrencySymbols.readUnsignedShort(table);
            int entries = CurrencySymbols.readUnsignedShort(table);
            int extra = CurrencySymbols.readUnsignedShort(table);
            bookmarkTags = new int[entries];
            for (int i = 0; i < entries; i++) {
                table.position += 2 * CurrencySymbols.readUnsignedShort(table);
                int start = table.position;
                CurrencySymbols.readShort(table);
                bookmarkTags[i] = CurrencySymbols.readInt(table);
                table.position = start + extra;
            }
        }
        if (seekStore(fib, FileInfoBlock.PLCF_ATN_BKF, table)) {
            int marks = (fib.sizes[FileInfoBlock.PLCF_ATN_BKF] - 4) / 8;
            starts = readPositions(table, marks);
            endIndexes = new int[marks];
            for (int i = 0; i < marks; i++) {
                endIndexes[i] = CurrencySymbols.readUnsignedShort(table);
                CurrencySymbols.readShort(table);
            }
        }
        if (seekStore(fib, FileInfoBlock.PLCF_ATN_BKL, table)) {
            ends = readPositions(table, fib.sizes[FileInfoBlock.PLCF_ATN_BKL] / 4 - 1);
        }
        table.release();

        // the annotation story follows the main document, the footnotes and the headers
        int story = fib.counts[3] + fib.counts[4] + fib.counts[5];
        for (int i = count - 1; i >= 0; i--) {
            int cp = references[i];
            if (cp < 0 || cp >= fib.pageSize) {
                continue;
            }
            StringBuilder text = new StringBuilder();
            for (int k = story + (i + 1 < texts.length ? texts[i] : 0);
                    i + 1 < texts.length && k < story + texts[i + 1] && k < model.characters.length; k++) {
                char c = model.characters[k];
                if (c == '\r' || c == '\u0007' || c == '\u000B') {
                    text.append('\r');
                } else if (c == '\t' || c >= ' ') {
                    text.append(c);
                }
            }
            while (text.length() > 0 && text.charAt(text.length() - 1) == '\r') {
                text.setLength(text.length() - 1);
            }
            int position = documentPosition(model, cp);
            int from = position;
            for (int b = 0; b < bookmarkTags.length && b < endIndexes.length; b++) {
                if (bookmarkTags[b] == tags[i] && tags[i] != -1 && endIndexes[b] < ends.length) {
                    from = Math.min(documentPosition(model, starts[b]), position);
                    break;
                }
            }
            TextRange range = editor.createRange(from, position);
            FormulaCell comment = editor.document.addComment(range, new TextBuffer3(text.toString()));
            range.release();
            String author = owners[i] >= 0 && owners[i] < authors.size() ? authors.get(owners[i]) : initials[i];
            comment.sheetIndex = editor.findStyleIndex(new TextBuffer3(author));
            shiftPositions(model, editor, cp, position);
        }
    }

    /**
     * Applies the settings of the document properties (Dop) that the document's pages and
     * editing follow: different headers and footers on even and odd pages (fFacingPages) and
     * whether changes are tracked (fRevMarking).
     */
    public static void importTransforms(FormulaBuffer model, Slide editor) {
        BufferedRecord dop = model.versioned == null ? null : model.versioned.parser;
        if (dop != null) {
            editor.document.setEvenOdd(dop.enabled);
            editor.setHiddenFlag(dop.compressed);
        }
    }

    /** The shape container with the shape id spid among the shapes of a group, or null. */
    private static ShapeContainer findShape(ShapeChildList group, int spid) {
        int count = group == null ? 0 : CurrencySymbols.sizeOrZero(group.children3);
        for (int i = 0; i < count; i++) {
            DrawingRecord2 child = ((ShapeItem) CurrencySymbols.itemAtRaw(group.children3, i)).child;
            ShapeContainer found = null;
            if (child instanceof ShapeContainer) {
                ShapeContainer shape = (ShapeContainer) child;
                found = shape.shapeData != null && shape.shapeData.value == spid ? shape : null;
            } else if (child instanceof ShapeChildList) {
                found = findShape((ShapeChildList) child, spid);
            }
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The blip of the blip store entry with number pib (from 1): the one that the entry holds, or
     * the one read from the WordDocument stream where the entry says (foDelay); null when there is
     * none of a known kind. A blip read anew is the caller's to release.
     */
    static ShapeRecord5 readBlip(FormulaBuffer model, int pib, ObjectHolder4 entry) {
        DrawingGroup store = model.drawings.header.fill;
        if (store == null || pib < 1 || pib > CurrencySymbols.sizeOrZero(store.children8)) {
            return null;
        }
        BlipStoreEntryRecord record = (BlipStoreEntryRecord) ((DrawingChild) CurrencySymbols.itemAtRaw(store.children8, pib - 1)).child;
        entry.value = record;
        if (record.blip != null) {
            return (ShapeRecord5) record.blip.retain();
        }
        RangeRefHolder delayed = pib - 1 < CurrencySymbols.sizeOrZero(model.drawings.blipRefs)
                ? (RangeRefHolder) CurrencySymbols.itemAtRaw(model.drawings.blipRefs, pib - 1) : null;
        if (delayed == null || delayed.cellNode == null) {
            return null;
        }
        ByteArrayStream in = new ByteArrayStream(delayed.cellNode.getData(), delayed.cellNode.size());
        DrawingRecord3 header = new DrawingRecord3();
        header.readFrom(in);
        ShapeRecord5 blip = null;
        switch (header.recordType) {
            case '\uF01A': blip = new ShapeVariantB(); break;
            case '\uF01B': blip = new ShapeVariantG(); break;
            case '\uF01C': blip = new ShapeVariantD(); break;
            case '\uF01D':
            case '\uF02A': blip = new ShapeVariantC(); break;
            case '\uF01E': blip = new ShapeVariantE(); break;
            case '\uF01F': blip = new ShapeVariantA(); break;
            case '\uF029': blip = new ShapeVariantF(); break;
            default: break;
        }
        if (blip != null) {
            blip.setHeader(header);
            if (!blip.readBody(in) || blip.childData == null) {
                blip.release();
                blip = null;
            }
        }
        header.release();
        in.release();
        return blip;
    }

    /**
     * Reads the floating pictures of the main document: for each shape anchor (FSPA) whose shape
     * in the main document's drawing is a picture (its pib names a blip store entry), a floating
     * picture at the anchor's place in the text, at the anchor's bounds (twips) from the margin,
     * the page or the column (bx) and the margin, the page or the paragraph (by); the picture keeps
     * its shape and blip store entry. The pictures go in in text order, each taking one position;
     * the anchor keeps its bounds and bases, which placing the picture writes again. A shape of a
     * preset type that holds no picture is read as a drawn shape (importShape).
     */
    public static void importObjects(FormulaBuffer model, Slide editor) {
        EntryPlex plex = model.shapePlex;
        if (plex == null || model.drawings == null || model.positions == null) {
            return;
        }
        ChartPart drawing = null;
        for (int i = 0; i < CurrencySymbols.sizeOrZero(model.drawings.shapes) && drawing == null; i++) {
            FlaggedRecord2 held = (FlaggedRecord2) CurrencySymbols.itemAtRaw(model.drawings.shapes, i);
            drawing = held.flag == 0 ? held.payload : null;
        }
        if (drawing == null) {
            return;
        }
        for (int i = 0; i < plex.entries.length; i++) {
            FormatRecord3 anchor = (FormatRecord3) plex.entries[i];
            int cp = plex.positions[i];
            ShapeContainer shape = findShape(drawing.props, anchor.version);
            PropertyEntry pib;
            // a drawn shape of a preset type; not a group or a freeform (msosptNotPrimitive)
            if (cp >= 0 && cp < model.settings.pageSize && shape instanceof ShapeConverter && shape.shapeData != null
                    && ShapeType.fromCode(shape.shapeData.header.instance) != ShapeType.msosptNotPrimitive
                    && (shape.properties == null || shape.properties.findChild((char) 0x0104) == null)) {
                importShape(model, editor, (ShapeConverter) shape, anchor, cp);
                continue;
            }
            if (cp < 0 || cp >= model.settings.pageSize || shape == null || shape.properties == null
                    || (pib = shape.properties.findChild((char) 0x0104)) == null) {
                continue;
            }
            ObjectHolder4 entry = new ObjectHolder4();
            ShapeRecord5 blip = readBlip(model, pib.size, entry);
            if (blip != null) {
                IntQuad bounds = anchor.payload;
                int left = bounds.first;
                int top = bounds.second;
                int right = bounds.third;
                int bottom = bounds.fourth;
                byte bx = base(shape, (char) 0x0390, anchor.modeA);
                byte by = base(shape, (char) 0x0392, anchor.modeB);
                Cell image = ShapeUtil.toPictureShape(blip);
                int position = documentPosition(model, cp);
                Cursor cursor = editor.getLineAt(position);
                ShapeNode2 host = editor.document.insertTimedShape(cursor, left / 1440.0, top / 1440.0,
                        (right - left) / 1440.0, (bottom - top) / 1440.0, image);
                FloatingObject floating = host.textInfo;
                placeAtAnchor(floating, anchor, left, top, right, bottom, bx, by);
                if (floating.getContent() instanceof PictureShape) {
                    PictureShape picture = (PictureShape) floating.getContent();
                    picture.parentGroup = shape;
                    picture.mask = (BlipStoreEntryRecord) entry.value;
                }
                cursor.release();
                image.release();
                blip.release();
                shiftPositions(model, editor, cp, position);
            }
            entry.setValue(null);
            entry.release();
        }
    }

    /**
     * Reads a drawn shape (one without picture) of the main document as importObjects reads a
     * floating picture: the shape that its record makes (ShapeConverter), with its fill and line,
     * floating at the anchor's bounds from the bases that the shape (base) or else the anchor
     * names; the shape keeps its record.
     */
    private static void importShape(FormulaBuffer model, Slide editor, ShapeConverter record, FormatRecord3 anchor, int cp) {
        ShapeRenderer renderer = new ShapeRenderer(editor.highlight);
        record.visitBody(renderer);
        ConnectorShape drawn = renderer.current;
        if (drawn != null) {
            IntQuad bounds = anchor.payload;
            int left = bounds.first;
            int top = bounds.second;
            int right = bounds.third;
            int bottom = bounds.fourth;
            byte bx = base(record, (char) 0x0390, anchor.modeA);
            byte by = base(record, (char) 0x0392, anchor.modeB);
            int position = documentPosition(model, cp);
            Cursor cursor = editor.getLineAt(position);
            placeAtAnchor(editor.document.insertShapeNode(drawn, null, cursor, left / 1440.0, top / 1440.0,
                    (right - left) / 1440.0, (bottom - top) / 1440.0).textInfo, anchor, left, top, right, bottom, bx, by);
            cursor.release();
            shiftPositions(model, editor, cp, position);
        }
        renderer.release();
    }

    /**
     * The base that the shape's posrelh (0x0390) or posrelv (0x0392) names, where the shape gives
     * it, in place of the anchor's (bx or by).
     */
    private static byte base(ShapeContainer shape, char property, byte anchored) {
        PropertyEntry posrel = shape.extendedData == null ? null : shape.extendedData.findChild(property);
        return posrel == null ? anchored : (byte) Math.min(posrel.size, 2);
    }

    /**
     * Places floating, just inserted at the anchor's bounds, from the anchor's bases (bx: the
     * margin, the page or the column; by: the margin, the page or the paragraph) with the
     * anchor's wrap (wr, as Bits.toWrapCode writes it), and writes the bounds and bases back into
     * the anchor, which inserting wrote again.
     */
    private static void placeAtAnchor(FloatingObject floating, FormatRecord3 anchor, int left, int top, int right, int bottom,
            byte bx, byte by) {
        byte wr = anchor.modeC;
        floating.wrapType = wr == 1 ? WrapType2._wt_above_below : wr == 3 ? WrapType2._wt_none
                : wr == 4 ? WrapType2._wt_wrap_tight : wr == 5 ? WrapType2._wt_wrap_through : WrapType2._wt_wrap_square;
        floating.hRelativeTo = bx == 0 ? HorizontalRelativeTo._dhrt_margin
                : bx == 1 ? HorizontalRelativeTo._dhrt_page : HorizontalRelativeTo._dhrt_column;
        floating.vRelativeTo = by == 0 ? VerticalRelativeTo._dvrt_margin
                : by == 1 ? VerticalRelativeTo._dvrt_page : VerticalRelativeTo._dvrt_paragraph;
        IntQuad bounds = anchor.payload;
        bounds.first = left;
        bounds.second = top;
        bounds.third = right;
        bounds.fourth = bottom;
        anchor.modeA = bx;
        anchor.modeB = by;
    }

    /**
     * Gives each section of the document the page layout of the section of the model with the
     * same index: page size, margins, header and footer distances, gutter and columns, in inches,
     * and a first page of its own (a section property that is not set has its Word default).
     */
    public static void importLayout(FormulaBuffer model, Slide editor) {
        int count = Math.min(CurrencySymbols.sizeOrZero(model.sections), editor.document.childCount());
        for (int i = 0; i < count; i++) {
            ExpressionList sepx = (ExpressionList) CurrencySymbols.itemAtRaw(model.sections, i);
            Sheet sheet = (Sheet) editor.document.childAt(i);
            DoubleFlagRecord range = sheet.ensureRange();
            range.first = sectionValue(sepx, '\uB01F', 12240) / 1440.0;
            range.second = sectionValue(sepx, '\uB020', 15840) / 1440.0;
            sheet.scaleX = sectionValue(sepx, '\uB017', 720) / 1440.0;
            sheet.scaleY = sectionValue(sepx, '\uB018', 720) / 1440.0;
            sheet.spacing = sectionValue(sepx, '\uB025', 0) / 1440.0;
            ParagraphSpacing margins = sheet.ensureCursor();
            margins.setSpaceBefore(sectionValue(sepx, '\uB021', 1800) / 1440.0);
            margins.setSpaceAfter(sectionValue(sepx, '\uB022', 1800) / 1440.0);
            margins.setLineSpacing(Math.abs(sectionValue(sepx, '\u9023', 1440)) / 1440.0, false);
            margins.setIndent(Math.abs(sectionValue(sepx, '\u9024', 1440)) / 1440.0, false);
            sheet.advanceCursor();
            sheet.count = Math.max(sectionValue(sepx, '\u500B', 0) + 1, 1);
            sheet.ratio = sectionValue(sepx, '\u900C', 720) / 1440.0;
            sheet.dirty = sectionValue(sepx, '\u3019', 0) != 0;
            sheet.flipped = sectionValue(sepx, '\u300A', 0) != 0;
        }
    }

    /**
     * Adds to style, the properties of the mark that ends row, the table sprms of the row: the
     * mark is in a table (sprmPFInTable) at the row's nesting depth (sprmPItap) and ends a row
     * (sprmPFTtp, or sprmPFInnerTableCell and sprmPFInnerTtp for a nested table), then the cell
     * boundaries in twips (sprmTDefTable), the height (sprmTDyaRowHeight, at least that height),
     * and whether the row may not split and repeats as a header (sprmTFCantSplit,
     * sprmTTableHeader).
     */
    public static void applyRowStyle(ParagraphStyle style, TableRow3 row) {
        int depth = row.depth();
        CurrencySymbols.addItem(style.items, new TaggedValue3().setByteValue('\u2416', (byte) 1), false);
        CurrencySymbols.addItem(style.items, new TaggedValue3().setIntValue('\u6649', depth), false);
        if (depth > 1) {
            CurrencySymbols.addItem(style.items, new TaggedValue3().setByteValue('\u244B', (byte) 1), false);
            CurrencySymbols.addItem(style.items, new TaggedValue3().setByteValue('\u244C', (byte) 1), false);
        } else {
            CurrencySymbols.addItem(style.items, new TaggedValue3().setByteValue('\u2417', (byte) 1), false);
        }

        int cells = row.childCount();
        if (cells > 0) {
            // The operand: cb (2 bytes), itcMac and itcMac + 1 boundaries (2 bytes each); without
            // cell descriptors (TC80) every cell takes the default ones. The value is stored as
            // the length byte (the low byte of cb) and the bytes after it, led by the high byte of
            // cb.
            int rest = 1 + (cells + 1) * 2;
            int length = rest + 1;
            byte[] operand = new byte[length];
            operand[0] = (byte) ((length >>> 8) & 255);
            operand[1] = (byte) cells;
            int at = 2;
            int boundary = 0;
            for (int i = 0; i <= cells; i++) {
                if (i > 0) {
                    boundary += ((TableCell3) row.childAt(i - 1)).applyVisibleToSelf(true);
                }
                operand[at] = (byte) boundary;
                operand[at + 1] = (byte) (boundary >>> 8);
                at += 2;
            }
            CurrencySymbols.addItem(style.items, new TaggedValue3().setValue('\uD608', operand, (char) length), false);
        }

        if (row.rowHeight != 0.0) {
            double twips = row.rowHeight * 1440.0;
            char height = (char) (int) (twips < 0.0 ? twips - 0.5 : twips + 0.5);
            CurrencySymbols.addItem(style.items, new TaggedValue3().setCharValue('\u9407', height), false);
        }
        CurrencySymbols.addItem(style.items, new TaggedValue3().setByteValue('\u3403', (byte) (row.cantSplit ? 1 : 0)), false);
        CurrencySymbols.addItem(style.items, new TaggedValue3().setByteValue('\u3404', (byte) (row.repeatHeader ? 1 : 0)), false);
    }

    /** The value of a section sprm (16-bit values signed), or the default when the section has none. */
    private static int sectionValue(ExpressionList sepx, char key, int otherwise) {
        TaggedValue3 prl = sepx.findByChar(key);
        int value = otherwise;
        if (prl != null) {
            switch (prl.valueType) {
                case 1: value = prl.byteValue; break;
                case 2: value = (short) prl.charValue; break;
                case 4: value = prl.intValue; break;
                default: break;
            }
        }
        return value;
    }

    /** Stream offset where a document that a new model writes has its text (fcMin). */
    private static final int TEXT_OFFSET = 0x400;

    /**
     * Writes the File Information Block of a new document at the start of the WordDocument stream
     * (the Word 97 layout, with its counts and store locations zero until the document is
     * written) and pads the stream to where the text starts.
     */
    public static void exportProperties(Slide editor, BufferStream stream) {
        FileInfoBlock fib = new FileInfoBlock();
        fib.writeNew(stream);
        fib.release();
        stream.skipBytes(TEXT_OFFSET - stream.position);
    }

    /**
     * Gives a new model the FIB of a new document and document properties (Dop) with the
     * document's editing time (tmEdited, in minutes) and gutter position.
     */
    public static void exportDefaults(FormulaBuffer model, Slide editor) {
        if (model.settings != null) {
            model.settings.release();
        }
        model.settings = new FileInfoBlock();
        if (model.versioned != null) {
            model.versioned.release();
        }
        model.versioned = new VersionedProperties();
        model.versioned.parser.sizeA = (int) Math.round(editor.getDuration() * 1440.0);
        model.versioned.parser.tail = editor.isValidFlag();
    }

    /** A style definition built anew. */
    private static StyleRecord6 newStyle(int sti, int styleType, int baseIndex, int nextIndex, String name) {
        StyleRecord6 style = new StyleRecord6();
        style.sti = sti;
        style.styleType = styleType;
        style.baseIndex = baseIndex;
        style.nextIndex = nextIndex;
        style.name = new TextBuffer3(name);
        return style;
    }

    /** Puts the paragraph style "Normal" (istd 0, sti 0) into the model's style sheet. */
    public static void addDefaultParagraphStyle(FormulaBuffer model) {
        StyleRecord6 style = newStyle(0, 1, 0x0FFF, 0, "Normal");
        CurrencySymbols.setItemAt(model.shapeProps, style, 0);
        style.release();
    }

    /** Puts the character style "Default Paragraph Font" (istd 10, sti 65) into the model's style sheet. */
    public static void addDefaultCharacterStyle(FormulaBuffer model) {
        StyleRecord6 style = newStyle(65, 2, 0x0FFF, 10, "Default Paragraph Font");
        CurrencySymbols.setItemAt(model.shapeProps, style, 10);
        style.release();
    }

    /** The index of a font in the model's font table; a font not there yet is added (a TrueType font of variable pitch). */
    static int addFont(FormulaBuffer model, TextBuffer3 name) {
        if (model.fonts == null) {
            model.fonts = new BlobEntryCodec();
        }
        int index = model.fonts.findEntry(name);
        if (index == -1) {
            FontInfoRecord font = new FontInfoRecord();
            font.text = (TextBuffer3) name.retain();
            font.firstChar = (char) 2;           // prq: variable pitch
            font.flag = true;                    // fTrueType
            font.shortValue = 400;               // wWeight
            font.extraBytes = new byte[24];      // fs
            index = CurrencySymbols.addItem(model.fonts.entries, font, false);
        }
        return index;
    }

    /** Collects into a model's font table the fonts that the text runs of a document use. */
    private static final class FontCollector extends LayoutElement {
        private final FormulaBuffer model;

        FontCollector(FormulaBuffer model) {
            this.model = model;
        }

        @Override
        public void visitRow(BaseShapeNode node, int index) {
            if (node instanceof TextRunBase) {
                CharacterStyle style = ((TextRunBase) node).getCharacterStyle(true);
                ObjectHolder4 font = new ObjectHolder4();
                TextBuffer3 name;
                if (style != null && style.fetchFont(font, false)
                        && !CurrencySymbols.isLengthZero(name = font.takeText())) {
                    addFont(this.model, name);
                    name.release();
                }
                font.release();
            }
        }
    }

    /**
     * Exports the text of the document into a new model: its characters (the main document),
     * the character runs into chpxs and the paragraphs into papxs (CHPX and PAPX by stream offset, the
     * text starting at TEXT_OFFSET, 8-bit when no character needs more), the fonts, the fields,
     * the lists and for each section of the document its break kind and page layout as section
     * sprms.
     */
    public static void exportText(FormulaBuffer model, Slide editor, NodeArray chpxs, NodeArray papxs) {
        TextLengthCounter counter = new TextLengthCounter();
        editor.document.walk(counter);
        boolean wide = counter.hasWideChar;
        int length = counter.charCount;
        byte[] bytes = new byte[length * (wide ? 2 : 1)];
        TextCharWriter writer = new TextCharWriter(wide, bytes);
        editor.document.walk(writer);
        writer.release();
        counter.release();
        model.characters = new char[length];
        for (int i = 0; i < length; i++) {
            model.characters[i] = wide ? (char) ((bytes[2 * i] & 0xFF) | (bytes[2 * i + 1] & 0xFF) << 8)
                    : (char) (bytes[i] & 0xFF);
        }
        model.width = length;
        model.settings.pageSize = length;
        model.settings.counts[3] = length;

        FontCollector fonts = new FontCollector(model);
        editor.document.walk(fonts);
        fonts.release();
        if (model.fonts == null) {
            model.fonts = new BlobEntryCodec();
        }

        FormulaEmitter runs = new FormulaEmitter(model, (ObjectList) chpxs, TEXT_OFFSET, wide, model.fonts);
        editor.document.walk(runs);
        runs.release();
        ParagraphVisitor paragraphs = new ParagraphVisitor((ObjectList) papxs, TEXT_OFFSET, wide);
        editor.document.walk(paragraphs);
        paragraphs.release();

        FieldCounter fields = new FieldCounter();
        editor.document.walk(fields);
        if (fields.count > 0) {
            model.fieldPlex = new EntryPlex(fields.count * 3);
            FieldOffsetVisitor marks = new FieldOffsetVisitor(model);
            editor.document.walk(marks);
            marks.release();
            model.fieldPlex.positions[fields.count * 3] = length;
        }
        fields.release();

        BulletListBuilder lists = new BulletListBuilder(model);
        editor.document.walk(lists);
        lists.release();

        if (model.sections == null) {
            model.sections = CurrencySymbols.newEmptyList();
        }
        // each section's span in the characters written: the counter over the section counts its mark
        // (12) and the fields' marks and instructions, which the model's positions leave out
        for (int i = 0, start = 0; i < editor.document.childCount(); i++) {
            Sheet sheet = (Sheet) editor.document.childAt(i);
            TextLengthCounter written = new TextLengthCounter();
            sheet.visit(1, i, editor.document.childCount(), written);
            ExpressionList sepx = new ExpressionList(start, i < editor.document.childCount() - 1 ? start += written.charCount : length);
            written.release();
            DoubleFlagRecord page = sheet.getRange();
            ParagraphSpacing margins = sheet.getCursor();
            ObjectList items = sepx.items;
            CurrencySymbols.addItem(items, new TaggedValue3().setByteValue('\u3009', ShapeUtil.toSectionCode(sheet.pageType)), false);
            CurrencySymbols.addItem(items, new TaggedValue3().setCharValue('\uB01F', (char) twips(page.first)), false);
            CurrencySymbols.addItem(items, new TaggedValue3().setCharValue('\uB020', (char) twips(page.second)), false);
            CurrencySymbols.addItem(items, new TaggedValue3().setCharValue('\uB021', (char) twips(margins.getSpaceBefore())), false);
            CurrencySymbols.addItem(items, new TaggedValue3().setCharValue('\uB022', (char) twips(margins.getSpaceAfter())), false);
            CurrencySymbols.addItem(items, new TaggedValue3().setCharValue('\u9023', (char) twips(margins.getLineSpacing())), false);
            CurrencySymbols.addItem(items, new TaggedValue3().setCharValue('\u9024', (char) twips(margins.getIndent())), false);
            if (sheet.scaleX != 0) {
                CurrencySymbols.addItem(items, new TaggedValue3().setCharValue('\uB017', (char) twips(sheet.scaleX)), false);
            }
            if (sheet.scaleY != 0) {
                CurrencySymbols.addItem(items, new TaggedValue3().setCharValue('\uB018', (char) twips(sheet.scaleY)), false);
            }
            if (sheet.spacing != 0) {
                CurrencySymbols.addItem(items, new TaggedValue3().setCharValue('\uB025', (char) twips(sheet.spacing)), false);
            }
            if (sheet.count > 1) {
                CurrencySymbols.addItem(items, new TaggedValue3().setCharValue('\u500B', (char) (sheet.count - 1)), false);
                CurrencySymbols.addItem(items, new TaggedValue3().setCharValue('\u900C', (char) twips(sheet.ratio)), false);
            }
            CurrencySymbols.addItem(model.sections, sepx, false);
            page.release();
            margins.release();
        }
    }

    /** Inches in twips, rounded half away from zero. */
    private static int twips(double inches) {
        double value = inches * 1440.0;
        return (int) (value < 0 ? value - 0.5 : value + 0.5);
    }

    /** A document without fonts gets Times New Roman, so that the default font index (0) names a font. */
    public static void buildFontTable(FormulaBuffer model) {
        if (CurrencySymbols.sizeOrZero(model.fonts.entries) == 0) {
            TextBuffer3 name = new TextBuffer3("Times New Roman");
            addFont(model, name);
            name.release();
        }
    }

    /**
     * Completes the style sheet of a new model: the slots of the fixed style indexes (0 to 14)
     * exist, and when the document has lists, the paragraph style "List Paragraph" that list
     * paragraphs refer to (istd 30, sti 179, indented 720 twips) is there.
     */
    public static void buildStyleSheet(FormulaBuffer model) {
        while (CurrencySymbols.sizeOrZero(model.shapeProps) < 15) {
            CurrencySymbols.addItem(model.shapeProps, null, false);
        }
        if (CurrencySymbols.sizeOrZero(model.seriesStyles.bullets) > 0
                && (CurrencySymbols.sizeOrZero(model.shapeProps) <= 30 || CurrencySymbols.itemAtRaw(model.shapeProps, 30) == null)) {
            StyleRecord6 style = newStyle(179, 1, 0, 30, "List Paragraph");
            CurrencySymbols.addItem(style.paragraphProps, new TaggedValue3().setCharValue('\u840F', (char) 720), false);
            CurrencySymbols.addItem(style.paragraphProps, new TaggedValue3().setCharValue('\u845E', (char) 720), false);
            CurrencySymbols.setItemAt(model.shapeProps, style, 30);
            style.release();
        }
    }

    /**
     * Completes the sections of a new model so that they cover the main text: each starts where
     * the one before ends, the last ends at the end of the text, and a document without sections
     * gets one with Word's default layout.
     */
    public static void buildSectionTable(FormulaBuffer model) {
        if (model.sections == null) {
            model.sections = CurrencySymbols.newEmptyList();
        }
        int count = CurrencySymbols.sizeOrZero(model.sections);
        if (count == 0) {
            CurrencySymbols.addItem(model.sections, new ExpressionList(0, model.width), false);
            count = 1;
        }
        int start = 0;
        for (int i = 0; i < count; i++) {
            ExpressionList section = (ExpressionList) CurrencySymbols.itemAtRaw(model.sections, i);
            section.startRow = start;
            if (i == count - 1 || section.endRow > model.width) {
                section.endRow = model.width;
            }
            start = section.endRow;
        }
    }

    /** The index of the style of the model named as the format, or -1. */
    private static int styleIndex(FormulaBuffer model, ChartFormat format) {
        int count = CurrencySymbols.sizeOrZero(model.shapeProps);
        for (int i = 0; format != null && i < count; i++) {
            StyleRecord6 style = (StyleRecord6) CurrencySymbols.itemAtRaw(model.shapeProps, i);
            if (style != null && CurrencySymbols.isSameText(style.name, format.getName())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Exports the formats of the document of the given kind (TextStyleType.BODY for paragraph
     * styles, LATIN for character styles) as style definitions: a format named as a style that is
     * there already gives that style its properties, any other is added after the fixed styles.
     */
    private static void exportStyles(FormulaBuffer model, Slide editor, int type) {
        ObjectList formats = editor.document.getChildren();
        int count = CurrencySymbols.sizeOrZero(formats);
        for (int i = 0; i < count; i++) {
            ChartFormat format = (ChartFormat) CurrencySymbols.itemAtRaw(formats, i);
            if (format.type != type) {
                continue;
            }
            int index = styleIndex(model, format);
            StyleRecord6 style;
            if (index == -1) {
                style = newStyle(0x0FFE, type == TextStyleType.BODY ? 1 : 2, 0x0FFF, 0,
                        CurrencySymbols.lengthOrZero(format.getName()) == 0 ? "Style" : format.getName().toString());
                index = Math.max(CurrencySymbols.sizeOrZero(model.shapeProps), 31);
                style.nextIndex = type == TextStyleType.BODY ? index : 0;
                CurrencySymbols.setItemAt(model.shapeProps, style, index);
                style.release();
            } else {
                style = (StyleRecord6) CurrencySymbols.itemAtRaw(model.shapeProps, index);
            }
            int base = styleIndex(model, format.getParent());
            if (base != -1 && base != index) {
                style.baseIndex = base;
            } else if (index != 0 && index != 10) {
                style.baseIndex = type == TextStyleType.BODY ? 0 : 10;
            }
            if (type == TextStyleType.BODY && format.getParagraphNode() != null) {
                paragraphSprms(format.getParagraphNode(), style.paragraphProps);
            }
            if (format.getCharacterStyle() != null) {
                characterSprms(model, format.getCharacterStyle(), style.characterProps);
            }
        }
    }

    /** Exports the paragraph styles of the document into the model's style sheet. */
    public static void exportParagraphStyles(FormulaBuffer model, Slide editor) {
        exportStyles(model, editor, TextStyleType.BODY);
    }

    /** Exports the character styles of the document into the model's style sheet. */
    public static void exportCharacterStyles(FormulaBuffer model, Slide editor) {
        exportStyles(model, editor, TextStyleType.LATIN);
    }

    /**
     * The paragraph sprms of paragraph properties: alignment, left and right indent, first-line
     * indent, space before and after, and line spacing, in twips.
     */
    private static void paragraphSprms(ParagraphProperties4 props, ObjectList out) {
        if ((props.flags & 1) != 0) {
            byte jc = (byte) (props.alignment == TextAlignment2._ta_center ? 1
                    : props.alignment == TextAlignment2._ta_right ? 2
                    : props.alignment == TextAlignment2._ta_justified ? 3
                    : props.alignment == TextAlignment2._ta_distributed ? 4 : 0);
            CurrencySymbols.addItem(out, new TaggedValue3().setByteValue('\u2403', jc), false);
            CurrencySymbols.addItem(out, new TaggedValue3().setByteValue('\u2461', jc), false);
        }
        DoubleHolder indent = new DoubleHolder(0.0);
        if ((props.flags & 2) != 0 && props.readIndent(indent, false)) {
            CurrencySymbols.addItem(out, new TaggedValue3().setCharValue('\u8411', (char) twips(indent.value)), false);
            CurrencySymbols.addItem(out, new TaggedValue3().setCharValue('\u8460', (char) twips(indent.value)), false);
        }
        ParagraphSpacing spacing = props.spacing;
        if (spacing != null) {
            char flags = spacing.getFlags();
            if ((flags & 1) != 0) {
                CurrencySymbols.addItem(out, new TaggedValue3().setCharValue('\u840F', (char) twips(spacing.getSpaceBefore())), false);
                CurrencySymbols.addItem(out, new TaggedValue3().setCharValue('\u845E', (char) twips(spacing.getSpaceBefore())), false);
            }
            if ((flags & 2) != 0) {
                CurrencySymbols.addItem(out, new TaggedValue3().setCharValue('\u840E', (char) twips(spacing.getSpaceAfter())), false);
                CurrencySymbols.addItem(out, new TaggedValue3().setCharValue('\u845D', (char) twips(spacing.getSpaceAfter())), false);
            }
            if ((flags & 4) != 0) {
                CurrencySymbols.addItem(out, new TaggedValue3().setCharValue('\uA413', (char) twips(spacing.getLineSpacing())), false);
            }
            if ((flags & 8) != 0) {
                CurrencySymbols.addItem(out, new TaggedValue3().setCharValue('\uA414', (char) twips(spacing.getIndent())), false);
            }
        }
        LineSpacingProperty line = props.lineSpacing;
        if (line != null) {
            int lspd;
            if (line.spacingRule == LineSpacingKind._line_spacing_multiplier) {
                lspd = 1 << 16 | ((int) (line.effectiveSpacing() * 240.0) & 0xFFFF);
            } else {
                int height = (int) Math.round(line.lineSpacing * 20.0);
                lspd = (line.spacingRule == LineSpacingKind._line_spacing_exact ? -height : height) & 0xFFFF;
            }
            CurrencySymbols.addItem(out, new TaggedValue3().setIntValue('\u6412', lspd), false);
        }
    }

    /** The character sprms of a character style: bold, italic, underline, strike, colour, size and font. */
    static void characterSprms(FormulaBuffer model, CharacterStyle style, ObjectList out) {
        BoolFlag flag = new BoolFlag(false);
        if (style.fetchBold(flag)) {
            CurrencySymbols.addItem(out, new TaggedValue3().setByteValue('\u0835', (byte) (flag.value ? 1 : 0)), false);
        }
        flag.value = false;
        if (style.fetchItalic(flag)) {
            CurrencySymbols.addItem(out, new TaggedValue3().setByteValue('\u0836', (byte) (flag.value ? 1 : 0)), false);
        }
        flag.value = false;
        if (style.fetchUnderlineFlag(flag)) {
            CurrencySymbols.addItem(out, new TaggedValue3().setByteValue('\u2A3E', (byte) (flag.value ? 1 : 0)), false);
        }
        flag.value = false;
        if (style.fetchStrikeFlag(flag)) {
            CurrencySymbols.addItem(out, new TaggedValue3().setByteValue('\u0837', (byte) (flag.value ? 1 : 0)), false);
        }
        IntHolder color = new IntHolder(255);
        if (style.fetchColor(color, false) && color.value != 255) {
            int cv = (color.value >>> 24) | ((color.value >>> 16) & 0xFF) << 8 | ((color.value >>> 8) & 0xFF) << 16;
            CurrencySymbols.addItem(out, new TaggedValue3().setIntValue('\u6870', cv), false);
        }
        DoubleHolder size = new DoubleHolder(0.0);
        if (style.fetchSize(size, false)) {
            CurrencySymbols.addItem(out, new TaggedValue3().setCharValue('\u4A43', (char) (int) (size.value * 2.0)), false);
        }
        ObjectHolder4 font = new ObjectHolder4();
        TextBuffer3 name;
        if (style.fetchFont(font, false) && !CurrencySymbols.isLengthZero(name = font.takeText())) {
            char index = (char) addFont(model, name);
            CurrencySymbols.addItem(out, new TaggedValue3().setCharValue('\u4A4F', index), false);
            CurrencySymbols.addItem(out, new TaggedValue3().setCharValue('\u4A51', index), false);
            name.release();
        }
        font.release();
    }

    /**
     * Lays property pages (FKPs, 512 bytes each) out at the stream's position, filled with the
     * runs in order, as many to a page as fit. Returns the pages' numbers (offset / 512).
     */
    private static int[] writePages(NodeArray runs, ObjectList pages, boolean paragraphs, BufferStream stream) {
        int count = CurrencySymbols.sizeOrZero(runs);
        int[] numbers = new int[count];
        int used = 0;
        EncodedBlock page = null;
        for (int i = 0; i <= count; i++) {
            ExpressionList run = i < count ? (ExpressionList) CurrencySymbols.itemAtRaw(runs, i) : null;
            if (run != null) {
                if (page == null) {
                    page = paragraphs ? new ParagraphFactory(0, 0) : new StateFactory(0, 0);
                }
                CurrencySymbols.addItem(page.table, run, true);
                if (page.measure() <= 512 || CurrencySymbols.sizeOrZero(page.table) == 1) {
                    continue;
                }
                CurrencySymbols.takeItem(page.table, CurrencySymbols.sizeOrZero(page.table) - 1, true);
                i--;
            }
            if (page != null) {
                int start = stream.position;
                stream.skipBytes(512);
                stream.seekTo(start);
                page.validate(stream);
                numbers[used++] = start / 512;
                CurrencySymbols.addItem(pages, page, false);
                page = null;
            }
        }
        return java.util.Arrays.copyOf(numbers, used);
    }

    /**
     * Writes the text of a new model at the stream's position (TEXT_OFFSET), then its character
     * and paragraph property pages from chpxs and papxs, then the section sprms (SEPX) of its sections
     * and the blips of its pictures (whose blip store entries keep where); the model keeps the
     * pages, their numbers and the sections' offsets, and the FIB the stream's used length (cbMac).
     */
    public static void writeRecords(FormulaBuffer model, NodeArray chpxs, NodeArray papxs, BufferStream stream) {
        boolean wide = isWide(model.characters);
        for (int i = 0; i < model.characters.length; i++) {
            if (wide) {
                CurrencySymbols.writeChar(stream, model.characters[i]);
            } else {
                CurrencySymbols.writeByte(stream, (byte) model.characters[i]);
            }
        }
        stream.padToMultiple(0, 512);
        model.characterPages = CurrencySymbols.newEmptyList();
        model.characterPageNumbers = writePages(chpxs, model.characterPages, false, stream);
        model.paragraphPages = CurrencySymbols.newEmptyList();
        model.paragraphPageNumbers = writePages(papxs, model.paragraphPages, true, stream);
        int count = CurrencySymbols.sizeOrZero(model.sections);
        model.sectionOffsets = new int[count];
        for (int i = 0; i < count; i++) {
            ExpressionList sepx = (ExpressionList) CurrencySymbols.itemAtRaw(model.sections, i);
            stream.padToMultiple(0, 2);
            model.sectionOffsets[i] = stream.position;
            CurrencySymbols.writeShort(stream, sepx.totalLength());
            sepx.allMatch(stream);
        }
        if (model.drawings != null) {
            model.drawings.writeShapes(stream);
        }
        model.settings.counts[0] = stream.position;
    }

    /** Text needs 16-bit characters when one of its characters is above 255. */
    private static boolean isWide(char[] text) {
        for (char c : text) {
            if (c > 255) {
                return true;
            }
        }
        return false;
    }

    /**
     * Once the text is written: the piece table of a new model (one piece, all characters at
     * TEXT_OFFSET, 8-bit ones flagged by bit 30 and the doubled offset) and the FIB's character
     * count of the main document.
     */
    public static void updateOffsets(FormulaBuffer model) {
        if (model.pieces != null) {
            model.pieces.release();
        }
        model.pieces = new RuleSet();
        EightByteTagList cells = model.pieces.tail.cells;
        int fc = isWide(model.characters) ? TEXT_OFFSET : TEXT_OFFSET * 2 | 0x40000000;
        cells.positions = new int[] { 0, model.width };
        cells.pieces = new byte[][] { { 0, 0, (byte) fc, (byte) (fc >>> 8), (byte) (fc >>> 16), (byte) (fc >>> 24), 0, 0 } };
        model.settings.pageSize = model.width;
        model.settings.counts[3] = model.width;
    }

    /** Records where the store that the stream has written since start is: its offset and size in the FIB. */
    private static void setStore(FileInfoBlock fib, int index, int start, BufferStream table) {
        fib.offsets[index] = start;
        fib.sizes[index] = table.position - start;
    }

    /** Writes a plex's positions and each of its entries. */
    private static void writePlex(EntryPlex plex, BufferStream out) {
        for (int i = 0; i < plex.positions.length; i++) {
            CurrencySymbols.writeInt(out, plex.positions[i]);
        }
        for (int i = 0; i < plex.entries.length; i++) {
            plex.entries[i].validate(out);
        }
    }

    /** Writes a bin table: the first stream offset of each page, the end of the last, then the page numbers. */
    private static void writeBinTable(ObjectList pages, int[] numbers, BufferStream out) {
        int count = Math.min(CurrencySymbols.sizeOrZero(pages), numbers.length);
        int end = 0;
        for (int i = 0; i < count; i++) {
            ObjectList table = ((EncodedBlock) CurrencySymbols.itemAtRaw(pages, i)).table;
            CurrencySymbols.writeInt(out, ((ExpressionList) CurrencySymbols.itemAtRaw(table, 0)).startRow);
            end = ((ExpressionList) CurrencySymbols.lastElement(table)).endRow;
        }
        CurrencySymbols.writeInt(out, end);
        for (int i = 0; i < count; i++) {
            CurrencySymbols.writeInt(out, numbers[i]);
        }
    }

    /**
     * Accepts the insertion of the text from start, length characters, of owner, a paragraph or a
     * link (RunGroup): the w:ins revisions that hold it are unwrapped, their runs staying where
     * they are. A revision of a paragraph that reaches past the range is split at its bounds first.
     */
    public static void removeRange(WordDocument document, ShapeBase owner, int start, int length) {
        int end = start + length;
        ObjectList children = owner instanceof RunGroup ? ((RunGroup) owner).runs : ((Paragraph) owner).children;
        if (owner instanceof Paragraph) {
            ((Paragraph) owner).findRevisionAt(start);
            ((Paragraph) owner).findRevisionAt(end);
        }
        int offset = 0;
        for (int i = 0; i < CurrencySymbols.sizeOrZero(children) && offset < end; i++) {
            DelegatingNode child = (DelegatingNode) CurrencySymbols.itemAt(children, i);
            int size = child.getSize();
            if (offset >= start && size > 0 && child instanceof RevisionGroup && !((RevisionGroup) child).deleted) {
                RevisionGroup group = (RevisionGroup) child;
                group.buildChildren();
                int index = i;
                while (CurrencySymbols.sizeOrZero(group.children) > 0) {
                    DelegatingNode item = (DelegatingNode) CurrencySymbols.takeItem(group.children, 0, false);
                    CurrencySymbols.removeObject(group.layout.children, item.layout, false);
                    owner.insertAt(item, index++);
                }
                if (owner instanceof Paragraph) {
                    ((Paragraph) owner).removeChild2(group);
                } else {
                    owner.removeChild(group);
                }
                i = index - 1;
            }
            offset += size;
        }
    }

    /**
     * Rejects the insertion of the text from start, length characters, of owner, a paragraph or a
     * link (RunGroup): the runs and the w:ins revisions that hold it leave it.
     */
    public static void insertRange(WordDocument document, ShapeBase owner, int start, int length) {
        if (owner instanceof RunGroup) {
            ((RunGroup) owner).removeRuns(start, length);
        } else {
            ((Paragraph) owner).removeRange(start, start + length);
        }
    }

    /**
     * Builds a numbered list definition for the Word numbering part: into abstractNum a
     * w:abstractNum with id abstractNumId, nsid and tmpl, whose nine levels count 1., a., i., 1.,
     * a., i., ... each indented a further half inch, and into num a w:num with id numId that uses
     * it. Both nodes belong to the caller.
     */
    public static void buildNumberedDefinition(TextBuffer3 abstractNumId, TextBuffer3 numId, TextBuffer3 nsid,
            TextBuffer3 tmpl, ObjectHolder4 abstractNum, ObjectHolder4 num) {
        String[] formats = { "decimal", "lowerLetter", "lowerRoman" };
        XmlNode root = newListDefinition(abstractNumId, nsid, tmpl);
        for (int level = 0; level < 9; level++) {
            XmlNode lvl = addListLevel(root, level, formats[level % 3], "%" + (level + 1) + ".",
                    level % 3 == 2 ? "right" : "left", level % 3 == 2 ? 180 : 360);
            lvl.release();
        }
        abstractNum.value = root;
        num.value = newListInstance(numId, abstractNumId);
    }

    /**
     * Builds a bullet list definition as buildNumberedDefinition does a numbered one: the levels
     * show a Symbol dot, a Courier New "o" and a Wingdings square in turn.
     */
    public static void buildBulletDefinition(TextBuffer3 abstractNumId, TextBuffer3 numId, TextBuffer3 nsid,
            TextBuffer3 tmpl, ObjectHolder4 abstractNum, ObjectHolder4 num) {
        String[] texts = { "\uF0B7", "o", "\uF0A7" };
        String[] fonts = { "Symbol", "Courier New", "Wingdings" };
        XmlNode root = newListDefinition(abstractNumId, nsid, tmpl);
        for (int level = 0; level < 9; level++) {
            XmlNode lvl = addListLevel(root, level, "bullet", texts[level % 3], "left", 360);
            XmlNode rFonts = lvl.createChild("w:rPr", false).createChild("w:rFonts", false);
            TextBuffer3 font = new TextBuffer3(fonts[level % 3]);
            rFonts.setAttribute("w:ascii", font);
            rFonts.setAttribute("w:hAnsi", font);
            font.release();
            TextBuffer3 hint = new TextBuffer3("default");
            rFonts.setAttribute("w:hint", hint);
            hint.release();
            lvl.release();
        }
        abstractNum.value = root;
        num.value = newListInstance(numId, abstractNumId);
    }

    /** A w:abstractNum with its id, nsid, multiLevelType hybridMultilevel and tmpl, without levels. */
    private static XmlNode newListDefinition(TextBuffer3 abstractNumId, TextBuffer3 nsid, TextBuffer3 tmpl) {
        XmlNode root = new XmlNode(new TextBuffer3("w:abstractNum"), false, false);
        root.setAttribute("w:abstractNumId", abstractNumId);
        root.addChildWithAttr("w:nsid", "w:val", nsid);
        TextBuffer3 type = new TextBuffer3("hybridMultilevel");
        root.addChildWithAttr("w:multiLevelType", "w:val", type);
        type.release();
        root.addChildWithAttr("w:tmpl", "w:val", tmpl);
        return root;
    }

    /**
     * Adds to root the w:lvl of the given level: starting at 1, in format, showing text, justified
     * by jc, indented 720 twips per level plus 720 with a hanging indent of hanging twips. The
     * caller releases the returned reference.
     */
    private static XmlNode addListLevel(XmlNode root, int level, String format, String text, String jc, int hanging) {
        XmlNode lvl = root.createChild("w:lvl", false);
        lvl.retain();
        TextBuffer3 value = CurrencySymbols.intText(level, 0);
        lvl.setAttribute("w:ilvl", value);
        value.release();
        value = new TextBuffer3("1");
        lvl.addChildWithAttr("w:start", "w:val", value);
        value.release();
        value = new TextBuffer3(format);
        lvl.addChildWithAttr("w:numFmt", "w:val", value);
        value.release();
        value = new TextBuffer3(text);
        lvl.addChildWithAttr("w:lvlText", "w:val", value);
        value.release();
        value = new TextBuffer3(jc);
        lvl.addChildWithAttr("w:lvlJc", "w:val", value);
        value.release();
        XmlNode ind = lvl.createChild("w:pPr", false).createChild("w:ind", false);
        value = CurrencySymbols.intText(720 * (level + 1), 0);
        ind.setAttribute("w:left", value);
        value.release();
        value = CurrencySymbols.intText(hanging, 0);
        ind.setAttribute("w:hanging", value);
        value.release();
        return lvl;
    }

    /** A w:num with id numId that uses the w:abstractNum with id abstractNumId. */
    private static XmlNode newListInstance(TextBuffer3 numId, TextBuffer3 abstractNumId) {
        XmlNode num = new XmlNode(new TextBuffer3("w:num"), false, false);
        num.setAttribute("w:numId", numId);
        num.addChildWithAttr("w:abstractNumId", "w:val", abstractNumId);
        return num;
    }

    /**
     * Writes the model as a binary Word document: the WordDocument stream (its records, with the
     * FIB's store locations put in), the table stream "1Table" or "0Table" (the table stream that
     * the document was read from, followed by the model's stores written anew: style sheet,
     * sections, bin tables, fonts, fields, document properties, piece table, shape anchors,
     * drawings and list tables) and the Data stream, in a compound file. Null when it can't be
     * written.
     */
    public static ByteBlock2 writeBuffer(FormulaBuffer model, StringCache3 cache, StubRecord options) {
        FileInfoBlock fib = model.settings;
        if (fib == null || model.records == null) {
            return null;
        }
        model.storePages();
        BufferStream table = new BufferStream(10240);
        if (model.tableData != null) {
            CurrencySymbols.writeBytes(table, model.tableData);
        }
        int start;
        if (CurrencySymbols.sizeOrZero(model.shapeProps) > 0) {
            start = table.position;
            int cstd = CurrencySymbols.sizeOrZero(model.shapeProps);
            if (model.styleSheetHeader != null) {
                model.styleSheetHeader[0] = (byte) cstd;
                model.styleSheetHeader[1] = (byte) (cstd >>> 8);
                CurrencySymbols.writeShort(table, model.styleSheetHeader.length);
                CurrencySymbols.writeBytes(table, model.styleSheetHeader, 0, model.styleSheetHeader.length);
            } else {
                // Stshi: cstd, cbSTDBaseInFile 10, the names written, the highest sti, the fixed styles, the default fonts
                int[] header = { cstd, 10, 1, 0x5B, 15, 0, 0, 0, 0 };
                CurrencySymbols.writeShort(table, 2 * header.length);
                for (int value : header) {
                    CurrencySymbols.writeShort(table, value);
                }
            }
            for (int i = 0; i < cstd; i++) {
                StyleRecord6 style = (StyleRecord6) CurrencySymbols.itemAtRaw(model.shapeProps, i);
                if (style == null) {
                    CurrencySymbols.writeShort(table, 0);
                } else {
                    style.writeTo(table);
                }
            }
            setStore(fib, FileInfoBlock.STSHF, start, table);
            fib.offsets[0] = fib.offsets[FileInfoBlock.STSHF];
            fib.sizes[0] = fib.sizes[FileInfoBlock.STSHF];
        }
        int sections = Math.min(CurrencySymbols.sizeOrZero(model.sections),
                model.sectionOffsets == null ? 0 : model.sectionOffsets.length);
        if (sections > 0) {
            start = table.position;
            for (int i = 0; i < sections; i++) {
                CurrencySymbols.writeInt(table, ((ExpressionList) CurrencySymbols.itemAtRaw(model.sections, i)).startRow);
            }
            CurrencySymbols.writeInt(table, ((ExpressionList) CurrencySymbols.itemAtRaw(model.sections, sections - 1)).endRow);
            for (int i = 0; i < sections; i++) {
                CurrencySymbols.writeShort(table, 0);
                CurrencySymbols.writeInt(table, model.sectionOffsets[i]);
                CurrencySymbols.writeShort(table, 0);
                CurrencySymbols.writeInt(table, -1);
            }
            setStore(fib, FileInfoBlock.PLCF_SED, start, table);
        }
        if (model.characterPageNumbers != null && model.characterPageNumbers.length > 0) {
            start = table.position;
            writeBinTable(model.characterPages, model.characterPageNumbers, table);
            setStore(fib, FileInfoBlock.PLCF_BTE_CHPX, start, table);
        }
        if (model.paragraphPageNumbers != null && model.paragraphPageNumbers.length > 0) {
            start = table.position;
            writeBinTable(model.paragraphPages, model.paragraphPageNumbers, table);
            setStore(fib, FileInfoBlock.PLCF_BTE_PAPX, start, table);
        }
        if (model.fonts != null && CurrencySymbols.sizeOrZero(model.fonts.entries) > 0) {
            start = table.position;
            model.fonts.wideCount = false;
            model.fonts.writeEntries(table);
            setStore(fib, FileInfoBlock.STTBF_FFN, start, table);
        }
        start = table.position;
        if (model.fieldPlex != null && model.fieldPlex.entries.length > 0) {
            writePlex(model.fieldPlex, table);
        }
        setStore(fib, FileInfoBlock.PLCF_FLD_MOM, start, table);
        if (model.versioned != null) {
            start = table.position;
            model.versioned.writeVersioned(table);
            setStore(fib, FileInfoBlock.DOP, start, table);
        }
        if (model.pieces != null) {
            start = table.position;
            model.pieces.write(table);
            setStore(fib, FileInfoBlock.CLX, start, table);
        }
        if (model.shapePlex != null && model.shapePlex.entries.length > 0) {
            start = table.position;
            writePlex(model.shapePlex, table);
            setStore(fib, FileInfoBlock.PLC_SPA_MOM, start, table);
        }
        if (model.drawings != null) {
            start = table.position;
            model.drawings.writeBody(table);
            setStore(fib, FileInfoBlock.DGG_INFO, start, table);
        }
        model.writeTextBoxes(table);
        if (CurrencySymbols.sizeOrZero(model.authors) > 0) {
            // SttbfRMark: extended, the number of authors, no extra data, each name's length and characters
            start = table.position;
            int[] header = { 0xFFFF, CurrencySymbols.sizeOrZero(model.authors), 0 };
            for (int value : header) {
                CurrencySymbols.writeShort(table, value);
            }
            for (int i = 0; i < header[1]; i++) {
                String name = String.valueOf(CurrencySymbols.itemAtRaw(model.authors, i));
                CurrencySymbols.writeShort(table, name.length());
                for (char c : name.toCharArray()) {
                    CurrencySymbols.writeChar(table, c);
                }
            }
            setStore(fib, FileInfoBlock.STTBF_RMARK, start, table);
        }
        int lists = CurrencySymbols.sizeOrZero(model.seriesStyles.bullets);
        if (lists > 0) {
            start = table.position;
            model.seriesStyles.writeAtom(table);
            setStore(fib, FileInfoBlock.PLF_LST, start, table);
            for (int i = 0; i < lists; i++) {
                SeriesStyleRecord list = (SeriesStyleRecord) CurrencySymbols.itemAtRaw(model.seriesStyles.bullets, i);
                for (int level = 0; level < CurrencySymbols.sizeOrZero(list.list); level++) {
                    ((ConditionalFormatRecord) CurrencySymbols.itemAtRaw(list.list, level)).write(table);
                }
            }
            start = table.position;
            model.rulers.writeAtom(table);
            setStore(fib, FileInfoBlock.PLF_LFO, start, table);
            if (CurrencySymbols.sizeOrZero(model.textGroup.entries) > 0) {
                start = table.position;
                model.textGroup.writeEntries(table);
                setStore(fib, FileInfoBlock.STTB_LIST_NAMES, start, table);
            }
        }

        ByteBlock2 result = null;
        IntHolder size = new IntHolder(0);
        byte[] stream = new byte[model.records.size()];
        model.records.copyTo(stream);
        fib.writeTo(stream);
        byte[] tableBytes = table.copyBytes(size);
        byte[] data = null;
        if (model.data != null && model.data.size() > 0) {
            data = new byte[model.data.size()];
            model.data.copyTo(data);
        }
        // A password set for the document encrypts it.
        TextBuffer3 password = options == null ? null : options.getPassword();
        if (!CurrencySymbols.isLengthZero(password)) {
            tableBytes = encryptStreams(stream, fib, tableBytes, size.value, data, password);
            size.value = tableBytes.length;
        }
        ShapeTree storage = CompoundFile.newDocument();
        storage.newBlock(new TextBuffer3("WordDocument")).setPayload(stream, stream.length, true);
        storage.newBlock(new TextBuffer3(fib.usesTable1() ? "1Table" : "0Table")).setPayload(tableBytes, size.value, true);
        if (data != null) {
            storage.newBlock(new TextBuffer3("Data")).setPayload(data, data.length, true);
        }
        BufferStream file = new BufferStream(10240);
        if (CompoundFile.writeDocumentFromModel(file, storage, cache)) {
            result = file.detachBuffer();
        }
        file.release();
        storage.release();
        table.release();
        return result;
    }
}

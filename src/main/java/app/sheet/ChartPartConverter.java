package app.sheet;

import java.math.BigDecimal;

/**
 * Shared helpers of the OOXML readers and writers: attribute values read and written as
 * booleans, integers and doubles, VML and DrawingML value texts (lengths, colours, numbers) and
 * the paths of package parts and their relationship parts. Returned strings belong to the caller.
 */
public class ChartPartConverter {

    protected ChartPartConverter() {
    }

    /**
     * True for the texts that OOXML and VML accept as an on value: "1", "true", "on" and "t", in
     * any case. A null text is false.
     */
    public static boolean isTrue(TextBuffer3 text) {
        return boolState(text) == TriState._true;
    }

    /**
     * _true for "1", "true", "on" and "t", _false for "0", "false", "off" and "f" (in any case),
     * _invalid_bool for anything else, null included.
     */
    private static TriState boolState(TextBuffer3 text) {
        if (text == null) {
            return TriState._invalid_bool;
        }
        String value = text.toString().trim();
        if (value.equals("1") || value.equalsIgnoreCase("true") || value.equalsIgnoreCase("on")
                || value.equalsIgnoreCase("t")) {
            return TriState._true;
        }
        if (value.equals("0") || value.equalsIgnoreCase("false") || value.equalsIgnoreCase("off")
                || value.equalsIgnoreCase("f")) {
            return TriState._false;
        }
        return TriState._invalid_bool;
    }

    /** The attribute's boolean state: _invalid_bool when it is missing or holds no boolean. */
    public static TriState getBoolAttrState(XmlNode node, String name) {
        TextBuffer3 text = node.getAttribute(name);
        TriState state = boolState(text);
        if (text != null) {
            text.release();
        }
        return state;
    }

    /** The attribute as a boolean, or defaultValue when it is missing or holds no boolean. */
    public static boolean getBoolAttr(XmlNode node, String name, boolean defaultValue) {
        TriState state = getBoolAttrState(node, name);
        return state == TriState._invalid_bool ? defaultValue : state == TriState._true;
    }

    /** The same as getBoolAttr. */
    public static boolean getBoolAttribute(XmlNode node, String name, boolean defaultValue) {
        return getBoolAttr(node, name, defaultValue);
    }

    /** Writes the attribute as "1" or "0". */
    public static void setBoolAttr(XmlNode node, String name, boolean value) {
        TextBuffer3 text = boolText(value);
        node.setAttribute(name, text);
        text.release();
    }

    /** The attribute as an int, or defaultValue when it is missing. */
    public static int getIntAttr(XmlNode node, String name, int defaultValue) {
        TextBuffer3 text = node.getAttribute(name);
        if (text == null) {
            return defaultValue;
        }
        int value = text.toInt();
        text.release();
        return value;
    }

    /** The same as getIntAttr. */
    public static int getIntAttribute(XmlNode node, String name, int defaultValue) {
        return getIntAttr(node, name, defaultValue);
    }

    /** Writes the attribute as a decimal integer. */
    public static void setIntAttr(XmlNode node, String name, int value) {
        TextBuffer3 text = new TextBuffer3(Integer.toString(value));
        node.setAttribute(name, text);
        text.release();
    }

    /** The attribute as a double, or defaultValue when it is missing. */
    public static double getDoubleAttr(XmlNode node, String name, double defaultValue) {
        TextBuffer3 text = node.getAttribute(name);
        if (text == null) {
            return defaultValue;
        }
        double value = text.toDouble();
        text.release();
        return value;
    }

    /** The same as getDoubleAttr. */
    public static double getDoubleAttribute(XmlNode node, String name, double defaultValue) {
        return getDoubleAttr(node, name, defaultValue);
    }

    /** Writes the attribute in plain decimal notation without trailing zeros ("9.140625", "15"). */
    public static void setDoubleAttr(XmlNode node, String name, double value) {
        TextBuffer3 text = new TextBuffer3(doubleText(value));
        node.setAttribute(name, text);
        text.release();
    }

    private static String doubleText(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return "0";
        }
        String text = BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
        return text.equals("-0") ? "0" : text;
    }

    /** "1" for true, "0" for false, as OOXML writes booleans. */
    public static TextBuffer3 boolText(boolean value) {
        return new TextBuffer3(value ? "1" : "0");
    }

    /** The v text of a boolean cell: "1" or "0". */
    public static TextBuffer3 boolToValue(boolean value) {
        return boolText(value);
    }

    /** The same as isTrue. */
    public static boolean parseBool(TextBuffer3 text) {
        return isTrue(text);
    }

    /** The same as isTrue. */
    public static boolean parseBoolean(TextBuffer3 text) {
        return isTrue(text);
    }

    /** The leading integer of the text; 0 for null or a text without one. */
    public static int toInt(TextBuffer3 text) {
        return text == null ? 0 : text.toInt();
    }

    /** The same as toInt: the leading integer of the text, 0 for null. */
    public static int parseIntValue(TextBuffer3 text) {
        return toInt(text);
    }

    /** The leading number of the text; 0.0 for null or a text without one. */
    public static double parseDouble(TextBuffer3 text) {
        return text == null ? 0.0 : text.toDouble();
    }

    /** The same as parseDouble. */
    public static double parseNumber(TextBuffer3 text) {
        return parseDouble(text);
    }

    /**
     * A VML or CSS length in points: the number followed by an optional unit, one of pt, in, cm,
     * mm, pc, px or emu. A number without a unit is taken as points; null gives 0.
     */
    public static double parseLength(TextBuffer3 text) {
        if (text == null) {
            return 0.0;
        }
        String value = text.toString().trim().toLowerCase();
        double number = text.toDouble();
        double factor = 1.0;
        if (value.endsWith("in")) {
            factor = 72.0;
        } else if (value.endsWith("cm")) {
            factor = 72.0 / 2.54;
        } else if (value.endsWith("mm")) {
            factor = 72.0 / 25.4;
        } else if (value.endsWith("pc")) {
            factor = 12.0;
        } else if (value.endsWith("px")) {
            factor = 0.75;
        } else if (value.endsWith("emu")) {
            factor = 1.0 / 12700.0;
        }
        return number * factor;
    }

    /** True for a paragraph spacing value that is a percentage of the line (zero or more). */
    public static boolean isPositive(short value) {
        return value >= 0;
    }

    /** The shape property elements of the drawing formats that hold a shape's own frame. */
    private static final String[] SHAPE_PROPERTY_NAMES = { "wps:spPr", "pic:spPr", "xdr:spPr", "p:spPr" };

    /**
     * Gives the shape the frame of element's own shape properties (its wps:spPr, pic:spPr,
     * xdr:spPr or p:spPr): the a:off and a:ext of their a:xfrm, in EMUs, as offset and size in
     * inches, also kept in bounds when given. False when the element has no such frame.
     */
    public static boolean applyShapeFrame(ConnectorShape shape, XmlNode element, Bounds bounds) {
        XmlNode properties = null;
        for (int i = 0; i < SHAPE_PROPERTY_NAMES.length && properties == null; i++) {
            properties = element.findChild(SHAPE_PROPERTY_NAMES[i], 0);
        }
        XmlNode transform = (properties == null) ? null : properties.findChild("a:xfrm", 0);
        if (transform == null) {
            return false;
        }
        XmlNode offset = transform.findChild("a:off", 0);
        XmlNode extent = transform.findChild("a:ext", 0);
        double left = (offset == null) ? 0.0 : getIntAttribute(offset, "x", 0) / 914400.0;
        double top = (offset == null) ? 0.0 : getIntAttribute(offset, "y", 0) / 914400.0;
        double width = (extent == null) ? 0.0 : getIntAttribute(extent, "cx", 0) / 914400.0;
        double height = (extent == null) ? 0.0 : getIntAttribute(extent, "cy", 0) / 914400.0;
        shape.setOffset(left, top);
        shape.setSize(width, height);
        if (bounds != null) {
            bounds.setBounds(left, top, width, height);
        }
        return true;
    }

    /**
     * The "RRGGBB" text of a colour held as 0xRRGGBBAA, as Word writes w:color and w:fill; null
     * for a fully transparent colour (alpha 0, as -256 is), which means no colour.
     */
    public static TextBuffer3 colorToText(int color) {
        if ((color & 0xFF) == 0) {
            return null;
        }
        return new TextBuffer3(String.format("%06X", color >>> 8));
    }

    /** The colours of the w:highlight values, in the order of HIGHLIGHT_NAMES (0xRRGGBB). */
    private static final int[] HIGHLIGHT_COLORS = {
        0x000000, 0x0000FF, 0x00FFFF, 0x00FF00, 0xFF00FF, 0xFF0000, 0xFFFF00, 0xFFFFFF,
        0x000080, 0x008080, 0x008000, 0x800080, 0x800000, 0x808000, 0x808080, 0xC0C0C0
    };

    private static final String[] HIGHLIGHT_NAMES = {
        "black", "blue", "cyan", "green", "magenta", "red", "yellow", "white",
        "darkBlue", "darkCyan", "darkGreen", "darkMagenta", "darkRed", "darkYellow", "darkGray", "lightGray"
    };

    /**
     * The w:highlight value (one of the sixteen highlight colours) nearest to a colour held as
     * 0xRRGGBBAA; null for a fully transparent colour, which means no highlight.
     */
    public static TextBuffer3 highlightToText(int color) {
        if ((color & 0xFF) == 0) {
            return null;
        }
        int r = (color >>> 24) & 0xFF;
        int g = (color >>> 16) & 0xFF;
        int b = (color >>> 8) & 0xFF;
        int best = 0;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < HIGHLIGHT_COLORS.length; i++) {
            int dr = r - ((HIGHLIGHT_COLORS[i] >> 16) & 0xFF);
            int dg = g - ((HIGHLIGHT_COLORS[i] >> 8) & 0xFF);
            int db = b - (HIGHLIGHT_COLORS[i] & 0xFF);
            int distance = dr * dr + dg * dg + db * db;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
            }
        }
        return new TextBuffer3(HIGHLIGHT_NAMES[best]);
    }

    /**
     * The colour of a w:highlight value as 0xRRGGBBAA, as highlightToText names it; any other text
     * as parseColor reads it, -256 (no highlight) for one that holds no colour.
     */
    public static int highlightColor(TextBuffer3 name) {
        for (int i = 0; i < HIGHLIGHT_NAMES.length; i++) {
            if (CurrencySymbols.isSameTextAsString(name, HIGHLIGHT_NAMES[i])) {
                return HIGHLIGHT_COLORS[i] << 8 | 0xFF;
            }
        }
        return parseColor(name, -256);
    }

    /**
     * A colour text as 0xRRGGBBAA (opaque): "#RRGGBB", "RRGGBB", "#RGB", "AARRGGBB" (its alpha
     * byte goes to the low byte) or one of the sixteen VML colour names. Anything after a blank
     * (as in "black [3213]") is ignored. defaultColor comes back when the text is null or holds
     * no colour.
     */
    public static int parseColor(TextBuffer3 text, int defaultColor) {
        if (text == null) {
            return defaultColor;
        }
        String value = text.toString().trim();
        int blank = value.indexOf(' ');
        if (blank != -1) {
            value = value.substring(0, blank);
        }
        if (value.startsWith("#")) {
            value = value.substring(1);
        }
        int named = namedColor(value.toLowerCase());
        if (named != -1) {
            return (named << 8) | 0xFF;
        }
        for (int i = 0; i < value.length(); i++) {
            if (Character.digit(value.charAt(i), 16) < 0) {
                return defaultColor;
            }
        }
        switch (value.length()) {
            case 3: {
                int r = Character.digit(value.charAt(0), 16);
                int g = Character.digit(value.charAt(1), 16);
                int b = Character.digit(value.charAt(2), 16);
                return (r * 17 << 24) | (g * 17 << 16) | (b * 17 << 8) | 0xFF;
            }
            case 6:
                return (Integer.parseInt(value, 16) << 8) | 0xFF;
            case 8: {
                long argb = Long.parseLong(value, 16);
                return (int) (((argb & 0xFFFFFFL) << 8) | ((argb >>> 24) & 0xFFL));
            }
            default:
                return defaultColor;
        }
    }

    /** The 0xRRGGBB value of a VML colour name, or -1. */
    private static int namedColor(String name) {
        switch (name) {
            case "black": return 0x000000;
            case "silver": return 0xC0C0C0;
            case "gray": return 0x808080;
            case "white": return 0xFFFFFF;
            case "maroon": return 0x800000;
            case "red": return 0xFF0000;
            case "purple": return 0x800080;
            case "fuchsia": return 0xFF00FF;
            case "green": return 0x008000;
            case "lime": return 0x00FF00;
            case "olive": return 0x808000;
            case "yellow": return 0xFFFF00;
            case "navy": return 0x000080;
            case "blue": return 0x0000FF;
            case "teal": return 0x008080;
            case "aqua": return 0x00FFFF;
            default: return -1;
        }
    }

    /**
     * The zip entry name of a part: the part name without its leading slashes and with
     * backslashes turned into slashes ("/xl/workbook.xml" gives "xl/workbook.xml"). Null for
     * null.
     */
    public static TextBuffer3 normalizePartPath(TextBuffer3 partName) {
        if (partName == null) {
            return null;
        }
        String path = partName.toString().replace('\\', '/');
        int start = 0;
        while (start < path.length() && path.charAt(start) == '/') {
            start++;
        }
        return new TextBuffer3(path.substring(start));
    }

    /**
     * The path of a part's relationships part: "_rels/" is put before the file name and ".rels"
     * after it ("xl/workbook.xml" gives "xl/_rels/workbook.xml.rels"). Null for null.
     */
    public static TextBuffer3 relsPath(TextBuffer3 partPath) {
        if (partPath == null) {
            return null;
        }
        String path = partPath.toString();
        int slash = path.lastIndexOf('/');
        return new TextBuffer3(path.substring(0, slash + 1) + "_rels/" + path.substring(slash + 1) + ".rels");
    }

    /** The same as relsPath. */
    public static TextBuffer3 getRelsPath(TextBuffer3 partPath) {
        return relsPath(partPath);
    }

    /** A VML length (such as an inset "0.1in") in points; see parseLength. */
    public static double toPoints(TextBuffer3 text) {
        return parseLength(text);
    }

    /**
     * A DrawingML percentage for an opacity from 0 to 1, in thousandths of a percent (0.5 gives
     * "50000").
     */
    public static TextBuffer3 alphaText(double alpha) {
        return new TextBuffer3(Long.toString(Math.round(alpha * 100000.0)));
    }

    /**
     * Writes the content of the Office theme into a theme part whose root is a:theme: the Office
     * color, font and format schemes, empty object defaults and extra color schemes. With an
     * extension uri, the theme also names its family (thm15:themeFamily "Office Theme" with the
     * family id and the variant id vid); with null it carries no extension list.
     */
    public static void applyThemeFormats(TextBuffer3 extensionUri, TextBuffer3 vid, TextBuffer3 familyId, XmlDeclaration theme) {
        XmlNode root = theme.standaloneAttr;
        XmlNode elements = root.createChild("a:themeElements", false);
        XmlNode colors = elements.addChildWithAttr("a:clrScheme", "name", new TextBuffer3("Office"));
        XmlNode dk1 = colors.createChild("a:dk1", false);
        dk1.addChildWithAttr("a:sysClr", "val", new TextBuffer3("windowText")).setAttribute("lastClr", new TextBuffer3("000000"));
        XmlNode lt1 = colors.createChild("a:lt1", false);
        lt1.addChildWithAttr("a:sysClr", "val", new TextBuffer3("window")).setAttribute("lastClr", new TextBuffer3("FFFFFF"));
        String[][] schemeColors = {
            {"a:dk2", "1F497D"}, {"a:lt2", "EEECE1"}, {"a:accent1", "4F81BD"}, {"a:accent2", "C0504D"},
            {"a:accent3", "9BBB59"}, {"a:accent4", "8064A2"}, {"a:accent5", "4BACC6"}, {"a:accent6", "F79646"},
            {"a:hlink", "0000FF"}, {"a:folHlink", "800080"}};
        for (String[] color : schemeColors) {
            colors.createChild(color[0], false).addChildWithAttr("a:srgbClr", "val", new TextBuffer3(color[1]));
        }
        XmlNode fonts = elements.addChildWithAttr("a:fontScheme", "name", new TextBuffer3("Office"));
        for (String kind : new String[] {"a:majorFont", "a:minorFont"}) {
            XmlNode font = fonts.createChild(kind, false);
            font.addChildWithAttr("a:latin", "typeface", new TextBuffer3("Calibri"));
            font.addChildWithAttr("a:ea", "typeface", new TextBuffer3(""));
            font.addChildWithAttr("a:cs", "typeface", new TextBuffer3(""));
        }
        XmlNode formats = elements.addChildWithAttr("a:fmtScheme", "name", new TextBuffer3("Office"));
        XmlNode fills = formats.createChild("a:fillStyleLst", false);
        addSchemeFill(fills, null, 0);
        addSchemeGradient(fills, "a:tint", new String[] {"0", "35000", "100000"}, new String[] {"50000", "37000", "15000"}, new String[] {"300000", "300000", "350000"}, true);
        addSchemeGradient(fills, "a:shade", new String[] {"0", "80000", "100000"}, new String[] {"51000", "93000", "94000"}, new String[] {"130000", "130000", "135000"}, false);
        XmlNode lines = formats.createChild("a:lnStyleLst", false);
        for (String width : new String[] {"9525", "25400", "38100"}) {
            XmlNode line = lines.addChildWithAttr("a:ln", "w", new TextBuffer3(width));
            line.setAttribute("cap", new TextBuffer3("flat"));
            line.setAttribute("cmpd", new TextBuffer3("sng"));
            line.setAttribute("algn", new TextBuffer3("ctr"));
            XmlNode color = line.createChild("a:solidFill", false).addChildWithAttr("a:schemeClr", "val", new TextBuffer3("phClr"));
            if (width.equals("9525")) {
                color.addChildWithAttr("a:shade", "val", new TextBuffer3("95000"));
                color.addChildWithAttr("a:satMod", "val", new TextBuffer3("105000"));
            }
            line.addChildWithAttr("a:prstDash", "val", new TextBuffer3("solid"));
        }
        XmlNode effects = formats.createChild("a:effectStyleLst", false);
        for (String[] shadow : new String[][] {{"20000", "38000"}, {"23000", "35000"}, {"23000", "35000"}}) {
            XmlNode outer = effects.createChild("a:effectStyle", false).createChild("a:effectLst", false).addChildWithAttr("a:outerShdw", "blurRad", new TextBuffer3("40000"));
            outer.setAttribute("dist", new TextBuffer3(shadow[0]));
            outer.setAttribute("dir", new TextBuffer3("5400000"));
            outer.setAttribute("rotWithShape", new TextBuffer3("0"));
            outer.addChildWithAttr("a:srgbClr", "val", new TextBuffer3("000000")).addChildWithAttr("a:alpha", "val", new TextBuffer3(shadow[1]));
        }
        XmlNode backgrounds = formats.createChild("a:bgFillStyleLst", false);
        addSchemeFill(backgrounds, null, 0);
        addSchemeFill(backgrounds, "a:tint", 95000);
        addSchemeFill(backgrounds, "a:shade", 80000);
        root.createChild("a:objectDefaults", false);
        root.createChild("a:extraClrSchemeLst", false);
        if (extensionUri != null) {
            XmlNode ext = root.createChild("a:extLst", false).addChildWithAttr("a:ext", "uri", extensionUri);
            XmlNode family = ext.addChildWithAttr("thm15:themeFamily", "xmlns:thm15", new TextBuffer3("http://schemas.microsoft.com/office/thememl/2012/main"));
            family.setAttribute("name", new TextBuffer3("Office Theme"));
            family.setAttribute("id", familyId);
            family.setAttribute("vid", vid);
        }
    }

    /** A solid fill of the placeholder color (phClr), lightened (a:tint) or darkened (a:shade) by value when a change is given. */
    private static void addSchemeFill(XmlNode list, String change, int value) {
        XmlNode color = list.createChild("a:solidFill", false).addChildWithAttr("a:schemeClr", "val", new TextBuffer3("phClr"));
        if (change != null) {
            color.addChildWithAttr(change, "val", new TextBuffer3(Integer.toString(value)));
        }
    }

    /**
     * A linear gradient from top to bottom over the placeholder color: one stop per position, each
     * changed (a:tint or a:shade) and saturated by its values.
     */
    private static void addSchemeGradient(XmlNode list, String change, String[] positions, String[] amounts, String[] saturations, boolean scaled) {
        XmlNode gradient = list.addChildWithAttr("a:gradFill", "rotWithShape", new TextBuffer3("1"));
        XmlNode stops = gradient.createChild("a:gsLst", false);
        for (int i = 0; i < positions.length; i++) {
            XmlNode color = stops.addChildWithAttr("a:gs", "pos", new TextBuffer3(positions[i])).addChildWithAttr("a:schemeClr", "val", new TextBuffer3("phClr"));
            color.addChildWithAttr(change, "val", new TextBuffer3(amounts[i]));
            color.addChildWithAttr("a:satMod", "val", new TextBuffer3(saturations[i]));
        }
        XmlNode linear = gradient.addChildWithAttr("a:lin", "ang", new TextBuffer3("16200000"));
        linear.setAttribute("scaled", new TextBuffer3(scaled ? "1" : "0"));
    }

    /** A DrawingML srgbClr value for a color given as 0xRRGGBBAA: six hex digits (0xFF0000FF gives "FF0000"). */
    public static TextBuffer3 rgbText(int rgba) {
        return new TextBuffer3(String.format("%06X", (rgba >>> 8) & 0xFFFFFF));
    }

    /** A DrawingML angle for an angle in degrees, in 60000ths of a degree (90 gives "5400000"). */
    public static TextBuffer3 angleText(double degrees) {
        return new TextBuffer3(Long.toString(Math.round(degrees * 60000.0)));
    }

    /**
     * Makes the node the XML declaration of a part: name "xml", version "1.0", encoding "UTF-8"
     * and standalone "yes".
     */
    public static void initDeclaration(XmlNode declaration) {
        declaration.setHandle(new TextBuffer3("xml"));
        declaration.setAttribute("version", new TextBuffer3("1.0"));
        declaration.setAttribute("encoding", new TextBuffer3("UTF-8"));
        declaration.setAttribute("standalone", new TextBuffer3("yes"));
    }

    /** The same as initDeclaration. */
    public static void writeXmlDeclaration(XmlNode declaration) {
        initDeclaration(declaration);
    }

    /**
     * An ISO 8601 date and time as the w:date attributes hold it ("2024-01-05T10:20:00Z"; the
     * time, the seconds and the zone may be left out, and a missing zone is taken as UTC). Null
     * when the text holds no date.
     */
    public static Timestamp parseRectangle(TextBuffer3 text) {
        if (text == null) {
            return null;
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile(
                "(\\d{4})-(\\d{2})-(\\d{2})(?:T(\\d{2}):(\\d{2})(?::(\\d{2})(?:\\.\\d+)?)?)?(Z|[+-]\\d{2}:?\\d{2})?")
                .matcher(text.toString().trim());
        if (!m.matches()) {
            return null;
        }
        java.util.Calendar cal = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
        cal.clear();
        cal.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)),
                m.group(4) == null ? 0 : Integer.parseInt(m.group(4)),
                m.group(5) == null ? 0 : Integer.parseInt(m.group(5)),
                m.group(6) == null ? 0 : Integer.parseInt(m.group(6)));
        String zone = m.group(7);
        if (zone != null && !zone.equals("Z")) {
            String digits = zone.replace(":", "");
            int minutes = Integer.parseInt(digits.substring(1, 3)) * 60 + Integer.parseInt(digits.substring(3, 5));
            cal.add(java.util.Calendar.MINUTE, digits.charAt(0) == '-' ? minutes : -minutes);
        }
        return new Timestamp(cal.getTime());
    }

    /** The placeholder type of a shape for the type stored in a PowerPoint placeholder atom. */
    public static PlaceholderType toShapeType(PlaceholderType2 type) {
        switch (type) {
            case PT_MasterTitle: return PlaceholderType._st_master_title;
            case PT_MasterBody: return PlaceholderType._st_master_body;
            case PT_MasterCenterTitle: return PlaceholderType._st_master_center_title;
            case PT_MasterSubTitle: return PlaceholderType._st_master_sub_title;
            case PT_MasterNotesSlideImage: return PlaceholderType._st_master_notes_slide_image;
            case PT_MasterNotesBody: return PlaceholderType._st_master_notes_body;
            case PT_MasterDate: return PlaceholderType._st_master_date;
            case PT_MasterSlideNumber: return PlaceholderType._st_master_slide_number;
            case PT_MasterFooter: return PlaceholderType._st_master_footer;
            case PT_MasterHeader: return PlaceholderType._st_master_header;
            case PT_NotesSlideImage: return PlaceholderType._st_notes_slide_image;
            case PT_NotesBody: return PlaceholderType._st_notes_body;
            case PT_Title: return PlaceholderType._st_title;
            case PT_Body: return PlaceholderType._st_body;
            case PT_CenterTitle: return PlaceholderType._st_center_title;
            case PT_SubTitle: return PlaceholderType._st_sub_title;
            case PT_VerticalTitle: return PlaceholderType._st_vertical_title;
            case PT_VerticalBody: return PlaceholderType._st_vertical_body;
            case PT_Object: return PlaceholderType._st_object;
            case PT_Graph: return PlaceholderType._st_graph;
            case PT_Table: return PlaceholderType._st_table;
            case PT_ClipArt: return PlaceholderType._st_clip_art;
            case PT_OrgChart: return PlaceholderType._st_org_chart;
            case PT_Media: return PlaceholderType._st_media;
            case PT_VerticalObject: return PlaceholderType._st_vertical_object;
            case PT_Picture: return PlaceholderType._st_picture;
            default: return PlaceholderType._st_other;
        }
    }

    /**
     * The type stored in a PowerPoint placeholder atom for the placeholder type of a shape: the
     * reverse of toShapeType. A centered body is stored as a subtitle and notes as a notes body;
     * types without a PowerPoint counterpart give PT_None.
     */
    public static PlaceholderType2 placementIdOf(PlaceholderType type) {
        switch (type) {
            case _st_master_title: return PlaceholderType2.PT_MasterTitle;
            case _st_master_body: return PlaceholderType2.PT_MasterBody;
            case _st_master_center_title: return PlaceholderType2.PT_MasterCenterTitle;
            case _st_master_sub_title: return PlaceholderType2.PT_MasterSubTitle;
            case _st_master_notes_slide_image: return PlaceholderType2.PT_MasterNotesSlideImage;
            case _st_master_notes_body: return PlaceholderType2.PT_MasterNotesBody;
            case _st_master_date: return PlaceholderType2.PT_MasterDate;
            case _st_master_slide_number: return PlaceholderType2.PT_MasterSlideNumber;
            case _st_master_footer: return PlaceholderType2.PT_MasterFooter;
            case _st_master_header: return PlaceholderType2.PT_MasterHeader;
            case _st_notes_slide_image: return PlaceholderType2.PT_NotesSlideImage;
            case _st_notes_body: return PlaceholderType2.PT_NotesBody;
            case _st_notes: return PlaceholderType2.PT_NotesBody;
            case _st_title: return PlaceholderType2.PT_Title;
            case _st_body: return PlaceholderType2.PT_Body;
            case _st_center_title: return PlaceholderType2.PT_CenterTitle;
            case _st_center_body: return PlaceholderType2.PT_SubTitle;
            case _st_sub_title: return PlaceholderType2.PT_SubTitle;
            case _st_vertical_title: return PlaceholderType2.PT_VerticalTitle;
            case _st_vertical_body: return PlaceholderType2.PT_VerticalBody;
            case _st_object: return PlaceholderType2.PT_Object;
            case _st_graph: return PlaceholderType2.PT_Graph;
            case _st_table: return PlaceholderType2.PT_Table;
            case _st_clip_art: return PlaceholderType2.PT_ClipArt;
            case _st_org_chart: return PlaceholderType2.PT_OrgChart;
            case _st_media: return PlaceholderType2.PT_Media;
            case _st_vertical_object: return PlaceholderType2.PT_VerticalObject;
            case _st_picture: return PlaceholderType2.PT_Picture;
            default: return PlaceholderType2.PT_None;
        }
    }

    /**
     * The size stored in a PowerPoint placeholder atom: date, footer, header and slide number
     * placeholders take a quarter of the body, every other placeholder the full size.
     */
    public static PageScale sizeOf(PlaceholderType type) {
        switch (type) {
            case _st_master_date:
            case _st_master_footer:
            case _st_master_header:
            case _st_master_slide_number:
            case _st_slide_number:
                return PageScale.PS_Quarter;
            default:
                return PageScale.PS_Full;
        }
    }

    /** The paragraph alignment of a shape text for a PowerPoint text alignment. */
    public static TextAlignment2 toVmlAlign(TextAlignment3 align) {
        switch (align) {
            case Tx_ALIGNCenter: return TextAlignment2._ta_center;
            case Tx_ALIGNRight: return TextAlignment2._ta_right;
            case Tx_ALIGNJustify:
            case Tx_ALIGNJustifyLow: return TextAlignment2._ta_justified;
            case Tx_ALIGNDistributed:
            case Tx_ALIGNThaiDistributed: return TextAlignment2._ta_distributed;
            default: return TextAlignment2._ta_left;
        }
    }

    /**
     * The uncompressed bytes of a zip entry: a stored entry (method 0) as it is, a deflated one
     * (method 8) inflated to the size its local header gives. Null for another method, a missing
     * body or a damaged stream.
     */
    public static byte[] decodeEntry(LocalFileHeader header, EntryData data) {
        if (header == null || data == null || data.buffer == null) {
            return null;
        }
        byte[] raw = data.buffer.getData();
        int rawLength = data.dataSize();
        if (header.compressionMethod == 0) {
            return java.util.Arrays.copyOf(raw, rawLength);
        }
        if (header.compressionMethod != 8) {
            return null;
        }
        byte[] out = new byte[header.uncompressedSize];
        java.util.zip.Inflater inflater = new java.util.zip.Inflater(true);
        try {
            inflater.setInput(raw, 0, rawLength);
            int done = 0;
            while (done < out.length && !inflater.finished()) {
                int n = inflater.inflate(out, done, out.length - done);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                done += n;
            }
            return done == out.length ? out : null;
        } catch (java.util.zip.DataFormatException e) {
            return null;
        } finally {
            inflater.end();
        }
    }

    /**
     * The DrawingML connector preset of a connector type: the default elbow and curved types are
     * the three-segment presets, a straight connector is a line.
     */
    public static TextBuffer3 connectorPresetName(ConnectorType type) {
        String name;
        switch (type) {
            case _ct_connector_1: name = "straightConnector1"; break;
            case _ct_curved: name = "curvedConnector3"; break;
            case _ct_elbow: name = "bentConnector3"; break;
            case _ct_curved_2: name = "curvedConnector2"; break;
            case _ct_curved_3: name = "curvedConnector3"; break;
            case _ct_curved_4: name = "curvedConnector4"; break;
            case _ct_curved_5: name = "curvedConnector5"; break;
            case _ct_bent_2: name = "bentConnector2"; break;
            case _ct_bent_3: name = "bentConnector3"; break;
            case _ct_bent_4: name = "bentConnector4"; break;
            case _ct_bent_5: name = "bentConnector5"; break;
            default: name = "line"; break;
        }
        return new TextBuffer3(name);
    }

    /**
     * The connector type of a DrawingML connector preset; the three-segment presets give the
     * default elbow and curved types, an unknown or null name _ct_unknown.
     */
    public static ConnectorType parseConnectorType(TextBuffer3 name) {
        if (name == null) {
            return ConnectorType._ct_unknown;
        }
        switch (name.toString()) {
            case "line": return ConnectorType._ct_straight;
            case "straightConnector1": return ConnectorType._ct_connector_1;
            case "bentConnector2": return ConnectorType._ct_bent_2;
            case "bentConnector3": return ConnectorType._ct_elbow;
            case "bentConnector4": return ConnectorType._ct_bent_4;
            case "bentConnector5": return ConnectorType._ct_bent_5;
            case "curvedConnector2": return ConnectorType._ct_curved_2;
            case "curvedConnector3": return ConnectorType._ct_curved;
            case "curvedConnector4": return ConnectorType._ct_curved_4;
            case "curvedConnector5": return ConnectorType._ct_curved_5;
            default: return ConnectorType._ct_unknown;
        }
    }

    /** DrawingML preset geometry names, by ShapeType2 code; null where the type has none. */
    private static final String[] PRESET_NAMES = {
        null, null, null, "line", "bentConnector3", "curvedConnector3", "ellipse", "triangle", "rect",
        "parallelogram", "rect", "diamond", "pentagon", "hexagon", "octagon", null, "rightArrow",
        "upArrow", "leftRightArrow", "curvedLeftArrow", "curvedRightArrow", "chevron",
        "leftArrowCallout", "notchedRightArrow", "upArrowCallout", "wedgeEllipseCallout",
        "lightningBolt", "sun", "donut", "plus", "leftArrow", "downArrow", "upDownArrow",
        "bentArrow", "stripedRightArrow", "uturnArrow", "flowChartDecision",
        "flowChartPredefinedProcess", "flowChartDocument", "flowChartMultidocument",
        "flowChartPreparation", "flowChartManualInput", "flowChartPunchedTape",
        "flowChartMagneticDisk", "flowChartDisplay", "flowChartDelay", "flowChartInputOutput",
        "flowChartPunchedCard", "flowChartOnlineStorage", "flowChartMagneticTape",
        "flowChartProcess", "flowChartOffpageConnector", "frame", "borderCallout1",
        "borderCallout2", "borderCallout3", "accentBorderCallout1", "accentBorderCallout2",
        "accentBorderCallout3", "accentCallout1", "accentCallout2", "accentCallout3", "callout1",
        "callout2", "callout3"
    };

    /**
     * The DrawingML preset geometry name of a shape type ("rect" for st_rectangle); null for the
     * types drawn without a preset (unknown, document object, group, complex shape).
     */
    public static TextBuffer3 presetGeometry(ShapeType2 type) {
        String name = type.code < PRESET_NAMES.length ? PRESET_NAMES[type.code] : null;
        return name == null ? null : new TextBuffer3(name);
    }

    /**
     * The shape type of a DrawingML preset geometry name; a name that no shape type has (or
     * null) gives st_complex_shape, the shape drawn from its own geometry.
     */
    public static ShapeType2 getPresetShape(TextBuffer3 name) {
        if (name != null) {
            String text = name.toString();
            for (int code = 0; code < PRESET_NAMES.length; code++) {
                if (text.equals(PRESET_NAMES[code])) {
                    return ShapeType2.fromValue(code);
                }
            }
        }
        return ShapeType2.st_complex_shape;
    }

    /** The same as getPresetShape. */
    public static ShapeType2 parseShapeType(TextBuffer3 name) {
        return getPresetShape(name);
    }

    /**
     * The section break of a w:type value: continuous, nextColumn, nextPage, evenPage or oddPage;
     * any other value gives nextPage, the default of a section.
     */
    public static SectionBreakType toSectionBreakType(TextBuffer3 value) {
        String text = value == null ? "" : value.toString();
        switch (text) {
            case "continuous": return SectionBreakType._sbt_continuous;
            case "nextColumn": return SectionBreakType._sbt_new_column;
            case "evenPage": return SectionBreakType._sbt_even_page;
            case "oddPage": return SectionBreakType._sbt_odd_page;
            default: return SectionBreakType._sbt_new_page;
        }
    }

    /** The same as toInt: the leading integer of the text, 0 for null. */
    public static int parseInt(TextBuffer3 text) {
        return toInt(text);
    }

    /**
     * Reads the a:normAutofit of a text body (or of the a:bodyPr given itself): its fontScale and
     * lnSpcReduction, in thousandths of a percent, as fractions (62500 gives 0.625). A missing
     * attribute leaves its holder as it was. False when there is no a:normAutofit.
     */
    public static boolean readAutofitScales(XmlNode body, DoubleHolder fontScale, DoubleHolder lineSpacingReduction) {
        if (body == null) {
            return false;
        }
        XmlNode bodyPr = body.equalsString("a:bodyPr") ? body : body.findChild("a:bodyPr", 0);
        XmlNode autofit = bodyPr == null ? null : bodyPr.findChild("a:normAutofit", 0);
        if (autofit == null) {
            return false;
        }
        TextBuffer3 text = autofit.getAttribute("fontScale");
        if (text != null) {
            fontScale.value = text.toDouble() / 100000.0;
            text.release();
        }
        text = autofit.getAttribute("lnSpcReduction");
        if (text != null) {
            lineSpacingReduction.value = text.toDouble() / 100000.0;
            text.release();
        }
        return true;
    }

    /**
     * Reads one inset attribute of the nearest a:bodyPr in the text context chain, in EMU, as
     * inches into the holder. False, with the holder unchanged, when no context has it.
     */
    private static boolean readInset(TextContext context, String name, DoubleHolder inches) {
        TextValue value = context.findProperty(new TextBuffer3("a"), "bodyPr", name);
        if (value == null) {
            return false;
        }
        inches.value = value.toInt() / 914400.0;
        value.release();
        return true;
    }

    /** The lIns of the text body in inches; see readInset. */
    public static boolean readLeftInset(TextContext context, DoubleHolder inches) {
        return readInset(context, "lIns", inches);
    }

    /** The rIns of the text body in inches; see readInset. */
    public static boolean readRightInset(TextContext context, DoubleHolder inches) {
        return readInset(context, "rIns", inches);
    }

    /** The tIns of the text body in inches; see readInset. */
    public static boolean readTopInset(TextContext context, DoubleHolder inches) {
        return readInset(context, "tIns", inches);
    }

    /** The bIns of the text body in inches; see readInset. */
    public static boolean readBottomInset(TextContext context, DoubleHolder inches) {
        return readInset(context, "bIns", inches);
    }

    /**
     * The r:embed relationship id of the a:blip of a picture fill (or of the a:blip given itself);
     * null when there is none.
     */
    public static TextBuffer3 getBlipEmbedId(XmlNode blipFill) {
        if (blipFill == null) {
            return null;
        }
        XmlNode blip = blipFill.equalsString("a:blip") ? blipFill : blipFill.findChild("a:blip", 0);
        return blip == null ? null : blip.getAttribute("r:embed");
    }

    /** The signature that starts an OLE compound file. */
    /** Record type of the PersistDirectoryAtom ([MS-PPT] RT_PersistDirectoryAtom). */
    private static final int RT_PERSIST_DIRECTORY_ATOM = 0x1772;

    /**
     * Reads a binary PowerPoint file (.ppt) into a presentation. The Current User stream gives the
     * offset of the last UserEditAtom in the PowerPoint Document stream; following the user edits
     * back, their persist directories (the newest entry of a persist id wins) give the offset of
     * every persist object. The document container and then the other persist objects (masters,
     * slides, notes; others are kept raw) are read into the persist table of a new master builder,
     * whose media take the blip store and the Pictures stream, and the presentation is built from
     * the records. Null when data holds no PowerPoint file or its document can't be read.
     */
    public static ShapeGroup3 readFromBytes(ByteBlock2 data, StringCache3 ctx, ShapeTextBody properties) {
        ShapeGroup3 presentation = null;
        ShapeTree storage = null;
        SlideMasterBuilder builder = new SlideMasterBuilder(properties);
        try {
            int size = CurrencySymbols.sizeOf(data);
            if (size > 0) {
                ByteArrayStream file = new ByteArrayStream(data.getData(), size);
                storage = CompoundFile.readDocument(file, ctx);
                file.release();
            }
            Element user = storage == null ? null : storage.findRecord(new TextBuffer3("\\Current User"));
            Element main = storage == null ? null : storage.findRecord(new TextBuffer3("\\PowerPoint Document"));
            if (user instanceof PayloadElement && main instanceof PayloadElement) {
                ShapeTable table = (ShapeTable) builder.counter;
                ByteArrayStream userStream = ((PayloadElement) user).toBlob();
                ByteArrayStream stream = ((PayloadElement) main).toBlob();
                if (table.buffer.canApply(userStream, table) && readPersistObjects(stream, table)) {
                    Element pictures = storage.findRecord(new TextBuffer3("\\Pictures"));
                    DocumentContainer document = builder.findTextBody();
                    if (document.documentInfo != null) {
                        PayloadElement stored = pictures instanceof PayloadElement ? (PayloadElement) pictures : null;
                        builder.media = new MediaEntry(document.documentInfo.content, stored == null ? null : stored.payload,
                                stored == null ? 0 : stored.length);
                    }
                    presentation = buildBinaryPresentation(builder);
                }
                userStream.release();
                stream.release();
            }
        } catch (RuntimeException e) {
            if (presentation != null) {
                presentation.release();
                presentation = null;
            }
        }
        if (storage != null) {
            storage.release();
        }
        builder.release();
        return presentation;
    }

    /**
     * Follows the user edits from the one the current user atom names, gathers the offsets of the
     * persist objects from their persist directories, and reads the document container (the
     * persist object of the newest edit's docPersistId) and then every other persist object into
     * table, in the order of their persist ids. False when an edit, a directory or the document
     * can't be read.
     */
    private static boolean readPersistObjects(ByteArrayStream stream, ShapeTable table) {
        java.util.TreeMap<Integer, Integer> offsets = new java.util.TreeMap<Integer, Integer>();
        java.util.HashSet<Integer> edits = new java.util.HashSet<Integer>();
        int documentId = -1;
        boolean ok = true;
        for (int at = table.buffer.offsetToCurrentEdit; ok && edits.add(at); ) {
            UserEditAtom edit = new UserEditAtom();
            stream.position = at;
            ok = edit.canApply(stream, table) && edit.props.recordType == (char) RecordType2.RT_UserEditAtom.code;
            if (ok) {
                documentId = documentId < 0 ? edit.docPersistId : documentId;
                ok = readPersistDirectory(stream, edit.persistDirOffset, offsets);
                at = edit.lastEditOffset;
            }
            edit.release();
            if (at == 0) {
                break;
            }
        }
        Integer documentOffset = offsets.get(documentId);
        ok = ok && documentOffset != null
                && readPersistObject(stream, documentOffset, documentId, table) instanceof DocumentContainer;
        for (java.util.Map.Entry<Integer, Integer> entry : offsets.entrySet()) {
            if (ok && entry.getKey() != documentId) {
                readPersistObject(stream, entry.getValue(), entry.getKey(), table);
            }
        }
        return ok;
    }

    /**
     * Reads the PersistDirectoryAtom at offset: runs of persist ids (the first id in the low 20
     * bits, the count in the high 12), each followed by the offsets of its objects. An id already
     * in offsets, from a newer edit, keeps its offset.
     */
    private static boolean readPersistDirectory(ByteArrayStream stream, int offset, java.util.Map<Integer, Integer> offsets) {
        RecordHeader2 header = new RecordHeader2();
        stream.position = offset;
        header.readFrom(stream);
        boolean ok = header.recordType == (char) RT_PERSIST_DIRECTORY_ATOM;
        int end = stream.position + header.length;
        while (ok && stream.position < end) {
            int run = CurrencySymbols.readInt(stream);
            int id = run & 0xFFFFF;
            for (int count = run >>> 20; count > 0; count--, id++) {
                int place = CurrencySymbols.readInt(stream);
                if (!offsets.containsKey(id)) {
                    offsets.put(id, place);
                }
            }
        }
        header.release();
        return ok;
    }

    /**
     * Reads the persist object at offset into table under persistId: a document container, main
     * master, slide (or title master) or notes; any other record, and one of these that can't be
     * read, is kept raw so that it is written back as it was. Returns the record, null when not
     * even its bytes can be read.
     */
    private static RecordBase readPersistObject(ByteArrayStream stream, int offset, int persistId, ShapeTable table) {
        RecordHeader2 header = new RecordHeader2();
        stream.position = offset;
        header.readFrom(stream);
        RecordBase record;
        switch (RecordType2.fromCode(header.recordType)) {
            case RT_Document:
                record = new DocumentContainer();
                break;
            case RT_MainMaster:
                record = new MainMasterContainer();
                break;
            case RT_Slide:
                record = new SlideRecord();
                break;
            case RT_Notes:
                record = new NotesContainerRecord();
                break;
            default:
                record = new RawTextAtom(header.version, header.instance, header.recordType);
                break;
        }
        record.setHeader(header);
        boolean ok;
        try {
            ok = record.acceptsWith(stream, table);
        } catch (RuntimeException e) {
            ok = false;
        }
        if (!ok && !(record instanceof RawTextAtom)) {
            record.release();
            record = new RawTextAtom(header.version, header.instance, header.recordType);
            record.setHeader(header);
            stream.position = offset + record.getHeaderSize();
            ok = record.acceptsWith(stream, table);
        }
        header.release();
        if (ok) {
            table.insertRecord(record, persistId);
        } else {
            record.release();
            record = null;
        }
        return record;
    }

    /** The record that table holds under persistId, null when it holds none. */
    private static RecordBase persistObjectOf(ShapeTable table, int persistId) {
        for (int i = 0, n = CurrencySymbols.sizeOrZero(table.records); i < n; i++) {
            ChildRecordRef ref = (ChildRecordRef) CurrencySymbols.itemAtRaw(table.records, i);
            if (ref.offset == persistId) {
                return ref.target;
            }
        }
        return null;
    }

    /** Adds to master a layout of type, named after it. */
    private static LayoutNoneShape newBinaryLayout(ItemList2 master, SlideLayoutType type) {
        LayoutNoneShape layout = master.newItem();
        layout.layout = type;
        TextBuffer3 name = Bits.layoutName(type);
        layout.setLayoutName(name);
        if (name != null) {
            name.release();
        }
        return layout;
    }

    /**
     * The layout a slide follows: the title master that masterNode is, or else the layout of
     * masterNode's master (the first master when it is none) that has no record of its own and
     * suits the slide's layout geom; the master's first such layout when none suits.
     */
    private static LayoutNoneShape binaryLayoutOf(RefCountedObject masterNode, SlideLayout geom, ShapeGroup3 presentation) {
        if (masterNode instanceof LayoutNoneShape) {
            return (LayoutNoneShape) masterNode;
        }
        ItemList2 master = masterNode instanceof ItemList2 ? (ItemList2) masterNode : presentation.getChildAt(0);
        SlideLayoutType type = geom == SlideLayout.SL_TitleSlide ? SlideLayoutType.SL_LayoutTitle
                : geom == SlideLayout.SL_Blank ? SlideLayoutType.SL_LayoutBlank
                : geom == SlideLayout.SL_TwoColumns ? SlideLayoutType.SL_LayoutTwoObjects
                : SlideLayoutType.SL_LayoutTitleAndObject;
        LayoutNoneShape found = null;
        for (int i = 0, n = master.totalCount(); i < n; i++) {
            LayoutNoneShape layout = master.getItem(i);
            if (layout.slideAtom == null && (found == null || layout.layout == type)) {
                found = layout;
                if (layout.layout == type) {
                    break;
                }
            }
        }
        return found;
    }

    /**
     * Loads the shapes of node from its slide record: the walk over the records that textBlock
     * makes builds them, with a fresh map of the shapes by id for the animations, and resolveStyle
     * then settles what the node takes from its records.
     */
    private static void loadBinaryShapes(SlideTextBlock textBlock, ShapeContainer2 node, ShapeGroup3 presentation) {
        textBlock.pendingObjects = new ObjectMap();
        textBlock.setCurrentNode(node);
        node.slideAtom.accept(textBlock);
        resolveStyle(textBlock, presentation);
        textBlock.pendingObjects.release();
        textBlock.pendingObjects = null;
    }

    /**
     * Builds the presentation from the persist objects in the table of builder, in the order of
     * the document's lists: the slide size; a master (ItemList2) for each main master of the master
     * list, a layout for each title master (of type title, holding the title master's records) and
     * the layouts title, title and object, two objects and blank for each master; every slide of
     * the slide list, following the layout that binaryLayoutOf picks; then the shapes of masters,
     * title masters and slides, and the notes (linkSlideObjects). Each master, layout and slide
     * keeps its record as slideAtom and its persist id as position. Null when the file has no
     * master.
     */
    private static ShapeGroup3 buildBinaryPresentation(SlideMasterBuilder builder) {
        ShapeTable table = (ShapeTable) builder.counter;
        DocumentContainer document = builder.findTextBody();
        ShapeGroup3 presentation = new ShapeGroup3();
        presentation.setEnabled(true);
        presentation.masterBuilder = (SlideMasterBuilder) builder.retain();
        presentation.owner = (ShapeTable) table.retain();
        // The slide size is in master units, 576 to the inch.
        presentation._width = document.environment.slideSize.startOffset / 576.0;
        presentation._height = document.environment.slideSize.endOffset / 576.0;
        ObjectMap ids = new ObjectMap();
        ObjectList masters = document.colorSchemes.slidePersists;
        int masterCount = CurrencySymbols.sizeOrZero(masters);
        for (int i = 0; i < masterCount; i++) {
            SlidePersistAtom atom = (SlidePersistAtom) CurrencySymbols.itemAtRaw(masters, i);
            RecordBase record = persistObjectOf(table, atom.persistId);
            if (record instanceof MainMasterContainer) {
                ItemList2 master = presentation.resolvePrimaryFont();
                master.slideAtom = (MainMasterContainer) record;
                master.position = atom.persistId;
                ids.put(atom.slideIdRef, master);
            }
        }
        if (presentation.getChildAt(0) == null) {
            ids.release();
            presentation.release();
            return null;
        }
        for (int i = 0; i < masterCount; i++) {
            SlidePersistAtom atom = (SlidePersistAtom) CurrencySymbols.itemAtRaw(masters, i);
            RecordBase record = persistObjectOf(table, atom.persistId);
            if (record instanceof SlideRecord) {
                RefCountedObject owner = ids.get(((SlideRecord) record).slideProps.masterId);
                ItemList2 master = owner instanceof ItemList2 ? (ItemList2) owner : presentation.getChildAt(0);
                LayoutNoneShape layout = newBinaryLayout(master, SlideLayoutType.SL_LayoutTitle);
                layout.slideAtom = (SlideRecord) record;
                layout.position = atom.persistId;
                ids.put(atom.slideIdRef, layout);
            }
        }
        for (int i = 0, n = CurrencySymbols.sizeOrZero(presentation._slides); i < n; i++) {
            ItemList2 master = presentation.getChildAt(i);
            if (master.totalCount() == 0) {
                newBinaryLayout(master, SlideLayoutType.SL_LayoutTitle);
            }
            newBinaryLayout(master, SlideLayoutType.SL_LayoutTitleAndObject);
            newBinaryLayout(master, SlideLayoutType.SL_LayoutTwoObjects);
            newBinaryLayout(master, SlideLayoutType.SL_LayoutBlank);
        }
        ObjectList slides = document.slideListWithText == null ? null : document.slideListWithText.entries;
        for (int i = 0, n = CurrencySymbols.sizeOrZero(slides); i < n; i++) {
            RefCountedObject child = ((TextRecordFactory) CurrencySymbols.itemAtRaw(slides, i)).child;
            RecordBase record = child instanceof SlidePersistAtom2 ? persistObjectOf(table, ((SlidePersistAtom2) child).persistId) : null;
            if (record instanceof SlideRecord) {
                SlideRecord slideRecord = (SlideRecord) record;
                GroupShape3 slide = presentation.resolveSecondaryFont();
                slide.slideAtom = slideRecord;
                slide.position = ((SlidePersistAtom2) child).persistId;
                slide.parent = binaryLayoutOf(ids.get(slideRecord.slideProps.masterId), slideRecord.slideProps.layout, presentation);
                // The slide id of a slide persist atom is its reserved field.
                ids.put(((SlidePersistAtom2) child).reserved, slide);
            }
        }
        SlideTextBlock textBlock = new SlideTextBlock(builder);
        textBlock.cachedStyles = document;
        for (int i = 0, n = CurrencySymbols.sizeOrZero(presentation._slides); i < n; i++) {
            ItemList2 master = presentation.getChildAt(i);
            loadBinaryShapes(textBlock, master, presentation);
            for (int j = 0; j < master.totalCount(); j++) {
                if (master.getItem(j).slideAtom != null) {
                    loadBinaryShapes(textBlock, master.getItem(j), presentation);
                }
            }
        }
        for (int i = 0, n = CurrencySymbols.sizeOrZero(presentation._shapes); i < n; i++) {
            loadBinaryShapes(textBlock, presentation.getItemAt(i), presentation);
        }
        AnimationBuilder.linkSlideObjects(presentation, table, textBlock, ids);
        textBlock.setCurrentNode(null);
        textBlock.release();
        ids.release();
        presentation.setEnabled(false);
        return presentation;
    }

    /**
     * Settles, after textBlock has loaded the shapes of its current node, what that node takes
     * from its records rather than from its shapes. A master, title master or notes page follows
     * the shapes of its master unless its slide atom (notes atom) turns them off; a slide has
     * that from its slide record already (SlideTextBlock). A master gets the fonts of the first
     * level of its title and body text styles (entries of the document's font collection) as its
     * major and minor fonts, and the first master of presentation gives them to the presentation.
     */
    public static void resolveStyle(TextBlockNode textBlock, ShapeGroup3 presentation) {
        ShapeContainer2 node = textBlock.currentNode;
        if (node == null) {
            return;
        }
        if (node.slideAtom != null && !(node instanceof GroupShape3)) {
            node.ignoreInherited = !node.slideAtom.slideProps.header.showMasterShapes;
        } else if (node.shapeInfo != null) {
            node.ignoreInherited = !node.shapeInfo.notesAtom.payload.showMasterShapes;
        }
        if (node instanceof ItemList2 && node.slideAtom instanceof MainMasterContainer) {
            ItemList2 master = (ItemList2) node;
            TextBuffer3 major = masterFontOf(textBlock, (MainMasterContainer) node.slideAtom, TextType.Tx_TYPE_TITLE);
            TextBuffer3 minor = masterFontOf(textBlock, (MainMasterContainer) node.slideAtom, TextType.Tx_TYPE_BODY);
            if (!CurrencySymbols.isLengthZero(major)) {
                master.setPrefixText(major);
                if (presentation.getChildAt(0) == master) {
                    presentation.setPrimaryFont(major);
                }
            }
            if (!CurrencySymbols.isLengthZero(minor)) {
                master.setSuffixText(minor);
                if (presentation.getChildAt(0) == master) {
                    presentation.setSecondaryFont(minor);
                }
            }
            if (major != null) {
                major.release();
            }
            if (minor != null) {
                minor.release();
            }
        }
    }

    /**
     * The face name of the font that the first level of master's text style of type sets, null
     * when the style sets none.
     */
    private static TextBuffer3 masterFontOf(TextBlockNode textBlock, MainMasterContainer master, TextType type) {
        MasterStyleRecord style = master.findTextStyle(type);
        StyleRun run = style == null ? null : style.getRun(0);
        DocumentContainer document = textBlock.getStyles();
        if (run == null || run.extra == null || !run.extra.header.shrinkToFit || document == null) {
            return null;
        }
        return getThemeFontTypeface(document, run.extra.primaryChars[0]);
    }

    /**
     * The streams of a binary PowerPoint file for presentation. The PowerPoint Document stream
     * takes the persist objects of its table, one after the other, then a persist directory of
     * their offsets and a UserEditAtom that points at it (and at the document container); the
     * Current User stream takes the current user atom, pointing at that edit; the pictures of the
     * master builder go into the Pictures stream, where their blip store entries point. The
     * streams stand in the directory tree of a compound file, sorted as it wants (by name length).
     * Empty when the presentation has no persist table or a record can't be written.
     */
    public static ObjectList buildSectionIndex(ShapeGroup3 presentation, StringCache3 ctx, ShapeTextBody properties) {
        ObjectList streams = CurrencySymbols.newEmptyList();
        ShapeTable table = presentation.owner;
        if (table == null) {
            return streams;
        }
        BufferStream document = new BufferStream(64 * 1024);
        BufferStream userStream = new BufferStream(256);
        // The pictures go back into a Pictures stream, and their blip store entries point there.
        SlideMasterBuilder builder = presentation.masterBuilder;
        IntHolder pictureSize = new IntHolder(0);
        byte[] pictures = null;
        if (builder != null) {
            if (builder.media != null) {
                builder.readRecords(builder.media.data, builder.media.length, builder.media.drawingGroup);
            }
            pictures = builder.serialize(pictureSize);
            // A picture that its blip store entry held itself now stands in the Pictures stream.
            for (int i = 0, n = CurrencySymbols.count((NodeArray) builder.textBody.entries); pictures != null && i < n; i++) {
                ShapeRecord5 picture = builder.textBody.get2(i);
                if (picture != null && picture.blip.blip == picture) {
                    picture.blip.payloadSize = picture.getTotalSize();
                    picture.blip.blip = null;
                    picture.release();
                }
            }
        }
        DocumentContainer documentRecord = null;
        for (int i = 0, n = CurrencySymbols.sizeOrZero(table.records); i < n && documentRecord == null; i++) {
            RecordBase record = ((ChildRecordRef) CurrencySymbols.itemAtRaw(table.records, i)).target;
            documentRecord = record instanceof DocumentContainer ? (DocumentContainer) record : null;
        }
        boolean ok = documentRecord != null;
        java.util.TreeMap<Integer, Integer> offsets = new java.util.TreeMap<Integer, Integer>();
        int documentId = 0;
        for (int i = 0, n = CurrencySymbols.sizeOrZero(table.records); ok && i < n; i++) {
            ChildRecordRef ref = (ChildRecordRef) CurrencySymbols.itemAtRaw(table.records, i);
            offsets.put(ref.offset, document.position);
            documentId = ref.target == documentRecord ? ref.offset : documentId;
            ok = ref.target.rejectsWith(document, table);
        }
        // The persist directory: runs of consecutive persist ids, at most 4095 to a run.
        int directoryOffset = document.position;
        java.util.ArrayList<int[]> runs = new java.util.ArrayList<int[]>();
        int length = 0;
        for (java.util.Map.Entry<Integer, Integer> entry : offsets.entrySet()) {
            int[] last = runs.isEmpty() ? null : runs.get(runs.size() - 1);
            if (last == null || last[0] + last[1] != entry.getKey() || last[1] == 0xFFF) {
                runs.add(last = new int[] { entry.getKey(), 0 });
                length += 4;
            }
            last[1]++;
            length += 4;
        }
        RecordHeader2 header = new RecordHeader2((byte) 0, '\0', (char) RT_PERSIST_DIRECTORY_ATOM);
        header.length = length;
        ok = ok && header.writeTo(document);
        header.release();
        for (int[] run : runs) {
            ok = ok && CurrencySymbols.writeInt(document, run[1] << 20 | run[0]);
            for (int id = run[0]; id < run[0] + run[1]; id++) {
                ok = ok && CurrencySymbols.writeInt(document, offsets.get(id));
            }
        }
        UserEditAtom edit = new UserEditAtom();
        ObjectList slides = ok && documentRecord.slideListWithText != null ? documentRecord.slideListWithText.entries : null;
        if (CurrencySymbols.sizeOrZero(slides) > 0 && ((TextRecordFactory) CurrencySymbols.itemAtRaw(slides, 0)).child instanceof SlidePersistAtom2) {
            edit.lastSlideId = ((SlidePersistAtom2) ((TextRecordFactory) CurrencySymbols.itemAtRaw(slides, 0)).child).reserved;
        }
        edit.minorVersion = 3;
        edit.persistDirOffset = directoryOffset;
        edit.docPersistId = documentId;
        edit.maxPersistWritten = offsets.isEmpty() ? 0 : offsets.lastKey();
        int editOffset = document.position;
        ok = ok && edit.rejectsWith(document, table);
        edit.release();
        CurrentUserAtom user = table.buffer;
        user.offsetToCurrentEdit = editOffset;
        if (user.userNameChars == 0) {
            // A presentation not read from a file: docFileVersion 0x03F4, version 3.0, release 8.
            user.userNameChars = (char) 0x03F4;
            user.majorVersion = 3;
            user.docFileVersion = 8;
        }
        ok = ok && user.rejectsWith(userStream, table);
        if (ok) {
            PayloadElement userElement = newBinaryStream("Current User", userStream, true);
            CurrencySymbols.addItem(streams, userElement, false);
            userElement.right = newBinaryStream("PowerPoint Document", document, false);
            CurrencySymbols.addItem(streams, userElement.right, false);
            if (pictures != null) {
                TextBuffer3 name = new TextBuffer3("Pictures");
                PayloadElement pictureElement = new PayloadElement(null, 0, name, false);
                name.release();
                pictureElement.setPayload(pictures, pictureSize.value, true);
                userElement.left = pictureElement;
                CurrencySymbols.addItem(streams, pictureElement, false);
            }
        }
        userStream.release();
        document.release();
        return streams;
    }

    /**
     * A new binary presentation of the size of source with a copy of each of its slides: a slide
     * on the layout of the first master of the same type as the source slide's (blank when there
     * is none), which takes the slide's shapes and their text as a duplicated slide does.
     */
    public static ShapeGroup3 toBinary(ShapeGroup3 source) {
        ShapeGroup3 copy = newTitleSlide();
        boolean oldTracking = copy.setEnabled(true);
        DocumentAtom size = documentOf(copy.owner).environment;
        size.slideSize.startOffset = (int) Math.round(source._width * 576);
        size.slideSize.endOffset = (int) Math.round(source._height * 576);
        copy._width = source._width;
        copy._height = source._height;
        ItemList2 master = copy.getChildAt(0);
        for (int i = 0, n = CurrencySymbols.sizeOrZero(source._shapes); i < n; i++) {
            GroupShape3 slide = source.getItemAt(i);
            LayoutNoneShape layout = null;
            for (int j = 0; j < master.totalCount(); j++) {
                LayoutNoneShape candidate = master.getItem(j);
                if (candidate.layout == SlideLayoutType.SL_LayoutBlank && layout == null
                        || slide.parent instanceof LayoutNoneShape && candidate.layout == ((LayoutNoneShape) slide.parent).layout) {
                    layout = candidate;
                }
            }
            GroupShape3 target = copy.insertItem(i, layout);
            // The slide's own shapes take the place of the layout's placeholders.
            while (CurrencySymbols.sizeOrZero((NodeArray) target.children.children) > 0) {
                target.appendChild(target.children.getChild(0));
            }
            slide.copyTo(target);
            markNoFill(target.children);
            target.release();
        }
        copy.setEnabled(oldTracking);
        return copy;
    }

    /**
     * A shape of group, or of a group in it, drawn with no fill says so in its record, which is
     * filled otherwise.
     */
    private static void markNoFill(GroupShape group) {
        for (int j = 0, m = CurrencySymbols.sizeOrZero((NodeArray) group.children); j < m; j++) {
            ShapeNode3 shape = group.getChild(j);
            if (shape instanceof GroupShape) {
                markNoFill((GroupShape) shape);
            } else if (shape instanceof FillableShape && ((FillableShape) shape).getFill() == null) {
                ((FillableShape) shape).getOrCreateFill().setFillType(FillType2._ft_empty);
            }
        }
    }

    /** A stream of a compound file named name, holding what out has written; black or red. */
    private static PayloadElement newBinaryStream(String name, BufferStream out, boolean black) {
        IntHolder length = new IntHolder(0);
        byte[] bytes = out.copyBytes(length);
        TextBuffer3 text = new TextBuffer3(name);
        PayloadElement element = new PayloadElement(null, 0, text, black);
        text.release();
        element.setPayload(bytes, length.value, true);
        return element;
    }

    /**
     * A new presentation in the binary PowerPoint format, with no slide yet: a document of 10 by
     * 7.5 inches with Arial as its one font, and a main master with a title and a body placeholder,
     * its color scheme and its title and body text styles. Its first layout is the title layout.
     * The records are written as a PowerPoint Document stream and read back, as a file's are.
     */
    public static ShapeGroup3 newTitleSlide() {
        SlideMasterBuilder builder = new SlideMasterBuilder(null);
        ShapeTable table = (ShapeTable) builder.counter;
        BufferStream out = new BufferStream(4096);
        int document = beginRecord(out, 15, 0, RecordType2.RT_Document.code);
        int atom = beginRecord(out, 1, 0, RecordType2.RT_DocumentAtom.code);
        // slide size and notes size (master units, 576 to the inch), zoom 1:2, no notes or
        // handout master, first slide number 1, on-screen size, comments shown
        for (int value : new int[] { 5760, 4320, 4320, 5760, 1, 2, 0, 0 }) {
            CurrencySymbols.writeInt(out, value);
        }
        CurrencySymbols.writeChar(out, (char) 1);
        CurrencySymbols.writeChar(out, (char) 0);
        CurrencySymbols.writeInt(out, 0x01000000);
        endRecord(out, atom);
        int environment = beginRecord(out, 15, 0, RecordType2.RT_Environment.code);
        int fonts = beginRecord(out, 15, 0, RecordType2.RT_FontCollection.code);
        int font = beginRecord(out, 0, 0, RecordType2.RT_FontEntityAtom.code);
        String face = "Arial";
        for (int i = 0; i < 32; i++) {
            CurrencySymbols.writeChar(out, i < face.length() ? face.charAt(i) : '\0');
        }
        // ANSI character set, TrueType, variable pitch in the swiss family
        CurrencySymbols.writeInt(out, 0x22040000);
        endRecord(out, font);
        endRecord(out, fonts);
        int special = beginRecord(out, 0, 0, RecordType2.RT_TextSpecialInfoDefaultAtom.code);
        CurrencySymbols.writeInt(out, 0);
        endRecord(out, special);
        writeMasterTextStyle(out, 4, new int[] { 18 }, 1, false);
        endRecord(out, environment);
        int drawingGroup = beginRecord(out, 15, 0, RecordType2.RT_DrawingGroup.code);
        int dgg = beginRecord(out, 15, 0, 0xF000);
        int fdgg = beginRecord(out, 0, 0, 0xF006);
        // the master's drawing (id 1) holds shape ids 1024 to 1027
        for (int value : new int[] { 1028, 2, 4, 1, 1, 5 }) {
            CurrencySymbols.writeInt(out, value);
        }
        endRecord(out, fdgg);
        endRecord(out, dgg);
        endRecord(out, drawingGroup);
        int masters = beginRecord(out, 15, 1, RecordType2.RT_SlideListWithText.code);
        int persist = beginRecord(out, 0, 0, RecordType2.RT_SlidePersistAtom.code);
        for (int value : new int[] { 2, 0, 0, 0x80000000, 0 }) {
            CurrencySymbols.writeInt(out, value);
        }
        endRecord(out, persist);
        endRecord(out, masters);
        endRecord(out, beginRecord(out, 0, 0, RecordType2.RT_EndDocumentAtom.code));
        endRecord(out, document);

        int masterOffset = out.position;
        int master = beginRecord(out, 15, 0, RecordType2.RT_MainMaster.code);
        int slideAtom = beginRecord(out, 2, 0, RecordType2.RT_SlideAtom.code);
        // layout title and body; placeholders master title and master body
        CurrencySymbols.writeInt(out, SlideLayout.SL_TitleBody.value);
        CurrencySymbols.writeInt(out, 0x0201);
        for (int value : new int[] { 0, 0, 0 }) {
            CurrencySymbols.writeInt(out, value);
        }
        CurrencySymbols.writeInt(out, 0);
        endRecord(out, slideAtom);
        int drawing = beginRecord(out, 15, 0, RecordType2.RT_Drawing.code);
        int dg = beginRecord(out, 15, 0, 0xF002);
        int fdg = beginRecord(out, 0, 1, 0xF008);
        CurrencySymbols.writeInt(out, 4);
        CurrencySymbols.writeInt(out, 1028);
        endRecord(out, fdg);
        int tree = beginRecord(out, 15, 0, 0xF003);
        int patriarch = beginRecord(out, 15, 0, 0xF004);
        int spgr = beginRecord(out, 1, 0, 0xF009);
        for (int i = 0; i < 4; i++) {
            CurrencySymbols.writeInt(out, 0);
        }
        endRecord(out, spgr);
        writeShapeAtom(out, 0, 1024, 0x0005);
        endRecord(out, patriarch);
        writePlaceholderShape(out, 1026, new int[] { 216, 288, 5472, 1080 }, 0, 1, 0, "Click to edit Master title style");
        writePlaceholderShape(out, 1027, new int[] { 1296, 288, 5472, 4032 }, 1, 2, 1, "Click to edit Master text styles");
        endRecord(out, tree);
        // the background: a rectangle filled with the background color of the scheme
        int background = beginRecord(out, 15, 0, 0xF004);
        writeShapeAtom(out, 1, 1025, 0x0C00);
        int options = beginRecord(out, 3, 2, 0xF00B);
        CurrencySymbols.writeChar(out, (char) 0x0181);
        CurrencySymbols.writeInt(out, 0x08000000);
        CurrencySymbols.writeChar(out, (char) 0x01FF);
        CurrencySymbols.writeInt(out, 0x00080000);
        endRecord(out, options);
        endRecord(out, background);
        endRecord(out, dg);
        endRecord(out, drawing);
        int scheme = beginRecord(out, 0, 1, RecordType2.RT_ColorSchemeAtom.code);
        // background, text and lines, shadows, title text, fills, accent, accent and hyperlink,
        // accent and followed hyperlink
        for (int value : new int[] { 0xFFFFFF, 0x000000, 0x808080, 0x000000, 0xE3E0BB, 0x993333, 0x999900, 0x00CC99 }) {
            CurrencySymbols.writeInt(out, value);
        }
        endRecord(out, scheme);
        writeMasterTextStyle(out, 0, new int[] { 44 }, 3, true);
        writeMasterTextStyle(out, 1, new int[] { 32, 28, 24, 20, 20 }, 1, false);
        endRecord(out, master);

        IntHolder length = new IntHolder(0);
        byte[] bytes = out.copyBytes(length);
        out.release();
        ByteArrayStream stream = new ByteArrayStream(bytes, length.value);
        ShapeGroup3 presentation = null;
        RecordBase documentRecord = readPersistObject(stream, 0, 1, table);
        if (documentRecord instanceof DocumentContainer
                && readPersistObject(stream, masterOffset, 2, table) instanceof MainMasterContainer) {
            builder.media = new MediaEntry(((DocumentContainer) documentRecord).documentInfo.content, null, 0);
            presentation = buildBinaryPresentation(builder);
        }
        stream.release();
        builder.release();
        return presentation;
    }

    /** Writes a record header with an empty length; returns where it starts, for endRecord. */
    private static int beginRecord(BufferStream out, int version, int instance, int type) {
        int start = out.position;
        CurrencySymbols.writeChar(out, (char) (version & 0xF | (instance & 0xFFF) << 4));
        CurrencySymbols.writeChar(out, (char) type);
        CurrencySymbols.writeInt(out, 0);
        return start;
    }

    /** Puts the length of what has been written since its header into the record at start. */
    private static void endRecord(BufferStream out, int start) {
        int end = out.position;
        out.seekTo(start + 4);
        CurrencySymbols.writeInt(out, end - start - 8);
        out.seekTo(end);
    }

    /** Writes a shape atom (FSP) of the shape type, id and flags. */
    private static void writeShapeAtom(BufferStream out, int type, int id, int flags) {
        int atom = beginRecord(out, 2, type, 0xF00A);
        CurrencySymbols.writeInt(out, id);
        CurrencySymbols.writeInt(out, flags);
        endRecord(out, atom);
    }

    /**
     * Writes a placeholder rectangle of a master: its shape atom, its anchor (top, left, right,
     * bottom in master units), its placeholder atom (position, placement) and its text of the text
     * type.
     */
    private static void writePlaceholderShape(BufferStream out, int id, int[] anchor, int position, int placement, int textType, String text) {
        int shape = beginRecord(out, 15, 0, 0xF004);
        writeShapeAtom(out, 1, id, 0x0A00);
        int clientAnchor = beginRecord(out, 0, 0, 0xF010);
        for (int value : anchor) {
            CurrencySymbols.writeChar(out, (char) value);
        }
        endRecord(out, clientAnchor);
        int clientData = beginRecord(out, 15, 0, 0xF011);
        int placeholder = beginRecord(out, 0, 0, RecordType2.RT_PlaceholderAtom.code);
        CurrencySymbols.writeInt(out, position);
        CurrencySymbols.writeByte(out, (byte) placement);
        CurrencySymbols.writeByte(out, (byte) 0);
        CurrencySymbols.writeChar(out, '\0');
        endRecord(out, placeholder);
        endRecord(out, clientData);
        int textbox = beginRecord(out, 15, 0, 0xF00D);
        int header = beginRecord(out, 0, 0, RecordType2.RT_TextHeaderAtom.code);
        CurrencySymbols.writeInt(out, textType);
        endRecord(out, header);
        int chars = beginRecord(out, 0, 0, RecordType2.RT_TextCharsAtom.code);
        for (int i = 0; i < text.length(); i++) {
            CurrencySymbols.writeChar(out, text.charAt(i));
        }
        endRecord(out, chars);
        endRecord(out, textbox);
        endRecord(out, shape);
    }

    /**
     * Writes the master text style of a text type: a level for each size, with the first font, the
     * size and the scheme color colorIndex; centered, or else (from two levels) bulleted and
     * indented by level.
     */
    private static void writeMasterTextStyle(BufferStream out, int textType, int[] sizes, int colorIndex, boolean centered) {
        int style = beginRecord(out, 0, textType, RecordType2.RT_TextMasterStyleAtom.code);
        CurrencySymbols.writeChar(out, (char) sizes.length);
        for (int level = 0; level < sizes.length; level++) {
            if (centered) {
                CurrencySymbols.writeInt(out, 0x0800);
                CurrencySymbols.writeChar(out, (char) 1);
            } else if (sizes.length > 1) {
                // bullet flags, bullet character, left margin, indent
                CurrencySymbols.writeInt(out, 0x0581);
                CurrencySymbols.writeChar(out, (char) 1);
                CurrencySymbols.writeChar(out, '\u2022');
                CurrencySymbols.writeChar(out, (char) (216 + 432 * level));
                CurrencySymbols.writeChar(out, (char) (432 * level));
            } else {
                CurrencySymbols.writeInt(out, 0);
            }
            // font, size and color
            CurrencySymbols.writeInt(out, 0x00070000);
            CurrencySymbols.writeChar(out, '\0');
            CurrencySymbols.writeChar(out, (char) sizes[level]);
            CurrencySymbols.writeInt(out, colorIndex << 24);
        }
        endRecord(out, style);
    }

    private static final byte[] OLE_SIGNATURE = {
        (byte) 0xD0, (byte) 0xCF, (byte) 0x11, (byte) 0xE0, (byte) 0xA1, (byte) 0xB1, (byte) 0x1A, (byte) 0xE1
    };

    /**
     * True when the stream starts, at its current position, with the OLE compound file
     * signature; the position is restored.
     */
    public static boolean hasOleSignature(BinaryReader in) {
        int start = in.getPosition();
        byte[] head = new byte[OLE_SIGNATURE.length];
        boolean read = in.readFully(head, 0, head.length, false);
        in.seek(start);
        return read && java.util.Arrays.equals(head, OLE_SIGNATURE);
    }

    /**
     * True for an encrypted Office Open XML file: such a file is an OLE compound file (holding
     * EncryptionInfo and EncryptedPackage) rather than a zip package.
     */
    public static boolean isEncrypted(BinaryReader in) {
        return hasOleSignature(in);
    }

    /**
     * The p:ph element of a presentation shape (p:sp, p:pic, ...): the one under the p:nvPr of
     * its non-visual properties; null when the shape is no placeholder.
     */
    public static XmlNode findPlaceholder(XmlNode shape) {
        if (shape == null) {
            return null;
        }
        int count = CurrencySymbols.sizeOrZero(shape.children);
        for (int i = 0; i < count; i++) {
            XmlNode child = (XmlNode) CurrencySymbols.itemAtRaw(shape.children, i);
            XmlNode properties = child == null ? null : child.findChild("p:nvPr", 0);
            if (properties != null) {
                return properties.findChild("p:ph", 0);
            }
        }
        return null;
    }

    /** The same as findPlaceholder. */
    public static XmlNode getPlaceholderNode(XmlNode shape) {
        return findPlaceholder(shape);
    }

    /**
     * The named child of the element, taken from an mc:AlternateContent choice that requires the
     * given namespace prefix when there is one, else the plain child, else the one in an
     * mc:Fallback. Null when none exists.
     */
    public static XmlNode findChoiceElement(XmlNode parent, String name, String requires) {
        XmlNode fallback = null;
        int count = CurrencySymbols.sizeOrZero(parent.children);
        for (int i = 0; i < count; i++) {
            XmlNode child = (XmlNode) CurrencySymbols.itemAtRaw(parent.children, i);
            if (child == null || !child.equalsString("mc:AlternateContent")) {
                continue;
            }
            XmlNode choice = child.findChild("mc:Choice", 0);
            if (choice != null) {
                TextBuffer3 needed = choice.getAttribute("Requires");
                boolean supported = needed != null
                        && java.util.Arrays.asList(needed.toString().trim().split("\\s+")).contains(requires);
                if (needed != null) {
                    needed.release();
                }
                XmlNode found = supported ? choice.findChild(name, 0) : null;
                if (found != null) {
                    return found;
                }
            }
            XmlNode other = child.findChild("mc:Fallback", 0);
            if (fallback == null && other != null) {
                fallback = other.findChild(name, 0);
            }
        }
        XmlNode plain = parent.findChild(name, 0);
        return plain != null ? plain : fallback;
    }

    /**
     * The opacity of a blip from its a:alphaModFix amount, in thousandths of a percent, as a
     * fraction; 1.0 when the blip has none (or one without an amount).
     */
    public static double readAlphaFix(XmlNode blip) {
        XmlNode alpha = blip.findChild("a:alphaModFix", 0);
        if (alpha == null) {
            return 1.0;
        }
        TextBuffer3 amount = alpha.getAttribute("amt");
        if (amount == null) {
            return 1.0;
        }
        double value = amount.toDouble() / 100000.0;
        amount.release();
        return value;
    }

    /**
     * The outline of a picture (pic:pic) from the a:ln of its pic:spPr: the width in points (w,
     * in EMUs), the colour of its solid fill's a:srgbClr as 0xRRGGBBAA with that colour's a:alpha
     * as the opacity (1.0 for opaque), and the dash style of a:prstDash (dot, dash, lgDash or
     * sysDot; anything else is solid). Values the outline lacks are left as they were. False,
     * with nothing set, when the picture has no outline or its outline has a:noFill.
     */
    public static boolean readLineProperties(XmlNode picture, IntHolder color, DoubleHolder weight, LineStyleHolder lineStyle, DoubleHolder opacity) {
        XmlNode properties = picture.findChild("pic:spPr", 0);
        XmlNode line = (properties == null) ? null : properties.findChild("a:ln", 0);
        if (line == null || line.findChild("a:noFill", 0) != null) {
            return false;
        }
        TextBuffer3 text = line.getAttribute("w");
        if (text != null) {
            weight.value = text.toDouble() / 12700.0;
            text.release();
        }
        XmlNode fill = line.findChild("a:solidFill", 0);
        XmlNode rgb = (fill == null) ? null : fill.findChild("a:srgbClr", 0);
        if (rgb != null) {
            text = rgb.getAttribute("val");
            if (text != null) {
                color.value = parseColor(text, color.value);
                text.release();
            }
            XmlNode alpha = rgb.findChild("a:alpha", 0);
            text = (alpha == null) ? null : alpha.getAttribute("val");
            if (text != null) {
                opacity.value = text.toDouble() / 100000.0;
                text.release();
            }
        }
        XmlNode dash = line.findChild("a:prstDash", 0);
        text = (dash == null) ? null : dash.getAttribute("val");
        if (text != null) {
            if (CurrencySymbols.isSameTextAsString(text, "dot")) {
                lineStyle.value = LineStyle3._ls_dotted;
            } else if (CurrencySymbols.isSameTextAsString(text, "dash")) {
                lineStyle.value = LineStyle3._ls_dashed;
            } else if (CurrencySymbols.isSameTextAsString(text, "lgDash")) {
                lineStyle.value = LineStyle3._ls_dashed_long;
            } else if (CurrencySymbols.isSameTextAsString(text, "sysDot")) {
                lineStyle.value = LineStyle3._ls_dotted_round;
            } else {
                lineStyle.value = LineStyle3._ls_solid;
            }
            text.release();
        }
        return true;
    }

    /**
     * Copies the a:srcRect of a picture fill onto the picture as crop fractions: each of l, t, r
     * and b is in thousandths of a percent of the image; a missing edge is left as it was.
     */
    public static void applySourceRect(PictureShape picture, XmlNode blipFill) {
        XmlNode rect = blipFill.findChild("a:srcRect", 0);
        if (rect == null) {
            return;
        }
        TextBuffer3 edge;
        if ((edge = rect.getAttribute("l")) != null) {
            picture.cropLeft = edge.toDouble() / 100000.0;
            edge.release();
        }
        if ((edge = rect.getAttribute("t")) != null) {
            picture.cropTop = edge.toDouble() / 100000.0;
            edge.release();
        }
        if ((edge = rect.getAttribute("r")) != null) {
            picture.cropRight = edge.toDouble() / 100000.0;
            edge.release();
        }
        if ((edge = rect.getAttribute("b")) != null) {
            picture.cropBottom = edge.toDouble() / 100000.0;
            edge.release();
        }
    }

    /**
     * Reads a w:shd element: its w:val pattern (as FillPattern names it: clear, solid, pct25, ...)
     * and its w:color and w:fill colours (hex "RRGGBB", held as 0xRRGGBBAA). A colour that is
     * missing or "auto" leaves its holder and its auto flag as they were; a given colour clears
     * the auto flag. An unknown pattern leaves the pattern holder unchanged.
     */
    public static void readColorAttrs(XmlNode shading, IntHolder color, IntHolder fill, BoolFlag autoColor, BoolFlag autoFill, PatternHolder pattern) {
        TextBuffer3 text = shading.getAttribute("w:val");
        if (text != null) {
            for (FillPattern value : FillPattern.values()) {
                if (value.name().equals("_dspt_" + text.toString())) {
                    pattern.pattern = value;
                    break;
                }
            }
            text.release();
        }
        readShadingColor(shading, "w:color", color, autoColor);
        readShadingColor(shading, "w:fill", fill, autoFill);
    }

    private static void readShadingColor(XmlNode shading, String name, IntHolder color, BoolFlag auto) {
        TextBuffer3 text = shading.getAttribute(name);
        if (text == null) {
            return;
        }
        if (!text.toString().equalsIgnoreCase("auto")) {
            int marker = 0x00000001;
            int value = parseColor(text, marker);
            if (value != marker) {
                color.value = value;
                auto.value = false;
            }
        }
        text.release();
    }

    /** The same as readColorAttrs. */
    public static void readShading(XmlNode shading, IntHolder color, IntHolder fill, BoolFlag autoColor, BoolFlag autoFill, PatternHolder pattern) {
        readColorAttrs(shading, color, fill, autoColor, autoFill, pattern);
    }

    /**
     * The font of the theme of the context: the a:majorFont ("major") or a:minorFont ("minor")
     * element of its font scheme, whose a:latin child names the typeface; null when the context
     * has no theme or the theme lacks the font.
     */
    public static XmlNode getThemeFont(TextBuffer3 kind, ShapeElement context) {
        XmlDeclaration theme = context.getTemplate();
        if (theme == null) {
            return null;
        }
        XmlNode font = null;
        XmlNode root = theme.standaloneAttr;
        if (root != null) {
            TextBuffer3 ns = root.prefix();
            XmlNode themeElements;
            XmlNode fontScheme;
            if ((themeElements = root.findChild(ns, "themeElements", 0)) != null
                    && (fontScheme = themeElements.findChild(ns, "fontScheme", 0)) != null) {
                font = fontScheme.findChild(ns, kind + "Font", 0);
            }
            if (ns != null) {
                ns.release();
            }
        }
        theme.release();
        return font;
    }

    // -- Slide shapes of a binary presentation (their Office drawing records) --

    /** The rotation (property 0x0004, 16.16 fixed point degrees) of a shape in radians. */
    private static double anchorRotation(ShapeContainer shape) {
        PropertyEntry rotation = shape.properties != null ? shape.properties.findChild((char) 0x0004) : null;
        return rotation != null ? Math.toRadians(rotation.size / 65536.0) : 0.0;
    }

    /**
     * The box of a slide shape's client anchor (in master units, 576 per inch) as left, top,
     * width and height in inches of the unturned shape; false when the shape has no such anchor.
     */
    private static boolean readAnchor(ShapeContainer shape, DoubleHolder left, DoubleHolder top, DoubleHolder width, DoubleHolder height) {
        if (!(shape.clientAnchor instanceof ShapeGroupRecord)) {
            return false;
        }
        RefCountedObject rect = ((ShapeGroupRecord) shape.clientAnchor).shapes.record;
        if (rect instanceof ShortQuadRecord2) {
            ShortQuadRecord2 anchor = (ShortQuadRecord2) rect;
            left.value = anchor.second / 576.0;
            top.value = anchor.first / 576.0;
            width.value = (anchor.third - anchor.second) / 576.0;
            height.value = (anchor.fourth - anchor.first) / 576.0;
        } else if (rect instanceof Insets) {
            Insets anchor = (Insets) rect;
            left.value = anchor.left / 576.0;
            top.value = anchor.top / 576.0;
            width.value = (anchor.right - anchor.left) / 576.0;
            height.value = (anchor.bottom - anchor.top) / 576.0;
        } else {
            return false;
        }
        // The stored box of a turned shape is the turned box, as Bits.rotateBounds gives it.
        Bits.rotateBounds(anchorRotation(shape), left, top, width, height);
        return true;
    }

    // Inches to master units, rounded half away from zero.
    private static int toMasterUnits(double inches) {
        double units = inches * 576.0;
        return (int) (units < 0.0 ? units - 0.5 : units + 0.5);
    }

    /** Writes the box of the unturned shape (in inches) to its client anchor, turned as stored. */
    private static void writeAnchor(ShapeContainer shape, DoubleHolder left, DoubleHolder top, DoubleHolder width, DoubleHolder height) {
        Bits.rotateBounds(anchorRotation(shape), left, top, width, height);
        int x = toMasterUnits(left.value);
        int y = toMasterUnits(top.value);
        int right = x + toMasterUnits(width.value);
        int bottom = y + toMasterUnits(height.value);
        RefCountedObject rect = ((ShapeGroupRecord) shape.clientAnchor).shapes.record;
        if (rect instanceof ShortQuadRecord2) {
            ShortQuadRecord2 anchor = (ShortQuadRecord2) rect;
            anchor.second = (short) x;
            anchor.first = (short) y;
            anchor.third = (short) right;
            anchor.fourth = (short) bottom;
        } else {
            Insets anchor = (Insets) rect;
            anchor.left = x;
            anchor.top = y;
            anchor.right = right;
            anchor.bottom = bottom;
        }
    }

    /**
     * Adds a shape container (0xF004) of the given type to the end of the group of a slide's
     * drawing: its OfficeArtFSP with the next shape id of the table and the fHaveAnchor and
     * fHaveSpt flags, and a client anchor with the box (edges in inches) in master units. The
     * drawing's FDG counts the shape and keeps the last shape id. Returns the container, which the
     * drawing holds.
     */
    private static ShapeContainer addSlideShape(SlideRecordBase slide, ShapeType type, double left, double top, double right, double bottom, ShapeTable table) {
        return addDrawingShape(slide.timing.content, type, left, top, right, bottom, table);
    }

    /** As addSlideShape, for the drawing of a slide, master or notes page. */
    static ShapeContainer addDrawingShape(DrawingBody drawing, ShapeType type, double left, double top, double right, double bottom, ShapeTable table) {
        ShapeNodeRecord shape = new ShapeNodeRecord();
        FlagsRecord5 flags = shape.getOrCreateShapeData(type, new BoolFlag(false));
        int id = table.nextId;
        table.reserve(id);
        flags.value = id;
        flags.flag512 = true;
        flags.flag2048 = true;
        ShapeGroupRecord anchor = new ShapeGroupRecord();
        anchor.shapes.record = new ShortQuadRecord2();
        shape.clientAnchor = anchor;
        writeAnchor(shape, new DoubleHolder(left), new DoubleHolder(top), new DoubleHolder(right - left), new DoubleHolder(bottom - top));
        SlideMasterContainer item = new SlideMasterContainer();
        item.setChild(shape);
        CurrencySymbols.addItem(drawing.getProps().children3, item, false);
        drawing.header2.width++;
        drawing.header2.height = Math.max(drawing.header2.height, id);
        return shape;
    }

    /** The place in the drawing's group of the item that holds shape; -1 when it holds none. */
    private static int indexOfSlideShape(SlideRecordBase slide, ShapeContainer shape) {
        ObjectList items = slide.timing.content.getProps().children3;
        int count = CurrencySymbols.sizeOrZero(items);
        for (int i = 0; i < count; i++) {
            if (((ShapeItem) CurrencySymbols.itemAtRaw(items, i)).child == shape) {
                return i;
            }
        }
        return -1;
    }

    /** Adds a line (msosptLine) from the box x, y, width, height (inches) to a slide. */
    public static ShapeContainer addShapeToSlide(SlideRecord slide, double x, double y, double width, double height, ShapeTable table) {
        return addSlideShape(slide, ShapeType.msosptLine, x, y, x + width, y + height, table);
    }

    /** Adds a rectangle (msosptRectangle) with an empty client textbox of other text to a slide. */
    public static ShapeContainer addTextBoxToSlide(SlideRecord slide, double x, double y, double width, double height, ShapeTable table) {
        ShapeContainer shape = addSlideShape(slide, ShapeType.msosptRectangle, x, y, x + width, y + height, table);
        SlideMasterBuilder.initTextStyles(shape, TextType.Tx_TYPE_OTHER);
        return shape;
    }

    /** Adds an ellipse (msosptEllipse) to a slide. */
    public static ShapeContainer addRectangleToSlide(SlideRecord slide, double x, double y, double width, double height, ShapeTable table) {
        return addSlideShape(slide, ShapeType.msosptEllipse, x, y, x + width, y + height, table);
    }

    /**
     * Adds a regular polygon to a slide: 4 sides a diamond, 5 a pentagon, 6 a hexagon, 8 an
     * octagon. Other counts add nothing and give null.
     */
    public static ShapeContainer addAutoShapeToSlide(SlideRecord slide, double x, double y, double width, double height, int sides, ShapeTable table) {
        ShapeType type;
        switch (sides) {
            case 4: type = ShapeType.msosptDiamond; break;
            case 5: type = ShapeType.msosptPentagon; break;
            case 6: type = ShapeType.msosptHexagon; break;
            case 8: type = ShapeType.msosptOctagon; break;
            default: return null;
        }
        return addSlideShape(slide, type, x, y, x + width, y + height, table);
    }

    /** Adds a triangle to a slide: isosceles, or right-angled with rightAngled set. */
    public static ShapeContainer addShapeToSlideWithFlag(SlideRecord slide, double x, double y, double width, double height, ShapeTable table, boolean rightAngled) {
        return addSlideShape(slide, rightAngled ? ShapeType.msosptRightTriangle : ShapeType.msosptIsocelesTriangle, x, y, x + width, y + height, table);
    }

    /**
     * Adds a picture frame (msosptPictureFrame) with the edges left, top, right, bottom (inches) to
     * a slide; blip receives a new blip store entry for the picture's image, which the picture
     * refers to once.
     */
    public static ShapeContainer addPictureToSlide(SlideRecord slide, double left, double top, double right, double bottom, ShapeTable table, ObjectHolder4 blip) {
        ShapeContainer shape = addSlideShape(slide, ShapeType.msosptPictureFrame, left, top, right, bottom, table);
        // The picture has no fill, which its record says, as Save as PPT says it of a shape.
        ShapeUtil.applyFillType(shape, FillType2._ft_empty);
        BlipStoreEntryRecord entry = new BlipStoreEntryRecord();
        entry.uid = 1;
        blip.value = entry;
        return shape;
    }

    /** Adds a shape of the given type with the edges left, top, right, bottom (inches) to a slide. */
    public static ShapeContainer addTypedShapeToSlide(SlideRecord slide, double left, double top, double right, double bottom, ShapeType type, ShapeTable table) {
        return addSlideShape(slide, type, left, top, right, bottom, table);
    }

    /**
     * Adds a placeholder rectangle to a slide or master: its client data holds the placeholder
     * atom (the type, the given index and the size), and its client textbox the text records that
     * the type starts with; it has no line and no fill.
     */
    public static ShapeContainer addPlaceholderToSlide(SlideRecordBase slide, double x, double y, double width, double height, PlaceholderType type, int index, ShapeTable table) {
        ShapeContainer shape = addSlideShape(slide, ShapeType.msosptRectangle, x, y, x + width, y + height, table);
        SlideRecordContainer clientData = new SlideRecordContainer();
        clientData.setHeaderFields((byte) 15, (char) 0, '\uf011');
        clientData.placeholderAtom = new TextSpecInfo();
        clientData.placeholderAtom.textType = placementIdOf(type);
        clientData.placeholderAtom.index = index;
        clientData.placeholderAtom.textSize = sizeOf(type);
        shape.clientData = clientData;
        SlideMasterBuilder.initTextBox(shape, type);
        // Neither line nor fill, as Save as PPT writes a placeholder.
        Bits.setLineVisible(shape, false);
        ShapeUtil.applyFillType(shape, FillType2._ft_empty);
        return shape;
    }

    /**
     * Adds an empty group to the end of the group of a slide's drawing: a group container (0xF003)
     * whose first shape is the group's own, an OfficeArtFSP with fGroup and fHaveAnchor, an
     * OfficeArtFSPGR and a client anchor. Returns the group's own shape container.
     */
    public static ShapeContainer addGroupToSlide(SlideRecordBase slide, ShapeTable table) {
        ShapeContainer shape = addSlideShape(slide, ShapeType.msosptNotPrimitive, 0.0, 0.0, 0.0, 0.0, table);
        shape.shapeData.bold = true;
        shape.shapeData.flag2048 = false;
        shape.groupData = new RectRecord3();
        ObjectList items = slide.timing.content.getProps().children3;
        SlideShapeGroup group = new SlideShapeGroup();
        CurrencySymbols.addItem(group.children3, CurrencySymbols.takeItem(items, CurrencySymbols.sizeOrZero(items) - 1, false), false);
        SlideMasterContainer item = new SlideMasterContainer();
        item.setChild(group);
        CurrencySymbols.addItem(items, item, false);
        return shape;
    }

    /** The item of items, or of the groups in them, that holds shape or the group whose own shape it is. */
    private static ShapeItem itemOf(ObjectList items, ShapeContainer shape) {
        for (int i = 0, n = CurrencySymbols.sizeOrZero(items); i < n; i++) {
            ShapeItem item = (ShapeItem) CurrencySymbols.itemAtRaw(items, i);
            ObjectList group = item.child instanceof ShapeChildList ? ((ShapeChildList) item.child).children3 : null;
            ShapeItem found = group == null ? null : itemOf(group, shape);
            if (item.child == shape || found != null && found == CurrencySymbols.itemAtRaw(group, 0)) {
                return item;
            } else if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Moves shape, a shape of the group of a slide's drawing, to the end of the group whose own
     * shape is group: an OfficeArtFSP with fChild, whose client anchor (master units, 576 per inch)
     * becomes a child anchor in EMUs (914400 per inch), the units of the group's OfficeArtFSPGR.
     */
    public static void addToGroup(SlideRecordBase slide, ShapeContainer group, ShapeContainer shape) {
        ObjectList items = slide.timing.content.getProps().children3;
        ShapeItem into = itemOf(items, group);
        int index = CurrencySymbols.indexOfItem(items, itemOf(items, shape));
        if (into == null || index == -1 || !(shape.clientAnchor instanceof ShapeGroupRecord)) {
            return;
        }
        CurrencySymbols.addItem(((ShapeChildList) into.child).children3, CurrencySymbols.takeItem(items, index, false), false);
        ShortQuadRecord2 anchor = (ShortQuadRecord2) ((ShapeGroupRecord) shape.clientAnchor).shapes.record;
        shape.childAnchor = new InsetRecord();
        shape.childAnchor.setHeaderFields((byte) 0, '\0', '\uf00f');
        shape.childAnchor.left = (int) Math.round(anchor.second * 1587.5);
        shape.childAnchor.top = (int) Math.round(anchor.first * 1587.5);
        shape.childAnchor.right = (int) Math.round(anchor.third * 1587.5);
        shape.childAnchor.bottom = (int) Math.round(anchor.fourth * 1587.5);
        shape.clientAnchor.release();
        shape.clientAnchor = null;
        shape.shapeData.italic = true;
    }

    /** Sets the coordinates of a group's children (its OfficeArtFSPGR) to the box x, y, cx, cy in inches. */
    public static void setChildFrame(ShapeContainer group, double x, double y, double cx, double cy) {
        group.groupData.x1 = (int) Math.round(x * 914400.0);
        group.groupData.y1 = (int) Math.round(y * 914400.0);
        group.groupData.x2 = (int) Math.round((x + cx) * 914400.0);
        group.groupData.y2 = (int) Math.round((y + cy) * 914400.0);
    }

    /**
     * Takes a shape out of a slide's drawing; the drawing's FDG counts one shape less, and the
     * blip store entry of a picture, when given, one reference less.
     */
    public static void removeShape(SlideRecord slide, ShapeContainer shape, BlipStoreEntryRecord blip, ShapeTable table) {
        int index = indexOfSlideShape(slide, shape);
        if (index != -1) {
            DrawingBody drawing = slide.timing.content;
            CurrencySymbols.removeAt(drawing.getProps().children3, index);
            drawing.header2.width--;
            if (blip != null && blip.uid > 0) {
                blip.uid--;
            }
        }
    }

    /**
     * Moves a shape of a slide's drawing to the given place among the shapes of the group, which
     * come after the group's own shape record; a place past the last puts it last.
     */
    public static void reorderShape(SlideRecord slide, ShapeContainer shape, int index, ShapeTable table) {
        int from = indexOfSlideShape(slide, shape);
        if (from != -1) {
            CurrencySymbols.moveItem(slide.timing.content.getProps().children3, from, index + 1);
        }
    }

    /**
     * Hides or shows a slide in the slide show: fHidden of its SlideShowSlideInfoAtom, which is
     * made when the slide has none.
     */
    public static void setFlag(SlideRecord slide, boolean hidden) {
        if (slide.slideInfo == null) {
            slide.slideInfo = new SlideInfoAtom();
        }
        slide.slideInfo.locked = hidden;
    }

    /**
     * Hides or shows the master's shapes on a slide: fMasterObjects of its SlideAtom, clear when
     * hide is set.
     */
    public static void setHidden(SlideRecord slide, boolean hide) {
        slide.slideProps.header.showMasterShapes = !hide;
    }

    /**
     * Gives a slide or master a background fill of the type (fillType of the drawing's
     * background shape); the slide stops following the master's background.
     */
    public static void applyFillType(SlideRecordBase slide, FillType2 type, ShapeTable table) {
        ShapeUtil.applyFillType(slide.timing.content.getAnchor(), type);
        slide.slideProps.header.followMasterBackground = false;
    }

    /**
     * Gives a slide or master a background of color (0xRRGGBBAA): fillColor of the drawing's
     * background shape; the slide stops following the master's background.
     */
    public static void applyShapeFlags(SlideRecordBase slide, int color, ShapeTable table) {
        Bits.setFillColor(slide.timing.content.getAnchor(), color);
        slide.slideProps.header.followMasterBackground = false;
    }

    /** The document container among the persist objects of the table; null when there is none. */
    private static DocumentContainer documentOf(ShapeTable table) {
        for (int i = 0, n = CurrencySymbols.sizeOrZero(table.records); i < n; i++) {
            RecordBase record = ((ChildRecordRef) CurrencySymbols.itemAtRaw(table.records, i)).target;
            if (record instanceof DocumentContainer) {
                return (DocumentContainer) record;
            }
        }
        return null;
    }

    /** The persist id under which the table holds record; 0 when it does not hold it. */
    private static int persistIdOf(RecordBase record, ShapeTable table) {
        for (int i = 0, n = CurrencySymbols.sizeOrZero(table.records); i < n; i++) {
            ChildRecordRef ref = (ChildRecordRef) CurrencySymbols.itemAtRaw(table.records, i);
            if (ref.target == record) {
                return ref.offset;
            }
        }
        return 0;
    }

    /**
     * The places in the entries of the slide list with text where the slides start (their slide
     * persist atoms, each followed by the text atoms of its slide), in slide order, and after the
     * last of them the count of the entries.
     */
    private static int[] slideStarts(ObjectList entries) {
        int count = CurrencySymbols.sizeOrZero(entries);
        int slides = 0;
        for (int i = 0; i < count; i++) {
            if (((TextRecordFactory) CurrencySymbols.itemAtRaw(entries, i)).child instanceof SlidePersistAtom2) {
                slides++;
            }
        }
        int[] starts = new int[slides + 1];
        slides = 0;
        for (int i = 0; i < count; i++) {
            if (((TextRecordFactory) CurrencySymbols.itemAtRaw(entries, i)).child instanceof SlidePersistAtom2) {
                starts[slides++] = i;
            }
        }
        starts[slides] = count;
        return starts;
    }

    /** The place in slide order of the slide with the persist id; -1 when the list has none. */
    private static int slideIndexOf(ObjectList entries, int[] starts, int persistId) {
        for (int i = 0; i + 1 < starts.length; i++) {
            if (((SlidePersistAtom2) ((TextRecordFactory) CurrencySymbols.itemAtRaw(entries, starts[i])).child).persistId == persistId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Adds a slide that follows the master: a slide atom that refers to the master by its slide
     * id and follows its objects, scheme and background, with no layout placeholders (applyLayout
     * sets them); a drawing of its own with the patriarch group and the background shape; and the
     * master's color scheme. The table holds the slide under the next persist id, which becomes
     * the position of shape, and the slide list with text of the document gets its slide persist
     * atom, with the next slide id, at the end. Returns the slide.
     */
    public static SlideRecordBase addSlide(ShapeTable table, SlideRecordBase master, LayoutNoneShape layout, GroupShape3 shape) {
        DocumentContainer document = documentOf(table);
        SlideRecord slide = new SlideRecord();
        SlideAtom atom = slide.slideProps;
        atom.layout = SlideLayout.SL_Blank;
        for (int i = 0; i < atom.placeholders.length; i++) {
            atom.placeholders[i] = PlaceholderType2.PT_None;
        }
        int masterPersistId = persistIdOf(master, table);
        if (document != null && document.colorSchemes != null) {
            ObjectList masters = document.colorSchemes.slidePersists;
            for (int i = 0, n = CurrencySymbols.sizeOrZero(masters); i < n; i++) {
                SlidePersistAtom entry = (SlidePersistAtom) CurrencySymbols.itemAtRaw(masters, i);
                if (entry.persistId == masterPersistId) {
                    atom.masterId = entry.slideIdRef;
                }
            }
        }
        atom.header.showMasterShapes = true;
        atom.header.showMasterObjects = true;
        atom.header.followMasterBackground = true;

        // The drawing: the next drawing id, the patriarch group and the background shape.
        DrawingBody drawing = slide.timing.content;
        Bits.initDrawing(drawing, table);

        ObjectList colors = master.slideLayout.colors;
        for (int i = 0, n = CurrencySymbols.sizeOrZero(colors); i < n; i++) {
            ThreeByteAtom color = (ThreeByteAtom) CurrencySymbols.itemAtRaw(colors, i);
            slide.slideLayout.addColor(color.valueA, color.valueB, color.valueC);
        }

        int persistId = table.addRecord(slide);
        shape.position = persistId;
        if (document != null) {
            if (document.slideListWithText == null) {
                document.slideListWithText = new SlideListWithText2();
            }
            SlidePersistAtom2 persist = new SlidePersistAtom2();
            persist.persistId = persistId;
            persist.reserved = table.nextId();
            TextRecordFactory entry = new TextRecordFactory();
            entry.child = persist;
            CurrencySymbols.addItem(document.slideListWithText.entries, entry, false);
        }
        return slide;
    }

    /**
     * Moves a slide to index in the slide list with text of the document, its slide persist atom
     * with the text atoms that follow it; index counts the slides before the slide leaves its
     * place and may equal their count, meaning the end.
     */
    public static void moveSlide(SlideRecord slide, int index, ShapeTable table) {
        DocumentContainer document = documentOf(table);
        if (document == null || document.slideListWithText == null) {
            return;
        }
        ObjectList entries = document.slideListWithText.entries;
        int[] starts = slideStarts(entries);
        int from = slideIndexOf(entries, starts, persistIdOf(slide, table));
        if (from == -1) {
            return;
        }
        int to = index > from ? index - 1 : index;
        int count = starts[from + 1] - starts[from];
        ObjectList moved = CurrencySymbols.newEmptyList();
        for (int i = 0; i < count; i++) {
            CurrencySymbols.addItem(moved, CurrencySymbols.takeItem(entries, starts[from], false), false);
        }
        starts = slideStarts(entries);
        int at = starts[Math.min(Math.max(to, 0), starts.length - 1)];
        for (int i = 0; i < count; i++) {
            CurrencySymbols.insertItemAt(entries, CurrencySymbols.itemAtRaw(moved, i), at + i, false);
        }
        moved.release();
    }

    /**
     * Takes a slide out of the slide list with text of the document (its slide persist atom and
     * the text atoms that follow it), so that the presentation no longer shows it; the table
     * keeps the slide under its persist id.
     */
    public static void markSlideDeleted(SlideRecord slide, ShapeTable table) {
        DocumentContainer document = documentOf(table);
        if (document == null || document.slideListWithText == null) {
            return;
        }
        ObjectList entries = document.slideListWithText.entries;
        int[] starts = slideStarts(entries);
        int index = slideIndexOf(entries, starts, persistIdOf(slide, table));
        if (index != -1) {
            for (int i = starts[index + 1] - 1; i >= starts[index]; i--) {
                CurrencySymbols.removeAt(entries, i);
            }
        }
    }

    /**
     * Gives a slide the layout: the geometry of its slide atom and the placeholder types that the
     * geometry has, from the layout type. Layouts that PowerPoint 97-2003 has no geometry for take
     * the nearest one.
     */
    public static void applyLayout(GroupShape3 shape, LayoutNoneShape layout) {
        final PlaceholderType2 title = PlaceholderType2.PT_Title;
        final PlaceholderType2 body = PlaceholderType2.PT_Body;
        final PlaceholderType2 object = PlaceholderType2.PT_Object;
        SlideLayout geometry;
        PlaceholderType2[] types;
        switch (layout.layout) {
            case SL_LayoutTitle:
                geometry = SlideLayout.SL_TitleSlide;
                types = new PlaceholderType2[] { PlaceholderType2.PT_CenterTitle, PlaceholderType2.PT_SubTitle };
                break;
            case SL_LayoutTitleOnly:
                geometry = SlideLayout.SL_TitleOnly;
                types = new PlaceholderType2[] { title };
                break;
            case SL_LayoutBlank:
            case SL_LayoutNone:
                geometry = SlideLayout.SL_Blank;
                types = new PlaceholderType2[0];
                break;
            case SL_LayoutTitleAndObject:
                geometry = SlideLayout.SL_TitleBody;
                types = new PlaceholderType2[] { title, object };
                break;
            case SL_LayoutVerticalText:
                geometry = SlideLayout.SL_TitleBody;
                types = new PlaceholderType2[] { title, PlaceholderType2.PT_VerticalBody };
                break;
            case SL_LayoutChart:
                geometry = SlideLayout.SL_TitleBody;
                types = new PlaceholderType2[] { title, PlaceholderType2.PT_Graph };
                break;
            case SL_LayoutTable:
                geometry = SlideLayout.SL_TitleBody;
                types = new PlaceholderType2[] { title, PlaceholderType2.PT_Table };
                break;
            case SL_LayoutDiagram:
                geometry = SlideLayout.SL_TitleBody;
                types = new PlaceholderType2[] { title, PlaceholderType2.PT_OrgChart };
                break;
            case SL_LayoutObject:
                geometry = SlideLayout.SL_BigObject;
                types = new PlaceholderType2[] { object };
                break;
            case SL_LayoutTwoColumnText:
                geometry = SlideLayout.SL_TwoColumns;
                types = new PlaceholderType2[] { title, body, body };
                break;
            case SL_LayoutTwoObjects:
            case SL_LayoutTwoTextAndTwoObjects:
                geometry = SlideLayout.SL_TwoColumns;
                types = new PlaceholderType2[] { title, object, object };
                break;
            case SL_LayoutTextAndChart:
                geometry = SlideLayout.SL_TwoColumns;
                types = new PlaceholderType2[] { title, body, PlaceholderType2.PT_Graph };
                break;
            case SL_LayoutChartAndText:
                geometry = SlideLayout.SL_TwoColumns;
                types = new PlaceholderType2[] { title, PlaceholderType2.PT_Graph, body };
                break;
            case SL_LayoutTextAndClipArt:
                geometry = SlideLayout.SL_TwoColumns;
                types = new PlaceholderType2[] { title, body, PlaceholderType2.PT_ClipArt };
                break;
            case SL_LayoutClipArtAndText:
                geometry = SlideLayout.SL_TwoColumns;
                types = new PlaceholderType2[] { title, PlaceholderType2.PT_ClipArt, body };
                break;
            case SL_LayoutClipArtAndVerticalText:
                geometry = SlideLayout.SL_TwoColumns;
                types = new PlaceholderType2[] { title, PlaceholderType2.PT_ClipArt, PlaceholderType2.PT_VerticalBody };
                break;
            case SL_LayoutTextAndMedia:
                geometry = SlideLayout.SL_TwoColumns;
                types = new PlaceholderType2[] { title, body, PlaceholderType2.PT_Media };
                break;
            case SL_LayoutMediaAndText:
                geometry = SlideLayout.SL_TwoColumns;
                types = new PlaceholderType2[] { title, PlaceholderType2.PT_Media, body };
                break;
            case SL_LayoutTextAndObject:
            case SL_LayoutTitleObjectAndCaption:
                geometry = SlideLayout.SL_TwoColumns;
                types = new PlaceholderType2[] { title, body, object };
                break;
            case SL_LayoutObjectAndText:
                geometry = SlideLayout.SL_TwoColumns;
                types = new PlaceholderType2[] { title, object, body };
                break;
            case SL_LayoutPictureAndCaption:
                geometry = SlideLayout.SL_TwoColumns;
                types = new PlaceholderType2[] { title, PlaceholderType2.PT_Picture, body };
                break;
            case SL_LayoutTextOverObject:
                geometry = SlideLayout.SL_TwoRows;
                types = new PlaceholderType2[] { title, body, object };
                break;
            case SL_LayoutObjectOverText:
                geometry = SlideLayout.SL_TwoRows;
                types = new PlaceholderType2[] { title, object, body };
                break;
            case SL_LayoutTextAndTwoObjects:
                geometry = SlideLayout.SL_ColumnTwoRows;
                types = new PlaceholderType2[] { title, body, object, object };
                break;
            case SL_LayoutObjectAndTwoObject:
                geometry = SlideLayout.SL_ColumnTwoRows;
                types = new PlaceholderType2[] { title, object, object, object };
                break;
            case SL_LayoutTwoObjectsAndText:
                geometry = SlideLayout.SL_TwoRowsColumn;
                types = new PlaceholderType2[] { title, object, object, body };
                break;
            case SL_LayoutTwoObjectsAndObject:
                geometry = SlideLayout.SL_TwoRowsColumn;
                types = new PlaceholderType2[] { title, object, object, object };
                break;
            case SL_LayoutTwoObjectsOverText:
                geometry = SlideLayout.SL_TwoColumnsRow;
                types = new PlaceholderType2[] { title, object, object, body };
                break;
            case SL_LayoutFourObjects:
                geometry = SlideLayout.SL_FourObjects;
                types = new PlaceholderType2[] { title, object, object, object, object };
                break;
            case SL_LayoutVerticalTitleAndText:
                geometry = SlideLayout.SL_VerticalTitleBody;
                types = new PlaceholderType2[] { PlaceholderType2.PT_VerticalTitle, PlaceholderType2.PT_VerticalBody };
                break;
            case SL_LayoutVerticalTitleAndTextOverChart:
                geometry = SlideLayout.SL_VerticalTwoRows;
                types = new PlaceholderType2[] { PlaceholderType2.PT_VerticalTitle, PlaceholderType2.PT_VerticalBody, PlaceholderType2.PT_Graph };
                break;
            default:
                // text, section header, custom
                geometry = SlideLayout.SL_TitleBody;
                types = new PlaceholderType2[] { title, body };
                break;
        }
        if (shape.slideAtom != null) {
            SlideAtom atom = shape.slideAtom.slideProps;
            atom.layout = geometry;
            for (int i = 0; i < atom.placeholders.length; i++) {
                atom.placeholders[i] = i < types.length ? types[i] : PlaceholderType2.PT_None;
            }
        }
        // The placeholders themselves: a title in the master's title frame, the others side by
        // side in its body frame.
        DoubleHolder[] frames = { new DoubleHolder(0), new DoubleHolder(0), new DoubleHolder(0), new DoubleHolder(0),
                new DoubleHolder(0), new DoubleHolder(0), new DoubleHolder(0), new DoubleHolder(0) };
        ObjectList items = ((ItemList2) layout.parent).slideAtom.timing.content.getProps().children3;
        for (int i = 0, n = CurrencySymbols.sizeOrZero(items); i < n; i++) {
            DrawingRecord2 item = ((ShapeItem) CurrencySymbols.itemAtRaw(items, i)).child;
            if (item instanceof ShapeContainer && ((ShapeContainer) item).clientData instanceof SlideRecordContainer
                    && ((SlideRecordContainer) ((ShapeContainer) item).clientData).placeholderAtom != null) {
                PlaceholderType2 type = ((SlideRecordContainer) ((ShapeContainer) item).clientData).placeholderAtom.textType;
                int at = type == PlaceholderType2.PT_MasterTitle ? 0 : type == PlaceholderType2.PT_MasterBody ? 4 : -1;
                if (at != -1) {
                    readAnchor((ShapeContainer) item, frames[at], frames[at + 1], frames[at + 2], frames[at + 3]);
                }
            }
        }
        boolean titled = types.length > 0 && types[0] != object;
        int others = titled ? types.length - 1 : types.length;
        for (int i = 0; i < types.length; i++) {
            RoundRectShape placeholder;
            if (titled && i == 0) {
                placeholder = shape.addPlaceholder(frames[0].value, frames[1].value, frames[2].value, frames[3].value, toShapeType(types[i]), i);
            } else {
                int column = titled ? i - 1 : i;
                placeholder = shape.addPlaceholder(frames[4].value + frames[6].value * column / others, frames[5].value,
                        frames[6].value / others, frames[7].value, toShapeType(types[i]), i);
            }
            // Its text, typed or shown as a prompt, takes the size, alignment, bullet and margins
            // that the master gives its type.
            if (((ItemList2) layout.parent).slideAtom instanceof MainMasterContainer) {
                MainMasterContainer master = (MainMasterContainer) ((ItemList2) layout.parent).slideAtom;
                TextType type = types[i] == title ? TextType.Tx_TYPE_TITLE
                        : types[i] == PlaceholderType2.PT_CenterTitle ? TextType.Tx_TYPE_CENTERTITLE
                        : types[i] == PlaceholderType2.PT_SubTitle ? TextType.Tx_TYPE_CENTERBODY
                        : types[i] == body || types[i] == object ? TextType.Tx_TYPE_BODY : TextType.Tx_TYPE_OTHER;
                CharacterStyle size = new CharacterStyle();
                size.setSizeAndScale(masterFontSize(master, type), 1.0);
                LayoutNode3 text = placeholder.setHidden(true);
                text.content.setAttributes(size);
                ParagraphProperties4 paragraph = ((ParagraphNode) text.content.getBlock(Integer.MAX_VALUE).childAt(0)).getListInfo();
                paragraph.setAlignment(masterAlignment(master, type));
                paragraph.setListStyle(masterBullet(master, type) ? ListStyle._pls_bulleted : ListStyle._pls_none);
                short margin = masterMargin(master, type, false);
                paragraph.ensureSpacing().setSpaceBefore(margin / 576.0);
                paragraph.setIndent((masterMargin(master, type, true) - margin) / 576.0);
                text.release();
                size.release();
            }
        }
    }

    /**
     * The first levels of master's text styles that a slide's text of type takes what they give
     * from, as it is read: its type's, then, for a centred title or body without its own, the
     * title's or the body's.
     */
    private static StyleRun[] masterRuns(MainMasterContainer master, TextType type) {
        MasterStyleRecord own = master.findTextStyle(type);
        MasterStyleRecord plain = master.findTextStyle(type == TextType.Tx_TYPE_CENTERTITLE ? TextType.Tx_TYPE_TITLE
                : type == TextType.Tx_TYPE_CENTERBODY ? TextType.Tx_TYPE_BODY : type);
        return new StyleRun[] { own == null ? null : own.getRun(0), plain == null ? null : plain.getRun(0) };
    }

    /** The size in points that master gives text of type; the type's default size when it gives none. */
    private static double masterFontSize(MainMasterContainer master, TextType type) {
        for (StyleRun run : masterRuns(master, type)) {
            if (run != null && run.extra != null && run.extra.header.justified) {
                return run.extra.shortValues[0];
            }
        }
        ShortHolder size = new ShortHolder((short) 0);
        defaultFontSize(type, size);
        return size.value;
    }

    /** The alignment that master gives text of type; the type's default alignment when it gives none. */
    private static TextAlignment2 masterAlignment(MainMasterContainer master, TextType type) {
        for (StyleRun run : masterRuns(master, type)) {
            if (run != null && run.props.mask.fontRefFlag) {
                return toVmlAlign(run.props.fontRef[0]);
            }
        }
        TextAlignHolder align = new TextAlignHolder(TextAlignment3.Tx_ALIGNLeft);
        setAlignment(type, align);
        return toVmlAlign(align.align);
    }

    /** Whether master bullets text of type; the body types are when it says nothing. */
    private static boolean masterBullet(MainMasterContainer master, TextType type) {
        for (StyleRun run : masterRuns(master, type)) {
            if (run != null && run.props.mask.bulletFlag1) {
                return run.props.bullet.flag1;
            }
        }
        return isBodyType(type);
    }

    /**
     * The left margin, or with indent where the first line (its bullet) stands, that master gives
     * text of type, in master units (576 an inch); the type's default margin, or the frame's edge,
     * when it gives none.
     */
    private static short masterMargin(MainMasterContainer master, TextType type, boolean indent) {
        for (StyleRun run : masterRuns(master, type)) {
            if (run != null && (indent ? run.props.mask.indentFlag : run.props.mask.leftMarginFlag)) {
                return indent ? run.props.indent[0] : run.props.leftMargin[0];
            }
        }
        ShortHolder margin = new ShortHolder((short) 0);
        if (!indent) {
            defaultLeftMargin(type, margin);
        }
        return margin.value;
    }

    /**
     * Gives a slide or master a background picture of image: the background shape of its drawing
     * fills with the picture (a new blip store entry of the image, named by fillBlip) and the
     * slide stops following the master's background. blip holds the entry that the background
     * referred to, which loses that reference, and receives the new one. A null image drops the
     * picture for a solid fill, whose colour the caller then gives.
     */
    public static void applyPictureFill(SlideRecordBase slide, ObjectHolder4 blip, Cell image, ShapeTable table) {
        setBackgroundPicture(slide.timing.content.getAnchor(), blip, image, table);
        slide.slideProps.header.followMasterBackground = false;
    }

    /** As applyPictureFill, for the background of a notes page. */
    public static void applyPictureFillToShape(NotesContainerRecord notes, ObjectHolder4 blip, Cell image, ShapeTable table) {
        setBackgroundPicture(notes.bodyContainer.content.getAnchor(), blip, image, table);
        notes.notesAtom.payload.followMasterBackground = false;
    }

    private static void setBackgroundPicture(ShapeContainer background, ObjectHolder4 blip, Cell image, ShapeTable table) {
        BlipStoreEntryRecord old = (BlipStoreEntryRecord) blip.value;
        if (old != null && old.uid > 0) {
            old.uid--;
        }
        BlipStoreEntryRecord entry = null;
        GroupRecord3 props = background.getOrCreateProperties(new BoolFlag(false));
        if (image != null && image.payload != null) {
            entry = new BlipStoreEntryRecord();
            Bits.setBlipData(entry, image.payload.getData(), CurrencySymbols.byteLength(image.payload), image.type);
            entry.uid = 1;
            ShapeUtil.applyFillType(background, FillType2._ft_image);
            props.getOrAdd((char) 0x0186, true, false, 0).size = blipIndexOf(entry, table);
        } else {
            props.removeChild((char) 0x0186);
            ShapeUtil.applyFillType(background, FillType2._ft_solid);
        }
        blip.replace(entry);
    }

    /**
     * Gives a slide picture the image of size bytes of data: entry, the blip store entry that the
     * picture refers to (a new one when it has none), takes the image and joins the
     * presentation's blip store; the shape's property id (pib, 0x0104) names the entry by its
     * place in the store, from 1, and pibName (0x0105) takes the title.
     */
    public static void setPicture(ShapeContainer shape, char id, BlipStoreEntryRecord entry, byte[] data, int size, ImageType type, TextBuffer3 title, ShapeTable table) {
        BlipStoreEntryRecord picture = entry != null ? entry : new BlipStoreEntryRecord();
        Bits.setBlipData(picture, data, size, type);
        if (picture.uid == 0) {
            picture.uid = 1;
        }
        GroupRecord3 props = shape.getOrCreateProperties(new BoolFlag(false));
        props.getOrAdd(id, true, false, 0).size = blipIndexOf(picture, table);
        props.removeChild((char) 0x0105);
        if (!CurrencySymbols.isLengthZero(title)) {
            // pibName: UTF-16LE text with its terminating null
            byte[] name = (title.toString() + '\0').getBytes(java.nio.charset.StandardCharsets.UTF_16LE);
            props.addBlob((char) 0x0105, name, name.length);
        }
        if (entry == null) {
            picture.release();
        }
    }

    /**
     * The place (from 1) of entry in the blip store (OfficeArtBStoreContainer) of the
     * presentation whose persist objects the table holds, the entry added at the end when it is
     * not there yet; a document without a store gets one. 0 when the table holds no document
     * container with a drawing group.
     */
    private static int blipIndexOf(BlipStoreEntryRecord entry, ShapeTable table) {
        DocumentContainer document = documentOf(table);
        if (document == null || document.documentInfo == null) {
            return 0;
        }
        ShapePropertiesRecord drawingGroup = document.documentInfo.content;
        if (drawingGroup.fill == null) {
            drawingGroup.fill = new DrawingGroup();
        }
        DrawingGroup store = drawingGroup.fill;
        int count = CurrencySymbols.sizeOrZero(store.children8);
        for (int i = 0; i < count; i++) {
            if (((DrawingChild) CurrencySymbols.itemAtRaw(store.children8, i)).child == entry) {
                return i + 1;
            }
        }
        DrawingChild child = new DrawingChild();
        child.setChild((BlipStoreEntryRecord) entry.retain());
        CurrencySymbols.addItem(store.children8, child, false);
        // the store's instance is the count of its entries
        store.setRecordInstance((char) (count + 1));
        return count + 1;
    }

    /**
     * Moves a slide shape's anchor so that its left and top edges (in inches) are x and y; its
     * size stays. A shape without a client anchor is left as it is.
     */
    public static void setAnchorPosition(ShapeContainer shape, double x, double y) {
        DoubleHolder left = new DoubleHolder(0.0);
        DoubleHolder top = new DoubleHolder(0.0);
        DoubleHolder width = new DoubleHolder(0.0);
        DoubleHolder height = new DoubleHolder(0.0);
        if (readAnchor(shape, left, top, width, height)) {
            left.value = x;
            top.value = y;
            writeAnchor(shape, left, top, width, height);
        }
    }

    /**
     * Sets the width and height (in inches) of a slide shape's anchor; its left and top edges
     * stay. A shape without a client anchor is left as it is.
     */
    public static void offsetAnchorPosition(ShapeContainer shape, double width, double height) {
        DoubleHolder left = new DoubleHolder(0.0);
        DoubleHolder top = new DoubleHolder(0.0);
        DoubleHolder boxWidth = new DoubleHolder(0.0);
        DoubleHolder boxHeight = new DoubleHolder(0.0);
        if (readAnchor(shape, left, top, boxWidth, boxHeight)) {
            boxWidth.value = width;
            boxHeight.value = height;
            writeAnchor(shape, left, top, boxWidth, boxHeight);
        }
    }

    /**
     * The placeholder type of a slide shape's placeholder atom (its type and size; the position
     * stays). A shape without a placeholder atom is no placeholder and is left as it is.
     */
    public static void setPlaceholder(ShapeContainer shape, PlaceholderType type) {
        if (shape.clientData instanceof SlideRecordContainer) {
            TextSpecInfo atom = ((SlideRecordContainer) shape.clientData).placeholderAtom;
            if (atom != null) {
                atom.textType = placementIdOf(type);
                atom.textSize = sizeOf(type);
            }
        }
    }

    /** The kind of a shape's path (shapePath, 0x0144): lines or curves, open or closed. */
    public static void setShapeProperty(ShapeContainer shape, PathShapeType type) {
        Bits.setFillProperty(shape, (char) 0x0144, type.value);
    }

    /** The vertices of a shape's path (pVertices, 0x0145); null removes them. */
    public static void setBlipData(ShapeContainer shape, PixelBlock vertices) {
        GroupRecord3 props = shape.getOrCreateProperties(new BoolFlag(false));
        if (vertices == null) {
            props.removeChild((char) 0x0145);
            return;
        }
        byte[] bytes = new byte[vertices.totalSize()];
        vertices.writeTo(bytes, new IntHolder(0));
        props.setBlob((char) 0x0145, bytes, bytes.length);
    }

    /**
     * The anchor of the nearest a:bodyPr in the shape's chain that has one (t, ctr or b, with
     * anchorCtr for the centred forms) into the holder. False, with the holder unchanged, when no
     * body in the chain gives an anchor.
     */
    public static boolean readBodyAnchor(ShapeProperties6 shape, TextAnchorHolder anchor) {
        TextContext context = shape.getTextContext();
        TextValue value = context.findProperty(new TextBuffer3("a"), "bodyPr", "anchor");
        boolean found = value != null;
        if (found) {
            TextBuffer3 text = value.getText(true);
            TextValue centerValue = context.findProperty(new TextBuffer3("a"), "bodyPr", "anchorCtr");
            TextBuffer3 center = centerValue == null ? null : centerValue.getText(true);
            boolean centered = isTrue(center);
            if (CurrencySymbols.isSameTextAsString(text, "ctr")) {
                anchor.value = centered ? Fill._etat_middle_centered : Fill._etat_middle;
            } else if (CurrencySymbols.isSameTextAsString(text, "b")) {
                anchor.value = centered ? Fill._etat_bottom_centered : Fill._etat_bottom;
            } else {
                anchor.value = centered ? Fill._etat_top_centered : Fill._etat_top;
            }
            if (text != null) {
                text.release();
            }
            if (center != null) {
                center.release();
            }
            if (centerValue != null) {
                centerValue.release();
            }
            value.release();
        }
        context.release();
        return found;
    }

    /**
     * The media path pattern of a picture of a presentation ("media/image%d.png"), for the image
     * types that a package registers a content type for (png, jpeg and gif); null for the others.
     */
    public static TextBuffer3 imagePathFormat(ImageType type) {
        switch (type) {
            case _it_png: return new TextBuffer3("media/image%d.png");
            case _it_jpeg: return new TextBuffer3("media/image%d.jpeg");
            case _it_gif: return new TextBuffer3("media/image%d.gif");
            default: return null;
        }
    }

    /**
     * The DrawingML line end type (a:headEnd and a:tailEnd type) of an arrow head: the filled
     * triangle, stealth, diamond, oval and the open arrow (which _as_line is drawn as too).
     */
    public static TextBuffer3 arrowTypeText(ArrowType type) {
        switch (type) {
            case _as_triangle: return new TextBuffer3("triangle");
            case _as_stealth: return new TextBuffer3("stealth");
            case _as_diamond: return new TextBuffer3("diamond");
            case _as_oval: return new TextBuffer3("oval");
            case _as_arrow:
            case _as_line: return new TextBuffer3("arrow");
            default: return new TextBuffer3("none");
        }
    }

    /**
     * The DrawingML size class (sm, med or lg) of an arrow head width or length, with the bounds
     * the shape views draw it by: up to 0.25 small, up to 0.5 medium.
     */
    public static TextBuffer3 arrowSizeText(double size) {
        if (size <= 0.25) {
            return new TextBuffer3("sm");
        }
        if (size <= 0.5) {
            return new TextBuffer3("med");
        }
        return new TextBuffer3("lg");
    }

    /** The arrow head of a DrawingML line end type, as arrowTypeText writes it; none or unknown gives none. */
    public static ArrowType parseArrowType(TextBuffer3 text) {
        String type = (text == null) ? "" : text.toString();
        switch (type) {
            case "triangle": return ArrowType._as_triangle;
            case "stealth": return ArrowType._as_stealth;
            case "diamond": return ArrowType._as_diamond;
            case "oval": return ArrowType._as_oval;
            case "arrow": return ArrowType._as_arrow;
            default: return ArrowType._as_none;
        }
    }

    /**
     * The size of a DrawingML line end size class, one value in each class arrowSizeText writes:
     * sm 0.2, lg 0.75, and med (the default, also for a missing value) 0.4.
     */
    public static double parseArrowSize(TextBuffer3 text) {
        return EscherUtil.arrowSizeOf(text, "sm", "lg");
    }

    // -- Zip archives of the packages --

    /**
     * Reads a zip archive through its central directory: each entry's local header and its stored
     * bytes, with the CRC and sizes that the central directory gives (an entry written with a
     * data descriptor leaves them out of its local header). Null when the reader holds no end of
     * central directory record or an entry cannot be read.
     */
    public static ZipPackage tryReadArchive(BinaryReader reader) {
        int size = reader.available();
        // The end record is 22 bytes followed by a comment of at most 65535 bytes.
        int endOffset = -1;
        for (int pos = size - 22; pos >= 0 && pos >= size - 22 - 0xFFFF; pos--) {
            reader.seek(pos);
            if (reader.readInt() == 0x06054b50) {
                endOffset = pos;
                break;
            }
        }
        if (endOffset < 0) {
            return null;
        }
        reader.seek(endOffset);
        ZipEndRecord end = new ZipEndRecord();
        end.read(reader);
        int count = end.totalEntries;
        int next = end.centralDirOffset;
        end.release();
        ZipPackage archive = new ZipPackage();
        boolean ok = true;
        for (int i = 0; ok && i < count; i++) {
            reader.seek(next);
            CentralDirectoryHeader central = new CentralDirectoryHeader();
            ok = central.readCentralHeader(reader);
            next = reader.getPosition();
            if (ok) {
                reader.seek(central.localHeaderOffset);
                LocalFileHeader local = new LocalFileHeader();
                EntryData data = new EntryData();
                ok = local.readLocalHeader(reader) && data.loadData(reader, central.compressedSize);
                // The header now carries the sizes itself, so no data descriptor follows it.
                local.flags = (char) (local.flags & ~0x8);
                local.crc32 = central.crc32;
                local.compressedSize = central.compressedSize;
                local.uncompressedSize = central.uncompressedSize;
                CurrencySymbols.addItem(archive.entries, new ImageRelation(local, data, null), false);
            }
            central.release();
        }
        if (!ok) {
            archive.release();
            archive = null;
        }
        return archive;
    }

    /**
     * Writes the entries (ImageRelation) as a zip archive: each entry where it stands, then the
     * central directory and its end record. False when a write fails.
     */
    public static boolean writeArchive(AlignedReader out, ObjectList entries) {
        int count = CurrencySymbols.sizeOrZero(entries);
        int[] offsets = new int[count];
        boolean ok = true;
        for (int i = 0; ok && i < count; i++) {
            offsets[i] = out.getPosition();
            ok = ((ImageRelation) CurrencySymbols.getItem(entries, i)).writeEntry(out);
        }
        int directoryStart = out.getPosition();
        for (int i = 0; ok && i < count; i++) {
            LocalFileHeader local = ((ImageRelation) CurrencySymbols.getItem(entries, i)).localHeader;
            CentralDirectoryHeader central = new CentralDirectoryHeader();
            central.versionMadeBy = local.versionNeeded;
            central.versionNeeded = local.versionNeeded;
            central.flags = local.flags;
            central.compressionMethod = local.compressionMethod;
            central.lastModifiedTime = local.lastModifiedTime;
            central.lastModifiedDate = local.lastModifiedDate;
            central.crc32 = local.crc32;
            central.compressedSize = local.compressedSize;
            central.uncompressedSize = local.uncompressedSize;
            central.fileNameLength = local.fileNameLength;
            central.extraFieldLength = local.extraFieldLength;
            central.localHeaderOffset = offsets[i];
            central.fileName = local.fileName;
            central.extraField = local.extraField;
            ok = central.writeCentralHeader(out);
            central.release();
        }
        if (ok) {
            ZipEndRecord end = new ZipEndRecord();
            end.entriesOnDisk = (char) count;
            end.totalEntries = (char) count;
            end.centralDirOffset = directoryStart;
            end.centralDirSize = out.getPosition() - directoryStart;
            ok = end.write(out);
            end.release();
        }
        return ok;
    }

    /**
     * A new zip entry named fileName holding the first count bytes of data, deflated, dated now.
     * unicode marks the name as UTF-8 (general purpose flag bit 11); otherwise it is stored in
     * Latin-1. Null when there is no name.
     */
    public static ImageRelation createPart(TextBuffer3 fileName, byte[] data, int count, boolean unicode) {
        if (CurrencySymbols.isEmpty(fileName)) {
            return null;
        }
        byte[] name = fileName.toString().getBytes(unicode ? java.nio.charset.StandardCharsets.UTF_8 : java.nio.charset.StandardCharsets.ISO_8859_1);
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(data, 0, count);
        java.util.zip.Deflater deflater = new java.util.zip.Deflater(java.util.zip.Deflater.DEFAULT_COMPRESSION, true);
        deflater.setInput(data, 0, count);
        deflater.finish();
        java.io.ByteArrayOutputStream packed = new java.io.ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        while (!deflater.finished()) {
            int n = deflater.deflate(chunk);
            packed.write(chunk, 0, n);
        }
        deflater.end();
        byte[] compressed = packed.toByteArray();
        java.util.Calendar now = java.util.Calendar.getInstance();
        LocalFileHeader local = new LocalFileHeader();
        local.versionNeeded = 20;
        local.flags = unicode ? (char) 0x800 : (char) 0;
        local.compressionMethod = 8;
        // MS-DOS time (two-second steps) and date (years from 1980).
        local.lastModifiedTime = (char) (now.get(java.util.Calendar.HOUR_OF_DAY) << 11
                | now.get(java.util.Calendar.MINUTE) << 5 | now.get(java.util.Calendar.SECOND) / 2);
        local.lastModifiedDate = (char) ((now.get(java.util.Calendar.YEAR) - 1980) << 9
                | (now.get(java.util.Calendar.MONTH) + 1) << 5 | now.get(java.util.Calendar.DAY_OF_MONTH));
        local.crc32 = (int) crc.getValue();
        local.compressedSize = compressed.length;
        local.uncompressedSize = count;
        local.fileNameLength = (char) name.length;
        local.fileName = name;
        EntryData entryData = new EntryData();
        entryData.buffer = new ByteBuffer2().setContents(compressed, compressed.length);
        return new ImageRelation(local, entryData, null);
    }

    /**
     * The path of a motion animation (the path of p:animMotion, or the path text of a binary
     * motion behavior) in fractions of the slide size: "M x y" starts a figure, "L x y" draws a
     * line, "C x1 y1 x2 y2 x y" a cubic curve through two control points, "Z" closes the figure
     * and "E" ends the path. Lower-case commands take their points relative to the current point,
     * and numbers after a command without a new letter repeat it (after a move they draw lines).
     * Null for a null text.
     */
    public static Path2 parsePath(TextBuffer3 text) {
        if (text == null) {
            return null;
        }
        String s = text.toString();
        int length = s.length();
        Path2 path = new Path2();
        double[] args = new double[6];
        int argCount = 0;
        char command = 0;
        double currentX = 0.0;
        double currentY = 0.0;
        double startX = 0.0;
        double startY = 0.0;
        int i = 0;
        while (i < length) {
            char ch = s.charAt(i);
            if (ch == ' ' || ch == ',' || ch == '\t' || ch == '\r' || ch == '\n') {
                i++;
                continue;
            }
            if (Character.isLetter(ch)) {
                command = ch;
                argCount = 0;
                i++;
                if (command == 'Z' || command == 'z') {
                    path.close();
                    currentX = startX;
                    currentY = startY;
                } else if (command == 'E' || command == 'e') {
                    path.end();
                }
                continue;
            }
            int start = i;
            if (ch == '+' || ch == '-') {
                i++;
            }
            while (i < length && (Character.isDigit(s.charAt(i)) || s.charAt(i) == '.')) {
                i++;
            }
            // An exponent counts only when digits follow it, so a following "E" command is not
            // taken into the number.
            if (i + 1 < length && (s.charAt(i) == 'e' || s.charAt(i) == 'E')) {
                int exp = i + 1;
                if (s.charAt(exp) == '+' || s.charAt(exp) == '-') {
                    exp++;
                }
                if (exp < length && Character.isDigit(s.charAt(exp))) {
                    i = exp;
                    while (i < length && Character.isDigit(s.charAt(i))) {
                        i++;
                    }
                }
            }
            if (i == start) {
                i++;
                continue;
            }
            double value;
            try {
                value = Double.parseDouble(s.substring(start, i));
            } catch (NumberFormatException e) {
                continue;
            }
            boolean relative = Character.isLowerCase(command);
            switch (Character.toUpperCase(command)) {
                case 'M':
                case 'L': {
                    args[argCount++] = value;
                    if (argCount == 2) {
                        double x = relative ? currentX + args[0] : args[0];
                        double y = relative ? currentY + args[1] : args[1];
                        if (Character.toUpperCase(command) == 'M') {
                            path.moveTo(x, y);
                            startX = x;
                            startY = y;
                            command = relative ? 'l' : 'L';
                        } else {
                            path.lineTo(x, y);
                        }
                        currentX = x;
                        currentY = y;
                        argCount = 0;
                    }
                    break;
                }
                case 'C': {
                    args[argCount++] = value;
                    if (argCount == 6) {
                        double dx = relative ? currentX : 0.0;
                        double dy = relative ? currentY : 0.0;
                        // The control points come first and the end point last, the order in
                        // which the path hands them to the drawing path.
                        path.cubicTo(args[0] + dx, args[1] + dy, args[2] + dx, args[3] + dy,
                                args[4] + dx, args[5] + dy);
                        currentX = args[4] + dx;
                        currentY = args[5] + dy;
                        argCount = 0;
                    }
                    break;
                }
                default:
                    break;
            }
        }
        return path;
    }

    /**
     * The picture format of a part from the extension of its name or relationship target
     * ("../media/image1.png" gives _it_png), in any case; _it_unknown for a null text and for an
     * extension that names no picture format.
     */
    public static ImageType detectImageType(TextBuffer3 target) {
        if (target == null) {
            return ImageType._it_unknown;
        }
        String name = target.toString();
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot < name.lastIndexOf('/')) {
            return ImageType._it_unknown;
        }
        switch (name.substring(dot + 1).toLowerCase()) {
            case "png": return ImageType._it_png;
            case "jpg":
            case "jpeg":
            case "jpe":
            case "jfif": return ImageType._it_jpeg;
            case "emf": return ImageType._it_emf;
            case "wmf": return ImageType._it_wmf;
            case "pct":
            case "pict": return ImageType._it_pict;
            case "bmp":
            case "dib": return ImageType._it_dib;
            case "tif":
            case "tiff": return ImageType._it_tiff;
            case "gif": return ImageType._it_gif;
            default: return ImageType._it_unknown;
        }
    }

    /**
     * The uncompressed bytes of a package entry (a picture part) in a new block that the caller
     * releases; null for a null entry or when the entry cannot be decoded (see decodeEntry).
     */
    public static ByteBlock2 loadBlip(ImageRelation entry) {
        if (entry == null) {
            return null;
        }
        byte[] data = decodeEntry(entry.localHeader, entry.data);
        if (data == null) {
            return null;
        }
        return new ByteBlock2().setData(data);
    }

    /**
     * A binary presentation colour (red, green, blue and an index byte) as 0xRRGGBBAA: index 0xFE
     * takes the colour's own red, green and blue, an index from 0 to 7 takes that entry of the
     * colour scheme. -256 for any other index (0xFF, no colour) and for a scheme entry that is
     * missing.
     */
    public static int formatColor(FourByteAtom color, ColorSchemeAtom scheme) {
        int index = color.valueD & 0xFF;
        if (index == 0xFE) {
            return (color.valueA & 0xFF) << 24 | (color.valueB & 0xFF) << 16
                    | (color.valueC & 0xFF) << 8 | 0xFF;
        }
        if (index < 8 && scheme != null && index < CurrencySymbols.sizeOrZero(scheme.colors)) {
            ThreeByteAtom entry = (ThreeByteAtom) CurrencySymbols.itemAtRaw(scheme.colors, index);
            return (entry.valueA & 0xFF) << 24 | (entry.valueB & 0xFF) << 16
                    | (entry.valueC & 0xFF) << 8 | 0xFF;
        }
        return -256;
    }

    /**
     * The paragraph properties of one outline level in a DrawingML list style: a:lvl1pPr for
     * level 0 up to a:lvl9pPr for level 8. Null when the list style is null or lacks that level.
     */
    public static XmlNode findListLevelProperties(XmlNode listStyle, int level) {
        if (listStyle == null) {
            return null;
        }
        return listStyle.findChild("a:lvl" + (level + 1) + "pPr", 0);
    }

    /** The theme colours by their index in a spreadsheet colour (its theme attribute). */
    /** The theme that applyThemeFormats makes, for the documents that have none. */
    private static XmlDeclaration defaultTheme = null;

    private static final String[] THEME_COLOR_NAMES = {
        "bg1", "tx1", "bg2", "tx2", "accent1", "accent2", "accent3", "accent4", "accent5",
        "accent6", "hlink", "folHlink"
    };

    /**
     * The colour (0xRRGGBBAA) of a theme colour index in the theme that context gives as its
     * template: 0 to 3 are the background and text colours bg1, tx1, bg2 and tx2, which colorMap
     * (a p:clrMap) maps onto colour scheme slots (lt1, dk1, lt2 and dk2 when colorMap is null),
     * 4 to 9 the six accents, 10 the hyperlink and 11 the followed hyperlink colour. A slot gives
     * the val of its a:srgbClr or the lastClr of its a:sysClr. -256 when the index is out of
     * range or the theme does not hold the colour.
     */
    public static int resolveThemeColor(int index, ShapeElement context, XmlNode colorMap) {
        if (index < 0 || index >= THEME_COLOR_NAMES.length || context == null) {
            return -256;
        }
        String slot = THEME_COLOR_NAMES[index];
        if (index < 4) {
            TextBuffer3 mapped = (colorMap == null) ? null : colorMap.getAttribute(slot);
            if (mapped != null && mapped.length() > 0) {
                slot = mapped.toString();
            } else {
                slot = (index == 0) ? "lt1" : (index == 1) ? "dk1" : (index == 2) ? "lt2" : "dk2";
            }
            if (mapped != null) {
                mapped.release();
            }
        }
        int color = -256;
        XmlDeclaration theme = context.getTemplate();
        if (theme == null) {
            // Without a theme part the colours of the program's own theme stand.
            if (defaultTheme == null) {
                defaultTheme = new XmlDeclaration();
                initDeclaration(defaultTheme.encodingAttr);
                ((ShapeProps) defaultTheme.standaloneAttr).setHandle(new TextBuffer3("a:theme"));
                applyThemeFormats(null, null, null, defaultTheme);
            }
            theme = (XmlDeclaration) defaultTheme.retain();
        }
        if (theme != null) {
            XmlNode root = theme.standaloneAttr;
            XmlNode elements = (root == null) ? null : root.findChild("a:themeElements", 0);
            XmlNode scheme = (elements == null) ? null : elements.findChild("a:clrScheme", 0);
            XmlNode entry = (scheme == null) ? null : scheme.findChild("a:" + slot, 0);
            if (entry != null) {
                TextBuffer3 value = null;
                XmlNode rgb = entry.findChild("a:srgbClr", 0);
                if (rgb != null) {
                    value = rgb.getAttribute("val");
                } else {
                    XmlNode system = entry.findChild("a:sysClr", 0);
                    if (system != null) {
                        value = system.getAttribute("lastClr");
                    }
                }
                color = parseColor(value, -256);
                if (value != null) {
                    value.release();
                }
            }
            theme.release();
        }
        return color;
    }

    /**
     * The colour (0xRRGGBBAA) that a scheme colour name stands for (bg1, tx1, bg2, tx2, accent1 to
     * accent6, hlink, folHlink, or one of the slots lt1, dk1, lt2 and dk2): from the colour scheme
     * of override (a theme override part, which a chart may carry) when it holds the slot, else
     * from the theme that context gives as its template; color when neither does, and for other
     * names such as phClr.
     */
    public static int resolveSchemeColor(TextBuffer3 name, XmlDeclaration override, int color, ShapeElement context) {
        if (name == null) {
            return color;
        }
        String key = name.toString();
        String[] slots = { "lt1", "dk1", "lt2", "dk2" };
        int index = -1;
        for (int i = 0; i < THEME_COLOR_NAMES.length && index < 0; i++) {
            if (THEME_COLOR_NAMES[i].equals(key)) {
                index = i;
            }
        }
        for (int i = 0; i < slots.length && index < 0; i++) {
            if (slots[i].equals(key)) {
                index = i;
            }
        }
        if (index < 0) {
            return color;
        }
        XmlNode root = (override == null) ? null : override.standaloneAttr;
        if (root != null) {
            XmlNode scheme = root.findChild("a:clrScheme", 0);
            if (scheme == null) {
                XmlNode elements = root.findChild("a:themeElements", 0);
                scheme = (elements == null) ? null : elements.findChild("a:clrScheme", 0);
            }
            XmlNode entry = (scheme == null) ? null : scheme.findChild("a:" + (index < 4 ? slots[index] : THEME_COLOR_NAMES[index]), 0);
            if (entry != null) {
                XmlNode rgb = entry.findChild("a:srgbClr", 0);
                XmlNode system = entry.findChild("a:sysClr", 0);
                TextBuffer3 value = (rgb != null) ? rgb.getAttribute("val") : (system != null) ? system.getAttribute("lastClr") : null;
                int found = parseColor(value, -256);
                if (value != null) {
                    value.release();
                }
                if (found != -256) {
                    return found;
                }
            }
        }
        int resolved = resolveThemeColor(index, context, null);
        return (resolved == -256) ? color : resolved;
    }

    /**
     * The fill style that a style matrix index picks in the format scheme of the theme that
     * context gives as its template: 1 to 999 the entries of a:fillStyleLst, 1001 and up those of
     * a:bgFillStyleLst (both counted from 1). Null for 0 and 1000 (no fill), an index past the
     * list, and a theme without the list.
     */
    public static XmlNode getFillStyle(int index, ShapeElement context) {
        XmlDeclaration theme = context.getTemplate();
        XmlNode node = (theme == null) ? null : theme.standaloneAttr;
        if (node != null) {
            node = node.findChild("a:themeElements", 0);
        }
        if (node != null) {
            node = node.findChild("a:fmtScheme", 0);
        }
        if (node == null || index <= 0 || index == 1000) {
            return null;
        }
        node = (index > 1000) ? node.findChild("a:bgFillStyleLst", 0) : node.findChild("a:fillStyleLst", 0);
        return (node == null) ? null : node.getChild(index > 1000 ? index - 1001 : index - 1);
    }

    /** Block keys of the agile key derivation for the verifier hash input and value. */
    private static final byte[] VERIFIER_INPUT_BLOCK_KEY = {
        (byte) 0xFE, (byte) 0xA7, (byte) 0xD2, (byte) 0x76, (byte) 0x3B, (byte) 0x4B, (byte) 0x9E, (byte) 0x79
    };
    private static final byte[] VERIFIER_VALUE_BLOCK_KEY = {
        (byte) 0xD7, (byte) 0xAA, (byte) 0x0F, (byte) 0x6D, (byte) 0x30, (byte) 0x61, (byte) 0x34, (byte) 0x4E
    };

    /**
     * True when password opens an encrypted Office Open XML package held in a compound file: its
     * EncryptionInfo stream is read as agile (version 4.4) or standard (minor version 2)
     * encryption, a key is derived from the password and the salt, and the verifier decrypted
     * with it hashes to the decrypted verifier hash. False for a wrong password, a missing or
     * unknown EncryptionInfo, and a cipher or hash the platform does not offer.
     */
    public static boolean verifyHash(ShapeTree document, TextBuffer3 password) {
        if (document == null) {
            return false;
        }
        IntHolder length = new IntHolder(0);
        byte[] data = document.readBytes(new TextBuffer3("\\EncryptionInfo"), length);
        if (data == null || length.value < 8) {
            return false;
        }
        int major = (data[0] & 0xFF) | (data[1] & 0xFF) << 8;
        int minor = (data[2] & 0xFF) | (data[3] & 0xFF) << 8;
        EncryptionInfo info;
        if (major == 4 && minor == 4) {
            info = new AgileEncryptionInfo();
        } else if (minor == 2 && major >= 2 && major <= 4) {
            info = new StandardEncryptionInfo();
        } else {
            return false;
        }
        boolean verified = false;
        ByteArrayStream stream = new ByteArrayStream(data, length.value);
        try {
            if (info.read(stream)) {
                verified = (info instanceof AgileEncryptionInfo)
                        ? verifyAgilePassword((AgileEncryptionInfo) info, password)
                        : verifyStandardPassword((StandardEncryptionInfo) info, password);
            }
        } catch (java.security.GeneralSecurityException e) {
            verified = false;
        }
        stream.release();
        info.release();
        return verified;
    }

    /** The Java name of an encryption hash algorithm ("SHA512" gives "SHA-512"). */
    private static String digestName(TextBuffer3 name) {
        String value = (name == null) ? "SHA1" : name.toString();
        switch (value) {
            case "SHA1": return "SHA-1";
            case "SHA256": return "SHA-256";
            case "SHA384": return "SHA-384";
            case "SHA512": return "SHA-512";
            default: return value;
        }
    }

    /**
     * The iterated password hash: the hash of the salt and the password (UTF-16LE), then
     * spinCount times the hash of the iteration number (4 bytes, low first) and the last hash.
     */
    private static byte[] iteratedPasswordHash(String algorithm, byte[] salt, TextBuffer3 password, int spinCount)
            throws java.security.GeneralSecurityException {
        java.security.MessageDigest digest = java.security.MessageDigest.getInstance(algorithm);
        String text = (password == null) ? "" : password.toString();
        digest.update(salt);
        digest.update(text.getBytes(java.nio.charset.StandardCharsets.UTF_16LE));
        byte[] hash = digest.digest();
        byte[] iteration = new byte[4];
        for (int i = 0; i < spinCount; i++) {
            iteration[0] = (byte) i;
            iteration[1] = (byte) (i >> 8);
            iteration[2] = (byte) (i >> 16);
            iteration[3] = (byte) (i >> 24);
            digest.update(iteration);
            hash = digest.digest(hash);
        }
        return hash;
    }

    /** value cut to size bytes, or filled up to size with pad bytes. */
    private static byte[] fitToSize(byte[] value, int size, byte pad) {
        byte[] result = java.util.Arrays.copyOf(value, size);
        for (int i = value.length; i < size; i++) {
            result[i] = pad;
        }
        return result;
    }

    /**
     * Agile encryption: each of the two keys is the hash of the iterated password hash and a
     * block key, fitted to the key size; the verifier input and its hash are decrypted with
     * AES-CBC, the salt being the initialization vector.
     */
    private static boolean verifyAgilePassword(AgileEncryptionInfo info, TextBuffer3 password)
            throws java.security.GeneralSecurityException {
        IntHolder saltSize = new IntHolder(0);
        byte[] salt = info.getSalt(saltSize);
        byte[] encryptedInput = info.getEncryptedVerifierHashInput();
        byte[] encryptedValue = info.getEncryptedVerifierHashValue();
        int keySize = info.getIntParam("keyBits") / 8;
        int blockSize = info.getIntParam("blockSize");
        if (salt == null || encryptedInput == null || encryptedValue == null || keySize <= 0 || blockSize <= 0) {
            return false;
        }
        TextBuffer3 hashName = info.getHashAlgorithm();
        String algorithm = digestName(hashName);
        if (hashName != null) {
            hashName.release();
        }
        byte[] hash = iteratedPasswordHash(algorithm, salt, password, info.getSpinCount());
        java.security.MessageDigest digest = java.security.MessageDigest.getInstance(algorithm);
        javax.crypto.spec.IvParameterSpec iv = new javax.crypto.spec.IvParameterSpec(fitToSize(salt, blockSize, (byte) 0x36));
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/NoPadding");

        digest.update(hash);
        byte[] inputKey = fitToSize(digest.digest(VERIFIER_INPUT_BLOCK_KEY), keySize, (byte) 0x36);
        cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(inputKey, "AES"), iv);
        byte[] input = cipher.doFinal(encryptedInput);

        digest.update(hash);
        byte[] valueKey = fitToSize(digest.digest(VERIFIER_VALUE_BLOCK_KEY), keySize, (byte) 0x36);
        cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(valueKey, "AES"), iv);
        byte[] value = cipher.doFinal(encryptedValue);

        digest.update(input, 0, Math.min(saltSize.value, input.length));
        byte[] expected = digest.digest();
        return value.length >= expected.length
                && java.util.Arrays.equals(expected, java.util.Arrays.copyOf(value, expected.length));
    }

    /**
     * The AES-ECB cipher (mode: decrypt or encrypt) of standard encryption: SHA-1 over 50000 iterations, the hash of
     * block 0 turned into a key the CryptDeriveKey way (the SHA-1 of it xor 0x36 and of it xor
     * 0x5C, 64 bytes each). Null when the header gives no key size.
     */
    private static javax.crypto.Cipher standardCipher(StandardEncryptionInfo info, TextBuffer3 password, int mode)
            throws java.security.GeneralSecurityException {
        int keySize = info.encryptionHeader.keySize / 8;
        if (keySize <= 0) {
            return null;
        }
        byte[] hash = iteratedPasswordHash("SHA-1", info.getSalt(new IntHolder(0)), password, 50000);
        java.security.MessageDigest sha1 = java.security.MessageDigest.getInstance("SHA-1");
        sha1.update(hash);
        byte[] blockHash = sha1.digest(new byte[4]);
        byte[] inner = new byte[64];
        byte[] outer = new byte[64];
        java.util.Arrays.fill(inner, (byte) 0x36);
        java.util.Arrays.fill(outer, (byte) 0x5C);
        for (int i = 0; i < blockHash.length; i++) {
            inner[i] ^= blockHash[i];
            outer[i] ^= blockHash[i];
        }
        byte[] derived = new byte[40];
        System.arraycopy(sha1.digest(inner), 0, derived, 0, 20);
        System.arraycopy(sha1.digest(outer), 0, derived, 20, 20);
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(mode,
                new javax.crypto.spec.SecretKeySpec(java.util.Arrays.copyOf(derived, keySize), "AES"));
        return cipher;
    }

    /**
     * Standard encryption: SHA-1 over 50000 iterations, the hash of block 0 turned into an AES
     * key the CryptDeriveKey way (the SHA-1 of it xor 0x36 and of it xor 0x5C, 64 bytes each),
     * and the verifier and its SHA-1 decrypted with AES-ECB.
     */
    private static boolean verifyStandardPassword(StandardEncryptionInfo info, TextBuffer3 password)
            throws java.security.GeneralSecurityException {
        javax.crypto.Cipher cipher = standardCipher(info, password, javax.crypto.Cipher.DECRYPT_MODE);
        if (cipher == null) {
            return false;
        }
        java.security.MessageDigest sha1 = java.security.MessageDigest.getInstance("SHA-1");
        byte[] verifier = cipher.doFinal(info.getEncryptedVerifierHashInput());
        byte[] verifierHash = cipher.doFinal(info.getEncryptedVerifierHashValue());
        byte[] expected = sha1.digest(verifier);
        return java.util.Arrays.equals(expected, java.util.Arrays.copyOf(verifierHash, expected.length));
    }

    /** Block key of the agile key derivation for the encrypted secret key. */
    private static final byte[] SECRET_KEY_BLOCK_KEY = {
        (byte) 0x14, (byte) 0x6E, (byte) 0x0B, (byte) 0xE7, (byte) 0xAB, (byte) 0xAC, (byte) 0xD0, (byte) 0xD6
    };

    /**
     * The decrypted package of an encrypted Office Open XML file held in a compound file: the
     * EncryptedPackage stream (its plain size in the first 8 bytes, low first) decrypted with the
     * key that password gives under the EncryptionInfo stream. Agile encryption decrypts the
     * secret key with the password key and then each 4096-byte segment with AES-CBC, the
     * initialization vector being the hash of the key data salt and the segment number; standard
     * encryption decrypts the whole stream with AES-ECB. Null when a stream is missing, the
     * encryption is unknown, or the platform lacks the cipher; the password is not checked here
     * (verifyHash does that).
     */
    public static ByteBlock2 decrypt(ShapeTree document, TextBuffer3 password) {
        if (document == null) {
            return null;
        }
        IntHolder length = new IntHolder(0);
        byte[] data = document.readBytes(new TextBuffer3("\\EncryptionInfo"), length);
        if (data == null || length.value < 8) {
            return null;
        }
        IntHolder packageLength = new IntHolder(0);
        byte[] encrypted = document.readBytes(new TextBuffer3("\\EncryptedPackage"), packageLength);
        if (encrypted == null || packageLength.value < 8) {
            return null;
        }
        long size = 0;
        for (int i = 7; i >= 0; i--) {
            size = size << 8 | (encrypted[i] & 0xFF);
        }
        int major = (data[0] & 0xFF) | (data[1] & 0xFF) << 8;
        int minor = (data[2] & 0xFF) | (data[3] & 0xFF) << 8;
        EncryptionInfo info;
        if (major == 4 && minor == 4) {
            info = new AgileEncryptionInfo();
        } else if (minor == 2 && major >= 2 && major <= 4) {
            info = new StandardEncryptionInfo();
        } else {
            return null;
        }
        byte[] plain = null;
        ByteArrayStream stream = new ByteArrayStream(data, length.value);
        try {
            if (info.read(stream)) {
                plain = (info instanceof AgileEncryptionInfo)
                        ? decryptAgile((AgileEncryptionInfo) info, password, encrypted, packageLength.value)
                        : decryptStandard((StandardEncryptionInfo) info, password, encrypted, packageLength.value);
            }
        } catch (java.security.GeneralSecurityException e) {
            plain = null;
        }
        stream.release();
        info.release();
        if (plain == null || size > plain.length) {
            return null;
        }
        return new ByteBlock2().setData(java.util.Arrays.copyOf(plain, (int) size));
    }

    /** The agile decryption of the package bytes after the 8-byte size, segment by segment. */
    private static byte[] decryptAgile(AgileEncryptionInfo info, TextBuffer3 password, byte[] encrypted, int length)
            throws java.security.GeneralSecurityException {
        byte[] salt = info.getSalt(new IntHolder(0));
        byte[] keyDataSalt = info.getKeyDataSalt();
        byte[] encryptedKey = info.getEncryptedKeyValue();
        int keySize = info.getIntParam("keyBits") / 8;
        int blockSize = info.getIntParam("blockSize");
        if (salt == null || keyDataSalt == null || encryptedKey == null || keySize <= 0 || blockSize <= 0) {
            return null;
        }
        TextBuffer3 hashName = info.getHashAlgorithm();
        String algorithm = digestName(hashName);
        if (hashName != null) {
            hashName.release();
        }
        byte[] hash = iteratedPasswordHash(algorithm, salt, password, info.getSpinCount());
        java.security.MessageDigest digest = java.security.MessageDigest.getInstance(algorithm);
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/NoPadding");
        digest.update(hash);
        byte[] passwordKey = fitToSize(digest.digest(SECRET_KEY_BLOCK_KEY), keySize, (byte) 0x36);
        cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(passwordKey, "AES"),
                new javax.crypto.spec.IvParameterSpec(fitToSize(salt, blockSize, (byte) 0x36)));
        byte[] secretKey = java.util.Arrays.copyOf(cipher.doFinal(encryptedKey), keySize);
        javax.crypto.spec.SecretKeySpec key = new javax.crypto.spec.SecretKeySpec(secretKey, "AES");

        int total = length - 8;
        byte[] plain = new byte[total];
        byte[] index = new byte[4];
        int done = 0;
        for (int segment = 0; done < total; segment++) {
            int count = Math.min(4096, total - done);
            count -= count % blockSize;
            if (count <= 0) {
                break;
            }
            index[0] = (byte) segment;
            index[1] = (byte) (segment >> 8);
            index[2] = (byte) (segment >> 16);
            index[3] = (byte) (segment >> 24);
            digest.update(keyDataSalt);
            byte[] iv = fitToSize(digest.digest(index), blockSize, (byte) 0x36);
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, key, new javax.crypto.spec.IvParameterSpec(iv));
            cipher.doFinal(encrypted, 8 + done, count, plain, done);
            done += count;
        }
        return java.util.Arrays.copyOf(plain, done);
    }

    /** The standard decryption of the package bytes after the 8-byte size, in one AES-ECB run. */
    private static byte[] decryptStandard(StandardEncryptionInfo info, TextBuffer3 password, byte[] encrypted, int length)
            throws java.security.GeneralSecurityException {
        javax.crypto.Cipher cipher = standardCipher(info, password, javax.crypto.Cipher.DECRYPT_MODE);
        if (cipher == null) {
            return null;
        }
        int count = (length - 8) - (length - 8) % 16;
        return cipher.doFinal(encrypted, 8, count);
    }

    /** Block keys of the agile data integrity: the HMAC key and the HMAC value. */
    private static final byte[] INTEGRITY_KEY_BLOCK_KEY = {
        (byte) 0x5F, (byte) 0xB2, (byte) 0xAD, (byte) 0x01, (byte) 0x0C, (byte) 0xB9, (byte) 0xE1, (byte) 0xF6
    };
    private static final byte[] INTEGRITY_VALUE_BLOCK_KEY = {
        (byte) 0xA0, (byte) 0x67, (byte) 0x7F, (byte) 0x02, (byte) 0xB2, (byte) 0x2C, (byte) 0x84, (byte) 0x33
    };

    /**
     * The EncryptionInfo of document, read as agile or standard encryption as verifyHash reads
     * it; the caller releases it. Null when the stream is missing or of another kind.
     */
    private static EncryptionInfo readEncryptionInfo(ShapeTree document) {
        IntHolder length = new IntHolder(0);
        byte[] data = (document == null) ? null : document.readBytes(new TextBuffer3("\\EncryptionInfo"), length);
        if (data == null || length.value < 8) {
            return null;
        }
        int major = (data[0] & 0xFF) | (data[1] & 0xFF) << 8;
        int minor = (data[2] & 0xFF) | (data[3] & 0xFF) << 8;
        EncryptionInfo info;
        if (major == 4 && minor == 4) {
            info = new AgileEncryptionInfo();
        } else if (minor == 2 && major >= 2 && major <= 4) {
            info = new StandardEncryptionInfo();
        } else {
            return null;
        }
        ByteArrayStream stream = new ByteArrayStream(data, length.value);
        boolean read = info.read(stream);
        stream.release();
        if (!read) {
            info.release();
            info = null;
        }
        return info;
    }

    /**
     * The package key of agile encryption: the key data's encrypted key value decrypted with the
     * key that password and the salt give. Null when the info lacks a value it needs.
     */
    private static byte[] agileSecretKey(AgileEncryptionInfo info, TextBuffer3 password)
            throws java.security.GeneralSecurityException {
        byte[] salt = info.getSalt(new IntHolder(0));
        byte[] encryptedKey = info.getEncryptedKeyValue();
        int keySize = info.getIntParam("keyBits") / 8;
        int blockSize = info.getIntParam("blockSize");
        if (salt == null || encryptedKey == null || keySize <= 0 || blockSize <= 0) {
            return null;
        }
        TextBuffer3 hashName = info.getHashAlgorithm();
        String algorithm = digestName(hashName);
        if (hashName != null) {
            hashName.release();
        }
        byte[] hash = iteratedPasswordHash(algorithm, salt, password, info.getSpinCount());
        java.security.MessageDigest digest = java.security.MessageDigest.getInstance(algorithm);
        digest.update(hash);
        byte[] passwordKey = fitToSize(digest.digest(SECRET_KEY_BLOCK_KEY), keySize, (byte) 0x36);
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(passwordKey, "AES"),
                new javax.crypto.spec.IvParameterSpec(fitToSize(salt, blockSize, (byte) 0x36)));
        return java.util.Arrays.copyOf(cipher.doFinal(encryptedKey), keySize);
    }

    /**
     * Puts content, encrypted with the key that password opens, into document as its
     * EncryptedPackage stream: the 8-byte size of content, then the encrypted bytes, agile
     * encryption in 4096-byte segments each with its own initialization vector, standard
     * encryption in one AES-ECB run, both padded with zeros to whole blocks. False, with the
     * document unchanged, when password does not open it or its EncryptionInfo is not supported.
     */
    public static boolean encrypt(ShapeTree document, ByteBlock2 content, TextBuffer3 password) {
        int size = CurrencySymbols.sizeOf(content);
        if (content == null || !verifyHash(document, password)) {
            return false;
        }
        EncryptionInfo info = readEncryptionInfo(document);
        if (info == null) {
            return false;
        }
        byte[] plain = content.getData();
        byte[] encrypted = null;
        try {
            if (info instanceof AgileEncryptionInfo) {
                AgileEncryptionInfo agile = (AgileEncryptionInfo) info;
                byte[] secretKey = agileSecretKey(agile, password);
                int blockSize = agile.getIntParam("blockSize");
                if (secretKey != null) {
                    TextBuffer3 hashName = agile.getHashAlgorithm();
                    java.security.MessageDigest digest = java.security.MessageDigest.getInstance(digestName(hashName));
                    if (hashName != null) {
                        hashName.release();
                    }
                    byte[] keyDataSalt = agile.getKeyDataSalt();
                    javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/NoPadding");
                    javax.crypto.spec.SecretKeySpec key = new javax.crypto.spec.SecretKeySpec(secretKey, "AES");
                    int padded = (size + blockSize - 1) / blockSize * blockSize;
                    encrypted = new byte[8 + padded];
                    byte[] index = new byte[4];
                    for (int done = 0, segment = 0; done < padded; segment++) {
                        int count = Math.min(4096, padded - done);
                        byte[] block = java.util.Arrays.copyOfRange(plain, done, done + count);
                        if (done + count > size) {
                            java.util.Arrays.fill(block, Math.max(0, size - done), count, (byte) 0);
                        }
                        index[0] = (byte) segment;
                        index[1] = (byte) (segment >> 8);
                        index[2] = (byte) (segment >> 16);
                        index[3] = (byte) (segment >> 24);
                        digest.update(keyDataSalt);
                        byte[] iv = fitToSize(digest.digest(index), blockSize, (byte) 0x36);
                        cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, key, new javax.crypto.spec.IvParameterSpec(iv));
                        cipher.doFinal(block, 0, count, encrypted, 8 + done);
                        done += count;
                    }
                }
            } else {
                javax.crypto.Cipher cipher = standardCipher((StandardEncryptionInfo) info, password, javax.crypto.Cipher.ENCRYPT_MODE);
                if (cipher != null) {
                    byte[] block = java.util.Arrays.copyOf(plain, (size + 15) / 16 * 16);
                    java.util.Arrays.fill(block, size, block.length, (byte) 0);
                    encrypted = new byte[8 + block.length];
                    cipher.doFinal(block, 0, block.length, encrypted, 8);
                }
            }
        } catch (java.security.GeneralSecurityException e) {
            encrypted = null;
        }
        info.release();
        if (encrypted == null) {
            return false;
        }
        for (int i = 0; i < 8; i++) {
            encrypted[i] = (byte) ((long) size >> (8 * i));
        }
        TextBuffer3 name = new TextBuffer3("\\EncryptedPackage");
        Element element = document.findRecord(name);
        PayloadElement stream = (element instanceof PayloadElement) ? (PayloadElement) element : document.newBlock(name);
        stream.setPayload(encrypted, encrypted.length, true);
        name.release();
        return true;
    }

    /**
     * Brings the EncryptionInfo of document up to date with its EncryptedPackage. For agile
     * encryption a new random HMAC key and the HMAC of the whole EncryptedPackage stream, each
     * encrypted with the package key, go into the data integrity element; standard encryption has
     * nothing that depends on the package. Nothing changes when password does not open the
     * document.
     */
    public static void writeEncryptionInfo(ShapeTree document, TextBuffer3 password) {
        EncryptionInfo info = readEncryptionInfo(document);
        if (!(info instanceof AgileEncryptionInfo)) {
            if (info != null) {
                info.release();
            }
            return;
        }
        AgileEncryptionInfo agile = (AgileEncryptionInfo) info;
        IntHolder length = new IntHolder(0);
        byte[] encrypted = document.readBytes(new TextBuffer3("\\EncryptedPackage"), length);
        try {
            byte[] secretKey = agileSecretKey(agile, password);
            if (secretKey != null && encrypted != null) {
                int blockSize = agile.getIntParam("blockSize");
                TextBuffer3 hashName = agile.getHashAlgorithm();
                String algorithm = digestName(hashName);
                if (hashName != null) {
                    hashName.release();
                }
                java.security.MessageDigest digest = java.security.MessageDigest.getInstance(algorithm);
                byte[] keyDataSalt = agile.getKeyDataSalt();
                byte[] hmacKey = new byte[digest.getDigestLength()];
                new java.security.SecureRandom().nextBytes(hmacKey);
                javax.crypto.Mac mac = javax.crypto.Mac.getInstance("Hmac" + algorithm.replace("-", ""));
                mac.init(new javax.crypto.spec.SecretKeySpec(hmacKey, mac.getAlgorithm()));
                mac.update(encrypted, 0, length.value);
                byte[] hmacValue = mac.doFinal();
                javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/NoPadding");
                javax.crypto.spec.SecretKeySpec key = new javax.crypto.spec.SecretKeySpec(secretKey, "AES");
                digest.update(keyDataSalt);
                cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, key, new javax.crypto.spec.IvParameterSpec(
                        fitToSize(digest.digest(INTEGRITY_KEY_BLOCK_KEY), blockSize, (byte) 0x36)));
                byte[] encryptedKey = cipher.doFinal(fitToSize(hmacKey, (hmacKey.length + blockSize - 1) / blockSize * blockSize, (byte) 0));
                digest.update(keyDataSalt);
                cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, key, new javax.crypto.spec.IvParameterSpec(
                        fitToSize(digest.digest(INTEGRITY_VALUE_BLOCK_KEY), blockSize, (byte) 0x36)));
                byte[] encryptedValue = cipher.doFinal(fitToSize(hmacValue, (hmacValue.length + blockSize - 1) / blockSize * blockSize, (byte) 0));
                TextBuffer3 keyText = new TextBuffer3(java.util.Base64.getEncoder().encodeToString(encryptedKey));
                TextBuffer3 valueText = new TextBuffer3(java.util.Base64.getEncoder().encodeToString(encryptedValue));
                if (agile.writeDataIntegrity(keyText, valueText)) {
                    BufferStream stream = new BufferStream(4096);
                    if (agile.write(stream)) {
                        IntHolder size = new IntHolder(0);
                        byte[] data = stream.toBytes(size);
                        Element element = document.findRecord(new TextBuffer3("\\EncryptionInfo"));
                        if (element instanceof PayloadElement) {
                            ((PayloadElement) element).setPayload(data, size.value, true);
                        }
                    }
                    stream.release();
                }
                keyText.release();
                valueText.release();
            }
        } catch (java.security.GeneralSecurityException e) {
            // The data integrity stays as it was.
        }
        agile.release();
    }

    /**
     * The kind of a PowerPoint text: the type its text header atom gives, Tx_TYPE_OTHER when the
     * shape has no header (as for text that paintText writes).
     */
    public static TextType getTextType(TextHeaderAtom header, TextBlockNode binder) {
        return header != null ? header.textType : TextType.Tx_TYPE_OTHER;
    }

    /**
     * The text that an outline text reference of a placeholder names: in the slide list with text
     * of the document, the text header atom numbered ref.index (from 0) among those that follow
     * the slide persist atom of the slide being read (the slide whose persist id is the position
     * of binder's slide). chars, bytes and style receive the text chars atom, text bytes atom and
     * style text prop atom of that text (null for those it has not). Null, with the holders left
     * as they are, when the document or that text is not there.
     */
    public static TextHeaderAtom findParagraph(TextBlockNode binder, OutlineTextRef ref, ObjectHolder4 chars, ObjectHolder4 bytes, ObjectHolder4 style) {
        DocumentContainer document = binder.getStyles();
        if (document == null && binder.child instanceof ShapeVisitor && ((ShapeVisitor) binder.child).owner instanceof TextBlockNode) {
            document = ((TextBlockNode) ((ShapeVisitor) binder.child).owner).getStyles();
        }
        ShapeContainer2 slide = binder.resolveNode();
        if (document == null || document.slideListWithText == null || slide == null) {
            return null;
        }
        TextHeaderAtom header = null;
        TextCharsAtom charsAtom = null;
        CenteredTextBytesAtom bytesAtom = null;
        StyleTextPropContainer2 styleAtom = null;
        boolean inSlide = false;
        int texts = -1;
        ObjectList entries = document.slideListWithText.entries;
        for (int i = 0, n = CurrencySymbols.sizeOrZero(entries); i < n; i++) {
            RefCountedObject record = ((TextRecordFactory) CurrencySymbols.itemAtRaw(entries, i)).child;
            if (record instanceof SlidePersistAtom2) {
                if (inSlide) {
                    break;
                }
                inSlide = ((SlidePersistAtom2) record).persistId == slide.position;
            } else if (inSlide) {
                if (record instanceof TextHeaderAtom) {
                    if (header != null) {
                        break;
                    }
                    if (++texts == ref.index) {
                        header = (TextHeaderAtom) record;
                    }
                } else if (header != null) {
                    if (record instanceof TextCharsAtom) {
                        charsAtom = (TextCharsAtom) record;
                    } else if (record instanceof CenteredTextBytesAtom) {
                        bytesAtom = (CenteredTextBytesAtom) record;
                    } else if (record instanceof StyleTextPropContainer2) {
                        styleAtom = (StyleTextPropContainer2) record;
                    }
                }
            }
        }
        if (header != null) {
            chars.setValue(charsAtom);
            bytes.setValue(bytesAtom);
            style.setValue(styleAtom);
        }
        return header;
    }

    /**
     * Writes text into a slide shape of a PowerPoint 97-2003 file: the text chars atom (the
     * paragraphs in UTF-16, each ended by a carriage return but the last) and the style text prop
     * atom (a paragraph run per paragraph with its indent level, a character run per text run
     * with the bold, italic, underline, size and colour that the run sets itself) that follow the text
     * header atom of its client textbox, whose text special info then counts the new text. A
     * placeholder whose text the document keeps (an outline text reference) gets it there: after
     * the text header atom numbered ref.index among those of the slide list with text that follow
     * the slide persist atom of the slide with the persist id slidePersistId. A shape without a
     * client textbox gets one of other text first.
     */
    public static void updateTextStyles(ShapeContainer shape, BulletParagraph text, int slidePersistId, SlideMasterBuilder builder) {
        if (shape.clientTextbox == null) {
            SlideMasterBuilder.initTextStyles(shape, TextType.Tx_TYPE_OTHER);
        }
        if (!(shape.clientTextbox instanceof GroupRecord4)) {
            return;
        }
        ObjectList records = ((GroupRecord4) shape.clientTextbox).records;
        int headerAt = -1;
        OutlineTextRef ref = null;
        for (int i = 0, n = CurrencySymbols.sizeOrZero(records); i < n; i++) {
            RefCountedObject record = ((WrapperRecord) CurrencySymbols.itemAtRaw(records, i)).child;
            if (record instanceof TextHeaderAtom && headerAt == -1) {
                headerAt = i;
            } else if (record instanceof OutlineTextRef) {
                ref = (OutlineTextRef) record;
            }
        }
        StringBuilder chars = new StringBuilder();
        DocumentContainer document = documentOf((ShapeTable) builder.counter);
        StyleTextPropContainer2 style = newTextStyle(text, chars, document);
        if (headerAt != -1) {
            replaceTextAtoms(records, headerAt, chars.toString(), style, true);
            for (int i = 0, n = CurrencySymbols.sizeOrZero(records); i < n; i++) {
                RefCountedObject record = ((WrapperRecord) CurrencySymbols.itemAtRaw(records, i)).child;
                if (record instanceof TimeAnimationSet && CurrencySymbols.sizeOrZero(((TimeAnimationSet) record).entries) > 0) {
                    ObjectList entries = ((TimeAnimationSet) record).entries;
                    while (CurrencySymbols.sizeOrZero(entries) > 1) {
                        CurrencySymbols.removeAt(entries, CurrencySymbols.sizeOrZero(entries) - 1);
                    }
                    ((TextSpecialInfoHolder) CurrencySymbols.itemAtRaw(entries, 0)).flags = chars.length() + 1;
                }
            }
            return;
        }
        if (ref != null && document != null && document.slideListWithText != null) {
            ObjectList entries = document.slideListWithText.entries;
            boolean inSlide = false;
            int texts = -1;
            for (int i = 0, n = CurrencySymbols.sizeOrZero(entries); i < n; i++) {
                RefCountedObject record = ((WrapperRecord) CurrencySymbols.itemAtRaw(entries, i)).child;
                if (record instanceof SlidePersistAtom2) {
                    if (inSlide) {
                        break;
                    }
                    inSlide = ((SlidePersistAtom2) record).persistId == slidePersistId;
                } else if (inSlide && record instanceof TextHeaderAtom && ++texts == ref.index) {
                    replaceTextAtoms(entries, i, chars.toString(), style, false);
                    return;
                }
            }
        }
        style.release();
    }

    /**
     * The style text prop atom of text, whose characters go to chars: a paragraph run per
     * paragraph (its characters and the carriage return or, for the last, the position past the
     * end) with its indent level and the bullet, alignment, spacing, left margin and first line's
     * indent it sets itself, and a character run per text run with the formatting it sets itself,
     * its face as an index into the font list of document; the last character run takes the
     * position past the end too.
     */
    private static StyleTextPropContainer2 newTextStyle(BulletParagraph text, StringBuilder chars, DocumentContainer document) {
        StyleTextPropContainer2 style = new StyleTextPropContainer2();
        style.setFlags((byte) 0, (char) 0, (char) RecordType2.RT_StyleTextPropAtom.code);
        TextFormatPropertyData last = null;
        int uncounted = 0;
        ObjectList blocks = text.document.children;
        for (int b = 0, blockCount = CurrencySymbols.sizeOrZero(blocks); b < blockCount; b++) {
            DocNode block = (DocNode) CurrencySymbols.itemAtRaw(blocks, b);
            for (int p = 0, paragraphCount = block.childCount(); p < paragraphCount; p++) {
                if (!(block.childAt(p) instanceof ParagraphNode)) {
                    continue;
                }
                ParagraphNode paragraph = (ParagraphNode) block.childAt(p);
                if (chars.length() > 0 || CurrencySymbols.sizeOrZero(style.paragraphProps) > 0) {
                    chars.append('\r');
                    if (last != null) {
                        last.value++;
                    } else {
                        uncounted++;
                    }
                }
                int start = chars.length();
                for (int r = 0, runCount = paragraph.childCount(); r < runCount; r++) {
                    if (!(paragraph.childAt(r) instanceof TextRunBase)) {
                        continue;
                    }
                    TextRunBase run = (TextRunBase) paragraph.childAt(r);
                    TextBuffer3 runText = run.getText();
                    int length = CurrencySymbols.lengthOrZero(runText);
                    if (length == 0) {
                        continue;
                    }
                    chars.append(runText.toString());
                    last = new TextFormatPropertyData(0);
                    // Carriage returns of empty paragraphs before the first run go with it.
                    last.value = length + uncounted;
                    uncounted = 0;
                    CharacterStyle format = run.ruler;
                    char set = format != null ? format.getFlags() : 0;
                    if ((set & 7) != 0) {
                        last.data.styleRun = new ProtectionFlags();
                        last.data.header.italic = (set & 1) != 0;
                        last.data.header.bold = (set & 2) != 0;
                        last.data.header.underline = (set & 4) != 0;
                        last.data.styleRun.hiddenFormula = format.italic;
                        last.data.styleRun.locked = format.bold;
                        last.data.styleRun.printable = format.underline != UnderlineStyle._dus_none;
                    }
                    if ((set & 32) != 0) {
                        last.data.setShortValue((short) Math.round(format.getFontScale()));
                    }
                    if ((set & 64) != 0 && document != null && document.masterSlides.fontCollection != null && format.getResolvedFont() != null) {
                        last.data.setPrimaryChar(fontIndex(document, format.getResolvedFont().toString()));
                    }
                    if ((set & 0x208) != 0) {
                        // Its own text colour (0x200) before its fill (0x8), the colour that a PPT's run is read with.
                        int colour = (set & 0x200) != 0 ? format.color.value : format.getFillColorValue();
                        last.data.setByteQuad((byte) (colour >>> 24), (byte) (colour >>> 16), (byte) (colour >>> 8), (byte) 0xFE);
                    }
                    CurrencySymbols.addItem(style.characterProps, last, false);
                }
                StyleRunSpan paragraphRun = new StyleRunSpan(0);
                paragraphRun.startOffset = chars.length() - start + 1;
                paragraphRun.flags = (char) paragraph.getListInfo().level;
                if ((paragraph.getListInfo().getFlags() & 4) != 0) {
                    paragraphRun.props.mask.bulletFlag1 = true;
                    paragraphRun.props.bullet = new FlagsAtom();
                    paragraphRun.props.bullet.flag1 = paragraph.getListInfo().getListStyle() != ListStyle._pls_none;
                    // Its bullet's own character, face, colour and size, as createParagraph reads them.
                    ParagraphProperties3 level = paragraphRun.props.bullet.flag1 ? paragraph.getListInfo().getLevelProps() : null;
                    BulletSettings own = level instanceof BulletSettings ? (BulletSettings) level : null;
                    if (own != null && (own.flags & 0x200) != 0 && CurrencySymbols.lengthOrZero(own.numberFormat) > 0) {
                        paragraphRun.props.setBulletChar((short) CurrencySymbols.charAt(own.numberFormat, 0));
                    }
                    if (own != null && (own.flags & 0x80) != 0 && own.bulletCharacter != null && document != null && document.masterSlides.fontCollection != null) {
                        paragraphRun.props.mask.bulletFlag2 = paragraphRun.props.mask.charFlag = paragraphRun.props.bullet.flag2 = true;
                        paragraphRun.props.charFlag = new char[] {fontIndex(document, own.bulletCharacter.toString())};
                    }
                    if (own != null && (own.flags & 0x400) != 0) {
                        paragraphRun.props.mask.bulletFlag3 = paragraphRun.props.mask.spacingFlag = paragraphRun.props.bullet.flag3 = true;
                        paragraphRun.props.spacing = new FourByteAtom();
                        paragraphRun.props.spacing.valueA = (byte) (own.startNumber >>> 24);
                        paragraphRun.props.spacing.valueB = (byte) (own.startNumber >>> 16);
                        paragraphRun.props.spacing.valueC = (byte) (own.startNumber >>> 8);
                        paragraphRun.props.spacing.valueD = (byte) 0xFE;
                    }
                    BoolFlag relative = new BoolFlag(false);
                    if (own != null && (own.flags & 0x100) != 0) {
                        double size = own.getSize(relative);
                        paragraphRun.props.mask.bulletFlag4 = paragraphRun.props.mask.scaleFlag = paragraphRun.props.bullet.flag4 = true;
                        paragraphRun.props.scale = new short[] {(short) (relative.value ? Math.round(size * 100) : -Math.round(size))};
                    }
                }
                if ((paragraph.getListInfo().getFlags() & 1) != 0) {
                    paragraphRun.props.setFontRef(TextAlignment3.fromCode(paragraph.getListInfo().alignment.value));
                }
                // Its line spacing, space before and after (percentages, or below 0 master units, 576 an
                // inch), left margin and where its first line (its bullet) stands, as createParagraph reads them.
                LineSpacingProperty line = (paragraph.getListInfo().getFlags() & 16) != 0 ? paragraph.getListInfo().lineSpacing : null;
                if (line != null) {
                    paragraphRun.props.mask.lineSpacingFlag = true;
                    paragraphRun.props.lineSpacing = new short[] {(short) (line.spacingRule == LineSpacingKind._line_spacing_multiplier ? Math.round(line.effectiveSpacing() * 100) : -Math.round(line.lineSpacing * 8))};
                }
                ParagraphSpacing spacing = (paragraph.getListInfo().getFlags() & 64) != 0 ? paragraph.getListInfo().spacing : null;
                if (spacing != null && (spacing.getFlags() & 4) != 0) {
                    paragraphRun.props.mask.spaceBeforeFlag = true;
                    paragraphRun.props.spaceBefore = new short[] {(short) (spacing.lineSpacingIsMultiple ? Math.round(spacing.lineSpacing * 100) : -Math.round(spacing.lineSpacing * 576))};
                }
                if (spacing != null && (spacing.getFlags() & 8) != 0) {
                    paragraphRun.props.mask.spaceAfterFlag = true;
                    paragraphRun.props.spaceAfter = new short[] {(short) (spacing.indentIsMultiple ? Math.round(spacing.indent * 100) : -Math.round(spacing.indent * 576))};
                }
                if (spacing != null && (spacing.getFlags() & 1) != 0) {
                    paragraphRun.props.setLeftMargin((short) Math.round(spacing.spaceBefore * 576));
                }
                if ((paragraph.getListInfo().getFlags() & 2) != 0) {
                    paragraphRun.props.mask.indentFlag = true;
                    paragraphRun.props.indent = new short[] {(short) Math.round((paragraph.getListInfo().getIndentWidth() + paragraph.getListInfo().indent) * 576)};
                }
                CurrencySymbols.addItem(style.paragraphProps, paragraphRun, false);
            }
        }
        if (last != null) {
            last.value++;
        } else {
            last = new TextFormatPropertyData(0);
            last.value = chars.length() + 1;
            CurrencySymbols.addItem(style.characterProps, last, false);
        }
        if (CurrencySymbols.sizeOrZero(style.paragraphProps) == 0) {
            StyleRunSpan paragraphRun = new StyleRunSpan(0);
            paragraphRun.startOffset = 1;
            CurrencySymbols.addItem(style.paragraphProps, paragraphRun, false);
        }
        return style;
    }

    /**
     * Puts a text chars atom with chars and then style right after the text header atom at
     * headerAt of records, in place of the text chars, text bytes and style text prop atoms that
     * followed it up to the next header (or slide persist atom). The records are the client
     * textbox's (textbox set) or the slide list with text's, each kind with its own wrappers.
     */
    private static void replaceTextAtoms(ObjectList records, int headerAt, String chars, StyleTextPropContainer2 style, boolean textbox) {
        int at = headerAt + 1;
        while (at < CurrencySymbols.sizeOrZero(records)) {
            RefCountedObject record = ((WrapperRecord) CurrencySymbols.itemAtRaw(records, at)).child;
            if (record instanceof TextHeaderAtom || record instanceof SlidePersistAtom2) {
                break;
            }
            if (record instanceof TextCharsAtom || record instanceof CenteredTextBytesAtom || record instanceof StyleTextPropContainer2) {
                CurrencySymbols.removeAt(records, at);
            } else {
                at++;
            }
        }
        TextCharsAtom atom = new TextCharsAtom();
        atom.data = CurrencySymbols.encodeText(new TextBuffer3(chars), true);
        atom.dataLength = atom.data.length;
        WrapperRecord charsRecord = textbox ? new TextRecordFactory2() : new TextRecordFactory();
        charsRecord.setFlags((byte) 0, (char) 0, (char) RecordType2.RT_TextCharsAtom.code);
        charsRecord.child = atom;
        WrapperRecord styleRecord = textbox ? new TextRecordFactory2() : new TextRecordFactory();
        styleRecord.setFlags((byte) 0, (char) 0, (char) RecordType2.RT_StyleTextPropAtom.code);
        styleRecord.child = style;
        CurrencySymbols.insertItemAt(records, charsRecord, headerAt + 1, false);
        CurrencySymbols.insertItemAt(records, styleRecord, headerAt + 2, false);
    }

    /**
     * Starts a run at the end of paragraph whose character formatting comes from charRun (a
     * TextCFRun, or null) and, where charRun leaves it out, from the master styles that binder
     * resolves for the text type at the paragraph's level.
     */
    public static TextRunRecord3 createRun(TextType type, ParagraphNode paragraph, TextFormatPropertyData charRun, TextBlockNode binder) {
        TextRunRecord3 run = paragraph.addTextRun(Integer.MAX_VALUE);
        binder.applyRunStyle(type, run, paragraph.getListInfo().level, charRun);
        return run;
    }

    /**
     * The alignment of a text type that no style sets: titles and centred bodies centred,
     * everything else left. Always true.
     */
    public static boolean setAlignment(TextType type, TextAlignHolder out) {
        switch (type) {
            case Tx_TYPE_TITLE:
            case Tx_TYPE_CENTERTITLE:
            case Tx_TYPE_CENTERBODY:
                out.align = TextAlignment3.Tx_ALIGNCenter;
                break;
            default:
                out.align = TextAlignment3.Tx_ALIGNLeft;
                break;
        }
        return true;
    }

    /** True for the text types whose paragraphs are bulleted when no style says otherwise. */
    public static boolean isBodyType(TextType type) {
        return type == TextType.Tx_TYPE_BODY || type == TextType.Tx_TYPE_HALFBODY
                || type == TextType.Tx_TYPE_QUARTERBODY;
    }

    /** The line spacing of a text type that no style sets: 100 percent for every type. Always true. */
    public static boolean defaultLineSpacing(TextType type, ShortHolder out) {
        out.value = 100;
        return true;
    }

    /**
     * The space before a paragraph that no style sets: a fifth of a line (20 percent) for the
     * body types and the subtitle, none for titles, notes and other text. Always true.
     */
    public static boolean defaultSpaceBefore(TextType type, ShortHolder out) {
        switch (type) {
            case Tx_TYPE_BODY:
            case Tx_TYPE_CENTERBODY:
            case Tx_TYPE_HALFBODY:
            case Tx_TYPE_QUARTERBODY:
                out.value = 20;
                break;
            default:
                out.value = 0;
                break;
        }
        return true;
    }

    /** The space after a paragraph that no style sets: none for every type. Always true. */
    public static boolean defaultSpaceAfter(TextType type, ShortHolder out) {
        out.value = 0;
        return true;
    }

    /**
     * The left margin in master units (576 an inch) of a paragraph that no style sets: 216 (3/8
     * inch, room for the bullet) for the bulleted body types, none for the others. Always true.
     */
    public static boolean defaultLeftMargin(TextType type, ShortHolder out) {
        out.value = isBodyType(type) ? (short) 216 : 0;
        return true;
    }

    /**
     * The font size in points of text that no style sizes: 44 for titles, 32 for the body and the
     * subtitle, 28 for a half and 24 for a quarter body, 12 for notes and 18 for other text.
     * Always true.
     */
    public static boolean defaultFontSize(TextType type, ShortHolder out) {
        switch (type) {
            case Tx_TYPE_TITLE:
            case Tx_TYPE_CENTERTITLE:
                out.value = 44;
                break;
            case Tx_TYPE_BODY:
            case Tx_TYPE_CENTERBODY:
                out.value = 32;
                break;
            case Tx_TYPE_HALFBODY:
                out.value = 28;
                break;
            case Tx_TYPE_QUARTERBODY:
                out.value = 24;
                break;
            case Tx_TYPE_NOTES:
                out.value = 12;
                break;
            default:
                out.value = 18;
                break;
        }
        return true;
    }

    /**
     * The face name of entry index of the document's font collection (FontEntityAtom), null
     * when the collection has no such entry.
     */
    public static TextBuffer3 getThemeFontTypeface(DocumentContainer document, char index) {
        RepeatingChildBlockList fonts = document.masterSlides.fontCollection;
        if (fonts == null || index >= CurrencySymbols.sizeOrZero(fonts.blocks)) {
            return null;
        }
        FontEntity entity = ((FontEmbedGroup) CurrencySymbols.itemAtRaw(fonts.blocks, index)).entity;
        if (entity == null) {
            return null;
        }
        int length = 0;
        while (length < entity.faceName.length && entity.faceName[length] != '\0') {
            length++;
        }
        return CurrencySymbols.charsToString(entity.faceName, 0, length);
    }

    /**
     * The index of face in the font list of document, where a face that the list lacks is added
     * at the end.
     */
    private static char fontIndex(DocumentContainer document, String face) {
        RepeatingChildBlockList fonts = document.masterSlides.fontCollection;
        char index = 0;
        while (index < CurrencySymbols.sizeOrZero(fonts.blocks) && !face.equals(String.valueOf(getThemeFontTypeface(document, index)))) {
            index++;
        }
        if (index == CurrencySymbols.sizeOrZero(fonts.blocks)) {
            FontEmbedGroup font = new FontEmbedGroup();
            font.entity.setFlags((byte) 0, index, (char) RecordType2.RT_FontEntityAtom.typeCode);
            face.getChars(0, Math.min(face.length(), 31), font.entity.faceName, 0);
            CurrencySymbols.addItem(fonts.blocks, font, false);
        }
        return index;
    }

    /**
     * A drawing colour (OfficeArtCOLORREF) as 0xRRGGBBAA: with its scheme-index flag set, its red
     * byte is an index into schemeColors (the colour scheme of the slide); otherwise its own red,
     * green and blue, opaque.
     */
    public static int resolveColor(ColorProperty color, ObjectList schemeColors) {
        int index = color.red & 0xFF;
        if (color.useFill && index < CurrencySymbols.sizeOrZero(schemeColors)) {
            ThreeByteAtom entry = (ThreeByteAtom) CurrencySymbols.itemAtRaw(schemeColors, index);
            return (entry.valueA & 0xFF) << 24 | (entry.valueB & 0xFF) << 16
                    | (entry.valueC & 0xFF) << 8 | 0xFF;
        }
        return (color.red & 0xFF) << 24 | (color.green & 0xFF) << 16 | (color.blue & 0xFF) << 8 | 0xFF;
    }

    // -- Adjust values: the binary shapes' adjustValue to adjust10Value (0x0147 to 0x0150, in
    // 1/21600 of the shape) and the DrawingML presets' adj, adj1 to adj8 (in 1/100000) --

    /**
     * The DrawingML adjust value that the binary adjust value handle of the shape (0 for
     * adjustValue to 9 for adjust10Value) stands for, counted as its preset names its guides: 0
     * (adj) for a preset whose one guide is named adj, else handle + 1 (adj1, adj2, ...).
     */
    public static int normalizeGuideCount(PathShape shape, int handle) {
        CustomGeometry geometry = shape.owner == null ? null : GeometryRegistry.getByName(shape.owner);
        int count = geometry == null ? 0 : CurrencySymbols.sizeOrZero(geometry.adjustValues);
        for (int i = 0; i < count; i++) {
            NamedFormulaHolder guide = (NamedFormulaHolder) CurrencySymbols.itemAt(geometry.adjustValues, i);
            if (guide != null && CurrencySymbols.isSameTextAsString(guide.name, "adj")) {
                return handle;
            }
        }
        return handle + 1;
    }

    /**
     * The block arrows whose binary shape holds the place where the head starts (along the arrow)
     * first and the edge of the shaft second, where the preset has the width of the shaft (adj1)
     * before the length of the head (adj2): 1 for a head pointing right, 2 left or both ways, 3
     * down, 4 up; 0 for every other shape. A head pointing right or down starts at its distance
     * from the far end.
     */
    private static int arrowKind(ConnectorShape shape) {
        TextBuffer3 preset = shape instanceof PathShape ? ((PathShape) shape).owner : null;
        if (CurrencySymbols.isSameTextAsString(preset, "rightArrow")
                || CurrencySymbols.isSameTextAsString(preset, "notchedRightArrow")
                || CurrencySymbols.isSameTextAsString(preset, "stripedRightArrow")) {
            return 1;
        }
        if (CurrencySymbols.isSameTextAsString(preset, "leftArrow")
                || CurrencySymbols.isSameTextAsString(preset, "leftRightArrow")) {
            return 2;
        }
        if (CurrencySymbols.isSameTextAsString(preset, "downArrow")) {
            return 3;
        }
        if (CurrencySymbols.isSameTextAsString(preset, "upArrow")) {
            return 4;
        }
        return 0;
    }

    /**
     * The adjust value of the other format that holds the same handle: on the block arrows the
     * binary order (head, shaft) and the preset order (adj1 shaft, adj2 head) swap 1 and 2; every
     * other index stays. The same in both directions.
     */
    public static int mapArrowHandleIndex(ConnectorShape shape, int index) {
        if ((index == 1 || index == 2) && arrowKind(shape) != 0) {
            return 3 - index;
        }
        return index;
    }

    /**
     * A binary adjust value, as a fraction of the shape's 21600 units, as the DrawingML value of
     * the preset's adjust value index (in 1/100000): on a block arrow the width of the shaft
     * between its two edges (adj1) and the length of the head along the arrow (adj2, before
     * computeArrowHandle relates it to the shorter side); otherwise the same fraction.
     */
    public static double scaleAdjustment(PathShape shape, int index, double value) {
        int kind = arrowKind(shape);
        if (kind != 0 && index == 1) {
            value = 1.0 - 2.0 * value;
        } else if (kind != 0 && index == 2 && (kind == 1 || kind == 3)) {
            value = 1.0 - value;
        }
        return value * 100000.0;
    }

    /** The inverse of scaleAdjustment: a preset's adjust value as the binary fraction. */
    public static double unscaleAdjustment(ConnectorShape shape, int index, double value) {
        int kind = arrowKind(shape);
        value = value / 100000.0;
        if (kind != 0 && index == 1) {
            value = (1.0 - value) / 2.0;
        } else if (kind != 0 && index == 2 && (kind == 1 || kind == 3)) {
            value = 1.0 - value;
        }
        return value;
    }

    /**
     * The length of a block arrow's head (its adjust value 2) as the preset measures it, against
     * the shorter side of the shape, from its share of the shape's length along the arrow, which
     * the binary shape uses. Other values, and a shape without a size yet, stay as they are.
     */
    public static double computeArrowHandle(ConnectorShape shape, int index, double value) {
        return value * arrowHeadRatio(shape, index);
    }

    /** The inverse of computeArrowHandle: a head length against the shape's length. */
    public static double computeArrowHandle2(ConnectorShape shape, int index, double value) {
        return value / arrowHeadRatio(shape, index);
    }

    /** The length of a block arrow along its direction over its shorter side, for adjust value 2. */
    private static double arrowHeadRatio(ConnectorShape shape, int index) {
        int kind = arrowKind(shape);
        if (kind == 0 || index != 2) {
            return 1.0;
        }
        DoubleHolder left = new DoubleHolder(0.0);
        DoubleHolder top = new DoubleHolder(0.0);
        DoubleHolder right = new DoubleHolder(0.0);
        DoubleHolder bottom = new DoubleHolder(0.0);
        shape.getRawBounds(left, top, right, bottom);
        double width = Math.abs(right.value - left.value);
        double height = Math.abs(bottom.value - top.value);
        double shorter = Math.min(width, height);
        if (shorter <= 0.0) {
            return 1.0;
        }
        return (kind <= 2 ? width : height) / shorter;
    }

    /**
     * Writes adjust value index of a DrawingML shape (p:sp) in 1/100000: the a:gd of its preset
     * geometry's a:avLst named adj for index 0, adj1 to adj8 otherwise, as "val N". A guide of
     * that name takes the new value; the other guides stay.
     */
    public static void writeAdjustmentAt(XmlNode shape, int index, double value) {
        XmlNode avLst = shape.getOrAddChild("p:spPr", false).getOrAddChild("a:prstGeom", false)
                .getOrAddChild("a:avLst", false);
        String name = index == 0 ? "adj" : "adj" + index;
        XmlNode guide = null;
        int count = CurrencySymbols.sizeOrZero(avLst.children);
        for (int i = 0; i < count && guide == null; i++) {
            XmlNode child = (XmlNode) CurrencySymbols.itemAtRaw(avLst.children, i);
            TextBuffer3 childName = child.getAttribute("name");
            if (CurrencySymbols.isSameTextAsString(childName, name)) {
                guide = child;
            }
            if (childName != null) {
                childName.release();
            }
        }
        if (guide == null) {
            guide = avLst.createChild("a:gd", false);
            guide.setAttribute("name", new TextBuffer3(name));
        }
        guide.setAttribute("fmla", new TextBuffer3("val " + Math.round(value)));
    }
}

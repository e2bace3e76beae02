/*
 * Translates between the keyword text of word-processing markup and the program's enum-like
 * constants, and reads shape settings out of XML nodes. Each small parse method compares a
 * TextBuffer3 with fixed keywords through CurrencySymbols.isSameTextAsString and falls back to a
 * default. numberFormatName and justificationName go the other way, from constant to newly
 * allocated text. readWrapSettings and readConnectorSettings inspect either a DrawingML anchor or
 * a VML shape and return their results through holder objects. convertTextBox and
 * convertTextBoxContent carry VML text-box content into a connector's text layout, using a section
 * context and a nested layout context that share the caller's document, settings and state.
 */
package app.sheet;

/**
 * Holds only static helpers and declares no fields, so each method works only on its arguments and
 * the objects reachable from them.
 */
public class AnimationBuilder extends ChartPartConverter
{
    /**
     * Maps a numbering style to its keyword, one branch per constant; each keyword is the constant
     * name without its _dlt_ prefix. A null style, or any constant without a branch here, yields
     * "bullet", the same text as _dlt_bullet itself.
     */
    public static TextBuffer3 numberFormatName(NumberingStyle2 style)
    {
        TextBuffer3 name;
        // Comparisons use ==, so only the exact constant objects match, and the first matching
        // branch wins.
        if (style == NumberingStyle2._dlt_aiueo)
            name = new TextBuffer3("aiueo");
        else if (style == NumberingStyle2._dlt_aiueoFullWidth)
            name = new TextBuffer3("aiueoFullWidth");
        else if (style == NumberingStyle2._dlt_arabicAbjad)
            name = new TextBuffer3("arabicAbjad");
        else if (style == NumberingStyle2._dlt_arabicAlpha)
            name = new TextBuffer3("arabicAlpha");
        else if (style == NumberingStyle2._dlt_bahtText)
            name = new TextBuffer3("bahtText");
        else if (style == NumberingStyle2._dlt_bullet)
            name = new TextBuffer3("bullet");
        else if (style == NumberingStyle2._dlt_cardinalText)
            name = new TextBuffer3("cardinalText");
        else if (style == NumberingStyle2._dlt_chicago)
            name = new TextBuffer3("chicago");
        else if (style == NumberingStyle2._dlt_chineseCounting)
            name = new TextBuffer3("chineseCounting");
        else if (style == NumberingStyle2._dlt_chineseCountingThousand)
            name = new TextBuffer3("chineseCountingThousand");
        else if (style == NumberingStyle2._dlt_chineseLegalSimplified)
            name = new TextBuffer3("chineseLegalSimplified");
        else if (style == NumberingStyle2._dlt_chosung)
            name = new TextBuffer3("chosung");
        else if (style == NumberingStyle2._dlt_custom)
            name = new TextBuffer3("custom");
        else if (style == NumberingStyle2._dlt_decimal)
            name = new TextBuffer3("decimal");
        else if (style == NumberingStyle2._dlt_decimalEnclosedCircle)
            name = new TextBuffer3("decimalEnclosedCircle");
        else if (style == NumberingStyle2._dlt_decimalEnclosedCircleChinese)
            name = new TextBuffer3("decimalEnclosedCircleChinese");
        else if (style == NumberingStyle2._dlt_decimalEnclosedFullstop)
            name = new TextBuffer3("decimalEnclosedFullstop");
        else if (style == NumberingStyle2._dlt_decimalEnclosedParen)
            name = new TextBuffer3("decimalEnclosedParen");
        else if (style == NumberingStyle2._dlt_decimalFullWidth)
            name = new TextBuffer3("decimalFullWidth");
        else if (style == NumberingStyle2._dlt_decimalFullWidth2)
            name = new TextBuffer3("decimalFullWidth2");
        else if (style == NumberingStyle2._dlt_decimalHalfWidth)
            name = new TextBuffer3("decimalHalfWidth");
        else if (style == NumberingStyle2._dlt_decimalZero)
            name = new TextBuffer3("decimalZero");
        else if (style == NumberingStyle2._dlt_dollarText)
            name = new TextBuffer3("dollarText");
        else if (style == NumberingStyle2._dlt_ganada)
            name = new TextBuffer3("ganada");
        else if (style == NumberingStyle2._dlt_hebrew1)
            name = new TextBuffer3("hebrew1");
        else if (style == NumberingStyle2._dlt_hebrew2)
            name = new TextBuffer3("hebrew2");
        else if (style == NumberingStyle2._dlt_hex)
            name = new TextBuffer3("hex");
        else if (style == NumberingStyle2._dlt_hindiConsonants)
            name = new TextBuffer3("hindiConsonants");
        else if (style == NumberingStyle2._dlt_hindiCounting)
            name = new TextBuffer3("hindiCounting");
        else if (style == NumberingStyle2._dlt_hindiNumbers)
            name = new TextBuffer3("hindiNumbers");
        else if (style == NumberingStyle2._dlt_hindiVowels)
            name = new TextBuffer3("hindiVowels");
        else if (style == NumberingStyle2._dlt_ideographDigital)
            name = new TextBuffer3("ideographDigital");
        else if (style == NumberingStyle2._dlt_ideographEnclosedCircle)
            name = new TextBuffer3("ideographEnclosedCircle");
        else if (style == NumberingStyle2._dlt_ideographLegalTraditional)
            name = new TextBuffer3("ideographLegalTraditional");
        else if (style == NumberingStyle2._dlt_ideographTraditional)
            name = new TextBuffer3("ideographTraditional");
        else if (style == NumberingStyle2._dlt_ideographZodiac)
            name = new TextBuffer3("ideographZodiac");
        else if (style == NumberingStyle2._dlt_ideographZodiacTraditional)
            name = new TextBuffer3("ideographZodiacTraditional");
        else if (style == NumberingStyle2._dlt_iroha)
            name = new TextBuffer3("iroha");
        else if (style == NumberingStyle2._dlt_irohaFullWidth)
            name = new TextBuffer3("irohaFullWidth");
        else if (style == NumberingStyle2._dlt_japaneseCounting)
            name = new TextBuffer3("japaneseCounting");
        else if (style == NumberingStyle2._dlt_japaneseDigitalTenThousand)
            name = new TextBuffer3("japaneseDigitalTenThousand");
        else if (style == NumberingStyle2._dlt_japaneseLegal)
            name = new TextBuffer3("japaneseLegal");
        else if (style == NumberingStyle2._dlt_koreanCounting)
            name = new TextBuffer3("koreanCounting");
        else if (style == NumberingStyle2._dlt_koreanDigital)
            name = new TextBuffer3("koreanDigital");
        else if (style == NumberingStyle2._dlt_koreanDigital2)
            name = new TextBuffer3("koreanDigital2");
        else if (style == NumberingStyle2._dlt_koreanLegal)
            name = new TextBuffer3("koreanLegal");
        else if (style == NumberingStyle2._dlt_lowerLetter)
            name = new TextBuffer3("lowerLetter");
        else if (style == NumberingStyle2._dlt_lowerRoman)
            name = new TextBuffer3("lowerRoman");
        else if (style == NumberingStyle2._dlt_none)
            name = new TextBuffer3("none");
        else if (style == NumberingStyle2._dlt_numberInDash)
            name = new TextBuffer3("numberInDash");
        else if (style == NumberingStyle2._dlt_ordinal)
            name = new TextBuffer3("ordinal");
        else if (style == NumberingStyle2._dlt_ordinalText)
            name = new TextBuffer3("ordinalText");
        else if (style == NumberingStyle2._dlt_russianLower)
            name = new TextBuffer3("russianLower");
        else if (style == NumberingStyle2._dlt_russianUpper)
            name = new TextBuffer3("russianUpper");
        else if (style == NumberingStyle2._dlt_taiwaneseCounting)
            name = new TextBuffer3("taiwaneseCounting");
        else if (style == NumberingStyle2._dlt_taiwaneseCountingThousand)
            name = new TextBuffer3("taiwaneseCountingThousand");
        else if (style == NumberingStyle2._dlt_taiwaneseDigital)
            name = new TextBuffer3("taiwaneseDigital");
        else if (style == NumberingStyle2._dlt_thaiCounting)
            name = new TextBuffer3("thaiCounting");
        else if (style == NumberingStyle2._dlt_thaiLetters)
            name = new TextBuffer3("thaiLetters");
        else if (style == NumberingStyle2._dlt_thaiNumbers)
            name = new TextBuffer3("thaiNumbers");
        else if (style == NumberingStyle2._dlt_upperLetter)
            name = new TextBuffer3("upperLetter");
        else if (style == NumberingStyle2._dlt_upperRoman)
            name = new TextBuffer3("upperRoman");
        else if (style == NumberingStyle2._dlt_vietnameseCounting)
            name = new TextBuffer3("vietnameseCounting");
        else
            name = new TextBuffer3("bullet");
        // Every path allocates a new TextBuffer3, so two calls never share one buffer.
        return name;
    }

    /**
     * Inverse of justificationName for its twelve keywords: "center" becomes _na_center, and
     * justificationName(_na_center) gives "center" back. Any other text keeps the left default.
     * Unlike the parsers below, there is no null check before the comparisons, so how null text is
     * handled rests on isSameTextAsString.
     */
    private static ParagraphAlignment parseJustification(TextBuffer3 text)
    {
        ParagraphAlignment alignment = ParagraphAlignment._na_left;
        if (CurrencySymbols.isSameTextAsString(text, "left"))
            alignment = ParagraphAlignment._na_left;
        else if (CurrencySymbols.isSameTextAsString(text, "right"))
            alignment = ParagraphAlignment._na_right;
        else if (CurrencySymbols.isSameTextAsString(text, "both"))
            alignment = ParagraphAlignment._na_both;
        else if (CurrencySymbols.isSameTextAsString(text, "center"))
            alignment = ParagraphAlignment._na_center;
        else if (CurrencySymbols.isSameTextAsString(text, "distribute"))
            alignment = ParagraphAlignment._na_distribute;
        else if (CurrencySymbols.isSameTextAsString(text, "end"))
            alignment = ParagraphAlignment._na_end;
        else if (CurrencySymbols.isSameTextAsString(text, "highKashida"))
            alignment = ParagraphAlignment._na_highKashida;
        else if (CurrencySymbols.isSameTextAsString(text, "lowKashida"))
            alignment = ParagraphAlignment._na_lowKashida;
        else if (CurrencySymbols.isSameTextAsString(text, "mediumKashida"))
            alignment = ParagraphAlignment._na_mediumKashida;
        else if (CurrencySymbols.isSameTextAsString(text, "numTab"))
            alignment = ParagraphAlignment._na_numTab;
        else if (CurrencySymbols.isSameTextAsString(text, "start"))
            alignment = ParagraphAlignment._na_start;
        else if (CurrencySymbols.isSameTextAsString(text, "thaiDistribute"))
            alignment = ParagraphAlignment._na_thaiDistribute;
        return alignment;
    }

    /**
     * Maps an alignment to its keyword. Null or unlisted values give "left", the same default that
     * parseJustification uses for unknown text, so an unrecognised value becomes left in both
     * directions.
     */
    public static TextBuffer3 justificationName(ParagraphAlignment alignment)
    {
        TextBuffer3 name;
        if (alignment == ParagraphAlignment._na_left)
            name = new TextBuffer3("left");
        else if (alignment == ParagraphAlignment._na_right)
            name = new TextBuffer3("right");
        else if (alignment == ParagraphAlignment._na_both)
            name = new TextBuffer3("both");
        else if (alignment == ParagraphAlignment._na_center)
            name = new TextBuffer3("center");
        else if (alignment == ParagraphAlignment._na_distribute)
            name = new TextBuffer3("distribute");
        else if (alignment == ParagraphAlignment._na_end)
            name = new TextBuffer3("end");
        else if (alignment == ParagraphAlignment._na_highKashida)
            name = new TextBuffer3("highKashida");
        else if (alignment == ParagraphAlignment._na_lowKashida)
            name = new TextBuffer3("lowKashida");
        else if (alignment == ParagraphAlignment._na_mediumKashida)
            name = new TextBuffer3("mediumKashida");
        else if (alignment == ParagraphAlignment._na_numTab)
            name = new TextBuffer3("numTab");
        else if (alignment == ParagraphAlignment._na_start)
            name = new TextBuffer3("start");
        else if (alignment == ParagraphAlignment._na_thaiDistribute)
            name = new TextBuffer3("thaiDistribute");
        else
            name = new TextBuffer3("left");
        return name;
    }

    /**
     * Null text, and any keyword other than drop or margin, gives _ddct_none; the explicit "none"
     * branch only restates the default.
     */
    private static DropCapMode parseDropCapType(TextBuffer3 text)
    {
        DropCapMode mode = DropCapMode._ddct_none;
        // The else-if chain hangs off this single if without braces, so no comparison runs for
        // null text. The parsers below follow the same layout.
        if (text != null)
            if (CurrencySymbols.isSameTextAsString(text, "drop"))
                mode = DropCapMode._ddct_drop;
            else if (CurrencySymbols.isSameTextAsString(text, "margin"))
                mode = DropCapMode._ddct_margin;
            else if (CurrencySymbols.isSameTextAsString(text, "none"))
                mode = DropCapMode._ddct_none;
        return mode;
    }

    /**
     * The keyword "text" maps to the column position, not to a constant named after text. Null or
     * unknown text falls back to page.
     */
    private static HorizontalRelativeTo2 parseHorzRelativeTo(TextBuffer3 text)
    {
        HorizontalRelativeTo2 relativeTo = HorizontalRelativeTo2._dtp_horz_position_page;
        if (text != null)
            if (CurrencySymbols.isSameTextAsString(text, "margin"))
                relativeTo = HorizontalRelativeTo2._dtp_horz_position_margin;
            else if (CurrencySymbols.isSameTextAsString(text, "page"))
                relativeTo = HorizontalRelativeTo2._dtp_horz_position_page;
            else if (CurrencySymbols.isSameTextAsString(text, "text"))
                relativeTo = HorizontalRelativeTo2._dtp_horz_position_column;
        return relativeTo;
    }

    /**
     * Null or unknown text gives _dhrt_auto; only "atLeast" and "exact" change the result.
     */
    private static LineSpacingRule parseHeightRule(TextBuffer3 text)
    {
        LineSpacingRule rule = LineSpacingRule._dhrt_auto;
        if (text != null)
            if (CurrencySymbols.isSameTextAsString(text, "atLeast"))
                rule = LineSpacingRule._dhrt_atLeast;
            else if (CurrencySymbols.isSameTextAsString(text, "auto"))
                rule = LineSpacingRule._dhrt_auto;
            else if (CurrencySymbols.isSameTextAsString(text, "exact"))
                rule = LineSpacingRule._dhrt_exact;
        return rule;
    }

    /**
     * Mirrors parseHorzRelativeTo, except that "text" maps to the paragraph position here. The
     * default is again page.
     */
    private static VertPositionKind parseVertRelativeTo(TextBuffer3 text)
    {
        VertPositionKind relativeTo = VertPositionKind._dtp_vert_position_page;
        if (text != null)
            if (CurrencySymbols.isSameTextAsString(text, "margin"))
                relativeTo = VertPositionKind._dtp_vert_position_margin;
            else if (CurrencySymbols.isSameTextAsString(text, "page"))
                relativeTo = VertPositionKind._dtp_vert_position_page;
            else if (CurrencySymbols.isSameTextAsString(text, "text"))
                relativeTo = VertPositionKind._dtp_vert_position_paragraph;
        return relativeTo;
    }

    /**
     * Null or unknown text gives _dwt_around, which the explicit "around" branch only restates.
     */
    private static TextWrapType parseTextWrapType(TextBuffer3 text)
    {
        TextWrapType wrapType = TextWrapType._dwt_around;
        if (text != null)
            if (CurrencySymbols.isSameTextAsString(text, "around"))
                wrapType = TextWrapType._dwt_around;
            else if (CurrencySymbols.isSameTextAsString(text, "auto"))
                wrapType = TextWrapType._dwt_auto;
            else if (CurrencySymbols.isSameTextAsString(text, "none"))
                wrapType = TextWrapType._dwt_none;
            else if (CurrencySymbols.isSameTextAsString(text, "notBeside"))
                wrapType = TextWrapType._dwt_notBeside;
            else if (CurrencySymbols.isSameTextAsString(text, "through"))
                wrapType = TextWrapType._dwt_through;
            else if (CurrencySymbols.isSameTextAsString(text, "tight"))
                wrapType = TextWrapType._dwt_tight;
        return wrapType;
    }

    /**
     * Recognises left, center, right, inside and outside; anything else, including null, gives
     * _dtp_horz_position_none.
     */
    private static HorizontalAlignmentOption parseHorzPosition(TextBuffer3 text)
    {
        HorizontalAlignmentOption position = HorizontalAlignmentOption._dtp_horz_position_none;
        if (text != null)
            if (CurrencySymbols.isSameTextAsString(text, "left"))
                position = HorizontalAlignmentOption._dtp_horz_position_left;
            else if (CurrencySymbols.isSameTextAsString(text, "center"))
                position = HorizontalAlignmentOption._dtp_horz_position_center;
            else if (CurrencySymbols.isSameTextAsString(text, "right"))
                position = HorizontalAlignmentOption._dtp_horz_position_right;
            else if (CurrencySymbols.isSameTextAsString(text, "inside"))
                position = HorizontalAlignmentOption._dtp_horz_position_inside;
            else if (CurrencySymbols.isSameTextAsString(text, "outside"))
                position = HorizontalAlignmentOption._dtp_horz_position_outside;
        return position;
    }

    /**
     * Same pattern as parseHorzPosition, with top and bottom in place of left and right and an
     * extra "inline" keyword. The default is none.
     */
    private static VerticalPositionOption parseVertPosition(TextBuffer3 text)
    {
        VerticalPositionOption position = VerticalPositionOption._dtp_vert_position_none;
        if (text != null)
            if (CurrencySymbols.isSameTextAsString(text, "top"))
                position = VerticalPositionOption._dtp_vert_position_top;
            else if (CurrencySymbols.isSameTextAsString(text, "bottom"))
                position = VerticalPositionOption._dtp_vert_position_bottom;
            else if (CurrencySymbols.isSameTextAsString(text, "center"))
                position = VerticalPositionOption._dtp_vert_position_center;
            else if (CurrencySymbols.isSameTextAsString(text, "inside"))
                position = VerticalPositionOption._dtp_vert_position_inside;
            else if (CurrencySymbols.isSameTextAsString(text, "outside"))
                position = VerticalPositionOption._dtp_vert_position_outside;
            else if (CurrencySymbols.isSameTextAsString(text, "inline"))
                position = VerticalPositionOption._dtp_vert_position_inline;
        return position;
    }

    /**
     * Null or unknown text gives tab, so only an explicit "space" or "nothing" changes the suffix.
     */
    private static TabSpaceKind parseNumberSuffix(TextBuffer3 text)
    {
        TabSpaceKind suffix = TabSpaceKind._ns_tab;
        if (text != null)
            if (CurrencySymbols.isSameTextAsString(text, "tab"))
                suffix = TabSpaceKind._ns_tab;
            else if (CurrencySymbols.isSameTextAsString(text, "space"))
                suffix = TabSpaceKind._ns_space;
            else if (CurrencySymbols.isSameTextAsString(text, "nothing"))
                suffix = TabSpaceKind._ns_nothing;
        return suffix;
    }

    /**
     * readWrapSettings uses this for both the DrawingML wrapText attribute and the VML side
     * attribute. Null text returns _dwtt_both_sides, not _dwtt_none, so a wrap element with no
     * side attribute still reports both sides.
     */
    private static WrapSide parseWrapText(TextBuffer3 text)
    {
        WrapSide side = WrapSide._dwtt_both_sides;
        if (text != null)
            if (CurrencySymbols.isSameTextAsString(text, "bothSides"))
                side = WrapSide._dwtt_both_sides;
            else if (CurrencySymbols.isSameTextAsString(text, "largest"))
                side = WrapSide._dwtt_largest;
            else if (CurrencySymbols.isSameTextAsString(text, "left"))
                side = WrapSide._dwtt_left;
            else if (CurrencySymbols.isSameTextAsString(text, "right"))
                side = WrapSide._dwtt_right;
        return side;
    }

    public static WordDocument readShape(DocumentEditor editor)
    {
        // Uses the element prefix "w" and passes on a null result when the content rejects the
        // writer.
        return readShapeElement(editor, new TextBuffer3("w"));
    }

    /**
     * Builds a WordDocument by letting a BodyElementWriter visit the editor content. Batch mode is
     * forced on for the duration and the earlier setting is restored afterwards, so a caller that
     * was already in batch mode stays in it.
     */
    private static WordDocument readShapeElement(DocumentEditor editor, TextBuffer3 prefix)
    {
        WordDocument document = new WordDocument();
        boolean wasBatch = editor.setBatchMode(true);
        // The document is initialised with the prefix before the writer is created over it.
        EscherUtil.initDocument(document, false, prefix);
        BodyElementWriter writer = new BodyElementWriter(document);
        // A false result from accept discards the partly built document and returns null, so
        // callers must test for null.
        if (!editor.content.accept(writer))
        {
            document.dispose();
            document = null;
        }
        // The writer is disposed on both paths, and batch mode is restored only after that, so all
        // of the writer's work happens in batch mode.
        writer.dispose();
        editor.setBatchMode(wasBatch);
        return document;
    }

    /**
     * Fills three out-holders with the wrap type, the wrap side and whether the shape sits behind
     * text. With a null node all three keep their defaults: _wt_none, _dwtt_none and false. A
     * w:drawing node is read as DrawingML through its anchor, and any other node is read as VML
     * through its shape element.
     */
    private static void readWrapSettings(ShapeAdapter shape, WrapTypeProperty wrapTypeOut, BorderSidesProperty wrapSideOut, BooleanHolder behindTextOut)
    {
        WrapType2 wrapType = WrapType2._wt_none;
        WrapSide side = WrapSide._dwtt_none;
        boolean behindText = false;
        if (shape.node != null)
        {
            // One holder is reused for every attribute read. Each value is taken out with takeText
            // and disposed on its own, and the holder itself is disposed once at the end.
            ObjectHolder4 holder = new ObjectHolder4();
            if (((XmlNode)shape.node).equalsString("w:drawing"))
            {
                XmlElement anchor;
                if ((anchor = shape.drawingAnchor()) != null)
                {
                    // behindDoc is read as an integer, so "1" sets behindText and "0" leaves it
                    // false.
                    anchor.readAttribute("behindDoc", holder);
                    TextBuffer3 behindDoc;
                    behindText = ((behindDoc = holder.takeText()).toInt() != 0);
                    if (behindDoc != null)
                        behindDoc.dispose();
                    // wrapTopAndBottom is checked first and carries no side, so side stays
                    // _dwtt_none for it.
                    if (anchor.child("wp:wrapTopAndBottom", 0) != null)
                        wrapType = WrapType2._wt_above_below;
                    else
                    {
                        XmlElement wrapElement;
                        // The assignment inside each test leaves wrapElement holding the matched
                        // child, or null when there is no square, tight or through child. An
                        // anchor with none of these keeps _wt_none.
                        if ((wrapElement = anchor.child("wp:wrapSquare", 0)) != null)
                            wrapType = WrapType2._wt_wrap_square;
                        else if ((wrapElement = anchor.child("wp:wrapTight", 0)) != null)
                            wrapType = WrapType2._wt_wrap_tight;
                        else if ((wrapElement = anchor.child("wp:wrapThrough", 0)) != null)
                            wrapType = WrapType2._wt_wrap_through;
                        // Side is read only from the matched wrap element. For example,
                        // wrapText="left" gives _dwtt_left, and a missing attribute gives both
                        // sides through parseWrapText.
                        if (wrapElement != null)
                        {
                            wrapElement.readAttribute("wrapText", holder);
                            TextBuffer3 wrapText;
                            side = parseWrapText(wrapText = holder.takeText());
                            if (wrapText != null)
                                wrapText.dispose();
                        }
                    }
                }
            }
            else
            {
                XmlElement vmlShape;
                if ((vmlShape = EscherUtil.vmlShapeElement(shape)) != null)
                {
                    // In VML the behind-text state comes from the z-index entry inside the
                    // CSS-like style attribute.
                    vmlShape.readAttribute("style", holder);
                    TextBuffer3 style;
                    if ((style = holder.takeText()) != null)
                    {
                        TextBuffer3 zIndex;
                        // "auto" is skipped and a number decides: z-index -5 gives behindText
                        // true, and z-index 3 gives false. A missing z-index leaves behindText
                        // false.
                        if ((zIndex = EscherUtil.styleProperty(new TextBuffer3("z-index"), style)) != null && !CurrencySymbols.isSameTextAsString(zIndex, "auto"))
                            behindText = (zIndex.toInt() < 0);
                        if (zIndex != null)
                            zIndex.dispose();
                        if (style != null)
                            style.dispose();
                    }
                    XmlElement wrapElement;
                    // Only w10:wrap supplies the VML wrap type; without it, the type and side keep
                    // their defaults.
                    if ((wrapElement = vmlShape.child("w10:wrap", 0)) != null)
                    {
                        wrapElement.readAttribute("type", holder);
                        TextBuffer3 type;
                        // An absent or unrecognised type leaves _wt_none. That value still passes
                        // the check below, so the side is read in that case too.
                        if (CurrencySymbols.isSameTextAsString(type = holder.takeText(), "square"))
                            wrapType = WrapType2._wt_wrap_square;
                        else if (CurrencySymbols.isSameTextAsString(type, "tight"))
                            wrapType = WrapType2._wt_wrap_tight;
                        else if (CurrencySymbols.isSameTextAsString(type, "through"))
                            wrapType = WrapType2._wt_wrap_through;
                        else if (CurrencySymbols.isSameTextAsString(type, "topAndBottom"))
                            wrapType = WrapType2._wt_above_below;
                        if (type != null)
                            type.dispose();
                        // topAndBottom has no side, so the side attribute is read for every other
                        // outcome.
                        if (wrapType != WrapType2._wt_above_below)
                        {
                            wrapElement.readAttribute("side", holder);
                            TextBuffer3 sideText;
                            side = parseWrapText(sideText = holder.takeText());
                            if (sideText != null)
                                sideText.dispose();
                        }
                    }
                }
            }
            holder.dispose();
        }
        // The holders are written on every path, including when the node is null.
        wrapTypeOut.value = wrapType;
        wrapSideOut.value = side;
        behindTextOut.value = behindText;
    }

    /**
     * Reads the VML connector type and adjustment into the holders, and returns true only when an
     * o:connectortype attribute exists. DrawingML nodes, a null node or a missing VML shape return
     * false, with the straight and 0.0 defaults already written.
     */
    private static boolean readConnectorSettings(ShapeAdapter shape, ConnectorTypeProperty typeOut, DoubleHolder adjustOut)
    {
        boolean found = false;
        typeOut.value = ConnectorType._ct_straight;
        adjustOut.value = 0.0;
        XmlElement vmlShape;
        if (shape.node != null && !((XmlNode)shape.node).equalsString("w:drawing") && (vmlShape = EscherUtil.vmlShapeElement(shape)) != null)
        {
            ObjectHolder4 holder = new ObjectHolder4();
            // Both attributes are taken out of the holder before either is examined, because the
            // holder is reused for the second read.
            vmlShape.readAttribute("o:connectortype", holder);
            TextBuffer3 connectorType = holder.takeText();
            vmlShape.readAttribute("adj", holder);
            TextBuffer3 adjust = holder.takeText();
            if (connectorType != null)
            {
                // Any other connector type, "straight" included, keeps _ct_straight but still
                // counts as found.
                if (CurrencySymbols.isSameTextAsString(connectorType, "elbow"))
                    typeOut.value = ConnectorType._ct_elbow;
                else if (CurrencySymbols.isSameTextAsString(connectorType, "curved"))
                    typeOut.value = ConnectorType._ct_curved;
                found = true;
            }
            // the adjust value is stored in 1/21600 units of the shape size
            if (adjust != null && CurrencySymbols.indexOfChar(adjust, ',') > 0)
                adjustOut.value = (1.0 * adjust.toInt()) / 21600.0;
            if (connectorType != null)
                connectorType.dispose();
            if (adjust != null)
                adjust.dispose();
            holder.dispose();
        }
        return found;
    }

    /**
     * Moves a shape's text into the connector's text body and layout. Only VML nodes have their
     * v:textbox content, inset, font colour and v:textpath converted, while applyDrawingUpright
     * runs for any non-null node, DrawingML included. The layout obtained at the start is released
     * at the end.
     */
    private static void convertTextBox(ConnectorShape connector, ShapeAdapter shape, LayoutContext context, SectionContext frameContext)
    {
        LayoutNode3 layout = connector.textLayout();
        if (shape.node != null)
        {
            TextBodyProperties body = connector.textBody();
            XmlElement vmlShape;
            if (!((XmlNode)shape.node).equalsString("w:drawing"))
            {
                if ((vmlShape = EscherUtil.vmlShapeElement(shape)) != null)
                {
                    XmlElement textBox;
                    if ((textBox = vmlShape.child("v:textbox", 0)) != null)
                    {
                        XmlElement content;
                        if ((content = textBox.child("w:txbxContent", 0)) != null)
                        {
                            // The content is converted first, so the paragraphs exist before the
                            // inset and colour passes below look at them.
                            convertTextBoxContent(body, layout, shape, content, context);
                            TextBuffer3 inset;
                            // An empty or absent inset attribute leaves the body's insets
                            // untouched.
                            if (!CurrencySymbols.isLengthZero(inset = textBox.attribute("inset")))
                                applyPointValues(body, layout, inset);
                            if (inset != null)
                                inset.dispose();
                            BulletParagraph paragraphs;
                            // Only the first sheet of the layout's paragraphs is scanned, and node
                            // kinds other than ParagraphNode are skipped.
                            if ((paragraphs = layout.paragraphs) != null)
                            {
                                Sheet sheet;
                                if ((sheet = paragraphs.sheet(0)) != null)
                                {
                                    DocNode node;
                                    for (int i = 0; i < sheet.count(); i++)
                                    {
                                        if ((node = sheet.get(i)) instanceof ParagraphNode)
                                        {
                                            ParagraphNode paragraph = (ParagraphNode)node;
                                            CharacterStyle style;
                                            XmlElement styleElement;
                                            // A paragraph takes the shape's font colour only when
                                            // it has a character style whose flags have the bit
                                            // with value 8 clear, and the shape has a style
                                            // element.
                                            if ((style = paragraph.characterStyle(true)) != null && (style.flags() & 8) == 0 && (styleElement = shape.styleElement()) != null)
                                            {
                                                XmlElement fontRef = styleElement.child("a:fontRef", 0);
                                                // The colour is applied only when fontRef has
                                                // exactly one child, and that child is read as the
                                                // colour node.
                                                if (CurrencySymbols.sizeOrZero((ElementList)fontRef.children) == 1)
                                                {
                                                    XmlElement colorElement = (XmlElement)CurrencySymbols.itemAtRaw(fontRef.children, 0);
                                                    // The colour lookup needs the frame context's
                                                    // document; without one, no colour is applied.
                                                    if (frameContext.document != null)
                                                    {
                                                        // The RootPart built over that document is the
                                                        // colour source for parseColorNode and is disposed
                                                        // straight after that single call.
                                                        ShapeElement colorSource = new RootPart(frameContext.document);
                                                        style.applyColor(parseColorNode(colorElement, (XmlElement)null, colorSource));
                                                        colorSource.dispose();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    XmlElement textPath;
                    // Text-path styling draws on the connector's fill format as well as the body
                    // and layout.
                    if ((textPath = vmlShape.child("v:textpath", 0)) != null)
                    {
                        FillFormat fill;
                        applyRunStyle(fill = connector.fillFormat(), body, layout, textPath);
                    }
                }
            }
            applyDrawingUpright(body, shape);
        }
        // The layout is released here, after all the uses above.
        if (layout != null)
            layout.dispose();
    }

    /**
     * Converts w:txbxContent into the first sheet of the layout's paragraph list, then copies the
     * shape's text anchors and vertical-text flag to the body and layout. Batch mode is on
     * throughout and is restored to its earlier setting at the end.
     */
    private static void convertTextBoxContent(TextBodyProperties body, LayoutNode3 layout, ShapeAdapter shape, XmlElement content, LayoutContext context)
    {
        BulletParagraph paragraphs;
        boolean wasBatch = (paragraphs = layout.requireParagraphs()).setBatchMode(true);
        Sheet sheet;
        // Sheet 0 of the paragraph list is the target, and the cast expects its first entry to be
        // a Sheet.
        sheet = (Sheet)paragraphs.sheets.get(0);
        // The section context ties the main document to the text-box XML and is prepared before
        // applyFrameProperties uses it.
        SectionContext frameContext = new SectionContext();
        frameContext.document = (WordDocument)context.document;
        frameContext.source = content;
        frameContext.prepare();
        LayoutContext innerContext;
        (innerContext = new LayoutContext(frameContext.document, context.settings)).document = context.document;
        // The inner layout context shares the caller's settings, document and state object, so
        // anything applyFrameProperties records in that state is visible to the caller.
        innerContext.state = context.state;
        applyFrameProperties(sheet, frameContext, innerContext);
        // Both anchors start at top, so top stays in effect when readTextAnchors sets nothing.
        TextVerticalAnchorHolder verticalAnchor = new TextVerticalAnchorHolder(TextVerticalAnchor._tvat_top);
        TextAnchorHolder textAnchor = new TextAnchorHolder(TextAnchor._etat_top);
        shape.readTextAnchors(verticalAnchor, textAnchor);
        body.setVerticalAnchor(verticalAnchor.value);
        layout.setTextAnchor(textAnchor.value);
        body.setVerticalText(shape.verticalText());
        // The inner contexts are disposed in reverse order of creation, and batch mode is restored
        // last, after all changes to the paragraphs.
        innerContext.dispose();
        frameContext.dispose();
        paragraphs.setBatchMode(wasBatch);
    }

}

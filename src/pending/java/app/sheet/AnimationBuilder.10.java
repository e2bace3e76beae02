/*
 * Converts slide, text and animation data between record and XML forms. It gathers text runs and
 * character flags from XML nodes, maps numeric indices to underline styles and script positions
 * and back, and parses decimal and percent strings. It also finds formatted children of a slide,
 * and turns transition atoms and time-node properties into preset records or effect-builder calls.
 * All helpers are static and stateless; they share state only through their arguments, such as the
 * name memoised in refs and the record attached to a shape. Buffers and records created or taken
 * here are released once they have been handed on.
 */
package app.sheet;

public class AnimationBuilder extends ChartPartConverter {
    /**
     * Concatenates the text of every a:t child of node into run, in child order; other children
     * are ignored. The offset advances by each piece's length, so pieces "ab" then "c" are
     * inserted at 0 and 2, giving "abc".
     */
    private static void forEachTextRun(XmlNode node, TextRunRecord3 run) {
        int offset;
        XmlNode child;

        offset = 0;

        for (int i1 = 0, cnt = CurrencySymbols.sizeOrZero( node.children); i1 < cnt; i1++) {
            child = (XmlNode) CurrencySymbols.itemAtRaw(node.children, i1);
            if (child.equalsString("a:t")) {
                TextBuffer3 text;
                text = child.getText(true);

                run.insertText(offset, text);

                offset += CurrencySymbols.lengthOf(text);

                // The local buffer is released after insertion; the null check covers a child that
                // yields no text.
                if (text != null) text.release();
            }
        }
    }

    /**
     * Resolves the override named key from the first node that accepts it: primary first, then
     * secondary, and fallback only when both are null or decline. Whatever text that leaves in
     * attrs is read once with takeText and turned into one of three style flags through isTrue.
     */
    private static void applyFontStyle(String key, AttrHolder attrs, CharacterStyle style, XmlNode primary, XmlNode secondary, XmlNode fallback) {
        TextBuffer3 value;

        if ((primary == null || !primary.applyOverride(key, attrs)) && (secondary == null || !secondary.applyOverride(key, attrs)) && fallback != null) {
            fallback.applyOverride(key, attrs);
        }

        if ((value = attrs.takeText()) != null) {
            if (CurrencySymbols.isSameTextAsString(value, "b")) {
                style.setItalicFlag(isTrue(value));
            } else if (CurrencySymbols.isSameTextAsString(value, "i")) {
                style.setUnderlineFlag(isTrue(value));
            } else if (CurrencySymbols.isSameTextAsString(value, "u") && !CurrencySymbols.isEqualTo(value, new TextBuffer3("none"))) {
                style.setBoldFlag(isTrue(value));
            }

            // The taken text is released whichever branch ran, including when none matched.
            if (value != null) value.release();
        }
    }

    /**
     * Maps an index from 0 to 17 to an UnderlineStyle, each index in that range to its own style;
     * anything else, negatives included, gives _dus_invalid. For example 12 yields _dus_double and
     * 18 yields _dus_invalid.
     */
    private static UnderlineStyle borderStyleFromIndex(int index) {
        UnderlineStyle style;

        style = UnderlineStyle._dus_none;

        switch (index) {
            case 0:
                style = UnderlineStyle._dus_none;
                break;
            case 1:
                style = UnderlineStyle._dus_single;
                break;
            case 12:
                style = UnderlineStyle._dus_double;
                break;
            case 17:
                style = UnderlineStyle._dus_words;
                break;
            case 2:
                style = UnderlineStyle._dus_dashed;
                break;
            case 6:
                style = UnderlineStyle._dus_dashlong;
                break;
            case 8:
                style = UnderlineStyle._dus_dot_dash;
                break;
            case 9:
                style = UnderlineStyle._dus_dot_dot_dash;
                break;
            case 10:
                style = UnderlineStyle._dus_dotted;
                break;
            case 5:
                style = UnderlineStyle._dus_dashedheavy;
                break;
            case 7:
                style = UnderlineStyle._dus_dashlongheavy;
                break;
            case 4:
                style = UnderlineStyle._dus_dashdotheavy;
                break;
            case 3:
                style = UnderlineStyle._dus_dashdotdotheavy;
                break;
            case 11:
                style = UnderlineStyle._dus_dottedheavy;
                break;
            case 13:
                style = UnderlineStyle._dus_thick;
                break;
            case 16:
                style = UnderlineStyle._dus_wavyheavy;
                break;
            case 14:
                style = UnderlineStyle._dus_wave;
                break;
            case 15:
                style = UnderlineStyle._dus_wavydouble;
                break;
            default:
                style = UnderlineStyle._dus_invalid;
                break;
        }

        return style;
    }

    /**
     * Turns a style into an index through EnumSwitchMaps3.underlineIndexMap, which converts the
     * enum ordinal into a case number from 1 to 18. Every case yields an index from 0 to 17, the
     * range borderStyleFromIndex accepts. A style whose map entry matches no case keeps the
     * initial 0, and a null style throws NullPointerException at ordinal().
     */
    public static int borderStyleToIndex(UnderlineStyle style) {
        int index;

        index = 0;

        switch (EnumSwitchMaps3.underlineIndexMap[style.ordinal()]) {
            case 1:
                index = 0;
                break;
            case 2:
                index = 1;
                break;
            case 3:
                index = 17;
                break;
            case 4:
                index = 12;
                break;
            case 5:
                index = 10;
                break;
            case 6:
                index = 13;
                break;
            case 7:
                index = 2;
                break;
            case 8:
                index = 8;
                break;
            case 9:
                index = 9;
                break;
            case 10:
                index = 14;
                break;
            case 11:
                index = 11;
                break;
            case 12:
                index = 5;
                break;
            case 13:
                index = 4;
                break;
            case 14:
                index = 3;
                break;
            case 15:
                index = 16;
                break;
            case 16:
                index = 6;
                break;
            case 17:
                index = 15;
                break;
            case 18:
                index = 7;
                break;
        }

        return index;
    }

    /**
     * Index 0 is normal, 1 is superscript and 2 is subscript; any other value gives _dsss_invalid.
     */
    private static ScriptPosition scriptFromIndex(int index) {
        ScriptPosition position;

        position = ScriptPosition._dsss_normal;

        switch (index) {
            case 0:
                position = ScriptPosition._dsss_normal;
                break;
            case 2:
                position = ScriptPosition._dsss_subscript;
                break;
            case 1:
                position = ScriptPosition._dsss_superscript;
                break;
            default:
                position = ScriptPosition._dsss_invalid;
                break;
        }

        return position;
    }

    /**
     * Returns the name memoised in refs, computing it only while refs.name is still null and a
     * styleId exists. A null resolution is retried on the next call, but an empty non-null one is
     * kept and returned from then on.
     */
    private static TextBuffer3 resolveCacheKey(StyleReferences refs, LayoutContext context) {
        WordDocument document;
        TextBuffer2 buffer;

        if (null == refs.name && !CurrencySymbols.isLengthZero(refs.styleId)) {
            // context.layoutDoc must be a WordDocument, or the cast throws.
            refs.name = (document = (WordDocument) context.layoutDoc).numberingPart.resolve(refs.styleId);
            // When both a resolved name and basedOn exist, the key becomes name#basedOn; for
            // example "List1" and "Heading" give "List1#Heading".
            if (!CurrencySymbols.isLengthZero(refs.name) && !CurrencySymbols.isLengthZero(refs.basedOn)) {
                (buffer = new TextBuffer2()).appendText(refs.name);
                buffer.appendChar('#');
                buffer.appendText(refs.basedOn);

                // toText yields the buffer stored in refs, and the builder is released right
                // after.
                refs.name = buffer.toText();

                buffer.release();
            } else if (refs.name != null) refs.name.retain();
        }

        return refs.name;
    }

    /**
     * Linear search of the slide content's children for the first ChartFormat whose hyperlink
     * target has the same text as name. Returns null when nothing matches or the list is empty.
     */
    private static ChartFormat findChildByName(Slide slide, TextBuffer3 name) {
        int i1, count;
        ChartFormat found, format;
        ObjectList children;

        found = null;

        children = slide.content.ensureChildren();

        for (i1 = 0, count = CurrencySymbols.sizeOrZero(children); i1 < count; i1++) {
            // Every child is cast to ChartFormat, so the list must hold only that type.
            format = (ChartFormat) CurrencySymbols.itemAtRaw(children, i1);
            if (CurrencySymbols.isSameText(name, format.getHyperlink().target))
            {
                found = format;
                break;
            }
        }

        return found;
    }

    /**
     * Same search as findChildByName, but matches on the numeric type field and also requires the
     * child's hyperlink to report isParagraph. The first child meeting both tests wins; otherwise
     * the result is null.
     */
    private static ChartFormat findChildByType(Slide slide, int type) {
        ChartFormat found, format;
        int i2, count;
        StyleDefinition link;
        ObjectList children;

        found = null;

        children = slide.content.ensureChildren();

        for (i2 = 0, count = CurrencySymbols.sizeOrZero(children); i2 < count; i2++) {
            if ((format = ( (ChartFormat)  CurrencySymbols.itemAtRaw(children, i2))).type == type && (link = format.getHyperlink()).isParagraph()) {
                found = format;
                break;
            }
        }

        return found;
    }

    /**
     * Parses from the start of text and discards the end position; "75%" gives 0.75 and "abc"
     * gives 0.0.
     */
    private static double parseNumber(TextBuffer3 text) {
        IntHolder position;

        position = new IntHolder(0);

        return parseDecimal(text, position);
    }

    /**
     * Reads a decimal number from the given position; a trailing '%' divides it by 100.
     * The position is left after the last character read.
     */
    private static double parseDecimal(TextBuffer3 text, IntHolder position) {
        int i1, fraction, digit, length;
        char ch;
        double value, scale;

        fraction = 0;

        value = 0.0;

        scale = 0.0;

        // Digits before a '.' build the integer part as value*10+digit; after it each digit is
        // scaled by 0.1, then 0.01, and so on. Tracing "12.5%": 1, then 12, then '.', then
        // 12+5*0.1=12.5, and the '%' divides to 0.125, leaving the position at 5.
        for (i1 = position.value, length = CurrencySymbols.lengthOf(text); i1 < length; i1++) {
            if (Character.isDigit(ch = CurrencySymbols.charAt(text, i1))) {
                digit = ch - '0';

                if (fraction == 0) {
                    value = ((value) * (10.0) + (double) digit);
                } else {
                    value = value + (double) digit * scale;
                    scale /= 10.0;
                }
            } else if (ch == '.') {
                fraction = 1;

                scale = 0.1;
            } else if (ch == '%') {
                value /= 100.0;
                // Steps past the '%' so the caller's position lies after it, because the break
                // skips the loop's own increment.
                i1++;

                break;
            } else break;
        }

        // Written back also when the loop ran to the end of the text.
        position.value = i1;

        return value;
    }

    /**
     * Reads two numbers separated by a single comma; for example "50%,25%" yields 0.5 and 0.25. If
     * text is empty, or the first number is not followed directly by a comma, the missing values
     * are 0.0. Both holders are always written, so neither keeps an old value.
     */
    private static void parsePair(TextBuffer3 text, DoubleHolder first, DoubleHolder second) {
        double firstValue, secondValue;
        IntHolder position;

        firstValue = 0.0;

        secondValue = 0.0;

        if (!CurrencySymbols.isLengthZero(text)) {
            position = new IntHolder(0);
            firstValue = parseDecimal(text, position);

            if (CurrencySymbols.charAtOrNul(text, position.value) == ',') {
                // Skips the comma so the second parse starts on the next character; a space there
                // stops it, so "1, 2" gives 1.0 and 0.0.
                position.value++;

                secondValue = parseDecimal(text, position);
            }
        }

        first.value = firstValue;

        second.value = secondValue;
    }

    /**
     * Builds a title-slide group through ChartPartConverter and enables it before returning.
     */
    public static ShapeGroup3 newDefaultContext() {
        ShapeGroup3 group;

        group = ChartPartConverter.newTitleSlide();

        group.setEnabled(true);

        return group;
    }

    /**
     * Delegates entirely to ChartPartConverter.readFromBytes with the same three arguments.
     */
    public static ShapeGroup3 createContext(ByteBlock2 data, StringCache3 strings,
            ShapeTextBody textBody) {
        ShapeGroup3 group;

        group = ChartPartConverter.readFromBytes(data, strings, textBody);

        return group;
    }

    /**
     * Maps the effect type, variant and speed of the atom to a transition record.
     */
    public static void applyAlignment(SlideInfoAtom info, GroupShape3 shape) {
        int preset, speed;
        TransitionDirection direction;
        boolean enabled, locked;
        SettingsRecord record;

        // These defaults survive when an input matches no case: PRESET_a, no direction, SPEED_a,
        // and both flags false.
        preset = PresetIds.PRESET_a;

        direction = TransitionDirection.TEO_None;

        speed = SpeedLevels.SPEED_a;

        enabled = false;

        locked = false;

        // Speeds 0, 1 and 2 map to SPEED_b, SPEED_c and SPEED_d; any other speed keeps SPEED_a.
        if (info.speed == 0) {
            speed = SpeedLevels.SPEED_b;
        } else if (1 == info.speed) {
            speed = SpeedLevels.SPEED_c;
        } else if (2 == info.speed) {
            speed = SpeedLevels.SPEED_d;
        }

        // Effect types with no branch (12, 14 to 16, 24, 25, negatives and anything above 27) keep
        // PRESET_a, which no variant rule below handles. Types 6 and 23 both give PRESET_c.
        if (info.effectType == 0) {
            preset = PresetIds.PRESET_b;
        } else if (1 == info.effectType) {
            preset = PresetIds.PRESET_S;
        } else if (2 == info.effectType) {
            preset = PresetIds.PRESET_r;
        } else if (3 == info.effectType) {
            preset = PresetIds.PRESET_q;
        } else if (4 == info.effectType) {
            preset = PresetIds.PRESET_n;
        } else if (5 == info.effectType) {
            preset = PresetIds.PRESET_p;
        } else if (6 == info.effectType) {
            preset = PresetIds.PRESET_c;
        } else if (7 == info.effectType) {
            preset = PresetIds.PRESET_m;
        } else if (8 == info.effectType) {
            preset = PresetIds.PRESET_h;
        } else if (9 == info.effectType) {
            preset = PresetIds.PRESET_T;
        } else if (10 == info.effectType) {
            preset = PresetIds.PRESET_e;
        } else if (11 == info.effectType) {
            preset = PresetIds.PRESET_G;
        } else if (13 == info.effectType) {
            preset = PresetIds.PRESET_f;
        } else if (17 == info.effectType) {
            preset = PresetIds.PRESET_l;
        } else if (18 == info.effectType) {
            preset = PresetIds.PRESET_k;
        } else if (19 == info.effectType) {
            preset = PresetIds.PRESET_U;
        } else if (20 == info.effectType) {
            preset = PresetIds.PRESET_d;
        } else if (21 == info.effectType) {
            preset = PresetIds.PRESET_Q;
        } else if (22 == info.effectType) {
            preset = PresetIds.PRESET_R;
        } else if (23 == info.effectType) {
            preset = PresetIds.PRESET_c;
        } else if (26 == info.effectType) {
            preset = PresetIds.PRESET_s;
        } else if (27 == info.effectType) {
            preset = PresetIds.PRESET_j;
        }

        // The variant is read per preset: for PRESET_b, variant 1 sets enabled; for the other
        // presets it sets locked, a direction, or both.
        if (PresetIds.PRESET_b == preset) {
            if (1 == info.variant) {
                enabled = true;
            }
        } else if (PresetIds.PRESET_h == preset || PresetIds.PRESET_Q == preset) {
            // PRESET_h and PRESET_Q lock on variant 0, while PRESET_r below locks on variant 1
            // instead.
            if (info.variant == 0) {
                locked = true;
            } else if (1 == info.variant) {
                locked = false;
            }
        } else if (PresetIds.PRESET_r == preset) {
            if (info.variant == 0) {
                locked = false;
            } else if (1 == info.variant) {
                locked = true;
            }
        } else if (PresetIds.PRESET_p == preset || PresetIds.PRESET_c == preset ||
                PresetIds.PRESET_l == preset || PresetIds.PRESET_k == preset ||
                PresetIds.PRESET_U == preset || PresetIds.PRESET_R == preset ||
                PresetIds.PRESET_j == preset)
            direction = TransitionDirection.TEO_None;
        else if (PresetIds.PRESET_n == preset || PresetIds.PRESET_m == preset ||
                PresetIds.PRESET_T == preset || PresetIds.PRESET_e == preset ||
                PresetIds.PRESET_d == preset) {
            // Variants 0 to 3 pick the four edges and 4 to 7 the four corners; for example
            // effectType 10 with variant 2 gives PRESET_e toward TEO_Right. Higher variants leave
            // TEO_None.
            if (info.variant == 0) {
                direction = TransitionDirection.TEO_Left;
            } else if (1 == info.variant) {
                direction = TransitionDirection.TEO_Up;
            } else if (2 == info.variant) {
                direction = TransitionDirection.TEO_Right;
            } else if (3 == info.variant) {
                direction = TransitionDirection.TEO_Down;
            } else if (4 == info.variant) {
                direction = TransitionDirection.TEO_LeftUp;
            } else if (5 == info.variant) {
                direction = TransitionDirection.TEO_RightUp;
            } else if (6 == info.variant) {
                direction = TransitionDirection.TEO_LeftDown;
            } else if (7 == info.variant) {
                direction = TransitionDirection.TEO_RightDown;
            }
        } else if (PresetIds.PRESET_q == preset) {
            // For PRESET_q, only variant 0 sets a direction.
            if (info.variant == 0) {
                direction = TransitionDirection.TEO_Right;
            } else if (1 == info.variant) {
                locked = false;
            }
        } else if (PresetIds.PRESET_G == preset) {
            // PRESET_G uses variant 0 for TEO_Out and 1 for TEO_In.
            if (info.variant == 0) {
                direction = TransitionDirection.TEO_Out;
            } else if (1 == info.variant) {
                direction = TransitionDirection.TEO_In;
            }
        } else if (PresetIds.PRESET_f == preset) {
            // PRESET_f sets direction and lock together: variants 0 and 1 lock, 2 and 3 unlock.
            // For example effectType 13 with variant 2 gives TEO_Out, unlocked.
            if (info.variant == 0) {
                direction = TransitionDirection.TEO_Out;
                locked = true;
            } else if (1 == info.variant) {
                direction = TransitionDirection.TEO_In;
                locked = true;
            } else if (2 == info.variant) {
                direction = TransitionDirection.TEO_Out;

                locked = false;
            } else if (3 == info.variant) {
                direction = TransitionDirection.TEO_In;

                locked = false;
            }
        }

        record = new SettingsRecord();

        record.mode = preset;
        record.target = direction;
        record.kind = speed;
        record.enabled = enabled;
        // visible is always false, whatever the atom holds.
        record.visible = false;
        record.locked = locked;

        shape.setHyperlink(record);

        // The record is attached to shape before the local reference is released, so this release
        // must stay after setHyperlink.
        record.release();
    }

    /**
     * Collects the animation properties of the source node and hands them to the matching effect builder.
     */
    public static void applyBorderOverrides(TimeNodeContainer source, ObjectHolder2 node, TimeNodeContainer target) {
        int arrowLength, kind, amount, count, hasKind, hasAmount;
        WrapperRecord entry;
        TimeIntVariantF lengthValue;
        TimeIntVariantE amountValue;
        TimeIntVariantG kindValue;
        IntValueNode2 countValue;

        // Does nothing when the current node is a LayoutNoneShape, the property list is null, or
        // it holds fewer than two items. node must be a TextBlockNode, because it is cast to one
        // below.
        if (((TextBlockNode) node).currentNode instanceof LayoutNoneShape || source.propertyList == null || 1 >= CurrencySymbols.sizeOf( source.propertyList.items))
            return;

        // Arrow length and count are optional and fall back to these values; kind and amount are
        // tracked with presence flags.
        arrowLength = ArrowLength.ARROW_a;

        kind = ContentKind.KIND_a;

        amount = 0;

        count = 0;

        hasKind = 0;

        hasAmount = 0;

        // Each entry is classified by the runtime type of its child, and a later entry of the same
        // type overwrites an earlier one; children of other types are ignored.
        for (int i = 0, cnt = CurrencySymbols.sizeOrZero( source.propertyList.items); i < cnt; i++) {
            if ((entry = ( (WrapperRecord)  CurrencySymbols.itemAtRaw(source.propertyList.items, i))).child instanceof TimeIntVariantF) {
                lengthValue = (TimeIntVariantF) entry.child;

                // Values 1 to 3 select ARROW_a to ARROW_c; any other value keeps the previous
                // length.
                if (1 == lengthValue.value)
                    arrowLength = ArrowLength.ARROW_a;
                else if (2 == lengthValue.value)
                    arrowLength = ArrowLength.ARROW_b;
                else if (3 == lengthValue.value)
                    arrowLength = ArrowLength.ARROW_c;
            } else if (entry.child instanceof TimeIntVariantE) {
                amountValue = (TimeIntVariantE) entry.child;

                hasAmount = 1;

                amount = amountValue.value;
            } else if (entry.child instanceof IntValueNode2) {
                countValue = (IntValueNode2) entry.child;

                count = countValue.count;
            } else if (entry.child instanceof TimeIntVariantG) {
                kindValue = (TimeIntVariantG) entry.child;

                hasKind = 1;

                // Values 1 to 6 select a kind, with 2 giving KIND_c and 3 giving KIND_b. Any other
                // value still marks the kind as present but keeps the previous kind, which is
                // KIND_a if no earlier entry set one.
                if (1 == kindValue.value)
                    kind = ContentKind.KIND_a;
                else if (2 == kindValue.value)
                    kind = ContentKind.KIND_c;
                else if (3 == kindValue.value)
                    kind = ContentKind.KIND_b;
                else if (4 == kindValue.value)
                    kind = ContentKind.KIND_d;
                else if (5 == kindValue.value)
                    kind = ContentKind.KIND_f;
                else if (6 == kindValue.value)
                    kind = ContentKind.KIND_e;
            }
        }

        // Both a kind entry and an amount entry must be present before any builder is called.
        if (hasKind == 0 || hasAmount == 0)
            return;

        // Only KIND_a and KIND_c receive the count. KIND_f matches no branch, so a source of that
        // kind ends here without applying anything.
        if (ContentKind.KIND_a == kind || ContentKind.KIND_c == kind) {
            applyAnimationEffect(source, arrowLength, kind, amount, count, (TextBlockNode) node, target);
        } else if (ContentKind.KIND_b == kind) {
            applyBuildEffect(source, arrowLength, kind, amount, (TextBlockNode) node, target);
        } else if (ContentKind.KIND_d == kind) {
            applyGraphicBuildEffect(source, arrowLength, kind, amount, (TextBlockNode) node, target);
        } else if (ContentKind.KIND_e == kind) {
            applyDiagramEffect(source, arrowLength, kind, amount, (TextBlockNode) node, target);
        }
    }
}

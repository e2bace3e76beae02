/*
 * Holds one level of character formatting and works out the effective value of each property by
 * asking further CharacterStyle levels, which a ValueResolver hands out one at a time. Each setter
 * marks a bit in the inherited flags field. Most resolvers stop at the first level whose bit is
 * set. Italic, bold, single underline, small caps, all caps and strikethrough instead keep the
 * first value found per style kind: a document-kind value wins, and otherwise the rest are
 * combined by XOR. Public getters bracket the work between an evaluateBool(true) call and a call
 * that hands its returned value back. Font, shadow, outline and fill are reference-counted
 * objects: setters retain the new one and release the old, and dispose releases them.
 * getRecordSize, writeTo and readFrom share one little-endian byte layout.
 */
package app.sheet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Takes the flags bit set, the child reference, evaluateBool, getPrimary, getChild, getBaseStyle
 * and getInnerObject from DualCdtHolder; each property's own value is only consulted while its bit
 * in flags is set.
 */
public class CharacterStyle extends DualCdtHolder {
    /**
     * Raw italic value of this level, read by getUnderlineFlag only while flags bit 1 is set.
     */
    public boolean italic = false;
    /**
     * Raw bold value, read by getBoldFlag only while flags bit 2 is set.
     */
    public boolean bold = false;
    /**
     * Raw underline kind, returned by getUnderlineColor only while flags bit 4 is set.
     */
    public UnderlineStyle underline = UnderlineStyle._dus_none;
    /**
     * Text colour value plus a follow flag: while flag is true, setColor copies each new fill
     * colour into it. Bit 512 marks the value as this level's own. initDefaults gives it a fresh
     * IntFlag and dispose sets it to null.
     */
    public IntFlag color = null;
    /**
     * Single and double underline share flags bit 128, so setting either one makes both count as
     * set for this level.
     */
    public boolean singleUnderline = false;
    public boolean doubleUnderline = false;
    /**
     * Script position, governed by flags bit 256 together with baselineOffset; setBaselineOffset
     * also rewrites it from the offset's sign.
     */
    private ScriptPosition baseline = ScriptPosition._dsss_normal;
    private double baselineOffset = 0.0d;
    /**
     * Raw background value, used under flags bit 16; initDefaults seeds it from
     * DefaultFontCache.defaultColor.
     */
    public int backgroundColor = 0;
    /**
     * Font size, governed with fontScale by flags bit 32; every size resolver returns fontSize *
     * fontScale rather than either field alone.
     */
    public double fontSize = 0.0d;
    /**
     * Starts at 0.0 here, but initDefaults sets it to 1.0 so that the product read by resolveSize
     * equals the plain size until a scale is set.
     */
    private double fontScale = 0.0d;
    /**
     * Owned font reference, used under flags bit 64 unless one of the inherit flags redirects
     * getResolvedFont to the base style.
     */
    public TextBuffer3 font = null;
    /**
     * Small caps and all caps share flags bit 1024; getCapsKindDirect gives small caps precedence
     * when both are true.
     */
    public boolean smallCaps = false;
    public boolean allCaps = false;
    /**
     * Strikethrough value under flags bit 2048; setAllCapsFlag is the setter that writes it.
     */
    public boolean strikethrough = false;
    /**
     * Owned shadow object; its presence is mirrored by flags bit 4096 and by a presence byte in
     * the serialized record.
     */
    private RunProperties4 shadow = null;
    /**
     * When true, getResolvedFont asks the base style for its primary font instead of using font;
     * setInheritPrimary and setInheritSecondary keep the two flags from both being true.
     */
    public boolean inheritPrimary = false;
    public boolean inheritSecondary = false;
    /**
     * Owned outline object, mirrored by flags bit 16384.
     */
    private StrokeStyle outline = null;
    /**
     * Owned fill object, mirrored by flags bit 8192; getFillColorValue derives the fill colour
     * (bit 8) from it.
     */
    private FillFormat fill = null;
    /** Hidden text (w:vanish): INVALID_BOOL while this level sets none. */
    public TriState vanish = TriState.INVALID_BOOL;
    /** The colour of the underline (w:u w:color); -256 while this level sets none. */
    public int underlineColor = -256;

    /**
     * Builds a level with no parent object; initDefaults then gives it the same field values as
     * the other constructor.
     */
    public CharacterStyle() {
        super(null);
        initDefaults();
    }

    /**
     * Passes parent to the superclass first, then resets the fields, so the defaults are in place
     * before the level is used.
     */
    public CharacterStyle(RefCountedObject parent) {
        super(parent);
        initDefaults();
    }

    /**
     * Resets every field except vanish and underlineColor and leaves the flags untouched. Because
     * color gets a new IntFlag with flag true, the text colour follows the fill colour that
     * setColor stores until setColorInt marks a colour of this level's own.
     */
    private void initDefaults() {
        DefaultFontCache fontCache = DefaultFontCache.getInstance();
        this.italic = false;
        this.bold = false;
        this.underline = UnderlineStyle._dus_none;
        IntFlag intFlag = new IntFlag();
        this.color = intFlag;
        intFlag.flag = true;
        this.singleUnderline = false;
        this.doubleUnderline = false;
        this.baseline = ScriptPosition._dsss_normal;
        this.baselineOffset = 0.0d;
        this.backgroundColor = fontCache.defaultColor;
        this.fontSize = 0.0d;
        this.fontScale = 1.0d;
        this.font = null;
        this.smallCaps = false;
        this.allCaps = false;
        this.strikethrough = false;
        this.shadow = null;
        this.inheritPrimary = false;
        this.inheritSecondary = false;
        this.outline = null;
        this.fill = null;
    }

    /**
     * Releases each owned reference-counted object and nulls its field, so a second call finds
     * nothing to release. Afterwards color is null, so setColor, setColorInt, copyFrom and the
     * colour getters must not run on a disposed style.
     */
    @Override
    public void dispose() {
        TextBuffer3 textBuffer3 = this.font;
        if (textBuffer3 != null) {
            textBuffer3.release();
            this.font = null;
        }
        RunProperties4 borderSide2 = this.shadow;
        if (borderSide2 != null) {
            borderSide2.release();
            this.shadow = null;
        }
        IntFlag intFlag = this.color;
        if (intFlag != null) {
            intFlag.release();
            this.color = null;
        }
        StrokeStyle strokeStyle = this.outline;
        if (strokeStyle != null) {
            strokeStyle.release();
            this.outline = null;
        }
        FillFormat fillFormat = this.fill;
        if (fillFormat != null) {
            fillFormat.release();
            this.fill = null;
        }
    }

    /**
     * Decides whether the on/off resolvers should ask further levels. Any value is enough when the
     * child is neither a text run nor a paragraph, and INVALID_BOOL (nothing set here) is always
     * enough. For a run with its own FALSE under a root of index 2, the result is FALSE == TRUE,
     * which is false. With its own TRUE it is true.
     */
    private boolean isDirectlyApplicable(TriState boolConstant) {
        boolean applicable = (!(this.child instanceof TextRunBase) && !(this.child instanceof ParagraphNode))
                || boolConstant == TriState.INVALID_BOOL;
        DocumentEditor root;
        // Reached only for a run or paragraph child with a definite own value. The walk then
        // happens only when that value is TRUE and the root exists with an index other than 1.
        // Otherwise the own value stands alone.
        if (!applicable && (root = ((DocNode) this.child).findRoot()) != null && root.getIndex() != 1) {
            applicable = boolConstant == TriState.TRUE;
        }
        return applicable;
    }

    /**
     * Classifies this level for the per-kind bookkeeping in the on/off resolvers. A primary format
     * decides first. Without one, the child's class decides, and anything unrecognised stays
     * GENERIC.
     */
    private int getStyleKind() {
        int i = StyleLevel.GENERIC;
        ChartFormat format = super.getPrimary();
        if (format != null) {
            // formatCases is indexed from 0 by format.type − 1, so type 1 reads its first entry.
            // Its results 2 and 3 both give PARAGRAPH, and any value other than 1 to 4 leaves
            // GENERIC.
            switch (StyleKindSwitch.formatCases[format.type - 1]) {
                case 1:
                    i = StyleLevel.GENERIC;
                    break;
                case 2:
                case 3:
                    i = StyleLevel.PARAGRAPH;
                    break;
                case 4:
                    i = StyleLevel.TABLE;
                    break;
                default:
                    break;
            }
        } else {
            // Without a primary format, a paragraph child gives PARAGRAPH, a table cell or
            // timeline gives TABLE, and an editor or document gives DOCUMENT.
            RefCountedObject child = super.getChild();
            if (child instanceof ParagraphNode) {
                i = StyleLevel.PARAGRAPH;
            } else if ((child instanceof TableCell3) || (child instanceof Timeline)) {
                i = StyleLevel.TABLE;
            } else if ((child instanceof DocumentEditor) || (child instanceof Document)) {
                i = StyleLevel.DOCUMENT;
            }
        }
        return i;
    }

    /**
     * Makes this level an exact copy of the given one, bits included, in place of its current
     * settings. Owned objects are duplicated or cloned for this level rather than shared.
     */
    public final void copyFrom(CharacterStyle characterStyle) {
        char flags = characterStyle.getFlags();
        // Keeps this level's bit 15 and takes bits 0–14 from the source: this 0x8001 with source
        // 0x0042 gives 0x8042. The later setFontRef, setShadowRef, setOutline and setFill calls
        // then rewrite bits 64, 4096, 16384 and 8192 to match what was copied.
        this.flags = (char) ((this.flags & ~0x7fff) | (flags & 0x7fff));
        this.italic = characterStyle.italic;
        this.bold = characterStyle.bold;
        this.underline = characterStyle.underline;
        // The source colour goes into this level's existing IntFlag object, so this.color must be
        // non-null, as it is from initDefaults until dispose.
        characterStyle.color.copyTo(this.color);
        this.singleUnderline = characterStyle.singleUnderline;
        this.doubleUnderline = characterStyle.doubleUnderline;
        this.baseline = characterStyle.baseline;
        this.baselineOffset = characterStyle.baselineOffset;
        this.backgroundColor = characterStyle.backgroundColor;
        this.fontSize = characterStyle.fontSize;
        this.fontScale = characterStyle.fontScale;
        // Font and inheritance are copied only when the source's bit 64 is set. Otherwise
        // setFontRef(null) releases this level's font and clears bit 64.
        if ((flags & 64) != 0) {
            this.inheritPrimary = characterStyle.inheritPrimary;
            this.inheritSecondary = characterStyle.inheritSecondary;
            if (characterStyle.font != null) {
                // setFontRef retains the duplicate and also resets both inherit flags to false, so
                // the copied inherit flags survive only when the source font is null. Releasing
                // the local reference afterwards balances the one that duplicate returned.
                TextBuffer3 copy = CurrencySymbols.duplicate(characterStyle.font, true, TriState.INVALID_BOOL);
                setFontRef(copy);
                if (copy != null) {
                    copy.release();
                }
            }
        } else {
            setFontRef(null);
            this.inheritPrimary = false;
            this.inheritSecondary = false;
        }
        this.smallCaps = characterStyle.smallCaps;
        this.allCaps = characterStyle.allCaps;
        this.strikethrough = characterStyle.strikethrough;
        this.vanish = characterStyle.vanish;
        this.underlineColor = characterStyle.underlineColor;
        if ((flags & 4096) != 0) {
            // copyWithParent builds a shadow owned by this level. setShadowRef retains it and sets
            // bit 4096, and the local reference is then released.
            RunProperties4 c = characterStyle.shadow.copyWithParent(this);
            setShadowRef(c);
            c.release();
        } else {
            setShadowRef(null);
        }
        if ((flags & 16384) != 0) {
            // The outline is cloned for this level, stored with bit 16384 by setOutline, and the
            // creation reference is dropped.
            StrokeStyle cloneFor = characterStyle.outline.cloneFor(this);
            setOutline(cloneFor);
            cloneFor.release();
        } else {
            setOutline(null);
        }
        if ((flags & 8192) != 0) {
            // The fill is copied last. setFill sets bit 8192 and retains it, and the local
            // reference is released before returning.
            FillFormat copyFor = characterStyle.fill.copyFor(this);
            setFill(copyFor);
            copyFor.release();
            return;
        }
        setFill(null);
    }

    /**
     * Resolves italic (bit 1) through getUnderlineFlag. It returns whether any level settled the
     * value, and writes boolFlag only in that case, leaving the caller's default otherwise.
     */
    public final boolean fetchItalic(BoolFlag boolFlag) {
        boolean evaluateBool = super.evaluateBool(true);
        TriState underlineFlag = getUnderlineFlag(true);
        boolean z = underlineFlag != TriState.INVALID_BOOL;
        if (z) {
            boolFlag.value = underlineFlag == TriState.TRUE;
        }
        super.evaluateBool(evaluateBool);
        return z;
    }

    /**
     * Unset italic reads as false, the same as an explicit FALSE.
     */
    public final boolean isItalic() {
        boolean evaluateBool = super.evaluateBool(true);
        TriState underlineFlag = getUnderlineFlag(true);
        super.evaluateBool(evaluateBool);
        return underlineFlag != TriState.INVALID_BOOL && underlineFlag == TriState.TRUE;
    }

    /**
     * Resolves the italic value. boolConstant2 to boolConstant5 hold the first value found at each
     * of the four kinds picked through kindCases, and boolConstant6 is this level's own value. The
     * own value is stored under its kind before the walk, so later levels of that kind cannot
     * replace it.
     */
    private TriState getUnderlineFlag(boolean z) {
        TriState boolConstant = TriState.INVALID_BOOL;
        TriState boolConstant2 = TriState.INVALID_BOOL;
        TriState boolConstant3 = TriState.INVALID_BOOL;
        TriState boolConstant4 = TriState.INVALID_BOOL;
        TriState boolConstant5 = TriState.INVALID_BOOL;
        TriState boolConstant6 = TriState.INVALID_BOOL;
        // This level contributes only when bit 1 is set. Otherwise boolConstant6 stays
        // INVALID_BOOL, which also makes isDirectlyApplicable allow the walk.
        if ((this.flags & 1) != 0) {
            boolConstant6 = this.italic ? TriState.TRUE : TriState.FALSE;
            switch (StyleKindSwitch.kindCases[getStyleKind() - 1]) {
                case 1:
                    boolConstant2 = boolConstant6;
                    break;
                case 2:
                    boolConstant3 = boolConstant6;
                    break;
                case 3:
                    boolConstant4 = boolConstant6;
                    break;
                case 4:
                    boolConstant5 = boolConstant6;
                    break;
                default:
                    break;
            }
        }
        if (isDirectlyApplicable(boolConstant6)) {
            // The second argument is true exactly when this level set nothing itself.
            ValueResolver createResolver = createResolver(z, boolConstant6 == TriState.INVALID_BOOL);
            BoolFlag boolFlag = new BoolFlag(false);
            while (true) {
                // resolve yields the next level, or null when none remain. Each level is asked for
                // its own italic value with false, and that call may itself walk further levels.
                CharacterStyle characterStyle = createResolver.resolve(boolFlag);
                if (characterStyle == null) {
                    break;
                }
                TriState underlineFlag = characterStyle.getUnderlineFlag(false);
                // Only the first value seen for a kind is kept, so a nearer level outranks later
                // ones of the same kind.
                if (underlineFlag != TriState.INVALID_BOOL) {
                    switch (StyleKindSwitch.kindCases[characterStyle.getStyleKind() - 1]) {
                        case 1:
                            if (boolConstant2 == TriState.INVALID_BOOL) {
                                boolConstant2 = underlineFlag;
                            }
                            break;
                        case 2:
                            if (boolConstant3 == TriState.INVALID_BOOL) {
                                boolConstant3 = underlineFlag;
                            }
                            break;
                        case 3:
                            if (boolConstant4 == TriState.INVALID_BOOL) {
                                boolConstant4 = underlineFlag;
                            }
                            break;
                        case 4:
                            if (boolConstant5 == TriState.INVALID_BOOL) {
                                boolConstant5 = underlineFlag;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
            // The resolver is released once the walk ends, after its last null result.
            createResolver.release();
        }
        // A document-level value wins; otherwise the set levels toggle one another.
        if (boolConstant5 != TriState.INVALID_BOOL) {
            return boolConstant5;
        }
        if (boolConstant2 != TriState.INVALID_BOOL || boolConstant3 != TriState.INVALID_BOOL || boolConstant4 != TriState.INVALID_BOOL) {
            // With generic TRUE, paragraph TRUE and table unset, 1 ^ 1 ^ 0 = 0 gives FALSE.
            // Generic TRUE alone gives TRUE. An unset kind counts as 0, the same as FALSE.
            return (((boolConstant2 == TriState.TRUE ? 1 : 0) ^ (boolConstant3 == TriState.TRUE ? 1 : 0)) ^ (boolConstant4 == TriState.TRUE ? 1 : 0)) != 0 ? TriState.TRUE : TriState.FALSE;
        }
        // No kind set the value, so INVALID_BOOL goes back to the callers, which read it as not
        // set.
        return boolConstant;
    }

    /**
     * Marks bit 1 so every resolver treats this level's italic as set, even when the value is
     * false.
     */
    public final void setItalic(boolean z) {
        this.flags = (char) (this.flags | 1);
        this.italic = z;
    }

    /**
     * Same contract as fetchItalic, for bold under bit 2: boolFlag is written only when some level
     * set bold.
     */
    public final boolean fetchBold(BoolFlag boolFlag) {
        boolean evaluateBool = super.evaluateBool(true);
        TriState boldFlag = getBoldFlag(true);
        boolean z = boldFlag != TriState.INVALID_BOOL;
        if (z) {
            boolFlag.value = boldFlag == TriState.TRUE;
        }
        super.evaluateBool(evaluateBool);
        return z;
    }

    /**
     * Unset bold reads as false.
     */
    public final boolean isBold() {
        boolean evaluateBool = super.evaluateBool(true);
        TriState boldFlag = getBoldFlag(true);
        super.evaluateBool(evaluateBool);
        return boldFlag != TriState.INVALID_BOOL && boldFlag == TriState.TRUE;
    }

    /**
     * Uses the same per-kind collection and XOR combination as getUnderlineFlag, reading bold
     * under bit 2. For example, table TRUE alone gives TRUE, while a document-kind FALSE makes the
     * result FALSE whatever the others say.
     */
    private TriState getBoldFlag(boolean z) {
        TriState boolConstant = TriState.INVALID_BOOL;
        TriState boolConstant2 = TriState.INVALID_BOOL;
        TriState boolConstant3 = TriState.INVALID_BOOL;
        TriState boolConstant4 = TriState.INVALID_BOOL;
        TriState boolConstant5 = TriState.INVALID_BOOL;
        TriState boolConstant6 = TriState.INVALID_BOOL;
        if ((this.flags & 2) != 0) {
            boolConstant6 = this.bold ? TriState.TRUE : TriState.FALSE;
            switch (StyleKindSwitch.kindCases[getStyleKind() - 1]) {
                case 1:
                    boolConstant2 = boolConstant6;
                    break;
                case 2:
                    boolConstant3 = boolConstant6;
                    break;
                case 3:
                    boolConstant4 = boolConstant6;
                    break;
                case 4:
                    boolConstant5 = boolConstant6;
                    break;
                default:
                    break;
            }
        }
        if (isDirectlyApplicable(boolConstant6)) {
            ValueResolver createResolver = createResolver(z, boolConstant6 == TriState.INVALID_BOOL);
            BoolFlag boolFlag = new BoolFlag(false);
            while (true) {
                CharacterStyle characterStyle = createResolver.resolve(boolFlag);
                if (characterStyle == null) {
                    break;
                }
                TriState boldFlag = characterStyle.getBoldFlag(false);
                if (boldFlag != TriState.INVALID_BOOL) {
                    switch (StyleKindSwitch.kindCases[characterStyle.getStyleKind() - 1]) {
                        case 1:
                            if (boolConstant2 == TriState.INVALID_BOOL) {
                                boolConstant2 = boldFlag;
                            }
                            break;
                        case 2:
                            if (boolConstant3 == TriState.INVALID_BOOL) {
                                boolConstant3 = boldFlag;
                            }
                            break;
                        case 3:
                            if (boolConstant4 == TriState.INVALID_BOOL) {
                                boolConstant4 = boldFlag;
                            }
                            break;
                        case 4:
                            if (boolConstant5 == TriState.INVALID_BOOL) {
                                boolConstant5 = boldFlag;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
            createResolver.release();
        }
        // A document-level value wins; otherwise the set levels toggle one another.
        if (boolConstant5 != TriState.INVALID_BOOL) {
            return boolConstant5;
        }
        if (boolConstant2 != TriState.INVALID_BOOL || boolConstant3 != TriState.INVALID_BOOL || boolConstant4 != TriState.INVALID_BOOL) {
            return (((boolConstant2 == TriState.TRUE ? 1 : 0) ^ (boolConstant3 == TriState.TRUE ? 1 : 0)) ^ (boolConstant4 == TriState.TRUE ? 1 : 0)) != 0 ? TriState.TRUE : TriState.FALSE;
        }
        return boolConstant;
    }

    /**
     * Marks bit 2 so this level's bold counts as set.
     */
    public final void setBold(boolean z) {
        this.flags = (char) (this.flags | 2);
        this.bold = z;
    }

    /**
     * Reports underline as on or off: boolFlag becomes true when the resolved kind is anything but
     * _dus_none. The result says whether any level set a kind at all.
     */
    public final boolean fetchUnderlineFlag(BoolFlag boolFlag) {
        boolean evaluateBool = super.evaluateBool(true);
        UnderlineHolder underlineHolder = new UnderlineHolder(UnderlineStyle._dus_none);
        boolean fetchUnderlineKind = fetchUnderlineKind(underlineHolder);
        if (fetchUnderlineKind) {
            boolFlag.value = underlineHolder.underline != UnderlineStyle._dus_none;
        }
        super.evaluateBool(evaluateBool);
        return fetchUnderlineKind;
    }

    /**
     * Writes the resolved underline kind into the holder only when some level set one;
     * _dus_invalid marks none found.
     */
    public final boolean fetchUnderlineKind(UnderlineHolder underlineHolder) {
        boolean evaluateBool = super.evaluateBool(true);
        UnderlineStyle underlineColor = getUnderlineColor(true);
        boolean z = underlineColor != UnderlineStyle._dus_invalid;
        if (z) {
            underlineHolder.underline = underlineColor;
        }
        super.evaluateBool(evaluateBool);
        return z;
    }

    /**
     * Resolves the underline kind, not a colour. It uses this level's value under bit 4, else the
     * first level that yields something other than _dus_invalid. There is no per-kind combination:
     * a nearer level's _dus_none beats a later _dus_double.
     */
    private UnderlineStyle getUnderlineColor(boolean z) {
        UnderlineStyle underlineStyle = UnderlineStyle._dus_invalid;
        if ((this.flags & 4) != 0) {
            return this.underline;
        }
        ValueResolver createResolver = createResolver(z, true);
        CharacterStyle characterStyle = createResolver.getResult();
        while (characterStyle != null && (underlineStyle = characterStyle.getUnderlineColor(false)) == UnderlineStyle._dus_invalid) {
            characterStyle = createResolver.getResult();
        }
        createResolver.release();
        return underlineStyle;
    }

    /**
     * Falls back to _dus_none when no level sets a kind.
     */
    public final UnderlineStyle getUnderline() {
        boolean evaluateBool = super.evaluateBool(true);
        UnderlineStyle underlineColor = getUnderlineColor(true);
        super.evaluateBool(evaluateBool);
        return underlineColor != UnderlineStyle._dus_invalid ? underlineColor : UnderlineStyle._dus_none;
    }

    /**
     * Reads only this level's raw field, ignoring bit 4 and all other levels.
     */
    public final boolean hasUnderline() {
        return this.underline != UnderlineStyle._dus_none;
    }

    /**
     * true maps to _dus_single and false to _dus_none, and either way bit 4 is set.
     */
    public final void setUnderlineFlag(boolean z) {
        setUnderline(z ? UnderlineStyle._dus_single : UnderlineStyle._dus_none);
    }

    /**
     * Sets the underline kind exactly as setUnderlineFlag does; the bold field and bit 2 are not
     * touched.
     */
    public final void setBoldFlag(boolean z) {
        setUnderline(z ? UnderlineStyle._dus_single : UnderlineStyle._dus_none);
    }

    /**
     * Sets bit 4 together with the kind, so even _dus_none then overrides further levels.
     */
    public final void setUnderline(UnderlineStyle underlineStyle) {
        this.flags = (char) (this.flags | 4);
        this.underline = underlineStyle;
    }

    /**
     * Stores the value with no flags bit; -256 is the value the field keeps while no colour is set
     * at this level.
     */
    public final void setUnderlineColor(int color) {
        this.underlineColor = color;
    }

    /**
     * Needs no flags bit, because the TriState itself records whether this level sets the value.
     */
    public final void setVanish(boolean hidden) {
        this.vanish = hidden ? TriState.TRUE : TriState.FALSE;
    }

    /**
     * May return this.color (the object this level holds, which later calls change in place), a
     * new IntFlag built from the fill colour, or null when neither a colour nor a fill is found.
     */
    public final IntFlag getColorValue() {
        boolean evaluateBool = super.evaluateBool(true);
        IntFlag resolveColor = resolveColor(true);
        super.evaluateBool(evaluateBool);
        return resolveColor;
    }

    /**
     * The resolved text colour as an Android ARGB colour, opaque black when no level sets one.
     */
    public final int getTextColour() {
        // Opaque black is the fallback only for the null result; otherwise getValue of the
        // resolved IntFlag is used.
        IntFlag colour = getColorValue();
        return colour != null ? colour.getValue() : 0xff000000;
    }

    /**
     * Uses this level's colour when bit 512 is set, otherwise the first level that reports one. A
     * null holder just tests whether a colour exists. Recursive calls pass false.
     */
    public final boolean fetchColor(IntHolder intHolder, boolean z) {
        if ((this.flags & 512) != 0) {
            if (intHolder != null && intHolder != null) {
                intHolder.value = this.color.value;
            }
            return true;
        }
        ValueResolver createResolver = createResolver(z, true);
        CharacterStyle characterStyle = createResolver.getResult();
        boolean z2 = false;
        while (characterStyle != null) {
            z2 = characterStyle.fetchColor(intHolder, false);
            if (z2) {
                break;
            }
            characterStyle = createResolver.getResult();
        }
        createResolver.release();
        return z2;
    }

    /**
     * With bit 512 set, this level's own IntFlag is returned directly. Otherwise levels are walked
     * as described inside, using createResolver(true, true) whatever z is.
     */
    private IntFlag resolveColor(boolean z) {
        IntFlag intFlag = null;
        if ((this.flags & 512) == 0) {
            // The holder is seeded with the fill color. The seed is overwritten when another level
            // supplies a color; otherwise the fill color is the text color, and null is returned
            // only without either. A found color is cached in this.color with its flag cleared,
            // but bit 512 stays clear, so the next call resolves again.
            IntHolder intHolder = new IntHolder(255);
            // fetchFillColor writes the holder only when some level sets bit 8, and filled records
            // whether it did. The 255 seed therefore never becomes a result on its own.
            boolean filled = fetchFillColor(intHolder, true);
            ValueResolver createResolver = createResolver(true, true);
            CharacterStyle characterStyle = createResolver.getResult();
            while (true) {
                if (characterStyle == null) {
                    break;
                }
                if (characterStyle.fetchColor(intHolder, false)) {
                    // This writes into the object earlier getColorValue calls may have returned,
                    // so those callers see the new value.
                    this.color.value = intHolder.value;
                    this.color.flag = false;
                    intFlag = this.color;
                    break;
                }
                characterStyle = createResolver.getResult();
            }
            createResolver.release();
            if (intFlag == null && filled) {
                intFlag = new IntFlag();
                intFlag.value = intHolder.value;
            }
        } else {
            intFlag = this.color;
        }
        return intFlag;
    }

    /**
     * Sets bit 512 and clears the follow flag, so a later setColor no longer copies fill colours
     * into this value.
     */
    public final void setColorInt(int i) {
        this.flags = (char) (this.flags | 512);
        this.color.value = i;
        this.color.flag = false;
    }

    /**
     * Sets whether the text colour follows the fill colour (the colour's follow flag, which
     * setColor reads); this level's own colour (bit 512) stays as it is.
     */
    public final void setFlag(boolean z) {
        this.color.flag = z;
    }

    /**
     * Lets the text colour follow the fill colour (z set), dropping this level's own colour, or
     * stops it following (z unset), keeping the colour as this level's own.
     */
    public final void clearFlag(boolean z) {
        if (z) {
            this.flags = (char) (this.flags & 65023);
        }
        this.color.flag = z;
    }

    /**
     * True in boolFlag means single or double underline resolved on. The return value says whether
     * the mode was settled at all.
     */
    public final boolean fetchStrikeFlag(BoolFlag boolFlag) {
        boolean evaluateBool = super.evaluateBool(true);
        StrikeHolder strikeHolder = new StrikeHolder(StrikeMode._dss_none);
        boolean fetchStrike = fetchStrike(strikeHolder);
        if (fetchStrike) {
            boolFlag.value = strikeHolder.strike != StrikeMode._dss_none;
        }
        super.evaluateBool(evaluateBool);
        return fetchStrike;
    }

    /**
     * Unlike most fetchers, this writes _dss_none into the holder when nothing is set, and returns
     * false in that case.
     */
    public final boolean fetchStrike(StrikeHolder strikeHolder) {
        boolean evaluateBool = super.evaluateBool(true);
        boolean z = false;
        StrikeMode resolveStrike = resolveStrike(true);
        if (resolveStrike == StrikeMode._dss_invalid) {
            strikeHolder.strike = StrikeMode._dss_none;
        } else {
            strikeHolder.strike = resolveStrike;
            z = true;
        }
        super.evaluateBool(evaluateBool);
        return z;
    }

    /**
     * Returns the StrikeMode built from the single and double underline flags, with _dss_none
     * standing in for unset.
     */
    public final StrikeMode getUnderlineStyle() {
        boolean evaluateBool = super.evaluateBool(true);
        StrikeMode resolveStrike = resolveStrike(true);
        super.evaluateBool(evaluateBool);
        return resolveStrike != StrikeMode._dss_invalid ? resolveStrike : StrikeMode._dss_none;
    }

    /**
     * Single TRUE gives _dss_single; otherwise double TRUE gives _dss_double. Otherwise any
     * explicit FALSE gives _dss_none, and only two unset flags give _dss_invalid. Example: single
     * unset and double FALSE gives _dss_none.
     */
    private StrikeMode resolveStrike(boolean z) {
        TriState underlineSingleFlag = getUnderlineSingleFlag(true);
        TriState underlineDoubleFlag = getUnderlineDoubleFlag(true);
        return (underlineSingleFlag == TriState.TRUE ? 1 : 0) != 0 ? StrikeMode._dss_single : underlineDoubleFlag == TriState.TRUE ? StrikeMode._dss_double : (underlineSingleFlag == TriState.FALSE || underlineDoubleFlag == TriState.FALSE) ? StrikeMode._dss_none : StrikeMode._dss_invalid;
    }

    /**
     * Reads only this level's raw booleans, not the resolved ones.
     */
    public final boolean hasUnderlineStyle() {
        return getUnderlineKind() != StrikeMode._dss_none;
    }

    /**
     * Single takes precedence when both booleans are true.
     */
    private StrikeMode getUnderlineKind() {
        return this.singleUnderline ? StrikeMode._dss_single : this.doubleUnderline ? StrikeMode._dss_double : StrikeMode._dss_none;
    }

    /**
     * Unset single underline reads as false.
     */
    public final boolean isSingleUnderline() {
        boolean evaluateBool = super.evaluateBool(true);
        boolean z = getUnderlineSingleFlag(true) == TriState.TRUE;
        super.evaluateBool(evaluateBool);
        return z;
    }

    /**
     * Uses the same per-kind collection and XOR combination as getUnderlineFlag, reading
     * singleUnderline under bit 128.
     */
    private TriState getUnderlineSingleFlag(boolean z) {
        TriState boolConstant = TriState.INVALID_BOOL;
        TriState boolConstant2 = TriState.INVALID_BOOL;
        TriState boolConstant3 = TriState.INVALID_BOOL;
        TriState boolConstant4 = TriState.INVALID_BOOL;
        TriState boolConstant5 = TriState.INVALID_BOOL;
        TriState boolConstant6 = TriState.INVALID_BOOL;
        if ((this.flags & 128) != 0) {
            boolConstant6 = this.singleUnderline ? TriState.TRUE : TriState.FALSE;
            switch (StyleKindSwitch.kindCases[getStyleKind() - 1]) {
                case 1:
                    boolConstant2 = boolConstant6;
                    break;
                case 2:
                    boolConstant3 = boolConstant6;
                    break;
                case 3:
                    boolConstant4 = boolConstant6;
                    break;
                case 4:
                    boolConstant5 = boolConstant6;
                    break;
                default:
                    break;
            }
        }
        if (isDirectlyApplicable(boolConstant6)) {
            ValueResolver createResolver = createResolver(z, boolConstant6 == TriState.INVALID_BOOL);
            BoolFlag boolFlag = new BoolFlag(false);
            while (true) {
                CharacterStyle characterStyle = createResolver.resolve(boolFlag);
                if (characterStyle == null) {
                    break;
                }
                TriState underlineSingleFlag = characterStyle.getUnderlineSingleFlag(false);
                if (underlineSingleFlag != TriState.INVALID_BOOL) {
                    switch (StyleKindSwitch.kindCases[characterStyle.getStyleKind() - 1]) {
                        case 1:
                            if (boolConstant2 == TriState.INVALID_BOOL) {
                                boolConstant2 = underlineSingleFlag;
                            }
                            break;
                        case 2:
                            if (boolConstant3 == TriState.INVALID_BOOL) {
                                boolConstant3 = underlineSingleFlag;
                            }
                            break;
                        case 3:
                            if (boolConstant4 == TriState.INVALID_BOOL) {
                                boolConstant4 = underlineSingleFlag;
                            }
                            break;
                        case 4:
                            if (boolConstant5 == TriState.INVALID_BOOL) {
                                boolConstant5 = underlineSingleFlag;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
            createResolver.release();
        }
        // A document-level value wins; otherwise the set levels toggle one another.
        if (boolConstant5 != TriState.INVALID_BOOL) {
            return boolConstant5;
        }
        if (boolConstant2 != TriState.INVALID_BOOL || boolConstant3 != TriState.INVALID_BOOL || boolConstant4 != TriState.INVALID_BOOL) {
            return (((boolConstant2 == TriState.TRUE ? 1 : 0) ^ (boolConstant3 == TriState.TRUE ? 1 : 0)) ^ (boolConstant4 == TriState.TRUE ? 1 : 0)) != 0 ? TriState.TRUE : TriState.FALSE;
        }
        return boolConstant;
    }

    /**
     * Unset double underline reads as false.
     */
    public final boolean isDoubleUnderline() {
        boolean evaluateBool = super.evaluateBool(true);
        boolean z = getUnderlineDoubleFlag(true) == TriState.TRUE;
        super.evaluateBool(evaluateBool);
        return z;
    }

    /**
     * Also keyed on bit 128, but the first level that sets it wins. It uses neither the per-kind
     * combination nor isDirectlyApplicable.
     */
    private TriState getUnderlineDoubleFlag(boolean z) {
        TriState boolConstant = TriState.INVALID_BOOL;
        if ((this.flags & 128) != 0) {
            boolConstant = this.doubleUnderline ? TriState.TRUE : TriState.FALSE;
        } else {
            ValueResolver createResolver = createResolver(z, true);
            CharacterStyle characterStyle = createResolver.getResult();
            while (characterStyle != null) {
                boolConstant = characterStyle.getUnderlineDoubleFlag(false);
                if (boolConstant != TriState.INVALID_BOOL) {
                    break;
                }
                characterStyle = createResolver.getResult();
            }
            createResolver.release();
        }
        return boolConstant;
    }

    /**
     * false maps to _dss_none, which clears both booleans.
     */
    public final void setUnderlineSingle(boolean z) {
        setUnderlineKind(z ? StrikeMode._dss_single : StrikeMode._dss_none);
    }

    /**
     * Sets bit 128, which also makes the doubleUnderline value of this level count as set.
     */
    public final void setSingleFlag(boolean z) {
        this.flags = (char) (this.flags | 128);
        this.singleUnderline = z;
    }

    /**
     * Sets bit 128, which also makes the singleUnderline value count as set.
     */
    public final void setDoubleFlag(boolean z) {
        this.flags = (char) (this.flags | 128);
        this.doubleUnderline = z;
    }

    /**
     * For _dss_double this gives singleUnderline false and doubleUnderline true; for _dss_none
     * both become false.
     */
    public final void setUnderlineKind(StrikeMode strikeMode) {
        this.flags = (char) (this.flags | 128);
        setSingleFlag(strikeMode == StrikeMode._dss_single);
        setDoubleFlag(strikeMode == StrikeMode._dss_double);
    }

    /**
     * Writes the holder only when some level sets a position; _dsss_invalid means none was found.
     */
    public final boolean fetchScript(ScriptHolder scriptHolder) {
        boolean evaluateBool = super.evaluateBool(true);
        boolean z = false;
        ScriptPosition resolveBaseline = resolveBaseline(true);
        if (resolveBaseline != ScriptPosition._dsss_invalid) {
            z = true;
            scriptHolder.script = resolveBaseline;
        }
        super.evaluateBool(evaluateBool);
        return z;
    }

    /**
     * Falls back to _dsss_normal when no level sets a position.
     */
    public final ScriptPosition getScriptPosition() {
        boolean evaluateBool = super.evaluateBool(true);
        ScriptPosition resolveBaseline = resolveBaseline(true);
        super.evaluateBool(evaluateBool);
        return resolveBaseline != ScriptPosition._dsss_invalid ? resolveBaseline : ScriptPosition._dsss_normal;
    }

    /**
     * Bit 256 is shared with baselineOffset, so setting a position also makes this level's offset
     * count as set.
     */
    public final void setBaseline(ScriptPosition scriptPosition) {
        this.flags = (char) (this.flags | 256);
        this.baseline = scriptPosition;
    }

    /**
     * Uses this level's position under bit 256, else the first level that yields something other
     * than _dsss_invalid.
     */
    private ScriptPosition resolveBaseline(boolean z) {
        ScriptPosition scriptPosition = ScriptPosition._dsss_invalid;
        if ((this.flags & 256) != 0) {
            return this.baseline;
        }
        ValueResolver createResolver = createResolver(z, true);
        CharacterStyle characterStyle = createResolver.getResult();
        while (characterStyle != null && (scriptPosition = characterStyle.resolveBaseline(false)) == ScriptPosition._dsss_invalid) {
            characterStyle = createResolver.getResult();
        }
        createResolver.release();
        return scriptPosition;
    }

    /**
     * Only copyFrom calls this, to take the resolved offset of a source level.
     */
    private double getBaselineOffset() {
        boolean evaluateBool = super.evaluateBool(true);
        double resolveBaselineOffset = resolveBaselineOffset(true);
        super.evaluateBool(evaluateBool);
        return resolveBaselineOffset;
    }

    /**
     * A result of 0.0 counts as not found, so a level that set bit 256 with a zero offset does not
     * end the walk. The result is 0.0 when no level has a nonzero offset.
     */
    private double resolveBaselineOffset(boolean z) {
        double d = 0.0d;
        if ((this.flags & 256) != 0) {
            return this.baselineOffset;
        }
        ValueResolver createResolver = createResolver(z, true);
        CharacterStyle characterStyle = createResolver.getResult();
        while (characterStyle != null && (d = characterStyle.resolveBaselineOffset(false)) == 0.0d) {
            characterStyle = createResolver.getResult();
        }
        createResolver.release();
        return d;
    }

    /**
     * The sign chooses the position: -3 gives subscript, 2 gives superscript and 0 gives normal.
     * Any position set earlier is overwritten.
     */
    public final void setBaselineOffset(double d) {
        this.flags = (char) (this.flags | 256);
        this.baselineOffset = d;
        if (d < 0.0d) {
            setBaseline(ScriptPosition._dsss_subscript);
        } else if (d > 0.0d) {
            setBaseline(ScriptPosition._dsss_superscript);
        } else {
            setBaseline(ScriptPosition._dsss_normal);
        }
    }

    /**
     * Decodes the resolved fill colour (bit 8) with Bits.decodeValue into the holder, and only
     * when some level sets it; the -256 seed is never decoded.
     */
    public final boolean fetchColorIndex(IntHolder intHolder) {
        boolean evaluateBool = super.evaluateBool(true);
        boolean z = false;
        IntHolder intHolder2 = new IntHolder(-256);
        if (fetchFillColor(intHolder2, true)) {
            intHolder.value = Bits.decodeValue(intHolder2.value);
            z = true;
        }
        super.evaluateBool(evaluateBool);
        return z;
    }

    /**
     * Decodes the resolved fill colour (bit 8), not the backgroundColor field. It is 255 before
     * decoding when no level sets bit 8.
     */
    public final int getBackgroundColor() {
        boolean evaluateBool = super.evaluateBool(true);
        int decodeValue = Bits.decodeValue(resolveFillColor(true));
        super.evaluateBool(evaluateBool);
        return decodeValue;
    }

    /**
     * With bit 8 set, the colour comes from this level's fill object through getFillColorValue;
     * otherwise from the first level that reports one.
     */
    public final boolean fetchFillColor(IntHolder intHolder, boolean z) {
        if ((this.flags & 8) != 0) {
            if (intHolder != null && intHolder != null) {
                intHolder.value = getFillColorValue();
            }
            return true;
        }
        ValueResolver createResolver = createResolver(z, true);
        CharacterStyle characterStyle = createResolver.getResult();
        boolean z2 = false;
        while (characterStyle != null) {
            z2 = characterStyle.fetchFillColor(intHolder, false);
            if (z2) {
                break;
            }
            characterStyle = createResolver.getResult();
        }
        createResolver.release();
        return z2;
    }

    /**
     * Returns 255 when no level sets bit 8. The walk uses createResolver(true, true) whatever z
     * is.
     */
    private int resolveFillColor(boolean z) {
        int i = 255;
        if ((this.flags & 8) == 0) {
            IntHolder intHolder = new IntHolder(255);
            ValueResolver createResolver = createResolver(true, true);
            CharacterStyle characterStyle = createResolver.getResult();
            while (characterStyle != null) {
                if (characterStyle.fetchFillColor(intHolder, false)) {
                    i = intHolder.value;
                    break;
                }
                characterStyle = createResolver.getResult();
            }
            createResolver.release();
        } else {
            i = getFillColorValue();
        }
        return i;
    }

    /**
     * Derives a packed colour from the fill object: a solid fill or the first gradient stop's
     * alpha. Any other fill type, or no fill, gives 255.
     */
    public final int getFillColorValue() {
        int i = 255;
        FillFormat fillFormat = this.fill;
        if (fillFormat != null) {
            FillType2 fillType = fillFormat.fillType;
            if (fillType == FillType2._ft_solid) {
                int unpackColor = this.fill.unpackColor();
                // Keeps the three upper bytes of the unpacked colour and replaces the low byte
                // with opacity scaled to 0–255. Opacity 1.0 gives 255, and 0.5 gives (int) 127.5 =
                // 127, or 0x7F.
                i = ((((unpackColor >>> 24) & 255) & 255) << 24) | ((((unpackColor >>> 16) & 255) & 255) << 16) | (((unpackColor >>> 8) & 255) << 8) | (((int) (255.0d * this.fill.getOpacity())) & 255);
            } else if (fillType == FillType2._ft_gradient) {
                FillFormat fillFormat2 = this.fill;
                GradientFill2 gradientFill2 = fillFormat2.gradient;
                if (gradientFill2 != null) {
                    // Only the alpha of the first stop is used, and 255 stays when there is no
                    // gradient or no first stop.
                    GradientStop2 gradientStop2 = (GradientStop2) CurrencySymbols.itemAt((NodeArray) gradientFill2.stops, 0);
                    if (gradientStop2 != null) {
                        i = gradientStop2.alpha;
                    }
                }
            }
        }
        return i;
    }

    /**
     * Encodes the value and stores it as the fill colour (bit 8); backgroundColor is not touched.
     */
    public final void setBackgroundInt(int i) {
        setColor(Bits.encodeValue(i));
    }

    /**
     * '\b' is bit 8. ensureFill creates the fill object with bit 8192 when it is missing. Opacity
     * comes from the low byte: 255 gives 1.0 and 0 gives 0.0.
     */
    public final void setColor(int i) {
        this.flags = (char) (this.flags | '\b');
        FillFormat ensureFill = ensureFill();
        ensureFill.storeFillType(FillType2._ft_solid);
        ensureFill.storeColor(i);
        ensureFill.setOpacity((1.0d * (i & 255)) / 255.0d);
        // While color.flag is true, the text color follows the fill color. setColorInt copies the
        // value and marks it explicit. clearFlag(true) then clears bit 512 and sets the flag
        // again, so the value is mirrored without becoming this level's own color. In the reverse
        // order the color would stay marked explicit.
        if (this.color.flag) {
            setColorInt(i);
            clearFlag(true);
        }
    }

    /**
     * Decodes the resolved backgroundColor (bit 16) into the holder, and only when some level sets
     * it.
     */
    public final boolean fetchBackgroundColorIndex(IntHolder intHolder) {
        boolean evaluateBool = super.evaluateBool(true);
        boolean z = false;
        IntHolder intHolder2 = new IntHolder(-256);
        if (fetchBackgroundColor(intHolder2, true)) {
            intHolder.value = Bits.decodeValue(intHolder2.value);
            z = true;
        }
        super.evaluateBool(evaluateBool);
        return z;
    }

    /**
     * Returns the decoded resolved backgroundColor. It is -256 before decoding when no level sets
     * bit 16.
     */
    public final int getFontStyleInt() {
        boolean evaluateBool = super.evaluateBool(true);
        int decodeValue = Bits.decodeValue(resolveBackgroundColor(true));
        super.evaluateBool(evaluateBool);
        return decodeValue;
    }

    /**
     * Uses this level's raw backgroundColor when bit 16 is set, otherwise the first level that
     * reports one. A null holder just tests.
     */
    public final boolean fetchBackgroundColor(IntHolder intHolder, boolean z) {
        if ((this.flags & 16) != 0) {
            if (intHolder != null && intHolder != null) {
                intHolder.value = this.backgroundColor;
            }
            return true;
        }
        ValueResolver createResolver = createResolver(z, true);
        CharacterStyle characterStyle = createResolver.getResult();
        boolean z2 = false;
        while (characterStyle != null) {
            z2 = characterStyle.fetchBackgroundColor(intHolder, false);
            if (z2) {
                break;
            }
            characterStyle = createResolver.getResult();
        }
        createResolver.release();
        return z2;
    }

    /**
     * The 255 seed is read only after a level has written the holder, so an unresolved call
     * returns -256.
     */
    private int resolveBackgroundColor(boolean z) {
        int i = -256;
        if ((this.flags & 16) == 0) {
            IntHolder intHolder = new IntHolder(255);
            ValueResolver createResolver = createResolver(true, true);
            CharacterStyle characterStyle = createResolver.getResult();
            while (characterStyle != null) {
                if (characterStyle.fetchBackgroundColor(intHolder, false)) {
                    i = intHolder.value;
                    break;
                }
                characterStyle = createResolver.getResult();
            }
            createResolver.release();
        } else {
            i = this.backgroundColor;
        }
        return i;
    }

    /**
     * Encodes the value with Bits.encodeValue before storing it under bit 16.
     */
    public final void setBackground(int i) {
        setBackgroundValue(Bits.encodeValue(i));
    }

    /**
     * Stores the value as given and sets bit 16.
     */
    public final void setBackgroundValue(int i) {
        this.flags = (char) (this.flags | 16);
        this.backgroundColor = i;
    }

    /**
     * Calls resolveSize with true whatever z is, bracketed by evaluateBool.
     */
    public final boolean fetchSize(DoubleHolder doubleHolder, boolean z) {
        boolean evaluateBool = super.evaluateBool(true);
        boolean resolveSize = resolveSize(doubleHolder, true);
        super.evaluateBool(evaluateBool);
        return resolveSize;
    }

    /**
     * With bit 32 (' ') set, the holder receives fontSize * fontScale: size 12 with scale 1.5
     * gives 18. Otherwise the first level that reports a size supplies it.
     */
    private boolean resolveSize(DoubleHolder doubleHolder, boolean z) {
        if ((this.flags & ' ') != 0) {
            if (doubleHolder != null && doubleHolder != null) {
                doubleHolder.value = this.fontSize * this.fontScale;
            }
            return true;
        }
        ValueResolver createResolver = createResolver(z, true);
        CharacterStyle characterStyle = createResolver.getResult();
        boolean z2 = false;
        while (characterStyle != null) {
            z2 = characterStyle.resolveSize(doubleHolder, false);
            if (z2) {
                break;
            }
            characterStyle = createResolver.getResult();
        }
        createResolver.release();
        return z2;
    }

    /**
     * Returns the resolved product of size and scale, not the scale alone. When the product is 0
     * it falls back to DefaultFontCache.defaultSize.
     */
    public final double getFontScale() {
        boolean evaluateBool = super.evaluateBool(true);
        double resolveFontScale = resolveFontScale(true);
        if (resolveFontScale == 0.0d) {
            resolveFontScale = defaultScale();
        }
        super.evaluateBool(evaluateBool);
        return resolveFontScale;
    }

    /**
     * A zero product counts as not found, so the walk continues past a level with size 0.
     */
    private double resolveFontScale(boolean z) {
        double d = 0.0d;
        if ((this.flags & ' ') != 0) {
            return this.fontSize * this.fontScale;
        }
        ValueResolver createResolver = createResolver(z, true);
        CharacterStyle characterStyle = createResolver.getResult();
        while (characterStyle != null && (d = characterStyle.resolveFontScale(false)) == 0.0d) {
            characterStyle = createResolver.getResult();
        }
        createResolver.release();
        return d;
    }

    /**
     * Supplies the cache's default size for getFontScale.
     */
    private static double defaultScale() {
        DefaultFontCache fontCache = DefaultFontCache.getInstance();
        return fontCache.defaultSize;
    }

    /**
     * Keeps the current scale and divides the size by it, so the product equals d: with d 18 and
     * scale 1.5 the stored size is 12.
     */
    public final void setRelativeSize(double d) {
        setSizeAndScale(d / this.fontScale, this.fontScale);
    }

    /**
     * A zero size clears bit 32 and resets the scale to 1.0, so this level no longer supplies a
     * size. Any other size sets bit 32 and stores both values.
     */
    public final void setSizeAndScale(double d, double d2) {
        if (d == 0.0d) {
            this.flags = (char) (this.flags & (-33));
            this.fontSize = 0.0d;
            this.fontScale = 1.0d;
            return;
        }
        this.flags = (char) (this.flags | ' ');
        this.fontSize = d;
        this.fontScale = d2;
    }

    /**
     * Calls resolveFont with true whatever z is, bracketed by evaluateBool.
     */
    public final boolean fetchFont(ObjectHolder4 attrHolder, boolean z) {
        boolean evaluateBool = super.evaluateBool(true);
        boolean resolveFont = resolveFont(attrHolder, true);
        super.evaluateBool(evaluateBool);
        return resolveFont;
    }

    /**
     * With bit 64 ('@') set, the holder gets getResolvedFont, which may come from the base style.
     * A null holder just tests whether a font is set.
     */
    private boolean resolveFont(ObjectHolder4 attrHolder, boolean z) {
        if ((this.flags & '@') != 0) {
            if (attrHolder != null) {
                attrHolder.value = getResolvedFont();
            }
            return true;
        }
        ValueResolver createResolver = createResolver(z, true);
        CharacterStyle characterStyle = createResolver.getResult();
        boolean z2 = false;
        while (characterStyle != null) {
            z2 = characterStyle.resolveFont(attrHolder, false);
            if (z2) {
                break;
            }
            characterStyle = createResolver.getResult();
        }
        createResolver.release();
        return z2;
    }

    /**
     * Falls back to defaultFont when no level yields a font.
     */
    public final TextBuffer3 getFontValue() {
        boolean evaluateBool = super.evaluateBool(true);
        TextBuffer3 resolveFontValue = resolveFontValue(true);
        if (resolveFontValue == null) {
            resolveFontValue = defaultFont();
        }
        super.evaluateBool(evaluateBool);
        return resolveFontValue;
    }

    /**
     * A level that has bit 64 set but resolves to a null font does not end the walk; the first
     * non-null font wins.
     */
    private TextBuffer3 resolveFontValue(boolean z) {
        if ((this.flags & '@') != 0) {
            return getResolvedFont();
        }
        ValueResolver createResolver = createResolver(z, true);
        CharacterStyle characterStyle = createResolver.getResult();
        TextBuffer3 textBuffer3 = null;
        while (characterStyle != null && (textBuffer3 = characterStyle.resolveFontValue(false)) == null) {
            characterStyle = createResolver.getResult();
        }
        createResolver.release();
        return textBuffer3;
    }

    /**
     * Prefers the base style's primary font. The font taken from the cache is released once before
     * it is returned, so a caller that keeps it should retain it.
     */
    private TextBuffer3 defaultFont() {
        ShapeProperties5 baseStyle = super.getBaseStyle();
        if (baseStyle != null) {
            return baseStyle.getPrimaryFont();
        }
        DefaultFontCache fontCache = DefaultFontCache.getInstance();
        TextBuffer3 font = fontCache.getFont();
        if (font != null) {
            font.release();
        }
        return font;
    }

    /**
     * inheritPrimary is checked before inheritSecondary. With either flag set, getBaseStyle must
     * return non-null, because its result is used without a check.
     */
    public final TextBuffer3 getResolvedFont() {
        if (this.inheritPrimary) {
            return super.getBaseStyle().getPrimaryFontFor(super.getInnerObject());
        }
        if (this.inheritSecondary) {
            return super.getBaseStyle().getSecondaryFontFor(super.getInnerObject());
        }
        return this.font;
    }

    /**
     * Clears both inherit flags, swaps the owned font for a retained reference to the new one, and
     * sets bit 64 only for a non-null font.
     */
    public final void setFontRef(TextBuffer3 textBuffer3) {
        this.inheritPrimary = false;
        this.inheritSecondary = false;
        // The identity check matters: releasing and then retaining the same object could drop its
        // last reference before the retain.
        if (textBuffer3 != this.font) {
            TextBuffer3 textBuffer32 = this.font;
            if (textBuffer32 != null) {
                textBuffer32.release();
                this.font = null;
            }
            this.font = textBuffer3 == null ? null : (TextBuffer3) textBuffer3.retain();
        }
        if (textBuffer3 != null) {
            this.flags = (char) (this.flags | '@');
        } else {
            this.flags = (char) (this.flags & (-65));
        }
    }

    /**
     * Reports whether the nearest level with bit 64 set inherits the primary font; unset reads as
     * false.
     */
    public final boolean isSubscriptOrSuperscript() {
        boolean evaluateBool = super.evaluateBool(true);
        TriState superscriptFlag = getSuperscriptFlag(true);
        super.evaluateBool(evaluateBool);
        return superscriptFlag != TriState.INVALID_BOOL && superscriptFlag == TriState.TRUE;
    }

    /**
     * isDirectlyApplicable(INVALID_BOOL) is always true, so the walk always runs when this level
     * lacks bit 64. The first level that sets bit 64 decides, with no per-kind combination.
     */
    private TriState getSuperscriptFlag(boolean z) {
        TriState boolConstant = TriState.INVALID_BOOL;
        if ((this.flags & '@') != 0) {
            return this.inheritPrimary ? TriState.TRUE : TriState.FALSE;
        }
        if (isDirectlyApplicable(boolConstant)) {
            ValueResolver createResolver = createResolver(z, boolConstant == TriState.INVALID_BOOL);
            BoolFlag boolFlag = new BoolFlag(false);
            while (true) {
                CharacterStyle characterStyle = createResolver.resolve(boolFlag);
                if (characterStyle == null) {
                    break;
                }
                TriState superscriptFlag = characterStyle.getSuperscriptFlag(false);
                if (superscriptFlag != TriState.INVALID_BOOL) {
                    boolConstant = superscriptFlag;
                    break;
                }
            }
            createResolver.release();
        }
        return boolConstant;
    }

    /**
     * true sets bit 64, clears inheritSecondary and releases the owned font. false only clears the
     * field, leaving bit 64 and any font as they are.
     */
    public final void setInheritPrimary(boolean z) {
        this.inheritPrimary = z;
        if (z) {
            this.flags = (char) (this.flags | '@');
            this.inheritSecondary = false;
            if (this.font != null) {
                this.font.release();
                this.font = null;
            }
        }
    }

    /**
     * Reports whether the nearest level with bit 64 set inherits the secondary font.
     */
    public final boolean isItalicOn() {
        boolean evaluateBool = super.evaluateBool(true);
        TriState inheritSecondaryFlag = getInheritSecondaryFlag(true);
        super.evaluateBool(evaluateBool);
        return inheritSecondaryFlag != TriState.INVALID_BOOL && inheritSecondaryFlag == TriState.TRUE;
    }

    /**
     * Mirrors getSuperscriptFlag, reading inheritSecondary instead of inheritPrimary.
     */
    private TriState getInheritSecondaryFlag(boolean z) {
        TriState boolConstant = TriState.INVALID_BOOL;
        if ((this.flags & '@') != 0) {
            return this.inheritSecondary ? TriState.TRUE : TriState.FALSE;
        }
        if (isDirectlyApplicable(boolConstant)) {
            ValueResolver createResolver = createResolver(z, boolConstant == TriState.INVALID_BOOL);
            BoolFlag boolFlag = new BoolFlag(false);
            while (true) {
                CharacterStyle characterStyle = createResolver.resolve(boolFlag);
                if (characterStyle == null) {
                    break;
                }
                TriState inheritSecondaryFlag = characterStyle.getInheritSecondaryFlag(false);
                if (inheritSecondaryFlag != TriState.INVALID_BOOL) {
                    boolConstant = inheritSecondaryFlag;
                    break;
                }
            }
            createResolver.release();
        }
        return boolConstant;
    }

    /**
     * true sets bit 64, clears inheritPrimary and releases the owned font. false only clears the
     * field.
     */
    public final void setInheritSecondary(boolean z) {
        this.inheritSecondary = z;
        if (z) {
            this.flags = (char) (this.flags | '@');
            this.inheritPrimary = false;
            if (this.font != null) {
                this.font.release();
                this.font = null;
            }
        }
    }

    /**
     * Writes _dcs_normal into the holder when no level sets caps, and returns false in that case.
     */
    public final boolean fetchMode(ModeHolder modeHolder) {
        boolean evaluateBool = super.evaluateBool(true);
        boolean z = false;
        CaseType resolveCapsKind = resolveCapsKind(true);
        if (resolveCapsKind == CaseType._dcs_invalid) {
            modeHolder.mode = CaseType._dcs_normal;
        } else {
            modeHolder.mode = resolveCapsKind;
            z = true;
        }
        super.evaluateBool(evaluateBool);
        return z;
    }

    /**
     * Falls back to _dcs_normal when unset.
     */
    public final CaseType getCapsKind() {
        boolean evaluateBool = super.evaluateBool(true);
        CaseType resolveCapsKind = resolveCapsKind(true);
        super.evaluateBool(evaluateBool);
        return resolveCapsKind != CaseType._dcs_invalid ? resolveCapsKind : CaseType._dcs_normal;
    }

    /**
     * Small caps TRUE wins; otherwise all caps TRUE gives _dcs_all_caps. Otherwise any explicit
     * FALSE gives _dcs_normal, and two unset values give _dcs_invalid.
     */
    private CaseType resolveCapsKind(boolean z) {
        TriState smallCapsTri = getSmallCapsTri(true);
        TriState allCapsTri = getAllCapsTri(true);
        return (smallCapsTri == TriState.TRUE ? 1 : 0) != 0 ? CaseType._dcs_small_caps : allCapsTri == TriState.TRUE ? CaseType._dcs_all_caps : (smallCapsTri == TriState.FALSE || allCapsTri == TriState.FALSE) ? CaseType._dcs_normal : CaseType._dcs_invalid;
    }

    /**
     * Reads only this level's raw booleans, with small caps first; copyFrom uses it.
     */
    private CaseType getCapsKindDirect() {
        return this.smallCaps ? CaseType._dcs_small_caps : this.allCaps ? CaseType._dcs_all_caps : CaseType._dcs_normal;
    }

    /**
     * Unset small caps reads as false.
     */
    public final boolean isSmallCaps() {
        boolean evaluateBool = super.evaluateBool(true);
        boolean z = getSmallCapsTri(true) == TriState.TRUE;
        super.evaluateBool(evaluateBool);
        return z;
    }

    /**
     * Uses the same per-kind collection and XOR combination as getUnderlineFlag, reading smallCaps
     * under bit 1024.
     */
    private TriState getSmallCapsTri(boolean z) {
        TriState boolConstant = TriState.INVALID_BOOL;
        TriState boolConstant2 = TriState.INVALID_BOOL;
        TriState boolConstant3 = TriState.INVALID_BOOL;
        TriState boolConstant4 = TriState.INVALID_BOOL;
        TriState boolConstant5 = TriState.INVALID_BOOL;
        TriState boolConstant6 = TriState.INVALID_BOOL;
        if ((this.flags & 1024) != 0) {
            boolConstant6 = this.smallCaps ? TriState.TRUE : TriState.FALSE;
            switch (StyleKindSwitch.kindCases[getStyleKind() - 1]) {
                case 1:
                    boolConstant2 = boolConstant6;
                    break;
                case 2:
                    boolConstant3 = boolConstant6;
                    break;
                case 3:
                    boolConstant4 = boolConstant6;
                    break;
                case 4:
                    boolConstant5 = boolConstant6;
                    break;
                default:
                    break;
            }
        }
        if (isDirectlyApplicable(boolConstant6)) {
            ValueResolver createResolver = createResolver(z, boolConstant6 == TriState.INVALID_BOOL);
            BoolFlag boolFlag = new BoolFlag(false);
            while (true) {
                CharacterStyle characterStyle = createResolver.resolve(boolFlag);
                if (characterStyle == null) {
                    break;
                }
                TriState smallCapsTri = characterStyle.getSmallCapsTri(false);
                if (smallCapsTri != TriState.INVALID_BOOL) {
                    switch (StyleKindSwitch.kindCases[characterStyle.getStyleKind() - 1]) {
                        case 1:
                            if (boolConstant2 == TriState.INVALID_BOOL) {
                                boolConstant2 = smallCapsTri;
                            }
                            break;
                        case 2:
                            if (boolConstant3 == TriState.INVALID_BOOL) {
                                boolConstant3 = smallCapsTri;
                            }
                            break;
                        case 3:
                            if (boolConstant4 == TriState.INVALID_BOOL) {
                                boolConstant4 = smallCapsTri;
                            }
                            break;
                        case 4:
                            if (boolConstant5 == TriState.INVALID_BOOL) {
                                boolConstant5 = smallCapsTri;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
            createResolver.release();
        }
        // A document-level value wins; otherwise the set levels toggle one another.
        if (boolConstant5 != TriState.INVALID_BOOL) {
            return boolConstant5;
        }
        if (boolConstant2 != TriState.INVALID_BOOL || boolConstant3 != TriState.INVALID_BOOL || boolConstant4 != TriState.INVALID_BOOL) {
            return (((boolConstant2 == TriState.TRUE ? 1 : 0) ^ (boolConstant3 == TriState.TRUE ? 1 : 0)) ^ (boolConstant4 == TriState.TRUE ? 1 : 0)) != 0 ? TriState.TRUE : TriState.FALSE;
        }
        return boolConstant;
    }

    /**
     * Unset all caps reads as false.
     */
    public final boolean isAllCaps() {
        boolean evaluateBool = super.evaluateBool(true);
        boolean z = getAllCapsTri(true) == TriState.TRUE;
        super.evaluateBool(evaluateBool);
        return z;
    }

    /**
     * Uses the same per-kind scheme, reading allCaps under the same bit 1024 as smallCaps.
     */
    private TriState getAllCapsTri(boolean z) {
        TriState boolConstant = TriState.INVALID_BOOL;
        TriState boolConstant2 = TriState.INVALID_BOOL;
        TriState boolConstant3 = TriState.INVALID_BOOL;
        TriState boolConstant4 = TriState.INVALID_BOOL;
        TriState boolConstant5 = TriState.INVALID_BOOL;
        TriState boolConstant6 = TriState.INVALID_BOOL;
        if ((this.flags & 1024) != 0) {
            boolConstant6 = this.allCaps ? TriState.TRUE : TriState.FALSE;
            switch (StyleKindSwitch.kindCases[getStyleKind() - 1]) {
                case 1:
                    boolConstant2 = boolConstant6;
                    break;
                case 2:
                    boolConstant3 = boolConstant6;
                    break;
                case 3:
                    boolConstant4 = boolConstant6;
                    break;
                case 4:
                    boolConstant5 = boolConstant6;
                    break;
                default:
                    break;
            }
        }
        if (isDirectlyApplicable(boolConstant6)) {
            ValueResolver createResolver = createResolver(z, boolConstant6 == TriState.INVALID_BOOL);
            BoolFlag boolFlag = new BoolFlag(false);
            while (true) {
                CharacterStyle characterStyle = createResolver.resolve(boolFlag);
                if (characterStyle == null) {
                    break;
                }
                TriState allCapsTri = characterStyle.getAllCapsTri(false);
                if (allCapsTri != TriState.INVALID_BOOL) {
                    switch (StyleKindSwitch.kindCases[characterStyle.getStyleKind() - 1]) {
                        case 1:
                            if (boolConstant2 == TriState.INVALID_BOOL) {
                                boolConstant2 = allCapsTri;
                            }
                            break;
                        case 2:
                            if (boolConstant3 == TriState.INVALID_BOOL) {
                                boolConstant3 = allCapsTri;
                            }
                            break;
                        case 3:
                            if (boolConstant4 == TriState.INVALID_BOOL) {
                                boolConstant4 = allCapsTri;
                            }
                            break;
                        case 4:
                            if (boolConstant5 == TriState.INVALID_BOOL) {
                                boolConstant5 = allCapsTri;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
            createResolver.release();
        }
        // A document-level value wins; otherwise the set levels toggle one another.
        if (boolConstant5 != TriState.INVALID_BOOL) {
            return boolConstant5;
        }
        if (boolConstant2 != TriState.INVALID_BOOL || boolConstant3 != TriState.INVALID_BOOL || boolConstant4 != TriState.INVALID_BOOL) {
            return (((boolConstant2 == TriState.TRUE ? 1 : 0) ^ (boolConstant3 == TriState.TRUE ? 1 : 0)) ^ (boolConstant4 == TriState.TRUE ? 1 : 0)) != 0 ? TriState.TRUE : TriState.FALSE;
        }
        return boolConstant;
    }

    /**
     * For _dcs_all_caps this gives smallCaps false and allCaps true; _dcs_normal clears both.
     */
    public final void setCapsKind(CaseType caseType) {
        this.flags = (char) (this.flags | 1024);
        setSmallCapsValue(caseType == CaseType._dcs_small_caps);
        setSmallCapsFlag(caseType == CaseType._dcs_all_caps);
    }

    /**
     * Sets bit 1024, which makes this level's allCaps count as set too.
     */
    public final void setSmallCapsValue(boolean z) {
        this.flags = (char) (this.flags | 1024);
        this.smallCaps = z;
    }

    /**
     * Writes allCaps, not smallCaps, and sets bit 1024.
     */
    public final void setSmallCapsFlag(boolean z) {
        this.flags = (char) (this.flags | 1024);
        this.allCaps = z;
    }

    /**
     * boolFlag is written only when some level set strikethrough (bit 2048).
     */
    public final boolean fetchStrikethrough(BoolFlag boolFlag) {
        boolean evaluateBool = super.evaluateBool(true);
        TriState strikeFlag = getStrikeFlag(true);
        boolean z = strikeFlag != TriState.INVALID_BOOL;
        if (z) {
            boolFlag.value = strikeFlag != TriState.INVALID_BOOL && strikeFlag == TriState.TRUE;
        }
        super.evaluateBool(evaluateBool);
        return z;
    }

    /**
     * Unset strikethrough reads as false.
     */
    public final boolean isStrikethrough() {
        boolean evaluateBool = super.evaluateBool(true);
        TriState strikeFlag = getStrikeFlag(true);
        super.evaluateBool(evaluateBool);
        return strikeFlag != TriState.INVALID_BOOL && strikeFlag == TriState.TRUE;
    }

    /**
     * Uses the same per-kind collection and XOR combination as getUnderlineFlag, reading
     * strikethrough under bit 2048.
     */
    private TriState getStrikeFlag(boolean z) {
        TriState boolConstant = TriState.INVALID_BOOL;
        TriState boolConstant2 = TriState.INVALID_BOOL;
        TriState boolConstant3 = TriState.INVALID_BOOL;
        TriState boolConstant4 = TriState.INVALID_BOOL;
        TriState boolConstant5 = TriState.INVALID_BOOL;
        TriState boolConstant6 = TriState.INVALID_BOOL;
        if ((this.flags & 2048) != 0) {
            boolConstant6 = this.strikethrough ? TriState.TRUE : TriState.FALSE;
            switch (StyleKindSwitch.kindCases[getStyleKind() - 1]) {
                case 1:
                    boolConstant2 = boolConstant6;
                    break;
                case 2:
                    boolConstant3 = boolConstant6;
                    break;
                case 3:
                    boolConstant4 = boolConstant6;
                    break;
                case 4:
                    boolConstant5 = boolConstant6;
                    break;
                default:
                    break;
            }
        }
        if (isDirectlyApplicable(boolConstant6)) {
            ValueResolver createResolver = createResolver(z, boolConstant6 == TriState.INVALID_BOOL);
            BoolFlag boolFlag = new BoolFlag(false);
            while (true) {
                CharacterStyle characterStyle = createResolver.resolve(boolFlag);
                if (characterStyle == null) {
                    break;
                }
                TriState strikeFlag = characterStyle.getStrikeFlag(false);
                if (strikeFlag != TriState.INVALID_BOOL) {
                    switch (StyleKindSwitch.kindCases[characterStyle.getStyleKind() - 1]) {
                        case 1:
                            if (boolConstant2 == TriState.INVALID_BOOL) {
                                boolConstant2 = strikeFlag;
                            }
                            break;
                        case 2:
                            if (boolConstant3 == TriState.INVALID_BOOL) {
                                boolConstant3 = strikeFlag;
                            }
                            break;
                        case 3:
                            if (boolConstant4 == TriState.INVALID_BOOL) {
                                boolConstant4 = strikeFlag;
                            }
                            break;
                        case 4:
                            if (boolConstant5 == TriState.INVALID_BOOL) {
                                boolConstant5 = strikeFlag;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
            createResolver.release();
        }
        // A document-level value wins; otherwise the set levels toggle one another.
        if (boolConstant5 != TriState.INVALID_BOOL) {
            return boolConstant5;
        }
        if (boolConstant2 != TriState.INVALID_BOOL || boolConstant3 != TriState.INVALID_BOOL || boolConstant4 != TriState.INVALID_BOOL) {
            return (((boolConstant2 == TriState.TRUE ? 1 : 0) ^ (boolConstant3 == TriState.TRUE ? 1 : 0)) ^ (boolConstant4 == TriState.TRUE ? 1 : 0)) != 0 ? TriState.TRUE : TriState.FALSE;
        }
        return boolConstant;
    }

    /**
     * Writes strikethrough, not a caps field, and sets bit 2048.
     */
    public final void setAllCapsFlag(boolean z) {
        this.flags = (char) (this.flags | 2048);
        this.strikethrough = z;
    }

    /**
     * Returns the shadow of the nearest level that has one, without retaining it; that level keeps
     * ownership.
     */
    public final RunProperties4 getShadow() {
        boolean evaluateBool = super.evaluateBool(true);
        RunProperties4 shadowFlag = getShadowFlag(true);
        super.evaluateBool(evaluateBool);
        return shadowFlag;
    }

    /**
     * With bit 4096 set this level's shadow is returned, otherwise the first non-null shadow from
     * further levels.
     */
    private RunProperties4 getShadowFlag(boolean z) {
        RunProperties4 borderSide2 = null;
        if ((this.flags & 4096) != 0) {
            return this.shadow;
        }
        ValueResolver createResolver = createResolver(z, true);
        CharacterStyle characterStyle = createResolver.getResult();
        while (characterStyle != null && (borderSide2 = characterStyle.getShadowFlag(false)) == null) {
            characterStyle = createResolver.getResult();
        }
        createResolver.release();
        return borderSide2;
    }

    /**
     * Releases the old shadow, sets or clears bit 4096 to match whether the new one is null, then
     * retains the new one.
     */
    public final void setShadowRef(RunProperties4 borderSide2) {
        RunProperties4 borderSide22 = this.shadow;
        if (borderSide22 != null && borderSide22 != null) {
            borderSide22.release();
            this.shadow = null;
        }
        if (borderSide2 != null) {
            this.flags = (char) (this.flags | 4096);
        } else {
            this.flags = (char) (this.flags & (-4097));
        }
        this.shadow = borderSide2 == null ? null : (RunProperties4) borderSide2.retain();
    }

    /**
     * Creates a shadow parented to this level on first use and sets bit 4096; readFrom relies on
     * this before filling it.
     */
    private RunProperties4 ensureShadow() {
        if (this.shadow == null) {
            this.flags = (char) (this.flags | 4096);
            this.shadow = new RunProperties4(this);
        }
        return this.shadow;
    }

    /**
     * Merges the source into this level through the setters. With z every property is copied;
     * without it only those whose source bit is set are copied. Shadow, outline, fill, vanish and
     * underlineColor are not touched.
     */
    public final void copyFrom(CharacterStyle characterStyle, boolean z) {
        if (characterStyle != null) {
            char flags = characterStyle.getFlags();
            // Going through the setters sets this level's bit for each copied property, so copied
            // values override further levels afterwards.
            if (z || (flags & 1) != 0) {
                setItalic(characterStyle.italic);
            }
            if (z || (flags & 2) != 0) {
                setBold(characterStyle.bold);
            }
            if (z || (flags & 4) != 0) {
                setUnderline(characterStyle.underline);
            }
            if (z || (flags & '\b') != 0) {
                // Copies the source's derived fill colour; setColor may also copy it into the text
                // colour while color.flag is true.
                setColor(characterStyle.getFillColorValue());
            }
            if (z || (flags & 16) != 0) {
                setBackgroundValue(characterStyle.backgroundColor);
            }
            if (z || (flags & ' ') != 0) {
                // Passes only the source's raw size, so this level's own scale applies. A source
                // size of 12 with this scale 2 stores size 6, giving a product of 12.
                setRelativeSize(characterStyle.fontSize);
            }
            // Inheritance is copied as the flag itself; only when neither flag is set is the font
            // reference shared, with setFontRef retaining it.
            if (z || (flags & '@') != 0) {
                if (characterStyle.inheritPrimary) {
                    setInheritPrimary(true);
                } else if (characterStyle.inheritSecondary) {
                    setInheritSecondary(true);
                } else {
                    setFontRef(characterStyle.font);
                }
            }
            if (z || (flags & 128) != 0) {
                // Uses the raw booleans, with single taking precedence.
                setUnderlineKind(characterStyle.getUnderlineKind());
            }
            if (z || (flags & 256) != 0) {
                // setBaselineOffset sets a position from the offset's sign, so the copied position
                // is set after it.
                setBaselineOffset(characterStyle.getBaselineOffset());
                setBaseline(characterStyle.getScriptPosition());
            }
            // With z, clearFlag copies the source's follow flag: true clears bit 512 so the colour
            // follows the fill, and false keeps it as this level's own.
            if (z || (flags & 512) != 0) {
                setColorInt(characterStyle.color.value);
                if (z) {
                    clearFlag(characterStyle.color.flag);
                }
            }
            if (z || (flags & 1024) != 0) {
                // The caps kind comes from the source's raw booleans, small caps first.
                setCapsKind(characterStyle.getCapsKindDirect());
            }
            if (z || (flags & 2048) != 0) {
                setAllCapsFlag(characterStyle.strikethrough);
                return;
            }
            return;
        }
        // A null source changes nothing unless z is set. With z, fixed values are written.
        // setRelativeSize(11.0) yields a product of 11 under the current scale, and
        // setColorInt(255) after setColor(255) leaves bit 512 set.
        if (z) {
            setItalic(false);
            setBold(false);
            setUnderlineFlag(false);
            setColor(255);
            setBackgroundValue(-256);
            setRelativeSize(11.0d);
            setFontRef(null);
            setUnderlineSingle(false);
            setBaseline(ScriptPosition._dsss_normal);
            setBaselineOffset(0.0d);
            setColorInt(255);
            setCapsKind(CaseType._dcs_normal);
            setAllCapsFlag(false);
        }
    }

    @Override
    public final ShapeWrapper getParentWrapper() {
        // Builds a new level on this level's child and copies every setting into it; the new
        // object belongs to the caller.
        CharacterStyle characterStyle = new CharacterStyle(this.child);
        copyTo(characterStyle);
        return characterStyle;
    }

    @Override
    public final void copyTo(ShapeWrapper shapeWrapper) {
        // The argument must be a CharacterStyle, because of the cast below; the superclass part is
        // copied first.
        super.copyTo(shapeWrapper);
        ((CharacterStyle) shapeWrapper).copyFrom(this);
    }

    @Override
    public final int getRecordSize(LinkedSource linkedSource) {
        int recordSize = super.getRecordSize(linkedSource);
        // The fixed part is 1+1+2+5+1+1+1+4+4+8+8 = 36 bytes before the font string, plus four
        // one-byte fields after it and, after the shadow, the vanish byte and the four-byte
        // underline colour: 45 plus the encoded font. The 5 must match what color.write emits and
        // the 15 what the shadow writes. writeTo and readFrom use the same field order.
        int i = recordSize + 1 + 1 + 2 + 5 + 1 + 1 + 1 + 4 + 4 + 8 + 8 + CurrencySymbols.encodedSize(this.font) + 1 + 1 + 1 + 1 + 1 + 4;
        if (this.shadow != null) {
            i += 15;
        }
        return i;
    }

    /**
     * Reads the fields in the order writeTo wrote them, advancing intHolder.value past each one.
     * Multi-byte integers are little-endian: bytes 78 56 34 12 give 0x12345678.
     */
    @Override
    public final void readFrom(byte[] bArr, IntHolder intHolder, LinkedSource linkedSource) {
        super.readFrom(bArr, intHolder, linkedSource);
        this.italic = bArr[intHolder.value] != 0;
        if (intHolder != null) {
            intHolder.value++;
        }
        this.bold = bArr[intHolder.value] != 0;
        if (intHolder != null) {
            intHolder.value++;
        }
        // Two bytes form the underline code, low byte first: 01 00 gives code 1.
        this.underline = UnderlineStyle.fromCode((char) (((bArr[intHolder.value + 1] & 255) << 8) + (bArr[intHolder.value] & 255)));
        if (intHolder != null) {
            intHolder.value += 2;
        }
        // The colour record is read at the cursor, and the reads that follow rely on it having
        // moved the cursor past it.
        this.color.read(bArr, intHolder);
        this.singleUnderline = bArr[intHolder.value] != 0;
        if (intHolder != null) {
            intHolder.value++;
        }
        this.doubleUnderline = bArr[intHolder.value] != 0;
        if (intHolder != null) {
            intHolder.value++;
        }
        this.baseline = ScriptPosition.fromValue(bArr[intHolder.value]);
        if (intHolder != null) {
            intHolder.value++;
        }
        // The fill colour is read here but applied only when bit 8 is set in the flags that
        // super.readFrom restored. Because color was read first, its follow flag decides whether
        // setColor also copies the value into the text colour.
        int i = ((bArr[intHolder.value + 3] & 255) << 24) + (bArr[intHolder.value] & 255) + ((bArr[intHolder.value + 1] & 255) << 8) + ((bArr[intHolder.value + 2] & 255) << 16);
        if (intHolder != null) {
            intHolder.value += 4;
        }
        if ((this.flags & '\b') != 0) {
            setColor(i);
        }
        this.backgroundColor = ((bArr[intHolder.value + 3] & 255) << 24) + (bArr[intHolder.value] & 255) + ((bArr[intHolder.value + 1] & 255) << 8) + ((bArr[intHolder.value + 2] & 255) << 16);
        if (intHolder != null) {
            intHolder.value += 4;
        }
        // Size and scale are stored as little-endian IEEE doubles, eight bytes each.
        this.fontSize = ByteBuffer.wrap(bArr, intHolder.value, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
        if (intHolder != null) {
            intHolder.value += 8;
        }
        this.fontScale = ByteBuffer.wrap(bArr, intHolder.value, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
        if (intHolder != null) {
            intHolder.value += 8;
        }
        ObjectHolder4 attrHolder = new ObjectHolder4();
        // The string is read into a holder. The previous font is released, and detach hands the
        // new object to this level.
        CurrencySymbols.readStringBytes(bArr, intHolder, attrHolder);
        TextBuffer3 textBuffer3 = this.font;
        if (textBuffer3 != null) {
            textBuffer3.release();
            this.font = null;
        }
        this.font = (TextBuffer3) attrHolder.detach();
        this.smallCaps = bArr[intHolder.value] != 0;
        if (intHolder != null) {
            intHolder.value++;
        }
        this.allCaps = bArr[intHolder.value] != 0;
        if (intHolder != null) {
            intHolder.value++;
        }
        this.strikethrough = bArr[intHolder.value] != 0;
        if (intHolder != null) {
            intHolder.value++;
        }
        // A presence byte announces a shadow record; without it no shadow bytes follow.
        boolean z = bArr[intHolder.value] != 0;
        if (intHolder != null) {
            intHolder.value++;
        }
        if (z) {
            // ensureShadow creates the shadow and sets bit 4096 when none exists, then the shadow
            // reads its own bytes.
            this.shadow = ensureShadow();
            this.shadow.readFrom(bArr, intHolder);
        }
        // The vanish byte is the TriState's ordinal, as writeTo stores it.
        this.vanish = TriState.values()[bArr[intHolder.value]];
        if (intHolder != null) {
            intHolder.value++;
        }
        // The underline colour is read as a little-endian int, as writeTo stores it.
        this.underlineColor = ((bArr[intHolder.value + 3] & 255) << 24) + (bArr[intHolder.value] & 255) + ((bArr[intHolder.value + 1] & 255) << 8) + ((bArr[intHolder.value + 2] & 255) << 16);
        if (intHolder != null) {
            intHolder.value += 4;
        }
    }

    @Override
    public final void writeTo(byte[] bArr, IntHolder intHolder, LinkedSource linkedSource) {
        // The caller must supply a buffer sized by getRecordSize from the cursor onward; each
        // field is written at intHolder.value, which then advances.
        super.writeTo(bArr, intHolder, linkedSource);
        bArr[intHolder.value] = this.italic ? (byte) 1 : (byte) 0;
        if (intHolder != null) {
            intHolder.value++;
        }
        bArr[intHolder.value] = this.bold ? (byte) 1 : (byte) 0;
        if (intHolder != null) {
            intHolder.value++;
        }
        // The underline code is written as two bytes, low byte first, matching readFrom.
        bArr[intHolder.value] = (byte) (short) this.underline.code;
        bArr[intHolder.value + 1] = (byte) (((short) this.underline.code >>> 8) & 255);
        if (intHolder != null) {
            intHolder.value += 2;
        }
        this.color.write(bArr, intHolder);
        bArr[intHolder.value] = this.singleUnderline ? (byte) 1 : (byte) 0;
        if (intHolder != null) {
            intHolder.value++;
        }
        bArr[intHolder.value] = this.doubleUnderline ? (byte) 1 : (byte) 0;
        if (intHolder != null) {
            intHolder.value++;
        }
        bArr[intHolder.value] = (byte) this.baseline.value;
        if (intHolder != null) {
            intHolder.value++;
        }
        // The fill colour is derived from the fill object and written low byte first: 0x11223344
        // becomes 44 33 22 11.
        bArr[intHolder.value] = (byte) getFillColorValue();
        bArr[intHolder.value + 1] = (byte) ((getFillColorValue() >>> 8) & 255);
        bArr[intHolder.value + 2] = (byte) ((getFillColorValue() >>> 16) & 255);
        // The arithmetic shift keeps sign bits, but the byte cast keeps only the low eight bits,
        // so the stored byte is still the top byte of the value.
        bArr[intHolder.value + 3] = (byte) ((getFillColorValue() & (-16777216)) >> 24);
        if (intHolder != null) {
            intHolder.value += 4;
        }
        bArr[intHolder.value] = (byte) this.backgroundColor;
        bArr[intHolder.value + 1] = (byte) ((this.backgroundColor >>> 8) & 255);
        bArr[intHolder.value + 2] = (byte) ((this.backgroundColor >>> 16) & 255);
        bArr[intHolder.value + 3] = (byte) ((this.backgroundColor & (-16777216)) >> 24);
        if (intHolder != null) {
            intHolder.value += 4;
        }
        ByteBuffer.wrap(bArr, intHolder.value, 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(this.fontSize);
        if (intHolder != null) {
            intHolder.value += 8;
        }
        ByteBuffer.wrap(bArr, intHolder.value, 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(this.fontScale);
        if (intHolder != null) {
            intHolder.value += 8;
        }
        // Writes the font string, which readFrom later restores in the same position.
        CurrencySymbols.writeStringBytes(bArr, intHolder, this.font);
        bArr[intHolder.value] = this.smallCaps ? (byte) 1 : (byte) 0;
        if (intHolder != null) {
            intHolder.value++;
        }
        bArr[intHolder.value] = this.allCaps ? (byte) 1 : (byte) 0;
        if (intHolder != null) {
            intHolder.value++;
        }
        bArr[intHolder.value] = this.strikethrough ? (byte) 1 : (byte) 0;
        if (intHolder != null) {
            intHolder.value++;
        }
        // The presence byte lets readFrom know whether shadow bytes follow.
        bArr[intHolder.value] = this.shadow != null ? (byte) 1 : (byte) 0;
        if (intHolder != null) {
            intHolder.value++;
        }
        RunProperties4 borderSide2 = this.shadow;
        if (borderSide2 != null) {
            borderSide2.writeTo(bArr, intHolder);
        }
        // vanish is stored as its ordinal in one byte.
        bArr[intHolder.value] = (byte) this.vanish.ordinal();
        if (intHolder != null) {
            intHolder.value++;
        }
        bArr[intHolder.value] = (byte) this.underlineColor;
        bArr[intHolder.value + 1] = (byte) ((this.underlineColor >>> 8) & 255);
        bArr[intHolder.value + 2] = (byte) ((this.underlineColor >>> 16) & 255);
        bArr[intHolder.value + 3] = (byte) ((this.underlineColor & (-16777216)) >> 24);
        if (intHolder != null) {
            intHolder.value += 4;
        }
    }

    /**
     * Compares the raw fields of the two levels, not resolved values. The fill colour is compared
     * through getFillColorValue. Flags, vanish, underlineColor, outline and the fill object itself
     * are not compared.
     */
    public final boolean isSameStyle(CharacterStyle characterStyle) {
        boolean z = this.italic == characterStyle.italic && this.bold == characterStyle.bold && this.underline == characterStyle.underline && this.color.sameAs(characterStyle.color) && this.singleUnderline == characterStyle.singleUnderline && this.doubleUnderline == characterStyle.doubleUnderline && this.baseline == characterStyle.baseline && getFillColorValue() == characterStyle.getFillColorValue() && this.backgroundColor == characterStyle.backgroundColor && this.fontSize == characterStyle.fontSize && this.fontScale == characterStyle.fontScale;
        if (!z) {
            return false;
        }
        // If this level inherits the primary font, the other must inherit it too. If this level
        // inherits the secondary font, the other must inherit that. Otherwise the two fonts are
        // compared with StringEqual.
        if (this.inheritPrimary ? characterStyle.inheritPrimary : !(this.inheritSecondary ? !characterStyle.inheritSecondary : !CurrencySymbols.StringEqual(this.font, characterStyle.font))) {
            // Shadows match when both are null, or when both exist and isSameAs says so; one null
            // and one present never match.
            return (this.smallCaps == characterStyle.smallCaps && this.allCaps == characterStyle.allCaps && this.strikethrough == characterStyle.strikethrough && (this.shadow == null || characterStyle.shadow != null) && ((this.shadow != null || characterStyle.shadow == null) && (this.shadow == null || characterStyle.shadow == null || this.shadow.isSameAs(characterStyle.shadow)))) ? z : false;
        }
        return false;
    }

    /**
     * Returns the nearest outline without retaining it; the level that holds it keeps ownership.
     */
    public final StrokeStyle getOutline() {
        boolean evaluateBool = super.evaluateBool(true);
        StrokeStyle outlineFlag = getOutlineFlag(true);
        super.evaluateBool(evaluateBool);
        return outlineFlag;
    }

    /**
     * With bit 16384 set this level's outline is returned, otherwise the first non-null outline
     * from further levels.
     */
    private StrokeStyle getOutlineFlag(boolean z) {
        StrokeStyle strokeStyle = null;
        if ((this.flags & 16384) != 0) {
            return this.outline;
        }
        ValueResolver createResolver = createResolver(z, true);
        CharacterStyle characterStyle = createResolver.getResult();
        while (characterStyle != null && (strokeStyle = characterStyle.getOutlineFlag(false)) == null) {
            characterStyle = createResolver.getResult();
        }
        createResolver.release();
        return strokeStyle;
    }

    /**
     * Creates an outline parented to this level on first use and sets bit 16384.
     */
    public final StrokeStyle ensureOutline() {
        if (this.outline == null) {
            this.flags = (char) (this.flags | 16384);
            this.outline = new StrokeStyle(this);
        }
        return this.outline;
    }

    /**
     * Releases the old outline, sets or clears bit 16384 to match whether the new one is null, and
     * retains the new one.
     */
    private void setOutline(StrokeStyle strokeStyle) {
        StrokeStyle strokeStyle2 = this.outline;
        if (strokeStyle2 != null && strokeStyle2 != null) {
            strokeStyle2.release();
            this.outline = null;
        }
        if (strokeStyle != null) {
            this.flags = (char) (this.flags | 16384);
        } else {
            this.flags = (char) (this.flags & (-16385));
        }
        this.outline = strokeStyle == null ? null : (StrokeStyle) strokeStyle.retain();
    }

    /**
     * Returns the nearest fill without retaining it.
     */
    public final FillFormat getFill() {
        boolean evaluateBool = super.evaluateBool(true);
        FillFormat fillFlag = getFillFlag(true);
        super.evaluateBool(evaluateBool);
        return fillFlag;
    }

    /**
     * With bit 8192 set this level's fill is returned, otherwise the first non-null fill from
     * further levels.
     */
    private FillFormat getFillFlag(boolean z) {
        FillFormat fillFormat = null;
        if ((this.flags & 8192) != 0) {
            return this.fill;
        }
        ValueResolver createResolver = createResolver(z, true);
        CharacterStyle characterStyle = createResolver.getResult();
        while (characterStyle != null && (fillFormat = characterStyle.getFillFlag(false)) == null) {
            characterStyle = createResolver.getResult();
        }
        createResolver.release();
        return fillFormat;
    }

    /**
     * Creates a fill parented to this level on first use and sets bit 8192; setColor relies on
     * this.
     */
    public final FillFormat ensureFill() {
        if (this.fill == null) {
            this.flags = (char) (this.flags | 8192);
            this.fill = new FillFormat(this);
        }
        return this.fill;
    }

    /**
     * Releases the old fill, sets or clears bit 8192 to match whether the new one is null, and
     * retains the new one.
     */
    private void setFill(FillFormat fillFormat) {
        FillFormat fillFormat2 = this.fill;
        if (fillFormat2 != null && fillFormat2 != null) {
            fillFormat2.release();
            this.fill = null;
        }
        if (fillFormat != null) {
            this.flags = (char) (this.flags | 8192);
        } else {
            this.flags = (char) (this.flags & (-8193));
        }
        this.fill = fillFormat == null ? null : (FillFormat) fillFormat.retain();
    }

    /**
     * Builds the resolver every lookup above walks. Each caller releases it once the walk ends.
     */
    public ValueResolver createResolver(boolean z, boolean z2) {
        return new ValueResolver(this, z, z2);
    }
}

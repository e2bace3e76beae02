/*
 * Wraps one paragraph's w:pPr node. load walks its children once (run through ensureLoaded) and
 * caches each recognised value's text and, for most, its node. Getters read that cache. Setters
 * update the cache and the XML together: ensureProperties creates pPr when needed, a child is
 * created on first use, and a child is removed once it no longer carries a value. Text values are
 * reference counted: a field holds the text from the attribute holder in load or its own retain in
 * a setter, and releaseMembers gives them back. Numbering and section properties are also built on
 * first request; borders and shading are searched in the XML when asked.
 */
package app.sheet;

public final class ParagraphProperties2 extends ParagraphProperties {
    /**
     * Set by load when it meets w:numPr, otherwise created empty by ensureNumbering on the first
     * getNumbering.
     */
    private NumberingProperties numbering = null;
    /**
     * The w:rPr child, found by load or created by applyRunProperties.
     */
    private XmlNode runProperties = null;
    /**
     * The w:vanish child of w:rPr, read by isVanish.
     */
    private XmlNode vanish = null;
    private XmlNode justificationElement = null;
    private TextBuffer3 justification = null;
    private XmlNode outlineLevelElement = null;
    private TextBuffer3 outlineLevel = null;
    /**
     * Single w:spacing node shared by before, after, line and lineRule. The setters remove it only
     * when its last attribute has gone.
     */
    private XmlNode spacingElement = null;
    private TextBuffer3 spacingBefore = null;
    private TextBuffer3 spacingAfter = null;
    private TextBuffer3 spacingLine = null;
    private TextBuffer3 spacingLineRule = null;
    /**
     * The eight toggles use _invalid_bool for an absent element. load stores _true or _false from
     * readToggle.
     */
    private TriState contextualSpacing = TriState._invalid_bool;
    private TriState keepNext = TriState._invalid_bool;
    private TriState pageBreakBefore = TriState._invalid_bool;
    private TriState keepLines = TriState._invalid_bool;
    private TriState widowControl = TriState._invalid_bool;
    private TriState suppressLineNumbers = TriState._invalid_bool;
    private TriState suppressAutoHyphens = TriState._invalid_bool;
    private TriState snapToGrid = TriState._invalid_bool;
    private XmlNode tabs = null;
    private SectionProperties sectionProps = null;
    /**
     * Cached by readBorders the first time a w:pBdr is found.
     */
    private XmlNode borders = null;
    /**
     * Set by readShading; once it is non-null, readShading stops reading.
     */
    private XmlNode shading = null;
    private TextBuffer3 cnfStyle = null;
    private TextBuffer3 runStyle = null;
    private FrameProperties framePr = null;

    public ParagraphProperties2(Paragraph target) {
        super(target);
        this.numbering = null;
        this.runProperties = null;
        this.vanish = null;
        this.justificationElement = null;
        this.justification = null;
        this.outlineLevelElement = null;
        this.outlineLevel = null;
        this.spacingElement = null;
        this.spacingBefore = null;
        this.spacingAfter = null;
        this.spacingLine = null;
        this.spacingLineRule = null;
        this.contextualSpacing = TriState._invalid_bool;
        this.keepNext = TriState._invalid_bool;
        this.pageBreakBefore = TriState._invalid_bool;
        this.keepLines = TriState._invalid_bool;
        this.widowControl = TriState._invalid_bool;
        this.suppressLineNumbers = TriState._invalid_bool;
        this.suppressAutoHyphens = TriState._invalid_bool;
        this.snapToGrid = TriState._invalid_bool;
        this.tabs = null;
        this.sectionProps = null;
        this.borders = null;
        this.shading = null;
        this.cnfStyle = null;
        this.runStyle = null;
        this.framePr = null;
    }

    /**
     * Releases only the text values and owned helper objects. XmlNode fields point into the
     * properties tree and are not released here. Each field is nulled after release, so a repeated
     * call releases nothing twice.
     */
    @Override
    public final void releaseMembers() {
        if (this.justification != null) {
            this.justification.release();
            this.justification = null;
        }
        if (this.outlineLevel != null) {
            this.outlineLevel.release();
            this.outlineLevel = null;
        }
        if (this.numbering != null) {
            this.numbering.release();
            this.numbering = null;
        }
        if (this.spacingBefore != null) {
            this.spacingBefore.release();
            this.spacingBefore = null;
        }
        if (this.spacingAfter != null) {
            this.spacingAfter.release();
            this.spacingAfter = null;
        }
        if (this.spacingLine != null) {
            this.spacingLine.release();
            this.spacingLine = null;
        }
        if (this.spacingLineRule != null) {
            this.spacingLineRule.release();
            this.spacingLineRule = null;
        }
        if (this.sectionProps != null) {
            this.sectionProps.release();
            this.sectionProps = null;
        }
        if (this.cnfStyle != null) {
            this.cnfStyle.release();
            this.cnfStyle = null;
        }
        if (this.runStyle != null) {
            this.runStyle.release();
            this.runStyle = null;
        }
        if (this.framePr != null) {
            this.framePr.release();
            this.framePr = null;
        }
    }

    @Override
    public final void load() {
        // Without a pPr node nothing is read, and every cached field keeps its default.
        if (this.properties != null) {
            TextBuffer3 ns = createValue();
            ObjectList objectList = this.properties.children;
            // One holder serves every attribute read. The text each takeText returns is kept in a
            // field and released later by releaseMembers.
            ObjectHolder4 holder = new ObjectHolder4();
            int count = CurrencySymbols.sizeOrZero(objectList);
            // Children are matched in document order, so when an element repeats, the later one's
            // values overwrite the earlier ones.
            for (int index = 0; index < count; index++) {
                XmlNode xmlElem = (XmlNode) CurrencySymbols.itemAtRaw(objectList, index);
                // Each child is cast to ShapeProps for the match; a child of another type would
                // throw ClassCastException.
                if (((ShapeProps) xmlElem).matchesQualified(ns, "pStyle")) {
                    xmlElem.readAttribute(ns, "val", holder);
                    // styleName and styleChild, like the indent fields below, are inherited from
                    // ParagraphProperties.
                    this.styleName = holder.takeText();
                    styleChild = xmlElem;
                } else if (((ShapeProps) xmlElem).matchesQualified(ns, "jc")) {
                    xmlElem.readAttribute(ns, "val", holder);
                    this.justification = holder.takeText();
                    this.justificationElement = xmlElem;
                } else if (((ShapeProps) xmlElem).matchesQualified(ns, "outlineLvl")) {
                    xmlElem.readAttribute(ns, "val", holder);
                    this.outlineLevel = holder.takeText();
                    this.outlineLevelElement = xmlElem;
                } else if (((ShapeProps) xmlElem).matchesQualified(ns, "ind")) {
                    // Only hanging and firstLine are used in this class, by getFirstLineIndent,
                    // which gives hanging priority.
                    xmlElem.readAttribute(ns, "hanging", holder);
                    hanging = holder.takeText();
                    xmlElem.readAttribute(ns, "firstLine", holder);
                    firstLine = holder.takeText();
                    xmlElem.readAttribute(ns, "left", holder);
                    left = holder.takeText();
                    xmlElem.readAttribute(ns, "right", holder);
                    this.right = holder.takeText();
                    indentChild = xmlElem;
                } else if (((ShapeProps) xmlElem).matchesQualified(ns, "spacing")) {
                    // The node is kept with its four values, so the spacing setters can edit or
                    // drop single attributes on it.
                    xmlElem.readAttribute(ns, "before", holder);
                    this.spacingBefore = holder.takeText();
                    xmlElem.readAttribute(ns, "after", holder);
                    this.spacingAfter = holder.takeText();
                    xmlElem.readAttribute(ns, "line", holder);
                    this.spacingLine = holder.takeText();
                    xmlElem.readAttribute(ns, "lineRule", holder);
                    this.spacingLineRule = holder.takeText();
                    this.spacingElement = xmlElem;
                } else if (((ShapeProps) xmlElem).matchesQualified(ns, "contextualSpacing")) {
                    // A bare element such as <w:contextualSpacing/> reads as _true; only an
                    // explicit false-like w:val gives _false.
                    this.contextualSpacing = readToggle(ns, xmlElem) ? TriState._true : TriState._false;
                } else if (((ShapeProps) xmlElem).matchesQualified(ns, "keepNext")) {
                    this.keepNext = readToggle(ns, xmlElem) ? TriState._true : TriState._false;
                } else if (((ShapeProps) xmlElem).matchesQualified(ns, "pageBreakBefore")) {
                    this.pageBreakBefore = readToggle(ns, xmlElem) ? TriState._true : TriState._false;
                } else if (((ShapeProps) xmlElem).matchesQualified(ns, "keepLines")) {
                    this.keepLines = readToggle(ns, xmlElem) ? TriState._true : TriState._false;
                } else if (((ShapeProps) xmlElem).matchesQualified(ns, "widowControl")) {
                    this.widowControl = readToggle(ns, xmlElem) ? TriState._true : TriState._false;
                } else if (((ShapeProps) xmlElem).matchesQualified(ns, "suppressLineNumbers")) {
                    this.suppressLineNumbers = readToggle(ns, xmlElem) ? TriState._true : TriState._false;
                } else if (((ShapeProps) xmlElem).matchesQualified(ns, "suppressAutoHyphens")) {
                    this.suppressAutoHyphens = readToggle(ns, xmlElem) ? TriState._true : TriState._false;
                } else if (((ShapeProps) xmlElem).matchesQualified(ns, "snapToGrid")) {
                    this.snapToGrid = readToggle(ns, xmlElem) ? TriState._true : TriState._false;
                } else if (((ShapeProps) xmlElem).matchesQualified(ns, "numPr")) {
                    // numbering must exist before parseNumbering runs, because that method writes
                    // the level, the numId and the node into it.
                    this.numbering = new NumberingProperties(this);
                    parseNumbering(xmlElem);
                } else if (((ShapeProps) xmlElem).matchesQualified(ns, "rPr")) {
                    // Only vanish and rStyle are kept. Without an rStyle child, runStyle keeps its
                    // earlier value.
                    this.runProperties = xmlElem;
                    this.vanish = this.runProperties.findChild(ns, "vanish", 0);
                    this.runProperties.findChild(ns, "color", 0);
                    this.runProperties.findChild(ns, "highlight", 0);
                    XmlNode rStyle = this.runProperties.findChild(ns, "rStyle", 0);
                    if (rStyle != null) {
                        rStyle.readAttribute(ns, "val", holder);
                        this.runStyle = holder.takeText();
                    }
                } else if (((ShapeProps) xmlElem).matchesQualified(ns, "sectPr")) {
                    // properties is set before ensureLoaded, so the section's load reads this
                    // sectPr. A fresh object is not yet loaded, so false still loads it.
                    this.sectionProps = new SectionProperties(this);
                    this.sectionProps.properties = xmlElem;
                    this.sectionProps.ensureLoaded(false);
                } else if (((ShapeProps) xmlElem).matchesQualified(ns, "tabs")) {
                    this.tabs = xmlElem;
                } else if (((ShapeProps) xmlElem).matchesQualified(ns, "bidi")) {
                    // bidiElement is declared in PropertiesBase, whose getBidi and setBidi use it.
                    this.bidiElement = xmlElem;
                } else if (((ShapeProps) xmlElem).matchesQualified(ns, "cnfStyle")) {
                    xmlElem.readAttribute(ns, "val", holder);
                    this.cnfStyle = holder.takeText();
                } else if (((ShapeProps) xmlElem).matchesQualified(ns, "framePr")) {
                    this.framePr = new FrameProperties(this);
                    this.framePr.readFrameProperties(xmlElem);
                }
            }
            // Released once, after the loop, since every read shares it.
            holder.release();
        }
    }

    /**
     * Returns false when rPr has no vanish and true for a bare <w:vanish/>. With a w:val, isTrue
     * decides. The prefix and attribute texts obtained here are released before returning.
     */
    public final boolean isVanish() {
        boolean res = false;
        if (this.vanish != null) {
            TextBuffer3 ns = this.vanish.prefix();
            TextBuffer3 attr = this.vanish.getAttribute(ns, "val");
            if (attr != null) {
                res = ChartPartConverter.isTrue(attr);
                if (attr != null) {
                    attr.release();
                }
            } else {
                res = true;
            }
            if (ns != null) {
                ns.release();
            }
        }
        return res;
    }

    public final TextBuffer3 getJustification() {
        return this.justification;
    }

    public final void setJustification(TextBuffer3 value) {
        if (this.justification != null) {
            this.justification.release();
            this.justification = null;
        }
        // The field takes its own retain, so the caller keeps and releases its own reference.
        this.justification = value == null ? null : (TextBuffer3) value.retain();
        if (value != null) {
            TextBuffer3 ns = createValue();
            // Guarantees a pPr node before the jc child is created under it.
            ensureProperties();
            if (this.justificationElement == null) {
                this.justificationElement = createChild(ns, "jc");
            }
            this.justificationElement.setAttribute(ns, "val", value);
        } else if (this.justificationElement != null) {
            this.properties.removeChild(this.justificationElement);
            this.justificationElement = null;
        }
    }

    /**
     * The w:val of w:outlineLvl as written (0 to 9), or null when the paragraph has none.
     */
    public final TextBuffer3 getOutlineLevel() {
        return this.outlineLevel;
    }

    /**
     * Same scheme as setJustification, for w:outlineLvl.
     */
    public final void setOutlineLevel(TextBuffer3 value) {
        if (this.outlineLevel != null) {
            this.outlineLevel.release();
            this.outlineLevel = null;
        }
        this.outlineLevel = value == null ? null : (TextBuffer3) value.retain();
        if (value != null) {
            TextBuffer3 ns = createValue();
            ensureProperties();
            if (this.outlineLevelElement == null) {
                this.outlineLevelElement = createChild(ns, "outlineLvl");
            }
            this.outlineLevelElement.setAttribute(ns, "val", value);
        } else if (this.outlineLevelElement != null) {
            this.properties.removeChild(this.outlineLevelElement);
            this.outlineLevelElement = null;
        }
    }

    public final TextBuffer3 getSpacingBefore() {
        return this.spacingBefore;
    }

    /**
     * Sets result only when a value exists and otherwise leaves it untouched, unlike
     * getSpacingLineTwips, which clears it first. The int is cast to short, so 40000 would come
     * back as -25536.
     */
    public final short getSpacingBeforeTwips(BoolFlag result) {
        short retval = 0;
        if (this.spacingBefore != null) {
            retval = (short) this.spacingBefore.toInt();
            result.value = true;
        }
        return retval;
    }

    public final void setSpacingBefore(TextBuffer3 value) {
        if (this.spacingBefore != null) {
            this.spacingBefore.release();
            this.spacingBefore = null;
        }
        this.spacingBefore = value == null ? null : (TextBuffer3) value.retain();
        TextBuffer3 ns = createValue();
        if (value != null) {
            ensureProperties();
            if (this.spacingElement == null) {
                this.spacingElement = createChild(ns, "spacing");
            }
            this.spacingElement.setAttribute(ns, "before", value);
        } else if (this.spacingElement != null) {
            // Only before is removed. The shared element is dropped once no attribute remains, so
            // after, line and lineRule stay.
            this.spacingElement.removeAttribute(ns, "before");
            if (CurrencySymbols.sizeOrZero(this.spacingElement.attributes) == 0) {
                this.properties.removeChild(this.spacingElement);
                this.spacingElement = null;
            }
        }
    }

    public final TextBuffer3 getSpacingAfter() {
        return this.spacingAfter;
    }

    public final short getSpacingAfterTwips(BoolFlag result) {
        short retval = 0;
        if (this.spacingAfter != null) {
            retval = (short) this.spacingAfter.toInt();
            result.value = true;
        }
        return retval;
    }

    /**
     * Same scheme as setSpacingBefore, for the after attribute.
     */
    public final void setSpacingAfter(TextBuffer3 value) {
        if (this.spacingAfter != null) {
            this.spacingAfter.release();
            this.spacingAfter = null;
        }
        this.spacingAfter = value == null ? null : (TextBuffer3) value.retain();
        TextBuffer3 ns = createValue();
        if (value != null) {
            ensureProperties();
            if (this.spacingElement == null) {
                this.spacingElement = createChild(ns, "spacing");
            }
            this.spacingElement.setAttribute(ns, "after", value);
        } else if (this.spacingElement != null) {
            this.spacingElement.removeAttribute(ns, "after");
            if (CurrencySymbols.sizeOrZero(this.spacingElement.attributes) == 0) {
                this.properties.removeChild(this.spacingElement);
                this.spacingElement = null;
            }
        }
    }

    public final TextBuffer3 getSpacingLine() {
        return this.spacingLine;
    }

    /**
     * Returns the full int, without the short cast of the before and after getters.
     */
    public final int getSpacingLineTwips(BoolFlag result) {
        result.value = false;
        int retval = 0;
        if (this.spacingLine != null) {
            retval = this.spacingLine.toInt();
            result.value = true;
        }
        return retval;
    }

    public final TextBuffer3 getSpacingLineRule() {
        return this.spacingLineRule;
    }

    /**
     * result turns true whenever a lineRule text exists. "exact" returns EXACT; a text outside the
     * three values returns UNSET with result still true.
     */
    public final int getLineRuleKind(BoolFlag result) {
        result.value = false;
        int retval = LineRuleKind.UNSET;
        if (this.spacingLineRule != null) {
            result.value = true;
            if (CurrencySymbols.isEqualToString(this.spacingLineRule, "auto")) {
                retval = LineRuleKind.AUTO;
            } else if (CurrencySymbols.isEqualToString(this.spacingLineRule, "exact")) {
                retval = LineRuleKind.EXACT;
            } else if (CurrencySymbols.isEqualToString(this.spacingLineRule, "atLeast")) {
                retval = LineRuleKind.AT_LEAST;
            }
        }
        return retval;
    }

    public final FrameProperties getFramePr() {
        return this.framePr;
    }

    /**
     * result tells whether the element was present. The return is true only for _true, so an
     * absent element and an explicit off both return false, and only result tells them apart. The
     * other is* toggle getters work the same way.
     */
    public final boolean isContextualSpacing(BoolFlag result) {
        result.value = this.contextualSpacing != TriState._invalid_bool;
        return this.contextualSpacing == TriState._true;
    }

    public final boolean isKeepNext(BoolFlag result) {
        result.value = this.keepNext != TriState._invalid_bool;
        return this.keepNext == TriState._true;
    }

    /**
     * Gives the raw tri-state, so a caller can see absent as a third value.
     */
    public final TriState getKeepNext() {
        return this.keepNext;
    }

    public final boolean isPageBreakBefore(BoolFlag result) {
        result.value = this.pageBreakBefore != TriState._invalid_bool;
        return this.pageBreakBefore == TriState._true;
    }

    public final boolean isKeepLines(BoolFlag result) {
        result.value = this.keepLines != TriState._invalid_bool;
        return this.keepLines == TriState._true;
    }

    public final boolean isWidowControl(BoolFlag result) {
        result.value = this.widowControl != TriState._invalid_bool;
        return this.widowControl == TriState._true;
    }

    public final boolean isSuppressLineNumbers(BoolFlag result) {
        result.value = this.suppressLineNumbers != TriState._invalid_bool;
        return this.suppressLineNumbers == TriState._true;
    }

    public final boolean isSuppressAutoHyphens(BoolFlag result) {
        result.value = this.suppressAutoHyphens != TriState._invalid_bool;
        return this.suppressAutoHyphens == TriState._true;
    }

    public final boolean isSnapToGrid(BoolFlag result) {
        result.value = this.snapToGrid != TriState._invalid_bool;
        return this.snapToGrid == TriState._true;
    }

    /**
     * Replaces both the line and the lineRule value. The spacing node is created when either is
     * given and dropped once it has no attributes left. For example, (null, null) on a node
     * holding only line and lineRule removes line, keeps the node because lineRule remains, then
     * removes lineRule and finally the empty node.
     */
    public final void setLineSpacing(TextBuffer3 spacing, TextBuffer3 lineRule) {
        if (this.spacingLine != null) {
            this.spacingLine.release();
            this.spacingLine = null;
        }
        if (this.spacingLineRule != null) {
            this.spacingLineRule.release();
            this.spacingLineRule = null;
        }
        // Both fields take their own retain of the texts passed in.
        this.spacingLine = spacing == null ? null : (TextBuffer3) spacing.retain();
        this.spacingLineRule = lineRule == null ? null : (TextBuffer3) lineRule.retain();
        if (spacing != null || lineRule != null) {
            ensureProperties();
            if (this.spacingElement == null) {
                this.spacingElement = createChild(createValue(), "spacing");
            }
        }
        // When spacing is non-null, the step above has just made sure spacingElement exists.
        if (spacing != null) {
            this.spacingElement.setAttribute("w:line", spacing);
        } else if (this.spacingElement != null) {
            this.spacingElement.removeAttribute("w:line");
            // With a lineRule still to write, an empty node is kept so the next step can write
            // into it.
            if (lineRule == null && CurrencySymbols.sizeOrZero(this.spacingElement.attributes) == 0) {
                this.properties.removeChild(this.spacingElement);
                this.spacingElement = null;
            }
        }
        // Without a lineRule the line step above may already have removed the spacing element.
        if (lineRule != null && this.spacingElement != null) {
            this.spacingElement.setAttribute("w:lineRule", lineRule);
        } else if (this.spacingElement != null) {
            this.spacingElement.removeAttribute("w:lineRule");
            if (CurrencySymbols.sizeOrZero(this.spacingElement.attributes) == 0) {
                this.properties.removeChild(this.spacingElement);
                this.spacingElement = null;
            }
        }
    }

    /**
     * _true writes a bare element, _false writes w:val="0", and _invalid_bool removes the element.
     * ensureProperties runs even when clearing, so clearing on a paragraph without pPr still
     * creates an empty pPr.
     */
    public final void setContextualSpacing(TriState value) {
        this.contextualSpacing = value;
        ensureProperties();
        if (value == TriState._invalid_bool) {
            this.properties.removeChild("w:contextualSpacing");
        } else {
            XmlNode contextualSpacing = this.properties.getOrAddChild("w:contextualSpacing", false, 0);
            if (value == TriState._true) {
                contextualSpacing.removeAttribute("w:val");
            } else {
                contextualSpacing.setAttribute("w:val", new TextBuffer3("0"));
            }
        }
    }

    /**
     * Same scheme as setContextualSpacing, for w:keepNext.
     */
    public final void setKeepNext(TriState value) {
        this.keepNext = value;
        ensureProperties();
        if (value == TriState._invalid_bool) {
            this.properties.removeChild("w:keepNext");
        } else {
            XmlNode keepNext = this.properties.getOrAddChild("w:keepNext", false, 0);
            if (value == TriState._true) {
                keepNext.removeAttribute("w:val");
            } else {
                keepNext.setAttribute("w:val", new TextBuffer3("0"));
            }
        }
    }

    /**
     * Same scheme as setContextualSpacing, for w:pageBreakBefore, made in the schema's order.
     */
    public final void setPageBreakBefore(TriState value) {
        this.pageBreakBefore = value;
        ensureProperties();
        // The element is removed and, unless the value is _invalid_bool, made again each time.
        // _true therefore never keeps a w:val from an earlier _false.
        this.properties.removeChild("w:pageBreakBefore");
        if (value != TriState._invalid_bool) {
            XmlNode pageBreakBefore = createChild(createValue(), "pageBreakBefore");
            if (value == TriState._false) {
                pageBreakBefore.setAttribute("w:val", new TextBuffer3("0"));
            }
        }
    }

    /**
     * Unlike the other getters, this adds a retain, so the caller owns the returned text and must
     * release it.
     */
    public final TextBuffer3 getCnfStyle() {
        return this.cnfStyle != null ? (TextBuffer3) this.cnfStyle.retain() : null;
    }

    /**
     * hanging takes priority and is negated: hanging 360 gives -360. With neither value, result is
     * false and 0 is returned. The result is cast to short.
     */
    public final short getFirstLineIndent(BoolFlag result) {
        result.value = true;
        short indent = 0;
        if (this.hanging != null) {
            indent = (short) (-this.hanging.toInt());
        } else if (this.firstLine != null) {
            indent = (short) this.firstLine.toInt();
        } else {
            result.value = false;
        }
        return indent;
    }

    @Override
    public final void ensureProperties() {
        // Creates pPr under owner.layout on first need; later calls do nothing.
        if (this.properties == null) {
            TextBuffer3 ns = createValue();
            this.properties = owner.layout.createChild(ns, "pPr", false, 0);
        }
    }

    /**
     * Never returns null. A paragraph without numPr gets an empty NumberingProperties.
     */
    public final NumberingProperties getNumbering() {
        ensureNumbering();
        return this.numbering;
    }

    /**
     * Covers the case where load met no numPr or has not run: numPr is looked up directly in the
     * current pPr.
     */
    private void ensureNumbering() {
        if (this.numbering == null) {
            this.numbering = new NumberingProperties(this);
            if (this.properties != null) {
                TextBuffer3 ns = createValue();
                XmlNode numPr = this.properties.findChild(ns, "numPr", 0);
                if (numPr != null) {
                    parseNumbering(numPr);
                }
            }
        }
    }

    /**
     * Requires this.numbering to be set. Each ilvl or numId text is passed with its node to
     * numbering, then this method's own reference is released. The numPr node is attached last.
     */
    private void parseNumbering(XmlNode numPr) {
        TextBuffer3 ns = createValue();
        ObjectList objectList = numPr.children;
        ObjectHolder4 holder = new ObjectHolder4();
        int count = CurrencySymbols.sizeOrZero(objectList);
        for (int index = 0; index < count; index++) {
            XmlNode xmlElem = (XmlNode) CurrencySymbols.itemAtRaw(objectList, index);
            if (((ShapeProps) xmlElem).matchesQualified(ns, "ilvl")) {
                xmlElem.readAttribute(ns, "val", holder);
                TextBuffer3 level = holder.takeText();
                this.numbering.setLevelRef(level, xmlElem);
                if (level != null) {
                    level.release();
                }
            } else if (((ShapeProps) xmlElem).matchesQualified(ns, "numId")) {
                xmlElem.readAttribute(ns, "val", holder);
                TextBuffer3 numIdRef = holder.takeText();
                this.numbering.setNumIdRef(numIdRef, xmlElem);
                if (numIdRef != null) {
                    numIdRef.release();
                }
            }
        }
        this.numbering.properties = numPr;
        holder.release();
    }

    public final SectionProperties getSectionProperties() {
        ensureSectionProperties();
        return this.sectionProps;
    }

    /**
     * Stores value as given: no retain is added, and the previous object is not released here.
     */
    public final void setSectionProperties(SectionProperties value) {
        this.sectionProps = value;
    }

    /**
     * When pPr exists without a sectPr, findChild's result (null in that case) becomes the
     * section's node and it still loads. Without pPr the new object is left unloaded.
     */
    public final void ensureSectionProperties() {
        if (this.sectionProps == null) {
            this.sectionProps = new SectionProperties(this);
            if (this.properties != null) {
                TextBuffer3 ns = createValue();
                this.sectionProps.properties = this.properties.findChild(ns, "sectPr", 0);
                this.sectionProps.ensureLoaded(false);
            }
        }
    }

    /**
     * Returns true when a w:pBdr exists. Each side's holder gets a loaded ShadowProperties only if
     * that side's element is present; otherwise it keeps whatever the caller put in it.
     */
    public final boolean readBorders(ObjectHolder4 top, ObjectHolder4 bottom, ObjectHolder4 left, ObjectHolder4 right, ObjectHolder4 bar, ObjectHolder4 between) {
        boolean result = false;
        if (this.properties != null) {
            TextBuffer3 ns = createValue();
            if (this.borders == null) {
                this.borders = this.properties.findChild(ns, "pBdr", 0);
            }
            if (this.borders != null) {
                XmlNode topEl = this.borders.findChild(ns, "top", 0);
                XmlNode leftEl = this.borders.findChild(ns, "left", 0);
                XmlNode bottomEl = this.borders.findChild(ns, "bottom", 0);
                XmlNode rightEl = this.borders.findChild(ns, "right", 0);
                XmlNode barEl = this.borders.findChild(ns, "bar", 0);
                XmlNode betweenEl = this.borders.findChild(ns, "between", 0);
                applyBorder(topEl, ns, top);
                applyBorder(leftEl, ns, left);
                applyBorder(bottomEl, ns, bottom);
                applyBorder(rightEl, ns, right);
                applyBorder(barEl, ns, bar);
                applyBorder(betweenEl, ns, between);
                result = true;
            }
        }
        return result;
    }

    /**
     * A missing element leaves target unchanged.
     */
    private static void applyBorder(XmlNode element, TextBuffer3 ns, ObjectHolder4 target) {
        if (element != null) {
            ShadowProperties borderStyle = new ShadowProperties(ns, element);
            borderStyle.load();
            target.value = borderStyle;
        }
    }

    // Reads the "shd" element only on the first call.
    public final boolean readShading(IntHolder pattern, IntHolder foreground, BoolFlag hasFore, BoolFlag hasBack, PatternHolder bar) {
        boolean result = false;
        // Once shading is cached, later calls return false and leave every out-parameter
        // unchanged, even though the element exists.
        if (this.properties != null && this.shading == null) {
            TextBuffer3 ns = createValue();
            this.shading = this.properties.findChild(ns, "shd", 0);
            if (this.shading != null) {
                ChartPartConverter.readColorAttrs(this.shading, pattern, foreground, hasFore, hasBack, bar);
                result = true;
            }
        }
        return result;
    }

    public final XmlNode getTabs() {
        return this.tabs;
    }

    public final void setTabs(XmlNode value) {
        this.tabs = value;
    }

    /**
     * Does nothing when both share the same tabs node, including when both are null. Otherwise the
     * old tabs node is removed and each source tab is rebuilt.
     */
    public final void copyTabsFrom(ParagraphProperties2 source) {
        if (this.tabs != source.tabs) {
            if (this.tabs != null) {
                this.properties.removeChild(this.tabs);
                this.tabs = null;
            }
            if (source.tabs != null) {
                TextBuffer3 ns = createValue();
                this.tabs = createChild(ns, "tabs");
                ObjectList objectList = source.tabs.children;
                int count = CurrencySymbols.sizeOrZero(objectList);
                for (int index = 0; index < count; index++) {
                    XmlNode sourceTab = (XmlNode) CurrencySymbols.itemAtRaw(objectList, index);
                    XmlNode tab = this.tabs.createChild(ns, "tab", false);
                    // Only these three attributes are copied; other attributes and any nested
                    // content of a source tab are not.
                    for (String name : new String[] { "val", "pos", "leader" }) {
                        TextBuffer3 attr = sourceTab.getAttribute(ns, name);
                        if (attr != null) {
                            tab.setAttribute(ns, name, attr);
                            attr.release();
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes the tab stops as the w:tabs element, in place of the one the paragraph had: each stop
     * a w:tab with its kind, its position in twips and its leader.
     */
    public final void writeTabs(TabStops2 stops) {
        TextBuffer3 ns = createValue();
        ensureProperties();
        // The old node is removed before a new one is made, so the paragraph never has two w:tabs.
        if (this.tabs != null) {
            this.properties.removeChild(this.tabs);
        }
        this.tabs = createChild(ns, "tabs");
        for (int i = 0; i < stops.getCount(); i++) {
            TabStop2 stop = stops.getTabStop(i);
            XmlNode tab = this.tabs.createChild(ns, "tab", false);
            // Indexed by the justification's ordinal, so that enum's order must match this list.
            String[] kinds = { "left", "center", "right", "decimal", "bar" };
            tab.setAttribute(ns, "val", new TextBuffer3(kinds[stop.justification.ordinal()]));
            // position is multiplied by 1440 and rounded, the twips-per-inch factor, so 0.5 gives
            // 720.
            tab.setAttribute(ns, "pos", CurrencySymbols.formatIntPair((int) Math.round(stop.position * 1440.0), 0));
            // Indexed by the leader's ordinal; a leader of _tslt_none writes no leader attribute.
            String[] leaders = { null, "dot", "hyphen", "underscore" };
            if (stop.leader != TabLeaderType._tslt_none) {
                tab.setAttribute(ns, "leader", new TextBuffer3(leaders[stop.leader.ordinal()]));
            }
        }
    }

    public final TextBuffer3 getRunStyle() {
        return this.runStyle;
    }

    public final XmlNode getRunProperties() {
        return this.runProperties;
    }

    /**
     * getNumbering creates numbering if needed. A definition is looked up by numIdRef only when
     * EscherUtil.isValid accepts it; otherwise the result is null.
     */
    public final ListLevelOverride findNumberingDef(WordDocument document) {
        ListLevelOverride res = null;
        NumberingProperties numbering = getNumbering();
        if (EscherUtil.isValid(numbering)) {
            ContentRegistry registry = document.getRegistry();
            res = registry.findEntry(numbering.numIdRef);
        }
        return res;
    }

    /**
     * result is true whenever numbering is valid, even if the registry has no entry. value
     * receives the numIdRef text itself, with no retain added, and only when an entry is found.
     */
    public final void readNumberingValue(BoolFlag result, ObjectHolder4 value, WordDocument document) {
        result.value = false;
        NumberingProperties numbering = getNumbering();
        if (EscherUtil.isValid(numbering)) {
            result.value = true;
            ContentRegistry registry = document.getRegistry();
            TextBuffer3 numIdRef = numbering.numIdRef;
            ListLevelOverride definition = registry.findEntry(numIdRef);
            if (definition != null) {
                value.value = numIdRef;
            }
        }
    }

    /**
     * An absent w:val reads as true, as in a bare <w:keepNext/>; otherwise isTrue decides. The
     * attribute text is released before returning.
     */
    private static boolean readToggle(TextBuffer3 ns, XmlNode element) {
        TextBuffer3 val = element.getAttribute(ns, "val");
        if (val != null) {
            boolean isTrue = ChartPartConverter.isTrue(val);
            if (val != null) {
                val.release();
            }
            return isTrue;
        }
        return true;
    }

    /**
     * Does nothing when there is neither a style nor an existing rPr. Otherwise a short-lived
     * RunProperties3 wraps the rPr node, loads it, applies the style and is released, while the
     * rPr node itself stays in pPr.
     */
    public final void applyRunProperties(CharacterStyle style, boolean apply) {
        if (style != null || this.runProperties != null) {
            ensureProperties();
            if (this.runProperties == null) {
                this.runProperties = this.properties.createChild("w:rPr", false);
            }
            RunProperties3 rp = new RunProperties3(null);
            rp.properties = this.runProperties;
            rp.ensureLoaded(false);
            rp.applyProperties(style, apply);
            rp.release();
        }
    }
}

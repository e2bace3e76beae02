/*
 * Holds one paragraph's formatting (spacing, indent, line spacing, alignment, numbering, borders,
 * tabs and list level), with a bit in the inherited flags char marking each value set locally: 1
 * alignment, 2 indent, 4 numbering, 8 level, 16 line spacing, 32 borders, 64 spacing, 256 tabs.
 * Getters return the local value when its bit is set and otherwise walk the DeferredLookup from
 * newChildIterator, asking each resolved ParagraphProperties4 in turn until one answers, with
 * nested calls passing false. Several indent, alignment and tab reads ask the resolved numbering
 * at the current level before falling back to inheritance. Owned sub-objects are retained and
 * released: dispose, reset and setNumbering release them, and copyTo deep-copies them onto a new
 * holder. getRecordSize, writeTo and readFrom share one byte layout after the superclass record,
 * with a presence byte before each optional sub-object.
 */
package app.sheet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ParagraphProperties4 extends DualCdtHolder {
    /**
     * Own spacing; the getters use it only while bit 64 is set, which ensureSpacing sets when it
     * creates the object.
     */
    public ParagraphSpacing spacing = null;
    /**
     * Own first-line indent, used when bit 2 is set; setIndent sets the bit and clearIndent clears
     * it and zeroes the value.
     */
    public double indent = 0.0d;
    public LineSpacingProperty lineSpacing = null;
    public TextAlignment2 alignment = TextAlignment2._ta_left;
    /**
     * Own numbering, used when bit 4 is set; setNumbering retains what it stores and releases the
     * previous one.
     */
    private ParagraphBullets numbering = null;
    public TabStops2 borders = null;
    private LinkedShape tabs = null;
    /**
     * List level under bit 8; setLevel stores it after MathUtils.clampNonNegative with 8, while
     * readFrom stores the four raw bytes unchanged.
     */
    public int level = 0;

    public ParagraphProperties4() { super(null); init(); }
    public ParagraphProperties4(RefCountedObject roo) {
        super(roo);
        init();
    }

    /**
     * Repeats the field initializers, so both constructors leave every property unset and every
     * sub-object null.
     */
    private void init() {
        spacing = null;
        indent = 0.0d;
        lineSpacing = null;
        alignment = TextAlignment2._ta_left;
        numbering = null;
        borders = null;
        tabs = null;
        level = 0;
    }

    /**
     * Releases each owned sub-object and nulls its field, but leaves flags, indent, alignment and
     * level as they are, unlike reset.
     */
    @Override
    public void dispose() {
        if (spacing != null) { spacing.release(); spacing = null; }
        if (lineSpacing != null) { lineSpacing.release(); lineSpacing = null; }
        if (numbering != null) { numbering.release(); numbering = null; }
        if (borders != null) { borders.release(); borders = null; }
        if (tabs != null) { tabs.release(); tabs = null; }
    }

    /**
     * Zeroes every flag bit so all getters fall back to inheritance, releases the owned
     * sub-objects and restores the scalar defaults.
     */
    public void reset() {
        flags = (char)0;
        if (spacing != null) { spacing.release(); spacing = null; }
        indent = 0.0d;
        if (lineSpacing != null) { lineSpacing.release(); lineSpacing = null; }
        alignment = TextAlignment2._ta_left;
        if (numbering != null) { numbering.release(); numbering = null; }
        if (borders != null) { borders.release(); borders = null; }
        if (tabs != null) { tabs.release(); tabs = null; }
        level = 0;
    }

    // Falls back to the primary attributes of the root document's filter when none are set here.
    public final TextBuffer3 getStyle() {
        // Returns null when neither the own secondary attributes nor the root document's primary
        // attributes are found.
        TextBuffer3 name = null;
        ChartFormat attrs;
        RefCountedObject child;
        // The root filter is consulted only when no secondary attributes are set and the child is
        // a DocNode.
        if ((attrs = super.getSecondary()) == null &&
            (child = super.getChild()) instanceof DocNode) {
            DocumentEditor root = ((DocNode)child).findRoot();
            if (root != null) {
                DualCdtHolder doc;
                // The root document's paragraph properties are cast to this class to read their
                // primary attributes; a null from findRoot skips this fallback.
                if ((doc = root.document.getParagraphProperties()) != null)
                    attrs = ((ParagraphProperties4)doc).getPrimary();
            }
        }
        if (attrs != null)
            name = attrs.getName();
        return name;
    }

    public final ParagraphSpacing getSpacing() {
        boolean isInherit = true;
        // The result of the first evaluateBool call is handed to a second call once the lookup is
        // done, the same bracket every public getter here uses.
        boolean inherit = super.evaluateBool(isInherit);
        ParagraphSpacing spacing = resolveSpacing(true);
        boolean isParent = inherit;
        super.evaluateBool(isParent);
        return spacing;
    }

    /**
     * With bit 64 set the own field is returned even when null, so a set bit ends the walk;
     * otherwise each resolved ancestor is asked with false until one yields non-null or resolve
     * returns null.
     */
    private ParagraphSpacing resolveSpacing(boolean isParent) {
        ParagraphSpacing spacing = null;
        if ((flags & 64) != 0) {
            spacing = this.spacing;
        } else {
            DeferredLookup it = newChildIterator(isParent);
            ParagraphProperties4 p;
            while ((p = it.resolve()) != null &&
                (spacing = p.resolveSpacing(false)) == null) {}
            it.release();
        }
        return spacing;
    }

    public final LineSpacingProperty getLineSpacing() {
        boolean isInherit = true;
        boolean inherit = super.evaluateBool(isInherit);
        LineSpacingProperty spacing = resolveLineSpacing(true);
        boolean isParent = inherit;
        super.evaluateBool(isParent);
        return spacing;
    }

    /**
     * Same walk as resolveSpacing, keyed on bit 16.
     */
    private LineSpacingProperty resolveLineSpacing(boolean isParent) {
        LineSpacingProperty spacing = null;
        if ((flags & 16) != 0) {
            spacing = this.lineSpacing;
        } else {
            DeferredLookup it = newChildIterator(isParent);
            ParagraphProperties4 p;
            while ((p = it.resolve()) != null &&
                (spacing = p.resolveLineSpacing(false)) == null) {}
            it.release();
        }
        return spacing;
    }

    public final TabStops2 getBorders() {
        boolean isInherit = true;
        boolean inherit = super.evaluateBool(isInherit);
        TabStops2 spacing = resolveBorders(isInherit);
        boolean isParent = inherit;
        super.evaluateBool(isParent);
        return spacing;
    }

    /**
     * Same walk keyed on bit 32; getBorders passes true, like the other getters.
     */
    private TabStops2 resolveBorders(boolean isParent) {
        TabStops2 spacing = null;
        if ((flags & 32) != 0) {
            spacing = this.borders;
        } else {
            DeferredLookup it = newChildIterator(isParent);
            ParagraphProperties4 p;
            while ((p = it.resolve()) != null &&
                (spacing = p.resolveBorders(false)) == null) {}
            it.release();
        }
        return spacing;
    }

    public final LinkedShape getTabs() {
        boolean isInherit = true;
        boolean inherit = super.evaluateBool(isInherit);
        LinkedShape spacing = resolveTabs(isInherit);
        boolean isParent = inherit;
        super.evaluateBool(isParent);
        return spacing;
    }

    private LinkedShape resolveTabs(boolean isParent) {
        LinkedShape spacing = null;
        // Unlike the other resolvers, a set bit 256 with a null tabs field still falls through to
        // the inherited lookup.
        if ((flags & 256) != 0) spacing = this.tabs;
        if (spacing == null) {
            DeferredLookup it = newChildIterator(isParent);
            ParagraphProperties4 p;
            while ((p = it.resolve()) != null &&
                (spacing = p.resolveTabs(false)) == null) {}
            it.release();
        }
        return spacing;
    }

    /**
     * Returns whether any level holds its own indent, writing it into to when to is non-null; when
     * nothing is found, to keeps its old value, which is why getLeftIndent seeds it with zero.
     */
    public final boolean readIndent(DoubleHolder to, boolean isParent) {
        boolean isInherit = true;
        boolean inherit = super.evaluateBool(isInherit);
        boolean flag = false;
        if ((flags & 2) != 0) {
            if (to != null) { to.value = this.indent; }
            flag = true;
        } else {
            DeferredLookup it = newChildIterator(isParent);
            ParagraphProperties4 p;
            // The assignment passes false to every nested call, so only the outermost call uses
            // the caller's isParent.
            while ((p = it.resolve()) != null && !(flag = p.readIndent(to, isInherit = false))) {}
            it.release();
        }
        isParent = inherit;
        super.evaluateBool(isParent);
        return flag;
    }

    /**
     * Same shape as readIndent, keyed on bit 1; to receives the first own alignment found.
     */
    public final boolean readAlignment(TextAlignmentProperty to, boolean isParent) {
        boolean isInherit = true;
        boolean inherit = super.evaluateBool(isInherit);
        boolean flag = false;
        if ((flags & 1) != 0) {
            if (to != null) { to.alignment = this.alignment; }
            flag = true;
        } else {
            DeferredLookup it = newChildIterator(isParent);
            ParagraphProperties4 p;
            while ((p = it.resolve()) != null && !(flag = p.readAlignment(to, isInherit = false))) {}
            it.release();
        }
        isParent = inherit;
        super.evaluateBool(isParent);
        return flag;
    }

    /**
     * Fixed answers for this class that subclasses can override.
     */
    public boolean hasTabStops(BoolFlag padding) { return false; }
    public boolean hasSpacingOverride(BoolFlag owner) { return false; }
    public Decoration getShading() { return null; }
    public ShapeLayoutRecord getFrameProps() { return null; }
    public boolean canMergeTabs(ParagraphProperties4 other) { return true; }

    /**
     * Returns _pls_none unless the resolved numbering has hasBullet set, in which case it returns
     * the bullet type at the current level.
     */
    public final ListStyle getListStyle() {
        ListStyle style = ListStyle._pls_none;
        boolean isInherit = true;
        boolean inherit = super.evaluateBool(isInherit);
        ParagraphBullets l;
        if ((l = getNumbering()) != null) {
            if (l.hasBullet) { style = l.getBulletType(this.level); }
        }
        boolean isParent = inherit;
        super.evaluateBool(isParent);
        return style;
    }

    /**
     * Asks the resolved numbering, which may be inherited, for its bullet flag through a BoolFlag
     * out-parameter; no numbering gives false.
     */
    public final boolean hasNumbering() {
        boolean flag = false;
        ParagraphBullets bullet;
        if ((bullet = getNumbering()) != null) {
            BoolFlag val = new BoolFlag(false);
            bullet.getBulletFlag(val);
            flag = val.value;
        }
        return flag;
    }

    /**
     * Writes to.value only when numbering is present, so to must be non-null in that case and is
     * left untouched otherwise.
     */
    public final boolean getLevel(IntHolder to) {
        boolean flag = false;
        if (hasNumbering()) {
            to.value = this.level;
            flag = true;
        }
        return flag;
    }

    /**
     * Defaults to 1 without numbering or level properties; otherwise takes the level field of the
     * current level's properties.
     */
    public final int getStartNumber() {
        int result = 1;
        if (hasNumbering()) {
            ParagraphProperties3 props;
            if ((props = getLevelProps()) != null) { result = props.level; }
        }
        return result;
    }

    /**
     * Requires getNumbering to resolve non-null, which hasNumbering guarantees before
     * getStartNumber calls this.
     */
    public final ParagraphProperties3 getLevelProps() {
        return getNumbering().getBulletStyle(this.level);
    }

    /**
     * Creates this object's own numbering if it has none, then the bullet entry for the current
     * level.
     */
    public final ParagraphProperties3 getStyleLevelProps() {
        return ensureNumbering().ensureBullets(this.level);
    }

    /**
     * Has the same precondition as getLevelProps; returns the run properties of the current level.
     */
    public final TabStops2 getLevelCharStyle() {
        ParagraphProperties3 props;
        ParagraphProperties3 tmp = props = getLevelProps();
        return props.runProps;
    }

    /**
     * Falls back to zero when the indent chain finds nothing.
     */
    private double resolveIndentValue() {
        DoubleHolder indent = new DoubleHolder();
        if (!resolveIndentInto(indent))
            indent.value = 0.0d;
        return indent.value;
    }

    private boolean resolveIndentInto(DoubleHolder to) {
        return readIndentWith(to, true, new BoolFlag(false));
    }

    /**
     * fromNumbering ends true only when this object itself answered, from its own spacing or its
     * numbering; a value found through inheritance leaves it false.
     */
    public final boolean readIndentWith(DoubleHolder to,
            boolean includeNumbering, BoolFlag fromNumbering) {
        return readIndentChain(to, includeNumbering, fromNumbering, true);
    }

    // Looks at the own spacing, then the numbering, then the inherited properties.
    private boolean readIndentChain(DoubleHolder to,
            boolean includeNumbering, BoolFlag fromNumbering, boolean isParent) {
        boolean flag = false;
        if (fromNumbering != null) {
            if (fromNumbering != null) { fromNumbering.value = false; }
        }
        ParagraphSpacing spacing;
        // Only the spacing's space-before counts, and only with its flag bit 1 set; bit 64 being
        // set is taken to mean spacing is non-null.
        if (includeNumbering && ((flags & 64) != 0) &&
            (((spacing = this.spacing).getFlags() & 1) != 0)) {
            if (to != null) { to.value = spacing.getSpaceBefore(); }
            flag = true;
        }
        if (!flag && includeNumbering) {
            ParagraphBullets n;
            // The numbering's right indent at the current level comes next, and getNumbering may
            // return an inherited list.
            flag = (n = getNumbering()) != null &&
                n.getRightIndent(this.level, to);
        }
        if (flag) {
            if (fromNumbering != null) {
                if (fromNumbering != null) { fromNumbering.value = true; }
            }
        } else {
            DeferredLookup it = newChildIterator(isParent);
            ParagraphProperties4 p;
            while ((p = it.resolve()) != null &&
                !(flag = p.readIndentChain(to, true, new BoolFlag(false), false))) {}
            it.release();
        }
        return flag;
    }

    /**
     * Falls back to _na_left when neither numbering nor any ancestor supplies an alignment.
     */
    public final ParagraphAlignment getTextAlignment() {
        AlignmentHolder align = new AlignmentHolder();
        boolean isInherit = true;
        boolean inherit = super.evaluateBool(isInherit);
        if (!readAlignmentChain(align, isInherit))
            align.alignment = ParagraphAlignment._na_left;
        boolean isParent = inherit;
        super.evaluateBool(isParent);
        return align.alignment;
    }

    private boolean readAlignmentChain(AlignmentHolder align, boolean isParent) {
        boolean isInherit = true;
        boolean inherit = super.evaluateBool(isInherit);
        boolean flag = false;
        ParagraphBullets n;
        // Without numbering the walk is skipped and false is returned; with numbering,
        // getBulletColor is tried at the current level before the ancestors are asked.
        if ((n = getNumbering()) != null && !(flag = n.getBulletColor(this.level, align))) {
            DeferredLookup it = newChildIterator(isParent);
            ParagraphProperties4 props;
            while ((props = it.resolve()) != null &&
                !(flag = props.readAlignmentChain(align, isInherit = false))) {}
            it.release();
        }
        isParent = inherit;
        super.evaluateBool(isParent);
        return flag;
    }

    public final double getFirstLineIndent() {
        DoubleHolder indent = new DoubleHolder();
        if (!resolveFirstLine(indent))
            indent.value = 0.0d;
        return indent.value;
    }

    private boolean resolveFirstLine(DoubleHolder to) {
        return readFirstLineWith(to, true, new BoolFlag(false));
    }

    public final boolean readFirstLineWith(DoubleHolder to,
            boolean includeNumbering, BoolFlag fromNumbering) {
        return readFirstLineChain(to, includeNumbering, fromNumbering, true);
    }

    private boolean readFirstLineChain(DoubleHolder to,
            boolean includeNumbering, BoolFlag fromNumbering, boolean isParent) {
        if (fromNumbering != null) {
            if (fromNumbering != null) { fromNumbering.value = false; }
        }
        boolean isInherit = true;
        boolean inherit = super.evaluateBool(isInherit);
        boolean flag = false;
        // Own indent under bit 2 wins, then the numbering's first indent at the current level.
        if (includeNumbering && ((flags & 2) != 0)) {
            if (to != null) { to.value = this.indent; }
            flag = true;
        }
        if (!flag && includeNumbering) {
            ParagraphBullets n;
            flag = (n = getNumbering()) != null &&
                n.getFirstIndent(this.level, to);
        }
        if (flag) {
            if (fromNumbering != null) {
                if (fromNumbering != null) { fromNumbering.value = true; }
            }
        } else {
            // Ancestors share one fresh BoolFlag and are always called with includeNumbering true
            // and isParent false, so the caller's flag stays false.
            fromNumbering = new BoolFlag(false);
            DeferredLookup it = newChildIterator(isParent);
            ParagraphProperties4 p;
            while ((p = it.resolve()) != null &&
                !(flag = p.readFirstLineChain(to, isInherit = true, fromNumbering, isInherit = false))) {}
            it.release();
        }
        isParent = inherit;
        super.evaluateBool(isParent);
        return flag;
    }

    /**
     * Falls back to _ns_tab when the tab chain finds nothing.
     */
    public final TabSpaceKind getTabStop() {
        TabSpaceProperty tabSpace = new TabSpaceProperty();
        boolean isInherit = true;
        boolean inherit = super.evaluateBool(isInherit);
        if (!readTabChain(tabSpace, isInherit))
            tabSpace.tabSpace = TabSpaceKind._ns_tab;
        boolean isParent = inherit;
        super.evaluateBool(isParent);
        return tabSpace.tabSpace;
    }

    private boolean readTabChain(TabSpaceProperty value, boolean isParent) {
        boolean isInherit = true;
        boolean inherit = super.evaluateBool(isInherit);
        boolean flag = false;
        ParagraphBullets l;
        // Same rule as readAlignmentChain: no numbering means false without asking ancestors.
        if ((l = getNumbering()) != null && !(flag = l.getTabStops(this.level, value))) {
            DeferredLookup it = newChildIterator(isParent);
            ParagraphProperties4 p;
            while ((p = it.resolve()) != null &&
                !(flag = p.readTabChain(value, isInherit = false))) {}
            it.release();
        }
        isParent = inherit;
        super.evaluateBool(isParent);
        return flag;
    }

    public void onListStyleChanged(ListStyle style) {}

    private void clearSpacing() {
        // Clears bit 64 only: (flags & 64) ^ flags keeps every other bit, so flags 0x43 becomes
        // 0x03.
        flags = (char)(flags & 64 ^ flags);
        if (spacing != null) { spacing.release(); spacing = null; }
    }

    public final void setIndent(double v) {
        flags = (char)(flags | 2);
        indent = v;
    }

    private void clearIndent() {
        // Clears bit 2 the same way, so flags 0x07 becomes 0x05.
        flags = (char)(flags & 2 ^ flags);
        indent = 0.0d;
    }

    public final void setAlignment(TextAlignment2 v) {
        flags = (char)(flags | 1);
        alignment = v;
    }

    public final ParagraphBullets getNumbering() {
        boolean isInherit = true;
        boolean inherit = super.evaluateBool(isInherit);
        ParagraphBullets x = resolveNumbering(true);
        boolean isParent = inherit;
        super.evaluateBool(isParent);
        return x;
    }

    /**
     * Same walk as resolveSpacing, keyed on bit 4.
     */
    private ParagraphBullets resolveNumbering(boolean isParent) {
        ParagraphBullets listStyle = null;
        if ((flags & 4) != 0) {
            listStyle = this.numbering;
        } else {
            DeferredLookup it = newChildIterator(isParent);
            ParagraphProperties4 p;
            while ((p = it.resolve()) != null &&
                (listStyle = p.resolveNumbering(false)) == null) {}
            it.release();
        }
        return listStyle;
    }

    /**
     * Always writes to this object's own numbering, created if needed, and never to an inherited
     * one.
     */
    public final void setListStyle(ListStyle style) {
        ParagraphBullets n = ensureNumbering();
        n.setBulletType(style);
    }

    /**
     * Sets bit 4 even when n is already stored; the old numbering is released before the new one
     * is retained and re-parented to this object.
     */
    private void setNumbering(ParagraphBullets n) {
        flags = (char)(flags | 4);
        if (n != this.numbering) {
            if (this.numbering != null) { this.numbering.release(); this.numbering = null; }
            this.numbering = (n == null ? null : (ParagraphBullets)n.retain());
            this.numbering.setChild(this);
        }
    }

    public final void setLevel(int v) {
        int _v;
        _v = MathUtils.clampNonNegative(v, 8);
        flags = (char)(flags | 8);
        this.level = _v;
        ParagraphBullets bullet;
        // The level is also pushed to the resolved numbering, which can be an ancestor's when bit
        // 4 is clear.
        if ((bullet = getNumbering()) != null) {
            bullet.setLevel(_v);
        }
    }

    /**
     * With numbering this is the resolved indent chain value; without it, the resolved spacing's
     * space-before, or zero when no spacing resolves.
     */
    public double getIndentWidth() {
        ParagraphSpacing spacing;
        return hasNumbering() ? resolveIndentValue() :
            (spacing = getSpacing()) == null ? 0.0d : spacing.getSpaceBefore();
    }

    /**
     * With numbering the first-line indent chain answers; otherwise the plain indent chain,
     * starting from zero.
     */
    public double getLeftIndent() {
        double value;
        if (hasNumbering()) {
            value = getFirstLineIndent();
        } else {
            DoubleHolder to = new DoubleHolder(0.0d);
            readIndent(to, true);
            value = to.value;
        }
        return value;
    }

    // The ensure* accessors create the own property on first use and mark it as set.
    public final ParagraphSpacing ensureSpacing() { if (spacing == null) { flags |= 64; spacing = new ParagraphSpacing(this); } return spacing; }
    public final LineSpacingProperty ensureLineSpacing() { if (lineSpacing == null) { flags |= 16; lineSpacing = new LineSpacingProperty(this); } return lineSpacing; }
    public final TabStops2 ensureBorders() { if (borders == null) { flags |= 32; borders = new TabStops2(this); } return borders; }
    public final LinkedShape ensureTabs() { if (tabs == null) { flags |= 256; tabs = new LinkedShape(this); } return tabs; }
    /**
     * Unlike setNumbering, this makes no setChild call; the default createNumbering passes this to
     * the constructor instead.
     */
    public final ParagraphBullets ensureNumbering() { if (numbering == null) { flags |= 4; numbering = this.createNumbering(); } return numbering; }

    /**
     * Merges src into this object: with force every property is overwritten or cleared to match
     * src, without it only what src has set locally is taken. A null src resets this object, and
     * borders are then cleared only when force is true.
     */
    public void copyFrom(ParagraphProperties4 src,
            boolean force) {
        if (src != null) {
            ParagraphProperties4 props = src;
            // This local shadows the field, so flags here are src's bits; this object's own bits
            // are reached through this.flags or super.getFlags().
            char flags = src.getFlags();
            ParagraphBullets bullets;
            if ((force || (flags & 4) != 0) &&
                (bullets = src.getNumbering()) != null) {
                ParagraphBullets n = createNumbering();
                bullets.copyTo(n);
                // The numbering is of this kind, copied from the source's. setNumbering takes its
                // own retain, so the reference returned by createNumbering is released right after.
                setNumbering(n);
                if (n != null) { n.release(); }
                TextBuffer3 name;
                // The paragraph style follows the list: a src with list style _pls_none gives
                // "Normal", any other "List Paragraph", looked up through the base object's editor
                // when there is one.
                if (src.getListStyle() == ListStyle._pls_none) {
                    name = new TextBuffer3("Normal");
                } else {
                    name = new TextBuffer3("List Paragraph");
                }
                DocumentEditor editor;
                if ((editor = super.getBaseObject()) != null) {
                    ChartFormat attrs = editor.findAttributes(name);
                    super.setSecondary(attrs);
                }
            } else if (force && this.numbering != null) {
                // A source without a list of its own takes this one's off, with its paragraph style.
                this.flags = (char)(this.flags & ~4);
                this.numbering.release();
                this.numbering = null;
                super.setSecondary(src.getSecondary());
            }
            // When src has its own level, the level is copied, this object's own indent is
            // cleared, and so is the space-before of its own spacing if bit 64 is set here.
            if ((flags & 8) != 0)
                setLevel(src.level);
            if ((flags & 8) != 0) {
                clearIndent();
                if ((super.getFlags() & 64) != 0) {
                    getSpacing().clearSpaceBefore();
                }
            }
            if (force || (flags & 1) != 0) {
                TextAlignmentProperty a = new TextAlignmentProperty(src.alignment);
                // With force the raw src.alignment is used even if src's bit 1 is clear; otherwise
                // the value readAlignment resolves.
                if (force) {
                    setAlignment(a.alignment);
                } else if (src.readAlignment(a, true)) {
                    setAlignment(a.alignment);
                }
            }
            ParagraphSpacing s2;
            // Reads src's own spacing field, not the resolved one, and merges its flag bits one by
            // one; without force, any part src leaves unset is kept here.
            if ((s2 = src.spacing) != null) {
                ParagraphSpacing s1 = ensureSpacing();
                char flags2;
                // Bit 16 of src's spacing flags wins over bit 1 and clears the space-before.
                if (((flags2 = s2.getFlags()) & 16) != 0) {
                    s1.clearSpaceBefore();
                } else if (((flags2 & 1) != 0)) {
                    s1.setSpaceBefore(s2.getSpaceBefore());
                } else if (force) {
                    s1.clearSpaceBefore();
                }
                if (((flags2 & 2) != 0)) {
                    s1.setSpaceAfter(s2.getSpaceAfter());
                } else if (force) {
                    s1.clearSpaceAfter();
                }
                if ((flags2 & 4) != 0) {
                    s1.setLineSpacing(s2.getLineSpacing(), false);
                } else if (force) {
                    s1.clearLineSpacing();
                }
                if ((flags2 & 8) != 0) {
                    s1.setIndent(s2.getIndent(), false);
                } else if (force) {
                    s1.clearIndent();
                }
            } else if (force) {
                clearSpacing();
            }
            // Copies the indent only when src has bit 2; force with the bit clear clears this
            // object's indent.
            if ((flags & 2) != 0) {
                DoubleHolder indent = new DoubleHolder(src.indent);
                if (force) {
                    setIndent(indent.value);
                } else if (src.readIndent(indent, true)) {
                    setIndent(indent.value);
                }
            } else if (force) {
                clearIndent();
            }
            // The rule is matched by ordinal: 0 and 1 copy the effective spacing and offset, 3 and
            // 4 copy lineSpacing with true or false, and any other ordinal leaves the new object
            // as created. With force but src bit 16 clear, spacing becomes 1.0 with offset 0.0.
            if (force || (flags & 16) != 0) {
                LineSpacingProperty s;
                LineSpacingProperty s1 = src.lineSpacing;
                s = ensureLineSpacing();
                // Bit 16 being set on src is taken to mean src.lineSpacing is non-null.
                if (((flags & 16) != 0)) {
                    switch (s1.spacingRule.ordinal()) {
                        case 0:
                        case 1:
                            s.setSpacing(s1.effectiveSpacing(), s1.offset);
                            break;
                        case 3:
                            s.setSpacingRule(s1.lineSpacing, true);
                            break;
                        case 4:
                            s.setSpacingRule(s1.lineSpacing, false);
                            break;
                        default: break;
                    }
                } else {
                    s.setSpacing(1.0d, 0.0d);
                }
            }
        } else {
            reset();
        }
        // Borders use the resolved getBorders, so inherited borders are copied too; with force, a
        // null b is still passed to replaceTabStops.
        TabStops2 b = src != null ? src.getBorders() : null;
        if (force || b != null) {
            ensureBorders().replaceTabStops(b);
        }
    }

    /**
     * The numbering of the kind these properties hold; a subclass names its own kind.
     */
    public ParagraphBullets createNumbering() { return new ParagraphBullets(this); }
    /**
     * Every inherited lookup above walks this iterator with resolve() until it returns null, then
     * releases it.
     */
    public DeferredLookup newChildIterator(boolean enclosing) { return new DeferredLookup(this, enclosing); }

    /**
     * Returns a detached copy: newInstance supplies the subclass's own type and copyTo fills it.
     */
    @Override
    public final ShapeWrapper getParentWrapper() {
        ParagraphProperties4 p = newInstance();
        copyTo(p);
        return p;
    }
    /**
     * Subclasses override this so copies keep their type, since copyTo casts dst to this class.
     */
    public ParagraphProperties4 newInstance() { return new ParagraphProperties4(); }

    // Copies only the properties whose flag bits are set, except the numbering.
    @Override
    public void copyTo(ShapeWrapper dst) {
        super.copyTo(dst);
        ParagraphProperties4 p = (ParagraphProperties4)dst;
        // Each copied sub-object is re-parented to the copy through setChild, so it no longer
        // points at this object.
        if ((flags & 64) != 0) {
            p.spacing = (ParagraphSpacing)spacing.getParentWrapper();
            p.spacing.setChild(p);
        }
        if ((flags & 2) != 0) {
            p.indent = indent;
        }
        if ((flags & 16) != 0) {
            p.lineSpacing = (LineSpacingProperty)lineSpacing.getParentWrapper();
            p.lineSpacing.setChild(p);
        }
        if ((flags & 1) != 0) {
            p.alignment = alignment;
        }
        if (numbering != null) {
            p.numbering = (ParagraphBullets)numbering.getParentWrapper();
            p.numbering.setChild(dst);
        }
        if ((flags & 8) != 0) {
            p.level = level;
        }
        if ((flags & 32) != 0) {
            p.borders = (TabStops2)borders.getParentWrapper();
            p.borders.setChild(p);
        }
        if ((flags & 256) != 0) {
            // Tabs are copied with duplicate and attached with setParent instead of the
            // getParentWrapper and setChild pair.
            p.tabs = (LinkedShape)tabs.duplicate();
            p.tabs.setParent(p);
        }
    }

    /**
     * True when both lack numbering, or both have it and their current-level properties are
     * compatible; a difference in presence gives false.
     */
    public final boolean hasSameNumbering(ParagraphProperties4 other) {
        boolean hasNum;
        if ((hasNum = hasNumbering() == other.hasNumbering()) && hasNumbering()) {
            hasNum = getLevelProps().isCompatibleWith(other.getLevelProps());
        }
        return hasNum;
    }
    public boolean canCopyFrom(ParagraphProperties4 other) { return true; }

    /**
     * Must match writeTo byte for byte: one presence byte before each optional part, 8 bytes for
     * the indent, and 4 each for alignment and level. With every sub-object null the total is the
     * superclass size plus 21.
     */
    @Override
    public int getRecordSize(LinkedSource owner) {
        int size = super.getRecordSize(owner);
        ++size;
        if (spacing != null) {
            size += spacing.getRecordSize(owner);
        }
        size += 8;
        ++size;
        if (lineSpacing != null) {
            size += lineSpacing.getRecordSize(owner);
        }
        size += 4;
        size += 4;
        ++size;
        if (numbering != null) {
            size += numbering.getRecordSize(owner);
        }
        ++size;
        if (borders != null) {
            size += borders.getRecordSize(owner);
        }
        ++size;
        if (tabs != null) {
            size += tabs.getSize();
        }
        return size;
    }
    /**
     * Reads the layout writeTo produces, advancing o.value past each part; a nonzero presence byte
     * means the part follows.
     */
    @Override
    public void readFrom(byte[] raw, IntHolder o, LinkedSource owner) {
        super.readFrom(raw, o, owner);
        boolean flag = raw[o.value] != 0;
        if (o != null) { o.value += 1; }
        if (flag) {
            spacing = new ParagraphSpacing(this);
            spacing.readFrom(raw, o, owner);
        }
        // The indent is a little-endian IEEE double.
        indent = ByteBuffer.wrap(raw, o.value, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
        if (o != null) { o.value += 8; }
        flag = raw[o.value] != 0;
        if (o != null) { o.value += 1; }
        if (flag) {
            lineSpacing = new LineSpacingProperty(this);
            lineSpacing.readFrom(raw, o, owner);
        }
        int align = TextAlignment2._ta_left.value;
        // Alignment is four little-endian bytes, so bytes 02 00 00 00 give 2, which
        // TextAlignment2.fromValue maps back.
        align = (raw[o.value] & 0xff);
        align |= ((raw[o.value + 1] & 0xff) << 8);
        align |= ((raw[o.value + 2] & 0xff) << 16);
        align |= ((raw[o.value + 3] & 0xff) << 24);
        if (o != null) { o.value += 4; }
        alignment = TextAlignment2.fromValue(align);
        int level = 0;
        level |= (raw[o.value] & 0xff);
        level |= ((raw[o.value + 1] & 0xff) << 8);
        level |= ((raw[o.value + 2] & 0xff) << 16);
        level |= ((raw[o.value + 3] & 0xff) << 24);
        // Stored as read, without the clamp setLevel applies.
        this.level = level;
        if (o != null) { o.value += 4; }
        flag = raw[o.value] != 0;
        if (o != null) { o.value += 1; }
        if (flag) {
            // Numbering, spacing and line spacing are assigned directly and set no flag bits here,
            // while borders and tabs go through ensure*, which set bits 32 and 256 when the field
            // was null.
            numbering = createNumbering();
            numbering.readFrom(raw, o, owner);
        }
        flag = raw[o.value] != 0;
        if (o != null) { o.value += 1; }
        if (flag) {
            borders = ensureBorders();
            borders.readFrom(raw, o, owner);
        }
        flag = raw[o.value] != 0;
        if (o != null) { o.value += 1; }
        if (flag) {
            tabs = ensureTabs();
            tabs.readFrom(raw, o);
        }
    }
    /**
     * Writes the same sequence getRecordSize counts, so raw must hold at least that many bytes
     * from o.value.
     */
    @Override
    public void writeTo(byte[] raw, IntHolder o, LinkedSource owner) {
        super.writeTo(raw, o, owner);
        raw[o.value] = (byte)(spacing != null ? 1 : 0);
        if (o != null) { o.value += 1; }
        if (spacing != null) {
            spacing.writeTo(raw, o, owner);
        }
        ByteBuffer.wrap(raw, o.value, 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(indent);
        if (o != null) { o.value += 8; }
        raw[o.value] = (byte)(lineSpacing != null ? 1 : 0);
        if (o != null) { o.value += 1; }
        if (lineSpacing != null) {
            lineSpacing.writeTo(raw, o, owner);
        }
        // Little-endian four bytes: the last shift is arithmetic, but the byte cast keeps only the
        // low eight bits, so 0x01020304 is written as 04 03 02 01.
        raw[o.value] = (byte)alignment.value;
        raw[o.value + 1] = (byte)(alignment.value >>> 8 & 0xff);
        raw[o.value + 2] = (byte)(alignment.value >>> 16 & 0xff);
        raw[o.value + 3] = (byte)((alignment.value & 0xff000000) >> 24);
        if (o != null) { o.value += 4; }
        raw[o.value] = (byte)level;
        raw[o.value + 1] = (byte)(level >>> 8 & 0xff);
        raw[o.value + 2] = (byte)(level >>> 16 & 0xff);
        raw[o.value + 3] = (byte)((level & 0xff000000) >> 24);
        if (o != null) { o.value += 4; }
        raw[o.value] = (byte)(numbering != null ? 1 : 0);
        if (o != null) { o.value += 1; }
        if (numbering != null) {
            numbering.writeTo(raw, o, owner);
        }
        raw[o.value] = (byte)(borders != null ? 1 : 0);
        if (o != null) { o.value += 1; }
        if (borders != null) {
            borders.writeTo(raw, o, owner);
        }
        // Tabs are written without the owner, matching the tabs.getSize term in getRecordSize.
        raw[o.value] = (byte)(tabs != null ? 1 : 0);
        if (o != null) { o.value += 1; }
        if (tabs != null) {
            tabs.writeTo(raw, o);
        }
    }

}

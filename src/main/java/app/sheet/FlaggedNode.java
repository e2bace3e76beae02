/*
 * Holds a paragraph-level property record that adds seven boolean properties, an optional border
 * Decoration and an optional background ShapeLayoutRecord to TraversableNode. The char bitmask
 * flags2 records which of them were set explicitly. Setters raise a bit and store a value, and the
 * query methods report a value only when its bit is set, which is how the deep lookups in
 * TraversableNode decide whether to stop or go on to the children. copyFrom and copyTo move only
 * the values whose bits are set. getRecordSize, writeTo, readFrom and readBorderAndBackground
 * share one byte layout: a marker byte, the superclass record, two flag bytes with the low byte
 * first, seven boolean bytes, then a presence byte plus payload for the border and again for the
 * background.
 */
package app.sheet;

public final class FlaggedNode extends TraversableNode
{
    @Override
    public final void releaseFields()
    {
        if (this.border != null) {
            this.border.release();
            this.border = null;
        }

        if (this.background != null) {
            this.background.release();
            this.background = null;
        }
    }

    /**
     * Bitmask of explicitly set properties: 1 selected, 2 bordered, 4 shaded, 8 focusable, 16 set
     * by resolveTabs, 32 expanded, 64 hovered, 128 visible, 256 border, 512 background. A bit
     * stays set once its setter runs, until clearIndent (bit 1 only), clearSpacing, readFrom or
     * copyTo overwrites it.
     */
    private char flags2 = 0;
    private boolean selected = false;
    private boolean bordered = false;
    private boolean shaded = false;
    private boolean focusable = false;
    private boolean expanded = false;
    private boolean hovered = false;
    /**
     * visible is the only boolean whose default is true, and clearSpacing restores it to true.
     */
    private boolean visible = true;
    /**
     * border and background are owned here: setBorder, setBackground, reset and releaseFields
     * release the object they replace or drop.
     */
    private Decoration border = null;
    private ShapeLayoutRecord background = null;

    public FlaggedNode()
    {
        this.clearSpacing();
    }

    public FlaggedNode(RefCountedObject ref)
    {
        super(ref);
        this.clearSpacing();
    }

    /**
     * Restores every field to its default without releasing border or background, so reset
     * releases them first; in the constructors both are still null.
     */
    private void clearSpacing()
    {
        this.flags2 = 0;

        this.selected = false;
        this.bordered = false;
        this.shaded = false;
        this.focusable = false;
        this.expanded = false;
        this.hovered = false;

        this.visible = true;

        this.border = null;

        this.background = null;
    }

    @Override
    public final void reset()
    {
        // The superclass state is reset before the owned objects are released and the fields
        // cleared.
        super.reset();

        if (this.border != null) {
            this.border.release();
            this.border = null;
        }

        if (this.background != null) {
            this.background.release();
            this.background = null;
        }

        this.clearSpacing();
    }

    public final char getFlags2() { return this.flags2; }

    public final boolean isSelected() { return this.selected; }

    @Override
    public final boolean querySelected(BoolFlag w)
    {
        boolean result = false;

        // Returns true only when bit 1 is set, and only then writes selected into w; with the bit
        // unset, w keeps what it held, so callers can tell an unset value from false.
        if ((this.flags2 & 1) != 0) {
            if (w != null) {
                w.value = this.selected;
            }
            result = true;
        }

        return result;
    }

    @Override
    public final boolean queryFocusable(BoolFlag w)
    {
        boolean result = false;

        // Same scheme as querySelected, keyed on bit 8 and the focusable value.
        if ((this.flags2 & 8) != 0) {
            if (w != null) {
                w.value = this.focusable;
            }
            result = true;
        }

        return result;
    }

    @Override
    public final Decoration getOwnBorder()
    {
        // Returns the stored reference without retaining it.
        return this.border;
    }

    @Override
    public final ShapeLayoutRecord resolveIndentValue()
    {
        return this.background;
    }

    public final void setSelected(boolean value)
    {
        this.flags2 = (char)(this.flags2 | 1);
        this.selected = value;
    }

    private void clearIndent()
    {
        // 0xFFFE clears bit 1 only; every other set bit stays.
        this.flags2 = (char)(this.flags2 & 0xFFFE);
        this.selected = false;
    }

    public final void setBordered(boolean value)
    {
        this.flags2 = (char)(this.flags2 | 2);
        this.bordered = value;
    }

    public final void resolveLineSpacing(boolean value)
    {
        this.flags2 = (char)(this.flags2 | 4);
        this.shaded = value;
    }

    public final void resolveBorders(boolean value)
    {
        this.flags2 = (char)(this.flags2 | 8);
        this.focusable = value;
    }

    public final void resolveTabs(boolean value)
    {
        this.flags2 = (char)(this.flags2 | 16);
    }

    public final void resolveNumbering(boolean value)
    {
        this.flags2 = (char)(this.flags2 | 32);
        this.expanded = value;
    }

    public final void setHovered(boolean value)
    {
        this.flags2 = (char)(this.flags2 | 64);
        this.hovered = value;
    }

    public final void setVisible(boolean value)
    {
        this.flags2 = (char)(this.flags2 | 128);
        this.visible = value;
    }

    public final void setBorder(Decoration border)
    {
        this.flags2 = (char)(this.flags2 | 256);
        // The reference is stored as given, and the previous border is released only if it is a
        // different object, so passing the current border again keeps it alive.
        if (this.border != null && this.border != border) {
            this.border.release();
        }
        this.border = border;
    }

    public final void setBackground(ShapeLayoutRecord background)
    {
        this.flags2 = (char)(this.flags2 | 512);
        if (this.background != null && this.background != background) {
            this.background.release();
        }
        this.background = background;
    }

    @Override
    public final void onListStyleChanged(ListStyle style)
    {
        // evaluateBool(true) stays in force while the style is applied, and the earlier value is
        // restored at the end.
        boolean prev = this.evaluateBool(true);

        DocNode root = this.getRootSheet();
        // One cursor at position 0 serves as both ends of the applyStyle range; it and the style
        // object are released after use.
        Cursor range = root.newCursor(0, false);

        DocumentEditor editor = this.getBaseObject();
        ParagraphProperties4 props = editor.getStyle();

        props.setListStyle(style);
        editor.applyStyle(range, range, props);

        if (props != null) {
            props.release();
        }

        if (range != null) {
            range.release();
        }

        this.evaluateBool(prev);
    }

    @Override
    public final boolean canCopyFrom(ParagraphProperties4 props)
    {
        // True only when both sides have numbering, both are ListParagraphProperties and both list
        // tables are non-null and match; any other case gives false.
        boolean result = false;

        if (this.hasNumbering() && props.hasNumbering()) {
            ParagraphBullets bullets1 = this.getNumbering();
            ParagraphBullets bullets2 = props.getNumbering();

            if ((bullets1 instanceof ListParagraphProperties) && (bullets2 instanceof ListParagraphProperties)) {
                ListLevelTable tbl1 = ((ListParagraphProperties)bullets1).listTable;
                ListLevelTable tbl2 = ((ListParagraphProperties)bullets2).listTable;

                if (tbl1 != null && tbl2 != null) {
                    result = tbl1.matchesTable(tbl2);
                }
            }
        }

        return result;
    }

    @Override
    public final void copyFrom(ParagraphProperties4 props, boolean clear)
    {
        super.copyFrom(props, clear);

        if (props instanceof FlaggedNode) {
            FlaggedNode frag = (FlaggedNode)props;
            // The selected value and the page break before are copied only if the source set them
            // explicitly. With clear, an unset source also drops this node's selected bit and value.
            if ((frag.flags2 & 1) != 0) {
                this.setSelected(frag.selected);
            } else if (clear) {
                this.clearIndent();
            }
            // Unlike the selected bit, an unset focusable bit in the source leaves this node
            // unchanged even when clear is true.
            if ((frag.flags2 & 8) != 0) {
                this.resolveBorders(frag.focusable);
            }
        }

        // With no list style, the level is forced to 0. A list style given without a list table
        // (as the bullet and numbering buttons give it) takes the document's default list of that
        // style, shared until it is edited.
        ParagraphBullets numbering;
        DocumentEditor editor;
        if (this.getListStyle() == ListStyle._pls_none) {
            this.setLevel(0);
        } else if ((numbering = this.getNumbering()) instanceof ListParagraphProperties
                && ((ListParagraphProperties)numbering).listTable == null
                && (editor = this.getBaseObject()) != null) {
            // A bulleted style takes its list from getCurrentColor and any other non-none style
            // from getBackground; either result is cast to ListLevelTable.
            ReferenceHolder2 list = this.getListStyle() == ListStyle._pls_bulleted ? editor.getCurrentColor() : editor.getBackground();
            ((ListParagraphProperties)numbering).setListTable((ListLevelTable)list, true);
        }
    }

    @Override
    public final ParagraphBullets createNumbering()
    {
        // The numbering is a ListParagraphProperties, the type that canCopyFrom and copyFrom test
        // for.
        return new ListParagraphProperties(this);
    }

    @Override
    public final ParagraphProperties4 newInstance()
    {
        return new FlaggedNode();
    }

    @Override
    public final void copyTo(ShapeWrapper dest)
    {
        super.copyTo(dest);

        // dest must be a FlaggedNode. flags2 is copied whole, but each value is copied only when
        // its bit is set, so the target keeps its own values for unset bits. Bit 16 has no field
        // to copy, and border and background are duplicated with copy() rather than shared.
        FlaggedNode target = (FlaggedNode)dest;
        target.flags2 = this.flags2;

        if ((this.flags2 & 0x01) != 0) target.selected = this.selected;
        if ((this.flags2 & 0x02) != 0) target.bordered = this.bordered;
        if ((this.flags2 & 0x04) != 0) target.shaded = this.shaded;
        if ((this.flags2 & 0x08) != 0) target.focusable = this.focusable;
        if ((this.flags2 & 0x20) != 0) target.expanded = this.expanded;
        if ((this.flags2 & 0x40) != 0) target.hovered = this.hovered;
        if ((this.flags2 & 0x80) != 0) target.visible = this.visible;
        if ((this.flags2 & 0x100) != 0) target.border = this.border.copy();
        if ((this.flags2 & 0x200) != 0) target.background = this.background.copy();
    }

    @Override
    public final int getRecordSize(LinkedSource source)
    {
        // Sums the writeTo layout: 1 marker byte, the superclass record, 2 flag bytes, 7 boolean
        // bytes and 2 presence bytes, which is the superclass size plus 12, then the border's
        // serialized size and a fixed 61 bytes for a background. Example: with only a background
        // set, the total is the superclass size plus 73.
        int total = 1;

        total += super.getRecordSize(source);

        total += 2;

        total += 1;
        total += 1;
        total += 1;
        total += 1;
        total += 1;
        total += 1;
        total += 1;

        total += 1;
        if (this.border != null) {
            total += this.border.getSerializedSize();
        }

        total += 1;
        if (this.background != null) {
            total += 61;
        }

        return total;
    }

    @Override
    public final void readFrom(byte[] data, IntHolder pos, LinkedSource source)
    {
        boolean hasData = false;

        // A zero marker byte means only the superclass record follows; this node's own fields are
        // then left as they were.
        if (data[pos.value] != 0) {
            hasData = true;
        }

        if (pos != null) {
            pos.value += 1;
        }

        super.readFrom(data, pos, source);

        if (!hasData) {
            return;
        }

        int idx = pos.value;

        // Two bytes with the low byte first: bytes 0x09 and 0x01 give flags2 0x0109, which are the
        // bits for selected, focusable and border.
        this.flags2 = (char)((data[idx] & 0xFF) | ((data[idx + 1] & 0xFF) << 8));
        idx += 2;

        // The seven booleans sit at idx to idx + 6 in writeTo's order; the pre-increments step
        // through them, and the next ++idx lands on the border presence byte.
        this.selected = (data[idx] != 0);
        this.bordered = (data[++idx] != 0);
        this.shaded = (data[++idx] != 0);
        this.focusable = (data[++idx] != 0);
        this.expanded = (data[++idx] != 0);
        this.hovered = (data[++idx] != 0);
        this.visible = (data[++idx] != 0);

        hasData = (data[++idx] != 0);

        // idx now points past the presence byte. An existing border object is reused and filled
        // in, and a zero presence byte leaves any current border in place.
        idx++;
        if (hasData) {
            if (this.border == null) {
                this.border = new Decoration();
            }
            pos.value = idx;
            this.border.readFrom(data, pos);
            idx = pos.value;
        }

        // The background follows the same scheme and is read through readFields.
        hasData = (data[idx] != 0);

        idx++;
        if (hasData) {
            if (this.background == null) {
                this.background = new ShapeLayoutRecord();
            }
            pos.value = idx;
            this.background.readFields(data, pos);
            idx = pos.value;
        }

        if (pos != null) {
            pos.value = idx;
        }
    }

    // Steps over a serialized record, reading and discarding its border and background.
    public static void readBorderAndBackground(byte[] arr, IntHolder index, LinkedSource source)
    {
        int pos = index.value;

        // index must point at the two flag bytes, past the marker byte and the superclass record;
        // 2 + 7 skips the flags and the seven booleans to reach the border presence byte.
        pos += 2;
        pos += 7;

        Decoration deco = null;
        boolean hasData = false;

        if (arr[pos] != 0) {
            hasData = true;
        }

        pos++;

        if (hasData) {
            deco = new Decoration();
            index.value = pos;
            deco.readFrom(arr, index);
            pos = index.value;
            // The parsed objects are needed only to move past their bytes and are released at
            // once.
            deco.release();
        }

        ShapeLayoutRecord frame = null;
        hasData = false;

        if (arr[pos] != 0) {
            hasData = true;
        }

        pos++;

        if (hasData) {
            frame = new ShapeLayoutRecord();
            index.value = pos;
            frame.readFields(arr, index);
            pos = index.value;
            frame.release();
        }

        if (index != null) {
            index.value = pos;
        }
    }

    @Override
    public final void writeTo(byte[] arr, IntHolder index, LinkedSource source)
    {
        // The marker is always 1, so readFrom reads the full field block back from anything
        // written here.
        arr[index.value] = 1;
        if (index != null) {
            index.value += 1;
        }

        super.writeTo(arr, index, source);

        // arr must have room for getRecordSize bytes from the starting index.
        int pos = index.value;

        // Low byte first, matching readFrom.
        arr[pos] = (byte)this.flags2;
        arr[pos + 1] = (byte)(this.flags2 >>> 8 & 0xFF);
        pos += 2;

        arr[pos] = (byte)(this.selected ? 1 : 0);
        pos++;
        arr[pos] = (byte)(this.bordered ? 1 : 0);
        pos++;
        arr[pos] = (byte)(this.shaded ? 1 : 0);
        pos++;
        arr[pos] = (byte)(this.focusable ? 1 : 0);
        pos++;
        arr[pos] = (byte)(this.expanded ? 1 : 0);
        pos++;
        arr[pos] = (byte)(this.hovered ? 1 : 0);
        pos++;
        arr[pos] = (byte)(this.visible ? 1 : 0);
        pos++;

        // A presence byte comes before each optional object; readFrom and readBorderAndBackground
        // use it to know whether a payload follows.
        arr[pos] = (byte)((this.border != null) ? 1 : 0);
        pos++;
        if (this.border != null) {
            index.value = pos;
            this.border.writeTo(arr, index);
            pos = index.value;
        }

        arr[pos] = (byte)((this.background != null) ? 1 : 0);
        pos++;
        if (this.background != null) {
            index.value = pos;
            this.background.writeFields(arr, index);
            pos = index.value;
        }

        if (index != null) {
            index.value = pos;
        }
    }
}

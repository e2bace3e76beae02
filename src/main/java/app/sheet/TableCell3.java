/*
 * Models one table cell as a node under a TableRow3 whose parent is a Timeline. The cell holds
 * layout flags, an indent in twips, an offset, a column span and an optional ref-counted
 * FrameFormat. Edits follow a common order: switch tracking on, record an action on the root's
 * lineStyle when it is enabled, update the fields, push the change to the root's document or
 * table, then refresh layout and hand the earlier tracking value back. Shading goes either to the
 * root's selection or to a WordTable. The cell's own fields are serialized after the parent's
 * bytes as a 15-byte little-endian block.
 */
package app.sheet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class TableCell3 extends MultiChildNode {
    public boolean locked = false;

    /**
     * Owned reference: setFormat retains what it stores, and dispose and setFormat release it. It
     * stays null until a format or a non-null decoration is applied.
     */
    private FrameFormat cellFormat = null;

    /**
     * Written together with shrinkToFit, indentTwips and offset by storeLayoutProps;
     * applyVisibility acts only while this is true.
     */
    public boolean wrapText = false;

    public boolean shrinkToFit = false;
    /**
     * Indent in twips at 1440 per inch, so 720 is half an inch.
     */
    public int indentTwips = 0;

    public double offset = 0.0d;
    /**
     * Number of columns the cell covers, starting at column; setSpan keeps it at least 1.
     */
    public int span = 1;

    public int column = 0;

    @Override
    public final void dispose() {
        // Clearing the reference after release means a second dispose does nothing.
        if (this.cellFormat != null) {
            this.cellFormat.release();
            this.cellFormat = null;
        }
    }

    public final FrameFormat getFormat() {
        return this.cellFormat;
    }

    public final void setFormat(FrameFormat frameFormat) {
        // The identity check skips the release and retain pair when the stored format is passed in
        // again.
        if (frameFormat != this.cellFormat) {
            if (this.cellFormat != null) {
                this.cellFormat.release();
                this.cellFormat = null;
            }
            this.cellFormat = (FrameFormat) (frameFormat == null ? null : frameFormat.retain());
        }
    }

    @Override
    public final int computeLength() {
        // An empty cell still reports a length of one, so 0 becomes 1 and 7 stays 7.
        int length = super.computeLength();
        return length == 0 ? length + 1 : length;
    }

    @Override
    public final int textLength() {
        // The bump happens only when the length is recomputed, so a cached value already includes
        // it.
        if (!this.textLengthValid) {
            super.textLength();
            if (this.textLength == 0) {
                this.textLength++;
            }
        }
        return this.textLength;
    }

    public final int getRowIndex() {
        // Position of the parent row in the table; the parent must be a TableRow3 or the cast
        // throws.
        return ((TableRow3) this.parent).indexInParent();
    }

    public final Timeline getTable() {
        Timeline table;
        // Both levels are checked, so a cell that is not in a row inside a Timeline yields null.
        if (!(this.parent instanceof TableRow3) || !(this.parent.parent instanceof Timeline)) {
            table = null;
        } else {
            table = (Timeline) this.parent.parent;
        }
        return table;
    }

    public final void setCellText(TextBuffer3 stringValue) {
        // The value returned by setTracking(true) is handed back to setTracking once the batch has
        // closed.
        boolean updating = setTracking(true);
        DocumentEditor findRoot = findRoot();
        findRoot.lineStyle.beginBatch();
        CharacterStyle characterStyle = new CharacterStyle();
        characterStyle.setFontRef(stringValue);
        applyEdit(characterStyle);
        findRoot.lineStyle.endBatch(ArrayUtil.mapText(new TextBuffer3("Set Cell Text Font Name")));
        setTracking(updating);
    }

    private void applyEdit(CharacterStyle characterStyle) {
        Cursor findCursor = newCursor(0, false);
        Cursor end = findCursor.moveWithMode(length(), TriState._invalid_bool);
        DocumentEditor findRoot = findRoot();
        findRoot.applyAttributes(findCursor, end, characterStyle);
        // The style is released here, so the caller gives up characterStyle; both cursors are
        // released after the attributes are applied.
        characterStyle.release();
        if (findCursor != null) {
            findCursor.release();
        }
        if (end != null) {
            end.release();
        }
    }

    /**
     * These table lookups call getTable without a null check, so the cell must sit in a row under
     * a Timeline.
     */
    public final Decoration getTableDecoration() {
        return getTable().getCellStyle(getRowIndex(), this.column);
    }

    public final Decoration getDecoration() {
        if (this.cellFormat == null) {
            return null;
        }
        return this.cellFormat.getMargins();
    }

    public final VerticalAlignment3 getTableVerticalAlignment() {
        return getTable().getPadding(getRowIndex(), this.column);
    }

    public final CellMargins3 getTableMargins() {
        return getTable().getDisplayMode(getRowIndex(), this.column);
    }

    public final void applyColorIndex(int i) {
        boolean updating = setTracking(true);
        int twips = Bits.toTwips(i);
        DocumentEditor findRoot = findRoot();
        Decoration decoration = new Decoration(255, twips, true, false, FillPattern._dspt_clear);
        // An action is recorded only when lineStyle is enabled; the cell is updated either way.
        if (findRoot.lineStyle.enabled) {
            findRoot.lineStyle.addShape(new SetBackgroundShadingAction(findRoot, this, decoration));
        }
        // Passing false stores the new decoration without an extra retain.
        applyCellStyle(decoration, false);
        setTracking(updating);
    }

    public final void applyStyle(int i, int i2, FillPattern fillPattern) {
        boolean updating = setTracking(true);
        int twips = Bits.toTwips(i);
        int twips2 = Bits.toTwips(i2);
        DocumentEditor findRoot = findRoot();
        Decoration decoration = new Decoration(twips, twips2, false, false, fillPattern);
        if (findRoot.lineStyle.enabled) {
            findRoot.lineStyle.addShape(new SetBackgroundShadingAction(findRoot, this, decoration));
        }
        // Passing true makes applyCellStyle retain the decoration before storing it.
        applyCellStyle(decoration, true);
        setTracking(updating);
    }

    public final void applyCellStyle(Decoration decoration, boolean z) {
        // The decoration is stored before drawing, so the cell's own format is updated even when
        // drawing ends early.
        setFormatStyle(z ? (Decoration) (decoration == null ? null : decoration.retain()) : decoration);
        drawCellStyle(decoration);
        refreshLayout(true, true);
    }

    public final void setFormatStyle(Decoration decoration) {
        // A format is created only when there is a decoration to store; clearing a cell that has
        // no format does nothing.
        if (this.cellFormat == null && decoration != null) {
            this.cellFormat = new FrameFormat();
        }
        if (this.cellFormat != null) {
            this.cellFormat.clearMargins();
            this.cellFormat.setMargins(decoration);
        }
    }

    public final void drawCellStyle(Decoration decoration) {
        DocumentEditor findRoot = findRoot();
        TableRow3 tableRow3 = (TableRow3) this.parent;
        Timeline timeline = (Timeline) tableRow3.parent;
        int indexInParent = tableRow3.indexInParent();
        int indexInParent2 = indexInParent();
        FormulaBuffer cellSelection = findRoot.selection;
        // A live selection takes priority: the range decoration is set there, and the WordTable is
        // left alone.
        if (cellSelection != null) {
            int startRow = timeline.textStart();
            int startColumn = timeline.depth();
            cellSelection.setRangeDecoration(startRow, startColumn, indexInParent, indexInParent2, decoration);
            return;
        }
        // Without a selection, shading reaches the table only when the root's effect carries a
        // paragraph list.
        WordDocument docListState = ((ListOverrideHolder) findRoot.effect).paragraphList;
        if (docListState != null) {
            if (decoration != null) {
                Decoration decoration2 = decoration;
                // A missing first or second part falls back to a fixed default value, with its
                // flag set true.
                IntFlag first = decoration2.getFirst();
                int i = first == null ? 255 : first.value;
                boolean z = first == null ? true : first.flag;
                IntFlag second = decoration2.getSecond();
                int i2 = second == null ? -256 : second.value;
                boolean z2 = second == null ? true : second.flag;
                WordTable wordTable = (WordTable) timeline.child;
                wordTable.getRow(indexInParent).getRow(indexInParent2).setShading(i, i2, z, z2, decoration2.getStyle());
            } else {
                ((WordTable) timeline.child).getRow(indexInParent).getRow(indexInParent2).clearShading();
            }
        }
    }

    public final double getIndentInches() {
        // Twips to inches at 1440 per inch: 2160 gives 1.5.
        return this.indentTwips / 1440.0d;
    }

    // Sum of the spanned column widths, in inches.
    public final double getSpanInches() {
        // The short cast keeps only the low 16 bits of the sum; a sum of 2880 gives 2.0.
        return (short) applyVisibleToSelf(true) / 1440.0d;
    }

    public final int applyVisibleToSelf(boolean z) {
        Timeline findParentList = findParentList();
        int i = 0;
        int i2 = this.column;
        int i3 = this.span;
        // Sums the raw values for columns column through column + span - 1; column 2 with span 3
        // reads 2, 3 and 4.
        for (int i4 = 0; i4 < i3; i4++) {
            i += findParentList.getRawValue(i2 + i4, z);
        }
        return i;
    }

    public final void applyVisibility() {
        boolean updating = setTracking(true);
        // Only a cell with wrapText set records the action and clears its layout fields; otherwise
        // only the tracking calls run.
        if (this.wrapText) {
            DocumentEditor findRoot = findRoot();
            if (findRoot.lineStyle.enabled) {
                findRoot.lineStyle.addShape(new ClearCellWidthCommand(findRoot, this));
            }
            resetLayout2();
        }
        setTracking(updating);
    }

    public final void setIndentInches(double d) {
        // Rounds half away from zero before truncating: 0.5 inch gives 720.5, so 720, and -0.25
        // inch gives -360.5, so -360.
        setIndentTwips((short) (int) (d * 1440.0d < 0.0d ? d * 1440.0d - 0.5d : d * 1440.0d + 0.5d));
    }

    public final void setIndentTwips(int i) {
        boolean updating = setTracking(true);
        DocumentEditor findRoot = findRoot();
        if (findRoot.lineStyle.enabled) {
            findRoot.lineStyle.addShape(new SetSpacingAction(findRoot, this, i));
        }
        // Sets wrapText on, shrinkToFit off and offset to 0 along with the new indent.
        setLayoutProps(true, false, i, 0.0d);
        setTracking(updating);
    }

    public final void setRotation(double d) {
        boolean updating = setTracking(true);
        DocumentEditor findRoot = findRoot();
        if (findRoot.lineStyle.enabled) {
            findRoot.lineStyle.addShape(new SetWidthValueCommand(findRoot, this, d));
        }
        // Sets wrapText and shrinkToFit on, sets the indent to zero and stores d as the offset.
        setLayoutProps(true, true, 0, d);
        setTracking(updating);
    }

    public final void resetLayout2() {
        setLayoutProps(false, false, 0, 0.0d);
    }

    public final void setLayoutProps(boolean z, boolean z2, int i, double d) {
        DocumentEditor findRoot = findRoot();
        // Fields are stored before the document is told, and layout is refreshed last.
        storeLayoutProps(z, z2, i, d);
        findRoot.document.applyFormat(this, z, z2, i, d);
        refreshLayout(true, true);
    }

    public final void storeLayoutProps(boolean z, boolean z2, int i, double d) {
        this.wrapText = z;
        this.shrinkToFit = z2;
        this.indentTwips = i;
        this.offset = d;
    }

    public final void setGridIndex(int i) {
        DocumentEditor findRoot = findRoot();
        findRoot.document.applyIndex(this, i);
    }

    @Override
    public final DocNode newInstance() {
        return new TableCell3();
    }

    @Override
    public final void copyInto(DocNode docNode, ViewOptions viewOptions) {
        // Parent fields are copied first; docNode must be a TableCell3 or the cast throws.
        super.copyInto(docNode, viewOptions);
        TableCell3 tableCell3 = (TableCell3) docNode;
        tableCell3.wrapText = this.wrapText;
        tableCell3.shrinkToFit = this.shrinkToFit;
        tableCell3.indentTwips = this.indentTwips;
        tableCell3.offset = this.offset;
        tableCell3.locked = this.locked;
        tableCell3.span = this.span;
        tableCell3.column = this.column;
        if (this.cellFormat != null) {
            tableCell3.cellFormat = new FrameFormat();
            this.cellFormat.copyFrom(tableCell3.cellFormat);
        }
    }

    @Override
    public final DocNode newCopyShallow() {
        return new SpacerCell();
    }

    public final void setSpanAndNotify(int i) {
        DocumentEditor findRoot = findRoot();
        // The span is clamped before the row recomputes its cell offsets; the document is told
        // last, with i as passed in.
        setSpan(i);
        ((TableRow3) this.parent).recomputeCellOffsets();
        findRoot.document.notifySpanChanged(this, i);
    }

    public final void setSpan(int i) {
        // Values below 1 become 1, so 0 or -3 give 1 and 4 stays 4.
        this.span = MathUtils.maxInt(1, i);
    }

    @Override
    public final void appendTextTo(MutableText mutableText, boolean z) {
        MutableText target;
        // When z is false, every cell but the first in its row gets a tab before its text; when z
        // is true, a tab follows the text instead.
        if (!z && indexInParent() > 0) {
            MutableText separated = mutableText != null ? mutableText : new MutableText();
            CurrencySymbols.appendChar(separated, (char) 9);
            mutableText = separated;
        }
        super.appendTextTo(mutableText, z);
        if (z) {
            if (mutableText == null) {
                target = new MutableText();
            } else {
                target = mutableText;
            }
            CurrencySymbols.appendChar(target, (char) 9);
        }
    }

    public final RunProperties4 getTopBorder() {
        StyledDualLinkNode findBorders = findBorders();
        if (findBorders == null) {
            return null;
        }
        return findBorders.getFirstLink();
    }

    public final RunProperties4 getLeftBorder() {
        StyledDualLinkNode findBorders = findBorders();
        if (findBorders == null) {
            return null;
        }
        return findBorders.getSecondLink();
    }

    public final RunProperties4 getBottomBorder() {
        StyledDualLinkNode findBorders = findBorders();
        if (findBorders == null) {
            return null;
        }
        return findBorders.getThirdLink();
    }

    public final RunProperties4 getRightBorder() {
        StyledDualLinkNode findBorders = findBorders();
        if (findBorders == null) {
            return null;
        }
        return findBorders.getFourthLink();
    }

    /**
     * All four border getters return null when there is no format. Top, left, bottom and right map
     * to the first through fourth links.
     */
    private StyledDualLinkNode findBorders() {
        if (this.cellFormat == null) {
            return null;
        }
        return this.cellFormat.getTextWrap();
    }

    @Override
    public final CharacterStyle getCharacterStyle(boolean z) {
        // The z argument is ignored, and each call returns a new wrapper; getBaseCharacterStyle
        // reaches the inherited style instead.
        return new FilteredRangeSource(this);
    }

    public final CharacterStyle getBaseCharacterStyle() {
        return super.getCharacterStyle(true);
    }

    @Override
    public final ParagraphProperties4 getParagraphProperties() {
        return new RangeStyleSource(this);
    }

    public final ParagraphProperties4 getBaseParagraphProperties() {
        return super.getParagraphProperties();
    }

    @Override
    public final int getSize(LinkedSource linkedSource) {
        // Fifteen bytes follow the parent's data: two flag bytes, a four-byte indent, an
        // eight-byte offset and the locked byte.
        return super.getSize(linkedSource) + 1 + 1 + 4 + 8 + 1;
    }

    @Override
    public final void readFrom(byte[] bArr, IntHolder intHolder, LinkedSource linkedSource) {
        // Parent data comes first, so intHolder starts at this cell's block and ends just past it.
        super.readFrom(bArr, intHolder, linkedSource);
        this.wrapText = bArr[intHolder.value] != 0;
        if (intHolder != null) {
            intHolder.value++;
        }
        this.shrinkToFit = bArr[intHolder.value] != 0;
        if (intHolder != null) {
            intHolder.value++;
        }
        // Little-endian assembly: bytes D0 02 00 00 give 0x2D0, which is 720 twips.
        this.indentTwips = (bArr[intHolder.value] & 255) + ((bArr[intHolder.value + 1] & 255) << 8) + ((bArr[intHolder.value + 2] & 255) << 16) + ((bArr[intHolder.value + 3] & 255) << 24);
        if (intHolder != null) {
            intHolder.value += 4;
        }
        this.offset = ByteBuffer.wrap(bArr, intHolder.value, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
        if (intHolder != null) {
            intHolder.value += 8;
        }
        this.locked = bArr[intHolder.value] != 0;
        if (intHolder != null) {
            intHolder.value++;
        }
    }

    @Override
    public final void writeTo(byte[] bArr, IntHolder intHolder, LinkedSource linkedSource) {
        super.writeTo(bArr, intHolder, linkedSource);
        bArr[intHolder.value] = (byte) (this.wrapText ? 1 : 0);
        if (intHolder != null) {
            intHolder.value++;
        }
        bArr[intHolder.value] = (byte) (this.shrinkToFit ? 1 : 0);
        if (intHolder != null) {
            intHolder.value++;
        }
        // Indent bytes are written lowest first and must match readFrom; for 720 they are D0, 02,
        // 00, 00.
        bArr[intHolder.value] = (byte) this.indentTwips;
        bArr[intHolder.value + 1] = (byte) ((this.indentTwips >>> 8) & 255);
        bArr[intHolder.value + 2] = (byte) ((this.indentTwips >>> 16) & 255);
        bArr[intHolder.value + 3] = (byte) ((this.indentTwips & ~0xffffff) >> 24);
        if (intHolder != null) {
            intHolder.value += 4;
        }
        ByteBuffer.wrap(bArr, intHolder.value, 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(this.offset);
        if (intHolder != null) {
            intHolder.value += 8;
        }
        bArr[intHolder.value] = (byte) (this.locked ? 1 : 0);
        if (intHolder != null) {
            intHolder.value++;
        }
    }
}

/*
 * Keeps a workbook's ordered list of Sheet2 objects in cells, plus lists of CellFormat3 entries
 * (visible, keyed and lookup) and TableStyle3 references. Public operations that change the sheet
 * list save the previous state returned by setEnabled(true), do their work, call enable(), and
 * restore that state; where an effect is set, it is cast to SheetEffect and told which index
 * changed. Formats are searched first in visibleEntries and then in lookupEntries; rebuildLookup
 * moves the lookup entries that sheets actually use into visibleEntries and remaps the sheets'
 * keys. The default entry and font are resolved lazily and cached, and dispose releases every list
 * and cached object.
 */
package app.sheet;

public final class FormulaBook extends ShapeProperties5 {
    public boolean dirty;
    public ObjectList cells;
    public ObjectList labels;
    /**
     * Written only by setSelection, which does not range-check it.
     */
    public int selection;
    private ObjectList pending3;
    private ObjectList history;
    private ObjectList references;
    private ObjectList visibleEntries;
    private ObjectList keyedEntries;
    private ObjectList lookupEntries;
    private CellFormat3 defaultEntry;
    private FontRecord4 defaultStyle;
    /**
     * Index into visibleEntries of the default entry; -1 means none, so resolveSecondaryFont falls
     * back to a created default.
     */
    private int defaultIndex;

    /**
     * The fields are first cleared and then given fresh empty lists, so every list field is
     * non-null until dispose runs.
     */
    public FormulaBook() {
        this.defaultStyle = null;
        this.defaultEntry = null;
        this.cells = null;
        this.dirty = false;
        this.pending3 = null;
        this.history = null;
        this.labels = null;
        this.selection = 0;
        this.references = null;
        this.visibleEntries = null;
        this.keyedEntries = null;
        this.lookupEntries = null;
        this.defaultIndex = 0;
        this.cells = CurrencySymbols.newEmptyList();
        this.dirty = false;
        this.pending3 = CurrencySymbols.newEmptyList();
        this.history = CurrencySymbols.newEmptyList();
        this.labels = CurrencySymbols.newEmptyList();
        this.selection = 0;
        this.references = CurrencySymbols.newEmptyList();
        this.visibleEntries = CurrencySymbols.newEmptyList();
        this.keyedEntries = CurrencySymbols.newEmptyList();
        this.lookupEntries = CurrencySymbols.newEmptyList();
        this.defaultIndex = -1;
        this.defaultEntry = null;
        this.defaultStyle = null;
    }
    @Override
    public final void dispose() {
        CurrencySymbols.releaseAll(this.cells);
        ObjectList objectList;
        if (this.cells != null) {
            objectList = this.cells;
            this.cells = null;
            objectList.release();
        }
        CurrencySymbols.releaseAll(this.pending3);
        ObjectList objectList2;
        if (this.pending3 != null) {
            objectList2 = this.pending3;
            this.pending3 = null;
            objectList2.release();
        }
        CurrencySymbols.releaseAll(this.history);
        ObjectList objectList3;
        if (this.history != null) {
            objectList3 = this.history;
            this.history = null;
            objectList3.release();
        }
        CurrencySymbols.releaseAll(this.labels);
        ObjectList objectList4;
        if (this.labels != null) {
            objectList4 = this.labels;
            this.labels = null;
            objectList4.release();
        }
        CurrencySymbols.releaseAll(this.references);
        ObjectList objectList5;
        if (this.references != null) {
            objectList5 = this.references;
            this.references = null;
            objectList5.release();
        }
        CurrencySymbols.releaseAll(this.visibleEntries);
        ObjectList objectList6;
        if (this.visibleEntries != null) {
            objectList6 = this.visibleEntries;
            this.visibleEntries = null;
            objectList6.release();
        }
        CurrencySymbols.releaseAll(this.keyedEntries);
        ObjectList objectList7;
        if (this.keyedEntries != null) {
            objectList7 = this.keyedEntries;
            this.keyedEntries = null;
            objectList7.release();
        }
        CurrencySymbols.releaseAll(this.lookupEntries);
        ObjectList objectList8;
        if (this.lookupEntries != null) {
            objectList8 = this.lookupEntries;
            this.lookupEntries = null;
            objectList8.release();
        }
        if (this.defaultEntry != null) {
            final CellFormat3 defaultEntry = this.defaultEntry;
            this.defaultEntry = null;
            defaultEntry.release();
        }
        if (this.defaultStyle != null) {
            final FontRecord4 defaultStyle = this.defaultStyle;
            this.defaultStyle = null;
            defaultStyle.release();
        }
    }
    /**
     * The font is taken from the default entry and retained, because that entry still holds it; an
     * entry without a font gets a created default instead. The result stays cached until
     * setDefaultIndex or dispose releases it.
     */
    public final FontRecord4 resolvePrimaryFont() {
        if (this.defaultStyle == null) {
            final CellFormat3 secondaryFont = this.resolveSecondaryFont();
            this.defaultStyle = secondaryFont.getFont();
            if (this.defaultStyle != null) {
                FontRecord4 fontRecord4 = this.defaultStyle;
                if (fontRecord4 != null) {
                    fontRecord4 = (FontRecord4)fontRecord4.retain();
                }
                this.defaultStyle = fontRecord4;
            }
            else {
                this.defaultStyle = FontRecord4.createDefault();
            }
        }
        return this.defaultStyle;
    }
    /**
     * The cached entry is retained because visibleEntries still holds it. A defaultIndex of -1, or
     * a lookup that yields null, leads to a created default entry.
     */
    public final CellFormat3 resolveSecondaryFont() {
        if (this.defaultEntry == null) {
            if (this.defaultIndex != -1) {
                this.defaultEntry = this.getVisibleAt(this.defaultIndex);
            }
            if (this.defaultEntry != null) {
                CellFormat3 cellFormat3 = this.defaultEntry;
                if (cellFormat3 != null) {
                    cellFormat3 = (CellFormat3)cellFormat3.retain();
                }
                this.defaultEntry = cellFormat3;
            }
            else {
                this.defaultEntry = CellFormat3.createDefault();
            }
        }
        return this.defaultEntry;
    }
    /**
     * Returns the position of the first sheet whose visibility is visible, or -1 when none is.
     */
    public final int indexOfFirstVisible() {
        int n = -1;
        for (int i = 0, sizeOrZero = CurrencySymbols.sizeOrZero(this.cells); i < sizeOrZero; ++i) {
            if (((Sheet2)(Object)CurrencySymbols.itemAtRaw(this.cells, i)).visibility == SheetVisibility._svs_visible) {
                n = i;
                break;
            }
        }
        return n;
    }
    /**
     * Only the cached font is released here, so the next resolvePrimaryFont reads it again from
     * resolveSecondaryFont; a cached defaultEntry is kept as it is.
     */
    public final void setDefaultIndex(final int defaultIndex) {
        if (this.defaultStyle != null) {
            final FontRecord4 defaultStyle = this.defaultStyle;
            this.defaultStyle = null;
            defaultStyle.release();
        }
        this.defaultIndex = defaultIndex;
    }
    /**
     * The entry is given its slot number before insertion, so its own index matches its position
     * in visibleEntries.
     */
    public final void setVisibleAt(final int n, final CellFormat3 cellFormat3) {
        cellFormat3.setIndex(n);
        CurrencySymbols.insertItem(this.visibleEntries, n, cellFormat3);
    }
    public final CellFormat3 getVisibleAt(final int n) {
        return (CellFormat3)(Object)CurrencySymbols.itemAtRaw(this.visibleEntries, n);
    }
    public final int getVisibleCount() {
        return CurrencySymbols.sizeOf(this.visibleEntries);
    }
    /**
     * Linear search that returns the first entry the editor reports as the same, or null; the list
     * order decides which of several equal entries wins.
     */
    public final CellFormat3 findVisible(final FormatSpecEditor formatSpecEditor) {
        CellFormat3 cellFormat3 = null;
        for (int i = 0, sizeOrZero = CurrencySymbols.sizeOrZero(this.visibleEntries); i < sizeOrZero; ++i) {
            final ObjectList visibleEntries = this.visibleEntries;
            CellFormat3 cellFormat4 = (CellFormat3)(Object)CurrencySymbols.itemAtRaw(visibleEntries, i);
            if (formatSpecEditor.sameAs(cellFormat4)) {
                cellFormat3 = cellFormat4;
                break;
            }
        }
        return cellFormat3;
    }
    public final void setKeyedAt(final int n, final CellFormat3 cellFormat3) {
        cellFormat3.setIndex(n);
        CurrencySymbols.insertItem(this.keyedEntries, n, cellFormat3);
    }
    /**
     * A key of 65535 always yields null without touching the list; other keys go through itemAt
     * rather than itemAtRaw.
     */
    public final CellFormat3 getKeyedAt(final int n) {
        CellFormat3 cellFormat3 = null;
        if (n != 65535) {
            cellFormat3 = (CellFormat3)(Object)CurrencySymbols.itemAt(this.keyedEntries, n);
        }
        return cellFormat3;
    }
    /**
     * The position addItem returns is written back into the entry, so the entry's index and the
     * returned value both name its slot in lookupEntries, which CellLookupState keeps as colIndex.
     */
    public final int addLookupEntry(final CellFormat3 cellFormat3) {
        final int addItem = CurrencySymbols.addItem(this.lookupEntries, cellFormat3, true);
        cellFormat3.setIndex(addItem);
        return addItem;
    }
    public final CellFormat3 getLookupEntryAt(final int n) {
        return (CellFormat3)(Object)CurrencySymbols.itemAtRaw(this.lookupEntries, n);
    }
    public final CellFormat3 findLookupEntry(final FormatSpecEditor formatSpecEditor) {
        CellFormat3 cellFormat3 = null;
        for (int i = 0, sizeOrZero = CurrencySymbols.sizeOrZero(this.lookupEntries); i < sizeOrZero; ++i) {
            final ObjectList lookupEntries = this.lookupEntries;
            CellFormat3 cellFormat4 = (CellFormat3)(Object)CurrencySymbols.itemAtRaw(lookupEntries, i);
            if (formatSpecEditor.sameAs(cellFormat4)) {
                cellFormat3 = cellFormat4;
                break;
            }
        }
        return cellFormat3;
    }
    public final void addReference(final TableStyle3 tableStyle3) {
        CurrencySymbols.addItem(this.references, tableStyle3, false);
    }
    /**
     * Returns the first reference whose style name equals the given text, or null.
     */
    public final TableStyle3 findReference(final TextBuffer3 textBuffer3) {
        TableStyle3 tableStyle3 = null;
        for (int i = 0, size = CurrencySymbols.sizeOrZero(this.references); i < size; ++i) {
            final ObjectList references = this.references;
            final TableStyle3 tableStyle4 = (TableStyle3)(Object)CurrencySymbols.itemAtRaw(references, i);
            if (CurrencySymbols.isEqualTo(tableStyle4.getStyleName(), textBuffer3)) {
                tableStyle3 = tableStyle4;
                break;
            }
        }
        return tableStyle3;
    }
    /**
     * Matches by identity against either argument and returns whichever occurs first in the list,
     * or null if neither does.
     */
    public final TableStyle3 findEitherReference(final TableStyle3 tableStyle3, final TableStyle3 tableStyle4) {
        TableStyle3 tableStyle5 = null;
        for (int i = 0, size = CurrencySymbols.sizeOrZero(this.references); i < size; ++i) {
            final ObjectList references = this.references;
            final TableStyle3 tableStyle6 = (TableStyle3)(Object)CurrencySymbols.itemAtRaw(references, i);
            if (tableStyle6 == tableStyle3 || tableStyle6 == tableStyle4) {
                tableStyle5 = tableStyle6;
                break;
            }
        }
        return tableStyle5;
    }
    /**
     * An empty name adds nothing and returns null. Otherwise a new sheet is appended with a
     * listener lookup, and onStart is called only when findBorder supplied a listener.
     */
    public final Sheet2 replaceCell(final TextBuffer3 textBuffer3) {
        final boolean enabled = this.setEnabled(true);
        Sheet2 addCell = null;
        if (isPresent(textBuffer3)) {
            addCell = this.addCell(textBuffer3, false);
            if (addCell.changeListener != null) {
                addCell.changeListener.onStart();
            }
        }
        this.setEnabled(enabled);
        return addCell;
    }
    private static boolean isPresent(final TextBuffer3 textBuffer3) {
        boolean b = false;
        if (!CurrencySymbols.isLengthZero(textBuffer3)) {
            b = true;
        }
        return b;
    }
    /**
     * Passing true skips the listener lookup, so the new sheet keeps whatever listener
     * Sheet2.create gave it.
     */
    public final Sheet2 addCell(final TextBuffer3 textBuffer3, final boolean b) {
        final Sheet2 cell = this.createCell(textBuffer3);
        if (!b) {
            final SheetVisitor border = this.findBorder(cell);
            if (border != null) {
                cell.changeListener = border;
            }
        }
        this.enable();
        return cell;
    }
    /**
     * The new sheet is created with both numeric arguments 0 and is always appended at the end of
     * cells.
     */
    public final Sheet2 createCell(final TextBuffer3 textBuffer3) {
        final Sheet2 cell = Sheet2.create(this, textBuffer3, 0, 0);
        CurrencySymbols.addItem(this.cells, cell, true);
        return cell;
    }
    /**
     * Returns null when no effect is set; otherwise returns whatever SheetEffect.resolve gives for
     * the sheet.
     */
    private SheetVisitor findBorder(final Sheet2 cell2) {
        SheetVisitor resolve = null;
        if (this.effect != null) {
            resolve = ((SheetEffect)this.effect).resolve(cell2);
        }
        return resolve;
    }
    /**
     * Nothing happens unless at least two sheets exist and n is below the size, so the last
     * remaining sheet cannot be removed; with three sheets, n = 3 is ignored.
     */
    public final void removeCellAt(final int n) {
        final boolean enabled = this.setEnabled(true);
        if (this.canRemoveAt(n)) {
            this.removeAt(n);
        }
        this.setEnabled(enabled);
    }
    private boolean canRemoveAt(final int n) {
        boolean b = false;
        final int size;
        if ((size = CurrencySymbols.sizeOf(this.cells)) > 1 && n < size) {
            b = true;
        }
        return b;
    }
    /**
     * The sheet is detached and the others refreshed before the effect hears of the removal, so
     * any handler sees the list already shortened.
     */
    private void removeAt(final int n) {
        this.detachAt(n);
        this.notifyRemoved(n);
        this.enable();
    }
    /**
     * unlinkOthers must run before takeItem, because it finds the sheet to be removed by reading
     * position n.
     */
    private void detachAt(final int n) {
        this.unlinkOthers(n);
        CurrencySymbols.takeItem(this.cells, n, true);
        this.refreshAll();
    }
    private void notifyRemoved(final int n) {
        if (this.effect != null) {
            ((SheetEffect)this.effect).matches(n);
        }
    }
    /**
     * Returns true only when the move passed canMove and was applied; the previous enabled state
     * is restored in either case.
     */
    public final boolean moveCell(final int n, final int n2) {
        boolean b = false;
        final boolean enabled = this.setEnabled(true);
        if (this.canMove(n, n2)) {
            this.applyMove(n, n2);
            b = true;
        }
        this.setEnabled(enabled);
        return b;
    }
    private boolean canMove(final int n, final int n2) {
        final int size;
        // n must be below the size, n2 may equal the size, and a move onto the same index is
        // refused.
        return (size = CurrencySymbols.sizeOf(this.cells)) > n && size >= n2 && n2 != n;
    }
    private void applyMove(final int n, final int n2) {
        this.moveInList(n, n2);
        this.notifyMoved(n, n2);
        this.enable();
    }
    /**
     * The sheet is taken out first and then inserted at n2 in the shortened list; moving from 2 to
     * 0 in [A,B,C] gives [C,A,B].
     */
    private void moveInList(final int n, final int n2) {
        final Sheet2 cell = (Sheet2)CurrencySymbols.takeItem(this.cells, n, false);
        CurrencySymbols.insertItemAt(this.cells, cell, n2, false);
    }
    private void notifyMoved(final int n, final int n2) {
        if (this.effect != null) {
            ((SheetEffect)this.effect).matchesRange(n, n2);
        }
    }
    /**
     * Only an index below the size is accepted; the sheet list itself is not changed here, as the
     * work is selecting the index and notifying the effect.
     */
    public final void deleteCell(final int n) {
        final boolean enabled = this.setEnabled(true);
        if (this.canDelete(n)) {
            this.performDelete(n);
        }
        this.setEnabled(enabled);
    }
    private boolean canDelete(final int n) {
        boolean b = false;
        if (n < CurrencySymbols.sizeOf(this.cells)) {
            b = true;
        }
        return b;
    }
    private void performDelete(final int selection) {
        this.setSelection(selection);
        this.notifyDeleted(selection);
    }
    /**
     * The result of getCellAt is discarded.
     */
    public final void setSelection(final int selection) {
        this.selection = selection;
        this.getCellAt(selection);
    }
    private void notifyDeleted(final int n) {
        if (this.effect != null) {
            ((SheetEffect)this.effect).matchesColumn(n);
        }
    }
    /**
     * Every other sheet has copyTo called with the sheet at n as its argument; the sheet at n is
     * skipped.
     */
    private void unlinkOthers(final int n) {
        final Sheet2 cell = (Sheet2)CurrencySymbols.itemAtRaw(this.cells, n);
        for (int i = 0, sizeOrZero = CurrencySymbols.sizeOrZero(this.cells); i < sizeOrZero; ++i) {
            final ObjectList cells = this.cells;
            final Sheet2 cell2 = (Sheet2)(Object)CurrencySymbols.itemAtRaw(cells, i);
            if (cell2 != cell) {
                cell2.copyTo(cell);
            }
        }
    }
    // Ids without a group of their own (1, 10 and unknown ones) fall back to "General Functions".
    private static TextBuffer3 categoryNameOf(final int n) {
        TextBuffer3 s;
        switch (n) {
            case 2: {
                final TextBuffer3 mapText = ArrayUtil.mapText(new TextBuffer3("Mathematical Functions"));
                s = CurrencySymbols.copyOrDefault(mapText, false, TriState._invalid_bool);
                break;
            }
            case 3: {
                final TextBuffer3 mapText2 = ArrayUtil.mapText(new TextBuffer3("Statistical Functions"));
                s = CurrencySymbols.copyOrDefault(mapText2, false, TriState._invalid_bool);
                break;
            }
            case 4: {
                final TextBuffer3 mapText3 = ArrayUtil.mapText(new TextBuffer3("Trigonometric Functions"));
                s = CurrencySymbols.copyOrDefault(mapText3, false, TriState._invalid_bool);
                break;
            }
            case 5: {
                final TextBuffer3 mapText4 = ArrayUtil.mapText(new TextBuffer3("String Functions"));
                s = CurrencySymbols.copyOrDefault(mapText4, false, TriState._invalid_bool);
                break;
            }
            case 6: {
                final TextBuffer3 mapText5 = ArrayUtil.mapText(new TextBuffer3("Logical Functions"));
                s = CurrencySymbols.copyOrDefault(mapText5, false, TriState._invalid_bool);
                break;
            }
            case 7: {
                final TextBuffer3 mapText6 = ArrayUtil.mapText(new TextBuffer3("Date/Time Functions"));
                s = CurrencySymbols.copyOrDefault(mapText6, false, TriState._invalid_bool);
                break;
            }
            case 8: {
                final TextBuffer3 mapText7 = ArrayUtil.mapText(new TextBuffer3("Financial Functions"));
                s = CurrencySymbols.copyOrDefault(mapText7, false, TriState._invalid_bool);
                break;
            }
            case 9: {
                final TextBuffer3 mapText8 = ArrayUtil.mapText(new TextBuffer3("Base Conversion Functions"));
                s = CurrencySymbols.copyOrDefault(mapText8, false, TriState._invalid_bool);
                break;
            }
            case 11: {
                final TextBuffer3 mapText9 = ArrayUtil.mapText(new TextBuffer3("Engineering Functions"));
                s = CurrencySymbols.copyOrDefault(mapText9, false, TriState._invalid_bool);
                break;
            }
            case 12: {
                final TextBuffer3 mapText10 = ArrayUtil.mapText(new TextBuffer3("Lookup & Reference Functions"));
                s = CurrencySymbols.copyOrDefault(mapText10, false, TriState._invalid_bool);
                break;
            }
            default: {
                final TextBuffer3 mapText11 = ArrayUtil.mapText(new TextBuffer3("General Functions"));
                s = CurrencySymbols.copyOrDefault(mapText11, false, TriState._invalid_bool);
                break;
            }
        }
        return s;
    }
    /**
     * Adds eleven categories with ids 1 to 9, 11 and 12; id 10 is not listed, and id 1 takes its
     * name from the default branch of categoryNameOf.
     */
    public static void addCategories(final ObjectList list) {
        CurrencySymbols.addItem(list, new IndexedNode3(1, categoryNameOf(1)), false);
        CurrencySymbols.addItem(list, new IndexedNode3(2, categoryNameOf(2)), false);
        CurrencySymbols.addItem(list, new IndexedNode3(3, categoryNameOf(3)), false);
        CurrencySymbols.addItem(list, new IndexedNode3(4, categoryNameOf(4)), false);
        CurrencySymbols.addItem(list, new IndexedNode3(5, categoryNameOf(5)), false);
        CurrencySymbols.addItem(list, new IndexedNode3(6, categoryNameOf(6)), false);
        CurrencySymbols.addItem(list, new IndexedNode3(7, categoryNameOf(7)), false);
        CurrencySymbols.addItem(list, new IndexedNode3(8, categoryNameOf(8)), false);
        CurrencySymbols.addItem(list, new IndexedNode3(9, categoryNameOf(9)), false);
        CurrencySymbols.addItem(list, new IndexedNode3(11, categoryNameOf(11)), false);
        CurrencySymbols.addItem(list, new IndexedNode3(12, categoryNameOf(12)), false);
    }
    /**
     * registerAll runs on every call before the registry is read. Only functions whose argCount
     * equals n are copied into new FunctionNode items, and the list is then sorted by operand
     * text.
     */
    public static void addFunctionsOf(final int n, final ObjectList list) {
        SpreadsheetFunction.registerAll();
        for (int i = 0, sizeOrZero = CurrencySymbols.sizeOrZero(SpreadsheetFunction.registry); i < sizeOrZero; ++i) {
            final SpreadsheetFunction spreadsheetFunction = (SpreadsheetFunction)(Object)CurrencySymbols.itemAtRaw(SpreadsheetFunction.registry, i);
            if (n == spreadsheetFunction.argCount) {
                CurrencySymbols.addItem(list, new FunctionNode(spreadsheetFunction.functionId, CurrencySymbols.copyOrDefault(spreadsheetFunction.firstArg, false, TriState._invalid_bool), spreadsheetFunction.secondArg), false);
            }
        }
        sortEntries(list);
    }
    /**
     * Sorts a permutation of positions rather than the list itself, then rebuilds the list in the
     * sorted order by collecting its items into a new list, releasing the old items and adding the
     * collected ones back. An empty list is left untouched.
     */
    private static void sortEntries(final ObjectList list) {
        final int size;
        if ((size = CurrencySymbols.sizeOf(list)) > 0) {
            final int[] array = new int[size];
            for (int i = 0; i < size; ++i) {
                array[i] = i;
            }
            quickSort(list, array, 0, size - 1);
            final ObjectList list2 = new ObjectList();
            for (int j = 0; j < size; ++j) {
                CurrencySymbols.addItem(list2, (FunctionNode)(Object)CurrencySymbols.itemAtRaw(list, array[j]), true);
            }
            CurrencySymbols.releaseAll(list);
            CurrencySymbols.addAllItems(list, list2, false);
            list2.release();
        }
    }
    /**
     * Quicksort with the first index of the range as pivot. i scans up while items sort before the
     * pivot and n4 scans down while they sort after it; out-of-place pairs are swapped until the
     * scans meet, and the pivot is then placed at n4. For operands C,A,B the array [0,1,2] becomes
     * [2,1,0] after the first pass, and sorting the left pair gives [1,2,0], which reads A,B,C.
     */
    private static void quickSort(final ObjectList list, final int[] array, final int n, final int n2) {
        if (n2 <= n) {
            return;
        }
        final int n3 = array[n];
        int i = n;
        int n4 = n2 + 1;
        while (true) {
            do {
                ++i;
            } while (i < n2 && compareEntries(list, array[i], n3) < 0);
            do {
                --n4;
            } while (n4 > n && compareEntries(list, array[n4], n3) > 0);
            if (n4 <= i) {
                break;
            }
            final int n5 = array[i];
            array[i] = array[n4];
            array[n4] = n5;
        }
        array[n] = array[n4];
        array[n4] = n3;
        // When n4 - 1 falls below n, the recursive call returns at once because its range is
        // empty.
        if (n4 > 0) {
            quickSort(list, array, n, n4 - 1);
        }
        quickSort(list, array, n4 + 1, n2);
    }
    /**
     * The arguments are positions in the list, not permutation slots; the order is that of
     * compareText on the two operands.
     */
    private static int compareEntries(final ObjectList list, final int n, final int n2) {
        final FunctionNode functionNode = (FunctionNode)(Object)CurrencySymbols.itemAtRaw(list, n);
        final FunctionNode functionNode2 = (FunctionNode)(Object)CurrencySymbols.itemAtRaw(list, n2);
        return CurrencySymbols.compareText(functionNode.operand, functionNode2.operand);
    }
    /**
     * Returns false when no effect is set; otherwise returns the effect's isBlank result.
     */
    public final boolean hasBorderOwner() {
        boolean b = false;
        if (this.effect != null) {
            b = ((SheetEffect)this.effect).isBlank();
        }
        return b;
    }
    /**
     * Skips the given sheet and returns the first viewer another sheet finds for the text, storing
     * that sheet in the holder; when nothing matches, the holder is left untouched and null is
     * returned.
     */
    public final Table4 findNextCell(final TextBuffer3 textBuffer3, final Sheet2 sheet2, final ObjectHolder4 objectHolder4) {
        Table4 findViewerByValue = null;
        for (int i = 0, sizeOrZero = CurrencySymbols.sizeOrZero(this.cells); i < sizeOrZero; ++i) {
            final Sheet2 cell = (Sheet2)(Object)CurrencySymbols.itemAtRaw(this.cells, i);
            if (cell != sheet2 && (findViewerByValue = cell.findViewerByValue(textBuffer3)) != null) {
                objectHolder4.value = cell;
                break;
            }
        }
        return findViewerByValue;
    }
    // Moves the pending lookup entries into the visible list and remaps the keys held by the cells.
    public final void rebuildLookup() {
        // With no pending lookup entries there is nothing to move or remap.
        if (CurrencySymbols.isEmpty(this.lookupEntries)) {
            return;
        }
        final ObjectList emptyList = CurrencySymbols.newEmptyList();
        // Each sheet adds the keys it holds into one list; every key's numeric value is a position
        // in lookupEntries.
        for (int i = 0, sizeOrZero = CurrencySymbols.sizeOrZero(this.cells); i < sizeOrZero; ++i) {
            ((Sheet2)(Object)CurrencySymbols.itemAtRaw(this.cells, i)).collectKeys(emptyList);
        }
        // When no sheet uses any lookup entry, the entries are just released and no visible entry
        // is added.
        if (CurrencySymbols.isNullOrEmpty(emptyList)) {
            CurrencySymbols.releaseAll(emptyList);
            if (emptyList != null) {
                emptyList.release();
            }
            CurrencySymbols.releaseAll(this.lookupEntries);
            return;
        }
        final ObjectList emptyList2 = CurrencySymbols.newEmptyList();
        SheetEffect rangeMatcher = null;
        if (this.effect != null) {
            rangeMatcher = (SheetEffect)this.effect;
        }
        // Each used entry goes into visibleEntries, either appended or at the slot the effect's
        // indexOf gives. Its new position is recorded at the old key's slot in the mapping list;
        // for example, key 4 with seven visible entries appended yields 7 at slot 4.
        for (int j = 0, sizeOrZero2 = CurrencySymbols.sizeOrZero(emptyList); j < sizeOrZero2; ++j) {
            final NumericCell numericCell = (NumericCell)(Object)CurrencySymbols.itemAtRaw(emptyList, j);
            final int n = (int)numericCell.value;
            final CellFormat3 cellFormat3 = (CellFormat3)(Object)CurrencySymbols.itemAtRaw(this.lookupEntries, n);
            int n2;
            if (rangeMatcher == null) {
                n2 = CurrencySymbols.addItem(this.visibleEntries, cellFormat3, true);
            }
            else {
                n2 = rangeMatcher.indexOf(cellFormat3);
                CurrencySymbols.insertItem(this.visibleEntries, n2, cellFormat3);
            }
            cellFormat3.setIndex(n2);
            CurrencySymbols.insertItem(emptyList2, n, NumericCell.fromIndex(n2));
        }
        // Each sheet then rewrites its keys from old lookup positions to the new visible positions
        // using the mapping list.
        for (int k = 0, sizeOrZero3 = CurrencySymbols.sizeOrZero(this.cells); k < sizeOrZero3; ++k) {
            ((Sheet2)(Object)CurrencySymbols.itemAtRaw(this.cells, k)).mapKeys(emptyList2);
        }
        CurrencySymbols.releaseAll(emptyList2);
        if (emptyList2 != null) {
            emptyList2.release();
        }
        CurrencySymbols.releaseAll(emptyList);
        if (emptyList != null) {
            emptyList.release();
        }
        // The lookup list object is kept for reuse; only its items are released.
        CurrencySymbols.releaseAll(this.lookupEntries);
    }
    /**
     * Returns null for an index with no sheet; otherwise the caller receives the text from
     * getValue, which findCellByCategory releases after use.
     */
    public final TextBuffer3 getCellFormatAt(final int n) {
        TextBuffer3 value = null;
        final Sheet2 cell;
        if ((cell = this.getCellAt(n)) != null) {
            value = cell.getValue();
        }
        return value;
    }
    public final Sheet2 getCellAt(final int n) {
        return (Sheet2)(Object)CurrencySymbols.itemAt(this.cells, n);
    }
    /**
     * Compares by identity and returns -1 when the sheet is not in the list.
     */
    public final int indexOfCell(final Sheet2 sheet2) {
        int n = -1;
        for (int i = 0, sizeOrZero = CurrencySymbols.sizeOrZero(this.cells); i < sizeOrZero; ++i) {
            if (((Sheet2)(Object)CurrencySymbols.itemAtRaw(this.cells, i)) == sheet2) {
                n = i;
                break;
            }
        }
        return n;
    }
    /**
     * Each sheet's value is released right after the comparison, and the first sheet whose value
     * equals the text is returned, or null.
     */
    public final Sheet2 findCellByCategory(final TextBuffer3 textBuffer3) {
        Sheet2 sheet2 = null;
        for (int i = 0, sizeOrZero = CurrencySymbols.sizeOrZero(this.cells); i < sizeOrZero; ++i) {
            final Sheet2 cell = (Sheet2)(Object)CurrencySymbols.itemAtRaw(this.cells, i);
            final TextBuffer3 value = cell.getValue();
            final boolean b = CurrencySymbols.isEqualTo(value, textBuffer3);
            if (value != null) {
                value.release();
            }
            if (b) {
                sheet2 = cell;
                break;
            }
        }
        return sheet2;
    }
    /**
     * Every sheet refreshes while enabled is held at true, and the previous state is restored
     * afterwards.
     */
    public final void refreshAll() {
        final boolean enabled = this.setEnabled(true);
        for (int i = 0, sizeOrZero = CurrencySymbols.sizeOrZero(this.cells); i < sizeOrZero; ++i) {
            ((Sheet2)(Object)CurrencySymbols.itemAtRaw(this.cells, i)).refreshAll();
        }
        this.setEnabled(enabled);
    }
    @Override
    public final RefCountedObject findRelated(final RefCountedObject refCountedObject) {
        return new BulletParagraph2(refCountedObject);
    }
}

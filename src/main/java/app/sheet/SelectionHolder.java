/*
 * Records list state changes as three lists: records to add on redo, records to remove on redo,
 * and the selection. redoSwap adds the left list and removes the right one, and undoSwap does the
 * opposite. Both then look each selected record up again in the document, keep only those found,
 * and put them in place of the selection list, so the selection can shrink. These lists and their
 * items are released on dispose.
 */
package app.sheet;

class SelectionHolder extends ActionCommand {
	private ObjectList leftItems = null;
	private ObjectList rightItems = null;
	private ObjectList selectedItems = null;

	public SelectionHolder(DocumentEditor doc) {
		super(doc, null);
		this.leftItems = CurrencySymbols.newEmptyList();
		this.rightItems = CurrencySymbols.newEmptyList();
		this.selectedItems = CurrencySymbols.newEmptyList();
	}

	@Override
	public void dispose() {
		CurrencySymbols.releaseAll(this.leftItems);
		if (this.leftItems != null) {
			this.leftItems.release();
			this.leftItems = null;
		}

		CurrencySymbols.releaseAll(this.rightItems);
		if (this.rightItems != null) {
			this.rightItems.release();
			this.rightItems = null;
		}

		CurrencySymbols.releaseAll(this.selectedItems);
		if (this.selectedItems != null) {
			this.selectedItems.release();
			this.selectedItems = null;
		}

	}

	/**
	 * Each add method stores what copy() returns, not the caller's object, in its list.
	 */
	public final void addToRightList(ListRecordState item) {
		RefCountedObject tempItem = item.copy();
		CurrencySymbols.addItem(this.rightItems, tempItem, false);
	}

	public final void addToLeftList(ListRecordState item) {
		RefCountedObject tempItem = item.copy();
		CurrencySymbols.addItem(this.leftItems, tempItem, false);
	}

	public final void addToSelected(ListRecordState item) {
		RefCountedObject outItem = item.copy();
		CurrencySymbols.addItem(this.selectedItems, outItem, false);
	}

	public final void redoSwap() {
		Slide doc = this.getSlide();
		Document document = doc.document;
		int count = CurrencySymbols.sizeOrZero(this.leftItems);

		int i;
		ListRecordState item;
		// Additions come before removals here. undoSwap reverses both steps, removing the left
		// records first and then adding the right ones back.
		for (i = 0; i < count; ++i) {
			item = (ListRecordState) CurrencySymbols.itemAtRaw(this.leftItems, i);
			document.addRecord(item, true);
		}

		count = CurrencySymbols.sizeOrZero(this.rightItems);

		for (i = 0; i < count; ++i) {
			item = (ListRecordState) CurrencySymbols.itemAtRaw(this.rightItems, i);
			document.removeRecord(item);
		}

		count = CurrencySymbols.sizeOrZero(this.selectedItems);
		ObjectList tempItems = CurrencySymbols.newEmptyList();

		// re-resolve the selection against the current document state
		for (i = 0; i < count; ++i) {
			item = (ListRecordState) CurrencySymbols.itemAtRaw(this.selectedItems, i);
			// Each lookup runs after the adds and removes above, so the selection refers to the
			// records present after this swap; a record that is not found is dropped.
			item = document.findRecord(item);
			if (item != null) {
				CurrencySymbols.addItem(tempItems, item, false);
			}
		}

		// The old list and its items are released before the new list takes its place, so the
		// field never points at a released list.
		CurrencySymbols.releaseAll(this.selectedItems);
		if (this.selectedItems != null) {
			this.selectedItems.release();
			this.selectedItems = null;
		}

		this.selectedItems = tempItems;
	}

	public final void undoSwap() {
		Slide doc = this.getSlide();
		Document document = doc.document;
		int count = CurrencySymbols.sizeOrZero(this.leftItems);

		int i;
		ListRecordState item;
		for (i = 0; i < count; ++i) {
			item = (ListRecordState) CurrencySymbols.itemAtRaw(this.leftItems, i);
			document.removeRecord(item);
		}

		count = CurrencySymbols.sizeOrZero(this.rightItems);

		for (i = 0; i < count; ++i) {
			item = (ListRecordState) CurrencySymbols.itemAtRaw(this.rightItems, i);
			document.addRecord(item, true);
		}

		count = CurrencySymbols.sizeOrZero(this.selectedItems);
		ObjectList tempItems = CurrencySymbols.newEmptyList();

		// re-resolve the selection against the current document state
		for (i = 0; i < count; ++i) {
			item = (ListRecordState) CurrencySymbols.itemAtRaw(this.selectedItems, i);
			item = document.findRecord(item);
			if (item != null) {
				CurrencySymbols.addItem(tempItems, item, false);
			}
		}

		CurrencySymbols.releaseAll(this.selectedItems);
		if (this.selectedItems != null) {
			this.selectedItems.release();
			this.selectedItems = null;
		}

		this.selectedItems = tempItems;
	}
}

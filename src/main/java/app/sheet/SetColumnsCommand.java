package app.sheet;

// Command for setting the column count of a range.
final class SetColumnsCommand extends ActionCommand {
	private Cursor oldRange = null;
	private Cursor newRange = null;
	private int columnCount = 0;
	private ObjectList undoList = null;

	public SetColumnsCommand(DocumentEditor editor, Cursor oldRange,
			Cursor newRange, int columnCount) {
		super(editor, ArrayUtil.mapText(new TextBuffer3("Set Columns")));

		// Save the range.
		this.oldRange = oldRange.copyAtBlockStart();
		this.newRange = newRange.copyAtBlockStart();

		// Save the desired columns.
		this.columnCount = columnCount;

		// Create the list for the saved state.
		undoList = CurrencySymbols.newEmptyList();
	}


	@Override
	public void dispose ( ) {
		if (oldRange != null) {
			oldRange.release();
			oldRange = null;
		}
		if (newRange != null) {
			newRange.release();
			newRange = null;
		}
		
		
		// Free the list.
		CurrencySymbols.releaseAll(undoList);
		if (undoList != null) {
			undoList.release();
			undoList = null;
		}
	}


	@Override
	public void update() {
		// Save the column count of each sheet in the range.
		Sheet scanNode = this.oldRange.getContainer();
		Sheet targetNode = newRange.getContainer();
		// The first sheet is always saved. The loop stops after saving the target sheet, before
		// the target when newRange sits at its start, or when the siblings run out. Example: for
		// sheets A, B, C, a range ending at the start of C saves A and B, and one ending inside C
		// saves A, B and C.
		do {
			// Save the sheet properties.
			CurrencySymbols.addItem(undoList, new SheetRef (scanNode, scanNode.count), false);

			// Stop at the final sheet, or before it when the range ends at its start.
		} while (scanNode != targetNode
				&& ((scanNode = scanNode.findNextSibling()) != targetNode || !newRange.atContainerStart())
				&& scanNode != null);
	}
	

	@Override
	public boolean redo(SectionContainer record) {
		// Run by the history on Undo. Each entry pairs a sheet with its column count at update
		// time. An empty list leaves it doing nothing.
		int length = CurrencySymbols.sizeOrZero((NodeArray) undoList);
		for (int index = 0; index < length; index++) {
			// Set the sheet column value.
			Sheet curNode;
			SheetRef nodeCopy = (SheetRef) CurrencySymbols.itemAtRaw(undoList, index);
			Cursor paraRange = ((curNode = nodeCopy.sheet)).newCursor(0, false);
			// A fresh cursor at offset 0 serves as both range ends and is released after each
			// entry.
			this.context.document.setColumns(paraRange, paraRange, nodeCopy.index);

			if (paraRange != null) {
				paraRange.release();
			}
		}

		return true;
	}
	

	@Override
	public boolean undo(SectionContainer record) {
		// Reset caches.
    	(oldRange).releaseCaches();
    	(newRange).releaseCaches();
    	

		// Apply the column count.
		this.context.document.setColumns(oldRange, newRange, columnCount);
		return true;
	}

	
	@Override
	public void apply(int oldGuid, int newGuid, RefCountedObject existingItem, boolean skipIfItemExists) {
		// Replace references to the old sheet.
		int length = CurrencySymbols.sizeOrZero((NodeArray) undoList);
		for (int index = 0; index < length; index++) {
			// Get the saved entry.
			SheetRef nodeCopy = (SheetRef) CurrencySymbols.itemAtRaw(undoList, index);

			// Check the guid.
			if (nodeCopy.sheet != null && oldGuid == nodeCopy.sheet.id) {
				// Replace the sheet with the 'new' sheet.
				if (nodeCopy.sheet != null) {
					nodeCopy.sheet.release();
					nodeCopy.sheet = null;
				}
				nodeCopy.sheet = (Sheet) (existingItem == null ? null
								: existingItem.retain());
			}
		}
	}

}

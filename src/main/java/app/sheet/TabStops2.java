package app.sheet;

/**
 * Tab stop list of a paragraph. Entries are kept sorted by position.
 */
public final class TabStops2 extends ShapeWrapper {

	/** Tab stops owned by this object; null until first needed. */
	public ObjectList tabStops = null;

	/**
	 * A new object starts without its own list; ensureTabStops allocates one on first need and
	 * sets flag 0x20.
	 */
	public TabStops2(RefCountedObject o)
	{
		super(o);
		this.tabStops = null;
	}

	/**
	 * Releases all entries, then disposes of the list itself.
	 */
	@Override
	public final void destroy() {
		// Entries are reference counted, so this list's references are dropped before the list
		// itself is disposed.
		CurrencySymbols.releaseAll(this.tabStops);
		if (this.tabStops != null) {
			this.tabStops.dispose();
			this.tabStops = null;
		}
	}

	/**
	 * Returns the number of non-relative tab stops.
	 * If this object owns its list (flag 0x20), counts its entries;
	 * otherwise asks the base tab stops.
	 */
	public final int getCount()
	{
		int count = 0;

		if ((flags & 0x20) != 0) {
			int sz = CurrencySymbols.sizeOrZero(this.tabStops);
			for (int i = 0; i < sz; i++) {
				TabStop2 ts = (TabStop2)CurrencySymbols.getItem(this.tabStops, i);
				// Relative stops are not counted, so the count can be less than the list size:
				// [abs, rel, abs] gives 2.
				if (!ts.relative) {
					count++;
				}
			}
		} else {
			TabStops2 base = getBaseTabs();
			if (base != null) {
				count = base.getCount();
			}
		}

		return count;
	}

	/**
	 * Returns the idx-th non-relative tab stop, or null if there is none.
	 * If this object owns its list, searches it; otherwise asks the base tab stops.
	 */
	public final TabStop2 getTabStop(int idx)
	{
		TabStop2 result = null;

		if ((flags & 0x20) != 0) {
			int ordinal = 0;
			int sz = CurrencySymbols.sizeOrZero(this.tabStops);
			for (int i = 0; i < sz; i++) {
				TabStop2 ts = (TabStop2)CurrencySymbols.getItem(this.tabStops, i);
				if (!ts.relative) {
					if (ordinal++ == idx) {
						return ts;
					}
				}
			}
		} else {
			TabStops2 base = getBaseTabs();
			if (base != null) {
				result = base.getTabStop(idx);
			}
		}

		return result;
	}

	/** Tab stops of the base paragraph properties, if the child has any. */
	private TabStops2 getBaseTabs()
	{
		TabStops2 result = null;
		if (child != null && child instanceof ParagraphProperties4) {
			/* resolve the base paragraph properties */
			DeferredLookup p4 = new DeferredLookup((ParagraphProperties4)child, true);
			ParagraphProperties4 pp = p4.resolve();
			// The lookup is only needed for resolve, so it is disposed before the result is used.
			p4.dispose();
			if(pp != null) {
				result = pp.getBorders();
			}
		}
		return result;
	}

	/**
	 * Ensure tab stop list is allocated. If tabStops is null, allocate an empty list
	 * and set the own-list flag (flags & 0x20). Returns the list.
	 */
	private ObjectList ensureTabStops()
	{
		if (this.tabStops == null) {
			// Owning a list makes getCount, getTabStop and copyTo use this object's entries
			// instead of the base tab stops.
			this.flags |= 0x20;
			this.tabStops = CurrencySymbols.newEmptyList();
		}
		return this.tabStops;
	}

	/**
	 * Add a tab stop at the given position. Inserts the new tab stop into the
	 * sorted list, then, if the editor records undo, pushes an AddTabStopCommand for it.
	 */
	public final void addTabStop(double position, TabStopType tabType, TabLeaderType leaderType)
	{
		// The returned previous value is restored at the end, so the call leaves that state as it
		// found it.
		boolean wasOverridden = evaluateBool(true);
		TabStop2 ts = insertTabStop(position, tabType, leaderType);

		DocumentEditor docEdit = getBaseObject();
		// The command is pushed after insertion so it refers to the tab stop actually placed in
		// the list.
		if (docEdit != null && docEdit.lineStyle.enabled) {
			ParagraphNode paraProps = (ParagraphNode)getRootSheet();
			docEdit.lineStyle.addShape(new AddTabStopCommand(docEdit, paraProps, ts));
		}

		evaluateBool(wasOverridden);
	}

	/**
	 * Add all tab stops of another TabStops2 to this one's list.
	 * Each source tab stop gets an extra reference and is shared, not copied.
	 */
	public final void copyTabStopsFrom(TabStops2 src)
	{
		int sz = CurrencySymbols.sizeOrZero(src.tabStops);
		for (int i = 0; i < sz; i++) {
			TabStop2 srcTs = (TabStop2)CurrencySymbols.getItem(src.tabStops, i);
			if (srcTs != null) {
				// The same object now sits in both lists; each list's release drops one reference.
				srcTs.retain();
			}
			// Inserted in sorted order, so the list stays sorted even when it already had entries.
			insertSorted(srcTs);
		}
	}

	/**
	 * Replace all tab stops with those of the source.
	 * Releases existing tab stops and adds the ones from the given source.
	 */
	public final void replaceTabStops(TabStops2 src)
	{
		// With src null the existing entries are still released.
		CurrencySymbols.releaseAll(this.tabStops);
		if(src != null)
			copyTabStopsFrom(src);
	}

	/**
	 * Creates and inserts a tab stop, notifies the document of the change
	 * and marks the editor dirty.
	 */
	public final TabStop2 insertTabStop(double position, TabStopType tabType, TabLeaderType leaderType)
	{
		TabStop2 ts = createTabStop(position, tabType, leaderType);
		notifyChanged();
		DocumentEditor docEdit = getBaseObject();
		if (docEdit != null) {
			docEdit.enable();
		}
		return ts;
	}

	/**
	 * Create a new tab stop and insert it into the sorted list.
	 */
	public final TabStop2 createTabStop(double position, TabStopType tabType, TabLeaderType leaderType)
	{
		// Stops made here are never relative.
		TabStop2 ts = new TabStop2(false);
		ts.position = position;
		ts.justification = tabType;
		ts.leader = leaderType;
		insertSorted(ts);
		return ts;
	}

	/**
	 * Add a relative tab stop (relative=true).
	 */
	public final TabStop2 addRelativeTabStop(double position)
	{
		TabStop2 ts = new TabStop2(true);
		ts.position = position;
		insertSorted(ts);
		return ts;
	}

	/**
	 * Insert a tab stop into the list, which is sorted by position. Finds the
	 * first entry with position > new.position and inserts before it.
	 */
	private void insertSorted(TabStop2 ts)
	{
		// The first insert allocates the list and sets the own-list flag.
		ObjectList list = ensureTabStops();
		int insertIdx = 0;
		int sz = CurrencySymbols.sizeOrZero(list);
		for (int i = 0; i < sz; i++) {
			TabStop2 entry = (TabStop2)CurrencySymbols.getItem(list, i);
			// Strictly greater, so equal positions go after existing ones: inserting 2.0 into
			// [1.0, 2.0, 2.0, 3.0] uses index 3.
			if (entry.position > ts.position) {
				break;
			}
			insertIdx++;
		}
		CurrencySymbols.insertItemAt(list, ts, insertIdx, false);
	}

	/**
	 * Remove the tab stop at the given index, pushing a DeleteTabStopCommand
	 * first if the editor records undo.
	 */
	public final void removeTabStop(int index)
	{
		// The previous value is saved and restored at the end, as in addTabStop.
		boolean wasOverridden = evaluateBool(true);

		DocumentEditor docEdit = getBaseObject();
		// The command is built before deletion, while the tab stop can still be fetched from the
		// list.
		if (docEdit != null && docEdit.lineStyle.enabled) {
			ParagraphNode paraProps = (ParagraphNode)getRootSheet();
			ObjectList list = ensureTabStops();
			// index is a raw list index and counts relative stops too.
			TabStop2 ts = (TabStop2)CurrencySymbols.getItem(list, index);
			docEdit.lineStyle.addShape(new DeleteTabStopCommand(docEdit, paraProps, ts));
		}

		deleteTabStop(index);
		if (docEdit != null) {
			docEdit.enable();
		}

		evaluateBool(wasOverridden);
	}

	/**
	 * Remove all tab stops as one undo step.
	 */
	public final void clearTabStops()
	{
		DocumentEditor docEdit = getBaseObject();
		if (docEdit != null) {
			// Every command pushed between beginGroup and endGroup becomes one undo step.
			docEdit.lineStyle.beginBatch();
		}

		/* Remove all tab stops */
		while (CurrencySymbols.sizeOrZero(this.tabStops) > 0) {
			// Always index 0, since each removal shifts the rest down; the size is read again
			// after every removal.
			removeTabStop(0);
		}

		/* Close the undo step: "Delete All Tab Stops" */
		if (docEdit != null) {
			docEdit.lineStyle.endBatch(ArrayUtil.mapText(new TextBuffer3("Delete All Tab Stops")));
		}
	}

	/**
	 * Modify a tab stop: remove the old tab stop and add a new one,
	 * as one "Modify Tab Stop" undo step.
	 */
	public final void modifyTabStop(int index, double newPosition,
			TabStopType newTabType, TabLeaderType newLeaderType)
	{
		DocumentEditor docEdit = getBaseObject();
		if (docEdit != null) {
			docEdit.lineStyle.beginBatch();
		}

		// The new stop lands at the sorted place for newPosition, so its index can differ from
		// index.
		removeTabStop(index);
		addTabStop(newPosition, newTabType, newLeaderType);

		if (docEdit != null) {
			/* Close the undo step: "Modify Tab Stop" */
			docEdit.lineStyle.endBatch(ArrayUtil.mapText(new TextBuffer3("Modify Tab Stop")));
		}
	}

	/**
	 * Remove the tab stop at the given index without undo,
	 * then notify the document of the change.
	 */
	public final void deleteTabStop(int index)
	{
		removeAt(index);
		notifyChanged();
	}

	/**
	 * Remove tab stop at given index from the list.
	 */
	private void removeAt(int index)
	{
		ObjectList list = ensureTabStops();
		CurrencySymbols.takeItem(list, index, true);
	}

	/** Tell the document that these tab stops changed. */
	private void notifyChanged()
	{
		DocumentEditor docEdit = getBaseObject();
		if (docEdit != null) {
			ParagraphNode paraProps = (ParagraphNode)getRootSheet();
			docEdit.document.propertyChanged(paraProps, this);
		}
	}

	/**
	 * Returns index of tab with given position, or -1 if not found.
	 */
	public final int indexOfPosition(double position)
	{
		int result = -1;

		// Even this lookup allocates a list and sets the own-list flag when none exists.
		ObjectList list = ensureTabStops();
		int sz = CurrencySymbols.sizeOrZero(list);
		for (int i = 0; i < sz; i++) {
			TabStop2 ts = (TabStop2)CurrencySymbols.getItem(list, i);
			// Exact double comparison; the first match wins and the index includes relative stops,
			// as removeTabStop expects.
			if (ts.position == position) {
				result = i;
				break;
			}
		}

		return result;
	}

	/**
	 * Get independent copy of tab stops.
	 * Creates a new object on the same child and copies this one into it.
	 */
	@Override
	public final ShapeWrapper getParentWrapper()
	{
		TabStops2 copy = new TabStops2(this.child);
		copyTo(copy);
		return copy;
	}

	/**
	 * copyTo override: copies list contents to target.
	 * Calls parent copyTo first, then copies the tab stop list if this object owns one.
	 */
	@Override
	public final void copyTo(ShapeWrapper s2)
	{
		super.copyTo(s2);
		// Without its own list only the base fields are copied.
		if ((this.flags & 0x20) != 0) {
			TabStops2 dst = (TabStops2)s2;
			ObjectList dstList = dst.ensureTabStops();
			// The target's entries are released first, so the copy replaces them.
			CurrencySymbols.releaseAll(dstList);

			int sz = CurrencySymbols.sizeOrZero(this.tabStops);
			for (int i = 0; i < sz; i++) {
				TabStop2 src = (TabStop2)CurrencySymbols.getItem(this.tabStops, i);
				// Entries are copied here, not shared as in copyTabStopsFrom.
				TabStop2 cpy = src.copy();
				// Appending keeps the source's sorted order.
				CurrencySymbols.addItem(dstList, cpy, false);
			}
		}
	}

	/**
	 * Compare tab stop lists.
	 */
	public final boolean tabsEqual(TabStops2 other)
	{
		ObjectList otherTabs = other.tabStops;
		// Two null lists match; a null list never matches an allocated one, even an empty one.
		boolean match = ((tabStops != null) == (otherTabs != null));
		if (match && tabStops != null) {
			int count1 = CurrencySymbols.sizeOf(tabStops);
			int count2 = CurrencySymbols.sizeOf(otherTabs);
			match = (count1 == count2);
			for (int i = 0; match && i < count1; i++) {
				TabStop2 ts1 = (TabStop2)CurrencySymbols.getItem(tabStops, i);
				TabStop2 ts2 = (TabStop2)CurrencySymbols.getItem(otherTabs, i);
				match = ts1.isEqualTo(ts2);
			}
		}
		return match;
	}

	// Record layout (little-endian): after the base record,
	//   2B:  tab stop count
	//   12B per tab stop:
	//       Offset 0-7:   position  double
	//       Offset 8-9:   tabType
	//       Offset 10-11: leaderType

	@Override public final int getRecordSize(LinkedSource ctx) {
		int sz = super.getRecordSize(ctx);
		// 2 for the count plus 12 per stop: 3 stops add 38 bytes to the base size.
		sz += 2;                                      // 2B count
		int count = CurrencySymbols.sizeOrZero(this.tabStops);
		for (int i=0; i<count; i++) {
			CurrencySymbols.getItem(this.tabStops, i);
			sz += 12;
		}
		return sz;
	}

	@Override
	public final void readFrom(byte[] data, IntHolder offset, LinkedSource link)
	{
		super.readFrom(data, offset, link);

		// Too few bytes for the count: nothing is read and the list is unchanged.
		if (offset.value < 0 || data.length - offset.value < 2) {
			return;
		}

		/* tab stop count: 2B LE */
		int count = (char)(data[offset.value] & 0xFF)
				| ((data[offset.value + 1] & 0xFF) << 8);
		if (offset != null) {
			offset.value += 2;
		}

		/* only as many 12B records as the data holds */
		int available = (data.length - offset.value) / 12;
		// Clamped to whole 12-byte records: with 30 bytes left, a stored count of 5 becomes 2.
		if (count > available) {
			count = available;
		}

		if (count > 0) {
			// Read entries are appended to any existing ones, in file order, without sorting.
			if (this.tabStops == null) {
				this.tabStops = new ObjectList();
			}
			for (char c = 0; c < count; c++) {
				TabStop2 ts = new TabStop2(false);
				ts.readFrom(data, offset);
				CurrencySymbols.addItem(this.tabStops, ts, false);
			}
		}
	}

	@Override
	public final void writeTo(byte[] data, IntHolder offset, LinkedSource ctx) {
		super.writeTo(data, offset, ctx);

		// The char cast keeps the low 16 bits, matching the 2-byte count field.
		char count = (char)CurrencySymbols.sizeOrZero(this.tabStops);
		// Low byte first, as readFrom expects.
		data[offset.value]     = (byte)(count & 0xFF);
		data[offset.value + 1] = (byte)((count >>> 8) & 0xFF);
		if (offset != null) {
			offset.value += 2;
		}

		int sz = CurrencySymbols.sizeOrZero(this.tabStops);
		for (int i = 0; i < sz; i++) {
			TabStop2 ts = (TabStop2)CurrencySymbols.getItem(this.tabStops, i);
			// Each stop writes 12 bytes, so data needs getRecordSize bytes from the start offset.
			ts.writeTo(data, offset);
		}
	}
}

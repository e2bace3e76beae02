package app.sheet;

/**
 * An undo/redo history of ObjectHandler entries. The first list holds the entries that can be undone, the second
 * list holds the entries that can be redone. Entries added inside a batch are linked, so that they move between the
 * two lists together. The number of steps kept is limited.
 */
public final class ShapeBucketList extends RefCountedObject {

	public boolean enabled = false;
	private int limit = 0;
	private ObjectList firstList = null;
	private ObjectList secondList = null;
	/**
	 * Batch nesting depth; while it is above 0, new items are joined to the item before.
	 */
	private int pending = 0;

	public ShapeBucketList() {
		this.enabled = true;
		// Keeps at most 100 steps; a limit of 0 stops addShape from recording anything.
		this.limit = 100;
		this.firstList = CurrencySymbols.newEmptyList();
		this.secondList = CurrencySymbols.newEmptyList();
		this.pending = 0;
	}

	@Override
	public final void dispose() {
		CurrencySymbols.releaseAll(this.firstList);
		if (this.firstList != null) {
			this.firstList.release();
			this.firstList = null;
		}

		CurrencySymbols.releaseAll(this.secondList);
		if (this.secondList != null) {
			this.secondList.release();
			this.secondList = null;
		}
	}

	/***
	 * Sets the enabled state of the list.
	 * 
	 * @param aValue
	 *            the state to enable the list.
	 * @return the previous state
	 */
	public final boolean setEnabled(boolean aValue) {  // Enable/disable list operation
		boolean oldValue = this.enabled;
		this.enabled = aValue;
		return oldValue;
	}

	/***
	 * Adds an ObjectHandler to the first list and clears the second list.
	 * 
	 * @param item
	 *            the ObjectHandler to add.
	 */
	public final void addShape(ObjectHandler item) {
		// Nothing is recorded while the list is disabled or the limit is 0.
		if (this.enabled && (limit > 0)) {
			item.parent = this;
			item.update();

			// Inside a batch, visible marks that the next item joins this one, and enabled marks
			// that this item joins the previous one. enabled is set only when the previous item is
			// still open.
			if (this.pending > 0) {
				item.visible = true;
				if (((!CurrencySymbols.isEmpty((NodeArray)this.firstList))
								&& (((ObjectHandler) CurrencySymbols.lastElement(this.firstList)).visible)))
					item.enabled = true;
			}
			CurrencySymbols.addItem(this.firstList, item, true);

			// Adding a new step discards every entry of the second list.
			this.refresh();
			CurrencySymbols.releaseAll(this.secondList);
		}
	}

	/**
	 * Counts steps, not items: an item starts a step when it is not joined to the previous one.
	 * For example, items A, B joined to A, and C give 2.
	 */
	private int countFirst() {
		int result = 0;
		boolean enabledItem = false;
		ObjectHandler i = null;

		int size = CurrencySymbols.sizeOrZero((NodeArray)this.firstList);
        for (int idx = 0; idx < size; idx++) {
        		i = (ObjectHandler)CurrencySymbols.elementAt(this.firstList, idx);

				if (!enabledItem && !i.enabled)
					result++;
				enabledItem = i.visible;
			}
				return result;
			}

	/**
	 * The same step count for the second list, with the roles of visible and enabled swapped.
	 */
	private int countSecond() {
		int result = 0;
		boolean visableItem = false;
		ObjectHandler i = null;

		int size = CurrencySymbols.sizeOrZero((NodeArray)this.secondList);
        for (int idx = 0; idx < size; idx++) {
			i = (ObjectHandler) CurrencySymbols.elementAt(this.secondList, idx);

				if (!visableItem && !i.visible)
					result++;
				visableItem = i.enabled;
			}
				return result;
			}

	/***
	 * Checks whether the first list holds at least one step.
	 * 
	 * @return true if the first list holds a step; false otherwise.
	 */
	public final boolean hasFirstSpace() {
		boolean result = false;
		boolean enabledItem = false;
		ObjectHandler i = null;

		int size = CurrencySymbols.sizeOrZero((NodeArray)this.firstList);
        for (int idx = 0; idx < size; idx++) {
			i = (ObjectHandler) CurrencySymbols.elementAt(this.firstList, idx);

				if (!enabledItem && !i.enabled) {
					result = true;
					break;
				}
				enabledItem = i.visible;
			}
				return result;
			}

	/***
	 * Checks whether the second list holds at least one step.
	 * 
	 * @return true if the second list holds a step; false otherwise.
	 */
	public final boolean hasSecondSpace() {
		boolean result = false;
		boolean visableItem = false;
		ObjectHandler i = null;

		int size = CurrencySymbols.sizeOrZero((NodeArray)this.secondList);
        for (int idx = 0; idx < size; idx++) {
				i = (ObjectHandler) CurrencySymbols.elementAt(this.secondList, idx);

				if (!visableItem && !i.visible) {
					result = true;
					break;
				}
				visableItem = i.enabled;
			}
				return result;
			}

	/**
	 * Moves items one at a time and continues while the moved item is joined to the next step, so
	 * a batch moves as one step. Returns false when the first list holds no step.
	 */
	public final boolean moveToSecond(GraphicsObject parentItem) {
		boolean result = false;

		if (this.hasFirstSpace()) {
			result = true;
			ObjectHandler i;
			do {
				// Remove item on parent list (must be an ObjectHandler)
				i = (ObjectHandler) CurrencySymbols.removeFirst(this.firstList);

				// Move to the second list
				i.handle(parentItem);
				CurrencySymbols.addItem(this.secondList, i, false);
			} while ((i.enabled) && (hasFirstSpace()));
				}
				return result;
			}

	/**
	 * Mirror of moveToSecond: moves one whole step, and returns false when the second list holds
	 * no step.
	 */
	public final boolean moveToFirst(GraphicsObject parentItem) {
		boolean result = false;

		if (this.hasSecondSpace()) {
			result = true;
			ObjectHandler i;
			do {
				// Remove item on list
				i = (ObjectHandler) CurrencySymbols.removeFirst(this.secondList);

				// Move to the first list
				i.tryHandle(parentItem);
				CurrencySymbols
						.addItem(this.firstList, i, false);
			} while ((i.visible) && (hasSecondSpace()));
				}
				return result;
			}

	/***
	 * Starts a batch; items added until the matching endBatch() are linked together.
	 */
	public final void beginBatch() {
		// Batches nest; only the outermost endBatch closes the group.
		this.pending++;
	}

	/***
	 * Ends a batch. When the outermost batch ends, the last item of the first list is unlinked and receives the
	 * given state if one is given.
	 * 
	 * @param aState
	 *            the state to hand to the last item, or null.
	 */
	public final void endBatch(TextBuffer3 aState) {
		// An unmatched endBatch is ignored, so pending never goes below 0.
		if (this.pending > 0) {
			this.pending--;

			if ((this.pending == 0)
					&& (!CurrencySymbols.isEmpty((NodeArray)this.firstList))) {
				ObjectHandler handler = (ObjectHandler) CurrencySymbols.lastElement(this.firstList);
				// Clearing visible stops the next added item from joining this batch.
				handler.visible = false;
				if (aState != null)
					handler.setBuffer(aState);
			}
		}
	}

	/***
	 * Removes items from both lists while more steps than the limit are kept.
	 */
	public final void refresh() {
		// Removes items from the first list until its step count fits the limit, then from the
		// second until both together fit. For example, with a limit of 100, 101 steps are cut back
		// to 100.
		while (this.countFirst() > this.limit)
			CurrencySymbols.removeObject(this.firstList, true);
        while ((this.countFirst() + this.countSecond()) > this.limit)
            CurrencySymbols.removeObject(this.secondList, true);
		}

	/***
	 * Passes the given values to every ObjectHandler item of both lists.
	 * 
	 * @param command
	 *            the command to apply.
	 * @param cmdResult
	 *            the command result to apply.
	 * @param data
	 *            the command data to apply.
	 * @param doChange
	 *            the flag passed on to each item.
	 */
	public final void applyToAll(int command, int cmdResult,
			RefCountedObject data, boolean doChange) {
		ObjectHandler i = null;
		
		int size = CurrencySymbols.sizeOrZero((NodeArray)this.firstList);
        for (int idx = 0; idx < size; idx++) {
				i = (ObjectHandler) CurrencySymbols.elementAt(this.firstList, idx);
				i.apply(command, cmdResult, data, doChange);
		}
		
		size = CurrencySymbols.sizeOrZero((NodeArray)this.secondList);
        for (int idx = 0; idx < size; idx++) {
				i = (ObjectHandler) CurrencySymbols.elementAt(this.secondList, idx);
				i.apply(command, cmdResult, data, doChange);
			}
		}

}

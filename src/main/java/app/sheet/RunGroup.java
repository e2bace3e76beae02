package app.sheet;

/**
 * Inline group whose runs are built once from the w:r nodes found under layout, and from the
 * w:ins and w:del nodes there, which hold runs (as a paragraph's do).
 */
class RunGroup extends DelegatingNode {

	public RunGroup(ShapeBase inner) {
		super(inner);
		runs = null;
	}
	@Override
	public void dispose() {
		
		CurrencySymbols.releaseAll(runs);
		if (runs != null) { runs.release(); runs = null; }
	}
	public @Override final int getSize() {
		int result = 0;
		ObjectList runItems = loadRuns();
		int count = CurrencySymbols.sizeOrZero(runItems);
		for (int i = 0; i < count; i++) {
			DelegatingNode next = (DelegatingNode) CurrencySymbols.get(runItems, i);
			result += next.getSize();
		}
		return result;
	}
	public final int getRunCount() {
		ObjectList runItems = loadRuns();
		return CurrencySymbols.sizeOf(runItems);
	}
	private ObjectList loadRuns() {
		if (runs == null) {
			runs = CurrencySymbols.newEmptyList();
			int count = CurrencySymbols.sizeOrZero(layout.children);
			for (int i = 0; i < count; i++) {
				XmlNode element = (XmlNode) CurrencySymbols.get(layout.children, i);
				boolean deleted = element.equalsString("w:del");
				DelegatingNode child = element.equalsString("w:r") ? new Run(this)
						: deleted || element.equalsString("w:ins") ? new RevisionGroup(this, deleted) : null;
				if (child != null) {
					child.layout = element;
					if (child instanceof RevisionGroup) {
						((RevisionGroup) child).buildChildren();
					}
					CurrencySymbols.addItem(runs, child, false);
				}
			}
		}
		return runs;
	}
	/** The run at index; null for a w:ins or w:del there. */
	public final Run getRun(int index) {
		ObjectList runItems = loadRuns();
		Object item = CurrencySymbols.get(runItems, index);
		return item instanceof Run ? (Run) item : null;
	}
	/**
	 * Returns the run whose text covers position and sets start to that run's first offset. With
	 * lengths 3 and 4, position 3 gives the second run with start 3. Position 7 or beyond gives
	 * null. Empty runs are never returned; in a w:ins the run there is.
	 */
	public final Run findRunAt(int position, IntHolder start) {
		Run result = null;
		int offset = 0;
		ObjectList runItems = loadRuns();
		int count = CurrencySymbols.sizeOrZero(runItems);
		for (int i = 0; i < count; i++) {
			DelegatingNode next = (DelegatingNode) CurrencySymbols.get(runItems, i);
			int endIndex = offset + next.getSize();
			if (endIndex > position) {
				IntHolder inner = new IntHolder(0);
				result = next instanceof Run ? (Run) next : ((RevisionGroup) next).runAtOffset(position - offset, inner, null);
				start.value = offset + inner.value;
				break;
			}
			else {
				offset = endIndex;
			}
		}
		return result;
	}
	public final int locateRun(Run pos, ObjectHolder4 inner) {
		int run_index;
		// inner is set only when the run is found and a holder was given.
		if ((run_index = indexOf(pos)) != -1 && inner != null) {
			inner.value = this;
		}
		return run_index;
	}
	@Override
	public final int indexOf(DelegatingNode item) {
		int result = -1;
		// Reads runs without loading them; the result is -1 while they are not loaded.
		if (runs != null) {
			result = CurrencySymbols.indexOfItem(runs, item);
		}
		return result;
	}
	public final int locateRevisionGroup(RevisionGroup pos, ObjectHolder4 inner) {
		int run_index;
		ObjectList runItems = loadRuns();
		if ((run_index = CurrencySymbols.indexOfItem(runItems, pos)) != -1) {
			inner.value = this;
		}
		return run_index;
	}
	/**
	 * Returns a character offset rather than a list index. With lengths 3 and 4, the second run
	 * gives 3.
	 */
	public final int indexOfRun(DelegatingNode find) {
		int result = -1;
		ObjectList runItems = loadRuns();
		int posIndex = 0;
		int count = CurrencySymbols.sizeOrZero(runItems);
		for (int i = 0; i < count; i++) {
			DelegatingNode next = (DelegatingNode) CurrencySymbols.get(runItems, i);
			if (next == find) {
				result = posIndex;
				break;
			}
			else {
				posIndex += next.getSize();
			}
		}
		return result;
	}
	public final int indexOf(Run run) {
		ObjectList runItems = loadRuns();
		return CurrencySymbols.indexOfItem(runItems, run);
	}
	private Run splitRunAt(Run run, int position) {
		ObjectHolder4 inner = new ObjectHolder4();
		int result = locateRun(run, inner);
		ShapeBase parent = (ShapeBase) inner.value;
		if (result != -1) {
			ObjectList runItems2 = (parent instanceof Paragraph)
				? (((Paragraph) parent).children)
				: (((RunGroup) parent).runs);
			run.splitRun(position, parent, runItems2);
			return (Run) CurrencySymbols.get(runItems2, result + 1);
		}
		return null;
	}
	final Run splitAt(int position) {
		Run result = null;
		IntHolder startIndex = new IntHolder(0);
		Run run = findRunAt(position, startIndex);
		if (run != null) {
			// A position at a run's start needs no split.
			if (position == startIndex.value) {
				result = run;
			}
			else {
				result = splitRunAt(run, position - startIndex.value);
			}
		}
		return result;
	}
	/**
	 * The index of the first run or revision that starts at position or past it (a run across
	 * position is split there), else the count.
	 */
	final int indexAt(int position) {
		splitAt(position);
		int index = 0;
		for (int offset = 0; index < getRunCount() && offset < position; index++) {
			offset += ((DelegatingNode) CurrencySymbols.get(runs, index)).getSize();
		}
		return index;
	}
	public final void removeRuns(int position, int length) {
		int deleteRunCount = length;
		// Splitting at both ends makes the range start and end on run boundaries. Whole runs can
		// then be removed.
		if (position > 0) {
			splitAt(position);
		}
		splitAt(position + deleteRunCount);
		int offset = 0;
		int runCount = CurrencySymbols.sizeOf(runs);
		for (int i = 0; i < runCount && deleteRunCount > 0; i++) {
			DelegatingNode item = (DelegatingNode) CurrencySymbols.get(runs, i);
			int itemCharCount = item.getSize();
			// A w:del there holds no text of the range and stays.
			if (offset == position && itemCharCount > 0) {
				layout.removeChild(item.layout);
				// i and runCount both drop so the next run, which now starts at the same offset,
				// is checked in this slot.
				CurrencySymbols.takeItem(runs, i--, true);
				deleteRunCount -= itemCharCount;
				runCount--;
			}
			else {
				offset +=  itemCharCount;
			}
		}
	}
	@Override
	public final void insertAt(DelegatingNode item, int length) {
		DelegatingNode run = item;
		CurrencySymbols.insertItemAt(runs, run, length, false);
		run.inner = this;
		int mrInsertPos = 0;
		if (length == Integer.MAX_VALUE) {
			mrInsertPos = Integer.MAX_VALUE;
		}
		else if (length > 0) {
			ShapeBase runBefore = (ShapeBase) CurrencySymbols.get(runs, length - 1);
			int mrRunBefore = layout.indexOfChild(runBefore.layout);
			if (mrRunBefore != -1) {
				mrInsertPos = mrRunBefore + 1;
			}
		}
		layout.insertChild(item.layout, mrInsertPos);
	}
	@Override
	public final void removeChild(DelegatingNode item) {
		CurrencySymbols.removeObject(runs, item, false);
		layout.detachChild(item.layout);
	}
	public ObjectList runs;
}

package app.sheet;

/**
 * Saves the content between two anchors. Redo restores the saved refs at the start anchor; undo
 * collects the range again and re-links it.
 */
final class DeleteContentCommand extends ActionCommand {
	private Cursor startRange = null;
	private Cursor endRange = null;
	private ObjectList savedRefs = null;
	public ObjectList savedContent = null;

	public DeleteContentCommand(DocumentEditor doc, Cursor startRange, Cursor endRange) {
		super(doc, ArrayUtil.mapText(new TextBuffer3("Delete Content")));
		this.startRange = startRange.copyAtBlockStart();
		this.endRange = endRange.copyAtBlockStart();
		this.savedRefs = CurrencySymbols.newEmptyList();
		this.savedContent = CurrencySymbols.newEmptyList();
	}

	@Override
	public final void dispose() {
		if (this.startRange != null) {
			this.startRange.release();
			this.startRange = null;
		}

		if (this.endRange != null) {
			this.endRange.release();
			this.endRange = null;
		}

		CurrencySymbols.releaseAll(this.savedRefs);
		if (this.savedRefs != null) {
			this.savedRefs.release();
			this.savedRefs = null;
		}

		CurrencySymbols.releaseAll(this.savedContent);
		if (this.savedContent != null) {
			this.savedContent.release();
			this.savedContent = null;
		}

	}

	@Override
	public final void prepare() {
		// Refs from an earlier run are released before the range is saved again; the list object
		// itself is reused.
		CurrencySymbols.releaseAll(this.savedRefs);
		Cursor start = this.startRange;
		Document.validateCursor(start);
		start = this.endRange;
		Document.validateCursor(start);
		ViewOptions options = new ViewOptions();
		options.expanded = true;
		// Deleted text stays in the tree (collectRefs leaves it), so no copy of it is put back.
		options.skipTextBodies = true;
		Document document = this.context.document;
		document.copyRange(this.startRange, this.endRange, this.savedRefs, options);
		options.release();
	}

	@Override
	public final boolean redo(SectionContainer record) {
		// Cached positions are dropped before the anchor's absolute offset is read.
		this.startRange.releaseCaches();
		int affectedCount = this.context.document.insertNodes(this.startRange, this.savedRefs);
		if (record != null) {
			int anchor = this.startRange.getAbsoluteOffset();
			Document doc = this.context.document;
			// The record spans affectedCount positions from the start anchor's absolute offset.
			TextRange newRecord = new TextRange(doc, anchor, affectedCount);
			record.setInnerRecord(newRecord);
		}

		return true;
	}

	@Override
	public final boolean undo(SectionContainer record) {
		this.startRange.releaseCaches();
		// The end is copied before prepare runs and is released at the end of undo.
		Cursor outputRange = this.endRange.copy();
		this.prepare();
		ObjectList savedContent = CurrencySymbols.newEmptyList();
		Document document = this.context.document;
		// In a document read from Word XML its Word paragraphs lose the same content again.
		if (this.context.selection == null) {
			document.removeWordContent(this.startRange.getAbsoluteOffset(), this.startRange.distanceTo(outputRange));
		}
		document.collectRefs(this.startRange, outputRange, savedContent);
		document.invalidateRoot();
		this.restoreItems(savedContent);
		// Links are mapped to their snapshots before the collected refs are applied.
		this.restoreLinks(savedContent, this.savedContent);
		Document.applyCommand(this, savedContent);
		CurrencySymbols.releaseAll(savedContent);
		if (savedContent != null) {
			savedContent.release();
		}

		if (record != null) {
			// The record is an empty range where the content was, at the start position: the end
			// position went with the content.
			record.setInnerRecord(new TextRange(this.startRange, this.startRange));
		}

		outputRange.release();
		return true;
	}

	// maps each linked reference back onto the snapshot saved for it, in order
	private void restoreLinks(NodeArray refs, NodeArray snapshots) {
		// With no snapshots, nothing is mapped.
		if (!CurrencySymbols.isNullOrEmpty(snapshots)) {
			int mapIndex = 0;
			int count = CurrencySymbols.sizeOrZero(refs);

			for (int i = 0; i < count; ++i) {
				DocNode ref = (DocNode) CurrencySymbols.itemAtRaw(refs, i);
				TextRunRecord3 textRef;
				if (ref instanceof TextRunRecord3
						&& (textRef = (TextRunRecord3) ref).pendingParent != null) {
					DocNode parent = textRef.pendingParent;
					int parentId = textRef.pendingParent.id;
					// Snapshots are used in order, one per ref whose pendingParent is set, so
					// there must be at least that many.
					TextBody3 snapshot = (TextBody3) CurrencySymbols.itemAtRaw(snapshots,
							mapIndex++);
					int snapshotId = snapshot.id;
					this.parent.applyToAll(snapshotId, parentId, parent, true);
				}
			}

		}
	}

	@Override
	public final void apply(int oldIndex, int newIndex, RefCountedObject span,
			boolean isUndo) {
		// Both anchors, saved refs at any depth and matching snapshots all follow the id change.
		this.startRange.replaceSpan(oldIndex, span);
		this.endRange.replaceSpan(oldIndex, span);
		this.updateLinks(oldIndex, newIndex, span, this.savedRefs);
		int count = CurrencySymbols.sizeOf(this.savedContent);

		for (int i = 0; i < count; ++i) {
			TextBody3 snapshot = (TextBody3) CurrencySymbols.itemAtRaw(this.savedContent, i);
			int snapshotId = snapshot.id;
			// Every snapshot with the old id is replaced, not just the first.
			if (snapshotId == oldIndex) {
				CurrencySymbols.setItemAt(this.savedContent, span, i);
			}
		}

	}

	private void updateLinks(int oldIndex, int newIndex, RefCountedObject span, ObjectList items) {
		int count = CurrencySymbols.sizeOrZero(items);

		for (int i = 0; i < count; ++i) {
			DocNode item = (DocNode) CurrencySymbols.itemAtRaw(items, i);
			// Text refs are leaves; any other node is searched through its children.
			if (item instanceof TextRunRecord3) {
				TextRunRecord3 textRef = (TextRunRecord3) item;
				if (textRef.pendingParent != null) {
					int parentId = textRef.pendingParent.id;
					if (parentId == oldIndex) {
						TextBody3 snapshot = (TextBody3) span;
						textRef.pendingParent = snapshot;
					}
				}
			} else {
				this.updateLinks(oldIndex, newIndex, span, item.children);
			}
		}

	}

	private static boolean sameMark(Bookmark mark, Bookmark other) {
		return mark == null ? other == null : other != null && other.lastIndex == mark.lastIndex;
	}

	public final void restoreItem(DocNode item) {
		this.replaceMatching(item, this.savedRefs);
	}

	/**
	 * Gives each saved copy the mark that now stands for its removed run, in order (a run kept as
	 * a tracked deletion points at its mark through pendingParent), so that undo puts the copy
	 * back in place of the mark. In a document read from Word XML the mark goes in as a w:del.
	 */
	public final void restoreItems(NodeArray removed) {
		for (int i = 0, n = CurrencySymbols.sizeOrZero(removed); i < n; i++) {
			DocNode node = (DocNode) CurrencySymbols.itemAtRaw(removed, i);
			if (node.pendingParent != null) {
				this.restoreItem(node.pendingParent);
				if (((TextBody3) node.pendingParent).lineRef == null) {
					this.context.document.markDeletedText((TextBody3) node.pendingParent);
				}
			}
		}
	}

	/**
	 * Stops at the first match. Nodes with widthValid are searched as containers; all others are
	 * compared by text and insertion mark.
	 */
	private boolean replaceMatching(DocNode item, NodeArray set) {
		boolean changed = false;
		int count = CurrencySymbols.sizeOrZero(set);

		for (int i = 0; i < count; ++i) {
			DocNode node = (DocNode) CurrencySymbols.itemAtRaw(set, i);
			TextRunRecord3 textRef;
			if (node.widthValid) {
				if (this.replaceMatching(item, node.children)) {
					changed = true;
					break;
				}
			} else if (node instanceof TextRunRecord3 && node.pendingParent == null
					&& CurrencySymbols.equalsText(((TextRunRecord3) node).getText(), ((TextBody3) item).getText())
					&& sameMark(((TextRunRecord3) node).textBody, ((TextBody3) item).textBody)) {
				// The mark stands for the first copy not yet paired that has its text and its
				// insertion mark: a run cut at the range's edge is no longer the node copied.
				textRef = (TextRunRecord3) node;
				textRef.pendingParent = item;
				// An existing bookmark is kept; only a missing one is taken from the item, and it
				// is retained.
				if (textRef.textBody == null) {
					textRef.textBody = (Bookmark) (((TextBody3) item).textBody == null
							? null
							: ((TextBody3) item).textBody.retain());
				}

				changed = true;
				break;
			}
		}

		return changed;
	}
}

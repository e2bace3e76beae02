/*
 * Keeps a block body's children (paragraphs, tables, content controls and bookmark markers) in
 * step with the XML node in layout. The children are built lazily from that node's p, tbl, sdt,
 * bookmarkStart and bookmarkEnd elements. loadChildren fills the list once; childCount, getChild
 * and the insert, remove, split and join methods call it first. Each edit then changes both the
 * children list and the XML tree, so each child keeps pointing at its own node. Bookmarks between
 * paragraphs move into a paragraph when two are joined, and section breaks follow splits and joins
 * through moveSection.
 */
package app.sheet;

class BlockContainer extends ShapeBase {

	public BlockContainer() {
		// A null list means "not loaded yet"; loadChildren uses exactly this test to build it on
		// first use.
		children = null;
	}
	@Override
	public void dispose() {

		// Each element is released first and the list itself after, then the field is nulled so a
		// second dispose does nothing.
		CurrencySymbols.releaseAll(children);
		if (children != null) { children.release(); children = null; }
	}
	public final void loadChildren() {

		// The guard makes loading happen once: XML children added to layout directly after that
		// point are not picked up, which is why the insert methods call this before creating their
		// own XML node.
		if (children == null) {
			children = CurrencySymbols.newEmptyList();
			ObjectList childNodes = layout.children;
			int count = CurrencySymbols.sizeOrZero(childNodes);
			for (int i = 0; i < count; i++) {
				XmlNode childNode = (XmlNode) CurrencySymbols.get(childNodes, i);
				// Elements of other kinds are skipped, so children can hold fewer entries than
				// layout.children and their indices need not match.
				addElement(childNode);
			}
		}
	}
	public ObjectList children;

	/**
	 * Appends a model child for element and returns true when element is a p, tbl, sdt,
	 * bookmarkStart or bookmarkEnd in the namespace from getText(), even when no child is made;
	 * for any other element it adds nothing and returns false.
	 */
	public boolean addElement(XmlNode element) {
		boolean result = false;
		TextBuffer3 ns = getText();
		// Receives the bookmark name read below; it is released at the end on every path.
		ObjectHolder4 dummyValue = new ObjectHolder4();
		if (element.matchesQualified(ns, "p")
			|| element.matchesQualified(ns, "tbl")
			|| element.matchesQualified(ns, "sdt")
			|| element.matchesQualified(ns, "bookmarkStart")
			|| element.matchesQualified(ns, "bookmarkEnd")) {
			ElementNode2 child = null;
			if (element.matchesQualified(ns, "p")) {
				child = new Paragraph(this);
			}
			else if (element.matchesQualified(ns, "tbl")) {
				child = new WordTable(this);
			}
			else if (element.matchesQualified(ns, "sdt")) {
				StyleResolver item = new StyleResolver(this);
				// The content control's nested container is pointed at its sdtContent child and
				// filled at once; with no sdtContent it is left unloaded.
				item.resolver.layout = element.findChild(ns, "sdtContent", 0);
				if (item.resolver.layout != null) {
					item.resolver.loadChildren();
				}
				child = item;
			}
			else if (element.matchesQualified(ns, "bookmarkStart")) {
				int id = element.getIntAttribute(ns, "id");
				element.readAttribute(ns, "name", dummyValue);
				// The name is taken out of the holder, used to build the child, then released
				// here, so an empty or missing name yields no child.
				TextBuffer3 name = dummyValue.takeText();
				if (!CurrencySymbols.isEmptyText(name)) {
					child = new ResourceNode(this, id, name);
				}
				if (name != null) { name.release(); name = null; }
			}
			else if (element.matchesQualified(ns, "bookmarkEnd")) {
				int id2 = element.getIntAttribute(ns, "id");
				child = new SimpleNode(this, id2);
			}
			// a bookmark start without a name creates no child
			if (child != null) {
				// Linking the child to its XML node is what later lets removeChild, splitParagraph
				// and absorbFollowing find and move that node.
				child.layout = element;
				CurrencySymbols.addItem(children, child, false);
			}
			result = true;
		}
		dummyValue.release();
		return result;
	}
	public final int childCount() {
		loadChildren();
		return CurrencySymbols.sizeOrZero(children);
	}
	public final ElementNode2 getChild(int index) {
		loadChildren();
		return (ElementNode2) CurrencySymbols.itemAt(children, index);
	}
	/**
	 * Position among direct children only, or -1; unlike childCount it does not trigger a load.
	 */
	public final int indexOf(ElementNode2 element) {
		return CurrencySymbols.indexOfItem(children, element);
	}
	/**
	 * Climbs out of table cells: when item is not a direct child and its parent is a TableCell2,
	 * the search goes on with the context of that cell's row, until a direct child is found or the
	 * parent is not a cell. A paragraph in a cell of a table that sits at index 2 thus gives 2.
	 */
	public final int indexOfDeep(ElementNode2 item) {
		int result = -1;
		ElementNode2 next = item;
		while (result == -1 && next != null) {
			result = indexOf(next);
			if (result == -1) {
				BlockContainer parent = next.parent;
				if (parent instanceof TableCell2) {
					TableCell2 cell = (TableCell2) parent;
					next = (cell.row != null) ? cell.row.context : null;
				}
				else {
					next = null;
				}
			}
		}
		return result;
	}
	/**
	 * Finds the first paragraph after reference, or from the first child when reference is null;
	 * reference itself is skipped. A non-paragraph child is asked for its own first paragraph.
	 * With children [P0, T1, P2] and reference P0, T1 is asked first, and P2 only if T1 yields
	 * none. If nothing is found, createLayoutNode makes one.
	 */
	public @Override final Paragraph createChildLayout(ShapeBase reference, IntHolder paraTop) {
		Paragraph result = null;
		boolean isBegin = reference == null;
		int count = CurrencySymbols.sizeOf(children);
		for (int i = 0; i < count && result == null; i++) {
			ElementNode2 next = (ElementNode2) CurrencySymbols.get(children, i);
			if (isBegin) {
				result = (next instanceof Paragraph) ? (Paragraph) next : next.createChildLayout(null, paraTop);
			}
			else if (next == reference) {
				isBegin = true;
			}
		}
		if (result == null) {
			result = createLayoutNode(paraTop);
		}
		return result;
	}
	/**
	 * position indexes both children and the XML children of layout; the two line up only while
	 * every XML child has a model child.
	 */
	public final Paragraph insertParagraph(int position) {
		Paragraph item = new Paragraph(this);
		// Loading before the new w:p exists keeps the lazy load from adding that node a second
		// time as its own Paragraph.
		loadChildren();
		CurrencySymbols.insertItemAt(children, item, position, false);
		item.layout = layout.createChild(getText(), "p", false, position);
		return item;
	}
	public final WordTable insertTable(int position) {
		WordTable item = new WordTable(this);
		loadChildren();
		CurrencySymbols.insertItemAt(children, item, position, false);
		// The new table gets single borders of size 4 on its four outer edges and on its inner
		// horizontal and vertical lines.
		item.layout = layout.createChild("w:tbl", false, position);
		XmlNode properties = item.layout.getOrAddChild("w:tblPr", false);
		XmlNode borders = properties.getOrAddChild("w:tblBorders", false);
		XmlNode borderChild = borders.addChildWithAttr("w:top", "w:val", new TextBuffer3("single"));
		borderChild.addAttribute("w:sz", new TextBuffer3("4"));
		borderChild = borders.addChildWithAttr("w:left", "w:val", new TextBuffer3("single"));
		borderChild.addAttribute("w:sz", new TextBuffer3("4"));
		borderChild = borders.addChildWithAttr("w:bottom", "w:val", new TextBuffer3("single"));
		borderChild.addAttribute("w:sz", new TextBuffer3("4"));
		borderChild = borders.addChildWithAttr("w:right", "w:val", new TextBuffer3("single"));
		borderChild.addAttribute("w:sz", new TextBuffer3("4"));
		borderChild = borders.addChildWithAttr("w:insideH", "w:val", new TextBuffer3("single"));
		borderChild.addAttribute("w:sz", new TextBuffer3("4"));
		borderChild = borders.addChildWithAttr("w:insideV", "w:val", new TextBuffer3("single"));
		borderChild.addAttribute("w:sz", new TextBuffer3("4"));
		return item;
	}
	/**
	 * Returns false and changes nothing when child is not a direct child. Otherwise its XML node
	 * leaves layout and its layout link is cleared. A paragraph's own items are released before it
	 * leaves the list.
	 */
	public final boolean removeChild(ElementNode2 child) {
		boolean result = false;
		loadChildren();
		int index = CurrencySymbols.indexOfItem(children, child);
		if (index != -1) {
			result = true;
			layout.removeChild(child.layout);
			child.layout = null;
			if (child instanceof Paragraph) {
				Paragraph spacePara = (Paragraph) child;
				CurrencySymbols.releaseAll(spacePara.children);
			}
			CurrencySymbols.takeItem(children, index, true);
		}
		return result;
	}
	/**
	 * Splits startPara at startRun: a new paragraph goes right after it, both in the XML
	 * (startIndex + 1) and in children (index + 1). startRun and everything after it move to the
	 * new paragraph, and startPara's properties are copied to it. Returns null when startPara is
	 * not a direct child.
	 */
	public final Paragraph splitParagraph(Paragraph startPara, DelegatingNode startRun) {
		Paragraph result = null;
		loadChildren();
		int index = CurrencySymbols.indexOfItem(children, startPara);
		if (index != -1) {
			ObjectList props = layout.children;
			int startIndex = CurrencySymbols.indexOfItem(props, startPara.layout);
			// Run count taken before any split below; the split raises it by one.
			int startRunIndex = CurrencySymbols.sizeOf(startPara.children);
			result = new Paragraph(this);
			result.children = (result.children == null) ? (new ObjectList()) : result.children;
			result.layout = layout.createChild("w:p", false, startIndex + 1);
			result.layout.children = (result.layout.children == null) ? (new ObjectList()) : result.layout.children;
			// without a given run, the last run is split at its end
			if (startRun == null) {
				if (!CurrencySymbols.isEmpty(startPara.children)) {
					// With runs [A, B] and no startRun, B is split at its full length, leaving [A,
					// B, B'], and startRunIndex goes from 2 to 3, so only the empty B' moves.
					DelegatingNode child = (DelegatingNode) CurrencySymbols.get(startPara.children, CurrencySymbols.sizeOf(startPara.children) - 1);
					if (child instanceof Run) {
						Run nextItem = (Run) child;
						int runIndex = nextItem.getSize();
						startRun = startPara.splitRunAt((Run) child, runIndex);
						startRunIndex++;
					}
				}
			}
			if (startRun != null) {
				int startOffset = 0;
				int startChildOffset = 0;
				int nodeCount = CurrencySymbols.sizeOf(startPara.layout.children);
				startChildOffset = startPara.layout.indexOfChild(startRun.layout);
				startOffset = CurrencySymbols.indexOfItem(startPara.children, startRun);
				// Always reading at startChildOffset works because each take shifts the rest down;
				// it moves nodeCount - startChildOffset XML nodes, so nodes before startRun's,
				// such as the pPr, stay.
				for (int j = startChildOffset; j < nodeCount; j++) {
					XmlNode node = (XmlNode) CurrencySymbols.get(startPara.layout.children, startChildOffset);
					CurrencySymbols.addItem(result.layout.children, node, true);
					CurrencySymbols.takeItem(startPara.layout.children, startChildOffset, true);
				}
				// The same shifting read moves the model items, and setting inner re-parents each
				// moved run to the new paragraph.
				for (int i = startOffset; i < startRunIndex; i++) {
					DelegatingNode runItem = (DelegatingNode) CurrencySymbols.get(startPara.children, startOffset);
					CurrencySymbols.addItem(result.children, runItem, true);
					runItem.inner = result;
					CurrencySymbols.takeItem(startPara.children, startOffset, true);
				}
			}
			// Properties and rsid values are copied only when startPara has properties; otherwise
			// the new paragraph has none.
			ParagraphProperties2 props2 = startPara.getParagraphProperties();
			if (props2.hasProperties()) {
				BoolFlag found = new BoolFlag(false);
				ParagraphProperties2 props3 = result.getParagraphProperties();
				props3.ensureProperties();
				props3.setStyle(props2.styleName);
				props3.setJustification(props2.getJustification());
				props3.setHanging(props2.hanging);
				props3.setFirstLine(props2.firstLine);
				props3.setLeft(props2.left);
				props3.setRight(props2.right);
				props3.setSpacingBefore(props2.getSpacingBefore());
				props3.setSpacingAfter(props2.getSpacingAfter());
				props3.setLineSpacing(props2.getSpacingLine(), props2.getSpacingLineRule());
				boolean val = props2.isContextualSpacing(found);
				// A flag that startPara does not set stays unset (_invalid_bool) on the copy
				// rather than becoming false.
				props3.setContextualSpacing((found.value) ? (val ? TriState._true : TriState._false) : TriState._invalid_bool);
				props3.setOutlineLevel(props2.getOutlineLevel());
				val = props2.isPageBreakBefore(found);
				props3.setPageBreakBefore((found.value) ? (val ? TriState._true : TriState._false) : TriState._invalid_bool);
				props3.copyTabsFrom(props2);
				SectionProperties sectionProps = props2.getSectionProperties();
				// The new paragraph now comes last in the section, so the break must sit there to
				// end the section at the same place.
				if (sectionProps.hasProperties()) {
					// the section break moves to the new paragraph
					moveSection(props2, props3);
				}
				NumberingProperties numbering = props2.getNumbering();
				if (numbering.hasProperties()) {
					NumberingProperties numbering2 = props3.getNumbering();
					numbering2.ensureProperties();
					// New w:ilvl and w:numId nodes are added under the copy's numbering properties
					// and passed along with the copied level and numbering references.
					numbering2.setLevelRef(numbering.levelRef, numbering2.properties.addChildWithAttr("w:ilvl", "w:val", numbering.levelRef));
					numbering2.setNumIdRef(numbering.numIdRef, numbering2.properties.addChildWithAttr("w:numId", "w:val", numbering.numIdRef));
				}
				result.rsidR = startPara.rsidR;
				result.rsidRDefault = startPara.rsidRDefault;
				result.rsidP = startPara.rsidP;
				result.rsidRPr = startPara.rsidRPr;
			}
			// The model list gets the new paragraph only after all XML work is done.
			CurrencySymbols.insertItemAt(children, result, index + 1, false);
		}
		return result;
	}
	/**
	 * Joins the paragraph after target into target. Bookmark markers in between are first turned
	 * into in-paragraph markers and appended to target. Returns true only when a paragraph follows
	 * them; if a table or nothing follows, the bookmarks have still moved but false is returned.
	 */
	public final boolean absorbFollowing(WordDocument document, Paragraph target, boolean removeProperties) {
		boolean result = false;
		loadChildren();
		// The target's runs are read first (a new Word paragraph's are not yet), as the join adds to them.
		target.getChildCount();
		int index = CurrencySymbols.indexOfItem(children, target);
		if (index != -1) {
			ElementNode2 next = (ElementNode2) CurrencySymbols.itemAt(children, index + 1);
			// bookmarks between the two paragraphs move into the target paragraph
			while (next instanceof IndexedNode) {
				if (next instanceof ResourceNode) {
					ResourceNode resourceItem = (ResourceNode) next;
					// The block-level bookmark start becomes a paragraph-level marker that reuses
					// the same XML node, which is appended to target's XML children.
					ValueNode bookmarkStart = new ValueNode(target, resourceItem.getIndex2(), resourceItem.getHandle());
					bookmarkStart.layout = resourceItem.layout;
					CurrencySymbols.addItem(target.children, bookmarkStart, false);
					target.layout.children = (target.layout.children == null) ? (new ObjectList()) : target.layout.children;
					CurrencySymbols.addItem(target.layout.children, bookmarkStart.layout, true);
				}
				else if (next instanceof SimpleNode) {
					SimpleNode bookmarkItem = (SimpleNode) next;
					EmptyNode bookmarkEnd = new EmptyNode(target, bookmarkItem.getIndex2());
					bookmarkEnd.layout = bookmarkItem.layout;
					CurrencySymbols.addItem(target.children, bookmarkEnd, false);
					target.layout.children = (target.layout.children == null) ? (new ObjectList()) : target.layout.children;
					CurrencySymbols.addItem(target.layout.children, bookmarkEnd.layout, true);
				}
				removeChild(next);
				// Removing next shifts the following child into index + 1, so it is read again at
				// that same index.
				next = (ElementNode2) CurrencySymbols.itemAt(children, index + 1);
			}
			if (next instanceof Paragraph) {
				Paragraph nextPar = (Paragraph) next;
				// When removeProperties is false, target takes the next paragraph's properties in
				// place of its own. When it is true, target keeps its own and the next paragraph's
				// pPr is dropped, all but its section break.
				if (!removeProperties) {
					// Target's own pPr goes so that the next paragraph's pPr, put at the front in
					// the loop below, is its only one.
					XmlNode oldProperties = target.layout.findChild("w:pPr", 0);
					if (oldProperties != null) {
						target.layout.removeChild(oldProperties);
					}
					target.layout.children = (target.layout.children == null) ? (new ObjectList()) : target.layout.children;
				}
				else {
					// The section break that ends the next paragraph moves to target, which now ends
					// that section, as splitParagraph moves it the other way.
					ParagraphProperties2 props = target.getParagraphProperties();
					// A break is moved only when target has none of its own, so target never ends
					// up with two.
					if (nextPar.getParagraphProperties().getSectionProperties().hasProperties() && !props.getSectionProperties().hasProperties()) {
						props.ensureProperties();
						moveSection(nextPar.getParagraphProperties(), props);
					}
				}
				boolean removedProperties = false;
				int nextPropCount = CurrencySymbols.sizeOrZero(nextPar.layout.children);
				// Copies the next paragraph's XML children in order. Its pPr goes to the front of
				// target when properties are taken and is dropped otherwise. Every other node,
				// such as runs and bookmarks, is appended after target's own.
				for (int i = 0; i < nextPropCount; i++) {
					XmlNode property = (XmlNode) CurrencySymbols.get(nextPar.layout.children, i);
					if (property.equalsString("w:pPr")) {
						if (!removeProperties) {
							CurrencySymbols.insertItemAt(target.layout.children, property, 0, true);
						}
					}
					else {
						if (removeProperties && !removedProperties) {
							target.layout.children = (target.layout.children == null) ? (new ObjectList()) : target.layout.children;
							removedProperties = true;
						}
						CurrencySymbols.addItem(target.layout.children, property, true);
					}
				}
				// The emptied next paragraph's XML node leaves this body's tree.
				layout.removeChild(nextPar.layout);
				int childCount = CurrencySymbols.sizeOrZero(nextPar.children);
				for (int j = 0; j < childCount; j++) {
					DelegatingNode child = (DelegatingNode) CurrencySymbols.get(nextPar.children, j);
					// Runs are re-parented to target before the list is appended, so each points
					// at its new paragraph.
					child.inner = target;
				}
				CurrencySymbols.addAllItems(target.children, nextPar.children, true);
				if (!removeProperties) {
					// The model properties are replaced by a copy of the next paragraph's, and
					// owner is reset so that later edits write to target.
					target.resetProperties();
					target.properties2 = (ParagraphProperties2) ((nextPar.properties2 == null) ? null : nextPar.properties2.copy());
					if (target.properties2 != null) {
						target.properties2.owner = target;
					}
				}
				// The document is told of the merge while nextPar is still in children; it is
				// removed just after.
				document.paragraphMerged(nextPar, target);
				CurrencySymbols.takeItem(children, index + 1, true);
				result = true;
			}
		}
		return result;
	}
	/**
	 * Moves the section break of from to to: it moves rather than copies, so only to ends the
	 * section. Its XML node, owner and both property models change together.
	 */
	private static void moveSection(ParagraphProperties2 from, ParagraphProperties2 to) {
		SectionProperties sectionProps = from.getSectionProperties();
		to.setSectionProperties(sectionProps);
		from.setSectionProperties((SectionProperties) null);
		sectionProps.parentPara = to;
		// The sectPr's place is looked up before it is taken out of from's pPr; it is then
		// appended at the end of to's pPr, whose child list is made first if missing.
		int sectionIndex = from.properties.indexOfChild(sectionProps.properties);
		CurrencySymbols.takeItem(from.properties.children, sectionIndex, false);
		to.properties.children = (to.properties.children == null) ? (new ObjectList()) : to.properties.children;
		CurrencySymbols.addItem(to.properties.children, sectionProps.properties, false);
	}
	/**
	 * Walks the children from the last to the first so that removals do not shift those not yet
	 * visited. Tables pass revision on to their cells, and paragraphs drop the markers with that
	 * id. Bookmark markers whose getIndex2 equals revision are removed outright.
	 */
	public final void applyToAll(int revision) {
		int count = CurrencySymbols.sizeOrZero(children);
		for (int i = count - 1; i >= 0; i--) {
			ElementNode2 node = (ElementNode2) CurrencySymbols.get(children, i);
			if (node instanceof WordTable) {
				WordTable wordTable = (WordTable) node;
				wordTable.applyToCells(revision);
			}
			else if (node instanceof Paragraph) {
				Paragraph para = (Paragraph) node;
				para.removeMarkersById(revision);
			}
			else if ((node instanceof IndexedNode) && ((IndexedNode) node).getIndex2() == revision) {
				removeChild(node);
			}
		}
	}
	/**
	 * Scans back from the last child past bookmark markers. A paragraph is returned itself, a
	 * table gives its last cell's paragraph, and null comes back when there is neither. It does
	 * not load children.
	 */
	public final Paragraph getLastParagraph() {
		Paragraph result = null;
		int i = CurrencySymbols.sizeOf(children) - 1;
		while (i >= 0) {
			ElementNode2 next = (ElementNode2) CurrencySymbols.get(children, i);
			if (next instanceof WordTable) {
				WordTable wordTable = (WordTable) next;
				result = wordTable.getLastCell();
				break;
			}
			else if (next instanceof Paragraph) {
				result = (Paragraph) next;
				break;
			}
			else {
				i--;
			}
		}
		return result;
	}
	/**
	 * Sums getIndex over the children; the repeated loadChildren calls made through childCount and
	 * getChild do nothing after the first.
	 */
	public int getTextLength() {
		int total = 0;
		loadChildren();
		int count = childCount();
		for (int i = 0; i < count; i++) {
			ElementNode2 child = getChild(i);
			total += child.getIndex();
		}
		return total;
	}
}

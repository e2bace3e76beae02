package app.sheet;

/**
 * The workbook part (xl/workbook.xml) of an XLSX package: its document and one WorksheetPart2
 * entry per sheet element of sheets, in document order, so that entry i stands for the i-th
 * sheet element. Sheets inserted, removed, moved or selected through the workbook change the
 * entries and the document together; commit brings the worksheet parts in line with the active
 * tab before the package is written. Workbook sheet indexes count worksheets only (chartsheets,
 * dialogsheets and macrosheets are not shown), entry indexes count every sheet element.
 */
final class WorkbookXmlPart extends RefCountedObject {
	private static final String MAIN_NAMESPACE = "http://schemas.openxmlformats.org/spreadsheetml/2006/main";
	private static final String WORKSHEET_TYPE = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/worksheet";
	private static final String WORKSHEET_CONTENT_TYPE = "application/vnd.openxmlformats-officedocument.spreadsheetml.worksheet+xml";

	/**
	 * The package that holds this part; it owns this part, so it is not retained.
	 */
	public WorkbookPart owner = null;
	/**
	 * The parsed workbook.xml.
	 */
	public XmlDeclaration document = null;
	/**
	 * WorksheetPart2 entries, one per sheet element, in document order.
	 */
	public ObjectList sheetEntries = null;
	private ObjectList definedNames = null;

	public WorkbookXmlPart() {
		owner = null;
		document = null;
		sheetEntries = CurrencySymbols.newEmptyList();
		definedNames = null;
	}

	@Override
	public final void dispose() {
		CurrencySymbols.releaseAll(definedNames);
		if (definedNames != null) {
			definedNames.release();
			definedNames = null;
		}
		CurrencySymbols.releaseAll(sheetEntries);
		if (sheetEntries != null) {
			sheetEntries.release();
			sheetEntries = null;
		}
		if (document != null) {
			document.release();
			document = null;
		}
	}

	/**
	 * The entry at index, or null when index is out of range. The entry is not retained.
	 */
	public final WorksheetPart2 getSheetAt(int index) {
		WorksheetPart2 entry = null;
		if (index >= 0 && index < CurrencySymbols.sizeOrZero((NodeArray)sheetEntries)) {
			entry = (WorksheetPart2) CurrencySymbols.itemAtRaw(sheetEntries, index);
		}
		return entry;
	}

	/**
	 * Entry index of the workbook sheet at sheetIndex, counting worksheets only. Past the last
	 * worksheet the entry count is returned, the position after every entry.
	 */
	public final int resolveIndex(int sheetIndex) {
		int count = CurrencySymbols.sizeOrZero((NodeArray)sheetEntries);
		int result = count;
		for (int i = 0; i < count; i++) {
			WorksheetPart2 entry = (WorksheetPart2) CurrencySymbols.itemAtRaw(sheetEntries, i);
			if (entry.isWorksheet() && sheetIndex-- == 0) {
				result = i;
				break;
			}
		}
		return result;
	}

	/**
	 * Workbook sheet index of the entry at index: the number of worksheets before it. -1 when the
	 * entry is not a worksheet or index is out of range.
	 */
	public final int findVisibleSheet(int index) {
		int result = -1;
		int count = CurrencySymbols.sizeOrZero((NodeArray)sheetEntries);
		if (index >= 0 && index < count && getSheetAt(index).isWorksheet()) {
			result = 0;
			for (int i = 0; i < index; i++) {
				if (getSheetAt(i).isWorksheet()) {
					result++;
				}
			}
		}
		return result;
	}

	/**
	 * Entry index of the active sheet, from activeTab of the first workbookView; -1 when the
	 * document gives none.
	 */
	public final int getActiveTab() {
		int tab = -1;
		XmlNode view = getBookView(false);
		if (view != null && view.hasAttribute("activeTab")) {
			tab = view.getIntAttribute("activeTab");
		}
		return tab;
	}

	/**
	 * The definedName elements of definedNames as DefinedName objects, built on first use. The
	 * list stays owned by this part; it is empty when the workbook defines no names.
	 */
	public final ObjectList getDefinedNames() {
		if (definedNames == null) {
			definedNames = CurrencySymbols.newEmptyList();
			XmlNode names = findRootChild("definedNames");
			if (names != null) {
				TextBuffer3 ns = names.prefix();
				int count = CurrencySymbols.sizeOrZero((NodeArray)names.children);
				for (int i = 0; i < count; i++) {
					XmlNode child = (XmlNode) CurrencySymbols.itemAtRaw(names.children, i);
					if (child.matchesQualified(ns, "definedName")) {
						CurrencySymbols.addItem(definedNames, new DefinedName(child), false);
					}
				}
				if (ns != null) ns.release();
			}
		}
		return definedNames;
	}

	/**
	 * Adds an empty worksheet named name at entry index position (past the end: last). The new
	 * worksheet part gets a workbook relationship, a content type override and a sheet element
	 * with the next free sheetId. The entry is returned without an extra retain.
	 */
	public final WorksheetPart2 insertSheet(TextBuffer3 name, int position) {
		int count = CurrencySymbols.sizeOrZero((NodeArray)sheetEntries);
		if (position < 0 || position > count) {
			position = count;
		}
		RelationshipsPart rels = owner.loadContentTypes();
		TextBuffer3 type = new TextBuffer3(WORKSHEET_TYPE);
		TextBuffer3 target = rels.newUniqueId(new TextBuffer3("worksheets/sheet%d.xml"), type);
		TextBuffer3 rid = rels.addRelationship(type, target, 1);

		XmlDeclaration xml = new XmlDeclaration();
		ChartPartConverter.writeXmlDeclaration(xml.encodingAttr);
		((ShapeProps) xml.standaloneAttr).setHandle(new TextBuffer3("worksheet"));
		xml.standaloneAttr.setAttribute("xmlns", new TextBuffer3(MAIN_NAMESPACE));
		xml.standaloneAttr.setAttribute("xmlns:r", new TextBuffer3("http://schemas.openxmlformats.org/officeDocument/2006/relationships"));
		xml.standaloneAttr.createChild("sheetData", false);

		int sheetId = 0;
		for (int i = 0; i < count; i++) {
			WorksheetPart2 other = (WorksheetPart2) CurrencySymbols.itemAtRaw(sheetEntries, i);
			if (other.sheetId != null) {
				sheetId = Math.max(sheetId, other.sheetId.toInt());
			}
		}

		WorksheetPart2 entry = new WorksheetPart2(this);
		entry.sheetName = name == null ? null : (TextBuffer3) name.copy();
		entry.sheetId = CurrencySymbols.formatInt(sheetId + 1, 0);
		entry.relationshipId = rid == null ? null : (TextBuffer3) rid.copy();
		entry.xml = xml;

		XmlNode sheets = getSheetsElement();
		TextBuffer3 ns = sheets.prefix();
		XmlNode sheet = sheets.createChild(ns, "sheet", false, position);
		sheet.setAttribute("name", entry.sheetName);
		sheet.setAttribute("sheetId", entry.sheetId);
		sheet.setAttribute("r:id", entry.relationshipId);
		entry.sheetData = sheet;
		if (ns != null) ns.release();
		CurrencySymbols.insertItemAt(sheetEntries, entry, position, false);

		TextBuffer3 partName = entry.getSheetPartName();
		owner.contentTypes.addOverride(partName, new TextBuffer3(WORKSHEET_CONTENT_TYPE));
		if (partName != null) partName.release();
		if (target != null) target.release();
		type.release();
		return entry;
	}

	/**
	 * Removes the sheet of entry: its sheet element, its workbook relationship and its content
	 * type override. Names local to the sheet are dropped and later local sheet ids and the active
	 * tab move down by one. False when entry is not one of this part's entries.
	 */
	public final boolean removeSheet(WorksheetPart2 entry) {
		int index = CurrencySymbols.indexOfItem(sheetEntries, entry);
		if (index == -1) {
			return false;
		}
		TextBuffer3 partName = entry.getSheetPartName();
		if (partName != null) {
			ContentTypeOverride types = (ContentTypeOverride) owner.contentTypes;
			ContentOverride override = ContentTypesPart.findOverrideInList(types.entries, partName);
			if (override != null) {
				types.xmlDocument.standaloneAttr.removeChild(override.element);
				ContentTypesPart.removeFromList(types.entries, override);
			}
			partName.release();
		}
		owner.loadContentTypes().removeById(entry.relationshipId);
		if (entry.sheetData != null) {
			getSheetsElement().removeChild(entry.sheetData);
			entry.sheetData = null;
		}
		CurrencySymbols.takeItem(sheetEntries, index, true);

		XmlNode names = findRootChild("definedNames");
		if (names != null) {
			for (int i = CurrencySymbols.sizeOrZero((NodeArray)names.children); --i >= 0; ) {
				XmlNode name = (XmlNode) CurrencySymbols.itemAtRaw(names.children, i);
				int local = name.hasAttribute("localSheetId") ? name.getIntAttribute("localSheetId") : -1;
				if (local == index) {
					names.removeChildAt(i);
				}
				else if (local > index) {
					name.setIntAttribute("localSheetId", local - 1);
				}
			}
			dropDefinedNames();
		}

		int tab = getActiveTab();
		int count = CurrencySymbols.sizeOrZero((NodeArray)sheetEntries);
		if (tab > index || (tab == index && tab >= count)) {
			setActiveTab(Math.max(tab - 1, 0));
		}
		return true;
	}

	/**
	 * Moves entry, and its sheet element, to entry index position (past the end: last). Local
	 * sheet ids of defined names and the active tab follow the sheets they point at. False when
	 * entry is not one of this part's entries.
	 */
	public final boolean moveSheet(WorksheetPart2 entry, int position) {
		int from = CurrencySymbols.indexOfItem(sheetEntries, entry);
		if (from == -1) {
			return false;
		}
		int count = CurrencySymbols.sizeOrZero((NodeArray)sheetEntries);
		if (position >= count) {
			position = count - 1;
		}
		if (position != from) {
			CurrencySymbols.moveItem(sheetEntries, from, position);
			XmlNode sheets = getSheetsElement();
			XmlNode sheet = sheets.detachChild(entry.sheetData);
			if (sheet != null) {
				sheets.insertChild(sheet, position);
			}

			XmlNode names = findRootChild("definedNames");
			if (names != null) {
				int nameCount = CurrencySymbols.sizeOrZero((NodeArray)names.children);
				for (int i = 0; i < nameCount; i++) {
					XmlNode name = (XmlNode) CurrencySymbols.itemAtRaw(names.children, i);
					if (name.hasAttribute("localSheetId")) {
						int local = name.getIntAttribute("localSheetId");
						int moved = movedIndex(local, from, position);
						if (moved != local) {
							name.setIntAttribute("localSheetId", moved);
						}
					}
				}
				dropDefinedNames();
			}

			int tab = getActiveTab();
			if (tab != -1 && movedIndex(tab, from, position) != tab) {
				setActiveTab(movedIndex(tab, from, position));
			}
		}
		return true;
	}

	/**
	 * Makes the entry at index the active sheet. False when index is out of range.
	 */
	public final boolean selectSheet(int index) {
		boolean result = false;
		if (index >= 0 && index < CurrencySymbols.sizeOrZero((NodeArray)sheetEntries)) {
			setActiveTab(index);
			result = true;
		}
		return result;
	}

	/**
	 * Marks the first sheet view of the active sheet as the selected tab and clears the mark on
	 * every other loaded worksheet, so the saved file opens on one selected sheet. Worksheets
	 * that were never loaded are written back unchanged.
	 */
	public final void commit() {
		int tab = getActiveTab();
		if (tab == -1) {
			tab = 0;
		}
		int count = CurrencySymbols.sizeOrZero((NodeArray)sheetEntries);
		for (int i = 0; i < count; i++) {
			WorksheetPart2 entry = (WorksheetPart2) CurrencySymbols.itemAtRaw(sheetEntries, i);
			if (entry.xml == null || entry.xml.standaloneAttr == null) {
				continue;
			}
			XmlNode root = entry.xml.standaloneAttr;
			TextBuffer3 ns = root.prefix();
			XmlNode views = root.findChild(ns, "sheetViews", 0);
			XmlNode view = views == null ? null : views.findChild(ns, "sheetView", 0);
			if (view != null) {
				if (i == tab) {
					view.setAttribute("tabSelected", CurrencySymbols.cachedDigitText(2));
				}
				else {
					view.removeAttribute("tabSelected");
				}
			}
			if (ns != null) ns.release();
		}
	}

	/**
	 * The cellXfs position of an xf that renders format, appending one to the styles part when
	 * none does yet. The xf starts from the one format came from (its parent id; the first xf
	 * when it has none) and takes each part that format sets. A part read from this styles part
	 * keeps its font, fill, border or number format id; an edited part (index 65535) is matched
	 * against the existing records and appended when none is equal.
	 */
	public final int indexOf(CellFormat3 format) {
		StyleSheet styles = (StyleSheet) owner.stylesPart;
		int parent = format.getParentId();
		CellXf base = styles.getCellXf(parent < 0 ? 0 : parent);

		int numFmtId = base == null ? 0 : base.getNumFmtId();
		NumberFormat6 numberFormat = format.getNumberFormat();
		if (numberFormat != null) {
			if (numberFormat.getIndex() != 65535) {
				numFmtId = numberFormat.getIndex();
			}
			else if (numberFormat.getType() == NumberFormatCategory._dt_general) {
				numFmtId = 0;
			}
			else {
				TextBuffer3 code = numberFormat.getParsedPattern();
				numFmtId = styles.getOrAddNumFmt(code);
				if (code != null) code.release();
			}
		}

		int fontId = base == null ? 0 : base.getFontId();
		FontRecord4 fontRecord = format.getFont();
		if (fontRecord != null) {
			fontId = fontRecord.getIndex();
			if (fontId == 65535) {
				Font font = new Font(fontRecord);
				if ((fontId = styles.indexOfFont(font)) == -1) {
					styles.copyFont(font);
					fontId = CurrencySymbols.sizeOf((NodeArray) styles.getFonts()) - 1;
				}
				font.release();
			}
		}

		int fillId = base == null ? 0 : base.getFillId();
		ValueStyle fillStyle = format.getFill();
		// A gradient fill is not written; the xf keeps the fill of its parent.
		if (fillStyle != null && fillStyle.getFill() == null) {
			fillId = fillStyle.getIndex();
			if (fillId == 65535) {
				// -256 stands for no fill color: the first fill, which is the none pattern.
				if (fillStyle.getIndex4() == -256) {
					fillId = 0;
				}
				else {
					FillFormat2 fill = new FillFormat2(fillStyle);
					if ((fillId = styles.indexOfFill(fill)) == -1) {
						styles.copyFill(fill);
						fillId = CurrencySymbols.sizeOf((NodeArray) styles.getFills()) - 1;
					}
					fill.release();
				}
			}
		}

		int borderId = base == null ? 0 : base.getBorderId();
		BorderSet3 borders = format.getBorders();
		if (borders != null) {
			borderId = borders.getIndex();
			if (borderId == 65535) {
				CellBorder border = new CellBorder(borders);
				if ((borderId = styles.indexOfBorder(border)) == -1) {
					styles.copyBorder(border);
					borderId = CurrencySymbols.sizeOf((NodeArray) styles.getBorders()) - 1;
				}
				border.release();
			}
		}

		int horizontal = base == null ? 0 : base.getHorizontalAlign();
		int vertical = base == null ? 2 : base.getVerticalAlign();
		int indent = base == null ? 0 : base.getIndent();
		boolean wrapText = base != null && base.isWrapText();
		AlignmentFormat alignment = format.getAlignment();
		if (alignment != null) {
			switch (alignment.getHorizontalAlign()) {
				case _cf_ha_left: horizontal = 1; break;
				case _cf_ha_center: horizontal = 2; break;
				case _cf_ha_right: horizontal = 3; break;
				default: horizontal = 0; break;
			}
			switch (alignment.getVerticalAlign()) {
				case _cf_va_top: vertical = 0; break;
				case _cf_va_center: vertical = 1; break;
				default: vertical = 2; break;
			}
			indent = alignment.getIndent();
			wrapText = alignment.isWrapText();
		}

		boolean locked = base == null || base.getLocked() != TriState._false;
		boolean hidden = base != null && base.getHidden() == TriState._true;
		ToggleState protection = format.getProtection();
		if (protection != null) {
			locked = protection.getEnabled();
			hidden = protection.getVisible();
		}

		// The parent itself, then every other xf, is reused when it already renders the format.
		ObjectList xfs = styles.getCellXfs();
		int count = CurrencySymbols.sizeOrZero((NodeArray) xfs);
		int result = -1;
		for (int i = -1; i < count && result == -1; i++) {
			int at = i == -1 ? parent : i;
			if (at < 0 || at >= count || (i != -1 && i == parent)) {
				continue;
			}
			CellXf xf = (CellXf) CurrencySymbols.itemAtRaw(xfs, at);
			if (xf.getNumFmtId() == numFmtId && xf.getFontId() == fontId && xf.getFillId() == fillId
					&& xf.getBorderId() == borderId && xf.getXfId() == (base == null ? 0 : base.getXfId())
					&& xf.getHorizontalAlign() == horizontal && xf.getVerticalAlign() == vertical
					&& xf.getIndent() == indent && xf.isWrapText() == wrapText
					&& (xf.getLocked() != TriState._false) == locked && (xf.getHidden() == TriState._true) == hidden
					&& (base == null || (xf.getTextRotation() == base.getTextRotation() && xf.isShrinkToFit() == base.isShrinkToFit()))) {
				result = at;
			}
		}

		if (result == -1) {
			CellXf xf = styles.copyCellXf(base);
			if (numberFormat != null) {
				xf.setNumFmtId(numFmtId);
				xf.setApplyNumberFormat(TriState._true);
			}
			if (fontRecord != null) {
				xf.setFontId(fontId);
				xf.setApplyFont(TriState._true);
			}
			if (fillStyle != null && fillStyle.getFill() == null) {
				xf.setFillId(fillId);
				xf.setApplyFill(TriState._true);
			}
			if (borders != null) {
				xf.setBorderId(borderId);
				xf.setApplyBorder(TriState._true);
			}
			if (alignment != null) {
				xf.setHorizontalAlign(horizontal);
				xf.setVerticalAlign(vertical);
				xf.setIndent(indent);
				xf.setWrapText(wrapText);
				xf.setApplyAlignment(TriState._true);
			}
			if (protection != null) {
				xf.setLocked(locked ? TriState._true : TriState._false);
				xf.setHidden(hidden ? TriState._true : TriState._false);
				xf.setApplyProtection(TriState._true);
			}
			result = CurrencySymbols.sizeOf((NodeArray) styles.getCellXfs()) - 1;
		}
		return result;
	}

	// Index that a sheet at index gets when the sheet at from moves to to.
	private static int movedIndex(int index, int from, int to) {
		int result = index;
		if (index == from) {
			result = to;
		}
		else if (from < to && index > from && index <= to) {
			result = index - 1;
		}
		else if (to < from && index >= to && index < from) {
			result = index + 1;
		}
		return result;
	}

	// The cached DefinedName list is built again on next use.
	private void dropDefinedNames() {
		CurrencySymbols.releaseAll(definedNames);
		if (definedNames != null) {
			definedNames.release();
			definedNames = null;
		}
	}

	private void setActiveTab(int tab) {
		XmlNode view = getBookView(true);
		view.setIntAttribute("activeTab", tab);
	}

	/**
	 * The first child of the workbook element named name in the spreadsheetml namespace, or null.
	 */
	private XmlNode findRootChild(String name) {
		XmlNode result = null;
		if (document != null && document.standaloneAttr != null) {
			XmlNode root = document.standaloneAttr;
			TextBuffer3 ns = root.findNamespacePrefix(new TextBuffer3(MAIN_NAMESPACE));
			result = root.findChild(ns, name, 0);
			if (ns != null) ns.release();
		}
		return result;
	}

	/**
	 * The sheets element, created before calcPr and the other elements that follow it when the
	 * document has none.
	 */
	private XmlNode getSheetsElement() {
		XmlNode sheets = findRootChild("sheets");
		if (sheets == null) {
			sheets = createRootChild("sheets", 1);
		}
		return sheets;
	}

	/**
	 * The first workbookView of bookViews; with create set, both are made when absent (bookViews
	 * goes right before sheets, as the schema orders them).
	 */
	private XmlNode getBookView(boolean create) {
		XmlNode views = findRootChild("bookViews");
		if (views == null && create) {
			views = createRootChild("bookViews", 0);
		}
		XmlNode view = null;
		if (views != null) {
			TextBuffer3 ns = views.prefix();
			view = views.findChild(ns, "workbookView", 0);
			if (view == null && create) {
				view = views.createChild(ns, "workbookView", false);
			}
			if (ns != null) ns.release();
		}
		return view;
	}

	// Children of workbook from sheets on, in schema order.
	private static final String[] SHEETS_AND_FOLLOWERS = { "sheets", "functionGroups", "externalReferences",
		"definedNames", "calcPr", "oleSize", "customWorkbookViews", "pivotCaches", "smartTagPr", "smartTagTypes",
		"webPublishing", "fileRecoveryPr", "webPublishObjects", "extLst" };

	/**
	 * Creates the workbook child name before the first existing child that the schema puts after
	 * it, that is one of SHEETS_AND_FOLLOWERS from index start on (0 for bookViews, 1 for sheets).
	 */
	private XmlNode createRootChild(String name, int start) {
		XmlNode root = document.standaloneAttr;
		TextBuffer3 ns = root.findNamespacePrefix(new TextBuffer3(MAIN_NAMESPACE));
		int position = CurrencySymbols.sizeOrZero((NodeArray)root.children);
		for (int i = 0; i < position; i++) {
			XmlNode child = (XmlNode) CurrencySymbols.itemAtRaw(root.children, i);
			boolean follows = false;
			for (int j = start; j < SHEETS_AND_FOLLOWERS.length && !follows; j++) {
				follows = child.matchesQualified(ns, SHEETS_AND_FOLLOWERS[j]);
			}
			if (follows) {
				position = i;
				break;
			}
		}
		XmlNode node = root.createChild(ns, name, false, position);
		if (ns != null) ns.release();
		return node;
	}
}

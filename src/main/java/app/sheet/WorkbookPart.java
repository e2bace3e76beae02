/*
 * Loads and saves a spreadsheet package on top of OpcPackage. load runs the base load and then
 * reads styles, the workbook sheet list and the workbook relationships in that order, stopping at
 * the first failure. applyContentType sorts content-type overrides into slots of the
 * ContentTypeOverride created here, and the lazy getters for shared strings, calc chain and chart
 * parts later load their parts from those slots. buildSaveTable collects every part to write into
 * one list in a fixed order. Parts are reference-counted: retained when stored, released in
 * dispose.
 */
package app.sheet;

final class WorkbookPart extends OpcPackage {
	/**
	 * Parsed sheet list of the workbook part; copyWorkbookPart, copySheets and the sheet query
	 * methods dereference it directly, so load must have filled it first.
	 */
	public WorkbookXmlPart sheets = null;
	/**
	 * Workbook relationships, cast from parseRelationships' result; resolveTarget and
	 * getCorePropsPart use it without a null check.
	 */
	public WorksheetPart workbookRels = null;
	/**
	 * Calc chain document, loaded and cached by updateShapeCounter.
	 */
	private XmlDeclaration calcChainXml = null;
	/**
	 * Filled either by getAppPropsPart from the package or by getCorePropsPart as a new empty
	 * table.
	 */
	private SharedStringTable sharedStrings = null;
	/**
	 * FormulaCollector entries built once by getStylesName; copyExtraParts writes nothing while
	 * this is still null.
	 */
	private ObjectList extraParts = null;

	public WorkbookPart() {
		sheets = null;
		workbookRels = null;
		calcChainXml = null;
		sharedStrings = null; extraParts = null;
		readOnly = false;
	}

	@Override
	public final void dispose() {
		if (sheets != null) {
			sheets.release();
			sheets = null;
		}
		if (workbookRels != null) {
			workbookRels.release();
			workbookRels = null;
		}
		if (calcChainXml != null) {
			calcChainXml.release();
			calcChainXml = null;
		}
		if (sharedStrings != null) {
			sharedStrings.release();
			sharedStrings = null;
		}
		// Each entry in the list is released before the list itself.
		CurrencySymbols.releaseAll(extraParts);
		if (extraParts != null) {
			extraParts.release();
			extraParts = null;
		}
	}

	@Override
	public final RelationshipsPart newRelationships() {
		return new WorksheetPart();
	}

	@Override
	public final boolean load(BinaryReader r) {
		boolean ok = super.load(r);
		if (ok) {
			ok = loadStyles();
			if (ok) ok = loadSheets();
			if (ok) {
				ok = loadWorkbookRels();
			}
		}
		return ok;
	}

	@Override
	public final ContentTypesPart newContentTypes() {
		return new ContentTypeOverride(this);
	}

	@Override
	public final boolean applyContentType(ContentOverride e, ContentTypesPart ct) {
		boolean handled = true;
		if (super.applyContentType(e, ct)) {
			// handled
		}
		else if (CurrencySymbols.isEqualToString(e.contentType, "application/vnd.openxmlformats-officedocument.spreadsheetml.styles+xml")) {
			// The styles override is retained into the primary slot.
			ct.primaryOverride = e == null ? null : (ContentOverride)e.retain();
		}
		else if (CurrencySymbols.isEqualToString(e.contentType, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml")) {
			((ContentTypeOverride)ct).partNameEntry = e == null ? null : (ContentOverride)e.retain();
		}
		else if (CurrencySymbols.isEqualToString(e.contentType, "application/vnd.openxmlformats-officedocument.spreadsheetml.worksheet+xml")) {
			// Each worksheet override is appended, so entries grows by one per sheet part listed.
			CurrencySymbols.addItem(((ContentTypeOverride)ct).entries, e, true);
		}
		else if (CurrencySymbols.isEqualToString(e.contentType, "application/vnd.openxmlformats-officedocument.spreadsheetml.sharedStrings+xml")) {
			((ContentTypeOverride)ct).contentTypeEntry = e == null ? null : (ContentOverride)e.retain();
		}
		else if (CurrencySymbols.isEqualToString(e.contentType, "application/vnd.openxmlformats-officedocument.spreadsheetml.calcChain+xml")) {
			((ContentTypeOverride)ct).pendingEntry = e == null ? null : (ContentOverride)e.retain();
		}
		else if (CurrencySymbols.isEqualToString(e.contentType, "application/vnd.openxmlformats-officedocument.drawing+xml")) {
		}
		else if (CurrencySymbols.isEqualToString(e.contentType, "application/vnd.openxmlformats-officedocument.customXmlProperties+xml")) {
		}
		else if (CurrencySymbols.isEqualToString(e.contentType, "application/vnd.openxmlformats-officedocument.custom-properties+xml")) {
		}
		else if (CurrencySymbols.isEqualToString(e.contentType, "application/vnd.openxmlformats-officedocument.spreadsheetml.comments+xml")) {
		}
		else if (CurrencySymbols.isEqualToString(e.contentType, "application/vnd.openxmlformats-officedocument.spreadsheetml.table+xml")) {
		}
		else if (CurrencySymbols.isEqualToString(e.contentType, "application/vnd.openxmlformats-officedocument.spreadsheetml.externalLink+xml")) {
		}
		else if (CurrencySymbols.isEqualToString(e.contentType, "application/vnd.openxmlformats-officedocument.spreadsheetml.pivotTable+xml")) {
		}
		else if (CurrencySymbols.isEqualToString(e.contentType, "application/vnd.openxmlformats-officedocument.drawingml.chart+xml")) {
			// Chart overrides are queued here for getStylesName to load later.
			CurrencySymbols.addItem(((ContentTypeOverride)ct).extraEntries, e, true);
		}
		else if (CurrencySymbols.isEqualToString(e.contentType, "application/vnd.ms-office.drawingml.diagramData+xml")) {
		}
		else if (CurrencySymbols.isEqualToString(e.contentType, "application/vnd.ms-office.drawingml.diagramLayout+xml")) {
		}
		else if (CurrencySymbols.isEqualToString(e.contentType, "application/vnd.ms-office.drawingml.diagramStyle+xml")) {
		}
		else if (CurrencySymbols.isEqualToString(e.contentType, "application/vnd.ms-office.drawingml.diagramColors+xml")) {
		}
		else if (CurrencySymbols.isEqualToString(e.contentType, "application/vnd.ms-excel.controlproperties+xml")) {
		}
		else if (CurrencySymbols.isEqualToString(e.contentType, "application/vnd.openxmlformats-officedocument.spreadsheetml.revisionHeaders+xml")) {
		}
		else if (CurrencySymbols.isEqualToString(e.contentType, "application/vnd.openxmlformats-officedocument.spreadsheetml.revisionLog+xml")) {
		}
		else if (CurrencySymbols.isEqualToString(e.contentType, "application/vnd.openxmlformats-officedocument.spreadsheetml.userNames+xml")) {
		}
		else if (CurrencySymbols.isEqualToString(e.contentType, "application/vnd.openxmlformats-officedocument.spreadsheetml.pivotCacheDefinition+xml")) {
		}
		else if (CurrencySymbols.isEqualToString(e.contentType, "application/vnd.openxmlformats-officedocument.spreadsheetml.pivotCacheRecords+xml")) {
		}
		else if (CurrencySymbols.isEqualToString(e.contentType, "application/vnd.openxmlformats-officedocument.drawingml.diagramData+xml")) {
		}
		else if (CurrencySymbols.isEqualToString(e.contentType, "application/vnd.openxmlformats-officedocument.drawingml.diagramLayout+xml")) {
		}
		else if (CurrencySymbols.isEqualToString(e.contentType, "application/vnd.openxmlformats-officedocument.drawingml.diagramStyle+xml")) {
		}
		else if (CurrencySymbols.isEqualToString(e.contentType, "application/vnd.openxmlformats-officedocument.drawingml.diagramColors+xml")) {
		}
		else if (CurrencySymbols.isEqualToString(e.contentType, "application/vnd.ms-office.drawingml.diagramDrawing+xml")) {
		}
		else if (CurrencySymbols.isEqualToString(e.contentType, "application/vnd.ms-excel.sheet.macroEnabled.main+xml")) {
		}
		else if (CurrencySymbols.isEqualToString(e.contentType, "application/vnd.openxmlformats-officedocument.spreadsheetml.connections+xml")) {
		}
		else if (CurrencySymbols.isEqualToString(e.contentType, "application/vnd.ms-office.chartstyle+xml")) {
		}
		else if (CurrencySymbols.isEqualToString(e.contentType, "application/vnd.ms-office.chartcolorstyle+xml")) {
		}
		else if (CurrencySymbols.isEqualToString(e.contentType, "application/vnd.openxmlformats-officedocument.drawingml.chartshapes+xml")) {
		}
		else if (CurrencySymbols.isEqualToString(e.contentType, "application/vnd.ms-office.webextensiontaskpanes+xml")) {
		}
		else if (CurrencySymbols.isEqualToString(e.contentType, "application/vnd.ms-office.webextension+xml")) {
		}
		else if (CurrencySymbols.isEqualToString(e.contentType, "application/vnd.ms-excel.slicerCache+xml")) {
		}
		else if (CurrencySymbols.isEqualToString(e.contentType, "application/vnd.ms-excel.slicer+xml")) {
		}
		else if (CurrencySymbols.isEqualToString(e.contentType, "application/vnd.openxmlformats-officedocument.spreadsheetml.chartsheet+xml")) {
		}
		else if (CurrencySymbols.isEqualToString(e.contentType, "application/vnd.ms-excel.macrosheet+xml")) {
		}
		else if (CurrencySymbols.isEqualToString(e.contentType, "application/vnd.openxmlformats-officedocument.spreadsheetml.dialogsheet+xml")) {
		}
		else if (CurrencySymbols.isEqualToString(e.contentType, "application/vnd.openxmlformats-officedocument.spreadsheetml.queryTable+xml")) {
		}
		else if (CurrencySymbols.isEqualToString(e.contentType, "application/vnd.ms-office.vbaProject")) {
		}
		else {
			handled = false;
		}
		return handled;
	}

	private boolean loadStyles() {
		// The styles part path is fixed rather than taken from the content types; the method
		// reports success even if the part is absent.
		stylesPart = new StyleSheet(this);
		stylesPart.stylesPart = loadPart(new TextBuffer3("/xl/styles.xml"));
		return true;
	}

	private boolean loadSheets() {
		// The path comes from the content types override, or the default when none was seen.
		XmlDeclaration xml = loadPart(getWorkbookPath());
		sheets = parseContentTypes(xml);
		// parseContentTypes keeps its own retained reference in document, so the local one is
		// released here.
		if (xml != null) xml.release();
		return true;
	}

	// Parse workbook.xml into WorkbookXmlPart object
	private WorkbookXmlPart parseContentTypes(XmlDeclaration xml) {
		WorkbookXmlPart workbook = new WorkbookXmlPart();
		// With no document or no root element, an empty part is returned whose owner and
		// document stay unset.
		if (xml == null || xml.standaloneAttr == null) return workbook;
		// The prefix bound to the main namespace is used to match the sheets element by qualified
		// name.
		TextBuffer3 ns = new TextBuffer3("http://schemas.openxmlformats.org/spreadsheetml/2006/main");
		TextBuffer3 found = xml.standaloneAttr.findNamespacePrefix(ns);
		// One holder is reused for every attribute read below and released once at the end.
		ObjectHolder4 value = new ObjectHolder4();
		{
		XmlNode root = xml.standaloneAttr;
		ObjectList list = root.children;
		int count = CurrencySymbols.sizeOrZero(list);
		for (int i = 0; i < count; i++) {
			XmlNode child = (XmlNode) CurrencySymbols.itemAtRaw(list, i);
			// Only the first matching sheets element is read, because the loop breaks after it.
			if (!child.matchesQualified(found, "sheets")) continue;
			XmlNode sheetsEl = child;
			ObjectList sheetsList = sheetsEl.children;
			int sheetCount = CurrencySymbols.sizeOrZero(sheetsList);
			for (int si = 0; si < sheetCount; si++) {
				XmlNode sheetEl = (XmlNode) CurrencySymbols.itemAtRaw(sheetsList, si);
				WorksheetPart2 entry = new WorksheetPart2(workbook);
				sheetEl.readAttribute("name", value);
				entry.sheetName = value.takeText();
				sheetEl.readAttribute("sheetId", value);
				entry.sheetId = value.takeText();
				// The relationship id is read by its literal prefixed name, independent of the
				// prefix found above.
				sheetEl.readAttribute("r:id", value);
				entry.relationshipId = value.takeText();
				sheetEl.readAttribute("type", value);
				entry.sheetType = value.takeText();
				sheetEl.readAttribute("state", value);
				entry.sheetState = value.takeText();
				entry.sheetData = sheetEl;
				CurrencySymbols.addItem(workbook.sheetEntries, entry, false);
			}
			break;
		}
		}
		// Owner and document are set only for a document with a root; the retain lets loadSheets
		// release its own reference.
		workbook.owner = this;
		workbook.document = xml == null ? null : (XmlDeclaration)xml.retain();
		if (found != null) found.release();
		value.release();
		return workbook;
	}

	public final XmlDeclaration updateShapeCounter() {
		// Loads the calc chain once when an override named it; with no override, null is returned
		// every time.
		if (calcChainXml == null && ((ContentTypeOverride)contentTypes).pendingEntry != null) {
			calcChainXml = loadPart(((ContentTypeOverride)contentTypes).pendingEntry.partName);
		}
		return calcChainXml;
	}

	public final WorksheetPart loadContentTypes() {
		// Loads the relationships on demand and returns the cached part afterwards.
		if (workbookRels == null) {
			loadWorkbookRels();
		}
		return workbookRels;
	}

	private boolean loadWorkbookRels() {
		XmlDeclaration xml = loadPart(new TextBuffer3("/xl/_rels/workbook.xml.rels"));
		workbookRels = (WorksheetPart)parseRelationships(xml);
		if (xml != null) xml.release();
		return true;
	}

	// Part name under which the shared strings table is saved
	private TextBuffer3 getPartPath() {
		return ((ContentTypeOverride)contentTypes).getContentType();
	}

	private TextBuffer3 getWorkbookPath() {
		// Falls back to the default workbook path when the content types named none.
		TextBuffer3 p = ((ContentTypeOverride)contentTypes).getPartName3();
		if (p == null) {
			p = new TextBuffer3("/xl/workbook.xml");
		}
		return p;
	}

	// Build save table incrementally: copy all known parts, then source parts, sheets, extra parts
	@Override
	public final ObjectList buildSaveTable() {
		// Each write runs only if every earlier one succeeded; on a failure the collected entries
		// and the list are released and null is returned. For example, if copyCalcChain fails,
		// writeParts and every later step are skipped.
		ObjectList entries = CurrencySymbols.newEmptyList();
		boolean ok = writeContentTypes(entries);
		if (ok) ok = writeRootRels(entries);
		if (ok) ok = writeAppProps(entries);
		if (ok) ok = writeCoreProps(entries);
		if (ok) ok = writeStylesPart(entries);
		if (ok) ok = copySharedStrings(entries);
		if (ok) ok = copyCalcChain(entries);
		if (ok) ok = writeParts(entries);
		if (ok) ok = copyWorkbookPart(entries);
		if (ok) ok = copyWorkbookRels(entries);
		if (ok) ok = copySheets(entries);
		if (ok) ok = copyExtraParts(entries);
		if (ok) ok = saveParts(entries);
		if (!ok) {
			CurrencySymbols.releaseAll(entries);
			if (entries != null) { entries.release(); entries = null; }
		}
		return entries;
	}

	private boolean copySharedStrings(ObjectList partsList) {
		boolean ok = true;
		// This may load the shared strings part from the package if nothing has asked for it yet.
		SharedStringTable sst = getAppPropsPart();
		// Shared strings are written whenever they are loaded or created, even with no strings.
		if (sst != null) {
			TextBuffer3 pn = getPartPath();
			// The normalized path is a new buffer, released right after the write.
			TextBuffer3 np = ChartPartConverter.normalizePartPath(pn);
			ok = writePart(np, sst.table, partsList);
			if (np != null) np.release();
		}
		return ok;
	}

	// Write the chart parts collected in extraParts
	private boolean copyExtraParts(ObjectList partsList) {
		boolean ok = true;
		if (extraParts != null) {
			// Only chart parts loaded through getStylesName are written here.
			int count = CurrencySymbols.sizeOrZero((NodeArray)extraParts);
			for (int i = 0; i < count; i++) {
				FormulaCollector entry = (FormulaCollector) CurrencySymbols.itemAtRaw(extraParts, i);
				TextBuffer3 partName = entry.sourceText;
				XmlDeclaration xml = entry.sheetPart;
				TextBuffer3 fp = ChartPartConverter.normalizePartPath(partName);
				// writePart is called first, so every chart part is still written after a failure;
				// ok turns false if any write fails.
				ok = writePart(fp, xml, partsList) && ok;
				if (fp != null) fp.release();
			}
		}
		return ok;
	}

	private boolean copyCalcChain(ObjectList partsList) {
		boolean ok = true;
		XmlDeclaration xml;
		// A calc chain override whose part fails to load is skipped rather than treated as a
		// failure.
		if (((ContentTypeOverride)contentTypes).pendingEntry != null && (xml = updateShapeCounter()) != null) {
			TextBuffer3 cp = ((ContentTypeOverride)contentTypes).pendingEntry.partName;
			TextBuffer3 cn = ChartPartConverter.normalizePartPath(cp);
			ok = writePart(cn, xml, partsList);
			if (cn != null) cn.release();
		}
		return ok;
	}

	private boolean copyWorkbookPart(ObjectList partsList) {
		TextBuffer3 srcPath = getWorkbookPath();
		TextBuffer3 wp = ChartPartConverter.normalizePartPath(srcPath);
		// The workbook document retained by parseContentTypes is written back under its original
		// path.
		boolean ok = writePart(wp, sheets.document, partsList);
		if (wp != null) wp.release();
		return ok;
	}

	private boolean copyWorkbookRels(ObjectList partsList) {
		TextBuffer3 path = new TextBuffer3("xl/_rels/workbook.xml.rels");
		return writePart(path, workbookRels.part, partsList);
	}

	private boolean copySheets(ObjectList partsList) {
		boolean ok = true;
		// Writes each sheet, followed by its relationships, comments, VML drawing, tables and
		// pivot tables.
		int count = CurrencySymbols.sizeOrZero((NodeArray)sheets.sheetEntries);
		for (int i = 0; i < count; i++) {
			WorksheetPart2 s = (WorksheetPart2) CurrencySymbols.itemAtRaw(sheets.sheetEntries, i);
			// Must run before getSheetPartName and xml are read.
			s.ensureSheetPart();
			TextBuffer3 sheetName = s.getSheetPartName();
			TextBuffer3 sheetPath = ChartPartConverter.normalizePartPath(sheetName);
			// Once ok is false, writePart is no longer called; with sheets A, B and C, a failure
			// on B means C's part is never written and the method returns false.
			ok = ok && writePart(sheetPath, s.xml, partsList);
			// Both path buffers are released before skipping the rest of a failed sheet.
			if (!ok) { if (sheetPath != null) sheetPath.release(); if (sheetName != null) sheetName.release(); continue; }
			// Save sheet .rels
			if (s.workbookPart != null) {
				// The rels path is derived from the sheet part name, so this must happen before
				// sheetName is released below.
				TextBuffer3 relsName = ChartPartConverter.relsPath(sheetName);
				TextBuffer3 relsPath = ChartPartConverter.normalizePartPath(relsName);
				// Results of the writes for related parts are ignored, so their failures do not
				// change ok.
				writePart(relsPath, s.workbookPart.part, partsList);
				if (relsName != null) relsName.release();
				if (relsPath != null) relsPath.release();
			}
			// Save comments
			if (s.commentsPath != null) {
				TextBuffer3 commentsPath = ChartPartConverter.normalizePartPath(s.commentsPath);
				writePart(commentsPath, s.commentsPart, partsList);
				if (commentsPath != null) commentsPath.release();
			}
			// Save vmlDrawing
			if (s.vmlDrawingPart != null) {
				// A VML drawing entry whose document is null is skipped.
				XmlDeclaration vmlXml = s.vmlDrawingPart.sheetPart;
				if (vmlXml != null) {
					TextBuffer3 vmlName = s.vmlDrawingPart.sourceText;
					TextBuffer3 vmlPath = ChartPartConverter.normalizePartPath(vmlName);
					writePart(vmlPath, vmlXml, partsList);
					if (vmlPath != null) vmlPath.release();
				}
			}
			// Save table parts
			if (s.tableParts != null) {
				int tableCount = CurrencySymbols.sizeOrZero((NodeArray)s.tableParts);
				for (int t = 0; t < tableCount; t++) {
					TableModel table = (TableModel) CurrencySymbols.itemAtRaw(s.tableParts, t);
					// Tables with no loaded document are skipped.
					XmlDeclaration tableXml = table.getSheet();
					if (tableXml != null) {
						TextBuffer3 tableName = table.getName();
						TextBuffer3 tablePath = ChartPartConverter.normalizePartPath(tableName);
						writePart(tablePath, tableXml, partsList);
						if (tablePath != null) tablePath.release();
					}
				}
			}
			// Save pivot table parts
			if (s.pivotTableParts != null) {
				int pivotCount = CurrencySymbols.sizeOrZero((NodeArray)s.pivotTableParts);
				for (int p = 0; p < pivotCount; p++) {
					PivotPageArea pivotPart = (PivotPageArea) CurrencySymbols.itemAtRaw(s.pivotTableParts, p);
					// Pivot tables with no document are skipped.
					XmlDeclaration pivotXml = pivotPart.pivot;
					if (pivotXml != null) {
						TextBuffer3 pivotName = pivotPart.fieldName;
						TextBuffer3 pivotPath = ChartPartConverter.normalizePartPath(pivotName);
						writePart(pivotPath, pivotXml, partsList);
						if (pivotPath != null) pivotPath.release();
					}
				}
			}
			if (sheetPath != null) sheetPath.release();
			if (sheetName != null) sheetName.release();
		}
		return ok;
	}

	public final TextBuffer3 resolveTarget(TextBuffer3 relId) {
		// workbookRels must already be loaded.
		return workbookRels.getTarget(relId);
	}

	// Get indexed color from styles.xml <indexedColors> section, falling back to hardcoded defaults
	public final int getIndexedColor(int index) {
		// This value marks "nothing found", and the default table below is used while color still
		// holds it. A styles entry that yields the same value through parseColor also falls back.
		int color = 0xFFFFFF00;
		ObjectHolder4 value = new ObjectHolder4();
		XmlDeclaration stylesXml = getStylesPart();
		if (stylesXml != null) {
			XmlNode colorsEl = stylesXml.standaloneAttr.findChild("colors", 0);
			if (colorsEl != null) {
				XmlNode indexedEl = colorsEl.findChild("indexedColors", 0);
				if (indexedEl != null) {
					// The requested index is passed through to findChild for the rgbColor element.
					XmlNode rgbEl = indexedEl.findChild("rgbColor", index);
					if (rgbEl != null) {
						rgbEl.readAttribute("rgb", value);
						TextBuffer3 rgbVal = value.takeText();
						color = ChartPartConverter.parseColor(rgbVal, 0xFFFFFF00);
						if (rgbVal != null) rgbVal.release();
					}
				}
			}
		}
		if (color == 0xFFFFFF00) {
			// Only indexes 1 to 65 have fixed entries; 0, negative indexes and larger indexes such
			// as 70 take the default branch.
			switch (index) {
				case 1: color = 0xFFFFFFFF; break;
				case 2: color = 0xFF0000FF; break;
				case 3: color = 0x00FF00FF; break;
				case 4: color = 0x0000FFFF; break;
				case 5: color = 0xFFFF00FF; break;
				case 6: color = 0xFF00FFFF; break;
				case 7: color = 0x00FFFFFF; break;
				case 8: color = 0x000000FF; break;
				case 9: color = 0xFFFFFFFF; break;
				case 10: color = 0xFF0000FF; break;
				case 11: color = 0x00FF00FF; break;
				case 12: color = 0x0000FFFF; break;
				case 13: color = 0xFFFF00FF; break;
				case 14: color = 0xFF00FFFF; break;
				case 15: color = 0x00FFFFFF; break;
				case 16: color = 0x800000FF; break;
				case 17: color = 0x008000FF; break;
				case 18: color = 0x000080FF; break;
				case 19: color = 0x808000FF; break;
				case 20: color = 0x800080FF; break;
				case 21: color = 0x008080FF; break;
				case 22: color = 0xC0C0C0FF; break;
				case 23: color = 0x808080FF; break;
				case 24: color = 0x9999FFFF; break;
				case 25: color = 0x993366FF; break;
				case 26: color = 0xFFFFCCFF; break;
				case 27: color = 0xCCFFFFFF; break;
				case 28: color = 0x660066FF; break;
				case 29: color = 0xFF8080FF; break;
				case 30: color = 0x0066CCFF; break;
				case 31: color = 0xCCCCFFFF; break;
				case 32: color = 0x000080FF; break;
				case 33: color = 0xFF00FFFF; break;
				case 34: color = 0xFFFF00FF; break;
				case 35: color = 0x00FFFFFF; break;
				case 36: color = 0x800080FF; break;
				case 37: color = 0x800000FF; break;
				case 38: color = 0x008080FF; break;
				case 39: color = 0x0000FFFF; break;
				case 40: color = 0x00CCFFFF; break;
				case 41: color = 0xCCFFFFFF; break;
				case 42: color = 0xCCFFCCFF; break;
				case 43: color = 0xFFFF99FF; break;
				case 44: color = 0x99CCFFFF; break;
				case 45: color = 0xFF99CCFF; break;
				case 46: color = 0xCC99FFFF; break;
				case 47: color = 0xFFCC99FF; break;
				case 48: color = 0x3366FFFF; break;
				case 49: color = 0x33CCCCFF; break;
				case 50: color = 0x99CC00FF; break;
				case 51: color = 0xFFCC00FF; break;
				case 52: color = 0xFF9900FF; break;
				case 53: color = 0xFF6600FF; break;
				case 54: color = 0x666699FF; break;
				case 55: color = 0x969696FF; break;
				case 56: color = 0x003366FF; break;
				case 57: color = 0x339966FF; break;
				case 58: color = 0x003300FF; break;
				case 59: color = 0x333300FF; break;
				case 60: color = 0x993300FF; break;
				case 61: color = 0x993366FF; break;
				case 62: color = 0x333399FF; break;
				case 63: color = 0x333333FF; break;
				case 64: color = 0x000000FF; break;
				case 65: color = 0xFFFFFFFF; break;
				default: color = 0x000000FF; break;
			}
		}
		value.release();
		return color;
	}

	public final XmlDeclaration loadRootRels() {
		// The root relationships are the base package's part at index 0.
		return super.getPart(0);
	}

	public final SharedStringTable getAppPropsPart() {
		// When the override is missing or the part fails to load, sharedStrings stays null, so the
		// next call tries again.
		if (sharedStrings == null && ((ContentTypeOverride)contentTypes).contentTypeEntry != null) {
			XmlDeclaration xml;
			if ((xml = loadPart(((ContentTypeOverride)contentTypes).contentTypeEntry.partName)) != null)
				sharedStrings = parseSharedStrings(xml);
		}
		return sharedStrings;
	}

	// Get or create the shared strings table (created on demand)
	public final SharedStringTable getCorePropsPart() {
		SharedStringTable strings = getAppPropsPart();
		if (strings == null) {
			// Creates the table, registers a content-type override and a workbook relationship for
			// it, and gives it an empty sst root with both counts at zero, so copySharedStrings
			// saves it on the next save.
			sharedStrings = new SharedStringTable();
			ContentTypeOverride types = (ContentTypeOverride)contentTypes;
			types.contentTypeEntry = new ContentOverride();
			types.contentTypeEntry.partName = CurrencySymbols.copyOrDefault(new TextBuffer3("/xl/sharedStrings.xml"), false, TriState.INVALID_BOOL);
			types.contentTypeEntry.contentType = CurrencySymbols.copyOrDefault(new TextBuffer3("application/vnd.openxmlformats-officedocument.spreadsheetml.sharedStrings+xml"), false, TriState.INVALID_BOOL);
			types.writeOverride(types.contentTypeEntry);
			TextBuffer3 relType = new TextBuffer3("http://schemas.openxmlformats.org/officeDocument/2006/relationships/sharedStrings");
			TextBuffer3 target = new TextBuffer3("sharedStrings.xml");
			// The returned relationship key is not needed and is released at once.
			TextBuffer3 key = workbookRels.addRelationship(relType, target, 1);
			if (key != null) key.release();
			XmlDeclaration xml = new XmlDeclaration();
			sharedStrings.table = xml;
			ChartPartConverter.writeXmlDeclaration(xml.encodingAttr);
			xml.standaloneAttr.setHandle(new TextBuffer3("sst"));
			xml.standaloneAttr.setAttribute("xmlns", new TextBuffer3("http://schemas.openxmlformats.org/spreadsheetml/2006/main"));
			xml.standaloneAttr.setAttribute("count", new TextBuffer3("0"));
			xml.standaloneAttr.setAttribute("uniqueCount", new TextBuffer3("0"));
			strings = sharedStrings;
		}
		return strings;
	}

	// Returns the chart parts listed in the content types as FormulaCollector entries, loading them on first use.
	public final NodeArray getStylesName() {
		// Built once; parts that fail to load are left out, and later changes to extraEntries are
		// not seen because the cached list is returned.
		if (extraParts == null) {
			extraParts = CurrencySymbols.newEmptyList();
			ContentTypeOverride types = (ContentTypeOverride)contentTypes;
			int count = CurrencySymbols.sizeOrZero((NodeArray)types.extraEntries);
			for (int i = 0; i < count; i++) {
				ContentOverride e = (ContentOverride) CurrencySymbols.itemAtRaw(types.extraEntries, i);
				TextBuffer3 partName = e.partName;
				XmlDeclaration xml = loadPart(partName);
				if (xml != null) {
					// sheetPart = parsed XML, sourceText = partname
					FormulaCollector entry = new FormulaCollector(xml, partName);
					CurrencySymbols.addItem(extraParts, entry, false);
				}
			}
		}
		return extraParts;
	}

	// Parse xl/sharedStrings.xml into a SharedStringTable
	private static SharedStringTable parseSharedStrings(XmlDeclaration xml) {
		SharedStringTable t = new SharedStringTable();
		XmlNode root = xml.standaloneAttr;
		ObjectList list = root.children;
		int count = CurrencySymbols.sizeOrZero(list);
		for (int i = 0; i < count; i++) {
			XmlNode child = (XmlNode) CurrencySymbols.itemAtRaw(list, i);
			// Children other than si are skipped; each entry is numbered by how many strings were
			// stored before it, so the third si gets 2.
			if (!child.equalsString("si")) continue;
			SharedStringEntry entry = new SharedStringEntry(CurrencySymbols.sizeOf((NodeArray)t.strings));
			entry.text = CurrencySymbols.newEmptyBuilder();
			XmlNode si = child;
			// Handle both simple (<t>) and rich text (<r><t>) entries
			ObjectList siList = si.children;
			int siCount = CurrencySymbols.sizeOrZero(siList);
			for (int j = 0; j < siCount; j++) {
				XmlNode siChild = (XmlNode) CurrencySymbols.itemAtRaw(siList, j);
				TextBuffer3 text = null;
				if (siChild.equalsString("t")) {
					text = siChild.getText(true);
				} else if (siChild.equalsString("r")) {
					// Rich text: <r><t>...</t></r>
					text = CurrencySymbols.newEmptyBuilder();
					XmlNode r = siChild;
					ObjectList rList = r.children;
					int rCount = CurrencySymbols.sizeOrZero(rList);
					for (int k = 0; k < rCount; k++) {
						XmlNode rChild = (XmlNode) CurrencySymbols.itemAtRaw(rList, k);
						if (rChild.equalsString("t")) {
							TextBuffer3 rt = rChild.getText(true);
							CurrencySymbols.appendNonNull(text, rt);
							if (rt != null) rt.release();
						}
					}
				}
				// The entry text joins the text of every t child and every run in order; other
				// children leave text null and add nothing.
				CurrencySymbols.appendNonNull(entry.text, text);
				if (text != null) text.release();
			}
			CurrencySymbols.addItem(t.strings, entry, false);
		}
		// The table keeps the document that getAppPropsPart loaded, without another retain.
		t.table = xml;
		return t;
	}

	public final boolean sheetHasFlag(int index, int flag) {
		// Looks up the sheet at index and returns what sheets.moveSheet reports for it and flag.
		WorksheetPart2 e = sheets.getSheetAt(index);
		return sheets.moveSheet(e, flag);
	}

	public final boolean isSheetHidden(int index) {
		// Looks up the sheet at index and returns what sheets.removeSheet reports for it.
		WorksheetPart2 e = sheets.getSheetAt(index);
		return sheets.removeSheet(e);
	}

	public final boolean hasStyleFlag(int styleIndex) {
		// Passes the index straight to sheets.selectSheet and returns its result.
		return sheets.selectSheet(styleIndex);
	}
};

/*
 * Converts between in-memory presentations or workbooks and their packaged bytes. It reads slide
 * hyperlink actions, saves presentations, creates, loads and saves workbooks, and turns stylesheet
 * records into cell formats. Loading runs readWorkbookFromBytes, then readWorkbook, which picks
 * readEncryptedWorkbook (decrypt, then readPlainWorkbookFromBytes) or readPlainWorkbook, and both
 * end in buildWorkbook; buildWorkbook applies styles, creates sheets with loaders, then fills each
 * sheet through readSheet. Saving mirrors this: a non-null storage on the package or workbook part
 * sends output through the encrypting path. Values are reference counted, so anything kept is
 * retained and each local is released once used; most entry points return null when any step
 * throws.
 */
package app.sheet;

/**
 * Declares no fields of its own, so every helper works only on the objects passed to it.
 */
public class AnimationBuilder extends ChartPartConverter {

	/**
	 * Returns null when the action is not recognised or its target cannot be resolved. The four
	 * show-jump literals map to the first, last, next and previous slide actions without reading
	 * the relationship. A slide jump also needs the relationship target to be in part.slides and a
	 * slide at that index, and it stores that slide's id. Any other action gives null.
	 */
	public static Hyperlink2 readHyperlink(ShapeGroup3 presentation,
			BasePart part,
			XmlNode node) {
		HyperlinkInfo hyperlink = null;

		SlideRelationships relationships = part.getRelationships();
		TextBuffer3 relationId = node.getAttribute("r:id");

		TextBuffer3 action;
		// The action is assigned inside the condition so it can be released at the end whichever
		// branch runs; a file action takes the else branch, just as a missing action does.
		if (!CurrencySymbols.isEmpty(action = node.getAttribute("action"))
				&& !CurrencySymbols.equalsLiteral(action, "ppaction://hlinkfile")) {
			if (CurrencySymbols.equalsLiteral(action,
					"ppaction://hlinkshowjump?jump=firstslide")) {
				hyperlink = new HyperlinkInfo();
				hyperlink.setAction(HyperlinkAction._hyperlink_first_slide);
			}
			else if (CurrencySymbols.equalsLiteral(action,
					"ppaction://hlinkshowjump?jump=lastslide")) {
				hyperlink = new HyperlinkInfo();
				hyperlink.setAction(HyperlinkAction._hyperlink_last_slide);
			}
			else if (CurrencySymbols.equalsLiteral(action,
					"ppaction://hlinkshowjump?jump=nextslide")) {
				hyperlink = new HyperlinkInfo();
				hyperlink.setAction(HyperlinkAction._hyperlink_next_slide);
			}
			else if (CurrencySymbols.equalsLiteral(action,
					"ppaction://hlinkshowjump?jump=previousslide")) {
				hyperlink = new HyperlinkInfo();
				hyperlink.setAction(HyperlinkAction._hyperlink_previous_slide);
			}
			else {
				TextBuffer3 target;
				int slideIndex;
				GroupShape3 slide;
				// Each test relies on the one before it. A target found at index 2 of part.slides
				// takes the id of presentation.getSlide(2), while an index of -1 or a null slide
				// leaves hyperlink null.
				if (CurrencySymbols.equalsLiteral(action, "ppaction://hlinksldjump")
						&& !CurrencySymbols.isEmpty(target = relationships.getTarget(relationId))
						&& (slideIndex = part.slides.indexOf(target)) != -1
						&& (slide = presentation.getSlide(slideIndex)) != null) {
					hyperlink = new HyperlinkInfo();
					hyperlink.setAction(HyperlinkAction._hyperlink_specific_slide);
					hyperlink.setSlideId(slide.getId());
				}
			}
		}
		else {
			// an empty action or a file action links to the relationship's target
			TextBuffer3 target;
			if (!CurrencySymbols.isEmpty(target = relationships.getTarget(relationId))) {
				hyperlink = new HyperlinkInfo();
				hyperlink.setAction(HyperlinkAction._hyperlink_url);
				hyperlink.setUrl(target);
			}
		}

		// The relation id and tooltip are set only on a hyperlink that was actually created.
		if (hyperlink != null) {
			hyperlink.setRelationId(relationId);

			TextBuffer3 tooltip;
			if (!CurrencySymbols.isEmpty(tooltip = node.getAttribute("tooltip"))) {
				hyperlink.setTooltip(tooltip);
			}
			if (tooltip != null) {
				tooltip.release();
			}
		}

		// These locals came from node and part, and they are released on every path after the
		// hyperlink has been given them.
		if (relationId != null) {
			relationId.release();
		}
		if (action != null) {
			action.release();
		}

		if (relationships != null) {
			relationships.release();
		}

		return hyperlink;
	}


	/**
	 * Serializes the package, encrypts those bytes into the package's existing storage with the
	 * options' password, records encryption info, then saves the storage as the result. It expects
	 * documentPackage and its storage to be non-null, which savePresentation checks before
	 * calling. Returns null when encryption reports failure or any step throws.
	 */
	public static BlipData encryptPresentation(ShapeGroup3 presentation,
			ReadContext context,
			ShapeTextBody options) {
		BlipData result = null;

		try {
			BlipData data = presentation.documentPackage.serialize();
			TextBuffer3 password = options.getPassword();

			// writeEncryptionInfo and saveStorage run only after encrypt returns true, so a failed
			// encryption never yields output.
			if (EscherUtil.encrypt(presentation.documentPackage.storage,
					data,
					password)) {
				EscherUtil.writeEncryptionInfo(presentation.documentPackage.storage,
						password);
				result = CompoundFile.saveStorage(presentation.documentPackage.storage,
						context);
			}

			if (data != null) {
				data.release();
			}
		}
		catch (Exception ex) {
		}
		return result;
	}


	/**
	 * When there is no package yet, one is created, initialized and filled with every slide's part
	 * before saving. A package that has a storage is saved encrypted; otherwise it is serialized
	 * plainly. The modified flag is cleared only when bytes were produced and
	 * options.clearModified is set.
	 */
	public static BlipData savePresentation(ShapeGroup3 presentation,
			ReadContext context,
			ShapeTextBody options) {
		BlipData result = null;

		try {
			if (presentation.documentPackage == null) {
				presentation.documentPackage = new EscherWorkspace();
				PresentationPackage.initialize(presentation.documentPackage);
				addSlideParts(presentation, presentation.documentPackage.parts);
			}

			if (presentation.documentPackage != null) {
				if (presentation.documentPackage.storage != null) {
					result = encryptPresentation(presentation,
							context,
							options);
				}
				else {
					result = presentation.documentPackage.serialize();
				}

				if (result != null && options.clearModified) {
					presentation.setModified(false);
				}
			}
		}
		catch (Exception ex) {
		}
		return result;
	}


	/**
	 * Each slide's part content is placed at that slide's index, so part order follows slide
	 * order; with zero slides parts is left untouched.
	 */
	public static void addSlideParts(ShapeGroup3 presentation,
			EscherWorkspace2 parts) {
		int count = CurrencySymbols.length((NodeArray) presentation.slides);

		for (int i = 0; i < count; i++) {
			GroupShape3 slide = presentation.getSlide(i);

			parts.setPart(i,
					(SlideMasterPart) slide.part.content,
					true);
		}
	}


	/**
	 * Builds a new single-sheet workbook on a freshly initialized workbook part. Updates stay
	 * suspended while settings, the normal style, cell formats and style formats are applied, and
	 * the earlier suspended state is put back at the end. The new sheet's loader, if it has one,
	 * runs at once.
	 */
	public static FormulaBook createWorkbook(TextBuffer3 sheetName) {
		FormulaBook workbook = new FormulaBook();
		boolean suspended = workbook.setSuspended(true);
		SheetAccessor accessor = new SheetAccessor(workbook);

		WorkbookPart part = new WorkbookPart();
		// The part is reachable through the accessor before any style reading, but the accessor is
		// attached to the workbook only after styles are read.
		accessor.workbookPart = part;

		WorkbookBuilder.initialize(part, false);

		WorkbookXmlPart workbookXml = part.workbook;
		applyWorkbookSettings(workbook, workbookXml);
		applyNormalStyle(workbook, part);
		readCellFormats(workbook, part);
		readStyleFormats(workbook, part);

		workbook.accessor = accessor;

		Sheet2 sheet;
		// The sheet loads eagerly when addSheet gave it a loader; the local reference is then
		// released.
		if ((sheet = workbook.addSheet(sheetName, false)).loader != null) {
			sheet.loader.load();
		}

		if (sheet != null) {
			sheet.release();
		}

		workbook.setModified(true);
		workbook.setSuspended(suspended);

		return workbook;
	}


	/**
	 * Wraps the first byteLength bytes of data in a stream for readWorkbook; a length of 0 returns
	 * null without reading anything.
	 */
	public static FormulaBook readWorkbookFromBytes(BlipData data,
			ReadContext context,
			ShapeDefaults options) {
		FormulaBook workbook = null;

		try {
			int length;
			if ((length = CurrencySymbols.byteLength(data)) > 0) {
				byte[] bytes = (byte[]) data.getData();

				ByteArrayStream stream;
				workbook = readWorkbook(stream = new ByteArrayStream(bytes, length),
						context,
						options);

				stream.release();
			}
		}
		catch (Exception ex) {
		}
		return workbook;
	}


	/**
	 * Same as readWorkbookFromBytes but skips the encryption check, so it suits bytes that
	 * readEncryptedWorkbook has already decrypted.
	 */
	public static FormulaBook readPlainWorkbookFromBytes(BlipData data,
			ReadContext context,
			ShapeDefaults options) {
		FormulaBook workbook = null;

		try {
			int length;
			if ((length = CurrencySymbols.byteLength(data)) > 0) {
				byte[] bytes = (byte[]) data.getData();

				ByteArrayStream stream;
				workbook = readPlainWorkbook(stream = new ByteArrayStream(bytes, length));

				stream.release();
			}
		}
		catch (Exception ex) {
		}
		return workbook;
	}


	/**
	 * Chooses the reader by whether isEncrypted reports an encrypted container in the stream.
	 */
	public static FormulaBook readWorkbook(BinaryReader stream,
			ReadContext context,
			ShapeDefaults options) {
		FormulaBook workbook = null;

		try {
			if (ChartPartConverter.isEncrypted(stream)) {
				workbook = readEncryptedWorkbook(stream,
						context,
						options);
			}
			else {
				workbook = readPlainWorkbook(stream);
			}
		}
		catch (Exception ex) {
		}
		return workbook;
	}


	/**
	 * A part that fails to load gives null. After building, the workbook is marked modified. The
	 * local part is released, but buildWorkbook retained it, so the workbook's hold stays valid.
	 */
	public static FormulaBook readPlainWorkbook(BinaryReader stream) {
		FormulaBook workbook = null;

		try {
			WorkbookPart part = new WorkbookPart();

			if (part.load(stream)) {
				(workbook = buildWorkbook(part)).setModified(true);
			}

			part.release();
		}
		catch (Exception ex) {
		}
		return workbook;
	}


	/**
	 * Opens the stream as compound storage, checks the password, decrypts the payload and parses
	 * it as a plain workbook. On success the storage is retained into the workbook part, so a
	 * later saveWorkbook sees part.storage and encrypts again. A failed password check sets
	 * context.errorCode; nothing is set when the storage cannot be opened or decrypt returns null.
	 */
	public static FormulaBook readEncryptedWorkbook(BinaryReader stream,
			ReadContext context,
			ShapeDefaults options) {
		FormulaBook workbook = null;

		try {
			// Remembers whether the fallback password is in use, so a failed check can report a
			// different code for a missing password than for a wrong one.
			boolean defaultPassword = false;
			TextBuffer3 password = null;
			if (options != null) {
				password = options.getPassword();
			}
			// without a password, Excel's default encryption password is tried
			if (CurrencySymbols.isEmpty(password)) {
				password = new TextBuffer3("VelvetSweatshop");
				defaultPassword = true;
			}

			ShapeTree storage;
			if ((storage = CompoundFile.openStorage(stream, context)) != null) {
				if (ChartPartConverter.checkPassword(storage, password)) {
					BlipData decrypted;
					if ((decrypted = EscherUtil.decrypt(storage, password)) != null) {
						// The storage is retained here because the local reference is released
						// further down.
						if ((workbook = readPlainWorkbookFromBytes(decrypted,
								context,
								options)) != null) {
							((SheetAccessor) workbook.accessor).workbookPart.storage =
									(ShapeTree) (storage == null ? null : storage.retain());
						}
						if (decrypted != null) {
							decrypted.release();
						}
					}
				}
				else if (defaultPassword) {
					context.errorCode = 32768;
				}
				else {
					context.errorCode = 32770;
				}

				if (storage != null) {
					storage.release();
				}
			}
		}
		catch (Exception ex) {
		}
		return workbook;
	}


	/**
	 * prepareSave and commit run before either save path, so both the plain and the encrypted
	 * output are written from the committed workbook XML.
	 */
	public static BlipData saveWorkbook(FormulaBook workbook,
			ReadContext context,
			ShapeDefaults options) {
		BlipData result = null;

		try {
			WorkbookPart part = ((SheetAccessor) workbook.accessor).workbookPart;
			workbook.prepareSave();
			part.workbook.commit();

			// readEncryptedWorkbook sets this storage; a workbook from createWorkbook or
			// readPlainWorkbook has none and is saved plainly.
			if (part.storage != null) {
				result = saveEncryptedWorkbook(workbook,
						context,
						options);
			}
			else {
				result = part.save();
			}

			if (result != null && options.clearModified) {
				workbook.setModified(false);
			}
		}
		catch (Exception ex) {
		}
		return result;
	}


	/**
	 * Follows the same steps as encryptPresentation on the workbook part. The password comes from
	 * the save options, so it can differ from the one used to open the file.
	 */
	public static BlipData saveEncryptedWorkbook(FormulaBook workbook,
			ReadContext context,
			ShapeDefaults options) {
		BlipData result = null;

		try {
			WorkbookPart part;
			BlipData data = (part = ((SheetAccessor) workbook.accessor).workbookPart).save();
			TextBuffer3 password = options.getPassword();

			if (EscherUtil.encrypt(part.storage,
					data,
					password)) {
				EscherUtil.writeEncryptionInfo(part.storage,
						password);
				result = CompoundFile.saveStorage(part.storage,
						context);
			}

			if (data != null) {
				data.release();
			}
		}
		catch (Exception ex) {
		}
		return result;
	}


	/**
	 * Resolves the part, applies styles, then works in two passes. The first pass creates a sheet
	 * and a SheetCellWriter loader for each worksheet entry and skips other entries, so workbook
	 * sheet indices can differ from part indices. The second pass reads each sheet from its
	 * loader's part. Defined names are copied after suspension is lifted.
	 */
	public static FormulaBook buildWorkbook(WorkbookPart part) {
		FormulaBook workbook = new FormulaBook();
		boolean suspended = workbook.setSuspended(true);

		part.resolve();

		workbook.accessor = new SheetAccessor(workbook);
		((SheetAccessor) workbook.accessor).workbookPart = (WorkbookPart) part.retain();

		applyNormalStyle(workbook, part);
		readCellFormats(workbook, part);
		readStyleFormats(workbook, part);
		readThemeFonts(workbook, part);

		int sheetPartCount = CurrencySymbols.count((NodeArray) part.workbook.sheets);

		for (int i = 0; i < sheetPartCount; i++) {
			WorksheetPart2 sheetPart;
			if ((sheetPart = part.workbook.getSheetPart(i)).isWorksheet()) {
				Sheet2 sheet = workbook.createSheet(sheetPart.name);

				SheetCellWriter loader = new SheetCellWriter((SheetAccessor) workbook.accessor,
						sheet);
				loader.part = (WorksheetPart2) (sheetPart == null ? null : sheetPart.retain());

				sheet.loader = loader;

				if (sheet != null) {
					sheet.release();
				}
			}
		}

		// Every sheet in this new workbook got a SheetCellWriter loader in the first loop, and the
		// cast here relies on that.
		int sheetCount = CurrencySymbols.length((NodeArray) workbook.sheets);

		for (int i = 0; i < sheetCount; i++) {
			Sheet2 sheet = workbook.getSheet(i);
			SheetCellWriter loader = (SheetCellWriter) sheet.loader;
			WorksheetPart2 sheetPart = loader.part;

			readSheet(sheet, sheetPart);
			sheet.cells.refresh();
		}

		// Fallback chain: the stored active tab, then the default sheet index, then 0.
		// findVisibleSheet then adjusts it; for example, active tab 2 with findVisibleSheet(2)
		// returning -1 makes sheet 0 active.
		int activeTab;
		if ((activeTab = part.workbook.getActiveTab()) == -1
				&& (activeTab = workbook.getDefaultSheetIndex()) == -1) {
			activeTab = 0;
		}

		int visibleSheet;
		workbook.setActiveSheet((visibleSheet = part.workbook.findVisibleSheet(activeTab)) == -1 ? 0 : visibleSheet);

		workbook.setSuspended(suspended);

		// Each name is copied with its sheet index and with the leading '=' stripped from its
		// formula, so "=Sheet1!$A$1" is stored as "Sheet1!$A$1".
		ObjectList definedNames = part.workbook.getDefinedNames();
		ObjectList names = workbook.definedNames;

		int nameCount = CurrencySymbols.length((NodeArray) definedNames);
		for (int i = 0; i < nameCount; i++) {
			DefinedName definedName = (DefinedName) CurrencySymbols.itemAt(definedNames, i);

			TextBuffer3 name = definedName.getName();

			MutableText formula;
			CurrencySymbols.stripLeading(formula = CurrencySymbols.toMutableText(definedName.getFormula(), true),
					'=');

			int sheetIndex = definedName.getSheetIndex();

			CurrencySymbols.addItem(names,
					new NameReference(name, formula, sheetIndex),
					false);

			if (formula != null) {
				formula.release();
			}
		}

		return workbook;
	}


	/**
	 * Turns one xf record into a CellFormat3. Each part (number format, fill, border, font,
	 * alignment, protection) stays null unless its apply value is not _false and the referenced
	 * record is present with the needed flags. Because the tests compare against _false, an unset
	 * apply value still applies the part.
	 */
	public static CellFormat3 buildCellFormat(int index,
			CellXf xf,
			WorkbookPart part) {
		StyleSheet styles = (StyleSheet) part.styles;
		NumberFormat2 numberFormat = null;
		ValueStyle fill = null;
		BorderSet3 border = null;
		FontRecord4 font = null;
		AlignmentFormat alignment = null;
		ToggleState protection = null;

		if (xf.applyNumberFormat() != BoolConstant._false) {
			int formatId = xf.getNumberFormatId();

			NumberFormat4 format = styles.getNumberFormat(formatId);

			TextBuffer3 code = null;
			if (format != null) {
				code = (TextBuffer3) (format.getCode() == null ? null : format.getCode().retain());
			}
			// A stylesheet with no code for this id falls back to the built-in format for the same
			// id; if that is empty too, no number format is set.
			if (CurrencySymbols.isEmpty(code)) {
				code = EscherUtil.builtInNumberFormat(formatId);
			}

			if (!CurrencySymbols.isEmpty(code)) {
				numberFormat = NumberFormat2.create(code, xf.getNumberFormatId());
			}

			if (code != null) {
				code.release();
			}
		}

		FillFormat2 fillFormat;
		// The fill is used only if its record has some bit of mask 15. Flag 4 enables the
		// foreground color and flag 8 the gradient; without flag 4 the color stays -256.
		if (xf.applyFill() != BoolConstant._false
				&& (fillFormat = styles.getFill(xf.getFillId())).hasFlag(15)) {
			int color = -256;
			if (fillFormat.hasFlag(4)) {
				ColorRef2 colorRef;
				color = resolveColor(colorRef = WorkbookBuilder.createColor(null, fillFormat.getForegroundColor()),
						part);
				if (colorRef != null) {
					colorRef.release();
				}
			}

			GradientFill2 gradient = null;
			GradientData gradientData;
			if (fillFormat.hasFlag(8)
					&& (gradientData = WorkbookBuilder.createGradient(fillFormat.getGradient())) != null) {
				gradient = buildGradient(gradientData, part);
				if (gradientData != null) {
					gradientData.release();
				}
			}

			((JsonExtensible) (fill = new ValueStyle(color, gradient, null))).setIndex(xf.getFillId());

			if (gradient != null) {
				gradient.release();
			}
		}

		CellBorder cellBorder;
		// Sides that are absent, or whose style maps to 0, keep style 0, not automatic and color
		// 255. A border is built once any side exists, even if every style maps to 0.
		if (xf.applyBorder() != BoolConstant._false
				&& (cellBorder = styles.getBorder(xf.getBorderId())) != null) {
			int leftStyle = 0;
			int rightStyle = 0;
			int topStyle = 0;
			int bottomStyle = 0;
			boolean leftAutomatic = false;
			boolean rightAutomatic = false;
			boolean topAutomatic = false;
			boolean bottomAutomatic = false;
			int leftColor = 255;
			int rightColor = 255;
			int bottomColor = 255;
			int topColor = 255;

			BorderSide left = cellBorder.getLeft(false);
			BorderSide right = cellBorder.getRight(false);
			BorderSide top = cellBorder.getTop(false);
			BorderSide bottom = cellBorder.getBottom(false);

			if (left != null || right != null || top != null || bottom != null) {
				if (left != null && (leftStyle = WorkbookBuilder.toBorderStyle(left.style)) != 0) {
					ColorRef2 colorRef;
					// The automatic flag is read from the color reference before it is resolved to
					// a value and released.
					leftAutomatic = (colorRef = WorkbookBuilder.createColor(null, left.color)).isAutomatic();
					leftColor = resolveColor(colorRef, part);
					if (colorRef != null) {
						colorRef.release();
					}
				}

				if (right != null && (rightStyle = WorkbookBuilder.toBorderStyle(right.style)) != 0) {
					ColorRef2 colorRef;
					rightAutomatic = (colorRef = WorkbookBuilder.createColor(null, right.color)).isAutomatic();
					rightColor = resolveColor(colorRef, part);
					if (colorRef != null) {
						colorRef.release();
					}
				}

				if (top != null && (topStyle = WorkbookBuilder.toBorderStyle(top.style)) != 0) {
					ColorRef2 colorRef;
					topAutomatic = (colorRef = WorkbookBuilder.createColor(null, top.color)).isAutomatic();
					topColor = resolveColor(colorRef, part);
					if (colorRef != null) {
						colorRef.release();
					}
				}

				if (bottom != null && (bottomStyle = WorkbookBuilder.toBorderStyle(bottom.style)) != 0) {
					ColorRef2 colorRef;
					bottomAutomatic = (colorRef = WorkbookBuilder.createColor(null, bottom.color)).isAutomatic();
					bottomColor = resolveColor(colorRef, part);
					if (colorRef != null) {
						colorRef.release();
					}
				}

				((JsonExtensible) (border = new BorderSet3(leftStyle, leftAutomatic, leftColor,
						rightStyle, rightAutomatic, rightColor,
						topStyle, topAutomatic, topColor,
						bottomStyle, bottomAutomatic, bottomColor))).setIndex(xf.getBorderId());
			}
		}

		// Anything the font record does not flag keeps these defaults: Calibri, 11, color 255, no
		// styling, baseline.
		if (xf.applyFont() != BoolConstant._false) {
			Font fontRecord;
			FontState fontState = WorkbookBuilder.createFontState(fontRecord = styles.getFont(xf.getFontId()));

			TextBuffer3 fontName = new TextBuffer3("Calibri");
			boolean minorFont = false;
			boolean majorFont = false;
			double size = 11.0;
			int color = 255;
			boolean bold = false;
			boolean italic = false;
			boolean strikeout = false;
			boolean outline = false;
			boolean shadow = false;
			UnderlineType underline = UnderlineType._ut_none;
			FontVerticalAlignment verticalAlignment = FontVerticalAlignment._fvt_baseline;

			if (fontState != null) {
				int flags;
				// Bits in flags pick which state values replace the defaults. The block also runs
				// when flags is 0 but the record has some bit of mask 32767; then every bit test
				// fails and the defaults stay.
				if ((flags = fontState.getFlags()) != 0 || fontRecord.hasFlag(32767)) {
					if ((flags & 0x10) != 0) {
						color = resolveColor(fontState.getColor(), part);
					}
					if ((flags & 1) != 0) {
						bold = fontState.isBold();
					}
					if ((flags & 2) != 0) {
						italic = fontState.isItalic();
					}
					if ((flags & 4) != 0) {
						strikeout = fontState.isStrikeout();
					}
					if ((flags & 0x20) != 0) {
						outline = fontState.isOutline();
					}
					if ((flags & 0x40) != 0) {
						shadow = fontState.isShadow();
					}
					if ((flags & 8) != 0) {
						underline = fontState.getUnderline();
					}
				}

				if (fontState != null) {
					fontState.release();
				}

				// Vertical alignment, size, name and scheme are gated by separate flags on the
				// font record, not on the state.
				if (fontRecord.hasFlag(16384)) {
					verticalAlignment = WorkbookBuilder.toVerticalAlignment(fontRecord.getVerticalAlign());
				}

				if (fontRecord.hasFlag(16)) {
					size = fontRecord.getSize();
				}

				if (fontRecord.hasFlag(8)) {
					fontName = fontRecord.getName();
				}

				if (fontRecord.hasFlag(64)) {
					// Scheme 1 marks the major font and 2 the minor font; any other value marks
					// neither.
					switch (fontRecord.getScheme()) {
						case 1:
							majorFont = true;
							break;
						case 2:
							minorFont = true;
							break;
						default:
							break;
					}
				}

				((JsonExtensible) (font = new FontRecord4(fontName,
						minorFont,
						majorFont,
						size,
						0,
						0,
						bold,
						italic,
						strikeout,
						outline,
						shadow,
						underline,
						verticalAlignment,
						color))).setIndex(xf.getFontId());
			}
		}

		// 115200 is 16384 + 32768 + 512 + 65536, the four flags tested below, so alignment is
		// built when at least one of them is present.
		if (xf.applyAlignment() != BoolConstant._false && xf.hasFlag(115200)) {
			HorizontalAlignment2 horizontal = HorizontalAlignment2._cf_ha_general;
			if (xf.hasFlag(16384)) {
				// Values outside 0 to 3 keep the general alignment.
				switch (xf.getHorizontalAlignment()) {
					case 0:
						horizontal = HorizontalAlignment2._cf_ha_general;
						break;
					case 1:
						horizontal = HorizontalAlignment2._cf_ha_left;
						break;
					case 2:
						horizontal = HorizontalAlignment2._cf_ha_center;
						break;
					case 3:
						horizontal = HorizontalAlignment2._cf_ha_right;
						break;
					default:
						break;
				}
			}

			// Bottom is both the default and the result for 2; 0 gives top and 1 gives center.
			VerticalAlignment4 vertical = VerticalAlignment4._cf_va_bottom;
			if (xf.hasFlag(32768)) {
				switch (xf.getVerticalAlignment()) {
					case 0:
						vertical = VerticalAlignment4._cf_va_top;
						break;
					case 1:
						vertical = VerticalAlignment4._cf_va_center;
						break;
					case 2:
						vertical = VerticalAlignment4._cf_va_bottom;
						break;
					default:
						break;
				}
			}

			int indent = 0;
			if (xf.hasFlag(512)) {
				indent = xf.getIndent();
			}

			boolean wrapText = false;
			if (xf.hasFlag(65536)) {
				wrapText = xf.getWrapText();
			}

			alignment = new AlignmentFormat(horizontal,
					vertical,
					indent,
					wrapText);
		}

		// 96 is 64 + 32, the locked and hidden flags, so protection is built when either is
		// present.
		if (xf.applyProtection() != BoolConstant._false && xf.hasFlag(96)) {
			boolean locked = true;
			if (xf.hasFlag(64)) {
				// An invalid locked value counts as locked, while an invalid hidden value counts
				// as not hidden.
				locked = xf.getLocked() == BoolConstant._invalid_bool ? true : xf.getLocked() == BoolConstant._true;
			}

			boolean hidden = false;
			if (xf.hasFlag(32)) {
				hidden = xf.getHidden() != BoolConstant._invalid_bool && xf.getHidden() == BoolConstant._true;
			}

			protection = new ToggleState(locked, hidden);
		}

		// The parent id is passed through unresolved, so the link to a style format is kept by
		// index.
		return new CellFormat3(index,
				numberFormat,
				alignment,
				font,
				border,
				fill,
				protection,
				xf.getParentId());
	}


	/**
	 * Does nothing when there is no stylesheet or no style named Normal.
	 */
	public static void applyNormalStyle(FormulaBook workbook,
			WorkbookPart part) {
		StyleSheet styles;
		WorkbookStyle normal;

		if ((styles = (StyleSheet) part.styles) != null
				&& (normal = styles.findStyle("Normal")) != null) {
			workbook.setDefaultStyle(normal.getFormat());
		}
	}


	/**
	 * Position i in the stylesheet's list is both the format's index and the workbook slot it
	 * fills; the local reference is released after it is stored.
	 */
	public static void readCellFormats(FormulaBook workbook,
			WorkbookPart part) {
		StyleSheet styles;

		if ((styles = (StyleSheet) part.styles) != null) {
			int count = CurrencySymbols.length((NodeArray) styles.getCellFormats());
			for (int i = 0; i < count; i++) {
				CellFormat3 format = buildCellFormat(i,
						(CellXf) CurrencySymbols.itemAt(styles.getCellFormats(), i),
						part);
				workbook.setCellFormat(i, format);

				format.release();
			}
		}
	}


	/**
	 * Same as readCellFormats, but here the index passed to buildCellFormat refers to the style
	 * format list.
	 */
	public static void readStyleFormats(FormulaBook workbook,
			WorkbookPart part) {
		StyleSheet styles;

		if ((styles = (StyleSheet) part.styles) != null) {
			int count = CurrencySymbols.length((NodeArray) styles.getStyleFormats());
			for (int i = 0; i < count; i++) {
				CellFormat3 format = buildCellFormat(i,
						(CellXf) CurrencySymbols.itemAt(styles.getStyleFormats(), i),
						part);
				workbook.setStyleFormat(i, format);

				format.release();
			}
		}
	}


	/**
	 * Goes through the stylesheet's font nodes in order. The first with scheme "major" sets the
	 * workbook's major font and the first with "minor" sets its minor font, and the scan stops
	 * once both are found. Nodes without a name child are skipped, and one holder is reused for
	 * every name read.
	 */
	public static void readThemeFonts(FormulaBook workbook,
			WorkbookPart part) {
		XmlPart stylesPart;

		if (part.styles != null && (stylesPart = part.getStylesPart()) != null) {
			AttrHolder holder = new AttrHolder();

			XmlNode fontsNode;
			if ((fontsNode = stylesPart.root.child("fonts", 0)) != null) {
				ObjectList fontNodes = CurrencySymbols.newList();

				fontsNode.collectChildren("font", fontNodes);

				boolean majorFound = false;
				boolean minorFound = false;

				int count = CurrencySymbols.length((NodeArray) fontNodes);
				for (int i = 0; i < count; i++) {
					XmlNode fontNode;
					XmlNode nameNode;
					if ((nameNode = (fontNode = (XmlNode) CurrencySymbols.itemAt(fontNodes, i)).child("name", 0)) != null) {
						nameNode.readAttribute("val", holder);

						TextBuffer3 fontName = holder.getValue();

						XmlNode schemeNode;
						if ((schemeNode = fontNode.child("scheme", 0)) != null) {
							TextBuffer3 scheme = schemeNode.getAttribute("val");
							// The found flags keep later fonts with the same scheme from replacing
							// the first one.
							if (!majorFound && CurrencySymbols.equalsText(scheme, new TextBuffer3("major"))) {
								majorFound = true;
								workbook.setMajorFont(fontName);
							}
							else if (!minorFound && CurrencySymbols.equalsText(scheme, new TextBuffer3("minor"))) {
								minorFound = true;
								workbook.setMinorFont(fontName);
							}

							if (scheme != null) {
								scheme.release();
							}
						}

						if (fontName != null) {
							fontName.release();
						}

						if (minorFound && majorFound) {
							break;
						}
					}
				}

				// The collected nodes are cleared from the list before the list itself is
				// released.
				CurrencySymbols.clearList(fontNodes);
				if (fontNodes != null) {
					fontNodes.release();
				}
			}

			holder.release();
		}
	}


	/**
	 * Marks the sheet unloaded, runs each reader in a fixed order, and marks it loaded again.
	 * releaseContent runs only after every reader has used sheetPart.
	 */
	public static void readSheet(Sheet2 sheet,
			WorksheetPart2 sheetPart) {
		sheet.setLoaded(false);

		ObjectList scratch = CurrencySymbols.newList();

		readSheetProperties(sheet, sheetPart);
		readCells(sheet, sheetPart);
		readColumns(sheet, sheetPart);
		readAutoFilter(sheet, sheetPart);
		readNamedRanges(sheet, sheetPart);
		readDataValidations(sheet, sheetPart);
		readDataTables(sheet, sheetPart);
		readConditionalFormats(sheet, sheetPart);
		readHyperlinks(sheet, sheetPart);
		readSparklines(sheet, sheetPart);
		readSlicers(sheet, sheetPart);
		readRtdData(sheet, sheetPart);
		readMergedCells(sheet, sheetPart);
		readDrawings(sheet, sheetPart);
		readNotes(sheet, sheetPart);

		sheetPart.releaseContent();

		sheet.setLoaded(true);

		CurrencySymbols.clearList(scratch);
		if (scratch != null) {
			scratch.release();
		}
	}


	/**
	 * A null state or "visible" makes the sheet visible, and "hidden" and "veryHidden" map to
	 * their values; any other state leaves visibility unchanged. The tab color is read from
	 * sheetPr/tabColor in the SpreadsheetML main namespace, with -256 passed as the default.
	 */
	public static void readSheetProperties(Sheet2 sheet,
			WorksheetPart2 sheetPart) {
		XmlNode root = sheetPart.document.root;

		TextBuffer3 state;
		if ((state = sheetPart.state) != null && !CurrencySymbols.equalsLiteral(state, "visible")) {
			if (CurrencySymbols.equalsLiteral(state, "hidden")) {
				sheet.visibility = SheetVisibility._svs_hidden;
			}
			else if (CurrencySymbols.equalsLiteral(state, "veryHidden")) {
				sheet.visibility = SheetVisibility._svs_very_hidden;
			}
		}
		else {
			sheet.visibility = SheetVisibility._svs_visible;
		}

		TextBuffer3 namespace = root.lookupNamespace(new TextBuffer3("http://schemas.openxmlformats.org/spreadsheetml/2006/main"));

		AttrHolder holder = new AttrHolder();

		XmlNode sheetProperties;
		XmlNode tabColorNode;
		if ((sheetProperties = root.childNs(namespace, "sheetPr", 0)) != null
				&& (tabColorNode = sheetProperties.childNs(namespace, "tabColor", 0)) != null) {
			int color = readColorAttribute(sheetPart.owner.palette, tabColorNode, -256);

			// The color is wrapped in a ColorValue3 for setTabColor, and the local reference is
			// released afterwards.
			ColorValue3 tabColor = new ColorValue3();
			tabColor.value = color;

			sheet.setTabColor(tabColor);

			tabColor.release();
		}

		if (namespace != null) {
			namespace.release();
		}

		holder.release();
	}

}

/*
 * Converts between the Slide object model and word-processing packages, reading either a flat
 * package or one wrapped inside an OLE compound file and writing back the same way. Reading goes
 * readDocument to readEntry, which picks readFlatDocument or readPartDocument; both end in
 * buildDocument, which runs the apply steps in a fixed order to fill a new Slide from a loaded
 * WordDocument. The WordDocument duplicate kept on the slide's ListOverrideHolder is shared state:
 * writeDocument serializes it and, when it still holds a shape tree from a compound read, rewraps
 * it through saveDocument. Every entry point catches all exceptions and returns null instead of
 * throwing.
 */
package app.sheet;

/**
 * Stateless converter: every member is static, and helpers such as hasOleSignature, verifyHash,
 * getBoolAttr and findChoiceElement come from ChartPartConverter.
 */
public class AnimationBuilder extends ChartPartConverter {

	/**
	 * Batching stays on while section headers, the optional section properties, a fresh
	 * WordDocument and the default lists are installed, so the document is handed back with
	 * batching off. A null properties argument keeps whatever section properties a new Slide
	 * starts with.
	 */
	public static Slide createDocument(DoubleFlagRecord properties) {
		Slide document = new Slide();
		document.setEnabled(true);
		document.highlight = new CharacterStyleApplier();
		if (properties != null)
			document.setLayout(properties);

		ListOverrideHolder layout = (ListOverrideHolder) document.effect;
		// The WordDocument stored here is what writeDocument serializes, so a document made by
		// this method can be written without ever being read.
		layout.paragraphList = readShape(document);

		ListDefaults.applyDefaultLists(document);
		document.setEnabled(false);
		return document;
	}

	/**
	 * Returns null both when the block holds no bytes and when any step throws, since the
	 * exception is swallowed; callers must treat null as failure.
	 */
	public static Slide readDocument(ByteBlock2 data,
			StringCache3 includes, StubRecord context) {

		Slide result = null;
		try {
			int dlen = CurrencySymbols.sizeOf(data);
			if (dlen > 0) {
				byte[] bytes = data.getData();
				// The slice is given the size reported by sizeOf rather than the length of the
				// backing array.
				ByteArrayStream stream = new ByteArrayStream(bytes, dlen);
				result = readEntry(stream, includes, context);
				stream.release();
			}
		} catch (Exception ex) {
		}
		return result;
	}

	/**
	 * When load reports false the result stays null. The loaded WordDocument is released
	 * afterwards because buildDocument keeps its own duplicate rather than this instance.
	 */
	private static Slide readPackage(ByteBlock2 data) {
		Slide result = null;
		try {
			WordDocument word = new WordDocument();
			if (word.loadFromStream(data))
				result = buildDocument(word);
			word.release();
		} catch (Exception ex) {
		}
		return result;
	}

	private static Slide readEntry(BinaryReader stream,
			StringCache3 includes, StubRecord context) {

		Slide document = null;
		try {
			// A stream starting with the OLE signature takes the compound-file path, which needs
			// includes and context; any other stream is read as a flat package.
			if (ChartPartConverter.hasOleSignature(stream))
				document = readPartDocument(stream, includes, context);
			else
				document = readFlatDocument(stream);
		} catch (Exception ex) {
		}
		return document;
	}

	private static Slide readFlatDocument(BinaryReader stream) {
		Slide result = null;
		try {
			WordDocument word = new WordDocument();
			if (word.load(stream)) {
				result = buildDocument(word);
				// Only this flat path marks the new document as edited; a document loaded through
				// readPackage is not marked.
				result.enable();
			}
			word.release();
		} catch (Exception ex) {
		}
		return result;
	}

	private static Slide readPartDocument(BinaryReader stream,
			StringCache3 includes, StubRecord context) {

		Slide document = null;
		try {
			// The context value is the hash entry used both to verify the compound file and to
			// locate the embedded package, so without it nothing is read.
			if (context != null
					&& !CurrencySymbols.isLengthZero(context.getPassword())) {

				TextBuffer3 hashEntry = context.getPassword();
				ShapeTree escher;
				escher = CompoundFile.readDocument(stream, includes);
				if (escher != null) {
					// The package bytes are extracted only after the shape tree passes the hash
					// check against the same entry that readBlip then uses.
					if (ChartPartConverter.verifyHash(escher, hashEntry)) {
						ByteBlock2 bytes = ChartPartConverter.decrypt(escher, hashEntry);
						if (bytes != null) {
							document = readPackage(bytes);
							if (document != null) {
								ListOverrideHolder layout = (ListOverrideHolder) document.effect;
								// The shape tree is kept as a duplicate because escher itself is
								// released below; writeDocument tests this field to decide that
								// the document goes back out inside a compound file.
								layout.paragraphList.documentPart = (ShapeTree) (escher == null ? null : escher.retain());
							}
							if (bytes != null)
								bytes.release();
						}
					} else {
						// A failed hash check and a missing context value each leave a different
						// status code in includes.state, and in both cases the method returns
						// null.
						includes.state = 32770;
					}
					if (escher != null)
						escher.release();
				}
			} else {
				includes.state = 32768;
			}
		} catch (Exception ex) {
		}
		return document;
	}

	/**
	 * A document with no WordDocument attached gets one from createWordDocument before writing,
	 * and so does one with a DOC model (selection), whose edits don't reach its Word XML. With a
	 * retained shape tree the package is rewrapped by saveDocument; without one the raw package
	 * bytes are returned.
	 */
	public static ByteBlock2 writeDocument(Slide document,
			StringCache3 includes, StubRecord context) {

		ByteBlock2 result = null;
		try {
			document.setEnabled(true);
			ListOverrideHolder layout = (ListOverrideHolder) document.effect;
			if (layout.paragraphList == null || document.selection != null) {
				if (layout.paragraphList != null)
					layout.paragraphList.release();
				layout.paragraphList = readShape(document);
			}
			if (layout.paragraphList != null) {
				layout.paragraphList.writeComments(document);
				if (layout.paragraphList.documentPart != null) {
					result = saveDocument(document, includes, context);
				} else {
					result = layout.paragraphList.toStream();
				}
				// The edited mark is cleared only when bytes were produced and context.markSaved
				// is set; a failed write leaves the mark as it was.
				if (result != null)
					if (context.markSaved)
						document.disable(true);
			}
			document.setEnabled(false);
		} catch (Exception ex) {
		}
		return result;
	}

	/**
	 * Serializes the package to content, then checks with isCompatible that the retained shape
	 * tree, the content and the context value fit together. Only then is applyRecord applied to
	 * the tree and the compound file written; an incompatible tree yields null even though content
	 * was built. Content is released on both branches.
	 */
	private static ByteBlock2 saveDocument(Slide document,
			StringCache3 includes, StubRecord context) {

		ByteBlock2 empty = null;
		try {
			ByteBlock2 content = ((ListOverrideHolder) document.effect).paragraphList.toStream();
			TextBuffer3 packageId = context.getPassword();
			boolean compatible = ChartPartConverter.encrypt(((ListOverrideHolder) document.effect).paragraphList.documentPart,
					content, packageId);
			if (compatible) {
				ChartPartConverter.writeEncryptionInfo(((ListOverrideHolder) document.effect).paragraphList.documentPart, packageId);
				empty = CompoundFile.openDocument(((ListOverrideHolder) document.effect).paragraphList.documentPart, includes);
			}
			if (content != null)
				content.release();
		} catch (Exception ex) {
		}
		return empty;
	}

	/**
	 * The order is needed: loadParts runs before any part is read; the duplicate is stored before
	 * applyParts; styles and lists must exist before the body paragraphs are laid out; rebuild
	 * runs once all paragraphs are in; layout and section headers come before finalizeSlide.
	 */
	private static Slide buildDocument(WordDocument word) {

		Slide document = new Slide();
		document.setEnabled(true);
		word.loadParts();
		((ListOverrideHolder) document.effect).paragraphList = (WordDocument) word.retain();
		LayoutContext maps = new LayoutContext(word, document);
		applyParts(document, word, maps);
		// The body is child 0 of document.document and is filled from mainPart through the maps
		// built from this WordDocument and slide.
		applySection((Sheet) document.document.childAt(0), word.mainPart, maps);
		// Shapes write their changes back to their drawings from here on; while they are read,
		// what they are given comes from the drawings themselves.
		document.highlight = new CharacterStyleApplier();
		// The maps context is only needed while paragraphs are built, so it is released before the
		// tree is rebuilt.
		maps.release();
		document.document.sortFloatingShapes();

		layoutDocument(document, word);
		loadComments(document, word);
		document.updateLayout();
		document.setEnabled(false);
		return document;
	}

	private static void applyParts(Slide document, WordDocument wordDocument,
			LayoutContext maps) {

		// Settings and run defaults are applied before lists and text styles, which are built last
		// so the style pass sees everything else already set.
		applyGutterSettings(document, wordDocument);
		applySectionProperties(document, wordDocument);
		applyHeaderFooterRefs(document, wordDocument);
		applyEvenOddHeaders(document, wordDocument);
		applyTrackRevisions(document, wordDocument);
		applyHeaderFooterParts(document, wordDocument);
		applyTextStyles(document, wordDocument);
	}

	private static void applyGutterSettings(Slide document,
			WordDocument wordDocument) {

		XmlDeclaration root = wordDocument.getSettingsPart();
		if (root != null) {
			XmlDeclaration part = root;
			XmlNode body = part.standaloneAttr;
			// In OOXML an on/off element with no w:val counts as true, which is why true is passed
			// when reading w:gutterAtTop.
			XmlNode position = body.findChild("w:gutterAtTop", 0);
			if (position != null)
				document.setValidFlag(ChartPartConverter.getBoolAttr(
						position, "w:val", true));
			XmlNode docGrid = body.findChild("w:compat", 0);
			if (docGrid != null) {
				position = docGrid.findChild("w:adjustLineHeightInTable", 0);
				if (position != null)
					ChartPartConverter.getBoolAttr(position, "w:val",
							true);
			}
		}
	}

	private static void applySectionProperties(Slide document,
			WordDocument wordDocument) {

		// The run defaults start from the baseline set by setSizeAndScale and are overlaid with the
		// document's run defaults when present. Without a defaults block the slide gets that
		// baseline and a null paragraph node.
		Styles styles = wordDocument.getStyles();
		StyleDefaults defaults = styles.docDefaults;
		CharacterStyle runDefaults = new CharacterStyle();
		runDefaults.setSizeAndScale(10.0, 1.0);
		FlaggedNode paragraph = null;
		if (defaults != null) {
			RunProperties3 properties = defaults.getRunDefaults();
			if (properties != null)
				applyProperties(properties, runDefaults);
			ParagraphProperties2 paragraphDefaults = defaults.getParagraphDefaults();
			if (paragraphDefaults != null) {
				paragraph = new FlaggedNode();
				writeParagraph(document, wordDocument, paragraphDefaults,
						paragraph);
			}
		}
		// Both temporaries are released right after setAttributesAndStyle, so nothing later in this
		// method uses them.
		document.setAttributesAndStyle(runDefaults, paragraph);
		runDefaults.release();
		if (paragraph != null)
			paragraph.release();
	}

	private static void applyHeaderFooterRefs(Slide document,
			WordDocument wordDocument) {

		XmlDeclaration theme = wordDocument.getRootPart();
		ThemeFonts part = (theme == null) ? null : new ThemeFonts(theme);
		if (part != null) {
			part.readFonts();
			ThemeFonts headerFooter = part;
			// Each font is set only when its text is non-empty, so an empty value never replaces
			// an existing font.
			if (!CurrencySymbols.isLengthZero(headerFooter.minorTypeface))
				document.setSecondaryFont(headerFooter.minorTypeface);
			headerFooter = part;
			if (!CurrencySymbols.isLengthZero(headerFooter.majorTypeface))
				document.setPrimaryFont(headerFooter.majorTypeface);
			part.release();
			theme.release();
		}
	}

	private static void applyEvenOddHeaders(Slide document,
			WordDocument wordDocument) {

		XmlDeclaration root = wordDocument.getSettingsPart();
		if (root != null) {
			XmlDeclaration part = root;
			XmlNode headers = part.standaloneAttr;
			headers = headers.findChild("w:evenAndOddHeaders", 0);
			// When w:evenAndOddHeaders is absent setEvenOdd is not called at all, so the body
			// keeps its current setting. Present with no w:val, it counts as true, as OOXML
			// reads an on/off element.
			if (headers != null)
				document.document.setEvenOdd(ChartPartConverter.getBoolAttr(headers,
						"w:val", true));
		}
	}

	private static void applyTrackRevisions(Slide document,
			WordDocument wordDocument) {

		XmlDeclaration root = wordDocument.getSettingsPart();
		if (root != null) {
			XmlDeclaration part = root;
			XmlNode tracking = part.standaloneAttr;
			XmlNode trackRevisions = tracking.findChild(
					"w:trackRevisions", 0);
			// Only the presence of w:trackRevisions is tested; no attribute of it is read.
			if (trackRevisions != null)
				document.setHiddenFlag(true);
		}
	}

	private static void applyHeaderFooterParts(Slide document,
			WordDocument wordDocument) {

		// The default bullet list is attached through setMasterFill and the default number list
		// through setNotesPage, and each holder is released once attached.
		ReferenceHolder2 bullet = ListDefaults.defaultBulletList();
		document.setMasterFill(bullet);
		if (bullet != null)
			bullet.release();
		ReferenceHolder2 number = ListDefaults.defaultNumberList();
		document.setNotesPage(number);
		if (number != null)
			number.release();
		if (wordDocument.numberingDefinitions != null) {
			int itemCount = CurrencySymbols.sizeOf(wordDocument.numberingDefinitions.entries);
			// One ListLevelTable is built per numbering instance and added in the order of
			// numberingDefinitions.items.
			for (int itemIndex = 0; itemIndex < itemCount; ++itemIndex) {
				ListLevelOverride instance = (ListLevelOverride) CurrencySymbols
						.itemAt(wordDocument.numberingDefinitions.entries, itemIndex);
				ListLevelTable levels = new ListLevelTable(false, false);
				applyAbstractNumbering(wordDocument, levels, instance);
				document.addTag(levels);
				levels.release();
			}
		}
	}

	private static void applyTextStyles(Slide document,
			WordDocument wordDocument) {

		Styles styles = wordDocument.getStyles();
		// First pass: a ChartFormat is created for each style of a processed kind, its fill,
		// border and font formats filled when the format exposes them, and it is added to the
		// document.
		int styleCount = CurrencySymbols.sizeOf(styles.styles);
		for (int styleIndex = 0; styleIndex < styleCount; ++styleIndex) {
			StyleDefinition style = (StyleDefinition) CurrencySymbols
					.itemAt(styles.styles, styleIndex);
			boolean process = false;
			int textType = TextStyleType.DEFAULT;
			// The style type is one-based, hence the -1 before indexing the map. Case 4 assigns
			// FOOTER but leaves process false, so those styles, like any unmapped type, get no
			// format.
			switch (EnumSwitchMaps3.alignmentIndexMap[style.getStyleType() - 1]) {
				case 1 :
					textType = TextStyleType.BODY;
					process = true;
					break;
				case 2 :
					textType = TextStyleType.LATIN;
					process = true;
					break;
				case 3 :
					textType = TextStyleType.DATE;
					process = true;
					break;
				case 4 :
					textType = TextStyleType.FOOTER;
					break;
				default :
					break;
			}
			if (process) {
				ChartFormat format = new ChartFormat(document);
				format.setType(textType);
				format.setName(style.getName());
				format.setStyleDef(style);
				TextFrame fill = format.getTextFrame();
				if (fill != null)
					convertTableCell(document, wordDocument, style,
							format);
				FlaggedNode border = format.getParagraphNode();
				if (border != null)
					linkNoteReference(document, wordDocument, style,
							border);
				CharacterStyle font = format.getCharacterStyle();
				if (font != null)
					applyRunProperties(style, font);
				document.document.addFormat(format);
				format.release();
			}
		}
		ObjectList collection = document.document.getChildren();
		int count = CurrencySymbols.sizeOf(collection);

		// Second pass: parents are linked only after every format exists, so a style based on one
		// defined later in the list still finds it by name.
		for (int index = 0; index < count; ++index) {
			ChartFormat format = (ChartFormat) CurrencySymbols.itemAt(collection,
					index);
			StyleDefinition style = format.getStyleDef();
			TextBuffer3 request = style.getBasedOn();
			if (!CurrencySymbols.isLengthZero(request)) {
				ChartFormat related = findChildByName(document, request);
				// A basedOn name that matches no format leaves the format without a parent.
				if (related != null)
					format.setParent(related);
			}
			TextBuffer3 next = style.getNext();
			if (!CurrencySymbols.isLengthZero(next))
				findChildByName(document, next);
		}
		// Example: a BODY style A and a DATE style B with empty basedOn; A becomes the default
		// format and B is then parented to A. With no BODY format neither step happens.
		ChartFormat outline = findChildByType(document, TextStyleType.BODY);
		if (outline != null) {
			document.document.setDefaultFormat(outline);
			ChartFormat placeholder = findChildByType(document, TextStyleType.DATE);
			if (placeholder != null && placeholder.getParent() == null)
				placeholder.setParent(outline);
		}
	}

	/**
	 * Resolves the abstract definition for the instance's numId, then scans its numPr children for
	 * lvl elements in the same namespace; each ilvl value is the slot passed to setLevel, so lvl
	 * with ilvl="2" fills slot 2. One ObjectHolder4 is reused for every attribute read, and each
	 * taken text is released separately.
	 */
	private static void applyAbstractNumbering(WordDocument wordDocument,
			ListLevelTable levels, ListLevelOverride instance) {

		FormatComparator source = new FormatComparator(instance);
		source.origin = instance.getNumbering().findItem(
				instance.getNumId(), true);
		XmlNode parts = source.origin.numPr;
		levels.setChild(source);
		TextBuffer3 ns = parts.prefix();
		NodeArray childNodes = parts.children;
		ObjectHolder4 buffer = new ObjectHolder4();
		int childCount = CurrencySymbols.sizeOf(childNodes);
		for (int childIndex = 0; childIndex < childCount; ++childIndex) {
			XmlNode node = (XmlNode) CurrencySymbols.itemAt(
					childNodes, childIndex);
			if (node.matchesQualified(ns, "lvl")) {
				node.readAttribute(ns, "ilvl", buffer);
				TextBuffer3 levelText = buffer.takeText();
				int levelIndex = levelText.toInt();
				ListLevel level = new ListLevel();
				applyNumberLevel(wordDocument, level, node);
				levels.setLevel(levelIndex, level);
				level.release();
				if (levelText != null)
					levelText.release();
			}
		}
		buffer.release();
		if (ns != null)
			ns.release();
		source.release();
	}

	private static void applyNumberLevel(WordDocument wordDocument,
			ListLevel level, XmlNode parts) {

		TextBuffer3 ns = parts.prefix();
		ObjectHolder4 buffer = new ObjectHolder4();
		// The number format is read before the loop, through findChoiceElement with w:numFmt and
		// w14, which is why the numFmt branch in the loop below does nothing.
		XmlNode format = ChartPartConverter.findChoiceElement(parts,
				"w:numFmt", "w14");

		if (format != null) {
			format.readAttribute(ns, "val", buffer);
			TextBuffer3 formatName = buffer.takeText();
			// For val "custom" the format attribute text replaces the name, so a pattern such as
			// "001, 002, 003, ..." reaches parseNumberFormat and maps to _dlt_custom_001.
			if (CurrencySymbols.isSameTextAsString(formatName, "custom")
					&& format.readAttribute(ns, "format", buffer)) {
				TextBuffer3 custom = buffer.takeText();
				if (formatName != null)
					formatName.release();
				formatName = custom;
			}
			NumberingStyle2 style = parseNumberFormat(formatName);
			level.listType = style;
			if (formatName != null)
				formatName.release();
		}
		XmlNode element = parts;
		NodeArray childNodes = parts.children;
		int childCount = CurrencySymbols.sizeOf(childNodes);
		for (int childIndex = 0; childIndex < childCount; ++childIndex) {
			element = (XmlNode) CurrencySymbols.itemAt(childNodes,
					childIndex);
			// Each child is matched by local name in the namespace of the lvl element; unmatched
			// children and pStyle are ignored.
			if (element.matchesQualified(ns, "start")) {
				element.readAttribute(ns, "val", buffer);
				TextBuffer3 startText = buffer.takeText();
				// w:start sets the start value; w:lvlRestart further down leaves it.
				level.setStartAt(startText.toInt());
				if (startText != null)
					startText.release();
			} else if (element.matchesQualified(ns, "numFmt")) {
			} else if (element.matchesQualified(ns, "lvlText")) {
				element.readAttribute(ns, "val", buffer);
				TextBuffer3 ltext = buffer.takeText();
				level.setLevelFormat(ltext);
				if (ltext != null)
					ltext.release();
			} else if (element.matchesQualified(ns, "lvlJc")) {
				element.readAttribute(ns, "val", buffer);
				TextBuffer3 jc = buffer.takeText();
				ParagraphAlignment alignment = parseJustification(jc);
				level.setAlignment(alignment);
				if (jc != null)
					jc.release();
			} else if (element.matchesQualified(ns, "pPr")) {
				XmlNode paragraph = element.findChild(ns,
						"ind", 0);
				if (paragraph != null) {
					// Twips to inches (1440 twips per inch)
					if (paragraph.readAttribute(ns, "left", buffer)) {
						TextBuffer3 ltext = buffer.takeText();
						// The cast to short keeps the low 16 bits before dividing, so values from
						// -32768 to 32767 pass unchanged; left="720" gives 0.5 inch and
						// left="1440" gives 1.0.
						double leftIndent = (short) ltext.toInt() / 1440.0;
						level.setLeftIndent(leftIndent);
						if (ltext != null)
							ltext.release();
					}
					if (paragraph.readAttribute(ns, "hanging", buffer)) {
						TextBuffer3 indentText = buffer.takeText();
						double hanging = (short) indentText.toInt() / 1440.0;
						// The hanging indent is stored negated: hanging="360" gives 0.25, stored
						// as -0.25.
						level.setFirstIndent(-hanging);
						if (indentText != null)
							indentText.release();
					}
				}
				// Only the first w:tab under w:tabs is used: the level's tab stops are cleared and
				// replaced by one left stop with no leader, so pos="720" leaves a single stop at
				// 0.5 inch.
				paragraph = element.findChild(ns, "tabs", 0);
				if (paragraph != null) {
					XmlNode tab = paragraph.findChild(ns,
							"tab", 0);
					if (tab.readAttribute(ns, "pos", buffer)) {
						TextBuffer3 posText = buffer.takeText();
						double pos = (short) posText.toInt() / 1440.0;
						TabStops2 tabs = level.getRunProps();
						tabs.clearTabStops();
						tabs.addTabStop(pos, TabStopType._tst_left,
								TabLeaderType._tslt_none);
						if (posText != null)
							posText.release();
					}
				}
			} else if (element.matchesQualified(ns, "rPr")) {
				// The rPr element is wrapped as the source of a fresh RunProperties3 so
				// applyRunProperties can read it the same way it reads document run defaults; the
				// resulting CharacterStyle becomes the level's numbering font.
				RunProperties3 properties = new RunProperties3(
						null);
				properties.properties = element;
				properties.ensureLoaded(false);
				CharacterStyle font = new CharacterStyle();
				applyProperties(properties, font);
				level.setNumberingInfo(font);
				font.release();
				properties.release();
			} else if (element.matchesQualified(ns, "isLgl")) {
				level.setLegalNumbering(true);
			} else if (element.matchesQualified(ns, "lvlRestart")) {
				element.readAttribute(ns, "val", buffer);
				TextBuffer3 restartText = buffer.takeText();
				if (restartText != null)
					restartText.release();
			} else if (element.matchesQualified(ns, "lvlPicBulletId")) {
				element.readAttribute(ns, "val", buffer);
				TextBuffer3 pictureId = buffer.takeText();
				// The picture bullet is looked up by id in numberingDefinitions; an unknown id
				// leaves the level without a picture, and only a found holder supplies the image
				// relationship id that the picture is read through.
				ResourceTriple holder = wordDocument.numberingDefinitions
						.findTriple(pictureId);
				if (pictureId != null && holder != null) {
					Cell bullet = new Cell();
					loadNumberingPicture(wordDocument, holder.second, bullet);
					level.setBulletPicture(bullet);
					bullet.release();
				}
				if (pictureId != null)
					pictureId.release();
			} else if (element.matchesQualified(ns, "suff")) {
				element.readAttribute(ns, "val", buffer);
				TextBuffer3 suffixText = buffer.takeText();
				// The suffix text is mapped by parseNumberSuffix and stored on the level as is.
				TabSpaceKind suffix = parseNumberSuffix(suffixText);
				level.setSuffix(suffix);
				if (suffixText != null)
					suffixText.release();
			} else if (element.matchesQualified(ns, "pStyle")) {
			}
		}
		buffer.release();
		if (ns != null)
			ns.release();
	}

	/**
	 * Reads into bullet the picture that the numbering part's relationship relationId names. A
	 * package without a numbering part, or an id without a target, leaves bullet empty.
	 */
	private static void loadNumberingPicture(WordDocument wordDocument, TextBuffer3 relationId, Cell bullet) {
		DocumentParts parts = (DocumentParts) wordDocument.contentTypes;
		TextBuffer3 partName = (parts == null || parts.numberingPart == null) ? null
				: parts.numberingPart.partName;
		if (partName != null && relationId != null) {
			RelationshipWriter relations = wordDocument.getRelatedPart(partName);
			loadPicture(bullet, relations.getTarget(relationId), wordDocument, null);
			relations.release();
		}
	}

	private static NumberingStyle2 parseNumberFormat(TextBuffer3 formatName) {
		// Exact text match against the format names, and the first match wins: "lowerRoman" gives
		// _dlt_lowerRoman. Because the final else also assigns, _dlt_undefined is never returned.
		// The three zero-padded patterns can arrive only through the custom branch in
		// applyNumberLevel.
		NumberingStyle2 format = NumberingStyle2._dlt_undefined;
		if (CurrencySymbols.isSameTextAsString(formatName, "aiueo"))
			format = NumberingStyle2._dlt_aiueo;
		else if (CurrencySymbols.isSameTextAsString(formatName, "aiueoFullWidth"))
			format = NumberingStyle2._dlt_aiueoFullWidth;
		else if (CurrencySymbols.isSameTextAsString(formatName, "arabicAbjad"))
			format = NumberingStyle2._dlt_arabicAbjad;
		else if (CurrencySymbols.isSameTextAsString(formatName, "arabicAlpha"))
			format = NumberingStyle2._dlt_arabicAlpha;
		else if (CurrencySymbols.isSameTextAsString(formatName, "bahtText"))
			format = NumberingStyle2._dlt_bahtText;
		else if (CurrencySymbols.isSameTextAsString(formatName, "bullet"))
			format = NumberingStyle2._dlt_bullet;
		else if (CurrencySymbols.isSameTextAsString(formatName, "cardinalText"))
			format = NumberingStyle2._dlt_cardinalText;
		else if (CurrencySymbols.isSameTextAsString(formatName, "chicago"))
			format = NumberingStyle2._dlt_chicago;
		else if (CurrencySymbols.isSameTextAsString(formatName, "chineseCounting"))
			format = NumberingStyle2._dlt_chineseCounting;
		else if (CurrencySymbols.isSameTextAsString(formatName,
				"chineseCountingThousand"))
			format = NumberingStyle2._dlt_chineseCountingThousand;
		else if (CurrencySymbols.isSameTextAsString(formatName,
				"chineseLegalSimplified"))
			format = NumberingStyle2._dlt_chineseLegalSimplified;
		else if (CurrencySymbols.isSameTextAsString(formatName, "chosung"))
			format = NumberingStyle2._dlt_chosung;
		else if (CurrencySymbols.isSameTextAsString(formatName, "custom"))
			format = NumberingStyle2._dlt_custom;
		else if (CurrencySymbols.isSameTextAsString(formatName, "decimal"))
			format = NumberingStyle2._dlt_decimal;
		else if (CurrencySymbols.isSameTextAsString(formatName,
				"decimalEnclosedCircle"))
			format = NumberingStyle2._dlt_decimalEnclosedCircle;
		else if (CurrencySymbols.isSameTextAsString(formatName,
				"decimalEnclosedCircleChinese"))
			format = NumberingStyle2._dlt_decimalEnclosedCircleChinese;
		else if (CurrencySymbols.isSameTextAsString(formatName,
				"decimalEnclosedFullstop"))
			format = NumberingStyle2._dlt_decimalEnclosedFullstop;
		else if (CurrencySymbols.isSameTextAsString(formatName,
				"decimalEnclosedParen"))
			format = NumberingStyle2._dlt_decimalEnclosedParen;
		else if (CurrencySymbols.isSameTextAsString(formatName,
				"decimalFullWidth"))
			format = NumberingStyle2._dlt_decimalFullWidth;
		else if (CurrencySymbols.isSameTextAsString(formatName,
				"decimalFullWidth2"))
			format = NumberingStyle2._dlt_decimalFullWidth2;
		else if (CurrencySymbols.isSameTextAsString(formatName,
				"decimalHalfWidth"))
			format = NumberingStyle2._dlt_decimalHalfWidth;
		else if (CurrencySymbols.isSameTextAsString(formatName, "decimalZero"))
			format = NumberingStyle2._dlt_decimalZero;
		else if (CurrencySymbols.isSameTextAsString(formatName, "dollarText"))
			format = NumberingStyle2._dlt_dollarText;
		else if (CurrencySymbols.isSameTextAsString(formatName, "ganada"))
			format = NumberingStyle2._dlt_ganada;
		else if (CurrencySymbols.isSameTextAsString(formatName, "hebrew1"))
			format = NumberingStyle2._dlt_hebrew1;
		else if (CurrencySymbols.isSameTextAsString(formatName, "hebrew2"))
			format = NumberingStyle2._dlt_hebrew2;
		else if (CurrencySymbols.isSameTextAsString(formatName, "hex"))
			format = NumberingStyle2._dlt_hex;
		else if (CurrencySymbols.isSameTextAsString(formatName, "hindiConsonants"))
			format = NumberingStyle2._dlt_hindiConsonants;
		else if (CurrencySymbols.isSameTextAsString(formatName, "hindiCounting"))
			format = NumberingStyle2._dlt_hindiCounting;
		else if (CurrencySymbols.isSameTextAsString(formatName, "hindiNumbers"))
			format = NumberingStyle2._dlt_hindiNumbers;
		else if (CurrencySymbols.isSameTextAsString(formatName, "hindiVowels"))
			format = NumberingStyle2._dlt_hindiVowels;
		else if (CurrencySymbols.isSameTextAsString(formatName, "ideographDigital"))
			format = NumberingStyle2._dlt_ideographDigital;
		else if (CurrencySymbols.isSameTextAsString(formatName,
				"ideographEnclosedCircle"))
			format = NumberingStyle2._dlt_ideographEnclosedCircle;
		else if (CurrencySymbols.isSameTextAsString(formatName,
				"ideographLegalTraditional"))
			format = NumberingStyle2._dlt_ideographLegalTraditional;
		else if (CurrencySymbols.isSameTextAsString(formatName,
				"ideographTraditional"))
			format = NumberingStyle2._dlt_ideographTraditional;
		else if (CurrencySymbols.isSameTextAsString(formatName, "ideographZodiac"))
			format = NumberingStyle2._dlt_ideographZodiac;
		else if (CurrencySymbols.isSameTextAsString(formatName,
				"ideographZodiacTraditional"))
			format = NumberingStyle2._dlt_ideographZodiacTraditional;
		else if (CurrencySymbols.isSameTextAsString(formatName, "iroha"))
			format = NumberingStyle2._dlt_iroha;
		else if (CurrencySymbols.isSameTextAsString(formatName, "irohaFullWidth"))
			format = NumberingStyle2._dlt_irohaFullWidth;
		else if (CurrencySymbols.isSameTextAsString(formatName, "japaneseCounting"))
			format = NumberingStyle2._dlt_japaneseCounting;
		else if (CurrencySymbols.isSameTextAsString(formatName,
				"japaneseDigitalTenThousand"))
			format = NumberingStyle2._dlt_japaneseDigitalTenThousand;
		else if (CurrencySymbols.isSameTextAsString(formatName, "japaneseLegal"))
			format = NumberingStyle2._dlt_japaneseLegal;
		else if (CurrencySymbols.isSameTextAsString(formatName, "koreanCounting"))
			format = NumberingStyle2._dlt_koreanCounting;
		else if (CurrencySymbols.isSameTextAsString(formatName, "koreanDigital"))
			format = NumberingStyle2._dlt_koreanDigital;
		else if (CurrencySymbols.isSameTextAsString(formatName, "koreanDigital2"))
			format = NumberingStyle2._dlt_koreanDigital2;
		else if (CurrencySymbols.isSameTextAsString(formatName, "koreanLegal"))
			format = NumberingStyle2._dlt_koreanLegal;
		else if (CurrencySymbols.isSameTextAsString(formatName, "lowerLetter"))
			format = NumberingStyle2._dlt_lowerLetter;
		else if (CurrencySymbols.isSameTextAsString(formatName, "lowerRoman"))
			format = NumberingStyle2._dlt_lowerRoman;
		else if (CurrencySymbols.isSameTextAsString(formatName, "none"))
			format = NumberingStyle2._dlt_none;
		else if (CurrencySymbols.isSameTextAsString(formatName, "numberInDash"))
			format = NumberingStyle2._dlt_numberInDash;
		else if (CurrencySymbols.isSameTextAsString(formatName, "ordinal"))
			format = NumberingStyle2._dlt_ordinal;
		else if (CurrencySymbols.isSameTextAsString(formatName, "ordinalText"))
			format = NumberingStyle2._dlt_ordinalText;
		else if (CurrencySymbols.isSameTextAsString(formatName, "russianLower"))
			format = NumberingStyle2._dlt_russianLower;
		else if (CurrencySymbols.isSameTextAsString(formatName, "russianUpper"))
			format = NumberingStyle2._dlt_russianUpper;
		else if (CurrencySymbols.isSameTextAsString(formatName,
				"taiwaneseCounting"))
			format = NumberingStyle2._dlt_taiwaneseCounting;
		else if (CurrencySymbols.isSameTextAsString(formatName,
				"taiwaneseCountingThousand"))
			format = NumberingStyle2._dlt_taiwaneseCountingThousand;
		else if (CurrencySymbols.isSameTextAsString(formatName,
				"taiwaneseDigital"))
			format = NumberingStyle2._dlt_taiwaneseDigital;
		else if (CurrencySymbols.isSameTextAsString(formatName, "thaiCounting"))
			format = NumberingStyle2._dlt_thaiCounting;
		else if (CurrencySymbols.isSameTextAsString(formatName, "thaiLetters"))
			format = NumberingStyle2._dlt_thaiLetters;
		else if (CurrencySymbols.isSameTextAsString(formatName, "thaiNumbers"))
			format = NumberingStyle2._dlt_thaiNumbers;
		else if (CurrencySymbols.isSameTextAsString(formatName, "upperLetter"))
			format = NumberingStyle2._dlt_upperLetter;
		else if (CurrencySymbols.isSameTextAsString(formatName, "upperRoman"))
			format = NumberingStyle2._dlt_upperRoman;
		else if (CurrencySymbols.isSameTextAsString(formatName,
				"vietnameseCounting"))
			format = NumberingStyle2._dlt_vietnameseCounting;
		else if (CurrencySymbols.isSameTextAsString(formatName, "001, 002, 003, ..."))
			format = NumberingStyle2._dlt_custom_001;
		else if (CurrencySymbols.isSameTextAsString(formatName,
				"0001, 0002, 0003, ..."))
			format = NumberingStyle2._dlt_custom_0001;
		else if (CurrencySymbols.isSameTextAsString(formatName,
				"00001, 00002, 00003, ..."))
			format = NumberingStyle2._dlt_custom_00001;
		else
			// Unrecognized formats fall back to decimal
			format = NumberingStyle2._dlt_decimal;
		return format;
	}

	/*
	 * Translates between the keyword text of word-processing markup and the program's enum-like
	 * constants, and reads shape settings out of XML nodes. Each small parse method compares a
	 * TextBuffer3 with fixed keywords through CurrencySymbols.isSameTextAsString and falls back to a
	 * default. numberFormatName and justificationName go the other way, from constant to newly
	 * allocated text. readWrapSettings and readConnectorSettings inspect either a DrawingML anchor or
	 * a VML shape and return their results through holder objects. convertTextBox and
	 * convertTextBoxContent carry VML text-box content into a connector's text layout, using a section
	 * context and a nested layout context that share the caller's document, settings and state.
	 */
	/*
	 * Holds only static helpers and declares no fields, so each method works only on its arguments and
	 * the objects reachable from them.
	 */
    /**
     * Maps a numbering style to its keyword, one branch per constant; each keyword is the constant
     * name without its _dlt_ prefix. A null style, or any constant without a branch here, yields
     * "bullet", the same text as _dlt_bullet itself.
     */
    public static TextBuffer3 numberFormatName(NumberingStyle2 style)
    {
        TextBuffer3 name;
        // Comparisons use ==, so only the exact constant objects match, and the first matching
        // branch wins.
        if (style == NumberingStyle2._dlt_aiueo)
            name = new TextBuffer3("aiueo");
        else if (style == NumberingStyle2._dlt_aiueoFullWidth)
            name = new TextBuffer3("aiueoFullWidth");
        else if (style == NumberingStyle2._dlt_arabicAbjad)
            name = new TextBuffer3("arabicAbjad");
        else if (style == NumberingStyle2._dlt_arabicAlpha)
            name = new TextBuffer3("arabicAlpha");
        else if (style == NumberingStyle2._dlt_bahtText)
            name = new TextBuffer3("bahtText");
        else if (style == NumberingStyle2._dlt_bullet)
            name = new TextBuffer3("bullet");
        else if (style == NumberingStyle2._dlt_cardinalText)
            name = new TextBuffer3("cardinalText");
        else if (style == NumberingStyle2._dlt_chicago)
            name = new TextBuffer3("chicago");
        else if (style == NumberingStyle2._dlt_chineseCounting)
            name = new TextBuffer3("chineseCounting");
        else if (style == NumberingStyle2._dlt_chineseCountingThousand)
            name = new TextBuffer3("chineseCountingThousand");
        else if (style == NumberingStyle2._dlt_chineseLegalSimplified)
            name = new TextBuffer3("chineseLegalSimplified");
        else if (style == NumberingStyle2._dlt_chosung)
            name = new TextBuffer3("chosung");
        else if (style == NumberingStyle2._dlt_custom)
            name = new TextBuffer3("custom");
        else if (style == NumberingStyle2._dlt_decimal)
            name = new TextBuffer3("decimal");
        else if (style == NumberingStyle2._dlt_decimalEnclosedCircle)
            name = new TextBuffer3("decimalEnclosedCircle");
        else if (style == NumberingStyle2._dlt_decimalEnclosedCircleChinese)
            name = new TextBuffer3("decimalEnclosedCircleChinese");
        else if (style == NumberingStyle2._dlt_decimalEnclosedFullstop)
            name = new TextBuffer3("decimalEnclosedFullstop");
        else if (style == NumberingStyle2._dlt_decimalEnclosedParen)
            name = new TextBuffer3("decimalEnclosedParen");
        else if (style == NumberingStyle2._dlt_decimalFullWidth)
            name = new TextBuffer3("decimalFullWidth");
        else if (style == NumberingStyle2._dlt_decimalFullWidth2)
            name = new TextBuffer3("decimalFullWidth2");
        else if (style == NumberingStyle2._dlt_decimalHalfWidth)
            name = new TextBuffer3("decimalHalfWidth");
        else if (style == NumberingStyle2._dlt_decimalZero)
            name = new TextBuffer3("decimalZero");
        else if (style == NumberingStyle2._dlt_dollarText)
            name = new TextBuffer3("dollarText");
        else if (style == NumberingStyle2._dlt_ganada)
            name = new TextBuffer3("ganada");
        else if (style == NumberingStyle2._dlt_hebrew1)
            name = new TextBuffer3("hebrew1");
        else if (style == NumberingStyle2._dlt_hebrew2)
            name = new TextBuffer3("hebrew2");
        else if (style == NumberingStyle2._dlt_hex)
            name = new TextBuffer3("hex");
        else if (style == NumberingStyle2._dlt_hindiConsonants)
            name = new TextBuffer3("hindiConsonants");
        else if (style == NumberingStyle2._dlt_hindiCounting)
            name = new TextBuffer3("hindiCounting");
        else if (style == NumberingStyle2._dlt_hindiNumbers)
            name = new TextBuffer3("hindiNumbers");
        else if (style == NumberingStyle2._dlt_hindiVowels)
            name = new TextBuffer3("hindiVowels");
        else if (style == NumberingStyle2._dlt_ideographDigital)
            name = new TextBuffer3("ideographDigital");
        else if (style == NumberingStyle2._dlt_ideographEnclosedCircle)
            name = new TextBuffer3("ideographEnclosedCircle");
        else if (style == NumberingStyle2._dlt_ideographLegalTraditional)
            name = new TextBuffer3("ideographLegalTraditional");
        else if (style == NumberingStyle2._dlt_ideographTraditional)
            name = new TextBuffer3("ideographTraditional");
        else if (style == NumberingStyle2._dlt_ideographZodiac)
            name = new TextBuffer3("ideographZodiac");
        else if (style == NumberingStyle2._dlt_ideographZodiacTraditional)
            name = new TextBuffer3("ideographZodiacTraditional");
        else if (style == NumberingStyle2._dlt_iroha)
            name = new TextBuffer3("iroha");
        else if (style == NumberingStyle2._dlt_irohaFullWidth)
            name = new TextBuffer3("irohaFullWidth");
        else if (style == NumberingStyle2._dlt_japaneseCounting)
            name = new TextBuffer3("japaneseCounting");
        else if (style == NumberingStyle2._dlt_japaneseDigitalTenThousand)
            name = new TextBuffer3("japaneseDigitalTenThousand");
        else if (style == NumberingStyle2._dlt_japaneseLegal)
            name = new TextBuffer3("japaneseLegal");
        else if (style == NumberingStyle2._dlt_koreanCounting)
            name = new TextBuffer3("koreanCounting");
        else if (style == NumberingStyle2._dlt_koreanDigital)
            name = new TextBuffer3("koreanDigital");
        else if (style == NumberingStyle2._dlt_koreanDigital2)
            name = new TextBuffer3("koreanDigital2");
        else if (style == NumberingStyle2._dlt_koreanLegal)
            name = new TextBuffer3("koreanLegal");
        else if (style == NumberingStyle2._dlt_lowerLetter)
            name = new TextBuffer3("lowerLetter");
        else if (style == NumberingStyle2._dlt_lowerRoman)
            name = new TextBuffer3("lowerRoman");
        else if (style == NumberingStyle2._dlt_none)
            name = new TextBuffer3("none");
        else if (style == NumberingStyle2._dlt_numberInDash)
            name = new TextBuffer3("numberInDash");
        else if (style == NumberingStyle2._dlt_ordinal)
            name = new TextBuffer3("ordinal");
        else if (style == NumberingStyle2._dlt_ordinalText)
            name = new TextBuffer3("ordinalText");
        else if (style == NumberingStyle2._dlt_russianLower)
            name = new TextBuffer3("russianLower");
        else if (style == NumberingStyle2._dlt_russianUpper)
            name = new TextBuffer3("russianUpper");
        else if (style == NumberingStyle2._dlt_taiwaneseCounting)
            name = new TextBuffer3("taiwaneseCounting");
        else if (style == NumberingStyle2._dlt_taiwaneseCountingThousand)
            name = new TextBuffer3("taiwaneseCountingThousand");
        else if (style == NumberingStyle2._dlt_taiwaneseDigital)
            name = new TextBuffer3("taiwaneseDigital");
        else if (style == NumberingStyle2._dlt_thaiCounting)
            name = new TextBuffer3("thaiCounting");
        else if (style == NumberingStyle2._dlt_thaiLetters)
            name = new TextBuffer3("thaiLetters");
        else if (style == NumberingStyle2._dlt_thaiNumbers)
            name = new TextBuffer3("thaiNumbers");
        else if (style == NumberingStyle2._dlt_upperLetter)
            name = new TextBuffer3("upperLetter");
        else if (style == NumberingStyle2._dlt_upperRoman)
            name = new TextBuffer3("upperRoman");
        else if (style == NumberingStyle2._dlt_vietnameseCounting)
            name = new TextBuffer3("vietnameseCounting");
        else
            name = new TextBuffer3("bullet");
        // Every path allocates a new TextBuffer3, so two calls never share one buffer.
        return name;
    }

    /**
     * Inverse of justificationName for its twelve keywords: "center" becomes _na_center, and
     * justificationName(_na_center) gives "center" back. Any other text keeps the left default.
     * Unlike the parsers below, there is no null check before the comparisons, so how null text is
     * handled rests on isSameTextAsString.
     */
    private static ParagraphAlignment parseJustification(TextBuffer3 text)
    {
        ParagraphAlignment alignment = ParagraphAlignment._na_left;
        if (CurrencySymbols.isSameTextAsString(text, "left"))
            alignment = ParagraphAlignment._na_left;
        else if (CurrencySymbols.isSameTextAsString(text, "right"))
            alignment = ParagraphAlignment._na_right;
        else if (CurrencySymbols.isSameTextAsString(text, "both"))
            alignment = ParagraphAlignment._na_both;
        else if (CurrencySymbols.isSameTextAsString(text, "center"))
            alignment = ParagraphAlignment._na_center;
        else if (CurrencySymbols.isSameTextAsString(text, "distribute"))
            alignment = ParagraphAlignment._na_distribute;
        else if (CurrencySymbols.isSameTextAsString(text, "end"))
            alignment = ParagraphAlignment._na_end;
        else if (CurrencySymbols.isSameTextAsString(text, "highKashida"))
            alignment = ParagraphAlignment._na_highKashida;
        else if (CurrencySymbols.isSameTextAsString(text, "lowKashida"))
            alignment = ParagraphAlignment._na_lowKashida;
        else if (CurrencySymbols.isSameTextAsString(text, "mediumKashida"))
            alignment = ParagraphAlignment._na_mediumKashida;
        else if (CurrencySymbols.isSameTextAsString(text, "numTab"))
            alignment = ParagraphAlignment._na_numTab;
        else if (CurrencySymbols.isSameTextAsString(text, "start"))
            alignment = ParagraphAlignment._na_start;
        else if (CurrencySymbols.isSameTextAsString(text, "thaiDistribute"))
            alignment = ParagraphAlignment._na_thaiDistribute;
        return alignment;
    }

    /**
     * Maps an alignment to its keyword. Null or unlisted values give "left", the same default that
     * parseJustification uses for unknown text, so an unrecognised value becomes left in both
     * directions.
     */
    public static TextBuffer3 justificationName(ParagraphAlignment alignment)
    {
        TextBuffer3 name;
        if (alignment == ParagraphAlignment._na_left)
            name = new TextBuffer3("left");
        else if (alignment == ParagraphAlignment._na_right)
            name = new TextBuffer3("right");
        else if (alignment == ParagraphAlignment._na_both)
            name = new TextBuffer3("both");
        else if (alignment == ParagraphAlignment._na_center)
            name = new TextBuffer3("center");
        else if (alignment == ParagraphAlignment._na_distribute)
            name = new TextBuffer3("distribute");
        else if (alignment == ParagraphAlignment._na_end)
            name = new TextBuffer3("end");
        else if (alignment == ParagraphAlignment._na_highKashida)
            name = new TextBuffer3("highKashida");
        else if (alignment == ParagraphAlignment._na_lowKashida)
            name = new TextBuffer3("lowKashida");
        else if (alignment == ParagraphAlignment._na_mediumKashida)
            name = new TextBuffer3("mediumKashida");
        else if (alignment == ParagraphAlignment._na_numTab)
            name = new TextBuffer3("numTab");
        else if (alignment == ParagraphAlignment._na_start)
            name = new TextBuffer3("start");
        else if (alignment == ParagraphAlignment._na_thaiDistribute)
            name = new TextBuffer3("thaiDistribute");
        else
            name = new TextBuffer3("left");
        return name;
    }

    /**
     * Maps a w:jc keyword to the paragraph alignment of the layout: "left" and "start" give left,
     * "center" centre, "right" and "end" right, "both" and the three kashida widths justified, and
     * "distribute" and "thaiDistribute" distributed. Any other text, null and "numTab" included,
     * gives left.
     */
    private static TextAlignment2 toAlignment(TextBuffer3 text)
    {
        TextAlignment2 alignment = TextAlignment2._ta_left;
        if (text != null)
            if (CurrencySymbols.isSameTextAsString(text, "center"))
                alignment = TextAlignment2._ta_center;
            else if (CurrencySymbols.isSameTextAsString(text, "right")
                    || CurrencySymbols.isSameTextAsString(text, "end"))
                alignment = TextAlignment2._ta_right;
            else if (CurrencySymbols.isSameTextAsString(text, "both")
                    || CurrencySymbols.isSameTextAsString(text, "highKashida")
                    || CurrencySymbols.isSameTextAsString(text, "lowKashida")
                    || CurrencySymbols.isSameTextAsString(text, "mediumKashida"))
                alignment = TextAlignment2._ta_justified;
            else if (CurrencySymbols.isSameTextAsString(text, "distribute")
                    || CurrencySymbols.isSameTextAsString(text, "thaiDistribute"))
                alignment = TextAlignment2._ta_distributed;
        return alignment;
    }

    /**
     * Null text, and any keyword other than drop or margin, gives _ddct_none; the explicit "none"
     * branch only restates the default.
     */
    private static DropCapMode parseDropCapType(TextBuffer3 text)
    {
        DropCapMode mode = DropCapMode._ddct_none;
        // The else-if chain hangs off this single if without braces, so no comparison runs for
        // null text. The parsers below follow the same layout.
        if (text != null)
            if (CurrencySymbols.isSameTextAsString(text, "drop"))
                mode = DropCapMode._ddct_drop;
            else if (CurrencySymbols.isSameTextAsString(text, "margin"))
                mode = DropCapMode._ddct_margin;
            else if (CurrencySymbols.isSameTextAsString(text, "none"))
                mode = DropCapMode._ddct_none;
        return mode;
    }

    /**
     * The keyword "text" maps to the column position, not to a constant named after text. Null or
     * unknown text falls back to page.
     */
    private static HorizontalRelativeTo2 parseHorzRelativeTo(TextBuffer3 text)
    {
        HorizontalRelativeTo2 relativeTo = HorizontalRelativeTo2._dtp_horz_position_page;
        if (text != null)
            if (CurrencySymbols.isSameTextAsString(text, "margin"))
                relativeTo = HorizontalRelativeTo2._dtp_horz_position_margin;
            else if (CurrencySymbols.isSameTextAsString(text, "page"))
                relativeTo = HorizontalRelativeTo2._dtp_horz_position_page;
            else if (CurrencySymbols.isSameTextAsString(text, "text"))
                relativeTo = HorizontalRelativeTo2._dtp_horz_position_column;
        return relativeTo;
    }

    /**
     * Null or unknown text gives _dhrt_auto; only "atLeast" and "exact" change the result.
     */
    private static LineSpacingRule parseHeightRule(TextBuffer3 text)
    {
        LineSpacingRule rule = LineSpacingRule._dhrt_auto;
        if (text != null)
            if (CurrencySymbols.isSameTextAsString(text, "atLeast"))
                rule = LineSpacingRule._dhrt_atLeast;
            else if (CurrencySymbols.isSameTextAsString(text, "auto"))
                rule = LineSpacingRule._dhrt_auto;
            else if (CurrencySymbols.isSameTextAsString(text, "exact"))
                rule = LineSpacingRule._dhrt_exact;
        return rule;
    }

    /**
     * Mirrors parseHorzRelativeTo, except that "text" maps to the paragraph position here. The
     * default is again page.
     */
    private static VertPositionKind parseVertRelativeTo(TextBuffer3 text)
    {
        VertPositionKind relativeTo = VertPositionKind._dtp_vert_position_page;
        if (text != null)
            if (CurrencySymbols.isSameTextAsString(text, "margin"))
                relativeTo = VertPositionKind._dtp_vert_position_margin;
            else if (CurrencySymbols.isSameTextAsString(text, "page"))
                relativeTo = VertPositionKind._dtp_vert_position_page;
            else if (CurrencySymbols.isSameTextAsString(text, "text"))
                relativeTo = VertPositionKind._dtp_vert_position_paragraph;
        return relativeTo;
    }

    /**
     * Null or unknown text gives _dwt_around, which the explicit "around" branch only restates.
     */
    private static TextWrapType parseTextWrapType(TextBuffer3 text)
    {
        TextWrapType wrapType = TextWrapType._dwt_around;
        if (text != null)
            if (CurrencySymbols.isSameTextAsString(text, "around"))
                wrapType = TextWrapType._dwt_around;
            else if (CurrencySymbols.isSameTextAsString(text, "auto"))
                wrapType = TextWrapType._dwt_auto;
            else if (CurrencySymbols.isSameTextAsString(text, "none"))
                wrapType = TextWrapType._dwt_none;
            else if (CurrencySymbols.isSameTextAsString(text, "notBeside"))
                wrapType = TextWrapType._dwt_notBeside;
            else if (CurrencySymbols.isSameTextAsString(text, "through"))
                wrapType = TextWrapType._dwt_through;
            else if (CurrencySymbols.isSameTextAsString(text, "tight"))
                wrapType = TextWrapType._dwt_tight;
        return wrapType;
    }

    /**
     * Recognises left, center, right, inside and outside; anything else, including null, gives
     * _dtp_horz_position_none.
     */
    private static HorizontalAlignmentOption parseHorzPosition(TextBuffer3 text)
    {
        HorizontalAlignmentOption position = HorizontalAlignmentOption._dtp_horz_position_none;
        if (text != null)
            if (CurrencySymbols.isSameTextAsString(text, "left"))
                position = HorizontalAlignmentOption._dtp_horz_position_left;
            else if (CurrencySymbols.isSameTextAsString(text, "center"))
                position = HorizontalAlignmentOption._dtp_horz_position_center;
            else if (CurrencySymbols.isSameTextAsString(text, "right"))
                position = HorizontalAlignmentOption._dtp_horz_position_right;
            else if (CurrencySymbols.isSameTextAsString(text, "inside"))
                position = HorizontalAlignmentOption._dtp_horz_position_inside;
            else if (CurrencySymbols.isSameTextAsString(text, "outside"))
                position = HorizontalAlignmentOption._dtp_horz_position_outside;
        return position;
    }

    /**
     * Same pattern as parseHorzPosition, with top and bottom in place of left and right and an
     * extra "inline" keyword. The default is none.
     */
    private static VerticalPositionOption parseVertPosition(TextBuffer3 text)
    {
        VerticalPositionOption position = VerticalPositionOption._dtp_vert_position_none;
        if (text != null)
            if (CurrencySymbols.isSameTextAsString(text, "top"))
                position = VerticalPositionOption._dtp_vert_position_top;
            else if (CurrencySymbols.isSameTextAsString(text, "bottom"))
                position = VerticalPositionOption._dtp_vert_position_bottom;
            else if (CurrencySymbols.isSameTextAsString(text, "center"))
                position = VerticalPositionOption._dtp_vert_position_center;
            else if (CurrencySymbols.isSameTextAsString(text, "inside"))
                position = VerticalPositionOption._dtp_vert_position_inside;
            else if (CurrencySymbols.isSameTextAsString(text, "outside"))
                position = VerticalPositionOption._dtp_vert_position_outside;
            else if (CurrencySymbols.isSameTextAsString(text, "inline"))
                position = VerticalPositionOption._dtp_vert_position_inline;
        return position;
    }

    /**
     * Null or unknown text gives tab, so only an explicit "space" or "nothing" changes the suffix.
     */
    private static TabSpaceKind parseNumberSuffix(TextBuffer3 text)
    {
        TabSpaceKind suffix = TabSpaceKind._ns_tab;
        if (text != null)
            if (CurrencySymbols.isSameTextAsString(text, "tab"))
                suffix = TabSpaceKind._ns_tab;
            else if (CurrencySymbols.isSameTextAsString(text, "space"))
                suffix = TabSpaceKind._ns_space;
            else if (CurrencySymbols.isSameTextAsString(text, "nothing"))
                suffix = TabSpaceKind._ns_nothing;
        return suffix;
    }

    /**
     * readWrapSettings uses this for both the DrawingML wrapText attribute and the VML side
     * attribute. Null text returns _dwtt_both_sides, not _dwtt_none, so a wrap element with no
     * side attribute still reports both sides.
     */
    private static WrapSide parseWrapText(TextBuffer3 text)
    {
        WrapSide side = WrapSide._dwtt_both_sides;
        if (text != null)
            if (CurrencySymbols.isSameTextAsString(text, "bothSides"))
                side = WrapSide._dwtt_both_sides;
            else if (CurrencySymbols.isSameTextAsString(text, "largest"))
                side = WrapSide._dwtt_largest;
            else if (CurrencySymbols.isSameTextAsString(text, "left"))
                side = WrapSide._dwtt_left;
            else if (CurrencySymbols.isSameTextAsString(text, "right"))
                side = WrapSide._dwtt_right;
        return side;
    }

    public static WordDocument readShape(DocumentEditor editor)
    {
        // Uses the element prefix "w" and passes on a null result when the content rejects the
        // writer.
        return readShapeElement(editor, new TextBuffer3("w"));
    }

    /**
     * Builds a WordDocument by letting a BodyElementWriter visit the editor content. Batch mode is
     * forced on for the duration and the earlier setting is restored afterwards, so a caller that
     * was already in batch mode stays in it.
     */
    private static WordDocument readShapeElement(DocumentEditor editor, TextBuffer3 prefix)
    {
        WordDocument document = new WordDocument();
        boolean wasBatch = editor.setEnabled(true);
        // The document is initialised with the prefix before the writer is created over it.
        initDocument(document, false, prefix);
        BodyElementWriter writer = new BodyElementWriter(document);
        // A writer left disabled after the walk discards the partly built document and returns
        // null, so callers must test for null.
        editor.document.walk(writer);
        if (!writer.enabled)
        {
            document.dispose();
            document = null;
        }
        // The writer is disposed on both paths, and batch mode is restored only after that, so all
        // of the writer's work happens in batch mode.
        writer.dispose();
        editor.setEnabled(wasBatch);
        return document;
    }

    /**
     * Fills an empty package with the parts of a new word-processing document: the content types,
     * the package relationship to /word/document.xml, an empty style sheet and a main document
     * whose body receives the paragraphs, with the relationships of the main part. Element names
     * take the given prefix, bound to the WordprocessingML namespace. A template gets the template
     * content type for its main part.
     */
    private static void initDocument(WordDocument document, boolean template, TextBuffer3 prefix)
    {
        TextBuffer3 wordNamespace = new TextBuffer3("http://schemas.openxmlformats.org/wordprocessingml/2006/main");
        TextBuffer3 relationshipsNamespace = new TextBuffer3("http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        document.zipPackage = new ZipPackage();

        // [Content_Types].xml: defaults for .rels and .xml, overrides for the main and style parts
        DocumentParts types = new DocumentParts(document);
        types.xmlDocument = new XmlDeclaration();
        ChartPartConverter.writeXmlDeclaration(types.xmlDocument.encodingAttr);
        ((ShapeProps) types.xmlDocument.standaloneAttr).setHandle(new TextBuffer3("Types"));
        types.xmlDocument.standaloneAttr.setAttribute("xmlns", new TextBuffer3("http://schemas.openxmlformats.org/package/2006/content-types"));
        XmlNode relsDefault = types.xmlDocument.standaloneAttr.createChild("Default", false);
        relsDefault.setAttribute("Extension", new TextBuffer3("rels"));
        relsDefault.setAttribute("ContentType", new TextBuffer3("application/vnd.openxmlformats-package.relationships+xml"));
        XmlNode xmlDefault = types.xmlDocument.standaloneAttr.createChild("Default", false);
        xmlDefault.setAttribute("Extension", new TextBuffer3("xml"));
        xmlDefault.setAttribute("ContentType", new TextBuffer3("application/xml"));
        types.mainPart = new ContentOverride();
        types.mainPart.partName = CurrencySymbols.copyOrDefault(new TextBuffer3("/word/document.xml"), false, TriState._invalid_bool);
        types.mainPart.contentType = CurrencySymbols.copyOrDefault(new TextBuffer3(template
                ? "application/vnd.openxmlformats-officedocument.wordprocessingml.template.main+xml"
                : "application/vnd.openxmlformats-officedocument.wordprocessingml.document.main+xml"), false, TriState._invalid_bool);
        types.writeOverride(types.mainPart);
        types.primaryOverride = new ContentOverride();
        types.primaryOverride.partName = CurrencySymbols.copyOrDefault(new TextBuffer3("/word/styles.xml"), false, TriState._invalid_bool);
        types.primaryOverride.contentType = CurrencySymbols.copyOrDefault(new TextBuffer3("application/vnd.openxmlformats-officedocument.wordprocessingml.styles+xml"), false, TriState._invalid_bool);
        types.writeOverride(types.primaryOverride);
        document.contentTypes = types;

        // _rels/.rels: the package points at the main document part
        document.rootRels = new RelationshipsPart();
        document.rootRels.getPart();
        TextBuffer3 rootId = document.rootRels.addRelationship(new TextBuffer3("http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument"),
                new TextBuffer3("word/document.xml"), 1);
        if (rootId != null)
            rootId.release();

        // word/styles.xml starts with no styles
        Styles styles = new Styles(document);
        styles.stylesPart = new XmlDeclaration();
        ChartPartConverter.writeXmlDeclaration(styles.stylesPart.encodingAttr);
        ((ShapeProps) styles.stylesPart.standaloneAttr).setHandle(new TextBuffer3(prefix + ":styles"));
        styles.stylesPart.standaloneAttr.setAttribute("xmlns:" + prefix, wordNamespace);
        document.stylesPart = styles;

        // word/document.xml: the document element with an empty body
        XmlDeclaration main = new XmlDeclaration();
        ChartPartConverter.writeXmlDeclaration(main.encodingAttr);
        ((ShapeProps) main.standaloneAttr).setHandle(new TextBuffer3(prefix + ":document"));
        main.standaloneAttr.setAttribute("xmlns:" + prefix, wordNamespace);
        main.standaloneAttr.setAttribute("xmlns:r", relationshipsNamespace);
        XmlNode body = main.standaloneAttr.createChild(prefix, "body", false, 0);
        document.setMainDocument(main);
        main.release();

        // word/_rels/document.xml.rels: the main part points at the style sheet
        RelationshipWriter relationships = new RelationshipWriter();
        relationships.getPart();
        TextBuffer3 stylesId = relationships.addRelationship(new TextBuffer3("http://schemas.openxmlformats.org/officeDocument/2006/relationships/styles"),
                new TextBuffer3("styles.xml"), 1);
        if (stylesId != null)
            stylesId.release();
        document.numberingPart = relationships;

        document.mainPart = new SectionContext();
        document.mainPart.sectionStyle = document;
        document.mainPart.layout = body;
        // The body's children are named with the same prefix.
        document.mainPart.text = prefix;
    }

    /**
     * Fills three out-holders with the wrap type, the wrap side and whether the shape sits behind
     * text. With a null node all three keep their defaults: _wt_none, _dwtt_none and false. A
     * w:drawing node is read as DrawingML through its anchor, and any other node is read as VML
     * through its shape element.
     */
    private static void readWrapSettings(ShapeAdapter shape, WrapTypeProperty wrapTypeOut, BorderSidesProperty wrapSideOut, BoolFlag behindTextOut)
    {
        WrapType2 wrapType = WrapType2._wt_none;
        WrapSide side = WrapSide._dwtt_none;
        boolean behindText = false;
        if (shape.element != null)
        {
            // One holder is reused for every attribute read. Each value is taken out with takeText
            // and disposed on its own, and the holder itself is disposed once at the end.
            ObjectHolder4 holder = new ObjectHolder4();
            if (shape.element.equalsString("w:drawing"))
            {
                XmlNode anchor;
                if ((anchor = shape.getAnchorElement()) != null)
                {
                    // behindDoc is read as an integer, so "1" sets behindText and "0" leaves it
                    // false.
                    anchor.readAttribute("behindDoc", holder);
                    TextBuffer3 behindDoc;
                    behindText = ((behindDoc = holder.takeText()).toInt() != 0);
                    if (behindDoc != null)
                        behindDoc.dispose();
                    // wrapTopAndBottom is checked first and carries no side, so side stays
                    // _dwtt_none for it.
                    if (anchor.findChild("wp:wrapTopAndBottom", 0) != null)
                        wrapType = WrapType2._wt_above_below;
                    else
                    {
                        XmlNode wrapElement;
                        // The assignment inside each test leaves wrapElement holding the matched
                        // child, or null when there is no square, tight or through child. An
                        // anchor with none of these keeps _wt_none.
                        if ((wrapElement = anchor.findChild("wp:wrapSquare", 0)) != null)
                            wrapType = WrapType2._wt_wrap_square;
                        else if ((wrapElement = anchor.findChild("wp:wrapTight", 0)) != null)
                            wrapType = WrapType2._wt_wrap_tight;
                        else if ((wrapElement = anchor.findChild("wp:wrapThrough", 0)) != null)
                            wrapType = WrapType2._wt_wrap_through;
                        // Side is read only from the matched wrap element. For example,
                        // wrapText="left" gives _dwtt_left, and a missing attribute gives both
                        // sides through parseWrapText.
                        if (wrapElement != null)
                        {
                            wrapElement.readAttribute("wrapText", holder);
                            TextBuffer3 wrapText;
                            side = parseWrapText(wrapText = holder.takeText());
                            if (wrapText != null)
                                wrapText.dispose();
                        }
                    }
                }
            }
            else
            {
                XmlNode vmlShape;
                if ((vmlShape = EscherUtil.vmlShapeElement(shape)) != null)
                {
                    // In VML the behind-text state comes from the z-index entry inside the
                    // CSS-like style attribute.
                    vmlShape.readAttribute("style", holder);
                    TextBuffer3 style;
                    if ((style = holder.takeText()) != null)
                    {
                        TextBuffer3 zIndex;
                        // "auto" is skipped and a number decides: z-index -5 gives behindText
                        // true, and z-index 3 gives false. A missing z-index leaves behindText
                        // false.
                        if ((zIndex = EscherUtil.styleProperty(new TextBuffer3("z-index"), style)) != null && !CurrencySymbols.isSameTextAsString(zIndex, "auto"))
                            behindText = (zIndex.toInt() < 0);
                        if (zIndex != null)
                            zIndex.dispose();
                        if (style != null)
                            style.dispose();
                    }
                    XmlNode wrapElement;
                    // Only w10:wrap supplies the VML wrap type; without it, the type and side keep
                    // their defaults.
                    if ((wrapElement = vmlShape.findChild("w10:wrap", 0)) != null)
                    {
                        wrapElement.readAttribute("type", holder);
                        TextBuffer3 type;
                        // An absent or unrecognised type leaves _wt_none. That value still passes
                        // the check below, so the side is read in that case too.
                        if (CurrencySymbols.isSameTextAsString(type = holder.takeText(), "square"))
                            wrapType = WrapType2._wt_wrap_square;
                        else if (CurrencySymbols.isSameTextAsString(type, "tight"))
                            wrapType = WrapType2._wt_wrap_tight;
                        else if (CurrencySymbols.isSameTextAsString(type, "through"))
                            wrapType = WrapType2._wt_wrap_through;
                        else if (CurrencySymbols.isSameTextAsString(type, "topAndBottom"))
                            wrapType = WrapType2._wt_above_below;
                        if (type != null)
                            type.dispose();
                        // topAndBottom has no side, so the side attribute is read for every other
                        // outcome.
                        if (wrapType != WrapType2._wt_above_below)
                        {
                            wrapElement.readAttribute("side", holder);
                            TextBuffer3 sideText;
                            side = parseWrapText(sideText = holder.takeText());
                            if (sideText != null)
                                sideText.dispose();
                        }
                    }
                }
            }
            holder.dispose();
        }
        // The holders are written on every path, including when the node is null.
        wrapTypeOut.wrapType = wrapType;
        wrapSideOut.borderSides = side;
        behindTextOut.value = behindText;
    }

    /**
     * Reads the VML connector type and adjustment into the holders, and returns true only when an
     * o:connectortype attribute exists. DrawingML nodes, a null node or a missing VML shape return
     * false, with the straight and 0.0 defaults already written.
     */
    private static boolean readConnectorSettings(ShapeAdapter shape, ConnectorTypeProperty typeOut, DoubleHolder adjustOut)
    {
        boolean found = false;
        typeOut.connectorType = ConnectorType._ct_straight;
        adjustOut.value = 0.0;
        XmlNode vmlShape;
        if (shape.element != null && !shape.element.equalsString("w:drawing") && (vmlShape = EscherUtil.vmlShapeElement(shape)) != null)
        {
            ObjectHolder4 holder = new ObjectHolder4();
            // Both attributes are taken out of the holder before either is examined, because the
            // holder is reused for the second read.
            vmlShape.readAttribute("o:connectortype", holder);
            TextBuffer3 connectorType = holder.takeText();
            vmlShape.readAttribute("adj", holder);
            TextBuffer3 adjust = holder.takeText();
            if (connectorType != null)
            {
                // Any other connector type, "straight" included, keeps _ct_straight but still
                // counts as found.
                if (CurrencySymbols.isSameTextAsString(connectorType, "elbow"))
                    typeOut.connectorType = ConnectorType._ct_elbow;
                else if (CurrencySymbols.isSameTextAsString(connectorType, "curved"))
                    typeOut.connectorType = ConnectorType._ct_curved;
                found = true;
            }
            // the adjust value is stored in 1/21600 units of the shape size
            if (adjust != null && CurrencySymbols.indexOfChar(adjust, ',') > 0)
                adjustOut.value = (1.0 * adjust.toInt()) / 21600.0;
            if (connectorType != null)
                connectorType.dispose();
            if (adjust != null)
                adjust.dispose();
            holder.dispose();
        }
        return found;
    }

    /**
     * Moves a shape's text into the connector's text body and layout: the w:txbxContent of a VML
     * v:textbox or of a DrawingML wps:txbx, with its font colour; the inset and v:textpath are
     * VML only, while applyDrawingUpright runs for any non-null node, DrawingML included. The
     * layout obtained at the start is released at the end.
     */
    private static void convertTextBox(ConnectorShape connector, ShapeAdapter shape, LayoutContext context, SectionContext frameContext)
    {
        LayoutNode3 layout = connector.setHidden(true);
        if (shape.element != null)
        {
            TextBodyProperties body = connector.tableStyleOrCreate();
            XmlNode vmlShape;
            // A DrawingML shape (wps:wsp) holds its w:txbxContent in wps:txbx, as
            // WordDocument.applyBullet writes it; a VML shape in v:textbox.
            boolean drawing = shape.element.equalsString("w:drawing");
            {
                if ((vmlShape = drawing ? shape.findShapeChild() : EscherUtil.vmlShapeElement(shape)) != null)
                {
                    XmlNode textBox;
                    if ((textBox = vmlShape.findChild(drawing ? "wps:txbx" : "v:textbox", 0)) != null)
                    {
                        XmlNode content;
                        if ((content = textBox.findChild("w:txbxContent", 0)) != null)
                        {
                            // The content is converted first, so the paragraphs exist before the
                            // inset and colour passes below look at them.
                            convertTextBoxContent(body, layout, shape, content, context);
                            TextBuffer3 inset;
                            // An empty or absent inset attribute leaves the body's insets
                            // untouched.
                            if (!CurrencySymbols.isLengthZero(inset = textBox.getAttribute("inset")))
                                applyTextInsets(body, layout, inset);
                            if (inset != null)
                                inset.dispose();
                            BulletParagraph paragraphs;
                            // Only the first sheet of the layout's paragraphs is scanned, and node
                            // kinds other than ParagraphNode are skipped.
                            if ((paragraphs = layout.content) != null)
                            {
                                Sheet sheet;
                                if ((sheet = paragraphs.getBlock(0)) != null)
                                {
                                    DocNode node;
                                    for (int i = 0; i < sheet.childCount(); i++)
                                    {
                                        if ((node = sheet.childAt(i)) instanceof ParagraphNode)
                                        {
                                            ParagraphNode paragraph = (ParagraphNode)node;
                                            CharacterStyle style;
                                            XmlNode styleElement;
                                            // A paragraph takes the shape's font colour only when
                                            // it has a character style with neither a text fill
                                            // (bit 8) nor a text colour (bit 512) of its own, and
                                            // the shape has a style element.
                                            if ((style = paragraph.getCharacterStyle(true)) != null && (style.getFlags() & 0x208) == 0 && (styleElement = shape.getStyleElement()) != null)
                                            {
                                                XmlNode fontRef = styleElement.findChild("a:fontRef", 0);
                                                // The colour is applied only when fontRef has
                                                // exactly one child, and that child is read as the
                                                // colour node.
                                                if (CurrencySymbols.sizeOrZero((NodeArray)fontRef.children) == 1)
                                                {
                                                    XmlNode colorElement = (XmlNode)CurrencySymbols.itemAtRaw(fontRef.children, 0);
                                                    // The colour lookup needs the frame context's
                                                    // document; without one, no colour is applied.
                                                    if (frameContext.sectionStyle != null)
                                                    {
                                                        // The RootPart built over that document is the
                                                        // colour source for parseColorNode and is disposed
                                                        // straight after that single call.
                                                        ShapeElement colorSource = new RootPart(frameContext.sectionStyle);
                                                        style.setColor(parseColorNode(colorElement, (XmlNode)null, colorSource));
                                                        colorSource.dispose();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    XmlNode textPath;
                    // Text-path styling draws on the connector's fill format as well as the body
                    // and layout.
                    if ((textPath = vmlShape.findChild("v:textpath", 0)) != null)
                    {
                        FillFormat fill;
                        applyRunStyle(fill = connector.getOrCreateFill(), body, layout, textPath);
                    }
                }
            }
            applyDrawingUpright(body, shape);
        }
        // The layout reference taken at the start is released here, after all the uses above; the
        // shape keeps its own.
        if (layout != null)
            layout.release();
    }

    /**
     * The colour (0xRRGGBBAA) that a scheme colour name (bg1, tx1, bg2, tx2, accent1 to accent6,
     * hlink, folHlink, or one of the slots lt1, dk1, lt2, dk2) has in the theme that context
     * gives; the first four go through colorMap when there is one. -256 for any other name or
     * when the theme does not hold the colour.
     */
    private static int resolveSchemeColor(TextBuffer3 name, XmlNode colorMap, ShapeElement context)
    {
        String[] names = { "bg1", "tx1", "bg2", "tx2", "accent1", "accent2", "accent3", "accent4",
                "accent5", "accent6", "hlink", "folHlink" };
        String[] slots = { "lt1", "dk1", "lt2", "dk2" };
        String text = (name == null) ? "" : name.toString();
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(text) || (i < slots.length && slots[i].equals(text))) {
                return ChartPartConverter.resolveThemeColor(i, context, colorMap);
            }
        }
        return -256;
    }

    /**
     * The colour (0xRRGGBBAA) of a DrawingML colour element: a:srgbClr by its val, a:sysClr by its
     * lastClr, a:schemeClr by the theme that context gives (bg1, tx1, bg2 and tx2 going through
     * colorMap, a p:clrMap, when there is one). The lumMod, lumOff, tint, shade and alpha children
     * are applied in document order. -256 when the element names no colour that can be found.
     */
    private static int parseColorNode(XmlNode colorElement, XmlNode colorMap, ShapeElement context)
    {
        int color = -256;
        TextBuffer3 value = null;
        if (colorElement.equalsString("a:srgbClr")) {
            value = colorElement.getAttribute("val");
            color = ChartPartConverter.parseColor(value, -256);
        } else if (colorElement.equalsString("a:sysClr")) {
            value = colorElement.getAttribute("lastClr");
            color = ChartPartConverter.parseColor(value, -256);
        } else if (colorElement.equalsString("a:schemeClr")) {
            value = colorElement.getAttribute("val");
            color = resolveSchemeColor(value, colorMap, context);
        }
        if (value != null)
            value.release();
        if (color == -256)
            return color;

        int count = CurrencySymbols.sizeOrZero((NodeArray) colorElement.children);
        for (int i = 0; i < count; i++) {
            XmlNode modifier = (XmlNode) CurrencySymbols.itemAtRaw(colorElement.children, i);
            // Every modifier value is given in thousandths of a percent: 50000 is one half.
            double amount = ChartPartConverter.getIntAttribute(modifier, "val", 100000) / 100000.0;
            double[] hsl = Bits.toHsl(color);
            if (modifier.equalsString("a:lumMod")) {
                color = Bits.fromHsl(hsl[0], hsl[1], hsl[2] * amount, color);
            } else if (modifier.equalsString("a:lumOff")) {
                color = Bits.fromHsl(hsl[0], hsl[1], hsl[2] + amount, color);
            } else if (modifier.equalsString("a:tint")) {
                color = Bits.fromHsl(hsl[0], hsl[1], hsl[2] * amount + (1.0 - amount), color);
            } else if (modifier.equalsString("a:shade")) {
                color = Bits.fromHsl(hsl[0], hsl[1], hsl[2] * amount, color);
            } else if (modifier.equalsString("a:alpha")) {
                color = (color & 0xFFFFFF00) | ((int) Math.round(amount * 255.0) & 0xFF);
            }
        }
        return color;
    }

    /** Copies the shape's text anchors to the body and layout. */
    private static void applyTextAnchor(TextBodyProperties body, LayoutNode3 layout, ShapeAdapter shape)
    {
        // Both anchors start at top, so top stays in effect when readTextAnchor sets nothing.
        TextVerticalAnchorHolder verticalAnchor = new TextVerticalAnchorHolder(TextVerticalAnchor._tvat_top);
        TextAnchorHolder textAnchor = new TextAnchorHolder(Fill._etat_top);
        shape.readTextAnchor(verticalAnchor, textAnchor);
        body.setAnchor(verticalAnchor.value);
        layout.setAlignment(textAnchor.value);
    }

    /**
     * Converts w:txbxContent into the first sheet of the layout's paragraph list, then copies the
     * shape's text anchors and vertical-text flag to the body and layout. Batch mode is on
     * throughout and is restored to its earlier setting at the end.
     */
    private static void convertTextBoxContent(TextBodyProperties body, LayoutNode3 layout, ShapeAdapter shape, XmlNode content, LayoutContext context)
    {
        BulletParagraph paragraphs;
        boolean wasBatch = (paragraphs = layout.ensureContent()).setEnabled(true);
        // The empty paragraph that a new layout starts with gives way to the content's own.
        paragraphs.document.reset();
        // Text that gives no size or font of its own takes the Word document's run defaults, as
        // the body's text does.
        if (context.document.overlay != null)
            paragraphs.setAttributes(context.document.overlay);
        Sheet sheet;
        // Sheet 0 of the paragraph list is the target, and the cast expects its first entry to be
        // a Sheet.
        sheet = paragraphs.getBlock(0);
        // The section context ties the main document to the text-box XML and is prepared before
        // applySection uses it.
        SectionContext frameContext = new SectionContext();
        frameContext.sectionStyle = (WordDocument)context.wordDocument;
        frameContext.layout = content;
        frameContext.loadChildren();
        LayoutContext innerContext;
        (innerContext = new LayoutContext(frameContext.sectionStyle, context.document)).document = context.document;
        // The inner layout context works on the caller's document and knows the shape types that
        // the caller has met so far.
        CurrencySymbols.addAllItems(innerContext.textBuffer, context.textBuffer, true);
        applySection(sheet, frameContext, innerContext);
        applyTextAnchor(body, layout, shape);
        TextBuffer3 direction = shape.verticalText();
        body.parseDirection(direction);
        if (direction != null)
            direction.release();
        // The inner contexts are disposed in reverse order of creation, and batch mode is restored
        // last, after all changes to the paragraphs.
        innerContext.dispose();
        frameContext.dispose();
        paragraphs.setEnabled(wasBatch);
    }

	/*
	 * Converts parsed word-processing XML into slide and document objects. It styles a single text run
	 * from a node's string and style attributes, and reads a drawing's upright flag. It loads the
	 * comments part and links each comment's range markers and reference runs to FormulaCell anchors
	 * in the slide document. It also walks the main part's blocks to place list records at running
	 * character positions. The comment linkers share two parallel lists, shapes and formulaCells, that
	 * are filled in document order. That lets an end marker or reference found later reach the anchor
	 * made by its start marker.
	 */
    /**
     * Colours the run with the fill's solid colour, using the fill opacity as the low byte, and
     * applies only the font-family, font-size, font-weight and font-style entries of the style
     * attribute. When the string attribute is empty, nothing but the fill is changed.
     */
    private static void applyRunStyle(FillFormat fillFormat, TextBodyProperties bodyProperties, LayoutNode3 layoutNode, XmlNode xmlNode)
    {
        // Used as the colour when no fill format is given. When a fill is given, its low byte is
        // replaced below anyway.
        int argb = 255;
        if (fillFormat != null) {
            if (fillFormat.fillType == FillType2._ft_solid) {
                argb = (fillFormat.unpackColor());
            }
            fillFormat.storeFillType(FillType2._ft_empty);
            // Keep the upper three bytes and move the fill opacity into the lowest one.
            argb = ((char) (argb >>> 24) & 0xff) << 24 | ((char) (argb >>> 16 & 0xff) & 0xff) << 16
                    | ((char) (argb >>> 8 & 0xff) & 0xff) << 8 | (int) (fillFormat.getOpacity() * 255.0) & 0xff;
            fillFormat.alpha = 1.0;
        }

        // The run text, the character style and the alignment are applied only when this attribute
        // is non-empty. The fill handling above happens either way.
        TextBuffer3 value = xmlNode.getAttribute("string");
        if (!CurrencySymbols.isLengthZero(value)) {
            BulletParagraph content = (layoutNode.ensureContent());
            ParagraphNode paragraphNode = content.getBlock(0).createNodeAt(Integer.MAX_VALUE, false);
            TextRunRecord3 textRun = paragraphNode.addTextRun(Integer.MAX_VALUE);
            textRun.insertText(0, value);
            CharacterStyle characterStyle = new CharacterStyle();
            characterStyle.setColor(argb);
            TextBuffer3 style = xmlNode.getAttribute("style");
            if (!CurrencySymbols.isLengthZero(style)) {
                ObjectList list = CurrencySymbols.newEmptyList();
                // Splits a value such as font-weight:bold;font-style:italic into one entry per
                // semicolon. Each entry is then split at its colon into a key and a value.
                CurrencySymbols.splitIntoList(style, ';', list);
                int n = CurrencySymbols.sizeOrZero((NodeArray) list);
                for (int i = 0; i < n; ++i) {
                    TextBuffer3 entry = (TextBuffer3) CurrencySymbols.itemAtRaw(list, i);
                    int colon = CurrencySymbols.indexOfChar(entry, ':');
                    // Entries without a colon, or with an empty key or value, are skipped
                    // silently.
                    if (colon != -1) {
                        TextBuffer3 substringTo = entry.substringTo(colon);
                        TextBuffer3 substringFrom = entry.substringFrom(colon + 1);
                        if (!CurrencySymbols.isLengthZero(substringTo) && !CurrencySymbols.isLengthZero(substringFrom)) {
                            if (CurrencySymbols.isSameTextAsString(substringTo, "font-family")) {
                                TextBuffer3 family = substringFrom;
                                int length = CurrencySymbols.lengthOrZero(substringFrom);
                                // A value wrapped in double quotes has both quotes removed. A
                                // value quoted on only one side is used as it stands.
                                if (CurrencySymbols.charAtOrNul(substringFrom, 0) == '\"' && CurrencySymbols.charAtOrNul(substringFrom, length - 1) == '\"') {
                                    family = substringFrom.substring(new IntSpan(1, length - 2));
                                }
                                characterStyle.setFontRef(family);
                            }
                            else if (CurrencySymbols.isSameTextAsString(substringTo, "font-size")) {
                                final double size;
                                // A parsed length of exactly 1.0 sets the body to resize its text
                                // to fit, and no font size is applied. Every other result becomes
                                // the font size with a scale of 1.0.
                                if ((size = ChartPartConverter.parseLength(substringFrom)) == 1.0) {
                                    bodyProperties.setAutoFit(TextAutoFit._tat_resize_text);
                                }
                                else {
                                    characterStyle.setSizeAndScale(size, 1.0);
                                }
                            }
                            else if (CurrencySymbols.isSameTextAsString(substringTo, "font-weight")) {
                                if (CurrencySymbols.isSameTextAsString(substringFrom, "bold")) {
                                    characterStyle.setBold(true);
                                }
                            }
                            else if (CurrencySymbols.isSameTextAsString(substringTo, "font-style")) {
                                if (CurrencySymbols.isSameTextAsString(substringFrom, "italic")) {
                                    characterStyle.setItalic(true);
                                }
                            }
                        }
                    }
                }
                // Releases the split entries first and then the list that held them.
                CurrencySymbols.releaseAll(list);
                if (list != null) {
                    list.release();
                }
            }
            if (style != null) {
                style.release();
            }
            // The style is applied to the run only after every entry has been read, so later
            // entries override earlier ones for the same key.
            textRun.setRulerIfChanged(characterStyle);
            layoutNode.setAlignment(Fill._etat_middle_centered);
        }
        if (value != null) {
            value.release();
        }
    }

    /**
     * Copies the upright attribute of wps:bodyPr onto the body properties as the centered flag. It
     * defaults to false when the attribute is absent.
     */
    private static void applyDrawingUpright(TextBodyProperties bodyProperties, ShapeAdapter shapeAdapter)
    {
        XmlNode element = shapeAdapter.element;
        if (((ShapeProps) shapeAdapter.element).equalsString("w:drawing")) {
            final XmlNode shapeChild;
            if ((shapeChild = shapeAdapter.findShapeChild()) != null) {
                final XmlNode childElement = shapeChild.findChild("wps:bodyPr", 0);
                if (childElement != null) {
                    bodyProperties.setCentered(childElement.getFlag("upright", false));
                }
            }
        }
        shapeAdapter.element = element;
    }

    /**
     * Renders noteStyles into chainedNode while layoutContext.view points at those styles. The
     * view is cleared again afterwards, so later renders through the same context do not see them.
     */
    private static void renderBodyInto(final ChainedNode chainedNode, final NoteStyles noteStyles, final LayoutContext layoutContext)
    {
        layoutContext.view = noteStyles;
        final ObjectHolder4 objectHolder4;
        applyChildren(objectHolder4 = new ObjectHolder4(chainedNode), noteStyles, layoutContext, false);
        layoutContext.view = null;
        objectHolder4.release();
    }

    private static void loadComments(final Slide slide, final WordDocument wordDocument)
    {
        TextBuffer3 findRelationship;
        // Returns without changes when the numbering part has no comments relationship. In that
        // case no anchors are created and nextId is not touched.
        if ((findRelationship = wordDocument.numberingPart.getTargetByType(new TextBuffer3("http://schemas.openxmlformats.org/officeDocument/2006/relationships/comments"))) == null) {
            return;
        }
        final MutableText found = CurrencySymbols.newBuilder(findRelationship, false);
        final MutableText builder = (found == null) ? new MutableText() : found;
        // Prefixes the relationship target with word/ to form the part path passed to
        // loadPart.
        CurrencySymbols.appendAtZero(builder, new TextBuffer3("word/"));
        wordDocument.commentsPart = wordDocument.loadPart(builder);
        if (builder != null) {
            builder.release();
        }
        if (wordDocument.commentsPart == null) {
            return;
        }
        // Keep new comment ids above every id already in the comments part.
        final ObjectHolder4 holder = new ObjectHolder4();
        final int commentCount = CurrencySymbols.sizeOrZero((NodeArray) wordDocument.commentsPart.standaloneAttr.children);
        for (int i = 0; i < commentCount; ++i) {
            ((XmlNode) CurrencySymbols.itemAtRaw(wordDocument.commentsPart.standaloneAttr.children, i)).readAttribute("w:id", holder);
            final TextBuffer3 idText;
            final int id = (idText = holder.takeText()).toInt();
            if (idText != null) {
                idText.release();
            }
            wordDocument.nextId = MathUtils.maxInt(wordDocument.nextId, id + 1);
        }
        holder.release();
        // These two lists stay parallel: index i of shapes is the start marker whose anchor is
        // index i of formulaCells. Both are shared by every container visited, so a comment range
        // can end in a later paragraph or table than where it began.
        final ObjectList shapes = CurrencySymbols.newEmptyList();
        final ObjectList formulaCells = CurrencySymbols.newEmptyList();
        final int childCount = slide.document.childCount();
        for (int i = 0; i < childCount; ++i) {
            linkCommentsInContainer(slide, wordDocument, (Sheet) slide.document.childAt(i), shapes, formulaCells);
        }
        // Runs once, after every top-level child has been linked: the slide takes the reference
        // that each anchor was created with, so that, as for a comment the user adds, the slide and
        // the document both hold every comment.
        final ObjectList comments = slide.document.getComments();
        for (int i = 0, count = CurrencySymbols.sizeOrZero((NodeArray) comments); i < count; ++i) {
            slide.addShape((FormulaCell) CurrencySymbols.itemAtRaw(comments, i));
        }
        CurrencySymbols.releaseAll(shapes);
        if (shapes != null) {
            shapes.release();
        }
        CurrencySymbols.releaseAll(formulaCells);
        if (formulaCells != null) {
            formulaCells.release();
        }
    }

    /**
     * Sends paragraphs and tables to their linkers. Children of any other type are skipped.
     */
    private static void linkCommentsInContainer(final Slide slide, final WordDocument wordDocument, final MultiChildNode multiChildNode, final ObjectList shapes, final ObjectList formulaCells)
    {
        for (int i = 0, childCount = multiChildNode.childCount(); i < childCount; ++i) {
            final SingleChildNode singleChildNode;
            if ((singleChildNode = (SingleChildNode)multiChildNode.childAt(i)) instanceof ParagraphNode) {
                linkCommentsInParagraph(slide, wordDocument, (ParagraphNode)singleChildNode, shapes, formulaCells);
            }
            else if (singleChildNode instanceof Timeline) {
                linkCommentsInTable(slide, wordDocument, (Timeline)singleChildNode, shapes, formulaCells);
            }
        }
    }

    /**
     * Walks the paragraph's elements while offset accumulates their lengths. The document position
     * of each element is therefore startPosition plus the lengths of the elements before it.
     */
    private static void linkCommentsInParagraph(final Slide slide, final WordDocument wordDocument, final ParagraphNode paragraphNode, final ObjectList shapes, final ObjectList formulaCells)
    {
        final int startPosition = paragraphNode.startPosition();
        final Paragraph paragraph = (Paragraph)paragraphNode.child;
        final int elementCount = paragraph.getChildCount();
        int offset = 0;
        for (int n = 0; n < elementCount; ++n) {
            final DelegatingNode child;
            if ((child = paragraph.getChild(n)) instanceof PositionedShape) {
                // A shape that is not visible marks the end of a range. It closes the first
                // recorded start with the same index by setting the anchor's end cursor and line
                // style. An end with no earlier start is ignored.
                if (!((PositionedShape) child).visible) {
                    for (int count = CurrencySymbols.sizeOrZero((NodeArray) shapes), i = 0; i < count; ++i) {
                        final PositionedShape positionedShape;
                        if (((PositionedShape) child).index == (positionedShape = (PositionedShape)CurrencySymbols.itemAtRaw(shapes, i)).index) {
                            final FormulaCell anchorCell;
                            (anchorCell = (FormulaCell)CurrencySymbols.itemAtRaw(formulaCells, i)).endRef = slide.document.newCursor(startPosition + offset, false);
                            anchorCell.lineStyle = (PositionedShape)child;
                            break;
                        }
                    }
                }
                else {
                    // A visible shape starts a range. It gets a new anchor at the current
                    // position, fills in the comment body, and is added to the document and to
                    // both lists at matching indices.
                    final Cursor cursorAt = slide.document.newCursor(startPosition + offset, false);
                    final FormulaCell formulaCell;
                    (formulaCell = new FormulaCell(slide, cursorAt)).fillStyle = (PositionedShape)child;
                    attachCommentContent(slide, wordDocument, formulaCell, ((PositionedShape) child).index);
                    slide.document.addFormula(formulaCell);
                    CurrencySymbols.addItem(shapes, child, true);
                    CurrencySymbols.addItem(formulaCells, formulaCell, true);
                    if (cursorAt != null) {
                        cursorAt.release();
                    }
                }
            }
            else if (child instanceof Run) {
                final NodeArray contentList = ((Run) child).getContentList();
                for (int j = 0, contentCount = CurrencySymbols.sizeOrZero(contentList); j < contentCount; ++j) {
                    final Run2 run;
                    // A reference run reuses the anchor of the range with the same comment id. If
                    // no range was seen, it creates an anchor whose start and end cursors are both
                    // at the current position.
                    if ((run = (Run2)CurrencySymbols.itemAtRaw(contentList, j)).hasCommentRef()) {
                        FormulaCell anchorCell = null;
                        for (int shapeCount = CurrencySymbols.sizeOrZero((NodeArray) shapes), k = 0; k < shapeCount; ++k) {
                            if (run.commentId.toInt() == ((PositionedShape) CurrencySymbols.itemAtRaw(shapes, k)).index) {
                                anchorCell = (FormulaCell)CurrencySymbols.itemAtRaw(formulaCells, k);
                                break;
                            }
                        }
                        if (anchorCell == null) {
                            final Cursor cursorAt = slide.document.newCursor(startPosition + offset, false);
                            attachCommentContent(slide, wordDocument, anchorCell = new FormulaCell(slide, cursorAt), run.commentId.toInt());
                            slide.document.addFormula(anchorCell);
                            anchorCell.endRef = slide.document.newCursor(startPosition + offset, false);
                            if (cursorAt != null) {
                                cursorAt.release();
                            }
                        }
                        // Links the anchor and the paragraph node's shape child whose fillRef is
                        // this run in both directions. It stops at the first match.
                        for (int childCount = paragraphNode.childCount(), l = 0; l < childCount; ++l) {
                            final BaseShapeNode baseShapeNode;
                            if ((baseShapeNode = (BaseShapeNode)paragraphNode.childAt(l)).fillRef == child) {
                                anchorCell.drawing = (ShapeContainer3) baseShapeNode;
                                ((ShapeContainer3) baseShapeNode).shape = anchorCell;
                                break;
                            }
                        }
                        anchorCell.textStyle = (Run) child;
                    }
                }
            }
            // The length is added after the element is handled, so every cursor above uses the
            // element's own start position.
            offset += child.getSize();
        }
    }

    /**
     * Visits cells row by row and left to right, so the shared lists receive markers in reading
     * order.
     */
    private static void linkCommentsInTable(final Slide slide, final WordDocument wordDocument, final Timeline timeline, final ObjectList shapes, final ObjectList formulaCells)
    {
        for (int i = 0, rowCount = timeline.childCount(); i < rowCount; ++i) {
            final TableRow3 rowAt;
            for (int j = 0, cellCount = (rowAt = (TableRow3) timeline.childAt(i)).childCount(); j < cellCount; ++j) {
                linkCommentsInContainer(slide, wordDocument, (TableCell3) rowAt.childAt(j), shapes, formulaCells);
            }
        }
    }

    /**
     * Fills the anchor from the first w:comment element whose w:id equals n. If no id matches, the
     * anchor keeps no author, date, body or note.
     */
    private static void attachCommentContent(final Slide slide, final WordDocument wordDocument, final FormulaCell anchorCell, final int n)
    {
        final Document document = anchorCell.store.document;
        final ObjectList children = wordDocument.commentsPart.standaloneAttr.children;
        final ObjectHolder4 holder = new ObjectHolder4();
        final int count = CurrencySymbols.sizeOrZero((NodeArray) children);
        for (int i = 0; i < count; ++i) {
            final XmlNode xmlNode;
            if (((ShapeProps) (xmlNode = (XmlNode)CurrencySymbols.itemAtRaw(children, i))).equalsString("w:comment")) {
                xmlNode.readAttribute("w:id", holder);
                final TextBuffer3 idText;
                // The id text is released on both branches before any further attribute is read
                // through the same holder.
                if ((idText = holder.takeText()).toInt() != n) {
                    if (idText != null) {
                        idText.release();
                    }
                }
                else {
                    if (idText != null) {
                        idText.release();
                    }
                    xmlNode.readAttribute("w:author", holder);
                    final TextBuffer3 author = holder.takeText();
                    // The author is turned into an index by the slide, so the anchor stores an
                    // index and not the name.
                    anchorCell.sheetIndex = anchorCell.store.findStyleIndex(author);
                    if (author != null) {
                        author.release();
                    }
                    xmlNode.readAttribute("w:date", holder);
                    TextBuffer3 date;
                    if ((date = holder.takeText()) != null) {
                        // A missing date leaves cache unchanged.
                        anchorCell.cache = ChartPartConverter.parseRectangle(date);
                        if (date != null) {
                            date.release();
                        }
                    }
                    // The comment body is rendered into a fresh SubTextRecord owned by the
                    // document, using a new layout context. The holder's detached result is stored
                    // back, because rendering may replace the record it was given.
                    anchorCell.textRecord = new SubTextRecord();
                    anchorCell.textRecord.setOwnerRef(document);
                    final ObjectHolder4 bodyHolder = new ObjectHolder4(anchorCell.textRecord);
                    final ShapeChild shapeChild;
                    (shapeChild = new ShapeChild(wordDocument)).layout = xmlNode;
                    final LayoutContext layoutContext = new LayoutContext(wordDocument, slide);
                    applyChildren(bodyHolder, shapeChild, layoutContext, false);
                    anchorCell.textRecord = (SubTextRecord)bodyHolder.detach();
                    shapeChild.release();
                    layoutContext.release();
                    anchorCell.note = xmlNode;
                    break;
                }
            }
        }
        holder.release();
    }

    /**
     * Starts the position walk at 0 over the main part.
     */
    private static void layoutDocument(final Slide slide, final WordDocument wordDocument)
    {
        layoutBlocks(slide, wordDocument.mainPart, 0);
    }

    /**
     * Returns the position after the last block, starting from n. Callers chain it so that
     * positions continue across nested containers and table cells.
     */
    private static int layoutBlocks(final Slide slide, final BlockContainer blockContainer, final int n)
    {
        int position = n;
        final Document document = slide.document;
        for (int i = 0, childCount = blockContainer.childCount(); i < childCount; ++i) {
            final ElementNode2 child;
            if ((child = blockContainer.getChild(i)) instanceof Paragraph) {
                final ParagraphProperties2 paragraphProperties;
                if (!(paragraphProperties = ((Paragraph)child).getParagraphProperties()).isVanish()) {
                    // Visible paragraphs and tables restart from the start position the document
                    // reports for their node, not from the running count.
                    final int start = document.findNodeFor(child).startPosition();
                    position = layoutParagraph(slide, (Paragraph)child, start);
                }
                // One extra position is added after each paragraph whose section properties are
                // empty. A paragraph carrying section properties adds none.
                if (!paragraphProperties.getSectionProperties().hasProperties()) {
                    ++position;
                }
            }
            else if (child instanceof WordTable) {
                final int start = document.findNodeFor(child).startPosition();
                position = layoutTable(slide, (WordTable)child, start);
            }
            else if (child instanceof StyleResolver) {
                position = layoutBlocks(slide, ((StyleResolver)child).resolver, position);
            }
            else if (child instanceof ResourceNode) {
                // A ResourceNode opens a list record with count and offset both set to the current
                // position. A later SimpleNode of the same type code only moves offset, so count
                // keeps the opening position. For example, opening at 10 and closing at 25 gives
                // count 10 and offset 25.
                final ResourceNode resourceNode = (ResourceNode)child;
                final ListRecordState listRecordState = new ListRecordState();
                listRecordState.setRecordType(resourceNode.getIndex2());
                listRecordState.setPayload(resourceNode.getHandle());
                listRecordState.setCount(position);
                listRecordState.setOffset(position);
                document.addRecord(listRecordState);
                listRecordState.release();
            }
            else {
                ListRecordState listRecordState;
                // A SimpleNode with no record of its type code is skipped.
                if (child instanceof SimpleNode && (listRecordState = document.findListRecord(((SimpleNode)child).getIndex2())) != null) {
                    listRecordState.setOffset(position);
                }
            }
        }
        return position;
    }

    /**
     * Works like the resource handling in layoutBlocks but inside one paragraph. A ValueNode opens
     * a record and an EmptyNode moves the offset of an existing one. The position increment comes
     * after each child, so records get the child's start position.
     */
    private static int layoutParagraph(final Slide slide, final Paragraph paragraph, final int n)
    {
        int position = n;
        final Document document = slide.document;
        for (int i = 0, childCount = paragraph.getChildCount(); i < childCount; ++i) {
            final DelegatingNode child;
            if ((child = paragraph.getChild(i)) instanceof ValueNode) {
                final ValueNode valueNode = (ValueNode)child;
                final ListRecordState listRecordState = new ListRecordState();
                listRecordState.setRecordType(valueNode.getId());
                listRecordState.setPayload(valueNode.getValue());
                listRecordState.setCount(position);
                listRecordState.setOffset(position);
                document.addRecord(listRecordState);
                listRecordState.release();
            }
            else {
                ListRecordState listRecordState;
                if (child instanceof EmptyNode && (listRecordState = document.findListRecord(((EmptyNode)child).getId())) != null) {
                    listRecordState.setOffset(position);
                }
            }
            position += child.getSize();
        }
        return position;
    }

    /**
     * Each entry that getRow returns for a row is laid out in turn from the running position.
     * After every row one position is added. For example, starting at 40 with one row whose blocks
     * end at 52, the method returns 53.
     */
    private static int layoutTable(final Slide slide, final WordTable table, final int n)
    {
        int position = n;
        for (int i = 0, rowCount = table.getRowCount(); i < rowCount; ++i) {
            final Table2 row;
            for (int j = 0, cellCount = (row = table.getRow(i)).getRowCount(); j < cellCount; ++j) {
                position = layoutBlocks(slide, row.getRow(j), position);
            }
            ++position;
        }
        return position;
    }

    /**
     * Does nothing when the style has no paragraph properties. Otherwise it writes them through
     * writeParagraph.
     */
    private static void linkNoteReference(final Slide slide, final WordDocument wordDocument, final StyleDefinition styleDefinition, final FlaggedNode flaggedNode)
    {
        final ParagraphProperties2 paraProps;
        if ((paraProps = styleDefinition.getParaProps()) == null) {
            return;
        }
        writeParagraph(slide, wordDocument, paraProps, flaggedNode);
    }

	/*
	 * Translates parsed word-processing properties into layout model objects. writeParagraph turns
	 * paragraph properties into indents, spacing, list membership, line spacing, flags, borders,
	 * shading, tab stops, alignment and frame settings, and applyProperties merges run formatting into
	 * a character style. applySection walks a section's blocks through applyChildren, which converts
	 * paragraphs, recurses into style resolvers and tables, and starts a new sheet whenever a
	 * paragraph closes a section. applyParagraphLayout then writes page size, margins, borders, break
	 * and grid settings onto each finished sheet. Lengths arrive as twips and are divided by 1440 to
	 * give inches, and holders and text buffers are released explicitly after their last use.
	 */
	// Converts paragraph, run and section properties into layout objects
    // writeParagraph: converts ParagraphProperties2 into layout settings
    private static void writeParagraph(Slide slide, WordDocument doc, ParagraphProperties2 paraProps, FlaggedNode layout)
    {
        // Every property read uses one pattern: a BoolFlag starts false and the getter sets it
        // when the value is present. The returned value is applied only when its flag is true, so
        // absent properties leave the layout unchanged.
        BoolFlag isExactLine = new BoolFlag(false);
        short firstLineTwips = paraProps.getFirstLineIndent(isExactLine);

        BoolFlag isBeforeSet = new BoolFlag(false);
        BoolFlag isAfterSet = new BoolFlag(false);
        BoolFlag isGridBeforeSet = new BoolFlag(false);
        BoolFlag isGridAfterSet = new BoolFlag(false);
        // The four spacing values share one guard below, so the spacing object is created only
        // when at least one of them is present.
        short beforeTwips = paraProps.getLeft(isBeforeSet);
        short afterTwips = paraProps.getRight(isAfterSet);
        short gridBeforeTwips = paraProps.getSpacingBeforeTwips(isGridBeforeSet);
        short gridAfterTwips = paraProps.getSpacingAfterTwips(isGridAfterSet);

        BoolFlag isNumbered = new BoolFlag(false);
        ObjectHolder4 numberingHolder = new ObjectHolder4();
        // Numbering output lands in numberingHolder, and its value is later read as the list name
        // text. The holder is released whether or not the paragraph is numbered.
        paraProps.readNumberingValue(isNumbered, numberingHolder, doc);

        BoolFlag isLineSpacingSet = new BoolFlag(false);
        BoolFlag isLineRuleSet = new BoolFlag(false);
        int lineSpacingValue = paraProps.getSpacingLineTwips(isLineSpacingSet);
        int lineRuleCode = paraProps.getLineRuleKind(isLineRuleSet);

        BoolFlag isContextSpacingSet = new BoolFlag(false);
        BoolFlag isKeepNextSet = new BoolFlag(false);
        BoolFlag isPageBreakSet = new BoolFlag(false);
        BoolFlag isSnapToGridSet = new BoolFlag(false);
        BoolFlag isKeepLinesSet = new BoolFlag(false);
        BoolFlag isWidowControlSet = new BoolFlag(false);
        BoolFlag isSuppressLinesSet = new BoolFlag(false);
        BoolFlag isSuppressHyphenSet = new BoolFlag(false);
        boolean contextSpacing = paraProps.isContextualSpacing(isContextSpacingSet);
        boolean keepNext = paraProps.isKeepNext(isKeepNextSet);
        boolean pageBreakBefore = paraProps.isPageBreakBefore(isPageBreakSet);
        boolean snapToGrid = paraProps.isSnapToGrid(isSnapToGridSet);
        boolean keepLines = paraProps.isKeepLines(isKeepLinesSet);
        boolean widowControl = paraProps.isWidowControl(isWidowControlSet);
        boolean suppressLineNumbers = paraProps.isSuppressLineNumbers(isSuppressLinesSet);
        boolean suppressHyphens = paraProps.isSuppressAutoHyphens(isSuppressHyphenSet);

        ObjectHolder4 borderTopHolder = new ObjectHolder4();
        ObjectHolder4 borderStartHolder = new ObjectHolder4();
        ObjectHolder4 borderBottomHolder = new ObjectHolder4();
        ObjectHolder4 borderEndHolder = new ObjectHolder4();
        ObjectHolder4 borderInsideHolder = new ObjectHolder4();
        ObjectHolder4 borderOutsideHolder = new ObjectHolder4();
        boolean hasBorders = paraProps.readBorders(borderTopHolder, borderStartHolder, borderBottomHolder,
            borderEndHolder, borderInsideHolder, borderOutsideHolder);

        // Shading defaults are -256 for both colours, true for both auto flags and clear for the
        // pattern. They are used only when readShading reports shading, and it may overwrite any
        // of them.
        IntHolder fillColorHolder = new IntHolder(-256);
        IntHolder patternColorHolder = new IntHolder(-256);
        BoolFlag isAutoFillSet = new BoolFlag(true);
        BoolFlag isAutoPatternSet = new BoolFlag(true);
        PatternHolder patternHolder = new PatternHolder(FillPattern._dspt_clear);
        boolean hasShading = paraProps.readShading(fillColorHolder, patternColorHolder, isAutoFillSet,
            isAutoPatternSet, patternHolder);

        XmlNode tabsElement = paraProps.getTabs();
        TextBuffer3 alignmentValue = paraProps.getJustification();

        // Twips become inches here: 720 twips gives 720 / 1440.0 = 0.5. The short is divided as a
        // double, so fractions are kept.
        if (isExactLine.value) layout.setIndent(firstLineTwips / 1440.0);

        if (isBeforeSet.value || isAfterSet.value || isGridBeforeSet.value || isGridAfterSet.value)
        {
            // Before goes to space-before, after to space-after, the first grid value to line
            // spacing and the second to indent, each in inches. For example, 240 twips becomes
            // about 0.1667.
            ParagraphSpacing spacing = layout.ensureSpacing();
            if (isBeforeSet.value) spacing.setSpaceBefore(beforeTwips / 1440.0);
            if (isAfterSet.value) spacing.setSpaceAfter(afterTwips / 1440.0);
            if (isGridBeforeSet.value) spacing.setLineSpacing(gridBeforeTwips / 1440.0, false);
            if (isGridAfterSet.value) spacing.setIndent(gridAfterTwips / 1440.0, false);
        }

        if (isNumbered.value)
        {
            ListParagraphProperties listProps = (ListParagraphProperties)layout.ensureNumbering();
            TextBuffer3 listName = (TextBuffer3)numberingHolder.value;
            // An empty list name marks the paragraph as not listed. Otherwise the slide's level
            // tables are searched in order, and the first whose comparator format name matches the
            // list name is attached. If none matches, the paragraph is still listed but has no
            // table, and the list index is reset to 0 in both cases.
            if (!CurrencySymbols.isLengthZero(listName))
            {
                listProps.setBulleted(true);
                NodeArray levels = slide.getTagList();
                // sizeOrZero makes a missing level array count as empty, so the loop is skipped
                // instead of failing.
                int levelCount = CurrencySymbols.sizeOrZero(levels);
                for (int i = 0; i < levelCount; i++)
                {
                    ListLevelTable table = (ListLevelTable)CurrencySymbols.itemAtRaw(levels, i);
                    ComparableItem comparable = table.child;
                    FormatComparator comparator = (FormatComparator)comparable;
                    TextBuffer3 levelName = comparator.format.getName();
                    if (CurrencySymbols.isSameText(levelName, listName))
                    {
                        listProps.setListTable(table, true);
                        break;
                    }
                }
                layout.setLevel(0);
            }
            else
            {
                listProps.setBulleted(false);
            }
        }

        numberingHolder.release();

        // Line spacing needs both the value and the rule; with only one of them, nothing is
        // written. The rule code is mapped through LineRuleSwitch.cases. Cases 1 and 2 convert
        // twips to points (480 / 20.0 = 24.0) with a true or false flag, and case 3 treats the
        // value as 240ths, so 360 gives 1.5. Any other case leaves the ensured object unset.
        if (isLineSpacingSet.value && isLineRuleSet.value)
        {
            LineSpacingProperty lineSpacing = layout.ensureLineSpacing();
            switch (EnumSwitchMaps3.lineRuleIndexMap[lineRuleCode - 1])
            {
                case 1:
                    lineSpacing.setSpacingRule(lineSpacingValue / 20.0, true);
                    break;
                case 2:
                    lineSpacing.setSpacingRule(lineSpacingValue / 20.0, false);
                    break;
                case 3:
                    lineSpacing.setSpacing(1.0 * lineSpacingValue / 240.0, 0.0);
                    break;
            }
        }

        // Each boolean is copied to its layout setter only when its flag says the property was
        // present. An explicit false is therefore written, while an absent property keeps the
        // layout's current value.
        if (isContextSpacingSet.value) layout.setSelected(contextSpacing);
        if (isKeepNextSet.value) layout.setVisible(keepNext);
        if (isPageBreakSet.value) layout.resolveBorders(pageBreakBefore);
        if (isSnapToGridSet.value) layout.resolveTabs(snapToGrid);
        if (isKeepLinesSet.value) layout.resolveLineSpacing(keepLines);
        if (isWidowControlSet.value) layout.setBordered(widowControl);
        if (isSuppressLinesSet.value) layout.resolveNumbering(suppressLineNumbers);
        if (isSuppressHyphenSet.value) layout.setHovered(suppressHyphens);

        // readBorders reports whether any border was read. Each non-null side becomes a
        // RunProperties4 via createShadowLink on the layout's links and is stored in its own slot,
        // from top to first through outside to sixth. The created side and its source properties
        // are released once stored.
        if (hasBorders)
        {
            ShadowProperties topShadow = (ShadowProperties)borderTopHolder.value;
            ShadowProperties startShadow = (ShadowProperties)borderStartHolder.value;
            ShadowProperties bottomShadow = (ShadowProperties)borderBottomHolder.value;
            ShadowProperties endShadow = (ShadowProperties)borderEndHolder.value;
            ShadowProperties insideShadow = (ShadowProperties)borderInsideHolder.value;
            ShadowProperties outsideShadow = (ShadowProperties)borderOutsideHolder.value;
            if (topShadow != null || startShadow != null || bottomShadow != null || endShadow != null
                || insideShadow != null || outsideShadow != null)
            {
                LinkedShape links = layout.ensureTabs();
                if (topShadow != null)
                {
                    RunProperties4 side = Bits.toBorderSide(links, topShadow);
                    links.setFirstLink(side);
                    side.release();
                    if (topShadow != null) topShadow.release();
                }
                if (startShadow != null)
                {
                    RunProperties4 side = Bits.toBorderSide(links, startShadow);
                    links.setSecondLink(side);
                    side.release();
                    if (startShadow != null) startShadow.release();
                }
                if (bottomShadow != null)
                {
                    RunProperties4 side = Bits.toBorderSide(links, bottomShadow);
                    links.setThirdLink(side);
                    side.release();
                    if (bottomShadow != null) bottomShadow.release();
                }
                if (endShadow != null)
                {
                    RunProperties4 side = Bits.toBorderSide(links, endShadow);
                    links.setFourthLink(side);
                    side.release();
                    if (endShadow != null) endShadow.release();
                }
                if (insideShadow != null)
                {
                    RunProperties4 side = Bits.toBorderSide(links, insideShadow);
                    links.setPrimaryLink(side);
                    side.release();
                    if (insideShadow != null) insideShadow.release();
                }
                if (outsideShadow != null)
                {
                    RunProperties4 side = Bits.toBorderSide(links, outsideShadow);
                    links.setSecondaryLink(side);
                    side.release();
                    if (outsideShadow != null) outsideShadow.release();
                }
            }
        }

        // The six holders are released on every path, including when no borders were read.
        borderTopHolder.release();
        borderStartHolder.release();
        borderBottomHolder.release();
        borderEndHolder.release();
        borderInsideHolder.release();
        borderOutsideHolder.release();

        if (hasShading)
        {
            // Decoration receives the five shading values exactly as readShading left them,
            // including the defaults for anything it did not set.
            layout.setBorder(new Decoration(fillColorHolder.value, patternColorHolder.value,
                isAutoFillSet.value, isAutoPatternSet.value, patternHolder.pattern));
        }

        if (tabsElement != null)
        {
            // Each child of the tabs element is one tab stop. Its val, pos and leader attributes
            // are read through one reused holder, with the tabs element's text passed as the
            // reference for every lookup.
            TabStops2 tabStops = layout.ensureBorders();
            TextBuffer3 reference = tabsElement.prefix();
            ObjectHolder4 valueHolder = new ObjectHolder4();
            int count = CurrencySymbols.sizeOrZero((NodeArray)tabsElement.children);
            for (int i = 0; i < count; i++) {
                XmlNode tabElement = (XmlNode)CurrencySymbols.itemAtRaw(tabsElement.children, i);
                tabElement.readAttribute(reference, "val", valueHolder);
                TextBuffer3 alignmentText = valueHolder.takeText();

                tabElement.readAttribute(reference, "pos", valueHolder);
                TextBuffer3 positionText = valueHolder.takeText();

                tabElement.readAttribute(reference, "leader", valueHolder);
                TextBuffer3 leaderText = valueHolder.takeText();

                // The position is cast to short before conversion, so 1440 becomes 1.0 inch and
                // 720 becomes 0.5. Values beyond the short range wrap before the division.
                double position = (short)positionText.toInt() / 1440.0;
                // A missing or unrecognised val keeps the left default. "clear" removes any stop
                // at this position instead of adding one.
                TabStopType stopType = TabStopType._tst_left;
                TabLeaderType leaderType = TabLeaderType._tslt_none;
                boolean clearTab = false;

                if (CurrencySymbols.isSameTextAsString(alignmentText, "left")) {
                    stopType = TabStopType._tst_left;
                } else if (CurrencySymbols.isSameTextAsString(alignmentText, "center")) {
                    stopType = TabStopType._tst_center;
                } else if (CurrencySymbols.isSameTextAsString(alignmentText, "right")) {
                    stopType = TabStopType._tst_right;
                } else if (CurrencySymbols.isSameTextAsString(alignmentText, "decimal")) {
                    stopType = TabStopType._tst_decimal;
                } else if (CurrencySymbols.isSameTextAsString(alignmentText, "bar")) {
                    stopType = TabStopType._tst_bar;
                } else if (CurrencySymbols.isSameTextAsString(alignmentText, "clear")) {
                    clearTab = true;
                }

                // A missing or unrecognised leader leaves the stop with no leader.
                if (leaderText != null) {
                    if (CurrencySymbols.isSameTextAsString(leaderText, "dot")) {
                        leaderType = TabLeaderType._tslt_dots;
                    } else if (CurrencySymbols.isSameTextAsString(leaderText, "hyphen")) {
                        leaderType = TabLeaderType._tslt_dashes;
                    } else if (CurrencySymbols.isSameTextAsString(leaderText, "underscore")) {
                        leaderType = TabLeaderType._tslt_line;
                    }
                }

                // The three texts are released before the stop is added or removed, because only
                // the converted position and enums are used afterwards.
                if (alignmentText != null) alignmentText.release();
                if (positionText != null) positionText.release();
                if (leaderText != null) leaderText.release();

                if (clearTab) {
                    // A cleared position that this list does not hold (a stop of the style)
                    // removes nothing here.
                    int clearIndex = tabStops.indexOfPosition(position);
                    if (clearIndex >= 0) tabStops.removeTabStop(clearIndex);
                } else {
                    tabStops.createTabStop(position, stopType, leaderType);
                }
            }
            valueHolder.release();
            // reference is released only after the loop, because every tab element lookup needs
            // it.
            if (reference != null) reference.release();
        }

        if (alignmentValue != null)
        {
            // The justification text is converted by toAlignment and applied only when present.
            TextAlignment2 alignment = toAlignment(alignmentValue);
            layout.setAlignment(alignment);
        }

        FrameProperties frameProps = paraProps.getFramePr();
        if (frameProps != null)
        {
            // Frame lengths (horizontal and vertical space, x, y, width, height) are converted
            // from twips to inches, and the other frame properties go through their converters.
            // readWidth returns the width rule and writes the width into the holder. If it writes
            // nothing, the holder stays 0 and the width is 0.0.
            ShapeLayoutRecord frameLayout = new ShapeLayoutRecord();
            frameLayout.setAnchorType(parseDropCapType(frameProps.getDropCap()));
            frameLayout.setHorzPosition(parseHorzRelativeTo(frameProps.getHAnchor()));
            frameLayout.setTop(frameProps.getHSpace() / 1440.0);
            frameLayout.setWrapSide(parseHeightRule(frameProps.getHRule()));
            frameLayout.setZOrder(frameProps.getLines());
            frameLayout.setRight(frameProps.getVSpace() / 1440.0);
            frameLayout.setAnchorLocked(frameProps.isAnchorLock());
            frameLayout.setWrapType(parseTextWrapType(frameProps.getWrap()));
            frameLayout.setWidth(frameProps.getX() / 1440.0);
            ShortHolder frameWidthHolder = new ShortHolder((short)0);
            frameLayout.setBehindText(frameProps.readWidth(frameWidthHolder));
            frameLayout.setBottom(frameWidthHolder.value / 1440.0);
            frameLayout.setHorzRelative(parseHorzPosition(frameProps.getXAlign()));
            frameLayout.setHeight(frameProps.getY() / 1440.0);
            frameLayout.setVertRelative(parseVertPosition(frameProps.getYAlign()));
            frameLayout.setLeft(frameProps.getHeight() / 1440.0);
            frameLayout.setVertPosition(parseVertRelativeTo(frameProps.getVAnchor()));
            // The finished frame layout is stored on the paragraph layout through setBackground.
            layout.setBackground(frameLayout);
        }
    }

    // applyRunProperties: applies run properties from holder
    private static void applyRunProperties(StyleDefinition canvas, CharacterStyle style)
    {
        // When there are no run properties, the style is left untouched.
        RunProperties3 runProps = canvas.getRunProps();
        if (runProps != null) applyProperties(runProps, style);
    }

    // applyRunProperties: overload for text runs
    private static void applyRunProperties(Run2 run, CharacterStyle style)
    {
        RunProperties3 runProps;
        // A null run and a run part without properties both skip the merge. The assignment inside
        // the condition avoids a second lookup.
        if (run != null && (runProps = run.part.getRunProperties()) != null) applyProperties(runProps, style);
    }

    // applyProperties: merges run property attributes into character style
    private static void applyProperties(RunProperties3 runProps, CharacterStyle style)
    {
        // Values are read through the same presence-flag pattern as in writeParagraph. The font
        // and the two theme flags are copied unconditionally, so a null font is passed to the
        // style as is.
        TextBuffer3 font = runProps.getAsciiFont();
        boolean fill = runProps.minorTheme;
        boolean hAlign = runProps.majorTheme;
        BoolFlag isSizeKnown = new BoolFlag(false);
        double size = runProps.getSize(isSizeKnown);
        BoolFlag isBoldKnown = new BoolFlag(false);
        boolean bold = runProps.isBold(isBoldKnown);
        BoolFlag isItalicKnown = new BoolFlag(false);
        boolean italic = runProps.isItalic(isItalicKnown);
        BoolFlag isUnderlineKnown = new BoolFlag(false);
        int underlineType = runProps.getUnderlineType(isUnderlineKnown);
        TextBuffer3 fillColorText = runProps.getUnderlineColor();
        TextBuffer3 lineColorText = runProps.getColor();
        TextBuffer3 vAlign = runProps.getHighlight();
        BoolFlag isVertAlignKnown = new BoolFlag(false);
        int highlightColor = runProps.getVertAlign(isVertAlignKnown);
        BoolFlag isStrikeKnown = new BoolFlag(false);
        boolean bold2 = runProps.isStrike(isStrikeKnown);
        BoolFlag isDoubleStrikeKnown = new BoolFlag(false);
        boolean strikeThrough = runProps.isDoubleStrike(isDoubleStrikeKnown);
        BoolFlag isCapsKnown = new BoolFlag(false);
        boolean underlined = runProps.isCaps(isCapsKnown);
        BoolFlag isSmallCapsKnown = new BoolFlag(false);
        boolean smallCaps = runProps.isSmallCaps(isSmallCapsKnown);
        BoolFlag isVanishKnown = new BoolFlag(false);
        boolean highlighted = runProps.isVanish(isVanishKnown);
        BoolFlag isBorderKnown = new BoolFlag(false);
        ShadowProperties shading = runProps.getBorder(isBorderKnown);
        style.setFontRef(font);
        style.setInheritSecondary(fill);
        style.setInheritPrimary(hAlign);
        // A known size of zero or below falls back to 11.0. For example, size 0 is written as 11.0
        // and size 12 as 12.0, both with a factor of 1.0.
        if (isSizeKnown.value)
        {
            if (size > 0.0) style.setSizeAndScale(size, 1.0);
            else style.setSizeAndScale(11.0, 1.0);
        }

        if (isBoldKnown.value) style.setBold(bold);
        if (isItalicKnown.value) style.setItalic(italic);
        // The underline colour is applied only together with a known underline type; a colour
        // without a type is read but not used.
        if (isUnderlineKnown.value)
        {
            style.setUnderline(borderStyleFromIndex(underlineType));
            if (fillColorText != null)
            {
                int fillColor = ChartPartConverter.parseColor(fillColorText, 255);
                style.setUnderlineColor(fillColor);
            }
        }

        if (lineColorText != null)
        {
            // The text colour is parsed with 255 as the fallback passed to parseColor.
            int color = ChartPartConverter.parseColor(lineColorText, 255);
            style.setColorInt(color);
        }

        // A highlight text takes precedence. Only when there is none is the shading fill tried,
        // and it is applied only if applyShading reports a value.
        if (vAlign != null)
        {
            int color = ChartPartConverter.highlightColor(vAlign);
            style.setBackgroundValue(color);
        }
        else
        {
            IntHolder fillColor = new IntHolder(-256);
            if (runProps.applyShading(fillColor))
            {
                style.setBackgroundValue(fillColor.value);
            }
        }

        if (isVertAlignKnown.value) style.setBaseline(scriptFromIndex(highlightColor));
        if (isStrikeKnown.value) style.setSingleFlag(bold2);
        if (isDoubleStrikeKnown.value) style.setDoubleFlag(strikeThrough);
        if (isCapsKnown.value) style.setSmallCapsFlag(underlined);
        if (isSmallCapsKnown.value) style.setSmallCapsValue(smallCaps);
        if (isVanishKnown.value) style.setVanish(highlighted);
        // A known border builds a RunProperties4 tied to the style from the w:bdr line style,
        // colour, width in eighths of a point, spacing and shadow. The border is released after
        // setShadowRef.
        if (isBorderKnown.value)
        {
            RunProperties4 border = Bits.toBorderSide(style, shading);
            style.setShadowRef(border);
            border.release();
        }

        // Text buffers are released only after every setter that takes them has run.
        if (font != null) font.release();
        if (fillColorText != null) fillColorText.release();
        if (lineColorText != null) lineColorText.release();
        if (vAlign != null) vAlign.release();
    }

    // applySection: applies the section's blocks to the sheet, then its section properties
    private static void applySection(Sheet sheet, SectionContext section, LayoutContext ctx)
    {
        // The sheet is wrapped in a holder because applyChildren replaces it whenever a paragraph
        // ends a section. detach then yields the last sheet, which receives the section's own
        // properties. In a body with two section breaks, the first two sheets get their
        // paragraphs' properties and the third gets section.getSection().
        ObjectHolder4 sheetHolder = new ObjectHolder4(sheet);
        applyChildren(sheetHolder, section, ctx, false);
        applyParagraphLayout((Sheet)sheetHolder.detach(), section.getSection(), ctx);
    }

    // applyToContainer: applies block-level properties to a container
    private static void applyToContainer(TableCell3 cell, BlockContainer container, LayoutContext ctx)
    {
        ObjectHolder4 holder = new ObjectHolder4(cell);
        // Cell children are processed in table context. The holder is released afterwards, so any
        // replacement node placed in it is not kept.
        applyChildren(holder, container, ctx, true);
        holder.release();
    }

    // applyChildren: applies container children and optional table handling
    private static void applyChildren(ObjectHolder4 nodeHolder, BlockContainer container, LayoutContext ctx, boolean isTableContext)
    {
        // node always mirrors nodeHolder.value. Both are updated together after a section break or
        // recursion, so the caller sees the newest node.
        MultiChildNode node = (MultiChildNode)nodeHolder.value;
        int total = container.childCount();
        for (int i = 0; i < total; i++)
        {
            ElementNode2 child = container.getChild(i);
            if (child instanceof Paragraph)
            {
                ParagraphNode paragraph = null;
                ParagraphProperties2 paraProps = ((Paragraph)child).getParagraphProperties();
                // When textData holds field runs, the paragraph is created in the last field's
                // result runs. If textData is empty, or that field has no result runs, it is
                // created in the current node.
                if (!CurrencySymbols.isEmpty((NodeArray)ctx.textData))
                {
                    FieldRun fieldRun = (FieldRun)CurrencySymbols.lastElement(ctx.textData);
                    if (fieldRun.resultRuns != null)
                    {
                        paragraph = fieldRun.resultRuns.createNode(Integer.MAX_VALUE);
                    }
                }

                if (paragraph == null) paragraph = node.createNode(Integer.MAX_VALUE);
                paragraph.setChild((Paragraph)child);
                convertParagraph(paragraph, (Paragraph)child, ctx);
                SectionProperties sectProps = paraProps.getSectionProperties();
                // A paragraph carrying section properties ends its section.
                // propagateVisible(false) is called on it, it becomes owner of the current sheet,
                // and that sheet receives the layout. A new sheet is then created from the parent
                // document and written back into the holder, so later children and the caller use
                // it.
                if (sectProps.hasProperties())
                {
                    if (paragraph != null) paragraph.propagateVisible(false);
                    ((Sheet)node).setOwner((Paragraph)child);
                    applyParagraphLayout((Sheet)node, sectProps, ctx);
                    // the section ends here, so continue in a new sheet
                    node = ((Document)node.parent).createNode(Integer.MAX_VALUE);
                    nodeHolder.value = node;
                }
            }
            else if (child instanceof StyleResolver)
            {
                // A style resolver's children are applied through the same holder, so a section
                // break inside it also switches the sheet for the following siblings.
                applyChildren(nodeHolder, ((StyleResolver)child).resolver, ctx, isTableContext);
                node = (MultiChildNode)nodeHolder.value;
            }
            else if (child instanceof WordTable)
            {
                // A table gets a new table node in the current node, and its contents are applied
                // into that node through convertTable.
                Timeline tableRef = node.buildDefaultLayout(Integer.MAX_VALUE);
                convertTable(tableRef, (WordTable)child, ctx);
            }
        }
    }

    // applyParagraphLayout: writes page layout from section properties
    private static void applyParagraphLayout(Sheet sheet, SectionProperties sectProps, LayoutContext ctx)
    {
        ObjectHolder4 os1 = new ObjectHolder4();
        ObjectHolder4 os2 = new ObjectHolder4();
        // Page width and height arrive as twip texts and are converted with the short cast, so
        // 12240 becomes 8.5 and 15840 becomes 11.0 inches.
        if (sectProps.getPageSize(os1, os2))
        {
            TextBuffer3 width = os1.takeText();
            TextBuffer3 height = os2.takeText();
            double widthValue = (short)width.toInt() / 1440.0;
            double heightValue = (short)height.toInt() / 1440.0;
            if (width != null) width.release();
            if (height != null) height.release();
            DoubleFlagRecord range = sheet.ensureRange();
            range.first = widthValue;
            range.second = heightValue;
        }
        os1.release();
        os2.release();

        ObjectHolder4 os3 = new ObjectHolder4();
        ObjectHolder4 os4 = new ObjectHolder4();
        ObjectHolder4 os5 = new ObjectHolder4();
        ObjectHolder4 os6 = new ObjectHolder4();
        ObjectHolder4 os7 = new ObjectHolder4();
        ObjectHolder4 os8 = new ObjectHolder4();
        ObjectHolder4 os9 = new ObjectHolder4();
        // Margins are read into seven holders: top, right, bottom, left, then header, footer and
        // gutter. The last three are applied only when non-empty, so an empty header text keeps
        // the sheet's current distance.
        if (sectProps.getPageMargins(os3, os4, os5, os6, os7, os8, os9))
        {
            TextBuffer3 headerText = os7.takeText();
            TextBuffer3 footerText = os8.takeText();
            TextBuffer3 gutterText = os9.takeText();
            if (!CurrencySymbols.isLengthZero(headerText))
            {
                sheet.scaleX = (short)headerText.toInt() / 1440.0;
            }
            if (!CurrencySymbols.isLengthZero(footerText))
            {
                sheet.scaleY = (short)footerText.toInt() / 1440.0;
            }
            if (!CurrencySymbols.isLengthZero(gutterText))
            {
                sheet.spacing = (short)gutterText.toInt() / 1440.0;
            }
            if (headerText != null) headerText.release();
            if (footerText != null) footerText.release();
            if (gutterText != null) gutterText.release();

            TextBuffer3 topText = os3.takeText();
            TextBuffer3 rightText = os4.takeText();
            TextBuffer3 bottomText = os5.takeText();
            TextBuffer3 leftText = os6.takeText();

            // Once readMargins succeeds, the four page margins are converted unconditionally. They
            // are written into the cursor spacing: left as space-before, right as space-after, top
            // as line spacing and bottom as indent. advanceCursor runs after all four writes.
            double left = (short)leftText.toInt() / 1440.0;
            double right = (short)rightText.toInt() / 1440.0;
            double top = (short)topText.toInt() / 1440.0;
            double bottom = (short)bottomText.toInt() / 1440.0;
            if (topText != null) topText.release();
            if (rightText != null) rightText.release();
            if (bottomText != null) bottomText.release();
            if (leftText != null) leftText.release();

            ParagraphSpacing spacing = sheet.ensureCursor();
            spacing.setSpaceBefore(left);
            spacing.setSpaceAfter(right);
            spacing.setLineSpacing(top, false);
            spacing.setIndent(bottom, false);
            sheet.advanceCursor();
        }

        os3.release();
        os4.release();
        os5.release();
        os6.release();
        os7.release();
        os8.release();
        os9.release();

        // columnCount is stored as a count clamped to at least 1, so "0" or a negative value becomes
        // 1, while "2" stays 2.
        TextBuffer3 widthText = sectProps.columnCount;
        if (!CurrencySymbols.isLengthZero(widthText))
        {
            int width = widthText.toInt();
            sheet.count = MathUtils.maxInt(width, 1);
        }

        // The columnSpace text gives ratio in inches; for example, 720 gives 0.5.
        widthText = sectProps.columnSpace;
        if (!CurrencySymbols.isLengthZero(widthText))
        {
            sheet.ratio = (short)widthText.toInt() / 1440.0;
        }

        widthText = sectProps.columnSeparator;
        if (!CurrencySymbols.isLengthZero(widthText))
        {
            sheet.dirty = ChartPartConverter.isTrue(widthText);
        }

        // Only "page" and "text" select specific values; any other non-empty text stores DEFAULT.
        widthText = sectProps.pageBorderOffsetFrom;
        if (!CurrencySymbols.isLengthZero(widthText))
        {
            int breakType = BorderOffsetFrom.DEFAULT;
            if (CurrencySymbols.isEqualToString(widthText, "page")) breakType = BorderOffsetFrom.PAGE_EDGE;
            else if (CurrencySymbols.isEqualToString(widthText, "text")) breakType = BorderOffsetFrom.TEXT;
            sheet.index = breakType;
        }

        // "firstPage" and "notFirstPage" select their own values, while "allPages" and any other
        // text store ALL_PAGES.
        widthText = sectProps.pageBorderDisplay;
        if (!CurrencySymbols.isLengthZero(widthText))
        {
            int resetType = BorderDisplay.ALL_PAGES;
            if (CurrencySymbols.isEqualToString(widthText, "firstPage")) resetType = BorderDisplay.FIRST_PAGE;
            else if (CurrencySymbols.isEqualToString(widthText, "notFirstPage")) resetType = BorderDisplay.NOT_FIRST_PAGE;
            else if (CurrencySymbols.isEqualToString(widthText, "allPages")) resetType = BorderDisplay.ALL_PAGES;
            sheet.kind = resetType;
        }

        ObjectHolder4 os10 = new ObjectHolder4();
        ObjectHolder4 os11 = new ObjectHolder4();
        ObjectHolder4 os12 = new ObjectHolder4();
        ObjectHolder4 os13 = new ObjectHolder4();
        // Page borders follow the paragraph border pattern, with four slots on the sheet. Each
        // created side and its source are released after being set, and the holders are released
        // on every path.
        boolean hasBorder = sectProps.getPageBorders(os10, os11, os12, os13);
        if (hasBorder)
        {
            ShadowProperties border1 = (ShadowProperties)os10.value;
            ShadowProperties border2 = (ShadowProperties)os11.value;
            ShadowProperties border3 = (ShadowProperties)os12.value;
            ShadowProperties border4 = (ShadowProperties)os13.value;
            if (border1 != null)
            {
                RunProperties4 side = Bits.toBorderSide(sheet, border1);
                sheet.setTextStyle(side);
                side.release();
                if (border1 != null) border1.release();
            }
            if (border2 != null)
            {
                RunProperties4 side = Bits.toBorderSide(sheet, border2);
                sheet.setLineStyle(side);
                side.release();
                if (border2 != null) border2.release();
            }
            if (border3 != null)
            {
                RunProperties4 side = Bits.toBorderSide(sheet, border3);
                sheet.setFillStyle(side);
                side.release();
                if (border3 != null) border3.release();
            }
            if (border4 != null)
            {
                RunProperties4 side = Bits.toBorderSide(sheet, border4);
                sheet.setShadowStyle(side);
                side.release();
                if (border4 != null) border4.release();
            }
        }
        os10.release();
        os11.release();
        os12.release();
        os13.release();

        TextBuffer3 breakValue = sectProps.sectionType;
        // An empty section type leaves the sheet's kind unchanged.
        if (!CurrencySymbols.isLengthZero(breakValue))
        {
            SectionBreakType breakType = toSectionBreakType(breakValue);
            sheet.pageType = breakType;
        }

        // Headers are applied before the title page setting is copied to flipped.
        applySectionHeaders(sheet, sectProps, ctx);
        boolean titlePage = sectProps.titlePage;
        sheet.flipped = titlePage;

        ObjectHolder4 os14 = new ObjectHolder4();
        ObjectHolder4 os15 = new ObjectHolder4();
        ObjectHolder4 os16 = new ObjectHolder4();
        ObjectHolder4 os17 = new ObjectHolder4();
        // Of the four page numbering values, only the fourth is used; the first three are taken and
        // released. A present fourth value sets alignment from its integer and marks the sheet
        // locked.
        if (sectProps.getLineNumbering(os14, os15, os16, os17))
        {
            TextBuffer3 column = os14.takeText();
            if (column != null) column.release();
            column = os15.takeText();
            if (column != null) column.release();
            column = os16.takeText();
            if (column != null) column.release();
            column = os17.takeText();
            if (column != null)
            {
                sheet.alignment = column.toInt();
                sheet.locked = true;
                if (column != null) column.release();
            }
        }
        os14.release();
        os15.release();
        os16.release();
        os17.release();

        Metrics metrics = sectProps.docGrid;
        // docGrid is passed to setMetrics only when it is present.
        if (metrics != null)
        {
            sheet.setMetrics(metrics);
        }
    }

	/*
	 * Converts a parsed Word document into the output node tree: section header and footer slots,
	 * paragraphs, runs, drawings, notes and tracked revisions. Section conversion links each
	 * header/footer slot to a layer node and renders the part's body into it, while paragraph
	 * conversion walks the children through convertRun, which dispatches to the text, chart and
	 * diagram helpers. Footnote and endnote bodies come back through convertContentElements into
	 * convertParagraph, so conversion is recursive. Two pieces of state in the LayoutContext span
	 * calls: the six header/footer layer fields carry inheritance from one section to the next, and
	 * ctx.textData is a stack of open fields that redirects runs across run and paragraph boundaries.
	 * Text and part objects are reference counted, so every retain or creation is paired with a
	 * release.
	 */
	/*
	 * Every member is a private static helper, and the unqualified calls such as findChildByName,
	 * renderBodyInto and applyRunProperties resolve to inherited statics of ChartPartConverter.
	 */
    // Each of the six header/footer slots takes the section's own part when it
    // has one, otherwise it chains to the node inherited through the context;
    // the context then holds the new node for the following sections.
    private static void applySectionHeaders(Sheet section,
                                            SectionProperties props,
                                            LayoutContext ctx) {
        // A null part means the section defines nothing of its own for that slot.
        TextBuffer3 defaultHeader = props.headerDefault;
        TextBuffer3 defaultFooter = props.footerDefault;
        TextBuffer3 firstHeader = props.headerFirst;
        TextBuffer3 firstFooter = props.footerFirst;
        TextBuffer3 evenHeader = props.headerEven;
        TextBuffer3 evenFooter = props.footerEven;

        // A node is created only when there is an own part or an inherited one; otherwise the slot
        // stays absent and ctx is unchanged. Example: section 1 has a default header, so
        // ctx.pageLayer becomes its node; section 2 has none, so its node's next points to section
        // 1's node; section 3 then chains to section 2's node.
        if ((defaultHeader != null) || (ctx.pageLayer != null)) {
            ChainedNode layer = section.ensureEdgeA();
            if (defaultHeader != null) {
                // The section's own part wins, and in this branch the node's next is not linked to
                // the inherited layer.
                convertHeaderPart(layer, defaultHeader, ctx);
            } else {
                layer.next = ctx.pageLayer;
            }
            // Storing the node after each section makes the inheritance transitive, so sections
            // must be processed in document order.
            ctx.pageLayer = layer;
        }
        // The default footer slot is carried through ctx.columnLayer, with the same rules as the
        // header above.
        if ((defaultFooter != null) || (ctx.columnLayer != null)) {
            ChainedNode layer = section.ensureEdgeB();
            if (defaultFooter != null) {
                convertHeaderPart(layer, defaultFooter, ctx);
            } else {
                layer.next = ctx.columnLayer;
            }
            ctx.columnLayer = layer;
        }

        // The first-page pair is carried through headerLayer and footerLayer.
        if ((firstHeader != null) || (ctx.headerLayer != null)) {
            ChainedNode layer = section.ensureEdgeC();
            if (firstHeader != null) {
                convertHeaderPart(layer, firstHeader, ctx);
            } else {
                layer.next = ctx.headerLayer;
            }
            ctx.headerLayer = layer;
        }
        if ((firstFooter != null) || (ctx.footerLayer != null)) {
            ChainedNode layer = section.ensureEdgeD();
            if (firstFooter != null) {
                convertHeaderPart(layer, firstFooter, ctx);
            } else {
                layer.next = ctx.footerLayer;
            }
            ctx.footerLayer = layer;
        }

        // The even-page pair is carried through frameLayer and noteLayer.
        if ((evenHeader != null) || (ctx.frameLayer != null)) {
            ChainedNode layer = section.ensureEdgeE();
            if (evenHeader != null) {
                convertHeaderPart(layer, evenHeader, ctx);
            } else {
                layer.next = ctx.frameLayer;
            }
            ctx.frameLayer = layer;
        }
        if ((evenFooter != null) || (ctx.noteLayer != null)) {
            ChainedNode layer = section.ensureEdgeF();
            if (evenFooter != null) {
                convertHeaderPart(layer, evenFooter, ctx);
            } else {
                layer.next = ctx.noteLayer;
            }
            ctx.noteLayer = layer;
        }

        // titlePage is copied whether or not any slot was filled.
        section.flipped = props.titlePage;
    }

    // Resolves the relationship id of a header/footer part to its path under
    // "word/", loads the part with its relationships and renders it into the
    // given layer node.
    private static void convertHeaderPart(ChainedNode target,
                                          TextBuffer3 part,
                                          LayoutContext ctx) {
        // The cast assumes the context was built for a Word input.
        WordDocument input = (WordDocument) ctx.wordDocument;
        // An unknown relationship id returns early, which leaves the layer node empty with its
        // next unset.
        TextBuffer3 target2 = input.numberingPart.getTarget(part);
        if (target2 == null) {
            return;
        }

        // A null copy is replaced by an empty builder so the prepend always has something to work
        // on; e.g. a target "header1.xml" becomes "word/header1.xml".
        MutableText built = CurrencySymbols.newBuilder(target2, false);
        MutableText path = built == null ? new MutableText() : built;
        CurrencySymbols.prepend(path, new TextBuffer3("word/"));
        // The related relationships are looked up before the part itself and are released at the
        // end, whether or not the part exists.
        RelationshipWriter settings = input.getRelatedPart(path);
        XmlDeclaration stylesPart = input.loadPart(path);
        // When the part is missing nothing is rendered, but the settings and path references are
        // still released.
        if (stylesPart != null) {
            NoteStyles section = input.parseContentTypes(stylesPart);
            // The section takes its own retained references, so the local path and settings can be
            // released below independently of it.
            section.refId = (TextBuffer3) (path == null ? null : path.retain());
            section.settings = (RelationshipWriter) (settings == null ? null : settings.retain());
            renderBodyInto(target, section, ctx);
            // The local reference to the parsed part is dropped as soon as it has been rendered.
            section.release();
        }
        if (settings != null) {
            settings.release();
        }
        if (path != null) {
            path.release();
        }
    }

    // ── paragraph ───────────────────────────────────────────────────

    private static void convertParagraph(ParagraphNode target,
                               Paragraph source, LayoutContext ctx) {
        // Fills the paragraph node in three phases: paragraph-level list, shading and style
        // settings, then each child (run, hyperlink, simple field, revision group), then the
        // paragraph mark style and frame.
        WordDocument input = (WordDocument) ctx.wordDocument;
        Slide outputTarget = ctx.document;

        // props is an out-holder filled by getPropertiesFor; its value is passed unchanged as
        // paragraphAttrIndex to every convertRun call below.
        IntHolder props = new IntHolder(0);
        StyleDefinition ps = source.getPropertiesFor(props);
        // The style name serves two roles: the list and shading style here, and the fallback for
        // the paragraph mark style at the end. A paragraph without one is in the default style.
        TextBuffer3 listStyleId = source.getStyleName();
        if (CurrencySymbols.isLengthZero(listStyleId) && input.getStyles().paragraphDefault != null)
            listStyleId = input.getStyles().paragraphDefault.extraText;

        ParagraphProperties2 paraProps = source.getParagraphProperties();

        // node-level setup: list membership, shading, style reference
        ParagraphProperties4 listInfo = target.getListInfo();
        // writeParagraph runs before the style lookup, so the secondary style is set on list info
        // that has already been written.
        writeParagraph(outputTarget, input, paraProps, (FlaggedNode) listInfo);
        if (paraProps.getBidi() == TriState._true) {
            target.setVisibleState(true);
        }
        // An empty name (no default style either) skips the lookup, and an unknown name leaves
        // both listInfo and shading untouched; when the name is found, the same format becomes
        // the secondary of both.
        if (!CurrencySymbols.isLengthZero(listStyleId)) {
            ChartFormat styleFormat = findChildByName(outputTarget, listStyleId);
            if (styleFormat != null) {
                listInfo.setSecondary(styleFormat);
                CharacterStyle shading = target.getOrCreateShading();
                shading.setSecondary(styleFormat);
            }
        }

        // list level: direct numbering uses the paragraph's list indent,
        // otherwise the level comes from the numbering of the paragraph style
        if (listInfo.getListStyle() != ListStyle._pls_none) {
            // Examples: direct numbering with a levelRef uses getListIndent; no direct numbering
            // with a style numbering at level 2 gives 2; no numbering anywhere gives 0.
            int level;
            NumberingProperties numPr = paraProps.getNumbering();
            // Only a numPr that has a levelRef counts as direct numbering; one without a levelRef
            // falls through to the style.
            if (numPr != null && numPr.levelRef != null) {
                level = source.getListIndent(input);
            } else {
                level = 0;
                if (ps != null) {
                    ParagraphProperties2 baseProps = ps.getParaProps();
                    NumberingProperties baseNumPr = baseProps.getNumbering();
                    if ((baseNumPr != null) && (baseNumPr.levelRef != null)) {
                        level = baseNumPr.getLevel();
                    }
                }
            }
            listInfo.setLevel(level);
        }

        int size = source.getChildCount();

        // While a field is open, runs go into the result block of the innermost
        // field; the first block of the outermost field is remembered so it can
        // be made visible at the end.
        ParagraphNode first = null;
        // For each child, last starts as the paragraph itself and is replaced only while a field
        // is open.
        for (int i = 0; i < size; i += 1) {
            DelegatingNode sc = source.getChild(i);
            ParagraphNode last = target;
            // ctx.textData is shared across paragraphs, because a field "begin" in convertRun
            // pushes onto it, so a field opened in an earlier paragraph still captures the runs
            // here.
            if (!CurrencySymbols.isEmpty((NodeArray) ctx.textData)) {
                FieldRun open = (FieldRun) CurrencySymbols.lastElement(ctx.textData);
                // The assignment inside the condition takes the field's last result block, or
                // ensures a first one if it has none; when resultRuns is null, last stays the
                // paragraph target.
                if (open.resultRuns != null && (last = (ParagraphNode) open.resultRuns.lastChild()) == null) {
                    last = open.resultRuns.createNodeAt(0, false);
                }
                FieldRun outer;
                // first is captured only once per paragraph, and always from the outermost field
                // (firstElement), not the innermost one.
                if (first == null && (outer = (FieldRun) CurrencySymbols.firstElement(ctx.textData)).resultRuns != null) {
                    first = (ParagraphNode) outer.resultRuns.childAt(0);
                }
            } else {
                // Resetting here means first only ever refers to a field that is still open.
                first = null;
            }
            // If no block could be obtained for the open field, this child is skipped entirely.
            if (last == null) {
                continue;
            }
            if (sc instanceof Run) {
                Run sr = (Run) sc;
                // Plain runs receive the source paragraph so that footnotes can find their
                // section; they carry no revision group.
                convertRun(last, sr, source, null, props.value, ctx);
            } else if (sc instanceof StyleReferences) {
                // hyperlink: external URL, "_top" or bookmark anchor
                StyleReferences hlr = (StyleReferences) sc;
                // Precedence is external URL, then the literal "_top", then a bookmark anchor;
                // when none applies the link type stays unset.
                TextBuffer3 url = resolveCacheKey(hlr, ctx);
                TextBuffer3 anchor = hlr.basedOn;

                ParagraphNode dominant = last;
                // The hyperlink becomes a field run obtained from the current block and typed as a
                // hyperlink.
                FieldRun dc = dominant.addBreak();
                dc.setFieldType(FieldType._ft_hyperlink);

                Hyperlink2 link = new Hyperlink2();
                if (url != null) {
                    link.setHyperlinkType(HyperlinkAction._hyperlink_url);
                    link.setActionLink(url);
                } else if (CurrencySymbols.isSameTextAsString(anchor, "_top")) {
                    link.setHyperlinkType(HyperlinkAction._hyperlink_top);
                } else if (anchor != null) {
                    link.setHyperlinkType(HyperlinkAction._hyperlink_bookmark);
                    link.setTargetLink(anchor);
                }
                dc.setLink(link);
                // The local reference is released once the link has been handed to the field.
                link.release();
                // The field's instructions, as a binary Word document writes them
                dc.setInstruction(new TextBuffer3(url != null ? " HYPERLINK \"" + url + "\" "
                        : anchor != null ? " HYPERLINK \\l \"" + anchor + "\" " : " HYPERLINK "));

                ParagraphNode block = dc.getResultBlock();
                int sn = hlr.getRunCount();
                for (int j = 0; j < sn; j += 1) {
                    // The hyperlink's child runs go into the field's result block rather than into
                    // last, with no parent paragraph; its w:ins and w:del as the paragraph's own.
                    DelegatingNode item = (DelegatingNode) CurrencySymbols.get(hlr.runs, j);
                    if (item instanceof RevisionGroup) {
                        convertRevision(block, (RevisionGroup) item, null, props.value, ctx);
                    } else {
                        convertRun(block, (Run) item, null, null, props.value, ctx);
                    }
                }

                dc.setRefs(hlr, null);
            } else if (sc instanceof Hyperlink) {
                // simple field: the field type is taken from the instruction text
                Hyperlink hl = (Hyperlink) sc;
                TextBuffer3 instr = hl.target;

                ParagraphNode dominant = last;
                FieldRun dc = dominant.addBreak();

                // The tests are substring searches, so their order matters: "PAGEREF" contains
                // both "PAGE" and "REF", so it must be tested before them. Example: " PAGEREF
                // _Ref1 \h" gives page_ref, not page_number; " NUMPAGES " (a page count, not a page
                // number) gives none. When nothing matches, the type is
                // left unset but the instruction is still stored.
                if (CurrencySymbols.lastIndexOfString(instr, "HYPERLINK") != -1) {
                    dc.setFieldType(FieldType._ft_hyperlink);
                } else if (CurrencySymbols.lastIndexOfString(instr, "TOC") != -1) {
                    dc.setFieldType(FieldType._ft_toc);
                } else if (CurrencySymbols.lastIndexOfString(instr, "INDEX") != -1) {
                    dc.setFieldType(FieldType._ft_index);
                } else if (CurrencySymbols.lastIndexOfString(instr, "PAGEREF") != -1) {
                    dc.setFieldType(FieldType._ft_page_ref);
                } else if (CurrencySymbols.lastIndexOfString(instr, "PAGE") != -1 && CurrencySymbols.lastIndexOfString(instr, "NUMPAGES") == -1) {
                    dc.setFieldType(FieldType._ft_page_number);
                } else if (CurrencySymbols.lastIndexOfString(instr, "REF") != -1) {
                    dc.setFieldType(FieldType._ft_ref);
                }
                dc.setInstruction(instr);

                ParagraphNode block = dc.getResultBlock();
                int sn = hl.getRunCount();
                for (int j = 0; j < sn; j += 1) {
                    DelegatingNode item = (DelegatingNode) CurrencySymbols.get(hl.runs, j);
                    if (item instanceof RevisionGroup) {
                        convertRevision(block, (RevisionGroup) item, null, props.value, ctx);
                    } else {
                        convertRun(block, (Run) item, null, null, props.value, ctx);
                    }
                }

                dc.setRefs(sc, null);
            } else if (sc instanceof RevisionGroup) {
                convertRevision(last, (RevisionGroup) sc, source, props.value, ctx);
            }
        }

        // paragraph mark style: the paragraph's own style id, else the style name
        CharacterStyle finalStyleId = null;
        // Example: an empty style identifier with the name "Heading1" makes the mark style look up
        // "Heading1".
        TextBuffer3 styleId = source.getStyleIdentifier();
        if (CurrencySymbols.isLengthZero(styleId)) {
            styleId = listStyleId;
        }
        if (!CurrencySymbols.isLengthZero(styleId)) {
            // The border node is created even when the lookup below finds no format.
            finalStyleId = target.getOrCreateBorder();
            ChartFormat format = findChildByName(outputTarget, styleId);
            if (format != null) {
                finalStyleId.setSecondary(format);
            }
        }

        // paragraph frame properties are applied to the paragraph mark style
        FrameProperties framePr = paraProps.getFramePr();
        // The frame element is wrapped in a temporary RunProperties3 through its properties and
        // applied to the mark style, which is created here if no style id produced one; the
        // wrapper is released right after use.
        if (framePr != null) {
            RunProperties3 frameProps = new RunProperties3(null);
            frameProps.properties = framePr.properties;
            frameProps.ensureLoaded(false);
            if (finalStyleId == null) {
                finalStyleId = target.getOrCreateBorder();
            }
            applyProperties(frameProps, finalStyleId);
            frameProps.release();
        }

        // A field still open at the end of the paragraph has the first result block of its
        // outermost field made visible.
        if (!CurrencySymbols.isEmpty((NodeArray) ctx.textData) && (first != null)) {
            first.setVisible(true);
        }

        // The mark is closed only after all children and mark styling have been applied.
        target.endMark();
    }

    /**
     * Turns the XML entities for less-than, greater-than, ampersand and quote
     * in run text back into their characters.
     */
    private static MutableText replaceSpecialChars(TextBuffer3 text) {
        // Each replacement runs once, in this order, so "&amp;lt;" becomes "&lt;" rather than "<".
        // The returned builder belongs to the caller, who must release it.
        MutableText tracked = CurrencySymbols.newBuilder(text, false);
        CurrencySymbols.replaceStringText(tracked, "&lt;", "<", false);
        CurrencySymbols.replaceStringText(tracked, "&gt;", ">", false);
        CurrencySymbols.replaceStringText(tracked, "&amp;", "&", false);
        CurrencySymbols.replaceStringText(tracked, "&quot;", "\"", false);
        return tracked;
    }

    /**
     * Builds a chart node from the chart part that the run's drawing refers to
     * by its r:id, or returns null when there is none.
     */
    private static ShapeBase2 convertImage(RefCountedObject target, Run2 source, LayoutContext ctx) {
        // render stays null when there is no chart element, no relationship target or no chart
        // part.
        ShapeBase2 render = null;
        XmlNode chartEl = source.drawing.getChart();
        if (chartEl != null) {
            TextBuffer3 chartRelId = chartEl.getAttribute("r:id");
            // Relationships are taken from the part of the run's paragraph section, not from the
            // top-level document as convertAnchoredShape does.
            SectionContext section = source.part.createLayout();
            RelationshipWriter rels = section.sectionStyle.numberingPart;
            TextBuffer3 chartTarget = rels.getTarget(chartRelId);

            if (chartTarget != null) {
                // Both the chart part and its relationships are resolved relative to "/word".
                TextBuffer3 parentDir = new TextBuffer3("/word");
                XmlDeclaration chartDoc = section.sectionStyle.readPartFromZip(parentDir, chartTarget);
                if (chartDoc != null) {
                    // relationships of the chart part itself
                    TextBuffer3 chartRelsPath = ChartPartConverter.relsPath(chartTarget);
                    XmlDeclaration chartRelsPart = section.sectionStyle.readPartFromZip(parentDir, chartRelsPath);
                    // The raw relationships part is released as soon as it has been parsed into
                    // chartRelsUnit; getRelationships is called even when that part is null.
                    RelationshipsPart chartRelsUnit = section.sectionStyle.parseRelationships(chartRelsPart);
                    if (chartRelsPart != null) {
                        chartRelsPart.release();
                    }

                    // The chart model is read from the part's raw characters using the layout
                    // context.
                    ChartSpace model = ChartSpace.read(chartDoc.standaloneAttr, null);

                    // The chart node takes over the model; the renderer resolves theme colours
                    // through the document itself.
                    render = newChartNode(model, target);
                    if (chartRelsUnit != null) {
                        chartRelsUnit.release();
                    }
                    if (chartDoc != null) {
                        chartDoc.release();
                    }
                    if (chartRelsPath != null) {
                        chartRelsPath.release();
                    }
                }
            }
            if (chartRelId != null) {
                chartRelId.release();
            }

            // Bounds are applied only when a chart node was actually built.
            if (render != null) {
                applyShapeBounds(render, source);
                // the chart's frame is the drawing's size
                render.setBoundsWithoutUpdate(0.0, 0.0, render.bounds.getEndX(), render.bounds.getEndY());
            }
        }

        return render;
    }

    /**
     * Builds a diagram node from the data model, layout, quick style and colors
     * parts (r:dm, r:lo, r:qs, r:cs) that the run's drawing refers to.
     */
    private static CompositeNode convertAnchoredShape(
            RefCountedObject target, Run2 source, LayoutContext ctx) {
        CompositeNode render = null;
        WordDocument input = (WordDocument) ctx.wordDocument;
        XmlNode relIds = source.drawing.getRelIds();
        if (relIds != null) {
            // The diagram node is created as soon as the rel-id element exists, even if some parts
            // are missing, and it takes its position from the drawing before any part is read.
            render = new CompositeNode(target);
            render.index = source.drawing.shapeIndex;

            applyShapeBounds(render, source);

            RelationshipWriter rels = input.numberingPart;

            TextBuffer3 dmRelId = relIds.getAttribute("r:dm");
            TextBuffer3 loRelId = relIds.getAttribute("r:lo");
            TextBuffer3 qsRelId = relIds.getAttribute("r:qs");
            TextBuffer3 csRelId = relIds.getAttribute("r:cs");
            TextBuffer3 wordsParentDir = new TextBuffer3("/word");

            // Each id is resolved through the document's relationships and released immediately;
            // every part is read relative to "/word" with a null second argument.
            TextBuffer3 dmTarget = rels.getTarget(dmRelId);
            if (dmRelId != null) {
                dmRelId.release();
            }
            render.geometry2 = DataModel.parse(input.readPartFromZip(wordsParentDir, dmTarget), null);

            TextBuffer3 loTarget = rels.getTarget(loRelId);
            if (loRelId != null) {
                loRelId.release();
            }
            render.style = LayoutDefinition.parse(input.readPartFromZip(wordsParentDir, loTarget), null);

            TextBuffer3 qsTarget = rels.getTarget(qsRelId);
            if (qsRelId != null) {
                qsRelId.release();
            }
            render.border = DiagramData.parse(input.readPartFromZip(wordsParentDir, qsTarget), null);

            TextBuffer3 csTarget = rels.getTarget(csRelId);
            if (csRelId != null) {
                csRelId.release();
            }
            render.fill2 = LayoutNode.parse(input.readPartFromZip(wordsParentDir, csTarget), null);

            RootPart part = new RootPart(input);
            // The diagram's extents define the data bounds. Example: minX 10, maxX 110, minY 5,
            // maxY 55 gives bounds at (10, 5) with width 100 and height 50.
            DoubleHolder minX = new DoubleHolder(0.0), minY = new DoubleHolder(0.0);
            DoubleHolder maxX = new DoubleHolder(0.0), maxY = new DoubleHolder(0.0);
            render.getRawBounds(minX, minY, maxX, maxY);
            double bw = maxX.value - minX.value, bh = maxY.value - minY.value;
            Bounds bounds = new Bounds();
            bounds.setBounds(minX.value, minY.value, bw, bh);
            readChartData(render, bounds, part, null);
            bounds.release();
            part.release();
        }

        return render;
    }

    /**
     * Places the shape at the drawing's anchor offsets with the drawing's size;
     * both are converted with {@link Units#toTwips} and divided by 1440.
     */
    private static void applyShapeBounds(ConnectorShape docShape, Run2 child) {
        // Without an anchor or an offset the shape sits at 0,0.
        double dx = 0.0, dz = 0.0;
        DrawingAnchor2 pos = child.drawing.getAnchorShape();
        if (pos != null) {
            if (pos.horizontalPosition != null && pos.horizontalPosition.posOffset != null) {
                // Example: an offset whose toTwips result is 2880 gives dx = 2.0.
                dx = Units.toTwips(pos.horizontalPosition.posOffset.value.toInt()) / 1440.0;
            }
            if (pos.verticalPosition != null && pos.verticalPosition.posOffset != null) {
                dz = Units.toTwips(pos.verticalPosition.posOffset.value.toInt()) / 1440.0;
            }
        }
        IntHolder width = new IntHolder(0);
        IntHolder height = new IntHolder(0);
        child.drawing.readSize(width, height);
        short pw = Units.toTwips(width.value);
        // setBounds2 receives corners, not sizes: right = dx + width and bottom = dz + height, so
        // dx 1.0 with a width converting to 1440 gives a right edge of 2.0.
        docShape.setBounds2(dx, dz, dx + pw / 1440.0, dz + Units.toTwips(height.value) / 1440.0);
    }

    // ── run → DocNode ─────────────────────────────────────────────

    /**
     * Converts the contents of a Run into children of the given ParagraphNode:
     * text, drawings, breaks, tabs, field characters and instructions,
     * footnotes, endnotes and comment marks.
     */
    private static void convertRun(
            ParagraphNode block, Run source, Paragraph parentParagraph,
            RevisionGroup annotation2, int paragraphAttrIndex,
            LayoutContext ctx) {
        // Contents are handled in order, and each content produces at most one node.
        ObjectList contents = source.getContentList();
        int size = CurrencySymbols.sizeOrZero(contents);
        for (int i = 0; i < size; i += 1) {
            Run2 child = (Run2) CurrencySymbols.itemAtRaw(contents, i);
            DocNode newRun = null;

            // Text is tested first; text that is present but empty produces no node, so it gets no
            // refs either.
            if (child.hasText()) {
                if (child.hasNonEmptyText()) {
                    TextRunRecord3 drun = block.addTextRun(Integer.MAX_VALUE);
                    convertTextRun(drun, child);
                    newRun = drun;
                }
            } else if (child.hasDrawing()) {
                ShapeAdapter d = child.drawing;
                registerDrawingId(d, ctx);
                // A pict drawing is attached directly to the block: a visible one as an inline
                // shape, and a non-visible one as a floating shape.
                if (d.isPict()) {
                    if (d.isVisible()) {
                        newRun = createInlineShape(block, child, ctx);
                    } else {
                        newRun = createFloatingShape(block, child, ctx);
                    }
                } else if (d.hasChart()) {
                    // A visible chart gets a chart run sized from the drawing, with the chart node
                    // built beneath it and released locally after setTarget; a non-visible chart
                    // becomes an inline shape.
                    if (d.isVisible()) {
                        ChartRecord chartRun = block.addChartRecord(Integer.MAX_VALUE);
                        newRun = chartRun;
                        applyExtent(d, chartRun);
                        ShapeBase2 chartShape = convertImage(newRun, child, ctx);
                        ((ChartRecord) newRun).setTarget(chartShape);
                        if (chartShape != null) {
                            chartShape.release();
                        }
                    } else {
                        newRun = block.addTab();
                        buildContentShape((ShapeNode2) newRun, child, ctx);
                    }
                } else if (d.hasRelIds()) {
                    if (d.isVisible()) {
                        ChartRecord chartRun = block.addChartRecord(Integer.MAX_VALUE);
                        newRun = chartRun;
                        applyExtent(d, chartRun);
                        CompositeNode shape = convertAnchoredShape(newRun, child, ctx);
                        ((ChartRecord) newRun).setTarget(shape);
                        if (shape != null) {
                            shape.release();
                        }
                    } else {
                        newRun = block.addTab();
                        buildAnchoredShape((ShapeNode2) newRun, child, ctx);
                    }
                } else if (d.isVisible()) {
                    // Any other drawing becomes a shape run filled by fillFrame when visible, and
                    // an inline shape otherwise.
                    ChartRecord shapeRun = block.addRectShape(Integer.MAX_VALUE);
                    newRun = shapeRun;
                    applyExtent(d, shapeRun);
                    fillFrame((ChartRecord) newRun, child, ctx);
                } else if (d.element.equalsString("w:drawing") && d.getPicture() == null && d.findShapeChild() != null) {
                    // An anchored DrawingML shape (wps:wsp) floats as a shape of its own preset.
                    newRun = createFloatingShape(block, child, ctx);
                } else {
                    newRun = block.addTab();
                    buildShape((ShapeNode2) newRun, child, ctx);
                }
            } else if (child.hasBr()) {
                // break types: column, page, otherwise a line break
                if (CurrencySymbols.isEqualToString(child.brType, "column")) {
                    newRun = block.addBlockContainer(Integer.MAX_VALUE);
                } else if (CurrencySymbols.isEqualToString(child.brType, "page")) {
                    newRun = block.addShapeText(Integer.MAX_VALUE);
                } else {
                    TextRunRecord3 lineBreak = block.addTextRun(Integer.MAX_VALUE);
                    newRun = lineBreak;
                    ((TextRunBase) lineBreak).setCharacter('\u2028');
                }
            } else if (child.hasTab()) {
                TextRunRecord3 tab = block.addTextRun(Integer.MAX_VALUE);
                newRun = tab;
                ((TextRunBase) tab).setCharacter('\t');
            } else if (child.hasPtab()) {
                TextRunRecord3 ptab = block.addTextRun(Integer.MAX_VALUE);
                newRun = ptab;
                ((TextRunBase) ptab).setCharacter('\u008a');
            } else if (child.hasFldChar()) {
                // field character: begin / separate / end
                if (CurrencySymbols.isEqualToString(child.fldCharType, "begin")) {
                    newRun = block.addBreak();
                    CurrencySymbols.addItem(ctx.textData, newRun, true);
                } else if (CurrencySymbols.isEqualToString(child.fldCharType, "separate")) {
                    FieldRun ic = (FieldRun) CurrencySymbols.lastElement(ctx.textData);
                    ic.resetTextLayout();
                } else {
                    CurrencySymbols.setFieldFlag(ctx.textData, true);
                }
            } else if (child.hasInstrText()) {
                // instruction text of the open field
                FieldRun ic = (FieldRun) CurrencySymbols.lastElement(ctx.textData);
                // If the innermost field already has a first result block, the instruction text is
                // kept there as plain text; otherwise it is used to classify the field.
                TocContainerRecord cnt = ic.getResultRuns();
                ParagraphNode block2 = (ParagraphNode) cnt.childAt(0);
                if (block2 != null) {
                    TextRunRecord3 textRun = block2.addTextRun(Integer.MAX_VALUE);
                    TextBuffer3 txt = child.layout.getText(false);
                    ((TextRunBase) textRun).setText(txt);
                    if (txt != null) {
                        txt.release();
                    }
                } else {
                    // classify the field type from the instruction text
                    TextBuffer3 instr = child.layout.getText(false);
                    int splh = CurrencySymbols.lastIndexOfString(instr, "PAGEREF");
                    if (splh != -1) {
                        ic.setFieldType(FieldType._ft_page_ref);
                        // the bookmark name follows "PAGEREF "
                        TextBuffer3 bookmarkName = CurrencySymbols.nextWord(instr, splh + 8);
                        ic.setBookmark(bookmarkName);
                        if (bookmarkName != null) {
                            bookmarkName.release();
                        }
                    } else if (CurrencySymbols.lastIndexOfString(instr, "PAGE") != -1 && CurrencySymbols.lastIndexOfString(instr, "NUMPAGES") == -1) {
                        ic.setFieldType(FieldType._ft_page_number);
                    } else if (CurrencySymbols.lastIndexOfString(instr, "TOC") != -1) {
                        ic.setFieldType(FieldType._ft_toc);
                    }
                    if (instr != null) {
                        instr.release();
                    }
                }
            } else if (child.isFootnote()) {
                // footnote: convert the referenced footnote content into a note node
                newRun = block.addNote(false);
                SectionContext section = parentParagraph.createLayout();
                SdtParagraph fnPara = section.sectionStyle.findNote(false, child.noteId);
                if (fnPara != null) {
                    convertContentBlock((NoteRecord) newRun, fnPara, ctx);
                    fnPara.release();
                }
            } else if (child.hasCommentRef()) {
                newRun = block.addShapeContainer();
            } else if (child.hasFootnoteRef()) {
                // footnote reference marks produce no node
            } else if (child.isEndnote()) {
                // Endnotes follow the same path as footnotes, read from the endnotes part.
                newRun = block.addNote(true);
                SectionContext section = parentParagraph.createLayout();
                SdtParagraph fnPara = section.sectionStyle.findNote(true, child.noteId);
                if (fnPara != null) {
                    convertContentBlock((NoteRecord) newRun, fnPara, ctx);
                    fnPara.release();
                }
            } else if (child.hasEndnoteRef()) {
                // endnote reference marks produce no node
            }

            // keep the source Run and its content on the new node
            if (newRun != null) {
                // Field begins, notes, drawings, breaks and text all record their source;
                // separate/end characters, instruction text and reference marks leave nothing.
                ((BaseShapeNode) newRun).setRefs(source, child);
            }

            // Only text runs are annotated, and these include line breaks, tabs and ptabs; page
            // and column breaks, drawings and notes get no revision data.
            if ((annotation2 != null) && (newRun instanceof TextRunRecord3)) {
                attachAnnotation(annotation2, (BaseShapeNode) newRun);
            }
        }
    }

    /**
     * Converts a w:ins or w:del of source (or of a link, source null) into last: inserted runs are
     * converted normally, deleted runs become text bodies carrying the revision info.
     */
    private static void convertRevision(ParagraphNode last, RevisionGroup pub, Paragraph source,
            int paragraphAttrIndex, LayoutContext ctx) {
        // buildChildren must run before children is read.
        pub.buildChildren();

        // sizeOrZero makes a null children list iterate zero times.
        int csn = CurrencySymbols.sizeOrZero((NodeArray) pub.children);
        for (int j = 0; j < csn; j += 1) {
            DelegatingNode child = (DelegatingNode) CurrencySymbols.itemAtRaw(pub.children, j);
            if (child instanceof Run) {
                Run r = (Run) child;
                // Inserted runs are converted normally, but with the group passed in so
                // that their text-like nodes get the revision annotation.
                if (!pub.deleted) {
                    convertRun(last, r, source, pub, paragraphAttrIndex, ctx);
                } else {
                    // For a deleted run only the first content is inspected; a run without
                    // text still leaves a FlagState placeholder where it takes a position in the
                    // Word paragraph, so the deletion keeps its position (a field's marks and
                    // instruction take none, there as in a field read undeleted).
                    Run2 m2 = r.firstTextNode();
                    if (m2 != null && m2.hasText()) {
                        TextBody3 t = last.addTextBody(Integer.MAX_VALUE);
                        convertTextRun(t, m2);
                        t.setRefs(r, m2);
                        attachAnnotation(pub, t);
                    } else if (r.getSize() > 0) {
                        FlagState rec = new FlagState();
                        last.insertChild(rec, Integer.MAX_VALUE);
                    }
                }
            } else if (child instanceof RevisionGroup) {
                // nested revision: one text body per run content
                RevisionGroup inner = (RevisionGroup) child;
                // Nested groups turn every content of every run into a text body
                // regardless of the deleted flag.
                inner.buildChildren();

                int isn = CurrencySymbols.sizeOrZero((NodeArray) inner.children);
                for (int k = 0; k < isn; k += 1) {
                    DelegatingNode ic = (DelegatingNode) CurrencySymbols.itemAtRaw(inner.children, k);
                    if (ic instanceof Run) {
                        Run rr = (Run) ic;

                        ObjectList contents = rr.getContentList();
                        int ecn = CurrencySymbols.sizeOrZero(contents);
                        for (int m = 0; m < ecn; m += 1) {
                            Run2 content = (Run2) CurrencySymbols.itemAtRaw(contents, m);
                            TextBody3 t = last.addTextBody(Integer.MAX_VALUE);
                            TextBuffer3 raw = content.toNode();
                            // Entities are decoded into a new builder; both the builder
                            // and the raw text are released once the body holds the text.
                            MutableText tracked = replaceSpecialChars(raw);
                            t.setText(tracked);
                            if (tracked != null) {
                                tracked.release();
                            }
                            if (raw != null) {
                                raw.release();
                            }
                            t.setRefs(rr, content);
                            // The two calls hit different overloads: the TextBody3 one
                            // stores the inner revision in textBodyAlt, while the cast to
                            // BaseShapeNode stores the outer group in textBody, so both
                            // revisions are kept.
                            attachAnnotation(inner, t);
                            attachAnnotation(pub, (BaseShapeNode) t);
                        }
                    }
                }
            }
        }
    }

    /**
     * Attaches the revision data of a {@link RevisionGroup} to a node.
     */
    private static void attachAnnotation(RevisionGroup annotation, BaseShapeNode node) {
        // Nodes without an owner get no annotation; an owner is assumed to be a Slide.
        DocumentEditor owner = node.findRoot();
        if (owner != null) {
            node.textBody = new Bookmark();
            fillAnnotation((Slide) owner, node.textBody, annotation);
        }
    }

    /**
     * Attaches the revision data of a {@link RevisionGroup} to a {@link TextBody3}.
     */
    private static void attachAnnotation(RevisionGroup annotation, TextBody3 node) {
        // Same as the BaseShapeNode overload, but stores the deletion in the body's textBodyAlt
        // field instead of textBody, which marks an insertion.
        DocumentEditor owner = node.findRoot();
        if (owner != null) {
            node.textBodyAlt = new Bookmark();
            fillAnnotation((Slide) owner, node.textBodyAlt, annotation);
        }
    }

    /**
     * Reads the w:id, w:author and w:date attributes of the revision element
     * into a {@link Bookmark}.
     */
    private static void fillAnnotation(Slide slide, Bookmark bookmark, RevisionGroup annotation) {
        // One holder is reused for all three attributes, with each value taken out before the next
        // read.
        ObjectHolder4 holder = new ObjectHolder4();
        annotation.layout.readAttribute("w:id", holder);
        TextBuffer3 revId = holder.takeText();
        // A missing or empty id sets no index; "12" sets index 12.
        if (!CurrencySymbols.isLengthZero(revId)) {
            bookmark.setIndex(slide, revId.toInt());
        }
        if (revId != null) {
            revId.release();
        }
        annotation.layout.readAttribute("w:author", holder);
        TextBuffer3 author = holder.takeText();
        if (author != null) {
            // The author is registered with the slide, and the bookmark keeps what findStyleIndex
            // returns.
            bookmark.lastIndex = slide.findStyleIndex(author);
            if (author != null) {
                author.release();
            }
        }
        annotation.layout.readAttribute("w:date", holder);
        TextBuffer3 dateStr = holder.takeText();
        if (dateStr != null) {
            // A missing date leaves bookmark.handle untouched.
            bookmark.handle = ChartPartConverter.parseRectangle(dateStr);
            if (dateStr != null) {
                dateStr.release();
            }
        }
        holder.release();
    }

    // ── footnote/endnote content conversion ──────────────────────────

    /**
     * Converts the content of a footnote or endnote into the note node.
     *
     * @param fn     the note node to fill
     * @param fnPara the footnote or endnote
     * @param ctx    the layout context
     */
    private static void convertContentBlock(
            NoteRecord fn, SdtParagraph fnPara, LayoutContext ctx) {
        // Conversion starts at the note's root element.
        convertContentElements(fn, fnPara, fnPara.element, ctx);
    }

    /** Converts the w:p children of an element, descending into w:sdt content. */
    private static void convertContentElements(
            NoteRecord fn, SdtParagraph fnPara,
            XmlNode container, LayoutContext ctx) {
        // Children are matched against the container's own namespace, so only p and sdt elements
        // in that namespace are converted.
        TextBuffer3 wNs = container.prefix();
        ObjectList list = container.children;
        int size = CurrencySymbols.sizeOrZero((NodeArray) list);
        for (int i = 0; i < size; i += 1) {
            XmlNode child = (XmlNode) CurrencySymbols.itemAtRaw(list, i);
            if (((ShapeProps) child).matchesQualified(wNs, "p")) {
                // Each paragraph gets a new block in the note and a temporary Paragraph bound to
                // the XML element, which is released after it has been converted and bound.
                ParagraphNode block = fn.applyVisibleToSelf(true);
                Paragraph para = new Paragraph(fnPara);
                para.layout = child;
                convertParagraph(block, para, ctx);
                block.setChild(para);
                para.release();
            } else {
                XmlNode content;
                // An sdt is unwrapped through its sdtContent, e.g. sdt > sdtContent > p converts
                // the p; every other element is skipped.
                if (((ShapeProps) child).matchesQualified(wNs, "sdt")
                        && (content = child.findChild(wNs, "sdtContent", 0)) != null) {
                    convertContentElements(fn, fnPara, content, ctx);
                }
            }
        }
        if (wNs != null) {
            wNs.release();
        }
    }

    // ── text materialization ──────────────────────────────────────

    /**
     * Copies the text of a run content into a text run and builds its
     * character style from the run properties and the referenced style.
     */
    private static void convertTextRun(TextRunBase brun, Run2 child) {
        // The owning document is needed to resolve the named run style.
        Slide document = (Slide) brun.getDocument();

        TextBuffer3 raw = child.toNode();
        // The raw text is released once decoded, and the decoded builder once the run holds it.
        MutableText tex = replaceSpecialChars(raw);
        if (raw != null) {
            raw.release();
        }
        brun.setText(tex);
        if (tex != null) {
            tex.release();
        }

        // Direct run formatting fills the style first, and the named style is then attached as its
        // secondary.
        CharacterStyle style = new CharacterStyle();
        applyRunProperties(child, style);

        RunProperties3 runProps = child.part.getRunProperties();
        if (runProps != null) {
            TextBuffer3 sid = runProps.getStyleId();
            // An empty style id skips the lookup, and an unknown one leaves only the direct
            // formatting.
            if (!CurrencySymbols.isLengthZero(sid)) {
                ChartFormat format = findChildByName(document, sid);
                if (format != null) {
                    style.setSecondary(format);
                }
            }
            if (sid != null) {
                sid.release();
            }
        }

        // The local style reference is released once the run has been given the style.
        brun.setRulerIfChanged(style);
        style.release();
    }

	/*
	 * Turns a run's drawing (a DrawingML `w:drawing` or a VML shape or object, read through the run's
	 * ShapeAdapter) into positioned shape objects, either as an inline ChartRecord in the paragraph or
	 * as a ShapeNode2 carrying a FloatingObject. The build paths share one order: create the holder,
	 * copy placement from the adapter, create the content shape, attach it, then apply z-order,
	 * bounds, stroke, image and style, because the later steps read the content back through
	 * node.textInfo. Lengths arrive as twips (1440 per inch), EMUs (914400 per inch) or points (72 per
	 * inch) and are all stored as inches. Helper objects such as holders, text buffers, root parts and
	 * shapes are released by the method that created them once the data has been copied out. Several
	 * steps save adapter.element before searching children and put it back afterwards, so the adapter
	 * points at the same element for the next reader.
	 */
	/*
	 * Converts Word drawing and VML shape nodes into inline and floating drawing objects.
	 */
    /**
     * Fills the picture shape hosted by an inline record from the run's drawing: native size,
     * per-mille scale, bounds from the origin in inches, then crop, outline, opacity and
     * finally the embedded picture bytes. The host must already be a PictureShape, because the
     * cast is unchecked.
     */
    private static void fillFrame(ChartRecord record, Run2 run, LayoutContext context) {
        PictureShape picture;
        Cell fill = (picture = (PictureShape) record.controller.target).image;

        IntHolder width = new IntHolder(0);
        IntHolder height = new IntHolder(0);
        run.drawing.readSize(width, height);
        // The unscaled size is kept in twips on the blip fill, narrowed to short.
        fill.width = Bits.toShort(width.value);
        fill.height = Bits.toShort(height.value);

        IntHolder scaledWidth = new IntHolder(0);
        IntHolder scaledHeight = new IntHolder(0);
        run.drawing.readSize(scaledWidth, scaledHeight);
        // Scale is stored in thousandths of the ratio between the second size read and the first.
        // For example, 2880 over 1440 gives 2000, and equal reads give 1000.
        fill.xScale = (char) (int) (scaledWidth.value * 1000.0 / width.value);
        fill.yScale = (char) (int) (scaledHeight.value * 1000.0 / height.value);

        short shortWidth = Bits.toShort(scaledWidth.value);
        // The bounds start at the origin, and the right and bottom are the scaled twip sizes over
        // 1440. For example, 2880 twips gives a right edge of 2.0 inches.
        picture.setBoundsWithoutUpdate(0.0, 0.0, shortWidth / 1440.0, Bits.toShort(scaledHeight.value) / 1440.0);

        applyStyle(picture, run.drawing);
        applyImage(picture, run.drawing, context);
        applyRotation(picture, run.drawing);

        TextBuffer3 embedId;
        // The picture data is loaded only when the drawing names an embed id, and it is resolved
        // through the current section's relationships.
        if ((embedId = run.drawing.getEmbedId()) != null) {
            loadRelationship(fill, embedId, run.part.createLayout(), context);
            if (embedId != null) {
                embedId.release();
            }
        }
    }

    /**
     * Copies the source-rectangle crop from the blip fill onto the picture, and does nothing when
     * the drawing has no blip fill.
     */
    private static void applyStyle(PictureShape picture, ShapeAdapter adapter) {
        XmlNode blipFill = adapter.getBlipFill();
        if (blipFill != null) {
            ChartPartConverter.applySourceRect(picture, blipFill);
        }
    }

    /**
     * Applies the outline of the picture element (the a:ln of its pic:spPr) to the picture: a
     * visible line with its colour, width in points, dash style and opacity. A picture without an
     * outline, or with a:noFill as its outline, keeps its own line settings.
     */
    private static void applyImage(PictureShape picture, ShapeAdapter adapter, LayoutContext context) {
        XmlNode pictureNode = adapter.getPicture();
        IntHolder color = new IntHolder(0xff);
        DoubleHolder lineWidth = new DoubleHolder(0.0);
        LineStyleHolder lineStyle = new LineStyleHolder(LineStyle3._ls_solid);
        DoubleHolder opacity = new DoubleHolder(1.0);
        if (pictureNode != null && ChartPartConverter.readLineProperties(pictureNode, color, lineWidth, lineStyle, opacity)) {
            picture.setLineVisible(true);
            picture.setLineColor(EscherUtil.toStoredColor(color.value));
            picture.setY(lineWidth.value);
            picture.setLineStyle(lineStyle.value);
            picture.setHeight2(opacity.value);
        }
    }

    /**
     * Sets the picture's opacity from the blip's alpha, and only when the value read differs from
     * 1.0, so a fully opaque blip leaves the shape's existing opacity untouched.
     */
    private static void applyRotation(PictureShape picture, ShapeAdapter adapter) {
        XmlNode blip;
        double opacity;
        if ((blip = adapter.getBlip()) != null && (opacity = ChartPartConverter.readAlphaFix(blip)) != 1.0) {
            picture.setFillAlpha(opacity);
        }
    }

    /**
     * Takes the relationship set for the section's style document from the context, turns the
     * embed id into a target with getTarget, and passes that target on to loadPicture.
     */
    private static void loadRelationship(Cell fill, TextBuffer3 embedId, SectionContext section, LayoutContext context) {
        ObjectHolder4 holder = new ObjectHolder4();
        context.getRelationships(section.sectionStyle, holder);
        RelationshipWriter relations = (RelationshipWriter) holder.value;
        loadPicture(fill, relations.getTarget(embedId), section.sectionStyle, context);
        holder.release();
    }

    /**
     * Reads the picture part that the target names, resolved against the word folder, into the
     * fill: its bytes become the payload, the extension of the name gives the format, and the fill
     * keeps a copy of the target as its text. When no part matches, the fill keeps its earlier
     * picture.
     */
    public static void loadPicture(Cell fill, TextBuffer3 target, WordDocument document, LayoutContext context) {
        ImageRelation entry = (target == null) ? null : document.zipPackage.locateEntry(new TextBuffer3("/word"), target);
        if (entry != null) {
            byte[] data = ChartPartConverter.decodeEntry(entry.localHeader, entry.data);
            if (data != null) {
                ByteBuffer2 payload = new ByteBuffer2().setContents(data, entry.localHeader.uncompressedSize);
                fill.setText((TextBuffer3) target.copy());
                fill.type = ChartPartConverter.detectImageType(target);
                fill.setPayload(payload);
                payload.release();
            }
        }
    }

    /**
     * Stores the record's size in inches in offsetX and offsetY. Without an inline element the
     * adapter's twip size is used, for example 2880 twips gives 2.0. Otherwise the `wp:extent` cx
     * and cy in EMUs are used, for example cx 1828800 gives 2.0. When the inline element has no
     * extent, the record is left unchanged.
     */
    private static void applyExtent(ShapeAdapter adapter, ChartRecord record) {
        XmlNode inline = adapter.getInlineElement();
        if (inline == null) {
            IntHolder width = new IntHolder(0);
            IntHolder height = new IntHolder(0);
            adapter.readSize(width, height);
            short shortWidth = Bits.toShort(width.value);
            short shortHeight = Bits.toShort(height.value);
            double widthInches = shortWidth / 1440.0;
            double heightInches = shortHeight / 1440.0;
            record.offsetX = widthInches;
            record.offsetY = heightInches;
        } else {
            // If cx or cy is missing, toInt is still called on the returned text before the null
            // check, so this path expects both attributes to be present.
            XmlNode extent = inline.findChild("wp:extent", 0);
            if (extent != null) {
                ObjectHolder4 holder = new ObjectHolder4();

                extent.readAttribute("cx", holder);
                TextBuffer3 cx = holder.takeText();
                extent.readAttribute("cy", holder);
                TextBuffer3 cy = holder.takeText();
                double widthInches = cx.toInt() / 914400.0;
                record.offsetX = widthInches;
                double heightInches = cy.toInt() / 914400.0;
                record.offsetY = heightInches;
                if (cx != null) {
                    cx.release();
                }
                if (cy != null) {
                    cy.release();
                }

                holder.release();
            }
        }
    }

    /**
     * Applies the DrawingML fill and outline of the adapter's shape to a connector-style shape:
     * its wps:spPr first, and for what that leaves out, the colours that the fillRef and lnRef of
     * its wps:style give. Colours are resolved through the theme of the document.
     */
    private static void applyShapeContent(ConnectorShape shape, ShapeAdapter adapter, LayoutContext context) {
        WordDocument document = (WordDocument) context.wordDocument;
        RootPart root = new RootPart(document);
        applyStyleRefs(shape, adapter.getShapeProperties(), adapter.getStyleElement(), root);
        root.release();
    }

    /**
     * The arrow heads of a DrawingML line: the a:headEnd (start) and a:tailEnd (end) of its a:ln,
     * each with its type and its w and len size classes, as WordDocument.updateArrows writes them.
     */
    private static void applyLineEnds(StrokeFillNode shape, XmlNode shapeProperties) {
        XmlNode line = (shapeProperties == null) ? null : shapeProperties.findChild("a:ln", 0);
        XmlNode head = (line == null) ? null : line.findChild("a:headEnd", 0);
        XmlNode tail = (line == null) ? null : line.findChild("a:tailEnd", 0);
        if (head != null) {
            shape.assignStrokeColor(ChartPartConverter.parseArrowType(head.getAttribute("type")));
            shape.assignStrokeWidth(ChartPartConverter.parseArrowSize(head.getAttribute("w")));
            shape.assignStrokeAlpha(ChartPartConverter.parseArrowSize(head.getAttribute("len")));
        }
        if (tail != null) {
            shape.assignFillColor(ChartPartConverter.parseArrowType(tail.getAttribute("type")));
            shape.assignFillWidth(ChartPartConverter.parseArrowSize(tail.getAttribute("w")));
            shape.assignFillAlpha(ChartPartConverter.parseArrowSize(tail.getAttribute("len")));
        }
    }

    /**
     * The fill: a:noFill empties it, a:solidFill sets its colour, and when the shape properties
     * name no fill of their own the colour of the style's a:fillRef (when its idx is not 0) is
     * used. The outline: an a:ln holding
     * a:noFill hides it; otherwise its colour comes from the a:solidFill of the a:ln or else from
     * the style's a:lnRef, its width from the w of the a:ln (EMUs, 12700 per point) and its dash
     * from the a:prstDash (dot, dash, lgDash or sysDot; anything else is solid), and the arrow
     * heads of a line from its a:headEnd and a:tailEnd.
     */
    private static void applyStyleRefs(ConnectorShape shape, XmlNode shapeProperties, XmlNode style, ShapeElement context) {
        IntHolder color = new IntHolder(-256);
        XmlNode fillRef = (style == null) ? null : style.findChild("a:fillRef", 0);
        XmlNode lineRef = (style == null) ? null : style.findChild("a:lnRef", 0);
        if (shapeProperties != null && shapeProperties.findChild("a:noFill", 0) != null) {
            shape.getOrCreateFill().setFillType(FillType2._ft_empty);
        } else if ((shapeProperties != null && readSolidFillColor(shapeProperties, null, color, context))
                || (fillRef != null && ChartPartConverter.getIntAttribute(fillRef, "idx", 0) != 0
                        && (shapeProperties == null || shapeProperties.findChild("a:gradFill", 0) == null
                                && shapeProperties.findChild("a:blipFill", 0) == null
                                && shapeProperties.findChild("a:pattFill", 0) == null)
                        && readRefColor(fillRef, color, context))) {
            FillFormat fill = shape.getOrCreateFill();
            fill.setFillType(FillType2._ft_solid);
            // The colour read is 0xRRGGBBAA; the fill and the line take 0xAARRGGBB, and the fill
            // keeps the colour's alpha as its opacity.
            fill.setColor(EscherUtil.toStoredColor(color.value));
            if ((color.value & 0xFF) != 0xFF) {
                fill.setOpacity((color.value & 0xFF) / 255.0);
            }
        }

        XmlNode line = (shapeProperties == null) ? null : shapeProperties.findChild("a:ln", 0);
        if (line != null && line.findChild("a:noFill", 0) != null) {
            shape.setLineVisible(false);
        } else {
            color.value = -256;
            if ((line != null && readSolidFillColor(line, null, color, context))
                    || (lineRef != null && ChartPartConverter.getIntAttribute(lineRef, "idx", 0) != 0
                            && readRefColor(lineRef, color, context))) {
                shape.setLineVisible(true);
                shape.setLineColor(EscherUtil.toStoredColor(color.value));
            }
            TextBuffer3 width = (line == null) ? null : line.getAttribute("w");
            if (width != null) {
                shape.setX(width.toDouble() / 12700.0);
                width.release();
            }
            XmlNode dash = (line == null) ? null : line.findChild("a:prstDash", 0);
            TextBuffer3 dashName = (dash == null) ? null : dash.getAttribute("val");
            if (dashName != null) {
                shape.setLineStyle(CurrencySymbols.isSameTextAsString(dashName, "dot") ? LineStyle3._ls_dotted
                        : CurrencySymbols.isSameTextAsString(dashName, "dash") ? LineStyle3._ls_dashed
                        : CurrencySymbols.isSameTextAsString(dashName, "lgDash") ? LineStyle3._ls_dashed_long
                        : CurrencySymbols.isSameTextAsString(dashName, "sysDot") ? LineStyle3._ls_dotted_round : LineStyle3._ls_solid);
                dashName.release();
            }
            if (shape instanceof StrokeFillNode) {
                applyLineEnds((StrokeFillNode) shape, shapeProperties);
            }
        }
    }

    /**
     * The spacing that the paragraph properties collected in reader set (the first that sets one
     * wins): a:lnSpc as a multiple (a:spcPct, in thousandths of a percent) or in points (a:spcPts,
     * hundredths of a point), and a:spcBef and a:spcAft in points (kept in inches, as the
     * paragraph page keeps space above and below) or as a part of a line (a:spcPct).
     */
    private static void readParagraphSpacing(ElementList reader, ParagraphProperties4 prop) {
        XmlNode lineSpacing = reader.findByName("a:lnSpc");
        XmlNode amount;
        if (lineSpacing != null && (amount = lineSpacing.findChild("a:spcPct", 0)) != null) {
            prop.ensureLineSpacing().setSpacing(ChartPartConverter.getIntAttribute(amount, "val", 100000) / 100000.0, 0.0);
        } else if (lineSpacing != null && (amount = lineSpacing.findChild("a:spcPts", 0)) != null) {
            prop.ensureLineSpacing().setSpacingRule(ChartPartConverter.getIntAttribute(amount, "val", 0) / 100.0, true);
        }
        XmlNode space = reader.findByName("a:spcBef");
        if (space != null && (amount = space.findChild("a:spcPts", 0)) != null) {
            prop.ensureSpacing().setLineSpacing(ChartPartConverter.getIntAttribute(amount, "val", 0) / 7200.0, false);
        } else if (space != null && (amount = space.findChild("a:spcPct", 0)) != null) {
            prop.ensureSpacing().setLineSpacing(ChartPartConverter.getIntAttribute(amount, "val", 0) / 100000.0, true);
        }
        space = reader.findByName("a:spcAft");
        if (space != null && (amount = space.findChild("a:spcPts", 0)) != null) {
            prop.ensureSpacing().setIndent(ChartPartConverter.getIntAttribute(amount, "val", 0) / 7200.0, false);
        } else if (space != null && (amount = space.findChild("a:spcPct", 0)) != null) {
            prop.ensureSpacing().setIndent(ChartPartConverter.getIntAttribute(amount, "val", 0) / 100000.0, true);
        }
    }

    /**
     * Reads into color the colour element that a style reference (a:fillRef, a:lnRef) holds as
     * its first child. False when it holds none or names no colour.
     */
    private static boolean readRefColor(XmlNode reference, IntHolder color, ShapeElement context) {
        boolean found = false;
        if (CurrencySymbols.sizeOrZero((NodeArray) reference.children) > 0) {
            int value = parseColorNode((XmlNode) CurrencySymbols.itemAtRaw(reference.children, 0), null, context);
            if (value != -256) {
                color.value = value;
                found = true;
            }
        }
        return found;
    }

    /**
     * Builds a floating picture node with a "rect" shape. Placement is applied first, then the
     * content is attached, because applyZOrder reads it back through node.textInfo. Stroke, image
     * and style references follow.
     */
    private static void buildShape(ShapeNode2 node, Run2 run, LayoutContext context) {
        node.textInfo = new FloatingObject(node);
        ShapeAdapter adapter = run.drawing;
        applyPositioning(node.textInfo, adapter);

        PictureShape picture = new PictureShape(node.textInfo, new TextBuffer3("rect"));
        node.textInfo.setContent(picture);

        applyZOrder(adapter, node);
        applyBounds(picture, adapter);

        // These holders carry defaults into readStroke: colour 0xff, zero width, solid line, full
        // opacity. They matter only when the stroke comes back true.
        IntHolder color = new IntHolder(0xff);
        DoubleHolder lineWidth = new DoubleHolder(0.0);
        LineStyleHolder lineStyle = new LineStyleHolder(LineStyle3._ls_solid);
        DoubleHolder opacity = new DoubleHolder(1.0);
        TriState stroke = adapter.readStroke(color, lineWidth, lineStyle, opacity);
        // A tri-state stroke: false turns the outline off, true copies every stroke value, and any
        // other result leaves the picture's own stroke settings in place.
        if (stroke == TriState._false) {
            picture.setLineVisible(false);
        } else if (stroke == TriState._true) {
            picture.setLineVisible(true);
            picture.setLineColor(EscherUtil.toStoredColor(color.value));
            picture.setY(lineWidth.value);
            picture.setLineStyle(lineStyle.value);
            picture.setHeight2(opacity.value);
        }
        DoubleHolder fillOpacity = new DoubleHolder(1.0);
        if (adapter.readOpacity(fillOpacity)) {
            picture.setFillAlpha(fillOpacity.value);
        }

        XmlNode pictureNode = adapter.getPicture();
        XmlNode objectNode = adapter.getObjectElement();
        if (pictureNode != null || objectNode != null) {
            SectionContext section = run.part.createLayout();
            RelationshipWriter relations = section.sectionStyle.numberingPart;
            // The view's relationships, when present, take the place of the section style's
            // relationships for resolving image ids.
            if (context.view != null && context.view.settings != null) {
                relations = context.view.settings;
            }
            // A DrawingML picture element takes priority. The VML object element is read only when
            // there is no picture element.
            if (pictureNode != null) {
                readBlipFill(
                        picture,
                        pictureNode,
                        relations,
                        section.sectionStyle.zipPackage,
                        new TextBuffer3("/word"));
            } else {
                readVmlImage(
                        picture,
                        objectNode,
                        relations,
                        section.sectionStyle.zipPackage,
                        new TextBuffer3("/word"));
            }
            applyShapeContent((ConnectorShape) picture, adapter, context);
        }

        picture.release();
    }

    /**
     * Gives the picture the image of a pic:pic element: the part that the r:embed of its a:blip
     * names through relations, read from the package relative to basePath, with the format from
     * the target's extension; then the crop of its a:srcRect. A blip without a readable part
     * leaves the picture's image as it was.
     */
    private static void readBlipFill(PictureShape picture, XmlNode pictureNode, RelationshipsPart relations, ZipPackage zip, TextBuffer3 basePath) {
        XmlNode blipFill = pictureNode.findChild("pic:blipFill", 0);
        XmlNode blip = (blipFill == null) ? null : blipFill.findChild("a:blip", 0);
        if (blip != null) {
            TextBuffer3 embedId = blip.getAttribute("r:embed");
            loadImageData(picture, relations, embedId, zip, basePath);
            if (embedId != null) {
                embedId.release();
            }
            ChartPartConverter.applySourceRect(picture, blipFill);
        }
    }

    /**
     * Gives the picture the image of a VML w:object: the part that the r:id of the v:imagedata
     * in its v:shape names through relations, read from the package relative to basePath.
     */
    private static void readVmlImage(PictureShape picture, XmlNode objectNode, RelationshipsPart relations, ZipPackage zip, TextBuffer3 basePath) {
        XmlNode shape = objectNode.findChild("v:shape", 0);
        XmlNode imageData = (shape == null) ? null : shape.findChild("v:imagedata", 0);
        if (imageData != null) {
            TextBuffer3 relationId = imageData.getAttribute("r:id");
            loadImageData(picture, relations, relationId, zip, basePath);
            if (relationId != null) {
                relationId.release();
            }
        }
    }

    /**
     * Reads the part that relationId names through relations, relative to basePath in the
     * package, into the picture's image data; the extension of the target gives the format.
     * Nothing changes when the id, the target or the part is missing.
     */
    private static void loadImageData(PictureShape picture, RelationshipsPart relations, TextBuffer3 relationId, ZipPackage zip, TextBuffer3 basePath) {
        TextBuffer3 target = (relations == null || CurrencySymbols.isLengthZero(relationId)) ? null : relations.getTarget(relationId);
        ImageRelation entry = (target == null || zip == null) ? null : zip.locateEntry(basePath, target);
        if (entry != null) {
            byte[] data = ChartPartConverter.decodeEntry(entry.localHeader, entry.data);
            if (data != null) {
                ByteBuffer2 payload = new ByteBuffer2().setContents(data, entry.localHeader.uncompressedSize);
                picture.assignImageData(payload, ChartPartConverter.detectImageType(target));
                payload.release();
            }
        }
    }

    /**
     * Sets the picture's bounds and native image size. For a `w:drawing` it reads the `a:xfrm`
     * under the anchor, or under the inline element when there is no anchor. For a VML object it
     * reads the adapter's position and size and the original-size attributes. adapter.element is
     * saved and restored around the drawing lookups.
     */
    private static void applyBounds(PictureShape picture, ShapeAdapter adapter) {
        XmlNode objectNode = adapter.getObjectElement();
        if (objectNode == null) {
            XmlNode savedElement = Bits.elementOf(adapter);
            if (adapter.element.equalsString("w:drawing")) {
                XmlNode container = adapter.getAnchorElement();
                if (container == null) {
                    container = adapter.getInlineElement();
                }

                XmlNode graphic;
                XmlNode graphicData;
                XmlNode pic;
                XmlNode shapeProperties;
                XmlNode transform;
                // Each level of graphic, graphicData, pic:pic, spPr and xfrm must exist. If any
                // one is missing, the bounds and image size stay as they were.
                if (container != null && (graphic = container.findChild(new TextBuffer3("a:graphic"), 0)) != null
                        && (graphicData = graphic.findChild(new TextBuffer3("a:graphicData"), 0)) != null
                        && (pic = graphicData.findChild(new TextBuffer3("pic:pic"), 0)) != null
                        && (shapeProperties = pic.findChild(new TextBuffer3("pic:spPr"), 0)) != null
                        && (transform = shapeProperties.findChild("a:xfrm", 0)) != null) {
                    double left = 0.0;
                    double top = 0.0;
                    double width = 0.0;
                    double height = 0.0;
                    XmlNode offset = transform.findChild("a:off", 0);
                    XmlNode extent = transform.findChild("a:ext", 0);

                    // A missing `a:off` leaves the left and top at 0, and a missing `a:ext` leaves
                    // the size at 0, so the bounds collapse to a point at the offset.
                    if (offset != null) {
                        TextBuffer3 x = offset.getAttribute("x");
                        TextBuffer3 y = offset.getAttribute("y");
                        left = x.toInt() / 914400.0;
                        top = y.toInt() / 914400.0;
                        if (x != null) {
                            x.release();
                        }
                        if (y != null) {
                            y.release();
                        }
                    }
                    if (extent != null) {
                        TextBuffer3 cx = extent.getAttribute("cx");
                        TextBuffer3 cy = extent.getAttribute("cy");
                        width = cx.toInt() / 914400.0;
                        height = cy.toInt() / 914400.0;
                        if (cx != null) {
                            cx.release();
                        }
                        if (cy != null) {
                            cy.release();
                        }
                    }

                    // The bounds are given as left, top, right and bottom in inches. For example,
                    // an offset of 914400 EMUs with a cx of 1828800 gives 1.0 to 3.0.
                    picture.setBoundsWithoutUpdate(left, top, left + width, top + height);

                    // Round the EMU extent before narrowing it
                    short shortWidth = Bits.toShort((int) (width * 914400.0 < 0.0 ? width * 914400.0 - 0.5 : width * 914400.0 + 0.5));
                    short shortHeight = Bits.toShort((int) (height * 914400.0 < 0.0 ? height * 914400.0 - 0.5 : height * 914400.0 + 0.5));
                    picture.image.width = shortWidth;
                    picture.image.height = shortHeight;
                }
            }
            adapter.element = savedElement;
        } else {
            // The first value from readPosition becomes x and the second becomes y. Both it and
            // the size are divided by 914400, so on this path they are read as EMUs.
            IntHolder height = new IntHolder();
            IntHolder top = new IntHolder();
            IntHolder heightSize = new IntHolder();
            IntHolder widthSize = new IntHolder();
            adapter.readPosition(top, height);
            adapter.readSize(widthSize, heightSize);

            double y = height.value / 914400.0;
            double x = top.value / 914400.0;
            double bottom = y + heightSize.value / 914400.0;
            picture.setBoundsWithoutUpdate(x, y, x + widthSize.value / 914400.0, bottom);

            short originalWidth;
            // An original-size attribute that reads as -1 falls back to the adapter's size,
            // narrowed to short. Any other value is cast to short directly.
            if ((originalWidth = (short) objectNode.getIntAttribute("w:dxaOrig")) == -1) {
                originalWidth = Bits.toShort(widthSize.value);
            }
            short originalHeight;
            if ((originalHeight = (short) objectNode.getIntAttribute("w:dyaOrig")) == -1) {
                originalHeight = Bits.toShort(heightSize.value);
            }
            picture.image.width = originalWidth;
            picture.image.height = originalHeight;
        }
    }

    /**
     * Copies placement from the adapter onto the floating object: offsets, alignment and the
     * frames they are relative to, then width and height with their type and frame, then wrapping.
     * Alignments and frames start as invalid and the size types as absolute, so values the adapter
     * does not set keep those defaults.
     */
    private static void applyPositioning(FloatingObject floating, ShapeAdapter adapter) {
        DoubleHolder horizontalOffset = new DoubleHolder(0.0);
        DoubleHolder verticalOffset = new DoubleHolder(0.0);
        AlignmentProperty horizontalAlign = new AlignmentProperty(HorizontalAlignment._dha_invalid);
        ValueProperty verticalAlign = new ValueProperty(VerticalAlignment2._dva_invalid);
        RotationProperty horizontalRelative = new RotationProperty(HorizontalRelativeTo._dhrt_invalid);
        VerticalRotationProperty verticalRelative = new VerticalRotationProperty(VerticalRelativeTo._dvrt_invalid);
        adapter.applyFillEffects(horizontalOffset, verticalOffset, horizontalAlign, verticalAlign, horizontalRelative, verticalRelative);
        floating.hPosition = horizontalOffset.value;
        floating.vPosition = verticalOffset.value;
        floating.hRelativeFrom = horizontalAlign.alignment;
        floating.vRelativeFrom = verticalAlign.value;
        floating.hRelativeTo = horizontalRelative.rotation;
        floating.vRelativeTo = verticalRelative.rotation;

        DoubleHolder width = new DoubleHolder(0.0);
        DoubleHolder height = new DoubleHolder(0.0);
        WrapProperty widthType = new WrapProperty(WidthUnitType._dwt_absolute);
        AnchorProperty heightType = new AnchorProperty(HeightType._dht_absolute);
        RotationProperty widthRelative = new RotationProperty(HorizontalRelativeTo._dhrt_invalid);
        VerticalRotationProperty heightRelative = new VerticalRotationProperty(VerticalRelativeTo._dvrt_invalid);
        adapter.applyLineEffects(width, height, widthType, heightType, widthRelative, heightRelative);
        floating.hWrapDistance = width.value;
        floating.vWrapDistance = height.value;
        floating.hPosType = widthType.wrap;
        floating.vPosType = heightType.anchor;
        floating.hWrapRelativeTo = widthRelative.rotation;
        floating.vWrapRelativeTo = heightRelative.rotation;

        WrapTypeProperty wrapType = new WrapTypeProperty(WrapType2._wt_none);
        BorderSidesProperty wrapText = new BorderSidesProperty(WrapSide._dwtt_none);
        BoolFlag flag = new BoolFlag(false);
        readWrapSettings(adapter, wrapType, wrapText, flag);
        floating.wrapType = wrapType.wrapType;
        // Only the wrap type and the boolean flag are copied. The flag read by readWrapSettings goes
        // into layoutInCell.
        floating.layoutInCell = flag.value;
    }

    /**
     * Creates an inline record in the paragraph for the drawing's shape child, or returns null
     * when the drawing has none. Shape types are registered first so that typeName lookups through
     * context.textBuffer can see them.
     */
    private static ChartRecord createInlineShape(ParagraphNode paragraph, Run2 run, LayoutContext context) {
        ChartRecord record = null;
        ShapeAdapter adapter = run.drawing;
        registerShapeTypes(adapter.element, context);
        XmlNode shapeNode = adapter.findShapeChild();
        if (shapeNode != null) {
            TextBuffer3 typeName = null;

            ShapeType2 shapeType = ShapeType2.st_unknown;
            // A group always becomes st_objectgroup. Otherwise a type attribute is mapped to a
            // preset shape, and a missing one gives st_complex_shape.
            if (adapter.isGroup()) {
                shapeType = ShapeType2.st_objectgroup;
            } else {
                typeName = adapter.findAttribute(context.textBuffer);
                if (typeName != null) {
                    shapeType = ChartPartConverter.getPresetShape(typeName);
                } else {
                    shapeType = ShapeType2.st_complex_shape;
                }
            }

            // applyExtent runs right after creation, so the record's size is set before the host's
            // bounds are computed from the twip position and size.
            record = paragraph.addShape(shapeType, typeName, Integer.MAX_VALUE);
            applyExtent(adapter, record);

            ShapeNode3 host = record.controller.target;

            // Position and size in twips
            IntHolder left = new IntHolder(0);
            IntHolder top = new IntHolder(0);
            adapter.readPosition(left, top);
            IntHolder width = new IntHolder(0);
            IntHolder height = new IntHolder(0);
            adapter.readSize(width, height);
            short shortLeft = Bits.toShort(left.value);
            short shortTop = Bits.toShort(top.value);
            short shortWidth = Bits.toShort(width.value);
            short shortHeight = Bits.toShort(height.value);
            double x1 = shortLeft / 1440.0;
            double y1 = shortTop / 1440.0;
            // The right and bottom edges are summed in short before the division. For example,
            // left 1440 with width 2880 gives x1 = 1.0 and x2 = 3.0.
            double x2 = (short) (shortLeft + shortWidth) / 1440.0;
            double y2 = (short) (shortTop + shortHeight) / 1440.0;
            // A group receives only its raw offset here, and its extent comes from
            // applyGroupCoordSpace. Any other host receives all four edges.
            if (host instanceof GroupShape) {
                GroupShape group = (GroupShape) host;
                group.setOffsetRaw(x1, y1);
                applyGroupCoordSpace(adapter, group);
            } else {
                host.setBoundsWithoutUpdate(x1, y1, x2, y2);
            }

            applyContent(host, run, context);
        }

        return record;
    }

    /**
     * Builds a floating node whose content comes from convertImage. It assigns node.textInfo
     * only after the content is attached, and it sets no z-order.
     */
    private static void buildContentShape(ShapeNode2 node, Run2 run, LayoutContext context) {
        FloatingObject floating = new FloatingObject(node);
        applyPositioning(floating, run.drawing);

        ShapeBase2 content = convertImage(floating, run, context);
        floating.setContent(content);
        if (content != null) {
            content.release();
        }

        node.textInfo = floating;
    }

    /**
     * Same as the content-shape path, but the content comes from convertAnchoredShape. The z-order
     * is applied last, because applyZOrder reads the content back through node.textInfo.
     */
    private static void buildAnchoredShape(ShapeNode2 node, Run2 run, LayoutContext context) {
        FloatingObject floating = new FloatingObject(node);
        ShapeAdapter adapter = run.drawing;
        applyPositioning(floating, adapter);

        CompositeNode content = convertAnchoredShape(floating, run, context);
        floating.setContent(content);
        if (content != null) {
            content.release();
        }

        node.textInfo = floating;
        applyZOrder(adapter, node);
    }

    /**
     * Creates a floating node for the drawing's shape child, or returns null when there is none.
     * The node is taken from paragraph.addTab and given a FloatingObject with placement applied
     * before any content is created.
     */
    private static ShapeNode2 createFloatingShape(ParagraphNode paragraph, Run2 run, LayoutContext context) {
        ShapeNode2 node = null;

        ShapeAdapter adapter = run.drawing;
        registerShapeTypes(adapter.element, context);
        XmlNode shapeNode = adapter.findShapeChild();
        if (shapeNode != null) {
            node = paragraph.addTab();
            node.textInfo = new FloatingObject(node);
            applyPositioning(node.textInfo, adapter);

            ShapeNode3 shape;
            if (adapter.isGroup()) {
                shape = new GroupShape(node.textInfo, false);
            } else {
                TextBuffer3 typeName = adapter.findAttribute(context.textBuffer);
                ShapeType2 shapeType = typeName == null ? ShapeType2.st_complex_shape : ChartPartConverter.getPresetShape(typeName);
                shape = ShapeNode3.createShape(shapeType, typeName, node.textInfo);
            }

            if (shape != null) {
                node.textInfo.setContent(shape);

                // Fill defaults go in before applyShapeGeometry, so properties read from the
                // shape override them.
                if (shape instanceof ConnectorShape) {
                    applyFillDefaults((ConnectorShape) shape);
                }
                applyShapeGeometry(shape, adapter, context);
                applyZOrder(adapter, node);
                applyContent(shape, run, context);
                // For connector-style shapes, the watermark text is centred and the theme style
                // references are applied after the style from applyContent.
                if (shape instanceof ConnectorShape) {
                    centerWatermarkText((ConnectorShape) shape);
                    applyShapeContent((ConnectorShape) shape, adapter, context);
                }

                if (shape != null) {
                    shape.release();
                }
            }
        }

        return node;
    }

    /**
     * Passes the id of a DrawingML drawing's wp:docPr to ensureShapeId on the Word document, so
     * that a shape added later takes an id of its own. Other drawings, and ids of zero or less,
     * change nothing.
     */
    private static void registerDrawingId(ShapeAdapter drawing, LayoutContext context) {
        XmlNode frame = drawing.getAnchorElement();
        if (frame == null && drawing.element.equalsString("w:drawing")) {
            frame = drawing.element.findChild("wp:inline", 0);
        }
        XmlNode docPr = frame != null ? frame.findChild("wp:docPr", 0) : null;
        TextBuffer3 id = docPr != null ? docPr.getAttribute("id") : null;
        if (id != null) {
            int shapeId;
            if ((shapeId = id.toInt()) > 0) {
                context.wordDocument.ensureShapeId(shapeId);
            }
            id.release();
        }
    }

    /**
     * Scans the direct children for `v:shapetype`, adds each one to context.textBuffer, and
     * extracts the number from ids that start with a `_x0000_t` prefix. A positive number is
     * passed to ensureShapeId on the Word document. Other ids, and numbers of zero or less, change
     * nothing beyond the list entry.
     */
    private static void registerShapeTypes(XmlNode node, LayoutContext context) {
        ObjectList children;
        int count = CurrencySymbols.sizeOrZero((NodeArray) (children = node.children));
        for (int index = 0; index < count; index++) {
            XmlNode child = (XmlNode) CurrencySymbols.itemAt(children, index);
            if (child.equalsString("v:shapetype")) {
                CurrencySymbols.addItem(context.textBuffer, child, true);
                TextBuffer3 id = child.getAttribute("id");
                TextBuffer3 number = null;
                // The longer `_x0000_t_` prefix is tested first, because `_x0000_t` is also its
                // prefix. The offsets 9 and 8 match the two prefix lengths.
                if (0 == CurrencySymbols.indexOfMatch(id, new TextBuffer3("_x0000_t_"))) {
                    number = CurrencySymbols.getSubstringFromEnd(id, 9);
                } else if (0 == CurrencySymbols.indexOfMatch(id, new TextBuffer3("_x0000_t"))) {
                    number = CurrencySymbols.getSubstringFromEnd(id, 8);
                }
                if (number != null) {
                    int shapeId;
                    if ((shapeId = number.toInt()) > 0) {
                        context.wordDocument.ensureShapeId(shapeId);
                    }
                    if (number != null) {
                        number.release();
                    }
                }
                if (id != null) {
                    id.release();
                }
            }
        }
    }

    /**
     * Reads the stacking order and the behind-text flag. A `w:drawing` takes them from the
     * anchor's relativeHeight and behindDoc. A VML shape takes them from the z-index in its style
     * attribute. The result is written to both the content shape and the node. An inline drawing
     * without an anchor keeps z-index 0.
     */
    private static void applyZOrder(ShapeAdapter adapter, ShapeNode2 node) {
        if (adapter.element != null) {
            int zIndex = 0;
            int behind = 0;

            ObjectHolder4 holder = new ObjectHolder4();

            // adapter.element is saved here and restored at the end, so the anchor and style
            // lookups leave the adapter pointing where it started.
            XmlNode savedElement = Bits.elementOf(adapter);
            if (adapter.element.equalsString("w:drawing")) {
                XmlNode anchor = adapter.getAnchorElement();
                if (anchor != null) {
                    XmlNode anchorAgain = adapter.getAnchorElement();
                    if (anchorAgain != null) {
                        anchorAgain.readAttribute("behindDoc", holder);
                        TextBuffer3 behindDoc = holder.takeText();
                        // Any non-zero behindDoc marks the shape as behind the text.
                        behind = behindDoc.toInt() != 0 ? 1 : 0;
                        if (behindDoc != null) {
                            behindDoc.release();
                        }

                        anchorAgain.readAttribute("relativeHeight", holder);
                        TextBuffer3 relativeHeight = holder.takeText();
                        zIndex = relativeHeight.toInt();
                        if (relativeHeight != null) {
                            relativeHeight.release();
                        }
                    }
                }
            } else {
                XmlNode styleNode = Bits.styleElementOf(adapter);
                if (styleNode != null) {
                    styleNode.readAttribute("style", holder);
                    TextBuffer3 style = holder.takeText();
                    if (style != null) {
                        TextBuffer3 zIndexText;
                        // A z-index of "auto" or no z-index leaves 0. A negative VML z-index means
                        // behind the text and is shifted by Integer.MAX_VALUE, for example -5
                        // becomes 2147483642, which keeps the stored order non-negative.
                        if ((zIndexText = Bits.findStyleProperty(new TextBuffer3("z-index"), style)) != null
                                && !CurrencySymbols.isSameTextAsString(zIndexText, "auto")) {
                            zIndex = zIndexText.toInt();
                            if (zIndex < 0) {
                                behind = 1;
                                zIndex += Integer.MAX_VALUE;
                            }
                        }
                        if (zIndexText != null) {
                            zIndexText.release();
                        }
                        if (style != null) {
                            style.release();
                        }
                    }
                }
            }

            FloatingObject floating = node.textInfo;
            ShapeNode3 content = floating.getContent();
            content.index = zIndex;
            node.zOrder = zIndex;

            // A shape behind the text has its content marked hidden, and the floating object's
            // layoutInCell flag is set.
            if (behind != 0) {
                content.hidden = true;
                floating.layoutInCell = true;
            }

            holder.release();

            adapter.element = savedElement;
        }
    }

    /**
     * For straight connectors only, it adds a path from the "from" point to the "to" point. Each
     * point is a comma pair of lengths, and a missing pair or coordinate counts as 0.
     */
    private static void applyConnectorPoints(ShapeAdapter adapter, ConnectorShape2 connector) {
        XmlNode styleNode;
        if (adapter.element != null && (styleNode = Bits.styleElementOf(adapter)) != null) {
            if (ConnectorType._ct_straight == connector.connectorType) {
                Path2 path = connector.newChildList();

                double fromX = 0.0;
                double fromY = 0.0;
                double toX = 0.0;
                double toY = 0.0;

                TextBuffer3 from = styleNode.getAttribute("from");
                ObjectList parts = CurrencySymbols.newEmptyList();
                if (from != null) {
                    CurrencySymbols.splitIntoList(from, ',', parts);
                    TextBuffer3 first = (TextBuffer3) CurrencySymbols.itemAt(parts, 0);
                    TextBuffer3 second = (TextBuffer3) CurrencySymbols.itemAt(parts, 1);
                    fromX = (first != null) ? ChartPartConverter.parseLength(first) : 0.0;
                    fromY = (second != null) ? ChartPartConverter.parseLength(second) : 0.0;
                    if (first != null) {
                        first.release();
                    }
                    if (second != null) {
                        second.release();
                    }
                    if (from != null) {
                        from.release();
                    }
                    parts.clearAll();
                }
                TextBuffer3 to;
                if ((to = styleNode.getAttribute("to")) != null) {
                    CurrencySymbols.splitIntoList(to, ',', parts);
                    TextBuffer3 first = (TextBuffer3) CurrencySymbols.itemAt(parts, 0);
                    TextBuffer3 second = (TextBuffer3) CurrencySymbols.itemAt(parts, 1);
                    toX = (first != null) ? ChartPartConverter.parseLength(first) : 0.0;
                    toY = (second != null) ? ChartPartConverter.parseLength(second) : 0.0;
                    if (to != null) {
                        to.release();
                    }
                }

                // Points to inches
                double x1 = fromX / 72.0;
                double y1 = fromY / 72.0;
                double x2 = toX / 72.0;
                double y2 = toY / 72.0;

                double width = connector.getWidth();
                double height = connector.getHeight();
                // A connector with no size yet gets bounds spanning its two points, shifted by the
                // parent group's offset when its parent is a GroupShape. Its size is then read
                // again.
                if (0.0 == width && 0.0 == height) {
                    double offsetX = 0.0;
                    double offsetY = 0.0;

                    RefCountedObject parent;
                    if ((parent = connector.parent) instanceof GroupShape) {
                        GroupShape group = (GroupShape) parent;
                        Offset offset = group.ensureOffset();
                        offsetX = offset.offsetX;
                        offsetY = offset.offsetY;
                    }

                    connector.setBoundsWithoutUpdate(x1 + offsetX, y1 + offsetY, x2 + offsetX, y2 + offsetY);

                    width = connector.getWidth();
                    height = connector.getHeight();
                }

                // Path coordinates are fractions of the shape's size, and a zero dimension gives
                // 0. For example, from 0,0 to 144,72 points gives 2 by 1 inches, so the line goes
                // from (0,0) to (1,1).
                path.moveTo((0.0 < width ? (x1 / width) : 0.0),
                            (0.0 < height ? (y1 / height) : 0.0));
                path.lineTo((0.0 < width ? (x2 / width) : 0.0),
                            (0.0 < height ? (y2 / height) : 0.0));

                CurrencySymbols.releaseAll(parts);
                if (parts != null) {
                    parts.release();
                }
            }
        }
    }

    /**
     * Applies the VML or DrawingML shape style to the shape, using the section that is current in
     * the run's part.
     */
    private static void applyContent(ShapeNode3 shape, Run2 run, LayoutContext context) {
        SectionContext section = run.part.createLayout();
        applyShapeFormat(shape, run.drawing, section, context);
    }

	/*
	 * Converts VML and DrawingML shape XML into shape objects. It sets geometry (bounds, rotation,
	 * flip, group coordinate space) and format (line, fill, arrows, connector and corner adjustments),
	 * and turns VML path text into path segments. importShape is the per-shape entry point: it runs
	 * applyShapeGeometry and then applyShapeFormat, and for groups applyShapeFormat recurses through
	 * importGroupChildren back into importShape. The ShapeAdapter is the shared cursor: its node field
	 * is saved and restored around DrawingML lookups, and its shapeIndex keeps counting across nested
	 * groups. EMU, twip and point values are all converted to inches, and reference-counted strings
	 * and lists are released once read.
	 */
	/*
	 * Holds only static helpers; shape type parsing and point conversion come from ChartPartConverter.
	 */
  /**
   * Splits a comma-separated inset list and applies the items in order as left, top, right and
   * bottom, giving the same inch value to both the body properties and the text box. Items past
   * the fourth are ignored, missing items leave that side unchanged, and a null list does nothing.
   * For example, if toPoints reads the first item as 7.2, the left inset becomes 0.1 inch.
   */
  private static void applyTextInsets(TextBodyProperties bodyProperties, LayoutNode3 textBox, TextBuffer3 insets) {
    if (insets != null) {
      ObjectList parts = CurrencySymbols.newList();
      CurrencySymbols.split(insets, ',', parts);
      int count = CurrencySymbols.size((NodeArray) parts);
      for (int index = 0; index < count; index++) {
        TextBuffer3 part = (TextBuffer3) CurrencySymbols.get(parts, index);
        // points to inches
        double inches = ChartPartConverter.toPoints(part) / 72.0;
        switch (index) {
          case 0:
            {
              bodyProperties.setLeftInset(inches);
              textBox.insetLeft = inches;
              break;
            }
          case 1:
            {
              bodyProperties.setTopInset(inches);
              textBox.insetTop = inches;
              break;
            }
          case 2:
            {
              bodyProperties.setRightInset(inches);
              textBox.insetRight = inches;
              break;
            }
          case 3:
            {
              bodyProperties.setBottomInset(inches);
              textBox.insetBottom = inches;
              break;
            }
        }
      }
      // The list is emptied and then released, because it was allocated here and is owned by this
      // method.
      CurrencySymbols.clear(parts);
      if (parts != null) {
        parts.release();
      }
    }
  }

  /**
   * Sets the watermark type from substring matches in the node's id attribute, and always
   * overwrites the shape's previous type. The image marker is tested first, so an id containing
   * both markers counts as an image. A missing or empty id, or one with neither marker, gives
   * _watermark_none.
   */
  private static void applyWatermarkType(XmlNode node, ShapeNode3 shape) {
    WatermarkType watermarkType = WatermarkType._watermark_none;
    TextBuffer3 id;
    if (CurrencySymbols.isEmpty(id = node.getAttribute("id"))) {
      // skip processing
    } else if (CurrencySymbols.indexOf(id, "WordPictureWatermark") != -1) {
      watermarkType = WatermarkType._watermark_image;
    } else if (CurrencySymbols.indexOf(id, "PowerPlusWaterMarkObject") != -1) {
      watermarkType = WatermarkType._watermark_text;
    }
    // The id string came from getAttr and is released here on every path, including the empty-id
    // case.
    if (id != null) {
      id.release();
    }
    shape.setWatermark(watermarkType);
  }

  /**
   * Applies the group's own geometry and then imports each shape child, skipping any other
   * element. A nested group element, matched under the same namespace prefix as this group,
   * becomes a GroupShape. Other children take their type from findAttributeValue, fall back to a complex
   * shape when that returns null, and are forced to an image when they are pictures. Each child
   * gets a fresh adapter that shares the source and state, and shape indices keep counting through
   * nested groups.
   */
  private static void importGroupChildren(GroupShape group, ShapeAdapter adapter, XmlNode groupNode, SectionContext section, LayoutContext context) {
    applyShapeGeometry(group, adapter, context);
    XmlNode parentNode = adapter.element;
    int nextIndex = adapter.shapeIndex + 1;
    TextBuffer3 prefix = groupNode.prefix();
    ObjectList children;
    int childCount = CurrencySymbols.count((NodeArray) (children = groupNode.children));
    for (int childIndex = 0; childIndex < childCount; childIndex++) {
      XmlNode childNode = (XmlNode) CurrencySymbols.get(children, childIndex);
      if (EscherUtil.isShapeElement(childNode)) {
        ShapeNode3 child;
        if (((ShapeProps) childNode).matchesQualified(prefix, "group")) {
          child = new GroupShape(group, false);
        } else {
          TextBuffer3 typeName;
          // typeName is passed on to createShape as well, so it is kept even after isPicture
          // overrides the parsed type.
          ShapeType2 shapeType = (typeName = EscherUtil.findAttributeValue(childNode, context.textBuffer)) == null ? ShapeType2.st_complex_shape : ChartPartConverter.parseShapeType(typeName);
          if (EscherUtil.isPicture(childNode)) {
            shapeType = ShapeType2.st_image;
          }
          child = ShapeNode3.createShape(shapeType, typeName, group);
        }
        // createShape may return null; such a child is dropped and takes no shape index.
        if (child != null) {
          ShapeAdapter childAdapter;
          (childAdapter = new ShapeAdapter(adapter.context, false)).parent = adapter.parent;
          childAdapter.element = parentNode;
          childAdapter.shapeIndex = nextIndex;
          // The child is attached to the group before its properties are imported.
          group.addChild(child);
          // importShape reads from childAdapter.node, so it must point at the child element rather
          // than the parent before that call.
          childAdapter.element = childNode;
          importShape(child, childAdapter, section, context);
          // A nested group advances childAdapter.shapeIndex past its own children, so the next
          // sibling continues after all of them.
          nextIndex = childAdapter.shapeIndex + 1;
          childAdapter.release();
        }
      }
    }
    // Leaves the caller's adapter on the last index used. For example, a group at index 4 with two
    // plain children gives them 5 and 6, and the adapter ends at 6.
    adapter.shapeIndex = nextIndex - 1;
    if (prefix != null) {
      prefix.release();
    }
  }

  /**
   * A VML shape without fill attributes is drawn filled in solid white, so a new shape starts
   * with that fill; the shape's own v:fill or fillcolor replaces it later.
   */
  private static void applyFillDefaults(ConnectorShape shape) {
    FillFormat fill = shape.getOrCreateFill();
    fill.setFillType(FillType2._ft_solid);
    fill.setColor(0xFFFFFFFF);
  }

  /**
   * The switch map turns the shape type into a case number. The three types that map to cases 1–3
   * keep their line settings untouched. Every other shape gets a visible default line from
   * setFill(255, 1.0, solid) unless it is a watermark, in which case the line is hidden.
   * applyShapeFormat may later override either choice from the stroke data.
   */
  private static void applyDefaultLine(ConnectorShape shape) {
    switch (ShapeSwitchMap.$SwitchMap$app$sheet$ShapeType2[ShapeNode3.getShapeType(shape).ordinal()]) {
      case 1:
      case 2:
      case 3:
        {
          break;
        }
      default:
        {
          if (shape.getWatermark() == WatermarkType._watermark_none) {
            shape.setLineVisible(true);
            shape.setLineProps2(255, 1.0, LineStyle3._ls_solid);
          } else {
            shape.setLineVisible(false);
          }
        }
    }
  }

  /**
   * Only text watermarks are changed. Their first paragraph is centered and word wrap is turned
   * off; word wrap is turned off even when setHidden returns no text box.
   */
  private static void centerWatermarkText(ConnectorShape shape) {
    if (shape.getWatermark() == WatermarkType._watermark_text) {
      LayoutNode3 textBox;
      if ((textBox = shape.setHidden(false)) != null) {
        BulletParagraph content = textBox.content;
        ParagraphNode paragraph = (ParagraphNode) content.getBlock(0).childAt(0);
        ParagraphProperties4 paragraphProperties;
        (paragraphProperties = paragraph.getListInfo()).setAlignment(TextAlignment2._ta_center);
      }
      if (textBox != null) {
        textBox.release();
      }
      TextBodyProperties bodyProperties;
      (bodyProperties = shape.tableStyleOrCreate()).setWordWrap(false);
    }
  }

  /**
   * DrawingML child bounds take priority, and the VML coordsize and origin are read only when
   * those are absent. A zero width or height falls back to 1000, so with no coordsize and origin
   * 0,0 the end point becomes 1000 / 914400, about 0.0011 on each axis.
   */
  private static void applyGroupCoordSpace(ShapeAdapter adapter, GroupShape group) {
    if (!applyDrawingChildBounds(group, adapter)) {
      DoubleHolder width = new DoubleHolder(0.0);
      DoubleHolder height = new DoubleHolder(0.0);
      DoubleHolder originX = new DoubleHolder(0.0);
      DoubleHolder originY = new DoubleHolder(0.0);
      adapter.readCoordinates(width, height, originX, originY);
      if (0.0 == width.value) {
        width.value = 1000.0;
      }
      if (0.0 == height.value) {
        height.value = 1000.0;
      }
      double left = originX.value;
      double top = originY.value;
      double right = left + width.value;
      double bottom = top + height.value;
      // 914400 EMUs per inch
      group.setStartPoint(left / 914400.0, top / 914400.0);
      group.setEndPoint(right / 914400.0, bottom / 914400.0);
    }
  }

  /**
   * Geometry is always applied first. Format and content are applied only when the adapter finds a
   * shape child, and content only for ConnectorShape instances.
   */
  private static void importShape(ShapeNode3 shape, ShapeAdapter adapter, SectionContext section, LayoutContext context) {
    applyShapeGeometry(shape, adapter, context);
    XmlNode shapeNode = adapter.findShapeChild();
    if (shapeNode != null) {
      applyShapeFormat(shape, adapter, section, context);
      if (shape instanceof ConnectorShape) {
        applyShapeContent((ConnectorShape) shape, adapter, context);
      }
    }
  }

  /**
   * The shape types under the node are registered before anything else reads it. DrawingML
   * bounds are tried first, and VML bounds are used only if those return false. The watermark type is set last from the
   * same node. Rotation and flip are applied here and again from applyShapeFormat for non-group
   * shapes.
   */
  private static void applyShapeGeometry(ShapeNode3 shape, ShapeAdapter adapter, LayoutContext context) {
    XmlNode shapeNode = adapter.findShapeChild();
    if (shapeNode != null) {
      registerShapeTypes(shapeNode, context);
      if (shape != null) {
        applyRotationAndFlip(adapter, shapeNode, shape);
        if (!applyDrawingBounds(shape, adapter)) {
          applyVmlBounds(shape, adapter);
        }
        if (shape instanceof GroupShape) {
          applyGroupCoordSpace(adapter, (GroupShape) shape);
        }
        applyWatermarkType(shapeNode, shape);
      }
    }
  }

  /**
   * Applies bounds only to a w:drawing node, using the inline placement if there is one and the
   * anchor otherwise. The a:off and a:ext values are in EMU. setSizeRaw receives the right and
   * bottom corner, not the width: off x 914400 with cx 1828800 gives left 1 and a right edge of 3
   * inches. Returns true only when a:xfrm exists; a missing a:off or a:ext leaves those values at
   * zero.
   */
  private static boolean applyDrawingBounds(ShapeNode3 shape, ShapeAdapter adapter) {
    boolean applied = false;
    XmlNode savedNode = EscherUtil.saveCurrentNode(adapter);
    if (((ShapeProps) adapter.element).equalsString("w:drawing")) {
      XmlNode placement;
      if ((placement = adapter.getInlineElement()) == null) {
        placement = adapter.getAnchorElement();
      }
      if (placement != null) {
        XmlNode shapeProperties = adapter.getShapeProperties();
        XmlNode transform = shapeProperties.findChild("a:xfrm", 0);
        if (transform != null) {
          double left = 0.0;
          double top = 0.0;
          double width = 0.0;
          double height = 0.0;
          XmlNode offset = transform.findChild("a:off", 0);
          XmlNode extent = transform.findChild("a:ext", 0);
          if (offset != null) {
            TextBuffer3 x = offset.getAttribute("x");
            TextBuffer3 y = offset.getAttribute("y");
            left = x.toInt() / 914400.0;
            top = y.toInt() / 914400.0;
            if (x != null) {
              x.release();
            }
            if (y != null) {
              y.release();
            }
          }
          if (extent != null) {
            TextBuffer3 cx = extent.getAttribute("cx");
            TextBuffer3 cy = extent.getAttribute("cy");
            width = cx.toInt() / 914400.0;
            height = cy.toInt() / 914400.0;
            if (cx != null) {
              cx.release();
            }
            if (cy != null) {
              cy.release();
            }
          }
          shape.setOffsetRaw(left, top);
          shape.setSizeRaw(left + width, top + height);
          applied = true;
        }
      }
    }
    // adapter.node is restored on every path, so callers see the same node after this method
    // returns.
    adapter.element = savedNode;
    return applied;
  }

  /**
   * Same lookup as applyDrawingBounds, but it reads a:chOff and a:chExt, which set the group's
   * child coordinate space instead of its position. For example, chOff 0,0 with chExt cx 914400
   * gives a start point of 0,0 and an end point x of 1 inch.
   */
  private static boolean applyDrawingChildBounds(GroupShape group, ShapeAdapter adapter) {
    boolean applied = false;
    XmlNode savedNode = EscherUtil.saveCurrentNode(adapter);
    if (((ShapeProps) adapter.element).equalsString("w:drawing")) {
      XmlNode placement;
      if ((placement = adapter.getInlineElement()) == null) {
        placement = adapter.getAnchorElement();
      }
      if (placement != null) {
        XmlNode shapeProperties = adapter.getShapeProperties();
        XmlNode transform = shapeProperties.findChild("a:xfrm", 0);
        if (transform != null) {
          double left = 0.0;
          double top = 0.0;
          double width = 0.0;
          double height = 0.0;
          XmlNode childOffset = transform.findChild("a:chOff", 0);
          XmlNode childExtent = transform.findChild("a:chExt", 0);
          if (childOffset != null) {
            TextBuffer3 x = childOffset.getAttribute("x");
            TextBuffer3 y = childOffset.getAttribute("y");
            left = x.toInt() / 914400.0;
            top = y.toInt() / 914400.0;
            if (x != null) {
              x.release();
            }
            if (y != null) {
              y.release();
            }
          }
          if (childExtent != null) {
            TextBuffer3 cx = childExtent.getAttribute("cx");
            TextBuffer3 cy = childExtent.getAttribute("cy");
            width = cx.toInt() / 914400.0;
            height = cy.toInt() / 914400.0;
            if (cx != null) {
              cx.release();
            }
            if (cy != null) {
              cy.release();
            }
          }
          group.setStartPoint(left, top);
          group.setEndPoint(left + width, top + height);
          applied = true;
        }
      }
    }
    adapter.element = savedNode;
    return applied;
  }

  /**
   * Offset and extent are read as integers and narrowed to short by toShort. The sums for the
   * right and bottom edges are cast back to short before dividing. For example, left 1440 with
   * width 2880 gives x1 1.0 and x2 3.0 inches. Any shape that is not a ConnectorShape is cast to
   * GroupShape, which gets only its offset here and takes its extent from the coordinate space.
   */
  private static void applyVmlBounds(ShapeNode3 shape, ShapeAdapter adapter) {
    XmlNode shapeNode;
    if ((shape != null) && ((shapeNode = adapter.findShapeChild()) != null)) {
      IntHolder left = new IntHolder(0);
      IntHolder top = new IntHolder(0);
      adapter.readPosition(left, top);
      IntHolder width = new IntHolder(0);
      IntHolder height = new IntHolder(0);
      adapter.readSize(width, height);
      short leftTwips = EscherUtil.toShort(left.value);
      short topTwips = EscherUtil.toShort(top.value);
      short widthTwips = EscherUtil.toShort(width.value);
      short heightTwips = EscherUtil.toShort(height.value);
      // 1440 twips per inch
      double x1 = leftTwips / 1440.0;
      double y1 = topTwips / 1440.0;
      double x2 = (short) (leftTwips + widthTwips) / 1440.0;
      double y2 = (short) (topTwips + heightTwips) / 1440.0;
      if (shape instanceof ConnectorShape) {
        shape.setBoundsWithoutUpdate(x1, y1, x2, y2);
      } else {
        GroupShape group = (GroupShape) shape;
        group.setOffsetRaw(x1, y1);
        applyGroupCoordSpace(adapter, group);
      }
    }
  }

  /**
   * Gives the shape the shadow of its drawing: for DrawingML the a:outerShdw or a:innerShdw of the
   * a:effectLst in its shape properties (distance and blur radius in EMUs, direction in
   * 60000ths of a degree, colour with alpha), for VML an enabled v:shadow (colour, opacity and an
   * offset such as "2pt,2pt"). The shadow style holds the direction in degrees counted the other
   * way round, the distance and blur in points and the transparency. Shapes without a shadow are
   * left as they are.
   */
  private static void applyShapeEffects(ConnectorShape shape, ShapeAdapter adapter, LayoutContext context, SectionContext section) {
    if (adapter.element == null) {
      return;
    }
    if (((ShapeProps) adapter.element).equalsString("w:drawing")) {
      XmlNode shapeProperties = adapter.getShapeProperties();
      XmlNode effects = (shapeProperties == null) ? null : shapeProperties.findChild("a:effectLst", 0);
      XmlNode shadow = (effects == null) ? null : effects.findChild("a:outerShdw", 0);
      boolean outer = (shadow != null);
      if (shadow == null && effects != null) {
        shadow = effects.findChild("a:innerShdw", 0);
      }
      if (shadow != null) {
        int color = 0x000000FF;
        if (CurrencySymbols.sizeOrZero((NodeArray) shadow.children) > 0) {
          RootPart root = new RootPart(section.sectionStyle);
          int value = parseColorNode((XmlNode) CurrencySymbols.itemAtRaw(shadow.children, 0), null, root);
          root.release();
          if (value != -256) {
            color = value;
          }
        }
        StrokeStyle style = shape.textStyleOrCreate();
        style.capStyle = outer ? ShadowStyle._ss_outer : ShadowStyle._ss_inner;
        style.width = -ChartPartConverter.getIntAttribute(shadow, "dir", 0) / 60000.0;
        style.skewY = ChartPartConverter.getIntAttribute(shadow, "dist", 0) / 12700.0;
        style.skewX = ChartPartConverter.getIntAttribute(shadow, "blurRad", 0) / 12700.0;
        style.rotation = 1.0 - (color & 0xFF) / 255.0;
        style.getPaint().value = color | 0xFF;
      }
    } else {
      XmlNode vml = EscherUtil.findVmlElement(adapter);
      XmlNode shadow = (vml == null) ? null : vml.findChild("v:shadow", 0);
      TextBuffer3 on = (shadow == null) ? null : shadow.getAttribute("on");
      if (shadow != null && ChartPartConverter.isTrue(on)) {
        StrokeStyle style = shape.textStyleOrCreate();
        style.capStyle = ShadowStyle._ss_outer;
        TextBuffer3 colorText = shadow.getAttribute("color");
        // VML draws a shadow in gray, offset by 2 points both ways, unless told otherwise.
        style.getPaint().value = ChartPartConverter.parseColor(colorText, 0x808080FF);
        if (colorText != null) {
          colorText.release();
        }
        TextBuffer3 opacity = shadow.getAttribute("opacity");
        style.rotation = (opacity == null) ? 0.0 : 1.0 - parseOpacity(opacity);
        if (opacity != null) {
          opacity.release();
        }
        double offsetX = 2.0;
        double offsetY = 2.0;
        TextBuffer3 offset = shadow.getAttribute("offset");
        if (!CurrencySymbols.isLengthZero(offset)) {
          String[] parts = offset.toString().split(",");
          offsetX = ChartPartConverter.parseLength(new TextBuffer3(parts[0].trim()));
          offsetY = (parts.length > 1) ? ChartPartConverter.parseLength(new TextBuffer3(parts[1].trim())) : 0.0;
        }
        if (offset != null) {
          offset.release();
        }
        style.skewY = Math.sqrt(offsetX * offsetX + offsetY * offsetY);
        style.width = -Math.toDegrees(Math.atan2(offsetY, offsetX));
        style.skewX = 0.0;
      }
      if (on != null) {
        on.release();
      }
    }
  }

  /**
   * A VML fraction: "0.5", "50%" or a fixed-point "32768f" (65536ths), as a value from 0 to 1.
   */
  private static double parseOpacity(TextBuffer3 text) {
    String value = text.toString().trim();
    if (value.endsWith("f")) {
      return text.toInt() / 65536.0;
    }
    if (value.endsWith("%")) {
      return text.toDouble() / 100.0;
    }
    return text.toDouble();
  }

  /**
   * Non-group connector shapes go through the full format path. It applies the default line,
   * rotation, the VML path for path shapes, then fill, opacity and stroke, then connector,
   * rounded-corner and triangle adjustments, and effects last. Everything else is treated as a
   * group and recurses into its children.
   */
  private static void applyShapeFormat(ShapeNode3 shape, ShapeAdapter adapter, SectionContext section, LayoutContext context) {
    if ((shape instanceof ConnectorShape) && !(shape instanceof GroupShape)) {
      XmlNode shapeNode;
      ConnectorShape single = (ConnectorShape) shape;
      applyDefaultLine(single);
      if ((shapeNode = adapter.findShapeChild()) != null) {
        applyRotationAndFlip(adapter, shapeNode, shape);
      }
      // anchorPoint is assigned even when no shape child was found, so it can be null.
      single.anchorPoint = shapeNode;
      if (single instanceof PathShape) {
        applyVmlPath((PathShape) single, adapter);
      }
      applyVmlFill(section, single, adapter, context);
      // Every holder starts at a default value, and a setter is called only when its read method
      // reports a value.
      DoubleHolder opacity = new DoubleHolder(1.0);
      if (adapter.readOpacity(opacity)) {
        single.setFillAlpha(opacity.value);
      }
      IntHolder lineColor = new IntHolder(255);
      DoubleHolder lineWidth = new DoubleHolder(1.0);
      LineStyleHolder lineStyle = new LineStyleHolder(LineStyle3._ls_solid);
      DoubleHolder lineOpacity = new DoubleHolder(1.0);
      TriState stroked;
      // readStroke is tri-state. _false hides the line, and _true applies the read color, width,
      // style and opacity. Any other result keeps the line that applyDefaultLine chose.
      if ((stroked = adapter.readStroke(lineColor, lineWidth, lineStyle, lineOpacity)) != TriState._false) {
        if (stroked == TriState._true) {
          single.setLineVisible(true);
          single.setLineColor(EscherUtil.toStoredColor(lineColor.value));
          single.setX(lineWidth.value);
          single.setLineStyle(lineStyle.value);
          single.setHeight2(lineOpacity.value);
          // For StrokeFillNode shapes, the start arrow values go to its start-arrow head and the
          // end arrow values to its end-arrow head.
          if (single instanceof StrokeFillNode) {
            AutoShapeTypeHolder startArrow = new AutoShapeTypeHolder(ArrowType._as_none);
            DoubleHolder startWidth = new DoubleHolder(0.0);
            DoubleHolder startLength = new DoubleHolder(0.0);
            if (adapter.readStartArrow(startArrow, startLength, startWidth)) {
              ((StrokeFillNode) single).assignStrokeColor(startArrow.value);
              ((StrokeFillNode) single).assignStrokeWidth(startWidth.value);
              ((StrokeFillNode) single).assignStrokeAlpha(startLength.value);
            }
            AutoShapeTypeHolder endArrow = new AutoShapeTypeHolder(ArrowType._as_none);
            DoubleHolder endWidth = new DoubleHolder(0.0);
            DoubleHolder endLength = new DoubleHolder(0.0);
            if (adapter.readEndArrow(endArrow, endLength, endWidth)) {
              ((StrokeFillNode) single).assignFillColor(endArrow.value);
              ((StrokeFillNode) single).assignFillWidth(endWidth.value);
              ((StrokeFillNode) single).assignFillAlpha(endLength.value);
            }
          }
        }
      } else {
        single.setLineVisible(false);
      }
      if (single instanceof ConnectorShape2) {
        applyConnectorPoints(adapter, (ConnectorShape2) single);
        DoubleHolder adjustment = new DoubleHolder(0.0);
        if (adapter.readAdjust(adjustment, context.textBuffer)) {
          // The adjustment is scaled by 21600 and by 4.6296 before it is stored as adjustment 1;
          // for example, 0.5 becomes 0.5 × 21600 × 4.6296 = 49999.68.
          double adjustValue = adjustment.value * 21600.0 * 4.6296;
          ((ConnectorShape2) single).setAdjustment(1, adjustValue);
        }
        // A straight connector with zero curvature is the default; the type and curvature are
        // applied only when readConnectorType returns true.
        ConnectorTypeProperty connectorType = new ConnectorTypeProperty(ConnectorType._ct_straight);
        DoubleHolder curvature = new DoubleHolder(0.0);
        if (readConnectorSettings(adapter, connectorType, curvature)) {
          ((ConnectorShape2) single).onPreview(connectorType.connectorType);
          ((ConnectorShape2) single).onScaleX(curvature.value);
        }
        // Connector arrows are read separately from the StrokeFillNode block and use the
        // connector's own start and end arrow setters.
        AutoShapeTypeHolder startArrow = new AutoShapeTypeHolder(ArrowType._as_none);
        DoubleHolder startWidth = new DoubleHolder(0.0);
        DoubleHolder startLength = new DoubleHolder(0.0);
        if (adapter.readStartArrow(startArrow, startLength, startWidth)) {
          ((ConnectorShape2) single).setStartArrow(startArrow.value);
          ((ConnectorShape2) single).setStartArrowWidth(startWidth.value);
          ((ConnectorShape2) single).setStartArrowLength(startLength.value);
        }
        AutoShapeTypeHolder endArrow = new AutoShapeTypeHolder(ArrowType._as_none);
        DoubleHolder endWidth = new DoubleHolder(0.0);
        DoubleHolder endLength = new DoubleHolder(0.0);
        if (adapter.readEndArrow(endArrow, endLength, endWidth)) {
          ((ConnectorShape2) single).setEndArrow(endArrow.value);
          ((ConnectorShape2) single).setEndArrowWidth(endWidth.value);
          ((ConnectorShape2) single).setEndArrowLength(endLength.value);
        }
      }
      // An arc size is applied only when one is present; the corners are then switched on together
      // with that size.
      if (single instanceof RoundRectShape) {
        DoubleHolder arcSize = new DoubleHolder(0.0);
        if (adapter.readCornerRadius(arcSize)) {
          ((RoundRectShape) single).setRoundedAndSize(true, arcSize.value);
        }
      }
      // A triangle uses the same adjustment reading as connectors, but stores it unscaled as the
      // apex value.
      if (single instanceof TriangleShape) {
        DoubleHolder adjustment = new DoubleHolder(0.0);
        if (adapter.readAdjust(adjustment, context.textBuffer)) {
          ((TriangleShape) single).setApexValue(adjustment.value);
        }
      }
      // A shape that holds text gets a text layout with that text; one whose file gives a text
      // anchor gets an empty one with that anchor, which text typed into it takes; the others
      // keep none.
      if (shapeNode != null && (shapeNode.findChild("wps:txbx", 0) != null || shapeNode.findChild("v:textbox", 0) != null)) {
        convertTextBox(single, adapter, context, section);
      } else if (shapeNode != null && adapter.readTextAnchor(new TextVerticalAnchorHolder(TextVerticalAnchor._tvat_top), new TextAnchorHolder(Fill._etat_top))) {
        LayoutNode3 layout = single.setHidden(true);
        applyTextAnchor(single.tableStyleOrCreate(), layout, adapter);
        layout.release();
      }
      // Effects are applied last, after fill and line are in place.
      applyShapeEffects(single, adapter, context, section);
    } else {
      // This cast requires any shape reaching this branch to be a GroupShape.
      GroupShape group = (GroupShape) shape;
      XmlNode shapeNode = adapter.findShapeChild();
      group.anchorPoint = shapeNode;
      importGroupChildren(group, adapter, shapeNode, section, context);
    }
  }

  /**
   * For w:drawing nodes, reads rot, flipH and flipV from a:xfrm, and treats a rot result of -1 as
   * no rotation. Other nodes read the flip and rotation entries of the VML style attribute. VML
   * flips are only ever set to true, so flags set earlier stay on. Unrecognised flip text is
   * ignored.
   */
  private static void applyRotationAndFlip(ShapeAdapter adapter, XmlNode shapeNode, ShapeNode3 shape) {
    XmlNode savedNode = EscherUtil.saveCurrentNode(adapter);
    if (((ShapeProps) adapter.element).equalsString("w:drawing")) {
      XmlNode placement;
      if ((placement = adapter.getInlineElement()) == null) {
        placement = adapter.getAnchorElement();
      }
      if (placement != null) {
        XmlNode shapeProperties = adapter.getShapeProperties();
        XmlNode transform = shapeProperties.findChild("a:xfrm", 0);
        if (transform != null) {
          // getIntAttr gives -1 when there is no usable value, and that is mapped to 0 on the next
          // line.
          int rotation = transform.getIntAttribute("rot");
          if (-1 == rotation) {
            rotation = 0;
          }
          // rotation is stored in 60000ths of a degree; converted to radians
          shape.storeRotation(1.0 * (rotation / 60000) / 360.0 * 6.28318530717958);
          boolean flipHorizontal = transform.getFlag("flipH", false);
          boolean flipVertical = transform.getFlag("flipV", false);
          shape.setFlipHorizontalRaw(flipHorizontal);
          shape.setFlipVerticalRaw(flipVertical);
        }
      }
    } else {
      TextBuffer3 style;
      if ((style = shapeNode.getAttribute("style")) != null) {
        TextBuffer3 flip;
        if ((flip = EscherUtil.styleValue(new TextBuffer3("flip"), style)) != null) {
          if (CurrencySymbols.equalsText(flip, "x")) {
            shape.setFlipHorizontalRaw(true);
          } else if (CurrencySymbols.equalsText(flip, "y")) {
            shape.setFlipVerticalRaw(true);
          } else if (CurrencySymbols.equalsText(flip, "xy") || CurrencySymbols.equalsText(flip, "yx")) {
            shape.setFlipHorizontalRaw(true);
            shape.setFlipVerticalRaw(true);
          } else if (CurrencySymbols.equalsText(flip, "x y") || CurrencySymbols.equalsText(flip, "y x")) {
            shape.setFlipHorizontalRaw(true);
            shape.setFlipVerticalRaw(true);
          }
          if (flip != null) {
            flip.release();
          }
        }
        TextBuffer3 rotation;
        if ((rotation = EscherUtil.styleValue(new TextBuffer3("rotation"), style)) != null) {
          // A plain value is taken as degrees, so "90" is stored as 90 / 360 × 2π = π/2.
          double degrees = rotation.toDouble();
          // "fd" values are in 60000ths of a degree
          if (CurrencySymbols.find(rotation, new TextBuffer3("fd")) != -1) {
            degrees /= 60000.0;
          }
          shape.storeRotation(degrees * 1.0 / 360.0 * 6.28318530717958);
          if (rotation != null) {
            rotation.release();
          }
        }
        if (style != null) {
          style.release();
        }
      }
    }
    // The saved node is restored in both branches, whether or not the DrawingML lookup matched.
    adapter.element = savedNode;
  }

  /**
   * Uses the node itself when it is a v:shape, and otherwise the first v:shape child. It does
   * nothing unless the node is a shape element. An empty or missing path attribute skips parsing.
   * A zero coordsize falls back to 1000, the same default as in applyGroupCoordSpace.
   */
  private static void applyVmlPath(PathShape shape, ShapeAdapter adapter) {
    if (EscherUtil.isShapeElement(adapter.element)) {
      XmlNode vmlShape;
      if (((ShapeProps) adapter.element).equalsString("v:shape")) {
        vmlShape = adapter.element;
      } else {
        vmlShape = adapter.element.findChild("v:shape", 0);
      }
      if (vmlShape != null) {
        ObjectHolder4 pathHolder = new ObjectHolder4();
        vmlShape.readAttribute("path", pathHolder);
        TextBuffer3 pathText;
        // detach hands the string to this method, which releases it below whether or not it was
        // empty.
        if (!CurrencySymbols.isEmpty(pathText = (TextBuffer3) pathHolder.detach())) {
          DoubleHolder width = new DoubleHolder(0.0);
          DoubleHolder height = new DoubleHolder(0.0);
          DoubleHolder originX = new DoubleHolder(0.0);
          DoubleHolder originY = new DoubleHolder(0.0);
          adapter.readCoordinates(width, height, originX, originY);
          if (0.0 == width.value) {
            width.value = 1000.0;
          }
          if (0.0 == height.value) {
            height.value = 1000.0;
          }
          parseVmlPath(shape, pathText, width.value, height.value, originX.value, originY.value);
          // The coordinate size is applied after parsing, using the same width and height the
          // parser scaled against.
          applyTextboxRect(shape, adapter, width.value, height.value);
        }
        if (pathText != null) {
          pathText.release();
        }
      }
    }
  }

  /**
   * Scans the path text in one pass. Command letters flush the buffered numbers for the previous
   * command and then switch command, while all other characters collect in the buffer. m, l and c
   * are absolute; t, r and v are the relative forms of those same commands. flushPathSegment
   * returns the path to continue with, and currentX and currentY carry the pen position between
   * flushes for relative commands. Always returns true.
   */
  private static boolean parseVmlPath(PathShape shape, TextBuffer3 pathText, double coordWidth, double coordHeight, double originX, double originY) {
    Path2 path;
    path = shape.newChildList();
    int length = CurrencySymbols.lengthOf(pathText);
    PathCommandType command = PathCommandType._ppt_path_point_invalid;
    MutableText buffer = CurrencySymbols.newEmptyBuilder();
    DoubleHolder currentX = new DoubleHolder(0.0);
    DoubleHolder currentY = new DoubleHolder(0.0);
    boolean relative = false;
    boolean afterN = false;
    boolean afterA = false;
    boolean afterW = false;
    boolean afterQ = false;
    for (int index = 0; index < length; index++) {
      char c = CurrencySymbols.charAt(pathText, index);
      // two-letter commands: the second letter is consumed here
      if (afterN) {
        if (c == 'f') {
          path.fillType = ColorTransform.NONE;
        } else if (c == 's') {
          path.closed = false;
        }
        afterN = false;
        continue;
      }
      if (afterA) {
        afterA = false;
        continue;
      }
      if (afterW) {
        afterW = false;
        continue;
      }
      if (afterQ) {
        afterQ = false;
        continue;
      }
      // Example "m0,0l100,0e": the first m flushes an empty buffer with an invalid command. l then
      // flushes "0,0" as a move, and e flushes "100,0" as a line.
      if (c == 'm') {
        path = flushPathSegment(shape, path, command, buffer, currentX, currentY, relative, coordWidth, coordHeight, originX, originY);
        command = PathCommandType._ppt_move_to;
        relative = false;
      } else if (c == 'l') {
        path = flushPathSegment(shape, path, command, buffer, currentX, currentY, relative, coordWidth, coordHeight, originX, originY);
        command = PathCommandType._ppt_line_to;
        relative = false;
      } else if (c == 'c') {
        path = flushPathSegment(shape, path, command, buffer, currentX, currentY, relative, coordWidth, coordHeight, originX, originY);
        command = PathCommandType._ppt_cubic_bez_to;
        relative = false;
      } else if (c == 'x') {
        path = flushPathSegment(shape, path, command, buffer, currentX, currentY, relative, coordWidth, coordHeight, originX, originY);
        command = PathCommandType._ppt_close;
        relative = false;
      } else if (c == 'e') {
        // The result of this flush is discarded and path is set to null; later commands pass that
        // null path to flushPathSegment.
        flushPathSegment(shape, path, command, buffer, currentX, currentY, relative, coordWidth, coordHeight, originX, originY);
        command = PathCommandType._ppt_path_point_invalid;
        relative = false;
        path = null;
      } else if (c == 't') {
        path = flushPathSegment(shape, path, command, buffer, currentX, currentY, relative, coordWidth, coordHeight, originX, originY);
        command = PathCommandType._ppt_move_to;
        relative = true;
      } else if (c == 'r') {
        path = flushPathSegment(shape, path, command, buffer, currentX, currentY, relative, coordWidth, coordHeight, originX, originY);
        command = PathCommandType._ppt_line_to;
        relative = true;
      } else if (c == 'v') {
        path = flushPathSegment(shape, path, command, buffer, currentX, currentY, relative, coordWidth, coordHeight, originX, originY);
        command = PathCommandType._ppt_cubic_bez_to;
        relative = true;
      } else if (c == 'n') {
        // n, a, w and q reset the command to invalid, so numbers that follow them are flushed with
        // no drawing command.
        path = flushPathSegment(shape, path, command, buffer, currentX, currentY, relative, coordWidth, coordHeight, originX, originY);
        command = PathCommandType._ppt_path_point_invalid;
        afterN = true;
      } else if (c == 'a') {
        path = flushPathSegment(shape, path, command, buffer, currentX, currentY, relative, coordWidth, coordHeight, originX, originY);
        command = PathCommandType._ppt_path_point_invalid;
        afterA = true;
      } else if (c == 'w') {
        path = flushPathSegment(shape, path, command, buffer, currentX, currentY, relative, coordWidth, coordHeight, originX, originY);
        command = PathCommandType._ppt_path_point_invalid;
        afterW = true;
      } else if (c == 'q') {
        path = flushPathSegment(shape, path, command, buffer, currentX, currentY, relative, coordWidth, coordHeight, originX, originY);
        command = PathCommandType._ppt_path_point_invalid;
        afterQ = true;
      } else {
        // Digits, signs, commas and spaces build up here until the next command letter or the end
        // of the text.
        CurrencySymbols.appendChar(buffer, c);
      }
    }
    // Trailing numbers after the last command letter are flushed here, and the buffer is released
    // because this method created it.
    flushPathSegment(shape, path, command, buffer, currentX, currentY, relative, coordWidth, coordHeight, originX, originY);
    buffer.release();
    return true;
  }

	/*
	 * Converts drawing and table markup from a word-processing document into the shape, fill and table
	 * objects of the target model. Path data arrives as a mutable text buffer that flushPathSegment
	 * consumes number by number through readNumber, and the current pen position is carried between
	 * calls in shared DoubleHolder objects. VML fill handling runs through applyVmlFill. It first asks
	 * hasNoFillDrawing about a DrawingML noFill, then reads v:fill, v:imagedata and the shape's
	 * fillcolor in that order of precedence, with gradient stops parsed by applyColorStops and
	 * applyColorStop. Table conversion applies the table style before building rows, and each method
	 * releases the attribute strings and temporary objects it obtained.
	 */
	/*
	 * Holds only static helpers, so no instance state is shared between conversions; state travels in
	 * the arguments, such as the DoubleHolder pen position and the ShapeAdapter node.
	 */
	
    /**
     * Appends the drawing commands for one command type to pg and returns it, creating pg through
     * s.newChildList only for the four handled types; any other type returns pg untouched, possibly
     * null. ox and oy hold the absolute current point in source units and are updated after each
     * segment, so later calls can resolve relative coordinates. Output points are mapped by (v -
     * origin)/normalize, so with originX 100 and normalizeX 200 a source x of 300 becomes 1.0.
     */
    private static Path2 flushPathSegment(PathShape s, Path2 pg, PathCommandType ct, MutableText str, DoubleHolder ox, DoubleHolder oy, boolean isRelative, double normalizeX, double normalizeY, double originX, double originY) {
    	DoubleHolder hdNum = new DoubleHolder(0.0);
    	double x1, y1;
        switch (ct) {
            case _ppt_move_to:
            case _ppt_line_to:
            case _ppt_cubic_bez_to:
            case _ppt_close:
            	if (pg == null) {
            		pg = s.newChildList();
            	}
            	break;
            default:
        }
        switch (ct) {
            case _ppt_move_to:
            	// MOVE_TO consumes exactly one coordinate pair and leaves any further numbers in
            	// str; in relative mode with current point (10, 20), the input "5,5" moves to (15,
            	// 25).
            	readNumber(str, hdNum);
            	x1 = hdNum.value;
            	readNumber(str, hdNum);
            	y1 = hdNum.value;
            	if (isRelative) {
            		x1 += ox.value;
            		y1 += oy.value;
            	}
            	pg.moveTo((x1 - originX)/normalizeX, (y1 - originY)/normalizeY);
            	ox.value = x1;
            	oy.value = y1;
            	break;
            case _ppt_line_to:
            	// Keeps reading pairs until the buffer is empty, so one LINE_TO text can hold a
            	// polyline; each point becomes the new current point, so relative offsets chain
            	// from segment to segment.
            	while ( ! CurrencySymbols.isEmpty(str)) {
            		readNumber(str, hdNum);
	            	x1 = hdNum.value;
	            	readNumber(str, hdNum);
	            	y1 = hdNum.value;
	            	if (isRelative) {
	            		x1 += ox.value;
	            		y1 += oy.value;
	            	}
	            	pg.lineTo((x1 - originX)/normalizeX, (y1 - originY)/normalizeY);
	            	ox.value = x1;
	            	oy.value = y1;
            	}
            	break;
            // CLOSE leaves ox and oy unchanged, so a following relative command is still measured
            // from the last drawn point.
            case _ppt_close:
            	pg.close();
            	break;
            case _ppt_cubic_bez_to:
	    		double x2, y2, x3, y3;
	    		// Consumes six numbers per curve; in relative mode both control points and the end
	    		// point are offset from the same starting point, and only the end point (x3, y3)
	    		// becomes the new current point.
	    		while ( ! CurrencySymbols.isEmpty(str)) {
	    			readNumber(str, hdNum);
	            	x1 = hdNum.value;
	            	readNumber(str, hdNum);
	            	y1 = hdNum.value;
	            	readNumber(str, hdNum);
	        		x2 = hdNum.value;
	            	readNumber(str, hdNum);
	            	y2 = hdNum.value;
	            	readNumber(str, hdNum);
	        		x3 = hdNum.value;
	            	readNumber(str, hdNum);
	            	y3 = hdNum.value;
	            	if (isRelative) {
	            		x1 += ox.value;
	            		y1 += oy.value;
	            		x2 += ox.value;
	            		y2 += oy.value;
	            		x3 += ox.value;
	            		y3 += oy.value;
	            	}
	            	pg.cubicTo(
	        			(x3 - originX)/normalizeX, 
	        			(y3 - originY)/normalizeY, 
	        			(x1 - originX)/normalizeX, 
	        			(y1 - originY)/normalizeY, 
	        			(x2 - originX)/normalizeX, 
	        			(y2 - originY)/normalizeY
	        			);
	            	ox.value = x3;
	            	oy.value = y3;
	    		}
            	break;
            default:
        }
        return pg;
    }
    
    /**
     * Parses one comma-terminated integer from the start of str into outNum.value. Digits
     * accumulate in base ten, and a minus sign anywhere in the token negates the result: for
     * "12,-5" it yields 12 and stops with idx at 3, just past the comma. That index, which marks
     * the end of the consumed text, is handed to CurrencySymbols.removeCharAt. The last number needs no
     * trailing comma because the loop also ends at the buffer length.
     */
    private static void readNumber(MutableText str, DoubleHolder outNum) {
    	double num = 0;
    	int idx = 0;
    	int count = CurrencySymbols.lengthOf(str);
    	boolean isNegative = false;
    	for (; idx < count; idx++) {
    		char ch = CurrencySymbols.charAt(str, idx);
    		if (ch == ',') {
    			idx++;
    			break;
    		} else if (ch == '-') {
    			isNegative = true;
    		} else {
    			num *= 10;
    			num += (ch - 48);
    		}
    	}
    	if (isNegative) {
    		num = - num;
    	}
    	CurrencySymbols.removeCharAt(str, idx);
    	outNum.value = num;
    }
    
    /**
     * Reads the VML textboxrect attribute from the v:path under the shape and turns the text
     * rectangle it gives, as fractions of width and height, into the text insets of the shape;
     * the shape node itself is used when it is v:shape, otherwise its first v:shape child. The
     * rectangle is applied only when the attribute splits into exactly four comma-separated
     * values, so "10,20,50,80" with width 100 and height 200 gives 0.1, 0.1, 0.5, 0.4. Non-VML
     * nodes are left alone.
     */
    private static void applyTextboxRect(PathShape s, ShapeAdapter info, double width, double height) {
    	if (EscherUtil.isVmlShape(info.element)) {
    		XmlNode pn_shape = null;
    		if (info.element.equalsString("v:shape")) {
    			pn_shape = info.element;
    		} else {
    			pn_shape = info.element.findChild("v:shape", 0);
    		}
    		if (pn_shape != null) {
		    	XmlNode pn_path = pn_shape.findChild("v:path", 0);
			    if (pn_path != null) {
			    	TextBuffer3 sz_rect;
			    	if ( ! CurrencySymbols.isLengthZero(sz_rect = pn_path.getAttribute("textboxrect"))) {
				    	ObjectList nums = CurrencySymbols.newEmptyList();
				    	CurrencySymbols.splitAtChar(sz_rect, ',', nums);
				    	if (CurrencySymbols.sizeOf(nums) == 4) {
				    		// The fractions become the text insets of the shape, in inches of its size.
				    		TextBodyProperties text = s.tableStyleOrCreate();
				    		text.setLeftInset(((TextBuffer3) CurrencySymbols.itemAt(nums, 0)).toDouble()/width * s.getWidth());
				    		text.setTopInset(((TextBuffer3) CurrencySymbols.itemAt(nums, 1)).toDouble()/height * s.getHeight());
				    		text.setRightInset((1.0 - ((TextBuffer3) CurrencySymbols.itemAt(nums, 2)).toDouble()/width) * s.getWidth());
				    		text.setBottomInset((1.0 - ((TextBuffer3) CurrencySymbols.itemAt(nums, 3)).toDouble()/height) * s.getHeight());
				    		
				    	}
				    	// The split items and the list itself are released whether or not four
				    	// values were found, and sz_rect is released even when it was empty.
				    	CurrencySymbols.releaseAll(nums);
				    	if (nums != null) {
				    		nums.release();
				    	}
			    	}
			    	if (sz_rect != null) {
			    		sz_rect.release();
			    	}
			    	
			    }
    		}
    	}
    }

   
    
    /**
     * Returns true only when the node is a w:drawing whose spPr (or group spPr) exists and has an
     * a:noFill child; in that case the shape's fill type is also set to empty.
     * Whichever branch runs, info.element ends up set to the node that saveCurrentNode returned,
     * and callers read info afterwards with that node.
     */
    private static boolean hasNoFillDrawing(ConnectorShape s, ShapeAdapter info) {
    	boolean ok = false;
    	
    	final XmlNode pn_vnh = EscherUtil.saveCurrentNode(info);
    	
    	// w:drawing
    	if (info.element.equalsString("w:drawing")) {
    		XmlNode pn_sppr = info.getShapeProperties();
    		if (pn_sppr != null) {
    			XmlNode pn_fill = pn_sppr;
    			if ((pn_fill = pn_fill.findChild("a:noFill", 0)) != null) {
					FillFormat format = s.getFill();
					format.setFillType(FillType2._ft_empty);
					ok = true;
    			}
    		}
    	}

    	
    	info.element = pn_vnh;
    	return ok;
    }
    
    /**
     * Sets the shape's fill from VML markup in order of precedence. A DrawingML noFill found by
     * hasNoFillDrawing blocks the v:fill branch, and a recognised v:fill type wins next. Otherwise
     * a v:imagedata child supplies a picture, and only when none of these applied is the shape's
     * fillcolor used as a solid color. The early returns skip absent nodes, w:drawing nodes and
     * shapes without a findable VML shape element.
     */
    private static void applyVmlFill(SectionContext ctx, ConnectorShape s, ShapeAdapter info, LayoutContext layout) {
    	if (info.element == null) {
    		return;
    	}
    	if (info.element.equalsString("w:drawing")) {
    		return;
    	}
    	
    	boolean hasFill = hasNoFillDrawing(s, info);
    	final XmlNode pn_vnh = EscherUtil.findVmlElement(info);
    	if( pn_vnh == null) {
    		return;
    	}
    	
    	final TextBuffer3 sz_fillcolor = pn_vnh.getAttribute("fillcolor");
    	final TextBuffer3 sz_filled = pn_vnh.getAttribute("filled");
		
    	boolean fillChecked = false;
    	{
    		FillFormat af = null;
    		
	    	XmlNode pn_fill = pn_vnh.findChild("v:fill", 0);
	    	
	    	if (! hasFill) {
		    	// The fill object is fetched only when some fill-related markup exists, so af
		    	// stays null for shapes without any. Because a present pn_fill triggers this
		    	// fetch, af is non-null inside the v:fill branch below.
		    	if (sz_fillcolor != null || sz_filled != null || pn_fill != null) {
		    		af = s.getOrCreateFill();
		    	}
		    	
		    	if (pn_fill != null) {
			    	final TextBuffer3 sz_type = pn_fill.getAttribute("type");
			    	final TextBuffer3 sz_color = pn_fill.getAttribute("color");
			    	final TextBuffer3 sz_color2 = pn_fill.getAttribute("color2");
			    	final TextBuffer3 sz_colors = pn_fill.getAttribute("colors");
			    	final TextBuffer3 sz_opacity = pn_fill.getAttribute("opacity");
			    	final TextBuffer3 sz_opacity2 = pn_fill.getAttribute("opacity2");
			    	final TextBuffer3 sz_angle = pn_fill.getAttribute("angle");
			    	final TextBuffer3 sz_focus = pn_fill.getAttribute("focus");
			    	final TextBuffer3 sz_rotate = pn_fill.getAttribute("rotate");
			    	final TextBuffer3 sz_rid = pn_fill.getAttribute("r:id");
			    	final TextBuffer3 sz_focusposition = pn_fill.getAttribute("focusposition");
			    	
			    	// The v:fill color falls back to the shape's fillcolor attribute when v:fill
			    	// has no color of its own.
			    	int clr1 = parseColor(sz_color == null ? sz_fillcolor :  sz_color, -256);
			    	int clr2 = parseColor(sz_color2, -256);
			    	
		    		if (CurrencySymbols.isSameTextAsString(sz_type, "solid")) {
		    			af.setFillType(FillType2._ft_solid);
		    			af.setColor(EscherUtil.toStoredColor(clr1));
		    			fillChecked = true;
		    		} else if (CurrencySymbols.isSameTextAsString(sz_type, "gradient") || CurrencySymbols.isSameTextAsString(sz_type, "gradientRadial")) {
		    			af.setFillType(FillType2._ft_gradient);
		    			GradientFill2 gf = af.gradientFill();
		    			if (CurrencySymbols.isSameTextAsString(sz_type, "gradient")) {
		    				gf.gradientStyle = GradientStyle._gs_linear;
		    				// Without an angle attribute, the default of -180 is negated and used.
		    				// A focus of exactly 1.0 normalizes the negated angle against 90; any
		    				// other or missing focus normalizes it against 270.
		    				double rad = -180.0;
		    				if (sz_angle != null) {
		    					rad = sz_angle.toDouble();
		    				}
		    				double angle;
		    				if (! CurrencySymbols.isLengthZero(sz_focus) && parseNumber(sz_focus) == 1.0) {
		    					angle = EscherUtil.normalizeAngle(-rad, 90.0, false);
		    				} else {
		    					angle = EscherUtil.normalizeAngle(-rad, 270.0, false);
		    				}
		    				gf.setAngle(angle);
		    			} else {// gradientRadial
		    				gf.gradientStyle = GradientStyle._gs_radial;
		    				final XmlNode pn_o_fill = pn_fill.findChild("o:fill", 0);
		    				if (pn_o_fill != null) {
		    					final TextBuffer3 sz_type2 = pn_o_fill.getAttribute("type");
		    					if (CurrencySymbols.isSameTextAsString(sz_type2, "gradientCenter")) {
		    						gf.gradientStyle = GradientStyle._gs_rectanguar;
		    					}
		    					if (sz_type2 != null) {
		    						sz_type2.release();
		    					}
		    				}
		    			}
		    			// Stops at 0 and 1 come from color and color2 first, and any colors list
		    			// adds its own stops after them.
		    			gf.addStop(0.0, clr1);
		    			gf.addStop(1.0, clr2);
		    			if ( ! CurrencySymbols.isLengthZero(sz_colors)) {
		    				applyColorStops(gf, sz_colors);
		    			}
		    			// focusposition picks the tile alignment only from exact corner or centre
		    			// values: "1,1" gives upper-left, "0,1" upper-right, "1,0" lower-left and
		    			// "0.5,0.5" centred. Any other pair, such as "0.3,0.7", keeps the
		    			// lower-right default.
		    			GradientTileAlignment tilealign = GradientTileAlignment._gdt_lower_right;
		    			if (! CurrencySymbols.isLengthZero(sz_focusposition)) {
		    				DoubleHolder x1 = new DoubleHolder(0);
		    				DoubleHolder y1 = new DoubleHolder(0);
		    				parsePair(sz_focusposition, x1, y1);
		    				if (x1.value == 1.0 && y1.value == 1.0) {
		    					tilealign = GradientTileAlignment._gdt_upper_left;
		    				} else if (x1.value == 0 && y1.value == 1.0) {
		    					tilealign = GradientTileAlignment._gdt_upper_right;
		    				} else if (x1.value == 1.0 && y1.value == 0) {
		    					tilealign = GradientTileAlignment._gdt_lower_left;
		    				} else if (x1.value == 0 && y1.value == 0) {
		    					tilealign = GradientTileAlignment._gdt_lower_right;
		    				} else if (x1.value == 0.5 && y1.value == 0.5){
		    					tilealign = GradientTileAlignment._gdt_centered;
		    				}
		    			}
		    			gf.gradientDirection = tilealign;
		    			fillChecked = true;
		    		} else if (CurrencySymbols.isSameTextAsString(sz_type, "pattern")) {
		    			af.setFillType(FillType2._ft_pattern);
		    			ColorPaint pattern = af.patternFill();
		    			pattern.alpha = clr1;
		    			pattern.color = clr2;
		    			// A pattern with an r:id gets its image through loadRelationship, and the
		    			// local Cell is released after being set on the pattern.
		    			if ( ! CurrencySymbols.isLengthZero(sz_rid)) {
		    				Cell imagePaint = new Cell();
		    				loadRelationship(imagePaint, sz_rid, ctx, layout);
		    				pattern.setShader(imagePaint);
		    				imagePaint.release();
		    			}
		    			fillChecked = true;
		    		} else {
		    			// A missing type produces a solid fill only when the shape has a
		    			// fillcolor. A present but unrecognised type leaves fillChecked false, so
		    			// imagedata or the fillcolor fallback can still apply.
		    			if (sz_type == null && sz_fillcolor != null) {
			    			af.setFillType(FillType2._ft_solid);
			    			af.setColor(EscherUtil.toStoredColor(clr1));
			    			fillChecked = true;
			    		}
		    		}
		    		
			    	// Each attribute string read from v:fill is released here, whichever branch
			    	// ran.
			    	if (sz_type != null) {
			    		sz_type.release();
			    	}
			    	if (sz_color != null) {
			    		sz_color.release();
			    	}
			    	if (sz_color2 != null) {
			    		sz_color2.release();
			    	}
			    	if (sz_colors != null) {
			    		sz_colors.release();
			    	}
			    	if (sz_opacity != null) {
			    		sz_opacity.release();
			    	}
			    	if (sz_opacity2 != null) {
			    		sz_opacity2.release();
			    	}
			    	if (sz_angle != null) {
			    		sz_angle.release();
			    	}
			    	if (sz_focus != null) {
			    		sz_focus.release();
			    	}
			    	if (sz_rotate != null) {
			    		sz_rotate.release();
			    	}
			    	if (sz_rid != null) {
			    		sz_rid.release();
			    	}
			    	if (sz_focusposition != null) {
			    		sz_focusposition.release();
			    	}
		    	}
	    	}
	    	
	    	// edit blip fill
	    	if ( ! fillChecked) {
	    		// Imagedata is consulted only when v:fill did not settle the fill. Its presence
	    		// alone sets fillChecked, even with an empty r:id, which stops the fillcolor
	    		// fallback below.
	    		pn_fill = pn_vnh.findChild("v:imagedata", 0);
	    		if (pn_fill != null) {
	    			TextBuffer3 sz_r_id = pn_fill.getAttribute("r:id");
	    			if ( ! CurrencySymbols.isLengthZero(sz_r_id)) {
	    				Cell imagePaint = new Cell();
	    				loadRelationship(imagePaint, sz_r_id, ctx, layout);
	    				if (af == null) {
	    					af = s.getOrCreateFill();
	    				}
	    				af.setImage(imagePaint);
	    				imagePaint.release();
	    				if (sz_r_id != null) {
	    					sz_r_id.release();
	    				}
	    				
	    				TextBuffer3 sz_gain = pn_fill.getAttribute("gain");
	    				TextBuffer3 sz_blacklevel = pn_fill.getAttribute("blacklevel");
	    				// Only this exact gain and blacklevel pair switches on the shape's color
	    				// adjustment with fixed gain and black-level values; any other pair leaves
	    				// the adjustment untouched.
	    				if (CurrencySymbols.isSameTextAsString(sz_gain, "19661f") && CurrencySymbols.isSameTextAsString(sz_blacklevel, "22938f")) {
	    					final ColorAdjustment adj = s.hatchStyleOrCreate();
	    					adj.setEnabled(true);
	        				adj.setContrast(0.83);
	    					adj.setBrightness(-0.84);
	    				}
		    	    	if (sz_gain != null) {
		    	    		sz_gain.release();
		    	    	}
		    	    	if (sz_blacklevel != null) {
		    	    		sz_blacklevel.release();
		    	    	}
	    			}
	    			
	    			fillChecked = true;
	    		}
	    	}
	    	
	    	// Used when nothing else set a fill and no noFill was found: fillcolor is split at the
	    	// first space and only the part before it is parsed, so "#ff0000 extra" is read as
	    	// "#ff0000".
	    	if ( ! hasFill && ! fillChecked && sz_fillcolor != null) {
	    		final ObjectHolder4 before = new ObjectHolder4();
	    		final ObjectHolder4 after = new ObjectHolder4();
	    		CurrencySymbols.splitPair(sz_fillcolor, ' ', before, after);
	    		final MutableText before_color = (MutableText) before.value;
	    		final MutableText after_color = (MutableText) after.value;
	    		
    			int argb = parseColor(before_color, -256);
    			
    			if (before_color != null) {
    				before_color.release();
    			}
    			if (after_color != null) {
    				after_color.release();
    			}
	    		s.setFillColor(argb);
	    	}
			
	    	// The labelled block lets filled="f" skip the white-fill step. Otherwise, a fill
	    	// object that was fetched but left with the empty type gets color -1, for example when
	    	// v:fill had an unrecognised type.
	    	tmp: {
	    		// if this shape has no fill -set fill with white color.
		    	if (CurrencySymbols.isSameTextAsString(sz_filled, "f")) {
		    		break tmp;
		    	}
		    	if (af != null) {
		    		if (af.fillType == FillType2._ft_empty) {
		    			s.setFillColor(-1);
		    		}
		    	}
	    	}
	    	
	    	if (sz_fillcolor != null) {
	    		sz_fillcolor.release();
	    	}
	    	if (sz_filled != null) {
	    		sz_filled.release();
	    	}
	    	
    	}
    }
    
    /**
     * Splits a colors list at every ',' or ';' and passes each piece to applyColorStop, reusing
     * one builder that is cleared between pieces. The final piece is applied after the loop, and
     * an empty piece adds no stop because applyColorStop's loop never runs.
     */
    private static void applyColorStops(GradientFill2 f, TextBuffer3 sz_config) {
    	int size = CurrencySymbols.lengthOf(sz_config);
    	final MutableText builder = CurrencySymbols.newEmptyBuilder();
    	for (int i = 0; i < size; i++) {
    		char ch = CurrencySymbols.charAt(sz_config, i);
    		if (ch == ',' || ch == ';') {
    			applyColorStop(f, builder);
    			CurrencySymbols.clearBuilder(builder);
    		} else {
    			CurrencySymbols.appendChar(builder, ch);
    		}
    	}
    	applyColorStop(f, builder);
    	
    	builder.release();
    }
    
    /**
     * Reads a decimal position up to the first character that is neither a digit nor '.', then
     * treats the trimmed rest of the text as the color and adds one stop. For "0.5 #ff0000" the
     * position is 0.5; for "32768f #ff0000" the 'f' divides 32768 by 65536, also giving 0.5. Text
     * made only of digits and dots adds no stop. After '.', each digit is weighted a tenth of the
     * previous one.
     */
    private static void applyColorStop(GradientFill2 f, TextBuffer3 sz_config) {
    	int size = CurrencySymbols.lengthOf(sz_config);
    	boolean secondpart = false;
    	double mul = 0;
    	double position = 0;
    	for (int i = 0; i < size; i++) {
    		char ch = CurrencySymbols.charAt(sz_config, i);
    		if (Character.isDigit(ch)) {
    			final double m = ch - 48;
    			if (secondpart) {
    				position += m*mul;
    				mul /= 10.0;
    			} else {
    				position *= 10;
    				position += m;
    			}
    		} else if (ch == '.') {
    			secondpart = true;
    			mul = 0.1;
    		} else {
    			// a trailing 'f' marks a 16.16 fixed-point position
    			if (ch == 'f') {
    				position /= 65536.0;
    			}
    			// the color follows the position
    			MutableText color = CurrencySymbols.substringFrom(sz_config, i + 1);
    			CurrencySymbols.trim(color);
    			f.addStop(position, parseColor(color, -256));
    			if (color != null) {
    				color.release();
    			}
    			return;
    		}
    	}
    }
    
    /**
     * Builds the table model in a fixed order. The table is read first so its style's shading can
     * go onto a new text frame, column widths are copied from the grid after grid.ensureColumns, rows
     * are converted in document order, and the node is bound to the table last.
     */
    private static void convertTable(Timeline ctx, WordTable table, LayoutContext layout) {
		// read the table rows and properties
    	table.ensureRows();
    	
    	// The frame takes the table's own <w:tblPr>, which also names the table's style.
    	final TextFrame textframe = new TextFrame(ctx);
    	// A table without <w:tblLook> has the look's defaults, those of a fresh BoolOptions.
    	textframe.setOptions(new BoolOptions());
    	if (table.getProperties().hasProperties())
    		applyTableProperties(table.getProperties(), textframe);
    	// A table without <w:tblStyle> is in the document's default table style.
    	StyleDefinition normal = ((WordDocument) layout.wordDocument).getStyles().tableDefault;
    	if (textframe.getSecondary() == null && normal != null)
    		textframe.setSecondary(findChildByName(layout.document, normal.extraText));
    	ctx.setModel(textframe);
		textframe.release();
    	
    	// set table column width
    	final TableGrid2 grid = table.grid;
    	if (grid != null) {
    		grid.ensureColumns();
    		
    		final int count = grid.getColumnCount();
	    	for (int i = 0; i < count; i++) {
	    		ctx.setEntryValue(i, grid.getColumnWidth(i));
	    	}
    	}
    	
    	
    	int count = table.getRowCount();
    	// process rows
    	for (int i = 0; i < count; i++) {
    		Table2 dc_row = table.getRow(i);
    		TableRow3 row = ctx.newRowNode(Integer.MAX_VALUE);
    		applyTableRows(row, dc_row, layout);
    	}
    	
    	// When the rows produced a column count different from the grid's, the column widths
    	// copied earlier and the grid's column list are released before the table is bound.
    	if (grid != null) {
    		int col1 = grid.getColumnCount();
    		int col2 = ctx.getColumnCount();
    		if (col1 != col2) {
    			CurrencySymbols.releaseAll(ctx.entries);
    			CurrencySymbols.releaseAll(grid.columns);
    		}
    	}
    	
    	ctx.setChild(table);
    }


    /**
     * Layers styling onto one table cell. Default table style rules go onto the cell's frame
     * first, then cell style rules work through a slot table filled from the cell. Next the
     * style's w:trPr is loaded and applied, and the style's w:tcPr is turned into a palette and
     * applied to the cell last, so its settings are written after all others. tsd.extra must be
     * non-null because both property lookups start from it.
     */
    private static void convertTableCell(Slide slide, WordDocument doc, StyleDefinition tsd, ChartFormat cell) {
    	XmlNode pn_rpr;
    	XmlNode pn_cpr;
		// apply default table style rules
    	applyTableShading(tsd, cell.getTextFrame());
    	
    	// apply cell style rules
    	final FrameSlotTable palette = new FrameSlotTable();
    	cell.setFrameSlots(palette);
    	applyTableStyleRules(slide, doc, tsd, palette);
    	
    	// apply style/tr
    	{
	    	pn_rpr = tsd.extra;
	    	if ((pn_rpr = pn_rpr.findChild("w:trPr", 0)) != null) {
		    	TableRowProperties trpr = new TableRowProperties(null);
		    	trpr.properties = pn_rpr;
		    	trpr.ensureLoaded(false);
		    	trpr.buildFormat().release();
		    	trpr.release();
	    	}
    	}
    	
    	// apply style/tc
		pn_cpr = tsd.extra;
		if ((pn_cpr = pn_cpr.findChild("w:tcPr", 0)) != null) {
			CellProperties cpr = new CellProperties(null);
			cpr.properties = pn_cpr;
			cpr.ensureLoaded(false);

			// The cell format takes over the frame format that the properties build.
			FrameFormat tcpal = cpr.buildProperties();
			cell.setFrameFormat(tcpal);

			cpr.release();
		}
    }


    
    /**
     * Only styles that carry table properties touch the text frame; otherwise tf is left
     * unchanged.
     */
    private static void applyTableShading(StyleDefinition tsd, TextFrame tf) {
		TableProperties2 tpr = tsd.getTableProps();
		if (tpr != null) {
			applyTableProperties(tpr, tf);
		}
    }

	/*
	 * Converts parsed Office Open XML table properties, table-style conditional formats, table rows
	 * and cells, and DrawingML text bodies into the application's frame, cell, paragraph and run
	 * objects. Table styles go from applyTableStyleRules through applyConditionalFormat, which reuses
	 * applyTableProperties for each conditional region's table section. Table content goes from
	 * applyTableRows to applyTableCell and then to the inherited applyToContainer. Text bodies go from
	 * applyTextBody to applyParagraphs and then to applyRuns, which resolves each run attribute
	 * through a fixed chain of fallback property nodes. Every namespace and text buffer read here is
	 * released once it has been compared or stored.
	 */
	/**
	 * Copies one table-properties block onto a frame. Absent elements leave the matching frame
	 * setting as it was, except for positioning, which the floating and non-floating branches
	 * below always set in full.
	 */
	private static void applyTableProperties(app.sheet.TableProperties2 tableProps, TextFrame frame)
	{
		XmlNode root=tableProps.properties;
		// The namespace buffer is used for every child lookup in this method and is released only
		// at the very end.
		TextBuffer3 ns=root.prefix();

		app.sheet.TableWidth tableWidth=tableProps.width;
		if (tableWidth!=null)
		{
			frame.setFill(tableWidth.buildMeasure());
		}

		tableWidth=tableProps.cellSpacing;
		if (tableWidth!=null)
		{
			frame.setShadow(tableWidth.buildMeasure());
		}

		// Builds a new BorderSet holding only the margin sides that are present. A margins block
		// with no sides still replaces the frame's borders with an empty set.
		app.sheet.CellMargins margins=tableProps.cellMargins;
		if (margins!=null)
		{
			app.sheet.BorderSet borders=new app.sheet.BorderSet();
			tableWidth=margins.getTop();
			if (tableWidth!=null)
			{
				borders.setTop(tableWidth.buildMeasure());
			}
			tableWidth=margins.getBottom();
			if (tableWidth!=null)
			{
				borders.setBottom(tableWidth.buildMeasure());
			}
			tableWidth=margins.getLeft();
			if (tableWidth!=null)
			{
				borders.setLeft(tableWidth.buildMeasure());
			}
			tableWidth=margins.getRight();
			if (tableWidth!=null)
			{
				borders.setRight(tableWidth.buildMeasure());
			}
			frame.setBorders(borders);
		}

		app.sheet.TableLook look=tableProps.look;
		if (look!=null)
		{
			frame.setOptions(look.toOptions());
		}

		// Row and column band sizes are read from w:val with a fallback of 1, so a band element
		// without a readable value still gives a band size of 1.
		XmlNode bandSize=root.findChild(ns,"tblStyleRowBandSize",0);
		if (bandSize!=null)
		{
			frame.setLineNumber(ChartPartConverter.getIntAttr(bandSize,"w:val",1));
		}
		bandSize=root.findChild(ns,"tblStyleColBandSize",0);
		if (bandSize!=null)
		{
			frame.setColumnNumber(ChartPartConverter.getIntAttr(bandSize,"w:val",1));
		}
		// The style name is always stored as the frame's contents. It is resolved to a ChartFormat
		// only when the frame's owner is a Timeline whose model is a Slide, and it is set as the
		// secondary style only if the lookup finds it. The buffer is released after both uses.
		XmlNode tbl_style=root.findChild(ns,"tblStyle",0);
		if (tbl_style!=null)
		{
			TextBuffer3 ref=tbl_style.getAttribute("w:val");
			frame.setContents(ref);
			RefCountedObject other=frame.child;
			if (other instanceof Timeline)
			{
				DocumentEditor base=((Timeline)other).findRoot();
				if (base instanceof Slide)
				{
					Slide docBase=(Slide)base;
					ChartFormat st=findChildByName(docBase,ref);
					if (st!=null)
					{
						frame.setSecondary(st);
					}
				}
			}
			if (ref!=null)
			{
				ref.release(); ref=null;
			}
		}
		// The layout type is read and released. Nothing from it is stored on the frame.
		XmlNode tbl_layout=root.findChild(ns,"tblLayout",0);
		if (tbl_layout!=null)
		{
			TextBuffer3 type=tbl_layout.getAttribute("w:type");
			if (type!=null)
			{
				type.release();
			}
		}

		//Table Positioning
		XmlNode tbl_pos=root.findChild(ns,"tblpPr",0);
		// The presence of tblpPr alone selects the branch. With no tblpPr the table is laid out
		// inline and every position field gets an explicit default. With tblpPr, every field is
		// taken from its attributes or a fallback.
		frame.setLockAnchor(tbl_pos!=null);
		if (!frame.isLockAnchor())
		{
			//defaults for a table without floating position
			frame.setHorizontalSpacing(0.0);
			frame.setVerticalSpacing(0.0);
			frame.setWidth(0.0);
			frame.setHeight(0.0);
			frame.setVerticalRelativeTo(VertPositionKind._dtp_vert_position_paragraph);
			frame.setVerticalPosition(VerticalPositionOption._dtp_vert_position_none);
			frame.setVerticalOffset(0.0);
			frame.setHorizontalRelativeTo(HorizontalRelativeTo2._dtp_horz_position_column);
			frame.setHorizontalPosition(HorizontalAlignmentOption._dtp_horz_position_left);
			frame.setHorizontalOffset(0.0);

			// Only "right" and "center" change the justification. Any other value, or a jc without
			// val, keeps the left position set just above.
			XmlNode jc=root.findChild(ns,"jc",0);
			if (jc!=null)
			{
				TextBuffer3 val=jc.getAttribute(ns,"val");
				if (CurrencySymbols.isSameTextAsString(val,"right"))
				{
					//Check if the table is pushed over to the right.
					frame.setHorizontalPosition(HorizontalAlignmentOption._dtp_horz_position_right);
				}
				else if (CurrencySymbols.isSameTextAsString(val,"center"))
				{
					//Check if the table is centered
					frame.setHorizontalPosition(HorizontalAlignmentOption._dtp_horz_position_center);
				}
				if (val!=null)
				{
					val.release(); val=null;
				}
			}

			// Indentation is applied only to left-aligned tables, so a tblInd on a centered or
			// right-justified table is ignored.
			if (frame.getHorizontalPosition()==HorizontalAlignmentOption._dtp_horz_position_left)
			{
				XmlNode indentation=root.findChild(ns,"tblInd",0);
				if (indentation!=null)
				{
					int indentation_value=indentation.getIntAttribute(ns,"w");
					if (indentation_value!=-1)
					{
						// The attribute is narrowed to short before dividing by 1440.0, so the
						// usable range is -32768 to 32767. For example, w="720" gives an offset of
						// 0.5, and -1 is treated as no attribute.
						frame.setHorizontalOffset(((short)indentation_value)/1440.0);
					}
				}
			}
		}
		else
		{
			// Unknown or missing tblpXSpec values fall through to the "none" position. Only that
			// value makes the numeric tblpX offset below take effect.
			TextBuffer3 pos_attr=tbl_pos.getAttribute(ns,"tblpXSpec");
			if (CurrencySymbols.isSameTextAsString(pos_attr,"left"))
			{
				frame.setHorizontalPosition(HorizontalAlignmentOption._dtp_horz_position_left);
			}
			else if (CurrencySymbols.isSameTextAsString(pos_attr,"right"))
			{
				frame.setHorizontalPosition(HorizontalAlignmentOption._dtp_horz_position_right);
			}
			else if (CurrencySymbols.isSameTextAsString(pos_attr,"center"))
			{
				frame.setHorizontalPosition(HorizontalAlignmentOption._dtp_horz_position_center);
			}
			else if (CurrencySymbols.isSameTextAsString(pos_attr,"inside"))
			{
				frame.setHorizontalPosition(HorizontalAlignmentOption._dtp_horz_position_inside);
			}
			else if (CurrencySymbols.isSameTextAsString(pos_attr,"outside"))
			{
				frame.setHorizontalPosition(HorizontalAlignmentOption._dtp_horz_position_outside);
			}
			else
			{
				frame.setHorizontalPosition(HorizontalAlignmentOption._dtp_horz_position_none);
			}
			if (pos_attr!=null)
			{
				pos_attr.release(); pos_attr=null;
			}
			// The offset is reset first, so a named position such as "center" always ends with
			// offset 0.0. With "none" and tblpX="1440", the offset becomes 1.0.
			frame.setHorizontalOffset(0.0);
			if (frame.getHorizontalPosition()==HorizontalAlignmentOption._dtp_horz_position_none)
			{
				int offset_attr=tbl_pos.getIntAttribute(ns,"tblpX");
				if (offset_attr!=-1)
				{
					frame.setHorizontalOffset(((short)offset_attr)/1440.0);
				}
			}

			// Only "margin" and "page" are recognised. Any other value, including a missing
			// attribute, anchors horizontally to the column, matching the inline default.
			pos_attr=tbl_pos.getAttribute(ns,"horzAnchor");
			if (CurrencySymbols.isSameTextAsString(pos_attr,"margin"))
			{
				frame.setHorizontalRelativeTo(HorizontalRelativeTo2._dtp_horz_position_margin);
			}
			else if (CurrencySymbols.isSameTextAsString(pos_attr,"page"))
			{
				frame.setHorizontalRelativeTo(HorizontalRelativeTo2._dtp_horz_position_page);
			}
			else //anything else
			{
				frame.setHorizontalRelativeTo(HorizontalRelativeTo2._dtp_horz_position_column);
			}
			if (pos_attr!=null)
			{
				pos_attr.release(); pos_attr=null;
			}

			// The vertical spec mirrors the horizontal one and adds "inline". Anything else
			// selects "none", which is the only case where tblpY is used.
			pos_attr=tbl_pos.getAttribute(ns,"tblpYSpec");
			if (CurrencySymbols.isSameTextAsString(pos_attr,"top"))
			{
				frame.setVerticalPosition(VerticalPositionOption._dtp_vert_position_top);
			}
			else if (CurrencySymbols.isSameTextAsString(pos_attr,"bottom"))
			{
				frame.setVerticalPosition(VerticalPositionOption._dtp_vert_position_bottom);
			}
			else if (CurrencySymbols.isSameTextAsString(pos_attr,"center"))
			{
				frame.setVerticalPosition(VerticalPositionOption._dtp_vert_position_center);
			}
			else if (CurrencySymbols.isSameTextAsString(pos_attr,"inside"))
			{
				frame.setVerticalPosition(VerticalPositionOption._dtp_vert_position_inside);
			}
			else if (CurrencySymbols.isSameTextAsString(pos_attr,"outside"))
			{
				frame.setVerticalPosition(VerticalPositionOption._dtp_vert_position_outside);
			}
			else if (CurrencySymbols.isSameTextAsString(pos_attr,"inline"))
			{
				frame.setVerticalPosition(VerticalPositionOption._dtp_vert_position_inline);
			}
			else //anything else
			{
				frame.setVerticalPosition(VerticalPositionOption._dtp_vert_position_none);
			}
			if (pos_attr!=null)
			{
				pos_attr.release(); pos_attr=null;
			}
			frame.setVerticalOffset(0.0);
			if (frame.getVerticalPosition()==VerticalPositionOption._dtp_vert_position_none)
			{
				int offset_attr=tbl_pos.getIntAttribute(ns,"tblpY");
				if (offset_attr!=-1)
				{
					frame.setVerticalOffset(((short)offset_attr)/1440.0);
				}
			}

			// An unrecognised or missing vertAnchor anchors to the margin here, whereas the inline
			// branch uses paragraph-relative anchoring. "text" maps to the paragraph anchor.
			pos_attr=tbl_pos.getAttribute(ns,"vertAnchor");
			if (CurrencySymbols.isSameTextAsString(pos_attr,"page"))
			{
				frame.setVerticalRelativeTo(VertPositionKind._dtp_vert_position_page);
			}
			else if (CurrencySymbols.isSameTextAsString(pos_attr,"text"))
			{
				frame.setVerticalRelativeTo(VertPositionKind._dtp_vert_position_paragraph);
			}
			else //anything else
			{
				frame.setVerticalRelativeTo(VertPositionKind._dtp_vert_position_margin);
			}
			if (pos_attr!=null)
			{
				pos_attr.release(); pos_attr=null;
			}

			// The four distance-from-text attributes are stored, in this order, as horizontal
			// spacing, vertical spacing, width and height. Each uses the same short-narrowed
			// division by 1440.0 and is skipped when it reads -1.
			int offset_attr=tbl_pos.getIntAttribute(ns,"leftFromText");
			if (offset_attr!=-1)
			{
				frame.setHorizontalSpacing(((short)offset_attr)/1440.0);
			}

			offset_attr=tbl_pos.getIntAttribute(ns,"rightFromText");
			if (offset_attr!=-1)
			{
				frame.setVerticalSpacing(((short)offset_attr)/1440.0);
			}

			offset_attr=tbl_pos.getIntAttribute(ns,"topFromText");
			if (offset_attr!=-1)
			{
				frame.setWidth(((short)offset_attr)/1440.0);
			}

			offset_attr=tbl_pos.getIntAttribute(ns,"bottomFromText");
			if (offset_attr!=-1)
			{
				frame.setHeight(((short)offset_attr)/1440.0);
			}

			// tblOverlap is looked up by reusing the tbl_pos variable. Its value is compared and
			// released, but the frame is not changed.
			tbl_pos=root.findChild(ns,"tblOverlap",0);
			if (tbl_pos!=null)
			{
				TextBuffer3 overlap=tbl_pos.getAttribute(ns,"val");
				CurrencySymbols.isSameTextAsString(overlap,"never");
				if (overlap!=null)
				{
					overlap.release(); overlap=null;
				}
			}
		}

		// tbl_pos is reused once more, now for the tblBorders element. Each side present builds
		// its own side against the shared DualLinkNode, which is attached to the frame only
		// after all six sides have been considered.
		tbl_pos=root.findChild(ns,"tblBorders",0);
		if (tbl_pos!=null)
		{
			DualLinkNode sides=new DualLinkNode();

			XmlNode eTable_border=tbl_pos.findChild(ns,"top",0);
			if (eTable_border!=null)
			{
				// Each border element is wrapped and loaded before Bits.toBorderSide reads it.
				// Both the wrapper and the built side are released right after the side is stored
				// on the chain.
				app.sheet.ShadowProperties border=new app.sheet.ShadowProperties(ns,eTable_border);
				border.load();
				RunProperties4 sd_m=Bits.toBorderSide(sides,border);
				sides.setFirstLink(sd_m);
				sd_m.release(); sd_m=null;
				border.release(); border=null;
			}

			eTable_border=tbl_pos.findChild(ns,"left",0);
			if (eTable_border!=null)
			{
				app.sheet.ShadowProperties border=new app.sheet.ShadowProperties(ns,eTable_border);
				border.load();
				RunProperties4 sd_m=Bits.toBorderSide(sides,border);
				sides.setSecondLink(sd_m);
				sd_m.release(); sd_m=null;
				border.release(); border=null;
			}

			eTable_border=tbl_pos.findChild(ns,"bottom",0);
			if (eTable_border!=null)
			{
				app.sheet.ShadowProperties border=new app.sheet.ShadowProperties(ns,eTable_border);
				border.load();
				RunProperties4 sd_m=Bits.toBorderSide(sides,border);
				sides.setThirdLink(sd_m);
				sd_m.release(); sd_m=null;
				border.release(); border=null;
			}

			eTable_border=tbl_pos.findChild(ns,"right",0);
			if (eTable_border!=null)
			{
				app.sheet.ShadowProperties border=new app.sheet.ShadowProperties(ns,eTable_border);
				border.load();
				RunProperties4 sd_m=Bits.toBorderSide(sides,border);
				sides.setFourthLink(sd_m);
				sd_m.release(); sd_m=null;
				border.release(); border=null;
			}

			// The inner horizontal and vertical borders are stored through setLeft and setRight,
			// which are separate from the four outer links.
			eTable_border=tbl_pos.findChild(ns,"insideH",0);
			if (eTable_border!=null)
			{
				app.sheet.ShadowProperties border=new app.sheet.ShadowProperties(ns,eTable_border);
				border.load();
				RunProperties4 sd_m=Bits.toBorderSide(sides,border);
				sides.setLeft(sd_m);
				sd_m.release(); sd_m=null;
				border.release(); border=null;
			}

			eTable_border=tbl_pos.findChild(ns,"insideV",0);
			if (eTable_border!=null)
			{
				app.sheet.ShadowProperties border=new app.sheet.ShadowProperties(ns,eTable_border);
				border.load();
				RunProperties4 sd_m=Bits.toBorderSide(sides,border);
				sides.setRight(sd_m);
				sd_m.release(); sd_m=null;
				border.release(); border=null;
			}

			frame.setWrapping(sides);
		}

		XmlNode shadingTable;
		// Shading is found by its qualified name "w:shd" instead of through the namespace used for
		// the other children.
		shadingTable=root.findChild("w:shd",0);
		if (shadingTable!=null)
		{
			// The holders start with these fixed defaults. readColorAttrs overwrites only what the
			// shd element provides, and the five final values are packed into a Decoration.
			IntHolder foreground=new IntHolder(-256);
			IntHolder background=new IntHolder(-256);
			BoolFlag transparentForeground=new BoolFlag(true);
			BoolFlag transparentBackground=new BoolFlag(true);
			PatternHolder p=new PatternHolder(FillPattern._dspt_clear);
			ChartPartConverter.readColorAttrs(shadingTable,foreground,background,transparentForeground,transparentBackground,p);
			Decoration o2m;
			o2m=new Decoration(foreground.value,background.value,transparentForeground.value,transparentBackground.value
					,p.pattern);
			frame.setMargins(o2m);
		}

		if (ns!=null)
		{
			ns.release(); ns=null;
		}

	}

	/**
	 * Walks a table style's children and builds one FrameSlot per recognised tblStylePr type. It
	 * stores each slot on the FrameSlotTable through that type's own setter, then fills the slot
	 * from the element's property sections.
	 */
	private static void applyTableStyleRules(Slide doc,WordDocument styles,StyleDefinition tblStyle,FrameSlotTable frmatties)
	{
		XmlNode root=tblStyle.extra;
		TextBuffer3 ns=root.prefix();

		app.sheet.TableConditionalRegion region;
		XmlNode eAltStyle;
		ObjectHolder4 p=new ObjectHolder4();
		// Children that are not tblStylePr, such as the style's own pPr or tblPr, are skipped.
		// This method handles only conditional regions.
		int count=CurrencySymbols.sizeOrZero((NodeArray)root.children);
		for (int index=0; index<count; index+=1)
		{
			eAltStyle=(XmlNode)CurrencySymbols.itemAtRaw(root.children,index);
			if (!eAltStyle.matchesQualified(ns,"tblStylePr"))
			{
				continue;
			}
			app.sheet.FrameSlot format=null;
			// One holder is reused for every child's type attribute, and it is released once after
			// the loop. The text taken from it is released at the end of each iteration.
			eAltStyle.readAttribute(ns,"type",p);
			TextBuffer3 tbl_type=p.takeText();
			if (CurrencySymbols.isSameTextAsString(tbl_type,"band1Horz"))
			{
				region=app.sheet.TableConditionalRegion._dtcf_odd_h_band;
				format=new app.sheet.FrameSlot(region);
				frmatties.setNextSlot(format);
			}
			else if (CurrencySymbols.isSameTextAsString(tbl_type,"band1Vert"))
			{
				region=app.sheet.TableConditionalRegion._dtcf_odd_v_band;
				format=new app.sheet.FrameSlot(region);
				frmatties.setOverflowSlot(format);
			}
			else if (CurrencySymbols.isSameTextAsString(tbl_type,"band2Horz"))
			{
				region=app.sheet.TableConditionalRegion._dtcf_even_h_band;
				format=new app.sheet.FrameSlot(region);
				frmatties.setHeader(format);
			}
			else if (CurrencySymbols.isSameTextAsString(tbl_type,"band2Vert"))
			{
				region=app.sheet.TableConditionalRegion._dtcf_even_v_band;
				format=new app.sheet.FrameSlot(region);
				frmatties.setFooter(format);
			}
			else if (CurrencySymbols.isSameTextAsString(tbl_type,"firstCol"))
			{
				region=app.sheet.TableConditionalRegion._dtcf_first_col;
				format=new app.sheet.FrameSlot(region);
				frmatties.setLeftEdge(format);
			}
			else if (CurrencySymbols.isSameTextAsString(tbl_type,"firstRow"))
			{
				region=app.sheet.TableConditionalRegion._dtcf_first_row;
				format=new app.sheet.FrameSlot(region);
				frmatties.setEndSlot(format);
			}
			else if (CurrencySymbols.isSameTextAsString(tbl_type,"lastCol"))
			{
				region=app.sheet.TableConditionalRegion._dtcf_last_col;
				format=new app.sheet.FrameSlot(region);
				frmatties.setCenterSlot(format);
			}
			else if (CurrencySymbols.isSameTextAsString(tbl_type,"lastRow"))
			{
				region=app.sheet.TableConditionalRegion._dtcf_last_row;
				format=new app.sheet.FrameSlot(region);
				frmatties.setStartSlot(format);
			}
			else if (CurrencySymbols.isSameTextAsString(tbl_type,"neCell"))
			{
				region=app.sheet.TableConditionalRegion._dtcf_first_row_last_col;
				format=new app.sheet.FrameSlot(region);
				frmatties.setBottomEdge(format);
			}
			else if (CurrencySymbols.isSameTextAsString(tbl_type,"nwCell"))
			{
				region=app.sheet.TableConditionalRegion._dtcf_first_row_first_col;
				format=new app.sheet.FrameSlot(region);
				frmatties.setTopEdge(format);
			}
			else if (CurrencySymbols.isSameTextAsString(tbl_type,"seCell"))
			{
				region=app.sheet.TableConditionalRegion._dtcf_last_row_last_col;
				format=new app.sheet.FrameSlot(region);
				frmatties.setPrevSlot(format);
			}
			else if (CurrencySymbols.isSameTextAsString(tbl_type,"swCell"))
			{
				region=app.sheet.TableConditionalRegion._dtcf_last_row_first_col;
				format=new app.sheet.FrameSlot(region);
				frmatties.setRightEdge(format);
			}
			// Types outside the twelve recognised names leave format null, so their properties are
			// never parsed.
			if (format!=null)
			{
				applyConditionalFormat(doc,styles,eAltStyle,format);
			}

			if (tbl_type!=null)
			{
				tbl_type.release(); tbl_type=null;
			}
		}
		p.release(); p=null;

		if (ns!=null)
		{
			ns.release(); ns=null;
		}
	}

	/**
	 * Fills one conditional-region slot from the optional rPr, pPr, tblPr, trPr and tcPr sections.
	 * Each section is parsed independently, so a region may set any subset.
	 */
	private static void applyConditionalFormat(Slide doc,WordDocument styles,XmlNode eAltStyle,FrameSlot tcs)
	{
		XmlNode root;

		root=eAltStyle.findChild("w:rPr",0);
		if (root!=null)
		{
			// Each property wrapper is built with a null argument and then has its node assigned
			// directly, which is why node must be set before parseFrom runs.
			app.sheet.RunProperties3 r_prop=new app.sheet.RunProperties3(null);
			r_prop.properties=root;
			r_prop.ensureLoaded(false);
			app.sheet.CharacterStyle cf=new app.sheet.CharacterStyle(doc);
			applyProperties(r_prop,cf);
			tcs.setAnchor(cf);
			r_prop.release(); r_prop=null;
		}

		root=eAltStyle.findChild("w:pPr",0);
		if (root!=null)
		{
			app.sheet.ParagraphProperties2 p_prop=new app.sheet.ParagraphProperties2(null);
			p_prop.properties=root;
			p_prop.ensureLoaded(false);
			app.sheet.FlaggedNode ef=new app.sheet.FlaggedNode(doc);
			writeParagraph(doc,styles,p_prop,ef);
			tcs.setParagraphFormat(ef);
			p_prop.release(); p_prop=null;
		}

		root=eAltStyle.findChild("w:tblPr",0);
		if (root!=null)
		{
			app.sheet.TableProperties2 t_prop=new app.sheet.TableProperties2(null);
			t_prop.properties=root;
			t_prop.ensureLoaded(false);
			app.sheet.TextFrame tef=new app.sheet.TextFrame(doc);
			// The region's table properties go through the same applyTableProperties as a normal
			// table, onto a fresh TextFrame owned by this document.
			applyTableProperties(t_prop,tef);
			tcs.setFrame(tef);
			t_prop.release(); t_prop=null;
		}

		root=eAltStyle.findChild("w:trPr",0);
		if (root!=null)
		{
			// The row properties are parsed and buildFormat is called, but nothing from them is
			// stored on the slot before the wrapper is released.
			app.sheet.TableRowProperties t_prop=new app.sheet.TableRowProperties(null);
			t_prop.properties=root;
			t_prop.ensureLoaded(false);
			t_prop.buildFormat();
			t_prop.release(); t_prop=null;
		}

		root=eAltStyle.findChild("w:tcPr",0);
		if (root!=null)
		{
			app.sheet.CellProperties c_prop=new app.sheet.CellProperties(null);
			c_prop.properties=root;
			c_prop.ensureLoaded(false);
			tcs.setProperties(c_prop.buildProperties());
			c_prop.release(); c_prop=null;
		}
	}

	/**
	 * Transfers a table's row-level settings and then every row into the writer. Row properties
	 * are fetched only after loadRows, which this order depends on.
	 */
	private static void applyTableRows(TableRow3 info,Table2 table,LayoutContext tr)
	{
		table.loadRows();
		DefaultFormat props=table.getRowProperties();
		info.setRowBorders(props);
		if (props!=null)
		{
			props.release(); props=null;
		}

		boolean flag=false;
		boolean at_least=false;
		double height=0.0;
		// A fixed row height is passed only for the at-least and exact rules. Any other rule, or
		// no row properties at all, passes flag false with height 0.0.
		if (table.rowProperties!=null)
		{
			int height_rule=table.rowProperties.getRowHeightRule();
			if (height_rule==LineRuleKind.AT_LEAST || height_rule==LineRuleKind.EXACT)
			{
				flag=true;
				at_least=height_rule==LineRuleKind.AT_LEAST;
				height=table.rowProperties.getRowHeight();
			}
		}
		info.setRowFlags(flag,height,at_least);

		// Each row of the source table becomes one cell from the writer, created with
		// Integer.MAX_VALUE as its argument and filled by applyTableCell in row order.
		int lack_rows=table.getRowCount();
		new app.sheet.IntHolder(0);
		int i=0;
		while (i<lack_rows)
		{
			app.sheet.TableCell2 ah=table.getRow(i);
			app.sheet.TableCell3 v=info.createCell(java.lang.Integer.MAX_VALUE);
			applyTableCell(v,ah,tr);

			i+=1;
		}

	}

	/**
	 * Copies one source entry's format, grid span, width and vertical-merge state onto a target
	 * cell, then hands its content to applyToContainer.
	 */
	private static void applyTableCell(app.sheet.TableCell3 cell,app.sheet.TableCell2 ah,LayoutContext tr)
	{
		// With no cell properties node or no gridSpan, the span stays 1. A gridSpan whose w:val
		// cannot be read uses the fallback 0 passed below.
		int span=1;

		app.sheet.FrameFormat props=ah.getCellFormat();
		cell.setFormat(props);
		if (props!=null)
		{
			props.release(); props=null;
		}
		app.sheet.CellProperties op_prop=ah.getCellProperties();

		//span number
		if (op_prop.properties!=null)
		{
			XmlNode ns_num=op_prop.properties.findChild("w:gridSpan",0);
			if (ns_num!=null)
			{
				int ns_no=ChartPartConverter.getIntAttr(ns_num,"w:val",0);
				span=ns_no;
			}
		}
		cell.setSpan(span);

		//span number
		cell.setSpan(span);

		//check if the tc has a specific width
		if (op_prop.properties!=null)
		{
			// Width and merge handling run only when the cell properties have a node. Otherwise
			// the cell keeps its default layout properties.
			XmlNode tcWidth=op_prop.properties.findChild("w:tcW",0);
			if (tcWidth!=null)
			{
				ObjectHolder4 type=new ObjectHolder4();
				tcWidth.readAttribute("w:type",type);
				boolean fixed_size=false,relative_width=false;
				short w=0;
				double rw=0.0;
				TextBuffer3 t=(TextBuffer3)type.value;
				// An empty or "auto" type leaves both flags false and both widths zero. Types
				// other than dxa or pct do the same, but storeLayoutProps is still called.
				if (!CurrencySymbols.isLengthZero(t) && !CurrencySymbols.isSameTextAsString(t,"auto"))
				{
					if (CurrencySymbols.isSameTextAsString(t,"dxa"))
					{
						fixed_size=true;
						w=(short)ChartPartConverter.getIntAttr(tcWidth,"w:w",0);
					}
					else if (CurrencySymbols.isSameTextAsString(t,"pct"))
					{
						fixed_size=true;
						relative_width=true;
						// A pct width is divided by 50 and then by 100, giving a fraction. For
						// example, w="2500" gives rw 0.5 and w="5000" gives 1.0.
						rw=ChartPartConverter.getIntAttr(tcWidth,"w:w",0)/50.0/100.0;
					}
				}
				if (t!=null)
				{
					t.release(); t=null;
				}
				cell.storeLayoutProps(fixed_size,relative_width,w,rw);
			}

			// Any vMerge value other than "restart" locks the cell, so only the first cell of a
			// vertical merge stays unlocked.
			if (op_prop.verticalMerge!=null)
			{
				ObjectHolder4 vm_type=new ObjectHolder4();
				op_prop.verticalMerge.readAttribute("w:val",vm_type);
				TextBuffer3 t=(TextBuffer3)vm_type.value;
				//a continued vertical merge locks the cell
				if (!CurrencySymbols.isSameTextAsString(t,"restart"))
				{
					cell.locked=true;
				}
				if (t!=null)
				{
					t.release(); t=null;
				}
			}
		}

		applyToContainer(cell,(BlockContainer)ah,tr);
	}

	/**
	 * Maps an alignment code to a TextAlignment2. A null code, "lowKashida" and any unrecognised
	 * code all keep the left alignment.
	 */
	private static app.sheet.TextAlignment2 parseTabAlignment(TextBuffer3 code)
	{
		app.sheet.TextAlignment2 align=app.sheet.TextAlignment2._ta_left;
		if (code!=null)
		{
			if (CurrencySymbols.isSameTextAsString(code,"left"))
			{
				align=app.sheet.TextAlignment2._ta_left;
			}
			else if (CurrencySymbols.isSameTextAsString(code,"center"))
			{
				align=app.sheet.TextAlignment2._ta_center;
			}
			else if (CurrencySymbols.isSameTextAsString(code,"right"))
			{
				align=app.sheet.TextAlignment2._ta_right;
			}
			else if (CurrencySymbols.isSameTextAsString(code,"both"))
			{
				align=app.sheet.TextAlignment2._ta_justified;
			}
			else if (CurrencySymbols.isSameTextAsString(code,"lowKashida"))
			{}
		}
		return align;
	}
	/**
	 * Maps a section break code to a SectionBreakType. It compares with isEqualToString, and every
	 * code not listed, including null, yields the new-page type.
	 */
	private static SectionBreakType parseSectionBreak(TextBuffer3 code)
	{
		app.sheet.SectionBreakType break_action=app.sheet.SectionBreakType._sbt_new_page;
		if (CurrencySymbols.isEqualToString(code,"continuous"))
		{
			break_action=app.sheet.SectionBreakType._sbt_continuous;
		}
		else if (CurrencySymbols.isEqualToString(code,"nextColumn"))
		{
			break_action=app.sheet.SectionBreakType._sbt_new_column;
		}
		else if (CurrencySymbols.isEqualToString(code,"nextPage"))
		{
			break_action=app.sheet.SectionBreakType._sbt_new_page;
		}
		else if (CurrencySymbols.isEqualToString(code,"evenPage"))
		{
			break_action=app.sheet.SectionBreakType._sbt_even_page;
		}
		else if (CurrencySymbols.isEqualToString(code,"oddPage"))
		{
			break_action=app.sheet.SectionBreakType._sbt_odd_page;
		}
		return break_action;
	}

	/**
	 * Converts a DrawingML text body into paragraphs under the zone's first paragraph container,
	 * using the body's a:lstStyle for list-level defaults.
	 */
	public static void applyTextBody(BulletParagraph zoneRef,WordDocument doc,XmlNode txBody,XmlNode layout_part,XmlNode master_part,double factor)
	{
		RootPart context=new RootPart(doc);
		// The zone is enabled for the duration of the conversion, and its previous state is
		// restored afterwards.
		boolean status=zoneRef.setEnabled(true);

		// No text styles element is passed, so the layout and master parts are the only fallbacks
		// beyond the list style.
		applyParagraphs(doc,context,zoneRef.getBlock(0),txBody,txBody.findChild("a:lstStyle",0),null,layout_part,master_part,factor);

		zoneRef.setEnabled(status);
		context.release(); context=null;
	}

	/**
	 * Creates one paragraph per a:p child of the node and applies the level and alignment from its
	 * a:pPr before handing the runs to applyRuns. The txStyles argument is not read.
	 */
	private static void applyParagraphs(WordDocument doc,RootPart context,Sheet parentBase,XmlNode node,XmlNode lstStyle,XmlNode txStyles,XmlNode layout_part,XmlNode master_part,double factor)
	{
		XmlNode para_node,para_prop;
		XmlNode run_prop2level;
		XmlNode level_node;
		app.sheet.ParagraphProperties4 li_prop;
		ParagraphSpacing spacing;
		app.sheet.ParagraphNode paragraph;
		int count,index,list_level;

		count=CurrencySymbols.sizeOrZero((NodeArray)node.children);
		for (index=0; index<count; index+=1)
		{
			para_node=(XmlNode)CurrencySymbols.itemAtRaw(node.children,index);
			if (!para_node.equalsString("a:p"))
			{
				continue;
			}

			// The new paragraph's indent is zeroed before its properties are read, so only an
			// explicit level or a later break changes it.
			paragraph=parentBase.createNode(java.lang.Integer.MAX_VALUE);
			li_prop=paragraph.getListInfo();
			spacing=li_prop.ensureSpacing();
			spacing.setIndent(0.0,false);

			//determine the level info
			run_prop2level=null;
			list_level=0;
			para_prop=para_node.findChild("a:pPr",0);
			if (para_prop!=null)
			{
				run_prop2level=para_prop.findChild("a:defRPr",0);
				// The list level comes from lvl and defaults to 0. Together with lstStyle, it
				// picks the list-level default run properties passed to applyRuns.
				list_level=ChartPartConverter.getIntAttr(para_prop,"lvl",0);

				// a:pPr algn gives the alignment: ctr, r, just and dist; l or no value keeps left.
				TextBuffer3 algn=para_prop.getAttribute("algn");
				if (CurrencySymbols.isSameTextAsString(algn,"ctr"))
					li_prop.setAlignment(TextAlignment2._ta_center);
				else if (CurrencySymbols.isSameTextAsString(algn,"r"))
					li_prop.setAlignment(TextAlignment2._ta_right);
				else if (CurrencySymbols.isSameTextAsString(algn,"just"))
					li_prop.setAlignment(TextAlignment2._ta_justified);
				else if (CurrencySymbols.isSameTextAsString(algn,"dist"))
					li_prop.setAlignment(TextAlignment2._ta_distributed);
				else if (algn!=null)
					li_prop.setAlignment(TextAlignment2._ta_left);
				if (algn!=null)
				{
					algn.release(); algn=null;
				}
			}

			//Now apply the run properties
			level_node=ChartPartConverter.findListLevelProperties(lstStyle,list_level);
			// The paragraph's own a:defRPr, the list level's a:defRPr, the master and layout
			// parts, and the a:pPr itself go to applyRuns as fallbacks. The scheme part is passed
			// as null.
			applyRuns(doc,context,paragraph,para_node,run_prop2level,level_node!=null ? level_node.findChild("a:defRPr",0) : null,null,master_part,layout_part,para_prop,factor,spacing);

		}
	}

	/**
	 * Reads the colour of the a:solidFill that the properties element holds, directly or in its
	 * a:defRPr child, into color, resolving scheme colours through colorMap and the theme of
	 * context. False, with color unchanged, when there is no such fill or it names no colour.
	 */
	private static boolean readSolidFillColor(XmlNode properties,XmlNode colorMap,IntHolder color,ShapeElement context)
	{
		XmlNode fill=properties.findChild("a:solidFill",0);
		if (fill==null)
		{
			XmlNode defaults=properties.findChild("a:defRPr",0);
			fill=(defaults==null) ? null : defaults.findChild("a:solidFill",0);
		}
		boolean found=false;
		if (fill!=null && CurrencySymbols.sizeOrZero((NodeArray)fill.children)>0)
		{
			int value=parseColorNode((XmlNode)CurrencySymbols.itemAtRaw(fill.children,0),colorMap,context);
			if (value!=-256)
			{
				color.value=value;
				found=true;
			}
		}
		return found;
	}

	/**
	 * Turns each a:r child into a run and each a:br child into a paragraph split. Color, size and
	 * typeface are each resolved from the first node in its fallback chain that supplies a value.
	 */
	private static void applyRuns(WordDocument doc,RootPart context,ParagraphNode paragraph,XmlNode node,XmlNode para_run_properties
			,XmlNode list_properties,XmlNode scheme_part,XmlNode master_part,
			XmlNode layout_part,XmlNode para_properties,double factor,ParagraphSpacing pf)
	{
		int count,index;
		XmlNode para_node,run_node,para_prop;
		app.sheet.CharacterStyle rd;
		app.sheet.TextRunRecord3 run;
		app.sheet.IntHolder color;
		ObjectHolder4 v;

		count=CurrencySymbols.sizeOrZero((NodeArray)node.children);
		for (index=0; index<count; index+=1)
		{
			para_node=(XmlNode)CurrencySymbols.itemAtRaw(node.children,index);
			if (para_node.equalsString("a:r"))
			{
				run=paragraph.addTextRun(java.lang.Integer.MAX_VALUE);
				rd=run.ensureChildren();
				// A fresh holder serves all attribute reads for this run, and it is released after
				// the run's text has been added.
				v=new ObjectHolder4();
				run_node=para_node;

				para_prop=run_node.findChild("a:rPr",0);
				// Bold, italic and underline are each resolved separately by applyFontStyle across
				// the run, paragraph-default and list-level properties.
				applyFontStyle("b",v,rd,para_prop,para_run_properties,list_properties);
				applyFontStyle("i",v,rd,para_prop,para_run_properties,list_properties);
				applyFontStyle("u",v,rd,para_prop,para_run_properties,list_properties);

				//check the run-properties for color override
				color=new app.sheet.IntHolder(255);
				// Color is taken from the first source that yields one: run properties, then
				// paragraph default run properties, then list level, then the master part through
				// the fallback method. If none applies, the initial 255 is kept.
				if (para_prop!=null && readSolidFillColor(para_prop,scheme_part,color,context))
				{
				}
				//else get the paragraph default run properties
				else if (para_run_properties!=null && readSolidFillColor(para_run_properties,scheme_part,color,context))
				{
				}
				//else get the list level run properties
				else if (list_properties!=null && readSolidFillColor(list_properties,scheme_part,color,context))
				{
				}
				else if (master_part!=null)
				{
					readSolidFillColor(master_part,scheme_part,color,context);
				}
				rd.setColorInt(color.value);

				//check the run-properties for size override
				if (para_prop==null || !para_prop.readAttribute("sz",v))
				{
					// Size follows the same chain without the master part. readAttr returning
					// false moves on to the next source, and the list level is read last without
					// checking its result.
					if (para_run_properties==null || !para_run_properties.readAttribute("sz",v))
					{
						if (list_properties!=null)
						{
							list_properties.readAttribute("sz",v);
						}
					}
				}

				TextBuffer3 sz=v.takeText();
				if (sz!=null)
				{
					// sz is in hundredths, so sz="1800" gives 18.0, which setFontSizeScaled then
					// combines with factor.
					rd.setSizeAndScale(1.0*sz.toInt()/100.0,factor);
					if (sz!=null)
					{
						sz.release(); sz=null;
					}
				}

				//check the run-properties for type face override
				XmlNode o_node=null;
				// Typeface comes from a:latin in the run properties, then in the paragraph's
				// a:pPr, then in the layout part. The master part is not consulted here.
				if (para_prop!=null)
				{
					o_node=para_prop.findChild("a:latin",0);
				}
				if (o_node==null && para_properties!=null)
				{
					o_node=para_properties.findChild("a:latin",0);
				}
				if (o_node==null && layout_part!=null)
				{
					o_node=layout_part.findChild("a:latin",0);
				}

				if (o_node!=null)
				{
					o_node.readAttribute("typeface",v);
					TextBuffer3 p_title_style=v.takeText();
					if (p_title_style!=null)
					{
						rd.setFontRef(p_title_style);
						if (p_title_style!=null)
						{
							p_title_style.release(); p_title_style=null;
						}
					}
				}

				// The run's text children are added only after all of its character properties
				// have been set.
				forEachTextRun(run_node,run);
				v.release(); v=null;
			}
			else if (para_node.equalsString("a:br"))
			{
				///Set level indent to 0
				pf.setIndent(0.0,false);

				///split the paragraph.
				BaseShapeNode col=null;
				// The paragraph is split at its end offset, and the new paragraph replaces the
				// current one, so later runs in this a:p are added to it.
				paragraph=paragraph.splitAt(paragraph.startPosition()+paragraph.length(),col);
				///Set the line spacing of the new paragraph to 0
				app.sheet.FlaggedNode tf=(app.sheet.FlaggedNode)paragraph.getListInfo();
				// pf is switched to the new paragraph's spacing, so a following a:br resets the
				// indent of the newest paragraph, not the first.
				pf=tf.ensureSpacing();
				pf.setLineSpacing(0.0,false);
			}
		}
	}

	/*
	 * Converts slide, text and animation data between record and XML forms. It gathers text runs and
	 * character flags from XML nodes, maps numeric indices to underline styles and script positions
	 * and back, and parses decimal and percent strings. It also finds formatted children of a slide,
	 * and turns transition atoms and time-node properties into preset records or effect-builder calls.
	 * All helpers are static and stateless; they share state only through their arguments, such as the
	 * name memoised in refs and the record attached to a shape. Buffers and records created or taken
	 * here are released once they have been handed on.
	 */
    /**
     * Concatenates the text of every a:t child of node into run, in child order; other children
     * are ignored. The offset advances by each piece's length, so pieces "ab" then "c" are
     * inserted at 0 and 2, giving "abc".
     */
    private static void forEachTextRun(XmlNode node, TextRunRecord3 run) {
        int offset;
        XmlNode child;

        offset = 0;

        for (int i1 = 0, cnt = CurrencySymbols.sizeOrZero( node.children); i1 < cnt; i1++) {
            child = (XmlNode) CurrencySymbols.itemAtRaw(node.children, i1);
            if (child.equalsString("a:t")) {
                TextBuffer3 text;
                text = child.getText(true);

                run.insertText(offset, text);

                offset += CurrencySymbols.lengthOf(text);

                // The local buffer is released after insertion; the null check covers a child that
                // yields no text.
                if (text != null) text.release();
            }
        }
    }

    /**
     * Resolves the override named key from the first node that accepts it: primary first, then
     * secondary, and fallback only when both are null or decline. Whatever text that leaves in
     * attrs is read once with takeText and turned into the style flag that key names: bold or
     * italic through isTrue, underline whenever the text is not none.
     */
    private static void applyFontStyle(String key, ObjectHolder4 attrs, CharacterStyle style, XmlNode primary, XmlNode secondary, XmlNode fallback) {
        TextBuffer3 value;

        if ((primary == null || !primary.readAttribute(key, attrs)) && (secondary == null || !secondary.readAttribute(key, attrs)) && fallback != null) {
            fallback.readAttribute(key, attrs);
        }

        if ((value = attrs.takeText()) != null) {
            if (key.equals("b")) {
                style.setBold(isTrue(value));
            } else if (key.equals("i")) {
                style.setItalic(isTrue(value));
            } else if (key.equals("u") && !CurrencySymbols.isEqualTo(value, new TextBuffer3("none"))) {
                style.setUnderlineFlag(true);
            }

            // The taken text is released whichever branch ran, including when none matched.
            if (value != null) value.release();
        }
    }

    /**
     * Maps an index from 0 to 17 to an UnderlineStyle, each index in that range to its own style;
     * anything else, negatives included, gives _dus_invalid. For example 12 yields _dus_double and
     * 18 yields _dus_invalid.
     */
    private static UnderlineStyle borderStyleFromIndex(int index) {
        UnderlineStyle style;

        style = UnderlineStyle._dus_none;

        switch (index) {
            case 0:
                style = UnderlineStyle._dus_none;
                break;
            case 1:
                style = UnderlineStyle._dus_single;
                break;
            case 12:
                style = UnderlineStyle._dus_double;
                break;
            case 17:
                style = UnderlineStyle._dus_words;
                break;
            case 2:
                style = UnderlineStyle._dus_dashed;
                break;
            case 6:
                style = UnderlineStyle._dus_dashlong;
                break;
            case 8:
                style = UnderlineStyle._dus_dot_dash;
                break;
            case 9:
                style = UnderlineStyle._dus_dot_dot_dash;
                break;
            case 10:
                style = UnderlineStyle._dus_dotted;
                break;
            case 5:
                style = UnderlineStyle._dus_dashedheavy;
                break;
            case 7:
                style = UnderlineStyle._dus_dashlongheavy;
                break;
            case 4:
                style = UnderlineStyle._dus_dashdotheavy;
                break;
            case 3:
                style = UnderlineStyle._dus_dashdotdotheavy;
                break;
            case 11:
                style = UnderlineStyle._dus_dottedheavy;
                break;
            case 13:
                style = UnderlineStyle._dus_thick;
                break;
            case 16:
                style = UnderlineStyle._dus_wavyheavy;
                break;
            case 14:
                style = UnderlineStyle._dus_wave;
                break;
            case 15:
                style = UnderlineStyle._dus_wavydouble;
                break;
            default:
                style = UnderlineStyle._dus_invalid;
                break;
        }

        return style;
    }

    /**
     * Turns a style into an index through EnumSwitchMaps3.underlineIndexMap, which converts the
     * enum ordinal into a case number from 1 to 18. Every case yields an index from 0 to 17, the
     * range borderStyleFromIndex accepts. A style whose map entry matches no case keeps the
     * initial 0, and a null style throws NullPointerException at ordinal().
     */
    public static int borderStyleToIndex(UnderlineStyle style) {
        int index;

        index = 0;

        switch (EnumSwitchMaps3.underlineIndexMap[style.ordinal()]) {
            case 1:
                index = 0;
                break;
            case 2:
                index = 1;
                break;
            case 3:
                index = 17;
                break;
            case 4:
                index = 12;
                break;
            case 5:
                index = 10;
                break;
            case 6:
                index = 13;
                break;
            case 7:
                index = 2;
                break;
            case 8:
                index = 8;
                break;
            case 9:
                index = 9;
                break;
            case 10:
                index = 14;
                break;
            case 11:
                index = 11;
                break;
            case 12:
                index = 5;
                break;
            case 13:
                index = 4;
                break;
            case 14:
                index = 3;
                break;
            case 15:
                index = 16;
                break;
            case 16:
                index = 6;
                break;
            case 17:
                index = 15;
                break;
            case 18:
                index = 7;
                break;
        }

        return index;
    }

    /**
     * Index 0 is normal, 1 is superscript and 2 is subscript; any other value gives _dsss_invalid.
     */
    private static ScriptPosition scriptFromIndex(int index) {
        ScriptPosition position;

        position = ScriptPosition._dsss_normal;

        switch (index) {
            case 0:
                position = ScriptPosition._dsss_normal;
                break;
            case 2:
                position = ScriptPosition._dsss_subscript;
                break;
            case 1:
                position = ScriptPosition._dsss_superscript;
                break;
            default:
                position = ScriptPosition._dsss_invalid;
                break;
        }

        return position;
    }

    /**
     * Returns the name memoised in refs, computing it only while refs.name is still null and a
     * styleId exists. A null resolution is retried on the next call, but an empty non-null one is
     * kept and returned from then on.
     */
    private static TextBuffer3 resolveCacheKey(StyleReferences refs, LayoutContext context) {
        WordDocument document;
        TextBuilder buffer;

        if (null == refs.name && !CurrencySymbols.isLengthZero(refs.styleId)) {
            // context.wordDocument must be a WordDocument, or the cast throws.
            refs.name = (document = (WordDocument) context.wordDocument).numberingPart.getTarget(refs.styleId);
            // When both a resolved name and basedOn exist, the key becomes name#basedOn; for
            // example "List1" and "Heading" give "List1#Heading".
            if (!CurrencySymbols.isLengthZero(refs.name) && !CurrencySymbols.isLengthZero(refs.basedOn)) {
                (buffer = new TextBuilder()).appendText(refs.name);
                buffer.appendChar('#');
                buffer.appendText(refs.basedOn);

                // toText yields the buffer stored in refs, and the builder is released right
                // after.
                refs.name = buffer.toText();

                buffer.release();
            } else if (refs.name != null) refs.name.retain();
        }

        return refs.name;
    }

    /**
     * Linear search of the slide content's children for the first ChartFormat whose style
     * id has the same text as name. Returns null when nothing matches or the list is empty.
     */
    private static ChartFormat findChildByName(Slide slide, TextBuffer3 name) {
        int i1, count;
        ChartFormat found, format;
        ObjectList children;

        found = null;

        children = slide.document.getChildren();

        for (i1 = 0, count = CurrencySymbols.sizeOrZero(children); i1 < count; i1++) {
            // Every child is cast to ChartFormat, so the list must hold only that type.
            format = (ChartFormat) CurrencySymbols.itemAtRaw(children, i1);
            if (CurrencySymbols.isSameText(name, format.getStyleDef().extraText))
            {
                found = format;
                break;
            }
        }

        return found;
    }

    /**
     * Same search as findChildByName, but matches on the numeric type field and also requires the
     * child's style to be a paragraph style. The first child meeting both tests wins; otherwise
     * the result is null.
     */
    private static ChartFormat findChildByType(Slide slide, int type) {
        ChartFormat found, format;
        int i2, count;
        StyleDefinition link;
        ObjectList children;

        found = null;

        children = slide.document.getChildren();

        for (i2 = 0, count = CurrencySymbols.sizeOrZero(children); i2 < count; i2++) {
            if ((format = ( (ChartFormat)  CurrencySymbols.itemAtRaw(children, i2))).type == type && (link = format.getStyleDef()).getStyleType() == AlignKind.PARAGRAPH) {
                found = format;
                break;
            }
        }

        return found;
    }

    /**
     * Parses from the start of text and discards the end position; "75%" gives 0.75 and "abc"
     * gives 0.0.
     */
    public static double parseNumber(TextBuffer3 text) {
        IntHolder position;

        position = new IntHolder(0);

        return parseDecimal(text, position);
    }

    /**
     * Reads a decimal number from the given position; a trailing '%' divides it by 100.
     * The position is left after the last character read.
     */
    private static double parseDecimal(TextBuffer3 text, IntHolder position) {
        int i1, fraction, digit, length;
        char ch;
        double value, scale;

        fraction = 0;

        value = 0.0;

        scale = 0.0;

        // Digits before a '.' build the integer part as value*10+digit; after it each digit is
        // scaled by 0.1, then 0.01, and so on. Tracing "12.5%": 1, then 12, then '.', then
        // 12+5*0.1=12.5, and the '%' divides to 0.125, leaving the position at 5.
        for (i1 = position.value, length = CurrencySymbols.lengthOf(text); i1 < length; i1++) {
            if (Character.isDigit(ch = CurrencySymbols.charAt(text, i1))) {
                digit = ch - '0';

                if (fraction == 0) {
                    value = ((value) * (10.0) + (double) digit);
                } else {
                    value = value + (double) digit * scale;
                    scale /= 10.0;
                }
            } else if (ch == '.') {
                fraction = 1;

                scale = 0.1;
            } else if (ch == '%') {
                value /= 100.0;
                // Steps past the '%' so the caller's position lies after it, because the break
                // skips the loop's own increment.
                i1++;

                break;
            } else break;
        }

        // Written back also when the loop ran to the end of the text.
        position.value = i1;

        return value;
    }

    /**
     * Reads two numbers separated by a single comma; for example "50%,25%" yields 0.5 and 0.25. If
     * text is empty, or the first number is not followed directly by a comma, the missing values
     * are 0.0. Both holders are always written, so neither keeps an old value.
     */
    private static void parsePair(TextBuffer3 text, DoubleHolder first, DoubleHolder second) {
        double firstValue, secondValue;
        IntHolder position;

        firstValue = 0.0;

        secondValue = 0.0;

        if (!CurrencySymbols.isLengthZero(text)) {
            position = new IntHolder(0);
            firstValue = parseDecimal(text, position);

            if (CurrencySymbols.charAtOrNul(text, position.value) == ',') {
                // Skips the comma so the second parse starts on the next character; a space there
                // stops it, so "1, 2" gives 1.0 and 0.0.
                position.value++;

                secondValue = parseDecimal(text, position);
            }
        }

        first.value = firstValue;

        second.value = secondValue;
    }

    /**
     * Builds a title-slide group through ChartPartConverter and enables it before returning.
     */
    public static ShapeGroup3 newDefaultContext() {
        ShapeGroup3 group;

        group = ChartPartConverter.newTitleSlide();

        group.setEnabled(true);

        return group;
    }

    /**
     * Delegates entirely to ChartPartConverter.readFromBytes with the same three arguments.
     */
    public static ShapeGroup3 createContext(ByteBlock2 data, StringCache3 strings,
            ShapeTextBody textBody) {
        ShapeGroup3 group;

        group = ChartPartConverter.readFromBytes(data, strings, textBody);

        return group;
    }

    /**
     * Maps the effect type, variant and speed of the atom to a transition record.
     */
    public static void applyAlignment(SlideInfoAtom info, GroupShape3 shape) {
        int preset, speed;
        TransitionDirection direction;
        boolean enabled, locked;
        SettingsRecord record;

        // These defaults survive when an input matches no case: PRESET_a, no direction, SPEED_a,
        // and both flags false.
        preset = PresetIds.PRESET_a;

        direction = TransitionDirection.TEO_None;

        speed = SpeedLevels.SPEED_a;

        enabled = false;

        locked = false;

        // Speeds 0, 1 and 2 map to SPEED_b, SPEED_c and SPEED_d; any other speed keeps SPEED_a.
        if (info.speed == 0) {
            speed = SpeedLevels.SPEED_b;
        } else if (1 == info.speed) {
            speed = SpeedLevels.SPEED_c;
        } else if (2 == info.speed) {
            speed = SpeedLevels.SPEED_d;
        }

        // Effect types with no branch (12, 14 to 16, 24, 25, negatives and anything above 27) keep
        // PRESET_a, which no variant rule below handles. Types 6 and 23 both give PRESET_c.
        if (info.effectType == 0) {
            preset = PresetIds.PRESET_b;
        } else if (1 == info.effectType) {
            preset = PresetIds.PRESET_S;
        } else if (2 == info.effectType) {
            preset = PresetIds.PRESET_r;
        } else if (3 == info.effectType) {
            preset = PresetIds.PRESET_q;
        } else if (4 == info.effectType) {
            preset = PresetIds.PRESET_n;
        } else if (5 == info.effectType) {
            preset = PresetIds.PRESET_p;
        } else if (6 == info.effectType) {
            preset = PresetIds.PRESET_c;
        } else if (7 == info.effectType) {
            preset = PresetIds.PRESET_m;
        } else if (8 == info.effectType) {
            preset = PresetIds.PRESET_h;
        } else if (9 == info.effectType) {
            preset = PresetIds.PRESET_T;
        } else if (10 == info.effectType) {
            preset = PresetIds.PRESET_e;
        } else if (11 == info.effectType) {
            preset = PresetIds.PRESET_G;
        } else if (13 == info.effectType) {
            preset = PresetIds.PRESET_f;
        } else if (17 == info.effectType) {
            preset = PresetIds.PRESET_l;
        } else if (18 == info.effectType) {
            preset = PresetIds.PRESET_k;
        } else if (19 == info.effectType) {
            preset = PresetIds.PRESET_U;
        } else if (20 == info.effectType) {
            preset = PresetIds.PRESET_d;
        } else if (21 == info.effectType) {
            preset = PresetIds.PRESET_Q;
        } else if (22 == info.effectType) {
            preset = PresetIds.PRESET_R;
        } else if (23 == info.effectType) {
            preset = PresetIds.PRESET_c;
        } else if (26 == info.effectType) {
            preset = PresetIds.PRESET_s;
        } else if (27 == info.effectType) {
            preset = PresetIds.PRESET_j;
        }

        // The variant is read per preset: for PRESET_b, variant 1 sets enabled; for the other
        // presets it sets locked, a direction, or both.
        if (PresetIds.PRESET_b == preset) {
            if (1 == info.variant) {
                enabled = true;
            }
        } else if (PresetIds.PRESET_h == preset || PresetIds.PRESET_Q == preset) {
            // PRESET_h and PRESET_Q lock on variant 0, while PRESET_r below locks on variant 1
            // instead.
            if (info.variant == 0) {
                locked = true;
            } else if (1 == info.variant) {
                locked = false;
            }
        } else if (PresetIds.PRESET_r == preset) {
            if (info.variant == 0) {
                locked = false;
            } else if (1 == info.variant) {
                locked = true;
            }
        } else if (PresetIds.PRESET_p == preset || PresetIds.PRESET_c == preset ||
                PresetIds.PRESET_l == preset || PresetIds.PRESET_k == preset ||
                PresetIds.PRESET_U == preset || PresetIds.PRESET_R == preset ||
                PresetIds.PRESET_j == preset)
            direction = TransitionDirection.TEO_None;
        else if (PresetIds.PRESET_n == preset || PresetIds.PRESET_m == preset ||
                PresetIds.PRESET_T == preset || PresetIds.PRESET_e == preset ||
                PresetIds.PRESET_d == preset) {
            // Variants 0 to 3 pick the four edges and 4 to 7 the four corners; for example
            // effectType 10 with variant 2 gives PRESET_e toward TEO_Right. Higher variants leave
            // TEO_None.
            if (info.variant == 0) {
                direction = TransitionDirection.TEO_Left;
            } else if (1 == info.variant) {
                direction = TransitionDirection.TEO_Up;
            } else if (2 == info.variant) {
                direction = TransitionDirection.TEO_Right;
            } else if (3 == info.variant) {
                direction = TransitionDirection.TEO_Down;
            } else if (4 == info.variant) {
                direction = TransitionDirection.TEO_LeftUp;
            } else if (5 == info.variant) {
                direction = TransitionDirection.TEO_RightUp;
            } else if (6 == info.variant) {
                direction = TransitionDirection.TEO_LeftDown;
            } else if (7 == info.variant) {
                direction = TransitionDirection.TEO_RightDown;
            }
        } else if (PresetIds.PRESET_q == preset) {
            // For PRESET_q, only variant 0 sets a direction.
            if (info.variant == 0) {
                direction = TransitionDirection.TEO_Right;
            } else if (1 == info.variant) {
                locked = false;
            }
        } else if (PresetIds.PRESET_G == preset) {
            // PRESET_G uses variant 0 for TEO_Out and 1 for TEO_In.
            if (info.variant == 0) {
                direction = TransitionDirection.TEO_Out;
            } else if (1 == info.variant) {
                direction = TransitionDirection.TEO_In;
            }
        } else if (PresetIds.PRESET_f == preset) {
            // PRESET_f sets direction and lock together: variants 0 and 1 lock, 2 and 3 unlock.
            // For example effectType 13 with variant 2 gives TEO_Out, unlocked.
            if (info.variant == 0) {
                direction = TransitionDirection.TEO_Out;
                locked = true;
            } else if (1 == info.variant) {
                direction = TransitionDirection.TEO_In;
                locked = true;
            } else if (2 == info.variant) {
                direction = TransitionDirection.TEO_Out;

                locked = false;
            } else if (3 == info.variant) {
                direction = TransitionDirection.TEO_In;

                locked = false;
            }
        }

        record = new SettingsRecord();

        record.mode = preset;
        record.target = direction;
        record.kind = speed;
        record.enabled = enabled;
        // visible is always false, whatever the atom holds.
        record.visible = false;
        record.locked = locked;

        shape.setHyperlink(record);

        // The record is attached to shape before the local reference is released, so this release
        // must stay after setHyperlink.
        record.release();
    }

    /**
     * Collects the animation properties of the source node and hands them to the matching effect builder.
     */
    public static void applyBorderOverrides(TimeNodeContainer source, ObjectHolder2 node, TimeNodeContainer target) {
        int arrowLength, kind, amount, count, hasKind, hasAmount;
        WrapperRecord entry;
        TimeIntVariantF lengthValue;
        TimeIntVariantE amountValue;
        TimeIntVariantG kindValue;
        IntValueNode2 countValue;

        // Does nothing when the current node is a LayoutNoneShape, the property list is null, or
        // it holds fewer than two items. node must be a TextBlockNode, because it is cast to one
        // below.
        if (((TextBlockNode) node).currentNode instanceof LayoutNoneShape || source.propertyList == null || 1 >= CurrencySymbols.sizeOf( source.propertyList.behaviors))
            return;

        // Trigger and count are optional and fall back to these values; kind and amount are
        // tracked with presence flags.
        arrowLength = EffectTrigger.ON_CLICK;

        kind = ContentKind.KIND_a;

        amount = 0;

        count = 0;

        hasKind = 0;

        hasAmount = 0;

        // Each entry is classified by the runtime type of its child, and a later entry of the same
        // type overwrites an earlier one; children of other types are ignored.
        for (int i = 0, cnt = CurrencySymbols.sizeOrZero( source.propertyList.behaviors); i < cnt; i++) {
            if ((entry = ( (WrapperRecord)  CurrencySymbols.itemAtRaw(source.propertyList.behaviors, i))).child instanceof TimeIntVariantF) {
                lengthValue = (TimeIntVariantF) entry.child;

                // Values 1 to 3 select the trigger (click, with previous, after previous); any
                // other value keeps the previous one.
                if (1 == lengthValue.value)
                    arrowLength = EffectTrigger.ON_CLICK;
                else if (2 == lengthValue.value)
                    arrowLength = EffectTrigger.WITH_PREVIOUS;
                else if (3 == lengthValue.value)
                    arrowLength = EffectTrigger.AFTER_PREVIOUS;
            } else if (entry.child instanceof TimeIntVariantE) {
                amountValue = (TimeIntVariantE) entry.child;

                hasAmount = 1;

                amount = amountValue.value;
            } else if (entry.child instanceof IntValueNode2) {
                countValue = (IntValueNode2) entry.child;

                count = countValue.count;
            } else if (entry.child instanceof TimeIntVariantG) {
                kindValue = (TimeIntVariantG) entry.child;

                hasKind = 1;

                // Values 1 to 6 select a kind, with 2 giving KIND_c and 3 giving KIND_b. Any other
                // value still marks the kind as present but keeps the previous kind, which is
                // KIND_a if no earlier entry set one.
                if (1 == kindValue.value)
                    kind = ContentKind.KIND_a;
                else if (2 == kindValue.value)
                    kind = ContentKind.KIND_c;
                else if (3 == kindValue.value)
                    kind = ContentKind.KIND_b;
                else if (4 == kindValue.value)
                    kind = ContentKind.KIND_d;
                else if (5 == kindValue.value)
                    kind = ContentKind.KIND_f;
                else if (6 == kindValue.value)
                    kind = ContentKind.KIND_e;
            }
        }

        // Both a kind entry and an amount entry must be present before any builder is called.
        if (hasKind == 0 || hasAmount == 0)
            return;

        // Only KIND_a and KIND_c receive the count. KIND_f matches no branch, so a source of that
        // kind ends here without applying anything.
        if (ContentKind.KIND_a == kind || ContentKind.KIND_c == kind) {
            applyAnimationEffect(source, arrowLength, kind, amount, count, (TextBlockNode) node, target);
        } else if (ContentKind.KIND_b == kind) {
            applyBuildEffect(source, arrowLength, kind, amount, (TextBlockNode) node, target);
        } else if (ContentKind.KIND_d == kind) {
            applyGraphicBuildEffect(source, arrowLength, kind, amount, (TextBlockNode) node, target);
        } else if (ContentKind.KIND_e == kind) {
            applyDiagramEffect(source, arrowLength, kind, amount, (TextBlockNode) node, target);
        }
    }

	/*
	 * Turns one animation time node into an effect record tied to a shape and passes it to
	 * setupRenderContext. Each public apply method handles one family of presets, and all follow the
	 * same path: find the behavior target in the time node, resolve the shape it points at through the
	 * text data, compute the build step from the parent node, map the preset id (and sometimes the
	 * preset class and subtype) to an effect type and direction, then build a record, attach its point
	 * state and text range, and render. If the target or the shape can't be found, the call does
	 * nothing. addTextRangeTarget and findTargetShape walk the same chain of target element, shape
	 * container and shape atom, one to read a text range and the other to read a shape id.
	 */
	/*
	 * Has only static methods and no fields, so calls share no state; every call creates its own
	 * record and hands it off before returning.
	 */
    // Entrance and exit effects: the preset id picks the effect, the preset subtype its direction.
    public static void applyAnimationEffect(TimeNodeContainer timeNode, int nodeIndex, int presetClass, int presetId, int presetSubtype, TextBlockNode textData, TimeNodeContainer parentNode) {
        // A time node without a behavior target yields no effect at all; the method returns
        // quietly instead of failing.
        TimeBehaviorContainer behaviorTarget = findBehaviorTarget(timeNode);
        if (behaviorTarget != null) {
            // When the target is not a shape atom, or its shape can't be resolved through
            // textData, shape is null and nothing is built.
            RefCountedObject shape = findTargetShape(behaviorTarget, textData);
            if (shape != null) {
                // The build step is taken from the parent node rather than from this node, and
                // here it is only passed on to setupRenderContext.
                int buildStep = computeBuildStep(parentNode);
                // These are the defaults. A preset id outside the chain below keeps APPEAR with no
                // direction, so an unknown id renders as a plain appear instead of being dropped;
                // only id 0 means a custom effect.
                int effectType = EffectTypes.APPEAR;
                ArrowStyle direction = ArrowStyle.AED_None;
                if (presetId == 0) {
                    effectType = EffectTypes.CUSTOM;
                } else if (1 == presetId) {
                    effectType = EffectTypes.APPEAR;
                } else if (2 == presetId) {
                    // For preset id 2 the class decides the effect: ENTRANCE gives FLY_IN, and any
                    // other class, exit or not, gives FLY_OUT. The same entrance-or-else test
                    // picks between the paired effects for ids 12, 37 and 55.
                    if (ContentKind.ENTRANCE == presetClass) {
                        effectType = EffectTypes.FLY_IN;
                    } else {
                        effectType = EffectTypes.FLY_OUT;
                    }
                } else if (3 == presetId) {
                    effectType = EffectTypes.BLINDS;
                } else if (4 == presetId) {
                    effectType = EffectTypes.BOX;
                } else if (5 == presetId) {
                    effectType = EffectTypes.CHECKERBOARD;
                } else if (6 == presetId) {
                    effectType = EffectTypes.CIRCLE;
                } else if (7 == presetId) {
                    effectType = EffectTypes.CRAWL;
                } else if (8 == presetId) {
                    effectType = EffectTypes.DIAMOND;
                } else if (9 == presetId) {
                    effectType = EffectTypes.DISSOLVE;
                } else if (10 == presetId) {
                    effectType = EffectTypes.FADE;
                } else if (11 == presetId) {
                    effectType = EffectTypes.FLASH_ONCE;
                } else if (12 == presetId) {
                    if (ContentKind.ENTRANCE == presetClass) {
                        effectType = EffectTypes.PEEK_IN;
                    } else {
                        effectType = EffectTypes.PEEK_OUT;
                    }
                } else if (13 == presetId) {
                    effectType = EffectTypes.PLUS;
                } else if (14 == presetId) {
                    effectType = EffectTypes.RANDOM_BARS;
                } else if (15 == presetId) {
                    // Spiral takes its direction from the class, not the subtype. SPIRAL matches
                    // none of the subtype branches below, so this In or Out survives to the
                    // record; FLOAT at id 30 works the same way.
                    effectType = EffectTypes.SPIRAL;
                    if (ContentKind.ENTRANCE == presetClass) {
                        direction = ArrowStyle.AED_In;
                    } else {
                        direction = ArrowStyle.AED_Out;
                    }
                } else if (16 == presetId) {
                    effectType = EffectTypes.SPLIT;
                } else if (17 == presetId) {
                    effectType = EffectTypes.STRETCH;
                } else if (18 == presetId) {
                    effectType = EffectTypes.STRIPS;
                } else if (19 == presetId) {
                    effectType = EffectTypes.SWIVEL;
                } else if (20 == presetId) {
                    effectType = EffectTypes.WEDGE;
                } else if (21 == presetId) {
                    effectType = EffectTypes.WHEEL;
                } else if (22 == presetId) {
                    effectType = EffectTypes.WIPE;
                } else if (23 == presetId) {
                    effectType = EffectTypes.ZOOM;
                } else if (24 == presetId) {
                    effectType = EffectTypes.RANDOM_EFFECTS;
                } else if (25 == presetId) {
                    effectType = EffectTypes.BOOMERANG;
                } else if (26 == presetId) {
                    effectType = EffectTypes.BOUNCE;
                } else if (27 == presetId) {
                    effectType = EffectTypes.COLOR_TYPEWRITER;
                } else if (28 == presetId) {
                    effectType = EffectTypes.CREDITS;
                } else if (29 == presetId) {
                    effectType = EffectTypes.EASE_IN;
                } else if (30 == presetId) {
                    effectType = EffectTypes.FLOAT;
                    if (ContentKind.ENTRANCE == presetClass) {
                        direction = ArrowStyle.AED_In;
                    } else {
                        direction = ArrowStyle.AED_Out;
                    }
                } else if (31 == presetId) {
                    effectType = EffectTypes.GROW_AND_TURN;
                } else if (32 == presetId) {
                    // Ids 32, 33, 36, 44, 46 and 57 are mapped to APPEAR explicitly, so they
                    // behave like unknown ids; under an EXIT class they become DISAPPEAR further
                    // down. Ids 42 and 47 likewise both give ASCEND with no direction.
                    effectType = EffectTypes.APPEAR;
                } else if (33 == presetId) {
                    effectType = EffectTypes.APPEAR;
                } else if (34 == presetId) {
                    effectType = EffectTypes.LIGHT_SPEED;
                } else if (35 == presetId) {
                    effectType = EffectTypes.PINWHEEL;
                } else if (36 == presetId) {
                    effectType = EffectTypes.APPEAR;
                } else if (37 == presetId) {
                    if (ContentKind.ENTRANCE == presetClass) {
                        effectType = EffectTypes.RISE_UP;
                    } else {
                        effectType = EffectTypes.SINK_DOWN;
                    }
                } else if (38 == presetId) {
                    effectType = EffectTypes.SWISH;
                } else if (39 == presetId) {
                    effectType = EffectTypes.THIN_LINE;
                } else if (40 == presetId) {
                    effectType = EffectTypes.UNFOLD;
                } else if (41 == presetId) {
                    effectType = EffectTypes.WHIP;
                } else if (42 == presetId) {
                    effectType = EffectTypes.ASCEND;
                } else if (43 == presetId) {
                    effectType = EffectTypes.CENTER_REVOLVE;
                } else if (44 == presetId) {
                    effectType = EffectTypes.APPEAR;
                } else if (45 == presetId) {
                    effectType = EffectTypes.FADED_SWIVEL;
                } else if (46 == presetId) {
                    effectType = EffectTypes.APPEAR;
                } else if (47 == presetId) {
                    effectType = EffectTypes.ASCEND;
                } else if (48 == presetId) {
                    effectType = EffectTypes.SLING;
                } else if (49 == presetId) {
                    effectType = EffectTypes.SPINNER;
                } else if (50 == presetId) {
                    effectType = EffectTypes.STRETCHY;
                } else if (51 == presetId) {
                    effectType = EffectTypes.ZIP;
                } else if (52 == presetId) {
                    effectType = EffectTypes.CURVE_UP;
                } else if (53 == presetId) {
                    effectType = EffectTypes.FADED_ZOOM;
                } else if (54 == presetId) {
                    effectType = EffectTypes.GLIDE;
                } else if (55 == presetId) {
                    if (ContentKind.ENTRANCE == presetClass) {
                        effectType = EffectTypes.EXPAND;
                    } else {
                        effectType = EffectTypes.CONTRACT;
                    }
                } else if (56 == presetId) {
                    effectType = EffectTypes.FLIP;
                } else if (57 == presetId) {
                    effectType = EffectTypes.APPEAR;
                } else if (58 == presetId) {
                    effectType = EffectTypes.FOLD;
                }
                // The preset subtype is a bit mask of sides and modes; its meaning depends on the effect.
                if ((EffectTypes.FLY_IN != effectType) && (EffectTypes.FLY_OUT != effectType) && (EffectTypes.SLIDE != effectType) && (EffectTypes.WIPE != effectType)) {
                    if ((EffectTypes.CRAWL != effectType) && (EffectTypes.STRETCH != effectType) && (EffectTypes.STRIPS != effectType)) {
                        if ((EffectTypes.BLINDS != effectType) && (EffectTypes.RANDOM_BARS != effectType) && (EffectTypes.SWIVEL != effectType)) {
                            if ((EffectTypes.BOX != effectType) && (EffectTypes.CIRCLE != effectType) && (EffectTypes.DIAMOND != effectType) && (EffectTypes.PLUS != effectType)) {
                                // Past this point the effect is outside all four side-based
                                // groups, so each remaining effect reads the subtype in its own
                                // way or ignores it. An effect that matches none of these branches
                                // keeps whatever direction the preset id already set.
                                if (EffectTypes.CHECKERBOARD == effectType) {
                                    // Checkerboard uses 5 and 10 like the blinds group, but names
                                    // 10 Across instead of Horizontal.
                                    if (5 == presetSubtype) {
                                        direction = ArrowStyle.AED_Vertical;
                                    } else if (10 == presetSubtype) {
                                        direction = ArrowStyle.AED_Across;
                                    }
                                } else if (EffectTypes.SPLIT == effectType) {
                                    // Split combines an axis with in or out. 26 = 16 + 8 + 2 gives
                                    // HorizontalIn and 42 = 32 + 8 + 2 gives HorizontalOut, while
                                    // 21 = 16 + 4 + 1 and 37 = 32 + 4 + 1 give the vertical pair.
                                    // A lone 16 or 32 gives nothing here.
                                    if (26 == presetSubtype) {
                                        direction = ArrowStyle.AED_HorizontalIn;
                                    } else if (42 == presetSubtype) {
                                        direction = ArrowStyle.AED_HorizontalOut;
                                    } else if (21 == presetSubtype) {
                                        direction = ArrowStyle.AED_VerticalIn;
                                    } else if (37 == presetSubtype) {
                                        direction = ArrowStyle.AED_VerticalOut;
                                    }
                                } else if (EffectTypes.WHEEL == effectType) {
                                    // Wheel reads the subtype as a plain count, not a mask: 1, 2,
                                    // 3, 4 and 8 map to the matching count names, and a value such
                                    // as 5 or 6 leaves None.
                                    if (1 == presetSubtype) {
                                        direction = ArrowStyle.AED_One;
                                    } else if (2 == presetSubtype) {
                                        direction = ArrowStyle.AED_Two;
                                    } else if (3 == presetSubtype) {
                                        direction = ArrowStyle.AED_Three;
                                    } else if (4 == presetSubtype) {
                                        direction = ArrowStyle.AED_Four;
                                    } else if (8 == presetSubtype) {
                                        direction = ArrowStyle.AED_Eight;
                                    }
                                } else if (EffectTypes.ZOOM == effectType) {
                                    // Zoom accepts exact values only. 16 and 32 are In and Out, as
                                    // for box; 272 and 288 add 256 to them for the slight forms,
                                    // 528 adds 512 to 16 for CenterIn, and 36 adds 4 to 32 for
                                    // CenterOut. A subtype such as 48 matches nothing.
                                    if (16 == presetSubtype) {
                                        direction = ArrowStyle.AED_In;
                                    } else if (32 == presetSubtype) {
                                        direction = ArrowStyle.AED_Out;
                                    } else if (528 == presetSubtype) {
                                        direction = ArrowStyle.AED_CenterIn;
                                    } else if (36 == presetSubtype) {
                                        direction = ArrowStyle.AED_CenterOut;
                                    } else if (288 == presetSubtype) {
                                        direction = ArrowStyle.AED_SlightlyOut;
                                    } else if (272 == presetSubtype) {
                                        direction = ArrowStyle.AED_SlightlyIn;
                                    }
                                } else if (EffectTypes.EASE_IN == effectType) {
                                    // EASE_IN always gets In, and CENTER_REVOLVE below always gets
                                    // Center, whatever the subtype or class.
                                    direction = ArrowStyle.AED_In;
                                } else if (EffectTypes.CURVE_UP == effectType) {
                                    // Curve up picks Top for an entrance and Bottom for any other
                                    // class.
                                    if (ContentKind.ENTRANCE == presetClass) {
                                        direction = ArrowStyle.AED_Top;
                                    } else {
                                        direction = ArrowStyle.AED_Bottom;
                                    }
                                } else if (EffectTypes.CENTER_REVOLVE == effectType) {
                                    direction = ArrowStyle.AED_Center;
                                } else if (EffectTypes.APPEAR == effectType) {
                                    // This test names EXIT, unlike the ENTRANCE tests elsewhere,
                                    // so APPEAR under a class that is neither entrance nor exit
                                    // stays APPEAR; only an exit turns it into DISAPPEAR. This
                                    // also covers unknown ids that defaulted to APPEAR.
                                    if (ContentKind.EXIT == presetClass) {
                                        effectType = EffectTypes.DISAPPEAR;
                                    }
                                } else if (EffectTypes.DISSOLVE == effectType) {
                                    // Dissolve takes In or Out from the class, like spiral, but
                                    // the choice is made here, after the subtype groups.
                                    if (ContentKind.ENTRANCE == presetClass) {
                                        direction = ArrowStyle.AED_In;
                                    } else {
                                        direction = ArrowStyle.AED_Out;
                                    }
                                }
                            } else if (16 == presetSubtype) {
                                // BOX, CIRCLE, DIAMOND and PLUS take only subtype 16 for In or 32
                                // for Out; any other value, even 48 or 17, leaves None.
                                direction = ArrowStyle.AED_In;
                            } else if (32 == presetSubtype) {
                                direction = ArrowStyle.AED_Out;
                            }
                        } else if (10 == presetSubtype) {
                            // BLINDS, RANDOM_BARS and SWIVEL only tell the axis: 10 (2 + 8) gives
                            // Horizontal and 5 (1 + 4) gives Vertical.
                            direction = ArrowStyle.AED_Horizontal;
                        } else if (5 == presetSubtype) {
                            direction = ArrowStyle.AED_Vertical;
                        }
                    } else if (1 == presetSubtype) {
                        // Reached for CRAWL, STRETCH and STRIPS, which read the side bits with the
                        // opposite meaning to the fly group: 1 is Top, 2 Right, 4 Bottom and 8
                        // Left. So subtype 3 gives TopRight here where the fly group gives
                        // BottomLeft.
                        direction = ArrowStyle.AED_Top;
                    } else if (2 == presetSubtype) {
                        direction = ArrowStyle.AED_Right;
                    } else if (3 == presetSubtype) {
                        direction = ArrowStyle.AED_TopRight;
                    } else if (4 == presetSubtype) {
                        direction = ArrowStyle.AED_Bottom;
                    } else if (6 == presetSubtype) {
                        direction = ArrowStyle.AED_BottomRight;
                    } else if (8 == presetSubtype) {
                        direction = ArrowStyle.AED_Left;
                    } else if (9 == presetSubtype) {
                        direction = ArrowStyle.AED_TopLeft;
                    } else if (12 == presetSubtype) {
                        direction = ArrowStyle.AED_BottomLeft;
                    }
                } else if (1 == presetSubtype) {
                    // Reached only for FLY_IN, FLY_OUT, SLIDE and WIPE. Bit 1 gives Bottom, 2
                    // Left, 4 Top and 8 Right, and two bits combine into a corner: subtype 3 = 1 +
                    // 2 gives BottomLeft and 12 = 4 + 8 gives TopRight. Any other subtype leaves
                    // the direction None.
                    direction = ArrowStyle.AED_Bottom;
                } else if (2 == presetSubtype) {
                    direction = ArrowStyle.AED_Left;
                } else if (3 == presetSubtype) {
                    direction = ArrowStyle.AED_BottomLeft;
                } else if (4 == presetSubtype) {
                    direction = ArrowStyle.AED_Top;
                } else if (6 == presetSubtype) {
                    direction = ArrowStyle.AED_TopLeft;
                } else if (8 == presetSubtype) {
                    direction = ArrowStyle.AED_Right;
                } else if (9 == presetSubtype) {
                    direction = ArrowStyle.AED_BottomRight;
                } else if (12 == presetSubtype) {
                    direction = ArrowStyle.AED_TopRight;
                }
                // Entrance and exit effects get a NoOpRecord, as on the presentationML path, and
                // carry no point state of their own; passing null lets
                // addTextRangeTarget create one only when the target is a text range.
                NoOpRecord record = new NoOpRecord();
                addTextRangeTarget(null, behaviorTarget, record);
                // setupRenderContext receives the effect type and direction as they stand after
                // both the preset step and the subtype step; an unknown preset reaches it as
                // APPEAR with None.
                setupRenderContext(record, shape, nodeIndex, presetClass, effectType, direction, buildStep, textData);
            }
        }
    }

    // Emphasis effects: scale, rotation, transparency and color changes.
    public static void applyBuildEffect(TimeNodeContainer timeNode, int nodeIndex, int presetClass, int presetId, TextBlockNode textData, TimeNodeContainer parentNode) {
        // Same lookup as the entrance path: no behavior target or no shape means no record.
        TimeBehaviorContainer behaviorTarget = findBehaviorTarget(timeNode);
        if (behaviorTarget != null) {
            RefCountedObject shape = findTargetShape(behaviorTarget, textData);
            if (shape != null) {
                int buildStep = computeBuildStep(parentNode);
                // Ids missing from the chain below, such as 11 to 13, 17 and 29, and any id above
                // 36, fall back to APPEAR with no direction.
                int effectType = EffectTypes.APPEAR;
                ArrowStyle direction = ArrowStyle.AED_None;
                if (presetId == 0) {
                    effectType = EffectTypes.CUSTOM;
                } else if (1 == presetId) {
                    effectType = EffectTypes.CHANGE_FILL_COLOR;
                } else if (2 == presetId) {
                    effectType = EffectTypes.CHANGE_FONT;
                } else if (3 == presetId) {
                    effectType = EffectTypes.CHANGE_FONT_COLOR;
                } else if (4 == presetId) {
                    effectType = EffectTypes.CHANGE_FONT_SIZE;
                } else if (5 == presetId) {
                    effectType = EffectTypes.CHANGE_FONT_STYLE;
                } else if (6 == presetId) {
                    effectType = EffectTypes.GROW_SHRINK;
                } else if (7 == presetId) {
                    effectType = EffectTypes.CHANGE_LINE_COLOR;
                } else if (8 == presetId) {
                    effectType = EffectTypes.SPIN;
                } else if (9 == presetId) {
                    effectType = EffectTypes.TRANSPARENCY;
                } else if (10 == presetId) {
                    effectType = EffectTypes.BOLD_FLASH;
                } else if (14 == presetId) {
                    effectType = EffectTypes.BLAST;
                } else if (15 == presetId) {
                    effectType = EffectTypes.BOLD_REVEAL;
                } else if (16 == presetId) {
                    effectType = EffectTypes.BRUSH_ON_COLOR;
                } else if (18 == presetId) {
                    effectType = EffectTypes.BRUSH_ON_UNDERLINE;
                } else if (19 == presetId) {
                    effectType = EffectTypes.COLOR_BLEND;
                } else if (20 == presetId) {
                    effectType = EffectTypes.COLOR_WAVE;
                } else if (21 == presetId) {
                    effectType = EffectTypes.COMPLEMENTARY_COLOR;
                } else if (22 == presetId) {
                    effectType = EffectTypes.COMPLEMENTARY_COLOR_2;
                } else if (23 == presetId) {
                    effectType = EffectTypes.CONTRASTING_COLOR;
                } else if (24 == presetId) {
                    effectType = EffectTypes.DARKEN;
                } else if (25 == presetId) {
                    effectType = EffectTypes.DESATURATE;
                } else if (26 == presetId) {
                    effectType = EffectTypes.FLASH_BULB;
                } else if (27 == presetId) {
                    effectType = EffectTypes.FLICKER;
                } else if (28 == presetId) {
                    effectType = EffectTypes.GROW_WITH_COLOR;
                } else if (30 == presetId) {
                    effectType = EffectTypes.LIGHTEN;
                } else if (31 == presetId) {
                    effectType = EffectTypes.STYLE_EMPHASIS;
                } else if (32 == presetId) {
                    effectType = EffectTypes.TEETER;
                } else if (33 == presetId) {
                    effectType = EffectTypes.VERTICAL_HIGHLIGHT;
                    // Vertical highlight is the only emphasis preset given a direction; every
                    // other emphasis effect goes out with None.
                    direction = ArrowStyle.AED_Vertical;
                } else if (34 == presetId) {
                    effectType = EffectTypes.WAVE;
                } else if (35 == presetId) {
                    effectType = EffectTypes.BLINK;
                } else if (36 == presetId) {
                    effectType = EffectTypes.SHIMMER;
                }
                // The record is made first so each state object can be built around it. pointState
                // stays null for effects that have no branch below, such as BLINK or WAVE.
                ShapeRecord8 record = new ShapeRecord8();
                PointState pointState = null;
                // Effects outside this list of five get a state from their scale, rotation or
                // transparency behavior. The five color effects go to the else branch, which reads
                // a color behavior instead.
                if ((EffectTypes.CHANGE_FILL_COLOR != effectType) && (EffectTypes.CHANGE_LINE_COLOR != effectType) && (EffectTypes.COLOR_BLEND != effectType) && (EffectTypes.FLICKER != effectType) && (EffectTypes.CHANGE_FONT_COLOR != effectType)) {
                    if (EffectTypes.GROW_SHRINK == effectType) {
                        // Grow/shrink copies values from the scale behavior divided by 100, so a
                        // stored 150 becomes 1.5. Each flag gates one pair of fields, and an unset
                        // flag or a missing timing leaves that pair as SizedShape set it.
                        RectBounds sizedShape = new SizedShape(record);
                        TimeScaleBehavior timing = findBehaviorTiming(timeNode);
                        if (timing != null) {
                            if (timing.flag0) {
                                sizedShape.left = timing.valueX / 100.0F;
                                sizedShape.top = timing.valueY / 100.0F;
                            }
                            if (timing.flag1) {
                                sizedShape.right = timing.valueZ / 100.0F;
                                sizedShape.bottom = timing.valueW / 100.0F;
                            }
                            if (timing.flag2) {
                                sizedShape.skew = timing.valueU / 100.0F;
                                sizedShape.opacity = timing.valueV / 100.0F;
                            }
                        }
                        pointState = sizedShape;
                    } else if ((EffectTypes.SPIN == effectType) || (EffectTypes.TEETER == effectType)) {
                        // Spin and teeter share ScaledPoint; only the X rotation ends up in it.
                        ScaledPoint scaledPoint = new ScaledPoint(record);
                        double angleX = 0.0;
                        double angleY = 0.0;
                        double angleZ = 0.0;
                        TimeRotationBehavior motion = findBehaviorMotion(timeNode);
                        if (motion != null) {
                            if (motion.flag0) {
                                // An unset flag or a missing rotation behavior keeps the angle at
                                // 0.0.
                                angleX = motion.valueX;
                            }
                            if (motion.flag1) {
                                angleY = motion.valueY;
                            }
                            if (motion.flag2) {
                                angleZ = motion.valueZ;
                            }
                        }
                        // A zero angle skips rounding and is stored as exactly 0.0; any other X
                        // angle is rounded with CurrencySymbols.roundToDigits to 6 before it becomes the
                        // ratio.
                        if (angleX != 0.0) {
                            angleX = CurrencySymbols.roundToDigits(angleX, 6);
                        }
                        if (angleY != 0.0) {
                            CurrencySymbols.roundToDigits(angleY, 6);
                        }
                        if (angleZ != 0.0) {
                            CurrencySymbols.roundToDigits(angleZ, 6);
                        }
                        scaledPoint.ratio = angleX;
                        pointState = scaledPoint;
                    } else if (EffectTypes.TRANSPARENCY == effectType) {
                        // Transparency gets a PlainShape2 built around the record.
                        PlainShape2 plainShape = new PlainShape2(record);
                        readOpacity(timeNode);
                        pointState = plainShape;
                    }
                } else {
                    // Color effects need a color behavior; without one, pointState stays null and
                    // only a text range, if there is one, is attached.
                    TimeColorBehavior colorBehavior = findBehaviorSubject(timeNode);
                    if (colorBehavior != null) {
                        ShapeBase3 colorShape = null;
                        // The kind of the from-color picks the subclass: an IntTriple gives
                        // ShapeAnchor and a DocumentOptionsAtom gives ExtendedShape. Any other
                        // kind, or no from-color at all, falls back to ShapeBase3 below.
                        if (colorBehavior.colorFlags.accumulate) {
                            if (colorBehavior.colorFrom.child instanceof IntTriple) {
                                colorShape = new ShapeAnchor(record);
                            } else if (colorBehavior.colorFrom.child instanceof DocumentOptionsAtom) {
                                colorShape = new ExtendedShape(record);
                            }
                        }
                        if (colorBehavior.colorFlags.additive) {
                            colorToArgb(textData, colorBehavior.colorTo.child);
                        }
                        if (colorBehavior.colorFlags.reverse) {
                            colorToArgb(textData, colorBehavior.colorBy.child);
                        }
                        // Makes sure a found color behavior always yields a non-null state, even
                        // when it has only to or by colors.
                        if (colorShape == null) {
                            colorShape = new ShapeBase3(record);
                        }
                        pointState = colorShape;
                    }
                }
                // pointState may be null here; addTextRangeTarget then creates a plain PointState
                // only for a text range target, and otherwise stores null on the record.
                addTextRangeTarget(pointState, behaviorTarget, record);
                setupRenderContext(record, shape, nodeIndex, presetClass, effectType, direction, buildStep, textData);
            }
        }
    }

    // Motion path effects: the preset id picks the path shape and its direction.
    public static void applyGraphicBuildEffect(TimeNodeContainer timeNode, int nodeIndex, int presetClass, int presetId, TextBlockNode textData, TimeNodeContainer parentNode) {
        // Same lookup as the other paths: no behavior target or no shape means no record.
        TimeBehaviorContainer behaviorTarget = findBehaviorTarget(timeNode);
        if (behaviorTarget != null) {
            RefCountedObject shape = findTargetShape(behaviorTarget, textData);
            if (shape != null) {
                int buildStep = computeBuildStep(parentNode);
                // An unlisted id gives APPEAR with None; id 0 gives CUSTOM.
                int effectType = EffectTypes.APPEAR;
                ArrowStyle direction = ArrowStyle.AED_None;
                if (presetId == 0) {
                    effectType = EffectTypes.CUSTOM;
                } else if (1 == presetId) {
                    effectType = EffectTypes.CIRCLE;
                } else if (2 == presetId) {
                    // On this path the direction is fixed by the preset id, with no subtype
                    // involved: right triangle always goes with Right.
                    effectType = EffectTypes.RIGHT_TRIANGLE;
                    direction = ArrowStyle.AED_Right;
                } else if (3 == presetId) {
                    effectType = EffectTypes.DIAMOND;
                } else if (4 == presetId) {
                    effectType = EffectTypes.HEXAGON;
                } else if (5 == presetId) {
                    effectType = EffectTypes.FIVE_POINT_STAR;
                } else if (6 == presetId) {
                    effectType = EffectTypes.CRESCENT_MOON;
                } else if (7 == presetId) {
                    effectType = EffectTypes.SQUARE;
                } else if (8 == presetId) {
                    effectType = EffectTypes.TRAPEZOID;
                } else if (9 == presetId) {
                    effectType = EffectTypes.HEART;
                } else if (10 == presetId) {
                    effectType = EffectTypes.OCTAGON;
                } else if (11 == presetId) {
                    effectType = EffectTypes.SIX_POINT_STAR;
                } else if (12 == presetId) {
                    effectType = EffectTypes.FOOTBALL;
                } else if (13 == presetId) {
                    effectType = EffectTypes.EQUAL_TRIANGLE;
                } else if (14 == presetId) {
                    effectType = EffectTypes.PARALLELOGRAM;
                } else if (15 == presetId) {
                    effectType = EffectTypes.PENTAGON;
                } else if (16 == presetId) {
                    effectType = EffectTypes.FOUR_POINT_STAR;
                } else if (17 == presetId) {
                    effectType = EffectTypes.EIGHT_POINT_STAR;
                } else if (18 == presetId) {
                    effectType = EffectTypes.TEARDROP;
                } else if (19 == presetId) {
                    effectType = EffectTypes.POINTY_STAR;
                } else if (20 == presetId) {
                    effectType = EffectTypes.CURVED_SQUARE;
                } else if (21 == presetId) {
                    effectType = EffectTypes.CURVED_X;
                } else if (22 == presetId) {
                    effectType = EffectTypes.FIGURE_EIGHT;
                    // One path shape can sit under several ids that differ only in direction:
                    // FIGURE_EIGHT is Vertical for 22, Horizontal for 26 and Four for 28.
                    direction = ArrowStyle.AED_Vertical;
                } else if (23 == presetId) {
                    effectType = EffectTypes.CURVY_STAR;
                } else if (24 == presetId) {
                    effectType = EffectTypes.LOOP_DE_LOOP;
                } else if (25 == presetId) {
                    effectType = EffectTypes.BUZZ_SAW;
                } else if (26 == presetId) {
                    effectType = EffectTypes.FIGURE_EIGHT;
                    direction = ArrowStyle.AED_Horizontal;
                } else if (27 == presetId) {
                    effectType = EffectTypes.PEANUT;
                } else if (28 == presetId) {
                    effectType = EffectTypes.FIGURE_EIGHT;
                    direction = ArrowStyle.AED_Four;
                } else if (29 == presetId) {
                    effectType = EffectTypes.NEUTRON;
                } else if (30 == presetId) {
                    effectType = EffectTypes.SWOOSH;
                } else if (31 == presetId) {
                    effectType = EffectTypes.BEAN;
                } else if (32 == presetId) {
                    effectType = EffectTypes.PLUS;
                } else if (33 == presetId) {
                    effectType = EffectTypes.INVERTED_TRIANGLE;
                } else if (34 == presetId) {
                    effectType = EffectTypes.INVERTED_SQUARE;
                } else if (35 == presetId) {
                    // LINE is Left for 35, Bottom for 42, Right for 63 and Top for 64. TURN, ARC,
                    // S_CURVE, CURVY, SPIRAL and SWERVE likewise take their direction from the id.
                    effectType = EffectTypes.LINE;
                    direction = ArrowStyle.AED_Left;
                } else if (36 == presetId) {
                    effectType = EffectTypes.TURN;
                    direction = ArrowStyle.AED_Right;
                } else if (37 == presetId) {
                    effectType = EffectTypes.ARC;
                    direction = ArrowStyle.AED_Bottom;
                } else if (38 == presetId) {
                    effectType = EffectTypes.ZIGZAG;
                } else if (39 == presetId) {
                    effectType = EffectTypes.S_CURVE;
                    direction = ArrowStyle.AED_Two;
                } else if (40 == presetId) {
                    effectType = EffectTypes.SINE_WAVE;
                } else if (41 == presetId) {
                    effectType = EffectTypes.SWERVE;
                    direction = ArrowStyle.AED_Left;
                } else if (42 == presetId) {
                    effectType = EffectTypes.LINE;
                    direction = ArrowStyle.AED_Bottom;
                } else if (43 == presetId) {
                    effectType = EffectTypes.TURN;
                    direction = ArrowStyle.AED_Top;
                } else if (44 == presetId) {
                    effectType = EffectTypes.ARC;
                    direction = ArrowStyle.AED_Top;
                } else if (45 == presetId) {
                    effectType = EffectTypes.HEARTBEAT;
                } else if (46 == presetId) {
                    effectType = EffectTypes.SPIRAL;
                    direction = ArrowStyle.AED_Right;
                } else if (47 == presetId) {
                    effectType = EffectTypes.WAVE;
                } else if (48 == presetId) {
                    effectType = EffectTypes.CURVY;
                    direction = ArrowStyle.AED_Left;
                } else if (49 == presetId) {
                    // Ids 49 and 56 both give DIAGONAL with TopRight, so they produce the same
                    // record.
                    effectType = EffectTypes.DIAGONAL;
                    direction = ArrowStyle.AED_TopRight;
                } else if (50 == presetId) {
                    effectType = EffectTypes.TURN;
                    direction = ArrowStyle.AED_Bottom;
                } else if (51 == presetId) {
                    effectType = EffectTypes.ARC;
                    direction = ArrowStyle.AED_Left;
                } else if (52 == presetId) {
                    effectType = EffectTypes.FUNNEL;
                } else if (53 == presetId) {
                    effectType = EffectTypes.SPRING;
                } else if (54 == presetId) {
                    effectType = EffectTypes.BOUNCE;
                    direction = ArrowStyle.AED_Right;
                } else if (55 == presetId) {
                    effectType = EffectTypes.SPIRAL;
                    direction = ArrowStyle.AED_Left;
                } else if (56 == presetId) {
                    effectType = EffectTypes.DIAGONAL;
                    direction = ArrowStyle.AED_TopRight;
                } else if (57 == presetId) {
                    effectType = EffectTypes.TURN;
                    direction = ArrowStyle.AED_TopRight;
                } else if (58 == presetId) {
                    effectType = EffectTypes.ARC;
                    direction = ArrowStyle.AED_Right;
                } else if (59 == presetId) {
                    effectType = EffectTypes.S_CURVE;
                    direction = ArrowStyle.AED_One;
                } else if (60 == presetId) {
                    effectType = EffectTypes.DECAYING_WAVE;
                } else if (61 == presetId) {
                    effectType = EffectTypes.CURVY;
                    direction = ArrowStyle.AED_Right;
                } else if (62 == presetId) {
                    effectType = EffectTypes.STAIRS;
                    direction = ArrowStyle.AED_Bottom;
                } else if (63 == presetId) {
                    effectType = EffectTypes.LINE;
                    direction = ArrowStyle.AED_Right;
                } else if (64 == presetId) {
                    effectType = EffectTypes.LINE;
                    direction = ArrowStyle.AED_Top;
                }
                ShapeRecord8 record = new ShapeRecord8();
                // Motion paths always get a GlyphShape that carries the effect and direction,
                // so addTextRangeTarget never has to create a state for them.
                GlyphShape animation = new GlyphShape(record, effectType, direction);
                // The animation is filled from the same time node in two steps, its geometry and
                // then the path that findBehaviorText finds, before it is attached to the record.
                applyBehaviorGeometry(timeNode, animation);
                animation.setPath(findBehaviorText(timeNode));
                // Because animation is never null here, a text range target only sets its range on
                // it.
                addTextRangeTarget(animation, behaviorTarget, record);
                setupRenderContext(record, shape, nodeIndex, presetClass, effectType, direction, buildStep, textData);
            }
        }
    }

    /**
     * Handles presets 1, 2 and 3 as play, pause and stop, with the same lookup and record steps as
     * the other apply methods; any other nonzero id falls back to APPEAR, and 0 means custom. No
     * direction is ever set and no point state is built, so a state exists only when the target is
     * a text range.
     */
    public static void applyDiagramEffect(TimeNodeContainer timeNode, int nodeIndex, int presetClass, int presetId, TextBlockNode textData, TimeNodeContainer parentNode) {
        TimeBehaviorContainer behaviorTarget = findBehaviorTarget(timeNode);
        if (behaviorTarget != null) {
            RefCountedObject shape = findTargetShape(behaviorTarget, textData);
            if (shape != null) {
                int buildStep = computeBuildStep(parentNode);
                int effectType = EffectTypes.APPEAR;
                ArrowStyle direction = ArrowStyle.AED_None;
                if (presetId == 0) {
                    effectType = EffectTypes.CUSTOM;
                } else if (1 == presetId) {
                    effectType = EffectTypes.PLAY;
                } else if (2 == presetId) {
                    effectType = EffectTypes.PAUSE;
                } else if (3 == presetId) {
                    effectType = EffectTypes.STOP;
                }
                ShapeRecord8 record = new ShapeRecord8();
                addTextRangeTarget(null, behaviorTarget, record);
                setupRenderContext(record, shape, nodeIndex, presetClass, effectType, direction, buildStep, textData);
            }
        }
    }

    /**
     * Records on shapeRecord8 which point state it carries and, when the behavior targets a text
     * range, which characters the effect covers. behav must be non-null because its extension is
     * read at once; the apply methods call this only after finding a behavior target. setPoint is
     * always called, with null when anim is null and no text range is found.
     */
    public static void addTextRangeTarget(PointState anim, TimeBehaviorContainer behav, ShapeRecord8 shapeRecord8) {
        boolean toApply = false;
        int startIndex = 0;
        int length = 0;
        TimeClientElement behaviorData = behav.extension;
        // Each link is checked before its cast, so a missing or different part of the chain leaves
        // toApply false instead of throwing.
        if (behaviorData != null && behaviorData.store != null && behaviorData.store.child != null && behaviorData.store.child instanceof VisualShapeSelector) {
            VisualShapeSelector holder = (VisualShapeSelector) behaviorData.store.child;
            if (holder.child instanceof VisualShapeContainer) {
                VisualShapeContainer visualShapeContainer = (VisualShapeContainer) holder.child;
                if (visualShapeContainer.child instanceof ShapeAtom2) {
                    ShapeAtom2 shapeAtom2 = (ShapeAtom2) visualShapeContainer.child;
                    if (VisualElementType.TL_TVET_TextRange == shapeAtom2.shapeType) {
                        toApply = true;
                        // On a text range atom the two data fields are read as start index and
                        // length; for other atom types they are not read at all.
                        startIndex = shapeAtom2.version;
                        length = shapeAtom2.data1;
                    }
                }
            }
        }
        if (toApply) {
            // A null state is replaced by a plain PointState only when a range must be stored, so
            // callers that pass null get a state just for text range targets.
            if (anim == null) {
                anim = new PointState(shapeRecord8);
            }
            anim.setFalse(startIndex, length);
        }
        shapeRecord8.setPoint(anim);
    }

    /**
     * Walks the same chain as addTextRangeTarget and looks up the atom's shape id in textData's
     * shapes, without the text range test, so any shape atom resolves. It returns null when a link
     * is missing or of another type, and otherwise whatever findShape gives for the id; textData
     * is dereferenced only once the chain has matched.
     */
    public static RefCountedObject findTargetShape(TimeBehaviorContainer behaviorContainer, TextBlockNode textData) {
        RefCountedObject shape = null;
        TimeClientElement behaviorData = behaviorContainer.extension;
        if (behaviorData != null && behaviorData.store != null && behaviorData.store.child != null && behaviorData.store.child instanceof VisualShapeSelector) {
            VisualShapeSelector holder = (VisualShapeSelector) behaviorData.store.child;
            if (holder.child instanceof VisualShapeContainer) {
                VisualShapeContainer visualShapeContainer = (VisualShapeContainer) holder.child;
                if (visualShapeContainer.child instanceof ShapeAtom2) {
                    shape = textData.pendingObjects.get(((ShapeAtom2) visualShapeContainer.child).id);
                }
            }
        }
        return shape;
    }

	/*
	 * Reads animation timing trees to pull out behavior details (target, color, scale, rotation,
	 * opacity, motion path, motion geometry and build step), and converts presentations between
	 * in-memory shape groups and their stored forms. Loading starts at readPresentation or
	 * openPresentation. These take either the compound-file path (verify, extract, then openPackage)
	 * or the package path (openPresentationEntry). Both paths end in buildPresentation, which reads
	 * the slide size and theme fonts, builds the masters through applyTimeline, and creates every
	 * slide before filling each one through applySlide. Saving runs from writePresentation through
	 * writeStreams to CompoundFile. Builders switch the presentation's auto-size flag on while they
	 * work and restore or clear it afterwards, and each temporary buffer, map and part is released by
	 * the method that obtained it.
	 */
	// Static helpers for reading animation time nodes, presentation packages and shape trees.
    /**
     * Returns the behavior of the first child whose node type is TL_TNT_Behavior, taking the first
     * non-null kind in the fixed order animate, color, effect, motion, rotation, scale, set,
     * command. Only that first behavior child is examined: if it carries none of these kinds, the
     * result is null even when a later behavior child has one. With no behavior child at all, the
     * result is also null.
     */
    public static TimeBehaviorContainer findBehaviorTarget(
        TimeNodeContainer timeNode
    )
    {
        TimeBehaviorContainer target = null;

        // Find TimeNodeContainer with TL_TNT_Behavior
        TimeNodeContainer behaviorNode = null;
        int childCount = CurrencySymbols.sizeOrZero(timeNode.children4);

        for (int i = 0; i < childCount; i++) {
            // Every child is cast to TimeNodeContainer, so the children list must hold only that
            // type; any other entry throws ClassCastException here.
            TimeNodeContainer child = (TimeNodeContainer)CurrencySymbols.itemAtRaw(timeNode.children4, i);

            if (NodeType.TL_TNT_Behavior == child.nodeAttributes.nodeType) {
                behaviorNode = child;
                // Stopping here fixes the choice to the first behavior child; later ones are never
                // checked.
                break;
            }
        }

        // When TimeNodeContainer with TL_TNT_Behavior was found
        if (behaviorNode != null) {
            // The order of the branches below decides the winner when a node has several kinds
            // set; for example, a node with both colorBehavior and scaleBehavior yields the color
            // one's behavior.
            TimeBehaviorContainer behavior = null;

            // Take the behavior of the first kind that is present
            if (null != behaviorNode.animateBehavior) {
                behavior = behaviorNode.animateBehavior.behavior;
            } else if (null != behaviorNode.colorBehavior) {
                behavior = behaviorNode.colorBehavior.behavior;
            } else if (null != behaviorNode.effectBehavior) {
                behavior = behaviorNode.effectBehavior.container;
            } else if (null != behaviorNode.motionBehavior) {
                behavior = behaviorNode.motionBehavior.container;
            } else if (null != behaviorNode.rotationBehavior) {
                behavior = behaviorNode.rotationBehavior.commonBehavior;
            } else if (null != behaviorNode.scaleBehavior) {
                behavior = behaviorNode.scaleBehavior.commonBehavior;
            } else if (null != behaviorNode.setBehavior) {
                behavior = behaviorNode.setBehavior.commonBehavior;
            } else if (null != behaviorNode.commandBehavior) {
                behavior = behaviorNode.commandBehavior.behavior;
            }

            target = behavior;
        }

        return target;
    }

    /**
     * Unlike findBehaviorTarget, this keeps scanning past behavior children that lack a color
     * behavior and returns the color of the first one that has it, or null when none does.
     */
    public static TimeColorBehavior findBehaviorSubject(
        TimeNodeContainer timeNode
    )
    {
        TimeColorBehavior subject = null;

        // Find  TimeColorBehavior
        int childCount = CurrencySymbols.sizeOrZero(timeNode.children4);

        for (int i = 0; i < childCount; i++) {
            TimeNodeContainer child = (TimeNodeContainer)CurrencySymbols.itemAtRaw(timeNode.children4, i);
            if (NodeType.TL_TNT_Behavior ==  child.nodeAttributes.nodeType) {
                if (null != child.colorBehavior) {
                    subject = child.colorBehavior.colorBehavior;
                    break;
                }
            }
        }

        return subject;
    }

    /**
     * Same scan as findBehaviorSubject, but it returns the scale record of the first behavior
     * child that carries a scale behavior, or null if none does.
     */
    public static TimeScaleBehavior findBehaviorTiming(
        TimeNodeContainer timeNode
    )
    {
        TimeScaleBehavior timing = null;

        // Find  TimeScaleBehavior
        int childCount = CurrencySymbols.sizeOrZero(timeNode.children4);

        for (int i = 0; i < childCount; i++) {
            TimeNodeContainer child = (TimeNodeContainer)CurrencySymbols.itemAtRaw(timeNode.children4, i);
            if (NodeType.TL_TNT_Behavior ==  child.nodeAttributes.nodeType) {
                if (null != child.scaleBehavior) {
                    timing = child.scaleBehavior.scale;
                    break;
                }
            }
        }

        return timing;
    }

    /**
     * Same scan again, returning the rotation record of the first behavior child that carries a
     * rotation behavior, or null if none does.
     */
    public static TimeRotationBehavior findBehaviorMotion(
        TimeNodeContainer timeNode
    )
    {
        TimeRotationBehavior motion = null;

        // Find  TimeRotationBehavior
        int childCount = CurrencySymbols.sizeOrZero(timeNode.children4);

        for (int i = 0; i < childCount; i++) {
            TimeNodeContainer child = (TimeNodeContainer)CurrencySymbols.itemAtRaw(timeNode.children4, i);
            if (NodeType.TL_TNT_Behavior ==  child.nodeAttributes.nodeType) {
                if (null != child.rotationBehavior) {
                    motion = child.rotationBehavior.rotation;
                    break;
                }
            }
        }

        return motion;
    }

    /**
     * Reads an opacity value from the effect behavior's property list, whose string variants hold
     * "key:value" text. Returns 0.0 when no behavior child has an effect behavior, when no string
     * splits at a colon, or when the first string that splits has a key other than opacity.
     */
    public static double readOpacity(
        TimeNodeContainer timeNode
    )
    {
        // 0.0 is the result in every case where no opacity entry is found.
        double opacity = 0.0;

        // Find  effectBehavior
        int childCount = CurrencySymbols.sizeOrZero(timeNode.children4);

        for (int i = 0; i < childCount; i++) {
            TimeNodeContainer child = (TimeNodeContainer)CurrencySymbols.itemAtRaw(timeNode.children4, i);

            if (NodeType.TL_TNT_Behavior == child.nodeAttributes.nodeType) {
                if (null != child.effectBehavior) {
                    // Get the opacity value of effectBehavior
                    if (  (null != child.effectBehavior.container)
                       && (null != child.effectBehavior.container.propertyList)
                    ) {
                        TimeBehaviorList behaviors = child.effectBehavior.container.propertyList;

                        int behaviorCount = CurrencySymbols.sizeOrZero(behaviors.behaviors);

                        for (int j = 0; j < behaviorCount; j++) {
                            TimeBehaviorFactory factory = (TimeBehaviorFactory)CurrencySymbols.itemAtRaw(behaviors.behaviors, j);

                            if (  (null != factory.child)
                               && (factory.child instanceof TimeStringVariant)
                            ) {
                                TimeStringVariant variant = (TimeStringVariant)factory.child;

                                // The variant's stored length bounds the text, so characters past
                                // it in the buffer are ignored.
                                TextBuffer3 text =
                                    CurrencySymbols.substring(variant.chars, 0, variant.length);

                                ObjectHolder4 word1 = new ObjectHolder4();
                                ObjectHolder4 word2 = new ObjectHolder4();

                                // Splits at the colon into key and value; for example, "opacity:
                                // 0.5" gives key "opacity" and value " 0.5".
                                boolean split =
                                    CurrencySymbols.splitAtChar(text, ':', word1, word2);

                                if (null != text) {
                                    text.release();
                                }

                                TextBuffer3 key = (TextBuffer3)word1.value;
                                TextBuffer3 val = (TextBuffer3)word2.value;

                                if (split) {
                                    // The key must match "opacity" exactly, and the value is
                                    // trimmed first so that " 0.5" parses as 0.5.
                                    if (true == CurrencySymbols.isSameTextAsString(key, "opacity")) {
                                        CurrencySymbols.trimWhitespace(val);
                                        opacity = val.toDouble();
                                    }
                                }

                                // Key and value are released on both outcomes of the split, each
                                // only when present.
                                if (null != key) {
                                    key.release();
                                }

                                if (null != val) {
                                    val.release();
                                }

                                // The first string that splits ends the search, so with
                                // "visibility:hidden" ahead of "opacity:0.3" the result is 0.0,
                                // not 0.3.
                                if (split) {
                                    return opacity;
                                }
                            }
                        }
                    }

                    // Only the first behavior child with an effect behavior is inspected; the
                    // outer scan stops here even if its list held no usable string.
                    break;
                }
            }
        }

        return opacity;
    }

    /**
     * Derives a build step from the grandchildren of the timing node. Each grandchild contributes
     * its step index plus the delay of its first condition of kind TL_CT_None, and the maximum
     * over all grandchildren is kept. That maximum is then folded: a negative value becomes -1, 0
     * or 1 becomes 0, and larger values pass through. With no grandchildren the result is -1.
     */
    public static int computeBuildStep(
        TimeNodeContainer timeNode
    )
    {
        // Integer.MIN_VALUE marks that nothing has been seen yet, so any real step wins the max.
        int buildStep = Integer.MIN_VALUE;
        int tempStep = Integer.MIN_VALUE;
        int containerCount = CurrencySymbols.sizeOrZero(timeNode.children4);

        for (int i = 0; i < containerCount; i++) {
            RecordBase container = (RecordBase)CurrencySymbols.itemAtRaw(timeNode.children4, i);

            // Children of other TreeNode types are skipped; only TimeNodeContainer children are
            // descended into.
            if (container instanceof TimeNodeContainer) {
                TimeNodeContainer clickContainer = (TimeNodeContainer)container;

                int nodeCount = CurrencySymbols.sizeOrZero(clickContainer.children4);

                for (int j = 0; j < nodeCount; j++) {
                    TimeNodeContainer node = (TimeNodeContainer)CurrencySymbols.itemAtRaw(clickContainer.children4, j);

                    TimeNode attrib = node.nodeAttributes;

                    // tempStep is not reset per node, so a grandchild without a step index reuses
                    // the value left by the previous one, including any delay added there.
                    if (true == attrib.flag16) {
                        tempStep = attrib.group;
                    }

                    if (null != node.conditions) {
                        int condCount = CurrencySymbols.sizeOrZero(node.conditions);

                        for (int k = 0; k < condCount; k++) {
                            TimeConditionContainer condition = (TimeConditionContainer)CurrencySymbols.itemAtRaw(node.conditions, k);

                            // Only the first condition of this kind adds its delay; for example,
                            // step index 3 with a delay of 2 gives 5.
                            if (condition.props.instance == (char)TimelineControlType.TL_CT_None.value) {
                                tempStep += condition.condition.delay;
                                break;
                            }
                        }
                    }

                    buildStep = MathUtils.maxInt(buildStep, tempStep);
                }
            }
        }

        // Fold the maximum: 5 stays 5, 1 becomes 0, and an untouched MIN_VALUE becomes -1.
        if (buildStep < 0) {
            buildStep = -1;
        } else if (buildStep <= 1) {
            buildStep = 0;
        }

        return buildStep;
    }

    /**
     * Returns the motion path of the first behavior child that has a motion behavior, parsed from
     * its path string. The result is null when that child lacks the path flag or the path, or when
     * no such child exists.
     */
    public static Path2 findBehaviorText(
        TimeNodeContainer timeNode
    )
    {
        Path2 motionPath = null;
        int childCount = CurrencySymbols.sizeOrZero(timeNode.children4);

        for (int i = 0; i < childCount; i++) {
            TimeNodeContainer child = (TimeNodeContainer)CurrencySymbols.itemAtRaw(timeNode.children4, i);
            if (NodeType.TL_TNT_Behavior == child.nodeAttributes.nodeType) {
                if (null != child.motionBehavior) {
                    TimeMotionBehaviorContainer motionBehavior = child.motionBehavior;
                    if ( true == motionBehavior.behavior.flag16
                      && null != motionBehavior.passthroughNode
                    ) {
                        TimeStringVariant stringVariant = motionBehavior.passthroughNode;

                        int varLength = stringVariant.length;

                        // The substring ends one short of the stored length, so the variant's last
                        // character is not passed to the parser.
                        TextBuffer3 varBuffer =
                            CurrencySymbols.substring(stringVariant.chars, 0, varLength - 1);

                        motionPath = ChartPartConverter.parsePath(varBuffer);

                        if (null != varBuffer) {
                            varBuffer.release();
                        }
                        break;
                    }
                    // Either way the scan ends at the first motion behavior child; later children
                    // are never tried, even when this one has no path.
                    break;
                }
            }
        }

        return motionPath;
    }

    /**
     * Turns a color atom into a packed int. A three-byte value places its bytes in the top three
     * bytes and 0xFF in the lowest, so 0x12, 0x34 and 0x56 give 0x123456FF. A four-byte flags
     * record is treated as a scheme color whose index is the low byte of its flags, resolved
     * against the text block's layout info. Any other atom type, or null, yields 0.
     */
    public static int colorToArgb(
        TextBlockNode textBlock,
        IntValueAtom    colorData
    )
    {
        int argb = 0x00;

        if (colorData instanceof WideIntTriple) {
            WideIntTriple threeBytes = (WideIntTriple)colorData;
            // Each part is masked to its low 8 bits before shifting, so a larger value cannot
            // spill into a neighbouring byte.
            argb = ((char)threeBytes.first & 0xFF) << 24
                 | ((char)threeBytes.second & 0xFF) << 16
                 | ((char)threeBytes.third & 0xFF) << 8
                 | 0xFF;
        } else
        if (colorData instanceof FlagsRecord2) {
            FlagsRecord2 fourBytes = (FlagsRecord2)colorData;
            ColorSchemeAtom layoutInfo = textBlock.getLayoutInfo();
            // The temporary scheme color exists only to feed formatColor and is released right
            // after.
            FourByteAtom schemeClr = new FourByteAtom();
            schemeClr.valueD = (byte)fourBytes.flags;

            argb = ChartPartConverter.formatColor(schemeClr, layoutInfo);

            schemeClr.release();
        }

        return argb;
    }

    /**
     * Copies the target shape, trigger, preset class, effect type, direction and duration into the
     * effect record, then adds the record to the animation list of the slide being built.
     * textShape must really be a ShapeNode3, or the cast throws ClassCastException.
     */
    public static void setupRenderContext(
        ShapeRecord8      record,
        RefCountedObject  textShape,
        int               trigger,
        int               presetClass,
        int               effectType,
        ArrowStyle        direction,
        int               duration,
        TextBlockNode textBlock
    )
    {
        record.layout  = (ShapeNode3)textShape;
        record.kind  = trigger;
        record.sizeKind  = presetClass;
        record.geometry  = effectType;
        record.effectType  = direction;
        record.width  = duration;

        ShapeHolder4 createSession = textBlock.currentNode.getExtraData();

        createSession.addShape(record);
    }

    /**
     * Copies motion coordinates into the glyph from the first behavior child that has a motion
     * behavior. The start point is copied only when flagged. An end point takes precedence over an
     * offset, so at most one of the two is written. Glyph fields whose flag is off keep their
     * previous values.
     */
    public static void applyBehaviorGeometry(
        TimeNodeContainer timeNode,
        GlyphShape  glyph
    )
    {
        int childCount = CurrencySymbols.sizeOrZero(timeNode.children4);

        for (int i = 0; i < childCount; i++) {
            TimeNodeContainer child = (TimeNodeContainer)CurrencySymbols.itemAtRaw(timeNode.children4, i);
            if (NodeType.TL_TNT_Behavior == child.nodeAttributes.nodeType) {
                if (null != child.motionBehavior) {
                    TimeMotionBehaviorContainer motionBehavior = child.motionBehavior;

                    if (true == motionBehavior.behavior.flag2) {
                        glyph.right = motionBehavior.behavior.valueC;
                        glyph.bottom = motionBehavior.behavior.valueD;
                    }

                    if (true == motionBehavior.behavior.flag4) {
                        glyph.skew = motionBehavior.behavior.valueE;
                        glyph.opacity = motionBehavior.behavior.valueF;
                    } else if (true == motionBehavior.behavior.flag1) {
                        glyph.left = motionBehavior.behavior.valueA;
                        glyph.top = motionBehavior.behavior.valueB;
                    }
                    // Only the first motion behavior child is used.
                    break;
                }
            }
        }
    }

    /**
     * Serializes the presentation into a fresh in-memory buffer and returns its data, or null when
     * writing failed. Auto-size is forced on for the write, and the value that setAutoSize
     * returned is put back afterwards.
     */
    public static ByteBlock2 writePresentation(
        ShapeGroup3     presentation,
        StringCache3      ctx,
        ShapeTextBody   properties
    )
    {
        ByteBlock2 output = null;

        boolean currentFlag = presentation.setEnabled(true);

        // 10kb initial size
        BufferStream storage = new BufferStream(10 * 1024);

        // A presentation read from another format is written through a binary copy of it.
        ShapeGroup3 binary = presentation.owner != null ? presentation : ChartPartConverter.toBinary(presentation);

        // toData is taken only on success; the buffer itself is released on both outcomes.
        if (true == writeStreams(binary, storage, ctx, properties)) {
            output = storage.detachBuffer();
            if (binary != presentation && (null == properties || true == properties.markSaved)) {
                presentation.disable(true);
            }
        }
        if (binary != presentation) {
            binary.release();
        }

        storage.release();

        presentation.setEnabled(currentFlag);

        return output;
    }

    /**
     * Builds the stream list for the presentation and writes it as a compound document into
     * storage. With an empty list nothing is written and false is returned. After a successful
     * write the dirty flag is cleared, unless properties are given with clearModified set to
     * false. The stream list and its entries are released on every path.
     */
    public static boolean writeStreams(
        ShapeGroup3        presentation,
        AlignedReader storage,
        StringCache3         ctx,
        ShapeTextBody      properties
    )
    {
        boolean result = false;
        ObjectList  streams = ChartPartConverter.buildSectionIndex(presentation, ctx, properties);

        int streamSize = CurrencySymbols.sizeOf(streams);
        ObjectList allStreams = streams;

        if ( 0 < streamSize ) {
            if (true == CompoundFile.writeDocument(storage, 16, null,
                                        TriState._invalid_bool, null, allStreams, ctx)
            ) {
                result = true;
            }

            // For example, null properties and a successful write clear the dirty flag, while
            // properties with clearModified false leave it set.
            if (true == result
             && ( null == properties || true == properties.markSaved)
            ) {
                presentation.disable(true);
            }
        }

        CurrencySymbols.releaseAll(allStreams);
        if (null != allStreams) {
            allStreams.release();
        }

        return result;
    }

    /**
     * Turns the records of a body table into slide objects in two passes. The first pass creates a
     * single CaptionedShape for the first record whose anchor maps to an ItemList2, using a
     * fixed fallback key when the anchor id is not in the map. The second pass creates a
     * ShapeDecorator linked to that title shape for each record whose anchor maps to a
     * GroupShape3, with no fallback.
     */
    public static void linkSlideObjects(
        ShapeGroup3    slideSet,
        ShapeTable     bodyTable,
        TextBlockNode textBlock,
        ObjectMap  boundsMap
    )
    {
        CaptionedShape titleBody = null;

        // Parse title object
        int recCount = CurrencySymbols.sizeOrZero(bodyTable.records);

        for (int i = 0; i < recCount; i++) {
            ChildRecordRef record = (ChildRecordRef)CurrencySymbols.itemAtRaw(bodyTable.records, i);

            if (record.target instanceof NotesContainerRecord) {
                NotesContainerRecord shape = (NotesContainerRecord)record.target;

                // Find parent object, falling back to the default entry
                ShapeContainer2 shapeBase =
                    (ShapeContainer2)boundsMap.get(shape.notesAtom.count);

                // The fallback applies only in this pass; the second pass skips records whose
                // anchor id is missing.
                if (null == shapeBase) {
                    shapeBase =
                        (ShapeContainer2)boundsMap.get(- 2 * 0x40000000L);
                }

                // If parent object is a master
                if (shapeBase instanceof ItemList2) {
                    // The text block holds a fresh pending-object map while this shape loads and
                    // resolves its style; the map is dropped after the shape is appended.
                    textBlock.pendingObjects = new ObjectMap();

                    ItemList2 placeholder = (ItemList2)shapeBase;

                    SlideWrapper ctx = placeholder.persist;

                    // Create title shape
                    titleBody = new CaptionedShape(slideSet);
                    titleBody.shapeInfo = (NotesContainerRecord)record.target;
                    titleBody.position = record.offset;

                    // For every created shape, in both passes, setCurrentNode, load, resolveStyle and
                    // add run in this order.
                    textBlock.setCurrentNode(titleBody);

                    // Load the record's content
                    ((NotesContainerRecord)record.target).load(textBlock);

                    // Resolve inherited properties
                    ChartPartConverter.resolveStyle(textBlock, slideSet);

                    // Append to owner
                    ctx.setNotes(titleBody);

                    if (null != textBlock.pendingObjects) {
                        textBlock.pendingObjects.release();
                        textBlock.pendingObjects = null;
                    }
                    // Only the first master-anchored record becomes the title shape.
                    break;
                }
            }
        }

        // Parse other objects
        recCount = CurrencySymbols.sizeOrZero(bodyTable.records);

        // Every record is visited again, including the one used for the title; a record gets a
        // decorator only if its anchor maps to a GroupShape3.
        for (int i = 0; i < recCount; i++) {
            ChildRecordRef record = (ChildRecordRef)CurrencySymbols.itemAtRaw(bodyTable.records, i);

            // A new map is set for every record, even one that creates nothing, and is released at
            // the end of the iteration.
            textBlock.pendingObjects = new ObjectMap();

            if (record.target instanceof NotesContainerRecord) {
                NotesContainerRecord shape = (NotesContainerRecord)record.target;

                // Find parent object
                ShapeContainer2 shapeRef =
                    (ShapeContainer2)boundsMap.get(shape.notesAtom.count);

                // If parent object is GroupShape
                if ( null != shapeRef
                  && shapeRef instanceof GroupShape3
                ) {
                    GroupShape3 source = (GroupShape3)shapeRef;

                    SlideWrapper ctx = source.persist;

                    // Create slide shape
                    ShapeDecorator target =
                        new ShapeDecorator(slideSet);
                    target.shapeInfo =
                        (NotesContainerRecord)record.target;
                    target.position = record.offset;

                    textBlock.setCurrentNode(target);
                    // titleBody may be null here when the first pass found no master-anchored
                    // record.
                    target.titleShape = titleBody;

                    // Load the record's content
                    ((NotesContainerRecord)record.target).load(textBlock);

                    // Resolve inherited properties
                    ChartPartConverter.resolveStyle(textBlock, slideSet);

                    // Append to owner
                    ctx.setNotes(target);

                    // The local reference to the decorator is released once it has been added to
                    // its owner.
                    target.release();
                }
            }

            if (null != textBlock.pendingObjects) {
                textBlock.pendingObjects.release();
                textBlock.pendingObjects = null;
            }
        }

        // titleBody is held until the second pass is done, because every decorator points to it.
        if (null != titleBody) {
            titleBody.release();
        }
    }

    /**
     * Builds a nine-level bullet list covering levels 0 to 8. Every level gets paragraph
     * properties with bullet type none and a fresh default character style. The per-level property
     * objects are released right after insertEntry.
     */
    public static ParagraphBulletList createBulletSettings(
        DocumentEditor workbook
    )
    {
        ParagraphBulletList bulletInfo = new ParagraphBulletList(true, false);

        int minLvl = 0;
        int maxLvl = 8;

        for (int i = minLvl; i <= maxLvl; i++) {
            BulletParagraph2 paraProps = new BulletParagraph2(workbook);
            paraProps.setLevel(i);

            // The bullet settings are the level's style properties, set to no bullet.
            BulletSettings bulletProps = (BulletSettings)paraProps.getStyleLevelProps();
            bulletProps.bulletType = BulletType._plt_none;

            CharacterStyle charProps = new CharacterStyle(workbook);

            bulletInfo.insertEntry(
                i, charProps, paraProps
            );

            paraProps.release();
            charProps.release();
        }

        return bulletInfo;
    }

    /**
     * Creates an empty presentation. It applies the default masters to a new package, loads master
     * 0 into the presentation items, and adds four layouts: title, title and object, two objects,
     * and blank. Finally it requests shape 0 with the title layout. Auto-size is on during
     * construction and switched off before returning.
     */
    public static ShapeGroup3 buildDefaultPresentation(
    )
    {
        ShapeGroup3 presentation = new ShapeGroup3();
        presentation.setEnabled(true);

        // Create master builder
        SlideMasterBuilder appearance =
            new SlideMasterBuilder(null);

        presentation.masterBuilder = appearance;

        // Setup default properties
        PresentationPackage design =
            new PresentationPackage();
        presentation.documentPackage = design;
        // The masters must be applied to the package before master 0 is read from
        // design.presentation.timelines on the lines below.
        PresentationBuilder.initPresentationParts(design);
        ItemList2       timeline = presentation.resolvePrimaryFont();
        applyTimeline(timeline, (TimelineHolder)CurrencySymbols.itemAtRaw(design.presentation.timelines, 0));

        LayoutNoneShape titleSet =
            createSlideLayout(design, timeline, SlideLayoutType.SL_LayoutTitle
            );
        createSlideLayout(design, timeline, SlideLayoutType.SL_LayoutTitleAndObject
        );
        createSlideLayout(design, timeline, SlideLayoutType.SL_LayoutTwoObjects
        );
        createSlideLayout(design, timeline, SlideLayoutType.SL_LayoutBlank
        );

        // The returned reference is released at once; only the effect of insertItem on the
        // presentation is kept.
        GroupShape3 title = presentation.insertItem(0, titleSet);
        if (null != title) {
            title.release();
        }

        presentation.setEnabled(false);

        return presentation;
    }

    /**
     * Reads a presentation from in-memory bytes by wrapping them in a stream and handing it to
     * openPresentation. Empty data returns null, and any exception is swallowed, which also gives
     * null.
     */
    public static ShapeGroup3 readPresentation(
        ByteBlock2 allStreams,
        StringCache3   ctx,
        ShapeTextBody    properties
    )
    {
        ShapeGroup3 presentation = null;

        try {
            // Get data size
            int size = CurrencySymbols.sizeOf(allStreams);

            if (size > 0) {
                // Get raw bytes
                byte[] buffer = allStreams.getData();

                // Wrap data in a stream
                ByteArrayStream txtStorage =
                    new ByteArrayStream(buffer, size);

                presentation = openPresentation(txtStorage, ctx, properties);

                txtStorage.release();
            }
        } catch (Exception e) {
        }

        return presentation;
    }


    /**
     * Loads a package from data, builds the presentation from it, and attaches a master builder
     * carrying properties plus a duplicate of the package. The result is marked dirty. Returns
     * null when loading fails or an exception is thrown.
     */
    public static ShapeGroup3 openPackage(
        ByteBlock2 document,
        ShapeTextBody          properties
    )
    {
        ShapeGroup3 presentation = null;

        try
        {
            // Load document
            PresentationPackage documents =
                new  PresentationPackage();

            if (true == documents.loadFromStream(document))
            {
                // Create DocumentInfo
                presentation = buildPresentation(documents);

                // Create master builder
                SlideMasterBuilder appearance =
                    new SlideMasterBuilder(properties);

                presentation.masterBuilder = appearance;

                // Setup default properties
                PresentationPackage design =
                    (PresentationPackage)documents.retain();
                // The presentation keeps the duplicate because the loaded package is released just
                // below.
                presentation.documentPackage = design;

                // A freshly opened package is marked dirty, whereas a successful save clears the
                // flag.
                presentation.enable();
            }

            documents.release();

        } catch (Exception e)
        {
        }

        return presentation;
    }

    /**
     * Chooses the reader by content. A stream with the OLE signature goes through the
     * compound-file path, which needs properties with text; anything else is opened directly as a
     * package. Exceptions from either path give null.
     */
    public static ShapeGroup3 openPresentation(
        BinaryReader  ole2Storage,
        StringCache3    ctx,
        ShapeTextBody    properties
    )
    {
        ShapeGroup3 documentInfo = null;

        try
        {
            if (true == ChartPartConverter.hasOleSignature(ole2Storage))
            {
                // Compound file
                documentInfo =
                          readPresentationFromPackage(ole2Storage, ctx, properties);
            } else
            {
                // Open package document
                documentInfo = openPresentationEntry(
                        ole2Storage, properties
                );
            }
        } catch (Exception e)
        {
        }

        return documentInfo;
    }

    /**
     * Same steps as openPackage, but loading from a stream instead of from in-memory data.
     */
    public static ShapeGroup3 openPresentationEntry(
        BinaryReader ole2Storage,
        ShapeTextBody         properties
    )
    {
        ShapeGroup3 documentInfo = null;

        try
        {
            // Create document
            PresentationPackage document =
                new  PresentationPackage();

            // Load document
            if (true == document.load(ole2Storage))
            {
                // Create DocumentInfo
                documentInfo = buildPresentation(document);

                // Create master builder
                SlideMasterBuilder appearance =
                    new SlideMasterBuilder(properties);

                documentInfo.masterBuilder = appearance;

                // Setup default properties
                PresentationPackage documentData = (PresentationPackage)
                                                   document.retain();
                documentInfo.documentPackage = documentData;

                documentInfo.enable();
            }
            document.release();

        } catch (Exception e)
        {
        }

        return documentInfo;
    }

    /**
     * Opens a compound file that wraps a package. properties must be present with non-empty text;
     * otherwise ctx.state becomes 32768 and null is returned before the stream is touched. The
     * text is used both to verify the compound file and to extract the package, and a failed check
     * sets state 32770. On success, the opened presentation's package keeps a duplicate of the
     * compound document.
     */
    public static ShapeGroup3 readPresentationFromPackage(
        BinaryReader  ole2Storage,
        StringCache3    ctx,
        ShapeTextBody    properties
    )
    {
        ShapeGroup3 documentInfo = null;

        try
        {
            if (  null == properties
               || true == CurrencySymbols.isLengthZero(properties.getPassword())
            )
            {
                ctx.state = 32768;
                return documentInfo;
            }

            TextBuffer3 mimeType = properties.getPassword();

            // Open compound file
            ShapeTree compDoc =
                CompoundFile.readDocument(ole2Storage, ctx);

            if (null != compDoc)
            {
                // Verify document
                if (true == ChartPartConverter.verifyHash(compDoc, mimeType)
                )
                {
                    ByteBlock2 allStreams = null;

                    // Extract the package data
                    allStreams =
                        ChartPartConverter.decrypt(compDoc, mimeType);

                    // If package data was extracted
                    if ( null != allStreams )
                    {
                        // Open the extracted package
                        documentInfo =
                            openPackage(allStreams, properties
                            );

                        if (null != documentInfo)
                        {
                            // The duplicate is attached only when openPackage succeeded; compDoc
                            // itself is released below whenever it was opened.
                            documentInfo.documentPackage.documentPart =
                                (ShapeTree)compDoc.retain();
                        }

                        allStreams.release();
                    }
                } else
                {
                    ctx.state = 32770;
                }

                if (null != compDoc)
                {
                    compDoc.release();
                }
            }
        } catch (Exception e)
        {
        }

        return documentInfo;
    }

    /**
     * Builds the presentation model from a loaded package in a fixed order: slide size, theme
     * fonts, then every master (timeline, master preparation, fonts), then master 0 onto the
     * presentation, and finally the slides. Auto-size stays on during the build and is switched
     * off at the end.
     */
    public static ShapeGroup3 buildPresentation(
        PresentationPackage  document
    )
    {
        ShapeGroup3 presentation = new ShapeGroup3();
        presentation.setEnabled(true);

        // prepare runs before any part is read from document.presentation.
        document.prepare();

        // Read slide size
        XmlNode presentationInfo = document.presentation.document.standaloneAttr.findChild("p:sldSz", 0);

        if (null != presentationInfo) {
            ObjectHolder4 temp = new ObjectHolder4();

            // Extract presentation width
            presentationInfo.readAttribute("cx", temp);
            TextBuffer3 width = temp.takeText();

            // Extract presentation height
            presentationInfo.readAttribute("cy", temp);
            TextBuffer3 height = temp.takeText();

            // Extract presentation type
            presentationInfo.readAttribute("type", temp);
            TextBuffer3 type = temp.takeText();

            // EMUs per inch
            double miniEMU = 914400.0;

            // Apply presentation size
            presentation._width = width.toInt() / miniEMU;
            // Sizes are converted from EMUs to inches; for example, a cx of 9144000 gives 10.0 and
            // a cy of 6858000 gives 7.5.
            presentation._height = height.toInt() / miniEMU;

            if (null != width) {
                width.release();
            }

            if (null != height) {
                height.release();
            }

            if (null != type) {
                type.release();
            }

            temp.release();
        }

        // The presentation-wide major and minor fonts come from the theme before the masters are
        // built.
        applyPresentationVersion(presentation, document);

        // Create masters
        int layoutCount = CurrencySymbols.sizeOf(document.presentation.timelines);

        for (int i = 0; i < layoutCount; i++) {
            // Get template
            TimelineHolder template = document.presentation.getMasterAt(i);

            // Each master gets the ItemList2 returned by resolvePrimaryFont, then the
            // timeline, preparation and font steps in that order.
            ItemList2 bulletStyles = presentation.resolvePrimaryFont();
            applyTimeline(bulletStyles, template);
            loadSlideLayouts(bulletStyles);
            applyMasterFonts(bulletStyles);
        }

        // Apply the first master to the presentation
        ItemList2 styleInfo = presentation.getChildAt(0);
        // Only the first master is applied to the presentation itself: its major and minor theme
        // fonts become the presentation's primary and secondary fonts.
        if (null != styleInfo && !CurrencySymbols.isLengthZero(styleInfo.getFillPaint())) {
            presentation.setPrimaryFont(styleInfo.getFillPaint());
        }
        if (null != styleInfo && !CurrencySymbols.isLengthZero(styleInfo.getLinePaint())) {
            presentation.setSecondaryFont(styleInfo.getLinePaint());
        }

        // Slides are handled in two passes: all empty slides are created and tied to their parts
        // first, and only then filled, so every slide exists before any slide's shapes are built.
        int slideCount = CurrencySymbols.sizeOf(document.presentation.slides);

        // build slide list without shapes
        for (int i = 0; i < slideCount; i++) {
            SlidePart slide = (SlidePart) CurrencySymbols.itemAtRaw(document.presentation.slides, i);

            // Create empty slide
            GroupShape3 frame = presentation.resolveSecondaryFont();

            frame.sharedInfo = slide;
        }

        // fill slides by shapes
        for (int i = 0; i < slideCount; i++) {
            GroupShape3 frame = presentation.getItemAt(i);

            // Get slide
            SlidePart slide = (SlidePart)frame.sharedInfo;

            // A slide without a layout gets the default one before its content is applied.
            if (null == frame.parent)
            {
                frame.parent = presentation.getChildAt(0).getItem(0);
            }

            applySlide(frame, slide);
        }

        presentation.setEnabled(false);

        return presentation;
    }

    /**
     * The latin typeface of a theme font, read from a:themeElements/a:fontScheme: kind "major"
     * reads a:majorFont, any other kind a:minorFont. Null when the theme or an element on the way
     * is missing. The caller releases the result.
     */
    public static TextBuffer3 getThemeFontTypeface(TextBuffer3 kind, XmlDeclaration theme)
    {
        TextBuffer3 typeface = null;
        XmlNode node = (null == theme) ? null : theme.standaloneAttr;
        if (null != node)
            node = node.findChild("a:themeElements", 0);
        if (null != node)
            node = node.findChild("a:fontScheme", 0);
        if (null != node)
            node = node.findChild(CurrencySymbols.isSameTextAsString(kind, "major") ? "a:majorFont" : "a:minorFont", 0);
        if (null != node)
            node = node.findChild("a:latin", 0);
        if (null != node)
            typeface = node.getAttribute("typeface");
        return typeface;
    }

    /**
     * Sets the presentation's major and minor fonts from the package theme, each only when the
     * theme yields a non-empty typeface. The theme is released afterwards.
     */
    public static void applyPresentationVersion(
        ShapeGroup3      presentation,
        PresentationPackage document
    )
    {
        // Get theme part
        XmlDeclaration theme = document.getThemeDeclaration();

        // Extract font collection
        if (null != theme)
        {
            TextBuffer3 majorLatin =
                getThemeFontTypeface(new TextBuffer3("major"), theme);

            if (false == CurrencySymbols.isLengthZero(majorLatin))
            {
                presentation.setPrimaryFont(majorLatin);
            }

            if (null != majorLatin)
            {
                majorLatin.release();
            }

            TextBuffer3 minorLatin =
                getThemeFontTypeface(new TextBuffer3("minor"), theme);

            if (false == CurrencySymbols.isLengthZero(minorLatin))
            {
                presentation.setSecondaryFont(minorLatin);
            }

            if (null != minorLatin)
            {
                minorLatin.release();
            }
        }

        if (null != theme)
        {
            theme.release();
        }
    }

    /**
     * Loads a master or layout part into a shape container. It records the part, reads the
     * master-shapes flag and part settings, builds the shape tree while collecting named shapes,
     * then applies shape styles using those named shapes. Master styles are applied only when the
     * container is an ItemList2 and the part is a TimelineHolder.
     */
    public static void applyTimeline(
        ShapeContainer2 timeline,
        BasePart         part
    )
    {
        timeline.sharedInfo = part;

        // Get relations
        SlideRelationships relations = part.getRelations();

        if (null != relations)
        {
            relations.release();
        }

        // Read the master-shapes flag
        applyMasterShapesFlag(timeline, part);

        applyBackground(timeline, part);

        // Collects named shapes
        NamedObjectMap shapes =
            new NamedObjectMap();

        // Build the shape tree
        buildShapeTree(timeline, part, shapes);

        // Styles run after the tree is built because they take the named-shape map that the tree
        // filled.
        applyTiming(part, timeline, shapes);

        if ( timeline instanceof ItemList2
           && part instanceof TimelineHolder
        )
        {
            TimelineHolder template = (TimelineHolder)part;
            loadSlideContent(template, (ItemList2)timeline);
        }

        shapes.release();
    }

    /**
     * Applies the theme fonts of the master's part to the master. It then does the same with the
     * theme of its owner's master when that master is a CaptionedShape. An empty typeface leaves
     * the existing font unchanged.
     */
    public static void applyMasterFonts(
        ItemList2     timeline
    )
    {
        // Load theme part
        XmlDeclaration theme =
            timeline.sharedInfo.getThemePart();

        // Extract major latin font
        TextBuffer3 majorLatin =
            getThemeFontTypeface(new TextBuffer3("major"), theme);

        if (false == CurrencySymbols.isLengthZero(majorLatin))
        {
            timeline.setPrefixText(majorLatin);
        }

        if (null != majorLatin)
        {
            majorLatin.release();
        }

        // Extract minor latin font
        TextBuffer3 minorLatin =
            getThemeFontTypeface(new TextBuffer3("minor"), theme);

        if (false == CurrencySymbols.isLengthZero(minorLatin))
        {
            timeline.setSuffixText(minorLatin);
        }

        if (null != minorLatin)
        {
            minorLatin.release();
        }

        if (null != theme)
        {
            theme.release();
        }

        // timeline.owner is dereferenced without a check, so every master passed here must have an
        // owner.
        SlideWrapper ctx = timeline.persist;

        // Same for a captioned shape held by the owner
        if ( ctx.slideCache instanceof CaptionedShape)
        {
            CaptionedShape notesInfo = (CaptionedShape)ctx.slideCache;

            // Load theme part
            theme = notesInfo.sharedInfo.getThemePart();

            // Extract major latin font
            majorLatin =
                getThemeFontTypeface(new TextBuffer3("major"), theme);

            if (false == CurrencySymbols.isLengthZero(majorLatin))
            {
                notesInfo.setLabel(majorLatin);
            }

            if (null != majorLatin)
            {
                majorLatin.release();
            }

            // Extract minor latin font
            minorLatin =
                getThemeFontTypeface(new TextBuffer3("minor"), theme);

            if (false == CurrencySymbols.isLengthZero(minorLatin))
            {
                notesInfo.setCaption(minorLatin);
            }

            if (null != minorLatin)
            {
                minorLatin.release();
            }

            if (null != theme)
            {
                theme.release();
            }
        }
    }

    /**
     * Fills a slide or other container from its part. For a GroupShape3, the show flag and part
     * settings are applied before the tree is built, and slide properties, shape styles and
     * details after it. Other containers only get the part, the master-shapes flag and the shape
     * tree. part must be a SlidePart whenever shape is a GroupShape3, or the casts throw.
     */
    public static void applySlide(ShapeContainer2 shape, BasePart part)
    {
        // Get relation to template
        shape.sharedInfo = part;

        // Read the master-shapes flag
        applyMasterShapesFlag(shape, part);

        if (shape instanceof GroupShape3)
        {
            GroupShape3 slide = (GroupShape3)shape;
            SlidePart slideinfo = (SlidePart)part;

            // Prepare slide flags
            applyShowFlag(slide, slideinfo);

            applyBackground(slide, slideinfo);
        }

        // Collects named shapes
        NamedObjectMap shapes =
            new NamedObjectMap();

        // Build the shape tree
        buildShapeTree(shape, part, shapes);

        if (shape instanceof GroupShape3)
        {
            // Get template
            SlidePart template = (SlidePart)part;

            // Apply slide-level settings
            XmlNode properties = template.cachedPart.standaloneAttr;

            readTransition(properties, (GroupShape3)shape);
            applyTiming(template, (GroupShape3)shape, shapes);

            applyBackground(template, (GroupShape3)shape);
        }

        shapes.release();
    }


    /**
     * Sets the slide's hidden flag to the negation of isTrue on the show attribute. When the
     * attribute is absent, or the slide has no content or root, the flag is left as it was.
     */
    public static void applyShowFlag(
        GroupShape3      shape,
        SlidePart slide
    )
    {
        if ( null != slide
           && null != slide.cachedPart
           && null != slide.cachedPart.standaloneAttr
        )
        {
            TextBuffer3 flag = slide.cachedPart.standaloneAttr.getAttribute("show");

            if (null != flag
            )
            {
                boolean hidden = (!ChartPartConverter.isTrue(flag));
                shape.locked = hidden;

                if (null != flag)
                {
                    flag.release();
                }
            }
        }
    }

    /**
     * Sets ignoreInherited to the negation of the showMasterSp attribute, and leaves it unchanged
     * when the attribute is absent or the part has no content. content.root is dereferenced
     * whenever content is present.
     */
    public static void applyMasterShapesFlag(
        ShapeContainer2 shape, BasePart  content
    )
    {
        if (null != content.cachedPart)
        {
            TextBuffer3 flag = content.cachedPart.standaloneAttr.getAttribute("showMasterSp");

            if (null != flag)
            {
                boolean hideMasterShapes = (! ChartPartConverter.isTrue(flag));

                shape.ignoreInherited  = hideMasterShapes;

                if (null != flag)
                {
                    flag.release();
                }
            }
        }
    }

    /**
     * Finds p:cSld and then p:spTree in the part's root, and builds the child shapes into the
     * container's shape list using a shape context that inherits the container's style. If either
     * element is missing, the list is left untouched. Named shapes are added to the caller's map.
     */
    public static void buildShapeTree(
        ShapeContainer2 shape,
        BasePart     master,
        NamedObjectMap  shapes
    )
    {
        // If shape tree was found
        final XmlNode clrInfo = master.cachedPart.standaloneAttr.
            findChild("p:cSld", 0);

        if (null != clrInfo)
        {
            XmlNode shapeTree = clrInfo.
                findChild("p:spTree", 0);

            if (null != shapeTree)
            {
                // Render parent shape settings
                SlideContext ctx = new SlideContext(master);
                ctx.setHyperlinks(shape.context);

                buildChildShapes(shapeTree, shape.children, ctx, shapes);

                // Release shape settings
                ctx.release();
            }
        }
    }

    /**
     * The placeholder type of a shape for the type attribute of its p:ph element (ECMA-376
     * ST_PlaceholderType); a p:ph without one is an object placeholder.
     */
    private static PlaceholderType toPlaceholderType(XmlNode placeholder) {
        TextBuffer3 type = placeholder.getAttribute("type");
        String name = (type == null) ? "obj" : type.toString();
        if (type != null) {
            type.release();
        }
        switch (name) {
            case "title": return PlaceholderType._st_title;
            case "body": return PlaceholderType._st_body;
            case "ctrTitle": return PlaceholderType._st_center_title;
            case "subTitle": return PlaceholderType._st_sub_title;
            case "dt": return PlaceholderType._st_master_date;
            case "sldNum": return PlaceholderType._st_slide_number;
            case "ftr": return PlaceholderType._st_master_footer;
            case "hdr": return PlaceholderType._st_master_header;
            case "chart": return PlaceholderType._st_graph;
            case "tbl": return PlaceholderType._st_table;
            case "clipArt": return PlaceholderType._st_clip_art;
            case "dgm": return PlaceholderType._st_org_chart;
            case "media": return PlaceholderType._st_media;
            case "sldImg": return PlaceholderType._st_notes_slide_image;
            case "pic": return PlaceholderType._st_picture;
            default: return PlaceholderType._st_object;
        }
    }

    /**
     * Builds the shapes of a p:spTree, or of a p:grpSp, into group in document order: p:sp and
     * p:cxnSp as the preset shapes their a:prstGeom names (a rectangle without one), p:pic as
     * pictures and p:grpSp as groups holding their own children in the child coordinates that
     * a:chOff and a:chExt give. Each shape gets its frame (its own a:xfrm, or else that of the
     * placeholder it inherits from), rotation and flips, fill, outline, text and hyperlink, and
     * is recorded in names under the id of its p:cNvPr.
     */
    private static void buildChildShapes(XmlNode tree, GroupShape group, SlideContext context, NamedObjectMap names) {
        XmlNode colorMap = context.getSource();
        int count = CurrencySymbols.sizeOrZero((NodeArray) tree.children);
        for (int i = 0; i < count; i++) {
            XmlNode element = (XmlNode) CurrencySymbols.itemAtRaw(tree.children, i);
            boolean isGroup = element.equalsString("p:grpSp");
            boolean isPicture = element.equalsString("p:pic");
            if (!isGroup && !isPicture && !element.equalsString("p:sp") && !element.equalsString("p:cxnSp")) {
                continue;
            }
            XmlNode properties = element.findChild(isGroup ? "p:grpSpPr" : "p:spPr", 0);
            ShapeNode3 shape;
            if (isGroup) {
                shape = new GroupShape(group, false);
            } else {
                shape = newPresetShape(properties, isPicture, group);
            }
            group.addChild(shape);

            XmlNode transform = (properties == null) ? null : properties.findChild("a:xfrm", 0);
            if (transform != null) {
                XmlNode offset = transform.findChild("a:off", 0);
                XmlNode extent = transform.findChild("a:ext", 0);
                double left = (offset == null) ? 0.0 : ChartPartConverter.getIntAttribute(offset, "x", 0) / 914400.0;
                double top = (offset == null) ? 0.0 : ChartPartConverter.getIntAttribute(offset, "y", 0) / 914400.0;
                double width = (extent == null) ? 0.0 : ChartPartConverter.getIntAttribute(extent, "cx", 0) / 914400.0;
                double height = (extent == null) ? 0.0 : ChartPartConverter.getIntAttribute(extent, "cy", 0) / 914400.0;
                shape.setBoundsWithoutUpdate(left, top, left + width, top + height);
                // rot is in 60000ths of a degree; the shape keeps radians
                shape.storeRotation(ChartPartConverter.getIntAttribute(transform, "rot", 0) / 60000.0 / 360.0 * 6.28318530717958);
                shape.setFlipHorizontalRaw(transform.getFlag("flipH", false));
                shape.setFlipVerticalRaw(transform.getFlag("flipV", false));
                if (isGroup) {
                    XmlNode childOffset = transform.findChild("a:chOff", 0);
                    XmlNode childExtent = transform.findChild("a:chExt", 0);
                    double childLeft = (childOffset == null) ? left : ChartPartConverter.getIntAttribute(childOffset, "x", 0) / 914400.0;
                    double childTop = (childOffset == null) ? top : ChartPartConverter.getIntAttribute(childOffset, "y", 0) / 914400.0;
                    double childWidth = (childExtent == null) ? width : ChartPartConverter.getIntAttribute(childExtent, "cx", 0) / 914400.0;
                    double childHeight = (childExtent == null) ? height : ChartPartConverter.getIntAttribute(childExtent, "cy", 0) / 914400.0;
                    ((GroupShape) shape).setStartPoint(childLeft, childTop);
                    ((GroupShape) shape).setEndPoint(childLeft + childWidth, childTop + childHeight);
                }
            }

            ShapeTextBoxInfo binding = new ShapeTextBoxInfo(element);
            if (isGroup) {
                buildChildShapes(element, (GroupShape) shape, context, names);
            } else if (shape instanceof ConnectorShape) {
                ConnectorShape connector = (ConnectorShape) shape;
                if (binding.getPlaceholder() != null) {
                    connector.layerType = toPlaceholderType(binding.getPlaceholder());
                }
                // A placeholder without a frame of its own takes the one it inherits.
                if (transform == null && binding.getPlaceholder() != null) {
                    context.applyStyle(connector, element, binding, null);
                }
                XmlNode style = element.findChild("p:style", 0);
                applyStyleRefs(connector, properties, style, context);
                XmlNode fill;
                if (properties != null && (fill = properties.findChild("a:gradFill", 0)) != null) {
                    applyGradientFill(fill, colorMap, connector.getOrCreateFill(), context);
                } else if (properties != null && (fill = properties.findChild("a:pattFill", 0)) != null) {
                    applyPatternFill(fill, colorMap, connector.getOrCreateFill(), context);
                } else if ((fill = (isPicture ? element.findChild("p:blipFill", 0)
                        : (properties == null) ? null : properties.findChild("a:blipFill", 0))) != null) {
                    Cell picture = readPartPicture(fill, context);
                    if (picture != null) {
                        if (isPicture) {
                            ((PictureShape) connector).setImage(picture);
                            XmlNode blip = fill.findChild("a:blip", 0);
                            if (blip != null && ChartPartConverter.readAlphaFix(blip) != 1.0)
                                ((PictureShape) connector).setFillAlpha(ChartPartConverter.readAlphaFix(blip));
                        } else {
                            connector.getOrCreateFill().setImage(picture);
                        }
                        picture.release();
                    }
                }
                XmlNode body = element.findChild("p:txBody", 0);
                if (body != null) {
                    applyShapeText(connector, body, binding, context);
                }
                XmlNode nonVisual = (XmlNode) CurrencySymbols.itemAtRaw(element.children, 0);
                XmlNode shapeInfo = (nonVisual == null) ? null : nonVisual.findChild("p:cNvPr", 0);
                if (shapeInfo != null) {
                    context.prepare(connector, shapeInfo);
                }
            }
            binding.release();
            // Once read, the shape's edits go back to the element that it was read from.
            if (shape instanceof ConnectorShape) {
                ((ConnectorShape) shape).anchorPoint = element;
            }

            XmlNode nonVisual = (XmlNode) CurrencySymbols.itemAtRaw(element.children, 0);
            XmlNode shapeInfo = (nonVisual == null) ? null : nonVisual.findChild("p:cNvPr", 0);
            TextBuffer3 id = (shapeInfo == null) ? null : shapeInfo.getAttribute("id");
            if (id != null) {
                names.put(id, shape);
                id.release();
            }
        }
    }


    /**
     * A picture, or the shape of the preset geometry that properties name (a rectangle when they
     * name none; a complex shape when no class draws the preset), in parent.
     */
    private static ShapeNode3 newPresetShape(XmlNode properties, boolean isPicture, RefCountedObject parent) {
        XmlNode geometry = (isPicture || properties == null) ? null : properties.findChild("a:prstGeom", 0);
        TextBuffer3 preset = (geometry == null) ? null : geometry.getAttribute("prst");
        if (preset == null) {
            preset = new TextBuffer3("rect");
        }
        ShapeType2 type = isPicture ? ShapeType2.st_image
                : (geometry == null) ? ShapeType2.st_rectangle : ChartPartConverter.getPresetShape(preset);
        ShapeNode3 shape = ShapeNode3.createShape(type, preset, parent);
        if (shape == null) {
            shape = ShapeNode3.createShape(ShapeType2.st_complex_shape, preset, parent);
        }
        preset.release();
        return shape;
    }
    /**
     * Builds the shape that one DrawingML shape element of a spreadsheet or diagram drawing
     * describes (sp, cxnSp, pic, grpSp or graphicFrame, in the element's own namespace, such as
     * xdr: or dsp:), with its frame (kept in bounds), rotation and flips, fill and outline, text,
     * picture, chart and hyperlink. Outside a group (group null) the shape's parent is owner and
     * the shape replaces the content of shapes; inside one it is added to group. A group holds its
     * children in the child coordinates that a:chOff and a:chExt give. An element of another kind
     * builds nothing.
     */
    static void readShapes(XmlNode element, RefCountedObject owner, ObjectList shapes, Bounds bounds, ShapeElement context, GroupShape group) {
        TextBuffer3 ns = element.prefix();
        boolean isGroup = element.matchesQualified(ns, "grpSp");
        boolean isPicture = element.matchesQualified(ns, "pic");
        boolean isFrame = element.matchesQualified(ns, "graphicFrame");
        if (!isGroup && !isPicture && !isFrame && !element.matchesQualified(ns, "sp") && !element.matchesQualified(ns, "cxnSp")) {
            if (ns != null) {
                ns.release();
            }
            return;
        }
        RefCountedObject parent = (group != null) ? group : owner;
        XmlNode properties = element.findChild(ns, isGroup ? "grpSpPr" : "spPr", 0);
        XmlNode transform = isFrame ? element.findChild(ns, "xfrm", 0)
                : (properties == null) ? null : properties.findChild("a:xfrm", 0);
        ShapeNode3 shape;
        if (isGroup) {
            shape = new GroupShape(parent, false);
        } else if (isFrame) {
            shape = readChartFrame(element, parent, context);
        } else {
            shape = newPresetShape(properties, isPicture, parent);
        }
        if (group != null) {
            group.addChild(shape);
        } else {
            CurrencySymbols.releaseAll(shapes);
            shapes.add(shape);
        }

        if (transform != null) {
            XmlNode offset = transform.findChild("a:off", 0);
            XmlNode extent = transform.findChild("a:ext", 0);
            double left = (offset == null) ? 0.0 : ChartPartConverter.getIntAttribute(offset, "x", 0) / 914400.0;
            double top = (offset == null) ? 0.0 : ChartPartConverter.getIntAttribute(offset, "y", 0) / 914400.0;
            double width = (extent == null) ? 0.0 : ChartPartConverter.getIntAttribute(extent, "cx", 0) / 914400.0;
            double height = (extent == null) ? 0.0 : ChartPartConverter.getIntAttribute(extent, "cy", 0) / 914400.0;
            shape.setOffset(left, top);
            shape.setSize(width, height);
            if (bounds != null) {
                bounds.setBounds(left, top, width, height);
            }
            // rot is in 60000ths of a degree; the shape keeps radians
            shape.storeRotation(ChartPartConverter.getIntAttribute(transform, "rot", 0) / 60000.0 / 360.0 * 6.28318530717958);
            shape.setFlipHorizontalRaw(transform.getFlag("flipH", false));
            shape.setFlipVerticalRaw(transform.getFlag("flipV", false));
            if (isGroup) {
                XmlNode childOffset = transform.findChild("a:chOff", 0);
                XmlNode childExtent = transform.findChild("a:chExt", 0);
                double childLeft = (childOffset == null) ? left : ChartPartConverter.getIntAttribute(childOffset, "x", 0) / 914400.0;
                double childTop = (childOffset == null) ? top : ChartPartConverter.getIntAttribute(childOffset, "y", 0) / 914400.0;
                double childWidth = (childExtent == null) ? width : ChartPartConverter.getIntAttribute(childExtent, "cx", 0) / 914400.0;
                double childHeight = (childExtent == null) ? height : ChartPartConverter.getIntAttribute(childExtent, "cy", 0) / 914400.0;
                ((GroupShape) shape).setStartPoint(childLeft, childTop);
                ((GroupShape) shape).setEndPoint(childLeft + childWidth, childTop + childHeight);
            }
        }

        if (isGroup) {
            int count = CurrencySymbols.sizeOrZero((NodeArray) element.children);
            for (int i = 0; i < count; i++) {
                readShapes((XmlNode) CurrencySymbols.itemAtRaw(element.children, i), owner, shapes, null, context, (GroupShape) shape);
            }
        } else if (shape instanceof ConnectorShape && !isFrame) {
            ConnectorShape connector = (ConnectorShape) shape;
            ShapeTextBoxInfo binding = new ShapeTextBoxInfo(element);
            applyStyleRefs(connector, properties, element.findChild(ns, "style", 0), context);
            XmlNode fill;
            if (properties != null && (fill = properties.findChild("a:gradFill", 0)) != null) {
                applyGradientFill(fill, null, connector.getOrCreateFill(), context);
            } else if (properties != null && (fill = properties.findChild("a:pattFill", 0)) != null) {
                applyPatternFill(fill, null, connector.getOrCreateFill(), context);
            } else if ((fill = (isPicture ? element.findChild(ns, "blipFill", 0)
                    : (properties == null) ? null : properties.findChild("a:blipFill", 0))) != null) {
                Cell picture = readDrawingPicture(fill, context);
                if (picture != null) {
                    if (isPicture) {
                        ((PictureShape) connector).setImage(picture);
                    } else {
                        connector.getOrCreateFill().setImage(picture);
                    }
                    picture.release();
                }
            }
            XmlNode body = element.findChild(ns, "txBody", 0);
            if (body != null) {
                applyShapeText(connector, body, binding, context);
            }
            binding.release();
            XmlNode nonVisual = (XmlNode) CurrencySymbols.itemAtRaw(element.children, 0);
            XmlNode shapeInfo = (nonVisual == null) ? null : nonVisual.findChild(ns, "cNvPr", 0);
            if (shapeInfo != null) {
                context.prepare(connector, shapeInfo);
            }
        }
        if (ns != null) {
            ns.release();
        }
    }

    /**
     * Fills the diagram's shape group with the shapes of its drawing (dsp:drawing): drawing when
     * given, else the part that the relId of the dsp:dataModelExt in the data model's extension
     * list names through the relationships of context. The drawing's coordinates span the
     * diagram's frame, whose size bounds gives. Pictures in the drawing resolve through the
     * drawing's own relationships.
     */
    static void readChartData(CompositeNode diagram, Bounds bounds, ShapeElement context, XmlDeclaration drawing) {
        TextBuffer3 path = null;
        if (drawing == null && diagram.geometry2 != null && diagram.geometry2.extLst != null) {
            ObjectList entries = diagram.geometry2.extLst.entries;
            XmlNode ext = null;
            for (int i = 0, n = CurrencySymbols.sizeOrZero((NodeArray) entries); i < n && ext == null; i++) {
                ext = ((SeriesDataHolder) CurrencySymbols.itemAtRaw(entries, i)).seriesNode.findChild("dsp:dataModelExt", 0);
            }
            TextBuffer3 relId = (ext == null) ? null : ext.getAttribute("relId");
            if (relId != null) {
                RelationshipsPart relations = context.resolveCache();
                TextBuffer3 target = (relations == null) ? null : relations.getTarget(relId);
                TextBuffer3 base = context.getBaseName();
                if (target != null) {
                    path = ZipPackage.resolveRelative(base, target);
                    drawing = context.createFactory().loadPart(path);
                }
                if (base != null) {
                    base.release();
                }
                if (relations != null) {
                    relations.release();
                }
                relId.release();
            }
        } else if (drawing != null) {
            drawing.retain();
        }
        XmlNode tree = (drawing == null || drawing.standaloneAttr == null) ? null : drawing.standaloneAttr.findChild("dsp:spTree", 0);
        if (tree != null) {
            TextBuffer3 previous = context.source;
            if (path != null) {
                context.source = path;
            }
            GroupShape group = diagram.transform;
            group.setStartPoint(0.0, 0.0);
            group.setEndPoint(bounds.width, bounds.height);
            for (int i = 0, n = CurrencySymbols.sizeOrZero((NodeArray) tree.children); i < n; i++) {
                readShapes((XmlNode) CurrencySymbols.itemAtRaw(tree.children, i), group, null, null, context, group);
            }
            context.source = previous;
        }
        if (drawing != null) {
            drawing.release();
        }
        if (path != null) {
            path.release();
        }
    }

    /**
     * The chart node of model under parent, with its style (2 without c:style). The renderer draws
     * a pie, a doughnut (a ring around its hole) and a 3D pie (with its walls) from a ToggleLayer,
     * and a pie or bar of pie from an AutoStyleLayer that holds its split (type and position).
     */
    private static ShapeBase2 newChartNode(ChartSpace model, RefCountedObject parent) {
        Object group = (model.chart == null || model.chart.plotArea == null) ? null : CurrencySymbols.itemAtRaw(model.chart.plotArea.chartList, 0);
        ShapeBase2 node = (group instanceof PieChartBase && !(group instanceof OfPieChart)) ? new ToggleLayer(parent)
                : group instanceof OfPieChart ? new AutoStyleLayer(parent) : new ShapeBase2(parent);
        if (group instanceof PieChart) {
            ((ToggleLayer) node).locked3 = true;
            ((ToggleLayer) node).opacity = (((PieChart) group).holeSize != null ? ((PieChart) group).holeSize.value : 50) / 100.0;
        }
        if (group instanceof OfPieChart) {
            OfPieChart ofPie = (OfPieChart) group;
            TextBuffer3 kind = ofPie.splitType == null ? null : ofPie.splitType.seriesNode.getAttribute("val");
            for (MeasureType type : MeasureType.values()) {
                if (CurrencySymbols.textEquals(kind, type.name().substring(4))) {
                    ((AutoStyleLayer) node).style = type;
                }
            }
            TextBuffer3 position = ofPie.splitPos == null ? null : ofPie.splitPos.seriesNode.getAttribute("val");
            ((AutoStyleLayer) node).angle2 = position == null ? 0 : position.toDouble();
            if (kind != null) {
                kind.release();
            }
            if (position != null) {
                position.release();
            }
        }
        node.filled = group instanceof Pie3DChart;
        node.extension = model;
        node.shapeKind = model.style != null ? model.style.value : 2;
        return node;
    }

    /**
     * The chart node of a graphicFrame that holds a c:chart: the chart part that its r:id names
     * through the relationships of the drawing, read relative to the drawing's folder. A plain
     * rectangle stands for a frame without a chart that can be read.
     */
    private static ShapeNode3 readChartFrame(XmlNode frame, RefCountedObject parent, ShapeElement context) {
        XmlNode graphic = frame.findChild("a:graphic", 0);
        XmlNode data = (graphic == null) ? null : graphic.findChild("a:graphicData", 0);
        XmlNode chart = (data == null) ? null : data.findChild("c:chart", 0);
        TextBuffer3 id = (chart == null) ? null : chart.getAttribute("r:id");
        ShapeNode3 shape = null;
        if (id != null) {
            RelationshipsPart relations = context.resolveCache();
            TextBuffer3 target = (relations == null) ? null : relations.getTarget(id);
            TextBuffer3 folder = context.getBaseName();
            XmlDeclaration part = (target == null) ? null : context.createFactory().readPartFromZip(folder, target);
            if (part != null) {
                shape = newChartNode(ChartSpace.read(part.standaloneAttr, null), parent);
                part.release();
            }
            if (folder != null) {
                folder.release();
            }
            if (relations != null) {
                relations.release();
            }
            id.release();
        }
        if (shape == null) {
            TextBuffer3 preset = new TextBuffer3("rect");
            shape = ShapeNode3.createShape(ShapeType2.st_rectangle, preset, parent);
            preset.release();
        }
        return shape;
    }

    /**
     * The picture of a DrawingML blip fill in a drawing part: the entry that the r:embed of its
     * a:blip names through the drawing's relationships, found relative to the drawing's folder,
     * with the format from its extension. A new Cell the caller releases, or null when the picture
     * cannot be found.
     */
    private static Cell readDrawingPicture(XmlNode blipFill, ShapeElement context) {
        Cell cell = null;
        TextBuffer3 target = context.resolveTarget(blipFill, false);
        if (target != null) {
            TextBuffer3 folder = context.getBaseName();
            OpcPackage pkg = context.createFactory();
            ImageRelation entry = (pkg == null || pkg.zipPackage == null) ? null : pkg.zipPackage.locateEntry(folder, target);
            ByteBlock2 data = ChartPartConverter.loadBlip(entry);
            if (data != null) {
                cell = new Cell();
                cell.setPayload(data);
                data.release();
                cell.type = ChartPartConverter.detectImageType(target);
                cell.setText((TextBuffer3) target.copy());
            }
            if (folder != null) {
                folder.release();
            }
            target.release();
        }
        return cell;
    }

    /**
     * Gives the shape a text box holding the paragraphs of a p:txBody: the insets of its a:bodyPr
     * (EMUs, 0.1 inch left and right and 0.05 inch top and bottom when not given) and its anchor,
     * then the paragraphs, laid out through the slide context. The empty paragraph a new text box
     * starts with is dropped once the body has paragraphs of its own.
     */
    private static void applyShapeText(ConnectorShape shape, XmlNode body, ShapeTextBoxInfo binding, ShapeElement context) {
        LayoutNode3 box = shape.newPathStyle();
        BulletParagraph content = box.ensureContent();
        XmlNode bodyProperties = body.findChild("a:bodyPr", 0);
        if (bodyProperties != null) {
            box.insetLeft = ChartPartConverter.getIntAttribute(bodyProperties, "lIns", 91440) / 914400.0;
            box.insetTop = ChartPartConverter.getIntAttribute(bodyProperties, "tIns", 45720) / 914400.0;
            box.insetRight = ChartPartConverter.getIntAttribute(bodyProperties, "rIns", 91440) / 914400.0;
            box.insetBottom = ChartPartConverter.getIntAttribute(bodyProperties, "bIns", 45720) / 914400.0;
            TextBuffer3 anchor = bodyProperties.getAttribute("anchor");
            boolean centered = ChartPartConverter.getBoolAttr(bodyProperties, "anchorCtr", false);
            if (CurrencySymbols.isSameTextAsString(anchor, "ctr")) {
                box.setAlignment(centered ? Fill._etat_middle_centered : Fill._etat_middle);
            } else if (CurrencySymbols.isSameTextAsString(anchor, "b")) {
                box.setAlignment(centered ? Fill._etat_bottom_centered : Fill._etat_bottom);
            } else {
                box.setAlignment(centered ? Fill._etat_top_centered : Fill._etat_top);
            }
            if (anchor != null) {
                anchor.release();
            }
        }
        Sheet block = content.getBlock(0);
        int before = block.childCount();
        context.layout(content, binding, body, null, null);
        if (before == 1 && block.childCount() > 1 && block.childAt(0).length() <= 1) {
            block.removeChildAt(0);
        }
        box.release();
    }

    /**
     * Applies a background fill to the shape from a background element. A bgPr child, looked up
     * with the element's own prefix, is applied directly. Otherwise the idx of a bgRef child picks a
     * fill style from the shape context. That style is wrapped under a temporary element and
     * applied with the reference's a:schemeClr as the color.
     */
    public static void applyBackground(
        BasePart part,
        ShapeContainer2     shape,
        XmlNode shapeFill
    )
    {
        SlideContext ctx = new SlideContext(part);
        ctx.setHyperlinks(shape.context);
        TextBuffer3 nodeName = shapeFill.
            prefix();


        XmlNode fill =
            shapeFill.findChild(nodeName,
                                      "bgPr", 0
            );


        if (null != fill)
        {
            applyShapeFill(part, shape,
                                      fill, null, ctx);
        } else
        {
            // Apply fill by reference
            fill =
                shapeFill.findChild(nodeName,
                                          "bgRef", 0
                );

            if (null != fill)
            {
                // Render reference
                TextBuffer3 style = fill.getAttribute("idx");
                // The idx value selects which fill style getFillStyle returns.
                int  refType = style.toInt();

                XmlNode effectInfo =
                    ChartPartConverter.getFillStyle(refType, ctx);

                // A duplicate is appended rather than the style element itself; when no style
                // matches, null is appended instead.
                XmlNode clrScheme = new XmlNode(new TextBuffer3("TMP"),false,false);
                clrScheme.addChild(
                              (XmlNode)(effectInfo == null ? null : effectInfo.getParent()), true);

                final XmlNode schemeClr = fill.findChild("a:schemeClr", 0);

                // Use the part's relationships while applying the fill
                RelationshipsPart relations =
                    part.getRelations();

                // Relations are set on the context only for this fill and are cleared again right
                // after.
                ctx.setCache(relations);

                applyShapeFill(part, shape,
                                          clrScheme, schemeClr, ctx);

                // Clear the relationships again
                ctx.setCache((RelationshipsPart)null);

                if (null != relations)
                {
                    relations.release();
                    relations = null;
                }

                if (null != clrScheme) {
                    clrScheme.release();
                    clrScheme = null;
                }

                if (null != style)
                {
                    style.release();
                    style = null;

                }
            }
        }

        if (null != nodeName)
        {
            nodeName.release();
        }

        // The context created at the top is released on every path.
        ctx.release();

    }

	/*
	 * Converts the XML of a slide package into the program's in-memory model: shape fills, notes and
	 * notes-master shapes, slide transitions, paragraphs and runs of bulleted text, slide layouts and
	 * their types, and the text of date fields. The methods are static and take XML elements
	 * (XmlNode, XmlDeclaration) along with the model objects they write into. They use a
	 * reference-counting style: every object created or taken here is released once it has been handed
	 * on or is no longer needed. layoutText drives the text path through applyRunStyle,
	 * parseFieldType, readLanguage and formatDateTimeStyle, and loadSlideLayouts drives the layout
	 * path through getLayoutName, readLayoutType and applySlide.
	 */
  /**
   * The picture of a DrawingML blip fill on a presentation part: the part that the r:embed of its
   * a:blip names through the relationships of the part (or else of its layout and master), read
   * from the package relative to the part's folder, with the format from its extension. A new
   * Cell the caller releases, or null when the picture cannot be found.
   */
  private static Cell readPartPicture(XmlNode blipFill, SlideContext context) {
    Cell cell = null;
    TextBuffer3 target = context.resolveTarget(blipFill, false);
    BasePart part = context.getSlidePart();
    TextBuffer3 partPath = (target == null) ? null : part.getPartPath();
    if (partPath != null) {
      String path = partPath.toString();
      TextBuffer3 folder = new TextBuffer3(path.substring(0, Math.max(0, path.lastIndexOf('/'))));
      ImageRelation entry = part.document.zipPackage.locateEntry(folder, target);
      byte[] data = (entry == null) ? null : ChartPartConverter.decodeEntry(entry.localHeader, entry.data);
      if (data != null) {
        cell = new Cell();
        ByteBuffer2 payload = new ByteBuffer2().setContents(data, entry.localHeader.uncompressedSize);
        cell.setPayload(payload);
        payload.release();
        cell.type = ChartPartConverter.detectImageType(target);
        cell.setText((TextBuffer3) target.copy());
      }
      folder.release();
      partPath.release();
    }
    if (target != null) {
      target.release();
    }
    return cell;
  }

  /**
   * Reads the colour effects of an a:blip into the adjustment: a:lum (bright and contrast, in
   * thousandths of a percent) switches brightness and contrast on, a:grayscl recolours in grey,
   * a:biLevel in black and white at its threshold (25, 50 or 75 percent) and a:duotone between
   * its two colours.
   */
  private static void applyBlipEffects(XmlNode blip, ColorAdjustment adjustment, SlideContext context) {
    int count = CurrencySymbols.sizeOrZero((NodeArray) blip.children);
    for (int i = 0; i < count; i++) {
      XmlNode effect = (XmlNode) CurrencySymbols.itemAtRaw(blip.children, i);
      if (effect.equalsString("a:lum")) {
        adjustment.setEnabled(true);
        adjustment.setBrightness(ChartPartConverter.getIntAttribute(effect, "bright", 0) / 100000.0);
        adjustment.setContrast(ChartPartConverter.getIntAttribute(effect, "contrast", 0) / 100000.0);
      } else if (effect.equalsString("a:grayscl")) {
        adjustment.setRecolorMode(RecolorType._rt_greyscale);
      } else if (effect.equalsString("a:biLevel")) {
        int threshold = ChartPartConverter.getIntAttribute(effect, "thresh", 50000);
        adjustment.setRecolorMode(threshold <= 37500 ? RecolorType._rt_bw_25_pct
                : threshold >= 62500 ? RecolorType._rt_bw_75_pct : RecolorType._rt_bw_50_pct);
      } else if (effect.equalsString("a:duotone") && CurrencySymbols.sizeOrZero((NodeArray) effect.children) >= 2) {
        IntFlag dark = new IntFlag();
        dark.value = parseColorNode((XmlNode) CurrencySymbols.itemAtRaw(effect.children, 0), null, context);
        IntFlag light = new IntFlag();
        light.value = parseColorNode((XmlNode) CurrencySymbols.itemAtRaw(effect.children, 1), null, context);
        adjustment.setFirstEffect(dark);
        adjustment.setSecondEffect(light);
        adjustment.setRecolorMode(RecolorType._rt_duotone);
        dark.release();
        light.release();
      }
    }
  }

  /**
   * Makes the fill a gradient from an a:gradFill: every a:gs of its a:gsLst is a stop at pos
   * (thousandths of a percent) with its colour; a:lin gives a linear gradient at ang (60000ths of
   * a degree), a:path a radial (circle), rectangular (rect) or path (shape) one.
   */
  private static void applyGradientFill(XmlNode gradFill, XmlNode colorMap, FillFormat fill, ShapeElement context) {
    fill.setFillType(FillType2._ft_gradient);
    GradientFill2 gradient = fill.gradientFill();
    gradient.rotateWithShape = ChartPartConverter.getBoolAttr(gradFill, "rotWithShape", false);
    XmlNode stops = gradFill.findChild("a:gsLst", 0);
    int count = (stops == null) ? 0 : CurrencySymbols.sizeOrZero((NodeArray) stops.children);
    for (int i = 0; i < count; i++) {
      XmlNode stop = (XmlNode) CurrencySymbols.itemAtRaw(stops.children, i);
      if (stop.equalsString("a:gs") && CurrencySymbols.sizeOrZero((NodeArray) stop.children) > 0) {
        int color = parseColorNode((XmlNode) CurrencySymbols.itemAtRaw(stop.children, 0), colorMap, context);
        gradient.addStop(ChartPartConverter.getIntAttribute(stop, "pos", 0) / 100000.0, color);
      }
    }
    XmlNode linear = gradFill.findChild("a:lin", 0);
    XmlNode path = gradFill.findChild("a:path", 0);
    if (linear != null) {
      gradient.gradientStyle = GradientStyle._gs_linear;
      gradient.setAngle(ChartPartConverter.getIntAttribute(linear, "ang", 0) / 60000.0);
    } else if (path != null) {
      TextBuffer3 kind = path.getAttribute("path");
      gradient.gradientStyle = CurrencySymbols.isSameTextAsString(kind, "rect") ? GradientStyle._gs_rectanguar
              : CurrencySymbols.isSameTextAsString(kind, "shape") ? GradientStyle._gs_path : GradientStyle._gs_radial;
      if (kind != null) {
        kind.release();
      }
    }
  }

  /**
   * Makes the fill a pattern from an a:pattFill: prst names the pattern (pct5, horz, smCheck and
   * so on), a:fgClr and a:bgClr give the two colours, held as the VML pattern reader holds its
   * color and color2.
   */
  private static void applyPatternFill(XmlNode pattFill, XmlNode colorMap, FillFormat fill, ShapeElement context) {
    fill.setFillType(FillType2._ft_pattern);
    ColorPaint pattern = fill.patternFill();
    TextBuffer3 preset = pattFill.getAttribute("prst");
    if (preset != null) {
      String name = "_pt_" + preset.toString();
      for (IconType type : IconType.values()) {
        if (type.name().equals(name)) {
          pattern.mode = type;
          break;
        }
      }
      preset.release();
    }
    XmlNode foreground = pattFill.findChild("a:fgClr", 0);
    if (foreground != null && CurrencySymbols.sizeOrZero((NodeArray) foreground.children) > 0) {
      pattern.alpha = parseColorNode((XmlNode) CurrencySymbols.itemAtRaw(foreground.children, 0), colorMap, context);
    }
    XmlNode background = pattFill.findChild("a:bgClr", 0);
    if (background != null && CurrencySymbols.sizeOrZero((NodeArray) background.children) > 0) {
      pattern.color = parseColorNode((XmlNode) CurrencySymbols.itemAtRaw(background.children, 0), colorMap, context);
    }
  }

  /**
   * Sets one fill on the shape from the first kind found under colorNode, in this order:
   * a:blipFill, then a:gradFill, then a:pattFill, else a plain colour resolved from colorNode
   * itself. Only one branch ever applies, so a node holding both a blip and a gradient gets the
   * image fill.
   */
  public static void applyShapeFill(BasePart basePart, ShapeContainer2 shape, XmlNode colorNode, XmlNode slideRels, SlideContext context) {
    Cell cell2;
    XmlNode pattFillNode;
    XmlNode blipNode;
    XmlNode clrMap = basePart.getColorMap();
    // resetFill runs before any child is inspected, so the shape's earlier fill is replaced even
    // when no branch below writes anything.
    FillFormat fill = shape.resetFill();
    XmlNode blipFillNode;
    // For an image fill, the picture comes from readPartPicture.
    if (null != (blipFillNode = colorNode.findChild("a:blipFill", 0))) {
      // storeImage gets the cell, and then this method drops its own reference to it.
      if (null != (cell2 = readPartPicture(blipFillNode, context))) {
        fill.storeImage(cell2);
        if (cell2 != null) {
          cell2.release();
        }
      }

      // The effects of the a:blip child go to the colour adjustment. This runs even when
      // readPartPicture returned null.
      if (null != (blipNode = blipFillNode.findChild("a:blip", 0))) {
        applyBlipEffects(blipNode, shape.resetLine(), context);
      }
    }
    else {

      XmlNode gradFillNode;
      // Gradient and pattern fills both resolve colours through the part's colour map, so theme
      // colours follow the map of the part being loaded.
      if (null != (gradFillNode = colorNode.findChild("a:gradFill", 0))) {
        applyGradientFill(gradFillNode, clrMap, fill, context);
      }
      else if (null != (pattFillNode = colorNode.findChild("a:pattFill", 0))) {
        applyPatternFill(pattFillNode, clrMap, fill, context);
      } else {
        IntHolder colorHolder;
        // The holder is created with a preset value. Only a true result from readSolidFillColor sends
        // the held value on to the shape; on false the shape keeps the reset fill.
        if (readSolidFillColor(colorNode, clrMap, colorHolder = new IntHolder(-256), context)) {
          shape.setLineWidth(colorHolder.value);
        }
      }
    }
  }

  /**
   * Attaches the slide's notes, if it has any, to the slide wrapper as a ShapeDecorator linked to
   * the notes part. A slide with no notes part leaves the wrapper as it is.
   */
  public static void applyBackground(SlidePart slidePart, GroupShape3 rootShape) {
    NotesPart notesSlidePart;
    if (null != (notesSlidePart = slidePart.getNotes())) {
      SlideWrapper wrapper = rootShape.persist;
      ShapeDecorator notesShape;
      // The decorator is linked to the notes part before it is stored in the wrapper. Afterwards
      // the local references to the decorator and to the notes part are released.
      applySlide(notesShape = new ShapeDecorator(rootShape.context), notesSlidePart);
      wrapper.setNotes((ShapeContainer2) notesShape);
      notesShape.release();
      if (notesSlidePart != null) {
        notesSlidePart.release();
      }
    }
  }

  /**
   * Builds the notes-master shape of a slide master when loadRelations returns a notes master
   * part. The shape is stored in the wrapper first; then the part's XML is loaded, and only then
   * is it linked, so linking always sees a loaded part.
   */
  public static void loadSlideContent(TimelineHolder master, ItemList2 layoutList) {
    NotesMasterPart master2;
    if (null != (master2 = master.loadRelations())) {
      SlideWrapper wrapper = layoutList.persist;
      CaptionedShape notesMasterShape = new CaptionedShape(layoutList.context);
      wrapper.setNotes((ShapeContainer2) notesMasterShape);
      master2.loadCachedPart();
      applySlide((ShapeContainer2) notesMasterShape, (BasePart) master2);
      notesMasterShape.release();
      if (master2 != null) {
        master2.release();
      }
    }
  }

  /**
   * Finds the slide's p:transition, either as a direct child or inside mc:AlternateContent, and
   * applies the parsed settings to the root shape. The Requires attribute of the chosen mc:Choice
   * is passed on to parseTransition, and it is null when the transition came from a direct child
   * or from the Fallback.
   */
  public static void readTransition(XmlNode part, GroupShape3 rootShape) {
    XmlNode choiceNode;
    XmlNode transitionNode = part.findChild("p:transition", 0);
    TextBuffer3 text1 = null;

    // Newer files wrap the transition in mc:AlternateContent; use the Choice, else the Fallback
    if (transitionNode == null &&
      null != (choiceNode = part.findChild("mc:AlternateContent", 0))) {
      XmlNode xmlElement;
      // A Choice counts only if it actually contains p:transition. A Choice without one leaves
      // transitionNode null, so the Fallback is tried next.
      if (null != (xmlElement = choiceNode.findChild("mc:Choice", 0)) && null != (transitionNode = xmlElement.findChild("p:transition", 0))) {
        TextValue reqAttr;
        text1 = (reqAttr = xmlElement.findAttribute("Requires")).getText(false);
      }

      // Reached both when there is no Choice and when the Choice held no transition. In either
      // case text1 stays null.
      if (transitionNode == null) {
        XmlNode fallbackNode;
        if (null != (fallbackNode = choiceNode.findChild("mc:Fallback", 0))) {
          transitionNode = fallbackNode.findChild("p:transition", 0);
        }
      }
    }

    // A transition element with no children list is skipped entirely, so an empty p:transition
    // changes nothing on the shape.
    if (null != transitionNode && null != transitionNode.children) {
      SettingsRecord settings = parseTransition(transitionNode, text1);
      rootShape.setHyperlink(settings);
      settings.release();
    }

    // Released last, because parseTransition above may still read it.
    if (text1 != null)
      text1.release();
  }

  /**
   * Fills a text body from the a:p children of colorNode, one paragraph per a:p, and ignores any
   * other child. Each paragraph gets its bullet info for its level, numbering marked as bulleted,
   * the bullet style, and then its runs. The runs are a:r and a:fld with text, a:br as a line
   * separator, and a:endParaRPr as an empty styled run.
   */
  public static void layoutText(BulletParagraph textBody, BasePart basePart, XmlNode colorNode, ShapeTextBoxInfo bodyPlaceholder, XmlNode bodyProps, double indentPx, double emSize) {
    SlideContext context = new SlideContext(basePart);
    context.setHyperlinks((ShapeGroup3) textBody.getSelf());
    // Batch mode is switched on for the whole fill. The earlier mode, returned here, is put back
    // at the end, so a caller that already had batch mode on keeps it on.
    boolean batchMode = textBody.setEnabled(true);

    ShapeGroup3 sheet = (ShapeGroup3) textBody.getSelf();
    Sheet sheet4 = textBody.getBlock(0);
    XmlNode clrMap = PresentationBuilder.getClrMapTagNode(basePart);
    // The bullet group is built once for the whole body and indexed by paragraph level below. The
    // body then holds it, and the local reference is released at the end.
    ReferenceHolder2 list = buildBulletGroup(basePart, bodyPlaceholder, colorNode, clrMap, textBody, indentPx, emSize);
    textBody.setBullets(list);
    ObjectList srcParagraphs = colorNode.children;

    ParagraphStyleReader paraReader = new ParagraphStyleReader();
    TextRunStyleReader runReader = new TextRunStyleReader();
    // The two style readers are created once and reused for every paragraph. Each
    // readParagraphLevel or applyParagraphStyle call sets their state for the current paragraph
    // only.
    for (int p = 0, paras = CurrencySymbols.sizeOrZero((NodeArray) srcParagraphs); p < paras; p++) {
      ParagraphNode layoutButton;
      BulletParagraph2 bulletInfo;

      XmlNode paragraphNode = (XmlNode) CurrencySymbols.itemAtRaw(srcParagraphs, p);
      // Only a:p elements become paragraphs. Other children of the body node, such as body or
      // list-style properties, are skipped.
      if (!paragraphNode.equalsString("a:p"))
        continue;

      // The paragraph is added at index Integer.MAX_VALUE, the largest possible position, and its
      // list info is the record the bullet settings below are written into.
      ParagraphProperties4 layoutButton2 = (layoutButton = sheet4.createNode(Integer.MAX_VALUE)).getListInfo();
      // The level must be read before it is used. It selects both the bullet info and the
      // level-specific run and paragraph styles.
      paraReader.readParagraphLevel(paragraphNode);
      int level = paraReader.level;

      (bulletInfo = ((ParagraphBulletList) list).getBulletInfo(level)).copyTo(layoutButton2);
      layoutButton2.setChild(layoutButton);
      // A level that the list styles don't reach takes their deepest level's entry, not its level.
      layoutButton2.setLevel(level);

      ParagraphBullets numbering;
      (numbering = layoutButton2.getNumbering()).setBulleted(true);

      // Bullet styling comes from the values paraReader collected, scaled by the emSize passed in.
      applyBulletStyle(basePart, paraReader, emSize, layoutButton2);
      // Its own direction, as the paragraph page sets it, else the one its level inherits from the
      // shape's list style, the layout or the master.
      XmlNode ownProperties = paragraphNode.findChild("a:pPr", 0);
      TextBuffer3 rightToLeft = (ownProperties == null) ? null : ownProperties.getAttribute("rtl");
      if (rightToLeft == null && paraReader.applyParagraphStyles(basePart, bodyPlaceholder, colorNode, level)) {
        rightToLeft = paraReader.findValue("rtl");
      }
      if (rightToLeft != null) {
        layoutButton.setVisibleState(ChartPartConverter.isTrue(rightToLeft));
        rightToLeft.release();
      }

      // Paragraph-level run properties are applied to the paragraph's shading only when the reader
      // reports that it found a style.
      boolean hasStyle = runReader.applyParagraphStyle(paragraphNode, level);
      if (hasStyle) {
        applyBulletRun(basePart, runReader, clrMap, indentPx, layoutButton.getOrCreateShading());
      }

      ObjectList runs = paragraphNode.children;
      // Children are handled in document order, so text, breaks and fields keep their sequence as
      // runs. Each handled child adds exactly one run.
      for (int j = 0, n = CurrencySymbols.sizeOrZero((NodeArray) runs); j < n; j++) {
        TextRunRecord3 layoutTxt2;
        CharacterStyle layoutTxt3;
        XmlNode childNode;
        // This branch handles every child except a:r and a:fld. Only a:br and a:endParaRPr produce
        // a run; other children, such as a:pPr, are skipped.
        if (!(childNode = (XmlNode) CurrencySymbols.itemAtRaw(runs, j)).equalsString("a:r") &&
          !childNode.equalsString("a:fld")) {

          // The break run is styled with bodyProps as its run properties, the same way as a normal
          // run, before the separator character is inserted.
          if (childNode.equalsString("a:br")) {
            applyRunStyle(basePart, runReader, bodyPlaceholder, childNode, level, clrMap, indentPx, bodyProps, (layoutTxt2 = layoutButton.addTextRun(Integer.MAX_VALUE)).ensureChildren(), context);

            // A line break becomes a Unicode line separator inside its own run
            layoutTxt2.insertText(0, new TextBuffer3("\u2028"));
          } else if (childNode.equalsString("a:endParaRPr")) {
            // The end-paragraph run holds no text. It carries the end-paragraph properties for
            // that level through applyBulletRun.
            layoutTxt3 = (layoutTxt2 = layoutButton.addTextRun(Integer.MAX_VALUE)).ensureChildren();
            runReader.applyRunProperties(childNode, level);
            applyBulletRun(basePart, runReader, clrMap, indentPx, layoutTxt3);
          }
          continue;
        }

        // For a:r and a:fld the run is created first, then the hyperlink and the style are set,
        // and the text is inserted last.
        layoutTxt3 = (layoutTxt2 = layoutButton.addTextRun(Integer.MAX_VALUE)).ensureChildren();

        applyHyperlink(sheet, basePart, childNode, clrMap, context, layoutTxt2);

        applyRunStyle(basePart, runReader, bodyPlaceholder, childNode, level, clrMap, indentPx, bodyProps, layoutTxt3, context);

        ObjectList runChildren = childNode.children;
        int charCount = 0;
        boolean isDateTimeField = false;
        TextBuffer3 attrValue;
        // Only an a:fld with a type attribute is tried as a date. An a:fld without type, and every
        // a:r, goes straight to the a:t text below.
        if (childNode.equalsString("a:fld") && null != (attrValue = childNode.getAttribute("type"))) {

          // Date/time fields are rendered as text in the language of the run
          PlaceholderFieldType parsedFormat;
          // Slide-number fields and unknown types (parseFieldType returns _pft_empty for them) are
          // not formatted here, so their stored a:t text is used as is.
          if ((parsedFormat = parseFieldType(attrValue)) != PlaceholderFieldType._pft_slidenum && parsedFormat != PlaceholderFieldType._pft_empty) {
            TextBuffer3 attrValue2;
            for (int ff = 0, fieldContainers = CurrencySymbols.sizeOrZero((NodeArray) runChildren); ff < fieldContainers; ff++) {

              XmlNode rPr = (XmlNode) CurrencySymbols.itemAtRaw(runChildren, ff);
              if (rPr.equalsString("a:rPr") &&
                null != (attrValue2 = rPr.getAttribute("lang"))) {
                // readLanguage knows only en-US and en-GB. Any other lang gives
                // LanguageCode.DEFAULT, and the field then falls back to its a:t text.
                int langId = readLanguage(attrValue2);
                if (attrValue2 != null)
                  attrValue2.release();
                if (langId != LanguageCode.DEFAULT) {

                  TextBuffer3 text;
                  // An empty result from formatDateTimeStyle does not stop the search. Later a:rPr
                  // children may still supply a language that formats.
                  if (!CurrencySymbols.isEmpty(text = formatDateTimeStyle(parsedFormat, langId))) {
                    layoutTxt2.insertText(0, text);
                    isDateTimeField = true;
                    if (text != null) text.release();
                    // The first formatted date wins and marks the field as handled. That
                    // suppresses the a:t text, so the cached value is not shown twice.
                    break;
                  }
                  if (text != null) { text.release(); }
                }
              }
            }
          }
          if (attrValue != null)
          {
            attrValue.release();
          }
        }

        // Runs with several a:t children are joined. With "ab" then "cd", the first is inserted at
        // 0 and charCount becomes 2, so the second lands at 2 and gives "abcd".
        if (!isDateTimeField) {

          for (int ff = 0, fieldContainers = CurrencySymbols.sizeOrZero((NodeArray) runChildren); ff < fieldContainers; ff++) {
            TextBuffer3 text1;
            XmlNode textData = (XmlNode) CurrencySymbols.itemAtRaw(runChildren, ff);
            if (!textData.equalsString("a:t"))
              continue;
            text1 = textData.getText(true);
            layoutTxt2.insertText(charCount, text1);
            charCount += CurrencySymbols.lengthOf(text1);
            if (text1 != null) {
              text1.release();
            }
          }
        }
      }
      // A paragraph without runs, as a new slide's placeholder holds, gets an empty styled run as
      // a:endParaRPr gives, so that the text typed into it takes its level's format.
      if (layoutButton.childCount() == 0)
        layoutButton.addTextRun(Integer.MAX_VALUE).ensureChildren();
    }
    // The batch mode is restored before releasing the readers, the bullet list and the context,
    // which were created for this call.
    textBody.setEnabled(batchMode);
    runReader.release();
    paraReader.release();
    list.release();
    context.release();
  }

  /**
   * Styles one run in two layers. When rpr is given, a scheme colour with fallback is resolved
   * from it; then the run's own properties for the level are read by runReader and applied. The
   * node argument is not used in this body.
   */
  public static void applyRunStyle(BasePart basePart, TextRunStyleReader runReader, ShapeTextBoxInfo node, XmlNode childNode, int level, XmlNode colorNode, double indentPx, XmlNode rpr, CharacterStyle layoutTxt3, SlideContext context) {
    // A null rpr skips the colour step completely. The run then gets only what runReader finds in
    // childNode.
    if (null != rpr) {
      IntHolder colorHolder;
      if (readSolidFillColor(rpr, colorNode, colorHolder = new IntHolder(255), context)) {
        layoutTxt3.setColor(colorHolder.value);
        // The run's fill is its text colour too (setColor leaves the fill to be followed).
        layoutTxt3.setColorInt(colorHolder.value);
      }
    }

    // applyBulletRun runs only when the reader found run properties, so a run with no properties
    // keeps whatever the colour step set.
    boolean hasRunStyle = runReader.applyRunStyle(childNode, level);
    if (hasRunStyle)
      applyBulletRun(basePart, runReader, colorNode, indentPx, layoutTxt3);
  }

  /**
   * Returns the name attribute of the p:cSld element in the part. When p:cSld has no name it
   * returns the text "Custom Layout", and when there is no p:cSld at all it returns null.
   */
  public static TextBuffer3 getLayoutName(XmlDeclaration part) {
    TextBuffer3 name = null;
    XmlNode attrValue = part.standaloneAttr.findChild(new TextBuffer3("p:cSld"), 0);

    if (null != attrValue) {
      ObjectHolder4 holder = new ObjectHolder4();

      if (attrValue.readAttribute("name", holder)) {
        name = holder.takeText();
      }
      else {
        TriState slayout = TriState._invalid_bool;
        // The default name is used only when p:cSld is present, so a null result tells callers the
        // element itself is missing.
        name = CurrencySymbols.stringOrEmpty("Custom Layout", false);
      }

      holder.release();
    }
    return name;
  }

  /**
   * Registers every slide-layout relationship of the master. Each one loads its layout part, adds
   * a SlideMasterPart to the master, and adds a LayoutNoneShape with a name and type to
   * layoutList. Relationships whose target does not contain "slideLayouts/" are skipped.
   */
  public static void loadSlideLayouts(ItemList2 layoutList) {
    TextBuffer3 layoutsFolder = new TextBuffer3("slideLayouts/");
    TimelineHolder master = (TimelineHolder) layoutList.sharedInfo;
    XmlNode layoutIds = master.cachedPart.standaloneAttr.findChild(new TextBuffer3("p:sldLayoutIdLst"), 0);
    ObjectList layoutIdList = layoutIds.children;
    SlideRelationships relations = master.getRelations();
    ObjectList relationList = (relations == null) ? null : relations.relationships;

    // The loop runs over the master's relationships, not over p:sldLayoutIdLst, so layouts are
    // added in relationship order.
    for (int i = 0, n = CurrencySymbols.sizeOrZero((NodeArray) relationList); i < n; i++) {
      RelationshipEntry xmlDeclaration2 = (RelationshipEntry) CurrencySymbols.itemAtRaw(relationList, i);
      // indexOfMatch returning -1 means the folder text does not occur in the target, so
      // relationships to themes, images and the like are skipped.
      if (-1 == CurrencySymbols.indexOfMatch(xmlDeclaration2.target, layoutsFolder))
        continue;
      XmlNode xmlElement1 = null;
      TextBuffer3 reId = xmlDeclaration2.id;

      // Find the layout id entry that refers to this relationship
      for (int j = 0, m = CurrencySymbols.sizeOrZero((NodeArray) layoutIdList); j < m; j++) {
        XmlNode xmlElement2;
        // The lookup matches on r:id only. When no entry matches, xmlElement1 stays null and
        // the layout part keeps no id element.
        TextBuffer3 candidateId = (xmlElement2 = (XmlNode) CurrencySymbols.itemAtRaw(layoutIdList, j)).getAttribute("r:id");
        if (!CurrencySymbols.isSameText(reId, candidateId)) {
          if (candidateId != null) {
            candidateId.release();
          }
          continue;
        }
        // The first match wins, so a duplicate r:id later in the list is never used.
        xmlElement1 = xmlElement2;
        if (candidateId != null) {
          candidateId.release();
        }
        break;
      }

      // Turn the relative relationship target into a package path
      MutableText builderBuffer;
      // For example, "../slideLayouts/slideLayout1.xml" becomes
      // "/ppt/slideLayouts/slideLayout1.xml" before it is loaded from the package.
      CurrencySymbols.replaceText(builderBuffer = CurrencySymbols.newBuilder(xmlDeclaration2.target, false), new TextBuffer3("../"), new TextBuffer3("/ppt/"), true);
      XmlDeclaration xmlDeclaration1 = master.document.loadPart(builderBuffer);
      SlideMasterPart slidePart = new SlideMasterPart(master.document);
      slidePart.partName = builderBuffer;
      slidePart.cachedPart = xmlDeclaration1;
      // The layout part is added to the master before the shape is built, so the master holds it
      // even if the shape steps below change.
      slidePart.node = xmlElement1;
      master.addItem(slidePart);

      LayoutNoneShape shape = new LayoutNoneShape(layoutList.context);
      // Availability is switched on while the shape is named, typed and linked. The previous
      // value, returned here, is put back after applySlide.
      boolean alias = shape.readFlag(true);
      // The name is read before the type because readLayoutType falls back to the name when the
      // part has no type attribute.
      TextBuffer3 shape1 = getLayoutName(slidePart.cachedPart);
      shape.setLayoutName(shape1);
      SlideLayoutType layout = readLayoutType(slidePart, shape1);
      if (shape1 != null) {
        shape1.release();
      }

      shape.layout = layout;
      slidePart.master = master;
      shape.parent = layoutList;
      applySlide(shape, slidePart);
      // Once linked and restored, the shape is added to the list, and the local references to the
      // shape and the part are released.
      shape.readFlag(alias);

      layoutList.addItem(shape);
      shape.release();

      slidePart.release();
    }
    if (relations != null) {
      relations.release();
    }
  }

  /**
   * Adds a slide to the presentation at the given reference through addSlide. The slide's layout
   * becomes the source's master with retain called on it, or null when the source has no master.
   */
  public static SlidePart openLayoutRef(int reference, LayoutNoneShape source, boolean append) {
    SlidePart part;
    (part = source.context.documentPackage.presentation.addSlide(reference, (SlideMasterPart) source.sharedInfo, append)).layout = (SlideMasterPart) (null == source.sharedInfo ? null : source.sharedInfo.retain());
    return part;
  }

  /**
   * Maps the type attribute of the part's root element to a SlideLayoutType. If the attribute is
   * present but its value is not listed, the result stays SL_LayoutNone and the name is not
   * consulted.
   */
  public static SlideLayoutType readLayoutType(SlideMasterPart part, TextBuffer3 layoutName) {
    SlideLayoutType layout = SlideLayoutType.SL_LayoutNone;
    ObjectHolder4 holder;
    // The name is used only when the attribute is missing entirely. A layout with neither a type
    // attribute nor a name returns SL_LayoutNone.
    if (part.cachedPart.standaloneAttr.readAttribute("type", holder = new ObjectHolder4())) {
      TextBuffer3 type;
      if (CurrencySymbols.isSameTextAsString(type = holder.takeText(), "blank")) { layout = SlideLayoutType.SL_LayoutBlank; }
      else if (CurrencySymbols.isSameTextAsString(type, "chart")) { layout = SlideLayoutType.SL_LayoutChart; }
      else if (CurrencySymbols.isSameTextAsString(type, "chartAndTx")) { layout = SlideLayoutType.SL_LayoutChartAndText; }
      else if (CurrencySymbols.isSameTextAsString(type, "clipArtAndTx")) { layout = SlideLayoutType.SL_LayoutClipArtAndText; }
      else if (CurrencySymbols.isSameTextAsString(type, "clipArtAndVertTx")) { layout = SlideLayoutType.SL_LayoutClipArtAndVerticalText; }
      else if (CurrencySymbols.isSameTextAsString(type, "cust")) { layout = SlideLayoutType.SL_LayoutCustom; }
      else if (CurrencySymbols.isSameTextAsString(type, "dgm")) { layout = SlideLayoutType.SL_LayoutDiagram; }
      else if (CurrencySymbols.isSameTextAsString(type, "fourObj")) { layout = SlideLayoutType.SL_LayoutFourObjects; }
      else if (CurrencySymbols.isSameTextAsString(type, "mediaAndTx")) { layout = SlideLayoutType.SL_LayoutMediaAndText; }
      else if (CurrencySymbols.isSameTextAsString(type, "obj")) { layout = SlideLayoutType.SL_LayoutTitleAndObject; }
      else if (CurrencySymbols.isSameTextAsString(type, "objAndTwoObj")) { layout = SlideLayoutType.SL_LayoutObjectAndTwoObject; }
      else if (CurrencySymbols.isSameTextAsString(type, "objAndTx")) { layout = SlideLayoutType.SL_LayoutObjectAndText; }
      else if (CurrencySymbols.isSameTextAsString(type, "objOnly")) { layout = SlideLayoutType.SL_LayoutObject; }
      else if (CurrencySymbols.isSameTextAsString(type, "objOverTx")) { layout = SlideLayoutType.SL_LayoutObjectOverText; }
      else if (CurrencySymbols.isSameTextAsString(type, "objTx")) { layout = SlideLayoutType.SL_LayoutTitleObjectAndCaption; }
      else if (CurrencySymbols.isSameTextAsString(type, "picTx")) { layout = SlideLayoutType.SL_LayoutPictureAndCaption; }
      else if (CurrencySymbols.isSameTextAsString(type, "secHead")) { layout = SlideLayoutType.SL_LayoutSectionHeader; }
      else if (CurrencySymbols.isSameTextAsString(type, "tbl")) { layout = SlideLayoutType.SL_LayoutTable; }
      else if (CurrencySymbols.isSameTextAsString(type, "title")) { layout = SlideLayoutType.SL_LayoutTitle; }
      else if (CurrencySymbols.isSameTextAsString(type, "titleOnly")) { layout = SlideLayoutType.SL_LayoutTitleOnly; }
      else if (CurrencySymbols.isSameTextAsString(type, "twoColTx")) { layout = SlideLayoutType.SL_LayoutTwoColumnText; }
      else if (CurrencySymbols.isSameTextAsString(type, "twoObj")) { layout = SlideLayoutType.SL_LayoutTwoObjects; }
      else if (CurrencySymbols.isSameTextAsString(type, "twoObjAndObj")) { layout = SlideLayoutType.SL_LayoutTwoObjectsAndObject; }
      else if (CurrencySymbols.isSameTextAsString(type, "twoObjAndTx")) { layout = SlideLayoutType.SL_LayoutTwoObjectsAndText; }
      else if (CurrencySymbols.isSameTextAsString(type, "twoObjOverTx")) { layout = SlideLayoutType.SL_LayoutTwoObjectsOverText; }
      else if (CurrencySymbols.isSameTextAsString(type, "twoTxTwoObj")) { layout = SlideLayoutType.SL_LayoutTwoTextAndTwoObjects; }
      else if (CurrencySymbols.isSameTextAsString(type, "tx")) { layout = SlideLayoutType.SL_LayoutText; }
      else if (CurrencySymbols.isSameTextAsString(type, "txAndChart")) { layout = SlideLayoutType.SL_LayoutTextAndChart; }
      else if (CurrencySymbols.isSameTextAsString(type, "txAndClipArt")) { layout = SlideLayoutType.SL_LayoutTextAndClipArt; }
      else if (CurrencySymbols.isSameTextAsString(type, "txAndMedia")) { layout = SlideLayoutType.SL_LayoutTextAndMedia; }
      else if (CurrencySymbols.isSameTextAsString(type, "txAndObj")) { layout = SlideLayoutType.SL_LayoutTextAndObject; }
      else if (CurrencySymbols.isSameTextAsString(type, "txAndTwoObj")) { layout = SlideLayoutType.SL_LayoutTextAndTwoObjects; }
      else if (CurrencySymbols.isSameTextAsString(type, "txOverObj")) { layout = SlideLayoutType.SL_LayoutTextOverObject; }
      else if (CurrencySymbols.isSameTextAsString(type, "vertTitleAndTx")) { layout = SlideLayoutType.SL_LayoutVerticalTitleAndText; }
      else if (CurrencySymbols.isSameTextAsString(type, "vertTitleAndTxOverChart")) { layout = SlideLayoutType.SL_LayoutVerticalTitleAndTextOverChart; }
      else if (CurrencySymbols.isSameTextAsString(type, "vertTx")) { layout = SlideLayoutType.SL_LayoutVerticalText; }

      if (type != null) {
        type.release();
      }
    } else if (null != layoutName) {
      // The name-based mapping is a best guess for layouts that declare no type.
      layout = readLayoutTypeByName(layoutName);
    }

    holder.release();
    return layout;
  }

  /**
   * Maps a layout name to a type by testing against a fixed chain of names, where the first match
   * wins. Some entries compare against text mapped by ArrayUtil.mapText and the rest against literal
   * names. An unmatched name gives SL_LayoutNone.
   */
  public static SlideLayoutType readLayoutTypeByName(TextBuffer3 name) {
    SlideLayoutType layout = SlideLayoutType.SL_LayoutNone;

    // Both the mapped text and the literal names must match exactly through isEqualTo or
    // isEqualToString.
    if (CurrencySymbols.isEqualTo(name, ArrayUtil.mapText(new TextBuffer3("Layout_Blank")))) { layout = SlideLayoutType.SL_LayoutBlank; }
    else if (CurrencySymbols.isEqualToString(name, "Dual column_2x2")) { layout = SlideLayoutType.SL_LayoutFourObjects; }
    else if (CurrencySymbols.isEqualTo(name, ArrayUtil.mapText(new TextBuffer3("Layout_TitleAndContent")))) { layout = SlideLayoutType.SL_LayoutTitleAndObject; }
    else if (CurrencySymbols.isEqualToString(name, "Text and Content")) { layout = SlideLayoutType.SL_LayoutTitleAndObject; }
    else if (CurrencySymbols.isEqualToString(name, "Content with Caption")) { layout = SlideLayoutType.SL_LayoutTitleObjectAndCaption; }
    else if (CurrencySymbols.isEqualToString(name, "Picture with Caption")) { layout = SlideLayoutType.SL_LayoutPictureAndCaption; }
    else if (CurrencySymbols.isEqualToString(name, "Section Header")) { layout = SlideLayoutType.SL_LayoutSectionHeader; }
    else if (CurrencySymbols.isEqualTo(name, ArrayUtil.mapText(new TextBuffer3("Layout_TitleSlide")))) { layout = SlideLayoutType.SL_LayoutTitle; }
    else if (CurrencySymbols.isEqualToString(name, "Title And Subtitle")) { layout = SlideLayoutType.SL_LayoutTitle; }
    else if (CurrencySymbols.isEqualToString(name, "Title Only")) { layout = SlideLayoutType.SL_LayoutTitleOnly; }
    else if (CurrencySymbols.isEqualTo(name, ArrayUtil.mapText(new TextBuffer3("Layout_TwoContent")))) { layout = SlideLayoutType.SL_LayoutTwoObjects; }
    else if (CurrencySymbols.isEqualToString(name, "Dual column")) { layout = SlideLayoutType.SL_LayoutTwoObjects; }
    else if (CurrencySymbols.isEqualToString(name, "Dual column_left header")) { layout = SlideLayoutType.SL_LayoutTwoObjects; }
    else if (CurrencySymbols.isEqualToString(name, "Comparison")) { layout = SlideLayoutType.SL_LayoutTwoTextAndTwoObjects; }
    else if (CurrencySymbols.isEqualToString(name, "Text and Content")) { layout = SlideLayoutType.SL_LayoutText; }
    else if (CurrencySymbols.isEqualToString(name, "Text, subtitle and content")) { layout = SlideLayoutType.SL_LayoutTextOverObject; }
    else if (CurrencySymbols.isEqualToString(name, "Vertical Title and Text")) { layout = SlideLayoutType.SL_LayoutVerticalTitleAndTextOverChart; }
    else if (CurrencySymbols.isEqualToString(name, "Title and Vertical Text")) { layout = SlideLayoutType.SL_LayoutVerticalText; }

    return layout;
  }

  /**
   * Creates a new layout entry in layoutList for a known layout type, names it from
   * Bits.layoutName, and links it to the layout part that PresentationBuilder.createSlideLayout
   * adds to the package for the list's master.
   */
  public static LayoutNoneShape createSlideLayout(PresentationPackage document, ItemList2 layoutList, SlideLayoutType parsedLayout) {
    LayoutNoneShape hlink = layoutList.newItem();

    hlink.layout = parsedLayout;
    // The name text is released right after setLayoutName, so the shape must keep whatever it
    // needs from it.
    TextBuffer3 text1 = Bits.layoutName(parsedLayout);

    hlink.setLayoutName(text1);

    if (text1 != null)
    {
      text1.release();
    }

    TimelineHolder master = (TimelineHolder) layoutList.sharedInfo;
    // The container of layoutList is assumed to be a TimelineHolder, as in loadSlideLayouts.
    // createSlideLayout receives that master together with the type just set.
    applySlide(hlink, PresentationBuilder.createSlideLayout(hlink.layout, document, master));

    return hlink;
  }

  /**
   * Maps the type attribute of an a:fld to a PlaceholderFieldType: "slidenum", "datetime" and
   * "datetime1" to "datetime13". Any other text, including an unlisted datetime number, gives
   * _pft_empty.
   */
  public static PlaceholderFieldType parseFieldType(TextBuffer3 type) {
    PlaceholderFieldType fieldType = PlaceholderFieldType._pft_empty;

    if (CurrencySymbols.isSameTextAsString(type, "slidenum")) {
      fieldType = PlaceholderFieldType._pft_slidenum;
    } else if (CurrencySymbols.isSameTextAsString(type, "datetime")) {
      fieldType = PlaceholderFieldType._pft_datetime;
    } else if (CurrencySymbols.isSameTextAsString(type, "datetime1")) {
      fieldType = PlaceholderFieldType._pft_datetime1;
    } else if (CurrencySymbols.isSameTextAsString(type, "datetime2")) {
      fieldType = PlaceholderFieldType._pft_datetime2;
    } else if (CurrencySymbols.isSameTextAsString(type, "datetime3")) {
      fieldType = PlaceholderFieldType._pft_datetime3;
    } else if (CurrencySymbols.isSameTextAsString(type, "datetime4")) {
      fieldType = PlaceholderFieldType._pft_datetime4;
    } else if (CurrencySymbols.isSameTextAsString(type, "datetime5")) {
      fieldType = PlaceholderFieldType._pft_datetime5;
    } else if (CurrencySymbols.isSameTextAsString(type, "datetime6")) {
      fieldType = PlaceholderFieldType._pft_datetime6;
    } else if (CurrencySymbols.isSameTextAsString(type, "datetime7")) {
      fieldType = PlaceholderFieldType._pft_datetime7;
    } else if (CurrencySymbols.isSameTextAsString(type, "datetime8")) {
      fieldType = PlaceholderFieldType._pft_datetime8;
    } else if (CurrencySymbols.isSameTextAsString(type, "datetime9")) {
      fieldType = PlaceholderFieldType._pft_datetime9;
    } else if (CurrencySymbols.isSameTextAsString(type, "datetime10")) {
      fieldType = PlaceholderFieldType._pft_datetime10;
    } else if (CurrencySymbols.isSameTextAsString(type, "datetime11")) {
      fieldType = PlaceholderFieldType._pft_datetime11;
    } else if (CurrencySymbols.isSameTextAsString(type, "datetime12")) {
      fieldType = PlaceholderFieldType._pft_datetime12;
    } else if (CurrencySymbols.isSameTextAsString(type, "datetime13")) {
      fieldType = PlaceholderFieldType._pft_datetime13;
    }

    return fieldType;
  }

  /**
   * Only "en-US" and "en-GB" are recognized. Every other language tag, or a differently written
   * one, gives LanguageCode.DEFAULT, which turns off date formatting in layoutText.
   */
  public static int readLanguage(TextBuffer3 lang) {
    int langId = LanguageCode.DEFAULT;
    if (CurrencySymbols.isSameTextAsString(lang, "en-US")) {
      langId = LanguageCode.EN_US;
    } else if (CurrencySymbols.isSameTextAsString(lang, "en-GB")) {
      langId = LanguageCode.EN_GB;
    }
    return langId;
  }

  /**
   * Writes day, month and year separated by slashes, in that order. The uk flag does not change
   * the output.
   */
  public static void appendDate(TextBuilder out, int day, int month, int year, boolean uk) {
    // Only the last two digits of the year are written, so 2024 becomes 24 and 2005 becomes 5
    // before formatting.
    year %= 100;
    TextBuffer3 dayValue = CurrencySymbols.formatIntPair(day, 0);
    TextBuffer3 monthValue = CurrencySymbols.formatIntPair(month, 0);
    TextBuffer3 yearValue = CurrencySymbols.formatIntPair(year, 0);

    out.appendText(dayValue);
    out.appendChar('/');
    out.appendText(monthValue);
    out.appendChar('/');
    out.appendText(yearValue);

    if (monthValue != null) monthValue.release();
    if (dayValue != null) dayValue.release();
    if (yearValue != null) yearValue.release();
  }

  /**
   * Writes month/day/year, in that order, keeping the full year. It passes 2 rather than 0 as the
   * second argument of formatIntPair for the month and the day.
   */
  public static void appendShortDate(TextBuilder out, int day, int month, int year) {
    TextBuffer3 monthValue = CurrencySymbols.formatIntPair(month, 2);
    TextBuffer3 dayValue = CurrencySymbols.formatIntPair(day, 2);
    TextBuffer3 yearValue = CurrencySymbols.formatIntPair(year, 0);

    out.appendText(monthValue);
    out.appendChar('/');
    out.appendText(dayValue);
    out.appendChar('/');
    out.appendText(yearValue);

    if (monthValue != null) monthValue.release();
    if (dayValue != null) dayValue.release();
    if (yearValue != null) yearValue.release();
  }

  /**
   * Writes the weekday name, a comma, the month name, the day, a comma and the year, so day 7 of
   * month 3 comes out as weekday, month name, 7, then the year.
   */
  public static void appendDayMonthYear(TextBuilder out, int dayOfWeek, int month, int day, int year) {
    TextBuffer3 weekdayName = CurrencySymbols.dayName(dayOfWeek);
    TextBuffer3 monthName = CurrencySymbols.monthName(month);
    TextBuffer3 dayValue = CurrencySymbols.formatIntPair(day, 0);
    TextBuffer3 yearValue = CurrencySymbols.formatIntPair(year, 0);

    out.appendText(weekdayName);
    out.append(", "); out.appendText(monthName); out.appendChar(' '); out.appendText(dayValue);
    out.append(", ");
    out.appendText(yearValue);

    if (weekdayName != null) weekdayName.release();
    if (dayValue != null) dayValue.release();
    if (monthName != null) monthName.release();
    if (yearValue != null) yearValue.release();
  }

  /**
   * Writes the weekday name, a comma, then the day, the month name and the year separated by
   * spaces, with no comma before the year. The day here comes before the month name.
   */
  public static void appendMonthDayYear(TextBuilder out, int dayOfWeek, int month, int day, int year) {
    TextBuffer3 weekdayName = CurrencySymbols.dayName(dayOfWeek);
    TextBuffer3 monthName = CurrencySymbols.monthName(month);
    TextBuffer3 dayValue = CurrencySymbols.formatIntPair(day, 0);
    TextBuffer3 yearValue = CurrencySymbols.formatIntPair(year, 0);

    out.appendText(weekdayName);
    out.append(", "); out.appendText(dayValue); out.appendChar(' '); out.appendText(monthName); out.appendChar(' ');
    out.appendText(yearValue);

    if (weekdayName != null) weekdayName.release();
    if (dayValue != null) dayValue.release();
    if (monthName != null) monthName.release();
    if (yearValue != null) yearValue.release();
  }

	/*
	 * Builds date and time text for placeholder fields and reads slide transition and timing markup.
	 * The write helpers append year, month, day and clock pieces to a caller's TextBuilder and release
	 * each temporary TextBuffer3 they get from CurrencySymbols. formatDateTime and formatDateTimeAlt
	 * read the current timestamp once, pick a layout for each PlaceholderFieldType and copy the result
	 * into a new MutableText. formatDateTimeStyle chooses between those two by a style number.
	 * parseTransition walks a transition element's attributes and its first child, and gathers speed,
	 * duration, kind, direction and flags into a SettingsRecord. The timing methods pass a timing
	 * element, the shape root and the name map on to further helpers.
	 */
	/*
	 * All members are static, so the class is used as a set of helpers and never needs an instance.
	 */
   /**
    * Appends the month abbreviation for j, a hyphen and then the day taken from k. When withYear
    * is set, year i and a hyphen come first, so the text is year-month-day.
    */
   public static void writeDate(TextBuilder buffer, int i, int j, int k, boolean withYear)
   {
      TextBuffer3 text = CurrencySymbols.monthAbbreviation(j);
      // Taking k%100 keeps only the last two digits, so 107 becomes 7 while 7 stays 7.
      TextBuffer3 day = CurrencySymbols.formatIntPair(k%100,0);

      if(withYear) {
         TextBuffer3 year = CurrencySymbols.formatIntPair(i,0);
         buffer.appendText(year);
         buffer.appendChar('-');
         // The year piece is released as soon as it has been appended, before the month and day
         // are written. The null test only skips the release call when there is no result.
         if(year!=null)
            year.release();
      }
      
      buffer.appendText(text);
      buffer.appendChar('-');
      buffer.appendText(day);

      // Month and day are released only after both have been appended, because both are read by
      // the appends above.
      if(text!=null)
         text.release();
      if(day!=null)
         day.release();
   }

   /**
    * Appends the full month name for j and the day from k, separated by a space. When withYear is
    * set, year i and a space come first.
    */
   public static void writeShortDate(TextBuilder buffer, int i, int j, int k, boolean withYear)
   {
      if(withYear) {
         TextBuffer3 year = CurrencySymbols.formatIntPair(i,0);
         buffer.appendText(year);
         buffer.appendChar(' ');
         if(year!=null)
            year.release();
      }

      TextBuffer3 month = CurrencySymbols.monthName(j);
      buffer.appendText(month);
      buffer.appendChar(' ');

      // The modulo is applied only when no year is written. For k=123, withYear true appends 123
      // and withYear false appends 23.
      TextBuffer3 day = CurrencySymbols.formatIntPair(withYear? k: k%100,0);
      buffer.appendText(day);

      if(month!=null)
         month.release();
      if(day!=null)
         day.release();
   }

   /**
    * Appends a 12-hour clock time: hour, colon and minutes, then seconds when b is set, then a
    * morning or afternoon suffix. shortIt picks the dotted lower-case suffix over AM/PM.
    */
   public static void writeTime12(TextBuilder buffer, int i, int j, int k, boolean b, boolean shortIt)
   {
      // Folds the 24-hour value i onto 1..12. For i=0, n is 0 and becomes 12. For i=14, n is 2.
      // For i=12, n is 0 and becomes 12 again.
      int n = i % 12;
      if(n==0)
         n = 12;

      TextBuffer3 hours = CurrencySymbols.formatIntPair(n,0);
      // Hours use 0 as the second argument to formatIntPair, while minutes and seconds use 2.
      TextBuffer3 minutes = CurrencySymbols.formatIntPair(j,2);

      buffer.appendText(hours);
      buffer.appendChar(':');
      buffer.appendText(minutes);

      // Seconds are released inside this branch because they exist only when b is set. Hours and
      // minutes are released at the end.
      if(b) {
         TextBuffer3 seconds = CurrencySymbols.formatIntPair(k,2);
         buffer.appendChar(':');
         buffer.appendText(seconds);
         if(seconds!=null)
            seconds.release();
      }

      // The suffix depends on the unfolded i, not on n. i from 0 to 11 gives AM, and 12 to 23
      // gives PM, so i=12 appears as 12 PM and i=0 as 12 AM.
      if(shortIt) buffer.append(i<12? " a.m.": " p.m."); else buffer.append(i<12? " AM": " PM");

      if(hours!=null)
         hours.release();
      if(minutes!=null)
         minutes.release();
   }

   /**
    * Appends a 24-hour clock time with hour i as given and no suffix. Seconds follow only when b
    * is set.
    */
   public static void writeTime24(TextBuilder buffer, int i, int j, int k, boolean b, boolean extraSpace)
   {
      TextBuffer3 hours = CurrencySymbols.formatIntPair(i,2);
      TextBuffer3 minutes = CurrencySymbols.formatIntPair(j,2);

      buffer.appendText(hours);
      buffer.appendChar(':');
      buffer.appendText(minutes);

      if(b) {
         TextBuffer3 seconds = CurrencySymbols.formatIntPair(k,2);
         buffer.appendChar(':');
         buffer.appendText(seconds);
         if(seconds!=null)
            seconds.release();
      }

      if(hours!=null)
         hours.release();
      if(minutes!=null)
         minutes.release();
   }

   /**
    * Formats the current date or time in the layout chosen by pft and returns it as a new
    * MutableText, or null when that pft writes nothing.
    */
   public static TextBuffer3 formatDateTime(PlaceholderFieldType pft)
   {
      TextBuffer3 text = null;
      // Every field is read from ts before ts is released just below. Nothing reads ts after the
      // release, so all the getters must stay above it.
      Timestamp ts = CurrencySymbols.getCalendarInstance();
      int d = CurrencySymbols.getDay(ts,false);
      int mo = CurrencySymbols.getMonth(ts,false);
      int y = CurrencySymbols.getYear(ts,false);
      int wd = CurrencySymbols.getDayOfWeek(ts,false);
      int h = CurrencySymbols.getHour(ts,false);
      int m = CurrencySymbols.getMinute(ts,false);
      int s = CurrencySymbols.getSecond(ts,false);

      if(ts!=null)
         ts.release();

      TextBuilder buffer = new TextBuilder();

      // Each case writes into the shared buffer. The date helpers receive day, month and year in
      // the argument order shown, and the time cases pass h, m and s straight through.
      switch(pft) {
      case _pft_datetime:
      case _pft_datetime1:
         appendDate(buffer,mo,d,y,true);
         break;

      case _pft_datetime3:
         appendDayMonthYear(buffer,wd,mo,d,y);
         break;

      case _pft_datetime4:
         writeShortDate(buffer,d,mo,y,true);
         break;

      case _pft_datetime5:
         // Builds month name, space, day, comma and space, then year inline, and releases the
         // three pieces afterwards.
         TextBuffer3 month = CurrencySymbols.monthName(mo);
         TextBuffer3 day = CurrencySymbols.formatIntPair(d,0);
         TextBuffer3 year = CurrencySymbols.formatIntPair(y,0);
         buffer.appendText(month);
         buffer.appendChar(' ');
         buffer.appendText(day);
         buffer.append(", ");
         buffer.appendText(year);
         if(day!=null)
            day.release();
         if(month!=null)
            month.release();
         if(year!=null)
            year.release();
         break;

      case _pft_datetime6:
         writeDate(buffer,d,mo,y,true);
         break;

      case _pft_datetime7:
         writeShortDate(buffer,d,mo,y,false);
         break;

      case _pft_datetime8:
         writeDate(buffer,d,mo,y,false);
         break;

      case _pft_datetime9:
      case _pft_datetime10:
         appendDate(buffer,mo,d,y,true);
         buffer.appendChar(' ');
         // Only _pft_datetime9 sets the seconds flag, so 9 ends with seconds and 10 stops at
         // minutes. Both use the AM/PM suffix.
         writeTime12(buffer,h,m,s,pft==PlaceholderFieldType._pft_datetime9,false);
         break;

      case _pft_datetime11:
      case _pft_datetime12:
         // _pft_datetime11 includes seconds and _pft_datetime12 does not. Neither has a date part.
         writeTime24(buffer,h,m,s,pft==PlaceholderFieldType._pft_datetime11,true);
         break;

      case _pft_datetime13:
         // As with 9 and 10, only 13 shows seconds. These cases give a time with no date.
         writeTime12(buffer,h,m,s,pft==PlaceholderFieldType._pft_datetime13,false);
         break;

      // Unlisted field types write nothing, which leaves the buffer empty so that null is returned
      // below.
      default:
         break;
      }

      // Text is built only when something was written. For example, the default case reaches here
      // with length 0 and text stays null.
      if(buffer.getLength()>0) {
         MutableText appender = CurrencySymbols.newEmptyBuilder();
         CurrencySymbols.appendString(appender,buffer.toText());
         text = appender;
      }

      // The buffer is released on both paths after its content has been copied out through toText.
      buffer.release();
      return text;
   }

   /**
    * Follows the same steps as formatDateTime with different layouts: 1 and 9/10 use
    * appendShortDate, 9/10 use the 24-hour clock, 4 puts the day first inline, and 13/14 pass
    * shortIt true, so they end with a.m. or p.m.
    */
   public static TextBuffer3 formatDateTimeAlt(PlaceholderFieldType pft)
   {
      TextBuffer3 text = null;
      Timestamp ts = CurrencySymbols.getCalendarInstance();
      int d = CurrencySymbols.getDay(ts,false);
      int mo = CurrencySymbols.getMonth(ts,false);
      int y = CurrencySymbols.getYear(ts,false);
      int wd = CurrencySymbols.getDayOfWeek(ts,false);
      int h = CurrencySymbols.getHour(ts,false);
      int m = CurrencySymbols.getMinute(ts,false);
      int s = CurrencySymbols.getSecond(ts,false);

      if(ts!=null)
         ts.release();

      TextBuilder buffer = new TextBuilder();

      switch(pft) {
      case _pft_datetime:
      case _pft_datetime1:
         appendShortDate(buffer,mo,d,y);
         break;

      case _pft_datetime3:
         appendMonthDayYear(buffer,wd,mo,d,y);
         break;

      case _pft_datetime4:
         // Builds day, space, month name, comma and space, then year. This is the day-first form
         // of formatDateTime's _pft_datetime5 layout.
         TextBuffer3 day = CurrencySymbols.formatIntPair(d,0);
         TextBuffer3 month = CurrencySymbols.monthName(mo);
         TextBuffer3 year = CurrencySymbols.formatIntPair(y,0);
         buffer.appendText(day);
         buffer.appendChar(' ');
         buffer.appendText(month);
         buffer.append(", ");
         buffer.appendText(year);
         if(day!=null)
            day.release();
         if(month!=null)
            month.release();
         if(year!=null)
            year.release();
         break;

      case _pft_datetime5:
         writeShortDate(buffer,d,mo,y,true);
         break;

      case _pft_datetime6:
         writeDate(buffer,d,mo,y,true);
         break;

      case _pft_datetime7:
         writeShortDate(buffer,d,mo,y,false);
         break;

      case _pft_datetime8:
         writeDate(buffer,d,mo,y,false);
         break;

      case _pft_datetime9:
      case _pft_datetime10:
         appendShortDate(buffer,mo,d,y);
         buffer.appendChar(' ');
         // The seconds flag is true only for _pft_datetime9, so 10 gives the date followed by
         // hours and minutes.
         writeTime24(buffer,h,m,s,pft==PlaceholderFieldType._pft_datetime9,true);
         break;

      case _pft_datetime11:
      case _pft_datetime12:
         writeTime24(buffer,h,m,s,pft==PlaceholderFieldType._pft_datetime11,true);
         break;

      case _pft_datetime13:
         writeTime12(buffer,h,m,s,pft==PlaceholderFieldType._pft_datetime13,true);
         break;

      default:
         break;
      }

      if(buffer.getLength()>0) {
         MutableText appender = CurrencySymbols.newEmptyBuilder();
         CurrencySymbols.appendString(appender,buffer.toText());
         text = appender;
      }

      buffer.release();
      return text;
   }

   /**
    * Maps style 1 to formatDateTime and style 2 to formatDateTimeAlt. Any other value falls to
    * default and returns null. For example, style 0 gives a switch value of -1.
    */
   public static TextBuffer3 formatDateTimeStyle(PlaceholderFieldType pft, int style)
   {
      TextBuffer3 text = null;

      switch(style - 1) {
      case 0:
         text = formatDateTime(pft);
         break;

      case 1:
         text = formatDateTimeAlt(pft);
         break;

      default:
         break;
      }

      return text;
   }

   // Reads a slide transition: speed, duration, advance settings, the transition kind
   // from the first child element and that kind's options.
   public static SettingsRecord parseTransition(XmlNode transitionNode, TextBuffer3 elementName)
   {
      // Defaults used when attributes or the child are missing: no transition, fast speed, no
      // direction, duration 0 and all flags false.
      int mode = TransitionType.NONE,kind = SpeedLevels.FAST;
      TransitionDirection target = TransitionDirection.TEO_None;
      int index = 0;
      boolean enabled = false,visible = false,locked = false;

      ObjectHolder4 holder = new ObjectHolder4();
      // One holder serves every lookup. Each lookup's text is taken out with takeText and released
      // before the holder is used for the next attribute.
      transitionNode.readAttribute("spd",holder);
      TextBuffer3 attr = holder.takeText();

      if(attr!=null) {
         // Only slow, med and fast are recognised. Any other spd value keeps the FAST default.
         if(CurrencySymbols.isSameTextAsString(attr,"slow"))
            kind = SpeedLevels.SLOW;
         else if(CurrencySymbols.isSameTextAsString(attr,"med"))
            kind = SpeedLevels.MEDIUM;
         else if(CurrencySymbols.isSameTextAsString(attr,"fast"))
            kind = SpeedLevels.FAST;

         if(attr!=null)
            attr.release();
         attr = null;
      }

      // The duration is looked up first under the name qualified by elementName. The literal p:dur
      // is tried only when the holder is still empty afterwards, and the qualified lookup is
      // skipped entirely when elementName is null.
      if(elementName!=null)
         transitionNode.readAttribute(elementName,"dur",holder);
      if(holder.isEmpty())
         transitionNode.readAttribute("p:dur",holder);

      attr = holder.takeText();
      if(attr!=null) {
         // The duration text is converted with toInt and stored as the record's index. Without a
         // dur attribute, index stays 0.
         index = ChartPartConverter.toInt(attr);
         if(attr!=null)
            attr.release();
         attr = null;
      }

      // advance settings are parsed but not kept
      transitionNode.readAttribute("advTm",holder);
      attr = holder.takeText();
      if(attr!=null) {
         ChartPartConverter.toInt(attr);
         if(attr!=null)
            attr.release();
         attr = null;
      }

      transitionNode.readAttribute("advClick",holder);
      attr = holder.takeText();
      if(attr!=null) {
         ChartPartConverter.isTrue(attr);
         if(attr!=null)
            attr.release();
         attr = null;
      }

      // Only the first child is examined, and its element name decides the transition kind.
      XmlNode child = transitionNode.getChild(0);
      if(child!=null) {
         // Each test accepts the name qualified by elementName or the literal p: form, and the
         // first match wins. An unmatched name leaves mode NONE, but the dir parsing below still
         // runs on that child.
         if(child.matchesQualified(elementName,"blinds") || child.equalsString("p:blinds")) {
            // The kinds that set locked here start out locked unless a later orient or dir value
            // of vert clears it.
            mode = TransitionType.BLINDS;
            locked = true;
         } else if(child.matchesQualified(elementName,"checker") || child.equalsString("p:checker")) {
            mode = TransitionType.CHECKER;
            target = TransitionDirection.TEO_Right;
         } else if(child.matchesQualified(elementName,"circle") || child.equalsString("p:circle")) {
            mode = TransitionType.CIRCLE;
         } else if(child.matchesQualified(elementName,"comb") || child.equalsString("p:comb")) {
            mode = TransitionType.COMB;
         } else if(child.matchesQualified(elementName,"conveyor") || child.equalsString("p:conveyor")) {
            mode = TransitionType.CONVEYOR;
         } else if(child.matchesQualified(elementName,"cover") || child.equalsString("p:cover")) {
            mode = TransitionType.COVER;
            target = TransitionDirection.TEO_Left;
         } else if(child.matchesQualified(elementName,"cut") || child.equalsString("p:cut")) {
            mode = TransitionType.CUT;
         } else if(child.matchesQualified(elementName,"doors") || child.equalsString("p:doors")) {
            mode = TransitionType.DOORS;
            locked = true;
         } else if(child.matchesQualified(elementName,"diamond") || child.equalsString("p:diamond")) {
            mode = TransitionType.DIAMOND;
         } else if(child.matchesQualified(elementName,"dissolve") || child.equalsString("p:dissolve")) {
            mode = TransitionType.DISSOLVE;
         } else if(child.matchesQualified(elementName,"fade") || child.equalsString("p:fade")) {
            mode = TransitionType.FADE;
         } else if(child.matchesQualified(elementName,"ferris") || child.equalsString("p:ferris")) {
            mode = TransitionType.FERRIS;
         } else if(child.matchesQualified(elementName,"flash") || child.equalsString("p:flash")) {
            mode = TransitionType.FLASH;
         } else if(child.matchesQualified(elementName,"flip") || child.equalsString("p:flip")) {
            mode = TransitionType.FLIP;
         } else if(child.matchesQualified(elementName,"flythrough") || child.equalsString("p:flythrough")) {
            mode = TransitionType.FLYTHROUGH;
            target = TransitionDirection.TEO_In;
         } else if(child.matchesQualified(elementName,"gallery") || child.equalsString("p:gallery")) {
            mode = TransitionType.GALLERY;
         } else if(child.matchesQualified(elementName,"glitter") || child.equalsString("p:glitter")) {
            mode = TransitionType.GLITTER;
            target = TransitionDirection.TEO_Left;
         } else if(child.matchesQualified(elementName,"honeycomb") || child.equalsString("p:honeycomb")) {
            mode = TransitionType.HONEYCOMB;
            target = TransitionDirection.TEO_RightDown;
         } else if(child.matchesQualified(elementName,"newsflash") || child.equalsString("p:newsflash")) {
            mode = TransitionType.NEWSFLASH;
         } else if(child.matchesQualified(elementName,"pan") || child.equalsString("p:pan")) {
            mode = TransitionType.PAN;
            target = TransitionDirection.TEO_Left;
         } else if(child.matchesQualified(elementName,"plus") || child.equalsString("p:plus")) {
            mode = TransitionType.PLUS;
         } else if(child.matchesQualified(elementName,"prism") || child.equalsString("p:prism")) {
            mode = TransitionType.PRISM;
            target = TransitionDirection.TEO_Left;
         } else if(child.matchesQualified(elementName,"pull") || child.equalsString("p:pull")) {
            mode = TransitionType.PULL;
            target = TransitionDirection.TEO_Left;
         } else if(child.matchesQualified(elementName,"push") || child.equalsString("p:push")) {
            mode = TransitionType.PUSH;
            target = TransitionDirection.TEO_Left;
         } else if(child.matchesQualified(elementName,"random") || child.equalsString("p:random")) {
            mode = TransitionType.RANDOM;
         } else if(child.matchesQualified(elementName,"randomBar") || child.equalsString("p:randomBar")) {
            mode = TransitionType.RANDOM_BAR;
            locked = true;
         } else if(child.matchesQualified(elementName,"reveal") || child.equalsString("p:reveal")) {
            mode = TransitionType.REVEAL;
            target = TransitionDirection.TEO_Left;
         } else if(child.matchesQualified(elementName,"ripple") || child.equalsString("p:ripple")) {
            mode = TransitionType.RIPPLE;
            target = TransitionDirection.TEO_Center;
         } else if(child.matchesQualified(elementName,"shred") || child.equalsString("p:shred")) {
            mode = TransitionType.SHRED;
            target = TransitionDirection.TEO_In;
         } else if(child.matchesQualified(elementName,"split") || child.equalsString("p:split")) {
            mode = TransitionType.SPLIT;
            target = TransitionDirection.TEO_Out;
            locked = true;
         } else if(child.matchesQualified(elementName,"strips") || child.equalsString("p:strips")) {
            mode = TransitionType.STRIPS;
            target = TransitionDirection.TEO_LeftUp;
         } else if(child.matchesQualified(elementName,"warp") || child.equalsString("p:warp")) {
            // warp and zoom produce the same mode and the same default direction, so the record
            // cannot tell them apart.
            mode = TransitionType.ZOOM;
            target = TransitionDirection.TEO_Out;
         } else if(child.matchesQualified(elementName,"wedge") || child.equalsString("p:wedge")) {
            mode = TransitionType.WEDGE;
         } else if(child.matchesQualified(elementName,"wheel") || child.equalsString("p:wheel")) {
            mode = TransitionType.WHEEL;
         } else if(child.matchesQualified(elementName,"wheelReverse") || child.equalsString("p:wheelReverse")) {
            mode = TransitionType.WHEEL_REVERSE;
         } else if(child.matchesQualified(elementName,"window") || child.equalsString("p:window")) {
            mode = TransitionType.WINDOW;
            locked = true;
         } else if(child.matchesQualified(elementName,"wipe") || child.equalsString("p:wipe")) {
            mode = TransitionType.WIPE;
            target = TransitionDirection.TEO_Left;
         } else if(child.matchesQualified(elementName,"switch") || child.equalsString("p:switch")) {
            mode = TransitionType.SWITCH;
         } else if(child.matchesQualified(elementName,"vortex") || child.equalsString("p:vortex")) {
            mode = TransitionType.VORTEX;
            target = TransitionDirection.TEO_Left;
         } else if(child.matchesQualified(elementName,"zoom") || child.equalsString("p:zoom")) {
            mode = TransitionType.ZOOM;
            target = TransitionDirection.TEO_Out;
         }

         // Kind-specific options are read next. Some of them replace the mode with a variant, so
         // later comparisons against the plain mode would no longer match.
         if(TransitionType.REVEAL==mode) {
            child.readAttribute("thruBlk",holder);
            attr = holder.takeText();
            // enabled is set only for the exact value 1. Any other value leaves it false, but the
            // text is still held for the release after this chain.
            if(attr!=null && CurrencySymbols.isSameTextAsString(attr,"1"))
               enabled = true;
         } else if(TransitionType.SPLIT==mode) {
            child.readAttribute("orient",holder);
            attr = holder.takeText();
            // SPLIT starts locked, and only orient=vert unlocks it. The dir pass below can change
            // locked again.
            if(attr!=null && CurrencySymbols.isSameTextAsString(attr,"vert"))
               locked = false;
         } else if(TransitionType.BOUNCING==mode) {
            child.readAttribute("hasBounce",holder);
            attr = holder.takeText();
            if(attr!=null && CurrencySymbols.isSameTextAsString(attr,"1"))
               visible = true;
         } else if(TransitionType.GLITTER==mode) {
            child.readAttribute("pattern",holder);
            attr = holder.takeText();
            // Only the hexagon pattern switches GLITTER to its variant. Any other pattern keeps
            // plain GLITTER.
            if(attr!=null && CurrencySymbols.isSameTextAsString(attr,"hexagon"))
               mode = TransitionType.GLITTER_HEXAGON;
         } else if(TransitionType.SHRED==mode) {
            child.readAttribute("pattern",holder);
            attr = holder.takeText();
            if(attr!=null && CurrencySymbols.isSameTextAsString(attr,"rectangle"))
               mode = TransitionType.SHRED_RECTANGLE;
         } else if(TransitionType.PRISM==mode) {
            boolean inverted = false,_content = false;

            child.readAttribute("isInverted",holder);
            attr = holder.takeText();
            if(attr!=null) {
               if(CurrencySymbols.isSameTextAsString(attr,"1"))
                  inverted = true;
               if(attr!=null)
                  attr.release();
               attr = null;
            }

            child.readAttribute("isContent",holder);
            attr = holder.takeText();
            if(attr!=null) {
               if(CurrencySymbols.isSameTextAsString(attr,"1"))
                  _content = true;
               if(attr!=null)
                  attr.release();
               attr = null;
            }

            // Both flags together select the combined variant. Otherwise whichever flag is set
            // picks its own variant, and with neither set the mode stays PRISM.
            if(inverted && _content)
               mode = TransitionType.PRISM_INVERTED_CONTENT;
            else if(inverted)
               mode = TransitionType.PRISM_INVERTED;
            else if(_content)
               mode = TransitionType.PRISM_CONTENT;
         } else if(TransitionType.CUT==mode || TransitionType.FADE==mode) {
            // Unlike REVEAL, any thruBlk value, including 0, sets enabled for CUT and FADE,
            // because only the attribute's presence is tested.
            child.readAttribute("thruBlk",holder);
            attr = holder.takeText();
            if(attr!=null) {
               enabled = true;
               if(attr!=null)
                  attr.release();
               attr = null;
            }
         } else if(TransitionType.FLYTHROUGH==mode) {
            // For FLYTHROUGH, visible is set whenever hasBounce is present, whatever its value.
            child.readAttribute("hasBounce",holder);
            attr = holder.takeText();
            if(attr!=null) {
               visible = true;
               if(attr!=null)
                  attr.release();
               attr = null;
            }

            // Sets the out direction early. The general dir pass below reads the same attribute
            // again and also maps out to TEO_Out, so the result agrees.
            child.readAttribute("dir",holder);
            attr = holder.takeText();

            if(attr!=null) {
               if(CurrencySymbols.isSameTextAsString(attr,"out"))
                  target = TransitionDirection.TEO_Out;
               if(attr!=null)
                  attr.release();
               attr = null;
            }
         }

         // Releases text left by the REVEAL, SPLIT, BOUNCING, GLITTER and SHRED branches, which
         // test the value without releasing it.
         if(attr!=null)
            attr.release();

         child.readAttribute("spokes",holder);
         attr = holder.takeText();
         if(attr!=null) {
            attr.toInt();
            if(attr!=null)
               attr.release();
            attr = null;
         }

         // This pass applies to every kind and overrides its default direction. For example, push
         // with dir=u ends as TEO_Up instead of TEO_Left. horz and vert change locked instead of
         // the direction, and unknown values change nothing.
         child.readAttribute("dir",holder);
         attr = holder.takeText();
         if(attr!=null) {
            if(CurrencySymbols.isSameTextAsString(attr,"l"))
               target = TransitionDirection.TEO_Left;
            else if(CurrencySymbols.isSameTextAsString(attr,"r"))
               target = TransitionDirection.TEO_Right;
            else if(CurrencySymbols.isSameTextAsString(attr,"t"))
               target = TransitionDirection.TEO_Top;
            else if(CurrencySymbols.isSameTextAsString(attr,"b"))
               target = TransitionDirection.TEO_Bottom;
            else if(CurrencySymbols.isSameTextAsString(attr,"horz"))
               locked = true;
            else if(CurrencySymbols.isSameTextAsString(attr,"vert"))
               locked = false;
            else if(CurrencySymbols.isSameTextAsString(attr,"out"))
               target = TransitionDirection.TEO_Out;
            else if(CurrencySymbols.isSameTextAsString(attr,"in"))
               target = TransitionDirection.TEO_In;
            else if(CurrencySymbols.isSameTextAsString(attr,"u"))
               target = TransitionDirection.TEO_Up;
            else if(CurrencySymbols.isSameTextAsString(attr,"d"))
               target = TransitionDirection.TEO_Down;
            else if(CurrencySymbols.isSameTextAsString(attr,"lu"))
               target = TransitionDirection.TEO_LeftUp;
            else if(CurrencySymbols.isSameTextAsString(attr,"ld"))
               target = TransitionDirection.TEO_LeftDown;
            else if(CurrencySymbols.isSameTextAsString(attr,"ru"))
               target = TransitionDirection.TEO_RightUp;
            else if(CurrencySymbols.isSameTextAsString(attr,"rd"))
               target = TransitionDirection.TEO_RightDown;
            else if(CurrencySymbols.isSameTextAsString(attr,"center"))
               target = TransitionDirection.TEO_Center;
            // Every dir value is released here whether or not it matched.
            if(attr!=null)
               attr.release();
         }
      }

      // The holder is released only after the last lookup, since every attribute read above shares
      // it.
      holder.release();

      SettingsRecord record = new SettingsRecord();
      // mode and target come from the child, kind from spd, and index from dur. enabled comes from
      // thruBlk, visible from hasBounce, and locked from the kind, orient and dir values.
      record.mode = mode; record.target = target; record.kind = kind; record.index = index;
      record.enabled = enabled; record.visible = visible; record.locked = locked;

      return record;
   }

   public static void applyTiming(BasePart node, ShapeContainer2 root, NamedObjectMap shape)
   {
      // node.cachedPart and its node are dereferenced without checks, so both must be present
      // before this call.
      XmlNode element = node.cachedPart.standaloneAttr;
      // Only the first child named p:timing is used. When there is none, the method returns
      // without touching root or shape.
      XmlNode timing = element.findChild("p:timing",0);

      if(timing!=null)
         applyTnLst(timing,root,shape);
   }

   public static void applyTimeNodes(XmlNode timing, ShapeContainer2 root, NamedObjectMap shape)
   {
      // The same timing element, root and map go to the par helper first and then to the seq
      // helper.
      applyParNode(timing,root,shape);
      applySeqNode(timing,root,shape);
   }

	/*
	 * Turns the timing tree of a presentation part into animation records. applyTnLst, applyChildTnLst
	 * and applySubTnLst each pass a found list element to applyTimeNodes, while applyParNode and
	 * applySeqNode walk p:par or p:seq children into applyCTn. applyCTn builds one ShapeRecord8 per
	 * p:cTn through buildTimeNode and createBehavior, then appends it to the container's extra-data
	 * holder. Separately, applyBackground resolves a p:bg through the slide, layout and master chain,
	 * and countShapes counts the entries of a slide's layout shape tree. Attribute text values are
	 * usually released right after they are parsed.
	 */
    /**
     * Only the first p:tnLst child (index 0) is used. A node without one leaves the container
     * unchanged.
     */
    public static void applyTnLst(XmlNode node, ShapeContainer2 ctnr, NamedObjectMap resMap)
    {
        XmlNode tnlst = node.findChild("p:tnLst", 0);
        if (tnlst != null) {
            applyTimeNodes(tnlst, ctnr, resMap);
        }
    }

    /**
     * Same pattern for p:childTnLst. applyCTn calls it on a p:cTn whose record could not be built,
     * so nested timing is still reached.
     */
    public static void applyChildTnLst(XmlNode node, ShapeContainer2 ctnr, NamedObjectMap resMap)
    {
        XmlNode childTnLst = node.findChild("p:childTnLst", 0);
        if (childTnLst != null) {
            applyTimeNodes(childTnLst, ctnr, resMap);
        }
    }

    /**
     * Handles p:subTnLst, the second nested list that applyCTn descends into after the child list.
     */
    public static void applySubTnLst(XmlNode node, ShapeContainer2 ctnr, NamedObjectMap resMap)
    {
        XmlNode subTnLst = node.findChild("p:subTnLst", 0);
        if (subTnLst != null) {
            applyTimeNodes(subTnLst, ctnr, resMap);
        }
    }

    /**
     * Each direct p:par child goes to applyCTn in document order, so records are appended to the
     * holder in that order. sizeOrZero makes an empty result skip the loop.
     */
    public static void applyParNode(XmlNode node, ShapeContainer2 ctnr, NamedObjectMap resMap)
    {
        ObjectList list = CurrencySymbols.newEmptyList();
        node.collectChildren("p:par", list);
        int count = CurrencySymbols.sizeOrZero(list);

        for (int i = 0; i < count; ++i) {
            XmlNode child = (XmlNode) CurrencySymbols.get(list, i);
            applyCTn(child, ctnr, resMap);
        }

        // The collected entries and then the list itself are handed back once the loop is done
        // with them.
        CurrencySymbols.releaseAll(list);
        if (list != null) {
            list.release();
        }
    }

    /**
     * Same walk as applyParNode, but over p:seq children. Both take the wrapping element, not the
     * p:par or p:seq itself.
     */
    public static void applySeqNode(XmlNode node, ShapeContainer2 ctnr, NamedObjectMap resMap)
    {
        ObjectList list = CurrencySymbols.newEmptyList();
        node.collectChildren("p:seq", list);
        int count = CurrencySymbols.sizeOrZero(list);

        for (int i = 0; i < count; ++i) {
            XmlNode child = (XmlNode) CurrencySymbols.get(list, i);
            applyCTn(child, ctnr, resMap);
        }

        CurrencySymbols.releaseAll(list);
        if (list != null) {
            list.release();
        }
    }

    /**
     * The argument wraps a p:cTn, which carries the timing data. A null record from buildTimeNode
     * marks a grouping node, so its child and sub lists are processed instead. A built record is
     * added as is, and its nested lists are not walked from here.
     */
    public static void applyCTn(XmlNode node, ShapeContainer2 ctnr, NamedObjectMap resMap)
    {
        XmlNode cTn = node.findChild("p:cTn", 0);
        if (cTn == null) return;

        ShapeRecord8 def = buildTimeNode(cTn, ctnr, resMap);
        if (def != null) {
            ShapeHolder4 timing = ctnr.getExtraData();
            timing.addShape(def);
        } else {
            applyChildTnLst(cTn, ctnr, resMap);
            applySubTnLst(cTn, ctnr, resMap);
        }
    }

    /**
     * A fresh NamedObjectMap scopes the lookups of one attach call and is released as soon as
     * buildShapeTree returns.
     */
    public static void attachMasterNotes(CaptionedShape shape, NotesMasterPart master)
    {
        NamedObjectMap resMap = new NamedObjectMap();
        buildShapeTree(shape, master, resMap);
        resMap.release();
    }

    /**
     * Same scoping as attachMasterNotes, for a notes slide attached to a ShapeDecorator.
     */
    public static void attachSlideNotes(ShapeDecorator shape, NotesPart slide)
    {
        NamedObjectMap resMap = new NamedObjectMap();
        buildShapeTree(shape, slide, resMap);
        resMap.release();
    }

    /**
     * First-found precedence applies: the part's own p:bg, then the layout's, then the master's.
     * At most one applyBackground fill call happens, and it receives the part that owns the chosen
     * p:bg.
     */
    public static void applyBackground(ShapeContainer2 ctnr, BasePart part)
    {
        XmlNode root = part.cachedPart.standaloneAttr;
        XmlNode cSld = root.findChild(new TextBuffer3("p:cSld"), 0);
        // Without p:cSld nothing is applied, not even an inherited layout or master background.
        if (cSld == null) return;

        // Look for p:bg in this part
        XmlNode bg = cSld.findChild(new TextBuffer3("p:bg"), 0);
        if (bg != null) {
            applyBackground(part, ctnr, bg);
            return;
        }

        // Fall back to the layout, then to its master
        SlideMasterPart layout = null;
        // A slide inherits from its layout. A layout part goes on from itself, so that its master
        // is searched as the next level.
        if (part instanceof SlidePart) {
            SlidePart slide = (SlidePart) part;
            layout = slide.getLayout();
        } else if (part instanceof SlideMasterPart) {
            layout = (SlideMasterPart) part.retain();
        }

        // Other part kinds, or a slide without a layout, end here with no background.
        if (layout != null) {
            XmlNode layoutRoot = layout.cachedPart.standaloneAttr;
            XmlNode layoutCSld = layoutRoot.findChild(new TextBuffer3("p:cSld"), 0);
            if (layoutCSld != null) {
                XmlNode layoutBg = layoutCSld.findChild(new TextBuffer3("p:bg"), 0);
                if (layoutBg != null) {
                    applyBackground(layout, ctnr, layoutBg);
                } else {
                    // The master is consulted only when the layout has p:cSld but no p:bg. A
                    // layout lacking p:cSld skips the master as well.
                    TimelineHolder master = layout.getMaster();
                    if (master != null) {
                        XmlNode masterRoot = master.cachedPart.standaloneAttr;
                        XmlNode masterCSld = masterRoot.findChild(new TextBuffer3("p:cSld"), 0);
                        if (masterCSld != null) {
                            XmlNode masterBg = masterCSld.findChild(new TextBuffer3("p:bg"), 0);
                            if (masterBg != null) {
                                applyBackground(master, ctnr, masterBg);
                            }
                        }
                        if (master != null) {
                            // The master and layout fetched here are released after use. The part
                            // passed in is left to the caller.
                            master.release();
                        }
                    }
                }
            }
            if (layout != null) {
                layout.release();
            }
        }
    }

    // Counts the shapes in the slide layout's shape tree, not counting its group properties
    public static int countShapes(BasePart part, boolean adjust)
    {
        // Only a SlidePart is followed to its layout. Any other part, or a slide without a layout,
        // yields 0. The part's own p:cSld must still exist, although its shapes are not counted,
        // and adjust is not read. Example: a layout spTree holding p:nvGrpSpPr, p:grpSpPr and
        // three p:sp gives 3.
        int total = 0;
        XmlNode root = part.cachedPart.standaloneAttr;
        XmlNode cSld = root.findChild(new TextBuffer3("p:cSld"), 0);
        if (cSld == null) return total;

        SlideMasterPart layout = null;
        SlidePart slide = null;

        if (part instanceof SlidePart) {
            slide = (SlidePart) part;
            layout = slide.getLayout();
        }

        if (layout != null) {
            XmlNode layRoot = layout.cachedPart.standaloneAttr;
            XmlNode layCSld = layRoot.findChild(new TextBuffer3("p:cSld"), 0);
            if (layCSld != null) {
                XmlNode spTree = layCSld.findChild(new TextBuffer3("p:spTree"), 0);
                if (spTree != null) {
                    XmlNode spTree2 = spTree;
                    ObjectList children = spTree.children;
                    int count = CurrencySymbols.sizeOrZero(children);

                    for (int i = 0; i < count; ++i) {
                        XmlNode child = (XmlNode) CurrencySymbols.get(children, i);
                        if (!child.equalsString("p:nvGrpSpPr") && !child.equalsString("p:grpSpPr")) {
                            ++total;
                        }
                    }
                }
            }
            if (layout != null) {
                layout.release();
            }
        }

        return total;
    }

    /**
     * Maps a nodeType value to one of three EffectTrigger kinds. Click variants give ON_CLICK, with
     * variants give WITH_PREVIOUS, and after variants give AFTER_PREVIOUS. Null, mainSeq,
     * interactiveSeq, tmRoot and unknown text keep the ON_CLICK default. Example: "afterGroup"
     * returns AFTER_PREVIOUS.
     */
    public static int nodeTypeOf(TextBuffer3 vl)
    {
        int kind = EffectTrigger.ON_CLICK;

        if (vl != null) {
            if (CurrencySymbols.textEquals(vl, "clickEffect")) {
                kind = EffectTrigger.ON_CLICK;
            } else if (CurrencySymbols.textEquals(vl, "withEffect")) {
                kind = EffectTrigger.WITH_PREVIOUS;
            } else if (CurrencySymbols.textEquals(vl, "afterEffect")) {
                kind = EffectTrigger.AFTER_PREVIOUS;
            } else if (CurrencySymbols.textEquals(vl, "mainSeq") || CurrencySymbols.textEquals(vl, "interactiveSeq")) {
                // kind unchanged
            } else if (CurrencySymbols.textEquals(vl, "clickPar")) {
                kind = EffectTrigger.ON_CLICK;
            } else if (CurrencySymbols.textEquals(vl, "withGroup")) {
                kind = EffectTrigger.WITH_PREVIOUS;
            } else if (CurrencySymbols.textEquals(vl, "afterGroup")) {
                kind = EffectTrigger.AFTER_PREVIOUS;
            } else {
                CurrencySymbols.textEquals(vl, "tmRoot");
            }
        }

        return kind;
    }

    /**
     * parseBehaviorWrapper fills polePoint from the p:cTn. If it returns null, or presetClass is
     * absent, the result is null, which applyCTn treats as a grouping node. Otherwise the preset
     * class and presetID select presetVal, and createBehavior builds the typed record. Delay, node
     * kind, point, iteration and classification fields are then layered onto that record.
     */
    public static ShapeRecord8 buildTimeNode(XmlNode node, ShapeContainer2 ctnr, NamedObjectMap resMap)
    {
        ShapeRecord8 analys = null;
        int animType = ContentKind.ENTRANCE;
        int paraLevel = EffectTypes.NONE;
        int kind = EffectTrigger.ON_CLICK;
        AutoFitInfo presetInfo = new AutoFitInfo(ArrowStyle.AED_None);

        // The temporary ShapeRecord8 only gives polePoint an owner while the wrapper is parsed,
        // and it is released right after.
        ShapeRecord8 layout = new ShapeRecord8();
        PointState polePoint = new PointState(layout);
        RefCountedObject anode = parseBehaviorWrapper(polePoint, node, resMap);
        layout.release();

        TextValue presetClass;
        if (anode != null && (presetClass = node.findAttribute("presetClass")) != null) {
            TextBuffer3 mbc = presetClass.getText(false);
            int classValue = parsePresetClass(mbc);
            if (mbc != null) {
                mbc.release();
            }

            // presetID is read without a null check, so a p:cTn with presetClass is expected to
            // carry presetID as well.
            TextValue presetID = node.findAttribute("presetID");
            TextBuffer3 prsv = presetID.getText(false);
            int idValue = prsv.toInt();
            if (prsv != null) {
                prsv.release();
            }

            // presetInfo goes through lookupPresetValue and applyPresetSubtype before its
            // autoFitType is passed on and stored as effectType.
            int presetVal = lookupPresetValue(idValue, classValue, presetInfo);
            applyPresetSubtype(node, presetVal, classValue, presetInfo);

            XmlNode childTnLst = node.findChild("p:childTnLst", 0);
            BasePart sharedInfo = ctnr.sharedInfo;
            // classValue enters createBehavior as its paraLevel argument, which decides the record
            // type.
            analys = createBehavior(sharedInfo, childTnLst, classValue, presetVal, presetInfo.autoFitType);
            analys.effectType = presetInfo.autoFitType;

            // Only the first condition's delay is read. It is parsed as an integer and stored in
            // height, e.g. delay="500" gives height 500.
            XmlNode stCondLst = node.findChild("p:stCondLst", 0);
            if (stCondLst != null) {
                XmlNode cond = stCondLst.findChild("p:cond", 0);
                if (cond != null) {
                    TextValue delayAttr = cond.findAttribute("delay");
                    if (delayAttr != null) {
                        TextBuffer3 delayText = delayAttr.getText(false);
                        int delayVal = ChartPartConverter.parseInt(delayText);
                        analys.height = delayVal;
                        if (delayText != null) {
                            delayText.release();
                        }
                    }
                }
            }

            // Without a nodeType attribute, kind stays ON_CLICK.
            TextValue nodeTypeAttr = node.findAttribute("nodeType");
            if (nodeTypeAttr != null) {
                TextBuffer3 nVal = nodeTypeAttr.getText(false);
                kind = nodeTypeOf(nVal);
                if (nVal != null) {
                    nVal.release();
                }
            }

            // The point gathered from the wrapper is copied onto the record's point, which is
            // created when createBehavior set none. The true or false state is kept along with
            // posX and posY.
            if (polePoint.isSet()) {
                PointState targetPole = analys.getPoint();
                if (targetPole == null) {
                    targetPole = new PointState(analys);
                    analys.setPoint(targetPole);
                }

                int ptLeftVal = polePoint.posX;
                int ptRightVal = polePoint.posY;

                if (polePoint.isTrue()) {
                    targetPole.setTrue(ptLeftVal, ptRightVal);
                } else {
                    targetPole.setFalse(ptLeftVal, ptRightVal);
                }
            }

            // p:iterate becomes a DefaultRecord3 added as a text body. Type "el" and any unknown
            // value give the default code, while "lt" and "wd" both give sizeSmall.
            XmlNode iterate = node.findChild("p:iterate", 0);
            if (iterate != null) {
                TextValue ityp = iterate.findAttribute("type");
                TextBuffer3 ityVal = ityp.getText(false);
                int iterType = ArrowSize.defaultSize;

                if (CurrencySymbols.textEquals(ityVal, "el")) {
                    iterType = ArrowSize.defaultSize;
                } else if (CurrencySymbols.textEquals(ityVal, "lt")) {
                    iterType = ArrowSize.sizeSmall;
                } else if (CurrencySymbols.textEquals(ityVal, "wd")) {
                    iterType = ArrowSize.sizeSmall;
                }

                if (ityVal != null) {
                    ityVal.release();
                }

                boolean iterBwd = iterate.getFlag("backwards", false);
                boolean iterAbs = false;
                int iterTmAbs = 0;
                double iterTmPct = 0.0;

                // p:tmAbs wins when present: "indefinite" becomes -1 and iterAbs is set to true.
                // Otherwise p:tmPct must exist, and it supplies a percentage with iterAbs false.
                XmlNode tmAbs = iterate.findChild("p:tmAbs", 0);
                if (tmAbs != null) {
                    TextValue valAttr = tmAbs.findAttribute("val");
                    TextBuffer3 valVl = valAttr.getText(false);
                    iterAbs = true;

                    if (CurrencySymbols.textEquals(valVl, "indefinite")) {
                        iterTmAbs = -1;
                    } else {
                        iterTmAbs = ChartPartConverter.parseInt(valVl);
                    }

                    if (valVl != null) {
                        valVl.release();
                    }
                } else {
                    XmlNode tmPct = iterate.findChild("p:tmPct", 0);
                    TextValue valAttr = tmPct.findAttribute("val");
                    TextBuffer3 valVl = valAttr.getText(false);
                    iterTmPct = ChartPartConverter.parseDouble(valVl);
                    if (valVl != null) {
                        valVl.release();
                    }
                }

                DefaultRecord3 iteration = new DefaultRecord3(iterBwd, iterAbs, iterTmAbs, iterTmPct, iterType);
                analys.setTextBody(iteration);
                // The iteration record is released once setTextBody has taken it.
                iteration.release();
            }

            // These classification fields are set after delay, point and iteration. The cast
            // requires the wrapper to be a ShapeNode3 whenever a record is built.
            analys.sizeKind = classValue;
            analys.kind = kind;
            analys.geometry = presetVal;
            analys.layout = (ShapeNode3) anode;
        }

        // polePoint is released on both paths, including when null is returned.
        polePoint.release();
        return analys;
    }

    /**
     * paraLevel selects the record type. Entrance and exit give a NoOpRecord, while emphasis,
     * motion path and every other class give a ShapeRecord8. Some presets parse one behavior child
     * of bvsnRoo into a PointState, which becomes the record's point. The duration read from
     * bvsnRoo is stored in width.
     */
    public static ShapeRecord8 createBehavior(BasePart sharedInfo, XmlNode bvsnRoo, int paraLevel, int presetVal, ArrowStyle presetInfo)
    {
        ShapeRecord8 analys = null;
        PointState affi = null;

        if (ContentKind.ENTRANCE == paraLevel) {
            analys = new NoOpRecord();

            // Only the SPINNER preset reads p:animRot here. Other entrance presets leave affi
            // null.
            if (EffectTypes.SPINNER == presetVal) {
                XmlNode animRotNd = bvsnRoo.findChild("p:animRot", 0);
                affi = parseMotion(animRotNd, analys);
            }
        }

        else if (ContentKind.EMPHASIS == paraLevel) {
            analys = new ShapeRecord8();

            // All five colour presets share the p:animClr parser, and only that parser receives
            // sharedInfo.
            if (EffectTypes.FILL_COLOR == presetVal || EffectTypes.LINE_COLOR == presetVal
                    || EffectTypes.FONT_COLOR == presetVal || EffectTypes.COMPLEMENTARY_COLOR == presetVal
                    || EffectTypes.OBJECT_COLOR == presetVal) {
                XmlNode animClrEl = bvsnRoo.findChild("p:animClr", 0);
                affi = parseColorAnim(sharedInfo, animClrEl, analys);
            } else if (EffectTypes.GROW_SHRINK == presetVal) {
                XmlNode animScaleEl = bvsnRoo.findChild("p:animScale", 0);
                affi = parseAnimScale(animScaleEl, analys);
            } else if (EffectTypes.SPIN == presetVal || EffectTypes.TEETER == presetVal) {
                XmlNode animRotEl = bvsnRoo.findChild("p:animRot", 0);
                affi = parseMotion(animRotEl, analys);
            } else if (EffectTypes.FILTER_EFFECT == presetVal) {
                XmlNode animEffectEl = bvsnRoo.findChild("p:animEffect", 0);
                affi = parseFilter(animEffectEl, analys);
            }
        }

        else if (ContentKind.EXIT == paraLevel) {
            analys = new NoOpRecord();

            // Exit mirrors entrance: only SPINNER parses p:animRot.
            if (EffectTypes.SPINNER == presetVal) {
                XmlNode animRotNd = bvsnRoo.findChild("p:animRot", 0);
                affi = parseMotion(animRotNd, analys);
            }
        }

        else if (ContentKind.MOTION_PATH == paraLevel) {
            analys = new ShapeRecord8();
            // GlyphShape takes the record, the preset value and presetInfo. p:animMotion is read
            // without a null check, while path, by, from and to are each optional.
            GlyphShape motPath = new GlyphShape(analys, presetVal, presetInfo);
            XmlNode motion = bvsnRoo.findChild("p:animMotion", 0);

            TextValue animNode = motion.findAttribute("path");
            if (animNode != null) {
                TextBuffer3 vstr = animNode.getText(false);
                motPath.setPath(ChartPartConverter.parsePath(vstr));
                if (vstr != null) {
                    vstr.release();
                }
            }

            TextValue nfoo = motion.findAttribute("origin");
            if (nfoo != null) {
                TextBuffer3 devl = nfoo.getText(false);
                CurrencySymbols.textEquals(devl, "layout");
                if (devl != null) {
                    devl.release();
                }
            }

            // Each coordinate is parsed as a double, e.g. p:by x="0.25" y="-0.1" sets byX 0.25 and
            // byY -0.1.
            XmlNode toll = motion.findChild("p:by", 0);
            if (toll != null) {
                TextValue fbfm = toll.findAttribute("x");
                TextBuffer3 flvl = fbfm.getText(false);
                double zdd = ChartPartConverter.parseDouble(flvl);
                motPath.left = zdd;

                TextValue kai = toll.findAttribute("y");
                TextBuffer3 pally = kai.getText(false);
                double axis = ChartPartConverter.parseDouble(pally);
                motPath.top = axis;
            }

            XmlNode lol = motion.findChild("p:from", 0);
            if (lol != null) {
                TextValue topo = lol.findAttribute("x");
                TextBuffer3 ship = topo.getText(false);
                double gLight = ChartPartConverter.parseDouble(ship);
                motPath.right = gLight;

                TextValue cigar = lol.findAttribute("y");
                TextBuffer3 fig = cigar.getText(false);
                double fromY = ChartPartConverter.parseDouble(fig);
                motPath.bottom = fromY;
            }

            XmlNode bas = motion.findChild("p:to", 0);
            if (bas != null) {
                TextValue masa = bas.findAttribute("x");
                TextBuffer3 happy = masa.getText(false);
                double canvas = ChartPartConverter.parseDouble(happy);
                motPath.skew = canvas;

                TextValue wefi = bas.findAttribute("y");
                TextBuffer3 stmr = wefi.getText(false);
                double worm = ChartPartConverter.parseDouble(stmr);
                motPath.opacity = worm;
            }

            // The motion path object itself is the point attached to the record.
            affi = motPath;
        }

        else if (ContentKind.VERB != paraLevel) {
            int mediaCall = ContentKind.MEDIA_CALL;
        }

        // a value of 1 is stored as 0
        int duration = readDuration(bvsnRoo);
        if (1 == duration) {
            duration = 0;
        }

        // A class no branch handled still gets a plain ShapeRecord8, so a record is always
        // returned.
        if (analys == null) {
            analys = new ShapeRecord8();
        }

        // setPoint receives null when no behavior child was parsed.
        analys.width = duration;
        analys.setPoint(affi);

        return analys;
    }

    /**
     * Reads the duration of an effect from its behaviors: the largest dur of the p:cTn in the
     * p:cBhvr of each direct child of bvsnRoo (a p:set, p:anim, p:animEffect, ...). An appear
     * effect holds only a p:set with dur="1", so it gives 1. "indefinite" counts as -1, and a
     * missing list or duration gives 0.
     */
    public static int readDuration(XmlNode bvsnRoo)
    {
        int duration = 0;
        if (bvsnRoo == null) {
            return duration;
        }

        int count = CurrencySymbols.sizeOrZero(bvsnRoo.children);
        for (int i = 0; i < count; i++) {
            XmlNode behavior = bvsnRoo.getChild(i);
            XmlNode cBhvr = behavior.findChild("p:cBhvr", 0);
            if (cBhvr == null) {
                continue;
            }
            XmlNode cTn = cBhvr.findChild("p:cTn", 0);
            TextValue durAttr;
            if (cTn == null || (durAttr = cTn.findAttribute("dur")) == null) {
                continue;
            }
            TextBuffer3 durText = durAttr.getText(false);
            int value = CurrencySymbols.textEquals(durText, "indefinite") ? -1 : ChartPartConverter.parseInt(durText);
            if (durText != null) {
                durText.release();
            }
            duration = Math.max(duration, value);
        }

        return duration;
    }

	/*
	 * Turns a preset index within an effect group into an EffectTypes value and a direction stored in
	 * AutoFitInfo.autoFitType, then refines that direction from a node's "presetSubtype" attribute.
	 * lookupPresetValue picks the effect type and a default direction from the group and index.
	 * applyPresetSubtype takes that effect type back as nodeType, along with the same group, and may
	 * overwrite the direction based on the parsed subtype. The two methods share state only through
	 * the caller's AutoFitInfo, and the path-group branch of applyPresetSubtype reads the direction
	 * lookupPresetValue left there. So for one node, lookupPresetValue has to run first.
	 */
	/*
	 * Only static methods are declared here, and toInt is called unqualified with no imports in the
	 * file, so it comes from ChartPartConverter.
	 */
    /**
     * Returns the effect type for an index within a group, writing a direction into fitInfo only
     * for entries that carry one. Entries without a direction leave fitInfo.autoFitType at
     * whatever the caller stored. For example, (2, ENTRANCE) returns FLY_IN and sets AED_Top,
     * while (10, ENTRANCE) returns FADE and leaves fitInfo alone. fitInfo is dereferenced only
     * inside branches that assign to it.
     */
    public static int lookupPresetValue(int index, int group, AutoFitInfo fitInfo) {
        // APPEAR is the fallback for any index missing from its group's chain, for example
        // entrance index 4 or 7, and for any group matching none of the ContentKind constants. In
        // those cases fitInfo is not touched.
        int result = EffectTypes.APPEAR;
        // The group is tested against ContentKind constants in a fixed else-if order, so if two
        // constants were equal, the earlier branch would win.
        if (ContentKind.ENTRANCE == group) {
            if (1 == index) {
                result = EffectTypes.APPEAR;
            } else if (2 == index) {
                result = EffectTypes.FLY_IN;
                // AED_Top is only a default here; applyPresetSubtype replaces it for FLY_IN and
                // WIPE when the subtype is 8, 2, 4, 1, 12, 6, 9 or 3.
                fitInfo.autoFitType = ArrowStyle.AED_Top;

            } else if (3 == index) {
                result = EffectTypes.BLINDS;
                fitInfo.autoFitType = ArrowStyle.AED_Horizontal;
            } else if (5 == index) {
                result = EffectTypes.CHECKERBOARD;
                fitInfo.autoFitType = ArrowStyle.AED_Across;
            } else if (6 == index) {
                result = EffectTypes.CIRCLE;
                fitInfo.autoFitType = ArrowStyle.AED_In;
            } else if (8 == index) {
                result = EffectTypes.DIAMOND;
                fitInfo.autoFitType = ArrowStyle.AED_In;
            } else if (9 == index) {
                result = EffectTypes.DISSOLVE;
                fitInfo.autoFitType = ArrowStyle.AED_In;
            } else if (10 == index) {
                // FADE sets no direction, so a value left in fitInfo by an earlier call on the
                // same object survives into the result.
                result = EffectTypes.FADE;
            } else if (12 == index) {
                // Index 27 below also yields PEEK_IN but assigns no direction, so the two entries
                // differ only in whether fitInfo is written.
                result = EffectTypes.PEEK_IN;
                fitInfo.autoFitType = ArrowStyle.AED_Top;
            } else if (14 == index) {
                result = EffectTypes.RANDOM_BARS;
                fitInfo.autoFitType = ArrowStyle.AED_Horizontal;
            } else if (15 == index) {
                result = EffectTypes.SPIRAL;
                fitInfo.autoFitType = ArrowStyle.AED_In;
            } else if (16 == index) {
                result = EffectTypes.SPLIT;
                fitInfo.autoFitType = ArrowStyle.AED_VerticalIn;
            } else if (18 == index) {
                result = EffectTypes.STRIPS;
                fitInfo.autoFitType = ArrowStyle.AED_TopRight;
            } else if (19 == index) {
                result = EffectTypes.SWIVEL;
                fitInfo.autoFitType = ArrowStyle.AED_Horizontal;
            } else if (20 == index) {
                result = EffectTypes.WEDGE;
            } else if (21 == index) {
                result = EffectTypes.WHEEL;
            } else if (22 == index) {
                result = EffectTypes.WIPE;
                fitInfo.autoFitType = ArrowStyle.AED_Top;
            } else if (23 == index) {
                result = EffectTypes.ZOOM;
            } else if (25 == index) {
                result = EffectTypes.BOOMERANG;
            } else if (26 == index) {
                result = EffectTypes.BOUNCE;
            } else if (27 == index) {
                result = EffectTypes.PEEK_IN;
            } else if (28 == index) {
                result = EffectTypes.CREDITS;
            } else if (30 == index) {
                result = EffectTypes.FLOAT;
                fitInfo.autoFitType = ArrowStyle.AED_In;
            } else if (31 == index) {
                result = EffectTypes.GROW_AND_TURN;
            } else if (35 == index) {
                result = EffectTypes.PINWHEEL;
            } else if (37 == index) {
                result = EffectTypes.RISE_UP;
            } else if (38 == index) {
                result = EffectTypes.SWISH;
            } else if (42 == index) {
                // ASCEND appears twice, and only the direction tells the entries apart: index 42
                // gives AED_Top and index 47 gives AED_Bottom.
                result = EffectTypes.ASCEND;
                fitInfo.autoFitType = ArrowStyle.AED_Top;
            } else if (43 == index) {
                result = EffectTypes.CENTER_REVOLVE;
                fitInfo.autoFitType = ArrowStyle.AED_Center;
            } else if (45 == index) {
                result = EffectTypes.FADED_SWIVEL;
            } else if (47 == index) {
                result = EffectTypes.ASCEND;
                fitInfo.autoFitType = ArrowStyle.AED_Bottom;
            } else if (49 == index) {
                result = EffectTypes.SPINNER;
            } else if (52 == index) {
                result = EffectTypes.ARC;
                fitInfo.autoFitType = ArrowStyle.AED_Top;
            } else if (53 == index) {
                result = EffectTypes.FADED_ZOOM;
            } else if (55 == index) {
                result = EffectTypes.EXPAND;
            } else if (56 == index) {
                result = EffectTypes.FLIP;
            }
        } else if (ContentKind.EMPHASIS == group) {
            // In this group only index 33 (VERTICAL_GROW) writes a direction; every other emphasis
            // entry returns its type alone.
            if (0 == index) {
                result = EffectTypes.CUSTOM;
            } else if (1 == index) {
                result = EffectTypes.CHANGE_FILL_COLOR;
            } else if (2 == index) {
                result = EffectTypes.CHANGE_FONT;
            } else if (3 == index) {
                result = EffectTypes.CHANGE_FONT_COLOR;
            } else if (4 == index) {
                result = EffectTypes.CHANGE_FONT_SIZE;
            } else if (5 == index) {
                result = EffectTypes.CHANGE_FONT_STYLE;
            } else if (6 == index) {
                result = EffectTypes.GROW_SHRINK;
            } else if (7 == index) {
                result = EffectTypes.CHANGE_LINE_COLOR;
            } else if (8 == index) {
                result = EffectTypes.SPIN;
            } else if (9 == index) {
                result = EffectTypes.TRANSPARENCY;
            } else if (10 == index) {
                result = EffectTypes.BOLD_FLASH;
            } else if (14 == index) {
                result = EffectTypes.BLAST;
            } else if (15 == index) {
                result = EffectTypes.BOLD_REVEAL;
            } else if (16 == index) {
                result = EffectTypes.BRUSH_ON_COLOR;
            } else if (18 == index) {
                result = EffectTypes.BRUSH_ON_UNDERLINE;
            } else if (19 == index) {
                result = EffectTypes.COLOR_BLEND;
            } else if (20 == index) {
                result = EffectTypes.COLOR_WAVE;
            } else if (21 == index) {
                result = EffectTypes.COMPLEMENTARY_COLOR;
            } else if (22 == index) {
                result = EffectTypes.COMPLEMENTARY_COLOR_2;
            } else if (23 == index) {
                result = EffectTypes.CONTRASTING_COLOR;
            } else if (24 == index) {
                result = EffectTypes.DARKEN;
            } else if (25 == index) {
                result = EffectTypes.DESATURATE;
            } else if (26 == index) {
                result = EffectTypes.FLASH_BULB;
            } else if (27 == index) {
                result = EffectTypes.FLICKER;
            } else if (28 == index) {
                result = EffectTypes.GROW_WITH_COLOR;
            } else if (30 == index) {
                result = EffectTypes.LIGHTEN;
            } else if (31 == index) {
                result = EffectTypes.STYLE_EMPHASIS;
            } else if (32 == index) {
                result = EffectTypes.TEETER;
            } else if (33 == index) {
                result = EffectTypes.VERTICAL_GROW;
                // AED_Vertical is set here; applyPresetSubtype has no emphasis handling, so it
                // stays.
                fitInfo.autoFitType = ArrowStyle.AED_Vertical;
            } else if (34 == index) {
                result = EffectTypes.WAVE;
            } else if (35 == index) {
                result = EffectTypes.BLINK;
            } else if (36 == index) {
                result = EffectTypes.SHIMMER;
            }
        } else if (ContentKind.EXIT == group) {
            // Exit mostly reuses the entrance index numbers but with outward or downward
            // directions: circle, dissolve, spiral, zoom and float use AED_Out, and fly and peek
            // use AED_Bottom.
            if (1 == index) {
                result = EffectTypes.DISAPPEAR;
            } else if (2 == index) {
                result = EffectTypes.FLY_OUT;
                // FLY_OUT keeps AED_Bottom, because the exit branch of applyPresetSubtype refines
                // only SPLIT.
                fitInfo.autoFitType = ArrowStyle.AED_Bottom;

            } else if (3 == index) {
                result = EffectTypes.BLINDS;
                fitInfo.autoFitType = ArrowStyle.AED_Horizontal;
            } else if (5 == index) {
                result = EffectTypes.CHECKERBOARD;
                fitInfo.autoFitType = ArrowStyle.AED_Across;
            } else if (6 == index) {
                result = EffectTypes.CIRCLE;
                fitInfo.autoFitType = ArrowStyle.AED_Out;
            } else if (9 == index) {
                result = EffectTypes.DISSOLVE;
                fitInfo.autoFitType = ArrowStyle.AED_Out;
            } else if (10 == index) {
                result = EffectTypes.FADE;
            } else if (12 == index) {
                result = EffectTypes.PEEK_OUT;
                fitInfo.autoFitType = ArrowStyle.AED_Bottom;
            } else if (14 == index) {
                result = EffectTypes.RANDOM_BARS;
                fitInfo.autoFitType = ArrowStyle.AED_Horizontal;
            } else if (15 == index) {
                result = EffectTypes.SPIRAL;
                fitInfo.autoFitType = ArrowStyle.AED_Out;
            } else if (16 == index) {
                result = EffectTypes.SPLIT;
                fitInfo.autoFitType = ArrowStyle.AED_VerticalIn;
            } else if (18 == index) {
                result = EffectTypes.STRIPS;
                // Strips gets AED_BottomLeft here, against AED_TopRight for entrance index 18. The
                // entrance value can itself become AED_BottomLeft through subtype 12.
                fitInfo.autoFitType = ArrowStyle.AED_BottomLeft;
            } else if (19 == index) {
                result = EffectTypes.SWIVEL;
                fitInfo.autoFitType = ArrowStyle.AED_Horizontal;
            } else if (20 == index) {
                result = EffectTypes.WEDGE;
            } else if (21 == index) {
                result = EffectTypes.WHEEL;
            } else if (22 == index) {
                result = EffectTypes.WIPE;
                fitInfo.autoFitType = ArrowStyle.AED_Top;
            } else if (23 == index) {
                result = EffectTypes.ZOOM;
                fitInfo.autoFitType = ArrowStyle.AED_Out;
            } else if (25 == index) {
                result = EffectTypes.BOOMERANG;
            } else if (26 == index) {
                result = EffectTypes.BOUNCE;
            } else if (28 == index) {
                result = EffectTypes.CREDITS;
            } else if (30 == index) {
                result = EffectTypes.FLOAT;
                fitInfo.autoFitType = ArrowStyle.AED_Out;
            } else if (31 == index) {
                result = EffectTypes.GROW_AND_TURN;
            } else if (35 == index) {
                result = EffectTypes.PINWHEEL;
            } else if (37 == index) {
                result = EffectTypes.SINK_DOWN;
            } else if (38 == index) {
                result = EffectTypes.SWISH;
            } else if (41 == index) {
                // Index 41 gives the same GROW_AND_TURN as index 31 and sets no direction, so both
                // return identical results.
                result = EffectTypes.GROW_AND_TURN;
            } else if (42 == index) {
                result = EffectTypes.ASCEND;
                fitInfo.autoFitType = ArrowStyle.AED_Top;
            } else if (43 == index) {
                result = EffectTypes.CENTER_REVOLVE;
                fitInfo.autoFitType = ArrowStyle.AED_Center;
            } else if (45 == index) {
                result = EffectTypes.FADED_SWIVEL;
            } else if (47 == index) {
                result = EffectTypes.ASCEND;
                fitInfo.autoFitType = ArrowStyle.AED_Bottom;
            } else if (49 == index) {
                result = EffectTypes.SPINNER;
            } else if (52 == index) {
                result = EffectTypes.ARC;
                fitInfo.autoFitType = ArrowStyle.AED_Bottom;
            } else if (53 == index) {
                result = EffectTypes.FADED_ZOOM;
            } else if (55 == index) {
                result = EffectTypes.CONTRACT;
            } else if (56 == index) {
                result = EffectTypes.FLIP;
            }
        } else if (ContentKind.PATH == group) {
            // Many path types repeat with different directions, so the pair (type, autoFitType) is
            // what identifies the entry. For example, FIGURE_EIGHT comes from 22, 26 and 28 with
            // AED_Vertical, AED_Horizontal and AED_Four.
            if (0 == index) {
                result = EffectTypes.CUSTOM;
            } else if (1 == index) {
                result = EffectTypes.CIRCLE;
            } else if (2 == index) {
                result = EffectTypes.RIGHT_TRIANGLE;
                fitInfo.autoFitType = ArrowStyle.AED_Right;
            } else if (3 == index) {
                result = EffectTypes.DIAMOND;
            } else if (4 == index) {
                result = EffectTypes.HEXAGON;
            } else if (5 == index) {
                result = EffectTypes.FIVE_POINT_STAR;
            } else if (6 == index) {
                result = EffectTypes.CRESCENT_MOON;
            } else if (7 == index) {
                result = EffectTypes.SQUARE;
            } else if (8 == index) {
                result = EffectTypes.TRAPEZOID;
            } else if (9 == index) {
                result = EffectTypes.HEART;
            } else if (10 == index) {
                result = EffectTypes.OCTAGON;
            } else if (11 == index) {
                result = EffectTypes.SIX_POINT_STAR;
            } else if (12 == index) {
                result = EffectTypes.FOOTBALL;
            } else if (13 == index) {
                result = EffectTypes.EQUAL_TRIANGLE;
            } else if (14 == index) {
                result = EffectTypes.PARALLELOGRAM;
            } else if (15 == index) {
                result = EffectTypes.PENTAGON;
            } else if (16 == index) {
                result = EffectTypes.FOUR_POINT_STAR;
            } else if (17 == index) {
                result = EffectTypes.EIGHT_POINT_STAR;
            } else if (18 == index) {
                result = EffectTypes.TEARDROP;
            } else if (19 == index) {
                result = EffectTypes.POINTY_STAR;
            } else if (20 == index) {
                result = EffectTypes.CURVED_SQUARE;
            } else if (21 == index) {
                result = EffectTypes.CURVED_X;
            } else if (22 == index) {
                result = EffectTypes.FIGURE_EIGHT;
                fitInfo.autoFitType = ArrowStyle.AED_Vertical;
            } else if (23 == index) {
                result = EffectTypes.CURVY_STAR;
            } else if (24 == index) {
                result = EffectTypes.LOOP_DE_LOOP;
            } else if (25 == index) {
                result = EffectTypes.BUZZ_SAW;
            } else if (26 == index) {
                result = EffectTypes.FIGURE_EIGHT;
                fitInfo.autoFitType = ArrowStyle.AED_Horizontal;
            } else if (27 == index) {
                result = EffectTypes.PEANUT;
            } else if (28 == index) {
                result = EffectTypes.FIGURE_EIGHT;
                fitInfo.autoFitType = ArrowStyle.AED_Four;
            } else if (29 == index) {
                result = EffectTypes.NEUTRON;
            } else if (30 == index) {
                result = EffectTypes.SWOOSH;
            } else if (31 == index) {
                result = EffectTypes.BEAN;
            } else if (32 == index) {
                result = EffectTypes.PLUS;
            } else if (33 == index) {
                result = EffectTypes.INVERTED_TRIANGLE;
            } else if (34 == index) {
                result = EffectTypes.INVERTED_SQUARE;
            } else if (35 == index) {
                // LINE comes from four indexes: 35 (AED_Left), 42 (AED_Top), 63 (AED_Right) and 64
                // (AED_Bottom). For the Top and Bottom ones, a subtype of 0 later swaps the
                // direction.
                result = EffectTypes.LINE;
                fitInfo.autoFitType = ArrowStyle.AED_Left;
            } else if (36 == index) {
                result = EffectTypes.TURN;
                fitInfo.autoFitType = ArrowStyle.AED_Right;
            } else if (37 == index) {
                result = EffectTypes.ARC_PATH;
                fitInfo.autoFitType = ArrowStyle.AED_Bottom;
            } else if (38 == index) {
                result = EffectTypes.ZIGZAG;
            } else if (39 == index) {
                result = EffectTypes.S_CURVE;
                fitInfo.autoFitType = ArrowStyle.AED_Two;
            } else if (40 == index) {
                result = EffectTypes.SINE_WAVE;
            } else if (41 == index) {
                result = EffectTypes.BOUNCE_LEFT;
                fitInfo.autoFitType = ArrowStyle.AED_Left;
            } else if (42 == index) {
                result = EffectTypes.LINE;
                fitInfo.autoFitType = ArrowStyle.AED_Top;
            } else if (43 == index) {
                result = EffectTypes.TURN;
                fitInfo.autoFitType = ArrowStyle.AED_Top;
            } else if (44 == index) {
                result = EffectTypes.ARC_PATH;
                fitInfo.autoFitType = ArrowStyle.AED_Top;
            } else if (45 == index) {
                result = EffectTypes.HEARTBEAT;
            } else if (46 == index) {
                result = EffectTypes.SPIRAL;
                fitInfo.autoFitType = ArrowStyle.AED_Right;
            } else if (47 == index) {
                result = EffectTypes.WAVE;
            } else if (48 == index) {
                result = EffectTypes.CURVY;
                fitInfo.autoFitType = ArrowStyle.AED_Left;
            } else if (49 == index) {
                result = EffectTypes.DIAGONAL;
                fitInfo.autoFitType = ArrowStyle.AED_TopRight;
            } else if (50 == index) {
                result = EffectTypes.TURN;
                fitInfo.autoFitType = ArrowStyle.AED_Bottom;
            } else if (51 == index) {
                result = EffectTypes.ARC_PATH;
                fitInfo.autoFitType = ArrowStyle.AED_Left;
            } else if (52 == index) {
                result = EffectTypes.FUNNEL;
            } else if (53 == index) {
                result = EffectTypes.SPRING;
            } else if (54 == index) {
                result = EffectTypes.BOUNCE;
                fitInfo.autoFitType = ArrowStyle.AED_Right;
            } else if (55 == index) {
                result = EffectTypes.SPIRAL;
                fitInfo.autoFitType = ArrowStyle.AED_Left;
            } else if (56 == index) {
                result = EffectTypes.DIAGONAL;
                fitInfo.autoFitType = ArrowStyle.AED_TopRight;
            } else if (57 == index) {
                result = EffectTypes.TURN;
                fitInfo.autoFitType = ArrowStyle.AED_TopRight;
            } else if (58 == index) {
                result = EffectTypes.ARC_PATH;
                fitInfo.autoFitType = ArrowStyle.AED_Right;
            } else if (59 == index) {
                result = EffectTypes.S_CURVE;
                fitInfo.autoFitType = ArrowStyle.AED_One;
            } else if (60 == index) {
                result = EffectTypes.DECAYING_WAVE;
            } else if (61 == index) {
                result = EffectTypes.CURVY;
                fitInfo.autoFitType = ArrowStyle.AED_Right;
            } else if (62 == index) {
                result = EffectTypes.STAIRS;
                fitInfo.autoFitType = ArrowStyle.AED_Bottom;
            } else if (63 == index) {
                result = EffectTypes.LINE;
                fitInfo.autoFitType = ArrowStyle.AED_Right;
            } else if (64 == index) {
                result = EffectTypes.LINE;
                fitInfo.autoFitType = ArrowStyle.AED_Bottom;
            }
        } else if (ContentKind.MEDIA == group) {
            // Media entries never touch fitInfo; indexes beyond 3 fall back to APPEAR.
            if (0 == index) {
                result = EffectTypes.CUSTOM;
            } else if (1 == index) {
                result = EffectTypes.MEDIA_PLAY;
            } else if (2 == index) {
                result = EffectTypes.MEDIA_PAUSE;
            } else if (3 == index) {
                result = EffectTypes.MEDIA_STOP;
            }
        } else if (ContentKind.OTHER == group) {
        }
        // When the group matched a branch but not the index, result still holds APPEAR from the
        // start.
        return result;
    }

    /**
     * Refines fitInfo.autoFitType from the integer in cnNode's "presetSubtype" attribute. nodeType
     * is checked against EffectTypes values and presetId against ContentKind constants, matching
     * the return value and the group argument of lookupPresetValue. Combinations not listed leave
     * fitInfo unchanged, so the direction set by lookupPresetValue stands.
     */
    public static void applyPresetSubtype(XmlNode cnNode, int nodeType, int presetId, AutoFitInfo fitInfo) {
        // Holds the attribute value, not child nodes. It is assigned inside the if-condition so
        // the lookup happens only once.
        TextValue children = null;
        // Apply subtype
        if ((children = cnNode.findAttribute("presetSubtype")) != null) {
            // The text buffer is kept in its own variable so it can be released after all branches
            // have run, whichever branch was taken.
            TextBuffer3 presetSubtypeText = null;
            int subtype = toInt(presetSubtypeText = children.getText(false));
            // Branches are chosen by group first and by effect type second; emphasis, media and
            // other groups have empty branches, so only the buffer release happens for them.
            if (ContentKind.ENTRANCE == presetId) {
                // FLY_IN and WIPE share one subtype table. For example, a FLY_IN node from
                // entrance index 2 starts at AED_Top, and subtype 8 turns it into AED_Right.
                // Unlisted subtypes such as 5 keep AED_Top.
                if (EffectTypes.FLY_IN == nodeType || EffectTypes.WIPE == nodeType) {
                    if (8 == subtype) {
                        fitInfo.autoFitType = ArrowStyle.AED_Right;
                    } else if (2 == subtype) {
                        fitInfo.autoFitType = ArrowStyle.AED_Left;
                    } else if (4 == subtype) {
                        fitInfo.autoFitType = ArrowStyle.AED_Top;
                    } else if (1 == subtype) {
                        fitInfo.autoFitType = ArrowStyle.AED_Bottom;
                    } else if (12 == subtype) {
                        fitInfo.autoFitType = ArrowStyle.AED_TopRight;
                    } else if (6 == subtype) {
                        fitInfo.autoFitType = ArrowStyle.AED_TopLeft;
                    } else if (9 == subtype) {
                        fitInfo.autoFitType = ArrowStyle.AED_BottomRight;
                    } else if (3 == subtype) {
                        fitInfo.autoFitType = ArrowStyle.AED_BottomLeft;
                    }
                } else if (EffectTypes.SPLIT == nodeType) {
                    // Four subtype values pick the split direction. Any other value keeps the
                    // AED_VerticalIn from lookupPresetValue; for example, 26 gives
                    // AED_HorizontalIn.
                    if (26 == subtype) {
                        fitInfo.autoFitType = ArrowStyle.AED_HorizontalIn;
                    } else if (42 == subtype) {
                        fitInfo.autoFitType = ArrowStyle.AED_HorizontalOut;
                    } else if (21 == subtype) {
                        fitInfo.autoFitType = ArrowStyle.AED_VerticalIn;
                    } else if (37 == subtype) {
                        fitInfo.autoFitType = ArrowStyle.AED_VerticalOut;
                    }
                } else if (EffectTypes.STRIPS == nodeType) {
                    // Only subtype 12 is handled, replacing the AED_TopRight from entrance index
                    // 18 with AED_BottomLeft.
                    if (12 == subtype) {
                        fitInfo.autoFitType = ArrowStyle.AED_BottomLeft;
                    }
                }
            } else if (ContentKind.EMPHASIS == presetId) {
            } else if (ContentKind.EXIT == presetId) {
                // The exit table for SPLIT is identical to the entrance one, and other exit types
                // are left as they are.
                if (EffectTypes.SPLIT == nodeType) {
                    if (26 == subtype) {
                        fitInfo.autoFitType = ArrowStyle.AED_HorizontalIn;
                    } else if (42 == subtype) {
                        fitInfo.autoFitType = ArrowStyle.AED_HorizontalOut;
                    } else if (21 == subtype) {
                        fitInfo.autoFitType = ArrowStyle.AED_VerticalIn;
                    } else if (37 == subtype) {
                        fitInfo.autoFitType = ArrowStyle.AED_VerticalOut;
                    }
                }
            } else if (ContentKind.PATH == presetId) {
                // This swaps AED_Top and AED_Bottom instead of assigning a fixed value, so it
                // depends on lookupPresetValue having run first. Index 42 (AED_Top) with subtype 0
                // ends at AED_Bottom, while index 35 (AED_Left) stays AED_Left.
                if (EffectTypes.LINE == nodeType && 0 == subtype) {
                    if (fitInfo.autoFitType == ArrowStyle.AED_Top) {
                        fitInfo.autoFitType = ArrowStyle.AED_Bottom;
                    } else if (fitInfo.autoFitType == ArrowStyle.AED_Bottom) {
                        fitInfo.autoFitType = ArrowStyle.AED_Top;
                    }
                }
            } else if (ContentKind.MEDIA == presetId) {
            } else if (ContentKind.OTHER == presetId) {
            }
            // The buffer is released after the subtype has been parsed and all branches have run;
            // it is no longer read at this point.
            if (presetSubtypeText != null) {
                presetSubtypeText.release();
            }
        }
    }

	/*
	 * Turns slide animation XML into shape-bound records and finds which shape an animation timeline
	 * targets. The behavior parsers read the attributes of one element into a record built around a
	 * ShapeRecord8. The target-tree methods try each behavior element kind in a fixed order and
	 * descend through childTnLst and subTnLst of par and seq containers until a p:spTgt spid resolves
	 * in animCtx; the text range found there is recorded on params. Other helpers compute timeline
	 * duration, map preset classes, find master and placeholder shapes, build nine-level bullet lists,
	 * walk placeholder inheritance up through parent parts, and attach hyperlinks to text runs.
	 */
	/*
	 * 动画构建器
	 * 负责解析幻灯片中的动画定义
	 */
    // ===== 动画效果解析 =====

    public static ScaledPoint parseMotion(XmlNode node, ShapeRecord8 shape) {
        // Reads the by, from and to attributes of a motion element and returns a ScaledPoint for
        // the shape. An absent attribute leaves its value at 0. Each value goes through
        // parseNumber and then EscherUtil.scaleValue, and each text buffer is released right after
        // it is parsed.
        double by = 0;
        double from = 0;
        double to = 0;

        TextValue byAttr;
        if ((byAttr = node.findAttribute("by")) != null)
        {
            TextBuffer3 byStr;
            byStr = byAttr.getText(false);
            by = EscherUtil.scaleValue(ChartPartConverter.parseNumber(byStr));
            // The null check is needed because getText can return no buffer, and parseNumber has
            // already been given whatever came back.
            if (byStr != null) byStr.release();
        }
        TextValue fromAttr;
        if ((fromAttr = node.findAttribute("from")) != null)
        {
            TextBuffer3 fromStr;
            fromStr = fromAttr.getText(false);
            from = EscherUtil.scaleValue(ChartPartConverter.parseNumber(fromStr));
            if (fromStr != null) fromStr.release();
        }
        TextValue toAttr;
        if ((toAttr = node.findAttribute("to")) != null)
        {
            TextBuffer3 toStr;
            toStr = toAttr.getText(false);
            to = EscherUtil.scaleValue(ChartPartConverter.parseNumber(toStr));
            if (toStr != null) toStr.release();
        }

        // Only magnitudes are kept for by and to, so a scaled by of -3 becomes 3. The sign of from
        // is left unchanged.
        if (by < 0) by = -by;
        if (to < 0) to = -to;

        ScaledPoint motion = new ScaledPoint(shape);
        // Rounding to 6 places is skipped for zero, so an absent attribute stays exactly 0.
        if (by != 0) {
            by = CurrencySymbols.roundTo(by, 6);
        }
        if (from != 0) {
            CurrencySymbols.roundTo(from, 6);
        }
        if (to != 0) {
            CurrencySymbols.roundTo(to, 6);
        }
        // The returned point carries the non-negative, rounded by value as its ratio.
        motion.ratio = by;
        return motion;
    }

    /**
     * Reads the x and y pairs from the p:by, p:from and p:to children into a SizedShape. A missing
     * child leaves its pair at 0. Only the first child of each name is used, because findChild is
     * called with index 0.
     */
    public static SizedShape parseAnimScale(XmlNode node, ShapeRecord8 shape) {
        double byX = 0, byY = 0;
        double fromX = 0, fromY = 0;
        double toX = 0, toY = 0;

        XmlNode byChild;
        if ((byChild = node.findChild("p:by", 0)) != null)
        {
            TextValue attr;
            TextBuffer3 s;
            // Once p:by exists, both x and y attributes must be present, because findAttr's result
            // is dereferenced without a check. The same precondition holds for p:from and p:to.
            s = (attr = byChild.findAttribute("x")).getText(false);
            byX = ChartPartConverter.parseDouble(s);
            if (s != null) s.release();
            s = (attr = byChild.findAttribute("y")).getText(false);
            byY = ChartPartConverter.parseDouble(s);
            if (s != null) s.release();
        }
        XmlNode fromChild;
        if ((fromChild = node.findChild("p:from", 0)) != null)
        {
            TextValue attr;
            TextBuffer3 s;
            s = (attr = fromChild.findAttribute("x")).getText(false);
            fromX = ChartPartConverter.parseDouble(s);
            if (s != null) s.release();
            s = (attr = fromChild.findAttribute("y")).getText(false);
            fromY = ChartPartConverter.parseDouble(s);
            if (s != null) s.release();
        }
        XmlNode toChild;
        if ((toChild = node.findChild("p:to", 0)) != null)
        {
            TextValue attr;
            TextBuffer3 s;
            s = (attr = toChild.findAttribute("x")).getText(false);
            toX = ChartPartConverter.parseDouble(s);
            if (s != null) s.release();
            s = (attr = toChild.findAttribute("y")).getText(false);
            toY = ChartPartConverter.parseDouble(s);
            if (s != null) s.release();
        }

        TextValue zoomAttr;
        if ((zoomAttr = node.findAttribute("zoomContents")) != null)
        {
            TextBuffer3 zoomStr;
            zoomStr = zoomAttr.getText(false);
            ChartPartConverter.parseBoolean(zoomStr);
            if (zoomStr != null) zoomStr.release();
        }

        // All six numbers go into fields of the result: by goes to left and top, from goes to
        // right and bottom, and to goes to skew and opacity, as the binary reader fills them.
        SizedShape scale = new SizedShape(shape);
        scale.left = byX;
        scale.top = byY;
        scale.right = fromX;
        scale.bottom = fromY;
        scale.skew = toX;
        scale.opacity = toY;
        return scale;
    }

    /**
     * Handles a filter effect element and always returns a new PlainShape2 for the shape, whatever
     * the attributes say.
     */
    public static PlainShape2 parseFilter(XmlNode node, ShapeRecord8 shape) {
        TextValue filterAttr;
        if ((filterAttr = node.findAttribute("filter")) != null)
        {
            TextBuffer3 filterStr;
            filterStr = filterAttr.getText(false);

            // prLst is only examined when the filter attribute equals "image". For any other
            // filter the method just releases the buffer and falls through.
            if (CurrencySymbols.isSameTextAsString(filterStr, "image"))
            {
                TextValue prAttr;
                if ((prAttr = node.findAttribute("prLst")) != null)
                {
                    TextBuffer3 prStr = prAttr.getText(false);
                    // Only property lists whose first 8 characters are "opacity:" reach the
                    // numeric conversion.
                    if (CurrencySymbols.isSameTextAsString(prStr.substringTo(8), "opacity:"))
                    {
                        prStr.substringFrom(9).toDouble();
                    }
                    // prStr is released after the prefix test whether or not the opacity branch
                    // ran.
                    if (prStr != null) prStr.release();
                }
            }
            if (filterStr != null) filterStr.release();
        }
        return new PlainShape2(shape);
    }

    /**
     * Builds the color spec for an animClr element. The p:by child decides the concrete type
     * through parseColorModel. The result falls back to a plain ShapeBase3 when by is absent or
     * holds neither rgb nor hsl, so the method never returns null.
     */
    public static ShapeBase3 parseColorAnim(BasePart part, XmlNode colorNode, ShapeRecord8 shape) {
        ShapeBase3 colorSpec = null;
        XmlNode byColor;
        if ((byColor = colorNode.findChild("p:by", 0)) != null)
        {
            colorSpec = parseColorModel(byColor, shape);
        }
        if (colorSpec == null)
        {
            colorSpec = new ShapeBase3(shape);
        }

        XmlNode fromColor;
        if ((fromColor = colorNode.findChild("p:from", 0)) != null)
        {
            // The from and to children go through parseColorValue with the same part, so scheme
            // colors in them resolve against that part's style context.
            parseColorValue(part, fromColor);
        }
        XmlNode toColor;
        if ((toColor = colorNode.findChild("p:to", 0)) != null)
        {
            parseColorValue(part, toColor);
        }
        return colorSpec;
    }

    /**
     * Picks the color model type from the first p:rgb or, failing that, the first p:hsl child. rgb
     * wins when both exist. Returns null when neither is present, which parseColorAnim replaces
     * with a base spec.
     */
    public static ShapeBase3 parseColorModel(XmlNode colorNode, ShapeRecord8 shape) {
        ShapeBase3 colorSpec = null;
        XmlNode rgbelem;
        if ((rgbelem = colorNode.findChild("p:rgb", 0)) != null)
        {
            TextValue attr;
            // All three component attributes must exist, because each findAttr result is
            // dereferenced directly.
            TextBuffer3 rs = (attr = rgbelem.findAttribute("r")).getText(false);
            TextBuffer3 gs = (attr = rgbelem.findAttribute("g")).getText(false);
            TextBuffer3 bs = (attr = rgbelem.findAttribute("b")).getText(false);
            rs.toInt();
            gs.toInt();
            bs.toInt();
            ShapeAnchor rgb = new ShapeAnchor(shape);
            colorSpec = rgb;
            if (rs != null) rs.release();
            if (gs != null) gs.release();
            if (bs != null) bs.release();
        }
        else
        {
            XmlNode hslelem;
            if ((hslelem = colorNode.findChild("p:hsl", 0)) != null)
            {
                TextValue attr;
                TextBuffer3 hs = (attr = hslelem.findAttribute("h")).getText(false);
                TextBuffer3 ls = (attr = hslelem.findAttribute("l")).getText(false);
                TextBuffer3 ss = (attr = hslelem.findAttribute("s")).getText(false);
                hs.toInt();
                ls.toInt();
                ss.toInt();
                // The hsl model is represented by an ExtendedShape rather than a ShapeAnchor.
                ExtendedShape hsl = new ExtendedShape(shape);
                colorSpec = hsl;
                if (hs != null) hs.release();
                if (ls != null) ls.release();
                if (ss != null) ss.release();
            }
        }
        return colorSpec;
    }

    /**
     * Resolves one color element to a packed int, checking a:schemeClr first, then p:rgb, then
     * p:hsl. The first match decides and the others are ignored. Returns 0 when none of the three
     * is present.
     */
    public static int parseColorValue(BasePart part, XmlNode colorNode) {
        int color = 0;
        XmlNode schemeClr;
        if ((schemeClr = colorNode.findChild("a:schemeClr", 0)) != null)
        {
            TextBuffer3 val;
            TextValue attr;
            val = (attr = schemeClr.findAttribute("val")).getText(false);
            SlideContext ctx;
            // A SlideContext is created for the part just for this lookup. Its style node and the
            // context itself are passed to resolveColor, and the context is released right after.
            color = resolveSchemeColor(val, (ctx = new SlideContext(part)).getSource(), ctx);
            if (val != null) val.release();
            ctx.release();
        }
        else
        {
            XmlNode rgbclr;
            if ((rgbclr = colorNode.findChild("p:rgb", 0)) != null)
            {
                int r, g, b;
                TextValue attr;
                TextBuffer3 rs = (attr = rgbclr.findAttribute("r")).getText(false);
                TextBuffer3 gs = (attr = rgbclr.findAttribute("g")).getText(false);
                TextBuffer3 bs = (attr = rgbclr.findAttribute("b")).getText(false);
                // rgb components are parsed as ints and each is masked to 8 bits before shifting.
                // For example r=255, g=128, b=0 gives 0xFF8000FF, and an out-of-range 256 wraps to
                // 0.
                r = rs.toInt();
                g = gs.toInt();
                b = bs.toInt();
                // 按 RGBA 顺序打包，透明度固定为 0xFF
                color = ((r & 0xFF) << 24) | ((g & 0xFF) << 16) | ((b & 0xFF) << 8) | 0xFF;
                if (rs != null) rs.release();
                if (gs != null) gs.release();
                if (bs != null) bs.release();
            }
            else
            {
                XmlNode hslclr;
                if ((hslclr = colorNode.findChild("p:hsl", 0)) != null)
                {
                    double h, l, s;
                    TextValue attr;
                    TextBuffer3 hs = (attr = hslclr.findAttribute("h")).getText(false);
                    TextBuffer3 ls = (attr = hslclr.findAttribute("l")).getText(false);
                    TextBuffer3 ss = (attr = hslclr.findAttribute("s")).getText(false);
                    // hsl components are parsed as doubles, unlike the integer rgb path, and the
                    // packing is left to EscherUtil.hslToColor.
                    h = ChartPartConverter.parseDouble(hs);
                    l = ChartPartConverter.parseDouble(ls);
                    s = ChartPartConverter.parseDouble(ss);
                    color = EscherUtil.hslToColor(h, l, s);
                    if (hs != null) hs.release();
                    if (ls != null) ls.release();
                    if (ss != null) ss.release();
                }
            }
        }
        return color;
    }

    // ===== 动画目标树解析 =====

    public static RefCountedObject parseBehaviorWrapper(PointState params, XmlNode parentNode, NamedObjectMap animCtx) {
        // Entry point for a timing node; it delegates straight to parseChildBehavior on the same
        // node.
        return parseChildBehavior(params, parentNode, animCtx);
    }

    /**
     * Looks under p:childTnLst for a target. It first tries every behavior kind through
     * parseBehaviorNode, and only if all fail does it try the first p:set. Returns null when there
     * is no childTnLst or nothing resolves.
     */
    public static RefCountedObject parseChildBehavior(PointState params, XmlNode node, NamedObjectMap animCtx) {
        RefCountedObject target = null;
        XmlNode childList;
        if ((childList = node.findChild("p:childTnLst", 0)) != null)
        {
            if ((target = parseBehaviorNode(params, childList, animCtx)) == null)
            {
                XmlNode setNode;
                if ((setNode = childList.findChild("p:set", 0)) != null)
                {
                    target = parseTargetBehavior(params, setNode, animCtx);
                }
            }
        }
        return target;
    }

    /**
     * Like parseChildBehavior but for p:subTnLst, and without the p:set fallback.
     */
    public static RefCountedObject parseSubBehavior(PointState params, XmlNode node, NamedObjectMap animCtx) {
        RefCountedObject target = null;
        XmlNode subList;
        if ((subList = node.findChild("p:subTnLst", 0)) != null)
        {
            target = parseBehaviorNode(params, subList, animCtx);
        }
        return target;
    }

    /**
     * Tries each behavior element kind in a fixed order and stops at the first non-null target.
     * For example, a node holding both p:anim and p:animScale resolves through p:anim. The par and
     * seq containers come last, and they recurse back here through their subTnLst lists.
     */
    public static RefCountedObject parseBehaviorNode(PointState params, XmlNode node, NamedObjectMap animCtx) {
        RefCountedObject target;
        target = parseAnimNode(params, node, animCtx);
        if (target == null)
        {
            target = parseAnimColorNode(params, node, animCtx);
        }
        if (target == null)
        {
            target = parseAnimMotionNode(params, node, animCtx);
        }
        if (target == null)
        {
            target = parseAnimEffectNode(params, node, animCtx);
        }
        if (target == null)
        {
            target = parseAnimRotNode(params, node, animCtx);
        }
        if (target == null)
        {
            target = parseAnimScaleNode(params, node, animCtx);
        }
        if (target == null)
        {
            target = parseParallelNode(params, node, animCtx);
        }
        if (target == null)
        {
            target = parseSequenceNode(params, node, animCtx);
        }
        return target;
    }

    /**
     * Resolves the target of the first p:anim child only; later p:anim siblings are never
     * examined. The five methods that follow use the same pattern for their own element name.
     */
    public static RefCountedObject parseAnimNode(PointState params, XmlNode node, NamedObjectMap animCtx) {
        RefCountedObject target = null;
        XmlNode child;
        if ((child = node.findChild("p:anim", 0)) != null)
        {
            target = parseTargetBehavior(params, child, animCtx);
        }
        return target;
    }

    public static RefCountedObject parseAnimColorNode(PointState params, XmlNode node, NamedObjectMap animCtx) {
        RefCountedObject target = null;
        XmlNode child;
        if ((child = node.findChild("p:animClr", 0)) != null)
        {
            target = parseTargetBehavior(params, child, animCtx);
        }
        return target;
    }

    public static RefCountedObject parseAnimMotionNode(PointState params, XmlNode node, NamedObjectMap animCtx) {
        RefCountedObject target = null;
        XmlNode child;
        if ((child = node.findChild("p:animMotion", 0)) != null)
        {
            target = parseTargetBehavior(params, child, animCtx);
        }
        return target;
    }

    public static RefCountedObject parseAnimEffectNode(PointState params, XmlNode node, NamedObjectMap animCtx) {
        RefCountedObject target = null;
        XmlNode child;
        if ((child = node.findChild("p:animEffect", 0)) != null)
        {
            target = parseTargetBehavior(params, child, animCtx);
        }
        return target;
    }

    public static RefCountedObject parseAnimRotNode(PointState params, XmlNode node, NamedObjectMap animCtx) {
        RefCountedObject target = null;
        XmlNode child;
        if ((child = node.findChild("p:animRot", 0)) != null)
        {
            target = parseTargetBehavior(params, child, animCtx);
        }
        return target;
    }

    public static RefCountedObject parseAnimScaleNode(PointState params, XmlNode node, NamedObjectMap animCtx) {
        RefCountedObject target = null;
        XmlNode child;
        if ((child = node.findChild("p:animScale", 0)) != null)
        {
            target = parseTargetBehavior(params, child, animCtx);
        }
        return target;
    }

    /**
     * Collects every p:par child and returns the first one whose subTnLst resolves a target. If
     * none resolves, the result is null.
     */
    public static RefCountedObject parseParallelNode(PointState params, XmlNode node, NamedObjectMap animCtx) {
        RefCountedObject target = null;
        ObjectList parElements = CurrencySymbols.newEmptyList();
        node.collectChildren("p:par", parElements);
        int parCount = CurrencySymbols.sizeOrZero((NodeArray) parElements);
        for (int i = 0; i < parCount; i++)
        {
            if ((target = parseSubBehavior(params, (XmlNode) CurrencySymbols.itemAt(parElements, i), animCtx)) != null)
                break;
        }
        // The collected items are released first and then the list, after the loop has finished
        // with them.
        CurrencySymbols.releaseAll(parElements);
        if (parElements != null) parElements.release();
        return target;
    }

    /**
     * Sequence counterpart of parseParallelNode, scanning p:seq children in document order with
     * the same first-hit rule.
     */
    public static RefCountedObject parseSequenceNode(PointState params, XmlNode node, NamedObjectMap animCtx) {
        RefCountedObject target = null;
        ObjectList seqElements = CurrencySymbols.newEmptyList();
        node.collectChildren("p:seq", seqElements);
        int seqCount = CurrencySymbols.sizeOrZero((NodeArray) seqElements);
        for (int i = 0; i < seqCount; i++)
        {
            if ((target = parseSubBehavior(params, (XmlNode) CurrencySymbols.itemAt(seqElements, i), animCtx)) != null)
                break;
        }
        CurrencySymbols.releaseAll(seqElements);
        if (seqElements != null) seqElements.release();
        return target;
    }

    /**
     * Follows the path p:cBhvr, then p:tgtEl, then p:spTgt, and looks up the spid in animCtx. Any
     * missing step, or an unknown spid, yields null.
     */
    public static RefCountedObject parseTargetBehavior(PointState params, XmlNode node, NamedObjectMap animCtx) {
        RefCountedObject target = null;
        XmlNode cBhvr;
        if ((cBhvr = node.findChild("p:cBhvr", 0)) != null)
        {
            XmlNode tgtEl;
            if ((tgtEl = cBhvr.findChild("p:tgtEl", 0)) != null)
            {
                XmlNode spTgt;
                if ((spTgt = tgtEl.findChild("p:spTgt", 0)) != null)
                {
                    ObjectHolder4 attrValue = new ObjectHolder4();
                    TriState m_bBuiltInXlateCodePageValid = TriState._invalid_bool;
                    TextBuffer3 spidName = CurrencySymbols.stringOrEmpty("spid", false);
                    // The spid value is pulled into attrValue through setAttribute and then
                    // removed with takeText. attrValue is released on every path that creates it.
                    spTgt.readAttribute(spidName == null ? null : spidName.toString(), attrValue);
                    if (spidName != null) spidName.release();

                    TextBuffer3 spid;
                    if ((spid = attrValue.takeText()) != null)
                    {
                        target = animCtx.get(spid);
                        if (spid != null) spid.release();

                        XmlNode txEl;
                        // A text range is recorded only when a target was found and spTgt has a
                        // p:txEl child.
                        if (target != null && (txEl = spTgt.findChild("p:txEl", 0)) != null)
                        {
                            XmlNode pRg;
                            if ((pRg = txEl.findChild("p:pRg", 0)) != null)
                            {
                                // A paragraph range (p:pRg) is reported through setTrue, and
                                // otherwise a character range through setFalse. A missing st or
                                // end counts as 0.
                                params.setTrue(ChartPartConverter.getIntAttr(pRg, "st", 0),
                                              ChartPartConverter.getIntAttr(pRg, "end", 0));
                            }
                            else
                            {
                                XmlNode charRg;
                                charRg = txEl.findChild("p:charRg", 0);
                                params.setFalse(ChartPartConverter.getIntAttr(charRg, "st", 0),
                                               ChartPartConverter.getIntAttr(charRg, "end", 0));
                            }
                        }
                    }
                    attrValue.release();
                }
            }
        }
        return target;
    }

    /**
     * Estimates the timeline length of a node's direct children. Each child's p:cBhvr/p:cTn dur
     * plus the delay of its first start condition gives one span, and the result is the largest
     * span rather than a sum. Returns -1 as soon as any dur is "indefinite".
     */
    public static int countDuration(XmlNode node) {
        int totalDuration = 0;
        int curAnimDuration = 0;
        XmlNode animNode = node;
        ObjectList children = node.children;
        int nMaxElementsInStack1Len = CurrencySymbols.sizeOrZero((NodeArray) children);
        for (int i = 0; i < nMaxElementsInStack1Len; i++)
        {
            XmlNode child;
            child = (XmlNode) CurrencySymbols.itemAt(children, i);
            XmlNode cBhvr;
            if ((cBhvr = child.findChild("p:cBhvr", 0)) != null)
            {
                // One ObjectHolder4 is reused for both the dur and the delay reads. It is released
                // once per child, and also before the early return.
                ObjectHolder4 attrValue = new ObjectHolder4();
                XmlNode cTn;
                if ((cTn = cBhvr.findChild("p:cTn", 0)) != null)
                {
                    TriState m_bBuiltInXlateCodePageValid = TriState._invalid_bool;
                    TextBuffer3 durNameString = CurrencySymbols.stringOrEmpty("dur", false);
                    cTn.readAttribute(durNameString == null ? null : durNameString.toString(), attrValue);
                    if (durNameString != null) durNameString.release();

                    TextBuffer3 dur;
                    if ((dur = attrValue.takeText()) != null)
                    {
                        // 无限时长直接返回 -1
                        if (CurrencySymbols.isSameTextAsString(dur, "indefinite"))
                        {
                            totalDuration = -1;
                            if (dur != null) dur.release();
                            attrValue.release();
                            return totalDuration;
                        }
                        // dur is parsed as an integer count, and delay is added to it below. For
                        // example dur 500 with delay 200 gives a span of 700.
                        curAnimDuration = ChartPartConverter.parseIntValue(dur);
                        if (dur != null) dur.release();
                    }

                    XmlNode stCondLst;
                    if ((stCondLst = cTn.findChild("p:stCondLst", 0)) != null)
                    {
                        XmlNode cond;
                        if ((cond = stCondLst.findChild("p:cond", 0)) != null)
                        {
                            TriState m_bBuiltInXlateCodePageValid1 = TriState._invalid_bool;
                            TextBuffer3 delayNameString = CurrencySymbols.stringOrEmpty("delay", false);
                            cond.readAttribute(delayNameString == null ? null : delayNameString.toString(), attrValue);
                            if (delayNameString != null) delayNameString.release();

                            TextBuffer3 delay;
                            if ((delay = attrValue.takeText()) != null)
                            {
                                curAnimDuration += ChartPartConverter.parseIntValue(delay);
                                if (delay != null) delay.release();
                            }
                        }
                    }
                }
                attrValue.release();
            }
            // The running maximum is updated after every child. For example, spans of 700 and 1000
            // give a result of 1000.
            totalDuration = MathUtils.maxInt(totalDuration, curAnimDuration);
        }
        return totalDuration;
    }

    /**
     * Maps a presetClass text to a ContentKind constant. Null or unrecognized text defaults to
     * ENTRANCE, so "emph" gives EMPHASIS while "foo" gives ENTRANCE.
     */
    public static int parsePresetClass(TextBuffer3 presetClass) {
        int animType = ContentKind.ENTRANCE;

        if (CurrencySymbols.isSameTextAsString(presetClass, "entr"))
            animType = ContentKind.ENTRANCE;
        else if (CurrencySymbols.isSameTextAsString(presetClass, "emph"))
            animType = ContentKind.EMPHASIS;
        else if (CurrencySymbols.isSameTextAsString(presetClass, "exit"))
            animType = ContentKind.EXIT;
        else if (CurrencySymbols.isSameTextAsString(presetClass, "path"))
            animType = ContentKind.PATH;
        else if (CurrencySymbols.isSameTextAsString(presetClass, "mediacall"))
            animType = ContentKind.MEDIA_CALL;
        else if (CurrencySymbols.isSameTextAsString(presetClass, "verb"))
            animType = ContentKind.VERB;

        return animType;
    }

    /**
     * Searches target's shapes for ItemList2 groups and returns the first item whose source part
     * name and path both equal those of the slide's master. Returns null when nothing matches. The
     * master reference is released before returning.
     */
    public static LayoutNoneShape findMatchingShape(SlidePart slide, ShapeGroup3 target) {
        LayoutNoneShape match = null;
        SlideMasterPart master = slide.getLayout();
        ObjectList shapes = target._shapes;
        int nMaxElementsInStack1Len = CurrencySymbols.sizeOrZero((NodeArray) shapes);
        for (int i = 0; i < nMaxElementsInStack1Len; i++)
        {
            VisibleItemBase shape;
            shape = (VisibleItemBase) CurrencySymbols.itemAt(shapes, i);
            if (shape instanceof ItemList2)
            {
                ItemList2 group = (ItemList2) shape;
                int trincount = group.totalCount();
                boolean found = false;
                for (int k = 0; k < trincount; k++)
                {
                    LayoutNoneShape item = group.getItem(k);
                    if (CurrencySymbols.isSameText(item.sharedInfo.partName, master.partName) &&
                        CurrencySymbols.isSameText(item.sharedInfo.relId, master.relId))
                    {
                        // The match is retained so the caller holds its own reference, independent
                        // of the group that owns the item.
                        match = (LayoutNoneShape) (item == null ? null : item.retain());
                        found = true;
                        break;
                    }
                }
                // found stops the outer scan as well, so only the first matching group
                // contributes.
                if (found)
                    break;
            }
        }
        if (master != null) master.release();
        return match;
    }

    /**
     * Finds the placeholder type of the first ConnectorShape whose placeholder idx equals idx,
     * skipping date, footer and slide-number placeholders. Returns null when no other shape
     * qualifies.
     */
    public static TextBuffer3 findPlaceholderType(TextBuffer3 idx, ObjectList shapes) {
        TextBuffer3 type = null;
        int nMaxElementsInStack1Len = CurrencySymbols.sizeOrZero((NodeArray) shapes);
        for (int i = 0; i < nMaxElementsInStack1Len; i++)
        {
            ShapeNode3 shape;
            shape = (ShapeNode3) CurrencySymbols.itemAt(shapes, i);
            if (!shape.hasPlaceholderIndex())
                continue;
            if (!(shape instanceof ConnectorShape))
                continue;
            ConnectorShape connector = (ConnectorShape) shape;
            XmlNode phPr;
            // Shapes without a placeholder node on their anchor point are skipped, like shapes
            // lacking a placeholder index or not being connectors.
            if ((phPr = ChartPartConverter.getPlaceholderNode(connector.anchorPoint)) == null)
                continue;
            TextBuffer3 shapeIdx;
            if ((shapeIdx = phPr.getAttribute("idx")) != null)
            {
                if (CurrencySymbols.isSameText(idx, shapeIdx))
                {
                    TextBuffer3 typeStr;
                    typeStr = phPr.getAttribute("type");
                    // 日期、页脚和页码占位符不参与匹配
                    if (!CurrencySymbols.isSameTextAsString(typeStr, "dt") &&
                        !CurrencySymbols.isSameTextAsString(typeStr, "ftr") &&
                        !CurrencySymbols.isSameTextAsString(typeStr, "sldNum"))
                    {
                        // type is fetched again instead of reusing typeStr, because typeStr is
                        // released just below while type is handed back to the caller.
                        type = phPr.getAttribute("type");
                    }
                    if (typeStr != null) typeStr.release();
                    if (shapeIdx != null) shapeIdx.release();
                    // Clearing shapeIdx stops the release after the inner block from running a
                    // second time on the same buffer.
                    shapeIdx = null;
                    // When the idx matches but the type was excluded, the scan continues with the
                    // next shape.
                    if (type != null)
                        return type;
                }
                if (shapeIdx != null) shapeIdx.release();
            }
        }
        return type;
    }

    /**
     * Fills levels 0 to 8 with U+2022 bullets on a hanging indent: the left margin is
     * (depth+1)*0.25 and the first indent is -0.25. Font sizes are 28, 24 and 20 for the first
     * three levels and 18 for all deeper ones. For example, depth 2 gets a margin of 0.75 and size
     * 20.
     */
    public static void addBulletLevels(ParagraphBulletList buList, DocumentEditor docView) {
        TextBuffer3 bullet = new TextBuffer3("\u2022");
        // 为 0 到 8 级填入默认项目符号与字号
        for (int depth = 0; depth <= 8; depth++)
        {
            BulletParagraph2 prop = new BulletParagraph2(docView);
            prop.setLevel(depth);
            ParagraphProperties3 pProps = prop.getStyleLevelProps();
            BulletSettings bulletProps = (BulletSettings) pProps;
            bulletProps.setLeftIndent((double)(depth + 1) * 0.25);
            bulletProps.setFirstIndent(-0.25);
            bulletProps.bulletType = BulletType._plt_bullet;
            bulletProps.setBulletText(bullet);
            CharacterStyle ruler = new CharacterStyle(docView);
            // Body text takes the theme's minor font.
            ruler.setInheritSecondary(true);
            switch (depth)
            {
                case 0:
                    ruler.setSizeAndScale(28.0, 1.0);
                    break;
                case 1:
                    ruler.setSizeAndScale(24.0, 1.0);
                    break;
                case 2:
                    ruler.setSizeAndScale(20.0, 1.0);
                    break;
                default:
                    ruler.setSizeAndScale(18.0, 1.0);
                    break;
            }
            buList.insertEntry(depth, ruler, prop);
            // The paragraph and run objects are released right after insertEntry, so each iteration
            // balances its own allocations.
            prop.release();
            ruler.release();
        }
    }

    /**
     * Reads paragraph and run styles level by level from the part and stops at the first level
     * applyParagraphStyles cannot supply, capped at level 8. emSize is passed to the paragraph format and
     * parentSize to the run format.
     */
    public static ReferenceHolder2 buildBulletGroup(BasePart part, ShapeTextBoxInfo al,
            XmlNode sp, XmlNode rPr, DocumentEditor docView, double parentSize, double emSize)
    {
        ParagraphBulletList buList = new ParagraphBulletList(true, false);
        ParagraphStyleReader pfl = new ParagraphStyleReader();
        TextRunStyleReader runReader = new TextRunStyleReader();
        for (int i = 0; i <= 8 && pfl.applyParagraphStyles(part, al, sp, i); i++)
        {
            BulletParagraph2 prop = new BulletParagraph2(docView);
            prop.setLevel(i);
            applyBulletStyle(part, pfl, emSize, prop);
            runReader.applyStyles(part, al, sp, i);
            CharacterStyle ruler = new CharacterStyle(docView);
            applyBulletRun(part, runReader, rPr, parentSize, ruler);
            buList.insertEntry(i, ruler, prop);
            prop.release();
            ruler.release();
        }
        pfl.release();
        runReader.release();
        // 未读到任何级别时使用默认项目符号
        if (CurrencySymbols.sizeOf((NodeArray) buList.storage) == 0)
        {
            addBulletLevels(buList, docView);
        }
        return buList;
    }

    /**
     * The bullet list of a shape on a binary slide: the default U+2022 levels of addBulletLevels.
     */
    public static ReferenceHolder2 buildFromEditor(DocumentEditor docView) {
        ParagraphBulletList buList = new ParagraphBulletList(true, false);
        addBulletLevels(buList, docView);
        return buList;
    }

    /**
     * Slide-based variant of buildBulletGroup. Levels come from applyInheritedParagraph through a
     * ShapeTextBoxInfo on the shape's anchor point, and the part's colour map is shared by
     * every level. There is no default fallback, so the list can come back without levels.
     */
    public static ReferenceHolder2 buildBulletList(SlidePart slidePart, ConnectorShape sp, DocumentEditor docView) {
        ParagraphBulletList buList = new ParagraphBulletList(true, false);
        ParagraphStyleReader pfl = new ParagraphStyleReader();
        TextRunStyleReader runReader = new TextRunStyleReader();
        ShapeTextBoxInfo cn = new ShapeTextBoxInfo(sp.anchorPoint);
        XmlNode rPr = PresentationBuilder.getClrMapTagNode(slidePart);
        for (int i = 0; i <= 8; i++)
        {
            if (!pfl.applyInheritedParagraph(slidePart, cn, i))
                break;

            BulletParagraph2 prop = new BulletParagraph2(docView);
            // This path passes 0.0 as the paragraph size and 1.0 as the run size.
            applyBulletStyle(slidePart, pfl, 0.0, prop);
            runReader.applyInheritedStyles(slidePart, cn, i);
            CharacterStyle ruler = new CharacterStyle(docView);
            applyBulletRun(slidePart, runReader, rPr, 1.0, ruler);
            buList.insertEntry(i, ruler, prop);
            prop.release();
            ruler.release();
        }
        cn.release();
        pfl.release();
        runReader.release();
        return buList;
    }

    /**
     * Applies the DrawingML paragraph properties that the reader collected (the first element
     * that sets a value wins) to prop: algn gives the alignment, a:lnSpc, a:spcBef and a:spcAft
     * the spacing (readParagraphSpacing), marL and indent (EMUs) the left
     * and first-line indents of the level in inches, and a:buNone, a:buChar or a:buAutoNum the
     * bullet, with a:buFont, a:buFontTx, a:buSzPct and a:buSzPts for its font and size.
     */
    private static void applyParagraphFormat(ElementList reader, ShapeElement context, double emSize, ParagraphProperties4 prop) {
        TextBuffer3 value = reader.findValue("algn");
        if (value != null) {
            prop.setAlignment(CurrencySymbols.isSameTextAsString(value, "ctr") ? TextAlignment2._ta_center
                    : CurrencySymbols.isSameTextAsString(value, "r") ? TextAlignment2._ta_right
                    : CurrencySymbols.isSameTextAsString(value, "just") ? TextAlignment2._ta_justified
                    : CurrencySymbols.isSameTextAsString(value, "dist") ? TextAlignment2._ta_distributed
                    : TextAlignment2._ta_left);
            value.release();
        }
        readParagraphSpacing(reader, prop);
        ParagraphProperties3 levelProps = prop.getStyleLevelProps();
        if (!(levelProps instanceof BulletSettings)) {
            return;
        }
        BulletSettings bullet = (BulletSettings) levelProps;
        if ((value = reader.findValue("marL")) != null) {
            bullet.setLeftIndent(value.toDouble() / 914400.0);
            value.release();
        }
        if ((value = reader.findValue("indent")) != null) {
            bullet.setFirstIndent(value.toDouble() / 914400.0);
            value.release();
        }
        XmlNode kind = reader.findByNames("a:buNone", "a:buChar", "a:buAutoNum", null);
        if (kind != null) {
            if (kind.equalsString("a:buNone")) {
                bullet.bulletType = BulletType._plt_none;
            } else if (kind.equalsString("a:buChar")) {
                bullet.bulletType = BulletType._plt_bullet;
                value = kind.getAttribute("char");
                bullet.setBulletText(value);
                if (value != null) {
                    value.release();
                }
            } else {
                value = kind.getAttribute("type");
                String name = "_plt_" + ((value == null) ? "arabicPeriod" : value.toString());
                for (BulletType type : BulletType.values()) {
                    if (type.name().equals(name)) {
                        bullet.bulletType = type;
                        break;
                    }
                }
                if (value != null) {
                    value.release();
                }
                bullet.setStartNumber(ChartPartConverter.getIntAttribute(kind, "startAt", 1));
            }
        }
        XmlNode font = reader.findByNames("a:buFont", "a:buFontTx", null, null);
        if (font != null) {
            if (font.equalsString("a:buFontTx")) {
                bullet.setFontFromText(true);
            } else if ((value = font.getAttribute("typeface")) != null) {
                bullet.setFont(value);
                value.release();
            }
        }
        XmlNode size = reader.findByNames("a:buSzPct", "a:buSzPts", null, null);
        if (size != null) {
            int amount = ChartPartConverter.getIntAttribute(size, "val", 0);
            if (size.equalsString("a:buSzPct")) {
                bullet.setSize(amount / 100000.0, true);
            } else {
                bullet.setSize(amount / 100.0, false);
            }
        }
    }

    /**
     * Applies the DrawingML run properties that the reader collected (the first element that sets
     * a value wins) to ruler: b, i, sz (hundredths of a point), u, strike, baseline, cap, the latin
     * typeface (+mj-lt and +mn-lt inherit the theme's major and minor fonts), the a:solidFill
     * colour and the a:highlight, resolved through colorMap.
     */
    private static void applyRunFormat(ElementList reader, ShapeElement context, XmlNode colorMap, double parentSize, CharacterStyle ruler) {
        TextBuffer3 value;
        if ((value = reader.findValue("b")) != null) {
            ruler.setBold(ChartPartConverter.isTrue(value));
            value.release();
        }
        if ((value = reader.findValue("i")) != null) {
            ruler.setItalic(ChartPartConverter.isTrue(value));
            value.release();
        }
        if ((value = reader.findValue("sz")) != null) {
            ruler.setSizeAndScale(value.toDouble() / 100.0, 1.0);
            value.release();
        }
        if ((value = reader.findValue("u")) != null) {
            int kind = java.util.Arrays.asList(EscherUtil.DRAWING_UNDERLINES).indexOf(value.toString());
            ruler.setUnderline(kind < 0 ? UnderlineStyle._dus_single : UnderlineStyle.fromCode(kind));
            value.release();
        }
        if ((value = reader.findValue("strike")) != null) {
            ruler.setUnderlineKind(CurrencySymbols.isSameTextAsString(value, "sngStrike") ? StrikeMode._dss_single
                    : CurrencySymbols.isSameTextAsString(value, "dblStrike") ? StrikeMode._dss_double : StrikeMode._dss_none);
            value.release();
        }
        if ((value = reader.findValue("baseline")) != null) {
            int baseline = value.toInt();
            ruler.setBaseline(baseline > 0 ? ScriptPosition._dsss_superscript
                    : baseline < 0 ? ScriptPosition._dsss_subscript : ScriptPosition._dsss_normal);
            value.release();
        }
        if ((value = reader.findValue("cap")) != null) {
            ruler.setCapsKind(CurrencySymbols.isSameTextAsString(value, "small") ? CaseType._dcs_small_caps
                    : CurrencySymbols.isSameTextAsString(value, "all") ? CaseType._dcs_all_caps : CaseType._dcs_normal);
            value.release();
        }
        XmlNode latin = reader.findByName("a:latin");
        TextBuffer3 typeface = (latin == null) ? null : latin.getAttribute("typeface");
        if (CurrencySymbols.isSameTextAsString(typeface, "+mj-lt")) {
            ruler.setInheritPrimary(true);
        } else if (CurrencySymbols.isSameTextAsString(typeface, "+mn-lt")) {
            ruler.setInheritSecondary(true);
        } else if (!CurrencySymbols.isLengthZero(typeface)) {
            ruler.setFontRef(typeface);
        }
        if (typeface != null) {
            typeface.release();
        }
        XmlNode fill = reader.findByName("a:solidFill");
        if (fill != null && CurrencySymbols.sizeOrZero((NodeArray) fill.children) > 0) {
            int color = parseColorNode((XmlNode) CurrencySymbols.itemAtRaw(fill.children, 0), colorMap, context);
            if (color != -256) {
                ruler.setColor(color);
                ruler.setColorInt(color);
            }
        }
        XmlNode highlight = reader.findByName("a:highlight");
        if (highlight != null && CurrencySymbols.sizeOrZero((NodeArray) highlight.children) > 0) {
            int color = parseColorNode((XmlNode) CurrencySymbols.itemAtRaw(highlight.children, 0), colorMap, context);
            if (color != -256) {
                ruler.setBackgroundValue(color);
            }
        }
    }

    /**
     * Wraps applyParagraphFormat in a SlideContext that exists only for this call and is released
     * at once.
     */
    public static void applyBulletStyle(BasePart part, ParagraphStyleReader pfl, double szmid, ParagraphProperties4 prop) {
        SlideContext ctx = new SlideContext(part);
        applyParagraphFormat(pfl, ctx, szmid, prop);
        ctx.release();
    }

    /**
     * Run-format counterpart of applyBulletStyle, with the same per-call context lifetime.
     */
    public static void applyBulletRun(BasePart part, TextRunStyleReader runReader, XmlNode rPr, double szmid, CharacterStyle ruler) {
        SlideContext ctx = new SlideContext(part);
        applyRunFormat(runReader, ctx, rPr, szmid, ruler);
        ctx.release();
    }

    /**
     * Walks up the part hierarchy for the placeholder bound to cn. Each parent part that lacks the
     * placeholder is skipped by recursing upward. The walk ends when a part has no parent, when cn
     * has no placeholder, or when applyResolvedInherit succeeds.
     */
    public static void resolveBulletInherit(BasePart part, ConnectorShape sp, XmlNode rPr, ShapeTextBoxInfo cn, Bounds ctx) {
        XmlNode spInherit;
        if ((spInherit = cn.getPlaceholder()) != null)
        {
            BasePart slide;
            if ((slide = part.getParent()) != null)
            {
                XmlNode phProps;
                // 在上级部件中查找对应占位符，找不到则继续向上
                if ((phProps = slide.findShape(spInherit)) == null)
                {
                    resolveBulletInherit(slide, sp, rPr, cn, ctx);
                }
                else
                {
                    applyResolvedInherit(slide, sp, phProps, cn, ctx);
                }
                // Each parent obtained from getParent is released after its branch of the walk
                // returns.
                if (slide != null) slide.release();
            }
        }
    }

    /**
     * Gives the shape the frame of the placeholder element it inherits from, when that element
     * has one: the a:off and a:ext of the a:xfrm in its p:spPr, in EMUs, as offset and size in
     * inches, also kept in bounds. False when the placeholder has no frame of its own.
     */
    private static boolean applyPlaceholderProps(ConnectorShape shape, XmlNode placeholder, Bounds bounds) {
        XmlNode properties = placeholder.findChild("p:spPr", 0);
        XmlNode transform = (properties == null) ? null : properties.findChild("a:xfrm", 0);
        if (transform == null) {
            return false;
        }
        XmlNode offset = transform.findChild("a:off", 0);
        XmlNode extent = transform.findChild("a:ext", 0);
        double left = (offset == null) ? 0.0 : ChartPartConverter.getIntAttribute(offset, "x", 0) / 914400.0;
        double top = (offset == null) ? 0.0 : ChartPartConverter.getIntAttribute(offset, "y", 0) / 914400.0;
        double width = (extent == null) ? 0.0 : ChartPartConverter.getIntAttribute(extent, "cx", 0) / 914400.0;
        double height = (extent == null) ? 0.0 : ChartPartConverter.getIntAttribute(extent, "cy", 0) / 914400.0;
        shape.setBoundsWithoutUpdate(left, top, left + width, top + height);
        if (bounds != null) {
            bounds.setBounds(left, top, width, height);
        }
        return true;
    }

    /**
     * Applies the placeholder properties found in part. If applyPlaceholderProps reports false,
     * the search resumes above this part, so inheritance can go past several levels.
     */
    public static void applyResolvedInherit(BasePart part, ConnectorShape sp, XmlNode rPr, ShapeTextBoxInfo cn, Bounds ctx) {
        boolean ownTxStyle;
        if (!(ownTxStyle = applyPlaceholderProps(sp, rPr, ctx)))
        {
            resolveBulletInherit(part, sp, rPr, cn, ctx);
        }
    }

    // ===== 超链接解析 =====

    public static void applyHyperlink(ShapeGroup3 group, BasePart part, XmlNode sp, XmlNode rPr, SlideContext ctx, TextRunRecord3 run) {
        // Attaches the first hlinkClick inside the element's rPr child to run, using the namespace
        // given by sp.prefix() for both lookups.
        TextBuffer3 mainNs = sp.prefix();
        XmlNode txBody;
        if ((txBody = sp.findChild(mainNs, "rPr", 0)) != null)
        {
            XmlNode hlinkClick;
            if ((hlinkClick = txBody.findChild(mainNs, "hlinkClick", 0)) != null)
            {
                Hyperlink2 hlink;
                // When readHyperlink returns null, the run is left untouched, with no link, color
                // change or underline.
                if ((hlink = readHyperlink(group, part, hlinkClick)) != null)
                {
                    ((TextRunBase) run).setExtraInfo(hlink);
                    // The run holds the hyperlink now, so this local reference is dropped.
                    if (hlink != null) hlink.release();

                    CharacterStyle ruler = run.ensureChildren();
                    int clr;
                    // The scheme color "hlink" is resolved against rPr. A result of -256 is
                    // treated as no usable color, and the run's color is left as it was.
                    if ((clr = resolveSchemeColor(new TextBuffer3("hlink"), rPr, ctx)) != -256)
                    {
                        ruler.setColorInt(clr);
                    }
                    // A single underline is applied whenever a hyperlink was set, whether or not a
                    // color was found.
                    ruler.setUnderline(UnderlineStyle._dus_single);
                }
            }
        }
        if (mainNs != null) mainNs.release();
    }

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
	/*
	 * Declares no fields of its own, so every helper works only on the objects passed to it.
	 */
	/**
	 * The index among the presentation's slides of the slide part that target names, relative to
	 * the folder of part; -1 when no slide has that part.
	 */
	private static int indexOfSlide(BasePart part, TextBuffer3 target) {
		int index = -1;
		TextBuffer3 partPath = part.getPartPath();
		if (partPath != null) {
			String path = partPath.toString();
			partPath.release();
			TextBuffer3 folder = new TextBuffer3(path.substring(0, Math.max(0, path.lastIndexOf('/'))));
			TextBuffer3 resolved = ZipPackage.resolveRelative(folder, target);
			folder.release();
			ObjectList slides = part.document.presentation.slides;
			int count = CurrencySymbols.sizeOrZero((NodeArray) slides);
			for (int i = 0; i < count && index == -1; i++) {
				TextBuffer3 slidePath = ((SlidePart) CurrencySymbols.itemAtRaw(slides, i)).getPartPath();
				if (CurrencySymbols.isSameText(slidePath, resolved)) {
					index = i;
				}
				if (slidePath != null) {
					slidePath.release();
				}
			}
			if (resolved != null) {
				resolved.release();
			}
		}
		return index;
	}

	/**
	 * Returns null when the action is not recognised or its target cannot be resolved. The four
	 * show-jump literals map to the first, last, next and previous slide actions without reading
	 * the relationship. A slide jump also needs the relationship target to be a slide part of the
	 * presentation and a slide at that index, and it stores that slide's id. Any other action
	 * gives null.
	 */
	public static Hyperlink2 readHyperlink(ShapeGroup3 presentation,
			BasePart part,
			XmlNode node) {
		HyperlinkInfo hyperlink = null;

		SlideRelationships relationships = part.getRelations();
		TextBuffer3 relationId = node.getAttribute("r:id");

		TextBuffer3 action;
		// The action is assigned inside the condition so it can be released at the end whichever
		// branch runs; a file action takes the else branch, just as a missing action does.
		if (!CurrencySymbols.isEmpty(action = node.getAttribute("action"))
				&& !CurrencySymbols.equalsLiteral(action, "ppaction://hlinkfile")) {
			if (CurrencySymbols.equalsLiteral(action,
					"ppaction://hlinkshowjump?jump=firstslide")) {
				hyperlink = new HyperlinkInfo();
				hyperlink.setHyperlinkType(HyperlinkAction._hyperlink_first_slide);
			}
			else if (CurrencySymbols.equalsLiteral(action,
					"ppaction://hlinkshowjump?jump=lastslide")) {
				hyperlink = new HyperlinkInfo();
				hyperlink.setHyperlinkType(HyperlinkAction._hyperlink_last_slide);
			}
			else if (CurrencySymbols.equalsLiteral(action,
					"ppaction://hlinkshowjump?jump=nextslide")) {
				hyperlink = new HyperlinkInfo();
				hyperlink.setHyperlinkType(HyperlinkAction._hyperlink_next_slide);
			}
			else if (CurrencySymbols.equalsLiteral(action,
					"ppaction://hlinkshowjump?jump=previousslide")) {
				hyperlink = new HyperlinkInfo();
				hyperlink.setHyperlinkType(HyperlinkAction._hyperlink_previous_slide);
			}
			else {
				TextBuffer3 target;
				int slideIndex;
				GroupShape3 slide;
				// Each test relies on the one before it. A target that is slide 2 of the presentation
				// takes the id of presentation.getSlide(2), while an index of -1 or a null slide
				// leaves hyperlink null.
				if (CurrencySymbols.equalsLiteral(action, "ppaction://hlinksldjump")
						&& !CurrencySymbols.isEmpty(target = relationships.getTarget(relationId))
						&& (slideIndex = indexOfSlide(part, target)) != -1
						&& (slide = presentation.getItemAt(slideIndex)) != null) {
					hyperlink = new HyperlinkInfo();
					hyperlink.setHyperlinkType(HyperlinkAction._hyperlink_specific_slide);
					hyperlink.addTabStops(slide.getShapeStyle());
				}
			}
		}
		else {
			// an empty action or a file action links to the relationship's target
			TextBuffer3 target;
			if (!CurrencySymbols.isEmpty(target = relationships.getTarget(relationId))) {
				hyperlink = new HyperlinkInfo();
				hyperlink.setHyperlinkType(HyperlinkAction._hyperlink_url);
				hyperlink.setActionLink(target);
			}
		}

		// The relation id and tooltip are set only on a hyperlink that was actually created.
		if (hyperlink != null) {
			hyperlink.setLinkTarget(relationId);

			TextBuffer3 tooltip;
			if (!CurrencySymbols.isEmpty(tooltip = node.getAttribute("tooltip"))) {
				hyperlink.setTargetLink(tooltip);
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
	public static ByteBlock2 encryptPresentation(ShapeGroup3 presentation,
			StringCache3 context,
			ShapeTextBody options) {
		ByteBlock2 result = null;

		try {
			ByteBlock2 data = presentation.documentPackage.toStream();
			TextBuffer3 password = options.getPassword();

			// writeEncryptionInfo and openDocument run only after encrypt returns true, so a failed
			// encryption never yields output.
			if (ChartPartConverter.encrypt(presentation.documentPackage.documentPart,
					data,
					password)) {
				ChartPartConverter.writeEncryptionInfo(presentation.documentPackage.documentPart,
						password);
				result = CompoundFile.openDocument(presentation.documentPackage.documentPart,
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
	 * options.markSaved is set.
	 */
	public static ByteBlock2 savePresentation(ShapeGroup3 presentation,
			StringCache3 context,
			ShapeTextBody options) {
		ByteBlock2 result = null;

		try {
			if (presentation.documentPackage == null) {
				presentation.documentPackage = new PresentationPackage();
				PresentationBuilder.initPresentationParts(presentation.documentPackage);
				addSlideParts(presentation, presentation.documentPackage.presentation);
			}

			if (presentation.documentPackage != null) {
				if (presentation.documentPackage.documentPart != null) {
					result = encryptPresentation(presentation,
							context,
							options);
				}
				else {
					result = presentation.documentPackage.toStream();
				}

				if (result != null && options.markSaved) {
					presentation.disable(true);
				}
			}
		}
		catch (Exception ex) {
		}
		return result;
	}


	/**
	 * Each slide gets a slide part at its index, so part order follows slide order; with zero
	 * slides parts is left untouched. A part follows a layout of the slide's layout type under
	 * the first master of parts (one layout part for each type), and takes the slide's settings,
	 * fill and shapes, which copyTo puts on a slide that the part backs.
	 */
	public static void addSlideParts(ShapeGroup3 presentation,
			PresentationData parts) {
		int count = CurrencySymbols.length((NodeArray) presentation._shapes);
		TimelineHolder master = (TimelineHolder) CurrencySymbols.itemAt(parts.timelines, 0);
		java.util.HashMap<SlideLayoutType, SlideMasterPart> layouts = new java.util.HashMap<SlideLayoutType, SlideMasterPart>();

		for (int i = 0; i < count; i++) {
			GroupShape3 slide = presentation.getItemAt(i);
			SlideLayoutType type = slide.parent instanceof LayoutNoneShape
					? ((LayoutNoneShape) slide.parent).layout : SlideLayoutType.SL_LayoutBlank;
			SlideMasterPart layout = layouts.get(type);
			if (layout == null && master != null) {
				layout = PresentationBuilder.createSlideLayout(type, parts.owner, master);
				layouts.put(type, layout);
			}

			GroupShape3 copy = new GroupShape3(presentation);
			copy.parent = slide.parent;
			copy.sharedInfo = parts.addSlide(i,
					layout,
					true);
			slide.copyTo(copy);
			copy.release();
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
		boolean suspended = workbook.setEnabled(true);
		SheetAccessor accessor = new SheetAccessor(workbook);

		WorkbookPart part = new WorkbookPart();
		// The part is reachable through the accessor before any style reading, but the accessor is
		// attached to the workbook only after styles are read.
		accessor.document = part;

		WorkbookBuilder.populateWorkbook(part, false);

		WorkbookXmlPart workbookXml = part.sheets;
		writeFontProperties(workbook, workbookXml);
		applyNormalStyle(workbook, part);
		readCellFormats(workbook, part);
		readStyleFormats(workbook, part);

		workbook.effect = accessor;

		Sheet2 sheet;
		// The sheet loads eagerly when addSheet gave it a loader; the local reference is then
		// released.
		if ((sheet = workbook.addCell(sheetName, false)).changeListener != null) {
			sheet.changeListener.onStart();
		}

		if (sheet != null) {
			sheet.release();
		}

		workbook.dirty = true;
		workbook.setEnabled(suspended);

		return workbook;
	}


	/**
	 * Wraps the first byteLength bytes of data in a stream for readWorkbook; a length of 0 returns
	 * null without reading anything.
	 */
	public static FormulaBook readWorkbookFromBytes(ByteBlock2 data,
			StringCache3 context,
			ShapeDefaults options) {
		FormulaBook workbook = null;

		try {
			int length;
			if ((length = CurrencySymbols.byteLength(data)) > 0) {
				byte[] bytes = data.getData();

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
	public static FormulaBook readPlainWorkbookFromBytes(ByteBlock2 data,
			StringCache3 context,
			ShapeDefaults options) {
		FormulaBook workbook = null;

		try {
			int length;
			if ((length = CurrencySymbols.byteLength(data)) > 0) {
				byte[] bytes = data.getData();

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
			StringCache3 context,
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
				(workbook = buildWorkbook(part)).dirty = true;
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
	 * context.state; nothing is set when the storage cannot be opened or decrypt returns null.
	 */
	public static FormulaBook readEncryptedWorkbook(BinaryReader stream,
			StringCache3 context,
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
			if ((storage = CompoundFile.readDocument(stream, context)) != null) {
				if (ChartPartConverter.verifyHash(storage, password)) {
					ByteBlock2 decrypted;
					if ((decrypted = ChartPartConverter.decrypt(storage, password)) != null) {
						// The storage is retained here because the local reference is released
						// further down.
						if ((workbook = readPlainWorkbookFromBytes(decrypted,
								context,
								options)) != null) {
							((SheetAccessor) workbook.effect).document.documentPart =
									(ShapeTree) (storage == null ? null : storage.retain());
						}
						if (decrypted != null) {
							decrypted.release();
						}
					}
				}
				else if (defaultPassword) {
					context.state = 32768;
				}
				else {
					context.state = 32770;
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
	public static ByteBlock2 saveWorkbook(FormulaBook workbook,
			StringCache3 context,
			ShapeDefaults options) {
		ByteBlock2 result = null;

		try {
			WorkbookPart part = ((SheetAccessor) workbook.effect).document;
			workbook.rebuildLookup();
			part.sheets.commit();
			// Each formula cell keeps the value the program computed for it.
			for (int i = 0; i < CurrencySymbols.sizeOrZero(workbook.cells); i++) {
				SheetVisitor sheet = workbook.getCellAt(i).changeListener;
				if (sheet instanceof SheetCellWriter) {
					((SheetCellWriter) sheet).writeResults();
				}
			}

			// readEncryptedWorkbook sets this storage; a workbook from createWorkbook or
			// readPlainWorkbook has none and is saved plainly.
			if (part.documentPart != null) {
				result = saveEncryptedWorkbook(workbook,
						context,
						options);
			}
			else {
				result = part.toStream();
			}

			if (result != null && options.markSaved) {
				workbook.dirty = false;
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
	public static ByteBlock2 saveEncryptedWorkbook(FormulaBook workbook,
			StringCache3 context,
			ShapeDefaults options) {
		ByteBlock2 result = null;

		try {
			WorkbookPart part;
			ByteBlock2 data = (part = ((SheetAccessor) workbook.effect).document).toStream();
			TextBuffer3 password = options.getPassword();

			if (ChartPartConverter.encrypt(part.documentPart,
					data,
					password)) {
				ChartPartConverter.writeEncryptionInfo(part.documentPart,
						password);
				result = CompoundFile.openDocument(part.documentPart,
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
		boolean suspended = workbook.setEnabled(true);

		part.ensureParts();

		workbook.effect = new SheetAccessor(workbook);
		((SheetAccessor) workbook.effect).document = (WorkbookPart) part.retain();

		applyNormalStyle(workbook, part);
		readCellFormats(workbook, part);
		readStyleFormats(workbook, part);
		readThemeFonts(workbook, part);

		int sheetPartCount = CurrencySymbols.count((NodeArray) part.sheets.sheetEntries);

		for (int i = 0; i < sheetPartCount; i++) {
			WorksheetPart2 sheetPart;
			if ((sheetPart = part.sheets.getSheetAt(i)).isWorksheet()) {
				Sheet2 sheet = workbook.createCell(sheetPart.sheetName);

				SheetCellWriter loader = new SheetCellWriter((SheetAccessor) workbook.effect,
						sheet);
				loader.sheet = (WorksheetPart2) (sheetPart == null ? null : sheetPart.retain());

				sheet.changeListener = loader;

				if (sheet != null) {
					sheet.release();
				}
			}
		}

		// Every sheet in this new workbook got a SheetCellWriter loader in the first loop, and the
		// cast here relies on that.
		int sheetCount = CurrencySymbols.length((NodeArray) workbook.cells);

		for (int i = 0; i < sheetCount; i++) {
			Sheet2 sheet = workbook.getCellAt(i);
			SheetCellWriter loader = (SheetCellWriter) sheet.changeListener;
			WorksheetPart2 sheetPart = loader.sheet;

			readSheet(sheet, sheetPart);
			sheet.refreshAll();
		}

		// Fallback chain: the stored active tab, then the default sheet index, then 0.
		// findVisibleSheet then adjusts it; for example, active tab 2 with findVisibleSheet(2)
		// returning -1 makes sheet 0 active.
		int activeTab;
		if ((activeTab = part.sheets.getActiveTab()) == -1
				&& (activeTab = workbook.indexOfFirstVisible()) == -1) {
			activeTab = 0;
		}

		int visibleSheet;
		workbook.setSelection((visibleSheet = part.sheets.findVisibleSheet(activeTab)) == -1 ? 0 : visibleSheet);

		workbook.setEnabled(suspended);

		// Each name is copied with its sheet index and with the leading '=' stripped from its
		// formula, so "=Sheet1!$A$1" is stored as "Sheet1!$A$1".
		ObjectList definedNames = part.sheets.getDefinedNames();
		ObjectList names = workbook.labels;

		int nameCount = CurrencySymbols.length((NodeArray) definedNames);
		for (int i = 0; i < nameCount; i++) {
			DefinedName definedName = (DefinedName) CurrencySymbols.itemAt(definedNames, i);

			TextBuffer3 name = definedName.getName();

			MutableText formula;
			CurrencySymbols.stripLeading(formula = CurrencySymbols.toMutableText(definedName.getRefValue(), true),
					'=');

			int sheetIndex = definedName.getLocalSheetId();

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
	 * apply value still applies the part. A cell xf (one naming its style by xfId, flag 16) always
	 * takes its font: there applyFont="0" only says that the font is its style's.
	 */
	public static CellFormat3 buildCellFormat(int index,
			CellXf xf,
			WorkbookPart part) {
		StyleSheet styles = (StyleSheet) part.stylesPart;
		NumberFormat6 numberFormat = null;
		ValueStyle fill = null;
		BorderSet3 border = null;
		FontRecord4 font = null;
		AlignmentFormat alignment = null;
		ToggleState protection = null;

		if (xf.getApplyNumberFormat() != TriState._false) {
			int formatId = xf.getNumFmtId();

			NumberFormat4 format = styles.getNumFmt(formatId);

			TextBuffer3 code = null;
			if (format != null) {
				code = (TextBuffer3) (format.getFormatCode() == null ? null : format.getFormatCode().retain());
			}
			// A stylesheet with no code for this id falls back to the built-in format for the same
			// id; if that is empty too, no number format is set.
			if (CurrencySymbols.isEmpty(code)) {
				code = EscherUtil.builtInNumberFormat(formatId);
			}

			if (!CurrencySymbols.isEmpty(code)) {
				numberFormat = NumberFormat6.fromPattern(code, xf.getNumFmtId());
			}

			if (code != null) {
				code.release();
			}
		}

		FillFormat2 fillFormat;
		// The fill is used only if its record has some bit of mask 15. Flag 4 enables the
		// foreground color and flag 8 the gradient; without flag 4 the color stays -256.
		if (xf.getApplyFill() != TriState._false
				&& (fillFormat = styles.getFill(xf.getFillId())).hasFlag(15)) {
			int color = -256;
			if (fillFormat.hasFlag(4)) {
				ColorRef2 colorRef;
				color = resolveColor(colorRef = WorkbookBuilder.readValueOptions(null, fillFormat.getFgColor()),
						part);
				if (colorRef != null) {
					colorRef.release();
				}
			}

			GradientFill2 gradient = null;
			GeometryState gradientData;
			if (fillFormat.hasFlag(8)
					&& (gradientData = WorkbookBuilder.readColorScaleRule(fillFormat.getGradientFill())) != null) {
				gradient = createGradientFill(gradientData, part);
				if (gradientData != null) {
					gradientData.release();
				}
			}

			((IndexedRecord2) (fill = new ValueStyle(color, gradient, null))).setIndex(xf.getFillId());

			if (gradient != null) {
				gradient.release();
			}
		}

		CellBorder cellBorder;
		// Sides that are absent, or whose style maps to 0, keep style 0, not automatic and color
		// 255. A border is built once any side exists, even if every style maps to 0.
		if (xf.getApplyBorder() != TriState._false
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
				if (left != null && (leftStyle = WorkbookBuilder.mapBuiltinFormat(left.styleIndex)) != 0) {
					ColorRef2 colorRef;
					// The automatic flag is read from the color reference before it is resolved to
					// a value and released.
					leftAutomatic = (colorRef = WorkbookBuilder.readValueOptions(null, left.colorSpec)).isAuto();
					leftColor = resolveColor(colorRef, part);
					if (colorRef != null) {
						colorRef.release();
					}
				}

				if (right != null && (rightStyle = WorkbookBuilder.mapBuiltinFormat(right.styleIndex)) != 0) {
					ColorRef2 colorRef;
					rightAutomatic = (colorRef = WorkbookBuilder.readValueOptions(null, right.colorSpec)).isAuto();
					rightColor = resolveColor(colorRef, part);
					if (colorRef != null) {
						colorRef.release();
					}
				}

				if (top != null && (topStyle = WorkbookBuilder.mapBuiltinFormat(top.styleIndex)) != 0) {
					ColorRef2 colorRef;
					topAutomatic = (colorRef = WorkbookBuilder.readValueOptions(null, top.colorSpec)).isAuto();
					topColor = resolveColor(colorRef, part);
					if (colorRef != null) {
						colorRef.release();
					}
				}

				if (bottom != null && (bottomStyle = WorkbookBuilder.mapBuiltinFormat(bottom.styleIndex)) != 0) {
					ColorRef2 colorRef;
					bottomAutomatic = (colorRef = WorkbookBuilder.readValueOptions(null, bottom.colorSpec)).isAuto();
					bottomColor = resolveColor(colorRef, part);
					if (colorRef != null) {
						colorRef.release();
					}
				}

				((IndexedRecord2) (border = new BorderSet3(leftStyle, leftAutomatic, leftColor,
						rightStyle, rightAutomatic, rightColor,
						topStyle, topAutomatic, topColor,
						bottomStyle, bottomAutomatic, bottomColor))).setIndex(xf.getBorderId());
			}
		}

		// Anything the font record does not flag keeps these defaults: Calibri, 11, color 255, no
		// styling, baseline.
		if (xf.getApplyFont() != TriState._false || xf.isFlagSet(16)) {
			Font fontRecord;
			FlagState2 fontState = WorkbookBuilder.readFontSpec(fontRecord = styles.getFont(xf.getFontId()));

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
				if ((flags = fontState.getCount()) != 0 || fontRecord.hasFlag(32767)) {
					if ((flags & 0x10) != 0) {
						color = resolveColor(fontState.getListener(), part);
					}
					if ((flags & 1) != 0) {
						bold = fontState.getFlagA();
					}
					if ((flags & 2) != 0) {
						italic = fontState.getFlagB();
					}
					if ((flags & 4) != 0) {
						strikeout = fontState.getFlagC();
					}
					if ((flags & 0x20) != 0) {
						outline = fontState.getFlagD();
					}
					if ((flags & 0x40) != 0) {
						shadow = fontState.getFlagE();
					}
					if ((flags & 8) != 0) {
						underline = fontState.getMode();
					}
				}

				if (fontState != null) {
					fontState.release();
				}

				// Vertical alignment, size, name and scheme are gated by separate flags on the
				// font record, not on the state.
				if (fontRecord.hasFlag(16384)) {
					verticalAlignment = WorkbookBuilder.toVerticalAlign(fontRecord.getVertAlign());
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

				((IndexedRecord2) (font = new FontRecord4(fontName,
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
		if (xf.getApplyAlignment() != TriState._false && xf.isFlagSet(115200)) {
			HorizontalAlignment2 horizontal = HorizontalAlignment2._cf_ha_general;
			if (xf.isFlagSet(16384)) {
				// Values outside 0 to 3 keep the general alignment.
				switch (xf.getHorizontalAlign()) {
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
			if (xf.isFlagSet(32768)) {
				switch (xf.getVerticalAlign()) {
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
			if (xf.isFlagSet(512)) {
				indent = xf.getIndent();
			}

			boolean wrapText = false;
			if (xf.isFlagSet(65536)) {
				wrapText = xf.isWrapText();
			}

			alignment = new AlignmentFormat(horizontal,
					vertical,
					indent,
					wrapText);
		}

		// 96 is 64 + 32, the locked and hidden flags, so protection is built when either is
		// present.
		if (xf.getApplyProtection() != TriState._false && xf.isFlagSet(96)) {
			boolean locked = true;
			if (xf.isFlagSet(64)) {
				// An invalid locked value counts as locked, while an invalid hidden value counts
				// as not hidden.
				locked = xf.getLocked() == TriState._invalid_bool ? true : xf.getLocked() == TriState._true;
			}

			boolean hidden = false;
			if (xf.isFlagSet(32)) {
				hidden = xf.getHidden() != TriState._invalid_bool && xf.getHidden() == TriState._true;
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
				xf.getXfId());
	}


	/**
	 * Does nothing when there is no stylesheet or no style named Normal.
	 */
	public static void applyNormalStyle(FormulaBook workbook,
			WorkbookPart part) {
		StyleSheet styles;
		NamedStyle normal;

		if ((styles = (StyleSheet) part.stylesPart) != null
				&& (normal = styles.getCellStyle("Normal")) != null) {
			workbook.setDefaultIndex(normal.getXfId());
		}
	}


	/**
	 * Position i in the stylesheet's list is both the format's index and the workbook slot it
	 * fills; the local reference is released after it is stored.
	 */
	public static void readCellFormats(FormulaBook workbook,
			WorkbookPart part) {
		StyleSheet styles;

		if ((styles = (StyleSheet) part.stylesPart) != null) {
			int count = CurrencySymbols.length((NodeArray) styles.getCellXfs());
			for (int i = 0; i < count; i++) {
				CellFormat3 format = buildCellFormat(i,
						(CellXf) CurrencySymbols.itemAt(styles.getCellXfs(), i),
						part);
				workbook.setVisibleAt(i, format);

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

		if ((styles = (StyleSheet) part.stylesPart) != null) {
			int count = CurrencySymbols.length((NodeArray) styles.getCellStyleXfs());
			for (int i = 0; i < count; i++) {
				CellFormat3 format = buildCellFormat(i,
						(CellXf) CurrencySymbols.itemAt(styles.getCellStyleXfs(), i),
						part);
				workbook.setKeyedAt(i, format);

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
		XmlDeclaration stylesPart;

		if (part.stylesPart != null && (stylesPart = part.getStylesPart()) != null) {
			ObjectHolder4 holder = new ObjectHolder4();

			XmlNode fontsNode;
			if ((fontsNode = stylesPart.standaloneAttr.findChild("fonts", 0)) != null) {
				ObjectList fontNodes = CurrencySymbols.newList();

				fontsNode.collectChildren("font", fontNodes);

				boolean majorFound = false;
				boolean minorFound = false;

				int count = CurrencySymbols.length((NodeArray) fontNodes);
				for (int i = 0; i < count; i++) {
					XmlNode fontNode;
					XmlNode nameNode;
					if ((nameNode = (fontNode = (XmlNode) CurrencySymbols.itemAt(fontNodes, i)).findChild("name", 0)) != null) {
						nameNode.readAttribute("val", holder);

						TextBuffer3 fontName = holder.takeText();

						XmlNode schemeNode;
						if ((schemeNode = fontNode.findChild("scheme", 0)) != null) {
							TextBuffer3 scheme = schemeNode.getAttribute("val");
							// The found flags keep later fonts with the same scheme from replacing
							// the first one.
							if (!majorFound && CurrencySymbols.equalsText(scheme, new TextBuffer3("major"))) {
								majorFound = true;
								workbook.setPrimaryFont(fontName);
							}
							else if (!minorFound && CurrencySymbols.equalsText(scheme, new TextBuffer3("minor"))) {
								minorFound = true;
								workbook.setSecondaryFont(fontName);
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
		sheet.setCalcEnabled(false);

		ObjectList scratch = CurrencySymbols.newList();

		readSheetProperties(sheet, sheetPart);
		readCellStyles(sheet, sheetPart);
		readColumns(sheet, sheetPart);
		readSheetFormat(sheet, sheetPart);
		readRowAttributes(sheet, sheetPart);
		readDimension(sheet, sheetPart);
		writeTableParts(sheet, sheetPart);
		readSheetView(sheet, sheetPart);
		writeDrawingObjects(sheet, sheetPart);
		readPrintOptions(sheet, sheetPart);
		readSheetFlags(sheet, sheetPart);
		readSelection(sheet, sheetPart);
		readMergeCells(sheet, sheetPart);
		readDrawings(sheet, sheetPart);
		readBackgroundPicture(sheet, sheetPart);

		sheetPart.releaseContent();

		sheet.setCalcEnabled(true);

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
		XmlNode root = sheetPart.xml.standaloneAttr;

		TextBuffer3 state;
		if ((state = sheetPart.sheetState) != null && !CurrencySymbols.equalsLiteral(state, "visible")) {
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

		TextBuffer3 namespace = root.findNamespacePrefix(new TextBuffer3("http://schemas.openxmlformats.org/spreadsheetml/2006/main"));

		ObjectHolder4 holder = new ObjectHolder4();

		XmlNode sheetProperties;
		XmlNode tabColorNode;
		if ((sheetProperties = root.findChild(namespace, "sheetPr", 0)) != null
				&& (tabColorNode = sheetProperties.findChild(namespace, "tabColor", 0)) != null) {
			int color = readColor(sheetPart.owner.owner, tabColorNode, -256);

			// The color is wrapped in an IntFlag for setTabColor, and the local reference is
			// released afterwards.
			IntFlag tabColor = new IntFlag();
			tabColor.value = color;

			sheet.setTabColor(tabColor);

			tabColor.release();
		}

		if (namespace != null) {
			namespace.release();
		}

		holder.release();
	}

	/*
	 * Loads one worksheet's parts into an in-memory sheet: the default sizes, per-row and per-column
	 * size, visibility and style, cell style indexes, merged regions, dimension, view, print options,
	 * tab flags, selection, background picture and drawings. It also decodes cell values, colors and
	 * rich-text bodies. Each public reader takes the target sheet and the worksheet part and can be
	 * called on its own. readDrawings parses each drawing's anchors and passes them one at a time to
	 * readAnchor. readAnchor in turn builds shapes through the inherited readShapes. Most helpers
	 * allocate ref-counted values (namespace strings, attribute holders, handlers) and release them
	 * before returning.
	 */
	// Readers that load worksheet XML (sheet format, row and column attributes,
	// cell styles and values, merges, pictures, drawings, text bodies and colors)
	// into the in-memory sheet.
    // 0-based index of the last column a worksheet can hold (XFD)
    private static final int LAST_COLUMN_INDEX = 16383;

    /**
     * Builds an ObjectAnchor for one drawing anchor, reads its shape tree into shapes, sizes the
     * first shape to the anchor's box and registers the anchor on the sheet. When the anchor holds
     * none of shape, group, frame, connector or picture, nothing is added to the sheet.
     */
    public static void readAnchor(HyperlinkHandler hyperlinks, Sheet2 sheet, DrawingAnchorBase drawingAnchor, ObjectList shapes) {
        ObjectAnchor anchor = new ObjectAnchor(sheet, drawingAnchor);
        XmlNode element = null;
        // The first non-null of shape, group, frame, connector and picture is used, in that order,
        // so an anchor carrying several only contributes the first.
        if (drawingAnchor.shape != null) {
            element = drawingAnchor.shape.seriesNode;
        } else if (drawingAnchor.groupShape != null) {
            element = drawingAnchor.groupShape.seriesNode;
        } else if (drawingAnchor.graphicFrame != null) {
            element = drawingAnchor.graphicFrame.seriesNode;
        } else if (drawingAnchor.connectorShape != null) {
            element = drawingAnchor.connectorShape.seriesNode;
        } else if (drawingAnchor.picture != null) {
            element = drawingAnchor.picture.seriesNode;
        }

        if (element != null) {
            Bounds bounds = new Bounds();
            // The temporary Bounds only serves readShapes and is released right after. The shape
            // later sized is item 0 of the shapes list, not necessarily the last one read.
            readShapes(element, anchor, shapes, bounds, hyperlinks, null);
            bounds.release();
            ShapeNode3 shape = (ShapeNode3) CurrencySymbols.itemAt(shapes, 0);
            anchor.setTarget(shape);
            double left;
            double top;
            double right;
            double bottom;
            // An absolute anchor stores its box as an offset plus an extent. For example, offset
            // (10, 20) with extent (100, 50) gives left 10, top 20, right 110 and bottom 70. Other
            // anchor types get their edges from the anchor's own getters.
            if (AnchorType.ABSOLUTE == anchor.anchorType) {
                AnchorShape offset = anchor.startPoint;
                AnchorShape extent = anchor.endPoint;
                left = offset.anchorX;
                top = offset.anchorY;
                right = left + extent.anchorX;
                bottom = top + extent.anchorY;
            } else {
                left = anchor.getLeft();
                top = anchor.getTop();
                right = anchor.getRight();
                bottom = anchor.getBottom();
            }

            double rotation = shape.rotation;
            double width = right - left;
            double height = bottom - top;
            // A shape turned by about a quarter turn keeps its frame, so width and height trade places
            if (0.0 != rotation && !(0.7853981633974475 > rotation)) {
                // Rotations below the first threshold, or between the second and third, keep their
                // box. For example, rotation 1.5 is at least the first threshold and below the
                // second, so a 100 by 50 box becomes 50 by 100. Rotation 3.0 falls between the
                // second and third thresholds and is left as it is.
                if (2.3561944901923426 > rotation) {
                    double swap = width;
                    width = height;
                    height = swap;
                } else if (!(3.9269908169872374 > rotation) && 5.497787143782133 > rotation) {
                    double swap = width;
                    width = height;
                    height = swap;
                }
            }

            // A group has its child origin reset to zero and is then resized. Other shapes are
            // moved to the anchor's origin, and composite nodes keep their own size instead of
            // taking the anchor's.
            if (shape instanceof GroupShape) {
                GroupShape group = (GroupShape) shape;
                group.setStartPoint(0.0, 0.0);
                shape.setSize(width, height);
            } else {
                shape.setOffset(0.0, 0.0);
                if (!(shape instanceof CompositeNode)) {
                    shape.setSize(width, height);
                }
            }

            sheet.addAnchor(anchor);
        }
    }

    /**
     * Appends the paragraphs of a DrawingML text body to the first document of the builder.
     * Paragraph and run properties are scaled by paragraphFactor and runFactor. Batch mode is
     * switched on for the whole load and the caller's previous mode is restored at the end. A new
     * hyperlink handler is created for each call and released afterwards.
     */
    public static void readTextBody(BulletParagraph builder, WorkbookPart workbook, XmlNode body, XmlNode styleElement, double runFactor, double paragraphFactor) {
        HyperlinkHandler hyperlinks = new HyperlinkHandler(workbook);
        boolean previousMode = builder.setEnabled(true);
        Sheet document = builder.getBlock(0);
        ObjectList paragraphs = body.children;
        int paragraphCount = CurrencySymbols.count((NodeArray) paragraphs);

        for (int paragraphIndex = 0; paragraphIndex < paragraphCount; ++paragraphIndex) {
            XmlNode paragraphNode = (XmlNode) CurrencySymbols.elementAt(paragraphs, paragraphIndex);
            // Children other than a:p are skipped. Every paragraph is inserted at
            // Integer.MAX_VALUE, which places it after all existing ones, and its space-after is
            // cleared before its own properties are applied.
            if (paragraphNode.equalsString("a:p")) {
                ParagraphNode paragraph = document.createNode(Integer.MAX_VALUE);
                ParagraphProperties4 properties = paragraph.getListInfo();
                ParagraphSpacing spacing = properties.getSpacing();
                spacing.setSpaceAfter(0.0);
                processShapeNode(workbook, body, paragraphNode, paragraphFactor, properties);
                ObjectList runs = paragraphNode.children;
                int runCount = CurrencySymbols.count((NodeArray) runs);

                for (int runIndex = 0; runIndex < runCount; ++runIndex) {
                    XmlNode runNode = (XmlNode) CurrencySymbols.elementAt(runs, runIndex);
                    // Only a:r and a:fld produce text runs. a:br splits the paragraph, and any
                    // other child is ignored.
                    if (!runNode.equalsString("a:r") && !runNode.equalsString("a:fld")) {
                        if (runNode.equalsString("a:br")) {
                            // A line break ends the current paragraph and starts a new one
                            spacing.setSpaceAfter(0.0);
                            // The split happens at the paragraph's end offset, so the text read so
                            // far stays in the old paragraph. The new paragraph's space-before is
                            // cleared, so a break adds no extra spacing on either side.
                            paragraph = paragraph.splitAt(paragraph.startPosition() + paragraph.length(), (BaseShapeNode) null);
                            spacing = paragraph.getListInfo().getSpacing();
                            spacing.setSpaceBefore(0.0);
                        }
                    } else {
                        TextRunRecord3 run = paragraph.addTextRun(Integer.MAX_VALUE);
                        processPictureNode(workbook, body, paragraphNode, runNode, null, runFactor, styleElement, run.ensureChildren(), hyperlinks);
                        ObjectList texts = runNode.children;
                        // position counts characters inserted into this run so far, so each a:t
                        // child is appended after the previous one. Two a:t children "ab" and "cd"
                        // are inserted at 0 and 2, giving "abcd".
                        int position = 0;
                        int textCount = CurrencySymbols.count((NodeArray) texts);

                        for (int textIndex = 0; textIndex < textCount; ++textIndex) {
                            XmlNode textNode = (XmlNode) CurrencySymbols.elementAt(texts, textIndex);
                            if (textNode.equalsString("a:t")) {
                                // The element's text with its entities decoded.
                                TextBuffer3 text = textNode.getText(true);

                                run.insertText(position, text);
                                position += CurrencySymbols.length(text);
                                if (text != null) {
                                    text.release();
                                }
                            }
                        }
                    }
                }
            }
        }

        builder.setEnabled(previousMode);
        hyperlinks.release();
    }

    /**
     * Converts a Color to a packed integer by its kind. Kind 1 is taken as a direct RGB value,
     * kind 2 resolves a theme index and then applies the tint, and kind 3 looks the index up in
     * the workbook's indexed palette. A null color or any other kind returns the initial value
     * -256.
     */
    public static int resolveColor(ColorRef2 color, WorkbookPart workbook) {
        int result = -256;
        if (color != null) {
            switch (color.kind) {
            case 1:
                result = color.rgb;
                break;
            case 2: {
                HyperlinkHandler hyperlinks = new HyperlinkHandler(workbook);
                int themeColor = ChartPartConverter.resolveThemeColor(color.theme, hyperlinks, null);
                hyperlinks.release();
                result = EscherUtil.applyTint(themeColor, color.tint);
                break;
            }
            case 3:
                result = workbook.getIndexedColor(color.indexed);
                break;
            default:
                break;
            }
        }

        return result;
    }

    /**
     * Sets the sheet's default row height and column width from the sheetFormatPr element, with
     * fallbacks from the part when the values are absent or not positive.
     */
    public static void readSheetFormat(Sheet2 sheet, WorksheetPart2 part) {
        XmlNode node;
        TextBuffer3 ns = new TextBuffer3("http://schemas.openxmlformats.org/spreadsheetml/2006/main");
        ns = (node = part.xml.standaloneAttr).findNamespacePrefix(ns);
        ObjectHolder4 attrs = new ObjectHolder4();
        XmlNode sheetFormat = node.findChild(ns, "sheetFormatPr", 0);

        double defaultRowHeight = 0.0;
        double defaultColWidth = 0;
        if (sheetFormat != null) {
            TextBuffer3 attrValue;

            // defaultRowHeight is only honoured when customHeight is true. Otherwise the row
            // height falls back to part.getDefaultRowHeight() further down.
            if (ChartPartConverter.getBoolAttribute(sheetFormat, "customHeight", false)) {
                if (sheetFormat.readAttribute("defaultRowHeight", attrs)) {
                    attrValue = attrs.takeText();
                    defaultRowHeight = attrValue.toDouble();

                    if (attrValue != null) {
                        attrValue.release();
                    }
                }
            }

            if (sheetFormat.readAttribute("defaultColWidth", attrs)) {
                attrValue = attrs.takeText();
                double fontWidth = part.getCharWidth();
                // defaultColWidth is given in characters and is scaled by the part's character
                // width. For example, 9 characters with a width of 7 gives 63.
                defaultColWidth = attrValue.toDouble() * fontWidth;
                if (attrValue != null) {
                    attrValue.release();
                }
            }

            // baseColWidth is consulted only when defaultColWidth was missing or not positive, and
            // it adds 5 after scaling. For example, 8 times 7 plus 5 gives 61.
            if (defaultColWidth <= 0 && sheetFormat.readAttribute("baseColWidth", attrs)) {
                attrValue = attrs.takeText();
                defaultColWidth = attrValue.toDouble() * part.getCharWidth() + 5;
                if (attrValue != null) {
                    attrValue.release();
                }
            }
        }

        if (defaultRowHeight <= 0) {
            defaultRowHeight = part.getDefaultRowHeight();
        }

        sheet.defaultRowHeight = defaultRowHeight;
        // Without any usable width attribute the same formula is used with 8 characters.
        if (defaultColWidth <= 0) {
            defaultColWidth = 8 * part.getCharWidth() + 5;
        }

        sheet.defaultColumnWidth = defaultColWidth;
        if (ns != null) {
            ns.release();
        }
        attrs.release();
    }

    /**
     * Applies each row element's height, hidden flag and row style to the sheet. Null entries in
     * the row list are skipped.
     */
    public static void readRowAttributes(Sheet2 sheet, WorksheetPart2 part) {
        WorkbookPart workbook;
        StyleSheet styleSheet = (StyleSheet) (workbook = part.owner.owner).stylesPart;
        ObjectList rows;
        int rowCount = CurrencySymbols.count((NodeArray) (rows = part.getRows()));
        for (int rowIndex = 0; rowIndex < rowCount; ++rowIndex) {
            SheetRows row;
            if ((row = (SheetRows) CurrencySymbols.elementAt(rows, rowIndex)) == null) {
                continue;
            }

            XmlNode rowXElem;
            int row_num = row.getRowIndex();
            double height;
            // -1.0 marks an absent ht attribute, so a row without one keeps its default height.
            // customHeight becomes a TriState passed together with the height.
            if ((height = ChartPartConverter.getDoubleAttribute(rowXElem = row.element, "ht", -1.0)) != -1.0) {
                sheet.setRangeMetrics(row_num, 1, false, height, true,
                        ChartPartConverter.getBoolAttribute(rowXElem, "customHeight", false)
                                ? TriState._true : TriState._false);
            }

            if (ChartPartConverter.getBoolAttribute(rowXElem, "hidden", false)) {
                sheet.setRangeFlags(row_num, 1, false, true, true);
            }

            // A row style index is applied only when customFormat is true and the workbook has a
            // style sheet. A missing s attribute gives index 0.
            if (ChartPartConverter.getBoolAttribute(rowXElem, "customFormat", false)
                    && styleSheet != null) {
                int index = ChartPartConverter.getIntAttribute(rowXElem, "s", 0);
                LayoutEntry layoutEntry;
                (layoutEntry = sheet.getOrCreateRow(row_num)).setFirstIndex(index);
                if (layoutEntry != null) {
                    layoutEntry.release();
                }
            }
        }
    }

    /**
     * Creates a sheet cell for every cell element in every row and stores its style index from the
     * s attribute. Each cell also gets a RangeFormulaEntry built over a copy of its cell writer,
     * so later value and formula reading can reach the source element.
     */
    public static void readCellStyles(Sheet2 sheet, WorksheetPart2 part) {
        TextBuffer3 ns;
        XmlNode node;
        node = part.xml.standaloneAttr;
        TextBuffer3 value = new TextBuffer3("http://schemas.openxmlformats.org/spreadsheetml/2006/main");
        ns = node.findNamespacePrefix(value);
        ObjectHolder4 attrHolder = new ObjectHolder4();
        ErrorOperand error = new ErrorOperand();
        ObjectList rows;
        int rowCount = CurrencySymbols.count((NodeArray) (rows = part.getRows()));
        for (int rowIndex = 0; rowIndex < rowCount; ++rowIndex) {
            SheetRows row;
            if ((row = (SheetRows) CurrencySymbols.elementAt(rows, rowIndex)) == null) {
                continue;
            }

            int rowNum = row.getRowIndex();
            LayoutEntry layoutEntry;
            // The row's format entry is looked up once per row and shared by all cells created in
            // that row, then released after the row's cells are done.
            layoutEntry = sheet.getOrCreateRow(rowNum);
            ObjectList cells;
            int cellCount = CurrencySymbols.count((NodeArray) (cells = row.getRows()));
            for (int cellIndex = 0; cellIndex < cellCount; ++cellIndex) {
                CellWriter cell = (CellWriter) CurrencySymbols.elementAt(cells, cellIndex);
                XmlNode cellNode = cell.cell;
                CellValue cell2 = sheet.getCellCreate(cell.getRowIndex(), rowNum,
                        new BoolFlag(false));
                cell2.tracker = new RangeFormulaEntry((SheetCellWriter) sheet.changeListener, cell2,
                        (CellWriter) (cell == null ? null : cell.copy()));
                cellNode.readAttribute("s", attrHolder);
                TextBuffer3 attrValue = attrHolder.takeText();
                int styleIdx = 0;
                // An absent or empty s attribute leaves the style index at 0.
                if (!CurrencySymbols.isEmpty(attrValue)) {
                    styleIdx = attrValue.toInt();
                }

                cell2.setSharedIndex(styleIdx);

                if (attrValue != null) {
                    attrValue.release();
                }

                if (cell2 != null) {
                    cell2.release();
                }
            }
            if (layoutEntry != null) {
                layoutEntry.release();
            }
        }
        if (ns != null) {
            ns.release();
        }
        error.release();
        attrHolder.release();
    }

    /**
     * Registers every mergeCell ref under mergeCells as a merged region. The region is given as
     * its top-left corner plus the row and column differences between its corners, so a ref whose
     * corners are equal gives spans of zero.
     */
    public static void readMergeCells(Sheet2 sheet, WorksheetPart2 part) {
        TextBuffer3 ns;
        XmlNode root;
        ns = new TextBuffer3("http://schemas.openxmlformats.org/spreadsheetml/2006/main");
        root = part.xml.standaloneAttr;
        ns = root.findNamespacePrefix(ns);
        ObjectHolder4 attrHolder = new ObjectHolder4();
        XmlNode mergeCells = root.findChild(ns, "mergeCells", 0);
        if (mergeCells != null) {
            XmlNode child;
            ObjectList children = mergeCells.children;
            // The child count is read again on every pass, and children with other names are
            // ignored.
            for (int childIndex = 0; childIndex < CurrencySymbols
                    .count((NodeArray) children); ++childIndex) {
                if ((child = (XmlNode) CurrencySymbols.elementAt(children, childIndex))
                        .matchesQualified(ns, "mergeCell")) {
                    TextBuffer3 attrValue;
                    child.readAttribute("ref", attrHolder);
                    attrValue = attrHolder.takeText();
                    IntHolder iminrow = new IntHolder(0);
                    IntHolder imincol = new IntHolder(0);
                    IntHolder imaxrow = new IntHolder(0);
                    IntHolder imaxcol = new IntHolder(0);
                    EscherUtil.parseRange(attrValue, iminrow, imincol, imaxrow, imaxcol);
                    sheet.addMergedRegion(iminrow.value, imincol.value,
                            imaxrow.value - iminrow.value, imaxcol.value - imincol.value);
                    if (attrValue != null) {
                        attrValue.release();
                    }
                }
            }
        }
        if (ns != null) {
            ns.release();
        }
        attrHolder.release();
    }

    /**
     * Reads the used range from the dimension element of the part and stores its last row and
     * column indexes on the sheet; "A1:D10" gives row 9 and column 3. A part without one leaves
     * the sheet as it is.
     */
    public static void readDimension(Sheet2 sheet, WorksheetPart2 part) {
        TextBuffer3 ns = new TextBuffer3("http://schemas.openxmlformats.org/spreadsheetml/2006/main");
        XmlNode root = part.xml.standaloneAttr;
        ns = root.findNamespacePrefix(ns);
        XmlNode dimension = root.findChild(ns, "dimension", 0);
        TextBuffer3 ref = (dimension == null) ? null : dimension.getAttribute("ref");
        if (!CurrencySymbols.isLengthZero(ref)) {
            SheetRange range = new SheetRange(0);
            if (range.parse(ref)) {
                sheet.setDimension(range.singleCell ? range.top : range.bottom,
                        range.singleCell ? range.left : range.right);
            }
            range.release();
        }
        if (ref != null) {
            ref.release();
        }
        if (ns != null) {
            ns.release();
        }
    }

    /**
     * Applies the first sheet view of the part: whether grid lines and row and column headers
     * show (both default to shown), and its pane, whose xSplit and ySplit give the frozen or split
     * columns and rows and whose topLeftCell is the first cell of the pane that scrolls.
     */
    public static void readSheetView(Sheet2 sheet, WorksheetPart2 part) {
        TextBuffer3 ns = new TextBuffer3("http://schemas.openxmlformats.org/spreadsheetml/2006/main");
        XmlNode root = part.xml.standaloneAttr;
        ns = root.findNamespacePrefix(ns);
        XmlNode views = root.findChild(ns, "sheetViews", 0);
        XmlNode view = (views == null) ? null : views.findChild(ns, "sheetView", 0);
        if (view != null) {
            sheet.setShowGridlines(ChartPartConverter.getBoolAttr(view, "showGridLines", true));
            sheet.setShowHeaders(ChartPartConverter.getBoolAttr(view, "showRowColHeaders", true));
            XmlNode pane = view.findChild(ns, "pane", 0);
            if (pane != null) {
                int columnSplit = ChartPartConverter.getIntAttribute(pane, "xSplit", 0);
                int rowSplit = ChartPartConverter.getIntAttribute(pane, "ySplit", 0);
                int topRow = rowSplit;
                int leftColumn = columnSplit;
                TextBuffer3 topLeft = pane.getAttribute("topLeftCell");
                if (!CurrencySymbols.isLengthZero(topLeft)) {
                    SheetRange cell = new SheetRange(0);
                    if (cell.parse(topLeft)) {
                        topRow = cell.top;
                        leftColumn = cell.left;
                    }
                    cell.release();
                }
                if (topLeft != null) {
                    topLeft.release();
                }
                TextBuffer3 state = pane.getAttribute("state");
                boolean frozen = CurrencySymbols.isSameTextAsString(state, "frozen")
                        || CurrencySymbols.isSameTextAsString(state, "frozenSplit");
                if (state != null) {
                    state.release();
                }
                sheet.applySelection(topRow, leftColumn, rowSplit, columnSplit, frozen);
            }
        }
        if (ns != null) {
            ns.release();
        }
    }

    public static void readPrintOptions(Sheet2 sheet, WorksheetPart2 part) {
        sheet.setPrintOptions(part.getPrintOptions());
    }

    /**
     * Copies the tab-selected flag and the tab index read from the part onto the sheet.
     */
    public static void readSheetFlags(Sheet2 sheet, WorksheetPart2 part) {
        IntHolder itabIndex = new IntHolder(0);
        boolean selected = part.readTabSelection(itabIndex);
        sheet.selected = selected;
        sheet.tabIndex = itabIndex.value;
    }

    /**
     * The selection is only applied when the part reports one. The part fills row before column,
     * while setSelection takes the column first in each pair.
     */
    public static void readSelection(Sheet2 sheet, WorksheetPart2 part) {
        IntHolder irow = new IntHolder(0);
        IntHolder icol = new IntHolder(0);
        IntHolder stopRow = new IntHolder(0);
        IntHolder stopCol = new IntHolder(0);
        boolean result;
        result = part.readSelection(irow, icol, stopRow, stopCol);
        if (result) {
            sheet.setSelection(icol.value, irow.value, stopCol.value, stopRow.value,
                    true);
        }
    }

    /**
     * Applies the width, hidden flag and style of each col element to its column range.
     */
    public static void readColumns(Sheet2 sheet, WorksheetPart2 part) {
        XmlNode root;
        TextBuffer3 ns = new TextBuffer3("http://schemas.openxmlformats.org/spreadsheetml/2006/main");
        root = part.xml.standaloneAttr;
        ns = root.findNamespacePrefix(ns);
        ObjectHolder4 attrHolder = new ObjectHolder4();
        XmlNode cols = root.findChild(ns, "cols", 0);
        if (cols != null) {
            XmlNode child;
            ObjectList children = cols.children;
            for (int childIndex = 0; childIndex < CurrencySymbols
                    .count((NodeArray) children); ++childIndex) {
                if ((child = (XmlNode) CurrencySymbols.elementAt(children, childIndex))
                        .matchesQualified(ns, "col")) {
                    // Column numbers in the XML are 1-based
                    int min = ChartPartConverter.getIntAttribute(child,
                            "min", 0) - 1;
                    int max = ChartPartConverter.getIntAttribute(child,
                            "max", 0) - 1;
                    // The upper bound is clamped to LAST_COLUMN_INDEX. A range with a missing or
                    // zero min, or with max below min, is skipped. For example, min 2 and max 4
                    // become columns 1 to 3, a count of 3.
                    if (max > LAST_COLUMN_INDEX) {
                        max = LAST_COLUMN_INDEX;
                    }
                    if (min < 0 || max < min) {
                        continue;
                    }
                    // Width is only set when customWidth is true. It is scaled by the character
                    // width, so width 10 with a width of 7 gives 70, and bestFit becomes the
                    // TriState passed to setSize.
                    if (ChartPartConverter.getBoolAttribute(child,
                            "customWidth", false)) {
                        double width = ChartPartConverter.getDoubleAttribute(child,
                                "width", 0.0);
                        boolean bestFit = ChartPartConverter.getBoolAttribute(child,
                                "bestFit", false);
                        sheet.setRangeMetrics(min, max - min + 1, true, width
                                * part.getCharWidth(), true, bestFit ? TriState._true
                                : TriState._false);
                    }
                    if (ChartPartConverter.getBoolAttribute(child,
                            "hidden", false)) {
                        sheet.setRangeFlags(min, max - min + 1, true, true,
                                true);
                    }
                    TextBuffer3 attrValue;
                    // A style attribute is written to the column format of every column from min
                    // to max inclusive. endCol equals max.
                    if (child.readAttribute("style", attrHolder)) {
                        int ixf = (attrValue = attrHolder.takeText()).toInt();
                        int endCol = min + (max - min);
                        for (int iCol = min; iCol <= endCol; ++iCol) {
                            CellLookupState referencedFormat = sheet
                                    .getOrCreateColumn(iCol);
                            referencedFormat.setRowIndex(ixf);
                            if (referencedFormat != null) {
                                referencedFormat.release();
                            }
                        }
                        if (attrValue != null) {
                            attrValue.release();
                        }
                    }
                }
            }
        }
        if (ns != null) {
            ns.release();
        }
        attrHolder.release();
    }

    /**
     * Returns the text to store for one cell and sets cellInfo.cellType for value cells. A formula
     * cell yields its formula with a leading '=' and leaves cellType alone. A cell with no f, v or
     * inline text yields null.
     */
    public static TextBuffer3 readCellValue(WorksheetPart2 part, Sheet2 sheet, CellWriter cellWriter, CellTypeHolder cellInfo) {
        TextBuffer3 result = null;
        XmlNode cellNode = cellWriter.cell;
        TextBuffer3 ns = cellNode.prefix();
        ObjectHolder4 attrs = new ObjectHolder4();
        XmlNode formulaNode = cellNode.findChild(ns, "f", 0);
        if (formulaNode != null) {
            TextBuffer3 formulaStr = formulaNode.getText(true);
            result = CurrencySymbols.duplicate(formulaStr, true);
            // The formula text is duplicated before the '=' is prepended, so formulaStr itself
            // stays unchanged and is released at the end.
            CurrencySymbols.prependChar(result, '=');

            if (formulaNode.readAttribute("t", attrs)) {
                TextBuffer3 valueType = attrs.takeText();
                if (CurrencySymbols.textEquals(valueType,
                        "shared")) {
                    int si = ChartPartConverter.getIntAttribute(formulaNode,
                            "si", 0);
                    SheetRows sheetRow = cellWriter.sheet;

                    int row = sheetRow.getRowIndex();
                    int col = cellWriter.getRowIndex();
                    // A shared formula without its own text is the master cell's formula moved to this cell
                    if (CurrencySymbols.isEmpty(formulaStr)) {
                        IntHolder master_row = new IntHolder(0);
                        IntHolder master_col = new IntHolder(0);
                        if (part.resolveShared(si, master_row, master_col)) {
                            int shiftRow = col - master_row.value;
                            int shiftCol = row - master_col.value;
                            CellValue tmpCell = sheet.findCell(master_row.value,
                                    master_col.value);
                            // The master's formula is shifted on a temporary copy of the master
                            // cell, so the master itself is not modified. The shifted text then
                            // replaces the bare "=" result.
                            CellValue translatedCell = new CellValue(
                                    sheet, tmpCell, true);
                            Expression e;
                            e = translatedCell.getContent(false);
                            if (e != null) {
                                ShapeBounds c;
                                c = new ShapeBounds();
                                c.setState(EditOperation._st_copy_cells);
                                c.setOrigX(shiftRow);
                                c.setOrigY(shiftCol);
                                c.setAnchorA(sheet);
                                e.applyBounds(c);

                                if (result != null) {
                                    result.release();
                                }
                                result = translatedCell.getFormulaText();
                                c.release();
                            }
                            translatedCell.release();
                        }
                    }
                }

                if (valueType != null) {
                    valueType.release();
                }
            }

            if (formulaStr != null) {
                formulaStr.release();
            }
        } else {
            cellNode.readAttribute("t", attrs);
            TextBuffer3 valueType = attrs.takeText();
            // An inline string takes its text from is/t. If either element is missing, the result
            // stays null but the cell is still typed as text.
            if (CurrencySymbols.textEquals(valueType,
                    "inlineStr")) {
                XmlNode inlineStr;
                XmlNode text;
                if ((inlineStr = cellNode.findChild(ns,
                        "is", 0)) != null
                        && (text = inlineStr.findChild(ns, "t", 0)) != null) {
                    result = text.getText(true);
                }
                cellInfo.cellType = CellType._ct_text;
            } else {
                XmlNode value;
                if ((value = cellNode.findChild(ns, "v",
                        0)) != null) {
                    result = value.getText(true);
                    // For shared-string cells the v value is an index into the part's shared
                    // strings, and the looked-up string is normalized. For example, v "3" returns
                    // the normalized fourth shared string.
                    if (CurrencySymbols.textEquals(valueType, "s")) {
                        int index = result.toInt();
                        if (result != null) {
                            result.release();
                        }
                        TextBuffer3 resultsst = part
                                .getSharedString(index);
                        result = EscherUtil.unescapeRaw(resultsst);
                        cellInfo.cellType = CellType._ct_text;
                    } else if (CurrencySymbols.textEquals(valueType,
                            "b")) {
                        // Boolean cells are rewritten as the literal text TRUE or FALSE.
                        boolean b = ChartPartConverter.parseBool(result);
                        if (result != null) {
                            result.release();
                        }
                        if (b) {
                            result = CurrencySymbols.createValue("TRUE", false);
                        } else {
                            result = CurrencySymbols.createValue("FALSE", false);
                        }
                        cellInfo.cellType = CellType._ct_logical;
                    } else if (CurrencySymbols.valueEquals(valueType, new TextBuffer3("e"))) {
                        cellInfo.cellType = CellType._ct_error_value;
                    } else if (CurrencySymbols.isEmpty(valueType)
                            || CurrencySymbols.textEquals(valueType, "n")) {
                        cellInfo.cellType = CellType._ct_number;
                    }
                }
            }
            if (valueType != null) {
                valueType.release();
            }
        }
        attrs.release();
        return result;
    }

    /**
     * Reads a spreadsheet color element, with rgb taking precedence over theme and theme over
     * indexed. A theme color gets its tint applied when the tint attribute is present. Without any
     * of these the result is -256. The defaultColor argument is not used by this code.
     */
    public static int readColor(WorkbookPart part, XmlNode xClr, int defaultColor) {
        int dwColor = -256;
        ObjectHolder4 attrs = new ObjectHolder4();
        TextBuffer3 sVal = null;
        if (xClr.readAttribute("rgb", attrs)) {
            sVal = attrs.takeText();
            dwColor = ChartPartConverter.parseColor(sVal, -256);
        } else if (xClr.readAttribute("theme", attrs)) {
            int themeIdx = (sVal = attrs.takeText())
                    .toInt();
            HyperlinkHandler aghyperlinkList = new HyperlinkHandler(
                    part);
            dwColor = ChartPartConverter.resolveThemeColor(themeIdx,
                    aghyperlinkList, null);
            aghyperlinkList.release();
            // The theme index string is released before sVal is reused for the tint, so only the
            // last value read is left for the final release.
            if (xClr.readAttribute("tint", attrs)) {
                if (sVal != null) {
                    sVal.release();
                }
                double dTint = (sVal = attrs.takeText())
                        .toDouble();
                dwColor = EscherUtil.applyTint(dwColor, dTint);
            }
        } else if (xClr.readAttribute("indexed", attrs)) {
            int indexedColor = (sVal = attrs.takeText()).toInt();
            dwColor = part.getIndexedColor(indexedColor);
        } else {
            xClr.hasAttribute("auto");
        }
        if (sVal != null) {
            sVal.release();
        }
        attrs.release();
        return dwColor;
    }

    /**
     * Loads the worksheet's background picture into a Cell. The fill is stored on the sheet
     * only when image data was actually loaded, and it is released otherwise.
     */
    public static void readBackgroundPicture(Sheet2 sheet, WorksheetPart2 part) {
        boolean has_blip = false;
        Cell fill = new Cell();
        XmlNode bg = part.xml.standaloneAttr.findChild(part.getNamespace(),
                "picture", 0);
        if (bg != null) {
            TextBuffer3 strTemp = bg.getAttribute("r:id");
            WorksheetPart targetPart = part.getPart();
            TextBuffer3 sTarget = targetPart.getTarget(strTemp);
            fill.type = ChartPartConverter
                    .detectImageType(sTarget);
            // The picture is only fetched when the target's image type is recognised.
            if (fill.type != ImageType._it_unknown) {
                ZipPackage pkg = part.owner.owner.zipPackage;
                // Relationship targets are relative to the worksheet folder. Replacing "../" with
                // "xl/" turns a target such as "../media/image1.png" into the package path
                // "xl/media/image1.png".
                TextBuffer3 remoteUri = CurrencySymbols.replace(sTarget,
                        new TextBuffer3("../"), new TextBuffer3("xl/"),
                        true);
                ImageRelation imageRelation;
                if ((imageRelation = pkg.findEntry(remoteUri)) != null) {
                    ByteBlock2 blipData;
                    if ((blipData = ChartPartConverter.loadBlip(imageRelation)) != null) {
                        fill.setPayload(blipData);
                        has_blip = true;
                    }
                    if (blipData != null) {
                        blipData.release();
                    }
                }
                if (remoteUri != null) {
                    remoteUri.release();
                }
            }
            if (strTemp != null) {
                strTemp.release();
            }
        }
        if (has_blip) {
            sheet.backgroundFill = fill;
        } else {
            fill.release();
        }
    }

    /**
     * Runs only when the worksheet has relationships. For each drawing child it loads the drawing
     * part, records the part and its relationships on the sheet, and feeds every anchor to
     * readAnchor.
     */
    public static void readDrawings(Sheet2 sheet, WorksheetPart2 part) {
        WorkbookPart workbook;
        WorksheetPart targetPart;
        workbook = part.owner.owner;
        if ((targetPart = part.getPart()) != null) {
            TextBuffer3 ns = new TextBuffer3(
                    "http://schemas.openxmlformats.org/spreadsheetml/2006/main");
            XmlNode node = part.xml.standaloneAttr;
            TextBuffer3 nsUri;
            nsUri = node.findNamespacePrefix(ns);
            for (int childIndex = 0; childIndex < CurrencySymbols
                    .count((NodeArray) (node = part.xml.standaloneAttr).children); ++childIndex) {
                XmlNode xDrawing = (XmlNode) CurrencySymbols
                        .elementAt(node.children, childIndex);
                if (xDrawing.matchesQualified(nsUri, "drawing")) {
                    ObjectHolder4 attrs = new ObjectHolder4();
                    xDrawing.readAttribute("r:id", attrs);
                    TextBuffer3 sRelId = attrs.takeText();
                    TextBuffer3 sTarget = targetPart.getTarget(sRelId);
                    if (sRelId != null) {
                        sRelId.release();
                    }
                    // The target is rewritten the same way as for the background picture, then
                    // used both to fetch the drawing part and to build the path of that part's own
                    // relationships part.
                    TextBuffer3 remoteUri = CurrencySymbols.replace(sTarget,
                            new TextBuffer3("../"), new TextBuffer3("xl/"),
                            true);
                    XmlDeclaration drawingPart = workbook.loadPart(remoteUri);
                    TextBuffer3 ctType = ChartPartConverter
                            .getRelsPath(remoteUri);
                    XmlDeclaration drawingKeyPart = workbook.loadPart(ctType);
                    if (ctType != null) {
                        ctType.release();
                    }
                    WorksheetPart keyPart;
                    keyPart = (WorksheetPart) (drawingKeyPart != null ? workbook
                            .parseRelationships(drawingKeyPart) : null);
                    if (drawingKeyPart != null) {
                        drawingKeyPart.release();
                    }
                    ResourcePairList resources = sheet.getDrawingResources();
                    ResourcePair rp;
                    // The resource pair records the drawing part and its relationships on the
                    // sheet's drawing resources, so they stay reachable after the local references
                    // are released.
                    rp = new ResourcePair(drawingPart, keyPart);
                    if (keyPart != null) {
                        keyPart.release();
                    }
                    resources.add(rp);
                    AnchorList anchors;
                    anchors = AnchorList.parse(drawingPart.standaloneAttr, null,
                            true);
                    if (drawingPart != null) {
                        drawingPart.release();
                    }
                    rp.release();
                    ObjectList shapeList;
                    shapeList = CurrencySymbols.newList();
                    HyperlinkHandler hyperlinks;
                    // One hyperlink handler and one shape list are shared by all anchors of a
                    // drawing. The handler's base URI is set to the drawing's path before each
                    // anchor so that its relationship ids resolve against that drawing.
                    hyperlinks = new HyperlinkHandler(workbook);
                    int anchorCount = CurrencySymbols.count((NodeArray) anchors.anchors);
                    for (int anchorIdx = 0; anchorIdx < anchorCount; ++anchorIdx) {
                        DrawingAnchorBase anchor;
                        anchor = (DrawingAnchorBase) CurrencySymbols.elementAt(
                                anchors.anchors, anchorIdx);
                        hyperlinks.source = remoteUri;
                        readAnchor(hyperlinks, sheet, anchor, shapeList);
                    }
                    if (shapeList != null) {
                        shapeList.release();
                    }
                    if (remoteUri != null) {
                        remoteUri.release();
                    }
                    hyperlinks.release();
                    anchors.release();
                }
            }
        }
    }

	/*
	 * Static helpers that carry parsed spreadsheet XML into the in-memory workbook model, and write a
	 * few values back into XML elements. createGradientFill and writeAnchorPosition are pure mappings
	 * between drawing state and fill or anchor values. processShapeNode and processPictureNode each
	 * build a style reader, pass it with a fresh HyperlinkHandler to ChartPartConverter for
	 * conversion, then release both. writeFontProperties copies the primary font into the styles part,
	 * writeTableParts builds table regions and caches their table styles on the sheet, and
	 * writeDrawingObjects attaches single-cell hyperlinks to cells. Strings, handlers, readers and
	 * cells obtained here are released once they have been handed on.
	 */
   // Static section.


   // Public static methods.

   public static GradientFill2 createGradientFill(
      GeometryState geometryState, WorkbookPart workbookPart)
   {
      // Fields are assigned directly, so any property not matched below keeps whatever value the
      // constructor gave it.
      GradientFill2 gradientFill = new GradientFill2();

      // Step kind 0 gives a linear gradient and 1 a path gradient; any other value leaves
      // gradientStyle untouched.
      switch (geometryState.getSteps()) {
         case 0:
            gradientFill.gradientStyle = GradientStyle._gs_linear;
            break;

         case 1:
            gradientFill.gradientStyle = GradientStyle._gs_path;
            break;

         default:
            break;
      }

      gradientFill.setAngle(geometryState.getValueB());

      // Only five exact combinations of C, D, E and A set a direction. For example, C=D=1.0 with
      // E=A=0.0 gives upper right, while C=0.5 with the rest 0.0 matches none and leaves
      // gradientDirection as constructed. The comparisons use ==, so 0.4999 does not count as 0.5.
      if (geometryState.getValueC() == 0.5 && geometryState.getValueD() == 0.5
         && geometryState.getValueE() == 0.5 && geometryState.getValueA() == 0.5) {
         gradientFill.gradientDirection = GradientTileAlignment._gdt_centered;
      }
      else if (geometryState.getValueC() == 0.0 && geometryState.getValueD() == 0.0
         && geometryState.getValueE() == 0.0 && geometryState.getValueA() == 0.0) {
         gradientFill.gradientDirection = GradientTileAlignment._gdt_upper_left;
      }
      else if (geometryState.getValueC() == 1.0 && geometryState.getValueD() == 1.0
         && geometryState.getValueE() == 0.0 && geometryState.getValueA() == 0.0) {
         gradientFill.gradientDirection = GradientTileAlignment._gdt_upper_right;
      }
      else if (geometryState.getValueC() == 0.0 && geometryState.getValueD() == 0.0
         && geometryState.getValueE() == 1.0 && geometryState.getValueA() == 1.0) {
         gradientFill.gradientDirection = GradientTileAlignment._gdt_lower_left;
      }
      else if (geometryState.getValueC() == 1.0 && geometryState.getValueD() == 1.0
         && geometryState.getValueE() == 1.0 && geometryState.getValueA() == 1.0) {
         gradientFill.gradientDirection = GradientTileAlignment._gdt_lower_right;
      }

      // The count comes from the color buffer, but the loop also reads getSamples()[i], so samples
      // must hold at least count entries or the array access throws.
      int count = CurrencySymbols.sizeOrZero((NodeArray) geometryState.getBuffer());

      for (int i=0; i<count; i++) {
         // Every buffer entry must be a ColorRef2, since the cast fails on anything else.
         ColorRef2 colorRef = (ColorRef2) CurrencySymbols.itemAt(
            geometryState.getBuffer(), i);

         int rgbColor = resolveColor(
            colorRef, workbookPart);

         // Stop positions and colors are paired purely by index: sample i with buffer color i.
         gradientFill.addStop(
            geometryState.getSamples()[i], rgbColor);
      }

      return gradientFill;
   }


   public static void writeAnchorPosition(XmlNode anchor, int colIndex, double colOffset,
      int rowIndex, double rowOffset)
   {
      TextBuffer3 string0;

      // Values are written in EMUs (914400 per inch), rounded half away from zero.
      XmlNode colElem = anchor.getOrAddChild("xdr:col", false);
      // colIndex*914400 is integer arithmetic, so the ±0.5 rounding step cannot change the result
      // here.
      string0 = CurrencySymbols.formatIntPair((int) (colIndex*914400 < 0
         ? colIndex*914400 - 0.5 : colIndex*914400 + 0.5), 0);
      colElem.setNamespace(string0);

      // Each formatted string is released only after setText has consumed it; the null check skips
      // release when nothing was formatted.
      if (string0 != null) {
         string0.release();
      }

      XmlNode colOffElem = anchor.getOrAddChild("xdr:colOff", false);
      // Worked example: colOffset 0.25 gives 228600.0 + 0.5, truncated to 228600. A value of
      // -0.0000006 gives about -0.549 - 0.5 = -1.049, truncated to -1.
      string0 = CurrencySymbols.formatIntPair((int) (colOffset*914400.0 < 0.0
         ? colOffset*914400.0 - 0.5 : colOffset*914400.0 + 0.5), 0);
      colOffElem.setNamespace(string0);

      if (string0 != null) {
         string0.release();
      }

      XmlNode rowElem = anchor.getOrAddChild("xdr:row", false);
      // The row index is written as given, without the EMU scaling applied to the column index.
      string0 = CurrencySymbols.formatIntPair(rowIndex, 0);
      rowElem.setNamespace(string0);

      if (string0 != null) {
         string0.release();
      }

      XmlNode rowOffElem = anchor.getOrAddChild("xdr:rowOff", false);
      string0 = CurrencySymbols.formatIntPair((int) (rowOffset*914400.0 < 0.0
         ? rowOffset*914400.0 - 0.5 : rowOffset*914400.0 + 0.5), 0);
      rowOffElem.setNamespace(string0);

      if (string0 != null) {
         string0.release();
      }
   }


   public static void processShapeNode(WorkbookPart workbookPart,
      XmlNode rootElement, XmlNode bodyProps, double scaleFactor,
      ParagraphProperties4 defaultStyle)
   {
      ParagraphStyleReader2 paraStyleReader = new ParagraphStyleReader2();

      // Paragraph conversion runs only when applyParagraphStyles reports success. The reader is
      // released on both paths, but the handler only on the path that created it.
      if (paraStyleReader.applyParagraphStyles(rootElement, bodyProps)) {
         HyperlinkHandler hyperlinkHandler = new HyperlinkHandler(workbookPart);

         applyParagraphFormat(paraStyleReader,
            hyperlinkHandler, scaleFactor, defaultStyle);

         hyperlinkHandler.release();
      }

      paraStyleReader.release();
   }


   public static void processPictureNode(WorkbookPart workbookPart,
      XmlNode placeholderElem, XmlNode objLinkElem, XmlNode picElem,
      XmlNode bodyPrElem, double palette, XmlNode spPrElem,
      CharacterStyle pageMargins, HyperlinkHandler hyperlinkHandler)
   {
      if (spPrElem != null) {
         // colorValue starts at 0xff and is copied to pageMargins only when readFillColor returns
         // true, so a failed read leaves the margins' color unchanged.
         IntHolder colorValue = new IntHolder(0xff);

         // The caller's hyperlinkHandler is used only for this fill read.
         boolean result = readSolidFillColor(
            spPrElem, null, colorValue, hyperlinkHandler);

         if (result) {
            pageMargins.setColor(colorValue.value);
         }
      }

      RunStyleReader runStyleReader = new RunStyleReader();

      if (runStyleReader.applyRunStyles(placeholderElem, objLinkElem, picElem)) {
         // Run conversion uses its own new handler rather than the one passed in, and releases it
         // right after convertRuns.
         HyperlinkHandler runHyperlinkHandler = new HyperlinkHandler(workbookPart);

         applyRunFormat(runStyleReader,
            runHyperlinkHandler, null, palette, pageMargins);

         runHyperlinkHandler.release();
      }

      runStyleReader.release();
   }


   public static void writeFontProperties(FormulaBook workbook, WorkbookXmlPart xmlPart)
   {
      XmlNode fontsElement;

      FontRecord4 font = workbook.resolvePrimaryFont();

      // Assumes the styles document already has a fonts element whose first font holds sz and name
      // children; if any getChild here returned null, the next call would throw.
      fontsElement = xmlPart.owner.
         stylesPart.stylesPart.standaloneAttr.findChild("fonts", 0);

      XmlNode fontElement = fontsElement.findChild("font", 0);

      XmlNode sizeElement = fontElement.findChild("sz", 0);
      // The font size is truncated to an int before formatting, so 10.5 is written as "10".
      TextBuffer3 string0 = CurrencySymbols.formatIntPair((int) font.getSize(), 0);
      sizeElement.setAttribute("val", string0);

      if (string0 != null) {
         string0.release();
      }

      XmlNode nameElement = fontElement.findChild("name", 0);
      nameElement.setAttribute("val", font.getName());
   }

   public static void writeTableParts(Sheet2 sheet, WorksheetPart2 part)
   {
      TextBuffer3 string0;

      StyleSheet styleSheet = (StyleSheet) part.owner.owner.stylesPart;
      NodeArray itemList = part.getTableParts();

      int count = CurrencySymbols.sizeOrZero(itemList);

      for (int i=0; i<count; i++) {
         TableModel tableModel = (TableModel) CurrencySymbols.itemAt(itemList, i);

         // The style is looked up first in the workbook's cache by the table's style name. Only on a
         // miss is it built from the stylesheet's table style definition and added to the cache,
         // so later tables with the same name reuse it.
         TableStyle3 tableStyle = sheet.workbook.findReference(
            (string0 = tableModel.getStyleName()));

         if (tableStyle == null) {
            TableStyle5 tableDefinition = styleSheet.getTableStyle(string0);

            if (tableDefinition != null) {
               // The new style receives a copy of the name, because string0 is reassigned to the
               // attribute values below.
               tableStyle = new TableStyle3(
                  (TextBuffer3)(string0 == null ? null : string0.copy()));

               int elementCount = CurrencySymbols.sizeOrZero(
                  tableDefinition.getElements());

               for (int j=0; j<elementCount; j++) {
                  TableColumnSpec spec = (TableColumnSpec)
                     CurrencySymbols.itemAt(tableDefinition.getElements(), j);

                  // Null specs, and specs whose dxfId resolves to no differential format, add no
                  // element to the style.
                  if (spec != null) {
                     CellFormat cellFormat = styleSheet.getDxf(spec.getDxfId());

                     if (cellFormat != null) {
                        ComponentSet componentSet = WorkbookBuilder.readCfFormat(cellFormat);

                        tableStyle.addElement(new TableStyleElement2(
                           componentSet, spec.getSize(), spec.getType()));
                     }
                  }
               }

               // The elements are sorted after all elements are added and before the style is cached.
               tableStyle.sortElements();

               sheet.workbook.addReference(tableStyle);
            }
         }

         // tableStyle is still null when neither the cache nor the stylesheet knows the name, and
         // the region is then built with a null style.
         Table4 region = new Table4(tableStyle);

         // Each table attribute is read, set on the region, then released before the next one is
         // read into the same variable.
         string0 = tableModel.getElement().getAttribute("id");
         region.setHeaderRow(string0);

         if (string0 != null) {
            string0.release();
         }

         string0 = tableModel.getElement().getAttribute("name");
         region.setTotalRow(string0);

         if (string0 != null) {
            string0.release();
         }

         string0 = tableModel.getElement().getAttribute("displayName");
         region.setDataRange(string0);

         if (string0 != null) {
            string0.release();
         }

         string0 = tableModel.getElement().getAttribute("ref");
         region.setTableRange(string0);

         if (string0 != null) {
            string0.release();
         }

         string0 = tableModel.getElement().getAttribute("headerRowCount");
         region.setRowSizes(string0);

         if (string0 != null) {
            string0.release();
         }

         string0 = tableModel.getElement().getAttribute("totalsRowCount");
         region.setColumnSizes(string0);

         if (string0 != null) {
            string0.release();
         }

         string0 = tableModel.getElement().getAttribute("headerRowDxfId");
         region.setCaption(string0);

         if (string0 != null) {
            string0.release();
         }

         string0 = tableModel.getElement().getAttribute("dataDxfId");
         region.setDescription(string0);

         if (string0 != null) {
            string0.release();
         }

         string0 = tableModel.getElement().getAttribute("totalsRowDxfId");
         region.setTitle(string0);

         if (string0 != null) {
            string0.release();
         }

         // The stripe and first and last column flags come from the model's style info; the
         // auto filter, sort state and extensions stay with the model, which is why the child
         // loop below skips those elements.
         region.setShowRowStripes(tableModel.isShowRowStripes());
         region.setShowColumnStripes(tableModel.isShowColumnStripes());
         region.setShowFirstColumn(tableModel.isShowFirstColumn());
         region.setShowLastColumn(tableModel.isShowLastColumn());

         XmlNode rootElem = tableModel.getElement();

         XmlNode element;
         ObjectList objList;
         ShapeProps props;

         int count2 = CurrencySymbols.sizeOrZero(
            (NodeArray) (objList = rootElem.children));

         for (int j=0; j<count2; j++) {
            // Each child is cast to ShapeProps only to test its element name; of all the children,
            // only tableColumns changes the region.
            if ((props = (ShapeProps)
               (element = (XmlNode) CurrencySymbols.itemAt(objList, j))).equalsString("autoFilter")) {
               // do nothing
            }
            else if (props.equalsString("tableColumns")) {
               ObjectList columnList = element.children;
               int count3 = CurrencySymbols.sizeOrZero((NodeArray) columnList);

               // Every child of tableColumns is taken as one column, in document order.
               for (int k=0; k<count3; k++) {
                  XmlNode subElement = (XmlNode) CurrencySymbols.itemAt(columnList, k);

                  TextBuffer3 tableColumnID = subElement.getAttribute("id");
                  TextBuffer3 tableColumnName = subElement.getAttribute("name");
                  TextBuffer3 totalsRowLabel = subElement.getAttribute("totalsRowLabel");
                  TextBuffer3 totalsRowFunction = subElement.getAttribute("totalsRowFunction");
                  TextBuffer3 dataDxfId = subElement.getAttribute("dataDxfId");
                  TextBuffer3 totalsRowDxfId = subElement.getAttribute("totalsRowDxfId");
                  TextBuffer3 formula = null;

                  XmlNode formulaElem = subElement.findChild(
                     "calculatedColumnFormula", 0);

                  if (formulaElem != null) {
                     // formula stays null when the column has no calculatedColumnFormula child.
                     formula = formulaElem.getText(true);
                  }

                  region.appendColumn(tableColumnID, tableColumnName,
                     totalsRowFunction, totalsRowLabel, dataDxfId, totalsRowDxfId, formula);
               }
            }
            else {
               if (   props.equalsString("tableStyleInfo")
                  || props.equalsString("sortState"))
               {
                  continue;
               }

               if (props.equalsString("extLst")) {
                  continue;
               }
            }
         }

         // The region is added to the sheet only after all of its columns are in place.
         sheet.addTable(region);
      }
   }


   public static void writeDrawingObjects(Sheet2 sheet, WorksheetPart2 worksheetPart)
   {
      CellHyperlink cellHyperlink;

      NodeArray relationList = worksheetPart.getHyperlinks();

      // A single flag object is reused for every getCell call in the loop.
      BoolFlag reference = new BoolFlag(false);

      int elementCount = CurrencySymbols.sizeOrZero(relationList);

      for (int i=0; i<elementCount; i++) {
         cellHyperlink = (CellHyperlink) CurrencySymbols.itemAt(
            relationList, i);

         FormulaTokenizer formulaTokenizer = cellHyperlink.getTokenizer();

         if (formulaTokenizer != null) {
            // Only references that parse to exactly one range covering a single cell are attached.
            // Multi-range references, cell ranges and null references are skipped silently.
            if (formulaTokenizer.getTokenCount() == 1) {
               SheetRange sheetRange = formulaTokenizer.getToken(0);

               if (sheetRange.singleCell) {
                  int rowIndex = sheetRange.top;
                  int colIndex = sheetRange.left;

                  CellValue cell = sheet.getCellCreate(colIndex, rowIndex, reference);

                  // The hyperlink is created only after the cell is fetched. Both are released
                  // once the link has been set on the cell.
                  Hyperlink2 hyperlink = cellHyperlink.toHyperlink(worksheetPart);

                  if (hyperlink != null) {
                     cell.setAnnotation(hyperlink);
                  }

                  if (hyperlink != null) {
                     hyperlink.release();
                  }

                  if (cell != null) {
                     cell.release();
                  }
               }
            }
         }
      }
   }
}

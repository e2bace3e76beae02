/*
 * Converts between the Slide object model and word-processing packages, reading either a flat
 * package or one wrapped inside an OLE compound file and writing back the same way. Reading goes
 * readDocument to readEntry, which picks readFlatDocument or readPartDocument; both end in
 * buildDocument, which runs the apply steps in a fixed order to fill a new Slide from a loaded
 * WordDocument. The WordDocument duplicate kept on the slide's DocumentLayout is shared state:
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
		document.setBatching(true);
		document.sectionHeaders = new SectionHeaderSet();
		if (properties != null)
			document.setSectionProperties(properties);

		DocumentLayout layout = (DocumentLayout) document.layout;
		// The WordDocument stored here is what writeDocument serializes, so a document made by
		// this method can be written without ever being read.
		layout.wordDocument = createWordDocument(document);

		ListDefaults.applyDefaultLists(document);
		document.setBatching(false);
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
				byte[] bytes = (byte[]) data.getData();
				// The slice is given the size reported by sizeOf rather than the length of the
				// backing array.
				ByteSlice stream = new ByteSlice(bytes, dlen);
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
			if (word.load(data))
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
				result.markEdited(true);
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
					&& !CurrencySymbols.isLengthZero(context.getValue())) {

				TextBuffer3 hashEntry = context.getValue();
				ShapeTree escher;
				escher = CompoundFile.readDocument(stream, includes);
				if (escher != null) {
					// The package bytes are extracted only after the shape tree passes the hash
					// check against the same entry that readBlip then uses.
					if (ChartPartConverter.verifyHash(escher, hashEntry)) {
						ByteBlock2 bytes = EscherUtil.readBlip(escher, hashEntry);
						if (bytes != null) {
							document = readPackage(bytes);
							if (document != null) {
								DocumentLayout layout = (DocumentLayout) document.layout;
								// The shape tree is kept as a duplicate because escher itself is
								// released below; writeDocument tests this field to decide that
								// the document goes back out inside a compound file.
								layout.wordDocument.shapeTree = (ShapeTree) (escher == null ? null : escher.duplicate());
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
	 * A document with no WordDocument attached gets one from createWordDocument before writing.
	 * With a retained shape tree the package is rewrapped by saveDocument; without one the raw
	 * package bytes are returned.
	 */
	public static ByteBlock2 writeDocument(Slide document,
			StringCache3 includes, StubRecord context) {

		ByteBlock2 result = null;
		try {
			document.setBatching(true);
			DocumentLayout layout = (DocumentLayout) document.layout;
			if (layout.wordDocument == null)
				layout.wordDocument = createWordDocument(document);
			if (layout.wordDocument != null) {
				if (layout.wordDocument.shapeTree != null) {
					result = saveDocument(document, includes, context);
				} else {
					result = layout.wordDocument.toBytes();
				}
				// The edited mark is cleared only when bytes were produced and context.updateOnly
				// is set; a failed write leaves the mark as it was.
				if (result != null)
					if (context.updateOnly)
						document.markEdited(false);
			}
			document.setBatching(false);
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
			ByteBlock2 content = ((DocumentLayout) document.layout).wordDocument.toBytes();
			TextBuffer3 packageId = context.getValue();
			boolean compatible = EscherUtil.isCompatible(((DocumentLayout) document.layout).wordDocument.shapeTree,
					content, packageId);
			if (compatible) {
				EscherUtil.applyRecord(((DocumentLayout) document.layout).wordDocument.shapeTree, packageId);
				empty = CompoundFile.writeDocument(((DocumentLayout) document.layout).wordDocument.shapeTree, includes);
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
		document.setBatching(true);
		word.loadParts();
		document.sectionHeaders = new SectionHeaderSet();
		((DocumentLayout) document.layout).wordDocument = (WordDocument) word.duplicate();
		LayoutContext maps = new LayoutContext(word, document);
		applyParts(document, word, maps);
		// The body is child 0 of document.document and is filled from mainPart through the maps
		// built from this WordDocument and slide.
		applyParagraphLayout((BodyNode) document.document.getChild(0), word.mainPart, maps);
		// The maps context is only needed while paragraphs are built, so it is released before the
		// tree is rebuilt.
		maps.release();
		document.document.rebuild();

		layoutDocument(document, word);
		applySectionHeaders(document, word);
		document.finalizeSlide();
		document.setBatching(false);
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

		Part root = wordDocument.getCorePropsPart();
		if (root != null) {
			Part part = (Part) root;
			XmlElement body = part.root;
			// In OOXML an on/off element with no w:val counts as true, which is why true is passed
			// when reading w:gutterAtTop.
			XmlElement position = body.findChild("w:gutterAtTop", 0);
			if (position != null)
				document.setValidFlag(ChartPartConverter.getBoolAttr(
						position, "w:val", true));
			XmlElement docGrid = body.findChild("w:compat", 0);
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

		// The run defaults start from the baseline set by setDefaults and are overlaid with the
		// document's run defaults when present. Without a defaults block the slide gets that
		// baseline and a null paragraph node.
		StyleDefaults styles = wordDocument.getStyles();
		DocDefaults defaults = styles.runDefaults;
		CharacterStyle runDefaults = new CharacterStyle();
		runDefaults.setDefaults(10.0, 1.0);
		FlaggedNode paragraph = null;
		if (defaults != null) {
			RunProperties3 properties = defaults.getRunDefaults();
			if (properties != null)
				applyRunProperties(properties, runDefaults);
			ParagraphProperties2 paragraphDefaults = defaults.getParagraphDefaults();
			if (paragraphDefaults != null) {
				paragraph = new FlaggedNode();
				writeParagraph(document, wordDocument, paragraphDefaults,
						paragraph);
			}
		}
		// Both temporaries are released right after setRunDefaults, so nothing later in this
		// method uses them.
		document.setRunDefaults(runDefaults, paragraph);
		runDefaults.release();
		if (paragraph != null)
			paragraph.release();
		document.applyVisibility(wordDocument.loadContentTypes());
	}

	private static void applyHeaderFooterRefs(Slide document,
			WordDocument wordDocument) {

		TitlePageRefs part = wordDocument.headerFooterPart;
		if (part != null) {
			TitlePageRefs headerFooter = part;
			// Each title is set only when its text is non-empty, so an empty value never replaces
			// an existing title.
			if (!CurrencySymbols.isLengthZero(headerFooter.minorTypeface))
				document.setFirstTitle(headerFooter.minorTypeface);
			headerFooter = part;
			if (!CurrencySymbols.isLengthZero(headerFooter.majorTypeface))
				document.setSecondTitle(headerFooter.majorTypeface);
		}
	}

	private static void applyEvenOddHeaders(Slide document,
			WordDocument wordDocument) {

		Part root = wordDocument.getCorePropsPart();
		if (root != null) {
			Part part = (Part) root;
			XmlElement headers = part.root;
			headers = headers.findChild("w:evenAndOddHeaders", 0);
			// When w:evenAndOddHeaders is absent setEvenOdd is not called at all, so the body
			// keeps its current setting.
			if (headers != null)
				document.document.setEvenOdd(ChartPartConverter.getBoolAttr(headers,
						"val", false));
		}
	}

	private static void applyTrackRevisions(Slide document,
			WordDocument wordDocument) {

		Part root = wordDocument.getCorePropsPart();
		if (root != null) {
			Part part = (Part) root;
			XmlElement tracking = part.root;
			XmlElement trackRevisions = tracking.findChild(
					"w:trackRevisions", 0);
			// Only the presence of w:trackRevisions is tested; no attribute of it is read.
			if (trackRevisions != null)
				document.setHiddenFlag(true);
		}
	}

	private static void applyHeaderFooterParts(Slide document,
			WordDocument wordDocument) {

		// The default bullet list is attached through attachHeader and the default number list
		// through attachFooter, and each holder is released once attached.
		ReferenceHolder2 bullet = ListDefaults.defaultBulletList();
		document.attachHeader(bullet);
		if (bullet != null)
			bullet.release();
		ReferenceHolder2 number = ListDefaults.defaultNumberList();
		document.attachFooter(number);
		if (number != null)
			number.release();
		if (wordDocument.numberingDefinitions != null) {
			int itemCount = CurrencySymbols.sizeOf((ItemList) wordDocument.numberingDefinitions.items);
			// One ListLevelTable is built per numbering instance and added in the order of
			// numberingDefinitions.items.
			for (int itemIndex = 0; itemIndex < itemCount; ++itemIndex) {
				ListInstance instance = (ListInstance) CurrencySymbols
						.itemAt(wordDocument.numberingDefinitions.items, itemIndex);
				ListLevelTable levels = new ListLevelTable(false, false);
				applyAbstractNumbering(wordDocument, levels, instance);
				document.addListLevelTable(levels);
				levels.release();
			}
		}
	}

	private static void applyTextStyles(Slide document,
			WordDocument wordDocument) {

		StyleDefaults styles = wordDocument.getStyles();
		// First pass: a ChartFormat is created for each style of a processed kind, its fill,
		// border and font formats filled when the format exposes them, and it is added to the
		// document.
		int styleCount = CurrencySymbols.sizeOf((ItemList) styles.styleList);
		for (int styleIndex = 0; styleIndex < styleCount; ++styleIndex) {
			StyleDefinition style = (StyleDefinition) CurrencySymbols
					.itemAt(styles.styleList, styleIndex);
			boolean process = false;
			int textType = TextStyleType.DEFAULT;
			// The style type is one-based, hence the -1 before indexing the map. Case 4 assigns
			// FOOTER but leaves process false, so those styles, like any unmapped type, get no
			// format.
			switch (StyleTypeSwitch.map[style.getStyleType() - 1]) {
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
				format.setHyperlink(style);
				TextFrame fill = format.getFillFormat();
				if (fill != null)
					writeStyleOfSource(document, wordDocument, style,
							format);
				FlaggedNode border = format.getBorderFormat();
				if (border != null)
					linkNoteReference(document, wordDocument, style,
							border);
				CharacterStyle font = format.getFontFormat();
				if (font != null)
					writeStyleFromHolder(style, font);
				document.document.addFormat(format);
				format.release();
			}
		}
		ItemList collection = document.document.getChildren();
		int count = CurrencySymbols.sizeOf(collection);

		// Second pass: parents are linked only after every format exists, so a style based on one
		// defined later in the list still finds it by name.
		for (int index = 0; index < count; ++index) {
			ChartFormat format = (ChartFormat) CurrencySymbols.itemAt(collection,
					index);
			StyleDefinition style = format.getHyperlink();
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
	 * with ilvl="2" fills slot 2. One AttrHolder is reused for every attribute read, and each
	 * taken text is released separately.
	 */
	private static void applyAbstractNumbering(WordDocument wordDocument,
			ListLevelTable levels, ListInstance instance) {

		ListOverrideHolder source = new ListOverrideHolder(instance);
		source.paragraphList = instance.getNumbering().resolveDefinition(
				instance.getNumId(), true);
		XmlElement parts = source.paragraphList.numPr;
		levels.setSource(source);
		TextBuffer3 ns = parts.getNamespace();
		NodeArray childNodes = parts.children;
		AttrHolder buffer = new AttrHolder();
		int childCount = CurrencySymbols.sizeOf((ItemList) childNodes);
		for (int childIndex = 0; childIndex < childCount; ++childIndex) {
			XmlElement node = (XmlElement) CurrencySymbols.itemAt(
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
			ListLevel level, XmlElement parts) {

		TextBuffer3 ns = parts.getNamespace();
		AttrHolder buffer = new AttrHolder();
		// The number format is read before the loop, through findChoiceElement with w:numFmt and
		// w14, which is why the numFmt branch in the loop below does nothing.
		XmlElement format = ChartPartConverter.findChoiceElement(parts,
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
			NumberingStyle style = parseNumberFormat(formatName);
			level.listType = style;
			if (formatName != null)
				formatName.release();
		}
		XmlElement element = parts;
		NodeArray childNodes = parts.children;
		int childCount = CurrencySymbols.sizeOf((ItemList) childNodes);
		for (int childIndex = 0; childIndex < childCount; ++childIndex) {
			element = (XmlElement) CurrencySymbols.itemAt(childNodes,
					childIndex);
			// Each child is matched by local name in the namespace of the lvl element; unmatched
			// children and pStyle are ignored.
			if (element.matchesQualified(ns, "start")) {
				element.readAttribute(ns, "val", buffer);
				TextBuffer3 startText = buffer.takeText();
				// w:start sets the start value, while w:lvlRestart further down goes to
				// setStartAt.
				level.setStartValue(startText.toInt());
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
				IntValue alignment = parseJustification(jc);
				level.setAlignment(alignment);
				if (jc != null)
					jc.release();
			} else if (element.matchesQualified(ns, "pPr")) {
				XmlElement paragraph = element.findChildElement(ns,
						"ind", 0);
				if (paragraph != null) {
					// Twips to inches (1440 twips per inch)
					if (paragraph.readAttribute(ns, "left", buffer)) {
						TextBuffer3 ltext = buffer.takeText();
						// The cast to short keeps the low 16 bits before dividing, so values from
						// -32768 to 32767 pass unchanged; left="720" gives 0.5 inch and
						// left="1440" gives 1.0.
						double leftIndent = (short) ltext.toInt() / 1440.0;
						level.setIndentLeft(leftIndent);
						if (ltext != null)
							ltext.release();
					}
					if (paragraph.readAttribute(ns, "hanging", buffer)) {
						TextBuffer3 indentText = buffer.takeText();
						double hanging = (short) indentText.toInt() / 1440.0;
						// The hanging indent is stored negated: hanging="360" gives 0.25, stored
						// as -0.25.
						level.setIndentHanging(-hanging);
						if (indentText != null)
							indentText.release();
					}
				}
				// Only the first w:tab under w:tabs is used: the level's tab stops are cleared and
				// replaced by one left stop with no leader, so pos="720" leaves a single stop at
				// 0.5 inch.
				paragraph = element.findChildElement(ns, "tabs", 0);
				if (paragraph != null) {
					XmlElement tab = paragraph.findChildElement(ns,
							"tab", 0);
					if (tab.readAttribute(ns, "pos", buffer)) {
						TextBuffer3 posText = buffer.takeText();
						double pos = (short) posText.toInt() / 1440.0;
						TabStops2 tabs = level.getTabs();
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
				properties.source = element;
				properties.setFlag(false);
				CharacterStyle font = new CharacterStyle();
				applyRunProperties(properties, font);
				level.setNumberingInfo(font);
				font.release();
				properties.release();
			} else if (element.matchesQualified(ns, "isLgl")) {
				level.setLegalNumbering(true);
			} else if (element.matchesQualified(ns, "lvlRestart")) {
				element.readAttribute(ns, "val", buffer);
				TextBuffer3 restartText = buffer.takeText();
				level.setStartAt(restartText.toInt());
				if (restartText != null)
					restartText.release();
			} else if (element.matchesQualified(ns, "lvlPicBulletId")) {
				element.readAttribute(ns, "val", buffer);
				TextBuffer3 pictureId = buffer.takeText();
				// The picture bullet is looked up by id in numberingDefinitions; an unknown id
				// leaves the level without a picture, and only a found holder supplies the second
				// and third fields to FormulaValue.
				ResourceTriple holder = wordDocument.numberingDefinitions
						.findPictureBullet(pictureId);
				if (pictureId != null && holder != null) {
					FormulaValue bullet = new FormulaValue(
							wordDocument, holder.second,
							holder.third);
					level.setBulletPicture(bullet);
					bullet.release();
				}
				if (pictureId != null)
					pictureId.release();
			} else if (element.matchesQualified(ns, "suff")) {
				element.readAttribute(ns, "val", buffer);
				TextBuffer3 suffixText = buffer.takeText();
				// The suffix text is mapped by parseNumberSuffix and stored on the level as is.
				NumberSuffix suffix = parseNumberSuffix(suffixText);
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

	private static NumberingStyle parseNumberFormat(TextBuffer3 formatName) {
		// Exact text match against the format names, and the first match wins: "lowerRoman" gives
		// _dlt_lowerRoman. Because the final else also assigns, _dlt_undefined is never returned.
		// The three zero-padded patterns can arrive only through the custom branch in
		// applyNumberLevel.
		NumberingStyle format = NumberingStyle._dlt_undefined;
		if (CurrencySymbols.isSameTextAsString(formatName, "aiueo"))
			format = NumberingStyle._dlt_aiueo;
		else if (CurrencySymbols.isSameTextAsString(formatName, "aiueoFullWidth"))
			format = NumberingStyle._dlt_aiueoFullWidth;
		else if (CurrencySymbols.isSameTextAsString(formatName, "arabicAbjad"))
			format = NumberingStyle._dlt_arabicAbjad;
		else if (CurrencySymbols.isSameTextAsString(formatName, "arabicAlpha"))
			format = NumberingStyle._dlt_arabicAlpha;
		else if (CurrencySymbols.isSameTextAsString(formatName, "bahtText"))
			format = NumberingStyle._dlt_bahtText;
		else if (CurrencySymbols.isSameTextAsString(formatName, "bullet"))
			format = NumberingStyle._dlt_bullet;
		else if (CurrencySymbols.isSameTextAsString(formatName, "cardinalText"))
			format = NumberingStyle._dlt_cardinalText;
		else if (CurrencySymbols.isSameTextAsString(formatName, "chicago"))
			format = NumberingStyle._dlt_chicago;
		else if (CurrencySymbols.isSameTextAsString(formatName, "chineseCounting"))
			format = NumberingStyle._dlt_chineseCounting;
		else if (CurrencySymbols.isSameTextAsString(formatName,
				"chineseCountingThousand"))
			format = NumberingStyle._dlt_chineseCountingThousand;
		else if (CurrencySymbols.isSameTextAsString(formatName,
				"chineseLegalSimplified"))
			format = NumberingStyle._dlt_chineseLegalSimplified;
		else if (CurrencySymbols.isSameTextAsString(formatName, "chosung"))
			format = NumberingStyle._dlt_chosung;
		else if (CurrencySymbols.isSameTextAsString(formatName, "custom"))
			format = NumberingStyle._dlt_custom;
		else if (CurrencySymbols.isSameTextAsString(formatName, "decimal"))
			format = NumberingStyle._dlt_decimal;
		else if (CurrencySymbols.isSameTextAsString(formatName,
				"decimalEnclosedCircle"))
			format = NumberingStyle._dlt_decimalEnclosedCircle;
		else if (CurrencySymbols.isSameTextAsString(formatName,
				"decimalEnclosedCircleChinese"))
			format = NumberingStyle._dlt_decimalEnclosedCircleChinese;
		else if (CurrencySymbols.isSameTextAsString(formatName,
				"decimalEnclosedFullstop"))
			format = NumberingStyle._dlt_decimalEnclosedFullstop;
		else if (CurrencySymbols.isSameTextAsString(formatName,
				"decimalEnclosedParen"))
			format = NumberingStyle._dlt_decimalEnclosedParen;
		else if (CurrencySymbols.isSameTextAsString(formatName,
				"decimalFullWidth"))
			format = NumberingStyle._dlt_decimalFullWidth;
		else if (CurrencySymbols.isSameTextAsString(formatName,
				"decimalFullWidth2"))
			format = NumberingStyle._dlt_decimalFullWidth2;
		else if (CurrencySymbols.isSameTextAsString(formatName,
				"decimalHalfWidth"))
			format = NumberingStyle._dlt_decimalHalfWidth;
		else if (CurrencySymbols.isSameTextAsString(formatName, "decimalZero"))
			format = NumberingStyle._dlt_decimalZero;
		else if (CurrencySymbols.isSameTextAsString(formatName, "dollarText"))
			format = NumberingStyle._dlt_dollarText;
		else if (CurrencySymbols.isSameTextAsString(formatName, "ganada"))
			format = NumberingStyle._dlt_ganada;
		else if (CurrencySymbols.isSameTextAsString(formatName, "hebrew1"))
			format = NumberingStyle._dlt_hebrew1;
		else if (CurrencySymbols.isSameTextAsString(formatName, "hebrew2"))
			format = NumberingStyle._dlt_hebrew2;
		else if (CurrencySymbols.isSameTextAsString(formatName, "hex"))
			format = NumberingStyle._dlt_hex;
		else if (CurrencySymbols.isSameTextAsString(formatName, "hindiConsonants"))
			format = NumberingStyle._dlt_hindiConsonants;
		else if (CurrencySymbols.isSameTextAsString(formatName, "hindiCounting"))
			format = NumberingStyle._dlt_hindiCounting;
		else if (CurrencySymbols.isSameTextAsString(formatName, "hindiNumbers"))
			format = NumberingStyle._dlt_hindiNumbers;
		else if (CurrencySymbols.isSameTextAsString(formatName, "hindiVowels"))
			format = NumberingStyle._dlt_hindiVowels;
		else if (CurrencySymbols.isSameTextAsString(formatName, "ideographDigital"))
			format = NumberingStyle._dlt_ideographDigital;
		else if (CurrencySymbols.isSameTextAsString(formatName,
				"ideographEnclosedCircle"))
			format = NumberingStyle._dlt_ideographEnclosedCircle;
		else if (CurrencySymbols.isSameTextAsString(formatName,
				"ideographLegalTraditional"))
			format = NumberingStyle._dlt_ideographLegalTraditional;
		else if (CurrencySymbols.isSameTextAsString(formatName,
				"ideographTraditional"))
			format = NumberingStyle._dlt_ideographTraditional;
		else if (CurrencySymbols.isSameTextAsString(formatName, "ideographZodiac"))
			format = NumberingStyle._dlt_ideographZodiac;
		else if (CurrencySymbols.isSameTextAsString(formatName,
				"ideographZodiacTraditional"))
			format = NumberingStyle._dlt_ideographZodiacTraditional;
		else if (CurrencySymbols.isSameTextAsString(formatName, "iroha"))
			format = NumberingStyle._dlt_iroha;
		else if (CurrencySymbols.isSameTextAsString(formatName, "irohaFullWidth"))
			format = NumberingStyle._dlt_irohaFullWidth;
		else if (CurrencySymbols.isSameTextAsString(formatName, "japaneseCounting"))
			format = NumberingStyle._dlt_japaneseCounting;
		else if (CurrencySymbols.isSameTextAsString(formatName,
				"japaneseDigitalTenThousand"))
			format = NumberingStyle._dlt_japaneseDigitalTenThousand;
		else if (CurrencySymbols.isSameTextAsString(formatName, "japaneseLegal"))
			format = NumberingStyle._dlt_japaneseLegal;
		else if (CurrencySymbols.isSameTextAsString(formatName, "koreanCounting"))
			format = NumberingStyle._dlt_koreanCounting;
		else if (CurrencySymbols.isSameTextAsString(formatName, "koreanDigital"))
			format = NumberingStyle._dlt_koreanDigital;
		else if (CurrencySymbols.isSameTextAsString(formatName, "koreanDigital2"))
			format = NumberingStyle._dlt_koreanDigital2;
		else if (CurrencySymbols.isSameTextAsString(formatName, "koreanLegal"))
			format = NumberingStyle._dlt_koreanLegal;
		else if (CurrencySymbols.isSameTextAsString(formatName, "lowerLetter"))
			format = NumberingStyle._dlt_lowerLetter;
		else if (CurrencySymbols.isSameTextAsString(formatName, "lowerRoman"))
			format = NumberingStyle._dlt_lowerRoman;
		else if (CurrencySymbols.isSameTextAsString(formatName, "none"))
			format = NumberingStyle._dlt_none;
		else if (CurrencySymbols.isSameTextAsString(formatName, "numberInDash"))
			format = NumberingStyle._dlt_numberInDash;
		else if (CurrencySymbols.isSameTextAsString(formatName, "ordinal"))
			format = NumberingStyle._dlt_ordinal;
		else if (CurrencySymbols.isSameTextAsString(formatName, "ordinalText"))
			format = NumberingStyle._dlt_ordinalText;
		else if (CurrencySymbols.isSameTextAsString(formatName, "russianLower"))
			format = NumberingStyle._dlt_russianLower;
		else if (CurrencySymbols.isSameTextAsString(formatName, "russianUpper"))
			format = NumberingStyle._dlt_russianUpper;
		else if (CurrencySymbols.isSameTextAsString(formatName,
				"taiwaneseCounting"))
			format = NumberingStyle._dlt_taiwaneseCounting;
		else if (CurrencySymbols.isSameTextAsString(formatName,
				"taiwaneseCountingThousand"))
			format = NumberingStyle._dlt_taiwaneseCountingThousand;
		else if (CurrencySymbols.isSameTextAsString(formatName,
				"taiwaneseDigital"))
			format = NumberingStyle._dlt_taiwaneseDigital;
		else if (CurrencySymbols.isSameTextAsString(formatName, "thaiCounting"))
			format = NumberingStyle._dlt_thaiCounting;
		else if (CurrencySymbols.isSameTextAsString(formatName, "thaiLetters"))
			format = NumberingStyle._dlt_thaiLetters;
		else if (CurrencySymbols.isSameTextAsString(formatName, "thaiNumbers"))
			format = NumberingStyle._dlt_thaiNumbers;
		else if (CurrencySymbols.isSameTextAsString(formatName, "upperLetter"))
			format = NumberingStyle._dlt_upperLetter;
		else if (CurrencySymbols.isSameTextAsString(formatName, "upperRoman"))
			format = NumberingStyle._dlt_upperRoman;
		else if (CurrencySymbols.isSameTextAsString(formatName,
				"vietnameseCounting"))
			format = NumberingStyle._dlt_vietnameseCounting;
		else if (CurrencySymbols.isSameTextAsString(formatName, "001, 002, 003, ..."))
			format = NumberingStyle._dlt_custom_001;
		else if (CurrencySymbols.isSameTextAsString(formatName,
				"0001, 0002, 0003, ..."))
			format = NumberingStyle._dlt_custom_0001;
		else if (CurrencySymbols.isSameTextAsString(formatName,
				"00001, 00002, 00003, ..."))
			format = NumberingStyle._dlt_custom_00001;
		else
			// Unrecognized formats fall back to decimal
			format = NumberingStyle._dlt_decimal;
		return format;
	}
}

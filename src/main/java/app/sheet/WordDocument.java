package app.sheet;

/**
 * Package of a word-processing document. Besides the base package it holds the main document
 * part, the relationships of that part, the body section read from its w:body element and the
 * numbering definitions, which are read on first use.
 */
public final class WordDocument extends OpcPackage {
	/** The body of the main document part. */
	public SectionContext mainPart = null;
	/** Relationships of the main document part. */
	public RelationshipWriter numberingPart = null;
	/** Abstract numberings, numbering instances and picture bullets of the numbering part. */
	public ContentRegistry numberingDefinitions = null;
	/** The next free comment id. */
	public int nextId = 0;
	/** The comments part, read when the comments are linked to the body. */
	public XmlDeclaration commentsPart = null;
	private XmlDeclaration mainDocument = null;
	private XmlDeclaration settingsPart = null;
	private int imageCount = 0;
	private XmlDeclaration footnotesDocument = null;
	private XmlDeclaration endnotesDocument = null;
	/** Holders that name a paragraph (a section's owner) and follow it when it is merged away. */
	private ObjectList paragraphLinks = null;
	/**
	 * Package entry names (such as word/media/image1.png) whose last reference went with a
	 * deleted run; they are left out when the package is saved.
	 */
	public ObjectList relations = CurrencySymbols.newEmptyList();

	public WordDocument() {
		this.mainPart = null;
		this.numberingPart = null;
		this.numberingDefinitions = null;
		this.mainDocument = null;
		this.nextId = 0;
		this.imageCount = 0;
	}

	@Override
	public final void dispose() {
		CurrencySymbols.releaseAll(this.relations);
		if (this.relations != null) {
			this.relations.release();
			this.relations = null;
		}
		CurrencySymbols.releaseAll(this.paragraphLinks);
		if (this.paragraphLinks != null) {
			this.paragraphLinks.release();
			this.paragraphLinks = null;
		}
		if (this.mainPart != null) {
			this.mainPart.release();
			this.mainPart = null;
		}
		if (this.numberingPart != null) {
			this.numberingPart.release();
			this.numberingPart = null;
		}
		if (this.numberingDefinitions != null) {
			this.numberingDefinitions.release();
			this.numberingDefinitions = null;
		}
		if (this.mainDocument != null) {
			this.mainDocument.release();
			this.mainDocument = null;
		}
		if (this.commentsPart != null) {
			this.commentsPart.release();
			this.commentsPart = null;
		}
		if (this.settingsPart != null) {
			this.settingsPart.release();
			this.settingsPart = null;
		}
		if (this.footnotesDocument != null) {
			this.footnotesDocument.release();
			this.footnotesDocument = null;
		}
		if (this.endnotesDocument != null) {
			this.endnotesDocument.release();
			this.endnotesDocument = null;
		}
	}

	@Override
	public final ContentTypesPart newContentTypes() {
		return new DocumentParts(this);
	}

	@Override
	public final RelationshipsPart newRelationships() {
		return new RelationshipWriter();
	}

	/**
	 * Word styles fill the styles slot; the main document (plain, macro-enabled or template) and
	 * the numbering, footnotes, endnotes, settings and comments parts each fill their own slot of
	 * DocumentParts. Anything else is left to the base, which returns false for types it does not
	 * keep.
	 */
	@Override
	public final boolean applyContentType(ContentOverride entry, ContentTypesPart types) {
		boolean handled = true;
		DocumentParts parts = (DocumentParts)types;
		if (CurrencySymbols.isEqualToString(entry.contentType, "application/vnd.openxmlformats-officedocument.wordprocessingml.styles+xml")) {
			types.primaryOverride = (ContentOverride)entry.retain();
		} else if (!super.applyContentType(entry, types)) {
			if (CurrencySymbols.isEqualToString(entry.contentType, "application/vnd.openxmlformats-officedocument.wordprocessingml.document.main+xml")
					|| CurrencySymbols.isEqualToString(entry.contentType, "application/vnd.ms-word.document.macroEnabled.main+xml")
					|| CurrencySymbols.isEqualToString(entry.contentType, "application/vnd.openxmlformats-officedocument.wordprocessingml.template.main+xml")
					|| CurrencySymbols.isEqualToString(entry.contentType, "application/vnd.ms-word.template.macroEnabledTemplate.main+xml")) {
				parts.mainPart = (ContentOverride)entry.retain();
			} else if (CurrencySymbols.isEqualToString(entry.contentType, "application/vnd.openxmlformats-officedocument.wordprocessingml.numbering+xml")) {
				parts.numberingPart = (ContentOverride)entry.retain();
			} else if (CurrencySymbols.isEqualToString(entry.contentType, "application/vnd.openxmlformats-officedocument.wordprocessingml.footnotes+xml")) {
				parts.footnotesPart = (ContentOverride)entry.retain();
			} else if (CurrencySymbols.isEqualToString(entry.contentType, "application/vnd.openxmlformats-officedocument.wordprocessingml.endnotes+xml")) {
				parts.endnotesPart = (ContentOverride)entry.retain();
			} else if (CurrencySymbols.isEqualToString(entry.contentType, "application/vnd.openxmlformats-officedocument.wordprocessingml.settings+xml")) {
				parts.settingsPart = (ContentOverride)entry.retain();
			} else if (CurrencySymbols.isEqualToString(entry.contentType, "application/vnd.openxmlformats-officedocument.wordprocessingml.comments+xml")) {
				parts.commentsPart = (ContentOverride)entry.retain();
			} else {
				handled = false;
			}
		}
		return handled;
	}

	/**
	 * Reads the main document part and its relationships, binds the body section to w:body and
	 * reads the numbering part when the main part has one. Runs once; the section's children are
	 * read when first asked for.
	 */
	public final void loadParts() {
		this.ensureParts();
		if (this.mainDocument == null) {
			TextBuffer3 partName = ((DocumentParts)this.contentTypes).getPartName2();
			this.mainDocument = this.loadPart(partName);
			TextBuffer3 relsPath = ChartPartConverter.relsPath(partName);
			XmlDeclaration rels = this.loadPart(relsPath);
			// parseRelationships gives an empty holder when the part has no relationships file.
			this.numberingPart = (RelationshipWriter)this.parseRelationships(rels);
			if (rels != null) {
				rels.release();
			}
			if (relsPath != null) {
				relsPath.release();
			}
			if (this.mainDocument != null && this.mainDocument.standaloneAttr != null) {
				XmlNode body = this.mainDocument.standaloneAttr.findChild("w:body", 0);
				if (body != null) {
					this.mainPart = new SectionContext();
					this.mainPart.sectionStyle = this;
					this.mainPart.layout = body;
				}
			}
			TextBuffer3 target = this.numberingPart.getTargetByType(new TextBuffer3("http://schemas.openxmlformats.org/officeDocument/2006/relationships/numbering"));
			if (!CurrencySymbols.isLengthZero(target)) {
				XmlDeclaration part = this.readPartFromZip(new TextBuffer3("/word"), target);
				if (part != null) {
					this.numberingDefinitions = new ContentRegistry();
					if (part.standaloneAttr != null) {
						this.readNumbering(part.standaloneAttr);
					}
					this.numberingDefinitions.pageHeader = part;
				}
			}
		}
	}

	/**
	 * The base parts, then the main document part and its relationships as they are held, then
	 * every other archive entry unchanged. If any step fails, the table built so far is released
	 * and null is returned.
	 */
	@Override
	public final ObjectList buildSaveTable() {
		ObjectList table = CurrencySymbols.newEmptyList();
		this.addNewLists();
		boolean ok = this.writeContentTypes(table);
		ok = ok && this.writeRootRels(table);
		ok = ok && this.writeAppProps(table);
		ok = ok && this.writeCoreProps(table);
		ok = ok && this.writeStylesPart(table);
		ok = ok && this.writeParts(table);
		ok = ok && this.writeMainPart(table);
		ok = ok && this.writeNotes(table, this.footnotesDocument, ((DocumentParts)this.contentTypes).footnotesPart);
		ok = ok && this.writeNotes(table, this.endnotesDocument, ((DocumentParts)this.contentTypes).endnotesPart);
		ok = ok && this.writeNotes(table, this.commentsPart, ((DocumentParts)this.contentTypes).commentsPart);
		ok = ok && (this.numberingDefinitions == null
				|| this.writeNotes(table, this.numberingDefinitions.pageHeader, ((DocumentParts)this.contentTypes).numberingPart));
		this.dropRemovedEntries();
		ok = ok && this.saveParts(table);
		if (!ok) {
			CurrencySymbols.releaseAll(table);
			if (table != null) {
				table.release();
				table = null;
			}
		}
		return table;
	}

	/**
	 * Takes the entries named in relations out of the package, so that saving does not copy them.
	 */
	private void dropRemovedEntries() {
		int count = CurrencySymbols.sizeOrZero(this.relations);
		for (int i = 0; i < count && this.zipPackage != null; i++) {
			TextBuffer3 name = (TextBuffer3) CurrencySymbols.itemAtRaw(this.relations, i);
			ImageRelation entry = ZipPackage.searchEntries(name, this.zipPackage.entries);
			if (entry != null) {
				CurrencySymbols.removeItem(this.zipPackage.entries, entry, true);
			}
		}
		CurrencySymbols.releaseAll(this.relations);
	}

	/**
	 * Removes the footnote (or with endnote true the endnote) whose w:id is id from the notes part,
	 * when the part holds it.
	 */
	public final void removeNote(boolean endnote, TextBuffer3 id) {
		SdtParagraph note = findNote(endnote, id);
		if (note != null) {
			XmlDeclaration part = endnote ? this.endnotesDocument : this.footnotesDocument;
			part.standaloneAttr.removeChild(note.element);
			note.release();
		}
	}

	/**
	 * Puts the list definitions made since reading into the numbering part, which is made (with
	 * its content type and its relationship from the main part) when the package has none: each
	 * new w:abstractNum before the part's first w:num, each new w:num at the end.
	 */
	private void addNewLists() {
		ContentRegistry registry = this.numberingDefinitions;
		if (registry == null || CurrencySymbols.sizeOrZero(registry.entries) == 0) {
			return;
		}
		if (registry.pageHeader == null) {
			((DocumentParts)this.contentTypes).addNumbering();
			XmlDeclaration part = new XmlDeclaration();
			ChartPartConverter.writeXmlDeclaration(part.encodingAttr);
			((ShapeProps)part.standaloneAttr).setHandle(new TextBuffer3("w:numbering"));
			part.standaloneAttr.setAttribute("xmlns:w", new TextBuffer3("http://schemas.openxmlformats.org/wordprocessingml/2006/main"));
			TextBuffer3 relationship = this.numberingPart.addRelationship(new TextBuffer3(
					"http://schemas.openxmlformats.org/officeDocument/2006/relationships/numbering"), new TextBuffer3("numbering.xml"), 1);
			if (relationship != null) {
				relationship.release();
			}
			registry.pageHeader = part;
		}
		XmlNode root = registry.pageHeader.standaloneAttr;
		for (int i = 0; i < CurrencySymbols.sizeOrZero(registry.items); i++) {
			XmlNode list = ((NumberingStyle)CurrencySymbols.itemAtRaw(registry.items, i)).numPr;
			if (CurrencySymbols.indexOfObject(root.children, list) < 0) {
				XmlNode firstNum = root.findChild("w:num", 0);
				root.insertChild(list, firstNum == null ? CurrencySymbols.sizeOrZero(root.children)
						: CurrencySymbols.indexOfObject(root.children, firstNum), false);
			}
		}
		for (int i = 0; i < CurrencySymbols.sizeOrZero(registry.entries); i++) {
			XmlNode num = ((ListLevelOverride)CurrencySymbols.itemAtRaw(registry.entries, i)).getLevelOverride();
			if (CurrencySymbols.indexOfObject(root.children, num) < 0) {
				root.insertChild(num, CurrencySymbols.sizeOrZero(root.children), false);
			}
		}
	}

	/** Writes a notes (or numbering) part that was read or made, as it now stands, under its part name. */
	private boolean writeNotes(ObjectList table, XmlDeclaration part, ContentOverride entry) {
		boolean ok = true;
		if (part != null && entry != null) {
			TextBuffer3 partPath = ChartPartConverter.normalizePartPath(entry.partName);
			ok = this.writePart(partPath, part, table);
			if (partPath != null) {
				partPath.release();
			}
		}
		return ok;
	}

	/**
	 * Adds a footnote, or with endnote true an endnote, holding text as one paragraph to the notes
	 * part, which is made (with its content type and its relationship from the main part) when
	 * the package has none. Returns the note's w:id; the caller releases it.
	 */
	public final TextBuffer3 addNote(boolean endnote, TextBuffer3 text) {
		String name = endnote ? "endnote" : "footnote";
		SdtParagraph found = findNote(endnote, null);
		if (found != null) {
			found.release();
		}
		XmlDeclaration part = endnote ? this.endnotesDocument : this.footnotesDocument;
		if (part == null) {
			if (endnote) {
				((DocumentParts)this.contentTypes).addEndnotes();
			} else {
				((DocumentParts)this.contentTypes).addFootnotes();
			}
			part = new XmlDeclaration();
			ChartPartConverter.writeXmlDeclaration(part.encodingAttr);
			((ShapeProps)part.standaloneAttr).setHandle(new TextBuffer3("w:" + name + "s"));
			part.standaloneAttr.setAttribute("xmlns:w", new TextBuffer3("http://schemas.openxmlformats.org/wordprocessingml/2006/main"));
			TextBuffer3 relationship = this.numberingPart.addRelationship(new TextBuffer3(
					"http://schemas.openxmlformats.org/officeDocument/2006/relationships/" + name + "s"), new TextBuffer3(name + "s.xml"), 1);
			if (relationship != null) {
				relationship.release();
			}
			if (endnote) {
				this.endnotesDocument = part;
			} else {
				this.footnotesDocument = part;
			}
		}
		int next = 1;
		int count = CurrencySymbols.sizeOrZero((NodeArray)part.standaloneAttr.children);
		for (int i = 0; i < count; i++) {
			XmlNode node = (XmlNode)CurrencySymbols.itemAtRaw(part.standaloneAttr.children, i);
			if (node.equalsString("w:" + name)) {
				next = Math.max(next, ChartPartConverter.getIntAttribute(node, "w:id", 0) + 1);
			}
		}
		TextBuffer3 id = new TextBuffer3(Integer.toString(next));
		XmlNode note = part.standaloneAttr.createChild("w:" + name, false);
		note.setAttribute("w:id", id);
		XmlNode value = note.createChild("w:p", false).createChild("w:r", false).createChild("w:t", false);
		value.setAttribute("xml:space", new TextBuffer3("preserve"));
		value.setNamespace(text);
		return id;
	}

	/**
	 * Adds an empty w:comment element with the next free id to the comments part, which is made
	 * (with its content type and its relationship from the main part) when the package has none.
	 * The part keeps the element; writeComments fills it in.
	 */
	public final XmlNode addComment() {
		if (this.commentsPart == null) {
			((DocumentParts)this.contentTypes).addComments();
			this.commentsPart = new XmlDeclaration();
			ChartPartConverter.writeXmlDeclaration(this.commentsPart.encodingAttr);
			((ShapeProps)this.commentsPart.standaloneAttr).setHandle(new TextBuffer3("w:comments"));
			this.commentsPart.standaloneAttr.setAttribute("xmlns:w", new TextBuffer3("http://schemas.openxmlformats.org/wordprocessingml/2006/main"));
			TextBuffer3 relationship = this.numberingPart.addRelationship(new TextBuffer3(
					"http://schemas.openxmlformats.org/officeDocument/2006/relationships/comments"), new TextBuffer3("comments.xml"), 1);
			if (relationship != null) {
				relationship.release();
			}
		}
		XmlNode comment = this.commentsPart.standaloneAttr.createChild("w:comment", false);
		comment.setAttribute("w:id", new TextBuffer3(Integer.toString(this.nextId++)));
		return comment;
	}

	/**
	 * Fills in, before a save, the elements of the comments added since the document was read:
	 * the author and a paragraph for each line of the comment's text.
	 */
	public final void writeComments(Slide slide) {
		ObjectList comments = slide.document.getComments();
		for (int i = 0; i < CurrencySymbols.sizeOrZero((NodeArray)comments); i++) {
			FormulaCell comment = (FormulaCell)CurrencySymbols.itemAtRaw(comments, i);
			if (comment.note == null || CurrencySymbols.sizeOrZero((NodeArray)comment.note.children) > 0) {
				continue;
			}
			TextBuffer3 author = slide.getTextStyleAt(comment.sheetIndex);
			comment.note.setAttribute("w:author", author != null ? author : new TextBuffer3(""));
			TextBuffer3 text = comment.textRecord == null ? null : comment.textRecord.collectText(false);
			String[] lines = (text == null ? "" : text.toString()).split("[\\r\\n]", -1);
			for (int line = 0; line < lines.length; line++) {
				if (line == lines.length - 1 && line > 0 && lines[line].isEmpty()) {
					break;
				}
				XmlNode paragraph = comment.note.createChild("w:p", false);
				if (!lines[line].isEmpty()) {
					XmlNode value = paragraph.createChild("w:r", false).createChild("w:t", false);
					value.setAttribute("xml:space", new TextBuffer3("preserve"));
					value.setNamespace(new TextBuffer3(lines[line]));
				}
			}
			if (text != null) {
				text.release();
			}
		}
	}

	private boolean writeMainPart(ObjectList table) {
		boolean ok = true;
		if (this.mainDocument != null) {
			TextBuffer3 partPath = ChartPartConverter.normalizePartPath(((DocumentParts)this.contentTypes).getPartName2());
			ok = this.writePart(partPath, this.mainDocument, table);
			if (ok && this.numberingPart != null) {
				TextBuffer3 relsPath = ChartPartConverter.relsPath(partPath);
				ok = this.writePart(relsPath, this.numberingPart.part, table);
				if (relsPath != null) {
					relsPath.release();
				}
			}
			if (partPath != null) {
				partPath.release();
			}
		}
		return ok;
	}

	/**
	 * The document settings part (w:settings), read on first use and kept by the document; the
	 * caller does not release it. Null when the package has no settings part.
	 */
	public final XmlDeclaration getSettingsPart() {
		if (this.settingsPart == null && this.contentTypes != null) {
			ContentOverride entry = ((DocumentParts)this.contentTypes).settingsPart;
			if (entry != null && !CurrencySymbols.isLengthZero(entry.partName)) {
				this.settingsPart = this.loadPart(entry.partName);
			}
		}
		return this.settingsPart;
	}

	/**
	 * Turns track changes on or off in the settings part: w:trackRevisions is added, after the
	 * settings that come before it in CT_Settings, or removed. A package without a settings part
	 * is left as it is.
	 */
	public final void setTrackRevisions(boolean tracking) {
		XmlDeclaration settings = getSettingsPart();
		if (settings == null) {
			return;
		}
		XmlNode root = settings.standaloneAttr;
		if (!tracking) {
			root.removeChild("w:trackRevisions");
		} else if (root.findChild("w:trackRevisions", 0) == null) {
			String[] before = {"w:writeProtection", "w:view", "w:zoom", "w:removePersonalInformation",
					"w:removeDateAndTime", "w:doNotDisplayPageBoundaries", "w:displayBackgroundShape",
					"w:printPostScriptOverText", "w:printFractionalCharacterWidth", "w:printFormsData",
					"w:embedTrueTypeFonts", "w:embedSystemFonts", "w:saveSubsetFonts", "w:saveFormsData",
					"w:mirrorMargins", "w:alignBordersAndEdges", "w:bordersDoNotSurroundHeader",
					"w:bordersDoNotSurroundFooter", "w:gutterAtTop", "w:hideSpellingErrors",
					"w:hideGrammaticalErrors", "w:activeWritingStyle", "w:proofState", "w:formsDesign",
					"w:attachedTemplate", "w:linkStyles", "w:stylePaneFormatFilter", "w:stylePaneSortMethod",
					"w:documentType", "w:mailMerge", "w:revisionView"};
			int index = 0;
			int count = CurrencySymbols.sizeOrZero(root.children);
			for (int i = 0; i < count; i++) {
				XmlNode child = (XmlNode) CurrencySymbols.itemAtRaw(root.children, i);
				for (String name : before) {
					if (child.equalsString(name)) {
						index = i + 1;
					}
				}
			}
			root.createChild("w:trackRevisions", false, index);
		}
	}

	/**
	 * The number for the next media/imageN entry written into the package; the first is 1. The
	 * numbers of an opened file's own word/media/imageN entries are passed over.
	 */
	public final int nextImageIndex() {
		do {
			this.imageCount++;
		} while (holdsEntry("word/media/image" + this.imageCount + "."));
		return this.imageCount;
	}

	/**
	 * The section of the document body.
	 */
	public final SectionContext getMainSection() {
		return this.mainPart;
	}

	/**
	 * The footnote (or with endnote true the endnote) whose w:id is id, as a block container over
	 * its w:footnote or w:endnote element belonging to the body section; the caller releases it.
	 * The notes part is read on first use and kept by the document. Null when the package has no
	 * such part or note.
	 */
	public final SdtParagraph findNote(boolean endnote, TextBuffer3 id) {
		SdtParagraph note = null;
		XmlDeclaration part = endnote ? this.endnotesDocument : this.footnotesDocument;
		if (part == null) {
			ContentOverride entry = (this.contentTypes == null) ? null
					: endnote ? ((DocumentParts)this.contentTypes).endnotesPart : ((DocumentParts)this.contentTypes).footnotesPart;
			part = (entry == null || CurrencySymbols.isLengthZero(entry.partName)) ? null : this.loadPart(entry.partName);
			if (endnote) {
				this.endnotesDocument = part;
			} else {
				this.footnotesDocument = part;
			}
		}
		if (part != null && part.standaloneAttr != null) {
			String name = endnote ? "w:endnote" : "w:footnote";
			ObjectList children = part.standaloneAttr.children;
			int count = CurrencySymbols.sizeOrZero((NodeArray)children);
			for (int i = 0; i < count && note == null; i++) {
				XmlNode node = (XmlNode)CurrencySymbols.itemAtRaw(children, i);
				if (node.equalsString(name)) {
					TextBuffer3 noteId = node.getAttribute("w:id");
					if (CurrencySymbols.isSameText(noteId, id)) {
						note = new SdtParagraph(this.mainPart);
						note.value = (TextBuffer3)noteId.retain();
						note.element = node;
						note.layout = node;
					}
					if (noteId != null) {
						noteId.release();
					}
				}
			}
		}
		return note;
	}

	/**
	 * Installs the main document part of a package built in memory rather than read; the
	 * document keeps its own reference and writes the part out on save.
	 */
	public final void setMainDocument(XmlDeclaration part) {
		if (this.mainDocument != null) {
			this.mainDocument.release();
		}
		this.mainDocument = (part == null) ? null : (XmlDeclaration) part.retain();
	}

	/**
	 * The theme part of the document, retained; the caller releases it. Null when the package
	 * holds no theme.
	 */
	public final XmlDeclaration getRootPart() {
		return super.getPart(0);
	}

	/**
	 * The relationships of the part at path, read from the part's _rels file. The result is
	 * never null and is owned by the caller.
	 */
	public final RelationshipWriter getRelatedPart(TextBuffer3 path) {
		TextBuffer3 relsPath = ChartPartConverter.relsPath(path);
		XmlDeclaration rels = this.loadPart(relsPath);
		RelationshipWriter result = (RelationshipWriter)this.parseRelationships(rels);
		if (rels != null) {
			rels.release();
		}
		if (relsPath != null) {
			relsPath.release();
		}
		return result;
	}

	/**
	 * A block container over the root element of a header, footer or note part, belonging to
	 * the body section. Its children are read when first asked for.
	 */
	public final NoteStyles parseContentTypes(XmlDeclaration part) {
		NoteStyles blocks = new NoteStyles(this.mainPart);
		blocks.layout = part.standaloneAttr;
		return blocks;
	}

	/**
	 * The styles of the document, read from the styles part on first use: w:docDefaults gives the
	 * document defaults and each w:style one style. A package without a styles part gets an
	 * empty style sheet.
	 */
	public final Styles getStyles() {
		if (this.stylesPart == null) {
			Styles styles = new Styles(this);
			this.stylesPart = styles;
			if (this.contentTypes != null && this.contentTypes.primaryOverride != null) {
				XmlDeclaration part = this.getStylesPart();
				if (part != null && part.standaloneAttr != null) {
					ObjectList children = part.standaloneAttr.children;
					int count = CurrencySymbols.sizeOrZero((NodeArray)children);
					for (int i = 0; i < count; i++) {
						XmlNode node = (XmlNode)CurrencySymbols.itemAtRaw(children, i);
						if (node.equalsString("w:docDefaults")) {
							if (styles.docDefaults == null) {
								styles.docDefaults = new StyleDefaults(node);
							}
						} else if (node.equalsString("w:style")) {
							styles.readStyle(node);
						}
					}
				}
			}
		}
		return (Styles)this.stylesPart;
	}

	/**
	 * The numbering definitions; a document without a numbering part gets an empty registry on
	 * first use.
	 */
	public final ContentRegistry getRegistry() {
		if (this.numberingDefinitions == null) {
			this.numberingDefinitions = new ContentRegistry();
		}
		return this.numberingDefinitions;
	}

	/**
	 * Each w:abstractNum becomes a NumberingStyle, each w:num a ListLevelOverride named by its
	 * w:numId and pointing at its w:abstractNumId, and each w:numPicBullet a triple of bullet id,
	 * image relationship id and image title.
	 */
	private void readNumbering(XmlNode root) {
		ObjectList children = root.children;
		int count = CurrencySymbols.sizeOrZero((NodeArray)children);
		for (int i = 0; i < count; i++) {
			XmlNode node = (XmlNode)CurrencySymbols.itemAtRaw(children, i);
			if (node.equalsString("w:abstractNum")) {
				// setNumPr reads the id and the style links from the element.
				NumberingStyle style = new NumberingStyle();
				style.setNumPr(node);
				this.numberingDefinitions.addItem(style);
			} else if (node.equalsString("w:num")) {
				ListLevelOverride entry = new ListLevelOverride(this.numberingDefinitions);
				TextBuffer3 numId = node.getAttribute("w:numId");
				entry.setName(numId);
				if (numId != null) {
					numId.release();
				}
				XmlNode abstractNumId = node.findChild("w:abstractNumId", 0);
				if (abstractNumId != null) {
					TextBuffer3 value = abstractNumId.getAttribute("w:val");
					entry.setNumId(value);
					if (value != null) {
						value.release();
					}
				}
				entry.setLevelOverride(node);
				this.numberingDefinitions.addEntry(entry);
			} else if (node.equalsString("w:numPicBullet")) {
				TextBuffer3 relId = null;
				TextBuffer3 title = null;
				XmlNode pict = node.findChild("w:pict", 0);
				XmlNode shape = (pict == null) ? null : pict.findChild("v:shape", 0);
				XmlNode image = (shape == null) ? null : shape.findChild("v:imagedata", 0);
				if (image != null) {
					relId = image.getAttribute("r:id");
					title = image.getAttribute("o:title");
				}
				// The triple takes over the three references.
				this.numberingDefinitions.addTriple(new ResourceTriple(node.getAttribute("w:numPicBulletId"), relId, title));
			}
		}
	}

	/**
	 * Sets the width, in inches, of the drawing at offset in the paragraph: wp:extent and the
	 * shape's a:ext in EMUs for DrawingML, the width of the VML style in points otherwise.
	 * Nothing changes when the character there is no drawing.
	 */
	public static void setWidth(Paragraph paragraph, int offset, double width) {
		setSize(paragraph, offset, width, "cx", "width");
	}

	/**
	 * Sets the height, in inches, of the drawing at offset in the paragraph, as setWidth does
	 * for the width.
	 */
	public static void setHeight(Paragraph paragraph, int offset, double height) {
		setSize(paragraph, offset, height, "cy", "height");
	}

	/**
	 * Places the floating drawing at offset in the paragraph offsetX inches from relativeTo:
	 * wp:positionH of the anchor for DrawingML, margin-left and
	 * mso-position-horizontal-relative of the VML style otherwise. An inline drawing has no
	 * position and stays as it is; an invalid relativeTo keeps the current one.
	 */
	public static void setHorizontalOffset(Paragraph paragraph, int offset, double offsetX, HorizontalRelativeTo relativeTo) {
		for (ShapeAdapter drawing : drawingsAt(paragraph, offset)) {
			setPosition(drawing, toEmu(offsetX), toPoints(offsetX), "wp:positionH", "wp14:pctPosHOffset",
					relativeFrom(relativeTo, false), "margin-left", "mso-position-horizontal-relative", relativeFrom(relativeTo, true));
		}
	}

	/**
	 * Places the floating drawing at offset in the paragraph offsetY inches from relativeTo, as
	 * setHorizontalOffset does across: wp:positionV for DrawingML, margin-top and
	 * mso-position-vertical-relative for VML.
	 */
	public static void setVerticalOffset(Paragraph paragraph, int offset, double offsetY, VerticalRelativeTo relativeTo) {
		for (ShapeAdapter drawing : drawingsAt(paragraph, offset)) {
			setPosition(drawing, toEmu(offsetY), toPoints(offsetY), "wp:positionV", "wp14:pctPosVOffset",
					relativeFrom(relativeTo, false), "margin-top", "mso-position-vertical-relative", relativeFrom(relativeTo, true));
		}
	}

	/**
	 * Places the floating drawing at offset in the paragraph at percent (a fraction) of the width
	 * of relativeTo, absolute being that offset in inches: wp14:pctPosHOffset (thousandths of a
	 * percent) beside wp:posOffset for DrawingML, mso-left-percent (tenths of a percent) beside
	 * margin-left for VML.
	 */
	public static void setHorizontalPercent(Paragraph paragraph, int offset, double percent, HorizontalRelativeTo relativeTo, double absolute) {
		for (ShapeAdapter drawing : drawingsAt(paragraph, offset)) {
			setPosition(drawing, toEmu(absolute), toPoints(absolute), "wp:positionH", "wp14:pctPosHOffset",
					relativeFrom(relativeTo, false), "margin-left", "mso-position-horizontal-relative", relativeFrom(relativeTo, true));
			setPercent(drawing, false, "wp:positionH", "wp14:pctPosHOffset", null, "mso-left-percent", null, null, percent);
		}
	}

	/**
	 * Places the floating drawing at offset in the paragraph at percent of the height of
	 * relativeTo, as setHorizontalPercent does across: wp14:pctPosVOffset and mso-top-percent.
	 */
	public static void setVerticalPercent(Paragraph paragraph, int offset, double percent, VerticalRelativeTo relativeTo, double absolute) {
		for (ShapeAdapter drawing : drawingsAt(paragraph, offset)) {
			setPosition(drawing, toEmu(absolute), toPoints(absolute), "wp:positionV", "wp14:pctPosVOffset",
					relativeFrom(relativeTo, false), "margin-top", "mso-position-vertical-relative", relativeFrom(relativeTo, true));
			setPercent(drawing, false, "wp:positionV", "wp14:pctPosVOffset", null, "mso-top-percent", null, null, percent);
		}
	}

	/**
	 * Makes the drawing at offset in the paragraph percent (a fraction) of the width of
	 * relativeTo wide, width being that in inches: the extent as setWidth writes it, with
	 * wp14:pctWidth of wp14:sizeRelH for DrawingML and mso-width-percent with mso-width-relative
	 * for VML.
	 */
	public final void setWidthPercent(Paragraph paragraph, int offset, double percent, HorizontalRelativeTo relativeTo, double width) {
		setSize(paragraph, offset, width, "cx", "width");
		for (ShapeAdapter drawing : drawingsAt(paragraph, offset)) {
			setPercent(drawing, true, "wp14:sizeRelH", "wp14:pctWidth", relativeFrom(relativeTo, false),
					"mso-width-percent", "mso-width-relative", relativeFrom(relativeTo, true), percent);
		}
	}

	/**
	 * Makes the drawing at offset in the paragraph percent of the height of relativeTo high, as
	 * setWidthPercent does across: wp14:sizeRelV and wp14:pctHeight, mso-height-percent and
	 * mso-height-relative.
	 */
	public final void setHeightPercent(Paragraph paragraph, int offset, double percent, VerticalRelativeTo relativeTo, double height) {
		setSize(paragraph, offset, height, "cy", "height");
		for (ShapeAdapter drawing : drawingsAt(paragraph, offset)) {
			setPercent(drawing, true, "wp14:sizeRelV", "wp14:pctHeight", relativeFrom(relativeTo, false),
					"mso-height-percent", "mso-height-relative", relativeFrom(relativeTo, true), percent);
		}
	}

	/**
	 * DrawingML: the child percentName of the anchor's element parentName (of the inline too when
	 * sized) gets percent in thousandths of a percent, and parentName relativeFrom when given.
	 * VML: the style gets styleName in tenths of a percent and, when given, the relative frame.
	 */
	private static void setPercent(ShapeAdapter drawing, boolean sized, String parentName, String percentName, String relativeFrom,
			String styleName, String relativeName, String vmlRelative, double percent) {
		if (drawing.element.equalsString("w:drawing")) {
			XmlNode frame = drawing.getAnchorElement();
			if (frame == null && sized) {
				frame = drawing.getInlineElement();
			}
			if (frame != null) {
				XmlNode parent = frame.getOrAddChild(parentName, false);
				if (relativeFrom != null) {
					parent.setAttribute("relativeFrom", new TextBuffer3(relativeFrom));
				}
				XmlNode value = parent.getOrAddChild(percentName, false);
				char[] chars = Long.toString(Math.round(percent * 100000.0)).toCharArray();
				value.setText(chars, 0, chars.length);
			}
		} else {
			XmlNode vml = EscherUtil.findVmlElement(drawing);
			if (vml != null) {
				setStyleValue(vml, styleName, Long.toString(Math.round(percent * 1000.0)));
				if (vmlRelative != null) {
					setStyleValue(vml, relativeName, vmlRelative);
				}
			}
		}
	}

	/**
	 * Aligns the floating drawing at offset in the paragraph to relativeTo: wp:align of
	 * wp:positionH for DrawingML, mso-position-horizontal of the VML style otherwise. Only the
	 * named alignments (left, right, center, inside, outside) are written; an absolute or
	 * percentage position is set through the offsets.
	 */
	public final void setHorizontalAlignment(Paragraph paragraph, int offset, HorizontalAlignment align, HorizontalRelativeTo relativeTo) {
		String value = null;
		switch (align) {
		case _dha_left:
			value = "left";
			break;
		case _dha_right:
			value = "right";
			break;
		case _dha_center:
			value = "center";
			break;
		case _dha_inside:
			value = "inside";
			break;
		case _dha_outside:
			value = "outside";
			break;
		default:
			break;
		}
		for (ShapeAdapter drawing : drawingsAt(paragraph, offset)) {
			if (value != null) {
				setAlignment(drawing, value, "wp:positionH", "wp14:pctPosHOffset", relativeFrom(relativeTo, false),
						"mso-position-horizontal", "mso-position-horizontal-relative", relativeFrom(relativeTo, true));
			}
		}
	}

	/**
	 * Aligns the floating drawing at offset in the paragraph to relativeTo, as
	 * setHorizontalAlignment does across: top, bottom, center, inside or outside in wp:positionV
	 * or mso-position-vertical.
	 */
	public final void setVerticalAlignment(Paragraph paragraph, int offset, VerticalAlignment2 align, VerticalRelativeTo relativeTo) {
		String value = null;
		switch (align) {
		case _dva_top:
			value = "top";
			break;
		case _dva_bottom:
			value = "bottom";
			break;
		case _dva_center:
			value = "center";
			break;
		case _dva_inside:
			value = "inside";
			break;
		case _dva_outside:
			value = "outside";
			break;
		default:
			break;
		}
		for (ShapeAdapter drawing : drawingsAt(paragraph, offset)) {
			if (value != null) {
				setAlignment(drawing, value, "wp:positionV", "wp14:pctPosVOffset", relativeFrom(relativeTo, false),
						"mso-position-vertical", "mso-position-vertical-relative", relativeFrom(relativeTo, true));
			}
		}
	}

	/**
	 * Keeps link (a holder whose value is a paragraph) so that it follows its paragraph when that
	 * paragraph is merged into another; the document takes its own reference.
	 */
	public final void register(ObjectHolder4 link) {
		if (this.paragraphLinks == null) {
			this.paragraphLinks = CurrencySymbols.newEmptyList();
		}
		CurrencySymbols.addItem(this.paragraphLinks, link, true);
	}

	/**
	 * The paragraph merged went into target: every registered link to it now names target.
	 */
	public final void paragraphMerged(Paragraph merged, Paragraph target) {
		int count = CurrencySymbols.sizeOrZero(this.paragraphLinks);
		for (int i = 0; i < count; i++) {
			ObjectHolder4 link = (ObjectHolder4) CurrencySymbols.itemAtRaw(this.paragraphLinks, i);
			if (link.value == merged) {
				link.assign(target);
			}
		}
	}

	/**
	 * Gives the runs from startIndex of startParagraph to endIndex of endParagraph the character
	 * style, as Paragraph.applyToRange does; the paragraphs between the two are styled whole. With
	 * both ends in one paragraph (or no end paragraph) the range is length long. Nothing happens
	 * without a start paragraph.
	 */
	public static void applyRulerRange(Paragraph startParagraph, int startIndex, Paragraph endParagraph, int endIndex,
			int length, CharacterStyle style, boolean flag) {
		if (startParagraph != null) {
			if (endParagraph == null || endParagraph == startParagraph) {
				startParagraph.applyToRange(startIndex, startIndex + length, style, flag);
			} else {
				startParagraph.applyToRange(startIndex, startParagraph.getLength(), style, flag);
				Paragraph paragraph = startParagraph.getNextParagraph();
				while (paragraph != null && paragraph != endParagraph) {
					paragraph.applyToRange(0, paragraph.getLength(), style, flag);
					paragraph = paragraph.getNextParagraph();
				}
				endParagraph.applyToRange(0, endIndex, style, flag);
			}
		}
	}

	/**
	 * Sets the direction of the runs from start to end of the paragraph (w:rtl) after visible, the
	 * run nodes' flag that holds it: true right to left. The bounds are found as
	 * Paragraph.applyToRange finds them.
	 */
	public static void setRangeVisible(Paragraph paragraph, int start, int end, boolean visible) {
		Run first = paragraph.findRunForOffset(start);
		Run last = paragraph.findRunForOffset(end);
		int from = first != null ? paragraph.indexOfRun(first) : 0;
		int to = last != null ? paragraph.indexOfRun(last) : paragraph.getLength();
		for (int i = from; i < to; i++) {
			Run run = paragraph.getRunAt(i);
			if (run != null) {
				run.getRunProperties().setRtl(visible);
			}
		}
	}

	/**
	 * Sets the direction of the paragraph (w:bidi) after visible, the paragraph node's flag that
	 * holds it: TRUE right to left.
	 */
	public static void setParagraphVisible(Paragraph paragraph, TriState visible) {
		paragraph.getParagraphProperties().setBidi(visible);
	}

	/**
	 * Sets the direction of every paragraph of the table, nested tables included, as
	 * setParagraphVisible does.
	 */
	public static void setTableVisible(WordTable table, TriState visible) {
		int rowCount = table.getRowCount();
		for (int r = 0; r < rowCount; r++) {
			Table2 row = table.getRow(r);
			int cellCount = row.getRowCount();
			for (int c = 0; c < cellCount; c++) {
				TableCell2 cell = row.getRow(c);
				cell.loadChildren();
				int count = cell.childCount();
				for (int i = 0; i < count; i++) {
					ElementNode2 child = cell.getChild(i);
					if (child instanceof Paragraph) {
						setParagraphVisible((Paragraph) child, visible);
					} else if (child instanceof WordTable) {
						setTableVisible((WordTable) child, visible);
					}
				}
			}
		}
	}

	/**
	 * Accepts the deletion of part, a content of run inside a w:del: the part leaves the run, a
	 * run left without content leaves its owner, and a revision emptied so leaves its own.
	 */
	public final void splitRun(Run run, Run2 part) {
		run.buildContent();
		int index = CurrencySymbols.indexOfItem(run.content, part);
		if (index != -1) {
			run.layout.removeChild(part.layout);
			CurrencySymbols.takeItem(run.content, index, true);
			if (CurrencySymbols.isEmpty(run.content)) {
				if (run.inner instanceof RevisionGroup) {
					((RevisionGroup) run.inner).removeChild3(run);
				} else if (run.inner instanceof Paragraph) {
					((Paragraph) run.inner).removeChild2(run);
				}
			}
		}
	}

	/**
	 * Rejects the deletion of part, a content of run inside a w:del: the part leaves the deletion
	 * as splitRun takes it, and its text, length characters, comes back as plain text at start of
	 * owner (a paragraph, or a link's RunGroup), in a run of its own with the run properties of run.
	 */
	public final void insertRangeAt(ShapeBase owner, Run run, Run2 part, int start, int length) {
		MutableText text = (MutableText) part.toNode();
		CurrencySymbols.trimToLength(text, length);
		XmlNode properties = run.getRunProperties().properties;
		XmlNode rPr = properties == null ? null : (XmlNode) properties.getParent();
		splitRun(run, part);
		int index;
		if (owner instanceof RunGroup) {
			index = ((RunGroup) owner).indexAt(start);
		} else {
			Paragraph paragraph = (Paragraph) owner;
			DelegatingNode next = paragraph.findChildForOffset(start);
			index = next == null ? paragraph.getChildCount() : paragraph.indexOf(next);
		}
		TextBuffer3 prefix = owner.getText();
		Run restored = new Run(owner);
		restored.layout = new XmlNode(new TextBuffer3(CurrencySymbols.isLengthZero(prefix) ? "r" : prefix + ":r"), false, false);
		owner.insertAt(restored, index);
		if (rPr != null) {
			restored.layout.addChild(rPr, true);
		}
		restored.appendText(text);
		text.release();
	}

	/**
	 * Brings back group, the Word element (a hyperlink or another group of runs) whose runs hold
	 * the text, length characters from its run first on, of a run that came back into the tree at
	 * offset of paragraph: the group goes in so that first starts at offset, the run there split
	 * first, and paragraph takes its own reference. A group that paragraph still holds stays.
	 */
	public final void layoutRun(Paragraph paragraph, RunGroup group, Run first, int offset, int length) {
		if (paragraph.indexOf(group) == -1) {
			int start = offset - Math.max(0, group.indexOfRun(first));
			DelegatingNode next = paragraph.findChildForOffset(start);
			group.retain();
			paragraph.insertAt(group, next == null ? paragraph.getChildCount() : paragraph.indexOf(next));
		}
	}

	/**
	 * Moves the anchor of a floating drawing: the runs that hold the length characters at
	 * fromOffset of paragraph from leave it and go in at toOffset of paragraph to, an offset taken
	 * before the move.
	 */
	public static void moveAnchor(ShapeBase from, int fromOffset, ShapeBase to, int toOffset, int length) {
		Paragraph source = (Paragraph) from;
		Paragraph target = (Paragraph) to;
		int end = fromOffset + length;
		source.findRunForOffset(fromOffset);
		source.findRunForOffset(end);
		ObjectList moved = CurrencySymbols.newEmptyList();
		int offset = 0;
		for (int i = 0; i < source.getChildCount() && offset < end; i++) {
			DelegatingNode child = source.getChild(i);
			int size = child.getSize();
			if (offset >= fromOffset && size > 0 && offset + size <= end) {
				CurrencySymbols.takeItem(source.children, i--, false);
				CurrencySymbols.removeObject(source.layout.children, child.layout, false);
				CurrencySymbols.addItem(moved, child, false);
			}
			offset += size;
		}
		if (source == target && toOffset >= end) {
			toOffset -= length;
		}
		DelegatingNode next = target.findChildForOffset(toOffset);
		int index = next == null ? target.getChildCount() : target.indexOf(next);
		int count = CurrencySymbols.sizeOrZero(moved);
		for (int i = 0; i < count; i++) {
			target.insertAt((DelegatingNode) CurrencySymbols.itemAtRaw(moved, i), index + i);
		}
		moved.release();
	}

	/** The children of a DrawingML anchor that an inline drawing keeps, in their order. */
	private static final String[] INLINE_ELEMENTS = {
		"wp:extent", "wp:effectExtent", "wp:docPr", "wp:cNvGraphicFramePr", "a:graphic"
	};

	/** The entries of a VML style that place a floating shape. */
	private static final String[] FLOATING_STYLES = {
		"position", "margin-left", "margin-top", "z-index", "mso-position-horizontal",
		"mso-position-horizontal-relative", "mso-position-vertical", "mso-position-vertical-relative",
		"mso-left-percent", "mso-top-percent", "mso-wrap-style", "mso-wrap-distance-left",
		"mso-wrap-distance-top", "mso-wrap-distance-right", "mso-wrap-distance-bottom"
	};

	/**
	 * Makes the floating drawing at offset in the paragraph an inline one: for DrawingML a
	 * wp:inline takes the place of the wp:anchor, with its extent, effect extent, properties and
	 * graphic, and the position and wrapping go; for VML the entries that place the shape leave
	 * its style (a shape that Word wrote in both forms is made inline in both). Nothing changes
	 * when the character there is no floating drawing.
	 */
	public final void convertToInline(Paragraph paragraph, int offset) {
		IntHolder runStart = new IntHolder(0);
		Run run = paragraph.findRunAt(offset, runStart, null);
		Run2 item = run == null ? null : run.textAt(offset - runStart.value, new IntHolder(0));
		for (ShapeAdapter drawing : drawingsAt(paragraph, offset)) {
			XmlNode element = drawing.element;
			if (element.equalsString("w:drawing")) {
				XmlNode anchor = drawing.getAnchorElement();
				if (anchor != null) {
					XmlNode inline = element.createChild("wp:inline", false, element.indexOfChild(anchor));
					TextBuffer3 zero = new TextBuffer3("0");
					inline.setAttribute("distT", zero);
					inline.setAttribute("distB", zero);
					inline.setAttribute("distL", zero);
					inline.setAttribute("distR", zero);
					zero.release();
					for (int i = 0; i < INLINE_ELEMENTS.length; i++) {
						XmlNode child = anchor.findChild(INLINE_ELEMENTS[i], 0);
						if (child != null) {
							CurrencySymbols.removeObject(anchor.children, child, false);
							inline.addChild(child, true);
						}
					}
					element.removeChild(anchor);
					// The adapter keeps what it read of the anchor; a new one reads the inline.
					if (drawing == item.drawing) {
						ShapeAdapter adapter = new ShapeAdapter(item, true);
						adapter.element = element;
						item.drawing.release();
						item.drawing = adapter;
					}
				}
			} else {
				XmlNode vml = EscherUtil.findVmlElement(drawing);
				if (vml != null) {
					TextBuffer3 style = vml.getAttribute("style");
					String text = (style == null) ? "" : style.toString();
					if (style != null) {
						style.release();
					}
					StringBuilder result = new StringBuilder();
					String[] items = text.split(";");
					for (int i = 0; i < items.length; i++) {
						int colon = items[i].indexOf(':');
						String name = (colon >= 0 ? items[i].substring(0, colon) : items[i]).trim();
						if (name.length() > 0 && !java.util.Arrays.asList(FLOATING_STYLES).contains(name.toLowerCase())) {
							if (result.length() > 0) {
								result.append(';');
							}
							result.append(items[i]);
						}
					}
					vml.setAttribute("style", new TextBuffer3(result.toString()));
				}
			}
		}
	}

	/**
	 * Lets the floating drawing at offset in the paragraph be laid out inside a table cell or
	 * not: layoutInCell of the anchor for DrawingML, o:allowincell for VML.
	 */
	public static void setLayoutInCell(Paragraph paragraph, int offset, boolean value) {
		for (ShapeAdapter drawing : drawingsAt(paragraph, offset)) {
			if (drawing.element.equalsString("w:drawing")) {
				XmlNode anchor = drawing.getAnchorElement();
				if (anchor != null) {
					anchor.setAttribute("layoutInCell", new TextBuffer3(value ? "1" : "0"));
				}
			} else {
				XmlNode vml = EscherUtil.findVmlElement(drawing);
				if (vml != null) {
					vml.setAttribute("o:allowincell", new TextBuffer3(value ? "t" : "f"));
				}
			}
		}
	}

	/**
	 * Adds to the end of the paragraph a run with a floating picture of image (PNG or JPEG; other
	 * kinds are not written): the image goes into the package as word/media/imageN, the main part
	 * gets its relationship, and the run a DrawingML anchor placed from the frames that floating
	 * names, sized and wrapped as floating is. paragraphIndex is the paragraph's getIndex.
	 */
	public final void addFloatingImage(Paragraph paragraph, int paragraphIndex, FloatingObject floating, Cell image) {
		insertFloatingImage(paragraph, paragraphIndex - 1, floating.getHPosition(), floating.getVPosition(), image, floating.wrapType);
		setHorizontalOffset(paragraph, paragraphIndex - 1, floating.getHPosition(), floating.hRelativeTo);
		setVerticalOffset(paragraph, paragraphIndex - 1, floating.getVPosition(), floating.vRelativeTo);
		setWidth(paragraph, paragraphIndex - 1, floating.getHWrapDistance());
		setHeight(paragraph, paragraphIndex - 1, floating.getVWrapDistance());
	}

	/**
	 * Puts at offset in the paragraph (its end for Integer.MAX_VALUE) a run with a floating
	 * picture of image, as addFloatingImage does at the end, placed left and top inches from the
	 * column and the paragraph and wrapped as wrapType tells.
	 */
	public final void insertFloatingImage(Paragraph paragraph, int offset, double left, double top, Cell image, WrapType2 wrapType) {
		if (image.type != ImageType._it_jpeg && image.type != ImageType._it_png) {
			return;
		}
		int imageIndex = nextImageIndex();
		TextBuffer3 relationshipId = addImagePart(image, imageIndex);
		DelegatingNode next = paragraph.findChildForOffset(offset);
		Run run = paragraph.insertRunAt(next == null ? paragraph.getChildCount() : paragraph.indexOf(next));
		Run2 drawingRun = new Run2(run);
		run.buildContent();
		CurrencySymbols.addItem(run.content, drawingRun, false);
		drawingRun.drawing = new ShapeAdapter(drawingRun, true);
		drawingRun.parsed = true;
		// The scaled size is the scale (per mille) times the size in twips, as for inline pictures.
		short width = (short) (1.0 * image.xScale * image.width / 1000.0);
		short height = (short) (1.0 * image.yScale * image.height / 1000.0);
		TextBuffer3 scaledWidth = EscherUtil.formatLength(width);
		TextBuffer3 scaledHeight = EscherUtil.formatLength(height);
		XmlNode drawing = EscherUtil.createPictureElement(this, run, imageIndex, relationshipId, image.type,
				EscherUtil.formatLength(image.width), EscherUtil.formatLength(image.height), scaledWidth, scaledHeight);
		drawingRun.drawing.element = drawing;
		drawingRun.layout = drawing;
		// The inline becomes an anchor: its position and wrapping go in front of and after the
		// extents, in the order the schema gives.
		XmlNode anchor = drawing.findChild("wp:inline", 0);
		((ShapeProps) anchor).setHandle(new TextBuffer3("wp:anchor"));
		TextBuffer3 zero = new TextBuffer3("0");
		anchor.setAttribute("simplePos", zero);
		anchor.setAttribute("relativeHeight", zero);
		anchor.setAttribute("behindDoc", zero);
		anchor.setAttribute("locked", zero);
		anchor.setAttribute("layoutInCell", new TextBuffer3("1"));
		anchor.setAttribute("allowOverlap", new TextBuffer3("1"));
		XmlNode simplePos = anchor.createChild("wp:simplePos", false, 0);
		simplePos.setAttribute("x", zero);
		simplePos.setAttribute("y", zero);
		XmlNode positionH = anchor.createChild("wp:positionH", false, 1);
		positionH.setAttribute("relativeFrom", new TextBuffer3("column"));
		char[] x = toEmu(left).toCharArray();
		positionH.createChild("wp:posOffset", false).setText(x, 0, x.length);
		XmlNode positionV = anchor.createChild("wp:positionV", false, 2);
		positionV.setAttribute("relativeFrom", new TextBuffer3("paragraph"));
		char[] y = toEmu(top).toCharArray();
		positionV.createChild("wp:posOffset", false).setText(y, 0, y.length);
		XmlNode effectExtent = anchor.findChild("wp:effectExtent", 0);
		anchor.createChild("wp:wrapNone", false, anchor.indexOfChild(effectExtent) + 1);
		setWrapType(paragraph, offset, wrapType);
		if (relationshipId != null) {
			relationshipId.release();
		}
	}

	/**
	 * Writes image (PNG or JPEG) into the package as word/media/imageN, N being imageIndex, and
	 * gives the main part a relationship to it, whose id is returned.
	 */
	private TextBuffer3 addImagePart(Cell image, int imageIndex) {
		TextBuffer3 mediaPath = new TextBuffer3("media/image" + imageIndex + (image.type == ImageType._it_jpeg ? ".jpeg" : ".png"));
		TextBuffer3 relationshipId = this.numberingPart.addRelationship(
				new TextBuffer3("http://schemas.openxmlformats.org/officeDocument/2006/relationships/image"), mediaPath, 1);
		MutableText entryName = CurrencySymbols.newBuilder(mediaPath, false);
		CurrencySymbols.appendAtZero(entryName, new TextBuffer3("word/"));
		ByteBlock2 data = image.payload;
		writeBytes(entryName, data.getData(), CurrencySymbols.sizeOf(data), this.zipPackage.entries, false);
		entryName.release();
		return relationshipId;
	}

	/**
	 * Gives the picture of drawing, put back into its paragraph after its relationship and media
	 * entry left the package with it, image (PNG or JPEG) again as a media entry of its own, which
	 * its blip embeds. A drawing without a picture is left as it is.
	 */
	public final void embedImage(XmlNode drawing, Cell image) {
		XmlNode blip = drawing.findChild("wp:inline", 0);
		if (blip == null) {
			blip = drawing.findChild("wp:anchor", 0);
		}
		String[] path = { "a:graphic", "a:graphicData", "pic:pic", "pic:blipFill", "a:blip" };
		for (int i = 0; i < path.length && blip != null; i++) {
			blip = blip.findChild(path[i], 0);
		}
		if (blip != null && (image.type == ImageType._it_jpeg || image.type == ImageType._it_png)) {
			TextBuffer3 relationshipId = addImagePart(image, nextImageIndex());
			blip.setAttribute("r:embed", relationshipId);
			relationshipId.release();
		}
	}

	/**
	 * Puts at offset in the paragraph a run with the floating shape of floating: a DrawingML
	 * anchor placed from the column and the paragraph, holding a wps:wsp of the shape's preset
	 * geometry, with the wrapping, fill, outline and rotation that floating gives. Its position
	 * and size follow as the floating object is placed (setHorizontalOffset, setWidth, ...).
	 */
	public final void insertFloatingShape(Paragraph paragraph, int offset, FloatingObject floating) {
		DelegatingNode next = paragraph.findChildForOffset(offset);
		Run run = paragraph.insertRunAt(next == null ? Integer.MAX_VALUE : paragraph.indexOf(next));
		TextBuffer3 zero = new TextBuffer3("0");
		XmlNode drawing = run.layout.createChild("w:drawing", false);
		XmlNode anchor = drawing.createChild("wp:anchor", false);
		anchor.setAttribute("xmlns:wp", new TextBuffer3("http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing"));
		anchor.setAttribute("distT", zero);
		anchor.setAttribute("distB", zero);
		anchor.setAttribute("distL", zero);
		anchor.setAttribute("distR", zero);
		anchor.setAttribute("simplePos", zero);
		anchor.setAttribute("relativeHeight", new TextBuffer3(Integer.toString(floating.host.zOrder)));
		anchor.setAttribute("behindDoc", zero);
		anchor.setAttribute("locked", zero);
		anchor.setAttribute("layoutInCell", new TextBuffer3("1"));
		anchor.setAttribute("allowOverlap", new TextBuffer3("1"));
		XmlNode simplePos = anchor.createChild("wp:simplePos", false);
		simplePos.setAttribute("x", zero);
		simplePos.setAttribute("y", zero);
		XmlNode positionH = anchor.createChild("wp:positionH", false);
		positionH.setAttribute("relativeFrom", new TextBuffer3(relativeFrom(floating.hRelativeTo, false)));
		char[] x = toEmu(floating.hPosition).toCharArray();
		positionH.createChild("wp:posOffset", false).setText(x, 0, x.length);
		XmlNode positionV = anchor.createChild("wp:positionV", false);
		positionV.setAttribute("relativeFrom", new TextBuffer3(relativeFrom(floating.vRelativeTo, false)));
		char[] y = toEmu(floating.vPosition).toCharArray();
		positionV.createChild("wp:posOffset", false).setText(y, 0, y.length);
		TextBuffer3 cx = new TextBuffer3(toEmu(floating.hWrapDistance));
		TextBuffer3 cy = new TextBuffer3(toEmu(floating.vWrapDistance));
		XmlNode extent = anchor.createChild("wp:extent", false);
		extent.setAttribute("cx", cx);
		extent.setAttribute("cy", cy);
		XmlNode effectExtent = anchor.createChild("wp:effectExtent", false);
		effectExtent.setAttribute("l", zero);
		effectExtent.setAttribute("t", zero);
		effectExtent.setAttribute("r", zero);
		effectExtent.setAttribute("b", zero);
		anchor.createChild("wp:wrapNone", false);
		int id = nextShapeId();
		XmlNode docPr = anchor.createChild("wp:docPr", false);
		docPr.setAttribute("id", new TextBuffer3(Integer.toString(id)));
		docPr.setAttribute("name", new TextBuffer3("Shape " + id));
		anchor.createChild("wp:cNvGraphicFramePr", false);
		XmlNode graphic = anchor.createChild("a:graphic", false);
		graphic.setAttribute("xmlns:a", new TextBuffer3("http://schemas.openxmlformats.org/drawingml/2006/main"));
		XmlNode graphicData = graphic.createChild("a:graphicData", false);
		graphicData.setAttribute("uri", new TextBuffer3("http://schemas.microsoft.com/office/word/2010/wordprocessingShape"));
		XmlNode shape = graphicData.createChild("wps:wsp", false);
		shape.setAttribute("xmlns:wps", new TextBuffer3("http://schemas.microsoft.com/office/word/2010/wordprocessingShape"));
		shape.createChild("wps:cNvSpPr", false);
		XmlNode spPr = shape.createChild("wps:spPr", false);
		XmlNode xfrm = spPr.createChild("a:xfrm", false);
		XmlNode off = xfrm.createChild("a:off", false);
		off.setAttribute("x", zero);
		off.setAttribute("y", zero);
		XmlNode ext = xfrm.createChild("a:ext", false);
		ext.setAttribute("cx", cx);
		ext.setAttribute("cy", cy);
		XmlNode geometry = spPr.createChild("a:prstGeom", false);
		geometry.setAttribute("prst", ChartPartConverter.presetGeometry(ShapeNode3.getShapeType(floating.getContent())));
		geometry.createChild("a:avLst", false);
		shape.createChild("wps:bodyPr", false);
		setWrapType(paragraph, offset, floating.wrapType);
		applyShapeFormat(paragraph, offset, floating);
	}

	/**
	 * Writes the fill, outline and rotation of floating's shape to the drawing at offset in the
	 * paragraph: a solid fill or a:noFill, the outline or none, the rotation of the transform.
	 */
	public final void applyShapeFormat(Paragraph paragraph, int offset, FloatingObject floating) {
		if (floating.getFillType() == FillType2._ft_solid) {
			updateBorderWidth(paragraph, offset, EscherUtil.fromStoredColor(floating.getFillColor()));
		} else {
			ShapeAdapter drawing = drawingAt(paragraph, offset);
			XmlNode spPr = (drawing == null) ? null : drawing.getShapeProperties();
			if (spPr != null) {
				spPr.removeChild("a:solidFill");
				XmlNode geometry = geometryOf(spPr);
				spPr.getOrAddChild("a:noFill", false, geometry == null ? 0 : spPr.indexOfChild(geometry) + 1);
			}
		}
		if (floating.getContent() instanceof ConnectorShape && ((ConnectorShape) floating.getContent()).lineStyleOrCreate().visible) {
			applyOutline(paragraph, offset, floating.getBorderColor(), floating.getBorderWidth(), floating.getBorderStyle(), floating.getBorderOpacity());
		} else {
			clearOutline(paragraph, offset);
		}
		updateRotation(paragraph, offset, floating.getRotation());
	}

	/**
	 * Puts the floating drawing at offset in the paragraph at z-order zIndex: relativeHeight of the
	 * anchor for DrawingML, z-index of the VML style otherwise.
	 */
	public static void setZOrder(Paragraph paragraph, int offset, int zIndex) {
		for (ShapeAdapter drawing : drawingsAt(paragraph, offset)) {
			if (drawing.element.equalsString("w:drawing")) {
				XmlNode anchor = drawing.getAnchorElement();
				if (anchor != null) {
					anchor.setAttribute("relativeHeight", new TextBuffer3(Integer.toString(zIndex)));
				}
			} else {
				XmlNode vml = EscherUtil.findVmlElement(drawing);
				if (vml != null) {
					setStyleValue(vml, "z-index", Integer.toString(zIndex));
				}
			}
		}
	}

	/** The wrap elements of a DrawingML anchor, one of which stands after the effect extent. */
	private static final String[] WRAP_ELEMENTS = {
		"wp:wrapNone", "wp:wrapSquare", "wp:wrapTight", "wp:wrapThrough", "wp:wrapTopAndBottom"
	};

	/**
	 * Sets how text wraps around the floating drawing at offset in the paragraph. DrawingML: the
	 * anchor's wrap element is replaced (square, tight and through wrap on both sides; tight and
	 * through get the default polygon, the shape's box in 21600ths). VML: the type of the
	 * shape's w10:wrap.
	 */
	public final void setWrapType(Paragraph paragraph, int offset, WrapType2 wrapType) {
		String name;
		String vmlType;
		switch (wrapType) {
		case _wt_wrap_square:
			name = "wp:wrapSquare";
			vmlType = "square";
			break;
		case _wt_wrap_tight:
			name = "wp:wrapTight";
			vmlType = "tight";
			break;
		case _wt_wrap_through:
			name = "wp:wrapThrough";
			vmlType = "through";
			break;
		case _wt_above_below:
			name = "wp:wrapTopAndBottom";
			vmlType = "topAndBottom";
			break;
		default:
			name = "wp:wrapNone";
			vmlType = "none";
			break;
		}
		for (ShapeAdapter drawing : drawingsAt(paragraph, offset)) {
			if (drawing.element.equalsString("w:drawing")) {
				XmlNode anchor = drawing.getAnchorElement();
				if (anchor != null) {
					int index = -1;
					for (int i = 0; i < WRAP_ELEMENTS.length; i++) {
						XmlNode old = anchor.findChild(WRAP_ELEMENTS[i], 0);
						if (old != null) {
							index = anchor.indexOfChild(old);
							anchor.removeChild(old);
						}
					}
					if (index == -1) {
						XmlNode before = anchor.findChild("wp:effectExtent", 0);
						if (before == null) {
							before = anchor.findChild("wp:extent", 0);
						}
						index = before != null ? anchor.indexOfChild(before) + 1 : Integer.MAX_VALUE;
					}
					XmlNode wrap = anchor.createChild(name, false, index);
					if (wrapType == WrapType2._wt_wrap_square || wrapType == WrapType2._wt_wrap_tight
							|| wrapType == WrapType2._wt_wrap_through) {
						wrap.setAttribute("wrapText", new TextBuffer3("bothSides"));
					}
					if (wrapType == WrapType2._wt_wrap_tight || wrapType == WrapType2._wt_wrap_through) {
						XmlNode polygon = wrap.createChild("wp:wrapPolygon", false);
						polygon.setAttribute("edited", new TextBuffer3("0"));
						int[] points = { 0, 0, 0, 21600, 21600, 21600, 21600, 0, 0, 0 };
						for (int i = 0; i < points.length; i += 2) {
							XmlNode point = polygon.createChild(i == 0 ? "wp:start" : "wp:lineTo", false);
							point.setAttribute("x", new TextBuffer3(Integer.toString(points[i])));
							point.setAttribute("y", new TextBuffer3(Integer.toString(points[i + 1])));
						}
					}
				}
			} else {
				XmlNode vml = EscherUtil.findVmlElement(drawing);
				if (vml != null) {
					XmlNode wrap = vml.getOrAddChild("w10:wrap", false);
					wrap.setAttribute("type", new TextBuffer3(vmlType));
				}
			}
		}
	}

	/**
	 * Turns the drawing at offset in the paragraph to rotation radians clockwise (as the shapes
	 * hold it): rot of the shape's a:xfrm in 60000ths of a degree for DrawingML, rotation of the
	 * VML style in degrees otherwise.
	 */
	public final void updateRotation(Paragraph paragraph, int offset, double rotation) {
		for (ShapeAdapter drawing : drawingsAt(paragraph, offset)) {
			if (drawing.element.equalsString("w:drawing")) {
				XmlNode xfrm = drawing.getTransform();
				if (xfrm != null) {
					double rot = Math.toDegrees(rotation) * 60000.0;
					xfrm.setAttribute("rot", new TextBuffer3(Long.toString((long)(rot < 0.0 ? rot - 0.5 : rot + 0.5))));
				}
			} else {
				XmlNode vml = EscherUtil.findVmlElement(drawing);
				if (vml != null) {
					setStyleValue(vml, "rotation", formatNumber(Math.toDegrees(rotation)));
				}
			}
		}
	}

	/**
	 * Mirrors the drawing at offset in the paragraph left to right when flip is true, or undoes
	 * it: flipH of the shape's a:xfrm for DrawingML, x in the flip entry of the VML style.
	 */
	public final void updateFlipHorizontal(Paragraph paragraph, int offset, boolean flip) {
		setFlip(paragraph, offset, flip, "flipH", 'x');
	}

	/**
	 * Mirrors the drawing at offset in the paragraph top to bottom when flip is true, or undoes
	 * it, as updateFlipHorizontal does across: flipV for DrawingML, y in the VML flip entry.
	 */
	public final void updateFlipVertical(Paragraph paragraph, int offset, boolean flip) {
		setFlip(paragraph, offset, flip, "flipV", 'y');
	}

	private static void setFlip(Paragraph paragraph, int offset, boolean flip, String attribute, char axis) {
		for (ShapeAdapter drawing : drawingsAt(paragraph, offset)) {
			if (drawing.element.equalsString("w:drawing")) {
				XmlNode xfrm = drawing.getTransform();
				if (xfrm != null) {
					if (flip) {
						xfrm.setAttribute(attribute, new TextBuffer3("1"));
					} else {
						xfrm.removeAttribute(attribute);
					}
				}
			} else {
				XmlNode vml = EscherUtil.findVmlElement(drawing);
				if (vml != null) {
					// The flip entry names the mirrored axes, "x", "y" or "x y".
					TextBuffer3 style = vml.getAttribute("style");
					String text = (style == null) ? "" : style.toString();
					if (style != null) {
						style.release();
					}
					boolean x = false;
					boolean y = false;
					StringBuilder result = new StringBuilder();
					String[] items = text.split(";");
					for (int i = 0; i < items.length; i++) {
						String item = items[i];
						int colon = item.indexOf(':');
						if (colon >= 0 && item.substring(0, colon).trim().equalsIgnoreCase("flip")) {
							String value = item.substring(colon + 1);
							x = value.indexOf('x') >= 0;
							y = value.indexOf('y') >= 0;
						} else if (item.trim().length() > 0) {
							if (result.length() > 0) {
								result.append(';');
							}
							result.append(item);
						}
					}
					if (axis == 'x') {
						x = flip;
					} else {
						y = flip;
					}
					if (x || y) {
						if (result.length() > 0) {
							result.append(';');
						}
						result.append("flip:").append(x ? (y ? "x y" : "x") : "y");
					}
					vml.setAttribute("style", new TextBuffer3(result.toString()));
				}
			}
		}
	}

	/**
	 * Gives the drawing at offset in the paragraph a solid outline: color as 0xRRGGBBAA, width in
	 * points, the dash style and the opacity (1.0 for opaque). DrawingML gets a:ln of the shape
	 * properties, VML the stroke attributes and a v:stroke child.
	 */
	public static void applyOutline(Paragraph paragraph, int offset, int color, double width, LineStyle3 lineStyle, double opacity) {
		// An outline of no opacity (the palette's "no colour") is written as none.
		if (opacity == 0.0) {
			clearOutline(paragraph, offset);
			return;
		}
		for (ShapeAdapter drawing : drawingsAt(paragraph, offset)) {
			String rgb = String.format("%06X", (color >>> 8) & 0xFFFFFF);
			if (drawing.element.equalsString("w:drawing")) {
				XmlNode spPr = drawing.getShapeProperties();
				if (spPr != null) {
					XmlNode ln = spPr.getOrAddChild("a:ln", false, Integer.MAX_VALUE);
					double emu = width * 12700.0;
					ln.setAttribute("w", new TextBuffer3(Long.toString((long)(emu < 0.0 ? emu - 0.5 : emu + 0.5))));
					// The fill leads the children of a:ln, so a new one goes to index 0.
					ln.removeChild("a:noFill");
					ln.removeChild("a:gradFill");
					XmlNode solidFill = ln.getOrAddChild("a:solidFill", false, 0);
					solidFill.removeChild("a:schemeClr");
					solidFill.removeChild("a:prstClr");
					XmlNode srgbClr = solidFill.getOrAddChild("a:srgbClr", false);
					srgbClr.setAttribute("val", new TextBuffer3(rgb));
					XmlNode alpha = srgbClr.getOrAddChild("a:alpha", false);
					alpha.setAttribute("val", ChartPartConverter.alphaText(opacity));
					String dash = "solid";
					switch (lineStyle) {
					case _ls_dotted:
						dash = "dot";
						break;
					case _ls_dashed:
						dash = "dash";
						break;
					case _ls_dashed_long:
						dash = "lgDash";
						break;
					case _ls_dotted_round:
						dash = "sysDot";
						break;
					default:
						break;
					}
					XmlNode prstDash = ln.getOrAddChild("a:prstDash", false, Integer.MAX_VALUE);
					prstDash.setAttribute("val", new TextBuffer3(dash));
				}
			} else {
				XmlNode vml = EscherUtil.findVmlElement(drawing);
				if (vml != null) {
					vml.setAttribute("stroked", new TextBuffer3("t"));
					vml.setAttribute("strokecolor", new TextBuffer3("#" + rgb));
					vml.setAttribute("strokeweight", new TextBuffer3(formatNumber(width) + "pt"));
					XmlNode stroke = vml.getOrAddChild("v:stroke", false);
					String dash = "solid";
					String endcap = null;
					switch (lineStyle) {
					case _ls_dotted:
						dash = "1 1";
						break;
					case _ls_dashed:
						dash = "dash";
						break;
					case _ls_dashed_long:
						dash = "longDash";
						break;
					case _ls_dotted_round:
						dash = "1 1";
						endcap = "round";
						break;
					default:
						break;
					}
					stroke.setAttribute("dashstyle", new TextBuffer3(dash));
					if (endcap != null) {
						stroke.setAttribute("endcap", new TextBuffer3(endcap));
					} else {
						stroke.removeAttribute("endcap");
					}
					stroke.setAttribute("opacity", new TextBuffer3(formatNumber(opacity)));
				}
			}
		}
	}

	/**
	 * Takes the outline off the drawing at offset in the paragraph: a:noFill in a:ln for
	 * DrawingML, stroked="f" for VML.
	 */
	public static void clearOutline(Paragraph paragraph, int offset) {
		for (ShapeAdapter drawing : drawingsAt(paragraph, offset)) {
			if (drawing.element.equalsString("w:drawing")) {
				XmlNode spPr = drawing.getShapeProperties();
				if (spPr != null) {
					XmlNode ln = spPr.getOrAddChild("a:ln", false, Integer.MAX_VALUE);
					ln.removeChild("a:solidFill");
					ln.removeChild("a:gradFill");
					ln.getOrAddChild("a:noFill", false, 0);
				}
			} else {
				XmlNode vml = EscherUtil.findVmlElement(drawing);
				if (vml != null) {
					vml.setAttribute("stroked", new TextBuffer3("f"));
				}
			}
		}
	}

	/**
	 * Sets the fill opacity (1.0 for opaque) of the drawing at offset in the paragraph: the
	 * a:alphaModFix of a picture's blip or the a:alpha of the solid fill's colour for DrawingML,
	 * the opacity of v:fill for VML. A DrawingML shape without a solid fill keeps its fill.
	 */
	public static void applyFillAlpha(Paragraph paragraph, int offset, double alpha) {
		for (ShapeAdapter drawing : drawingsAt(paragraph, offset)) {
			if (drawing.element.equalsString("w:drawing") && drawing.getBlip() != null) {
				drawing.getBlip().getOrAddChild("a:alphaModFix", false).setAttribute("amt", ChartPartConverter.alphaText(alpha));
			} else if (drawing.element.equalsString("w:drawing")) {
				XmlNode spPr = drawing.getShapeProperties();
				XmlNode solidFill = (spPr == null) ? null : spPr.findChild("a:solidFill", 0);
				XmlNode color = (solidFill == null) ? null : solidFill.getChild(0);
				if (color != null) {
					XmlNode alphaNode = color.getOrAddChild("a:alpha", false);
					alphaNode.setAttribute("val", ChartPartConverter.alphaText(alpha));
				}
			} else {
				XmlNode vml = EscherUtil.findVmlElement(drawing);
				if (vml != null) {
					XmlNode fill = vml.getOrAddChild("v:fill", false);
					fill.setAttribute("opacity", new TextBuffer3(formatNumber(alpha)));
				}
			}
		}
	}

	/**
	 * Sets where the text of the drawing at offset in the paragraph sits: anchor (t, ctr or b)
	 * and anchorCtr of the shape's wps:bodyPr for DrawingML, v-text-anchor of the VML style
	 * otherwise.
	 */
	public static void applyAnchor(Paragraph paragraph, int offset, Fill anchor) {
		for (ShapeAdapter drawing : drawingsAt(paragraph, offset)) {
			int code = anchor.code;
			if (drawing.element.equalsString("w:drawing")) {
				XmlNode shape = drawing.findShapeChild();
				XmlNode bodyPr = (shape == null) ? null : shape.findChild("wps:bodyPr", 0);
				if (bodyPr != null) {
					String[] values = { "t", "ctr", "b" };
					bodyPr.setAttribute("anchor", new TextBuffer3(values[code % 3]));
					bodyPr.setAttribute("anchorCtr", new TextBuffer3(code >= 3 ? "1" : "0"));
				}
			} else {
				XmlNode vml = EscherUtil.findVmlElement(drawing);
				if (vml != null) {
					String[] values = { "top", "middle", "bottom", "top-center", "middle-center", "bottom-center" };
					setStyleValue(vml, "v-text-anchor", values[code]);
				}
			}
		}
	}

	/**
	 * The drawing at offset in the paragraph, or null when the character there is no drawing.
	 */
	/**
	 * Gives the drawing at offset in the paragraph a solid fill of color (0xRRGGBBAA): an
	 * a:solidFill after the geometry of the shape properties for DrawingML, in place of any other
	 * fill, and fillcolor with filled="t" for VML.
	 */
	public final void updateBorderWidth(Paragraph paragraph, int offset, int color) {
		for (ShapeAdapter drawing : drawingsAt(paragraph, offset)) {
			applyFill(drawing, color);
		}
	}

	private static void applyFill(ShapeAdapter drawing, int color) {
		XmlNode shapeProperties = (drawing == null) ? null : drawing.getShapeProperties();
		// A colour of no alpha (the palette's "no colour") is written as no fill.
		if ((color & 0xFF) == 0 && drawing != null && drawing.element.equalsString("w:drawing") && shapeProperties != null) {
			shapeProperties.removeChild("a:solidFill");
			XmlNode geometry = geometryOf(shapeProperties);
			shapeProperties.getOrAddChild("a:noFill", false, geometry == null ? 0 : shapeProperties.indexOfChild(geometry) + 1);
		} else if ((color & 0xFF) == 0 && drawing != null && EscherUtil.findVmlElement(drawing) != null) {
			EscherUtil.findVmlElement(drawing).setAttribute("filled", new TextBuffer3("f"));
		} else if (drawing != null) {
			String rgb = String.format("%06X", (color >>> 8) & 0xFFFFFF);
			if (drawing.element.equalsString("w:drawing")) {
				XmlNode spPr = drawing.getShapeProperties();
				if (spPr != null) {
					spPr.removeChild("a:noFill");
					spPr.removeChild("a:gradFill");
					spPr.removeChild("a:blipFill");
					spPr.removeChild("a:pattFill");
					spPr.removeChild("a:grpFill");
					// The fill follows the transform and the geometry.
					int index = 0;
					XmlNode geometry = geometryOf(spPr);
					if (geometry != null) {
						index = spPr.indexOfChild(geometry) + 1;
					} else if (spPr.findChild("a:xfrm", 0) != null) {
						index = spPr.indexOfChild(spPr.findChild("a:xfrm", 0)) + 1;
					}
					XmlNode solidFill = spPr.getOrAddChild("a:solidFill", false, index);
					solidFill.removeChild("a:schemeClr");
					solidFill.removeChild("a:prstClr");
					solidFill.removeChild("a:sysClr");
					XmlNode srgbClr = solidFill.getOrAddChild("a:srgbClr", false);
					srgbClr.setAttribute("val", new TextBuffer3(rgb));
				}
			} else {
				XmlNode vml = EscherUtil.findVmlElement(drawing);
				if (vml != null) {
					vml.setAttribute("filled", new TextBuffer3("t"));
					vml.setAttribute("fillcolor", new TextBuffer3("#" + rgb));
				}
			}
		}
	}

	/**
	 * Sets both arrow heads of the drawing at offset in the paragraph: the style and the width and
	 * length (sizes as the shape views draw them: up to 0.25 small, up to 0.5 medium, else large)
	 * of each end. DrawingML gets a:headEnd and a:tailEnd in the shape's a:ln, VML the arrow
	 * attributes of v:stroke.
	 */
	public final void updateArrows(Paragraph paragraph, int offset, ArrowType startStyle, double startWidth,
			double startLength, ArrowType endStyle, double endWidth, double endLength) {
		for (ShapeAdapter drawing : drawingsAt(paragraph, offset)) {
			if (drawing.element.equalsString("w:drawing")) {
				XmlNode spPr = drawing.getShapeProperties();
				if (spPr != null) {
					XmlNode ln = spPr.getOrAddChild("a:ln", false, Integer.MAX_VALUE);
					setLineEnd(ln, "a:headEnd", startStyle, startWidth, startLength);
					setLineEnd(ln, "a:tailEnd", endStyle, endWidth, endLength);
				}
			} else {
				XmlNode vml = EscherUtil.findVmlElement(drawing);
				if (vml != null) {
					XmlNode stroke = vml.getOrAddChild("v:stroke", false);
					stroke.setAttribute("startarrow", new TextBuffer3(vmlArrow(startStyle)));
					stroke.setAttribute("startarrowwidth", new TextBuffer3(vmlArrowSize(startWidth, "narrow", "wide")));
					stroke.setAttribute("startarrowlength", new TextBuffer3(vmlArrowSize(startLength, "short", "long")));
					stroke.setAttribute("endarrow", new TextBuffer3(vmlArrow(endStyle)));
					stroke.setAttribute("endarrowwidth", new TextBuffer3(vmlArrowSize(endWidth, "narrow", "wide")));
					stroke.setAttribute("endarrowlength", new TextBuffer3(vmlArrowSize(endLength, "short", "long")));
				}
			}
		}
	}

	/**
	 * Sets the adjust value (a fraction of the shape's size, 0.5 for the middle) of the drawing at
	 * offset in the paragraph, such as the bend of an elbow connector: the adj guide of the
	 * preset geometry for DrawingML (in 100000ths), adj of the VML shape (in 21600ths).
	 */
	public final void updateAdjustment(Paragraph paragraph, int offset, double value) {
		for (ShapeAdapter drawing : drawingsAt(paragraph, offset)) {
			setAdjust(drawing, value);
		}
	}

	/**
	 * Sets where the apex of the triangle drawn at offset in the paragraph sits along its base, as
	 * a fraction of the width; the same adjust value updateAdjustment sets.
	 */
	public final void updateApex(Paragraph paragraph, int offset, double apex) {
		for (ShapeAdapter drawing : drawingsAt(paragraph, offset)) {
			setAdjust(drawing, apex);
		}
	}

	/**
	 * Makes the rectangle drawn at offset in the paragraph one with rounded corners of size (a
	 * fraction of its shorter side, up to 0.5) or a plain one: the roundRect or rect preset for
	 * DrawingML, the arcsize of a VML round rectangle.
	 */
	public final void updateRounding(Paragraph paragraph, int offset, boolean rounded, double size) {
		for (ShapeAdapter drawing : drawingsAt(paragraph, offset)) {
			if (drawing.element.equalsString("w:drawing")) {
				XmlNode spPr = drawing.getShapeProperties();
				XmlNode prstGeom = (spPr == null) ? null : spPr.findChild("a:prstGeom", 0);
				if (prstGeom != null) {
					prstGeom.setAttribute("prst", new TextBuffer3(rounded ? "roundRect" : "rect"));
					prstGeom.removeChild("a:avLst");
					XmlNode avLst = prstGeom.getOrAddChild("a:avLst", false);
					if (rounded) {
						XmlNode gd = avLst.createChild("a:gd", false);
						gd.setAttribute("name", new TextBuffer3("adj"));
						gd.setAttribute("fmla", new TextBuffer3("val " + Math.round(size * 100000.0)));
					}
				}
			} else {
				XmlNode vml = EscherUtil.findVmlElement(drawing);
				if (vml != null && vml.equalsString("v:roundrect")) {
					vml.setAttribute("arcsize", new TextBuffer3(formatNumber(rounded ? size * 100.0 : 0.0) + "%"));
				}
			}
		}
	}

	/**
	 * Gives the shape drawn at offset in the paragraph the text of the editor: the paragraphs and
	 * tables of a word-processing body built from it replace the content of the shape's
	 * w:txbxContent (in wps:txbx, before wps:bodyPr, for DrawingML; in v:textbox for VML), which is
	 * made when the shape has none. A DrawingML picture takes no text.
	 */
	public final void applyBullet(Paragraph paragraph, int offset, BulletParagraph text) {
		ShapeAdapter drawing = drawingAt(paragraph, offset);
		XmlNode shape = (drawing == null) ? null : drawing.findShapeChild();
		if (shape == null || shape.equalsString("pic:pic")) {
			return;
		}
		XmlNode box;
		if (drawing.element.equalsString("w:drawing")) {
			int index = shape.indexOfChild(shape.findChild("wps:bodyPr", 0));
			box = shape.getOrAddChild("wps:txbx", false, index == -1 ? CurrencySymbols.sizeOrZero(shape.children) : index);
		} else {
			box = shape.getOrAddChild("v:textbox", false);
		}
		XmlNode content = box.getOrAddChild("w:txbxContent", false);
		replaceContent(content, text);
		// A box that Word wrote in both forms (mc:AlternateContent, read through its VML fallback)
		// gets the same text in its DrawingML choice, which Word reads first.
		ShapeAdapter other = choiceOf(drawing);
		if (other != null) {
			XmlNode otherBox = other.findShapeChild().findChild("wps:txbx", 0);
			if (otherBox != null) {
				replaceContent(otherBox.getOrAddChild("w:txbxContent", false), text);
			}
			other.release();
		}
	}

	/** Puts the paragraphs and tables of a body built from the editor's text in place of the content's children. */
	private static void replaceContent(XmlNode content, BulletParagraph text) {
		WordDocument source = AnimationBuilder.readShape(text);
		if (source == null) {
			return;
		}
		while (CurrencySymbols.sizeOrZero(content.children) > 0) {
			content.removeChildAt(0);
		}
		XmlNode body = source.mainPart.layout;
		// A text box holds paragraphs and tables, not the section of the body they were written in.
		body.removeChild("w:sectPr");
		while (CurrencySymbols.sizeOrZero(body.children) > 0) {
			content.addChild(body.detachChild(body.getChild(0)), true);
		}
		source.release();
	}

	/**
	 * Makes the connector drawn at offset in the paragraph one of type: its connector preset for
	 * DrawingML; a VML connector keeps its own element, so only its connectortype is set
	 * (straight, elbow or curved).
	 */
	public final void applyConnectorType(Paragraph paragraph, int offset, ConnectorType type) {
		for (ShapeAdapter drawing : drawingsAt(paragraph, offset)) {
			if (drawing.element.equalsString("w:drawing")) {
				XmlNode spPr = drawing.getShapeProperties();
				XmlNode prstGeom = (spPr == null) ? null : spPr.findChild("a:prstGeom", 0);
				if (prstGeom != null) {
					prstGeom.setAttribute("prst", ChartPartConverter.connectorPresetName(type));
				}
			} else {
				XmlNode vml = EscherUtil.findVmlElement(drawing);
				if (vml != null) {
					String name = "straight";
					switch (type) {
					case _ct_elbow:
					case _ct_bent_2:
					case _ct_bent_3:
					case _ct_bent_4:
					case _ct_bent_5:
						name = "elbow";
						break;
					case _ct_curved:
					case _ct_curved_2:
					case _ct_curved_3:
					case _ct_curved_4:
					case _ct_curved_5:
						name = "curved";
						break;
					default:
						break;
					}
					vml.setAttribute("o:connectortype", new TextBuffer3(name));
				}
			}
		}
	}

	/** The preset or custom geometry of shape properties, or null. */
	private static XmlNode geometryOf(XmlNode spPr) {
		XmlNode geometry = spPr.findChild("a:prstGeom", 0);
		return (geometry != null) ? geometry : spPr.findChild("a:custGeom", 0);
	}

	private static void setAdjust(ShapeAdapter drawing, double value) {
		if (drawing.element.equalsString("w:drawing")) {
			XmlNode spPr = drawing.getShapeProperties();
			XmlNode prstGeom = (spPr == null) ? null : spPr.findChild("a:prstGeom", 0);
			if (prstGeom != null) {
				XmlNode avLst = prstGeom.getOrAddChild("a:avLst", false);
				// A connector names its first guide adj1, other single-guide presets adj.
				TextBuffer3 prst = prstGeom.getAttribute("prst");
				String name = (prst != null && prst.toString().indexOf("Connector") >= 0) ? "adj1" : "adj";
				if (prst != null) {
					prst.release();
				}
				avLst.removeChild("a:gd");
				XmlNode gd = avLst.createChild("a:gd", false);
				gd.setAttribute("name", new TextBuffer3(name));
				gd.setAttribute("fmla", new TextBuffer3("val " + Math.round(value * 100000.0)));
			}
		} else {
			XmlNode vml = EscherUtil.findVmlElement(drawing);
			if (vml != null) {
				vml.setAttribute("adj", new TextBuffer3(Long.toString(Math.round(value * 21600.0))));
			}
		}
	}

	/** One end (a:headEnd or a:tailEnd) of a DrawingML line. */
	private static void setLineEnd(XmlNode ln, String name, ArrowType style, double width, double length) {
		XmlNode end = ln.getOrAddChild(name, false, Integer.MAX_VALUE);
		end.setAttribute("type", ChartPartConverter.arrowTypeText(style));
		end.setAttribute("w", ChartPartConverter.arrowSizeText(width));
		end.setAttribute("len", ChartPartConverter.arrowSizeText(length));
	}

	/** The VML arrow name of an arrow head, the one EscherUtil.parseArrowStyle reads back. */
	private static String vmlArrow(ArrowType type) {
		switch (type) {
		case _as_triangle:
			return "block";
		case _as_stealth:
			return "classic";
		case _as_diamond:
			return "diamond";
		case _as_oval:
			return "oval";
		case _as_arrow:
		case _as_line:
			return "open";
		default:
			return "none";
		}
	}

	/** The VML size name of an arrow head width or length: up to 0.25 small, up to 0.5 medium. */
	private static String vmlArrowSize(double size, String small, String large) {
		if (size <= 0.25) {
			return small;
		}
		if (size <= 0.5) {
			return "medium";
		}
		return large;
	}

	/**
	 * The drawing at offset in the paragraph, none when the character there is no drawing; a shape
	 * that Word wrote in both forms (mc:AlternateContent, read through its VML fallback) comes
	 * with the DrawingML shape of its choice, which Word reads first, so that a change is written
	 * to both.
	 */
	private static ShapeAdapter[] drawingsAt(Paragraph paragraph, int offset) {
		ShapeAdapter drawing = drawingAt(paragraph, offset);
		ShapeAdapter choice = (drawing == null) ? null : choiceOf(drawing);
		return (drawing == null) ? new ShapeAdapter[0] : (choice == null) ? new ShapeAdapter[] { drawing } : new ShapeAdapter[] { drawing, choice };
	}

	/**
	 * The DrawingML shape (or picture) in the mc:Choice of a drawing read through its VML
	 * fallback, or null when there is none (a group or canvas is no such shape).
	 */
	private static ShapeAdapter choiceOf(ShapeAdapter drawing) {
		XmlNode element = (drawing.parent == null) ? null : drawing.parent.findChild("w:drawing", 0);
		ShapeAdapter choice = null;
		if (element != null) {
			choice = new ShapeAdapter(drawing.context, true);
			choice.element = element;
			if (choice.findShapeChild() == null) {
				choice.release();
				choice = null;
			}
		}
		return choice;
	}

	private static ShapeAdapter drawingAt(Paragraph paragraph, int offset) {
		ShapeAdapter drawing = null;
		IntHolder runStart = new IntHolder(0);
		Run run = paragraph.findRunAt(offset, runStart, null);
		if (run != null) {
			IntHolder itemStart = new IntHolder(0);
			Run2 item = run.textAt(offset - runStart.value, itemStart);
			if (item != null && item.hasDrawing()) {
				drawing = item.drawing;
			}
		}
		return drawing;
	}

	private static void setSize(Paragraph paragraph, int offset, double inches, String extentName, String styleName) {
		for (ShapeAdapter drawing : drawingsAt(paragraph, offset)) {
			if (drawing.element.equalsString("w:drawing")) {
				XmlNode frame = drawing.getAnchorElement();
				if (frame == null) {
					frame = drawing.getInlineElement();
				}
				XmlNode extent = (frame == null) ? null : frame.findChild("wp:extent", 0);
				if (extent != null) {
					extent.setAttribute(extentName, new TextBuffer3(toEmu(inches)));
				}
				XmlNode xfrm = drawing.getTransform();
				XmlNode ext = (xfrm == null) ? null : xfrm.findChild("a:ext", 0);
				if (ext != null) {
					ext.setAttribute(extentName, new TextBuffer3(toEmu(inches)));
				}
			} else {
				XmlNode vml = EscherUtil.findVmlElement(drawing);
				if (vml != null) {
					setStyleValue(vml, styleName, toPoints(inches));
				}
			}
		}
	}

	/**
	 * DrawingML: the position element of the anchor gets relativeFrom (when given) and a
	 * wp:posOffset of emu in place of any alignment or percentage offset. VML: the style gets the
	 * margin in points and, when given, the relative position. An inline drawing has no position
	 * and stays as it is.
	 */
	private static void setPosition(ShapeAdapter drawing, String emu, String points, String positionName, String percentName,
			String relativeFrom, String marginName, String relativeName, String vmlRelative) {
		if (drawing.element.equalsString("w:drawing")) {
			XmlNode anchor = drawing.getAnchorElement();
			if (anchor != null) {
				XmlNode position = anchor.getOrAddChild(positionName, false);
				if (relativeFrom != null) {
					position.setAttribute("relativeFrom", new TextBuffer3(relativeFrom));
				}
				position.removeChild("wp:align");
				position.removeChild(percentName);
				XmlNode posOffset = position.getOrAddChild("wp:posOffset", false);
				char[] chars = emu.toCharArray();
				posOffset.setText(chars, 0, chars.length);
			}
		} else {
			XmlNode vml = EscherUtil.findVmlElement(drawing);
			if (vml != null) {
				setStyleValue(vml, marginName, points);
				if (vmlRelative != null) {
					setStyleValue(vml, relativeName, vmlRelative);
				}
			}
		}
	}

	/**
	 * As setPosition, with a wp:align of value in place of the offset for DrawingML and the
	 * alignment entry of the VML style.
	 */
	private static void setAlignment(ShapeAdapter drawing, String value, String positionName, String percentName,
			String relativeFrom, String alignName, String relativeName, String vmlRelative) {
		if (drawing.element.equalsString("w:drawing")) {
			XmlNode anchor = drawing.getAnchorElement();
			if (anchor != null) {
				XmlNode position = anchor.getOrAddChild(positionName, false);
				if (relativeFrom != null) {
					position.setAttribute("relativeFrom", new TextBuffer3(relativeFrom));
				}
				position.removeChild("wp:posOffset");
				position.removeChild(percentName);
				XmlNode align = position.getOrAddChild("wp:align", false);
				char[] chars = value.toCharArray();
				align.setText(chars, 0, chars.length);
			}
		} else {
			XmlNode vml = EscherUtil.findVmlElement(drawing);
			if (vml != null) {
				setStyleValue(vml, alignName, value);
				if (vmlRelative != null) {
					setStyleValue(vml, relativeName, vmlRelative);
				}
			}
		}
	}

	/**
	 * The relativeFrom value of wp:positionH (vml false) or the
	 * mso-position-horizontal-relative value (vml true) for relativeTo; null for an invalid one.
	 */
	private static String relativeFrom(HorizontalRelativeTo relativeTo, boolean vml) {
		String result = null;
		switch (relativeTo) {
		case _dhrt_margin:
			result = "margin";
			break;
		case _dhrt_page:
			result = "page";
			break;
		case _dhrt_column:
			result = vml ? "text" : "column";
			break;
		case _dhrt_character:
			result = vml ? "char" : "character";
			break;
		case _dhrt_leftMargin:
			result = vml ? "left-margin-area" : "leftMargin";
			break;
		case _dhrt_rightMargin:
			result = vml ? "right-margin-area" : "rightMargin";
			break;
		case _dhrt_insideMargin:
			result = vml ? "inner-margin-area" : "insideMargin";
			break;
		case _dhrt_outsideMargin:
			result = vml ? "outer-margin-area" : "outsideMargin";
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * The relativeFrom value of wp:positionV (vml false) or the mso-position-vertical-relative
	 * value (vml true) for relativeTo; null for an invalid one.
	 */
	private static String relativeFrom(VerticalRelativeTo relativeTo, boolean vml) {
		String result = null;
		switch (relativeTo) {
		case _dvrt_margin:
			result = "margin";
			break;
		case _dvrt_page:
			result = "page";
			break;
		case _dvrt_paragraph:
			result = vml ? "text" : "paragraph";
			break;
		case _dvrt_line:
			result = "line";
			break;
		case _dvrt_topMargin:
			result = vml ? "top-margin-area" : "topMargin";
			break;
		case _dvrt_bottomMargin:
			result = vml ? "bottom-margin-area" : "bottomMargin";
			break;
		case _dvrt_insideMargin:
			result = vml ? "inner-margin-area" : "insideMargin";
			break;
		case _dvrt_outsideMargin:
			result = vml ? "outer-margin-area" : "outsideMargin";
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Replaces the value of name in the VML style attribute, or appends name:value when the
	 * style has no such entry.
	 */
	private static void setStyleValue(XmlNode vml, String name, String value) {
		TextBuffer3 style = vml.getAttribute("style");
		String text = (style == null) ? "" : style.toString();
		if (style != null) {
			style.release();
		}
		StringBuilder result = new StringBuilder();
		boolean found = false;
		String[] items = text.split(";");
		for (int i = 0; i < items.length; i++) {
			String item = items[i];
			if (item.trim().length() == 0) {
				continue;
			}
			int colon = item.indexOf(':');
			if (colon >= 0 && item.substring(0, colon).trim().equalsIgnoreCase(name)) {
				item = name + ":" + value;
				found = true;
			}
			if (result.length() > 0) {
				result.append(';');
			}
			result.append(item);
		}
		if (!found) {
			if (result.length() > 0) {
				result.append(';');
			}
			result.append(name).append(':').append(value);
		}
		vml.setAttribute("style", new TextBuffer3(result.toString()));
	}

	/** Inches to EMUs (914400 per inch), rounded half away from zero. */
	private static String toEmu(double inches) {
		double emu = inches * 914400.0;
		return Long.toString((long)(emu < 0.0 ? emu - 0.5 : emu + 0.5));
	}

	/** Inches to points (72 per inch), with at most two decimals. */
	private static String toPoints(double inches) {
		return formatNumber(inches * 72.0) + "pt";
	}

	/** The value with at most two decimals and no trailing zeros, 1.5 for 1.50. */
	private static String formatNumber(double value) {
		return new java.math.BigDecimal(value).setScale(2, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}
}

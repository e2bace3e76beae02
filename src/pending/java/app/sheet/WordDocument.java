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
	private XmlDeclaration mainDocument = null;
	private int imageCount = 0;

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
					part.release();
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
		boolean ok = this.writeContentTypes(table);
		ok = ok && this.writeRootRels(table);
		ok = ok && this.writeAppProps(table);
		ok = ok && this.writeCoreProps(table);
		ok = ok && this.writeStylesPart(table);
		ok = ok && this.writeParts(table);
		ok = ok && this.writeMainPart(table);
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
	 * The number for the next media/imageN entry written into the package; the first is 1.
	 */
	public final int nextImageIndex() {
		this.imageCount++;
		return this.imageCount;
	}

	/**
	 * The section of the document body.
	 */
	public final SectionContext getMainSection() {
		return this.mainPart;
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
		ShapeAdapter drawing = drawingAt(paragraph, offset);
		if (drawing != null) {
			String relativeFrom = null;
			String vmlRelative = null;
			switch (relativeTo) {
			case _dhrt_margin:
				relativeFrom = "margin";
				vmlRelative = "margin";
				break;
			case _dhrt_page:
				relativeFrom = "page";
				vmlRelative = "page";
				break;
			case _dhrt_column:
				relativeFrom = "column";
				vmlRelative = "text";
				break;
			case _dhrt_character:
				relativeFrom = "character";
				vmlRelative = "char";
				break;
			case _dhrt_leftMargin:
				relativeFrom = "leftMargin";
				vmlRelative = "left-margin-area";
				break;
			case _dhrt_rightMargin:
				relativeFrom = "rightMargin";
				vmlRelative = "right-margin-area";
				break;
			case _dhrt_insideMargin:
				relativeFrom = "insideMargin";
				vmlRelative = "inner-margin-area";
				break;
			case _dhrt_outsideMargin:
				relativeFrom = "outsideMargin";
				vmlRelative = "outer-margin-area";
				break;
			default:
				break;
			}
			setPosition(drawing, offsetX, "wp:positionH", "wp14:pctPosHOffset", relativeFrom,
					"margin-left", "mso-position-horizontal-relative", vmlRelative);
		}
	}

	/**
	 * Places the floating drawing at offset in the paragraph offsetY inches from relativeTo, as
	 * setHorizontalOffset does across: wp:positionV for DrawingML, margin-top and
	 * mso-position-vertical-relative for VML.
	 */
	public static void setVerticalOffset(Paragraph paragraph, int offset, double offsetY, VerticalRelativeTo relativeTo) {
		ShapeAdapter drawing = drawingAt(paragraph, offset);
		if (drawing != null) {
			String relativeFrom = null;
			String vmlRelative = null;
			switch (relativeTo) {
			case _dvrt_margin:
				relativeFrom = "margin";
				vmlRelative = "margin";
				break;
			case _dvrt_page:
				relativeFrom = "page";
				vmlRelative = "page";
				break;
			case _dvrt_paragraph:
				relativeFrom = "paragraph";
				vmlRelative = "text";
				break;
			case _dvrt_line:
				relativeFrom = "line";
				vmlRelative = "line";
				break;
			case _dvrt_topMargin:
				relativeFrom = "topMargin";
				vmlRelative = "top-margin-area";
				break;
			case _dvrt_bottomMargin:
				relativeFrom = "bottomMargin";
				vmlRelative = "bottom-margin-area";
				break;
			case _dvrt_insideMargin:
				relativeFrom = "insideMargin";
				vmlRelative = "inner-margin-area";
				break;
			case _dvrt_outsideMargin:
				relativeFrom = "outsideMargin";
				vmlRelative = "outer-margin-area";
				break;
			default:
				break;
			}
			setPosition(drawing, offsetY, "wp:positionV", "wp14:pctPosVOffset", relativeFrom,
					"margin-top", "mso-position-vertical-relative", vmlRelative);
		}
	}

	/**
	 * Lets the floating drawing at offset in the paragraph be laid out inside a table cell or
	 * not: layoutInCell of the anchor for DrawingML, o:allowincell for VML.
	 */
	public static void setLayoutInCell(Paragraph paragraph, int offset, boolean value) {
		ShapeAdapter drawing = drawingAt(paragraph, offset);
		if (drawing != null) {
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
	 * Turns the drawing at offset in the paragraph to rotation degrees clockwise: rot of the
	 * shape's a:xfrm in 60000ths of a degree for DrawingML, rotation of the VML style otherwise.
	 */
	public final void updateRotation(Paragraph paragraph, int offset, double rotation) {
		ShapeAdapter drawing = drawingAt(paragraph, offset);
		if (drawing != null) {
			if (drawing.element.equalsString("w:drawing")) {
				XmlNode xfrm = drawing.getTransform();
				if (xfrm != null) {
					double rot = rotation * 60000.0;
					xfrm.setAttribute("rot", new TextBuffer3(Long.toString((long)(rot < 0.0 ? rot - 0.5 : rot + 0.5))));
				}
			} else {
				XmlNode vml = EscherUtil.findVmlElement(drawing);
				if (vml != null) {
					setStyleValue(vml, "rotation", new java.math.BigDecimal(rotation).setScale(2, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString());
				}
			}
		}
	}

	/**
	 * The drawing at offset in the paragraph, or null when the character there is no drawing.
	 */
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
		ShapeAdapter drawing = drawingAt(paragraph, offset);
		if (drawing != null) {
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
	 * wp:posOffset in EMUs in place of any alignment or percentage offset. VML: the style gets
	 * the margin in points and, when given, the relative position.
	 */
	private static void setPosition(ShapeAdapter drawing, double inches, String positionName, String percentName,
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
				char[] chars = toEmu(inches).toCharArray();
				posOffset.setText(chars, 0, chars.length);
			}
		} else {
			XmlNode vml = EscherUtil.findVmlElement(drawing);
			if (vml != null) {
				setStyleValue(vml, marginName, toPoints(inches));
				if (vmlRelative != null) {
					setStyleValue(vml, relativeName, vmlRelative);
				}
			}
		}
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
		return new java.math.BigDecimal(inches * 72.0).setScale(2, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString() + "pt";
	}
}

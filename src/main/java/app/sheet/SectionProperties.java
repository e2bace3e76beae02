/*
 * Holds the section properties (a sectPr) of a Word body or of a paragraph. load walks the sectPr
 * children once, caching each known child node and keeping its attribute text. The getters read
 * attribute values back from the cached nodes and report whether each node exists. Each setter
 * replaces its retained text, then creates, edits or removes the matching child. Before creating,
 * it builds the sectPr through ensureProperties and places new children in schema order. The
 * namespace always comes from createValue, so the parent chosen in the constructor drives both
 * reading and writing.
 */
package app.sheet;

public final class SectionProperties extends PropertiesBase
{
	/**
	 * Exactly one of parentBody and parentPara is set by the constructor. It decides the namespace
	 * and where a missing sectPr gets created.
	 */
	private SectionContext parentBody = null;
	/**
	 * Cached sectPr children, found by load or created by the setters. Every one except
	 * pgBordersNode counts toward hasProperties.
	 */
	private XmlNode pgSzNode = null;
	private XmlNode pgMarNode = null;
	private XmlNode colsNode = null;
	private XmlNode docGridNode = null;
	private XmlNode headerDefaultNode = null;
	private XmlNode headerEvenNode = null;
	private XmlNode headerFirstNode = null;
	private XmlNode footerDefaultNode = null;
	private XmlNode footerEvenNode = null;
	private XmlNode footerFirstNode = null;
	private XmlNode pgBordersNode = null;
	private XmlNode pgNumTypeNode = null;
	/**
	 * Attribute text kept from the sectPr or from the setters. Every TextBuffer3 field is released
	 * in dispose.
	 */
	private TextBuffer3 pageWidth = null;
	private TextBuffer3 pageHeight = null;
	private TextBuffer3 marginTop = null;
	private TextBuffer3 marginRight = null;
	private TextBuffer3 marginBottom = null;
	private TextBuffer3 marginLeft = null;
	private TextBuffer3 headerDistance = null;
	private TextBuffer3 footerDistance = null;
	private TextBuffer3 gutterWidth = null;
	public TextBuffer3 columnCount = null;
	public TextBuffer3 columnSpace = null;
	public TextBuffer3 columnSeparator = null;
	public TextBuffer3 pageBorderOffsetFrom = null;
	public TextBuffer3 pageBorderDisplay = null;
	/**
	 * Relationship ids taken from r:id of the header and footer references, one slot per reference
	 * type.
	 */
	public TextBuffer3 headerDefault = null;
	public TextBuffer3 headerEven = null;
	public TextBuffer3 headerFirst = null;
	public TextBuffer3 footerDefault = null;
	public TextBuffer3 footerEven = null;
	public TextBuffer3 footerFirst = null;
	public ParagraphProperties2 parentPara = null;
	private XmlNode typeNode = null;
	public TextBuffer3 sectionType = null;
	/**
	 * Set by load only when a titlePg child is present.
	 */
	public boolean titlePage = false;
	/**
	 * Grid settings: the kind, a width of charSpace / 4096 and a height of linePitch / 20.
	 */
	public Metrics docGrid = null;

	public SectionProperties(final RefCountedObject p) {
		super();
		// A SectionContext parent makes this a body's section. Any other non-null parent must be a
		// ParagraphProperties2, or the cast below throws.
		if ((SectionContext)((p instanceof SectionContext) ? p : null) != null) {
			this.parentBody = (SectionContext)p;
			this.parentPara = null;
		}
		else {
			this.parentBody = null;
			this.parentPara = (ParagraphProperties2)p;
		}
		this.pgSzNode = null;
		this.pgMarNode = null;
		this.colsNode = null;
		this.docGridNode = null;
		this.headerDefaultNode = null;
		this.headerEvenNode = null;
		this.headerFirstNode = null;
		this.footerDefaultNode = null;
		this.footerEvenNode = null;
		this.footerFirstNode = null;
		this.pgBordersNode = null;
		this.pgNumTypeNode = null;
		this.pageWidth = null;
		this.pageHeight = null;
		this.marginTop = null;
		this.marginRight = null;
		this.marginBottom = null;
		this.marginLeft = null;
		this.headerDistance = null;
		this.footerDistance = null;
		this.gutterWidth = null;
		this.columnCount = null;
		this.columnSpace = null;
		this.columnSeparator = null;
		this.pageBorderOffsetFrom = null;
		this.pageBorderDisplay = null;
		this.headerDefault = null;
		this.headerEven = null;
		this.headerFirst = null;
		this.footerDefault = null;
		this.footerEven = null;
		this.footerFirst = null;
		this.typeNode = null;
		this.sectionType = null;
		this.titlePage = false;
		this.docGrid = null;
	}

	@Override
	public final void dispose() {
		// Releases the retained text and docGrid. The cached XmlNode fields are neither released
		// nor cleared here.
		if (this.pageWidth != null) {
			this.pageWidth.release();
			this.pageWidth = null;
		}
		if (this.pageHeight != null) {
			this.pageHeight.release();
			this.pageHeight = null;
		}
		if (this.marginTop != null) {
			this.marginTop.release();
			this.marginTop = null;
		}
		if (this.marginRight != null) {
			this.marginRight.release();
			this.marginRight = null;
		}
		if (this.marginBottom != null) {
			this.marginBottom.release();
			this.marginBottom = null;
		}
		if (this.marginLeft != null) {
			this.marginLeft.release();
			this.marginLeft = null;
		}
		if (this.headerDistance != null) {
			this.headerDistance.release();
			this.headerDistance = null;
		}
		if (this.footerDistance != null) {
			this.footerDistance.release();
			this.footerDistance = null;
		}
		if (this.gutterWidth != null) {
			this.gutterWidth.release();
			this.gutterWidth = null;
		}
		if (this.columnCount != null) {
			this.columnCount.release();
			this.columnCount = null;
		}
		if (this.columnSpace != null) {
			this.columnSpace.release();
			this.columnSpace = null;
		}
		if (this.columnSeparator != null) {
			this.columnSeparator.release();
			this.columnSeparator = null;
		}
		if (this.pageBorderOffsetFrom != null) {
			this.pageBorderOffsetFrom.release();
			this.pageBorderOffsetFrom = null;
		}
		if (this.pageBorderDisplay != null) {
			this.pageBorderDisplay.release();
			this.pageBorderDisplay = null;
		}
		if (this.headerDefault != null) {
			this.headerDefault.release();
			this.headerDefault = null;
		}
		if (this.headerEven != null) {
			this.headerEven.release();
			this.headerEven = null;
		}
		if (this.headerFirst != null) {
			this.headerFirst.release();
			this.headerFirst = null;
		}
		if (this.footerDefault != null) {
			this.footerDefault.release();
			this.footerDefault = null;
		}
		if (this.footerEven != null) {
			this.footerEven.release();
			this.footerEven = null;
		}
		if (this.footerFirst != null) {
			this.footerFirst.release();
			this.footerFirst = null;
		}
		if (this.sectionType != null) {
			this.sectionType.release();
			this.sectionType = null;
		}
		if (this.docGrid != null) {
			this.docGrid.release();
			this.docGrid = null;
		}
	}

	@Override
	public final TextBuffer3 createValue() {
		// The namespace comes from the owning body, or else from parentPara, which must then be
		// set.
		return (this.parentBody != null) ? this.parentBody.getText() : this.parentPara.createValue();
	}

	@Override
	public final boolean hasProperties() {
		boolean bValue = false;
		// A sectPr that holds only pgBorders or bidi reports no properties, because those nodes
		// are not checked.
		if (this.pgSzNode != null || this.pgMarNode != null || this.colsNode != null || this.headerDefaultNode != null || this.headerEvenNode != null || this.headerFirstNode != null || this.footerDefaultNode != null || this.footerEvenNode != null || this.footerFirstNode != null || this.docGridNode != null || this.typeNode != null || this.pgNumTypeNode != null) {
			bValue = true;
		}
		return bValue;
	}

	@Override
	public final void load() {
		// Parse the sectPr children only once; known nodes are kept for later edits.
		if (this.properties != null && !this.hasProperties()) {
			// The parse runs only when a sectPr exists and none of the nodes checked by
			// hasProperties is cached, so a repeated call after a productive parse does nothing.
			final TextBuffer3 ns = this.createValue();
			final ObjectList children = this.properties.children;
			// One holder is reused for every attribute read in the loop and released once the loop
			// ends.
			final ObjectHolder4 attr = new ObjectHolder4();
			for (int iCount = CurrencySymbols.sizeOrZero(children), i = 0; i < iCount; ++i) {
				final XmlNode el = (XmlNode)CurrencySymbols.itemAtRaw(children, i);
				// Page size keeps both w and h from the same element, then caches the element for
				// later edits.
				if (el.matchesQualified(ns, "pgSz")) {
					el.readAttribute(ns, "w", attr);
					this.pageWidth = attr.takeText();
					el.readAttribute(ns, "h", attr);
					this.pageHeight = attr.takeText();
					this.pgSzNode = el;
				}
				else if (el.matchesQualified(ns, "pgMar")) {
					el.readAttribute(ns, "top", attr);
					this.marginTop = attr.takeText();
					el.readAttribute(ns, "bottom", attr);
					this.marginBottom = attr.takeText();
					el.readAttribute(ns, "left", attr);
					this.marginLeft = attr.takeText();
					el.readAttribute(ns, "right", attr);
					this.marginRight = attr.takeText();
					el.readAttribute(ns, "header", attr);
					this.headerDistance = attr.takeText();
					el.readAttribute(ns, "footer", attr);
					this.footerDistance = attr.takeText();
					el.readAttribute(ns, "gutter", attr);
					this.gutterWidth = attr.takeText();
					this.pgMarNode = el;
				}
				else if (el.matchesQualified(ns, "cols")) {
					el.readAttribute(ns, "num", attr);
					this.columnCount = attr.takeText();
					el.readAttribute(ns, "space", attr);
					this.columnSpace = attr.takeText();
					el.readAttribute(ns, "sep", attr);
					this.columnSeparator = attr.takeText();
					this.colsNode = el;
				}
				else if (el.matchesQualified(ns, "docGrid")) {
					this.docGrid = new Metrics();
					final TextBuffer3 gridType = el.getAttribute(ns, "type");
					// A missing or empty type counts as default. Any other unlisted value leaves
					// the kind as a new Metrics starts it.
					if (CurrencySymbols.isLengthZero(gridType) || (CurrencySymbols.isSameTextAsString(gridType, "default"))) {
						this.docGrid.setKind(DocGridType.DEFAULT);
					}
					else if (CurrencySymbols.isSameTextAsString(gridType, "lines")) {
						this.docGrid.setKind(DocGridType.LINES);
					}
					else if (CurrencySymbols.isSameTextAsString(gridType, "linesAndChars")) {
						this.docGrid.setKind(DocGridType.LINES_AND_CHARS);
					}
					else if (CurrencySymbols.isSameTextAsString(gridType, "snapToChars")) {
						this.docGrid.setKind(DocGridType.SNAP_TO_CHARS);
					}
					if (gridType != null) {
						gridType.release();
					}
					// getIntAttribute returning -1 is treated as absent and leaves the value
					// unset. For example, charSpace 4096 gives width 1.0, and linePitch 360 gives
					// height 18.0.
					final int charSpace = el.getIntAttribute(ns, "charSpace");
					if (charSpace != -1) {
						this.docGrid.setWidth(charSpace / 4096.0);
					}
					final int lineSpc = el.getIntAttribute(ns, "linePitch");
					if (lineSpc != -1) {
						this.docGrid.setHeight(lineSpc / 20.0);
					}
					this.docGridNode = el;
				}
				else if (el.matchesQualified(ns, "headerReference")) {
					el.readAttribute(ns, "type", attr);
					final TextBuffer3 hdrtype = attr.takeText();
					// The relationship id is read by its prefixed name "r:id" rather than through
					// ns, because it lives in a different namespace from the section's own
					// attributes.
					el.readAttribute("r:id", attr);
					final TextBuffer3 id = attr.takeText();
					// The reference type picks which slot receives the id and the node. A later
					// reference of the same type overwrites the earlier slot.
					if (CurrencySymbols.isSameTextAsString(hdrtype, "default")) {
						this.headerDefault = id;
						this.headerDefaultNode = el;
					}
					else if (CurrencySymbols.isSameTextAsString(hdrtype, "even")) {
						this.headerEven = id;
						this.headerEvenNode = el;
					}
					else if (CurrencySymbols.isSameTextAsString(hdrtype, "first")) {
						this.headerFirst = id;
						this.headerFirstNode = el;
					}
					if (hdrtype != null) {
						hdrtype.release();
					}
				}
				else if (el.matchesQualified(ns, "footerReference")) {
					el.readAttribute(ns, "type", attr);
					final TextBuffer3 fttype = attr.takeText();
					el.readAttribute("r:id", attr);
					final TextBuffer3 id = attr.takeText();
					if (CurrencySymbols.isSameTextAsString(fttype, "default")) {
						this.footerDefault = id;
						this.footerDefaultNode = el;
					}
					else if (CurrencySymbols.isSameTextAsString(fttype, "even")) {
						this.footerEven = id;
						this.footerEvenNode = el;
					}
					else if (CurrencySymbols.isSameTextAsString(fttype, "first")) {
						this.footerFirst = id;
						this.footerFirstNode = el;
					}
					if (fttype != null) {
						fttype.release();
					}
				}
				else if (el.matchesQualified(ns, "type")) {
					el.readAttribute(ns, "val", attr);
					this.sectionType = attr.takeText();
					this.typeNode = el;
				}
				else if (el.matchesQualified(ns, "bidi")) {
					this.bidiElement = el;
				}
				else if (el.matchesQualified(ns, "formProt") || el.matchesQualified(ns, "textDirection")) {
					continue;
				}
				else if (el.matchesQualified(ns, "pgNumType")) {
					this.pgNumTypeNode = el;
				}
				else if (el.matchesQualified(ns, "titlePg")) {
					// Any state other than _false turns the title page on.
					this.titlePage = (ChartPartConverter.getBoolAttrState(el, "w:val") != TriState._false);
				}
				else {
					// Unrecognized children are skipped, so only pgBorders reaches the rest of
					// this branch.
					if (!el.matchesQualified(ns, "pgBorders")) {
						continue;
					}
					// Earlier border text is released before it is replaced, so a repeated
					// pgBorders element leaves only its own values.
					if (this.pageBorderOffsetFrom != null) {
						this.pageBorderOffsetFrom.release();
					}
					el.readAttribute(ns, "offsetFrom", attr);
					this.pageBorderOffsetFrom = attr.takeText();
					if (this.pageBorderDisplay != null) {
						this.pageBorderDisplay.release();
					}
					el.readAttribute(ns, "display", attr);
					this.pageBorderDisplay = attr.takeText();
					this.pgBordersNode = el;
				}
			}
			attr.release();
		}
	}

	public final boolean getPageSize(final ObjectHolder4 w, final ObjectHolder4 h) {
		boolean bValue = false;
		// Values come from the node itself, not from the cached fields, using the w: prefixed
		// names. Without a pgSz node the holders are left untouched and false is returned.
		if (this.pgSzNode != null) {
			this.pgSzNode.readAttribute("w:w", w);
			this.pgSzNode.readAttribute("w:h", h);
			bValue = true;
		}
		return bValue;
	}

	public final boolean getPageMargins(final ObjectHolder4 t, final ObjectHolder4 r, final ObjectHolder4 b, final ObjectHolder4 l, final ObjectHolder4 h, final ObjectHolder4 f, final ObjectHolder4 g) {
		boolean bValue = false;
		// Reads every margin attribute afresh from pgMar. It returns true whenever the element
		// exists, even if some attributes are missing.
		if (this.pgMarNode != null) {
			this.pgMarNode.readAttribute("w:top", t);
			this.pgMarNode.readAttribute("w:bottom", b);
			this.pgMarNode.readAttribute("w:left", l);
			this.pgMarNode.readAttribute("w:right", r);
			this.pgMarNode.readAttribute("w:header", h);
			this.pgMarNode.readAttribute("w:footer", f);
			this.pgMarNode.readAttribute("w:gutter", g);
			bValue = true;
		}
		return bValue;
	}

	// Wraps a border element in loaded border properties and stores them in the holder.
	private static void attachPart(final XmlNode part, final TextBuffer3 ns, final ObjectHolder4 result) {
		// A null element leaves the holder as it was.
		if (part != null) {
			ShadowProperties p;
			(p = new ShadowProperties(ns, part)).load();
			p = p;
			final ObjectHolder4 objectHolder4 = result;
			result.value = p;
		}
	}

	public final boolean getPageBorders(final ObjectHolder4 t, final ObjectHolder4 b, final ObjectHolder4 l, final ObjectHolder4 r) {
		boolean bValue = false;
		if (this.pgBordersNode != null) {
			// Each side is looked up as the first child with that name. A missing side leaves its
			// holder untouched, yet true is still returned once pgBorders exists.
			final TextBuffer3 ns = this.createValue();
			final XmlNode tPart = this.pgBordersNode.findChild(ns, "top", 0);
			final XmlNode lPart = this.pgBordersNode.findChild(ns, "left", 0);
			final XmlNode bPart = this.pgBordersNode.findChild(ns, "bottom", 0);
			final XmlNode rPart = this.pgBordersNode.findChild(ns, "right", 0);
			attachPart(tPart, ns, t);
			attachPart(lPart, ns, l);
			attachPart(bPart, ns, b);
			attachPart(rPart, ns, r);
			bValue = true;
		}
		return bValue;
	}

	public final boolean getLineNumbering(final ObjectHolder4 chapsep, final ObjectHolder4 chapstyle, final ObjectHolder4 fmt, final ObjectHolder4 start) {
		boolean bValue = false;
		// Reads the chapter separator, chapter style, format and start value from pgNumType when
		// that element exists.
		if (this.pgNumTypeNode != null) {
			this.pgNumTypeNode.readAttribute("w:chapSep", chapsep);
			this.pgNumTypeNode.readAttribute("w:chapStyle", chapstyle);
			this.pgNumTypeNode.readAttribute("w:fmt", fmt);
			this.pgNumTypeNode.readAttribute("w:start", start);
			bValue = true;
		}
		return bValue;
	}

	public final void setPageSize(final TextBuffer3 w, final TextBuffer3 h) {
		if (this.pageWidth != null) {
			this.pageWidth.release();
			this.pageWidth = null;
		}
		if (this.pageHeight != null) {
			this.pageHeight.release();
			this.pageHeight = null;
		}
		// The new values are retained before the XML changes. The old ones were released above.
		this.pageWidth = ((w == null) ? null : ((TextBuffer3)w.retain()));
		this.pageHeight = ((h == null) ? null : ((TextBuffer3)h.retain()));
		final TextBuffer3 ns = this.createValue();
		// Passing both as null removes pgSz entirely. Passing one null still keeps or creates pgSz
		// and hands that null to setAttribute.
		if (w == null && h == null) {
			if (this.pgSzNode != null) {
				this.properties.removeChild(ns, "pgSz");
				this.pgSzNode = null;
			}
		}
		else {
			this.ensureProperties();
			if (this.pgSzNode == null) {
				this.pgSzNode = this.createChild(ns, "pgSz");
			}
			this.pgSzNode.setAttribute(ns, "w", w);
			this.pgSzNode.setAttribute(ns, "h", h);
		}
	}

	public final void setMarginTop(final TextBuffer3 text) {
		if (this.marginTop != null) {
			this.marginTop.release();
			this.marginTop = null;
		}
		// Each margin setter follows this pattern: keep the text, then set or remove one pgMar
		// attribute.
		this.marginTop = ((text == null) ? null : ((TextBuffer3)text.retain()));
		final TextBuffer3 ns = this.createValue();
		if (text != null) {
			this.ensureProperties();
			if (this.pgMarNode == null) {
				this.pgMarNode = this.createChild(ns, "pgMar");
			}
			this.pgMarNode.setAttribute(ns, "top", text);
		}
		else if (this.pgMarNode != null) {
			this.pgMarNode.removeAttribute(ns, "top");
			// Clearing the last remaining attribute drops the whole pgMar element. For example, if
			// only top was set, setMarginTop(null) removes pgMar and clears the cached node.
			if (CurrencySymbols.sizeOrZero(this.pgMarNode.attributes) == 0) {
				this.properties.removeChild(this.pgMarNode);
				this.pgMarNode = null;
			}
		}
	}

	public final void setMarginBottom(final TextBuffer3 text) {
		if (this.marginBottom != null) {
			this.marginBottom.release();
			this.marginBottom = null;
		}
		this.marginBottom = ((text == null) ? null : ((TextBuffer3)text.retain()));
		final TextBuffer3 ns = this.createValue();
		if (text != null) {
			this.ensureProperties();
			if (this.pgMarNode == null) {
				this.pgMarNode = this.createChild(ns, "pgMar");
			}
			this.pgMarNode.setAttribute(ns, "bottom", text);
		}
		else if (this.pgMarNode != null) {
			this.pgMarNode.removeAttribute(ns, "bottom");
			// Like setMarginTop, but for the bottom attribute: an empty pgMar is removed.
			if (CurrencySymbols.sizeOrZero(this.pgMarNode.attributes) == 0) {
				this.properties.removeChild(this.pgMarNode);
				this.pgMarNode = null;
			}
		}
	}

	public final void setMarginLeft(final TextBuffer3 text) {
		if (this.marginLeft != null) {
			this.marginLeft.release();
			this.marginLeft = null;
		}
		this.marginLeft = ((text == null) ? null : ((TextBuffer3)text.retain()));
		final TextBuffer3 ns = this.createValue();
		if (text != null) {
			this.ensureProperties();
			if (this.pgMarNode == null) {
				this.pgMarNode = this.createChild(ns, "pgMar");
			}
			this.pgMarNode.setAttribute(ns, "left", text);
		}
		else if (this.pgMarNode != null) {
			this.pgMarNode.removeAttribute(ns, "left");
			// Same removal rule, applied to the left margin.
			if (CurrencySymbols.sizeOrZero(this.pgMarNode.attributes) == 0) {
				this.properties.removeChild(this.pgMarNode);
				this.pgMarNode = null;
			}
		}
	}

	public final void setMarginRight(final TextBuffer3 text) {
		if (this.marginRight != null) {
			this.marginRight.release();
			this.marginRight = null;
		}
		this.marginRight = ((text == null) ? null : ((TextBuffer3)text.retain()));
		final TextBuffer3 ns = this.createValue();
		if (text != null) {
			this.ensureProperties();
			if (this.pgMarNode == null) {
				this.pgMarNode = this.createChild(ns, "pgMar");
			}
			this.pgMarNode.setAttribute(ns, "right", text);
		}
		else if (this.pgMarNode != null) {
			this.pgMarNode.removeAttribute(ns, "right");
			// Same removal rule, applied to the right margin.
			if (CurrencySymbols.sizeOrZero(this.pgMarNode.attributes) == 0) {
				this.properties.removeChild(this.pgMarNode);
				this.pgMarNode = null;
			}
		}
	}

	public final void setColumns(final TextBuffer3 num, final TextBuffer3 space) {
		// The identity check skips release and retain when the same buffer is passed again.
		// Without it, the buffer could be freed before it is retained.
		if (this.columnCount != num) {
			if (this.columnCount != null) {
				this.columnCount.release();
				this.columnCount = null;
			}
			this.columnCount = ((num == null) ? null : ((TextBuffer3)num.retain()));
		}
		if (this.columnSpace != space) {
			if (this.columnSpace != null) {
				this.columnSpace.release();
				this.columnSpace = null;
			}
			this.columnSpace = ((space == null) ? null : ((TextBuffer3)space.retain()));
		}
		// Both null removes cols. Otherwise each attribute is updated in place, removed when its
		// value is null, or added when it was missing.
		if (num == null && space == null) {
			if (this.colsNode != null) {
				this.properties.removeChild(this.colsNode);
				this.colsNode = null;
			}
		}
		else {
			this.ensureProperties();
			if (this.colsNode == null) {
				this.colsNode = this.createChild(this.createValue(), "cols");
			}
			final TextValue numAtr = this.colsNode.findAttribute("w:num");
			if (numAtr != null) {
				if (num != null) {
					numAtr.setValue(num, true, true);
				}
				else {
					this.colsNode.removeAttribute(numAtr);
				}
			}
			else if (num != null) {
				this.colsNode.setAttribute("w:num", num);
			}
			final TextValue spaceAtr = this.colsNode.findAttribute("w:space");
			if (spaceAtr == null) {
				if (space != null) {
					this.colsNode.setAttribute("w:space", space);
				}
			}
			else if (space != null) {
				spaceAtr.setValue(space, false, true);
			}
			else {
				this.colsNode.removeAttribute(spaceAtr);
			}
		}
	}

	public final void setSectionType(final TextBuffer3 val) {
		// Uses the same identity guard as setColumns, so passing the current buffer again keeps it
		// alive.
		if (this.sectionType != val) {
			if (this.sectionType != null) {
				this.sectionType.release();
				this.sectionType = null;
			}
			this.sectionType = ((val == null) ? null : ((TextBuffer3)val.retain()));
		}
		// A non-null value writes type with its val, creating the element when needed. Null
		// removes the element outright.
		if (val != null) {
			final TextBuffer3 ns = this.createValue();
			this.ensureProperties();
			if (this.typeNode == null) {
				this.typeNode = this.createChild(ns, "type");
			}
			this.typeNode.setAttribute(ns, "val", val);
		}
		else if (this.typeNode != null) {
			this.properties.removeChild(this.typeNode);
			this.typeNode = null;
		}
	}

	/** The children of a sectPr in the schema's order. */
	private static final String[] CHILD_ORDER = { "headerReference", "footerReference", "footnotePr", "endnotePr", "type",
			"pgSz", "pgMar", "paperSrc", "pgBorders", "lnNumType", "pgNumType", "cols", "formProt", "vAlign", "noEndnote",
			"titlePg", "textDirection", "bidi", "rtlGutter", "docGrid", "printerSettings", "sectPrChange" };

	/**
	 * Creates the child name of the sectPr in its place in the schema's order: before the first
	 * child that the schema puts after it, else at the end.
	 */
	private XmlNode createChild(final TextBuffer3 ns, final String name) {
		// Delegates to the sectPr node, which inserts the child according to CHILD_ORDER.
		return this.properties.createChildInOrder(ns, name, CHILD_ORDER);
	}

	@Override
	public final void ensureProperties() {
		// The sectPr is created lazily. For a paragraph parent, the paragraph's own properties are
		// made first so the sectPr has an element to live under.
		if (this.properties == null) {
			final TextBuffer3 ns = this.createValue();
			if (this.parentBody != null) {
				// A body section places its sectPr under the context's layout node.
				this.properties = this.parentBody.layout.createChild(ns, "sectPr", false);
			}
			else {
				this.parentPara.ensureProperties();
				this.properties = this.parentPara.properties.createChild(ns, "sectPr", false);
			}
		}
	}
}

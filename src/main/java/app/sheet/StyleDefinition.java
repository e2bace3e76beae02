/*
 * Represents one style entry of a Word styles part, parsed lazily from the element kept in extra.
 * The first getter call runs ensureParsed once. That reads the style type and the name, basedOn,
 * next, link and uiPriority values, and wraps any pPr, rPr and tblPr children in property objects
 * that point straight at those elements. The property getters also make their wrapper load its
 * contents on demand. dispose releases every retained value and wrapper.
 */
package app.sheet;

final class StyleDefinition extends LazyProperties
{
	/**
	 * Stays PARAGRAPH when the type attribute is missing or not one of the four known kinds.
	 */
	private int styleType = AlignKind.PARAGRAPH;
	private TextBuffer3 name = null;
	private TextBuffer3 basedOn = null;
	private TextBuffer3 next = null;
	private TextBuffer3 link = null;
	private TextBuffer3 uiPriority = null;
	private ParagraphProperties2 paraProps = null;
	private RunProperties3 runProps = null;
	private TableProperties2 tableProps = null;

	public StyleDefinition(final Styles styles) {
		super(styles);
		this.initialized = false;
		this.styleType = AlignKind.PARAGRAPH;
		this.name = null;
		this.basedOn = null;
		this.next = null;
		this.link = null;
		this.uiPriority = null;
		this.paraProps = null;
		this.runProps = null;
		this.tableProps = null;
	}

	@Override
	public final void dispose() {
		if (this.name != null) {
			this.name.release();
			this.name = null;
		}
		if (this.basedOn != null) {
			this.basedOn.release();
			this.basedOn = null;
		}
		if (this.next != null) {
			this.next.release();
			this.next = null;
		}
		if (this.link != null) {
			this.link.release();
			this.link = null;
		}
		if (this.uiPriority != null) {
			this.uiPriority.release();
			this.uiPriority = null;
		}
		if (this.paraProps != null) {
			this.paraProps.release();
			this.paraProps = null;
		}
		if (this.runProps != null) {
			this.runProps.release();
			this.runProps = null;
		}
		if (this.tableProps != null) {
			this.tableProps.release();
			this.tableProps = null;
		}
	}

	private void ensureParsed() {
		if (!this.initialized) {
			// The namespace is fixed to the prefix "w" and released at the end of the parse.
			final TextBuffer3 ns = new TextBuffer3("w");
			final TextBuffer3 t = this.extra.getAttribute(ns, "type");
			if (CurrencySymbols.isSameTextAsString(t, "paragraph")) {
				this.styleType = AlignKind.PARAGRAPH;
			}
			else if (CurrencySymbols.isSameTextAsString(t, "character")) {
				this.styleType = AlignKind.CHARACTER;
			}
			else if (CurrencySymbols.isSameTextAsString(t, "table")) {
				this.styleType = AlignKind.TABLE;
			}
			else if (CurrencySymbols.isSameTextAsString(t, "numbering")) {
				this.styleType = AlignKind.NUMBERING;
			}
			if (t != null) {
				t.release();
			}
			final ObjectList children = this.extra.children;
			final ObjectHolder4 attr = new ObjectHolder4();
			// Each known child fills one field. A repeated child replaces the earlier field
			// without releasing it.
			for (int i = 0, iCount = CurrencySymbols.sizeOrZero(children); i < iCount; ++i) {
				final XmlNode el = (XmlNode)CurrencySymbols.itemAtRaw(children, i);
				if (el.matchesQualified(ns, "name")) {
					el.readAttribute(ns, "val", attr);
					this.name = attr.takeText();
				}
				else if (el.matchesQualified(ns, "basedOn")) {
					el.readAttribute(ns, "val", attr);
					this.basedOn = attr.takeText();
				}
				else if (el.matchesQualified(ns, "next")) {
					el.readAttribute(ns, "val", attr);
					this.next = attr.takeText();
				}
				else if (el.matchesQualified(ns, "link")) {
					el.readAttribute(ns, "val", attr);
					this.link = attr.takeText();
				}
				else if (el.matchesQualified(ns, "uiPriority")) {
					el.readAttribute(ns, "val", attr);
					this.uiPriority = attr.takeText();
				}
				else if (el.matchesQualified(ns, "pPr")) {
					// The wrapper has no parent and points directly at the pPr element. Its
					// contents load later, through getParaProps.
					this.paraProps = new ParagraphProperties2(null);
					this.paraProps.properties = el;
				}
				else if (el.matchesQualified(ns, "rPr")) {
					this.runProps = new RunProperties3(null);
					this.runProps.properties = el;
				}
				else {
					// Presentation flags and revision ids are recognized and skipped.
					if (el.matchesQualified(ns, "qFormat") || el.matchesQualified(ns, "rsid") || el.matchesQualified(ns, "unhideWhenUsed") || el.matchesQualified(ns, "aliases") || el.matchesQualified(ns, "locked") || el.matchesQualified(ns, "autoRedefine") || el.matchesQualified(ns, "hidden") || el.matchesQualified(ns, "semiHidden")) {
						continue;
					}
					if (el.matchesQualified(ns, "tblPr")) {
						this.tableProps = new TableProperties2(null);
						this.tableProps.properties = el;
					}
					else if (el.matchesQualified(ns, "tblStylePr") || el.matchesQualified(ns, "trPr") || el.matchesQualified(ns, "tcPr")) {
						continue;
					}
				}
			}
			// Set only after the whole walk, so the children are parsed just once per style.
			this.initialized = true;
			attr.release();
			ns.release();
		}
	}

	public final int getStyleType() {
		this.ensureParsed();
		return this.styleType;
	}

	public final TextBuffer3 getName() {
		this.ensureParsed();
		return this.name;
	}

	public final TextBuffer3 getBasedOn() {
		this.ensureParsed();
		return this.basedOn;
	}

	public final TextBuffer3 getNext() {
		this.ensureParsed();
		return this.next;
	}

	public final ParagraphProperties2 getParaProps() {
		// Parses the style if needed, then makes the paragraph properties load. The result is null
		// when the style has no pPr.
		this.ensureParaProps();
		return this.paraProps;
	}

	public final RunProperties3 getRunProps() {
		this.ensureRunProps();
		return this.runProps;
	}

	public final TableProperties2 getTableProps() {
		this.ensureTableProps();
		return this.tableProps;
	}

	private void ensureParaProps() {
		this.ensureParsed();
		if (this.paraProps != null) {
			this.paraProps.ensureLoaded(false);
		}
	}

	private void ensureRunProps() {
		this.ensureParsed();
		if (this.runProps != null) {
			this.runProps.ensureLoaded(false);
		}
	}

	private void ensureTableProps() {
		this.ensureParsed();
		if (this.tableProps != null) {
			this.tableProps.ensureLoaded(false);
		}
	}
}

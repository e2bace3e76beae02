/*
 * Collects the style entries of a Word document. readStyle turns each style element into a
 * StyleDefinition, keeping the type, default and styleId attributes and the element itself for
 * later parsing. registerStyle then adds the entry to the list and notes the default paragraph and
 * table styles.
 */
package app.sheet;

public final class Styles extends StyleSheetBuilder
{
	public StyleDefaults docDefaults = null;
	public StyleDefinition paragraphDefault = null;
	public StyleDefinition tableDefault = null;

	public Styles(final WordDocument document) {
		super(document);
		this.docDefaults = null;
		this.paragraphDefault = null;
		this.tableDefault = null;
	}

	@Override
	public final void dispose() {
		// Only docDefaults is released here. paragraphDefault and tableDefault refer to entries
		// held in the styles list.
		if (this.docDefaults != null) {
			this.docDefaults.release();
			this.docDefaults = null;
		}
	}

	@Override
	public final LazyProperties newStyle() {
		return new StyleDefinition(this);
	}

	private void registerStyle(final StyleDefinition style) {
		CurrencySymbols.addItem(this.styles, style, false);
		// Remember the default paragraph and table styles.
		if (ChartPartConverter.isTrue(style.flagText)) {
			if (CurrencySymbols.isSameTextAsString(style.firstText, "paragraph")) {
				this.paragraphDefault = style;
			}
			else if (CurrencySymbols.isSameTextAsString(style.firstText, "character")) {
			}
			else if (CurrencySymbols.isSameTextAsString(style.firstText, "table")) {
				this.tableDefault = style;
			}
			else if (CurrencySymbols.isSameTextAsString(style.firstText, "numbering")) {}
		}
	}

	public final void readStyle(final XmlNode style) {
		// The namespace is the element's own prefix, released once the style is registered.
		final TextBuffer3 ns = style.prefix();
		final StyleDefinition sd = (StyleDefinition)this.newStyle();
		final ObjectHolder4 attr = new ObjectHolder4();
		style.readAttribute(ns, "type", attr);
		sd.firstText = attr.takeText();
		style.readAttribute(ns, "default", attr);
		sd.flagText = attr.takeText();
		style.readAttribute(ns, "styleId", attr);
		sd.extraText = attr.takeText();
		// The element is kept so that StyleDefinition can parse its children on first use.
		sd.extra = style;
		this.registerStyle(sd);
		attr.release();
		if (ns != null) {
			ns.release();
		}
	}
}

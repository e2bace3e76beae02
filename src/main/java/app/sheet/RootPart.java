/*
 * Adapts a shape element to a Word document. Package lookups go to the owning WordDocument, and
 * the document's numbering part stands in when the base class finds no relationships part. Part
 * names default to "/word". Shape properties come straight from the node, with no inherited
 * placeholder properties. Text layout takes a width factor read from the text body's autofit
 * scales and hands it to the body builder.
 */
package app.sheet;

final class RootPart extends ShapeElement
{
	private WordDocument document = null;

	public RootPart(final WordDocument document) {
		super();
		this.document = document;
	}

	@Override
	public final void dispose() {
	}

	@Override
	public final OpcPackage createFactory() {
		return this.document;
	}

	@Override
	public final RelationshipsPart resolveCache() {
		// If the base lookup finds nothing, the document's numbering part is returned retained, or
		// null when the document has none.
		RelationshipsPart part = super.resolveCache();
		if (part == null) {
			part = ((this.document.numberingPart == null) ? null : ((RelationshipsPart)this.document.numberingPart.retain()));
		}
		return part;
	}

	@Override
	public final TextBuffer3 getFallback() {
		return new TextBuffer3("/word");
	}

	@Override
	public final TextBuffer3 getBaseName() {
		TextBuffer3 name = super.getBaseName();
		// An empty base name is replaced with "/word", the same path getFallback returns.
		if (CurrencySymbols.isLengthZero(name)) {
			final TriState x = TriState._invalid_bool;
			name = CurrencySymbols.stringOrEmpty("/word", false);
		}
		return name;
	}

	@Override
	public final void applyTo(final XmlNode node, final ShapeTextBoxInfo cmd, final ObjectHolder4 resultTxBody) {
		// A drawing in a Word document has no placeholders to inherit from: the shape's own
		// properties are all there is.
		ShapeProperties6 properties = new ShapeProperties6();
		properties.setElement(node);
		resultTxBody.value = properties;
	}

	@Override
	public final void applyStyle(final ConnectorShape shape, final XmlNode node, final ShapeTextBoxInfo cmd, final Bounds ctx) {
		ChartPartConverter.applyShapeFrame(shape, node, ctx);
	}

	@Override
	public final XmlNode getSource() {
		return null;
	}

	@Override
	public final XmlDeclaration getTemplate() {
		return this.document.getRootPart();
	}

	@Override
	public final double getWidthFactor(final XmlNode txBody, final ShapeTextBoxInfo cmd) {
		// The holders start at width 1.0 and height 0.0 before readAutofitScales fills them. Only
		// the width is returned here.
		final DoubleHolder w = new DoubleHolder(1.0);
		final DoubleHolder h = new DoubleHolder(0.0);
		ChartPartConverter.readAutofitScales(txBody, w, h);
		return w.value;
	}

	@Override
	public final double getHeightFactor(final XmlNode txBody, final ShapeTextBoxInfo cmd) {
		final DoubleHolder w = new DoubleHolder(1.0);
		// Uses the same reading as getWidthFactor, but returns the height holder instead.
		final DoubleHolder h = new DoubleHolder(0.0);
		ChartPartConverter.readAutofitScales(txBody, w, h);
		return h.value;
	}

	@Override
	public final void layout(final BulletParagraph builder, final ShapeTextBoxInfo cmd, final XmlNode txBody, final XmlNode listStyle, final XmlNode endPara) {
		cmd.getPlaceholder();
		// Only the width factor is passed on to applyTextBody.
		final double wf = this.getWidthFactor(txBody, cmd);
		final double hf = this.getHeightFactor(txBody, cmd);
		AnimationBuilder.applyTextBody(builder, this.document, txBody, listStyle, endPara, wf);
	}

	@Override
	public final void prepare(final ConnectorShape shape, final XmlNode node) {
	}
}

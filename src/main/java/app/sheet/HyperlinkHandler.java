/*
 * Handles shapes drawn in a workbook, using the owning WorkbookPart for the package, the
 * relationships and the text reading. If the inherited lookups come up empty, relationships fall
 * back to the workbook's and the base path falls back to "/xl". Shape properties come only from
 * the element itself, and autofit scales feed text layout. prepare turns an a:hlinkClick child
 * into a HyperlinkRecord on the shape.
 */
package app.sheet;

final class HyperlinkHandler extends ShapeElement {
    /**
     * The owner is never released here, because dispose does nothing.
     */
    private WorkbookPart owner = null;

    public HyperlinkHandler(WorkbookPart owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void dispose() {
    }

    @Override
    public final OpcPackage createFactory() {
        return this.owner;
    }

    @Override
    public final RelationshipsPart resolveCache() {
        // The caller always receives a reference it must release: either the parent's result, or a
        // freshly retained reference to the workbook relationships. The workbook relationships are
        // used only when the parent returns null.
        var retained = super.resolveCache();
        if (retained == null) {
            retained = this.owner.workbookRels == null ? null : (RelationshipsPart) this.owner.workbookRels.retain();
        }
        return retained;
    }

    @Override
    public final TextBuffer3 getFallback() {
        return new TextBuffer3("/xl");
    }

    @Override
    public final TextBuffer3 getBaseName() {
        // A base name from the parent that is null or empty is released and replaced with "/xl".
        var retained = super.getBaseName();
        if (CurrencySymbols.isLengthZero(retained)) {
            if (retained != null) {
                retained.release();
            }
            retained = CurrencySymbols.stringOrEmpty("/xl", false);
        }
        return retained;
    }

    @Override
    public final void applyTo(XmlNode element, ShapeTextBoxInfo context, ObjectHolder4 holder) {
        // A drawing in a workbook has no placeholders to inherit from: the shape's own properties
        // are all there is.
        ShapeProperties6 properties = new ShapeProperties6();
        properties.setElement(element);
        holder.value = properties;
    }

    @Override
    public final void applyStyle(ConnectorShape shape, XmlNode element, ShapeTextBoxInfo context, Bounds bounds) {
        ChartPartConverter.applyShapeFrame(shape, element, bounds);
    }

    @Override
    public final XmlNode getSource() {
        return null;
    }

    @Override
    public final XmlDeclaration getTemplate() {
        return this.owner.loadRootRels();
    }

    @Override
    public final double getWidthFactor(XmlNode element, ShapeTextBoxInfo context) {
        // If readAutofitScales leaves the holders untouched, the starting values are returned, so
        // the width factor is 1 and the height factor is 0.
        var widthScale = new DoubleHolder(1);
        var heightScale = new DoubleHolder(0);
        ChartPartConverter.readAutofitScales(element, widthScale, heightScale);
        return widthScale.value;
    }

    @Override
    public final double getHeightFactor(XmlNode element, ShapeTextBoxInfo context) {
        var widthScale = new DoubleHolder(1);
        var heightScale = new DoubleHolder(0);
        ChartPartConverter.readAutofitScales(element, widthScale, heightScale);
        return heightScale.value;
    }

    @Override
    public final void layout(BulletParagraph paragraph, ShapeTextBoxInfo context, XmlNode element, XmlNode parentElement, XmlNode targetElement) {
        // Each factor getter reads the autofit scales again, so the element is read twice here.
        var widthFactor = this.getWidthFactor(element, context);
        var heightFactor = this.getHeightFactor(element, context);
        AnimationBuilder.readTextBody(paragraph, this.owner, element, targetElement, widthFactor, heightFactor);
    }

    @Override
    public final void prepare(ConnectorShape shape, XmlNode element) {
        // Only the first a:hlinkClick child is used. With no link, an empty r:id, no relationships
        // or an empty target, the shape is left unchanged.
        var link = element.findChild("a:hlinkClick", 0);
        if (link == null) {
            return;
        }

        var relationshipId = link.getAttribute("r:id");
        if (!CurrencySymbols.isLengthZero(relationshipId)) {
            var relationships = this.resolveCache();
            TextBuffer3 target;
            if (relationships != null && !CurrencySymbols.isLengthZero(target = relationships.getTarget(relationshipId))) {
                HyperlinkRecord hyperlink;
                // A target starting with '#' points inside the workbook. For "#A1", the location
                // "A1" parses as a range and becomes a cell link. If SheetRange.parse rejects the
                // location, the text after '#' is kept as a defined name.
                if (CurrencySymbols.charAtOrNul(target, 0) == '#') {
                    // Internal link: either a cell reference or a defined name
                    var location = CurrencySymbols.getSubstringFromEnd(target, 1);
                    var range = new SheetRange(0);
                    if (range.parse(location)) {
                        hyperlink = new HyperlinkRecord();
                        hyperlink.setHyperlinkType(HyperlinkAction._hyperlink_cell);
                        hyperlink.setCellReference(range);
                    }
                    else {
                        hyperlink = new HyperlinkRecord();
                        hyperlink.setHyperlinkType(HyperlinkAction._hyperlink_defined_name);
                        hyperlink.setDefinedName(location);
                    }

                    // The range and the location are released on both branches once the record has
                    // been filled.
                    range.release();
                    if (location != null) {
                        location.release();
                    }
                }
                else {
                    // Any target without a leading '#' is treated as a URL and stored whole.
                    hyperlink = new HyperlinkRecord();
                    hyperlink.setHyperlinkType(HyperlinkAction._hyperlink_url);
                    hyperlink.setActionLink(target);
                }

                // The tooltip is stored only when it is non-empty, but it is released whenever it
                // was read.
                var tooltip = link.getAttribute("tooltip");
                if (!CurrencySymbols.isLengthZero(tooltip)) {
                    hyperlink.setTargetLink(tooltip);
                }

                if (tooltip != null) {
                    tooltip.release();
                }

                shape.setTextSpec(hyperlink);
                // After handing the record to the shape, this method drops its own reference.
                hyperlink.release();
            }

            if (relationships != null) {
                relationships.release();
            }
        }

        if (relationshipId != null) {
            relationshipId.release();
        }
    }
}

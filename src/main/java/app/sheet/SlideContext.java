/*
 * Adapts a BasePart to the shape and text hooks of ShapeElement. Most overrides take the
 * placeholder from the binding and pass it, with the part, to PresentationBuilder or
 * AnimationBuilder. The color map and theme come from the part itself. Relationship lookups start
 * with the superclass, then fall back to the part's own relationships, the layout's relationships
 * and, for embedded pictures, the master's.
 */
package app.sheet;

public final class SlideContext extends ShapeElement {
    /**
     * Hyperlink group set by setHyperlinks and passed to readHyperlink in prepare; it is stored as
     * given, without a retain.
     */
    private ShapeGroup3 hyperlinks = null;
    /**
     * The part given to the constructor; it is not retained here and dispose does not release it.
     */
    private BasePart slidePart = null;

    public SlideContext(BasePart basePart) {
        this.hyperlinks = null;
        this.slidePart = basePart;
    }

    @Override
    public final void dispose() {
    }

    public final void setHyperlinks(ShapeGroup3 group) {
        this.hyperlinks = group;
    }

    public final BasePart getSlidePart() {
        return this.slidePart;
    }

    @Override
    public final OpcPackage createFactory() {
        // Returns the part's package itself, without retaining it.
        return this.slidePart.document;
    }

    @Override
    public final RelationshipsPart resolveCache() {
        // The part's own relationships are used only when the superclass finds none; getRelations
        // returns them retained.
        RelationshipsPart relations = super.resolveCache();
        if (relations == null) {
            return this.slidePart.getRelations();
        }
        return relations;
    }

    @Override
    public final TextBuffer3 resolveTarget(XmlNode element, boolean inheritedOnly) {
        TextBuffer3 target = null;
        // When inheritedOnly is true, the first lookup is skipped and only the layout and master
        // sources are tried.
        if (!inheritedOnly) {
            target = super.resolveTarget(element, inheritedOnly);
        }
        if (target == null) {
            // retry against the layout's relationships, then the master's for embedded pictures
            this.cache = findLayoutRelations();
            TextBuffer3 embedId;
            // The master is tried only when the element carries a blip embed id; that id is the
            // key looked up in the master's relationships.
            if ((target = super.resolveTarget(element, inheritedOnly)) == null && (embedId = ChartPartConverter.getBlipEmbedId(element)) != null) {
                RelationshipsPart masterRelations = findMasterRelations();
                if (masterRelations != null) {
                    TextBuffer3 found = masterRelations.getTarget(embedId);
                    // The target is retained before the master relationships are released, so the
                    // caller holds its own reference.
                    target = (TextBuffer3) (found == null ? null : found.retain());
                    masterRelations.release();
                }
                embedId.release();
            }
            // Clearing the cache here means no later lookup sees the layout relationships set
            // above.
            if (this.cache != null) {
                this.cache.release();
                this.cache = null;
            }
        }
        return target;
    }

    @Override
    public final TextBuffer3 getFallback() {
        return new TextBuffer3("/ppt");
    }

    @Override
    public final TextBuffer3 getBaseName() {
        TextBuffer3 baseName = super.getBaseName();
        // An empty base name from the superclass falls back to "/ppt/slides".
        if (CurrencySymbols.isLengthZero(baseName)) {
            TriState triState = TriState._invalid_bool;
            return CurrencySymbols.stringOrEmpty("/ppt/slides", false);
        }
        return baseName;
    }

    @Override
    public final void applyTo(XmlNode element, ShapeTextBoxInfo binding, ObjectHolder4 holder) {
        XmlNode placeholder = binding.getPlaceholder();
        BasePart basePart = this.slidePart;
        PresentationBuilder.copyShapeBinding(basePart, element, placeholder, holder);
    }

    @Override
    public final void applyStyle(ConnectorShape shape, XmlNode element, ShapeTextBoxInfo binding, Bounds bounds) {
        AnimationBuilder.applyResolvedInherit(this.slidePart, shape, element, binding, bounds);
    }

    @Override
    public final XmlNode getSource() {
        return this.slidePart.getColorMap();
    }

    @Override
    public final XmlDeclaration getTemplate() {
        return this.slidePart.getThemePart();
    }

    @Override
    public final Fill computeLineStyle(ShapeProperties6 shapeProperties, ShapeTextBoxInfo binding) {
        XmlNode placeholder = binding.getPlaceholder();
        return PresentationBuilder.resolveTitleAnchor(this.slidePart, shapeProperties, placeholder);
    }

    @Override
    public final double computeInsetLeft(TextContext textContext, ShapeTextBoxInfo binding) {
        XmlNode placeholder = binding.getPlaceholder();
        return PresentationBuilder.getLeftInset(this.slidePart, textContext, placeholder);
    }

    @Override
    public final double computeInsetRight(TextContext textContext, ShapeTextBoxInfo binding) {
        XmlNode placeholder = binding.getPlaceholder();
        return PresentationBuilder.getRightInset(this.slidePart, textContext, placeholder);
    }

    @Override
    public final double computeInsetTop(TextContext textContext, ShapeTextBoxInfo binding) {
        XmlNode placeholder = binding.getPlaceholder();
        return PresentationBuilder.getTopInset(this.slidePart, textContext, placeholder);
    }

    @Override
    public final double computeInsetBottom(TextContext textContext, ShapeTextBoxInfo binding) {
        XmlNode placeholder = binding.getPlaceholder();
        return PresentationBuilder.getBottomInset(this.slidePart, textContext, placeholder);
    }

    @Override
    public final double getWidthFactor(XmlNode element, ShapeTextBoxInfo binding) {
        XmlNode placeholder = binding.getPlaceholder();
        return PresentationBuilder.getFontScale(this.slidePart, element, placeholder);
    }

    @Override
    public final double getHeightFactor(XmlNode element, ShapeTextBoxInfo binding) {
        XmlNode placeholder = binding.getPlaceholder();
        return PresentationBuilder.getLineSpacingScale(this.slidePart, element, placeholder);
    }

    @Override
    public final void layout(BulletParagraph context, ShapeTextBoxInfo binding, XmlNode element, XmlNode paragraph, XmlNode run) {
        // Both scale factors are computed first, from the part's font scale and line spacing
        // scale, and passed to layoutText with the run.
        double widthFactor = getWidthFactor(element, binding);
        double heightFactor = getHeightFactor(element, binding);
        AnimationBuilder.layoutText(context, this.slidePart, element, binding, run, widthFactor, heightFactor);
    }

    @Override
    public final void prepare(ConnectorShape shape, XmlNode element) {
        // Only an a:hlinkClick child produces a hyperlink; the one read is set as the shape's text
        // spec and then released here.
        XmlNode hyperlinkElement = element.findChild("a:hlinkClick", 0);
        if (hyperlinkElement != null) {
            Hyperlink2 readHyperlink = AnimationBuilder.readHyperlink(this.hyperlinks, this.slidePart, hyperlinkElement);
            shape.setTextSpec(readHyperlink);
            if (readHyperlink != null) {
                readHyperlink.release();
            }
        }
    }

    /**
     * For a SlidePart this yields its layout's relationships, and for a SlideMasterPart its
     * master's; any other part yields null. The intermediate part is released, and the returned
     * relationships stay retained for the caller.
     */
    private RelationshipsPart findLayoutRelations() {
        SlideRelationships relations = null;
        if (this.slidePart instanceof SlidePart) {
            SlidePart slidePart = (SlidePart) this.slidePart;
            SlideMasterPart layout = slidePart.getLayout();
            relations = layout == null ? null : layout.getRelations();
            if (layout != null) {
                layout.release();
            }
        } else if (this.slidePart instanceof SlideMasterPart) {
            SlideMasterPart slideMasterPart = (SlideMasterPart) this.slidePart;
            TimelineHolder master = slideMasterPart.getMaster();
            relations = master == null ? null : master.getRelations();
            if (master != null) {
                master.release();
            }
        }
        return relations;
    }

    /**
     * Only a SlidePart reaches the master, two steps up through its layout; every other part
     * returns null.
     */
    private RelationshipsPart findMasterRelations() {
        SlideRelationships relations = null;
        if (this.slidePart instanceof SlidePart) {
            SlidePart slidePart = (SlidePart) this.slidePart;
            SlideMasterPart layout = slidePart.getLayout();
            TimelineHolder master = layout == null ? null : layout.getMaster();
            relations = master == null ? null : master.getRelations();
            if (layout != null) {
                layout.release();
            }
            if (master != null) {
                master.release();
            }
        }
        return relations;
    }
}

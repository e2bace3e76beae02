/*
 * Gathers paragraph property elements into the inherited elements list for one paragraph level,
 * nearest source first. readParagraphLevel takes the paragraph's own a:pPr and its lvl. The other
 * public methods walk a part's parent chain, adding matching list-style levels from inherited
 * placeholder shapes and finally from the top part's text style. Each public method clears the
 * list first, so only the last call's elements remain.
 */
package app.sheet;

/**
 * Collects paragraph properties from a paragraph, its list styles and the inherited placeholders;
 * level holds the level in use.
 */
final class ParagraphStyleReader extends EmptyRecord7 {
    public int level = 0;

    public ParagraphStyleReader() {
    }

    @Override
    public final void dispose() {
    }

    public final boolean readParagraphLevel(XmlNode element) {
        boolean applied = false;
        CurrencySymbols.releaseAll(this.elements);
        XmlNode paragraphProperties = element.findChild("a:pPr", 0);
        int level = 0;
        if (paragraphProperties != null) {
            applied = true;
            add(paragraphProperties);
            // A result of -1 is treated as no lvl and keeps level at 0.
            int intAttribute = paragraphProperties.getIntAttribute("lvl");
            if (intAttribute != -1) {
                level = intAttribute;
            }
        }
        this.level = level;
        return applied;
    }

    /**
     * As for runs, both sources are collected: first the element's own list style, then the
     * inherited chain, so that the chain gives what the own level leaves unset.
     */
    public final boolean applyParagraphStyles(BasePart part, ShapeTextBoxInfo binding, XmlNode element, int level) {
        CurrencySymbols.releaseAll(this.elements);
        this.level = level;
        boolean applied = applyListLevels(element, level);
        return applyParagraphChain(part, binding, level) ? true : applied;
    }

    public final boolean applyInheritedParagraph(BasePart part, ShapeTextBoxInfo binding, int level) {
        CurrencySymbols.releaseAll(this.elements);
        this.level = level;
        return applyParagraphChain(part, binding, level);
    }

    /**
     * Recurses up getParent. With a parent, the matching placeholder shape there, if any, adds its
     * p:txBody list-style level and becomes the binding for the next step. At the top, the part's
     * text style from findTextStyle is used. The returned flag comes only from that top step;
     * elements added along the way are not counted.
     */
    private boolean applyParagraphChain(BasePart part, ShapeTextBoxInfo binding, int level) {
        boolean applyParagraphChain;
        BasePart parent = part.getParent();
        if (parent == null) {
            XmlNode textStyle = PresentationBuilder.findTextStyle(part, binding);
            if (textStyle == null || !applyLevelProperties(textStyle, level)) {
                applyParagraphChain = false;
            } else {
                applyParagraphChain = true;
            }
        } else {
            XmlNode inheritedShape = parent.findShape(binding.getPlaceholder());
            if (inheritedShape == null) {
                applyParagraphChain = applyParagraphChain(parent, binding, level);
            } else {
                applyTextBodyLevel(inheritedShape, level);
                // The new binding is built from the inherited shape and the current binding, and
                // it is released once the deeper call returns.
                ShapeTextBoxInfo inheritedBinding = new ShapeTextBoxInfo(inheritedShape, binding);
                applyParagraphChain = applyParagraphChain(parent, inheritedBinding, level);
                inheritedBinding.release();
            }
        }
        if (parent != null) {
            parent.release();
        }
        return applyParagraphChain;
    }

    private boolean applyTextBodyLevel(XmlNode element, int level) {
        XmlNode textBody = element.findChild("p:txBody", 0);
        if (textBody == null) {
            return false;
        }
        return applyListLevels(textBody, level);
    }

    private boolean applyListLevels(XmlNode element, int level) {
        XmlNode listStyle = element.findChild("a:lstStyle", 0);
        if (listStyle == null) {
            return false;
        }
        return applyLevelProperties(listStyle, level);
    }

    private boolean applyLevelProperties(XmlNode element, int level) {
        boolean applied = false;
        // Levels are zero-based but the tag is one-based: level 0 looks up "a:lvl1pPr" and level 2
        // looks up "a:lvl3pPr".
        TextBuffer3 formatInt = CurrencySymbols.formatInt(new TextBuffer3("a:lvl%dpPr"), level + 1);
        XmlNode levelProperties = element.findChild(formatInt, 0);
        if (levelProperties != null) {
            applied = true;
            add(levelProperties);
        }
        if (formatInt != null) {
            formatInt.release();
        }
        return applied;
    }
}

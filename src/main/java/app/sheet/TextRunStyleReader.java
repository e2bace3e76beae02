/*
 * Gathers character property elements into the inherited elements list, nearest source first. The
 * sources are a run's own a:rPr, the a:defRPr of a paragraph's a:pPr, a given element, or the
 * a:defRPr of list-style levels found along a part's parent chain, ending at the top part's text
 * style. Most public methods clear the list first, so only the latest call's elements remain.
 */
package app.sheet;

final class TextRunStyleReader extends EmptyRecord7 {
    public TextRunStyleReader() {
    }

    @Override
    public final void dispose() {
    }

    /**
     * The level argument is not used; only the element's own a:rPr counts.
     */
    public final boolean applyRunStyle(XmlNode element, int level) {
        boolean applied = false;
        CurrencySymbols.releaseAll(this.elements);
        XmlNode runProperties = element.findChild("a:rPr", 0);
        if (runProperties != null) {
            applied = true;
            add(runProperties);
        }
        return applied;
    }

    public final boolean applyParagraphStyle(XmlNode element, int level) {
        CurrencySymbols.releaseAll(this.elements);
        XmlNode paragraphProperties = element.findChild("a:pPr", 0);
        if (paragraphProperties == null) {
            return false;
        }
        return applyDefaultRun(paragraphProperties);
    }

    /**
     * The element is added as it is, so the result is always true.
     */
    public final boolean applyRunProperties(XmlNode element, int level) {
        CurrencySymbols.releaseAll(this.elements);
        add(element);
        return true;
    }

    public final boolean applyStyles(BasePart part, ShapeTextBoxInfo binding, XmlNode element, int level) {
        CurrencySymbols.releaseAll(this.elements);
        boolean applied = applyListStyle(element, level);
        return applyInheritedStyles(part, binding, level) ? true : applied;
    }

    /**
     * Does not clear the elements list, so it adds to what is already collected; after
     * applyStyles, the element's own level therefore stays first. With a parent, a matching
     * placeholder shape adds its p:txBody level and becomes the binding for the next step. At the
     * top, findTextStyle supplies the last level. The flag reports only that top step.
     */
    public final boolean applyInheritedStyles(BasePart part, ShapeTextBoxInfo binding, int level) {
        boolean applyInheritedStyles;
        BasePart parent = part.getParent();
        if (parent == null) {
            XmlNode textStyle = PresentationBuilder.findTextStyle(part, binding);
            if (textStyle == null || !applyLevelStyle(textStyle, level)) {
                applyInheritedStyles = false;
            } else {
                applyInheritedStyles = true;
            }
        } else {
            XmlNode inheritedShape = parent.findShape(binding.getPlaceholder());
            if (inheritedShape == null) {
                applyInheritedStyles = applyInheritedStyles(parent, binding, level);
            } else {
                applyTextBodyStyle(inheritedShape, level);
                ShapeTextBoxInfo inheritedBinding = new ShapeTextBoxInfo(inheritedShape, binding);
                applyInheritedStyles = applyInheritedStyles(parent, inheritedBinding, level);
                inheritedBinding.release();
            }
        }
        if (parent != null) {
            parent.release();
        }
        return applyInheritedStyles;
    }

    private boolean applyTextBodyStyle(XmlNode element, int level) {
        XmlNode textBody = element.findChild("p:txBody", 0);
        if (textBody == null) {
            return false;
        }
        return applyListStyle(textBody, level);
    }

    private boolean applyListStyle(XmlNode element, int level) {
        XmlNode listStyle = element.findChild("a:lstStyle", 0);
        if (listStyle == null) {
            return false;
        }
        return applyLevelStyle(listStyle, level);
    }

    private boolean applyLevelStyle(XmlNode element, int level) {
        boolean applied = false;
        // Level 1 reads "a:lvl2pPr" and then its a:defRPr; a level element without a:defRPr gives
        // false.
        TextBuffer3 formatInt = CurrencySymbols.formatInt(new TextBuffer3("a:lvl%dpPr"), level + 1);
        XmlNode levelProperties = element.findChild(formatInt, 0);
        if (levelProperties != null) {
            applied = applyDefaultRun(levelProperties);
        }
        if (formatInt != null) {
            formatInt.release();
        }
        return applied;
    }

    private boolean applyDefaultRun(XmlNode element) {
        boolean applied = false;
        XmlNode defaultRun = element.findChild(new TextBuffer3("a:defRPr"), 0);
        if (defaultRun != null) {
            applied = true;
            add(defaultRun);
        }
        return applied;
    }
}

package app.sheet;

final class ParagraphStyleReader2 extends EmptyRecord7 {
    /** The list level of the paragraph (its lvl, 0 when it has none). */
    public int level = 0;

    public ParagraphStyleReader2() {
        super();
    }

    @Override
    public final void dispose() {
    }

    /**
     * Applies the paragraph's a:pPr, then the matching list-style level. Returns true if either
     * was found.
     */
    public final boolean applyParagraphStyles(XmlNode textBody, XmlNode paragraph) {
        var level = 0;
        var applied = false;
        // Clears earlier results so repeated calls do not pile up.
        CurrencySymbols.releaseAll(this.elements);
        var element = paragraph.findChild("a:pPr", 0);
        if(element != null) {
            applied = true;
            this.add(element);
            var paragraphLevel = element.getIntAttribute("lvl");
            // With no lvl, level stays 0 and is stored as 0.
            if(paragraphLevel != -1) {
                level = paragraphLevel;
            }
        }

        this.level = level;
        element = textBody.findChild("a:lstStyle", 0);
        if(element != null) {
            // List style levels are numbered from 1
            var levelName = CurrencySymbols.formatInt(new TextBuffer3("a:lvl%dpPr"), level + 1);
            // For example, lvl 1 looks up a:lvl2pPr.
            var levelStyle = element.findChild(levelName, 0);
            if(levelStyle != null) {
                applied = true;
                this.add(levelStyle);
            }

            if(levelName != null) {
                levelName.release();
            }
        }

        return applied;
    }
}

/*
 * Gathers the run property elements that apply to a text run, most specific first. The order is
 * the run's a:rPr, then the a:defRPr inside the paragraph's a:pPr, then the a:defRPr of the list
 * style level matching the paragraph's lvl. The method returns true if any of them was found.
 */
package app.sheet;

final class RunStyleReader extends EmptyRecord7 {
    public RunStyleReader() {
        super();
    }

    @Override
    public final void dispose() {
    }

    public final boolean applyRunStyles(XmlNode textBody, XmlNode paragraph, XmlNode run) {
        var level = 0;
        var applied = false;
        // Earlier results are cleared, so each call reflects only this run.
        CurrencySymbols.releaseAll(this.elements);
        var element = run.findChild("a:rPr", 0);
        if(element != null) {
            applied = true;
            this.add(element);
        }

        element = paragraph.findChild("a:pPr", 0);
        if(element != null) {
            applied |= this.applyDefaultRunStyle(element);
            var paragraphLevel = element.getIntAttribute("lvl");
            // A result of -1 means lvl is absent, so level stays 0 and a:lvl1pPr is looked up.
            // With lvl 2, the name becomes "a:lvl3pPr".
            if(paragraphLevel != -1) {
                level = paragraphLevel;
            }
        }

        element = textBody.findChild("a:lstStyle", 0);
        if(element != null) {
            // List style levels are numbered from 1
            var levelName = CurrencySymbols.formatInt(new TextBuffer3("a:lvl%dpPr"), level + 1);
            var levelStyle = element.findChild(levelName, 0);
            if(levelStyle != null) {
                applied |= this.applyDefaultRunStyle(levelStyle);
            }

            if(levelName != null) {
                levelName.release();
            }
        }

        return applied;
    }

    private boolean applyDefaultRunStyle(XmlNode element) {
        var applied = false;
        var name = new TextBuffer3("a:defRPr");
        var defaults = element.findChild(name, 0);
        if(defaults != null) {
            applied = true;
            this.add(defaults);
        }

        return applied;
    }
}

/*
 * Relationships of a presentation-level part, with helpers that ask newUniqueId for a new name
 * from a numbered pattern and a relationship type.
 */
package app.sheet;

final class SlideRelationships extends RelationshipsPart {
    public SlideRelationships() {
    }

    @Override
    public final void dispose() {
        super.dispose();
    }

    /**
     * Returns the new slide name with "/ppt/" in front; for example, "slides/slide3.xml" becomes
     * "/ppt/slides/slide3.xml".
     */
    public final TextBuffer3 getSlides() {
        TextBuffer3 uniqueId = newUniqueId(new TextBuffer3("slides/slide%d.xml"), new TextBuffer3("http://schemas.openxmlformats.org/officeDocument/2006/relationships/slide"));
        MutableText newBuilder = CurrencySymbols.newBuilder(uniqueId, true);
        MutableText slidePath = newBuilder != null ? newBuilder : new MutableText();
        CurrencySymbols.appendAtZero(slidePath, new TextBuffer3("/ppt/"));
        if (uniqueId != null) {
            uniqueId.release();
        }
        return slidePath;
    }

    /**
     * Unlike getSlides, this returns the name without the "/ppt/" prefix.
     */
    public final TextBuffer3 getNotesMasters() {
        return newUniqueId(new TextBuffer3("notesMasters/notesMaster%d.xml"), new TextBuffer3("http://schemas.openxmlformats.org/officeDocument/2006/relationships/notesMaster"));
    }
}

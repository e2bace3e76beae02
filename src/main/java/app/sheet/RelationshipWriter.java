/*
 * Appends `Relationship` elements to the XML node reached through `part.standaloneAttr`, one for
 * each fixed companion part: numbering, footnotes, endnotes, settings and comments. Each method
 * creates a child named `Relationship` and sets its `Id`, `Type` and `Target` attributes to
 * constant values. Each call appends a new element, so calling the same method twice yields two
 * elements with the same `Id`.
 */
package app.sheet;

/**
 * The inherited `part` field is the only state used, and no method returns or reads back what it
 * wrote.
 */
public final class RelationshipWriter extends RelationshipsPart {

    /**
     * The writer has no fields of its own, so it only releases what the parent part holds.
     */
    @Override
    public final void dispose() {
        super.dispose();
    }

    public final void addNumberingRelationship() {
        // The element is added under the node in `part.standaloneAttr`, so that node must already
        // exist when any of these methods runs.
        XmlNode fe = part.standaloneAttr.createChild("Relationship", false);
        // The `Id` is a fixed string, so it is the handle other XML refers to when it points at
        // this relationship.
        fe.setAttribute("Id", new TextBuffer3("rIdNumbering"));
        // The `Type` is the standard Open Packaging relationship URI for the part kind being
        // linked.
        fe.setAttribute("Type", new TextBuffer3(
            "http://schemas.openxmlformats.org/officeDocument/2006/relationships/numbering"));
        // `Target` is a relative name, resolved by the Open Packaging rules against the folder of
        // the part that owns this relationships list.
        fe.setAttribute("Target", new TextBuffer3("numbering.xml"));
    }

    public final void addFootnotesRelationship() {
        // Same pattern as the numbering entry, with its own fixed `Id`, type URI and target file.
        XmlNode fe = part.standaloneAttr.createChild("Relationship", false);
        fe.setAttribute("Id", new TextBuffer3("rIdFootnotes"));
        fe.setAttribute("Type", new TextBuffer3(
            "http://schemas.openxmlformats.org/officeDocument/2006/relationships/footnotes"));
        fe.setAttribute("Target", new TextBuffer3("footnotes.xml"));
    }

    public final void addEndnotesRelationship() {
        // Same pattern, pointing at the endnotes part.
        XmlNode fe = part.standaloneAttr.createChild("Relationship", false);
        fe.setAttribute("Id", new TextBuffer3("rIdEndnotes"));
        fe.setAttribute("Type", new TextBuffer3(
            "http://schemas.openxmlformats.org/officeDocument/2006/relationships/endnotes"));
        fe.setAttribute("Target", new TextBuffer3("endnotes.xml"));
    }

    public final void addSettingsRelationship() {
        // Same pattern, pointing at the settings part.
        XmlNode fe = part.standaloneAttr.createChild("Relationship", false);
        fe.setAttribute("Id", new TextBuffer3("rIdSettings"));
        fe.setAttribute("Type", new TextBuffer3(
            "http://schemas.openxmlformats.org/officeDocument/2006/relationships/settings"));
        fe.setAttribute("Target", new TextBuffer3("settings.xml"));
    }

    public final void addCommentsRelationship() {
        // Same pattern, pointing at the comments part.
        XmlNode fe = part.standaloneAttr.createChild("Relationship", false);
        fe.setAttribute("Id", new TextBuffer3("rIdComments"));
        fe.setAttribute("Type", new TextBuffer3(
            "http://schemas.openxmlformats.org/officeDocument/2006/relationships/comments"));
        fe.setAttribute("Target", new TextBuffer3("comments.xml"));
    }
}

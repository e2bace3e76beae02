package app.sheet;

/**
 * The notes master part (/ppt/notesMasters/notesMasterN.xml): the root of the notes slides'
 * inheritance chain, holding the notes placeholders and p:notesStyle.
 */
public final class NotesMasterPart extends BasePart {
    public NotesMasterPart(PresentationPackage presentation) {
        super(presentation);
    }
}

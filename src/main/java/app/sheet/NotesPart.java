package app.sheet;

/**
 * A notes slide part (/ppt/notesSlides/notesSlideN.xml) and the slide it belongs to. Its parent
 * in the inheritance chain is the notes master that its notesMaster relationship names.
 */
public final class NotesPart extends BasePart {
    public SlidePart slide = null;

    public NotesPart(PresentationPackage presentation) {
        super(presentation);
        this.slide = null;
    }

    /**
     * The slide owns its notes, so slide is not released here.
     */
    @Override
    public final BasePart getParent() {
        return getMaster();
    }

    /**
     * Returns a new reference to the notes master the caller must release, or null.
     */
    public final NotesMasterPart getMaster() {
        return PresentationBuilder.getOrCreateNotesMaster(this, this.document.presentation);
    }
}

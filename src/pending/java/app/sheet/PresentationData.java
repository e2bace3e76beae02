package app.sheet;

/**
 * The presentation part (/ppt/presentation.xml) of a package: its XML, the package that owns it,
 * and the parts it lists, each in document order: the slide masters (p:sldMasterIdLst), the
 * notes masters (p:notesMasterIdLst) and the slides (p:sldIdLst).
 */
public final class PresentationData extends RefCountedObject {
    public PresentationPackage owner = null;
    public XmlDeclaration document = null;
    public ObjectList timelines = null;
    public ObjectList notesMasterParts = null;
    public ObjectList slides = null;

    public PresentationData() {
        this.owner = null;
        this.document = null;
        this.timelines = CurrencySymbols.newEmptyList();
        this.notesMasterParts = CurrencySymbols.newEmptyList();
        this.slides = CurrencySymbols.newEmptyList();
    }

    /**
     * Releases the XML and the part lists. The owning package is not released: it owns this
     * object.
     */
    @Override
    public final void dispose() {
        if (this.document != null) {
            this.document.release();
            this.document = null;
        }
        CurrencySymbols.releaseAll(this.timelines);
        if (this.timelines != null) {
            this.timelines.release();
            this.timelines = null;
        }
        CurrencySymbols.releaseAll(this.notesMasterParts);
        if (this.notesMasterParts != null) {
            this.notesMasterParts.release();
            this.notesMasterParts = null;
        }
        CurrencySymbols.releaseAll(this.slides);
        if (this.slides != null) {
            this.slides.release();
            this.slides = null;
        }
    }

    /**
     * The slide master at index i, without a new reference.
     */
    public final TimelineHolder getMasterAt(int i) {
        return (TimelineHolder) CurrencySymbols.itemAtRaw(this.timelines, i);
    }
}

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

    /**
     * Moves a slide to index, a position counted before the slide leaves its place (it may equal
     * the count, meaning the end), both in slides and among the p:sldId elements of the XML.
     */
    public final void moveChild(SlidePart slide, int index) {
        int from = CurrencySymbols.indexOfItem(this.slides, slide);
        if (from == -1) {
            return;
        }
        int to = (index > from) ? index - 1 : index;
        CurrencySymbols.takeItem(this.slides, from, false);
        CurrencySymbols.insertItemAt(this.slides, slide, to, false);
        XmlNode list = this.slideIdList();
        int at = (list != null && slide.node != null) ? list.indexOfChild(slide.node) : -1;
        if (at != -1) {
            CurrencySymbols.takeItem(list.children, at, false);
            list.insertChild(slide.node, to);
        }
    }

    /**
     * Takes a slide out of the presentation: its p:sldId element, its relationship from the
     * presentation part and its entry in slides, whose reference is released.
     */
    public final void removeChild(SlidePart slide) {
        int index = CurrencySymbols.indexOfItem(this.slides, slide);
        if (index == -1) {
            return;
        }
        XmlNode list = this.slideIdList();
        if (list != null && slide.node != null && list.removeChild(slide.node)) {
            slide.node = null;
        }
        if (this.owner != null && this.owner.presentationRels != null) {
            this.owner.presentationRels.removeById(slide.relId);
        }
        CurrencySymbols.takeItem(this.slides, index, true);
    }

    /**
     * The p:sldIdLst element of the presentation XML, or null when there is none.
     */
    private XmlNode slideIdList() {
        XmlNode list = null;
        if (this.document != null && this.document.standaloneAttr != null) {
            list = this.document.standaloneAttr.findChild("p:sldIdLst", 0);
        }
        return list;
    }
}

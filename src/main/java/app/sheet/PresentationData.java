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
     * Adds a new slide on layout at index, or after the last slide when append is set or index
     * is past the end: a slide part /ppt/slides/slideN.xml holding an empty p:sld, whose
     * relationships point at the layout, with its content type override, a relationship from the
     * presentation part and a p:sldId element (id one above the highest, at least 256) at the
     * same place among the slide ids. The list holds the new part; the caller gets no reference
     * of its own.
     */
    public final SlidePart addSlide(int index, SlideMasterPart layout, boolean append) {
        int count = CurrencySymbols.sizeOrZero(this.slides);
        int position = (append || index < 0 || index > count) ? count : index;
        PresentationPackage presentation = this.owner;

        // "/ppt/slides/slideN.xml" with the first N that no slide relationship targets yet.
        TextBuffer3 partName = presentation.presentationRels.getSlides();
        TextBuffer3 target = new TextBuffer3(partName.toString().substring("/ppt/".length()));
        TextBuffer3 relationId = presentation.presentationRels.addRelationship(
                new TextBuffer3("http://schemas.openxmlformats.org/officeDocument/2006/relationships/slide"), target, 1);
        target.release();

        ContentOverride override = new ContentOverride();
        override.partName = CurrencySymbols.copyOrDefault(partName, false, TriState._invalid_bool);
        override.contentType = CurrencySymbols.copyOrDefault(new TextBuffer3("application/vnd.openxmlformats-officedocument.presentationml.slide+xml"), false, TriState._invalid_bool);
        presentation.contentTypes.writeOverride(override);
        CurrencySymbols.addItem(presentation.contentTypes.defaults, override, false);

        XmlNode list = this.slideIdList();
        if (list == null) {
            list = this.document.standaloneAttr.createChild("p:sldIdLst", false);
        }
        long id = 255;
        int idCount = CurrencySymbols.sizeOrZero(list.children);
        for (int i = 0; i < idCount; i++) {
            TextBuffer3 text = ((XmlNode) CurrencySymbols.itemAtRaw(list.children, i)).getAttribute("id");
            if (text != null) {
                id = Math.max(id, text.toLong());
                text.release();
            }
        }
        XmlNode idNode = list.createChild("p:sldId", false, Math.min(position, idCount));
        TextBuffer3 idText = new TextBuffer3(Long.toString(id + 1));
        idNode.setAttribute("id", idText);
        idText.release();
        idNode.setAttribute("r:id", relationId);
        if (relationId != null) {
            relationId.release();
        }

        SlidePart slide = new SlidePart(presentation);
        slide.parse(idNode);
        slide.partName = partName;
        slide.relations = new SlideRelationships();
        slide.relations.getPart();
        if (layout != null && layout.partName != null) {
            // The layout is named from the slides folder: /ppt/slideLayouts/x.xml is ../slideLayouts/x.xml.
            TextBuffer3 layoutTarget = new TextBuffer3(".." + layout.partName.toString().substring("/ppt".length()));
            TextBuffer3 layoutId = slide.relations.addRelationship(
                    new TextBuffer3("http://schemas.openxmlformats.org/officeDocument/2006/relationships/slideLayout"), layoutTarget, 1);
            layoutTarget.release();
            if (layoutId != null) {
                layoutId.release();
            }
        }
        slide.cachedPart = newSlideDocument("p:sld");
        CurrencySymbols.insertItemAt(this.slides, slide, position, false);
        return slide;
    }

    /**
     * An empty slide (root p:sld) or notes page (root p:notes): the root with its namespaces, a
     * p:cSld whose p:spTree holds only the group properties of the tree, and a p:clrMapOvr that
     * keeps the master's colour mapping.
     */
    static XmlDeclaration newSlideDocument(String rootName) {
        XmlDeclaration slide = new XmlDeclaration();
        ChartPartConverter.initDeclaration(slide.encodingAttr);
        XmlNode root = slide.standaloneAttr;
        ((ShapeProps) root).setHandle(new TextBuffer3(rootName));
        root.setAttribute("xmlns:a", new TextBuffer3("http://schemas.openxmlformats.org/drawingml/2006/main"));
        root.setAttribute("xmlns:r", new TextBuffer3("http://schemas.openxmlformats.org/officeDocument/2006/relationships"));
        root.setAttribute("xmlns:p", new TextBuffer3("http://schemas.openxmlformats.org/presentationml/2006/main"));
        XmlNode tree = root.createChild("p:cSld", false).createChild("p:spTree", false);
        XmlNode groupProperties = tree.createChild("p:nvGrpSpPr", false);
        XmlNode nonVisual = groupProperties.createChild("p:cNvPr", false);
        nonVisual.setAttribute("id", new TextBuffer3("1"));
        nonVisual.setAttribute("name", new TextBuffer3(""));
        groupProperties.createChild("p:cNvGrpSpPr", false);
        groupProperties.createChild("p:nvPr", false);
        XmlNode transform = tree.createChild("p:grpSpPr", false).createChild("a:xfrm", false);
        String[][] frames = { { "a:off", "x", "y" }, { "a:ext", "cx", "cy" }, { "a:chOff", "x", "y" }, { "a:chExt", "cx", "cy" } };
        for (String[] frame : frames) {
            XmlNode node = transform.createChild(frame[0], false);
            node.setAttribute(frame[1], new TextBuffer3("0"));
            node.setAttribute(frame[2], new TextBuffer3("0"));
        }
        root.createChild("p:clrMapOvr", false).createChild("a:masterClrMapping", false);
        return slide;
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

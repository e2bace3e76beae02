/*
 * A slide part that finds its layout and notes through its relationships and caches both.
 * getLayout also serves as getParent, which makes the layout the next step in the inheritance
 * chain. getNotes builds a NotesPart that points back to this slide. Both getters return retained
 * references, and dispose releases the two cached ones.
 */
package app.sheet;

public final class SlidePart extends BasePart {
    public SlideMasterPart layout = null;
    public NotesPart notes = null;

    public SlidePart(PresentationPackage presentation) {
        super(presentation);
        this.layout = null;
        this.notes = null;
    }

    @Override
    public final void dispose() {
        if (this.layout != null) {
            this.layout.release();
            this.layout = null;
        }
        if (this.notes != null) {
            this.notes.release();
            this.notes = null;
        }
    }

    @Override
    public final BasePart getParent() {
        return getLayout();
    }

    /**
     * Searches each master in the presentation, in order, through its layouts for one whose
     * partName matches the layout target; for example, "../slideLayouts/slideLayout2.xml" is
     * rewritten to "/ppt/slideLayouts/slideLayout2.xml". The first match is retained and cached.
     * partName is compared as stored, so only layouts whose name is already resolved can match. If
     * none matches, layout stays null and the search repeats on the next call.
     */
    public final SlideMasterPart getLayout() {
        if (this.layout == null) {
            SlideRelationships relations = getRelations();
            TextBuffer3 targetByType = relations.getTargetByType(new TextBuffer3("http://schemas.openxmlformats.org/officeDocument/2006/relationships/slideLayout"));
            if (relations != null) {
                relations.release();
            }
            MutableText layoutName = CurrencySymbols.newBuilder(targetByType, false);
            CurrencySymbols.replaceText(layoutName, new TextBuffer3("../"), new TextBuffer3("/ppt/"), true);
            PresentationPackage presentation = this.document;
            int masterCount = CurrencySymbols.sizeOfUnsafe(presentation.presentation.timelines);
            for (int masterIndex = 0; masterCount > masterIndex; masterIndex++) {
                TimelineHolder master = this.document.presentation.getMasterAt(masterIndex);
                int found = 0;
                int layoutCount = CurrencySymbols.sizeOfUnsafe(master.sequence);
                int layoutIndex = 0;
                while (true) {
                    if (layoutCount > layoutIndex) {
                        SlideMasterPart candidate = master.getItem(layoutIndex);
                        if (CurrencySymbols.isSameText(candidate.partName, layoutName)) {
                            if (candidate != null) {
                                this.layout = (SlideMasterPart) candidate.retain();
                            } else {
                                this.layout = null;
                            }
                            found = 1;
                            break;
                        } else {
                            layoutIndex++;
                        }
                    } else {
                        break;
                    }
                }
                // The found flag stops the outer master loop once a layout has been taken.
                if (found != 0) {
                    break;
                }
            }
            if (layoutName != null) {
                layoutName.release();
            }
        }
        if (this.layout != null) {
            return (SlideMasterPart) this.layout.retain();
        }
        return null;
    }

    public final NotesPart getNotes() {
        // Built only when the slide has a notes relationship. The new NotesPart takes the
        // rewritten name, the loaded XML and a back link to this slide.
        if (this.notes == null) {
            SlideRelationships relations = getRelations();
            TextBuffer3 targetByType = relations.getTargetByType(new TextBuffer3("http://schemas.openxmlformats.org/officeDocument/2006/relationships/notesSlide"));
            if (targetByType != null) {
                MutableText notesName = CurrencySymbols.newBuilder(targetByType, false);
                CurrencySymbols.replaceText(notesName, new TextBuffer3("../"), new TextBuffer3("/ppt/"), true);
                XmlDeclaration notesXml = this.document.loadPart(notesName);
                this.notes = new NotesPart(this.document);
                // The notes part keeps the name builder, so it is not released here.
                this.notes.partName = notesName;
                this.notes.cachedPart = notesXml;
                this.notes.slide = this;
            }
            if (relations != null) {
                relations.release();
            }
        }
        if (this.notes != null) {
            return (NotesPart) this.notes.retain();
        }
        return null;
    }

    public final void setNotes(NotesPart notes) {
        // A call with the same object does nothing, which keeps the reference from being released
        // before it is retained again. Otherwise the old notes are released and the new ones
        // retained.
        if (this.notes != notes) {
            if (this.notes != null) {
                this.notes.release();
                this.notes = null;
            }
            this.notes = notes != null ? (NotesPart) notes.retain() : null;
        }
    }
}

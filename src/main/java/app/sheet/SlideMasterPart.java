/*
 * A part whose parent is the TimelineHolder held in master, so inheritance lookups go from here to
 * that master. The master is set from outside, and getMaster returns it retained, or null when it
 * is unset.
 */
package app.sheet;

final class SlideMasterPart extends BasePart {
    public TimelineHolder master = null;
    private TextBuffer3 masterName = null;

    public SlideMasterPart(PresentationPackage presentation) {
        super(presentation);
        this.master = null;
        this.masterName = null;
    }

    @Override
    public final void dispose() {
    }

    @Override
    public final BasePart getParent() {
        return getMaster();
    }

    @Override
    public final TextBuffer3 getBasePath() {
        return new TextBuffer3("/ppt/slideMaters");
    }

    public final TimelineHolder getMaster() {
        if (this.master != null) {
            return (TimelineHolder) this.master.retain();
        }
        return null;
    }
}

/*
 * A PathShape with two lazily created ArrowHead states: strokeState for the start arrow and
 * fillState for the end arrow. Each holds a type, a width and a length kept in arrowHeight. The
 * public setters go through ArrowHead's setters and, for width and length, call propagateUpdate,
 * while the assign methods write fields directly. applyChanges copies chosen arrow properties from
 * another StrokeFillNode by flag bit, and the two copy methods bring over all six, through setters
 * or raw.
 */
package app.sheet;

public class StrokeFillNode extends PathShape {

    public ArrowHead strokeState = null;
    public ArrowHead fillState = null;

    public StrokeFillNode(RefCountedObject parent, TextBuffer3 owner) {
        super(parent, owner);
        this.strokeState = null;
        this.fillState = null;
    }

    @Override
    public void dispose() {
        if(this.strokeState != null) {
            this.strokeState.release();
            this.strokeState = null;
        }
        if(this.fillState != null) {
            this.fillState.release();
            this.fillState = null;
        }
    }

    public Path2 getVertexCount() {
        return null;
    }

    // Each flag bit selects one stroke or fill property to take over from the source shape.
    @Override
    public void applyChanges(ConnectorShape source, int flags) {
        super.applyChanges(source, flags);
        // Nothing is taken from a source of another class. Example: flags 0x6000 sets bits 0x2000
        // and 0x4000, so the start arrow type and length are copied and the end arrow is left
        // alone.
        if(source instanceof StrokeFillNode) {
            if((flags & 0x2000) != 0) {
                setStartArrow(((StrokeFillNode)source).getStartArrow());
            }
            if((flags & 0x4000) != 0) {
                this.setStartArrowLength(((StrokeFillNode)source).getStartArrowLength());
            }
            if((flags & 0x8000) != 0) {
                setStartArrowWidth(((StrokeFillNode)source).getStartArrowWidth());
            }
            if((flags & 0x10000) != 0) {
                setEndArrow(((StrokeFillNode)source).getEndArrow());
            }
            if((flags & 0x20000) != 0) {
                this.setEndArrowLength(((StrokeFillNode)source).getEndArrowLength());
            }
            if((flags & 0x40000) != 0) {
                setEndArrowWidth(((StrokeFillNode)source).getEndArrowWidth());
            }
        }
    }

    public final ArrowHead getSegmentCount() {
        // Created with true here, while getFillState passes false.
        if(this.strokeState == null) {
            this.strokeState = new ArrowHead(this, true);
        }
        return this.strokeState;
    }

    public final ArrowType getStartArrow() {
        return this.getSegmentCount().arrowType;
    }

    /**
     * Unlike the width and length setters, this calls no propagateUpdate here; the same holds for
     * setEndArrow.
     */
    public final void setStartArrow(ArrowType type) {
        this.getSegmentCount().setArrowType(type);
    }

    /**
     * Writes the start arrow type straight into the state, with no setter and no update.
     */
    public final void assignStrokeColor(ArrowType type) {
        this.getSegmentCount().arrowType = type;
    }

    public final double getStartArrowWidth() {
        return this.getSegmentCount().arrowWidth;
    }

    public final void setStartArrowWidth(double width) {
        this.getSegmentCount().setArrowWidth(width);
        this.propagateUpdate();
    }

    public final void assignStrokeWidth(double width) {
        this.getSegmentCount().arrowWidth = width;
    }

    public final double getStartArrowLength() {
        return this.getSegmentCount().arrowHeight;
    }

    public final void setStartArrowLength(double alpha) {
        this.getSegmentCount().setArrowHeight(alpha);
        this.propagateUpdate();
    }

    public final void assignStrokeAlpha(double alpha) {
        this.getSegmentCount().arrowHeight = alpha;
    }

    public final ArrowHead getFillState() {
        if(this.fillState == null) {
            this.fillState = new ArrowHead(this, false);
        }

        return this.fillState;
    }

    public final ArrowType getEndArrow() {
        return this.getFillState().arrowType;
    }

    public final void setEndArrow(ArrowType type) {
        this.getFillState().setArrowType(type);
    }

    public final void assignFillColor(ArrowType type) {
        this.getFillState().arrowType = type;
    }

    public final double getEndArrowWidth() {
        return this.getFillState().arrowWidth;
    }

    public final void setEndArrowWidth(double width) {
        this.getFillState().setArrowWidth(width);
        this.propagateUpdate();
    }

    public final void assignFillWidth(double width) {
        this.getFillState().arrowWidth = width;
    }

    /**
     * Empty hooks that a subclass can override; this class does nothing on them.
     */
    public void onPreview(ConnectorType type) {
    }

    public void onCommit(ConnectorType type) {
    }

    public void onScaleX(double value) {
    }

    public void onScaleY(double value) {
    }

    public final double getEndArrowLength() {
        return this.getFillState().arrowHeight;
    }

    public final void setEndArrowLength(double alpha) {
        this.getFillState().setArrowHeight(alpha);
        this.propagateUpdate();
    }

    public final void assignFillAlpha(double alpha) {
        this.getFillState().arrowHeight = alpha;
    }

    @Override
    public ShapeNode3 createInstance() {
        // Shares parent and owner with this node.
        return new StrokeFillNode(this.parent, this.owner);
    }

    @Override
    public void copyPropertiesTo(ShapeNode3 target) {
        // Properties go through the setters, so the copy propagates updates for the width and
        // length values; reading the getters creates both states on this node if they were
        // missing.
        StrokeFillNode copy = (StrokeFillNode)target;
        super.copyPropertiesTo(target);
        copy.setStartArrow(this.getStartArrow());
        copy.setStartArrowWidth(this.getStartArrowWidth());
        copy.setStartArrowLength(this.getStartArrowLength());
        copy.setEndArrow(this.getEndArrow());
        copy.setEndArrowWidth(this.getEndArrowWidth());
        copy.setEndArrowLength(this.getEndArrowLength());
    }

    @Override
    public void copyPropertiesToRaw(ShapeNode3 target) {
        // Same six values as copyPropertiesTo, written straight into the copy's states with no
        // propagateUpdate.
        StrokeFillNode copy = (StrokeFillNode)target;
        super.copyPropertiesToRaw(target);
        copy.assignStrokeColor(this.getStartArrow());
        copy.assignStrokeWidth(this.getStartArrowWidth());
        copy.assignStrokeAlpha(this.getStartArrowLength());
        copy.assignFillColor(this.getEndArrow());
        copy.assignFillWidth(this.getEndArrowWidth());
        copy.assignFillAlpha(this.getEndArrowLength());
    }
}

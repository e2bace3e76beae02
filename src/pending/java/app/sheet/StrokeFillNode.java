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

    public Path2 getPath() {
        return null;
    }

    // Each flag bit selects one stroke or fill property to take over from the source shape.
    @Override
    public void applyChanges(ConnectorShape source, int flags) {
        super.applyChanges(source, flags);
        if(source instanceof StrokeFillNode) {
            if((flags & 0x2000) != 0) {
                setStrokeColor(((StrokeFillNode)source).hasDelegate());
            }
            if((flags & 0x4000) != 0) {
                this.applyStrokeAlpha(((StrokeFillNode)source).getStrokeAlpha());
            }
            if((flags & 0x8000) != 0) {
                setStrokeWidth(((StrokeFillNode)source).getStrokeWidth());
            }
            if((flags & 0x10000) != 0) {
                setFillColor(((StrokeFillNode)source).getFillColor());
            }
            if((flags & 0x20000) != 0) {
                this.applyFillAlpha(((StrokeFillNode)source).getFillAlpha());
            }
            if((flags & 0x40000) != 0) {
                setFillWidth(((StrokeFillNode)source).getFillWidth());
            }
        }
    }

    public final ArrowHead getSegmentCount() {
        if(this.strokeState == null) {
            this.strokeState = new ArrowHead(this, true);
        }
        return this.strokeState;
    }

    public final ArrowType hasDelegate() {
        return this.getSegmentCount().arrowType;
    }

    public final void setStrokeColor(ArrowType type) {
        this.getSegmentCount().setArrowType(type);
    }

    public final void assignStrokeColor(ArrowType type) {
        this.getSegmentCount().arrowType = type;
    }

    public final double getStrokeWidth() {
        return this.getSegmentCount().arrowWidth;
    }

    public final void setStrokeWidth(double width) {
        this.getSegmentCount().setArrowWidth(width);
        this.propagateUpdate();
    }

    public final void assignStrokeWidth(double width) {
        this.getSegmentCount().arrowWidth = width;
    }

    public final double getStrokeAlpha() {
        return this.getSegmentCount().arrowHeight;
    }

    private void applyStrokeAlpha(double alpha) {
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

    public final ArrowType getFillColor() {
        return this.getFillState().arrowType;
    }

    public final void setFillColor(ArrowType type) {
        this.getFillState().setArrowType(type);
    }

    public final void assignFillColor(ArrowType type) {
        this.getFillState().arrowType = type;
    }

    public final double getFillWidth() {
        return this.getFillState().arrowWidth;
    }

    public final void setFillWidth(double width) {
        this.getFillState().setArrowWidth(width);
        this.propagateUpdate();
    }

    public final void assignFillWidth(double width) {
        this.getFillState().arrowWidth = width;
    }

    public void onPreview(ConnectorType type) {
    }

    public void onCommit(ConnectorType type) {
    }

    public void onScaleX(double value) {
    }

    public void onScaleY(double value) {
    }

    public final double getFillAlpha() {
        return this.getFillState().arrowHeight;
    }

    private void applyFillAlpha(double alpha) {
        this.getFillState().setArrowHeight(alpha);
        this.propagateUpdate();
    }

    public final void assignFillAlpha(double alpha) {
        this.getFillState().arrowHeight = alpha;
    }

    @Override
    public ShapeNode3 createInstance() {
        return new StrokeFillNode(this.parent, this.owner);
    }

    @Override
    public void copyPropertiesTo(ShapeNode3 target) {
        StrokeFillNode copy = (StrokeFillNode)target;
        super.copyPropertiesTo(target);
        copy.setStrokeColor(this.hasDelegate());
        copy.setStrokeWidth(this.getStrokeWidth());
        copy.applyStrokeAlpha(this.getStrokeAlpha());
        copy.setFillColor(this.getFillColor());
        copy.setFillWidth(this.getFillWidth());
        copy.applyFillAlpha(this.getFillAlpha());
    }

    @Override
    public void copyPropertiesToRaw(ShapeNode3 target) {
        StrokeFillNode copy = (StrokeFillNode)target;
        super.copyPropertiesToRaw(target);
        copy.assignStrokeColor(this.hasDelegate());
        copy.assignStrokeWidth(this.getStrokeWidth());
        copy.assignStrokeAlpha(this.getStrokeAlpha());
        copy.assignFillColor(this.getFillColor());
        copy.assignFillWidth(this.getFillWidth());
        copy.assignFillAlpha(this.getFillAlpha());
    }
}

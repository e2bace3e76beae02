package app.sheet;

public class ShapeRecord6 extends DrawingRecord2 {
    public GeometryRecord header2 = null;
    private CharPairListRecord textStyle = null;
    public ShapeChildList props = null;
    public ShapeContainer anchor = null;
    private ObjectList children2 = null;
    public ChildRecordList trailer = null;

    public ShapeRecord6() {
        super.setHeaderFields((byte) 15, '\u0000', '\uf002');
        this.header2 = new GeometryRecord();
        this.textStyle = null;
        this.props = null;
        this.anchor = null;
        this.children2 = CurrencySymbols.newEmptyList();
        this.trailer = null;
    }

    @Override
    public final void onRelease() {
        if (this.header2 != null) {
            this.header2.release();
            this.header2 = null;
        }
        if (this.textStyle != null) {
            this.textStyle.release();
            this.textStyle = null;
        }
        if (this.props != null) {
            this.props.release();
            this.props = null;
        }
        if (this.anchor != null) {
            this.anchor.release();
            this.anchor = null;
        }
        CurrencySymbols.releaseAll(this.children2);
        if (this.children2 != null) {
            this.children2.release();
            this.children2 = null;
        }
        if (this.trailer != null) {
            this.trailer.release();
            this.trailer = null;
        }
    }

    public ShapeChildList getProps() {
        if (this.props == null) {
            this.props = new ShapeChildList();
        }
        return this.props;
    }

    public ShapeContainer getAnchor() {
        if (this.anchor == null) {
            this.anchor = new ShapeContainer();
        }
        return this.anchor;
    }

    public final ShapeContainer ensureAnchor(BoolFlag isNew) {
        boolean createdNew = false;
        if (this.anchor == null) {
            this.anchor = new ShapeContainer();
            createdNew = true;
        }
        isNew.value = createdNew;
        return this.anchor;
    }

    @Override
    public final boolean readBody(ByteArrayStream stream) {
        boolean success = super.readBody(stream) && this.header2.readFields(stream);
        DrawingRecord3 nextHeader = new DrawingRecord3();
        if (success) {
            nextHeader.readFrom(stream);
            success = true;
        } else {
            success = false;
        }

        if (nextHeader.recordType == '\uf118') {
            this.textStyle = new CharPairListRecord();
            this.textStyle.setHeader(nextHeader);
            success = (success && this.textStyle.readBody(stream));
            if (success) {
                nextHeader.readFrom(stream);
                success = true;
            } else {
                success = false;
            }
        }

        if (nextHeader.recordType == '\uf003') {
            this.props = getProps();
            this.props.setHeader(nextHeader);
            success = (success && this.props.readBody(stream));
            if (success) {
                nextHeader.readFrom(stream);
                success = true;
            } else {
                success = false;
            }
        }

        if (nextHeader.recordType == '\uf004') {
            this.anchor = getAnchor();
            this.anchor.setHeader(nextHeader);
            success = (success && this.anchor.readBody(stream));
            if (success) {
                nextHeader.readFrom(stream);
                success = true;
            } else {
                success = false;
            }
        }

        while (success && (nextHeader.recordType == '\uf003' || nextHeader.recordType == '\uf004')) {
            ShapeItem item = new ShapeItem();
            item.setHeader(nextHeader);
            success = (success && item.readBody(stream));
            CurrencySymbols.addItem(this.children2, item, false);
            if (success) {
                nextHeader.readFrom(stream);
                success = true;
            } else {
                success = false;
            }
        }

        if (nextHeader.recordType == '\uf005') {
            this.trailer = new ChildRecordList();
            this.trailer.setHeader(nextHeader);
            success = (success && this.trailer.readBody(stream));
            if (success) {
                nextHeader.readFrom(stream);
                success = true;
            } else {
                success = false;
            }
        }

        stream.alignTo(8);
        nextHeader.release();
        return success;
    }

    @Override
    public final int getBodySize() {
        int size = super.getBodySize();
        size += this.header2.getTotalSize();
        if (this.textStyle != null) {
            size += this.textStyle.getTotalSize();
        }
        if (this.props != null) {
            size += this.props.getTotalSize();
        }
        if (this.anchor != null) {
            size += this.anchor.getTotalSize();
        }
        int childCount = CurrencySymbols.sizeOrZero((NodeArray) this.children2);
        for (int i = 0; i < childCount; i++) {
            ShapeItem item = (ShapeItem) CurrencySymbols.itemAt(this.children2, i);
            size += item.getTotalSize();
        }
        if (this.trailer != null) {
            size += this.trailer.getTotalSize();
        }
        return size;
    }

    @Override
    public final boolean writeBody(BufferStream stream) {
        boolean success = super.writeBody(stream) && this.header2.writeFields(stream);
        if (this.textStyle != null) {
            success = (success && this.textStyle.writeFields(stream));
        }
        if (this.props != null) {
            success = (success && this.props.writeFields(stream));
        }
        if (this.anchor != null) {
            success = (success && this.anchor.writeFields(stream));
        }
        int childCount = CurrencySymbols.sizeOrZero((NodeArray) this.children2);
        for (int i = 0; i < childCount; i++) {
            ShapeItem item = (ShapeItem) CurrencySymbols.itemAt(this.children2, i);
            success = (success && item.writeFields(stream));
        }
        if (this.trailer != null) {
            success = (success && this.trailer.writeFields(stream));
        }
        return success;
    }

    @Override
    public final void visitBody(ObjectHolder2 holder) {
        this.header2.accept(holder);
        if (this.textStyle != null) {
            this.textStyle.accept(holder);
        }
        if (this.props != null) {
            this.props.accept(holder);
        }
        if (this.anchor != null) {
            this.anchor.accept(holder);
        }
        int size = CurrencySymbols.sizeOrZero((NodeArray) this.children2);
        for (int i = 0; i < size; i++) {
            ShapeItem item = (ShapeItem) CurrencySymbols.itemAt(this.children2, i);
            item.accept(holder);
        }
        if (this.trailer != null) {
            this.trailer.accept(holder);
        }
    }
}

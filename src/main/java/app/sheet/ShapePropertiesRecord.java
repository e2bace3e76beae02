package app.sheet;

final class ShapePropertiesRecord extends DrawingRecord2 {
    public ShapePropertyContainer geometry = null;
    public DrawingGroup fill = null;
    public GroupRecord3 line = null;
    private PlaceholderRecord2 shadow = null;
    private EntryListRecord3 effects = null;
    public QuadEntryRecord textBox = null;

    public ShapePropertiesRecord() {
        super.setHeaderFields((byte) 15, '\u0000', '\uf000');
        this.geometry = null;
        this.fill = null;
        this.line = null;
        this.shadow = null;
        this.effects = null;
        this.textBox = null;
    }

    @Override
    public final void onRelease() {
        if (this.geometry != null) {
            this.geometry.release();
            this.geometry = null;
        }
        if (this.fill != null) {
            this.fill.release();
            this.fill = null;
        }
        if (this.line != null) {
            this.line.release();
            this.line = null;
        }
        if (this.shadow != null) {
            this.shadow.release();
            this.shadow = null;
        }
        if (this.effects != null) {
            this.effects.release();
            this.effects = null;
        }
        if (this.textBox != null) {
            this.textBox.release();
            this.textBox = null;
        }
    }

    @Override
    public final boolean readBody(ByteArrayStream stream) {
        boolean success = super.readBody(stream);
        int endPosition = stream.position;
        DrawingRecord3 header = new DrawingRecord3();
        while (success && stream.position - endPosition < this.header.length) {
            boolean readHeader;
            if (success) {
                header.readFrom(stream);
                readHeader = true;
            } else {
                readHeader = false;
            }

            if (header.recordType == '\uf006') {
                this.geometry = new ShapePropertyContainer();
                this.geometry.setHeader(header);
                success = (readHeader && this.geometry.readBody(stream));
            } else if (header.recordType == '\uf001') {
                this.fill = new DrawingGroup();
                this.fill.setHeader(header);
                success = (readHeader && this.fill.readBody(stream));
            } else if (header.recordType == '\uf00b') {
                this.line = new GroupRecord3();
                this.line.setHeader(header);
                success = (readHeader && this.line.readBody(stream));
            } else if (header.recordType == '\uf122') {
                this.shadow = new PlaceholderRecord2();
                this.shadow.setHeader(header);
                success = (readHeader && this.shadow.readBody(stream));
            } else if (header.recordType == '\uf11a') {
                this.effects = new EntryListRecord3();
                this.effects.setHeader(header);
                success = (readHeader && this.effects.readBody(stream));
            } else if (header.recordType == '\uf11e') {
                this.textBox = new QuadEntryRecord();
                this.textBox.setHeader(header);
                success = (readHeader && this.textBox.readBody(stream));
            } else {
                ByteArrayRecord3 unknown = new ByteArrayRecord3();
                unknown.setHeader(header);
                success = (readHeader && unknown.readBody(stream));
                super.children = super.children == null ? new ObjectList() : super.children;
                CurrencySymbols.addItem(super.children, unknown, false);
            }
        }
        header.release();
        return success;
    }

    @Override
    public final int getBodySize() {
        int size = super.getBodySize();
        if (this.geometry != null) {
            size += this.geometry.getTotalSize();
        }
        if (this.fill != null) {
            size += this.fill.getTotalSize();
        }
        if (this.line != null) {
            size += this.line.getTotalSize();
        }
        if (this.shadow != null) {
            size += this.shadow.getTotalSize();
        }
        if (this.effects != null) {
            size += this.effects.getTotalSize();
        }
        if (this.textBox != null) {
            size += this.textBox.getTotalSize();
        }
        return size + getChildrenSize();
    }

    @Override
    public final void updateHeaderSize() {
        super.updateHeaderSize();
        if (this.geometry != null) {
            this.geometry.updateHeaderSize();
        }
        if (this.fill != null) {
            this.fill.updateHeaderSize();
        }
        if (this.line != null) {
            this.line.updateHeaderSize();
        }
        if (this.shadow != null) {
            this.shadow.updateHeaderSize();
        }
        if (this.effects != null) {
            this.effects.updateHeaderSize();
        }
        if (this.textBox != null) {
            this.textBox.updateHeaderSize();
        }
    }

    @Override
    public final boolean writeBody(BufferStream stream) {
        boolean success = super.writeBody(stream);
        if (this.geometry != null) {
            success = (success && this.geometry.writeFields(stream));
        }
        if (this.fill != null) {
            success = (success && this.fill.writeFields(stream));
        }
        if (this.line != null) {
            success = (success && this.line.writeFields(stream));
        }
        if (this.shadow != null) {
            success = (success && this.shadow.writeFields(stream));
        }
        if (this.effects != null) {
            success = (success && this.effects.writeFields(stream));
        }
        if (this.textBox != null) {
            success = (success && this.textBox.writeFields(stream));
        }
        return success && writeChildren(stream);
    }
}

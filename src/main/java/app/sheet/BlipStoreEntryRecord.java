package app.sheet;

public final class BlipStoreEntryRecord extends DrawingRecord2 {
    public BlipType blipType = BlipType.msoblipUNKNOWN;
    public BlipType secondaryType = BlipType.msoblipUNKNOWN;
    public GuidRecord properties = null;
    public char options = '\u0000';
    public int payloadSize = 0;
    public int uid = 0;
    public int offset = 0;
    private TextBuffer3 pictureData = null;
    public ShapeRecord5 blip = null;

    public BlipStoreEntryRecord() {
        super.setHeaderFields((byte) 2, (char) BlipType.msoblipERROR.value, '\uf007');
        this.blipType = BlipType.msoblipERROR;
        this.secondaryType = BlipType.msoblipERROR;
        this.properties = new GuidRecord();
        this.options = '\u0000';
        this.payloadSize = 0;
        this.uid = 0;
        this.offset = 0;
        this.pictureData = null;
        this.blip = null;
    }

    public BlipStoreEntryRecord(BlipType blipType) {
        super.setHeaderFields((byte) 2, (char) blipType.value, '\uf007');
        this.blipType = blipType;
        this.secondaryType = blipType;
        this.properties = new GuidRecord();
        this.options = '\u0000';
        this.payloadSize = 0;
        this.uid = 0;
        this.offset = 0;
        this.pictureData = null;
        this.blip = null;
    }

    @Override
    public final void onRelease() {
        if (this.properties != null) {
            this.properties.release();
            this.properties = null;
        }
        if (this.pictureData != null) {
            this.pictureData.release();
            this.pictureData = null;
        }
        if (this.blip != null) {
            this.blip.release();
            this.blip = null;
        }
    }

    @Override
    public final boolean readBody(ByteArrayStream stream) {
        boolean success = super.readBody(stream);
        this.blipType = BlipType.fromValue(CurrencySymbols.readByte(stream) & 255);
        this.secondaryType = BlipType.fromValue(CurrencySymbols.readByte(stream) & 255);
        success = (success && this.properties.readFields(stream));
        this.options = CurrencySymbols.readChar(stream);
        this.payloadSize = CurrencySymbols.readInt(stream);
        this.uid = CurrencySymbols.readInt(stream);
        this.offset = CurrencySymbols.readInt(stream);
        CurrencySymbols.readByte(stream);
        int nameSize = CurrencySymbols.readByte(stream) & 255;
        CurrencySymbols.readByte(stream);
        CurrencySymbols.readByte(stream);
        if (nameSize > 0) {
            this.pictureData = CurrencySymbols.newEmptyBuilder();
            stream.skipBytes(nameSize);
        }

        if (this.header.length > 36 + nameSize) {
            DrawingRecord3 header = new DrawingRecord3();
            boolean readHeader;
            if (success) {
                header.readFrom(stream);
                readHeader = true;
            } else {
                readHeader = false;
            }
            success = readHeader;

            if (header.recordType == '\uf01a') {
                this.blip = new ShapeVariantB();
            } else if (header.recordType == '\uf01b') {
                this.blip = new ShapeVariantG();
            } else if (header.recordType == '\uf01c') {
                this.blip = new ShapeVariantD();
            } else if (header.recordType == '\uf01d') {
                this.blip = new ShapeVariantC();
            } else if (header.recordType == '\uf01e') {
                this.blip = new ShapeVariantE();
            } else if (header.recordType != '\uf01f') {
                // a \uf01f record gets no blip object and is skipped below
                if (header.recordType == '\uf029') {
                    this.blip = new ShapeVariantF();
                } else if (header.recordType == '\uf02a') {
                    this.blip = new ShapeVariantC();
                }
            }

            if (this.blip != null) {
                this.blip.setHeader(header);
                success = (success && this.blip.readBody(stream));
            } else {
                stream.skipBytes(header.length);
            }
            header.release();
        }
        return success;
    }

    @Override
    public final int getBodySize() {
        int size = super.getBodySize();
        size++; // blipType
        size++; // secondaryType
        size += 16; // properties
        size += 2; // options
        size += 4; // payloadSize
        size += 4; // uid
        size += 4; // offset
        size++; // unused byte
        size++; // nameSize
        size++; // unused byte
        size++; // unused byte
        if (this.blip != null) {
            size += this.blip.getTotalSize();
        }
        return size;
    }

    @Override
    public final boolean writeBody(BufferStream stream) {
        if (this.blip != null) {
            this.payloadSize = this.blip.getTotalSize();
        }
        boolean success = super.writeBody(stream);
        success = (success && CurrencySymbols.matchesByte(stream, (byte) this.blipType.value));
        success = (success && CurrencySymbols.matchesByte(stream, (byte) this.secondaryType.value));
        success = (success && this.properties.writeFields(stream));
        success = (success && CurrencySymbols.matchesChar(stream, this.options));
        success = (success && CurrencySymbols.matchesInt(stream, this.payloadSize));
        success = (success && CurrencySymbols.matchesInt(stream, this.uid));
        success = (success && CurrencySymbols.matchesInt(stream, this.offset));
        success = (success && CurrencySymbols.matchesByte(stream, (byte) 0));
        success = (success && CurrencySymbols.matchesByte(stream, (byte) 0));
        success = (success && CurrencySymbols.matchesByte(stream, (byte) 0));
        success = (success && CurrencySymbols.matchesByte(stream, (byte) 0));
        if (this.blip != null) {
            success = (success && this.blip.writeFields(stream));
        }
        return success;
    }
}

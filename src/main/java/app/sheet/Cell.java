package app.sheet;

// A cell holding an image payload together with its size and scale.
public final class Cell extends RefCountedObject {

    public short width = 0;
    public short height = 0;
    public char xScale = '\u0000';
    public char yScale = '\u0000';
    public ImageType type = ImageType._it_unknown;
    public ByteBlock2 payload = null;
    public TextBuffer3 text = null;

    public Cell() {
        this.width = 0;
        this.height = 0;
        this.xScale = 1000;
        this.yScale = 1000;
        this.type = ImageType._it_unknown;
        this.payload = null;
        this.text = null;
    }

    @Override
    public final void dispose() {
        if (this.payload == null) {
        } else {
            this.payload.release();
            this.payload = null;
        }

        if (this.text == null) {
            return;
        }
        this.text.release();
        this.text = null;
    }

    public final void copyTo(Cell dest) {
        dest.type = this.type;
        dest.setPayload(this.payload);
        dest.width = this.width;
        dest.height = this.height;
        dest.xScale = this.xScale;
        dest.yScale = this.yScale;
    }

    public final void setText(TextBuffer3 value) {
        TextBuffer3 oldValue;
        if ((oldValue = this.text) == value) {
            return;
        }
        if (oldValue == null) {
        } else {
            oldValue.release();
            oldValue = null;
        }
        this.text = value;
    }

    public final void setPayload(ByteBlock2 value) {
        ByteBlock2 oldValue;
        if ((oldValue = this.payload) == value) {
            return;
        }
        if (oldValue == null) {
        } else {
            oldValue.release();
            oldValue = null;
        }
        this.payload = value == null ? null : (ByteBlock2) value.retain();
    }

    public final short scaledWidth() {
        return (short)(int)((double)this.width * ((double)this.xScale) / 1000.0);
    }

    public final short scaledHeight() {
        return (short)(int)((double)this.height * ((double)this.yScale) / 1000.0);
    }

    public final int encodedSize() {
        int result;
        result = 14 + (this.payload == null ? 0 : this.payload.size());
        return result;
    }

    // Reads the little-endian fields and the length-prefixed payload, advancing offset.
    public final void read(byte[] buf, IntHolder offset) {
        this.width = (short)((buf[offset.value] & 0xFF) + ((buf[offset.value + 1] & 0xFF) << 8));
        offset.value += 2;
        this.height = (short)((buf[offset.value] & 0xFF) + ((buf[offset.value + 1] & 0xFF) << 8));
        offset.value += 2;
        this.xScale = (char)((buf[offset.value] & 0xFF) + ((buf[offset.value + 1] & 0xFF) << 8));
        offset.value += 2;
        this.yScale = (char)((buf[offset.value] & 0xFF) + ((buf[offset.value + 1] & 0xFF) << 8));
        offset.value += 2;
        this.type = ImageType.fromCode((char)((buf[offset.value] & 0xFF) + ((buf[offset.value + 1] & 0xFF) << 8)));
        offset.value += 2;
        int len_ = (buf[offset.value] & 0xFF) + ((buf[offset.value + 1] & 0xFF) << 8) + ((buf[offset.value + 2] & 0xFF) << 16) + ((buf[offset.value + 3] & 0xFF) << 24);
        offset.value += 4;
        if (len_ < 0 || len_ > buf.length - offset.value) {
            throw new RuntimeException("Read Error");
        }
        this.payload = CurrencySymbols.copyBytes(buf, offset.value, len_);
        offset.value += len_;
    }

    public final void write(byte[] buf, IntHolder offset) {
        buf[offset.value] = (byte)(this.width);
        buf[offset.value + 1] = (byte)((this.width >>> 8) & 0xFF);
        offset.value += 2;
        buf[offset.value] = (byte)(this.height);
        buf[offset.value + 1] = (byte)((this.height >>> 8) & 0xFF);
        offset.value += 2;
        buf[offset.value] = (byte)((short)(this.xScale));
        buf[offset.value + 1] = (byte)(((short)(this.xScale) >>> 8) & 0xFF);
        offset.value += 2;
        buf[offset.value] = (byte)((short)(this.yScale));
        buf[offset.value + 1] = (byte)(((short)(this.yScale) >>> 8) & 0xFF);
        offset.value += 2;
        buf[offset.value] = (byte)((short)(this.type.code));
        buf[offset.value + 1] = (byte)(((short)(this.type.code) >>> 8) & 0xFF);
        offset.value += 2;
        int size_ = 0;
        size_ = CurrencySymbols.sizeOf(this.payload);
        buf[offset.value] = (byte)(size_);
        buf[offset.value + 1] = (byte)((size_ >>> 8) & 0xFF);
        buf[offset.value + 2] = (byte)((size_ >>> 16) & 0xFF);
        buf[offset.value + 3] = (byte)((~0xFFFFFF & size_) >> 24);
        offset.value += 4;
        if (this.payload != null) {
            ArrayUtil.copyBytesAt(buf, offset.value, this.payload.getData(), 0, size_);
        }
        offset.value += size_;
    }
}

package app.sheet;

public final class TaggedValue3 extends RefCountedObject {
    public char key;
    public byte byteValue;
    public char charValue;
    public int intValue;
    public char valueType;
    public byte[] data;

    public TaggedValue3() {
        key = (char) 0;
        byteValue = (byte) 0;
        charValue = (char) 0;
        intValue = 0;
        data = null;
        valueType = (char) 0;
    }

    @Override
    public final void m() {
        data = null;
    }

    public final TaggedValue3 setByteValue(char c, byte b) {
        key = c;
        byteValue = b;
        valueType = (char) 1;
        return this;
    }

    public final TaggedValue3 setCharValue(char c, char c2) {
        key = c;
        charValue = c2;
        valueType = (char) 2;
        return this;
    }

    public final TaggedValue3 setIntValue(char c, int i) {
        key = c;
        intValue = i;
        valueType = (char) 4;
        return this;
    }

    public final TaggedValue3 setTriple(char c, byte b, byte b2, byte b3) {
        key = c;
        valueType = (char) 3;
        data = new byte[3];
        data[0] = b;
        data[1] = b2;
        data[2] = b3;
        return this;
    }

    public final TaggedValue3 setValue(char c, byte[] bArr, char c2) {
        key = c;
        valueType = c2;
        if (c2 == 1) {
            byteValue = bArr[0];
        } else if (c2 == 2) {
            charValue = (char) ((bArr[0] & 255) + ((bArr[1] & 255) << 8));
        } else if (c2 == 4) {
            intValue = ((((bArr[0] & 255) + ((bArr[1] & 255) << 8)) + ((bArr[2] & 255) << 16)) + ((bArr[3] & 255) << 24));
        } else {
            data = new byte[c2];
            ArrayUtil.copyBytes(data, bArr, c2);
        }
        return this;
    }

    public final char encodedSize() {
        char c = (char) ((byte) ((this.key & 57344) >>> 13));
        char c2 = (char) 2;
        char c3 = this.valueType;
        switch (c) {
            case (char) 0:
            case (char) 1:
                c3 = (char) 1;
                break;
            case (char) 2:
            case (char) 4:
            case (char) 5:
                c3 = (char) 2;
                break;
            case (char) 3:
                c3 = (char) 4;
                break;
            case (char) 6:
                c2 = (char) 3;
                break;
            case (char) 7:
                c3 = (char) 3;
                break;
        }
        return (char) (c2 + c3);
    }

    public final char readFrom(ByteArrayStream inputStream) {
        this.key = CurrencySymbols.readChar(inputStream);
        char c = (char) ((byte) ((this.key & 57344) >>> 13));
        char c2 = (char) 2;
        this.valueType = (char) 0;
        switch (c) {
            case (char) 0:
                this.valueType = (char) 1;
                break;
            case (char) 1:
                this.valueType = (char) 1;
                break;
            case (char) 2:
                this.valueType = (char) 2;
                break;
            case (char) 3:
                this.valueType = (char) 4;
                break;
            case (char) 4:
                this.valueType = (char) 2;
                break;
            case (char) 5:
                this.valueType = (char) 2;
                break;
            case (char) 6:
                c2 = (char) 3;
                this.valueType = (char) (CurrencySymbols.readByte(inputStream) & 255);
                break;
            case (char) 7:
                this.valueType = (char) 3;
                break;
        }
        char c3 = (char) (this.valueType + c2);
        if (this.key == '\u646b') {
            this.intValue = CurrencySymbols.readInt(inputStream);
        } else if (this.key == '\uc615') {
            short[] sArr = null;
            short[] sArr2 = null;
            byte[] bArr = null;
            byte readByte = CurrencySymbols.readByte(inputStream);
            if (readByte > (byte) 0) {
                sArr = new short[(readByte << 1)];
                int i = 0;
                while (i < readByte) {
                    sArr[i] = CurrencySymbols.readShort(inputStream);
                    i++;
                }
                i = 0;
                while (i < readByte) {
                    sArr[readByte + i] = CurrencySymbols.readShort(inputStream);
                    i++;
                }
            }
            byte readByte2 = CurrencySymbols.readByte(inputStream);
            if (readByte2 > (byte) 0) {
                sArr2 = new short[(readByte2 << 1)];
                bArr = new byte[readByte2];
                int i = 0;
                while (i < readByte2) {
                    sArr2[i] = CurrencySymbols.readShort(inputStream);
                    i++;
                }
                i = 0;
                while (i < readByte2) {
                    bArr[i] = CurrencySymbols.readByte(inputStream);
                    i++;
                }
            }
            int required = ((1 + (readByte << 2)) + 1) + (readByte2 * 3);
            if (readByte < (byte) 0 || readByte2 < (byte) 0 || (this.valueType != '\u00ff' && this.valueType < required)) {
                throw new RuntimeException("Read Error");
            }
            if (this.valueType == '\u00ff') {
                this.valueType = (char) (((1 + (readByte << 2)) + 1) + (readByte2 * 3));
                c3 = (char) ((c3 - 255) + this.valueType);
            }
            this.data = new byte[this.valueType];
            int i = 0 + 1;
            this.data[0] = readByte;
            for (int i2 = 0; i2 < readByte; i2++) {
                this.data[i] = (byte) sArr[i2];
                this.data[i + 1] = (byte) ((sArr[i2] >>> 8) & 255);
                i += 2;
            }
            for (int i3 = 0; i3 < readByte; i3++) {
                this.data[i] = (byte) sArr[readByte + i3];
                this.data[i + 1] = (byte) ((sArr[readByte + i3] >>> 8) & 255);
                i += 2;
            }
            this.data[i] = readByte2;
            i++;
            for (int i4 = 0; i4 < readByte2; i4++) {
                this.data[i] = (byte) sArr2[i4];
                this.data[i + 1] = (byte) ((sArr2[i4] >>> 8) & 255);
                i += 2;
            }
            for (int i5 = 0; i5 < readByte2; i5++) {
                this.data[i] = bArr[i5];
                i++;
            }
        } else {
            switch (this.valueType) {
                case (char) 1:
                    this.byteValue = CurrencySymbols.readByte(inputStream);
                    break;
                case (char) 2:
                    this.charValue = CurrencySymbols.readCharUnsigned(inputStream);
                    break;
                case (char) 4:
                    this.intValue = CurrencySymbols.readInt(inputStream);
                    break;
                default:
                    if (this.valueType > (char) 0) {
                        this.data = new byte[this.valueType];
                        CurrencySymbols.readBytesChecked(inputStream, this.data, 0, this.valueType, true);
                        break;
                    }
                    break;
            }
        }
        return c3;
    }

    public final boolean writeTo(BufferStream bufferStream) {
        boolean writeChar = CurrencySymbols.writeChar(bufferStream, this.key);
        byte b = (byte) ((this.key & 57344) >>> 13);
        if (this.key == '\uc615') {
            int i = 0;
            byte b2 = this.data[0];
            int i2 = 0 + 1;
            short[] sArr = new short[(b2 << 1)];
            int i3 = 0;
            while (i3 < b2) {
                sArr[i3] = (short) ((this.data[i2] & 255) + ((this.data[i2 + 1] & 255) << 8));
                i3++;
                i2 += 2;
            }
            i3 = 0;
            while (i3 < b2) {
                sArr[b2 + i3] = (short) ((this.data[i2] & 255) + ((this.data[i2 + 1] & 255) << 8));
                i3++;
                i2 += 2;
            }
            byte b3 = this.data[i2];
            i2++;
            short[] sArr2 = new short[(b3 << 1)];
            byte[] bArr = new byte[b3];
            while (i < b3) {
                sArr2[i] = (short) ((this.data[i2] & 255) + ((this.data[i2 + 1] & 255) << 8));
                i++;
                i2 += 2;
            }
            i = 0;
            while (i < b3) {
                bArr[i] = this.data[i2];
                i++;
                i2++;
            }
            boolean writeByte = writeChar ? CurrencySymbols.writeByte(bufferStream, (byte) this.valueType) : writeChar;
            boolean writeByte2 = writeByte ? CurrencySymbols.writeByte(bufferStream, b2) : writeByte;
            i2 = 0;
            while (i2 < b2) {
                writeByte2 = writeByte2 ? CurrencySymbols.writeShort(bufferStream, sArr[i2]) : writeByte2;
                i2++;
            }
            i2 = 0;
            while (i2 < b2) {
                writeByte2 = writeByte2 ? CurrencySymbols.writeShort(bufferStream, sArr[b2 + i2]) : writeByte2;
                i2++;
            }
            writeChar = writeByte2 ? CurrencySymbols.writeByte(bufferStream, b3) : writeByte2;
            i2 = 0;
            while (i2 < b3) {
                writeChar = writeChar ? CurrencySymbols.writeShort(bufferStream, sArr2[i2]) : writeChar;
                i2++;
            }
            i2 = 0;
            while (i2 < b3) {
                writeChar = writeChar ? CurrencySymbols.writeByte(bufferStream, bArr[i2]) : writeChar;
                i2++;
            }
        } else {
            switch (b) {
                case (byte) 0:
                case (byte) 1:
                    writeChar = writeChar ? CurrencySymbols.writeByte(bufferStream, this.byteValue) : writeChar;
                    break;
                case (byte) 2:
                case (byte) 4:
                case (byte) 5:
                    writeChar = writeChar ? CurrencySymbols.writeCharAlt(bufferStream, this.charValue) : writeChar;
                    break;
                case (byte) 3:
                    writeChar = writeChar ? CurrencySymbols.writeInt(bufferStream, this.intValue) : writeChar;
                    break;
                case (byte) 6:
                    boolean writeByte3 = writeChar ? CurrencySymbols.writeByte(bufferStream, (byte) this.valueType) : writeChar;
                    if (this.valueType == '\u0001') {
                        writeChar = writeByte3 ? CurrencySymbols.writeByte(bufferStream, this.byteValue) : writeByte3;
                        break;
                    } else if (this.valueType == '\u0002') {
                        writeChar = writeByte3 ? CurrencySymbols.writeCharAlt(bufferStream, this.charValue) : writeByte3;
                        break;
                    } else if (this.valueType == '\u0004') {
                        writeChar = writeByte3 ? CurrencySymbols.writeInt(bufferStream, this.intValue) : writeByte3;
                        break;
                    } else {
                        writeChar = writeByte3 ? CurrencySymbols.writeBytes(bufferStream, this.data, 0, this.valueType) : writeByte3;
                        break;
                    }
                case (byte) 7:
                    writeChar = writeChar ? CurrencySymbols.writeBytes(bufferStream, this.data, 0, this.valueType) : writeChar;
                    break;
            }
        }
        return writeChar;
    }

    public final byte[] toBytes() {
        byte[] bArr;
        switch (this.valueType) {
            case '\u0001':
                bArr = new byte[1];
                bArr[0] = this.byteValue;
                break;
            case '\u0002':
                bArr = new byte[2];
                bArr[0] = (byte) this.charValue;
                bArr[1] = (byte) ((this.charValue >>> 8) & 255);
                break;
            case '\u0004':
                bArr = new byte[4];
                bArr[0] = (byte) this.intValue;
                bArr[1] = (byte) ((this.intValue >>> 8) & 255);
                bArr[2] = (byte) ((this.intValue >>> 16) & 255);
                bArr[3] = (byte) ((this.intValue & -16777216) >> 24);
                break;
            default:
                bArr = new byte[this.valueType];
                ArrayUtil.copyBytes(bArr, this.data, this.valueType);
                break;
        }
        return bArr;
    }

    public final void setBytes(byte[] bArr, char c) {
        this.data = null;
        this.data = null;
        this.valueType = c;
        switch (c) {
            case (char) 1:
                this.byteValue = bArr[0];
                return;
            case (char) 2:
                this.charValue = (char) ((bArr[0] & 255) + ((bArr[1] & 255) << 8));
                return;
            case (char) 4:
                this.intValue = ((((bArr[0] & 255) + ((bArr[1] & 255) << 8)) + ((bArr[2] & 255) << 16)) + ((bArr[3] & 255) << 24));
                return;
            default:
                this.data = new byte[c];
                ArrayUtil.copyBytes(this.data, bArr, c);
                return;
        }
    }

    public final boolean valueEquals(TaggedValue3 taggedValue3) {
        boolean z = true;
        if (this.key != taggedValue3.key) {
            z = false;
        } else if (this.valueType != taggedValue3.valueType) {
            z = false;
        } else {
            int compareBytes;
            switch (this.valueType) {
                case (char) 1:
                    if (this.byteValue != taggedValue3.byteValue) {
                        z = false;
                    }
                    return z;
                case (char) 2:
                    if (this.charValue != taggedValue3.charValue) {
                        z = false;
                    }
                    return z;
                case (char) 4:
                    if (this.intValue != taggedValue3.intValue) {
                        z = false;
                    }
                    return z;
                default:
                    compareBytes = ArrayUtil.compareBytes(this.data, taggedValue3.data, this.valueType);
                    break;
            }
            if (compareBytes != 0) {
                z = false;
            }
        }
        return z;
    }

    public final TaggedValue3 copy() {
        TaggedValue3 taggedValue3 = new TaggedValue3();
        taggedValue3.key = this.key;
        taggedValue3.valueType = this.valueType;
        taggedValue3.byteValue = this.byteValue;
        taggedValue3.charValue = this.charValue;
        taggedValue3.intValue = this.intValue;
        if (!(this.valueType == '\u0001' || this.valueType == '\u0002' || this.valueType == '\u0004')) {
            taggedValue3.data = new byte[this.valueType];
            ArrayUtil.copyBytes(taggedValue3.data, this.data, this.valueType);
        }
        return taggedValue3;
    }
}

package app.sheet;

public class EntryListCodec extends RefCountedObject {
    public boolean wideCount;
    public boolean compact;
    public ObjectList entries;
    public char terminator;

    public EntryListCodec() {
        this.wideCount = true;
        this.compact = false;
        this.entries = CurrencySymbols.newEmptyList();
        this.terminator = '\u0000';
    }

    @Override
    public void m() {
        CurrencySymbols.releaseAll(this.entries);
        if (this.entries != null) {
            this.entries.release();
            this.entries = null;
        }
    }

    public IntArgRecord createEntry(ByteArrayStream inputStream, int i) {
        return new IntArgRecord();
    }

    public int entrySize(IntArgRecord intArgRecord, int i) {
        return this.wideCount ? i : (i + 1) << 1;
    }

    public boolean writeEntryPrefix(BufferStream bufferStream, IntArgRecord intArgRecord) {
        return true;
    }

    public final boolean readEntries(ByteArrayStream inputStream) {
        this.wideCount = false;
        int readChar = CurrencySymbols.readChar(inputStream);
        if (readChar == 65535) {
            this.wideCount = true;
            readChar = this.compact ? CurrencySymbols.readCount(inputStream) : CurrencySymbols.readChar(inputStream);
        }
        this.terminator = CurrencySymbols.readChar(inputStream);
        for (int i = 0; i < readChar; i++) {
            int readChar2;
            IntArgRecord createEntry;
            int i2 = inputStream.position;
            if (this.wideCount) {
                readChar2 = CurrencySymbols.readChar(inputStream);
            } else {
                readChar2 = CurrencySymbols.readByte(inputStream) & 255;
            }
            createEntry = createEntry(inputStream, readChar2);
            CurrencySymbols.addItem(this.entries, createEntry, false);
            // Any bytes of the declared entry length not consumed so far hold the entry's text
            if ((char) (inputStream.position - i2) - (this.wideCount ? 2 : 1) < readChar2) {
                readChar2 += this.wideCount ? 2 : 1;
                readChar2 = (char) (readChar2 - (char) (inputStream.position - i2));
                if (readChar2 > '\u0000') {
                    int i3;
                    char count = (char) (this.wideCount ? readChar2 : readChar2 / 2);
                    char[] cArr = new char[count];
                    CurrencySymbols.readChars(inputStream, cArr, count);
                    for (i3 = 0; i3 < count; i3++) {
                        if (cArr[i3] == '\u0000') {
                            createEntry.text = CurrencySymbols.charsToString(cArr, 0, i3);
                            break;
                        }
                    }
                    if (createEntry.text == null) {
                        createEntry.text = CurrencySymbols.charsToString(cArr, 0, count);
                    }
                }
            }
            readEntryBody(inputStream, createEntry);
        }
        return true;
    }

    public boolean readEntryBody(ByteArrayStream inputStream, IntArgRecord intArgRecord) {
        return intArgRecord.write(inputStream, this.terminator);
    }

    public final boolean writeEntries(BufferStream bufferStream) {
        boolean z = true;
        int sizeOf = CurrencySymbols.sizeOf(this.entries);
        if (this.wideCount) {
            z = CurrencySymbols.writeChar(bufferStream, '\uffff');
        }
        if (z) {
            z = this.compact ? CurrencySymbols.writeIntAlt(bufferStream, sizeOf) : CurrencySymbols.writeChar(bufferStream, (char) sizeOf);
        }
        z = (!z || CurrencySymbols.writeChar(bufferStream, this.terminator)) ? z : false;
        int count = CurrencySymbols.sizeOrZero(this.entries);
        for (int i2 = 0; i2 < count; i2++) {
            IntArgRecord intArgRecord = (IntArgRecord) CurrencySymbols.getItem(this.entries, i2);
            int lengthOrZero = CurrencySymbols.textLength(intArgRecord.text);
            boolean z2;
            if (this.wideCount) {
                z2 = (z && CurrencySymbols.writeChar(bufferStream, (char) entrySize(intArgRecord, lengthOrZero))) ? z : false;
            } else {
                z2 = (z && CurrencySymbols.writeByte(bufferStream, (byte) entrySize(intArgRecord, lengthOrZero))) ? z : false;
            }
            if (z2) {
                z2 = writeEntryPrefix(bufferStream, intArgRecord);
            }
            z = z2;
            int i = 0;
            while (i < lengthOrZero) {
                char charAt = CurrencySymbols.charAt(intArgRecord.text, i);
                if (z) {
                    z2 = this.wideCount ? CurrencySymbols.writeTextChar(bufferStream, charAt) : CurrencySymbols.writeTextChar(bufferStream, charAt);
                } else {
                    z2 = z;
                }
                i++;
                z = z2;
            }
            if (!this.wideCount && z) {
                z = CurrencySymbols.writeTextChar(bufferStream, '\u0000');
            }
            if (z) {
                z = writeEntryBody(bufferStream, intArgRecord);
            }
        }
        return z;
    }

    public boolean writeEntryBody(BufferStream bufferStream, IntArgRecord intArgRecord) {
        return intArgRecord.validate(bufferStream);
    }

    public final int findEntry(TextBuffer3 str) {
        int i = -1;
        int count = CurrencySymbols.sizeOrZero(this.entries);
        for (int i2 = 0; i2 < count; i2++) {
            if (CurrencySymbols.isEqualTo(str, ((IntArgRecord) CurrencySymbols.getItem(this.entries, i2)).text)) {
                i = i2;
                break;
            }
        }
        return i;
    }

    public final void addEntry(IntArgRecord intArgRecord, int i) {
        CurrencySymbols.insertItemAt(this.entries, intArgRecord, i, true);
    }

    public final int resizeEntries(int i) {
        CurrencySymbols.takeItem(this.entries, i, true);
        return CurrencySymbols.sizeOf(this.entries);
    }
}

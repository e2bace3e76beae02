package app.sheet;

public final class ChildListRecord extends RefCountedObject {
    public char flags;
    public ObjectList children;

    public ChildListRecord() {
        flags = '\0';
        children = CurrencySymbols.newEmptyList();
    }

    @Override
    public final void dispose() {
        CurrencySymbols.releaseAll(children);
        if (children != null) {
            children.release();
            children = null;
        }
    }

    public final boolean read(ByteArrayStream aReader, int documentType) {
        int size = CurrencySymbols.readUShort(aReader);
        if (documentType == 1) {
            flags = CurrencySymbols.readUShort(aReader);
            size -= '\u0002';
        }
        while (size > 0) {
            TaggedValue3 value = new TaggedValue3();
            char dataValue2 = value.readFrom(aReader);
            CurrencySymbols.addItem(children, value, false);
            size -= dataValue2;
        }
        return true;
    }

    public final char getSize(int documentType) {
        char size = '\u0002';
        if (documentType == 1) {
            size = '\u0004';
        }
        int count = CurrencySymbols.sizeOrZero(children);
        for (int i = 0; i < count; i++) {
            TaggedValue3 value = (TaggedValue3) CurrencySymbols.getItem(children, i);
            size += value.encodedSize();
        }
        return size;
    }


    public final boolean write(BufferStream aWriter, int documentType) {
        char size = (char) (getSize(documentType) - 2);
        boolean success = CurrencySymbols.writeUShort(aWriter, size);
        if (documentType == 1) {
            success = success && CurrencySymbols.writeUShort(aWriter, this.flags);
        }
        int count = CurrencySymbols.sizeOrZero(this.children);
        for (int i = 0; i < count; i++) {
            TaggedValue3 value = (TaggedValue3) CurrencySymbols.getItem(this.children, i);
            success = success && value.writeTo(aWriter);
        }
        return success;
    }

}

/*
 * Holds one drawing block: a ShapePropertiesRecord header, the FlaggedRecord2 entries that follow
 * it, and the picture bytes tied to the header's blip store entries. readChildren must run before
 * readBlips, since readBlips walks header.fill, which reading the header fills. blipRefs stays
 * index-aligned with header.fill.children8 and holds null where an entry has no bytes. On save,
 * writeShapes stores each payload and sets its entry's offset to where it landed.
 */
package app.sheet;

public final class ShapeBlockRecord extends RefCountedObject {
    public ShapePropertiesRecord header = null;
    public ObjectList shapes = null;
    public ObjectList blipRefs = null;

    public ShapeBlockRecord() {
        this.header = new ShapePropertiesRecord();
        this.shapes = CurrencySymbols.newEmptyList();
        this.blipRefs = CurrencySymbols.newEmptyList();
    }

    @Override
    public final void onRelease() {
        if (this.header != null) {
            this.header.release();
            this.header = null;
        }
        CurrencySymbols.releaseAll(this.shapes);
        if (this.shapes != null) {
            this.shapes.release();
            this.shapes = null;
        }
        CurrencySymbols.releaseAll(this.blipRefs);
        if (this.blipRefs != null) {
            this.blipRefs.release();
            this.blipRefs = null;
        }
    }

    public final boolean readChildren(ByteArrayStream stream, int length, CharacterStyleApplier applier) {
        // This is the start of the block; length counts bytes from here, header included.
        int endPosition = stream.position;
        boolean success = this.header.readFields(stream);
        while (success && stream.position - endPosition < length) {
            FlaggedRecord2 holder = new FlaggedRecord2();
            success = (success && holder.readWithFlag(stream, applier));
            // Entries with flag 0 are inserted at index 0 and all others at index 1.
            int index = holder.flag == 0 ? 0 : 1;
            CurrencySymbols.insertItem(this.shapes, index, holder);
            holder.release();
        }
        if (this.header.geometry != null) {
            applier.counter.reserve(this.header.geometry.header3.left);
        }
        return success;
    }

    public final boolean writeBody(BufferStream stream) {
        boolean success = this.header.writeFields(stream);
        int size = CurrencySymbols.sizeOrZero((NodeArray) this.shapes);
        for (int i = 0; i < size; i++) {
            FlaggedRecord2 holder = (FlaggedRecord2) CurrencySymbols.itemAt(this.shapes, i);
            if (holder != null) {
                success = (success && holder.validate(stream));
            }
        }
        return success;
    }

    public final boolean readBlips(ByteArrayStream stream) {
        boolean success = true;
        if (this.header.fill != null) {
            int size = CurrencySymbols.sizeOrZero((NodeArray) this.header.fill.children8);
            for (int i = 0; i < size; i++) {
                DrawingChild childHolder = (DrawingChild) CurrencySymbols.itemAt(this.header.fill.children8, i);
                BlipStoreEntryRecord record = (BlipStoreEntryRecord) childHolder.child;
                RangeRefHolder ref = null;
                // An offset of -1 marks an entry with no stored bytes; it still gets a null slot
                // below so the indexes keep matching.
                if (record.offset != -1) {
                    stream.position = record.offset;
                    // The buffer is set to payloadSize bytes, and its backing array receives the
                    // payload read from the entry's offset.
                    ByteBuffer2 buffer = new ByteBuffer2().resize(record.payloadSize);
                    buffer.truncate(record.payloadSize);
                    byte[] data = buffer.array();
                    success = (success && CurrencySymbols.readBytesChecked(stream, data, 0, record.payloadSize, true));
                    ref = new RangeRefHolder();
                    ref.assignRefs(record, buffer);
                }
                CurrencySymbols.addItem(this.blipRefs, ref, false);
            }
        }
        return success;
    }

    public final boolean writeShapes(BufferStream stream) {
        boolean success = true;
        int count = CurrencySymbols.sizeOf((NodeArray) this.blipRefs);
        if (count > 0) {
            if (this.header.fill == null) {
                this.header.fill = new DrawingGroup();
            }
            for (int i = 0; i < count; i++) {
                RangeRefHolder ref = (RangeRefHolder) CurrencySymbols.itemAt(this.blipRefs, i);
                // The i-th ref pairs with the i-th blip store entry, the same index order
                // readBlips used.
                DrawingChild childHolder = (DrawingChild) CurrencySymbols.itemAt(this.header.fill.children8, i);
                BlipStoreEntryRecord record = (BlipStoreEntryRecord) childHolder.child;
                if (ref != null) {
                    // The entry's offset becomes the current stream position, so the new value
                    // reaches the output only if the entries are written after this call.
                    record.offset = stream.position;
                    byte[] data = ref.cellNode.getData();
                    // This writes payloadSize bytes as held on the entry, not the length of the
                    // data array.
                    success = (success && CurrencySymbols.writeBytes(stream, data, 0, record.payloadSize));
                }
            }
        }
        return success;
    }
}

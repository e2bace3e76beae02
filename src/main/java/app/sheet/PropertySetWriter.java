/*
 * Keeps a property set as two parallel lists. keys holds Slot entries (key and offset), values
 * holds VariantValue entries at the same index, and count tracks the entries. The put methods go
 * through getOrAdd, which returns the key's value or appends a new slot and value pair; a null
 * string, file time or clip format removes the key instead. write emits size and count, the slot
 * table, and each value aligned to 4 bytes. It then seeks back to rewrite the slots and size once
 * the offsets are known.
 */
package app.sheet;

final class PropertySetWriter extends RefCountedObject
{
    /**
     * size starts at 8 and is replaced in write by the byte length from the set's start to its
     * padded end.
     */
    private int size = 0;
    /**
     * count rises in add and falls in remove, so it matches the number of slots.
     */
    private int count = 0;
    private ObjectList keys = null;
    private ObjectList values = null;

    public PropertySetWriter()
    {
        this.size = 8;
        this.count = 0;
        this.keys = CurrencySymbols.newEmptyList();
        this.values = CurrencySymbols.newEmptyList();
    }

    @Override
    public final void dispose()
    {
        CurrencySymbols.releaseAll(this.keys);
        if (this.keys != null) {
            this.keys.release();
            this.keys = null;
        }
        CurrencySymbols.releaseAll(this.values);
        if (this.values != null) {
            this.values.release();
            this.values = null;
        }
    }

    public final boolean write(AlignedReader writer)
    {
        // index is where the set starts, and both padding and slot offsets are measured from it,
        // not from the stream's start.
        int index = writer.getPosition();
        boolean result = (CurrencySymbols
                .writeIntSecond(writer,
                        this.size)) &&
                (CurrencySymbols.writeIntSecond(
                        writer, this.count));

        int headerEnd = writer.getPosition();
        int keyCount = CurrencySymbols.sizeOrZero(this.keys);

        // This first pass writes the slots with their current offsets, 0 for new ones, only to
        // reserve their space.
        for (int n = 0; n < keyCount; ++n) {
            Slot slot = (Slot) CurrencySymbols
                    .itemAtRaw(this.keys, n);
            result = (result) && (slot
                    .matches(writer));
        }

        int valueCount = CurrencySymbols.sizeOrZero(this.values);

        for (int n = 0; n < valueCount; ++n) {
            VariantValue variantValue = (VariantValue) CurrencySymbols
                    .itemAtRaw(this.values,
                            n);
            // keys and values are parallel, so slot n belongs to value n.
            Slot slot = (Slot) CurrencySymbols
                    .itemAtRaw(this.keys, n);
            // Each value starts at a multiple of 4 from index. If index is 100 and the writer is
            // at 117, padding moves it to 120 and the offset becomes 20.
            writer.padToMultiple(index, 4);
            slot.offset = (writer
                    .getPosition() - index);
            result = (result) && (variantValue
                    .validate(writer, true));
        }

        // The last padding makes the whole set's length a multiple of 4.
        writer.padToMultiple(index, 4);
        int len = writer.getPosition();
        // the slot table and the size are written again once the offsets are known
        result = (result) && (writer
                .seekTo(headerEnd));
        int slotCount = CurrencySymbols.sizeOrZero(this.keys);

        for (int n = 0; n < slotCount; ++n) {
            Slot slot = (Slot) CurrencySymbols
                    .itemAtRaw(this.keys, n);
            result = (result) && (slot
                    .matches(writer));
        }

        // With index 100 and len 148, size is 48. It overwrites the first header field, and the
        // writer then returns to len so later output follows the set.
        this.size = (len - index);
        result = (result) && (writer
                .seekTo(index));
        result = (result) && (CurrencySymbols
                .writeIntSecond(writer,
                        this.size));
        result = (result) && (writer
                .seekTo(len));

        return result;
    }

    /**
     * Searches the slots in order and returns the value at the first slot whose key matches, or
     * null when none does.
     */
    private VariantValue find(int key)
    {
        VariantValue value = null;
        int slotCount = CurrencySymbols.sizeOrZero(this.keys);

        for (int n = 0; n < slotCount; ++n) {
            Slot slot;
            if ((slot = (Slot) CurrencySymbols
                    .itemAtRaw(this.keys, n)).key == key) {
                value = (VariantValue) CurrencySymbols
                        .itemAtRaw(this.values, n);
                break;
            }
        }

        return value;
    }

    /**
     * Appends a slot and a value at the same position in both lists and counts one more entry.
     * Duplicates are not checked here, so the put methods reach it only through getOrAdd after
     * find fails.
     */
    private VariantValue add(int key, VariantType type)
    {
        Slot slot;
        (slot = new Slot()).key = key;
        CurrencySymbols.addItem(this.keys,
                slot, false);
        VariantValue value;
        (value = new VariantValue()).type = type;
        CurrencySymbols.addItem(this.values,
                value, false);
        ++this.count;
        return value;
    }

    /**
     * The value's position in values is used to remove the same position from both lists, and a
     * value that is not found changes nothing.
     */
    private void remove(VariantValue value)
    {
        int i = CurrencySymbols.indexOfItem(
                this.values, value);
        if (i != -1) {
            CurrencySymbols.removeItem(this.keys, i);
            CurrencySymbols.removeItem(this.values,
                    i);
            --this.count;
        }
    }

    /**
     * flag means remove. With flag false it returns the existing value, which keeps its old type,
     * or adds one of the given type. With flag true it removes any existing entry and returns
     * null.
     */
    private VariantValue getOrAdd(int key,
                                  boolean flag, VariantType type)
    {
        VariantValue value;
        if ((value = find(key)) == null) {
            if (!flag) {
                value = add(key, type);
            }
        } else if (flag) {
            remove(value);
            value = null;
        }

        return value;
    }

    public final void putShort(int key, short number)
    {
        // getOrAdd with false returns either the found value or a new one, so the value is never
        // null here.
        VariantValue value;
        (value = getOrAdd(key, false, VariantType._vt_i2)).i2Value = number;
    }

    public final void putInt(int key, int number)
    {
        VariantValue value;
        (value = getOrAdd(key, false, VariantType._vt_i4)).i4Value = number;
    }

    public final void putString(int key,
                                TextBuffer3 text)
    {
        VariantValue value;
        // A null text removes the key; otherwise a new ByteStringRecord holding the text replaces
        // the previous string value.
        if ((value = getOrAdd(key, text == null,
                VariantType._vt_lpstr)) != null) {
            value.stringValue = new ByteStringRecord();
            value.stringValue.setText(text);
        }
    }

    public final void putFileTime(int key,
                                  RangeMatcher time)
    {
        VariantValue value;

        if ((value = getOrAdd(key, time == null,
                VariantType._vt_filetime)) != null) {
            // The new time is retained before the old one is released, so passing the same object
            // again keeps it alive.
            RangeMatcher previous = value.fileTimeValue;
            value.fileTimeValue = (RangeMatcher) (time == null ? null
                    : time.retain());
            if (previous != null) {
                previous.release();
            }
        }
    }

    public final void putClipFormat(int key, FlagRecord3 format)
    {
        VariantValue value;
        if ((value = getOrAdd(key, format == null, VariantType._vt_cf)) != null) {
            value.cfValue = (FlagRecord3) (format == null ? null
                    : format.retain());
        }
    }
}

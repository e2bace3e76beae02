/*
 * Holds a list of TaggedValue3 shapes stored as a two-byte total length followed by the shapes
 * themselves. Reading counts that length down by the size each shape reports, and writing sums
 * encodedSize over the list to produce it. readAtom and writeAtom apply the static helpers to the
 * owned items list.
 */
package app.sheet;

public final class ShapeBlock extends RefCountedObject
{
    private ObjectList items;

    public ShapeBlock() {
        items = null;
        items = CurrencySymbols.newEmptyList();
    }

    @Override
    public final void dispose() {
        CurrencySymbols.releaseItems(items);
        if (items != null) {
            items.release();
            items = null;
        }
    }

    public static boolean readShapes(ByteBlock2 data, int offset, ObjectList shapes)
    {
        byte[] bytes = data.getData();
        int length = data.size();
        ByteArrayStream in = new ByteArrayStream(bytes, length);
        long position = offset;
        // Reading starts at offset within the block's bytes, and the result is true whatever the
        // inner read found.
        in.position = (int) position;
        readShapes(in, shapes);
        in.release();
        return true;
    }

    // the leading char holds the total byte length of the shapes that follow
    private static boolean readShapes(ByteArrayStream in, ObjectList shapes)
    {
        char remaining = CurrencySymbols.readChar(in);
        while (remaining > '\0') {
            TaggedValue3 shape = new TaggedValue3();
            char length = shape.readFrom(in);
            CurrencySymbols.addItem(shapes, shape, false);
            // A shape is kept even when its length is zero or overruns the remaining total, but
            // the loop stops then; e.g. total 10 with shapes of 4 and 7 adds both and stops.
            if (length == '\0' || length > remaining) {
                break;
            }
            remaining -= length;
        }
        return true;
    }

    private static int totalSize(ObjectList shapes)
    {
        int size = 0;
        int count = CurrencySymbols.sizeOrZero((NodeArray) shapes);
        for (int index = 0; index < count; index++) {
            size += ((TaggedValue3) CurrencySymbols.itemAtRaw(shapes, index)).encodedSize();
        }
        return size;
    }

    public static boolean writeShapes(ObjectList shapes, BufferStream out)
    {
        // The total is cast to char, so sums above 65535 wrap.
        boolean good = CurrencySymbols.writeChar(out, (char) totalSize(shapes));
        int count = CurrencySymbols.sizeOrZero((NodeArray) shapes);
        for (int index = 0; index < count; index++) {
            TaggedValue3 shape = (TaggedValue3) CurrencySymbols.itemAtRaw(shapes, index);
            good = good && shape.writeTo(out);
        }
        return good;
    }

    public final boolean readAtom(ByteArrayStream in)
    {
        // Shapes are appended to items without clearing it first.
        readShapes(in, items);
        return true;
    }

    public final boolean writeAtom(BufferStream out)
    {
        return writeShapes(items, out);
    }
}

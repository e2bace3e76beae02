/*
 * Holds an image block with its width, height and a border flag. readFrom and matches use the same
 * fixed order: the packed image fields, a gap, width, height, then a flag word. readFrom skips the
 * gap as two bytes, and matches fills it with a zero char.
 */
package app.sheet;

public final class ImageRecord2 extends RefCountedObject {
    public PackedFields image = null;
    public int width = 0;
    public int height = 0;
    public boolean hasBorder = false;

    public ImageRecord2() {
        this.image = new PackedFields();
        this.width = 0;
        this.height = 0;
        this.hasBorder = false;
    }

    @Override
    public final void dispose() {
        // Nulling the field after release makes a second dispose do nothing; readFrom and matches
        // dereference image, so they can't be used after dispose.
        if (this.image != null) {
            this.image.release();
            this.image = null;
        }
    }

    public final boolean readFrom(ByteArrayStream reader) {
        this.image.readFrom(reader);
        reader.skipBytes(2);
        this.width = CurrencySymbols.readIntSecond(reader);
        this.height = CurrencySymbols.readIntSecond(reader);
        int flags = CurrencySymbols.readIntThird(reader);
        // Only the bit with value 2 is kept; for example, flags 3 gives hasBorder true and flags 1
        // gives false.
        this.hasBorder = (flags & 2) != 0;
        return true;
    }

    public final boolean matches(BufferStream target) {
        boolean result = true;
        // Each write runs only while every earlier one returned true, so fields after the first
        // failure are not written and the result is false.
        result = result && this.image.writeTo(target);
        result = result && CurrencySymbols.writeCharSecond(target, (char)0);
        result = result && CurrencySymbols.writeIntSecond(target, this.width);
        result = result && CurrencySymbols.writeIntSecond(target, this.height);
        int flags = 0;
        // Other flag bits seen by readFrom are not kept, so they are written back as zero.
        flags |= this.hasBorder ? 2 : 0;
        return result = result && CurrencySymbols.writeIntThird(target, flags);
    }
}

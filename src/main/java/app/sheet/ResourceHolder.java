/*
 * Base for records that hold a flags int, set to 255 by the constructor, and an optional
 * reference-counted TextBuffer3 target. Its record is the flags followed by the serialized string,
 * and getDataSize counts the same two parts that writeTo writes and readFrom reads.
 */
package app.sheet;

class ResourceHolder extends RefCountedObject {

    public int flags = 0;
    public TextBuffer3 target = null;

    public ResourceHolder() {
        this.flags = 255;
        this.target = null;
    }

    @Override
    public void dispose() {
        if(this.target != null) {
            this.target.release();
            this.target = null;
        }
    }

    public final void setTarget(TextBuffer3 newTarget) {
        // Releases before retaining; the identity check keeps the held target alive when it is set
        // again.
        if(this.target != newTarget) {
            if(this.target != null) {
                this.target.release();
                this.target = null;
            }

            this.target = (TextBuffer3)(newTarget == null?null:newTarget.retain());
        }

    }

    public int getDataSize() {
        // Four bytes for flags, then the string's serialized size.
        return 4 + CurrencySymbols.stringSerializedSize(this.target);
    }

    public boolean readFrom(BinaryReader reader) {
        this.flags = CurrencySymbols.readInt2(reader);
        ObjectHolder4 holder = new ObjectHolder4();
        boolean ok = CurrencySymbols.readStringInto(reader, holder, 1);
        this.target = (TextBuffer3)holder.detach();
        return ok;
    }

    public boolean writeTo(AlignedReader writer) {
        return CurrencySymbols.writeInt2(writer, this.flags) && CurrencySymbols.writeString(writer, this.target);
    }
}

/*
 * Adds one boolean flag to the shape-node record. getSize, readFrom and writeTo each handle the
 * base class's bytes first and then one byte for the flag, so all three must keep that order for a
 * record to read back what was written.
 */
package app.sheet;

public final class BoolFlagAtom extends BaseShapeNode {
    private boolean flag = false;

    public BoolFlagAtom(boolean filterFlag) {
        flag = filterFlag;
    }

    @Override
    public final void dispose() {}

    @Override
    public final DocNode newInstance() {
        // The new instance gets only the flag; copyInto carries over the base fields as well.
        return new BoolFlagAtom(flag);
    }

    @Override
    public final void copyInto(DocNode clone, ViewOptions safety) {
        super.copyInto(clone, safety);
        BoolFlagAtom bool = (BoolFlagAtom)clone;
        bool.flag = flag;
    }

    @Override
    public final int getSize(LinkedSource attrs) {
        int size = super.getSize(attrs);
        ++size; // flag
        return size;
    }

    @Override
    public final void readFrom(byte[] array, IntHolder offset, LinkedSource attrs) {
        super.readFrom(array, offset, attrs);
        // Any nonzero byte reads as true, while writeTo only ever writes 0 or 1.
        flag = (array[offset.value]) != 0;
        if (offset != null)
            ++offset.value;
    }

    @Override
    public final void writeTo(byte[] array, IntHolder offset, LinkedSource attrs) {
        super.writeTo(array, offset, attrs);
        array[offset.value] = (byte)(flag ? 1 : 0);
        if (offset != null)
            ++offset.value;
    }

}

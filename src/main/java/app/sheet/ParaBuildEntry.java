/*
 * A pair made of a LevelInfoAtom and a TimeNodeContainer, which are read, sized and written in
 * that order. Reading or writing stops at the first part that fails.
 */
package app.sheet;

final class ParaBuildEntry extends RefCountedObject {
    private LevelInfoAtom first = null;
    private TimeNodeContainer second = null;

    public ParaBuildEntry() {
        this.first = new LevelInfoAtom();
        this.second = new TimeNodeContainer();
    }

    @Override
    public final void dispose() {
        if (this.first != null) {
            this.first.release();
            this.first = null;
        }
        if (this.second != null) {
            this.second.release();
            this.second = null;
        }
    }

    public final boolean readFields(ByteArrayStream from, ShapeTable stash) {
        // The second part is not read if the first one fails.
        return this.first.canApply(from, stash) && this.second.canApply(from, stash);
    }

    public final int sizeOf() {
        return 0 + this.first.getMode() + this.second.getMode();
    }

    public final boolean matchFields(BufferStream to, ShapeTable stash) {
        return this.first.rejectsWith(to, stash) && this.second.rejectsWith(to, stash);
    }
}

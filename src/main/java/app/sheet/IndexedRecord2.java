package app.sheet;

class IndexedRecord2 extends RefCountedObject {
    protected int index;

    public IndexedRecord2() {
        // 65535 is the starting index. reset restores it, while the copy constructor keeps the
        // source's index.
        this.index = 65535;
    }

    public IndexedRecord2(IndexedRecord2 other) {
        this.index = other.index;
    }

    @Override
    public void dispose() {
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void reset() {
        this.index = 65535;
    }

    /**
     * Run by a copy that is made to be edited: the copy stands in no list of the book yet, so it
     * gives up the source's index and takes the starting one.
     */
    protected final void afterCopy() {
        this.index = 65535;
    }
}

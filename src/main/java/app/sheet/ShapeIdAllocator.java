/*
 * Hands out shape ids from an IdCounter, which must be assigned to counter before allocateId or
 * lastAllocatedId is called. The begin, end and child hooks and createChild do nothing here.
 */
package app.sheet;

public class ShapeIdAllocator extends RefCountedObject {
    public IdCounter counter = null;

    public ShapeIdAllocator() {
        this.counter = null;
    }

    public void onRelease() {
        if (this.counter != null) {
            this.counter.release();
            this.counter = null;
        }
    }

    public void onBegin(ShapeContainer container) {
    }

    public void onEnd(ShapeContainer container) {
    }

    public void onChild(ShapeContainer container) {
    }

    public ShapeItem createChild() {
        return null;
    }

    /**
     * Returns the current nextId and reserves it, so 2048 is returned and nextId becomes 2049;
     * lastAllocatedId then gives 2048.
     */
    public final int allocateId() {
        int id = this.counter.nextId;
        this.counter.reserve(id);
        return id;
    }

    public final int lastAllocatedId() {
        return this.counter.nextId - 1;
    }
}

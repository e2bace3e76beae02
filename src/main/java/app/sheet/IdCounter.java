/*
 * Id source starting at 2048; reserve(3000) sets nextId to 3001, while reserve(100) leaves it at
 * 2048.
 */
package app.sheet;

class IdCounter extends RefCountedObject {
    public int nextId = 0;

    public IdCounter() {
        this.nextId = 2048;
    }

    public void onRelease() {
    }

    public final void reserve(int newId) {
        this.nextId = MathUtils.maxInt(this.nextId - 1, newId) + 1;
    }
}

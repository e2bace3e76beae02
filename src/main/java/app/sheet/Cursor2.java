/*
 * Carries one char code, initialized to 1536; cleanup does nothing.
 */
package app.sheet;

public final class Cursor2 extends RefCountedObject {
    public char code = 0;

    public Cursor2() {
        this.code = 1536;
    }

    // Cleanup
    @Override
    public final void m() {
    }
}

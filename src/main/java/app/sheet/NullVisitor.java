/*
 * An ObjectHolder2 whose release hook does nothing and that adds no members.
 */
package app.sheet;

class NullVisitor extends ObjectHolder2 {
    public NullVisitor() {
    }

    public void onRelease() {
    }
}

/*
 * Holds at most one ElementNode2 child as a retained reference: setChild releases the old child
 * and retains the new one, releaseFields drops it, and getOwnerRef hands out a further retained
 * reference that the caller must release.
 */
package app.sheet;

public class SingleChildNode extends DocNode
{
    public ElementNode2 child = null;

    public SingleChildNode()
    {
        this.child = null;
    }

    @Override
    public void releaseFields()
    {
        if (this.child != null) {
            this.child.release();
            this.child = null;
        }
    }

    public final SingleChildNode resolveInParent()
    {
        boolean oldFlag = this.setTracking(true);
        SingleChildNode node = ((MultiChildNode)this.parent).findChildNode(this);
        this.setTracking(oldFlag);
        return node;
    }

    @Override
    public final SingleChildNode findNodeFor(ElementNode2 element) {
        return (this.child == element) ? this : super.findNodeFor(element);
    }

    public final void setChild(ElementNode2 element) {
        // Passing the current child does nothing, so it is never released before being retained
        // again.
        if (this.child != element) {
            if (this.child != null) {
                this.child.release();
                this.child = null;
            }

            this.child = ((element == null) ? null : ((ElementNode2) element.retain()));
        }
    }

    @Override
    public final RefCountedObject getOwnerRef() {
        return (this.child == null) ? null : this.child.retain();
    }
}

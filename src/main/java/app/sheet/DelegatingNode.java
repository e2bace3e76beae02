/*
 * Wraps another ShapeBase and forwards text and layout requests to it, and finds the Paragraph at
 * the bottom of a chain of such wrappers.
 */
package app.sheet;

public class DelegatingNode extends ShapeBase {
   public ShapeBase inner = null;

   public DelegatingNode(ShapeBase inner) {
      this.inner = inner;
   }

   @Override
   public void dispose() {
   }

   @Override
   public final TextBuffer3 getText() {
      // Unlike createLayout, there is no null check, so a null inner throws NullPointerException.
      return this.inner.getText();
   }

   public int getSize() {
      return 0;
   }

   public int resolveSize() {
      return this.getSize();
   }

   @Override
   public final SectionContext createLayout() {
      SectionContext layout = null;
      if (this.inner != null) {
         layout = this.inner.createLayout();
      }

      return layout;
   }

   public final Paragraph findRoot() {
      Paragraph root = null;
      // Recurses through nested wrappers and returns null if the chain ends in anything else.
      if (this.inner instanceof Paragraph) {
         root = (Paragraph)this.inner;
      } else if (this.inner instanceof DelegatingNode) {
         root = ((DelegatingNode)this.inner).findRoot();
      }

      return root;
   }

   public void reset() {
   }

   public final void attach() {
      this.inner.removeChild(this);
   }
}

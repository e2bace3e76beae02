/*
 * IndexedNode2 over a paragraph whose dispose releases nothing.
 */
package app.sheet;

final class EmptyNode extends IndexedNode2 {
   public EmptyNode(Paragraph paragraph, int size) {
      super(paragraph, size);
   }

   @Override
   public final void dispose() {
   }
}

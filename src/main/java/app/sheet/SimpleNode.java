/*
 * Indexed node that adds no state; its dispose does nothing.
 */
package app.sheet;

final class SimpleNode extends IndexedNode {

   public SimpleNode(BlockContainer parentContainer, int index) {
      super(parentContainer, index);
   }

   @Override
   public final void dispose() {
   }

}

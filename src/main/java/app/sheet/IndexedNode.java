/*
 * Element node that keeps a position given at construction; getIndex always returns 0, and
 * getIndex2 returns the stored position.
 */
package app.sheet;

class IndexedNode extends ElementNode2 {

   private int index = 0;

   public IndexedNode(BlockContainer parentContainer, int parentIndex) {
      super(parentContainer);
      index = parentIndex;
   }

   @Override
   public void dispose() {
   }

   @Override
   public final int getIndex() {
      return 0;
   }

   public final int getIndex2() {
      return index;
   }

}

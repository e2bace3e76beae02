/*
 * Holds a level number and a ColorRef2 reference. onRelease only clears the reference without
 * calling release on it, so the block's lifetime stays with whoever passed it to setBlock.
 */
package app.sheet;

final class ListState extends RefCountedObject {
   private int level = 0;
   private ColorRef2 block = null;

   public final int getLevel() {
      return this.level;
   }

   public final void setLevel(int level) {
      this.level = level;
   }

   public final ColorRef2 getBlock() {
      return this.block;
   }

   public final void setBlock(ColorRef2 block) {
      this.block = block;
   }

   public ListState() {
   }

   @Override
   public final void onRelease() {
      ListState self = this;
      this.block = null;
   }
}

/*
 * Block container that keeps a WordDocument reference; dispose leaves that document untouched.
 */
package app.sheet;

final class ShapeChild extends BlockContainer {
   public WordDocument shape = null;


   public ShapeChild(WordDocument shape) {
      this.shape = shape;
   }

   @Override
   public final void dispose() { }

}

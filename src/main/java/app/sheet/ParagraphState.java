/*
 * Holds one GeometryState and two ColorRef2 references behind getters and setters. The setters
 * store what they are given. onRelease only clears the three fields without calling release on
 * any, so the referenced objects' lifetimes stay with their owners.
 */
package app.sheet;

final class ParagraphState extends RefCountedObject {
   private GeometryState firstBlock = null;
   private ColorRef2 secondBlock = null;
   private ColorRef2 thirdBlock = null;

   public final GeometryState getFirstBlock() {
      return this.firstBlock;
   }

   public final void setFirstBlock(GeometryState firstBlock) {
      this.firstBlock = firstBlock;
   }

   public final ColorRef2 getSecondBlock() {
      return this.secondBlock;
   }

   public final void setSecondBlock(ColorRef2 secondBlock) {
      this.secondBlock = secondBlock;
   }

   public final ColorRef2 getThirdBlock() {
      return this.thirdBlock;
   }

   public final void setThirdBlock(ColorRef2 thirdBlock) {
      this.thirdBlock = thirdBlock;
   }

   public ParagraphState() {
   }

   @Override
   public final void onRelease() {
      ParagraphState self = this;
      this.firstBlock = null;
      ParagraphState secondSelf = this;
      this.secondBlock = null;
      ParagraphState thirdSelf = this;
      this.thirdBlock = null;
   }
}

/*
 * Group record whose children are ShapeHolder2 items; writeChildren writes each one in list order,
 * and an empty list writes nothing.
 */
package app.sheet;

public final class ShapeGroup extends ShapeChildList {


   @Override
   public final ShapeItem createChild() {
      return new ShapeHolder2();
   }

   public final void writeChildren(CharacterStyleApplier context) {
      int count = CurrencySymbols.sizeOrZero((NodeArray) this.children3);
      for (int i = 0; i < count; i++) {
         // Children are cast to ShapeHolder2, the type createChild produces.
         ShapeHolder2 holder = (ShapeHolder2) CurrencySymbols.itemAtRaw(this.children3, i);
         holder.write(context);
      }
   }
}

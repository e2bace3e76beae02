/*
 * Same shape as the bottom bevel: GeometryRect parsing, built through create, which runs
 * readSeries before returning.
 */
package app.sheet;

final class BevelTop extends GeometryRect {
   private BevelTop(XmlNode node) {
      super(node);
   }

   @Override
   public final void releaseChildren() {
   }

   public static BevelTop create(XmlNode node, ValueHolder2 context) {
      BevelTop bevel;
      (bevel = new BevelTop(node)).readSeries(context);
      return bevel;
   }
}

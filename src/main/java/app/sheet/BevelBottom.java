/*
 * Bevel node built on GeometryRect's h, prst and w parsing; create constructs it and runs
 * readSeries with the caller's context.
 */
package app.sheet;

final class BevelBottom extends GeometryRect {
   private BevelBottom(XmlNode node) {
      super(node);
   }

   @Override
   public final void releaseChildren() {
   }

   public static BevelBottom create(XmlNode node, ValueHolder2 context) {
      BevelBottom bevel;
      (bevel = new BevelBottom(node)).readSeries(context);
      return bevel;
   }
}

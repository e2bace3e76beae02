/*
 * ColorChoice2 node with no fields of its own; create runs readSeries on a new instance, and
 * releaseChildren does nothing.
 */
package app.sheet;

final class ContourColor extends ColorChoice2 {
   private ContourColor(XmlNode node) {
      super(node);
   }

   @Override
   public final void releaseChildren() {
   }

   public static ContourColor create(XmlNode node, ValueHolder2 context) {
      ContourColor color;
      (color = new ContourColor(node)).readSeries(context);
      return color;
   }
}

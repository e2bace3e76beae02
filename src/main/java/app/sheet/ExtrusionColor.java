/*
 * Another ColorChoice2 node with no fields of its own; create runs readSeries on a new instance,
 * and releaseChildren is empty.
 */
package app.sheet;

final class ExtrusionColor extends ColorChoice2 {
   private ExtrusionColor(XmlNode node) {
      super(node);
   }

   @Override
   public final void releaseChildren() {
   }

   public static ExtrusionColor create(XmlNode node, ValueHolder2 context) {
      ExtrusionColor color;
      (color = new ExtrusionColor(node)).readSeries(context);
      return color;
   }
}

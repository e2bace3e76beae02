/*
 * LineStyleBase node with no fields of its own; create runs readSeries on a new instance, and
 * releaseChildren is empty.
 */
package app.sheet;

final class LineStyleEffect extends LineStyleBase {
   private LineStyleEffect(XmlNode node) {
      super(node);
   }

   @Override
   public final void releaseChildren() {
   }

   public static LineStyleEffect create(XmlNode node, ValueHolder2 context) {
      LineStyleEffect effect;
      (effect = new LineStyleEffect(node)).readSeries(context);
      return effect;
   }
}

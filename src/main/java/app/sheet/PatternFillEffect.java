/*
 * LineStyleBase node with no fields of its own; create runs readSeries on a new instance, and
 * releaseChildren is empty.
 */
package app.sheet;

final class PatternFillEffect extends LineStyleBase {
   private PatternFillEffect(XmlNode node) {
      super(node);
   }

   @Override
   public final void releaseChildren() {
   }

   public static PatternFillEffect create(XmlNode node, ValueHolder2 context) {
      PatternFillEffect effect;
      (effect = new PatternFillEffect(node)).readSeries(context);
      return effect;
   }
}

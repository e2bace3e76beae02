/*
 * LineStyleBase node with no fields or release work of its own; create constructs it and runs
 * readSeries with the context.
 */
package app.sheet;

final class GradientFillEffect extends LineStyleBase {
   private GradientFillEffect(XmlNode node) {
      super(node);
   }

   @Override
   public final void releaseChildren() {
   }

   public static GradientFillEffect create(XmlNode node, ValueHolder2 context) {
      GradientFillEffect effect;
      (effect = new GradientFillEffect(node)).readSeries(context);
      return effect;
   }
}

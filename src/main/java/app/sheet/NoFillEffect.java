/*
 * TableStyleCellParts node with no fields of its own; create runs readSeries on a new instance,
 * and releaseChildren is empty.
 */
package app.sheet;

final class NoFillEffect extends TableStyleCellParts {
   private NoFillEffect(XmlNode node) {
      super(node);
   }

   @Override
   public final void releaseChildren() {
   }

   public static NoFillEffect create(XmlNode node, ValueHolder2 context) {
      NoFillEffect effect;
      (effect = new NoFillEffect(node)).readSeries(context);
      return effect;
   }
}

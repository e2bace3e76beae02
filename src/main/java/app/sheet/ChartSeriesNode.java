/*
 * Wraps a series element and lets the inherited readSeries consume its content with the shared
 * context; nothing else is stored.
 */
package app.sheet;

final class ChartSeriesNode extends ChartGroupSimple {
   private ChartSeriesNode(XmlNode node) {
      super(node);
   }

   @Override
   public final void releaseFields() {
   }

   public static ChartSeriesNode parse(XmlNode node, ValueHolder2 context) {
      ChartSeriesNode result = new ChartSeriesNode(node);
      result.readSeries(context);
      return result;
   }
}

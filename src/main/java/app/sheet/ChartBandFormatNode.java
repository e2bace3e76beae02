/*
 * Wraps a c:bandFmt element and hands its content to the inherited readSeries with the shared
 * parse context; it adds no fields of its own.
 */
package app.sheet;

final class ChartBandFormatNode extends ChartGroupSimple {
   private ChartBandFormatNode(XmlNode node) {
      super(node);
   }

   @Override
   public final void releaseFields() {
   }

   public static ChartBandFormatNode parse(XmlNode node, ValueHolder2 context) {
      ChartBandFormatNode result = new ChartBandFormatNode(node);
      result.readSeries(context);
      return result;
   }
}

package app.sheet;

/**
 * The c:xMode element of a manual layout: how c:x is taken. edge is true for "edge" (the value
 * is a position in the chart); any other value, and a missing attribute, means "factor" (the
 * value is relative to the default layout).
 */
final class XModeValue extends ChartGroupSimple {
   public boolean edge = false;

   private XModeValue(XmlNode node) {
      super(node);
      this.edge = false;
   }

   @Override
   public final void releaseFields() {
   }

   public static XModeValue parse(XmlNode node, ValueHolder2 context) {
      XModeValue result = new XModeValue(node);
      ObjectHolder4 holder = new ObjectHolder4();
      node.readAttribute("val", holder);
      TextBuffer3 value = (TextBuffer3)holder.detach();
      result.edge = CurrencySymbols.stringEquals(value, "edge");
      if(value != null) {
         value.release();
      }

      return result;
   }
}

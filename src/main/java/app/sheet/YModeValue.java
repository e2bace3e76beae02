package app.sheet;

/**
 * The c:yMode element of a manual layout: how c:y is taken. edge is true for "edge" (the value
 * is a position in the chart); any other value, and a missing attribute, means "factor" (the
 * value is relative to the default layout).
 */
final class YModeValue extends ChartGroupSimple {
   public boolean edge = false;

   private YModeValue(XmlNode node) {
      super(node);
      this.edge = false;
   }

   @Override
   public final void releaseFields() {
   }

   public static YModeValue parse(XmlNode node, ValueHolder2 context) {
      YModeValue result = new YModeValue(node);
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

package app.sheet;

/**
 * The c:wMode element of a manual layout: how c:w is taken. edge is true for "edge" (c:w is
 * where the right edge goes); any other value, and a missing attribute, means "factor" (c:w is
 * the width).
 */
final class WidthModeValue extends ChartGroupSimple {
   public boolean edge = false;

   private WidthModeValue(XmlNode node) {
      super(node);
      this.edge = false;
   }

   @Override
   public final void releaseFields() {
   }

   public static WidthModeValue parse(XmlNode node, ValueHolder2 context) {
      WidthModeValue result = new WidthModeValue(node);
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

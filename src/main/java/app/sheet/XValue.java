package app.sheet;

/**
 * The c:x element of a manual layout: where the element's left edge goes, as a fraction of
 * the chart width (a position in "edge" mode, an offset from the default in "factor" mode). value
 * keeps the val attribute as written.
 */
final class XValue extends ChartGroupSimple {
   public TextBuffer3 value = null;

   private XValue(XmlNode node) {
      super(node);
      this.value = null;
   }

   @Override
   public final void releaseFields() {
      if(this.value != null) {
         this.value.release();
         this.value = null;
      }
   }

   public static XValue parse(XmlNode node, ValueHolder2 context) {
      XValue result = new XValue(node);
      ObjectHolder4 holder = new ObjectHolder4();
      node.readAttribute("val", holder);
      result.value = (TextBuffer3)holder.detach();
      return result;
   }
}

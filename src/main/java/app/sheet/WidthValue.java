package app.sheet;

/**
 * The c:w element of a manual layout: the element's width as a fraction of the chart width (or
 * its right edge in "edge" mode). value keeps the val attribute as written.
 */
final class WidthValue extends ChartGroupSimple {
   public TextBuffer3 value = null;

   private WidthValue(XmlNode node) {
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

   public static WidthValue parse(XmlNode node, ValueHolder2 context) {
      WidthValue result = new WidthValue(node);
      ObjectHolder4 holder = new ObjectHolder4();
      node.readAttribute("val", holder);
      result.value = (TextBuffer3)holder.detach();
      return result;
   }
}

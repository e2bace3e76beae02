package app.sheet;

/**
 * The c:y element of a manual layout: where the element's top edge goes, as a fraction of the
 * chart height (a position in "edge" mode, an offset from the default in "factor" mode). value
 * keeps the val attribute as written.
 */
final class YValue extends ChartGroupSimple {
   public TextBuffer3 value = null;

   private YValue(XmlNode node) {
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

   public static YValue parse(XmlNode node, ValueHolder2 context) {
      YValue result = new YValue(node);
      ObjectHolder4 holder = new ObjectHolder4();
      node.readAttribute("val", holder);
      result.value = (TextBuffer3)holder.detach();
      return result;
   }
}

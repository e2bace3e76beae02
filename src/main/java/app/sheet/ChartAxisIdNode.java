/*
 * Reads the val attribute of an axis-ID element into an int; when the attribute is absent, value
 * stays 0.
 */
package app.sheet;

final class ChartAxisIdNode extends ChartGroupSimple {
   public int value = 0;

   private ChartAxisIdNode(XmlNode node) {
      super(node);
      this.value = 0;
   }

   @Override
   public final void releaseFields() {
   }

   public static ChartAxisIdNode parse(XmlNode node) {
      ChartAxisIdNode result = new ChartAxisIdNode(node);
      ObjectHolder4 holder = new ObjectHolder4();
      node.readAttribute("val", holder);
      TextBuffer3 text = (TextBuffer3)holder.detach();
      if(text != null) {
         result.value = text.toInt();
         // The detached buffer is held only by this method, so it is released once converted.
         text.release();
      }

      return result;
   }
}

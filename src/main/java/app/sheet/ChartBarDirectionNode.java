/*
 * Turns the val attribute of a c:barDir element into a flag. isBar is true only for the exact text
 * "bar"; any other value leaves it false, including "col" or a missing attribute.
 */
package app.sheet;

final class ChartBarDirectionNode extends ChartGroupSimple {
   public boolean isBar = false;

   private ChartBarDirectionNode(XmlNode node) {
      super(node);
      this.isBar = false;
   }

   @Override
   public final void releaseFields() {
   }

   public static ChartBarDirectionNode parse(XmlNode node) {
      ChartBarDirectionNode result = new ChartBarDirectionNode(node);
      ObjectHolder4 holder = new ObjectHolder4();
      node.readAttribute("val", holder);
      TextBuffer3 value = (TextBuffer3)holder.detach();
      if(CurrencySymbols.stringEquals(value, "bar")) {
         result.isBar = true;
      } else {
         result.isBar = false;
      }

      // The buffer is released only after stringEquals has read it.
      if(value != null) {
         value.release();
      }

      return result;
   }
}

/*
 * Reads the element's val attribute, passes it to ChartPartConverter.isTrue and releases the
 * buffer afterwards. The node adds no fields beyond ChartGroupSimple.
 */
package app.sheet;

final class ChartValueNodeB extends ChartGroupSimple {
   private ChartValueNodeB(XmlNode node) {
      super(node);
   }

   @Override
   public final void releaseFields() {
   }

   public static ChartValueNodeB parse(XmlNode node) {
      ChartValueNodeB result = new ChartValueNodeB(node);
      ObjectHolder4 holder = new ObjectHolder4();
      node.readAttribute("val", holder);
      TextBuffer3 value = (TextBuffer3)holder.detach();
      ChartPartConverter.isTrue(value);
      if(value != null) {
         value.release();
      }

      return result;
   }
}

/*
 * Reads the val attribute, evaluates it through ChartPartConverter.isTrue and releases the buffer
 * once done. The returned node carries no fields beyond ChartGroupSimple.
 */
package app.sheet;

final class ChartValueNodeC extends ChartGroupSimple {
   private ChartValueNodeC(XmlNode node) {
      super(node);
   }

   @Override
   public final void releaseFields() {
   }

   public static ChartValueNodeC parse(XmlNode node) {
      ChartValueNodeC result = new ChartValueNodeC(node);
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

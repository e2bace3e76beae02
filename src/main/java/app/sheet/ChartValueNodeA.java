/*
 * Reads the val attribute of an element, evaluates it with ChartPartConverter.isTrue and then
 * releases the buffer. The returned node adds no fields to ChartGroupSimple.
 */
package app.sheet;

final class ChartValueNodeA extends ChartGroupSimple {
   private ChartValueNodeA(XmlNode node) {
      super(node);
   }

   @Override
   public final void releaseFields() {
   }

   public static ChartValueNodeA parse(XmlNode node) {
      ChartValueNodeA result = new ChartValueNodeA(node);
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

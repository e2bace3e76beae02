/*
 * Reads the val attribute of an element and compares it with "days", then with "months" if the
 * first test fails. It then releases the buffer. The returned node holds no field of its own.
 */
package app.sheet;

final class ChartDaysNode extends ChartGroupSimple {
   private ChartDaysNode(XmlNode node) {
      super(node);
   }

   @Override
   public final void releaseFields() {
   }

   public static ChartDaysNode parse(XmlNode node) {
      ChartDaysNode result = new ChartDaysNode(node);
      ObjectHolder4 holder = new ObjectHolder4();
      node.readAttribute("val", holder);
      TextBuffer3 value = (TextBuffer3)holder.detach();
      if(!CurrencySymbols.stringEquals(value, "days")) {
         CurrencySymbols.stringEquals(value, "months");
      }

      if(value != null) {
         value.release();
      }

      return result;
   }
}

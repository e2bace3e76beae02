/*
 * Maps the val attribute of a position element onto four flags and sets exactly one: "b" sets
 * bottom, "t" sets top and "l" sets left. The checks run in that order and stop at the first
 * match.
 */
package app.sheet;

final class ChartLabelPositionNode extends ChartGroupSimple {
   public boolean bottom = false;
   public boolean top = false;
   public boolean left = false;
   public boolean right = false;

   private ChartLabelPositionNode(XmlNode node) {
      super(node);
      this.bottom = false;
      this.top = false;
      this.left = false;
      this.right = false;
   }

   @Override
   public final void releaseFields() {
   }

   public static ChartLabelPositionNode parse(XmlNode node) {
      ChartLabelPositionNode result = new ChartLabelPositionNode(node);
      ObjectHolder4 holder = new ObjectHolder4();
      node.readAttribute("val", holder);
      TextBuffer3 value = (TextBuffer3)holder.detach();
      if(CurrencySymbols.stringEquals(value, "b")) {
         result.bottom = true;
      } else if(CurrencySymbols.stringEquals(value, "t")) {
         result.top = true;
      } else if(CurrencySymbols.stringEquals(value, "l")) {
         result.left = true;
      } else {
         // Anything else falls through to right, including a missing attribute or text such as "r"
         // or "x", so right is the default.
         result.right = true;
      }

      if(value != null) {
         value.release();
      }

      return result;
   }
}

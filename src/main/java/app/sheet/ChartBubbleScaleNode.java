/*
 * Parses a c:bubbleScale element by reading its val attribute as text, converting it with toInt
 * when present, and then releasing the buffer. A missing attribute skips both steps.
 */
package app.sheet;

final class ChartBubbleScaleNode extends ChartGroupSimple {
   private ChartBubbleScaleNode(XmlNode node) {
      super(node);
   }

   @Override
   public final void releaseFields() {
   }

   public static ChartBubbleScaleNode parse(XmlNode node) {
      ChartBubbleScaleNode result = new ChartBubbleScaleNode(node);
      ObjectHolder4 holder = new ObjectHolder4();
      node.readAttribute("val", holder);
      TextBuffer3 value = (TextBuffer3)holder.detach();
      if(value != null) { value.toInt(); }
      if(value != null) {
         value.release();
      }

      return result;
   }
}

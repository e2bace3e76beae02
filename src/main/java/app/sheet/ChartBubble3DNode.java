/*
 * Reads the val attribute of a c:bubble3D element as a boolean through ChartPartConverter.isTrue,
 * stores it in bubble3D, and then releases the attribute buffer.
 */
package app.sheet;

final class ChartBubble3DNode extends ChartGroupSimple {
   public boolean bubble3D = false;

   private ChartBubble3DNode(XmlNode node) {
      super(node);
      this.bubble3D = false;
   }

   @Override
   public final void releaseFields() {
   }

   public static ChartBubble3DNode parse(XmlNode node) {
      ChartBubble3DNode result = new ChartBubble3DNode(node);
      ObjectHolder4 holder = new ObjectHolder4();
      node.readAttribute("val", holder);
      TextBuffer3 value = (TextBuffer3)holder.detach();
      // The flag is set before the buffer is released because isTrue reads its text.
      result.bubble3D = ChartPartConverter.isTrue(value);
      if(value != null) {
         value.release();
      }

      return result;
   }
}

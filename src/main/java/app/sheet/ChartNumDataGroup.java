/*
 * Reads a numeric data element whose value comes from a cell reference or from literal numbers;
 * both land in numRef. parse scans the children in document order, so if both appear the later one
 * replaces the earlier. Other children go to readCategory.
 */
package app.sheet;

final class ChartNumDataGroup extends ChartGroupSimple {
   private StringCache numLit = null;
   public NumericReference numRef = null;

   private ChartNumDataGroup(XmlNode node) {
      super(node);
      this.numLit = null;
      this.numRef = null;
   }

   @Override
   public final void releaseFields() {
      if(this.numLit != null) {
         this.numLit.release();
         this.numLit = null;
      }
      // numRef is the field callers read. It is released and nulled so a second release call skips
      // it.
      if(this.numRef != null) {
         this.numRef.release();
         this.numRef = null;
      }
   }

   /**
    * Neither child is required; an absent one leaves numRef null. c:numLit, literal numbers, is read
    * into numRef as a reference whose cache holds them.
    */
   public static ChartNumDataGroup parse(XmlNode node, ValueHolder2 context) {
      ChartNumDataGroup group = new ChartNumDataGroup(node);
      ObjectList children = node.children;
      int count = CurrencySymbols.sizeOrZero(children);

      for(int i = 0; i < count; ++i) {
         XmlNode child = (XmlNode)CurrencySymbols.itemAtRaw(children, i);
         if(child.equalsString("c:numLit")) {
            group.numRef = NumericReference.literal(child, context);
         } else if(child.equalsString("c:numRef")) {
            group.numRef = NumericReference.parse(child, context);
         } else {
            group.readCategory(child, context);
         }
      }

      return group;
   }
}

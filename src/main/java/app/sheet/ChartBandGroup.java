/*
 * Collects the c:bandFmt children of an element into a list of band-format nodes and passes every
 * other child to readCategory. The constructor creates the list empty, so parse can append at
 * once. releaseFields releases the entries before the list itself.
 */
package app.sheet;

final class ChartBandGroup extends ChartGroupSimple {
   private ObjectList bandFormats = null;

   private ChartBandGroup(XmlNode node) {
      super(node);
      this.bandFormats = CurrencySymbols.newEmptyList();
   }

   @Override
   public final void releaseFields() {
      // The band formats are released one by one before the list, and the list is then nulled so a
      // later call finds nothing to free.
      CurrencySymbols.releaseAll(this.bandFormats);
      if(this.bandFormats != null) {
         this.bandFormats.release();
         this.bandFormats = null;
      }
   }

   public static ChartBandGroup parse(XmlNode node, ValueHolder2 context) {
      ChartBandGroup group = new ChartBandGroup(node);
      ObjectList children = node.children;
      int count = CurrencySymbols.sizeOrZero(children);

      for(int i = 0; i < count; ++i) {
         XmlNode child = (XmlNode)CurrencySymbols.itemAtRaw(children, i);
         if(child.equalsString("c:bandFmt")) {
            ChartBandFormatNode bandFormat = ChartBandFormatNode.parse(child, context);
            CurrencySymbols.addItem(group.bandFormats, bandFormat, false);
         } else {
            group.readCategory(child, context);
         }
      }

      return group;
   }
}

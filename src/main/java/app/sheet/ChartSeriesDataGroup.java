/*
 * Parses a series data element that may supply values as a multi-level string reference, as
 * numbers by reference or literal, or as strings by reference or literal. parse visits the
 * children once in document order and stores each recognised one in its field, so a later
 * duplicate replaces an earlier one; c:numLit and c:numRef share numRef. Unmatched children go to
 * readCategory. releaseFields frees each non-null field and nulls it.
 */
package app.sheet;

final class ChartSeriesDataGroup extends ChartGroupSimple {
   private ChartLeafPartI multiLvlStrRef = null;
   private StringCache numLit = null;
   /**
    * Public like strRef, so callers read these two directly; either is null when the element lacks
    * that child.
    */
   public NumericReference numRef = null;
   private NumberCache strLit = null;
   public SeriesText strRef = null;

   private ChartSeriesDataGroup(XmlNode node) {
      super(node);
      this.multiLvlStrRef = null;
      this.numLit = null;
      this.numRef = null;
      this.strLit = null;
      this.strRef = null;
   }

   @Override
   public final void releaseFields() {
      // Fields are released independently, so any mix of null and set fields is handled.
      if(this.multiLvlStrRef != null) {
         this.multiLvlStrRef.release();
         this.multiLvlStrRef = null;
      }
      if(this.numLit != null) {
         this.numLit.release();
         this.numLit = null;
      }
      if(this.numRef != null) {
         this.numRef.release();
         this.numRef = null;
      }
      if(this.strLit != null) {
         this.strLit.release();
         this.strLit = null;
      }
      if(this.strRef != null) {
         this.strRef.release();
         this.strRef = null;
      }
   }

   public static ChartSeriesDataGroup parse(XmlNode node, ValueHolder2 context) {
      ChartSeriesDataGroup group = new ChartSeriesDataGroup(node);
      ObjectList children = node.children;
      int count = CurrencySymbols.sizeOrZero(children);

      for(int i = 0; i < count; ++i) {
         XmlNode child = (XmlNode)CurrencySymbols.itemAtRaw(children, i);
         if(child.equalsString("c:multiLvlStrRef")) {
            group.multiLvlStrRef = ChartLeafPartI.parse(child, context);
         } else if(child.equalsString("c:numLit")) {
            group.numRef = NumericReference.literal(child, context);
         } else if(child.equalsString("c:numRef")) {
            group.numRef = NumericReference.parse(child, context);
         } else if(child.equalsString("c:strLit")) {
            group.strLit = NumberCache.parse(child, context);
         } else if(child.equalsString("c:strRef")) {
            group.strRef = SeriesText.parse(child, context);
         } else {
            group.readCategory(child, context);
         }
      }

      return group;
   }
}

/*
 * Holds the stacking grouping shared by the area groups. releaseFields frees it and nulls the
 * field, so a repeated call is harmless.
 */
package app.sheet;

class ChartGroupBase extends Series {
   public StackingFlags grouping = null;

   public ChartGroupBase(XmlNode node) {
      super(node);
      this.grouping = null;
   }

   @Override
   public void releaseFields() {
      if(this.grouping != null) {
         this.grouping.release();
         this.grouping = null;
      }
   }
}

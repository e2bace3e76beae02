/*
 * Base holding an extension list, a count value and a list of points for series-like elements;
 * subclasses fill these during parsing. releaseFields releases each point, then the list, and
 * nulls every field, so a second call releases nothing.
 */
package app.sheet;

class ChartSeriesGroupC extends ChartGroupSimple {
   public ExtLstElement extLst = null;
   public CountValue dataTable = null;
   public ObjectList points = null;

   public ChartSeriesGroupC(XmlNode node) {
      super(node);
      this.extLst = null;
      this.dataTable = null;
      // points starts empty rather than null so entries can be appended right away.
      this.points = CurrencySymbols.newEmptyList();
   }

   @Override
   public void releaseFields() {
      if(this.extLst != null) {
         this.extLst.release();
         this.extLst = null;
      }
      if(this.dataTable != null) {
         this.dataTable.release();
         this.dataTable = null;
      }
      CurrencySymbols.releaseAll(this.points);
      if(this.points != null) {
         this.points.release();
         this.points = null;
      }
   }
}

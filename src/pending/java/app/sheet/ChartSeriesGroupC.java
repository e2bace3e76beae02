package app.sheet;

/**
 * Holds optional extLst and dataTable plus a list of series entries.
 */
class ChartSeriesGroupC extends ChartGroupSimple {
   public ExtLstElement extLst = null;
   public CountValue dataTable = null;
   public ObjectList serList = null;

   public ChartSeriesGroupC(XmlNode node) {
      super(node);
      this.extLst = null;
      this.dataTable = null;
      // serList starts empty rather than null so entries can be appended right away.
      this.serList = CurrencySymbols.newEmptyList();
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
      // The items are released before the list, which is then nulled.
      CurrencySymbols.releaseAll(this.serList);
      if(this.serList != null) {
         this.serList.release();
         this.serList = null;
      }
   }
}

/*
 * Parses an area-chart group in one pass over the children, in document order. c:axId and c:ser
 * entries are appended to the inherited lists. Each other recognised element overwrites its field,
 * so a repeated element leaves the last one in place. This group also accepts c:gapDepth, which it
 * alone holds and releases. Names that match nothing fall through to readCategory.
 */
package app.sheet;

final class AreaChartGroup extends ChartGroupBase {
   /**
    * Set only when a c:gapDepth child is seen; otherwise it stays null and releaseFields skips it.
    */
   private LayoutExtension gapDepth = null;

   private AreaChartGroup(XmlNode node) {
      super(node);
      this.gapDepth = null;
   }

   @Override
   public final void releaseFields() {
      // Nulling the field after release lets releaseFields run twice without releasing the same
      // object again.
      if(this.gapDepth != null) {
         this.gapDepth.release();
         this.gapDepth = null;
      }
   }

   public static AreaChartGroup parse(XmlNode node, ValueHolder2 context) {
      AreaChartGroup group = new AreaChartGroup(node);
      ObjectList children = node.children;
      int count = CurrencySymbols.sizeOrZero(children);

      for(int i = 0; i < count; ++i) {
         XmlNode child = (XmlNode)CurrencySymbols.itemAtRaw(children, i);
         if(child.equalsString("c:axId")) {
            ChartAxisIdNode axisId = ChartAxisIdNode.parse(child);
            CurrencySymbols.addItem(group.axIds, axisId, false);
         } else if(child.equalsString("c:dLbls")) {
            group.dataLabels = DLbls.read(child, context);
         } else if(child.equalsString("c:dropLines")) {
            group.dropLines = PlotAreaExtension.parse(child, context);
         } else if(child.equalsString("c:extLst")) {
            group.extLst = ExtLstElement.parse(child, context);
         } else if(child.equalsString("c:gapDepth")) {
            group.gapDepth = LayoutExtension.parse(child, context);
         } else if(child.equalsString("c:grouping")) {
            group.grouping = StackingFlags.parse(child);
         } else if(child.equalsString("c:ser")) {
            PictureSeries series = PictureSeries.parse(child, context);
            CurrencySymbols.addItem(group.series, series, false);
         } else if(child.equalsString("c:varyColors")) {
            group.varyColors = ChartVal.parse(child);
         } else {
            group.readCategory(child, context);
         }
      }

      return group;
   }
}

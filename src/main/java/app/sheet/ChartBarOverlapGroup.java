/*
 * Parses a bar-chart group that carries overlap and series-line elements in place of gap depth and
 * shape. A single pass over the children in document order appends c:axId, c:ser and c:serLines
 * entries to their lists. It replaces the single-valued fields, so a repeated c:overlap keeps the
 * last one, and unmatched names go to readCategory. releaseFields frees overlap and the
 * series-line list, then defers to the base class for direction, gap width and grouping.
 */
package app.sheet;

final class ChartBarOverlapGroup extends ChartBarGroupBase {
   public IntegerValue overlap = null;
   /**
    * Unlike the single-valued fields, every c:serLines child is kept, in document order.
    */
   private ObjectList serLines = null;

   private ChartBarOverlapGroup(XmlNode node) {
      super(node);
      this.overlap = null;
      // Created empty so parse can append series lines without a null check.
      this.serLines = CurrencySymbols.newEmptyList();
   }

   @Override
   public final void releaseFields() {
      if(this.overlap != null) {
         this.overlap.release();
         this.overlap = null;
      }
      // Entries are released before the list that holds them; the list is then nulled so a second
      // release skips it.
      CurrencySymbols.releaseAll(this.serLines);
      if(this.serLines != null) {
         this.serLines.release();
         this.serLines = null;
      }
      super.releaseFields();
   }

   public static ChartBarOverlapGroup parse(XmlNode node, ValueHolder2 context) {
      ChartBarOverlapGroup group = new ChartBarOverlapGroup(node);
      ObjectList children = node.children;
      int count = CurrencySymbols.sizeOrZero(children);

      for(int i = 0; i < count; ++i) {
         XmlNode child = (XmlNode)CurrencySymbols.itemAtRaw(children, i);
         if(child.equalsString("c:axId")) {
            ChartAxisIdNode axisId = ChartAxisIdNode.parse(child);
            CurrencySymbols.addItem(group.axIds, axisId, false);
         } else if(child.equalsString("c:barDir")) {
            group.barDirection = ChartBarDirectionNode.parse(child);
         } else if(child.equalsString("c:dLbls")) {
            group.dataLabels = DLbls.read(child, context);
         } else if(child.equalsString("c:extLst")) {
            group.extLst = ExtLstElement.parse(child, context);
         } else if(child.equalsString("c:gapWidth")) {
            group.gapWidth = IntValueNode.parse(child);
         } else if(child.equalsString("c:grouping")) {
            group.grouping = BarGroupingFlags.parse(child);
         } else if(child.equalsString("c:overlap")) {
            group.overlap = IntegerValue.parse(child);
         } else if(child.equalsString("c:ser")) {
            BarSeries series = BarSeries.parse(child, context);
            CurrencySymbols.addItem(group.series, series, false);
         } else if(child.equalsString("c:serLines")) {
            ChartShapeProperties serLine = ChartShapeProperties.parse(child, context);
            CurrencySymbols.addItem(group.serLines, serLine, false);
         } else if(child.equalsString("c:varyColors")) {
            group.varyColors = ChartVal.parse(child);
         } else {
            group.readCategory(child, context);
         }
      }

      return group;
   }
}

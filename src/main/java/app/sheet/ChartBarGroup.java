/*
 * Parses a bar-chart group element into the ChartBarGroupBase fields and the inherited series
 * state, plus gapDepth and shape, which only this subclass holds. parse makes one pass over the
 * children in document order. c:axId and c:ser entries are appended, so they keep document order,
 * while each other recognised element replaces its field and the last occurrence wins. Children
 * with unmatched names go to readCategory. releaseFields frees the subclass fields first, then
 * calls the base version for direction, gap width and grouping.
 */
package app.sheet;

final class ChartBarGroup extends ChartBarGroupBase {
   private LayoutExtension gapDepth = null;
   public ShapeTypeValue shape = null;

   private ChartBarGroup(XmlNode node) {
      super(node);
      this.gapDepth = null;
      this.shape = null;
   }

   @Override
   public final void releaseFields() {
      if(this.gapDepth != null) {
         this.gapDepth.release();
         this.gapDepth = null;
      }
      if(this.shape != null) {
         this.shape.release();
         this.shape = null;
      }
      // Without this call the base fields would stay held after release.
      super.releaseFields();
   }

   public static ChartBarGroup parse(XmlNode node, ValueHolder2 context) {
      ChartBarGroup group = new ChartBarGroup(node);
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
         } else if(child.equalsString("c:gapDepth")) {
            group.gapDepth = LayoutExtension.parse(child, context);
         } else if(child.equalsString("c:gapWidth")) {
            group.gapWidth = IntValueNode.parse(child);
         } else if(child.equalsString("c:grouping")) {
            group.grouping = BarGroupingFlags.parse(child);
         } else if(child.equalsString("c:ser")) {
            // Series here are parsed as BarSeries rather than the PictureSeries used by the area
            // groups.
            BarSeries series = BarSeries.parse(child, context);
            CurrencySymbols.addItem(group.series, series, false);
         } else if(child.equalsString("c:shape")) {
            group.shape = ShapeTypeValue.parse(child);
         } else if(child.equalsString("c:varyColors")) {
            group.varyColors = ChartVal.parse(child);
         } else {
            group.readCategory(child, context);
         }
      }

      return group;
   }
}

/*
 * Builds an area-chart group from an XML element in a single pass over its children, in document
 * order. Each recognised c: element name is sent to the matching parser. Axis IDs and series are
 * appended to the inherited lists, so they keep document order. Single-valued children such as
 * c:dLbls or c:grouping overwrite their field, so a repeated element leaves the last one.
 * Unrecognised children go to readCategory.
 */
package app.sheet;

final class Area3DChartGroup extends ChartGroupBase {
   private Area3DChartGroup(XmlNode node) {
      super(node);
   }

   @Override
   public final void releaseFields() {
   }

   public static Area3DChartGroup parse(XmlNode node, ValueHolder2 context) {
      Area3DChartGroup group = new Area3DChartGroup(node);
      ObjectList children = node.children;
      // sizeOrZero turns a node with no children list into zero iterations, so parse then returns
      // an empty group.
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

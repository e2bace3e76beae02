/*
 * Parses an element into four fields inherited from SeriesRecordSet. c:extLst, c:pictureOptions,
 * c:spPr and c:thickness each go to their own parser and field, and a repeated element leaves the
 * last one. Unmatched children go to readCategory. releaseFields here frees nothing itself.
 */
package app.sheet;

final class ChartPictureGroup extends SeriesRecordSet {
   private ChartPictureGroup(XmlNode node) {
      super(node);
   }

   @Override
   public final void releaseFields() {
   }

   public static ChartPictureGroup parse(XmlNode node, ValueHolder2 context) {
      ChartPictureGroup group = new ChartPictureGroup(node);
      ObjectList children = node.children;
      int count = CurrencySymbols.sizeOrZero(children);

      for(int i = 0; i < count; ++i) {
         XmlNode child = (XmlNode)CurrencySymbols.itemAtRaw(children, i);
         if(child.equalsString("c:extLst")) {
            group.primary = ExtLstElement.parse(child, context);
         } else if(child.equalsString("c:pictureOptions")) {
            group.secondary = ListElement.parse(child, context);
         } else if(child.equalsString("c:spPr")) {
            group.legend = ShapeProperties2.parse(child, context);
         } else if(child.equalsString("c:thickness")) {
            // c:thickness is read without the context, as the other single-value nodes are.
            group.axes = VisibleFlag.parse(child);
         } else {
            group.readCategory(child, context);
         }
      }

      return group;
   }
}

/*
 * Parses a bubble-chart group element one child at a time, in document order. Axis IDs and series
 * go into the inherited lists, and four bubble-specific fields are filled. c:axId and c:ser
 * children are appended; each other recognised element overwrites its field, so the last
 * occurrence wins, and anything unmatched goes to readCategory. releaseFields frees the four
 * fields declared here, since the base class releases nothing of its own.
 */
package app.sheet;

final class ChartBubbleGroup extends ChartBubbleGroupBase {
   /**
    * Public, unlike the other bubble fields, and null unless a c:bubble3D child was read.
    */
   public ChartBubble3DNode bubble3D = null;
   private ChartBubbleScaleNode bubbleScale = null;
   /**
    * Parsed by DataLabelsChild with the shared context, as sizeRepresents is by DataLabelsExtra;
    * null when the element is absent.
    */
   private DataLabelsChild showNegBubbles = null;
   private DataLabelsExtra sizeRepresents = null;

   private ChartBubbleGroup(XmlNode node) {
      super(node);
      this.bubble3D = null;
      this.bubbleScale = null;
      this.showNegBubbles = null;
      this.sizeRepresents = null;
   }

   @Override
   public final void releaseFields() {
      // Each field is nulled after release so repeated calls do not free it twice.
      if(this.bubble3D != null) {
         this.bubble3D.release();
         this.bubble3D = null;
      }
      if(this.bubbleScale != null) {
         this.bubbleScale.release();
         this.bubbleScale = null;
      }
      if(this.showNegBubbles != null) {
         this.showNegBubbles.release();
         this.showNegBubbles = null;
      }
      if(this.sizeRepresents != null) {
         this.sizeRepresents.release();
         this.sizeRepresents = null;
      }
   }

   public static ChartBubbleGroup parse(XmlNode node, ValueHolder2 context) {
      ChartBubbleGroup group = new ChartBubbleGroup(node);
      ObjectList children = node.children;
      int count = CurrencySymbols.sizeOrZero(children);

      for(int i = 0; i < count; ++i) {
         XmlNode child = (XmlNode)CurrencySymbols.itemAtRaw(children, i);
         if(child.equalsString("c:axId")) {
            ChartAxisIdNode axisId = ChartAxisIdNode.parse(child);
            CurrencySymbols.addItem(group.axIds, axisId, false);
         } else if(child.equalsString("c:bubble3D")) {
            group.bubble3D = ChartBubble3DNode.parse(child);
         } else if(child.equalsString("c:bubbleScale")) {
            group.bubbleScale = ChartBubbleScaleNode.parse(child);
         } else if(child.equalsString("c:dLbls")) {
            group.dataLabels = DLbls.read(child, context);
         } else if(child.equalsString("c:extLst")) {
            group.extLst = ExtLstElement.parse(child, context);
         } else if(child.equalsString("c:ser")) {
            // Series are parsed as BubbleSeries and appended in document order.
            BubbleSeries series = BubbleSeries.parse(child, context);
            CurrencySymbols.addItem(group.series, series, false);
         } else if(child.equalsString("c:showNegBubbles")) {
            group.showNegBubbles = DataLabelsChild.parse(child, context);
         } else if(child.equalsString("c:sizeRepresents")) {
            group.sizeRepresents = DataLabelsExtra.parse(child, context);
         } else if(child.equalsString("c:varyColors")) {
            group.varyColors = ChartVal.parse(child);
         } else {
            group.readCategory(child, context);
         }
      }

      return group;
   }
}

/*
 * Holds the bar direction, gap width and grouping shared by the bar-group parsers, which assign
 * these fields directly. releaseFields is overridable, so subclasses can free their own fields and
 * then call it. Each field is nulled after release, so a second call does nothing.
 */
package app.sheet;

class ChartBarGroupBase extends Series {
   public ChartBarDirectionNode barDirection = null;
   public IntValueNode gapWidth = null;
   public BarGroupingFlags grouping = null;

   public ChartBarGroupBase(XmlNode node) {
      super(node);
      this.barDirection = null;
      this.gapWidth = null;
      this.grouping = null;
   }

   @Override
   public void releaseFields() {
      if(this.barDirection != null) {
         this.barDirection.release();
         this.barDirection = null;
      }
      if(this.gapWidth != null) {
         this.gapWidth.release();
         this.gapWidth = null;
      }
      if(this.grouping != null) {
         this.grouping.release();
         this.grouping = null;
      }
   }
}

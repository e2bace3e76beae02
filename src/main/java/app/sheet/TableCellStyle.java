/*
 * Reads a table cell style node with four optional children: a:cell3D, a:fill, a:fillRef and
 * a:tcBdr, each parsed by its own class. It keeps no values of its own. create runs readSeries on
 * a new instance, and releaseChildren frees and clears all four children.
 */
package app.sheet;

final class TableCellStyle extends EffectNode {
   private Cell3D cell3D = null;
   /**
    * fill and tcBorders are public so other classes read them directly; cell3D and fillRef are
    * private.
    */
   public ShapeProperties fill = null;
   private FillReference fillRef = null;
   public TableCellBorders tcBorders = null;

   private TableCellStyle(XmlNode node) {
      super(node);
      this.cell3D = null;
      this.fill = null;
      this.fillRef = null;
      this.tcBorders = null;
   }

   @Override
   public final void releaseChildren() {
      if (this.cell3D != null) {
         this.cell3D.release();
         this.cell3D = null;
      }

      if (this.fill != null) {
         this.fill.release();
         this.fill = null;
      }

      if (this.fillRef != null) {
         this.fillRef.release();
         this.fillRef = null;
      }

      if (this.tcBorders != null) {
         this.tcBorders.release();
         this.tcBorders = null;
      }

   }

   public static TableCellStyle create(XmlNode node, ValueHolder2 context) {
      TableCellStyle style;
      (style = new TableCellStyle(node)).readSeries(context);
      return style;
   }

   @Override
   public final boolean readCategory(XmlNode child, ValueHolder2 context) {
      boolean handled;
      // The first matching tag wins and a repeated tag replaces the stored child; the cast
      // requires a ShapeProps child.
      if (((ShapeProps)child).equalsString("a:cell3D")) {
         this.cell3D = Cell3D.parse(child, context);
         handled = true;
      } else if (((ShapeProps)child).equalsString("a:fill")) {
         this.fill = ShapeProperties.parse(child, context);
         handled = true;
      } else if (((ShapeProps)child).equalsString("a:fillRef")) {
         this.fillRef = FillReference.parse(child, context);
         handled = true;
      } else if (((ShapeProps)child).equalsString("a:tcBdr")) {
         this.tcBorders = TableCellBorders.parse(child, context);
         handled = true;
      } else {
         handled = super.readCategory(child, context);
      }

      return handled;
   }
}

package app.sheet;

/**
 * A point given by x, y and z attributes, stored as text. A missing attribute leaves its field
 * null rather than zero.
 */
final class Point3D extends EffectNode {
   private TextValue x = null;
   private TextValue y = null;
   private TextValue z = null;

   private Point3D(XmlNode node) {
      super(node);
      this.x = null;
      this.y = null;
      this.z = null;
   }

   @Override
   public final void releaseChildren() {
      if (this.x != null) {
         this.x.release();
         this.x = null;
      }

      if (this.y != null) {
         this.y.release();
         this.y = null;
      }

      if (this.z != null) {
         this.z.release();
         this.z = null;
      }

   }

   public static Point3D create(XmlNode node, ParseContext context) {
      Point3D point;
      (point = new Point3D(node)).parseContent(context);
      return point;
   }

   /**
    * A repeated attribute name replaces the earlier value. Unknown attributes are passed to
    * EffectNode.
    */
   @Override
   public final boolean readValue(AttributeNode attribute, ParseContext context) {
      boolean handled;
      if (attribute.hasName("x")) {
         this.x = attribute.getText(true);
         handled = true;
      } else if (attribute.hasName("y")) {
         this.y = attribute.getText(true);
         handled = true;
      } else if (attribute.hasName("z")) {
         this.z = attribute.getText(true);
         handled = true;
      } else {
         handled = super.readValue(attribute, context);
      }

      return handled;
   }
}

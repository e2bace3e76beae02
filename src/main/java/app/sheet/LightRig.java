/*
 * Reads a light setting: dir and rig values as text buffers and an optional a:rot child as
 * RotationAngles. create runs readSeries on a new instance with the context. readValue and
 * readCategory keep the names they match and defer others to EffectNode, and releaseChildren frees
 * and clears all three fields.
 */
package app.sheet;

final class LightRig extends EffectNode {
   private TextBuffer3 direction = null;
   private TextBuffer3 rig = null;
   private RotationAngles rotation = null;

   private LightRig(XmlNode node) {
      super(node);
      this.direction = null;
      this.rig = null;
      this.rotation = null;
   }

   @Override
   public final void releaseChildren() {
      if (this.direction != null) {
         this.direction.release();
         this.direction = null;
      }

      if (this.rig != null) {
         this.rig.release();
         this.rig = null;
      }

      if (this.rotation != null) {
         this.rotation.release();
         this.rotation = null;
      }

   }

   public static LightRig create(XmlNode node, ValueHolder2 context) {
      LightRig lightRig;
      (lightRig = new LightRig(node)).readSeries(context);
      return lightRig;
   }

   @Override
   public final boolean readValue(TextValue attribute, ValueHolder2 context) {
      boolean handled;
      // Exact match on "dir" and "rig"; a repeated name replaces the stored buffer.
      if (attribute.equalsString("dir")) {
         this.direction = attribute.getText(true);
         handled = true;
      } else if (attribute.equalsString("rig")) {
         this.rig = attribute.getText(true);
         handled = true;
      } else {
         handled = super.readValue(attribute, context);
      }

      return handled;
   }

   @Override
   public final boolean readCategory(XmlNode child, ValueHolder2 context) {
      boolean handled;
      // The cast requires the child to be a ShapeProps, or ClassCastException is thrown.
      if (((ShapeProps)child).equalsString("a:rot")) {
         this.rotation = RotationAngles.create(child, context);
         handled = true;
      } else {
         handled = super.readCategory(child, context);
      }

      return handled;
   }
}

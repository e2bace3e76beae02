/*
 * Holds a camera setting read from a node: the fov, prst and zoom values as text buffers and an
 * a:rot child as RotationAngles. create builds the instance and runs readSeries with the context.
 * The readValue and readCategory overrides store what they match and pass everything else to
 * EffectNode. releaseChildren frees whatever was stored.
 */
package app.sheet;

final class CameraPreset3D extends EffectNode {
   /**
    * Each field stays null until its value is read, and releaseChildren sets it back to null after
    * releasing it.
    */
   private TextBuffer3 fov = null;
   private TextBuffer3 preset = null;
   private TextBuffer3 zoom = null;
   private RotationAngles rotation = null;

   private CameraPreset3D(XmlNode node) {
      super(node);
      this.fov = null;
      this.preset = null;
      this.zoom = null;
      this.rotation = null;
   }

   @Override
   public final void releaseChildren() {
      if (this.fov != null) {
         this.fov.release();
         this.fov = null;
      }

      if (this.preset != null) {
         this.preset.release();
         this.preset = null;
      }

      if (this.zoom != null) {
         this.zoom.release();
         this.zoom = null;
      }

      if (this.rotation != null) {
         this.rotation.release();
         this.rotation = null;
      }

   }

   public static CameraPreset3D create(XmlNode node, ValueHolder2 context) {
      CameraPreset3D camera;
      (camera = new CameraPreset3D(node)).readSeries(context);
      return camera;
   }

   @Override
   public final boolean readValue(TextValue attribute, ValueHolder2 context) {
      boolean handled;
      // Names are compared exactly, and a repeated name replaces the stored buffer. Unmatched
      // names go to the superclass, whose answer is returned.
      if (attribute.equalsString("fov")) {
         this.fov = attribute.getText(true);
         handled = true;
      } else if (attribute.equalsString("prst")) {
         this.preset = attribute.getText(true);
         handled = true;
      } else if (attribute.equalsString("zoom")) {
         this.zoom = attribute.getText(true);
         handled = true;
      } else {
         handled = super.readValue(attribute, context);
      }

      return handled;
   }

   @Override
   public final boolean readCategory(XmlNode child, ValueHolder2 context) {
      boolean handled;
      // The cast assumes every child is a ShapeProps; any other XmlNode type raises
      // ClassCastException.
      if (((ShapeProps)child).equalsString("a:rot")) {
         this.rotation = RotationAngles.create(child, context);
         handled = true;
      } else {
         handled = super.readCategory(child, context);
      }

      return handled;
   }
}

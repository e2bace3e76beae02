/*
 * Reads lat, lon and rev values into text buffers; CameraPreset3D and LightRig both create it for
 * an a:rot child. create runs readSeries on a new instance, and releaseChildren frees and nulls
 * each value.
 */
package app.sheet;

final class RotationAngles extends EffectNode {
   /**
    * Fields remain null for any name the node never supplies.
    */
   private TextBuffer3 lat = null;
   private TextBuffer3 lon = null;
   private TextBuffer3 rev = null;

   private RotationAngles(XmlNode node) {
      super(node);
      this.lat = null;
      this.lon = null;
      this.rev = null;
   }

   @Override
   public final void releaseChildren() {
      if (this.lat != null) {
         this.lat.release();
         this.lat = null;
      }

      if (this.lon != null) {
         this.lon.release();
         this.lon = null;
      }

      if (this.rev != null) {
         this.rev.release();
         this.rev = null;
      }

   }

   public static RotationAngles create(XmlNode node, ValueHolder2 context) {
      RotationAngles angles;
      (angles = new RotationAngles(node)).readSeries(context);
      return angles;
   }

   @Override
   public final boolean readValue(TextValue attribute, ValueHolder2 context) {
      boolean handled;
      // Exact names only; anything else is passed to EffectNode, and a repeated name replaces the
      // stored buffer.
      if (attribute.equalsString("lat")) {
         this.lat = attribute.getText(true);
         handled = true;
      } else if (attribute.equalsString("lon")) {
         this.lon = attribute.getText(true);
         handled = true;
      } else if (attribute.equalsString("rev")) {
         this.rev = attribute.getText(true);
         handled = true;
      } else {
         handled = super.readValue(attribute, context);
      }

      return handled;
   }
}

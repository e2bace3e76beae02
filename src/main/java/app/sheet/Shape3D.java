/*
 * Reads a 3D shape node. Four values (contourW, extrusionH, prstMaterial, z) are kept as text
 * buffers. Five children (a:bevelB, a:bevelT, a:contourClr, a:extLst, a:extrusionClr) are each
 * built by their own class with the shared context. create constructs the object and runs
 * readSeries; readValue and readCategory store what they match and hand the rest to EffectNode,
 * and releaseChildren frees all nine fields. The bevel and color children are subclasses of
 * GeometryRect and ColorChoice2 whose own releaseChildren bodies are empty.
 */
package app.sheet;

final class Shape3D extends EffectNode {
   /**
    * Text values, each null until read.
    */
   private TextBuffer3 contourWidth = null;
   private TextBuffer3 extrusionHeight = null;
   private TextBuffer3 presetMaterial = null;
   private TextBuffer3 z = null;
   /**
    * Parsed child nodes, each null when its tag is absent.
    */
   private BevelBottom bevelBottom = null;
   private BevelTop bevelTop = null;
   private ContourColor contourColor = null;
   private ExtensionList3 extLst = null;
   private ExtrusionColor extrusionColor = null;

   private Shape3D(XmlNode node) {
      super(node);
      this.contourWidth = null;
      this.extrusionHeight = null;
      this.presetMaterial = null;
      this.z = null;
      this.bevelBottom = null;
      this.bevelTop = null;
      this.contourColor = null;
      this.extLst = null;
      this.extrusionColor = null;
   }

   @Override
   public final void releaseChildren() {
      // Each non-null field is released and cleared, values first and then children; a second call
      // finds only nulls.
      if (this.contourWidth != null) {
         this.contourWidth.release();
         this.contourWidth = null;
      }

      if (this.extrusionHeight != null) {
         this.extrusionHeight.release();
         this.extrusionHeight = null;
      }

      if (this.presetMaterial != null) {
         this.presetMaterial.release();
         this.presetMaterial = null;
      }

      if (this.z != null) {
         this.z.release();
         this.z = null;
      }

      if (this.bevelBottom != null) {
         this.bevelBottom.release();
         this.bevelBottom = null;
      }

      if (this.bevelTop != null) {
         this.bevelTop.release();
         this.bevelTop = null;
      }

      if (this.contourColor != null) {
         this.contourColor.release();
         this.contourColor = null;
      }

      if (this.extLst != null) {
         this.extLst.release();
         this.extLst = null;
      }

      if (this.extrusionColor != null) {
         this.extrusionColor.release();
         this.extrusionColor = null;
      }

   }

   public static Shape3D create(XmlNode node, ValueHolder2 context) {
      Shape3D shape;
      (shape = new Shape3D(node)).readSeries(context);
      return shape;
   }

   @Override
   public final boolean readValue(TextValue attribute, ValueHolder2 context) {
      boolean handled;
      // Short names such as contourW are stored under fuller field names. Unmatched names go to
      // EffectNode, and a repeated name replaces the earlier buffer.
      if (attribute.equalsString("contourW")) {
         this.contourWidth = attribute.getText(true);
         handled = true;
      } else if (attribute.equalsString("extrusionH")) {
         this.extrusionHeight = attribute.getText(true);
         handled = true;
      } else if (attribute.equalsString("prstMaterial")) {
         this.presetMaterial = attribute.getText(true);
         handled = true;
      } else if (attribute.equalsString("z")) {
         this.z = attribute.getText(true);
         handled = true;
      } else {
         handled = super.readValue(attribute, context);
      }

      return handled;
   }

   @Override
   public final boolean readCategory(XmlNode child, ValueHolder2 context) {
      boolean handled;
      // Each tag maps to one class's create method, all run with the same context. The first match
      // wins, and unmatched tags go to EffectNode.
      if (((ShapeProps)child).equalsString("a:bevelB")) {
         this.bevelBottom = BevelBottom.create(child, context);
         handled = true;
      } else if (((ShapeProps)child).equalsString("a:bevelT")) {
         this.bevelTop = BevelTop.create(child, context);
         handled = true;
      } else if (((ShapeProps)child).equalsString("a:contourClr")) {
         this.contourColor = ContourColor.create(child, context);
         handled = true;
      } else if (((ShapeProps)child).equalsString("a:extLst")) {
         this.extLst = ExtensionList3.create(child, context);
         handled = true;
      } else if (((ShapeProps)child).equalsString("a:extrusionClr")) {
         this.extrusionColor = ExtrusionColor.create(child, context);
         handled = true;
      } else {
         handled = super.readCategory(child, context);
      }

      return handled;
   }
}

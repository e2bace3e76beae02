package app.sheet;

/**
 * The c:wMode element of a manual layout: whether c:w is the width ("factor") or where the right
 * edge goes ("edge"). ManualLayout accepts the element without keeping it, so its widthMode field
 * stays null; the type holds no value of its own.
 */
final class WidthModeValue extends ChartGroupSimple {
   private WidthModeValue(XmlNode node) {
      super(node);
   }

   @Override
   public final void releaseFields() {
   }
}

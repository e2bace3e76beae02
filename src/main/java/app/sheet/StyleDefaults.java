/*
 * Reads paragraph and run defaults from a styles element's pPrDefault and rPrDefault children at
 * construction and keeps each as a property object. Each getter loads its object before returning
 * it, and returns null when the element had no such default. dispose releases both objects.
 */
package app.sheet;

final class StyleDefaults extends RefCountedObject {

   private RunProperties3 runDefaults = null;
   private ParagraphProperties2 paragraphDefaults = null;

   public StyleDefaults(XmlNode builder) {
      runDefaults = null;
      paragraphDefaults = null;
      load(builder);
   }

   @Override
   public final void dispose() {
      if (runDefaults != null) {
         runDefaults.release();
         runDefaults = null;
      }
      if (paragraphDefaults != null) {
         paragraphDefaults.release();
         paragraphDefaults = null;
      }
   }

   /**
    * Loads the defaults on the first call, so callers get them read from their element.
    */
   public final RunProperties3 getRunDefaults() {
      if (runDefaults != null) {
         runDefaults.ensureLoaded(false);
      }
      return runDefaults;
   }

   public final ParagraphProperties2 getParagraphDefaults() {
      if (paragraphDefaults != null) {
         paragraphDefaults.ensureLoaded(false);
      }
      return paragraphDefaults;
   }

   private void load(XmlNode builder) {
      TextBuffer3 namespace = builder.prefix();
      // Both lookups use the element's own namespace prefix; a missing pPrDefault or pPr leaves
      // paragraphDefaults null.
      XmlNode pprDefault = builder.findChild(namespace, "pPrDefault", 0);
      if (pprDefault != null) {
         XmlNode properties = pprDefault.findChild(namespace, "pPr", 0);
         if (properties != null) {
            // The object gets a null argument and is pointed at the pPr node; the getter's
            // ensureLoaded call reads its content later.
            paragraphDefaults = new ParagraphProperties2(null);
            paragraphDefaults.properties = properties;
         }
      }
      XmlNode rprDefault = builder.findChild(namespace, "rPrDefault", 0);
      if (rprDefault != null) {
         XmlNode properties = rprDefault.findChild(namespace, "rPr", 0);
         if (properties != null) {
            runDefaults = new RunProperties3(null);
            runDefaults.properties = properties;
         }
      }
      // The prefix is released once both lookups are done.
      if (namespace != null) {
         namespace.release();
         namespace = null;
      }
   }

}

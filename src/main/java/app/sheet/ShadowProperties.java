/*
 * Reads the attributes of one element through an XmlNode reader, but only when load is first
 * called, and keeps the results as fields. load does the work at most once, guarded by the loaded
 * flag. It reads each attribute into one shared holder and takes the text out right after the
 * read. The value, color and theme color texts stay owned by this object until dispose releases
 * them, and the other texts are released inside load once parsed. The reader and element name
 * passed to the constructor are never released here.
 */
package app.sheet;

public final class ShadowProperties extends RefCountedObject {
   private boolean loaded = false;
   private XmlNode reader = null;
   private TextBuffer3 elementName = null;
   public TextBuffer3 valueText = null;
   public TextBuffer3 colorText = null;
   public boolean shadowVisible = false;
   /**
    * Filled from the sz attribute through ChartPartConverter.toInt.
    */
   public int distance = 0;
   /**
    * Filled from the space attribute in the same way.
    */
   public int spacing = 0;
   private TextBuffer3 themeColorText = null;

   public ShadowProperties(TextBuffer3 elementName, XmlNode reader) {
      this.loaded = false;
      this.elementName = elementName;
      this.reader = reader;
      this.valueText = null;
      this.colorText = null;
      this.shadowVisible = false;
      this.distance = 0;
      this.spacing = 0;
      this.themeColorText = null;
   }

   @Override
   public final void dispose() {
      if (this.valueText != null) {
         this.valueText.release();
         this.valueText = null;
      }

      if (this.colorText != null) {
         this.colorText.release();
         this.colorText = null;
      }

      if (this.themeColorText != null) {
         this.themeColorText.release();
         this.themeColorText = null;
      }

   }

   /**
    * Needs a non-null reader; a call after the first load returns at once and keeps the earlier
    * values.
    */
   public final void load() {
      if (!this.loaded) {
         TextBuffer3 element = this.elementName;
         ObjectHolder4 attr = new ObjectHolder4();
         this.reader.readAttribute(element, "val", attr);
         this.valueText = attr.takeText();
         this.reader.readAttribute(element, "color", attr);
         this.colorText = attr.takeText();
         this.reader.readAttribute(element, "shadow", attr);
         TextBuffer3 shadowText = attr.takeText();
         this.shadowVisible = ChartPartConverter.isTrue(shadowText);
         // Temporary texts are released right after parsing because only the parsed result is
         // kept.
         if (shadowText != null) shadowText.release();

         this.reader.readAttribute(element, "frame", attr);
         TextBuffer3 frameText = attr.takeText();
         ChartPartConverter.isTrue(frameText);
         if (frameText != null) frameText.release();

         this.reader.readAttribute(element, "sz", attr);
         TextBuffer3 sizeText = attr.takeText();
         this.distance = ChartPartConverter.toInt(sizeText);
         if (sizeText != null) sizeText.release();

         this.reader.readAttribute(element, "space", attr);
         TextBuffer3 spaceText = attr.takeText();
         this.spacing = ChartPartConverter.toInt(spaceText);
         if (spaceText != null) spaceText.release();

         this.reader.readAttribute(element, "themeColor", attr);
         this.themeColorText = attr.takeText();
         this.reader.readAttribute(element, "themeShade", attr);
         TextBuffer3 shadeText = attr.takeText();
         ChartPartConverter.toInt(shadeText);
         if (shadeText != null) shadeText.release();

         this.reader.readAttribute(element, "themeTint", attr);
         TextBuffer3 tintText = attr.takeText();
         ChartPartConverter.toInt(tintText);
         if (tintText != null) tintText.release();

         attr.release();
         this.loaded = true;
      }
   }
}

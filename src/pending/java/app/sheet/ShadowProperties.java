package app.sheet;

/**
 * Reads the attributes of one element on first use: value, colour, shadow flag, size, space and
 * theme colour.
 */
public final class ShadowProperties extends BaseRenderer {
   private boolean loaded = false;
   private XmlNode reader = null;
   private StringValue elementName = null;
   public StringValue valueText = null;
   public StringValue colorText = null;
   public boolean shadowVisible = false;
   public int distance = 0;
   public int spacing = 0;
   private StringValue themeColorText = null;

   public ShadowProperties(StringValue elementName, XmlNode reader) {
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
    * Reads only once; later calls return without touching the reader.
    */
   public final void load() {
      if (!this.loaded) {
         StringValue element = this.elementName;
         // One holder is reused for every attribute. Texts kept in fields are released in dispose.
         // Every other text taken here is released right after parsing.
         AttrHolder attr = new AttrHolder();
         this.reader.readAttr(element, "val", attr);
         this.valueText = attr.takeText();
         this.reader.readAttr(element, "color", attr);
         this.colorText = attr.takeText();
         this.reader.readAttr(element, "shadow", attr);
         StringValue shadowText = attr.takeText();
         this.shadowVisible = BiffRecordBase.isTrue(shadowText);
         if (shadowText != null) shadowText.release();

         this.reader.readAttr(element, "frame", attr);
         StringValue frameText = attr.takeText();
         // The frame, themeShade and themeTint values are parsed but their results are discarded.
         BiffRecordBase.isTrue(frameText);
         if (frameText != null) frameText.release();

         this.reader.readAttr(element, "sz", attr);
         StringValue sizeText = attr.takeText();
         // The "sz" attribute is stored as distance, and "space" below is stored as spacing.
         this.distance = BiffRecordBase.toInt(sizeText);
         if (sizeText != null) sizeText.release();

         this.reader.readAttr(element, "space", attr);
         StringValue spaceText = attr.takeText();
         this.spacing = BiffRecordBase.toInt(spaceText);
         if (spaceText != null) spaceText.release();

         this.reader.readAttr(element, "themeColor", attr);
         this.themeColorText = attr.takeText();
         this.reader.readAttr(element, "themeShade", attr);
         StringValue shadeText = attr.takeText();
         BiffRecordBase.toInt(shadeText);
         if (shadeText != null) shadeText.release();

         this.reader.readAttr(element, "themeTint", attr);
         StringValue tintText = attr.takeText();
         BiffRecordBase.toInt(tintText);
         if (tintText != null) tintText.release();

         attr.release();
         this.loaded = true;
      }
   }
}

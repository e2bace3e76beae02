/*
 * Holds the content-type override entries for a word-processing package and adds the optional
 * parts on demand. Each add method builds one ContentOverride with a fixed part name and content
 * type and keeps it in its matching field. It then hands the entry to the inherited writeOverride,
 * so the field and the written entry match. The two getters read the part names of the main and
 * secondary entries, which this class never assigns. dispose releases each entry that was set and
 * the registry list made in the constructor, then nulls each field, so a second dispose finds
 * nothing left to release.
 */
package app.sheet;

public final class DocumentParts extends ContentTypesPart {
   public ContentOverride mainPart = null;
   public ContentOverride secondaryPart = null;
   public ContentOverride numberingPart = null;
   public ContentOverride footnotesPart = null;
   public ContentOverride endnotesPart = null;
   public ContentOverride settingsPart = null;
   public ContentOverride headerPart = null;
   public ContentOverride commentsPart = null;
   public ObjectList registry = null;

   public DocumentParts(WordDocument document) {
      super(document);
      this.mainPart = null;
      this.secondaryPart = null;
      this.numberingPart = null;
      this.footnotesPart = null;
      this.endnotesPart = null;
      this.settingsPart = null;
      this.headerPart = null;
      this.commentsPart = null;
      // The registry is the only field that starts non-null, so dispose must release it even when
      // no part was ever added.
      this.registry = CurrencySymbols.newEmptyList();
   }

   @Override
   public final void dispose() {
      // Each entry is released and then nulled, so a repeated dispose skips it through the null
      // check.
      if (this.mainPart != null) {
         this.mainPart.release();
         this.mainPart = null;
      }

      if (this.secondaryPart != null) {
         this.secondaryPart.release();
         this.secondaryPart = null;
      }

      if (this.numberingPart != null) {
         this.numberingPart.release();
         this.numberingPart = null;
      }

      if (this.footnotesPart != null) {
         this.footnotesPart.release();
         this.footnotesPart = null;
      }

      if (this.endnotesPart != null) {
         this.endnotesPart.release();
         this.endnotesPart = null;
      }

      if (this.settingsPart != null) {
         this.settingsPart.release();
         this.settingsPart = null;
      }

      if (this.headerPart != null) {
         this.headerPart.release();
         this.headerPart = null;
      }

      if (this.commentsPart != null) {
         this.commentsPart.release();
         this.commentsPart = null;
      }

      // releaseAll receives the registry before the list object itself is released, and it is
      // called even when the registry is already null.
      CurrencySymbols.releaseAll(this.registry);
      if (this.registry != null) {
         this.registry.release();
         this.registry = null;
      }

   }

   /**
    * Returns the main entry's own part-name buffer, or null when mainPart is unset.
    */
   public final TextBuffer3 getPartName2() {
      TextBuffer3 partName = null;
      if (this.mainPart != null) {
         partName = this.mainPart.partName;
      }

      return partName;
   }

   /**
    * Same lookup as getPartName2 but on secondaryPart, giving null when that entry is unset.
    */
   public final TextBuffer3 getBaseName() {
      TextBuffer3 partName = null;
      if (this.secondaryPart != null) {
         partName = this.secondaryPart.partName;
      }

      return partName;
   }

   /**
    * The entry is stored in numberingPart before its fields are filled, and writeOverride gets it
    * only once both the part name and the content type are set; the add methods below follow the
    * same order.
    */
   public final void addNumbering() {
      ContentOverride entry = this.numberingPart = new ContentOverride();
      entry.partName = CurrencySymbols.copyOrDefault(new TextBuffer3("/word/numbering.xml"), false, TriState._invalid_bool);
      entry.contentType = CurrencySymbols.copyOrDefault(new TextBuffer3("application/vnd.openxmlformats-officedocument.wordprocessingml.numbering+xml"), false,
         TriState._invalid_bool);
      this.writeOverride(entry);
   }

   public final void addFootnotes() {
      ContentOverride entry = this.footnotesPart = new ContentOverride();
      entry.partName = CurrencySymbols.copyOrDefault(new TextBuffer3("/word/footnotes.xml"), false, TriState._invalid_bool);
      entry.contentType = CurrencySymbols.copyOrDefault(new TextBuffer3("application/vnd.openxmlformats-officedocument.wordprocessingml.footnotes+xml"), false,
         TriState._invalid_bool);
      this.writeOverride(entry);
   }

   public final void addEndnotes() {
      ContentOverride entry = this.endnotesPart = new ContentOverride();
      entry.partName = CurrencySymbols.copyOrDefault(new TextBuffer3("/word/endnotes.xml"), false, TriState._invalid_bool);
      entry.contentType = CurrencySymbols.copyOrDefault(new TextBuffer3("application/vnd.openxmlformats-officedocument.wordprocessingml.endnotes+xml"), false,
         TriState._invalid_bool);
      this.writeOverride(entry);
   }

   public final void addSettings() {
      ContentOverride entry = this.settingsPart = new ContentOverride();
      entry.partName = CurrencySymbols.copyOrDefault(new TextBuffer3("/word/settings.xml"), false, TriState._invalid_bool);
      entry.contentType = CurrencySymbols.copyOrDefault(new TextBuffer3("application/vnd.openxmlformats-officedocument.wordprocessingml.settings+xml"), false,
         TriState._invalid_bool);
      this.writeOverride(entry);
   }

   public final void addComments() {
      ContentOverride entry = this.commentsPart = new ContentOverride();
      entry.partName = CurrencySymbols.copyOrDefault(new TextBuffer3("/word/comments.xml"), false, TriState._invalid_bool);
      entry.contentType = CurrencySymbols.copyOrDefault(new TextBuffer3("application/vnd.openxmlformats-officedocument.wordprocessingml.comments+xml"), false,
         TriState._invalid_bool);
      this.writeOverride(entry);
   }
}

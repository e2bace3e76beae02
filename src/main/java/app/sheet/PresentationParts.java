/*
 * Extends the base content-types record with presentation overrides that
 * PresentationPackage.applyContentType sorts in. One field each holds the main presentation,
 * presProps, viewProps and tableStyles overrides, and lists hold slide masters, layouts, notes
 * masters and notes slides. The URI getters give the package the part names it loads and saves
 * under. findOverride and removeEntry try the base class first, then these fields and lists.
 * nextPartName skips the base class for notes slides and numbers them from their own list.
 */
package app.sheet;

final class PresentationParts extends ContentTypesPart {
   public ContentOverride presentationRel = null;
   public ObjectList slideMasters = null;
   public ObjectList slideLayouts = null;
   public ObjectList notesMasters = null;
   public ObjectList notesSlides = null;
   public ContentOverride presPropsRel = null;
   public ContentOverride viewPropsRel = null;
   public ContentOverride tableStylesRel = null;

   /**
    * Lists start empty so addItem and the list searches can run at once. Single overrides stay
    * null until applyContentType sets them.
    */
   public PresentationParts(PresentationPackage packaging) {
      super(packaging);
      this.presentationRel = null;
      this.slideMasters = CurrencySymbols.newEmptyList();
      this.slideLayouts = CurrencySymbols.newEmptyList();
      this.notesMasters = CurrencySymbols.newEmptyList();
      this.notesSlides = CurrencySymbols.newEmptyList();
      this.presPropsRel = null;
      this.viewPropsRel = null;
      this.tableStylesRel = null;
   }

   @Override
   public final void dispose() {
      if (this.presentationRel != null) {
         this.presentationRel.release();
         this.presentationRel = null;
      }

      CurrencySymbols.releaseAll(this.slideMasters);
      if (this.slideMasters != null) {
         this.slideMasters.release();
         this.slideMasters = null;
      }

      CurrencySymbols.releaseAll(this.slideLayouts);
      if (this.slideLayouts != null) {
         this.slideLayouts.release();
         this.slideLayouts = null;
      }

      CurrencySymbols.releaseAll(this.notesMasters);
      if (this.notesMasters != null) {
         this.notesMasters.release();
         this.notesMasters = null;
      }

      CurrencySymbols.releaseAll(this.notesSlides);
      if (this.notesSlides != null) {
         this.notesSlides.release();
         this.notesSlides = null;
      }

      if (this.presPropsRel != null) {
         this.presPropsRel.release();
         this.presPropsRel = null;
      }

      if (this.viewPropsRel != null) {
         this.viewPropsRel.release();
         this.viewPropsRel = null;
      }

      if (this.tableStylesRel != null) {
         this.tableStylesRel.release();
         this.tableStylesRel = null;
      }

   }

   /**
    * Returns the override's own partName without retaining it, or null when no main presentation
    * override was recorded. The three getters below follow the same rule for their overrides.
    */
   public final TextBuffer3 getPresentationUri() {
      TextBuffer3 uri = null;
      if (this.presentationRel != null) {
         uri = this.presentationRel.partName;
      }

      return uri;
   }

   public final TextBuffer3 getPresPropsUri() {
      TextBuffer3 uri = null;
      if (this.presPropsRel != null) {
         uri = this.presPropsRel.partName;
      }

      return uri;
   }

   public final TextBuffer3 getViewPropsUri() {
      TextBuffer3 uri = null;
      if (this.viewPropsRel != null) {
         uri = this.viewPropsRel.partName;
      }

      return uri;
   }

   public final TextBuffer3 getTableStylesUri() {
      TextBuffer3 uri = null;
      if (this.tableStylesRel != null) {
         uri = this.tableStylesRel.partName;
      }

      return uri;
   }

   @Override
   public final ContentOverride findOverride(TextBuffer3 uri) {
      ContentOverride override = super.findOverride(uri);
      if (override == null) {
         if (this.presentationRel != null && CurrencySymbols.isEqualTo(this.presentationRel.partName, uri)) {
            override = this.presentationRel;
         } else if ((override = findOverrideInList(this.slideMasters, uri)) == null && (override = findOverrideInList(this.slideLayouts, uri)) == null && (override = findOverrideInList(this.notesMasters, uri)) == null && (override = findOverrideInList(this.notesSlides, uri)) == null) {
            if (this.presPropsRel != null && CurrencySymbols.isEqualTo(this.presPropsRel.partName, uri)) {
               override = this.presPropsRel;
            } else if (this.viewPropsRel != null && CurrencySymbols.isEqualTo(this.viewPropsRel.partName, uri)) {
               override = this.viewPropsRel;
            } else if (this.tableStylesRel != null && CurrencySymbols.isEqualTo(this.tableStylesRel.partName, uri)) {
               override = this.tableStylesRel;
            }
         }
      }

      return override;
   }

   @Override
   public final TextBuffer3 nextPartName(TextBuffer3 uri, TextBuffer3 contentType) {
      TextBuffer3 contentDisposition = null;
      if (CurrencySymbols.isEqualTo(contentType, "application/vnd.openxmlformats-officedocument.presentationml.notesSlide+xml")) {
         contentDisposition = this.findFreePartName(uri, contentType, this.notesSlides);
      } else {
         contentDisposition = super.nextPartName(uri, contentType);
      }

      return contentDisposition;
   }

   @Override
   public final boolean removeEntry(ContentOverride override) {
      boolean removed = super.removeEntry(override);
      if (!removed) {
         if (this.presentationRel == override) {
            if (this.presentationRel != null) {
               this.presentationRel.release();
               this.presentationRel = null;
            }

            removed = true;
         } else if (!(removed = removeFromList(this.slideMasters, override)) && !(removed = removeFromList(this.slideLayouts, override)) && !(removed = removeFromList(this.notesMasters, override)) && !(removed = removeFromList(this.notesSlides, override))) {
            if (this.presPropsRel == override) {
               if (this.presPropsRel != null) {
                  this.presPropsRel.release();
                  this.presPropsRel = null;
               }

               removed = true;
            } else if (this.viewPropsRel == override) {
               if (this.viewPropsRel != null) {
                  this.viewPropsRel.release();
                  this.viewPropsRel = null;
               }

               removed = true;
            } else if (this.tableStylesRel == override) {
               if (this.tableStylesRel != null) {
                  this.tableStylesRel.release();
                  this.tableStylesRel = null;
               }

               removed = true;
            }
         }
      }

      return removed;
   }
}

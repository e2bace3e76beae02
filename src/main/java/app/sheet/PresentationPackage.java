/*
 * Represents an opened presentation package on top of the generic package loader. load runs the
 * base load, during which applyContentType sorts each presentation override into the
 * PresentationParts fields and lists. It then reads the main presentation part and its
 * relationships part, and parseContentTypes turns the master, notes-master and slide id lists into
 * part objects held in a PresentationData. buildSaveTable later writes those parts back into a
 * table, in a fixed order. load must have succeeded before prepare, getThemeDeclaration or
 * buildSaveTable, because they read presentation, presentationRels and the PresentationParts URIs
 * without null checks.
 */
package app.sheet;

public final class PresentationPackage extends OpcPackage {
   /**
    * Parsed main presentation part, or null before load, after dispose, or when the presentation
    * part could not be read.
    */
   public PresentationData presentation;
   /**
    * Relationships read from /ppt/_rels/presentation.xml.rels. loadRootRels finds the theme target
    * through it, and checkPresRels writes its part back.
    */
   public SlideRelationships presentationRels;
   /**
    * presProps, viewProps and tableStyles are each written on save only when non-null, under the
    * URI of the matching content-type override.
    */
   public XmlDeclaration presProps;
   public XmlDeclaration viewProps;
   public XmlDeclaration tableStyles;
   /**
    * Last number handed out by nextImageIndex. It starts at 0, so the first call tests 1.
    */
   public int imageCount;

   public PresentationPackage() {
      this.presentation = null;
      this.presentationRels = null;
      this.presProps = null;
      this.viewProps = null;
      this.tableStyles = null;
      super.readOnly = true;
   }

   @Override
   public final void dispose() {
      if (this.presentation != null) {
         this.presentation.release();
         this.presentation = null;
      }

      if (this.presentationRels != null) {
         this.presentationRels.release();
         this.presentationRels = null;
      }

      if (this.presProps != null) {
         this.presProps.release();
         this.presProps = null;
      }

      if (this.viewProps != null) {
         this.viewProps.release();
         this.viewProps = null;
      }

      if (this.tableStyles != null) {
         this.tableStyles.release();
         this.tableStyles = null;
      }

   }

   /**
    * The number for the next media/imageN entry written into the package; the first is 1. The
    * numbers of an opened file's own ppt/media/imageN entries are passed over.
    */
   public final int nextImageIndex() {
      // The counter moves before each test. With imageCount at 0 and an entry named
      // ppt/media/image1.png present, the first test matches, the second test for image2 fails,
      // and 2 is returned and kept as the new count.
      do {
         this.imageCount++;
      } while (this.holdsEntry("ppt/media/image" + this.imageCount + "."));
      return this.imageCount;
   }

   @Override
   public final RelationshipsPart newRelationships() {
      return new SlideRelationships();
   }

   /**
    * Runs only the base load. The presentation and its relationships are not read and ensureParts
    * is not called, so presentation stays null.
    */
   public final boolean acceptBase(BinaryReader source) {
      return super.load(source);
   }

   @Override
   public final boolean load(BinaryReader source) {
      // The base load must come first, because it fills contentTypes through applyContentType, and
      // presentationUri reads the main part name from there.
      boolean valid = super.load(source);
      if (valid) {
         valid = valid && this.getAppPropsPart();
         valid = valid && this.getCorePropsPart();
         // Called only after a successful base load, and its result is ignored. Both helpers above
         // always return true, so the result equals the base load's.
         this.ensureParts();
      }

      return valid;
   }

   @Override
   public final ContentTypesPart newContentTypes() {
      return new PresentationParts(this);
   }

   @Override
   public final boolean applyContentType(ContentOverride override, ContentTypesPart contentTypes) {
      boolean valid = true;
      if (!super.applyContentType(override, contentTypes)) {
         if (CurrencySymbols.isEqualTo(override.contentType, "application/vnd.openxmlformats-officedocument.presentationml.styles+xml")) {
            contentTypes.primaryOverride = (ContentOverride)(override == null ? null : override.retain());
         } else if (!CurrencySymbols.isEqualTo(override.contentType, "application/vnd.openxmlformats-officedocument.presentationml.presentation.main+xml") && !CurrencySymbols.isEqualTo(override.contentType, "application/vnd.ms-powerpoint.presentation.macroEnabled.main+xml")) {
            if (CurrencySymbols.isEqualTo(override.contentType, "application/vnd.openxmlformats-officedocument.presentationml.slideMaster+xml")) {
               CurrencySymbols.addItem(((PresentationParts)contentTypes).slideMasters, override, true);
            } else if (CurrencySymbols.isEqualTo(override.contentType, "application/vnd.openxmlformats-officedocument.presentationml.slideLayout+xml")) {
               CurrencySymbols.addItem(((PresentationParts)contentTypes).slideLayouts, override, true);
            } else if (CurrencySymbols.isEqualTo(override.contentType, "application/vnd.openxmlformats-officedocument.presentationml.notesMaster+xml")) {
               CurrencySymbols.addItem(((PresentationParts)contentTypes).notesMasters, override, true);
            } else if (CurrencySymbols.isEqualTo(override.contentType, "application/vnd.openxmlformats-officedocument.presentationml.notesSlide+xml")) {
               CurrencySymbols.addItem(((PresentationParts)contentTypes).notesSlides, override, true);
            } else if (CurrencySymbols.isEqualTo(override.contentType, "application/vnd.openxmlformats-officedocument.presentationml.presProps+xml")) {
               ((PresentationParts)contentTypes).presPropsRel = (ContentOverride)(override == null?null:override.retain());
            } else if (CurrencySymbols.isEqualTo(override.contentType, "application/vnd.openxmlformats-officedocument.presentationml.viewProps+xml")) {
               ((PresentationParts)contentTypes).viewPropsRel = (ContentOverride)(override == null?null:override.retain());
            } else if (CurrencySymbols.isEqualTo(override.contentType, "application/vnd.openxmlformats-officedocument.presentationml.tableStyles+xml")) {
               ((PresentationParts)contentTypes).tableStylesRel = (ContentOverride)(override == null?null:override.retain());
            } else if (CurrencySymbols.isEqualTo(override.contentType, "application/vnd.openxmlformats-officedocument.presentationml.slide+xml")) {
               CurrencySymbols.addItem(((PresentationParts)contentTypes).defaults, override, true);
            } else if (!CurrencySymbols.isEqualTo(override.contentType, "application/vnd.openxmlformats-officedocument.presentationml.handoutMaster+xml") && !CurrencySymbols.isEqualTo(override.contentType, "application/vnd.openxmlformats-officedocument.presentationml.tags+xml") && !CurrencySymbols.isEqualTo(override.contentType, "application/vnd.openxmlformats-officedocument.drawingml.diagramData+xml") && !CurrencySymbols.isEqualTo(override.contentType, "application/vnd.openxmlformats-officedocument.drawingml.diagramLayout+xml") && !CurrencySymbols.isEqualTo(override.contentType, "application/vnd.openxmlformats-officedocument.drawingml.diagramStyle+xml") && !CurrencySymbols.isEqualTo(override.contentType, "application/vnd.openxmlformats-officedocument.drawingml.diagramColors+xml") && !CurrencySymbols.isEqualTo(override.contentType, "application/vnd.ms-office.drawingml.diagramDrawing+xml") && !CurrencySymbols.isEqualTo(override.contentType, "application/vnd.openxmlformats-officedocument.drawingml.chart+xml") && !CurrencySymbols.isEqualTo(override.contentType, "application/vnd.openxmlformats-officedocument.drawingml.chartshapes+xml") && !CurrencySymbols.isEqualTo(override.contentType, "application/vnd.openxmlformats-officedocument.customXMLProperties+xml") && !CurrencySymbols.isEqualTo(override.contentType, "application/vnd.openxmlformats-officedocument.custom-properties+xml") && !CurrencySymbols.isEqualTo(override.contentType, "audio/x-wav") && !CurrencySymbols.isEqualTo(override.contentType, "application/vnd.openxmlformats-officedocument.presentationml.commentAuthors+xml") && !CurrencySymbols.isEqualTo(override.contentType, "application/vnd.openxmlformats-officedocument.oleObject") && !CurrencySymbols.isEqualTo(override.contentType, "application/vnd.openxmlformats-officedocument.presentationml.comments+xml") && !CurrencySymbols.isEqualTo(override.contentType, "application/vnd.openxmlformats-officedocument.themeOverride+xml") && !CurrencySymbols.isEqualTo(override.contentType, "application/vnd.ms-office.chartstyle+xml") && !CurrencySymbols.isEqualTo(override.contentType, "application/vnd.ms-office.chartcolorstyle+xml")) {
               valid = false;
            }
         } else {
            ((PresentationParts)contentTypes).presentationRel = (ContentOverride)(override == null?null:override.retain());
         }
      }

      return valid;
   }

   /**
    * Finds the loaded part whose name matches the presentation's theme relationship target. It
    * returns null when ensureParts fails, the package has no parts, the target is empty, or no
    * part name matches.
    */
   private ShapeFormat loadRootRels() {
      ShapeFormat part = null;
      if (this.ensureParts()) {
         int count = CurrencySymbols.sizeOf(super.parts);
         if (count > 0) {
            TextBuffer3 uri = this.presentationRels.getTargetByType(new TextBuffer3("http://schemas.openxmlformats.org/officeDocument/2006/relationships/theme"));
            if (!CurrencySymbols.isLengthZero(uri)) {
               MutableText builder = null;
               builder = CurrencySymbols.newBuilder(uri, true);
               builder = builder == null?new MutableText():builder;
               // Adds /ppt/ at position zero of the target, so a target theme/theme1.xml is
               // compared as /ppt/theme/theme1.xml.
               CurrencySymbols.appendAtZero(builder, new TextBuffer3("/ppt/"));

               for(int i = 0; count > i; ++i) {
                  part = (ShapeFormat)CurrencySymbols.itemAtRaw(super.parts, i);
                  if (CurrencySymbols.isSameText(part.properties.partName, builder)) {
                     break;
                  }

                  // Reset on each miss, so a loop that ends without a match leaves null instead of
                  // the last part tried.
                  part = null;
               }

               if (builder != null) {
                  builder.release();
               }
            }
         }
      }

      return part;
   }

   private boolean getAppPropsPart() {
      boolean valid = true;
      // The loaded declaration is kept as presentation.document, so it is not released here the
      // way getCorePropsPart releases its own. Always returns true.
      XmlDeclaration packet = this.loadPart(this.presentationUri());
      // parseContentTypes returns null for a missing declaration or one without a root element, so
      // presentation can be null even though load reports success.
      this.presentation = this.parseContentTypes(packet);
      return valid;
   }

   /**
    * Walks the root element's direct children. The contents of p:sldMasterIdLst,
    * p:notesMasterIdLst and p:sldIdLst become part objects, and other children are skipped. Each
    * sub-element is parsed into a new part object and appended in document order.
    */
   private PresentationData parseContentTypes(XmlDeclaration partDecl) {
      PresentationData presentation = null;
      if (partDecl != null && partDecl.standaloneAttr != null) {
         presentation = new PresentationData();
         XmlNode root = partDecl.standaloneAttr;
         ObjectList elements = root.children;
         int posElement = CurrencySymbols.sizeOrZero(elements);

         for(int i = 0; i < posElement; ++i) {
            XmlNode child = (XmlNode)CurrencySymbols.itemAtRaw(elements, i);
            // Masters go to timelines, which prepare, checkMasterIds and checkMasterParts read
            // later.
            if (child.equalsString("p:sldMasterIdLst")) {
               ObjectList subelements = child.children;
               int posSubElment = CurrencySymbols.sizeOrZero(subelements);

               for(int j = 0; j < posSubElment; ++j) {
                  XmlNode subelement = (XmlNode)CurrencySymbols.itemAtRaw(subelements, j);
                  TimelineHolder masterId = new TimelineHolder(this);
                  masterId.parse(subelement);
                  CurrencySymbols.addItem(presentation.timelines, masterId, false);
               }
            } else if (child.equalsString("p:notesMasterIdLst")) {
               ObjectList subelements = child.children;
               int posSubElment = CurrencySymbols.sizeOrZero(subelements);

               for(int j = 0; j < posSubElment; ++j) {
                  XmlNode subelement = (XmlNode)CurrencySymbols.itemAtRaw(subelements, j);
                  NotesMasterPart notesMasterId = new NotesMasterPart(this);
                  notesMasterId.parse(subelement);
                  CurrencySymbols.addItem(presentation.notesMasterParts, notesMasterId, false);
               }
            } else if (child.equalsString("p:sldIdLst")) {
               ObjectList subelements = child.children;
               int posSubElment = CurrencySymbols.sizeOrZero(subelements);

               for(int j = 0; j < posSubElment; ++j) {
                  XmlNode subelement = (XmlNode)CurrencySymbols.itemAtRaw(subelements, j);
                  SlidePart slideId = new SlidePart(this);
                  slideId.parse(subelement);
                  CurrencySymbols.addItem(presentation.slides, slideId, false);
               }
            }
         }

         presentation.owner = this;
         // The declaration is kept for checkPresentation, which writes it back unchanged on save.
         presentation.document = partDecl;
      }

      return presentation;
   }

   /**
    * Loads the relationships at a fixed path instead of a content-type URI. It releases the
    * declaration once parsed and always returns true.
    */
   private boolean getCorePropsPart() {
      boolean valid = true;
      XmlDeclaration partDecl = this.loadPart(new TextBuffer3("/ppt/_rels/presentation.xml.rels"));
      // The cast matches the type newRelationships creates.
      this.presentationRels = (SlideRelationships)this.parseRelationships(partDecl);
      if (partDecl != null) {
         partDecl.release();
      }

      return valid;
   }

   /**
    * Each URI helper returns the override's own partName, or null when that override never
    * arrived. Writers release only the copy returned by normalizePartPath, never this value.
    */
   private TextBuffer3 presentationUri() {
      return ((PresentationParts)this.contentTypes).getPresentationUri();
   }

   private TextBuffer3 presPropsUri() {
      return ((PresentationParts)this.contentTypes).getPresPropsUri();
   }

   private TextBuffer3 viewPropsUri() {
      return ((PresentationParts)this.contentTypes).getViewPropsUri();
   }

   private TextBuffer3 tableStylesUri() {
      return ((PresentationParts)this.contentTypes).getTableStylesUri();
   }

   public final TextBuffer3 nextNotesSlideName() {
      // PresentationParts.nextPartName searches the notesSlides list for a free number to put in
      // the %d of this pattern.
      return this.contentTypes.nextPartName(new TextBuffer3("/ppt/notesSlides/notesSlide%d.xml"), new TextBuffer3("application/vnd.openxmlformats-officedocument.presentationml.notesSlide+xml"));
   }

   /**
    * Loads the XML of every slide master and every slide that the presentation part lists, so
    * that the builders can read each part's cachedPart.
    */
   public final void prepare() {
      // Needs presentation to be non-null. Notes masters and notes slides are not loaded here;
      // checkParts loads each item's cachedPart when writing.
      int count = CurrencySymbols.sizeOrZero(this.presentation.timelines);

      for(int i = 0; i < count; ++i) {
         ((BasePart)CurrencySymbols.itemAtRaw(this.presentation.timelines, i)).loadCachedPart();
      }

      count = CurrencySymbols.sizeOrZero(this.presentation.slides);

      for(int i = 0; i < count; ++i) {
         ((BasePart)CurrencySymbols.itemAtRaw(this.presentation.slides, i)).loadCachedPart();
      }

   }

   /**
    * Returns a retained reference that the caller must release. It is null when no theme part
    * matches or the part has no geometry declaration.
    */
   public final XmlDeclaration getThemeDeclaration() {
      XmlDeclaration themeDecl = null;
      ShapeFormat theme = this.loadRootRels();
      if (theme != null) {
         themeDecl = theme.geometry;
      }

      return (XmlDeclaration)(themeDecl == null?null:themeDecl.retain());
   }

   @Override
   public final ObjectList buildSaveTable() {
      boolean valid = true;
      ObjectList table = CurrencySymbols.newEmptyList();
      valid = valid && this.writeContentTypes(table);
      valid = valid && this.writeAppProps(table);
      valid = valid && this.writeCoreProps(table);
      valid = valid && this.writeRootRels(table);
      valid = valid && this.writeParts(table);
      valid = valid && this.checkPresentation(table);
      valid = valid && this.checkPresRels(table);
      valid = valid && this.checkMasterIds(table);
      valid = valid && this.checkMasterParts(table);
      valid = valid && this.checkNotesMasters(table);
      valid = valid && this.checkNotesMaster(table);
      valid = valid && this.checkHandoutMaster(table);
      valid = valid && this.checkTableStyles(table);
      valid = valid && this.checkSlides(table);
      valid = valid && this.checkSlideParts(table);
      valid = valid && this.saveParts(table);
      if (!valid) {
         CurrencySymbols.releaseAll(table);
         if (table != null) {
            table.release();
            table = null;
         }
      }

      return table;
   }

   private boolean checkPresentation(ObjectList table) {
      boolean valid = true;
      TextBuffer3 uri = this.presentationUri();
      TextBuffer3 normalUri = ChartPartConverter.normalizePartPath(uri);
      // Needs presentation to be non-null, which load sets only when the main part parsed.
      valid = valid && this.writePart(normalUri, this.presentation.document, table);
      if (normalUri != null) {
         normalUri.release();
      }

      return valid;
   }

   private boolean checkMasterIds(ObjectList table) {
      return this.checkParts(this.presentation.timelines, table);
   }

   /**
    * Writes the parts held in each master's sequence list, in master order.
    */
   private boolean checkMasterParts(ObjectList table) {
      boolean valid = true;
      int count = CurrencySymbols.sizeOrZero(this.presentation.timelines);

      for(int i = 0; i < count; ++i) {
         TimelineHolder masterId = (TimelineHolder)CurrencySymbols.itemAtRaw(this.presentation.timelines, i);
         valid = valid && this.checkParts(masterId.sequence, table);
      }

      return valid;
   }

   /**
    * Writes presProps, not a notes master. It returns true without writing when presProps is null.
    */
   private boolean checkNotesMaster(ObjectList table) {
      boolean valid = true;
      if (this.presProps != null) {
         TextBuffer3 uri = this.presPropsUri();
         TextBuffer3 normalUri = ChartPartConverter.normalizePartPath(uri);
         valid = valid && this.writePart(normalUri, this.presProps, table);
         if (normalUri != null) {
            normalUri.release();
         }
      }

      return valid;
   }

   /**
    * Writes viewProps, and returns true without writing when viewProps is null.
    */
   private boolean checkHandoutMaster(ObjectList table) {
      boolean valid = true;
      if (this.viewProps != null) {
         TextBuffer3 uri = this.viewPropsUri();
         TextBuffer3 normalUri = ChartPartConverter.normalizePartPath(uri);
         valid = valid && this.writePart(normalUri, this.viewProps, table);
         if (normalUri != null) {
            normalUri.release();
         }
      }

      return valid;
   }

   private boolean checkTableStyles(ObjectList table) {
      boolean valid = true;
      if (this.tableStyles != null) {
         TextBuffer3 uri = this.tableStylesUri();
         TextBuffer3 normalUri = ChartPartConverter.normalizePartPath(uri);
         valid = valid && this.writePart(normalUri, this.tableStyles, table);
         if (normalUri != null) {
            normalUri.release();
         }
      }

      return valid;
   }

   private boolean checkPresRels(ObjectList table) {
      boolean valid = true;
      // Relative form without the leading slash that getCorePropsPart used to load it. Needs
      // presentationRels to be non-null.
      TextBuffer3 path = new TextBuffer3("ppt/_rels/presentation.xml.rels");
      valid = valid && this.writePart(path, this.presentationRels.part, table);
      return valid;
   }

   private boolean checkNotesMasters(ObjectList table) {
      return this.checkParts(this.presentation.notesMasterParts, table);
   }

   /**
    * Gathers the notes part of each slide that has one into a temporary list, writes them through
    * checkParts, then releases the list and its entries.
    */
   private boolean checkSlideParts(ObjectList table) {
      boolean valid = true;
      ObjectList parts = CurrencySymbols.newEmptyList();
      int count = CurrencySymbols.sizeOrZero(this.presentation.slides);

      for(int i = 0; i < count; ++i) {
         SlidePart slideId = (SlidePart)CurrencySymbols.itemAtRaw(this.presentation.slides, i);
         if (slideId.notes != null) {
            CurrencySymbols.addItem(parts, slideId.notes, true);
         }
      }

      valid = valid && this.checkParts(parts, table);
      CurrencySymbols.releaseAll(parts);
      if (parts != null) {
         parts.release();
      }

      return valid;
   }

   private boolean checkSlides(ObjectList table) {
      return this.checkParts(this.presentation.slides, table);
   }

   /**
    * For each item, loads its cachedPart, writes it under the normalized path, and writes its
    * relationships next to it when present. Once valid turns false, later writes are skipped, but
    * loadCachedPart still runs for the remaining items.
    */
   private boolean checkParts(NodeArray parts, ObjectList table) {
      boolean valid = true;
      int count = CurrencySymbols.sizeOrZero(parts);

      for(int i = 0; i < count; ++i) {
         BasePart item = (BasePart)CurrencySymbols.itemAtRaw(parts, i);
         item.loadCachedPart();
         TextBuffer3 uri = item.getPartPath();
         TextBuffer3 normalUri = ChartPartConverter.normalizePartPath(uri);
         // The path from getPartPath is released here, while the normalized copy is kept until
         // both writes are done.
         if (uri != null) {
            uri.release();
         }

         valid = valid && this.writePart(normalUri, item.cachedPart, table);
         if (item.relations != null) {
            // Rels path derived from the part path. Its exact form is decided by relsPath.
            TextBuffer3 relsUri = ChartPartConverter.relsPath(normalUri);
            valid = valid && this.writePart(relsUri, item.relations.part, table);
            if (relsUri != null) {
               relsUri.release();
            }
         }

         if (normalUri != null) {
            normalUri.release();
         }
      }

      return valid;
   }
}

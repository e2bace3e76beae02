/*
 * Converts the XML of a slide package into the program's in-memory model: shape fills, notes and
 * notes-master shapes, slide transitions, paragraphs and runs of bulleted text, slide layouts and
 * their types, and the text of date fields. The methods are static and take XML elements
 * (XmlElement, XmlDeclaration) along with the model objects they write into. They use a
 * reference-counting style: every object created or taken here is released once it has been handed
 * on or is no longer needed. buildTextParagraphs drives the text path through applyRunStyle,
 * parseFieldType, readLanguage and formatDateTimeStyle, and loadSlideLayouts drives the layout
 * path through getLayoutName, readLayoutType and linkLayout.
 */
package app.sheet;

public class AnimationBuilder extends ChartPartConverter {

  /**
   * Sets one fill on the shape from the first kind found under colorNode, in this order:
   * a:blipFill, then a:gradFill, then a:pattFill, else a plain colour resolved from colorNode
   * itself. Only one branch ever applies, so a node holding both a blip and a gradient gets the
   * image fill.
   */
  public static void applyShapeFill(BasePart basePart, ShapeContainer2 shape, XmlElement colorNode, XmlElement slideRels, SlideContext context) {
    Cell cell2;
    XmlElement pattFillNode;
    XmlElement blipNode;
    XmlElement clrMap = basePart.getColorMap();
    // resetFill runs before any child is inspected, so the shape's earlier fill is replaced even
    // when no branch below writes anything.
    FillFormat fill = shape.resetFill();
    XmlElement blipFillNode;
    // For an image fill, the picture comes from readBlipFill. The DoubleHolder and the false flag
    // are passed as fixed arguments, and the value written into the holder is never read here.
    if (null != (blipFillNode = colorNode.findChild("a:blipFill", 0))) {
      // storeImage gets the cell, and then this method drops its own reference to it.
      if (null != (cell2 = ChartPartConverter.readBlipFill(blipFillNode, new DoubleHolder(0.0), false, context))) {
        fill.storeImage(cell2);
        if (cell2 != null) {
          cell2.release();
        }
      }

      // The a:blip child is handed, with the slide relationships, to applyBlipEmbed. This runs
      // even when readBlipFill returned null.
      if (null != (blipNode = blipFillNode.findChild("a:blip", 0))) {
        ChartPartConverter.applyBlipEmbed(slideRels, context, shape.resetLine(), blipNode);
      }
    }
    else {

      XmlElement gradFillNode;
      // Gradient and pattern fills both resolve colours through the part's colour map, so theme
      // colours follow the map of the part being loaded.
      if (null != (gradFillNode = colorNode.findChild("a:gradFill", 0))) {
        ChartPartConverter.applyGradientFill(gradFillNode, slideRels, clrMap, fill, context);
      }
      else if (null != (pattFillNode = colorNode.findChild("a:pattFill", 0))) {
        ChartPartConverter.applyPatternFill(pattFillNode, slideRels, clrMap, fill, context);
      } else {
        IntHolder colorHolder;
        // The holder is created with a preset value. Only a true result from resolveFillNode sends
        // the held value on to the shape; on false the shape keeps the reset fill.
        if (ChartPartConverter.resolveFillNode(basePart.document.themeColors, colorNode, slideRels, clrMap, colorHolder = new IntHolder(-256), context)) {
          shape.setLineWidth(colorHolder.value);
        }
      }
    }
  }

  /**
   * Attaches the slide's notes, if it has any, to the slide wrapper as a ShapeDecorator linked to
   * the notes part. A slide with no notes part leaves the wrapper as it is.
   */
  public static void applyBackground(SlidePart slidePart, GroupShape3 rootShape) {
    NotesSlidePart notesSlidePart;
    if (null != (notesSlidePart = slidePart.buildPartName())) {
      SlideWrapper wrapper = rootShape.wrapper;
      ShapeDecorator notesShape;
      // The decorator is linked to the notes part before it is stored in the wrapper. Afterwards
      // the local references to the decorator and to the notes part are released.
      linkNotesShape(notesShape = new ShapeDecorator(rootShape.context), notesSlidePart);
      wrapper.setNotes((ShapeContainer2) notesShape);
      notesShape.release();
      if (notesSlidePart != null) {
        notesSlidePart.release();
      }
    }
  }

  /**
   * Builds the notes-master shape of a slide master when loadRelations returns a notes master
   * part. The shape is stored in the wrapper first; then the part is initialized, and only then
   * linked, so linking always sees an initialized part.
   */
  public static void loadSlideContent(TimelineHolder master, ItemList2 layoutList) {
    NotesMasterPart master2;
    if (null != (master2 = master.loadRelations())) {
      SlideWrapper wrapper = layoutList.wrapper;
      CaptionedShape notesMasterShape = new CaptionedShape(layoutList.context);
      wrapper.setNotes((ShapeContainer2) notesMasterShape);
      master2.initialize();
      linkShapeToPart((ShapeContainer2) notesMasterShape, (BasePart) master2);
      notesMasterShape.release();
      if (master2 != null) {
        master2.release();
      }
    }
  }

  /**
   * Finds the slide's p:transition, either as a direct child or inside mc:AlternateContent, and
   * applies the parsed settings to the root shape. The Requires attribute of the chosen mc:Choice
   * is passed on to parseTransition, and it is null when the transition came from a direct child
   * or from the Fallback.
   */
  public static void readTransition(XmlElement part, GroupShape3 rootShape) {
    XmlElement choiceNode;
    XmlElement transitionNode = part.findChild("p:transition", 0);
    TextBuffer3 text1 = null;

    // Newer files wrap the transition in mc:AlternateContent; use the Choice, else the Fallback
    if (transitionNode == null &&
      null != (choiceNode = part.findChild("mc:AlternateContent", 0))) {
      XmlElement xmlElement;
      // A Choice counts only if it actually contains p:transition. A Choice without one leaves
      // transitionNode null, so the Fallback is tried next.
      if (null != (xmlElement = choiceNode.findChild("mc:Choice", 0)) && null != (transitionNode = xmlElement.findChild("p:transition", 0))) {
        TextValue reqAttr;
        text1 = (reqAttr = xmlElement.findAttribute("Requires")).getText(false);
      }

      // Reached both when there is no Choice and when the Choice held no transition. In either
      // case text1 stays null.
      if (transitionNode == null) {
        XmlElement fallbackNode;
        if (null != (fallbackNode = choiceNode.findChild("mc:Fallback", 0))) {
          transitionNode = fallbackNode.findChild("p:transition", 0);
        }
      }
    }

    // A transition element with no children list is skipped entirely, so an empty p:transition
    // changes nothing on the shape.
    if (null != transitionNode && null != transitionNode.children) {
      SettingsRecord settings = parseTransition(transitionNode, text1);
      rootShape.setHyperlink(settings);
      settings.release();
    }

    // Released last, because parseTransition above may still read it.
    if (text1 != null)
      text1.release();
  }

  /**
   * Fills a text body from the a:p children of colorNode, one paragraph per a:p, and ignores any
   * other child. Each paragraph gets its bullet info for its level, numbering marked as bulleted,
   * the bullet style, and then its runs. The runs are a:r and a:fld with text, a:br as a line
   * separator, and a:endParaRPr as an empty styled run.
   */
  public static void buildTextParagraphs(BulletParagraph textBody, BasePart basePart, XmlElement colorNode, TextBlockNode bodyPlaceholder, XmlElement bodyProps, double indentPx, double emSize) {
    SlideContext context = new SlideContext(basePart);
    context.setHyperlinks((ShapeGroup3) textBody.getShapeGroup());
    // Batch mode is switched on for the whole fill. The earlier mode, returned here, is put back
    // at the end, so a caller that already had batch mode on keeps it on.
    boolean batchMode = textBody.setBatchMode(true);

    ShapeGroup3 sheet = (ShapeGroup3) textBody.getShapeGroup();
    Sheet sheet4 = textBody.getSheetAt(0);
    XmlElement clrMap = PresentationBuilder.getColorMapping(basePart);
    // The bullet group is built once for the whole body and indexed by paragraph level below. The
    // body then holds it, and the local reference is released at the end.
    ReferenceHolder2 list = buildBulletGroup(basePart, bodyPlaceholder, colorNode, clrMap, textBody, indentPx, emSize);
    textBody.setBullets(list);
    ObjectList srcParagraphs = colorNode.children;

    ParagraphStyleReader paraReader = new ParagraphStyleReader();
    TextRunStyleReader runReader = new TextRunStyleReader();
    // The two style readers are created once and reused for every paragraph. Each
    // readParagraphLevel or applyParagraphStyle call sets their state for the current paragraph
    // only.
    for (int p = 0, paras = CurrencySymbols.sizeOrZero((NodeArray) srcParagraphs); p < paras; p++) {
      ParagraphNode layoutButton;
      BulletParagraph2 bulletInfo;

      XmlElement paragraphNode = (XmlElement) CurrencySymbols.itemAtRaw(srcParagraphs, p);
      // Only a:p elements become paragraphs. Other children of the body node, such as body or
      // list-style properties, are skipped.
      if (!paragraphNode.equalsString("a:p"))
        continue;

      // The paragraph is added at index Integer.MAX_VALUE, the largest possible position, and its
      // list info is the record the bullet settings below are written into.
      TextStyle layoutButton2 = (layoutButton = sheet4.addParagraph(Integer.MAX_VALUE)).getListInfo();
      // The level must be read before it is used. It selects both the bullet info and the
      // level-specific run and paragraph styles.
      paraReader.readParagraphLevel(paragraphNode);
      int level = paraReader.level;

      (bulletInfo = ((BulletGroup) list).getBulletInfo(level)).setFromRecord((ParagraphRecord) layoutButton2);
      ((ParagraphRecord) layoutButton2).setChild(layoutButton);

      ParagraphBullets numbering;
      (numbering = layoutButton2.getNumbering()).setBulleted(true);

      // Bullet styling comes from the values paraReader collected, scaled by the emSize passed in.
      applyBulletStyle(basePart, paraReader, emSize, layoutButton2);

      // Paragraph-level run properties are applied to the paragraph's shading only when the reader
      // reports that it found a style.
      boolean hasStyle = runReader.applyParagraphStyle(paragraphNode, level);
      if (hasStyle) {
        applyBulletRun(basePart, runReader, clrMap, indentPx, layoutButton.getOrCreateShading());
      }

      ObjectList runs = paragraphNode.children;
      // Children are handled in document order, so text, breaks and fields keep their sequence as
      // runs. Each handled child adds exactly one run.
      for (int j = 0, n = CurrencySymbols.sizeOrZero((NodeArray) runs); j < n; j++) {
        TextRunRecord3 layoutTxt2;
        CharacterStyle layoutTxt3;
        XmlElement childNode;
        // This branch handles every child except a:r and a:fld. Only a:br and a:endParaRPr produce
        // a run; other children, such as a:pPr, are skipped.
        if (!(childNode = (XmlElement) CurrencySymbols.itemAtRaw(runs, j)).equalsString("a:r") &&
          !childNode.equalsString("a:fld")) {

          // The break run is styled with bodyProps as its run properties, the same way as a normal
          // run, before the separator character is inserted.
          if (childNode.equalsString("a:br")) {
            applyRunStyle(basePart, runReader, bodyPlaceholder, childNode, level, clrMap, indentPx, bodyProps, (layoutTxt2 = layoutButton.addRun(Integer.MAX_VALUE)).ensureChildren(), context);

            // A line break becomes a Unicode line separator inside its own run
            layoutTxt2.insertText(0, new TextBuffer3("\u2028"));
          } else if (childNode.equalsString("a:endParaRPr")) {
            // The end-paragraph run holds no text. It carries the end-paragraph properties for
            // that level through applyBulletRun.
            layoutTxt3 = (layoutTxt2 = layoutButton.addRun(Integer.MAX_VALUE)).ensureChildren();
            runReader.applyEndParagraphStyle(childNode, level);
            applyBulletRun(basePart, runReader, clrMap, indentPx, layoutTxt3);
          }
          continue;
        }

        // For a:r and a:fld the run is created first, then the hyperlink and the style are set,
        // and the text is inserted last.
        layoutTxt3 = (layoutTxt2 = layoutButton.addRun(Integer.MAX_VALUE)).ensureChildren();

        applyHyperlink(sheet, basePart, childNode, clrMap, context, layoutTxt2);

        applyRunStyle(basePart, runReader, bodyPlaceholder, childNode, level, clrMap, indentPx, bodyProps, layoutTxt3, context);

        ObjectList runChildren = childNode.children;
        int charCount = 0;
        boolean isDateTimeField = false;
        TextBuffer3 attrValue;
        // Only an a:fld with a type attribute is tried as a date. An a:fld without type, and every
        // a:r, goes straight to the a:t text below.
        if (childNode.equalsString("a:fld") && null != (attrValue = childNode.getAttrValue("type"))) {

          // Date/time fields are rendered as text in the language of the run
          PlaceholderFieldType parsedFormat;
          // Slide-number fields and unknown types (parseFieldType returns _pft_empty for them) are
          // not formatted here, so their stored a:t text is used as is.
          if ((parsedFormat = parseFieldType(attrValue)) != PlaceholderFieldType._pft_slidenum && parsedFormat != PlaceholderFieldType._pft_empty) {
            TextBuffer3 attrValue2;
            for (int ff = 0, fieldContainers = CurrencySymbols.sizeOrZero((NodeArray) runChildren); ff < fieldContainers; ff++) {

              XmlElement rPr = (XmlElement) CurrencySymbols.itemAtRaw(runChildren, ff);
              if (rPr.equalsString("a:rPr") &&
                null != (attrValue2 = rPr.getAttrValue("lang"))) {
                // readLanguage knows only en-US and en-GB. Any other lang gives
                // LanguageCode.DEFAULT, and the field then falls back to its a:t text.
                int langId = readLanguage(attrValue2);
                if (attrValue2 != null)
                  attrValue2.release();
                if (langId != LanguageCode.DEFAULT) {

                  TextBuffer3 text;
                  // An empty result from formatDateTimeStyle does not stop the search. Later a:rPr
                  // children may still supply a language that formats.
                  if (!CurrencySymbols.isEmpty(text = formatDateTimeStyle(parsedFormat, langId))) {
                    layoutTxt2.insertText(0, text);
                    isDateTimeField = true;
                    if (text != null) text.release();
                    // The first formatted date wins and marks the field as handled. That
                    // suppresses the a:t text, so the cached value is not shown twice.
                    break;
                  }
                  if (text != null) { text.release(); }
                }
              }
            }
          }
          if (attrValue != null)
          {
            attrValue.release();
          }
        }

        // Runs with several a:t children are joined. With "ab" then "cd", the first is inserted at
        // 0 and charCount becomes 2, so the second lands at 2 and gives "abcd".
        if (!isDateTimeField) {

          for (int ff = 0, fieldContainers = CurrencySymbols.sizeOrZero((NodeArray) runChildren); ff < fieldContainers; ff++) {
            TextBuffer3 text1;
            XmlElement textData = (XmlElement) CurrencySymbols.itemAtRaw(runChildren, ff);
            if (!textData.equalsString("a:t"))
              continue;
            text1 = textData.getText(true);
            layoutTxt2.insertText(charCount, text1);
            charCount += CurrencySymbols.lengthOf(text1);
            if (text1 != null) {
              text1.release();
            }
          }
        }
      }
    }
    // The batch mode is restored before releasing the readers, the bullet list and the context,
    // which were created for this call.
    textBody.setBatchMode(batchMode);
    runReader.release();
    paraReader.release();
    list.release();
    context.release();
  }

  /**
   * Styles one run in two layers. When rpr is given, a scheme colour with fallback is resolved
   * from it; then the run's own properties for the level are read by runReader and applied. The
   * node argument is not used in this body.
   */
  public static void applyRunStyle(BasePart basePart, TextRunStyleReader runReader, TextBlockNode node, XmlElement childNode, int level, XmlElement colorNode, double indentPx, XmlElement rpr, CharacterStyle layoutTxt3, SlideContext context) {
    // A null rpr skips the colour step completely. The run then gets only what runReader finds in
    // childNode.
    if (null != rpr) {
      IntHolder colorHolder;
      if (ChartPartConverter.applySchemeColorWithFallback(basePart.document.themeColors, rpr, null, colorNode, colorHolder = new IntHolder(255), context)) {
        layoutTxt3.setColor(colorHolder.value);
      }
    }

    // applyBulletRun runs only when the reader found run properties, so a run with no properties
    // keeps whatever the colour step set.
    boolean hasRunStyle = runReader.applyRunStyle(childNode, level);
    if (hasRunStyle)
      applyBulletRun(basePart, runReader, colorNode, indentPx, layoutTxt3);
  }

  /**
   * Returns the name attribute of the p:cSld element in the part. When p:cSld has no name it
   * returns the text "Custom Layout", and when there is no p:cSld at all it returns null.
   */
  public static TextBuffer3 getLayoutName(XmlDeclaration part) {
    TextBuffer3 name = null;
    XmlElement attrValue = part.standaloneAttr.findChildNode(new TextBuffer3("p:cSld"), 0);

    if (null != attrValue) {
      ObjectHolder4 holder = new ObjectHolder4();

      if (attrValue.readAttribute("name", holder)) {
        name = holder.takeText();
      }
      else {
        TriState slayout = TriState._invalid_bool;
        // The default name is used only when p:cSld is present, so a null result tells callers the
        // element itself is missing.
        name = CurrencySymbols.stringOrEmpty("Custom Layout", false);
      }

      holder.release();
    }
    return name;
  }

  /**
   * Registers every slide-layout relationship of the master. Each one loads its layout part, adds
   * a SlideMasterPart to the master, and adds a LayoutNoneShape with a name and type to
   * layoutList. Relationships whose target does not contain "slideLayouts/" are skipped.
   */
  public static void loadSlideLayouts(ItemList2 layoutList) {
    TextBuffer3 layoutsFolder = new TextBuffer3("slideLayouts/");
    TimelineHolder master = (TimelineHolder) layoutList.container;
    XmlElement layoutIds = master.part.standaloneAttr.findChildNode(new TextBuffer3("p:sldLayoutIdLst"), 0);
    ObjectList layoutIdList = layoutIds.children;

    // The loop runs over the master's relationships, not over p:sldLayoutIdLst, so layouts are
    // added in relationship order.
    for (int i = 0, n = CurrencySymbols.sizeOrZero((NodeArray) master.layouts.items); i < n; i++) {
      RelationshipEntry xmlDeclaration2 = (RelationshipEntry) CurrencySymbols.itemAtRaw(master.layouts.items, i);
      // indexOfMatch returning -1 means the folder text does not occur in the target, so
      // relationships to themes, images and the like are skipped.
      if (-1 == CurrencySymbols.indexOfMatch(xmlDeclaration2.target, layoutsFolder))
        continue;
      XmlElement xmlElement1 = null;
      TextBuffer3 reId = xmlDeclaration2.id;

      // Find the layout id entry that refers to this relationship
      for (int j = 0, m = CurrencySymbols.sizeOrZero((NodeArray) layoutIdList); j < m; j++) {
        XmlElement xmlElement2;
        // The lookup matches on r:id only. When no entry matches, xmlElement1 stays null and
        // setLayoutNode receives null.
        TextBuffer3 candidateId = (xmlElement2 = (XmlElement) CurrencySymbols.itemAtRaw(layoutIdList, j)).getAttrValue("r:id");
        if (!CurrencySymbols.isSameText(reId, candidateId)) {
          if (candidateId != null) {
            candidateId.release();
          }
          continue;
        }
        // The first match wins, so a duplicate r:id later in the list is never used.
        xmlElement1 = xmlElement2;
        if (candidateId != null) {
          candidateId.release();
        }
        break;
      }

      // Turn the relative relationship target into a package path
      BuilderBuffer builderBuffer;
      // For example, "../slideLayouts/slideLayout1.xml" becomes
      // "/ppt/slideLayouts/slideLayout1.xml" before it is loaded from the package.
      CurrencySymbols.replaceText(builderBuffer = CurrencySymbols.newBuilder(xmlDeclaration2.target, false), new TextBuffer3("../"), new TextBuffer3("/ppt/"), true);
      XmlDeclaration xmlDeclaration1 = master.presentation.packageDoc.loadPart(builderBuffer);
      SlideMasterPart slidePart = new SlideMasterPart(master.presentation);
      slidePart.partName = builderBuffer;
      slidePart.part = xmlDeclaration1;
      // The layout part is added to the master before the shape is built, so the master holds it
      // even if the shape steps below change.
      slidePart.setLayoutNode(xmlElement1);
      master.addItem(slidePart);

      LayoutNoneShape shape = new LayoutNoneShape(layoutList.context);
      // Availability is switched on while the shape is named, typed and linked. The previous
      // value, returned here, is put back after linkLayout.
      boolean alias = shape.setAvailable(true);
      // The name is read before the type because readLayoutType falls back to the name when the
      // part has no type attribute.
      TextBuffer3 shape1 = getLayoutName(slidePart.part);
      shape.setLayoutName(shape1);
      SlideLayoutType layout = readLayoutType(slidePart, shape1);
      if (shape1 != null) {
        shape1.release();
      }

      shape.layout = layout;
      slidePart.master = master;
      shape.owner = layoutList;
      linkLayout(shape, slidePart);
      // Once linked and restored, the shape is added to the list, and the local references to the
      // shape and the part are released.
      shape.setAvailable(alias);

      layoutList.addItem(shape);
      shape.release();

      slidePart.release();
    }
  }

  /**
   * Adds a slide to the presentation at the given reference through addSlide. The slide's layout
   * becomes the source's master with retain called on it, or null when the source has no master.
   */
  public static SlidePart openLayoutRef(int reference, LayoutNoneShape source, boolean append) {
    SlidePart part;
    (part = source.context.presentation.slides.addSlide(reference, (SlideMasterPart) source.master, append)).layout = (SlideMasterPart) (null == source.master ? null : source.master.retain());
    return part;
  }

  /**
   * Maps the type attribute of the part's root element to a SlideLayoutType. If the attribute is
   * present but its value is not listed, the result stays SL_LayoutNone and the name is not
   * consulted.
   */
  public static SlideLayoutType readLayoutType(SlideMasterPart part, TextBuffer3 layoutName) {
    SlideLayoutType layout = SlideLayoutType.SL_LayoutNone;
    ObjectHolder4 holder;
    // The name is used only when the attribute is missing entirely. A layout with neither a type
    // attribute nor a name returns SL_LayoutNone.
    if (part.part.standaloneAttr.readAttribute("type", holder = new ObjectHolder4())) {
      TextBuffer3 type;
      if (CurrencySymbols.isSameTextAsString(type = holder.takeText(), "blank")) { layout = SlideLayoutType.SL_LayoutBlank; }
      else if (CurrencySymbols.isSameTextAsString(type, "chart")) { layout = SlideLayoutType.SL_LayoutChart; }
      else if (CurrencySymbols.isSameTextAsString(type, "chartAndTx")) { layout = SlideLayoutType.SL_LayoutChartAndText; }
      else if (CurrencySymbols.isSameTextAsString(type, "clipArtAndTx")) { layout = SlideLayoutType.SL_LayoutClipArtAndText; }
      else if (CurrencySymbols.isSameTextAsString(type, "clipArtAndVertTx")) { layout = SlideLayoutType.SL_LayoutClipArtAndVerticalText; }
      else if (CurrencySymbols.isSameTextAsString(type, "cust")) { layout = SlideLayoutType.SL_LayoutCustom; }
      else if (CurrencySymbols.isSameTextAsString(type, "dgm")) { layout = SlideLayoutType.SL_LayoutDiagram; }
      else if (CurrencySymbols.isSameTextAsString(type, "fourObj")) { layout = SlideLayoutType.SL_LayoutFourObjects; }
      else if (CurrencySymbols.isSameTextAsString(type, "mediaAndTx")) { layout = SlideLayoutType.SL_LayoutMediaAndText; }
      else if (CurrencySymbols.isSameTextAsString(type, "obj")) { layout = SlideLayoutType.SL_LayoutTitleAndObject; }
      else if (CurrencySymbols.isSameTextAsString(type, "objAndTwoObj")) { layout = SlideLayoutType.SL_LayoutObjectAndTwoObject; }
      else if (CurrencySymbols.isSameTextAsString(type, "objAndTx")) { layout = SlideLayoutType.SL_LayoutObjectAndText; }
      else if (CurrencySymbols.isSameTextAsString(type, "objOnly")) { layout = SlideLayoutType.SL_LayoutObject; }
      else if (CurrencySymbols.isSameTextAsString(type, "objOverTx")) { layout = SlideLayoutType.SL_LayoutObjectOverText; }
      else if (CurrencySymbols.isSameTextAsString(type, "objTx")) { layout = SlideLayoutType.SL_LayoutTitleObjectAndCaption; }
      else if (CurrencySymbols.isSameTextAsString(type, "picTx")) { layout = SlideLayoutType.SL_LayoutPictureAndCaption; }
      else if (CurrencySymbols.isSameTextAsString(type, "secHead")) { layout = SlideLayoutType.SL_LayoutSectionHeader; }
      else if (CurrencySymbols.isSameTextAsString(type, "tbl")) { layout = SlideLayoutType.SL_LayoutTable; }
      else if (CurrencySymbols.isSameTextAsString(type, "title")) { layout = SlideLayoutType.SL_LayoutTitle; }
      else if (CurrencySymbols.isSameTextAsString(type, "titleOnly")) { layout = SlideLayoutType.SL_LayoutTitleOnly; }
      else if (CurrencySymbols.isSameTextAsString(type, "twoColTx")) { layout = SlideLayoutType.SL_LayoutTwoColumnText; }
      else if (CurrencySymbols.isSameTextAsString(type, "twoObj")) { layout = SlideLayoutType.SL_LayoutTwoObjects; }
      else if (CurrencySymbols.isSameTextAsString(type, "twoObjAndObj")) { layout = SlideLayoutType.SL_LayoutTwoObjectsAndObject; }
      else if (CurrencySymbols.isSameTextAsString(type, "twoObjAndTx")) { layout = SlideLayoutType.SL_LayoutTwoObjectsAndText; }
      else if (CurrencySymbols.isSameTextAsString(type, "twoObjOverTx")) { layout = SlideLayoutType.SL_LayoutTwoObjectsOverText; }
      else if (CurrencySymbols.isSameTextAsString(type, "twoTxTwoObj")) { layout = SlideLayoutType.SL_LayoutTwoTextAndTwoObjects; }
      else if (CurrencySymbols.isSameTextAsString(type, "tx")) { layout = SlideLayoutType.SL_LayoutText; }
      else if (CurrencySymbols.isSameTextAsString(type, "txAndChart")) { layout = SlideLayoutType.SL_LayoutTextAndChart; }
      else if (CurrencySymbols.isSameTextAsString(type, "txAndClipArt")) { layout = SlideLayoutType.SL_LayoutTextAndClipArt; }
      else if (CurrencySymbols.isSameTextAsString(type, "txAndMedia")) { layout = SlideLayoutType.SL_LayoutTextAndMedia; }
      else if (CurrencySymbols.isSameTextAsString(type, "txAndObj")) { layout = SlideLayoutType.SL_LayoutTextAndObject; }
      else if (CurrencySymbols.isSameTextAsString(type, "txAndTwoObj")) { layout = SlideLayoutType.SL_LayoutTextAndTwoObjects; }
      else if (CurrencySymbols.isSameTextAsString(type, "txOverObj")) { layout = SlideLayoutType.SL_LayoutTextOverObject; }
      else if (CurrencySymbols.isSameTextAsString(type, "vertTitleAndTx")) { layout = SlideLayoutType.SL_LayoutVerticalTitleAndText; }
      else if (CurrencySymbols.isSameTextAsString(type, "vertTitleAndTxOverChart")) { layout = SlideLayoutType.SL_LayoutVerticalTitleAndTextOverChart; }
      else if (CurrencySymbols.isSameTextAsString(type, "vertTx")) { layout = SlideLayoutType.SL_LayoutVerticalText; }

      if (type != null) {
        type.release();
      }
    } else if (null != layoutName) {
      // The name-based mapping is a best guess for layouts that declare no type.
      layout = readLayoutTypeByName(layoutName);
    }

    holder.release();
    return layout;
  }

  /**
   * Maps a layout name to a type by testing against a fixed chain of names, where the first match
   * wins. Some entries compare against text mapped by Arrays2.mapText and the rest against literal
   * names. An unmatched name gives SL_LayoutNone.
   */
  public static SlideLayoutType readLayoutTypeByName(TextBuffer3 name) {
    SlideLayoutType layout = SlideLayoutType.SL_LayoutNone;

    // Both the mapped text and the literal names must match exactly through isEqualTo or
    // isEqualToString.
    if (CurrencySymbols.isEqualTo(name, Arrays2.mapText(new TextBuffer3("Layout_Blank")))) { layout = SlideLayoutType.SL_LayoutBlank; }
    else if (CurrencySymbols.isEqualToString(name, "Dual column_2x2")) { layout = SlideLayoutType.SL_LayoutFourObjects; }
    else if (CurrencySymbols.isEqualTo(name, Arrays2.mapText(new TextBuffer3("Layout_TitleAndContent")))) { layout = SlideLayoutType.SL_LayoutTitleAndObject; }
    else if (CurrencySymbols.isEqualToString(name, "Text and Content")) { layout = SlideLayoutType.SL_LayoutTitleAndObject; }
    else if (CurrencySymbols.isEqualToString(name, "Content with Caption")) { layout = SlideLayoutType.SL_LayoutTitleObjectAndCaption; }
    else if (CurrencySymbols.isEqualToString(name, "Picture with Caption")) { layout = SlideLayoutType.SL_LayoutPictureAndCaption; }
    else if (CurrencySymbols.isEqualToString(name, "Section Header")) { layout = SlideLayoutType.SL_LayoutSectionHeader; }
    else if (CurrencySymbols.isEqualTo(name, Arrays2.mapText(new TextBuffer3("Layout_TitleSlide")))) { layout = SlideLayoutType.SL_LayoutTitle; }
    else if (CurrencySymbols.isEqualToString(name, "Title And Subtitle")) { layout = SlideLayoutType.SL_LayoutTitle; }
    else if (CurrencySymbols.isEqualToString(name, "Title Only")) { layout = SlideLayoutType.SL_LayoutTitleOnly; }
    else if (CurrencySymbols.isEqualTo(name, Arrays2.mapText(new TextBuffer3("Layout_TwoContent")))) { layout = SlideLayoutType.SL_LayoutTwoObjects; }
    else if (CurrencySymbols.isEqualToString(name, "Dual column")) { layout = SlideLayoutType.SL_LayoutTwoObjects; }
    else if (CurrencySymbols.isEqualToString(name, "Dual column_left header")) { layout = SlideLayoutType.SL_LayoutTwoObjects; }
    else if (CurrencySymbols.isEqualToString(name, "Comparison")) { layout = SlideLayoutType.SL_LayoutTwoTextAndTwoObjects; }
    else if (CurrencySymbols.isEqualToString(name, "Text and Content")) { layout = SlideLayoutType.SL_LayoutText; }
    else if (CurrencySymbols.isEqualToString(name, "Text, subtitle and content")) { layout = SlideLayoutType.SL_LayoutTextOverObject; }
    else if (CurrencySymbols.isEqualToString(name, "Vertical Title and Text")) { layout = SlideLayoutType.SL_LayoutVerticalTitleAndTextOverChart; }
    else if (CurrencySymbols.isEqualToString(name, "Title and Vertical Text")) { layout = SlideLayoutType.SL_LayoutVerticalText; }

    return layout;
  }

  /**
   * Creates a new layout entry in layoutList for a known layout type, names it from
   * Bits.layoutName, and links it to the layout that document.loadLayout returns for the list's
   * master.
   */
  public static LayoutNoneShape createSlideLayout(PresentationPackage2 document, ItemList2 layoutList, SlideLayoutType parsedLayout) {
    LayoutNoneShape hlink = layoutList.newItem();

    hlink.layout = parsedLayout;
    // The name text is released right after setLayoutName, so the shape must keep whatever it
    // needs from it.
    TextBuffer3 text1 = Bits.layoutName(parsedLayout);

    hlink.setLayoutName(text1);

    if (text1 != null)
    {
      text1.release();
    }

    TimelineHolder master = (TimelineHolder) layoutList.container;
    // The container of layoutList is assumed to be a TimelineHolder, as in loadSlideLayouts.
    // loadLayout receives that master together with the type just set.
    linkLayout(hlink, document.loadLayout(master, hlink.layout));

    return hlink;
  }

  /**
   * Maps the type attribute of an a:fld to a PlaceholderFieldType: "slidenum", "datetime" and
   * "datetime1" to "datetime13". Any other text, including an unlisted datetime number, gives
   * _pft_empty.
   */
  public static PlaceholderFieldType parseFieldType(TextBuffer3 type) {
    PlaceholderFieldType fieldType = PlaceholderFieldType._pft_empty;

    if (CurrencySymbols.isSameTextAsString(type, "slidenum")) {
      fieldType = PlaceholderFieldType._pft_slidenum;
    } else if (CurrencySymbols.isSameTextAsString(type, "datetime")) {
      fieldType = PlaceholderFieldType._pft_datetime;
    } else if (CurrencySymbols.isSameTextAsString(type, "datetime1")) {
      fieldType = PlaceholderFieldType._pft_datetime1;
    } else if (CurrencySymbols.isSameTextAsString(type, "datetime2")) {
      fieldType = PlaceholderFieldType._pft_datetime2;
    } else if (CurrencySymbols.isSameTextAsString(type, "datetime3")) {
      fieldType = PlaceholderFieldType._pft_datetime3;
    } else if (CurrencySymbols.isSameTextAsString(type, "datetime4")) {
      fieldType = PlaceholderFieldType._pft_datetime4;
    } else if (CurrencySymbols.isSameTextAsString(type, "datetime5")) {
      fieldType = PlaceholderFieldType._pft_datetime5;
    } else if (CurrencySymbols.isSameTextAsString(type, "datetime6")) {
      fieldType = PlaceholderFieldType._pft_datetime6;
    } else if (CurrencySymbols.isSameTextAsString(type, "datetime7")) {
      fieldType = PlaceholderFieldType._pft_datetime7;
    } else if (CurrencySymbols.isSameTextAsString(type, "datetime8")) {
      fieldType = PlaceholderFieldType._pft_datetime8;
    } else if (CurrencySymbols.isSameTextAsString(type, "datetime9")) {
      fieldType = PlaceholderFieldType._pft_datetime9;
    } else if (CurrencySymbols.isSameTextAsString(type, "datetime10")) {
      fieldType = PlaceholderFieldType._pft_datetime10;
    } else if (CurrencySymbols.isSameTextAsString(type, "datetime11")) {
      fieldType = PlaceholderFieldType._pft_datetime11;
    } else if (CurrencySymbols.isSameTextAsString(type, "datetime12")) {
      fieldType = PlaceholderFieldType._pft_datetime12;
    } else if (CurrencySymbols.isSameTextAsString(type, "datetime13")) {
      fieldType = PlaceholderFieldType._pft_datetime13;
    }

    return fieldType;
  }

  /**
   * Only "en-US" and "en-GB" are recognized. Every other language tag, or a differently written
   * one, gives LanguageCode.DEFAULT, which turns off date formatting in buildTextParagraphs.
   */
  public static int readLanguage(TextBuffer3 lang) {
    int langId = LanguageCode.DEFAULT;
    if (CurrencySymbols.isSameTextAsString(lang, "en-US")) {
      langId = LanguageCode.EN_US;
    } else if (CurrencySymbols.isSameTextAsString(lang, "en-GB")) {
      langId = LanguageCode.EN_GB;
    }
    return langId;
  }

  /**
   * Writes day, month and year separated by slashes, in that order. The uk flag does not change
   * the output.
   */
  public static void appendDate(TextBuffer2 out, int day, int month, int year, boolean uk) {
    // Only the last two digits of the year are written, so 2024 becomes 24 and 2005 becomes 5
    // before formatting.
    year %= 100;
    TextBuffer3 dayValue = CurrencySymbols.formatIntPair(day, 0);
    TextBuffer3 monthValue = CurrencySymbols.formatIntPair(month, 0);
    TextBuffer3 yearValue = CurrencySymbols.formatIntPair(year, 0);

    out.appendText(dayValue);
    out.appendChar('/');
    out.appendText(monthValue);
    out.appendChar('/');
    out.appendText(yearValue);

    if (monthValue != null) monthValue.release();
    if (dayValue != null) dayValue.release();
    if (yearValue != null) yearValue.release();
  }

  /**
   * Writes month/day/year, in that order, keeping the full year. It passes 2 rather than 0 as the
   * second argument of formatIntPair for the month and the day.
   */
  public static void appendShortDate(TextBuffer2 out, int day, int month, int year) {
    TextBuffer3 monthValue = CurrencySymbols.formatIntPair(month, 2);
    TextBuffer3 dayValue = CurrencySymbols.formatIntPair(day, 2);
    TextBuffer3 yearValue = CurrencySymbols.formatIntPair(year, 0);

    out.appendText(monthValue);
    out.appendChar('/');
    out.appendText(dayValue);
    out.appendChar('/');
    out.appendText(yearValue);

    if (monthValue != null) monthValue.release();
    if (dayValue != null) dayValue.release();
    if (yearValue != null) yearValue.release();
  }

  /**
   * Writes the weekday name, a comma, the month name, the day, a comma and the year, so day 7 of
   * month 3 comes out as weekday, month name, 7, then the year.
   */
  public static void appendDayMonthYear(TextBuffer2 out, int dayOfWeek, int month, int day, int year) {
    TextBuffer3 weekdayName = CurrencySymbols.dayName(dayOfWeek);
    TextBuffer3 monthName = CurrencySymbols.monthName(month);
    TextBuffer3 dayValue = CurrencySymbols.formatIntPair(day, 0);
    TextBuffer3 yearValue = CurrencySymbols.formatIntPair(year, 0);

    out.appendText(weekdayName);
    out.appendString(", "); out.appendText(monthName); out.appendChar(' '); out.appendText(dayValue);
    out.appendString(", ");
    out.appendText(yearValue);

    if (weekdayName != null) weekdayName.release();
    if (dayValue != null) dayValue.release();
    if (monthName != null) monthName.release();
    if (yearValue != null) yearValue.release();
  }

  /**
   * Writes the weekday name, a comma, then the day, the month name and the year separated by
   * spaces, with no comma before the year. The day here comes before the month name.
   */
  public static void appendMonthDayYear(TextBuffer2 out, int dayOfWeek, int month, int day, int year) {
    TextBuffer3 weekdayName = CurrencySymbols.dayName(dayOfWeek);
    TextBuffer3 monthName = CurrencySymbols.monthName(month);
    TextBuffer3 dayValue = CurrencySymbols.formatIntPair(day, 0);
    TextBuffer3 yearValue = CurrencySymbols.formatIntPair(year, 0);

    out.appendText(weekdayName);
    out.appendString(", "); out.appendText(dayValue); out.appendChar(' '); out.appendText(monthName); out.appendChar(' ');
    out.appendText(yearValue);

    if (weekdayName != null) weekdayName.release();
    if (dayValue != null) dayValue.release();
    if (monthName != null) monthName.release();
    if (yearValue != null) yearValue.release();
  }
}

/*
 * Builds a Word body by walking a source document tree. visitElement runs on entering each block
 * node, visitElementSpan on leaving it, and visitRow handles the inline nodes of a paragraph. A
 * stack of Word containers starts with the document's main part. Entering a paragraph, table, row
 * or cell pushes the new Word element, and leaving that node pops it, so inline content goes to
 * the paragraph on top. Section nodes copy page layout through applySectionProperties. Pictures
 * and links add relationships to the context's numberingPart, and image bytes go into its zip
 * package.
 */
package app.sheet;

final class BodyElementWriter extends LayoutElement {

   /**
    * The shared document that receives image indexes, relationships, image bytes and floating
    * objects; the constructor sets it.
    */
   private WordDocument context = null;
   /**
    * Stack of Word containers whose top receives the next block or inline content; it is null
    * after dispose.
    */
   private ObjectList stack = null;

   public BodyElementWriter(WordDocument context) {
      this.context = context;
      stack = CurrencySymbols.newEmptyList();
      // The main part is the bottom entry, so top-level paragraphs and tables are appended to it;
      // no span pops it.
      CurrencySymbols.addItem(stack, context.mainPart, false);
   }

   @Override
   public final void dispose() {
      if (stack != null) {
         // Nulling the field after the release means a second dispose does nothing.
         stack.release();
         stack = null;
      }
   }

   @Override
   public final void visitElement(DocNode node, int nodeIndex, int nodeCount) {

       if (node instanceof Document) {
           // The root pushes nothing; the top is only looked at, and its value is not used.
           CurrencySymbols.peek(stack);
           return;
       }
       // Of the remaining nodes, only rows and cells change the stack; sections write layout and
       // everything else is ignored.
       if (!(node instanceof ParagraphNode) && !(node instanceof Timeline)) {
           if (node instanceof TableRow3) {
               // A row is entered while its table is on top, pushed earlier by the Timeline case
               // below.
               WordTable table = (WordTable)CurrencySymbols.peek(stack);
               // The new row goes after the existing ones: a table with 3 rows gets index 3.
               int branchIndex = table.getRowCount();
               Table2 row = table.appendRow(branchIndex, false);
               // Pushed so that the row's cells can find it; the TableRow3 span pops it.
               CurrencySymbols.addItem(stack, row, false);
               return;
           }
           if (node instanceof TableCell3) {
               // Cells are entered while their row is on top.
               Table2 table = (Table2)CurrencySymbols.peek(stack);
               // Each cell is taken by its own position in its row, which a table nested in an
               // earlier cell does not disturb.
               TableCell2 cell = table.getRow(nodeIndex);
               CurrencySymbols.addItem(stack, cell, false);
               return;
           }
           // A section writes its layout here only when it is the last of its siblings, into the
           // section on top of the stack; other sections are handled when their span ends in
           // visitElementSpan.
           if (node instanceof Sheet && nodeIndex == nodeCount - 1) {
               Sheet sheet = (Sheet)node;
               SectionContext section = (SectionContext)CurrencySymbols.peek(stack);
               SectionProperties properties = section.getSection();
               applySectionProperties(properties, sheet);
           }
           return;
       }

       // Blocks are appended after the container's current children, so childCount is the
       // insertion index: a container with 2 children gets the new block at index 2.
       BlockContainer blockContainer = (BlockContainer)CurrencySymbols.peek(stack);
       int childCount = blockContainer.childCount();
       ElementNode2 appended = null;
       if (node instanceof Timeline) {
           appended = blockContainer.insertTable(childCount);
           Timeline track = (Timeline)node;
           // initDefaults gets 0 and the timeline's column count; rows are then appended one by
           // one as TableRow3 nodes are entered.
           int columnCount = track.getColumnCount();
           ((WordTable)appended).initDefaults(0, columnCount, false);
       } else {
           appended = blockContainer.insertParagraph(childCount);
           // Only paragraph properties are written here; runs arrive later through visitRow while
           // this paragraph is on top.
           writeParagraph((ParagraphNode)node, (Paragraph)appended);
       }
       ((SingleChildNode)node).setChild(appended);
       // The source node is first linked to its Word element by setChild; pushing the element lets
       // runs (for a paragraph) or rows (for a table) go into it until the matching span pops it.
       CurrencySymbols.addItem(stack, appended, false);
   }

   /**
    * Writes the paragraph's list, direction, alignment, indents, spacing, line spacing, tab stops
    * and page break before into the Word paragraph's properties, as the Word reader reads them
    * back.
    */
   static void writeParagraph(ParagraphNode paragraph, Paragraph wordParagraph) {
           // properties may be null. In that case the list, indents and spacing are cleared, and
           // alignment, line spacing, first line, tabs and page break are not written.
           ParagraphProperties4 properties = paragraph.getParagraphProperties();
           if (properties != null && properties.hasNumbering()) {
               IntHolder bulletLevel = new IntHolder(0);
               properties.getLevel(bulletLevel);
               // A numbered paragraph gets its level only when getNumber succeeds, and if it fails
               // nothing is written for the list, not even clearList. Any other list style becomes
               // a bullet at the same level, for example level 1 gives setBulletLevel(1).
               if (properties.getListStyle() == ListStyle._pls_numbered) {
                   IntHolder styleLevel = new IntHolder(0);
                   if (paragraph.getNumber(styleLevel)) {
                       wordParagraph.setNumberedLevel(bulletLevel.value);
                   }
               } else {
                   wordParagraph.setBulletLevel(bulletLevel.value);
               }
           } else {
               wordParagraph.clearList();
           }
           // the direction, which the paragraph's node holds: right to left is w:bidi, made
           // here, before the children that the schema puts after it
           if (paragraph.isVisible()) {
               // Only a true value is written; for any other paragraph the setting is left as it
               // is.
               WordDocument.setParagraphVisible(wordParagraph, TriState._true);
           }
           {
               boolean alignmentDefined = false;
               boolean spaceBeforeDefined = false;
               boolean spaceAfterDefined = false;
               boolean lineSpacingDefined = false;
               boolean indentDefined = false;
               TextAlignmentProperty alignmentHolder = new TextAlignmentProperty(TextAlignment2._ta_left);
               double spaceBefore = 0.0;
               double spaceAfter = 0.0;
               double lineSpacing = 0.0;
               double indent = 0.0;
               if (properties != null) {
                   // readAlignment reports whether an alignment is defined; the holder starts at
                   // left, but an undefined alignment is never written.
                   alignmentDefined = properties.readAlignment(alignmentHolder, true);
                   ParagraphSpacing spacing = properties.getSpacing();
                   if (spacing != null) {
                       // Only values whose flag bit is set are copied: 1 guards getSpaceBefore (the
                       // left indent), 2 getSpaceAfter (the right indent), 4 getLineSpacing (the
                       // space before) and 8 getIndent (the space after), as the binary writer maps
                       // them. Unset values are taken off the paragraph, so the Word defaults apply.
                       char flags = spacing.getFlags();
                       if ((spaceBeforeDefined = (flags & 1) != 0)) {
                           spaceBefore = spacing.getSpaceBefore();
                       }
                       if ((spaceAfterDefined = (flags & 2) != 0)) {
                           spaceAfter = spacing.getSpaceAfter();
                       }
                       if ((lineSpacingDefined = (flags & 4) != 0)) {
                           lineSpacing = spacing.getLineSpacing();
                       }
                       if ((indentDefined = (flags & 8) != 0)) {
                           indent = spacing.getIndent();
                       }
                   }
               }
               // The text is formatted in every case, but only a defined alignment reaches
               // setJustification.
               TextBuffer3 alignmentText = EscherUtil.formatAlignment(alignmentHolder.alignment);
               if (alignmentDefined) {
                   wordParagraph.getParagraphProperties().setJustification(alignmentText);
               }
               // inches to twips, rounded half away from zero
               if (spaceBeforeDefined) {
                   // Worked example: 0.011 in is 15.84 twips, 16.34 after adding 0.5, cast to 16.
                   // -0.011 in gives -16.34, cast toward zero to -16. The short cast keeps only 16
                   // bits, so results above 32767 twips wrap.
                   wordParagraph.setLeftIndent((short)(spaceBefore * 1440.0 < 0.0 ? spaceBefore * 1440.0 - 0.5 : spaceBefore * 1440.0 + 0.5));
               } else {
                   wordParagraph.clearLeftIndent();
               }
               if (spaceAfterDefined) {
                   // Same rounding and short range as above, for the value under flag 2.
                   wordParagraph.setRightIndent((short)(spaceAfter * 1440.0 < 0.0 ? spaceAfter * 1440.0 - 0.5 : spaceAfter * 1440.0 + 0.5));
               } else {
                   wordParagraph.clearRightIndent();
               }
               if (lineSpacingDefined) {
                   // Same rounding, for the value under flag 4; an unset value is cleared rather
                   // than left at 0.
                   wordParagraph.setSpacingBefore((short)(lineSpacing * 1440.0 < 0.0 ? lineSpacing * 1440.0 - 0.5 : lineSpacing * 1440.0 + 0.5));
               } else {
                   wordParagraph.clearSpacingBefore();
               }
               if (indentDefined) {
                   // Same rounding, for the value under flag 8.
                   wordParagraph.setSpacingAfter((short)(indent * 1440.0 < 0.0 ? indent * 1440.0 - 0.5 : indent * 1440.0 + 0.5));
               } else {
                   wordParagraph.clearSpacingAfter();
               }
           }
           LineSpacingProperty lineSpacingInfo = null;
           // Written only when a LineSpacingProperty is present; a rule not listed reaches default
           // and writes nothing.
           if (properties != null && (lineSpacingInfo = properties.getLineSpacing()) != null) {
               switch (lineSpacingInfo.spacingRule) {
                   case _line_spacing_multiplier:
                       // The multiplier is written in 240ths of a line with the auto rule: 1.5
                       // gives 360 and 2.0 gives 480. The int cast truncates any fraction.
                       wordParagraph.setLineSpacing((int)(lineSpacingInfo.effectiveSpacing() * 240.0), LineRuleKind.AUTO);
                       break;
                   case _line_spacing_exact:
                       // Exact spacing is in points, written as twentieths: 12 pt gives 240 with
                       // the exact rule.
                       wordParagraph.setLineSpacing((int)(lineSpacingInfo.lineSpacing * 20.0), LineRuleKind.EXACT);
                       break;
                   case _line_spacing_at_least:
                       // Same conversion as exact, with the at-least rule: 18 pt gives 360, a
                       // minimum line height.
                       wordParagraph.setLineSpacing((int)(lineSpacingInfo.lineSpacing * 20.0), LineRuleKind.AT_LEAST);
                       break;
                   default:
                       break;
               }
           }
           // The first-line indent: a negative one is written as hanging.
           DoubleHolder firstLine = new DoubleHolder(0.0);
           // readIndent reports whether a first-line indent is defined; nothing is written
           // otherwise.
           if (properties != null && properties.readIndent(firstLine, true)) {
               // The magnitude is written in twips with Math.round: -0.25 in gives 360, written as
               // hanging by the next line; 0.5 in gives 720, written as first line.
               TextBuffer3 twips = CurrencySymbols.formatIntPair((int) Math.round(Math.abs(firstLine.value) * 1440.0), 0);
               // The other attribute of the pair is given null; a zero indent counts as first
               // line, not hanging.
               wordParagraph.getParagraphProperties().setHanging(firstLine.value < 0.0 ? twips : null);
               wordParagraph.getParagraphProperties().setFirstLine(firstLine.value < 0.0 ? null : twips);
           }
           TabStops2 stops = properties != null ? properties.getBorders() : null;
           if (stops != null) {
               // The tab stops come from getBorders and are written only when it returns one.
               wordParagraph.getParagraphProperties().writeTabs(stops);
           }
           // the page break before (hasTabStops looks it up)
           BoolFlag breakBefore = new BoolFlag(false);
           if (properties != null && properties.hasTabStops(breakBefore) && breakBefore.value) {
               // ensureProperties runs first so that the properties element exists before the
               // pageBreakBefore child is created in it.
               wordParagraph.getParagraphProperties().ensureProperties();
               wordParagraph.getParagraphProperties().createChild(wordParagraph.getParagraphProperties().createValue(), "pageBreakBefore");
           }
   }

   /**
    * Copies a Sheet's section type, column count, page size and margins onto section properties.
    * Every TextBuffer3 it formats is released after its setter. The getRange and getCursor results
    * are released here too.
    */
   static void applySectionProperties(SectionProperties properties, Sheet sheet) {
      // Section type and column count come straight from the sheet; the existing columnSpace is
      // passed back, so only the count changes.
      properties.setSectionType(EscherUtil.formatSectionType(sheet.pageType));
      TextBuffer3 columnCount = CurrencySymbols.formatIntPair(sheet.count, 0);
      properties.setColumns(columnCount, properties.columnSpace);
      if (columnCount != null) {
         columnCount.release();
      }
      // getRange gives the page size in inches, first the width and second the height.
      DoubleFlagRecord sizePair = sheet.getRange();
      // inches to twips, rounded half away from zero
      int pageWidthTwips;
      // Rounded half away from zero: a letter page of 8.5 by 11 in becomes 12240 by 15840 twips.
      // The short cast wraps results above 32767 twips.
      if (sizePair.first * 1440.0 < 0.0) {
         pageWidthTwips = (int)(sizePair.first * 1440.0 - 0.5);
      } else {
         pageWidthTwips = (int)(sizePair.first * 1440.0 + 0.5);
      }
      TextBuffer3 pageWidth = CurrencySymbols.formatIntPair((short)pageWidthTwips, 0);
      int pageHeightTwips;
      if (sizePair.second * 1440.0 < 0.0) {
         pageHeightTwips = (int)(sizePair.second * 1440.0 - 0.5);
      } else {
         pageHeightTwips = (int)(sizePair.second * 1440.0 + 0.5);
      }
      TextBuffer3 pageHeight = CurrencySymbols.formatIntPair((short)pageHeightTwips, 0);
      // Width and height are set together in one call.
      properties.setPageSize(pageWidth, pageHeight);
      if (pageWidth != null) {
         pageWidth.release();
         pageWidth = null;
      }
      if (pageHeight != null) {
         pageHeight.release();
         pageHeight = null;
      }
      if (sizePair != null) {
         sizePair.release();
         sizePair = null;
      }
      // getCursor gives the margins in inches: top from getLineSpacing, bottom from getIndent,
      // left from getSpaceBefore and right from getSpaceAfter.
      ParagraphSpacing margins = sheet.getCursor();
      int marginTopTwips;
      // Same rounding as the page size: a 1 in margin is 1440 twips and 0.75 in is 1080.
      if (margins.getLineSpacing() * 1440.0 < 0.0) {
         marginTopTwips = (int)(margins.getLineSpacing() * 1440.0 - 0.5);
      } else {
         marginTopTwips = (int)(margins.getLineSpacing() * 1440.0 + 0.5);
      }
      TextBuffer3 marginTop = CurrencySymbols.formatIntPair((short)marginTopTwips, 0);
      int marginBottomTwips;
      if (margins.getIndent() * 1440.0 < 0.0) {
         marginBottomTwips = (int)(margins.getIndent() * 1440.0 - 0.5);
      } else {
         marginBottomTwips = (int)(margins.getIndent() * 1440.0 + 0.5);
      }
      TextBuffer3 marginBottom = CurrencySymbols.formatIntPair((short)marginBottomTwips, 0);
      int marginLeftTwips;
      if (margins.getSpaceBefore() * 1440.0 < 0.0) {
         marginLeftTwips = (int)(margins.getSpaceBefore() * 1440.0 - 0.5);
      } else {
         marginLeftTwips = (int)(margins.getSpaceBefore() * 1440.0 + 0.5);
      }
      TextBuffer3 marginLeft = CurrencySymbols.formatIntPair((short)marginLeftTwips, 0);
      int marginRightTwips;
      if (margins.getSpaceAfter() * 1440.0 < 0.0) {
         marginRightTwips = (int)(margins.getSpaceAfter() * 1440.0 - 0.5);
      } else {
         marginRightTwips = (int)(margins.getSpaceAfter() * 1440.0 + 0.5);
      }
      TextBuffer3 marginRight = CurrencySymbols.formatIntPair((short)marginRightTwips, 0);
      // All four margins are set before any of their texts is released.
      properties.setMarginTop(marginTop);
      properties.setMarginBottom(marginBottom);
      properties.setMarginLeft(marginLeft);
      properties.setMarginRight(marginRight);
      if (marginTop != null) {
         marginTop.release();
         marginTop = null;
      }
      if (marginBottom != null) {
         marginBottom.release();
         marginBottom = null;
      }
      if (marginLeft != null) {
         marginLeft.release();
         marginLeft = null;
      }
      if (marginRight != null) {
         marginRight.release();
         marginRight = null;
      }
      if (margins != null) {
         margins.release();
         margins = null;
      }
   }

   @Override
   public final void visitElementSpan(DocNode node, int nodeIndex, int spanStart, int spanEnd) {

       // The root span pops nothing, because visitElement pushes nothing for it.
       if (!(node instanceof Document)) {
           if (node instanceof ParagraphNode || node instanceof Timeline || node instanceof TableCell3) {
               // Each of these pushed one entry on entry, so one pop restores their container.
               CurrencySymbols.removeLast(stack, false);
               return;
           }
           if (node instanceof TableRow3) {
               // The popped entry is the row that this TableRow3 pushed.
               Table2 wordTable = (Table2)CurrencySymbols.removeLast(stack, false);
               int requiredCellCount = node.childCount();
               int actualCellCount = wordTable.context.getGridColumnCount();
               // Cells beyond those the row defines get width 0: a row with 2 cells in a 4-column
               // grid zeroes cells 2 and 3. A row with at least as many cells as the grid is left
               // as it is.
               if (requiredCellCount < actualCellCount) {
                   for (int cellIdx = requiredCellCount; cellIdx < actualCellCount; cellIdx++) {
                       TableCell2 wordCell = wordTable.getRow(cellIdx);
                       wordCell.setWidth(0);
                   }
               }
               return;
           }
           // This handles the sections that visitElement skipped. Their layout goes into the
           // section properties of the last paragraph of the section on top, as WordprocessingML
           // keeps a non-final section's properties in the pPr of its last paragraph.
           if (node instanceof Sheet && spanStart < spanEnd - 1) {
               SectionContext sectionBlock = (SectionContext)CurrencySymbols.peek(stack);
               // The last child is taken, for example index 4 of 5 children; it must be a
               // Paragraph for the cast to hold.
               int paragraphIdx = sectionBlock.childCount() - 1;
               Paragraph wordParagraph = (Paragraph)sectionBlock.getChild(paragraphIdx);
               ParagraphProperties2 wordParaProps = wordParagraph.getParagraphProperties();
               SectionProperties wordSectionProps = wordParaProps.getSectionProperties();
               Sheet sheetInfo = (Sheet)node;
               applySectionProperties(wordSectionProps, sheetInfo);
           }
       }
   }

   /**
    * Handles inline nodes. Each case appends to the paragraph on top of the stack, so this must
    * run while a paragraph is entered; a FieldRun calls it again for each node of its result.
    */
   @Override
   public final void visitRow(BaseShapeNode node, int rowIndex) {

       if (node instanceof TextRunRecord3) {
           TextRunRecord3 run = (TextRunRecord3)node;
           Paragraph wordParagraph = (Paragraph)CurrencySymbols.peek(stack);
           TextBuffer3 text = run.getText();
           // The run text is copied into a MutableText and appended to a new run placed after the
           // paragraph's existing children; the copy is released once appended.
           MutableText richText = CurrencySymbols.toBuilder(text, false);
           int runIndex = wordParagraph.getChildCount();
           Run wordRun = wordParagraph.insertRunAt(runIndex);
           wordRun.appendText(richText);
           if (richText != null) {
               richText.release();
               richText = null;
           }
           // Formatting is written only when getCharacterStyle returns a style; otherwise the run
           // holds text only.
           CharacterStyle ruler = run.getCharacterStyle(true);
           if (ruler != null) {
               RunProperties3 runProps = wordRun.getRunProperties();
               BoolFlag bold = new BoolFlag(false);
               BoolFlag italic = new BoolFlag(false);
               UnderlineHolder underline = new UnderlineHolder(UnderlineStyle._dus_none);
               // Each holder's starting value is written as it is if its fetch call below does not
               // change it.
               IntHolder colorInt = new IntHolder(255);
               IntHolder highlightColorInt = new IntHolder(-256);
               DoubleHolder fontSize = new DoubleHolder(12.0);
               ObjectHolder4 fontFamily = new ObjectHolder4();
               ruler.fetchBold(bold);
               ruler.fetchItalic(italic);
               ruler.fetchUnderlineKind(underline);
               // The fill color wins; the plain color is fetched only when fetchFillColor returns
               // false.
               if (!ruler.fetchFillColor(colorInt, true))
                   ruler.fetchColor(colorInt, true);
               ruler.fetchBackgroundColor(highlightColorInt, true);
               ruler.fetchSize(fontSize, false);
               ruler.fetchFont(fontFamily, false);
               // The font holder's value is taken as text and set only as the ASCII font.
               TextBuffer3 fontStringValue = (TextBuffer3)fontFamily.value;
               TextBuffer3 colorText = ChartPartConverter.colorToText(colorInt.value);
               TextBuffer3 highlightColorText = ChartPartConverter.highlightToText(highlightColorInt.value);
               runProps.setAsciiFont(fontStringValue);
               runProps.setSize(fontSize.value);
               runProps.setBold(bold.value);
               runProps.setItalic(italic.value);
               runProps.setUnderline(AnimationBuilder.borderStyleToIndex(underline.underline));
               runProps.setColor(colorText);
               runProps.setHighlight(highlightColorText);
               // Only the two color texts made in this block are released here.
               if (colorText != null) {
                   colorText.release();
                   colorText = null;
               }
               if (highlightColorText != null) {
                   highlightColorText.release();
                   highlightColorText = null;
               }
           }
           return;
       }
       if (node instanceof ChartRecord) {
           // An index is taken for every ChartRecord, before its content is checked to be a
           // picture.
           int imageIndex = context.nextImageIndex();
           ChartRecord drawingNode = (ChartRecord)node;
           ShapeNode3 drawingContent = drawingNode.controller.target;
           if (drawingContent instanceof PictureShape) {
               PictureShape pict = (PictureShape)drawingContent;
               Cell image = pict.image;
               TextBuffer3 extension = null;
               // The media path takes the extension of the image's type (see
               // EscherUtil.imageExtension). The index fills the name, so index 3 with a PNG gives
               // media/image3.png.
               if (image.type == ImageType._it_jpeg) {
                   extension = CurrencySymbols.formatInt(new TextBuffer3("media/image%d.jpeg"), imageIndex);
               } else if (image.type == ImageType._it_png) {
                   extension = CurrencySymbols.formatInt(new TextBuffer3("media/image%d.png"), imageIndex);
               } else {
                   extension = CurrencySymbols.formatInt(new TextBuffer3("media/image%d." + EscherUtil.imageExtension(image.type)), imageIndex);
               }
               // The relationship is added to the context's numberingPart with the media path as
               // its target; the returned id ties the drawing element to it.
               RelationshipWriter relPart = context.numberingPart;
               TextBuffer3 relationshipType = new TextBuffer3("http://schemas.openxmlformats.org/officeDocument/2006/relationships/image");
               TextBuffer3 relationshipId = relPart.addRelationship(relationshipType, extension, 1);
               Paragraph wordParagraph = (Paragraph)CurrencySymbols.peek(stack);
               int runIndex = wordParagraph.getChildCount();
               Run wordRun = wordParagraph.insertRunAt(runIndex);
               // buildContent creates the run's content list that the Run2 drawing wrapper is
               // added to; its ShapeAdapter element is built further down.
               Run2 drawingRun = new Run2(wordRun);
               wordRun.buildContent();
               CurrencySymbols.addItem(wordRun.content, drawingRun, false);
               drawingRun.drawing = new ShapeAdapter(drawingRun, true);
               drawingRun.parsed = true;
               // The scales are in thousandths: width 2000 with xScale 500 gives 1000. The result
               // is cast to short.
               short width = (short)(1.0 * image.xScale * image.width / 1000.0);
               short height = (short)(1.0 * image.yScale * image.height / 1000.0);
               ImageType kind = image.type;
               TextBuffer3 widthText = EscherUtil.formatLength(image.width);
               TextBuffer3 heightText = EscherUtil.formatLength(image.height);
               TextBuffer3 scaledWidthText = EscherUtil.formatLength(width);
               TextBuffer3 scaledHeightText = EscherUtil.formatLength(height);
               // The drawing element gets the image index, the relationship id, the kind, and both
               // the unscaled and the scaled lengths.
               drawingRun.drawing.element = EscherUtil.createPictureElement(context, wordRun, imageIndex, relationshipId, kind, widthText, heightText, scaledWidthText, scaledHeightText);
               drawingRun.layout = drawingRun.drawing.element;
               // An empty builder is used if newBuilder gives null; the next call puts word/ in
               // front, so media/image3.png becomes word/media/image3.png.
               MutableText target = CurrencySymbols.newBuilder(extension, false);
               if (target == null) {
                   target = new MutableText();
               }
               CurrencySymbols.appendAtZero(target, new TextBuffer3("word/"));
               ByteBlock2 imageData = image.payload;
               // The payload's bytes are written under that path into the package's zip entries;
               // sizeOf gives the byte count.
               WordDocument.writeBytes(target, imageData.getData(), CurrencySymbols.sizeOf(imageData), context.zipPackage.entries, false);
               if (extension != null) {
                   extension.release();
                   extension = null;
               }
               if (target != null) {
                   target.release();
                   target = null;
               }
               if (relationshipId != null) {
                   relationshipId.release();
               }
           }
           return;
       }
       if (node instanceof ShapeTextNode || node instanceof BlockContainer2) {
           // a page break or a column break
           Paragraph wordParagraph = (Paragraph)CurrencySymbols.peek(stack);
           // Each break is a new run at the end of the paragraph that holds a single br element
           // with a type attribute.
           Run wordRun = wordParagraph.insertRunAt(wordParagraph.getChildCount());
           wordRun.layout.addChildWithAttr(wordParagraph.getText(), "br", "type",
                   new TextBuffer3(node instanceof ShapeTextNode ? "page" : "column"));
           return;
       }
       if (node instanceof FieldRun) {
           // a link: the runs of its result go into a w:hyperlink, to its address or its anchor;
           // another field's into a w:fldSimple with its instructions
           Paragraph wordParagraph = (Paragraph)CurrencySymbols.peek(stack);
           // Runs at or after this index come from the field result and are moved into the group
           // below.
           int first = wordParagraph.getChildCount();
           ParagraphNode result = ((FieldRun)node).getResultBlock();
           // The result's nodes are visited with rowIndex + 1 and appended to the same paragraph
           // like any other inline content.
           for (int i = 0; i < result.childCount(); i++) {
               visitRow((BaseShapeNode)result.childAt(i), rowIndex + 1);
           }
           Hyperlink2 link = ((FieldRun)node).getLink();
           StyleReferences group = new StyleReferences(wordParagraph);
           // The group element is created on the paragraph's layout before the runs are moved into
           // it.
           group.layout = wordParagraph.layout.createChild(wordParagraph.getText(), link == null ? "fldSimple" : "hyperlink", false, Integer.MAX_VALUE);
           // A field with no instruction runs gets an empty w:instr.
           if (link == null) {
               group.layout.setAttribute("w:instr", new TextBuffer3(((FieldRun)node).instrRuns == null ? ""
                       : ((FieldRun)node).instrRuns.collectText(false).toString()), true, true);
           } else if (link.getHyperlinkType() == HyperlinkAction._hyperlink_url) {
               RelationshipWriter relPart = context.numberingPart;
               // The External target mode is set on the last relationship entry, which is the one
               // this addRelationship call made only if entries are appended at the end.
               TextBuffer3 relationshipId = relPart.addRelationship(new TextBuffer3(
                       "http://schemas.openxmlformats.org/officeDocument/2006/relationships/hyperlink"), link.getActionLink(), 1);
               ((RelationshipEntry)CurrencySymbols.itemAtRaw(relPart.relationships, CurrencySymbols.sizeOrZero(relPart.relationships) - 1))
                       .element.setAttribute("TargetMode", new TextBuffer3("External"));
               group.layout.setAttribute("r:id", relationshipId);
               // The id is released once it is set as r:id.
               relationshipId.release();
           } else {
               // A top link writes the anchor _top; any other link that is not a URL writes its
               // target link as the anchor.
               group.layout.setAttribute(wordParagraph.getText(), "anchor", link.getHyperlinkType() == HyperlinkAction._hyperlink_top
                       ? new TextBuffer3("_top") : link.getTargetLink());
           }
           // Each pass takes the child at index first, so later runs shift down. With 2 runs
           // before the field and 3 from the result, runs 2, 3 and 4 move in turn and the loop
           // stops at 2 children. The child entry and its layout element are moved together.
           while (wordParagraph.getChildCount() > first) {
               DelegatingNode wordRun = (DelegatingNode)CurrencySymbols.takeItem(wordParagraph.children, first, false);
               CurrencySymbols.removeObject(wordParagraph.layout.children, wordRun.layout, false);
               group.layout.addChild(wordRun.layout, true);
               wordRun.release();
           }
           // The group is appended as the paragraph's last child, where the moved runs were.
           CurrencySymbols.addItem(wordParagraph.children, group, false);
           return;
       }
       // Floating pictures are added as floating images and shapes of a preset geometry as drawn
       // shapes (without their text), anchored to the current paragraph. Group, complex and OLE
       // shapes are skipped.
       if (node instanceof ShapeNode2) {
           ShapeNode2 shapeNode = (ShapeNode2)node;
           FloatingObject textInfo = shapeNode.textInfo;
           Paragraph wordParagraph = (Paragraph)CurrencySymbols.peek(stack);
           // The paragraph's index anchors the object: a picture gets it unchanged, a preset shape
           // gets it minus one.
           int paragraphIndex = wordParagraph.getIndex();
           ShapeNode3 shapeContent = textInfo.getContent();
           if (shapeContent instanceof PictureShape) {
               PictureShape pict = (PictureShape)shapeContent;
               Cell image = pict.image;
               context.addFloatingImage(wordParagraph, paragraphIndex, textInfo, image);
           } else if (ChartPartConverter.presetGeometry(ShapeNode3.getShapeType(shapeContent)) != null) {
               context.insertFloatingShape(wordParagraph, paragraphIndex - 1, textInfo);
           }
       }
   }

}

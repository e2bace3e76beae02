/*
 * Static helpers that carry parsed spreadsheet XML into the in-memory workbook model, and write a
 * few values back into XML elements. createGradientFill and writeAnchorPosition are pure mappings
 * between drawing state and fill or anchor values. processShapeNode and processPictureNode each
 * build a style reader, pass it with a fresh HyperlinkHandler to ChartPartConverter for
 * conversion, then release both. writeFontProperties copies the primary font into the styles part,
 * writeTableParts builds table regions and caches their table styles on the sheet, and
 * writeDrawingObjects attaches single-cell hyperlinks to cells. Strings, handlers, readers and
 * cells obtained here are released once they have been handed on.
 */
package app.sheet;

public class AnimationBuilder extends ChartPartConverter
{
   // Static section.


   // Public static methods.

   public static GradientFill2 createGradientFill(
      GeometryState geometryState, WorkbookPart workbookPart)
   {
      // Fields are assigned directly, so any property not matched below keeps whatever value the
      // constructor gave it.
      GradientFill2 gradientFill = new GradientFill2();

      // Step kind 0 gives a linear gradient and 1 a path gradient; any other value leaves
      // gradientStyle untouched.
      switch (geometryState.getSteps()) {
         case 0:
            gradientFill.gradientStyle = GradientStyle._gs_linear;
            break;

         case 1:
            gradientFill.gradientStyle = GradientStyle._gs_path;
            break;

         default:
            break;
      }

      gradientFill.setAngle(geometryState.getValueB());

      // Only five exact combinations of C, D, E and A set a direction. For example, C=D=1.0 with
      // E=A=0.0 gives upper right, while C=0.5 with the rest 0.0 matches none and leaves
      // gradientDirection as constructed. The comparisons use ==, so 0.4999 does not count as 0.5.
      if (geometryState.getValueC() == 0.5 && geometryState.getValueD() == 0.5
         && geometryState.getValueE() == 0.5 && geometryState.getValueA() == 0.5) {
         gradientFill.gradientDirection = GradientTileAlignment._gdt_centered;
      }
      else if (geometryState.getValueC() == 0.0 && geometryState.getValueD() == 0.0
         && geometryState.getValueE() == 0.0 && geometryState.getValueA() == 0.0) {
         gradientFill.gradientDirection = GradientTileAlignment._gdt_upper_left;
      }
      else if (geometryState.getValueC() == 1.0 && geometryState.getValueD() == 1.0
         && geometryState.getValueE() == 0.0 && geometryState.getValueA() == 0.0) {
         gradientFill.gradientDirection = GradientTileAlignment._gdt_upper_right;
      }
      else if (geometryState.getValueC() == 0.0 && geometryState.getValueD() == 0.0
         && geometryState.getValueE() == 1.0 && geometryState.getValueA() == 1.0) {
         gradientFill.gradientDirection = GradientTileAlignment._gdt_lower_left;
      }
      else if (geometryState.getValueC() == 1.0 && geometryState.getValueD() == 1.0
         && geometryState.getValueE() == 1.0 && geometryState.getValueA() == 1.0) {
         gradientFill.gradientDirection = GradientTileAlignment._gdt_lower_right;
      }

      // The count comes from the color buffer, but the loop also reads getSamples()[i], so samples
      // must hold at least count entries or the array access throws.
      int count = CurrencySymbols.sizeOrZero((ArgList) geometryState.getBuffer());

      for (int i=0; i<count; i++) {
         // Every buffer entry must be a ColorRef2, since the cast fails on anything else.
         ColorRef2 colorRef = (ColorRef2) CurrencySymbols.itemAt(
            geometryState.getBuffer(), i);

         RgbColor rgbColor = readColorValue(
            colorRef, workbookPart);

         // Stop positions and colors are paired purely by index: sample i with buffer color i.
         gradientFill.addStop(
            geometryState.getSamples()[i], rgbColor);
      }

      return gradientFill;
   }


   public static void writeAnchorPosition(XmlElement anchor, int colIndex, double colOffset,
      int rowIndex, double rowOffset)
   {
      TextBuffer3 string0;

      // Values are written in EMUs (914400 per inch), rounded half away from zero.
      XmlElement colElem = anchor.getOrCreateChild("xdr:col", false);
      // colIndex*914400 is integer arithmetic, so the ±0.5 rounding step cannot change the result
      // here.
      string0 = CurrencySymbols.formatIntPair((int) (colIndex*914400 < 0
         ? colIndex*914400 - 0.5 : colIndex*914400 + 0.5), 0);
      colElem.setText(string0);

      // Each formatted string is released only after setText has consumed it; the null check skips
      // release when nothing was formatted.
      if (string0 != null) {
         string0.release();
      }

      XmlElement colOffElem = anchor.getOrCreateChild("xdr:colOff", false);
      // Worked example: colOffset 0.25 gives 228600.0 + 0.5, truncated to 228600. A value of
      // -0.0000006 gives about -0.549 - 0.5 = -1.049, truncated to -1.
      string0 = CurrencySymbols.formatIntPair((int) (colOffset*914400.0 < 0.0
         ? colOffset*914400.0 - 0.5 : colOffset*914400.0 + 0.5), 0);
      colOffElem.setText(string0);

      if (string0 != null) {
         string0.release();
      }

      XmlElement rowElem = anchor.getOrCreateChild("xdr:row", false);
      // The row index is written as given, without the EMU scaling applied to the column index.
      string0 = CurrencySymbols.formatIntPair(rowIndex, 0);
      rowElem.setText(string0);

      if (string0 != null) {
         string0.release();
      }

      XmlElement rowOffElem = anchor.getOrCreateChild("xdr:rowOff", false);
      string0 = CurrencySymbols.formatIntPair((int) (rowOffset*914400.0 < 0.0
         ? rowOffset*914400.0 - 0.5 : rowOffset*914400.0 + 0.5), 0);
      rowOffElem.setText(string0);

      if (string0 != null) {
         string0.release();
      }
   }


   public static void processShapeNode(WorkbookPart workbookPart,
      XmlElement rootElement, XmlElement bodyProps, double scaleFactor,
      CharacterStyle defaultStyle)
   {
      ParagraphStyleReader2 paraStyleReader = new ParagraphStyleReader2();

      // Paragraph conversion runs only when applyParagraphStyles reports success. The reader is
      // released on both paths, but the handler only on the path that created it.
      if (paraStyleReader.applyParagraphStyles(rootElement, bodyProps)) {
         HyperlinkHandler hyperlinkHandler = new HyperlinkHandler(workbookPart);

         ChartPartConverter.convertParagraphs(paraStyleReader,
            hyperlinkHandler, scaleFactor, defaultStyle);

         hyperlinkHandler.release();
      }

      paraStyleReader.release();
   }


   public static void processPictureNode(WorkbookPart workbookPart,
      XmlElement placeholderElem, XmlElement objLinkElem, XmlElement picElem,
      XmlElement bodyPrElem, double palette, XmlElement spPrElem,
      PageMargins pageMargins, HyperlinkHandler hyperlinkHandler)
   {
      if (spPrElem != null) {
         // colorValue starts at 0xff and is copied to pageMargins only when readFillColor returns
         // true, so a failed read leaves the margins' color unchanged.
         IntHolder colorValue = new IntHolder(0xff);

         // The caller's hyperlinkHandler is used only for this fill read.
         boolean result = ChartPartConverter.readFillColor(
            workbookPart, spPrElem, null, null, colorValue, hyperlinkHandler);

         if (result) {
            pageMargins.setColor(colorValue.value);
         }
      }

      RunStyleReader runStyleReader = new RunStyleReader();

      if (runStyleReader.applyRunStyles(placeholderElem, objLinkElem, picElem)) {
         // Run conversion uses its own new handler rather than the one passed in, and releases it
         // right after convertRuns.
         HyperlinkHandler runHyperlinkHandler = new HyperlinkHandler(workbookPart);

         ChartPartConverter.convertRuns(runStyleReader,
            runHyperlinkHandler, null, palette, pageMargins);

         runHyperlinkHandler.release();
      }

      runStyleReader.release();
   }


   public static void writeFontProperties(Workbook workbook, WorkbookXmlPart xmlPart)
   {
      XmlElement fontsElement;

      FontRecord4 font = workbook.resolvePrimaryFont();

      // Assumes the styles document already has a fonts element whose first font holds sz and name
      // children; if any getChild here returned null, the next call would throw.
      fontsElement = xmlPart.workbookPart.
         stylesPart.document.rootElement.getChild("fonts", 0);

      XmlElement fontElement = fontsElement.getChild("font", 0);

      XmlElement sizeElement = fontElement.getChild("sz", 0);
      // The font size is truncated to an int before formatting, so 10.5 is written as "10".
      TextBuffer3 string0 = CurrencySymbols.formatIntPair((int) font.getSize(), 0);
      sizeElement.setAttribute("val", string0);

      if (string0 != null) {
         string0.release();
      }

      XmlElement nameElement = fontElement.getChild("name", 0);
      nameElement.setAttribute("val", font.getName());
   }

   public static void writeTableParts(Sheet2 sheet, WorksheetPart2 part)
   {
      TextBuffer3 string0;

      StyleSheet styleSheet = (StyleSheet) part.parent.workbookPart.stylesPart;
      ArgList itemList = part.getTableParts();

      int count = CurrencySymbols.sizeOrZero(itemList);

      for (int i=0; i<count; i++) {
         TableModel tableModel = (TableModel) CurrencySymbols.itemAt(itemList, i);

         // The style is looked up first in the sheet's cache by the table's style name. Only on a
         // miss is it built from the stylesheet's table style definition and added to the cache,
         // so later tables with the same name reuse it.
         TableStyle3 tableStyle = sheet.tableStyles.find(
            (string0 = tableModel.getStyleName()));

         if (tableStyle == null) {
            TableDefinition tableDefinition = styleSheet.findTableStyle(string0);

            if (tableDefinition != null) {
               // The new style receives a copy of the name, because string0 is reassigned to the
               // attribute values below.
               tableStyle = new TableStyle3(
                  (TextBuffer3)(string0 == null ? null : string0.copy()));

               int elementCount = CurrencySymbols.sizeOrZero(
                  tableDefinition.getElements());

               for (int j=0; j<elementCount; j++) {
                  TableColumnSpec spec = (TableColumnSpec)
                     CurrencySymbols.itemAt(tableDefinition.getElements(), j);

                  // Null specs, and specs whose dxfId resolves to no differential format, add no
                  // element to the style.
                  if (spec != null) {
                     CellFormat cellFormat = styleSheet.getDifferentialFormat(spec.getDxfId());

                     if (cellFormat != null) {
                        ComponentSet componentSet = WorkbookBuilder.createComponentSet(cellFormat);

                        tableStyle.addElement(new TableStyleElement2(
                           componentSet, spec.getType(), spec.getSize()));
                     }
                  }
               }

               // finish is called after all elements are added and before the style is cached.
               tableStyle.finish();

               sheet.tableStyles.add(tableStyle);
            }
         }

         // tableStyle is still null when neither the cache nor the stylesheet knows the name, and
         // the region is then built with a null style.
         CellRegion region = new CellRegion(tableStyle);

         // Each table attribute is read, set on the region, then released before the next one is
         // read into the same variable.
         string0 = tableModel.getElement().getAttribute("id");
         region.setId(string0);

         if (string0 != null) {
            string0.release();
         }

         string0 = tableModel.getElement().getAttribute("name");
         region.setName(string0);

         if (string0 != null) {
            string0.release();
         }

         string0 = tableModel.getElement().getAttribute("displayName");
         region.setDisplayName(string0);

         if (string0 != null) {
            string0.release();
         }

         string0 = tableModel.getElement().getAttribute("ref");
         region.setRef(string0);

         if (string0 != null) {
            string0.release();
         }

         string0 = tableModel.getElement().getAttribute("headerRowCount");
         region.setHeaderRowCount(string0);

         if (string0 != null) {
            string0.release();
         }

         string0 = tableModel.getElement().getAttribute("totalsRowCount");
         region.setTotalsRowCount(string0);

         if (string0 != null) {
            string0.release();
         }

         string0 = tableModel.getElement().getAttribute("headerRowDxfId");
         region.setHeaderRowDxfId(string0);

         if (string0 != null) {
            string0.release();
         }

         string0 = tableModel.getElement().getAttribute("dataDxfId");
         region.setDataDxfId(string0);

         if (string0 != null) {
            string0.release();
         }

         string0 = tableModel.getElement().getAttribute("totalsRowDxfId");
         region.setTotalsRowDxfId(string0);

         if (string0 != null) {
            string0.release();
         }

         // Auto filter, sort state, style info and extensions come from the model's getters, which
         // is why the child loop below skips those elements.
         region.setAutoFilter(tableModel.getAutoFilter());
         region.setSortState(tableModel.getSortState());
         region.setStyleInfo(tableModel.getStyleInfo());
         region.setExtensions(tableModel.getExtensions());

         XmlElement rootElem = tableModel.getElement();

         XmlElement element;
         ObjectList objList;
         ShapeProps props;

         int count2 = CurrencySymbols.sizeOrZero(
            (ArgList) (objList = rootElem.children));

         for (int j=0; j<count2; j++) {
            // Each child is cast to ShapeProps only to test its element name; of all the children,
            // only tableColumns changes the region.
            if ((props = (ShapeProps)
               (element = (XmlElement) CurrencySymbols.itemAt(objList, j))).hasName("autoFilter")) {
               // do nothing
            }
            else if (props.hasName("tableColumns")) {
               ObjectList columnList = element.children;
               int count3 = CurrencySymbols.sizeOrZero((ArgList) columnList);

               // Every child of tableColumns is taken as one column, in document order.
               for (int k=0; k<count3; k++) {
                  XmlElement subElement = (XmlElement) CurrencySymbols.itemAt(columnList, k);

                  TextBuffer3 tableColumnID = subElement.getAttribute("id");
                  TextBuffer3 tableColumnName = subElement.getAttribute("name");
                  TextBuffer3 totalsRowLabel = subElement.getAttribute("totalsRowLabel");
                  TextBuffer3 totalsRowFunction = subElement.getAttribute("totalsRowFunction");
                  TextBuffer3 dataDxfId = subElement.getAttribute("dataDxfId");
                  TextBuffer3 totalsRowDxfId = subElement.getAttribute("totalsRowDxfId");
                  TextBuffer3 formula = null;

                  XmlElement formulaElem = subElement.getChild(
                     "calculatedColumnFormula", 0);

                  if (formulaElem != null) {
                     // formula stays null when the column has no calculatedColumnFormula child.
                     formula = formulaElem.getText(true);
                  }

                  region.addColumn(tableColumnID, tableColumnName,
                     totalsRowFunction, totalsRowLabel, dataDxfId, totalsRowDxfId, formula);
               }
            }
            else {
               if (   props.hasName("tableStyleInfo")
                  || props.hasName("sortState"))
               {
                  continue;
               }

               if (props.hasName("extLst")) {
                  continue;
               }
            }
         }

         // The region is added to the sheet only after all of its columns are in place.
         sheet.addTable(region);
      }
   }


   public static void writeDrawingObjects(Sheet2 sheet, WorksheetPart2 worksheetPart)
   {
      CellHyperlink cellHyperlink;

      ArgList relationList = worksheetPart.getHyperlinks();

      // A single flag object is reused for every getCell call in the loop.
      BoolFlag reference = new BoolFlag(false);

      int elementCount = CurrencySymbols.sizeOrZero(relationList);

      for (int i=0; i<elementCount; i++) {
         cellHyperlink = (CellHyperlink) CurrencySymbols.itemAt(
            relationList, i);

         FormulaTokenizer formulaTokenizer = cellHyperlink.getReference();

         if (formulaTokenizer != null) {
            // Only references that parse to exactly one range covering a single cell are attached.
            // Multi-range references, cell ranges and null references are skipped silently.
            if (formulaTokenizer.getRangeCount() == 1) {
               SheetRange sheetRange = formulaTokenizer.getRange(0);

               if (sheetRange.singleCell) {
                  int rowIndex = sheetRange.row;
                  int colIndex = sheetRange.column;

                  Cell2 cell = sheet.getCell(rowIndex, colIndex, reference);

                  // The hyperlink is created only after the cell is fetched. Both are released
                  // once the link has been set on the cell.
                  Hyperlink2 hyperlink = cellHyperlink.createHyperlink(worksheetPart);

                  if (hyperlink != null) {
                     cell.setHyperlink(hyperlink);
                  }

                  if (hyperlink != null) {
                     hyperlink.release();
                  }

                  if (cell != null) {
                     cell.release();
                  }
               }
            }
         }
      }
   }
}

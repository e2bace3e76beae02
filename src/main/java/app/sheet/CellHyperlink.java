package app.sheet;

/**
 * Worksheet hyperlink record.
 */
final class CellHyperlink extends DataTable
{

  public CellHyperlink(XmlNode element)
  {
    // The "ref" attribute of the hyperlink element holds the cell range that this record tracks.
    super(element, new TextBuffer3("ref"));
  }

  @Override
  public final void dispose()
  {
    // Nothing to do for this type.
    // We do not free any bounded resource unique to this class.
  }
  /**
   * Retrieve the hyperlink details as a mutable hyperlink. 
   * The sheet part is used to resolve target relationships for external links.
   */
  public final Hyperlink2 toHyperlink(WorksheetPart2 sheet)
  {
    // Workbook 2007 format:
    //  <hyperlink ref = "Sheet1!C4" r:id="relID12" location="Sheet1!C4" tooltip="This is cell C4"/>
    //  <hyperlink ref = "Sheet1!C5" r:id="relID13" location="" tooltip="This points to C4"/>

    HyperlinkRecord hyperlink = null;

    TextBuffer3 relID = element.getAttribute("r:id");
    TextBuffer3 location = element.getAttribute("location");

    // An r:id takes precedence: the location attribute is then only appended to the target, and is
    // read as a local reference only when there is no r:id.
    if (!CurrencySymbols.isLengthZero(relID))
    {
      // Hyperlink through rel ID
      WorksheetPart part;
      if ((part = sheet.getPart()) != null)
      {
        TextBuffer3 target = part.getTarget(relID);
        // An r:id whose target is missing or empty yields no hyperlink, so the method returns
        // null.
        if (!CurrencySymbols.isLengthZero(target))
        {
          hyperlink = new HyperlinkRecord();

          hyperlink.setHyperlinkType(HyperlinkAction._hyperlink_url);

          // Append location if any
          if (CurrencySymbols.isLengthZero(location))
            hyperlink.setActionLink(target);
          else
          {
            // The target and location are joined with '#'; for example, target "book.xlsx" and
            // location "Sheet1!C4" give "book.xlsx#Sheet1!C4".
            TextBuilder actionLink = new TextBuilder();
            actionLink.appendText(target);
            actionLink.appendChar('#');
            actionLink.appendText(location);
            hyperlink.setActionLink(actionLink.toText());
            actionLink.release();
          }
        }
      }
    }
    else
    {
      // Hyperlink through location (on same sheet)
      if (!CurrencySymbols.isLengthZero(location))
      {
        // A location that does not parse as a cell range is kept as a defined name instead.
        SheetRange range = new SheetRange(0);

        // Try to parse a single cell range for local reference.
        if (range.parse(location))
        {
          hyperlink = new HyperlinkRecord();
          hyperlink.setHyperlinkType(HyperlinkAction._hyperlink_cell);
          hyperlink.setCellReference(range);
        }
        else
        {
          hyperlink = new HyperlinkRecord();
          hyperlink.setHyperlinkType(HyperlinkAction._hyperlink_defined_name);
          hyperlink.setDefinedName(location);
        }
        range.release();
      }
    }

    // Both attributes are released on every path once the record is built.
    if (relID != null)
      relID.release();
    if (location != null)
      location.release();

    // Add the tooltip
    if (hyperlink != null)
    {
      TextBuffer3 targetLink = element.getAttribute("tooltip");
      if (!CurrencySymbols.isLengthZero(targetLink))
        hyperlink.setTargetLink(targetLink);
      if (targetLink != null)
        targetLink.release();
    }

    // This is null when neither a resolvable r:id nor a location is present.
    return hyperlink;
  }

}

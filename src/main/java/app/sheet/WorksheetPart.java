package app.sheet;

/**
 * Worksheet relationships part.
 */
final class WorksheetPart extends RelationshipsPart 
{
  
  /**
   * getPartName passes the pattern "worksheets/sheet%d.xml" and the worksheet relationship type to
   * newUniqueId.
   */
  public WorksheetPart() 
  {
  }
  @Override
  public final void dispose()
  {
    // We do not free any bounded resource unique to this class.
    super.dispose();
  }
  
  /** 
   * Generate a unique target path for this sheet type.
   */
  public final TextBuffer3 getPartName()
    { return this.newUniqueId(new TextBuffer3("worksheets/sheet%d.xml"),
        new TextBuffer3("http://schemas.openxmlformats.org/officeDocument/2006/relationships/worksheet")); }

}

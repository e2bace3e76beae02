package app.sheet;

/**
 * Table style values and attribute(s)
 * 
 */
public class TableStyle4 extends RefCountedObject {
  /**
   * Number of header rows
   */
  public int headerRows = 0;
  /**
   * Number of footer rows
   */
  public int footerRows = 0;
  /**
   * Number of leading columns with their own style
   */
  public int firstColumnCount = 0;
  /**
   * Number of rows between header and footer
   */
  public int bodyRows = 0;
  public int lastColumn = 0;
  /**
   * Whether body rows alternate between two styles
   */
  public boolean bandedRows = false;
  /**
   * Copied by copyFrom but not read anywhere else.
   */
  private int flags = 0x01;
  /**
   * Header row style
   */
  public Decoration firstRowStyle;
  /**
   * First column style
   */
  public Decoration firstColumnStyle;
  /**
   * Body row style
   */
  public Decoration bodyStyle;
  /**
   * Alternate body row style
   */
  public Decoration lastRowStyle;
  /**
   * Footer row style
   */
  public Decoration lastColumnStyle;
  public int borderColor = 0xffffff;
  /**
   * Style and width of the borders of a table inserted with this style
   */
  public int borderStyle = 0;
  public int borderWidth = 0;
  
  public TableParagraphFormat tableBorder = new TableParagraphFormat();
  public TableParagraphFormat cellBorder;
  public TableParagraphFormat innerBorder = new TableParagraphFormat();

  public TableStyle4() {
    this.cellBorder = new TableParagraphFormat();
  }

  /**
   * Decorations are shared by reference. The three borders are copied into this instance's own
   * objects, so fmt's borders must be non-null.
   */
  public final void copyFrom(TableStyle4 fmt) {
    this.headerRows = fmt.headerRows;
    this.footerRows = fmt.footerRows;
    this.firstColumnCount = fmt.firstColumnCount;
    this.bodyRows = fmt.bodyRows;
    this.lastColumn = fmt.lastColumn;
    this.bandedRows = fmt.bandedRows;
    this.flags = fmt.flags;
    this.firstRowStyle = fmt.firstRowStyle;
    this.firstColumnStyle = fmt.firstColumnStyle;
    this.bodyStyle = fmt.bodyStyle;
    this.lastRowStyle = fmt.lastRowStyle;
    this.lastColumnStyle = fmt.lastColumnStyle;
    this.borderColor = fmt.borderColor;
    this.borderStyle = fmt.borderStyle;
    this.borderWidth = fmt.borderWidth;
    this.tableBorder.copyFrom(fmt.tableBorder);
    this.innerBorder.copyFrom(fmt.innerBorder);
    this.cellBorder.copyFrom(fmt.cellBorder);
  }
}

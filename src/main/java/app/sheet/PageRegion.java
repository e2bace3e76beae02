package app.sheet;

import android.graphics.Bitmap;

/**
 * An inline shape in a column: the shape's record, whether it stands in the page header or footer
 * rather than in the body, and the bitmap that the shape was last drawn into.
 */
public final class PageRegion {
   /** The inline shape's record. */
   public ChartRecord page;
   /** The column that the shape stands in. */
   public TextColumn column;
   /** True when the shape belongs to the page header. */
   public boolean inHeader;
   /** True when the shape belongs to the page footer. */
   public boolean inFooter;
   /** The shape drawn at its size, or null until it is drawn. */
   public Bitmap bitmap;

   public PageRegion(ChartRecord page, TextColumn column) {
      this.page = page;
      this.column = column;
      this.inHeader = false;
      this.inFooter = false;
      this.bitmap = null;
   }
}

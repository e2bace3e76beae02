package app.sheet;

import com.valroro.iphone.LOGICAL_RECT;

/**
 * The page of one section as the page layout sees it: the section's page size and margins, in
 * inches, read from the section's sheet. The layout keeps one for each section that it has laid
 * out and finds it again by the section's reference.
 */
public final class PageGeometry {
   /** The reference to the section, by which the layout finds this geometry again. */
   public SheetRef document;
   /** The section's sheet, which holds the page size and margins. */
   public Sheet section;

   public PageGeometry(SheetRef document) {
      this.document = document;
      this.section = document.sheet;
   }

   /**
    * Page width in inches.
    */
   public final float getWidth() {
      DoubleFlagRecord size = this.section.getRange();
      float width = (float)size.first;
      size.release();
      return width;
   }

   /**
    * Page height in inches.
    */
   public final float getHeight() {
      DoubleFlagRecord size = this.section.getRange();
      float height = (float)size.second;
      size.release();
      return height;
   }

   /**
    * Left margin in inches. The sheet keeps the margins in its spacing record: space before is
    * the left margin, space after the right one, line spacing the top one and indent the bottom
    * one.
    */
   public final float getLeftInset() {
      ParagraphSpacing margins = this.section.getCursor();
      float inset = (float)margins.getSpaceBefore();
      margins.release();
      return inset;
   }

   /**
    * Right margin in inches.
    */
   public final float getRightInset() {
      ParagraphSpacing margins = this.section.getCursor();
      float inset = (float)margins.getSpaceAfter();
      margins.release();
      return inset;
   }

   /**
    * Top margin in inches.
    */
   public final float getTopInset() {
      ParagraphSpacing margins = this.section.getCursor();
      float inset = (float)margins.getLineSpacing();
      margins.release();
      return inset;
   }

   /**
    * Bottom margin in inches.
    */
   public final float getBottomInset() {
      ParagraphSpacing margins = this.section.getCursor();
      float inset = (float)margins.getIndent();
      margins.release();
      return inset;
   }

   /**
    * The header zone in inches: between the side margins, from the header distance (the sheet's
    * scaleX) down to the top margin.
    */
   public final LOGICAL_RECT getTopRect() {
      float left = getLeftInset();
      float top = (float)this.section.scaleX;
      return new LOGICAL_RECT(left, top, getWidth() - left - getRightInset(), getTopInset() - top);
   }

   /**
    * The footer zone in inches: between the side margins, from the bottom margin down to the
    * footer distance (the sheet's scaleY) above the bottom edge.
    */
   public final LOGICAL_RECT getBottomRect() {
      float left = getLeftInset();
      float top = getHeight() - getBottomInset();
      return new LOGICAL_RECT(left, top, getWidth() - left - getRightInset(), getBottomInset() - (float)this.section.scaleY);
   }
}

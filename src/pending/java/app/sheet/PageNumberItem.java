package app.sheet;

import com.valroro.iphone.TEXT_RECT;

/**
 * Places one footnote or endnote in a column: the note and, once the column is laid out, the
 * rectangle that its text takes at the bottom of the column.
 */
public final class PageNumberItem {
   /** The note placed. */
   public NoteRecord page;
   /** Where the note's text stands in the column, in points; null until laid out. */
   public TEXT_RECT bounds;

   public PageNumberItem(NoteRecord page) {
      this.page = page;
      this.bounds = null;
   }

   /**
    * The paragraph that holds the note's text.
    */
   public final ParagraphNode getParagraph() {
      return this.page.body;
   }
}

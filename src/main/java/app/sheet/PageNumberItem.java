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
   /** The note's mark, in the text and in front of the note: its number, such as "1". */
   public String label;
   /** The note's text with its mark in front; null until laid out. */
   public StyledText source;
   /** The laid-out lines of source; null until laid out. */
   public LineLayout layout;

   public PageNumberItem(NoteRecord page) {
      this.page = page;
      this.bounds = null;
      this.label = numberOf(page);
   }

   /**
    * The number of note among the document's notes of its kind (footnotes or endnotes) in
    * document order, counted from 1.
    */
   private static String numberOf(NoteRecord note) {
      ObjectList notes = note.findRoot().document.getNotes();
      boolean endnote = note.ensureChildren();
      int number = 0;
      for (int i = 0, count = CurrencySymbols.sizeOrZero(notes); i < count; i++) {
         NoteRecord other = (NoteRecord)CurrencySymbols.itemAt(notes, i);
         if (other.ensureChildren() == endnote) {
            number++;
            if (other == note) {
               break;
            }
         }
      }
      return String.valueOf(number);
   }

   /**
    * The paragraph that holds the note's text.
    */
   public final ParagraphNode getParagraph() {
      return this.page.body;
   }
}

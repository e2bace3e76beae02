/*
 * Represents a footnote or endnote whose text body lives in a document tree. The endnote flag
 * picks the style name used by setText and is copied by newCopyShallow and copyInto. readFrom,
 * writeTo and getSize store it as one byte after the base data. Style, paragraph and character
 * lookups all go through findRoot and return nothing while the note is detached.
 */
package app.sheet;

public final class NoteRecord extends TextBodyHolder {
   private boolean endnote = false;
   public int noteIndex = 0;
   public int noteRef = 0;

   public NoteRecord() {
      this.endnote = false;
      // Both fields start at -1. newCopyShallow leaves them there, while copyInto copies the
      // source's values.
      this.noteIndex = -1;
      this.noteRef = -1;
   }

   @Override
   public final void onRelease() {
   }

   public final boolean ensureChildren() {
      // Returns whether this note is an endnote.
      return this.endnote;
   }

   public final void setEndNote(boolean endnote) {
      this.endnote = endnote;
   }

   @Override
   public final void setText(TextBuffer3 text) {
      super.setText(text);
      DocumentEditor editor;
      if ((editor = this.findRoot()) != null) {
         ChartFormat style = editor.findAttributes(this.getStyleName());
         DocumentEditor editorAlias = editor;
         // A style with the note's own name is preferred, and the document's default format is the
         // fallback. When both are missing, nothing is set.
         if (style == null) {
            style = editor.document.getDefaultFormat();
         }

         if (style != null) {
            // The same style is set as secondary on both the paragraph properties and the
            // character style of the body.
            ParagraphProperties4 paragraphProperties = this.body.getParagraphProperties();
            ((DualCdtHolder)paragraphProperties).setSecondary(style);
            CharacterStyle font = this.body.getCharacterStyle(true);
            ((DualCdtHolder)font).setSecondary(style);
         }
      }
   }

   private TextBuffer3 getStyleName() {
      return this.endnote ? new TextBuffer3("Endnote Text") : new TextBuffer3("Footnote Text");
   }

   @Override
   public final ParagraphProperties4 getParagraphProperties() {
      ParagraphProperties4 properties = null;
      DocumentEditor editor;
      if ((editor = this.findRoot()) != null) {
         DocumentEditor editorAlias = editor;
         // Returns the document-wide paragraph properties rather than ones of its own, or null
         // while detached.
         properties = editor.document.getParagraphProperties();
      }

      return properties;
   }

   @Override
   public final CharacterStyle getCharacterStyle(boolean resolve) {
      CharacterStyle style = null;
      DocumentEditor editor;
      // With resolve false the result is always null, even when the note is attached.
      if (resolve && (editor = this.findRoot()) != null) {
         DocumentEditor editorAlias = editor;
         Document document;
         style = (document = editor.document).getCharacterStyle(true);
      }

      return style;
   }

   @Override
   public final DocNode newCopyShallow() {
      NoteRecord copy;
      (copy = new NoteRecord()).endnote = this.endnote;
      return copy;
   }

   @Override
   public final DocNode newInstance() {
      return this.newCopyShallow();
   }

   @Override
   public final void copyInto(DocNode target, ViewOptions options) {
      super.copyInto(target, options);
      NoteRecord note = (NoteRecord)target;
      note.endnote = this.endnote;
      note.noteIndex = this.noteIndex;
      note.noteRef = this.noteRef;
   }

   @Override
   public final void buildLayout(Cursor cursor, RefCountedObject extra) {
      DocumentEditor editor = this.findRoot();
      TextBuffer3 body = this.body.collectText(false);
      // The note is in the tree already: its notes part and Word paragraph take it back,
      // the text without the body's last paragraph mark ("\r\n"), which the notes part gives of its own.
      TextBuffer3 text = body.substringTo(body.length() - 2);
      body.release();
      editor.document.addWordNote(cursor, text, this.endnote);
      // A copy put back (groupId set) is not listed by insertChild: it is listed here among the
      // document's notes, which give it its number.
      if (this.groupId != 0) {
         editor.document.attachNote(this, this.startPosition());
      }

      if (text != null) {
         text.release();
      }

      // extra is released here, so callers hand over their reference to it.
      if (extra != null) {
         extra.release();
      }
   }

   @Override
   public final int getSize(LinkedSource source) {
      int size = super.getSize(source);
      // One extra byte for the endnote flag that writeTo writes.
      size++;
      return size;
   }

   @Override
   public final void readFrom(byte[] data, IntHolder offset, LinkedSource source) {
      super.readFrom(data, offset, source);
      // Any nonzero byte reads as an endnote; writeTo writes 1 or 0.
      this.endnote = data[offset.value] != 0;
      if (offset != null) {
         offset.value++;
      }
   }

   @Override
   public final void writeTo(byte[] data, IntHolder offset, LinkedSource source) {
      super.writeTo(data, offset, source);
      data[offset.value] = (byte)(this.endnote ? 1 : 0);
      if (offset != null) {
         offset.value++;
      }
   }
}

/*
 * A text run node that owns a text builder, which setText creates from a TextBuffer3. toTextRun
 * converts the node into a TextRunRecord3 carrying its text, its ruler, its id as the group and a
 * cached length. Building the layout only releases the object passed in. Copying, sizing, reading
 * and writing are left to TextRunBase.
 */
package app.sheet;

public final class TextBody3 extends TextRunBase
{
   public TextBody3()
   {
      // Deleted text takes no position in the document: the run counts as length 0.
      this.selected = true;
   }


   public final @Override void dispose()
   {
   }


   /**
    * This returns 0 regardless of the id that toTextRun uses as the group.
    */
   public final int getGroupId()
   {
      return 0;
   }


   public final @Override void setText(TextBuffer3 textStorage)
   {
      // setText replaces the text rather than adding to it: the old builder is released first.
      if (this.text != null)
      {
         this.text.release();
         this.text = null;
      }
      this.text = CurrencySymbols.newBuilder(textStorage, false);
   }


   public final @Override DocNode newInstance()
   {
      TextBody3 f;
      f = new TextBody3();
      return f;
   }


   public final @Override void copyInto(DocNode docNode, ViewOptions viewOpts)
   {
      super.copyInto(docNode, viewOpts);
   }


   public final @Override void appendTextTo(MutableText textBuilder, boolean onlyText)
   {
      MutableText builder;
      // Nothing is appended when the node has no text, and onlyText is never consulted.
      if (this.text != null)
      {
         builder = textBuilder;
         if (textBuilder == null)
         {
            builder = new MutableText();
         }
         CurrencySymbols.appendNonNull(builder, this.text);
      }
   }


   public final TextRunRecord3 toTextRun()
   {
      TextRunRecord3 textRunAtom4;
      int n;

      textRunAtom4 = new TextRunRecord3();
      textRunAtom4.setText(this.text);
      textRunAtom4.replaceRuler(this.ruler);
      // The run takes this node's id as its group; without a ruler of its own it inherits its
      // parent's style.
      textRunAtom4.groupId = this.id;
      // The length is taken from the node's own text and cached on the record.
      n = CurrencySymbols.lengthOrZero((TextBuffer3)this.text);
      textRunAtom4.setLengthCached(n, true);
      return textRunAtom4;
   }


   public final @Override void buildLayout(Cursor tailCursor, RefCountedObject ref_r)
   {
      // No layout is produced, tailCursor is not used, and the only effect is releasing ref_r when
      // it is present.
      if (ref_r != null)
         ref_r.release();
   }


   public final @Override int getSize(LinkedSource ref_n)
   {
      int n = 0;
      n = super.getSize(ref_n);
      return n;
   }


   public final @Override void readFrom(byte[] array, IntHolder i, LinkedSource ref_n)
   {
      super.readFrom(array, i, ref_n);
   }


   public final @Override void writeTo(byte[] array, IntHolder i, LinkedSource ref_n)
   {
      super.writeTo(array, i, ref_n);
   }
}

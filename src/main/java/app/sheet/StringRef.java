/*
 * A public holder of one TextBuffer3, which dispose releases and then clears.
 */
package app.sheet;

public final class StringRef extends RefCountedObject {
   public TextBuffer3 text = null;

   public StringRef() {
      this.text = null;
   }

   @Override
   public final void dispose() {
      if(this.text != null) {
         this.text.release();
         this.text = null;
      }

   }
}

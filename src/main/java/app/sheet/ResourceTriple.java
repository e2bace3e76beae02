/*
 * Holds three text references and releases them on dispose. The constructor stores them without
 * retaining, so callers hand over one reference each; ContentRegistry looks a triple up by first.
 */
package app.sheet;

final class ResourceTriple extends RefCountedObject {
   public TextBuffer3 first = null;
   public TextBuffer3 second = null;
   public TextBuffer3 third = null;

   public ResourceTriple(TextBuffer3 first, TextBuffer3 second, TextBuffer3 third) {
      this.first = first;
      this.second = second;
      this.third = third;
   }

   @Override
   public final void dispose() {
      if (this.first != null) {
         this.first.release();
         this.first = null;
      }

      if (this.second != null) {
         this.second.release();
         this.second = null;
      }

      if (this.third != null) {
         this.third.release();
         this.third = null;
      }

   }
}

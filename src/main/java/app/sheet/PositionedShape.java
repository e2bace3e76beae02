/*
 * Delegating node over a Paragraph with a visibility flag and an index starting at zero; it
 * reports size zero and frees nothing.
 */
package app.sheet;

public final class PositionedShape extends DelegatingNode {
   public int index = 0;
   public boolean visible = false;

   public PositionedShape(Paragraph decorated, boolean visible) {
      super(decorated);
      this.index = 0;
      this.visible = visible;
   }

   @Override
   public final void dispose() { }

   @Override
   public final int getSize() { return 0; }
}

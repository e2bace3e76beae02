/*
 * Shape record subtype with an empty release hook and no fields or parsing of its own.
 */
package app.sheet;

final class NoOpRecord extends ShapeRecord8 {

   public NoOpRecord() {
   }

   @Override
   public final void onRelease() {
   }
}

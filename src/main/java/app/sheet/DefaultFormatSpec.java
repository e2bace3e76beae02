/*
 * ToggleState subclass built by default construction, with a release hook that does nothing.
 */
package app.sheet;

final class DefaultFormatSpec extends ToggleState {
   DefaultFormatSpec() {
      super();
   }

   @Override
   public final void onRelease() {
   }
}

/*
 * ZoomFadeTransition variant with fixed flags 448 and default flags of zero.
 */
package app.sheet;

public final class ModeTransition extends ZoomFadeTransition
{
   @Override
   public final int getFlags()
   {
      return 448;
   }

   @Override
   public final int getDefaultFlags()
   {
      return 0;
   }
}

/*
 * SurfaceTransition that asks the renderer for the CROSSFADE transition type.
 */
package app.sheet;

public final class SurfaceCrossfadeTransition extends SurfaceTransition
{
   @Override
   public final int getSurfaceType()
   {
      return TransitionTypes.CROSSFADE;
   }
}

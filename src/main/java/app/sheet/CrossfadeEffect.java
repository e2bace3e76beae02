/*
 * Draws one full-screen quad per frame, showing the first texture during the first half of
 * progress and the second texture during the second half, with the brightness uniform scaled by
 * progress.
 */
package app.sheet;

import android.opengl.GLES20;

/** Brightness fade from one page to the other */
public final class CrossfadeEffect extends PageTransition
{
	@Override
    protected final void onFrame(final boolean last)
	{
	    if (!attribsBound) {
	        attribsBound = true;
	        
	        // Full alpha
	        GLES20.glUniform1f(uniformLocations[UniformIndex.alpha], 1);	        
	    }
	    
		// Brightness climbs from 0 to 1 on the old page, then drops from 1 to 0 on the new one:
		// progress 0.25 gives 0.5 on textures[0], progress 0.75 gives 0.5 on textures[1], and
		// progress above 1 draws nothing.
		if (progress < 0.5) {
		    GLES20.glUniform1f(uniformLocations[UniformIndex.brightness], 2 * progress);

	    	GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
	        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		} else if (progress >= 0.5 && progress <= 1.0f) {
            // Update brightness
            GLES20.glUniform1f(uniformLocations[UniformIndex.brightness], 2 * (1 - progress));
            
            // Draw the next page
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[1]);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		}

		// Later drawing that shares this uniform would otherwise keep the last dimmed value.
		if (last) {
		    // Restore brightness
	        GLES20.glUniform1f(uniformLocations[UniformIndex.brightness], 1);
		}
	}
}

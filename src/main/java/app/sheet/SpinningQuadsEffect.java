/*
 * Draws two textured quads per frame. The old page is a small quad that tumbles along a curve, and
 * the new page is a large quad that turns and slides into place. Both follow one eased value z
 * derived from progress. Depth testing is turned on during the first setup frame so the quads
 * occlude each other correctly, and it is turned off on the last frame.
 */
package app.sheet;

import android.opengl.GLES20;

/** Plays two quads rotating on a Bezier curve */
public final class SpinningQuadsEffect extends PageTransition
{
	@Override
    protected final void onFrame(final boolean last)
	{
	    if (!attribsBound) {
	        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
	        GLViewRenderer.checkGlError("glEnable");

	        GLES20.glUniform1f(uniformLocations[UniformIndex.alpha], 1.0f);
	        
	        attribsBound = true;
	    }

	    // A cubic Bezier ease with control values 0, 0, 1, 1: progress 0 gives 0, 0.5 gives 0.375
	    // + 0.125 = 0.5, and 1 gives 1.
	    final float z = (float) (3 * (1 - progress) * Math.pow(progress, 2) + Math.pow(progress, 3));
    	final float angle = (float) (Math.PI/2 * z);

        float dz = -(float) (Math.sin(angle));
        float dy = (float) (1 - Math.cos(angle));
        
        final float w = 1;
        final float h = 1;
        // An even direction gives +1 and an odd one gives -1. The sign mirrors the small quad's
        // tilt axis and the big quad's spin and sideways offset.
        final float sign = direction % 2 == 0 ? 1.0f : -1.0f;

        // Little rectangle first
        Matrix4 matrix = new Matrix4(this);
        matrix.data = new float[]{
	    	w, 0, 0, 0, 
	    	0, h, 0, 0,  
	    	0, 0, h, 0, 
			0, 0, -h, 1
		};

    	transform = rotate(matrix, 2.5f * z, new float[]{-1.0f, sign*0.2f, sign*0.1f});

    	GLES20.glUniformMatrix4fv(uniformLocations[UniformIndex.rotation], 1, false, transform.data, 0);
        GLViewRenderer.checkGlError("glUniformMatrix4fv");

        // At z=1, dz is -1 and dy is 1, so the small quad ends at (0, -1, 4).
        GLES20.glUniform4f(uniformLocations[UniformIndex.origin], 0.0f, dz, 4*dy, 1);
        GLViewRenderer.checkGlError("glUniform4f");
        
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLViewRenderer.checkGlError("glBindTexture");
        
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLViewRenderer.checkGlError("glDrawArrays");

        // Big quad second
        final Matrix4 bigQuad = axisRotation(0.5f*(z-1), new float[]{0,0,sign});
        GLES20.glUniformMatrix4fv(uniformLocations[UniformIndex.rotation], 1, false, bigQuad.data, 0);
        GLViewRenderer.checkGlError("glUniformMatrix4fv");

        // At z=0 this origin is (2·sign, 3.5, -2), off to one side. At z=1 it is (0, 0, -1), where
        // the big quad's rotation angle 0.5(z-1) has also reached 0.
        GLES20.glUniform4f(uniformLocations[UniformIndex.origin],
        		sign * 2 * (dz + 1), 2 * (1 - z) + 1.5f * (dz + 1), -2 + dy, 1);
        GLViewRenderer.checkGlError("glUniform4f");
        
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[1]);
        GLViewRenderer.checkGlError("glBindTexture");
        
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLViewRenderer.checkGlError("glBindTexture");

        if (last) {
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            GLViewRenderer.checkGlError("glDisable");
        }
	}
}

/*
 * Cross-fades between two textures by drawing each as a full-screen 4-vertex strip, after setting
 * uniform slot 6 to that texture's weight taken from progress.
 */
package app.sheet;

import android.opengl.GLES20;

public final class CrossFadeRenderer extends PageTransition {

    @Override
    protected final void onFrame(boolean close) {
        // GL state is set only on the first frame, which attribsBound tracks.
        if (!this.attribsBound) {
            this.attribsBound = true;
            GLES20.glEnable(3042);
            GLES20.glBlendFunc(770, 771);
        }

        // With bit 0x200 the weights run linearly from 1 and 0 to 0 and 1; otherwise both start at
        // 0.5, e.g. progress 0 gives 0.5 and 0.5, and progress 1 gives 0 and 1.
        if ((this.direction & 0x200) != 0) {
            GLES20.glUniform1f(this.uniformLocations[6], 1.0F - this.progress);

            GLES20.glBindTexture(3553, this.textures[0]);
            GLES20.glDrawArrays(5, 0, 4);

            GLES20.glUniform1f(this.uniformLocations[6], this.progress);

            GLES20.glBindTexture(3553, this.textures[1]);
            GLES20.glDrawArrays(5, 0, 4);
        } else {
            GLES20.glUniform1f(this.uniformLocations[6], 1.0F - (this.progress / 2.0F + 0.5F));

            GLES20.glBindTexture(3553, this.textures[0]);
            GLES20.glDrawArrays(5, 0, 4);

            GLES20.glUniform1f(this.uniformLocations[6], this.progress / 2.0F + 0.5F);

            GLES20.glBindTexture(3553, this.textures[1]);
            GLES20.glDrawArrays(5, 0, 4);
        }

        // On close the uniform is reset to 1.0, so later draws do not keep a fractional weight.
        if (close) {
            GLES20.glDisable(3042);
            GLES20.glUniform1f(this.uniformLocations[6], 1.0F);
        }
    }
}

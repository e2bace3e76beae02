/*
 * Renders a page fold across 18 strips of the slide. The first frame sets GL state and allocates
 * the vertex arrays. Each frame then rebuilds every strip as a front quad that ends at the fold
 * line and a back quad that runs from the fold line to the strip end, with depths driven by
 * progress. The fronts are drawn with textures[0] and the backs with textures[1], 108 vertices
 * each.
 */
package app.sheet;

import android.opengl.GLES20;

public final class PageTurnRenderer extends PageTransition {
    private float[][] vertices;

    @Override
    protected final void onFrame(boolean close) {
        // When checkErrors is set, capability 2884 is enabled on every frame.
        if (this.checkErrors) {
            GLES20.glEnable(2884);
        }

        // Bit 0x20 lays the strips along x instead of y by swapping each position and texture
        // pair.
        boolean reverse = ((this.direction & 0x20) != 0);
        int index = 0;

        if (!this.attribsBound) {
            this.attribsBound = true;

            GLES20.glEnable(2929);

            // 18 strips × 6 vertices = 108 vertices per array, vertexStride floats each.
            this.vertices = new float[3][108 * this.vertexStride];
            GLES20.glUniform1f(this.uniformLocations[6], 1.0F);
        }

        for (int i = 0; i <= 0; i++) {
            // 18 strips, each split into a front and a back quad at the fold
            for (int j = 0; j < 18; j++) {
                float start = j / 18.0F;
                float end = start + 0.055555556F;

                float startPos = -1.0F + start * 2.0F;
                float endPos = -1.0F + end * 2.0F;

                // distance measures the strip start from the nearer edge, so the middle strips
                // fold first: a strip folds only once distance + progress passes 0.5 and is fully
                // folded at 1. E.g. j = 9 (start 0.5) starts at progress 0 and is full at 0.5,
                // while j = 0 waits until progress 0.5.
                float distance = (start <= 0.5D) ? start : (1.0F - start);
                float fold = 0.055555556F * (-1.0F + (distance + this.progress) * 2.0F);
                // The fold is kept between 0 and one strip width.
                if (fold <= 0.0F) {
                    fold = 0.0F;
                }
                if (fold >= 0.055555556F) {
                    fold = 0.055555556F;
                }

                // foldPos sits twice the fold, in clip units, back from the strip end; at the full
                // fold of 1/18 it equals startPos, so the front quad has zero width.
                float foldPos = endPos - fold * 2.0F;
                // The front quad tilts from depth -fold at the strip start to 0 at the fold line;
                // the back quad runs from 0 there to fold - 1/18 at the strip end.
                float depth = 0.0F - fold;

                // Both quads use the whole strip's texture coordinates, so each fits the full
                // strip image into its own span.
                float[] tex0 = reverse ? new float[] { start, 0.0F } : new float[] { 0.0F, start };
                float[] tex1 = reverse ? new float[] { end, 0.0F } : new float[] { 0.0F, end };
                float[] tex2 = reverse ? new float[] { end, 1.0F } : new float[] { 1.0F, end };
                float[] tex3 = reverse ? new float[] { start, 1.0F } : new float[] { 1.0F, start };

                float[] pos0 = reverse ? new float[] { startPos, -1.0F } : new float[] { -1.0F, startPos };
                float[] pos1 = reverse ? new float[] { foldPos, -1.0F } : new float[] { -1.0F, foldPos };
                float[] pos2 = reverse ? new float[] { foldPos, 1.0F } : new float[] { 1.0F, foldPos };
                float[] pos3 = reverse ? new float[] { startPos, 1.0F } : new float[] { 1.0F, startPos };

                float[] v0 = new float[] { pos0[0], pos0[1], depth, tex0[0], tex0[1], 1.0F };
                float[] v1 = new float[] { pos1[0], pos1[1], 0.0F, tex1[0], tex1[1], 1.0F };
                float[] v2 = new float[] { pos2[0], pos2[1], 0.0F, tex2[0], tex2[1], 1.0F };
                float[] v3 = new float[] { pos3[0], pos3[1], depth, tex3[0], tex3[1], 1.0F };

                // Triangles are written as 0-2-1 and 0-3-2, and the back quad below uses the same
                // order.
                writeVertex(this.vertices[0], index, v0);
                writeVertex(this.vertices[0], index + 1, v2);
                writeVertex(this.vertices[0], index + 2, v1);
                writeVertex(this.vertices[0], index + 3, v0);
                writeVertex(this.vertices[0], index + 4, v3);
                writeVertex(this.vertices[0], index + 5, v2);

                float backFoldPos = endPos - fold * 2.0F;
                float backEndPos = endPos;
                float backDepth = fold + -0.055555556F;

                float[] backPos0 = reverse ? new float[] { backFoldPos, -1.0F } : new float[] { -1.0F, backFoldPos };
                float[] backPos1 = reverse ? new float[] { backEndPos, -1.0F } : new float[] { -1.0F, backEndPos };
                float[] backPos2 = reverse ? new float[] { backEndPos, 1.0F } : new float[] { 1.0F, backEndPos };
                float[] backPos3 = reverse ? new float[] { backFoldPos, 1.0F } : new float[] { 1.0F, backFoldPos };

                float[] back0 = new float[] { backPos0[0], backPos0[1], 0.0F, tex0[0], tex0[1], 1.0F };
                float[] back1 = new float[] { backPos1[0], backPos1[1], backDepth, tex1[0], tex1[1], 1.0F };
                float[] back2 = new float[] { backPos2[0], backPos2[1], backDepth, tex2[0], tex2[1], 1.0F };
                float[] back3 = new float[] { backPos3[0], backPos3[1], 0.0F, tex3[0], tex3[1], 1.0F };

                writeVertex(this.vertices[1], index, back0);
                writeVertex(this.vertices[1], index + 1, back2);
                writeVertex(this.vertices[1], index + 2, back1);
                writeVertex(this.vertices[1], index + 3, back0);
                writeVertex(this.vertices[1], index + 3, back0);
                writeVertex(this.vertices[1], index + 4, back3);
                writeVertex(this.vertices[1], index + 5, back2);

                index += 6;
            }
        }

        drawTriangles(4, this.vertices[0], 108, this.textures[0]);
        drawTriangles(4, this.vertices[1], 108, this.textures[1]);

        // close turns off the capability enabled on the first frame.
        if (close) {
            GLES20.glDisable(2929);
        }
    }
}

/*
 * Covers the screen with a 41 by 31 offset grid of small petal fans (4 or 6 triangles each), one
 * layer per page. Each fan's width and alpha follow a cosine of progress, a per-cell random phase
 * and a left-to-right gradient. Bits of direction choose the petal shape and count, whether x and
 * y are swapped, and which way the gradient runs. The phases are drawn once per cell and kept in
 * fields, while both vertex layers are rewritten each frame and drawn old page first, then new
 * page.
 */
package app.sheet;

import android.opengl.GLES20;

/** Wobbly petal patterns over a grid of cells */
public final class WobbleGridEffect extends PageTransition
{
	private boolean[] sampled; private float[] phases;
	private float[][] layerVertices;

	@Override
    protected final void onFrame(final boolean last)
	{
		// Bit 0x02000000 gives taller petals (1.0 wide, 1.5 high) in place of wider ones (1.2
		// wide, 1.0 high). Bit 0x01000000 gives 6 petals of 60° in place of 4 of 90°.
		final float wobbleWidth = (direction & 0x02000000) != 0 ? 1.0f : 1.2f;
		final float wobbleHeight = (direction & 0x02000000) != 0 ? 1.5f : 1.0f;
		final int numPetals = (direction & 0x01000000) != 0 ? 6 : 4;
		final float petalSize = (float) (Math.PI * 2 / numPetals);

		// When bit 1 or bit 3 is set, every position swaps x and y, turning rows into columns.
		final boolean dir1 = (direction & 0x0000000A) != 0;

        final int rows = 41;
        final int columns = 31;

        // For example, 3 × 41 × 31 × 4 = 15252 vertices with four petals, or 22878 with six. The
        // layer arrays are sized once, on the first frame.
        final int numVertices = 3*rows*columns*numPetals;
        final float halfPi = (float) (Math.PI / 2);

        if (!attribsBound) {
            attribsBound = true;
            sampled = new boolean[rows*columns];
            phases = new float[rows*columns];
            layerVertices = new float[2][numVertices*vertexStride];

            for (int i = 0; i < rows*columns; ++i) {
                sampled[i] = false;
                phases[i] = 0;
            }

            GLES20.glUniform1f(uniformLocations[UniformIndex.alpha], 1.0f);
        }

        int offset = 0;
        for (int i = 0; i < rows; ++i) {
            // Cell centres step 0.03 in y and 0.04 in x in texture space. Odd rows shift 0.02
            // left.
            float y1 = -0.1f + (0.75f * (0.5f + i)/25.0f);
            float xOffset = i%2 != 0 ? -0.02f : 0.0f;

            for (int j = 0; j < columns; ++j) {
                float x1 = xOffset + -0.1f + (0.5f + j)/25.0f;

                // generate a random offset, store and carry this through to maintain a spatial homogeneity
                if (!sampled[i*columns + j]) {
                	// sample is a float in [0,10), so the phase lies in [0, 0.4). For example, 7.3
                	// gives 0.292.
                	float sample = (float) ((Math.random() * 32767) % 10);
                	phases[i*columns + j] = 0 + sample/25.0f;
                	sampled[i*columns + j] = true;
                }

                float x = dir1 ? y1 : x1; float y = dir1 ? x1 : y1;

                float x1p = -1.0f + (x * 2.0f), y1p = -1.0f + (y * 2.0f);

                float blur = 0f;
                // Bits 0-1 make the gradient run from 1 at the first column to 0 at the last. Bits
                // 2-3 reverse it. When both groups are set, the later test wins.
                if ((direction & 0x00000003) != 0) {
                    blur = 1.0f - ((j)/(float) (columns-1));
                }
                if ((direction & 0x0000000C) != 0) {
                    blur = (j)/(float) (columns-1);
                }
                
                float rnd1 = (float) (1.79070781254618232160 + phases[i*columns + j]);
                float rnd2 = (float) (4.9323004661359758871 + phases[i*columns + j]);
                final float cSpeed = 5.f;

                // The old-page layer uses alpha2 and the new-page layer uses alpha1. With phase 0
                // and blur 0, progress 0 gives alpha1 = 5·cos(1.79) ≈ -1.09, clamped to 0, and
                // alpha2 ≈ 1.09, capped at 1. At progress 0.5, alpha1 = 5·cos(1.005) ≈ 2.68,
                // capped at 1.
                float alpha1 = (float) (cSpeed * Math.cos(rnd1 + (float) (Math.PI / 4) * (blur - 2 * progress)));
                float alpha2 = (float) (cSpeed * Math.cos(rnd2 + (float) (Math.PI / 4) * (blur - 2 * progress)));

                alpha1 = alpha1 >= 1.0f ? 1 : (alpha1 <= 0 ? 0 : alpha1);
                // alpha2 is capped at 1 but has no lower bound, unlike alpha1.
                alpha2 = alpha2 >= 1.0f ? 1 : alpha2;

                // one triangle per petal around the cell centre, with the outer points scaled towards the centre by alpha

                for (int k = 1; k <= numPetals; ++k) {
                    float angle1 = (k-1)*petalSize, angle2 = k*petalSize;

                    // The petal radius is 0.02 in texture space, scaled by the width and height
                    // factors. Under dir1 the two factors swap axes along with x and y.
                    float x2 = (float) (dir1 ? y1 + wobbleHeight*0.02f * Math.sin(angle1 + halfPi)
                            : x1 + wobbleWidth*0.02f * Math.cos(angle1 + halfPi));
                    float y2 = (float) (dir1 ? x1 + wobbleWidth*0.02f * Math.cos(angle1 + halfPi)
                            : y1 + wobbleHeight*0.02f * Math.sin(angle1 + halfPi));

                    float x2p = -1.0f + (x2 * 2.0f);
                    float y2p = -1.0f + (y2 * 2.0f);

                    float x3 = (float) (dir1 ? y1 + wobbleHeight*0.02f * Math.sin(angle2 + halfPi)
                            : x1 + wobbleWidth*0.02f * Math.cos(angle2 + halfPi));
                    float y3 = (float) (dir1 ? x1 + wobbleWidth*0.02f * Math.cos(angle2 + halfPi)
                            : y1 + wobbleHeight*0.02f * Math.sin(angle2 + halfPi));

                    float x3p = -1.0f + (x3 * 2.0f);
                    float y3p = -1.0f + (y3 * 2.0f);

                    // Only the outer x coordinates are pulled toward the centre by alpha. Alpha 0
                    // collapses each petal's width while its height stays the same.
                    float[] v11 = new float[]{x1p, y1p, 0, x, y, alpha1}, v12 = new float[]{x1p + (x2p - x1p)*alpha1, y2p, 0, x2, y2, alpha1}, v13 = new float[]{x1p + (x3p - x1p)*alpha1, y3p, 0, x3, y3, alpha1};
                    float[] v21 = new float[]{x1p, y1p, 0, x, y, alpha2}, v22 = new float[]{x1p + (x2p - x1p)*alpha2, y2p, 0, x2, y2, alpha2}, v23 = new float[]{x1p + (x3p - x1p)*alpha2, y3p, 0, x3, y3, alpha2};

            		// Layer 0, built with alpha2, is drawn with textures[0]. Layer 1, built with
            		// alpha1, is drawn with textures[1].
            		writeVertex(layerVertices[0], offset, v21);
                    writeVertex(layerVertices[0], offset + 1, v22);
                    writeVertex(layerVertices[0], offset + 2, v23);

            		writeVertex(layerVertices[1], offset, v11);
                    writeVertex(layerVertices[1], offset + 1, v12);
                    writeVertex(layerVertices[1], offset + 2, v13);

                    offset += 3; // 3 vertices per triangle
                }
            }
        }

        // Both layers cover the same cells, and the new-page layer is drawn second.
        drawTriangles(GLES20.GL_TRIANGLES, layerVertices[0], numVertices, textures[0]);
        
        drawTriangles(GLES20.GL_TRIANGLES, layerVertices[1], numVertices, textures[1]);
	}
}

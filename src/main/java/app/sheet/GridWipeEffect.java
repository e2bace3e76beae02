/*
 * Draws a 10 by 10 grid of textured quads over the view and shades each cell by a stepped value
 * that moves diagonally across the grid as progress advances. On the first frame, while the
 * inherited attribsBound flag is false, it enables blending and depth testing and allocates the
 * vertex buffer. Every frame then rewrites all cells and draws them with textures[1]. The sign bit
 * of direction reverses the progress used, and passing draw as true turns the GL state back off
 * after drawing.
 */
package app.sheet;

import android.opengl.GLES20;

public final class GridWipeEffect extends PageTransition {
	private float[] vertices;
	private float[][] brightness;

	@Override
	protected final void onFrame(boolean draw) {
		// the sign bit of direction selects which way the wipe runs
		boolean forward = (direction & 0x80000000) != 0;

		float currentProgress = 0;

		if (forward)
			currentProgress = progress;
		else
			currentProgress = 1 - progress;

		int width = 10;
		int height = 10;

		if (!attribsBound) {
			attribsBound = true;

			GLES20.glEnable(GLES20.GL_BLEND);
			GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_DST_ALPHA);

			GLES20.glEnable(GLES20.GL_DEPTH_TEST);
			brightness = new float[width][height];

			vertices = new float[width * height * 6 * vertexStride];

			for (int i = 0; i < width; i++) {
				for (int j = 0; j < height; j++) {
					if (forward)
						brightness[i][j] = 1;
					else
						brightness[i][j] = 0;
				}
			}

			GLES20.glUniform1f(uniformLocations[UniformIndex.alpha], 1);
		}

		// Shifts the band each frame: at progress 0 offset is 10, at 0.5 it is
		// (int)(-1.0000000000000009) = -1, and at 1 it is -12, so the band sweeps past the whole
		// grid.
		int offset = (int) (width * (1 - 2.2 * currentProgress));

		int index = 0;
		for (int i = 0; i < width; i++) {
			float y = (float) i / height;

			for (int j = 0; j < height; j++) {
				float x = (float) j / width;

				float x1 = -1 + x * 2;
				float y1 = -1 + y * 2;
				float x2 = -1 + (x + 1 / 10f) * 2;
				float y2 = -1 + (y + 1 / 10f) * 2;

				int n = j + offset;

				float d = 0;
				// Thresholds fall as a rises (4, 3, 2, 1, 0, 0, -1, -2, -3, -4), so d ends as the
				// value of the highest a still passed: i - n = 0 gives 0.4, i - n <= -5 gives 1.0,
				// and i - n >= 4 leaves 0.
				for (double a = 0; a < 10; a++) {
					if ((i - n) < -(int) (2 * (4 * a / (10 - 1)) - 4))
						d = (float) (0.1 + 0.1 * a);
				}

				brightness[j][i] = d;

				float nb = brightness[j][i];

				// Each vertex holds a clip-space position, texture coordinates in 0..1 and the
				// cell value as its sixth entry; two triangles per cell give 600 vertices, the
				// size allocated above.
				float[] a = { x1, y1, 0.001f, x, y, nb };
				float[] b = { x2, y1, 0.001f, x + 1 / 10f, y, nb };
				float[] c = { x2, y2, 0.001f, x + 1 / 10f, y + 1 / 10f, nb };
				float[] d1 = { x1, y2, 0.001f, x, y + 1 / 10f, nb };

				writeVertex(vertices, index, a);
				writeVertex(vertices, index + 1, b);
				writeVertex(vertices, index + 2, c);
				writeVertex(vertices, index + 3, a);
				writeVertex(vertices, index + 4, c);
				writeVertex(vertices, index + 5, d1);

				index += 6;
			}
		}

		drawTriangles(4, vertices, width * height * 6, textures[1]);

		if (draw) {
			GLES20.glDisable(GLES20.GL_BLEND);
			GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		}
	}
}

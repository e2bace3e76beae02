/*
 * Draws textures[1] as a full-screen quad, then five layers of vertical bars over it from
 * textures[0], each bar fading as progress rises. Layer bar counts and bar heights are randomised
 * once, on the first frame while attribsBound is false, and kept in fields for later frames. Each
 * bar is two quads split at its centre, so the sixth vertex value runs from the centre value 1 -
 * progress to the edge value.
 */
package app.sheet;

import android.opengl.GLES20;

public final class LayeredBarsEffect extends PageTransition {
	private float[] offsets;
	private float[][] heights;
	private int[] counts;
	private int total;

	@Override
	protected final void onFrame(boolean draw) {
		if (!attribsBound) {
			attribsBound = true;

			GLES20.glEnable(GLES20.GL_BLEND);
			GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

			offsets = new float[5];
			counts = new int[5];
			heights = new float[5][15];

			offsets[0] = 0;
			counts[0] = 1;
			total = 1;

			heights[0][0] = 1;

			for (int i = 1; i < 5; i++) {
				offsets[i] = 0;
				// Layers 1 to 4 get 10 to 14 bars, which fits the 15 slots per row of heights;
				// heights are fractional, from 0.2 up to just under 1.2.
				counts[i] = 10 + (int) ((32767 * Math.random()) % 5);
				total += counts[i];

				for (int j = 0; j < counts[i]; j++)
					heights[i][j] = (float) (0.2 + 0.1 * ((32767 * Math.random()) % 10));
			}

			GLES20.glUniform1f(uniformLocations[UniformIndex.alpha], 1);
		}

		// The value 5 passed below equals GLES20.GL_TRIANGLE_STRIP, and these four corners are in
		// strip order, covering the whole screen.
		float[] bvertices = { -1, -1, 0, 0, 0, 1, 1, -1, 0, 1, 0, 1, -1, 1,
				0, 0, 1, 1, 1, 1, 0, 1, 1, 1 };
		drawTriangles(5, bvertices, 4, textures[1]);

		float[] vertices = new float[total * 12 * vertexStride];
		int index = 0;

		for (int i = 0; i < 5; i++)
			offsets[i] = progress;

		for (int i = 0; i < 5; i++) {
			float bandOffset = (float) 1 / counts[i];
			float z = (float) 0.0001 * (i + 1);

			for (int j = 0; j < counts[i]; j++) {
				// Example with 10 bars, j = 3 and height 0.5: centre 0.35 and half width 0.025, so
				// the bar spans 0.325 to 0.375, clip x -0.35 to -0.25. Layer 0 has one bar of
				// height 1 spanning the full width.
				float barCenter = (float) j / counts[i] + bandOffset / 2;
				float currentHeight = heights[i][j];

				float left = barCenter - (currentHeight * bandOffset) / 2;
				float center = barCenter;
				float right = barCenter + (currentHeight * bandOffset) / 2;

				// positions in clip space, texture coordinates stay in 0..1
				float leftX = -1 + left * 2;
				float centerX = -1 + center * 2;
				float rightX = -1 + right * 2;

				// Only layer 0 keeps its edges as opaque as its centre, so it fades evenly; bars
				// in every other layer get 0 at their edges.
				float alpha = 0;
				if (i == 0)
					alpha = 1 - offsets[i];

				float[] a = { leftX, -1, z, left, 0, alpha };
				float[] b = { centerX, -1, z, center, 0,
						1 - offsets[i] };
				float[] c = { centerX, 1, z, center, 1,
						1 - offsets[i] };
				float[] d = { leftX, 1, z, left, 1, alpha };

				float[] e = { centerX, -1, z, center, 0,
						1 - offsets[i] };
				float[] f = { rightX, -1, z, right, 0, alpha };
				float[] g = { rightX, 1, z, right, 1, alpha };
				float[] h = { centerX, 1, z, center, 1,
						1 - offsets[i] };

				writeVertex(vertices, index, a);
				writeVertex(vertices, index + 1, b);
				writeVertex(vertices, index + 2, c);
				writeVertex(vertices, index + 3, a);
				writeVertex(vertices, index + 4, c);
				writeVertex(vertices, index + 5, d);

				writeVertex(vertices, index + 6, e);
				writeVertex(vertices, index + 7, f);
				writeVertex(vertices, index + 8, g);
				writeVertex(vertices, index + 9, e);
				writeVertex(vertices, index + 10, g);
				writeVertex(vertices, index + 11, h);

				index += 12;
			}
		}

		drawTriangles(4, vertices, total * 12, textures[0]);

		if (draw) {
			GLES20.glDisable(GLES20.GL_BLEND);
		}
	}
}

/*
 * Builds concentric rings of quads whose heights ripple with progress and draws them with
 * textures[1], then draws a second set of up to seven flat rings, whose radii grow with progress,
 * using textures[0]. The ring count scales with the view's aspect ratio. Both vertex buffers are
 * allocated once on the first frame, while attribsBound is false, together with blending and, when
 * checkErrors is set, face culling. The two buffers share one write index, so the first seven
 * rings land at the same positions in each. Passing draw as true turns the GL state back off.
 */
package app.sheet;

import android.opengl.GLES20;

public final class OrbitalSpiralEffect extends PageTransition {
	private float[] vertices;
	private float[] edgeVertices;

	@Override
	protected final void onFrame(boolean draw) {
		float min = Math.min(viewWidth, viewHeight);
		float max = Math.max(viewWidth, viewHeight);
		Math.sqrt(Math.pow(viewWidth, 2) + Math.pow(viewHeight, 2));

		// aspect ratio of the view, rounded up to a whole number
		float ratio = (int) Math.ceil((float) viewWidth / viewHeight);
		// Each of ratio * 20 rings has 32 segments of 6 vertices, so length = 3840 * ratio; a 1080
		// by 1920 view gives ratio 1 and 3840 vertices, while 1920 by 1080 gives ratio 2.
		int count = (int) (64 * ratio * 20);
		int length = count * 3;

		// speed falls from 0.4 at progress 0 to 0 at progress 1, flattening the ripple, while
		// offset moves the cosine phase along the rings.
		float speed = 0.4f * (float) Math.pow(progress - 1, 2);
		float offset = 1 - 10 * progress;

		if (!attribsBound) {
			attribsBound = true;

			if (checkErrors)
				GLES20.glEnable(GLES20.GL_CULL_FACE);
			GLES20.glEnable(GLES20.GL_BLEND);
			GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

			vertices = new float[length * vertexStride];
			// 1344 = 7 rings * 32 segments * 6 vertices, covering the rings with i < 7.
			edgeVertices = new float[1344 * vertexStride];

			GLES20.glUniform1f(uniformLocations[UniformIndex.alpha], 1);
		}

		int index = 0;

		for (float i = 0; i < ratio * 20; i += 1) {

			float r = (i + 1) / 20;
			float lastR = i / 20;

			float height = (float) (speed * Math.pow(
					Math.cos(offset + (i + 1) * 0.3f), 4));

			float lastHeight = (float) (speed
					* Math.pow(Math.cos(offset + i * 0.3f), 4));

			float startSize = max * ratio / min;

			float h = (progress - 0.06666667f) * startSize;

			// The inner edge of the first flat ring gets 0 as its sixth value; every other
			// flat-ring vertex gets 1.
			float edgeSize = 0;
			if (i == 0)
				edgeSize = 0;
			else
				edgeSize = 1;

			// 1/32 is exact in binary, so u reaches exactly 1 after 32 steps and the vertex count
			// matches the buffer sizes.
			for (float u = 0; u < 1; u += 1 / 32f) {

				float nextU = u + 1 / 32f;
				double verticalLimit = Math.PI * 2;

				// For a 1080 by 1920 view startSize is about 1.78; at progress 0.5, h is about
				// 0.77, so ring 0 spans radius 0.77 to about 0.91, and ring 6 reaches startSize.
				float h1 = h + (startSize - h) * ((i + 1) / 7);
				float h2 = h + (startSize - h) * (i / 7);

				float[] a = pointOnCylinder(0, 0, r, (float) (u * verticalLimit),
						height);
				float[] b = pointOnCircle(1 / ratio, 1 / ratio, r / ratio,
						(float) (u * verticalLimit));
				float[] c = pointOnCylinder(0, 0, r, (float) (nextU * verticalLimit), height);
				float[] d = pointOnCircle(1 / ratio, 1 / ratio, r / ratio,
						(float) (nextU * verticalLimit));
				float[] e = pointOnCylinder(0, 0, lastR,
						(float) (u * verticalLimit), lastHeight);
				float[] f = pointOnCircle(1 / ratio, 1 / ratio, lastR / ratio,
						(float) (u * verticalLimit));
				float[] g = pointOnCylinder(0, 0, lastR,
						(float) (nextU * verticalLimit), lastHeight);
				float[] h3 = pointOnCircle(1 / ratio, 1 / ratio, lastR / ratio,
						(float) (nextU * verticalLimit));

				float[] va = concatVertex(a, b, 1);
				float[] vb = concatVertex(c, d, 1);
				float[] vc = concatVertex(e, f, 1);
				float[] vd = concatVertex(g, h3, 1);

				// The order va, vc, vb then vb, vc, vd fixes the winding that face culling tests
				// when it is enabled.
				writeVertex(vertices, index, va);
				writeVertex(vertices, index + 1, vc);
				writeVertex(vertices, index + 2, vb);
				writeVertex(vertices, index + 3, vb);
				writeVertex(vertices, index + 4, vc);
				writeVertex(vertices, index + 5, vd);

				if (i < 7) {
					float[] e1 = pointOnCylinder(0, 0, h1,
							(float) (u * verticalLimit), 0f);
					float[] f1 = pointOnCircle(1 / ratio, 1 / ratio, h1 / ratio,
							(float) (u * verticalLimit));
					float[] g1 = pointOnCylinder(0, 0, h1,
							(float) (nextU * verticalLimit), 0f);
					float[] h1a = pointOnCircle(1 / ratio, 1 / ratio, h1 / ratio,
							(float) (nextU * verticalLimit));

					float[] e2 = pointOnCylinder(0, 0, h2,
							(float) (u * verticalLimit), 0f);
					float[] f2 = pointOnCircle(1 / ratio, 1 / ratio, h2 / ratio,
							(float) (u * verticalLimit));
					float[] g2 = pointOnCylinder(0, 0, h2,
							(float) (nextU * verticalLimit), 0f);
					float[] h2a = pointOnCircle(1 / ratio, 1 / ratio, h2 / ratio,
							(float) (nextU * verticalLimit));

					float[] e4 = concatVertex(e1, f1, 1);
					float[] f4 = concatVertex(g1, h1a, 1);
					float[] h4 = concatVertex(e2, f2, edgeSize);
					float[] g4 = concatVertex(g2, h2a, edgeSize);

					writeVertex(edgeVertices, index, e4);
					writeVertex(edgeVertices, index + 1, h4);
					writeVertex(edgeVertices, index + 2, f4);
					writeVertex(edgeVertices, index + 3, f4);
					writeVertex(edgeVertices, index + 4, h4);
					writeVertex(edgeVertices, index + 5, g4);
				}

				index += 6;
			}
		}

		drawTriangles(4, vertices, length, textures[1]);
		drawTriangles(4, edgeVertices, 1344, textures[0]);

		if (draw) {
			if (checkErrors)
				GLES20.glDisable(GLES20.GL_CULL_FACE);
			GLES20.glDisable(GLES20.GL_BLEND);
		}
	}
}

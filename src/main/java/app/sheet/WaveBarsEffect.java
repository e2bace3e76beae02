/*
 * Splits the page into 20 vertical strips that twist about the (-1, 1, 0) axis, shift in depth and
 * pop out by a per-strip amount across four progress phases. It draws textures[0] up to progress
 * 0.5 and textures[1] after that. The twist angle, lift and per-strip velocities persist between
 * frames in fields. The first frame, while attribsBound is false, allocates these fields and
 * enables depth testing and, with checkErrors, culling. Each frame rebuilds and draws all 120
 * vertices.
 */
package app.sheet;

import android.opengl.GLES20;

public final class WaveBarsEffect extends PageTransition {
	private float[] vertices;

	private float[] amplitudes;
	private float[] velocities;

	private float liftOffset;
	private float twistAngle;

	private float[] randomX;
	private float[] randomY;

	private boolean[] settled;

	@Override
	protected final void onFrame(boolean draw) {
		// effectIn is a cubic ease from 0 to 1 over progress 0..0.35; for example, delta 0.5 gives
		// 0.375 + 0.125 = 0.5.
		float delta = progress / 0.35f;
		float effectIn = (float) (3 * Math.pow(delta, 2) * (1 - delta)
				+ Math.pow(delta, 3));

		float power = (float) (100 * Math.pow(progress - 0.35, 2));
		float wavePower = (float) (100 * Math.pow(progress - 0.65, 2));

		// 1.8571428 = 0.65 / 0.35, where the closing phase starts
		float revDelta = delta - 1.8571428f;
		// effectOut eases from 1 at progress 0.65 down to 0 at progress 1.
		float effectOut = (float) (Math.pow(1 - revDelta, 3) + 3
				* revDelta * Math.pow(1 - revDelta, 2));

		// Between progress 0.35 and 0.65 neither angle nor lift is assigned, so both hold the
		// values from the last eased frame.
		if (progress <= 0.35)
			twistAngle = (float) (-0.6283185307179586 * effectIn);

		if (progress <= 0.35)
			liftOffset = -0.5f * effectIn;

		if (progress > 0.65 && progress <= 1)
			twistAngle = (float) (-0.6283185307179586 * effectOut);

		if (progress > 0.65 && progress <= 1)
			liftOffset = -0.5f * effectOut;

		int texture = textures[1];
		if (progress <= 0.5)
			texture = textures[0];

		if (!attribsBound) {
			attribsBound = true;

			if (checkErrors)
				GLES20.glEnable(GLES20.GL_CULL_FACE);
			GLES20.glEnable(GLES20.GL_DEPTH_TEST);

			vertices = new float[120 * vertexStride];

			amplitudes = new float[20];
			velocities = new float[20];
			randomX = new float[20];
			randomY = new float[20];
			settled = new boolean[20];

			for (int j = 0; j < 20; j++) {
				amplitudes[j] = 0;
				velocities[j] = 0;
				settled[j] = false;
			}

			for (int j = 0; j < 20; j++) {
				randomX[j] = 1;
				randomY[j] = 1;
			}

			GLES20.glUniform1f(uniformLocations[UniformIndex.alpha], 1);
		}

		int index = 0;
		for (int i = 0; i <= 0; i++) {
			for (int j = 0; j < 20; j++) {
				float r1 = (float) ((32767 * Math.random()) % 10);
				float r2 = (float) ((32767 * Math.random()) % 10);

				randomX[j + i] = r1;
				randomY[j + i] = r2;

				float left = (float) j / 20;
				float right = left + 1 / 20f;

				float a1 = -1 + left * 2;
				float a2 = -1 + right * 2;
				float a3 = -1 + right * 2;
				float a4 = -1 + left * 2;

				// t lies in [-5, 5), so each velocity is in [-0.5, 0.5); an exact 0 becomes 1,
				// keeping velocity nonzero so that tm below is +1 or -1 rather than NaN.
				float t = (float) (-5 + ((32767 * Math.random()) % 10));
				if (t == 0)
					t = 1;

				// Only the first frame sets each velocity; later frames draw a new t but keep the
				// old value, so each strip keeps its direction.
				if (!settled[j])
					velocities[j] = t / 10;
				settled[j] = true;

				float[] rotation = { -1, 1, 0 };
				transform = rotate(baseMatrix, twistAngle, rotation);
				float tm = velocities[j] / Math.abs(velocities[j]);

				// The phases join without jumps: at 0.35 effectIn is 1 and power is 0, at 0.5
				// power and wavePower are both 2.25, and at 0.65 wavePower is 0 and effectOut is
				// 1. Each boundary therefore gives velocity or velocity + 2.25 * tm on both sides.
				if (progress <= 0.35)
					amplitudes[j] = velocities[j] * effectIn;

				if (progress > 0.35 && progress <= 0.5)
					amplitudes[j] = velocities[j] + power * tm;

				if (progress > 0.5 && progress <= 0.65)
					amplitudes[j] = velocities[j] + wavePower * tm;

				if (progress > 0.65 && progress <= 1)
					amplitudes[j] = velocities[j] * effectOut;

				float[] a = { a1, -1, amplitudes[j] };
				float[] b = { a2, -1, amplitudes[j] };
				float[] c = { a3, 1, amplitudes[j] };
				float[] d = { a4, 1, amplitudes[j] };

				a = transformPoint(a, transform);
				b = transformPoint(b, transform);
				c = transformPoint(c, transform);
				d = transformPoint(d, transform);

				// The lift is added after the rotation, so it moves the strip straight along z.
				a[2] += liftOffset;
				b[2] += liftOffset;
				c[2] += liftOffset;
				d[2] += liftOffset;

				float[] ua = { left, 0 };
				float[] ub = { right, 0 };
				float[] uc = { right, 1 };
				float[] ud = { left, 1 };

				a = concatVertex(a, ua, 1);
				b = concatVertex(b, ub, 1);
				c = concatVertex(c, uc, 1);
				d = concatVertex(d, ud, 1);

				writeVertex(vertices, index, a);
				writeVertex(vertices, index + 1, c);
				writeVertex(vertices, index + 2, b);
				writeVertex(vertices, index + 3, a);
				writeVertex(vertices, index + 4, d);
				writeVertex(vertices, index + 5, c);

				index += 6;
			}
		}

		drawTriangles(4, vertices, 20 * 2 * 3, texture);

		if (draw) {
			if (checkErrors)
				GLES20.glDisable(GLES20.GL_CULL_FACE);
			GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		}
	}
}

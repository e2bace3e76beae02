/*
 * Covers the screen with 500 horizontal bands of the new page and rebuilds their vertices every
 * frame. Each band's sixth vertex value is its current length, optionally reversed. Streaks are
 * switched on in batches whose size follows the time between frames, and all active streaks share
 * one growing value, progress2, that wraps to 0 once it reaches 1. The arrays are allocated on the
 * first frame and again whenever a batch needs more slots than they hold.
 */
package app.sheet;

import android.opengl.GLES20;

/** Horizontal streaks fading across the page */
public final class StreakEffect extends PageTransition
{
	private float[] streakLengths, streakVertices;
	private boolean[] streakActive; private int[] streakOrder;

	private float progress2;

	/**
	 * Reports whether any of the first count streaks is still off.
	 */
	private boolean anyInactive(final int count)
	{
		for (int i = 0; i < count; ++i)
			if (!streakActive[i]) return true;
		return false;
	}

	@Override
    protected final void onFrame(final boolean last)
	{
		// The top bit of direction selects reversed lengths (1 - length).
		final boolean rl = (direction & 0x80000000) != 0; // reverses the fade of every streak

		final int streaks = 500;
		final float ratio = 1.0f / (2.0f * duration);

		final long time = System.currentTimeMillis();
		final float dt = (time - lastTime) / duration;
		lastTime = System.currentTimeMillis();

		// Scales with the time since the previous frame. It sets both how many streaks may switch
		// on and how many order slots are updated.
		final int maxActiveStreaks = (int) Math.ceil(dt/(ratio) * streaks);

		// The per-streak arrays hold at least 500 entries, or more when a longer frame needs more
		// slots. The vertex array always covers exactly 500 bands.
		if (!attribsBound || maxActiveStreaks > streakLengths.length) {
			// Streaks buffer will grow as the largest amount is added
			final int numStreaks = maxActiveStreaks > streaks ? maxActiveStreaks : streaks;
			attribsBound = true;
			
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
			GLES20.glEnable(GLES20.GL_BLEND);
			GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

			streakLengths = new float[numStreaks];
			streakActive = new boolean[numStreaks];
			streakOrder = new int[numStreaks];
			streakVertices = new float[(streaks*6)*vertexStride];

			for (int i = 0; i < streaks; ++i) {
				streakOrder[i] = 1;
				streakLengths[i] = 0;
				streakActive[i] = false;
			}

			GLES20.glUniform1f(uniformLocations[UniformIndex.alpha], 1.0f);
		}

        final long currentTime = System.currentTimeMillis();
        final float timeSinceStart = currentTime - startTime;

		// Advances by 1/(2·duration) per frame, independent of the frame interval.
		progress2 += ratio;

		// Activate any 'simultaneously' active streaks if there are any
		int ei = 0;
		// True only when progress2 has just been reset to 0 or started from 0 (it then equals
		// ratio), so streaks switch on only at the start of each cycle.
		if (progress2 <= ratio) {
			while (ei < maxActiveStreaks) {
				streakActive[streakOrder[ei]] = true;

				streakLengths[streakOrder[ei]] = progress2;
				if (progress2 >= 1.0f) streakLengths[streakOrder[ei]] = 1.0f;

				ei++;
				// Stops once all 500 streaks are on. Otherwise the search below could never find
				// an inactive one.
				if (!anyInactive(streaks))
					break;
				// pick an inactive streak for the next slot
				while (streakActive[streakOrder[ei]]) {
					streakOrder[ei] = (int) ((Math.random() * 32767) % streaks);
					if (timeSinceStart >= duration)
						break;
				}

				if (timeSinceStart >= duration)
					break;
			}
		} else { // Update the remaining streaks
			for (int i = 0; i < maxActiveStreaks; ++i) {
				// Slots beyond the allocated arrays, or holding an out-of-range index, are
				// skipped.
				if (i < streakOrder.length && streakOrder[i] >= 0 && streakOrder[i] < streakLengths.length) {
					streakLengths[streakOrder[i]] = progress2;
					if (progress2 >= 1.0f) streakLengths[streakOrder[i]] = 1.0f;
				}
			}
		}

		// Start over once the streaks are full
		if (progress2 >= 1.0f) progress2 = 0.0f;

		int oix = 0;
		// Two triangles per streak
		for (float ix = 0; ix < streaks; ix += 1) {
			float x = ix/(float) streaks;
			float x2 = x + 1.0f/(float) streaks;

			// Each band spans the full width (-1 to 1) and the clip-space y range of x to x2. For
			// example, band 250 runs from y 0 to 0.004.
			final float s = -1.0f + (x*2.0f), t = -1.0f + (x*2.0f),
					u = -1.0f + (x2*2.0f), v = -1.0f + (x2*2.0f);

			float length = 0;
			if (rl)
				length = 1.0f - streakLengths[(int) ix];
			else
				length = streakLengths[(int) ix];

            // Quad corners a, b, c and d are split into triangles a-b-c and a-c-d.
            float[] v1a = {-1.0f, s, 0.001f, 0, x, length},
                    v1b = {1.0f, t, 0.001f, 1.0f, x, length},
                    v1c = {1.0f, v, 0.001f, 1.0f, x2, length},
                    v1d = {-1.0f, u, 0.001f, 0, x2, length};

    		writeVertex(streakVertices, oix + 0, v1a);
            writeVertex(streakVertices, oix + 1, v1b);
            writeVertex(streakVertices, oix + 2, v1c);
    		writeVertex(streakVertices, oix + 3, v1a);
            writeVertex(streakVertices, oix + 4, v1c);
            writeVertex(streakVertices, oix + 5, v1d);

            oix += 6;
		}

		drawTriangles(GLES20.GL_TRIANGLES, streakVertices, streaks*6, textures[1]);

		if (last) {
	        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
			GLES20.glDisable(GLES20.GL_BLEND);
		}
	}
}

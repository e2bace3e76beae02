/*
 * Builds an 11 by 9 grid of hexagons for both pages each frame, with every vertex carrying its
 * cell's brightness, and draws the new page, its highlight strip, the old page and its highlight
 * strip in that order. The old page moves away and turns as progress grows, while the new page
 * approaches and turns into place. The brightness grid, the cursor and the seven lit-cell slots
 * are fields kept between frames. The old page darkens one cell at a time under a wandering
 * cursor, and the new page lights random cells. The vertex arrays and brightness grid are
 * allocated only on the first frame, while attribsBound is false.
 */
package app.sheet;

import android.opengl.GLES20;

/** Pulsing hexagons */
public final class HexGlowEffect extends PageTransition
{
	private float[] hexVerticesA, hexVerticesB;
	/**
	 * Indexed [page][column][row]: page 0 is the old page (textures[0]) and page 1 is the new page
	 * (textures[1]).
	 */
	private float[][][] brightness;
	/**
	 * Each of the seven slots names a new-page cell that brightens by 0.25 per frame. All slots
	 * start at cell (0,0).
	 */
	private int[] litColumns = new int[7];
	private int[] litRows = new int[7];
	private int cursorIndex; private float cursorRadius;

    @Override
	protected final void onFrame(final boolean last)
	{
    	final float normalisedProgress = clampToOne(progress);
    	final float largerSide = Math.max(viewWidth, viewHeight);

        // Grows quadratically, so the old page starts slowly and then speeds away: at progress 0.5
        // the pose is 1.25, the distance is aspect + 1.25 and the rotation is -0.375π.
        final float rolloffPose = (float) (5 * Math.pow(normalisedProgress, 2));
        final float rolloffDistance = aspect + rolloffPose;
        final float rolloffRotation = (float) (-0.3 * Math.PI * rolloffPose);

        // approachPose runs from 0 to 1. Distance goes from aspect - 5 to aspect, and
        // rotation from 0 to -pi/2, which the pi/2 added at draw time cancels at the end.
        final float approachPose = (float) (1 - Math.pow((normalisedProgress - 1), 2));
        final float approachDistance = aspect - 5 + 5 * approachPose;
        final float approachRotation = (float) (-0.5f * Math.PI * approachPose);

        final int rows = 11;
        final int columns = 9;

        // These offsets place the two highlight strips. They move in opposite directions: at
        // progress 0.5 both are 10, at progress 1 they are 20 and 0.
        final float lightCutoffA = 20 * normalisedProgress;
        final float lightCutoffB = 20 * (1 - normalisedProgress);

        final float angle = (float) (Math.PI * 2 * cursorIndex / 10);
        // columns/2 and rows/2 use integer division (4 and 5), and the +0.5 rounds the offset
        // before truncation. With radius 0 the cursor sits at cell (4,5). The angle steps in
        // tenths of a full turn.
        final int bcol = (int) (columns/2 + 0.5 + cursorRadius*Math.cos(angle));
        final int brow = (int) (rows/2 + 0.5 + cursorRadius*Math.sin(angle));

        if (!attribsBound) {
            attribsBound = true;

            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

            // Hexagon vertex buffers
            final int numpass = 6;
            // 11×9 cells × 6 triangles × 3 vertices gives 1782 vertices, each vertexStride floats
            // long.
            hexVerticesA = new float[(rows*columns*3*numpass)*vertexStride];
            hexVerticesB = new float[(rows*columns*3*numpass)*vertexStride];

            brightness = new float[2][columns][rows];
            for (int i = 0; i < columns; ++i) {
                for (int j = 0; j < rows; ++j) {
                    brightness[0][i][j] = 1.0f;
                    brightness[1][i][j] = 0;
                }
            }

            GLES20.glUniform1f(uniformLocations[UniformIndex.alpha], 1.0f);
        }

        // Dim the cell under the cursor; move the cursor once the cell is dark
        brightness[0][bcol][brow] -= 0.25f;
        // Starting from 1.0, a cell reaches 0 on its fourth visit (0.75, 0.5, 0.25, 0). Only then
        // does the cursor take a new random index from 0 to 9.
        if (brightness[0][bcol][brow] <= 0) {
            cursorIndex = (int) ((Math.random() * 32767) % 10);
            // The radius widens with progress and is measured in cells along the longer screen
            // side, so the darkening spreads outward from the centre.
            cursorRadius = 0.25f * (normalisedProgress) * (largerSide == viewWidth ? columns : rows);
        }

        // Highlight strips
        final float[] stripA = new float[]{
	    		lightCutoffA-3, -1, 0, -1 + lightCutoffA/2, 0, 0,
	    		lightCutoffA-1, -1, 0, 0 + lightCutoffA/2, 0, 1,
		    	lightCutoffA-3,  1, 0, -1 + lightCutoffA/2, 1, 0,
		    	lightCutoffA-1,  1, 0,  0 + lightCutoffA/2, 1, 1,
	    		lightCutoffA-1,  1, 0, 0 + lightCutoffA/2, 1, 1,
	    		lightCutoffA+1,  1, 0, 1 + lightCutoffA/2, 1, 1,
	    		lightCutoffA-1, -1, 0, 0 + lightCutoffA/2, 0, 1,
	    		lightCutoffA+1, -1, 0, 1 + lightCutoffA/2, 0, 1
	    };
        
        final float[] stripB = new float[] {
	    		lightCutoffB-3, -1, 0, -1 + lightCutoffB/2, 0, 0,
	    		lightCutoffB-1, -1, 0, 0 + lightCutoffB/2, 0, 1,
		    	lightCutoffB-3,  1, 0, -1 + lightCutoffB/2, 1, 0,
		    	lightCutoffB-1,  1, 0,  0 + lightCutoffB/2, 1, 1,
	    		lightCutoffB-1,  1, 0, 0 + lightCutoffB/2, 1, 1,
	    		lightCutoffB+1,  1, 0, 1 + lightCutoffB/2, 1, 1,
	    		lightCutoffB-1, -1, 0, 0 + lightCutoffB/2, 0, 1,
	    		lightCutoffB+1, -1, 0, 1 + lightCutoffB/2, 0, 1
		};

        // Fade in randomly chosen cells
        for (int i = 0; i < 7; ++i) {
            // A cell takes four frames to reach full brightness. It is then clamped at 1 and the
            // slot jumps to another random cell. Two slots landing on one cell fill it faster.
            brightness[1][litColumns[i]][litRows[i]] += 0.25f;
            if (brightness[1][litColumns[i]][litRows[i]] >= 1.0f) {
                brightness[1][litColumns[i]][litRows[i]] = 1.0f;

                // pick another cell
                litColumns[i] = (int) ((Math.random() * 32767) % columns);
                litRows[i] = (int) ((Math.random() * 32767) % rows);
            }
        }

        final float halfPi = (float) (Math.PI / 2);
        // Cell centres are spaced 1/7 apart in x and 0.83/7 in y in texture space. Odd rows shift
        // left by radiusY so the hexagons interlock.
        final float radiusX = 0.074285716f, radiusY = 0.5f/7;
        int offset = 0;
        for (float row = 0; row < rows; row += 1) {
            float y1 = -0.1f + 0.83f * (row + 0.5f) / 7.0f;
            float xOffset = (int) row % 2 != 0 ? -radiusY : 0.0f;
            for (float col = 0; col < columns; col += 1) {
                float x1 = xOffset + -0.1f + (col + 0.5f) / 7.0f;
                // Each hexagon is a fan of six triangles from the centre to consecutive corners,
                // 60° apart, starting at the top (+π/2).
                for (int i = 1; i <= 6; ++i) {
                    final float p = (float) (Math.PI / 3);

                    // Maps texture space [0,1] to clip space [-1,1]; for example, 0.5 becomes 0.
                    float x1p = -1.0f + (x1 * 2.0f), y1p = -1.0f + (y1 * 2.0f);

                    float x2 = (float) (x1 + radiusX * Math.cos((i - 1)*p + halfPi));
                    float y2 = (float) (y1 + radiusY * Math.sin((i - 1)*p + halfPi));
                    float x2p = -1.0f + (x2 * 2.0f), y2p = -1.0f + (y2 * 2.0f);

                    float x3 = (float) (x1 + radiusX * Math.cos(i*p + halfPi));
                    float y3 = (float) (y1 + radiusY * Math.sin(i*p + halfPi));
                    float x3p = -1.0f + (x3 * 2.0f), y3p = -1.0f + (y3 * 2.0f);

                    // Both pages share the same geometry and texture coordinates. Only the sixth
                    // value, the page's brightness for this cell, differs.
                    float[] v11 = new float[]{x1p, y1p, 0, x1, y1, brightness[0][(int) col][(int) row]};
                    float[] v12 = new float[]{x2p, y2p, 0, x2, y2, brightness[0][(int) col][(int) row]};
                    float[] v13 = new float[]{x3p, y3p, 0, x3, y3, brightness[0][(int) col][(int) row]};

                    float[] v21 = new float[]{x1p, y1p, 0, x1, y1, brightness[1][(int) col][(int) row]};
                    float[] v22 = new float[]{x2p, y2p, 0, x2, y2, brightness[1][(int) col][(int) row]};
                    float[] v23 = new float[]{x3p, y3p, 0, x3, y3, brightness[1][(int) col][(int) row]};

            		writeVertex(hexVerticesA, offset, v11);
                    writeVertex(hexVerticesA, offset + 1, v12);
                    writeVertex(hexVerticesA, offset + 2, v13);

            		writeVertex(hexVerticesB, offset, v21);
                    writeVertex(hexVerticesB, offset + 1, v22);
                    writeVertex(hexVerticesB, offset + 2, v23);

                    // offset counts vertices. After all cells it reaches 1782, which is the count
                    // passed to drawTriangles below.
                    offset += 3;
                }
            }
        }

	    // Draw the new page
	    transform = rotate(baseMatrix, (float) (approachRotation + Math.PI/2), new float[] { 0, 0, 1});
	    GLES20.glUniformMatrix4fv(uniformLocations[UniformIndex.rotation], 1, false, transform.data, 0);
	    GLES20.glUniform4f(uniformLocations[UniformIndex.origin], 0, 0, approachDistance, 1);
	    // The new page is drawn before the old one, so the old page's hexagons blend over it while
	    // it moves away.
	    drawTriangles(GLES20.GL_TRIANGLES, hexVerticesB, (rows*columns*3*6), textures[1]);

	    // Draw new page highlight
	    transform = rotate(baseMatrix, (float) (approachRotation + Math.PI/2), new float[] { 0, 0, 1});
	    GLES20.glUniformMatrix4fv(uniformLocations[UniformIndex.rotation], 1, false, transform.data, 0);
	    GLES20.glUniform4f(uniformLocations[UniformIndex.origin], 0, 0, approachDistance, 1);
	    drawTriangles(GLES20.GL_TRIANGLE_STRIP, stripB, 8, textures[1]);

	    // Draw old page
	    transform = rotate(baseMatrix, rolloffRotation, new float[] { 0, 0, 1});
	    GLES20.glUniformMatrix4fv(uniformLocations[UniformIndex.rotation], 1, false, transform.data, 0);
	    GLES20.glUniform4f(uniformLocations[UniformIndex.origin], 0, 0, rolloffDistance, 1);
	    drawTriangles(GLES20.GL_TRIANGLES, hexVerticesA, (rows*columns*3*6), textures[0]);

	    // Draw old page highlight
	    transform = rotate(baseMatrix, rolloffRotation, new float[] { 0, 0, 1});
	    GLES20.glUniformMatrix4fv(uniformLocations[UniformIndex.rotation], 1, false, transform.data, 0);
	    GLES20.glUniform4f(uniformLocations[UniformIndex.origin], 0, 0, rolloffDistance, 1);
	    drawTriangles(GLES20.GL_TRIANGLE_STRIP, stripA, 8, textures[0]);

	    // Blending stays enabled across frames and is switched off only on the final frame.
	    if (last) {
	    	GLES20.glDisable(GLES20.GL_BLEND);
	    }
	}
}

/*
 * Dissolves textures[0] into textures[1] over a 50 by 50 grid of tiles revealed in random order.
 * The first frame allocates per-tile state and a vertex buffer. Each later frame marks new tiles
 * in proportion to the time since the previous frame, rebuilds all 2500 tile quads with the tile's
 * reveal value as the sixth vertex float, then draws the whole first texture with the tiled second
 * texture over it. Once duration has passed, only the second texture is drawn.
 */
package app.sheet;

import android.opengl.GLES20;

public final class DissolveRenderer extends PageTransition {
    /**
     * dirty marks tiles already revealed so the random picker skips them; intensity holds each
     * tile's reveal value, 0 or 1.
     */
    private boolean[][] dirty;
    private float[][] intensity;
    /**
     * Paired entries name the tile revealed at each step of the reveal loop; every entry starts at
     * tile (0, 0).
     */
    private int[] rowIndices;
    private int[] colIndices;
    private float[] vertexBuffer2;
    /**
     * Elapsed milliseconds at the previous frame; it is static, so every instance shares it, and
     * it is reset to 0 when an instance builds its buffers.
     */
    private static float lastElapsed = 0.0F;

    @Override
    protected final void onFrame(boolean flush) {
        // The sign bit of direction inverts each tile's reveal value before it is written to the
        // vertices.
        boolean reverse = ((this.direction & Integer.MIN_VALUE) != 0);

        GLES20.glEnable(3042);
        GLES20.glBlendFunc(1, 771);

        GLES20.glUniform1f(this.uniformLocations[6], 1.0F);
        this.lastTime = System.currentTimeMillis();

        if (!this.attribsBound) {
            this.attribsBound = true;
            lastElapsed = 0.0F;

            int tiles = 50;
            this.dirty = new boolean[tiles][tiles];
            this.intensity = new float[tiles][tiles];
            this.rowIndices = new int[tiles * tiles];
            this.colIndices = new int[tiles * tiles];

            // Six vertices per tile (two triangles) at vertexStride floats each: 2500 × 6 = 15000
            // vertices, the count drawn below.
            this.vertexBuffer2 = new float[tiles * tiles * 3 * 2 * this.vertexStride];

            for (int i = 0; i < tiles; i++) {
                for (int j = 0; j < tiles; j++) {
                    this.rowIndices[i * tiles + j] = 0;
                    this.colIndices[i * tiles + j] = 0;
                    this.intensity[i][j] = 0.0F;
                    this.dirty[i][j] = false;
                }
            }
        }

        long time = System.currentTimeMillis();
        float dt = time - this.startTime;

        if (dt < this.duration) {
            float deltaTime = dt - lastElapsed;
            lastElapsed = dt;

            int tiles = 50;
            // Scales the number of tiles to frame time, so about 2500 tiles are revealed over the
            // whole duration; e.g. duration 1000 ms and a 16 ms frame give 16 × 2500 / 1000 = 40
            // tiles. The cast truncates, so a frame shorter than duration / 2500 reveals none.
            int count = (int) (deltaTime * 2500.0F / this.duration);

            if (count > 0) {
                int i = 0;
                while (i < count) {
                    // The tile at the current step is marked before advancing; the next step is
                    // then re-rolled until it names a tile not yet revealed.
                    this.dirty[this.rowIndices[i]][this.colIndices[i]] = true;
                    this.intensity[this.rowIndices[i]][this.colIndices[i]] = 1.0F;

                    i++;
                    // pick a random tile that has not been revealed yet
                    while (this.dirty[this.rowIndices[i]][this.colIndices[i]]) {
                        this.rowIndices[i] = (int) (Math.random() * 32767.0D % tiles);
                        this.colIndices[i] = (int) (Math.random() * 32767.0D % tiles);

                        // The search stops once the duration has elapsed, even if the last pick is
                        // already revealed, and the check after it then ends the outer loop as
                        // well.
                        if (System.currentTimeMillis() - this.startTime >= this.duration) {
                            break;
                        }
                    }

                    if (System.currentTimeMillis() - this.startTime >= this.duration) {
                        break;
                    }
                }
            }

            int vertexCount = 0;

            for (float y = 0.0F; y < 50.0F; y++) {
                float y2 = y / 50.0F;

                for (float x = 0.0F; x < 50.0F; x++) {
                    float x2 = x / 50.0F;

                    float topLeftU = x2;
                    float topLeftV = y2;

                    // Maps texture space 0..1 to clip space -1..1; a tile is 0.02 wide in texture
                    // space and 0.04 in clip space, e.g. x = 25 gives u 0.5 and clip x from 0.0 to
                    // 0.04.
                    topLeftU = -1.0F + topLeftU * 2.0F;
                    topLeftV = -1.0F + topLeftV * 2.0F;

                    float bottomRightU = x2 + 0.02F;
                    float bottomRightV = y2 + 0.02F;

                    bottomRightU = -1.0F + bottomRightU * 2.0F;
                    bottomRightV = -1.0F + bottomRightV * 2.0F;

                    float tlvertex0x = topLeftU;
                    float tlvertex0y = topLeftV;
                    float tlvertex1x = bottomRightU;
                    float tlvertex1y = topLeftV;
                    float tlvertex2x = bottomRightU;
                    float tlvertex2y = bottomRightV;
                    float tlvertex3x = topLeftU;
                    float tlvertex3y = bottomRightV;

                    float percent = this.intensity[(int) x][(int) y];
                    percent = reverse ? (1.0F - percent) : percent;

                    // Each vertex is clip x, y, depth 0.001, texture u, v, then the reveal value;
                    // the quad is split into triangles 0-1-2 and 0-2-3.
                    float[] tltc0 = { tlvertex0x, tlvertex0y, 0.001F, x2, y2, percent };
                    float[] tltc1 = { tlvertex1x, tlvertex1y, 0.001F, x2 + 0.02F, y2, percent };
                    float[] tltc2 = { tlvertex2x, tlvertex2y, 0.001F, x2 + 0.02F, y2 + 0.02F, percent };
                    float[] tltc3 = { tlvertex3x, tlvertex3y, 0.001F, x2, y2 + 0.02F, percent };

                    writeVertex(this.vertexBuffer2, vertexCount, tltc0);
                    writeVertex(this.vertexBuffer2, vertexCount + 1, tltc1);
                    writeVertex(this.vertexBuffer2, vertexCount + 2, tltc2);
                    writeVertex(this.vertexBuffer2, vertexCount + 3, tltc0);
                    writeVertex(this.vertexBuffer2, vertexCount + 4, tltc2);
                    writeVertex(this.vertexBuffer2, vertexCount + 5, tltc3);

                    vertexCount += 6;
                }
            }

            // The first texture goes down first as a 4-vertex full-screen quad, and the tile
            // triangles with the second texture are drawn over it.
            drawTriangles(5, new float[] { -1.0F, -1.0F, 0.0F, 0.0F, 0.0F, 1.0F, 1.0F, -1.0F, 0.0F, 1.0F, 0.0F, 1.0F, -1.0F, 1.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 1.0F, 0.0F, 1.0F, 1.0F, 1.0F }, 4, this.textures[0]);
            drawTriangles(4, this.vertexBuffer2, 15000, this.textures[1]);
        } else {
            // After the duration only the second texture is drawn, as the finished state.
            drawTriangles(5, new float[] { -1.0F, -1.0F, 0.0F, 0.0F, 0.0F, 1.0F, 1.0F, -1.0F, 0.0F, 1.0F, 0.0F, 1.0F, -1.0F, 1.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 1.0F, 0.0F, 1.0F, 1.0F, 1.0F }, 4, this.textures[1]);
        }

        GLES20.glDisable(3042);
    }
}

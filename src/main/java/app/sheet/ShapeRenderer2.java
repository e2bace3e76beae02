package app.sheet;

import static android.opengl.GLES20.*;

/**
 * Splits the page into a 100 by 100 grid of quads. Each quad has a front face and a back face
 * mirrored in u, and the grid rotates about the y axis.
 */
public final class ShapeRenderer2 extends PageTransition
{
	// Declare all variables needed for the transition
	private float vertices[][];
	private boolean built[];
	// Per-element random depth values
	private float offsets[];
	private float scales[];
	private float alphas[];

	@Override
	protected final void onFrame(boolean forceDraw)
	{
		float t = clampToOne(this.progress);
		int edge = 1;
		
		// An odd direction reverses the column order in u.
		if ((direction & 1) != 0)
		{
			edge = 1;
		}
		else
		{
			edge = 0;			
		}

		// Initialize the transition
		if (!attribsBound)
		{
			// One-time setup guarded by attribsBound. The arrays are sized for 100 * 100 = 10000
			// cells.
			attribsBound = true;
			
			// Enable GL_DEPTH_TEST to do per-pixel clipping (z-test)
			glEnable(GL_DEPTH_TEST);
			// Enable face culling
			glEnable(GL_CULL_FACE);
			
			// 10000 cells times 6 vertices gives 60000 vertices per face, each vertexStride floats wide.
			vertices  = new float[2][60000 * vertexStride];
			built  = new boolean[10000];
			offsets = new float[10000];
			scales = new float[10000];
			alphas = new float[10000];
			
			for(int i = 0; i < 10000; ++i)
			{
				built[i] = false;
				offsets[i] = 0.0f;
				scales[i] = 1.0f;
				alphas[i] = 0.0f;
			}
			glUniform1f(uniformLocations[UniformIndex.alpha], 1.0f);
		}

		// The flip phase is (t - 0.2) / 0.6, so it spans t from 0.2 to 0.8. rotateT goes from 0 to
		// π and transT from 0 to 2.
		float rotateT = (float)(smoothStep((t - 0.2f) / 0.6f) * Math.PI);
		float transT = 2.0f * smoothStep((t - 0.2f) / 0.6f);
		// scaleT rises and then falls. At t = 0.5 the phase is 0.5 and both branches pass 1.0, so
		// there is no jump.
		float scaleT = (t <= 0.5) ? smoothStep(2.0f * ((t - 0.2f) / 0.6f)) : smoothStep(2.0f * (1.0f - ((t - 0.2f) / 0.6f)));
		float axis[] = { 0.0f, -1.0f, 0.0f };
		
		// Initialize the projection matrix
		Matrix4 projection = new Matrix4(this);
		projection.data = new float[] {
			1.0f, 0.0f, 0.0f, 0.0f,
			0.0f, 1.0f, 0.0f, 0.0f,
			0.0f, 0.0f, 1.0f, 0.0f,
			0.0f, 0.0f, -1.0f, 1.0f
			};
		
		// Pass origin/scale and the rotation matrix to the shader
		glUniform4f(uniformLocations[UniformIndex.origin], 1.0f - transT, 0.0f, scaleT * 1.0f, 1.0f);
		this.transform = rotate(projection, rotateT, axis);
		glUniformMatrix4fv(uniformLocations[UniformIndex.rotation], 1, false, this.transform.data, 0);

		int offset = 0;
		for(int y = 0; y < 100; ++y)
		{
			// Each cell spans 0.01 in u and v. Positions map u onto 0..2 and v onto -1..1.
			float v = (float)y / 100.0f;
			for(int x = 0; x < 100; ++x)
			{
				float u = 0.0f;
				if(edge == 0)
				{
					u = (float)x / 100.0f;
				}
				else
				{
					// With the columns reversed, u starts at 0.99, so u2 still reaches 1.0.
					u = 0.99f - ((float)x / 100.0f);				
				}

				float u2 = u + 0.01f;
				float v2 = v + 0.01f;

				float u1 = u * 2.0f;
				float v1 = -1.0f + v * 2.0f;
				float u22 = u2 * 2.0f;
				float v22 = -1.0f + v2 * 2.0f;

				// Pick the random depth values once per element
				if(!built[y * 100 + x])
				{
					// Chosen only while built is false, so the values persist across frames.
					// Offsets range over 0..1 and scales over -1..2.
					float offset2 = (float)((Math.random() * 32767.0) % 10.0);
					float scale = (float)(-1.0 + (Math.random() * 32767.0) % 3.0);
					offsets[y * 100 + x] = offset2 / 10.0f;
					scales[y * 100 + x] = scale;
				}

				// Animation amount of this element
				float elemT = -0.2f + 1.25f * t + 0.2f * ((float)x / 100);
				elemT = (elemT < 0.5) ? smoothStep(4.0f * elemT) : smoothStep(4.0f * (1.0f - elemT));

				float zPos = 0.75f * elemT * offsets[y * 100 + x];
				float rot = 0.75f * elemT * scales[y * 100 + x];
				zPos += rot;

				// Calculate positions
				float pos[] = {u1, v1, zPos};
				float pos2[] = {u1, v22, zPos};
				float pos3[] = {u22, v22, zPos};
				float pos4[] = {u22, v1, zPos};

				// Texture coordinates
				float uv[] = { u, v };
				float uv2[] = { u, v2 };
				float uv3[] = { u2, v2 };
				float uv4[] = { u2, v };

				// Front tex coords
				float a1_1[] = concatVertex(pos, uv, 1.0f);
				float b1_1[] = concatVertex(pos2, uv2, 1.0f);
				float c1_1[] = concatVertex(pos3, uv3, 1.0f);
				float d1_1[] = concatVertex(pos4, uv4, 1.0f);

				// Shift the positions by e
				float e = 0.00001f;
				// The back face sits 1e-5 behind the front so the two don't z-fight.
				pos[2] -= e;
				pos2[2] -= e;
				pos3[2] -= e;
				pos4[2] -= e;

				// Back Face Tex Coords, mirrored in u
				float a2_1[] = concatVertex(pos, new float[] { 1.0f - u, v }, 1.0f);
				float b2_1[] = concatVertex(pos2, new float[] { 1.0f - u, v2 }, 1.0f);
				float c2_1[] = concatVertex(pos3, new float[] { 1.0f - u2, v2 }, 1.0f);
				float d2_1[] = concatVertex(pos4, new float[] { 1.0f - u2, v }, 1.0f);

			    // Add the verts        
			    writeVertex(vertices[0], offset + 0, a1_1);
				writeVertex(vertices[0], offset + 1, b1_1);
				writeVertex(vertices[0], offset + 2, c1_1);

				writeVertex(vertices[0],offset + 3, a1_1);
				writeVertex(vertices[0],offset + 4, c1_1);
				writeVertex(vertices[0],offset + 5, d1_1);

				// Back Face
				writeVertex(vertices[1], offset + 0, a2_1);
				writeVertex(vertices[1], offset + 1, c2_1);
				writeVertex(vertices[1], offset + 2, b2_1);

				writeVertex(vertices[1], offset + 3, a2_1);
				writeVertex(vertices[1], offset + 4, d2_1);
				writeVertex(vertices[1], offset + 5, c2_1);

			    offset += 6;
			    
			    // Set element as built
			    built[y * 100 + x] = true;
			}
		}

		// Draw the front and back faces with their own textures
		drawTriangles(GL_TRIANGLES, vertices[0], 100 * 100 * 6, this.textures[0]);
		drawTriangles(GL_TRIANGLES, vertices[1], 100 * 100 * 6, this.textures[1]);
		
		// Restore the gl flags
		if (forceDraw)
		{
			// Disable GL_DEPTH_TEST
			glDisable(GL_DEPTH_TEST);
			// Disable face culling
			glDisable(GL_CULL_FACE);
		}
	}
}// ShapeRenderer2

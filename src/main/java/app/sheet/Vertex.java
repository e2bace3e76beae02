/*
 * A numbered point whose x and y start at 0.0. It holds no references, so dispose does nothing.
 */
package app.sheet;

final class Vertex extends RefCountedObject {

	public int index = 0;

	public double x = 0.0;

	public double y = 0.0;

	public Vertex(int vertexIndex)
	{
		this.index = vertexIndex;

		this.x = (0.0);

		this.y = (0.0);
	}

	@Override
	public final void dispose()
	{
	}
}

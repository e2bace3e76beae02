/*
 * Pairs an index with a retained vertex and an optional retained geometry list. dispose releases
 * the vertex, then the list's entries, then the list.
 */
package app.sheet;

final class PathSegment extends RefCountedObject {

	public int index = 0;

	public Vertex vertex = null;

	public ObjectList geometry = null;

	public PathSegment(int index, Vertex vertex, ObjectList geometry)
	{
		this.index = index;

		// The vertex is required, and a null vertex throws NullPointerException here. The geometry
		// list may be null.
		this.vertex = (Vertex)(vertex.retain());

		this.geometry = (ObjectList)(geometry == null ? null : geometry.retain());
	}

	@Override
	public final void dispose()
	{
		if(this.vertex != null) {
			(this.vertex).release();

			this.vertex = null;
		}

		CurrencySymbols.releaseAll(this.geometry);

		if(this.geometry != null) {
			(this.geometry).release();

			this.geometry = null;
		}
	}
}

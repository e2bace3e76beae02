/*
 * Contract for testing and adding Hyperlink2 chunk data, with emptiness, geometry and option
 * queries.
 */
package app.sheet;

public interface ContentFilter {
	PresetFlags getGeometry();

	boolean isEmpty();

	boolean accepts(Hyperlink2 chunkData);

	void addChunk(Hyperlink2 chunkData);

	boolean hasOption(int i);
}

/*
 * Orders geometry runs in ascending absolute position, which is the cell's start position plus the
 * run's offset. Both arguments must be GeometryRun instances.
 */
package app.sheet;

final class RecordOffsetComparator extends ObjectComparator {

	@Override
	public final int compare(RefCountedObject less, RefCountedObject greater) {
		int order = 0;
		GeometryRun first = (GeometryRun) less;
		GeometryRun second = (GeometryRun) greater;

		int left = first.cell.startPosition() + first.offset;
		int right = second.cell.startPosition() + second.offset;

		if (left < right) {
			order = -1;
		} else if (left > right) {
			order = 1;
		}
		return order;
	}
}

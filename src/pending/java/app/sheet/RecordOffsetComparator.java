package app.sheet;

final class RecordOffsetComparator extends ObjectComparator {

	@Override
	public final int compare(RefCountedObject less, RefCountedObject greater) {
		int order = 0;
		TabDescriptorHolder first = (TabDescriptorHolder) less;
		TabDescriptorHolder second = (TabDescriptorHolder) greater;

		int left = first.node.getPosition() + first.offset;
		int right = second.node.getPosition() + second.offset;

		if (left < right) {
			order = -1;
		} else if (left > right) {
			order = 1;
		}
		return order;
	}
}

/*
 * Chooses which build record becomes this wrapper's child, using the record type from the header
 * already read into props.
 */
package app.sheet;

final class BuildRecord extends WrapperRecord {
	public BuildRecord() {
	}

	@Override
	public final boolean matches(ByteArrayStream wrapper, ShapeTable document) {
		RecordType2 recType = RecordType2.fromCode(this.props.recordType);
		boolean result = true;
		switch(recType) {
		case RT_ParaBuild:
			this.child = new ParaBuildContainerRecord();
			break;
		case RT_ChartBuild:
			this.child = new ChartBuildRecord();
			break;
		case RT_DiagramBuild:
			this.child = new DiagramBuildRule();
			break;
		// Any other record type assigns no child and returns false.
		default:
			result = false;
		}
		return result;
	}
}

/*
 * Reads the val attribute, calls toInt on it when present and then releases it; with no fields
 * kept, releaseFields is empty.
 */
package app.sheet;

final class VisibleFlag extends ChartGroupSimple {
	public static VisibleFlag parse(XmlNode node) {
		VisibleFlag flag = new VisibleFlag(node);
		ObjectHolder4 holder = new ObjectHolder4();
		node.readAttribute("val", holder);
		TextBuffer3 value = (TextBuffer3)holder.detach();
		if(value != null) { value.toInt(); }
		if(value != null) {
			value.release();
		}

		return flag;
	}

	@Override
	public final void releaseFields() {
	}

	private VisibleFlag(XmlNode node) {
		super(node);
	}
}

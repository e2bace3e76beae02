/*
 * A block container that also records a text value, a SectionContext parent and an XML element;
 * its dispose releases the value.
 */
package app.sheet;

final class SdtParagraph extends BlockContainer {

	public SdtParagraph(SectionContext parent) {
		value = null;
		this.parent = parent;
		element = null;
	}
	@Override
	public final void dispose() {

		if (value != null) { value.release(); value = null; }
	}
	public TextBuffer3 value;
	public SectionContext parent;
	public XmlNode element;

}

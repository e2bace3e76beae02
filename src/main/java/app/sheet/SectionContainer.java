/*
 * Holds a section's text range and floating object and releases both in releaseMembers;
 * setInnerRecord replaces the text range and releases the old one first.
 */
package app.sheet;

public final class SectionContainer extends GraphicsObject {
	public TextRange textRun;
	public FloatingObject sectionRecord;
	private EmptyNode2 headerRecord;

	public SectionContainer() {
		textRun = null;
		sectionRecord = null;
		headerRecord = null;
	}

	@Override
	public final void releaseMembers() {
		if (textRun != null) {
			textRun.release();
			textRun = null;
		}
		if (sectionRecord != null) {
			sectionRecord.release();
			sectionRecord = null;
		}
	}

	public final void setInnerRecord(TextRange textRun) {
		// The same-instance check keeps the range being installed from being released.
		if (this.textRun != textRun) {
			if (this.textRun != null) {
				this.textRun.release();
				this.textRun = null;
			}
			this.textRun = textRun;
		}
	}
}

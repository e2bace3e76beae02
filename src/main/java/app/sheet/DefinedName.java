/*
 * Wraps one defined-name XML node and caches, on first request, its text, a formula tokenizer over
 * that text, and its name and localSheetId attributes. Each getter reads the node only while its
 * cache is empty and then returns the cached object. getSheetRef and getRefValue share the same
 * refValue buffer. dispose releases every cached buffer and the tokenizer.
 */
package app.sheet;

final class DefinedName extends RefCountedObject {
	private FormulaTokenizer sheetRef = null;
	public XmlNode node = null;
	private TextBuffer3 refValue = null;
	/**
	 * The loaded flag tells "not read yet" apart from "read and absent", so a missing attribute
	 * still yields -1 and the node is not asked again.
	 */
	private int localSheetId = -1; private boolean localSheetIdLoaded = false;
	private TextBuffer3 nameValue = null;

	public DefinedName(XmlNode node) {
		this.sheetRef = null; this.refValue = null;
		this.node = node;
		localSheetId = -1; localSheetIdLoaded = false;
		this.nameValue = null;
	}

	@Override
	public final void dispose() {
		if (sheetRef != null) { sheetRef.release(); sheetRef = null; }
		if (refValue != null) { refValue.release(); refValue = null; }
		if (nameValue != null) { nameValue.release(); nameValue = null; }
	}

	/**
	 * Fills refValue from the node text first if needed, then builds the tokenizer once over that
	 * same buffer.
	 */
	public final FormulaTokenizer getSheetRef() {
		if (refValue == null) {
			refValue = node.getText(true);
		}
		if (sheetRef == null) {
			sheetRef = new FormulaTokenizer(refValue);
		}
		return sheetRef;
	}

	public final TextBuffer3 getRefValue() {
		if (refValue == null) {
			refValue = node.getText(true);
		}
		return refValue;
	}
	/**
	 * Drops this object's reference to the old buffer and retains the new one, so one reference is
	 * held at a time; null clears the value before it is passed to the node.
	 */
	public final void setRefValue(TextBuffer3 v) {
		if (refValue != null) { refValue.release(); refValue = null; }
		refValue = v == null ? null : (TextBuffer3)v.retain();
		node.setNamespace(refValue);
	}

	public final int getLocalSheetId() {
		if (!localSheetIdLoaded) {
			localSheetIdLoaded = true;
			TextBuffer3 attr;
			attr = node.getAttribute("localSheetId");
			if (attr != null) {
				localSheetId = attr.toInt();
				if (attr != null) attr.release();
			}
		}
		return localSheetId;
	}

	public final TextBuffer3 getName() {
		if (nameValue == null) {
			nameValue = node.getAttribute("name");
		}
		return nameValue;
	}
};

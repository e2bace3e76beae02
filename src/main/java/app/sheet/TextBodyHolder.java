package app.sheet;

/**
 * This class is a helper class that does text body housekeeping for those
 * shape objects that host a text body
 */
class TextBodyHolder extends BaseShapeNode {

	public ParagraphNode body;

	public TextBodyHolder() {
		body = null;
	}

	@Override
	public void dispose() {
		if (body != null) {
			body.release();
			body = null;
		}
	}

	/**
	 * Returns the body, creating it first when the flag is set and there is
	 * none yet.
	 */
	public ParagraphNode applyVisibleToSelf(boolean bDeleteExisting) {
		{
			if (bDeleteExisting && body == null) {
				body = new ParagraphNode(true);
				body.setParent(this);
			}
		}
		return body;
	}

	/**
	 * This is a helper method so classes with text bodies don't have to do the
	 * problem solving of how to get a TextRunBase and then append the new text
	 * 
	 * @param[in] chAdd The character to be added
	 */
	public void appendChar(char chAdd) {
		ParagraphNode lpTP = applyVisibleToSelf(true);
		TextRunBase lpTR;
		int nChildCount = lpTP.childCount();
		if (nChildCount == 0) {
			// With no children, a run is added at 0. Otherwise the last child must be a TextRunBase.
			// Either way it must be a TextRun for the cast below.
			lpTR = lpTP.addTextRun(0);
		} else
			// Take the last element
			lpTR = (TextRunBase) lpTP.childAt(nChildCount - 1);

		((TextRunRecord3) lpTR).setCharacter(chAdd);
	}

	/**
	 * This is a helper method so classes with text bodies don't have to do the
	 * problem solving of how to get a text run and assign new text to it
	 * 
	 * @param[in] lpszText The text to assign
	 */
	public void setText(TextBuffer3 lpszText) {
		// Remove the body
		if (body != null) {
			body.release();
			body = null;
		}
		// Get a body
		body = new ParagraphNode(true);
		// Assign the node's owner
		body.setParent(this);
		// A fresh body replaces the old one, so earlier runs are always discarded.
		TextRunBase lpTR = body.addTextRun(0);
		((TextRunRecord3) lpTR).setText(lpszText);
	}

	@Override
	public void copyInto(DocNode to, ViewOptions options) {
		super.copyInto(to, options);
		TextBodyHolder pTBH = (TextBodyHolder) to;
		// The target must be a TextBodyHolder, and its old body is released before it is replaced.
		if (pTBH.body != null) {
			pTBH.body.release();
			pTBH.body = null;
		}
		pTBH.body = (body != null ? (ParagraphNode) body.copyWith((ViewOptions) null) : null);
	}

	@Override
	public int getSize(LinkedSource lpSS) {
		int nSize = super.getSize(lpSS);
		// One byte holds the body-present marker, which is written even without a body.
		++nSize;
		if (body != null)
			nSize += body.getSize(lpSS);
		return nSize;
	}

	@Override
	public void readFrom(byte[] pBuffer, IntHolder lpnIndex, LinkedSource lpSS) {
		super.readFrom(pBuffer, lpnIndex, lpSS);
		// The marker follows the base record, matching writeTo. lpnIndex must be non-null, since
		// it is read before the null check.
		boolean bHasBody = pBuffer[lpnIndex.value] != 0;
		if (lpnIndex != null)
			++lpnIndex.value;
		if (bHasBody) {
			body = new ParagraphNode(true);
			body.readFrom(pBuffer, lpnIndex, lpSS);
		}
	}

	@Override
	public void writeTo(byte[] pBuffer, IntHolder lpnIndex, LinkedSource lpSS) {
		super.writeTo(pBuffer, lpnIndex, lpSS);
		boolean bHasBody = body != null;
		pBuffer[lpnIndex.value] = (byte) (bHasBody ? 1 : 0);
		if (lpnIndex != null)
			++lpnIndex.value;
		if (bHasBody)
			body.writeTo(pBuffer, lpnIndex, lpSS);
	}
}

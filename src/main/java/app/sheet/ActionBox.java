/*
 * Reads a palette-entry record and then steps over a fixed 40-byte trailer without parsing it, and
 * size4 reports the base size plus those same 40 bytes.
 */
package app.sheet;

public final class ActionBox extends PaletteEntryRecord {
	private HandleRecord actionInfo = null;
	
	public ActionBox() {
		actionInfo = new HandleRecord();
	}
	
	//辅助方法，用于清理持有的资源
	@Override
	public final void freeResources() {
		if (actionInfo != null) {
			actionInfo.release();
			actionInfo = null;
		}
	}

	@Override
	public final boolean read(BinaryReader in) {
		boolean isOk = true;
		
		isOk = isOk && super.read(in);
		// The skip runs even when the base read failed, so the reader still moves past the
		// trailer.
		in.skipBytes(40);
		return isOk;
	}

	@Override
	public final int size4() {
		int iSize = super.size4();
		iSize += 40;
		return iSize;
	}
}

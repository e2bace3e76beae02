/*
 * Advances past two integers read with readIntAlt and four char values, keeping none of them; read
 * always returns true and release frees nothing.
 */
package app.sheet;

public final class SetWindowRecord extends RefCountedObject {
	@Override
	public void onRelease() {
		
	}

	public SetWindowRecord() {
		
	}
	
	public boolean read(BinaryReader in) {
		CurrencySymbols.readIntAlt(in);
		CurrencySymbols.readIntAlt(in);
		CurrencySymbols.readCharValue(in);
		CurrencySymbols.readCharValue(in);
		CurrencySymbols.readCharValue(in);
		CurrencySymbols.readCharValue(in);
		return true;
	}
}

/*
 * A fixed five-byte print options record. It holds what to print, the colour mode, and three flag
 * bytes for handouts, notes and outline, and both writing and reading go through them in that
 * order, one byte each.
 */
package app.sheet;

final class PrintOptionsAtom extends RecordBase {
	private PrintWhat printWhat = PrintWhat.PW_Slides;
	private ColorMode2 colorMode = ColorMode2.CM_BlackAndWhite;
	private byte handoutFlags = 0;
	private byte notesFlags = 0;
	private byte outlineFlags = 0;

	public PrintOptionsAtom() {
		super((byte) 1, (char) 0, (char) RecordType2.RT_PrintOptionsAtom.code);
		this.printWhat = PrintWhat.PW_Slides;
		this.colorMode = ColorMode2.CM_BlackAndWhite;
		this.handoutFlags = 0x0;
		this.notesFlags = 0x0;
		this.outlineFlags = 0x0;
	}

	@Override
	final public boolean isEligibleWith(BufferStream filter, IdCounter stream) {
		boolean isPopulated = true;
		// The && chain stops at the first failed write and gives false, so bytes already written
		// stay in the stream.
		isPopulated = (CurrencySymbols.writeByteChecked(filter, (byte) this.printWhat.value) && CurrencySymbols.writeByteChecked(filter, (byte) this.colorMode.value));
		isPopulated = (isPopulated && CurrencySymbols.writeByteChecked(filter, this.handoutFlags));
		isPopulated = (isPopulated && CurrencySymbols.writeByteChecked(filter, this.notesFlags));
		isPopulated = (isPopulated && CurrencySymbols.writeByteChecked(filter, this.outlineFlags));
		return isPopulated;
	}

	@Override
	final public boolean acceptsWith(ByteArrayStream stream, IdCounter filter) {
		// Masking with 0xff turns the signed byte into the range 0 to 255 before the enum lookup,
		// so a byte of -1 is looked up as 255.
		this.printWhat = PrintWhat.fromValue(CurrencySymbols.readByte(stream)	& 0xff);
		this.colorMode = ColorMode2.fromValue(CurrencySymbols.readByte(stream)	& 0xff);
		this.handoutFlags = CurrencySymbols.readByte(stream);
		this.notesFlags = CurrencySymbols.readByte(stream);
		this.outlineFlags = CurrencySymbols.readByte(stream);
		// Reading reports success in every case; the result of each readByte call is not checked.
		return true;
	}

	@Override
	public final void m() {
	}
}

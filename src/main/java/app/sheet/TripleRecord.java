package app.sheet;

/**
 * The logical brush of an enhanced metafile brush record (a LogBrush object), 12 bytes: the brush
 * style, its color and its hatch style.
 */
public final class TripleRecord extends RefCountedObject {

	public int style = 0;
	public ColorRecord color = null;
	public int hatch = 0;

	public TripleRecord() {
		this.style = 0;
		this.color = new ColorRecord();
		this.hatch = 0;
	}

	public final boolean read(BinaryReader reader) {
		this.style = CurrencySymbols.readIntThird(reader);
		this.color.read(reader);
		this.hatch = CurrencySymbols.readIntThird(reader);
		return true;
	}

	@Override
	public final void onRelease() {
		if (this.color != null) {
			this.color.release();
			this.color = null;
		}
	}
}

/*
 * Holds three char values and reads and writes them in the order first, second, third. The fixed
 * length of 6 matches three values of two bytes each.
 */
package app.sheet;

final class TripleWriter extends CharTriple {
	public TripleWriter() {
	}

	@Override
	public final void releaseFields() {
	}

	public final void writeTriplet(char first, char second, char third) {
		this.setFirst(first);
		this.setSecond(second);
		this.setThird(third);
	}

	@Override
	public final boolean readRecordData(Cursor2 cursor, BinaryReader reader, int size) {
		this.setFirst(CurrencySymbols.readCharValue(reader));
		this.setSecond(CurrencySymbols.readCharValue(reader));
		this.setThird(CurrencySymbols.readCharValue(reader));
		return true;
	}

	@Override
	public final int lengthFor(Cursor2 cursor) {
		return 6;
	}

	@Override
	public final boolean writeData(Cursor2 cursor, AlignedReader writer) {
		boolean writeCharValue;
		// The && chain stops at the first failed write and returns false, leaving the later values
		// unwritten.
		return (writeCharValue = CurrencySymbols.writeCharValue(writer, this.getFirst())) && (writeCharValue = CurrencySymbols.writeCharValue(writer, this.getSecond())) && (writeCharValue = CurrencySymbols.writeCharValue(writer, this.getThird()));
	}
}

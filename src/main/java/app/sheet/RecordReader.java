package app.sheet;

public class RecordReader extends WmfRecord {
	@Override
	public void onRelease() {
	}

	public static RecordReader readRecord(BinaryReader reader) {
		int firstWord = CurrencySymbols.readIntSecond(reader);
		reader.seek(0L);

		RecordReader record;
		// The first word selects which record type parses the stream
		if (firstWord == -1698247209) {
			record = new ObjectHeaderRecord();
		} else {
			record = new CharFlagRecord();
		}

		if (!record.read(reader)) {
			record.release();
			record = null;
		}
		return record;
	}
}

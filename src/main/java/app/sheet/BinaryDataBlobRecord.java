/*
 * Record typed RT_BinaryTagDataBlob, with zero and empty-char constructor values.
 */
package app.sheet;

final class BinaryDataBlobRecord extends RawTextAtom {
	public BinaryDataBlobRecord() {
		super((byte) 0, '\0', (char) RecordType2.RT_BinaryTagDataBlob.typeCode);
	}
}

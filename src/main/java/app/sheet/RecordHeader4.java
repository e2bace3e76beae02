/*
 * Packs a record header into one little-endian 32-bit word: version in bits 0 to 7, type in 8 to
 * 15, instance in 16 to 23, a five-bit level in 24 to 28, container in bit 29 and extended in bit
 * 30; subclasses may override parseHeader and encodeHeader.
 */
package app.sheet;

public class RecordHeader4 extends RefCountedObject {
	public byte recVer = 0;
	public BorderType recordType = BorderType._brc_type_none;
	public byte instance = 0;
	public byte level = 0;
	public boolean isContainer = false;
	public boolean isExtended = false;

	public RecordHeader4() {
		this.recVer = 0;
		this.recordType = BorderType._brc_type_none;
		this.instance = 0;
		this.level = 0;
		this.isContainer = false;
		this.isExtended = false;
	}

	/**
	 * Returns the offset just past the four bytes; for example bytes 01 02 03 24 give 0x24030201,
	 * so recVer 1, type from 2, instance 3, level 4, container true, extended false.
	 */
	public int parseHeader(byte[] data, int offset) {
		int value = data[offset++] & 255;
		int byte1 = ((data[offset++]) & 0xFF) << 8;
		int byte2 = ((data[offset++]) & 0xFF) << 16;
		int byte3 = ((data[offset++]) & 0xFF) << 24;
		value = value + byte1 + byte2 + byte3;
		this.recVer = (byte)value;
		this.recordType = BorderType.fromValue((value >>> 8) & 255);
		this.instance = (byte)((value >>> 16) & 255);
		this.level = (byte)((value & 520093696) >> 24);
		this.isContainer = (value & 536870912) != 0;
		this.isExtended = (value & 1073741824) != 0;
		return offset;
	}

	/**
	 * The level is masked to five bits and bit 31 is always written as zero.
	 */
	public int encodeHeader(byte[] data, int offset) {
		BorderType type = this.recordType;
		int buf = type.value & 255;
		int packed = (this.recVer & 255) | buf << 8 | (this.instance & 255) << 16 | (this.level & 31) << 24 | (this.isContainer ? 536870912 : 0) | (this.isExtended ? 1073741824 : 0);
		data[offset++] = (byte)packed;
		data[offset++] = (byte)((packed >>> 8) & 255);
		data[offset++] = (byte)((packed >>> 16) & 255);
		data[offset++] = ((byte)((packed & -16777216) >> 24));
		return offset;
	}

	/**
	 * The header is parsed even when the read reports failure.
	 */
	public final boolean read(ByteArrayStream wrapper) {
		byte[] hdrData = new byte[4];
		boolean result = CurrencySymbols.readBytesFully(wrapper, hdrData, 0, 4, true);
		this.parseHeader(hdrData, 0);

		return result;
	}

	public final boolean write(BufferStream writer) {
		byte[] hdrData = new byte[4];
		this.encodeHeader(hdrData, 0);
		return CurrencySymbols.writeBytesFully(writer, hdrData, 0, 4);
	}
}

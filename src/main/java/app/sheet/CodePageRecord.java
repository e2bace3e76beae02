package app.sheet;

/**
 * Code page of the workbook's byte strings (CODEPAGE record, 0x0042, of the BIFF8 format): one
 * 2-byte value, 1200 (UTF-16) in BIFF8 files.
 */
final class CodePageRecord extends RefCountedObject {
    public char codePage = 1200;

    public CodePageRecord() {
    }

    public final boolean readFrom(byte[] data, IntHolder offset) {
        int position = offset.value;
        this.codePage = (char) ((data[position] & 255) + ((data[position + 1] & 255) << 8));
        offset.value = position + 2;
        return true;
    }
}

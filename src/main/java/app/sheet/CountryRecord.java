package app.sheet;

/**
 * Countries of the workbook (COUNTRY record, 0x008C, of the BIFF8 format): the country of the
 * application's user interface and that of the system settings, 2 bytes each.
 */
final class CountryRecord extends RefCountedObject {
    public char defaultCountry = 1;
    public char systemCountry = 1;

    public CountryRecord() {
    }

    public final boolean readFrom(byte[] data, IntHolder offset) {
        int position = offset.value;
        this.defaultCountry = (char) ((data[position] & 255) + ((data[position + 1] & 255) << 8));
        this.systemCountry = (char) ((data[position + 2] & 255) + ((data[position + 3] & 255) << 8));
        offset.value = position + 4;
        return true;
    }
}

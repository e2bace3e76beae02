package app.sheet;

final class Crc16 extends RefCountedObject {
	/**
	 * Built on the first update call, then reused by every later call.
	 */
	private static int[] table = null;

	/**
	 * Updates the crc
	 * 
	 * @param crc  The crc
	 * @param buf  Data buffer
	 * @param len  Buffer size
	 * 
	 * @return     The new crc
	 */
	public static int update(int crc, byte[] buf, int len) {
		initTable();
		int ch = crc;
		// len must not exceed buf.length.
		for (int i = 0; i < len; i++) {
			// The top byte of the running value, xored with the next data byte, picks the table
			// entry.
			int temp = ((ch >> 24 ^ buf[i]) & 0xFF);
			ch = table[temp] ^ ch << 8;
		}
		return ch;
	}

	private static void initTable() {
		int[] tbl;
		if (table == null) {
			tbl = new int[256];
			for (int i = 0; i < 256; i++) {
				int y = i;
				y <<= 24;
				for (int j = 0; j < 8; j++) {
					if ((y & 0x80000000) == 0) {
						y <<= 1;
					} else {
						y <<= 1;
						y ^= 175;
					}
				}
				int m = y;
				// Only the low 16 bits of each shifted value are stored in the table.
				m &= 65535;
				tbl[i] = m;
			}
			table = tbl;
		}
	}
}

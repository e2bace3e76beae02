package app.sheet;

// Static helpers that parse BIFF workbook records and merge shared-string records
// that are split across several records.
public class BiffUtil extends ChartPartConverter {

	/**
	 * Reads a string whose flags byte has already been read.
	 * outPos, when given, receives the number of bytes consumed.
	 */
	public static TextBuffer3 readRichString(byte[] data, int limit, char pos, byte flags, CharHolder
	outPos)
{
	if (outPos != null) {
		outPos.value = 0;
	}

	boolean wide = (flags & 0x01) != 0;
	boolean has_format = (flags & 0x04) != 0;
	boolean has_ext = (flags & 0x08) != 0;

	char ext_len = 0;

	if (has_ext) {
		ext_len = (char) ((  ((int)data[limit+0])&0xff) + ((((int)data[limit+1])&0xff)<<8));
		limit += 2;
		if( outPos != null ) {
			outPos.value += (char)(2 + (ext_len << 1) * 2); }
	}

	char format_len = 0;
	if (has_format) {
		format_len = (char) ((  ((int)data[limit+0])&0xff) + ((((int)data[limit+1])&0xff)<<8) + ((((int)data[limit+2])&0xff)<<16) + ((((int)data[limit+3])&0xff)<<24));
		limit += 4;
		if( outPos != null ) outPos.value += (char)(4 + format_len);
	}

	TextBuffer3 str;
	if (!wide) {
		str = CurrencySymbols.decodeBytes(data, limit, pos, StringEncoding.NSASCIIStringEncoding);
		if( outPos != null ) outPos.value += pos;
	} else {
		str = CompoundFile.readUnicodeString(data, limit, (char)(pos << 1));
		if( outPos != null ) outPos.value += pos << 1;
	}
	return str;
}

public static
TextBuffer3 readSharedString(byte[] data, int limit, char buf_size, CharHolder
	outPos)
{
	TextBuffer3 s = readRichString(data, limit + 1 /* skip flags */,
		buf_size, data[limit+0] /* read flags */, outPos);
	if( outPos != null ) outPos.value++;
	return s;
}

// -------------------------------------------------------
public static char computeRecordSize(char text_length, byte flags, char ext_len, int format_len) {
	boolean wide = (flags & 0x01) != 0;
	boolean has_format = (flags & 0x04) != 0;
	boolean has_ext = (flags & 0x08) != 0;

	char buf_size = 0;
	buf_size =(char)(buf_size + 2); // length
	buf_size =(char)(buf_size + 1); // flags

	if( has_format ) {
		buf_size =(char)(buf_size + (4 + (char)(format_len))); // FormatRun
	}
	if( has_ext ) {
		buf_size =(char)(buf_size + 2 + (ext_len << 1) * 2); // ExtRst
	}
	buf_size =(char)(buf_size + text_length * (wide ? 2 : 1)/(1 ));

	return (char)(buf_size);
}

// -------------------------------------------------------
public static char readRecordSize(byte[] data, int start)
{
	char text_length = (char) ((  ((int)data[start+0])&0xff) +
		((((int)data[start+1])&0xff)<<8));

	int offset = start + 2;

	byte flags = data[offset+0];
	offset++;

	boolean has_format = (flags & 0x04) != 0;
	boolean has_ext = (flags & 0x08) != 0;
	char ext_len = 0;

	if( has_ext ) {
		ext_len = (char) ((  ((int)data[offset+0])&0xff) +
			((((int)data[offset+1])&0xff)<<8) );
		offset += 2;
	}
	int format_len = 0;
	if( has_format ) {
		format_len = (  ((int)data[offset+0])&0xff) +
			((((int)data[offset+1])&0xff)<<8) + ((((int)data[offset+2])&0xff)<<16) +
			((((int)data[offset+3])&0xff)<<24);
	}
	return (char)(computeRecordSize(text_length, flags, ext_len, format_len));
}
/**
 * Steps over the complete records in the buffer.
 * @return true when the buffer holds no records or its last record ends
 *   exactly at the end of the buffer */
	public static boolean   isEndOfRecords(final ExtendedFormat cVio) {
	final byte[] data = (byte[]) cVio.tag.array();
	int rec_count =  ((  ((int)data[4+0])&0xff) + ((((int)data[4+1])&0xff)<<8) +
			((((int)data[4+2])&0xff)<<16) + ((((int)data[4+3])&0xff)<<24));

	if( rec_count <= 0 ) {
		return true;
	} else {
		final int	end_of_buffer = CurrencySymbols.sizeOf(cVio.tag);
		int next_pos = 0;
		while( (cVio.rowCount + 2) < end_of_buffer ) {
			char len = readRecordSize(data, cVio.rowCount);
			next_pos = (cVio.rowCount + len);
			if( next_pos <= end_of_buffer ) {
				if( next_pos == end_of_buffer ) {
					return true;
				} else {
					cVio.rowCount = next_pos;
					cVio.columnCount++;

					if( cVio.columnCount > rec_count ) {
						break;
					}
				}
			} else {
				break;
			}
		}
		return false;
	}

}

/**
 * Builds the last record of the buffer joined with the text that the new data continues.
 * outCheckPos receives the size of the built record, outOriginPos the number of bytes
 * of the new data that went into it.
 */
public static   byte[] rewriteRecord(final ExtendedFormat cVio, final byte[] new_buf, final char new_buf_size,
	CharHolder outCheckPos, CharHolder outOriginPos)
{
	byte[] 	current_buf = (byte[]) cVio.tag.array();
	int 		current_buf_size = CurrencySymbols.sizeOf(cVio.tag);

	// read current record metadata
	final int start = cVio.rowCount;
	int pos = start;

	final char current_text_length = (char) ((  ((int)current_buf[pos+0])&0xff) +
		((((int)current_buf[pos+1])&0xff)<<8));

	pos += 2;

	final byte current_flags = current_buf[pos+0];
	pos++;

	final boolean current_wide = (current_flags & 0x01) != 0;
	final boolean current_has_format = (current_flags & 0x04) != 0;
	final boolean current_has_ext = (current_flags & 0x08) != 0;

	char current_ext_len = 0;

	if( current_has_ext ) {
		current_ext_len = (char) ((  ((int)current_buf[pos+0])&0xff) +
			((((int)current_buf[pos+1])&0xff)<<8) );
		pos += 2;
	}

	int current_format_len = 0;
	if( current_has_format ) {
		current_format_len = (  ((int)current_buf[pos+0])&0xff) +
			((((int)current_buf[pos+1])&0xff)<<8) + ((((int)current_buf[pos+2])&0xff)<<16) +
			((((int)current_buf[pos+3])&0xff)<<24);
	}

	// the new data's flags only count when the current record is cut off by the end of the buffer
	final boolean current_complete = current_buf_size - start >= (char) (3 + (current_has_ext ? 2 : 0)
		+ current_text_length * (current_wide ? 2 : 1) + (current_has_format ? 4 : 0));

	// read new record metadata
	final byte new_flags = !current_complete ? new_buf[0] : (byte) 0;
	final boolean new_wide = (new_flags & 0x01) != 0;
	final boolean new_has_format = (new_flags & 0x04) != 0;
	final boolean new_has_ext = (new_flags & 0x08) != 0;

	// prepare record metadata
	final boolean				wide = (current_wide || new_wide) ;
	final boolean				has_format = (current_has_format || new_has_format) ;
	final boolean				has_ext = (current_has_ext || new_has_ext) ;
	final byte		flags = (byte)((wide ?  0x01 : 0) | (has_format ? 0x04 : 0) | (has_ext ? 0x08 : 0));

	outCheckPos.value = computeRecordSize(current_text_length, flags, current_ext_len, current_format_len);

	// characters held by the buffer plus those the new data holds after its flags byte
	final char initial_change_text_length = (char) ((current_buf_size - start - 2/*length*/ - 1/*flags*/
		- (current_has_ext ? 2 : 0) - (current_has_format ? 4 : 0)) / (current_wide ? 2 : 1));

	final char initial_size = computeRecordSize((char) (initial_change_text_length
		+ (new_buf_size - 1) / (new_wide ? 2 : 1)), flags, '\0', 0);

	if( initial_size < outCheckPos.value ) {
		outCheckPos.value = initial_size;
	}

	final byte[] buf = new byte[ outCheckPos.value ];

	buf[0] = (byte)current_text_length;
	buf[1] = (byte)(current_text_length >>>8 & 0xFF);
	buf[2] = flags;

	int current_pos = start + 2 + 1;
	int new_pos = 3;
	outOriginPos.value = 0;

	if( has_ext ) {
		buf[3] = (byte)current_ext_len;
		buf[4] = (byte)(current_ext_len >>>8 & 0xFF);
		current_pos += 2;
		new_pos += 2;
	}
	if( has_format ) {
		buf[new_pos] = (byte)current_format_len;
		buf[new_pos + 1] = (byte)(current_format_len >>>8 & 0xFF);
		buf[new_pos + 2] = (byte)(current_format_len >>>16 & 0xFF);
		buf[new_pos + 3] = (byte)((current_format_len &(~0x00FFFFFF)) >>24);
		current_pos += 4;
		new_pos += 4;
	}

	// copy the text held by the buffer
	char c;
	int count;

	for( count = current_text_length; current_pos < current_buf_size
			&& new_pos + (wide ? 2 : 1) <= buf.length && count > 0; count-- ) {

		c = current_wide ? (char) ((  ((int)current_buf[current_pos+0])&0xff) +
				((((int)current_buf[current_pos+1])&0xff)<<8)) : (char)current_buf[current_pos];

		if( wide ) {
			buf[new_pos] = (byte)c;
			buf[new_pos + 1] = (byte)(c >>>8 & 0xFF);
		} else {
			buf[new_pos] = (byte)c;
		}
		current_pos += current_wide ? 2 : 1;
		new_pos += wide ? 2 : 1;
	}

	// continue with the text of the new data, after its flags byte
	if( count > 0 ) {

		outOriginPos.value++;

		while( --count >= 0 && outOriginPos.value + (new_wide ? 2 : 1) <= new_buf_size
				&& new_pos + (wide ? 2 : 1) <= buf.length ) {

			c = new_wide ? (char) ((  ((int)new_buf[outOriginPos.value+0])&0xff) +
				((((int)new_buf[outOriginPos.value+1])&0xff)<<8)) : (char)new_buf[outOriginPos.value];

			if( wide ) {
				buf[new_pos] = (byte)c;
				buf[new_pos + 1] = (byte)(c >>>8 & 0xFF);
			} else {
				buf[new_pos] = (byte)c;
			}
			outOriginPos.value += (char)(new_wide ? 2 : 1);
			new_pos += (char)(wide ? 2 : 1);
		}

	}

	if (outOriginPos.value < new_buf_size) {

		if( has_ext ) {

			char len = (char) Math.max(0, Math.min((current_ext_len << 1) * 2,
				Math.min(buf.length - new_pos, new_buf_size - outOriginPos.value)));
			Arrays2.copyBytesAt( buf /*dest*/, new_pos, new_buf /*source*/, outOriginPos.value, len );
			new_pos += len;
			outOriginPos.value = (char)(outOriginPos.value + len);
		}
		if (has_format) {

			int len = current_format_len;
			if (current_pos < current_buf_size) {
				int avail = Math.max(0, Math.min(current_buf_size - current_pos, buf.length - new_pos));
				Arrays2.copyBytesAt( buf /*dest*/, new_pos, current_buf /*source*/, current_pos, avail );
				new_pos += avail;
				len -= avail;
			}

			len = Math.min(len, Math.min(buf.length - new_pos, new_buf_size - outOriginPos.value));
			if (len > 0) {
				Arrays2.copyBytesAt( buf /*dest*/, new_pos, new_buf /*source*/, outOriginPos.value, len );
				outOriginPos.value += (char)(len);
			}
		}
	}
	return buf;
}


/**
 * Replaces the last record of the buffer with its joined form
 * and appends the rest of the new data. */
	public static void writeRecords( ExtendedFormat cVio,
					 byte[] buf, char buf_size )
{
	CharHolder count_size = new CharHolder('\0'), originPos = new CharHolder('\0');

	byte[] requa = rewriteRecord(cVio, buf, buf_size, count_size, originPos);

	int end_of_buffer = cVio.rowCount;

	cVio.tag.truncate(end_of_buffer);

	CurrencySymbols.appendBytes(
		cVio.tag, //ByteBuffer2
		requa, //byte[]
			0, //offset
		count_size.value, //count
		0);

	CurrencySymbols.appendBytes(
		cVio.tag, //ByteBuffer2
		buf, //byte[]
			originPos.value, //offset
		buf_size - originPos.value, //count
		0);

}

/**
 * Appends a continuation of the shared string table, joining it with
 * the last record when that record is cut off.
 */
 public static boolean processSharedStringsRecord(ExtendedFormat cVio,
								  final byte[] data, final char size) {
	switch( cVio.alignRecordIndex ) {
	case '\u00FC': {
		if( (isEndOfRecords(cVio)) ) {
			// the last record is complete
			CurrencySymbols.appendBytes(
				cVio.tag, //ByteBuffer2
				data, //byte[]
					0, //offset
				size, //count
				0);

		} else if( (cVio.rowCount + 2 == cVio.tag.size()) ) {
			// only the length of the last record is in the buffer
			CurrencySymbols.appendBytes(
				cVio.tag, //ByteBuffer2
				data, //byte[]
					0, //offset
				size, //count
				0);

		} else {

			final byte prev_flags = ((  byte[]) cVio.tag.array())[cVio.rowCount +2];

			BooleanHolder replace = new BooleanHolder(true);

			final byte new_flags=  peekRecordFlag(cVio, data, replace);

			if( (prev_flags == new_flags) ) {

				// same flags: drop the flags byte that starts a continuation
				final char start_pos = (char)(replace.value ? 1 : 0);

				CurrencySymbols.appendBytes(
					cVio.tag, //ByteBuffer2
					data, //byte[]
					start_pos, //offset
					size - start_pos, //count
					0);
			} else {

				writeRecords(cVio, data, size);
			}
		}}break;

	default:
		break;
	}

	return true;
}

/**
 * @return the flags byte of the new data when the last record of the buffer is cut off,
 * else the flags of that record; need_to_replace is set to whether the record is cut off
 */
 public static byte peekRecordFlag(ExtendedFormat cVio,
							byte[] buf,
				BooleanHolder need_to_replace)
{
	byte[] current_buf = (byte[]) cVio.tag.array();
	int 	current_buf_size = CurrencySymbols.sizeOf(cVio.tag);

	// read string record metadata
	int 	pos = cVio.rowCount;
	final char text_length = (char) ((  ((int)current_buf[pos+0])&0xff) +
		((((int)current_buf[pos+1])&0xff)<<8));

	final byte flags = current_buf[pos+2];

	final boolean wide = (flags & 0x01) != 0;
	final boolean has_format = (flags & 0x04) != 0;
	final boolean has_ext = (flags & 0x08) != 0;

	// prepare record metadata
	final char size_expected = (char)(0
		+ 2//length
		+ 1//flags
		+ (has_ext ? 2 : 0)//ext_len
		+ text_length * (wide ? 2 : 1)
		+ (has_format ? 4 : 0));//format_len

	(need_to_replace.value) = !((current_buf_size - pos) >= size_expected);

	return (need_to_replace.value) ? buf[0] : flags;
}

/**
 * @return true when the FilePass record can be decrypted with the known
 *   password or the built-in one; ret_data.state is set otherwise */
	public static boolean   validateFilePass(ExtendedFormat cVio,
	final byte[] data, final char size, StringCache3 ret_data) {
	if( cVio.protectionRecord == null ||
			!cVio.protectionRecord.enabled ) {
		ret_data.state = 32771;
		return false;
	}
	if( cVio.protectionRecord.getPassword() == null ) {
		// no password given: try the built-in one
		if( (verifyPassword(cVio, new TextBuffer3("VelvetSweatshop"), data, ret_data)) ) {

			cVio.protectionRecord.setPassword(new TextBuffer3("VelvetSweatshop"));
		} else {
			ret_data.state = 32768;
			return false;
		}
	} else {
		if( (!verifyPassword(cVio, cVio.protectionRecord.getPassword(), data, ret_data)) ) {

			return false;
		}
	}

	return true;
}
/**
 * Checks the password against the salt and hashes of a FilePass record
 * and keeps the salt when it matches.
 * @return true when the password matches
 */
	public static boolean   verifyPassword(ExtendedFormat cVio,
	TextBuffer3 pass, final byte[] data, StringCache3 ret_data) {
	boolean verified = false;
	char protection_type;

	if( cVio.prefixChar >= '\u0600'
		&& (protection_type = (char) ((  ((int)data[0])&0xff) + ((((int)data[1])&0xff)<<8))) != 0 ) {

		if( protection_type == 1 ) {
			char sub_type = (char) ((  ((int)data[4])&0xff) + ((((int)data[5])&0xff)<<8));

			if( sub_type == 1 ) {
				byte salt[] = new byte[16];
				byte encrypted[] = new byte[16];
				byte hash[] = new byte[16];

				Arrays2.copyBytesAt(salt, 0, data, 6, 16);
				Arrays2.copyBytesAt(encrypted, 0, data, 16+6, 16);
				Arrays2.copyBytesAt(hash, 0, data, 32+6, 16);

				if( (CurrencySymbols.verifySignature( pass, salt, encrypted, hash )) ) {
					cVio.extraData = null;
					cVio.extraData = salt;
					verified = true;
				}
			} else if( sub_type == 2 ) {
				ret_data.state = 32771;
			} else {
				ret_data.state = 32769;
			}
		} else {
			ret_data.state = 32769;
		}
	}

	if( !verified ) {
		ret_data.state = 32770;
	}

	return verified;
}
	public static boolean   readColumnInfo(ExtendedFormat cVio, final byte[] data)
{
	final char height = (char) ((  ((int)data[0])&0xff) + ((((int)data[1])&0xff)<<8));
	final char options = (char) ((  ((int)data[2])&0xff) + ((((int)data[3])&0xff)<<8));
	final char color_index = (char) ((  ((int)data[4])&0xff) + ((((int)data[5])&0xff)<<8));
	final char weight = (char) ((  ((int)data[6])&0xff) + ((((int)data[7])&0xff)<<8));
	final char escapement = (char) ((  ((int)data[8])&0xff) + ((((int)data[9])&0xff)<<8));
	final byte underline = data[10];
	final byte family = data[11];
	final byte charset = data[12];
	final byte name_length = data[14];

	final byte option_bits = (byte) options;
	final boolean italic = (option_bits & 0x02) != 0;
	final boolean strikeout = (option_bits & 0x08) != 0;
	final boolean outline = (option_bits & 0x10) != 0;
	final boolean shadow = (option_bits & 0x20) != 0;

	final CharHolder readSize = new CharHolder('\0');
	final TextBuffer3 col_name = createCharacter(cVio.prefixChar,
		data, 15, (char) name_length, readSize);

	Options co = new Options();
	co.payload = col_name;
	co.scale = height / 20; // twentieths of a point
	co.code = color_index;
	co.compressed = weight >= 700;
	co.kind = family;
	co.level = charset;
	co.dirty = italic;
	co.unitType = Bits.decodeUnitType( underline );
	co.visible = strikeout;
	co.format = Bits.decodeFormat( escapement );
	co.locked = outline;
	co.ready = shadow;
	cVio.addBitEntry(co);
	return true;
}

public
static	boolean   appendPendingRecord( ExtendedFormat cVio,
	ValueRecord ex )
{
	final int array_count = CurrencySymbols.sizeOrZero((NodeArray) cVio.fontMap);

	final ArrayRef fcVio = new ArrayRef(
		array_count, ex);

	CurrencySymbols.addItem(cVio.fontMap,
		fcVio,
			false);

	return true;
}

public
static  boolean   createRecordBuffer( ExtendedFormat cVio,
	ExtendedDataRecord cMO ) {
	final int array_count = CurrencySymbols.sizeOrZero((NodeArray) cVio.fontMap);

	if( (cVio.formatRecord != null &&
			cVio.formatRecord != null) ) {
		cVio.formatRecord.release();
		cVio.formatRecord = null;
	}

	cVio.formatRecord = new RecordStub(array_count, cMO);

	if( (array_count != cMO.createBody()) ) {
		// write every pending record and fold the written bytes into one value
		boolean	all_written = true;
		int checksum = 0;

		final	Cursor2 context = new Cursor2();
		final int item_count = CurrencySymbols.sizeOrZero((NodeArray) cVio.fontMap);
		for( int int_i = 0; int_i < item_count; int_i++ ) {

			final ArrayRef elem = (ArrayRef)
				CurrencySymbols.itemAt(cVio.fontMap, int_i);

			final ValueRecord me = elem.array;

			final int wrote_size = me.lengthFor(context);

			final	BufferStream mutableBuffer = new BufferStream(wrote_size);
			IntHolder bufferSize = new IntHolder(0);

			all_written = all_written && me.writeData(context, mutableBuffer);

			if( (all_written) ) {
				checksum = Crc16.update(
					checksum, mutableBuffer.toBytes(bufferSize), wrote_size);
			}

			mutableBuffer.release();
		}

		context.release();

		if( (all_written) ) {
			cMO.setCount(checksum);
			cMO.setCode((char) array_count);
		}
	}
	return true;
}

public
	static
	boolean   readWindowFlags(ExtendedFormat cVio, final byte[] data)
{
	final char flags = (char) ((  ((int)data[0])&0xff) +
		((((int)data[1])&0xff)<<8));

	final char active_idx = (char)(flags & 0xfff);
	final boolean hidden = (flags & 0x8000) != 0;

	if( (hidden) ) {

		final byte kind = data[2];

		if( kind == 0 ) {
			cVio.ignoredIndex = active_idx;
		}
	} else {
		final char name_length = (char) ((  ((int)data[2+0])&0xff) +
			((((int)data[2+1])&0xff)<<8));

		CharHolder offsetBytes = new CharHolder('\0');
		final TextBuffer3 wnd_name = createCharacter(cVio.prefixChar,
			data, 4, name_length, offsetBytes);

		if( wnd_name != null ) {
			wnd_name.release();
		}
	}

	return true;
}

	/**
	 * Registers a worksheet with its visibility.
	 * @return false when the record is too short
	 */
	public static	boolean   readSheetState(ExtendedFormat cVio, FormulaBook seqBook,
final byte[] data, final char size)
{
	boolean read = false;
	if( (size > (cVio.prefixChar >= '\u0600' ? 8 : 6)) ) {

		final char flags = (char) ((  ((int)data[0+4])&0xff) +
			((((int)data[1+4])&0xff)<<8));

		final byte available = data[2+4];

		final SheetType type = SheetType.fromCode((flags >>> 8) & 0xFF);

		if( type == SheetType._st_worksheet ) {

			final CharHolder readSize = new CharHolder( '\0' );

			final TextBuffer3 name = createCharacter(cVio.prefixChar, data, 3+4, (char) available, readSize);
			final SheetInfo cell = seqBook.addCell(name, true);

			if( (flags & 0x01) != 0 ) {
				cell.visibility = SheetVisibility._svs_hidden;
			} else if( (flags & 0x04) != 0 ) {
				cell.visibility = SheetVisibility._svs_very_hidden;
			} else {
				cell.visibility = SheetVisibility._svs_visible;
			}
			if( name != null ) { name.release(); }
			if( cell!= null ) { cell.release(); }
		}
		read = true;
	}
	return read;
}

}

/*
 * Reads and writes the current-user record: header integers, a name length, a char count, two
 * version bytes, a reserved char, a byte-string user name, a file version, and an optional wide
 * string read with the same length. acceptsWith fills the public fields from a stream and
 * isEligibleWith writes them back in the same order, so the two methods must keep the same field
 * layout.
 */
package app.sheet;

import static app.sheet.CurrencySymbols.*;

final class CurrentUserAtom extends RecordBase
{
	public int headerToken = 0;
	public int offsetToCurrentEdit = 0;
	public char userNameChars = '\0';
	public byte majorVersion = 0;
	public byte minorVersion = 0;
	public ByteCString userName = null;
	public int docFileVersion = 0;
	public WideCString extraAtom = null;
	
	public CurrentUserAtom()
	{
		super((byte)0, '\0', (char) RecordType2.RT_CurrentUserAtom.typeCode);
		headerToken = -476987297;
		offsetToCurrentEdit = 0;
		userNameChars = '\0';
		majorVersion = 0;
		minorVersion = 0;
		userName = new ByteCString();
		docFileVersion = 0;
		extraAtom = null;
	}
	
	@Override
	public final void dispose()
	{
		if (userName != null) {
			userName.release();
			userName = null;
		}
		if (extraAtom != null) {
			extraAtom.release();
			extraAtom = null;
		}
	}
	
	@Override
	public final boolean acceptsWith(ByteArrayStream executionEnvironment, IdCounter callStack)
	{
		int headerStart = executionEnvironment.position;	
		// The first integer is not stored, and isEligibleWith always writes 20 in its place.
		readInt(executionEnvironment);	// value not kept
		headerToken = readInt(executionEnvironment);
		offsetToCurrentEdit = readInt(executionEnvironment);
		// The name length from the stream is used for both name reads but not stored; on write it
		// comes from userName.length.
		char nameLength = readChar(executionEnvironment);
		userNameChars = readChar(executionEnvironment);
		majorVersion = readByte(executionEnvironment);
		minorVersion = readByte(executionEnvironment);
		// The reserved char is dropped here and written back as zero.
		readChar(executionEnvironment);	// value not kept
		boolean readResult = userName.readFrom(executionEnvironment, nameLength);
		docFileVersion = readInt(executionEnvironment);
		
		int headerEnd = executionEnvironment.position;
		// The wide name is read only when fewer bytes than props.length have
		// been consumed so far.
		if (headerEnd - headerStart < props.length) {
			extraAtom = new WideCString();
			// If the byte name read failed, the short-circuit skips the wide read, but extraAtom
			// has still been created.
			readResult = readResult && extraAtom.readFrom(executionEnvironment, nameLength);
		}

		return readResult;
	}
	
	@Override
	public final boolean isEligibleWith(BufferStream parserContext, IdCounter callStack)
	{
		char nameLength = (char) userName.length;
		// Each write runs only if the one before it succeeded, so the first failure ends the write
		// and returns false.
		boolean snapshotResult = matchInt(parserContext, 20)
		&& matchInt(parserContext, headerToken)
		&& matchInt(parserContext, offsetToCurrentEdit)
		&& matchChar(parserContext, nameLength)
		&& matchChar(parserContext, userNameChars)
		&& matchByte(parserContext, majorVersion)
		&& matchByte(parserContext, minorVersion)
		&& matchChar(parserContext, '\0')
		&& userName.writeTo(parserContext)
		&& matchInt(parserContext, docFileVersion);
			
		// The wide string is written only when one exists, that is, when the read found room for
		// it or a caller set it.
		if (extraAtom != null) {
			snapshotResult = snapshotResult && extraAtom.writeTo(parserContext);
		}
		
		return snapshotResult;
	}
}

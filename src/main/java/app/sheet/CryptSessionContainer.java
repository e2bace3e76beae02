/*
 * Record whose constructor fixes the header type and creates the encryption info that its stream
 * hooks read and write. Neither hook may run after dispose, because dispose sets cryptSession to
 * null and both hooks use it without a check.
 */
package app.sheet;

/**
 * The record body is entirely the encryption info, and both hooks delegate to it.
 */
final class CryptSessionContainer extends RecordBase
{	
	public StandardEncryptionInfo cryptSession = null;

	public CryptSessionContainer()
	{
		super((byte)15, '\0', (char) RecordType2.RT_CryptSession10Container.typeCode);
		cryptSession = new StandardEncryptionInfo();
	}
	
	@Override
	public final void dispose()
	{
		if (cryptSession != null) {
			cryptSession.release();
			cryptSession = null;
		}
	}

	@Override
	public final boolean acceptsWith(ByteArrayStream executionEnvironment, IdCounter callStack)
	{
		return cryptSession.read(executionEnvironment);
	}

	@Override
	public final boolean isEligibleWith(BufferStream parserContext, IdCounter callStack)
	{
		return cryptSession.write(parserContext);
	}
}

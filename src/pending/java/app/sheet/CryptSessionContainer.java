package app.sheet;

/**
 * The record body is entirely the CryptoHasher, and both hooks delegate to it.
 */
final class CryptSessionContainer extends RecordBase
{	
	public CryptoHasher cryptSession = null;

	public CryptSessionContainer()
	{
		super((byte)15, '\0', (char) RecordType2.RT_CryptSession10Container.typeCode);
		cryptSession = new CryptoHasher();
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
		// acceptsWith writes the session to the slice, and isEligibleWith reads it back from the
		// buffer.
		boolean writeResult = cryptSession.writeTo(executionEnvironment);
		return writeResult;
	}

	@Override
	public final boolean isEligibleWith(BufferStream parserContext, IdCounter callStack)
	{
		boolean readResult = cryptSession.readFrom(parserContext);
		return readResult;
	}
}

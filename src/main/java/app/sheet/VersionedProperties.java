package app.sheet;

/**
 * Record reader and writer whose byte layout depends on the version passed when reading.
 */
public final class VersionedProperties extends RefCountedObject{
	
	/**
	 * @var Version the properties were read with; 0 if none.
	 */
	private int version = 0;
	/**
	 * @brief Record parser.
	 */
	public BufferedRecord parser = null;
	
	/**
	 * Constructor
	 */
	public VersionedProperties()
	{
		version = 0;
		parser = new BufferedRecord();
	}
	
	/**
	 * @see RefCountedObject#cleanup()
	 */
	@Override
	public final void cleanup()
	{
		if(parser != null){
			parser.release();
			parser = null;
		}
	}
	
	/**
	 * Reads properties in the layout that belongs to the given version.
	 * @param input - the stream to read from
	 * @param wordVersion - the version of the word processor application
	 */
	public final boolean readVersioned(ByteArrayStream input, int wordVersion)
	{
		// preserve word version
		version = wordVersion;
		// The version is stored even when reading fails. Below 500 nothing is read and the result
		// is false.
		boolean success = false;
				
		// Record parsing depending on the version
		if(wordVersion >= 674){
			// Only the newest layout receives the version itself; the older readers do not.
			success = parser.readBody(input, wordVersion);
		}
		else if(wordVersion >= 616)
			success = parser.readExtended(input);
		else if(wordVersion >= 594)
			success = parser.readHeader(input);
		else if(wordVersion >= 544)
			success = parser.readFlags(input);
		else if(wordVersion >= 500)
			success = parser.readComplex(input);
		
		return success;
	}
	
	/**
	 * Writes the record to a stream in the layout of the version it was read with.
	 * @param output
	 */
	public final boolean writeVersioned(BufferStream output){
		
		// write routine
		boolean success = false;
		
		// Version 0 (never read) writes the newest layout. A nonzero version below 500 writes
		// nothing and returns false.
		if(version == 0 || version >= 674)
			success = parser.writeBody(output);
		else if(version >= 616)
			success = parser.writeExtended(output);
		else if(version >= 594)
			success = parser.writeHeader(output);
		else if(version >= 544)
			success = parser.writeFlags(output);
		else if(version >= 500)
			success = parser.writeComplex(output);
			
		return success;
	}
}

/*
 * Holds two 16-bit characters and moves them to and from a record stream, always handling the
 * first character before the second so that reading and writing use the same layout.
 */
package app.sheet;

/**
 * A pair of characters.
 */
public final class CharPair extends RefCountedObject
{// class CharPair

public char firstChar = (char) 0;
public char secondChar = (char) 0;

public CharPair()
	{this.firstChar = (char) 0;
	this.secondChar = (char) 0;
	}// CharPair construct

@Override
public final void destruct() {}// destruct

public final boolean read(ByteArrayStream pBuffer)
	{boolean bOkay = false;
	this.firstChar = CurrencySymbols.readChar16(pBuffer);
	this.secondChar = CurrencySymbols.readChar16(pBuffer);
	// The result does not depend on the character reads, so this method returns true whenever it
	// completes.
	bOkay = true;
	return bOkay;
	}// read

public final boolean write(BufferStream pBuffer)
	{boolean bOkay = CurrencySymbols.writeChar16(pBuffer, this.firstChar);
	bOkay = (bOkay && CurrencySymbols.writeChar16(pBuffer, this.secondChar));
	return bOkay;
	}// write

}// class CharPair definition

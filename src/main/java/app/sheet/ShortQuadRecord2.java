/*
 * Holds four shorts that read takes from the stream in order first to fourth and write emits in
 * that same order. read always returns true. There is nothing to release.
 */
package app.sheet;

final class ShortQuadRecord2 extends RefCountedObject
{
	public short first = 0;
	
	public short second = 0;
	
	public short third = 0;
	
	public short fourth = 0;
	
	public ShortQuadRecord2()
	{
		this.first = 0;
		this.second = 0;
		this.third = 0;
		this.fourth = 0;
	}
	
	public final void releaseResources()
	{
	}
	
	public final boolean read(ByteArrayStream stream)
	{
		boolean valid = true;
		
		this.first = CurrencySymbols.readShort(stream);
		this.second = CurrencySymbols.readShort(stream);
		this.third = CurrencySymbols.readShort(stream);
		this.fourth = CurrencySymbols.readShort(stream);
		
		return valid;
	}
	
	public final boolean write(BufferStream ol)
	{
		boolean valid = true;
		
		// Because of the && chain, once one short fails to write, the later ones are not
		// attempted.
		valid = valid && CurrencySymbols.checkShort(ol, this.first);
		valid = valid && CurrencySymbols.checkShort(ol, this.second);
		valid = valid && CurrencySymbols.checkShort(ol, this.third);
		valid = valid && CurrencySymbols.checkShort(ol, this.fourth);
		
		return valid;
	}
}
/* end class ShortQuadRecord2 */

/*
 * Four int insets read and written in the order left, top, right, bottom, which differs from the
 * field order top, left, right, bottom; reading always returns true, and writing stops at the
 * first failed int.
 */
package app.sheet;

final class Insets extends RefCountedObject 
{
	public int top = 0;
	public int left = 0;
	public int right = 0;
	public int bottom = 0;
	
	@Override
	public void dispose() 
	{
	}
	
	public Insets() 
	{
		top = 0;
		left = 0;
		right = 0;
		bottom = 0;
	}
	
	public boolean readFrom(ByteArrayStream input) 
	{
		boolean result = true;
		left = CurrencySymbols.readInt(input);
		top = CurrencySymbols.readInt(input);
		right = CurrencySymbols.readInt(input);
		bottom = CurrencySymbols.readInt(input);
		return result;
	}
	
	public boolean matches(BufferStream output) 
	{
		boolean result = CurrencySymbols.writeInt(output, left);
		result = (result && CurrencySymbols.writeInt(output, top));
		result = (result && CurrencySymbols.writeInt(output, right));
		result = (result && CurrencySymbols.writeInt(output, bottom));
		return result;
	}
}

/*
 * A CGRect subtype for pixel rectangles built from x, y, width and height; copy() returns a
 * PIXEL_RECT, and fromRect reads any CGRect's left, top, width and height into one.
 */
package com.valroro.iphone;

@SuppressWarnings("serial")
public class PIXEL_RECT extends CGRect
{
	public PIXEL_RECT()
	{
		super();
	}		
	public PIXEL_RECT(float x, float y, float w, float h)
	{
		super(x, y, w, h);
	}

	public final PIXEL_RECT copyPixelRect()
	{
		return new PIXEL_RECT(this.left, this.top, this.width(), this.height());
	}

	@Override
	public final CGRect copy()
	{
		return copyPixelRect();
	}

	
	public static PIXEL_RECT create(float x, float y, float w, float h)
	{
		return new PIXEL_RECT(x, y, w, h);
	}
		
	public static PIXEL_RECT createEmpty()
	{
		return new PIXEL_RECT(0,0,0,0);
	}

	public static PIXEL_RECT fromRect(CGRect rect)
	{
		return new PIXEL_RECT(rect.left, rect.top, rect.width(), rect.height());
	}
	
	// each side moves in by inflateX or inflateY, as CGRect.inset does; negative amounts grow the rect
	public static PIXEL_RECT inflate(PIXEL_RECT rect, float inflateX, float inflateY)
	{
		// Example: (10, 20, 100, 50) inflated by 5 and 3 gives (15, 23, 90, 44).
		return PIXEL_RECT.create(rect.left + inflateX, rect.top + inflateY, rect.width() - 2 * inflateX, rect.height() - 2 * inflateY);
	}
}

/*
 * A CGPoint subtype for pixel coordinates, with factories for a given position and for the origin
 * (0, 0).
 */
package com.valroro.iphone;

@SuppressWarnings("serial")
public class PIXEL_POINT extends CGPoint
{
	public PIXEL_POINT(float xPos, float yPos)
	{
		super (xPos, yPos);
	}

	public static PIXEL_POINT create(float xPos, float yPos)
	{
		return new PIXEL_POINT(xPos, yPos);
	}		
	
	public static PIXEL_POINT createZero()
	{
		return new PIXEL_POINT(0, 0);
	}
}

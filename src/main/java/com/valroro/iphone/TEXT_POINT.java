/*
 * A CGPoint subtype for text-space coordinates, created from an x and y position.
 */
package com.valroro.iphone;

@SuppressWarnings("serial")
public class TEXT_POINT extends CGPoint
{
	public TEXT_POINT(float xPos, float yPos)
	{
		super (xPos, yPos);
	}
	public static TEXT_POINT create(float xPos, float yPos)
	{
		return new TEXT_POINT(xPos, yPos);
	}
}

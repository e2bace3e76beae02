/*
 * A CGRect subtype for text-layout rectangles, built from x, y, width and height or from an
 * Android RectF; copy(), union and inflate all return TEXT_RECT so results keep this type.
 */
package com.valroro.iphone;

import android.graphics.RectF;

import app.sheet.GraphicsUtils;

@SuppressWarnings("serial")
public class TEXT_RECT extends CGRect
{
	public TEXT_RECT()
	{
		super();
	}
	public TEXT_RECT(float x, float y, float w, float h)
	{
		super(x, y, w, h);
	}
	public TEXT_RECT(RectF rect)
	{
		super(rect);
	}
	
	public final TEXT_RECT copyTextRect()
	{
		return new TEXT_RECT(this.left, this.top, this.width(), this.height());
	}
	
	@Override
	public final CGRect copy()
	{
		return copyTextRect();
	}
	
	public static TEXT_RECT create(float x, float y, float w, float h)
	{
		return new TEXT_RECT(x, y, w, h);
	}
	
	public static TEXT_RECT createEmpty()
	{			
		return TEXT_RECT.create(0, 0, 0, 0);		
	}
	
	/**
	 * Smallest rect holding both: for (0, 0, 10, 10) and (5, 5, 10, 10), left and top are 0 and
	 * right and bottom 15, giving width and height 15.
	 */
	public static TEXT_RECT union(TEXT_RECT first, TEXT_RECT second)
	{
		return new TEXT_RECT(
				GraphicsUtils.minFloat(first.left,  second.left),
				GraphicsUtils.minFloat(first.top,  second.top),
				GraphicsUtils.maxFloat(first.right,  second.right) - GraphicsUtils.minFloat(first.left,  second.left),
				GraphicsUtils.maxFloat(first.bottom,  second.bottom) - GraphicsUtils.minFloat(first.top,  second.top)
				);
		
	}
	
	// each side moves in by dx or dy, as CGRect.inset does; negative amounts grow the rect
	public static TEXT_RECT inflate(TEXT_RECT rect, float dx, float dy)
	{
		return TEXT_RECT.create(rect.left + dx, rect.top + dy, rect.width() - 2 * dx, rect.height() - 2 * dy);
	}
	
	/**
	 * Top-left corner as a TEXT_POINT.
	 */
	public TEXT_POINT getTopLeft()
	{
		return new TEXT_POINT(left, top);
	}
}

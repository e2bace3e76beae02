/*
 * Measures the ascent, descent and line height of a typeface at a given size and display zoom with
 * an Android Paint, and records which of bold and italic the paint had to synthesize because the
 * typeface lacks them.
 */
package app.sheet;

import android.graphics.Paint;
import android.graphics.Typeface;

final class TextStyleMetrics
{
	public TextStyleMetrics(int inStyle, String typefaceName, Typeface inTypeface, float inSize, float displayZoom)
	{
		StringBuilder sb = new StringBuilder();
		if ((inStyle & Typeface.BOLD_ITALIC) == Typeface.BOLD_ITALIC)
		{
			sb.append(typefaceName);
			sb.append(" (Bold, Italic)");
		}
		else if ((inStyle & Typeface.BOLD) != 0)
		{
			sb.append(typefaceName);
			sb.append(" (Bold)");
		}
		else if ((inStyle & Typeface.ITALIC) != 0)
		{
			sb.append(typefaceName);
			sb.append(" (Italic)");
		}

		this.typeface = inTypeface;
		this.size = inSize;
		// Only the bold and italic bits of inStyle are kept.
		this.style = inStyle & (Typeface.BOLD | Typeface.ITALIC);
		// Reads the typeface field assigned above, so that assignment must come first; it drops
		// the bits the typeface already carries, so only missing ones are faked: BOLD_ITALIC on a
		// bold typeface leaves ITALIC, giving skew but no fake bold.
		this.style &= ~typeface.getStyle();

		float scale = 100;

		Paint newPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		newPaint.setTypeface(typeface);
		if (this.style != Typeface.NORMAL)
		{
			newPaint.setFakeBoldText((this.style & Typeface.BOLD) != 0);
			newPaint.setTextSkewX((this.style & Typeface.ITALIC) != 0 ? -0.25f : 0);
		}
		// Metrics come from a paint at 100 times the size, then are divided by 100 and multiplied
		// by displayZoom: size 12 at zoom 2 gives a paint at 1200 whose ascent a becomes a × 2 /
		// 100.
		newPaint.setTextSize(scale * this.size);

		this.ascent = newPaint.ascent() * displayZoom / scale;
		this.descent = newPaint.descent() * displayZoom / scale;
		// Paint's ascent is negative and its descent positive, so this difference is the full line
		// height.
		this.height = this.descent - this.ascent;
	}

	public Typeface typeface;
	/**
	 * Bold or italic bits that the paint fakes because the typeface does not provide them.
	 */
	public int style;
	public float size;

	public float ascent;
	public float descent;
	public float height;
}

/*
 * Bundles everything one split run creates for a view, so finishView can remove the mask views and
 * recycle the bitmaps.
 */
package app.sheet;

import android.graphics.Bitmap;

import com.valroro.presentation.SingleSlideView;
import com.valroro.utils.MaskedImageView;

final class SplitHolder
{
	public MaskedImageView leftView;
	public MaskedImageView rightView;
	
	public SingleSlideView container;
	
	public Bitmap leftBitmap;
	public Bitmap rightBitmap;
	public Bitmap fullBitmap;
	
	public SplitAnimation animation;
	
	SplitHolder()
	{
		super();
	}
}

/*
 * Animation that repaints a MaskedImageView's overlay on every frame with a pattern of blurred
 * white bars on an 8 by 8 tile grid. initialize records the animated area's size.
 * applyTransformation allocates a fresh full-size bitmap, draws bars whose width depends on
 * interpolatedTime and on fadeIn, and hands the bitmap to the mask view as its overlay. At the end
 * time it draws a single full rectangle instead of bars.
 */
package app.sheet;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.valroro.utils.MaskedImageView;

public final class TileRevealAnimation extends Animation {
	
	private MaskedImageView maskView;
	private float tileWidth;
	private float tileHeight;
	private boolean fadeIn;
	
	public TileRevealAnimation(MaskedImageView maskView, boolean fadeIn) {
		this.maskView = maskView;
		this.fadeIn = fadeIn;
	}
	
	/**
	 * tileWidth and tileHeight hold the whole area's size, not one tile's; applyTransformation
	 * divides them by 8.
	 */
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		tileWidth = width;
		tileHeight = height;
		super.initialize(width, height, parentWidth, parentHeight);
	}
	
	protected void applyTransformation(float interpolatedTime, Transformation transformation) {
		final float tilesAcross = 8.0f;
		final float tilesDown = 8.0f;
		// For an 800 by 600 area, each tile is 100 by 75.
		final float tileW = tileWidth / tilesAcross;
		final float tileH = tileHeight / tilesDown;
		
		// Float arithmetic gives a non-whole count: (800 + 99) / 100 = 8.99, so the column loop
		// visits 0 to 8, nine columns, and the row loop visits 0, 2, 4, 6 and 8.
		final float numColumns = (tileWidth + tileW - 1) / tileW;
		final float numRows = (tileHeight + tileH - 1) / tileH;
		int bitmapWidth = (int)tileWidth;
		int bitmapHeight = (int)tileHeight;
		// A new ARGB_8888 bitmap is created on every frame, sized to the area.
		Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		
		// At the final time the whole overlay is drawn transparent for a fade-in, or white
		// otherwise.
		if (interpolatedTime >= 1.0f) {
			// Just fill the rectangle the appropriate color
			paint.setColor(fadeIn ? Color.TRANSPARENT : Color.WHITE);
			canvas.drawRect(0.0f, 0.0f, tileWidth, tileHeight, paint);
		}
		else {
			// Clear the whole bitmap
			paint.setColor(Color.TRANSPARENT);
			canvas.drawRect(0.0f, 0.0f, tileWidth, tileHeight, paint);
			
			// At time zero nothing beyond the transparent fill is drawn.
			if (interpolatedTime > 0.0f) {
				
				// Draw the tiles
				paint.setColor(Color.WHITE);
				paint.setStyle(Paint.Style.FILL);
				paint.setAntiAlias(true);
				
				// The blur radius is 1 percent of the area's width, so 8 pixels for an 800-wide
				// area.
				final float blurRadius = 0.01f * tileWidth;
				BlurMaskFilter blur = new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL);
				paint.setMaskFilter(blur);
				
				final int numBlocks = 2;	// Passes, each shifted half a tile left and one tile taller
				final int numSteps = 3;		// Horizontal offsets, one tile apart
				
				for (int curBlock = 0; curBlock < numBlocks; ++curBlock) {
					for (int curStep = 0; curStep < numSteps; ++curStep) {
						for (float curRow = 0.0f; curRow < numRows; curRow += 2.0f) {
							for (float curColumn = 0.0f; curColumn < numColumns; curColumn += 1.0f) {
								// For a fade-in the bars shrink from a full tile to nothing;
								// otherwise they grow. At time 0.25 with 100-pixel tiles they are
								// 75 or 25 wide.
								final float barWidth = fadeIn ? tileW + -tileW * interpolatedTime : tileW * interpolatedTime;
								// Starts one tile left of the column, moves right one tile per
								// step and half a tile left per block. Column 0 in step 0 starts
								// at -100 in block 0 and at -150 in block 1.
								final float startX = curColumn * tileW - tileW + curStep * tileW - curBlock * tileW / 2.0f;
								
								// Block 0 bars are one tile tall and block 1 bars two tiles tall,
								// each starting at its row's top.
								canvas.drawRect(new RectF(startX, curRow * tileH, startX + barWidth,
										(curRow + curBlock) * tileH + tileH), paint);
							}
						}
					}
				}
			}
		}
		
		// The mask view receives the new bitmap on every frame, including the final full fill.
		maskView.setOverlay(bitmap);
	}
	
}

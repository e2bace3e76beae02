/*
 * Per-view record of the bitmaps, view, renderer and animator TextureTransition uses.
 */
package app.sheet;

import android.graphics.Bitmap;
import android.view.View;

final class TextureHolder {
	public View view;
	public AnimationRenderer renderer;
	public PageTransition animator;
	public Bitmap startBitmap;
	public Bitmap endBitmap;
}

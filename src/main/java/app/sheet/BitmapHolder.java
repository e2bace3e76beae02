/*
 * Wraps an Android Bitmap as a FillHandle; the bitmap is null when createImage could not build
 * one.
 */
package app.sheet;

import android.graphics.Bitmap;

final
class BitmapHolder extends FillHandle {
    public Bitmap bitmap;
}

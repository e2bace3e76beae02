/*
 * Draws a picture shape by decoding its image bytes into a bitmap sized to the view, then
 * clipping, flipping and fading it into the shape's inset bounds. The lock guards the bitmap,
 * which loadBitmap replaces while drawContent and drawImage read it. Until a bitmap exists, a
 * shape without an image fill shows a gray box with a placeholder message, and one with an image
 * fill draws nothing.
 */
package com.valroro.notes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.valroro.iphone.CGRect;
import com.valroro.iphone.PIXEL_RECT;
import com.valroro.o2.api.R;

import app.sheet.ByteBlock2;
import app.sheet.ConnectorShape;
import app.sheet.DoubleHolder;
import app.sheet.FillFormat;
import app.sheet.FillType2;
import app.sheet.GraphicsUtils;
import app.sheet.ImageType;
import app.sheet.NodeArray;
import app.sheet.PictureShape;
import app.sheet.RenderMode;
import app.sheet.ShapeNode3;

public class ImageFrameView extends ShapeFrameView
{
    private String placeholderText;
    /**
     * Together with initialRect, records the bounds of the first setPixelBounds call.
     */
    private boolean firstLayout = true;
    private final Object lock = new Object();
    private Bitmap bitmap = null;
    private PIXEL_RECT initialRect = null;

    public ImageFrameView(Context context)
    {
        super(context);
        placeholderText = getResources().getString(R.string.o2__cannot_display_image);
        editMode = RenderMode.SHAPE;
        firstLayout = true;
        setWillNotDraw(false);
    }

    @Override
    public final boolean shouldHideKeyboard()
    {
        return true;
    }

    /**
     * Null bytes leave the current bitmap untouched and return it; otherwise the old bitmap is
     * recycled before the new one is stored, and shape effects are applied when a shape is
     * present.
     */
    public final Bitmap loadBitmap(ByteBlock2 blocks, ImageType type)
    {
        if (blocks!=null)
        {
            synchronized (lock)
            {
                PictureShape instance;
                if ((instance = (PictureShape)getShape())!=null && instance.hasInsets())
                {
                    DoubleHolder outLeft = new DoubleHolder(0.0);
                    DoubleHolder outTop = new DoubleHolder(0.0);
                    DoubleHolder outRight = new DoubleHolder(0.0);
                    DoubleHolder outBottom = new DoubleHolder(0.0);
                    instance.readInsets(outLeft,outTop,outRight,outBottom);
                    // Decode at the size of the full image, before the insets crop it
                    double width = Math.max(1,(int)(0.5+(getWidth()/(1-(outLeft.value+outRight.value)))));
                    double height = Math.max(1,(int)(0.5+(getHeight()/(1-(outTop.value+outBottom.value)))));
                    Bitmap decodeImage = GraphicsUtils.decodeImage(blocks, type, (int)width, (int)height);
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    if (decodeImage != null) {
                        // Cropping follows decoding, so the stored bitmap keeps only the part of
                        // the image the shape shows.
                        decodeImage = GraphicsUtils.cropBitmapToShape(decodeImage,(ShapeNode3)instance);
                    }
                    bitmap = decodeImage;
                }
                else
                {
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    bitmap = GraphicsUtils.decodeImage(blocks, type, getWidth(), getHeight());
                }
                if (instance != null && bitmap != null) {
                    bitmap = GraphicsUtils.applyShapeEffects(bitmap,instance);
                }
            }
        }
        return bitmap;
    }


    private void drawImage(Canvas canvas)
    {
        synchronized (lock)
        {
            CGRect r = getInsetBounds();
            ConnectorShape shape = (ConnectorShape)getShape();
            float outset = computeOutset(shape);
            r.inset(outset, outset);
            // The fade maps 0..1 to 0..255, for example 0.5 becomes Math.round(127.5) = 128; the
            // paint alpha is only changed when it is not fully opaque.
            int alpha = Math.round(255.f * getOriginPoint());
            Paint paint = GraphicsUtils.sharedPaint();
            if (alpha != 255)
                paint.setAlpha(alpha);

            // A flip is a scale of -1 around the rect's center, which mirrors the bitmap in place.
            float scaleX = shape.isFlippedHorizontal() ? -1.f : 1.f;
            float scaleY = shape.isFlippedVertical()   ? -1.f : 1.f;

            NodeArray geometry = shape.getChildList();

            Path pathClip = null;
            // The clip follows the shape's geometry path when it has one, and falls back to the
            // plain rectangle.
            if (geometry != null)
                pathClip = buildPath(geometry, r, null, null);

            // The save and restore pair keeps the clip and flip from reaching later drawing on the
            // canvas.
            canvas.save();

            if (pathClip == null)
                canvas.clipRect(r);
            else
                canvas.clipPath(pathClip);

            if (scaleX != 1.f || scaleY != 1.f) {
                canvas.scale(scaleX, scaleY, r.centerX(), r.centerY());
            }
            canvas.drawBitmap(bitmap, null, r, paint);
            canvas.restore();
        }
    }

    @Override
    final void drawContent(CGRect clipBounds, Canvas canvas)
    {
        // The lock covers only the bitmap check and image drawing; the placeholder drawing below
        // reads no bitmap.
        synchronized (lock)
        {
            if (bitmap != null)
            {
                drawImage(canvas);
                return;
            }
        }
        ConnectorShape connectorShape = (ConnectorShape)getShape();
        FillFormat fillFormat = connectorShape.getInheritedFill();
        // An image fill draws nothing until its bitmap is loaded
        if (fillFormat == null || fillFormat.fillType != FillType2._ft_image)
        {
            Paint paint = GraphicsUtils.sharedPaint();
            paint.setColor(Color.GRAY);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setStrokeWidth(0.0f);
            canvas.drawRect(clipBounds, paint);

            paint.setColor(Color.BLACK);
            paint.setTextSize(toDensityPixels(14.0));
            float height = paint.descent() - paint.ascent();
            // Centers the text line vertically, for example top 0, height 100, ascent -13 and
            // descent 3 give a line height of 16 and a baseline at 0 + 42 + 13 = 55.
            float top = clipBounds.top + (clipBounds.height() - height) / 2 - paint.ascent();
            canvas.drawText(placeholderText, clipBounds.left, top, paint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
    }

    @Override
    final void setPixelBounds(PIXEL_RECT bounds)
    {
        super.setPixelBounds(bounds);

        if (firstLayout)
        {
            firstLayout = false;
            initialRect = bounds.copyPixelRect();
        }

        float scaleX = (initialRect.width() != 0.f) ?
                bounds.width() / initialRect.width() : 1.f;
        float scaleY = (initialRect.height() != 0.f) ?
                bounds.height() / initialRect.height() : 1.f;
    }

    @Override
    public final boolean isTextFrame()
    {
        return false;
    }
}

/*
 * Carries out the PathCanvas drawing operations on an Android Canvas held in the public canvas
 * field. A PaintState holds the current fill color, stroke color and pending shader. Each draw
 * call first picks FILL or STROKE style and copies the matching color into the Paint. beginDrawing
 * and endDrawing must come in pairs: they save and restore the canvas while pushing and popping
 * the paint and path, so state changed in between is dropped at the end. Colors, gradients, images
 * and paths arrive as abstract handles and are cast back to ArgbColor, GradientStops, BitmapHolder
 * and PathHolder.
 */
package app.sheet;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.Log;

import java.util.Stack;

public final
class AndroidCanvas extends PathCanvas {
    /**
     * Target of all drawing. The constructor leaves it null, so it must be assigned before any
     * drawing or transform call, since every one of them dereferences it.
     */
    public Canvas canvas;

    /**
     * Current drawing state. beginDrawing replaces it with a copy, so changes made inside a pair
     * are discarded when endDrawing pops the saved one.
     */
    private PaintState paint;
    private Path       path;

    /**
     * Untyped stacks of saved PaintState and Path objects. Each beginDrawing pushes one of each,
     * and each endDrawing pops one of each.
     */
    private Stack paintStack;
    private Stack pathStack;

    @Override
    public final void beginDrawing() {
        // The canvas save comes first so the matching restore in endDrawing undoes every transform
        // and clip applied in between, including those from drawPath, moveTo, lineTo and setWidth.
        this.canvas.save();

        this.pathStack.push(this.path);
        this.paintStack.push(this.paint);

        // The saved paint stays untouched on the stack while drawing continues on a copy, so
        // colors, dashes or shaders set inside the pair cannot leak out.
        this.paint = new PaintState(this.paint);

        Path old = this.path,
             _new = new Path();

        this.path = _new;

        // The new path starts as a copy of the outer one when that path has any contour, and
        // starts empty otherwise.
        if(!old.isEmpty())
            _new.set(old);
    }

    @Override
    public final void endDrawing() {
        // Calling endDrawing without a prior beginDrawing pops an empty Stack, which throws
        // EmptyStackException.
        this.canvas.restore();

        this.path = (Path)this.pathStack.pop();
        this.paint = (PaintState)this.paintStack.pop();
    }

    public
    AndroidCanvas() {
        this.paint = new PaintState(Paint.ANTI_ALIAS_FLAG);
        this.paint.setAntiAlias(true);

        this.path = new Path();

        this.paintStack = new Stack();
        this.pathStack = new Stack();
    }

    @Override
    public final Dimensions createFont(TextBuffer3 name, float em, int flags) {
        // The text methods later cast their Dimensions argument back to TextFont, so they need a
        // font returned from here.
        return new TextFont(name, em, flags);
    }

    @Override
    public final void drawText(TextBuffer3 str, FloatPoint dst, Dimensions font) {
        // A null string draws nothing. Text is always drawn in the fill color, never the stroke
        // color.
        if(str == null) return;

        TextRenderer renderer = ((TextFont)font).painter;
        renderer.setColor(this.paint.fillColor);

        String text = str.toString();
        int len = text.length();

        // With an ascent of -12, a dst y of 100 is drawn at 112 on the canvas.
        renderer.drawText(text, 0, len,
                          dst.getX(), dst.getY() - renderer.ascent,
                          this.canvas);
    }

    @Override
    public final void drawTextLines(TextBuffer3 str, FloatRect dst,
                                    Dimensions font, int skipLines) {
        TextRenderer renderer = ((TextFont)font).painter;
        renderer.setColor(this.paint.fillColor);

        Layout.Alignment align = Layout.Alignment.ALIGN_NORMAL;
        float spacing = 1.0f;
        boolean pad = false;

        // str must not be null, because there is no check here. The wrap width is dst's right
        // extent rounded up, so 99.2 becomes 100 and a box as wide as its text holds it.
        StaticLayout layout = new StaticLayout(str.toString(), renderer.asTextPaint(), (int)Math.ceil(dst.getRight()), align, spacing, 0.0f, pad);

        // Translating to dst's left and top lets the layout draw at its own origin. The restore
        // afterwards undoes the shift.
        this.canvas.save();
        this.canvas.translate(dst.getLeft(), dst.getTop());

        // skipLines is ignored

        layout.draw(this.canvas);

        this.canvas.restore();
    }

    @Override
    public final void drawTextInRect(TextBuffer3 str, FloatRect dst, Dimensions font) {
        // Passes a skipLines of 1, so the whole text is laid out inside dst.
        drawTextLines(str, dst, font, 1);
    }

    @Override
    public final FloatSize measureText(TextBuffer3 str, Dimensions font) {
        // A null string measures as zero by zero. Otherwise the width comes from the renderer and
        // the height is the font's line gap, whatever the text.
        if(str == null) return new FloatSize(0, 0);

        TextFont _font = (TextFont)font;

        float x = _font.painter.measureText(str.toString());
        float y = _font.getHeight();

        return new FloatSize(x, y);
    }

    @Override
    public final FloatSize measureTextBounds(TextBuffer3 str, Dimensions font) {
        // Gives the same result as measureText but has no null check, so str must not be null.
        TextFont _font = (TextFont)font;

        float x = _font.painter.measureText(str.toString());
        float y = _font.getHeight();

        return new FloatSize(x, y);
    }

    @Override
    public final void moveTo(float x, float y) {
        // Translates the whole canvas rather than adding to a path, so every later drawing is
        // shifted until endDrawing restores the saved canvas.
        this.canvas.translate(x, y);
    }

    @Override
    public final void lineTo(float x, float y) {
        // Scales the canvas until the next restore. A factor of zero collapses all later drawing
        // on that axis.
        this.canvas.scale(x, y);
    }

    @Override
    public final void setWidth(float width) {
        // The value is taken as radians and converted to degrees, so 3.14159 rotates by about 180.
        float r = width * (float)(180.0 / Math.PI);
        this.canvas.rotate(r);
    }

    @Override
    public final void setTransform(Transform m) {
        Matrix mat = ((MatrixTransform)m).matrix;
        // concat multiplies onto the current canvas matrix instead of replacing it, so two calls
        // with a 2x scale give 4x.
        this.canvas.concat(mat);
    }

    @Override
    public final Transform getTransform() {
        Matrix m = this.canvas.getMatrix();
        return new MatrixTransform(m);
    }

    @Override
    public final Transform createCurve(float m00, float m10, float m01, float m11, float m02, float m12) {
        Matrix m = new Matrix();
        // The arguments arrive column by column and are laid out row by row, so m02 and m12 become
        // the x and y translation and the bottom row stays 0, 0, 1.
        m.setValues(new float[] { m00, m01, m02,
                                  m10, m11, m12,
                                  0.0f, 0.0f, 1.0f });
        return new MatrixTransform(m);
    }

    @Override
    public final Transform createMoveTo(float x, float y) {
        Matrix m = new Matrix();
        m.setTranslate(x, y);
        return new MatrixTransform(m);
    }

    @Override
    public final Transform createScale(float x, float y) {
        Matrix m = new Matrix();
        m.setScale(x, y);
        return new MatrixTransform(m);
    }

    @Override
    public final void setOpacity(float value) {
        // Sets the stroke width used by later lines and outlines.
        this.paint.setStrokeWidth(value);
    }

    @Override
    public final void setDashPattern(float phase, float[] array, int nelems) {
        // A null array or a zero count removes any dash. Otherwise the whole array is passed on,
        // not just its first nelems entries.
        if(nelems == 0 || array == null) {
            this.paint.setPathEffect(null);
        }
        else {
            // DashPathEffect rejects arrays shorter than two, so a one-element array leaves the
            // previous effect in place.
            if(array.length >= 2)
                this.paint.setPathEffect(new DashPathEffect(array, phase));
        }
    }

    @Override
    public final void beginGroup() {
        // Sets butt caps on the current paint, where they stay until endDrawing pops it.
        this.paint.setStrokeCap(Paint.Cap.BUTT);
    }

    @Override
    public final void endGroup() {
        this.paint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    public final void drawLine(FloatPoint ptStart, FloatPoint ptEnd) {
        // Lines always use the stroke color along with the current stroke width, dash, cap and
        // join.
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(this.paint.strokeColor);

        this.canvas.drawLine(ptStart.getX(), ptStart.getY(),
                             ptEnd.getX(), ptEnd.getY(),
                             this.paint);
    }

    @Override
    public final void drawRect(FloatRect r, DrawStyle dpMode) {
        // The even-odd modes act like the plain ones here, since a single rectangle fills the same
        // either way. The stroke part is drawn by clipRect, which outlines the rectangle.
        switch(dpMode) {
        case _o2canvas_pdm_fill:
        case _o2canvas_pdm_eo_fill:
            this.fillRect(r);
            break;

        case _o2canvas_pdm_stroke:
            this.clipRect(r);
            break;

        case _o2canvas_pdm_fill_stroke:
        case _o2canvas_pdm_eo_fill_stroke:
            this.fillRect(r);
            this.clipRect(r);
            break;
        }
    }

    @Override
    public final void fillRect(FloatRect r) {
        // right and bottom are added to left and top, so they act as width and height. A rect at
        // 10, 5 with right 20 and bottom 8 covers x 10 to 30 and y 5 to 13.
        float x = r.getLeft();
        float y = r.getTop();

        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(this.paint.fillColor);

        // With a pending shader, the color becomes opaque black so the paint's alpha does not fade
        // the gradient or pattern.
        if(this.paint.shader != null) {
            this.paint.setShader(this.paint.shader);
            this.paint.setColor(Color.BLACK);
        }

        this.canvas.drawRect(x, y, x + r.getRight(), y + r.getBottom(),
                             this.paint);

        // The shader is taken off the Paint after the fill so later strokes use a plain color.
        // paint.shader still keeps it for the next fill.
        if(this.paint.shader != null) {
            this.paint.setShader((Shader)null);
        }
    }

    @Override
    public final void clipRect(FloatRect r) {
        // Draws the rectangle outline in the stroke color and leaves the canvas clip unchanged.
        float x = r.getLeft();
        float y = r.getTop();

        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(this.paint.strokeColor);

        this.canvas.drawRect(x, y, x + r.getRight(), y + r.getBottom(),
                             this.paint);
    }

    /**
     * Fills the path with the same shader handling as fillRect, attaching the shader only for this
     * one draw.
     */
    private
    void fillPath(Path path) {
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(this.paint.fillColor);

        if(this.paint.shader != null) {
            this.paint.setShader(this.paint.shader);
            this.paint.setColor(Color.BLACK);
        }

        this.canvas.drawPath(path, this.paint);

        if(this.paint.shader != null) {
            this.paint.setShader((Shader)null);
        }
    }

    /**
     * Strokes the path in the stroke color. A pending shader is not applied to strokes.
     */
    private
    void strokePath(Path path) {
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(this.paint.strokeColor);

        this.canvas.drawPath(path, this.paint);
    }

    @Override
    public final void drawPathStyled(GraphicPath path, DrawStyle dpMode) {
        Path pathObj = ((PathHolder)path).path;

        // The path belongs to the caller's PathHolder, so its fill type is restored at the end.
        // Otherwise an even-odd draw would leave the path even-odd for later plain fills.
        Path.FillType savedFill = pathObj.getFillType();

        switch(dpMode) {
        case _o2canvas_pdm_fill:
            this.fillPath(pathObj);
            break;

        case _o2canvas_pdm_eo_fill:
            pathObj.setFillType(Path.FillType.EVEN_ODD);
            this.fillPath(pathObj);
            break;

        case _o2canvas_pdm_stroke:
            this.strokePath(pathObj);
            break;

        case _o2canvas_pdm_fill_stroke:
            // The fill goes first so the outline is drawn on top of the interior.
            this.fillPath(pathObj);
            this.strokePath(pathObj);
            break;

        case _o2canvas_pdm_eo_fill_stroke:
            pathObj.setFillType(Path.FillType.EVEN_ODD);

            this.fillPath(pathObj);
            this.strokePath(pathObj);
            break;
        }

        pathObj.setFillType(savedFill);
    }

    @Override
    public final void fillPath(GraphicPath path) {
        this.fillPath(((PathHolder)path).path);
    }

    @Override
    public final void clipPath(GraphicPath path) {
        // Strokes the path outline in the stroke color. Like clipRect, it leaves the canvas clip
        // unchanged.
        this.strokePath(((PathHolder)path).path);
    }

    @Override
    public final GraphicPath createPathBuilder() {
        return new PathHolder();
    }

    @Override
    public final PathElement createColor(byte r, byte g, byte b, byte a) {
        // Masking turns signed bytes such as -1 into 255. The alpha is always 255, whatever a
        // holds.
        return new ArgbColor(r & 0x000000FF,
                             g & 0x000000FF,
                             b & 0x000000FF,
                             0xFF);
    }

    @Override
    public final PathElement createLinearGradient(float r, float g, float b, float a) {
        // Components are scaled and truncated, so 0.5 becomes 127. ArgbColor clamps anything out
        // of range, so 1.2 gives 255 and -0.1 gives 0.
        return new ArgbColor((int)(r * 255.0f),
                             (int)(g * 255.0f),
                             (int)(b * 255.0f),
                             (int)(a * 255.0f));

    }

    @Override
    public final PathElement createPen(int rgba) {
        // Moves the low byte to the top, turning 0x11223344 into 0x44112233.
        return new ArgbColor((rgba << 24) | (rgba >>> 8));
    }

    @Override
    public final void setBrush(PathElement brush) {
        // Sets the stroke color, using opaque black for null. Any pending shader is left as it is.
        if(brush == null) {
            this.paint.strokeColor = Color.BLACK;
        }
        else {
            this.paint.strokeColor = ((ArgbColor)brush).argb;
        }
    }

    @Override
    public final void setPen(PathElement pen) {
        // Sets the fill color, which text also uses, with opaque black for null. Through
        // setFillColor this also drops any pending gradient or pattern.
        if(pen == null) {
            this.paint.setFillColor(Color.BLACK);
        }
        else {
            this.paint.setFillColor(((ArgbColor)pen).argb);
        }
    }

    @Override
    public final void setFillColor(byte r, byte g, byte b, byte a) {
        // Sets the stroke color from masked bytes, with a as the alpha.
        this.paint.strokeColor = Color.argb(a & 0x000000FF,
                                            r & 0x000000FF,
                                            g & 0x000000FF,
                                            b & 0x000000FF);
    }

    @Override
    public final void setAlpha(int rgba) {
        // Sets the stroke color from packed RGBA, rotated the same way as createPen.
        this.paint.strokeColor = ArgbColor.rotateArgb(rgba);
    }

    @Override
    public final void setColor(int rgba) {
        // Sets the fill color from packed RGBA and, like setPen, clears the pending shader.
        this.paint.setFillColor(ArgbColor.rotateArgb(rgba));
    }

    @Override
    public final void setShadowColor(byte r, byte g, byte b, byte a) {
        // Sets an opaque fill color and clears the pending shader. a is not read.
        this.paint.setFillColor(Color.argb(0xFF,
                                           r & 0x000000FF,
                                           g & 0x000000FF,
                                           b & 0x000000FF));
    }

    private static
    Bitmap createArgb32(byte[] buffer, int width, int height, int offset, int linebytes, int flags) {
        // buffer must hold at least offset + (height - 1) * linebytes + width * 4 bytes, or the
        // reads run past its end.
        int[] pixels = new int[width * height];

        int cur = offset;
        int pc = 0;

        // The 0x7000 bits of flags choose the byte order. Any other value is logged, the pixels
        // stay zero, and the result is a fully transparent bitmap of the requested size.
        switch(flags & 0x7000) {
        default:
            Log.e("O2AndroidCanvas", "Unsupported 32-bit image format, bitmapInfo=" + flags);
            break;

        // bytes stored as B, G, R, A
        case 0x2000:
            for(int y = 0; y < height; ++y) {
                int i = cur;
                for(int x = 0; x < width; ++x) {
                    int b = buffer[i++] & 0x000000FF;
                    int g = buffer[i++] & 0x000000FF;
                    int r = buffer[i++] & 0x000000FF;
                    int a = buffer[i++] & 0x000000FF;

                    pixels[pc++] = Color.argb(a, r, g, b);
                }

                // Advancing by linebytes rather than width * 4 skips any padding at the end of
                // each source row.
                cur += linebytes;
            }

            break;

        // bytes stored as R, G, B, A
        case 0:
        case 0x4000:
            for(int y = 0; y < height; ++y) {
                int i = cur;
                for(int x = 0; x < width; ++x) {
                    int r = buffer[i++] & 0x000000FF;
                    int g = buffer[i++] & 0x000000FF;
                    int b = buffer[i++] & 0x000000FF;
                    int a = buffer[i++] & 0x000000FF;

                    pixels[pc++] = Color.argb(a, r, g, b);
                }

                cur += linebytes;
            }

            break;
        }

        Bitmap.Config format = Bitmap.Config.ARGB_8888;
        return Bitmap.createBitmap(pixels, width, height, format);
    }

    private static
    Bitmap createRgb24(byte[] buffer, int width, int height, int offset, int linebytes) {
        // Reads three bytes per pixel in R, G, B order. Every pixel comes out fully opaque.
        int[] pixels = new int[width * height];
        int cur = offset;
        int pc = 0;

        for(int y = 0; y < height; ++y) {
            int i = cur;

            for(int x = 0; x < width; ++x) {
                int r = buffer[i++] & 0x000000FF;
                int g = buffer[i++] & 0x000000FF;
                int b = buffer[i++] & 0x000000FF;

                pixels[pc++] = Color.rgb(r, g, b);
            }

            cur += linebytes;
        }

        Bitmap.Config format = Bitmap.Config.ARGB_8888;
        return Bitmap.createBitmap(pixels, width, height, format);
    }

    private static
    Bitmap createRgb16(byte[] buffer, int width, int height, int offset, int linebytes) {
        int[] pixels = new int[width * height];

        int cur = offset;
        int pc = 0;

        for(int y = 0; y < height; ++y) {
            int i = cur;

            for(int x = 0; x < width; ++x) {
                // Java evaluates left to right, so the first byte is the low one. Bits 0 to 4 hold
                // blue, 5 to 9 green and 10 to 14 red, and bit 15 is not read.
                int a = (buffer[i++] & 0x000000FF) | ((buffer[i++] & 0x000000FF) << 8);
                int b = (a >> 0) & 31;
                int g = (a >> 5) & 31;
                int r = (a >> 10) & 31;

                // Integer division stretches 0..31 to 0..255: 31 gives 255, 16 gives 131 and 0
                // stays 0.
                r = (r * 255) / 31;
                g = (g * 255) / 31;
                b = (b * 255) / 31;

                pixels[pc++] = Color.rgb(r, g, b);
            }

            cur += linebytes;
        }

        Bitmap.Config format = Bitmap.Config.ARGB_8888;
        return Bitmap.createBitmap(pixels, width, height, format);
    }

    private static
    Bitmap createIndexed4(byte[] buffer, int width, int height, int offset, int linebytes) {
        // The 16 palette entries, at three bytes each, are read from the very start of buffer as
        // bytes 0 to 47, whatever offset is.
        int[] palette = new int[16];
        int i = 0;

        for(int x = 0; x < 16; ++x) {
            int r = buffer[i++] & 0x000000FF;
            int g = buffer[i++] & 0x000000FF;
            int b = buffer[i++] & 0x000000FF;

            palette[x] = Color.rgb(r, g, b);
        }

        int[] pixels = new int[width * height];
        int cur = offset;
        int pc = 0;

        for(int y = 0; y < height; ++y) {
            for(int x = 0; x < width; ++x) {
                // Two pixels share each byte. For the signed byte -93 (0xA3), an even x keeps the
                // low nibble, 3. An odd x shifts to -6, whose low four bits give 10, so sign
                // extension does no harm.
                int b = buffer[cur + (x / 2)];

                // odd pixels use the high nibble
                if((x & 1) == 1) b >>= 4;

                pixels[pc++] = palette[b & 15];
            }

            cur += linebytes;
        }

        Bitmap.Config format = Bitmap.Config.ARGB_8888;
        return Bitmap.createBitmap(pixels, width, height, format);
    }

    @Override
    public final FillHandle createImage(int width, int height,
                                        int bpc, int bpp, int bpr, int info,
                                        byte[] data, int offset) {
        // A holder is always returned. Its bitmap stays null when data is null or the bit depth is
        // not 32, 24, 16 or 4.
        BitmapHolder h = new BitmapHolder();

        if(data == null){
            Log.e("O2AndroidCanvas", "Image buffer was null");
        }
        else if(bpp == 32) {
            h.bitmap = AndroidCanvas.createArgb32(data, width, height, offset, bpr, info);
        }
        else if(bpp == 24) {
            h.bitmap = AndroidCanvas.createRgb24(data, width, height, offset, bpr);
        }
        else if(bpp == 16) {
            h.bitmap = AndroidCanvas.createRgb16(data, width, height, offset, bpr);
        }
        else if(bpp == 4) {
            h.bitmap = AndroidCanvas.createIndexed4(data, width, height, offset, bpr);
        }
        else {
            Log.e("O2AndroidCanvas", "Unsupported image format: " + bpp + " bits per pixel");
        }

        return h;
    }

    @Override
    public final void drawShape(FloatRect rect, FillHandle image) {
        Bitmap bitmap = ((BitmapHolder)image).bitmap;
        if(bitmap == null) return;

        // rect's right and bottom act as width and height, as in fillRect.
        RectF r = new RectF(rect.getLeft(), rect.getTop(),
                            rect.getLeft() + rect.getRight(),
                            rect.getTop() + rect.getBottom());

        this.canvas.save();
        // Mirroring about the rectangle's center flips the image top to bottom within the same
        // rectangle. The save and restore keep the flip from reaching later drawing.
        this.canvas.scale(1.0f, -1.0f, r.centerX(), r.centerY());
        this.canvas.drawBitmap(bitmap, null, r, null);
        this.canvas.restore();
    }

    @Override
    public final void drawPath(GraphicPath path) {
        Path pathObj = ((PathHolder)path).path;

        // Intersects the canvas clip with the path, so later drawing is limited to its inside
        // until the canvas is restored. Repeated calls can only shrink that area.
        this.canvas.clipPath(pathObj, Region.Op.INTERSECT);
    }

    @Override
    public final PaintHandle createPattern(NodeArray colors, float[] alpha) {
        return new GradientStops(colors, alpha);
    }

    @Override
    public final void drawImage(PaintHandle gradientHandle, FloatPoint pt0, FloatPoint pt1) {
        GradientStops gradient = (GradientStops)gradientHandle;

        float x0 = pt0.getX();
        float y0 = pt0.getY();

        float x1 = pt1.getX();
        float y1 = pt1.getY();

        // CLAMP extends the first and last colors beyond pt0 and pt1.
        LinearGradient lingrad =
            new LinearGradient(x0, y0, x1, y1,
                               gradient.colors, gradient.positions,
                               Shader.TileMode.CLAMP);

        // Nothing is drawn here. The gradient becomes the pending shader for later fills until
        // reset, setShadow, setPen, setColor, setShadowColor or endDrawing replaces it.
        this.paint.shader = lingrad;
    }

    @Override
    public final void reset() {
        this.paint.shader = null;
    }

    @Override
    public final void setShadow(FillHandle image) {
        // Null clears the pending shader. Otherwise the bitmap is tiled in both directions as the
        // shader for the next fills.
        if(image == null) {
            this.paint.shader = null;
        }
        else {
            Bitmap bitmap = ((BitmapHolder)image).bitmap;
            Shader shader = new BitmapShader(bitmap,
                                             Shader.TileMode.REPEAT,
                                             Shader.TileMode.REPEAT);
            this.paint.shader = shader;
        }
    }
}

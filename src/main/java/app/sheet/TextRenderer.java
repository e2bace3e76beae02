/*
 * Draws and measures text runs on an Android Canvas through one shared Paint, whose typeface,
 * size, fake bold and skew follow the selected font. Callers pick a font through drawRun,
 * drawRunNoAdjust or drawTextWithFlags. Each of these goes through selectFont and then
 * setTextScale, which fill in ascent, descent and lineGap and the fontInfo that drawText and
 * measureRangeScaled read. drawText builds a glyph outline path and either fills it directly or,
 * for a GradientShader, uses it to mask a gradient bitmap. drawLineDecoration strokes underlines
 * with dash or wave effects. Widths come from a TextWidthCache that is held strongly, or softly
 * after releaseMeasurer.
 */
package app.sheet;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PathEffect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;

import com.valroro.iphone.CGRect;
import com.valroro.wordprocessor.CoreTextScrollView;

import java.lang.ref.SoftReference;

public final class TextRenderer {
    private Paint paint, maskPaint, strokePaint;
    public int color;
    /**
     * Starts at -1, so the first selectFont call with any other key loads font info.
     */
    private int fontKey = -1;
    /**
     * Multiplier applied to the font's base size. It starts at -1 and, together with dirty, makes
     * sure the first setTextScale call takes effect.
     */
    public float scale = -1;
    private Typeface typeface;
    private TextStyleMetrics fontInfo;
    /**
     * Style bits last pushed to the paint: bit 1 turns on fake bold and bit 2 turns on skew.
     */
    private int styleFlags = 0;
    /**
     * Font metrics already multiplied by scale. They stay at zero until a font with info has been
     * selected.
     */
    public float ascent, descent, lineGap;
    private Canvas canvas;

    /**
     * The strong hold on the width cache. releaseMeasurer moves it to measurerRef, and
     * measureRange revives it from there or builds a new one.
     */
    private TextWidthCache measurer;
    private SoftReference measurerRef;

    /**
     * The matrix and path are created lazily by the first non-printing drawText call and reused
     * afterwards. The path is rewound after each draw.
     */
    private Matrix matrix;
    private Path path;
    /**
     * Set when the font info changes, so that setTextScale reapplies the size even when the scale
     * is unchanged.
     */
    private boolean dirty = true;

    public TextRenderer() {
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG
                | Paint.LINEAR_TEXT_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        // Mirrors the paint's color so that setColor can skip redundant paint updates.
        color = paint.getColor();
    }

    public final void setColor(int color) {
        if (color != this.color) {
            this.color = color;
            paint.setColor(color);
        }
    }

    public final void setShader(Shader shader) {
        paint.setShader(shader);
    }

    public final void setTextScale(float scale) {
        // Switching font at the same scale still resizes the paint. For example, a second font
        // selected at scale 1.0 leaves scale equal, but dirty is true, so its size and metrics are
        // applied.
        if (scale != this.scale || dirty) {
            dirty = false;
            this.scale = scale;
            TextStyleMetrics fontInfo;
            // With no font info, the scale is recorded and dirty is cleared, but the paint size
            // and metrics stay as they were.
            if ((fontInfo = this.fontInfo) != null) {
                paint.setTextSize(fontInfo.size * scale);
                this.ascent = fontInfo.ascent * scale;
                this.descent = fontInfo.descent * scale;
                this.lineGap = fontInfo.height * scale;
            }
        }
    }

    public final void drawTextWithFlags(String text, boolean bold,
                                        boolean italic, float size) {
        // Nothing is drawn here. The style id derived from text, bold and italic is selected as
        // the font, and size is passed on as the scale.
        int fontKey = FontManager.getStyleId(text, bold, italic);
        selectFont(fontKey, size);
    }

    public final void drawRun(RunProperties2 p, float scale) {
        // Superscript or subscript shrinks to 65% and small caps to 80%, and both can apply
        // together. For example, a scale of 1.0 becomes 0.52.
        if (p.scriptStyle != ScriptPosition._dsss_normal)
            scale *= 0.65f;
        if (p.smallCaps)
            scale *= 0.8f;
        selectFont(p.styleFlags, scale);
    }

    public final void drawRunNoAdjust(RunProperties2 p, float scale) {
        selectFont(p.styleFlags, scale);
    }

    private void selectFont(int styleFlags, float scale) {
        // An unchanged key skips the font lookup, but setTextScale below still runs, so a new
        // scale is always applied.
        if (this.fontKey != styleFlags) {
            this.fontKey = styleFlags;
            TextStyleMetrics info = FontManager.getFont(styleFlags);
            // Different keys can resolve to the same info object; in that case the paint keeps its
            // typeface and the dirty flag is left as it was.
            if (info != fontInfo) {
                fontInfo = info;
                dirty = true;
                Typeface typeface;
                if ((typeface = fontInfo.typeface) != this.typeface) {
                    this.typeface = typeface;
                    paint.setTypeface(typeface);
                }
                if (this.styleFlags != info.style) {
                    this.styleFlags = info.style;
                    paint.setFakeBoldText((info.style & 1) != 0);
                    // Style bit 2 is drawn as a synthetic slant, using a skew of -0.25.
                    paint.setTextSkewX((info.style & 2) != 0 ? -0.25f : 0.0f);
                }
            }
        }
        setTextScale(scale);
    }

    public final void drawText(String text, int start, int length, float x,
                               float y, Canvas canvas) {
        // While printing, the text goes straight to the canvas without building an outline, so the
        // 128x path and the gradient masking are skipped.
        if (CoreTextScrollView.isPrinting()) {
            canvas.drawText(text, start, length, x, y, paint);
            return;
        }
        Path path = this.path;
        if (this.path == null) {
            path = this.path = new Path();
            matrix = new Matrix();
            matrix.setScale(0.0078125f, 0.0078125f);
        }
        // Zero-width non-joiners are stripped on API 19
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT && text.indexOf(8204, start) >= 0) {
            text = text.substring(start, length).replace("\u200c", "");
            start = 0;
            length = text.length();
        }
        // The outline is built at 128x size and scaled back down by the matrix
        paint.setTextSize(scale * fontInfo.size * 128);
        paint.getTextPath(text, start, length, x * 128, y * 128, path);
        // Restores the normal size so that later measureText or drawing through the paint sees the
        // regular font size.
        paint.setTextSize(scale * fontInfo.size);
        path.close();
        // The transform happens after close, so the whole enlarged outline is shrunk back to the
        // target coordinates in one step.
        path.transform(matrix);
        if (paint.getShader() instanceof GradientShader) {
            // Fill a bitmap with the gradient and mask it with the text outline
            GradientShader shader;
            GradientFill2 fill = (shader = (GradientShader) paint.getShader()).source;
            CGRect bounds = shader.bounds;
            if (this.canvas == null)
                this.canvas = new Canvas();
            // The first bitmap, b, receives the text outline in black and becomes the mask. Its
            // size is the gradient bounds truncated to whole pixels.
            Bitmap b = Bitmap.createBitmap((int) bounds.width(),
                    (int) bounds.height(), Bitmap.Config.ARGB_8888);
            this.canvas.setBitmap(b);
            this.canvas.setMatrix(null);
            // The translation shifts the bounds' top-left corner to the bitmap origin, so the
            // path, which is in canvas coordinates, lands inside the bitmap.
            this.canvas.translate(-bounds.left, -bounds.top);
            if (maskPaint == null) {
                maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                maskPaint.setColor(Color.BLACK);
            }
            // The transfer mode is cleared because the previous gradient draw left maskPaint set
            // to dstIn.
            maskPaint.setXfermode(null);
            this.canvas.drawPath(path, maskPaint);
            Bitmap c = Bitmap.createBitmap((int) bounds.width(),
                    (int) bounds.height(), Bitmap.Config.ARGB_8888);
            this.canvas.setBitmap(c);
            this.canvas.setMatrix(null);
            this.canvas.translate(-bounds.left, -bounds.top);
            // The second bitmap, c, receives the full gradient fill. Compositing the mask b onto
            // it with dstIn leaves the gradient shaped by the glyphs, and c is then drawn onto the
            // caller's canvas.
            RefCountedObject.drawFill(this.canvas, fill, shader.bounds, 0f);
            maskPaint.setXfermode(XferModes.dstIn);
            this.canvas.drawBitmap(b, bounds.left, bounds.top, maskPaint);
            // The bitmap is detached from the reused canvas before both bitmaps are recycled. Two
            // new bitmaps are allocated and freed on every gradient draw.
            this.canvas.setBitmap(null);
            canvas.drawBitmap(c, bounds.left, bounds.top, null);
            b.recycle();
            c.recycle();
        } else
            canvas.drawPath(path, paint);
        // rewind empties the path but keeps its storage for the next call.
        path.rewind();
    }

    public final void drawRtlText(String text, int start, int length, float x,
                                  float y, Canvas canvas) {
        // Prefixes a right-to-left mark (U+200F) and treats length as an end index. For example,
        // start 2 and length 5 take 3 characters plus the mark, so drawText gets start 0 and
        // length 5 + 1 - 2 = 4.
        this.drawText(new StringBuilder("\u200f")
                .append(text.substring(start, length)).toString(), 0, length
                + 1 - start, x, y, canvas);
    }

    public final void drawStyledText(String text, int start, int length,
                                     float x, float y, Canvas canvas, int style) {
        boolean stroke = false;
        // Style bit 1 outlines the glyphs with a 1-pixel stroke. The paint goes back to FILL
        // afterwards because it is shared with every other draw.
        if (stroke = (style & 1) != 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1);
        }
        if ((style & 2) != 0) {
            int oldColor = color;
            // The shadow keeps the RGB and halves the alpha; for example, alpha 0xFF becomes 0x7F.
            setColor(((color & 0xFFFFFF) | (Color.alpha(this.color) / 2 << 24)));
            float off;
            // The shadow offset is 5% of lineGap. With lineGap 20, off is 1, so the shadow is
            // drawn at (x+1, y+1) and the main text is then drawn at y-1.
            drawText(text, start, length, x + (off = 0.05f * lineGap), y + off,
                    canvas);
            y -= off;
            setColor(oldColor);
        }
        drawText(text, start, length, x, y, canvas);
        if (stroke)
            paint.setStyle(Paint.Style.FILL);
    }

    public final void drawLineDecoration(String text,
                                         UnderlineStyle underlineStyle, float width, float ascent,
                                         float descent, float indent, float baseline, Canvas canvas) {
        // The line sits 0.6 of the descent below the baseline, and its thickness is 5% of the line
        // height with a minimum of 1. For example, ascent -16 and descent 4 give a thickness of
        // 1.0 and lineY of baseline + 2.4.
        float lineY = baseline + 0.6f * descent;
        float thickness = MathUtils.maxFloat(1.0f, (descent - ascent) * 0.05f);
        if (strokePaint == null) {
            strokePaint = new Paint();
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setAntiAlias(true);
        }
        strokePaint.setColor(color);
        float lineWidth = thickness;
        // Double styles halve or narrow the stroke because two lines are drawn. Heavy styles
        // double it, and wave styles scale it by 0.5 or 1.2.
        switch (underlineStyle) {
            case _dus_double:
                lineWidth *= 0.5f;
                break;
            case _dus_wavydouble:
                lineWidth *= 0.4f;
                break;
            case _dus_thick:
            case _dus_dashdotdotheavy:
            case _dus_dashdotheavy:
            case _dus_dashedheavy:
            case _dus_dashlongheavy:
            case _dus_dottedheavy:
                lineWidth *= 2;
                break;
            case _dus_wave:
                lineWidth *= 0.5f;
                break;
            case _dus_wavyheavy:
                lineWidth *= 1.2f;
                break;
        }
        strokePaint.setStrokeWidth(lineWidth);
        PathEffect pe = null;
        // linePattern is the unit for dash lengths. With thickness 1 it is 2.5, so dotted is 2.5
        // on and 2.5 off, and dashed is 10 on and 5 off.
        float linePattern = 2.5f * thickness;
        switch (underlineStyle) {
            case _dus_dot_dash:
            case _dus_dashdotheavy:
                pe = new DashPathEffect(new float[]{linePattern * 4,
                        linePattern * 1.5f, linePattern * 1.5f,
                        linePattern * 1.5f}, 0);
                break;
            case _dus_dot_dot_dash:
            case _dus_dashdotdotheavy:
                pe = new DashPathEffect(new float[]{linePattern * 3,
                        linePattern, linePattern, linePattern, linePattern,
                        linePattern}, 0);
                break;
            case _dus_dotted:
            case _dus_dottedheavy:
                pe = new DashPathEffect(
                        new float[]{linePattern, linePattern}, 0);
                break;
            case _dus_dashed:
            case _dus_dashedheavy:
                pe = new DashPathEffect(new float[]{linePattern * 4,
                        linePattern * 2}, 0);
                break;
            case _dus_dashlong:
            case _dus_dashlongheavy:
                pe = new DashPathEffect(new float[]{linePattern * 8,
                        linePattern * 4}, 0);
                break;
            case _dus_wave:
            case _dus_wavyheavy:
            case _dus_wavydouble: {
                // One wave period used as the stamp of a path dash effect
                Path wsp = new Path();
                float lw = lineWidth;
                // One stamp spans h * 4, which is twice linePattern. For wavydouble, linePattern
                // shrinks to 0.6 after h is fixed, so the wave height drops while the period stays
                // the same.
                float h = 0.5f * linePattern;
                if (underlineStyle == UnderlineStyle._dus_wavydouble)
                    linePattern *= 0.6f;
                wsp.moveTo(0, lw);
                wsp.quadTo(h, linePattern - lw, h * 2, lw);
                wsp.quadTo(h * 3, -linePattern + lw, h * 4, lw);
                wsp.lineTo(h * 4, -lw);
                wsp.quadTo(h * 3, -linePattern + lw, h * 2, -lw);
                wsp.quadTo(h, linePattern - lw, h * 0, -lw);
                wsp.close();
                // MORPH bends each wave stamp along the line, and the stamps are placed end to end
                // every h * 4 units.
                pe = new PathDashPathEffect(wsp, h * 4, 0,
                        PathDashPathEffect.Style.MORPH);
                break;
            }
        }
        // A null effect for plain styles clears whatever dash or wave effect the reused
        // strokePaint carried from the previous call.
        strokePaint.setPathEffect(pe);
        switch (underlineStyle) {
            case _dus_double:
            case _dus_wavydouble:
                // The two lines are 1.8 thicknesses apart and centred on lineY.
                float d = lineY - 0.9f * thickness;
                canvas.drawLine(indent, d, indent + width, d,
                        strokePaint);
                d = d + thickness * 1.8f;
                canvas.drawLine(indent, d, indent + width, d,
                        strokePaint);
                break;
            case _dus_words:
                // Only runs of non-whitespace characters are underlined
                for (int i = 0; i < text.length(); ) {
                    float ww;
                    int start = i++;
                    if (Character.isWhitespace(text.charAt(start)))
                        ww = measureRange(text, start, i);
                    else {
                        for (; i < text.length()
                                && !Character.isWhitespace(text.charAt(i)); i++) {
                        }
                        ww = measureRange(text, start, i);
                        canvas.drawLine(indent, lineY, indent
                                + ww, lineY, strokePaint);
                    }
                    indent += ww;
                }
                break;
            default:
                canvas.drawLine(indent, lineY, indent + width, lineY,
                        strokePaint);
                break;
        }
    }

    public final float measureText(String text) {
        return measureRange(text, 0, text.length());
    }

    public final float measureRange(String text, int start, int end) {
        if (end > start) {
            // A trailing carriage return is excluded from the width; a range that holds only '\r'
            // measures 0.
            if (text.charAt(end - 1) == '\r' && --end <= start)
                return 0f;
            TextWidthCache measurer;
            // Uses the strong cache first, then the softly held one if it still exists, and
            // otherwise a new cache. Whichever is used is then held strongly again.
            if ((measurer = this.measurer) == null
                    && (measurerRef == null || (measurer = (TextWidthCache) measurerRef
                    .get()) == null))
                this.measurer = measurer = new TextWidthCache();
            // The cache's width is multiplied by the current scale, so callers get widths in the
            // same units as drawing.
            return measurer.measureWidth(text, start, end, fontKey, this)
                    * scale;
        }
        return 0f;
    }

    final float measureRangeScaled(String text, int start, int end,
                                   float scale) {
        // Measures at 14400 times the font size. If the paint is already at that scale, it
        // measures directly; otherwise it resizes the paint temporarily and then restores the
        // current scale.
        if (14400f == this.scale)
            return paint.measureText(text, start, end);
        paint.setTextSize(14400 * fontInfo.size);
        float w = paint.measureText(text, start, end);
        paint.setTextSize(this.scale * fontInfo.size);
        return w;
    }

    public final void releaseMeasurer() {
        if (measurer != null) {
            // Holding the cache only softly lets the garbage collector reclaim it under memory
            // pressure; the next measureRange either revives it or builds a new one.
            measurerRef = new SoftReference(measurer);
            measurer = null;
        }
    }

    public final TextPaint asTextPaint() {
        // Returns a new TextPaint copied from the paint's current settings, so changes made to it
        // do not reach this renderer.
        return new TextPaint(paint);
    }
}

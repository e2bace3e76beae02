/*
 * Paints a shape's fill and stroke onto an Android Canvas, both following the same Path within the
 * bounds rectangle. draw is the entry point: from the enabled flag and the given Path2 it decides
 * whether to call drawFill and drawStroke. drawFill chooses by fill type among a clipped image, a
 * tiled pattern over a background color, a delegated fill in RefCountedObject, or a solid color,
 * shifting colors lighter or darker through adjustColor. drawStroke configures the shared Paint
 * with width, dash and color, scaling widths by scale.
 */
package app.sheet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Shader;

import com.valroro.iphone.CGRect;
import com.valroro.iphone.PIXEL_RECT;
import com.valroro.o2.api.R;

public final class ShapeRenderer3 {
	public boolean enabled;
	/**
	 * Pixel size that pattern payloads are decoded to before tiling, set to 8 by 8 in the static
	 * block below.
	 */
	private static int tileHeight;
	private static int tileWidth;
	private final float scale;
	public FillFormat fill;
	public ShapeStyle stroke;
	/**
	 * Optional recolor applied to decoded image fills; when null, images are drawn as decoded.
	 */
	public ColorAdjustment shadow;
	/**
	 * Rectangle handed to both fill and stroke, and the destination of image fills.
	 */
	public PIXEL_RECT bounds;
	private Context context;

	static {
		ShapeRenderer3.tileHeight = 8;
		ShapeRenderer3.tileWidth = 8;
	}

	public ShapeRenderer3(final Context context, final float scale) {
		super();
		this.scale = scale;
		this.context = context;
	}

	public ShapeRenderer3(final FillFormat fill, final ShapeStyle vectorStyle,
			final boolean enabled, final PIXEL_RECT bounds, final float scale) {
		super();
		this.fill = fill;
		this.stroke = vectorStyle;
		this.enabled = enabled;
		this.bounds = bounds;
		this.scale = scale;
	}

	/**
	 * Maps a pattern mode code to a drawable; codes outside 1 to 54 fall to o2__0, and some codes
	 * share a drawable, such as 5 and 20 both giving o2__5.
	 */
	private static int iconResource(final IconType mode) {
		int n;
		switch (mode.code) {
		case 1:
			n = R.drawable.o2__1;
			break;
		case 2:
			n = R.drawable.o2__2;
			break;
		case 3:
			n = R.drawable.o2__3;
			break;
		case 4:
			n = R.drawable.o2__4;
			break;
		case 5:
			n = R.drawable.o2__5;
			break;
		case 6:
			n = R.drawable.o2__6;
			break;
		case 7:
			n = R.drawable.o2__7;
			break;
		case 8:
			n = R.drawable.o2__8;
			break;
		case 9:
			n = R.drawable.o2__9;
			break;
		case 10:
			n = R.drawable.o2__10;
			break;
		case 11:
			n = R.drawable.o2__11;
			break;
		case 12:
			n = R.drawable.o2__12;
			break;
		case 13:
			n = R.drawable.o2__22;
			break;
		case 14:
			n = R.drawable.o2__21;
			break;
		case 15:
			n = R.drawable.o2__20;
			break;
		case 16:
			n = R.drawable.o2__19;
			break;
		case 17:
			n = R.drawable.o2__16;
			break;
		case 18:
			n = R.drawable.o2__15;
			break;
		case 19:
			n = R.drawable.o2__43;
			break;
		case 20:
			n = R.drawable.o2__5;
			break;
		case 21:
			n = R.drawable.o2__13;
			break;
		case 22:
			n = R.drawable.o2__14;
			break;
		case 23:
			n = R.drawable.o2__15;
			break;
		case 24:
			n = R.drawable.o2__16;
			break;
		case 25:
			n = R.drawable.o2__17;
			break;
		case 26:
			n = R.drawable.o2__18;
			break;
		case 27:
			n = R.drawable.o2__19;
			break;
		case 28:
			n = R.drawable.o2__20;
			break;
		case 29:
			n = R.drawable.o2__21;
			break;
		case 30:
			n = R.drawable.o2__24;
			break;
		case 31:
			n = R.drawable.o2__25;
			break;
		case 32:
			n = R.drawable.o2__26;
			break;
		case 33:
			n = R.drawable.o2__27;
			break;
		case 34:
			n = R.drawable.o2__28;
			break;
		case 35:
			n = R.drawable.o2__29;
			break;
		case 36:
			n = R.drawable.o2__30;
			break;
		case 37:
			n = R.drawable.o2__31;
			break;
		case 38:
			n = R.drawable.o2__32;
			break;
		case 39:
			n = R.drawable.o2__33;
			break;
		case 40:
			n = R.drawable.o2__34;
			break;
		case 41:
			n = R.drawable.o2__35;
			break;
		case 42:
			n = R.drawable.o2__36;
			break;
		case 43:
			n = R.drawable.o2__37;
			break;
		case 44:
			n = R.drawable.o2__38;
			break;
		case 45:
			n = R.drawable.o2__39;
			break;
		case 46:
			n = R.drawable.o2__40;
			break;
		case 47:
			n = R.drawable.o2__41;
			break;
		case 48:
			n = R.drawable.o2__42;
			break;
		case 49:
			n = R.drawable.o2__43;
			break;
		case 50:
			n = R.drawable.o2__44;
			break;
		case 51:
			n = R.drawable.o2__45;
			break;
		case 52:
			n = R.drawable.o2__46;
			break;
		case 53:
			n = R.drawable.o2__47;
			break;
		case 54:
			n = R.drawable.o2__48;
			break;
		default:
			n = R.drawable.o2__0;
			break;
		}
		return n;
	}

	/**
	 * Moves channel n2 toward 0 when n is negative and toward 255 when positive, by the fraction
	 * n, then clamps. For example, n 0.2 on 100 gives 100 + 155 * 0.2 = 131, and n -0.4 on 100
	 * gives 60.
	 */
	private static int shiftChannel(final float n, final int n2) {
		int n3;
		if (n < 0.0f)
			n3 = (int) (n2 + n2 * n);
		else
			n3 = (int) (n2 + (255 - n2) * n);
		return Math.max(0, Math.min(255, n3));
	}

	/**
	 * Shifts red, green and blue by the same factor and keeps alpha, so a factor of 0 returns the
	 * color unchanged.
	 */
	public static int adjustColor(final int n, final float n2) {
		return Color.argb(Color.alpha(n), shiftChannel(n2, Color.red(n)),
				shiftChannel(n2, Color.green(n)), shiftChannel(n2, Color.blue(n)));
	}

	public final void drawFill(final Canvas canvas, final Path path,
			final FillFormat fillFormat, final CGRect cgRect, final float insetFactor) {
		// A null format is treated as the empty fill type, so the switch still has an ordinal to
		// look up.
		FillType2 fillType = (fillFormat != null) ? fillFormat.fillType
				: FillType2._ft_empty;
		switch (ShapeEnumSwitchMaps2.fillTypeSwitchMap[fillType.ordinal()]) {
		case 2:
			final Cell image = fillFormat.image;
			final Rect bounds = new Rect((int) this.bounds.left, (int) this.bounds.top,
					(int) this.bounds.right, (int) this.bounds.bottom);
			// Padding values are fractions of the bounds: width 200 with left 0.1 and right 0.05
			// moves the left edge in by 20 and the right edge in by 10.
			if (fillFormat.hasPadding()) {
				final DoubleHolder top = new DoubleHolder(0.0);
				final DoubleHolder bottom = new DoubleHolder(0.0);
				final DoubleHolder left = new DoubleHolder(0.0);
				final DoubleHolder right = new DoubleHolder(0.0);
				fillFormat.copyPaddingTo(left, top, right, bottom);
				final int width = bounds.width();
				final int height = bounds.height();
				bounds.set(bounds.left + (int) (width * left.value), bounds.top
						+ (int) (height * top.value), bounds.right
						- (int) (width * right.value), bounds.bottom
						- (int) (height * bottom.value));
			}
			// The image is decoded at the padded size, then freed right after drawing because it
			// is created anew on each call.
			Bitmap image2 = GraphicsUtils.decodeImage(
					image.payload, image.type,
					bounds.width(), bounds.height());
			if (image2 != null && this.shadow != null)
				image2 = GraphicsUtils.applyRecolor(image2, this.shadow);
			if (image2 != null) {
				// Saving the clip lets restore undo clipPath, so the rectangular bitmap shows only
				// inside the shape's outline.
				canvas.save(2);
				canvas.clipPath(path);
				canvas.drawBitmap(image2, null, bounds, null);
				canvas.restore();
				image2.recycle();
				return;
			}
			// If decoding fails, nothing is drawn for an image fill.
			break;
		case 4:
			final ColorPaint pattern = fillFormat.pattern;
			canvas.save(2);
			canvas.clipPath(path);
			// The pattern color is forced opaque by ORing in full alpha, then shifted by
			// insetFactor and painted as the background beneath the tiles.
			final int adjustColor = adjustColor(pattern.getColor() | 0xFF000000,
					insetFactor);
			final Paint color = GraphicsUtils.sharedPaint();
			color.setColor(adjustColor);
			canvas.drawRect(cgRect, color);
			Bitmap cachedImage = null;
			final ByteBlock2 payload = (pattern.shader != null) ? pattern.shader.payload : null;
			// Without a shader payload, the tile comes from the drawable for the pattern mode,
			// which needs context; only the (Context, float) constructor sets it.
			if (payload == null) {
				final int resource = iconResource(pattern.mode);
				cachedImage = BitmapFactory.decodeResource(this.context.getResources(), resource);
			} else {
				cachedImage = BitmapCache.decodeSized(payload.getData(), tileWidth, ShapeRenderer3.tileHeight);
			}
			if (cachedImage != null) {
				final BitmapShader shader = new BitmapShader(cachedImage,
						Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
				color.setShader(shader);
			}
			// The getAlpha value tints the tile through a MULTIPLY color filter, and the second
			// drawRect lays the tiled bitmap over the background.
			color.setColorFilter(new PorterDuffColorFilter(
					pattern.getAlpha(), PorterDuff.Mode.MULTIPLY));
			canvas.drawRect(cgRect, color);
			canvas.restore();
			if (cachedImage != null)
				cachedImage.recycle();
			break;
		case 3:
			RefCountedObject.drawFill(canvas,
					fillFormat, path, cgRect, insetFactor);
			return;
		case 1:
			// Solid fill: the format's ARGB color is shifted by insetFactor before filling the
			// path.
			final int fillColor = GraphicsUtils.toArgbFill(fillFormat);
			final int adjustColor2 = adjustColor(fillColor, insetFactor);
			canvas.drawPath(path, GraphicsUtils.fillPaint(adjustColor2));
			return;
		default:
			break;
		}
	}

	/**
	 * Dash lengths scale with the stroke width in pixels. With width 2 and scale 1.5, case 3 gives
	 * 12 on and 12 off, case 2 gives 6 and 6, case 4 gives 3 and 3, and case 5 gives round-capped
	 * dots 0.75 long, 6 apart. Any other style clears the effect so a dash left on the shared
	 * paint does not carry over.
	 */
	private void applyDash(final Paint paint, final ShapeStyle shapeStyle) {
		switch (ShapeEnumSwitchMaps2.lineStyleSwitchMap[shapeStyle.lineStyle.ordinal()]) {
		case 3:
			final float n = (float) (shapeStyle.width * this.scale);
			final float[] array = { n * 4.0f, n * 4.0f };
			paint.setPathEffect(new DashPathEffect(array, 0.0f));
			break;
		case 4:
			final float n2 = (float) (shapeStyle.width * this.scale);
			final float[] array2 = { n2, n2 };
			paint.setPathEffect(new DashPathEffect(array2, 0.0f));
			break;
		case 2:
			final float n3 = (float) (shapeStyle.width * this.scale);
			final float[] array3 = { n3 * 2.0f, n3 * 2.0f };
			paint.setPathEffect(new DashPathEffect(array3, 0.0f));
			break;
		case 5:
			final float n4 = (float) (shapeStyle.width * this.scale);
			final float[] array4 = { n4 * 0.25f, n4 * 2.0f };
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setPathEffect(new DashPathEffect(array4, 0.0f));
			break;
		default:
			paint.setPathEffect(null);
		}
	}

	/**
	 * The style's shadow fill, when present, overrides the line color: a solid fill replaces the
	 * color, while in case 3 a shader from RefCountedObject is built over the bounds inset by
	 * minus half the stroke width, covering the outer half of the stroke.
	 */
	private void drawStroke(final Canvas canvas, final Path path,
			final ShapeStyle shapeStyle, final CGRect cgRect) {
		final Paint sharedPaint = GraphicsUtils.sharedPaint();
		sharedPaint.setAntiAlias(true);
		sharedPaint.setStyle(Paint.Style.STROKE);
		final float strokeWidth = (float) (shapeStyle.width * this.scale);
		sharedPaint.setStrokeWidth(strokeWidth);
		this.applyDash(sharedPaint, shapeStyle);
		sharedPaint.setColor(GraphicsUtils.toArgbColor(shapeStyle));
		FillFormat shadow = shapeStyle.shadow;
		if (shadow != null) {
			switch (ShapeEnumSwitchMaps2.fillTypeSwitchMap[shadow.fillType.ordinal()]) {
			default:
				break;
			case 3:
				final float n = strokeWidth / 2.0f;
				final CGRect inset = CGRect.inset(cgRect, -n, -n);
				sharedPaint.setShader(RefCountedObject.createShader(
						shadow.gradient, inset));
				break;
			case 1:
				sharedPaint.setColor(GraphicsUtils.toArgbFill(shadow));
				break;
			}
		}
		canvas.drawPath(path, sharedPaint);
	}

	public final void draw(final Path2 path2, final Path path, final Canvas canvas) {
		// When enabled, the path decides whether fill and stroke are drawn;
		// otherwise only gradient fills are drawn.
		if (this.fill != null
				&& (this.enabled && path2 != null && path2.fillType != ColorTransform.NO_FILL
						|| !this.enabled && this.fill.fillType == FillType2._ft_gradient)) {
			// The lighten or darken factor comes from the path's fill type; with no Path2 the fill
			// colors stay unchanged.
			final float insetFactor = (path2 != null) ? insetFactor(path2.fillType) : 0.0f;
			drawFill(canvas, path, this.fill, this.bounds, insetFactor);
		}
		// When disabled, the stroke is always drawn; when enabled, it is drawn only for a Path2
		// whose closed flag is set.
		if (this.stroke != null && (!this.enabled || (path2 != null && path2.closed))) {
			this.drawStroke(canvas, path, this.stroke, this.bounds);
		}
	}

	/**
	 * Turns a 1-based fill code into a factor for adjustColor: two cases lighten by 0.2 or 0.4,
	 * two darken by 0.2 or 0.4, and every other case gives 0. The code is 1-based, hence i - 1
	 * when indexing, so a code of 0 throws an out-of-bounds error.
	 */
	private static float insetFactor(final int i) {
		float n = 0.0f;
		switch (ShapeEnumSwitchMaps2.colorTransformSwitchMap[i - 1]) {
		case 3:
			n = 0.2f;
			break;
		case 4:
			n = 0.4f;
			break;
		case 2:
			n = -0.2f;
			break;
		case 1:
			n = -0.4f;
			break;
		}
		return n;
	}
}

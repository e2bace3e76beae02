package app.sheet;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;

import com.valroro.iphone.CGPoint;
import com.valroro.iphone.LOGICAL_RECT;
import com.valroro.iphone.TEXT_POINT;
import com.valroro.iphone.TEXT_RECT;

import java.util.ArrayList;

/**
 * Root of the engine's object model: an object with a reference count. A new object holds one
 * reference; retain adds one, release drops one, and when the last one goes the release hooks run
 * so that the object lets go of what it holds. Subclasses override the hook that their family
 * names (dispose, onRelease, releaseFields, ...); release runs each hook once, and an override
 * that extends an intermediate base's hook calls super itself.
 * <p>
 * The initialisers (copy, clearCopy, trim, trimView) return this object, so that a subclass can
 * chain its own set-up after the base's and hand itself back.
 * <p>
 * The static helpers below serve the screens: finding the activity behind a context, the soft
 * keyboard, view geometry, cell references typed by the user and table shading colours, and the
 * word processor's pages: their layout, positions in laid-out text and the notes at the foot of a
 * column.
 */
public abstract class RefCountedObject {
	private int refCount = 1;

	public RefCountedObject() {
	}

	/**
	 * Adds a reference and returns this object.
	 */
	public RefCountedObject retain() {
		refCount++;
		return this;
	}

	/**
	 * Drops a reference; when none remains the release hooks run.
	 */
	public void release() {
		if (--refCount == 0) {
			dispose();
			Dispose();
			onRelease();
			releaseFields();
			releaseResources();
			releaseMembers();
			onDispose();
			destroy();
			destruct();
			dealloc();
			cleanup();
			m();
			releaseChildren();
			freeResources();
		}
	}

	/** Release hook: lets go of the members this object holds. */
	public void dispose() {
	}

	/** Release hook: lets go of the members this object holds. */
	public void Dispose() {
	}

	/** Release hook: lets go of the members this object holds. */
	public void onRelease() {
	}

	/** Release hook: lets go of the members this object holds. */
	public void releaseFields() {
	}

	/** Release hook: lets go of the members this object holds. */
	public void releaseResources() {
	}

	/** Release hook: lets go of the members this object holds. */
	public void releaseMembers() {
	}

	/** Release hook: lets go of the members this object holds. */
	public void onDispose() {
	}

	/** Release hook: lets go of the members this object holds. */
	public void destroy() {
	}

	/** Release hook: lets go of the members this object holds. */
	public void destruct() {
	}

	/** Release hook: lets go of the members this object holds. */
	public void dealloc() {
	}

	/** Release hook: lets go of the members this object holds. */
	public void cleanup() {
	}

	/** Release hook: lets go of the members this object holds. */
	public void m() {
	}

	/** Release hook: lets go of the members this object holds. */
	public void releaseChildren() {
	}

	/** Release hook: lets go of the members this object holds. */
	public void freeResources() {
	}

	/** Base initialiser: returns this object. */
	public RefCountedObject copy() {
		return this;
	}

	/** Base initialiser: returns this object. */
	public RefCountedObject clearCopy() {
		return this;
	}

	/** Base initialiser: returns this object. */
	public RefCountedObject trim() {
		return this;
	}

	/** Base initialiser: returns this object. */
	public RefCountedObject trimView() {
		return this;
	}

	// -- Context and window --

	/**
	 * The first context of type cls found by unwrapping context (context itself included), or
	 * null when none is.
	 */
	public static <T> T unwrap(Context context, Class<T> cls) {
		while (context != null) {
			if (cls.isInstance(context)) {
				return cls.cast(context);
			}
			if (!(context instanceof ContextWrapper)) {
				break;
			}
			Context base = ((ContextWrapper) context).getBaseContext();
			if (base == context) {
				break;
			}
			context = base;
		}
		return null;
	}

	/** Whether the soft keyboard of activity is taking text input. */
	/**
	 * A shader that stands for fill spread over bounds. The text renderer paints it through
	 * drawFill (masked by the glyphs); set on a paint for other drawing it adds nothing, so the
	 * paint's own colour is drawn.
	 */
	public static android.graphics.Shader createShader(GradientFill2 fill, com.valroro.iphone.CGRect bounds) {
		return new GradientShader(fill, bounds);
	}

	/**
	 * Fills path with the gradient of fill spread over bounds; a fill without a gradient draws
	 * nothing. shade moves every colour toward white (positive) or black (negative), as the
	 * lighten and darken path fills of a shape do.
	 */
	public static void drawFill(android.graphics.Canvas canvas, FillFormat fill, android.graphics.Path path,
			com.valroro.iphone.CGRect bounds, float shade) {
		if (fill.gradient != null) {
			canvas.save();
			canvas.clipPath(path);
			drawFill(canvas, fill.gradient, bounds, shade);
			canvas.restore();
		}
	}

	/**
	 * Paints bounds with the gradient: linear along its angle (degrees clockwise from left to
	 * right), radial from the corner or centre that its direction names out to the farthest
	 * corner, rectangular and path in rectangles shrinking toward that point. The first stop lies
	 * at the start (the centre for the last three). shade as for the other drawFill.
	 */
	public static void drawFill(android.graphics.Canvas canvas, GradientFill2 fill, com.valroro.iphone.CGRect bounds,
			float shade) {
		int count = CurrencySymbols.sizeOrZero(fill.stops);
		if (count == 0 || bounds.width() <= 0f || bounds.height() <= 0f) {
			return;
		}
		int[] colors = new int[Math.max(count, 2)];
		float[] positions = new float[colors.length];
		for (int i = 0; i < count; i++) {
			GradientStop2 stop = (GradientStop2) CurrencySymbols.itemAtRaw(fill.stops, i);
			colors[i] = ShapeRenderer3.adjustColor(stop.getAlpha(), shade);
			positions[i] = (float) Math.max(0.0, Math.min(1.0, stop.position));
		}
		if (count == 1) {
			// One stop is a solid colour.
			colors[1] = colors[0];
			positions[0] = 0f;
			positions[1] = 1f;
		}
		android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(android.graphics.Paint.Style.FILL);
		float cx = bounds.centerX();
		float cy = bounds.centerY();
		if (fill.gradientStyle == GradientStyle._gs_linear) {
			double radians = Math.toRadians(fill.angle);
			float dx = (float) Math.cos(radians);
			float dy = (float) Math.sin(radians);
			// Half the length of the rectangle's projection on the gradient line, so the first and
			// last stops touch its corners.
			float half = (Math.abs(dx) * bounds.width() + Math.abs(dy) * bounds.height()) / 2f;
			paint.setShader(new android.graphics.LinearGradient(cx - dx * half, cy - dy * half, cx + dx * half,
					cy + dy * half, colors, positions, android.graphics.Shader.TileMode.CLAMP));
			canvas.drawRect(bounds, paint);
			return;
		}
		switch (fill.gradientDirection) {
		case _gdt_upper_left:
			cx = bounds.left;
			cy = bounds.top;
			break;
		case _gdt_upper_right:
			cx = bounds.right;
			cy = bounds.top;
			break;
		case _gdt_lower_left:
			cx = bounds.left;
			cy = bounds.bottom;
			break;
		case _gdt_lower_right:
			cx = bounds.right;
			cy = bounds.bottom;
			break;
		default:
			break;
		}
		float farX = Math.max(Math.abs(cx - bounds.left), Math.abs(bounds.right - cx));
		float farY = Math.max(Math.abs(cy - bounds.top), Math.abs(bounds.bottom - cy));
		if (fill.gradientStyle == GradientStyle._gs_radial) {
			float radius = (float) Math.max(1.0, Math.sqrt(farX * farX + farY * farY));
			paint.setShader(new android.graphics.RadialGradient(cx, cy, radius, colors, positions,
					android.graphics.Shader.TileMode.CLAMP));
			canvas.drawRect(bounds, paint);
			return;
		}
		// Rectangular and path gradients: bands of nested rectangles from the outside (last stop)
		// in to the point (first stop), each painted with the colour at its distance.
		int steps = 64;
		for (int step = steps; step > 0; step--) {
			float t = step / (float) steps;
			paint.setColor(colorAt(colors, positions, t));
			canvas.drawRect(cx - farX * t, cy - farY * t, cx + farX * t, cy + farY * t, paint);
		}
	}

	/** The colour of a gradient at t (0 to 1), blended between the stops around it. */
	private static int colorAt(int[] colors, float[] positions, float t) {
		if (t <= positions[0]) {
			return colors[0];
		}
		for (int i = 1; i < colors.length; i++) {
			if (t <= positions[i]) {
				float span = positions[i] - positions[i - 1];
				float f = span > 0f ? (t - positions[i - 1]) / span : 1f;
				int a = colors[i - 1];
				int b = colors[i];
				return Color.argb(
						Math.round(Color.alpha(a) + (Color.alpha(b) - Color.alpha(a)) * f),
						Math.round(Color.red(a) + (Color.red(b) - Color.red(a)) * f),
						Math.round(Color.green(a) + (Color.green(b) - Color.green(a)) * f),
						Math.round(Color.blue(a) + (Color.blue(b) - Color.blue(a)) * f));
			}
		}
		return colors[colors.length - 1];
	}

	public static boolean isKeyboardShown(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		return imm != null && imm.isAcceptingText();
	}

	/** Hides the soft keyboard shown for the window of token. */
	public static void hideKeyboard(Activity activity, IBinder token) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(token, 0);
		}
	}

	/** Gives the window of activity a plain background of colour (0xAARRGGBB). */
	public static void setWindowColour(Activity activity, int colour) {
		activity.getWindow().setBackgroundDrawable(new ColorDrawable(colour));
	}

	/**
	 * The layout at index among the visible layouts of the presentation's visible masters, counted
	 * master by master; null past the last one.
	 */
	public static LayoutNoneShape findShape(ShapeGroup3 presentation, int index) {
		ItemList2 master;
		for (int i = 0; index >= 0 && (master = presentation.getShapeAt(i)) != null; i++) {
			int count = master.visibleCount();
			if (index < count)
				return master.getVisibleItem(index);
			index -= count;
		}
		return null;
	}

	public static void setMenuItemEnabled(MenuItem item, boolean enabled) {
		item.setEnabled(enabled);
	}

	/**
	 * Whether lists beside the document run vertically: in any orientation but portrait, as the
	 * presentation screen sets its slide list.
	 */
	public static boolean isVerticalLayout(Context context) {
		return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT;
	}

	/**
	 * The height in pixels of the part of the window that is visible (without the status bar and
	 * the soft keyboard), or the screen height when context belongs to no activity.
	 */
	public static int getAvailableHeight(Context context) {
		Activity activity = unwrap(context, Activity.class);
		if (activity == null) {
			return context.getResources().getDisplayMetrics().heightPixels;
		}
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		return frame.height();
	}

	/** dp density-independent pixels in pixels of the screen of context. */
	public static float toPixels(float dp, Context context) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	// -- View geometry --

	/**
	 * The point x, y of view mapped through the view's transform (translation, rotation, scale),
	 * still relative to the view's layout position in its parent.
	 */
	public static CGPoint mapToParent(View view, float x, float y) {
		float[] pts = { x, y };
		view.getMatrix().mapPoints(pts);
		return CGPoint.of(pts[0], pts[1]);
	}

	/**
	 * The box that shape takes on its slide or page, in logical units (inches): its left and top
	 * edges and its size.
	 */
	public static LOGICAL_RECT getLogicalRect(ShapeNode3 shape) {
		DoubleHolder left = new DoubleHolder(0.0);
		DoubleHolder top = new DoubleHolder(0.0);
		DoubleHolder right = new DoubleHolder(0.0);
		DoubleHolder bottom = new DoubleHolder(0.0);
		shape.fillTransformedBounds(left, top, right, bottom);
		return new LOGICAL_RECT((float) left.value, (float) top.value, (float) (right.value - left.value),
				(float) (bottom.value - top.value));
	}

	/** Moves and sizes shape to rect, given in logical units as getLogicalRect returns it. */
	public static void setLogicalRect(ShapeNode3 shape, LOGICAL_RECT rect) {
		shape.setBounds(rect.left, rect.top, rect.right, rect.bottom);
	}

	/** The reverse of mapToParent: point undone through the transform of view. */
	public static CGPoint mapFromParent(View view, CGPoint point) {
		float[] pts = { point.x, point.y };
		Matrix inverse = new Matrix();
		if (view.getMatrix().invert(inverse)) {
			inverse.mapPoints(pts);
		}
		return CGPoint.of(pts[0], pts[1]);
	}

	/** point, given in the coordinates of from, in the coordinates of to. */
	public static CGPoint convertPoint(View from, View to, CGPoint point) {
		return GraphicsUtils.translatePointBetweenViews(from, to, point);
	}

	/**
	 * Where the layout position of view (its untransformed top left corner) lies on the screen.
	 */
	public static CGPoint getScreenLocation(View view) {
		int[] loc = new int[2];
		ViewParent parent = view.getParent();
		if (parent instanceof View) {
			View p = (View) parent;
			p.getLocationOnScreen(loc);
			return CGPoint.of(loc[0] + view.getLeft() - p.getScrollX(), loc[1] + view.getTop() - p.getScrollY());
		}
		view.getLocationOnScreen(loc);
		return CGPoint.of(loc[0], loc[1]);
	}

	public static float getScreenX(View view) {
		return getScreenLocation(view).x;
	}

	public static float getScreenY(View view) {
		return getScreenLocation(view).y;
	}

	/**
	 * The layout position of view in the content coordinates of other (other's scroll
	 * included), whether other is an ancestor of view or not.
	 */
	public static CGPoint positionIn(View view, View other) {
		CGPoint at = getScreenLocation(view);
		CGPoint origin = getScreenLocation(other);
		return CGPoint.of(at.x - origin.x + other.getScrollX(), at.y - origin.y + other.getScrollY());
	}

	/** The left edge of view in the content coordinates of other. */
	public static int getLeftIn(View view, View other) {
		return Math.round(positionIn(view, other).x);
	}

	/** The top edge of view in the content coordinates of other. */
	public static int getTopIn(View view, View other) {
		return Math.round(positionIn(view, other).y);
	}

	/**
	 * The left edge of view relative to the visible area of other: its position on the screen
	 * less other's, other's scroll left out.
	 */
	public static int offsetLeftIn(View view, View other) {
		return Math.round(getScreenLocation(view).x - getScreenLocation(other).x);
	}

	/** The top edge of view relative to the visible area of other. */
	public static int offsetTopIn(View view, View other) {
		return Math.round(getScreenLocation(view).y - getScreenLocation(other).y);
	}

	/**
	 * What to add to a point of parent (an ancestor of child, given without parent's own
	 * scroll) to have it in the coordinates of child: minus child's layout position.
	 */
	public static CGPoint offsetBetween(View parent, View child) {
		float x = 0;
		float y = 0;
		View v = child;
		while (v != parent) {
			x -= v.getLeft();
			y -= v.getTop();
			ViewParent p = v.getParent();
			if (!(p instanceof View)) {
				break;
			}
			v = (View) p;
			if (v != parent) {
				x += v.getScrollX();
				y += v.getScrollY();
			}
		}
		return CGPoint.of(x, y);
	}

	/**
	 * Whether event, in the coordinates of the parent of view, falls on view grown by slopX to
	 * the left and right and by slopY above and below.
	 */
	public static boolean hitTest(MotionEvent event, View view, int slopX, int slopY) {
		float x = event.getX();
		float y = event.getY();
		return x >= view.getLeft() - slopX && x < view.getRight() + slopX
				&& y >= view.getTop() - slopY && y < view.getBottom() + slopY;
	}

	// -- Cell references --

	/**
	 * The zero-based column of letters as typed in a cell reference ("A" gives 0, "AA" 26); -1
	 * for a text without letters.
	 */
	public static int parseColumn(String letters) {
		int column = 0;
		for (int i = 0; i < letters.length(); i++) {
			char ch = Character.toUpperCase(letters.charAt(i));
			if (ch < 'A' || ch > 'Z') {
				return -1;
			}
			column = column * 26 + (ch - 'A' + 1);
		}
		return column - 1;
	}

	/**
	 * The zero-based row of a row number as typed in a cell reference ("1" gives 0); -1 for a
	 * text that is not a number.
	 */
	public static int parseRow(String digits) {
		try {
			return Integer.parseInt(digits.trim()) - 1;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	// -- Table shading --

	/**
	 * The fill colour (0xAARRGGBB) of a table part's shading; transparent when there is none or
	 * the fill is automatic.
	 */
	public static int toColour(Decoration shading) {
		if (shading == null || shading.getSecond() == null || shading.getSecond().flag) {
			return Color.TRANSPARENT;
		}
		return Bits.toArgb(shading.getSecond().value);
	}

	/**
	 * A clear shading filled with colour (0xAARRGGBB), as TableRow3 builds it for a row.
	 */
	public static Decoration fromColour(int colour) {
		return new Decoration(255, Bits.toRgba(colour), true, false, FillPattern._dspt_clear);
	}

	/**
	 * Whether two shadings look the same: both absent, or the same pattern with equal colour
	 * items (value and automatic flag, or both absent).
	 */
	public static boolean isSameDecoration(Decoration a, Decoration b) {
		if (a == null || b == null) {
			return a == b;
		}
		return a.getStyle() == b.getStyle() && isSameItem(a.getFirst(), b.getFirst())
				&& isSameItem(a.getSecond(), b.getSecond());
	}

	private static boolean isSameItem(IntFlag a, IntFlag b) {
		if (a == null || b == null) {
			return a == b;
		}
		return a.value == b.value && a.flag == b.flag;
	}

	/**
	 * Whether a shading paints anything: a pattern other than clear, or a fill colour that is
	 * not automatic.
	 */
	public static boolean hasDecoration(Decoration shading) {
		return shading != null && (shading.getStyle() != FillPattern._dspt_clear
				|| (shading.getSecond() != null && !shading.getSecond().flag));
	}

	// -- Paragraph spacing --

	/**
	 * The resolved space above a paragraph with props, 0 when no spacing resolves. The paragraph
	 * spacing keeps it as its line spacing; its space before and after are the left and right
	 * indents.
	 */
	public static double getSpaceBefore(ParagraphProperties4 props) {
		ParagraphSpacing spacing = props.getSpacing();
		return spacing == null ? 0.0d : spacing.getLineSpacing();
	}

	/** The resolved space below a paragraph with props (the spacing's indent), 0 when none resolves. */
	public static double getSpaceAfter(ParagraphProperties4 props) {
		ParagraphSpacing spacing = props.getSpacing();
		return spacing == null ? 0.0d : spacing.getIndent();
	}

	/** The resolved right indent of a paragraph with props (the spacing's space after), 0 when none resolves. */
	public static double getRightIndent(ParagraphProperties4 props) {
		ParagraphSpacing spacing = props.getSpacing();
		return spacing == null ? 0.0d : spacing.getSpaceAfter();
	}

	// -- Laid-out text --

	/** The bounds of line index of run's layout, in the coordinates of the run's page. */
	public static TEXT_RECT lineRect(SelectionRange2 run, int index) {
		return ((TextLayout)LineLayout.getLines(run.layout, true).get(index)).bounds;
	}

	// -- Positions in laid-out text --
	//
	// A cursor is found in a page through the run (SelectionRange2) that holds it and the line of
	// that run's layout; positions inside a layout count from the run's start. Where one run or
	// line ends and the next begins, first takes the one that begins there and !first the one
	// that ends there.

	/** The index of the line of run's layout that holds cursor, -1 for a layout without lines. */
	private static int lineIndexAt(SelectionRange2 run, Cursor cursor, boolean first) {
		int position = cursor.getAbsoluteOffset() - run.getStart().getAbsoluteOffset();
		ArrayList lines = LineLayout.getLines(run.layout, true);
		int count = lines.size();
		for (int i = 0; i < count; i++) {
			IntPair range = ((TextLayout)lines.get(i)).tabStop;
			int end = range.first + range.second;
			if (first ? range.first <= position && position < end : range.first < position && position <= end) {
				return i;
			}
		}
		// A position before the first line goes to the first line, any other to the last.
		if (count > 0 && position <= ((TextLayout)lines.get(0)).tabStop.first) {
			return 0;
		}
		return count - 1;
	}

	/** The line of column's text that holds cursor, or null when the column does not hold it. */
	private static TextLayout lineAt(Cursor cursor, TextColumn column, boolean first) {
		SelectionRange2 run = column != null ? column.findRun(cursor, first) : null;
		int index = run != null ? lineIndexAt(run, cursor, first) : -1;
		return index >= 0 ? (TextLayout)LineLayout.getLines(run.layout, true).get(index) : null;
	}

	/**
	 * The caret point of cursor in column, in points: x at the cursor, y at the top of its line.
	 * Null when the column does not hold the cursor.
	 */
	public static TEXT_POINT pointAt(Cursor cursor, TextColumn column, boolean first) {
		SelectionRange2 run = column != null ? column.findRun(cursor, first) : null;
		TextLayout line = run != null ? lineAt(cursor, column, first) : null;
		if (line == null) {
			return null;
		}
		int position = cursor.getAbsoluteOffset() - run.getStart().getAbsoluteOffset();
		return TEXT_POINT.create(line.bounds.left + line.offsetOf(position), line.bounds.top);
	}

	/** The height of the line that holds cursor in column, 0 when the column does not hold it. */
	public static float lineHeightAt(Cursor cursor, TextColumn column, boolean first) {
		TextLayout line = lineAt(cursor, column, first);
		return line != null ? line.getWidth() : 0f;
	}

	/** The descent below the baseline of the line that holds cursor in column, 0 without one. */
	public static float descentAt(Cursor cursor, TextColumn column, boolean first) {
		TextLayout line = lineAt(cursor, column, first);
		return line != null ? line.right : 0f;
	}

	/** The ascent above the baseline of the line that holds cursor in column, 0 without one. */
	public static float ascentAt(Cursor cursor, TextColumn column, boolean first) {
		TextLayout line = lineAt(cursor, column, first);
		return line != null ? -line.left : 0f;
	}

	/**
	 * How far below the top of its line box the baseline of the line that holds cursor lies, 0
	 * without one.
	 */
	public static float baselineAt(Cursor cursor, TextColumn column, boolean first) {
		TextLayout line = lineAt(cursor, column, first);
		return line != null ? line.bounds.height() - line.right : 0f;
	}

	/** The index of the line that holds cursor among the lines of its run, 0 without one. */
	public static int lineOffsetAt(Cursor cursor, TextColumn column, boolean first) {
		SelectionRange2 run = column != null ? column.findRun(cursor, first) : null;
		return run != null ? Math.max(lineIndexAt(run, cursor, first), 0) : 0;
	}

	/** The top of the line that holds cursor in column, in points; -1 without one. */
	public static float measureOffset(Cursor cursor, TextColumn column, boolean first) {
		TEXT_POINT point = pointAt(cursor, column, first);
		return point != null ? point.y : -1f;
	}

	/** The laid-out character run at cursor in column, or null when there is none. */
	public static LayoutChar findCharAt(Cursor cursor, TextColumn column, boolean first) {
		SelectionRange2 run = column != null ? column.findRun(cursor, first) : null;
		TextLayout line = run != null ? lineAt(cursor, column, first) : null;
		if (line == null) {
			return null;
		}
		int position = cursor.getAbsoluteOffset() - run.getStart().getAbsoluteOffset();
		for (int i = 0, count = line.runs.size(); i < count; i++) {
			LayoutChar ch = (LayoutChar)line.runs.get(i);
			int end = ch.start + ch.type;
			if (first ? ch.start <= position && position < end : ch.start < position && position <= end) {
				return ch;
			}
		}
		return null;
	}

	/**
	 * The document position at point (in points) in column, -1 when the column holds no text. A
	 * point past the end of a line gives the line's end, before its paragraph or line break;
	 * first is set false when that end is where the next line of the run begins, so that the
	 * caret stays on the line that was hit.
	 */
	public static int positionAtPoint(TEXT_POINT point, TextColumn column, BoolFlag first) {
		SelectionRange2 run = column.hitTest(point, true);
		if (run == null) {
			return -1;
		}
		ArrayList lines = LineLayout.getLines(run.layout, true);
		int count = lines.size();
		if (count == 0) {
			first.value = true;
			return run.getStart().getAbsoluteOffset();
		}
		int index = 0;
		while (index < count - 1 && point.y >= ((TextLayout)lines.get(index)).bounds.bottom) {
			index++;
		}
		TextLayout line = (TextLayout)lines.get(index);
		int position = line.hitTest(new PointF(point.x - line.bounds.left, point.y - line.bounds.top));
		int end = line.tabStop.first + line.tabStop.second;
		if (position == end) {
			for (int i = 0, runs = line.runs.size(); i < runs; i++) {
				LayoutChar ch = (LayoutChar)line.runs.get(i);
				if (ch.start + ch.type == end && ch.isLineBreak()) {
					position--;
					break;
				}
			}
		}
		first.value = !(position == end && index < count - 1);
		return run.getStart().getAbsoluteOffset() + position;
	}

	/** Moves cursor to the document position at point in column; see positionAtPoint. */
	public static void hitTestCursor(Cursor cursor, TEXT_POINT point, TextColumn column, BoolFlag first) {
		int position = positionAtPoint(point, column, first);
		if (position >= 0) {
			cursor.setPosition(position);
		}
	}

	/** Whether cursor lies on the first page that engine lays out. */
	public static boolean isOnFirstPage(o2.PageLayoutEngine engine, Cursor cursor) {
		TextColumn page = engine.findPageAt(cursor, false);
		return page != null && page.index == 0;
	}

	/** The width of column's text area between its margins, in points. */
	public static float getColumnWidth(TextColumn column) {
		return GraphicsUtils.inchesToPoints(column.getAvailableWidth());
	}

	/** Column's text area, in points: inside the left and top margins, as wide and high as it. */
	public static TEXT_RECT getColumnRect(TextColumn column) {
		float left = column.frame != null ? column.frame.getLeftInset() : 0f;
		float top = column.frame != null ? column.frame.getTopInset() : 0f;
		return TEXT_RECT.create(GraphicsUtils.inchesToPoints(left), GraphicsUtils.inchesToPoints(top),
				getColumnWidth(column), GraphicsUtils.inchesToPoints(column.getAvailableHeight()));
	}

	/**
	 * Whether a column line item takes no top span: a stretch that continues a paragraph begun
	 * in an earlier column gets the paragraph's top border and space only where it begins.
	 */
	public static boolean ignoresTopSpan(CellMetrics metrics, Cursor start, TextColumn column, LineLayout2 line) {
		ParagraphNode paragraph = start.findSpan();
		return paragraph != null && start.getAbsoluteOffset() > paragraph.startPosition();
	}

	// -- Notes at the foot of a column --

	/**
	 * Lays the text of note, its mark in front, out inside textRect of column. The text is kept
	 * in note.source; the laid-out lines are returned.
	 */
	public static LineLayout layoutFloat(PageNumberItem note, o2.PageLayoutEngine engine, TEXT_RECT textRect, TextColumn column) {
		StyledText text = engine.renderFrame(note, column, textRect);
		note.source = text;
		android.graphics.Path path = new android.graphics.Path();
		path.addRect(textRect, android.graphics.Path.Direction.CW);
		LineLayout layout = LayoutMeasurer.create(text).createPathLayer(0, 0, path);
		layout.layoutLines();
		return layout;
	}

	/**
	 * The height in points that the text of note, its mark in front, takes when laid out as wide
	 * as textRect, however tall that is.
	 */
	public static double measureFloatHeight(PageNumberItem note, o2.PageLayoutEngine engine, TEXT_RECT textRect, TextColumn column) {
		StyledText text = engine.renderFrame(note, column, textRect);
		return LayoutMeasurer.measure(LayoutMeasurer.create(text), IntPair.of(0, 0), FloatPair.of(textRect.width(), 1.0e6f)).y;
	}

	// -- Pages --
	//
	// The pages are laid out in order, each from where the one before it ends (its state). A page
	// takes the page size and margins of the section at that position and that section's header
	// and footer, and fills the section's columns with its blocks: a paragraph as far as its lines
	// fit, the rest of it in the next column or page; a table row by row. A continuous section
	// goes on below the one before it on the same page; any other section, and a page break,
	// starts a new page. Positions are in points from the page's top left.

	/**
	 * Lays out the pages of engine that wait for layout (see TextColumn.setLive), from the first
	 * of them to the end of the text, unless page pageNumber is laid out already, and returns page
	 * pageNumber. Past the text that is a new empty page that ends nowhere, which engine does not
	 * keep.
	 */
	public static TextColumn layoutPage(int pageNumber, o2.PageLayoutEngine engine) {
		ArrayList pages = engine.pages;
		int index = 0;
		while (index < pages.size() && ((TextColumn)pages.get(index)).dirty) {
			index++;
		}
		if (index <= pageNumber) {
			int length = engine.document.document.length();
			int position = index > 0 ? ((TextColumn)pages.get(index - 1)).state.getLastRange().getAbsoluteOffset() : 0;
			for (boolean more = index == 0 || position < length; more; index++) {
				TextColumn page = index < pages.size() ? (TextColumn)pages.get(index) : engine.addPage();
				page.reset(true);
				int next = layoutSections(page, position, engine);
				page.setLive(false);
				// A page that takes nothing ends the layout, so that no page repeats it.
				more = next > position && next < length;
				position = next;
			}
			while (pages.size() > index) {
				pages.remove(pages.size() - 1);
			}
		}
		return pageNumber >= 0 && pageNumber < pages.size() ? (TextColumn)pages.get(pageNumber) : new TextColumn(engine, pageNumber);
	}

	/**
	 * After text was typed (delta characters, positive) or one character deleted (delta -1) at
	 * position on page, lays out again only the stretch that holds the change. Returns false when
	 * that was enough: the stretch runs to the end of its paragraph and still takes the same
	 * height with all of its text, so the layout after it only moves by delta, which the caller
	 * does. Returns true, leaving the stretch as it was, when the page must be laid out again.
	 */
	public static boolean tryIncrementalLayout(Cursor position, TextColumn page, int delta, o2.PageLayoutEngine engine) {
		Cursor at = position.copy();
		if (delta < 0) {
			at.move(delta);
		}
		SelectionRange2 run = page.findRun(at, true);
		ParagraphNode paragraph = run != null ? run.getStart().findSpan() : null;
		if (paragraph == null || run.getEnd().getAbsoluteOffset() + delta < paragraph.endOffset()) {
			return true;
		}
		Cursor end = run.getEnd().copy();
		end.move(delta);
		TEXT_RECT rect = new TEXT_RECT(run.layout.bounds);
		BoolFlag pageBreak = new BoolFlag(false);
		BoolFlag columnBreak = new BoolFlag(false);
		StyledText text = engine.renderRange(new TextRange(run.getStart(), end), page, rect, pageBreak, columnBreak, false);
		LineLayout layout = layoutText(text, rect, page);
		TextLayout last = (TextLayout)GraphicsUtils.lastElement(LineLayout.getLines(layout, true));
		TextLayout old = (TextLayout)GraphicsUtils.lastElement(LineLayout.getLines(run.layout, true));
		if (last == null || old == null || layout.getTextRange().second < text.text.length()
				|| last.bounds.bottom != old.bounds.bottom || pageBreak.value || columnBreak.value) {
			return true;
		}
		run.layout = layout;
		run.end.move(delta);
		LineLayout2 column = page.findLineAtIndex(run.getStart().getOffset(), true);
		if (column != null && column.items.contains(run)) {
			column.trimItems();
		}
		return false;
	}

	/**
	 * Fills page with the text from position on: the sections that it takes, their header and
	 * footer, columns and notes. Returns the position where the next page begins, which is also
	 * kept as the page's state.
	 */
	private static int layoutSections(TextColumn page, int position, o2.PageLayoutEngine engine) {
		DocumentEditor editor = engine.document;
		Document document = editor.document;
		IntHolder pageBreak = new IntHolder(0);
		float top = 0f;
		float limit = 0f;
		while (position < document.length()) {
			Sheet section = editor.findBlockAt(position);
			if (section == null || !page.frames.isEmpty() && section.pageType != SectionBreakType._sbt_continuous) {
				break;
			}
			SheetRef ref = new SheetRef(section, document.indexOfChild(section));
			PageGeometry geometry = engine.getOrAddSource(ref);
			if (geometry.document != ref) {
				ref.release();
			}
			if (page.frames.isEmpty()) {
				page.addFrame(geometry);
				page.columnNumber = page.index + 1;
				top = layoutHeaderFooter(page, section, engine);
				limit = top + GraphicsUtils.inchesToPoints(page.getAvailableHeight());
			} else {
				page.addFrame(geometry);
			}
			int columns = Math.max(1, section.count);
			float gap = GraphicsUtils.inchesToPoints((float)section.ratio);
			float width = (getColumnWidth(page) - gap * (columns - 1)) / columns;
			float left = engine.isWrapToScreen() ? 0f : GraphicsUtils.inchesToPoints(page.frame.getLeftInset());
			float bottom = top;
			int end = section.endOffset();
			for (int i = 0; i < columns && position < end && pageBreak.value < 2; i++) {
				LineLayout2 column = page.addLine();
				column.layout = geometry;
				column.rect = TEXT_RECT.create(left + i * (width + gap), top, width, 0f);
				column.first = editor.getLineAt(position);
				column.last = column.first.copy();
				pageBreak.value = 0;
				position = layoutBlocks(section, position, column, limit, page, engine, document, pageBreak);
				column.trimItems();
				bottom = Math.max(bottom, column.rect.bottom);
			}
			if (position < end || pageBreak.value == 2) {
				break;
			}
			top = bottom;
		}
		page.state.primary = editor.getLineAt(position);
		page.layoutFloats();
		return position;
	}

	/**
	 * Lays the header of page's section at the header distance from the top and its footer
	 * ending at the footer distance from the bottom, as the page's header and footer and its top
	 * and bottom zones. Returns where the body begins: at the top margin, or below a header that
	 * reaches past it.
	 */
	private static float layoutHeaderFooter(TextColumn page, Sheet section, o2.PageLayoutEngine engine) {
		int source = engine.isFirstPageOfSection(page) ? 0 : 1;
		float left = GraphicsUtils.inchesToPoints(page.frame.getLeftInset());
		float width = getColumnWidth(page);
		page.header = page.leftExclusion = page.createExclusion();
		page.footer = page.rightExclusion = page.createExclusion();
		layoutStory(page, page.header, section.getStartEdge(page.index, source), left, GraphicsUtils.inchesToPoints((float)section.scaleX), width, engine);
		ChainedNode footer = section.getEndEdge(page.index, source);
		float bottom = GraphicsUtils.inchesToPoints(page.getHeight() - (float)section.scaleY);
		// laid once to find its height, then again where it ends at the footer distance
		layoutStory(page, page.footer, footer, left, bottom, width, engine);
		layoutStory(page, page.footer, footer, left, 2 * bottom - page.footer.rect.bottom, width, engine);
		return Math.max(GraphicsUtils.inchesToPoints(page.frame.getTopInset()), page.header.rect.bottom);
	}

	/**
	 * Lays the blocks of a header or footer story (none when story is null) into zone, from top
	 * down, and marks the inline shapes that they bring to page as the header's or the footer's.
	 */
	private static void layoutStory(TextColumn page, LineLayout2 zone, ChainedNode story, float left, float top, float width,
			o2.PageLayoutEngine engine) {
		zone.items.clear();
		zone.rect = TEXT_RECT.create(left, top, width, 0f);
		if (story != null) {
			int regions = page.inlines.size();
			zone.first = story.newCursor(0, false);
			zone.last = zone.first.copy();
			layoutBlocks(story, 0, zone, top + 1.0e6f, page, engine, story, new IntHolder(0));
			zone.trimItems();
			for (int i = regions; i < page.inlines.size(); i++) {
				PageRegion region = (PageRegion)page.inlines.get(i);
				region.inHeader = zone == page.header;
				region.inFooter = zone == page.footer;
			}
		}
	}

	/**
	 * Lays the blocks of container from position on into column, below column.rect.bottom, which
	 * follows the content down, and above limit. Positions count on root's cursors. Returns where
	 * the layout stopped: at container's end when all of it fits; else the column is full, or a
	 * break ends it (pageBreak 1 for a column break, 2 for a page break).
	 */
	private static int layoutBlocks(DocNode container, int position, LineLayout2 column, float limit, TextColumn page,
			o2.PageLayoutEngine engine, DocNode root, IntHolder pageBreak) {
		for (int i = 0, count = container.childCount(); i < count; i++) {
			DocNode block = container.childAt(i);
			int end = block.endOffset();
			if (end < position || end == position && block.length() > 0) {
				continue;
			}
			int next = block instanceof Timeline ? layoutTable((Timeline)block, position, column, limit, page, engine, root)
					: block instanceof ParagraphNode ? layoutParagraph((ParagraphNode)block, position, column, limit, page, engine, root, pageBreak) : end;
			if (next < end || pageBreak.value != 0) {
				return next;
			}
			position = next;
		}
		return Math.max(position, container.endOffset());
	}

	/**
	 * Lays paragraph from position on into column as one stretch, as far as its lines fit above
	 * limit (less the notes of the page); an empty column takes at least the whole paragraph. The
	 * space before counts where the paragraph begins, the space after where it ends. The last
	 * paragraph of a section also holds the section's closing mark. Returns where the stretch ends.
	 */
	private static int layoutParagraph(ParagraphNode paragraph, int position, LineLayout2 column, float limit, TextColumn page,
			o2.PageLayoutEngine engine, DocNode root, IntHolder pageBreak) {
		int end = paragraph.parent instanceof Sheet && paragraph.isLastChild() ? paragraph.parent.endOffset() : paragraph.endOffset();
		CellMetrics metrics = new CellMetrics(paragraph, page.story);
		boolean empty = column.items.isEmpty();
		// a paragraph with a page break before (hasTabStops looks it up) begins the next page
		BoolFlag breakBefore = new BoolFlag(false);
		if (!empty && position == paragraph.startPosition() && paragraph.getParagraphProperties().hasTabStops(breakBefore) && breakBefore.value) {
			pageBreak.value = 2;
			return position;
		}
		float top = column.rect.bottom + (position > paragraph.startPosition() ? 0f : metrics.getHorizontalSpan());
		TEXT_RECT rect = TEXT_RECT.create(column.rect.left, top, column.rect.width(), 0f);
		BoolFlag pageBreakRun = new BoolFlag(false);
		BoolFlag columnBreakRun = new BoolFlag(false);
		StyledText text = engine.renderRange(new TextRange(root, position, end), page, rect, pageBreakRun, columnBreakRun, false);
		int length = text.text.length();
		if (length == 0) {
			return end;
		}
		rect.bottom = Math.max(top, limit - GraphicsUtils.inchesToPoints(page.measureFloats()));
		LineLayout layout = layoutText(text, rect, page);
		int fitted = layout.getTextRange().second;
		if (fitted <= 0) {
			if (!empty) {
				return position;
			}
			rect.bottom = top + 1.0e6f;
			layout = layoutText(text, rect, page);
			if ((fitted = layout.getTextRange().second) <= 0) {
				return end;
			}
		}
		boolean whole = fitted >= length;
		// a break ends the rendered text, and the rest of the paragraph follows it
		int next = !whole ? Math.min(position + fitted, end) : pageBreakRun.value || columnBreakRun.value ? position + length : end;
		SelectionRange2 run = new SelectionRange2();
		run.start = root.newCursor(position, false);
		run.end = root.newCursor(next, false);
		run.layout = layout;
		float bottom = ((TextLayout)GraphicsUtils.lastElement(LineLayout.getLines(layout, true))).bounds.bottom;
		run.bounds = TEXT_RECT.create(rect.left, top, rect.width(), bottom - top);
		column.addItem(run);
		column.rect.bottom = bottom + (whole ? metrics.getVerticalSpan() : 0f);
		if (whole) {
			pageBreak.value = pageBreakRun.value ? 2 : columnBreakRun.value ? 1 : 0;
		}
		return next;
	}

	/**
	 * Lays table from the row at position on into column, row by row as far as the rows fit above
	 * limit; an empty column takes at least one row. Cells are as wide as the grid columns that
	 * they span and a row as high as its highest cell. Returns where the rows laid end.
	 */
	private static int layoutTable(Timeline table, int position, LineLayout2 column, float limit, TextColumn page,
			o2.PageLayoutEngine engine, DocNode root) {
		if (CurrencySymbols.isNullOrEmpty((NodeArray)table.entries)) {
			// a table without column widths (a new one) takes the width of the column it is laid in
			table.setZoom(column.rect.width() / 72.0);
		}
		TableLayout2 layout = new TableLayout2(table);
		layout.start = root.newCursor(position, false);
		float y = column.rect.bottom;
		int next = table.endOffset();
		int first = Math.max(0, table.findRowAt(position));
		for (int r = first, rows = table.childCount(); r < rows; r++) {
			TableRow3 row = (TableRow3)table.childAt(r);
			TableLayout3 frame = layout.addFrame(row);
			float x = column.rect.left;
			float height = 0f;
			for (int c = 0, grid = 0, cells = row.childCount(); c < cells; c++) {
				TableCell3 cell = (TableCell3)row.childAt(c);
				float width = 0f;
				for (int k = 0; k < cell.span; k++) {
					width += GraphicsUtils.inchesToPoints((float)table.getPercent(grid++, true));
				}
				// the cell margins in inches
				CellMargins3 margins = cell.getTableMargins();
				float side = GraphicsUtils.inchesToPoints((float)margins.getLeft());
				float over = GraphicsUtils.inchesToPoints((float)margins.getTop());
				float cellWidth = width - side - GraphicsUtils.inchesToPoints((float)margins.getRight());
				float under = GraphicsUtils.inchesToPoints((float)margins.getBottom());
				margins.release();
				CellLayout cellLayout = frame.addCell(cell);
				LineLayout2 content = cellLayout.cell = new LineLayout2();
				content.layout = column.layout;
				content.rect = TEXT_RECT.create(x + side, y + over, cellWidth, 0f);
				content.first = root.newCursor(cell.startPosition(), false);
				content.last = content.first.copy();
				layoutBlocks(cell, cell.startPosition(), content, y + 1.0e6f, page, engine, root, new IntHolder(0));
				content.trimItems();
				float cellHeight = content.rect.bottom + under - y;
				cellLayout.bounds = TEXT_RECT.create(x, y, width, cellHeight);
				height = Math.max(height, cellHeight);
				x += width;
			}
			height = frame.computeHeight(height);
			for (int c = 0; c < frame.cells.size(); c++) {
				frame.cells.get(c).setHeight(height);
			}
			if (y + height > limit && (r > first || !column.items.isEmpty())) {
				layout.frames.remove(frame);
				next = row.startPosition();
				break;
			}
			y += height;
		}
		if (!layout.frames.isEmpty()) {
			layout.end = root.newCursor(next, false);
			column.addItem(layout);
			column.rect.bottom = y;
		}
		return next;
	}

	/** Sets text into lines inside rect of page, around the page's floating shapes. */
	private static LineLayout layoutText(StyledText text, TEXT_RECT rect, TextColumn page) {
		android.graphics.Path path = new android.graphics.Path();
		path.addRect(rect, android.graphics.Path.Direction.CW);
		LineLayout layout = LayoutMeasurer.create(text).createPathLayer(0, 0, path);
		page.collectWrapRects(layout, rect);
		layout.layoutLines();
		return layout;
	}
}

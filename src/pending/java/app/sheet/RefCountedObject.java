package app.sheet;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Matrix;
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
import com.valroro.iphone.TEXT_RECT;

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
 * keyboard, view geometry, cell references typed by the user and table shading colours.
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

	/** The resolved space before a paragraph with props, 0 when no spacing resolves. */
	public static double getSpaceBefore(ParagraphProperties4 props) {
		ParagraphSpacing spacing = props.getSpacing();
		return spacing == null ? 0.0d : spacing.getSpaceBefore();
	}

	/** The resolved space after a paragraph with props, 0 when no spacing resolves. */
	public static double getSpaceAfter(ParagraphProperties4 props) {
		ParagraphSpacing spacing = props.getSpacing();
		return spacing == null ? 0.0d : spacing.getSpaceAfter();
	}

	// -- Laid-out text --

	/** The bounds of line index of run's layout, in the coordinates of the run's page. */
	public static TEXT_RECT lineRect(SelectionRange2 run, int index) {
		return ((TextLayout)LineLayout.getLines(run.layout, true).get(index)).bounds;
	}
}

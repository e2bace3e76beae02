/*
 * Static helpers for the document renderer: conversions between points, inches and twips, pooled
 * and shared drawing objects, view coordinate math, segment geometry, and decoding and recolouring
 * of embedded images. Pooled Rect and FloatHolder objects and the shared Paint, Path, TextRenderer
 * and BreakIterator live in static fields controlled by CACHE_ENABLED. Each getter returns the
 * cached instance while caching is on and a fresh one otherwise, so a caller must finish with a
 * shared object before asking for it again. clearCaches drops this state and leaves caching off
 * until setCacheEnabled(true) is called. The public bitmap stages cropBitmapToShape,
 * applyShapeEffects and applyRecolor recycle their input when they produce a different bitmap, so
 * callers must drop the input reference.
 */
package app.sheet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.AvoidXfermode;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import com.valroro.iphone.CGPoint;
import com.valroro.iphone.CGRect;
import com.valroro.iphone.LOGICAL_POINT;
import com.valroro.iphone.LOGICAL_RECT;
import com.valroro.iphone.PIXEL_RECT;
import com.valroro.iphone.TEXT_POINT;
import com.valroro.iphone.TEXT_RECT;
import com.valroro.o2.api.O2Log;

import java.text.BreakIterator;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * General utility functions relating to the graphics
 * classes.
 */
public final class GraphicsUtils {

    /**
     * Pool of spare FloatHolder boxes, created lazily by obtainFloatBox and filled by
     * recycleFloatBox.
     */
    private static ArrayDeque<FloatHolder> floatHolders;
    /**
     * Pool of spare Rect objects reused by obtainRect; a Rect pushed here more than once would be
     * handed to two callers at the same time.
     */
    private static ArrayDeque<Rect> rectCache = null;
    private static Paint paint = null;
    /**
     * Cached text renderer from stateCache; clearCaches releases its measurer before dropping it.
     */
    private static TextRenderer coreState = null;
    private static Paint fillPaint = null;
    private static Paint antiAliasPaint = null;
    private static Paint strokePaint = null;
    private static Path sharedPath = null;
    private static BreakIterator lineBreakIterator = null;

    // Construct these once when the class loads.
    static {
        new IntHolder();
        new BoolFlag();
        new DoubleHolder();
    }

    //========================================
    // Unit Conversions
    //========================================

    public static double pointsToInches(double points) {
        // 72 points make one inch, so 36 points give 0.5.
        return points / 72.0;
    }

    public static float pointsToInches(float points) {
        return points / 72.0f;
    }

    public static double inchesToPoints(double inches) {
        return inches * 72.0;
    }

    public static float inchesToPoints(float inches) {
        return inches * 72.0f;
    }

    /**
     * 1440 twips make one inch (20 per point), so 720 twips give 0.5 inch.
     */
    public static double twipsToInches(double twips) {
        return twips / 1440.0;
    }

    public static double inchesToTwips(double inches) {
        return inches * 1440.0;
    }

    /***** GEOMETRY(WORD) ******/
    public static TEXT_RECT toTextRect(LOGICAL_RECT lrUnits) {
        // LOGICAL_RECT values are in inches and each value is scaled by 72, so a 1 by 2 inch rect
        // at (0.5, 0) becomes 72 by 144 points at (36, 0).
        return TEXT_RECT.create(
                GraphicsUtils.inchesToPoints(lrUnits.left),
                GraphicsUtils.inchesToPoints(lrUnits.top),
                GraphicsUtils.inchesToPoints(lrUnits.width()),
                GraphicsUtils.inchesToPoints(lrUnits.height()));
    }

    /**
     * Inverse of toTextRect for a point-based CGRect: each value divided by 72 gives inches.
     */
    public static LOGICAL_RECT toLogicalRect(CGRect ptUnits) {
        return LOGICAL_RECT.logical(GraphicsUtils.pointsToInches(ptUnits.left),
                GraphicsUtils.pointsToInches(ptUnits.top),
                GraphicsUtils.pointsToInches(ptUnits.width()),
                GraphicsUtils.pointsToInches(ptUnits.height()));
    }

    public static TEXT_POINT toTextPoint(LOGICAL_POINT lpUnits) {
        return TEXT_POINT.create(
                GraphicsUtils.inchesToPoints(lpUnits.x),
                GraphicsUtils.inchesToPoints(lpUnits.y));
    }

    /**
     * Controls every cached object below; when false each getter builds a new object and the pools
     * ignore recycled items.
     */
    private static boolean CACHE_ENABLED = true;

    /**
     * Turning caching back on rebuilds nothing at once; pools and shared objects are created
     * lazily on their next use.
     */
    public static void setCacheEnabled(boolean enableCache) {
        CACHE_ENABLED = enableCache;
    }

    //========================================
    // Editor Cached State
    //========================================
    public static void clearCaches() {
        if (GraphicsUtils.coreState != null) {
            GraphicsUtils.coreState.releaseMeasurer();
            GraphicsUtils.coreState = null;
        }

        // Caching stays off after this call, so until setCacheEnabled(true) every getter returns a
        // fresh object and recycling does nothing.
        GraphicsUtils.CACHE_ENABLED = false;
        GraphicsUtils.floatHolders = null;
        GraphicsUtils.rectCache = null;
        GraphicsUtils.paint = null;
        GraphicsUtils.coreState = null;
        GraphicsUtils.fillPaint = null;
        GraphicsUtils.antiAliasPaint = null;
        GraphicsUtils.strokePaint = null;
        GraphicsUtils.sharedPath = null;
        GraphicsUtils.lineBreakIterator = null;
    }

    // Boxes always start at zero; the argument is not used.
    public static FloatHolder obtainFloatBox(float value) {
        FloatHolder box;
        // A spare box is popped if one exists and reset to zero so no value leaks from its
        // previous user.
        if (GraphicsUtils.CACHE_ENABLED) {
            if (GraphicsUtils.floatHolders == null)
                GraphicsUtils.floatHolders = new ArrayDeque<FloatHolder>();
            if (GraphicsUtils.floatHolders.isEmpty()) {
                box = new FloatHolder(0.0f);
            } else {
                box = GraphicsUtils.floatHolders.pop();
                box.value = 0.0f;
            }
        } else
            box = new FloatHolder(0.0f);
        return box;
    }

    /**
     * Boxes are kept only while caching is on and the pool already exists; otherwise the box is
     * left to the garbage collector. The caller must not touch the box afterwards, since the next
     * obtainFloatBox may return it.
     */
    public static void recycleFloatBox(FloatHolder floatBox) {
        if (!GraphicsUtils.CACHE_ENABLED) return;
        if (GraphicsUtils.floatHolders == null) return;
        if (floatBox == null) return;
        GraphicsUtils.floatHolders.push(floatBox);
    }

    public static Rect cloneRect(Rect r) {
        // The copy comes from the pool when one is available, so it is a distinct Rect with the
        // same edges but not necessarily a new allocation.
        return GraphicsUtils.obtainRect(r.left, r.top, r.right, r.bottom);
    }

    /**
     * A pooled Rect gets all four edges overwritten, so nothing of its earlier use survives.
     */
    public static Rect obtainRect(int l, int t, int r, int b) {
        Rect rect;
        if (GraphicsUtils.CACHE_ENABLED) {
            if (GraphicsUtils.rectCache == null)
                GraphicsUtils.rectCache = new ArrayDeque<Rect>();
            if (GraphicsUtils.rectCache.isEmpty()) {
                rect = new Rect(l, t, r, b);
            } else {
                rect = GraphicsUtils.rectCache.pop();
                rect.left = l;
                rect.top = t;
                rect.right = r;
                rect.bottom = b;
            }
        } else
            rect = new Rect(l, t, r, b);
        return rect;
    }

    /**
     * Same rules as recycleFloatBox: ignored when caching is off, when no pool exists yet, or for
     * null.
     */
    public static void recycleRect(Rect rect) {
        if (!GraphicsUtils.CACHE_ENABLED) return;
        if (GraphicsUtils.rectCache == null) return;
        if (rect == null)
            return;
        GraphicsUtils.rectCache.push(rect);
    }

    // A shared paint object suitable for measurement purposes.
    public static Paint sharedPaint() {
        // While caching is on every call returns the same Paint; reset wipes whatever the last
        // user set, such as a colour filter, and the subpixel and kerning flags are restored so
        // measurement stays consistent.
        Paint thePaint = GraphicsUtils.CACHE_ENABLED ? GraphicsUtils.paint : null;
        if (thePaint == null) {
            thePaint = new Paint(Paint.SUBPIXEL_TEXT_FLAG |
                    Paint.DEV_KERN_TEXT_FLAG);
            if (GraphicsUtils.CACHE_ENABLED) GraphicsUtils.paint = thePaint;
        }
        else {
            thePaint.reset();
            thePaint.setFlags(Paint.SUBPIXEL_TEXT_FLAG |
                    Paint.DEV_KERN_TEXT_FLAG);
        }
        return thePaint;
    }

    /**
     * With caching off each call makes a new TextRenderer and stores it in coreState, so an
     * earlier one is never returned again.
     */
    public static TextRenderer stateCache() {
        if (!GraphicsUtils.CACHE_ENABLED || GraphicsUtils.coreState == null)
            GraphicsUtils.coreState = new TextRenderer();
        return GraphicsUtils.coreState;
    }

    /**
     * Only the colour is set per call; any other setting a caller changed on the shared fill paint
     * carries over to the next caller.
     */
    public static Paint fillPaint(int color) {
        Paint p = GraphicsUtils.CACHE_ENABLED ? GraphicsUtils.fillPaint : null;
        if (p == null) {
            p = new Paint();
            if (GraphicsUtils.CACHE_ENABLED) GraphicsUtils.fillPaint = p;
        }
        p.setColor(color);
        return p;
    }

    public static Paint antiAliasPaint(int color) {
        Paint p = GraphicsUtils.CACHE_ENABLED ? GraphicsUtils.antiAliasPaint : null;
        if (p == null) {
            p = new Paint(Paint.ANTI_ALIAS_FLAG);
            if (GraphicsUtils.CACHE_ENABLED) GraphicsUtils.antiAliasPaint = p;
        }
        p.setColor(color);
        return p;
    }

    /**
     * Stroke style and antialiasing are set only when the paint is created; colour and width are
     * refreshed on every call.
     */
    public static Paint strokePaint(int color, float width) {
        Paint p = GraphicsUtils.CACHE_ENABLED ? GraphicsUtils.strokePaint : null;
        if (p == null) {
            p = new Paint();
            if (GraphicsUtils.CACHE_ENABLED) GraphicsUtils.strokePaint = p;
            p.setStyle(Paint.Style.STROKE);
            p.setAntiAlias(true);
        }
        p.setColor(color);
        p.setStrokeWidth(width);
        return p;
    }

    /**
     * rewind empties the reused path while keeping its internal storage, so the caller gets an
     * empty path either way.
     */
    public static Path sharedPath() {
        Path p = GraphicsUtils.CACHE_ENABLED ? GraphicsUtils.sharedPath : null;
        if (p == null) {
            p = new Path();
            if (GraphicsUtils.CACHE_ENABLED) GraphicsUtils.sharedPath = p;
        } else
            p.rewind();
        return p;
    }

    /**
     * The shared iterator keeps whatever text its last user attached, so each caller must call
     * setText before iterating.
     */
    public static BreakIterator lineBreaker() {
        BreakIterator it = GraphicsUtils.CACHE_ENABLED ? GraphicsUtils.lineBreakIterator : null;
        if (it == null) {
            it = BreakIterator.getLineInstance();
            if (GraphicsUtils.CACHE_ENABLED)
                GraphicsUtils.lineBreakIterator = it;
        }
        return it;
    }

    /**
     * Only the view's own left and top are added, moving a point from the view's coordinates into
     * its parent's.
     */
    public static PointF offsetByView(PointF pt, View view) {
        return new PointF(pt.x + view.getLeft(),
                pt.y + view.getTop());
    }

    /**
     * Both views are located on screen, so the point shifts by the difference of their origins;
     * viewFrom at (100, 200) and viewTo at (40, 50) turn (10, 10) into (70, 160).
     */
    public static CGPoint translatePointBetweenViews(View viewFrom, View viewTo, PointF pt) {
        int[] fromLocation = new int[2];
        int[] toLocation = new int[2];
        viewFrom.getLocationOnScreen(fromLocation);
        viewTo.getLocationOnScreen(toLocation);
        return CGPoint.of(
                pt.x + fromLocation[0] - toLocation[0],
                pt.y + fromLocation[1] - toLocation[1]);
    }

    /**
     * Adds each ancestor's left and top and subtracts its scroll, while the view's own scroll is
     * not applied; loc must have at least two entries.
     */
    public static void getAbsoluteLocation(View v, int[] loc) {
        loc[0] = 0;
        loc[1] = 0;

        loc[0] += v.getLeft();
        loc[1] += v.getTop();

        ViewParent p = v.getParent();
        // The walk ends at the first parent that is not a View, such as the window root, so the
        // result is relative to the top-level view.
        for (;p instanceof android.view.View; p=((View)p).getParent()) {
            View parentView = (View)p;
            loc[0] -= parentView.getScrollX();
            loc[1] -= parentView.getScrollY();

            loc[0] += parentView.getLeft();
            loc[1] += parentView.getTop();
        }
    }

    public static PointF newPointF() {
        return new PointF(0, 0);
    }

    public static RectF newRectF() {
        return new RectF(0, 0, 0, 0);
    }

    public static float maxFloat(float a, float b) {
        return (a > b) ? a : b;
    }

    public static int maxInt(int a, int b) {
        return (a > b) ? a : b;
    }

    public static float minFloat(float a, float b) {
        return (a < b) ? a : b;
    }

    public static int minInt(int a, int b) {
        return (a < b) ? a : b;
    }

    /**
     * An empty list gives null instead of an exception.
     */
    public static Object lastElement(ArrayList v) {
        int nSize = v.size();
        int nIndex = nSize - 1;

        return (nIndex >= 0) ? v.get(nIndex) : null;
    }

    public static void removeLastElement(ArrayList v) {
        int nSize = v.size();
        int nIndex = nSize - 1;

        if (nIndex >= 0)
            v.remove(nIndex);
    }

    /**
     * Each element of s is removed from v by equals, one occurrence per entry in s; a value listed
     * once in s but present twice in v leaves one copy behind.
     */
    public static void removeAllElements(ArrayList v, ArrayList s) {
        int nSize = s.size();
        for (int i = 0; i < nSize; ++i)
            v.remove(s.get(i));
    }

    public static boolean isListEmpty(ArrayList v) {
        return v.size() == 0;
    }

    public static boolean isNotNull(Object obj) {
        return obj != null;
    }

    public static boolean isNull(Object obj) {
        return obj == null;
    }

    /**
     * readInsets fills fractions of the size cut from each side; a 200 by 100 size with insets
     * left 0.1, top 0, right 0.2, bottom 0.25 gives left 20, top 0, right 160, bottom 75, a 140 by
     * 75 rect. The cast throws ClassCastException for nodes that are not PictureShape.
     */
    private static PIXEL_RECT computeShapeBounds(FloatPair size, ShapeNode3 shapeNode) {
        PictureShape graphicShape = (PictureShape)shapeNode;
        DoubleHolder left = new DoubleHolder(0.0);
        DoubleHolder top = new DoubleHolder(0.0);
        DoubleHolder right = new DoubleHolder(0.0);
        DoubleHolder bottom = new DoubleHolder(0.0);
        graphicShape.readInsets(left, top, right, bottom);
        float dblLeft = (float)(left.value * size.x);
        float dblTop = (float)(top.value * size.y);
        float dblRight = (float)((1.0 - right.value) * size.x);
        float dblBottom = (float)((1.0 - bottom.value) * size.y);
        return PIXEL_RECT.create(dblLeft, dblTop, dblRight - dblLeft, dblBottom - dblTop);
    }

    /**
     * Bounds inside the bitmap give a direct crop; otherwise a new bitmap of the bounds size is
     * made and only the overlapping part is copied into it. The raw bitmap is recycled whenever a
     * different bitmap results, so callers must not use it afterwards.
     */
    public static Bitmap cropBitmapToShape(Bitmap rawBitmap, ShapeNode3 shapeNode) {
        FloatPair size = FloatPair.of(rawBitmap.getWidth(), rawBitmap.getHeight());
        PIXEL_RECT bounds = computeShapeBounds(size, shapeNode);

        Bitmap resultBitmap;
        if (bounds.left >= 0 &&
                bounds.right <= rawBitmap.getWidth() &&
                bounds.top >= 0 &&
                bounds.bottom <= rawBitmap.getHeight())
        {
            // OK it's safe to use cropping to get a bitmap:
            resultBitmap = Bitmap.createBitmap(
                    rawBitmap, (int)bounds.left, (int)bounds.top,
                    (int)bounds.width(), (int)bounds.height());
        }
        else {
            // Need to do image composition instead:
            resultBitmap = Bitmap.createBitmap(
                    (int)(bounds.width() + 0.5f),
                    (int)(bounds.height() + 0.5f),
                    rawBitmap.getConfig());
            // Edges are rounded to the nearest pixel, then clipped to the source; if nothing
            // overlaps, intersect returns false and the new bitmap keeps its initial pixels.
            Rect srcRect = new Rect(
                    (int)(bounds.left + 0.5f),
                    (int)(bounds.top + 0.5f),
                    (int)(bounds.right + 0.5f),
                    (int)(bounds.bottom + 0.5f));
            if (srcRect.intersect(0, 0, rawBitmap.getWidth(), rawBitmap.getHeight())) {
                // Recompute the destRect:
                PIXEL_RECT destRect = new PIXEL_RECT(0, 0, srcRect.width(), srcRect.height());
                Canvas canvas = new Canvas(resultBitmap);
                canvas.drawBitmap(rawBitmap, srcRect, destRect, null);
            }
        }
        // createBitmap can return the source itself when the crop covers all of it, and this check
        // keeps that bitmap alive.
        if (rawBitmap != null && rawBitmap != resultBitmap)
            rawBitmap.recycle();
        return resultBitmap;
    }

    // Calculating distance from the point (x0,y0) to the segment line[(x1,y1) (x2, y2)]
    public static float distanceToSegment(
            CGPoint point,
            CGPoint lineStart,
            CGPoint lineEnd) {
        // cache some values
        float x0 = point.x;
        float y0 = point.y;
        float x1 = lineStart.x;
        float y1 = lineStart.y;
        float x2 = lineEnd.x;
        float y2 = lineEnd.y;

        // r is the projection parameter of the point onto the line, 0 at lineStart and 1 at
        // lineEnd; point (1,1) on segment (0,0)-(2,0) gives r = 2/4 = 0.5.
        float r_numerator = ((x0-x1)*(x2-x1)+(y0-y1)*(y2-y1));
        float r_denominator = ((x2-x1)*(x2-x1)+(y2-y1)*(y2-y1));

        // normalise it
        float r = r_numerator / r_denominator;

        // calculate perpendicular distance to line (pretending for now its an infinite line)
        float s = ((y1-y0)*(x2-x1)-(x1-x0)*(y2-y1)) / r_denominator;
        // s times the segment length is the perpendicular distance; in the same example s = -0.5
        // and the length is 2, giving 1.
        float distanceLine = Math.abs(s)*(float)Math.sqrt(r_denominator);

        // if r is between 0 and 1, then we have to use the distance to the segment, otherwise it's
        // the smallest distance to one of the points
        float distanceSegment;
        // A zero-length segment makes r 0/0, which fails both tests and falls through to the
        // endpoint distance, so that case still yields the distance to the point.
        if ((r >= 0) && (r <= 1)) {
            distanceSegment = distanceLine;
        } else {
            // Squared distances are compared so only the nearer one needs a square root.
            float distance1 = ((x0-x1)*(x0-x1)+(y0-y1)*(y0-y1));
            float distance2 = ((x0-x2)*(x0-x2)+(y0-y2)*(y0-y2));
            if (distance1 < distance2) {
                distanceSegment = (float)Math.sqrt(distance1);
            } else {
                distanceSegment = (float)Math.sqrt(distance2);
            }
        }

        return  distanceSegment;
    }

    public static android.graphics.Point closestPointOnSegment(
            android.graphics.Point point,
            android.graphics.Point lineStart, android.graphics.Point lineEnd) {
        // The helper takes the segment first and the point last.
        return closestPointOnSegmentInt(
                lineStart.x,
                lineStart.y,
                lineEnd.x,
                lineEnd.y,
                point.x,
                point.y);
    }

    private static android.graphics.Point closestPointOnSegmentInt(int sx1, int sy1, int sx2, int sy2, int px, int py) {
        double xDelta = sx2 - sx1;
        double yDelta = sy2 - sy1;

        // A zero-length segment would divide by zero, so its single point is returned.
        if ((xDelta == 0) && (yDelta == 0)) {
            return new Point(sx1, sy1);
        }

        // u locates the foot of the perpendicular along the segment; point (5,5) with segment
        // (0,0)-(10,0) gives u = 50/100 = 0.5 and the result (5,0). Values outside 0..1 clamp to
        // the nearer end.
        double u = ((px - sx1) * xDelta + (py - sy1) * yDelta) / (xDelta * xDelta + yDelta * yDelta);

        final android.graphics.Point closestPoint;
        if (u < 0) {
            closestPoint = new android.graphics.Point(sx1, sy1);
        } else if (u > 1) {
            closestPoint = new android.graphics.Point(sx2, sy2);
        } else {
            closestPoint = new android.graphics.Point((int)Math.round(sx1 + u * xDelta), (int)Math.round(sy1 + u * yDelta));
        }

        return closestPoint;
    }


    public static boolean isValidPoint(TEXT_POINT pt)
    {
        // -1 in either coordinate marks a point as unset.
        return pt.x != -1 && pt.y != -1;
    }

    public static boolean isSupported() {
        return true;
    }

    // Calculating distance between two points
    public static float distanceBetween(CGPoint startPoint, CGPoint endPoint) {
        // With no end point the distance is measured from the origin, which is the length of
        // startPoint.
        if (endPoint != null) {
            float x = endPoint.x - startPoint.x;
            float y = endPoint.y - startPoint.y;

            return (float) Math.sqrt(x * x + y * y);
        } else {
            float x = startPoint.x;
            float y = startPoint.y;

            return (float) Math.sqrt(x * x + y * y);
        }

    }

    /**
     * One table per decimal place; index 0 is empty so a zero digit adds nothing.
     */
    private static final String[] ROMAN_ONES = { "", "i", "ii", "iii", "iv", "v",
            "vi", "vii", "viii", "ix" };
    private static final String[] ROMAN_TENS = { "", "x", "xx", "xxx", "xl", "l",
            "lx", "lxx", "lxxx", "xc" };
    private static final String[] ROMAN_HUNDREDS = { "", "c", "cc", "ccc", "cd",
            "d", "dc", "dcc", "dccc", "cm" };
    /**
     * Thousands are written as repeated m, then one lookup per remaining digit; 14 gives "(xiv)"
     * and 1994 gives "(mcmxciv)".
     */
    private static String toRomanNumeral(int number) {
        StringBuilder saveTo = new StringBuilder();
        saveTo.append('(');
        int num = number;
        while (num >= 1000) {
            saveTo.append('m');
            num -= 1000;
        }
        saveTo.append(ROMAN_HUNDREDS[(num / 100) % 10]);
        saveTo.append(ROMAN_TENS[(num / 10) % 10]);
        saveTo.append(ROMAN_ONES[(num) % 10]);
        saveTo.append(')');
        return saveTo.toString();
    }

    /**
     * Memo of results for 1 to 24; slot 0 is never filled, since zero and below return "0"
     * directly.
     */
    private static String[] romanCache = new String[25];
    /**
     * Gets a lower-case Roman numeral in parentheses for a number,
     * or "0" for numbers below one.
     *
     * @param number
     *            : Number to be represented
     */
    public static String toRoman(int number) {
        if (number > 0) {
            // Numbers of 25 and above are rebuilt on every call.
            if (number < romanCache.length && romanCache[number] != null)
                return romanCache[number];
            String roman = toRomanNumeral(number);
            if (number < romanCache.length)
                romanCache[number] = roman;
            return roman;
        } else
            return "0";
    }

    /**
     * Reverses the list in place.
     */
    public static void reverseList(ArrayList v) {
        // Mirrored pairs are swapped up to the midpoint; in an odd-sized list the middle item
        // stays put.
        int nSize = v.size();
        int nHalf = nSize / 2;

        for (int i = 0; i < nHalf; ++i) {
            Object item = v.get(i);
            v.set(i, v.get(nSize - 1 - i));
            v.set(nSize - 1 - i, item);
        }
    }

    public static void moveTo(Path path, float x, float y) {
        path.moveTo(x, y);
    }

    public static void lineTo(Path path, float x, float y) {
        path.lineTo(x, y);
    }

    public static boolean isRtlInputLocale(Context context) {
        boolean isRtl = false;
        // Below API level 17 this always reports false.
        if (Build.VERSION.SDK_INT >= 17) {
            InputMethodManager inputMgr =
                    (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

            if (inputMgr != null)
            {
                Locale locale = null;
                InputMethodSubtype currentInputMethodSubtype = null;

                // Falls back to the last used subtype when none is current.
                if(inputMgr.getCurrentInputMethodSubtype() != null)
                    currentInputMethodSubtype = inputMgr.getCurrentInputMethodSubtype();
                else
                    currentInputMethodSubtype = inputMgr.getLastInputMethodSubtype();

                if (currentInputMethodSubtype != null)
                    locale = new Locale(currentInputMethodSubtype.getLocale());

                if(locale != null){
                    int direction = TextUtils.getLayoutDirectionFromLocale(locale);
                    isRtl = direction == View.LAYOUT_DIRECTION_RTL;
                }
            }
        }

        return isRtl;

    }
    /**
     * Reads the layout direction of the context's current configuration; below API 17 this reports
     * false.
     */
    public static boolean isRtlLayout(Context context) {
        boolean isRtl = false;
        if (Build.VERSION.SDK_INT >= 17) {
            Configuration conf = context.getResources().getConfiguration();

            isRtl = (conf.getLayoutDirection() ==
                    View.LAYOUT_DIRECTION_RTL);
        }

        return isRtl;
    }

    /**
     * Negative values are shifted up by Integer.MAX_VALUE, so -1 becomes 2147483646; non-negative
     * values pass through.
     */
    public static int wrapOverflowInt(int value)
    {
        return (value < 0) ? value + Integer.MAX_VALUE : value;
    }

    public static Activity getActivity(Context context) {
        // Delegates to RefCountedObject.unwrap with Activity as the wanted type.
        return RefCountedObject.unwrap(context, Activity.class);
    }

    /**
     * Display density read on the first dpToPixels call and reused for every later call, whatever
     * context is passed.
     */
    private static Float density = null;
    public static int dpToPixels(Context context, float dp) {

        if (density == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            density = metrics.density;
        }
        // The product is truncated, so 10 dp at density 1.5 gives 15 and 1 dp gives 1.
        return (int) (dp * density);
    }

    /**
     * Forgets the density that dpToPixels read, so that the next call reads it again from its
     * context (after the display configuration changed).
     */
    public static void updateDisplayMetrics() {
        density = null;
    }

    /**
     * Uses the default display's metrics, so the rect covers the whole display from the origin, in
     * pixels.
     */
    public static PIXEL_RECT getScreenRect(Activity activity) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        return PIXEL_RECT.create(0, 0,
                        displaymetrics.widthPixels, displaymetrics.heightPixels);

    }


    /**
     * Only GIF89 data of at least 13 bytes is examined; anything else, or any read that would pass
     * the end of the data, returns the bitmap unchanged.
     */
    private static Bitmap applyGifTransparency(Bitmap originalBitmap, byte[] imageData) {

        // Reads the transparent colour index from the GIF graphic control
        // extension and keys that colour out of the bitmap.
        if (imageData == null || imageData.length < 13)
            return originalBitmap;
        boolean isGif = imageData[0] == 'G' &&
                        imageData[1] == 'I' &&
                        imageData[2] == 'F' &&
                        imageData[3] == '8' &&
                        imageData[4] == '9';
        if (!isGif)
            return originalBitmap;

        // The first 6 bytes are the signature and version; the logical screen descriptor follows.
        int byteIndex = 6;
        byteIndex += 4; // Accept logical screen width and height
        final byte packedFields = imageData[byteIndex++];  // Packed fields of the logical screen descriptor.
        byteIndex++;    // Skip useless byte.
        byteIndex++;    // Skip useless byte.
        // The top bit flags a global colour table of 2 to the power of (low three bits plus one)
        // entries of 3 bytes; low bits 7 give 256 entries, 768 bytes.
        boolean hasColorTable = (packedFields & 0x80) != 0;
        if (hasColorTable) {
            int entries = 1 << ((packedFields & 0x07) + 1);
            byteIndex += entries * 3;
        }

        int transparentColorIndex = -1;
        // Walks consecutive extension blocks, each starting with 0x21, and stops at the first byte
        // that is not one, so only extensions before the first image descriptor are seen.
        while (byteIndex < imageData.length && (imageData[byteIndex++] & 0x000000ff) == 0x00000021) {
            if (byteIndex >= imageData.length)
                return originalBitmap;
            int extType = imageData[byteIndex++] & 0x000000ff;  // Extension label; 0xF9 is the graphic control extension.
            int extBlockSize = 0;
            if (extType != 0x000000fe) {  // If this is not a comment result block size.
                if (byteIndex >= imageData.length)
                    return originalBitmap;
                extBlockSize =  (imageData[byteIndex++] & 0x000000ff);
            }
            // In the graphic control extension the first byte holds flags, bit 0 marking
            // transparency, and the fourth byte holds the transparent colour index.
            if (extType == 0x000000f9) {
                if (byteIndex + 3 >= imageData.length)
                    return originalBitmap;
                if ((imageData[byteIndex] & 0x000000ff & 0x01) != 0)
                    transparentColorIndex = (imageData[byteIndex + 3] & 0x000000ff);
            }
            // Skips the fixed part of the block; a comment extension has extBlockSize 0, so its
            // text is skipped as sub-blocks instead.
            byteIndex += extBlockSize;
            // Skip the data sub-blocks up to the block terminator.
            int blockSize = 0;
            do {
                if (byteIndex >= imageData.length)
                    return originalBitmap;
                blockSize = (imageData[byteIndex++] & 0x000000ff);
                byteIndex += blockSize;
            } while (blockSize > 0);
        }
        // Add Color Key transparency to the bitmap
        if (transparentColorIndex >= 0) {
            // The global colour table starts at byte 13, after the 6-byte header and 7-byte
            // descriptor, with 3 bytes per entry; index 5 lands at byte 28.
            final int colorIndex = 13 + 3 * transparentColorIndex;
            if (colorIndex + 2 >= imageData.length)
                return originalBitmap;
            final int argb = Color.rgb(
                    imageData[colorIndex + 0] & 0x000000ff,
                    imageData[colorIndex + 1] & 0x000000ff,
                    imageData[colorIndex + 2] & 0x000000ff);

            final Bitmap result = GraphicsUtils.applyColorKey(
                    originalBitmap,
                    argb,
                    0 /*transparent*/);
            // The keyed copy replaces the original, which is recycled here.
            originalBitmap.recycle();
            originalBitmap = result;
        }
        return originalBitmap;
    }

    /**
     * Chooses a decoder by type: TIFF by type or by sniffing unknown data, raster formats through
     * BitmapCache at the requested size, and EMF or WMF by playing the metafile onto a new ARGB
     * bitmap of width by height. Any exception is logged and the method returns whatever bitmap it
     * holds, which is null if the failure came before one was made.
     */
    public static Bitmap decodeImage(ByteBlock2 buffer, ImageType type, int width, int height) {
        Bitmap image = null;

        int docX = width;
        int docY = height;
        int nSize = buffer.size();
        try {
            if (type == ImageType._it_tiff || (type == ImageType._it_unknown && TiffDecoder.isTiff(buffer.getData()))) {
                final TiffDecoder decoder = new TiffDecoder();
                image = decoder.decode(buffer.getData());
            } else if (type == ImageType._it_jpeg || type == ImageType._it_png || type == ImageType._it_gif || type == ImageType._it_unknown) {
                // Unknown types that are not TIFF are tried here too; GIFs on API 19 and later
                // then pass through applyGifTransparency, while older devices get the decoded
                // bitmap as is.
                image = BitmapCache.decodeSized(buffer.getData(), docX, docY);

                // Apply GIF transparency
                if (type == ImageType._it_gif && Build.VERSION.SDK_INT >= 19)
                    image = GraphicsUtils.applyGifTransparency(image, buffer.getData());
            } else if (type == ImageType._it_emf) {
                new StringBuilder().append("Draw EMF image w=").append(docX).append(" h=").append(docY);
                StringCache3 cacheState = new StringCache3();
                DisposableHolder context = Bits.parseEmf(buffer.getData(), nSize, cacheState);
                FloatSize destSize = new FloatSize(docX, docY);
                // A zero or negative target size skips drawing and leaves the EMF result null.
                if (destSize.getWidth() > 0 && destSize.getHeight() > 0) {
                    image = Bitmap.createBitmap(docX, docY, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(image);

                    AndroidCanvas gfx = new AndroidCanvas();
                    gfx.canvas = canvas;
                    // Drawing errors are logged and swallowed, so a partly drawn bitmap is still
                    // returned.
                    try {
                        Bits.drawEmf(context, gfx, destSize);
                    } catch (Exception e) {
                        O2Log.e("Common", "Error drawing EMF image - ignoring");
                        O2Log.caughtException(e);
                    }
                }
            } else if (type == ImageType._it_wmf) {
                new StringBuilder().append("Draw WMF image w=").append(docX).append(" h=").append(docY);
                StringCache3 cacheState = new StringCache3();
                ResourceHolder2 context = Bits.parseWmf(buffer.getData(), nSize, cacheState);
                // No size check is made here; a zero or negative size makes createBitmap throw,
                // which the outer catch logs, leaving the result null.
                image = Bitmap.createBitmap(docX, docY, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(image);

                AndroidCanvas gfx = new AndroidCanvas();
                gfx.canvas = canvas;
                try {
                    Bits.drawWmf(context, gfx, new FloatSize(docX, docY));
                } catch (Exception e) {
                    O2Log.e("Common", "Error drawing WMF image - ignoring");
                    O2Log.caughtException(e);
                }

            } else {
                O2Log.e("Common", "Error unsupported image type: " + type);
            }
        } catch (Exception e) {
            O2Log.e( "Common", "Exception processing image data " + type.name(), e );
            O2Log.caughtException(e);
        }
        return image;
    }

    /**
     * AvoidXfermode in TARGET mode with tolerance 0 paints only over pixels exactly equal to key,
     * so drawPaint swaps that colour for fillColor and leaves all others. The source is copied to
     * a mutable ARGB_8888 bitmap and is not recycled here; callers do that.
     */
    private static Bitmap applyColorKey(Bitmap source, int key, int fillColor) {
        // Paint the fill colour only onto pixels that match the key colour.
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setXfermode(new AvoidXfermode(key, 0, AvoidXfermode.Mode.TARGET));
        p.setColor(fillColor);
        Bitmap resultBmp = source.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(resultBmp);
        canvas.drawPaint(p);
        resultBmp.setHasAlpha(true);
        return resultBmp;
    }


    /**
     * This applies Graphical Effects from the FillFormat p:blipFill member.
     * AND image re-colouring.
     * At the present point this is ONLY color key transparency.
     */
    public static Bitmap applyShapeEffects(
            Bitmap source,
            PictureShape pictureShape
    )
    {
        // When no colour key applies, source goes to applyRecolor unchanged.
        Bitmap resultBmp = source;

        // Apply CLRKEY.
        FillFormat fillFormat = pictureShape.getInheritedFill();
        if (fillFormat != null && fillFormat.effects != null) {
            ConnectorPoints effectsDAG = fillFormat.effects;
            // The effect's start colour is the key and its end colour the replacement; the source
            // is recycled once the keyed copy exists.
            resultBmp = GraphicsUtils.applyColorKey(
                    source,
                    Bits.toArgb(effectsDAG.startPoint.value),
                    Bits.toArgb(effectsDAG.endPoint.value));
            source.recycle();
        }
        return applyRecolor(resultBmp, pictureShape.getColorAdjustment());
    }

    /**
     * This matrix is used to convert any image to greyscale. It can be used
     * as part of other more complicated colour matrixes.
     *
     */
    private static ColorMatrix desaturateMatrix = null;

    /**
     * Builds one ColorMatrix from the recolour mode and, if enabled, brightness and contrast,
     * draws source through it into a new bitmap and recycles source; with no adjustment or no
     * resulting matrix the source is returned as is.
     */
    public static Bitmap applyRecolor(Bitmap source, ColorAdjustment adjustment)
    {
        if (adjustment != null)
        {
            // The greyscale matrix is built once and shared; the other modes preConcat it, which
            // applies desaturation before their own mapping.
            if (desaturateMatrix == null)
            {
                desaturateMatrix = new ColorMatrix();
                desaturateMatrix.setSaturation(0.0f);
            }

            RecolorType mode = adjustment.getRecolorMode();
            ColorMatrix matrix = null;
            switch (mode)
            {
                case _rt_duotone:
                {
                    final int c0 = Bits.toArgb(adjustment.getFirstEffect().value);
                    final int c1 = Bits.toArgb(adjustment.getSecondEffect().value);
                    //
                    // Black maps to c0 and white maps to c1.
                    //
                    float red = (Color.red(c1) - Color.red(c0)) / 255.0f;
                    float green = (Color.green(c1) - Color.green(c0)) / 255.0f;
                    float blue = (Color.blue(c1) - Color.blue(c0)) / 255.0f;
                    matrix = new ColorMatrix(new float[]
                            {
                                    red,   0.0f,  0.0f, 0.0f,   Color.red(c0),
                                    0.0f,  green, 0.0f, 0.0f,   Color.green(c0),
                                    0.0f,  0.0f,  blue, 0.0f,   Color.blue(c0),
                                    0.0f,  0.0f,  0.0f, 1.0f, 0                });
                    matrix.preConcat(desaturateMatrix);
                    break;
                }
                case _rt_bw_25_pct:
                case _rt_bw_50_pct:
                case _rt_bw_75_pct:
                {
                    // After desaturation r, g and b are equal, so each row yields 3 * slope * grey
                    // minus 255 * offset; slope 85 makes that 255 * (grey - offset), a hard
                    // threshold at the offset: 64 for 25 percent, 128 for 50 percent. Slope 58 for
                    // 75 percent moves it to 32640 / 174, about 188.
                    float slope = 85.0f;
                    float offset = 256.0f/2.0f;
                    if (mode == RecolorType._rt_bw_25_pct) offset = 256.0f/4.0f;
                    if (mode == RecolorType._rt_bw_50_pct) offset = 256.0f/2.0f;
                    if (mode == RecolorType._rt_bw_75_pct) {
                        slope = 58.0f;
                        offset = 256.0f/2.0f;
                    }
                    matrix = new ColorMatrix(new float[]
                            {
                                    slope,  slope,  slope,  0.0f,   -255.0f * offset,
                                    slope,  slope,  slope,  0.0f,   -255.0f * offset,
                                    slope,  slope,  slope,  0.0f,   -255.0f * offset,
                                    0.0f,   0.0f,   0.0f,   1.0f,   0 });
                    matrix.preConcat(desaturateMatrix);
                    break;
                }
                case _rt_greyscale:
                    matrix = desaturateMatrix;
                    break;
                default:
                    break;
            }
            // Apply BRIGHTNESS and CONTRAST
            if (adjustment.isEnabled())
            {
                // s is the scale taken from getContrast: 0 gives 1, 0.5 gives 128 / 64.5, about
                // 1.98, and -0.5 gives 64.5 / 128, about 0.50. The offset named contrast comes
                // from getBrightness scaled to 0..255.
                float brightness = (float)adjustment.getContrast();
                float s =
                        brightness > 0.0f ?
                                128.0f / (128.0f - 127.0f * brightness) :
                                (128.0f + 127.0f * brightness) / 128.0f;
                float contrast = (float)(255.0 * adjustment.getBrightness());

                // The -127 * s + 127 term keeps grey 127 fixed as the scale changes, and the
                // offset is weighted by (s + 1) / 2.
                float c =
                        -127.0f * s + 127.0f + contrast * ((s + 1.0f) / 2.0f);
                ColorMatrix contrastBrightness = new ColorMatrix(new float[]
                        {
                                s, 0.0f,  0.0f,  0.0f,   c,
                                0.0f,  s, 0.0f,  0.0f,   c,
                                0.0f,  0.0f, s,  0.0f,   c,
                                0.0f,  0.0f,  0.0f, 1.0f,     0.0f                });
                // preConcat runs the recolour matrix first and the brightness and contrast scaling
                // after it.
                if (matrix != null)
                    contrastBrightness.preConcat(matrix);
                matrix = contrastBrightness;
            }

            if (matrix != null)
            {
                final ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                Bitmap resultBmp = Bitmap.createBitmap(
                        source.getWidth(),
                        source.getHeight(),
                        source.getConfig());
                Canvas canvas = new Canvas(resultBmp);
                // sharedPaint resets the shared paint, and the colour filter set here stays on it
                // until the next sharedPaint call.
                Paint p = GraphicsUtils.sharedPaint();
                p.setColorFilter(filter);
                canvas.drawBitmap(source, 0.0f, 0.0f, p);
                source.recycle();
                source = resultBmp;
            }
        }
        return source;
    }

    public static void enableSoftwareLayer(View view) {
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Each value is cast to int, truncating toward zero, so 2.9 becomes 2 and -2.9 becomes -2.
     */
    public static PIXEL_RECT toPixelRect(CGRect pointRect) {
        return PIXEL_RECT.create((int)pointRect.left, (int)pointRect.top,
                (int)pointRect.width(), (int)pointRect.height());
    }

    /***** GEOMETRY(WORD) ******/
    public static double normalizeAngle(double angle) {
        // Brings the angle into [0, 2π) by whole turns; 7π/2 becomes 3π/2.
        while (angle >= 2*Math.PI)
            angle -= 2*Math.PI;
        while (angle < 0.0)
            angle += 2*Math.PI;
        return angle;
    }
    /**
     * Scales the cosine part by skewFactor and takes the new direction; π/4 with factor 2 gives
     * atan2(0.707, 1.414), about 0.464 radians. atan2 can return negatives, which normalizeAngle
     * wraps up.
     */
    public static double skewAngle(double angle, float skewFactor) {
        double y = Math.sin(angle);
        double x = skewFactor * Math.cos(angle);
        double newAngle = Math.atan2(y, x);
        return normalizeAngle(newAngle);
    }


    /**
     * Null or non-solid fills give 0x00ffffff, fully transparent white. For solid fills opacity
     * 0..1 becomes alpha; 0.5 gives 128, since 127.5 rounds up.
     */
    public static int toArgbFill(FillFormat fillFormat) {
        int result = 0x00ffffff;
        if (fillFormat != null) {
            if (fillFormat.fillType == FillType2._ft_solid) {
                final int rgb = fillFormat.getColor();
                result = Color.argb(
                        Math.round(255.0f * (float) fillFormat.getOpacity()),
                        Color.red(rgb), Color.green(rgb), Color.blue(rgb));
            }
        }
        return result;
    }

    /**
     * Same alpha rule as toArgbFill using the style's opacity; any alpha in the colour itself is
     * replaced.
     */
    public static int toArgbColor(ShapeStyle shapeStyle) {
        int rgb = shapeStyle.getColorArgb();
        return Color.argb(
                Math.round(255.0f * (float) shapeStyle.opacity),
                Color.red(rgb), Color.green(rgb), Color.blue(rgb));
    }

    private static boolean doesThreadHaveLooper()
    {
        // True only when the calling thread's looper is the main looper.
        if (Looper.myLooper() == Looper.getMainLooper())
            return true;
        return false;
    }

    public static boolean isMainThread()
    {
        if (doesThreadHaveLooper())
            return true;
        return false;
    }

    // Start this as true so that the check runs the first time.
    private static boolean pickerChecked = true;
    private static boolean pickerAvailable = false;
    /**
     * The gallery query runs only on the first call; pickerChecked then becomes false and the
     * stored answer is returned for the life of the process, even if apps are installed or removed
     * later.
     */
    public static boolean hasImagePicker(Context context) {
        if (pickerChecked) {
            Intent photoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            photoIntent.setType("image/*");
            List<?> galleryList = context.getPackageManager().queryIntentActivities(photoIntent, PackageManager.MATCH_DEFAULT_ONLY);
            // Any activity that can pick from external images counts as an image picker.
            if (galleryList != null && galleryList.size() > 0)
                pickerAvailable = true;
            pickerChecked = false;
        }
        return pickerAvailable;
    }
}

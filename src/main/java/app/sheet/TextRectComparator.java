/*
 * Orders text rectangles so larger top values come first, breaking ties by larger left value;
 * equal top and left compare as 0.
 */
package app.sheet;

import com.valroro.iphone.TEXT_RECT;

import java.util.Comparator;

/**
 * Comparator for text rectangles (TEXT_RECT) ordering by descending top, then descending left coordinate.
 */
final class TextRectComparator implements Comparator {
    private static int compareRects(TEXT_RECT a, TEXT_RECT b) {
        int result = 0;
        // For example, tops 5 and 3 give -1, placing the first rectangle ahead.
        if (a.top < b.top) {
            result = 1;
        } else if (a.top > b.top) {
            result = -1;
        } else {
            if (a.left < b.left) {
                result = 1;
            } else if (a.left > b.left) {
                result = -1;
            }
        }
        return result;
    }

    @Override
    public final int compare(Object a, Object b) {
        return compareRects((TEXT_RECT) a, (TEXT_RECT) b);
    }
}

/*
 * Measures how much room styled text needs inside a box: measure turns the box into a clockwise
 * rectangle path, createPathLayer lays the text out inside that path, and the last line's bounds
 * give the size.
 */
package app.sheet;

import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;

public final class LayoutMeasurer {

    private LayoutMeasurer(StyledText styledtext)
    {
        inlines = styledtext;
        paths = new ArrayList();
    }


    public static LayoutMeasurer create(StyledText styledtext) {
        return new LayoutMeasurer(styledtext);
    }

    /**
     * The paragraph is laid out before the paths list is added as exclusions.
     */
    public final LineLayout createPathLayer(int i, int j, Path path) {
        LineLayout lineLayout = new LineLayout(inlines, path);
        lineLayout.layoutParagraph(inlines);
        lineLayout.addExclusions(paths);
        return lineLayout;
    }

    public static FloatPair measure(LayoutMeasurer layoutmeasurer, IntPair intpair, FloatPair floatpair) {
        Path path;
        LineLayout lineLayout;
        TextLayout textLayout;

        path = new Path();
        path.addRect(new RectF(0.0F, 0.0F, floatpair.x, floatpair.y), Path.Direction.CW);
        lineLayout = layoutmeasurer.createPathLayer(intpair.first, intpair.second, path);
        lineLayout.layoutLines();
        // the last laid-out line gives the extent of the text
        textLayout = (TextLayout)GraphicsUtils.lastElement(LineLayout.getLines(lineLayout, true));
        // Takes right and bottom of that line, so a 200 by 100 box whose last line ends at right
        // 150, bottom 48 yields (150, 48); no lines yields (0, 0).
        return new FloatPair(textLayout == null ? 0.0F : textLayout.bounds.right, textLayout == null ? 0.0F : textLayout.bounds.bottom);
    }

    private StyledText inlines;
    private ArrayList paths;
}

package app.sheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Preset shapes of DrawingML as a shape view asks for them (PathShape): by name, with the shape's
 * size and adjust values, the guides of the preset definitions give the text rectangle and the
 * outline, both as fractions of the shape.
 */
@RunWith(RobolectricTestRunner.class)
public class PresetGeometryTest {

    private static final double EPS = 1e-6;

    private static ObjectList adjust(double value) {
        ObjectList list = new ObjectList();
        list.add(new ValueAdjustment(0, value));
        return list;
    }

    private static double[] textRect(String preset, ObjectList adjustments, double width, double height) {
        DoubleHolder l = new DoubleHolder(0), t = new DoubleHolder(0), r = new DoubleHolder(0), b = new DoubleHolder(0);
        assertTrue(preset, ConstraintSolver.computeGuideRatios(new TextBuffer3(preset), adjustments, l, t, r, b, width, height));
        return new double[] {l.value, t.value, r.value, b.value};
    }

    private static Path2 outline(String preset, ObjectList adjustments, double width, double height) {
        ObjectList paths = ConstraintSolver.solveWithFlag(new TextBuffer3(preset), width, height, adjustments);
        assertEquals(1, paths.size());
        return (Path2) paths.get(0);
    }

    private static void assertPoint(Path2 path, int index, PathCommandType type, double x, double y) {
        PathPoint point = path.getPoint(index);
        assertEquals(type, point.type);
        assertEquals(x, point.pointX, EPS);
        assertEquals(y, point.pointY, EPS);
    }

    @Test
    public void theTextRectangleFollowsTheGuidesSizeAndAdjustValue() {
        assertEquals(0.0, textRect("rect", null, 200, 100)[0], EPS);
        assertEquals(1.0, textRect("rect", null, 200, 100)[3], EPS);

        // roundRect: il = ss * adj / 100000 * 29289 / 100000, with ss the shorter side
        double[] rounded = textRect("roundRect", null, 200, 100);
        assertEquals(100 * 0.16667 * 0.29289 / 200, rounded[0], EPS);
        assertEquals(100 * 0.16667 * 0.29289 / 100, rounded[1], EPS);
        assertEquals(1 - 100 * 0.16667 * 0.29289 / 200, rounded[2], EPS);

        double[] adjusted = textRect("roundRect", adjust(50000), 200, 100);
        assertEquals(100 * 0.5 * 0.29289 / 200, adjusted[0], EPS);
        assertEquals(1 - 100 * 0.5 * 0.29289 / 100, adjusted[3], EPS);

        assertEquals(0.5 - 0.5 * Math.sqrt(0.5), textRect("ellipse", null, 100, 100)[0], EPS);
        assertFalse(ConstraintSolver.computeGuideRatios(new TextBuffer3("noSuchShape"), null,
                new DoubleHolder(0), new DoubleHolder(0), new DoubleHolder(0), new DoubleHolder(0), 100, 100));
    }

    @Test
    public void theOutlineIsBuiltFromTheGuides() {
        // rightArrow 200 x 100: shaft half height h * 50000 / 200000, head length ss * 50000 / 100000
        Path2 arrow = outline("rightArrow", null, 200, 100);
        assertPoint(arrow, 0, PathCommandType._ppt_move_to, 0, 0.25);
        assertPoint(arrow, 1, PathCommandType._ppt_line_to, 0.75, 0.25);
        assertPoint(arrow, 3, PathCommandType._ppt_line_to, 1, 0.5);
        assertPoint(arrow, 6, PathCommandType._ppt_line_to, 0, 0.75);
        assertEquals(PathCommandType._ppt_close, arrow.getPoint(7).type);

        assertPoint(outline("triangle", null, 200, 100), 1, PathCommandType._ppt_line_to, 0.5, 0);
        assertPoint(outline("triangle", adjust(0), 200, 100), 1, PathCommandType._ppt_line_to, 0, 0);

        // wedgeEllipseCallout with its tail straight down (adj1 0): pang = at2(0, sdy) is 90
        // degrees, so the outline leaves the tail tip for the ellipse at 90 + 11 degrees
        ObjectList tailDown = new ObjectList();
        tailDown.add(new ValueAdjustment(1, 0));
        double st = Math.toRadians(101);
        assertPoint(outline("wedgeEllipseCallout", tailDown, 100, 100), 1, PathCommandType._ppt_line_to,
                0.5 + 0.5 * Math.cos(st), 0.5 + 0.5 * Math.sin(st));
    }

    @Test
    public void arcRadiiAreFractionsOfTheirOwnSide() {
        // roundRect 200 x 100: the corner radius is ss * 16667 / 100000 = 16.667 on both axes
        Path2 rounded = outline("roundRect", null, 200, 100);
        assertPoint(rounded, 0, PathCommandType._ppt_move_to, 0, 0.16667);
        PathPoint corner = rounded.getPoint(1);
        assertEquals(PathCommandType._ppt_arc_to, corner.type);
        assertEquals(16.667 / 200, corner.arcH, EPS);
        assertEquals(16.667 / 100, corner.arcW, EPS);
        assertEquals(Math.PI, corner.arcStart, 1e-9);
        assertEquals(Math.PI / 2, corner.arcSweep, 1e-9);
        assertPoint(rounded, 2, PathCommandType._ppt_line_to, 1 - 16.667 / 200, 0);
    }

    @Test
    public void aFreeformsVerticesAreFractionsOfItsGeometryRectangle() {
        // geoLeft 100, geoTop 50, geoRight 300, geoBottom 150; vertices (100, 50) and (300, 150)
        // as 16-bit pairs
        PathShape freeform = new PathShape(null, null);
        freeform.applyPropertyValue(100, '\u0140');
        freeform.applyPropertyValue(50, '\u0141');
        freeform.applyPropertyValue(300, '\u0142');
        freeform.applyPropertyValue(150, '\u0143');
        PixelBlock vertices = new PixelBlock();
        vertices.width = 2;
        vertices.height = '\ufff0';
        vertices.pixels = new byte[] {100, 0, 50, 0, 44, 1, (byte) 150, 0};
        freeform.applyVertexBytes(vertices);
        freeform.buildPath(false);
        Path2 path = (Path2) freeform.childList.get(0);
        assertPoint(path, 0, PathCommandType._ppt_move_to, 0, 0);
        assertPoint(path, 1, PathCommandType._ppt_line_to, 1, 1);
    }
}

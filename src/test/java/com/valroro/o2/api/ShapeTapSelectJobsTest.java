package com.valroro.o2.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.valroro.example.DiskFile;
import com.valroro.example.Host;
import com.valroro.notes.LineFrameView;
import com.valroro.notes.ShapeFrameView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Selecting shapes in the word processor by a tap, from the host's start: a rotated shape and a
 * slanted line are selected by a tap on them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShapeTapSelectJobsTest {
    @After
    public void closeTheDocument() {
        Host.close();
    }

    private static List<ShapeFrameView> frames(O2Activity activity) {
        List<ShapeFrameView> frames = new ArrayList<>();
        FormatPopoverJobsTest.shapeFrames(JobsTest.documentView(activity), frames);
        return frames;
    }

    /** Taps frame at x, y of its own (untransformed) coordinates, wherever its rotation shows them. */
    private static void tap(O2Activity activity, ShapeFrameView frame, float x, float y) throws InterruptedException {
        float[] point = {x, y};
        frame.getMatrix().mapPoints(point);
        int[] at = new int[2];
        ((View) frame.getParent()).getLocationInWindow(at);
        FormatPopoverJobsTest.tap(activity.getWindow().getDecorView(), at[0] + frame.getLeft() + point[0], at[1] + frame.getTop() + point[1]);
        Host.settle(activity);
    }

    @Test
    public void aRotatedShapeAndASlantedLineAreSelectedByATapOnThem() throws Exception {
        String body = "<w:p><w:r><w:t>One</w:t></w:r>"
                + ShapeLayoutPagesJobsTest.shape(1, 1, 914400, 457200, "FF8000").replace("<a:xfrm>", "<a:xfrm rot=\"2700000\">")
                + ShapeLayoutPagesJobsTest.shape(2, 2, 3657600, 457200, "0000FF").replace("prst=\"rect\"", "prst=\"line\"")
                + "</w:p><w:p><w:r><w:t>Two</w:t></w:r></w:p>";
        O2Activity activity = Host.start(new DiskFile(ColourPagesJobsTest.docx(body), null), O2File.ACTION_EDIT);
        // The screen is drawn once, as a device does before the user can tap.
        View window = activity.getWindow().getDecorView();
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        ShapeFrameView turned = null, line = null;
        for (ShapeFrameView frame : frames(activity))
            if (frame instanceof LineFrameView)
                line = frame;
            else if (frame.getShape() != null)
                turned = frame;
        assertEquals(45f, turned.getRotation(), 0.01f);
        // A point of the turned rectangle outside the box it would have unturned.
        float w = turned.getWidth(), h = turned.getHeight();
        tap(activity, turned, 0.85f * w, 0.8f * h);
        assertTrue(turned.isFrameSelected());
        // A quarter of the way along the line, from its top left end.
        tap(activity, line, line.getWidth() / 4f, line.getHeight() / 4f);
        assertTrue(line.isFrameSelected());
        assertFalse(turned.isFrameSelected());
    }
}

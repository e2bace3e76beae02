package com.valroro.o2.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

/**
 * Selecting shapes in the word processor by a tap, from the host's start: a tap that only selects
 * a floating shape leaves the document, its undo list and the saved file as they were; a rotated
 * shape and a slanted line are selected by a tap on them.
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

    /** Opens file for editing, taps its first shape's corner if tap, undoes and redoes, saves; the saved word/document.xml. */
    private static String save(File file, boolean tap) throws Exception {
        final boolean[] done = new boolean[2];
        DiskFile document = new DiskFile(file, null) {
            @Override
            public void onFileSaved(boolean success) {
                done[0] = true;
                done[1] = success;
            }
        };
        O2Activity activity = Host.start(document, O2File.ACTION_EDIT);
        if (tap) {
            // The orange shape's top left corner, where the blue one doesn't cover it.
            ShapeFrameView orange = frames(activity).get(0);
            assertFalse(orange.isFrameSelected());
            tap(activity, orange, 5, 5);
            assertTrue(orange.isFrameSelected());
            assertTrue(shadowOf(activity).clickMenuItem(R.id.o2__menu_undo));
            Host.settle(activity);
            assertTrue(shadowOf(activity).clickMenuItem(R.id.o2__menu_redo));
            Host.settle(activity);
        }
        document.save(activity, null);
        for (int i = 0; i < 100 && !done[0]; i++)
            Host.settle(activity);
        assertTrue(done[1]);
        Host.close();
        try (ZipFile zip = new ZipFile(file)) {
            return new String(zip.getInputStream(zip.getEntry("word/document.xml")).readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void aTapThatSelectsAFloatingShapeLeavesTheSavedDocumentAsItWas() throws Exception {
        String untouched = save(ColourPagesJobsTest.docx(ShapeLayoutPagesJobsTest.BODY), false);
        // The anchors stay after "Before" in the first paragraph, at their offsets.
        assertEquals(untouched, save(ColourPagesJobsTest.docx(ShapeLayoutPagesJobsTest.BODY), true));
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

/*
 * Opens DOCX and PPTX files through Host and checks that their colours survive three stages. Each
 * view is drawn into a bitmap and pixels are sampled, the swatches of the Format popover are read
 * the same way, and the file is saved. The saved archive's XML entries are then read back as text.
 * editAndSave ties these stages together: it starts the activity in edit mode, runs the change on
 * it, saves, and settles until the save callback reports. The PPTX test copies a sample archive
 * with one slide's run properties turned red. After saving, it reopens the file for viewing to
 * check the drawing again.
 */
package com.valroro.o2.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.TabHost;

import com.valroro.example.DiskFile;
import com.valroro.example.Host;
import com.valroro.notes.ShapeFrameView;
import com.valroro.wordprocessor.CoreTextScrollView;
import com.valroro.wordprocessor.WordprocessorView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Colours read from files, from the program's start: a shape's fill and line in a PPTX and a run's
 * text colour in a DOCX are drawn as the file gives them, the Format popover shows them, and a save
 * writes them back as read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileColoursJobsTest {

    /**
     * Runs after every test, failing ones included, so no document opened by Host stays open into
     * the next test.
     */
    @After
    public void closeTheDocument() {
        Host.close();
    }

    /** The colour (0xRRGGBB) drawn at the middle of view. */
    static String middle(View view) {
        // The view must already be laid out; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Masking with 0xffffff drops the alpha, and %06X pads to six uppercase digits. For
        // example, opaque red 0xFFFF0000 becomes "FF0000", the same form the file XML uses.
        return String.format("%06X", bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2) & 0xffffff);
    }

    /** Opens file for editing, lets change work on the activity, saves it as the host does. */
    static void editAndSave(File file, ThrowingConsumer change) throws Exception {
        // saved[0] records that the callback ran and saved[1] the success it reported; an array
        // lets the anonymous class write them.
        final boolean[] saved = new boolean[2];
        DiskFile document = new DiskFile(file, null) {
            @Override
            public void onFileSaved(boolean success) {
                saved[0] = true;
                saved[1] = success;
            }
        };
        O2Activity activity = Host.start(document, O2File.ACTION_EDIT);
        change.accept(activity);
        document.save(activity, null);
        // Settles at most 100 times and stops once the callback has run. If it never runs,
        // saved[1] stays false and the assertion below fails instead of hanging.
        for (int i = 0; i < 100 && !saved[0]; i++)
            Host.settle(activity);
        assertTrue(saved[1]);
    }

    /**
     * Lets the change lambdas throw checked exceptions, which Consumer.accept does not allow.
     */
    interface ThrowingConsumer {
        void accept(O2Activity activity) throws Exception;
    }

    /**
     * The name must be an entry of the archive; the whole entry is decoded as UTF-8 so callers can
     * search it as text.
     */
    static String entry(File file, String name) throws Exception {
        try (ZipFile zip = new ZipFile(file)) {
            return new String(zip.getInputStream(zip.getEntry(name)).readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Whether view draws a red pixel (the edge of a red letter is lighter). */
    static boolean drawsRed(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        for (int y = 0; y < bitmap.getHeight(); y++)
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int pixel = bitmap.getPixel(x, y);
                // The loose thresholds accept anti-aliased letter edges. For example, a pixel of
                // (230, 90, 90) counts as red, while white or black does not. The scan returns at
                // the first match.
                if (Color.red(pixel) > 200 && Color.green(pixel) < 128 && Color.blue(pixel) < 128)
                    return true;
            }
        return false;
    }

    @Test
    public void aRunsTextColourIsDrawnShownAndSavedAsTheDocxGivesIt() throws Exception {
        File file = WordStructureJobsTest.docx("colours-red.docx",
                "<w:p><w:r><w:rPr><w:color w:val=\"FF0000\"/></w:rPr><w:t>Red words</w:t></w:r></w:p>");
        editAndSave(file, activity -> {
            assertTrue(drawsRed(JobsTest.documentView(activity)));
            CoreTextScrollView text = WordprocessorView.getScrollView((WordprocessorView) JobsTest.documentView(activity));
            // Selects characters 0 to 3, "Red", so the selection style is that of the coloured
            // run.
            text.document.collapseSelection(text.document.document.createRange(0, 3));
            // The colour comes back as ARGB, so the opaque red of the file reads as "ffff0000" in
            // lowercase.
            assertEquals("ffff0000", Integer.toHexString(text.getSelectionCharacterStyle().getTextColour()));
            View page = FormatPopoverJobsTest.format(activity);
            assertEquals("FF0000", middle(page.findViewById(R.id.o2__font_colour_cell)));
            FormatPopoverJobsTest.shown(activity, "InfoPopover").dismiss();
            Host.settle(activity);
            // Typing after the popover closes gives the save an edit, so the document is written
            // again rather than left as read.
            text.insertText("Saved ");
        });
        // The run's colour must come out of the save exactly as it went in.
        assertTrue(entry(file, "word/document.xml").contains("<w:color w:val=\"FF0000\"/>"));
    }

    /**
     * A shape's fill and line and a run's text colour in a text box are drawn, the Format popover
     * shows them, and a save after a shape edit keeps the colours they were read with.
     */
    @Test
    public void aPptxsColoursAreDrawnShownAndKeptBySavingAfterAShapeEdit() throws Exception {
        // A fresh temporary directory keeps the sample under src/test/samples from being written.
        File file = new File(java.nio.file.Files.createTempDirectory("o2").toFile(), "colours-shapes.pptx");
        try (ZipFile sample = new ZipFile("src/test/samples/format-shapes.pptx");
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (java.util.Enumeration<? extends ZipEntry> e = sample.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                // Each entry is recreated from its name alone, so the output stream computes sizes
                // and compression itself.
                out.putNextEntry(new ZipEntry(entry.getName()));
                byte[] bytes = sample.getInputStream(entry).readAllBytes();
                // replace changes every run property of size 2000 that has no children in slide 1,
                // giving each a solid red fill.
                if (entry.getName().equals("ppt/slides/slide1.xml"))
                    bytes = new String(bytes, StandardCharsets.UTF_8).replace("<a:rPr lang=\"en-US\" sz=\"2000\"/>",
                            "<a:rPr lang=\"en-US\" sz=\"2000\"><a:solidFill><a:srgbClr val=\"FF0000\"/></a:solidFill></a:rPr>").getBytes(StandardCharsets.UTF_8);
                out.write(bytes);
            }
        }
        editAndSave(file, activity -> {
            List<ShapeFrameView> frames = new ArrayList<>();
            FormatPopoverJobsTest.shapeFrames(JobsTest.documentView(activity), frames);
            // The frames come in the depth-first order of shapeFrames; in this sample index 1 is
            // the text box, 2 the rectangle and 3 the line.
            assertTrue(drawsRed(frames.get(1)));

            ShapeFrameView rectangle = frames.get(2);
            assertEquals("4F81BD", middle(rectangle));
            FormatPopoverJobsTest.select(activity, rectangle);
            FormatPopoverJobsTest.format(activity);
            TabHost tabs = (TabHost) FormatPopoverJobsTest.shown(activity, "InfoPopover").getView();
            // Tab 2 is the shape page, which holds the fill, border and line width controls.
            tabs.setCurrentTab(2);
            Host.settle(activity);
            assertEquals("4F81BD", middle(tabs.findViewById(R.id.o2__fill_colour_cell)));
            assertEquals("000000", middle(tabs.findViewById(R.id.o2__border_colour_cell)));
            FormatPopoverJobsTest.shown(activity, "InfoPopover").dismiss();
            Host.settle(activity);

            ShapeFrameView line = frames.get(3);
            assertEquals("FF0000", middle(line));
            FormatPopoverJobsTest.select(activity, line);
            View page = FormatPopoverJobsTest.format(activity);
            assertEquals("FF0000", middle(page.findViewById(R.id.o2__border_colour_cell)));
            FormatPopoverJobsTest.shown(activity, "InfoPopover").dismiss();
            Host.settle(activity);

            // The rectangle's line one point wider.
            FormatPopoverJobsTest.select(activity, rectangle);
            FormatPopoverJobsTest.format(activity);
            tabs = (TabHost) FormatPopoverJobsTest.shown(activity, "InfoPopover").getView();
            tabs.setCurrentTab(2);
            Host.settle(activity);
            // One step of the width picker's right arrow is the shape edit that makes the save
            // rewrite the slide.
            tabs.findViewById(R.id.o2__line_width_picker).findViewById(R.id.o2__picker_right_button).performClick();
            Host.settle(activity);
            FormatPopoverJobsTest.shown(activity, "InfoPopover").dismiss();
            Host.settle(activity);
        });
        String slide = entry(file, "ppt/slides/slide1.xml");
        // The slide XML is the assertion message, so a failure shows what was written.
        assertTrue(slide, slide.contains("<a:srgbClr val=\"4F81BD\"/>") && slide.contains("<a:srgbClr val=\"FF0000\"/>"));
        // Opened for viewing only; the @After method closes it.
        O2Activity activity = Host.start(new DiskFile(file, null), O2File.ACTION_VIEW);
        List<ShapeFrameView> frames = new ArrayList<>();
        FormatPopoverJobsTest.shapeFrames(JobsTest.documentView(activity), frames);
        assertEquals("4F81BD", middle(frames.get(2)));
        assertEquals("FF0000", middle(frames.get(3)));
    }
}

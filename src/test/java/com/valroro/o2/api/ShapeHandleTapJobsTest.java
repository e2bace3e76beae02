package com.valroro.o2.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TabHost;

import app.sheet.ShapeLayoutInfoTab;

import com.valroro.example.DiskFile;
import com.valroro.example.Host;
import com.valroro.infopopover.ColorPaletteView;
import com.valroro.notes.ShapeFrameView;
import com.valroro.notes.ShapePickerContainer;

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
 * Word-processor shapes, from the host's start: the tap that starts typing in a text box and a tap
 * on a handle of a selected shape record no step to undo, while a drag on the handle resizes the
 * shape as one step; text typed into a shape that had none is in the saved DOCX; the text colour
 * palette marks the colour of the text in a shape; after Inline is undone or redone, Format no
 * longer offers the removed inline shape.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShapeHandleTapJobsTest {
    @After
    public void closeTheDocument() {
        Host.close();
    }

    private static List<ShapeFrameView> frames(O2Activity activity) {
        List<ShapeFrameView> frames = new ArrayList<>();
        FormatPopoverJobsTest.shapeFrames(JobsTest.documentView(activity), frames);
        return frames;
    }

    private static void find(View view, List<ShapePickerContainer> found) {
        if (view instanceof ShapePickerContainer)
            found.add((ShapePickerContainer) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                find(((ViewGroup) view).getChildAt(i), found);
    }

    private static boolean undoable(O2Activity activity) throws InterruptedException {
        activity.invalidateOptionsMenu();
        Host.settle(activity);
        return shadowOf(activity).getOptionsMenu().findItem(R.id.o2__menu_undo).isEnabled();
    }

    /** Touches frame at x, y of its own and lets go at x + dx, y + dy, moving there in steps. */
    private static void drag(O2Activity activity, View frame, float x, float y, float dx, float dy) throws InterruptedException {
        int[] at = new int[2];
        frame.getLocationInWindow(at);
        View window = activity.getWindow().getDecorView();
        x += at[0];
        y += at[1];
        long time = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++)
            window.dispatchTouchEvent(MotionEvent.obtain(time, time + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 4, y + dy * i / 4, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        Host.settle(activity);
    }

    @Test
    public void theTapThatStartsTypingInATextBoxLeavesNothingToUndo() throws Exception {
        O2Activity activity = Host.start(new DiskFile(WordStructureJobsTest.docx("slop-box.docx", WordTextBoxJobsTest.BOX), null), O2File.ACTION_EDIT);
        ShapeFrameView frame = frames(activity).get(0);
        FormatPopoverJobsTest.select(activity, frame);
        assertTrue(frame.isFrameSelected());
        FormatPopoverJobsTest.select(activity, frame);
        assertFalse(undoable(activity));
    }

    @Test
    public void aTapOnAHandleChangesNothingAndADragOnItResizesAsOneStep() throws Exception {
        O2Activity activity = Host.start(new DiskFile(ColourPagesJobsTest.docx(ShapeLayoutPagesJobsTest.BODY), null), O2File.ACTION_EDIT);
        // The orange shape, selected by a tap on its top left corner, where the blue one doesn't cover it.
        ShapeFrameView orange = frames(activity).get(0);
        drag(activity, orange, 5, 5, 0, 0);
        assertTrue(orange.isFrameSelected());
        String size = orange.getWidth() + "x" + orange.getHeight();
        // Dragged up and left by its top left handle: the shape grows, and one Undo takes it back.
        drag(activity, orange, 0, 0, -30, -30);
        String grown = orange.getWidth() + "x" + orange.getHeight();
        assertFalse(size.equals(grown));
        assertTrue(undoable(activity));
        assertTrue(shadowOf(activity).clickMenuItem(R.id.o2__menu_undo));
        Host.settle(activity);
        orange = frames(activity).get(0);
        assertEquals(size, orange.getWidth() + "x" + orange.getHeight());
        assertFalse(undoable(activity));
        // Selected again, the top left handle touched, not moved past the slop.
        drag(activity, orange, 5, 5, 0, 0);
        assertTrue(orange.isFrameSelected());
        drag(activity, orange, 0, 0, 2, 2);
        assertEquals(size, orange.getWidth() + "x" + orange.getHeight());
        assertFalse(undoable(activity));
    }

    /**
     * Opens a rectangle with no text (or a page where one is inserted from the New shape menu, if
     * inserted), types into it, taps the page text first if leave, saves; the saved word/document.xml.
     */
    private static String typeAndSave(boolean inserted, boolean leave) throws Exception {
        File file = ColourPagesJobsTest.docx("<w:p><w:r><w:t>Page text</w:t></w:r>" + (inserted ? "" : ShapeLayoutPagesJobsTest.shape(1, 1, 914400, 457200, "FF8000")) + "</w:p>");
        final boolean[] done = new boolean[2];
        DiskFile document = new DiskFile(file, null) {
            @Override
            public void onFileSaved(boolean success) {
                done[0] = true;
                done[1] = success;
            }
        };
        O2Activity activity = Host.start(document, O2File.ACTION_EDIT);
        if (inserted) {
            assertTrue(shadowOf(activity).clickMenuItem(R.id.o2__menu_new_shape));
            Host.settle(activity);
            // The common page's fourth cell is the plain rectangle.
            List<ShapePickerContainer> cells = new ArrayList<>();
            find(FormatPopoverJobsTest.shown(activity, "ShapePicker").getDialog().getWindow().getDecorView(), cells);
            View cell = cells.get(3);
            FormatPopoverJobsTest.tap(cell, cell.getWidth() / 2f, cell.getHeight() / 2f);
            Host.settle(activity);
        }
        ShapeFrameView frame = frames(activity).get(0);
        FormatPopoverJobsTest.select(activity, frame);
        FormatPopoverJobsTest.select(activity, frame);
        assertTrue(frame.isActive());
        frame.textView.onCreateInputConnection(new EditorInfo()).commitText("Typed", 1);
        Host.settle(activity);
        if (leave) {
            int[] at = new int[2];
            View page = JobsTest.documentView(activity);
            page.getLocationInWindow(at);
            FormatPopoverJobsTest.tap(activity.getWindow().getDecorView(), at[0] + 20, at[1] + 20);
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
    public void textTypedIntoAShapeWithoutATextBoxIsSaved() throws Exception {
        for (boolean[] way : new boolean[][] {{false, false}, {false, true}, {true, false}, {true, true}}) {
            String xml = typeAndSave(way[0], way[1]);
            assertTrue(xml, xml.indexOf(">Typed<") > xml.indexOf("<w:txbxContent>") && xml.indexOf(">Typed<") < xml.indexOf("</w:txbxContent>"));
        }
    }

    /** The colour the text colour palette marks for the red "Boxed" of a text box, typed in (tapped twice) or only selected. */
    private static int paletteColour(boolean typing) throws Exception {
        String box = WordTextBoxJobsTest.BOX.replace("<w:r><w:t>Boxed", "<w:r><w:rPr><w:color w:val=\"C00000\"/></w:rPr><w:t>Boxed");
        O2Activity activity = Host.start(new DiskFile(WordStructureJobsTest.docx("slop-colour.docx", box), null), O2File.ACTION_EDIT);
        ShapeFrameView frame = frames(activity).get(0);
        FormatPopoverJobsTest.select(activity, frame);
        if (typing) {
            FormatPopoverJobsTest.select(activity, frame);
            frame.textView.document.collapseSelection(frame.textView.document.document.createRange(0, 5));
            Host.settle(activity);
        }
        View page = FormatPopoverJobsTest.format(activity);
        page.findViewById(R.id.o2__font_colour_cell).performClick();
        Host.settle(activity);
        TabHost tabs = (TabHost) FormatPopoverJobsTest.shown(activity, "ColorPickerPopover").getView();
        int colour = ((ColorPaletteView) tabs.findViewById(R.id.o2__color_palette_view)).selectedColor;
        Host.close();
        return colour;
    }

    @Test
    public void theTextColourPaletteMarksTheColourOfTheTextInAShape() throws Exception {
        assertEquals(0xffc00000, paletteColour(true));
        assertEquals(0xffc00000, paletteColour(false));
    }

    @Test
    public void afterInlineIsUndoneOrRedoneFormatNoLongerOffersTheRemovedInlineShape() throws Exception {
        O2Activity activity = Host.start(new DiskFile(ColourPagesJobsTest.docx(ShapeLayoutPagesJobsTest.BODY), null), O2File.ACTION_EDIT);
        drag(activity, frames(activity).get(0), 5, 5, 0, 0);
        // Inline, on the shape's layout page.
        FormatPopoverJobsTest.format(activity);
        TabHost tabs = (TabHost) FormatPopoverJobsTest.shown(activity, "InfoPopover").getView();
        tabs.setCurrentTab(3);
        Host.settle(activity);
        ((ViewGroup) tabs.findViewById(android.R.id.content).findViewById(R.id.o2__wrapping_options_button_stack)).getChildAt(3).performClick();
        Host.settle(activity);
        for (int item : new int[] {R.id.o2__menu_undo, R.id.o2__menu_redo}) {
            assertTrue(shadowOf(activity).clickMenuItem(item));
            Host.settle(activity);
            assertTrue(shadowOf(activity).clickMenuItem(R.id.o2__menu_info));
            Host.settle(activity);
            Object shown = FormatPopoverJobsTest.shown(activity, "InfoPopover");
            assertFalse(String.valueOf(shown), shown instanceof ShapeLayoutInfoTab);
            if (shown != null) {
                FormatPopoverJobsTest.shown(activity, "InfoPopover").dismiss();
                Host.settle(activity);
            }
        }
    }
}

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

    /** The colour that the text colour palette of the Format popover marks; both popovers closed again. */
    private static int paletteColour(O2Activity activity) throws Exception {
        View page = FormatPopoverJobsTest.format(activity);
        page.findViewById(R.id.o2__font_colour_cell).performClick();
        Host.settle(activity);
        TabHost tabs = (TabHost) FormatPopoverJobsTest.shown(activity, "ColorPickerPopover").getView();
        int colour = ((ColorPaletteView) tabs.findViewById(R.id.o2__color_palette_view)).selectedColor;
        FormatPopoverJobsTest.shown(activity, "ColorPickerPopover").dismiss();
        Host.settle(activity);
        FormatPopoverJobsTest.shown(activity, "InfoPopover").dismiss();
        Host.settle(activity);
        return colour;
    }

    /**
     * The text colour palette marks the colour of the red text in a text box, selected or typed in;
     * the tap that starts typing in it leaves nothing to undo.
     */
    @Test
    public void thePaletteMarksTheTextColourInABoxAndTheTapThatStartsTypingLeavesNothingToUndo() throws Exception {
        String box = WordTextBoxJobsTest.BOX.replace("<w:r><w:t>Boxed", "<w:r><w:rPr><w:color w:val=\"C00000\"/></w:rPr><w:t>Boxed");
        O2Activity activity = Host.start(new DiskFile(WordStructureJobsTest.docx("slop-colour.docx", box), null), O2File.ACTION_EDIT);
        ShapeFrameView frame = frames(activity).get(0);
        FormatPopoverJobsTest.select(activity, frame);
        assertTrue(frame.isFrameSelected());
        assertEquals(0xffc00000, paletteColour(activity));
        FormatPopoverJobsTest.select(activity, frame);
        assertFalse(undoable(activity));
        frame.textView.document.collapseSelection(frame.textView.document.document.createRange(0, 5));
        Host.settle(activity);
        assertEquals(0xffc00000, paletteColour(activity));
    }

    /**
     * A tap on a handle changes nothing and a drag on it resizes as one step; after Inline is
     * undone or redone, Format no longer offers the removed inline shape.
     */
    @Test
    public void aTapOnAHandleChangesNothingADragResizesAsOneStepAndInlineUndoneLeavesNoLayoutPage() throws Exception {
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

        // Let go by a tap on the page text, selected again; Inline, on the shape's layout page.
        int[] page = new int[2];
        JobsTest.documentView(activity).getLocationInWindow(page);
        FormatPopoverJobsTest.tap(activity.getWindow().getDecorView(), page[0] + 20, page[1] + 20);
        Host.settle(activity);
        drag(activity, frames(activity).get(0), 5, 5, 0, 0);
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

    /** Taps frame twice, which starts typing in it, and types text through the keyboard. */
    private static void typeInto(O2Activity activity, ShapeFrameView frame, String text) throws InterruptedException {
        FormatPopoverJobsTest.select(activity, frame);
        FormatPopoverJobsTest.select(activity, frame);
        assertTrue(frame.isActive());
        frame.textView.onCreateInputConnection(new EditorInfo()).commitText(text, 1);
        Host.settle(activity);
    }

    /**
     * Text typed into a rectangle that had none, left by a tap on the page text, and into one
     * inserted from the New shape menu, saved while typing, is in the saved DOCX.
     */
    @Test
    public void textTypedIntoAShapeWithoutATextBoxIsSaved() throws Exception {
        File file = ColourPagesJobsTest.docx("<w:p><w:r><w:t>Page text</w:t></w:r>" + ShapeLayoutPagesJobsTest.shape(1, 1, 914400, 457200, "FF8000") + "</w:p>");
        final boolean[] done = new boolean[2];
        DiskFile document = new DiskFile(file, null) {
            @Override
            public void onFileSaved(boolean success) {
                done[0] = true;
                done[1] = success;
            }
        };
        O2Activity activity = Host.start(document, O2File.ACTION_EDIT);
        List<ShapeFrameView> before = frames(activity);
        typeInto(activity, before.get(0), "Typed");
        int[] at = new int[2];
        JobsTest.documentView(activity).getLocationInWindow(at);
        FormatPopoverJobsTest.tap(activity.getWindow().getDecorView(), at[0] + 20, at[1] + 20);
        Host.settle(activity);

        assertTrue(shadowOf(activity).clickMenuItem(R.id.o2__menu_new_shape));
        Host.settle(activity);
        // The common page's fourth cell is the plain rectangle.
        List<ShapePickerContainer> cells = new ArrayList<>();
        find(FormatPopoverJobsTest.shown(activity, "ShapePicker").getDialog().getWindow().getDecorView(), cells);
        View cell = cells.get(3);
        FormatPopoverJobsTest.tap(cell, cell.getWidth() / 2f, cell.getHeight() / 2f);
        Host.settle(activity);
        ShapeFrameView inserted = null;
        for (ShapeFrameView frame : frames(activity))
            if (frame.getShape() != before.get(0).getShape())
                inserted = frame;
        typeInto(activity, inserted, "Inserted");

        document.save(activity, null);
        for (int i = 0; i < 100 && !done[0]; i++)
            Host.settle(activity);
        assertTrue(done[1]);
        String xml;
        try (ZipFile zip = new ZipFile(file)) {
            xml = new String(zip.getInputStream(zip.getEntry("word/document.xml")).readAllBytes(), StandardCharsets.UTF_8);
        }
        for (String typed : new String[] {">Typed<", ">Inserted<"}) {
            int box = xml.lastIndexOf("<w:txbxContent>", xml.indexOf(typed));
            assertTrue(xml, box >= 0 && xml.indexOf("</w:txbxContent>", box) > xml.indexOf(typed));
        }
    }
}

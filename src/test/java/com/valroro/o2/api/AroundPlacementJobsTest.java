package com.valroro.o2.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import app.sheet.ChartRecord;
import app.sheet.CurrencySymbols;
import app.sheet.Document;
import app.sheet.ObjectList;
import app.sheet.ShapeNode2;
import app.sheet.WrapType2;

import com.valroro.example.DiskFile;
import com.valroro.example.Host;
import com.valroro.notes.BaseOfficeDocumentFrameView;
import com.valroro.wordprocessor.CoreTextScrollView;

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
 * A floating shape of the word processor put in line from its layout page and floated again from
 * the inline wrap page (each choice closes the popover) comes back where it floated, in its
 * z-order, on screen and in the saved DOCX, once, also after Undo and Redo; an inline picture that
 * never floated goes on top of the others.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AroundPlacementJobsTest {
    @After
    public void closeTheDocument() {
        Host.close();
    }

    private static List<BaseOfficeDocumentFrameView> frames(View view, List<BaseOfficeDocumentFrameView> found) {
        if (view instanceof BaseOfficeDocumentFrameView && ((BaseOfficeDocumentFrameView) view).getShape() != null)
            found.add((BaseOfficeDocumentFrameView) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                frames(((ViewGroup) view).getChildAt(i), found);
        return found;
    }

    /** The wrapping buttons of the Format popover's page at tab (the layout page of a floating shape: 3). */
    static ViewGroup wrapping(O2Activity activity, int tab) throws InterruptedException {
        FormatPopoverJobsTest.format(activity);
        TabHost tabs = (TabHost) FormatPopoverJobsTest.shown(activity, "InfoPopover").getView();
        tabs.setCurrentTab(tab);
        Host.settle(activity);
        return tabs.findViewById(android.R.id.content).findViewById(R.id.o2__wrapping_options_button_stack);
    }

    /** The document's floating shapes in drawing order: each with its z-order and its offsets from its column and paragraph. */
    private static String order(O2Activity activity) {
        ObjectList shapes = WordStructureJobsTest.scrollView(activity).document.document.document.getFloatingShapes();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < CurrencySymbols.size(shapes); i++) {
            ShapeNode2 node = (ShapeNode2) CurrencySymbols.get(shapes, i);
            s.append(node.startPosition() == 6 ? "orange:" : node.startPosition() == 7 ? "blue:" : "picture:").append(node.zOrder).append(' ')
             .append(node.textInfo.hPosition).append(',').append(node.textInfo.vPosition).append(' ');
        }
        return s.toString().trim();
    }

    private static void menu(O2Activity activity, int item) throws InterruptedException {
        assertTrue(shadowOf(activity).clickMenuItem(item));
        Host.settle(activity);
    }

    /** The wrap of the floating shape at index in drawing order. */
    private static WrapType2 wrap(O2Activity activity, int index) {
        ObjectList shapes = WordStructureJobsTest.scrollView(activity).document.document.document.getFloatingShapes();
        return ((ShapeNode2) CurrencySymbols.get(shapes, index)).textInfo.wrapType;
    }

    /** Saves as the host does; the saved word/document.xml. */
    private static String save(DiskFile document, boolean[] done, O2Activity activity, File file) throws Exception {
        done[0] = false;
        document.save(activity, null);
        for (int i = 0; i < 100 && !done[0]; i++)
            Host.settle(activity);
        assertTrue(done[1]);
        try (ZipFile zip = new ZipFile(file)) {
            return new String(zip.getInputStream(zip.getEntry("word/document.xml")).readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The start of the saved drawing of the orange shape. */
    private static String anchor(String saved) {
        int f = saved.indexOf("FF8000");
        int a = saved.lastIndexOf("<w:drawing", f);
        return saved.substring(a, Math.min(saved.length(), a + 900));
    }

    /**
     * Inline then Around on the layout pages close the popover each time and float the shape where
     * it was, in its order; Undo puts it in line, and Inline undone too floats it under the blue one
     * as before; Redo of both floats it there again; each state is saved with the shape once.
     */
    @Test
    public void inlineThenAroundFloatsTheShapeWhereItWasInItsOrderAlsoAfterUndoAndRedoSavedOnce() throws Exception {
        File file = ColourPagesJobsTest.docx(ShapeLayoutPagesJobsTest.BODY);
        final boolean[] done = new boolean[2];
        DiskFile document = new DiskFile(file, null) {
            @Override
            public void onFileSaved(boolean success) {
                done[0] = true;
                done[1] = success;
            }
        };
        O2Activity activity = Host.start(document, O2File.ACTION_EDIT);
        BaseOfficeDocumentFrameView orange = frames(JobsTest.documentView(activity), new ArrayList<>()).get(0);
        int[] at = new int[2];
        orange.getLocationInWindow(at);
        FormatPopoverJobsTest.tap(activity.getWindow().getDecorView(), at[0] + 5, at[1] + 5);
        Host.settle(activity);
        int[] before = new int[2];
        frames(JobsTest.documentView(activity), new ArrayList<>()).get(0).getLocationInWindow(before);
        // Inline: the popover closes, the shape stays selected in its line.
        wrapping(activity, 3).getChildAt(3).performClick();
        Host.settle(activity);
        assertNull(FormatPopoverJobsTest.shown(activity, "InfoPopover"));
        assertTrue(WordStructureJobsTest.scrollView(activity).regionSelection != null);
        assertEquals(1, frames(JobsTest.documentView(activity), new ArrayList<>()).size());
        // Its Format popover is the inline wrap page, showing Inline. Around there: the popover
        // closes, the shape floats where it was, under the blue one, its frame in its old place.
        ViewGroup inline = wrapping(activity, 0);
        assertTrue(FormatPopoverJobsTest.shown(activity, "InfoPopover") instanceof app.sheet.ShapeLayoutInfoTab);
        assertTrue(inline.getChildAt(3).isSelected());
        inline.getChildAt(1).performClick();
        Host.settle(activity);
        assertNull(FormatPopoverJobsTest.shown(activity, "InfoPopover"));
        assertEquals(2, frames(JobsTest.documentView(activity), new ArrayList<>()).size());
        assertEquals(WrapType2._wt_wrap_square, wrap(activity, 0));
        assertEquals("orange:1 1.0,0.5 blue:2 1.5,0.75", order(activity));
        int[] after = new int[2];
        frames(JobsTest.documentView(activity), new ArrayList<>()).get(0).getLocationInWindow(after);
        assertEquals(before[0], after[0]);
        assertEquals(before[1], after[1]);
        String placed = "relativeHeight=\"1\"[^>]*><wp:simplePos x=\"0\" y=\"0\"/><wp:positionH relativeFrom=\"column\"><wp:posOffset>914400</wp:posOffset>"
                + "</wp:positionH><wp:positionV relativeFrom=\"paragraph\"><wp:posOffset>457200</wp:posOffset>";
        assertTrue(anchor(save(document, done, activity, file)).matches("(?s).*" + placed + ".*<wp:wrapSquare .*"));
        // Around undone: the shape in line, once in the file.
        menu(activity, R.id.o2__menu_undo);
        assertEquals("blue:2 1.5,0.75", order(activity));
        String saved = save(document, done, activity, file);
        assertEquals(2, saved.split("FF8000").length);
        assertEquals(1, saved.split("<wp:anchor ").length - 1);
        // Inline undone too: the orange shape floats under the blue one as before.
        menu(activity, R.id.o2__menu_undo);
        assertEquals("orange:1 blue:2", order(activity).replaceAll(" [0-9.]+,[0-9.]+", ""));
        saved = save(document, done, activity, file);
        assertEquals(2, saved.split("FF8000").length);
        assertTrue(saved.matches("(?s).*relativeHeight=\"1\"((?!</wp:anchor>).)*FF8000.*relativeHeight=\"2\".*"));
        // Both redone: floating where it was again.
        menu(activity, R.id.o2__menu_redo);
        assertEquals("blue:2 1.5,0.75", order(activity));
        menu(activity, R.id.o2__menu_redo);
        assertEquals("orange:1 1.0,0.5 blue:2 1.5,0.75", order(activity));
        assertEquals(2, frames(JobsTest.documentView(activity), new ArrayList<>()).size());
        frames(JobsTest.documentView(activity), new ArrayList<>()).get(0).getLocationInWindow(after);
        assertEquals(before[1], after[1]);
        saved = save(document, done, activity, file);
        Host.close();
        assertEquals(2, saved.split("FF8000").length);
        assertEquals(2, saved.split("<wp:anchor ").length - 1);
        assertTrue(anchor(saved).matches("(?s).*" + placed + ".*<wp:wrapSquare .*"));
        // Its size kept.
        assertTrue(saved.matches("(?s).*<wp:extent cx=\"1828800\" cy=\"914400\"/><wp:effectExtent l=\"0\" t=\"0\" r=\"0\" b=\"0\"/>"
                + "<wp:wrapSquare wrapText=\"bothSides\"/>((?!</wp:anchor>).)*FF8000.*"));
        O2Activity reopened = Host.start(new DiskFile(file, null), O2File.ACTION_EDIT);
        assertEquals("orange:1 1.0,0.5 blue:2 1.5,0.75", order(reopened));
        assertEquals(2, frames(JobsTest.documentView(reopened), new ArrayList<>()).size());
    }

    @Test
    public void aPictureFloatedFromItsLineGoesOnTopInOneStepThatIsUndoneAndRedone() throws Exception {
        O2Activity activity = Host.start(new DiskFile(ColourPagesJobsTest.docx(ShapeLayoutPagesJobsTest.BODY), null), O2File.ACTION_EDIT);
        // The picture in line in the second paragraph, selected as a tap on it selects it.
        CoreTextScrollView scroll = WordStructureJobsTest.scrollView(activity);
        int offset = 8 + 6 * ShapeLayoutPagesJobsTest.WORDS.length() + 2 + 8;
        scroll.setSelectedRecord((ChartRecord) ((Document) scroll.document.document.document).findParagraphAt(offset, false, true)
                .findChild(offset, null, true));
        Host.settle(activity);
        // Above and below: never floating before, it goes on top of the others, at its paragraph's corner.
        wrapping(activity, 0).getChildAt(2).performClick();
        Host.settle(activity);
        String floated = "orange:1 1.0,0.5 blue:2 1.5,0.75 picture:3 0.0,0.0";
        assertEquals(floated, order(activity));
        assertEquals(WrapType2._wt_above_below, wrap(activity, 2));
        // One undo puts it in line again, redo floats it the same way.
        menu(activity, R.id.o2__menu_undo);
        assertEquals("orange:1 1.0,0.5 blue:2 1.5,0.75", order(activity));
        menu(activity, R.id.o2__menu_redo);
        assertEquals(floated, order(activity));
        assertEquals(WrapType2._wt_above_below, wrap(activity, 2));
    }
}

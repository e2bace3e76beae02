package com.valroro.o2.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import app.sheet.CurrencySymbols;
import app.sheet.ObjectList;
import app.sheet.ShapeNode2;

import com.valroro.example.DiskFile;
import com.valroro.example.Host;
import com.valroro.notes.BaseOfficeDocumentFrameView;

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
 * the inline wrap page: each choice closes the popover, undo gives the shape back its z-order, and
 * after both conversions are undone and redone the saved DOCX holds the shape once.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InlineConversionJobsTest {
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
    private static ViewGroup wrapping(O2Activity activity, int tab) throws InterruptedException {
        FormatPopoverJobsTest.format(activity);
        TabHost tabs = (TabHost) FormatPopoverJobsTest.shown(activity, "InfoPopover").getView();
        tabs.setCurrentTab(tab);
        Host.settle(activity);
        return tabs.findViewById(android.R.id.content).findViewById(R.id.o2__wrapping_options_button_stack);
    }

    /** The document's floating shapes in drawing order, each with its z-order. */
    private static String order(O2Activity activity) {
        ObjectList shapes = WordStructureJobsTest.scrollView(activity).document.document.document.getFloatingShapes();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < CurrencySymbols.size(shapes); i++) {
            ShapeNode2 node = (ShapeNode2) CurrencySymbols.get(shapes, i);
            s.append(node.startPosition() == 7 ? "blue:" : "orange:").append(node.zOrder).append(' ');
        }
        return s.toString().trim();
    }

    private static void menu(O2Activity activity, int item) throws InterruptedException {
        assertTrue(shadowOf(activity).clickMenuItem(item));
        Host.settle(activity);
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

    @Test
    public void inlineAndAroundCloseThePopoverAndTheirUndoAndRedoAreSavedOnce() throws Exception {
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

        // Inline: the popover closes, the shape stays selected in its line.
        wrapping(activity, 3).getChildAt(3).performClick();
        Host.settle(activity);
        assertNull(FormatPopoverJobsTest.shown(activity, "InfoPopover"));
        assertTrue(WordStructureJobsTest.scrollView(activity).regionSelection != null);
        // Around on the inline wrap page: the popover closes, the shape floats again.
        wrapping(activity, 0).getChildAt(1).performClick();
        Host.settle(activity);
        assertNull(FormatPopoverJobsTest.shown(activity, "InfoPopover"));
        assertEquals(2, frames(JobsTest.documentView(activity), new ArrayList<>()).size());

        // Around undone: the shape in line, once in the file.
        menu(activity, R.id.o2__menu_undo);
        String saved = save(document, done, activity, file);
        assertEquals(2, saved.split("FF8000").length);
        assertEquals(1, saved.split("<wp:anchor ").length - 1);
        // Inline undone too: the orange shape floats under the blue one as before.
        menu(activity, R.id.o2__menu_undo);
        assertEquals("orange:1 blue:2", order(activity));
        saved = save(document, done, activity, file);
        assertEquals(2, saved.split("FF8000").length);
        assertTrue(saved.matches("(?s).*relativeHeight=\"1\"((?!</wp:anchor>).)*FF8000.*relativeHeight=\"2\".*"));
        menu(activity, R.id.o2__menu_redo);
        menu(activity, R.id.o2__menu_redo);
        assertEquals(2, frames(JobsTest.documentView(activity), new ArrayList<>()).size());
        saved = save(document, done, activity, file);
        Host.close();
        assertEquals(2, saved.split("FF8000").length);
        assertEquals(2, saved.split("<wp:anchor ").length - 1);
        O2Activity reopened = Host.start(new DiskFile(file, null), O2File.ACTION_EDIT);
        assertEquals(2, frames(JobsTest.documentView(reopened), new ArrayList<>()).size());
    }
}

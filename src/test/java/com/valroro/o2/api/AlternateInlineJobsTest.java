package com.valroro.o2.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import app.sheet.ChartRecord;
import app.sheet.CurrencySymbols;
import app.sheet.Document;
import app.sheet.ShapeNode2;
import com.valroro.example.Host;
import com.valroro.notes.ShapeTextView;
import com.valroro.wordprocessor.CoreTextScrollView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A text box that Word wrote in both forms (mc:AlternateContent: a DrawingML choice, which Word
 * reads first, and a VML fallback, which the program reads), put in line from its layout page
 * and floated again from the inline wrap page, where it was: after each step, and after its Undo and Redo, the
 * saved file has the box in line or floating in every form Word may read, as the program has it,
 * and floating it keeps its fill.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlternateInlineJobsTest {
    @After
    public void closeTheDocument() {
        Host.close();
    }

    private static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view))
            found.add(type.cast(view));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                find(((ViewGroup) view).getChildAt(i), type, found);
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

    /** The floating box's z-order and its offsets from its anchor. */
    private static String place(O2Activity activity) {
        ShapeNode2 box = (ShapeNode2) CurrencySymbols.get(WordStructureJobsTest.scrollView(activity).document.document.document.getFloatingShapes(), 0);
        return box.zOrder + " " + box.textInfo.hPosition + "," + box.textInfo.vPosition;
    }

    private static void menu(O2Activity activity, int item) throws InterruptedException {
        assertTrue(shadowOf(activity).clickMenuItem(item));
        Host.settle(activity);
    }

    /** Saves and checks that the box is in line (or floats, filled) in each form of the saved file. */
    private static void saved(VmlTextBoxJobsTest.Saved document, O2Activity activity, boolean inline) throws Exception {
        document.done = false;
        String xml = document.save(activity);
        assertEquals(xml, inline ? 0 : 1, xml.split("<wp:anchor ").length - 1);
        assertFalse(xml, xml.contains("position:absolute"));
        // Floated again, it keeps the white fill the program shows (it was saved unfilled).
        assertTrue(xml, inline || xml.contains("<a:solidFill><a:srgbClr val=\"FFFFFF\"/></a:solidFill>"));
    }

    @Test
    public void inlineAndAroundAndTheirUndoAndRedoReachEveryFormWordReads() throws Exception {
        File file = WordStructureJobsTest.docx("alt2-inline.docx", VmlTextBoxJobsTest.ALTERNATE);
        VmlTextBoxJobsTest.Saved document = new VmlTextBoxJobsTest.Saved(file);
        O2Activity activity = Host.start(document, O2File.ACTION_EDIT);
        ShapeTextView text = find(JobsTest.documentView(activity), ShapeTextView.class, new ArrayList<>()).get(0);
        FormatPopoverJobsTest.select(activity, (View) text.getParent());
        String floating = place(activity);
        // Inline: the choice is in line too (it kept its anchor, so Word showed the box floating).
        wrapping(activity, 3).getChildAt(3).performClick();
        Host.settle(activity);
        saved(document, activity, true);
        menu(activity, R.id.o2__menu_undo);
        saved(document, activity, false);
        menu(activity, R.id.o2__menu_redo);
        saved(document, activity, true);
        // Around on the box in line again, selected as a tap on it selects it; its Undo and Redo.
        CoreTextScrollView scroll = WordStructureJobsTest.scrollView(activity);
        scroll.setSelectedRecord((ChartRecord) ((Document) scroll.document.document.document).findParagraphAt(0, false, true)
                .findChild(0, null, true));
        Host.settle(activity);
        wrapping(activity, 0).getChildAt(1).performClick();
        Host.settle(activity);
        // It floats where it was, in its order.
        assertEquals(floating, place(activity));
        saved(document, activity, false);
        menu(activity, R.id.o2__menu_undo);
        saved(document, activity, true);
        menu(activity, R.id.o2__menu_redo);
        saved(document, activity, false);
    }
}

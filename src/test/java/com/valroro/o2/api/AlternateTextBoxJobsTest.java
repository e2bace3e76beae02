package com.valroro.o2.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TabHost;

import com.valroro.example.DiskFile;
import com.valroro.example.Host;
import com.valroro.notes.ShapeFrameView;
import com.valroro.notes.ShapeTextView;

import app.sheet.Fill;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A text box that Word wrote in both forms (mc:AlternateContent: a DrawingML choice, which Word
 * reads first, and a VML fallback, which the program reads), from the host's start: formats
 * picked on the shape page, a drag of its edge, and text typed into it reach both forms of the saved file,
 * also when it is saved with the caret still in the box.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlternateTextBoxJobsTest {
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

    /** The choice and the fallback of the saved box. */
    private static String[] forms(String xml) {
        return new String[] { xml.substring(xml.indexOf("<mc:Choice"), xml.indexOf("</mc:Choice>")),
                xml.substring(xml.indexOf("<mc:Fallback"), xml.indexOf("</mc:Fallback>")) };
    }

    /** The text of the box in one form. */
    private static String text(String form) {
        return form.substring(form.indexOf("<w:txbxContent>"), form.indexOf("</w:txbxContent>")).replaceAll("<[^>]*>", "");
    }

    /** Taps the box twice (select, then into its text) and types words into it. */
    private static void type(O2Activity activity, ShapeTextView text, String words) throws InterruptedException {
        FormatPopoverJobsTest.select(activity, (View) text.getParent());
        FormatPopoverJobsTest.select(activity, (View) text.getParent());
        text.onCreateInputConnection(new EditorInfo()).commitText(words, 1);
        Host.settle(activity);
    }

    @Test
    public void formatsPickedAndTextTypedReachTheFormWordReadsAlsoWithTheCaretInTheBox() throws Exception {
        File file = WordStructureJobsTest.docx("alt-format.docx", VmlTextBoxJobsTest.ALTERNATE);
        VmlTextBoxJobsTest.Saved document = new VmlTextBoxJobsTest.Saved(file);
        O2Activity activity = Host.start(document, O2File.ACTION_EDIT);
        ShapeTextView text = find(JobsTest.documentView(activity), ShapeTextView.class, new ArrayList<>()).get(0);
        ShapeFrameView frame = (ShapeFrameView) text.getParent();
        FormatPopoverJobsTest.select(activity, frame);
        FormatPopoverJobsTest.format(activity);
        TabHost tabs = (TabHost) FormatPopoverJobsTest.shown(activity, "InfoPopover").getView();
        tabs.setCurrentTab(2);
        Host.settle(activity);
        View page = tabs.findViewById(android.R.id.content);
        int fill = FormatPopoverJobsTest.pickColour(activity, page, R.id.o2__fill_colour_cell, 0, 0.5f, 0.5f);
        page.findViewById(R.id.o2__line_width_picker).findViewById(R.id.o2__picker_right_button).performClick();
        Host.settle(activity);
        ((ViewGroup) page.findViewById(R.id.o2__alignment_button_stack)).getChildAt(2).performClick();
        Host.settle(activity);
        FormatPopoverJobsTest.shown(activity, "InfoPopover").dismiss();
        Host.settle(activity);
        type(activity, text, "New ");


        String[] forms = forms(document.save(activity));
        String rgb = String.format("%06X", fill & 0xFFFFFF);
        assertTrue(forms[0], forms[0].contains("<a:solidFill><a:srgbClr val=\"" + rgb + "\"/></a:solidFill>") && forms[0].contains("anchor=\"b\""));
        assertTrue(forms[1], forms[1].contains("fillcolor=\"#" + rgb + "\"") && forms[1].contains("v-text-anchor:bottom"));
        // The line as wide in both.
        assertEquals(points(forms[1], "strokeweight") * 12700, emu(forms[0], "<a:ln w="), 1);
        for (String form : forms)
            assertEquals(form, "New Boxed words", text(form));
        View reopened = JobsTest.documentView(Host.start(new DiskFile(file, null), O2File.ACTION_VIEW));
        ShapeTextView shown = find(reopened, ShapeTextView.class, new ArrayList<>()).get(0);
        assertEquals("New Boxed words\n", JobsTest.shownText(shown));
        assertEquals(Fill._etat_bottom, ((ShapeFrameView) shown.getParent()).align);
    }

    /** The number in points of a VML style entry or attribute. */
    private static double points(String vml, String name) {
        Matcher value = Pattern.compile(name + "[:=\"]+([-0-9.]+)pt").matcher(vml);
        assertTrue(vml, value.find());
        return Double.parseDouble(value.group(1));
    }

    /** The number in EMU that follows what in a DrawingML form. */
    private static double emu(String drawing, String what) {
        Matcher value = Pattern.compile(Pattern.quote(what) + "\"?(\\d+)").matcher(drawing);
        assertTrue(drawing, value.find());
        return Double.parseDouble(value.group(1));
    }

    @Test
    public void aBoxResizedAndTypedInAgainAfterItWasLeftIsSavedAlikeInBothForms() throws Exception {
        File file = WordStructureJobsTest.docx("alt-again.docx", VmlTextBoxJobsTest.ALTERNATE);
        VmlTextBoxJobsTest.Saved document = new VmlTextBoxJobsTest.Saved(file);
        O2Activity activity = Host.start(document, O2File.ACTION_EDIT);
        ShapeTextView text = find(JobsTest.documentView(activity), ShapeTextView.class, new ArrayList<>()).get(0);
        ShapeFrameView frame = (ShapeFrameView) text.getParent();
        // Selected, its top edge dragged down a little: it moves down and gets lower.
        FormatPopoverJobsTest.select(activity, frame);
        int[] at = new int[2];
        frame.getLocationInWindow(at);
        float x = at[0] + frame.getWidth() / 2f, y = at[1];
        View window = activity.getWindow().getDecorView();
        long time = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int k = 1; k <= 5; k++)
            window.dispatchTouchEvent(MotionEvent.obtain(time, time + 20 * k, MotionEvent.ACTION_MOVE, x, y + 4 * k, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, x, y + 20, 0));
        Host.settle(activity);
        // Typed in, left, typed in again (the text typed after the box was left first went only
        // into the DrawingML form) and saved with the caret in the box.
        type(activity, text, "New ");
        View page = JobsTest.documentView(activity);
        FormatPopoverJobsTest.tap(window, page.getWidth() / 2f, page.getHeight() - 20f);
        Host.settle(activity);
        type(activity, text, "More ");

        String shown = JobsTest.shownText(text).replace("\n", "");
        assertEquals("Boxed words", shown.replace("New ", "").replace("More ", ""));
        String[] forms = forms(document.save(activity));
        for (String form : forms) {
            assertEquals(form, 2, form.split("<w:txbxContent>").length);
            assertEquals(form, shown, text(form));
        }
        assertTrue(forms[1], points(forms[1], "margin-top") > 36 && points(forms[1], "height") < 72);
        assertEquals(points(forms[1], "margin-top") * 12700, emu(forms[0], "<wp:positionV relativeFrom=\"paragraph\"><wp:posOffset>"), 12700 * 0.01);
        assertEquals(points(forms[1], "height") * 12700, emu(forms[0], "<wp:extent cx=\"1828800\" cy="), 12700 * 0.01);
    }
}

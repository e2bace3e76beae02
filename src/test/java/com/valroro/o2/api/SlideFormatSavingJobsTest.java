/*
 * Drives the edit screen under Robolectric to format a PPTX slide through the Format popover: text
 * formats on its text box, line and fill on its rectangle. It then saves, checks the slide XML and
 * reopens the file to check that the formats come back. Each UI step is followed by Host.settle so
 * posted work runs before the next step. Saving is asynchronous: an anonymous DiskFile records
 * completion in a two-slot array that the test polls.
 */
package com.valroro.o2.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import app.sheet.CharacterStyle;
import app.sheet.GraphicsUtils;
import app.sheet.LineStyle3;

import com.valroro.example.DiskFile;
import com.valroro.example.Host;
import com.valroro.notes.ShapeFrameView;
import com.valroro.wordprocessor.CoreTextScrollView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

/**
 * Formats set from the Format popover on a PPTX slide's shapes, saved from the host and
 * reopened: the text formats of a text box and the fill and line of a rectangle reach the slide
 * XML as DrawingML has them and are shown again.
 */
@RunWith(RobolectricTestRunner.class)
public class SlideFormatSavingJobsTest {

    /**
     * JUnit runs this even when an assertion fails, so the next test starts without a host open.
     */
    @After
    public void closeTheDocument() {
        Host.close();
    }

    /**
     * Reads the first slide's part of the saved zip as UTF-8 text; try-with-resources closes the
     * zip.
     */
    private static String slide(File file) throws Exception {
        try (ZipFile zip = new ZipFile(file)) {
            return new String(zip.getInputStream(zip.getEntry("ppt/slides/slide1.xml")).readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * The test relies on this order: index 0 is the title, 1 the text box, 2 the rectangle.
     */
    private static List<ShapeFrameView> frames(O2Activity activity) {
        List<ShapeFrameView> frames = new ArrayList<>();
        FormatPopoverJobsTest.shapeFrames(JobsTest.documentView(activity), frames);
        return frames;
    }

    /** The text items of view that show a name. */
    private static void names(View view, List<TextView> found) {
        // Empty text items are skipped. Recursion goes depth-first, so found holds names in tree
        // order and faces.get(0) is the first name shown.
        if (view.getId() == R.id.o2__text_item && ((TextView) view).getText().length() > 0)
            found.add((TextView) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                names(((ViewGroup) view).getChildAt(i), found);
    }

    /** The style of the first characters of the frame's text. */
    private static CharacterStyle textStyle(ShapeFrameView frame) {
        CoreTextScrollView text = frame.textView;
        // Collapsing the selection to the range 0..3 makes getSelectionCharacterStyle report the
        // style of the run at the text's start.
        text.document.collapseSelection(text.document.document.createRange(0, 3));
        return text.getSelectionCharacterStyle();
    }

    @Test
    public void textAndShapeFormatsFromThePopoverAreSavedAndReopen() throws Exception {
        // Works on a copy in a fresh temp directory so saving never overwrites the sample.
        File file = new File(Files.createTempDirectory("o2").toFile(), "slideformat-shapes.pptx");
        Files.copy(new File("src/test/samples/format-shapes.pptx").toPath(), file.toPath());
        // Slot 0 is set once onFileSaved runs and slot 1 holds its success flag; an array lets the
        // anonymous class write them.
        final boolean[] done = new boolean[2];
        DiskFile document = new DiskFile(file, null) {
            @Override
            public void onFileSaved(boolean success) {
                done[0] = true;
                done[1] = success;
            }
        };
        O2Activity activity = Host.start(document, O2File.ACTION_EDIT);

        // The text box (20 pt): bold, italic, underline, one point larger, a colour, a highlight and a face.
        FormatPopoverJobsTest.select(activity, frames(activity).get(1));
        View page = FormatPopoverJobsTest.format(activity);
        ViewGroup styles = page.findViewById(R.id.o2__font_style_button_stack);
        // The first three buttons of the stack are bold, italic and underline.
        for (int i = 0; i < 3; i++)
            styles.getChildAt(i).performClick();
        // One step up from 20 pt gives 21 pt, which the XML writes as sz="2100" (hundredths of a
        // point) and the reopened style reports as 21.0.
        page.findViewById(R.id.o2__font_size_picker).findViewById(R.id.o2__picker_right_button).performClick();
        Host.settle(activity);
        int colour = FormatPopoverJobsTest.pickColour(activity, page, R.id.o2__font_colour_cell, 0, 0.5f, 0.3f);
        int highlight = FormatPopoverJobsTest.pickColour(activity, page, R.id.o2__highlight_colour_cell, 0, 0.5f, 0.3f);
        page.findViewById(R.id.o2__font_face).performClick();
        Host.settle(activity);
        List<TextView> faces = new ArrayList<>();
        names(FormatPopoverJobsTest.shown(activity, "FontNamePopover").getView(), faces);
        // The face name is read before the click so it can be compared after saving.
        String face = faces.get(0).getText().toString();
        ((View) faces.get(0).getParent()).performClick();
        Host.settle(activity);
        // The popover is dismissed before the next shape is selected.
        FormatPopoverJobsTest.shown(activity, "InfoPopover").dismiss();
        Host.settle(activity);

        // The rectangle: a line one point wider and dashed, and a fill colour.
        FormatPopoverJobsTest.select(activity, frames(activity).get(2));
        FormatPopoverJobsTest.format(activity);
        TabHost tabs = (TabHost) FormatPopoverJobsTest.shown(activity, "InfoPopover").getView();
        // Tab 2 holds the line and fill controls; the content view is fetched again because the
        // shown page changed.
        tabs.setCurrentTab(2);
        Host.settle(activity);
        page = tabs.findViewById(android.R.id.content);
        // One point wider gives 25400 EMU (12700 per point), i.e. 2 pt, which the reopened frame
        // reports as 2.0.
        page.findViewById(R.id.o2__line_width_picker).findViewById(R.id.o2__picker_right_button).performClick();
        Host.settle(activity);
        int fill = FormatPopoverJobsTest.pickColour(activity, page, R.id.o2__fill_colour_cell, 0, 0.5f, 0.3f);
        ((ViewGroup) page.findViewById(R.id.o2__border_style_button_stack)).getChildAt(3).performClick();
        Host.settle(activity);
        FormatPopoverJobsTest.shown(activity, "InfoPopover").dismiss();
        Host.settle(activity);

        document.save(activity, null);
        // Polls at most 100 settles; if the callback never runs, done[1] stays false and the next
        // assertion fails.
        for (int i = 0; i < 100 && !done[0]; i++)
            Host.settle(activity);
        assertTrue(done[1]);
        String xml = slide(file);
        // Masks off alpha and pads to six uppercase hex digits, e.g. 0xff3366cc gives "3366CC", as
        // srgbClr writes it.
        String rgb = String.format("%06X", colour & 0xffffff);
        // An exact substring, so attribute order and child element order must match.
        assertTrue(xml, xml.contains("<a:rPr lang=\"en-US\" sz=\"2100\" b=\"1\" i=\"1\" u=\"sng\"><a:solidFill><a:srgbClr val=\"" + rgb
                + "\"/></a:solidFill><a:highlight><a:srgbClr val=\"" + String.format("%06X", highlight & 0xffffff)
                + "\"/></a:highlight><a:latin typeface=\"" + face + "\"/></a:rPr><a:t>A text box</a:t>"));
        assertTrue(xml, xml.contains("<a:srgbClr val=\"" + String.format("%06X", fill & 0xffffff) + "\">"));
        assertTrue(xml, xml.contains("<a:ln w=\"25400\">") && xml.contains("<a:prstDash val=\"dash\"/>"));
        // The title, untouched, keeps its run as it was.
        assertTrue(xml, xml.contains("<a:rPr lang=\"en-US\" sz=\"4000\"/><a:t>Hello from a PPTX</a:t>"));

        activity = Host.start(new DiskFile(file, null), O2File.ACTION_EDIT);
        List<ShapeFrameView> reopened = frames(activity);
        CharacterStyle style = textStyle(reopened.get(1));
        assertTrue(style.isBold() && style.isItalic() && style.hasUnderline());
        assertEquals(21.0, style.getFontScale(), 0.0);
        // Comparing the whole ARGB int means the alpha byte must also round-trip.
        assertEquals(Integer.toHexString(colour), Integer.toHexString(style.getTextColour()));
        assertEquals(Integer.toHexString(highlight), Integer.toHexString(style.getFontStyleInt()));
        assertEquals(face, style.getFontValue().toString());
        assertEquals(40.0, textStyle(reopened.get(0)).getFontScale(), 0.0);
        ShapeFrameView rectangle = reopened.get(2);
        assertEquals(2.0, rectangle.layoutSnapshot(), 0.0);
        assertEquals(Integer.toHexString(fill), Integer.toHexString(GraphicsUtils.toArgbFill(rectangle.hasPendingChildren())));
        assertEquals(LineStyle3._ls_dashed, rectangle.showSnapshot());
    }
}

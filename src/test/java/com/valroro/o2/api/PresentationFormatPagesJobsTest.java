/*
 * Drives the presentation and spreadsheet Format popovers the way a user does, from Host.start
 * through taps, page tabs, button stacks, pickers and colour picks, and checks each change on the
 * shape's own getters. Most tests edit inside FileColoursJobsTest.editAndSave, then read
 * ppt/slides/slide1.xml straight out of the saved zip and start the host again on the same file to
 * see the pages show the change. The sample decks are never edited in place: they are copied into
 * a temporary directory or rebuilt with a changed slide part first. Small helpers read the saved
 * slide, list the shape frames in their on-screen order, switch popover tabs, and turn a button
 * stack into a string of 0s and 1s. Host.close runs after every test so that no document stays
 * open for the next one.
 */
package com.valroro.o2.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ExpandableListView;
import android.widget.TabHost;
import android.widget.TextView;

import app.sheet.ArrowType;
import app.sheet.BoolFlag;
import app.sheet.BulletSettings;
import app.sheet.GraphicsUtils;
import app.sheet.LineStyle3;
import app.sheet.ListStyle;
import app.sheet.TextAlignment2;
import app.sheet.TextInfoPanel;

import com.valroro.example.DiskFile;
import com.valroro.example.Host;
import com.valroro.infopopover.LineFormatPage;
import com.valroro.infopopover.TextFontPage;
import com.valroro.infopopover.TextParagraphPage;
import com.valroro.iphone.TEXT_POINT;
import com.valroro.notes.LineFrameView;
import com.valroro.notes.ShapeFrameView;
import com.valroro.notes.ShapeTextView;
import com.valroro.spreadsheet.GridView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * The presentation's Format pages tried as a user does, from the host's start: the line page, the
 * paragraph and shape pages of a text box; each change reaches the shape, is saved in the PPTX and
 * shows again when it is reopened. And the spreadsheet's text page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PresentationFormatPagesJobsTest {

    /**
     * Runs after every test, passing or failing, so that each test starts its own host on its own
     * file.
     */
    @After
    public void closeTheDocument() {
        Host.close();
    }

    /**
     * Reads the first slide's XML as UTF-8 text so that tests can search it for the markup the
     * save wrote.
     */
    private static String slide(File file) throws Exception {
        try (ZipFile zip = new ZipFile(file)) {
            return new String(zip.getInputStream(zip.getEntry("ppt/slides/slide1.xml")).readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Collects the shape frames that FormatPopoverJobsTest.shapeFrames finds under the activity's
     * document view; the tests pick shapes by index in this list, so an index names a place in it,
     * not a fixed shape.
     */
    private static List<ShapeFrameView> frames(O2Activity activity) {
        List<ShapeFrameView> frames = new ArrayList<>();
        FormatPopoverJobsTest.shapeFrames(JobsTest.documentView(activity), frames);
        return frames;
    }

    /** The page of the popover's tab. */
    private static View tab(O2Activity activity, int tab) throws InterruptedException {
        // Switching tabs and then settling the host lets the new page be built before its content
        // view is returned.
        TabHost tabs = (TabHost) FormatPopoverJobsTest.shown(activity, "InfoPopover").getView();
        tabs.setCurrentTab(tab);
        Host.settle(activity);
        return tabs.findViewById(android.R.id.content);
    }

    /** The buttons of a button stack shown as selected, as 0s and 1s. */
    private static String selected(View stack) {
        // Yields one character per child of the stack, in child order, so "0010" means only the
        // third button of four is selected.
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < ((ViewGroup) stack).getChildCount(); i++)
            shown.append(((ViewGroup) stack).getChildAt(i).isSelected() ? '1' : '0');
        return shown.toString();
    }

    /**
     * Clicks the button at the given index in the stack and settles so the change has reached the
     * shape before the caller checks it.
     */
    private static void press(O2Activity activity, View page, int stackId, int button) throws InterruptedException {
        ((ViewGroup) page.findViewById(stackId)).getChildAt(button).performClick();
        Host.settle(activity);
    }

    /**
     * The deck is copied into a fresh temporary directory, so saves never touch the sample and
     * Files.copy never finds a file already at the target.
     */
    private static File copy() throws Exception {
        File file = new File(Files.createTempDirectory("o2").toFile(), "presfmt-shapes.pptx");
        Files.copy(new File("src/test/samples/format-shapes.pptx").toPath(), file.toPath());
        return file;
    }

    /**
     * Splits the text box's only run into three runs, so that only "text" carries a red fill and a
     * yellow highlight.
     */
    @Test
    public void theTextPagesSwatchesShowTheColoursOfAWordSelectedInAParagraph() throws Exception {
        String slide = SavingJobsTest.part(new File("src/test/samples/format-shapes.pptx"), "ppt/slides/slide1.xml");
        File file = SavingJobsTest.withPart("format-shapes.pptx", "ppt/slides/slide1.xml", slide.replace(
                "<a:r><a:rPr lang=\"en-US\" sz=\"2000\"/><a:t>A text box</a:t></a:r>",
                "<a:r><a:rPr lang=\"en-US\" sz=\"2000\"/><a:t>A </a:t></a:r><a:r><a:rPr lang=\"en-US\" sz=\"2000\">"
                        + "<a:solidFill><a:srgbClr val=\"FF0000\"/></a:solidFill><a:highlight><a:srgbClr val=\"FFFF00\"/></a:highlight>"
                        + "</a:rPr><a:t>text</a:t></a:r><a:r><a:rPr lang=\"en-US\" sz=\"2000\"/><a:t> box</a:t></a:r>"));
        // Opening for editing gives the Format popover something to edit.
        O2Activity activity = Host.start(new DiskFile(file, null), O2File.ACTION_EDIT);
        // Index 1 of the frame list is the text box whose run was split.
        ShapeFrameView box = frames(activity).get(1);
        FormatPopoverJobsTest.select(activity, box);
        FormatPopoverJobsTest.select(activity, box);
        // The range 2 to 6 covers characters 2 to 5 of "A text box", the word "text" with its own
        // colours, so the swatches must show that word's colours and not those of the runs around
        // it.
        box.textView.document.collapseSelection(box.textView.document.document.createRange(2, 6));
        View page = FormatPopoverJobsTest.format(activity);
        assertEquals("FF0000", FileColoursJobsTest.middle(page.findViewById(R.id.o2__font_colour_cell)));
        assertEquals("FFFF00", FileColoursJobsTest.middle(page.findViewById(R.id.o2__highlight_colour_cell)));
    }

    /**
     * With only a caret in a highlighted text box, the text page shows the face and colour picked
     * there over the text's highlight, as typing there takes them.
     */
    @Test
    public void theTextPageAtACaretShowsWhatTypingThereTakes() throws Exception {
        String slide = SavingJobsTest.part(new File("src/test/samples/format-shapes.pptx"), "ppt/slides/slide1.xml");
        // Gives every run of the slide a yellow highlight, so the caret stands in highlighted
        // text.
        File file = SavingJobsTest.withPart("format-shapes.pptx", "ppt/slides/slide1.xml", slide.replace("<a:rPr lang=\"en-US\" sz=\"2000\"/>",
                "<a:rPr lang=\"en-US\" sz=\"2000\"><a:highlight><a:srgbClr val=\"FFFF00\"/></a:highlight></a:rPr>"));
        O2Activity activity = Host.start(new DiskFile(file, null), O2File.ACTION_EDIT);
        // The box's text view is kept, since both the caret and the later typing go through it.
        ShapeTextView box = frames(activity).get(1).textView;
        int[] at = new int[2];
        box.getLocationInWindow(at);
        // The tap lands 1 pixel right and 5 pixels down from the text view's top-left corner in
        // window coordinates; it is sent twice, and the host settles after the second.
        FormatPopoverJobsTest.tap(activity.getWindow().getDecorView(), at[0] + 1, at[1] + 5);
        FormatPopoverJobsTest.tap(activity.getWindow().getDecorView(), at[0] + 1, at[1] + 5);
        Host.settle(activity);
        View page = FormatPopoverJobsTest.format(activity);
        ParagraphTablePagesJobsTest.tap(activity, page, R.id.o2__font_face);
        ParagraphTablePagesJobsTest.row(FormatPopoverJobsTest.shown(activity, "FontNamePopover").getView(), "Arial").performClick();
        Host.settle(activity);
        // The colour that pickColour returns is the one later expected on the swatch and on the
        // typed character.
        int colour = FormatPopoverJobsTest.pickColour(activity, page, R.id.o2__font_colour_cell, 0, 0.5f, 0.5f);
        // The popover is closed and opened again so the text page is rebuilt from what the caret
        // now holds, not from the picks just made.
        FormatPopoverJobsTest.shown(activity, "InfoPopover").dismiss();
        Host.settle(activity);
        page = FormatPopoverJobsTest.format(activity);
        assertEquals("Arial", ((TextView) page.findViewById(R.id.o2__font_face)).getText().toString());
        assertEquals(colour, ParagraphTablePagesJobsTest.swatch(page, R.id.o2__font_colour_cell));
        // 0xffffff00 is the FFFF00 highlight from the XML made fully opaque, so the highlight
        // survives the face and colour picks.
        assertEquals(0xffffff00, ParagraphTablePagesJobsTest.swatch(page, R.id.o2__highlight_colour_cell));
        FormatPopoverJobsTest.shown(activity, "InfoPopover").dismiss();
        Host.settle(activity);
        // Typing goes through the view's input connection, as a keyboard would; "x" becomes
        // character 1 of the text.
        box.onCreateInputConnection(new EditorInfo()).commitText("x", 1);
        Host.settle(activity);
        // Reads the style of the character just typed; it must carry the picked colour, and its
        // getFontStyleInt must carry the same yellow as the highlight.
        assertEquals(colour, ParagraphTablePagesJobsTest.styleAt(box, 1).getTextColour());
        assertEquals(0xffffff00, ParagraphTablePagesJobsTest.styleAt(box, 1).getFontStyleInt());
    }

    @Test
    public void aLinesColourDashArrowsAndPlaceAreSavedAndShownAgain() throws Exception {
        File file = copy();
        // A one-element array carries the picked colour out of the lambda, since a lambda may only
        // capture effectively final locals.
        final int[] colour = new int[1];
        FileColoursJobsTest.editAndSave(file, activity -> {
            // Before saving, the line is frame 3 and the rectangle frame 2.
            LineFrameView line = (LineFrameView) frames(activity).get(3);
            // The rectangle is selected first and then the line, so the popover that opens belongs
            // to the line.
            FormatPopoverJobsTest.select(activity, frames(activity).get(2));
            FormatPopoverJobsTest.select(activity, line);
            View page = FormatPopoverJobsTest.format(activity);
            assertTrue(page instanceof LineFormatPage);
            assertEquals("FF0000", FileColoursJobsTest.middle(page.findViewById(R.id.o2__border_colour_cell)));
            // The picked colour must come straight back from the line's getRotateHandlePoint; both
            // are compared as hex so a failure shows readable values.
            colour[0] = FormatPopoverJobsTest.pickColour(activity, page, R.id.o2__border_colour_cell, 1, 0.3f, 0.5f);
            assertEquals(Integer.toHexString(colour[0]), Integer.toHexString(line.getRotateHandlePoint()));
            // Buttons 3 of the border style stack and of the start arrow stack and button 1 of the
            // end arrow stack are pressed; the three assertions that follow give the style and
            // arrow types they set.
            press(activity, page, R.id.o2__border_style_button_stack, 3);
            press(activity, page, R.id.o2__start_arrow_style_button_stack, 3);
            press(activity, page, R.id.o2__end_arrow_style_button_stack, 1);
            assertEquals(LineStyle3._ls_dashed, line.showSnapshot());
            assertEquals(ArrowType._as_oval, line.getStartArrowType());
            assertEquals(ArrowType._as_arrow, line.getEndArrowType());
            // Its place page sends it behind the rectangle.
            ViewGroup slide = (ViewGroup) line.getParent();
            // Keeps the line's child index on the slide view, so the send-backward press on tab 1
            // can be seen to lower it by exactly one.
            int place = slide.indexOfChild(line);
            tab(activity, 1).findViewById(R.id.o2__imageButton_infopopover_send_backward).performClick();
            Host.settle(activity);
            assertEquals(place - 1, slide.indexOfChild(line));
            FormatPopoverJobsTest.shown(activity, "InfoPopover").dismiss();
            Host.settle(activity);
        });
        String xml = slide(file);
        // Masking with 0xffffff drops the alpha byte and %06X pads to six upper-case hex digits,
        // so 0xff3366cc becomes "3366CC", as in an srgbClr val.
        assertTrue(xml, xml.contains("<a:srgbClr val=\"" + String.format("%06X", colour[0] & 0xffffff) + "\">"));
        assertTrue(xml, xml.contains("<a:prstDash val=\"dash\"/><a:headEnd type=\"oval\"") && xml.contains("<a:tailEnd type=\"arrow\""));
        assertTrue(xml, xml.indexOf("name=\"Line 4\"") < xml.indexOf("name=\"Rectangle 3\""));

        O2Activity activity = Host.start(new DiskFile(file, null), O2File.ACTION_EDIT);
        // After the save the line sits at index 2 and the rectangle at 3, as it was sent back
        // behind the rectangle.
        LineFrameView line = (LineFrameView) frames(activity).get(2);
        assertEquals(ArrowType._as_oval, line.getStartArrowType());
        assertEquals(ArrowType._as_arrow, line.getEndArrowType());
        FormatPopoverJobsTest.select(activity, frames(activity).get(3));
        FormatPopoverJobsTest.select(activity, line);
        View page = FormatPopoverJobsTest.format(activity);
        assertEquals(String.format("%06X", colour[0] & 0xffffff), FileColoursJobsTest.middle(page.findViewById(R.id.o2__border_colour_cell)));
        // Each string is the selected() reading of a stack, so the selected buttons must be the
        // ones pressed before saving: 3, 3 and 1.
        assertEquals("000100", selected(page.findViewById(R.id.o2__border_style_button_stack)));
        assertEquals("00010", selected(page.findViewById(R.id.o2__start_arrow_style_button_stack)));
        assertEquals("01000", selected(page.findViewById(R.id.o2__end_arrow_style_button_stack)));
    }

    @Test
    public void aTextBoxsParagraphFormatsAndFillAreSavedAndShownAgain() throws Exception {
        File file = copy();
        // Holds the picked fill outside the lambda, like the colour in the line test.
        final int[] fill = new int[1];
        FileColoursJobsTest.editAndSave(file, activity -> {
            ShapeFrameView box = frames(activity).get(1);
            FormatPopoverJobsTest.select(activity, box);
            FormatPopoverJobsTest.format(activity);
            // A text box's popover is a TextInfoPanel whose tab 1 is the paragraph page and tab 2
            // the shape page.
            assertTrue(FormatPopoverJobsTest.shown(activity, "InfoPopover") instanceof TextInfoPanel);
            View page = tab(activity, 1);
            assertTrue(page instanceof TextParagraphPage);
            // Left-aligned text written left to right shows as such.
            assertEquals("1000", selected(page.findViewById(R.id.o2__alignment_button_stack)));
            assertEquals("10", selected(page.findViewById(R.id.o2__direction_button_stack)));
            // Direction button 1 and alignment button 1 are pressed, then bullet button 0; the
            // assertions below give the centred and bulleted results.
            press(activity, page, R.id.o2__direction_button_stack, 1);
            press(activity, page, R.id.o2__alignment_button_stack, 1);
            press(activity, page, R.id.o2__bullet_numbering_button_stack, 0);
            // Each of the three pickers is stepped right once, and the host settles after each
            // click so the next step starts from the new value.
            for (int picker : new int[] {R.id.o2__line_spacing_picker, R.id.o2__space_above_picker, R.id.o2__space_below_picker}) {
                page.findViewById(picker).findViewById(R.id.o2__picker_right_button).performClick();
                Host.settle(activity);
            }
            assertEquals(TextAlignment2._ta_center, box.textView.getParagraphProperties().alignment);
            assertEquals(ListStyle._pls_bulleted, box.textView.getParagraphProperties().getListStyle());
            // The box has no fill: one picked on its shape page is its only fill.
            page = tab(activity, 2);
            fill[0] = FormatPopoverJobsTest.pickColour(activity, page, R.id.o2__fill_colour_cell, 0, 0.5f, 0.5f);
            // The fill is read through GraphicsUtils.toArgbFill of the box's hasPendingChildren
            // and compared as hex.
            assertEquals(Integer.toHexString(fill[0]), Integer.toHexString(GraphicsUtils.toArgbFill(box.hasPendingChildren())));
            FormatPopoverJobsTest.shown(activity, "InfoPopover").dismiss();
            Host.settle(activity);
        });
        String xml = slide(file);
        // This slice of the slide runs from the box's name to the rectangle's, so it relies on the
        // box coming first in the XML.
        String box = xml.substring(xml.indexOf("name=\"TextBox 2\""), xml.indexOf("name=\"Rectangle 3\""));
        // algn ctr and rtl 1 come from the alignment and direction presses, buChar from the bullet
        // button, and the three spacing elements from the pickers; the whole pPr must be written
        // exactly as shown.
        assertTrue(box, box.contains("<a:p><a:pPr algn=\"ctr\" rtl=\"1\" indent=\"457200\"><a:lnSpc><a:spcPct val=\"105000\"/></a:lnSpc><a:spcBef><a:spcPts val=\"100\"/></a:spcBef>"
                + "<a:spcAft><a:spcPts val=\"1100\"/></a:spcAft><a:buChar char=\"\u2022\"/></a:pPr><a:r>"));
        assertTrue(box, box.contains("<a:solidFill><a:srgbClr val=\"" + String.format("%06X", fill[0] & 0xffffff) + "\">"));
        // The picked fill must replace a noFill, not be written beside it.
        assertFalse(box, box.contains("noFill"));

        O2Activity activity = Host.start(new DiskFile(file, null), O2File.ACTION_EDIT);
        ShapeFrameView reopened = frames(activity).get(1);
        // On the reopened file the fill is read back with no popover open, straight from the
        // frame.
        assertEquals(Integer.toHexString(fill[0]), Integer.toHexString(GraphicsUtils.toArgbFill(reopened.hasPendingChildren())));
        FormatPopoverJobsTest.select(activity, reopened);
        FormatPopoverJobsTest.format(activity);
        View page = tab(activity, 1);
        assertEquals("0100", selected(page.findViewById(R.id.o2__alignment_button_stack)));
        assertEquals("01", selected(page.findViewById(R.id.o2__direction_button_stack)));
        assertEquals("1000", selected(page.findViewById(R.id.o2__bullet_numbering_button_stack)));
        // The wheels read 105, 1 and 11: lnSpc spcPct 105000 is 105 percent, and spcPts values
        // count hundredths of a point, so 100 reads as 1 and 1100 as 11.
        assertEquals("105", FormatPopoverJobsTest.wheelValue(page.findViewById(R.id.o2__line_spacing_picker)));
        assertEquals("1", FormatPopoverJobsTest.wheelValue(page.findViewById(R.id.o2__space_above_picker)));
        assertEquals("11", FormatPopoverJobsTest.wheelValue(page.findViewById(R.id.o2__space_below_picker)));
    }

    /** The sheet keeps no highlight for a cell's text: its text page offers the text colour only. */
    @Test
    public void theCellTextPageOffersTheTextColourButNoHighlight() throws Exception {
        // The tap below falls halfway between the left edges of columns 1 and 2 and the tops of
        // rows 1 and 2, the centre of the cell at column 1, row 1.
        O2Activity activity = Host.start(new DiskFile(new File("src/test/samples/numbers.xlsx"), null), O2File.ACTION_EDIT);
        GridView grid = activity.findViewById(R.id.o2__gridview);
        FormatPopoverJobsTest.tap(grid, (grid.getColumnLeft(1) + grid.getColumnLeft(2)) / 2f, (grid.getRowTop(1) + grid.getRowTop(2)) / 2f);
        Host.settle(activity);
        View page = FormatPopoverJobsTest.format(activity);
        assertTrue(page instanceof TextFontPage);
        assertTrue(page.findViewById(R.id.o2__font_colour_cell).isShown());
        // The font colour cell is shown on the cell's text page, while findViewById finds no
        // highlight cell there at all.
        assertNull(page.findViewById(R.id.o2__highlight_colour_cell));
    }

    /**
     * The rules under those pages, on a slide whose line has other arrow heads, whose rectangle has
     * a gradient and whose text box is numbered: each head is read by its type, a fill picked
     * replaces the gradient, and the numbering keeps its kind and indents when the paragraph is saved again.
     */
    @Test
    public void lineEndsAGradientAndANumberingKindGoThroughEditingAndSaving() throws Exception {
        // The changed deck is built by copying every zip entry of the sample and rewriting only
        // ppt/slides/slide1.xml.
        File file = new File(Files.createTempDirectory("o2").toFile(), "presfmt-kinds.pptx");
        try (ZipFile in = new ZipFile("src/test/samples/format-shapes.pptx");
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (Enumeration<? extends ZipEntry> entries = in.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                byte[] bytes = in.getInputStream(entry).readAllBytes();
                // The three replacements give the red line triangle and diamond heads, turn each
                // 4F81BD solid fill into a two-stop gradient, and put a romanUcPeriod auto-number
                // with its margin and hanging indent on each paragraph that opens with the
                // 2000-size run.
                if (entry.getName().equals("ppt/slides/slide1.xml"))
                    bytes = new String(bytes, StandardCharsets.UTF_8)
                            .replace("<a:srgbClr val=\"FF0000\"/></a:solidFill></a:ln>", "<a:srgbClr val=\"FF0000\"/></a:solidFill><a:headEnd type=\"triangle\"/><a:tailEnd type=\"diamond\"/></a:ln>")
                            .replace("<a:solidFill><a:srgbClr val=\"4F81BD\"/></a:solidFill>", "<a:gradFill><a:gsLst><a:gs pos=\"0\"><a:srgbClr val=\"4F81BD\"/></a:gs><a:gs pos=\"100000\"><a:srgbClr val=\"FFFFFF\"/></a:gs></a:gsLst></a:gradFill>")
                            .replace("<a:p><a:r><a:rPr lang=\"en-US\" sz=\"2000\"/>", "<a:p><a:pPr marL=\"342900\" indent=\"-342900\"><a:buAutoNum type=\"romanUcPeriod\"/></a:pPr><a:r><a:rPr lang=\"en-US\" sz=\"2000\"/>")
                            .getBytes(StandardCharsets.UTF_8);
                // A new ZipEntry is made for each name, so only the name is carried over and the
                // bytes are written fresh, changed or not.
                out.putNextEntry(new ZipEntry(entry.getName()));
                out.write(bytes);
                out.closeEntry();
            }
        }
        FileColoursJobsTest.editAndSave(file, activity -> {
            LineFrameView line = (LineFrameView) frames(activity).get(3);
            // The heads must read as triangle and diamond on opening, before any editing.
            assertEquals(ArrowType._as_triangle, line.getStartArrowType());
            assertEquals(ArrowType._as_diamond, line.getEndArrowType());
            FormatPopoverJobsTest.select(activity, frames(activity).get(2));
            FormatPopoverJobsTest.format(activity);
            // Picking a fill on tab 2 of the rectangle's popover must replace its gradient.
            FormatPopoverJobsTest.pickColour(activity, tab(activity, 2), R.id.o2__fill_colour_cell, 0, 0.5f, 0.5f);
            FormatPopoverJobsTest.shown(activity, "InfoPopover").dismiss();
            Host.settle(activity);
            FormatPopoverJobsTest.select(activity, frames(activity).get(1));
            FormatPopoverJobsTest.format(activity);
            View page = tab(activity, 1);
            // The numbered paragraph shows the second bullet button selected.
            assertEquals("0100", selected(page.findViewById(R.id.o2__bullet_numbering_button_stack)));
            // Alignment button 2 is pressed so the paragraph's pPr is written anew; the saved pPr
            // must be algn r with the margin, indent and numbering type it had.
            press(activity, page, R.id.o2__alignment_button_stack, 2);
            FormatPopoverJobsTest.shown(activity, "InfoPopover").dismiss();
            Host.settle(activity);
        });
        String xml = slide(file);
        // This slice of the slide runs from the rectangle's name to the line's, so only the
        // rectangle is checked for a leftover gradient.
        String rectangle = xml.substring(xml.indexOf("name=\"Rectangle 3\""), xml.indexOf("name=\"Line 4\""));
        assertFalse(rectangle, rectangle.contains("gradFill"));
        assertTrue(xml, xml.contains("<a:pPr algn=\"r\" marL=\"342900\" indent=\"-342900\"><a:buAutoNum type=\"romanUcPeriod\"/></a:pPr>"));
        // The line's heads were never edited, yet they must be saved with their types.
        assertTrue(xml, xml.contains("<a:headEnd type=\"triangle\"/><a:tailEnd type=\"diamond\"/>"));
    }

    /**
     * Bold, a size and a colour picked for a new shape's empty text, with it selected, then Right
     * on the paragraph page: they stand on the text page again, and the text typed afterwards
     * takes them, saved and reopened.
     */
    @Test
    public void theTextPagesPicksOnAnEmptyNewShapeAreTakenByTheTextTypedInIt() throws Exception {
        File file = copy();
        final int[] colour = new int[1];
        FileColoursJobsTest.editAndSave(file, activity -> {
            // The new shape shows up as index 5 of the frame list.
            SlideJobsTest.newShape(activity, 0);
            ShapeFrameView shape = frames(activity).get(5);
            // With the new empty shape still selected, the first page of its popover takes the
            // bold press, the size step and the colour.
            View page = FormatPopoverJobsTest.format(activity);
            press(activity, page, R.id.o2__font_style_button_stack, 0);
            ParagraphTablePagesJobsTest.stepUp(activity, page, R.id.o2__font_size_picker);
            colour[0] = FormatPopoverJobsTest.pickColour(activity, page, R.id.o2__font_colour_cell, 0, 0.5f, 0.5f);
            // The Right press on the paragraph page comes after the text page picks, so they must
            // survive a paragraph change.
            press(activity, tab(activity, 1), R.id.o2__alignment_button_stack, 2);
            FormatPopoverJobsTest.shown(activity, "InfoPopover").dismiss();
            Host.settle(activity);
            FormatPopoverJobsTest.format(activity);
            page = tab(activity, 0);
            // After one step up the size wheel reads 23, and the save must write sz="2300", since
            // rPr sz counts hundredths of a point.
            assertEquals("23", FormatPopoverJobsTest.wheelValue(page.findViewById(R.id.o2__font_size_picker)));
            assertEquals("100", selected(page.findViewById(R.id.o2__font_style_button_stack)));
            assertEquals(colour[0], ParagraphTablePagesJobsTest.swatch(page, R.id.o2__font_colour_cell));
            FormatPopoverJobsTest.shown(activity, "InfoPopover").dismiss();
            Host.settle(activity);
            // The shape is selected twice before text is committed to its text view.
            FormatPopoverJobsTest.select(activity, shape);
            FormatPopoverJobsTest.select(activity, shape);
            // The text is typed only after the picks, so it has to take them from the empty text.
            shape.textView.onCreateInputConnection(new EditorInfo()).commitText("Hi there", 1);
            Host.settle(activity);
        });
        String xml = slide(file);
        // The run of the typed text must carry the size, bold and the picked colour without its
        // alpha byte.
        assertTrue(xml, xml.contains("<a:rPr lang=\"en-US\" sz=\"2300\" b=\"1\"><a:solidFill><a:srgbClr val=\""
                + String.format("%06X", colour[0] & 0xffffff) + "\"/></a:solidFill></a:rPr><a:t>Hi there</a:t>"));
        // Reopening must show the same picks on the text page of the shape with text.
        O2Activity activity = Host.start(new DiskFile(file, null), O2File.ACTION_EDIT);
        FormatPopoverJobsTest.select(activity, frames(activity).get(5));
        View page = FormatPopoverJobsTest.format(activity);
        assertEquals("23", FormatPopoverJobsTest.wheelValue(page.findViewById(R.id.o2__font_size_picker)));
        assertEquals("100", selected(page.findViewById(R.id.o2__font_style_button_stack)));
        assertEquals(colour[0], ParagraphTablePagesJobsTest.swatch(page, R.id.o2__font_colour_cell));
    }

    /** A word double-tapped in a text box and given a colour is drawn in it once the box is let go. */
    @Test
    public void aWordColouredInATextBoxIsDrawnInItsColourOnceTheBoxIsLetGo() throws Exception {
        O2Activity activity = Host.start(new DiskFile(new File("src/test/samples/format-shapes.pptx"), null), O2File.ACTION_EDIT);
        ShapeFrameView box = frames(activity).get(1);
        // Two taps to type in the box, then a double tap on "text" once they are over.
        int[] at = new int[2];
        box.textView.getLocationInWindow(at);
        FormatPopoverJobsTest.tap(activity.getWindow().getDecorView(), at[0] + 1, at[1] + 5);
        FormatPopoverJobsTest.tap(activity.getWindow().getDecorView(), at[0] + 1, at[1] + 5);
        Host.settle(activity);
        // Advancing the main looper clock by a second lets the two earlier taps pass before the
        // double tap starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The word's point is in the text's own units; scaling by getZoom()/72 turns it into
        // pixels, so with a zoom of 144 a point at 10 lies 20 pixels in, and 4 is added to y to
        // land inside the line.
        TEXT_POINT word = box.textView.document.getPointAt(box.textView.document.document.getLineAt(4), false, false);
        float x = at[0] + word.x * box.textView.getZoom() / 72, y = at[1] + (word.y + 4) * box.textView.getZoom() / 72;
        long time = SystemClock.uptimeMillis();
        // Two taps at the same spot 150 ms apart, each lifted 50 ms after it goes down, make the
        // double tap that selects the word.
        for (long down : new long[] {time, time + 150}) {
            activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
            activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
        Host.settle(activity);
        // The double tap must have selected exactly "text".
        assertEquals("text", box.textView.document.getText(box.textView.document.selection));
        int colour = FormatPopoverJobsTest.pickColour(activity, FormatPopoverJobsTest.format(activity), R.id.o2__font_colour_cell, 0, 0.5f, 0.5f);
        FormatPopoverJobsTest.shown(activity, "InfoPopover").dismiss();
        Host.settle(activity);
        // A tap below the box lets it go.
        FormatPopoverJobsTest.tap(activity.getWindow().getDecorView(), at[0] + 1, at[1] + box.getHeight() * 3);
        Host.settle(activity);
        // The box is drawn into an ARGB_8888 bitmap of its own size, so its pixels can be searched
        // for the colour.
        Bitmap bitmap = Bitmap.createBitmap(box.getWidth(), box.getHeight(), Bitmap.Config.ARGB_8888);
        box.draw(new Canvas(bitmap));
        // Pixels of the colour (over the box's clear ground, in part transparent).
        int drawn = 0;
        for (int i = 0; i < bitmap.getWidth(); i++)
            for (int j = 0; j < bitmap.getHeight(); j++)
                drawn += (bitmap.getPixel(i, j) & 0xffffff) == (colour & 0xffffff) ? 1 : 0;
        assertTrue(drawn > 0);
    }

    /**
     * LibreOffice's PPT with a bulleted body: Times New Roman on the text page and Right, more line
     * spacing and space above and below on the paragraph page for the body, saved; reopened, the
     * body keeps its bullet, the face, the alignment and the spacing, and is drawn as before saving
     * (its bullet as far from its text, at its own left margin and indent).
     */
    @Test
    public void aPptBodysBulletAlignmentAndFacePickedAreSavedAndShownAgain() throws Exception {
        // The PPT sample is copied first, so the sample itself is never saved over.
        File file = SavingJobsTest.copy("other-two.ppt");
        // Holds the body's drawing from before saving and after reopening, for one pixel-by-pixel
        // comparison.
        Bitmap[] drawn = new Bitmap[2];
        FileColoursJobsTest.editAndSave(file, activity -> {
            FormatPopoverJobsTest.select(activity, frames(activity).get(1));
            View page = FormatPopoverJobsTest.format(activity);
            ParagraphTablePagesJobsTest.tap(activity, page, R.id.o2__font_face);
            // The face list scrolled down to Times New Roman.
            ExpandableListView faces = FormatPopoverJobsTest.shown(activity, "FontNamePopover").getView().findViewById(R.id.o2__font_face_list);
            // Walks every group and child of the face list, selecting and expanding to the Times
            // New Roman child, so the list is scrolled to it before row looks it up.
            for (int group = 0; group < faces.getExpandableListAdapter().getGroupCount(); group++)
                for (int child = 0; child < faces.getExpandableListAdapter().getChildrenCount(group); child++)
                    if ("Times New Roman".equals(faces.getExpandableListAdapter().getChild(group, child)))
                        faces.setSelectedChild(group, child, true);
            Host.settle(activity);
            ParagraphTablePagesJobsTest.row(faces, "Times New Roman").performClick();
            Host.settle(activity);
            page = tab(activity, 1);
            // Alignment button 2 is pressed, and each spacing picker is stepped right once,
            // settling after each.
            press(activity, page, R.id.o2__alignment_button_stack, 2);
            for (int picker : new int[] {R.id.o2__line_spacing_picker, R.id.o2__space_above_picker, R.id.o2__space_below_picker}) {
                page.findViewById(picker).findViewById(R.id.o2__picker_right_button).performClick();
                Host.settle(activity);
            }
            FormatPopoverJobsTest.shown(activity, "InfoPopover").dismiss();
            Host.settle(activity);
            View body = frames(activity).get(1);
            drawn[0] = Bitmap.createBitmap(body.getWidth(), body.getHeight(), Bitmap.Config.ARGB_8888);
            // The body is drawn once the popover is closed, still inside the edit, so this bitmap
            // shows it before saving.
            body.draw(new Canvas(drawn[0]));
        });
        O2Activity activity = Host.start(new DiskFile(file, null), O2File.ACTION_EDIT);
        ShapeFrameView body = frames(activity).get(1);
        drawn[1] = Bitmap.createBitmap(body.getWidth(), body.getHeight(), Bitmap.Config.ARGB_8888);
        body.draw(new Canvas(drawn[1]));
        // sameAs compares size, config and pixels, so any change in where the bullet, face or
        // spacing draws fails here.
        assertTrue(drawn[0].sameAs(drawn[1]));
        FormatPopoverJobsTest.select(activity, body);
        // Its bullet still LibreOffice's own: its character, face, colour and size.
        BulletSettings bullet = (BulletSettings) body.textView.getParagraphProperties().getLevelProps();
        // All four values are joined into one string, so a failure shows them all at once.
        assertEquals("\uF0B7 Symbol ff 1.0", bullet.getBulletText() + " " + bullet.bulletCharacter + " "
                + Integer.toHexString(bullet.startNumber) + " " + bullet.getSize(new BoolFlag(false)));
        View page = FormatPopoverJobsTest.format(activity);
        assertEquals("Times New Roman", ((TextView) page.findViewById(R.id.o2__font_face)).getText().toString());
        page = tab(activity, 1);
        assertEquals("0010", selected(page.findViewById(R.id.o2__alignment_button_stack)));
        assertEquals("1000", selected(page.findViewById(R.id.o2__bullet_numbering_button_stack)));
        // The three wheel values are joined as well, and each must read as it did after the steps
        // before saving.
        assertEquals("105 1 1", FormatPopoverJobsTest.wheelValue(page.findViewById(R.id.o2__line_spacing_picker)) + " "
                + FormatPopoverJobsTest.wheelValue(page.findViewById(R.id.o2__space_above_picker)) + " "
                + FormatPopoverJobsTest.wheelValue(page.findViewById(R.id.o2__space_below_picker)));
    }

    /** A colour picked for a PPT's title shape comes back on its text after saving and reopening. */
    @Test
    public void aColourPickedForAPptsShapeIsSavedAndShownAgain() throws Exception {
        // The title PPT is copied first; its frame 0 takes the colour.
        File file = SavingJobsTest.copy("title.ppt");
        final int[] colour = new int[1];
        FileColoursJobsTest.editAndSave(file, activity -> {
            FormatPopoverJobsTest.select(activity, frames(activity).get(0));
            // The colour is picked on the first page of frame 0's popover; the popover is not
            // dismissed before editAndSave returns.
            colour[0] = FormatPopoverJobsTest.pickColour(activity, FormatPopoverJobsTest.format(activity), R.id.o2__font_colour_cell, 0, 0.5f, 0.5f);
        });
        O2Activity activity = Host.start(new DiskFile(file, null), O2File.ACTION_EDIT);
        FormatPopoverJobsTest.select(activity, frames(activity).get(0));
        // The reopened title's font colour swatch must equal the picked colour in full, alpha
        // included.
        assertEquals(colour[0], ParagraphTablePagesJobsTest.swatch(FormatPopoverJobsTest.format(activity), R.id.o2__font_colour_cell));
    }
}

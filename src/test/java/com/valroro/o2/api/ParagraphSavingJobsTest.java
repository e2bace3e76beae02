package com.valroro.o2.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.sheet.ListStyle;
import app.sheet.ParagraphProperties4;
import app.sheet.TextAlignment2;

import com.valroro.example.Host;
import com.valroro.wordprocessor.CoreTextScrollView;
import com.valroro.wordprocessor.WordprocessorView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.function.Consumer;

/**
 * Paragraph formats set in the word processor, from the host's start, are written to the saved
 * DOCX paragraph's w:pPr in the schema's order and read back the same after reopening.
 */
@RunWith(RobolectricTestRunner.class)
public class ParagraphSavingJobsTest {

    @After
    public void closeTheDocument() {
        Host.close();
    }

    /** A DOCX of two paragraphs, "One" and "Two", with change applied and saved. */
    private static File saved(String name, Consumer<View> change) throws Exception {
        File file = WordStructureJobsTest.docx(name,
                "<w:p><w:r><w:t>One</w:t></w:r></w:p><w:p><w:r><w:t>Two</w:t></w:r></w:p>");
        return SavingJobsTest.editAndSave(file, null, change);
    }

    private static CoreTextScrollView reopened(File file) throws Exception {
        return WordprocessorView.getScrollView((WordprocessorView) SavingJobsTest.open(file));
    }

    private interface Step {
        void run(O2Activity activity, CoreTextScrollView text) throws Exception;
    }

    private static Consumer<View> both(Step step) {
        return view -> {
            CoreTextScrollView text = WordprocessorView.getScrollView((WordprocessorView) view);
            text.document.collapseSelection(text.document.document.createRange(0, 6));
            try {
                step.run((O2Activity) view.getContext(), text);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        };
    }

    @Test
    public void theParagraphPagesFormatsAreSavedAndReadBack() throws Exception {
        File file = saved("parasave-page.docx", both((activity, text) -> {
            com.valroro.iphone.TEXT_RECT before = ParagraphTablePagesJobsTest.firstLines(text).get(0);
            View page = ParagraphTablePagesJobsTest.formatPage(activity, 1);
            assertTrue(page instanceof com.valroro.infopopover.TextParagraphPage);
            assertTrue(ParagraphTablePagesJobsTest.shownSelected(page, R.id.o2__alignment_button_stack, 0));
            assertEquals("0", FormatPopoverJobsTest.wheelValue(page.findViewById(R.id.o2__space_below_picker)));
            ParagraphTablePagesJobsTest.tapButton(activity, page, R.id.o2__alignment_button_stack, 1);
            ParagraphTablePagesJobsTest.stepUp(activity, page, R.id.o2__line_spacing_picker);
            ParagraphTablePagesJobsTest.stepUp(activity, page, R.id.o2__space_above_picker);
            ParagraphTablePagesJobsTest.stepUp(activity, page, R.id.o2__space_below_picker);
            ParagraphTablePagesJobsTest.stepUp(activity, page, R.id.o2__space_below_picker);
            ParagraphTablePagesJobsTest.tapButton(activity, page, R.id.o2__bullet_numbering_button_stack, 3);
            ParagraphTablePagesJobsTest.tapButton(activity, page, R.id.o2__bullet_numbering_button_stack, 0);
            assertEquals("2", FormatPopoverJobsTest.wheelValue(page.findViewById(R.id.o2__space_below_picker)));
            // On screen: both lines stand right of where they stood, 1 pt above the first and, the
            // two being items of one list, the 2 pt below the first between them.
            java.util.List<com.valroro.iphone.TEXT_RECT> lines = ParagraphTablePagesJobsTest.firstLines(text);
            assertEquals(before.top + 1, lines.get(0).top, 0.01);
            assertEquals(lines.get(0).bottom + 2, lines.get(1).top, 0.01);
            for (com.valroro.iphone.TEXT_RECT line : lines)
                assertTrue(line.left > before.left + 36);
            assertEquals("One\nTwo\n", JobsTest.shownText(JobsTest.documentView(activity)));
            FormatPopoverJobsTest.shown(activity, "InfoPopover").dismiss();
            Host.settle(activity);
            // Opened again, the page shows the paragraphs' values.
            page = ParagraphTablePagesJobsTest.formatPage(activity, 1);
            assertTrue(ParagraphTablePagesJobsTest.shownSelected(page, R.id.o2__alignment_button_stack, 1));
            assertFalse(ParagraphTablePagesJobsTest.shownSelected(page, R.id.o2__alignment_button_stack, 0));
            assertTrue(ParagraphTablePagesJobsTest.shownSelected(page, R.id.o2__bullet_numbering_button_stack, 0));
            assertEquals("120", FormatPopoverJobsTest.wheelValue(page.findViewById(R.id.o2__line_spacing_picker)));
            assertEquals("1", FormatPopoverJobsTest.wheelValue(page.findViewById(R.id.o2__space_above_picker)));
            assertEquals("2", FormatPopoverJobsTest.wheelValue(page.findViewById(R.id.o2__space_below_picker)));
            FormatPopoverJobsTest.shown(activity, "InfoPopover").dismiss();
            Host.settle(activity);
        }));
        String xml = SavingJobsTest.part(file, "word/document.xml");
        assertTrue(xml, xml.contains("<w:pPr><w:numPr><w:ilvl w:val=\"0\"/><w:numId w:val=\"1\"/></w:numPr>"
                + "<w:spacing w:line=\"288\" w:lineRule=\"auto\" w:before=\"20\" w:after=\"40\"/><w:ind w:left=\"720\"/>"
                + "<w:jc w:val=\"center\"/></w:pPr><w:r><w:t>Two</w:t>"));
        assertTrue(SavingJobsTest.part(file, "word/numbering.xml").contains("<w:numFmt w:val=\"bullet\"/>"));

        CoreTextScrollView text = reopened(file);
        for (int at : new int[] {0, 5}) {
            ParagraphProperties4 paragraph = WordStructureJobsTest.paragraphAt(text, at);
            assertEquals(TextAlignment2._ta_center, paragraph.alignment);
            assertEquals(1.2, paragraph.getLineSpacing().effectiveSpacing(), 0.001);
            assertEquals(1.0, paragraph.getSpacing().getLineSpacing() * 72, 0.001);
            assertEquals(2.0, paragraph.getSpacing().getIndent() * 72, 0.001);
            assertEquals(0.5, paragraph.getSpacing().getSpaceBefore(), 0.001);
            assertEquals(ListStyle._pls_bulleted, paragraph.getListStyle());
        }

        // A DOC: right to left picked for its first paragraph is read back for that one alone.
        Host.close();
        File doc = SavingJobsTest.editAndSave(SavingJobsTest.copy("hello.doc"), null, both((activity, words) -> {
            ParagraphTablePagesJobsTest.tapButton(activity, ParagraphTablePagesJobsTest.formatPage(activity, 1), R.id.o2__direction_button_stack, 1);
            FormatPopoverJobsTest.shown(activity, "InfoPopover").dismiss();
            Host.settle(activity);
        }));
        text = reopened(doc);
        assertTrue(text.document.document.createRange(0, 0).start.findSpan().isVisible());
        assertFalse(text.document.document.createRange(20, 20).start.findSpan().isVisible());
        java.util.List<com.valroro.iphone.TEXT_RECT> lines = ParagraphTablePagesJobsTest.firstLines(text);
        assertTrue(lines.get(0).left + " " + lines.get(1).left, lines.get(0).left > lines.get(1).left + 100);
        // Saved as DOCX, it keeps the direction: w:bidi, in the schema's place, on that paragraph alone.
        Host.close();
        File docx = SavingJobsTest.editAndSave(doc, new File(doc.getParentFile(), "parasave-rtl.docx"), view -> { });
        xml = SavingJobsTest.part(docx, "word/document.xml");
        assertEquals(xml, 1, xml.split("<w:bidi/>").length - 1);
        assertTrue(xml, xml.split("</w:p>")[0].contains("<w:pPr><w:bidi/><w:jc w:val=\"left\"/></w:pPr>"));
        text = reopened(docx);
        assertTrue(text.document.document.createRange(0, 0).start.findSpan().isVisible());
        assertFalse(text.document.document.createRange(20, 20).start.findSpan().isVisible());
        lines = ParagraphTablePagesJobsTest.firstLines(text);
        assertTrue(lines.get(0).left + " " + lines.get(1).left, lines.get(0).left > lines.get(1).left + 100);
    }

    /** The list button index of the Format popover's paragraph page: 0 bullets, 1 numbers. */
    private static Step list(int button) {
        return (activity, text) -> {
            View page = ParagraphTablePagesJobsTest.formatPage(activity, 1);
            ParagraphTablePagesJobsTest.tapButton(activity, page, R.id.o2__bullet_numbering_button_stack, button);
            FormatPopoverJobsTest.shown(activity, "InfoPopover").dismiss();
            Host.settle(activity);
        };
    }

    @Test
    public void aNumberedListIsSavedAsOneNumberedList() throws Exception {
        File file = saved("parasave-numbers.docx", both(list(1)));
        String xml = SavingJobsTest.part(file, "word/document.xml");
        assertEquals(xml, 2, xml.split("<w:numPr><w:ilvl w:val=\"0\"/><w:numId w:val=\"1\"/></w:numPr>").length - 1);
        String numbering = SavingJobsTest.part(file, "word/numbering.xml");
        assertTrue(numbering, numbering.contains("<w:lvl w:ilvl=\"0\"><w:start w:val=\"1\"/><w:numFmt w:val=\"decimal\"/>"));

        CoreTextScrollView text = reopened(file);
        for (int at : new int[] {0, 5})
            assertEquals(ListStyle._pls_numbered, WordStructureJobsTest.paragraphAt(text, at).getListStyle());
    }

    /** A file saved with a numbered list takes a new bullet list into its numbering part. */
    @Test
    public void aBulletListJoinsTheListsOfTheNumberingPart() throws Exception {
        File file = saved("parasave-lists.docx", both(list(1)));
        Host.close();
        SavingJobsTest.editAndSave(file, null, view -> {
            CoreTextScrollView text = WordprocessorView.getScrollView((WordprocessorView) view);
            text.document.collapseSelection(text.document.document.createRange(4, 7));
            try {
                list(0).run((O2Activity) view.getContext(), text);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        String numbering = SavingJobsTest.part(file, "word/numbering.xml");
        assertTrue(numbering, numbering.matches("(?s).*<w:abstractNum w:abstractNumId=\"0\">.*decimal.*</w:abstractNum>"
                + "<w:abstractNum w:abstractNumId=\"1\">.*bullet.*</w:abstractNum><w:num w:numId=\"1\">.*<w:num w:numId=\"2\">.*"));

        CoreTextScrollView text = reopened(file);
        assertEquals(ListStyle._pls_numbered, WordStructureJobsTest.paragraphAt(text, 0).getListStyle());
        assertEquals(ListStyle._pls_bulleted, WordStructureJobsTest.paragraphAt(text, 5).getListStyle());
    }

    @Test
    public void theRulersRightIndentIsSavedAsTheRightIndent() throws Exception {
        float[] lineEnd = new float[1];
        File file = saved("parasave-ruler.docx", both((activity, text) -> {
            ViewGroup ruler = activity.findViewById(R.id.o2__document_ruler);
            WordScreenJobsTest.viewOption(activity, 1);
            lineEnd[0] = ParagraphTablePagesJobsTest.firstLines(text).get(1).right;
            View right = null;
            for (int i = 0; i < ruler.getChildCount(); i++)
                if (right == null || ruler.getChildAt(i).getLeft() > right.getLeft())
                    right = ruler.getChildAt(i);
            drag(activity, right, -60);
        }));
        String xml = SavingJobsTest.part(file, "word/document.xml");
        int right = Integer.parseInt(xml.replaceAll("(?s).*<w:ind w:right=\"(\\d+)\"/></w:pPr><w:r><w:t>Two.*", "$1"));
        assertTrue(xml, right > 0 && !xml.contains("w:after="));

        CoreTextScrollView text = reopened(file);
        for (int at : new int[] {0, 5})
            assertEquals(right / 1440.0, WordStructureJobsTest.paragraphAt(text, at).getSpacing().getSpaceAfter(), 0.001);
        // The reopened lines end the right indent (twips / 20 points) short of where they ended.
        assertEquals(lineEnd[0] - right / 20.0, ParagraphTablePagesJobsTest.firstLines(text).get(1).right, 0.01);

        // A DOC: the first-line marker dragged is saved as the first-line indent.
        Host.close();
        double[] firstLine = new double[1];
        File doc = SavingJobsTest.editAndSave(SavingJobsTest.copy("hello.doc"), null, both((activity, words) -> {
            WordScreenJobsTest.viewOption(activity, 1);
            drag(activity, ((ViewGroup) activity.findViewById(R.id.o2__document_ruler)).getChildAt(2), 60);
            firstLine[0] = WordStructureJobsTest.paragraphAt(words, 0).getFirstLineIndent();
        }));
        text = reopened(doc);
        assertTrue(firstLine[0] > 0);
        assertEquals(firstLine[0], WordStructureJobsTest.paragraphAt(text, 0).getFirstLineIndent(), 0.001);
        assertEquals(72 + firstLine[0] * 72, ParagraphTablePagesJobsTest.firstLines(text).get(0).left, 0.05);
    }

    /** Drags a ruler marker dx pixels sideways. */
    private static void drag(O2Activity activity, View marker, float dx) throws InterruptedException {
        float x = marker.getLeft() + marker.getWidth() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        marker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        marker.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx, 5, 0));
        marker.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + dx, 5, 0));
        Host.settle(activity);
    }

    @Test
    public void aNewTabStopFromTheMenuIsSavedAndReadBack() throws Exception {
        double[] stop = new double[2];
        File file = saved("parasave-tabs.docx", both((activity, text) -> {
            // The new stop stands where the selection starts: after "Go ".
            text.document.collapseSelection(text.document.document.createRange(0, 0));
            text.insertText("Go ");
            text.document.collapseSelection(text.document.document.createRange(3, 9));
            assertTrue(shadowOf(activity).clickMenuItem(R.id.o2__menu_new_tab_stop));
            Host.settle(activity);
            stop[0] = WordStructureJobsTest.paragraphAt(text, 8).getBorders().getTabStop(0).position;
            // After a tap in "Go One" and the ruler turned on, its stop's marker dragged by a finger
            // on the screen 60 pixels right (two moves) moves that paragraph's stop alone; one Undo
            // takes it back, Redo gives it again.
            WordScreenJobsTest.tapAt(text, 80, 80, WordScreenJobsTest.nextGesture());
            Host.settle(activity);
            android.view.MenuItem view = shadowOf(activity).getOptionsMenu().findItem(R.id.o2__menu_view);
            assertTrue(view.isVisible() && view.isEnabled());
            WordScreenJobsTest.viewOption(activity, 1);
            ViewGroup ruler = activity.findViewById(R.id.o2__document_ruler);
            int[] at = new int[2];
            ruler.getLocationInWindow(at);
            float x = at[0] + ruler.getChildAt(3).getLeft() + ruler.getChildAt(3).getWidth() / 2f, y = at[1] + ruler.getHeight() / 2f;
            View screen = activity.getWindow().getDecorView();
            long t = WordScreenJobsTest.nextGesture();
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + 30, y, 0));
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + 60, y, 0));
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x + 60, y, 0));
            Host.settle(activity);
            stop[1] = WordStructureJobsTest.paragraphAt(text, 0).getBorders().getTabStop(0).position;
            assertTrue(stop[0] + " " + stop[1], stop[1] > stop[0] + 0.1);
            WordScreenJobsTest.press(activity, R.id.o2__menu_undo);
            assertEquals(stop[0], WordStructureJobsTest.paragraphAt(text, 0).getBorders().getTabStop(0).position, 0.001);
            WordScreenJobsTest.press(activity, R.id.o2__menu_redo);
            assertEquals(stop[1], WordStructureJobsTest.paragraphAt(text, 0).getBorders().getTabStop(0).position, 0.001);
        }));
        String xml = SavingJobsTest.part(file, "word/document.xml");
        // A stop in inches, 1440 twips each, within the page's text width.
        assertTrue(stop[0] > 0 && stop[1] < 6.5);
        for (int i = 0; i < 2; i++)
            assertTrue(xml, xml.split("</w:p>")[i].contains("<w:pPr><w:tabs><w:tab w:val=\"left\" w:pos=\"" + Math.round(stop[1 - i] * 1440) + "\"/></w:tabs>"));

        CoreTextScrollView text = reopened(file);
        for (int i = 0; i < 2; i++) {
            ParagraphProperties4 paragraph = WordStructureJobsTest.paragraphAt(text, 8 * i);
            assertEquals(1, paragraph.getBorders().getCount());
            assertEquals(stop[1 - i], paragraph.getBorders().getTabStop(0).position, 0.001);
        }
    }
}

package com.valroro.o2.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.sheet.LineLayout2;
import app.sheet.TableLayout2;
import app.sheet.TextColumn;

import com.valroro.example.DiskFile;
import com.valroro.example.Host;
import com.valroro.notes.BaseOfficeDocumentFrameView;
import com.valroro.wordprocessor.CoreTextScrollView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

/**
 * The word processor's screen from the host's start: what an insert shows at once, the counts,
 * tab stops, numbering, page settings, the ruler and the table's rows and columns.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WordScreenJobsTest {

    private static final String TWO_PARAGRAPHS =
            "<w:p><w:r><w:t>One</w:t></w:r></w:p><w:p><w:r><w:t>Two</w:t></w:r></w:p>";

    @After
    public void closeTheDocument() {
        Host.close();
    }

    /** Ticks or clears one entry of View options and closes the dialog. */
    static void viewOption(O2Activity activity, int option) throws Exception {
        TrackChangesJobsTest.menu(activity, R.id.o2__menu_view);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, option, option);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle(activity);
    }

    /** The page's first row of items as laid out for the screen, after a draw. */
    static LineLayout2 firstRow(O2Activity activity) {
        WordStructureJobsTest.draw(JobsTest.documentView(activity));
        return (LineLayout2) WordStructureJobsTest.scrollView(activity).document.getPage(0, true).lines.get(0);
    }

    /** Presses the menu item id, which the menu shows enabled. */
    static void press(O2Activity activity, int id) throws Exception {
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(id).isEnabled());
        TrackChangesJobsTest.menu(activity, id);
    }

    static int frames(View view) {
        int count = view instanceof BaseOfficeDocumentFrameView ? 1 : 0;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                count += frames(((ViewGroup) view).getChildAt(i));
        return count;
    }

    @Test
    public void insertsShowAtOnceAndTheCountsFollowTheText() throws Exception {
        O2Activity activity = WordStructureJobsTest.edit("screen-inserts.docx", TWO_PARAGRAPHS);
        CoreTextScrollView scroll = WordStructureJobsTest.scrollView(activity);
        TextView words = activity.findViewById(R.id.o2__document_word_count);
        viewOption(activity, 3);
        assertEquals("Words: 2", words.getText().toString());
        scroll.document.setCursor(scroll.document.document.createRange(7, 7).start);
        scroll.onCreateInputConnection(new EditorInfo()).commitText(" more", 1);
        Host.settle(activity);
        assertEquals("Words: 3", words.getText().toString());

        // A footnote stands at the page foot at once, and a tab stop where the caret stands.
        scroll.document.setCursor(scroll.document.document.createRange(3, 3).start);
        WordStructureJobsTest.addNote(activity, "A footnote", 0);
        firstRow(activity);
        assertEquals(1, scroll.document.getPage(0, true).leftFloats.size());
        scroll.document.setCursor(scroll.document.document.createRange(2, 2).start);
        float caret = scroll.document.getPointAt(scroll.document.cursor, false, false).x;
        TrackChangesJobsTest.menu(activity, R.id.o2__menu_new_tab_stop);
        assertEquals((caret - 72) / 72, WordStructureJobsTest.paragraphAt(scroll, 0).getBorders().getTabStop(0).position, 0.01);

        // A page break is no character.
        scroll.document.setCursor(scroll.document.document.createRange(6, 6).start);
        TrackChangesJobsTest.menu(activity, R.id.o2__menu_new_page_break);
        words.performClick();
        Host.settle(activity);
        android.app.Dialog statistics = ShadowDialog.getLatestDialog();
        assertEquals("11", ((TextView) statistics.findViewById(R.id.charWSText)).getText().toString());
        statistics.dismiss();

        // A table is drawn as a grid at once.
        scroll.document.setCursor(scroll.document.document.createRange(0, 0).start);
        TrackChangesJobsTest.menu(activity, R.id.o2__menu_new_table);
        assertTrue(firstRow(activity).items.get(0) instanceof TableLayout2);

        // A picture gets its frame at once.
        View page = scroll.getFocusedPage();
        int before = frames(page);
        TrackChangesJobsTest.menu(activity, R.id.o2__menu_new_picture);
        File png = new File(Files.createTempDirectory("o2").toFile(), "picture.png");
        javax.imageio.ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        java.lang.reflect.Field current = Host.class.getDeclaredField("current");
        current.setAccessible(true);
        ActivityController<?> controller = (ActivityController<?>) current.get(null);
        controller.pause();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        controller.resume();
        Host.settle(activity);
        assertEquals(before + 1, frames(page));
    }

    @Test
    public void paragraphsNumberedFromTheParagraphPageCountOn() throws Exception {
        O2Activity activity = WordStructureJobsTest.edit("screen-numbers.docx", TWO_PARAGRAPHS + "<w:p><w:r><w:t>Six</w:t></w:r></w:p>");
        CoreTextScrollView scroll = WordStructureJobsTest.scrollView(activity);
        scroll.document.collapseSelection(scroll.document.document.createRange(0, 11));
        ParagraphTablePagesJobsTest.tapButton(activity, ParagraphTablePagesJobsTest.formatPage(activity, 1), R.id.o2__bullet_numbering_button_stack, 1);
        StringBuilder labels = new StringBuilder();
        for (int at : new int[] {0, 4, 8})
            labels.append(scroll.document.document.createRange(at, at).start.findSpan().createBulletRun().getText()).append(' ');
        assertEquals("1. 2. 3. ", labels.toString());
    }

    @Test
    public void aLandscapePageKeepsItsOrientationInPageSettings() throws Exception {
        File file = WordStructureJobsTest.docx("screen-landscape.docx", "<w:p><w:pPr><w:sectPr><w:pgSz w:w=\"16838\" w:h=\"11906\" w:orient=\"landscape\"/>"
                + "</w:sectPr></w:pPr><w:r><w:t>Wide</w:t></w:r></w:p>" + TWO_PARAGRAPHS);
        FileColoursJobsTest.editAndSave(file, activity -> {
            TrackChangesJobsTest.menu(activity, R.id.o2__menu_page_settings);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            android.widget.Spinner sizes = dialog.findViewById(R.id.o2__paper_sizes_spinner);
            assertEquals("A4", sizes.getSelectedItem());
            sizes.setSelection(2);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Host.settle(activity);
            TextColumn page = WordStructureJobsTest.scrollView(activity).document.getPage(0, true);
            assertEquals(14.0, page.getWidth(), 0.001);
            assertEquals(8.5, page.getHeight(), 0.001);
        });
        String xml = FileColoursJobsTest.entry(file, "word/document.xml");
        assertTrue(xml, xml.contains("<w:pgSz w:w=\"20160\" w:h=\"12240\" w:orient=\"landscape\"/>"));
    }

    @Test
    public void aWordBeingComposedShowsAtTheCaret() throws Exception {
        O2Activity activity = WordStructureJobsTest.edit("screen-composing.docx", TWO_PARAGRAPHS);
        android.view.inputmethod.InputConnection keyboard = WordStructureJobsTest.scrollView(activity).onCreateInputConnection(new EditorInfo());
        keyboard.setComposingText("H", 1);
        Host.settle(activity);
        assertEquals("HOne\nTwo\n", TrackChangesJobsTest.shown(activity));
        keyboard.setComposingText("Hel", 1);
        Host.settle(activity);
        assertEquals("HelOne\nTwo\n", TrackChangesJobsTest.shown(activity));
        keyboard.commitText("Hello ", 1);
        keyboard.setComposingText("a", 1);
        keyboard.finishComposingText();
        Host.settle(activity);
        assertEquals("Hello aOne\nTwo\n", TrackChangesJobsTest.shown(activity));
    }

    @Test
    public void aComposedWordIsOneStepToUndoAndATapEndsItsComposition() throws Exception {
        O2Activity activity = WordStructureJobsTest.edit("screen-composed.docx",
                "<w:p><w:r><w:t>Boats drift</w:t></w:r></w:p><w:p><w:r><w:t>Morning</w:t></w:r></w:p>");
        CoreTextScrollView scroll = WordStructureJobsTest.scrollView(activity);
        scroll.document.setCursor(scroll.document.document.createRange(6, 6).start);
        android.view.inputmethod.InputConnection keyboard = scroll.onCreateInputConnection(new EditorInfo());
        for (String word : new String[] {"s", "sl", "slo", "slow"})
            keyboard.setComposingText(word, 1);
        keyboard.commitText("slow ", 1);
        Host.settle(activity);
        assertEquals("Boats slow drift\nMorning\n", TrackChangesJobsTest.shown(activity));
        TrackChangesJobsTest.menu(activity, R.id.o2__menu_undo);
        assertEquals("Boats drift\nMorning\n", TrackChangesJobsTest.shown(activity));
        assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.o2__menu_undo).isEnabled());

        // A word composed, then a tap elsewhere: what the keyboard commits goes in at the tap.
        tap(scroll, 0, nextGesture());
        keyboard.setComposingText("zz", 1);
        Host.settle(activity);
        tap(scroll, 18, nextGesture());
        keyboard.commitText("zz ", 1);
        Host.settle(activity);
        assertEquals("zzBoats drift\nMornzz ing\n", TrackChangesJobsTest.shown(activity));

        // A word composed, then a tap elsewhere and Backspace, or the DEL key: Undo takes back the
        // deletion alone.
        tap(scroll, 2, nextGesture());
        keyboard.setComposingText("ab", 1);
        tap(scroll, 23, nextGesture());
        keyboard.deleteSurroundingText(1, 0);
        TrackChangesJobsTest.menu(activity, R.id.o2__menu_undo);
        assertEquals("zzabBoats drift\nMornzz ing\n", TrackChangesJobsTest.shown(activity));
        tap(scroll, 0, nextGesture());
        keyboard.setComposingText("cd", 1);
        tap(scroll, 24, nextGesture());
        key(keyboard, android.view.KeyEvent.KEYCODE_DEL);
        TrackChangesJobsTest.menu(activity, R.id.o2__menu_undo);
        assertEquals("cdzzabBoats drift\nMornzz ing\n", TrackChangesJobsTest.shown(activity));
    }

    /**
     * A word composed, then a tap away and a tap back at its end: what comes next goes in after
     * it, and Undo takes that back alone.
     */
    @Test
    public void aTapEndsACompositionAlsoWhenTheCaretComesBack() throws Exception {
        File file = WordStructureJobsTest.docx("screen-composed-back.docx",
                "<w:p><w:r><w:t>Boats drift</w:t></w:r></w:p><w:p><w:r><w:t>Morning light</w:t></w:r></w:p>");
        FileColoursJobsTest.editAndSave(file, activity -> {
            CoreTextScrollView scroll = WordStructureJobsTest.scrollView(activity);
            android.view.inputmethod.InputConnection keyboard = scroll.onCreateInputConnection(new EditorInfo());
            tap(scroll, 20, nextGesture());
            keyboard.setComposingText("ef", 1);
            tap(scroll, 0, nextGesture());
            tap(scroll, 22, nextGesture());
            keyboard.commitText("y", 1);
            Host.settle(activity);
            assertEquals("Boats drift\nMorning efylight\n", TrackChangesJobsTest.shown(activity));
            TrackChangesJobsTest.menu(activity, R.id.o2__menu_undo);
            assertEquals("Boats drift\nMorning eflight\n", TrackChangesJobsTest.shown(activity));
        });
        assertTrue(FileColoursJobsTest.entry(file, "word/document.xml").replaceAll("<[^>]*>", "").contains("Boats driftMorning eflight"));
    }

    /** Format's text page for the selection: it shows 14 pt, bold, Arial, colour and highlight. */
    static void showsTheSelectionsStyle(O2Activity activity, int colour, int highlight) throws Exception {
        View page = FormatPopoverJobsTest.format(activity);
        assertEquals("14", FormatPopoverJobsTest.wheelValue(page.findViewById(R.id.o2__font_size_picker)));
        assertTrue(ParagraphTablePagesJobsTest.shownSelected(page, R.id.o2__font_style_button_stack, 0));
        assertEquals("Arial", ((TextView) page.findViewById(R.id.o2__font_face)).getText().toString());
        assertEquals(Integer.toHexString(colour), Integer.toHexString(ParagraphTablePagesJobsTest.swatch(page, R.id.o2__font_colour_cell)));
        assertEquals(Integer.toHexString(highlight), Integer.toHexString(ParagraphTablePagesJobsTest.swatch(page, R.id.o2__highlight_colour_cell)));
        FormatPopoverJobsTest.shown(activity, "InfoPopover").dismiss();
        Host.settle(activity);
    }

    @Test
    public void theTextPageShowsTheStyleOfTheSelectedWordAlsoWhenTheFileIsOpenedAgain() throws Exception {
        File file = WordStructureJobsTest.docx("screen-selection-style.docx", TWO_PARAGRAPHS.replace("Two", "Gamma third word"));
        final int[] colours = new int[2];
        FileColoursJobsTest.editAndSave(file, activity -> {
            CoreTextScrollView scroll = WordStructureJobsTest.scrollView(activity);
            scroll.document.collapseSelection(scroll.document.document.createRange(10, 15));
            View page = FormatPopoverJobsTest.format(activity);
            ParagraphTablePagesJobsTest.tapButton(activity, page, R.id.o2__font_style_button_stack, 0);
            ParagraphTablePagesJobsTest.stepUp(activity, page, R.id.o2__font_size_picker);
            ParagraphTablePagesJobsTest.stepUp(activity, page, R.id.o2__font_size_picker);
            ParagraphTablePagesJobsTest.tap(activity, page, R.id.o2__font_face);
            ParagraphTablePagesJobsTest.row(FormatPopoverJobsTest.shown(activity, "FontNamePopover").getView(), "Arial").performClick();
            Host.settle(activity);
            assertEquals("Arial", ((TextView) page.findViewById(R.id.o2__font_face)).getText().toString());
            colours[0] = FormatPopoverJobsTest.pickColour(activity, page, R.id.o2__font_colour_cell, 0, 0.5f, 0.5f);
            colours[1] = FormatPopoverJobsTest.pickColour(activity, page, R.id.o2__highlight_colour_cell, 1, 0.3f, 0.5f);
            FormatPopoverJobsTest.shown(activity, "InfoPopover").dismiss();
            Host.settle(activity);
            showsTheSelectionsStyle(activity, colours[0], colours[1]);
        });
        O2Activity activity = Host.start(new com.valroro.example.DiskFile(file, null), O2File.ACTION_EDIT);
        CoreTextScrollView scroll = WordStructureJobsTest.scrollView(activity);
        scroll.document.collapseSelection(scroll.document.document.createRange(10, 15));
        // The file keeps the highlight as the nearest of its highlight colours.
        int highlight = ParagraphTablePagesJobsTest.styleAt(scroll, 11).getFontStyleInt();
        assertTrue(Integer.toHexString(highlight), highlight >>> 24 == 0xff && highlight != 0xffffffff);
        showsTheSelectionsStyle(activity, colours[0], highlight);
    }

    @Test
    public void redoAfterUndoingTwoSectionBreaksGivesThePagesBackAsShown() throws Exception {
        File file = WordStructureJobsTest.docx("screen-sections.docx", TWO_PARAGRAPHS);
        O2Activity[] edited = new O2Activity[1];
        FileColoursJobsTest.editAndSave(file, activity -> {
            edited[0] = activity;
            CoreTextScrollView scroll = WordStructureJobsTest.scrollView(activity);
            scroll.document.setCursor(scroll.document.document.createRange(3, 3).start);
            // Undo is offered at once after each break.
            for (int item : new int[] {R.id.o2__menu_new_page_break, R.id.o2__menu_new_column_break, R.id.o2__menu_new_section_break_continuous}) {
                TrackChangesJobsTest.menu(activity, item);
                press(activity, R.id.o2__menu_undo);
            }
            assertEquals("One\nTwo\n", TrackChangesJobsTest.shown(activity));
            TrackChangesJobsTest.menu(activity, R.id.o2__menu_new_section_break_next_page);
            TrackChangesJobsTest.menu(activity, R.id.o2__menu_new_section_break_next_page);
            press(activity, R.id.o2__menu_undo);
            press(activity, R.id.o2__menu_undo);
            press(activity, R.id.o2__menu_redo);
            assertEquals(2, scroll.document.pages.size());
            scroll.onCreateInputConnection(new EditorInfo()).commitText("X", 1);
            Host.settle(activity);
            assertEquals("One\nX\nTwo\n", TrackChangesJobsTest.shown(activity));
            // A next-page break, the view dragged down to its new page, a tap there and a continuous
            // break: Undo and Undo take that page away, Redo and Redo give it back.
            TrackChangesJobsTest.menu(activity, R.id.o2__menu_new_section_break_next_page);
            String broken = TrackChangesJobsTest.shown(activity);
            dragDownAndTapPageStart(activity, scroll, 2);
            press(activity, R.id.o2__menu_new_section_break_continuous);
            press(activity, R.id.o2__menu_undo);
            press(activity, R.id.o2__menu_undo);
            assertEquals(2, scroll.document.pages.size());
            assertEquals("One\nX\nTwo\n", TrackChangesJobsTest.shown(activity));
            press(activity, R.id.o2__menu_redo);
            assertEquals(broken, TrackChangesJobsTest.shown(activity));
            press(activity, R.id.o2__menu_redo);
            assertEquals(3, scroll.document.pages.size());
            assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.o2__menu_redo).isEnabled());
            press(activity, R.id.o2__menu_undo);
            press(activity, R.id.o2__menu_undo);
            assertEquals("One\nX\nTwo\n", TrackChangesJobsTest.shown(activity));
            assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.o2__menu_undo).isEnabled());
            // Redo and Redo give both breaks back, and Save keeps them, the continuous one too. Its
            // Undo and a letter typed there: the next save has the letter and the pages as shown.
            press(activity, R.id.o2__menu_redo);
            press(activity, R.id.o2__menu_redo);
            press(activity, R.id.o2__menu_save);
            String saved = FileColoursJobsTest.entry(file, "word/document.xml");
            assertEquals(4, saved.split("<w:sectPr>").length - 1);
            assertTrue(saved, saved.substring(saved.lastIndexOf("<w:sectPr>")).contains("continuous"));
            press(activity, R.id.o2__menu_undo);
            scroll.onCreateInputConnection(new EditorInfo()).commitText("Y", 1);
            Host.settle(activity);
            assertEquals("One\nX\nY\nTwo\n", TrackChangesJobsTest.shown(activity));
            assertEquals(3, scroll.document.pages.size());
        });
        // The menu's Save has told editAndSave that the file is saved; its own save ends here.
        Host.settle(edited[0]);
        // The save keeps the three sections, none of the breaks that Undo took away, and the letter;
        // the reopened file has the three pages.
        String sections = FileColoursJobsTest.entry(file, "word/document.xml");
        assertEquals(3, sections.split("<w:sectPr>").length - 1);
        assertTrue(sections, sections.contains("<w:t>Y</w:t>") && !sections.contains("continuous"));
        assertFalse(sections.contains("<w:br"));
        O2Activity reopened = Host.start(new DiskFile(file, null), O2File.ACTION_EDIT);
        CoreTextScrollView pages = WordStructureJobsTest.scrollView(reopened);
        assertEquals(3, pages.document.pages.size());
        // A tap just right of "One", the first section's last paragraph, puts the caret at its end;
        // Delete there joins the sections, as Backspace after the break does; Undo and Redo give
        // the break back and take it away, and Save keeps that.
        android.view.inputmethod.InputConnection keys = pages.onCreateInputConnection(new EditorInfo());
        com.valroro.iphone.TEXT_POINT end = pages.document.getPointAt(pages.document.document.getLineAt(3), false, false);
        tapAt(pages, end.x + 2, end.y + 4, nextGesture());
        Host.settle(reopened);
        assertEquals(3, pages.document.cursor.getAbsoluteOffset());
        key(keys, android.view.KeyEvent.KEYCODE_FORWARD_DEL);
        Host.settle(reopened);
        for (int step = 0; step < 3; step++) {
            assertEquals(step == 1 ? "One\nX\nY\nTwo\n" : "OneX\nY\nTwo\n", TrackChangesJobsTest.shown(reopened));
            assertEquals(step == 1 ? 3 : 2, pages.document.pages.size());
            press(reopened, step == 0 ? R.id.o2__menu_undo : step == 1 ? R.id.o2__menu_redo : R.id.o2__menu_save);
        }
        Host.settle(reopened);
        sections = FileColoursJobsTest.entry(file, "word/document.xml");
        assertEquals(2, sections.split("<w:sectPr>").length - 1);
        assertTrue(sections, sections.contains("<w:t>One</w:t></w:r><w:r><w:t>X</w:t>"));
        // Reopened, Delete before the "X" that now ends the first section takes the "X" alone.
        reopened = Host.start(new DiskFile(file, null), O2File.ACTION_EDIT);
        pages = WordStructureJobsTest.scrollView(reopened);
        tapAt(pages, end.x + 1, end.y + 4, nextGesture());
        Host.settle(reopened);
        key(pages.onCreateInputConnection(new EditorInfo()), android.view.KeyEvent.KEYCODE_FORWARD_DEL);
        Host.settle(reopened);
        assertEquals("One\nY\nTwo\n", TrackChangesJobsTest.shown(reopened));
        assertEquals(2, pages.document.pages.size());
        press(reopened, R.id.o2__menu_save);
        Host.settle(reopened);
        // The file read for viewing has that, and a tap just right of "One" puts the caret there.
        O2Activity viewed = Host.start(new DiskFile(file, null), O2File.ACTION_VIEW);
        assertEquals("One\nY\nTwo\n", TrackChangesJobsTest.shown(viewed));
        pages = WordStructureJobsTest.scrollView(viewed);
        assertEquals(2, pages.document.pages.size());
        tapAt(pages, end.x + 2, end.y + 4, nextGesture());
        Host.settle(viewed);
        assertEquals(3, pages.document.cursor.getAbsoluteOffset());

        // A next-page break before a paragraph, a tap at its new page's start and Backspace: the
        // sections join as the text shows; Undo and Redo (after a tap on the page) give each back.
        File joined = WordStructureJobsTest.docx("screen-section-backspace.docx", TWO_PARAGRAPHS + "<w:p><w:r><w:t>Three</w:t></w:r></w:p>");
        FileColoursJobsTest.editAndSave(joined, activity -> {
            CoreTextScrollView scroll = WordStructureJobsTest.scrollView(activity);
            tapAt(scroll, 72.5f, 90, nextGesture());
            Host.settle(activity);
            press(activity, R.id.o2__menu_new_section_break_next_page);
            dragDownAndTapPageStart(activity, scroll, 1);
            android.view.inputmethod.InputConnection keyboard = scroll.onCreateInputConnection(new EditorInfo());
            keyboard.deleteSurroundingText(1, 0);
            Host.settle(activity);
            assertEquals("One\nTwo\nThree\n", TrackChangesJobsTest.shown(activity));
            assertEquals(1, scroll.document.pages.size());
            press(activity, R.id.o2__menu_undo);
            assertEquals("One\n\nTwo\nThree\n", TrackChangesJobsTest.shown(activity));
            assertEquals(2, scroll.document.pages.size());
            // So does Delete at the end of "One", the section's last paragraph, and Undo.
            scroll.document.collapseSelection(scroll.document.document.createRange(3, 3));
            key(keyboard, android.view.KeyEvent.KEYCODE_FORWARD_DEL);
            Host.settle(activity);
            assertEquals("One\nTwo\nThree\n", TrackChangesJobsTest.shown(activity));
            assertEquals(1, scroll.document.pages.size());
            press(activity, R.id.o2__menu_undo);
            assertEquals("One\n\nTwo\nThree\n", TrackChangesJobsTest.shown(activity));
            assertEquals(2, scroll.document.pages.size());
            dragDownAndTapPageStart(activity, scroll, 1);
            press(activity, R.id.o2__menu_redo);
            assertEquals(1, scroll.document.pages.size());
            key(keyboard, android.view.KeyEvent.KEYCODE_DEL);
            Host.settle(activity);
            assertEquals("OneTwo\nThree\n", TrackChangesJobsTest.shown(activity));
            // A page break before "Three" and Backspace at its page's start: Undo gives back the
            // one break on two pages, Redo takes it away, and Undo gives it back again.
            tapAt(scroll, 72.5f, 90, nextGesture());
            Host.settle(activity);
            press(activity, R.id.o2__menu_new_page_break);
            dragDownAndTapPageStart(activity, scroll, 1);
            keyboard.deleteSurroundingText(1, 0);
            Host.settle(activity);
            assertEquals("OneTwo\nThree\n", TrackChangesJobsTest.shown(activity));
            for (int step = 0; step < 3; step++) {
                press(activity, step == 1 ? R.id.o2__menu_redo : R.id.o2__menu_undo);
                assertEquals(step == 1 ? "OneTwo\nThree\n" : "OneTwo\n\0Three\n", TrackChangesJobsTest.shown(activity));
                assertEquals(step == 1 ? 1 : 2, scroll.document.pages.size());
            }
            // A column break there and Backspace over it: Undo gives back that one break.
            dragDownAndTapPageStart(activity, scroll, 1);
            press(activity, R.id.o2__menu_new_column_break);
            keyboard.deleteSurroundingText(1, 0);
            Host.settle(activity);
            press(activity, R.id.o2__menu_undo);
            assertEquals("OneTwo\n\0\0Three\n", TrackChangesJobsTest.shown(activity));
            // A footnote before "OneTwo" and Backspace right after its reference: Undo gives back
            // the one reference with its note, Redo takes it away, and Undo gives it back again.
            tapAt(scroll, 72.5f, 90, nextGesture());
            Host.settle(activity);
            WordStructureJobsTest.addNote(activity, "A footnote", 0);
            keyboard.deleteSurroundingText(1, 0);
            Host.settle(activity);
            for (int step = 0; step < 4; step++) {
                assertEquals(step % 2 == 0 ? "OneTwo\n\0\0Three\n" : "\0OneTwo\n\0\0Three\n", TrackChangesJobsTest.shown(activity));
                assertEquals(step % 2, scroll.document.getPage(0, true).leftFloats.size());
                if (step < 3) press(activity, step == 1 ? R.id.o2__menu_redo : R.id.o2__menu_undo);
            }
        });
        String saved = FileColoursJobsTest.entry(joined, "word/document.xml");
        assertEquals(1, saved.split("<w:footnoteReference ").length - 1);
        String notes = FileColoursJobsTest.entry(joined, "word/footnotes.xml");
        assertTrue(notes, notes.contains("<w:t xml:space=\"preserve\">A footnote</w:t>"));
        assertEquals(1, saved.split("<w:sectPr>").length - 1);
        assertEquals("\0OneTwo\n\0\0Three\n", TrackChangesJobsTest.shown(Host.start(new DiskFile(joined, null), O2File.ACTION_VIEW)));

        // A DOCX whose first section ends with "Bravo". At its end (a tap right of its last letter)
        // Enter and Backspace, Enter and Undo, Redo and Undo; Backspace at the start of "Bravo";
        // Undo and Delete at the end of "Alpha": the screen keeps the two sections on two pages,
        // and so does each save.
        File sectioned = WordStructureJobsTest.docx("screen-section-join.docx", "<w:p><w:r><w:t>Alpha</w:t></w:r></w:p><w:p><w:pPr><w:sectPr>"
                + "<w:pgSz w:w=\"11906\" w:h=\"16838\"/></w:sectPr></w:pPr><w:r><w:t>Bravo</w:t></w:r></w:p><w:p><w:r><w:t>Charlie</w:t></w:r></w:p>");
        O2Activity split = Host.start(new DiskFile(sectioned, null), O2File.ACTION_EDIT);
        pages = WordStructureJobsTest.scrollView(split);
        keys = pages.onCreateInputConnection(new EditorInfo());
        end = pages.document.getPointAt(pages.document.document.getLineAt(11), false, false);
        tapAt(pages, end.x + 2, end.y + 4, nextGesture());
        Host.settle(split);
        assertEquals(11, pages.document.cursor.getAbsoluteOffset());
        key(keys, android.view.KeyEvent.KEYCODE_ENTER);
        key(keys, android.view.KeyEvent.KEYCODE_DEL);
        Host.settle(split);
        assertSectionsSaved(split, sectioned, "Alpha\nBravo\nCharlie\n");
        key(keys, android.view.KeyEvent.KEYCODE_ENTER);
        Host.settle(split);
        press(split, R.id.o2__menu_undo);
        assertSectionsSaved(split, sectioned, "Alpha\nBravo\nCharlie\n");
        press(split, R.id.o2__menu_redo);
        press(split, R.id.o2__menu_undo);
        assertSectionsSaved(split, sectioned, "Alpha\nBravo\nCharlie\n");
        com.valroro.iphone.TEXT_POINT start = pages.document.getPointAt(pages.document.document.getLineAt(7), false, false);
        long t = nextGesture();
        tapAt(pages, 72.5f, start.y + 4, t);
        Host.settle(split);
        assertEquals(6, pages.document.cursor.getAbsoluteOffset());
        key(keys, android.view.KeyEvent.KEYCODE_DEL);
        Host.settle(split);
        assertSectionsSaved(split, sectioned, "AlphaBravo\nCharlie\n");
        press(split, R.id.o2__menu_undo);
        end = pages.document.getPointAt(pages.document.document.getLineAt(5), false, false);
        tapAt(pages, end.x + 2, end.y + 4, nextGesture());
        Host.settle(split);
        assertEquals(5, pages.document.cursor.getAbsoluteOffset());
        key(keys, android.view.KeyEvent.KEYCODE_FORWARD_DEL);
        Host.settle(split);
        assertSectionsSaved(split, sectioned, "AlphaBravo\nCharlie\n");
        // The caret at the end of "AlphaBravo", which now ends the section, and the ruler's right
        // indent dragged; the word double tapped and made bold: the screen and the save have both
        // on the whole paragraph, and so has the file reopened, on two pages.
        end = pages.document.getPointAt(pages.document.document.getLineAt(10), false, false);
        tapAt(pages, end.x + 2, end.y + 4, nextGesture());
        Host.settle(split);
        assertEquals(10, pages.document.cursor.getAbsoluteOffset());
        viewOption(split, 1);
        View right = ((ViewGroup) split.findViewById(R.id.o2__document_ruler)).getChildAt(1);
        float x = right.getLeft() + right.getWidth() / 2f;
        t = nextGesture();
        right.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, 5, 0));
        right.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, x - 60, 5, 0));
        right.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, x - 60, 5, 0));
        Host.settle(split);
        double indent = WordStructureJobsTest.paragraphAt(pages, 0).getSpacing().getSpaceAfter();
        assertTrue(indent > 0);
        end = pages.document.getPointAt(pages.document.document.getLineAt(3), false, false);
        t = nextGesture();
        tapAt(pages, end.x, end.y + 4, t);
        tapAt(pages, end.x, end.y + 4, t + 150);
        Host.settle(split);
        pickBold(split);
        Host.settle(split);
        // With the word still selected, a tap right of its last letter (not on the end handle,
        // which hangs below the line) puts the caret at the paragraph's end.
        end = pages.document.getPointAt(pages.document.document.getLineAt(10), false, false);
        tapAt(pages, end.x + 2, end.y + 4, nextGesture());
        Host.settle(split);
        assertEquals(10, pages.document.cursor.getAbsoluteOffset());
        String xml = assertSectionsSaved(split, sectioned, "AlphaBravo\nCharlie\n");
        assertTrue(xml, xml.contains("<w:p><w:pPr><w:ind w:right=\"" + Math.round(indent * 1440) + "\"/><w:sectPr>")
                && xml.contains("<w:b/></w:rPr><w:t>Bravo</w:t>"));
        O2Activity reopenedSections = Host.start(new DiskFile(sectioned, null), O2File.ACTION_EDIT);
        pages = WordStructureJobsTest.scrollView(reopenedSections);
        assertEquals("AlphaBravo\nCharlie\n", TrackChangesJobsTest.shown(reopenedSections));
        assertEquals(2, pages.document.pages.size());
        assertEquals(indent, WordStructureJobsTest.paragraphAt(pages, 0).getSpacing().getSpaceAfter(), 0.001);
    }

    /** The screen shows text on two pages; Save, and the file has the two sections. The saved document.xml. */
    static String assertSectionsSaved(O2Activity activity, File file, String text) throws Exception {
        assertEquals(text, TrackChangesJobsTest.shown(activity));
        assertEquals(2, WordStructureJobsTest.scrollView(activity).document.pages.size());
        press(activity, R.id.o2__menu_save);
        Host.settle(activity);
        String xml = FileColoursJobsTest.entry(file, "word/document.xml");
        assertEquals(xml, 2, xml.split("<w:sectPr>").length - 1);
        return xml;
    }

    /** Drags the view up by three finger strokes and taps the start of page's first line. */
    static void dragDownAndTapPageStart(O2Activity activity, CoreTextScrollView scroll, int page) throws Exception {
        for (int drag = 0; drag < 3; drag++) {
            long time = nextGesture();
            scroll.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, 160, 400, 0));
            for (int k = 1; k <= 10; k++)
                scroll.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 20 * k, android.view.MotionEvent.ACTION_MOVE, 160, 400 - 30 * k, 0));
            scroll.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 220, android.view.MotionEvent.ACTION_UP, 160, 100, 0));
            Host.settle(activity);
        }
        float y = (float) scroll.pageOffset(page) + 78 * scroll.getZoom() / 72 - scroll.getScrollY();
        long time = nextGesture();
        scroll.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, scroll.getZoom() + 2, y, 0));
        scroll.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 50, android.view.MotionEvent.ACTION_UP, scroll.getZoom() + 2, y, 0));
        Host.settle(activity);
    }

    @Test
    public void theRulerFromViewOptionsShowsTheMarginsAndMovesTheLinesAtOnce() throws Exception {
        O2Activity activity = WordStructureJobsTest.edit("screen-ruler.docx", TWO_PARAGRAPHS);
        CoreTextScrollView scroll = WordStructureJobsTest.scrollView(activity);
        ViewGroup ruler = activity.findViewById(R.id.o2__document_ruler);
        viewOption(activity, 1);
        assertTrue(ruler.isShown() && ruler.getHeight() > 0);
        scroll.onCreateInputConnection(new EditorInfo()).commitText("A", 1);
        Host.settle(activity);
        // The left indent marker stands at the text's left edge, one inch into the page.
        View left = ruler.getChildAt(0);
        int[] page = new int[2];
        scroll.getFocusedPage().getLocationInWindow(page);
        int[] bar = new int[2];
        ruler.getLocationInWindow(bar);
        float marker = bar[0] + left.getLeft() + left.getWidth() / 2f;
        assertEquals(page[0] + scroll.getZoom(), marker, 1);
        long t = android.os.SystemClock.uptimeMillis();
        float x = left.getWidth() / 2f;
        left.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, 5, 0));
        left.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, x + 60, 5, 0));
        left.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, x + 60, 5, 0));
        Host.settle(activity);
        // The paragraph's lines start where the marker was let go, at once.
        float moved = (bar[0] + left.getLeft() + left.getWidth() / 2f - marker) * 72 / scroll.getZoom();
        assertTrue(moved > 10);
        assertEquals(72 + moved, ParagraphTablePagesJobsTest.firstLines(scroll).get(0).left, 2);
    }

    /** The table on the first page as drawn. */
    static TableLayout2 table(O2Activity activity) {
        WordStructureJobsTest.draw(JobsTest.documentView(activity));
        for (Object row : WordStructureJobsTest.scrollView(activity).document.getPage(0, true).lines)
            for (Object item : ((LineLayout2) row).items)
                if (item instanceof TableLayout2)
                    return (TableLayout2) item;
        return null;
    }

    /** The table's row and column handles on page, or null. */
    static com.valroro.wordprocessor.TableSelectionOverlayView handles(View page) {
        com.valroro.wordprocessor.TableSelectionOverlayView handles = null;
        for (int i = 0; i < ((ViewGroup) page).getChildCount(); i++)
            if (((ViewGroup) page).getChildAt(i) instanceof com.valroro.wordprocessor.TableSelectionOverlayView)
                handles = (com.valroro.wordprocessor.TableSelectionOverlayView) ((ViewGroup) page).getChildAt(i);
        return handles;
    }

    /** Taps the table's handles at x, y (pixels from the handles' top left) and picks item from the menu that comes up. */
    static void tableMenu(O2Activity activity, View page, float x, float y, String item) throws Exception {
        com.valroro.wordprocessor.TableSelectionOverlayView handles = handles(page);
        long t = android.os.SystemClock.uptimeMillis();
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, handles.getLeft() + x, handles.getTop() + y, 0));
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, handles.getLeft() + x, handles.getTop() + y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        View menu = com.valroro.wordprocessor.TableSelectionOverlayView.getSelectionMenu(handles).popupWindow.getContentView();
        ((View) ParagraphTablePagesJobsTest.row(menu, item)).performClick();
        Host.settle(activity);
    }

    /** The widths (points) of the cells of the table's first row, as the screen lays them out. */
    static String columnWidths(O2Activity activity) {
        StringBuilder widths = new StringBuilder();
        for (app.sheet.CellLayout cell : table(activity).frames.get(0).cells)
            widths.append(cell.bounds.right - cell.bounds.left).append(' ');
        return widths.toString().trim();
    }

    @Test
    public void rowsAndColumnsAreAddedAndDeletedFromTheTablesHandles() throws Exception {
        String wide = ParagraphTablePagesJobsTest.CELL.replace("2000", "3000");
        File file = WordStructureJobsTest.docx("screen-table.docx", "<w:p><w:r><w:t>Before</w:t></w:r></w:p>"
                + "<w:tbl><w:tblPr><w:tblW w:w=\"0\" w:type=\"auto\"/></w:tblPr>"
                + "<w:tblGrid><w:gridCol w:w=\"2000\"/><w:gridCol w:w=\"3000\"/></w:tblGrid>"
                + "<w:tr>" + String.format(ParagraphTablePagesJobsTest.CELL, "A1") + String.format(wide, "B1") + "</w:tr>"
                + "<w:tr>" + String.format(ParagraphTablePagesJobsTest.CELL, "A2") + String.format(wide, "B2") + "</w:tr></w:tbl>"
                + "<w:p><w:r><w:t>After</w:t></w:r></w:p>");
        FileColoursJobsTest.editAndSave(file, activity -> {
            CoreTextScrollView scroll = WordStructureJobsTest.scrollView(activity);
            tap(scroll, 9, nextGesture());
            Host.settle(activity);
            View page = scroll.getFocusedPage();
            // The handles stand left of the rows and above the columns: a tap at 5, 25 is on the
            // second row's handle, at 40, 5 on the first column's. Undo is offered at once.
            tableMenu(activity, page, 5, 25, "Insert");
            assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.o2__menu_undo).isEnabled());
            scroll.onCreateInputConnection(new EditorInfo()).commitText("x", 1);
            Host.settle(activity);
            assertEquals("Before\nA1x\nB1\n\u0007A2\nB2\n\u0007\n\n\u0007After\n", TrackChangesJobsTest.shown(activity));
            assertEquals(3, table(activity).frames.size());
            // The first column deleted from its handle leaves the second as wide as it was, and
            // comes back as wide as it was with Undo.
            assertEquals("100.0 150.0", columnWidths(activity));
            tableMenu(activity, page, 40, 5, "Delete");
            assertEquals("150.0", columnWidths(activity));
            press(activity, R.id.o2__menu_undo);
            assertEquals("100.0 150.0", columnWidths(activity));
            press(activity, R.id.o2__menu_redo);
            assertEquals("150.0", columnWidths(activity));
            press(activity, R.id.o2__menu_undo);
            tableMenu(activity, page, 40, 5, "Insert");
            assertEquals("Before\nA1x\n\nB1\n\u0007A2\n\nB2\n\u0007\n\n\n\u0007After\n", TrackChangesJobsTest.shown(activity));
            assertEquals(3, table(activity).frames.get(0).cells.size());
            // The new column is as wide as the one before it; the others keep their widths.
            assertEquals("100.0 100.0 150.0", columnWidths(activity));
            press(activity, R.id.o2__menu_undo);
            assertEquals("100.0 150.0", columnWidths(activity));
            press(activity, R.id.o2__menu_redo);
            assertEquals("100.0 100.0 150.0", columnWidths(activity));
            tableMenu(activity, page, 5, 25, "Delete");
            assertEquals(2, table(activity).frames.size());
        });
        String saved = FileColoursJobsTest.entry(file, "word/document.xml");
        assertEquals(2, saved.split("<w:tr>").length - 1);
        assertEquals(6, saved.split("<w:tc>").length - 1);
        assertTrue(saved, saved.contains("A1x</w:t></w:r></w:p></w:tc><w:tc><w:tcPr><w:tcW w:type=\"auto\"/></w:tcPr><w:p/></w:tc><w:tc>"));
        // The Word grid holds one column a cell, at the widths the screen drew, and reopens so.
        assertTrue(saved, saved.contains("<w:tblGrid><w:gridCol w:w=\"2000\"/><w:gridCol w:w=\"2000\"/><w:gridCol w:w=\"3000\"/></w:tblGrid>"));
        O2Activity reopened = Host.start(new DiskFile(file, null), O2File.ACTION_EDIT);
        assertEquals("100.0 100.0 150.0", columnWidths(reopened));
        // The first column deleted from its handle, undone, redone and undone again: the handles
        // span the three columns again, and a tap on the last one's handle deletes that column.
        CoreTextScrollView scroll = WordStructureJobsTest.scrollView(reopened);
        tap(scroll, 9, nextGesture());
        Host.settle(reopened);
        View page = scroll.getFocusedPage();
        tableMenu(reopened, page, 40, 5, "Delete");
        press(reopened, R.id.o2__menu_undo);
        press(reopened, R.id.o2__menu_redo);
        press(reopened, R.id.o2__menu_undo);
        tableMenu(reopened, page, handles(page).getColumnOffset(2) + 40, 5, "Delete");
        assertEquals("Before\nA1x\n\n\u0007\n\n\u0007After\n", TrackChangesJobsTest.shown(reopened));
        // The last column's Delete undone and redone leaves the caret in the table and the grid
        // one column a cell.
        press(reopened, R.id.o2__menu_undo);
        assertEquals("100.0 100.0 150.0", columnWidths(reopened));
        press(reopened, R.id.o2__menu_redo);
        assertEquals("Before\nA1x\n\n\u0007\n\n\u0007After\n", TrackChangesJobsTest.shown(reopened));
        assertEquals("100.0 100.0", columnWidths(reopened));
        press(reopened, R.id.o2__menu_save);
        saved = FileColoursJobsTest.entry(file, "word/document.xml");
        assertTrue(saved, saved.contains("<w:tblGrid><w:gridCol w:w=\"2000\"/><w:gridCol w:w=\"2000\"/></w:tblGrid>"));
        assertEquals(4, saved.split("<w:tc>").length - 1);
    }

    @Test
    public void aRowInsideAContentControlIsDeletedFromItsHandle() throws Exception {
        File file = WordStructureJobsTest.docx("screen-sdt-rows.docx", "<w:p><w:r><w:t>Before</w:t></w:r></w:p>"
                + "<w:tbl><w:tblPr><w:tblW w:w=\"0\" w:type=\"auto\"/></w:tblPr>"
                + "<w:tblGrid><w:gridCol w:w=\"2000\"/><w:gridCol w:w=\"2000\"/></w:tblGrid>"
                + "<w:tr>" + String.format(ParagraphTablePagesJobsTest.CELL, "A1") + String.format(ParagraphTablePagesJobsTest.CELL, "B1") + "</w:tr>"
                + "<w:sdt><w:sdtContent><w:tr>" + String.format(ParagraphTablePagesJobsTest.CELL, "A2")
                + String.format(ParagraphTablePagesJobsTest.CELL, "B2") + "</w:tr></w:sdtContent></w:sdt></w:tbl>"
                + "<w:p><w:r><w:t>After</w:t></w:r></w:p>");
        FileColoursJobsTest.editAndSave(file, activity -> {
            CoreTextScrollView scroll = WordStructureJobsTest.scrollView(activity);
            tap(scroll, 9, nextGesture());
            Host.settle(activity);
            tableMenu(activity, scroll.getFocusedPage(), 5, 25, "Delete");
            assertEquals("Before\nA1\nB1\n\u0007After\n", TrackChangesJobsTest.shown(activity));
        });
        String saved = FileColoursJobsTest.entry(file, "word/document.xml");
        assertEquals(1, saved.split("<w:tr>").length - 1);
        assertFalse(saved, saved.contains("A2"));
    }

    /** A column deleted from its handle comes back with Undo with its cell's fill, seen once the handles are left. */
    @Test
    public void aDeletedColumnComesBackWithItsCellsShadingOnUndo() throws Exception {
        String red = ParagraphTablePagesJobsTest.CELL.replace("</w:tcPr>", "<w:shd w:val=\"clear\" w:color=\"auto\" w:fill=\"FF0000\"/></w:tcPr>");
        O2Activity activity = WordStructureJobsTest.edit("screen-shaded-column.docx", "<w:p><w:r><w:t>Before</w:t></w:r></w:p>"
                + "<w:tbl><w:tblPr><w:tblW w:w=\"0\" w:type=\"auto\"/></w:tblPr><w:tblGrid><w:gridCol w:w=\"2000\"/><w:gridCol w:w=\"2000\"/></w:tblGrid>"
                + "<w:tr>" + String.format(red, "A1") + String.format(ParagraphTablePagesJobsTest.CELL, "B1") + "</w:tr></w:tbl>"
                + "<w:p><w:r><w:t>After</w:t></w:r></w:p>");
        CoreTextScrollView scroll = WordStructureJobsTest.scrollView(activity);
        int shaded = ColourPagesJobsTest.pixels(scroll, 0xff0000)[0];
        assertTrue(shaded + " red pixels", shaded > 100);
        tap(scroll, 9, nextGesture());
        Host.settle(activity);
        tableMenu(activity, scroll.getFocusedPage(), 40, 5, "Delete");
        assertEquals(0, ColourPagesJobsTest.pixels(scroll, 0xff0000)[0]);
        press(activity, R.id.o2__menu_undo);
        tap(scroll, 1, nextGesture());
        Host.settle(activity);
        assertEquals(shaded, ColourPagesJobsTest.pixels(scroll, 0xff0000)[0]);
    }

    /** How many pixels the screen draws dark inside rect (points on the first page), its edges left out. */
    static int inkIn(CoreTextScrollView text, com.valroro.iphone.TEXT_RECT rect) {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(text.getWidth(), text.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        text.draw(new android.graphics.Canvas(bitmap));
        float zoom = text.getZoom() / 72;
        int ink = 0;
        for (int y = (int) (text.pageOffset(0) + rect.top * zoom - text.getScrollY()) + 2; y < text.pageOffset(0) + rect.bottom * zoom - text.getScrollY() - 1; y++)
            for (int x = (int) (rect.left * zoom - text.getScrollX()) + 2; x < rect.right * zoom - text.getScrollX() - 1; x++)
                if (android.graphics.Color.red(bitmap.getPixel(x, y)) < 200)
                    ink++;
        return ink;
    }

    /** A finger down and up on the first quarter of the character at offset, at time (as TypingJobsTest taps). */
    static void tap(CoreTextScrollView text, int offset, long time) {
        com.valroro.iphone.TEXT_POINT at = text.document.getPointAt(text.document.document.getLineAt(offset), false, false);
        com.valroro.iphone.TEXT_POINT next = text.document.getPointAt(text.document.document.getLineAt(offset + 1), false, false);
        tapAt(text, (at.x * 3 + next.x) / 4, at.y + 4, time);
    }

    /** A finger down and up at x, y in points on the first page, at time. */
    static void tapAt(CoreTextScrollView text, float x, float y, long time) {
        x = x * text.getZoom() / 72 - text.getScrollX();
        y = (float) text.pageOffset(0) + y * text.getZoom() / 72 - text.getScrollY();
        text.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        text.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The time of a tap after the last gesture is over. */
    static long nextGesture() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        return android.os.SystemClock.uptimeMillis();
    }

    @Test
    public void tapsInATableWithItsHandlesPlaceTheCaretOrSelectAWordAndItsMenusStay() throws Exception {
        O2Activity activity = WordStructureJobsTest.edit("screen-table-taps.docx", "<w:p><w:r><w:t>Before</w:t></w:r></w:p>"
                + "<w:tbl><w:tblPr><w:tblW w:w=\"0\" w:type=\"auto\"/></w:tblPr>"
                + "<w:tblGrid><w:gridCol w:w=\"2000\"/><w:gridCol w:w=\"2000\"/></w:tblGrid>"
                + "<w:tr>" + String.format(ParagraphTablePagesJobsTest.CELL, "A1") + String.format(ParagraphTablePagesJobsTest.CELL, "B1") + "</w:tr>"
                + "<w:tr>" + String.format(ParagraphTablePagesJobsTest.CELL, "A2") + String.format(ParagraphTablePagesJobsTest.CELL, "Two words") + "</w:tr></w:tbl>"
                + "<w:p><w:r><w:t>After</w:t></w:r></w:p>");
        CoreTextScrollView scroll = WordStructureJobsTest.scrollView(activity);
        tap(scroll, 8, nextGesture());
        Host.settle(activity);
        assertTrue(handles(scroll.getFocusedPage()) != null);
        // With the handles shown, a tap in another cell moves the caret there.
        tap(scroll, 11, nextGesture());
        Host.settle(activity);
        scroll.onCreateInputConnection(new EditorInfo()).commitText("#", 1);
        Host.settle(activity);
        assertEquals("Before\nA1\nB#1\n\u0007A2\nTwo words\n\u0007After\n", TrackChangesJobsTest.shown(activity));
        // A double tap on a word of a cell selects it.
        long time = nextGesture();
        tap(scroll, 23, time);
        tap(scroll, 23, time + 150);
        Host.settle(activity);
        assertEquals("words", scroll.document.getText(scroll.document.selection));

        // A handle's menu opened within 5 s of another's stays its own 5 s.
        View page = scroll.getFocusedPage();
        com.valroro.wordprocessor.TableSelectionOverlayView handles = handles(page);
        android.widget.PopupWindow menu = com.valroro.wordprocessor.TableSelectionOverlayView.getSelectionMenu(handles).popupWindow;
        FormatPopoverJobsTest.tap(page, handles.getLeft() + 5, handles.getTop() + 25);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3000));
        FormatPopoverJobsTest.tap(page, handles.getLeft() + 40, handles.getTop() + 5);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(4000));
        assertTrue(menu.isShowing());
        // A document closed within half a second of a tap on the handles closes quietly, without its menu.
        FormatPopoverJobsTest.tap(page, handles.getLeft() + 5, handles.getTop() + 25);
        Host.close();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        assertFalse(menu.isShowing());
    }

    @Test
    public void wrapToScreenWrapsTheLinesToTheView() throws Exception {
        O2Activity activity = WordStructureJobsTest.edit("screen-wrap.docx", "<w:p><w:r><w:t>" + "Words that wrap. ".repeat(20) + "</w:t></w:r></w:p>");
        CoreTextScrollView scroll = WordStructureJobsTest.scrollView(activity);
        float zoom = scroll.getZoom();
        viewOption(activity, 0);
        WordStructureJobsTest.draw(JobsTest.documentView(activity));
        // The text is shown larger, and its lines fill the view.
        assertTrue(scroll.getZoom() > zoom);
        assertEquals(scroll.getWidth(), scroll.getFocusedPage().getWidth());
        float right = ParagraphTablePagesJobsTest.firstLines(scroll).get(0).right;
        assertTrue(right + "", right * scroll.getZoom() / 72 <= scroll.getWidth() + 1 && right * scroll.getZoom() / 72 > scroll.getWidth() * 0.8);
        // A pinch breaks the lines again to the view at the new zoom.
        ViewingJobsTest.pinch(scroll, 300, 200);
        Host.settle(activity);
        WordStructureJobsTest.draw(JobsTest.documentView(activity));
        right = ParagraphTablePagesJobsTest.firstLines(scroll).get(0).right;
        assertTrue(right + "", right * scroll.getZoom() / 72 <= scroll.getWidth() + 1 && right * scroll.getZoom() / 72 > scroll.getWidth() * 0.8);
        viewOption(activity, 0);
        WordStructureJobsTest.draw(JobsTest.documentView(activity));
        assertEquals(zoom, scroll.getZoom(), 0.01);
        assertEquals(523.3, ParagraphTablePagesJobsTest.firstLines(scroll).get(0).right, 0.1);
    }

    /** Before, a 3 × 2 table of two words a cell but the last, which is empty, After. */
    static final String GOLD_TABLE = "<w:p><w:r><w:t>Before</w:t></w:r></w:p>"
            + "<w:tbl><w:tblPr><w:tblW w:w=\"0\" w:type=\"auto\"/></w:tblPr>"
            + "<w:tblGrid><w:gridCol w:w=\"2000\"/><w:gridCol w:w=\"2000\"/></w:tblGrid>"
            + "<w:tr>" + String.format(ParagraphTablePagesJobsTest.CELL, "Gold coin") + String.format(ParagraphTablePagesJobsTest.CELL, "Red fox") + "</w:tr>"
            + "<w:tr>" + String.format(ParagraphTablePagesJobsTest.CELL, "Blue sky") + String.format(ParagraphTablePagesJobsTest.CELL, "Tall tree") + "</w:tr>"
            + "<w:tr>" + String.format(ParagraphTablePagesJobsTest.CELL, "Old road") + "<w:tc><w:tcPr><w:tcW w:w=\"2000\" w:type=\"dxa\"/></w:tcPr><w:p/></w:tc></w:tr></w:tbl>"
            + "<w:p><w:r><w:t>After</w:t></w:r></w:p>";

    static void key(android.view.inputmethod.InputConnection keyboard, int code) {
        keyboard.sendKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, code));
    }

    @Test
    public void tapsAndDeletionsInCellsShowAsTheSavedFileHasThem() throws Exception {
        File file = WordStructureJobsTest.docx("screen-cell-delete.docx", GOLD_TABLE);
        FileColoursJobsTest.editAndSave(file, activity -> {
            CoreTextScrollView scroll = WordStructureJobsTest.scrollView(activity);
            android.view.inputmethod.InputConnection keyboard = scroll.onCreateInputConnection(new EditorInfo());
            // A tap in the empty cell's margin, left of where its caret stands, types there.
            com.valroro.iphone.TEXT_RECT cell = table(activity).frames.get(2).cells.get(1).cell.rect;
            tapAt(scroll, cell.left - 3, cell.top + 6, nextGesture());
            keyboard.commitText("Moon", 1);
            Host.settle(activity);
            assertTrue(TrackChangesJobsTest.shown(activity).endsWith("Old road\nMoon\n\u0007After\n"));
            // Backspaces at the end of "Gold coin", then Delete before its "c".
            tap(scroll, 16, nextGesture());
            keyboard.deleteSurroundingText(2, 0);
            key(keyboard, android.view.KeyEvent.KEYCODE_DEL);
            tap(scroll, 12, nextGesture());
            key(keyboard, android.view.KeyEvent.KEYCODE_FORWARD_DEL);
            Host.settle(activity);
            assertTrue(TrackChangesJobsTest.shown(activity).startsWith("Before\nGold \nRed fox\n"));
            // A double-tapped word typed over.
            long time = nextGesture();
            tap(scroll, 8, time);
            tap(scroll, 8, time + 150);
            keyboard.commitText("Lead", 1);
            Host.settle(activity);
            assertTrue(TrackChangesJobsTest.shown(activity).startsWith("Before\nLead \nRed fox\n"));
        });
        String saved = FileColoursJobsTest.entry(file, "word/document.xml");
        assertTrue(saved, saved.contains("<w:t xml:space=\"preserve\">Lead </w:t></w:r></w:p></w:tc>") && saved.contains("Moon</w:t></w:r></w:p></w:tc></w:tr></w:tbl>"));
    }

    /**
     * Letters typed one at a time into a table from Insert > Table go in as typed and are drawn,
     * and a tap right of them in the cell types after them. Undo takes the new table away and Redo
     * puts the one table back.
     */
    @Test
    public void lettersTypedOneAtATimeIntoANewTableShowAsTyped() throws Exception {
        File file = WordStructureJobsTest.docx("screen-new-table.docx", TWO_PARAGRAPHS);
        FileColoursJobsTest.editAndSave(file, activity -> {
            CoreTextScrollView scroll = WordStructureJobsTest.scrollView(activity);
            tap(scroll, 5, nextGesture());
            press(activity, R.id.o2__menu_new_table);
            String table = TrackChangesJobsTest.shown(activity);
            press(activity, R.id.o2__menu_undo);
            assertEquals("One\nTwo\n", TrackChangesJobsTest.shown(activity));
            press(activity, R.id.o2__menu_redo);
            assertEquals(table, TrackChangesJobsTest.shown(activity));
            // After Redo, the next Undo takes the table away again.
            press(activity, R.id.o2__menu_undo);
            assertEquals("One\nTwo\n", TrackChangesJobsTest.shown(activity));
            press(activity, R.id.o2__menu_redo);
            assertEquals(table, TrackChangesJobsTest.shown(activity));
            android.view.inputmethod.InputConnection keyboard = scroll.onCreateInputConnection(new EditorInfo());
            for (int code : new int[] {android.view.KeyEvent.KEYCODE_K, android.view.KeyEvent.KEYCODE_I, android.view.KeyEvent.KEYCODE_W, android.view.KeyEvent.KEYCODE_I})
                key(keyboard, code);
            Host.settle(activity);
            com.valroro.iphone.TEXT_RECT cell = table(activity).frames.get(0).cells.get(0).cell.rect;
            assertTrue(inkIn(scroll, cell) > 0);
            tapAt(scroll, cell.right - 20, cell.top + 6, nextGesture());
            keyboard.commitText("s", 1);
            Host.settle(activity);
            assertEquals("One\nkiwis\n\n\u0007\n\n\u0007Two\n", TrackChangesJobsTest.shown(activity));
            // Undone back past the table and redone, the cell holds its letters again, and the
            // next Undo takes the last of them away.
            String[] shown = new String[2];
            for (int id : new int[] {R.id.o2__menu_undo, R.id.o2__menu_redo}) {
                for (int i = 0; i < 20 && shadowOf(activity).getOptionsMenu().findItem(id).isEnabled(); i++)
                    press(activity, id);
                shown[id == R.id.o2__menu_undo ? 0 : 1] = TrackChangesJobsTest.shown(activity);
            }
            assertEquals("One\nTwo\n", shown[0]);
            assertEquals("One\nkiwis\n\n\u0007\n\n\u0007Two\n", shown[1]);
            press(activity, R.id.o2__menu_undo);
            assertEquals("One\nkiwi\n\n\u0007\n\n\u0007Two\n", TrackChangesJobsTest.shown(activity));
            press(activity, R.id.o2__menu_redo);
        });
        String saved = FileColoursJobsTest.entry(file, "word/document.xml");
        assertTrue(saved, saved.contains("<w:t>kiwis</w:t>") && saved.indexOf("</w:tbl>") == saved.lastIndexOf("</w:tbl>"));
        // The cells are saved as a fresh insert saves them: their widths, no shading.
        assertTrue(saved, saved.split("<w:tcW w:type=\"dxa\" w:w=\"4513\"/>", -1).length == 5 && !saved.contains("<w:shd"));
    }

    @Test
    public void paragraphMarksFromViewOptionsStayOnForTheNextDocumentAndGoOffAgain() throws Exception {
        viewOption(WordStructureJobsTest.edit("screen-marks.docx", TWO_PARAGRAPHS), 2);
        Host.close();
        O2Activity activity = WordStructureJobsTest.edit("screen-marks-next.docx", TWO_PARAGRAPHS);
        CoreTextScrollView scroll = WordStructureJobsTest.scrollView(activity);
        assertTrue(scroll.showsFormattingMarks());
        TrackChangesJobsTest.menu(activity, R.id.o2__menu_view);
        assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).getListView().isItemChecked(2));
        ShadowDialog.getLatestDialog().dismiss();
        viewOption(activity, 2);
        assertFalse(scroll.showsFormattingMarks());
    }

    /** A text box from the New shape picker: a double tap on it starts typing in it, as on a slide. */
    @Test
    public void aDoubleTapOnANewTextBoxTypesInIt() throws Exception {
        O2Activity activity = WordStructureJobsTest.edit("screen-box.docx", TWO_PARAGRAPHS);
        TrackChangesJobsTest.menu(activity, R.id.o2__menu_new_shape);
        // The common page's first cell is the text box.
        View cell = WordTextBoxJobsTest.find(FormatPopoverJobsTest.shown(activity, "ShapePicker").getDialog().getWindow().getDecorView(),
                com.valroro.notes.ShapePickerContainer.class, new java.util.ArrayList<>()).get(0);
        FormatPopoverJobsTest.tap(cell, cell.getWidth() / 2f, cell.getHeight() / 2f);
        Host.settle(activity);
        com.valroro.notes.ShapeFrameView box = WordTextBoxJobsTest.find(JobsTest.documentView(activity),
                com.valroro.notes.ShapeFrameView.class, new java.util.ArrayList<>()).get(0);
        int[] at = new int[2];
        box.getLocationInWindow(at);
        View window = activity.getWindow().getDecorView();
        long time = nextGesture();
        for (long t : new long[] {time, time + 150}) {
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, at[0] + box.getWidth() / 2f, at[1] + box.getHeight() / 2f, 0));
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, at[0] + box.getWidth() / 2f, at[1] + box.getHeight() / 2f, 0));
        }
        Host.settle(activity);
        window.findFocus().onCreateInputConnection(new EditorInfo()).commitText("Boxed", 1);
        Host.settle(activity);
        assertEquals("Boxed\n", JobsTest.shownText(box.textView));
    }

    /**
     * The table cells page with a caret in a cell shows the face picked there; with the caret
     * moved to another cell, that cell's text format, which typing there takes.
     */
    @Test
    public void theTableCellsPageAtACaretShowsWhatTypingThereTakes() throws Exception {
        O2Activity activity = ParagraphTablePagesJobsTest.editTable("screen-cells-caret.docx");
        CoreTextScrollView scroll = WordStructureJobsTest.scrollView(activity);
        tap(scroll, 8, nextGesture());
        View page = FormatPopoverJobsTest.format(activity);
        assertTrue(page instanceof com.valroro.infopopover.TableCellsPage);
        ParagraphTablePagesJobsTest.tap(activity, page, R.id.o2__font_face);
        ParagraphTablePagesJobsTest.row(FormatPopoverJobsTest.shown(activity, "FontNamePopover").getView(), "Arial").performClick();
        Host.settle(activity);
        FormatPopoverJobsTest.pickColour(activity, page, R.id.o2__font_colour_cell, 0, 0.5f, 0.5f);
        assertEquals("Arial", ((TextView) page.findViewById(R.id.o2__font_face)).getText().toString());
        FormatPopoverJobsTest.shown(activity, "InfoPopover").dismiss();
        Host.settle(activity);
        tap(scroll, 11, nextGesture());
        page = FormatPopoverJobsTest.format(activity);
        assertEquals("Helvetica", ((TextView) page.findViewById(R.id.o2__font_face)).getText().toString());
        assertEquals(0xff000000, ParagraphTablePagesJobsTest.swatch(page, R.id.o2__font_colour_cell));
        FormatPopoverJobsTest.shown(activity, "InfoPopover").dismiss();
        Host.settle(activity);
        scroll.onCreateInputConnection(new EditorInfo()).commitText("x", 1);
        Host.settle(activity);
        assertEquals(0xff000000, ParagraphTablePagesJobsTest.styleAt(scroll, 12).getTextColour());
    }

    /** Bold picked on Format's first page, for the text typed at the caret. */
    static void pickBold(O2Activity activity) throws Exception {
        ParagraphTablePagesJobsTest.tapButton(activity, FormatPopoverJobsTest.format(activity), R.id.o2__font_style_button_stack, 0);
        FormatPopoverJobsTest.shown(activity, "InfoPopover").dismiss();
    }

    /**
     * Bold picked at a cell's caret stays behind when Find moves the caret to a match, or a double
     * tap selects the word there: the Format page and what is typed there show the text's own.
     */
    @Test
    public void aStylePickedAtACaretStaysBehindWhenFindOrADoubleTapMovesOn() throws Exception {
        O2Activity activity = ParagraphTablePagesJobsTest.editTable("screen-cells-find.docx");
        CoreTextScrollView scroll = WordStructureJobsTest.scrollView(activity);
        android.view.inputmethod.InputConnection keyboard = scroll.onCreateInputConnection(new EditorInfo());
        tap(scroll, 8, nextGesture());
        pickBold(activity);
        shadowOf(activity).clickMenuItem(R.id.o2__menu_search);
        ((TextView) activity.findViewById(R.id.o2__search_text)).setText("B2");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Host.settle(activity);
        assertFalse(ParagraphTablePagesJobsTest.shownSelected(FormatPopoverJobsTest.format(activity), R.id.o2__font_style_button_stack, 0));
        FormatPopoverJobsTest.shown(activity, "InfoPopover").dismiss();
        keyboard.commitText("x", 1);
        assertFalse(ParagraphTablePagesJobsTest.styleAt(scroll, 18).isBold());
        // Bold picked again at the caret, then a double tap there on the word, typed over.
        pickBold(activity);
        long time = android.os.SystemClock.uptimeMillis();
        tap(scroll, 18, time);
        tap(scroll, 18, time + 150);
        keyboard.commitText("y", 1);
        assertEquals("Before\nA1\nB1\n\u0007A2\ny\n\u0007After\n", TrackChangesJobsTest.shown(activity));
        assertFalse(ParagraphTablePagesJobsTest.styleAt(scroll, 18).isBold());
    }

    /**
     * The search bar finds the text of a link, and a match after the link in its paragraph
     * ("See example here", "example" a link) selects its own characters; closed, it leaves a
     * double-tapped word its copy/paste bar, drawn in the selection's blue, not the search's
     * orange, and with the caret elsewhere the page no longer underlines the last match.
     */
    @Test
    public void searchFindsALinksTextAndSelectsAMatchAfterIt() throws Exception {
        O2Activity activity = Host.start(new DiskFile(new File("src/test/samples/typing-link.docx"), null), O2File.ACTION_VIEW);
        CoreTextScrollView scroll = WordStructureJobsTest.scrollView(activity);
        shadowOf(activity).clickMenuItem(R.id.o2__menu_search);
        Host.settle(activity);
        String[] shown = new String[2];
        String[] queries = {"See example here", "here"};
        for (int i = 0; i < 2; i++) {
            ((TextView) activity.findViewById(R.id.o2__search_text)).setText(queries[i]);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            Host.settle(activity);
            shown[i] = ((TextView) activity.findViewById(R.id.o2__search_count)).getText() + " "
                    + scroll.document.selection.start.getAbsoluteOffset() + "-" + scroll.document.selection.end.getAbsoluteOffset();
        }
        // the third paragraph starts at 28
        assertEquals("[1 of 1 28-44, 1 of 1 40-44]", java.util.Arrays.toString(shown));
        // Closed by Back, or opened again and closed by its close button, the search bar leaves a
        // double-tapped word its copy/paste bar.
        View window = activity.getWindow().getDecorView();
        for (int close = 0; close < 2; close++) {
            if (close == 0) {
                window.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
                window.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
            } else {
                TrackChangesJobsTest.menu(activity, R.id.o2__menu_search);
                window.findViewById(android.content.res.Resources.getSystem().getIdentifier("action_mode_close_button", "id", "android")).performClick();
            }
            Host.settle(activity);
            long time = nextGesture();
            tap(scroll, 20, time);
            tap(scroll, 20, time + 150);
            Host.settle(activity);
            assertEquals("five", scroll.document.getText(scroll.document.selection));
            android.view.ActionMode bar = com.valroro.o2.document.OfficeFragment.getActionMode((com.valroro.o2.document.OfficeFragment) Host.officeFragment(activity));
            assertTrue(bar != null && bar.getMenu().findItem(R.id.o2__menu_copy) != null);
            assertTrue(inHue(scroll, 19, 23, 225) > 0);
            assertEquals(0, inHue(scroll, 19, 23, 30));
            tap(scroll, 0, nextGesture());
            Host.settle(activity);
            assertEquals(0, inHue(scroll, 40, 44, 225));
        }
    }

    /**
     * How many pixels the page draws on and just around the letters from to to (on one line) in a
     * colour of the hue, give or take 30 degrees.
     */
    static int inHue(CoreTextScrollView text, int from, int to, float hue) {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(text.getWidth(), text.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        text.draw(new android.graphics.Canvas(bitmap));
        float zoom = text.getZoom() / 72;
        com.valroro.iphone.TEXT_POINT at = text.document.getPointAt(text.document.document.getLineAt(from), false, false);
        com.valroro.iphone.TEXT_POINT end = text.document.getPointAt(text.document.document.getLineAt(to), false, false);
        float[] pixel = new float[3];
        int count = 0;
        for (int y = (int) (text.pageOffset(0) + (at.y - 2) * zoom); y < text.pageOffset(0) + (at.y + 18) * zoom; y++)
            for (int x = (int) (at.x * zoom); x < end.x * zoom; x++) {
                android.graphics.Color.colorToHSV(bitmap.getPixel(x, y), pixel);
                float off = Math.abs(pixel[0] - hue);
                count += pixel[1] > 0.1 && Math.min(off, 360 - off) < 30 ? 1 : 0;
            }
        return count;
    }
}

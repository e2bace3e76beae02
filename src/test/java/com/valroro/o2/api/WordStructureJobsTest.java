package com.valroro.o2.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import app.sheet.ParagraphProperties4;
import app.sheet.Timeline;

import com.valroro.example.DiskFile;
import com.valroro.example.Host;
import com.valroro.wordprocessor.CoreTextScrollView;
import com.valroro.wordprocessor.WordprocessorView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import o2.PageLayoutEngine;

/**
 * The word processor's structure jobs from the host's start (ParagraphSavingJobsTest has tab stops
 * and paragraph formats): breaks, tables, notes, track changes, page settings and statistics.
 */
@RunWith(RobolectricTestRunner.class)
public class WordStructureJobsTest {

    private static final String TWO_PARAGRAPHS =
            "<w:p><w:r><w:t>One</w:t></w:r></w:p><w:p><w:r><w:t>Two</w:t></w:r></w:p>";

    @After
    public void closeTheDocument() {
        Host.close();
    }

    /** A DOCX like hello.docx whose body holds body before its section properties. */
    static File docx(String name, String body) throws Exception {
        return docx(name, body, null);
    }

    /** The same with styles, when given, as its style sheet. */
    static File docx(String name, String body, String styles) throws Exception {
        File file = new File(Files.createTempDirectory("o2").toFile(), name);
        try (ZipFile sample = new ZipFile("src/test/samples/hello.docx");
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (Enumeration<? extends ZipEntry> e = sample.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                out.putNextEntry(new ZipEntry(entry.getName()));
                byte[] bytes = sample.getInputStream(entry).readAllBytes();
                if (entry.getName().equals("word/document.xml")) {
                    String xml = new String(bytes, "UTF-8");
                    xml = xml.substring(0, xml.indexOf("<w:body>") + 8) + body + xml.substring(xml.indexOf("<w:sectPr>"));
                    bytes = xml.getBytes("UTF-8");
                } else if (entry.getName().equals("word/styles.xml") && styles != null) {
                    bytes = styles.getBytes("UTF-8");
                }
                out.write(bytes);
            }
        }
        return file;
    }

    static O2Activity edit(String name, String body) throws Exception {
        return Host.start(new DiskFile(docx(name, body), null), O2File.ACTION_EDIT);
    }

    static CoreTextScrollView scrollView(O2Activity activity) {
        return WordprocessorView.getScrollView((WordprocessorView) JobsTest.documentView(activity));
    }

    static ParagraphProperties4 paragraphAt(CoreTextScrollView scroll, int offset) {
        return PageLayoutEngine.getParagraphAt(scroll.document.document.createRange(offset, offset).start);
    }

    /** Draws the document's screen, as the display does. */
    static void draw(View view) {
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void aTableFromTheMenuTakesTypingInItsCellsAndNewRows() throws Exception {
        File folder = Files.createTempDirectory("o2").toFile();
        O2Activity activity = Host.start(new DiskFile(new File(folder, "structure-new.docx"), null), O2File.ACTION_CREATE);
        CoreTextScrollView scroll = scrollView(activity);
        assertTrue(shadowOf(activity).clickMenuItem(R.id.o2__menu_new_table));
        Host.settle(activity);
        scroll.insertText("A1");
        Timeline table = scroll.document.cursor.getMarkerAt(Integer.MAX_VALUE);
        assertEquals(2, table.childCount());
        table.insertRow(table.childCount());
        Host.settle(activity);
        assertEquals(3, table.childCount());
        assertEquals("A1\n\n\u0007\n\n\u0007\n\n\u0007\n", JobsTest.shownText(JobsTest.documentView(activity)));
        draw(JobsTest.documentView(activity));
    }

    @Test
    public void aDocxWithATableOpensAndShowsIt() throws Exception {
        String cell = "<w:tc><w:tcPr><w:tcW w:w=\"2000\" w:type=\"dxa\"/></w:tcPr><w:p><w:r><w:t>%s</w:t></w:r></w:p></w:tc>";
        O2Activity activity = Host.start(new DiskFile(docx("structure-table.docx", "<w:p><w:r><w:t>Before</w:t></w:r></w:p>"
                + "<w:tbl><w:tblPr><w:tblStyle w:val=\"TableGrid\"/><w:tblW w:w=\"0\" w:type=\"auto\"/><w:jc w:val=\"center\"/>"
                + "<w:tblCellMar><w:left w:w=\"108\" w:type=\"dxa\"/></w:tblCellMar><w:tblLook w:val=\"04A0\"/></w:tblPr>"
                + "<w:tblGrid><w:gridCol w:w=\"2000\"/><w:gridCol w:w=\"2000\"/></w:tblGrid>"
                + "<w:tr>" + String.format(cell, "A1") + "<w:tc><w:p><w:r><w:t>B1</w:t></w:r></w:p></w:tc></w:tr></w:tbl>"
                + "<w:p><w:r><w:t>After</w:t></w:r></w:p>"), null), O2File.ACTION_VIEW);
        View view = JobsTest.documentView(activity);
        assertEquals("Before\nA1\nB1\n\u0007After\n", JobsTest.shownText(view));
        draw(view);
    }

    @Test
    public void breaksFromTheMenuStartNewPagesAtOnce() throws Exception {
        O2Activity activity = edit("structure-breaks.docx", TWO_PARAGRAPHS);
        CoreTextScrollView scroll = scrollView(activity);
        assertEquals(1, scroll.document.pages.size());
        assertTrue(shadowOf(activity).clickMenuItem(R.id.o2__menu_new_page_break));
        Host.settle(activity);
        assertEquals(2, scroll.document.pages.size());
        scroll.document.setCursor(scroll.document.document.createRange(6, 6).start);
        assertTrue(shadowOf(activity).clickMenuItem(R.id.o2__menu_new_section_break_next_page));
        Host.settle(activity);
        assertEquals(3, scroll.document.pages.size());
        assertTrue(shadowOf(activity).clickMenuItem(R.id.o2__menu_new_section_break_continuous));
        Host.settle(activity);
        assertEquals(3, scroll.document.pages.size());
        assertTrue(shadowOf(activity).clickMenuItem(R.id.o2__menu_new_column_break));
        Host.settle(activity);
        assertEquals(4, scroll.document.pages.size());
        // Going to a page past the end only says so.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.o2__menu_goto));
        Host.settle(activity);
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        findEditText(dialog.getWindow().getDecorView()).setText("9");
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle(activity);
        assertEquals(activity.getString(R.string.o2__page_not_found, 9), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(4, scroll.document.pages.size());
    }

    static android.widget.EditText findEditText(View view) {
        if (view instanceof android.widget.EditText)
            return (android.widget.EditText) view;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.EditText found = findEditText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Opens the enter-note dialog from the menu, types text, picks the kind and presses OK. */
    static void addNote(O2Activity activity, String text, int kind) throws Exception {
        assertTrue(shadowOf(activity).clickMenuItem(R.id.o2__menu_new_note));
        Host.settle(activity);
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.o2__note_text)).setText(text);
        ((android.widget.Spinner) dialog.findViewById(R.id.o2__note_type_chooser)).setSelection(kind);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle(activity);
    }

    @Test
    public void newNoteAsksForTheNoteAndItsKind() throws Exception {
        O2Activity activity = edit("structure-notes.docx", TWO_PARAGRAPHS);
        CoreTextScrollView scroll = scrollView(activity);
        app.sheet.Document document = scroll.document.document.document;
        addNote(activity, "A footnote", 0);
        addNote(activity, "An endnote", 1);
        assertEquals(2, app.sheet.CurrencySymbols.sizeOrZero(document.getNotes()));
        addNote(activity, "", 0);
        assertEquals(2, app.sheet.CurrencySymbols.sizeOrZero(document.getNotes()));
        scroll.document.collapseSelection(scroll.document.document.createRange(2, 5));
        addNote(activity, "A comment", 2);
        assertEquals(1, app.sheet.CurrencySymbols.sizeOrZero(document.getComments()));
        assertEquals("One\nTwo\n", JobsTest.shownText(JobsTest.documentView(activity)).replaceAll("[^A-Za-z\n]", ""));

        // Insert > Note (a footnote, then an endnote): Undo is offered at once and takes the note
        // from the page, its foot and the save; Redo gives it back once.
        File file = docx("structure-notes-undo.docx", TWO_PARAGRAPHS);
        FileColoursJobsTest.editAndSave(file, noted -> {
            for (String note : new String[] {"A footnote", "An endnote"}) {
                addNote(noted, note, note.startsWith("An") ? 1 : 0);
                for (int step = 0; step < 3; step++) {
                    WordScreenJobsTest.press(noted, step == 1 ? R.id.o2__menu_redo : R.id.o2__menu_undo);
                    assertEquals(step == 1 ? "\0One\nTwo\n" : "One\nTwo\n", TrackChangesJobsTest.shown(noted));
                    assertEquals(step == 1 ? List.of("1" + note) : List.of(), notesShown(noted));
                }
            }
        });
        assertFalse(FileColoursJobsTest.entry(file, "word/document.xml").contains("noteReference"));
        assertFalse(FileColoursJobsTest.entry(file, "word/footnotes.xml").contains("A footnote"));
        assertFalse(FileColoursJobsTest.entry(file, "word/endnotes.xml").contains("An endnote"));
        // Reopened: a note, Undo, Redo, a second note before "Two" and Backspace right after its
        // reference; Undo gives it back numbered 2, Redo takes it away, Undo gives it back again.
        FileColoursJobsTest.editAndSave(file, noted -> {
            CoreTextScrollView text = scrollView(noted);
            assertEquals("One\nTwo\n", TrackChangesJobsTest.shown(noted));
            addNote(noted, "A footnote", 0);
            WordScreenJobsTest.press(noted, R.id.o2__menu_undo);
            WordScreenJobsTest.press(noted, R.id.o2__menu_redo);
            text.document.setCursor(text.document.document.createRange(5, 5).start);
            addNote(noted, "Note on Second", 0);
            text.onCreateInputConnection(new EditorInfo()).deleteSurroundingText(1, 0);
            Host.settle(noted);
            for (int step = 0; step < 4; step++) {
                assertEquals(step % 2 == 0 ? "\0One\nTwo\n" : "\0One\n\0Two\n", TrackChangesJobsTest.shown(noted));
                assertEquals(step % 2 == 0 ? List.of("1A footnote") : List.of("1A footnote", "2Note on Second"), notesShown(noted));
                if (step < 3) WordScreenJobsTest.press(noted, step == 1 ? R.id.o2__menu_redo : R.id.o2__menu_undo);
            }
            // A note right before the first one's reference is the first.
            text.document.setCursor(text.document.document.createRange(0, 0).start);
            addNote(noted, "Before it", 0);
            assertEquals(List.of("1Before it", "2A footnote", "3Note on Second"), notesShown(noted));
            // An endnote after its reference, Undo, Redo: the save holds it once.
            addNote(noted, "An endnote", 1);
            WordScreenJobsTest.press(noted, R.id.o2__menu_undo);
            WordScreenJobsTest.press(noted, R.id.o2__menu_redo);
        });
        assertEquals(3, FileColoursJobsTest.entry(file, "word/document.xml").split("<w:footnoteReference ").length - 1);
        String notes = FileColoursJobsTest.entry(file, "word/footnotes.xml");
        assertEquals(notes, 3, notes.split("<w:footnote ").length - 1);
        assertTrue(notes, notes.contains(">A footnote<") && notes.contains(">Note on Second<"));
        assertEquals(1, FileColoursJobsTest.entry(file, "word/document.xml").split("<w:endnoteReference ").length - 1);
        O2Activity reopened = Host.start(new DiskFile(file, null), O2File.ACTION_VIEW);
        assertEquals("\0\0\0One\n\0Two\n", TrackChangesJobsTest.shown(reopened));
        assertEquals(List.of("1Before it", "1An endnote", "2A footnote", "3Note on Second"), notesShown(reopened));
    }

    /** The notes at the first page's foot as drawn there, each with its number in front. */
    static List<String> notesShown(O2Activity activity) {
        draw(JobsTest.documentView(activity));
        List<String> notes = new ArrayList<>();
        for (Object note : scrollView(activity).document.getPage(0, true).leftFloats)
            notes.add(((app.sheet.PageNumberItem) note).source.text.toString());
        return notes;
    }

    @Test
    public void aBookmarkBetweenTwoJoinedParagraphsIsSaved() throws Exception {
        File file = docx("structure-bookmark.docx", "<w:p><w:r><w:t>One</w:t></w:r></w:p>"
                + "<w:bookmarkStart w:id=\"0\" w:name=\"Mark\"/><w:bookmarkEnd w:id=\"0\"/><w:p><w:r><w:t>Two</w:t></w:r></w:p>");
        // Backspace at the start of "Two" joins it to "One".
        FileColoursJobsTest.editAndSave(file, activity -> {
            CoreTextScrollView text = scrollView(activity);
            text.document.setCursor(text.document.document.createRange(4, 4).start);
            text.onCreateInputConnection(new EditorInfo()).deleteSurroundingText(1, 0);
            Host.settle(activity);
            assertEquals("OneTwo\n", TrackChangesJobsTest.shown(activity));
        });
        String xml = FileColoursJobsTest.entry(file, "word/document.xml");
        assertTrue(xml, xml.contains("w:name=\"Mark\"") && xml.contains("<w:bookmarkEnd w:id=\"0\"/>"));
    }

    @Test
    public void statisticsCountCharactersWithSpacesOnce() throws Exception {
        O2Activity activity = edit("structure-statistics.docx",
                "<w:p><w:r><w:t xml:space=\"preserve\">One two</w:t></w:r></w:p><w:p><w:r><w:t>Three</w:t></w:r></w:p>");
        activity.findViewById(R.id.o2__document_word_count).performClick();
        Host.settle(activity);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("3", ((android.widget.TextView) dialog.findViewById(R.id.wordCountText)).getText().toString());
        assertEquals("11", ((android.widget.TextView) dialog.findViewById(R.id.charNSText)).getText().toString());
        assertEquals("12", ((android.widget.TextView) dialog.findViewById(R.id.charWSText)).getText().toString());
        assertEquals("2", ((android.widget.TextView) dialog.findViewById(R.id.paragraphText)).getText().toString());
    }

    @Test
    public void pageSettingsShowAndChangeTheDocumentsPaperSize() throws Exception {
        O2Activity activity = edit("structure-pages.docx", TWO_PARAGRAPHS);
        CoreTextScrollView scroll = scrollView(activity);
        assertEquals(11.69, scroll.document.getPage(0, true).getHeight(), 0.01);
        assertTrue(shadowOf(activity).clickMenuItem(R.id.o2__menu_page_settings));
        Host.settle(activity);
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.Spinner sizes = dialog.findViewById(R.id.o2__paper_sizes_spinner);
        assertEquals("A4", sizes.getSelectedItem());
        sizes.setSelection(2);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle(activity);
        app.sheet.DoubleFlagRecord range = scroll.document.cursor.getContainer().getRange();
        assertEquals(8.5, range.first, 0.001);
        assertEquals(14.0, range.second, 0.001);
        assertEquals(14.0, scroll.document.getPage(0, true).getHeight(), 0.001);
    }
}

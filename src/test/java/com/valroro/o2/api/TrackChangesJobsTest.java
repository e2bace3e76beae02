package com.valroro.o2.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.Spinner;

import app.sheet.Slide;
import app.sheet.TrackChangeEntry;

import com.valroro.example.DiskFile;
import com.valroro.example.Host;
import com.valroro.wordprocessor.CoreTextScrollView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Track changes in the word processor from the host's start: tracked typing and deleting, and
 * accepting or rejecting the revisions, also of a DOCX that holds them.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackChangesJobsTest {

    private static final String TWO_PARAGRAPHS =
            "<w:p><w:r><w:t>One</w:t></w:r></w:p><w:p><w:r><w:t>Two</w:t></w:r></w:p>";

    @After
    public void closeTheDocument() {
        Host.close();
    }

    static String shown(O2Activity activity) {
        return JobsTest.shownText(JobsTest.documentView(activity));
    }

    /** The labels of the revisions that the first page shows beside the text. */
    static List<String> revisionsShown(O2Activity activity) {
        WordStructureJobsTest.draw(JobsTest.documentView(activity));
        List<String> labels = new ArrayList<>();
        for (Object entry : WordStructureJobsTest.scrollView(activity).document.getPage(0, false).entries)
            labels.add(((TrackChangeEntry) entry).getChangeLabel(activity));
        return labels;
    }

    static void menu(O2Activity activity, int id) throws Exception {
        assertTrue(shadowOf(activity).clickMenuItem(id));
        Host.settle(activity);
    }

    /**
     * Turns tracking on in the track-changes dialog, then types "Say " before "One", deletes its
     * "n", types "New " before "Two" and deletes its "Tw".
     */
    static CoreTextScrollView typeAndDeleteTracked(O2Activity activity) throws Exception {
        track(activity);
        CoreTextScrollView scroll = WordStructureJobsTest.scrollView(activity);
        InputConnection keyboard = scroll.onCreateInputConnection(new EditorInfo());
        keyboard.commitText("Say ", 1);
        Host.settle(activity);
        scroll.document.setCursor(scroll.document.document.createRange(6, 6).start);
        keyboard.deleteSurroundingText(1, 0);
        Host.settle(activity);
        scroll.document.setCursor(scroll.document.document.createRange(7, 7).start);
        keyboard.commitText("New ", 1);
        Host.settle(activity);
        keyboard.deleteSurroundingText(0, 2);
        Host.settle(activity);
        return scroll;
    }

    /** Turns tracking on in the track-changes dialog. */
    static void track(O2Activity activity) throws Exception {
        menu(activity, R.id.o2__menu_track_changes);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.o2__track_changes)).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle(activity);
    }

    /**
     * Opens the Track changes dialog and gives the view that it shows; chooses the view named
     * choice, if one is given, and takes OK.
     */
    static String trackChangesView(O2Activity activity, String choice) throws Exception {
        menu(activity, R.id.o2__menu_track_changes);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Spinner spinner = dialog.findViewById(R.id.o2__track_changes_spinner);
        String view = (String) spinner.getSelectedItem();
        for (int i = 0; i < spinner.getCount(); i++)
            if (spinner.getItemAtPosition(i).equals(choice))
                spinner.setSelection(i);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle(activity);
        return view;
    }

    /** The example host's file that tells when it was saved. */
    static class SavedFile extends DiskFile {
        final File file;
        Boolean saved;

        SavedFile(File file) {
            super(file, null);
            this.file = file;
        }

        @Override
        public void onFileSaved(boolean success) {
            saved = success;
        }

        /** Saves the document over the file and opens the file again to view it. */
        O2Activity saveAndReopen(O2Activity activity) throws Exception {
            save(activity, null);
            for (int i = 0; i < 100 && saved == null; i++)
                Host.settle(activity);
            assertEquals(true, saved);
            return Host.start(new DiskFile(file, null), O2File.ACTION_VIEW);
        }
    }

    private static final List<String> TRACKED =
            List.of("Inserted: Say ", "Deleted: n", "Inserted: New ", "Deleted: T", "Deleted: w");

    /**
     * Tracked typing and deleting are shown; Accept all keeps the result and Reject all takes it
     * back; Undo right after brings the revisions back and Redo applies them again; saved after
     * an Accept all taken back, the revisions are kept, after a Reject all the text as it was.
     */
    @Test
    public void acceptAllAndRejectAllApplyTrackedEditsAreUndoneAndRedoneAndSaved() throws Exception {
        int[] menuItems = {R.id.o2__menu_track_changes_accept_all, R.id.o2__menu_track_changes_reject_all};
        String[] applied = {"Say Oe\nNew o\n", "One\nTwo\n"};
        for (int i = 0; i < menuItems.length; i++) {
            SavedFile file = new SavedFile(WordStructureJobsTest.docx("tracking-all.docx", TWO_PARAGRAPHS));
            O2Activity activity = Host.start(file, O2File.ACTION_EDIT);
            Slide slide = (Slide) typeAndDeleteTracked(activity).document.getActiveDocument();
            assertEquals("Say Oe\nNew o\n", shown(activity));
            assertTrue(slide.hasTrackedChanges());
            assertEquals(TRACKED, revisionsShown(activity));
            menu(activity, menuItems[i]);
            assertEquals(applied[i], shown(activity));
            assertFalse(slide.hasTrackedChanges());
            assertEquals(List.of(), revisionsShown(activity));
            menu(activity, R.id.o2__menu_undo);
            assertNotNull(WordStructureJobsTest.scrollView(activity).getFocusedPage());
            assertEquals("Say Oe\nNew o\n", shown(activity));
            assertEquals(TRACKED, revisionsShown(activity));
            menu(activity, R.id.o2__menu_redo);
            assertEquals(applied[i], shown(activity));
            assertEquals(List.of(), revisionsShown(activity));
            if (i == 0)
                menu(activity, R.id.o2__menu_undo);
            O2Activity reopened = file.saveAndReopen(activity);
            assertEquals(i == 0 ? "Say Oe\nNew o\n" : "One\nTwo\n", shown(reopened));
            assertEquals(i == 0 ? TRACKED : List.of(), revisionsShown(reopened));
            Host.close();
        }
    }

    private static final String REVISIONS = "<w:p><w:r><w:t>One </w:t></w:r>"
            + "<w:ins w:id=\"1\" w:author=\"Ann\" w:date=\"2026-01-02T10:00:00Z\"><w:r><w:t>new </w:t></w:r></w:ins>"
            + "<w:del w:id=\"2\" w:author=\"Bob\" w:date=\"2026-01-02T11:00:00Z\"><w:r><w:delText>old </w:delText></w:r></w:del>"
            + "<w:r><w:t>end</w:t></w:r></w:p>"
            + "<w:p><w:del w:id=\"3\" w:author=\"Bob\" w:date=\"2026-01-02T11:00:00Z\"><w:r><w:delText>Gone </w:delText></w:r></w:del>"
            + "<w:r><w:t>Two</w:t></w:r><w:ins w:id=\"4\" w:author=\"Ann\" w:date=\"2026-01-02T10:00:00Z\"><w:r><w:t> more</w:t></w:r></w:ins></w:p>";

    /** After the revisions, a link "Go on" to the bookmark "last" on the next page. */
    private static final String LINKED = REVISIONS + "<w:p><w:hyperlink w:anchor=\"last\"><w:r><w:t>Go on</w:t></w:r></w:hyperlink></w:p>"
            + "<w:p><w:r><w:br w:type=\"page\"/></w:r><w:bookmarkStart w:id=\"0\" w:name=\"last\"/><w:r><w:t>Last</w:t></w:r><w:bookmarkEnd w:id=\"0\"/></w:p>";

    /**
     * Scrolled to the top, a tap on the link "Go on" scrolls the page to its bookmark: tells
     * whether the screen then shows the line of "Last".
     */
    static boolean followsTheLink(O2Activity activity) throws Exception {
        CoreTextScrollView scroll = WordStructureJobsTest.scrollView(activity);
        scroll.scrollTo(0, 0);
        Host.settle(activity);
        WordScreenJobsTest.tap(scroll, shown(activity).indexOf("Go on") + 1, WordScreenJobsTest.nextGesture());
        Host.settle(activity);
        app.sheet.Cursor last = scroll.document.document.getLineAt(shown(activity).indexOf("Last"));
        int y = (int) (scroll.pageOffset(scroll.document.findPageAt(last, false).index)
                + scroll.document.getPointAt(last, false, false).y * scroll.getZoom() / 72);
        return y > scroll.getScrollY() && y <= scroll.getScrollY() + scroll.getHeight();
    }

    /**
     * A DOCX with revisions opens with them; a link after them goes to its bookmark on the next
     * page, in the Track changes dialog's view "Track changes" as well; Reject all and Accept all
     * apply them; Undo, offered at once after Accept all, brings the notes back into the pane, and
     * a note's Accept is offered to Undo as well. Saved as DOC through the menu, and as LibreOffice
     * writes it (its runs marked inserted and deleted), the DOC opens with the same revisions by the
     * same authors, which Reject all and Accept all apply. In a DOC whose revisions hold or follow
     * links, Reject all or Accept all, undone and followed by the other, is saved as shown, with the
     * kept link a link; so is the pane's Reject of the deleted link followed by Accept all or the
     * pane's Reject of the next deletion (both undone and redone), the link a link at once, and its
     * Accept followed by Reject all, whose header names no field table. A DOCX's deleted field-code
     * link shows its deletion alone, and Reject all brings its word back in place, also when saved.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aDocxWithRevisionsOpensWithThemAndAcceptOrRejectAppliesThem() throws Exception {
        SavedFile file = new SavedFile(WordStructureJobsTest.docx("tracking-revisions.docx", LINKED));
        O2Activity activity = Host.start(file, O2File.ACTION_EDIT);
        assertEquals("One new end\nTwo more\nGo on\n\0Last\n", shown(activity));
        assertEquals(List.of("Inserted: new ", "Deleted: old ", "Deleted: Gone ", "Inserted:  more"), revisionsShown(activity));
        assertTrue(followsTheLink(activity));
        assertEquals("Track changes, live", trackChangesView(activity, "Track changes"));
        assertTrue(followsTheLink(activity));
        WordScreenJobsTest.viewOption(activity, 2);
        android.widget.TextView words = activity.findViewById(R.id.o2__document_word_count);
        assertEquals("Words: 8", words.getText().toString());
        words.performClick();
        Host.settle(activity);
        assertEquals("8", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.wordCountText)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        menu(activity, R.id.o2__menu_track_changes_reject_all);
        assertEquals("One old end\nGone Two\nGo on\n\0Last\n", shown(activity));
        assertEquals(List.of(), revisionsShown(activity));
        assertEquals("Track changes", trackChangesView(activity, null));
        // in this view a paper size and a footnote go to the page and into the saved file
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.o2__menu_page_settings).isEnabled());
        menu(activity, R.id.o2__menu_page_settings);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.o2__paper_sizes_spinner)).setSelection(2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle(activity);
        CoreTextScrollView scroll = WordStructureJobsTest.scrollView(activity);
        assertEquals(14.0, scroll.document.getPage(0, true).getHeight(), 0.001);
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.o2__menu_new_note).isEnabled());
        scroll.document.setCursor(scroll.document.document.createRange(11, 11).start);
        WordStructureJobsTest.addNote(activity, "A footnote", 0);
        assertEquals(1, scroll.document.getPage(0, true).leftFloats.size());
        O2Activity reopened = file.saveAndReopen(activity);
        assertEquals("One old end\nGone Two\nGo on\nLast\n", shown(reopened).replace("\0", ""));
        scroll = WordStructureJobsTest.scrollView(reopened);
        assertEquals(14.0, scroll.document.getPage(0, true).getHeight(), 0.001);
        assertEquals(1, scroll.document.getPage(0, true).leftFloats.size());

        activity = WordStructureJobsTest.edit("tracking-revisions.docx", REVISIONS);
        dragLeft(activity);
        assertEquals(2, bubbles(activity));
        menu(activity, R.id.o2__menu_track_changes_accept_all);
        assertEquals("One new end\nTwo more\n", shown(activity));
        assertFalse(((Slide) WordStructureJobsTest.scrollView(activity).document.getActiveDocument()).hasTrackedChanges());
        WordScreenJobsTest.press(activity, R.id.o2__menu_undo);
        dragLeft(activity);
        assertEquals(2, bubbles(activity));
        assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.o2__menu_undo).isEnabled());
        // Redo takes the notes pane away again, Undo brings it back
        WordScreenJobsTest.press(activity, R.id.o2__menu_redo);
        assertNull(activity.findViewById(R.id.o2__comments_pane));
        WordScreenJobsTest.press(activity, R.id.o2__menu_undo);
        dragLeft(activity);
        assertEquals(2, bubbles(activity));
        // the first note's Accept: its deletion goes, and Undo is offered
        View window = activity.getWindow().getDecorView(), pane = activity.findViewById(R.id.o2__comments_pane);
        int[] at = new int[2];
        pane.getLocationOnScreen(at);
        FormatPopoverJobsTest.tap(window, at[0] + pane.getWidth() - 8, bubbleMiddles(activity).get(0));
        Host.settle(activity);
        SpreadsheetJobsTest.pickFromPopup(activity, "Accept");
        assertEquals(1, bubbles(activity));
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.o2__menu_undo).isEnabled());

        // saved as DOC through the menu
        Host.close();
        File doc = new File(file.file.getParentFile(), "tracking-revisions.doc");
        boolean[] saved = new boolean[1];
        activity = Host.start(new DiskFile(WordStructureJobsTest.docx("tracking-revisions.docx", REVISIONS), doc) {
            @Override
            public void onFileSaved(boolean success) {
                saved[0] = success;
            }
        }, O2File.ACTION_EDIT);
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.o2__menu_save_as).isVisible());
        WordScreenJobsTest.press(activity, R.id.o2__menu_save_as);
        for (int i = 0; i < 100 && !saved[0]; i++)
            Host.settle(activity);
        assertTrue(saved[0]);
        List<String> revisions = List.of("Inserted: new ", "Deleted: old ", "Deleted: Gone ", "Inserted:  more");
        for (File source : new File[] {doc, new File("src/test/samples/tracking-revisions.doc")}) {
            Host.close();
            SavedFile opened = new SavedFile(new File(file.file.getParentFile(), "undone.doc"));
            java.nio.file.Files.copy(source.toPath(), opened.file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            activity = Host.start(opened, O2File.ACTION_EDIT);
            assertEquals("One new end\nTwo more\n", shown(activity));
            assertEquals(revisions, revisionsShown(activity));
            List<String> authors = new ArrayList<>();
            for (Object entry : WordStructureJobsTest.scrollView(activity).document.getPage(0, false).entries)
                authors.add(((TrackChangeEntry) entry).getAuthorDateText(activity).split(" ")[0]);
            assertEquals(List.of("Ann", "Bob", "Bob", "Ann"), authors);
            for (int item : new int[] {R.id.o2__menu_track_changes_reject_all, R.id.o2__menu_track_changes_accept_all})
                assertTrue(shadowOf(activity).getOptionsMenu().findItem(item).isVisible());
            // the first note's Accept, Reject all, each undone: the saved DOC keeps the revisions
            dragLeft(activity);
            pane = activity.findViewById(R.id.o2__comments_pane);
            pane.getLocationOnScreen(at);
            FormatPopoverJobsTest.tap(activity.getWindow().getDecorView(), at[0] + pane.getWidth() - 8, bubbleMiddles(activity).get(0));
            Host.settle(activity);
            SpreadsheetJobsTest.pickFromPopup(activity, "Accept");
            assertEquals(1, bubbles(activity));
            WordScreenJobsTest.press(activity, R.id.o2__menu_undo);
            WordScreenJobsTest.press(activity, R.id.o2__menu_track_changes_reject_all);
            assertEquals("One old end\nGone Two\n", shown(activity));
            WordScreenJobsTest.press(activity, R.id.o2__menu_undo);
            assertEquals(revisions, revisionsShown(activity));
            reopened = opened.saveAndReopen(activity);
            assertEquals("One new end\nTwo more\n", shown(reopened));
            assertEquals(revisions, revisionsShown(reopened));
            // Reject all, Undo, Accept all: the saved DOC holds the text accepted, no letter lost
            activity = Host.start(opened, O2File.ACTION_EDIT);
            WordScreenJobsTest.press(activity, R.id.o2__menu_track_changes_reject_all);
            assertEquals("One old end\nGone Two\n", shown(activity));
            WordScreenJobsTest.press(activity, R.id.o2__menu_undo);
            WordScreenJobsTest.press(activity, R.id.o2__menu_track_changes_accept_all);
            assertEquals("One new end\nTwo more\n", shown(activity));
            assertEquals(List.of(), revisionsShown(activity));
            opened.saved = null;
            reopened = opened.saveAndReopen(activity);
            assertEquals("One new end\nTwo more\n", shown(reopened));
            assertEquals(List.of(), revisionsShown(reopened));
        }

        // LibreOffice's DOC whose revisions hold or follow links: Reject all (Accept all) undone, then
        // Accept all (Reject all) is saved as shown, the link kept a link
        String original = "Start new and  end.\nSecond line with added link here.\n";
        String[][] applied = {{"Start and old link end.\nSecond gone line with  here.\n", "old link", "https://example.com/old"},
                {original, "added link", "https://example.com/new"}};
        int[] items = {R.id.o2__menu_track_changes_reject_all, R.id.o2__menu_track_changes_accept_all};
        for (int i = 0; i < items.length; i++) {
            Host.close();
            SavedFile linked = new SavedFile(new File(file.file.getParentFile(), "tracked-links.doc"));
            java.nio.file.Files.copy(new File("src/test/samples/tracked-links.doc").toPath(), linked.file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            activity = Host.start(linked, O2File.ACTION_EDIT);
            assertEquals(original, shown(activity));
            WordScreenJobsTest.press(activity, items[i]);
            assertEquals(applied[i][0], shown(activity));
            WordScreenJobsTest.press(activity, R.id.o2__menu_undo);
            assertEquals(List.of("Inserted: new ", "Deleted: old link", "Deleted: gone ", "Inserted: added link"), revisionsShown(activity));
            WordScreenJobsTest.press(activity, items[1 - i]);
            assertEquals(applied[1 - i][0], shown(activity));
            reopened = linked.saveAndReopen(activity);
            assertEquals(applied[1 - i][0], shown(reopened));
            assertEquals(List.of(), revisionsShown(reopened));
            WordScreenJobsTest.tap(WordStructureJobsTest.scrollView(reopened), applied[1 - i][0].indexOf(applied[1 - i][1]) + 2, WordScreenJobsTest.nextGesture());
            Host.settle(reopened);
            android.content.Intent intent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(applied[1 - i][2], intent == null ? null : intent.getDataString());
        }

        // the pane's Reject (Accept) of "old link", then Accept all, the pane's Reject of "gone" or
        // Reject all: saved as shown, the rejected link a link to its whole address
        String[][] orders = {{"Reject", "Accept all", "Start new and old link end.\nSecond line with added link here.\n"},
                {"Reject", "Reject", "Start new and old link end.\nSecond gone line with added link here.\n"},
                {"Accept", "Reject all", "Start and  end.\nSecond gone line with  here.\n"}};
        List<List<String>> left = List.of(List.of(), List.of("Inserted: new ", "Inserted: added link"), List.of());
        for (int i = 0; i < orders.length; i++) {
            Host.close();
            SavedFile linked = new SavedFile(new File(file.file.getParentFile(), "tracked-links.doc"));
            java.nio.file.Files.copy(new File("src/test/samples/tracked-links.doc").toPath(), linked.file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            activity = Host.start(linked, O2File.ACTION_EDIT);
            for (String step : new String[] {orders[i][0], orders[i][1]}) {
                if (step.endsWith(" all")) {
                    WordScreenJobsTest.press(activity, step.startsWith("Accept") ? R.id.o2__menu_track_changes_accept_all : R.id.o2__menu_track_changes_reject_all);
                    continue;
                }
                dragLeft(activity);
                pane = activity.findViewById(R.id.o2__comments_pane);
                pane.getLocationOnScreen(at);
                FormatPopoverJobsTest.tap(activity.getWindow().getDecorView(), at[0] + pane.getWidth() - 8, bubbleMiddles(activity).get(0));
                Host.settle(activity);
                SpreadsheetJobsTest.pickFromPopup(activity, step);
            }
            assertEquals(orders[i][2], shown(activity));
            assertEquals(left.get(i), revisionsShown(activity));
            if (i == 1) {
                // both Rejects undone bring the revisions back, redone they apply again
                WordScreenJobsTest.press(activity, R.id.o2__menu_undo);
                WordScreenJobsTest.press(activity, R.id.o2__menu_undo);
                assertEquals(List.of("Inserted: new ", "Deleted: old link", "Deleted: gone ", "Inserted: added link"), revisionsShown(activity));
                WordScreenJobsTest.press(activity, R.id.o2__menu_redo);
                WordScreenJobsTest.press(activity, R.id.o2__menu_redo);
                assertEquals(orders[i][2], shown(activity));
            }
            if (i < 2) {
                // before a reopening too, a tap on the rejected link opens its address
                WordScreenJobsTest.tap(WordStructureJobsTest.scrollView(activity), orders[i][2].indexOf("old link") + 2, WordScreenJobsTest.nextGesture());
                Host.settle(activity);
                android.content.Intent intent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
                assertEquals("https://example.com/old", intent == null ? null : intent.getDataString());
            }
            reopened = linked.saveAndReopen(activity);
            assertEquals(orders[i][2], shown(reopened));
            assertEquals(left.get(i), revisionsShown(reopened));
            if (i == 0) {
                WordScreenJobsTest.tap(WordStructureJobsTest.scrollView(reopened), orders[i][2].indexOf("old link") + 2, WordScreenJobsTest.nextGesture());
                Host.settle(reopened);
                android.content.Intent intent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
                assertEquals("https://example.com/old", intent == null ? null : intent.getDataString());
            }
        }
        // LibreOffice takes the fields from the table that the header names (lcbPlcffldMom, at 0x11E
        // of the WordDocument stream's FIB): with no field left, the header names none
        byte[] bytes = java.nio.file.Files.readAllBytes(new File(file.file.getParentFile(), "tracked-links.doc").toPath());
        int fib = 0;
        while (bytes[fib] != (byte) 0xEC || bytes[fib + 1] != (byte) 0xA5)
            fib += 64;
        assertEquals(0, java.nio.ByteBuffer.wrap(bytes, fib + 0x11E, 4).order(java.nio.ByteOrder.LITTLE_ENDIAN).getInt());

        // a DOCX link written as field codes, deleted as Word writes it (its marks and instruction
        // in w:del runs too): the page shows the deletion alone, and Reject all brings the link's
        // word back in its place, also in the saved file
        String field = "";
        String[] runs = {"<w:fldChar w:fldCharType=\"begin\"/>", "<w:delInstrText xml:space=\"preserve\"> HYPERLINK \"https://example.com/\" </w:delInstrText>",
                "<w:fldChar w:fldCharType=\"separate\"/>", "<w:delText>example</w:delText>", "<w:fldChar w:fldCharType=\"end\"/>"};
        for (int i = 0; i < runs.length; i++)
            field += "<w:del w:id=\"" + (5 + i) + "\" w:author=\"Bob\" w:date=\"2026-01-02T11:00:00Z\"><w:r>" + runs[i] + "</w:r></w:del>";
        Host.close();
        SavedFile deleted = new SavedFile(WordStructureJobsTest.docx("tracked-field.docx",
                "<w:p><w:r><w:t xml:space=\"preserve\">See </w:t></w:r>" + field + "<w:r><w:t xml:space=\"preserve\"> here</w:t></w:r></w:p>"));
        activity = Host.start(deleted, O2File.ACTION_EDIT);
        assertEquals("See  here\n", shown(activity));
        assertEquals(List.of("Deleted: example"), revisionsShown(activity));
        WordScreenJobsTest.press(activity, R.id.o2__menu_track_changes_reject_all);
        assertEquals("See example here\n", shown(activity));
        assertEquals("See example here\n", shown(deleted.saveAndReopen(activity)));
    }

    /**
     * With tracking on, beside a deletion read from the file (the "p" of "past") and one made here
     * (the "B" of "Boats"), the search bar finds and selects what the page shows; a word of a
     * link, double-tapped and typed over, gives way to the letter where it stood, drawn in the
     * insertion's colour while the "e" of "the" before the link keeps its own, also in the saved
     * file opened again, whose link keeps the deletion and the insertion (their notes too), also
     * when a Reject all was undone before the save; there Accept all leaves the letter alone in the
     * link and Reject all brings the link's word back. With tracking off, letters typed at the
     * link's start go into the link, also in the saved file. A word of the link deleted and the
     * deletion rejected (or accepted), Undo back past the deletion and Redo twice apply it again. In a link
     * that holds a deletion and an insertion read from the file, the insertion's word typed over
     * leaves the file's deletion in its place in the saved link, and Accept all and Reject all are
     * undone, redone and undone again; its first word typed over, the letter goes into the link
     * after the word's deletion, also in the saved link, and Reject all is undone.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void searchAndTypingOverALinksWordGoWhereThePageShowsBesideTrackedDeletions() throws Exception {
        SavedFile file = new SavedFile(WordStructureJobsTest.docx("tracking-search.docx", "<w:p><w:r><w:t xml:space=\"preserve\">Boats drift slowly </w:t></w:r>"
                + "<w:del w:id=\"1\" w:author=\"Bob\" w:date=\"2026-01-02T11:00:00Z\"><w:r><w:delText>p</w:delText></w:r></w:del>"
                + "<w:r><w:t xml:space=\"preserve\">ast the stone pier.</w:t></w:r></w:p><w:p><w:r><w:t xml:space=\"preserve\">Visit the </w:t></w:r>"
                + "<w:hyperlink w:anchor=\"guide\"><w:r><w:t>harbour guide</w:t></w:r></w:hyperlink><w:r><w:t xml:space=\"preserve\"> for more.</w:t></w:r></w:p>"));
        O2Activity activity = Host.start(file, O2File.ACTION_EDIT);
        track(activity);
        CoreTextScrollView scroll = WordStructureJobsTest.scrollView(activity);
        scroll.document.setCursor(scroll.document.document.createRange(1, 1).start);
        scroll.onCreateInputConnection(new EditorInfo()).deleteSurroundingText(1, 0);
        Host.settle(activity);
        assertEquals("oats drift slowly ast the stone pier.\nVisit the harbour guide for more.\n", shown(activity));
        menu(activity, R.id.o2__menu_search);
        List<String> found = new ArrayList<>();
        for (String query : new String[] {"stone", "pier", "the"}) {
            ((android.widget.TextView) activity.findViewById(R.id.o2__search_text)).setText(query);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            Host.settle(activity);
            found.add(((android.widget.TextView) activity.findViewById(R.id.o2__search_count)).getText() + " "
                    + scroll.document.getText(scroll.document.selection));
        }
        assertEquals(List.of("1 of 1 stone", "1 of 1 pier", "2 of 2 the"), found);
        // "guide" of the link "harbour guide" double-tapped and typed over
        View window = activity.getWindow().getDecorView();
        window.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        Host.settle(activity);
        InputConnection keyboard = doubleTap(activity, "guide");
        assertEquals("guide", scroll.document.getText(scroll.document.selection));
        keyboard.commitText("Z", 1);
        Host.settle(activity);
        assertEquals("oats drift slowly ast the stone pier.\nVisit the harbour Z for more.\n", shown(activity));
        int z = shown(activity).indexOf("Z"), e = shown(activity).indexOf("the harbour") + 2;
        assertTrue(inColourOf(activity, "Inserted: Z", z) > 0);
        assertEquals(0, inColourOf(activity, "Inserted: Z", e));
        // the closed search's last match, "the", is no longer underlined
        assertEquals(0, WordScreenJobsTest.inHue(scroll, e - 2, e + 1, 225));
        List<String> notes = List.of("Deleted: B", "Deleted: p", "Inserted: Z", "Deleted: guide");
        assertEquals(notes, revisionsShown(activity));
        WordScreenJobsTest.press(activity, R.id.o2__menu_track_changes_reject_all);
        assertEquals("Boats drift slowly past the stone pier.\nVisit the harbour guide for more.\n", shown(activity));
        WordScreenJobsTest.press(activity, R.id.o2__menu_undo);
        assertEquals("oats drift slowly ast the stone pier.\nVisit the harbour Z for more.\n", shown(activity));
        assertEquals(notes, revisionsShown(activity));
        O2Activity reopened = file.saveAndReopen(activity);
        assertEquals("oats drift slowly ast the stone pier.\nVisit the harbour Z for more.\n", shown(reopened));
        assertTrue(inColourOf(reopened, "Inserted: Z", z) > 0);
        assertEquals(0, inColourOf(reopened, "Inserted: Z", e));
        assertEquals(notes, revisionsShown(reopened));
        assertEquals("harbour [+Z][-guide]", linkText(file));
        // a copy of it, Accept all taken and saved, reopens without the link's word
        SavedFile accepted = new SavedFile(new File(file.file.getParent(), "tracking-accepted.docx"));
        java.nio.file.Files.copy(file.file.toPath(), accepted.file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        activity = Host.start(accepted, O2File.ACTION_EDIT);
        WordScreenJobsTest.press(activity, R.id.o2__menu_track_changes_accept_all);
        assertEquals("oats drift slowly ast the stone pier.\nVisit the harbour Z for more.\n", shown(accepted.saveAndReopen(activity)));
        assertEquals("harbour Z", linkText(accepted));
        // reopened, Reject all brings "guide" back into the link and takes "Z" away
        activity = Host.start(file, O2File.ACTION_EDIT);
        menu(activity, R.id.o2__menu_track_changes_reject_all);
        assertEquals("Boats drift slowly past the stone pier.\nVisit the harbour guide for more.\n", shown(activity));
        file.saved = null;
        assertEquals("Boats drift slowly past the stone pier.\nVisit the harbour guide for more.\n", shown(file.saveAndReopen(activity)));
        assertEquals("harbour guide", linkText(file));
        // in a copy of it, untracked, "Xy" typed after a tap at the link's start goes into the
        // link, on the page and in the saved link
        SavedFile untracked = new SavedFile(new File(file.file.getParent(), "untracked-link-start.docx"));
        java.nio.file.Files.copy(file.file.toPath(), untracked.file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        activity = Host.start(untracked, O2File.ACTION_EDIT);
        scroll = WordStructureJobsTest.scrollView(activity);
        WordScreenJobsTest.tap(scroll, shown(activity).indexOf("harbour"), WordScreenJobsTest.nextGesture());
        Host.settle(activity);
        scroll.onCreateInputConnection(new EditorInfo()).commitText("Xy", 1);
        Host.settle(activity);
        assertEquals("Boats drift slowly past the stone pier.\nVisit the Xyharbour guide for more.\n", shown(untracked.saveAndReopen(activity)));
        assertEquals("Xyharbour guide", linkText(untracked));
        // the link's word double-tapped and deleted; Reject all (then Accept all), Undo back past the
        // deletion and Redo twice apply it again, also in the saved file
        String[] left = {"guide", ""};
        for (int i = 0; i < left.length; i++) {
            activity = Host.start(file, O2File.ACTION_EDIT);
            track(activity);
            keyboard = doubleTap(activity, "guide");
            keyboard.sendKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DEL));
            keyboard.sendKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_DEL));
            Host.settle(activity);
            assertEquals("Boats drift slowly past the stone pier.\nVisit the harbour  for more.\n", shown(activity));
            assertEquals(List.of("Deleted: guide"), revisionsShown(activity));
            WordScreenJobsTest.press(activity, i == 0 ? R.id.o2__menu_track_changes_reject_all : R.id.o2__menu_track_changes_accept_all);
            WordScreenJobsTest.press(activity, R.id.o2__menu_undo);
            WordScreenJobsTest.press(activity, R.id.o2__menu_undo);
            WordScreenJobsTest.press(activity, R.id.o2__menu_redo);
            assertEquals(List.of("Deleted: guide"), revisionsShown(activity));
            WordScreenJobsTest.press(activity, R.id.o2__menu_redo);
            String applied = "Boats drift slowly past the stone pier.\nVisit the harbour " + left[i] + " for more.\n";
            assertEquals(applied, shown(activity));
            assertEquals(List.of(), revisionsShown(activity));
            file.saved = null;
            assertEquals(applied, shown(file.saveAndReopen(activity)));
            assertEquals("harbour " + left[i], linkText(file));
        }
        // in a link holding a deletion ("map") and an insertion ("guide") read from the file, the
        // insertion's word typed over: the file's deletion stays in the saved link, in its place;
        // Accept all and Reject all, each undone, redone and undone again, apply and take it back
        String revisions = "<w:p><w:r><w:t xml:space=\"preserve\">Visit the </w:t></w:r><w:hyperlink w:anchor=\"guide\"><w:r><w:t xml:space=\"preserve\">harbour </w:t></w:r>"
                + "<w:del w:id=\"1\" w:author=\"Bob\" w:date=\"2026-01-02T11:00:00Z\"><w:r><w:delText>map</w:delText></w:r></w:del>"
                + "<w:ins w:id=\"2\" w:author=\"Ann\" w:date=\"2026-01-02T10:00:00Z\"><w:r><w:t>guide</w:t></w:r></w:ins></w:hyperlink>"
                + "<w:r><w:t xml:space=\"preserve\"> for more.</w:t></w:r></w:p>";
        SavedFile revised = new SavedFile(WordStructureJobsTest.docx("tracking-link-revisions.docx", revisions));
        activity = Host.start(revised, O2File.ACTION_EDIT);
        track(activity);
        doubleTap(activity, "guide").commitText("X", 1);
        Host.settle(activity);
        List<String> typedOver = List.of("Inserted: X", "Deleted: map", "Deleted: guide");
        assertEquals(typedOver, revisionsShown(activity));
        int[] all = {R.id.o2__menu_track_changes_accept_all, R.id.o2__menu_track_changes_reject_all};
        String[] after = {"Visit the harbour X for more.\n", "Visit the harbour map for more.\n"};
        for (int i = 0; i < all.length; i++) {
            WordScreenJobsTest.press(activity, all[i]);
            WordScreenJobsTest.press(activity, R.id.o2__menu_undo);
            WordScreenJobsTest.press(activity, R.id.o2__menu_redo);
            assertEquals(after[i], shown(activity));
            assertEquals(List.of(), revisionsShown(activity));
            WordScreenJobsTest.press(activity, R.id.o2__menu_undo);
            assertEquals("Visit the harbour X for more.\n", shown(activity));
            assertEquals(typedOver, revisionsShown(activity));
        }
        reopened = revised.saveAndReopen(activity);
        assertEquals("harbour [+X][-map][-guide]", linkText(revised));
        assertEquals("Visit the harbour X for more.\n", shown(reopened));
        assertEquals(typedOver, revisionsShown(reopened));
        // the link's first word typed over: the letter goes into the link after the word's
        // deletion, on the page and in the saved link; Reject all and Undo take it away and back
        revised = new SavedFile(WordStructureJobsTest.docx("tracking-link-start.docx", revisions));
        activity = Host.start(revised, O2File.ACTION_EDIT);
        track(activity);
        doubleTap(activity, "harbour").commitText("Y", 1);
        Host.settle(activity);
        typedOver = List.of("Deleted: harbour", "Inserted: Y", "Deleted: map", "Inserted: guide");
        assertEquals(typedOver, revisionsShown(activity));
        WordScreenJobsTest.press(activity, R.id.o2__menu_track_changes_reject_all);
        assertEquals("Visit the harbour map for more.\n", shown(activity));
        WordScreenJobsTest.press(activity, R.id.o2__menu_undo);
        assertEquals("Visit the Y guide for more.\n", shown(activity));
        assertEquals(typedOver, revisionsShown(activity));
        reopened = revised.saveAndReopen(activity);
        assertEquals("[-harbour][+Y] [-map][+guide]", linkText(revised));
        assertEquals("Visit the Y guide for more.\n", shown(reopened));
        assertEquals(typedOver, revisionsShown(reopened));
    }

    /**
     * How many pixels the page draws on the letter at offset (WordScreenJobsTest.inHue), in the
     * colour that it gives the revision whose note reads label (its hue, give or take 30 degrees).
     */
    static int inColourOf(O2Activity activity, String label, int offset) {
        CoreTextScrollView text = WordStructureJobsTest.scrollView(activity);
        float[] colour = new float[3];
        for (Object entry : text.document.getPage(0, false).entries)
            if (((TrackChangeEntry) entry).getChangeLabel(activity).equals(label))
                Color.colorToHSV(((TrackChangeEntry) entry).getFillColor(), colour);
        return WordScreenJobsTest.inHue(text, offset, offset + 1, colour[0]);
    }

    /** The keyboard after a double tap that selects the first place where the page shows word. */
    static InputConnection doubleTap(O2Activity activity, String word) throws Exception {
        CoreTextScrollView scroll = WordStructureJobsTest.scrollView(activity);
        long time = WordScreenJobsTest.nextGesture();
        WordScreenJobsTest.tap(scroll, shown(activity).indexOf(word) + 1, time);
        WordScreenJobsTest.tap(scroll, shown(activity).indexOf(word) + 1, time + 150);
        Host.settle(activity);
        return scroll.onCreateInputConnection(new EditorInfo());
    }

    /** The text of the saved file's link, its insertions in [+ ] and deletions in [- ]. */
    static String linkText(SavedFile file) throws Exception {
        java.util.regex.Matcher link = java.util.regex.Pattern.compile("<w:hyperlink w:anchor=\"guide\">(.*?)</w:hyperlink>")
                .matcher(FileColoursJobsTest.entry(file.file, "word/document.xml"));
        assertTrue(link.find());
        return link.group(1).replaceAll("<w:ins [^>]*>", "[+").replaceAll("<w:del [^>]*>", "[-").replaceAll("</w:(ins|del)>", "]")
                .replaceAll("<[^>]*>", "");
    }

    @Test
    public void deletingOwnTrackedTextLeavesNoDeletionAndUndoTakesTrackedEditsBack() throws Exception {
        O2Activity activity = WordStructureJobsTest.edit("tracking-rules.docx", TWO_PARAGRAPHS);
        CoreTextScrollView scroll = typeAndDeleteTracked(activity);
        scroll.document.setCursor(scroll.document.document.createRange(3, 3).start);
        scroll.onCreateInputConnection(new EditorInfo()).deleteSurroundingText(2, 0);
        Host.settle(activity);
        assertEquals("S Oe\nNew o\n", shown(activity));
        assertEquals(sorted("Inserted: S", "Inserted:  ", "Deleted: n", "Inserted: New ", "Deleted: T", "Deleted: w"),
                sorted(revisionsShown(activity).toArray(new String[0])));
        menu(activity, R.id.o2__menu_undo);
        menu(activity, R.id.o2__menu_undo);
        assertEquals("Say Oe\nNew o\n", shown(activity));
        assertEquals(sorted("Inserted: S", "Inserted: a", "Inserted: y", "Inserted:  ", "Deleted: n", "Inserted: New ", "Deleted: T", "Deleted: w"),
                sorted(revisionsShown(activity).toArray(new String[0])));
    }

    static List<String> sorted(String... labels) {
        List<String> list = new ArrayList<>(List.of(labels));
        java.util.Collections.sort(list);
        return list;
    }

    /**
     * With tracking on, each deleted letter's note ("Deleted: n", "Deleted: T", "Deleted: w")
     * shows as a bubble in the pane beside the page, its author and date line inside it; a drag to
     * the left brings the whole pane on the screen; the dashed leaders of the inserted words run
     * by their lines toward the pane. A tap on the first bubble, past the page's right edge, shows
     * its menu, which a drag of the page takes away; tapped again, Reject on its menu brings the
     * deleted letter back, also in the saved file. The pane stays with the other two notes, the
     * Track changes dialog still shows the view "Track changes, live" and its OK keeps them. In
     * the view "Track changes", Reject on the first bubble's menu brings the deleted "T" back and
     * the dialog keeps that view; the reopened file shows the text so and the last note in its
     * pane.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theNotesOfTrackedDeletionsShowInThePaneBesideThePage() throws Exception {
        SavedFile file = new SavedFile(WordStructureJobsTest.docx("tracking-notes.docx", TWO_PARAGRAPHS));
        O2Activity activity = Host.start(file, O2File.ACTION_EDIT);
        CoreTextScrollView scroll = typeAndDeleteTracked(activity);
        View window = activity.getWindow().getDecorView();
        dragLeft(activity);
        View pane = activity.findViewById(R.id.o2__comments_pane);
        int[] at = new int[2];
        pane.getLocationOnScreen(at);
        assertTrue(pane.getWidth() > 0 && at[0] >= 0 && at[0] + pane.getWidth() <= window.getWidth());
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        int background = screen.getPixel(at[0] + pane.getWidth() - 8, screen.getHeight() - 1);
        // the bubbles down the pane right of their headers' text; above the first, nothing lighter
        int bubbles = 0, lighter = 0, leaders = 0, top = 0, bottom = 0;
        boolean inBubble = false;
        for (int y = at[1]; y < screen.getHeight(); y++) {
            boolean drawn = screen.getPixel(at[0] + pane.getWidth() - 8, y) != background;
            bubbles += drawn && !inBubble ? 1 : 0;
            inBubble = drawn;
            top = bubbles == 1 && top == 0 ? y : top;
            bottom = bubbles == 1 && drawn ? y : bottom;
            for (int x = at[0] + 3; x < at[0] + pane.getWidth() - 6 && bubbles == 0; x++)
                lighter += Color.red(screen.getPixel(x, y)) > Color.red(background) ? 1 : 0;
            // on the page just left of the pane, in its upper half
            for (int x = at[0] - 20; x < at[0] && y < at[1] + pane.getHeight() / 2; x++)
                leaders += screen.getPixel(x, y) != Color.WHITE ? 1 : 0;
        }
        assertEquals(3, bubbles);
        assertEquals(0, lighter);
        assertTrue(leaders > 0);
        int x = at[0] + pane.getWidth() - 8, y = (top + bottom) / 2;
        FormatPopoverJobsTest.tap(window, x, y);
        Host.settle(activity);
        PopupWindow menu = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        // a finger drags the bubble up a little: the menu goes; the bubble is tapped again where it is now
        int scrolled = scroll.getScrollY();
        long time = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int k = 1; k <= 4; k++)
            window.dispatchTouchEvent(MotionEvent.obtain(time, time + 100 * k, MotionEvent.ACTION_MOVE, x, y - 10 * k, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(time, time + 500, MotionEvent.ACTION_UP, x, y - 40, 0));
        Host.settle(activity);
        assertFalse(menu.isShowing());
        y -= scroll.getScrollY() - scrolled;
        FormatPopoverJobsTest.tap(window, x, y);
        Host.settle(activity);
        SpreadsheetJobsTest.pickFromPopup(activity, "Reject");
        List<String> left = List.of("Inserted: Say ", "Inserted: New ", "Deleted: T", "Deleted: w");
        assertEquals("Say One\nNew o\n", shown(activity));
        assertEquals(left, revisionsShown(activity));
        assertEquals(2, bubbles(activity));
        menu(activity, R.id.o2__menu_track_changes);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Track changes, live", ((Spinner) dialog.findViewById(R.id.o2__track_changes_spinner)).getSelectedItem());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle(activity);
        assertEquals(2, bubbles(activity));
        trackChangesView(activity, "Track changes");
        FormatPopoverJobsTest.tap(window, x, bubbleMiddles(activity).get(0));
        Host.settle(activity);
        SpreadsheetJobsTest.pickFromPopup(activity, "Reject");
        left = List.of("Inserted: Say ", "Inserted: New ", "Deleted: w");
        assertEquals("Say One\nNew To\n", shown(activity));
        assertEquals(left, revisionsShown(activity));
        assertEquals(1, bubbles(activity));
        assertEquals("Track changes", trackChangesView(activity, null));
        O2Activity reopened = file.saveAndReopen(activity);
        assertEquals("Say One\nNew To\n", shown(reopened));
        assertEquals(left, revisionsShown(reopened));
        dragLeft(reopened);
        assertEquals(1, bubbles(reopened));
    }

    /** A finger drags the screen to the left. */
    static void dragLeft(O2Activity activity) throws Exception {
        View window = activity.getWindow().getDecorView();
        long time = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 300, 300, 0));
        for (int k = 1; k <= 5; k++)
            window.dispatchTouchEvent(MotionEvent.obtain(time, time + 20 * k, MotionEvent.ACTION_MOVE, 300 - 56 * k, 300, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, 20, 300, 0));
        Host.settle(activity);
    }

    /** The bubbles that the notes pane shows on the screen, counted down its right side below the action bar. */
    static int bubbles(O2Activity activity) {
        return bubbleMiddles(activity).size();
    }

    /** The middle (y on the screen) of each bubble that the notes pane shows below the action bar, down the pane. */
    static List<Integer> bubbleMiddles(O2Activity activity) {
        View window = activity.getWindow().getDecorView(), pane = activity.findViewById(R.id.o2__comments_pane);
        assertNotNull(pane);
        int[] at = new int[2], below = new int[2];
        pane.getLocationOnScreen(at);
        WordStructureJobsTest.scrollView(activity).getLocationOnScreen(below);
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        int x = at[0] + pane.getWidth() - 8, background = screen.getPixel(x, screen.getHeight() - 1), top = 0;
        List<Integer> middles = new ArrayList<>();
        boolean inBubble = false;
        for (int y = Math.max(at[1], below[1]); y <= screen.getHeight(); y++) {
            boolean drawn = y < screen.getHeight() && screen.getPixel(x, y) != background;
            top = drawn && !inBubble ? y : top;
            if (inBubble && !drawn)
                middles.add((top + y - 1) / 2);
            inBubble = drawn;
        }
        return middles;
    }
}

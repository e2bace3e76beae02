package com.valroro.o2.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;

import com.valroro.example.Host;
import com.valroro.wordprocessor.CoreTextScrollView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Undo of a tracked deletion in the word processor, and revision ids on saving, from the host's
 * start.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackedUndoFontJobsTest {

    private static final String TWO_PARAGRAPHS =
            "<w:p><w:r><w:t>One</w:t></w:r></w:p><w:p><w:r><w:t>Two</w:t></w:r></w:p>";

    @After
    public void closeTheDocument() {
        Host.close();
    }

    @Test
    public void undoOfATrackedDeletionLeavesThePlainTextAndSavesNoDeletion() throws Exception {
        TrackChangesJobsTest.SavedFile file = new TrackChangesJobsTest.SavedFile(
                WordStructureJobsTest.docx("trackundo-delete.docx", TWO_PARAGRAPHS));
        O2Activity activity = Host.start(file, O2File.ACTION_EDIT);
        CoreTextScrollView scroll = TrackChangesSavingJobsTest.trackChanges(activity);
        scroll.document.setCursor(scroll.document.document.createRange(2, 2).start);
        scroll.onCreateInputConnection(new EditorInfo()).deleteSurroundingText(1, 0);
        Host.settle(activity);
        assertEquals(List.of("Deleted: n"), TrackChangesJobsTest.revisionsShown(activity));
        TrackChangesJobsTest.menu(activity, R.id.o2__menu_undo);
        assertEquals("One\nTwo\n", TrackChangesJobsTest.shown(activity));
        assertEquals(List.of(), TrackChangesJobsTest.revisionsShown(activity));
        TrackChangesJobsTest.menu(activity, R.id.o2__menu_redo);
        assertEquals("Oe\nTwo\n", TrackChangesJobsTest.shown(activity));
        assertEquals(List.of("Deleted: n"), TrackChangesJobsTest.revisionsShown(activity));
        TrackChangesJobsTest.menu(activity, R.id.o2__menu_undo);
        assertEquals("One\nTwo\n", TrackChangesJobsTest.shown(activity));
        assertEquals(List.of(), TrackChangesJobsTest.revisionsShown(activity));
        O2Activity reopened = file.saveAndReopen(activity);
        String xml = SavingJobsTest.part(file.file, "word/document.xml");
        assertFalse(xml, xml.contains("w:del"));
        assertEquals("One\nTwo\n", TrackChangesJobsTest.shown(reopened));
        assertEquals(List.of(), TrackChangesJobsTest.revisionsShown(reopened));
    }

    @Test
    public void deletingInsideAnotherAuthorsInsertionSavesRevisionsWithUniqueIds() throws Exception {
        TrackChangesJobsTest.SavedFile file = new TrackChangesJobsTest.SavedFile(WordStructureJobsTest.docx(
                "trackundo-ids.docx", "<w:p><w:r><w:t xml:space=\"preserve\">One </w:t></w:r><w:ins w:id=\"1\" "
                + "w:author=\"Ann\" w:date=\"2026-01-02T10:00:00Z\"><w:r><w:t>new</w:t></w:r></w:ins></w:p>"));
        O2Activity activity = Host.start(file, O2File.ACTION_EDIT);
        CoreTextScrollView scroll = TrackChangesSavingJobsTest.trackChanges(activity);
        scroll.document.setCursor(scroll.document.document.createRange(6, 6).start);
        scroll.onCreateInputConnection(new EditorInfo()).deleteSurroundingText(1, 0);
        Host.settle(activity);
        O2Activity reopened = file.saveAndReopen(activity);
        String xml = SavingJobsTest.part(file.file, "word/document.xml");
        Matcher ids = Pattern.compile("<w:(?:ins|del) w:id=\"(\\d+)\"").matcher(xml);
        HashSet<String> seen = new HashSet<>();
        int count = 0;
        for (; ids.find(); count++)
            assertTrue(xml, seen.add(ids.group(1)));
        assertEquals(xml, 3, count);
        assertEquals("One nw\n", TrackChangesJobsTest.shown(reopened));
    }
}

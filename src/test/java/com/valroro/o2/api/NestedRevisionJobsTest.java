package com.valroro.o2.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.sheet.Slide;

import com.valroro.example.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * A DOCX that holds one author's deletion inside another author's insertion, opened from the
 * host's start, with its revisions shown and accepted or rejected.
 */
@RunWith(RobolectricTestRunner.class)
public class NestedRevisionJobsTest {

    private static final String NESTED = "<w:p><w:r><w:t>Say </w:t></w:r>"
            + "<w:ins w:id=\"1\" w:author=\"Ann\" w:date=\"2026-01-02T10:00:00Z\"><w:r><w:t>On</w:t></w:r>"
            + "<w:del w:id=\"2\" w:author=\"Bob\" w:date=\"2026-01-02T11:00:00Z\"><w:r><w:delText>e</w:delText></w:r></w:del></w:ins>"
            + "<w:r><w:t> end</w:t></w:r></w:p>";

    @After
    public void closeTheDocument() {
        Host.close();
    }

    @Test
    public void aDeletionInsideAnotherAuthorsInsertionIsShownAndAcceptAllAppliesBoth() throws Exception {
        TrackChangesJobsTest.SavedFile file = new TrackChangesJobsTest.SavedFile(WordStructureJobsTest.docx("nestrev-accept.docx", NESTED));
        O2Activity activity = Host.start(file, O2File.ACTION_EDIT);
        assertEquals("Say On end\n", TrackChangesJobsTest.shown(activity));
        assertEquals(List.of("Inserted: On", "Deleted: e"), TrackChangesJobsTest.revisionsShown(activity));
        TrackChangesJobsTest.menu(activity, R.id.o2__menu_track_changes_accept_all);
        assertEquals("Say On end\n", TrackChangesJobsTest.shown(activity));
        assertFalse(((Slide) WordStructureJobsTest.scrollView(activity).document.getActiveDocument()).hasTrackedChanges());
        assertEquals("Say On end\n", TrackChangesJobsTest.shown(file.saveAndReopen(activity)));
    }

    @Test
    public void rejectAllTakesTheInsertionWithTheDeletionInsideItAndUndoBringsBothBack() throws Exception {
        TrackChangesJobsTest.SavedFile file = new TrackChangesJobsTest.SavedFile(WordStructureJobsTest.docx("nestrev-reject.docx", NESTED));
        O2Activity activity = Host.start(file, O2File.ACTION_EDIT);
        TrackChangesJobsTest.menu(activity, R.id.o2__menu_track_changes_reject_all);
        assertEquals("Say  end\n", TrackChangesJobsTest.shown(activity));
        assertEquals(List.of(), TrackChangesJobsTest.revisionsShown(activity));
        TrackChangesJobsTest.menu(activity, R.id.o2__menu_undo);
        assertEquals("Say On end\n", TrackChangesJobsTest.shown(activity));
        assertEquals(List.of("Inserted: On", "Deleted: e"), TrackChangesJobsTest.revisionsShown(activity));
        TrackChangesJobsTest.menu(activity, R.id.o2__menu_track_changes_reject_all);
        assertEquals("Say  end\n", TrackChangesJobsTest.shown(file.saveAndReopen(activity)));
    }
}

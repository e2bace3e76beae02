package com.valroro.o2.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.valroro.example.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Undo and Redo right after Accept all or Reject all of tracked changes in the word processor,
 * from the host's start.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackChangesUndoJobsTest {

    private static final String TWO_PARAGRAPHS =
            "<w:p><w:r><w:t>One</w:t></w:r></w:p><w:p><w:r><w:t>Two</w:t></w:r></w:p>";

    private static final List<String> REVISIONS =
            List.of("Inserted: Say ", "Deleted: n", "Inserted: New ", "Deleted: T", "Deleted: w");

    @After
    public void closeTheDocument() {
        Host.close();
    }

    @Test
    public void undoRightAfterAcceptAllOrRejectAllBringsTheRevisionsBackAndRedoAppliesThemAgain() throws Exception {
        int[] menuItems = {R.id.o2__menu_track_changes_accept_all, R.id.o2__menu_track_changes_reject_all};
        String[] applied = {"Say Oe\nNew o\n", "One\nTwo\n"};
        for (int i = 0; i < menuItems.length; i++) {
            O2Activity activity = WordStructureJobsTest.edit("tracking-undo.docx", TWO_PARAGRAPHS);
            TrackChangesJobsTest.typeAndDeleteTracked(activity);
            TrackChangesJobsTest.menu(activity, menuItems[i]);
            assertEquals(applied[i], TrackChangesJobsTest.shown(activity));
            TrackChangesJobsTest.menu(activity, R.id.o2__menu_undo);
            assertNotNull(WordStructureJobsTest.scrollView(activity).getFocusedPage());
            assertEquals("Say Oe\nNew o\n", TrackChangesJobsTest.shown(activity));
            assertEquals(REVISIONS, TrackChangesJobsTest.revisionsShown(activity));
            TrackChangesJobsTest.menu(activity, R.id.o2__menu_redo);
            assertEquals(applied[i], TrackChangesJobsTest.shown(activity));
            assertEquals(List.of(), TrackChangesJobsTest.revisionsShown(activity));
            Host.close();
        }
    }
}

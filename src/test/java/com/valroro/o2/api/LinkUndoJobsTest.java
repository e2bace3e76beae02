package com.valroro.o2.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.valroro.example.DiskFile;
import com.valroro.example.Host;
import com.valroro.iphone.TEXT_POINT;
import com.valroro.wordprocessor.CoreTextScrollView;
import com.valroro.wordprocessor.WordprocessorView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.zip.ZipFile;

/**
 * Undoing the deletion of a whole link, or of a part of it, in the word processor brings the link
 * back: a tap on it opens it, and saving writes it and its text as a Word hyperlink again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LinkUndoJobsTest {

    @After
    public void closeTheDocument() {
        Host.close();
    }

    /** A finger down and up on the character at offset, as TypingJobsTest taps. */
    private static void tap(CoreTextScrollView text, int offset) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long time = SystemClock.uptimeMillis();
        TEXT_POINT at = text.document.getPointAt(text.document.document.getLineAt(offset), false, false);
        TEXT_POINT next = text.document.getPointAt(text.document.document.getLineAt(offset + 1), false, false);
        float x = (at.x * 3 + next.x) / 4 * text.getZoom() / 72 - text.getScrollX();
        float y = (float) text.pageOffset(0) + (at.y + 4) * text.getZoom() / 72 - text.getScrollY();
        text.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void menu(O2Activity activity, int id) throws Exception {
        assertTrue(shadowOf(activity).clickMenuItem(id));
        Host.settle(activity);
    }

    @Test
    public void undoingTheDeletionOfAWholeLinkBringsTheLinkBackOnScreenAndInTheSavedFile() throws Exception {
        File file = new File(Files.createTempDirectory("o2").toFile(), "followup-link.docx");
        Files.copy(new File("src/test/samples/typing-link.docx").toPath(), file.toPath());
        final boolean[] saved = new boolean[2];
        DiskFile document = new DiskFile(file, null) {
            @Override
            public void onFileSaved(boolean success) {
                saved[0] = true;
                saved[1] = success;
            }
        };
        O2Activity activity = Host.start(document, O2File.ACTION_EDIT);
        CoreTextScrollView text = WordprocessorView.getScrollView((WordprocessorView) JobsTest.documentView(activity));
        String before = JobsTest.shownText(text);
        // across a paragraph mark, then in "See example here" the link alone, the link with text
        // on both sides of it, inside the link, into it and out of it; each deleted, undone,
        // redone and undone again
        int[][] ranges = {{4, 20}, {32, 39}, {29, 41}, {34, 36}, {30, 35}, {36, 41}};
        for (int[] range : ranges) {
            text.document.collapseSelection(text.document.document.createRange(range[0], range[1]));
            text.deleteBackward(Boolean.TRUE);
            Host.settle(activity);
            menu(activity, R.id.o2__menu_undo);
            menu(activity, R.id.o2__menu_redo);
            menu(activity, R.id.o2__menu_undo);
            assertEquals(before, JobsTest.shownText(text));
        }
        tap(text, 34);
        Host.settle(activity);
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals("https://example.com/", intent.getDataString());

        document.save(activity, null);
        for (int i = 0; i < 100 && !saved[0]; i++)
            Host.settle(activity);
        assertTrue(saved[1]);
        try (ZipFile zip = new ZipFile(file)) {
            String xml = new String(zip.getInputStream(zip.getEntry("word/document.xml")).readAllBytes(), "UTF-8");
            java.util.regex.Matcher link = java.util.regex.Pattern.compile("<w:hyperlink r:id=\"rId9\">(.*?)</w:hyperlink>").matcher(xml);
            assertTrue(xml, link.find());
            assertEquals("example", link.group(1).replaceAll("<[^>]*>", ""));
            assertEquals("One two threeFour five sixSee example here", xml.replaceAll("<[^>]*>", ""));
        }
    }
}

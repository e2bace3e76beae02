package com.valroro.o2.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.ImageView;

import app.sheet.EventBus;
import app.sheet.GroupShape3;
import app.sheet.ListStyle;
import app.sheet.ShapeGroup3;
import app.sheet.SlideAction;
import app.sheet.SlideEvent;
import app.sheet.TextAlignment2;

import com.valroro.example.DiskFile;
import com.valroro.example.Host;
import com.valroro.notes.BaseOfficeDocumentFrameView;
import com.valroro.notes.ShapeFrameView;
import com.valroro.presentation.PresentationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A new slide on the PPT samples: its layout's placeholders show and take a typed title, and its
 * shapes take ids of their own.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PptNewSlideJobsTest {
    @After
    public void closeTheDocument() {
        Host.close();
    }

    private static void settle(View view) {
        try {
            Host.settle((O2Activity) view.getContext());
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String shown(View view) {
        return JobsTest.shownText(view).replaceAll("\n+", "|").replaceAll("^\\||\\|$", "");
    }

    /** The new slide button, and the layout at index in its dialog (on the PPT samples 1, a title and text). */
    static void newSlide(View view, int index) {
        view.findViewById(R.id.o2__new_slide_button).performClick();
        settle(view);
        DialogFragment dialog = (DialogFragment) ((O2Activity) view.getContext()).getFragmentManager().findFragmentByTag("InsertSlideDialogFragment");
        GridView layouts = (GridView) dialog.getView().findViewById(R.id.o2__gridview);
        layouts.performItemClick(layouts.getChildAt(index), index, index);
        settle(view);
    }

    private static List<ShapeFrameView> frames(View view, List<ShapeFrameView> found) {
        if (view instanceof ShapeFrameView)
            found.add((ShapeFrameView) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                frames(((ViewGroup) view).getChildAt(i), found);
        return found;
    }

    private static void touch(View view, int action, long time) {
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    /** The title's frame (the top one of the slide shown), double tapped to type into it. */
    static ShapeFrameView editTitle(View view) {
        ShapeFrameView title = null;
        for (ShapeFrameView frame : frames(view, new ArrayList<>()))
            if (title == null || frame.getTop() < title.getTop())
                title = frame;
        return edit(view, title);
    }

    /** frame double tapped to type into it. */
    private static ShapeFrameView edit(View view, ShapeFrameView frame) {
        long time = SystemClock.uptimeMillis();
        touch(frame, MotionEvent.ACTION_DOWN, time);
        touch(frame, MotionEvent.ACTION_UP, time + 50);
        touch(frame, MotionEvent.ACTION_DOWN, time + 100);
        touch(frame, MotionEvent.ACTION_UP, time + 150);
        settle(view);
        return frame;
    }

    @Test
    public void aNewSlideShowsItsPlaceholdersAndKeepsATypedTitle() throws Exception {
        int[] typed = new int[3];
        View reopened = JobsTest.editSaveAndReopen("title.ppt", view -> {
            newSlide(view, 1);
            assertEquals("Double tap to add title|Double tap to add text", shown(view));
            ShapeFrameView title = editTitle(view);
            title.textView.onCreateInputConnection(new EditorInfo()).commitText("Gamma title", 1);
            settle(view);
            typed[0] = inkRows(title);
            ShapeFrameView body = edit(view, frames(view, new ArrayList<>()).get(1));
            body.textView.onCreateInputConnection(new EditorInfo()).commitText("Gamma text", 1);
            settle(view);
            // Each as its master aligns it: the title centred, the body's text to the left.
            assertEquals(TextAlignment2._ta_center, title.textView.getParagraphProperties().alignment);
            assertEquals(TextAlignment2._ta_left, body.textView.getParagraphProperties().alignment);
            // The body's text with its master's bullet, the title's without.
            assertEquals(ListStyle._pls_bulleted, body.textView.getParagraphProperties().getListStyle());
            assertEquals(ListStyle._pls_none, title.textView.getParagraphProperties().getListStyle());
            ((BaseOfficeDocumentFrameView) title.getParent()).setSelectedView(null);
            settle(view);
            System.arraycopy(inkStarts(body), 0, typed, 1, 2);
        });
        EventBus.getInstance().post(new SlideEvent(SlideAction.SELECT, 1));
        settle(reopened);
        assertEquals("Gamma title|Gamma text", shown(reopened));
        // The body's bullet hangs: the text stands the master's 3/8 inch (of the body's 9) right of
        // it, as it was typed.
        ShapeFrameView body = frames(reopened, new ArrayList<>()).get(1);
        assertEquals(0.375, (typed[2] - typed[1]) / (body.getWidth() / 9.0), 0.1);
        assertEquals(typed[1] + " " + typed[2], inkStarts(body)[0] + " " + inkStarts(body)[1]);
        // As large while it was typed as it is shown now, at the master's size for titles.
        assertEquals(typed[0], inkRows(frames(reopened, new ArrayList<>()).get(0)), 2);
        // Neither drawn with an outline, as before it was saved.
        for (ShapeFrameView frame : frames(reopened, new ArrayList<>()))
            assertEquals(0, edgeInk(frame));
    }

    /** The first columns of frame drawn with ink, of its first two groups of columns: a bullet and its text. */
    private static int[] inkStarts(View frame) {
        Bitmap bitmap = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        frame.draw(new Canvas(bitmap));
        int[] starts = { -1, -1 };
        for (int x = 0, last = -10, found = 0; x < bitmap.getWidth() && found < 2; x++) {
            boolean ink = false;
            for (int y = 0; y < bitmap.getHeight() && !ink; y++)
                ink = bitmap.getPixel(x, y) >>> 24 > 200 && (bitmap.getPixel(x, y) & 0xff) < 100;
            if (ink && x - last > 3)
                starts[found++] = x;
            last = ink ? x : last;
        }
        return starts;
    }

    /** How many pixels of the outermost two rows and columns of frame are drawn, not white. */
    private static int edgeInk(View frame) {
        Bitmap bitmap = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        frame.draw(new Canvas(bitmap));
        int drawn = 0;
        for (int x = 0; x < bitmap.getWidth(); x++)
            for (int y = 0; y < bitmap.getHeight(); y++)
                if ((x < 2 || y < 2 || x >= bitmap.getWidth() - 2 || y >= bitmap.getHeight() - 2)
                        && bitmap.getPixel(x, y) >>> 24 > 100 && (bitmap.getPixel(x, y) & 0xffffff) != 0xffffff)
                    drawn++;
        return drawn;
    }

    @Test
    public void aNewSlideOfAPptFromAnotherProgramTakesShapeIdsNoOtherShapeHas() throws Exception {
        File ppt = SavingJobsTest.editAndSave(SavingJobsTest.copy("other-two.ppt"), null, view -> newSlide(view, 1));
        // The shape records (OfficeArtFSP, 0xF00A) of the saved file, each with its shape id.
        byte[] bytes = Files.readAllBytes(ppt.toPath());
        Set<Integer> ids = new HashSet<>();
        for (int i = 0; i + 12 < bytes.length; i++) {
            int id = ByteBuffer.wrap(bytes, i + 8, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
            if ((bytes[i] & 0x0f) == 2 && bytes[i + 2] == 0x0a && bytes[i + 3] == (byte) 0xf0 && bytes[i + 4] == 8 && bytes[i + 5] == 0 && bytes[i + 6] == 0 && bytes[i + 7] == 0)
                assertTrue(Integer.toHexString(id), ids.add(id));
        }
        assertTrue(ids.size() > 28);
    }

    /** How many rows of frame are drawn with ink. */
    private static int inkRows(View frame) {
        Bitmap bitmap = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        frame.draw(new Canvas(bitmap));
        return inkRows(bitmap);
    }

    /** How many rows of bitmap are drawn with ink. */
    private static int inkRows(Bitmap bitmap) {
        int rows = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            boolean ink = false;
            for (int x = 0; x < bitmap.getWidth() && !ink; x++)
                ink = bitmap.getPixel(x, y) >>> 24 > 200 && (bitmap.getPixel(x, y) & 0xff) < 100;
            rows += ink ? 1 : 0;
        }
        return rows;
    }

    @Test
    public void theNewSlideDialogPicturesEachLayout() throws Exception {
        File folder = Files.createTempDirectory("o2").toFile();
        picturesEachLayout(JobsTest.documentView(Host.start(new DiskFile(new File(folder, "new.pptx"), null), O2File.ACTION_CREATE)));
    }

    /** The New slide dialog's first two pictures: its layouts' placeholders with their text, each as it is. */
    private static void picturesEachLayout(View view) {
        view.findViewById(R.id.o2__new_slide_button).performClick();
        settle(view);
        DialogFragment dialog = (DialogFragment) ((O2Activity) view.getContext()).getFragmentManager().findFragmentByTag("InsertSlideDialogFragment");
        GridView layouts = (GridView) dialog.getView().findViewById(R.id.o2__gridview);
        Bitmap[] pictures = new Bitmap[2];
        for (int i = 0; i < 2; i++) {
            pictures[i] = ((BitmapDrawable) ((ImageView) layouts.getChildAt(i).findViewById(R.id.o2__slide_imageview)).getDrawable()).getBitmap();
            // The layout's placeholders, with their text, where they stand.
            assertTrue(inkRows(pictures[i]) > 10);
        }
        // Title Slide and Title and Content, each as it is.
        assertFalse(pictures[0].sameAs(pictures[1]));
    }

    @Test
    public void theNewSlideDialogPicturesEachLayoutOfAPpt() throws Exception {
        // Its placeholders hold the text of the master's title and body: the title slide's centred.
        picturesEachLayout(JobsTest.documentView(Host.start(new DiskFile(SavingJobsTest.copy("other-two.ppt"), null), O2File.ACTION_EDIT)));
    }

    @Test
    public void aTitleTypedOnANewSlideIsAsLargeAsTheLayoutsAndShowsInItsThumbnail() throws Exception {
        View view = JobsTest.documentView(Host.start(new DiskFile(SavingJobsTest.copy("slides-two.pptx"), null), O2File.ACTION_EDIT));
        int alpha = inkRows(frames(view, new ArrayList<>()).get(0));
        newSlide(view, 0);
        ShapeFrameView title = editTitle(view);
        GroupShape3 slide = ((ShapeGroup3) ReflectionHelpers.getField(view, "presentation")).getItemAt(1);
        ImageView thumbnail = ((PresentationView) view).slideList.findSlide(slide).imageView;
        Bitmap drawn = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().copy(Bitmap.Config.ARGB_8888, false);
        title.textView.onCreateInputConnection(new EditorInfo()).commitText("Alpha title", 1);
        settle(view);
        // As the first slide's title of the same text, while it is typed.
        assertEquals(alpha, inkRows(title), 2);
        ((BaseOfficeDocumentFrameView) title.getParent()).setSelectedView(null);
        settle(view);
        // The slide list shows the title typed.
        assertFalse(drawn.sameAs(((BitmapDrawable) thumbnail.getDrawable()).getBitmap()));
    }

    @Test
    public void theNewSlideDialogOpenWhenTheScreenTurnsClosesAndOpensAgain() throws Exception {
        View view = JobsTest.documentView(Host.start(new DiskFile(SavingJobsTest.copy("slides-two.pptx"), null), O2File.ACTION_EDIT));
        view.findViewById(R.id.o2__new_slide_button).performClick();
        settle(view);
        java.lang.reflect.Field current = Host.class.getDeclaredField("current");
        current.setAccessible(true);
        O2Activity turned = ((org.robolectric.android.controller.ActivityController<O2Activity>) current.get(null)).recreate().get();
        Host.settle(turned);
        // The dialog that was open is closed, its slide list and callback gone with the old screen.
        assertEquals(null, turned.getFragmentManager().findFragmentByTag("InsertSlideDialogFragment"));
        // The new slide button opens it again, and its layout adds the third slide.
        View turnedView = JobsTest.documentView(turned);
        newSlide(turnedView, 0);
        assertTrue(((ShapeGroup3) ReflectionHelpers.getField(turnedView, "presentation")).getItemAt(2) != null);
    }
}

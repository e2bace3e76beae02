package com.valroro.o2.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;

import app.sheet.EventBus;
import app.sheet.SlideAction;
import app.sheet.SlideEvent;

import com.valroro.example.Host;
import com.valroro.notes.BaseOfficeDocumentFrameView;
import com.valroro.notes.ShapeFrameView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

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

    /** The new slide button, and the layout of a title and text in its dialog. */
    private static void newSlide(View view) {
        view.findViewById(R.id.o2__new_slide_button).performClick();
        settle(view);
        DialogFragment dialog = (DialogFragment) ((O2Activity) view.getContext()).getFragmentManager().findFragmentByTag("InsertSlideDialogFragment");
        GridView layouts = (GridView) dialog.getView().findViewById(R.id.o2__gridview);
        layouts.performItemClick(layouts.getChildAt(1), 1, 1);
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

    @Test
    public void aNewSlideShowsItsPlaceholdersAndKeepsATypedTitle() throws Exception {
        View reopened = JobsTest.editSaveAndReopen("title.ppt", view -> {
            newSlide(view);
            assertEquals("Double tap to add title|Double tap to add text", shown(view));
            ShapeFrameView title = null;
            for (ShapeFrameView frame : frames(view, new ArrayList<>()))
                if (title == null || frame.getTop() < title.getTop())
                    title = frame;
            long time = SystemClock.uptimeMillis();
            touch(title, MotionEvent.ACTION_DOWN, time);
            touch(title, MotionEvent.ACTION_UP, time + 50);
            touch(title, MotionEvent.ACTION_DOWN, time + 100);
            touch(title, MotionEvent.ACTION_UP, time + 150);
            settle(view);
            title.textView.onCreateInputConnection(new EditorInfo()).commitText("Gamma title", 1);
            ((BaseOfficeDocumentFrameView) title.getParent()).setSelectedView(null);
            settle(view);
        });
        EventBus.getInstance().post(new SlideEvent(SlideAction.SELECT, 1));
        settle(reopened);
        assertEquals("Gamma title|Double tap to add text", shown(reopened));
    }

    @Test
    public void aNewSlideOfAPptFromAnotherProgramTakesShapeIdsNoOtherShapeHas() throws Exception {
        File ppt = SavingJobsTest.editAndSave(SavingJobsTest.copy("other-two.ppt"), null, PptNewSlideJobsTest::newSlide);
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
}

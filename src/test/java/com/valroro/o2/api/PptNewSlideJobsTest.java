package com.valroro.o2.api;

import static org.junit.Assert.assertEquals;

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

import java.util.ArrayList;
import java.util.List;

/** A new slide on the PPT sample: its layout's placeholders show and take a typed title. */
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
            view.findViewById(R.id.o2__new_slide_button).performClick();
            settle(view);
            DialogFragment dialog = (DialogFragment) ((O2Activity) view.getContext()).getFragmentManager().findFragmentByTag("InsertSlideDialogFragment");
            GridView layouts = (GridView) dialog.getView().findViewById(R.id.o2__gridview);
            layouts.performItemClick(layouts.getChildAt(1), 1, 1);
            settle(view);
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
}

package com.valroro.o2.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.valroro.example.DiskFile;
import com.valroro.example.Host;
import com.valroro.notes.BaseOfficeDocumentFrameView;
import com.valroro.notes.ShapeFrameView;
import com.valroro.notes.ShapePickerContainer;
import com.valroro.wordprocessor.CoreTextPageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Shapes in the word processor from the host's start: a tapped shape is selected and its menu can ask the screen what it offers; its Delete takes the shape away, also from the save, Undo gives it back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShapeTapUndoJobsTest {
    @After
    public void closeTheDocument() {
        Host.close();
    }

    private static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view))
            found.add(type.cast(view));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                find(((ViewGroup) view).getChildAt(i), type, found);
        return found;
    }

    /** A finger put down and lifted at x, y on view's own coordinates. */
    private static void tap(O2Activity activity, View view, float x, float y) throws Exception {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        View window = activity.getWindow().getDecorView();
        long time = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
        Host.settle(activity);
    }

    private static void pickRectangle(O2Activity activity) throws Exception {
        assertTrue(shadowOf(activity).clickMenuItem(R.id.o2__menu_new_shape));
        Host.settle(activity);
        DialogFragment picker = (DialogFragment) activity.getFragmentManager().findFragmentByTag("ShapePicker");
        // The common page's fourth cell is the plain rectangle.
        View cell = find(picker.getDialog().getWindow().getDecorView(), ShapePickerContainer.class, new ArrayList<>()).get(3);
        long time = SystemClock.uptimeMillis();
        cell.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, cell.getWidth() / 2f, cell.getHeight() / 2f, 0));
        cell.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, cell.getWidth() / 2f, cell.getHeight() / 2f, 0));
        Host.settle(activity);
    }

    /** The frame of the one shape that the screen shows. */
    private static BaseOfficeDocumentFrameView shape(View view) {
        BaseOfficeDocumentFrameView frame = null;
        for (BaseOfficeDocumentFrameView shown : find(view, BaseOfficeDocumentFrameView.class, new ArrayList<>()))
            if (shown.getShape() != null)
                frame = shown;
        return frame;
    }

    private static boolean shapeSelected(View view) {
        BaseOfficeDocumentFrameView frame = shape(view);
        return ((CoreTextPageView) frame.getParent()).isFrameSelected(frame);
    }

    @Test
    public void aTappedShapeIsSelectedAndItsMenuCanAskTheScreen() throws Exception {
        File file = WordStructureJobsTest.docx("shapetap-select.docx",
                "<w:p><w:r><w:t>One</w:t></w:r></w:p><w:p><w:r><w:t>Two</w:t></w:r></w:p>");
        O2Activity activity = Host.start(new DiskFile(file, null), O2File.ACTION_EDIT);
        View view = JobsTest.documentView(activity);
        pickRectangle(activity);
        assertTrue(shapeSelected(view));
        // A tap on the first line's text, left of the shape, then a tap on the shape.
        CoreTextPageView page = (CoreTextPageView) shape(view).getParent();
        tap(activity, page, 100, shape(view).getTop() + 5);
        BaseOfficeDocumentFrameView frame = shape(view);
        tap(activity, frame, frame.getWidth() / 2f, frame.getHeight() / 2f);
        assertTrue(shapeSelected(view));
        // The frame's menu asks the screen whether its Go To item is offered.
        assertSame(view, frame.controller);
        assertFalse(((ShapeFrameView) frame).canHandleAction(R.id.o2__menu_go_to));
        // Let go (the caret put after "O", past the shape's anchor), tapped, and tapped again later
        // than a double tap: its menu's Delete takes the shape off the page and out of the save,
        // Undo gives it back, floating, Redo takes it again.
        tap(activity, page, 45, frame.getTop() + 5);
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            tap(activity, frame, frame.getWidth() / 2f, frame.getHeight() / 2f);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        PresentationJobsTest.pickFromPopup(view, activity.getString(R.string.o2__menu_delete));
        assertNull(shape(view));
        // The caret stays after "O": a letter typed goes there.
        WordStructureJobsTest.scrollView(activity).onCreateInputConnection(new EditorInfo()).commitText("X", 1);
        Host.settle(activity);
        WordScreenJobsTest.press(activity, R.id.o2__menu_save);
        assertEquals("", drawings(file));
        assertTrue(FileColoursJobsTest.entry(file, "word/document.xml").replace("</w:p>", "|").replaceAll("<[^>]*>", "").contains("OXne|Two|"));
        WordScreenJobsTest.press(activity, R.id.o2__menu_undo);
        WordScreenJobsTest.press(activity, R.id.o2__menu_undo);
        assertNotNull(shape(view));
        WordScreenJobsTest.press(activity, R.id.o2__menu_save);
        assertEquals("anchor ", drawings(file));
        tap(activity, page, 45, shape(view).getTop() + 5);
        WordScreenJobsTest.press(activity, R.id.o2__menu_redo);
        assertNull(shape(view));
        WordScreenJobsTest.press(activity, R.id.o2__menu_save);
        assertEquals("", drawings(file));
        // Redo puts the caret where the anchor was: a letter typed goes before "One".
        WordStructureJobsTest.scrollView(activity).onCreateInputConnection(new EditorInfo()).commitText("Y", 1);
        Host.settle(activity);
        WordScreenJobsTest.press(activity, R.id.o2__menu_save);
        assertTrue(FileColoursJobsTest.entry(file, "word/document.xml").replace("</w:p>", "|").replaceAll("<[^>]*>", "").contains("YOne|Two|"));
    }

    /** The kinds of the drawings (anchor, inline) in the saved file's text, in their order. */
    private static String drawings(File file) throws Exception {
        StringBuilder kinds = new StringBuilder();
        Matcher drawing = Pattern.compile("<wp:(anchor|inline)[ >]").matcher(FileColoursJobsTest.entry(file, "word/document.xml"));
        while (drawing.find())
            kinds.append(drawing.group(1)).append(' ');
        return kinds.toString();
    }
}

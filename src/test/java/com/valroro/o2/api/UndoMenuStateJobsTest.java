package com.valroro.o2.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TabHost;

import com.valroro.example.DiskFile;
import com.valroro.example.Host;
import com.valroro.notes.BaseOfficeDocumentFrameView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The word processor's Undo and Redo menu items from the host's start: after a shape is dragged or
 * turned, a fill picked on its format page or a wrapping button tapped on its layout page, the menu
 * offers Undo, and after Undo it offers Redo (TypingJobsTest shows it after typing).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UndoMenuStateJobsTest {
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

    /** The orange shape's frame (the first one drawn) and where, in the window, its top left corner lies. */
    private static float[] orange(O2Activity activity) {
        for (BaseOfficeDocumentFrameView frame : find(JobsTest.documentView(activity), BaseOfficeDocumentFrameView.class, new ArrayList<>()))
            if (frame.getShape() != null) {
                int[] at = new int[2];
                frame.getLocationInWindow(at);
                return new float[] {at[0] + 5, at[1] + 5};
            }
        return null;
    }

    /** The options menu as the activity prepares it again: which of Undo and Redo are enabled. */
    private static String menuState(O2Activity activity) throws InterruptedException {
        activity.invalidateOptionsMenu();
        Host.settle(activity);
        Menu menu = shadowOf(activity).getOptionsMenu();
        return "undo " + menu.findItem(R.id.o2__menu_undo).isEnabled() + " redo " + menu.findItem(R.id.o2__menu_redo).isEnabled();
    }

    /** Undo from the menu; the menu then offers Redo only. */
    private static void undo(O2Activity activity) throws InterruptedException {
        assertTrue(shadowOf(activity).clickMenuItem(R.id.o2__menu_undo));
        Host.settle(activity);
        assertEquals("undo false redo true", menuState(activity));
    }

    /** The orange shape tapped, Format, and the popover's page at tab. */
    private static View page(O2Activity activity, int tab) throws InterruptedException {
        float[] at = orange(activity);
        FormatPopoverJobsTest.tap(activity.getWindow().getDecorView(), at[0], at[1]);
        Host.settle(activity);
        FormatPopoverJobsTest.format(activity);
        TabHost tabs = (TabHost) FormatPopoverJobsTest.shown(activity, "InfoPopover").getView();
        tabs.setCurrentTab(tab);
        Host.settle(activity);
        return tabs.findViewById(android.R.id.content);
    }

    @Test
    public void aShapeDraggedFormattedOrWrappedCanBeUndoneAndRedoneFromTheMenu() throws Exception {
        O2Activity activity = Host.start(new DiskFile(ColourPagesJobsTest.docx(ShapeLayoutPagesJobsTest.BODY), null), O2File.ACTION_EDIT);
        assertEquals("undo false redo false", menuState(activity));

        // The orange shape selected and dragged by its corner.
        float[] at = orange(activity);
        View window = activity.getWindow().getDecorView();
        FormatPopoverJobsTest.tap(window, at[0], at[1]);
        Host.settle(activity);
        long time = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        for (int k = 1; k <= 5; k++)
            window.dispatchTouchEvent(MotionEvent.obtain(time, time + 20 * k, MotionEvent.ACTION_MOVE, at[0] + 12 * k, at[1] + 8 * k, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, at[0] + 60, at[1] + 40, 0));
        Host.settle(activity);
        assertEquals("undo true redo false", menuState(activity));
        undo(activity);
        // Turned by its rotation handle, which stands above its top middle.
        FormatPopoverJobsTest.tap(window, at[0], at[1]);
        Host.settle(activity);
        BaseOfficeDocumentFrameView frame = find(JobsTest.documentView(activity), BaseOfficeDocumentFrameView.class, new ArrayList<>()).stream()
                .filter(shown -> shown.getShape() != null).findFirst().get();
        int[] corner = new int[2];
        frame.getLocationInWindow(corner);
        float x0 = corner[0] + frame.getWidth() / 2f, y0 = corner[1] - 33 * activity.getResources().getDisplayMetrics().density;
        time = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int k = 1; k <= 5; k++)
            window.dispatchTouchEvent(MotionEvent.obtain(time, time + 20 * k, MotionEvent.ACTION_MOVE, x0 + 40 * k, y0 + 15 * k, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, x0 + 200, y0 + 75, 0));
        Host.settle(activity);
        assertEquals("undo true redo false", menuState(activity));
        undo(activity);

        // The format page: the fill's transparency dragged to half.
        page(activity, 2).findViewById(R.id.o2__fill_colour_cell).performClick();
        Host.settle(activity);
        SeekBar bar = FormatPopoverJobsTest.shown(activity, "ColorPickerPopover").getView().findViewById(R.id.o2__seekBar);
        time = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0));
        Host.settle(activity);
        FormatPopoverJobsTest.shown(activity, "ColorPickerPopover").dismiss();
        FormatPopoverJobsTest.shown(activity, "InfoPopover").dismiss();
        Host.settle(activity);
        assertEquals("undo true redo false", menuState(activity));
        undo(activity);

        // The layout page: Around.
        ((ViewGroup) page(activity, 3).findViewById(R.id.o2__wrapping_options_button_stack)).getChildAt(1).performClick();
        Host.settle(activity);
        FormatPopoverJobsTest.shown(activity, "InfoPopover").dismiss();
        Host.settle(activity);
        assertEquals("undo true redo false", menuState(activity));
        undo(activity);
        assertTrue(shadowOf(activity).clickMenuItem(R.id.o2__menu_redo));
        Host.settle(activity);
        assertEquals("undo true redo false", menuState(activity));
    }
}

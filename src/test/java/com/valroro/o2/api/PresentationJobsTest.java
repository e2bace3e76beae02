package com.valroro.o2.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import app.sheet.EventBus;
import app.sheet.FillFormat;
import app.sheet.FillType2;
import app.sheet.ShapeGroup3;
import app.sheet.SlideAction;
import app.sheet.SlideEvent;

import com.valroro.example.DiskFile;
import com.valroro.example.Host;
import com.valroro.notes.ShapeFrameView;
import com.valroro.notes.ShapePickerContainer;
import com.valroro.presentation.PresentationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.zip.ZipFile;

/**
 * The presentation's jobs from the host's start, on a PPTX of two slides (title and body
 * placeholders; a title and a rectangle, on a yellow background): new, duplicated and reordered
 * slides, new shapes from the picker, typing into a title, backgrounds read back, the laser
 * pointer and the menu.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PresentationJobsTest {
    private static final String SAMPLE = "slides-two.pptx";

    /** The copy that the last save wrote. */
    private File saved;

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

    /** Edits a copy of the sample through change, saves it as the host does and reopens it. */
    private PresentationView editSaveAndReopen(Consumer<View> change) throws Exception {
        saved = new File(java.nio.file.Files.createTempDirectory("o2").toFile(), SAMPLE);
        java.nio.file.Files.copy(new File("src/test/samples", SAMPLE).toPath(), saved.toPath());
        final boolean[] done = new boolean[2];
        DiskFile document = new DiskFile(saved, null) {
            @Override
            public void onFileSaved(boolean success) {
                done[0] = true;
                done[1] = success;
            }
        };
        O2Activity activity = Host.start(document, O2File.ACTION_EDIT);
        change.accept(JobsTest.documentView(activity));
        document.save(activity, null);
        for (int i = 0; i < 100 && !done[0]; i++)
            Host.settle(activity);
        assertTrue(done[1]);
        return (PresentationView) JobsTest.documentView(Host.start(new DiskFile(saved, null), O2File.ACTION_VIEW));
    }

    private String savedPart(String name) throws Exception {
        try (ZipFile zip = new ZipFile(saved)) {
            return new String(zip.getInputStream(zip.getEntry(name)).readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The text that each slide shows, one line a slide, empty lines left out. */
    private static List<String> slides(PresentationView view) throws Exception {
        List<String> slides = new ArrayList<>();
        for (int i = 0; i < model(view)._shapes.size(); i++) {
            EventBus.getInstance().post(new SlideEvent(SlideAction.SELECT, i));
            settle(view);
            slides.add(JobsTest.shownText(view).replaceAll("\n+", "|").replaceAll("^\\||\\|$", ""));
        }
        return slides;
    }

    private static ShapeGroup3 model(PresentationView view) throws Exception {
        java.lang.reflect.Field field = PresentationView.class.getDeclaredField("presentation");
        field.setAccessible(true);
        return (ShapeGroup3) field.get(view);
    }

    private static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view))
            found.add(type.cast(view));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                find(((ViewGroup) view).getChildAt(i), type, found);
        return found;
    }

    private static void touch(View view, int action, long time) {
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    private static void tap(View view) {
        long time = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, time);
        touch(view, MotionEvent.ACTION_UP, time + 50);
    }

    @Test
    public void aNewSlideShowsItsLayoutsPlaceholdersAndKeepsItsPlace() throws Exception {
        PresentationView reopened = editSaveAndReopen(view -> {
            O2Activity activity = (O2Activity) view.getContext();
            view.findViewById(R.id.o2__new_slide_button).performClick();
            settle(view);
            ((DialogFragment) activity.getFragmentManager().findFragmentByTag("InsertSlideDialogFragment")).dismiss();
            settle(view);
            view.findViewById(R.id.o2__new_slide_button).performClick();
            settle(view);
            DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("InsertSlideDialogFragment");
            GridView layouts = (GridView) dialog.getView().findViewById(R.id.o2__gridview);
            layouts.performItemClick(layouts.getChildAt(0), 0, 0);
            settle(view);
            assertEquals(1, ((PresentationView) view).slideList.selectedIndex);
            assertEquals("Double tap to add title|Double tap to add text", JobsTest.shownText(view).replaceAll("\n+", "|").replaceAll("^\\||\\|$", ""));
            ShapeFrameView title = null;
            for (ShapeFrameView frame : find(view, ShapeFrameView.class, new ArrayList<>()))
                if (title == null || frame.getTop() < title.getTop())
                    title = frame;
            long time = SystemClock.uptimeMillis();
            touch(title, MotionEvent.ACTION_DOWN, time);
            touch(title, MotionEvent.ACTION_UP, time + 50);
            touch(title, MotionEvent.ACTION_DOWN, time + 100);
            touch(title, MotionEvent.ACTION_UP, time + 150);
            settle(view);
            title.textView.insertText("Gamma title");
            ((com.valroro.notes.BaseOfficeDocumentFrameView) title.getParent()).setSelectedView(null);
            settle(view);
        });
        List<String> slides = slides(reopened);
        assertEquals(3, slides.size());
        assertEquals("Gamma title|Double tap to add text", slides.get(1));
        assertEquals("Beta title|Box", slides.get(2));
    }

    @Test
    public void aDuplicatedSlideIsAFaithfulCopy() throws Exception {
        PresentationView reopened = editSaveAndReopen(view -> {
            ((PresentationView) view).slideList.setPosition(R.id.o2__menu_duplicate);
            settle(view);
            assertEquals(1, ((PresentationView) view).slideList.selectedIndex);
        });
        List<String> slides = slides(reopened);
        assertEquals("Alpha title|Alpha body", slides.get(0));
        assertEquals(slides.get(0), slides.get(1));
        assertEquals("Beta title|Box", slides.get(2));
        String copy = savedPart("ppt/slides/slide3.xml");
        assertTrue(copy.contains("<p:ph type=\"title\"/>"));
        assertTrue(copy.contains("<a:off x=\"457200\" y=\"274638\"/>"));
        assertFalse(copy.contains("<p:grpSpPr><a:xfrm><a:off x=\"457200\""));
    }

    @Test
    public void aSlideDroppedOnePlaceForwardMovesInTheFile() throws Exception {
        PresentationView reopened = editSaveAndReopen(view -> {
            // What the slide list posts when slide 1 is dragged onto slide 2's place.
            EventBus.getInstance().post(new SlideEvent(SlideAction.REORDER, 0, 1, false));
            settle(view);
        });
        assertEquals(List.of("Beta title|Box", "Alpha title|Alpha body"), slides(reopened));
    }

    @Test
    public void newShapesFromThePickerKeepTheirFrameColoursAndOwnIds() throws Exception {
        editSaveAndReopen(view -> {
            O2Activity activity = (O2Activity) view.getContext();
            assertTrue(shadowOf(activity).clickMenuItem(R.id.o2__menu_new_shape));
            settle(view);
            ((DialogFragment) activity.getFragmentManager().findFragmentByTag("ShapePicker")).dismiss();
            settle(view);
            for (int i = 0; i < 2; i++) {
                assertTrue(shadowOf(activity).clickMenuItem(R.id.o2__menu_new_shape));
                settle(view);
                DialogFragment picker = (DialogFragment) activity.getFragmentManager().findFragmentByTag("ShapePicker");
                // The common page's fourth cell is the plain rectangle.
                tap(find(picker.getDialog().getWindow().getDecorView(), ShapePickerContainer.class, new ArrayList<>()).get(3));
                settle(view);
                assertNull(activity.getFragmentManager().findFragmentByTag("ShapePicker"));
            }
        });
        String slide = savedPart("ppt/slides/slide1.xml");
        String[] shapes = slide.split("name=\"Shape\"");
        assertEquals(3, shapes.length);
        for (int i = 1; i < 3; i++) {
            assertTrue(shapes[i].contains("<a:off x=\"3429000\" y=\"2286000\"/><a:ext cx=\"2286000\" cy=\"2286000\"/>"));
            assertTrue(shapes[i].contains("<a:solidFill><a:srgbClr val=\"FF8000\">"));
            assertTrue(shapes[i].contains("<a:ln w=\"12700\"><a:solidFill><a:srgbClr val=\"000000\">"));
            assertFalse(shapes[i].contains("p:grpSpPr"));
        }
        assertTrue(slide.contains("id=\"201\" name=\"Shape\"") && slide.contains("id=\"202\" name=\"Shape\""));
    }

    @Test
    public void aDoubleTapOnATitleStartsTypingAndTheTextIsSaved() throws Exception {
        PresentationView reopened = editSaveAndReopen(view -> {
            ShapeFrameView title = null;
            for (ShapeFrameView frame : find(view, ShapeFrameView.class, new ArrayList<>()))
                if (frame.textView != null && JobsTest.shownText(frame.textView).startsWith("Alpha title"))
                    title = frame;
            long time = SystemClock.uptimeMillis();
            touch(title, MotionEvent.ACTION_DOWN, time);
            touch(title, MotionEvent.ACTION_UP, time + 50);
            touch(title, MotionEvent.ACTION_DOWN, time + 100);
            touch(title, MotionEvent.ACTION_UP, time + 150);
            settle(view);
            assertTrue(title.isActive());
            assertTrue(title.textView.isFocused());
            title.textView.onCreateInputConnection(new EditorInfo()).commitText("New ", 1);
            // A tap beside the shape ends the editing.
            ((com.valroro.notes.BaseOfficeDocumentFrameView) title.getParent()).setSelectedView(null);
            settle(view);
        });
        // typed where the tap left the caret
        List<String> shown = slides(reopened);
        assertTrue(shown.get(0).contains("New "));
        assertEquals(List.of("Alpha title|Alpha body", "Beta title|Box"), List.of(shown.get(0).replace("New ", ""), shown.get(1)));
    }

    private static ShapeFrameView frameShowing(View view, String text) {
        for (ShapeFrameView frame : find(view, ShapeFrameView.class, new ArrayList<>()))
            if (frame.textView != null && JobsTest.shownText(frame.textView).startsWith(text))
                return frame;
        return null;
    }

    @Test
    public void theFormatItemOnAShapeShowsItsPopover() throws Exception {
        O2Activity activity = Host.start(new DiskFile(new File("src/test/samples", SAMPLE), null), O2File.ACTION_EDIT);
        View view = JobsTest.documentView(activity);
        tap(frameShowing(view, "Alpha title"));
        Host.settle(activity);
        assertTrue(shadowOf(activity).clickMenuItem(R.id.o2__menu_info));
        Host.settle(activity);
        DialogFragment popover = (DialogFragment) activity.getFragmentManager().findFragmentByTag("InfoPopover");
        assertTrue(popover.getDialog().isShowing());
        popover.dismiss();
        Host.settle(activity);
    }

    @Test
    public void aTitleOfThePptSampleIsEditedAndSaved() throws Exception {
        View reopened = JobsTest.editSaveAndReopen("title.ppt", view -> {
            ShapeFrameView title = frameShowing(view, "Hello Slides");
            long time = SystemClock.uptimeMillis();
            touch(title, MotionEvent.ACTION_DOWN, time);
            touch(title, MotionEvent.ACTION_UP, time + 50);
            touch(title, MotionEvent.ACTION_DOWN, time + 100);
            touch(title, MotionEvent.ACTION_UP, time + 150);
            settle(view);
            title.textView.onCreateInputConnection(new EditorInfo()).commitText("New ", 1);
            ((com.valroro.notes.BaseOfficeDocumentFrameView) title.getParent()).setSelectedView(null);
            settle(view);
        });
        String shownText = JobsTest.shownText(reopened);
        assertTrue(shownText.contains("New ") && shownText.replace("New ", "").contains("Hello Slides"));
    }

    private static MotionEvent fingers(long time, int action, float... xy) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(time, time, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void theShowFollowsALinkToAnotherSlideAndAPinchEndsIt() throws Exception {
        O2Activity activity = Host.start(new DiskFile(new File("src/test/samples", SAMPLE), null), O2File.ACTION_PLAY);
        PresentationView view = (PresentationView) JobsTest.documentView(activity);
        assertTrue(shadowOf(activity).clickMenuItem(R.id.o2__menu_play));
        Host.settle(activity);
        EventBus.getInstance().post(app.sheet.PlaybackEvent.moveForward);
        Host.settle(activity);
        assertEquals(1, view.slideList.selectedIndex);
        // The rectangle of the second slide links to the first.
        View box = frameShowing(view, "Box");
        View show = activity.findViewById(R.id.o2__presentation_scrollview);
        int[] at = new int[2];
        int[] origin = new int[2];
        box.getLocationInWindow(at);
        show.getLocationInWindow(origin);
        float x = at[0] - origin[0] + box.getWidth() / 2f;
        float y = at[1] - origin[1] + box.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        show.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        show.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        Host.settle(activity);
        assertEquals(0, view.slideList.selectedIndex);
        assertFalse(activity.getActionBar().isShowing());

        time = SystemClock.uptimeMillis();
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        show.dispatchTouchEvent(fingers(time, MotionEvent.ACTION_DOWN, 100, 200));
        show.dispatchTouchEvent(fingers(time + 10, MotionEvent.ACTION_POINTER_DOWN | second, 100, 200, 400, 200));
        for (int k = 1; k <= 10; k++)
            show.dispatchTouchEvent(fingers(time + 10 + 20 * k, MotionEvent.ACTION_MOVE, 100 + 12 * k, 200, 400 - 12 * k, 200));
        show.dispatchTouchEvent(fingers(time + 250, MotionEvent.ACTION_POINTER_UP | second, 220, 200, 280, 200));
        show.dispatchTouchEvent(fingers(time + 260, MotionEvent.ACTION_UP, 220, 200));
        Host.settle(activity);
        assertTrue(activity.getActionBar().isShowing());
    }

    @Test
    public void slideBackgroundsAreReadBack() throws Exception {
        O2Activity activity = Host.start(new DiskFile(new File("src/test/samples", SAMPLE), null), O2File.ACTION_VIEW);
        FillFormat background = model((PresentationView) JobsTest.documentView(activity)).getItemAt(1).getInheritedFill();
        assertNotNull(background);
        assertEquals(FillType2._ft_solid, background.fillType);
        assertEquals(0xFFFFFF00, background.getColor());
    }

    @Test
    public void theShowsLaserPointerHasItsDotAndTheMenuNoSearch() throws Exception {
        O2Activity activity = Host.start(new DiskFile(new File("src/test/samples", SAMPLE), null), O2File.ACTION_PLAY);
        ImageView laser = activity.findViewById(R.id.o2__laser_pointer);
        assertNotNull(laser.getDrawable());
        assertNotEquals(0, laser.getDrawable().getIntrinsicWidth());
        assertNull(shadowOf(activity).getOptionsMenu().findItem(R.id.o2__menu_search));
    }
}

/*
 * Drives the presentation editor inside Robolectric with real touch events, menu clicks and
 * dialogs, then checks the result in the reopened views or in the saved PPTX parts. Most tests go
 * through editSaveAndReopen: it copies the sample to a temporary folder, starts the host in edit
 * mode, runs a change on the document view, saves, waits for the save callback and reopens the
 * copy for viewing. The saved field holds that copy so that savedPart can read its XML afterwards.
 * Helpers build taps, double taps, slide-list drags and two-finger pinches, find views by type or
 * text, and reach the slide model and slide-list offsets by reflection. Each gesture is followed
 * by settle, so the host's pending work runs before the next step reads any view.
 */
package com.valroro.o2.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.widget.TabHost;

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
import com.valroro.presentation.ScrollingSlideList;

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
    /**
     * File name of the sample, read from src/test/samples; the copy that editSaveAndReopen makes
     * keeps this name.
     */
    private static final String SAMPLE = "slides-two.pptx";

    /** The copy that the last save wrote. */
    private File saved;

    /**
     * JUnit runs this after every test, passed or failed, so each document a test opened is closed
     * through Host.close.
     */
    @After
    public void closeTheDocument() {
        Host.close();
    }

    /**
     * The view's context must be an O2Activity or the cast fails. The checked InterruptedException
     * is rethrown unchecked so that the Consumer lambdas, which cannot throw checked exceptions,
     * can call this.
     */
    private static void settle(View view) {
        try {
            Host.settle((O2Activity) view.getContext());
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Edits a copy of the sample through change, saves it as the host does and reopens it. */
    private PresentationView editSaveAndReopen(Consumer<View> change) throws Exception {
        // Each call makes a new temporary directory, so Files.copy, which fails when its target
        // exists, always writes into an empty place.
        saved = new File(java.nio.file.Files.createTempDirectory("o2").toFile(), SAMPLE);
        java.nio.file.Files.copy(new File("src/test/samples", SAMPLE).toPath(), saved.toPath());
        // done[0] records that the save callback ran and done[1] whether it succeeded; an array is
        // used because the anonymous class can only capture effectively final locals.
        final boolean[] done = new boolean[2];
        DiskFile document = new DiskFile(saved, null) {
            @Override
            public void onFileSaved(boolean success) {
                done[0] = true;
                done[1] = success;
            }
        };
        O2Activity activity = Host.start(document, O2File.ACTION_EDIT);
        // The change runs to its end on the open document before the save starts.
        change.accept(JobsTest.documentView(activity));
        document.save(activity, null);
        // Settles up to 100 times while waiting for the callback; if it never comes, done[1] stays
        // false and the assertion fails instead of the test hanging.
        for (int i = 0; i < 100 && !done[0]; i++)
            Host.settle(activity);
        assertTrue(done[1]);
        // Opens the written file again in view mode, so callers check what the file holds rather
        // than what the editor kept in memory.
        return (PresentationView) JobsTest.documentView(Host.start(new DiskFile(saved, null), O2File.ACTION_VIEW));
    }

    private String savedPart(String name) throws Exception {
        // try-with-resources closes the zip before returning; a missing part name gives a null
        // entry and the read fails.
        try (ZipFile zip = new ZipFile(saved)) {
            return new String(zip.getInputStream(zip.getEntry(name)).readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The text that each slide shows, one line a slide, empty lines left out. */
    private static List<String> slides(PresentationView view) throws Exception {
        List<String> slides = new ArrayList<>();
        // The slide count comes from the model's _shapes list, read through the private
        // presentation field.
        for (int i = 0; i < model(view)._shapes.size(); i++) {
            // Selects slide i through the event bus and settles, so shownText reads the slide that
            // is now displayed.
            EventBus.getInstance().post(new SlideEvent(SlideAction.SELECT, i));
            settle(view);
            // Each run of newlines becomes one "|", then a leading or trailing "|" is dropped; for
            // example "\nAlpha title\n\nAlpha body\n" gives "Alpha title|Alpha body".
            slides.add(JobsTest.shownText(view).replaceAll("\n+", "|").replaceAll("^\\||\\|$", ""));
        }
        return slides;
    }

    private static ShapeGroup3 model(PresentationView view) throws Exception {
        // Reflection on the private field presentation; renaming that field breaks every test that
        // uses model.
        java.lang.reflect.Field field = PresentationView.class.getDeclaredField("presentation");
        field.setAccessible(true);
        return (ShapeGroup3) field.get(view);
    }

    /**
     * Depth-first and pre-order, so a parent comes before its children; found is returned so a
     * caller can pass a new list inline.
     */
    private static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view))
            found.add(type.cast(view));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                find(((ViewGroup) view).getChildAt(i), type, found);
        return found;
    }

    private static void touch(View view, int action, long time) {
        // One pointer at the view's centre, in the view's own coordinates, since the event goes
        // straight to that view.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    private static void tap(View view) {
        long time = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, time);
        // The up comes 50 ms after the down, so it counts as a tap rather than a long press.
        touch(view, MotionEvent.ACTION_UP, time + 50);
    }

    /** Taps the item titled title of the popup menu shown last. */
    static void pickFromPopup(View view, String title) {
        // Looks through the content of the popup window that Robolectric saw last, matching the
        // text exactly; with no match item is null and the loop below fails.
        View item = viewWithText(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), title);
        // The label itself may not hold the click listener, so this climbs to the nearest ancestor
        // that does; if no ancestor has one, the cast of a non-View parent fails.
        while (!item.hasOnClickListeners())
            item = (View) item.getParent();
        item.performClick();
        settle(view);
    }

    /**
     * Depth-first search in which the first exact match wins; returns null when nothing matches.
     */
    private static View viewWithText(View view, String text) {
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().equals(text))
            return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    /** Where the slide list shows slide index: a little in from the slide's start, across its middle. */
    static float[] slideAt(ScrollingSlideList list, int index) throws Exception {
        // The private offset method differs by orientation, getFixedOffset when vertical and
        // getOffset otherwise; both take the index and the list's Paint and return a Float.
        java.lang.reflect.Method offset = ScrollingSlideList.class.getDeclaredMethod(
                list.isVertical() ? "getFixedOffset" : "getOffset", int.class, android.graphics.Paint.class);
        offset.setAccessible(true);
        // 20 pixels past the slide's start, so the point lands inside slide index and not on its
        // edge.
        float along = (Float) offset.invoke(list, index, list.getPaint()) + 20;
        // The other coordinate is the middle of the list's cross size.
        return list.isVertical() ? new float[] {list.getWidth() / 2f, along} : new float[] {along, list.getHeight() / 2f};
    }

    /** A tap on slide index of the slide list: it selects the slide, or opens the menu of the selected one. */
    static void tapSlide(ScrollingSlideList list, int index) throws Exception {
        float[] at = slideAt(list, index);
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        // The up keeps the down's start time, so the two events form one 50 ms gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
        settle(list);
    }

    /**
     * Slide index of the list, pressed until a long press counts, dragged half a slide past places
     * slides on (a swap starts once a slide is passed) and lifted.
     */
    private static void dragSlide(ScrollingSlideList list, int index, int places) throws Exception {
        float[] xy = slideAt(list, index);
        // The distance is the pitch between slide 0 and slide 1 times places plus half a slide in
        // the drag's direction: with a 200 pixel pitch, places 1 gives 200 × 1.5 = 300 and places
        // -2 gives 200 × -2.5 = -500. The list must show at least two slides.
        float by = (slideAt(list, 1)[list.isVertical() ? 1 : 0] - slideAt(list, 0)[list.isVertical() ? 1 : 0]) * (places + Math.signum(places) / 2);
        float dx = list.isVertical() ? 0 : by, dy = list.isVertical() ? by : 0;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        // Advancing the main looper 700 ms while the finger is held lets the long press fire
        // before any move.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(700));
        // Ten equal moves, each followed by 200 ms of looper time, so the work posted after each
        // move runs before the next one.
        for (int step = 1; step <= 10; step++) {
            time = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, xy[0] + dx * step / 10, xy[1] + dy * step / 10, 0));
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        }
        time = SystemClock.uptimeMillis();
        // Lifted at the full offset, where the drag ends.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, xy[0] + dx, xy[1] + dy, 0));
        settle(list);
    }

    /**
     * Returns the first frame, in find's order, whose shown text starts with text; frames without
     * a textView are skipped, and null means no match.
     */
    private static ShapeFrameView frameShowing(View view, String text) {
        for (ShapeFrameView frame : find(view, ShapeFrameView.class, new ArrayList<>()))
            if (frame.textView != null && JobsTest.shownText(frame.textView).startsWith(text))
                return frame;
        return null;
    }

    /**
     * One presentation edited in turn and saved: Format on a title shows its popover; a double tap
     * on the title starts typing; the slide list's Duplicate; a new slide from its layouts, typed
     * into. Reopened, the slides, their order and backgrounds are as
     * left, and the saved parts are faithful.
     */
    @Test
    public void slidesDuplicatedAddedAndTypedIntoAreSaved() throws Exception {
        PresentationView reopened = editSaveAndReopen(view -> {
            O2Activity activity = (O2Activity) view.getContext();
            // A single tap selects the title frame, which the Format menu item needs.
            ShapeFrameView title = frameShowing(view, "Alpha title");
            tap(title);
            settle(view);
            assertTrue(shadowOf(activity).clickMenuItem(R.id.o2__menu_info));
            settle(view);
            // The popover is looked up by its fragment tag, checked as showing, then closed before
            // the next step.
            DialogFragment popover = (DialogFragment) activity.getFragmentManager().findFragmentByTag("InfoPopover");
            assertTrue(popover.getDialog().isShowing());
            popover.dismiss();
            settle(view);

            // Two taps 100 ms apart make a double tap, which should leave the frame active and its
            // text view focused.
            long time = SystemClock.uptimeMillis();
            touch(title, MotionEvent.ACTION_DOWN, time);
            touch(title, MotionEvent.ACTION_UP, time + 50);
            touch(title, MotionEvent.ACTION_DOWN, time + 100);
            touch(title, MotionEvent.ACTION_UP, time + 150);
            settle(view);
            assertTrue(title.isActive());
            assertTrue(title.textView.isFocused());
            // commitText inserts "New " through the input connection as a keyboard would; the
            // reopened first slide is later checked for it.
            title.textView.onCreateInputConnection(new EditorInfo()).commitText("New ", 1);
            // A tap beside the shape ends the editing.
            ((com.valroro.notes.BaseOfficeDocumentFrameView) title.getParent()).setSelectedView(null);
            settle(view);

            // A tap on the selected slide of the list opens its menu: Duplicate.
            ScrollingSlideList list = ((PresentationView) view).slideList;
            try {
                // Slide 0 is already selected, so this tap opens its menu instead of selecting.
                tapSlide(list, 0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            pickFromPopup(view, activity.getString(R.string.o2__menu_duplicate));
            // The duplicate is placed right after the original and becomes the selected slide.
            assertEquals(1, list.selectedIndex);

            // The first open of the dialog is dismissed without a choice; the final count of four
            // slides (two, one duplicate, one new) shows it added nothing.
            view.findViewById(R.id.o2__new_slide_button).performClick();
            settle(view);
            ((DialogFragment) activity.getFragmentManager().findFragmentByTag("InsertSlideDialogFragment")).dismiss();
            settle(view);
            view.findViewById(R.id.o2__new_slide_button).performClick();
            settle(view);
            DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("InsertSlideDialogFragment");
            GridView layouts = (GridView) dialog.getView().findViewById(R.id.o2__gridview);
            // The first layout cell; the slide it makes shows the title and body prompts checked
            // below.
            layouts.performItemClick(layouts.getChildAt(0), 0, 0);
            settle(view);
            // The new slide goes after the selected duplicate, at index 2, ahead of the Beta
            // slide.
            assertEquals(2, list.selectedIndex);
            assertEquals("Double tap to add title|Double tap to add text", JobsTest.shownText(view).replaceAll("\n+", "|").replaceAll("^\\||\\|$", ""));
            // The frame nearest the top of the new slide is taken as its title.
            ShapeFrameView gamma = null;
            for (ShapeFrameView frame : find(view, ShapeFrameView.class, new ArrayList<>()))
                if (gamma == null || frame.getTop() < gamma.getTop())
                    gamma = frame;
            time = SystemClock.uptimeMillis();
            touch(gamma, MotionEvent.ACTION_DOWN, time);
            touch(gamma, MotionEvent.ACTION_UP, time + 50);
            touch(gamma, MotionEvent.ACTION_DOWN, time + 100);
            touch(gamma, MotionEvent.ACTION_UP, time + 150);
            settle(view);
            // insertText is used here, a second path into the text besides commitText.
            gamma.textView.insertText("Gamma title");
            ((com.valroro.notes.BaseOfficeDocumentFrameView) gamma.getParent()).setSelectedView(null);
            settle(view);
        });
        List<String> slides = slides(reopened);
        assertEquals(4, slides.size());
        assertTrue(slides.get(0).contains("New "));
        // "New " may sit anywhere in the title; with it removed, the rest must match the original
        // slide.
        assertEquals("Alpha title|Alpha body", slides.get(0).replace("New ", ""));
        assertEquals(slides.get(0), slides.get(1));
        assertEquals("Gamma title|Double tap to add text", slides.get(2));
        assertEquals("Beta title|Box", slides.get(3));
        // Index 3 is the Beta slide, pushed from 1 by the two insertions; its inherited fill must
        // still be the solid yellow of the sample's background.
        FillFormat background = model(reopened).getItemAt(3).getInheritedFill();
        assertNotNull(background);
        assertEquals(FillType2._ft_solid, background.fillType);
        assertEquals(0xFFFFFF00, background.getColor());

        // Counts the slide parts that hold "Alpha body", which should be the original and its
        // duplicate; each must keep the title placeholder and the offset checked below, outside a
        // group's shape properties.
        int alphas = 0;
        for (int n = 1; n <= 4; n++) {
            String slide = savedPart("ppt/slides/slide" + n + ".xml");
            if (!slide.contains("Alpha body"))
                continue;
            alphas++;
            assertTrue(slide.contains("<p:ph type=\"title\"/>"));
            assertTrue(slide.contains("<a:off x=\"457200\" y=\"274638\"/>"));
            assertFalse(slide.contains("<p:grpSpPr><a:xfrm><a:off x=\"457200\""));
        }
        assertEquals(2, alphas);
    }

    @Test
    public void newShapesFromThePickerKeepTheirFrameColoursAndOwnIds() throws Exception {
        // The picker is opened and dismissed once, then used twice, so exactly two new shapes are
        // expected.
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
                // Choosing a cell closes the picker.
                assertNull(activity.getFragmentManager().findFragmentByTag("ShapePicker"));
            }
        });
        String slide = savedPart("ppt/slides/slide1.xml");
        // Splitting on the shape name gives three pieces when it occurs exactly twice; pieces 1
        // and 2 are the text after each new shape's name.
        String[] shapes = slide.split("name=\"Shape\"");
        assertEquals(3, shapes.length);
        for (int i = 1; i < 3; i++) {
            assertTrue(shapes[i].contains("<a:off x=\"3429000\" y=\"2286000\"/><a:ext cx=\"2286000\" cy=\"2286000\"/>"));
            assertTrue(shapes[i].contains("<a:solidFill><a:srgbClr val=\"FF8000\">"));
            assertTrue(shapes[i].contains("<a:ln w=\"12700\"><a:solidFill><a:srgbClr val=\"000000\">"));
            assertFalse(shapes[i].contains("p:grpSpPr"));
        }
        // Each new shape got its own id, 201 and 202.
        assertTrue(slide.contains("id=\"201\" name=\"Shape\"") && slide.contains("id=\"202\" name=\"Shape\""));
    }

    @Test
    public void aTitleOfThePptSampleIsEditedAndSaved() throws Exception {
        // The same double tap and typing on the binary .ppt sample, saved through JobsTest's own
        // helper.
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
        // "New " must appear, and with it removed the original title must remain.
        assertTrue(shownText.contains("New ") && shownText.replace("New ", "").contains("Hello Slides"));
    }

    @Test
    public void aSlideDraggedOnePlaceForwardInTheSlideListMovesInTheFile() throws Exception {
        PresentationView reopened = editSaveAndReopen(view -> {
            try {
                // Drags slide 0 one and a half slides forward, past slide 1, so the two swap.
                dragSlide(((PresentationView) view).slideList, 0, 1);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // The reopened order shows the swap was written to the file.
        assertEquals(List.of("Beta title|Box", "Alpha title|Alpha body"), slides(reopened));
    }

    @Test
    public void theRulersShowWhileAShapeIsDraggedNotAfterATapOnIt() throws Exception {
        // Opens the sample itself in edit mode, with no copy and no save.
        O2Activity activity = Host.start(new DiskFile(new File("src/test/samples", SAMPLE), null), O2File.ACTION_EDIT);
        View ruler = activity.findViewById(R.id.o2__presentation_horizontal_slideruler);
        View body = frameShowing(JobsTest.documentView(activity), "Alpha body");
        // Selecting the body by tap must leave the ruler hidden.
        FormatPopoverJobsTest.select(activity, body);
        assertEquals(View.INVISIBLE, ruler.getVisibility());
        // Dragged, it shows the rulers, with its edges, until it is let go.
        int[] at = new int[2];
        body.getLocationInWindow(at);
        // The body's centre in window coordinates, because the events go to the decor view.
        float x = at[0] + body.getWidth() / 2f, y = at[1] + body.getHeight() / 2f;
        View window = activity.getWindow().getDecorView();
        long time = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // A 40 pixel move with the finger still down must show the ruler before the lift.
        window.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, x + 40, y, 0));
        assertEquals(View.VISIBLE, ruler.getVisibility());
        window.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x + 40, y, 0));
        Host.settle(activity);
        // Once the finger is up and the host settles, the ruler hides again.
        assertEquals(View.INVISIBLE, ruler.getVisibility());
    }

    @Test
    public void aBodyParagraphAtALevelItsMasterHasNoStyleForIsIndentedFromThatLevel() throws Exception {
        // The master styles only the body's first level; the body stands at the second.
        String slide = SavingJobsTest.part(new File("src/test/samples", SAMPLE), "ppt/slides/slide1.xml");
        // withPart gives a copy whose first slide puts the Alpha body paragraph at lvl 1, the
        // second level counting from zero.
        File pptx = SavingJobsTest.withPart(SAMPLE, "ppt/slides/slide1.xml", slide.replace("<a:p><a:r><a:rPr lang=\"en-US\"/><a:t>Alpha body",
                "<a:p><a:pPr lvl=\"1\"/><a:r><a:rPr lang=\"en-US\"/><a:t>Alpha body"));
        SavingJobsTest.editAndSave(pptx, null, view -> {
            try {
                O2Activity activity = (O2Activity) view.getContext();
                FormatPopoverJobsTest.select(activity, frameShowing(view, "Alpha body"));
                FormatPopoverJobsTest.format(activity);
                TabHost tabs = (TabHost) FormatPopoverJobsTest.shown(activity, "InfoPopover").getView();
                // The second tab holds the bullet and numbering buttons; child 3 of their stack is
                // the one whose effect the final assertion checks.
                tabs.setCurrentTab(1);
                settle(view);
                ((ViewGroup) tabs.findViewById(R.id.o2__bullet_numbering_button_stack)).getChildAt(3).performClick();
                settle(view);
                FormatPopoverJobsTest.shown(activity, "InfoPopover").dismiss();
                settle(view);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        // Indent takes it on to the third.
        assertTrue(SavingJobsTest.part(pptx, "ppt/slides/slide1.xml").contains("<a:pPr lvl=\"2\"/><a:r><a:rPr lang=\"en-US\"/><a:t>Alpha body"));
    }

    /**
     * xy holds x, y pairs, one per finger; pointer ids count from 0, pressure and size are 1, and
     * an odd trailing value is ignored.
     */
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
        // The zeros are meta state, button state, device id, edge flags, source and flags; both
        // precisions are 1.
        return MotionEvent.obtain(time, time, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void theShowHasItsLaserPointerAndNoSearchFollowsALinkToAnotherSlideAndAPinchEndsIt() throws Exception {
        // Play mode: the laser pointer must have a drawable and the options menu no search item.
        O2Activity activity = Host.start(new DiskFile(new File("src/test/samples", SAMPLE), null), O2File.ACTION_PLAY);
        PresentationView view = (PresentationView) JobsTest.documentView(activity);
        ImageView laser = activity.findViewById(R.id.o2__laser_pointer);
        assertNotNull(laser.getDrawable());
        assertNull(shadowOf(activity).getOptionsMenu().findItem(R.id.o2__menu_search));
        // The play menu item starts the show.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.o2__menu_play));
        Host.settle(activity);
        // A tap on the show, away from the slide's shapes, moves it on.
        View show = activity.findViewById(R.id.o2__presentation_scrollview);
        long time = SystemClock.uptimeMillis();
        // A tap at 5, 5 in the show's own coordinates, near its corner and away from the slide's
        // shapes.
        show.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, 5, 0));
        show.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        Host.settle(activity);
        assertEquals(1, view.slideList.selectedIndex);
        // The rectangle of the second slide links to the first.
        View box = frameShowing(view, "Box");
        int[] at = new int[2];
        int[] origin = new int[2];
        box.getLocationInWindow(at);
        show.getLocationInWindow(origin);
        // The box's centre translated from window coordinates into the show's, since events
        // dispatched to the show use its local coordinates.
        float x = at[0] - origin[0] + box.getWidth() / 2f;
        float y = at[1] - origin[1] + box.getHeight() / 2f;
        time = SystemClock.uptimeMillis();
        show.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        show.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        Host.settle(activity);
        assertEquals(0, view.slideList.selectedIndex);
        // The action bar stays hidden while the show runs.
        assertFalse(activity.getActionBar().isShowing());

        time = SystemClock.uptimeMillis();
        // Encodes pointer index 1 into the action, so POINTER_DOWN and POINTER_UP refer to the
        // second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        show.dispatchTouchEvent(fingers(time, MotionEvent.ACTION_DOWN, 100, 200));
        show.dispatchTouchEvent(fingers(time + 10, MotionEvent.ACTION_POINTER_DOWN | second, 100, 200, 400, 200));
        // The fingers start at x 100 and 400 and each closes in by 12 pixels a step for ten steps,
        // ending at 220 and 280: the gap shrinks from 300 to 60, a pinch.
        for (int k = 1; k <= 10; k++)
            show.dispatchTouchEvent(fingers(time + 10 + 20 * k, MotionEvent.ACTION_MOVE, 100 + 12 * k, 200, 400 - 12 * k, 200));
        show.dispatchTouchEvent(fingers(time + 250, MotionEvent.ACTION_POINTER_UP | second, 220, 200, 280, 200));
        show.dispatchTouchEvent(fingers(time + 260, MotionEvent.ACTION_UP, 220, 200));
        Host.settle(activity);
        // The pinch ends the show, and the action bar shows again.
        assertTrue(activity.getActionBar().isShowing());
    }
}

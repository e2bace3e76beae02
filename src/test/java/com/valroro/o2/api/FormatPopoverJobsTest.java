package com.valroro.o2.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import app.sheet.Callback;
import app.sheet.ColourChangeEvent;
import app.sheet.EventBus;
import app.sheet.EventType;
import app.sheet.GraphicsUtils;
import app.sheet.LineStyle3;
import app.sheet.TextShapeTabsDialog;

import com.valroro.example.DiskFile;
import com.valroro.example.Host;
import com.valroro.infopopover.HorizWheelView;
import com.valroro.infopopover.LineFormatPage;
import com.valroro.infopopover.ShapeFormatPage;
import com.valroro.infopopover.TextFontPage;
import com.valroro.notes.LineFrameView;
import com.valroro.notes.ShapeFrameView;
import com.valroro.wordprocessor.CoreTextScrollView;
import com.valroro.wordprocessor.WordprocessorView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The Format popovers from the program's start: Format (o2__menu_info) with a selection opens the
 * popover for it, its pages show the selection's values and their controls change it.
 */
@RunWith(RobolectricTestRunner.class)
public class FormatPopoverJobsTest {

    @After
    public void closeTheDocument() {
        Host.close();
    }

    /** The dialog of the fragment shown under tag, or null. */
    static DialogFragment shown(O2Activity activity, String tag) {
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    /** Format from the menu; the page of the popover's first tab. */
    static View format(O2Activity activity) throws InterruptedException {
        assertTrue(shadowOf(activity).clickMenuItem(R.id.o2__menu_info));
        Host.settle(activity);
        return shown(activity, "InfoPopover").getView().findViewById(android.R.id.content);
    }

    static void tap(View view, float x, float y) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The entry that the wheel of the picker stands at. */
    static String wheelValue(View picker) {
        HorizWheelView wheel = picker.findViewById(R.id.o2__picker_wheel);
        return wheel.getEntry(wheel.indexAt(picker.findViewById(R.id.o2__picker_wheel_container).getScrollX()));
    }

    /**
     * Taps the colour swatch of page, and in the colour popover that opens the page of tab at
     * (x, y), fractions of its colour view; the colour picked.
     */
    static int pickColour(O2Activity activity, View page, int swatchId, int tab, float x, float y) throws InterruptedException {
        final int[] picked = new int[1];
        Callback listener = event -> picked[0] = ((ColourChangeEvent) event).colour;
        EventBus.getInstance().registerEnum(listener, ColourChangeEvent.class, EventType.CHANGE);
        page.findViewById(swatchId).performClick();
        Host.settle(activity);
        TabHost tabs = (TabHost) shown(activity, "ColorPickerPopover").getView();
        tabs.setCurrentTab(tab);
        Host.settle(activity);
        View colours = tabs.findViewById(tab == 0 ? R.id.o2__color_palette_view : R.id.o2__color_spectrum_view);
        View touched = tab == 0 ? colours : (View) colours.getParent();
        tap(touched, colours.getLeft() * tab + colours.getWidth() * x, colours.getTop() * tab + colours.getHeight() * y);
        Host.settle(activity);
        EventBus.getInstance().unregister(listener);
        shown(activity, "ColorPickerPopover").dismiss();
        Host.settle(activity);
        assertEquals(0xff, picked[0] >>> 24);
        return picked[0];
    }

    static void shapeFrames(View view, List<ShapeFrameView> frames) {
        if (view instanceof ShapeFrameView)
            frames.add((ShapeFrameView) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                shapeFrames(((ViewGroup) view).getChildAt(i), frames);
    }

    /** Taps the middle of frame, as a user selects a shape. */
    static void select(O2Activity activity, View frame) throws InterruptedException {
        int[] at = new int[2];
        frame.getLocationInWindow(at);
        tap(activity.getWindow().getDecorView(), at[0] + frame.getWidth() / 2f, at[1] + frame.getHeight() / 2f);
        Host.settle(activity);
    }

    @Test
    public void theShapeAndLinePagesShowAndChangeTheSelectedShapes() throws Exception {
        O2Activity activity = Host.start(new DiskFile(new File("src/test/samples/format-shapes.pptx"), null), O2File.ACTION_EDIT);
        List<ShapeFrameView> frames = new ArrayList<>();
        shapeFrames(JobsTest.documentView(activity), frames);

        // A rectangle not being typed in: text, paragraph and shape format pages; the last shows
        // its line and fill.
        ShapeFrameView rectangle = frames.get(2);
        select(activity, rectangle);
        format(activity);
        TabHost tabs = (TabHost) shown(activity, "InfoPopover").getView();
        tabs.setCurrentTab(2);
        Host.settle(activity);
        View page = tabs.findViewById(android.R.id.content);
        assertTrue(page instanceof ShapeFormatPage);
        View widths = page.findViewById(R.id.o2__line_width_picker);
        assertEquals("1", wheelValue(widths));
        widths.findViewById(R.id.o2__picker_right_button).performClick();
        Host.settle(activity);
        assertEquals(2.0, rectangle.layoutSnapshot(), 0.0);
        int fill = pickColour(activity, page, R.id.o2__fill_colour_cell, 0, 0.5f, 0.5f);
        assertEquals(Integer.toHexString(fill), Integer.toHexString(GraphicsUtils.toArgbFill(rectangle.hasPendingChildren())));
        ViewGroup styles = page.findViewById(R.id.o2__border_style_button_stack);
        styles.getChildAt(3).performClick();
        Host.settle(activity);
        assertEquals(LineStyle3._ls_dashed, rectangle.showSnapshot());
        shown(activity, "InfoPopover").dismiss();
        Host.settle(activity);

        // A line: the line format page, its width stepping from the line's own.
        ShapeFrameView line = frames.get(3);
        assertTrue(line instanceof LineFrameView);
        select(activity, line);
        page = format(activity);
        assertTrue(page instanceof LineFormatPage);
        widths = page.findViewById(R.id.o2__line_width_picker);
        assertEquals("2", wheelValue(widths));
        widths.findViewById(R.id.o2__picker_right_button).performClick();
        Host.settle(activity);
        assertEquals(3.0, line.layoutSnapshot(), 0.0);
    }

    @Test
    public void thePicturePagesAndTheTextPagesOfATextBoxBeingTypedIn() throws Exception {
        O2Activity activity = Host.start(new DiskFile(new File("src/test/samples/format-shapes.pptx"), null), O2File.ACTION_EDIT);
        List<ShapeFrameView> frames = new ArrayList<>();
        shapeFrames(JobsTest.documentView(activity), frames);

        // A picture: the image format page; its transparency, dragged halfway, reaches the picture.
        ShapeFrameView picture = frames.get(4);
        select(activity, picture);
        View page = format(activity);
        View transparency = page.findViewById(R.id.o2__image_transparency_bar);
        long time = SystemClock.uptimeMillis();
        float y = transparency.getHeight() / 2f;
        transparency.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1, y, 0));
        transparency.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, transparency.getWidth() / 2f, y, 0));
        transparency.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, transparency.getWidth() / 2f, y, 0));
        Host.settle(activity);
        assertEquals(50, ((SeekBar) transparency).getProgress());
        assertEquals(0.5, picture.getOriginPoint(), 0.01);

        // Its z-order page sends it behind the other shapes and brings it back in front.
        TabHost pages = (TabHost) shown(activity, "InfoPopover").getView();
        pages.setCurrentTab(1);
        Host.settle(activity);
        ViewGroup slide = (ViewGroup) picture.getParent();
        pages.findViewById(R.id.o2__imageButton_infopopover_send_to_back).performClick();
        Host.settle(activity);
        assertEquals(0, slide.indexOfChild(picture));
        pages.findViewById(R.id.o2__imageButton_infopopover_bring_forward).performClick();
        Host.settle(activity);
        assertEquals(1, slide.indexOfChild(picture));
        shown(activity, "InfoPopover").dismiss();
        Host.settle(activity);

        // A text box being typed in (after a double tap on it, selected) gets the text pages only.
        ShapeFrameView textBox = frames.get(1);
        select(activity, textBox);
        int[] at = new int[2];
        textBox.getLocationInWindow(at);
        tap(activity.getWindow().getDecorView(), at[0] + textBox.getWidth() / 2f, at[1] + textBox.getHeight() / 2f);
        tap(activity.getWindow().getDecorView(), at[0] + textBox.getWidth() / 2f, at[1] + textBox.getHeight() / 2f);
        Host.settle(activity);
        assertTrue(format(activity) instanceof TextFontPage);
        assertTrue(shown(activity, "InfoPopover") instanceof TextShapeTabsDialog);
    }

    @Test
    public void theFontPageSetsSizeFaceAndColourOfTheSelectedText() throws Exception {
        O2Activity activity = Host.start(new DiskFile(new File("src/test/samples/hello.docx"), null), O2File.ACTION_EDIT);
        CoreTextScrollView text = WordprocessorView.getScrollView((WordprocessorView) JobsTest.documentView(activity));
        text.document.collapseSelection(text.document.document.createRange(0, 5));
        View page = format(activity);
        assertTrue(page instanceof TextFontPage);

        // The size wheel stands at the selection's size; its arrow steps from there.
        View sizes = page.findViewById(R.id.o2__font_size_picker);
        assertEquals("12", wheelValue(sizes));
        sizes.findViewById(R.id.o2__picker_right_button).performClick();
        Host.settle(activity);
        assertEquals(13.0, text.getSelectionCharacterStyle().getFontScale(), 0.0);
        assertEquals("13", wheelValue(sizes));

        // The face button opens the font list, of named faces only; a face chosen there reaches the text.
        page.findViewById(R.id.o2__font_face).performClick();
        Host.settle(activity);
        View list = shown(activity, "FontNamePopover").getView();
        android.widget.ExpandableListAdapter faces = ((android.widget.ExpandableListView) list.findViewById(R.id.o2__font_face_list)).getExpandableListAdapter();
        for (int group = 0; group < faces.getGroupCount(); group++)
            for (int child = 0; child < faces.getChildrenCount(group); child++)
                assertFalse(((String) faces.getChild(group, child)).trim().isEmpty());
        View face = list.findViewById(R.id.o2__text_item);
        String chosen = ((TextView) face).getText().toString();
        assertTrue(chosen, !chosen.trim().isEmpty());
        ((View) face.getParent()).performClick();
        Host.settle(activity);
        assertEquals(chosen, text.getSelectionCharacterStyle().getFontValue().toString());
        assertEquals(chosen, ((Button) page.findViewById(R.id.o2__font_face)).getText().toString());

        // A colour of the palette reaches the text as that colour.
        int colour = pickColour(activity, page, R.id.o2__font_colour_cell, 0, 0.5f, 0.5f);
        assertEquals(Integer.toHexString(colour), Integer.toHexString(text.getSelectionCharacterStyle().getTextColour()));

        // A colour of the spectrum reaches the text as its highlight.
        int highlight = pickColour(activity, page, R.id.o2__highlight_colour_cell, 1, 0.3f, 0.5f);
        assertEquals(Integer.toHexString(highlight), Integer.toHexString(text.getSelectionCharacterStyle().getFontStyleInt()));

        // Format opens its popover again after the first one closed.
        shown(activity, "InfoPopover").dismiss();
        Host.settle(activity);
        assertTrue(format(activity) instanceof TextFontPage);
    }
}

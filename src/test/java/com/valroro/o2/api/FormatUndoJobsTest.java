package com.valroro.o2.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import app.sheet.GraphicsUtils;
import app.sheet.LineStyle3;

import com.valroro.example.Host;
import com.valroro.notes.ShapePickerContainer;
import com.valroro.notes.ShapeFrameView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Undo and redo of the shape formats picked in the Format popover, from the host's start: each
 * undo puts back the shape's format from before the change, each redo the new one.
 */
@RunWith(RobolectricTestRunner.class)
public class FormatUndoJobsTest {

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

    /** The fill, line width, line colour and dash of the rectangle, as one line. */
    private static String format(View view) {
        ShapeFrameView shape = find(view, ShapeFrameView.class, new ArrayList<>()).get(0);
        return Integer.toHexString(GraphicsUtils.toArgbFill(shape.hasPendingChildren())) + " " + shape.layoutSnapshot()
                + " " + Integer.toHexString(((app.sheet.ConnectorShape) shape.getShape()).lineStyleOrCreate().getColorArgb()) + " " + shape.showSnapshot();
    }

    private static void menu(O2Activity activity, int item) throws InterruptedException {
        assertTrue(shadowOf(activity).clickMenuItem(item));
        Host.settle(activity);
    }

    @Test
    public void shapeFormatsPickedInTheFormatPopoverAreUndoneAndRedone() throws Exception {
        O2Activity activity = WordStructureJobsTest.edit("fmtundo-shape.docx", "<w:p><w:r><w:t>One</w:t></w:r></w:p>");
        View view = JobsTest.documentView(activity);
        menu(activity, R.id.o2__menu_new_shape);
        DialogFragment picker = (DialogFragment) activity.getFragmentManager().findFragmentByTag("ShapePicker");
        // The common page's fourth cell is the plain rectangle; the new shape stays selected.
        View cell = find(picker.getDialog().getWindow().getDecorView(), ShapePickerContainer.class, new ArrayList<>()).get(3);
        FormatPopoverJobsTest.tap(cell, cell.getWidth() / 2f, cell.getHeight() / 2f);
        Host.settle(activity);
        List<String> formats = new ArrayList<>();
        formats.add(format(view));

        // The shape format page: a fill colour, a wider line, a line colour and a dash, one by one.
        FormatPopoverJobsTest.format(activity);
        TabHost tabs = (TabHost) FormatPopoverJobsTest.shown(activity, "InfoPopover").getView();
        tabs.setCurrentTab(2);
        Host.settle(activity);
        View page = tabs.findViewById(android.R.id.content);
        FormatPopoverJobsTest.pickColour(activity, page, R.id.o2__fill_colour_cell, 0, 0.5f, 0.5f);
        formats.add(format(view));
        page.findViewById(R.id.o2__line_width_picker).findViewById(R.id.o2__picker_right_button).performClick();
        Host.settle(activity);
        formats.add(format(view));
        FormatPopoverJobsTest.pickColour(activity, page, R.id.o2__border_colour_cell, 0, 0.5f, 0.5f);
        formats.add(format(view));
        ((ViewGroup) page.findViewById(R.id.o2__border_style_button_stack)).getChildAt(3).performClick();
        Host.settle(activity);
        formats.add(format(view));
        assertTrue(formats.get(4).endsWith(LineStyle3._ls_dashed.toString()));
        FormatPopoverJobsTest.shown(activity, "InfoPopover").dismiss();
        Host.settle(activity);
        for (int i = 1; i < formats.size(); i++)
            assertTrue(formats.toString(), !formats.get(i).equals(formats.get(i - 1)));

        for (int i = formats.size() - 2; i >= 0; i--) {
            menu(activity, R.id.o2__menu_undo);
            assertEquals(formats.get(i), format(view));
        }
        for (int i = 1; i < formats.size(); i++) {
            menu(activity, R.id.o2__menu_redo);
            assertEquals(formats.get(i), format(view));
        }
    }
}

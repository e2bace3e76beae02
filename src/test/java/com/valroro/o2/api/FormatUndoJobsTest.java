package com.valroro.o2.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import app.sheet.GraphicsUtils;
import app.sheet.LineStyle3;

import com.valroro.example.DiskFile;
import com.valroro.example.Host;
import com.valroro.notes.ShapePickerContainer;
import com.valroro.notes.ShapeFrameView;
import com.valroro.wordprocessor.CoreTextScrollView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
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
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shapeFormatsPickedInTheFormatPopoverAreUndoneAndRedone() throws Exception {
        File file = WordStructureJobsTest.docx("fmtundo-shape.docx", "<w:p><w:r><w:t>One</w:t></w:r></w:p>");
        O2Activity activity = Host.start(new DiskFile(file, null), O2File.ACTION_EDIT);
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

        // Bold picked for "One" (a double tap) and saved, then undone: the document has changed
        // since the save, so Back asks to save, and that Save leaves "One" plain in the file.
        CoreTextScrollView scroll = WordStructureJobsTest.scrollView(activity);
        long time = WordScreenJobsTest.nextGesture();
        WordScreenJobsTest.tap(scroll, 1, time);
        WordScreenJobsTest.tap(scroll, 1, time + 150);
        WordScreenJobsTest.pickBold(activity);
        WordScreenJobsTest.press(activity, R.id.o2__menu_save);
        assertTrue(SavingJobsTest.part(file, "word/document.xml").contains("<w:b/>"));
        WordScreenJobsTest.press(activity, R.id.o2__menu_undo);
        activity.onBackPressed();
        Host.settle(activity);
        assertFalse(activity.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Host.settle(activity);
        assertFalse(SavingJobsTest.part(file, "word/document.xml").contains("<w:b/>"));
        scroll = WordStructureJobsTest.scrollView(Host.start(new DiskFile(file, null), O2File.ACTION_EDIT));
        assertFalse(ParagraphTablePagesJobsTest.styleAt(scroll, 1).isBold());

        // Four paragraphs, "Beta" selected (a double tap): space above, line spacing, bullets,
        // indent, right to left, centre and two columns on the paragraph page. Each Undo from the
        // menu puts back the state before, one by one, down to the file as opened, each Redo the
        // next one; Undo all the way back after a Save makes Back ask to save, and the file
        // reopens as the screen showed it. There the ruler's right indent dragged for "Beta" (two
        // moves) is one step: one Undo takes it back, one Redo gives it again; then space above and
        // an indent are picked and the indent undone: saved, the file reopens with the space alone.
        file = WordStructureJobsTest.docx("fmtundo-para.docx", "<w:p><w:r><w:t>Alpha</w:t></w:r></w:p><w:p><w:r><w:t>Beta</w:t></w:r></w:p>"
                + "<w:p><w:r><w:t>Gamma</w:t></w:r></w:p><w:p><w:r><w:t>Delta</w:t></w:r></w:p>");
        activity = Host.start(new DiskFile(file, null), O2File.ACTION_EDIT);
        scroll = WordStructureJobsTest.scrollView(activity);
        WordStructureJobsTest.draw(scroll);
        time = WordScreenJobsTest.nextGesture();
        WordScreenJobsTest.tap(scroll, 7, time);
        WordScreenJobsTest.tap(scroll, 7, time + 150);
        List<String> betas = new ArrayList<>();
        betas.add(beta(scroll));
        page = ParagraphTablePagesJobsTest.formatPage(activity, 1);
        int[][] taps = {{R.id.o2__space_above_picker}, {R.id.o2__line_spacing_picker}, {R.id.o2__bullet_numbering_button_stack, 0},
                {R.id.o2__bullet_numbering_button_stack, 3}, {R.id.o2__direction_button_stack, 1}, {R.id.o2__alignment_button_stack, 1},
                {R.id.o2__columns_button_stack, 1}};
        for (int[] tap : taps) {
            if (tap.length == 2)
                ParagraphTablePagesJobsTest.tapButton(activity, page, tap[0], tap[1]);
            else
                ParagraphTablePagesJobsTest.stepUp(activity, page, tap[0]);
            betas.add(beta(scroll));
            assertTrue(betas.toString(), !betas.get(betas.size() - 1).equals(betas.get(betas.size() - 2)));
        }
        FormatPopoverJobsTest.shown(activity, "InfoPopover").dismiss();
        Host.settle(activity);
        List<String> undone = new ArrayList<>(betas.subList(betas.size() - 1, betas.size()));
        do {
            WordScreenJobsTest.press(activity, R.id.o2__menu_undo);
            undone.add(0, beta(scroll));
        } while (shadowOf(activity).getOptionsMenu().findItem(R.id.o2__menu_undo).isEnabled());
        assertEquals(betas, undone);
        List<String> redone = new ArrayList<>(betas.subList(0, 1));
        do {
            WordScreenJobsTest.press(activity, R.id.o2__menu_redo);
            redone.add(beta(scroll));
        } while (shadowOf(activity).getOptionsMenu().findItem(R.id.o2__menu_redo).isEnabled());
        assertEquals(betas, redone);
        WordScreenJobsTest.press(activity, R.id.o2__menu_save);
        do
            WordScreenJobsTest.press(activity, R.id.o2__menu_undo);
        while (shadowOf(activity).getOptionsMenu().findItem(R.id.o2__menu_undo).isEnabled());
        activity.onBackPressed();
        Host.settle(activity);
        assertFalse(activity.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Host.settle(activity);
        activity = Host.start(new DiskFile(file, null), O2File.ACTION_EDIT);
        scroll = WordStructureJobsTest.scrollView(activity);
        assertEquals(betas.get(0), beta(scroll));
        time = WordScreenJobsTest.nextGesture();
        WordScreenJobsTest.tap(scroll, 7, time);
        WordScreenJobsTest.tap(scroll, 7, time + 150);
        WordScreenJobsTest.viewOption(activity, 1);
        ViewGroup ruler = activity.findViewById(R.id.o2__document_ruler);
        View right = null;
        for (int i = 0; i < ruler.getChildCount(); i++)
            if (right == null || ruler.getChildAt(i).getLeft() > right.getLeft())
                right = ruler.getChildAt(i);
        float x = right.getLeft() + right.getWidth() / 2f;
        time = WordScreenJobsTest.nextGesture();
        right.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, x, 5, 0));
        right.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 10, android.view.MotionEvent.ACTION_MOVE, x - 30, 5, 0));
        right.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 20, android.view.MotionEvent.ACTION_MOVE, x - 60, 5, 0));
        right.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 30, android.view.MotionEvent.ACTION_UP, x - 60, 5, 0));
        Host.settle(activity);
        String dragged = beta(scroll);
        assertTrue(!betas.get(0).equals(dragged));
        WordScreenJobsTest.press(activity, R.id.o2__menu_undo);
        assertEquals(betas.get(0), beta(scroll));
        assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.o2__menu_undo).isEnabled());
        WordScreenJobsTest.press(activity, R.id.o2__menu_redo);
        assertEquals(dragged, beta(scroll));
        assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.o2__menu_redo).isEnabled());
        WordScreenJobsTest.press(activity, R.id.o2__menu_undo);
        assertEquals(betas.get(0), beta(scroll));
        page = ParagraphTablePagesJobsTest.formatPage(activity, 1);
        ParagraphTablePagesJobsTest.stepUp(activity, page, R.id.o2__space_above_picker);
        String spaced = beta(scroll);
        ParagraphTablePagesJobsTest.tapButton(activity, page, R.id.o2__bullet_numbering_button_stack, 3);
        FormatPopoverJobsTest.shown(activity, "InfoPopover").dismiss();
        Host.settle(activity);
        assertTrue(!spaced.equals(beta(scroll)));
        WordScreenJobsTest.press(activity, R.id.o2__menu_undo);
        assertEquals(spaced, beta(scroll));
        WordScreenJobsTest.press(activity, R.id.o2__menu_save);
        assertEquals(spaced, beta(WordStructureJobsTest.scrollView(Host.start(new DiskFile(file, null), O2File.ACTION_EDIT))));
    }

    /** "Beta" (the second paragraph) as the screen shows it: its line's place, the next line's top, its list, alignment and direction. */
    private static String beta(CoreTextScrollView scroll) {
        WordStructureJobsTest.draw(scroll);
        List<com.valroro.iphone.TEXT_RECT> lines = ParagraphTablePagesJobsTest.firstLines(scroll);
        app.sheet.ParagraphProperties4 paragraph = WordStructureJobsTest.paragraphAt(scroll, 6);
        return lines.get(1).left + " " + lines.get(1).top + " " + lines.get(1).right + " " + lines.get(2).top + " " + paragraph.getListStyle()
                + " " + paragraph.alignment + " " + scroll.document.document.createRange(6, 6).start.findSpan().isVisible();
    }
}

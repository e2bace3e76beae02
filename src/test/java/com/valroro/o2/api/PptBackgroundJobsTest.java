package com.valroro.o2.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import app.sheet.CurrencySymbols;
import app.sheet.DoubleHolder;
import app.sheet.EventBus;
import app.sheet.GroupShape;
import app.sheet.NodeArray;
import app.sheet.ShapeGroup3;
import app.sheet.ShapeNode3;
import app.sheet.SlideAction;
import app.sheet.SlideEvent;

import com.valroro.example.Host;
import com.valroro.presentation.PresentationView;
import com.valroro.presentation.SingleSlideView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Slide backgrounds of a PPT from the host's start (set from the menu, saved and shown again), and
 * slides with a grouped shape duplicated or saved as PPT.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PptBackgroundJobsTest {

    @After
    public void closeTheDocument() {
        Host.close();
    }

    private static ShapeGroup3 model(View view) throws Exception {
        java.lang.reflect.Field field = PresentationView.class.getDeclaredField("presentation");
        field.setAccessible(true);
        return (ShapeGroup3) field.get(view);
    }

    private static SingleSlideView slideView(View view) {
        if (view instanceof SingleSlideView)
            return (SingleSlideView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SingleSlideView found = slideView(((ViewGroup) view).getChildAt(i));
            if (found != null)
                return found;
        }
        return null;
    }

    /** The colour that slide index shows in its top left corner, as 0xRRGGBB. */
    private static int shownBackground(View view, int index) throws Exception {
        EventBus.getInstance().post(new SlideEvent(SlideAction.SELECT, index));
        Host.settle((O2Activity) view.getContext());
        SingleSlideView slide = slideView(view);
        Bitmap bitmap = Bitmap.createBitmap(slide.getWidth(), slide.getHeight(), Bitmap.Config.ARGB_8888);
        slide.draw(new Canvas(bitmap));
        return bitmap.getPixel(3, 3) & 0xffffff;
    }

    /** Set background from the menu, and in the colour popover the palette's swatch at (x, y), fractions of it. */
    private static void pickBackground(View view, float x, float y) throws Exception {
        O2Activity activity = (O2Activity) view.getContext();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.o2__menu_set_background));
        Host.settle(activity);
        View palette = FormatPopoverJobsTest.shown(activity, "ColorPickerPopover").getView().findViewById(R.id.o2__color_palette_view);
        FormatPopoverJobsTest.tap(palette, palette.getWidth() * x, palette.getHeight() * y);
        Host.settle(activity);
        FormatPopoverJobsTest.shown(activity, "ColorPickerPopover").dismiss();
        Host.settle(activity);
    }

    /** The shapes of group and of the groups in it, groups left out. */
    private static int shapes(GroupShape group) {
        int count = 0;
        for (int i = 0; i < CurrencySymbols.sizeOf((NodeArray) group.children); i++) {
            ShapeNode3 shape = group.getChild(i);
            count += shape instanceof GroupShape ? shapes((GroupShape) shape) : 1;
        }
        return count;
    }

    @Test
    public void aBackgroundColourSetOnAPptSlideShowsAfterReopening() throws Exception {
        int[] shown = new int[1];
        View view = JobsTest.editSaveAndReopen("title.ppt", edited -> {
            try {
                // No background first (the palette's first swatch), then a colour.
                pickBackground(edited, 0.02f, 0.02f);
                pickBackground(edited, 0.5f, 0.5f);
                shown[0] = shownBackground(edited, 0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertNotEquals(0xffffff, shown[0]);
        assertEquals(Integer.toHexString(shown[0]), Integer.toHexString(shownBackground(view, 0)));
        // The title is the slide's only shape: the background is none.
        assertEquals(1, shapes(model(view).getItemAt(0).children));
    }

    /** Each slide, its text, its shapes' fills and its background. */
    @Test
    public void aPptxSavedAsPptReopensWithEachSlideItsTextFillsAndBackground() throws Exception {
        File pptx = SavingJobsTest.copy("slides-two.pptx");
        File ppt = new File(pptx.getParentFile(), "pptbg-slides.ppt");
        SavingJobsTest.editAndSave(pptx, ppt, view -> { });
        View view = SavingJobsTest.open(ppt);
        assertEquals("ffffff", Integer.toHexString(shownBackground(view, 0)));
        assertEquals("Alpha title|Alpha body", JobsTest.shownText(view).replaceAll("\n+", "|").replaceAll("^\\||\\|$", ""));
        assertEquals("ffff00", Integer.toHexString(shownBackground(view, 1)));
        assertEquals("Beta title|Box", JobsTest.shownText(view).replaceAll("\n+", "|").replaceAll("^\\||\\|$", ""));
        assertEquals(2, model(view)._shapes.size());
        // The title keeps no fill; the rectangle its blue.
        assertEquals(java.util.List.of("none", "ff4f81bd"), SaveAsPptJobsTest.fills(model(view).getItemAt(1).children, new java.util.ArrayList<>()));
    }

    /**
     * slides-two.pptx with the rectangle of its second slide in a group that shows its shapes at
     * twice their size, moved from (2, 3) inches to (1, 1).
     */
    private static File withGroup() throws Exception {
        String slide = SavingJobsTest.part(new File("src/test/samples/slides-two.pptx"), "ppt/slides/slide2.xml");
        String group = "<p:grpSp><p:nvGrpSpPr><p:cNvPr id=\"5\" name=\"Group 4\"/><p:cNvGrpSpPr/><p:nvPr/></p:nvGrpSpPr>"
                + "<p:grpSpPr><a:xfrm><a:off x=\"914400\" y=\"914400\"/><a:ext cx=\"5486400\" cy=\"2743200\"/>"
                + "<a:chOff x=\"1828800\" y=\"2743200\"/><a:chExt cx=\"2743200\" cy=\"1371600\"/></a:xfrm></p:grpSpPr>";
        return SavingJobsTest.withPart("slides-two.pptx", "ppt/slides/slide2.xml", slide
                .replace("<p:sp><p:nvSpPr><p:cNvPr id=\"4\"", group + "<p:sp><p:nvSpPr><p:cNvPr id=\"4\"")
                .replace("</p:sp></p:spTree>", "</p:sp></p:grpSp></p:spTree>"));
    }

    private static final String GROUP_SHOWS_BOX_AT = "<a:off x=\"914400\" y=\"914400\"/><a:ext cx=\"5486400\" cy=\"2743200\"/>";

    @Test
    public void aDuplicatedSlideWithAGroupLeavesTheSlideAsItWasAndShowsTheCopyInPlaceOnItsBackground() throws Exception {
        File pptx = SavingJobsTest.editAndSave(withGroup(), null, view -> {
            try {
                // The second slide tapped in the slide list, tapped again for its menu: Duplicate.
                PresentationJobsTest.tapSlide(((PresentationView) view).slideList, 1);
                PresentationJobsTest.tapSlide(((PresentationView) view).slideList, 1);
                PresentationJobsTest.pickFromPopup(view, view.getContext().getString(R.string.o2__menu_duplicate));
                // The duplicated slide still holds its title and its group, nothing more.
                assertEquals(2, CurrencySymbols.sizeOf((NodeArray) model(view).getItemAt(1).children.children));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        String slide = SavingJobsTest.part(pptx, "ppt/slides/slide2.xml");
        assertEquals(1, slide.split("<p:grpSp>", -1).length - 1);
        assertTrue(slide.contains("<a:t>Box</a:t></a:r></a:p></p:txBody></p:sp></p:grpSp>"));
        // The copy's rectangle stands where the group shows the original, on the same background.
        String copy = SavingJobsTest.part(pptx, "ppt/slides/slide3.xml");
        assertTrue(copy.contains(GROUP_SHOWS_BOX_AT));
        assertTrue(copy.contains("<p:bg><p:bgPr><a:solidFill><a:srgbClr val=\"FFFF00\"/>"));
    }

    @Test
    public void aPptxWithAGroupSavedAsPptShowsTheGroupsShapeInPlace() throws Exception {
        File pptx = withGroup();
        File ppt = new File(pptx.getParentFile(), "pptbg-group.ppt");
        SavingJobsTest.editAndSave(pptx, ppt, view -> { });
        GroupShape slide = model(SavingJobsTest.open(ppt)).getItemAt(1).children;
        while (CurrencySymbols.sizeOf((NodeArray) slide.children) == 1 && slide.getChild(0) instanceof GroupShape)
            slide = (GroupShape) slide.getChild(0);
        DoubleHolder[] box = { new DoubleHolder(0), new DoubleHolder(0), new DoubleHolder(0), new DoubleHolder(0) };
        slide.getChild(1).fillTransformedBounds(box[0], box[1], box[2], box[3]);
        assertEquals("1.0 1.0 7.0 4.0", box[0].value + " " + box[1].value + " " + box[2].value + " " + box[3].value);
    }
}

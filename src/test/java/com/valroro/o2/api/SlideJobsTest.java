package com.valroro.o2.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.PopupWindow;
import android.widget.TabHost;

import app.sheet.Cell;
import app.sheet.ConnectorShape;
import app.sheet.CurrencySymbols;
import app.sheet.DoubleHolder;
import app.sheet.EventBus;
import app.sheet.GroupShape;
import app.sheet.GroupShape3;
import app.sheet.HyperlinkAction;
import app.sheet.NodeArray;
import app.sheet.ParagraphProperties4;
import app.sheet.PictureShape;
import app.sheet.ShapeGroup3;
import app.sheet.ShapeNode3;
import app.sheet.SlideAction;
import app.sheet.SlideEvent;

import com.valroro.example.DiskFile;
import com.valroro.example.Host;
import com.valroro.infopopover.ColorPaletteView;
import com.valroro.notes.ShapeFrameView;
import com.valroro.notes.ShapePickerContainer;
import com.valroro.notes.ShapeTextView;
import com.valroro.presentation.PresentationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Slides from the host's start: new shapes and pictures on a slide with a picture, the show on
 * it, and what the saved PPTX and PPT files give back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideJobsTest {

    @After
    public void closeTheDocument() {
        Host.close();
    }

    private static List<ShapeFrameView> frames(O2Activity activity) {
        List<ShapeFrameView> frames = new ArrayList<>();
        FormatPopoverJobsTest.shapeFrames(JobsTest.documentView(activity), frames);
        return frames;
    }

    private static void cells(View view, List<View> found) {
        if (view instanceof ShapePickerContainer)
            found.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            cells(((ViewGroup) view).getChildAt(i), found);
    }

    /** Insert > Shape, then a tap on the picker's shape at index. */
    static void newShape(O2Activity activity, int index) throws InterruptedException {
        assertTrue(shadowOf(activity).clickMenuItem(R.id.o2__menu_new_shape));
        Host.settle(activity);
        List<View> cells = new ArrayList<>();
        cells(FormatPopoverJobsTest.shown(activity, "ShapePicker").getDialog().getWindow().getDecorView(), cells);
        FormatPopoverJobsTest.tap(cells.get(index), cells.get(index).getWidth() / 2f, cells.get(index).getHeight() / 2f);
        Host.settle(activity);
    }

    /** Taps the document's screen at (x, y) of view. */
    private static void tapAt(O2Activity activity, View view, float x, float y) throws InterruptedException {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        FormatPopoverJobsTest.tap(activity.getWindow().getDecorView(), at[0] + x, at[1] + y);
        Host.settle(activity);
    }

    /** Taps frame's middle, and again after a double tap's time, which opens its menu. */
    /** Picks, from the menu item's picker, an image of one colour, as the system's picker answers. */
    private static void pickImage(O2Activity activity, int item, int request, int colour) throws Exception {
        assertTrue(shadowOf(activity).clickMenuItem(item));
        Host.settle(activity);
        File png = File.createTempFile("pick", ".png");
        Bitmap image = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        image.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(png)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ActivityController<?> started = ReflectionHelpers.getStaticField(Host.class, "current");
        started.pause();
        Host.officeFragment(activity).onActivityResult(request, -1, new Intent().setData(Uri.fromFile(png)));
        started.resume();
        Host.settle(activity);
    }

    private static GroupShape3 slide(View view, int index) throws Exception {
        java.lang.reflect.Field field = PresentationView.class.getDeclaredField("presentation");
        field.setAccessible(true);
        return ((ShapeGroup3) field.get(view)).getItemAt(index);
    }

    /** The colour of the top left pixel of image, as hex. */
    private static String colour(Cell image) {
        byte[] data = (byte[]) image.payload.getData();
        return Integer.toHexString(BitmapFactory.decodeByteArray(data, 0, CurrencySymbols.sizeOf(image.payload)).getPixel(0, 0));
    }

    /** The colours of the pictures of group and of its groups. */
    private static List<String> pictures(GroupShape group, List<String> found) {
        for (int i = 0; i < CurrencySymbols.sizeOf((NodeArray) group.children); i++) {
            ShapeNode3 shape = group.getChild(i);
            if (shape instanceof GroupShape)
                pictures((GroupShape) shape, found);
            else if (shape instanceof PictureShape && ((PictureShape) shape).image != null)
                found.add(colour(((PictureShape) shape).image));
        }
        return found;
    }

    @Test
    public void aTriangleAPictureAndTheShowOnASlideWithAPicture() throws Exception {
        File pptx = SavingJobsTest.copy("format-shapes.pptx");
        SavingJobsTest.editAndSave(pptx, null, view -> {
            try {
                O2Activity activity = (O2Activity) view.getContext();
                // Insert > Shape, the triangle with its apex handle, then a tap beside it.
                newShape(activity, 7);
                assertEquals(6, frames(activity).size());
                ShapeFrameView triangle = frames(activity).get(5);
                tapAt(activity, triangle, triangle.getWidth() + 10, triangle.getHeight() / 2f);
                // The picture half transparent from its image page.
                FormatPopoverJobsTest.select(activity, frames(activity).get(4));
                View transparency = FormatPopoverJobsTest.format(activity).findViewById(R.id.o2__image_transparency_bar);
                FormatPopoverJobsTest.tap(transparency, transparency.getWidth() / 2f, transparency.getHeight() / 2f);
                Host.settle(activity);
                FormatPopoverJobsTest.shown(activity, "InfoPopover").dismiss();
                Host.settle(activity);
                pickImage(activity, R.id.o2__menu_new_picture, 2000001, 0xff00ff00);
                assertEquals(7, frames(activity).size());
                // Another picture, selected as it comes, tapped: its menu. A touch outside closes
                // it; a tap on the picture shows it again, each item once, and its Delete takes
                // the picture off the slide.
                pickImage(activity, R.id.o2__menu_new_picture, 2000001, 0xffffff00);
                FormatPopoverJobsTest.select(activity, frames(activity).get(7));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                PopupWindow menu = shadowOf(activity.getApplication()).getLatestPopupWindow();
                assertTrue(menu.isShowing());
                long time = SystemClock.uptimeMillis();
                menu.getContentView().getRootView().dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
                Host.settle(activity);
                assertFalse(menu.isShowing());
                FormatPopoverJobsTest.select(activity, frames(activity).get(7));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                menu = shadowOf(activity.getApplication()).getLatestPopupWindow();
                assertTrue(menu.isShowing());
                assertEquals(1, ((ViewGroup) menu.getContentView().findViewById(R.id.o2__tracks)).getChildCount());
                PresentationJobsTest.pickFromPopup(view, activity.getString(R.string.o2__menu_delete));
                assertEquals(7, frames(activity).size());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // The picture's transparency is its image's, over no fill.
        String picture = SavingJobsTest.part(pptx, "ppt/slides/slide1.xml").split("<p:pic>")[1].split("</p:pic>")[0];
        assertTrue(picture.contains("<a:alphaModFix amt=\"49804\"/>") && !picture.contains("a:solidFill"));
        // The show: a tap on the slide with the pictures goes on to the end.
        O2Activity activity = Host.start(new DiskFile(pptx, null), O2File.ACTION_PLAY);
        List<String> pictures = pictures(slide(JobsTest.documentView(activity), 0).children, new ArrayList<>());
        assertEquals(2, pictures.size());
        assertEquals("ff00ff00", pictures.get(1));
        assertNotEquals(pictures.get(0), pictures.get(1));
        // Opened again, the picture is as transparent as it was saved.
        GroupShape shapes = slide(JobsTest.documentView(activity), 0).children;
        int first = 0;
        while (!(shapes.getChild(first) instanceof PictureShape))
            first++;
        assertEquals(0.498, ((PictureShape) shapes.getChild(first)).getInheritedFill().getOpacity(), 0.001);
        assertTrue(shadowOf(activity).clickMenuItem(R.id.o2__menu_play));
        Host.settle(activity);
        View show = activity.findViewById(R.id.o2__presentation_scrollview);
        FormatPopoverJobsTest.tap(show, show.getWidth() / 2f, show.getHeight() / 2f);
        Host.settle(activity);
    }

    /** The colour that the slide shows at the middle of frame, as hex. */
    private static String drawn(View frame) {
        View slide = (View) frame.getParent();
        Bitmap bitmap = Bitmap.createBitmap(slide.getWidth(), slide.getHeight(), Bitmap.Config.ARGB_8888);
        slide.draw(new Canvas(bitmap));
        return Integer.toHexString(bitmap.getPixel(frame.getLeft() + frame.getWidth() / 2, frame.getTop() + frame.getHeight() / 2));
    }

    @Test
    public void aPictureFillsItsFrameOnTheViewScreen() throws Exception {
        O2Activity activity = Host.start(new DiskFile(new File("src/test/samples/format-shapes.pptx"), null), O2File.ACTION_VIEW);
        ShapeFrameView picture = frames(activity).get(4);
        Bitmap bitmap = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        picture.draw(new Canvas(bitmap));
        // Its green image from top to bottom and side to side, under no empty band.
        int rows = 0, columns = 0;
        for (int i = 0; i < picture.getHeight(); i++)
            rows += bitmap.getPixel(picture.getWidth() / 2, i) == 0xff20a040 ? 1 : 0;
        for (int i = 0; i < picture.getWidth(); i++)
            columns += bitmap.getPixel(i, picture.getHeight() / 2) == 0xff20a040 ? 1 : 0;
        assertEquals(picture.getWidth() + "x" + picture.getHeight(), columns + "x" + rows);
    }

    @Test
    public void newPicturesAndAPictureBackgroundOfAPptComeBackAsThemselves() throws Exception {
        File ppt = SavingJobsTest.copy("title.ppt");
        SavingJobsTest.editAndSave(ppt, null, view -> {
            try {
                pickImage((O2Activity) view.getContext(), R.id.o2__menu_new_picture, 2000001, 0xff00ff00);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        SavingJobsTest.editAndSave(ppt, null, view -> {
            try {
                pickImage((O2Activity) view.getContext(), R.id.o2__menu_new_picture, 2000001, 0xffff0000);
                pickImage((O2Activity) view.getContext(), R.id.o2__menu_set_background_from_image, 2000002, 0xff0000ff);
                // A third picture, selected as it comes, tapped: its menu's Delete takes it off the slide.
                O2Activity activity = (O2Activity) view.getContext();
                pickImage(activity, R.id.o2__menu_new_picture, 2000001, 0xffffff00);
                List<ShapeFrameView> shown = frames(activity);
                FormatPopoverJobsTest.select(activity, shown.get(shown.size() - 1));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                assertTrue(shadowOf(activity.getApplication()).getLatestPopupWindow().isShowing());
                PresentationJobsTest.pickFromPopup(view, activity.getString(R.string.o2__menu_delete));
                assertEquals(shown.size() - 1, frames(activity).size());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        View view = SavingJobsTest.open(ppt);
        GroupShape3 slide = slide(view, 0);
        assertEquals(List.of("ff00ff00", "ffff0000"), pictures(slide.children, new ArrayList<>()));
        assertEquals("ff0000ff", colour(slide.getInheritedFill().image));
        List<ShapeFrameView> frames = frames((O2Activity) view.getContext());
        // The picture on top draws its image, not a white box.
        assertEquals("ffff0000", drawn(frames.get(frames.size() - 1)));
        // Its record saying it is filled (white, as with no fill properties), it lies over its fill.
        Host.close();
        byte[] bytes = java.nio.file.Files.readAllBytes(ppt.toPath());
        for (int i = 0; i < bytes.length - 6; i++)
            if (bytes[i] == 0x04 && bytes[i + 1] == 0x41)
                for (int j = i + 6; j < i + 30; j++)
                    if (bytes[j] == (byte) 0xbf && bytes[j + 1] == 0x01 && bytes[j + 4] == 0x10)
                        bytes[j + 2] = 0x10;
        java.nio.file.Files.write(ppt.toPath(), bytes);
        frames = frames((O2Activity) SavingJobsTest.open(ppt).getContext());
        assertEquals("ffff0000", drawn(frames.get(frames.size() - 1)));
    }

    @Test
    public void theTextAndParagraphPagesOfATextBoxBeingTypedIn() throws Exception {
        O2Activity activity = Host.start(new DiskFile(new File("src/test/samples/format-shapes.pptx"), null), O2File.ACTION_EDIT);
        ShapeFrameView box = frames(activity).get(1);
        FormatPopoverJobsTest.select(activity, box);
        FormatPopoverJobsTest.select(activity, box);
        box.textView.document.collapseSelection(box.textView.document.document.createRange(2, 6));
        Host.settle(activity);
        // A highlight picked for the selected word is the one its swatch shows again.
        View page = FormatPopoverJobsTest.format(activity);
        int highlight = FormatPopoverJobsTest.pickColour(activity, page, R.id.o2__highlight_colour_cell, 0, 0.5f, 0.5f);
        page.findViewById(R.id.o2__highlight_colour_cell).performClick();
        Host.settle(activity);
        View palette = FormatPopoverJobsTest.shown(activity, "ColorPickerPopover").getView().findViewById(R.id.o2__color_palette_view);
        assertEquals(Integer.toHexString(highlight), Integer.toHexString(((ColorPaletteView) palette).selectedColor));
        FormatPopoverJobsTest.shown(activity, "ColorPickerPopover").dismiss();
        Host.settle(activity);
        // The paragraph page: the indent button indents a paragraph of level 0, the outdent
        // button takes it back, the indent button indents it again.
        TabHost tabs = (TabHost) FormatPopoverJobsTest.shown(activity, "InfoPopover").getView();
        tabs.setCurrentTab(1);
        Host.settle(activity);
        page = tabs.findViewById(android.R.id.content);
        for (int button : new int[] {3, 2, 3}) {
            ((ViewGroup) page.findViewById(R.id.o2__bullet_numbering_button_stack)).getChildAt(button).performClick();
            Host.settle(activity);
        }
        assertEquals(1, box.textView.getParagraphProperties().level);
    }

    @Test
    public void aDuplicatedSlideKeepsItsShapesLinkOnceSaved() throws Exception {
        File pptx = SavingJobsTest.copy("slides-two.pptx");
        SavingJobsTest.editAndSave(pptx, null, view -> {
            try {
                EventBus.getInstance().post(new SlideEvent(SlideAction.SELECT, 1));
                Host.settle((O2Activity) view.getContext());
                ((PresentationView) view).slideList.setPosition(R.id.o2__menu_duplicate);
                Host.settle((O2Activity) view.getContext());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // The copy's rectangle still links to the first slide.
        ConnectorShape box = (ConnectorShape) slide(SavingJobsTest.open(pptx), 2).children.getChild(1);
        assertEquals(HyperlinkAction._hyperlink_specific_slide, box.getTextSpec().getHyperlinkType());
    }

    /** Where the shapes of the group of slide stand (below the slide's auto-size groups), in inches. */
    private static String groupShapes(GroupShape3 slide) {
        GroupShape shapes = slide.children;
        while (shapes.getChild(0) instanceof GroupShape && ((GroupShape) shapes.getChild(0)).autoSize)
            shapes = (GroupShape) shapes.getChild(0);
        GroupShape group = (GroupShape) shapes.getChild(1);
        StringBuilder at = new StringBuilder();
        for (int i = 0; i < CurrencySymbols.sizeOf((NodeArray) group.children); i++) {
            DoubleHolder[] box = { new DoubleHolder(0), new DoubleHolder(0), new DoubleHolder(0), new DoubleHolder(0) };
            group.getChild(i).fillTransformedBounds(box[0], box[1], box[2], box[3]);
            at.append(String.format("%.2f %.2f %.2f %.2f|", box[0].value, box[1].value, box[2].value, box[3].value));
        }
        return at.toString();
    }

    @Test
    public void aDuplicatedSlideWithAGroupAndTheFileSavedAsPptKeepTheGroup() throws Exception {
        // The second slide's rectangle and an oval beside it in a group that shows them at twice
        // their size.
        String slide = SavingJobsTest.part(new File("src/test/samples/slides-two.pptx"), "ppt/slides/slide2.xml");
        File pptx = SavingJobsTest.withPart("slides-two.pptx", "ppt/slides/slide2.xml", slide.replace("<a:ext cx=\"2743200\"", "<a:ext cx=\"1371600\"").replace("<p:sp><p:nvSpPr><p:cNvPr id=\"4\"",
                "<p:grpSp><p:nvGrpSpPr><p:cNvPr id=\"5\" name=\"Group 4\"/><p:cNvGrpSpPr/><p:nvPr/></p:nvGrpSpPr><p:grpSpPr><a:xfrm>"
                + "<a:off x=\"914400\" y=\"914400\"/><a:ext cx=\"5486400\" cy=\"2743200\"/><a:chOff x=\"1828800\" y=\"2743200\"/>"
                + "<a:chExt cx=\"2743200\" cy=\"1371600\"/></a:xfrm></p:grpSpPr><p:sp><p:nvSpPr><p:cNvPr id=\"4\"").replace("</p:sp></p:spTree>",
                "</p:sp><p:sp><p:nvSpPr><p:cNvPr id=\"6\" name=\"Oval 5\"/><p:cNvSpPr/><p:nvPr/></p:nvSpPr><p:spPr><a:xfrm><a:off x=\"3200400\" "
                + "y=\"2743200\"/><a:ext cx=\"1371600\" cy=\"457200\"/></a:xfrm><a:prstGeom prst=\"ellipse\"/></p:spPr></p:sp></p:grpSp></p:spTree>"));
        String shown = "1.00 1.00 4.00 4.00|4.00 1.00 7.00 2.00|";
        SavingJobsTest.editAndSave(pptx, null, view -> {
            try {
                // The second slide tapped in the slide list, tapped again for its menu: Duplicate.
                PresentationJobsTest.tapSlide(((PresentationView) view).slideList, 1);
                PresentationJobsTest.tapSlide(((PresentationView) view).slideList, 1);
                PresentationJobsTest.pickFromPopup(view, view.getContext().getString(R.string.o2__menu_duplicate));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // The copy's group is as wide as the two shapes, 6 inches.
        String copy = SavingJobsTest.part(pptx, "ppt/slides/slide3.xml");
        assertTrue(copy, copy.contains("<a:ext cx=\"5486400\" cy=\"2743200\"/><a:chOff"));
        // Opened again, the copy holds the group of the two shapes, where the slide shows them;
        // saved as PPT, both slides do.
        File ppt = SavingJobsTest.editAndSave(pptx, new File(pptx.getParentFile(), "slides-group.ppt"), view -> {
            try {
                assertEquals(shown + shown, groupShapes(slide(view, 1)) + groupShapes(slide(view, 2)));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // A rectangle from the shape picker beside the group of the PPT's second slide stays
        // beside it.
        SavingJobsTest.editAndSave(ppt, null, view -> {
            try {
                O2Activity activity = (O2Activity) view.getContext();
                EventBus.getInstance().post(new SlideEvent(SlideAction.SELECT, 1));
                Host.settle(activity);
                newShape(activity, 0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        View view = SavingJobsTest.open(ppt);
        assertEquals(shown + shown, groupShapes(slide(view, 1)) + groupShapes(slide(view, 2)));
    }

    @Test
    public void theGroupOfAPptWrittenAsOtherProgramsDoShowsItsShapes() throws Exception {
        // Its group's box is its client anchor; its shapes' child anchors and its OFFICEARTFSPGR
        // give their places in master units (576 an inch).
        View view = SavingJobsTest.open(new File("src/test/samples/other-group.ppt"));
        assertEquals("1.00 0.50 2.00 1.50|3.00 0.50 4.00 1.50|", groupShapes(slide(view, 0)));
    }

    /** The paragraph page of the selected text, from the Format popover. */
    private static View paragraphPage(O2Activity activity) throws InterruptedException {
        FormatPopoverJobsTest.format(activity);
        TabHost tabs = (TabHost) FormatPopoverJobsTest.shown(activity, "InfoPopover").getView();
        tabs.setCurrentTab(1);
        Host.settle(activity);
        return tabs.findViewById(android.R.id.content);
    }

    @Test
    public void anIndentAloneIsSaved() throws Exception {
        File pptx = SavingJobsTest.copy("format-shapes.pptx");
        SavingJobsTest.editAndSave(pptx, null, view -> {
            try {
                O2Activity activity = (O2Activity) view.getContext();
                pressListButton(activity, frames(activity).get(1), 3);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        String box = SavingJobsTest.part(pptx, "ppt/slides/slide1.xml").split("name=\"TextBox 2\"")[1].split("</p:sp>")[0];
        assertTrue(box, box.contains("<a:p><a:pPr lvl=\"1\"/><a:r>"));
    }

    /** The first column of frame drawn with dark ink. */
    private static int firstInkColumn(View frame) {
        Bitmap bitmap = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        frame.draw(new Canvas(bitmap));
        for (int x = 0; x < bitmap.getWidth(); x++)
            for (int y = 0; y < bitmap.getHeight(); y++)
                if (bitmap.getPixel(x, y) >>> 24 > 200 && (bitmap.getPixel(x, y) & 0xff) < 100)
                    return x;
        return -1;
    }

    /** Selects frame, taps the paragraph page's list button (2 Outdent, 3 Indent) and closes the popover. */
    private static void pressListButton(O2Activity activity, View frame, int button) throws InterruptedException {
        FormatPopoverJobsTest.select(activity, frame);
        ((ViewGroup) paragraphPage(activity).findViewById(R.id.o2__bullet_numbering_button_stack)).getChildAt(button).performClick();
        Host.settle(activity);
        FormatPopoverJobsTest.shown(activity, "InfoPopover").dismiss();
        Host.settle(activity);
    }

    /** slides-two.pptx whose master's body text has a second level, 0.81 inch in, its dash half an inch in. */
    private static File slidesTwoWithASecondBodyLevel() throws Exception {
        String master = SavingJobsTest.part(new File("src/test/samples/slides-two.pptx"), "ppt/slideMasters/slideMaster1.xml");
        return SavingJobsTest.withPart("slides-two.pptx", "ppt/slideMasters/slideMaster1.xml", master.replace("</a:lvl1pPr></p:bodyStyle>",
                "</a:lvl1pPr><a:lvl2pPr marL=\"742950\" indent=\"-285750\"><a:buChar char=\"&#8211;\"/><a:defRPr sz=\"2800\"/></a:lvl2pPr></p:bodyStyle>"));
    }

    /** The first row of frame drawn with dark ink. */
    private static int firstInkRow(View frame) {
        Bitmap bitmap = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        frame.draw(new Canvas(bitmap));
        for (int y = 0; y < bitmap.getHeight(); y++)
            for (int x = 0; x < bitmap.getWidth(); x++)
                if (bitmap.getPixel(x, y) >>> 24 > 200 && (bitmap.getPixel(x, y) & 0xff) < 100)
                    return y;
        return -1;
    }

    @Test
    public void anIndentedBodyParagraphStandsAtItsNewLevelsMargin() throws Exception {
        File pptx = slidesTwoWithASecondBodyLevel();
        SavingJobsTest.editAndSave(pptx, null, view -> {
            try {
                O2Activity activity = (O2Activity) view.getContext();
                ShapeFrameView body = frames(activity).get(1);
                int before = firstInkColumn(body);
                pressListButton(activity, body, 3);
                // Its bullet moves in by half an inch (of the body's nine), as it is indented.
                assertEquals(0.5, (firstInkColumn(body) - before) / (body.getWidth() / 9.0), 0.06);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // Saved with its level alone: the margin, indent and bullet are its level's.
        String body = SavingJobsTest.part(pptx, "ppt/slides/slide1.xml").split("name=\"Content Placeholder 2\"")[1].split("</p:sp>")[0];
        assertTrue(body, body.contains("<a:p><a:pPr lvl=\"1\"/><a:r>"));
    }

    @Test
    public void aBodyParagraphSavedAtTheSecondLevelIsOutdentedAfterReopening() throws Exception {
        File pptx = slidesTwoWithASecondBodyLevel();
        SavingJobsTest.editAndSave(pptx, null, view -> {
            try {
                O2Activity activity = (O2Activity) view.getContext();
                pressListButton(activity, frames(activity).get(1), 3);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // Reopened at the second level, Outdent takes its bullet back half an inch, to the first.
        SavingJobsTest.editAndSave(pptx, null, view -> {
            try {
                O2Activity activity = (O2Activity) view.getContext();
                ShapeFrameView body = frames(activity).get(1);
                int before = firstInkColumn(body);
                pressListButton(activity, body, 2);
                assertEquals(-0.5, (firstInkColumn(body) - before) / (body.getWidth() / 9.0), 0.06);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        String body = SavingJobsTest.part(pptx, "ppt/slides/slide1.xml").split("name=\"Content Placeholder 2\"")[1].split("</p:sp>")[0];
        assertTrue(body, body.contains("<a:p><a:r>"));
    }

    @Test
    public void anIndentedBodyParagraphOfAPptStandsAtItsMastersNextLevel() throws Exception {
        // The PPT's master puts the body's first level's bullet at the frame's edge and the
        // second's three quarters of an inch in.
        File pptx = SavingJobsTest.copy("slides-two.pptx");
        File ppt = SavingJobsTest.editAndSave(pptx, new File(pptx.getParentFile(), "slides-indent.ppt"), view -> { });
        int[] indented = new int[1];
        SavingJobsTest.editAndSave(ppt, null, view -> {
            try {
                O2Activity activity = (O2Activity) view.getContext();
                ShapeFrameView body = frames(activity).get(1);
                int before = firstInkColumn(body);
                pressListButton(activity, body, 3);
                indented[0] = firstInkColumn(body);
                assertEquals(0.75, (indented[0] - before) / (body.getWidth() / 9.0), 0.06);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // Reopened, it stands where it stood.
        assertEquals(indented[0], firstInkColumn(frames((O2Activity) SavingJobsTest.open(ppt).getContext()).get(1)));
    }

    @Test
    public void aTapOnATextBoxsSecondParagraphPutsTheCaretThere() throws Exception {
        String slide = SavingJobsTest.part(new File("src/test/samples/format-shapes.pptx"), "ppt/slides/slide1.xml");
        File file = SavingJobsTest.withPart("format-shapes.pptx", "ppt/slides/slide1.xml",
                slide.replace("<a:t>A text box</a:t></a:r></a:p>", "<a:t>One</a:t></a:r></a:p><a:p><a:r><a:t>Two</a:t></a:r></a:p>"));
        O2Activity activity = Host.start(new DiskFile(file, null), O2File.ACTION_EDIT);
        ShapeTextView text = frames(activity).get(1).textView;
        int[] at = new int[2];
        text.getLocationInWindow(at);
        FormatPopoverJobsTest.tap(activity.getWindow().getDecorView(), at[0] + 1, at[1] + 1);
        FormatPopoverJobsTest.tap(activity.getWindow().getDecorView(), at[0] + 1, at[1] + 1);
        Host.settle(activity);
        // Typing in the box now: a tap low on its second line, then a letter typed.
        tapAt(activity, text, 1, text.getHeight() * 0.75f);
        text.onCreateInputConnection(new EditorInfo()).commitText("x", 1);
        Host.settle(activity);
        assertEquals("xTwo", text.document.getText(text.document.document.createRange(4, 8)));
    }

    @Test
    public void aParagraphTypedInATextBoxIsDrawn() throws Exception {
        File pptx = SavingJobsTest.copy("format-shapes.pptx");
        int[] typedTop = new int[1];
        SavingJobsTest.editAndSave(pptx, null, view -> {
            try {
                O2Activity activity = (O2Activity) view.getContext();
                ShapeFrameView box = frames(activity).get(1);
                int[] at = new int[2];
                box.textView.getLocationInWindow(at);
                FormatPopoverJobsTest.tap(activity.getWindow().getDecorView(), at[0] + 1, at[1] + 1);
                FormatPopoverJobsTest.tap(activity.getWindow().getDecorView(), at[0] + 1, at[1] + 1);
                Host.settle(activity);
                // Enter before its text, then a word, which the second line, below the empty first, takes.
                InputConnection input = box.textView.onCreateInputConnection(new EditorInfo());
                input.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                input.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
                input.commitText("Second", 1);
                Host.settle(activity);
                // A tap below the box ends the typing; its second line is drawn.
                tapAt(activity, box, 1, box.getHeight() * 3);
                assertNotEquals(-1, firstInkColumn(box));
                typedTop[0] = firstInkRow(box);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // The empty first line is as high as in the reopened file, where it takes the box's size.
        assertEquals(typedTop[0], firstInkRow(frames((O2Activity) SavingJobsTest.open(pptx).getContext()).get(1)));
    }

    @Test
    public void aNumberedParagraphIndentedKeepsItsNumbers() throws Exception {
        File pptx = SavingJobsTest.copy("format-shapes.pptx");
        SavingJobsTest.editAndSave(pptx, null, view -> {
            try {
                O2Activity activity = (O2Activity) view.getContext();
                FormatPopoverJobsTest.select(activity, frames(activity).get(1));
                ViewGroup buttons = paragraphPage(activity).findViewById(R.id.o2__bullet_numbering_button_stack);
                buttons.getChildAt(1).performClick();
                Host.settle(activity);
                buttons.getChildAt(3).performClick();
                Host.settle(activity);
                FormatPopoverJobsTest.shown(activity, "InfoPopover").dismiss();
                Host.settle(activity);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // Saved at the second level, numbered, its first line half an inch in as Numbers put it.
        String box = SavingJobsTest.part(pptx, "ppt/slides/slide1.xml").split("name=\"TextBox 2\"")[1].split("</p:sp>")[0];
        assertTrue(box, box.contains("<a:pPr lvl=\"1\" indent=\"457200\"><a:buAutoNum type=\"arabicPeriod\"/></a:pPr>"));
    }

    @Test
    public void aNewTextBoxsParagraphBulletedAndIndentedStandsAsReopened() throws Exception {
        newTextBoxsParagraphIndentedStandsAsReopened(0);
    }

    @Test
    public void aNewTextBoxsParagraphNumberedAndIndentedStandsAsReopened() throws Exception {
        newTextBoxsParagraphIndentedStandsAsReopened(1);
    }

    /** A new text box's paragraph, Bullets (list 0) or Numbers (1) and Indent, saved and reopened. */
    private static void newTextBoxsParagraphIndentedStandsAsReopened(int list) throws Exception {
        // The master's second level of other text stands an inch in, with no bullet of its own.
        String master = SavingJobsTest.part(new File("src/test/samples/format-shapes.pptx"), "ppt/slideMasters/slideMaster1.xml");
        File pptx = SavingJobsTest.withPart("format-shapes.pptx", "ppt/slideMasters/slideMaster1.xml", master.replace("</a:lvl1pPr></p:otherStyle>",
                "</a:lvl1pPr><a:lvl2pPr marL=\"914400\"><a:defRPr sz=\"1800\"/></a:lvl2pPr></p:otherStyle>"));
        int[] indented = new int[1];
        SavingJobsTest.editAndSave(pptx, null, view -> {
            try {
                O2Activity activity = (O2Activity) view.getContext();
                // A text box from the New shape picker, a word typed in it.
                newShape(activity, 0);
                ShapeFrameView box = frames(activity).get(5);
                FormatPopoverJobsTest.select(activity, box);
                FormatPopoverJobsTest.select(activity, box);
                box.textView.onCreateInputConnection(new EditorInfo()).commitText("Word", 1);
                Host.settle(activity);
                // Left aligned, Bullets (or Numbers), Indent.
                View page = paragraphPage(activity);
                ((ViewGroup) page.findViewById(R.id.o2__alignment_button_stack)).getChildAt(0).performClick();
                Host.settle(activity);
                for (int button : new int[] {list, 3}) {
                    ((ViewGroup) page.findViewById(R.id.o2__bullet_numbering_button_stack)).getChildAt(button).performClick();
                    Host.settle(activity);
                }
                // It keeps its bullet at the level that has none of its own.
                ParagraphProperties4 paragraph = box.textView.getParagraphProperties();
                if (list == 0)
                    assertEquals("\u2022", String.valueOf(paragraph.getNumbering().getBulletText(paragraph.level)));
                FormatPopoverJobsTest.shown(activity, "InfoPopover").dismiss();
                Host.settle(activity);
                indented[0] = firstInkColumn(box);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // Reopened, its bullet (or number) stands where it stood, at the new box's 22 pt (not the master's 18 pt,
        // at which a number and its word would fit on one line).
        assertEquals(indented[0], firstInkColumn(frames((O2Activity) SavingJobsTest.open(pptx).getContext()).get(5)));
    }

    @Test
    public void bothSlidesOfAPptFromAnotherProgramAreShown() throws Exception {
        // Its document lists a link, and its slides' ___PPT10 tags hold their timing.
        View view = SavingJobsTest.open(new File("src/test/samples/other-two.ppt"));
        assertEquals(2, ((ShapeGroup3) ReflectionHelpers.getField(view, "presentation"))._shapes.size());
    }

    @Test
    public void aBulletInTheSymbolFontIsDrawnAsTheMastersBullet() throws Exception {
        // The body's first paragraph names its bullet in the Symbol font, as other programs write
        // it; the second takes the master's bullet, drawn in the text's font.
        String slide = SavingJobsTest.part(new File("src/test/samples/slides-two.pptx"), "ppt/slides/slide1.xml");
        View view = SavingJobsTest.open(SavingJobsTest.withPart("slides-two.pptx", "ppt/slides/slide1.xml", slide.replace("<a:p><a:r><a:rPr lang=\"en-US\"/><a:t>Alpha body",
                "<a:p><a:pPr><a:buFont typeface=\"Symbol\"/><a:buChar char=\"\uF0B7\"/></a:pPr><a:r><a:rPr lang=\"en-US\"/><a:t>Alpha body</a:t></a:r></a:p><a:p><a:r><a:rPr lang=\"en-US\"/><a:t>Alpha body")));
        ShapeFrameView body = frames((O2Activity) view.getContext()).get(1);
        Bitmap bitmap = Bitmap.createBitmap(body.getWidth(), body.getHeight(), Bitmap.Config.ARGB_8888);
        body.draw(new Canvas(bitmap));
        // The rows of each line of text, top to bottom, that begin at its bullet, at the left: the
        // two bullets are as high (a box drawn for a character that the font lacks is higher).
        List<Integer> bullets = new ArrayList<>();
        for (int y = 0, left = -1; y < bitmap.getHeight(); y++) {
            int x = 0;
            while (x < bitmap.getWidth() && ((bitmap.getPixel(x, y) >>> 24) < 0x80 || (bitmap.getPixel(x, y) & 0xff) > 0x80))
                x++;
            if (x < bitmap.getWidth() && left == -1)
                bullets.add(0);
            if (x < bitmap.getWidth() && x < bitmap.getWidth() / 20)
                bullets.set(bullets.size() - 1, bullets.get(bullets.size() - 1) + 1);
            left = x < bitmap.getWidth() ? x : -1;
        }
        assertEquals(2, bullets.size());
        assertEquals(bullets.get(0), bullets.get(1));
    }
}

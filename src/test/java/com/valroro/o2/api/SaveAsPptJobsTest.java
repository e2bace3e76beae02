package com.valroro.o2.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.inputmethod.EditorInfo;

import app.sheet.CharacterStyle;
import app.sheet.ConnectorShape;
import app.sheet.CurrencySymbols;
import app.sheet.DocNode;
import app.sheet.EventBus;
import app.sheet.FillFormat;
import app.sheet.FillType2;
import app.sheet.GroupShape;
import app.sheet.LayoutNode3;
import app.sheet.NodeArray;
import app.sheet.ParagraphNode;
import app.sheet.ParagraphProperties4;
import app.sheet.PictureShape;
import app.sheet.RoundRectShape;
import app.sheet.ShapeGroup3;
import app.sheet.ShapeNode3;
import app.sheet.SlideAction;
import app.sheet.SlideEvent;
import app.sheet.TextRunBase;

import com.valroro.example.Host;
import com.valroro.presentation.PresentationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Save as PPT from a presentation read from a PPTX, from the host's start, and reopening the PPT. */
@RunWith(RobolectricTestRunner.class)
public class SaveAsPptJobsTest {

    @After
    public void closeTheDocument() {
        Host.close();
    }

    private static ShapeGroup3 model(View view) throws Exception {
        java.lang.reflect.Field field = PresentationView.class.getDeclaredField("presentation");
        field.setAccessible(true);
        return (ShapeGroup3) field.get(view);
    }

    /** The text that each slide shows, one entry a slide, its lines joined by "|". */
    private static List<String> slides(View view) throws Exception {
        List<String> slides = new ArrayList<>();
        for (int i = 0; i < model(view)._shapes.size(); i++) {
            EventBus.getInstance().post(new SlideEvent(SlideAction.SELECT, i));
            Host.settle((O2Activity) view.getContext());
            slides.add(JobsTest.shownText(view).replaceAll("\n+", "|").replaceAll("^\\||\\|$", ""));
        }
        return slides;
    }

    /** The fill of each rectangle of a slide, "none" or its colour, in the slide's order. */
    static List<String> fills(GroupShape group, List<String> found) {
        for (int i = 0; i < CurrencySymbols.sizeOf((NodeArray) group.children); i++) {
            ShapeNode3 shape = group.getChild(i);
            if (shape instanceof GroupShape) {
                fills((GroupShape) shape, found);
            } else if (shape instanceof RoundRectShape && ((RoundRectShape) shape).getWidth() > 0) {
                FillFormat fill = ((RoundRectShape) shape).getInheritedFill();
                found.add(fill == null || fill.fillType == FillType2._ft_empty ? "none" : Integer.toHexString(fill.getColor()));
            }
        }
        return found;
    }

    /** The image bytes of the first picture of group. */
    private static byte[] picture(GroupShape group) {
        for (int i = 0; i < CurrencySymbols.sizeOf((NodeArray) group.children); i++) {
            ShapeNode3 shape = group.getChild(i);
            byte[] found = shape instanceof GroupShape ? picture((GroupShape) shape) : null;
            if (shape instanceof PictureShape && ((PictureShape) shape).image.payload != null) {
                app.sheet.ByteBlock2 data = ((PictureShape) shape).image.payload;
                found = java.util.Arrays.copyOf((byte[]) data.getData(), CurrencySymbols.sizeOf(data));
            }
            if (found != null)
                return found;
        }
        return null;
    }

    @Test
    public void aPictureOfAPptxSavedAsPptReopensWithItsImage() throws Exception {
        File pptx = SavingJobsTest.copy("format-shapes.pptx");
        File ppt = new File(pptx.getParentFile(), "saveppt-picture.ppt");
        SavingJobsTest.editAndSave(pptx, ppt, view -> { });
        View view = SavingJobsTest.open(ppt);
        assertEquals(List.of("Hello from a PPTX|A text box"), slides(view));
        try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(pptx)) {
            assertArrayEquals(zip.getInputStream(zip.getEntry("ppt/media/image1.png")).readAllBytes(),
                    picture(model(view).getItemAt(0).children));
        }
    }

    /** The format of the first run of text among the shapes of group, in the slide's order. */
    private static CharacterStyle firstRun(GroupShape group) {
        for (int i = 0; i < CurrencySymbols.sizeOf((NodeArray) group.children); i++) {
            ShapeNode3 shape = group.getChild(i);
            CharacterStyle found = shape instanceof GroupShape ? firstRun((GroupShape) shape) : null;
            LayoutNode3 text = shape instanceof ConnectorShape ? ((ConnectorShape) shape).setHidden(false) : null;
            if (found == null && text != null && text.content != null) {
                DocNode block = (DocNode) CurrencySymbols.itemAtRaw(text.content.document.children, 0);
                ParagraphNode paragraph = (ParagraphNode) block.childAt(0);
                for (int r = 0; found == null && r < paragraph.childCount(); r++)
                    if (paragraph.childAt(r) instanceof TextRunBase)
                        found = ((TextRunBase) paragraph.childAt(r)).ruler;
            }
            if (found != null)
                return found;
        }
        return null;
    }

    @Test
    public void aBoldTitleOf50PointsSavedAsPptKeepsItsFormat() throws Exception {
        String slide = SavingJobsTest.part(new File("src/test/samples/slides-two.pptx"), "ppt/slides/slide1.xml");
        File pptx = SavingJobsTest.withPart("slides-two.pptx", "ppt/slides/slide1.xml",
                slide.replace("<a:rPr lang=\"en-US\"/><a:t>Alpha title", "<a:rPr lang=\"en-US\" b=\"1\" sz=\"5000\"/><a:t>Alpha title"));
        File ppt = new File(pptx.getParentFile(), "saveppt-bold.ppt");
        SavingJobsTest.editAndSave(pptx, ppt, view -> { });
        CharacterStyle title = firstRun(model(SavingJobsTest.open(ppt)).getItemAt(0).children);
        // Written as its size in points (not size times size) and read back bold, not underlined.
        assertEquals(50.0, title.getFontScale(), 0.0);
        assertEquals(true, title.bold);
        assertEquals(app.sheet.UnderlineStyle._dus_none, title.underline);
    }

    @Test
    public void aWidePptxSavedAsPptKeepsItsSlideSize() throws Exception {
        String presentation = SavingJobsTest.part(new File("src/test/samples/slides-two.pptx"), "ppt/presentation.xml");
        File pptx = SavingJobsTest.withPart("slides-two.pptx", "ppt/presentation.xml",
                presentation.replace("cx=\"9144000\" cy=\"6858000\" type=\"screen4x3\"", "cx=\"12192000\" cy=\"6858000\""));
        File ppt = new File(pptx.getParentFile(), "saveppt-wide.ppt");
        SavingJobsTest.editAndSave(pptx, ppt, view -> { });
        ShapeGroup3 reopened = model(SavingJobsTest.open(ppt));
        assertEquals(12192000 / 914400.0, reopened._width, 0.01);
        assertEquals(7.5, reopened._height, 0.01);
    }

    /** Of each shape of group with text: its first run's size, its first paragraph's alignment and list style. */
    private static List<String> textFormats(GroupShape group, List<String> found) {
        for (int i = 0; i < CurrencySymbols.sizeOf((NodeArray) group.children); i++) {
            ShapeNode3 shape = group.getChild(i);
            LayoutNode3 text = shape instanceof ConnectorShape ? ((ConnectorShape) shape).setHidden(false) : null;
            if (shape instanceof GroupShape) {
                textFormats((GroupShape) shape, found);
            } else if (text != null && text.content != null) {
                ParagraphNode paragraph = (ParagraphNode) ((DocNode) CurrencySymbols.itemAtRaw(text.content.document.children, 0)).childAt(0);
                ParagraphProperties4 format = paragraph.getParagraphProperties();
                found.add(((TextRunBase) paragraph.childAt(0)).ruler.getFontScale() + " " + format.alignment + " " + format.getListStyle());
            }
        }
        return found;
    }

    @Test
    public void aTitleAndABodySavedAsPptKeepTheirMastersFormat() throws Exception {
        // A centred title and a body that name their types.
        String slide = SavingJobsTest.part(new File("src/test/samples/slides-two.pptx"), "ppt/slides/slide1.xml");
        File pptx = SavingJobsTest.withPart("slides-two.pptx", "ppt/slides/slide1.xml",
                slide.replace("<p:ph type=\"title\"/>", "<p:ph type=\"ctrTitle\"/>").replace("<p:ph idx=\"1\"/>", "<p:ph type=\"body\" idx=\"1\"/>"));
        File ppt = new File(pptx.getParentFile(), "saveppt-placeholders.ppt");
        SavingJobsTest.editAndSave(pptx, ppt, view -> { });
        // The title at 44 points centred, the body at 32 points with bullets.
        assertEquals(List.of("44.0 _ta_center _pls_none", "32.0 _ta_left _pls_bulleted"),
                textFormats(model(SavingJobsTest.open(ppt)).getItemAt(0).children, new ArrayList<>()));
    }

    @Test
    public void aNewSlideOfAPptSavedAsPptxKeepsItsPlaceholders() throws Exception {
        File ppt = SavingJobsTest.copy("title.ppt");
        File pptx = new File(ppt.getParentFile(), "saveppt-placeholders.pptx");
        SavingJobsTest.editAndSave(ppt, pptx, view -> {
            PptNewSlideJobsTest.newSlide(view, 1);
            PptNewSlideJobsTest.editTitle(view).textView.onCreateInputConnection(new EditorInfo()).commitText("Gamma title", 1);
        });
        View view = SavingJobsTest.open(pptx);
        // The empty body still a placeholder, and the typed title at the master's size for titles.
        assertEquals(List.of("Hello Slides", "Gamma title|Double tap to add text"), slides(view));
        assertEquals(44.0, firstRun(model(view).getItemAt(1).children).getFontScale(), 0.0);
    }
}

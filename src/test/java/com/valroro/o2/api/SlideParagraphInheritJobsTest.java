package com.valroro.o2.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.valroro.example.DiskFile;
import com.valroro.example.Host;
import com.valroro.notes.ShapeFrameView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * A slide's placeholder text takes the paragraph properties that its layout and master give it
 * (alignment, line spacing, space above and below, bullets): it is drawn with them, the Format
 * popover's paragraph page shows them, and saving keeps them where they were, writing into the
 * slide's paragraphs only what they set themselves.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideParagraphInheritJobsTest {

    @After
    public void closeTheDocument() {
        Host.close();
    }

    /**
     * title.pptx whose master gives the title right alignment, 150% line spacing, 12 pt above and
     * 6 pt below, whose layout gives it 18 pt below instead, and whose slide has a body
     * placeholder (its own list style sets the alignment only; bullets and a fifth of a line above
     * come from the master) with a second paragraph centred and without a bullet.
     */
    private static File sample() throws Exception {
        File file = new File(Files.createTempDirectory("o2").toFile(), "ppt24-inherit.pptx");
        try (ZipFile in = new ZipFile("src/test/samples/title.pptx");
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (Enumeration<? extends ZipEntry> entries = in.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                String xml = new String(in.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8);
                if (entry.getName().equals("ppt/slideMasters/slideMaster1.xml"))
                    xml = xml.replace("<a:lvl1pPr algn=\"ctr\"><a:buNone/>", "<a:lvl1pPr algn=\"r\"><a:lnSpc><a:spcPct val=\"150000\"/></a:lnSpc>"
                            + "<a:spcBef><a:spcPts val=\"1200\"/></a:spcBef><a:spcAft><a:spcPts val=\"600\"/></a:spcAft><a:buNone/>")
                            .replace("<a:buChar", "<a:spcBef><a:spcPct val=\"20000\"/></a:spcBef><a:buChar");
                if (entry.getName().equals("ppt/slideLayouts/slideLayout1.xml"))
                    xml = xml.replace("<a:lstStyle/>", "<a:lstStyle><a:lvl1pPr><a:spcAft><a:spcPts val=\"1800\"/></a:spcAft></a:lvl1pPr></a:lstStyle>");
                if (entry.getName().equals("ppt/slides/slide1.xml"))
                    xml = xml.replace("</p:sp></p:spTree>", "</p:sp><p:sp><p:nvSpPr><p:cNvPr id=\"3\" name=\"Body 2\"/><p:cNvSpPr/><p:nvPr><p:ph type=\"body\" idx=\"1\"/></p:nvPr></p:nvSpPr>"
                            + "<p:spPr><a:xfrm><a:off x=\"685800\" y=\"3800000\"/><a:ext cx=\"7772400\" cy=\"2000000\"/></a:xfrm></p:spPr><p:txBody><a:bodyPr/><a:lstStyle><a:lvl1pPr algn=\"l\"/></a:lstStyle>"
                            + "<a:p><a:r><a:rPr lang=\"en-US\"/><a:t>One</a:t></a:r></a:p>"
                            + "<a:p><a:pPr algn=\"ctr\"><a:buNone/></a:pPr><a:r><a:rPr lang=\"en-US\"/><a:t>Two</a:t></a:r></a:p></p:txBody></p:sp></p:spTree>");
                out.putNextEntry(new ZipEntry(entry.getName()));
                out.write(xml.getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return file;
    }

    private static List<ShapeFrameView> frames(O2Activity activity) {
        List<ShapeFrameView> frames = new ArrayList<>();
        FormatPopoverJobsTest.shapeFrames(JobsTest.documentView(activity), frames);
        return frames;
    }

    /** Selects the frame, opens Format and its paragraph page. */
    private static View paragraphPage(O2Activity activity, View frame) throws InterruptedException {
        FormatPopoverJobsTest.select(activity, frame);
        FormatPopoverJobsTest.format(activity);
        TabHost tabs = (TabHost) FormatPopoverJobsTest.shown(activity, "InfoPopover").getView();
        tabs.setCurrentTab(1);
        Host.settle(activity);
        return tabs.findViewById(android.R.id.content);
    }

    /** The buttons of a button stack shown as selected, as 0s and 1s. */
    private static String selected(View page, int stackId) {
        ViewGroup stack = page.findViewById(stackId);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < stack.getChildCount(); i++)
            shown.append(stack.getChildAt(i).isSelected() ? '1' : '0');
        return shown.toString();
    }

    /** Alignment stack, then line spacing, space above and below as the wheels stand. */
    private static String shown(View page) {
        return selected(page, R.id.o2__alignment_button_stack)
                + " " + FormatPopoverJobsTest.wheelValue(page.findViewById(R.id.o2__line_spacing_picker))
                + " " + FormatPopoverJobsTest.wheelValue(page.findViewById(R.id.o2__space_above_picker))
                + " " + FormatPopoverJobsTest.wheelValue(page.findViewById(R.id.o2__space_below_picker));
    }

    /** One step up on the wheel of the picker, and the popover closed. */
    private static void raise(O2Activity activity, View page, int pickerId) throws InterruptedException {
        page.findViewById(pickerId).findViewById(R.id.o2__picker_right_button).performClick();
        Host.settle(activity);
        FormatPopoverJobsTest.shown(activity, "InfoPopover").dismiss();
        Host.settle(activity);
    }

    /** The first row of the view drawn with dark ink. */
    private static int firstInkRow(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        for (int y = 0; y < bitmap.getHeight(); y++)
            for (int x = 0; x < bitmap.getWidth(); x++)
                if (bitmap.getPixel(x, y) >>> 24 > 200 && (bitmap.getPixel(x, y) & 0xff) < 100)
                    return y;
        return -1;
    }

    private static String shape(File file, String name) throws Exception {
        String xml = FileColoursJobsTest.entry(file, "ppt/slides/slide1.xml");
        xml = xml.substring(xml.indexOf("name=\"" + name + "\""));
        return xml.substring(0, xml.indexOf("</p:sp>"));
    }

    /**
     * A title shows the spacing and alignment of its layout and master and keeps them on saving;
     * the bullets, indents and space above (a part of a line) that a body's paragraphs take from
     * the master are not written into them when the body is saved; what a paragraph sets itself
     * (centred, no bullet, the space below picked) is.
     */
    @Test
    public void aTitleShowsAndKeepsWhatItsLayoutAndMasterGiveAndABodyIsSavedWithOnlyWhatItSets() throws Exception {
        O2Activity activity = Host.start(new DiskFile(new File("src/test/samples/title.pptx"), null), O2File.ACTION_VIEW);
        int plainTop = firstInkRow(frames(activity).get(0));
        Host.close();
        File file = sample();
        FileColoursJobsTest.editAndSave(file, edited -> {
            // The space above and the taller lines put the title's text lower.
            int top = firstInkRow(frames(edited).get(0));
            assertTrue(plainTop + " " + top, top > plainTop);
            View page = paragraphPage(edited, frames(edited).get(0));
            assertEquals("0010 150 12 18", shown(page));
            raise(edited, page, R.id.o2__space_above_picker);

            page = paragraphPage(edited, frames(edited).get(1));
            // A bullet and a fifth of a line (of 32 pt) above, from the master.
            assertEquals("1000", selected(page, R.id.o2__bullet_numbering_button_stack));
            assertEquals("6.4", FormatPopoverJobsTest.wheelValue(page.findViewById(R.id.o2__space_above_picker)));
            raise(edited, page, R.id.o2__space_below_picker);
        });
        assertTrue(shape(file, "Title 1"), shape(file, "Title 1").contains("<a:p><a:pPr><a:spcBef><a:spcPts val=\"1300\"/></a:spcBef></a:pPr><a:r>"));
        String body = shape(file, "Body 2");
        assertTrue(body, body.contains("<a:p><a:pPr><a:spcAft><a:spcPts val=\"100\"/></a:spcAft></a:pPr><a:r><a:rPr lang=\"en-US\"/><a:t>One</a:t>"));
        assertTrue(body, body.contains("<a:pPr algn=\"ctr\""));
        assertTrue(body, body.contains("<a:buNone/></a:pPr><a:r><a:rPr lang=\"en-US\"/><a:t>Two</a:t>"));
        assertFalse(body, body.contains("buChar") || body.contains("spcBef"));

        activity = Host.start(new DiskFile(file, null), O2File.ACTION_EDIT);
        assertEquals("0010 150 13 18", shown(paragraphPage(activity, frames(activity).get(0))));
    }
}

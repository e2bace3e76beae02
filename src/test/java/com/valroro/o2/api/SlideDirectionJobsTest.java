package com.valroro.o2.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
 * The direction buttons of the paragraph page of a slide's text: a direction picked alone is
 * saved and shown again, and a direction the master gives the text is shown and kept there. A
 * text whose line spacing nothing sets shows single spacing, as it is drawn.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideDirectionJobsTest {

    @After
    public void closeTheDocument() {
        Host.close();
    }

    /** A copy of sample, its slide master's xml passed through master. */
    private static File sample(String name, java.util.function.UnaryOperator<String> master) throws Exception {
        File file = new File(Files.createTempDirectory("o2").toFile(), name);
        try (ZipFile in = new ZipFile("src/test/samples/format-shapes.pptx");
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (Enumeration<? extends ZipEntry> entries = in.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                byte[] bytes = in.getInputStream(entry).readAllBytes();
                if (entry.getName().equals("ppt/slideMasters/slideMaster1.xml"))
                    bytes = master.apply(new String(bytes, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                out.putNextEntry(new ZipEntry(entry.getName()));
                out.write(bytes);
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

    /** The direction buttons shown as selected, as 0s and 1s. */
    private static String direction(View page) {
        ViewGroup stack = page.findViewById(R.id.o2__direction_button_stack);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < stack.getChildCount(); i++)
            shown.append(stack.getChildAt(i).isSelected() ? '1' : '0');
        return shown.toString();
    }

    /** Presses the button of the stack, and closes the popover. */
    private static void press(O2Activity activity, View page, int stackId, int button) throws InterruptedException {
        ((ViewGroup) page.findViewById(stackId)).getChildAt(button).performClick();
        Host.settle(activity);
        FormatPopoverJobsTest.shown(activity, "InfoPopover").dismiss();
        Host.settle(activity);
    }

    private static String shape(File file, String name) throws Exception {
        String xml = FileColoursJobsTest.entry(file, "ppt/slides/slide1.xml");
        xml = xml.substring(xml.indexOf("name=\"" + name + "\""));
        return xml.substring(0, xml.indexOf("</p:sp>"));
    }

    @Test
    public void aDirectionPickedAloneIsSavedAndShownAgain() throws Exception {
        File file = sample("pdir-alone.pptx", master -> master);
        FileColoursJobsTest.editAndSave(file, activity -> {
            View page = paragraphPage(activity, frames(activity).get(1));
            assertEquals("10", direction(page));
            // Nothing sets the text's line spacing: it is drawn, and shown, single.
            assertEquals("100", FormatPopoverJobsTest.wheelValue(page.findViewById(R.id.o2__line_spacing_picker)));
            press(activity, page, R.id.o2__direction_button_stack, 1);
        });
        assertTrue(shape(file, "TextBox 2"), shape(file, "TextBox 2").contains("<a:p><a:pPr rtl=\"1\"/><a:r>"));

        O2Activity activity = Host.start(new DiskFile(file, null), O2File.ACTION_EDIT);
        assertEquals("01", direction(paragraphPage(activity, frames(activity).get(1))));
    }

    /**
     * A master whose title style is written right to left: the title shows it, keeps it there when
     * something else is changed, and is saved left to right (rtl="0") when the user picks that.
     */
    @Test
    public void aDirectionFromTheMasterIsShownAndLeftToIt() throws Exception {
        File file = sample("pdir-master.pptx", master -> master.replace("<p:titleStyle><a:lvl1pPr algn=\"ctr\">", "<p:titleStyle><a:lvl1pPr algn=\"ctr\" rtl=\"1\">"));
        FileColoursJobsTest.editAndSave(file, activity -> {
            View page = paragraphPage(activity, frames(activity).get(0));
            assertEquals("01", direction(page));
            page.findViewById(R.id.o2__space_below_picker).findViewById(R.id.o2__picker_right_button).performClick();
            Host.settle(activity);
            FormatPopoverJobsTest.shown(activity, "InfoPopover").dismiss();
            Host.settle(activity);
        });
        String title = shape(file, "Title 1");
        assertTrue(title, title.contains("<a:p><a:pPr><a:spcAft>"));
        assertFalse(title, title.contains("rtl"));

        FileColoursJobsTest.editAndSave(file, activity -> press(activity, paragraphPage(activity, frames(activity).get(0)), R.id.o2__direction_button_stack, 0));
        assertTrue(shape(file, "Title 1"), shape(file, "Title 1").contains("<a:p><a:pPr rtl=\"0\"><a:spcAft>"));
        O2Activity activity = Host.start(new DiskFile(file, null), O2File.ACTION_EDIT);
        assertEquals("10", direction(paragraphPage(activity, frames(activity).get(0))));
    }
}

package com.valroro.o2.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TabHost;

import com.valroro.example.DiskFile;
import com.valroro.example.Host;
import com.valroro.infopopover.RadioButtonPicker;
import com.valroro.notes.ShapeFrameView;
import com.valroro.notes.ShapeTextView;

import app.sheet.Fill;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

/**
 * A text box written as VML (w:pict with v:shape and v:textbox; AlternateTextBoxJobsTest has it as
 * the fallback of mc:AlternateContent), from the host's start: its text shows, typing into it
 * edits it, and the saved file holds the edited text once, in the document's font size, with the
 * box where it was. And the text anchor of a
 * DrawingML shape (wps:bodyPr anchor) shows on the shape page and is saved as changed there.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VmlTextBoxJobsTest {
    static final String PICT = "<w:pict xmlns:v=\"urn:schemas-microsoft-com:vml\" xmlns:o=\"urn:schemas-microsoft-com:office:office\">"
            + "<v:shapetype id=\"_x0000_t202\" coordsize=\"21600,21600\" o:spt=\"202\" path=\"m,l,21600r21600,l21600,xe\"><v:stroke joinstyle=\"miter\"/>"
            + "<v:path gradientshapeok=\"t\" o:connecttype=\"rect\"/></v:shapetype>"
            + "<v:shape id=\"Text Box 2\" o:spid=\"_x0000_s1026\" type=\"#_x0000_t202\" style=\"position:absolute;margin-left:72pt;margin-top:36pt;"
            + "width:144pt;height:72pt;z-index:251659264\">"
            + "<v:textbox><w:txbxContent><w:p><w:r><w:t>Boxed words</w:t></w:r></w:p></w:txbxContent></v:textbox></v:shape></w:pict>";

    /** The same box as Word writes it: a DrawingML choice with the VML as its fallback. */
    static final String ALTERNATE = "<w:p><w:r><mc:AlternateContent xmlns:mc=\"http://schemas.openxmlformats.org/markup-compatibility/2006\"><mc:Choice Requires=\"wps\">"
            + WordTextBoxJobsTest.BOX.substring(WordTextBoxJobsTest.BOX.indexOf("<w:drawing"), WordTextBoxJobsTest.BOX.indexOf("</w:drawing>") + 12)
            + "</mc:Choice><mc:Fallback>" + PICT + "</mc:Fallback></mc:AlternateContent></w:r><w:r><w:t>Page text</w:t></w:r></w:p>";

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

    /** A document on disk that notes when the host has saved it. */
    static class Saved extends DiskFile {
        final File file;
        boolean done, success;

        Saved(File file) {
            super(file, null);
            this.file = file;
        }

        @Override
        public void onFileSaved(boolean success) {
            done = true;
            this.success = success;
        }

        /** Saves through the host and gives the saved word/document.xml. */
        String save(O2Activity activity) throws Exception {
            save(activity, null);
            for (int i = 0; i < 100 && !done; i++)
                Host.settle(activity);
            assertTrue(success);
            try (ZipFile zip = new ZipFile(file)) {
                return new String(zip.getInputStream(zip.getEntry("word/document.xml")).readAllBytes(), StandardCharsets.UTF_8);
            }
        }
    }

    /** Opens the box of body, types "New " into it and saves; gives the text shown after typing and the saved XML. */
    private static String[] typeAndSave(String name, String body) throws Exception {
        File file = WordStructureJobsTest.docx(name, body);
        Saved document = new Saved(file);
        O2Activity activity = Host.start(document, O2File.ACTION_EDIT);
        ShapeTextView text = find(JobsTest.documentView(activity), ShapeTextView.class, new ArrayList<>()).get(0);
        assertEquals("Boxed words\n", JobsTest.shownText(text));
        // Tapped once the shape is selected, tapped again its text is typed in where it was tapped.
        View frame = (View) text.getParent();
        FormatPopoverJobsTest.select(activity, frame);
        FormatPopoverJobsTest.select(activity, frame);
        text.onCreateInputConnection(new EditorInfo()).commitText("New ", 1);
        Host.settle(activity);
        String edited = JobsTest.shownText(text);
        assertEquals("Boxed words\n", edited.replace("New ", ""));
        // A tap on the page below the box leaves it.
        View page = JobsTest.documentView(activity);
        FormatPopoverJobsTest.tap(activity.getWindow().getDecorView(), page.getWidth() / 2f, page.getHeight() - 20f);
        Host.settle(activity);
        String xml = document.save(activity);
        View reopened = JobsTest.documentView(Host.start(new DiskFile(file, null), O2File.ACTION_VIEW));
        assertEquals(edited, JobsTest.shownText(find(reopened, ShapeTextView.class, new ArrayList<>()).get(0)));
        return new String[] { edited, xml };
    }

    @Test
    public void aVmlTextBoxShowsItsTextIsTypedInAndKeepsItOnceWhenSaved() throws Exception {
        String xml = typeAndSave("vml-open.docx", "<w:p><w:r>" + PICT + "</w:r><w:r><w:t>Page text</w:t></w:r></w:p>")[1];
        assertEquals(2, xml.split("New ").length);
        assertEquals(2, xml.split("<w:txbxContent>").length);
        // It stays where it was, and its text keeps the document's 12 pt (hello.docx's default).
        assertTrue(xml, xml.contains("margin-left:72pt") && xml.contains("<w:sz w:val=\"24\"/>"));
    }

    private static int selected(View page, int stack) {
        RadioButtonPicker buttons = page.findViewById(stack);
        for (int i = 0; i < buttons.getChildCount(); i++)
            if (buttons.isSelectedAt(i))
                return i;
        return -1;
    }

    @Test
    public void aDrawingShapesTextAnchorShowsOnTheShapePageAndIsSavedAsChanged() throws Exception {
        File file = WordStructureJobsTest.docx("vml-anchor.docx", WordTextBoxJobsTest.BOX.replace("<wps:bodyPr/>", "<wps:bodyPr anchor=\"ctr\"/>"));
        Saved document = new Saved(file);
        O2Activity activity = Host.start(document, O2File.ACTION_EDIT);
        ShapeTextView text = find(JobsTest.documentView(activity), ShapeTextView.class, new ArrayList<>()).get(0);
        ShapeFrameView frame = (ShapeFrameView) text.getParent();
        assertEquals(Fill._etat_middle, frame.align);
        FormatPopoverJobsTest.select(activity, frame);
        FormatPopoverJobsTest.format(activity);
        TabHost tabs = (TabHost) FormatPopoverJobsTest.shown(activity, "InfoPopover").getView();
        tabs.setCurrentTab(2);
        Host.settle(activity);
        View page = tabs.findViewById(android.R.id.content);
        assertEquals(1, selected(page, R.id.o2__alignment_button_stack));

        ((ViewGroup) page.findViewById(R.id.o2__alignment_button_stack)).getChildAt(2).performClick();
        Host.settle(activity);
        FormatPopoverJobsTest.shown(activity, "InfoPopover").dismiss();
        Host.settle(activity);
        assertEquals(Fill._etat_bottom, frame.align);
        String xml = document.save(activity);
        assertTrue(xml, xml.contains("<wps:bodyPr anchor=\"b\""));
        View reopened = JobsTest.documentView(Host.start(new DiskFile(file, null), O2File.ACTION_VIEW));
        assertEquals(Fill._etat_bottom, ((ShapeFrameView) find(reopened, ShapeTextView.class, new ArrayList<>()).get(0).getParent()).align);
    }
}

/*
 * Opens a DOCX holding one text box anchored in a paragraph, types into the box, saves, and checks
 * both the saved XML and a reopened view. The docx helper builds the file from the hello sample,
 * and find pulls the box's ShapeTextView out of the document's view tree. Saving finishes later,
 * so the test keeps settling the host until the overridden onFileSaved records that it ran.
 */
package com.valroro.o2.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.valroro.example.DiskFile;
import com.valroro.example.Host;
import com.valroro.notes.BaseOfficeDocumentFrameView;
import com.valroro.notes.ShapeTextView;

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
 * A text box that another program made in a DOCX (a wps:wsp holding its paragraphs in
 * wps:txbx/w:txbxContent), from the host's start: its text shows, typing into it edits it, and
 * saving and reopening keeps the text once.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WordTextBoxJobsTest {
    /**
     * One paragraph: its first run anchors a 1828800 by 914400 EMU shape (2 by 1 inch at 914400
     * EMU per inch), offset one inch right of the column and half an inch below the paragraph; its
     * second run is plain page text.
     */
    static final String BOX = "<w:p><w:r><w:drawing" + ShapeLayoutPagesJobsTest.NS + "><wp:anchor distT=\"0\" distB=\"0\" distL=\"0\" distR=\"0\" simplePos=\"0\" relativeHeight=\"1\" behindDoc=\"0\""
            + " locked=\"0\" layoutInCell=\"1\" allowOverlap=\"1\"><wp:simplePos x=\"0\" y=\"0\"/>"
            + "<wp:positionH relativeFrom=\"column\"><wp:posOffset>914400</wp:posOffset></wp:positionH>"
            + "<wp:positionV relativeFrom=\"paragraph\"><wp:posOffset>457200</wp:posOffset></wp:positionV>"
            + "<wp:extent cx=\"1828800\" cy=\"914400\"/><wp:wrapNone/><wp:docPr id=\"1\" name=\"Text Box 1\"/><a:graphic><a:graphicData"
            + " uri=\"http://schemas.microsoft.com/office/word/2010/wordprocessingShape\"><wps:wsp><wps:cNvSpPr txBox=\"1\"/><wps:spPr>"
            + "<a:xfrm><a:off x=\"0\" y=\"0\"/><a:ext cx=\"1828800\" cy=\"914400\"/></a:xfrm><a:prstGeom prst=\"rect\"><a:avLst/></a:prstGeom>"
            + "</wps:spPr><wps:txbx><w:txbxContent><w:p><w:r><w:t>Boxed words</w:t></w:r></w:p></w:txbxContent></wps:txbx>"
            + "<wps:bodyPr/></wps:wsp></a:graphicData></a:graphic></wp:anchor></w:drawing></w:r><w:r><w:t>Page text</w:t></w:r></w:p>";

    @After
    public void closeTheDocument() {
        Host.close();
    }

    /**
     * Walks depth-first and adds a view before its children, so get(0) is the first match in that
     * order. It fills and returns the caller's list.
     */
    static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view))
            found.add(type.cast(view));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                find(((ViewGroup) view).getChildAt(i), type, found);
        return found;
    }

    @Test
    public void aTextBoxFromAnotherProgramShowsItsTextIsTypedInAndKeepsItOnceWhenSaved() throws Exception {
        File file = WordStructureJobsTest.docx("txbx-open.docx", BOX);
        // An array so the anonymous DiskFile can write to it: slot 0 means the save callback ran,
        // slot 1 holds its success flag.
        final boolean[] done = new boolean[2];
        DiskFile document = new DiskFile(file, null) {
            @Override
            public void onFileSaved(boolean success) {
                done[0] = true;
                done[1] = success;
            }
        };
        O2Activity activity = Host.start(document, O2File.ACTION_EDIT);
        ShapeTextView text = find(JobsTest.documentView(activity), ShapeTextView.class, new ArrayList<>()).get(0);
        assertEquals("Boxed words\n", JobsTest.shownText(text));

        // Tapped once the shape is selected, tapped again its text is typed in where it was tapped.
        BaseOfficeDocumentFrameView frame = (BaseOfficeDocumentFrameView) text.getParent();
        FormatPopoverJobsTest.select(activity, frame);
        FormatPopoverJobsTest.select(activity, frame);
        // The second select puts the caret in the box, so the committed text lands inside the
        // box's own text.
        text.onCreateInputConnection(new EditorInfo()).commitText("New ", 1);
        Host.settle(activity);
        String edited = JobsTest.shownText(text);
        // Only the insertion's integrity is checked, not its position: with "New " taken out, the
        // original text must come back unchanged.
        assertEquals("Boxed words\n", edited.replace("New ", ""));

        document.save(activity, null);
        // Gives up after 100 settles; if the callback never came, done[1] stays false and the next
        // assert fails.
        for (int i = 0; i < 100 && !done[0]; i++)
            Host.settle(activity);
        assertTrue(done[1]);
        try (ZipFile zip = new ZipFile(file)) {
            String xml = new String(zip.getInputStream(zip.getEntry("word/document.xml")).readAllBytes(), StandardCharsets.UTF_8);
            // Splitting into exactly two pieces means the string occurs once, so neither the typed
            // text nor the box content was written twice.
            assertEquals(2, xml.split("New ").length);
            assertEquals(2, xml.split("<w:txbxContent>").length);
        }
        // Reopens for viewing and expects the box to show exactly the edited text, including "New
        // ".
        View reopened = JobsTest.documentView(Host.start(new DiskFile(file, null), O2File.ACTION_VIEW));
        assertEquals(edited, JobsTest.shownText(find(reopened, ShapeTextView.class, new ArrayList<>()).get(0)));
    }
}

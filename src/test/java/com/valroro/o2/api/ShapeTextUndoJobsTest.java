/*
 * Tests that edits to the text inside a word-processor text box are undone and redone from the
 * menu. Each test builds a DOCX from WordTextBoxJobsTest.BOX, opens it for editing and reads the
 * state back through the first ShapeTextView found in the document view. typeIn selects the frame
 * twice so that its text takes the typing, while the bold test selects it once. The colours and
 * looks helpers move the text selection as they read, so the tests call them only between steps.
 * The colour test also saves, checks the text box's XML and reopens the file.
 */
package com.valroro.o2.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TabHost;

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
 * The text inside a word-processor shape, from the host's start: a text colour picked on the
 * Format popover for words selected in it, words typed into it, and the font and paragraph formats
 * picked for the text of a selected shape are undone and redone from the menu, and the saved DOCX
 * holds what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShapeTextUndoJobsTest {
    @After
    public void closeTheDocument() {
        Host.close();
    }

    /**
     * Depth-first, preorder walk that adds view and each descendant that is an instance of type to
     * found, then returns found so a call can start with an empty list.
     */
    private static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view))
            found.add(type.cast(view));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                find(((ViewGroup) view).getChildAt(i), type, found);
        return found;
    }

    /** The text view of the document's text box, as the screen shows it now. */
    private static ShapeTextView text(O2Activity activity) {
        // Looks the view up on each call; get(0) throws IndexOutOfBoundsException if no
        // ShapeTextView is shown.
        return find(JobsTest.documentView(activity), ShapeTextView.class, new ArrayList<>()).get(0);
    }

    /** The colours of "Boxed" and of "words" in the text box. */
    private static String colours(O2Activity activity) {
        ShapeTextView text = text(activity);
        String colours = "";
        // Offsets 0 and 6 give the ranges 0 to 5 and 6 to 11, which are "Boxed" and "words" in
        // "Boxed words"; each colour is printed as ARGB hex, so opaque black reads ff000000.
        for (int start : new int[] {0, 6}) {
            // This changes the text's selection, so after a call the second word stays selected.
            text.document.collapseSelection(text.document.document.createRange(start, start + 5));
            colours += Integer.toHexString(text.getSelectionCharacterStyle().getTextColour()) + " ";
        }
        return colours.trim();
    }

    private static void menu(O2Activity activity, int item) throws InterruptedException {
        // clickMenuItem returns false when the menu does not handle the item, which fails the test
        // before the settle.
        assertTrue(shadowOf(activity).clickMenuItem(item));
        Host.settle(activity);
    }

    /** Opens file for editing with the text box tapped twice, so that its text is typed in. */
    private static O2Activity typeIn(DiskFile file) throws InterruptedException {
        O2Activity activity = Host.start(file, O2File.ACTION_EDIT);
        BaseOfficeDocumentFrameView frame = (BaseOfficeDocumentFrameView) text(activity).getParent();
        FormatPopoverJobsTest.select(activity, frame);
        FormatPopoverJobsTest.select(activity, frame);
        return activity;
    }

    @Test
    public void aTextColourPickedForWordsInAShapeIsUndoneRedoneAndSaved() throws Exception {
        File file = WordStructureJobsTest.docx("hist-colour.docx", WordTextBoxJobsTest.BOX);
        // saved[0] records that the callback ran and saved[1] its success flag; an array lets the
        // anonymous subclass write them.
        final boolean[] saved = new boolean[2];
        DiskFile document = new DiskFile(file, null) {
            @Override
            public void onFileSaved(boolean success) {
                saved[0] = true;
                saved[1] = success;
            }
        };
        O2Activity activity = typeIn(document);
        String before = colours(activity);
        assertEquals("ff000000 ff000000", before);

        // "Boxed" selected, Format, a colour of the palette.
        ShapeTextView text = text(activity);
        text.document.collapseSelection(text.document.document.createRange(0, 5));
        Host.settle(activity);
        View page = FormatPopoverJobsTest.format(activity);
        int colour = FormatPopoverJobsTest.pickColour(activity, page, R.id.o2__font_colour_cell, 0, 0.5f, 0.5f);
        FormatPopoverJobsTest.shown(activity, "InfoPopover").dismiss();
        Host.settle(activity);
        // Only "Boxed" takes the picked colour; "words" must stay black.
        String after = Integer.toHexString(colour) + " ff000000";
        assertEquals(after, colours(activity));

        // Undo puts the colour back and Redo applies it again, twice over.
        for (int i = 0; i < 2; i++) {
            menu(activity, R.id.o2__menu_undo);
            assertEquals(before, colours(activity));
            menu(activity, R.id.o2__menu_redo);
            assertEquals(after, colours(activity));
        }

        document.save(activity, null);
        // Settles at most 100 times while waiting for the callback; if it never comes, saved[1]
        // stays false and the next assert fails.
        for (int i = 0; i < 100 && !saved[0]; i++)
            Host.settle(activity);
        assertTrue(saved[1]);
        try (ZipFile zip = new ZipFile(file)) {
            String xml = new String(zip.getInputStream(zip.getEntry("word/document.xml")).readAllBytes(), StandardCharsets.UTF_8);
            // The search is kept to the box's content; if either tag is missing, indexOf gives -1
            // and substring throws.
            String box = xml.substring(xml.indexOf("<w:txbxContent>"), xml.indexOf("</w:txbxContent>"));
            // The mask drops the alpha byte, so for example ff4472c4 becomes the tag value 4472C4,
            // six uppercase digits.
            String tag = String.format("<w:color w:val=\"%06X\"/>", colour & 0xffffff);
            // The tag must come before "Boxed" inside the box, in that run's properties, and
            // nowhere after it, so "words" carries no colour.
            assertTrue(box, box.contains(tag) && box.indexOf(tag) < box.indexOf(">Boxed<") && !box.substring(box.indexOf(">Boxed<")).contains(tag));
        }
        // A new session reads the colours from the saved file rather than from the screen.
        assertEquals(after, colours(Host.start(new DiskFile(file, null), O2File.ACTION_EDIT)));
    }

    @Test
    public void wordsTypedInAShapeAreUndoneAndRedone() throws Exception {
        O2Activity activity = typeIn(new DiskFile(WordStructureJobsTest.docx("hist-type.docx", WordTextBoxJobsTest.BOX), null));
        text(activity).onCreateInputConnection(new EditorInfo()).commitText("New ", 1);
        Host.settle(activity);
        String typed = JobsTest.shownText(text(activity));
        // Removing "New " wherever it landed checks the typing without depending on where the
        // caret was.
        assertEquals("Boxed words\n", typed.replace("New ", ""));
        // The options menu is rebuilt so that Undo's enabled state reflects the typing.
        activity.invalidateOptionsMenu();
        Host.settle(activity);
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.o2__menu_undo).isEnabled());
        menu(activity, R.id.o2__menu_undo);
        assertEquals("Boxed words\n", JobsTest.shownText(text(activity)));
        menu(activity, R.id.o2__menu_redo);
        assertEquals(typed, JobsTest.shownText(text(activity)));
    }

    /** Whether "Boxed" in the text box is bold, and its paragraph's alignment. */
    private static String looks(O2Activity activity) {
        ShapeTextView text = text(activity);
        text.document.collapseSelection(text.document.document.createRange(0, 5));
        return text.getBoldState() + " " + text.getParagraphProperties().alignment;
    }

    @Test
    public void boldAndCentredPickedForTheTextOfASelectedShapeAreUndoneAndRedone() throws Exception {
        O2Activity activity = Host.start(new DiskFile(WordStructureJobsTest.docx("hist-bold.docx", WordTextBoxJobsTest.BOX), null), O2File.ACTION_EDIT);
        // One select leaves the shape selected without typing into it, unlike typeIn.
        FormatPopoverJobsTest.select(activity, (View) text(activity).getParent());
        List<String> looks = new ArrayList<>();
        looks.add(looks(activity));
        // Bold on the font page, centred on the paragraph page.
        View page = FormatPopoverJobsTest.format(activity);
        ((ViewGroup) page.findViewById(R.id.o2__font_style_button_stack)).getChildAt(0).performClick();
        Host.settle(activity);
        looks.add(looks(activity));
        TabHost tabs = (TabHost) FormatPopoverJobsTest.shown(activity, "InfoPopover").getView();
        // Tab 1 is the paragraph page, where the alignment buttons are.
        tabs.setCurrentTab(1);
        Host.settle(activity);
        ((ViewGroup) tabs.findViewById(R.id.o2__alignment_button_stack)).getChildAt(1).performClick();
        Host.settle(activity);
        looks.add(looks(activity));
        assertEquals("[_false _ta_left, _true _ta_left, _true _ta_center]", looks.toString());
        FormatPopoverJobsTest.shown(activity, "InfoPopover").dismiss();
        Host.settle(activity);

        // Undo walks back from the second-to-last look to the first: with three looks, i takes 1
        // and then 0.
        for (int i = looks.size() - 2; i >= 0; i--) {
            menu(activity, R.id.o2__menu_undo);
            assertEquals(looks.get(i), looks(activity));
        }
        // Redo then walks forward again, from index 1 to the last look.
        for (int i = 1; i < looks.size(); i++) {
            menu(activity, R.id.o2__menu_redo);
            assertEquals(looks.get(i), looks(activity));
        }
    }
}

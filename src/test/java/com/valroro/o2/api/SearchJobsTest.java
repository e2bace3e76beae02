package com.valroro.o2.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valroro.example.DiskFile;
import com.valroro.example.Host;
import com.valroro.wordprocessor.CoreTextScrollView;
import com.valroro.wordprocessor.WordprocessorView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;

/**
 * Search in the word processor from the menu's search bar, on a document of four paragraphs:
 * "An apple a day", "Pineapple pie", "No fruit here", "Apple and apples".
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
    private O2Activity activity;
    private CoreTextScrollView text;

    @After
    public void closeTheDocument() {
        Host.close();
    }

    private View find(int id) {
        return activity.getWindow().getDecorView().findViewById(id);
    }

    private void openAndSearch() throws Exception {
        openAndSearch(new File("src/test/samples/search-apples.docx"));
    }

    private void openAndSearch(File docx) throws Exception {
        activity = Host.start(new DiskFile(docx, null), O2File.ACTION_VIEW);
        text = WordprocessorView.getScrollView((WordprocessorView) JobsTest.documentView(activity));
        shadowOf(activity).clickMenuItem(R.id.o2__menu_search);
        Host.settle(activity);
    }

    /** Types query into the search bar, waits out the bar's pause and returns the count shown. */
    private String search(String query) throws Exception {
        ((EditText) find(R.id.o2__search_text)).setText(query);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Host.settle(activity);
        return ((TextView) find(R.id.o2__search_count)).getText().toString();
    }

    /** Where the selected match starts, and the count shown, after a tap on button. */
    private String tap(int button) throws Exception {
        find(button).performClick();
        Host.settle(activity);
        return text.document.selection.start.getAbsoluteOffset() + " " + ((TextView) find(R.id.o2__search_count)).getText();
    }

    @Test
    public void searchingSelectsEachMatchWalksThemBothWaysAndTheOptionsNarrowThem() throws Exception {
        openAndSearch();
        assertEquals("1 of 3", search("apple"));
        assertEquals(3, text.document.selection.start.getAbsoluteOffset());
        assertEquals(8, text.document.selection.end.getAbsoluteOffset());
        assertEquals("19 2 of 3", tap(R.id.o2__next_button));
        assertEquals("53 3 of 3", tap(R.id.o2__next_button));
        assertEquals("19 2 of 3", tap(R.id.o2__prev_button));
        assertEquals("0 of 0", search("pear"));

        assertEquals("2 of 3", search("apple"));
        find(R.id.o2__search_options).performClick();
        Host.settle(activity);
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        ((RadioButton) options.findViewById(R.id.o2__case_insensitive)).setChecked(true);
        options.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle(activity);
        // the search starts again from the selected match, at 19
        assertEquals("2 of 4", ((TextView) find(R.id.o2__search_count)).getText().toString());

        // Each search type of the options narrows the matches as its name says.
        int[] types = {R.id.o2__search_type_1, R.id.o2__search_type_2, R.id.o2__search_type_3, R.id.o2__search_type_4};
        String[] counts = new String[4];
        for (int type = 0; type < 4; type++) {
            find(R.id.o2__search_options).performClick();
            Host.settle(activity);
            options = ShadowAlertDialog.getLatestAlertDialog();
            ((RadioButton) options.findViewById(types[type])).setChecked(true);
            options.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Host.settle(activity);
            search("");
            // the count of matches (the walk goes on from the selected match)
            counts[type] = search("apple").replaceAll("^\\d+ of ", "");
        }
        // anywhere; word start (not Pineapple); word end (not apples); whole word
        assertEquals("[4, 3, 3, 2]", java.util.Arrays.toString(counts));
    }

    @Test
    public void searchingFindsMatchesInATablesCells() throws Exception {
        String cell = "<w:tc><w:tcPr><w:tcW w:w=\"2000\" w:type=\"dxa\"/></w:tcPr><w:p><w:r><w:t>%s</w:t></w:r></w:p></w:tc>";
        openAndSearch(WordStructureJobsTest.docx("search-table.docx", "<w:p><w:r><w:t>An apple</w:t></w:r></w:p>"
                + "<w:tbl><w:tblPr><w:tblW w:w=\"0\" w:type=\"auto\"/></w:tblPr><w:tblGrid><w:gridCol w:w=\"2000\"/><w:gridCol w:w=\"2000\"/></w:tblGrid><w:tr>"
                + String.format(cell, "apple pie") + String.format(cell, "green apple") + "</w:tr></w:tbl>"
                + "<w:p><w:r><w:t>No fruit</w:t></w:r></w:p>"));
        assertEquals("1 of 3", search("apple"));
        // "apple pie" starts the first cell, at 9; "green apple" the second, at 19
        assertEquals("9 2 of 3", tap(R.id.o2__next_button));
        assertEquals("25 3 of 3", tap(R.id.o2__next_button));
    }
}

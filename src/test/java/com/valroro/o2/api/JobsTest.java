package com.valroro.o2.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import app.sheet.Document;
import app.sheet.TextRange;

import com.valroro.example.DiskFile;
import com.valroro.example.Host;
import com.valroro.presentation.PresentationView;
import com.valroro.spreadsheet.SpreadsheetView;
import com.valroro.wordprocessor.CoreTextScrollView;
import com.valroro.wordprocessor.WordprocessorView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import o2.PageLayoutEngine;

/**
 * The jobs from the program's start: a host hands a file to O2File, O2Activity and its fragments
 * load it and show it in the screen for its type.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    @After
    public void closeTheDocument() {
        Host.close();
    }

    static View documentView(O2Activity activity) {
        return activity.findViewById(R.id.o2__document_view);
    }

    /** The text of every text view under view, in view order. */
    static String shownText(View view) {
        StringBuilder text = new StringBuilder();
        if (view instanceof CoreTextScrollView) {
            PageLayoutEngine engine = ((CoreTextScrollView) view).document;
            Document document = engine.document.document;
            text.append(engine.getText(new TextRange(document, 0, document.length())));
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                text.append(shownText(((ViewGroup) view).getChildAt(i)));
        return text.toString();
    }

    @Test
    public void viewingADocxShowsItsParagraphsInTheWordProcessor() throws Exception {
        O2Activity activity = Host.start(new DiskFile(new File("src/test/samples/hello.docx"), null), O2File.ACTION_VIEW);
        View view = documentView(activity);
        assertTrue(view instanceof WordprocessorView);
        assertEquals("Hello from a DOCX\nA second paragraph of plain text.\n", shownText(view));
    }

    @Test
    public void viewingAnXlsxShowsItsCellsInTheSpreadsheet() throws Exception {
        O2Activity activity = Host.start(new DiskFile(new File("src/test/samples/numbers.xlsx"), null), O2File.ACTION_VIEW);
        View view = documentView(activity);
        assertTrue(view instanceof SpreadsheetView);
        SpreadsheetView sheet = (SpreadsheetView) view;
        assertEquals("Item", sheet.sheetController.getText(0, 0));
        assertEquals("42", sheet.sheetController.getText(1, 1));
        assertEquals("100", sheet.sheetController.getText(1, 3));
    }

    @Test
    public void viewingAPptxShowsItsSlideInThePresentation() throws Exception {
        O2Activity activity = Host.start(new DiskFile(new File("src/test/samples/title.pptx"), null), O2File.ACTION_VIEW);
        View view = documentView(activity);
        assertTrue(view instanceof PresentationView);
        assertTrue(shownText(view).contains("Hello from a PPTX"));
    }

    @Test
    public void creatingGivesAnEmptyDocumentOfTheNamesTypeInItsScreen() throws Exception {
        File folder = java.nio.file.Files.createTempDirectory("o2").toFile();
        View words = documentView(Host.start(new DiskFile(new File(folder, "new.docx"), null), O2File.ACTION_CREATE));
        assertTrue(words instanceof WordprocessorView);
        assertEquals("\n", shownText(words));
        View sheet = documentView(Host.start(new DiskFile(new File(folder, "new.xlsx"), null), O2File.ACTION_CREATE));
        assertTrue(sheet instanceof SpreadsheetView);
        assertEquals("", ((SpreadsheetView) sheet).sheetController.getText(0, 0));
        View slides = documentView(Host.start(new DiskFile(new File(folder, "new.pptx"), null), O2File.ACTION_CREATE));
        assertTrue(slides instanceof PresentationView);
    }

    @Test
    public void viewingTheBinaryFormatsShowsTheirContentInTheirScreens() throws Exception {
        View words = documentView(Host.start(new DiskFile(new File("src/test/samples/hello.doc"), null), O2File.ACTION_VIEW));
        assertTrue(words instanceof WordprocessorView);
        assertEquals("Hello from a DOCX\nA second paragraph of plain text.\n", shownText(words));
        View sheet = documentView(Host.start(new DiskFile(new File("src/test/samples/numbers.xls"), null), O2File.ACTION_VIEW));
        assertTrue(sheet instanceof SpreadsheetView);
        assertEquals("Apples", ((SpreadsheetView) sheet).sheetController.getText(0, 1));
        assertEquals("7", ((SpreadsheetView) sheet).sheetController.getText(1, 3));
        View slides = documentView(Host.start(new DiskFile(new File("src/test/samples/title.ppt"), null), O2File.ACTION_VIEW));
        assertTrue(slides instanceof PresentationView);
        assertTrue(shownText(slides).contains("Hello Slides"));
    }

    @Test
    public void viewingTextFilesShowsThemInTheirScreens() throws Exception {
        View text = documentView(Host.start(new DiskFile(new File("src/test/samples/hello.txt"), null), O2File.ACTION_VIEW));
        assertTrue(text instanceof WordprocessorView);
        assertTrue(shownText(text).startsWith("Hello, plain text!\nSecond line of the file.\n"));
        View csv = documentView(Host.start(new DiskFile(new File("src/test/samples/numbers.csv"), null), O2File.ACTION_VIEW));
        assertTrue(csv instanceof SpreadsheetView);
        assertEquals("Lemons, yellow", ((SpreadsheetView) csv).sheetController.getText(0, 3));
        View rtf = documentView(Host.start(new DiskFile(new File("src/test/samples/hello.rtf"), null), O2File.ACTION_VIEW));
        assertTrue(rtf instanceof WordprocessorView);
        assertEquals("Hello, bold and italic text.\nSecond paragraph.\n", shownText(rtf));
    }

    @Test
    public void playingAPptxRunsTheSlideShowFromTheMenu() throws Exception {
        O2Activity activity = Host.start(new DiskFile(new File("src/test/samples/title.pptx"), null), O2File.ACTION_PLAY);
        assertTrue(org.robolectric.Shadows.shadowOf(activity).clickMenuItem(R.id.o2__menu_play));
        Host.settle(activity);
        assertTrue(!activity.getActionBar().isShowing());
        assertTrue(org.robolectric.Shadows.shadowOf(activity).clickMenuItem(R.id.o2__menu_play));
        Host.settle(activity);
        assertTrue(activity.getActionBar().isShowing());
    }

    /** Edits a copy of a sample through change, saves it as the host's O2File does, and reopens it. */
    static View editSaveAndReopen(String sample, java.util.function.Consumer<View> change) throws Exception {
        File file = new File(java.nio.file.Files.createTempDirectory("o2").toFile(), sample);
        java.nio.file.Files.copy(new File("src/test/samples", sample).toPath(), file.toPath());
        final boolean[] saved = new boolean[2];
        DiskFile document = new DiskFile(file, null) {
            @Override
            public void onFileSaved(boolean success) {
                saved[0] = true;
                saved[1] = success;
            }
        };
        O2Activity activity = Host.start(document, O2File.ACTION_EDIT);
        change.accept(documentView(activity));
        document.save(activity, null);
        for (int i = 0; i < 100 && !saved[0]; i++)
            Host.settle(activity);
        assertTrue(saved[1]);
        return documentView(Host.start(new DiskFile(file, null), O2File.ACTION_VIEW));
    }

    @Test
    public void editingAndSavingWritesTheChangesBackToTheFile() throws Exception {
        View words = editSaveAndReopen("hello.docx",
                view -> WordprocessorView.getScrollView((WordprocessorView) view).insertText("Saved "));
        assertTrue(shownText(words).startsWith("Saved Hello from a DOCX\n"));
    }
}

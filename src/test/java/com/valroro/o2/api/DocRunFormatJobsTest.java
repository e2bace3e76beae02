package com.valroro.o2.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import app.sheet.CaseType;
import app.sheet.CharacterStyle;
import app.sheet.ScriptPosition;
import app.sheet.Sheet;
import app.sheet.StrikeMode;
import app.sheet.TextRunRecord3;
import app.sheet.UnderlineStyle;

import com.valroro.example.Host;
import com.valroro.wordprocessor.CoreTextScrollView;
import com.valroro.wordprocessor.WordprocessorView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Run formats of a DOC, from the host's start: each run of a saved DOC reopens with its own
 * format, not the one of the run before it, and a DOCX saved as DOC keeps its underline kinds,
 * double strike, caps and sub- and superscript, its table cells' runs in order, its sections
 * with their break kinds and its bullets in the font that holds them.
 */
@RunWith(RobolectricTestRunner.class)
public class DocRunFormatJobsTest {

    @After
    public void closeTheDocument() {
        Host.close();
    }

    /** The style of the character before offset in the reopened file. */
    private static CharacterStyle style(CoreTextScrollView words, int offset) {
        words.document.collapseSelection(words.document.document.createRange(offset, offset + 1));
        return words.getSelectionCharacterStyle();
    }

    @Test
    public void aDocRunFormattedFromThePopoverAndSavedReopensWithoutSpreadingItsFormat() throws Exception {
        File file = SavingJobsTest.editAndSave(SavingJobsTest.copy("hello.doc"), null, view -> {
            O2Activity activity = (O2Activity) view.getContext();
            CoreTextScrollView words = WordprocessorView.getScrollView((WordprocessorView) view);
            words.document.collapseSelection(words.document.document.createRange(0, 5));
            try {
                ViewGroup styles = FormatPopoverJobsTest.format(activity).findViewById(R.id.o2__font_style_button_stack);
                styles.getChildAt(1).performClick();
                Host.settle(activity);
                styles.getChildAt(2).performClick();
                Host.settle(activity);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        CoreTextScrollView words = WordprocessorView.getScrollView((WordprocessorView) SavingJobsTest.open(file));
        CharacterStyle hello = style(words, 2);
        assertTrue(hello.isBold() && hello.isItalic());
        assertEquals(UnderlineStyle._dus_single, hello.getUnderline());
        CharacterStyle from = style(words, 7);
        assertTrue(from.isBold());
        assertFalse(from.isItalic());
        assertEquals(UnderlineStyle._dus_none, from.getUnderline());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aDocxSavedAsDocKeepsEachRunsUnderlineKindStrikeCapsAndBaseline() throws Exception {
        File docx = WordStructureJobsTest.docx("docrun-kinds.docx",
                "<w:p><w:r><w:rPr><w:u w:val=\"dotted\"/><w:dstrike/><w:smallCaps/><w:vertAlign w:val=\"subscript\"/></w:rPr>"
                + "<w:t>Marked</w:t></w:r><w:r><w:t> plain</w:t></w:r>"
                + "<w:r><w:rPr><w:u w:val=\"wave\"/><w:strike/><w:caps/><w:vertAlign w:val=\"superscript\"/></w:rPr><w:t> up</w:t></w:r></w:p>"
                + "<w:tbl><w:tblPr><w:tblW w:w=\"0\" w:type=\"auto\"/></w:tblPr><w:tr>"
                + cell("<w:r><w:t xml:space=\"preserve\">cell </w:t></w:r><w:r><w:rPr><w:color w:val=\"0000FF\"/></w:rPr><w:t>blue</w:t></w:r>"
                        + "<w:r><w:t xml:space=\"preserve\"> here</w:t></w:r>")
                + cell("<w:r><w:t xml:space=\"preserve\">old </w:t></w:r><w:r><w:t>newer</w:t></w:r>")
                + cell("<w:r><w:t>R3C3</w:t></w:r><w:r><w:rPr><w:b/></w:rPr><w:t>cut</w:t></w:r>") + "</w:tr></w:tbl><w:p/>");
        File doc = new File(docx.getParentFile(), "docrun-kinds.doc");
        SavingJobsTest.editAndSave(docx, doc, view -> { });
        Host.close();
        CoreTextScrollView words = WordprocessorView.getScrollView((WordprocessorView) SavingJobsTest.open(doc));
        CharacterStyle marked = style(words, 2);
        assertEquals(UnderlineStyle._dus_dotted, marked.getUnderline());
        assertEquals(StrikeMode._dss_double, marked.getUnderlineStyle());
        assertEquals(CaseType._dcs_small_caps, marked.getCapsKind());
        assertEquals(ScriptPosition._dsss_subscript, marked.getScriptPosition());
        CharacterStyle plain = style(words, 8);
        assertEquals(UnderlineStyle._dus_none, plain.getUnderline());
        assertEquals(StrikeMode._dss_none, plain.getUnderlineStyle());
        assertEquals(CaseType._dcs_normal, plain.getCapsKind());
        assertEquals(ScriptPosition._dsss_normal, plain.getScriptPosition());
        CharacterStyle up = style(words, 14);
        assertEquals(UnderlineStyle._dus_wave, up.getUnderline());
        assertEquals(StrikeMode._dss_single, up.getUnderlineStyle());
        assertEquals(CaseType._dcs_all_caps, up.getCapsKind());
        assertEquals(ScriptPosition._dsss_superscript, up.getScriptPosition());
        // the table's cells with their runs in order, the colour and the bold on their own letters
        String shown = JobsTest.shownText(words);
        assertTrue(shown, shown.contains("\ncell blue here\nold newer\nR3C3cut\n"));
        String marks = "";
        for (int at = shown.indexOf("cell"); at < shown.indexOf("R3C3") + 7; at++) {
            CharacterStyle letter = style(words, at);
            marks += shown.charAt(at) == '\n' ? "\n" : letter.isBold() ? "b"
                    : letter.getColorValue() != null && letter.getColorValue().getValue() == 0xFF0000FF ? "c" : ".";
        }
        assertEquals(".....cccc.....\n.........\n....bbb", marks);

        // A DOCX of three sections, the second after a continuous break and the third after a
        // next-page one, shows "One" and "Two" on the first page and "Three" on the second; saved as
        // DOC it reopens so, and so does LibreOffice's DOC of it; "One"'s right indent (an inch, 72
        // points) stays on it and not on "Two", which starts the next section, also once saved
        // again. There a next-page break inside "Three", Undo and Redo: saved and reopened, "ree" is
        // on a third page. With a link in "One" and a PAGE and a DATE field in "Two" (their
        // fields' marks, instructions and types written, also once the saved DOC is changed and
        // saved again) and a letter typed, and in the reopened file a paragraph "Four line" given a
        // next-page break at its start and a continuous one inside, each saved DOC reopens with its
        // sections and pages as the screen showed them.
        Host.close();
        String a4 = "<w:pgSz w:w=\"11906\" w:h=\"16838\"/>";
        File sections = WordStructureJobsTest.docx("docrun-sections.docx", "<w:p><w:pPr><w:ind w:right=\"1440\"/><w:sectPr>" + a4 + "</w:sectPr></w:pPr><w:r><w:t>One</w:t></w:r>"
                + "<w:fldSimple w:instr=\" HYPERLINK &quot;https://example.org/&quot; \"><w:r><w:t>site</w:t></w:r></w:fldSimple></w:p>"
                + "<w:p><w:pPr><w:sectPr><w:type w:val=\"continuous\"/>" + a4 + "</w:sectPr></w:pPr><w:r><w:t>Two</w:t></w:r>"
                + "<w:fldSimple w:instr=\" PAGE \"><w:r><w:t>1</w:t></w:r></w:fldSimple><w:fldSimple w:instr=\" DATE \"><w:r><w:t>2</w:t></w:r></w:fldSimple></w:p>"
                + "<w:p><w:r><w:t>Three</w:t></w:r></w:p>");
        File saved = new File(sections.getParentFile(), "docrun-sections.doc");
        SavingJobsTest.editAndSave(sections, saved, view -> assertEquals("2 pages: _sbt_new_page _sbt_continuous _sbt_new_page",
                sections(WordprocessorView.getScrollView((WordprocessorView) view))));
        Host.close();
        FileColoursJobsTest.editAndSave(saved, activity -> {
            CoreTextScrollView scroll = WordStructureJobsTest.scrollView(activity);
            assertEquals("2 pages: _sbt_new_page _sbt_continuous _sbt_new_page", sections(scroll));
            assertEquals("Onesite\nTwo12\nThree\n", TrackChangesJobsTest.shown(activity));
            assertEquals(ParagraphTablePagesJobsTest.firstLines(scroll).get(0).right + 72, ParagraphTablePagesJobsTest.firstLines(scroll).get(1).right, 0.01);
            scroll.document.setCursor(scroll.document.document.createRange(6, 6).start);
            scroll.onCreateInputConnection(new EditorInfo()).commitText("!", 1);
            Host.settle(activity);
        });
        Host.close();
        words = WordprocessorView.getScrollView((WordprocessorView) SavingJobsTest.open(saved));
        assertEquals("2 pages: _sbt_new_page _sbt_continuous _sbt_new_page", sections(words));
        assertEquals("Onesit!e\nTwo12\nThree\n", JobsTest.shownText(words));
        String bytes = new String(Files.readAllBytes(saved.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(bytes.contains("\u0013 PAGE \u00141\u0015\u0013 DATE \u00142\u0015"));
        // the field table's entries of the PAGE field (type 33) and of the DATE field (31)
        assertTrue(bytes.contains("\u0013\u0021\u0014\u00ff\u0015\u008c\u0013\u001f\u0014\u00ff\u0015\u008c"));
        assertEquals(ParagraphTablePagesJobsTest.firstLines(words).get(0).right + 72, ParagraphTablePagesJobsTest.firstLines(words).get(1).right, 0.01);
        Host.close();
        File libre = SavingJobsTest.copy("two-sections.doc");
        FileColoursJobsTest.editAndSave(libre, activity -> {
            CoreTextScrollView scroll = WordStructureJobsTest.scrollView(activity);
            assertEquals("2 pages: _sbt_new_page _sbt_continuous _sbt_new_page", sections(scroll));
            assertEquals("One\nTwo\nThree\n", TrackChangesJobsTest.shown(activity));
            scroll.document.setCursor(scroll.document.document.createRange(10, 10).start);
            for (int item : new int[] {R.id.o2__menu_new_section_break_next_page, R.id.o2__menu_undo, R.id.o2__menu_redo})
                WordScreenJobsTest.press(activity, item);
            assertEquals("3 pages: _sbt_new_page _sbt_continuous _sbt_new_page _sbt_new_page", sections(scroll));
        });
        Host.close();
        String kinds = "4 pages: _sbt_new_page _sbt_continuous _sbt_new_page _sbt_new_page _sbt_new_page _sbt_continuous";
        FileColoursJobsTest.editAndSave(libre, activity -> {
            CoreTextScrollView scroll = WordStructureJobsTest.scrollView(activity);
            assertEquals("3 pages: _sbt_new_page _sbt_continuous _sbt_new_page _sbt_new_page", sections(scroll));
            assertEquals("One\nTwo\nTh\nree\n", TrackChangesJobsTest.shown(activity));
            InputConnection keyboard = scroll.onCreateInputConnection(new EditorInfo());
            scroll.document.setCursor(scroll.document.document.createRange(14, 14).start);
            WordScreenJobsTest.key(keyboard, KeyEvent.KEYCODE_ENTER);
            keyboard.commitText("Four line", 1);
            Host.settle(activity);
            scroll.document.setCursor(scroll.document.document.createRange(15, 15).start);
            WordScreenJobsTest.press(activity, R.id.o2__menu_new_section_break_next_page);
            scroll.document.setCursor(scroll.document.document.createRange(24, 24).start);
            WordScreenJobsTest.press(activity, R.id.o2__menu_new_section_break_continuous);
            assertEquals(kinds, sections(scroll));
        });
        Host.close();
        words = WordprocessorView.getScrollView((WordprocessorView) SavingJobsTest.open(libre));
        assertEquals(kinds, sections(words));
        assertEquals("One\nTwo\nTh\nree\nFour lin\ne\n", JobsTest.shownText(words));

        // LibreOffice's DOC of a DOCX with a DATE field of a quoted picture (its result changed to
        // 11/30/25), a letter typed and saved as DOCX: the DOCX holds the instructions, escaped, and
        // reopens with the field's result; saved as DOC again it keeps its instructions and result.
        Host.close();
        File date = SavingJobsTest.copy("date-field.doc");
        File dated = SavingJobsTest.editAndSave(date, new File(date.getParentFile(), "date-field.docx"),
                view -> WordprocessorView.getScrollView((WordprocessorView) view).onCreateInputConnection(new EditorInfo()).commitText("!", 1));
        Host.close();
        assertTrue(SavingJobsTest.part(dated, "word/document.xml").contains("w:instr=\" DATE \\@&quot;M\\/d\\/yy&quot; \""));
        assertEquals("!Date 11/30/25\n", JobsTest.shownText(WordprocessorView.getScrollView((WordprocessorView) SavingJobsTest.open(dated))));
        Host.close();
        File again = SavingJobsTest.editAndSave(dated, new File(date.getParentFile(), "date-again.doc"), view -> { });
        bytes = new String(Files.readAllBytes(again.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(bytes.contains("\u0013 DATE \\@\"M\\/d\\/yy\" \u001411/30/25\u0015"));

        // LibreOffice's DOCX of two bulleted paragraphs saved as DOC: each bullet reopens as
        // U+F0B7 in Symbol, the font that the saved list level names, drawn as a dot (at most
        // three pixels tall), not a missing glyph's box as tall as the letters.
        Host.close();
        File bulleted = SavingJobsTest.editAndSave(SavingJobsTest.copy("two-bullets.docx"), new File(date.getParentFile(), "two-bullets.doc"), view -> { });
        Host.close();
        View view = SavingJobsTest.open(bulleted);
        for (int offset : new int[] {0, 4}) {
            TextRunRecord3 bullet = WordprocessorView.getScrollView((WordprocessorView) view).document.document.document.findParagraphAt(offset, false, true).createBulletRun();
            assertEquals("\uF0B7 Symbol", bullet.collectText(false) + " " + bullet.getCharacterStyle(true).getFontValue());
        }
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        screen.eraseColor(Color.WHITE);
        view.draw(new Canvas(screen));
        int left = 0, right, rows = 0;
        while (column(screen, left) == 0)
            left++;
        for (right = left; column(screen, right) != 0; right++);
        for (int y = 0; y < screen.getHeight(); y++) {
            boolean dark = false;
            for (int x = left; x < right; x++)
                dark |= dark(screen, x, y);
            rows += dark ? 1 : 0;
        }
        assertTrue("rows of the bullets' column " + rows, rows <= 6);
    }

    /** The number of dark pixels in column x of a drawn screen. */
    private static int column(Bitmap screen, int x) {
        int dark = 0;
        for (int y = 0; y < screen.getHeight(); y++)
            dark += dark(screen, x, y) ? 1 : 0;
        return dark;
    }

    /** Whether the pixel at x, y of a drawn screen is darker than light grey. */
    private static boolean dark(Bitmap screen, int x, int y) {
        int pixel = screen.getPixel(x, y);
        return Color.red(pixel) + Color.green(pixel) + Color.blue(pixel) < 600;
    }

    /** The number of pages that the view shows and the break kind of each section. */
    private static String sections(CoreTextScrollView words) {
        String kinds = words.document.pages.size() + " pages:";
        for (int i = 0; i < words.document.document.document.childCount(); i++)
            kinds += " " + ((Sheet) words.document.document.document.childAt(i)).pageType;
        return kinds;
    }

    /** A table cell of a DOCX holding one paragraph of runs. */
    private static String cell(String runs) {
        return "<w:tc><w:tcPr><w:tcW w:w=\"2000\" w:type=\"dxa\"/></w:tcPr><w:p>" + runs + "</w:p></w:tc>";
    }
}

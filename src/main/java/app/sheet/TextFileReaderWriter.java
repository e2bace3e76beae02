package app.sheet;

import android.content.Context;

import com.valroro.o2.api.O2Log;
import com.valroro.wordprocessor.WordprocessorView;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.text.Bidi;
import java.util.Locale;

/**
 * Handles loading and saving text documents
 */
public final class TextFileReaderWriter {

    /**
     * Tag used when logging for this class
     */
    private static String TAG = "TextFileReaderWriter";

    /**
     * Field separator of comma-separated values files
     */
    private static final char CSV_SEPARATOR = ',';

    /**
     * Creates a new document
     */
    public static Slide createDocument(Context context) {
        String defaultPaperSize = WordprocessorView.getDefaultPaperSize(context);
        return AnimationBuilder.createDocument(WordprocessorView.createPaperSize(defaultPaperSize));
    }

    /**
     * Loads the content of a text file
     *
     * @param context The application context
     * @param data    Text document data
     * @return The loaded document, or null if the text can't be decoded
     */
    public static Slide loadDocument(Context context, ByteBlock2 data) {

        String defaultPaperSize = WordprocessorView.getDefaultPaperSize(context);
        DoubleFlagRecord paperSize = WordprocessorView.createPaperSize(defaultPaperSize);
        boolean rtlLayout = false;
        Slide doc = AnimationBuilder.createDocument(paperSize);
        // The undo history is off while the document is built, and turned back on only after
        // all lines are inserted.
        doc.lineStyle.setEnabled(false);

        // Cursor at the start of the document
        Cursor start = doc.getLineAt(0);

        // Reset to default paragraph and text settings
        ParagraphProperties4 paragraph = doc.getStyle();
        paragraph.ensureSpacing().setLineSpacing(0, false);
        paragraph.ensureSpacing().setIndent(0, false);
        // Spacing and indent are reset on the default paragraph and applied at the start cursor
        // before any text is inserted.
        paragraph.ensureLineSpacing().setSpacing(1, 0);
        doc.applyStyle(start, start, paragraph);

        // Check if the layout is right-to-left
        if (GraphicsUtils.isRtlLayout(context)) {
            // Per-line direction is checked only under a right-to-left layout. Otherwise every
            // line keeps the default direction.
            rtlLayout = true;
        }

        // Get system locale
        Locale locale = context.getResources().getConfiguration().locale;

        // Decode the text
        String text = EncodingUtils.decodeBytes(data.getData(), 0, data.size(), locale);
        // Text that cannot be decoded returns null, and the caller must handle it.
        if (text == null) {
            return null;
        }

        // Split the text into lines
        String[] lines = text.split("\\r\\n?|\\n\\r?");

        // Check if there is a blank line at the end of the split lines
        int count = lines.length;
        // String.split already drops trailing empty strings. Empty text splits to a single "",
        // which this turns into zero lines, so the document stays empty.
        if (count > 0 && lines[count - 1].length() == 0) {
            // Ignore this blank line
            --count;
        }

        // Reusable newline character
        TextBuffer3 newline = new TextBuffer3("\r");

        // Create sharable text buffer
        MutableText buffer = new MutableText();

        // Load file content
        for (int i = 0; i < count; ++i) {

            // The split treats CRLF, CR, LF and LFCR each as one break. For example, "a\r\nb\n"
            // becomes "a" and "b".
            String line = lines[i];

            // Add newline text (except for first line)
            if (i > 0) {
                // Lines are joined with "\r" with none after the last. For example, "a" and "b"
                // become "a\rb".
                doc.insertText(start, newline);
            }

            // Flag line as right-to-left
            if (rtlLayout) {
                // The direction is set on the span at the cursor before that line's text is
                // inserted.
                start.findSpan().setVisible(containsRtl(line));
            }

            // One MutableText is reused for every line.
            buffer.set(line);
            doc.insertText(start, buffer);
        }

        // Turn the undo history back on
        doc.lineStyle.setEnabled(true);

        // Mark document as saved
        doc.disable(true);

        // The document is marked saved, so a freshly loaded file does not start out dirty.
        return doc;
    }

    /**
     * Saves the content of a document to a text file
     *
     * @param context  The application context
     * @param document Document to save
     * @param result   Save options
     * @return Contents of the saved file, or null if the text can't be encoded
     */
    public static ByteBlock2 saveDocument(Context context, Slide document, StubRecord result) {

        // Create the text receiver
        MutableText newline = new MutableText();
        document.document.appendTextTo(newline, false);

        ByteBlock2 data = null;
        String text = newline.toString();

        // Try default encoding for this locale, fall back to ISO-8859-1, and fail if neither work
        try {
            String encoding = EncodingUtils.defaultEncodingFor(context.getResources().getConfiguration().locale);
            O2Log.d(TAG, "Writing TXT file with encoding: " + encoding);
            // The locale's default encoding is tried first, then ISO-8859-1. If both throw, data
            // stays null.
            data = new ByteBlock2().setBuffer(EncodingUtils.encodeString(text, encoding));
        } catch (UnsupportedEncodingException e) {
            try {
                O2Log.d(TAG, "Falling back to encoding: ISO-8859-1");
                data = new ByteBlock2().setBuffer(EncodingUtils.encodeString(text, "ISO-8859-1"));
            } catch (UnsupportedEncodingException e2) {
            }
        }

        // The document is marked saved only when the options ask for it.
        if (result.markSaved) {
            document.disable(true);
        }
        return data;
    }

    /**
     * Creates a new spreadsheet holding one empty sheet
     *
     * @param sheetName Name of the sheet
     */
    public static FormulaBook createSpreadsheet(String sheetName) {
        TextBuffer3 name = new TextBuffer3(sheetName);
        FormulaBook workbook = AnimationBuilder.createWorkbook(name);
        name.release();
        return workbook;
    }

    /**
     * Loads the content of a comma-separated values file into the first sheet of a new spreadsheet
     *
     * @param context   The application context
     * @param data      CSV file data
     * @param sheetName Name of the sheet
     * @return The loaded spreadsheet, or null if the text can't be decoded
     */
    public static FormulaBook loadCsv(Context context, ByteBlock2 data, String sheetName) {

        // Decode the text the same way as a plain text file
        Locale locale = context.getResources().getConfiguration().locale;
        String text = EncodingUtils.decodeBytes(data.getData(), 0, data.size(), locale);
        if (text == null) {
            return null;
        }

        FormulaBook workbook = createSpreadsheet(sheetName);
        TextBuffer3 buffer = new TextBuffer3(text);
        CsvParser.parseCsv(workbook.getCellAt(0), buffer, CSV_SEPARATOR);
        buffer.release();

        // A freshly loaded file does not start out dirty.
        workbook.dirty = false;
        return workbook;
    }

    /**
     * Saves the used cells of the first sheet of a spreadsheet as comma-separated values, one line
     * per row. A field holding the separator, a quote or a line break is written in quotes, with
     * each quote doubled, which is how CsvParser reads it back.
     *
     * @param context  The application context
     * @param workbook Spreadsheet to save
     * @param result   Save options
     * @return Contents of the saved file, or null if the text can't be encoded
     */
    public static ByteBlock2 saveCsv(Context context, FormulaBook workbook, StubRecord result) {

        Sheet2 sheet = workbook.getCellAt(0);
        int rows = sheet.getUsedRowCount();
        int columns = sheet.usedColumns;

        StringBuilder builder = new StringBuilder();
        for (int row = 0; row < rows; ++row) {
            for (int col = 0; col < columns; ++col) {
                if (col > 0) {
                    builder.append(CSV_SEPARATOR);
                }
                TextBuffer3 cellText = sheet.getCellText(col, row);
                if (cellText != null) {
                    String field = cellText.toString();
                    cellText.release();
                    if (field.indexOf(CSV_SEPARATOR) >= 0 || field.indexOf('"') >= 0
                            || field.indexOf('\r') >= 0 || field.indexOf('\n') >= 0) {
                        builder.append('"').append(field.replace("\"", "\"\"")).append('"');
                    } else {
                        builder.append(field);
                    }
                }
            }
            builder.append("\r\n");
        }

        ByteBlock2 data = null;
        String text = builder.toString();

        // Same encodings as a plain text file: the locale's default, then ISO-8859-1
        try {
            String encoding = EncodingUtils.defaultEncodingFor(context.getResources().getConfiguration().locale);
            O2Log.d(TAG, "Writing CSV file with encoding: " + encoding);
            data = new ByteBlock2().setBuffer(EncodingUtils.encodeString(text, encoding));
        } catch (UnsupportedEncodingException e) {
            try {
                O2Log.d(TAG, "Falling back to encoding: ISO-8859-1");
                data = new ByteBlock2().setBuffer(EncodingUtils.encodeString(text, "ISO-8859-1"));
            } catch (UnsupportedEncodingException e2) {
            }
        }

        // The spreadsheet is marked saved only when bytes were produced and the options ask for it.
        if (data != null && result.markSaved) {
            workbook.dirty = false;
        }
        return data;
    }

    /**
     * Loads the content of a rich text file. RTF is 7-bit text whose other characters are written
     * as escapes, so each byte is read as one character.
     *
     * @param context The application context
     * @param data    RTF file data
     * @return The loaded document
     */
    public static Slide loadRtf(Context context, ByteBlock2 data) {
        String text = new String(data.getData(), 0, data.size(), StandardCharsets.ISO_8859_1);
        Slide doc = new RtfParser().parse(text);
        doc.disable(true);
        return doc;
    }

    /**
     * Checks if a line of text is not laid out entirely left to right
     */
    private static boolean containsRtl(String line) {
        // With a right-to-left default, lines with no strong direction are flagged. For example,
        // an empty line or one with only digits returns true.
        Bidi bidi = new Bidi(line, Bidi.DIRECTION_DEFAULT_RIGHT_TO_LEFT);
        return !bidi.isLeftToRight();
    }
}

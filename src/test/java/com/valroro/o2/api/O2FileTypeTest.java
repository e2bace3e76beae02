package com.valroro.o2.api;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class O2FileTypeTest {

    private static final byte[] ZIP = {'P', 'K', 3, 4, 20, 0};
    private static final byte[] RTF = {'{', '\\', 'r', 't', 'f', '1'};

    @Test
    public void aFileNameGivesItsTypeAndTheFirstBytesSanitizeIt() {
        O2FileType doc = O2FileType.fromFileName("report.final.DOC");
        assertSame(O2FileType.DOC, doc);
        assertSame(O2FileType.DOCX, doc.getSanitizedFileType(ZIP));
        assertSame(O2FileType.RTF, doc.getSanitizedFileType(RTF));
        assertSame(O2FileType.XLSX, O2FileType.fromFileName("a.xls").getSanitizedFileType(ZIP));
        assertSame(O2FileType.PPTX, O2FileType.fromFileName("a.ppt").getSanitizedFileType(ZIP));
        assertSame(O2FileType.XLS, O2FileType.fromFileName("a.xls").getSanitizedFileType(RTF));
        assertSame(O2FileType.DOC, doc.getSanitizedFileType(new byte[] {'P', 'K'}));
    }
}

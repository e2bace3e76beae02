package app.sheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The slide records of a PPT written by another program, whose ___PPT10 tags hold timing records.
 */
public class PptTimingRecordsTest {

    /** The second slide, which a Notes record follows, is read to its own end. */
    @Test
    public void aSlideWithTimingIsReadToItsEndWhateverFollowsIt() throws Exception {
        byte[] file = Files.readAllBytes(Paths.get("src/test/samples/other-two.ppt"));
        ShapeTree storage = CompoundFile.readDocument(new ByteArrayStream(file, file.length), null);
        ByteArrayStream stream = ((PayloadElement) storage.findRecord(new TextBuffer3("\\PowerPoint Document"))).toBlob();
        RecordHeader2 header = new RecordHeader2();
        int slides = 0;
        for (int at = 0; slides < 2; at = stream.position + header.length) {
            stream.position = at;
            header.readFrom(stream);
            slides += header.recordType == (char) RecordType2.RT_Slide.code ? 1 : 0;
        }
        int end = stream.position + header.length;
        SlideRecord slide = new SlideRecord();
        slide.setHeader(header);
        assertTrue(slide.acceptsWith(stream, new ShapeTable()));
        assertEquals(end, stream.position);
        stream.position = end;
        header.readFrom(stream);
        assertEquals(RecordType2.RT_Notes.code, header.recordType);
    }
}

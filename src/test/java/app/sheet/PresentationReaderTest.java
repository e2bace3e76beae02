package app.sheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The presentation readers as DataFragment calls them: PPTX through readPresentation, the binary
 * PPT records through createContext.
 */
@RunWith(RobolectricTestRunner.class)
public class PresentationReaderTest {

    private static ByteBlock2 sample(String name) throws Exception {
        return new ByteBlock2().setBuffer(Files.readAllBytes(Paths.get("src/test/samples", name)));
    }

    /** The text of a shape, as its text box holds it. */
    private static String text(ShapeNode3 shape) {
        return ((ConnectorShape) shape).pathStyle.content.document.collectText(false).toString();
    }

    @Test
    public void aPptxGivesItsSlidesAndTheTitlePlaceholdersText() throws Exception {
        StringCache3 status = new StringCache3();
        ShapeGroup3 presentation = AnimationBuilder.readPresentation(sample("title.pptx"), status, new ShapeTextBody());
        assertNotNull(presentation);
        assertFalse(status.isValid());
        assertEquals(1, CurrencySymbols.sizeOrZero(presentation._shapes));
        ShapeNode3 title = presentation.getItemAt(0).children.getChild(0);
        assertTrue(title.hasPlaceholderIndex());
        assertEquals("Hello from a PPTX\r\n", text(title));
        // its text box keeps the default insets, 0.1 inch left and right and 0.05 top and bottom
        LayoutNode3 box = ((ConnectorShape) title).pathStyle;
        assertEquals(((ConnectorShape) title).getWidth() - 0.2, box.getWidth(), 1e-9);
        assertEquals(((ConnectorShape) title).getHeight() - 0.1, box.getHeight(), 1e-9);
    }

    @Test
    public void aPptGivesItsSlidesAndTheTitleShapesText() throws Exception {
        StringCache3 status = new StringCache3();
        ShapeGroup3 presentation = AnimationBuilder.createContext(sample("title.ppt"), status, new ShapeTextBody());
        assertNotNull(presentation);
        assertFalse(status.isValid());
        assertEquals(1, CurrencySymbols.sizeOrZero(presentation._shapes));
        GroupShape tree = (GroupShape) presentation.getItemAt(0).children.getChild(0);
        assertEquals("Hello Slides\r\n", text(tree.getChild(0)));
    }

    @Test
    public void aPptsLinkedOleObjectIsReadUpToItsMetafileAndNoFurther() {
        // ExOleLinkContainer: link atom, object atom and metafile, then the record that follows it.
        ByteBuffer ppt = ByteBuffer.allocate(100).order(ByteOrder.LITTLE_ENDIAN);
        ppt.putShort((short) 0x0F).putShort((short) 0x0FCE).putInt(62);
        ppt.putShort((short) 0).putShort((short) 0x0FD1).putInt(10).put(new byte[10]);
        ppt.putShort((short) 0).putShort((short) 0x0FC3).putInt(18).put(new byte[18]);
        ppt.putShort((short) 0).putShort((short) 0x0FC1).putInt(10).put(new byte[10]);
        int next = ppt.position();
        ppt.putShort((short) 0).putShort((short) 0x0FF0).putInt(12).put(new byte[12]);
        ByteArrayStream data = new ByteArrayStream(ppt.array(), ppt.position());
        assertTrue(new ExternalOleLinkContainer().canApply(data, null));
        assertEquals(next, data.getPosition());
    }

    @Test(timeout = 20000)
    public void aPptsProgTagsStopAtAChildThatFailsToRead() {
        // ProgTags container holding a record that is no programmable tag, then a string tag.
        ByteBuffer ppt = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN);
        ppt.putShort((short) 0x0F).putShort((short) 0x1388).putInt(16);
        ppt.putShort((short) 0).putShort((short) 0x0FF0).putInt(0);
        ppt.putShort((short) 0).putShort((short) 0x1389).putInt(0);
        ByteArrayStream data = new ByteArrayStream(ppt.array(), ppt.position());
        assertFalse(new ProgTagsContainer2().canApply(data, null));
    }

    @Test
    public void paragraphSpacingKeepsItsMultiplesThroughWriteAndRead() {
        ParagraphSpacing spacing = new ParagraphSpacing(null);
        spacing.setLineSpacing(1.5, true);
        spacing.setIndent(2.0, true);
        byte[] bytes = new byte[spacing.getRecordSize(null)];
        spacing.writeTo(bytes, new IntHolder(0), null);
        ParagraphSpacing read = new ParagraphSpacing(null);
        read.readFrom(bytes, new IntHolder(0), null);
        assertTrue(read.lineSpacingIsMultiple);
        assertTrue(read.indentIsMultiple);
    }

    @Test
    public void aSlideTurnedByItsPathTransitionStaysTurnedAtItsPoint() {
        android.graphics.Path path = new android.graphics.Path();
        path.lineTo(30, 0);
        android.view.animation.Transformation frame = new android.view.animation.Transformation();
        new PathAnimation(path, 1, 1, 90, 90, 1, 1).applyTransformation(0, frame);
        float[] point = {1, 0};
        frame.getMatrix().mapPoints(point);
        assertEquals(0, point[0], 0.001);
        assertEquals(1, point[1], 0.001);
    }
}

package app.sheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
}

package app.sheet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/**
 * The drawing records of the binary formats: a shape container (0xF004) with its shape record
 * (0xF00A) and property table (0xF00B) read, written back and read again.
 */
public class DrawingRecordTest {

    /**
     * A rectangle: shape 1025 with an anchor, a fill colour, a line colour and a name (complex
     * data after the table), and its client data.
     */
    private static final byte[] SHAPE = {
        0x0F, 0x00, 0x04, (byte) 0xF0, 58, 0, 0, 0,
        0x12, 0x00, 0x0A, (byte) 0xF0, 8, 0, 0, 0,
        0x01, 0x04, 0, 0, 0x00, 0x0A, 0, 0,
        0x33, 0x00, 0x0B, (byte) 0xF0, 22, 0, 0, 0,
        (byte) 0x81, 0x01, (byte) 0xFF, 0x00, 0x00, 0x00,
        (byte) 0xC0, 0x01, 0x00, (byte) 0xFF, 0x00, 0x00,
        (byte) 0x05, (byte) 0xC1, 4, 0, 0, 0,
        'A', 0, 'B', 0,
        0x00, 0x00, 0x11, (byte) 0xF0, 4, 0, 0, 0, 0, 0, 0, 0,
    };

    private static ShapeContainer read(byte[] bytes) {
        ShapeContainer shape = new ShapeConverter();
        assertTrue(shape.readFields(new ByteArrayStream(bytes, bytes.length)));
        return shape;
    }

    private static void assertProperties(ShapeContainer shape) {
        assertEquals(1, shape.shapeData.header.instance);
        assertEquals(1025, shape.shapeData.value);
        assertTrue(shape.shapeData.flag512);
        assertTrue(shape.shapeData.flag2048);
        assertEquals(0xFF, shape.properties.findChild('\u0181').size);
        assertEquals(0xFF00, shape.properties.findChild('\u01C0').size);
        PropertyEntry name = shape.properties.findChild('\u0105');
        assertTrue(name.key.isFlagged && name.key.isLocked);
        assertEquals(4, name.size);
        assertNull(shape.properties.findChild('\u0182'));
    }

    @Test
    public void aShapeContainerReadWrittenAndReadAgainKeepsItsShapeAndProperties() {
        ShapeContainer shape = read(SHAPE);
        assertProperties(shape);

        BufferStream out = new BufferStream(64);
        assertTrue(shape.writeFields(out));
        IntHolder length = new IntHolder(0);
        byte[] written = Arrays.copyOf(out.toBytes(length), length.value);
        assertArrayEquals(SHAPE, written);
        assertProperties(read(written));
    }

    @Test
    public void anUnknownChildRecordIsSkippedByItsLength() {
        byte[] bytes = SHAPE.clone();
        // The property table becomes a record type that the container does not know.
        bytes[26] = 0x7F;
        ShapeContainer shape = read(bytes);
        assertNull(shape.properties);
        assertEquals(1025, shape.shapeData.value);
        assertEquals(16 + 12, shape.getBodySize());
    }

    @Test
    public void releasingAChildThatWasNotFoundDoesNothing() {
        ObjectHolder2.releaseChild(new ObjectHolder2().findChild());
    }

    @Test
    public void aComplexPropertyAddedThroughGetOrAddIsWrittenAsComplex() {
        ShapeContainer shape = read(SHAPE);
        // An empty complex name (0x0380), after the table's other complex property.
        shape.properties.getOrAdd('\u0380', true, true, 0);
        BufferStream out = new BufferStream(64);
        assertTrue(shape.writeFields(out));
        IntHolder length = new IntHolder(0);
        ShapeContainer again = read(Arrays.copyOf(out.toBytes(length), length.value));
        assertTrue(again.properties.findChild('\u0380').key.isLocked);
        assertProperties(again);
    }
}

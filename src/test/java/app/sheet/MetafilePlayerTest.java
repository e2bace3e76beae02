/*
 * Builds tiny EMF and WMF files in memory with the Bytes writer and decodes each through
 * GraphicsUtils.decodeImage into a 100 x 50 bitmap. Pixels where a record drew must carry its
 * colour, and pixels nothing drew on stay fully transparent, which argb prints as "0". The emf and
 * wmf helpers frame each record body with its header, so each test only lists record types and
 * bodies in drawing order.
 */
package app.sheet;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The EMF and WMF players as pictures reach them: tiny metafiles built here are decoded by
 * GraphicsUtils.decodeImage into a bitmap, whose pixels tell where each record drew.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MetafilePlayerTest {

    /** Little-endian record bytes. */
    private static final class Bytes {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        Bytes i(int... values) {
            for (int v : values) {
                // Each int goes out as two little-endian shorts, low half first.
                s(v, v >> 16);
            }
            return this;
        }

        Bytes s(int... values) {
            for (int v : values) {
                // ByteArrayOutputStream.write keeps only the low 8 bits, so the shifts need no
                // masking.
                out.write(v);
                out.write(v >> 8);
            }
            return this;
        }

        Bytes f(float... values) {
            for (float v : values) {
                // Floats are written as their IEEE 754 bit patterns.
                i(Float.floatToIntBits(v));
            }
            return this;
        }

        Bytes b(byte[] bytes) {
            out.write(bytes, 0, bytes.length);
            return this;
        }

        byte[] a() {
            return out.toByteArray();
        }
    }

    private static byte[] emf(int type, Bytes body) {
        byte[] data = body.a();
        // The size of an EMF record counts its own 8-byte header.
        return new Bytes().i(type, 8 + data.length).b(data).a();
    }

    private static byte[] wmf(int function, Bytes body) {
        byte[] data = body.a();
        // WMF sizes count 16-bit words: 6 header bytes plus the body, halved, so every body must
        // be an even number of bytes.
        return new Bytes().i((6 + data.length) / 2).s(function).b(data).a();
    }

    /** EMR_HEADER: bounds and frame of a 100 x 50 device-unit picture. */
    private static byte[] emfHeader() {
        // Bounds 0..99 by 0..49 give the 100 x 50 device-unit picture; the frame is in hundredths
        // of a millimetre. The signature and version follow, then the reference device's size in
        // pixels and millimetres.
        return emf(1, new Bytes().i(0, 0, 99, 49).i(0, 0, 2600, 1300)
                .i(0x464D4520, 0x10000, 0, 0, 0, 0, 0, 0).i(1920, 1080, 508, 286).i(0, 0, 0).i(508000, 286000));
    }

    /** A BITMAPINFOHEADER of one 32-bit pixel. */
    private static byte[] onePixelBitmapInfo() {
        // Width 1, height 1, 1 plane, 32 bits per pixel, no compression, 4 bytes of image data.
        return new Bytes().i(40, 1, 1).s(1, 32).i(0, 4, 0, 0, 0, 0).a();
    }

    private static Bitmap decode(byte[] data, ImageType type) {
        ByteBlock2 block = new ByteBlock2().assignCopy(data, data.length);
        return GraphicsUtils.decodeImage(block, type, 100, 50);
    }

    private static String argb(Bitmap image, int x, int y) {
        return Integer.toHexString(image.getPixel(x, y));
    }

    @Test
    public void emfBrushesAndTransformsFillTheirShapes() {
        Bytes e = new Bytes().b(emfHeader());
        e.b(emf(39, new Bytes().i(1, 0, 0x000000FF, 0)));      // CREATEBRUSHINDIRECT 1: red
        e.b(emf(37, new Bytes().i(1)));                         // SELECTOBJECT
        e.b(emf(37, new Bytes().i(0x80000008)));                // SELECTOBJECT stock NULL_PEN
        e.b(emf(43, new Bytes().i(0, 0, 20, 20)));              // RECTANGLE
        e.b(emf(39, new Bytes().i(2, 0, 0x00FF0000, 0)));      // brush 2: blue
        e.b(emf(37, new Bytes().i(2)));
        e.b(emf(86, new Bytes().i(0, 0, 9, 9, 4).s(30, 0, 50, 0, 50, 20, 30, 20))); // POLYGON16
        e.b(emf(39, new Bytes().i(3, 0, 0x0000FF00, 0)));      // brush 3: green
        e.b(emf(37, new Bytes().i(3)));
        e.b(emf(33, new Bytes()));                              // SAVEDC
        e.b(emf(35, new Bytes().f(1, 0, 0, 1, 60, 0)));        // SETWORLDTRANSFORM: 60 right
        e.b(emf(42, new Bytes().i(0, 0, 20, 20)));              // ELLIPSE
        e.b(emf(34, new Bytes().i(-1)));                        // RESTOREDC
        e.b(emf(14, new Bytes().i(0, 16, 20)));                 // EOF
        Bitmap image = decode(e.a(), ImageType._it_emf);

        // Colours are COLORREFs, with red in the low byte. The red rectangle covers (10,10), the
        // blue polygon spans x 30 to 50, and the green ellipse is moved 60 right by the transform;
        // RESTOREDC puts the transform back before EOF.
        assertEquals("ffff0000", argb(image, 10, 10));
        assertEquals("ff0000ff", argb(image, 40, 10));
        assertEquals("ff00ff00", argb(image, 70, 10));
        assertEquals("0", argb(image, 95, 45));
    }

    @Test
    public void emfBitmapRecordsCopyTheirPixels() {
        Bytes e = new Bytes().b(emfHeader());
        // STRETCHDIBITS of one pixel stretched over 20 x 10 at (0, 30), SRCCOPY
        e.b(emf(81, new Bytes().i(0, 0, 9, 9, 0, 30, 0, 0, 1, 1, 80, 40, 120, 4, 0, 0x00CC0020, 20, 10)
                .b(onePixelBitmapInfo()).i(0xFF10C080)));
        // BITBLT of one pixel to (40, 0), SRCCOPY
        e.b(emf(76, new Bytes().i(0, 0, 9, 9, 40, 0, 1, 1, 0x00CC0020, 0, 0).f(1, 0, 0, 1, 0, 0)
                .i(0, 0, 100, 40, 140, 4).b(onePixelBitmapInfo()).i(0xFF123456)));
        e.b(emf(14, new Bytes().i(0, 16, 20)));
        Bitmap image = decode(e.a(), ImageType._it_emf);

        // The stretched pixel fills x 0 to 20, y 30 to 40; the BITBLT pixel sits at (40,0);
        // (10,45) lies below the stretch.
        assertEquals("ff10c080", argb(image, 10, 35));
        assertEquals("ff123456", argb(image, 40, 0));
        assertEquals("0", argb(image, 10, 45));
    }

    @Test
    public void wmfWindowMapsOntoTheImage() {
        Bytes w = new Bytes();
        // Header of type 1, 9 words long, version 0x300, with the size and object counts left at
        // 0.
        w.s(1, 9, 0x300).i(0).s(0).i(0).s(0);                           // META_HEADER
        w.b(wmf(0x020B, new Bytes().s(0, 0)));                          // SETWINDOWORG
        // WMF puts y before x, so the window is 200 wide and 100 tall, and every logical
        // coordinate is halved on the 100 x 50 image.
        w.b(wmf(0x020C, new Bytes().s(100, 200)));                      // SETWINDOWEXT 200 x 100
        w.b(wmf(0x02FC, new Bytes().s(0).i(0x000000FF).s(0)));          // CREATEBRUSHINDIRECT red: 0
        w.b(wmf(0x02FA, new Bytes().s(5, 0, 0).i(0)));                  // CREATEPENINDIRECT null: 1
        w.b(wmf(0x012D, new Bytes().s(0)));                             // SELECTOBJECT
        w.b(wmf(0x012D, new Bytes().s(1)));
        w.b(wmf(0x041B, new Bytes().s(40, 40, 0, 0)));                  // RECTANGLE 0,0 - 40,40
        w.b(wmf(0x02FC, new Bytes().s(0).i(0x00FF0000).s(0)));          // blue brush: 2
        w.b(wmf(0x012D, new Bytes().s(2)));
        w.b(wmf(0x0324, new Bytes().s(4, 60, 0, 100, 0, 100, 40, 60, 40))); // POLYGON
        // PATBLT lists height, width, y and x: logical 140..180 by 60..100 becomes pixels 70..90
        // by 30..50, which holds (80,40); (60,40) falls in logical (120,80), where nothing drew.
        w.b(wmf(0x061D, new Bytes().i(0x00000042).s(40, 40, 60, 140)));    // PATBLT BLACKNESS
        w.b(wmf(0x0000, new Bytes()));                                  // EOF
        Bitmap image = decode(w.a(), ImageType._it_wmf);

        assertEquals("ffff0000", argb(image, 10, 10));
        assertEquals("ff0000ff", argb(image, 40, 10));
        assertEquals("ff000000", argb(image, 80, 40));
        assertEquals("0", argb(image, 60, 40));
    }

    @Test
    public void placeableWmfBoundsMapOntoTheImage() {
        Bytes w = new Bytes();
        // Placeable header: key, handle 0, bounding box 0,0 to 200,100, 1440 units per inch,
        // reserved 0, then the checksum, the XOR of the ten words before it. No window records
        // follow, so the 200 x 100 box maps onto the image and the 0..40 rectangle covers pixels
        // 0..20.
        w.i(0x9AC6CDD7).s(0, 0, 0, 200, 100, 1440).i(0).s(0x9AC6 ^ 0xCDD7 ^ 200 ^ 100 ^ 1440); // bounds 200 x 100
        w.s(1, 9, 0x300).i(0).s(0).i(0).s(0);
        w.b(wmf(0x02FC, new Bytes().s(0).i(0x000000FF).s(0)));
        w.b(wmf(0x012D, new Bytes().s(0)));
        w.b(wmf(0x041B, new Bytes().s(40, 40, 0, 0)));
        w.b(wmf(0x0000, new Bytes()));
        Bitmap image = decode(w.a(), ImageType._it_wmf);

        assertEquals("ffff0000", argb(image, 10, 10));
        assertEquals("0", argb(image, 30, 10));
        assertEquals("0", argb(image, 10, 30));
    }
}

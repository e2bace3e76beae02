/*
 * Checks how EncodingUtils.decodeBytes picks a charset for raw text bytes: by byte order mark, by
 * zero bytes or by the locale. It also checks that Shift_JIS encoding and decoding of the yen sign
 * round-trip.
 */
package app.sheet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EncodingUtilsTest {

    private static String decode(byte[] data, Locale locale) {
        return EncodingUtils.decodeBytes(data, 0, data.length, locale);
    }

    @Test
    public void aTextFileIsDecodedByItsMarkItsZerosOrItsLocale() {
        byte[] marked = {(byte) 0xFF, (byte) 0xFE, 'H', 0, 'i', 0};
        assertEquals("Hi", decode(marked, Locale.ENGLISH));
        assertEquals("Caf\u00e9", decode("Caf\u00e9".getBytes(StandardCharsets.UTF_8), Locale.ENGLISH));
        assertEquals("Caf\u00e9", decode("Caf\u00e9".getBytes(StandardCharsets.ISO_8859_1), Locale.ENGLISH));

        // There is no byte order mark here, so the decoder has to go by the zero high bytes of the
        // ASCII characters.
        byte[] bigEndian = "Hello world".getBytes(StandardCharsets.UTF_16BE);
        assertEquals("Hello world", decode(bigEndian, Locale.ENGLISH));

        byte[] cyrillic = "\u041f\u0440\u0438\u0432\u0435\u0442".getBytes(java.nio.charset.Charset.forName("windows-1251"));
        assertEquals("\u041f\u0440\u0438\u0432\u0435\u0442", decode(cyrillic, new Locale("ru")));
        // The same bytes under an English locale come out as the Latin characters with those byte
        // values.
        assertEquals("\u00cf\u00f0\u00e8\u00e2\u00e5\u00f2", decode(cyrillic, Locale.ENGLISH));
    }

    @Test
    public void theYenSignTakesTheBackslashCodeInShiftJis() throws Exception {
        // Shift_JIS puts the yen sign on byte 0x5C, the backslash code, and decoding under a
        // Japanese locale turns it back into the yen sign.
        byte[] bytes = EncodingUtils.encodeString("\u00a5100", "Shift_JIS");
        assertArrayEquals(new byte[] {'\\', '1', '0', '0'}, bytes);
        assertEquals("\u00a5100", decode(bytes, Locale.JAPANESE));
        assertEquals("windows-1251", EncodingUtils.defaultEncodingFor(new Locale("ru")));
    }
}

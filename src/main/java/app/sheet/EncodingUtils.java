package app.sheet;

import com.valroro.o2.api.O2Log;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.util.Locale;

/**
 * Encoding string utilities.
 */
public final class EncodingUtils {
	/**
	 * Fallbacks in the order they are tried, both after a failed decode and when the locale's
	 * charset is unsupported.
	 */
	private static final String[] candidateCharsets =
			{"windows-1252", "ISO-8859-1", "IBM850"};

    /** Convert a byte array into a string with encoding guessing. */
    public static String decodeBytes(byte[] data, int offset, int length, Locale locale) {

        // An empty file is empty text; its data can be null.
        if (length == 0) {
            return "";
        }

        // A null locale falls back to the default locale; only its language affects the guess.
        Locale loc = (locale == null ? Locale.getDefault() : locale);
        String localeLang = loc.getLanguage();
        String charset = guessEncoding(data, offset, length, localeLang);
        O2Log.d(EncodingUtils.class.getSimpleName(), "Detected encoding: " + charset);

        // Decoding is strict, so null here means the guessed charset rejected the bytes.
        String utf = tryDecode(data, offset, length, charset);
        if (utf == null) {
            // try other possible encoding
            for (String ch : candidateCharsets) {
                // Stops at the first candidate that decodes and skips the charset already tried.
                if (utf == null && !ch.equalsIgnoreCase(charset)) {
                    O2Log.d(EncodingUtils.class.getSimpleName(), "Using encoding: " + ch);
                    utf = tryDecode(data, offset, length, ch);
                }
            }
        }
        // A byte order mark is no part of the text. Null when no charset could decode the bytes.
        if (utf != null && utf.startsWith("\uFEFF")) {
            utf = utf.substring(1);
        }
        return utf;
    }

    private static String tryDecode(byte[] data, int offset, int length, String charset)
    {
        String recoded = null;
        try {
            Charset ch = Charset.forName(charset);
            // REPORT makes bad input throw instead of being replaced, which is how a wrong charset
            // is detected.
            CharsetDecoder dec = ch.newDecoder().
                onMalformedInput(CodingErrorAction.REPORT).
                onUnmappableCharacter(CodingErrorAction.REPORT);
            ByteBuffer src = ByteBuffer.wrap(data, offset, length);
            CharBuffer unicode = dec.decode(src);
            // Only length() chars are copied, since the backing array can be larger than the
            // decoded text.
            recoded = new String(unicode.array(), 0, unicode.length());

            if (charset.equalsIgnoreCase("Shift_JIS"))
            {
                // Backslashes become yen signs after Shift_JIS decoding; encodeString maps them
                // back before encoding.
                recoded = recoded.replace('\\', '¥');
            }
        } catch (Exception ex) {
            // Any failure, including an unknown charset name, is logged and yields null.
            O2Log.e(EncodingUtils.class.getSimpleName(), "Unable to decode characters with " + charset + " : " + ex.getClass().getName() + " " + ex.getMessage());
        }
        return recoded;
    }
    
    public static byte[] encodeString(String string, String charset) throws UnsupportedEncodingException {
        // The fullwidth yen has no windows-1252 byte, so it is mapped to the plain yen sign first.
        if (charset.equalsIgnoreCase("windows-1252")) {
            string = string.replace('￥', '¥');
        } else if (charset.equalsIgnoreCase("Shift_JIS")) {
            // Mirrors tryDecode: yen signs go back to backslashes.
            string = string.replace('¥', '\\');
        }

        try {
            Charset ch = Charset.forName(charset);
            // Unmappable characters become '?' instead of failing the encode.
            CharsetEncoder enc = ch.newEncoder()
                    .onMalformedInput(CodingErrorAction.REPLACE)
                    .onUnmappableCharacter(CodingErrorAction.REPLACE)
                    .replaceWith(new byte[]{'?'});
            ByteBuffer bb = enc.encode(CharBuffer.wrap(string));
            // Copies exactly limit() bytes, since the backing array may be larger.
            byte[] arr = new byte[bb.limit()];
            bb.get(arr);
            return arr;
        } catch (CharacterCodingException cce) {
            // Encoding failed; throw an error.
            throw new Error(cce.getMessage(), cce);
        }
    }
    
    /**
     * Order matters: byte order marks first, then UTF-16 without a mark, then UTF-8, then the
     * locale language.
     */
    private static String guessEncoding(byte[] data, int offset, int length, String lang) {
        final String DEFAULT_ENC = "windows-1252"; // charset for most latin based system
        // Missing bytes read as 0, so input too short for a byte order mark cannot match one.
        int b1 = (length > 0) ? data[offset] & 0xFF : 0;
        int b2 = (length > 1) ? data[offset+1] & 0xFF : 0;
        int b3 = (length > 2) ? data[offset+2] & 0xFF : 0;

        // Check for byte order marks
        if (b1 == 0xFF && b2 == 0xFE) return "UTF-16LE";
        if (b1 == 0xFE && b2 == 0xFF) return "UTF-16BE";
        if (b1 == 0xEF && b2 == 0xBB && b3 == 0xBF) return "UTF-8";
        
        // Check for possible UTF-16LE/BE text without a byte order mark (zero bytes on one side of each pair)
        if((length & 1) == 0) {
        	// Only even lengths are checked. C counts zero bytes at even indices minus zeros at
        	// odd ones, within the first 1024 bytes.
        	int C = 0;

        	for(int x = Math.min(length, 1024) - 1; x >= 0; x--) {
	        	if (data[offset + x] == 0) {
	        		C += ((x & 1) == 0 ? 1 : -1);
	        	}
        	}

        	if(Math.abs(C) > 4)	// Only need a consistent 5 to differentiate between LE and BE
        	{
	            // Zeros at even indices mean the high byte comes first; "AB" in UTF-16BE is 00 41
	            // 00 42, giving C = 2.
	            if (C > 0) {
	                return "UTF-16BE";
	            } else {
	                return "UTF-16LE";
	            }
        	}
        }
                    
        // Bytes above ASCII that form valid UTF-8 are read as UTF-8; text in a code page rarely
        // forms them. Plain ASCII keeps the locale's code page (a Shift_JIS backslash is a yen).
        boolean ascii = true;
        for (int x = 0; x < length && ascii; x++) {
            ascii = data[offset + x] >= 0;
        }
        if (!ascii) {
            try {
                Charset.forName("UTF-8").newDecoder().decode(ByteBuffer.wrap(data, offset, length));
                return "UTF-8";
            } catch (CharacterCodingException e) {
                // not UTF-8: the locale's code page is guessed below
            }
        }

        // Without a language match windows-1252 is kept.
        String charset = DEFAULT_ENC;
        if (lang.equalsIgnoreCase("ru")) {
            charset = "windows-1251";
        } else if (lang.equalsIgnoreCase("ja")) {
            charset = "Shift_JIS";
        } else if (lang.equalsIgnoreCase("ko")) {
            // Korean and Hebrew use a Windows code page only when the platform supports it.
            if (Charset.isSupported("x-windows-949")) {
                charset = "x-windows-949";
            } else {
                charset = "EUC-KR";
            }
        } else if (lang.equalsIgnoreCase("he") ||
                   lang.equalsIgnoreCase("iw")) {
            if (Charset.isSupported("windows-1255")) {
                charset = "windows-1255";
            } else {
                charset = "IBM862";
            }
        } else if (lang.equalsIgnoreCase("ar")) {
            charset = "windows-1256";
        } else if (lang.equalsIgnoreCase("zh")) {
            // GBK is chosen only if every byte forms valid GBK; otherwise windows-1252 stays.
            if (isGbkValid(data, offset, length)) {
                charset = "GBK";
            }
        }
        return charset;
    }

    /**
     * Get the default charset encoding for the given locale
     */
    public static String defaultEncodingFor(Locale locale) {
        // Same language table as guessEncoding, but zh always maps to GBK without checking any
        // data.
        String localLang = (locale == null ? Locale.getDefault() : locale).getLanguage();
        final String DEFAULT_ENCODING = "windows-1252";
        String encoding = DEFAULT_ENCODING;
        if (localLang.equalsIgnoreCase("ru")) {
            encoding = "windows-1251";
        } else if (localLang.equalsIgnoreCase("ja")) {
            encoding = "Shift_JIS";
        } else if (localLang.equalsIgnoreCase("ko")) {
            if (Charset.isSupported("x-windows-949")) {
                encoding = "x-windows-949";
            } else {
                encoding = "EUC-KR";
            }
        } else if (localLang.equalsIgnoreCase("he") ||
                   localLang.equalsIgnoreCase("iw")) {
            if (Charset.isSupported("windows-1255")) {
                encoding = "windows-1255";
            } else {
                encoding = "IBM862";
            }
        } else if (localLang.equalsIgnoreCase("ar")) {
            encoding = "windows-1256";
        } else if (localLang.equalsIgnoreCase("zh")) {
            encoding = "GBK";
        }
        // An unsupported choice is replaced by the first supported candidate; if none is
        // supported, the unsupported name is still returned.
        if (!Charset.isSupported(encoding)) {
            // Avoid a possible unsupported encoding.
            for (String ch : candidateCharsets) {
                if (Charset.isSupported(ch)) {
                    return ch;
                }
            }
        }
        return encoding;
    }

    private static boolean isGbkValid(byte[] data, int offset, int length) {
        int i = 0;
        while (i < length) {
            // Bytes below 0x80 stand alone; any other byte starts a two-byte pair.
            int b = data[offset + i++] & 0xff;

            if (b < 0x80) {
                // single-byte ASCII
            } else if (i >= length) {
                // A lead byte at the very end has no trail byte, so the data is rejected.
                return false;
            } else {
                // lead byte and trail byte must fall in one of the GBK double-byte ranges
                int b2 = data[offset + i++] & 0xff;
                // Example: B0 A1 passes the second range, while 81 7F fails because 0x7F is never
                // accepted as a trail byte.
                if (
                        (b >= 0xA1 && b <= 0xA9 && b2 >= 0xA1 && b2 <= 0xFE) ||
                        (b >= 0xB0 && b <= 0xF7 && b2 >= 0xA1 && b2 <= 0xFE) ||
                        (b >= 0x81 && b <= 0xA0 && b2 >= 0x40 && b2 <= 0xFE && b2 != 0x7F) ||
                        (b >= 0xAA && b <= 0xFE && b2 >= 0x40 && b2 <= 0xA0 && b2 != 0x7F) ||
                        (b >= 0xA8 && b <= 0xA9 && b2 >= 0x40 && b2 <= 0xA0 && b2 != 0x7F)
                        ) {
                } else {
                    return false;
                }
            }
        }
        // Empty input counts as valid, so zh with no data still picks GBK.
        return true;
    }

}

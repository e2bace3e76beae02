/*
 * Opens two password-protected samples as compound files. It checks that
 * ChartPartConverter.verifyHash accepts only the exact password and that
 * ChartPartConverter.decrypt gives back bytes equal to hello.docx. A last test goes through
 * AnimationBuilder.readDocument with the password set on a StubRecord and reads status.state after
 * each attempt: no password, a wrong one and the right one.
 */
package app.sheet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Password-protected Office Open XML files: the package sits encrypted in a compound file, and
 * the reader opens it only with the right password. hello-standard.docx and hello-agile.docx are
 * hello.docx encrypted with the password "secret" under standard and agile encryption.
 */
@RunWith(RobolectricTestRunner.class)
public class EncryptedPackageTest {

    /**
     * Sample paths are relative, so they resolve against the working directory the tests run in.
     */
    private static byte[] sample(String name) throws Exception {
        return Files.readAllBytes(Paths.get("src/test/samples", name));
    }

    private static ShapeTree compoundFile(String name) throws Exception {
        byte[] bytes = sample(name);
        ShapeTree file = CompoundFile.readDocument(new ByteArrayStream(bytes, bytes.length), new StringCache3());
        assertNotNull(file);
        return file;
    }

    /**
     * Secret differs from the right password only in case, so a match must compare the exact text,
     * and the empty password must fail too. decrypt is called only after the right password has
     * been verified.
     */
    private static void assertOpensOnlyWithItsPassword(String name) throws Exception {
        ShapeTree file = compoundFile(name);
        assertFalse(ChartPartConverter.verifyHash(file, new TextBuffer3("Secret")));
        assertFalse(ChartPartConverter.verifyHash(file, new TextBuffer3("")));
        assertTrue(ChartPartConverter.verifyHash(file, new TextBuffer3("secret")));
        ByteBlock2 decrypted = ChartPartConverter.decrypt(file, new TextBuffer3("secret"));
        // Only the first size() bytes of the decrypted block are compared with the plain sample.
        assertArrayEquals(sample("hello.docx"), Arrays.copyOf(decrypted.getData(), decrypted.size()));
    }

    @Test
    public void standardEncryptionOpensOnlyWithItsPassword() throws Exception {
        assertOpensOnlyWithItsPassword("hello-standard.docx");
    }

    @Test
    public void agileEncryptionOpensOnlyWithItsPassword() throws Exception {
        assertOpensOnlyWithItsPassword("hello-agile.docx");
    }

    private static Slide read(StringCache3 status, String password) throws Exception {
        StubRecord options = new StubRecord();
        // With no password, null is passed rather than an empty TextBuffer3.
        options.setPassword(password == null ? null : new TextBuffer3(password));
        return AnimationBuilder.readDocument(new ByteBlock2().setBuffer(sample("hello-agile.docx")), status, options);
    }

    @Test
    public void theDocxReaderAsksForAPasswordRefusesAWrongOneAndReadsWithTheRightOne() throws Exception {
        StringCache3 status = new StringCache3();
        assertNull(read(status, null));
        assertEquals(32768, status.state);

        // Each attempt gets a fresh StringCache3, so a state left by one read cannot carry into
        // the next.
        status = new StringCache3();
        assertNull(read(status, "wrong"));
        assertEquals(32770, status.state);

        status = new StringCache3();
        Slide document = read(status, "secret");
        assertNotNull(document);
        assertEquals(0, status.state);
        StringBuilder text = new StringBuilder();
        // The text is read character by character. Each paragraph ends with a carriage return, the
        // last one included.
        for (int i = 0; i < document.document.length(); i++)
            text.append(document.getCharAt(i));
        assertEquals("Hello from a DOCX\rA second paragraph of plain text.\r", text.toString());
    }
}

/*
 * Checks how ServerUtilities stores (or skips) server answers, plus three small helpers:
 * substringsBetween, pad and the Bamini-to-Unicode Tamil conversion. The server tests read the
 * flags the calls would set through sp and expect them to stay 0.
 */
package brinoria.ramayanam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.util.List;

public class RulesTest extends AppTestBase {

    @Test
    public void aFailedCallOrAnAnswerThatIsNoJsonArrayStoresNothing() throws Exception {
        // With the server stopped, both calls fail, and neither isvalid nor fcm_update is written.
        server.stop();
        ServerUtilities.gcmpost("token", "device-1", "1.0", 1, app);
        ServerUtilities.gcmupdate(app, "1.0", 1, "token");
        assertEquals(0, sp.getInt(app, "isvalid"));
        assertEquals(0, sp.getInt(app, "fcm_update"));

        // A server whose answer is a JSON object rather than an array also stores nothing. The
        // system property points the calls at it, and finally stops it even if a call throws.
        HttpServer other = serve("{\"isvalid\":1}");
        System.setProperty(HttpHandler.SERVER_PROPERTY, "http://127.0.0.1:" + other.getAddress().getPort());
        try {
            ServerUtilities.gcmpost("token", "device-1", "1.0", 1, app);
            ServerUtilities.gcmupdate(app, "1.0", 1, "token");
        } finally {
            other.stop(0);
        }
        assertEquals(0, sp.getInt(app, "isvalid"));
        assertEquals(0, sp.getInt(app, "vcode"));
        assertEquals(0, sp.getInt(app, "fcm_update"));
    }

    @Test
    public void substringsBetweenCollectsClosedPairsOnly() {
        // Delimiters are consumed in pairs. With the same open and close mark, "|a|b|" yields only
        // "a", an unterminated "[b" is dropped, and input with no pair returns null rather than an
        // empty list.
        assertEquals(List.of("a", "bc"), Utililty.substringsBetween("[a][bc]", "[", "]"));
        assertEquals(List.of("a"), Utililty.substringsBetween("|a|b|", "|", "|"));
        assertEquals(List.of("a"), Utililty.substringsBetween("[a][b", "[", "]"));
        assertNull(Utililty.substringsBetween("abc", "[", "]"));
        assertNull(Utililty.substringsBetween("", "[", "]"));
    }

    @Test
    public void padAddsAZeroToOneCharacterOnly() {
        // Only a one-character string gets a leading zero. Longer and empty strings come back
        // unchanged.
        assertEquals("07", Utililty.pad("7"));
        assertEquals("12", Utililty.pad("12"));
        assertEquals("", Utililty.pad(""));
    }

    @Test
    public void baminiBecomesUnicodeTamilOnce() {
        // plain letters, a vowel sign typed before its consonant, and a two-part vowel sign
        String tamil = CodetoTamilUtil.convertToTamil(0, "uhkd; ntd;whd; nfhz;lhd; Nfhty; Gj;jfk;");
        // Converting already converted text changes nothing, and digits and URLs pass through as
        // they are.
        assertEquals("ராமன் வென்றான் கொண்டான் கோவல் புத்தகம்", tamil);
        assertEquals(tamil, CodetoTamilUtil.convertToTamil(0, tamil));
        assertEquals("ராமன் 2 https://goo.gl/x7", CodetoTamilUtil.convertToTamil(0, "uhkd; 2 https://goo.gl/x7"));
    }
}

/*
 * Checks the licence flow against LicenceServer, which each test starts on port 8090 and stops
 * afterwards. The board tests follow the serial dialog on two paths: from entering a key to its
 * refusal, and from a stored key back to registration. The other two tests do not start the board.
 * One decrypts Encryption's output the way a receiver would. The other serves chosen replies from
 * a throwaway HTTP server and checks how ClientClass.sendMessage turns each one into a
 * ResultClass.
 */
package com.sylavio.namuya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;
import com.sylavio.namuya.common.ClientClass;
import com.sylavio.namuya.common.ResultClass;

import licence.LicenceServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class LicenceTest extends BoardTestBase {
    HttpServer licenceServer;

    @Before
    public void startLicenceServer() throws Exception {
        // Port 8090 is the one in ConstClass._WCF_SERVER, so the app's requests reach this server.
        licenceServer = LicenceServer.start(8090);
    }

    @After
    public void stopLicenceServer() {
        licenceServer.stop(0);
    }

    /**
     * SerialClass stores an accepted key under SERIAL in the default preferences.
     */
    static String storedSerial() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("SERIAL", "");
    }

    static ShadowAlertDialog latestDialog() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void withNoSerialTheKeyIsAskedForSentRefusedAndAskedForAgain() throws Exception {
        grantStorage();
        start();
        AlertDialog request = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("인증", latestDialog().getTitle().toString());
        ((EditText) latestDialog().getView()).setText("KEY-2");
        // Pressing OK sends KEY-2 as an auth request. The server refuses it, so a toast carries
        // the result text false and a fresh dialog replaces this one.
        request.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != request, 5000);
        assertEquals("인증에 실패하였습니다. (false)", ShadowToast.getTextOfLatestToast());
        // The refused key is not stored.
        assertEquals("", storedSerial());
        assertEquals("인증", latestDialog().getTitle().toString());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void aStoredSerialIsCheckedAndARefusalLeadsBackToRegistration() throws Exception {
        // With a key already stored, the board checks it at start instead of asking for one.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("SERIAL", "KEY-3").commit();
        grantStorage();
        start();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
        // The outcome depends on the host. With no wlan0 MAC the board shows a message dialog.
        // With one, the server refuses KEY-3 and the serial dialog is shown.
        if (MainActivity.getMacAddress().isEmpty()) {
            assertEquals("기기의 인터넷 정보가 없습니다.", latestDialog().getMessage().toString());
        } else {
            assertEquals("인증", latestDialog().getTitle().toString());
        }
        // The refusal leaves the stored key in place.
        assertEquals("KEY-3", storedSerial());
    }

    @Test
    public void encryptedTextDecryptsBackUnderTheKey() throws Exception {
        String sent = Encryption.encryptData("auth〃KEY〃NAMUYA", "ENCRYPTION_KEY_PLACEHOLDER");
        // The two results differ because each encryption draws a fresh random IV.
        assertNotEquals(sent, Encryption.encryptData("auth〃KEY〃NAMUYA", "ENCRYPTION_KEY_PLACEHOLDER"));
        // The first 16 bytes are the IV and the rest is the ciphertext under the SHA-256 of the
        // key, as encryptData lays them out.
        byte[] data = Base64.decode(sent, Base64.DEFAULT);
        byte[] key = MessageDigest.getInstance("SHA-256").digest("ENCRYPTION_KEY_PLACEHOLDER".getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOf(data, 16)));
        assertEquals("auth〃KEY〃NAMUYA", new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8));
    }

    @Test
    public void licenceRepliesOtherThanAnAcceptanceAreRefusals() throws Exception {
        // One-element arrays let the handler lambda read the values the test changes between
        // requests.
        String[] reply = new String[1];
        int[] code = {200};
        // Port 0 binds any free port, read back with getAddress, so the fake never clashes with
        // LicenceServer on 8090.
        HttpServer fake = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        fake.createContext("/", exchange -> {
            byte[] body = reply[0].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code[0], body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        fake.start();
        // The address is restored in finally, so later tests reach LicenceServer again even after
        // a failed assertion.
        String server = ConstClass._WCF_SERVER;
        ConstClass._WCF_SERVER = "http://localhost:" + fake.getAddress().getPort() + "/";
        try {
            // Each case pairs a reply body with the mResult expected. An empty result reads as
            // false, a body that is not JSON gives a fixed failure text, and the other two cases
            // are spelled out inline. Every case sets mError.
            String[][] cases = {
                {"{\"id\":\"0.5\",\"result\":\"true\"}", "false"}, // another request's nonce
                {"{\"id\":\"\",\"result\":\"used\"}", "used"},
                {"{\"id\":\"\",\"result\":\"\"}", "false"},
                {"not json", "서버연결실패"},
            };
            for (String[] c : cases) {
                reply[0] = c[0];
                ResultClass result = ClientClass.sendMessage("KEY〃MAC〃NAMUYA", "boot");
                assertEquals(c[0], c[1], result.mResult);
                assertTrue(result.mError);
            }
            // On HTTP 500 the body itself becomes mResult.
            code[0] = 500;
            reply[0] = "busy";
            assertEquals("busy", ClientClass.sendMessage("KEY〃MAC〃NAMUYA", "auth").mResult);
        } finally {
            ConstClass._WCF_SERVER = server;
            fake.stop(0);
        }
    }
}

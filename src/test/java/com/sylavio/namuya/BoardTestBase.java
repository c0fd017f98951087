/*
 * Shared Robolectric harness for the board tests. A controller is kept so tests can pause, resume
 * or recreate the board. SETTING values can be stored before start(), since the board reads them
 * when it starts. The static helpers are also used by BoardLauncher to lay out a chosen storage
 * folder and grant permissions.
 */
package com.sylavio.namuya;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * Lays out the external storage as a device has it, starts MainActivity as Android does and sends
 * orders to it as a POS does. After each test the launch's timers and player thread are ended.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BoardTestBase {
    /**
     * One absolute folder is shared by every test. layOut empties its Download and Pictures files
     * before each test, so media and logs from an earlier test never reach the next.
     */
    static final File STORAGE = new File("target/storage").getAbsoluteFile();
    ActivityController<MainActivity> controller;
    MainActivity board;

    /** The device's external storage, with Download/ and Pictures/ as on every device. */
    static void layOutStorage(File root) {
        // Environment.getExternalStorageDirectory then returns root, so the board reads its media
        // and writes its log under it.
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        new File(root, "Download").mkdirs();
        new File(root, "Pictures").mkdirs();
    }

    static void grantStorage() {
        // The permissions are granted to the application, so the board finds them held and asks
        // for nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Before
    public void layOut() {
        // listFiles returns null when a folder does not exist yet, as on the very first run.
        for (String dir : new String[] {"Download", "Pictures"}) {
            File[] files = new File(STORAGE, dir).listFiles();
            if (files != null) for (File file : files) file.delete();
        }
        layOutStorage(STORAGE);
    }

    /**
     * Call this before start(). commit writes the value at once, so the board sees it when it
     * starts.
     */
    static void setting(String key, int value) {
        RuntimeEnvironment.getApplication().getSharedPreferences("SETTING", Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    MainActivity start() {
        // setup() runs create, start, post-create and resume, as Android does for a launched
        // activity.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        board = controller.get();
        return board;
    }

    static void send(String json) throws Exception {
        try (Socket socket = new Socket("localhost", ConstClass._PORT)) {
            OutputStream out = socket.getOutputStream();
            out.write(json.getBytes(StandardCharsets.UTF_8));
            // shutdownOutput sends end-of-stream before the socket closes, so the board can read
            // the message to its end.
            socket.shutdownOutput();
        }
    }

    /**
     * Builds a POS order. For example, order("7","Latte","1") gives
     * {"ORDER_NO":"7","DATA":[{"PROD_NM":"Latte","PROD_QTY":"1"}]}. menuAndQty must hold name and
     * quantity pairs.
     */
    static String order(String no, String... menuAndQty) {
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < menuAndQty.length; i += 2) {
            data.append(i == 0 ? "" : ",").append("{\"PROD_NM\":\"").append(menuAndQty[i])
                    .append("\",\"PROD_QTY\":\"").append(menuAndQty[i + 1]).append("\"}");
        }
        return "{\"ORDER_NO\":\"" + no + "\",\"DATA\":[" + data + "]}";
    }

    /** Runs the main looper, as Android does, until the condition holds. */
    static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // The condition is always checked at least once, so waitFor(() -> true, 0) is a single
        // looper idle.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        // The condition is checked once more after the deadline, so a failure reports the time
        // allowed.
        assertTrue("condition not met in " + millis + " ms", condition.getAsBoolean());
    }

    String number(int slot) {
        return board.tvNumber[slot].getText().toString();
    }

    /** Ends the launch's timers and its number-player thread, which loops for ever. */
    @After
    @SuppressWarnings("deprecation")
    public void endLaunch() {
        // A test that never started the board has nothing to end.
        if (board == null) return;
        board.autoDeleteTimer.cancel();
        board.blinkTimer.cancel();
        board.playTimer.cancel();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Every thread whose class is nested in MainActivity is stopped, the MainActivity$1
            // listener among them.
            if (thread.getClass().getName().startsWith(MainActivity.class.getName() + "$")) thread.stop();
        }
    }
}

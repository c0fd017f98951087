package com.sylavio.namuya;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Starts the board with Robolectric as the Android host; the test command leaves it out.
 * mvn test -Dtest=BoardLauncher -Dboard.storage=DIR -Dboard.seconds=N
 * DIR (default target/device) is the device's external storage: images and .mp4 files go in
 * DIR/Download, BACK_IMAGE.PNG in DIR/Pictures. The storage permissions are granted as by a user
 * who accepted them, MainActivity starts as Android starts it (onCreate, onStart, onPostCreate,
 * onResume), and the main looper runs for N seconds (default 600), printing the board, toasts and
 * dialogs as they change.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardLauncher {

    @Test
    public void run() throws Exception {
        BoardTestBase.layOutStorage(new File(System.getProperty("board.storage", "target/device")).getAbsoluteFile());
        BoardTestBase.grantStorage();
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // a device's clock tells the date
        MainActivity board = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("Board started on " + MainActivity.ROOT_DIRECTORY + "; orders to localhost:" + ConstClass._PORT);
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("board.seconds", 600);
        String shown = "";
        Toast toast = null;
        AlertDialog dialog = null;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (ShadowToast.getLatestToast() != toast) {
                toast = ShadowToast.getLatestToast();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            if (ShadowAlertDialog.getLatestAlertDialog() != dialog) {
                dialog = ShadowAlertDialog.getLatestAlertDialog();
                System.out.println("dialog: " + shadowOf(dialog).getTitle() + " " + shadowOf(dialog).getMessage());
            }
            StringBuilder slots = new StringBuilder();
            for (int i = 0; i < 4; i++) {
                slots.append("\n  [").append(i).append("] ").append(board.tvNumber[i].getText());
                for (android.widget.TextView[][] menu : new android.widget.TextView[][][] {
                        {board.tvMenu1, board.tvMenuQuantity1}, {board.tvMenu2, board.tvMenuQuantity2}, {board.tvMenu3, board.tvMenuQuantity3},
                        {board.tvMenu4, board.tvMenuQuantity4}, {board.tvMenu5, board.tvMenuQuantity5}, {board.tvMenu6, board.tvMenuQuantity6}}) {
                    if (menu[0][i].length() > 0) slots.append("  ").append(menu[0][i].getText()).append(" x").append(menu[1][i].getText());
                }
            }
            if (!slots.toString().equals(shown)) {
                shown = slots.toString();
                System.out.println("board:" + shown);
            }
            Thread.sleep(50);
        }
    }
}

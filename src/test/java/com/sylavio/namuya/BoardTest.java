/*
 * Drives the running board through Robolectric and a real TCP connection to its order port. Each
 * test grants storage, starts MainActivity with start(), sends JSON orders built by order(), then
 * polls with waitFor. waitFor idles the main looper, so UI work posted by the board's socket and
 * timer threads runs before each check. The four order slots are read through number(i), with slot
 * 0 holding the newest order. The checks cover layout, listening, slot order, merging,
 * auto-delete, restart from stored state and blinking.
 */
package com.sylavio.namuya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Rect;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;

public class BoardTest extends BoardTestBase {

    @Test
    public void startBuildsTheBoardListensAndChecksTheLicence() throws Exception {
        // Storage is granted before start so the board does not stop at the permission dialog that
        // MediaTest.firstRunAsksForStoragePermissions exercises.
        grantStorage();
        start();
        TableLayout table = board.findViewById(R.id.tlyOrderView1);
        // The order area is a 2x2 table of two rows with two slot views each, and view[3] is the
        // second cell of the second row. Each slot takes about half the table's height and width,
        // with a delta of 1 pixel for rounding.
        assertEquals(2, table.getChildCount());
        assertEquals(2, ((TableRow) table.getChildAt(1)).getChildCount());
        assertEquals(board.view[3], ((TableRow) table.getChildAt(1)).getChildAt(1));
        assertEquals(table.getHeight() / 2, board.view[3].getHeight(), 1);
        assertEquals(table.getWidth() / 2, board.view[3].getWidth(), 1);
        Rect setup = new Rect();
        // The setup button must be visible yet overlap none of the four slots, so it never covers
        // an order.
        assertTrue(board.btnSetup.getGlobalVisibleRect(setup));
        for (View slot : board.view) {
            Rect slotRect = new Rect();
            slot.getGlobalVisibleRect(slotRect);
            assertFalse(Rect.intersects(setup, slotRect));
        }
        // The connection succeeds only if the board's listener is already bound on
        // ConstClass._PORT when setup returns.
        new Socket("localhost", ConstClass._PORT).close();
        assertTrue(ShadowToast.showedToast("START!"));
        // The listener runs in MainActivity's first anonymous class, a Thread, found among live
        // threads by its class name MainActivity$1.
        assertTrue(Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getClass().getName().equals(MainActivity.class.getName() + "$1") && t.isAlive()));
        // No SERIAL is stored in this test, so the licence check ends in the serial-key dialog.
        AlertDialog serialRequest = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(serialRequest.isShowing());
    }

    @Test
    public void aRecreatedBoardEndsTheOldPlayerThreadAndTimers() throws Exception {
        grantStorage();
        start();
        MainActivity old = board;
        // recreate() destroys the old activity and creates a new one. The old number player must
        // end within 3 seconds while the new board's player runs.
        board = controller.recreate().get();
        waitFor(() -> !old.numberPlayerThread.isAlive(), 3000);
        assertTrue(board.numberPlayerThread.isAlive());
        // Timer.schedule throws IllegalStateException only on a cancelled timer, so this proves
        // each of the old board's three timers was cancelled.
        for (Timer timer : new Timer[] {old.autoDeleteTimer, old.blinkTimer, old.playTimer}) {
            assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() { public void run() { } }, 0));
        }
    }

    @Test
    public void ordersFillSlotZeroAndAFifthPushesOutTheOldest() throws Exception {
        grantStorage();
        start();
        // Each send uses its own connection, so the board receives one JSON document per
        // connection.
        send(order("101", "Latte", "2", "Bagel", "1"));
        waitFor(() -> number(0).equals("101"), 5000);
        assertEquals("Latte", board.tvMenu1[0].getText().toString());
        assertEquals("2", board.tvMenuQuantity1[0].getText().toString());
        assertEquals("Bagel", board.tvMenu2[0].getText().toString());
        assertEquals("1", board.tvMenuQuantity2[0].getText().toString());
        // Every new order enters slot 0 and pushes the others down. After 105 arrives, 101 has
        // left the four slots and callList holds 4 entries.
        for (String no : new String[] {"102", "103", "104", "105"}) {
            send(order(no, "Tea", "1"));
            waitFor(() -> number(0).equals(no), 5000);
        }
        assertEquals("104 103 102", number(1) + " " + number(2) + " " + number(3));
        assertEquals(4, board.callList.size());

        // Text that is not JSON never reaches a slot. It ends in a toast starting with Err_ and a
        // last log line containing msg_Err_.
        send("not an order");
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Err_"), 5000);
        assertTrue(ConstClass.Log.get(ConstClass.Log.size() - 1).contains("msg_Err_"));
    }

    @Test
    public void aRepeatedNumberMergesItsMenusAndMovesToTheFront() throws Exception {
        grantStorage();
        start();
        send(order("7", "Latte", "1", "Bagel", "2"));
        waitFor(() -> number(0).equals("7"), 5000);
        send(order("8", "Tea", "1"));
        waitFor(() -> number(0).equals("8"), 5000);
        // A number already on the board keeps a single slot. Its new menu goes first, the earlier
        // menus follow, and it moves to slot 0, so 8 drops to slot 1 and slot 2 stays empty.
        send(order("7", "Mocha", "3"));
        waitFor(() -> number(0).equals("7"), 5000);
        assertEquals("Mocha Latte Bagel", board.tvMenu1[0].getText() + " " + board.tvMenu2[0].getText() + " " + board.tvMenu3[0].getText());
        assertEquals("3 1 2", board.tvMenuQuantity1[0].getText() + " " + board.tvMenuQuantity2[0].getText() + " " + board.tvMenuQuantity3[0].getText());
        assertEquals(0xFFFF0000, board.tvMenu1[0].getCurrentTextColor());
        assertEquals("8", number(1));
        assertEquals("", number(2));
    }

    @Test
    public void anOrderLeavesTheBoardAfterTheAutoDeleteTime() throws Exception {
        // With AUTO_DELETE_TIME at 1, the order first appears and then leaves slot 0 within 5
        // seconds, leaving callList empty.
        setting("AUTO_DELETE_TIME", 1);
        grantStorage();
        start();
        send(order("31", "Tea", "1"));
        waitFor(() -> number(0).equals("31"), 5000);
        waitFor(() -> number(0).isEmpty(), 5000);
        assertTrue(board.callList.isEmpty());
    }

    @Test
    public void aRestartedBoardShowsTheSameOrdersInTheStoredColours() throws Exception {
        // A value of 3 leaves time to restart the board before the two orders expire.
        setting("AUTO_DELETE_TIME", 3);
        grantStorage();
        start();
        send(order("41", "Tea", "1"));
        waitFor(() -> number(0).equals("41"), 5000);
        send(order("42", "Latte", "2"));
        waitFor(() -> number(0).equals("42") && number(1).equals("41"), 5000);
        // The first launch's timers and threads are ended here. The colours are changed only after
        // that, so the restored slots must be drawn with the settings read at the second start.
        endLaunch();
        setting("nomalMenuPaletteColor", 0xFF00AA00);
        setting("nomalTextPaletteColor", 0xFF0000AA);

        start();
        // The stored orders are back in their slots right after setup, before any looper idling.
        assertEquals("42", number(0));
        assertEquals("41", number(1));
        assertEquals("Tea", board.tvMenu1[1].getText().toString());
        assertEquals(0xFF00AA00, board.tvMenu1[1].getCurrentTextColor());
        assertEquals(0xFF0000AA, board.tvNumber[1].getCurrentTextColor());
        // Their remaining time keeps running after the restart, so the board empties within 8
        // seconds.
        waitFor(() -> board.callList.isEmpty(), 8000);
        assertEquals("", number(0));
    }

    @Test
    public void theNewestNumberBlinksThenShowsTheNormalColour() throws Exception {
        // With CALL_BLINK_TIME at 2, the newest number goes from 0xFFFF001E to transparent and
        // back to 0xFFFF001E. It then settles on 0xFF0910CC.
        setting("CALL_BLINK_TIME", 2);
        grantStorage();
        start();
        send(order("51", "Tea", "1"));
        waitFor(() -> number(0).equals("51") && board.tvNumber[0].getCurrentTextColor() == 0xFFFF001E, 5000);
        waitFor(() -> board.tvNumber[0].getCurrentTextColor() == 0x00000000, 3000);
        waitFor(() -> board.tvNumber[0].getCurrentTextColor() == 0xFFFF001E, 3000);
        waitFor(() -> board.tvNumber[0].getCurrentTextColor() == 0xFF0910CC, 3000);
        // The blink task field is cleared when blinking ends.
        assertEquals(null, board.mBlinkTimerTask);
    }
}

package com.sylavio.namuya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.TableLayout;
import android.widget.TableRow;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.Socket;

public class BoardTest extends BoardTestBase {

    @Test
    public void startBuildsTheBoardListensAndChecksTheLicence() throws Exception {
        grantStorage();
        start();
        TableLayout table = board.findViewById(R.id.tlyOrderView1);
        assertEquals(2, table.getChildCount());
        assertEquals(2, ((TableRow) table.getChildAt(1)).getChildCount());
        assertEquals(board.view[3], ((TableRow) table.getChildAt(1)).getChildAt(1));
        new Socket("localhost", ConstClass._PORT).close();
        assertTrue(ShadowToast.showedToast("START!"));
        assertTrue(Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getClass().getName().equals(MainActivity.class.getName() + "$1") && t.isAlive()));
        AlertDialog serialRequest = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(serialRequest.isShowing());
    }
}

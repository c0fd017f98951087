/*
 * Exercises UtilClass helpers: the string, number, phone, date and weekday conversions without a
 * running board, then the toast, dialogs, dp conversion and layout inflation once the board is
 * started and shared through BoardTestBase.
 */
package com.sylavio.namuya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Locale;

public class UtilClassTest extends BoardTestBase {

    @Test
    public void conversionsAndFormatsDoWhatTheirCommentsSay() {
        assertEquals("a b", UtilClass.toStr("  a b "));
        assertEquals("", UtilClass.toStr(null));
        assertTrue(UtilClass.isNull("  "));
        assertFalse(UtilClass.isNull("x"));
        assertTrue(UtilClass.isEqual(null, " "));
        assertTrue(UtilClass.isEqual(" o.k", "O.K "));
        assertFalse(UtilClass.isEqual("a", "b"));
        assertEquals(42, UtilClass.toInt(" 42 ", -1));
        // toInt returns the default for a decimal and for a value beyond int range, while toLong
        // accepts 3000000000.
        assertEquals(-1, UtilClass.toInt("1.5", -1));
        assertEquals(-1, UtilClass.toInt("3000000000", -1));
        assertEquals(3000000000L, UtilClass.toLong("3000000000", -1));
        assertEquals(-1L, UtilClass.toLong(null, -1));
        assertEquals("boom", UtilClass.toErrorStr(new Exception("boom")));
        assertEquals("java.lang.IllegalStateException", UtilClass.toErrorStr(new IllegalStateException()));

        // A leading +82 becomes 0 and digits are regrouped with hyphens, while a string too short
        // for a pattern comes back as its bare digits.
        assertEquals("010-1234-5678", UtilClass.getTelFormat("+82 10-1234-5678"));
        assertEquals("021-234-5678", UtilClass.getTelFormat("(02)1234-5678"));
        assertEquals("12345", UtilClass.getTelFormat("123-45"));
        assertEquals("", UtilClass.getTelFormat(null));

        // The locale is fixed so that the grouping separator is a comma on any machine.
        Locale.setDefault(Locale.US);
        assertEquals("1,234,567", UtilClass.getIntFormat(1234567));
        Calendar c = Calendar.getInstance();
        c.set(2026, Calendar.DECEMBER, 16, 9, 7);
        assertEquals("2026년 12월 16일 9시 7분", UtilClass.getYMDHM(c));
        assertEquals("수", UtilClass.getWeekText(c));
        // December 16, 2026 is a Wednesday, so the 20th gives Sunday.
        c.set(Calendar.DAY_OF_MONTH, 20);
        assertEquals("일", UtilClass.getWeekText(c));
    }

    @Test
    public void popupsDpAndInflationUseTheRunningBoard() throws Exception {
        start();
        UtilClass.ShowMessage("saved");
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        UtilClass.ShowMessage("body", "title");
        assertEquals("title", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        UtilClass.showMessage("posted");
        // The lower-case showMessage shows its dialog later rather than at once, so the test waits
        // for the message before checking the default title.
        waitFor(() -> "posted".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()), 1000);
        assertEquals("안내", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        board.getResources().getDisplayMetrics().density = 2.625f;
        // At density 2.625, 10 dp is 26.25 px, which comes back as 26.
        assertEquals(26, UtilClass.DPtoPIXEL(10));
        assertTrue(UtilClass.getLayout(R.layout.layout_order_list).findViewById(R.id.tvNumber) instanceof TextView);
    }
}

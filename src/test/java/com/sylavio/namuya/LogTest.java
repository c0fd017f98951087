/*
 * Checks the board's message log. toastMessage shows a toast and writes a time-stamped line to
 * Pictures/log_yyyyMMdd.txt under external storage. toastMessage2 adds lines to ConstClass.Log,
 * which keeps only the newest 69.
 */
package com.sylavio.namuya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class LogTest extends BoardTestBase {

    @Test
    public void messagesGoToTheDailyFileAndTheLogKeepsAtMost69Lines() throws Exception {
        grantStorage();
        start();
        board.toastMessage("first");
        board.toastMessage("second");
        assertEquals("second", ShadowToast.getTextOfLatestToast());
        // The name uses today's date in the default locale, the same date the board uses for the
        // file.
        File file = new File(STORAGE, "Pictures/log_" + new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(android.icu.util.Calendar.getInstance().getTime()) + ".txt");
        List<String> lines = Files.readAllLines(file.toPath());
        assertEquals(2, lines.size());
        // The first line is separated by " => " and the next by " : ".
        assertTrue(lines.get(0), lines.get(0).matches("\\d\\d:\\d\\d:\\d\\d => first"));
        assertTrue(lines.get(1), lines.get(1).matches("\\d\\d:\\d\\d:\\d\\d : second"));
        assertTrue(ConstClass.Log.get(ConstClass.Log.size() - 1).endsWith(":  msg_second"));

        for (int i = 0; i < 80; i++) board.toastMessage2("line " + i);
        assertEquals(69, ConstClass.Log.size());
        assertTrue(ConstClass.Log.get(68).endsWith("line 79"));
        assertTrue(ConstClass.Log.get(0).endsWith("line 11"));

        // Once the file is gone, and its folder too if empty, the toast still shows and the log
        // gets a line containing msg_E14.
        file.delete();
        file.getParentFile().delete();
        board.toastMessage("third");
        assertEquals("third", ShadowToast.getTextOfLatestToast());
        assertTrue(ConstClass.Log.get(68).contains(" msg_E14"));
    }
}

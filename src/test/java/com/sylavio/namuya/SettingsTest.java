/*
 * Drives SettingActivity the way a user reaches it from the board. The user taps btnSetup, the
 * board pauses, and settings start from the intent the board sent. The board resumes once settings
 * finish. Tests read and write the SETTING preferences directly to check what the screen shows and
 * saves. They then send an order, so the board's use of the new value is checked after it returns
 * to the front.
 */
package com.sylavio.namuya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Process;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.sylavio.namuya.setting.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends BoardTestBase {
    SettingActivity settings;

    /** The user taps btnSetup; SettingActivity starts with the intent the board sent. */
    SettingActivity openSettings() throws Exception {
        board.btnSetup.performClick();
        // The board is paused while settings are in front and resumed by backToBoard, as Android
        // does, so later checks see the board after a return.
        controller.pause();
        // getNextStartedActivity returns the intent the tap sent, so the settings screen starts
        // with whatever the board put in it.
        settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(board).getNextStartedActivity()).setup().get();
        waitFor(() -> true, 0);
        return settings;
    }

    /** The settings screen closed: the board comes back to the front. */
    void backToBoard() {
        assertTrue(settings.isFinishing());
        controller.resume();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("SETTING", Context.MODE_PRIVATE);
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void timesAreShownCheckedSavedAndUsedByTheBoard() throws Exception {
        setting("AUTO_DELETE_TIME", 30);
        start();
        openSettings();
        // 30 comes from the stored setting, while 10 and 5 are shown for the two keys not stored
        // yet.
        assertEquals("30 10 5", text(settings.findViewById(R.id.etAutoDeleteTime)) + " "
                + text(settings.findViewById(R.id.etCallBlinkTime)) + " " + text(settings.findViewById(R.id.etImageInterval)));

        ((TextView) settings.findViewById(R.id.etCallBlinkTime)).setText("");
        // An empty field blocks saving: a toast names the field, the screen stays open and nothing
        // is written.
        settings.findViewById(R.id.btnSave).performClick();
        assertEquals("Please insert CallBlinkTime", ShadowToast.getTextOfLatestToast());
        assertFalse(settings.isFinishing());
        assertFalse(prefs().contains("CALL_BLINK_TIME"));

        ((TextView) settings.findViewById(R.id.etAutoDeleteTime)).setText("12");
        ((TextView) settings.findViewById(R.id.etCallBlinkTime)).setText("3");
        ((TextView) settings.findViewById(R.id.etImageInterval)).setText("4");
        // Valid values are saved under the keys the board reads, and the screen finishes.
        settings.findViewById(R.id.btnSave).performClick();
        assertEquals(12, prefs().getInt("AUTO_DELETE_TIME", 0));
        assertEquals(3, prefs().getInt("CALL_BLINK_TIME", 0));
        assertEquals(4, prefs().getInt("IMAGE_INTERVAL_TIME", 0));
        backToBoard();
        send(order("81", "Tea", "1"));
        waitFor(() -> number(0).equals("81"), 5000);
        // The new order's remaining time in callListTime starts at the saved AUTO_DELETE_TIME of
        // 12.
        assertEquals(Integer.valueOf(12), board.callListTime.get(0));
    }

    @Test
    public void choosingTheSpokenNumberStoresMelodyType() throws Exception {
        start();
        openSettings();
        // melodyType is written only when a sound is chosen, not when the screen opens.
        assertFalse(prefs().contains("melodyType"));
        ((Spinner) settings.findViewById(R.id.spnSound)).setSelection(1);
        // The spinner's listener runs through the main looper, so the stored value appears only
        // after idling.
        waitFor(() -> prefs().contains("melodyType"), 3000);
        assertEquals(1, prefs().getInt("melodyType", 0));
        settings.finish();
        backToBoard();
        send(order("82", "Tea", "1"));
        // With melodyType 1 the board speaks the order number through TextToSpeech.
        waitFor(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null
                && "82".equals(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText()), 5000);
    }

    @Test
    public void aChosenColourIsStoredShownAndUsedByTheBoard() throws Exception {
        start();
        openSettings();
        // Tapping the colour box opens a picker, and OK stores the picked colour under
        // nomalMenuPaletteColor.
        settings.findViewById(R.id.imgMenuTextColor).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(picker.isShowing());
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> prefs().contains("nomalMenuPaletteColor"), 3000);
        int colour = prefs().getInt("nomalMenuPaletteColor", 0);
        assertNotEquals(0xFF2B1201, colour);
        // The box takes the stored colour as its background, and the board later draws the next
        // order's menu text in it.
        assertEquals(colour, ((ColorDrawable) settings.findViewById(R.id.imgMenuTextColor).getBackground()).getColor());
        settings.finish();
        backToBoard();
        send(order("83", "Tea", "1"));
        waitFor(() -> number(0).equals("83"), 5000);
        assertEquals(colour, board.tvMenu1[0].getCurrentTextColor());
    }

    @Test
    public void infoShowsAddressAndKeyAndTheLogButtonTogglesTheLog() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("SERIAL", "KEY-1").commit();
        start();
        // Lines added with addToLog go to ConstClass.Log. The log box shows each one after ": "
        // and ends it with a newline.
        board.addToLog("hello log");
        openSettings();
        // The info area shows the device's IP address and the stored SERIAL key.
        assertTrue(text(settings.findViewById(R.id.tvIpAddr)).startsWith("IP address : "));
        assertEquals("KEY : KEY-1", text(settings.findViewById(R.id.tvSerial)));
        assertEquals(View.GONE, settings.findViewById(R.id.etLog).getVisibility());
        // btnLogShow switches etLog between GONE and VISIBLE, filling it from the log when shown.
        settings.findViewById(R.id.btnLogShow).performClick();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.etLog).getVisibility());
        assertTrue(text(settings.findViewById(R.id.etLog)).contains(": hello log\n"));
        settings.findViewById(R.id.btnLogShow).performClick();
        assertEquals(View.GONE, settings.findViewById(R.id.etLog).getVisibility());
    }

    @Test
    public void exitAsksThenStoresTheTimesAndEndsTheApp() throws Exception {
        start();
        openSettings();
        settings.findViewById(R.id.btnAppExit).performClick();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button closes the exit dialog and leaves settings open.
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !exit.isShowing(), 3000);
        assertFalse(settings.isFinishing());

        ((TextView) settings.findViewById(R.id.etAutoDeleteTime)).setText("20");
        ((TextView) settings.findViewById(R.id.etCallBlinkTime)).setText("");
        // The positive button stores the times before ending the app. The valid 20 is kept, the
        // empty blink time is saved as 10, and the process is killed.
        settings.findViewById(R.id.btnAppExit).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> settings.isFinishing(), 3000);
        assertEquals(20, prefs().getInt("AUTO_DELETE_TIME", 0));
        assertEquals(10, prefs().getInt("CALL_BLINK_TIME", 0));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}

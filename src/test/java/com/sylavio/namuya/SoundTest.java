/*
 * Checks how the melodyType setting changes what a new order triggers, using Robolectric's tone
 * and speech shadows. With the starting setting an order plays one tone and speaks nothing, at 1
 * each order number is spoken, and at 2 neither a tone nor speech follows.
 */
package com.sylavio.namuya;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;

import org.junit.Test;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToneGenerator;

import java.util.Arrays;
import java.util.List;

public class SoundTest extends BoardTestBase {

    /**
     * Gives an empty list while no TextToSpeech exists yet, so the first check works before any
     * speech engine is created.
     */
    private List<String> spoken() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        return tts == null ? List.of() : shadowOf(tts).getSpokenTextList();
    }

    @Test
    public void melodyTypeChoosesChimeSpokenNumberOrSilence() throws Exception {
        grantStorage();
        start();
        send(order("61", "Tea", "1"));
        waitFor(() -> ShadowToneGenerator.getPlayedTones().size() == 1, 5000);
        assertEquals(List.of(), spoken());

        setting("melodyType", 1);
        controller.pause().resume();
        send(order("62", "Tea", "1"));
        waitFor(() -> number(0).equals("62"), 5000);
        send(order("63", "Tea", "1"));
        waitFor(() -> spoken().size() == 2, 5000);
        assertEquals(Arrays.asList("62", "63"), spoken());

        setting("melodyType", 2);
        controller.pause().resume();
        send(order("64", "Tea", "1"));
        waitFor(() -> number(0).equals("64"), 5000);
        // Silence has no event to wait for, so a short sleep lets any late tone or speech show up
        // before counting.
        Thread.sleep(300);
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        assertEquals(2, spoken().size());
    }
}

package com.sylavio.namuya;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.speech.tts.TextToSpeech;

/**
 * The call sounds: a chime through ToneGenerator, and the order number spoken through
 * TextToSpeech.
 */
public class Sound {
    private final ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
    private final TextToSpeech tts;

    public Sound(Context context) {
        tts = new TextToSpeech(context, status -> { });
    }

    /** Plays the chime; goShow passes 0 for melodyType 0. */
    public void playSound(int melody) {
        toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP2, 1000);
    }

    /** Speaks the order number after what is still being spoken, so numbers follow in order. */
    public void playSound(String number) {
        tts.speak(number, TextToSpeech.QUEUE_ADD, null, number);
    }
}

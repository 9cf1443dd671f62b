/*
 * Wraps one Android TextToSpeech engine: init creates it and, once the engine reports back, sets
 * US English at a slower rate and attaches a listener that logs finished utterances. init must run
 * before any other method, since they all use mTts, which stays null until then. Speech and
 * silences are appended to the engine's queue, so they play in call order.
 */
package com.teldevik.messagespeaker.utility;

import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import java.util.Locale;

public class TTSManager {
    public TextToSpeech mTts;

    public void init(Context context) {
        mTts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // onInit runs after the constructor returns, so anything spoken before it arrives
                // gets no language or rate set here.
                if (status == TextToSpeech.SUCCESS) {
                    int result = mTts.setLanguage(Locale.US);
                    // A rate of 0.7 is 70 percent of the normal rate of 1.0.
                    mTts.setSpeechRate(0.7f);
                    if (result == TextToSpeech.LANG_MISSING_DATA
                            || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Log.e("TAG", "Language is not available.");
                    }
                } else {
                    // Initialization failed.
                    Log.e("TAG", "Could not initialize TextToSpeech.");
                }


                // Runs whatever the status was, so the listener is attached even when
                // initialization failed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    mTts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                        @Override
                        public void onStart(String utteranceId) {
                        }

                        @Override
                        public void onDone(String utteranceId) {
                            Log.d("TAG", "DONE UTTERENCE PROGRESS");
                        }

                        @Override
                        public void onError(String utteranceId) {
                        }
                    });
                } else {

                    //UtteranceProgressListener is only available from api 15
                    mTts.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {

                        @Override
                        public void onUtteranceCompleted(String utteranceId) {
                            Log.d("TAG", "DONE UTTERENCE COMPLETE");
                        }
                    });
                }

            }
        });


    }

    public void shutDown() {
        mTts.shutdown();
    }

    public void stop() {
        mTts.stop();
    }

    public void pause(long duration) {
        // duration is in milliseconds; QUEUE_ADD places the silence after everything already
        // queued.
        mTts.playSilence(duration, TextToSpeech.QUEUE_ADD, null);
    }

    // speak the passed String
    public void speakText(String toSpeak) {
        mTts.speak(toSpeak, TextToSpeech.QUEUE_ADD, null);
        Log.d("SPEAK", toSpeak);
    }
}

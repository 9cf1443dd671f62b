/*
 * Drives MainActivity's Start, Stop and Skip buttons and its state line. Start and Stop are
 * checked through the saved preferences and the services the application records as started or
 * stopped. Skip reaches whatever is in the static skipListener, and the state text follows
 * ActionReceiver and StopReceiver broadcasts only while the screen is resumed. setUp clears both
 * static listeners before building the screen so none survives from another test.
 */
package com.teldevik.messagespeaker.activities;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.TextView;

import com.teldevik.messagespeaker.Device;
import com.teldevik.messagespeaker.R;
import com.teldevik.messagespeaker.interfaces.SkipListener;
import com.teldevik.messagespeaker.services.ParentService;
import com.teldevik.messagespeaker.utility.Constant;
import com.teldevik.messagespeaker.utility.Prefrences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    Prefrences pref = new Prefrences();
    MainActivity main;

    @Before
    public void setUp() {
        MainActivity.skipListener = null;
        MainActivity.deleteListener = null;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    // Start saves the volume and the on flag and starts ParentService; Stop turns it off.
    @Test
    public void startAndStopTheService() {
        // Setting the music stream to 7 gives Start a known volume to copy into the preferences.
        AudioManager audio = (AudioManager) main.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        main.findViewById(R.id.bStart).performClick();
        assertTrue(pref.isServiceON(main));
        assertEquals(7, pref.getSystemVolume(main));
        // Start can start other services before ParentService, so started intents are read off in
        // order until ParentService's appears.
        Intent started = shadowOf(Device.app()).getNextStartedService();
        while (!started.getComponent().getClassName().equals(ParentService.class.getName())) {
            started = shadowOf(Device.app()).getNextStartedService();
        }

        main.findViewById(R.id.bStop).performClick();
        assertFalse(pref.isServiceON(main));
        assertEquals(ParentService.class.getName(), shadowOf(Device.app()).getNextStoppedService().getComponent().getClassName());
    }

    // Skip reaches the listener ReadService registered, and does nothing while none is.
    @Test
    public void skipReachesReadService() {
        // This first tap has no listener and must not throw; only the tap after a listener is set
        // counts, making the total 1.
        main.findViewById(R.id.bSkip).performClick();
        // A one-element array lets the anonymous listener change the count.
        final int[] skips = {0};
        MainActivity.skipListener = new SkipListener() {
            @Override
            public void onSkip(int position) {
                skips[0]++;
            }
        };
        main.findViewById(R.id.bSkip).performClick();
        assertEquals(1, skips[0]);
    }

    // The state the services broadcast shows while the screen is shown, and not after;
    // coming back shows the saved state.
    @Test
    public void showsTheBroadcastState() {
        // The action and mode extras pick the text: ACTION_SPEAK_START with MODE_EMAIL shows
        // "Reading an email".
        Intent reading = new Intent("com.teldevik.messagespeaker.receivers.ActionReceiver");
        reading.putExtra("action", Constant.ACTION_SPEAK_START);
        reading.putExtra("mode", Constant.MODE_EMAIL);
        Device.app().sendBroadcast(reading);
        shadowOf(Looper.getMainLooper()).idle();
        TextView state = (TextView) main.findViewById(R.id.tvState);
        assertEquals("Reading an email", state.getText().toString());

        // With the service flag on, the second screen starts out waiting; while it is paused it
        // ignores both broadcasts, and on resume it shows "Stopped" from the saved state.
        pref.setServiceON(Device.app(), true);
        ActivityController<MainActivity> other = Robolectric.buildActivity(MainActivity.class).setup();
        other.pause();
        Device.app().sendBroadcast(reading);
        Device.app().sendBroadcast(new Intent("com.teldevik.messagespeaker.receivers.StopReceiver"));
        shadowOf(Looper.getMainLooper()).idle();
        state = (TextView) other.get().findViewById(R.id.tvState);
        assertEquals("Waiting for new email and text messages", state.getText().toString());
        other.resume();
        assertEquals("Stopped", state.getText().toString());
    }
}

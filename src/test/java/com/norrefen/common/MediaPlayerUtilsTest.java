/*
 * Tests MediaPlayerUtils under Robolectric's shadow player, where every data source is given a
 * length of 300 ms. Voice clip paths are checked for each locale. A clip is then started twice in
 * a row, with the first already finished; this must leave the first player released and the second
 * playing, and a stop releases the second one too. With the isPlayVoice preference off, starting a
 * clip plays nothing.
 */
package com.norrefen.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaPlayer;

import com.norrefen.app.MyPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerUtilsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Every data source gets a 300 ms duration and no preparation delay, so idling the looper
        // for 400 ms lets a clip run to its end.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    @Test
    public void pathsFollowLanguageAndPromptPlays() {
        // Each pair holds a resource qualifier and the folder name expected in the asset path;
        // zh-rCN maps to cn.
        String[][] cases = {{"zh-rCN", "cn"}, {"es", "es"}, {"en", "en"}};
        for (String[] c : cases) {
            RuntimeEnvironment.setQualifiers(c[0]);
            String wav = MediaPlayerUtils.WavPath(app, 33);
            assertEquals("wav_v1/" + c[1] + "/33_break_adapter_arc.wav", wav);
            String loss = MediaPlayerUtils.lossWavPath(app, 5);
            // lossWavPath takes an integer, here 5, and yields a path that names 0.05dB.
            // lossWavPathString given that text must return the very same path.
            assertTrue(loss, loss.startsWith("wav_v1/" + c[1] + "/") && loss.contains("0.05dB"));
            assertEquals(loss, MediaPlayerUtils.lossWavPathString(app, "0.05dB"));
            MediaPlayerUtils player = new MediaPlayerUtils(app);
            player.startAssetsOrSDPlayer(app, wav);
            assertTrue(wav, player.isPlaying());
        }
    }

    @Test
    public void finishedAndStoppedClipsAreReleased() {
        // a released player throws on isPlaying, as on a device
        System.setProperty("robolectric.shadowMediaPlayer.invalidStateBehavior", "EMULATE");
        try {
            MediaPlayerUtils player = new MediaPlayerUtils(app);
            MediaPlayer[] finished = new MediaPlayer[1];
            player.setOnCompletionListener(mp -> finished[0] = mp);
            String wav = MediaPlayerUtils.WavPath(app, 33);
            player.startAssetsOrSDPlayer(app, wav);
            // Advances past the 300 ms clip, so the completion listener fires and captures the
            // first player.
            ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
            player.startAssetsOrSDPlayer(app, wav);
            // The first player reached END, the state after release, by the time the second clip
            // started.
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(finished[0]).getState());
            assertTrue(player.isPlaying());
            player.stopPlayer();
            assertFalse(player.isPlaying());
        } finally {
            System.clearProperty("robolectric.shadowMediaPlayer.invalidStateBehavior");
        }
    }

    @Test
    public void playsNothingWhenVoiceIsOff() {
        MyPreference.set(app, "isPlayVoice", false);
        MediaPlayerUtils player = new MediaPlayerUtils(app);
        player.startAssetsOrSDPlayer(app, MediaPlayerUtils.WavPath(app, 33));
        assertFalse(player.isPlaying());
    }
}

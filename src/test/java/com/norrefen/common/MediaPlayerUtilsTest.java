package com.norrefen.common;

import static org.junit.Assert.*;

import android.app.Application;

import com.norrefen.app.MyPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerUtilsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    @Test
    public void pathsFollowLanguageAndPromptPlays() {
        String[][] cases = {{"zh-rCN", "cn"}, {"es", "es"}, {"en", "en"}};
        for (String[] c : cases) {
            RuntimeEnvironment.setQualifiers(c[0]);
            String wav = MediaPlayerUtils.WavPath(app, 33);
            assertEquals("wav_v1/" + c[1] + "/33_break_adapter_arc.wav", wav);
            String loss = MediaPlayerUtils.lossWavPath(app, 5);
            assertTrue(loss, loss.startsWith("wav_v1/" + c[1] + "/") && loss.contains("0.05dB"));
            assertEquals(loss, MediaPlayerUtils.lossWavPathString(app, "0.05dB"));
            MediaPlayerUtils player = new MediaPlayerUtils(app);
            player.startAssetsOrSDPlayer(app, wav);
            assertTrue(wav, player.isPlaying());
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

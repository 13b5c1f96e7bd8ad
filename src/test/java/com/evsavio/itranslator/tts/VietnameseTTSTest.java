package com.evsavio.itranslator.tts;

import android.media.MediaPlayer;
import android.widget.EditText;

import com.evsavio.itranslator.R;
import com.evsavio.itranslator.activity.MenuActivity;
import com.evsavio.itranslator.activity.MenuActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import vn.cloudtalk.SpeechServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Speech from Home's Speak button, against the stand-in speech server reached as the HTTP proxy. */
@RunWith(RobolectricTestRunner.class)
public class VietnameseTTSTest {

    /**
     * This is a copy-on-write list so that the test thread can read it while another thread adds
     * to it, without locking.
     */
    private final List<DataSource> played = new CopyOnWriteArrayList<DataSource>();
    private SpeechServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, and getPort then reports it for the proxy
        // setting.
        server = new SpeechServer(0);
        server.start();
        // These properties are JVM-wide, so every plain-HTTP request in the test, the app's
        // included, goes to this server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(server.getPort()));
        // Robolectric asks this provider when a player's data source is set; recording the source
        // shows which URL the app handed to the player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo();
        });
    }

    @After
    public void stopServer() {
        server.stop();
        // Left set, the proxy properties would send later tests' HTTP requests to a stopped
        // server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Types the text on Home, taps Speak and waits for the worker's first log line. */
    private static ShadowLog.LogItem speak(MenuActivity activity, String text) throws InterruptedException {
        // Counting the existing entries first means only a line logged after this click is
        // returned, even when earlier speak calls left lines under the same tag.
        int before = ShadowLog.getLogsForTag("Global Translator").size();
        ((EditText) activity.findViewById(R.id.text)).setText(text);
        activity.findViewById(R.id.btnSpeak).performClick();
        // Polls up to 300 times at 50 ms, about 15 seconds, because the answer is logged after the
        // click has already returned.
        for (int i = 0; i < 300; i++) {
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Global Translator");
            if (logs.size() > before) {
                return logs.get(before);
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no answer to speak(" + text + ")");
    }

    private static byte[] fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Checking for 200 first makes an unknown id fail here with its status code, rather than
        // as the exception getInputStream throws on a 404.
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void speakButtonPlaysTheServersClipOfTheText() throws Exception {
        MenuActivity activity = MenuActivityTest.launch();

        // The worker's log line is "Speaking " followed by the clip URL; the first request to a
        // fresh server gets id=1, which matches the \w+ pattern.
        String first = speak(activity, "xin chào").msg.replace("Speaking ", "");
        assertTrue(first.matches("http://cloudtalk\\.vn/ttsoutput\\?id=\\w+"));
        // Waits up to 5 seconds (100 × 50 ms), since the data source may be set after the log line
        // appears.
        for (int i = 0; i < 100 && played.isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals(DataSource.toDataSource(first), played.get(0));
        byte[] firstClip = fetch(first);
        // Checks the RIFF and WAVE markers at bytes 0–3 and 8–11, and a length over 4000 bytes so
        // the clip holds more than a header.
        assertEquals("RIFF", new String(firstClip, 0, 4, "US-ASCII"));
        assertEquals("WAVE", new String(firstClip, 8, 4, "US-ASCII"));
        assertTrue(firstClip.length > 4000);

        String second = speak(activity, "cảm ơn").msg.replace("Speaking ", "");
        assertFalse(second.equals(first));
        // ISO-8859-1 maps each byte to one char, so the two strings are equal only when the byte
        // arrays are; the second text must give different audio.
        assertFalse(new String(fetch(second), "ISO-8859-1").equals(new String(firstClip, "ISO-8859-1")));
    }

    private static MediaPlayer awaitPlaying(MediaPlayer player) throws InterruptedException {
        // Gives up after about 5 seconds and returns the player either way, so a player that never
        // starts is caught by the checks that follow.
        for (int i = 0; i < 100 && !player.isPlaying(); i++) {
            Thread.sleep(50);
        }
        return player;
    }

    @Test
    public void speakReleasesTheLastPlayerAndEachRequestKeepsItsOwn() throws Exception {
        // EMULATE makes calls made in an invalid player state behave as the platform would,
        // instead of following the shadow's default behaviour.
        ShadowMediaPlayer.setCreateListener((created, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        VietnameseTTS tts = new VietnameseTTS(RuntimeEnvironment.getApplication());
        // Reads the private field mp by reflection to get the player of the latest request;
        // renaming or retyping that field breaks this test.
        Field player = VietnameseTTS.class.getDeclaredField("mp");
        player.setAccessible(true);
        CountDownLatch found = new CountDownLatch(1);
        CountDownLatch go = new CountDownLatch(1);
        List<String> errors = new CopyOnWriteArrayList<String>();
        // onMediaUrlFound opens found, then spins until go opens, which holds the second request's
        // worker inside the callback so that a third request can start while it still runs.
        VietnameseTTS.SpeakListener listener = new VietnameseTTS.SpeakListener() {
            public void onMediaUrlFound(String mediaUrl) {
                found.countDown();
                while (go.getCount() > 0) {
                    Thread.yield();
                }
            }
            public void onSpeakStart() {
            }
            public void onSpeakComplete() {
            }
            public void onError(String message, Throwable throwable) {
                errors.add(message);
            }
        };

        // This first call has no listener, so only the player's state shows how it is doing.
        tts.speak("xin chào");
        MediaPlayer first = awaitPlaying((MediaPlayer) player.get(tts));
        // Five seconds of main-looper time is far past the default MediaInfo's length, so the
        // first clip finishes.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse(first.isPlaying());
        // The finished clip's player goes when the next request starts.
        tts.speak("cảm ơn", listener);
        // END is the state a MediaPlayer reaches after release(), so starting the second request
        // released the first player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());

        // A new request while the last one's worker runs: each clip stays on its own player.
        assertTrue(found.await(5, TimeUnit.SECONDS));
        tts.speak("tạm biệt", listener);
        // mp is read before go opens, while the second worker is still held; the data-source check
        // below confirms it is the third request's player.
        MediaPlayer third = (MediaPlayer) player.get(tts);
        go.countDown();
        awaitPlaying(third);
        // Ids count from 1 on each fresh server: "xin chào" gets 1, "cảm ơn" 2 and "tạm biệt" 3,
        // so id=3 shows that the third player kept its own clip.
        assertEquals(DataSource.toDataSource("http://cloudtalk.vn/ttsoutput?id=3"), shadowOf(third).getDataSource());
        // The held second request must end in exactly one error carrying its text, and the third
        // must report none.
        assertEquals("[Could not speak text cảm ơn]", errors.toString());
    }

    @Test
    public void unreachableServiceIsLogged() throws Exception {
        MenuActivity activity = MenuActivityTest.launch();
        // With the server stopped, nothing listens on the proxy port, so the request cannot
        // connect.
        server.stop();

        ShadowLog.LogItem error = speak(activity, "xin chào");
        assertEquals("Could not speak text xin chào", error.msg);
        // The throwable must be an IOException, as a refused connection is, and no data source may
        // ever have reached a player.
        assertTrue(error.throwable instanceof java.io.IOException);
        assertTrue(played.isEmpty());
    }
}

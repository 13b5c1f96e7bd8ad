package com.evsavio.itranslator.tts;

import android.widget.EditText;

import com.evsavio.itranslator.R;
import com.evsavio.itranslator.activity.MenuActivity;
import com.evsavio.itranslator.activity.MenuActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import vn.cloudtalk.SpeechServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Speech from Home's Speak button, against the stand-in speech server reached as the HTTP proxy. */
@RunWith(RobolectricTestRunner.class)
public class VietnameseTTSTest {

    private final List<DataSource> played = new CopyOnWriteArrayList<DataSource>();
    private SpeechServer server;

    @Before
    public void startServer() throws Exception {
        server = new SpeechServer(0);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(server.getPort()));
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo();
        });
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Types the text on Home, taps Speak and waits for the worker's first log line. */
    private static ShadowLog.LogItem speak(MenuActivity activity, String text) throws InterruptedException {
        int before = ShadowLog.getLogsForTag("Global Translator").size();
        ((EditText) activity.findViewById(R.id.text)).setText(text);
        activity.findViewById(R.id.btnSpeak).performClick();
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
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void speakButtonPlaysTheServersClipOfTheText() throws Exception {
        MenuActivity activity = MenuActivityTest.launch();

        String first = speak(activity, "xin chào").msg.replace("Speaking ", "");
        assertTrue(first.matches("http://cloudtalk\\.vn/ttsoutput\\?id=\\w+"));
        for (int i = 0; i < 100 && played.isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals(DataSource.toDataSource(first), played.get(0));
        byte[] firstClip = fetch(first);
        assertEquals("RIFF", new String(firstClip, 0, 4, "US-ASCII"));
        assertEquals("WAVE", new String(firstClip, 8, 4, "US-ASCII"));
        assertTrue(firstClip.length > 4000);

        String second = speak(activity, "cảm ơn").msg.replace("Speaking ", "");
        assertFalse(second.equals(first));
        assertFalse(new String(fetch(second), "ISO-8859-1").equals(new String(firstClip, "ISO-8859-1")));
    }

    @Test
    public void unreachableServiceIsLogged() throws Exception {
        MenuActivity activity = MenuActivityTest.launch();
        server.stop();

        ShadowLog.LogItem error = speak(activity, "xin chào");
        assertEquals("Could not speak text xin chào", error.msg);
        assertTrue(error.throwable instanceof java.io.IOException);
        assertTrue(played.isEmpty());
    }
}

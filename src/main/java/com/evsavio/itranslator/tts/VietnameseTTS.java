/*
 * Speaks Vietnamese text by posting it to a remote speech service on one worker thread and then
 * playing the returned audio through a MediaPlayer. Each speak call first stops the previous
 * request by cancelling its task and releasing the current player. It then creates a new player
 * and submits a task that holds on to that player. The worker builds a media URL from the id the
 * service returns. It reports progress or failure through an optional listener, whose callbacks
 * run on the worker thread.
 */
package com.evsavio.itranslator.tts;

import android.content.Context;
import android.media.MediaPlayer;

import com.evsavio.itranslator.http.HttpContacter;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class VietnameseTTS
{
    /**
     * Handle to the most recently submitted task, kept so stop can cancel it; stop sets it back to
     * null afterwards.
     */
    private WeakReference<Future> refFuture;
    /**
     * One thread, so queued requests run one at a time in the order they were submitted.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(1);
    private MediaPlayer mp;
    private final Context context;

    public VietnameseTTS(Context context)
    {
        this.context = context;
    }

    public void speak(String text)
    {
        speak(text, null);
    }

    public void speak(String text, final SpeakListener listener)
    {
        speak(Style.STORY, text, listener);
    }

    public void speak(Style style, String text, final SpeakListener listener)
    {
        stop();

        // The player is created on the caller thread but used by the worker. The worker keeps the
        // one made for its own request, so a later speak or stop cannot swap it meanwhile.
        mp = new MediaPlayer();
        refFuture = new WeakReference<Future>(executorService.submit(new SpeakRunnable(style, text, listener)));
    }

    public void stop()
    {
        if(refFuture != null)
        {
            try
            {
                Future future = refFuture.get();
                if(!future.isCancelled() || !future.isDone())
                {
                    // Passing true interrupts the worker if it is already running, for example
                    // while blocked in the HTTP post.
                    future.cancel(true);
                }
                refFuture = null;
            }
            catch (Exception e)
            {
            }
        }

        // Released after cancelling so a player left over from the earlier request is freed even
        // if its task had already finished.
        recycle();
    }

    /**
     * Releases the player whether it is playing, finished or still preparing.
     */
    private void recycle()
    {
        if(mp != null)
        {
            try
            {
                mp.release();
                mp = null;
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Runs one request: post the text, build the audio URL, then play it on the player captured
     * when the request was made.
     */
    private class SpeakRunnable implements Runnable
    {
        private final String text;
        private final SpeakListener listener;
        private final Style style;
        /**
         * Taken from the field when the request is made, before a later speak can replace it.
         */
        private final MediaPlayer player = mp;

        private SpeakRunnable(Style style, String text, SpeakListener listener)
        {
            this.text = text;
            this.listener = listener;
            this.style = style;
        }

        @Override
        public void run()
        {
            // Form fields for the service: the text, the lower-case style name and fixed values
            // for the remaining fields.
            HttpContacter contacter = new HttpContacter(context);

            Map<String, String> data = new HashMap<String, String>();

            data.put("text", text);
            data.put("style", style.toString());
            data.put("ref", "http://www.vnspeech.com/");
            data.put("sig", "reserved");
            data.put("pid", "reserved");
            data.put("uid", "reserved");
            data.put("otp", "reserved!");

            try
            {
                String ttsId = contacter.post(data, "http://cloudtalk.vn/tts");
                // The id is trimmed before it is appended, so a response such as " 42\n" gives
                // ttsoutput?id=42.
                String mediaUrl = "http://cloudtalk.vn/ttsoutput?id=" + ttsId.trim();
                if (this.listener != null)
                {
                    listener.onMediaUrlFound(mediaUrl);
                    listener.onSpeakStart();
                }

                if(player != null)
                {
                    player.setDataSource(mediaUrl);
                    // prepare blocks this worker thread until the remote stream is ready; start
                    // then returns while audio keeps playing.
                    player.prepare();
                    player.start();
                }

                if (this.listener != null)
                {
                    // Because start does not wait for playback to end, this fires once audio has
                    // begun rather than when it finishes.
                    listener.onSpeakComplete();
                }
            }
            catch (Exception e)
            {
                // Any failure lands here, including a failed post, a null id or a player error;
                // with no listener it is dropped silently.
                if (this.listener != null)
                {
                    listener.onError("Could not speak text " + text, e);
                }
            }
        }
    }

    public enum Style
    {
        /**
         * The lower-case names are what toString returns and what is sent as the style field.
         */
        STORY("story"), FAST("fast"), NEWS("news"), BOOK("book"), POEM("poem");
        String name;

        Style(String name)
        {
            this.name = name;
        }

        public String toString()
        {
            return name;
        }
    }

    /**
     * On success the callbacks come in the order onMediaUrlFound, onSpeakStart, onSpeakComplete;
     * on failure onError comes in their place.
     */
    public interface SpeakListener
    {
        public void onMediaUrlFound(String mediaUrl);

        public void onSpeakStart();

        public void onSpeakComplete();

        public void onError(String message, Throwable throwable);
    }
}

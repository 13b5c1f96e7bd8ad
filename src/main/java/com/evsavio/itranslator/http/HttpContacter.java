/*
 * Sends form posts over HttpURLConnection. post encodes the map into a request body, writes it,
 * and checks the status. It then reads the whole response into a UTF-8 string and always
 * disconnects.
 */
package com.evsavio.itranslator.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Talks to web services over HTTP. A failed connection or an answer outside 2xx throws.
 */
public class HttpContacter
{
    private final Context context;

    public HttpContacter(Context context)
    {
        this.context = context;
    }

    /**
     * Posts the data form-encoded in UTF-8 and returns the response body.
     */
    public String post(Map<String, String> data, String url) throws IOException
    {
        // Pairs are joined with & in the map's own iteration order; for example {"q": "a b"}
        // becomes q=a+b, because URLEncoder turns spaces into plus signs. A null key or value
        // makes URLEncoder throw, and an empty map sends an empty body.
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : data.entrySet())
        {
            if (form.length() > 0)
            {
                form.append('&');
            }
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try
        {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();

            int code = connection.getResponseCode();
            // Checked before reading the body. Any status outside 200 to 299, such as 404 or a
            // redirect that was not followed, throws with the code and URL in the message.
            if (code < 200 || code >= 300)
            {
                throw new IOException("HTTP " + code + " from " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies the response in 4096-byte chunks until read returns -1 at end of stream.
            for (int read; (read = in.read(buffer)) != -1; )
            {
                body.write(buffer, 0, read);
            }
            in.close();
            // Decodes as UTF-8 whatever charset the server names.
            return body.toString("UTF-8");
        }
        finally
        {
            // Runs both on success and on every exception, releasing the connection.
            connection.disconnect();
        }
    }
}

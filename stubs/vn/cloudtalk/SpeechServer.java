/*
 * Stand-in for the Vietnamese speech service at http://cloudtalk.vn, which can't be reached from
 * here. POST /tts keeps the form's text and style and answers a new clip id; GET /ttsoutput?id=ID
 * answers that text spoken as WAV by Debian's espeak-ng (voice vi, faster for the style "fast");
 * an unknown id gets 404. The app keeps its URLs and reaches this server as its HTTP proxy:
 * java -cp target/classes vn.cloudtalk.SpeechServer PORT, then run the app's JVM with
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 */
package vn.cloudtalk;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class SpeechServer {

    private final HttpServer server;
    private final Map<String, Map<String, String>> clips = new ConcurrentHashMap<>();
    private final AtomicLong lastId = new AtomicLong();

    public SpeechServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/tts", this::tts);
        server.createContext("/ttsoutput", this::output);
    }

    public static void main(String[] args) throws IOException {
        SpeechServer server = new SpeechServer(Integer.parseInt(args[0]));
        server.start();
        System.out.println("Speech server on 127.0.0.1:" + server.getPort());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void tts(HttpExchange exchange) throws IOException {
        Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        if (!"POST".equals(exchange.getRequestMethod()) || form.get("text") == null) {
            send(exchange, 400, "text/plain", "POST a form with text and style".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String id = Long.toString(lastId.incrementAndGet());
        clips.put(id, form);
        send(exchange, 200, "text/plain", id.getBytes(StandardCharsets.UTF_8));
    }

    private void output(HttpExchange exchange) throws IOException {
        Map<String, String> clip = clips.get(parse(exchange.getRequestURI().getRawQuery()).get("id"));
        if (clip == null) {
            send(exchange, 404, "text/plain", "No such clip".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String speed = "fast".equals(clip.get("style")) ? "220" : "160";
        Process espeak = new ProcessBuilder("espeak-ng", "-v", "vi", "-s", speed, "--stdout", clip.get("text"))
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        byte[] wav = espeak.getInputStream().readAllBytes();
        try {
            if (espeak.waitFor() != 0) {
                throw new IOException("espeak-ng failed");
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        send(exchange, 200, "audio/wav", wav);
    }

    private static Map<String, String> parse(String encoded) throws IOException {
        Map<String, String> values = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    values.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                            URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return values;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

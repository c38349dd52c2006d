// Stand-in for the app's two servers, which can't be had here: the station-list server
// (AppConfig.dataServer) and the listening-stats server (AppConfig.statsServer). A small HTTP/1.0
// server on 127.0.0.1, on a free port, serving:
// - /bazasqlitespremnazip/<device id>/re-baza-down-android-json-v1.zip: stations.json (stubs/data),
//   with {server} replaced by this server's address, zipped per request;
// - /stream/<station>.mp3: stream.mp3 (stubs/data) looped as a live stream, with the icy-br header
//   and, when the request asks for it (Icy-MetaData: 1), ICY metadata with a StreamTitle;
// - /stream/<station>.m3u8: an HLS playlist of one segment, /segment.mp3, which is stream.mp3;
// - /stats/station-online/: records the request's query and User-Agent in statsRequests.
// It writes HTTP itself because ICY headers go lower-case, as stations send them and as ExoPlayer
// looks them up.
package radio.player.stub;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class StationServer {
    /** Bytes of audio between two ICY metadata blocks: four seconds of stream.mp3. */
    private static final int METAINT = 16000;

    public final String url;
    public final List<String> statsRequests = new CopyOnWriteArrayList<>();
    private final ServerSocket socket;

    public StationServer() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        url = "http://127.0.0.1:" + socket.getLocalPort();
        Thread acceptor = new Thread(() -> {
            try {
                while (true) {
                    Socket client = socket.accept();
                    Thread handler = new Thread(() -> serve(client));
                    handler.setDaemon(true);
                    handler.start();
                }
            } catch (IOException stopped) {
                // stop() closed the socket
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public void stop() throws IOException {
        socket.close();
    }

    private void serve(Socket client) {
        try (client) {
            BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), ISO_8859_1));
            URI uri = URI.create(in.readLine().split(" ")[1]);
            Map<String, String> headers = new HashMap<>();
            for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                headers.put(line.substring(0, line.indexOf(':')).toLowerCase(), line.substring(line.indexOf(':') + 1).trim());
            }
            String path = uri.getPath();
            OutputStream out = client.getOutputStream();
            if (path.startsWith("/bazasqlitespremnazip/") && path.endsWith("/re-baza-down-android-json-v1.zip")) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(zipped)) {
                    zip.putNextEntry(new ZipEntry("db-android-v1.json"));
                    zip.write(new String(resource("stations.json"), UTF_8).replace("{server}", url).getBytes(UTF_8));
                }
                respond(out, "200 OK", zipped.toByteArray());
            } else if (path.equals("/stats/station-online/")) {
                statsRequests.add(uri.getQuery() + " " + headers.get("user-agent"));
                respond(out, "200 OK", "1".getBytes(UTF_8));
            } else if (path.startsWith("/stream/") && path.endsWith(".mp3")) {
                stream(out, "1".equals(headers.get("icy-metadata")), "Stand-in Band - Song of station " + path.substring(8, path.length() - 4));
            } else if (path.startsWith("/stream/") && path.toLowerCase().endsWith(".m3u8")) {
                respond(out, "200 OK", ("#EXTM3U\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n"
                        + "#EXTINF:2.0,\n/segment.mp3\n#EXT-X-ENDLIST\n").getBytes(UTF_8));
            } else if (path.equals("/segment.mp3")) {
                respond(out, "200 OK", resource("stream.mp3"));
            } else {
                respond(out, "404 Not Found", new byte[0]);
            }
        } catch (IOException hungUp) {
            // the app stopped reading, as a player does when it stops
        }
    }

    private static void respond(OutputStream out, String status, byte[] body) throws IOException {
        out.write(("HTTP/1.0 " + status + "\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes(ISO_8859_1));
        out.write(body);
        out.flush();
    }

    /** Sends the MP3 over and over, as a station does, until the player hangs up. */
    private static void stream(OutputStream out, boolean icy, String title) throws IOException {
        out.write(("HTTP/1.0 200 OK\r\nContent-Type: audio/mpeg\r\nicy-br: 32\r\n"
                + (icy ? "icy-metaint: " + METAINT + "\r\n" : "") + "\r\n").getBytes(ISO_8859_1));
        byte[] mp3 = resource("stream.mp3");
        byte[] text = ("StreamTitle='" + title + "';").getBytes(UTF_8);
        byte[] metadata = new byte[1 + (text.length + 15) / 16 * 16];
        metadata[0] = (byte) ((metadata.length - 1) / 16);
        System.arraycopy(text, 0, metadata, 1, text.length);
        byte[] chunk = new byte[METAINT];
        for (int position = 0; ; ) {
            for (int i = 0; i < METAINT; i++, position = (position + 1) % mp3.length) {
                chunk[i] = mp3[position];
            }
            out.write(chunk);
            if (icy) {
                out.write(metadata);
            }
        }
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = StationServer.class.getResourceAsStream("/" + name)) {
            return in.readAllBytes();
        }
    }
}

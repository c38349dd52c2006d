// Stand-in for the app's two servers, which can't be had here: the station-list server
// (AppConfig.dataServer) and the listening-stats server (AppConfig.statsServer). A small HTTP
// server on 127.0.0.1, on a free port, serving:
// - /bazasqlitespremnazip/<device id>/re-baza-down-android-json-v1.zip: stations.json (stubs/data),
//   with {server} replaced by this server's address, zipped per request;
// - /stream/<station>.mp3: stream.mp3 (stubs/data) looped as a live stream, with the icy-br header
//   and, when the request asks for it (Icy-MetaData: 1), ICY metadata with a StreamTitle;
// - /stream/<station>.m3u8: an HLS playlist of /segment/<n>.mp3, each a copy of stream.mp3;
// - /stats/station-online/: records the request's query and User-Agent in statsRequests.
package radio.player.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class StationServer {
    /** Bytes of audio between two ICY metadata blocks. */
    private static final int METAINT = 4000;

    public final String url;
    public final List<String> statsRequests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public StationServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String station = path.substring(path.lastIndexOf('/') + 1).replaceFirst("\\..*", "");
        try (exchange) {
            if (path.startsWith("/bazasqlitespremnazip/") && path.endsWith("/re-baza-down-android-json-v1.zip")) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(zipped)) {
                    zip.putNextEntry(new ZipEntry("db-android-v1.json"));
                    zip.write(new String(resource("stations.json"), UTF_8).replace("{server}", url).getBytes(UTF_8));
                }
                send(exchange, zipped.toByteArray());
            } else if (path.equals("/stats/station-online/")) {
                statsRequests.add(exchange.getRequestURI().getQuery() + " " + exchange.getRequestHeaders().getFirst("User-Agent"));
                send(exchange, "1".getBytes(UTF_8));
            } else if (path.startsWith("/stream/") && path.endsWith(".mp3")) {
                stream(exchange, "Stand-in Band - Song of station " + station);
            } else if (path.startsWith("/stream/") && path.endsWith(".m3u8")) {
                send(exchange, ("#EXTM3U\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n"
                        + "#EXTINF:2.0,\n/segment/0.mp3\n#EXTINF:2.0,\n/segment/1.mp3\n#EXT-X-ENDLIST\n").getBytes(UTF_8));
            } else if (path.startsWith("/segment/")) {
                send(exchange, resource("stream.mp3"));
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        }
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
    }

    /** Sends the MP3 over and over, as a station does, until the player hangs up. */
    private static void stream(HttpExchange exchange, String title) throws IOException {
        boolean icy = "1".equals(exchange.getRequestHeaders().getFirst("Icy-MetaData"));
        exchange.getResponseHeaders().add("Content-Type", "audio/mpeg");
        exchange.getResponseHeaders().add("icy-br", "32");
        if (icy) {
            exchange.getResponseHeaders().add("icy-metaint", String.valueOf(METAINT));
        }
        exchange.sendResponseHeaders(200, 0);
        byte[] mp3 = resource("stream.mp3");
        byte[] text = ("StreamTitle='" + title + "';").getBytes(UTF_8);
        byte[] metadata = new byte[1 + (text.length + 15) / 16 * 16];
        metadata[0] = (byte) ((metadata.length - 1) / 16);
        System.arraycopy(text, 0, metadata, 1, text.length);
        byte[] chunk = new byte[METAINT];
        OutputStream out = exchange.getResponseBody();
        try {
            for (int position = 0; ; ) {
                for (int i = 0; i < METAINT; i++, position = (position + 1) % mp3.length) {
                    chunk[i] = mp3[position];
                }
                out.write(chunk);
                if (icy) {
                    out.write(metadata);
                }
            }
        } catch (IOException hungUp) {
            // the player stopped or was released
        }
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = StationServer.class.getResourceAsStream("/" + name)) {
            return in.readAllBytes();
        }
    }
}

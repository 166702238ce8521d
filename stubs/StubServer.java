/*
 * Stand-in for the two servers that the app reads and that can't be had here: the news site's
 * WordPress JSON API (get_category_posts) and the YouTube Data API v3 search. The app's own URLs
 * reach it as an HTTP proxy on 127.0.0.1, through the JVM's http(s).proxyHost and proxyPort:
 * plain requests come in proxy form; for https it answers CONNECT, then speaks TLS with the key
 * for www.googleapis.com in googleapis.p12. Posts come from posts.tsv, videos from videos.tsv
 * and the images they name from img/; anything else gets 404.
 * Alone, from the project's root: java stubs/StubServer.java [port]
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class StubServer {

    private static final String DIR = "stubs/";
    private static final char[] PASSWORD = "stubpass".toCharArray();
    /** Every URL asked for, in order. */
    public static final List<String> peticiones = Collections.synchronizedList(new ArrayList<String>());
    private static ServerSocket server;
    private static SSLContext tls;

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18089);
        System.out.println("Serving on 127.0.0.1:" + server.getLocalPort());
        Thread.sleep(Long.MAX_VALUE);
    }

    /** Starts serving on the loopback port in the background, once per JVM. */
    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accepter = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    new Thread(() -> serve(socket)).start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        accepter.setDaemon(true);
        accepter.start();
    }

    /**
     * Made at the first CONNECT rather than at the start, so that it comes from the security
     * providers in force then (under Robolectric, Conscrypt, which the app's side uses too).
     */
    private static synchronized SSLContext tls() throws Exception {
        if (tls == null) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(DIR + "googleapis.p12")) {
                keys.load(in, PASSWORD);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, PASSWORD);
            tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
        }
        return tls;
    }

    private static void serve(Socket socket) {
        try (Socket s = socket) {
            String[] request = readRequest(s.getInputStream());
            if (request[0].equals("CONNECT")) {
                s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                SSLSocket secure = (SSLSocket) tls().getSocketFactory().createSocket(s, null, s.getPort(), true);
                secure.setUseClientMode(false);
                String host = request[1].replaceFirst(":443$", "");
                answer(URI.create("https://" + host + readRequest(secure.getInputStream())[1]), secure.getOutputStream());
            } else {
                answer(URI.create(request[1]), s.getOutputStream());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Reads the request line and the headers; returns the method and the target. */
    private static String[] readRequest(InputStream in) throws IOException {
        String first = readLine(in);
        while (!readLine(in).isEmpty()) {
            // headers: none is needed
        }
        return first.split(" ");
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0) {
                throw new IOException("connection closed");
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    private static void answer(URI uri, OutputStream out) throws IOException {
        peticiones.add(uri.toString());
        Map<String, String> query = parseQuery(uri.getRawQuery());
        String path = uri.getPath();
        Path image = Paths.get(DIR + "img", path.substring(path.lastIndexOf('/') + 1));
        if (path.endsWith("/get_category_posts/")) {
            send(out, 200, "application/json; charset=utf-8", posts(query).getBytes(StandardCharsets.UTF_8));
        } else if (uri.getHost().equals("www.googleapis.com") && path.equals("/youtube/v3/search")) {
            send(out, 200, "application/json; charset=utf-8", videos(query).getBytes(StandardCharsets.UTF_8));
        } else if (path.endsWith(".png") && Files.isRegularFile(image)) {
            send(out, 200, "image/png", Files.readAllBytes(image));
        } else {
            send(out, 404, "text/plain", "Not found".getBytes(StandardCharsets.US_ASCII));
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static void send(OutputStream out, int code, String type, byte[] body) throws IOException {
        String head = "HTTP/1.1 " + code + (code == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    /** The rows of a data file, split at tabs, whose first column is key; # starts a comment line. */
    private static List<String[]> rows(String file, String key) throws IOException {
        List<String[]> rows = new ArrayList<String[]>();
        for (String line : Files.readAllLines(Paths.get(DIR + file), StandardCharsets.UTF_8)) {
            String[] row = line.split("\t");
            if (!line.startsWith("#") && row[0].equals(key)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** One page of 10 posts of the category that slug names, the page that page asks for (1 first). */
    private static String posts(Map<String, String> query) throws IOException {
        List<String[]> category = rows("posts.tsv", query.get("slug"));
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        StringBuilder posts = new StringBuilder();
        for (int i = (page - 1) * 10; i >= 0 && i < Math.min(page * 10, category.size()); i++) {
            String[] p = category.get(i);
            StringBuilder tags = new StringBuilder();
            for (String tag : p[6].split(",")) {
                tags.append(tags.length() == 0 ? "" : ",").append("{\"slug\":").append(q(tag)).append('}');
            }
            String images = "{\"full\":{\"url\":" + q(p[8]) + "},\"thumbnail\":{\"url\":" + q(p[9]) + "}}";
            posts.append(posts.length() == 0 ? "" : ",")
                    .append("{\"id\":").append(p[1]).append(",\"date\":").append(q(p[2]))
                    .append(",\"title\":").append(q(p[3])).append(",\"url\":").append(q(p[4]))
                    .append(",\"author\":{\"name\":").append(q(p[5])).append("},\"tags\":[").append(tags)
                    .append(p[7].equals("attachments") ? "],\"attachments\":[{\"images\":" + images + "}]"
                            : "],\"thumbnail_images\":" + images)
                    .append(",\"content\":").append(q(p[10])).append('}');
        }
        // The reply holds only posts, without the status field and the counts that the WordPress
        // JSON API plugin puts around them.
        return "{\"posts\":[" + posts + "]}";
    }

    /**
     * The videos of the channel that channelId names, newest first for order=date, maxResults to
     * a page; pageToken picks the page and nextPageToken names the next one while any remain.
     */
    private static String videos(Map<String, String> query) throws IOException {
        List<String[]> channel = rows("videos.tsv", query.get("channelId"));
        if ("date".equals(query.get("order"))) {
            // Without order=date the file order stands, while the YouTube search defaults to
            // relevance.
            channel.sort((a, b) -> b[1].compareTo(a[1]));
        }
        String token = query.getOrDefault("pageToken", "");
        // Tokens here are P and the index of the page's first video, so P10 starts at 10 and any
        // such token is accepted; the API's own tokens are opaque strings it issued.
        int from = token.isEmpty() ? 0 : Integer.parseInt(token.substring(1));
        int to = Math.min(from + Integer.parseInt(query.getOrDefault("maxResults", "5")), channel.size());
        StringBuilder items = new StringBuilder();
        for (int i = from; i < to; i++) {
            String[] v = channel.get(i);
            items.append(items.length() == 0 ? "" : ",")
                    .append("{\"id\":{\"videoId\":").append(q(v[2]))
                    .append("},\"snippet\":{\"title\":").append(q(v[3]))
                    .append(",\"thumbnails\":{\"medium\":{\"url\":").append(q(v[4])).append("}}}}");
        }
        // The reply has only nextPageToken and items, without the kind, etag and pageInfo of the
        // real response; part and any key are never checked here, though the API rejects a request
        // without part or credentials.
        return "{" + (to < channel.size() ? "\"nextPageToken\":\"P" + to + "\"," : "") + "\"items\":[" + items + "]}";
    }

    /** A JSON string literal. */
    private static String q(String s) {
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}

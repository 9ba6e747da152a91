// Stand-in for the Twitter API server, for tests and the example: the JDK's HttpServer on a loopback
// port takes POST <base>statuses/update_with_media.json (multipart: status and media[]) from a client
// that signs with OAuth and an access token, keeps what was posted and answers the status as JSON.
// twitter4j is pointed at it through the system property twitter4j.restBaseURL.
package twitterapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TwitterApiServer {
    /** One posted status: its text and the bytes of its image. */
    public static class Post {
        public final String status;
        public final byte[] media;

        Post(String status, byte[] media) {
            this.status = status;
            this.media = media;
        }
    }

    public final List<Post> posts = new ArrayList<Post>();
    private final HttpServer server;

    public TwitterApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/1.1/statuses/update_with_media.json", this::updateWithMedia);
        server.start();
    }

    public String baseUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/1.1/";
    }

    public void stop() {
        server.stop(0);
    }

    private void updateWithMedia(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        // Only the header's form is checked, unlike Twitter, which verifies the OAuth signature
        // and token.
        if (auth == null || !auth.startsWith("OAuth ") || !auth.contains("oauth_token=")) {
            answer(exchange, 401, "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
            return;
        }
        if (!"POST".equals(exchange.getRequestMethod()) || type == null || !type.contains("boundary=")) {
            answer(exchange, 400, "{\"errors\":[{\"code\":44,\"message\":\"media parameter is missing.\"}]}");
            return;
        }
        // Each part: "--boundary", its headers, a blank line, its content, CRLF; the last boundary ends in "--".
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String status = null;
        byte[] media = null;
        for (String part : body.split("--" + type.substring(type.indexOf("boundary=") + 9))) {
            int start = part.indexOf("\r\n\r\n");
            if (!part.startsWith("\r\nContent-Disposition") || start < 0) continue;
            byte[] content = part.substring(start + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            String headers = part.substring(0, start);
            if (headers.contains("name=\"status\"")) status = new String(content, StandardCharsets.UTF_8);
            if (headers.contains("name=\"media[]\"")) media = content;
        }
        if (status == null || media == null) {
            answer(exchange, 400, "{\"errors\":[{\"code\":44,\"message\":\"media parameter is missing.\"}]}");
            return;
        }
        synchronized (posts) {
            posts.add(new Post(status, media));
        }
        String createdAt = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date());
        // The user is always the same, unlike Twitter, which answers the token's owner.
        answer(exchange, 200, "{\"id\":" + posts.size() + ",\"text\":\"" + status.replace("\\", "\\\\").replace("\"", "\\\"")
                + "\",\"created_at\":\"" + createdAt + "\",\"user\":{\"id\":1,\"screen_name\":\"player\",\"created_at\":\""
                + createdAt + "\"}}");
    }

    private static void answer(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

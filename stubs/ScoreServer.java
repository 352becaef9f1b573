// Stand-in for the game's score server, http://scores.example/ScoreCenter/index.php and shownew.php.
// Run with the JDK alone: java stubs/ScoreServer.java PORT. The emulator reaches it as its HTTP
// proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so scores.example resolves to nothing.
// It keeps what it is sent while it runs: data=submit keeps each player's best score, data=show
// answers the table as HttpFetcher reads it, data=feed keeps the message. The game sends no
// country: every row gets a placeholder.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {

    /** Best score and shown name per player id (uid, or the name when no uid is sent). */
    static final Map<String, Integer> best = new LinkedHashMap<>();
    static final Map<String, String> names = new HashMap<>();
    static final List<String> feedback = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/ScoreCenter/", ScoreServer::handle);
        server.start();
        System.out.println("score server stand-in on 127.0.0.1:" + args[0]);
    }

    static void handle(HttpExchange exchange) throws IOException {
        // Fields are joined by "&&": empty pieces between them are skipped.
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String field : raw == null ? new String[0] : raw.split("&")) {
            int eq = field.indexOf('=');
            if (eq > 0) {
                query.put(field.substring(0, eq), URLDecoder.decode(field.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String data = query.get("data");
        String player = clean(query.getOrDefault("player", ""));
        String id = query.getOrDefault("uid", player);
        String body;
        int status = 200;
        try {
            if ("submit".equals(data)) {
                int score = Integer.parseInt(query.get("score").trim());
                best.merge(id, score, Math::max);
                names.put(id, player);
                body = "score saved";
            } else if ("feed".equals(data)) {
                feedback.add(player + " <" + query.get("email") + ">: " + query.get("msg"));
                body = "feedback saved";
            } else if ("show".equals(data)) {
                body = table(id);
            } else {
                status = 400;
                body = "unknown data";
            }
        } catch (RuntimeException e) {
            status = 400;
            body = "bad request";
        }
        System.out.println(data + " " + player + " -> " + status + " " + body);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** "list:N#" then nameK, scoreK, countryK for K = 1..N, best first, then "urank:R#" when known. */
    static String table(String askingId) {
        List<String> ids = new ArrayList<>(best.keySet());
        ids.sort((a, b) -> best.get(b) - best.get(a));
        StringBuilder out = new StringBuilder("list:" + ids.size() + "#");
        for (int k = 1; k <= ids.size(); k++) {
            String id = ids.get(k - 1);
            out.append("name").append(k).append(':').append(names.get(id)).append('#')
                    .append("score").append(k).append(':').append(best.get(id)).append('#')
                    .append("country").append(k).append(":--#");
        }
        if (ids.contains(askingId)) {
            out.append("urank:").append(ids.indexOf(askingId) + 1).append('#');
        }
        return out.toString();
    }

    /** A name keeps no '#' or ':', which end and start the fields of the table. */
    static String clean(String name) {
        return name.replace('#', '_').replace(':', '_');
    }
}

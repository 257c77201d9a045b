/*
 * Stand-in for the game's score server, on 127.0.0.1 at the port given on its command line
 * (java stubs/ScoreServer.java 8090). It answers the score screen's two requests:
 *   GET /login?game=G&name=N&pass=P   registers a new name with its password, "OK";
 *                                      a known name with another password gets "WRONG".
 *   GET /score?game=G&name=N&pass=P&score=S   keeps each name's best for the game, "OK".
 * Everything is kept in memory and printed as it changes.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ScoreServer {
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, Integer> bests = new HashMap<>();
    private final HttpServer server;

    public ScoreServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/login", exchange -> answer(exchange, login(query(exchange))));
        server.createContext("/score", exchange -> answer(exchange, score(query(exchange))));
        server.start();
        System.out.println("ScoreServer: listening on 127.0.0.1:" + server.getAddress().getPort());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The best kept for a name in a game, or null. */
    public synchronized Integer best(String game, String name) {
        return bests.get(game + "/" + name);
    }

    synchronized String login(Map<String, String> q) {
        String name = q.get("name");
        String pass = q.get("pass");
        if (name == null || name.isEmpty() || pass == null || pass.isEmpty()) {
            return "WRONG";
        }
        String known = passwords.get(name);
        if (known == null) {
            passwords.put(name, pass);
            System.out.println("ScoreServer: registered " + name);
            return "OK";
        }
        return known.equals(pass) ? "OK" : "WRONG";
    }

    synchronized String score(Map<String, String> q) {
        if (!"OK".equals(login(q))) {
            return "WRONG";
        }
        int score = Integer.parseInt(q.get("score"));
        String key = q.get("game") + "/" + q.get("name");
        Integer best = bests.get(key);
        if (best == null || score > best) {
            bests.put(key, score);
        }
        System.out.println("ScoreServer: best of " + key + " is " + bests.get(key));
        return "OK";
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> result = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    result.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return result;
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        new ScoreServer(Integer.parseInt(args[0]));
    }
}

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the game's online score server, which is not rebuilt. It answers the two calls the
 * game makes, on 127.0.0.1, and keeps the records in memory while it runs.
 * SubmitScore.asp?game=G&name=N&score=S records (N, S) for game G. ShowScore.asp?game=G&top=T
 * answers G's records in ascending score order, at most T, as name~~score~~ pairs.
 * Start it with the port of the JAD's Score-Server attribute: java ScoreServer 8040
 */
public class ScoreServer {
    private final Map<String, List<String[]>> records = new HashMap<>();
    private final HttpServer server;

    public ScoreServer(int port) throws IOException {
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.server.createContext("/wapsite/SubmitScore.asp", this::submitScore);
        this.server.createContext("/wapsite/ShowScore.asp", this::showScore);
        this.server.start();
    }

    public int getPort() {
        return this.server.getAddress().getPort();
    }

    public void stop() {
        this.server.stop(0);
    }

    private synchronized void submitScore(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        this.records.computeIfAbsent(query.get("game"), game -> new ArrayList<>()).add(new String[] {query.get("name"), query.get("score")});
        answer(exchange, "");
    }

    private synchronized void showScore(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        List<String[]> table = new ArrayList<>(this.records.getOrDefault(query.get("game"), new ArrayList<>()));
        table.sort(Comparator.comparingInt(record -> Integer.parseInt(record[1])));
        int top = Integer.parseInt(query.get("top"));
        StringBuffer body = new StringBuffer();
        for (int i = 0; i < table.size() && i < top; ++i) {
            body.append(table.get(i)[0]).append("~~").append(table.get(i)[1]).append("~~");
        }
        answer(exchange, body.toString());
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            int equals = pair.indexOf('=');
            query.put(pair.substring(0, equals), pair.substring(equals + 1));
        }
        return query;
    }

    // Sends a 200 with the body and its Content-Length.
    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes("ISO-8859-1");
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        OutputStream output = exchange.getResponseBody();
        output.write(bytes);
        output.close();
    }

    public static void main(String[] args) throws IOException {
        new ScoreServer(Integer.parseInt(args[0]));
    }
}

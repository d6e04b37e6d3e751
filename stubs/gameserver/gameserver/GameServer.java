/*
 * Stand-in for the game's server, which can't be had here. It is not part of the app: the start
 * and the tests run it on 127.0.0.1 at a free port, and the app reaches it through the JVM
 * properties http.proxyHost and http.proxyPort, so it takes the absolute URI a proxy receives.
 * It answers game/init with the address of the game page for the game_id of the query (GET) or
 * the form body (POST).
 */
package gameserver;

import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class GameServer {
    private final HttpServer server;

    public GameServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/game/init", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                initGame(exchange);
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The game page of a game, on the host that the request named.
     */
    public static String gamePage(String host, String gameId) {
        return "http://" + host + "/h5/" + gameId + "/index.html";
    }

    private void initGame(HttpExchange exchange) throws IOException {
        long start = System.nanoTime();
        String form = "POST".equals(exchange.getRequestMethod())
                ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                : exchange.getRequestURI().getRawQuery();
        String gameId = param(form, "game_id");
        Map<String, Object> result = new LinkedHashMap<>();
        if (gameId.isEmpty()) {
            result.put("code", 1);
            result.put("msg", "game_id为空");
        } else {
            String page = gamePage(exchange.getRequestHeaders().getFirst("Host"), gameId);
            result.put("code", 0);
            result.put("msg", "ok");
            result.put("data", Map.of("callback", URLEncoder.encode(page, StandardCharsets.UTF_8)));
        }
        result.put("exe_time", String.format(Locale.ROOT, "%.4f", (System.nanoTime() - start) / 1e9));
        String json = new GsonBuilder().disableHtmlEscaping().create().toJson(result);
        System.out.println("GameServer: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + json);
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The decoded value of name in a form string such as a=1&b=2, or "" when it is absent.
     */
    private static String param(String form, String name) {
        if (form != null) {
            for (String pair : form.split("&")) {
                String[] keyValue = pair.split("=", 2);
                if (keyValue.length == 2 && keyValue[0].equals(name)) {
                    return URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8).trim();
                }
            }
        }
        return "";
    }
}

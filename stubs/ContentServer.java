/*
 * Stand-in for the club's content server (www.content-host.example), which can't be had here.
 * It answers the app's list requests from a data folder, records the log requests it gets, and
 * serves the folder's other files (thumbnails). Run: java stubs/ContentServer.java DATA_DIR
 * It listens on 127.0.0.1:80; stubs/hosts points the app's host name at it.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class ContentServer {

    public static void main(String[] args) throws IOException {
        Path data = Paths.get(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", exchange -> answer(exchange, data));
        server.start();
        System.out.println("content server: listening on 127.0.0.1:80, data " + data);
    }

    private static void answer(HttpExchange exchange, Path data) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // The first folder names the site (bb-test); the rest is looked up in the data folder.
        String name = path.replaceFirst("^/[^/]*/", "");
        if (name.equals("log.aspx")) {
            System.out.println("log: " + exchange.getRequestURI());
            send(exchange, 200, "200".getBytes(StandardCharsets.UTF_8));
        } else if (name.endsWith(".aspx")) {
            Path items = data.resolve(name.replace(".aspx", ".txt"));
            if (Files.isRegularFile(items)) {
                // One item a line, its fields joined by '|'; the answer is "200||ITEM||ITEM...".
                List<String> list = new ArrayList<>();
                list.add("200");
                for (String line : Files.readAllLines(items, StandardCharsets.UTF_8)) {
                    if (!line.isBlank()) {
                        list.add(line);
                    }
                }
                send(exchange, 200, String.join("||", list).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, new byte[0]);
            }
        } else if (!name.contains("..") && Files.isRegularFile(data.resolve(name))) {
            send(exchange, 200, Files.readAllBytes(data.resolve(name)));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

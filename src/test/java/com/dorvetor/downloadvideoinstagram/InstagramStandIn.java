package com.dorvetor.downloadvideoinstagram;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stands in for Instagram's web server, which can't be had here: an HTTP server on 127.0.0.1 that
 * answers GET /p/<code>?__a=1 with the post JSON in resources instagram/<code>.json and serves the
 * media files beside it at /media/<file>, the JSON's media URLs pointing back at this server.
 * /cut/<file> breaks the connection off halfway through the file, as a dropped download does.
 * Point the app at it with the system property instagram.url set to start()'s base URL.
 */
public class InstagramStandIn {

    private HttpServer server;
    private String base;

    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/p/", this::post);
        server.createContext("/media/", exchange -> media(exchange, false));
        server.createContext("/cut/", exchange -> media(exchange, true));
        server.start();
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    private void post(HttpExchange exchange) throws IOException {
        byte[] json = "__a=1".equals(exchange.getRequestURI().getQuery())
                ? read("instagram/" + name(exchange, "/p/") + ".json") : null;
        if (json == null) {
            send(exchange, 404, new byte[0]);
        } else {
            String text = new String(json, StandardCharsets.UTF_8).replace("{base}", base);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            send(exchange, 200, text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private void media(HttpExchange exchange, boolean cut) throws IOException {
        byte[] file = read("instagram/" + name(exchange, cut ? "/cut/" : "/media/"));
        if (file == null) {
            send(exchange, 404, new byte[0]);
        } else if (!cut) {
            send(exchange, 200, file);
        } else {
            exchange.sendResponseHeaders(200, 0);
            OutputStream body = exchange.getResponseBody();
            body.write(file, 0, file.length / 2);
            body.flush();
            throw new IOException("connection cut");
        }
    }

    private static String name(HttpExchange exchange, String prefix) {
        return exchange.getRequestURI().getPath().substring(prefix.length());
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] read(String resource) throws IOException {
        try (InputStream in = InstagramStandIn.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        }
    }
}

package com.modrinth.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Modrinth API (api.modrinth.com), which these machines can't reach: serves
 * GET /v2/project/&lt;slug&gt;/version on localhost from a JSON file mapping each slug to its versions
 * (version_number, changelog, game_versions, loaders), in the file's order, filtered by the
 * game_versions and loaders query parameters (JSON arrays). An unknown slug answers 404.
 * Usage: ModrinthStandIn &lt;port&gt; &lt;versions.json&gt;
 */
public final class ModrinthStandIn {
    public static HttpServer start(int port, Path versionsFile) throws IOException {
        JsonObject projects = JsonParser.parseString(Files.readString(versionsFile)).getAsJsonObject();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/v2/project/", exchange -> answer(exchange, projects));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, JsonObject projects) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        // /v2/project/<slug>/version splits into "", "v2", "project", slug, "version".
        if (path.length != 5 || !path[4].equals("version") || !projects.has(path[3])) {
            send(exchange, 404, "{\"error\":\"not_found\"}");
            return;
        }
        Map<String, JsonArray> filters = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                filters.put(kv[0], JsonParser.parseString(URLDecoder.decode(kv[1], StandardCharsets.UTF_8)).getAsJsonArray());
            }
        }
        JsonArray result = new JsonArray();
        for (JsonElement version : projects.getAsJsonArray(path[3])) {
            if (matches(version.getAsJsonObject(), filters, "game_versions") && matches(version.getAsJsonObject(), filters, "loaders")) {
                result.add(version);
            }
        }
        send(exchange, 200, result.toString());
    }

    /** A version passes a filter when it lists at least one of the filter's values. */
    private static boolean matches(JsonObject version, Map<String, JsonArray> filters, String key) {
        if (!filters.containsKey(key)) return true;
        JsonArray listed = version.has(key) ? version.getAsJsonArray(key) : new JsonArray();
        for (JsonElement wanted : filters.get(key)) {
            if (listed.contains(wanted)) return true;
        }
        return false;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("Modrinth stand-in listening on http://localhost:" + args[0]);
    }
}

/*
 * Stand-in for Google's servers behind Firebase Remote Config, which can't be had here. StandInServer serves it on
 * its loopback port under /v1/, the paths the real hosts use:
 *   - projects/{project}/installations (Firebase Installations): an app installation registers its id and gets a
 *     refresh token and an auth token, which the stand-in keeps;
 *   - projects/{project}/namespaces/firebase:fetch (Remote Config): for an installation holding an auth token
 *     issued here, the parameters of the data file remote-config-data.json (next to this class on the classpath),
 *     with an ETag of their content; a caller that already holds that ETag is told there is no change.
 * FirebaseShadows points the served Firebase libraries here where Robolectric is the host.
 */
package cz.drariren.wddriver.stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

final class RemoteConfigStandIn {

    static final String DATA_RESOURCE = "remote-config-data.json";
    private static final Pattern INSTALLATIONS = Pattern.compile("/v1/projects/([^/]+)/installations");
    private static final Pattern FETCH = Pattern.compile("/v1/projects/([^/]+)/namespaces/([^/]+):fetch");
    /** Auth tokens issued, each with the installation id it was issued to. */
    private static final Map<String, String> authTokens = new ConcurrentHashMap<>();
    private static Map<String, Object> data;

    private RemoteConfigStandIn() { }

    /** Reads the data file and forgets the tokens issued so far. */
    static synchronized void load() throws IOException {
        try (InputStream in = RemoteConfigStandIn.class.getClassLoader().getResourceAsStream(DATA_RESOURCE)) {
            data = Json.object(Json.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        }
        authTokens.clear();
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            InputStream in = exchange.getRequestBody();
            if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                in = new GZIPInputStream(in);
            }
            Map<String, Object> request = Json.object(Json.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            String apiKey = exchange.getRequestHeaders().getFirst("X-Goog-Api-Key");
            Matcher installations = INSTALLATIONS.matcher(path);
            Matcher fetch = FETCH.matcher(path);
            if (!"POST".equals(exchange.getRequestMethod())) {
                StandInServer.reply(exchange, 405, "text/plain", "POST only");
            } else if (apiKey == null || apiKey.isBlank()) {
                StandInServer.reply(exchange, 403, "application/json", error(403, "an API key is required"));
            } else if (installations.matches()) {
                createInstallation(exchange, installations.group(1), request);
            } else if (fetch.matches() && fetch.group(2).equals("firebase")) {
                fetch(exchange, request);
            } else {
                StandInServer.reply(exchange, 404, "application/json", error(404, "no such resource: " + path));
            }
        } catch (RuntimeException e) {
            StandInServer.reply(exchange, 400, "application/json", error(400, "bad request: " + e));
        }
    }

    private static void createInstallation(HttpExchange exchange, String project, Map<String, Object> request)
            throws IOException {
        String fid = (String) request.get("fid");
        if (fid == null || fid.isBlank()) {
            StandInServer.reply(exchange, 400, "application/json", error(400, "fid is required"));
            return;
        }
        String token = UUID.randomUUID().toString();
        authTokens.put(token, fid);
        Map<String, Object> authToken = new LinkedHashMap<>();
        authToken.put("token", token);
        authToken.put("expiresIn", "604800s");
        Map<String, Object> installation = new LinkedHashMap<>();
        installation.put("name", "projects/" + project + "/installations/" + fid);
        installation.put("fid", fid);
        installation.put("refreshToken", UUID.randomUUID().toString());
        installation.put("authToken", authToken);
        StandInServer.reply(exchange, 200, "application/json", Json.write(installation));
    }

    private static void fetch(HttpExchange exchange, Map<String, Object> request) throws IOException {
        String token = exchange.getRequestHeaders().getFirst("X-Goog-Firebase-Installations-Auth");
        String fid = token == null ? null : authTokens.get(token);
        if (fid == null || !fid.equals(request.get("appInstanceId"))) {
            StandInServer.reply(exchange, 401, "application/json", error(401, "not a valid installation auth token"));
            return;
        }
        String entries = Json.write(data.get("parameters"));
        String version = String.valueOf(data.get("templateVersion"));
        String etag = "etag-" + version + "-" + sha256(entries);
        Map<String, Object> response = new LinkedHashMap<>();
        if (etag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
            response.put("state", "NO_CHANGE");
        } else {
            response.put("entries", data.get("parameters"));
            response.put("state", "UPDATE");
            response.put("templateVersion", version);
        }
        exchange.getResponseHeaders().set("ETag", etag);
        StandInServer.reply(exchange, 200, "application/json", Json.write(response));
    }

    private static String error(int code, String message) {
        return Json.write(Map.of("error", Map.of("code", code, "message", message)));
    }

    private static String sha256(String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

// Stand-in for the sign-in service's issuer (its token server; a sign-in service, not rebuilt).
// Listens on 127.0.0.1 at the port of okta.properties' issuer_ENV and answers under the issuer's
// path: POST v1/token with the form ...&refresh_token=T gives new random tokens, or an OAuth error
// with status 400 once T is revoked; POST v1/revoke with the form ...&token=T marks T revoked and
// answers 200.
// Run: java -cp target/classes com.okta.server.IssuerServer [ENV] (default dev)
package com.okta.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class IssuerServer {

    private final HttpServer server;
    private final Set<String> revoked = ConcurrentHashMap.newKeySet();

    public IssuerServer(URI issuer, String scope) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), issuer.getPort()), 0);
        server.createContext(issuer.getPath() + "/v1/token", exchange -> {
            // Any refresh token not yet revoked is accepted, even one never issued here, and
            // client_id, grant_type and the request method go unchecked; the issuer's own token
            // endpoint checks all of them.
            String token = form(exchange, "refresh_token");
            if (token == null || revoked.contains(token)) {
                respond(exchange, 400, "{\"error\":\"invalid_grant\",\"error_description\":\"The refresh token is invalid or expired.\"}");
            } else {
                respond(exchange, 200, "{\"access_token\":\"" + UUID.randomUUID() + "\",\"refresh_token\":\"" + UUID.randomUUID()
                        + "\",\"id_token\":\"" + UUID.randomUUID() + "\",\"token_type\":\"Bearer\",\"expires_in\":3600,\"scope\":\"" + scope + "\"}");
            }
        });
        server.createContext(issuer.getPath() + "/v1/revoke", exchange -> {
            // Any caller can revoke any string here, with no client check, unlike the issuer's own
            // revoke endpoint.
            String token = form(exchange, "token");
            if (token == null) {
                respond(exchange, 400, "{\"error\":\"invalid_request\",\"error_description\":\"No token.\"}");
            } else {
                revoked.add(token);
                respond(exchange, 200, "");
            }
        });
        server.start();
    }

    private static String form(HttpExchange exchange, String name) throws IOException {
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : form.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2 && URLDecoder.decode(parts[0], StandardCharsets.UTF_8).equals(name)) {
                return URLDecoder.decode(parts[1], StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static void respond(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        String environment = args.length > 0 ? args[0] : "dev";
        Properties properties = new Properties();
        try (InputStream in = IssuerServer.class.getResourceAsStream("/okta.properties")) {
            properties.load(in);
        }
        URI issuer = URI.create(properties.getProperty("issuer_" + environment));
        new IssuerServer(issuer, properties.getProperty("default_scope_" + environment));
        System.out.println("issuer on 127.0.0.1:" + issuer.getPort() + issuer.getPath());
    }
}

// Stand-in for the protection vendor's token server (outside, not to be had). Listens on
// 127.0.0.1 and answers every GET with a new token and its lifetime in milliseconds:
// {"token": "...", "lifetime": N}. Run: java -cp target/classes
// com.welrorel.protection.server.ProtectionServer [port] [lifetime-ms]
package com.welrorel.protection.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class ProtectionServer {

    private final HttpServer server;
    public volatile String lastIssued;

    public ProtectionServer(int port, long lifetimeMillis) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            lastIssued = UUID.randomUUID().toString();
            byte[] body = ("{\"token\":\"" + lastIssued + "\",\"lifetime\":" + lifetimeMillis + "}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8750;
        long lifetime = args.length > 1 ? Long.parseLong(args[1]) : 300000;
        new ProtectionServer(port, lifetime);
        System.out.println("protection server on 127.0.0.1:" + port + ", token lifetime " + lifetime + " ms");
    }
}

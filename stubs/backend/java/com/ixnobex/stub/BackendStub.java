/*
 * Stand-in for the app's backend (its real servers can't be reached here). One small server on
 * this machine answers the app's placeholder hosts over http (port 80) and https (port 443); the
 * test JVM's hosts file sends those hosts to 127.0.0.1 (see stubs/backend/setup.sh). Endpoints
 * are registered by path by the area files beside this one, and answer from the request and
 * the data file stubs/backend/data.json.
 */
package com.ixnobex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendStub {
    /** One endpoint: the request's parameters in, the answer's body out. */
    public interface Endpoint {
        String answer(Map<String, String> params) throws Exception;
    }

    private static final Map<String, Endpoint> endpoints = new HashMap<>();
    private static JSONObject data;
    private static boolean started;
    /** While true the backend is down: every request gets an error page instead of an answer. */
    public static volatile boolean down;

    /** Starts the server once per JVM; a second class loader's copy finds the ports taken and leaves them. */
    public static synchronized void start() throws Exception {
        if (started) return;
        started = true;
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("ixnobex.data",
                "stubs/backend/data.json"))), StandardCharsets.UTF_8));
        AccountEndpoints.register();
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            http.createContext("/", BackendStub::handle);
            http.start();
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(serverContext()));
            https.createContext("/", BackendStub::handle);
            https.start();
        } catch (BindException alreadyRunning) {
            // started by another class loader in this JVM
        }
    }

    public static JSONObject data() {
        return data;
    }

    /** Registers an endpoint under its path, without the app prefix, e.g. "/api/languages/getlanguages". */
    static void on(String path, Endpoint endpoint) {
        endpoints.put(path.toLowerCase(), endpoint);
    }

    private static SSLContext serverContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(System.getProperty("ixnobex.keystore", "target/stub-server.jks"))) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "changeit".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/(fenbeVanServicesA34|mbillpayservices)", "");
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        Endpoint endpoint = endpoints.get(path.toLowerCase());
        String body;
        int code = 200;
        if (down) {
            code = 503;
            body = "<html>Service unavailable</html>";
        } else if (endpoint == null) {
            code = 404;
            body = error("Unknown service " + path);
        } else {
            try {
                body = endpoint.answer(params);
            } catch (Exception e) {
                code = 500;
                body = error(String.valueOf(e));
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** The code's error answer: any status but "000", with a message. */
    static String error(String message) {
        return "{\"status\":\"001\",\"message\":" + JSONObject.quote(message) + "}";
    }
}

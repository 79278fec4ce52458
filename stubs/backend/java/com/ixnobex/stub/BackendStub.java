/*
 * Stand-in for the app's backend (its real servers can't be reached here). One small server on
 * this machine answers the app's placeholder hosts over http (port 80) and https (port 443); the
 * test JVM's hosts file sends those hosts to a loopback address (127.0.0.1 unless the build's
 * stub.ip says otherwise; see stubs/backend/setup.sh). Endpoints are registered by path by the
 * area files beside this one, and answer from the request, the data files in stubs/backend/data/
 * (one per area, their top-level keys merged) and what earlier requests recorded.
 */
package com.ixnobex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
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
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendStub {
    /** One endpoint: the request's parameters in, the answer's body out. */
    public interface Endpoint {
        String answer(Map<String, String> params) throws Exception;
    }

    private static final Map<String, Endpoint> endpoints = new HashMap<>();
    private static final Map<String, JSONObject> requests = new HashMap<>();
    private static JSONObject data;
    private static int lastRequest;
    private static boolean started;
    /** While true the backend is down: every request gets an error page instead of an answer. */
    public static volatile boolean down;
    /** While true the network is lost: each connection is closed without an answer. */
    public static volatile boolean unreachable;
    /** The paths of the requests that came over plain http, not https. */
    public static final Set<String> cleartext = ConcurrentHashMap.newKeySet();

    /** Starts the server once per JVM; a second class loader's copy finds the ports taken and leaves them. */
    public static synchronized void start() throws Exception {
        if (started) return;
        started = true;
        data = new JSONObject();
        try (DirectoryStream<Path> files = Files.newDirectoryStream(Paths.get(System.getProperty("ixnobex.data",
                "stubs/backend/data")), "*.json")) {
            for (Path file : files) {
                JSONObject area = new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
                for (Iterator<String> keys = area.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    data.put(key, area.get(key));
                }
            }
        }
        AccountEndpoints.register();
        CatalogueEndpoints.register();
        PaymentEndpoints.register();
        WalletEndpoints.register();
        BillEndpoints.register();
        CertificateEndpoints.register();
        LandEndpoints.register();
        CdmaEndpoints.register();
        CardEndpoints.register();
        TempleEndpoints.register();
        String ip = System.getProperty("ixnobex.stubIp", "127.0.0.1");
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(ip, 80), 0);
            http.createContext("/", BackendStub::handle);
            http.start();
            HttpsServer https = HttpsServer.create(new InetSocketAddress(ip, 443), 0);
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

    /** Records a service request under a new request number ("MM" and 12 digits) and returns the number. */
    public static synchronized String newRequest(JSONObject request) {
        String id = String.format("MM%012d", ++lastRequest);
        requests.put(id, request);
        return id;
    }

    /** A request recorded earlier, or null for an unknown number. */
    public static synchronized JSONObject request(String id) {
        return id == null ? null : requests.get(id.trim());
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
        if (!(exchange instanceof HttpsExchange)) cleartext.add(path);
        if (unreachable) {
            exchange.close();
            return;
        }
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

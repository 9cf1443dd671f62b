// Stand-in for the app maker's push registration server (gcm_server_php/register.php and unregister.php):
// keeps registrations in memory and prints each one to stdout.
// Serves HTTPS with the key in the JVM's key store (javax.net.ssl.keyStore), whose certificate names the app's host.
// Run: java -Djavax.net.ssl.keyStore=KEYS.p12 -Djavax.net.ssl.keyStorePassword=PASS stubs/server/RegistrationServer.java [port]
//      (default port 443, bound to 127.0.0.1)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;

public class RegistrationServer {

    record Registration(String email, String deviceId) {
    }

    static final Map<String, Registration> registrations = new ConcurrentHashMap<>();

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 443;
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/", RegistrationServer::handle);
        server.start();
        print("listening on " + server.getAddress().getPort());
    }

    static void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = new HashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            try (InputStream body = exchange.getRequestBody()) {
                parse(new String(body.readAllBytes(), StandardCharsets.UTF_8), params);
            }
            String regId = params.get("regId");
            boolean unregister = path.endsWith("/unregister.php");
            if (!unregister && !path.endsWith("/register.php")) {
                reply(exchange, 404, "not found");
            } else if (regId == null || regId.isEmpty()) {
                reply(exchange, 400, "missing regId");
            } else if (unregister) {
                registrations.remove(regId);
                print("unregistered regId=" + regId);
                reply(exchange, 200, "unregistered");
            } else {
                String email = params.get("email");
                String deviceId = params.get("deviceId");
                registrations.put(regId, new Registration(email, deviceId));
                print("registered regId=" + regId + " email=" + email + " deviceId=" + deviceId);
                reply(exchange, 200, "registered");
            }
        }
    }

    // Adds the pairs of an application/x-www-form-urlencoded string (body or query) to params.
    static void parse(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    static void reply(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = (text + "\n").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static synchronized void print(String line) {
        System.out.println(line);
        System.out.flush();
    }
}

/*
 * Stand-in for the RAD alert server, which in real life passes each alert on to the group's
 * registered phones. It answers the app's three form-encoded POSTs, keeps what it got where a test
 * can read it and prints each request. Compiled with the tests, not into the app; runs alone with
 * `java stubs/server/radserver/AlertServer.java PORT`.
 */
package radserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AlertServer {

    /** Every request as its form fields, with its page under "page". */
    public final List<Map<String, String>> received = Collections.synchronizedList(new ArrayList<>());
    /** The messages kept for each member's number. */
    public final Map<String, List<String>> messages = new ConcurrentHashMap<>();
    /** Each registered phone's push id under its own number. */
    public final Map<String, String> devices = new ConcurrentHashMap<>();

    private final HttpServer server;

    public AlertServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address that the app's "rad_server" setting takes. */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        String page = exchange.getRequestURI().getPath().substring(1);
        System.out.println("alert server: " + page + " " + form);
        String answer;
        int status = 200;
        switch (page) {
            case "send_rad_message.php":
                String[] numbers = form.getOrDefault("mobno", "").split(",");
                for (String number : numbers) {
                    messages.computeIfAbsent(number, n -> Collections.synchronizedList(new ArrayList<>())).add(form.get("message"));
                }
                answer = numbers.length + " numbers alerted";
                break;
            case "delete_rad_mob_no.php":
                answer = form.getOrDefault("id", "");
                break;
            case "register_rad_device.php":
                devices.put(form.getOrDefault("ownnumber", ""), form.getOrDefault("regid", ""));
                answer = "registered";
                break;
            default:
                status = 404;
                answer = "no such page";
        }
        form.put("page", page);
        received.add(form);
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        AlertServer alertServer = new AlertServer(Integer.parseInt(args[0]));
        System.out.println("alert server on " + alertServer.address());
    }
}

/*
 * Stand-in for the licence server (not the real one, whose address is not known). It listens on
 * this machine, where ConstClass._WCF_SERVER points, reads the JSON request that ClientClass posts
 * and, as a licence-server stand-in must, refuses every one: {"id":"","result":"false"}.
 * Start it with: java stubs/licence/LicenceServer.java [port, 8090 by default]
 */
package licence;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LicenceServer {
    private static final Pattern CMD = Pattern.compile("\"cmd\"\\s*:\\s*\"(\\w+)\"");

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        start(port);
        System.out.println("Licence server stand-in on localhost:" + port + ", refusing every request");
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Matcher cmd = CMD.matcher(request);
            System.out.println("licence request " + (cmd.find() ? cmd.group(1) : "(no cmd)") + ": refused");
            byte[] reply = "{\"id\":\"\",\"result\":\"false\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(reply);
            }
        });
        server.start();
        return server;
    }
}

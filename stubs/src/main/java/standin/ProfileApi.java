package standin;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the two requests of Mojang's profile API that the plug-in makes: a name to its account
 * ({"id", "name"}), and an id to its profile with the signed textures. It serves, on this machine, the
 * accounts of a file whose lines are NAME UUID TEXTURES-VALUE SIGNATURE; start() points the JVM's https
 * requests at it.
 */
public final class ProfileApi {
    private static volatile int port;

    private ProfileApi() {
    }

    /** Starts it and points the JVM's https requests at it; stop the returned server to end it. */
    public static HttpServer start(File accounts) throws IOException {
        List<String[]> lines = Files.readAllLines(accounts.toPath()).stream()
                .filter(line -> !line.isBlank()).map(line -> line.trim().split("\\s+")).toList();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            JsonObject answer = null;
            for (String[] account : lines) {
                String id = account[1].replace("-", "");
                boolean profile = path.equals("/session/minecraft/profile/" + id);
                if (profile || path.equalsIgnoreCase("/users/profiles/minecraft/" + account[0])) {
                    answer = new JsonObject();
                    answer.addProperty("id", id);
                    answer.addProperty("name", account[0]);
                }
                if (profile) {
                    JsonObject textures = new JsonObject();
                    textures.addProperty("name", "textures");
                    textures.addProperty("value", account[2]);
                    textures.addProperty("signature", account[3]);
                    JsonArray properties = new JsonArray();
                    properties.add(textures);
                    answer.add("properties", properties);
                }
            }
            byte[] body = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        if (port == 0) {
            URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    return new URL("http", InetAddress.getLoopbackAddress().getHostAddress(), port, url.getFile()).openConnection();
                }
            });
        }
        port = server.getAddress().getPort();
        return server;
    }
}

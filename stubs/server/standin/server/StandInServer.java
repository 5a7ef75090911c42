// Stand-in for the app's remote server: the config API, the animation catalogue and its media, served from stubs/server/data.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.concurrent.Executors;

/**
 * Listens on 127.0.0.1. Requests:
 * <ul>
 *   <li>{@code GET /app-config?package=<Base64 package>&country=...&device_id=...&app_version=...}: the
 *   config file {@code config/<package>.json}; an unknown package gets 404 with an error body.</li>
 *   <li>{@code GET /animations/catalog.json}: the catalogue, with {@code {server}} replaced by this
 *   server's {@code http://127.0.0.1:<port>}.</li>
 *   <li>{@code GET /animations/media/<file>}: the file with Content-Length; {@code Range: bytes=N-}
 *   gets 206 with the rest.</li>
 * </ul>
 * JSON data files may start with "//" lines saying what they are; those lines are not served.
 */
public class StandInServer {
    /** Port setting: this system property, else this environment variable, else 8787; 0 takes any free port. */
    public static final String PORT_PROPERTY = "bca.server.port";
    public static final String PORT_VARIABLE = "BCA_SERVER_PORT";
    public static final int DEFAULT_PORT = 8787;
    public static final Path DEFAULT_DATA = Paths.get("stubs", "server", "data");

    private final HttpServer server;
    private final Path data;
    private String previousPortSetting;

    public StandInServer() throws IOException {
        this(configuredPort(), DEFAULT_DATA);
    }

    public StandInServer(int port, Path data) throws IOException {
        this.data = data.toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/app-config", this::handleConfig);
        server.createContext("/animations/", this::handleAnimationFile);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stand-in-server");
            thread.setDaemon(true);
            return thread;
        }));
    }

    public static int configuredPort() {
        String value = System.getProperty(PORT_PROPERTY);
        if (value == null || value.isEmpty()) {
            value = System.getenv(PORT_VARIABLE);
        }
        return value == null || value.isEmpty() ? DEFAULT_PORT : Integer.parseInt(value.trim());
    }

    /** Starts serving and puts the bound port into the port setting, where the native-lib stand-in reads it. */
    public void start() {
        server.start();
        previousPortSetting = System.getProperty(PORT_PROPERTY);
        System.setProperty(PORT_PROPERTY, String.valueOf(getPort()));
    }

    public void stop() {
        server.stop(0);
        if (previousPortSetting == null) {
            System.clearProperty(PORT_PROPERTY);
        } else {
            System.setProperty(PORT_PROPERTY, previousPortSetting);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** {@code http://127.0.0.1:<port>/}, the config API base URL. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    private void handleConfig(HttpExchange exchange) throws IOException {
        // The app sends its values Base64-encoded and not URL-encoded: read the raw query, so "+" stays "+".
        String packageName = null;
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String parameter : query.split("&")) {
                if (parameter.startsWith("package=")) {
                    try {
                        packageName = new String(Base64.getDecoder().decode(parameter.substring("package=".length())),
                                StandardCharsets.UTF_8);
                    } catch (IllegalArgumentException e) {
                        packageName = null;
                    }
                }
            }
        }
        if (packageName == null || !packageName.matches("[A-Za-z0-9_.]+")) {
            sendText(exchange, 400, "{\"error\":\"missing or malformed package\"}");
            return;
        }
        Path config = data.resolve("config").resolve(packageName + ".json");
        if (!Files.isRegularFile(config)) {
            sendText(exchange, 404, "{\"error\":\"unknown package\"}");
            return;
        }
        sendText(exchange, 200, readJson(config));
    }

    private void handleAnimationFile(HttpExchange exchange) throws IOException {
        Path file = data.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        if (!file.startsWith(data.resolve("animations")) || !Files.isRegularFile(file)) {
            sendText(exchange, 404, "{\"error\":\"not found\"}");
            return;
        }
        if (file.toString().endsWith(".json")) {
            sendText(exchange, 200, readJson(file).replace("{server}", "http://127.0.0.1:" + getPort()));
            return;
        }
        long length = Files.size(file);
        long start = 0;
        long end = length - 1;
        int status = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && range.indexOf(',') < 0) {
            String[] bounds = range.substring("bytes=".length()).split("-", 2);
            try {
                start = Long.parseLong(bounds[0].trim());
                if (bounds.length > 1 && !bounds[1].trim().isEmpty()) {
                    end = Math.min(Long.parseLong(bounds[1].trim()), length - 1);
                }
                if (start >= length || start > end) {
                    exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                    exchange.sendResponseHeaders(416, -1);
                    exchange.close();
                    return;
                }
                status = 206;
                exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
            } catch (NumberFormatException e) {
                // A range this server does not read is ignored: the whole file follows.
                start = 0;
                end = length - 1;
            }
        }
        exchange.getResponseHeaders().set("Content-Type", contentType(file));
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        long count = end - start + 1;
        exchange.sendResponseHeaders(status, count > 0 ? count : -1);
        try (RandomAccessFile input = new RandomAccessFile(file.toFile(), "r");
             OutputStream output = exchange.getResponseBody()) {
            input.seek(start);
            byte[] buffer = new byte[8192];
            while (count > 0) {
                int read = input.read(buffer, 0, (int) Math.min(buffer.length, count));
                if (read < 0) {
                    break;
                }
                output.write(buffer, 0, read);
                count -= read;
            }
        }
    }

    /** The JSON text of a data file without its leading "//" lines. */
    private static String readJson(Path file) throws IOException {
        StringBuilder body = new StringBuilder();
        boolean header = true;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (header && line.startsWith("//")) {
                continue;
            }
            header = false;
            body.append(line).append('\n');
        }
        return body.toString();
    }

    private static String contentType(Path file) {
        String name = file.getFileName().toString();
        if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".gif")) {
            return "image/gif";
        } else if (name.endsWith(".mp4")) {
            return "video/mp4";
        }
        return "application/octet-stream";
    }

    private static void sendText(HttpExchange exchange, int status, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream output = exchange.getResponseBody()) {
            output.write(body);
        }
    }
}

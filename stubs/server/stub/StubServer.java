/*
 * Stand-in for the app's own servers: one small HTTPS server on this machine (port 443). For the download server
 * (server.example) it answers /index.php/android/getMap/<package> with the download locations, and serves the five
 * dictionary databases, built here from their SQL in src/main/db, and the font (a copy of DejaVu Sans).
 * The code's own URLs reach it through settings, not code: the JVM's hosts file (stubs/server/hosts,
 * -Djdk.net.hosts.file) maps the host names to 127.0.0.1, and the trust store (-Djavax.net.ssl.trustStore, made by
 * the build) holds its self-signed key.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    static final Path FONT = Paths.get("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");

    private final HttpsServer server;
    private final Path files;

    private StubServer(HttpsServer server, Path files) {
        this.server = server;
        this.files = files;
    }

    /** Builds the databases and starts serving on 127.0.0.1:443. */
    public static StubServer start() throws Exception {
        Path files = Files.createDirectories(Paths.get("target", "stub-server", "files"));
        buildDatabases(Paths.get("src", "main", "db"), files);
        Files.copy(FONT, files.resolve("font.ttf"), java.nio.file.StandardCopyOption.REPLACE_EXISTING);

        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        StubServer stub = new StubServer(https, files);
        https.createContext("/index.php/android/getMap/", stub::map);
        https.createContext("/files/", stub::file);
        https.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
    }

    /** Each src/main/db/NAME.sql becomes the SQLite file NAME. */
    static void buildDatabases(Path sqlFolder, Path out) throws Exception {
        try (Stream<Path> scripts = Files.list(sqlFolder)) {
            for (Path script : (Iterable<Path>) scripts::iterator) {
                String name = script.getFileName().toString().replaceFirst("\\.sql$", "");
                Path db = out.resolve(name);
                Files.deleteIfExists(db);
                try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + db);
                     Statement statement = connection.createStatement()) {
                    for (String sql : Files.readString(script).split(";\n")) {
                        String body = sql.replaceAll("(?m)^--.*$", "").trim();
                        if (!body.isEmpty()) {
                            statement.executeUpdate(body);
                        }
                    }
                }
            }
        }
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    /** The download locations of a package's dictionary: the folders that hold its files on this server. */
    private void map(HttpExchange exchange) throws IOException {
        String base = "https://" + exchange.getRequestHeaders().getFirst("Host") + "/files";
        String json = "{\"mapMain\": \"" + base + "\", \"mapAnother\": \"" + base + "\", \"mapFont\": \"" + base
                + "/font.ttf\"}";
        send(exchange, 200, json.getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange exchange) throws IOException {
        Path file = files.resolve(exchange.getRequestURI().getPath().substring("/files/".length())).normalize();
        if (!file.startsWith(files) || !Files.isRegularFile(file)) {
            send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, Files.readAllBytes(file));
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getRequestBody().readAllBytes();
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

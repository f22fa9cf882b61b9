/*
 * Stand-in for the servers that the app talks to: one small HTTPS server on this machine (port 443).
 * - The download server (server.example): /index.php/android/getMap/<package> gives the download locations; it serves
 *   the five dictionary databases, built here from their SQL in src/main/db, and the font (a copy of DejaVu Sans).
 * - Wikipedia (en./fa.wikipedia.org): the opensearch API over the few pages in stubs/server/pages, and the pages.
 * - The image search (images.example): /search?q=<word> lists the images of stubs/server/images named after the word.
 * - The translation API (mymemory.translated.net): /api/ajaxfetch translates word by word from the dictionary's word
 *   list, in the asked direction, and marks each word that it does not know.
 * - The ad settings server (settings.example): /uid.php?uid=<package>&json=true answers the settings file of that
 *   package in stubs/server/settings.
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
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public final class StubServer {

    static final Path FONT = Paths.get("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");
    static final Path PAGES = Paths.get("stubs", "server", "pages").toAbsolutePath();
    static final Path IMAGES = Paths.get("stubs", "server", "images").toAbsolutePath();
    static final Path SETTINGS = Paths.get("stubs", "server", "settings").toAbsolutePath();

    private final HttpsServer server;
    private final Path files;

    private StubServer(HttpsServer server, Path files) {
        this.server = server;
        this.files = files;
    }

    /** Builds the databases and starts serving on 127.0.0.1:443. */
    public static StubServer start() throws Exception {
        Path files = Files.createDirectories(Paths.get("target", "stub-server", "files")).toAbsolutePath();
        buildDatabases(Paths.get("src", "main", "db"), files);
        Files.copy(FONT, files.resolve("font.ttf"), java.nio.file.StandardCopyOption.REPLACE_EXISTING);

        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        StubServer stub = new StubServer(https, files);
        https.createContext("/index.php/android/getMap/", stub::map);
        https.createContext("/files/", stub::file);
        https.createContext("/w/api.php", stub::opensearch);
        https.createContext("/wiki/", stub::page);
        https.createContext("/search", stub::imageSearch);
        https.createContext("/images/", stub::image);
        https.createContext("/api/ajaxfetch", stub::translate);
        https.createContext("/uid.php", exchange -> serve(exchange, SETTINGS, query(exchange).get("uid") + ".json"));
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
        serve(exchange, files, exchange.getRequestURI().getPath().substring("/files/".length()));
    }

    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static String json(String text) {
        return JSONObject.quote(text);
    }

    /** Wikipedia's opensearch: [query, [titles], [descriptions], [page URLs]] of the pages whose title starts so. */
    private void opensearch(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        String search = query.getOrDefault("search", "").toLowerCase(Locale.ROOT);
        // A non-numeric limit throws out of the handler, so no answer is sent; Wikipedia's API
        // answers such a request with an error.
        int limit = Integer.parseInt(query.getOrDefault("limit", "10"));
        String host = exchange.getRequestHeaders().getFirst("Host");
        List<String> titles = new ArrayList<>();
        try (Stream<Path> pages = Files.list(PAGES.resolve(host.substring(0, host.indexOf('.'))))) {
            pages.map(page -> page.getFileName().toString().replaceFirst("\\.html$", "")).sorted()
                    .filter(title -> !search.isEmpty() && title.toLowerCase(Locale.ROOT).startsWith(search))
                    .limit(limit).forEach(titles::add);
        } catch (java.nio.file.NoSuchFileException e) {
            // a language without pages finds nothing
        }
        StringBuilder names = new StringBuilder();
        StringBuilder urls = new StringBuilder();
        for (String title : titles) {
            names.append(names.length() == 0 ? "" : ",").append(json(title));
            urls.append(urls.length() == 0 ? "" : ",").append(json("https://" + host + "/wiki/" + title));
        }
        String body = "[" + json(query.getOrDefault("search", "")) + ",[" + names + "],[" + "\"\",".repeat(titles.size())
                .replaceFirst(",$", "") + "],[" + urls + "]]";
        send(exchange, 200, body.getBytes(StandardCharsets.UTF_8));
    }

    private void page(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        Path folder = PAGES.resolve(host.substring(0, host.indexOf('.')));
        String title = exchange.getRequestURI().getPath().substring("/wiki/".length());
        serve(exchange, folder, title + ".html");
    }

    /** The URLs of the images named <word>-<n>.png. */
    private void imageSearch(HttpExchange exchange) throws IOException {
        String word = query(exchange).getOrDefault("q", "").toLowerCase(Locale.ROOT);
        String base = "https://" + exchange.getRequestHeaders().getFirst("Host") + "/images/";
        StringBuilder urls = new StringBuilder();
        try (Stream<Path> images = Files.list(IMAGES)) {
            images.map(image -> image.getFileName().toString()).sorted().filter(name -> name.startsWith(word + "-"))
                    .forEach(name -> urls.append(urls.length() == 0 ? "" : ",").append(json(base + name)));
        }
        send(exchange, 200, ("[" + urls + "]").getBytes(StandardCharsets.UTF_8));
    }

    private void image(HttpExchange exchange) throws IOException {
        serve(exchange, IMAGES, exchange.getRequestURI().getPath().substring("/images/".length()));
    }

    /**
     * MyMemory's answer: q translated word by word between English (the en-fa_translate_ba words) and Persian (the
     * en-fa_translate_ab words of the same ids), as langpair asks; an unknown word comes back as [?word], and a token
     * without a letter (a mark such as "^") as it was sent.
     */
    private void translate(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        String[] pair = query.getOrDefault("langpair", "|").split("\\|", -1);
        // Any source but en, even a missing langpair, is read as Persian; the real API rejects a
        // pair it does not know.
        String from = "en".equals(pair[0]) ? "en-fa_translate_ba.db" : "en-fa_translate_ab.db";
        String to = "en".equals(pair[0]) ? "en-fa_translate_ab.db" : "en-fa_translate_ba.db";
        StringBuilder translated = new StringBuilder();
        try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + files.resolve(from));
             Statement statement = connection.createStatement()) {
            statement.execute("ATTACH DATABASE '" + files.resolve(to) + "' AS target");
            for (String word : query.getOrDefault("q", "").trim().split("\\s+")) {
                String found = word.codePoints().anyMatch(Character::isLetter) ? null : word;
                try (java.sql.PreparedStatement lookup = connection.prepareStatement(
                        "SELECT t.phrase FROM phrase p JOIN target.phrase t ON t.id = p.id WHERE p.phrase = ?")) {
                    lookup.setString(1, word.toLowerCase(Locale.ROOT));
                    try (java.sql.ResultSet row = lookup.executeQuery()) {
                        found = row.next() ? row.getString(1) : found;
                    }
                }
                translated.append(translated.length() == 0 ? "" : " ").append(found != null ? found : "[?" + word + "]");
            }
        } catch (java.sql.SQLException e) {
            throw new IOException(e);
        }
        String body = "{\"responseStatus\":200,\"responseData\":{\"translatedText\":" + json(translated.toString()) + "}}";
        send(exchange, 200, body.getBytes(StandardCharsets.UTF_8));
    }

    static void serve(HttpExchange exchange, Path folder, String name) throws IOException {
        Path file = folder.resolve(name).normalize();
        if (!file.startsWith(folder) || !Files.isRegularFile(file)) {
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

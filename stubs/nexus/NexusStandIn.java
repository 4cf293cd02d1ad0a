/*
 * Stand-in for the Nexus 2 repository manager the UAB Bootstrap talks to (the real server cannot be had here).
 *
 * It stands in for two Nexus 2 services, over one Maven-layout folder (for instance a local Maven repository):
 *  - the lucene search:  GET <base>/service/local/lucene/search?g=&a=&c=&e=&from=&count=
 *    (g exact or "prefix.*", a exact, c/e keep versions having such a file; tooManyResults paging as Nexus does),
 *    answered in the searchNGResponse XML the Bootstrap's JAXB beans read;
 *  - the repository content: GET <base>/content/repositories/releases/<path>, the folder's files (checksums computed
 *    when the folder has none), so that Aether can download from it.
 * <base> is http://localhost:<port>/nexus.
 *
 * Usage: java stubs/nexus/NexusStandIn.java <maven-layout folder> <port> [max results without paging, default 200]
 * Port 0 takes a free port. The first line printed is "Nexus stand-in listening on <base>".
 */

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class NexusStandIn {

    private static final String BASE = "/nexus";
    private static final String SEARCH = BASE + "/service/local/lucene/search";
    private static final String REPOSITORY_ID = "releases";
    private static final String CONTENT = BASE + "/content/repositories/" + REPOSITORY_ID + "/";

    private final Path root;
    private final int maxResults;

    /** One artifact version with its files. */
    private static final class Gav {
        final String groupId;
        final String artifactId;
        final String version;
        /** classifier ("" when none) and extension of each file. */
        final List<String[]> files = new ArrayList<>();

        Gav(String groupId, String artifactId, String version) {
            this.groupId = groupId;
            this.artifactId = artifactId;
            this.version = version;
        }
    }

    NexusStandIn(Path root, int maxResults) {
        this.root = root;
        this.maxResults = maxResults;
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("Usage: java NexusStandIn.java <maven-layout folder> <port> [max results]");
            System.exit(2);
        }
        Path root = Paths.get(args[0]).toAbsolutePath().normalize();
        int maxResults = args.length > 2 ? Integer.parseInt(args[2]) : 200;
        NexusStandIn standIn = new NexusStandIn(root, maxResults);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[1])), 0);
        server.createContext(SEARCH, standIn::search);
        server.createContext(CONTENT, standIn::content);
        server.start();
        System.out.println("Nexus stand-in listening on http://localhost:" + server.getAddress().getPort() + BASE);
        System.out.flush();
    }

    private void search(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        List<Gav> rows = new ArrayList<>();
        for (Gav gav : index().values()) {
            if (matches(gav, query)) {
                rows.add(gav);
            }
        }
        int total = rows.size();
        int from = -1;
        int count = -1;
        boolean tooMany = false;
        if (query.containsKey("count") || query.containsKey("from")) {
            from = Integer.parseInt(query.getOrDefault("from", "0"));
            count = Integer.parseInt(query.getOrDefault("count", String.valueOf(maxResults)));
            rows = rows.subList(Math.min(from, total), Math.min(from + count, total));
        } else if (total > maxResults) {
            tooMany = true;
            rows = new ArrayList<>();
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<searchNGResponse>");
        xml.append("<totalCount>").append(total).append("</totalCount><from>").append(from).append("</from><count>")
                .append(count).append("</count><tooManyResults>").append(tooMany).append("</tooManyResults><data>");
        for (Gav gav : rows) {
            // Each artifact here carries only its coordinates and file links; Nexus also sends
            // further fields, such as the latest release and snapshot versions.
            xml.append("<artifact>");
            element(xml, "groupId", gav.groupId);
            element(xml, "artifactId", gav.artifactId);
            element(xml, "version", gav.version);
            xml.append("<artifactHits><artifactHit>");
            // Every hit is reported under the one fixed releases repository, whereas Nexus lists a
            // hit for each repository that holds the artifact.
            element(xml, "repositoryId", REPOSITORY_ID);
            xml.append("<artifactLinks>");
            for (String[] file : gav.files) {
                xml.append("<artifactLink>");
                if (!file[0].isEmpty()) {
                    element(xml, "classifier", file[0]);
                }
                element(xml, "extension", file[1]);
                xml.append("</artifactLink>");
            }
            xml.append("</artifactLinks></artifactHit></artifactHits></artifact>");
        }
        xml.append("</data></searchNGResponse>\n");
        send(exchange, 200, "application/xml; charset=UTF-8", xml.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Only the g, a, c and e parameters filter here; other search parameters Nexus accepts, such
     * as v or q, are ignored by this stub.
     */
    private static boolean matches(Gav gav, Map<String, String> query) {
        String g = query.get("g");
        if (g != null) {
            boolean ok = g.endsWith(".*") ? gav.groupId.startsWith(g.substring(0, g.length() - 1))
                    : gav.groupId.equals(g);
            if (!ok) {
                return false;
            }
        }
        if (query.containsKey("a") && !gav.artifactId.equals(query.get("a"))) {
            return false;
        }
        String c = query.get("c");
        String e = query.get("e");
        if (c == null && e == null) {
            return true;
        }
        return gav.files.stream().anyMatch(f -> (c == null || c.equals(f[0])) && (e == null || e.equals(f[1])));
    }

    /** Scans the folder: every <g path>/<a>/<v>/<a>-<v>[-<c>].<ext>, sorted by group, artifact and version. */
    private Map<String, Gav> index() throws IOException {
        Map<String, Gav> gavs = new HashMap<>();
        try (Stream<Path> paths = Files.walk(root)) {
            paths.filter(Files::isRegularFile).forEach(p -> addFile(gavs, root.relativize(p)));
        }
        Map<String, Gav> sorted = new TreeMap<>(Comparator.<String, String>comparing(k -> gavs.get(k).groupId)
                .thenComparing(k -> gavs.get(k).artifactId)
                .thenComparing((k1, k2) -> compareVersions(gavs.get(k1).version, gavs.get(k2).version)));
        sorted.putAll(gavs);
        return sorted;
    }

    private static void addFile(Map<String, Gav> gavs, Path relative) {
        int n = relative.getNameCount();
        String name = relative.getFileName().toString();
        if (n < 4 || name.startsWith("maven-metadata") || name.endsWith(".sha1") || name.endsWith(".md5")
                || name.endsWith(".asc") || name.startsWith("_") || name.endsWith(".lastUpdated")) {
            return;
        }
        String version = relative.getName(n - 2).toString();
        String artifactId = relative.getName(n - 3).toString();
        String prefix = artifactId + "-" + version;
        if (!name.startsWith(prefix) || name.length() <= prefix.length()) {
            return;
        }
        String rest = name.substring(prefix.length());
        String classifier = "";
        if (rest.startsWith("-")) {
            int dot = rest.indexOf('.');
            if (dot < 0) {
                return;
            }
            classifier = rest.substring(1, dot);
            rest = rest.substring(dot);
        }
        if (!rest.startsWith(".")) {
            return;
        }
        String groupId = relative.subpath(0, n - 3).toString().replace(relative.getFileSystem().getSeparator(), ".");
        gavs.computeIfAbsent(groupId + ":" + artifactId + ":" + version, k -> new Gav(groupId, artifactId, version))
                .files.add(new String[] {classifier, rest.substring(1)});
    }

    /** Numeric segments compare as numbers, others as text; a release sorts after its SNAPSHOT. */
    private static int compareVersions(String v1, String v2) {
        String[] s1 = v1.split("[.-]");
        String[] s2 = v2.split("[.-]");
        for (int i = 0; i < Math.min(s1.length, s2.length); i++) {
            int c = s1[i].matches("\\d+") && s2[i].matches("\\d+")
                    ? Long.compare(Long.parseLong(s1[i]), Long.parseLong(s2[i])) : s1[i].compareTo(s2[i]);
            if (c != 0) {
                return c;
            }
        }
        return Integer.compare(s2.length, s1.length) * (v1.contains("SNAPSHOT") || v2.contains("SNAPSHOT") ? 1 : -1);
    }

    private void content(HttpExchange exchange) throws IOException {
        String relative = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring(CONTENT.length()),
                StandardCharsets.UTF_8);
        Path file = root.resolve(relative).normalize();
        byte[] body = null;
        if (file.startsWith(root) && Files.isRegularFile(file)) {
            body = Files.readAllBytes(file);
        } else if (file.startsWith(root) && (relative.endsWith(".sha1") || relative.endsWith(".md5"))) {
            Path base = Paths.get(file.toString().substring(0, file.toString().lastIndexOf('.')));
            if (Files.isRegularFile(base)) {
                body = checksum(base, relative.endsWith(".sha1") ? "SHA-1" : "MD5");
            }
        }
        if (body == null) {
            send(exchange, 404, "text/plain", ("Not found: " + relative).getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/octet-stream", body);
        }
    }

    private static byte[] checksum(Path file, String algorithm) throws IOException {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(Files.readAllBytes(file))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString().getBytes(StandardCharsets.US_ASCII);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(status, head ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!head) {
                out.write(body);
            }
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && eq < pair.length() - 1) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static void element(StringBuilder xml, String name, String value) {
        xml.append('<').append(name).append('>').append(value.replace("&", "&amp;").replace("<", "&lt;")
                .replace(">", "&gt;")).append("</").append(name).append('>');
    }
}

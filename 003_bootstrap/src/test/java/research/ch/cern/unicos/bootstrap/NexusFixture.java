package research.ch.cern.unicos.bootstrap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

/**
 * Test helper: writes artifacts into a Maven-layout folder and serves it with the Nexus stand-in
 * (stubs/nexus/NexusStandIn.java) started on a free port.
 */
public final class NexusFixture implements AutoCloseable {

    /**
     * The server process; close() ends it.
     */
    private final Process process;
    private final String base;

    private NexusFixture(Process process, String base) {
        this.process = process;
        this.base = base;
    }

    /**
     * Starts the stand-in over the folder; queries with more than maxResults rows are paged.
     */
    public static NexusFixture start(Path folder, int maxResults) throws IOException {
        // The java of the JVM running the tests runs the server source file. The path is relative,
        // so the working directory must be the module folder. Port "0" asks for a free port.
        Path java = Paths.get(System.getProperty("java.home"), "bin", "java");
        Process process = new ProcessBuilder(java.toString(), "../stubs/nexus/NexusStandIn.java", folder.toString(), "0",
                String.valueOf(maxResults)).redirectErrorStream(true).start();
        // This blocks until the server prints its first line or ends its output.
        String line = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))
                .readLine();
        if (line == null || !line.contains("http://")) {
            process.destroy();
            throw new IOException("The Nexus stand-in did not start: " + line);
        }
        return new NexusFixture(process, line.substring(line.indexOf("http://")).trim());
    }

    /** @return the repository manager base, http://localhost:port/nexus */
    public String getBase() {
        return base;
    }

    /** @return the url of the Maven repository the stand-in serves */
    public String getRepositoryUrl() {
        return base + "/content/repositories/releases";
    }

    @Override
    public void close() {
        process.destroy();
    }

    /**
     * Writes the POM and (if withJar) a jar of g:a:v with the given dependencies ("g:a:v").
     * A non-null pluginName goes to the jar manifest as Plug-in.
     */
    public static void publish(Path root, String g, String a, String v, boolean withJar, String pluginName,
            String... dependencies) throws IOException {
        // Maven layout: cern.uab.lib, example-lib, 1.0 give cern/uab/lib/example-lib/1.0.
        Path dir = root.resolve(g.replace('.', '/')).resolve(a).resolve(v);
        Files.createDirectories(dir);
        StringBuilder pom = new StringBuilder("<project><modelVersion>4.0.0</modelVersion><groupId>").append(g)
                .append("</groupId><artifactId>").append(a).append("</artifactId><version>").append(v)
                .append("</version><description>").append(a).append(" description</description><dependencies>");
        for (String dependency : dependencies) {
            // Each dependency must be "g:a:v"; fewer parts throw ArrayIndexOutOfBoundsException.
            String[] gav = dependency.split(":");
            pom.append("<dependency><groupId>").append(gav[0]).append("</groupId><artifactId>").append(gav[1])
                    .append("</artifactId><version>").append(gav[2]).append("</version></dependency>");
        }
        pom.append("</dependencies></project>");
        Files.write(dir.resolve(a + "-" + v + ".pom"), pom.toString().getBytes(StandardCharsets.UTF_8));
        // The POM is always written; the jar only when withJar is true.
        if (withJar) {
            jar(dir.resolve(a + "-" + v + ".jar"), pluginName == null ? null : "Plug-in", pluginName);
        }
    }

    /** Writes a jar with a manifest (one main attribute when name is not null) and files "path", "content"... */
    public static void jar(Path file, String name, String value, String... entries) throws IOException {
        Files.createDirectories(file.getParent());
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        if (name != null) {
            manifest.getMainAttributes().putValue(name, value);
        }
        // Closing the jar stream also closes the file stream.
        try (OutputStream out = Files.newOutputStream(file); JarOutputStream jar = new JarOutputStream(out, manifest)) {
            // Entries come in pairs of path and content; an odd count throws on the last path.
            for (int i = 0; i < entries.length; i += 2) {
                jar.putNextEntry(new JarEntry(entries[i]));
                jar.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
                jar.closeEntry();
            }
        }
    }
}

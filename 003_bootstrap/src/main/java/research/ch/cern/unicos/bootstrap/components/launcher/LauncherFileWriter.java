/*
 * Writes a per-artifact launch command file and, optionally, a jar that carries the classpath.
 * Both createFile overloads lead into the private one. It checks the local repository directory
 * and optionally writes "<artifactId>-cp-<version>.jar" there. It then reads the "Plug-in"
 * manifest attribute from the artifact jar, asks the content generator for the command text, and
 * writes it under the name the file name provider returns. On non-Windows systems the written file
 * is then restricted to owner read, write and execute.
 */
package research.ch.cern.unicos.bootstrap.components.launcher;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermission;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.apache.commons.io.output.FileWriterWithEncoding;
import org.eclipse.aether.artifact.Artifact;

import research.ch.cern.unicos.bootstrap.Bootstrap;
import research.ch.cern.unicos.bootstrap.components.JarWithClasspathWriter;

/**
 * Writes the launch commands for the specified artifacts. The jar holding the classpath is written
 * in the local repository location given by {@link Bootstrap#getLocalRepository()}.
 */
public class LauncherFileWriter {

    private final LauncherFileNameProvider launcherFileNameProvider;
    private final LaunchCommandContentGenerator launchCommandContentGenerator;
    private final boolean windows;
    private final JarWithClasspathWriter jarWithClasspathWriter;
    private final ClasspathCalculator classpathCalculator;

    public LauncherFileWriter(LauncherFileNameProvider launcherFileNameProvider,
            LaunchCommandContentGenerator launchCommandContentGenerator,
            boolean windows,
            JarWithClasspathWriter jarWithClasspathWriter,
            ClasspathCalculator classpathCalculator) {
        this.launcherFileNameProvider = launcherFileNameProvider;
        this.launchCommandContentGenerator = launchCommandContentGenerator;
        this.windows = windows;
        this.jarWithClasspathWriter = jarWithClasspathWriter;
        this.classpathCalculator = classpathCalculator;
    }

    /**
     * Always rewrites the classpath jar; the classpath comes from the calculator, keyed by the
     * artifact's group id, artifact id and version.
     */
    public void createFile(Artifact artifact, String classPath, String javaPath) throws IOException {

        createFile(artifact.getArtifactId(), artifact.getVersion(), artifact.getFile(),
                classpathCalculator.classpathFor(artifact.getGroupId(), artifact.getArtifactId(), artifact.getVersion()), javaPath,
                true);

    }

    /**
     * Writes only the launcher: the classpath jar is referenced by name but not rewritten, so
     * whatever jar of that name already sits in the local repository is left as it is.
     */
    public void createFile(String artifactId, String artifactVersion, File artifactFile, String javaPath) throws IOException {
        createFile(artifactId, artifactVersion, artifactFile, null, javaPath, false);
    }

    private void createFile(String artifactId, String artifactVersion, File artifactFile, String classPath, String javaPath,
            boolean updateJarWithClasspath) throws IOException {
        String localRepositoryLocation = Bootstrap.getLocalRepository();
        File dir = new File(localRepositoryLocation);
        // Fails before anything is written if the local repository location is missing or is a
        // plain file.
        if (!dir.isDirectory()) {
            throw new IOException("The local repository location is not a directory: " + localRepositoryLocation);
        }

        String launcherFileName = launcherFileNameProvider.get(artifactId, artifactVersion);

        // For example, artifact "tool" at version "1.0" gives "tool-cp-1.0.jar"; only this bare
        // name, not a full path, is handed to the content generator.
        String jarFileName = artifactId + "-cp-" + artifactVersion + ".jar";

        if (updateJarWithClasspath) {
            jarWithClasspathWriter.create(localRepositoryLocation, jarFileName, classPath);
        }

        String pluginName = getPluginQualifiedName(artifactFile);

        String launcherContent = launchCommandContentGenerator.generate(javaPath, jarFileName, pluginName);

        writeLaunchCommand(launcherFileName, launcherContent);
    }

    private String getPluginQualifiedName(File artifactFile) throws IOException {
        String pluginName;
        try (JarFile jar = new JarFile(artifactFile)) {
            Manifest mf = jar.getManifest();
            Attributes attr = mf.getMainAttributes();
            // Attributes.getValue returns null when the manifest has no "Plug-in" entry, and that
            // null is passed on to the content generator.
            pluginName = attr.getValue("Plug-in");
        } catch (IOException e) {
            throw e;
        }

        return pluginName;
    }

    private void writeLaunchCommand(String fileName, String fileContent) throws IOException {
        File outputFile = new File(fileName);
        // Any existing file of that name is overwritten, and the content is encoded as UTF-8.
        try (FileWriterWithEncoding writer = new FileWriterWithEncoding(outputFile, Charset.forName("UTF-8"))) {
            writer.write(fileContent);
        }

        if (!windows) {
            Path path = FileSystems.getDefault().getPath(fileName);
            Set<PosixFilePermission> perms = new HashSet<>();
            perms.add(PosixFilePermission.OWNER_READ);
            perms.add(PosixFilePermission.OWNER_WRITE);
            perms.add(PosixFilePermission.OWNER_EXECUTE);
            // The set replaces all existing permissions, so group and others lose access; on a
            // file system without POSIX support this call throws UnsupportedOperationException.
            Files.setPosixFilePermissions(path, perms);
        }
    }
}

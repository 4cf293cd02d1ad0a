/*
 * Listens for the bootstrap artifact's installation and finishes it on disk in a fixed order. It
 * extracts the JAR into the UAB home and makes the java binary executable. It then writes an
 * OS-specific start script from a template and makes bootstrap.sh executable on Linux. Last, it
 * deletes META-INF under the home. Later steps read files that exist only after extraction, so the
 * order in componentInstalled matters. Any failure is logged and rethrown as an
 * InstallationException.
 */
package research.ch.cern.unicos.bootstrap.utilities;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermission;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;

import javax.inject.Inject;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.output.FileWriterWithEncoding;
import org.eclipse.aether.artifact.Artifact;
import org.springframework.stereotype.Service;

import research.ch.cern.unicos.bootstrap.Bootstrap;
import research.ch.cern.unicos.bootstrap.components.UnixJavaPathForBootstrapArtifact;
import research.ch.cern.unicos.bootstrap.installer.IComponentInstalledEvent;
import research.ch.cern.unicos.bootstrap.installer.IInstallationListener;
import research.ch.cern.unicos.bootstrap.installer.InstallationException;
import research.ch.cern.unicos.utilities.JarFileExtractor;
import research.ch.cern.unicos.utilities.OSUtils;

@Service
public class BootstrapPostInstaller implements IInstallationListener {

    private static final Logger LOGGER = Logger.getLogger(BootstrapPostInstaller.class.getName());
    
    @Inject
    private UnixJavaPathForBootstrapArtifact unixJavaPathForBootstrapArtifact;
    
    /**
     * Picks start.bat on Windows or start.sh on Linux, and throws on any other OS, which
     * componentInstalled turns into an InstallationException. The template comes from the
     * artifact's bin folder, and the result goes to the UAB home's bin folder.
     */
    private void writeStartFile(final Artifact artifact) throws Exception {
        String fileName;

        if (OSUtils.isWindows()) {
            fileName = "start.bat";
        } else if (OSUtils.isLinux()) {
            fileName = "start.sh";
        } else {
            throw new UnsupportedOperationException("Operating system '" + OSUtils.getOSName() + "' is not supported. Application might not work correctly.");
        }

        LOGGER.info("Writing start file '" + fileName + "'. . .");

        File startFileSource = new File(getArtifactHome(artifact) + "bin" + File.separator + fileName);
        LOGGER.info("Start file source = '" + startFileSource.getAbsolutePath() + "'");
        String data = FileUtils.readFileToString(startFileSource, Charset.forName("UTF-8"));
        data = data.replaceAll("\\$INSTALL_PATH", Matcher.quoteReplacement(Bootstrap.getUabHome()));
        data = data.replaceAll("\\$\\{project.artifactId\\}", artifact.getArtifactId());
        // With version 1.4.0, every ${project.version} placeholder in the template becomes 1.4.0.
        data = data.replaceAll("\\$\\{project.version\\}", artifact.getVersion());

        final File executableFileOutputPath = new File(Bootstrap.getUabHome() + File.separator + "bin" + File.separator + fileName);
        LOGGER.info("Target start file destination = '" + executableFileOutputPath.getAbsolutePath() + "'");
        // Written in UTF-8 to match how the template was read, and try-with-resources closes the
        // writer before the finally logs completion.
        try (FileWriterWithEncoding writer = new FileWriterWithEncoding(executableFileOutputPath, Charset.forName("UTF-8"))) {
            writer.write(data);
        } finally {
            LOGGER.info("Start file writing finished.");
        }
    }
    
    /**
     * Only Linux needs the executable bit on bootstrap.sh, so on Windows this step does nothing.
     */
    private void setPermissions(Artifact artifact) throws IOException {
        if (OSUtils.isLinux()) {
            Path bootstrapScript = Paths.get(getArtifactHome(artifact) + "bin" + File.separator + "bootstrap.sh");
            setLinux755Permissions(bootstrapScript);
        }
    }
    
    /**
     * Grants rwx to the owner and rx to group and others, which is mode 755. The inner Linux check
     * makes this a no-op elsewhere, so unzipBootstrap can call it without checking the OS itself.
     */
    private void setLinux755Permissions(Path filePath) throws IOException {
        if (OSUtils.isLinux()) {
            final Set<PosixFilePermission> perms = new LinkedHashSet<>();

            //add owners permission
            perms.add(PosixFilePermission.OWNER_WRITE);
            perms.add(PosixFilePermission.OWNER_READ);
            perms.add(PosixFilePermission.OWNER_EXECUTE);

            //add group permissions
            perms.add(PosixFilePermission.GROUP_READ);
            perms.add(PosixFilePermission.GROUP_EXECUTE);

            //add others permissions
            perms.add(PosixFilePermission.OTHERS_READ);
            perms.add(PosixFilePermission.OTHERS_EXECUTE);

            Files.setPosixFilePermissions(filePath, perms);
        }
    }

    /**
     * Ends with a separator so callers can append "bin" directly; id bootstrap with version 1.0
     * gives <home>/bootstrap-1.0/.
     */
    private String getArtifactHome(Artifact artifact) {
        return Bootstrap.getUabHome() + File.separator + artifact.getArtifactId() + "-" + artifact.getVersion() + File.separator;
    }

    @Override
    public void installationCompleted() {
        // not using method here
    }
    
    private void unzipBootstrap(Artifact artifact, String javaPath) throws IOException {
        final File file = artifact.getFile();
        LOGGER.info("Extracting JAR = '" + file.getAbsolutePath() + "'");
        try (JarFile jar = new JarFile(file)) {
            JarFileExtractor.extract(jar, Bootstrap.getUabHome());
        }
        // Runs after extraction so the java file under the resolved path exists when its
        // permissions are set.
        setLinux755Permissions(Paths.get(javaPath).resolve("java"));
    }
    
    @Override
    public void componentInstalled(final IComponentInstalledEvent e) throws InstallationException {
        try {
            unzipBootstrap(e.getArtifact(), unixJavaPathForBootstrapArtifact.javaPath(e.getArtifact()));
            writeStartFile(e.getArtifact());
            setPermissions(e.getArtifact());
            // Done last, after every step that reads extracted files.
            FileUtils.deleteDirectory(new File(Bootstrap.getUabHome() + File.separator + "META-INF"));
        }
        catch (final Exception ex) {
            LOGGER.log(Level.SEVERE, ex.getMessage(), ex);
            // Only the message goes into the InstallationException; the full stack trace is in the
            // SEVERE log entry just above.
            throw new InstallationException(ex.getMessage());
        }
    }
}

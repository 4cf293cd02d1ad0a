package research.ch.cern.unicos.bootstrap.components;

import java.io.IOException;
import java.nio.file.Path;
import java.util.function.Consumer;
import java.util.jar.JarFile;

import org.eclipse.aether.artifact.Artifact;

import research.ch.cern.unicos.utilities.JarFileExtractor;

/**
 * Extracts the file of a resolved artifact (a jar or zip) into a folder.
 */
public class ArtifactUnzip {

    private final Consumer<Exception> exceptionConsumer;

    /**
     * @param exceptionConsumer told of the failures
     */
    public ArtifactUnzip(Consumer<Exception> exceptionConsumer) {
        this.exceptionConsumer = exceptionConsumer;
    }

    /**
     * @param artifact the resolved artifact
     * @param destination the folder to extract into
     */
    public void unzip(Artifact artifact, Path destination) {
        try (JarFile jar = new JarFile(artifact.getFile())) {
            destination.toFile().mkdirs();
            JarFileExtractor.extract(jar, destination.toString());
        } catch (IOException | RuntimeException e) {
            exceptionConsumer.accept(e);
        }
    }
}
